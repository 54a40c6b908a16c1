/*
 * Closing record of block 9, carrying a line count supplied by the caller.
 */
package br.telnerio.commons.sped.contabil.bloco9;

import br.telnerio.commons.sped.contabil.RegistroSpedContabil;
import br.telnerio.commons.sped.contabil.RegistroSpedContabilAnotacao;
import br.telnerio.commons.sped.contabil.interfaces.RegistroSpedContabilBloco9;

@RegistroSpedContabilAnotacao(registro = "9990", descricao = "")
public class Registro9990 extends RegistroSpedContabil implements RegistroSpedContabilBloco9 {

	public static final long serialVersionUID = -8250747748700349530L;

	private int numeroLinhas;

	public Registro9990(int numeroLinhas) {
		this.numeroLinhas = numeroLinhas;
	}

	public int getNumeroLinhas() {
		return numeroLinhas;
	}

	public void setNumeroLinhas(int numeroLinhas) {
		this.numeroLinhas = numeroLinhas;
	}

	@Override
	public String getLayout() {
		StringBuilder sb = new StringBuilder();
		appendString(sb, getRegistro());
		// Boxed and written via toString, so 5 becomes "5". The value is whatever was passed in,
		// not computed here.
		appendString(sb, getNumeroLinhas());
		appendFim(sb);
		return sb.toString();
	}
}
