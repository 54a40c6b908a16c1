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

	@Override
	public String getLayout() {
		StringBuilder sb = new StringBuilder();
		appendString(sb, getRegistro());
		appendEnum(sb, getTipoBlocoK());
		appendFim(sb);
		return sb.toString();
	}
}
