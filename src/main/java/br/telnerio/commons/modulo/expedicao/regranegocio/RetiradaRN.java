package br.telnerio.commons.modulo.expedicao.regranegocio;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.domain.pojo.vendas.Retirada;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.expedicao.dao.RetiradaDAO;

import java.util.List;

import unnamed.XorStringDecoderB;

public class RetiradaRN extends AbstractRegraNegocio<Retirada, RetiradaDAO> {

    public RetiradaRN() {
        super(new RetiradaDAO());
    }

    public RetiradaRN(RetiradaDAO dao) {
        super(dao);
    }

    public static RetiradaRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(RetiradaRN.class);
    }

    @Override
    public RetiradaDAO getDao() {
        return (RetiradaDAO) super.getDao();
    }

    public List<Retirada> buscarListaQuantidadePendenteRetiradaPorFilial(List<Long> quantidadePendenteRetiradaPorFilial) {
        return getDao().buscarLista(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, quantidadePendenteRetiradaPorFilial));
    }
}
