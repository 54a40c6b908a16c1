/*
 * Closing record P990 of PIS/COFINS block P. It holds one line count and renders it as a layout
 * line: the record code, then the count, then whatever appendFim adds.
 */
package br.telnerio.commons.sped.contribuicoes.blocop;

import br.telnerio.commons.sped.contribuicoes.interfaces.RegistroBlocoPPisCofins;
import br.telnerio.commons.sped.fiscal.RegistroSped;
import br.telnerio.commons.sped.fiscal.RegistroSpedFiscalAnotacao;
import br.telnerio.commons.sped.fiscal.interfaces.FechamentoBloco;

@RegistroSpedFiscalAnotacao(registro = "P990", descricao = "")
public class RegistroP990 extends RegistroSped implements RegistroBlocoPPisCofins, FechamentoBloco {

	public static final long serialVersionUID = 4165569570531712386L;

	/**
	 * Count that the closing line reports. It comes from the constructor or from setNumeroLinhas
	 * and must be set before getLayout is called.
	 */
	private int numeroLinhas;

	public RegistroP990(int numeroLinhas) {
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
		// The order of the appends is the field order of the output line: record code first, count
		// second.
		appendString(sb, getRegistro());
		appendString(sb, getNumeroLinhas());
		appendFim(sb);
		return sb.toString();
	}
}
