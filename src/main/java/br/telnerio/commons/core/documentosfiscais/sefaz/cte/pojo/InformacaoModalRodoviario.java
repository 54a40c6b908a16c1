package br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo;

public class InformacaoModalRodoviario {

    private String registroNacionalTransportador;

    public String getRegistroNacionalTransportador() {
        return registroNacionalTransportador;
    }

    public void setRegistroNacionalTransportador(String value) {
        this.registroNacionalTransportador = value;
    }
}
