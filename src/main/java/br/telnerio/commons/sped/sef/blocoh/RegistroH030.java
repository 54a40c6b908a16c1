package br.telnerio.commons.sped.sef.blocoh;

import br.telnerio.commons.sped.sef.RegistroSef;
import br.telnerio.commons.sped.sef.RegistroSefAnotacao;

@RegistroSefAnotacao(registro = "H030", descricao = "")
public class RegistroH030 extends RegistroSef {

	public static final long serialVersionUID = -5566388819032628685L;

	@Override
	public String getLayout() {
		StringBuilder sb = new StringBuilder();
		appendString(sb, getRegistro());
		appendFim(sb);
		return sb.toString();
	}
}
