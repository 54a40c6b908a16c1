package br.telnerio.commons.modulo.ferramentas.regranegocio;

import br.telnerio.commons.domain.pojo.ArtigoWiki;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.ferramentas.dao.ArtigoWikiDAO;

public class ArtigoWikiRN extends AbstractRegraNegocio<ArtigoWiki, ArtigoWikiDAO> {

    public ArtigoWikiRN() {
        super(new ArtigoWikiDAO());
    }

    public ArtigoWikiRN(ArtigoWikiDAO dao) {
        super(dao);
    }

    public static ArtigoWikiRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(ArtigoWikiRN.class);
    }

    @Override
    public ArtigoWikiDAO getDao() {
        return (ArtigoWikiDAO) super.getDao();
    }
}
