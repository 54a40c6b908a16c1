/*
 * Response to the Ailos JWT call; the token string arrives in value, which stays null if nothing
 * set it.
 */
package br.telnerio.commons.modulo.financeiro.bancoonline.ailos.pojo.autenticacao;

import br.telnerio.commons.core.documentosfiscais.common.UniRestResponse;

public class AilosJwtResponse extends UniRestResponse {

    private String value;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
