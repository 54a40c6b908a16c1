/*
 * Gives ProdutoConsultaCommonRN a getInstance backed by PoolRegraNegocio and overrides getDao with
 * a public signature that only returns the inherited ProdutoConsultaCommonDAO.
 */
package br.telnerio.commons.modulo.produto.regranegocio;

import br.telnerio.commons.domain.dao.ProdutoConsultaCommonDAO;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.domain.regranegocio.ProdutoConsultaCommonRN;

public class ProdutoConsultaRN extends ProdutoConsultaCommonRN {

    public static ProdutoConsultaRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(ProdutoConsultaRN.class);
    }

    @Override
    public ProdutoConsultaCommonDAO getDao() {
        return super.getDao();
    }
}
