package br.telnerio.commons.sped.fiscal.blocoe;

import br.telnerio.commons.sped.fiscal.RegistroSped;
import br.telnerio.commons.sped.fiscal.RegistroSpedFiscalAnotacao;

@RegistroSpedFiscalAnotacao(registro = "E116", descricao = "")
public class RegistroE116 extends RegistroSped {

	public static final long serialVersionUID = -2029415049405752244L;

	@Override
	public String getLayout() {
		StringBuilder sb = new StringBuilder();
		appendString(sb, getRegistro());
		appendFim(sb);
		return sb.toString();
	}
}
