package br.telnerio.commons.modulo.evlarix.regranegocio;

import br.telnerio.commons.domain.pojo.LancamentoAutomatico;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.evlarix.dao.LancamentoAutomaticoDAO;

public class LancamentoAutomaticoRN extends AbstractRegraNegocio<LancamentoAutomatico, LancamentoAutomaticoDAO> {

    public LancamentoAutomaticoRN() {
        super(new LancamentoAutomaticoDAO());
    }

    public LancamentoAutomaticoRN(LancamentoAutomaticoDAO dao) {
        super(dao);
    }

    public static LancamentoAutomaticoRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(LancamentoAutomaticoRN.class);
    }

    @Override
    public LancamentoAutomaticoDAO getDao() {
        return (LancamentoAutomaticoDAO) super.getDao();
    }
}
