/*
 * Bundles what a social sign-in sends: email, interface language, the token from the social
 * provider and the source it came from, all set by the constructor.
 */
package co.uk.jalribex.android.qlango.web_service.model;

public class SocialLoginData {
    public String email;
    public String uiLanguage;
    public String socialToken;
    public String socialSource;

    public SocialLoginData(String email, String uiLanguage, String socialToken, String socialSource) {
        this.email = email;
        this.uiLanguage = uiLanguage;
        this.socialToken = socialToken;
        this.socialSource = socialSource;
    }
}
