package br.telnerio.commons.sped.sef.bloco0;

import br.telnerio.commons.sped.sef.RegistroSef;
import br.telnerio.commons.sped.sef.RegistroSefAnotacao;

@RegistroSefAnotacao(registro = "0450", descricao = "")
public class Registro0450 extends RegistroSef {

	public static final long serialVersionUID = -3572991333093114082L;

	@Override
	public String getLayout() {
		StringBuilder sb = new StringBuilder();
		appendString(sb, getRegistro());
		appendFim(sb);
		return sb.toString();
	}
}
