/*
 * Decodes one dynamic question item from a 44-byte record: a 3-byte sigla and a 40-byte rotulo.
 */
package com.dordero.scope;

import java.util.Arrays;

public class ScopeItemPerguntaDinamica
{
	private String sigla; // 3
	private String rotulo; // 40
	
	public static final byte TAM_BUF_ITEM_DINAMICO = 44;

	public ScopeItemPerguntaDinamica(byte[] itemDinamicoBuffer)
	{
		setItemDinamicoBuffer(itemDinamicoBuffer);
	}

	public String getSigla()
	{
		return sigla;
	}
	public void setSigla(String sigla)
	{
		this.sigla = sigla;
	}
	private void setSigla(byte[] siglaString)
	{
		// All three bytes are kept as they are, with no trimming at zero bytes.
		this.sigla = new String(siglaString);
	}
	
	public String getRotulo()
	{
		return rotulo;
	}
	public void setRotulo(String rotulo)
	{
		this.rotulo = rotulo;
	}
	private void setRotulo(byte[] rotuloString)
	{
		int tamDesc = 0;
		while(tamDesc<rotuloString.length && rotuloString[tamDesc]!=0)
			tamDesc++;
			
		this.rotulo = new String(Arrays.copyOf(rotuloString, tamDesc));
	}

	/**
	 * Define um item a partir de um buffer(bytearray)
	 * @param dados
	 */
	public void setItemDinamicoBuffer(byte[] dados)
	{
		// Byte 43, the last of the 44, is not read.
		this.setSigla(Arrays.copyOfRange(dados, 0, 3));
		this.setRotulo(Arrays.copyOfRange(dados, 3, 43));
	}
}
