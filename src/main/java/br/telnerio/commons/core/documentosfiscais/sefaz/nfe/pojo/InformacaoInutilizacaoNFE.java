/*
 * Holds an infInut block with fields for both directions. The request side has the Id,
 * environment, state code, year, CNPJ, model, series and the first and last numbers of the range.
 * The reply side has the application version, status code, reason, receipt time and protocol.
 * dhRecbto and nProt have getters but no setters, so they hold values only after XStream reads a
 * reply.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo;

import br.telnerio.commons.core.documentosfiscais.xstreamconverter.XStreamDataHoraFusoConverter;
import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;
import com.thoughtworks.xstream.annotations.XStreamConverter;
import java.time.LocalDateTime;

public class InformacaoInutilizacaoNFE {

    @XStreamAlias("Id")
    @XStreamAsAttribute
    private String id;
    /**
     * Kept as a String here, unlike the enum-typed tpAmb in IdentificacaoNFE and
     * InformacaoEventoNFE, so the text is stored and written exactly as given.
     */
    @XStreamAlias("tpAmb")
    private String tipoAmbiente;
    @XStreamAlias("verAplic")
    private String versaoAplicativo;
    /**
     * A primitive int, so when cStat is absent from parsed XML this stays 0 rather than null.
     * Since it is never null, XStream always writes a cStat element when serializing, with 0 by
     * default.
     */
    @XStreamAlias("cStat")
    private int codigoStatus;
    @XStreamAlias("xMotivo")
    private String descricaoMotivo;
    @XStreamAlias("cUF")
    private String codigoEstado;
    @XStreamAlias("ano")
    private Integer ano;
    @XStreamAlias("CNPJ")
    private String cnpj;
    @XStreamAlias("mod")
    private Integer modelo;
    @XStreamAlias("serie")
    private Integer serie;
    /**
     * numeroInicial and numeroFinal bound the voided range. This class does not enforce any
     * ordering between them, and either may be null.
     */
    @XStreamAlias("nNFIni")
    private Integer numeroInicial;
    @XStreamAlias("nNFFin")
    private Integer numeroFinal;
    @XStreamAlias("dhRecbto")
    @XStreamConverter(XStreamDataHoraFusoConverter.class)
    private LocalDateTime dataRecebimento;
    @XStreamAlias("nProt")
    private String protocolo;

    public int getCodigoStatus() {
        return codigoStatus;
    }

    public void setCodigoStatus(int value) {
        this.codigoStatus = value;
    }

    public String getDescricaoMotivo() {
        return descricaoMotivo;
    }

    public void setDescricaoMotivo(String value) {
        this.descricaoMotivo = value;
    }

    public void setAno(Integer value) {
        this.ano = value;
    }

    public void setCnpj(String value) {
        this.cnpj = value;
    }

    public void setModelo(Integer value) {
        this.modelo = value;
    }

    public void setSerie(Integer value) {
        this.serie = value;
    }

    public void setNumeroInicial(Integer value) {
        this.numeroInicial = value;
    }

    public void setNumeroFinal(Integer value) {
        this.numeroFinal = value;
    }

    public LocalDateTime getDataRecebimento() {
        return dataRecebimento;
    }

    public String getProtocolo() {
        return protocolo;
    }

    public String getId() {
        return id;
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

    public String getCodigoEstado() {
        return codigoEstado;
    }

    public void setCodigoEstado(String value) {
        this.codigoEstado = value;
    }
}
