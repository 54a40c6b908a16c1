/*
 * Holds a line count supplied to the constructor and writes it as the only field after the record
 * code.
 */
package br.telnerio.commons.sped.contabil.blocoi;

import br.telnerio.commons.sped.contabil.RegistroSpedContabil;
import br.telnerio.commons.sped.contabil.RegistroSpedContabilAnotacao;
import br.telnerio.commons.sped.contabil.interfaces.RegistroSpedContabilBlocoI;

@RegistroSpedContabilAnotacao(registro = "I990", descricao = "")
public class RegistroI990 extends RegistroSpedContabil implements RegistroSpedContabilBlocoI {

	public static final long serialVersionUID = 6818000456234986161L;

	private int numeroLinhas;

	/**
	 * There is no no-argument constructor, so the count must be known when the object is built;
	 * setNumeroLinhas can still change it before getLayout runs.
	 */
	public RegistroI990(int numeroLinhas) {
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
