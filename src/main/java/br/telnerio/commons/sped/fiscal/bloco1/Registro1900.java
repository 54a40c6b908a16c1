package br.telnerio.commons.sped.fiscal.bloco1;

import br.telnerio.commons.sped.fiscal.RegistroSped;
import br.telnerio.commons.sped.fiscal.RegistroSpedFiscalAnotacao;

@RegistroSpedFiscalAnotacao(registro = "1900", descricao = "")
public class Registro1900 extends RegistroSped {

	public static final long serialVersionUID = -6480250362100030726L;

	private String registros1910;

	public String getRegistros1910() {
		return registros1910;
	}

	public void setRegistros1910(String registros1910) {
		this.registros1910 = registros1910;
	}

	@Override
	public String getLayout() {
		StringBuilder sb = new StringBuilder();
		appendString(sb, getRegistro());
		appendString(sb, getRegistros1910());
		appendFim(sb);
		return sb.toString();
	}
}
