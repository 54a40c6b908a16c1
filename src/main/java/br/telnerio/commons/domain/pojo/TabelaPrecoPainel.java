/*
 * Adds to Hierarquia a list of price-table products and a list of panel images, both flagged with
 * BDTransient.
 */
package br.telnerio.commons.domain.pojo;

import br.telnerio.commons.domain.dao.annotations.BDTransient;

import java.util.ArrayList;
import java.util.List;

public class TabelaPrecoPainel extends Hierarquia {

    private static final long serialVersionUID = 1L;
    @BDTransient
    private List<TabelaPrecoProduto> produtos = new ArrayList<>();
    @BDTransient
    private List<TabelaPrecoPainelImagem> imagens;

    public List<TabelaPrecoProduto> getProdutos() {
        return produtos;
    }

    public void setProdutos(List<TabelaPrecoProduto> valor) {
        produtos = valor;
    }

    public void setImagens(List<TabelaPrecoPainelImagem> valor) {
        imagens = valor;
    }

    public List<TabelaPrecoPainelImagem> getImagens() {
        return imagens;
    }
}
