/*
 * Holds one 1900 record's indicadorApuracao and descricao plus a String-keyed map of Registro1910
 * children, and getLayout writes only the indicator and the description after the record code.
 */
package br.telnerio.commons.sped.fiscal.bloco1;

import br.telnerio.commons.sped.fiscal.RegistroSped;
import br.telnerio.commons.sped.fiscal.RegistroSpedFiscalAnotacao;

import java.util.HashMap;
import java.util.Map;

@RegistroSpedFiscalAnotacao(registro = "1900", descricao = "")
public class Registro1900 extends RegistroSped {

	public static final long serialVersionUID = -6480250362100030726L;

	/**
	 * Never null and has no setter; callers put children into the returned map, and a repeated key
	 * replaces the earlier child.
	 */
	private Map<String, Registro1910> registros1910 = new HashMap<>();
	private String indicadorApuracao;
	private String descricao;

	public Map<String, Registro1910> getRegistros1910() {
		return registros1910;
	}

	public String getIndicadorApuracao() {
		return indicadorApuracao;
	}

	public void setIndicadorApuracao(String indicadorApuracao) {
		this.indicadorApuracao = indicadorApuracao;
	}

	public String getDescricao() {
		return descricao;
	}

	public void setDescricao(String descricao) {
		this.descricao = descricao;
	}

	@Override
	public String getLayout() {
		StringBuilder sb = new StringBuilder();
		appendString(sb, getRegistro());
		appendString(sb, getIndicadorApuracao());
		appendString(sb, getDescricao());
		appendFim(sb);
		return sb.toString();
	}
}
