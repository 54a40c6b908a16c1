package br.telnerio.commons.modulo.financeiro.bancoonline.ailos.pojo.boleto;

import br.telnerio.commons.core.documentosfiscais.common.UniRestResponse;

public class ConsultaBoletoAilosResponse extends UniRestResponse {

    private BoletoAilosRequest boleto;
    private String responseCode;
    private String mensagemUsuario;

    public BoletoAilosRequest getBoleto() {
        return boleto;
    }

    public void setBoleto(BoletoAilosRequest boleto) {
        this.boleto = boleto;
    }

    public String getResponseCode() {
        return responseCode;
    }

    public void setResponseCode(String responseCode) {
        this.responseCode = responseCode;
    }

    public String getMensagemUsuario() {
        return mensagemUsuario;
    }

    public void setMensagemUsuario(String mensagemUsuario) {
        this.mensagemUsuario = mensagemUsuario;
    }
}
