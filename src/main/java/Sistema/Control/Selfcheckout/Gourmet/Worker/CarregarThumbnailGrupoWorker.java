/*
 * Loads a group's icon, scaled to fit the metrics' group width and height, and stores it on the
 * GrupoVenda before refreshing the group list. Unlike the other thumbnail workers it reads the
 * bytes itself instead of through an intermediate class, taking the icon and not the banner.
 */
package Sistema.Control.Selfcheckout.Gourmet.Worker;

import Sistema.Control.Selfcheckout.Gourmet.Pojo.GrupoVenda;
import Sistema.View.SelfCheckout.Gourmet.GourmetSelfCheckoutVendaPanel;

import br.telnerio.commons.domain.pojo.GrupoGourmetSelfCheckout;
import br.telnerio.commons.modulo.gourmetselfcheckout.regranegocio.GrupoGourmetSelfCheckoutRN;

import java.awt.Dimension;
import java.awt.image.BufferedImage;

public class CarregarThumbnailGrupoWorker extends CarregarImagemWorker<GrupoVenda> {

    private GourmetSelfCheckoutVendaPanel.GrupoVendaListModel listModel;

    public CarregarThumbnailGrupoWorker(GrupoVenda grupoVenda, GourmetSelfCheckoutVendaPanel.GrupoVendaListModel listModel) {
        super(grupoVenda);
        this.listModel = listModel;
    }

    @Override
    protected Dimension getTamanhoDesejado() {
        // The image is fitted inside this box keeping its aspect ratio, so one side may come out
        // shorter than asked.
        return new Dimension(super.getMetricas().getLarguraGrupo(), super.getMetricas().getAlturaGrupo());
    }

    @Override
    protected byte[] getBytesImagem(GrupoVenda grupoVenda) {
        GrupoGourmetSelfCheckout grupo = grupoVenda.getGrupo();
        GrupoGourmetSelfCheckoutRN.getInstance().carregarAtributosLazy(grupo);
        byte[] bytesIcone = grupo.getIcone();
        // Only the icon is cleared here; any banner loaded on the same group stays in place.
        grupo.setIcone(null);
        return bytesIcone;
    }

    @Override
    protected void imagemCarregada(GrupoVenda grupoVenda, BufferedImage bufferedImage) {
        grupoVenda.setImagem(bufferedImage);
        listModel.atualizarLista();
    }
}
