package br.telnerio.commons.sped.contribuicoes.blocop;

import br.telnerio.commons.sped.contribuicoes.interfaces.RegistroBlocoPPisCofins;
import br.telnerio.commons.sped.fiscal.RegistroSped;
import br.telnerio.commons.sped.fiscal.RegistroSpedFiscalAnotacao;

@RegistroSpedFiscalAnotacao(registro = "P110", descricao = "")
public class RegistroP110 extends RegistroSped implements RegistroBlocoPPisCofins {

	public static final long serialVersionUID = 2772542152822784739L;

	@Override
	public String getLayout() {
		StringBuilder sb = new StringBuilder();
		appendString(sb, getRegistro());
		appendFim(sb);
		return sb.toString();
	}
}
