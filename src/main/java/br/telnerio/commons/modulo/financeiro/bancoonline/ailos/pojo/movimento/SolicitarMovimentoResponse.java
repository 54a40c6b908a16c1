/*
 * Response to an Ailos movement request; it carries only the returned ticket string, which is null
 * if none was set.
 */
package br.telnerio.commons.modulo.financeiro.bancoonline.ailos.pojo.movimento;

import br.telnerio.commons.core.documentosfiscais.common.UniRestResponse;

public class SolicitarMovimentoResponse extends UniRestResponse {

    private String ticket;

    public String getTicket() {
        return ticket;
    }

    public void setTicket(String ticket) {
        this.ticket = ticket;
    }
}
