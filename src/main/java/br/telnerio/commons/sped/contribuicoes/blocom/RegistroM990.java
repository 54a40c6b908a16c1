/*
 * Closes block M with a line holding the record code and a line count that the caller supplies
 * through the constructor or the setter. The class does not count lines itself.
 */
package br.telnerio.commons.sped.contribuicoes.blocom;

import br.telnerio.commons.sped.contribuicoes.interfaces.RegistroBlocoMPisCofins;
import br.telnerio.commons.sped.fiscal.RegistroSped;
import br.telnerio.commons.sped.fiscal.RegistroSpedFiscalAnotacao;
import br.telnerio.commons.sped.fiscal.interfaces.FechamentoBloco;

@RegistroSpedFiscalAnotacao(registro = "M990", descricao = "")
public class RegistroM990 extends RegistroSped implements RegistroBlocoMPisCofins, FechamentoBloco {

	public static final long serialVersionUID = 4771147616788326886L;

	private int numeroLinhas;

	public RegistroM990(int numeroLinhas) {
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
		// The int count is written as a plain field. Whatever value was last given to
		// setNumeroLinhas is what appears, even if it differs from the one passed to the
		// constructor.
		appendString(sb, getNumeroLinhas());
		appendFim(sb);
		return sb.toString();
	}
}
