package br.telnerio.commons.core.documentosfiscais.sefaz.mdfe.pojo;

public class MdfeDistribuicao {

    private ManifestoDocumentoXML manifestoDocumentoXML;
    private String versao;
    private ProtocoloRecebimentoMDFE protocoloRecebimentoMDFE;

    public ManifestoDocumentoXML getManifestoDocumentoXML() {
        return manifestoDocumentoXML;
    }

    public void setManifestoDocumentoXML(ManifestoDocumentoXML value) {
        this.manifestoDocumentoXML = value;
    }

    public void setVersao(String value) {
        this.versao = value;
    }

    public ProtocoloRecebimentoMDFE getProtocoloRecebimentoMDFE() {
        return protocoloRecebimentoMDFE;
    }

    public void setProtocoloRecebimentoMDFE(ProtocoloRecebimentoMDFE value) {
        this.protocoloRecebimentoMDFE = value;
    }
}
