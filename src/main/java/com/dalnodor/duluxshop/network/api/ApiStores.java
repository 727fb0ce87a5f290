/*
 * Holds the server base URLs as mutable static strings that setters rebuild at runtime.
 */
package com.dalnodor.duluxshop.network.api;

import android.util.Log;

public class ApiStores {

    public static final String HOST_URL_KEY = "host_url_key";
    public static String ROOT_SERVER_URL = "http://203.0.113.1:9094/";
    /**
     * Built once when the class loads; setRootServerUrl does not update it, so it changes only
     * through setApiServerUrl.
     */
    public static String API_SERVER_URL = ROOT_SERVER_URL + "restapi/api/";

    public static String getRootServerUrl() {

        return ROOT_SERVER_URL;
    }

    public static void setRootServerUrl(String url) {
        // drop everything up to and including the first dot
        if (url.contains(".")) {
            url = url.substring(url.indexOf(".") + 1);
        }
        ROOT_SERVER_URL = "http://" + url;
        Log.e("xxx", ":" + ROOT_SERVER_URL);
    }


    public static String getApiServerUrl() {

        return API_SERVER_URL;
    }

    public static void setApiServerUrl(String url) {
        API_SERVER_URL = "http://" + url + "/restapi/api/";
    }


}
