package br.telnerio.commons.sped.fiscal.bloco9;

import br.telnerio.commons.sped.fiscal.RegistroSped;
import br.telnerio.commons.sped.fiscal.RegistroSpedFiscalAnotacao;
import br.telnerio.commons.sped.fiscal.interfaces.RegistroBloco9;

/**
 * Registro de encerramento do arquivo digital.
 * 
 * 
 */
@RegistroSpedFiscalAnotacao(registro = "9999", descricao = "Encerramento do arquivo digital")
public class Registro9999 extends RegistroSped implements RegistroBloco9 {

	/** Serial Version UID */
	public static final long serialVersionUID = 516504008055996207L;

	/** Quantidade total de linhas do arquivo */
	private int numeroLinhas;

	/**
	 * Construtor padrão
	 * 
	 * @param numeroLinhas
	 *            quantidade total de linhas do arquivo
	 */
	public Registro9999(int numeroLinhas) {
		// The total is fixed when the object is built and can be changed later through the setter;
		// nothing here counts lines itself.
		this.numeroLinhas = numeroLinhas;
	}

	public int getNumeroLinhas() {
		return numeroLinhas;
	}

	public void setNumeroLinhas(int numeroLinhas) {
		this.numeroLinhas = numeroLinhas;
	}

	@Override
	public String getLayout() {
		// This line is output like every other record, so the count given must include this
		// closing line.
		StringBuilder linha = new StringBuilder();
		appendString(linha, getRegistro());
		appendString(linha, getNumeroLinhas());
		appendFim(linha);
		return linha.toString();
	}

}
