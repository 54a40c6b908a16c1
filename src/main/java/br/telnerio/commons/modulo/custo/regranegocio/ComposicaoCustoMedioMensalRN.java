package br.telnerio.commons.modulo.custo.regranegocio;

import br.telnerio.commons.domain.pojo.estoque.ComposicaoCustoMedioMensal;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.custo.dao.ComposicaoCustoMedioMensalDAO;

public class ComposicaoCustoMedioMensalRN extends AbstractRegraNegocio<ComposicaoCustoMedioMensal, ComposicaoCustoMedioMensalDAO> {

    public ComposicaoCustoMedioMensalRN() {
        super(new ComposicaoCustoMedioMensalDAO());
    }

    public ComposicaoCustoMedioMensalRN(ComposicaoCustoMedioMensalDAO dao) {
        super(dao);
    }

    public static ComposicaoCustoMedioMensalRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(ComposicaoCustoMedioMensalRN.class);
    }

    @Override
    public ComposicaoCustoMedioMensalDAO getDao() {
        return (ComposicaoCustoMedioMensalDAO) super.getDao();
    }
}
