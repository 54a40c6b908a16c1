package br.telnerio.commons.modulo.producao.regranegocio;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.domain.pojo.producao.ordemproducao.ProducaoApontamento;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.producao.dao.ProducaoApontamentoDAO;

import unnamed.XorStringDecoderB;

public class ProducaoApontamentoRN extends AbstractRegraNegocio<ProducaoApontamento, ProducaoApontamentoDAO> {

    public ProducaoApontamentoRN() {
        super(new ProducaoApontamentoDAO());
    }

    public ProducaoApontamentoRN(ProducaoApontamentoDAO dao) {
        super(dao);
    }

    public static ProducaoApontamentoRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(ProducaoApontamentoRN.class);
    }

    @Override
    public ProducaoApontamentoDAO getDao() {
        return (ProducaoApontamentoDAO) super.getDao();
    }

    public void excluirProducaoApontamento(Sessao sessao, Long idProducaoApontamento) {
        getDao().excluirLista(sessao, new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idProducaoApontamento));
    }
}
