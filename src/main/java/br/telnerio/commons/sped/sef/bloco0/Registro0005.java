package br.telnerio.commons.sped.sef.bloco0;

import br.telnerio.commons.sped.sef.RegistroSef;
import br.telnerio.commons.sped.sef.RegistroSefAnotacao;

@RegistroSefAnotacao(registro = "0005", descricao = "")
public class Registro0005 extends RegistroSef {

	public static final long serialVersionUID = -7150978333299606100L;

	@Override
	public String getLayout() {
		StringBuilder sb = new StringBuilder();
		appendString(sb, getRegistro());
		appendFim(sb);
		return sb.toString();
	}
}
