package br.telnerio.commons.sped.fiscal.blocoh;

import br.telnerio.commons.sped.fiscal.RegistroSped;
import br.telnerio.commons.sped.fiscal.RegistroSpedFiscalAnotacao;

@RegistroSpedFiscalAnotacao(registro = "H005", descricao = "")
public class RegistroH005 extends RegistroSped {

	public static final long serialVersionUID = 1529545591227717354L;

	@Override
	public String getLayout() {
		StringBuilder sb = new StringBuilder();
		appendString(sb, getRegistro());
		appendFim(sb);
		return sb.toString();
	}
}
