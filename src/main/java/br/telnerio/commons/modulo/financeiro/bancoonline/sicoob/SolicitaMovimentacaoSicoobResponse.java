/*
 * Response type whose nested Resultado carries a single codigoSolicitacao string, read through
 * getResultado().getCodigoSolicitacao().
 */
package br.telnerio.commons.modulo.financeiro.bancoonline.sicoob;

import br.telnerio.commons.core.documentosfiscais.common.UniRestResponse;

public class SolicitaMovimentacaoSicoobResponse extends UniRestResponse {

    private Resultado resultado;

    public Resultado getResultado() {
        return resultado;
    }

    public void setResultado(Resultado resultado) {
        this.resultado = resultado;
    }

    public static class Resultado {

        /**
         * Kept as a String and passed back unchanged; getResultado returns null if no Resultado
         * was set, so check it before reading this field.
         */
        private String codigoSolicitacao;

        public String getCodigoSolicitacao() {
            return codigoSolicitacao;
        }

        public void setCodigoSolicitacao(String codigoSolicitacao) {
            this.codigoSolicitacao = codigoSolicitacao;
        }
    }
}
