/*
 * Immutable pair of a product description and an error text, both set once in the constructor and
 * only read afterwards.
 */
package br.telnerio.commons.modulo.custo.patches;

/**
 * Produto cujo custo medio nao pode ser calculado, com a descricao do erro encontrado.
 */
public class RProdutoIncorretos {

    private final String descricaoProduto;
    private final String descricaoErro;

    /**
     * Neither value is checked, so either may be null.
     */
    public RProdutoIncorretos(String descricaoProduto, String descricaoErro) {
        this.descricaoProduto = descricaoProduto;
        this.descricaoErro = descricaoErro;
    }

    public String getDescricaoProduto() {
        return descricaoProduto;
    }

    public String getDescricaoErro() {
        return descricaoErro;
    }
}
