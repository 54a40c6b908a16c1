/*
 * Closes block G with one line holding the record code followed by the count stored in
 * numeroLinhas.
 */
package br.telnerio.commons.sped.fiscal.blocog;

import br.telnerio.commons.sped.fiscal.RegistroSped;
import br.telnerio.commons.sped.fiscal.RegistroSpedFiscalAnotacao;
import br.telnerio.commons.sped.fiscal.interfaces.FechamentoBloco;
import br.telnerio.commons.sped.fiscal.interfaces.RegistroBlocoG;

@RegistroSpedFiscalAnotacao(registro = "G990", descricao = "Fechamento bloco G")
public class RegistroG990 extends RegistroSped implements FechamentoBloco, RegistroBlocoG {

	public static final long serialVersionUID = -4659440248636018214L;

	/**
	 * Nothing in this class computes the count from the block's records. It comes from the
	 * constructor or the setter.
	 */
	private int numeroLinhas;

	public RegistroG990(int numeroLinhas) {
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
		StringBuilder layout = new StringBuilder();

		this.appendString(layout, getRegistro());
		// The count goes out through appendString, the same call used for the record code, rather
		// than appendNumero.
		this.appendString(layout, getNumeroLinhas());
		this.appendFim(layout);

		return layout.toString();
	}
}
