/*
 * Opening record A001 for block A; its only data is a flag fixed at construction and changeable
 * through the setter.
 */
package br.telnerio.commons.sped.contribuicoes.blocoa;

import br.telnerio.commons.sped.contribuicoes.interfaces.RegistroBlocoAPisCofins;
import br.telnerio.commons.sped.fiscal.RegistroSped;
import br.telnerio.commons.sped.fiscal.RegistroSpedFiscalAnotacao;
import br.telnerio.commons.sped.fiscal.interfaces.AberturaBloco;

@RegistroSpedFiscalAnotacao(registro = "A001", descricao = "")
public class RegistroA001 extends RegistroSped implements RegistroBlocoAPisCofins, AberturaBloco {

	public static final long serialVersionUID = -7898281589649760179L;

	private boolean contemInformacoes;

	public RegistroA001(boolean contemInformacoes) {
		this.contemInformacoes = contemInformacoes;
	}

	@Override
	public boolean getContemInformacoes() {
		return contemInformacoes;
	}

	@Override
	public void setContemInformacoes(boolean contemInformacoes) {
		this.contemInformacoes = contemInformacoes;
	}

	@Override
	public String getLayout() {
		StringBuilder sb = new StringBuilder();
		appendString(sb, getRegistro());
		// Inverse mapping: a true flag prints "0" and a false one prints "1", so new
		// RegistroA001(false) puts 1 in the second column.
		appendString(sb, getContemInformacoes() ? "0" : "1");
		appendFim(sb);
		return sb.toString();
	}
}
