/*
 * Queries and updates product price records. It unlinks prices from a deleted cost and tells
 * whether a cost has other prices. It reads single values, the last applied price and the product
 * code, through a hand-built USelect closed after one row. It lists the programmed prices that are
 * due for release. It also builds correlated subquery columns that give the latest margin or
 * markup percentage for the cost of the outer row, with zero when there is none.
 */
package br.telnerio.commons.modulo.produto.dao;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.Coalesce;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.domain.pojo.CustoProduto;
import br.telnerio.commons.domain.pojo.PrecoProduto;
import br.telnerio.commons.domain.pojo.enuns.StatusLiberacaoPreco;

import java.math.BigDecimal;
import java.util.List;

import unnamed.XorStringDecoderB;

public class PrecoProdutoDAO extends AbstractDAO<PrecoProduto> {

    public void removerCustoVinculado(Sessao sessao, CustoProduto custoProduto) {
        // o preco fica; so deixa de apontar para o custo excluido (PrecoProdutoRN.verificarCustosExcluidosDuranteAPrecificacao)
        for (PrecoProduto preco : buscarLista(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, custoProduto.getId()))) {
            preco.setIdCusto(null);
            alterar(sessao, preco);
        }
    }

    /** O unico chamador (CustoProdutoRN, ao excluir um preco) passa, pela PrecoProdutoRN, (preco excluido, custo). */
    public boolean possuiOutrosPrecosParaCusto(Long idPreco, Long idCusto) {
        // outros: os preços do custo além do informado
        return getQuantidadeRegistros(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idCusto), new Condicao(XorStringDecoderB.decode(""), Operador.DIFERENTE, idPreco)) > 0;
    }

    public BigDecimal buscaUltimoPrecoAplicadoProduto(Long idProdutoVenda, Long idFilial) {
        USelect select = new USelect(getTabela());
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idProdutoVenda));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idFilial));
        // o último aplicado: o mais recente primeiro
        select.add(new Ordem(XorStringDecoderB.decode(""), true));
        // Descending order with limit 1 returns only the newest price. When the product has no
        // price at the branch, the result is null.
        select.setLimit(1);
        Sql sql = new Sql(select);
        sql.executaQuery();
        BigDecimal valor = sql.next() ? sql.getBigDecimal(1) : null;
        sql.close();
        return valor;
    }

    public String buscaCodigoProdutoPorPreco(Long idPreco) {
        USelect select = new USelect(getTabela());
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idPreco));
        Sql sql = new Sql(select);
        sql.executaQuery();
        // The result is null when no price has that id.
        String valor = sql.next() ? sql.getString(1) : null;
        sql.close();
        return valor;
    }

    /**
     * Precificações programadas cuja data de liberação já chegou e que ainda não foram liberadas.
     */
    public List<Long> buscarPrecosParaLiberacaoAutomatica() {
        USelect select = new USelect(getTabela());
        select.add(new ColunaSQL(CAMPO_ID));
        // Only prices still in status PROGRAMADO are considered.
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, StatusLiberacaoPreco.PROGRAMADO.getId()));
        // The release time is compared with the current time from DataHoraFactory, so a release
        // set for exactly now is included.
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.MENOR_IGUAL_QUE, DataHoraFactory.getDataHora()));
        select.add(new Ordem(XorStringDecoderB.decode("")));
        // Only the ids are read: each row becomes its Long through rs.getLong(1).
        return new Sql(select).executaQuery(rs -> rs.getLong(1));
    }

    /**
     * Subconsulta com o percentual de lucro (margem) da precificação mais recente do custo da linha externa.
     */
    public ColunaSQL getSubQueryPercentualLucroMargemAtual(Long idFormacaoPreco, String tabela, String aliasFormacaoPreco,
                                                           String aliasCustoProduto) {
        // Same subquery as the markup variant; only the selected column differs.
        return getSubQueryPercentualAtual(XorStringDecoderB.decode(""), idFormacaoPreco, tabela, aliasFormacaoPreco, aliasCustoProduto);
    }

    /**
     * Subconsulta com o percentual de markup da precificação mais recente do custo da linha externa.
     */
    public ColunaSQL getSubQueryPercentualMarkupAtual(Long idFormacaoPreco, String tabela, String aliasFormacaoPreco,
                                                      String aliasCustoProduto) {
        // Shares getSubQueryPercentualAtual with the margin variant; only the column passed in
        // differs.
        return getSubQueryPercentualAtual(XorStringDecoderB.decode(""), idFormacaoPreco, tabela, aliasFormacaoPreco, aliasCustoProduto);
    }

    private ColunaSQL getSubQueryPercentualAtual(String coluna, Long idFormacaoPreco, String tabela, String aliasFormacaoPreco,
                                                 String aliasCustoProduto) {
        // The inner select runs over tabela under aliasFormacaoPreco. It is correlated by
        // IGUAL_REFERENCIA_EXTERNA to aliasCustoProduto, so it only works inside an outer query
        // that defines that alias.
        USelect subSelect = new USelect(tabela, aliasFormacaoPreco);
        subSelect.add(new ColunaSQL(coluna, coluna));
        subSelect.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL_REFERENCIA_EXTERNA, aliasCustoProduto));
        // A null idFormacaoPreco drops the formation filter, and the latest row of any formation
        // is taken.
        if (idFormacaoPreco != null) {
            subSelect.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idFormacaoPreco));
        }
        // Descending order with limit 1 picks the most recent row for the cost.
        subSelect.add(new Ordem(XorStringDecoderB.decode(""), true));
        subSelect.setLimit(1);
        // Coalesce turns the no-row case into zero, so a cost that was never priced shows 0
        // instead of null. The outer column takes the same name as the selected column.
        return new ColunaSQL(new Coalesce(subSelect, BigDecimal.ZERO), coluna);
    }
}
