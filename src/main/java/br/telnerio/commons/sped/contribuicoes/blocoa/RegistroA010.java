/*
 * Holds a CNPJ string and renders it as an A010 line after the register code; it also keeps a map
 * of RegistroA100 objects keyed by Long.
 */
package br.telnerio.commons.sped.contribuicoes.blocoa;

import br.telnerio.commons.sped.contribuicoes.interfaces.RegistroBlocoAPisCofins;
import br.telnerio.commons.sped.fiscal.RegistroSped;
import br.telnerio.commons.sped.fiscal.RegistroSpedFiscalAnotacao;

import java.util.HashMap;
import java.util.Map;

@RegistroSpedFiscalAnotacao(registro = "A010", descricao = "")
public class RegistroA010 extends RegistroSped implements RegistroBlocoAPisCofins {

	public static final long serialVersionUID = -5043537751016859271L;

	private String cnpj;
	private Map<Long, RegistroA100> registroA100 = new HashMap<>();

	public String getCnpj() {
		return cnpj;
	}

	public void setCnpj(String cnpj) {
		this.cnpj = cnpj;
	}

	/**
	 * Returns the map itself, so callers add entries to it directly; getLayout does not write
	 * these entries.
	 */
	public Map<Long, RegistroA100> getRegistroA100() {
		return registroA100;
	}

	@Override
	public String getLayout() {
		StringBuilder sb = new StringBuilder();
		appendString(sb, getRegistro());
		appendString(sb, getCnpj());
		appendFim(sb);
		return sb.toString();
	}
}
