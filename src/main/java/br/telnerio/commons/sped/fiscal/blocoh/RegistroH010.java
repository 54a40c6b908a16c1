package br.telnerio.commons.sped.fiscal.blocoh;

import br.telnerio.commons.sped.fiscal.RegistroSped;
import br.telnerio.commons.sped.fiscal.RegistroSpedFiscalAnotacao;

@RegistroSpedFiscalAnotacao(registro = "H010", descricao = "")
public class RegistroH010 extends RegistroSped {

	public static final long serialVersionUID = 6857363465755546866L;

	@Override
	public String getLayout() {
		StringBuilder sb = new StringBuilder();
		appendString(sb, getRegistro());
		appendFim(sb);
		return sb.toString();
	}
}
