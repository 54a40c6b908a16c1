package br.telnerio.commons.sped.contribuicoes.blococ;

import br.telnerio.commons.sped.contribuicoes.interfaces.RegistroBlocoCPisCofins;
import br.telnerio.commons.sped.fiscal.RegistroSped;
import br.telnerio.commons.sped.fiscal.RegistroSpedFiscalAnotacao;

@RegistroSpedFiscalAnotacao(registro = "C485", descricao = "")
public class RegistroC485 extends RegistroSped implements RegistroBlocoCPisCofins {

	public static final long serialVersionUID = -3400945572480252232L;

	@Override
	public String getLayout() {
		StringBuilder sb = new StringBuilder();
		appendString(sb, getRegistro());
		appendFim(sb);
		return sb.toString();
	}
}
