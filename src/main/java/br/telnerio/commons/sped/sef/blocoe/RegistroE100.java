/*
 * Holds one E100 line for a fiscal document and renders it with getLayout, which takes the emitter
 * type, participant code and situation from RegistroSefDocumentoFiscal. Callers fill every value
 * through setters. There are no accumulation methods, so totals arrive already computed. The IPI
 * amounts and valorIcmsAntecipacao start at BigDecimal.ZERO while the other amounts start as null,
 * so only those five reach appendNumero as zero when never set. Per-CFOP partial values are kept
 * in valoresParciais as RegistroE105 entries, which getLayout does not write.
 */
package br.telnerio.commons.sped.sef.blocoe;

import br.telnerio.commons.domain.pojo.ModeloNotaFiscal;
import br.telnerio.commons.sped.fiscal.TipoOperacao;
import br.telnerio.commons.sped.sef.RegistroSef;
import br.telnerio.commons.sped.sef.RegistroSefAnotacao;
import br.telnerio.commons.sped.sef.RegistroSefDocumentoFiscal;
import br.telnerio.commons.sped.sef.interfaces.RegistroSefBlocoE;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.LinkedHashMap;
import java.util.Map;

@RegistroSefAnotacao(registro = "E100", descricao = "")
public class RegistroE100 extends RegistroSefDocumentoFiscal implements RegistroSefBlocoE {

	public static final long serialVersionUID = 1556911865324065402L;

	/**
	 * Only its getModeloSpedFiscal value is written, and getLayout checks for null before calling
	 * it.
	 */
	private ModeloNotaFiscal modelo;
	private String serie;
	private String numeroDocumento;
	private LocalDate dataEmissao;
	private LocalDate dataDocumento;
	private String codigoCOP;
	/**
	 * Holds the total document value, written as VL_CONT. Nothing here checks it against the ICMS,
	 * ISS or IPI amounts.
	 */
	private BigDecimal valorDocumento;
	private BigDecimal valorOperacaoTributadoIss;
	private BigDecimal valorBaseIcms;
	private BigDecimal valorIcms;
	private BigDecimal valorIcmsST;
	private String codigoObservacao;
	/**
	 * Written first after the register code, through appendEnum.
	 */
	private TipoOperacao tipoOperacao;
	// valores parciais (registros E105) por CFOP e alíquota
	private Map<String, RegistroE105> valoresParciais = new LinkedHashMap<>();
	/**
	 * Initialised to zero, together with the four IPI fields below, so these reach appendNumero as
	 * zero rather than null when never set. The setters can still store null.
	 */
	private BigDecimal valorIcmsAntecipacao = BigDecimal.ZERO;
	private BigDecimal valorIsentoNaoTributadoIcms;
	private BigDecimal valorOutrasIcms;
	private BigDecimal valorBaseIpi = BigDecimal.ZERO;
	private BigDecimal valorIpi = BigDecimal.ZERO;
	private BigDecimal valorIsentoNaoTributadoIpi = BigDecimal.ZERO;
	private BigDecimal valorOutrasIpi = BigDecimal.ZERO;
	private String codigoIBGEMunServico;

	public ModeloNotaFiscal getModelo() {
		return modelo;
	}

	public void setModelo(ModeloNotaFiscal modelo) {
		this.modelo = modelo;
	}

	public String getSerie() {
		return serie;
	}

	public void setSerie(String serie) {
		this.serie = serie;
	}

	public String getNumeroDocumento() {
		return numeroDocumento;
	}

	public void setNumeroDocumento(String numeroDocumento) {
		this.numeroDocumento = numeroDocumento;
	}

	public LocalDate getDataEmissao() {
		return dataEmissao;
	}

	public void setDataEmissao(LocalDate dataEmissao) {
		this.dataEmissao = dataEmissao;
	}

	public LocalDate getDataDocumento() {
		return dataDocumento;
	}

