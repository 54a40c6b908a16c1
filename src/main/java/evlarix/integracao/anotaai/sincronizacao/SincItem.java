/*
 * Pairs a platform menu item with the PDV product found for it, and exposes the item's fields and
 * the product name for display. The menu item is fixed. The product changes when
 * SincronizadorAnotaAI.setExternalId links a new one.
 */
package evlarix.integracao.anotaai.sincronizacao;

import br.telnerio.commons.domain.pojo.Produto;

import evlarix.integracao.anotaai.json.MenuItem;

// Linha da sincronização do cardápio: o item da plataforma e o produto do PDV a que ele está ligado (se houver)
public class SincItem {

    private final MenuItem menuItem;
    private Produto produto;

    public SincItem(MenuItem menuItem, Produto produto) {
        this.menuItem = menuItem;
        this.produto = produto;
    }

    public MenuItem getMenuItem() {
        return menuItem;
    }

    public Produto getProduto() {
        return produto;
    }

    public void setProduto(Produto produto) {
        this.produto = produto;
    }

    public String getNome() {
        return menuItem.getName();
    }

    public String getCategoria() {
        return menuItem.getCategory();
    }

    public String getExternalId() {
        return menuItem.getExternalId();
    }

    public String getNomeProduto() {
        // An unlinked row shows an empty product name rather than null.
        return produto == null ? "" : produto.getNome();
    }

    /**
     * True once a product is set, whether it was found by code during loading or linked later.
     */
    public boolean isIdentificado() {
        return produto != null;
    }
}
