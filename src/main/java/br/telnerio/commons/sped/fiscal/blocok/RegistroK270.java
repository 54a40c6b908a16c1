package br.telnerio.commons.sped.fiscal.blocok;

import br.telnerio.commons.sped.fiscal.RegistroSped;
import br.telnerio.commons.sped.fiscal.RegistroSpedFiscalAnotacao;

@RegistroSpedFiscalAnotacao(registro = "K270", descricao = "")
public class RegistroK270 extends RegistroSped {

	public static final long serialVersionUID = -129706575198828053L;

	private String registrosK275;

	public String getRegistrosK275() {
		return registrosK275;
	}

	public void setRegistrosK275(String registrosK275) {
		this.registrosK275 = registrosK275;
	}

	@Override
	public String getLayout() {
		StringBuilder sb = new StringBuilder();
		appendString(sb, getRegistro());
		appendString(sb, getRegistrosK275());
		appendFim(sb);
		return sb.toString();
	}
}
