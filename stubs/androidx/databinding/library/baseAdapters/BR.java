// Stand-in for androidx.databinding:databinding-adapters: its BR (variable ids), as generated.
package androidx.databinding.library.baseAdapters;

public class BR {
    public static final int _all = 0;
}
