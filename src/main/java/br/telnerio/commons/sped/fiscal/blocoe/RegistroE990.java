/*
 * Closes the block with a line holding the record code and a line count. The count is set at
 * construction and can be replaced through setNumeroLinhas afterwards; getLayout reads whatever
 * value is current when it runs.
 */
package br.telnerio.commons.sped.fiscal.blocoe;

import br.telnerio.commons.sped.fiscal.RegistroSped;
import br.telnerio.commons.sped.fiscal.RegistroSpedFiscalAnotacao;
import br.telnerio.commons.sped.fiscal.interfaces.FechamentoBloco;

@RegistroSpedFiscalAnotacao(registro = "E990", descricao = "")
public class RegistroE990 extends RegistroSped implements FechamentoBloco {

	public static final long serialVersionUID = -5275128946924239315L;

	private int numeroLinhas;

	public RegistroE990(int numeroLinhas) {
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
