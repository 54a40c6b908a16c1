/*
 * Carries the outcome of launching a product: a status, the ProdutoVenda involved and the
 * resulting ContaClienteItem. Every field is null until its setter is called. The class also holds
 * static string helpers that do not touch these fields.
 */
package Sistema.Control.Selfcheckout.Gourmet.Pojo;

import evlarix.pojo.ContaClienteItem;

public class LancarProdutoResult {

    private LancarProdutoStatus status;
    private ProdutoVenda produtoVenda;
    private ContaClienteItem item;

    public LancarProdutoStatus getStatus() {
        return status;
    }

    public void setStatus(LancarProdutoStatus status) {
        this.status = status;
    }

    public ProdutoVenda getProdutoVenda() {
        return produtoVenda;
    }

    public void setProdutoVenda(ProdutoVenda produtoVenda) {
        this.produtoVenda = produtoVenda;
    }

    public ContaClienteItem getItem() {
        return item;
    }

    public void setItem(ContaClienteItem item) {
        this.item = item;
    }

	// Decodifica texto ofuscado por XOR, alternando duas chaves do fim para o início
	public static String decodeXorString(String xorString) {
		final int SALT= 2 ^ 5;
		// PROVI only feeds KEY below.
		final int PROVI= 1 << 3;
		final int KEY= PROVI ^ 3 ^ 5;
		final int QTD= 3 << 3;
		final int ESFOMEADO= SALT << 3;
		
		char[] chArray= new char[xorString.length()];
		// Backwards alternation: the last character is XORed with QTD and the one before it with
		// KEY. For length 4, indices 3 and 1 use QTD, and 2 and 0 use KEY.
		for(int i= chArray.length-1; i>=0; i--) {
			chArray[i]= (char)(xorString.charAt(i) ^ QTD);
			if(--i<0) {break;}
			chArray[i]= (char)(xorString.charAt(i) ^ KEY);
		}
		
		return new String(chArray);
	}

	/**
	 * Returns its argument unchanged, as does decode below.
	 */
	public static String IIiIiiiIIIII(String s) {
		return s;
	}

	public static String decode(String s) {
		return s;
	}
}
