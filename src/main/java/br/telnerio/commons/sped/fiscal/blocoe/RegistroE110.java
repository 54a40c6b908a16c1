/*
 * Accumulates the figures of one ICMS settlement and derives its balances. Callers feed amounts
 * through the soma methods and through atualizaValoresE111, which both stores a copy of each
 * adjustment and routes its value into one total by the fourth character of its code. getSaldo
 * nets debits against credits, and getValorSaldoApurado, getValorICMSRecolher and
 * getValorSaldoCredorTransportar read it on every call, so getLayout always reflects the totals at
 * the moment it runs.
 */
package br.telnerio.commons.sped.fiscal.blocoe;

import br.telnerio.commons.sped.fiscal.RegistroSped;
import br.telnerio.commons.sped.fiscal.RegistroSpedFiscalAnotacao;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RegistroSpedFiscalAnotacao(registro = "E110", descricao = "")
public class RegistroE110 extends RegistroSped {

	public static final long serialVersionUID = -6303097172863667148L;

	/**
	 * Amount fields begin at BigDecimal.ZERO; the soma methods skip null inputs, while the plain
	 * setters replace the value outright.
	 */
	private BigDecimal valorSaldoCredorAnterior = BigDecimal.ZERO;
	private BigDecimal valorAjusteCreditos = BigDecimal.ZERO;
	private BigDecimal valorTotalDeducoes = BigDecimal.ZERO;
	private BigDecimal valorAjusteDebitos = BigDecimal.ZERO;
	private BigDecimal valorTotalAjusteDebitos = BigDecimal.ZERO;
	private BigDecimal valorEstornoCreditos = BigDecimal.ZERO;
	private BigDecimal valorTotalAjusteCreditos = BigDecimal.ZERO;
	private BigDecimal valorEstornoDebitos = BigDecimal.ZERO;
	/**
	 * Copies of adjustments taken by atualizaValoresE111; getLayout does not write them.
	 */
	private List<RegistroE111> ajustes = new ArrayList<>();
	private BigDecimal valorTotalDebitos = BigDecimal.ZERO;
	private BigDecimal valorTotalCreditos = BigDecimal.ZERO;
	private BigDecimal valorDebitoExtraApuracao = BigDecimal.ZERO;
	/**
	 * Neither this list nor the map below is read by any method here; callers fill them through
	 * their getters.
	 */
	private List<RegistroE115> informacoesAdicionais = new ArrayList<>();
	private Map<String, RegistroE115> informacoesAdicionaisBeneficiosRS = new HashMap<>();

	public BigDecimal getValorSaldoCredorAnterior() {
		return valorSaldoCredorAnterior;
	}

	public void setValorSaldoCredorAnterior(BigDecimal valorSaldoCredorAnterior) {
		this.valorSaldoCredorAnterior = valorSaldoCredorAnterior;
	}

	public BigDecimal getValorAjusteCreditos() {
		return valorAjusteCreditos;
	}

	public void setValorAjusteCreditos(BigDecimal valorAjusteCreditos) {
		this.valorAjusteCreditos = valorAjusteCreditos;
	}

	public BigDecimal getValorTotalDeducoes() {
		return valorTotalDeducoes;
	}

	public void setValorTotalDeducoes(BigDecimal valorTotalDeducoes) {
		this.valorTotalDeducoes = valorTotalDeducoes;
	}

	public BigDecimal getValorAjusteDebitos() {
		return valorAjusteDebitos;
	}

	public void setValorAjusteDebitos(BigDecimal valorAjusteDebitos) {
		this.valorAjusteDebitos = valorAjusteDebitos;
	}

	public BigDecimal getValorTotalAjusteDebitos() {
		return valorTotalAjusteDebitos;
	}

	public void setValorTotalAjusteDebitos(BigDecimal valorTotalAjusteDebitos) {
		this.valorTotalAjusteDebitos = valorTotalAjusteDebitos;
	}

	public BigDecimal getValorEstornoCreditos() {
		return valorEstornoCreditos;
	}

	public void setValorEstornoCreditos(BigDecimal valorEstornoCreditos) {
		this.valorEstornoCreditos = valorEstornoCreditos;
	}

