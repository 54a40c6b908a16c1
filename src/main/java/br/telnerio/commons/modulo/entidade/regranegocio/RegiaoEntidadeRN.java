package br.telnerio.commons.modulo.entidade.regranegocio;

import br.telnerio.commons.domain.pojo.RegiaoEntidade;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.entidade.dao.RegiaoEntidadeDAO;
import br.telnerio.commons.core.sql.usql.Ordem;
import java.util.List;
import unnamed.XorStringDecoderB;

public class RegiaoEntidadeRN extends AbstractRegraNegocio<RegiaoEntidade, RegiaoEntidadeDAO> {

    public RegiaoEntidadeRN() {
        super(new RegiaoEntidadeDAO());
    }

    public RegiaoEntidadeRN(RegiaoEntidadeDAO dao) {
        super(dao);
    }

    public static RegiaoEntidadeRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(RegiaoEntidadeRN.class);
    }

    @Override
    public RegiaoEntidadeDAO getDao() {
        return (RegiaoEntidadeDAO) super.getDao();
    }


    public List<RegiaoEntidade> buscarListaOrdenada() {
        return getDao().buscarLista(new Ordem(XorStringDecoderB.decode("")));
    }
}
