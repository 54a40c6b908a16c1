/*
 * Totals the PIS contribution for the period and writes the consolidating record. Callers feed in
 * the contribution, credit, withholding and deduction amounts through setters or soma methods. The
 * getters then derive the NC amount due, the NC and cumulative amounts to pay, and their sum, each
 * from the inputs at the moment of the call. The two amounts to pay can be pinned with setters,
 * and a pinned value also flows into the period total. getLayout writes inputs and derived figures
 * side by side, so it should run only after all sums are in.
 */
package br.telnerio.commons.sped.contribuicoes.blocom;

import br.telnerio.commons.sped.contribuicoes.interfaces.RegistroBlocoMPisCofins;
import br.telnerio.commons.sped.fiscal.RegistroSped;
import br.telnerio.commons.sped.fiscal.RegistroSpedFiscalAnotacao;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

@RegistroSpedFiscalAnotacao(registro = "M200", descricao = "")
public class RegistroM200 extends RegistroSped implements RegistroBlocoMPisCofins {

	public static final long serialVersionUID = -7094967004478680805L;

	/**
	 * Child records are held here: M210 keyed by a String and M205 keyed by an Integer, both
	 * chosen by the caller. The getters return these same maps, and a repeated key replaces the
	 * earlier child.
	 */
	private Map<String, RegistroM210> registroM210 = new HashMap<>();
	/**
	 * The inputs start at zero, but setters accept null, which is why the derived getters wrap
	 * each read in nz.
	 */
	private BigDecimal valorOutrasDeducoesCumulativo = BigDecimal.ZERO;
	private BigDecimal valorOutrasDeducoesNC = BigDecimal.ZERO;
	private BigDecimal valorTotalContribuicaoNC = BigDecimal.ZERO;
	private BigDecimal valorTotalContribuicaoCumulativaPeriodo = BigDecimal.ZERO;
	private Map<Integer, RegistroM205> registroM205 = new HashMap<>();
	/**
	 * Null by default, so the getters derive the amounts to pay. Once set, the value is returned
	 * as is, even if the inputs change later.
	 */
	private BigDecimal valorContribuicaoNCARecolherPagar;
	private BigDecimal valorContribuicaoCumulativaARecolherPagar;
	private BigDecimal valorTotalCreditoDescontado = BigDecimal.ZERO;
	private BigDecimal valorTotalCreditoDescontadoAnterior = BigDecimal.ZERO;
	private BigDecimal valorRetidoNC = BigDecimal.ZERO;
	private BigDecimal valorTotalRetidoFonteCumulativo = BigDecimal.ZERO;

	public Map<String, RegistroM210> getRegistroM210() {
		return registroM210;
	}

	public BigDecimal getValorOutrasDeducoesCumulativo() {
		return valorOutrasDeducoesCumulativo;
	}

	public void setValorOutrasDeducoesCumulativo(BigDecimal valorOutrasDeducoesCumulativo) {
		this.valorOutrasDeducoesCumulativo = valorOutrasDeducoesCumulativo;
	}

	public BigDecimal getValorOutrasDeducoesNC() {
		return valorOutrasDeducoesNC;
	}

	public void setValorOutrasDeducoesNC(BigDecimal valorOutrasDeducoesNC) {
		this.valorOutrasDeducoesNC = valorOutrasDeducoesNC;
	}

	public BigDecimal getValorTotalContribuicaoNC() {
		return valorTotalContribuicaoNC;
	}

	public void setValorTotalContribuicaoNC(BigDecimal valorTotalContribuicaoNC) {
		this.valorTotalContribuicaoNC = valorTotalContribuicaoNC;
	}

	public BigDecimal getValorTotalContribuicaoCumulativaPeriodo() {
		return valorTotalContribuicaoCumulativaPeriodo;
	}

	public void setValorTotalContribuicaoCumulativaPeriodo(BigDecimal valorTotalContribuicaoCumulativaPeriodo) {
		this.valorTotalContribuicaoCumulativaPeriodo = valorTotalContribuicaoCumulativaPeriodo;
	}

	public Map<Integer, RegistroM205> getRegistroM205() {
		return registroM205;
	}

	/** Não cumulativa a recolher: a devida menos as retenções e as outras deduções (como no M600). */
	public BigDecimal getValorContribuicaoNCARecolherPagar() {
		if (valorContribuicaoNCARecolherPagar != null) {
			return valorContribuicaoNCARecolherPagar;
		}
		// Example: a contribution of 1000.00, credits discounted of 300.00 and earlier credits of
		// 100.00 give 600.00 due. Withholding of 50.00 and other deductions of 20.00 then leave
		// 530.00. There is no floor at zero, so larger credits give a negative result.
		return getValorTotalContribuicaoNCDevida().subtract(nz(getValorRetidoNC())).subtract(nz(getValorOutrasDeducoesNC()));
	}

	public void setValorContribuicaoNCARecolherPagar(BigDecimal valorContribuicaoNCARecolherPagar) {
		this.valorContribuicaoNCARecolherPagar = valorContribuicaoNCARecolherPagar;
	}

	/** Cumulativa a recolher: a do período menos as retenções na fonte e as outras deduções (como no M600). */
	public BigDecimal getValorContribuicaoCumulativaARecolherPagar() {
		if (valorContribuicaoCumulativaARecolherPagar != null) {
			return valorContribuicaoCumulativaARecolherPagar;
		}
		// Example: 200.00 for the period, less 30.00 withheld at source and 10.00 of other
		// deductions, leaves 160.00. Null inputs count as zero.
		return nz(getValorTotalContribuicaoCumulativaPeriodo()).subtract(nz(getValorTotalRetidoFonteCumulativo()))
				.subtract(nz(getValorOutrasDeducoesCumulativo()));
	}

