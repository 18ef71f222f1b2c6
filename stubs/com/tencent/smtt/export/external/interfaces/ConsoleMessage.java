// Stand-in for Tencent X5's ConsoleMessage (TBS SDK): a page console message, read from android.webkit.ConsoleMessage.
package com.tencent.smtt.export.external.interfaces;

public interface ConsoleMessage {
    enum MessageLevel { TIP, LOG, WARNING, ERROR, DEBUG }

    MessageLevel messageLevel();

    String message();

    String sourceId();

    int lineNumber();
}
