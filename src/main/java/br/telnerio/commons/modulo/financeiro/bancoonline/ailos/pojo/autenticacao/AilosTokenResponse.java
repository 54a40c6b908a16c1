/*
 * Token response from Ailos built on UniRestResponse; its only field, access_token, holds the
 * access token and stays null until set.
 */
package br.telnerio.commons.modulo.financeiro.bancoonline.ailos.pojo.autenticacao;

import br.telnerio.commons.core.documentosfiscais.common.UniRestResponse;

public class AilosTokenResponse extends UniRestResponse {

    private String access_token;

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }
}
