/*
 * Keeps one external OAuth2 token: the UUID scope it belongs to, its status and type, the token
 * object, and a separate refresh token string. Only plain accessors exist, so callers that refresh
 * or expire the token must keep auth2Token and refreshToken in step themselves.
 */
package br.telnerio.commons.domain.pojo;

import br.telnerio.commons.core.logtracker.retorno.ExternalOAuth2Token;
import br.telnerio.commons.domain.pojo.enuns.externaloauth2.ExternalOAuth2Status;
import br.telnerio.commons.domain.pojo.enuns.externaloauth2.ExternalTokenType;

import java.util.UUID;

public class ExternalToken extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private UUID scope;
    private ExternalOAuth2Status status;
    private ExternalTokenType tokenType;
    private ExternalOAuth2Token auth2Token;
    /**
     * Stored apart from auth2Token, so setting either one leaves the other untouched.
     */
    private String refreshToken;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public UUID getScope() {
        return scope;
    }

    public void setScope(UUID valor) {
        scope = valor;
    }

    public ExternalOAuth2Status getStatus() {
        return status;
    }

    public void setStatus(ExternalOAuth2Status valor) {
        status = valor;
    }

    public ExternalTokenType getTokenType() {
        return tokenType;
    }

    public void setTokenType(ExternalTokenType valor) {
        tokenType = valor;
    }

    public ExternalOAuth2Token getAuth2Token() {
        return auth2Token;
    }

    public void setAuth2Token(ExternalOAuth2Token valor) {
        auth2Token = valor;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setRefreshToken(String valor) {
        refreshToken = valor;
    }
}
