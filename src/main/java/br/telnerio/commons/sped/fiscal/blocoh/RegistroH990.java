/*
 * Closes the block with a line holding the record code and a line count. The count is given at
 * construction and can be replaced through setNumeroLinhas; getLayout writes whatever value is
 * current when it runs.
 */
package br.telnerio.commons.sped.fiscal.blocoh;

import br.telnerio.commons.sped.fiscal.RegistroSped;
import br.telnerio.commons.sped.fiscal.RegistroSpedFiscalAnotacao;
import br.telnerio.commons.sped.fiscal.interfaces.FechamentoBloco;

@RegistroSpedFiscalAnotacao(registro = "H990", descricao = "")
public class RegistroH990 extends RegistroSped implements FechamentoBloco {

	public static final long serialVersionUID = -4372396280740562577L;

	private int numeroLinhas;

	public RegistroH990(int numeroLinhas) {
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
