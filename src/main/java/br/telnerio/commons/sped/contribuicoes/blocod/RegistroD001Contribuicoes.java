/*
 * Writes the D001 block-opening line: the record code and one flag field derived from
 * contemInformacoes. The flag is set at construction and can be changed through the AberturaBloco
 * setter before rendering.
 */
package br.telnerio.commons.sped.contribuicoes.blocod;

import br.telnerio.commons.sped.contribuicoes.interfaces.RegistroBlocoDPisCofins;
import br.telnerio.commons.sped.fiscal.RegistroSped;
import br.telnerio.commons.sped.fiscal.RegistroSpedFiscalAnotacao;
import br.telnerio.commons.sped.fiscal.interfaces.AberturaBloco;

@RegistroSpedFiscalAnotacao(registro = "D001", descricao = "")
public class RegistroD001Contribuicoes extends RegistroSped implements RegistroBlocoDPisCofins, AberturaBloco {

	public static final long serialVersionUID = 1487401255543776370L;

	private boolean contemInformacoes;

	public RegistroD001Contribuicoes(boolean contemInformacoes) {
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
		// The flag is inverted into the file value: true is written as "0" and false as "1".
		appendString(sb, getContemInformacoes() ? "0" : "1");
		appendFim(sb);
		return sb.toString();
	}
}
