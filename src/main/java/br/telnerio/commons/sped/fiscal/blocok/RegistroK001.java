/*
 * Opens block K: the line holds the record code and one indicator taken from the contemInformacoes
 * flag, which is given at construction and may be changed later through the setter.
 */
package br.telnerio.commons.sped.fiscal.blocok;

import br.telnerio.commons.sped.fiscal.RegistroSped;
import br.telnerio.commons.sped.fiscal.RegistroSpedFiscalAnotacao;
import br.telnerio.commons.sped.fiscal.interfaces.AberturaBloco;

@RegistroSpedFiscalAnotacao(registro = "K001", descricao = "")
public class RegistroK001 extends RegistroSped implements AberturaBloco {

	public static final long serialVersionUID = -1631352032933036691L;

	private boolean contemInformacoes;

	public RegistroK001(boolean contemInformacoes) {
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
