/*
 * Accumulates the amounts of a 1920 record and derives further values when it is serialized.
 * Callers feed each of the nine totals only through its soma method. Every total starts at
 * BigDecimal.ZERO and has no setter, so none of them can be null. getLayout writes the nine stored
 * totals plus getValorSaldoApurado, getValorRecolher and getValorSaldoCredorTransportar, which are
 * computed on every call from a signed balance, and the Registro1921 and Registro1926 maps are not
 * part of the line.
 */
package br.telnerio.commons.sped.fiscal.bloco1;

import br.telnerio.commons.sped.fiscal.RegistroSped;
import br.telnerio.commons.sped.fiscal.RegistroSpedFiscalAnotacao;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

@RegistroSpedFiscalAnotacao(registro = "1920", descricao = "")
public class Registro1920 extends RegistroSped {

	public static final long serialVersionUID = 653555370428700249L;

	private BigDecimal valorTotalTransferenciaDebitos = BigDecimal.ZERO;
	private BigDecimal valorTotalAjusteDebitos = BigDecimal.ZERO;
	private BigDecimal valorEstornoCreditos = BigDecimal.ZERO;
	private BigDecimal valorTotalTransferenciaCreditos = BigDecimal.ZERO;
	private BigDecimal valorTotalAjusteCreditos = BigDecimal.ZERO;
	private BigDecimal valorEstornoDebitos = BigDecimal.ZERO;
	private BigDecimal valorSaldoCredorAnterior = BigDecimal.ZERO;
	private BigDecimal valorTotalDeducoes = BigDecimal.ZERO;
	private BigDecimal valorDebitoEspecial = BigDecimal.ZERO;
	private Map<String, Registro1921> registros1921 = new HashMap<>();
	private Map<String, Registro1926> registros1926 = new HashMap<>();

	public BigDecimal getValorTotalTransferenciaDebitos() {
		return valorTotalTransferenciaDebitos;
	}

	public BigDecimal getValorTotalAjusteDebitos() {
		return valorTotalAjusteDebitos;
	}

	public BigDecimal getValorEstornoCreditos() {
		return valorEstornoCreditos;
	}

	public BigDecimal getValorTotalTransferenciaCreditos() {
		return valorTotalTransferenciaCreditos;
	}

	public BigDecimal getValorTotalAjusteCreditos() {
		return valorTotalAjusteCreditos;
	}

	public BigDecimal getValorEstornoDebitos() {
		return valorEstornoDebitos;
	}

	public BigDecimal getValorSaldoCredorAnterior() {
		return valorSaldoCredorAnterior;
	}

	public BigDecimal getValorTotalDeducoes() {
		return valorTotalDeducoes;
	}

	public BigDecimal getValorDebitoEspecial() {
		return valorDebitoEspecial;
	}

	public Map<String, Registro1921> getRegistros1921() {
		return registros1921;
	}

	public Map<String, Registro1926> getRegistros1926() {
		return registros1926;
	}

	/**
	 * Every soma method ignores null and otherwise adds to its running total; a negative value is
	 * added as given.
	 */
	public void somaValorTotalTransferenciaDebitos(BigDecimal valor) {
		if (valor != null) {
			this.valorTotalTransferenciaDebitos = this.valorTotalTransferenciaDebitos.add(valor);
		}
	}

	public void somaValorTotalAjusteDebitos(BigDecimal valor) {
		if (valor != null) {
			this.valorTotalAjusteDebitos = this.valorTotalAjusteDebitos.add(valor);
		}
	}

	public void somaValorEstornoCreditos(BigDecimal valor) {
		if (valor != null) {
			this.valorEstornoCreditos = this.valorEstornoCreditos.add(valor);
		}
	}

	public void somaValorTotalTransferenciaCreditos(BigDecimal valor) {
		if (valor != null) {
			this.valorTotalTransferenciaCreditos = this.valorTotalTransferenciaCreditos.add(valor);
		}
	}

	public void somaValorTotalAjusteCreditos(BigDecimal valor) {
		if (valor != null) {
			this.valorTotalAjusteCreditos = this.valorTotalAjusteCreditos.add(valor);
		}
	}