	public void setValorContribuicaoCumulativaARecolherPagar(BigDecimal valorContribuicaoCumulativaARecolherPagar) {
		this.valorContribuicaoCumulativaARecolherPagar = valorContribuicaoCumulativaARecolherPagar;
	}

	public BigDecimal getValorTotalCreditoDescontado() {
		return valorTotalCreditoDescontado;
	}

	public void setValorTotalCreditoDescontado(BigDecimal valorTotalCreditoDescontado) {
		this.valorTotalCreditoDescontado = valorTotalCreditoDescontado;
	}

	public BigDecimal getValorTotalCreditoDescontadoAnterior() {
		return valorTotalCreditoDescontadoAnterior;
	}

	public void setValorTotalCreditoDescontadoAnterior(BigDecimal valorTotalCreditoDescontadoAnterior) {
		this.valorTotalCreditoDescontadoAnterior = valorTotalCreditoDescontadoAnterior;
	}

	public BigDecimal getValorRetidoNC() {
		return valorRetidoNC;
	}

	public void setValorRetidoNC(BigDecimal valorRetidoNC) {
		this.valorRetidoNC = valorRetidoNC;
	}

	/** Contribuição não cumulativa devida: a do período menos os créditos descontados (do período e anteriores). */
	public BigDecimal getValorTotalContribuicaoNCDevida() {
		// This figure is always derived; no field or setter can pin it, so every read reflects the
		// current contribution and credit fields.
		return nz(getValorTotalContribuicaoNC()).subtract(nz(getValorTotalCreditoDescontado()))
				.subtract(nz(getValorTotalCreditoDescontadoAnterior()));
	}

	/** Total a recolher ou pagar no período: não cumulativa mais cumulativa. */
	public BigDecimal getValorTotalRecolherPagarPeriodo() {
		// With the figures above, 530.00 plus 160.00 gives 690.00. Where an amount to pay is
		// pinned, that value is used in place of the derived one.
		return nz(getValorContribuicaoNCARecolherPagar()).add(nz(getValorContribuicaoCumulativaARecolherPagar()));
	}

	private static BigDecimal nz(BigDecimal valor) {
		// Turns a null into zero, so a field cleared through a setter does not throw in the
		// subtractions.
		return valor == null ? BigDecimal.ZERO : valor;
	}

	public BigDecimal getValorTotalRetidoFonteCumulativo() {
		return valorTotalRetidoFonteCumulativo;
	}

	public void setValorTotalRetidoFonteCumulativo(BigDecimal valorTotalRetidoFonteCumulativo) {
		this.valorTotalRetidoFonteCumulativo = valorTotalRetidoFonteCumulativo;
	}

	public void somaValorOutrasDeducoesCumulativo(BigDecimal valor) {
		if (valor != null) {
			// Like the other soma methods, this ignores a null argument, and a null total takes
			// the first value.
			this.valorOutrasDeducoesCumulativo = this.valorOutrasDeducoesCumulativo == null ? valor : this.valorOutrasDeducoesCumulativo.add(valor);
		}
	}

	public void somaValorOutrasDeducoesNC(BigDecimal valor) {
		if (valor != null) {
			this.valorOutrasDeducoesNC = this.valorOutrasDeducoesNC == null ? valor : this.valorOutrasDeducoesNC.add(valor);
		}
	}

	public void somaValorTotalContribuicaoNC(BigDecimal valor) {
		if (valor != null) {
			this.valorTotalContribuicaoNC = this.valorTotalContribuicaoNC == null ? valor : this.valorTotalContribuicaoNC.add(valor);
		}
	}

	public void somaValorTotalContribuicaoCumulativaPeriodo(BigDecimal valor) {
		if (valor != null) {
			this.valorTotalContribuicaoCumulativaPeriodo = this.valorTotalContribuicaoCumulativaPeriodo == null ? valor : this.valorTotalContribuicaoCumulativaPeriodo.add(valor);
		}
	}

	public void somaValorRetidoNC(BigDecimal valor) {
		if (valor != null) {
			this.valorRetidoNC = this.valorRetidoNC == null ? valor : this.valorRetidoNC.add(valor);
		}
	}

	public void somaValorTotalRetidoFonteCumulativo(BigDecimal valor) {
		if (valor != null) {
			this.valorTotalRetidoFonteCumulativo = this.valorTotalRetidoFonteCumulativo == null ? valor : this.valorTotalRetidoFonteCumulativo.add(valor);
		}
	}

	@Override
	public String getLayout() {
		StringBuilder sb = new StringBuilder();
		appendString(sb, getRegistro());
		// The NC block is written first, then the cumulative block, then the overall total. The
		// derived getters are called here, so pinned values are written wherever they were set.
		appendNumero(sb, getValorTotalContribuicaoNC(), 2);
		appendNumero(sb, getValorTotalCreditoDescontado(), 2);
		appendNumero(sb, getValorTotalCreditoDescontadoAnterior(), 2);
		appendNumero(sb, getValorTotalContribuicaoNCDevida(), 2);
		appendNumero(sb, getValorRetidoNC(), 2);
		appendNumero(sb, getValorOutrasDeducoesNC(), 2);
		appendNumero(sb, getValorContribuicaoNCARecolherPagar(), 2);
		appendNumero(sb, getValorTotalContribuicaoCumulativaPeriodo(), 2);
		appendNumero(sb, getValorTotalRetidoFonteCumulativo(), 2);
		appendNumero(sb, getValorOutrasDeducoesCumulativo(), 2);
		appendNumero(sb, getValorContribuicaoCumulativaARecolherPagar(), 2);
		appendNumero(sb, getValorTotalRecolherPagarPeriodo(), 2);
		appendFim(sb);
		return sb.toString();
	}
}
