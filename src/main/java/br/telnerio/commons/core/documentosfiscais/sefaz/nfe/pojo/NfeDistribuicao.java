package br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo;

public class NfeDistribuicao {

    private NfeXML nfeXML;
    private ProtocoloRecebimentoNFE protocoloRecebimentoNFE;
    private Object versao;

    public NfeXML getNfeXML() {
        return nfeXML;
    }

    public void setNfeXML(NfeXML value) {
        this.nfeXML = value;
    }

    public ProtocoloRecebimentoNFE getProtocoloRecebimentoNFE() {
        return protocoloRecebimentoNFE;
    }

    public void setProtocoloRecebimentoNFE(ProtocoloRecebimentoNFE value) {
        this.protocoloRecebimentoNFE = value;
    }

    public void setVersao(Object value) {
        this.versao = value;
    }
}
