package br.telnerio.commons.sped.sef.bloco0;

import br.telnerio.commons.sped.sef.RegistroSef;
import br.telnerio.commons.sped.sef.RegistroSefAnotacao;

@RegistroSefAnotacao(registro = "0000", descricao = "")
public class Registro0000 extends RegistroSef {

	public static final long serialVersionUID = 2518824445263306358L;

	@Override
	public String getLayout() {
		StringBuilder sb = new StringBuilder();
		appendString(sb, getRegistro());
		appendFim(sb);
		return sb.toString();
	}
}
