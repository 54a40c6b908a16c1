/*
 * Launches a product into the self-checkout cart on a SwingWorker background thread, then routes
 * the outcome on the event dispatch thread. doInBackground runs lancarProduto, which either asks
 * for a combination first or adds the item to the carrinho and builds the product's available
 * optionals. The chosen status travels in a LancarProdutoResult to done, which passes it to
 * tratarResult. Subclasses decide what concluding and personalizing mean, while combining hands
 * the product back to vendaAcao. The carrinho and vendaAcao given at construction are shared with
 * subclasses and with the actions they run.
 */
package Sistema.Control.Selfcheckout.Gourmet.Worker;

import Sistema.Control.PdvControl;
import Sistema.Control.Selfcheckout.Gourmet.Acao.GourmetSelfCheckoutVendaAcao;
import Sistema.Control.Selfcheckout.Gourmet.GourmetSelfCheckoutCarrinho;
import Sistema.Control.Selfcheckout.Gourmet.Pojo.LancarProdutoResult;
import Sistema.Control.Selfcheckout.Gourmet.Pojo.LancarProdutoStatus;
import Sistema.Control.Selfcheckout.Gourmet.Pojo.OpcionalDisponivel;
import Sistema.Control.Selfcheckout.Gourmet.Pojo.ProdutoVenda;
import Sistema.RN.GravaEventoSistemaPdv;

import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.OpcionalEntry;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.enuns.EnumComSem;
import br.telnerio.commons.modulo.produto.regranegocio.GrupoProdutoEvlarixRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.ExecutionException;

import javax.swing.SwingWorker;

import evlarix.pojo.ContaClienteItem;

import evdemex.helper.EvlarixHelper;

public abstract class AbstractLancarProdutoWorker extends SwingWorker<LancarProdutoResult, Void> {

    protected static final PdvControl PC = PdvControl.getPdvControl();

    private ProdutoVenda produtoVenda;
    /**
     * A null value means no combination has been chosen yet; lancarProduto takes that as the cue
     * to return COMBINAR for products whose group allows combinations.
     */
    private List<ProdutoVenda> combinacoes;
    protected GourmetSelfCheckoutCarrinho carrinho;
    protected GourmetSelfCheckoutVendaAcao vendaAcao;

    public AbstractLancarProdutoWorker(ProdutoVenda produtoVenda, GourmetSelfCheckoutCarrinho carrinho, GourmetSelfCheckoutVendaAcao vendaAcao) {
        // Passes null combinations, so a product from a combinable group comes back as COMBINAR
        // instead of being added.
        this(produtoVenda, null, carrinho, vendaAcao);
    }

    public AbstractLancarProdutoWorker(ProdutoVenda produtoVenda, List<ProdutoVenda> combinacoes, GourmetSelfCheckoutCarrinho carrinho, GourmetSelfCheckoutVendaAcao vendaAcao) {
        this.produtoVenda = produtoVenda;
        this.combinacoes = combinacoes;
        this.carrinho = carrinho;
        this.vendaAcao = vendaAcao;
    }

    /**
     * Returns the status, the product and the cart item; item stays null for COMBINAR because
     * nothing is added then. Example: a group maximum of 3 with combinacoes null sets
     * numMaxCombinacao to 3 and quantity to 1 and returns COMBINAR, while a maximum of 0, or any
     * non-null combinacoes list, adds the product right away.
     */
    protected LancarProdutoResult lancarProduto(ProdutoVenda produtoVenda, List<ProdutoVenda> combinacoes) {
        ContaClienteItem item = null;
        Produto produto = produtoVenda.getProduto();
        LancarProdutoStatus status;
        int numMaxCombinacao;
        if ((numMaxCombinacao = GrupoProdutoEvlarixRN.getInstance().getNumMaxCombinacao(produto)) > 0 &&
                combinacoes == null) {
            status = LancarProdutoStatus.COMBINAR;
            produtoVenda.setNumMaxCombinacao(numMaxCombinacao);
            produtoVenda.setQuantidade(1);
        } else {
            item = carrinho.addProduto(produtoVenda, combinacoes);
            List<OpcionalEntry> opcionais;
            // With optionals, isSugerirItensAdicionais chooses between going straight to
            // personalization and asking the customer first; without them the sale is CONCLUIDO.
            if (!Util.listNullOrEmpty((opcionais = EvlarixHelper.getOpcionaisDoProduto(produto)))) {
                if (produto.isSugerirItensAdicionais()) {
                    status = LancarProdutoStatus.PERSONALIZAR;
                } else {
                    status = LancarProdutoStatus.PERGUNTAR_SOBRE_PERSONALIZAR;
                }
            } else {
                status = LancarProdutoStatus.CONCLUIDO;
            }
            // The optionals are filled on every non-combining path, CONCLUIDO included.
            produtoVenda.setOpcionais(getOpcionaisDisponiveis(opcionais));
        }
        LancarProdutoResult result = new LancarProdutoResult();
        result.setStatus(status);
        result.setProdutoVenda(produtoVenda);
        result.setItem(item);
        return result;
    }

