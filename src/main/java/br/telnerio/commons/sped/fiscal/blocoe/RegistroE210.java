/*
 * Accumulates the figures of one settlement and derives its balances, like RegistroE110 but with
 * its own sets of credits and debits. Amounts have no setters: they start at zero and grow only
 * through the soma methods, which skip nulls. getSaldo nets them on every call, and
 * getValorSaldoDevedor, getValorRecolher, getValorSaldoCredorTransportar and isMovimento all read
 * it, so getLayout always mirrors the current totals.
 */
package br.telnerio.commons.sped.fiscal.blocoe;

import br.telnerio.commons.sped.fiscal.RegistroSped;
import br.telnerio.commons.sped.fiscal.RegistroSpedFiscalAnotacao;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

@RegistroSpedFiscalAnotacao(registro = "E210", descricao = "")
public class RegistroE210 extends RegistroSped {

	public static final long serialVersionUID = 9062563224904275775L;

	/**
	 * Starting at zero and exposing only additive methods keeps every amount non-null, which
	 * getSaldo relies on.
	 */
	private BigDecimal valorSaldoCredorAnterior = BigDecimal.ZERO;
	private BigDecimal valorDevolucao = BigDecimal.ZERO;
	private BigDecimal valorRessarcimento = BigDecimal.ZERO;
	private BigDecimal valorOutrosCreditos = BigDecimal.ZERO;
	private BigDecimal valorAjusteCreditos = BigDecimal.ZERO;
	private BigDecimal valorRetencao = BigDecimal.ZERO;
	private BigDecimal valorOutrosDebitos = BigDecimal.ZERO;
	private BigDecimal valorAjusteDebitos = BigDecimal.ZERO;
	private BigDecimal valorDeducoes = BigDecimal.ZERO;
	private BigDecimal valorDebitoEspecial = BigDecimal.ZERO;
	/**
	 * Both lists start empty, have no setters and are not written by getLayout; callers fill them
	 * through the getters.
	 */
	private List<RegistroE220> ajustes = new ArrayList<>();
	private List<RegistroE250> obrigacoes = new ArrayList<>();

	public BigDecimal getValorSaldoCredorAnterior() {
		return valorSaldoCredorAnterior;
	}

	public BigDecimal getValorDevolucao() {
		return valorDevolucao;
	}

	public BigDecimal getValorRessarcimento() {
		return valorRessarcimento;
	}

	public BigDecimal getValorOutrosCreditos() {
		return valorOutrosCreditos;
	}

	public BigDecimal getValorAjusteCreditos() {
		return valorAjusteCreditos;
	}

	public BigDecimal getValorRetencao() {
		return valorRetencao;
	}

	public BigDecimal getValorOutrosDebitos() {
		return valorOutrosDebitos;
	}

	public BigDecimal getValorAjusteDebitos() {
		return valorAjusteDebitos;
	}

	public BigDecimal getValorDeducoes() {
		return valorDeducoes;
	}

	public BigDecimal getValorDebitoEspecial() {
		return valorDebitoEspecial;
	}

	public List<RegistroE220> getAjustes() {
		return ajustes;
	}

	public List<RegistroE250> getObrigacoes() {
		return obrigacoes;
	}

	/**
	 * Each soma method adds its argument and ignores null, so amounts can be fed in any order and
	 * repeated calls accumulate.
	 */
	public void somaValorSaldoCredorAnterior(BigDecimal valor) {
		if (valor != null) {
			this.valorSaldoCredorAnterior = this.valorSaldoCredorAnterior.add(valor);
		}
	}

	public void somaValorDevolucao(BigDecimal valor) {
		if (valor != null) {
			this.valorDevolucao = this.valorDevolucao.add(valor);
		}
	}

	public void somaValorRessarcimento(BigDecimal valor) {
		if (valor != null) {
			this.valorRessarcimento = this.valorRessarcimento.add(valor);
		}
	}

	public void somaValorOutrosCreditos(BigDecimal valor) {
		if (valor != null) {
			this.valorOutrosCreditos = this.valorOutrosCreditos.add(valor);
		}
	}

	public void somaValorAjusteCreditos(BigDecimal valor) {
		if (valor != null) {
			this.valorAjusteCreditos = this.valorAjusteCreditos.add(valor);
		}
	}

