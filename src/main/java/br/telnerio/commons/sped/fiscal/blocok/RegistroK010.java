/*
 * Writes the block K layout indicator, derived from the TipoBlocoK given at construction; the type
 * cannot change afterwards because the class has no setter for it.
 */
package br.telnerio.commons.sped.fiscal.blocok;

import br.telnerio.commons.sped.fiscal.RegistroSped;
import br.telnerio.commons.sped.fiscal.RegistroSpedFiscalAnotacao;
import br.telnerio.commons.sped.fiscal.TipoBlocoK;

@RegistroSpedFiscalAnotacao(registro = "K010", descricao = "")
public class RegistroK010 extends RegistroSped {

	public static final long serialVersionUID = -1987490289022390946L;

	private TipoBlocoK tipoBlocoK;

	public RegistroK010(TipoBlocoK tipoBlocoK) {
		this.tipoBlocoK = tipoBlocoK;
	}

	public TipoBlocoK getTipoBlocoK() {
		return tipoBlocoK;
	}

	/**
	 * IND_TP_LEIAUTE: 1 for the complete layout, 2 for the layout restricted to stock balances
	 * (the simplified layout, 0, is not offered).
	 */
	public String getIndicadorTipoLeiaute() {
		// Each constant is compared with equals on the constant side, so a null type falls through
		// to the empty string instead of throwing; any other type also yields "".
		if (TipoBlocoK.COMPLETO.equals(getTipoBlocoK())) {
			return "1";
		}
		if (TipoBlocoK.SALDO_ESTOQUE.equals(getTipoBlocoK())) {
			return "2";
		}
		return "";
	}

	@Override
	public String getLayout() {
		StringBuilder sb = new StringBuilder();
		appendString(sb, getRegistro());
		appendString(sb, getIndicadorTipoLeiaute());
		appendFim(sb);
		return sb.toString();
	}
}
