package br.telnerio.commons.sped.fiscal.bloco0;

import br.telnerio.commons.domain.pojo.FilialContador;
import br.telnerio.commons.sped.fiscal.RegistroSped;
import br.telnerio.commons.sped.fiscal.RegistroSpedFiscalAnotacao;

@RegistroSpedFiscalAnotacao(registro = "0100", descricao = "")
public class Registro0100 extends RegistroSped {

	public static final long serialVersionUID = -7755314207113834007L;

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
