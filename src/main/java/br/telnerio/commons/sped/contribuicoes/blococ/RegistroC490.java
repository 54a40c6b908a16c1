/*
 * Models a C490 record that carries three child collections, C491 and C495 records and C499
 * process references, each keyed by String. Its own line is only the record code followed by three
 * empty fields, so nothing in the children affects what getLayout writes.
 */
package br.telnerio.commons.sped.contribuicoes.blococ;

import br.telnerio.commons.sped.contribuicoes.RegistroProcessoReferenciado;
import java.util.HashMap;
import java.util.Map;
import br.telnerio.commons.sped.contribuicoes.interfaces.RegistroBlocoCPisCofins;
import br.telnerio.commons.sped.fiscal.RegistroSped;
import br.telnerio.commons.sped.fiscal.RegistroSpedFiscalAnotacao;

@RegistroSpedFiscalAnotacao(registro = "C490", descricao = "")
public class RegistroC490 extends RegistroSped implements RegistroBlocoCPisCofins {

	public static final long serialVersionUID = -3223905472319193307L;

	/**
	 * The maps are created empty for each instance and the getters return them directly, so a
	 * caller adds children by calling put on the returned map; a second put with the same key
	 * replaces the earlier child.
	 */
	private Map<String, RegistroSped> registroC491 = new HashMap<>();
	private Map<String, RegistroSped> registroC495 = new HashMap<>();
	private Map<String, RegistroProcessoReferenciado> registroC499 = new HashMap<>();

	public Map<String, RegistroSped> getRegistroC491() {
		return registroC491;
	}

	public Map<String, RegistroSped> getRegistroC495() {
		return registroC495;
	}

	public Map<String, RegistroProcessoReferenciado> getRegistroC499() {
		return registroC499;
	}

	/**
	 * REG, DT_DOC_INI, DT_DOC_FIN e COD_MOD. Nenhum gerador preenche este registro (a lista do C010 so e escrita): os
	 * campos vao em branco.
	 */
	@Override
	public String getLayout() {
		StringBuilder sb = new StringBuilder();
		appendString(sb, getRegistro());
		appendString(sb, "");
		appendString(sb, "");
		appendString(sb, "");
		appendFim(sb);
		return sb.toString();
	}
}