	public void somaValorEstornoDebitos(BigDecimal valor) {
		if (valor != null) {
			this.valorEstornoDebitos = this.valorEstornoDebitos.add(valor);
		}
	}

	public void somaValorSaldoCredorAnterior(BigDecimal valor) {
		if (valor != null) {
			this.valorSaldoCredorAnterior = this.valorSaldoCredorAnterior.add(valor);
		}
	}

	public void somaValorTotalDeducoes(BigDecimal valor) {
		if (valor != null) {
			this.valorTotalDeducoes = this.valorTotalDeducoes.add(valor);
		}
	}

	public void somaValorDebitoEspecial(BigDecimal valor) {
		if (valor != null) {
			this.valorDebitoEspecial = this.valorDebitoEspecial.add(valor);
		}
	}

	/**
	 * The signed balance is valorTotalTransferenciaDebitos + valorTotalAjusteDebitos +
	 * valorEstornoCreditos minus the sum of valorTotalTransferenciaCreditos,
	 * valorTotalAjusteCreditos, valorEstornoDebitos and valorSaldoCredorAnterior.
	 * valorTotalDeducoes and valorDebitoEspecial do not enter it. For example, 100 + 20 + 5 - (60
	 * + 10 + 0 + 30) = 25.
	 */
	private BigDecimal getSaldo() {
		return valorTotalTransferenciaDebitos.add(valorTotalAjusteDebitos).add(valorEstornoCreditos)
				.subtract(valorTotalTransferenciaCreditos.add(valorTotalAjusteCreditos).add(valorEstornoDebitos).add(valorSaldoCredorAnterior));
	}

	/**
	 * Returns the positive part of the balance: 25 stays 25, while -25 or 0 gives 0.
	 */
	public BigDecimal getValorSaldoApurado() {
		BigDecimal saldo = getSaldo();
		return saldo.compareTo(BigDecimal.ZERO) > 0 ? saldo : BigDecimal.ZERO;
	}

	/**
	 * Subtracts valorTotalDeducoes from the clamped balance and clamps again at zero. For example,
	 * 25 - 10 gives 15, but 25 - 40 gives 0 rather than -15.
	 */
	public BigDecimal getValorRecolher() {
		BigDecimal valor = getValorSaldoApurado().subtract(valorTotalDeducoes);
		return valor.compareTo(BigDecimal.ZERO) > 0 ? valor : BigDecimal.ZERO;
	}

	/**
	 * Returns the magnitude of a negative balance and zero otherwise, so at most one of this and
	 * getValorSaldoApurado is non-zero. A balance of -25 gives 25 here and 0 there.
	 */
	public BigDecimal getValorSaldoCredorTransportar() {
		BigDecimal saldo = getSaldo();
		return saldo.compareTo(BigDecimal.ZERO) < 0 ? saldo.negate() : BigDecimal.ZERO;
	}

	@Override
	public String getLayout() {
		StringBuilder sb = new StringBuilder();
		appendString(sb, getRegistro());
		appendNumero(sb, getValorTotalTransferenciaDebitos(), 2);
		appendNumero(sb, getValorTotalAjusteDebitos(), 2);
		appendNumero(sb, getValorEstornoCreditos(), 2);
		appendNumero(sb, getValorTotalTransferenciaCreditos(), 2);
		appendNumero(sb, getValorTotalAjusteCreditos(), 2);
		appendNumero(sb, getValorEstornoDebitos(), 2);
		appendNumero(sb, getValorSaldoCredorAnterior(), 2);
		// The three derived columns are recomputed from the current totals, so calling soma
		// methods after getLayout changes the next output.
		appendNumero(sb, getValorSaldoApurado(), 2);
		appendNumero(sb, getValorTotalDeducoes(), 2);
		appendNumero(sb, getValorRecolher(), 2);
		appendNumero(sb, getValorSaldoCredorTransportar(), 2);
		appendNumero(sb, getValorDebitoEspecial(), 2);
		appendFim(sb);
		return sb.toString();
	}
}
