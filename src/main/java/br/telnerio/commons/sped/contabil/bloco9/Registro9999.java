/*
 * Final record of the file, holding the total line count. The count is fixed at construction
 * because there is no setter.
 */
package br.telnerio.commons.sped.contabil.bloco9;

import br.telnerio.commons.sped.contabil.RegistroSpedContabil;
import br.telnerio.commons.sped.contabil.RegistroSpedContabilAnotacao;
import br.telnerio.commons.sped.contabil.interfaces.RegistroSpedContabilBloco9;

@RegistroSpedContabilAnotacao(registro = "9999", descricao = "")
public class Registro9999 extends RegistroSpedContabil implements RegistroSpedContabilBloco9 {

	public static final long serialVersionUID = 888649911537934547L;

	private int quantidadeLinhas;

	public Registro9999(int quantidadeLinhas) {
		this.quantidadeLinhas = quantidadeLinhas;
	}

	public int getQuantidadeLinhas() {
		return quantidadeLinhas;
	}

	@Override
	public String getLayout() {
		StringBuilder sb = new StringBuilder();
		appendString(sb, getRegistro());
		// Written through the Object overload, so 250 becomes "250".
		appendString(sb, getQuantidadeLinhas());
		appendFim(sb);
		return sb.toString();
	}
}
