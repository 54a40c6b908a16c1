/*
 * Writes a packaging-unit line with the unit, a conversion factor and, from a cutoff onward, the
 * barcode.
 */
package br.telnerio.commons.sped.fiscal.bloco0;

import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.sped.fiscal.RegistroSped;
import br.telnerio.commons.sped.fiscal.RegistroSpedFiscalAnotacao;

import java.math.BigDecimal;

@RegistroSpedFiscalAnotacao(registro = "0220", descricao = "")
public class Registro0220 extends RegistroSped {

	public static final long serialVersionUID = -3082722906000525950L;

	private BigDecimal fatorConversao;
	private String unidade;
	private String codigoBarras;

	public BigDecimal getFatorConversao() {
		return fatorConversao;
	}

	public void setFatorConversao(BigDecimal fatorConversao) {
		this.fatorConversao = fatorConversao;
	}

	public String getUnidade() {
		return unidade;
	}

	public void setUnidade(String unidade) {
		this.unidade = unidade;
	}

	public String getCodigoBarras() {
		return codigoBarras;
	}

	public void setCodigoBarras(String codigoBarras) {
		this.codigoBarras = codigoBarras;
	}

	@Override
	public String getLayout() {
		StringBuilder sb = new StringBuilder();
		appendString(sb, getRegistro());
		appendString(sb, getUnidade());
		appendNumero(sb, getFatorConversao(), 6);
		// The barcode column is written only when getDataFinalGeracao is set and not earlier than
		// the cutoff from DataHoraFactory.of. An end date equal to the cutoff gives compareTo 0
		// and includes the column; a date one day earlier drops it, and so does a null date.
		if (getDataFinalGeracao() != null
				&& getDataFinalGeracao().compareTo(DataHoraFactory.of(2023, 1, 1)) >= 0) {
			appendString(sb, getCodigoBarras());
		}
		appendFim(sb);
		return sb.toString();
	}
}
