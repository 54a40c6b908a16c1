package br.telnerio.commons.modulo.crm.regranegocio;

import br.telnerio.commons.domain.pojo.crm.ControleSerieAtualizacao;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.crm.dao.ControleSerieAtualizacaoDAO;

public class ControleSerieAtualizacaoRN extends AbstractRegraNegocio<ControleSerieAtualizacao, ControleSerieAtualizacaoDAO> {

    public ControleSerieAtualizacaoRN() {
        super(new ControleSerieAtualizacaoDAO());
    }

    public ControleSerieAtualizacaoRN(ControleSerieAtualizacaoDAO dao) {
        super(dao);
    }

    public static ControleSerieAtualizacaoRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(ControleSerieAtualizacaoRN.class);
    }

    @Override
    public ControleSerieAtualizacaoDAO getDao() {
        return (ControleSerieAtualizacaoDAO) super.getDao();
    }
}
