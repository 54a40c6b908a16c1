package br.telnerio.commons.sped.sef.blocoe;

import br.telnerio.commons.sped.sef.RegistroSef;
import br.telnerio.commons.sped.sef.RegistroSefAnotacao;
import br.telnerio.commons.sped.sef.interfaces.RegistroSefBlocoE;

@RegistroSefAnotacao(registro = "E060", descricao = "")
public class RegistroE060 extends RegistroSef implements RegistroSefBlocoE {

	public static final long serialVersionUID = 3107435927719443559L;

	@Override
	public String getLayout() {
		StringBuilder sb = new StringBuilder();
		appendString(sb, getRegistro());
		appendFim(sb);
		return sb.toString();
	}
}
