/*
 * Response type whose nested Resultado carries one string, arquivo, reached through
 * getResultado().getArquivo().
 */
package br.telnerio.commons.modulo.financeiro.bancoonline.sicoob;

import br.telnerio.commons.core.documentosfiscais.common.UniRestResponse;

public class DownloadArquivosSicoobResponse extends UniRestResponse {

    private Resultado resultado;

    public Resultado getResultado() {
        return resultado;
    }

    public void setResultado(Resultado resultado) {
        this.resultado = resultado;
    }

    public static class Resultado {

        /**
         * Kept as a String; nothing here converts or decodes it, so any handling of its content is
         * left to the caller.
         */
        private String arquivo;

        public String getArquivo() {
            return arquivo;
        }

        public void setArquivo(String arquivo) {
            this.arquivo = arquivo;
        }
    }
}
