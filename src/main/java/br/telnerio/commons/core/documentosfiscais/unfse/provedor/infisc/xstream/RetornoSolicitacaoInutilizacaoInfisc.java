package br.telnerio.commons.core.documentosfiscais.unfse.provedor.infisc.xstream;

public class RetornoSolicitacaoInutilizacaoInfisc {

    private ProtocolosInutilizacaoInfisc ProtocolosInutilizacao;
    private String Mensagem;

    public ProtocolosInutilizacaoInfisc getProtocolosInutilizacao() {
        return ProtocolosInutilizacao;
    }

    public String getMensagem() {
        return Mensagem;
    }
}
