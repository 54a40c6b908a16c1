/*
 * Models the final line of the file, writing the register code and a total line count.
 */
package br.telnerio.commons.sped.sedifsn.bloco9;

import br.telnerio.commons.sped.sedifsn.RegistroSedifSn;
import br.telnerio.commons.sped.sedifsn.RegistroSedifSnAnotacao;

@RegistroSedifSnAnotacao(registro = "9999", descricao = "")
public class Registro9999 extends RegistroSedifSn {

	public static final long serialVersionUID = 2271372715576639935L;

	/**
	 * Set only in the constructor, since there is no setter, so the count is fixed once the object
	 * is built.
	 */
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
		appendString(sb, getQuantidadeLinhas());
		appendFim(sb);
		return sb.toString();
	}
}
