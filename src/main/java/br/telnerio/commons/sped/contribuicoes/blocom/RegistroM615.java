package br.telnerio.commons.sped.contribuicoes.blocom;

import br.telnerio.commons.sped.contribuicoes.interfaces.RegistroBlocoMPisCofins;
import br.telnerio.commons.sped.fiscal.RegistroSped;
import br.telnerio.commons.sped.fiscal.RegistroSpedFiscalAnotacao;

@RegistroSpedFiscalAnotacao(registro = "M615", descricao = "")
public class RegistroM615 extends RegistroSped implements RegistroBlocoMPisCofins {

	public static final long serialVersionUID = 4191647931567174073L;

	@Override
	public String getLayout() {
		StringBuilder sb = new StringBuilder();
		appendString(sb, getRegistro());
		appendFim(sb);
		return sb.toString();
	}
}
