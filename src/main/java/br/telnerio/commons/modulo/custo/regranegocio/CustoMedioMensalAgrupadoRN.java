package br.telnerio.commons.modulo.custo.regranegocio;

import br.telnerio.commons.domain.pojo.estoque.CustoMedioMensalAgrupado;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.custo.dao.CustoMedioMensalAgrupadoDAO;

public class CustoMedioMensalAgrupadoRN extends AbstractRegraNegocio<CustoMedioMensalAgrupado, CustoMedioMensalAgrupadoDAO> {

    public CustoMedioMensalAgrupadoRN() {
        super(new CustoMedioMensalAgrupadoDAO());
    }

    public CustoMedioMensalAgrupadoRN(CustoMedioMensalAgrupadoDAO dao) {
        super(dao);
    }

    public static CustoMedioMensalAgrupadoRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(CustoMedioMensalAgrupadoRN.class);
    }

    @Override
    public CustoMedioMensalAgrupadoDAO getDao() {
        return (CustoMedioMensalAgrupadoDAO) super.getDao();
    }
}
