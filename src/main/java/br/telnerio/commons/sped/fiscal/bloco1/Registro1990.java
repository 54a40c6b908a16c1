/*
 * Closing 1990 record for its block: it stores a line count and writes it after the register code.
 */
package br.telnerio.commons.sped.fiscal.bloco1;

import br.telnerio.commons.sped.fiscal.RegistroSped;
import br.telnerio.commons.sped.fiscal.RegistroSpedFiscalAnotacao;
import br.telnerio.commons.sped.fiscal.interfaces.FechamentoBloco;

@RegistroSpedFiscalAnotacao(registro = "1990", descricao = "")
public class Registro1990 extends RegistroSped implements FechamentoBloco {

	public static final long serialVersionUID = -7039671620270045856L;

	/**
	 * Set by the constructor or by setNumeroLinhas, the two accessors FechamentoBloco requires;
	 * this class computes nothing, so the caller supplies the final count.
	 */
	private int numeroLinhas;

	public Registro1990(int numeroLinhas) {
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
