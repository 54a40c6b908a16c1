/*
 * Base for Ailos responses; it adds a user-facing message to UniRestResponse.
 */
package br.telnerio.commons.modulo.financeiro.bancoonline.ailos.pojo.geral;

import br.telnerio.commons.core.documentosfiscais.common.UniRestResponse;
import br.telnerio.commons.core.util.Util;

public class AilosResponse extends UniRestResponse {

    private String mensagemUsuario;

    public String getMensagemUsuario() {
        return mensagemUsuario;
    }

    public void setMensagemUsuario(String mensagemUsuario) {
        this.mensagemUsuario = mensagemUsuario;
    }

    /**
     * Reports an error when mensagemUsuario is non-empty or the HTTP code is 400 or higher. A null
     * response code with no message counts as no error, and code 200 with no message also gives
     * false.
     */
    public boolean possuiErro() {
        return !Util.stringNullOrEmpty(mensagemUsuario) || (getResponseCode() != null && getResponseCode().getCode() >= 400);
    }
}
