package com.dordero.scope;

/**
 * 
 * A classe <i>stDados</i> contem os dados relativos a Trilha.
 *
 */

public class stDados{

	/**
	 * All fields are public and start as null; readers such as ParametrosColetados dereference
	 * Work directly.
	 */
	public String Work;
	public String Versao;
	public String Trilha1;
	public String Trilha2;
	public String NroEmbosso;
	public String NomeCliente;
	public String DadosExtras;
	public String TipoCartao;
	public String Flags;
	public String PIX;
	public String IdCredito;

	
	
}
