package br.telnerio.commons.sped.fiscal.blocob;

import br.telnerio.commons.sped.fiscal.RegistroSped;
import br.telnerio.commons.sped.fiscal.RegistroSpedFiscalAnotacao;
import br.telnerio.commons.sped.fiscal.interfaces.RegistroBlocoB;

@RegistroSpedFiscalAnotacao(registro = "B500", descricao = "")
public class RegistroB500 extends RegistroSped implements RegistroBlocoB {

	public static final long serialVersionUID = 4929027004337857854L;

	@Override
	public String getLayout() {
		StringBuilder sb = new StringBuilder();
		appendString(sb, getRegistro());
		appendFim(sb);
		return sb.toString();
	}
}
