package br.telnerio.commons.core.documentosfiscais.unfse.provedor.infisc.xstream;

import com.thoughtworks.xstream.annotations.XStreamAlias;

public class RetornoSolicitacaoInutilizacaoInfisc {

    @XStreamAlias("protocolosInutilizacao")
    private ProtocolosInutilizacaoInfisc ProtocolosInutilizacao;
    @XStreamAlias("mensagem")
    private String Mensagem;

    public ProtocolosInutilizacaoInfisc getProtocolosInutilizacao() {
        return ProtocolosInutilizacao;
    }

    public String getMensagem() {
        return Mensagem;
    }
}
