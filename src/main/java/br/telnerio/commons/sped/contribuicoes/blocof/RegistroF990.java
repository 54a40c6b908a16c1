/*
 * Closes the F block by writing the record code and the line count it is built with, and it serves
 * callers through the FechamentoBloco contract.
 */
package br.telnerio.commons.sped.contribuicoes.blocof;

import br.telnerio.commons.sped.contribuicoes.interfaces.RegistroBlocoFPisCofins;
import br.telnerio.commons.sped.fiscal.RegistroSped;
import br.telnerio.commons.sped.fiscal.RegistroSpedFiscalAnotacao;
import br.telnerio.commons.sped.fiscal.interfaces.FechamentoBloco;

@RegistroSpedFiscalAnotacao(registro = "F990", descricao = "")
public class RegistroF990 extends RegistroSped implements RegistroBlocoFPisCofins, FechamentoBloco {

	public static final long serialVersionUID = 576558423756961039L;

	private int numeroLinhas;

	public RegistroF990(int numeroLinhas) {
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
		// The count is written exactly as stored. Nothing here counts lines, so the caller must
		// pass or set the final total before getLayout runs.
		appendString(sb, getNumeroLinhas());
		appendFim(sb);
		return sb.toString();
	}
}
