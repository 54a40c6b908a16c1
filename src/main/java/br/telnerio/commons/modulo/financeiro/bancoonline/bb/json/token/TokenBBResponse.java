/*
 * Holds the token data returned by a token call, as fields that can be read directly or through
 * getters and setters. It extends UniRestResponse and gives no message for the user.
 */
package br.telnerio.commons.modulo.financeiro.bancoonline.bb.json.token;

import br.telnerio.commons.core.documentosfiscais.common.UniRestResponse;

public class TokenBBResponse extends UniRestResponse {

    /**
     * Fields are public and spelled in snake_case, so they can be set either directly or through
     * the setters; both paths write the same field.
     */
    public String access_token;
    public String token_type;
    public int expires_in;
    public String refresh_token;
    public String scope ;
    public boolean active;

    @Override
    public String getMensagemUsuario() {
        // Always null, so this response supplies no message for the user.
        return null;
    }

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public String getToken_type() {
        return token_type;
    }

    public void setToken_type(String token_type) {
        this.token_type = token_type;
    }

    public int getExpires_in() {
        return expires_in;
    }

    public void setExpires_in(int expires_in) {
        this.expires_in = expires_in;
    }

    public String getRefresh_token() {
        return refresh_token;
    }

    public void setRefresh_token(String refresh_token) {
        this.refresh_token = refresh_token;
    }

    public String getScope() {
        return scope;
    }

    public void setScope(String scope) {
        this.scope = scope;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }
}
