package br.telnerio.commons.core.documentosfiscais.unfse.provedor.joinville.xtream;

public class ListaMensagemRetornoJoinville {

    private String Mensagem;

    public String getMensagem() {
        return Mensagem;
    }
}