	public void setDataDocumento(LocalDate dataDocumento) {
		this.dataDocumento = dataDocumento;
	}

	public String getCodigoCOP() {
		return codigoCOP;
	}

	public void setCodigoCOP(String codigoCOP) {
		this.codigoCOP = codigoCOP;
	}

	public BigDecimal getValorDocumento() {
		return valorDocumento;
	}

	public void setValorDocumento(BigDecimal valorDocumento) {
		this.valorDocumento = valorDocumento;
	}

	public BigDecimal getValorOperacaoTributadoIss() {
		return valorOperacaoTributadoIss;
	}

	public void setValorOperacaoTributadoIss(BigDecimal valorOperacaoTributadoIss) {
		this.valorOperacaoTributadoIss = valorOperacaoTributadoIss;
	}

	public BigDecimal getValorBaseIcms() {
		return valorBaseIcms;
	}

	public void setValorBaseIcms(BigDecimal valorBaseIcms) {
		this.valorBaseIcms = valorBaseIcms;
	}

	public BigDecimal getValorIcms() {
		return valorIcms;
	}

	public void setValorIcms(BigDecimal valorIcms) {
		this.valorIcms = valorIcms;
	}

	public BigDecimal getValorIcmsST() {
		return valorIcmsST;
	}

	public void setValorIcmsST(BigDecimal valorIcmsST) {
		this.valorIcmsST = valorIcmsST;
	}

	public String getCodigoObservacao() {
		return codigoObservacao;
	}

	public void setCodigoObservacao(String codigoObservacao) {
		this.codigoObservacao = codigoObservacao;
	}

	public TipoOperacao getTipoOperacao() {
		return tipoOperacao;
	}

	public void setTipoOperacao(TipoOperacao tipoOperacao) {
		this.tipoOperacao = tipoOperacao;
	}

	/**
	 * Returns the live map, so callers add E105 entries through it. Entries stay in the
	 * first-insertion order of their keys, and a repeated key replaces the earlier entry.
	 */
	public Map<String, RegistroE105> getValoresParciais() {
		return valoresParciais;
	}

	/**
	 * Replaces the reference with the caller's map rather than copying its entries.
	 */
	public void setValoresParciais(Map<String, RegistroE105> valoresParciais) {
		this.valoresParciais = valoresParciais;
	}



	public BigDecimal getValorIcmsAntecipacao() {
		return valorIcmsAntecipacao;
	}

	/**
	 * Overwrites the zero default; passing null here removes it.
	 */
	public void setValorIcmsAntecipacao(BigDecimal valorIcmsAntecipacao) {
		this.valorIcmsAntecipacao = valorIcmsAntecipacao;
	}

	public BigDecimal getValorIsentoNaoTributadoIcms() {
		return valorIsentoNaoTributadoIcms;
	}

	public void setValorIsentoNaoTributadoIcms(BigDecimal valorIsentoNaoTributadoIcms) {
		this.valorIsentoNaoTributadoIcms = valorIsentoNaoTributadoIcms;
	}

	public BigDecimal getValorOutrasIcms() {
		return valorOutrasIcms;
	}

	public void setValorOutrasIcms(BigDecimal valorOutrasIcms) {
		this.valorOutrasIcms = valorOutrasIcms;
	}

	public BigDecimal getValorBaseIpi() {
		return valorBaseIpi;
	}

	public void setValorBaseIpi(BigDecimal valorBaseIpi) {
		this.valorBaseIpi = valorBaseIpi;
	}

	public BigDecimal getValorIpi() {
		return valorIpi;
	}

	public void setValorIpi(BigDecimal valorIpi) {
		this.valorIpi = valorIpi;
	}

	public BigDecimal getValorIsentoNaoTributadoIpi() {
		return valorIsentoNaoTributadoIpi;
	}

