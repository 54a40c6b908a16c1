package br.telnerio.commons.modulo.entidade.regranegocio;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.domain.pojo.ContatoEntidade;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.entidade.dao.ContatoEntidadeDAO;

import java.util.List;

import unnamed.XorStringDecoderB;

public class ContatoEntidadeRN extends AbstractRegraNegocio<ContatoEntidade, ContatoEntidadeDAO> {

    public ContatoEntidadeRN() {
        super(new ContatoEntidadeDAO());
    }

    public ContatoEntidadeRN(ContatoEntidadeDAO dao) {
        super(dao);
    }

    public static ContatoEntidadeRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(ContatoEntidadeRN.class);
    }

    @Override
    public ContatoEntidadeDAO getDao() {
        return (ContatoEntidadeDAO) super.getDao();
    }

    public List<ContatoEntidade> buscarListaPorIdEntidade(Long idEntidade) {
        return getDao().buscarLista(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idEntidade));
    }
}
