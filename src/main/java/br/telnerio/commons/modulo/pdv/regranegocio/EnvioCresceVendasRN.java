package br.telnerio.commons.modulo.pdv.regranegocio;

import br.telnerio.commons.domain.pojo.pafecf.EnvioCresceVendas;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.pdv.dao.EnvioCresceVendasDAO;

public class EnvioCresceVendasRN extends AbstractRegraNegocio<EnvioCresceVendas, EnvioCresceVendasDAO> {

    public EnvioCresceVendasRN() {
        super(new EnvioCresceVendasDAO());
    }

    public static EnvioCresceVendasRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(EnvioCresceVendasRN.class);
    }
}
