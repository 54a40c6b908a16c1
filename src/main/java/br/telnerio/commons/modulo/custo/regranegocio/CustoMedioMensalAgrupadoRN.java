/*
 * Deletes grouped monthly average-cost records, built on AbstractRegraNegocio with
 * CustoMedioMensalAgrupadoDAO as its data access. Callers get the shared instance from
 * PoolRegraNegocio through getInstance, or build one around a DAO they supply. excluirDados passes
 * the DAO one equality condition per argument in a single excluirLista call.
 */
package br.telnerio.commons.modulo.custo.regranegocio;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.domain.pojo.enuns.contabil.MesFiscal;
import br.telnerio.commons.domain.pojo.enuns.estoque.TipoEstoque;
import br.telnerio.commons.domain.pojo.estoque.CustoMedioMensalAgrupado;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.custo.dao.CustoMedioMensalAgrupadoDAO;

import unnamed.XorStringDecoderB;

public class CustoMedioMensalAgrupadoRN extends AbstractRegraNegocio<CustoMedioMensalAgrupado, CustoMedioMensalAgrupadoDAO> {

    /**
     * Builds its own DAO; the second constructor takes one from the caller instead.
     */
    public CustoMedioMensalAgrupadoRN() {
        super(new CustoMedioMensalAgrupadoDAO());
    }

    public CustoMedioMensalAgrupadoRN(CustoMedioMensalAgrupadoDAO dao) {
        super(dao);
    }

    /**
     * Returns the instance kept by PoolRegraNegocio rather than a new object, so callers share it.
     */
    public static CustoMedioMensalAgrupadoRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(CustoMedioMensalAgrupadoRN.class);
    }

    @Override
    public CustoMedioMensalAgrupadoDAO getDao() {
        return (CustoMedioMensalAgrupadoDAO) super.getDao();
    }

    /**
     * The four conditions all use Operador.IGUAL, one per argument, and go to a single
     * excluirLista call, which picks the rows to delete from them.
     */
    public void excluirDados(Sessao sessao, Long id, TipoEstoque tipoEstoque, MesFiscal mesFiscal, String codigo) {
        getDao().excluirLista(sessao, new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, id), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, tipoEstoque), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, mesFiscal), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, codigo));
    }
}
