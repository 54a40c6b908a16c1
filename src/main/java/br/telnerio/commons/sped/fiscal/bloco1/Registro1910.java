package br.telnerio.commons.sped.fiscal.bloco1;

import br.telnerio.commons.sped.fiscal.RegistroSped;
import br.telnerio.commons.sped.fiscal.RegistroSpedFiscalAnotacao;

@RegistroSpedFiscalAnotacao(registro = "1910", descricao = "")
public class Registro1910 extends RegistroSped {

	public static final long serialVersionUID = 3593205278791425250L;

	private String registro1920;

	public String getRegistro1920() {
		return registro1920;
	}

	public void setRegistro1920(String registro1920) {
		this.registro1920 = registro1920;
	}

	@Override
	public String getLayout() {
		StringBuilder sb = new StringBuilder();
		appendString(sb, getRegistro());
		appendString(sb, getRegistro1920());
		appendFim(sb);
		return sb.toString();
	}
}
