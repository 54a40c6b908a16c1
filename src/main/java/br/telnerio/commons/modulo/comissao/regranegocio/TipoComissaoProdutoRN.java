/*
 * Business rule for product commission entries, bound to the module's own TipoComissaoProdutoDAO
 * so its extra operations are reachable. Callers take the pooled instance or construct one with a
 * new or supplied DAO.
 */
package br.telnerio.commons.modulo.comissao.regranegocio;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.domain.pojo.financeiro.TipoComissaoProduto;
import br.telnerio.commons.domain.regranegocio.TipoComissaoProdutoCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.comissao.dao.TipoComissaoProdutoDAO;

import unnamed.XorStringDecoderB;

public class TipoComissaoProdutoRN extends TipoComissaoProdutoCommonRN {

    public TipoComissaoProdutoRN() {
        super(new TipoComissaoProdutoDAO());
    }

    /**
     * Lets a caller supply the DAO, for example one already configured elsewhere, instead of the
     * one the no-argument constructor creates.
     */
    public TipoComissaoProdutoRN(TipoComissaoProdutoDAO dao) {
        super(dao);
    }

    public static TipoComissaoProdutoRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(TipoComissaoProdutoRN.class);
    }

    @Override
    public TipoComissaoProdutoDAO getDao() {
        // The cast holds because both constructors only ever hand a TipoComissaoProdutoDAO to the
        // parent.
        return (TipoComissaoProdutoDAO) super.getDao();
    }

    public TipoComissaoProduto buscarComissaoPorTipoComissaoProduto(Long id, Long id2) {
        // Two equality conditions, one per id, passed together to buscarPor for a single entry.
        return getDao().buscarPor(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, id), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, id2));
    }
}
