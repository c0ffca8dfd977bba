/*
 * Holds fixed web addresses for the service terms, the privacy policy and the help page shown to
 * users.
 */
package com.fennoto.scan.config;

public final class AppConfigs {

    public final static String serviceUrl = "https://agreement.example/use.html";
    public final static String privacyUrl = "https://agreement.example/privacy.html";
    public final static String common_problem_url = "http://help.example/#/pages/collapse/collapse";

}
