/*
 * Holds a "B500" register whose layout carries only the register code and three empty fields. Its
 * B510 children sit in a map that the caller fills through the getter.
 */
package br.telnerio.commons.sped.fiscal.blocob;

import java.util.HashMap;
import java.util.Map;
import br.telnerio.commons.sped.fiscal.RegistroSped;
import br.telnerio.commons.sped.fiscal.RegistroSpedFiscalAnotacao;
import br.telnerio.commons.sped.fiscal.interfaces.RegistroBlocoB;

@RegistroSpedFiscalAnotacao(registro = "B500", descricao = "")
public class RegistroB500 extends RegistroSped implements RegistroBlocoB {

	public static final long serialVersionUID = 4929027004337857854L;

	/**
	 * Keyed by a caller-chosen string; getLayout does not read it.
	 */
	private Map<String, RegistroB510> registrosB510 = new HashMap<>();

	public Map<String, RegistroB510> getRegistrosB510() {
		return registrosB510;
	}

	@Override
	public String getLayout() {
		StringBuilder sb = new StringBuilder();
		appendString(sb, getRegistro());
		// nenhum gerador preenche os dados deste registro: os campos do leiaute seguem vazios
		appendString(sb, ""); // VL_REC
		appendString(sb, ""); // QTD_PROF
		appendString(sb, ""); // VL_OR
		appendFim(sb);
		return sb.toString();
	}
}
