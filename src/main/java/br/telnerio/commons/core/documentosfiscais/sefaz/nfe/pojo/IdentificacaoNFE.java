/*
 * Holds the ide group of an NF-e. It covers the state code and numeric part of the key, the
 * operation nature, model, series and number, and the emission and exit dates. It also covers
 * coded enums for operation type, destination, printing, emission form, environment, purpose,
 * presence, marketplace and process, plus contingency data and referenced documents. XStream
 * writes the fields in the order they are declared, under the short element names, so moving a
 * field moves its element in the output. Date-times pass through XStreamDataHoraFusoConverter and
 * coded enums through XStreamEnumConverter. Two fields are kept out of the XML and live only on
 * the object.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo;

import br.telnerio.commons.core.documentosfiscais.xstreamconverter.XStreamDataHoraFusoConverter;
import br.telnerio.commons.core.documentosfiscais.xstreamconverter.XStreamEnumConverter;
import br.telnerio.commons.core.documentosfiscais.xstreamconverter.XStreamLocalDateConverter;
import br.telnerio.commons.domain.pojo.enuns.FinalidadeEmissaoNfe;
import br.telnerio.commons.domain.pojo.enuns.FormaEmissaoNfe;
import br.telnerio.commons.domain.pojo.enuns.TipoAmbienteNfe;
import br.telnerio.commons.domain.pojo.enuns.nfe.FormatoImpressaoDANFE;
import br.telnerio.commons.domain.pojo.enuns.nfe.IndicadorIntermediadorMarketplaceNFE;
import br.telnerio.commons.domain.pojo.enuns.nfe.IndicadorPagamentoNFE;
import br.telnerio.commons.domain.pojo.enuns.nfe.LocalDestinoOperacaoNFE;
import br.telnerio.commons.domain.pojo.enuns.nfe.PresencaConsumidorNFE;
import br.telnerio.commons.domain.pojo.enuns.nfe.ProcessoEmissaoNFE;
import br.telnerio.commons.domain.pojo.enuns.nfe.TipoOperacaoNFE;
import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamConverter;
import com.thoughtworks.xstream.annotations.XStreamImplicit;
import com.thoughtworks.xstream.annotations.XStreamOmitField;
import com.thoughtworks.xstream.converters.basic.BooleanConverter;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.List;

public class IdentificacaoNFE {

    /**
     * Stored as an Integer, so XStream writes it with Integer.toString, and a value set here
     * cannot carry leading zeros.
     */
    @XStreamAlias("cUF")
    private Integer estado;
    /**
     * Kept as a String, so any leading zeros given to setNumeroChaveAcesso appear in cNF exactly
     * as given.
     */
    @XStreamAlias("cNF")
    private String numeroChaveAcesso;
    @XStreamAlias("natOp")
    private String descricaoNaturezaOperacao;
    /**
     * The model, series and number are Strings, so they are written exactly as set, with no
     * numeric formatting.
     */
    @XStreamAlias("mod")
    private String modelo;
    @XStreamAlias("serie")
    private String serie;
    @XStreamAlias("nNF")
    private String numero;
    /**
     * The same converter also handles dhSaiEnt and dhCont, so all three date-times share one text
     * format.
     */
    @XStreamAlias("dhEmi")
    @XStreamConverter(XStreamDataHoraFusoConverter.class)
    private LocalDateTime dataHoraEmissao;
    /**
     * Null when no exit or entry moment has been set; XStream then leaves dhSaiEnt out entirely.
     */
    @XStreamAlias("dhSaiEnt")
    @XStreamConverter(XStreamDataHoraFusoConverter.class)
    private LocalDateTime dataHoraSaidaEntrada;
    @XStreamAlias("tpNF")
    @XStreamConverter(XStreamEnumConverter.class)
    private TipoOperacaoNFE tipoOperacao;
    @XStreamAlias("idDest")
    @XStreamConverter(XStreamEnumConverter.class)
    private LocalDestinoOperacaoNFE localDestinoOperacao;
    /**
     * A Long, so the municipality code is written as its plain decimal value.
     */
    @XStreamAlias("cMunFG")
    private Long municipioOcorrenciaFatoGerador;
    @XStreamAlias("tpImp")
    @XStreamConverter(XStreamEnumConverter.class)
    private FormatoImpressaoDANFE formatoImpressaoDANFE;
    @XStreamAlias("tpEmis")
    @XStreamConverter(XStreamEnumConverter.class)
    private FormaEmissaoNfe formaEmissao;
    @XStreamAlias("cDV")
    private String digitoVerificadorChaveAcesso;
    @XStreamAlias("tpAmb")
    @XStreamConverter(XStreamEnumConverter.class)
    private TipoAmbienteNfe tipoAmbiente;
    @XStreamAlias("finNFe")
    @XStreamConverter(XStreamEnumConverter.class)
    private FinalidadeEmissaoNfe finalidadeEmissao;
    /**
     * The BooleanConverter is built with "1" as true, "0" as false and case-insensitive matching,
     * so true is written as 1 and reading 0 gives false. Because the field is a primitive boolean
     * it is never null, so indFinal is always written, with 0 as the default.
     */
    @XStreamAlias("indFinal")
    @XStreamConverter(value = BooleanConverter.class, booleans = {false}, strings = {"1", "0"})
    private boolean operacaoConsumidorFinal;
    @XStreamAlias("indPres")
    @XStreamConverter(XStreamEnumConverter.class)
    private PresencaConsumidorNFE indicacaoPresencaConsumidor;
    @XStreamAlias("indIntermed")
    @XStreamConverter(XStreamEnumConverter.class)
    private IndicadorIntermediadorMarketplaceNFE indicadorIntermediadorMarketplace;
    @XStreamAlias("procEmi")
    @XStreamConverter(XStreamEnumConverter.class)
    private ProcessoEmissaoNFE processoEmissao;
    /**
     * verProc is free text set through setVersaoProcessoEmissaoNFE; no getter for it exists in
     * this class.
     */
    @XStreamAlias("verProc")
    private String versaoProcessoEmissaoNFE;
    /**
     * dhCont and xJust stay null, and are therefore left out of the XML, unless their setters are
     * called.
     */
    @XStreamAlias("dhCont")
    @XStreamConverter(XStreamDataHoraFusoConverter.class)
    private LocalDateTime dataHoraEntradaContigencia;
    @XStreamAlias("xJust")
    private String justificativaEntradaContigencia;
    /**
     * XStreamImplicit writes each referenced document as its own NFref element directly inside
     * ide, with no wrapper element. A null or empty list writes no NFref at all.
     */
    @XStreamImplicit(itemFieldName = "NFref")
    private List<DocumentoFiscalRelacionadoNFE> documentosFiscaisRelacionadosNFE;
    /**
     * Unlike the date-times above, this field goes through XStreamLocalDateConverter, so
     * dPrevEntrega follows that converter's format instead of XStreamDataHoraFusoConverter's.
     */
    @XStreamAlias("dPrevEntrega")
    @XStreamConverter(XStreamLocalDateConverter.class)
    private LocalDateTime dataPrevisaoEntrega;
    /**
     * Kept out of the XML in both directions; setFormaPagamento only stores the value on this
     * object.
     */
    @XStreamOmitField
    private IndicadorPagamentoNFE formaPagamento;
    /**
     * Also omitted from the XML, so reading XML leaves it null. getDataEmissao returns this field
     * as stored and does not derive it from dataHoraEmissao.
     */
    @XStreamOmitField
    private LocalDate dataEmissao;

    public String getSerie() {
        return serie;
    }

    public void setSerie(String value) {
        this.serie = value;
    }

    public String getNumero() {
        return numero;
    }

    public void setNumero(String value) {
        this.numero = value;
    }

    public LocalDateTime getDataHoraEmissao() {
        return dataHoraEmissao;
    }

    public void setDataHoraEmissao(LocalDateTime value) {
        this.dataHoraEmissao = value;
    }

    public void setDigitoVerificadorChaveAcesso(String value) {
        this.digitoVerificadorChaveAcesso = value;
    }

    public void setIndicacaoPresencaConsumidor(PresencaConsumidorNFE value) {
        this.indicacaoPresencaConsumidor = value;
    }

    public void setIndicadorIntermediadorMarketplace(IndicadorIntermediadorMarketplaceNFE value) {
        this.indicadorIntermediadorMarketplace = value;
    }

    public void setEstado(Integer value) {
        this.estado = value;
    }

    public String getNumeroChaveAcesso() {
        return numeroChaveAcesso;
    }

    public void setNumeroChaveAcesso(String value) {
        this.numeroChaveAcesso = value;
    }

    public void setDescricaoNaturezaOperacao(String value) {
        this.descricaoNaturezaOperacao = value;
    }

    public void setFormaPagamento(IndicadorPagamentoNFE value) {
        this.formaPagamento = value;
    }

    public String getModelo() {
        return modelo;
    }

    public void setModelo(String value) {
        this.modelo = value;
    }

    public void setDataHoraSaidaEntrada(LocalDateTime value) {
        this.dataHoraSaidaEntrada = value;
    }

    public TipoOperacaoNFE getTipoOperacao() {
        return tipoOperacao;
    }

    public void setTipoOperacao(TipoOperacaoNFE value) {
        this.tipoOperacao = value;
    }

    public void setMunicipioOcorrenciaFatoGerador(Long value) {
        this.municipioOcorrenciaFatoGerador = value;
    }

    public void setDocumentosFiscaisRelacionadosNFE(List<DocumentoFiscalRelacionadoNFE> value) {
        this.documentosFiscaisRelacionadosNFE = value;
    }

    public void setFormatoImpressaoDANFE(FormatoImpressaoDANFE value) {
        this.formatoImpressaoDANFE = value;
    }

    public FormaEmissaoNfe getFormaEmissao() {
        return formaEmissao;
    }

    public void setFormaEmissao(FormaEmissaoNfe value) {
        this.formaEmissao = value;
    }

    public TipoAmbienteNfe getTipoAmbiente() {
        return tipoAmbiente;
    }

    public void setTipoAmbiente(TipoAmbienteNfe value) {
        this.tipoAmbiente = value;
    }

    public FinalidadeEmissaoNfe getFinalidadeEmissao() {
        return finalidadeEmissao;
    }

    public void setFinalidadeEmissao(FinalidadeEmissaoNfe value) {
        this.finalidadeEmissao = value;
    }

    /**
     * Returns false unless setOperacaoConsumidorFinal(true) was called or the parsed indFinal held
     * 1.
     */
    public boolean isOperacaoConsumidorFinal() {
        return operacaoConsumidorFinal;
    }

    public void setOperacaoConsumidorFinal(boolean value) {
        this.operacaoConsumidorFinal = value;
    }

    public void setProcessoEmissao(ProcessoEmissaoNFE value) {
        this.processoEmissao = value;
    }

    public void setVersaoProcessoEmissaoNFE(String value) {
        this.versaoProcessoEmissaoNFE = value;
    }

    public void setDataHoraEntradaContigencia(LocalDateTime value) {
        this.dataHoraEntradaContigencia = value;
    }

    public void setJustificativaEntradaContigencia(String value) {
        this.justificativaEntradaContigencia = value;
    }

    public void setDataPrevisaoEntrega(LocalDateTime value) {
        this.dataPrevisaoEntrega = value;
    }

    public LocalDestinoOperacaoNFE getLocalDestinoOperacao() {
        return localDestinoOperacao;
    }

    public void setLocalDestinoOperacao(LocalDestinoOperacaoNFE value) {
        this.localDestinoOperacao = value;
    }

    public LocalDate getDataEmissao() {
        return dataEmissao;
    }
}
