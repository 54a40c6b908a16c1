/*
 * Closes the block by writing its record code followed by the line count held in numeroLinhas. The
 * count is taken at construction and may be replaced through setNumeroLinhas before getLayout is
 * called, since the line only reflects the value at that moment.
 */
package br.telnerio.commons.sped.fiscal.blocod;

import br.telnerio.commons.sped.fiscal.RegistroSped;
import br.telnerio.commons.sped.fiscal.RegistroSpedFiscalAnotacao;
import br.telnerio.commons.sped.fiscal.interfaces.FechamentoBloco;

@RegistroSpedFiscalAnotacao(registro = "D990", descricao = "")
public class RegistroD990 extends RegistroSped implements FechamentoBloco {

	public static final long serialVersionUID = 8039954535734887002L;

	private int numeroLinhas;

	public RegistroD990(int numeroLinhas) {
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
