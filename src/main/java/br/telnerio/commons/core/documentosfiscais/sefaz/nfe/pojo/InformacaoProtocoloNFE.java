/*
 * Holds the protocol block of an NF-e as XStream reads it from XML. Each field is bound to the
 * element named in its alias, and Id is read from an attribute rather than from a child element.
 * The receipt time goes through a date-time converter into a LocalDateTime. nProt and cStat are
 * parsed into Long and Integer, so a non-numeric value there makes the read fail. NfeDistribuicao
 * reads the key, the status code and the receipt time from here to answer its interface methods.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo;

import br.telnerio.commons.core.documentosfiscais.xstreamconverter.XStreamDataHoraFusoConverter;
import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;
import com.thoughtworks.xstream.annotations.XStreamConverter;
import java.time.LocalDateTime;

public class InformacaoProtocoloNFE {

    @XStreamAlias("Id")
    @XStreamAsAttribute
    private String id;
    @XStreamAlias("tpAmb")
    private String tipoAmbiente;
    @XStreamAlias("verAplic")
    private String versaoAplicativo;
    @XStreamAlias("chNFe")
    private String chave;
    @XStreamAlias("dhRecbto")
    @XStreamConverter(XStreamDataHoraFusoConverter.class)
    private LocalDateTime dataRecebimento;
    /**
     * Kept as a Long, so a protocol number with leading zeros comes back from getProtocolo without
     * them.
     */
    @XStreamAlias("nProt")
    private Long protocolo;
    @XStreamAlias("digVal")
    private String digestValue;
    /**
     * Boxed, so a missing cStat stays null, and NfeDistribuicao then reports the document as
     * authorized.
     */
    @XStreamAlias("cStat")
    private Integer codigoStatus;
    @XStreamAlias("xMotivo")
    private String descricaoStatus;
    @XStreamAlias("cMsg")
    private String codigoMensagem;
    @XStreamAlias("xMsg")
    private String mensagem;

    /** The protocol number (nProt) that the authority gave the document. */
    public Long getProtocolo() {
        return protocolo;
    }

    public LocalDateTime getDataRecebimento() {
        return dataRecebimento;
    }

    public Integer getCodigoStatus() {
        return codigoStatus;
    }

    public String getDescricaoStatus() {
        return descricaoStatus;
    }

    public String getChave() {
        return chave;
    }

    public String getMensagem() {
        return mensagem;
    }

    public void setId(String value) {
        this.id = value;
    }

    public String getTipoAmbiente() {
        return tipoAmbiente;
    }

    public void setTipoAmbiente(String value) {
        this.tipoAmbiente = value;
    }

    public String getVersaoAplicativo() {
        return versaoAplicativo;
    }

    public void setVersaoAplicativo(String value) {
        this.versaoAplicativo = value;
    }

    public String getDigestValue() {
        return digestValue;
    }

    public void setDigestValue(String value) {
        this.digestValue = value;
    }

    public String getCodigoMensagem() {
        return codigoMensagem;
    }

    public void setCodigoMensagem(String value) {
        this.codigoMensagem = value;
    }
}
