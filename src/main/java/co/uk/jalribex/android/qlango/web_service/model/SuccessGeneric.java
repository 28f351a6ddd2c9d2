/*
 * Response envelope holding a boxed status code, a typed result and a version string.
 */
package co.uk.jalribex.android.qlango.web_service.model;

public class SuccessGeneric<RESULT> {
    public Integer statusCode;
    public RESULT result;
    public String version;
}
