/*
 * Accumulates the revenue that block P taxes for one revenue code and period, and writes it as a
 * P100 line with a computed contribution. Callers feed revenue through the two soma methods, set
 * the dates, code, rate and account, and add RegistroP110 details to the live list. getLayout
 * reads the current sums, so it must run after all revenue has been added. The contribution is
 * never stored: getValor recomputes it from the revenue and the rate on each call.
 */
package br.telnerio.commons.sped.contribuicoes.blocop;

import br.telnerio.commons.sped.contribuicoes.interfaces.RegistroBlocoPPisCofins;
import br.telnerio.commons.sped.fiscal.RegistroSped;
import br.telnerio.commons.sped.fiscal.RegistroSpedFiscalAnotacao;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

@RegistroSpedFiscalAnotacao(registro = "P100", descricao = "")
public class RegistroP100 extends RegistroSped implements RegistroBlocoPPisCofins {

	public static final long serialVersionUID = 352750166093010769L;

	/**
	 * The getter returns this same list and there is no setter, so details are appended in place
	 * and keep insertion order.
	 */
	private List<RegistroP110> registrosP110 = new ArrayList<>();
	private BigDecimal valorReceitaReferenteCodigo;
	private boolean servico;
	private BigDecimal receitaBrutaTotalPeriodo;
	private LocalDate dataInicial;
	private LocalDate dataFinal;
	private String codigoReceita;
	private BigDecimal aliquota;
	private String conta;

	/**
	 * @param servico true when the revenue comes from services (block A), false for goods.
	 */
	public RegistroP100(boolean servico) {
		this.servico = servico;
	}

	public List<RegistroP110> getRegistrosP110() {
		return registrosP110;
	}

	public BigDecimal getValorReceitaReferenteCodigo() {
		return valorReceitaReferenteCodigo;
	}

	public void setValorReceitaReferenteCodigo(BigDecimal valorReceitaReferenteCodigo) {
		this.valorReceitaReferenteCodigo = valorReceitaReferenteCodigo;
	}

	public boolean isServico() {
		return servico;
	}

	public void setServico(boolean servico) {
		this.servico = servico;
	}

	/** Contribution due: the activity revenue times the rate (a percentage). */
	public BigDecimal getValor() {
		// If either input is missing the result is zero rather than an exception, so a line with
		// no rate still gets zero as its contribution.
		if (valorReceitaReferenteCodigo == null || aliquota == null) {
			return BigDecimal.ZERO;
		}
		// Divides by 100 to two places with HALF_EVEN rounding. For example, 100.25 at rate 1
		// gives 1.0025, which rounds to 1.00, and 1000.00 at rate 1.65 gives 16.50.
		return valorReceitaReferenteCodigo.multiply(aliquota).divide(new BigDecimal(100), 2, RoundingMode.HALF_EVEN);
	}

	public BigDecimal getReceitaBrutaTotalPeriodo() {
		return receitaBrutaTotalPeriodo;
	}

	public void setReceitaBrutaTotalPeriodo(BigDecimal receitaBrutaTotalPeriodo) {
		this.receitaBrutaTotalPeriodo = receitaBrutaTotalPeriodo;
	}

	public LocalDate getDataInicial() {
		return dataInicial;
	}

	public void setDataInicial(LocalDate dataInicial) {
		this.dataInicial = dataInicial;
	}

	public LocalDate getDataFinal() {
		return dataFinal;
	}

	public void setDataFinal(LocalDate dataFinal) {
		this.dataFinal = dataFinal;
	}

	public String getCodigoReceita() {
		return codigoReceita;
	}

	public void setCodigoReceita(String codigoReceita) {
		this.codigoReceita = codigoReceita;
	}

	public BigDecimal getAliquota() {
		return aliquota;
	}

	public void setAliquota(BigDecimal aliquota) {
		this.aliquota = aliquota;
	}

	public String getConta() {
		return conta;
	}

	public void setConta(String conta) {
		this.conta = conta;
	}

	public void somaValorReceitaReferenteCodigo(BigDecimal valor) {
		if (valor != null) {
			this.valorReceitaReferenteCodigo = this.valorReceitaReferenteCodigo == null ? valor : this.valorReceitaReferenteCodigo.add(valor);
		}
	}

	public void somaReceitaBrutaTotalPeriodo(BigDecimal valor) {
		if (valor != null) {
			this.receitaBrutaTotalPeriodo = this.receitaBrutaTotalPeriodo == null ? valor : this.receitaBrutaTotalPeriodo.add(valor);
		}
	}

	@Override
	public String getLayout() {
		StringBuilder sb = new StringBuilder();
		appendString(sb, getRegistro());
		appendData(sb, getDataInicial());
		appendData(sb, getDataFinal());
		appendNumero(sb, getReceitaBrutaTotalPeriodo(), 2);
		appendString(sb, getCodigoReceita());
		// The revenue for the code is written, then a fixed zero, then the same revenue again. The
		// column after the zero therefore always equals the one before it and matches the base
		// that getValor uses.
		appendNumero(sb, getValorReceitaReferenteCodigo(), 2);
		appendNumero(sb, BigDecimal.ZERO, 2);
		appendNumero(sb, getValorReceitaReferenteCodigo(), 2);
		appendNumero(sb, getAliquota(), 4);
		appendNumero(sb, getValor(), 2);
		appendString(sb, getConta());
		appendString(sb, "");
		appendFim(sb);
		return sb.toString();
	}
}
