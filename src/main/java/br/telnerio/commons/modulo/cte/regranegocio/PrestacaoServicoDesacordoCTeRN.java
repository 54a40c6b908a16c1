package br.telnerio.commons.modulo.cte.regranegocio;

import br.telnerio.commons.domain.pojo.conhecimento.PrestacaoServicoDesacordoCTe;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.cte.dao.PrestacaoServicoDesacordoCTeDAO;

public class PrestacaoServicoDesacordoCTeRN extends AbstractRegraNegocio<PrestacaoServicoDesacordoCTe, PrestacaoServicoDesacordoCTeDAO> {

    public PrestacaoServicoDesacordoCTeRN() {
        super(new PrestacaoServicoDesacordoCTeDAO());
    }

    public PrestacaoServicoDesacordoCTeRN(PrestacaoServicoDesacordoCTeDAO dao) {
        super(dao);
    }

    public static PrestacaoServicoDesacordoCTeRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(PrestacaoServicoDesacordoCTeRN.class);
    }

    @Override
    public PrestacaoServicoDesacordoCTeDAO getDao() {
        return (PrestacaoServicoDesacordoCTeDAO) super.getDao();
    }
}
