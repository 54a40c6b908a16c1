/*
 * Opens block M by writing the record code and one flag column derived from contemInformacoes, and
 * it serves callers through the AberturaBloco contract.
 */
package br.telnerio.commons.sped.contribuicoes.blocom;

import br.telnerio.commons.sped.contribuicoes.interfaces.RegistroBlocoMPisCofins;
import br.telnerio.commons.sped.fiscal.RegistroSped;
import br.telnerio.commons.sped.fiscal.RegistroSpedFiscalAnotacao;
import br.telnerio.commons.sped.fiscal.interfaces.AberturaBloco;

@RegistroSpedFiscalAnotacao(registro = "M001", descricao = "")
public class RegistroM001 extends RegistroSped implements RegistroBlocoMPisCofins, AberturaBloco {

	public static final long serialVersionUID = -3401400658127011392L;

	private boolean contemInformacoes;

	public RegistroM001(boolean contemInformacoes) {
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
		// A true flag writes "0" and a false flag writes "1", so the text is the inverse of the
		// boolean's usual reading. Keep this mapping when setting the flag.
		appendString(sb, getContemInformacoes() ? "0" : "1");
		appendFim(sb);
		return sb.toString();
	}
}
