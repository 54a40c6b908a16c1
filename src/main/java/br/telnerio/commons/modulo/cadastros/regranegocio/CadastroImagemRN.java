package br.telnerio.commons.modulo.cadastros.regranegocio;

import br.telnerio.commons.domain.pojo.CadastroImagem;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.cadastros.dao.CadastroImagemDAO;

public class CadastroImagemRN extends AbstractRegraNegocio<CadastroImagem, CadastroImagemDAO> {

    public CadastroImagemRN() {
        super(new CadastroImagemDAO());
    }

    public CadastroImagemRN(CadastroImagemDAO dao) {
        super(dao);
    }

    public static CadastroImagemRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(CadastroImagemRN.class);
    }

    @Override
    public CadastroImagemDAO getDao() {
        return (CadastroImagemDAO) super.getDao();
    }
}
