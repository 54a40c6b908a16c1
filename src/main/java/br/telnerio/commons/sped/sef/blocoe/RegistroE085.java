package br.telnerio.commons.sped.sef.blocoe;

import br.telnerio.commons.sped.sef.RegistroSef;
import br.telnerio.commons.sped.sef.RegistroSefAnotacao;
import br.telnerio.commons.sped.sef.interfaces.RegistroSefBlocoE;

@RegistroSefAnotacao(registro = "E085", descricao = "")
public class RegistroE085 extends RegistroSef implements RegistroSefBlocoE {

	public static final long serialVersionUID = -5921513479262678330L;

	@Override
	public String getLayout() {
		StringBuilder sb = new StringBuilder();
		appendString(sb, getRegistro());
		appendFim(sb);
		return sb.toString();
	}
}
