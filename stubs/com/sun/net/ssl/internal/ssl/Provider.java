// Stand-in for com.sun.net.ssl.internal.ssl.Provider (removed from the JDK): named like the JDK's own SunJSSE, which stays the one in use.
package com.sun.net.ssl.internal.ssl;

public final class Provider extends java.security.Provider {

    private static final long serialVersionUID = 1L;

    public Provider() {
        super("SunJSSE", Integer.toString(Runtime.version().feature()), "SSL/TLS provider stand-in; the JDK's SunJSSE does the work");
    }
}
