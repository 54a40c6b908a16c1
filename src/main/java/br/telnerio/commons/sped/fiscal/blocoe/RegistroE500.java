/*
 * Holds a map of summary entries keyed by String and one calculation child. getLayout writes only
 * the register code followed by three empty fields. Neither the map nor the child is written by
 * this class.
 */
package br.telnerio.commons.sped.fiscal.blocoe;

import java.util.HashMap;
import java.util.Map;
import br.telnerio.commons.sped.fiscal.RegistroSped;
import br.telnerio.commons.sped.fiscal.RegistroSpedFiscalAnotacao;

@RegistroSpedFiscalAnotacao(registro = "E500", descricao = "")
public class RegistroE500 extends RegistroSped {

	public static final long serialVersionUID = 7330887356165819440L;

	/**
	 * A HashMap keeps no insertion order, so iterating it gives entries in no set sequence.
	 */
	private Map<String, RegistroE510> resumo = new HashMap<>();
	private RegistroE520 apuracao = new RegistroE520();

	public Map<String, RegistroE510> getResumo() {
		return resumo;
	}

	public RegistroE520 getApuracao() {
		return apuracao;
	}

	@Override
	public String getLayout() {
		StringBuilder sb = new StringBuilder();
		appendString(sb, getRegistro());
		// nenhum gerador preenche os dados deste registro: os campos do leiaute seguem vazios
		appendString(sb, ""); // IND_APUR
		appendString(sb, ""); // DT_INI
		appendString(sb, ""); // DT_FIN
		appendFim(sb);
		return sb.toString();
	}
}
