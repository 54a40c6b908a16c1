/*
 * Callbacks the sale panel raises: a touched group, a touched item, a basket click, and a
 * plus-or-minus quantity step.
 */
package Sistema.View.SelfCheckout.Gourmet;

import Sistema.Control.Selfcheckout.Gourmet.Pojo.GrupoVenda;
import Sistema.Control.Selfcheckout.Gourmet.Pojo.ItemVenda;

public interface GourmetSelfCheckoutVendaPanelListener {
    void grupoSelecionado(GrupoVenda grupo);
    void itemSelecionado(ItemVenda itemVenda);
    void irParaSubtotal();
    void addQuantidade(ItemVenda itemVenda, int quantidadeSelecionada);
}
