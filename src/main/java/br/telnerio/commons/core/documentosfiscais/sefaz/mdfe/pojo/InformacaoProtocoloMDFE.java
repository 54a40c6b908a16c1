/*
 * Maps the infProt group that ProtocoloRecebimentoMDFE wraps: protocol number, receipt time,
 * status code and reason, digest and MDF-e key. XStream fills it when a protMDFe is parsed and
 * writes it back when the protocol is stored inside mdfeProc through MdfeDistribuicao. Most values
 * stay as the text of their elements; only the receipt time and the status code are converted.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.mdfe.pojo;

import br.telnerio.commons.core.documentosfiscais.xstreamconverter.XStreamDataHoraFusoConverter;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;
import com.thoughtworks.xstream.annotations.XStreamConverter;

import java.time.LocalDateTime;

@XStreamAlias("infProt")
public class InformacaoProtocoloMDFE {

    /**
     * Id is an XML attribute of infProt, not a child element.
     */
    @XStreamAlias("Id")
    @XStreamAsAttribute
    private String id;
    @XStreamAlias("tpAmb")
    private String tipoAmbiente;
    @XStreamAlias("verAplic")
    private String versaoAplicativo;
    @XStreamAlias("chMDFe")
    private String chaveMDFe;
    /**
     * dhRecbto is parsed by XStreamDataHoraFusoConverter into a LocalDateTime; the field type
     * carries no offset of its own.
     */
    @XStreamAlias("dhRecbto")
    @XStreamConverter(value = XStreamDataHoraFusoConverter.class)
    private LocalDateTime dataRecebimento;
    @XStreamAlias("nProt")
    private String protocolo;
    @XStreamAlias("digVal")
    private String digestValue;
    /**
     * Integer so that a missing cStat stays null; a cStat whose text is not a whole number makes
     * parsing fail.
     */
    @XStreamAlias("cStat")
    private Integer codigoStatus;
    @XStreamAlias("xMotivo")
    private String descricaoStatus;

    public String getProtocolo() {
        return protocolo;
    }

    public LocalDateTime getDataRecebimento() {
        return dataRecebimento;
    }

    public String getDescricaoStatus() {
        return descricaoStatus;
    }

    public void setProtocolo(String protocolo) {
        this.protocolo = protocolo;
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

    public String getChaveMDFe() {
        return chaveMDFe;
    }

    public void setChaveMDFe(String chaveMDFe) {
        this.chaveMDFe = chaveMDFe;
    }

    public String getDigestValue() {
        return digestValue;
    }

    public void setDigestValue(String digestValue) {
        this.digestValue = digestValue;
    }

    public Integer getCodigoStatus() {
        return codigoStatus;
    }

    public void setCodigoStatus(Integer codigoStatus) {
        this.codigoStatus = codigoStatus;
    }
}
