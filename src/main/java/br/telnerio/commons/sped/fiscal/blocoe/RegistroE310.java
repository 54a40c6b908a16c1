/*
 * Accumulates debit, credit and prior-credit totals, either through the soma methods or the
 * setters. It derives the amount to pay and the credit to carry forward from one net balance, then
 * renders everything as one line. getSaldoApuracao feeds both derived values: a positive balance
 * is to be paid and a negative one is carried forward. An explicit setter value overrides either.
 * Derived values are computed on each call, so all soma calls should finish before getLayout.
 */
package br.telnerio.commons.sped.fiscal.blocoe;

import br.telnerio.commons.sped.fiscal.RegistroSped;
import br.telnerio.commons.sped.fiscal.RegistroSpedFiscalAnotacao;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

@RegistroSpedFiscalAnotacao(registro = "E310", descricao = "")
public class RegistroE310 extends RegistroSped {

	public static final long serialVersionUID = 3081416655650964113L;

	private BigDecimal valorSaldoCredorPeriodoAnterior;
	/**
	 * Created eagerly and exposed only through the getter, so callers add to this live list and it
	 * is never null. getLayout does not write its entries, nor those of pagamentos.
	 */
	private List<RegistroE311> ajustes = new ArrayList<>();
	private BigDecimal valorAjustesDebitos;
	private BigDecimal valorAjustesCreditos;
	private List<RegistroE316> pagamentos = new ArrayList<>();
	private BigDecimal valorDebitos;
	private BigDecimal valorCreditos;
	private BigDecimal valorSaldoTransportar;
	private BigDecimal valorRecolher;
	private BigDecimal valorFundoCombatePobrezaDebitos;
	private BigDecimal valorFundoCombatePobrezaCreditos;

	public BigDecimal getValorSaldoCredorPeriodoAnterior() {
		return valorSaldoCredorPeriodoAnterior;
	}

	public void setValorSaldoCredorPeriodoAnterior(BigDecimal valorSaldoCredorPeriodoAnterior) {
		this.valorSaldoCredorPeriodoAnterior = valorSaldoCredorPeriodoAnterior;
	}

	public List<RegistroE311> getAjustes() {
		return ajustes;
	}

	public BigDecimal getValorAjustesDebitos() {
		return valorAjustesDebitos;
	}

	public void setValorAjustesDebitos(BigDecimal valorAjustesDebitos) {
		this.valorAjustesDebitos = valorAjustesDebitos;
	}

	public BigDecimal getValorAjustesCreditos() {
		return valorAjustesCreditos;
	}

	public void setValorAjustesCreditos(BigDecimal valorAjustesCreditos) {
		this.valorAjustesCreditos = valorAjustesCreditos;
	}

	public List<RegistroE316> getPagamentos() {
		return pagamentos;
	}

	public BigDecimal getValorDebitos() {
		return valorDebitos;
	}

	public void setValorDebitos(BigDecimal valorDebitos) {
		this.valorDebitos = valorDebitos;
	}

	public BigDecimal getValorCreditos() {
		return valorCreditos;
	}

	public void setValorCreditos(BigDecimal valorCreditos) {
		this.valorCreditos = valorCreditos;
	}

	/**
	 * A value set through setValorSaldoTransportar wins even if the totals change later. Otherwise
	 * a negative balance is flipped positive. Example: debits 130 against credits plus prior
	 * credit 145 gives a balance of -15, so this returns 15.
	 */
	public BigDecimal getValorSaldoTransportar() {
		if (valorSaldoTransportar != null) {
			return valorSaldoTransportar;
		}
		// Saldo credor (creditos maiores que os debitos) passa para o periodo seguinte
		BigDecimal saldo = getSaldoApuracao();
		return saldo.signum() < 0 ? saldo.negate() : BigDecimal.ZERO;
	}

	/** Debitos do DIFAL e do FCP menos os creditos e o saldo credor anterior. */
	private BigDecimal getSaldoApuracao() {
		// Each operand passes through valor, so an unset total counts as zero. Example: debits
		// 100, debit adjustments 20 and FCP debits 10 make 130. A prior credit of 50, credits of
		// 90 and credit adjustments of 5 make 145. The result is -15.
		return valor(valorDebitos).add(valor(valorAjustesDebitos)).add(valor(valorFundoCombatePobrezaDebitos))
				.subtract(valor(valorSaldoCredorPeriodoAnterior).add(valor(valorCreditos)).add(valor(valorAjustesCreditos)).add(valor(valorFundoCombatePobrezaCreditos)));
	}

	private static BigDecimal valor(BigDecimal valor) {
		return valor == null ? BigDecimal.ZERO : valor;
	}

	public void setValorSaldoTransportar(BigDecimal valorSaldoTransportar) {
		this.valorSaldoTransportar = valorSaldoTransportar;
	}

	/**
	 * Mirrors getValorSaldoTransportar with the opposite sign test. Example: debits 200 against
	 * credits 150 gives 50 here and zero carried forward. An exact zero balance gives zero in
	 * both.
	 */
	public BigDecimal getValorRecolher() {
		if (valorRecolher != null) {
			return valorRecolher;
		}
		// Saldo devedor do periodo (sem deducoes)
		BigDecimal saldo = getSaldoApuracao();
		return saldo.signum() > 0 ? saldo : BigDecimal.ZERO;
	}

