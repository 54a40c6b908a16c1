/*
 * Closing record of block K: it carries a line count given at construction, which FechamentoBloco
 * exposes and can replace. It writes the code and that count as one text line.
 */
package br.telnerio.commons.sped.fiscal.blocok;

import br.telnerio.commons.sped.fiscal.RegistroSped;
import br.telnerio.commons.sped.fiscal.RegistroSpedFiscalAnotacao;
import br.telnerio.commons.sped.fiscal.interfaces.FechamentoBloco;

@RegistroSpedFiscalAnotacao(registro = "K990", descricao = "")
public class RegistroK990 extends RegistroSped implements FechamentoBloco {

	public static final long serialVersionUID = 6675783875074496819L;

	private int numeroLinhas;

	public RegistroK990(int numeroLinhas) {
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
		// The count is read when getLayout runs, so a later setNumeroLinhas call changes the
		// written value.
		appendString(sb, getNumeroLinhas());
		appendFim(sb);
		return sb.toString();
	}
}
