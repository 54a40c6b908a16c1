package br.telnerio.commons.sped.fiscal.bloco2drcst;

import br.telnerio.commons.sped.fiscal.RegistroSped;
import br.telnerio.commons.sped.fiscal.RegistroSpedFiscalAnotacao;
import br.telnerio.commons.sped.fiscal.interfaces.RegistroBloco2drcst;

@RegistroSpedFiscalAnotacao(registro = "2100", descricao = "")
public class Registro2100drcst extends RegistroSped implements RegistroBloco2drcst {

	public static final long serialVersionUID = 9069781924712210936L;

	@Override
	public String getLayout() {
		StringBuilder sb = new StringBuilder();
		appendString(sb, getRegistro());
		appendFim(sb);
		return sb.toString();
	}
}
