/*
 * Opening 2001 record of its block, holding one flag for whether the block has content. The flag
 * is given at construction and can be changed through the AberturaBloco accessors.
 */
package br.telnerio.commons.sped.fiscal.bloco2drcst;

import br.telnerio.commons.sped.fiscal.RegistroSped;
import br.telnerio.commons.sped.fiscal.RegistroSpedFiscalAnotacao;
import br.telnerio.commons.sped.fiscal.interfaces.AberturaBloco;
import br.telnerio.commons.sped.fiscal.interfaces.RegistroBloco2drcst;

@RegistroSpedFiscalAnotacao(registro = "2001", descricao = "")
public class Registro2001drcst extends RegistroSped implements RegistroBloco2drcst, AberturaBloco {

	public static final long serialVersionUID = -1284049393468260722L;

	private boolean contemInformacoes;

	public Registro2001drcst(boolean contemInformacoes) {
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
		// The flag is inverted into text: contemInformacoes = true writes "0" and false writes
		// "1". Flipping this mapping would mark every block the opposite way.
		appendString(sb, getContemInformacoes() ? "0" : "1");
		appendFim(sb);
		return sb.toString();
	}
}
