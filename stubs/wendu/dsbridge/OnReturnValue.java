// Stand-in for DSBridge's OnReturnValue (DSBridge-Android): receives what a JavaScript handler returned.
package wendu.dsbridge;

public interface OnReturnValue<T> {
    void onValue(T retValue);
}
