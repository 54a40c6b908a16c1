package br.telnerio.commons.modulo.producao.regranegocio;

import br.telnerio.commons.domain.pojo.producao.ordemproducao.ProducaoApontamentoFuncionario;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.producao.dao.ProducaoApontamentoFuncionarioDAO;

public class ProducaoApontamentoFuncionarioRN extends AbstractRegraNegocio<ProducaoApontamentoFuncionario, ProducaoApontamentoFuncionarioDAO> {

    public ProducaoApontamentoFuncionarioRN() {
        super(new ProducaoApontamentoFuncionarioDAO());
    }

    public ProducaoApontamentoFuncionarioRN(ProducaoApontamentoFuncionarioDAO dao) {
        super(dao);
    }

    public static ProducaoApontamentoFuncionarioRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(ProducaoApontamentoFuncionarioRN.class);
    }

    @Override
    public ProducaoApontamentoFuncionarioDAO getDao() {
        return (ProducaoApontamentoFuncionarioDAO) super.getDao();
    }
}
