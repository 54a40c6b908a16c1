/*
 * Maps the infEvento group returned for an MDF-e event: environment, application version, cOrgao,
 * status code and reason, the MDF-e key, the event's type, description and sequence, its
 * registration time and the protocol number. XStream fills it from the response, and the getters
 * then report the result of the event. Every value except the status code stays as the raw text of
 * its element, so callers parse dates and numbers themselves.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.mdfe.pojo;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;

@XStreamAlias("infEvento")
public class InformacaoRetornoEventoMDFE {

    /**
     * Id is written as an attribute of infEvento.
     */
    @XStreamAlias("Id")
    @XStreamAsAttribute
    private String id;
    @XStreamAlias("tpAmb")
    private String tipoAmbiente;
    @XStreamAlias("verAplic")
    private String versaoAplicativo;
    @XStreamAlias("cOrgao")
    private String codigoOrgao;
    /**
     * Integer, so a response without cStat leaves it null; non-numeric text makes parsing fail.
     */
    @XStreamAlias("cStat")
    private Integer codigoStatus;
    @XStreamAlias("xMotivo")
    private String descricaoStatus;
    @XStreamAlias("chMDFe")
    private String chave;
    @XStreamAlias("tpEvento")
    private String tipoEvento;
    @XStreamAlias("xEvento")
    private String descricaoEvento;
    /**
     * nSeqEvento stays a String, so a value such as 01 keeps its leading zero.
     */
    @XStreamAlias("nSeqEvento")
    private String sequenciaEvento;
    /**
     * dhRegEvento is kept as the raw text of the element, unlike dhRecbto in
     * InformacaoProtocoloMDFE, which is converted to LocalDateTime.
     */
    @XStreamAlias("dhRegEvento")
    private String dataRecebimento;
    @XStreamAlias("nProt")
    private String protocolo;

    public Integer getCodigoStatus() {
        return codigoStatus;
    }

    public String getDescricaoStatus() {
        return descricaoStatus;
    }

    public String getDataRecebimento() {
        return dataRecebimento;
    }

    public Object getProtocolo() {
        return protocolo;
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

    public String getCodigoOrgao() {
        return codigoOrgao;
    }

    public void setCodigoOrgao(String codigoOrgao) {
        this.codigoOrgao = codigoOrgao;
    }

    public String getChave() {
        return chave;
    }

    public void setChave(String chave) {
        this.chave = chave;
    }

    public String getTipoEvento() {
        return tipoEvento;
    }

    public void setTipoEvento(String tipoEvento) {
        this.tipoEvento = tipoEvento;
    }

    public String getDescricaoEvento() {
        return descricaoEvento;
    }

    public void setDescricaoEvento(String descricaoEvento) {
        this.descricaoEvento = descricaoEvento;
    }

    public String getSequenciaEvento() {
        return sequenciaEvento;
    }

    public void setSequenciaEvento(String sequenciaEvento) {
        this.sequenciaEvento = sequenciaEvento;
    }
}
