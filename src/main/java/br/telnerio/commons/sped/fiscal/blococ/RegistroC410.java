/*
 * Models the C410 PIS and COFINS totals of one day reduction. RegistroC405.getTotalizacaoPisCofins
 * builds them through the soma methods, and getLayout writes the two totals.
 */
package br.telnerio.commons.sped.fiscal.blococ;

import br.telnerio.commons.sped.fiscal.RegistroSped;
import br.telnerio.commons.sped.fiscal.RegistroSpedFiscalAnotacao;
import br.telnerio.commons.sped.fiscal.interfaces.RegistroBlocoC;

import java.math.BigDecimal;

@RegistroSpedFiscalAnotacao(registro = "C410", descricao = "")
public class RegistroC410 extends RegistroSped implements RegistroBlocoC {

	public static final long serialVersionUID = 7013402633212506706L;

	/**
	 * Both totals start at zero rather than null. That lets somaValorPIS and somaValorCofins add
	 * without a null check, and a day with no values still writes 0.
	 */
	private BigDecimal valorPIS = BigDecimal.ZERO;
	private BigDecimal valorCofins = BigDecimal.ZERO;

	public BigDecimal getValorPIS() {
		return valorPIS;
	}

	public BigDecimal getValorCofins() {
		return valorCofins;
	}

	/**
	 * A null argument is skipped, so the total keeps its previous value.
	 */
	public void somaValorPIS(BigDecimal valor) {
		if (valor != null) {
			this.valorPIS = this.valorPIS.add(valor);
		}
	}

	public void somaValorCofins(BigDecimal valor) {
		if (valor != null) {
			this.valorCofins = this.valorCofins.add(valor);
		}
	}

	public void somarValorCofins(BigDecimal valor) {
		if (valor != null) {
			this.valorCofins = this.valorCofins == null ? valor : this.valorCofins.add(valor);
		}
	}

	@Override
	public String getLayout() {
		StringBuilder sb = new StringBuilder();
		appendString(sb, getRegistro());
		appendNumero(sb, getValorPIS(), 2);
		appendNumero(sb, getValorCofins(), 2);
		appendFim(sb);
		return sb.toString();
	}
}
