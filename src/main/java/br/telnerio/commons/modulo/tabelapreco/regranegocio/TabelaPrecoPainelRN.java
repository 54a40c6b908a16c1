package br.telnerio.commons.modulo.tabelapreco.regranegocio;

import br.telnerio.commons.domain.pojo.TabelaPrecoPainel;
import br.telnerio.commons.domain.regranegocio.HierarquiaRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.tabelapreco.dao.TabelaPrecoPainelDAO;


public class TabelaPrecoPainelRN extends HierarquiaRN<TabelaPrecoPainel, TabelaPrecoPainelDAO> {

    public TabelaPrecoPainelRN() {
        super(new TabelaPrecoPainelDAO());
    }

    public TabelaPrecoPainelRN(TabelaPrecoPainelDAO dao) {
        super(dao);
    }

    public static TabelaPrecoPainelRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(TabelaPrecoPainelRN.class);
    }

    @Override
    public TabelaPrecoPainelDAO getDao() {
        return (TabelaPrecoPainelDAO) super.getDao();
    }
}
