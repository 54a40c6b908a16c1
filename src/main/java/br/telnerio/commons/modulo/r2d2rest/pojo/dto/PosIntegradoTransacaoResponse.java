/*
 * Combines the status with a receipt and a free-text message, set through the setters in any
 * order; all three start null, so a reader must check each before use.
 */
package br.telnerio.commons.modulo.r2d2rest.pojo.dto;

import br.telnerio.commons.domain.pojo.enuns.StatusTransacaoPosIntegrado;

/** Resposta do servidor para a consulta de uma transacao no POS integrado. */
public class PosIntegradoTransacaoResponse {

    private StatusTransacaoPosIntegrado statusTransacao;
    /**
     * ComprovanteTefRetorno has no setters, so this response can hand it on but cannot change its
     * contents through that class's API.
     */
    private ComprovanteTefRetorno comprovanteTef;
    private String mensagem;

    public StatusTransacaoPosIntegrado getStatusTransacao() {
        return statusTransacao;
    }

    public void setStatusTransacao(StatusTransacaoPosIntegrado statusTransacao) {
        this.statusTransacao = statusTransacao;
    }

    public ComprovanteTefRetorno getComprovanteTef() {
        return comprovanteTef;
    }

    public void setComprovanteTef(ComprovanteTefRetorno comprovanteTef) {
        this.comprovanteTef = comprovanteTef;
    }

    public String getMensagem() {
        return mensagem;
    }

    public void setMensagem(String mensagem) {
        this.mensagem = mensagem;
    }
}
