package br.telnerio.commons.modulo.crm.regranegocio;

import br.telnerio.commons.domain.pojo.crm.ControleAtualizacao;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.crm.dao.ControleAtualizacaoDAO;

public class ControleAtualizacaoRN extends AbstractRegraNegocio<ControleAtualizacao, ControleAtualizacaoDAO> {

    public ControleAtualizacaoRN() {
        super(new ControleAtualizacaoDAO());
    }

    public ControleAtualizacaoRN(ControleAtualizacaoDAO dao) {
        super(dao);
    }

    public static ControleAtualizacaoRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(ControleAtualizacaoRN.class);
    }

    @Override
    public ControleAtualizacaoDAO getDao() {
        return (ControleAtualizacaoDAO) super.getDao();
    }
}
