/*
 * Launches a product as part of a combo, recording each resulting cart item in the ComboContexto
 * before the usual status routing. It passes null combinations, so combinable products come back
 * as COMBINAR; concluding returns to the sale action and personalizing opens
 * GourmetSelfCheckoutPersonalizarAcao with the same cart and action.
 */
package Sistema.Control.Selfcheckout.Gourmet.Worker;

import Sistema.Control.Selfcheckout.Gourmet.Acao.GourmetSelfCheckoutPersonalizarAcao;
import Sistema.Control.Selfcheckout.Gourmet.Acao.GourmetSelfCheckoutVendaAcao;
import Sistema.Control.Selfcheckout.Gourmet.GourmetSelfCheckoutCarrinho;
import Sistema.Control.Selfcheckout.Gourmet.Pojo.ComboContexto;
import Sistema.Control.Selfcheckout.Gourmet.Pojo.LancarProdutoResult;
import Sistema.Control.Selfcheckout.Gourmet.Pojo.ProdutoVenda;

public class LancarComboWorker extends AbstractLancarProdutoWorker {

    private ComboContexto comboContexto;

    public LancarComboWorker(ProdutoVenda produtoVenda, ComboContexto comboContexto, GourmetSelfCheckoutCarrinho carrinho, GourmetSelfCheckoutVendaAcao vendaAcao) {
        super(produtoVenda, null, carrinho, vendaAcao);
        this.comboContexto = comboContexto;
    }

    @Override
    protected void tratarResult(LancarProdutoResult result) {
        // Recorded before routing, so the item is already in the context when concluir or
        // personalizar runs; for COMBINAR the item is null.
        comboContexto.addItem(result.getItem());
        super.tratarResult(result);
    }

    @Override
    protected void concluir(LancarProdutoResult result) {
        PC.executaAcao(vendaAcao);
    }

    @Override
    protected void personalizar(LancarProdutoResult result) {
        PC.executaAcao(new GourmetSelfCheckoutPersonalizarAcao(result, super.carrinho, super.vendaAcao));
    }
}
