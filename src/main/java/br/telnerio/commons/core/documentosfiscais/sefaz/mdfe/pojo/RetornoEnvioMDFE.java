/*
 * Maps the retMDFe answer to an MDF-e submission with XStream annotations. The version is an XML
 * attribute, and the status code, its text and the protocol are child elements. The manifest XML
 * is kept out of the XML in both directions and exists only on the Java object. The status fields
 * have only getters, so XStream fills them when it reads the answer.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.mdfe.pojo;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;
import com.thoughtworks.xstream.annotations.XStreamOmitField;

@XStreamAlias("retMDFe")
public class RetornoEnvioMDFE {

    @XStreamAlias("versao")
    @XStreamAsAttribute
    private String versao;

    @XStreamAlias("cStat")
    private Integer codigoStatus;
    @XStreamAlias("xMotivo")
    private String descricaoStatus;
    @XStreamAlias("protMDFe")
    private ProtocoloMDFE protocolo;
    /**
     * Never written or read by XStream; it is set only through setManifestoDocumentoXML.
     */
    @XStreamOmitField
    private ManifestoDocumentoXML manifestoDocumentoXML;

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

    public String getVersao() {
        return versao;
    }

    public void setVersao(String value) {
        this.versao = value;
    }
}
