/*
 * Closing record 1990 for block 1: it stores a line count passed at construction and writes it
 * after the register code as the single data field.
 */
package br.telnerio.commons.sped.contribuicoes.bloco1;

import br.telnerio.commons.sped.contribuicoes.interfaces.RegistroBloco1PisCofins;
import br.telnerio.commons.sped.fiscal.RegistroSped;
import br.telnerio.commons.sped.fiscal.RegistroSpedFiscalAnotacao;
import br.telnerio.commons.sped.fiscal.interfaces.FechamentoBloco;

@RegistroSpedFiscalAnotacao(registro = "1990", descricao = "")
public class Registro1990Contribuicoes extends RegistroSped implements RegistroBloco1PisCofins, FechamentoBloco {

	public static final long serialVersionUID = 8590409499826075479L;

	private int numeroLinhas;

	public Registro1990Contribuicoes(int numeroLinhas) {
		this.numeroLinhas = numeroLinhas;
	}

	@Override
	public int getNumeroLinhas() {
		return numeroLinhas;
	}

	@Override
	public void setNumeroLinhas(int numeroLinhas) {
		// Replaces the count after construction; getLayout writes whatever value is current, zero
		// or negative included.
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
