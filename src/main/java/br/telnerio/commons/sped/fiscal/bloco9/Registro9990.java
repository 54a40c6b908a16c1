package br.telnerio.commons.sped.fiscal.bloco9;

import br.telnerio.commons.sped.fiscal.RegistroSped;
import br.telnerio.commons.sped.fiscal.RegistroSpedFiscalAnotacao;
import br.telnerio.commons.sped.fiscal.interfaces.FechamentoBloco;
import br.telnerio.commons.sped.fiscal.interfaces.RegistroBloco9;

/**
 * Registro de encerramento do bloco 9.<br>
 * 
 * 
 */
@RegistroSpedFiscalAnotacao(registro = "9990", descricao = "Encerramento do bloco 9")
public class Registro9990 extends RegistroSped implements RegistroBloco9,
		FechamentoBloco {

	/** Serial Version UID */
	public static final long serialVersionUID = -5290123969825307175L;

	/** Número de linhas do bloco */
	private int numeroLinhas;
	
	/**
	 * Construtor padrão
	 * 
	 * @param numeroLinhas número de linhas do bloco
	 */
	public Registro9990(int numeroLinhas){
		// Only this constructor exists, so every instance must be built with a line count.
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
		// Layout is the register code followed by the count as stored; the count is never
		// recomputed from the block's contents.
		StringBuilder linha = new StringBuilder();
		appendString(linha, getRegistro());
		appendString(linha, getNumeroLinhas());
		appendFim(linha);
		return linha.toString();
	}

}
