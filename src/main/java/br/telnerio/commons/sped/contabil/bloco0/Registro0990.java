/*
 * Closing record of block 0, carrying a line count supplied by the caller.
 */
package br.telnerio.commons.sped.contabil.bloco0;

import br.telnerio.commons.sped.contabil.RegistroSpedContabil;
import br.telnerio.commons.sped.contabil.RegistroSpedContabilAnotacao;
import br.telnerio.commons.sped.contabil.interfaces.RegistroSpedContabilBloco0;

@RegistroSpedContabilAnotacao(registro = "0990", descricao = "")
public class Registro0990 extends RegistroSpedContabil implements RegistroSpedContabilBloco0 {

	public static final long serialVersionUID = 6852580985451903021L;

	private int numeroLinhas;

	public Registro0990(int numeroLinhas) {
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
		// The int is boxed and written by the Object overload, so 12 becomes "12". The record does
		// not count anything itself, so the caller must pass the block's total.
		appendString(sb, getNumeroLinhas());
		appendFim(sb);
		return sb.toString();
	}
}