    @Override
    protected LancarProdutoResult doInBackground() {
        // Runs off the event dispatch thread, so the cart is changed in the background and any UI
        // work is left to done.
        return lancarProduto(this.produtoVenda, this.combinacoes);
    }

    /**
     * Each optional entry of this worker's product is looked up as a product and skipped if not
     * found, then copied with its extra price and COM/SEM type. The list is sorted by type id with
     * a stable sort, so entries of the same type keep their configured order.
     */
    private List<OpcionalDisponivel> getOpcionaisDisponiveis(List<OpcionalEntry> opcionaisEntry) {
        List<OpcionalDisponivel> opcionaisDisponiveis = new ArrayList<>();
        for (OpcionalEntry entry : EvlarixHelper.getOpcionaisDoProduto(this.produtoVenda.getProduto())) {
            Produto opcional = null;
            if ((opcional = ProdutoRN.getInstance().buscarPorIdLazy(entry.getIdOpcional())) != null) {
                OpcionalDisponivel opcionalDisponivel = new OpcionalDisponivel();
                opcionalDisponivel.setPrecoUnitario(entry.getValorAdicional());
                opcionalDisponivel.setTipo(entry.getComSem());
                opcionalDisponivel.setId(opcional.getId());
                opcionalDisponivel.setCodigo(opcional.getCodigo());
                opcionalDisponivel.setNome(opcional.getNome());
                opcionalDisponivel.setPorcao(opcional.getPorcaoOpcional());
                // SEM entries start with quantity 1; other types keep the default of a new
                // OpcionalDisponivel.
                if (entry.getComSem() == EnumComSem.SEM) {
                    opcionalDisponivel.setQuantidade(1);
                }
                opcionaisDisponiveis.add(opcionalDisponivel);
            }
        }
        opcionaisDisponiveis.sort(Comparator.comparingInt(o -> o.getTipo().getId()));
        return opcionaisDisponiveis;
    }


    /**
     * The prompt for PERGUNTAR_SOBRE_PERSONALIZAR blocks on PC.confirma, and a no falls back to
     * concluir. Protected so subclasses can act on the result before delegating, as
     * LancarComboWorker does.
     */
    protected void tratarResult(LancarProdutoResult result) {
        LancarProdutoStatus status = result.getStatus();
        if (status == LancarProdutoStatus.CONCLUIDO) {
            concluir(result);
        } else if (status == LancarProdutoStatus.PERGUNTAR_SOBRE_PERSONALIZAR) {
            if (PC.confirma(null, GravaEventoSistemaPdv.decodeXorString(""),
                    GravaEventoSistemaPdv.decodeXorString(""),
                    false)) {
                personalizar(result);
            } else {
                concluir(result);
            }
        } else if (status == LancarProdutoStatus.PERSONALIZAR) {
            personalizar(result);
        } else if (status == LancarProdutoStatus.COMBINAR) {
            combinar(result);
        }
    }


    @Override
    protected void done() {
        try {
            // get rethrows any exception from doInBackground wrapped in ExecutionException; it is
            // logged and no handler runs, so the flow stops there.
            LancarProdutoResult result = get();
            tratarResult(result);
        } catch (InterruptedException | ExecutionException e) {
            PC.getLog().escreveErro("", e);
        }
    }

    /**
     * Puts the sale action into combining state for this product and runs it again so the customer
     * can pick the combination.
     */
    private void combinar(LancarProdutoResult result) {
        vendaAcao.setEstadoCombinar(result.getProdutoVenda());
        PC.executaAcao(vendaAcao);
    }

    /**
     * Called on the event dispatch thread when the item needs no further input.
     */
    protected abstract void concluir(LancarProdutoResult result);

    /**
     * Called when the customer goes on to choose optionals.
     */
    protected abstract void personalizar(LancarProdutoResult result);
}
