package br.telnerio.commons.sped.contribuicoes.blococ;

import br.telnerio.commons.sped.contribuicoes.interfaces.RegistroBlocoCPisCofins;
import br.telnerio.commons.sped.fiscal.RegistroSped;
import br.telnerio.commons.sped.fiscal.RegistroSpedFiscalAnotacao;

@RegistroSpedFiscalAnotacao(registro = "C385", descricao = "")
public class RegistroC385 extends RegistroSped implements RegistroBlocoCPisCofins {

	public static final long serialVersionUID = 5117341029304203715L;

	@Override
	public String getLayout() {
		StringBuilder sb = new StringBuilder();
		appendString(sb, getRegistro());
		appendFim(sb);
		return sb.toString();
	}
}
