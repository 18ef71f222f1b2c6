// Stand-in for Tingyun's NBSAppAgent (APM SDK): plain no-op that keeps the user identifier.
package com.networkbench.agent.impl;

public class NBSAppAgent {
    private static String userIdentifier;

    public static void setUserIdentifier(String userId) {
        userIdentifier = userId;
    }

    public static String getUserIdentifier() {
        return userIdentifier;
    }
}
