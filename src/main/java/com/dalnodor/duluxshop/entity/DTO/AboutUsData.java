/*
 * Holds the app's about-us details as six plain strings: an intro text, a policy link, a service
 * phone and link, a software version and a web site. Each field has a getter and setter with no
 * checks, so any field left unset reads back as null.
 */
package com.dalnodor.duluxshop.entity.DTO;

public class AboutUsData {
    private String intro;
    private String policyUrl;
    private String servicePhone;
    private String serviceUrl;
    private String softVersion;
    private String webSite;

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getPolicyUrl() {
        return policyUrl;
    }

    public void setPolicyUrl(String policyUrl) {
        this.policyUrl = policyUrl;
    }

    public String getServicePhone() {
        return servicePhone;
    }

    public void setServicePhone(String servicePhone) {
        this.servicePhone = servicePhone;
    }

    public String getServiceUrl() {
        return serviceUrl;
    }

    public void setServiceUrl(String serviceUrl) {
        this.serviceUrl = serviceUrl;
    }

    /**
     * The version is kept as a string, so nothing here compares versions numerically.
     */
    public String getSoftVersion() {
        return softVersion;
    }

    public void setSoftVersion(String softVersion) {
        this.softVersion = softVersion;
    }

    public String getWebSite() {
        return webSite;
    }

    public void setWebSite(String webSite) {
        this.webSite = webSite;
    }
}
