/*
 * Thin business-rule layer for per-product monthly average cost rows. Every operation is handed to
 * the CustoMedioMensalProdutoDAO built in the constructor. It fetches the row for one company,
 * branch, stock type, year and fiscal month, reports whether a row exists for a month, and deletes
 * a month's data under a session.
 */
package br.telnerio.commons.modulo.custo.regranegocio;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.domain.pojo.enuns.contabil.MesFiscal;
import br.telnerio.commons.domain.pojo.enuns.estoque.TipoEstoque;
import br.telnerio.commons.domain.pojo.estoque.CustoMedioMensalProduto;
import br.telnerio.commons.domain.regranegocio.CustoMedioMensalProdutoCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.custo.dao.CustoMedioMensalProdutoDAO;

public class CustoMedioMensalProdutoRN extends CustoMedioMensalProdutoCommonRN {

    /**
     * Construtor padrão.
     */
    public CustoMedioMensalProdutoRN() {

        // The DAO passed to the superclass here is what getDao later casts back to
        // CustoMedioMensalProdutoDAO, so the two must stay in step.
        super(new CustoMedioMensalProdutoDAO());
    }

    public CustoMedioMensalProduto getRegistroMes(Long idEmpresa, Long idFilial, TipoEstoque tipoEstoque, String ano, MesFiscal mes) {

        return getDao().getRegistroMes(idEmpresa, idFilial, tipoEstoque, ano, mes);
    }

    public boolean isExisteCalculoMes(Long idEmpresa, TipoEstoque tipoEstoque, String ano, MesFiscal mes) {

        // Existence depends only on whether the DAO lookup returns a non-null row; the row's
        // contents are not inspected.
        CustoMedioMensalProduto custoMedioMensalProduto = getDao().getRegistroMes(idEmpresa, idEmpresa, tipoEstoque, ano, mes);
        if (custoMedioMensalProduto != null)
            return true;

        else
            return false;
    }

    public void excluirDados(Sessao sessao, Long idEmpresa, TipoEstoque tipoEstoque, String ano, MesFiscal mes) {

        getDao().excluirDados(sessao, idEmpresa, tipoEstoque, ano, mes);
    }

    /**
     * Retorna a instância do singleton CustoMedioMensalProdutoRN.
     *
     * @return Instância do singleton CustoMedioMensalProdutoRN
     */
    public static CustoMedioMensalProdutoRN getInstance() {

        return PoolRegraNegocio.getInstance().getRegraNegocio(CustoMedioMensalProdutoRN.class);
    }

    @Override
    public CustoMedioMensalProdutoDAO getDao() {

        // The cast holds because the constructor passes a CustoMedioMensalProdutoDAO to the
        // superclass.
        return (CustoMedioMensalProdutoDAO) super.getDao();
    }
}
