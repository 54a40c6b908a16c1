/*
 * Opens block P with a line holding the record code and a single indicator derived from the
 * contemInformacoes flag given at construction.
 */
package br.telnerio.commons.sped.contribuicoes.blocop;

import br.telnerio.commons.sped.contribuicoes.interfaces.RegistroBlocoPPisCofins;
import br.telnerio.commons.sped.fiscal.RegistroSped;
import br.telnerio.commons.sped.fiscal.RegistroSpedFiscalAnotacao;
import br.telnerio.commons.sped.fiscal.interfaces.AberturaBloco;

@RegistroSpedFiscalAnotacao(registro = "P001", descricao = "")
public class RegistroP001 extends RegistroSped implements RegistroBlocoPPisCofins, AberturaBloco {

	public static final long serialVersionUID = -371085249968473424L;

	private boolean contemInformacoes;

	public RegistroP001(boolean contemInformacoes) {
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
		// The field is the opposite of the flag: true writes 0 and false writes 1. Swapping the
		// two literals would reverse what the line reports.
		appendString(sb, getContemInformacoes() ? "0" : "1");
		appendFim(sb);
		return sb.toString();
	}
}
