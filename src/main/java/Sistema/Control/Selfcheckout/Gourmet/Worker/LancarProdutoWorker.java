/*
 * Supplies the two outcome hooks that AbstractLancarProdutoWorker leaves to subclasses. On
 * concluir it resets the shared sale action to its initial state and runs it again through PC. On
 * personalizar it resets the same sale action and runs a GourmetSelfCheckoutPersonalizarAcao built
 * from the result, the cart and that sale action.
 */
package Sistema.Control.Selfcheckout.Gourmet.Worker;

import Sistema.Control.Selfcheckout.Gourmet.Acao.GourmetSelfCheckoutPersonalizarAcao;
import Sistema.Control.Selfcheckout.Gourmet.Acao.GourmetSelfCheckoutVendaAcao;
import Sistema.Control.Selfcheckout.Gourmet.GourmetSelfCheckoutCarrinho;
import Sistema.Control.Selfcheckout.Gourmet.Pojo.LancarProdutoResult;
import Sistema.Control.Selfcheckout.Gourmet.Pojo.ProdutoVenda;

import java.util.List;

public class LancarProdutoWorker extends AbstractLancarProdutoWorker {

    public LancarProdutoWorker(ProdutoVenda produtoVenda, GourmetSelfCheckoutCarrinho carrinho,
                               GourmetSelfCheckoutVendaAcao vendaAcao) {
        // Passes null as the suggestion list, so this form runs with no suggestions.
        this(produtoVenda, (List<ProdutoVenda>) null, carrinho, vendaAcao);
    }

    public LancarProdutoWorker(ProdutoVenda produtoVenda, List<ProdutoVenda> sugestoes,
                               GourmetSelfCheckoutCarrinho carrinho, GourmetSelfCheckoutVendaAcao vendaAcao) {
        super(produtoVenda, sugestoes, carrinho, vendaAcao);
    }

    @Override protected void concluir(LancarProdutoResult result) {
        vendaAcao.setEstadoInicial();
        PC.executaAcao(vendaAcao);
    }

    @Override protected void personalizar(LancarProdutoResult result) {
        // The reset happens before the sale action is handed, by reference, to the personalize
        // action, so that action receives it already in its initial state.
        vendaAcao.setEstadoInicial();
        PC.executaAcao(new GourmetSelfCheckoutPersonalizarAcao(result, carrinho, vendaAcao));
    }
}
