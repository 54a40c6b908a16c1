/*
 * Validator on the item discount field. When the field is not empty, it asks Desconto whether the
 * session user may grant the discount. It passes the percentage, the product, the discount entity
 * of the item in edition, the customer and the price list in effect. The returned user's id is
 * stored as the approving user of the item being edited, if there is one.
 */
package br.telnerio.desktop.modulo.ordemservico.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Usuario;
import br.telnerio.desktop.UnicoFormComponent;
import br.telnerio.desktop.UnicoValidadorListener;
import br.telnerio.desktop.modulo.vendas.regranegocio.Desconto;

import java.math.BigDecimal;
import java.math.RoundingMode;

class OrdemServicoViewItemValidacaoDescontoListener implements UnicoValidadorListener {

    final OrdemServicoViewItem viewItem;

    OrdemServicoViewItemValidacaoDescontoListener(OrdemServicoViewItem viewItem) {
        this.viewItem = viewItem;
    }

    @Override
    public void validaCampo(UnicoFormComponent formComponent, String valor) throws UnicoMensagemUsuarioException {
        if (!Util.stringNullOrEmpty(valor)) {
            
            // Once the discount has been checked here, the field is marked so it is not validated
            // again at save time.
            OrdemServicoViewItem.getTxtDescontoDoItem(viewItem).setValidaComponenteAoGravar(false);
            
            // The item's price list counts only when the order view enables per-item price lists;
            // otherwise the order's price list is passed.
            Usuario descontoPermitido = Desconto.getInstance().getDescontoPermitido(
                    Contexto.getInstance().getSessao(), getPercentualDesconto(), viewItem.getTxtProduto().getValor(),
                    OrdemServicoViewItem.getItemEmEdicao(viewItem) != null ? OrdemServicoViewItem.getItemEmEdicao(viewItem).getIdEntidadeDesconto() : null,
                    OrdemServicoViewItem.getOrdemServicoView(viewItem).getTxtCliente().getEntidade(),
                    OrdemServicoViewItem.getOrdemServicoView(viewItem).isHabilitadoPautaPrecoItem() ? viewItem.getComboPautaPrecoItem().getValor() : OrdemServicoViewItem.getOrdemServicoView(viewItem).getComboPautaPreco().getValor());

            if (OrdemServicoViewItem.getItemEmEdicao(viewItem) != null) {
                OrdemServicoViewItem.getItemEmEdicao(viewItem).setIdUsuarioDesconto(descontoPermitido.getId());
            }
        }
    }

    /**
     * At combo index 0 the field already holds a percentage. Otherwise the amount is turned into a
     * percentage of price times quantity, rounded half-down to two places. For example, 5.00
     * against 2 × 12.50 = 25.00 is handed to Util.percentual.
     */
    private BigDecimal getPercentualDesconto() {
        if (viewItem.getComboTipoValorDescontoProduto().getSelectedIndex() == 0) {
            return OrdemServicoViewItem.getTxtDescontoDoItem(viewItem).getValor();
        } else {
            return Util.percentual(
                    OrdemServicoViewItem.getTxtDescontoDoItem(viewItem).getValor(), viewItem.getTxtPrecoUnit().getValor()
                            .multiply(viewItem.getTxtQtde().getValor()).setScale(2, RoundingMode.HALF_DOWN)
            );
        }
    }
}
