package br.telnerio.commons.sped.sedifsn.blocog;

import br.telnerio.commons.sped.sedifsn.RegistroSedifSn;
import br.telnerio.commons.sped.sedifsn.RegistroSedifSnAnotacao;

@RegistroSedifSnAnotacao(registro = "G620", descricao = "")
public class RegistroG620 extends RegistroSedifSn {

	public static final long serialVersionUID = -8051454320837344859L;

	private String listaG625;

	public String getListaG625() {
		return listaG625;
	}

	public void setListaG625(String listaG625) {
		this.listaG625 = listaG625;
	}

	@Override
	public String getLayout() {
		StringBuilder sb = new StringBuilder();
		appendString(sb, getRegistro());
		appendString(sb, getListaG625());
		appendFim(sb);
		return sb.toString();
	}
}
