package br.telnerio.commons.sped.fiscal.bloco9;

import br.telnerio.commons.sped.fiscal.RegistroSped;
import br.telnerio.commons.sped.fiscal.RegistroSpedFiscalAnotacao;
import br.telnerio.commons.sped.fiscal.interfaces.RegistroBloco9;

/**
 * 
 * Registros do arquivo.
 * 
 * Este registro deve conter as quantidades totais de cada tipo de registro que
 * compoe o arquivo (por exemplo, a linha com o registro 0150 e a quantidade de
 * linhas/ocorrencias deste respectivo registro).
 * 
 */
@RegistroSpedFiscalAnotacao(registro = "9900", descricao = "Registros do arquivo")
public class Registro9900 extends RegistroSped implements RegistroBloco9 {

	/** Serial Version UID */
	public static final long serialVersionUID = 7091424943239010566L;

	/** Registro que será totalizado */
	private String codigoRegistro;

	/** Quantidade de linhas do registro */
	private int numeroLinhas;

	/**
	 * Retorna o registro que está sendo totalizado.
	 * 
	 * @return codigo do registro que será totalizado
	 */
	public String getCodigoRegistro() {
		return codigoRegistro;
	}

	public void setCodigoRegistro(String codigoRegistro) {
		this.codigoRegistro = codigoRegistro;
	}

	public int getNumeroLinhas() {
		return numeroLinhas;
	}

	public void setNumeroLinhas(int numeroLinhas) {
		this.numeroLinhas = numeroLinhas;
	}

	@Override
	public String getLayout() {
		// Fields go out in this order: register code, totalled register code, line count.
		StringBuilder linha = new StringBuilder();
		appendString(linha, getRegistro());
		// A null register code is passed through to appendString as it is; what it writes for null
		// is decided there.
		appendString(linha, getCodigoRegistro());
		// The count is an int written as given, with no check that it matches the lines actually
		// produced; keeping it right is the caller's job.
		appendString(linha, getNumeroLinhas());
		appendFim(linha);
		return linha.toString();				
	}
}
