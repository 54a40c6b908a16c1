/*
 * Holds one E060 line, a per-day cash-register summary identified by model, register number and
 * serial, with counters, grand totals and sale amounts, and renders it with getLayout. Every value
 * is set directly through setters; unlike the other registers here, this class has no accumulation
 * methods. getLayout writes the register code and then twenty-two fields in a fixed order, passing
 * dates to appendData and amounts to appendNumero with 2 as the last argument. The valoresParciais
 * map is reached through its getter so callers can fill it with RegistroE065 entries; getLayout
 * does not read it.
 */
package br.telnerio.commons.sped.sef.blocoe;

import br.telnerio.commons.sped.sef.RegistroSef;
import br.telnerio.commons.sped.sef.RegistroSefAnotacao;
import br.telnerio.commons.sped.sef.interfaces.RegistroSefBlocoE;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.LinkedHashMap;
import java.util.Map;

@RegistroSefAnotacao(registro = "E060", descricao = "")
public class RegistroE060 extends RegistroSef implements RegistroSefBlocoE {

	public static final long serialVersionUID = 3107435927719443559L;

	private String codigoModelo;
	private String codigoObservacao;
	/**
	 * These two are boxed, so they can be null when unset, while cro and crz are primitives that
	 * default to 0.
	 */
	private Integer cooFinal;
	private Integer cooInicial;
	private int cro;
	private int crz;
	private LocalDate data;
	private BigDecimal gtFinal;
	private BigDecimal gtInicial;
	private String numeroCaixa;
	private String numeroSerie;
	private BigDecimal valorAcrescimos;
	private BigDecimal valorBrutoVenda;
	private BigDecimal valorCancelado;
	private BigDecimal valorDescontos;
	private BigDecimal valorIcmsIsentas;
	private BigDecimal valorIcmsNaoTributada;
	private BigDecimal valorIcmsSubstituicaoTributariaIcms;
	// valores parciais (registros E065) por CFOP e alíquota
	private Map<String, RegistroE065> valoresParciais = new LinkedHashMap<>();
	private BigDecimal baseCalculoIcms;
	private BigDecimal valorIcms;
	private BigDecimal valorOperacoesTributadasISS;
	/**
	 * vendaLiquida is stored as set. It is not computed here from valorBrutoVenda, valorCancelado,
	 * valorDescontos or valorAcrescimos.
	 */
	private BigDecimal vendaLiquida;

	public String getCodigoModelo() {
		return codigoModelo;
	}

	public void setCodigoModelo(String codigoModelo) {
		this.codigoModelo = codigoModelo;
	}

	public String getCodigoObservacao() {
		return codigoObservacao;
	}

	public void setCodigoObservacao(String codigoObservacao) {
		this.codigoObservacao = codigoObservacao;
	}

	public Integer getCooFinal() {
		return cooFinal;
	}

	public void setCooFinal(Integer cooFinal) {
		this.cooFinal = cooFinal;
	}

	public Integer getCooInicial() {
		return cooInicial;
	}

	public void setCooInicial(Integer cooInicial) {
		this.cooInicial = cooInicial;
	}

	public int getCro() {
		return cro;
	}

	public void setCro(int cro) {
		this.cro = cro;
	}

	public int getCrz() {
		return crz;
	}

	public void setCrz(int crz) {
		this.crz = crz;
	}

	public LocalDate getData() {
		return data;
	}

	public void setData(LocalDate data) {
		this.data = data;
	}

	public BigDecimal getGtFinal() {
		return gtFinal;
	}

	public void setGtFinal(BigDecimal gtFinal) {
		this.gtFinal = gtFinal;
	}

	public BigDecimal getGtInicial() {
		return gtInicial;
	}

	public void setGtInicial(BigDecimal gtInicial) {
		this.gtInicial = gtInicial;
	}

	public String getNumeroCaixa() {
		return numeroCaixa;
	}

	public void setNumeroCaixa(String numeroCaixa) {
		this.numeroCaixa = numeroCaixa;
	}

	public String getNumeroSerie() {
		return numeroSerie;
	}

	public void setNumeroSerie(String numeroSerie) {
		this.numeroSerie = numeroSerie;
	}

	public BigDecimal getValorAcrescimos() {
		return valorAcrescimos;
	}

	public void setValorAcrescimos(BigDecimal valorAcrescimos) {
		this.valorAcrescimos = valorAcrescimos;
	}

	public BigDecimal getValorBrutoVenda() {
		return valorBrutoVenda;
	}

	public void setValorBrutoVenda(BigDecimal valorBrutoVenda) {
		this.valorBrutoVenda = valorBrutoVenda;
	}

