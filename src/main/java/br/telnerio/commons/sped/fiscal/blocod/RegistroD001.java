/*
 * Opens block D with a line holding the register code and one indicator field. The flag is set at
 * construction and may be changed through the AberturaBloco setter before writing.
 */
package br.telnerio.commons.sped.fiscal.blocod;

import br.telnerio.commons.sped.fiscal.RegistroSped;
import br.telnerio.commons.sped.fiscal.RegistroSpedFiscalAnotacao;
import br.telnerio.commons.sped.fiscal.interfaces.AberturaBloco;

@RegistroSpedFiscalAnotacao(registro = "D001", descricao = "")
public class RegistroD001 extends RegistroSped implements AberturaBloco {

	public static final long serialVersionUID = 4598178357241501997L;

	/**
	 * True means the block has content; the layout turns it into the indicator digit.
	 */
	private boolean contemInformacoes;

	public RegistroD001(boolean contemInformacoes) {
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
		// Inverted mapping: true writes "0" and false writes "1", so flipping the branches changes
		// the meaning of every D001 line.
		appendString(sb, getContemInformacoes() ? "0" : "1");
		appendFim(sb);
		return sb.toString();
	}
}
