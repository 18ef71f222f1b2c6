/*
 * Process-wide dispatcher that forwards tag, action and string-parameter events to at most one
 * listener. Setting a new listener replaces the old one, and events are dropped while none is set.
 */
package cn.melberix.android.sketch.utils;

/**
 * 事件分发单例
 */
public class EventDispatcher {

    private EventDispatcher() {
    }

    public static EventDispatcher getInstance(){
        return SingletonHolder.INSTANCE;
    }

    /**
     * The JVM creates the instance once, when getInstance first loads this holder.
     */
    private static class SingletonHolder {
        private static EventDispatcher INSTANCE = new EventDispatcher();
    }

    public interface EventListener{

        void onEvent(String tag, String action, String ... params);

    }

    private EventListener listener;

    public void setListener(EventListener listener){
        this.listener = listener;
    }

    public void dispatchEvent(String tag, String action, String ... params){
        if (listener != null){
            listener.onEvent(tag, action, params);
        }
    }
}
