/*
 * Holds one product entry of a fixed-width table as raw byte fields, which
 * ScopeRecuperaTabelaSAVS.setListaProdutosSAVS fills in field order from a buffer.
 */
package com.dordero.scope;

public class ScopeListaProdutosSAVS {
	/**
	 * Field widths in bytes; one product record spans 13 + 20 + 3 × 12 = 69 bytes.
	 */
	public final static byte TAM_COD_PRODUTO = 13;
	public final static byte TAM_DESCRICAO = 20;
	public final static byte TAM_VALOR = 12;
	
	public byte[] CodProduto = new byte[TAM_COD_PRODUTO];
	public byte[] Descricao = new byte[TAM_DESCRICAO];
	public byte[] ValMin = new byte[TAM_VALOR];
	public byte[] ValMax = new byte[TAM_VALOR];	
	public byte[] ValSugerido = new byte[TAM_VALOR];
	public byte[] getCodProduto() {
		return CodProduto;
	}
	/**
	 * Setters swap in the given array as is, with no length check.
	 */
	public void setCodProduto(byte[] codProduto) {
		this.CodProduto = codProduto;
	}
	public byte[] getDescricao() {
		return Descricao;
	}
	public void setDescricao(byte[] descricao) {
		this.Descricao = descricao;
	}
	public byte[] getValMin() {
		return ValMin;
	}
	public void setValMin(byte[] valMin) {
		ValMin = valMin;
	}
	public byte[] getValMax() {
		return ValMax;
	}
	public void setValMax(byte[] valMax) {
		ValMax = valMax;
	}
	
	public byte[] getValSugerido() {
		return ValSugerido;
	}
	public void setValSugerido(byte[] valSugerido) {
		ValSugerido = valSugerido;
	}
				
}
