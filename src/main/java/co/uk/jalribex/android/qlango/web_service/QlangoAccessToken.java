/*
 * Holds an access token and its companion fields; the token and token type getters return "" in
 * place of null.
 */
package co.uk.jalribex.android.qlango.web_service;

public class QlangoAccessToken {

    private String access_token;
    private String token_type;
    private String userHash;
    private Integer expires_in;
    private String userID;
    private String issued;
    private String expires;

    public QlangoAccessToken(String access_token, String token_type) {
        this.access_token = access_token;
        this.token_type = token_type;
    }

    //replaces the access token with an invalid value
    public void breakToken() {
        this.access_token = "asd";
    }

    public String getAccessToken() {
        return (access_token == null) ? "" : access_token;
    }

    public String getTokenType() {
        // Capitalises the first letter and stores it back into the field, so "bearer" becomes
        // "Bearer" for this and later calls; an empty or already capitalised value is left as it
        // is.
        if(token_type != null && !token_type.isEmpty() && !Character.isUpperCase(token_type.charAt(0))){
            token_type="" + Character.toString(token_type.charAt(0)).toUpperCase()+token_type.substring(1);
        }
        return (token_type == null) ? "" : token_type;
    }
    
    public String getUserHash() {
        return userHash;
    }

    public String getUserID() {
        return userID;
    }
	
}
