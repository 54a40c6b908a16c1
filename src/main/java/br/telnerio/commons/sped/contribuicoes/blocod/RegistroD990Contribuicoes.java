/*
 * Closes bloco D of the contribuições file with a line count. Because it implements
 * FechamentoBloco, the count can be replaced after construction through setNumeroLinhas, once the
 * block's lines are known. The layout writes only the register and the count.
 */
package br.telnerio.commons.sped.contribuicoes.blocod;

import br.telnerio.commons.sped.contribuicoes.interfaces.RegistroBlocoDPisCofins;
import br.telnerio.commons.sped.fiscal.RegistroSped;
import br.telnerio.commons.sped.fiscal.RegistroSpedFiscalAnotacao;
import br.telnerio.commons.sped.fiscal.interfaces.FechamentoBloco;

@RegistroSpedFiscalAnotacao(registro = "D990", descricao = "")
public class RegistroD990Contribuicoes extends RegistroSped implements RegistroBlocoDPisCofins, FechamentoBloco {

	public static final long serialVersionUID = 3191395359624951944L;

	private int numeroLinhas;

	public RegistroD990Contribuicoes(int numeroLinhas) {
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
		// The int count goes through appendString like the register name.
		appendString(sb, getNumeroLinhas());
		appendFim(sb);
		return sb.toString();
	}
}
