package br.telnerio.commons.sped.fiscal.bloco1;

import br.telnerio.commons.sped.fiscal.RegistroSped;
import br.telnerio.commons.sped.fiscal.RegistroSpedFiscalAnotacao;

@RegistroSpedFiscalAnotacao(registro = "1700", descricao = "")
public class Registro1700 extends RegistroSped {

	public static final long serialVersionUID = -3519144859212918030L;

	private String registros1710;

	public String getRegistros1710() {
		return registros1710;
	}

	public void setRegistros1710(String registros1710) {
		this.registros1710 = registros1710;
	}

	@Override
	public String getLayout() {
		StringBuilder sb = new StringBuilder();
		appendString(sb, getRegistro());
		appendString(sb, getRegistros1710());
		appendFim(sb);
		return sb.toString();
	}
}
