package br.telnerio.commons.sped.contabil.blocoj;

import br.telnerio.commons.sped.contabil.RegistroSpedContabil;
import br.telnerio.commons.sped.contabil.RegistroSpedContabilAnotacao;
import br.telnerio.commons.sped.contabil.interfaces.RegistroSpedContabilBlocoJ;

@RegistroSpedContabilAnotacao(registro = "J005", descricao = "")
public class RegistroJ005 extends RegistroSpedContabil implements RegistroSpedContabilBlocoJ {

	public static final long serialVersionUID = -1711763489876483085L;

	@Override
	public String getLayout() {
		StringBuilder sb = new StringBuilder();
		appendString(sb, getRegistro());
		appendFim(sb);
		return sb.toString();
	}
}
