/*
 * Holds one E080 line, keyed by indicadorMapaResumo, codigoCOP, numeroMapaResumo and
 * dataDocumento, and renders it as text. The key comes through the four-argument constructor. The
 * amounts are then built up by the soma methods, each of which skips null input and adds into a
 * running total that starts as null. getLayout writes the register code, the four key fields and
 * ten amounts in a fixed order; the valoresParciais map of RegistroE085 entries is reached through
 * its getter and is not written by getLayout.
 */
package br.telnerio.commons.sped.sef.blocoe;

import br.telnerio.commons.sped.sef.RegistroSef;
import br.telnerio.commons.sped.sef.RegistroSefAnotacao;
import br.telnerio.commons.sped.sef.interfaces.RegistroSefBlocoE;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.LinkedHashMap;
import java.util.Map;

@RegistroSefAnotacao(registro = "E080", descricao = "")
public class RegistroE080 extends RegistroSef implements RegistroSefBlocoE {

	public static final long serialVersionUID = 3037227558306851484L;

	/**
	 * This is a primitive int, so it is 0 until set, whereas numeroMapaResumo is boxed and stays
	 * null until given.
	 */
	private int indicadorMapaResumo;
	private String codigoCOP;
	private Integer numeroMapaResumo;
	private LocalDate dataDocumento;
	private BigDecimal valorVendaBruta;
	private BigDecimal valorCancelamentoIcms;
	private BigDecimal valorDescontoIcms;
	private BigDecimal valorAcrescimoIcms;
	// valores parciais (registros E085) por CFOP e alíquota
	private Map<String, RegistroE085> valoresParciais = new LinkedHashMap<>();
	private BigDecimal valorOperacoesTributadasIss;
	private BigDecimal valorVendaLiquida;
	private BigDecimal valorBaseCalculoIcms;
	private BigDecimal valorIcms;
	private BigDecimal valorIsentoNaoTributadoIcms;
	private BigDecimal valorIcmsSubstituicao;


	/**
	 * Leaves every field unset, for callers that fill the key through setters instead.
	 */
	public RegistroE080() {
	}

	/** Mapa resumo das vendas por ECF do dia: indicador, classe de operação, número do mapa e data. */
	public RegistroE080(int indicadorMapaResumo, String codigoCOP, Integer numeroMapaResumo, LocalDate dataDocumento) {
		this.indicadorMapaResumo = indicadorMapaResumo;
		this.codigoCOP = codigoCOP;
		this.numeroMapaResumo = numeroMapaResumo;
		this.dataDocumento = dataDocumento;
	}

	public int getIndicadorMapaResumo() {
		return indicadorMapaResumo;
	}

	public void setIndicadorMapaResumo(int indicadorMapaResumo) {
		this.indicadorMapaResumo = indicadorMapaResumo;
	}

	public String getCodigoCOP() {
		return codigoCOP;
	}

	public void setCodigoCOP(String codigoCOP) {
		this.codigoCOP = codigoCOP;
	}

	public Integer getNumeroMapaResumo() {
		return numeroMapaResumo;
	}

	public void setNumeroMapaResumo(Integer numeroMapaResumo) {
		this.numeroMapaResumo = numeroMapaResumo;
	}

	public LocalDate getDataDocumento() {
		return dataDocumento;
	}

	public void setDataDocumento(LocalDate dataDocumento) {
		this.dataDocumento = dataDocumento;
	}
	public BigDecimal getValorVendaBruta() {
		return valorVendaBruta;
	}

	public void setValorVendaBruta(BigDecimal valorVendaBruta) {
		this.valorVendaBruta = valorVendaBruta;
	}

	public BigDecimal getValorCancelamentoIcms() {
		return valorCancelamentoIcms;
	}

	public void setValorCancelamentoIcms(BigDecimal valorCancelamentoIcms) {
		this.valorCancelamentoIcms = valorCancelamentoIcms;
	}

	public BigDecimal getValorDescontoIcms() {
		return valorDescontoIcms;
	}

	public void setValorDescontoIcms(BigDecimal valorDescontoIcms) {
		this.valorDescontoIcms = valorDescontoIcms;
	}

	public BigDecimal getValorAcrescimoIcms() {
		return valorAcrescimoIcms;
	}

	public void setValorAcrescimoIcms(BigDecimal valorAcrescimoIcms) {
		this.valorAcrescimoIcms = valorAcrescimoIcms;
	}

	/**
	 * Returns the live LinkedHashMap, so entries a caller puts are kept and iterate in the
	 * first-insertion order of their keys. A repeated key replaces the earlier E085.
	 */
	public Map<String, RegistroE085> getValoresParciais() {
		return valoresParciais;
	}

	/**
	 * Swaps in the caller's map object, so later changes through either reference are seen by
	 * both.
	 */
	public void setValoresParciais(Map<String, RegistroE085> valoresParciais) {
		this.valoresParciais = valoresParciais;
	}

	public BigDecimal getValorOperacoesTributadasIss() {
		return valorOperacoesTributadasIss;
	}

	public void setValorOperacoesTributadasIss(BigDecimal valorOperacoesTributadasIss) {
		this.valorOperacoesTributadasIss = valorOperacoesTributadasIss;
	}

	public BigDecimal getValorVendaLiquida() {
		return valorVendaLiquida;
	}

	public void setValorVendaLiquida(BigDecimal valorVendaLiquida) {
		this.valorVendaLiquida = valorVendaLiquida;
	}

	public BigDecimal getValorBaseCalculoIcms() {
		return valorBaseCalculoIcms;
	}

