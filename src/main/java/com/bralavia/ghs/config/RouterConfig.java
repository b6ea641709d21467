/*
 * Scheme and host shared by router declarations such as ConsultRouter.
 */
package com.bralavia.ghs.config;

public interface RouterConfig
{
    String SCHEME = "ghs";

    String HOST = "deeplink.example";
}
