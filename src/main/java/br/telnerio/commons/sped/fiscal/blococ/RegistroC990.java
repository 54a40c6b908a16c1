/*
 * Closes block C with a line that holds the register code and a line count. The count is supplied
 * at construction and may be reset through the FechamentoBloco setter before the block is written.
 * Nothing here counts lines; the caller must pass a total that matches the lines actually emitted.
 */
package br.telnerio.commons.sped.fiscal.blococ;

import br.telnerio.commons.sped.fiscal.RegistroSped;
import br.telnerio.commons.sped.fiscal.RegistroSpedFiscalAnotacao;
import br.telnerio.commons.sped.fiscal.interfaces.FechamentoBloco;
import br.telnerio.commons.sped.fiscal.interfaces.RegistroBlocoC;

@RegistroSpedFiscalAnotacao(registro = "C990", descricao = "")
public class RegistroC990 extends RegistroSped implements RegistroBlocoC, FechamentoBloco {

	public static final long serialVersionUID = -375501285270972609L;

	/**
	 * A primitive int, so an unset count is zero, never null.
	 */
	private int numeroLinhas;

	public RegistroC990(int numeroLinhas) {
		this.numeroLinhas = numeroLinhas;
	}

	@Override
	public int getNumeroLinhas() {
		return numeroLinhas;
	}

	@Override
	public void setNumeroLinhas(int numeroLinhas) {
		this.numeroLinhas = numeroLinhas;
	}

	@Override
	public String getLayout() {
		StringBuilder sb = new StringBuilder();
		appendString(sb, getRegistro());
		// The count goes through appendString as a plain integer.
		appendString(sb, getNumeroLinhas());
		appendFim(sb);
		return sb.toString();
	}
}