	public void setValorIsentoNaoTributadoIpi(BigDecimal valorIsentoNaoTributadoIpi) {
		this.valorIsentoNaoTributadoIpi = valorIsentoNaoTributadoIpi;
	}

	public BigDecimal getValorOutrasIpi() {
		return valorOutrasIpi;
	}

	public void setValorOutrasIpi(BigDecimal valorOutrasIpi) {
		this.valorOutrasIpi = valorOutrasIpi;
	}

	public String getCodigoIBGEMunServico() {
		return codigoIBGEMunServico;
	}

	public void setCodigoIBGEMunServico(String codigoIBGEMunServico) {
		this.codigoIBGEMunServico = codigoIBGEMunServico;
	}

	/**
	 * Lancamento dos modelos 06, 21, 22, 28 e 29 na ordem dos lancamentos do SEF II (a do E020): REG, IND_OPER, IND_EMIT,
	 * COD_PART, COD_MOD, COD_SIT, SER, NUM_DOC, DT_EMIS, DT_DOC, COP, NUM_LCTO, COD_MUN_SERV, VL_CONT, VL_OP_ISS,
	 * VL_BC_ICMS, VL_ICMS, VL_ICMS_ST, VL_AT, VL_ISNT_ICMS, VL_OUT_ICMS, VL_BC_IPI, VL_IPI, VL_ISNT_IPI, VL_OUT_IPI e
	 * COD_INF_OBS. NUM_LCTO (lancamento contabil, opcional) vai em branco: o gerador nao o tem. Tipo de emitente,
	 * participante e situacao ficam na classe base, onde o gerador os informa.
	 */
	@Override
	public String getLayout() {
		StringBuilder sb = new StringBuilder();
		appendString(sb, getRegistro());
		// tipoOperacao, the emitter type and the situation are passed as enums through appendEnum,
		// while the other identification fields go through appendString.
		appendEnum(sb, getTipoOperacao());
		appendEnum(sb, getTipoEmitente());
		appendString(sb, getCodigoParticipante());
		// A missing modelo passes null for COD_MOD instead of dereferencing it.
		appendString(sb, getModelo() != null ? getModelo().getModeloSpedFiscal() : null);
		appendEnum(sb, getSituacao());
		appendString(sb, getSerie());
		appendString(sb, getNumeroDocumento());
		appendData(sb, getDataEmissao());
		// dataEmissao and dataDocumento fill DT_EMIS and DT_DOC in that order, so swapping the
		// values given to their setters swaps the columns.
		appendData(sb, getDataDocumento());
		appendString(sb, getCodigoCOP());
		appendString(sb, "");
		// codigoIBGEMunServico goes into COD_MUN_SERV, right after the blank NUM_LCTO.
		appendString(sb, getCodigoIBGEMunServico());
		// valorDocumento fills VL_CONT, and every amount from here on is passed with 2 as the last
		// argument.
		appendNumero(sb, getValorDocumento(), 2);
		appendNumero(sb, getValorOperacaoTributadoIss(), 2);
		appendNumero(sb, getValorBaseIcms(), 2);
		appendNumero(sb, getValorIcms(), 2);
		appendNumero(sb, getValorIcmsST(), 2);
		// valorIcmsAntecipacao fills VL_AT, between the ST ICMS amount and the exempt or non-taxed
		// ICMS amount.
		appendNumero(sb, getValorIcmsAntecipacao(), 2);
		appendNumero(sb, getValorIsentoNaoTributadoIcms(), 2);
		appendNumero(sb, getValorOutrasIcms(), 2);
		appendNumero(sb, getValorBaseIpi(), 2);
		appendNumero(sb, getValorIpi(), 2);
		appendNumero(sb, getValorIsentoNaoTributadoIpi(), 2);
		appendNumero(sb, getValorOutrasIpi(), 2);
		// The observation code closes the fields before appendFim.
		appendString(sb, getCodigoObservacao());
		appendFim(sb);
		return sb.toString();
	}
}
