/*
 * Lists the products of one product group, with prices, in the item list model. doInBackground
 * clears the model synchronously on the event thread. It then fetches the products of the group
 * for the session's company, prices each one and publishes it as a ProdutoVenda. process appends a
 * PanelItemVenda per product on the event thread and resolves its image from CacheImagem or a
 * thumbnail worker. done refreshes the list with atualizarLista.
 */
package Sistema.Control.Selfcheckout.Gourmet.Worker;

import Sistema.Control.PdvControl;
import Sistema.Control.Selfcheckout.Gourmet.CacheImagem;
import Sistema.Control.Selfcheckout.Gourmet.Pojo.ProdutoVenda;
import Sistema.View.SelfCheckout.Gourmet.GourmetSelfCheckoutVendaPanel;
import Sistema.View.SelfCheckout.Gourmet.PanelItemVenda;

import br.telnerio.commons.domain.pojo.ConsultaPrecoProduto;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.ProdutoPreco;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;

import java.lang.reflect.InvocationTargetException;
import java.math.BigDecimal;
import java.util.List;
import java.util.concurrent.ExecutionException;

import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

public class ListarProdutosWorker extends SwingWorker<Void, ProdutoVenda> {

    private static final PdvControl PC = PdvControl.getPdvControl();

    private GourmetSelfCheckoutVendaPanel.ItemVendaListModel listModel;
    private Long idGrupoProdutoEvlarix;
    /**
     * Stored only to be passed to each ProdutoVenda.
     */
    private String nomeGrupo;

    public ListarProdutosWorker(GourmetSelfCheckoutVendaPanel.ItemVendaListModel listModel,
                                Long idGrupoProdutoEvlarix, String nomeGrupo) {
        this.listModel = listModel;
        this.idGrupoProdutoEvlarix = idGrupoProdutoEvlarix;
        this.nomeGrupo = nomeGrupo;
    }

    @Override protected Void doInBackground() {
        try {
            SwingUtilities.invokeAndWait(() -> listModel.clear());
        } catch (InvocationTargetException | InterruptedException e) {
            PC.getLog().escreveErro("SYSERR  ", e);
        }

        // A null group id leaves the list empty, and done still refreshes it.
        if (idGrupoProdutoEvlarix == null) {
            return null;
        }

        // The company id comes from the session's branch, so only products of that company are
        // listed.
        Long idEmpresa = PC.getSessao().getFilial().getIdEmpresa();

        List<Produto> produtos = ProdutoRN.getInstance()
                .buscarListaPorGrupoEvlarix(idGrupoProdutoEvlarix, idEmpresa);

        for (Produto produto : produtos) {
            ProdutoVenda produtoVenda = new ProdutoVenda(produto, nomeGrupo);
            // The price is looked up here, on the background thread, once per product and before
            // publish. The panel therefore always receives an already priced item.
            produtoVenda.setPreco(getPrecoProduto(produto.getId()));

            publish(produtoVenda);
        }

        return null;
    }

    @Override protected void process(List<ProdutoVenda> produtos) {
        for (ProdutoVenda produto : produtos) {

            listModel.addElement(new PanelItemVenda(produto));

            carregarImagem(produto);
        }
    }

    private void carregarImagem(ProdutoVenda produto) {
        CacheImagem cacheImagem = CacheImagem.getInstance();

        // A cache hit sets the image directly. A miss starts one CarregarThumbnailProdutoWorker
        // for the product.
        if (cacheImagem.containsKey(produto.getKeyImagem())) {
            produto.setImagem(cacheImagem.get(produto.getKeyImagem()));
        } else {
            new CarregarThumbnailProdutoWorker(produto, listModel).execute();
        }
    }

    @Override
    protected void done() {
        // get() rethrows background failures, so the list is refreshed only after a successful
        // load.
        try {
            get();

            listModel.atualizarLista();

        } catch (InterruptedException | ExecutionException e) {
            PC.getLog().escreveErro("SYSERR  ", e);
        }
    }

    /**
     * Builds a price query from the session branch, the product id and a null query id, and asks
     * ProdutoRN for the price. A positive promotional price wins, otherwise the regular price is
     * used. For example, promotion 0 with price 12.50 yields 12.50, while promotion 9.90 yields
     * 9.90. When no ProdutoPreco is found the result stays BigDecimal.ZERO.
     */
    private BigDecimal getPrecoProduto(long codigoProduto) {
        ConsultaPrecoProduto consultaPrecoProduto;
        Long idConsultaPreco = null;
        BigDecimal preco = BigDecimal.ZERO;

        consultaPrecoProduto = new ConsultaPrecoProduto(PC.getSessao().getFilial(), Long.valueOf(codigoProduto), idConsultaPreco);

        ProdutoPreco produtoPreco = ProdutoRN.getInstance().getPreco(consultaPrecoProduto);

        if (produtoPreco != null) {

            // compareTo is used instead of equals so that the promotion value is tested
            // numerically, regardless of its scale.
            if (produtoPreco.getPrecoPromocao().compareTo(BigDecimal.ZERO) > 0) {
                preco = produtoPreco.getPrecoPromocao();
            } else {
                preco = produtoPreco.getPreco();
            }
        }

        return preco;
    }
}
