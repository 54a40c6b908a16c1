package br.telnerio.commons.core.documentosfiscais.sefaz.mdfe.pojo;

/**
 * Lote de envio de um MDF-e: o número do lote e o manifesto (assinado depois pelo transmissor).
 */
public class EnvioMDFe {

    private Long idLote;
    private ManifestoDocumentoXML manifestoDocumentoXML;

    public EnvioMDFe() {
    }

    public EnvioMDFe(long idLote, ManifestoDocumentoXML manifestoDocumentoXML) {
        this.idLote = idLote;
        this.manifestoDocumentoXML = manifestoDocumentoXML;
    }

    public Long getIdLote() {
        return idLote;
    }

    public void setIdLote(Long idLote) {
        this.idLote = idLote;
    }

    public ManifestoDocumentoXML getManifestoDocumentoXML() {
        return manifestoDocumentoXML;
    }

    public void setManifestoDocumentoXML(ManifestoDocumentoXML manifestoDocumentoXML) {
        this.manifestoDocumentoXML = manifestoDocumentoXML;
    }
}
