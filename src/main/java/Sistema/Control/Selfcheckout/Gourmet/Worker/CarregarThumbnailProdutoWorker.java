/*
 * Loads a product's self-checkout image scaled to fit a square of the metrics' product size, sets
 * it on the ProdutoVenda and refreshes the item list model.
 */
package Sistema.Control.Selfcheckout.Gourmet.Worker;

import Sistema.Control.Selfcheckout.Gourmet.Pojo.ProdutoVenda;
import Sistema.View.SelfCheckout.Gourmet.GourmetSelfCheckoutVendaPanel;

import java.awt.Dimension;
import java.awt.image.BufferedImage;

public class CarregarThumbnailProdutoWorker extends CarregarImagemProdutoWorker {

    private GourmetSelfCheckoutVendaPanel.ItemVendaListModel listModel;

    public CarregarThumbnailProdutoWorker(ProdutoVenda produtoVenda, GourmetSelfCheckoutVendaPanel.ItemVendaListModel listModel) {
        super(produtoVenda);
        this.listModel = listModel;
    }

    @Override
    protected Dimension getTamanhoDesejado() {
        return new Dimension(super.getMetricas().getTamanhoProduto(), super.getMetricas().getTamanhoProduto());
    }

    /**
     * A product with no stored image gets a null image here, and the list is still refreshed.
     */
    @Override
    protected void imagemCarregada(ProdutoVenda produtoVenda, BufferedImage bufferedImage) {
        produtoVenda.setImagem(bufferedImage);
        listModel.atualizarLista();
    }
}
