package br.telnerio.commons.modulo.tabelapreco.regranegocio;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.domain.pojo.TabelaPrecoPainel;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.tabelapreco.dao.TabelaPrecoPainelDAO;

import java.util.List;

import unnamed.XorStringDecoderB;

public class TabelaPrecoPainelRN extends AbstractRegraNegocio<TabelaPrecoPainel, TabelaPrecoPainelDAO> {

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

    public List<TabelaPrecoPainel> buscarHierarquiasFilhas(Long idHierarquiasFilhas) {
        return getDao().buscarLista(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idHierarquiasFilhas));
    }
}
