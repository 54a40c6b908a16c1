package br.telnerio.commons.core.documentosfiscais.sefaz.mdfe.pojo;

public class RetornoEnvioMDFE {

    private ManifestoDocumentoXML manifestoDocumentoXML;
    private Integer codigoStatus;
    private String descricaoStatus;
    private ProtocoloMDFE protocolo;

    public ManifestoDocumentoXML getManifestoDocumentoXML() {
        return manifestoDocumentoXML;
    }

    public void setManifestoDocumentoXML(ManifestoDocumentoXML value) {
        this.manifestoDocumentoXML = value;
    }

    public Integer getCodigoStatus() {
        return codigoStatus;
    }

    public String getDescricaoStatus() {
        return descricaoStatus;
    }

    public ProtocoloMDFE getProtocolo() {
        return protocolo;
    }
}
