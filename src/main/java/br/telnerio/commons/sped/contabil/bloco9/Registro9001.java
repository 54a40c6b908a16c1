/*
 * Opening record of block 9, with a single flag field.
 */
package br.telnerio.commons.sped.contabil.bloco9;

import br.telnerio.commons.sped.contabil.RegistroSpedContabil;
import br.telnerio.commons.sped.contabil.RegistroSpedContabilAnotacao;
import br.telnerio.commons.sped.contabil.interfaces.RegistroSpedContabilBloco9;

@RegistroSpedContabilAnotacao(registro = "9001", descricao = "")
public class Registro9001 extends RegistroSpedContabil implements RegistroSpedContabilBloco9 {

	public static final long serialVersionUID = 4100396081854243384L;

	private boolean contemInformacoes;

	/**
	 * The flag must be given at construction. The setter can change it before getLayout runs.
	 */
	public Registro9001(boolean contemInformacoes) {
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
		// The flag is inverted on output: true writes 0 and false writes 1.
		appendString(sb, getContemInformacoes() ? "0" : "1");
		appendFim(sb);
		return sb.toString();
	}
}
