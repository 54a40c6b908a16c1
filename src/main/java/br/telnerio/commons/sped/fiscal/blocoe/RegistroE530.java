package br.telnerio.commons.sped.fiscal.blocoe;

import br.telnerio.commons.sped.fiscal.RegistroSped;
import br.telnerio.commons.sped.fiscal.RegistroSpedFiscalAnotacao;

@RegistroSpedFiscalAnotacao(registro = "E530", descricao = "")
public class RegistroE530 extends RegistroSped {

	public static final long serialVersionUID = 4187018033237518239L;

	private String listaE531;

	public String getListaE531() {
		return listaE531;
	}

	public void setListaE531(String listaE531) {
		this.listaE531 = listaE531;
	}

	@Override
	public String getLayout() {
		StringBuilder sb = new StringBuilder();
		appendString(sb, getRegistro());
		appendString(sb, getListaE531());
		appendFim(sb);
		return sb.toString();
	}
}
