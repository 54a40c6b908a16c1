package br.telnerio.commons.modulo.cadastros.regranegocio;

import br.telnerio.commons.domain.pojo.Combinacao;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.cadastros.dao.CombinacaoDAO;

public class CombinacaoRN extends AbstractRegraNegocio<Combinacao, CombinacaoDAO> {

    public CombinacaoRN() {
        super(new CombinacaoDAO());
    }

    public CombinacaoRN(CombinacaoDAO dao) {
        super(dao);
    }

    public static CombinacaoRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(CombinacaoRN.class);
    }

    @Override
    public CombinacaoDAO getDao() {
        return (CombinacaoDAO) super.getDao();
    }
}
