package br.telnerio.commons.sped.fiscal.blocoe;

import br.telnerio.commons.sped.fiscal.RegistroSped;
import br.telnerio.commons.sped.fiscal.RegistroSpedFiscalAnotacao;

@RegistroSpedFiscalAnotacao(registro = "E200", descricao = "")
public class RegistroE200 extends RegistroSped {

	public static final long serialVersionUID = -6001144607344368234L;

	private String registroE210;

	public String getRegistroE210() {
		return registroE210;
	}

	public void setRegistroE210(String registroE210) {
		this.registroE210 = registroE210;
	}

	@Override
	public String getLayout() {
		StringBuilder sb = new StringBuilder();
		appendString(sb, getRegistro());
		appendString(sb, getRegistroE210());
		appendFim(sb);
		return sb.toString();
	}
}
