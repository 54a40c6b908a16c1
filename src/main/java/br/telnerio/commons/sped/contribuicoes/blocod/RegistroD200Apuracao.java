package br.telnerio.commons.sped.contribuicoes.blocod;

import br.telnerio.commons.sped.contribuicoes.interfaces.RegistroBlocoDPisCofins;
import br.telnerio.commons.sped.fiscal.RegistroSped;
import br.telnerio.commons.sped.fiscal.RegistroSpedFiscalAnotacao;

@RegistroSpedFiscalAnotacao(registro = "D200", descricao = "")
public class RegistroD200Apuracao extends RegistroSped implements RegistroBlocoDPisCofins {

	public static final long serialVersionUID = -1816421787317587540L;

	@Override
	public String getLayout() {
		StringBuilder sb = new StringBuilder();
		appendString(sb, getRegistro());
		appendFim(sb);
		return sb.toString();
	}
}
