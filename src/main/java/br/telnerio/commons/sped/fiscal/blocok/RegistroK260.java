/*
 * Builds the K260 text line from the register code, six empty fields and the line end, and keeps
 * K265 children in a string-keyed map.
 */
package br.telnerio.commons.sped.fiscal.blocok;

import java.util.HashMap;
import java.util.Map;
import br.telnerio.commons.sped.fiscal.RegistroSped;
import br.telnerio.commons.sped.fiscal.RegistroSpedFiscalAnotacao;

@RegistroSpedFiscalAnotacao(registro = "K260", descricao = "")
public class RegistroK260 extends RegistroSped {

	public static final long serialVersionUID = 6696013390616867736L;

	/**
	 * Created empty once. getRegistrosK265 hands out this same map, so callers add children by
	 * putting entries into it.
	 */
	private Map<String, RegistroK265> registrosK265 = new HashMap<>();

	public Map<String, RegistroK265> getRegistrosK265() {
		return registrosK265;
	}

	@Override
	public String getLayout() {
		StringBuilder sb = new StringBuilder();
		appendString(sb, getRegistro());
		// nenhum gerador preenche os dados deste registro: os campos do leiaute seguem vazios
		appendString(sb, ""); // COD_OP_OS
		appendString(sb, ""); // COD_ITEM
		appendString(sb, ""); // DT_SAIDA
		appendString(sb, ""); // QTD_SAIDA
		appendString(sb, ""); // DT_RET
		appendString(sb, ""); // QTD_RET
		appendFim(sb);
		return sb.toString();
	}
}
