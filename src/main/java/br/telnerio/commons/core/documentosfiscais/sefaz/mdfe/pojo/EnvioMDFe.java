/*
 * Maps the enviMDFe lot: the xmlns attribute, idLote and the MDFe element, which
 * TransmissorMdfeLocal.assinar replaces with the signed manifesto in a new lot.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.mdfe.pojo;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;

import unnamed.XorStringDecoderB;

/**
 * Lote de envio de um MDF-e: o número do lote e o manifesto (assinado depois pelo transmissor).
 */
@XStreamAlias("enviMDFe")
public class EnvioMDFe {

    @XStreamAsAttribute
    private String xmlns = XorStringDecoderB.decode("");

    @XStreamAlias("idLote")
    private Long idLote;
    @XStreamAlias("MDFe")
    private ManifestoDocumentoXML manifestoDocumentoXML;

    public EnvioMDFe() {
    }

    public EnvioMDFe(long idLote, ManifestoDocumentoXML manifestoDocumentoXML) {
        // Takes a primitive long, so a lot built this way always has an idLote; a null idLote from
        // the empty constructor becomes 1 in assinar.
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
