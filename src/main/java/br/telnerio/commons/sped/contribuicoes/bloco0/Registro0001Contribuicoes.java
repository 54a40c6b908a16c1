/*
 * Writes the line that opens block 0; its only content is the has-data flag, set in the
 * constructor and changeable through the AberturaBloco setter.
 */
package br.telnerio.commons.sped.contribuicoes.bloco0;

import br.telnerio.commons.sped.contribuicoes.interfaces.RegistroBloco0PisCofins;
import br.telnerio.commons.sped.fiscal.RegistroSped;
import br.telnerio.commons.sped.fiscal.RegistroSpedFiscalAnotacao;
import br.telnerio.commons.sped.fiscal.interfaces.AberturaBloco;

@RegistroSpedFiscalAnotacao(registro = "0001", descricao = "")
public class Registro0001Contribuicoes extends RegistroSped implements RegistroBloco0PisCofins, AberturaBloco {

	public static final long serialVersionUID = -8260064635072472039L;

	private boolean contemInformacoes;

	public Registro0001Contribuicoes(boolean contemInformacoes) {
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
		// The flag is inverted into the code: true, meaning the block has content, writes "0", and
		// false writes "1". Swapping the branches would flip the meaning read from the file.
		appendString(sb, getContemInformacoes() ? "0" : "1");
		appendFim(sb);
		return sb.toString();
	}
}
