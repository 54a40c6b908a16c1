package br.telnerio.commons.modulo.r2d2rest.regranegocio;

import br.telnerio.commons.domain.pojo.RoteiroVenda;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.r2d2rest.dao.RoteiroVendaDAO;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.domain.pojo.Entidade;
import java.util.List;
import unnamed.XorStringDecoderB;

public class RoteiroVendaRN extends AbstractRegraNegocio<RoteiroVenda, RoteiroVendaDAO> {

    public RoteiroVendaRN() {
        super(new RoteiroVendaDAO());
    }

    public RoteiroVendaRN(RoteiroVendaDAO dao) {
        super(dao);
    }

    public static RoteiroVendaRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(RoteiroVendaRN.class);
    }

    @Override
    public RoteiroVendaDAO getDao() {
        return (RoteiroVendaDAO) super.getDao();
    }


    /** Roteiros de visita do vendedor. */
    public List<RoteiroVenda> buscarTodosPorVendedor(Entidade vendedor) {
        return getDao().buscarLista(new Ordem(XorStringDecoderB.decode("")), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, vendedor.getId()));
    }
}
