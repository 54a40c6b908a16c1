/*
 * Opening record of block 0, with a single flag field.
 */
package br.telnerio.commons.sped.contabil.bloco0;

import br.telnerio.commons.sped.contabil.RegistroSpedContabil;
import br.telnerio.commons.sped.contabil.RegistroSpedContabilAnotacao;
import br.telnerio.commons.sped.contabil.interfaces.RegistroSpedContabilBloco0;

@RegistroSpedContabilAnotacao(registro = "0001", descricao = "")
public class Registro0001 extends RegistroSpedContabil implements RegistroSpedContabilBloco0 {

	public static final long serialVersionUID = -1792228606874406775L;

	private boolean contemInformacoes;

	/**
	 * The flag must be given at construction. The setter can change it before getLayout runs.
	 */
	public Registro0001(boolean contemInformacoes) {
		this.contemInformacoes = contemInformacoes;
	}

	public boolean getContemInformacoes() {
		return contemInformacoes;
	}

	public void setContemInformacoes(boolean contemInformacoes) {
		this.contemInformacoes = contemInformacoes;
	}

	@Override
	public String getLayout() {
		StringBuilder sb = new StringBuilder();
		appendString(sb, getRegistro());
		// The flag is inverted on output: true writes 0 and false writes 1, so a block that has
		// data is marked 0.
		appendString(sb, getContemInformacoes() ? "0" : "1");
		appendFim(sb);
		return sb.toString();
	}
}
