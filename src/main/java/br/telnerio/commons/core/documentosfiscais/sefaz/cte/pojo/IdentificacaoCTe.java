/*
 * Maps the ide element of a CT-e. It holds the identification fields from cUF onward, the
 * dispatch, start and end municipalities and states, the modal and service type, the payer groups
 * toma3 and toma4, and the contingency date and reason. Apart from setGlobalizado, every setter
 * stores its argument unchanged, and nothing is validated or derived. XStream writes the fields in
 * declaration order under their aliases and drops null references. Enums, strings and dates left
 * unset therefore disappear from the XML, while the primitive int fields are always written.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo;

import br.telnerio.commons.core.documentosfiscais.common.enums.TipoAmbiente;
import br.telnerio.commons.core.documentosfiscais.xstreamconverter.XStreamDataHoraFusoConverter;
import br.telnerio.commons.core.documentosfiscais.xstreamconverter.XStreamEnumConverter;
import br.telnerio.commons.domain.pojo.enuns.conhecimento.FormatoImpressaoDACTE;
import br.telnerio.commons.domain.pojo.enuns.conhecimento.ModalConhecimento;
import br.telnerio.commons.domain.pojo.enuns.conhecimento.TipoCte;
import br.telnerio.commons.domain.pojo.enuns.conhecimento.TipoServico;
import br.telnerio.commons.domain.pojo.enuns.nfe.TipoContribuinte;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamConverter;

import java.time.LocalDateTime;

@XStreamAlias("ide")
public class IdentificacaoCTe {

    /**
     * cUF is kept as a String, so the code is written exactly as the caller passes it.
     */
    @XStreamAlias("cUF")
    private String ufEmitente;
    /**
     * cCT and cDV are stored as strings set by the caller. The class neither generates the number
     * nor computes the check digit.
     */
    @XStreamAlias("cCT")
    private String idCte;
    @XStreamAlias("CFOP")
    private String codigoCfop;
    @XStreamAlias("natOp")
    private String naturezaOperacao;
    @XStreamAlias("mod")
    private String modelo;
    @XStreamAlias("serie")
    private String serie;
    @XStreamAlias("nCT")
    private String numeroConhecimento;
    /**
     * dhEmi and dhCont, the two LocalDateTime fields, both go through XStreamDataHoraFusoConverter
     * instead of XStream's default date handling.
     */
    @XStreamAlias("dhEmi")
    @XStreamConverter(value = XStreamDataHoraFusoConverter.class)
    private LocalDateTime dataHoraEmissao;
    /**
     * Each enum-typed field uses XStreamEnumConverter, and a null enum is omitted because XStream
     * skips null fields.
     */
    @XStreamAlias("tpImp")
    @XStreamConverter(value = XStreamEnumConverter.class)
    private FormatoImpressaoDACTE formatoImpressao;
    /**
     * tpEmis is a plain String here, while IdentificacaoCTeInterface types the same value as
     * Object.
     */
    @XStreamAlias("tpEmis")
    private String formaEmissao;
    @XStreamAlias("cDV")
    private String digitoVerificador;
    @XStreamAlias("tpAmb")
    @XStreamConverter(value = XStreamEnumConverter.class)
    private TipoAmbiente tipoAmbiente;
    @XStreamAlias("tpCTe")
    @XStreamConverter(value = XStreamEnumConverter.class)
    private TipoCte tipoCte;
    /**
     * processoEmissao is a primitive int, so procEmi is always written, as 0 if setProcessoEmissao
     * is never called.
     */
    @XStreamAlias("procEmi")
    private int processoEmissao;
    @XStreamAlias("verProc")
    private String versaoAplicativo;
    /**
     * This field is an Integer rather than an int so that a null can drop indGlobalizado from the
     * XML. setGlobalizado is the only code that assigns it.
     */
    @XStreamAlias("indGlobalizado")
    private Integer globalizado;
    @XStreamAlias("cMunEnv")
    private String codigoMunicipioEnvio;
    @XStreamAlias("xMunEnv")
    private String descricaoMunicipioEnvio;
    /**
     * The dispatch, start and end locations each take a municipality code, a name and a state
     * string, and each is written in code, name, state order.
     */
    @XStreamAlias("UFEnv")
    private String ufEnvio;
    @XStreamAlias("modal")
    @XStreamConverter(value = XStreamEnumConverter.class)
    private ModalConhecimento modal;
    @XStreamAlias("tpServ")
    @XStreamConverter(value = XStreamEnumConverter.class)
    private TipoServico tipoServico;
    @XStreamAlias("cMunIni")
    private String codigoMunicipioInicio;
    @XStreamAlias("xMunIni")
    private String descricaoMunicipioInicio;
    @XStreamAlias("UFIni")
    private String ufInicio;
    @XStreamAlias("cMunFim")
    private String codigoMunicipioFim;
    @XStreamAlias("xMunFim")
    private String descricaoMunicipioFim;
    @XStreamAlias("UFFim")
    private String ufFim;
    /**
     * retira is a primitive int and is always written, as 0 when never set. xDetRetira is a String
     * and is left out while null.
     */
    @XStreamAlias("retira")
    private int retira;
    @XStreamAlias("xDetRetira")
    private String detalhesRetira;
    /**
     * indIEToma is declared before toma3 and toma4, so it precedes whichever payer group is
     * present.
     */
    @XStreamAlias("indIEToma")
    @XStreamConverter(value = XStreamEnumConverter.class)
    private TipoContribuinte tipoContribuinte;
    /**
     * toma3 and toma4 are independent references. Setting one does not clear the other, and each
     * non-null one is written as its own child.
     */
    @XStreamAlias("toma3")
    private Tomador3CTe tomador3;
    @XStreamAlias("toma4")
    private Tomador4CTe tomador4;
    /**
     * dhCont and xJust close the element and are omitted while null, which they remain until their
     * setters are called.
     */
    @XStreamAlias("dhCont")
    @XStreamConverter(value = XStreamDataHoraFusoConverter.class)
    private LocalDateTime dataHoraContingencia;
    @XStreamAlias("xJust")
    private String justificativaContingencia;

    /**
     * The accessors are not in field order. Only the field declarations decide the XML order, so
     * the methods can be rearranged freely.
     */
    public Tomador4CTe getTomador4() {
        return tomador4;
    }

    public void setTomador4(Tomador4CTe value) {
        this.tomador4 = value;
    }

    public void setUfEnvio(String value) {
        this.ufEnvio = value;
    }

    public void setUfInicio(String value) {
        this.ufInicio = value;
    }

    public void setUfFim(String value) {
        this.ufFim = value;
    }

    public void setUfEmitente(String value) {
        this.ufEmitente = value;
    }

    public void setIdCte(String value) {
        this.idCte = value;
    }

    public void setCodigoCfop(String value) {
        this.codigoCfop = value;
    }

    public void setNaturezaOperacao(String value) {
        this.naturezaOperacao = value;
    }

    public void setModelo(String value) {
        this.modelo = value;
    }

    public void setSerie(String value) {
        this.serie = value;
    }

    public void setNumeroConhecimento(String value) {
        this.numeroConhecimento = value;
    }

    public void setDataHoraEmissao(LocalDateTime value) {
        this.dataHoraEmissao = value;
    }

    public void setFormatoImpressao(FormatoImpressaoDACTE value) {
        this.formatoImpressao = value;
    }

    public void setFormaEmissao(String value) {
        this.formaEmissao = value;
    }

    public void setDigitoVerificador(String value) {
        this.digitoVerificador = value;
    }

    public TipoAmbiente getTipoAmbiente() {
        return tipoAmbiente;
    }

    public void setTipoAmbiente(TipoAmbiente value) {
        this.tipoAmbiente = value;
    }

    public void setTipoCte(TipoCte value) {
        this.tipoCte = value;
    }

    public void setProcessoEmissao(int value) {
        this.processoEmissao = value;
    }

    public void setVersaoAplicativo(String value) {
        this.versaoAplicativo = value;
    }

    /** The indicator indGlobalizado, which the layout only takes as 1: any other value leaves it out. */
    public void setGlobalizado(int value) {
        // For example, setGlobalizado(1) stores 1 and writes indGlobalizado as 1.
        // setGlobalizado(0) or setGlobalizado(2) stores null, so getGlobalizado returns null and
        // the tag is dropped, even if a 1 was stored before.
        this.globalizado = value == 1 ? value : null;
    }

    public void setCodigoMunicipioEnvio(String value) {
        this.codigoMunicipioEnvio = value;
    }

    public void setDescricaoMunicipioEnvio(String value) {
        this.descricaoMunicipioEnvio = value;
    }

    public void setModal(ModalConhecimento value) {
        this.modal = value;
    }

    public void setTipoServico(TipoServico value) {
        this.tipoServico = value;
    }

    public void setCodigoMunicipioInicio(String value) {
        this.codigoMunicipioInicio = value;
    }

    public void setDescricaoMunicipioInicio(String value) {
        this.descricaoMunicipioInicio = value;
    }

    public void setCodigoMunicipioFim(String value) {
        this.codigoMunicipioFim = value;
    }

    public void setDescricaoMunicipioFim(String value) {
        this.descricaoMunicipioFim = value;
    }

    public void setRetira(int value) {
        this.retira = value;
    }

    public void setDetalhesRetira(String value) {
        this.detalhesRetira = value;
    }

    public void setTipoContribuinte(TipoContribuinte value) {
        this.tipoContribuinte = value;
    }

    public void setTomador3(Tomador3CTe value) {
        this.tomador3 = value;
    }

    public void setDataHoraContingencia(LocalDateTime value) {
        this.dataHoraContingencia = value;
    }

    public void setJustificativaContingencia(String value) {
        this.justificativaContingencia = value;
    }

    public String getUfEmitente() {
        return ufEmitente;
    }

    public String getIdCte() {
        return idCte;
    }

    public String getCodigoCfop() {
        return codigoCfop;
    }

    public String getNaturezaOperacao() {
        return naturezaOperacao;
    }

    public String getModelo() {
        return modelo;
    }

    public String getSerie() {
        return serie;
    }

    public String getNumeroConhecimento() {
        return numeroConhecimento;
    }

    public LocalDateTime getDataHoraEmissao() {
        return dataHoraEmissao;
    }

    public FormatoImpressaoDACTE getFormatoImpressao() {
        return formatoImpressao;
    }

    public String getFormaEmissao() {
        return formaEmissao;
    }

    public String getDigitoVerificador() {
        return digitoVerificador;
    }

    public TipoCte getTipoCte() {
        return tipoCte;
    }

    public int getProcessoEmissao() {
        return processoEmissao;
    }

    public String getVersaoAplicativo() {
        return versaoAplicativo;
    }

    /**
     * Returns null when setGlobalizado was never called or when its last call passed anything
     * other than 1.
     */
    public Integer getGlobalizado() {
        return globalizado;
    }

    public String getCodigoMunicipioEnvio() {
        return codigoMunicipioEnvio;
    }

    public String getDescricaoMunicipioEnvio() {
        return descricaoMunicipioEnvio;
    }

    public String getUfEnvio() {
        return ufEnvio;
    }

    public ModalConhecimento getModal() {
        return modal;
    }

    public TipoServico getTipoServico() {
        return tipoServico;
    }

    public String getCodigoMunicipioInicio() {
        return codigoMunicipioInicio;
    }

    public String getDescricaoMunicipioInicio() {
        return descricaoMunicipioInicio;
    }

    public String getUfInicio() {
        return ufInicio;
    }

    public String getCodigoMunicipioFim() {
        return codigoMunicipioFim;
    }

    public String getDescricaoMunicipioFim() {
        return descricaoMunicipioFim;
    }

    public String getUfFim() {
        return ufFim;
    }

    /**
     * Returns 0, the primitive default, when setRetira was never called.
     */
    public int getRetira() {
        return retira;
    }

    public String getDetalhesRetira() {
        return detalhesRetira;
    }

    public TipoContribuinte getTipoContribuinte() {
        return tipoContribuinte;
    }

    public Tomador3CTe getTomador3() {
        return tomador3;
    }

    public LocalDateTime getDataHoraContingencia() {
        return dataHoraContingencia;
    }

    public String getJustificativaContingencia() {
        return justificativaContingencia;
    }
}
