package br.telnerio.commons.sped.contribuicoes.bloco0;

import br.telnerio.commons.domain.pojo.FilialContador;
import br.telnerio.commons.sped.contribuicoes.interfaces.RegistroBloco0PisCofins;
import br.telnerio.commons.sped.fiscal.RegistroSped;
import br.telnerio.commons.sped.fiscal.RegistroSpedFiscalAnotacao;

@RegistroSpedFiscalAnotacao(registro = "0100", descricao = "")
public class Registro0100Contribuicoes extends RegistroSped implements RegistroBloco0PisCofins {

	public static final long serialVersionUID = 9198897364236637831L;

	private FilialContador contador;

	public FilialContador getContador() {
		return contador;
	}

	public void setContador(FilialContador contador) {
		this.contador = contador;
	}

	@Override
	public String getLayout() {
		StringBuilder sb = new StringBuilder();
		appendString(sb, getRegistro());
		appendFim(sb);
		return sb.toString();
	}
}
