package com.dalnodor.duluxshop.entity;

/**
 * The data of HomeService.getConfig. Nothing reads the client configuration, so no field is
 * declared; Gson skips every key of the answer.
 */
public class AppConfigData {
}
