package br.telnerio.commons.sped.fiscal.bloco1;

import br.telnerio.commons.sped.fiscal.RegistroSped;
import br.telnerio.commons.sped.fiscal.RegistroSpedFiscalAnotacao;

@RegistroSpedFiscalAnotacao(registro = "1921", descricao = "")
public class Registro1921 extends RegistroSped {

	public static final long serialVersionUID = -8181993806179335285L;

	@Override
	public String getLayout() {
		StringBuilder sb = new StringBuilder();
		appendString(sb, getRegistro());
		appendFim(sb);
		return sb.toString();
	}
}
