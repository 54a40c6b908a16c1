/*
 * Holds one technical-sheet component, a product and its quantity, as built by
 * ComponenteFichaTecnicaUtil from query rows. It also carries static string helpers, three of
 * which return their argument unchanged.
 */
package Sistema.Model;

import java.math.BigDecimal;

public class ComponenteFichaTecnica {

	private ProdutoPdv produto;
	private BigDecimal quantidade;

	public ComponenteFichaTecnica(ProdutoPdv paramProduto, BigDecimal paramQuantidade) {
		this.produto = paramProduto;
		this.quantidade = paramQuantidade;
	}

	public ProdutoPdv getProduto() {
		return produto;
	}

	public void setProduto(ProdutoPdv produto) {
		this.produto = produto;
	}

	public BigDecimal getQuantidade() {
		return quantidade;
	}

	public void setQuantidade(BigDecimal quantidade) {
		this.quantidade = quantidade;
	}
	
	/**
	 * XORs each character with one of two fixed keys, alternating from the last character
	 * backwards: the last uses key1, the one before it key2, and so on. The output has the same
	 * length as the input, and an empty string gives an empty string.
	 */
	public static String decodeXorString(String str) {
		int key1 = 4 << 4 ^ (2 ^ 5);
	    int key2 = 3 ^ 5;
	    final int len = str.length();
	    final char[] outStr = new char[len];
        int i = len - 1;
	    // percorre do fim para o inicio alternando as duas chaves
	    while(i >= 0) {
	    	outStr[i] = (char)(str.charAt(i--) ^ key1);
	    	// With an odd length the loop ends after a key1 step, so this exit stops the index
	    	// from going below zero.
	    	if (i < 0) {
	    		break;
	    	}
	    	outStr[i] = (char)(str.charAt(i--) ^ key2);
	    }
	    return new String(outStr);
	}

	public static String IIiIiiiIIIII(String s) {
		return s;
	}

	public static String decode(String s) {
		return s;
	}

	public static String decodeString(String s) {
		return s;
	}
}
