/*
 * Wraps a single in-app redemption code string, set at construction.
 */
package co.uk.jalribex.android.qlango.web_service.model;

public class CodeRedeemInApp {
    public String codeInApp;

    public CodeRedeemInApp(String codeInApp) {
        this.codeInApp = codeInApp;
    }
}
