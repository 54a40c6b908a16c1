package br.telnerio.commons.modulo.preco.regranegocio;

import br.telnerio.commons.domain.pojo.FormacaoPreco;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.preco.dao.FormacaoPrecoDAO;

public class FormacaoPrecoRN extends AbstractRegraNegocio<FormacaoPreco, FormacaoPrecoDAO> {

    public FormacaoPrecoRN() {
        super(new FormacaoPrecoDAO());
    }

    public FormacaoPrecoRN(FormacaoPrecoDAO dao) {
        super(dao);
    }

    public static FormacaoPrecoRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(FormacaoPrecoRN.class);
    }

    @Override
    public FormacaoPrecoDAO getDao() {
        return (FormacaoPrecoDAO) super.getDao();
    }
}
