package br.telnerio.commons.modulo.financeiro.bancoonline.sicoob;

import br.telnerio.commons.core.documentosfiscais.common.UniRestResponse;

public class PagarBoletoSicoobResponse extends UniRestResponse {

    private String mensagens;
    private String resultado;

    public String getMensagens() {
        return mensagens;
    }

    public void setMensagens(String mensagens) {
        this.mensagens = mensagens;
    }

    public String getResultado() {
        return resultado;
    }

    public void setResultado(String resultado) {
        this.resultado = resultado;
    }
}
