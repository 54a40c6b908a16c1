/*
 * Fetches a group's banner bytes for CarregarImagemWorker, leaving size and delivery of the
 * decoded image to subclasses.
 */
package Sistema.Control.Selfcheckout.Gourmet.Worker;

import Sistema.Control.Selfcheckout.Gourmet.Pojo.GrupoVenda;

import br.telnerio.commons.domain.pojo.GrupoGourmetSelfCheckout;
import br.telnerio.commons.modulo.gourmetselfcheckout.regranegocio.GrupoGourmetSelfCheckoutRN;

public abstract class CarregarBannerGrupoWorker extends CarregarImagemWorker<GrupoVenda> {

    public CarregarBannerGrupoWorker(GrupoVenda grupoVenda) {
        super(grupoVenda);
    }

    @Override
    protected byte[] getBytesImagem(GrupoVenda grupoVenda) {
        GrupoGourmetSelfCheckout grupo = grupoVenda.getGrupo();
        GrupoGourmetSelfCheckoutRN.getInstance().carregarAtributosLazy(grupo);
        byte[] bytesBanner = grupo.getBanner();
        // After this call the group holds neither the banner nor the icon bytes; only the returned
        // array keeps the banner.
        grupo.setBanner(null);
        grupo.setIcone(null);
        return bytesBanner;
    }
}