	public void setValorRecolher(BigDecimal valorRecolher) {
		this.valorRecolher = valorRecolher;
	}

	/**
	 * A null argument is ignored. The first non-null value is stored as is, and later ones are
	 * added to it. Example: 10, then null, then 5 leaves 15. The other soma methods follow the
	 * same rule for their own field.
	 */
	public void somaValorSaldoCredorPeriodoAnterior(BigDecimal valor) {
		if (valor != null) {
			this.valorSaldoCredorPeriodoAnterior = this.valorSaldoCredorPeriodoAnterior == null ? valor : this.valorSaldoCredorPeriodoAnterior.add(valor);
		}
	}

	public void somaValorAjustesDebitos(BigDecimal valor) {
		if (valor != null) {
			this.valorAjustesDebitos = this.valorAjustesDebitos == null ? valor : this.valorAjustesDebitos.add(valor);
		}
	}

	public void somaValorAjustesCreditos(BigDecimal valor) {
		if (valor != null) {
			this.valorAjustesCreditos = this.valorAjustesCreditos == null ? valor : this.valorAjustesCreditos.add(valor);
		}
	}

	public void somaValorDebitos(BigDecimal valor) {
		if (valor != null) {
			this.valorDebitos = this.valorDebitos == null ? valor : this.valorDebitos.add(valor);
		}
	}

	public void somaValorCreditos(BigDecimal valor) {
		if (valor != null) {
			this.valorCreditos = this.valorCreditos == null ? valor : this.valorCreditos.add(valor);
		}
	}

	public void somaValorFundoCombatePobrezaDebitos(BigDecimal valor) {
		if (valor != null) {
			this.valorFundoCombatePobrezaDebitos = this.valorFundoCombatePobrezaDebitos == null ? valor : this.valorFundoCombatePobrezaDebitos.add(valor);
		}
	}

	public void somaValorFundoCombatePobrezaCreditos(BigDecimal valor) {
		if (valor != null) {
			this.valorFundoCombatePobrezaCreditos = this.valorFundoCombatePobrezaCreditos == null ? valor : this.valorFundoCombatePobrezaCreditos.add(valor);
		}
	}

	@Override
	public String getLayout() {
		// signum is used instead of equals, so 0.00 and 0 both count as no movement, and so does
		// null. With all seven inputs null or zero, the indicator written is 0.
		boolean comMovimento = false;
		for (BigDecimal valor : new BigDecimal[] { valorSaldoCredorPeriodoAnterior, valorDebitos, valorAjustesDebitos, valorFundoCombatePobrezaDebitos,
				valorCreditos, valorFundoCombatePobrezaCreditos, valorAjustesCreditos }) {
			comMovimento |= valor != null && valor.signum() != 0;
		}
		StringBuilder sb = new StringBuilder();
		appendString(sb, getRegistro());
		appendString(sb, comMovimento ? 1 : 0);
		appendNumero(sb, getValorSaldoCredorPeriodoAnterior(), 2);
		appendNumero(sb, getValorDebitos(), 2);
		appendNumero(sb, getValorAjustesDebitos(), 2);
		appendNumero(sb, getValorFundoCombatePobrezaDebitos(), 2);
		appendNumero(sb, getValorCreditos(), 2);
		appendNumero(sb, getValorFundoCombatePobrezaCreditos(), 2);
		appendNumero(sb, getValorAjustesCreditos(), 2);
		// VL_SLD_DEV_ANT_DIFAL: debit balance before deductions
		appendNumero(sb, getSaldoApuracao().signum() > 0 ? getSaldoApuracao() : BigDecimal.ZERO, 2);
		// A constant zero goes here and at the last numeric position. No field feeds either one.
		appendNumero(sb, BigDecimal.ZERO, 2);
		// These two go through the getters, so a value set through setValorRecolher or
		// setValorSaldoTransportar is what gets written. The balance written two positions back is
		// always recomputed from the raw totals.
		appendNumero(sb, getValorRecolher(), 2);
		appendNumero(sb, getValorSaldoTransportar(), 2);
		appendNumero(sb, BigDecimal.ZERO, 2);
		appendFim(sb);
		return sb.toString();
	}

	public BigDecimal getValorFundoCombatePobrezaDebitos() {
		return valorFundoCombatePobrezaDebitos;
	}

	public void setValorFundoCombatePobrezaDebitos(BigDecimal valorFundoCombatePobrezaDebitos) {
		this.valorFundoCombatePobrezaDebitos = valorFundoCombatePobrezaDebitos;
	}

	public BigDecimal getValorFundoCombatePobrezaCreditos() {
		return valorFundoCombatePobrezaCreditos;
	}

	public void setValorFundoCombatePobrezaCreditos(BigDecimal valorFundoCombatePobrezaCreditos) {
		this.valorFundoCombatePobrezaCreditos = valorFundoCombatePobrezaCreditos;
	}
}
