package br.telnerio.commons.sped.fiscal.blocoh;

import br.telnerio.commons.sped.fiscal.RegistroSped;
import br.telnerio.commons.sped.fiscal.RegistroSpedFiscalAnotacao;

@RegistroSpedFiscalAnotacao(registro = "H020", descricao = "")
public class RegistroH020 extends RegistroSped {

	public static final long serialVersionUID = 7440943566978009200L;

	@Override
	public String getLayout() {
		StringBuilder sb = new StringBuilder();
		appendString(sb, getRegistro());
		appendFim(sb);
		return sb.toString();
	}
}
