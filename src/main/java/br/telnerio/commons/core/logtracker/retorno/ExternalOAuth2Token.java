/*
 * Holds the fields of an OAuth 2.0 token response. The no-argument constructor is for
 * deserialisers, and the all-argument one assigns each parameter to the field of the same name.
 * Values are stored as given; nothing here checks, expires or refreshes them.
 */
package br.telnerio.commons.core.logtracker.retorno;

/**
 * Token OAuth2 devolvido pelo provedor externo (Google, Microsoft): o de acesso, a validade em segundos,
 * o tipo, o escopo, o de identificação e o de renovação (que só vem na primeira autorização e, na Microsoft, a cada renovação).
 */
public class ExternalOAuth2Token {

    private String accessToken;
    /**
     * Seconds of validity counted from issue, not an absolute time, so ending time must be
     * computed from when the token was received. As a primitive int, an absent value reads as 0.
     */
    private int expiresIn;
    private String tokenType;
    private String scope;
    private String idToken;
    /**
     * Null when the response carried none. Nothing here keeps an earlier value.
     */
    private String refreshToken;

    public ExternalOAuth2Token() {
    }

    /**
     * tokenType and scope, and idToken and refreshToken, are adjacent String parameters, so
     * swapping either pair at a call site compiles silently.
     */
    public ExternalOAuth2Token(String accessToken, int expiresIn, String tokenType, String scope, String idToken, String refreshToken) {
        this.accessToken = accessToken;
        this.expiresIn = expiresIn;
        this.tokenType = tokenType;
        this.scope = scope;
        this.idToken = idToken;
        this.refreshToken = refreshToken;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public int getExpiresIn() {
        return expiresIn;
    }

    public void setExpiresIn(int expiresIn) {
        this.expiresIn = expiresIn;
    }

    public String getTokenType() {
        return tokenType;
    }

    public void setTokenType(String tokenType) {
        this.tokenType = tokenType;
    }

    public String getScope() {
        return scope;
    }

    public void setScope(String scope) {
        this.scope = scope;
    }

    public String getIdToken() {
        return idToken;
    }

    public void setIdToken(String idToken) {
        this.idToken = idToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }
}
