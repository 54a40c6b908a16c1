/*
 * Models the line that opens block 0 and states through a single flag whether the block carries
 * data. The flag is set at construction and rendered as one indicator column after the register
 * code.
 */
package br.telnerio.commons.sped.sedifsn.bloco0;

import br.telnerio.commons.sped.sedifsn.RegistroSedifSn;
import br.telnerio.commons.sped.sedifsn.RegistroSedifSnAnotacao;

@RegistroSedifSnAnotacao(registro = "0001", descricao = "")
public class Registro0001 extends RegistroSedifSn {

	public static final long serialVersionUID = -7908703848020279876L;

	private boolean contemInformacoes;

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
		// A true flag is written as "0" and a false one as "1".
		appendString(sb, getContemInformacoes() ? "0" : "1");
		appendFim(sb);
		return sb.toString();
	}
}
