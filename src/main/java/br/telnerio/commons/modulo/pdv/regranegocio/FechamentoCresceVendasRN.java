package br.telnerio.commons.modulo.pdv.regranegocio;

import br.telnerio.commons.domain.pojo.pafecf.FechamentoCresceVendas;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.pdv.dao.FechamentoCresceVendasDAO;

public class FechamentoCresceVendasRN extends AbstractRegraNegocio<FechamentoCresceVendas, FechamentoCresceVendasDAO> {

    public FechamentoCresceVendasRN() {
        super(new FechamentoCresceVendasDAO());
    }

    public static FechamentoCresceVendasRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(FechamentoCresceVendasRN.class);
    }
}
