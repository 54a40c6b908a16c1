package com.dordero.scope;

/**
 * Plain record of supplier fields kept as raw byte arrays with public fields.
 */
public class ScopeListaFornecedoresSAVS
{
	public static final byte TAM_COD_FORNECEDOR = 4;
	public static final byte TAM_NOME_FORNECEDOR = 20;
	public static final byte TAM_COD_SEGMENTO = 2;
	
	/**
	 * Default arrays are sized by the constants, but setters and the second constructor store the
	 * given arrays by reference with no length check.
	 */
	public byte[] CodFornecedor = new byte[TAM_COD_FORNECEDOR];
	public byte[] Nome = new byte[TAM_NOME_FORNECEDOR];
	public byte[] CodSegMerc = new byte[TAM_COD_SEGMENTO];
	/**
	 * The count is a signed byte, so values above 127 read as negative.
	 */
	public byte Quantidade;

	public ScopeListaFornecedoresSAVS()
	{
	}
	
	public ScopeListaFornecedoresSAVS(byte[] codFornecedor, byte[] nome, byte[] codSegMerc, byte qtde)
	{
		this.CodFornecedor = codFornecedor;
		this.Nome = nome;
		this.CodSegMerc = codSegMerc;
		this.Quantidade = qtde;
	}

	/**
	 * @return Returns the codFornecedor.
	 */
	public byte[] getCodFornecedor()
	{
		return CodFornecedor;
	}
	/**
	 * @param cod The codFornecedor to set.
	 */
	public void setCodFornecedor(byte[] cod)
	{
		CodFornecedor = cod;
	}
	/**
	 * @return Returns the nome.
	 */
	public byte[] getNome()
	{
		return Nome;
	}
	/**
	 * @param nome The nome to set.
	 */
	public void setNome(byte[] nome)
	{
		Nome = nome;
	}
	/**
	 * @return Returns the codSegMerc.
	 */
	public byte[] getCodSegMerc()
	{
		return CodSegMerc;
	}
	/**
	 * @param codSeg The codSegMerc to set.
	 */
	public void setCodSegMerc(byte[] codSeg)
	{
		CodSegMerc = codSeg;
	}
	/**
	 * @return Returns the quantidade.
	 */
	public byte getQuantidade()
	{
		return Quantidade;
	}
	/**
	 * @param qtde The quantidade to set.
	 */
	public void setQuantidade(byte qtde)
	{
		Quantidade = qtde;
	}
}
