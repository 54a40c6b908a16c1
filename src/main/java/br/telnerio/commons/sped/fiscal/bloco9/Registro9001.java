package br.telnerio.commons.sped.fiscal.bloco9;

import br.telnerio.commons.sped.fiscal.RegistroSped;
import br.telnerio.commons.sped.fiscal.RegistroSpedFiscalAnotacao;
import br.telnerio.commons.sped.fiscal.interfaces.AberturaBloco;
import br.telnerio.commons.sped.fiscal.interfaces.RegistroBloco9;

/**
 * Registro de abertura do Bloco 9.<br>
 * 
 * 
 */
@RegistroSpedFiscalAnotacao(registro = "9001", descricao = "Abertura do bloco 9")
public class Registro9001 extends RegistroSped implements RegistroBloco9,
		AberturaBloco {

	/** Serial Version UID */
	public static final long serialVersionUID = 6398361936874205525L;

	/** Indicador de movimento do bloco */
	private boolean contemInformacoes = true;

	/**
	 * Defaults to true, so an instance reports data unless told otherwise.
	 */
	@Override
	public boolean getContemInformacoes() {
		return contemInformacoes;
	}

	/**
	 * Seta se o bloco possuirá informações
	 *
	 * @param contemInformacoes
	 *            true para bloco contendo informações
	 */
	@Override
	public void setContemInformacoes(boolean contemInformacoes) {
		this.contemInformacoes = contemInformacoes;
	}

	@Override
	public String getLayout() {
		StringBuilder linha = new StringBuilder();
		// Field order follows the record layout: register code first, then the movement indicator.
		appendString(linha, getRegistro());
		// The flag is inverted on output: true writes "0" (block has data) and false writes "1"
		// (block has no data).
		if (getContemInformacoes()) {
			appendString(linha, "0");
		} else {
			appendString(linha, "1");
		}
		appendFim(linha);
		return linha.toString();
	}
}