	public void somaValorRetencao(BigDecimal valor) {
		if (valor != null) {
			this.valorRetencao = this.valorRetencao.add(valor);
		}
	}

	public void somaValorOutrosDebitos(BigDecimal valor) {
		if (valor != null) {
			this.valorOutrosDebitos = this.valorOutrosDebitos.add(valor);
		}
	}

	public void somaValorAjusteDebitos(BigDecimal valor) {
		if (valor != null) {
			this.valorAjusteDebitos = this.valorAjusteDebitos.add(valor);
		}
	}

	public void somaValorDeducoes(BigDecimal valor) {
		if (valor != null) {
			this.valorDeducoes = this.valorDeducoes.add(valor);
		}
	}

	public void somaValorDebitoEspecial(BigDecimal valor) {
		if (valor != null) {
			this.valorDebitoEspecial = this.valorDebitoEspecial.add(valor);
		}
	}

	/**
	 * Debits (valorRetencao, valorOutrosDebitos, valorAjusteDebitos) minus credits
	 * (valorSaldoCredorAnterior, valorDevolucao, valorRessarcimento, valorOutrosCreditos,
	 * valorAjusteCreditos); deductions and the special debit stay out. Example: valorRetencao
	 * 800.00 against valorDevolucao 100.00 gives 700.00.
	 */
	private BigDecimal getSaldo() {
		return valorRetencao.add(valorOutrosDebitos).add(valorAjusteDebitos)
				.subtract(valorSaldoCredorAnterior.add(valorDevolucao).add(valorRessarcimento).add(valorOutrosCreditos).add(valorAjusteCreditos));
	}

	public BigDecimal getValorSaldoDevedor() {
		BigDecimal saldo = getSaldo();
		return saldo.compareTo(BigDecimal.ZERO) > 0 ? saldo : BigDecimal.ZERO;
	}

	/**
	 * Deductions apply only to a positive balance and the result is floored at zero: 700.00 less
	 * deductions of 250.00 gives 450.00.
	 */
	public BigDecimal getValorRecolher() {
		BigDecimal valor = getValorSaldoDevedor().subtract(valorDeducoes);
		return valor.compareTo(BigDecimal.ZERO) > 0 ? valor : BigDecimal.ZERO;
	}

	/**
	 * A balance of -50.00, as from a previous credit of 50.00 alone, is carried as 50.00; a
	 * positive balance carries 0.
	 */
	public BigDecimal getValorSaldoCredorTransportar() {
		BigDecimal saldo = getSaldo();
		return saldo.compareTo(BigDecimal.ZERO) < 0 ? saldo.negate() : BigDecimal.ZERO;
	}

	/**
	 * True when anything would show on the line: a non-zero balance, a carried credit, deductions
	 * or a special debit. With every amount zero it is false and getLayout writes 0; a lone
	 * valorSaldoCredorAnterior of 50.00 makes it true.
	 */
	public boolean isMovimento() {
		return getSaldo().signum() != 0 || valorSaldoCredorAnterior.signum() != 0 || valorDeducoes.signum() != 0 || valorDebitoEspecial.signum() != 0;
	}

	@Override
	public String getLayout() {
		StringBuilder sb = new StringBuilder();
		appendString(sb, getRegistro());
		// Indicator written as 1 or 0 from isMovimento, ahead of all amounts.
		appendString(sb, isMovimento() ? 1 : 0);
		appendNumero(sb, getValorSaldoCredorAnterior(), 2);
		appendNumero(sb, getValorDevolucao(), 2);
		appendNumero(sb, getValorRessarcimento(), 2);
		appendNumero(sb, getValorOutrosCreditos(), 2);
		appendNumero(sb, getValorAjusteCreditos(), 2);
		appendNumero(sb, getValorRetencao(), 2);
		appendNumero(sb, getValorOutrosDebitos(), 2);
		appendNumero(sb, getValorAjusteDebitos(), 2);
		appendNumero(sb, getValorSaldoDevedor(), 2);
		appendNumero(sb, getValorDeducoes(), 2);
		appendNumero(sb, getValorRecolher(), 2);
		appendNumero(sb, getValorSaldoCredorTransportar(), 2);
		appendNumero(sb, getValorDebitoEspecial(), 2);
		appendFim(sb);
		return sb.toString();
	}
}
