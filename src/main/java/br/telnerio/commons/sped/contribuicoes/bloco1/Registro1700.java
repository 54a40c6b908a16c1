/*
 * Collects withholding amounts of one period and nature for block 1 and prints them as a 1700
 * line, laid out like the 1300 record. Totals come from the setters or from the soma methods, and
 * the balance is derived only in getLayout.
 */
package br.telnerio.commons.sped.contribuicoes.bloco1;

import br.telnerio.commons.sped.contribuicoes.IndicadorNaturezaRetencaoFonte;
import br.telnerio.commons.sped.contribuicoes.interfaces.RegistroBloco1PisCofins;
import br.telnerio.commons.sped.fiscal.RegistroSped;
import br.telnerio.commons.sped.fiscal.RegistroSpedFiscalAnotacao;

import java.math.BigDecimal;
import java.time.LocalDate;

@RegistroSpedFiscalAnotacao(registro = "1700", descricao = "")
public class Registro1700 extends RegistroSped implements RegistroBloco1PisCofins {

	public static final long serialVersionUID = 241310755784323685L;

	private LocalDate periodo;
	private IndicadorNaturezaRetencaoFonte indicadorNaturezaRetencaoFonte;
	private BigDecimal valorRetencaoDeduzida;
	private BigDecimal valorTotalRetencao;

	public LocalDate getPeriodo() {
		return periodo;
	}

	public void setPeriodo(LocalDate periodo) {
		this.periodo = periodo;
	}

	public IndicadorNaturezaRetencaoFonte getIndicadorNaturezaRetencaoFonte() {
		return indicadorNaturezaRetencaoFonte;
	}

	public void setIndicadorNaturezaRetencaoFonte(IndicadorNaturezaRetencaoFonte indicadorNaturezaRetencaoFonte) {
		this.indicadorNaturezaRetencaoFonte = indicadorNaturezaRetencaoFonte;
	}

	public BigDecimal getValorRetencaoDeduzida() {
		return valorRetencaoDeduzida;
	}

	public void setValorRetencaoDeduzida(BigDecimal valorRetencaoDeduzida) {
		this.valorRetencaoDeduzida = valorRetencaoDeduzida;
	}

	public BigDecimal getValorTotalRetencao() {
		return valorTotalRetencao;
	}

	public void setValorTotalRetencao(BigDecimal valorTotalRetencao) {
		this.valorTotalRetencao = valorTotalRetencao;
	}

	public void somaValorRetencaoDeduzida(BigDecimal valor) {
		if (valor != null) {
			// Null input is skipped; otherwise the value either starts the sum or is added to it,
			// so 40 then 60 leaves 100.
			this.valorRetencaoDeduzida = this.valorRetencaoDeduzida == null ? valor : this.valorRetencaoDeduzida.add(valor);
		}
	}

	public void somaValorTotalRetencao(BigDecimal valor) {
		if (valor != null) {
			// The same rule applies to the total: null is skipped and the first value starts the
			// sum.
			this.valorTotalRetencao = this.valorTotalRetencao == null ? valor : this.valorTotalRetencao.add(valor);
		}
	}

	@Override
	public String getLayout() {
		// The balance is total minus deducted, with a null deducted treated as zero, so total 300
		// with deducted 75 gives 225; a null total gives a null balance.
		BigDecimal saldo = getValorTotalRetencao() == null ? null
			: getValorTotalRetencao().subtract(getValorRetencaoDeduzida() == null ? BigDecimal.ZERO : getValorRetencaoDeduzida());
		StringBuilder sb = new StringBuilder();
		appendString(sb, getRegistro());
		// Nature is written before the period, then the total and deducted amounts.
		appendEnum(sb, getIndicadorNaturezaRetencaoFonte());
		appendDataMesAno(sb, getPeriodo());
		appendNumero(sb, getValorTotalRetencao(), 2);
		appendNumero(sb, getValorRetencaoDeduzida(), 2);
		// Two columns before the balance are always written as zero.
		appendNumero(sb, BigDecimal.ZERO, 2);
		appendNumero(sb, BigDecimal.ZERO, 2);
		appendNumero(sb, saldo, 2);
		appendFim(sb);
		return sb.toString();
	}
}
