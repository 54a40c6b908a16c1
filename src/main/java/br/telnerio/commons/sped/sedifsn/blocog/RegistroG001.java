/*
 * Models the line opening block G, with a single flag fixed at construction. The flag is written
 * after the register code as "0" when true and "1" when false.
 */
package br.telnerio.commons.sped.sedifsn.blocog;

import br.telnerio.commons.sped.sedifsn.RegistroSedifSn;
import br.telnerio.commons.sped.sedifsn.RegistroSedifSnAnotacao;

@RegistroSedifSnAnotacao(registro = "G001", descricao = "")
public class RegistroG001 extends RegistroSedifSn {

	public static final long serialVersionUID = -6127927278189304119L;

	private boolean contemInformacoes;

	public RegistroG001(boolean contemInformacoes) {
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
		appendString(sb, getContemInformacoes() ? "0" : "1");
		appendFim(sb);
		return sb.toString();
	}
}
