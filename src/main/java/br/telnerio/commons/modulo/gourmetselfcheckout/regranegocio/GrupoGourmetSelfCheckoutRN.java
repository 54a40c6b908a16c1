package br.telnerio.commons.modulo.gourmetselfcheckout.regranegocio;

import br.telnerio.commons.domain.pojo.GrupoGourmetSelfCheckout;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.gourmetselfcheckout.dao.GrupoGourmetSelfCheckoutDAO;
import br.telnerio.commons.core.sql.usql.Ordem;
import java.util.List;
import unnamed.XorStringDecoderB;

public class GrupoGourmetSelfCheckoutRN extends AbstractRegraNegocio<GrupoGourmetSelfCheckout, GrupoGourmetSelfCheckoutDAO> {

    public GrupoGourmetSelfCheckoutRN() {
        super(new GrupoGourmetSelfCheckoutDAO());
    }

    public GrupoGourmetSelfCheckoutRN(GrupoGourmetSelfCheckoutDAO dao) {
        super(dao);
    }

    public static GrupoGourmetSelfCheckoutRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(GrupoGourmetSelfCheckoutRN.class);
    }

    @Override
    public GrupoGourmetSelfCheckoutDAO getDao() {
        return (GrupoGourmetSelfCheckoutDAO) super.getDao();
    }


    /** Grupos na ordem de exibicao do totem. */
    public List<GrupoGourmetSelfCheckout> buscarListaOrdenada() {
        return getDao().buscarLista(new Ordem(XorStringDecoderB.decode("")));
    }
}
