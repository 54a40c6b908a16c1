/*
 * Writes a 1700 record line whose seven data columns are all empty strings, while holding a
 * String-keyed map of Registro1710 children that callers fill through the getter.
 */
package br.telnerio.commons.sped.fiscal.bloco1;

import java.util.HashMap;
import java.util.Map;
import br.telnerio.commons.sped.fiscal.RegistroSped;
import br.telnerio.commons.sped.fiscal.RegistroSpedFiscalAnotacao;

@RegistroSpedFiscalAnotacao(registro = "1700", descricao = "")
public class Registro1700 extends RegistroSped {

	public static final long serialVersionUID = -3519144859212918030L;

	/**
	 * Created empty with the object and never replaced; putting a key that is already present
	 * overwrites the earlier child.
	 */
	private Map<String, Registro1710> registros1710 = new HashMap<>();

	public Map<String, Registro1710> getRegistros1710() {
		return registros1710;
	}

	@Override
	public String getLayout() {
		StringBuilder sb = new StringBuilder();
		appendString(sb, getRegistro());
		// nenhum gerador preenche os dados deste registro: os campos do leiaute seguem vazios
		appendString(sb, ""); // COD_DISP
		appendString(sb, ""); // COD_MOD
		appendString(sb, ""); // SER
		appendString(sb, ""); // SUB
		appendString(sb, ""); // NUM_DOC_INI
		appendString(sb, ""); // NUM_DOC_FIN
		appendString(sb, ""); // NUM_AUT
		appendFim(sb);
		return sb.toString();
	}
}
