package com.elretra.manager.commonmodule.callback;

/**
 * Server addresses of the running flavour. The splash sets them at start, the flavour services
 * fill in what is still empty when Utils asks for it.
 */
public class ApiConfig {
    public static String routeUrl = "";
    public static String baseUrl = "http://www.edu-platform.example/";
    /**
     * Copied from baseUrl when the class loads. Changing baseUrl later leaves these three as they
     * were.
     */
    public static String BASE_URL = baseUrl;
    public static String COOKIE_URL = baseUrl;
    public static String cookieDomain = baseUrl;
    public static String regionId = "";
    public static String host = "";
    public static String userHost = "";
    public static String webViewHost = "";
}
