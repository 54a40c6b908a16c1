/*
 * Maps the infProt group of a CT-e protocol, as held by Protocolo and ProtocoloCTe. Every value,
 * including the status code, environment and receipt time, is kept as plain text with no
 * converter, so callers parse cStat or dhRecbto themselves. Only Id, tpAmb, verAplic and digVal
 * have setters; XStream fills the rest from the element aliases.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo.remoto;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;

@XStreamAlias("infProt")
public class InformacaoProtocolo {

    /**
     * Read from the Id attribute of infProt, not from a child element.
     */
    @XStreamAlias("Id")
    @XStreamAsAttribute
    private String id;
    @XStreamAlias("tpAmb")
    private String tipoAmbiente;
    @XStreamAlias("verAplic")
    private String versaoAplicativo;
    @XStreamAlias("chCTe")
    private String chaveCTe;
    @XStreamAlias("dhRecbto")
    private String dataHora;
    @XStreamAlias("nProt")
    private String numeroProtocolo;
    @XStreamAlias("digVal")
    private String digestValue;
    /**
     * A String here, unlike the Integer codigoStatus of the event and status answers, so compare
     * it as text.
     */
    @XStreamAlias("cStat")
    private String codigoStatus;
    @XStreamAlias("xMotivo")
    private String motivo;

    public String getDataHora() {
        return dataHora;
    }

    public String getNumeroProtocolo() {
        return numeroProtocolo;
    }

    public String getCodigoStatus() {
        return codigoStatus;
    }

    public String getMotivo() {
        return motivo;
    }

    public String getChaveCTe() {
        return chaveCTe;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTipoAmbiente() {
        return tipoAmbiente;
    }

    public void setTipoAmbiente(String tipoAmbiente) {
        this.tipoAmbiente = tipoAmbiente;
    }

    public String getVersaoAplicativo() {
        return versaoAplicativo;
    }

    public void setVersaoAplicativo(String versaoAplicativo) {
        this.versaoAplicativo = versaoAplicativo;
    }

    public String getDigestValue() {
        return digestValue;
    }

    public void setDigestValue(String digestValue) {
        this.digestValue = digestValue;
    }
}
