package br.telnerio.commons.modulo.fiscal.regranegocio;

import br.telnerio.commons.domain.pojo.fiscal.CreditoPresumidoIbsCbs;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.fiscal.dao.CreditoPresumidoIbsCbsDAO;

public class CreditoPresumidoIbsCbsRN extends AbstractRegraNegocio<CreditoPresumidoIbsCbs, CreditoPresumidoIbsCbsDAO> {

    public CreditoPresumidoIbsCbsRN() {
        super(new CreditoPresumidoIbsCbsDAO());
    }

    public CreditoPresumidoIbsCbsRN(CreditoPresumidoIbsCbsDAO dao) {
        super(dao);
    }

    public static CreditoPresumidoIbsCbsRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(CreditoPresumidoIbsCbsRN.class);
    }

    @Override
    public CreditoPresumidoIbsCbsDAO getDao() {
        return (CreditoPresumidoIbsCbsDAO) super.getDao();
    }

    /** Credito presumido pelo codigo numerico da tabela de classificacao (importacao da planilha). */
    public CreditoPresumidoIbsCbs buscarPorCodigo(int codigo) {
        return buscarPorCodigo(String.valueOf(codigo));
    }
}
