package br.telnerio.commons.modulo.custo.regranegocio;

import br.telnerio.commons.domain.pojo.Custo;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.custo.dao.CustoDAO;

public class CustoRN extends AbstractRegraNegocio<Custo, CustoDAO> {

    public CustoRN() {
        super(new CustoDAO());
    }

    public CustoRN(CustoDAO dao) {
        super(dao);
    }

    public static CustoRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(CustoRN.class);
    }

    @Override
    public CustoDAO getDao() {
        return (CustoDAO) super.getDao();
    }
}
