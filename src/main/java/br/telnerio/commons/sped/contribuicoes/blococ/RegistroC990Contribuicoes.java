/*
 * Writes the C990 block-closing line, which holds the record code and a line count. The count is
 * given at construction and can be replaced later through FechamentoBloco's setter, for example
 * once the block's lines have been counted.
 */
package br.telnerio.commons.sped.contribuicoes.blococ;

import br.telnerio.commons.sped.contribuicoes.interfaces.RegistroBlocoCPisCofins;
import br.telnerio.commons.sped.fiscal.RegistroSped;
import br.telnerio.commons.sped.fiscal.RegistroSpedFiscalAnotacao;
import br.telnerio.commons.sped.fiscal.interfaces.FechamentoBloco;

@RegistroSpedFiscalAnotacao(registro = "C990", descricao = "")
public class RegistroC990Contribuicoes extends RegistroSped implements RegistroBlocoCPisCofins, FechamentoBloco {

	public static final long serialVersionUID = -3634652878892131667L;

	private int numeroLinhas;

	/**
	 * The count is stored as given, with no check; zero or a negative number is written unchanged.
	 */
	public RegistroC990Contribuicoes(int numeroLinhas) {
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
		// The int is passed to appendString as is; a count of 37 becomes the field after the
		// record code.
		appendString(sb, getNumeroLinhas());
		appendFim(sb);
		return sb.toString();
	}
}
