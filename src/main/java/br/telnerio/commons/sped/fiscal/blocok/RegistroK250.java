/*
 * Builds the K250 text line: the register code, three empty fields and the line end. It also holds
 * K255 child records in a string-keyed map that callers fill through the getter.
 */
package br.telnerio.commons.sped.fiscal.blocok;

import java.util.HashMap;
import java.util.Map;
import br.telnerio.commons.sped.fiscal.RegistroSped;
import br.telnerio.commons.sped.fiscal.RegistroSpedFiscalAnotacao;

@RegistroSpedFiscalAnotacao(registro = "K250", descricao = "")
public class RegistroK250 extends RegistroSped {

	public static final long serialVersionUID = 7545589468955027698L;

	/**
	 * Starts empty and is never replaced. The getter returns this same map, so entries added there
	 * stay with the record.
	 */
	private Map<String, RegistroK255> registrosK255 = new HashMap<>();

	public Map<String, RegistroK255> getRegistrosK255() {
		return registrosK255;
	}

	@Override
	public String getLayout() {
		StringBuilder sb = new StringBuilder();
		appendString(sb, getRegistro());
		// nenhum gerador preenche os dados deste registro: os campos do leiaute seguem vazios
		appendString(sb, ""); // DT_PROD
		appendString(sb, ""); // COD_ITEM
		appendString(sb, ""); // QTD
		appendFim(sb);
		return sb.toString();
	}
}
