/*
 * Holds one hierarchy group of the products-without-sales report and the products listed under it.
 */
package br.telnerio.commons.modulo.vendas.relatorio;

import java.util.ArrayList;
import java.util.List;

/** Grupo (hierarquia) do relatorio de produtos sem venda, com os produtos dele. */
public class HierarquiaSemVendaAuxRel {

    private final Long idHierarquia;
    private final String nomeHierarquia;
    private final List<ProdutoSemVenda> produtos = new ArrayList<>();

    /**
     * The name comes first and the id second, the reverse of the field order, so callers must pass
     * them in that order.
     */
    public HierarquiaSemVendaAuxRel(String nomeHierarquia, Long idHierarquia) {
        this.nomeHierarquia = nomeHierarquia;
        this.idHierarquia = idHierarquia;
    }

    public Long getIdHierarquia() {
        return idHierarquia;
    }

    public String getNomeHierarquia() {
        return nomeHierarquia;
    }

    /**
     * Returns the internal list itself, not a copy; this class has no other way to add products.
     */
    public List<ProdutoSemVenda> getProdutos() {
        return produtos;
    }
}
