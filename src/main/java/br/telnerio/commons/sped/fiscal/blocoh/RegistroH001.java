/*
 * Opens the block: the line holds the record code and a single indicator taken from the
 * contemInformacoes flag, which is given at construction and may be changed later through the
 * setter.
 */
package br.telnerio.commons.sped.fiscal.blocoh;

import br.telnerio.commons.sped.fiscal.RegistroSped;
import br.telnerio.commons.sped.fiscal.RegistroSpedFiscalAnotacao;
import br.telnerio.commons.sped.fiscal.interfaces.AberturaBloco;

@RegistroSpedFiscalAnotacao(registro = "H001", descricao = "")
public class RegistroH001 extends RegistroSped implements AberturaBloco {

	public static final long serialVersionUID = 7616451077716939061L;

	private boolean contemInformacoes;

	public RegistroH001(boolean contemInformacoes) {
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
		// A true flag writes "0" and a false one writes "1", following the SPED convention in
		// which 0 marks a block with data, so the mapping is inverted relative to the boolean.
		appendString(sb, getContemInformacoes() ? "0" : "1");
		appendFim(sb);
		return sb.toString();
	}
}
