package br.telnerio.commons.sped.fiscal.blocok;

import java.util.HashMap;
import java.util.Map;
import br.telnerio.commons.sped.fiscal.RegistroSped;
import br.telnerio.commons.sped.fiscal.RegistroSpedFiscalAnotacao;

@RegistroSpedFiscalAnotacao(registro = "K270", descricao = "")
public class RegistroK270 extends RegistroSped {

	public static final long serialVersionUID = -129706575198828053L;

	private Map<String, RegistroK275> registrosK275 = new HashMap<>();

	public Map<String, RegistroK275> getRegistrosK275() {
		return registrosK275;
	}

	@Override
	public String getLayout() {
		StringBuilder sb = new StringBuilder();
		appendString(sb, getRegistro());
		appendFim(sb);
		return sb.toString();
	}
}
