/*
 * Holds a line count supplied to the constructor and writes it as the only field after the record
 * code.
 */
package br.telnerio.commons.sped.contabil.blocoj;

import br.telnerio.commons.sped.contabil.RegistroSpedContabil;
import br.telnerio.commons.sped.contabil.RegistroSpedContabilAnotacao;
import br.telnerio.commons.sped.contabil.interfaces.RegistroSpedContabilBlocoJ;

@RegistroSpedContabilAnotacao(registro = "J990", descricao = "")
public class RegistroJ990 extends RegistroSpedContabil implements RegistroSpedContabilBlocoJ {

	public static final long serialVersionUID = 996427063399196420L;

	private int numeroLinhas;

	/**
	 * There is no no-argument constructor, so the count must be known at construction;
	 * setNumeroLinhas can still replace it before getLayout runs.
	 */
	public RegistroJ990(int numeroLinhas) {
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
		appendString(sb, getNumeroLinhas());
		appendFim(sb);
		return sb.toString();
	}
}
