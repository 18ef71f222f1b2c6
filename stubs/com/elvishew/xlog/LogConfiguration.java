// Stand-in for XLog's LogConfiguration (com.elvishew:xlog): the tag, level and formatters a log call uses.
package com.elvishew.xlog;

import com.elvishew.xlog.formatter.message.object.ObjectFormatter;
import com.elvishew.xlog.formatter.message.throwable.ThrowableFormatter;
import com.elvishew.xlog.formatter.stacktrace.StackTraceFormatter;
import com.elvishew.xlog.formatter.thread.ThreadFormatter;
import com.elvishew.xlog.internal.util.StackTraceUtil;

import java.util.LinkedHashMap;
import java.util.Map;

public class LogConfiguration {
    public final int logLevel;
    public final String tag;
    public final boolean withThread;
    public final ThreadFormatter threadFormatter;
    public final StackTraceFormatter stackTraceFormatter;
    public final ThrowableFormatter throwableFormatter;
    private final Map<Class<?>, ObjectFormatter<?>> objectFormatters;

    LogConfiguration(Builder builder) {
        logLevel = builder.logLevel;
        tag = builder.tag;
        withThread = builder.withThread;
        threadFormatter = builder.threadFormatter != null ? builder.threadFormatter : data -> "Thread: " + data.getName();
        // Frames go one per line with no prefix, and an empty array gives an empty string; XLog's
        // default formatter marks frames with border characters and returns null for none.
        stackTraceFormatter = builder.stackTraceFormatter != null ? builder.stackTraceFormatter : data -> {
            StringBuilder sb = new StringBuilder();
            for (StackTraceElement element : data) sb.append(element).append('\n');
            return sb.toString().trim();
        };
        throwableFormatter = builder.throwableFormatter != null ? builder.throwableFormatter : StackTraceUtil::getStackTraceString;
        objectFormatters = builder.objectFormatters;
    }

    boolean isLoggable(int level) {
        return level >= logLevel;
    }

    @SuppressWarnings("unchecked")
    public <T> ObjectFormatter<? super T> getObjectFormatter(T object) {
        for (Class<?> c = object.getClass(); c != null; c = c.getSuperclass()) {
            ObjectFormatter<?> formatter = objectFormatters.get(c);
            if (formatter != null) return (ObjectFormatter<? super T>) formatter;
        }
        return null;
    }

    public static class Builder {
        private int logLevel = LogLevel.ALL;
        private String tag = "X-LOG";
        private boolean withThread;
        private ThreadFormatter threadFormatter;
        private StackTraceFormatter stackTraceFormatter;
        private ThrowableFormatter throwableFormatter;
        /**
         * Starts empty, so Intent and Bundle lack the built-in formatters XLog's own configuration
         * has.
         */
        private final Map<Class<?>, ObjectFormatter<?>> objectFormatters = new LinkedHashMap<>();

        public Builder logLevel(int logLevel) {
            this.logLevel = logLevel;
            return this;
        }

        public Builder tag(String tag) {
            this.tag = tag;
            return this;
        }

        public Builder enableThreadInfo() {
            withThread = true;
            return this;
        }

        public Builder disableThreadInfo() {
            withThread = false;
            return this;
        }

        public Builder threadFormatter(ThreadFormatter formatter) {
            threadFormatter = formatter;
            return this;
        }

        public Builder stackTraceFormatter(StackTraceFormatter formatter) {
            stackTraceFormatter = formatter;
            return this;
        }

        public Builder throwableFormatter(ThrowableFormatter formatter) {
            throwableFormatter = formatter;
            return this;
        }

        public <T> Builder addObjectFormatter(Class<T> objectClass, ObjectFormatter<? super T> formatter) {
            objectFormatters.put(objectClass, formatter);
            return this;
        }

        public LogConfiguration build() {
            return new LogConfiguration(this);
        }
    }
}
