/*
 * Holds the state of one product entry as mutable fields: the typed code, the resolved product and
 * its POS record, packaging, unit of measure, quantity and an altered price. Each field is set and
 * read only through plain accessors, with no checks. Two static string helpers sit beside them:
 * one XOR-decodes a string, and one returns its argument unchanged.
 */
package Sistema.evlarix;

import Sistema.Model.ProdutoPdv;

import br.telnerio.commons.domain.pojo.Embalagem;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.Unidademedida;

import java.math.BigDecimal;

public class LancamentoProdutoEvlarix {

    private String codigoDigitado;
    private Produto produto;
    private ProdutoPdv produtoPdv;
    private Embalagem embalagem;
    private Unidademedida unidadeMedida;
    private BigDecimal quantidade;
    private BigDecimal precoAlterado;

    public LancamentoProdutoEvlarix() {
        super();
    }

    public String getCodigoDigitado() {
        return codigoDigitado;
    }

    public void setCodigoDigitado(String codigoDigitado) {
        this.codigoDigitado = codigoDigitado;
    }

    public Produto getProduto() {
        return produto;
    }

    public void setProduto(Produto produto) {
        this.produto = produto;
    }

    public ProdutoPdv getProdutoPdv() {
        return produtoPdv;
    }

    public void setProdutoPdv(ProdutoPdv produtoPdv) {
        this.produtoPdv = produtoPdv;
    }

    public Embalagem getEmbalagem() {
        return embalagem;
    }

    public void setEmbalagem(Embalagem embalagem) {
        this.embalagem = embalagem;
    }

    public Unidademedida getUnidadeMedida() {
        return unidadeMedida;
    }

    public void setUnidadeMedida(Unidademedida unidadeMedida) {
        this.unidadeMedida = unidadeMedida;
    }

    public BigDecimal getQuantidade() {
        return quantidade;
    }

    public void setQuantidade(BigDecimal quantidade) {
        this.quantidade = quantidade;
    }

    public BigDecimal getPrecoAlterado() {
        return precoAlterado;
    }

    public void setPrecoAlterado(BigDecimal precoAlterado) {
        this.precoAlterado = precoAlterado;
    }

    /**
     * Walks from the last index toward the first, two characters per pass. The character at i is
     * XORed with cod and the one at i-1 with chave2, so for a length of 3 the indices 2, 1, 0 take
     * cod, chave2, cod. A null argument throws from texto.length().
     */
    public static String decodeXorString(String texto) {
		int chave1 = 4;
		chave1 = chave1 << 3;
		chave1 = chave1 ^ 4;
		
		int tamanho = texto.length();
		// The output has the same length as the input, since each character maps to exactly one
		// character.
		char[] novo_texto = new char[tamanho];
		
		int chave2 = 5;
		chave2 = chave2 << 3;
		chave2 = chave2 ^ 5;
		
		int chave3 = 3;
		chave3 = chave3 ^ 5;
		chave3 = chave3 << 4;
		int chave4 = 2;
		chave4 = chave4 ^ 5;
		int cod = chave3 ^ chave4;
		
		for (int i = tamanho - 1; i >= 0; i--) {
			novo_texto[i] = (char)(texto.charAt(i) ^ cod);
			// This extra decrement, together with the loop's own decrement, moves two positions
			// per pass; the break stops an odd-length input after index 0.
			i--;
			if (i < 0){
				break;
			}
			novo_texto[i] = (char)(texto.charAt(i) ^ chave2);
		}
		return new String(novo_texto);
	}

	/**
	 * Returns its argument unchanged.
	 */
	public static String decodeString(String s) {
		return s;
	}
}
