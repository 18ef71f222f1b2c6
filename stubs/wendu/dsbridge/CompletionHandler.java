// Stand-in for DSBridge's CompletionHandler (DSBridge-Android): answers an asynchronous call from JavaScript.
package wendu.dsbridge;

public interface CompletionHandler<T> {
    void complete(T retValue);

    void complete();

    void setProgressData(T value);
}