	public BigDecimal getValorTotalAjusteCreditos() {
		return valorTotalAjusteCreditos;
	}

	public void setValorTotalAjusteCreditos(BigDecimal valorTotalAjusteCreditos) {
		this.valorTotalAjusteCreditos = valorTotalAjusteCreditos;
	}

	public BigDecimal getValorEstornoDebitos() {
		return valorEstornoDebitos;
	}

	public void setValorEstornoDebitos(BigDecimal valorEstornoDebitos) {
		this.valorEstornoDebitos = valorEstornoDebitos;
	}

	public List<RegistroE111> getAjustes() {
		return ajustes;
	}

	public BigDecimal getValorTotalDebitos() {
		return valorTotalDebitos;
	}

	public void setValorTotalDebitos(BigDecimal valorTotalDebitos) {
		this.valorTotalDebitos = valorTotalDebitos;
	}

	public BigDecimal getValorTotalCreditos() {
		return valorTotalCreditos;
	}

	public void setValorTotalCreditos(BigDecimal valorTotalCreditos) {
		this.valorTotalCreditos = valorTotalCreditos;
	}

	public BigDecimal getValorDebitoExtraApuracao() {
		return valorDebitoExtraApuracao;
	}

	public void setValorDebitoExtraApuracao(BigDecimal valorDebitoExtraApuracao) {
		this.valorDebitoExtraApuracao = valorDebitoExtraApuracao;
	}

	public List<RegistroE115> getInformacoesAdicionais() {
		return informacoesAdicionais;
	}

	public Map<String, RegistroE115> getInformacoesAdicionaisBeneficiosRS() {
		return informacoesAdicionaisBeneficiosRS;
	}

	/**
	 * Each soma method adds its argument to the running total and ignores null, so a missing value
	 * counts as zero.
	 */
	public void somaValorSaldoCredorAnterior(BigDecimal valor) {
		if (valor != null) {
			this.valorSaldoCredorAnterior = this.valorSaldoCredorAnterior.add(valor);
		}
	}

	public void somaValorAjusteCreditos(BigDecimal valor) {
		if (valor != null) {
			this.valorAjusteCreditos = this.valorAjusteCreditos.add(valor);
		}
	}

	public void somaValorTotalDeducoes(BigDecimal valor) {
		if (valor != null) {
			this.valorTotalDeducoes = this.valorTotalDeducoes.add(valor);
		}
	}

