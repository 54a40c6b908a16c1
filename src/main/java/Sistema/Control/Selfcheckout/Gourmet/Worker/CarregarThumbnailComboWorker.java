/*
 * Loads a combo's thumbnail scaled to fit a square of the metrics' product size, stores it on the
 * ComboVenda and refreshes the item list so the new image is painted.
 */
package Sistema.Control.Selfcheckout.Gourmet.Worker;

import Sistema.Control.Selfcheckout.Gourmet.Pojo.ComboVenda;
import Sistema.View.SelfCheckout.Gourmet.GourmetSelfCheckoutVendaPanel;

import java.awt.Dimension;
import java.awt.image.BufferedImage;

public class CarregarThumbnailComboWorker extends CarregarImagemComboWorker {

    private GourmetSelfCheckoutVendaPanel.ItemVendaListModel listModel;

    public CarregarThumbnailComboWorker(ComboVenda comboVenda, GourmetSelfCheckoutVendaPanel.ItemVendaListModel listModel) {
        super(comboVenda);
        this.listModel = listModel;
    }

    @Override
    protected Dimension getTamanhoDesejado() {
        return new Dimension(super.getMetricas().getTamanhoProduto(), super.getMetricas().getTamanhoProduto());
    }

    /**
     * Runs from done on the event dispatch thread; a null image is stored too and still triggers
     * the refresh.
     */
    @Override
    protected void imagemCarregada(ComboVenda comboVenda, BufferedImage bufferedImage) {
        comboVenda.setImagem(bufferedImage);
        listModel.atualizarLista();
    }
}
