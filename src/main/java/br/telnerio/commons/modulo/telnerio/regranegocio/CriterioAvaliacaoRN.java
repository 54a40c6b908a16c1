/*
 * Business-rule entry point for CriterioAvaliacao records: callers get it from the
 * PoolRegraNegocio pool through getInstance. Persistence goes through the CriterioAvaliacaoDAO
 * handed to the parent, and getDao returns that DAO with its concrete type, so DAO-specific
 * methods need no cast.
 */
package br.telnerio.commons.modulo.telnerio.regranegocio;

import br.telnerio.commons.domain.pojo.CriterioAvaliacao;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.telnerio.dao.CriterioAvaliacaoDAO;

public class CriterioAvaliacaoRN extends AbstractRegraNegocio<CriterioAvaliacao, CriterioAvaliacaoDAO> {

    public CriterioAvaliacaoRN() {
        super(new CriterioAvaliacaoDAO());
    }

    public CriterioAvaliacaoRN(CriterioAvaliacaoDAO dao) {
        super(dao);
    }

    public static CriterioAvaliacaoRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(CriterioAvaliacaoRN.class);
    }

    @Override
    public CriterioAvaliacaoDAO getDao() {
        return (CriterioAvaliacaoDAO) super.getDao();
    }
}
