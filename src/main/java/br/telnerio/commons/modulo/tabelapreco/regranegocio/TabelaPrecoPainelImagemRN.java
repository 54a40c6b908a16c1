package br.telnerio.commons.modulo.tabelapreco.regranegocio;

import br.telnerio.commons.domain.pojo.TabelaPrecoPainelImagem;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.tabelapreco.dao.TabelaPrecoPainelImagemDAO;

public class TabelaPrecoPainelImagemRN extends AbstractRegraNegocio<TabelaPrecoPainelImagem, TabelaPrecoPainelImagemDAO> {

    public TabelaPrecoPainelImagemRN() {
        super(new TabelaPrecoPainelImagemDAO());
    }

    public TabelaPrecoPainelImagemRN(TabelaPrecoPainelImagemDAO dao) {
        super(dao);
    }

    public static TabelaPrecoPainelImagemRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(TabelaPrecoPainelImagemRN.class);
    }

    @Override
    public TabelaPrecoPainelImagemDAO getDao() {
        return (TabelaPrecoPainelImagemDAO) super.getDao();
    }
}
