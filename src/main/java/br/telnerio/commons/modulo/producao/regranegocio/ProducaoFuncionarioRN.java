package br.telnerio.commons.modulo.producao.regranegocio;

import br.telnerio.commons.domain.pojo.producao.ordemproducao.ProducaoFuncionario;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.producao.dao.ProducaoFuncionarioDAO;

public class ProducaoFuncionarioRN extends AbstractRegraNegocio<ProducaoFuncionario, ProducaoFuncionarioDAO> {

    public ProducaoFuncionarioRN() {
        super(new ProducaoFuncionarioDAO());
    }

    public ProducaoFuncionarioRN(ProducaoFuncionarioDAO dao) {
        super(dao);
    }

    public static ProducaoFuncionarioRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(ProducaoFuncionarioRN.class);
    }

    @Override
    public ProducaoFuncionarioDAO getDao() {
        return (ProducaoFuncionarioDAO) super.getDao();
    }
}