	public BigDecimal getValorCancelado() {
		return valorCancelado;
	}

	public void setValorCancelado(BigDecimal valorCancelado) {
		this.valorCancelado = valorCancelado;
	}

	public BigDecimal getValorDescontos() {
		return valorDescontos;
	}

	public void setValorDescontos(BigDecimal valorDescontos) {
		this.valorDescontos = valorDescontos;
	}

	public BigDecimal getValorIcmsIsentas() {
		return valorIcmsIsentas;
	}

	public void setValorIcmsIsentas(BigDecimal valorIcmsIsentas) {
		this.valorIcmsIsentas = valorIcmsIsentas;
	}

	public BigDecimal getValorIcmsNaoTributada() {
		return valorIcmsNaoTributada;
	}

	public void setValorIcmsNaoTributada(BigDecimal valorIcmsNaoTributada) {
		this.valorIcmsNaoTributada = valorIcmsNaoTributada;
	}

	public BigDecimal getValorIcmsSubstituicaoTributariaIcms() {
		return valorIcmsSubstituicaoTributariaIcms;
	}

	public void setValorIcmsSubstituicaoTributariaIcms(BigDecimal valorIcmsSubstituicaoTributariaIcms) {
		this.valorIcmsSubstituicaoTributariaIcms = valorIcmsSubstituicaoTributariaIcms;
	}

	/**
	 * Returns the live map, not a copy, so callers add E065 entries through it. As a LinkedHashMap
	 * it keeps entries in the order their keys were first inserted, and putting an existing key
	 * replaces that key's entry.
	 */
	public Map<String, RegistroE065> getValoresParciais() {
		return valoresParciais;
	}

	/**
	 * Replaces the map reference outright, so afterwards this instance shares the caller's map and
	 * its ordering.
	 */
	public void setValoresParciais(Map<String, RegistroE065> valoresParciais) {
		this.valoresParciais = valoresParciais;
	}

	public BigDecimal getBaseCalculoIcms() {
		return baseCalculoIcms;
	}

	public void setBaseCalculoIcms(BigDecimal baseCalculoIcms) {
		this.baseCalculoIcms = baseCalculoIcms;
	}

	public BigDecimal getValorIcms() {
		return valorIcms;
	}

	public void setValorIcms(BigDecimal valorIcms) {
		this.valorIcms = valorIcms;
	}

	public BigDecimal getValorOperacoesTributadasISS() {
		return valorOperacoesTributadasISS;
	}

	public void setValorOperacoesTributadasISS(BigDecimal valorOperacoesTributadasISS) {
		this.valorOperacoesTributadasISS = valorOperacoesTributadasISS;
	}

	public BigDecimal getVendaLiquida() {
		return vendaLiquida;
	}

	public void setVendaLiquida(BigDecimal vendaLiquida) {
		this.vendaLiquida = vendaLiquida;
	}

	@Override
	public String getLayout() {
		// The emitted order is not declaration order: ISS-taxed operations and the net sale come
		// before the ICMS base, and the observation code closes the line. Columns are positional,
		// so reordering these calls shifts every later field.
		StringBuilder sb = new StringBuilder();
		appendString(sb, getRegistro());
		appendString(sb, getCodigoModelo());
		appendString(sb, getNumeroCaixa());
		appendString(sb, getNumeroSerie());
		// cro and crz are passed as primitive ints, so an unset counter reaches appendString as 0.
		// cooInicial and cooFinal reach it as null when unset.
		appendString(sb, getCro());
		appendString(sb, getCrz());
		appendString(sb, getCooInicial());
		appendString(sb, getCooFinal());
		appendData(sb, getData());
		// No value is derived in this method: the grand totals and every amount are written
		// exactly as a caller set them.
		appendNumero(sb, getGtInicial(), 2);
		appendNumero(sb, getGtFinal(), 2);
		appendNumero(sb, getValorBrutoVenda(), 2);
		appendNumero(sb, getValorCancelado(), 2);
		appendNumero(sb, getValorDescontos(), 2);
		appendNumero(sb, getValorAcrescimos(), 2);
		appendNumero(sb, getValorOperacoesTributadasISS(), 2);
		appendNumero(sb, getVendaLiquida(), 2);
		appendNumero(sb, getBaseCalculoIcms(), 2);
		appendNumero(sb, getValorIcms(), 2);
		appendNumero(sb, getValorIcmsIsentas(), 2);
		appendNumero(sb, getValorIcmsNaoTributada(), 2);
		appendNumero(sb, getValorIcmsSubstituicaoTributariaIcms(), 2);
		appendString(sb, getCodigoObservacao());
		appendFim(sb);
		return sb.toString();
	}
}
