package br.telnerio.commons.sped.fiscal.blocok;

import br.telnerio.commons.sped.fiscal.RegistroSped;
import br.telnerio.commons.sped.fiscal.RegistroSpedFiscalAnotacao;

@RegistroSpedFiscalAnotacao(registro = "K250", descricao = "")
public class RegistroK250 extends RegistroSped {

	public static final long serialVersionUID = 7545589468955027698L;

	private String registrosK255;

	public String getRegistrosK255() {
		return registrosK255;
	}

	public void setRegistrosK255(String registrosK255) {
		this.registrosK255 = registrosK255;
	}

	@Override
	public String getLayout() {
		StringBuilder sb = new StringBuilder();
		appendString(sb, getRegistro());
		appendString(sb, getRegistrosK255());
		appendFim(sb);
		return sb.toString();
	}
}
