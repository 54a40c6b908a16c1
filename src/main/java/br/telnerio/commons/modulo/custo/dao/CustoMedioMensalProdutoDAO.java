/*
 * Reads and deletes monthly average-cost rows of products, keyed by company, product, stock type,
 * year and month. getRegistroMes fetches one product's month. excluirDados removes a company's
 * whole month for a stock type before that month is recalculated.
 */
package br.telnerio.commons.modulo.custo.dao;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.domain.dao.CustoMedioMensalProdutoCommonDAO;
import br.telnerio.commons.domain.pojo.enuns.contabil.MesFiscal;
import br.telnerio.commons.domain.pojo.enuns.estoque.TipoEstoque;
import br.telnerio.commons.domain.pojo.estoque.CustoMedioMensalProduto;

import unnamed.XorStringDecoderB;

public class CustoMedioMensalProdutoDAO extends CustoMedioMensalProdutoCommonDAO {

    /** Custo médio mensal do produto na empresa para o tipo de estoque, ano e mês. */
    public CustoMedioMensalProduto getRegistroMes(Long idEmpresa, Long idProduto, TipoEstoque tipoEstoque, String ano, MesFiscal mes) {
        // A null tipoEstoque or mes is passed as a null value in its condition instead of
        // throwing.
        return buscarPor(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idEmpresa),
                new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idProduto),
                new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, tipoEstoque == null ? null : tipoEstoque.getId()),
                new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, ano),
                new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, mes == null ? null : mes.getId()));
    }

    /** Apaga o cálculo do mês da empresa para o tipo de estoque (antes de recalcular). */
    public void excluirDados(Sessao sessao, Long idEmpresa, TipoEstoque tipoEstoque, String ano, MesFiscal mes) {
        // There is no product condition, so every product of that company, stock type, year and
        // month is removed within the caller's session.
        excluirLista(sessao, new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idEmpresa),
                new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, tipoEstoque == null ? null : tipoEstoque.getId()),
                new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, ano),
                new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, mes == null ? null : mes.getId()));
    }
}
