package br.telnerio.commons.modulo.entidade.regranegocio;

import br.telnerio.commons.domain.pojo.vendas.HistoricoBloqueioCliente;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.entidade.dao.HistoricoBloqueioClienteDAO;

public class HistoricoBloqueioClienteRN extends AbstractRegraNegocio<HistoricoBloqueioCliente, HistoricoBloqueioClienteDAO> {

    public HistoricoBloqueioClienteRN() {
        super(new HistoricoBloqueioClienteDAO());
    }

    public HistoricoBloqueioClienteRN(HistoricoBloqueioClienteDAO dao) {
        super(dao);
    }

    public static HistoricoBloqueioClienteRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(HistoricoBloqueioClienteRN.class);
    }

    @Override
    public HistoricoBloqueioClienteDAO getDao() {
        return (HistoricoBloqueioClienteDAO) super.getDao();
    }
}
