package br.telnerio.commons.sped.contabil.blocoi;

import br.telnerio.commons.sped.contabil.RegistroSpedContabil;
import br.telnerio.commons.sped.contabil.RegistroSpedContabilAnotacao;
import br.telnerio.commons.sped.contabil.interfaces.RegistroSpedContabilBlocoI;

@RegistroSpedContabilAnotacao(registro = "I051", descricao = "")
public class RegistroI051 extends RegistroSpedContabil implements RegistroSpedContabilBlocoI {

	public static final long serialVersionUID = -1655372112481028600L;

	@Override
	public String getLayout() {
		StringBuilder sb = new StringBuilder();
		appendString(sb, getRegistro());
		appendFim(sb);
		return sb.toString();
	}
}
