/*
 * Response type for a statement query. It extends UniRestResponse with a nested Resultado that
 * holds the prior balance and a list of TransacaoSicoob, plus a list of MensagemSicoob and a
 * mensagemUsuario string. Callers reach the transactions through getResultado().getTransacoes(),
 * so either level may be null when it was never set.
 */
package br.telnerio.commons.modulo.financeiro.bancoonline.sicoob;

import br.telnerio.commons.core.documentosfiscais.common.UniRestResponse;
import br.telnerio.commons.modulo.financeiro.bancoonline.sicoob.json.MensagemSicoob;
import br.telnerio.commons.modulo.financeiro.bancoonline.sicoob.json.TransacaoSicoob;

import java.math.BigDecimal;
import java.util.List;

public class BuscaExtratoSicoobResponse extends UniRestResponse {

    /**
     * Null until set; check it before calling getTransacoes or getSaldoAnterior on it.
     */
    private Resultado resultado;
    private List<MensagemSicoob> mensagens;
    private String mensagemUsuario;

    public Resultado getResultado() {
        return resultado;
    }

    public void setResultado(Resultado resultado) {
        this.resultado = resultado;
    }

    public List<MensagemSicoob> getMensagens() {
        return mensagens;
    }

    public void setMensagens(List<MensagemSicoob> mensagens) {
        this.mensagens = mensagens;
    }

    public String getMensagemUsuario() {
        return mensagemUsuario;
    }

    public void setMensagemUsuario(String mensagemUsuario) {
        this.mensagemUsuario = mensagemUsuario;
    }

    /**
     * Static nested, so it can be created without an outer instance; saldoAnterior is a
     * BigDecimal, so the amount stays exact instead of being rounded as a double would be.
     */
    public static class Resultado {

        private BigDecimal saldoAnterior;
        private List<TransacaoSicoob> transacoes;

        public BigDecimal getSaldoAnterior() {
            return saldoAnterior;
        }

        public void setSaldoAnterior(BigDecimal saldoAnterior) {
            this.saldoAnterior = saldoAnterior;
        }

        public List<TransacaoSicoob> getTransacoes() {
            return transacoes;
        }

        public void setTransacoes(List<TransacaoSicoob> transacoes) {
            this.transacoes = transacoes;
        }
    }
}
