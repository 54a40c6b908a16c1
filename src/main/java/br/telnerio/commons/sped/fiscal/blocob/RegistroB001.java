/*
 * Models the block B opening record and renders it as one line: the record code, then a single
 * indicator derived from contemInformacoes, closed by appendFim.
 */
package br.telnerio.commons.sped.fiscal.blocob;

import br.telnerio.commons.sped.fiscal.RegistroSped;
import br.telnerio.commons.sped.fiscal.RegistroSpedFiscalAnotacao;
import br.telnerio.commons.sped.fiscal.interfaces.AberturaBloco;
import br.telnerio.commons.sped.fiscal.interfaces.RegistroBlocoB;

/**
 * Representa o registro "B001".
 * 
 * 
 */
@RegistroSpedFiscalAnotacao(registro = "B001", descricao = "ABERTURA DO BLOCO B")
public class RegistroB001 extends RegistroSped implements RegistroBlocoB,
		AberturaBloco {

	/** Indicador de Movimento */
	private boolean contemInformacoes;

	/** serial uid */
	public static final long serialVersionUID = 6381002600661678361L;

	/**
	 * Construtor padrão.
	 * 
	 * @param contemInformacoes
	 *            Indicador.
	 */
	public RegistroB001(boolean contemInformacoes) {
		this.contemInformacoes = contemInformacoes;
	}

	@Override
	public boolean getContemInformacoes() {
		return contemInformacoes;
	}

	@Override
	public void setContemInformacoes(boolean contemInformacoes) {
		this.contemInformacoes = contemInformacoes;
	}

	@Override
	public String getLayout() {
		StringBuilder linha = new StringBuilder();
		appendString(linha, getRegistro());
		// The mapping is inverted: true (block has data) writes "0" and false writes "1", so new
		// RegistroB001(true) yields the code followed by "0".
		if (getContemInformacoes()) {
			appendString(linha, "0");
		} else {
			appendString(linha, "1");
		}
		// appendFim must be the last call so the terminator closes the line after both fields.
		appendFim(linha);
		return linha.toString();
	}
}
