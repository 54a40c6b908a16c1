/*
 * Writes one P200 line per revenue code, with a period, a total and fixed zero adjustments. Every
 * value comes from a setter and nothing is summed here.
 */
package br.telnerio.commons.sped.contribuicoes.blocop;

import br.telnerio.commons.sped.contribuicoes.interfaces.RegistroBlocoPPisCofins;
import br.telnerio.commons.sped.fiscal.RegistroSped;
import br.telnerio.commons.sped.fiscal.RegistroSpedFiscalAnotacao;

import java.math.BigDecimal;
import java.time.LocalDate;

@RegistroSpedFiscalAnotacao(registro = "P200", descricao = "")
public class RegistroP200 extends RegistroSped implements RegistroBlocoPPisCofins {

	public static final long serialVersionUID = 7908209074710286710L;

	private String codigoReceita;
	private LocalDate periodo;
	private BigDecimal valorTotal;

	public String getCodigoReceita() {
		return codigoReceita;
	}

	public void setCodigoReceita(String codigoReceita) {
		this.codigoReceita = codigoReceita;
	}

	public LocalDate getPeriodo() {
		return periodo;
	}

	public void setPeriodo(LocalDate periodo) {
		this.periodo = periodo;
	}

	public BigDecimal getValorTotal() {
		return valorTotal;
	}

	public void setValorTotal(BigDecimal valorTotal) {
		this.valorTotal = valorTotal;
	}

	@Override
	public String getLayout() {
		StringBuilder sb = new StringBuilder();
		appendString(sb, getRegistro());
		// The period goes through appendDataMesAno instead of the appendData used for full dates
		// in the other records.
		appendDataMesAno(sb, getPeriodo());
		appendNumero(sb, getValorTotal(), 2);
		// VL_TOT_AJ_REDUC e VL_TOT_AJ_ACRES: o gerador nao escritura ajustes no bloco P
		appendNumero(sb, BigDecimal.ZERO, 2);
		appendNumero(sb, BigDecimal.ZERO, 2);
		// The same total is written a second time after the two zero columns, so the two totals on
		// the line are always equal. The revenue code comes last.
		appendNumero(sb, getValorTotal(), 2);
		appendString(sb, getCodigoReceita());
		appendFim(sb);
		return sb.toString();
	}
}
