/*
 * Decodes fixed-width supplier and product tables from byte buffers into arrays of
 * ScopeListaFornecedoresSAVS and ScopeListaProdutosSAVS. The two lists and qtd are static, so
 * every instance shares them, and qtd holds the count of whichever list was loaded last.
 */
package com.dordero.scope;

public class ScopeRecuperaTabelaSAVS {

	public static ScopeListaFornecedoresSAVS[] lFornecedores;
	public static ScopeListaProdutosSAVS[] lProdutos;
	public String[] codigoFornecedor;
	public String[] codigoProduto;
	public static int qtd;
	
	/**
	 * Each supplier record is 27 bytes (4 code, 20 name, 2 market segment, 1 quantity), so
	 * supplier 2 starts at byte 54; the buffer needs at least 27 × qtdFornec bytes or the read
	 * throws ArrayIndexOutOfBoundsException.
	 */
	public void setListaFornecedoresSAVS(int qtdFornec, byte[] aBuffer) {
		int i = 0;
		qtd = qtdFornec;
		lFornecedores = new ScopeListaFornecedoresSAVS[qtd];
		codigoFornecedor = new String[qtd];				
		
		for (int f = 0; f < qtd; f++) {
			lFornecedores[f] = new ScopeListaFornecedoresSAVS();
			
			// codigo do fornecedor: 4 bytes
			for (int j = 0; j < 4; j++) {
				lFornecedores[f].CodFornecedor[j] = aBuffer[i++];
			}
			
			codigoFornecedor[f] = new String(lFornecedores[f].CodFornecedor);
			
			// nome: 20 bytes
			for (int j = 0; j < 20; j++) {
				lFornecedores[f].Nome[j] = aBuffer[i++];
			}
					
			// segmento de mercado: 2 bytes
			for (int j = 0; j < 2; j++) {
				lFornecedores[f].CodSegMerc[j] = aBuffer[i++];
			}
			
			lFornecedores[f].Quantidade = aBuffer[i++];
		}		
	}
	
	/**
	 * Each product record is 69 bytes, read as code, description, min, max and suggested value, so
	 * product 2 starts at byte 138.
	 */
	public void setListaProdutosSAVS(int qtdProd, byte[] aBuffer) {		
		int i = 0;
		qtd  = qtdProd;
			
		lProdutos = new ScopeListaProdutosSAVS[qtd];
			
		for (int p = 0; p < qtd; p++) {
			lProdutos[p] = new ScopeListaProdutosSAVS();

			for (int j = 0; j < ScopeListaProdutosSAVS.TAM_COD_PRODUTO; j++) {
				lProdutos[p].CodProduto[j] = aBuffer[i++];
			}
			for (int j = 0; j < ScopeListaProdutosSAVS.TAM_DESCRICAO; j++) {
				lProdutos[p].Descricao[j] = aBuffer[i++];
			}
			for (int j = 0; j < ScopeListaProdutosSAVS.TAM_VALOR; j++) {
				lProdutos[p].ValMin[j] = aBuffer[i++];
			}
			for (int j = 0; j < ScopeListaProdutosSAVS.TAM_VALOR; j++) {
				lProdutos[p].ValMax[j] = aBuffer[i++];
			}
			for (int j = 0; j < ScopeListaProdutosSAVS.TAM_VALOR; j++) {
				lProdutos[p].ValSugerido[j] = aBuffer[i++];
			}
		}	
	}
}
