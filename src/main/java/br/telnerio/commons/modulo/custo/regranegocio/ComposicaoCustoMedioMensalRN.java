/*
 * Business rule over the monthly average-cost composition records. It offers the pooled instance,
 * typed DAO access, a delete of a month's records and a lookup of one product's record for a
 * month. Both operations build equality conditions on company, stock type, year and month, and the
 * lookup adds the product.
 */
package br.telnerio.commons.modulo.custo.regranegocio;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.domain.pojo.enuns.contabil.MesFiscal;
import br.telnerio.commons.domain.pojo.enuns.estoque.TipoEstoque;
import br.telnerio.commons.domain.pojo.estoque.ComposicaoCustoMedioMensal;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.custo.dao.ComposicaoCustoMedioMensalDAO;

import unnamed.XorStringDecoderB;

public class ComposicaoCustoMedioMensalRN extends AbstractRegraNegocio<ComposicaoCustoMedioMensal, ComposicaoCustoMedioMensalDAO> {

    public ComposicaoCustoMedioMensalRN() {
        super(new ComposicaoCustoMedioMensalDAO());
    }

    public ComposicaoCustoMedioMensalRN(ComposicaoCustoMedioMensalDAO dao) {
        super(dao);
    }

    /**
     * Returns the pooled instance that all callers share.
     */
    public static ComposicaoCustoMedioMensalRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(ComposicaoCustoMedioMensalRN.class);
    }

    @Override
    public ComposicaoCustoMedioMensalDAO getDao() {
        return (ComposicaoCustoMedioMensalDAO) super.getDao();
    }

    public void excluirDados(Sessao sessao, Long id, TipoEstoque tipoEstoque, String codigo, MesFiscal mesFiscal) {
        // Deletes every record that matches all four equalities, within the caller's session; the
        // product is not among the conditions, so every product of that month goes.
        getDao().excluirLista(sessao, new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, id), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, tipoEstoque), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, codigo), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, mesFiscal));
    }

    /** Composição do custo médio mensal do produto na empresa para o tipo de estoque, ano e mês. */
    public ComposicaoCustoMedioMensal getRegistroMes(Long idEmpresa, Long idProduto, TipoEstoque tipoEstoque, String ano, MesFiscal mes) {
        // A null tipoEstoque or mes becomes a null condition value instead of an exception, and
        // the record matching all five conditions is returned.
        return getDao().buscarPor(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idEmpresa),
                new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idProduto),
                new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, tipoEstoque == null ? null : tipoEstoque.getId()),
                new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, ano),
                new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, mes == null ? null : mes.getId()));
    }
}
