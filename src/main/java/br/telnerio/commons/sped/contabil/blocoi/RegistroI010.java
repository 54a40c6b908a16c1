package br.telnerio.commons.sped.contabil.blocoi;

import br.telnerio.commons.sped.contabil.RegistroSpedContabil;
import br.telnerio.commons.sped.contabil.RegistroSpedContabilAnotacao;
import br.telnerio.commons.sped.contabil.interfaces.RegistroSpedContabilBlocoI;

@RegistroSpedContabilAnotacao(registro = "I010", descricao = "")
public class RegistroI010 extends RegistroSpedContabil implements RegistroSpedContabilBlocoI {

	public static final long serialVersionUID = -6471488182881681873L;

	@Override
	public String getLayout() {
		StringBuilder sb = new StringBuilder();
		appendString(sb, getRegistro());
		appendFim(sb);
		return sb.toString();
	}
}
