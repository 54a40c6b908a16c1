/*
 * Closes block A with a line holding the register code and a line count that the caller supplies.
 */
package br.telnerio.commons.sped.contribuicoes.blocoa;

import br.telnerio.commons.sped.contribuicoes.interfaces.RegistroBlocoAPisCofins;
import br.telnerio.commons.sped.fiscal.RegistroSped;
import br.telnerio.commons.sped.fiscal.RegistroSpedFiscalAnotacao;
import br.telnerio.commons.sped.fiscal.interfaces.FechamentoBloco;

@RegistroSpedFiscalAnotacao(registro = "A990", descricao = "")
public class RegistroA990 extends RegistroSped implements RegistroBlocoAPisCofins, FechamentoBloco {

	public static final long serialVersionUID = -2594680510763944713L;

	private int numeroLinhas;

	/**
	 * There is no default constructor, so the count must be known when the record is built.
	 * setNumeroLinhas, required by FechamentoBloco, can overwrite it before getLayout reads it.
	 */
	public RegistroA990(int numeroLinhas) {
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
