/*
 * Opens block C with the register code and one indicator column, built from a flag given at
 * construction.
 */
package br.telnerio.commons.sped.contribuicoes.blococ;

import br.telnerio.commons.sped.contribuicoes.interfaces.RegistroBlocoCPisCofins;
import br.telnerio.commons.sped.fiscal.RegistroSped;
import br.telnerio.commons.sped.fiscal.RegistroSpedFiscalAnotacao;
import br.telnerio.commons.sped.fiscal.interfaces.AberturaBloco;

@RegistroSpedFiscalAnotacao(registro = "C001", descricao = "")
public class RegistroC001Contribuicoes extends RegistroSped implements RegistroBlocoCPisCofins, AberturaBloco {

	public static final long serialVersionUID = 3514274501665759658L;

	private boolean contemInformacoes;

	/**
	 * The flag is set in the constructor; setContemInformacoes, required by AberturaBloco, may
	 * change it before the line is built.
	 */
	public RegistroC001Contribuicoes(boolean contemInformacoes) {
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
		// The flag maps inverted: true writes "0" and false writes "1".
		appendString(sb, getContemInformacoes() ? "0" : "1");
		appendFim(sb);
		return sb.toString();
	}
}
