/*
 * Business-rule wrapper for TabelaPrecoProduto records that delegates storage to
 * TabelaPrecoProdutoDAO and adds one lookup by price-table id combined with a boolean flag.
 * Instances normally come from the shared PoolRegraNegocio rather than being created directly.
 */
package br.telnerio.commons.modulo.tabelapreco.regranegocio;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.domain.pojo.TabelaPrecoProduto;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.tabelapreco.dao.TabelaPrecoProdutoDAO;

import java.util.List;

import unnamed.XorStringDecoderB;

public class TabelaPrecoProdutoRN extends AbstractRegraNegocio<TabelaPrecoProduto, TabelaPrecoProdutoDAO> {

    public TabelaPrecoProdutoRN() {
        super(new TabelaPrecoProdutoDAO());
    }

    public TabelaPrecoProdutoRN(TabelaPrecoProdutoDAO dao) {
        super(dao);
    }

    /**
     * Asks PoolRegraNegocio for the instance registered under this class, so callers share one
     * object instead of building a new DAO each time.
     */
    public static TabelaPrecoProdutoRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(TabelaPrecoProdutoRN.class);
    }

    @Override
    public TabelaPrecoProdutoDAO getDao() {
        // The cast holds because both constructors hand a TabelaPrecoProdutoDAO to the superclass.
        return (TabelaPrecoProdutoDAO) super.getDao();
    }

    public List<TabelaPrecoProduto> buscarPorIdTabelaPreco(Long id, boolean flag) {
        // Both equality conditions go to buscarLista together, so a row must match the id and the
        // flag value.
        return getDao().buscarLista(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, id), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, flag));
    }
}
