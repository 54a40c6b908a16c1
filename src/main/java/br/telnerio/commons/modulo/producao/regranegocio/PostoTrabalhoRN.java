package br.telnerio.commons.modulo.producao.regranegocio;

import br.telnerio.commons.domain.pojo.producao.PostoTrabalho;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.producao.dao.PostoTrabalhoDAO;

public class PostoTrabalhoRN extends AbstractRegraNegocio<PostoTrabalho, PostoTrabalhoDAO> {

    public PostoTrabalhoRN() {
        super(new PostoTrabalhoDAO());
    }

    public PostoTrabalhoRN(PostoTrabalhoDAO dao) {
        super(dao);
    }

    public static PostoTrabalhoRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(PostoTrabalhoRN.class);
    }

    @Override
    public PostoTrabalhoDAO getDao() {
        return (PostoTrabalhoDAO) super.getDao();
    }
}
