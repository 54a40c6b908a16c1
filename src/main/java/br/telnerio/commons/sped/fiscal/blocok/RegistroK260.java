package br.telnerio.commons.sped.fiscal.blocok;

import br.telnerio.commons.sped.fiscal.RegistroSped;
import br.telnerio.commons.sped.fiscal.RegistroSpedFiscalAnotacao;

@RegistroSpedFiscalAnotacao(registro = "K260", descricao = "")
public class RegistroK260 extends RegistroSped {

	public static final long serialVersionUID = 6696013390616867736L;

	private String registrosK265;

	public String getRegistrosK265() {
		return registrosK265;
	}

	public void setRegistrosK265(String registrosK265) {
		this.registrosK265 = registrosK265;
	}

	@Override
	public String getLayout() {
		StringBuilder sb = new StringBuilder();
		appendString(sb, getRegistro());
		appendString(sb, getRegistrosK265());
		appendFim(sb);
		return sb.toString();
	}
}
