package br.telnerio.commons.sped.fiscal.bloco1;

import br.telnerio.commons.sped.fiscal.RegistroSped;
import br.telnerio.commons.sped.fiscal.RegistroSpedFiscalAnotacao;

@RegistroSpedFiscalAnotacao(registro = "1100", descricao = "")
public class Registro1100 extends RegistroSped {

	public static final long serialVersionUID = 6451684824908862183L;

	@Override
	public String getLayout() {
		StringBuilder sb = new StringBuilder();
		appendString(sb, getRegistro());
		appendFim(sb);
		return sb.toString();
	}
}