	public void somaValorAjusteDebitos(BigDecimal valor) {
		if (valor != null) {
			this.valorAjusteDebitos = this.valorAjusteDebitos.add(valor);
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

	/**
	 * Stores a fresh RegistroE111 carrying the code, description, value and the same E113 entries,
	 * so later changes to the caller's object or its list do not reach the stored copy, though the
	 * E113 objects themselves are shared.
	 */
	public void atualizaValoresE111(RegistroE111 registroE111) {
		RegistroE111 ajuste = new RegistroE111();
		ajuste.setCodigoAjuste(registroE111.getCodigoAjuste());
		ajuste.setDescricaoComplementar(registroE111.getDescricaoComplementar());
		ajuste.setValorAjuste(registroE111.getValorAjuste());
		ajuste.getListaRegistroE113().addAll(registroE111.getListaRegistroE113());
		ajustes.add(ajuste);
		// A null code or one shorter than four characters is kept in ajustes but added to no
		// total.
		String codigo = registroE111.getCodigoAjuste();
		if (codigo == null || codigo.length() < 4) {
			return;
		}
		// The fourth character picks the total: an adjustment of 150.00 whose code has '2' at
		// index 3 raises valorTotalAjusteCreditos by 150.00; any character outside '0' to '5'
		// leaves every total unchanged.
		switch (codigo.charAt(3)) {
		case '0':
			somaValorTotalAjusteDebitos(registroE111.getValorAjuste());
			break;
		case '1':
			somaValorEstornoCreditos(registroE111.getValorAjuste());
			break;
		case '2':
			somaValorTotalAjusteCreditos(registroE111.getValorAjuste());
			break;
		case '3':
			somaValorEstornoDebitos(registroE111.getValorAjuste());
			break;
		case '4':
			somaValorTotalDeducoes(registroE111.getValorAjuste());
			break;
		case '5':
			somaValorDebitoExtraApuracao(registroE111.getValorAjuste());
			break;
		default:
			break;
		}
	}

	public void somaValorTotalDebitos(BigDecimal valor) {
		if (valor != null) {
			this.valorTotalDebitos = this.valorTotalDebitos.add(valor);
		}
	}

	public void somaValorTotalCreditos(BigDecimal valor) {
		if (valor != null) {
			this.valorTotalCreditos = this.valorTotalCreditos.add(valor);
		}
	}

	public void somaValorDebitoExtraApuracao(BigDecimal valor) {
		if (valor != null) {
			this.valorDebitoExtraApuracao = this.valorDebitoExtraApuracao.add(valor);
		}
	}

	/**
	 * Positive part of getSaldo; a credit balance shows here as zero and appears in
	 * getValorSaldoCredorTransportar instead.
	 */
	public BigDecimal getValorSaldoApurado() {
		BigDecimal saldo = getSaldo();
		return saldo.compareTo(BigDecimal.ZERO) > 0 ? saldo : BigDecimal.ZERO;
	}

	/**
	 * All debits minus all credits, including the credit carried from the previous period;
	 * valorDebitoExtraApuracao takes no part. Example: total debits 1000.00, total credits 300.00
	 * and previous credit 200.00 give 500.00; with total credits 1500.00 instead it gives -700.00.
	 */
	private BigDecimal getSaldo() {
		return valorTotalDebitos.add(valorAjusteDebitos).add(valorTotalAjusteDebitos).add(valorEstornoCreditos)
				.subtract(valorTotalCreditos.add(valorAjusteCreditos).add(valorTotalAjusteCreditos).add(valorEstornoDebitos).add(valorSaldoCredorAnterior));
	}

	/**
	 * Deductions come only off a positive balance and the result is floored at zero: balance
	 * 500.00 with deductions 100.00 gives 400.00, while deductions of 600.00 give 0 and the excess
	 * is dropped.
	 */
	public BigDecimal getValorICMSRecolher() {
		BigDecimal valor = getValorSaldoApurado().subtract(valorTotalDeducoes);
		return valor.compareTo(BigDecimal.ZERO) > 0 ? valor : BigDecimal.ZERO;
	}

	/**
	 * Negates a negative balance, so -700.00 is written as 700.00 to carry forward; at most one of
	 * this and getValorSaldoApurado is non-zero.
	 */
	public BigDecimal getValorSaldoCredorTransportar() {
		BigDecimal saldo = getSaldo();
		return saldo.compareTo(BigDecimal.ZERO) < 0 ? saldo.negate() : BigDecimal.ZERO;
	}

	/**
	 * Fields go out in this fixed order with two decimals each; the four derived values are
	 * recomputed here, not stored.
	 */
	@Override
	public String getLayout() {
		StringBuilder sb = new StringBuilder();
		appendString(sb, getRegistro());
		appendNumero(sb, getValorTotalDebitos(), 2);
		appendNumero(sb, getValorAjusteDebitos(), 2);
		appendNumero(sb, getValorTotalAjusteDebitos(), 2);
		appendNumero(sb, getValorEstornoCreditos(), 2);
		appendNumero(sb, getValorTotalCreditos(), 2);
		appendNumero(sb, getValorAjusteCreditos(), 2);
		appendNumero(sb, getValorTotalAjusteCreditos(), 2);
		appendNumero(sb, getValorEstornoDebitos(), 2);
		appendNumero(sb, getValorSaldoCredorAnterior(), 2);
		appendNumero(sb, getValorSaldoApurado(), 2);
		appendNumero(sb, getValorTotalDeducoes(), 2);
		appendNumero(sb, getValorICMSRecolher(), 2);
		appendNumero(sb, getValorSaldoCredorTransportar(), 2);
		appendNumero(sb, getValorDebitoExtraApuracao(), 2);
		appendFim(sb);
		return sb.toString();
	}
}
