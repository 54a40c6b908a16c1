package br.telnerio.commons.sped.contribuicoes.bloco0;

import br.telnerio.commons.sped.contribuicoes.interfaces.RegistroBloco0PisCofins;
import br.telnerio.commons.sped.fiscal.RegistroSped;
import br.telnerio.commons.sped.fiscal.RegistroSpedFiscalAnotacao;

@RegistroSpedFiscalAnotacao(registro = "0150", descricao = "")
public class Registro0150Contribuicoes extends RegistroSped implements RegistroBloco0PisCofins {

	public static final long serialVersionUID = -2328537191916473289L;

	private boolean pertenceFilial;

	public boolean isPertenceFilial() {
		return pertenceFilial;
	}

	public void setPertenceFilial(boolean pertenceFilial) {
		this.pertenceFilial = pertenceFilial;
	}

	@Override
	public String getLayout() {
		StringBuilder sb = new StringBuilder();
		appendString(sb, getRegistro());
		appendFim(sb);
		return sb.toString();
	}
}
