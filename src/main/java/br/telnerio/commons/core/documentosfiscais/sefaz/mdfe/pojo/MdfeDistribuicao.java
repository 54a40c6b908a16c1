package br.telnerio.commons.core.documentosfiscais.sefaz.mdfe.pojo;

public class MdfeDistribuicao {

    private ProtocoloRecebimentoMDFE protocoloRecebimentoMDFE;
    private ManifestoDocumentoXML manifestoDocumentoXML;
    private String versao;

    public ProtocoloRecebimentoMDFE getProtocoloRecebimentoMDFE() {
        return protocoloRecebimentoMDFE;
    }

    public void setProtocoloRecebimentoMDFE(ProtocoloRecebimentoMDFE value) {
        this.protocoloRecebimentoMDFE = value;
    }

    public ManifestoDocumentoXML getManifestoDocumentoXML() {
        return manifestoDocumentoXML;
    }

    public void setManifestoDocumentoXML(ManifestoDocumentoXML value) {
        this.manifestoDocumentoXML = value;
    }

    public void setVersao(String value) {
        this.versao = value;
    }
}