	public void setValorBaseCalculoIcms(BigDecimal valorBaseCalculoIcms) {
		this.valorBaseCalculoIcms = valorBaseCalculoIcms;
	}

	public BigDecimal getValorIcms() {
		return valorIcms;
	}

	public void setValorIcms(BigDecimal valorIcms) {
		this.valorIcms = valorIcms;
	}

	public BigDecimal getValorIsentoNaoTributadoIcms() {
		return valorIsentoNaoTributadoIcms;
	}

	public void setValorIsentoNaoTributadoIcms(BigDecimal valorIsentoNaoTributadoIcms) {
		this.valorIsentoNaoTributadoIcms = valorIsentoNaoTributadoIcms;
	}

	public BigDecimal getValorIcmsSubstituicao() {
		return valorIcmsSubstituicao;
	}

	public void setValorIcmsSubstituicao(BigDecimal valorIcmsSubstituicao) {
		this.valorIcmsSubstituicao = valorIcmsSubstituicao;
	}

	/**
	 * This rule is shared by all the soma methods below: null input does nothing, the first
	 * non-null value becomes the total, and later values are added with BigDecimal.add. Example:
	 * 200.00, null, 35.40 leaves valorVendaBruta at 235.40.
	 */
	public void somaValorVendaBruta(BigDecimal valor) {
		if (valor != null) {
			this.valorVendaBruta = this.valorVendaBruta == null ? valor : this.valorVendaBruta.add(valor);
		}
	}

	public void somaValorCancelamentoIcms(BigDecimal valor) {
		if (valor != null) {
			this.valorCancelamentoIcms = this.valorCancelamentoIcms == null ? valor : this.valorCancelamentoIcms.add(valor);
		}
	}

	public void somaValorDescontoIcms(BigDecimal valor) {
		if (valor != null) {
			this.valorDescontoIcms = this.valorDescontoIcms == null ? valor : this.valorDescontoIcms.add(valor);
		}
	}

	public void somaValorAcrescimoIcms(BigDecimal valor) {
		if (valor != null) {
			this.valorAcrescimoIcms = this.valorAcrescimoIcms == null ? valor : this.valorAcrescimoIcms.add(valor);
		}
	}

	public void somaValorOperacoesTributadasIss(BigDecimal valor) {
		if (valor != null) {
			this.valorOperacoesTributadasIss = this.valorOperacoesTributadasIss == null ? valor : this.valorOperacoesTributadasIss.add(valor);
		}
	}

	/**
	 * valorVendaLiquida is summed only from what callers pass. It is not computed here from the
	 * gross, cancelled, discount and surcharge totals.
	 */
	public void somaValorVendaLiquida(BigDecimal valor) {
		if (valor != null) {
			this.valorVendaLiquida = this.valorVendaLiquida == null ? valor : this.valorVendaLiquida.add(valor);
		}
	}

	public void somaValorBaseCalculoIcms(BigDecimal valor) {
		if (valor != null) {
			this.valorBaseCalculoIcms = this.valorBaseCalculoIcms == null ? valor : this.valorBaseCalculoIcms.add(valor);
		}
	}

	public void somaValorIcms(BigDecimal valor) {
		if (valor != null) {
			this.valorIcms = this.valorIcms == null ? valor : this.valorIcms.add(valor);
		}
	}

	public void somaValorIsentoNaoTributadoIcms(BigDecimal valor) {
		if (valor != null) {
			this.valorIsentoNaoTributadoIcms = this.valorIsentoNaoTributadoIcms == null ? valor : this.valorIsentoNaoTributadoIcms.add(valor);
		}
	}

	/**
	 * As with the other totals, one that never receives a non-null amount stays null and reaches
	 * getLayout as null.
	 */
	public void somaValorIcmsSubstituicao(BigDecimal valor) {
		if (valor != null) {
			this.valorIcmsSubstituicao = this.valorIcmsSubstituicao == null ? valor : this.valorIcmsSubstituicao.add(valor);
		}
	}

	@Override
	public String getLayout() {
		// The order of calls fixes the columns. It is the four key fields, then gross sale,
		// cancellations, discounts, surcharges, ISS operations, net sale, ICMS base, ICMS, exempt
		// or non-taxed amounts and substitution amounts.
		StringBuilder sb = new StringBuilder();
		appendString(sb, getRegistro());
		// indicadorMapaResumo is passed as an int, so an unset indicator arrives as 0, while
		// numeroMapaResumo arrives as null when unset.
		appendString(sb, getIndicadorMapaResumo());
		appendString(sb, getCodigoCOP());
		appendString(sb, getNumeroMapaResumo());
		appendData(sb, getDataDocumento());
		// Every amount is passed with 2 as the last argument, as in the sibling registers.
		appendNumero(sb, getValorVendaBruta(), 2);
		appendNumero(sb, getValorCancelamentoIcms(), 2);
		appendNumero(sb, getValorDescontoIcms(), 2);
		appendNumero(sb, getValorAcrescimoIcms(), 2);
		appendNumero(sb, getValorOperacoesTributadasIss(), 2);
		appendNumero(sb, getValorVendaLiquida(), 2);
		appendNumero(sb, getValorBaseCalculoIcms(), 2);
		appendNumero(sb, getValorIcms(), 2);
		appendNumero(sb, getValorIsentoNaoTributadoIcms(), 2);
		appendNumero(sb, getValorIcmsSubstituicao(), 2);
		appendFim(sb);
		return sb.toString();
	}
}
