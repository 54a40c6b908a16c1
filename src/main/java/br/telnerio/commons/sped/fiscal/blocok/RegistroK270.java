/*
 * Builds the K270 text line from the register code, seven empty fields and the line end, and keeps
 * K275 children in a string-keyed map.
 */
package br.telnerio.commons.sped.fiscal.blocok;

import java.util.HashMap;
import java.util.Map;
import br.telnerio.commons.sped.fiscal.RegistroSped;
import br.telnerio.commons.sped.fiscal.RegistroSpedFiscalAnotacao;

@RegistroSpedFiscalAnotacao(registro = "K270", descricao = "")
public class RegistroK270 extends RegistroSped {

	public static final long serialVersionUID = -129706575198828053L;

	/**
	 * Created empty and never reassigned. The getter returns this same map, so entries put through
	 * it stay with the record.
	 */
	private Map<String, RegistroK275> registrosK275 = new HashMap<>();

	public Map<String, RegistroK275> getRegistrosK275() {
		return registrosK275;
	}

	@Override
	public String getLayout() {
		StringBuilder sb = new StringBuilder();
		appendString(sb, getRegistro());
		// nenhum gerador preenche os dados deste registro: os campos do leiaute seguem vazios
		appendString(sb, ""); // DT_INI_AP
		appendString(sb, ""); // DT_FIN_AP
		appendString(sb, ""); // COD_OP_OS
		appendString(sb, ""); // COD_ITEM
		appendString(sb, ""); // QTD_COR_POS
		appendString(sb, ""); // QTD_COR_NEG
		appendString(sb, ""); // ORIGEM
		appendFim(sb);
		return sb.toString();
	}
}
