/*
 * Groups several fiscal documents into one block E summary line. setNumeroInicial and
 * setNumeroFinal widen the numbering range, the soma methods accumulate the amounts, and per-CFOP
 * and per-rate RegistroE055 partials go into valoresParciais. getLayout writes the model,
 * cancelled count, series, subseries, range, date, COP and totals. The observation code comes from
 * the inherited getCodigoObservacao.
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

@RegistroSefAnotacao(registro = "E050", descricao = "")
public class RegistroE050 extends RegistroSefDocumentoFiscal implements RegistroSefBlocoE {

	public static final long serialVersionUID = -7830896977480777070L;

	private String serie;
	private String subserie;
	private String codigoCOP;
	private LocalDate dataDocumento;
	private TipoOperacao tipoOperacao;
	private ModeloNotaFiscal modelo;
	/**
	 * These are Integer rather than int, so null means no number has been recorded yet, which the
	 * min and max setters rely on.
	 */
	private Integer numeroInicial;
	private Integer numeroFinal;
	/**
	 * A primitive set as a whole: nothing here increments it, so the caller passes the final
	 * count, and 0 when none were cancelled.
	 */
	private int quantidadeCancelada;
	private BigDecimal valorDocumento;
	private BigDecimal valorIsentoNaoTributadoIcms;
	private BigDecimal valorOutrasIcms;
	private BigDecimal valorBaseIcms;
	private BigDecimal valorIcms;
	// valores parciais (registros E055) por CFOP e alíquota
	private Map<String, RegistroE055> valoresParciais = new LinkedHashMap<>();
	private BigDecimal valorOperacaoTributadoIss;

	public String getSerie() {
		return serie;
	}

	public void setSerie(String serie) {
		this.serie = serie;
	}

	public String getSubserie() {
		return subserie;
	}

	public void setSubserie(String subserie) {
		this.subserie = subserie;
	}

	public String getCodigoCOP() {
		return codigoCOP;
	}

	public void setCodigoCOP(String codigoCOP) {
		this.codigoCOP = codigoCOP;
	}

	public LocalDate getDataDocumento() {
		return dataDocumento;
	}

	public void setDataDocumento(LocalDate dataDocumento) {
		this.dataDocumento = dataDocumento;
	}

	public TipoOperacao getTipoOperacao() {
		return tipoOperacao;
	}

	public void setTipoOperacao(TipoOperacao tipoOperacao) {
		this.tipoOperacao = tipoOperacao;
	}

	public ModeloNotaFiscal getModelo() {
		return modelo;
	}

	public void setModelo(ModeloNotaFiscal modelo) {
		this.modelo = modelo;
	}

	public Integer getNumeroInicial() {
		return numeroInicial;
	}

	/** O registro agrupa os documentos do dia, série e COP: guarda o menor número informado. */
	public void setNumeroInicial(Integer numeroInicial) {
		// Trace: starting from null, 105 stores 105, then 98 replaces it, then 120 leaves 98. A
		// null argument once a value exists changes nothing, so this setter can never move the
		// start back up or clear it, and a new group needs a new instance.
		if (this.numeroInicial == null || (numeroInicial != null && numeroInicial < this.numeroInicial))
			this.numeroInicial = numeroInicial;
	}

	public Integer getNumeroFinal() {
		return numeroFinal;
	}

	/** Guarda o maior número informado entre os documentos agrupados. */
	public void setNumeroFinal(Integer numeroFinal) {
		// Mirrors setNumeroInicial. Given 105, 98 and 120 in any order, the result is 120, and a
		// later null keeps it.
		if (this.numeroFinal == null || (numeroFinal != null && numeroFinal > this.numeroFinal))
			this.numeroFinal = numeroFinal;
	}

	public int getQuantidadeCancelada() {
		return quantidadeCancelada;
	}

	public void setQuantidadeCancelada(int quantidadeCancelada) {
		this.quantidadeCancelada = quantidadeCancelada;
	}

	public BigDecimal getValorDocumento() {
		return valorDocumento;
	}

	public void setValorDocumento(BigDecimal valorDocumento) {
		this.valorDocumento = valorDocumento;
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

	/**
	 * Returns the live LinkedHashMap, so entries put by callers land here and iterate in insertion
	 * order.
	 */
	public Map<String, RegistroE055> getValoresParciais() {
		return valoresParciais;
	}

	public void setValoresParciais(Map<String, RegistroE055> valoresParciais) {
		this.valoresParciais = valoresParciais;
	}



	public BigDecimal getValorOperacaoTributadoIss() {
		return valorOperacaoTributadoIss;
	}

	public void setValorOperacaoTributadoIss(BigDecimal valorOperacaoTributadoIss) {
		this.valorOperacaoTributadoIss = valorOperacaoTributadoIss;
	}

	/**
	 * Same null-skipping addition as RegistroE020. For example, 200.00 followed by 35.10 gives
	 * 235.10. The ISS total has only a setter.
	 */
	public void somaValorDocumento(BigDecimal valor) {
		if (valor != null) {
			this.valorDocumento = this.valorDocumento == null ? valor : this.valorDocumento.add(valor);
		}
	}

	public void somaValorIsentoNaoTributadoIcms(BigDecimal valor) {
		if (valor != null) {
			this.valorIsentoNaoTributadoIcms = this.valorIsentoNaoTributadoIcms == null ? valor : this.valorIsentoNaoTributadoIcms.add(valor);
		}
	}

	public void somaValorOutrasIcms(BigDecimal valor) {
		if (valor != null) {
			this.valorOutrasIcms = this.valorOutrasIcms == null ? valor : this.valorOutrasIcms.add(valor);
		}
	}

	public void somaValorBaseIcms(BigDecimal valor) {
		if (valor != null) {
			this.valorBaseIcms = this.valorBaseIcms == null ? valor : this.valorBaseIcms.add(valor);
		}
	}

	public void somaValorIcms(BigDecimal valor) {
		if (valor != null) {
			this.valorIcms = this.valorIcms == null ? valor : this.valorIcms.add(valor);
		}
	}

	/**
	 * Leiaute do E050 no SEF II: REG, COD_MOD, QTD_CANC, SER, SUB, NUM_DOC_INI, NUM_DOC_FIN, DT_DOC, COP, NUM_LCTO,
	 * VL_CONT, VL_OP_ISS, VL_BC_ICMS, VL_ICMS, VL_ISNT_ICMS, VL_OUT_ICMS e COD_INF_OBS. NUM_LCTO (lancamento contabil,
	 * opcional) vai em branco: o gerador nao o tem.
	 */
	@Override
	public String getLayout() {
		StringBuilder sb = new StringBuilder();
		appendString(sb, getRegistro());
		// A null model passes null instead of calling getModeloSpedFiscal.
		appendString(sb, getModelo() != null ? getModelo().getModeloSpedFiscal() : null);
		// The cancelled count is the second column, ahead of the series, and is always a number
		// because the field is primitive.
		appendString(sb, getQuantidadeCancelada());
		appendString(sb, getSerie());
		appendString(sb, getSubserie());
		// The range goes through appendString as Integer values, so a range never set passes null.
		appendString(sb, getNumeroInicial());
		appendString(sb, getNumeroFinal());
		appendData(sb, getDataDocumento());
		appendString(sb, getCodigoCOP());
		appendString(sb, "");
		appendNumero(sb, getValorDocumento(), 2);
		appendNumero(sb, getValorOperacaoTributadoIss(), 2);
		appendNumero(sb, getValorBaseIcms(), 2);
		appendNumero(sb, getValorIcms(), 2);
		appendNumero(sb, getValorIsentoNaoTributadoIcms(), 2);
		appendNumero(sb, getValorOutrasIcms(), 2);
		// getCodigoObservacao is not declared in this class, so the value comes from
		// RegistroSefDocumentoFiscal.
		appendString(sb, getCodigoObservacao());
		appendFim(sb);
		return sb.toString();
	}
}
