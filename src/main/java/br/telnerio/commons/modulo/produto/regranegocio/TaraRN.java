package br.telnerio.commons.modulo.produto.regranegocio;

import br.telnerio.commons.domain.pojo.Tara;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.produto.dao.TaraDAO;

public class TaraRN extends AbstractRegraNegocio<Tara, TaraDAO> {

    public TaraRN() {
        super(new TaraDAO());
    }

    public static TaraRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(TaraRN.class);
    }
}
