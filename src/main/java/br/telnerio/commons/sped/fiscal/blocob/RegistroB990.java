/*
 * Carries the closing register of block B, whose only data field is a line count, stored as given
 * and written after the register code. No count is computed here; whoever builds the block sets
 * it, through the constructor or setNumeroLinhas, before getLayout runs.
 */
package br.telnerio.commons.sped.fiscal.blocob;

import br.telnerio.commons.sped.fiscal.RegistroSped;
import br.telnerio.commons.sped.fiscal.RegistroSpedFiscalAnotacao;
import br.telnerio.commons.sped.fiscal.interfaces.FechamentoBloco;
import br.telnerio.commons.sped.fiscal.interfaces.RegistroBlocoB;

@RegistroSpedFiscalAnotacao(registro = "B990", descricao = "")
public class RegistroB990 extends RegistroSped implements RegistroBlocoB, FechamentoBloco {

	public static final long serialVersionUID = 590366765279932679L;

	private int numeroLinhas;

	public RegistroB990(int numeroLinhas) {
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
		appendString(sb, getNumeroLinhas());
		appendFim(sb);
		return sb.toString();
	}
}
