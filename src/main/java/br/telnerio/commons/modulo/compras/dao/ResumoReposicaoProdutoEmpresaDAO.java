/*
 * Queries company-level replenishment summaries. Each optional filter becomes a Condicao in a
 * list, and the list is passed to the inherited buscarLista with a fixed order. Dates become
 * inclusive range bounds, and ids become equality conditions.
 */
package br.telnerio.commons.modulo.compras.dao;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.dao.ResumoReposicaoProdutoEmpresaCommonDAO;
import br.telnerio.commons.domain.pojo.vendas.ResumoReposicaoProdutoEmpresa;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class ResumoReposicaoProdutoEmpresaDAO extends ResumoReposicaoProdutoEmpresaCommonDAO {

    /**
     * Resumos de reposicao da empresa, cada filtro so quando informado (data nula ou id nulo/zero nao filtra): produtos
     * com a primeira movimentacao a partir da data, com estoque zerado ate a data, o produto, a variacao, o fornecedor
     * e a categoria.
     */
    public List<ResumoReposicaoProdutoEmpresa> buscaDados(Sessao sessao, Long idEmpresa, LocalDate dataPrimeiraMovimentacao,
            LocalDate dataEstoqueZero, Long idProduto, Long idVariacao, Long idFornecedor, Long idCategoria) {
        List<Condicao> condicoes = new ArrayList<>();
        // Id filters go through Util.longNullOuZero, so both null and 0 mean no filter. For
        // example, an idEmpresa of 0L leaves the company unrestricted.
        if (!Util.longNullOuZero(idEmpresa)) {
            condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idEmpresa));
        }
        if (dataPrimeiraMovimentacao != null) {
            // Inclusive lower bound: a summary whose first movement date equals the given date is
            // kept.
            condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_IGUAL_QUE, dataPrimeiraMovimentacao));
        }
        if (dataEstoqueZero != null) {
            // Inclusive upper bound: a summary whose zero-stock date is on or before the given
            // date is kept.
            condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.MENOR_IGUAL_QUE, dataEstoqueZero));
        }
        if (!Util.longNullOuZero(idProduto)) {
            condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idProduto));
        }
        if (idVariacao != null) {
            // Unlike the other ids, a value of 0 still filters here, because only null is checked.
            // The value is converted with intValue, so the condition carries an Integer, matching
            // the Integer variacao used by ResumoReposicaoProdutoDAO.
            condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idVariacao.intValue()));
        }
        if (!Util.longNullOuZero(idFornecedor)) {
            condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idFornecedor));
        }
        if (!Util.longNullOuZero(idCategoria)) {
            condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idCategoria));
        }
        // An empty condition list becomes an empty array, and the decoded order field still
        // applies.
        return buscarLista(new Ordem(XorStringDecoderB.decode("")), condicoes.toArray(new Condicao[0]));
    }
}
