package br.telnerio.commons.modulo.r2d2rest.pojo.dto;

public class PosIntegradoTransacaoResponse {

    private String statusTransacao;
    private String comprovanteTef;
    private boolean mensagem;

    public String getStatusTransacao() {
        return statusTransacao;
    }

    public String getComprovanteTef() {
        return comprovanteTef;
    }

    public boolean getMensagem() {
        return mensagem;
    }
}
