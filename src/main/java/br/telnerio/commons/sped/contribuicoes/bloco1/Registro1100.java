/*
 * Holds one credit control entry for block 1 and renders it as a 1100 line. Plain setters store
 * the period, credit type, origin and amounts; two getters fill in the future balance and the
 * total apurado when they are not set, and getLayout derives from them the amount used in earlier
 * periods. Columns not tracked here are written as zero.
 */
package br.telnerio.commons.sped.contribuicoes.bloco1;

import br.telnerio.commons.sped.contribuicoes.IndicadorOrigemCredito;
import br.telnerio.commons.sped.contribuicoes.interfaces.RegistroBloco1PisCofins;
import br.telnerio.commons.sped.fiscal.RegistroSped;
import br.telnerio.commons.sped.fiscal.RegistroSpedFiscalAnotacao;

import java.math.BigDecimal;
import java.time.LocalDate;

@RegistroSpedFiscalAnotacao(registro = "1100", descricao = "")
public class Registro1100 extends RegistroSped implements RegistroBloco1PisCofins {

	public static final long serialVersionUID = 7727821178662272209L;

	private LocalDate periodoApuracao;
	private String codigoTipoCreditoPisCofins;
	private BigDecimal valorCreditoApurado;
	private BigDecimal saldoCreditoDisponivel;
	private BigDecimal valorCreditoDescontado;
	private BigDecimal saldoCreditoFuturo;
	private BigDecimal valorCreditoTotalApurado;
	private IndicadorOrigemCredito indicadorOrigemCredito;

	public LocalDate getPeriodoApuracao() {
		return periodoApuracao;
	}

	public void setPeriodoApuracao(LocalDate periodoApuracao) {
		this.periodoApuracao = periodoApuracao;
	}

	public String getCodigoTipoCreditoPisCofins() {
		return codigoTipoCreditoPisCofins;
	}

	public void setCodigoTipoCreditoPisCofins(String codigoTipoCreditoPisCofins) {
		this.codigoTipoCreditoPisCofins = codigoTipoCreditoPisCofins;
	}

	public BigDecimal getValorCreditoApurado() {
		return valorCreditoApurado;
	}

	public void setValorCreditoApurado(BigDecimal valorCreditoApurado) {
		this.valorCreditoApurado = valorCreditoApurado;
	}

	public BigDecimal getSaldoCreditoDisponivel() {
		return saldoCreditoDisponivel;
	}

	public void setSaldoCreditoDisponivel(BigDecimal saldoCreditoDisponivel) {
		this.saldoCreditoDisponivel = saldoCreditoDisponivel;
	}

	public BigDecimal getValorCreditoDescontado() {
		return valorCreditoDescontado;
	}

	public void setValorCreditoDescontado(BigDecimal valorCreditoDescontado) {
		this.valorCreditoDescontado = valorCreditoDescontado;
	}

	/** Saldo a utilizar em períodos futuros: o disponível nesta escrituração menos o descontado nela. */
	public BigDecimal getSaldoCreditoFuturo() {
		// An explicitly set value wins; otherwise a null disponível counts as zero and a null
		// descontado is skipped, so disponível 600 with descontado 250 gives 350.
		if (saldoCreditoFuturo != null) {
			return saldoCreditoFuturo;
		}
		BigDecimal saldo = saldoCreditoDisponivel == null ? BigDecimal.ZERO : saldoCreditoDisponivel;
		return valorCreditoDescontado == null ? saldo : saldo.subtract(valorCreditoDescontado);
	}

	public void setSaldoCreditoFuturo(BigDecimal saldoCreditoFuturo) {
		this.saldoCreditoFuturo = saldoCreditoFuturo;
	}

	/** Total do crédito apurado: o apurado no período (não há crédito extemporâneo escriturado). */
	public BigDecimal getValorCreditoTotalApurado() {
		// An explicit total takes precedence; otherwise this falls back to the period's apurado,
		// or to zero when that is null too.
		if (valorCreditoTotalApurado != null) {
			return valorCreditoTotalApurado;
		}
		return valorCreditoApurado == null ? BigDecimal.ZERO : valorCreditoApurado;
	}

	public void setValorCreditoTotalApurado(BigDecimal valorCreditoTotalApurado) {
		this.valorCreditoTotalApurado = valorCreditoTotalApurado;
	}

	@Override
	public String getLayout() {
		// Amount used in earlier periods, derived as total minus disponível, so total 1000 and
		// disponível 600 give 400. When disponível is null the column receives null instead of a
		// number; the total getter never returns null, so the subtraction cannot meet a null.
		BigDecimal descontadoAnterior = getSaldoCreditoDisponivel() == null ? null
				: getValorCreditoTotalApurado().subtract(getSaldoCreditoDisponivel());
		StringBuilder sb = new StringBuilder();
		appendString(sb, getRegistro());
		appendDataMesAno(sb, getPeriodoApuracao());
		appendEnum(sb, getIndicadorOrigemCredito());
		// Blank column between the origin indicator and the credit type code.
		appendString(sb, "");
		appendString(sb, getCodigoTipoCreditoPisCofins());
		appendNumero(sb, getValorCreditoApurado(), 2);
		// Fixed zero columns stand for amounts this class does not track; they must stay in their
		// positions between the real values.
		appendNumero(sb, BigDecimal.ZERO, 2);
		appendNumero(sb, getValorCreditoTotalApurado(), 2);
		appendNumero(sb, descontadoAnterior, 2);
		appendNumero(sb, BigDecimal.ZERO, 2);
		appendNumero(sb, BigDecimal.ZERO, 2);
		appendNumero(sb, getSaldoCreditoDisponivel(), 2);
		appendNumero(sb, getValorCreditoDescontado(), 2);
		appendNumero(sb, BigDecimal.ZERO, 2);
		appendNumero(sb, BigDecimal.ZERO, 2);
		appendNumero(sb, BigDecimal.ZERO, 2);
		appendNumero(sb, BigDecimal.ZERO, 2);
		// The future balance is the last column, computed by getSaldoCreditoFuturo unless it was
		// set.
		appendNumero(sb, getSaldoCreditoFuturo(), 2);
		appendFim(sb);
		return sb.toString();
	}

	public IndicadorOrigemCredito getIndicadorOrigemCredito() {
		return indicadorOrigemCredito;
	}

	public void setIndicadorOrigemCredito(IndicadorOrigemCredito indicadorOrigemCredito) {
		this.indicadorOrigemCredito = indicadorOrigemCredito;
	}
}
