package br.telnerio.commons.sped.sef.blocoh;

import br.telnerio.commons.sped.sef.RegistroSef;
import br.telnerio.commons.sped.sef.RegistroSefAnotacao;

@RegistroSefAnotacao(registro = "H060", descricao = "")
public class RegistroH060 extends RegistroSef {

	public static final long serialVersionUID = 6348101662071829210L;

	@Override
	public String getLayout() {
		StringBuilder sb = new StringBuilder();
		appendString(sb, getRegistro());
		appendFim(sb);
		return sb.toString();
	}
}
