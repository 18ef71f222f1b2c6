// Stand-in for androidx.databinding:databinding-runtime: DataBindingComponent (the generated
// interface that hands binding adapters to bindings; this app's adapters are all static).
package androidx.databinding;

public interface DataBindingComponent {
}
