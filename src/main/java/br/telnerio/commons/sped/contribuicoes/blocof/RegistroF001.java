/*
 * Opens bloco F of the contribuições file. The block status is given at construction and exposed
 * through AberturaBloco, and the layout writes the register and a one-character status.
 */
package br.telnerio.commons.sped.contribuicoes.blocof;

import br.telnerio.commons.sped.contribuicoes.interfaces.RegistroBlocoFPisCofins;
import br.telnerio.commons.sped.fiscal.RegistroSped;
import br.telnerio.commons.sped.fiscal.RegistroSpedFiscalAnotacao;
import br.telnerio.commons.sped.fiscal.interfaces.AberturaBloco;

@RegistroSpedFiscalAnotacao(registro = "F001", descricao = "")
public class RegistroF001 extends RegistroSped implements RegistroBlocoFPisCofins, AberturaBloco {

	public static final long serialVersionUID = -158125799022076768L;

	private boolean contemInformacoes;

	public RegistroF001(boolean contemInformacoes) {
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
		// The flag is inverted in the output: true, meaning the block has data, writes "0", and
		// false writes "1".
		appendString(sb, getContemInformacoes() ? "0" : "1");
		appendFim(sb);
		return sb.toString();
	}
}
