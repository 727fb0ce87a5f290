/*
 * Holds the server base address, overridable by system property, and prefixes relative paths with
 * it.
 */
package com.dalnodor.duluxshop.networking;

public class HttpConfig {
    public static final String domain = System.getProperty("duluxshop.domain", "https://paintapp.example/");

    public static String creatAbsoluteUrl(String endCodeUrl) {
        return domain + endCodeUrl;
    }
}
