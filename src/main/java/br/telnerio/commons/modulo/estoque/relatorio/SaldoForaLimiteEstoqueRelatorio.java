/*
 * Builds a stock report of the rows whose balance lies outside their minimum and maximum
 * quantities, within the chosen branches and the optional group, entity, family and stock-location
 * filters. getRelatorio assembles one main query from several nested sub-selects, including the
 * summed balance from querySaldoProduto. It reads each row, keeps and labels the out-of-range
 * ones, sorts them and prints them through a UViewer, with a footer of totals. Printing and
 * querying interleave: for each kept item that has variations, a second query runs while the
 * report is being written and adds one line per variation under that item.
 */
package br.telnerio.commons.modulo.estoque.relatorio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.Agrupamento;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Funcao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.OperadorLogico;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.Separador;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.EnumSimNao;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.core.uviewer.SaidaRelatorio;
import br.telnerio.commons.core.uviewer.UViewer;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.HierarquiaGrupoProduto;
import br.telnerio.commons.domain.regranegocio.AbstractRelatorio;
import br.telnerio.commons.modulo.produto.regranegocio.FamiliaProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.HierarquiaGrupoProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.PrecoProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;

import com.lowagie.text.Font;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import unnamed.XorStringDecoderB;

/**
 * Report class that reuses the parameter-printing helpers it inherits from AbstractRelatorio to
 * describe the chosen branches and group.
 */
public class SaldoForaLimiteEstoqueRelatorio extends AbstractRelatorio {

    /**
     * Returns the finished report from v.getRemessa(). Preconditions: filiais must be non-null and
     * non-empty, because filiais.get(0) is read for the cost sub-query. The session must have a
     * branch. tipoFiltro and tipoOrdenacao must be non-null, because their descriptions are
     * printed as parameters even though the filtering and sorting steps tolerate null. Every other
     * filter argument may be null, and a null one adds no condition.
     */
    public Remessa getRelatorio(Sessao sessao, SaidaRelatorio saida, List<Filial> filiais, Long idGrupoProduto, Entidade entidade, Long idFamiliaProduto,
                                String nomeFamilia, TipoOrdenacaoEstoqueLimite tipoOrdenacao, TipoFiltroEstoqueLimite tipoFiltro, Long idLocalEstoque) throws UnicoMensagemUsuarioException {
        // A null hierarchy list means no group was chosen, and the group condition further down is
        // skipped.
        List<HierarquiaGrupoProduto> hierarquias = null;
        if (idGrupoProduto != null) {
            hierarquias = HierarquiaGrupoProdutoRN.getInstance().buscarHierarquiasFilhas(idGrupoProduto);
        }

        // The family id expands to the ids of its child families; null leaves the family condition
        // out of the query.
        Long[] idsFamilias = null;
        if (idFamiliaProduto != null) {
            idsFamilias = FamiliaProdutoRN.getInstance().buscaHierarquiasFilhas(idFamiliaProduto);
        }


        // Correlated sub-select: IGUAL_REFERENCIA_EXTERNA ties it to the current row of the outer
        // query, and CONTIDO_EM limits it to the selected branches. It is only used when the
        // ESTOQUE_PRODUTO feature is inactive.
        USelect subSelectSaldosFilialOutros = new USelect(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
        subSelectSaldosFilialOutros.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
        subSelectSaldosFilialOutros.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
        subSelectSaldosFilialOutros.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        subSelectSaldosFilialOutros.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL_REFERENCIA_EXTERNA, ""));

        subSelectSaldosFilialOutros.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.CONTIDO_EM, filiais.toArray(new Filial[0])));

        // Built the same way as the previous sub-select, with the same outer-row link and branch
        // restriction. It feeds the second feature-dependent column.
        USelect subSelectSaldosFilialAtual = new USelect(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
        subSelectSaldosFilialAtual.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
        subSelectSaldosFilialAtual.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
        subSelectSaldosFilialAtual.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        subSelectSaldosFilialAtual.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL_REFERENCIA_EXTERNA, ""));
        subSelectSaldosFilialAtual.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.CONTIDO_EM, filiais.toArray(new Filial[0])));

        // restrito a filial da sessao
        USelect subSelectFilialSessao = new USelect(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
        subSelectFilialSessao.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        subSelectFilialSessao.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        subSelectFilialSessao.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
        subSelectFilialSessao.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL_REFERENCIA_EXTERNA, ""));
        // Compares against the session's branch id, so a session without a branch fails here with
        // a NullPointerException before any query runs.
        subSelectFilialSessao.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, sessao.getFilial().getId()));


        // Main query; each row it returns is one candidate item, with its limits, balance, price,
        // cost and variation flag read in the loop below.
        USelect subSelectVendaUltimosDias = new USelect(XorStringDecoderB.decryptWithFixedKey(""));
        subSelectVendaUltimosDias.add(new ColunaSQL(""));
        subSelectVendaUltimosDias.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
        subSelectVendaUltimosDias.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
        subSelectVendaUltimosDias.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
        subSelectVendaUltimosDias.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
        subSelectVendaUltimosDias.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
        subSelectVendaUltimosDias.add(new ColunaSQL(""));
        subSelectVendaUltimosDias.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        subSelectVendaUltimosDias.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        // When ESTOQUE_PRODUTO is active, a plain column replaces the correlated branch
        // sub-select. The feature is checked separately for each of the two columns.
        subSelectVendaUltimosDias.add(FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.ESTOQUE_PRODUTO)
                ? new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""))
                : new ColunaSQL(subSelectSaldosFilialOutros));
        subSelectVendaUltimosDias.add(FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.ESTOQUE_PRODUTO)
                ? new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""))
                : new ColunaSQL(subSelectSaldosFilialAtual));
        subSelectVendaUltimosDias.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        // The cost sub-query receives only the first selected branch's id. When several branches
        // are chosen, cost therefore comes from filiais.get(0) alone, and an empty list throws
        // IndexOutOfBoundsException here.
        ProdutoRN.getInstance().addSubQueryCusto(subSelectVendaUltimosDias, filiais.get(0).getId(), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), "");
        subSelectVendaUltimosDias.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        subSelectVendaUltimosDias.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        // The balance column comes from querySaldoProduto, so the stock-location filter applies
        // only to this sum.
        subSelectVendaUltimosDias.add(new ColunaSQL(querySaldoProduto(idLocalEstoque, filiais)));
        subSelectVendaUltimosDias.add(new ColunaSQL(subSelectFilialSessao));
        subSelectVendaUltimosDias.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, ""));
        subSelectVendaUltimosDias.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, EnumSimNao.NAO.getId().intValue()));
        // The explicit parentheses group the two greater-than-zero tests as (A OR B) joined by
        // AND. Without them, the OR would combine with the conditions added before it and widen
        // the result.
        subSelectVendaUltimosDias.add(new Condicao(OperadorLogico.E));
        subSelectVendaUltimosDias.add(new Condicao(Separador.ABRE_PARENTESIS));
        subSelectVendaUltimosDias.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MAIOR_QUE, BigDecimal.ZERO));
        subSelectVendaUltimosDias.add(new Condicao(OperadorLogico.OU));
        subSelectVendaUltimosDias.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MAIOR_QUE, BigDecimal.ZERO));
        subSelectVendaUltimosDias.add(new Condicao(Separador.FECHA_PARENTESIS));

        // The optional filters are appended only when their argument was supplied, each as a
        // further condition on the main query.
        if (hierarquias != null) {
            subSelectVendaUltimosDias.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.CONTIDO_EM, hierarquias.toArray(new HierarquiaGrupoProduto[0])));
        }

        if (entidade != null) {
            subSelectVendaUltimosDias.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, entidade.getId()));
        }

        if (idsFamilias != null) {
            subSelectVendaUltimosDias.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.CONTIDO_EM, idsFamilias));
        }


        List<ItensForaLimiteEstoqueAux> itens = new ArrayList<>();
        Sql sql = new Sql(subSelectVendaUltimosDias);
        sql.executaQuery();

        while (sql.next()) {

            // The maximum, the minimum and the balance are all read with the same second argument,
            // 3, so the comparisons below use values read the same way.
            BigDecimal quantidadeMaxima = sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""), 3);
            BigDecimal quantidadeMinima = sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""), 3);
            BigDecimal saldo = sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""), 3);

            // The filter only discards rows; for example, with min 10, max 50 and balance 8,
            // QUANTIDADE_MINIMA keeps the row (8 < 10) while QUANTIDADE_MAXIMA skips it (8 <= 50).
            // Any other filter value, null included, passes every row on to classification.
            if (tipoFiltro == TipoFiltroEstoqueLimite.QUANTIDADE_MINIMA) {
                if (saldo.compareTo(quantidadeMinima) >= 0) {
                    continue;
                }
            } else if (tipoFiltro == TipoFiltroEstoqueLimite.QUANTIDADE_MAXIMA) {
                if (saldo.compareTo(quantidadeMaxima) <= 0) {
                    continue;
                }
            }

            // The above-maximum label applies only when the maximum is positive, so a maximum of
            // zero sets no upper limit. The first branch wins when both could hold, which needs
            // min > max. Example: max 0, min 5, balance 100 gives no label, and the row is dropped
            // at the null check even when no filter was chosen.
            String classificacao = null;
            if (quantidadeMaxima.compareTo(BigDecimal.ZERO) > 0 && saldo.compareTo(quantidadeMaxima) > 0) {
                classificacao = XorStringDecoderB.decryptWithFixedKey("");
            } else if (saldo.compareTo(quantidadeMinima) < 0) {
                classificacao = XorStringDecoderB.decryptWithFixedKey("");
            }
            if (classificacao == null) {
                continue;
            }

            ItensForaLimiteEstoqueAux item = new ItensForaLimiteEstoqueAux();
            item.setId(sql.getLong(""));
            item.setCodigo(sql.getString(""));
            item.setReferencia(sql.getString(XorStringDecoderB.decryptWithFixedKey("")));
            item.setNome(sql.getString(XorStringDecoderB.decryptWithFixedKey("")));
            item.setVariacao("");
            item.setNomeHierarquia(sql.getString(XorStringDecoderB.decryptWithFixedKey("")));
            // The base price is replaced by the price-formation value only when that option is on
            // and the value is non-null and greater than zero. A zero or missing formation price
            // keeps the base price.
            item.setPreco(sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey("")));

            if (PrecoProdutoRN.getInstance().isBuscarPrecoFormacaoPrecoProduto()) {
                BigDecimal valorPrecoFormacao = sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""));
                if (valorPrecoFormacao != null && valorPrecoFormacao.compareTo(BigDecimal.ZERO) > 0) {
                    item.setPreco(valorPrecoFormacao);
                }
            }
            item.setCusto(sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey("")));
            item.setClassificacao(classificacao);
            item.setQuantidadeMaxima(quantidadeMaxima);
            item.setQuantidadeMinima(quantidadeMinima);
            item.setSaldo(saldo);
            // The variation flag is true only when the integer column equals the id of
            // EnumSimNao.SIM; any other value, NAO included, means no variation lines.
            item.setPossuivariacao(sql.getInt(XorStringDecoderB.decryptWithFixedKey("")) == EnumSimNao.SIM.getId().intValue());
            itens.add(item);
        }
        sql.close();

        // Each branch re-sorts with a stream sort, which is stable, so ties keep the query's
        // order. A null tipoOrdenacao matches no branch and leaves the query order unchanged.
        // Comparator.comparing throws NullPointerException if a compared key is null.
        if (TipoOrdenacaoEstoqueLimite.CLASSIFICACAO.equals(tipoOrdenacao)) {
            itens = itens.stream().sorted(Comparator.comparing(ItensForaLimiteEstoqueAux::getClassificacao)
                    .thenComparing(ItensForaLimiteEstoqueAux::getNome)
            ).collect(Collectors.toList());
        } else if (TipoOrdenacaoEstoqueLimite.NOME_PRODUTO.equals(tipoOrdenacao)) {
            itens = itens.stream().sorted(
                    Comparator.comparing(ItensForaLimiteEstoqueAux::getNome)
            ).collect(Collectors.toList());
        } else if (TipoOrdenacaoEstoqueLimite.NOME_GRUPO.equals(tipoOrdenacao)) {
            itens = itens.stream().sorted(
                    Comparator.comparing(ItensForaLimiteEstoqueAux::getNomeHierarquia)
                            .thenComparing(ItensForaLimiteEstoqueAux::getNome)
            ).collect(Collectors.toList());
        } else if (TipoOrdenacaoEstoqueLimite.SALDO_ATUAL.equals(tipoOrdenacao)) {
            // SALDO_ATUAL sorts by balance in ascending order, so the largest shortfalls below the
            // minimum come first.
            itens = itens.stream().sorted(
                    Comparator.comparing(ItensForaLimiteEstoqueAux::getSaldo)
            ).collect(Collectors.toList());
        }

        UViewer v = new UViewer(saida, XorStringDecoderB.decryptWithFixedKey(""), new int[]{});
        // The font is set before inicioRelatorio so that every part of the report, parameters
        // included, uses 7-point Helvetica.
        v.setFonte(new Font(Font.HELVETICA, 7, Font.NORMAL));
        // UViewer calls must keep this order: report start, parameters, title block, lines,
        // footer, report end, then getRemessa.
        v.inicioRelatorio();
        imprimirParametroFilias(v, filiais);
        imprimirParametroGrupoProduto(v, idGrupoProduto);
        if (idFamiliaProduto != null) {
            // The family parameter joins the id and the name passed in by the caller; the name is
            // not looked up here.
            v.escreveParametro(XorStringDecoderB.decryptWithFixedKey(""), idFamiliaProduto + XorStringDecoderB.decryptWithFixedKey("") + nomeFamilia);
        }
        if (entidade != null) {
            // Inserting at offset 0 of an empty builder is the same as appending, so the text
            // reads code, separator, name.
            v.escreveParametro(XorStringDecoderB.decryptWithFixedKey(""), new StringBuilder().insert(0, entidade.getCodigo()).append(XorStringDecoderB.decryptWithFixedKey("")).append(entidade.getNome()).toString());
        }
        v.escreveParametro(XorStringDecoderB.decryptWithFixedKey(""), tipoFiltro.getDescricao());
        v.escreveParametro(XorStringDecoderB.decryptWithFixedKey(""), tipoOrdenacao.getDescricao());
        v.inicioTitulo();
        // The eleven titles match the eleven columns written on each item line and each variation
        // line. The true flag is set on titles six to ten, which sit over the five numeric
        // columns: balance, price value, cost value, minimum and maximum.
        v.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), false);
        v.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), false);
        v.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), false);
        v.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), false);
        v.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), false);
        v.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
        v.escreveTitulo("", true);
        v.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
        v.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
        v.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
        v.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), false);
        v.fimTitulo();

        // Totals cover only the item lines; variation lines add nothing to them.
        BigDecimal totalPreco = BigDecimal.ZERO;
        BigDecimal toalCusto = BigDecimal.ZERO;

        for (ItensForaLimiteEstoqueAux item : itens) {

            // Each line's values are balance × unit price and balance × unit cost; for example, a
            // balance of 4 at a price of 2.50 adds 10.00 to totalPreco.
            BigDecimal valorPreco = item.getSaldo().multiply(item.getPreco());
            BigDecimal valorCusto = item.getSaldo().multiply(item.getCusto());
            totalPreco = totalPreco.add(valorPreco);
            toalCusto = toalCusto.add(valorCusto);

            v.inicioLinha();
            v.escreveColuna(item.getNomeHierarquia());
            v.escreveColuna(item.getCodigo());
            v.escreveColuna(item.getReferencia());
            v.escreveColuna(item.getNome());
            v.escreveColuna(item.getVariacao());
            v.escreveColuna(item.getSaldo(), 2);
            v.escreveColuna(valorPreco, 2);
            v.escreveColuna(valorCusto, 2);
            v.escreveColuna(item.getQuantidadeMinima(), 2);
            v.escreveColuna(item.getQuantidadeMaxima(), 2);
            v.escreveColuna(item.getClassificacao());
            v.fimLinha();

            // For an item with variations, one extra query runs per item, so the report's query
            // count grows with the number of such items.
            if (item.isPossuivariacao()) {

                // Correlated sub-select fixed to this item's id and linked to the outer variation
                // row. It also compares a third column with the literal 2.
                USelect subSelectsaldoProdutoVariacao = new USelect(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
                subSelectsaldoProdutoVariacao.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
                subSelectsaldoProdutoVariacao.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
                subSelectsaldoProdutoVariacao.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
                subSelectsaldoProdutoVariacao.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
                subSelectsaldoProdutoVariacao.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, item.getId()));
                subSelectsaldoProdutoVariacao.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL_REFERENCIA_EXTERNA, XorStringDecoderB.decryptWithFixedKey("")));
                subSelectsaldoProdutoVariacao.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, 2));


                // Groups and orders the per-variation sums for this item, keeping only rows where
                // the compared column is greater than zero and that belong to the selected
                // branches.
                USelect selectSaldoVariacoes = new USelect(XorStringDecoderB.decryptWithFixedKey(""));
                selectSaldoVariacoes.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
                selectSaldoVariacoes.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
                selectSaldoVariacoes.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
                selectSaldoVariacoes.add(new ColunaSQL(Funcao.SUM, "", ""));
                selectSaldoVariacoes.add(new ColunaSQL(subSelectsaldoProdutoVariacao));
                selectSaldoVariacoes.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, item.getId()));
                selectSaldoVariacoes.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MAIOR_QUE, 0));
                selectSaldoVariacoes.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.CONTIDO_EM, filiais.toArray(new Filial[0])));
                selectSaldoVariacoes.add(new Agrupamento(XorStringDecoderB.decryptWithFixedKey("")));
                selectSaldoVariacoes.add(new Ordem(XorStringDecoderB.decryptWithFixedKey("")));

                Sql sqlvariacao = new Sql(selectSaldoVariacoes);
                sqlvariacao.executaQuery();

                while (sqlvariacao.next()) {

                    // Variation lines fill only the fifth and sixth of the eleven columns, so each
                    // name and quantity lines up under the item's variation and balance columns.
                    v.inicioLinha();
                    v.escreveColuna("");
                    v.escreveColuna("");
                    v.escreveColuna("");
                    v.escreveColuna("");
                    v.escreveColuna(sqlvariacao.getString(XorStringDecoderB.decryptWithFixedKey("")));
                    v.escreveColuna(sqlvariacao.getBigDecimal(""), 2);
                    v.escreveColuna("");
                    v.escreveColuna("");
                    v.escreveColuna("");
                    v.escreveColuna("");
                    v.escreveColuna("");
                    v.fimLinha();

                }
                // Each per-item query is closed before the next item is printed, so only one
                // variation cursor is open at a time.
                sqlvariacao.close();

            }
        }
        v.saltaLinha();

        v.inicioRodape();
        // Footer positions count columns from 1, matching the line layout. The label goes at
        // position 6, under the balance column, and the price and cost totals at 7 and 8, under
        // the value columns.
        v.escreveRodape(1, "");
        v.escreveRodape(6, XorStringDecoderB.decryptWithFixedKey(""));
        v.escreveRodape(7, totalPreco, 2);
        v.escreveRodape(8, toalCusto, 2);
        v.fimRodape();

        v.fimRelatorio();

        return v.getRemessa();
    }

    /**
     * Builds the correlated sub-select that sums the balance for the outer row over the selected
     * branches. The LOCAL_ESTOQUE feature decides which table the sum reads from.
     */
    private USelect querySaldoProduto(Long idLocalEstoque, List<Filial> filiais) {
        USelect subSelectSaldoProduto;
        String tabela = FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.LOCAL_ESTOQUE) ? XorStringDecoderB.decryptWithFixedKey("") : XorStringDecoderB.decryptWithFixedKey("");
        subSelectSaldoProduto = new USelect(tabela, XorStringDecoderB.decryptWithFixedKey(""));
        subSelectSaldoProduto.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
        subSelectSaldoProduto.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
        subSelectSaldoProduto.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
        subSelectSaldoProduto.add(new ColunaSQL(Funcao.SUM, "", ""));

        // The location reference and condition are added only when Util.longNullOuZero returns
        // false for the id. Otherwise the sum has no location condition at all.
        if (!Util.longNullOuZero(idLocalEstoque)) {
            subSelectSaldoProduto.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
            subSelectSaldoProduto.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, idLocalEstoque));
        }
        // The outer-row link and the branch list are applied on every path, so the sum never mixes
        // rows of other items or of unselected branches.
        subSelectSaldoProduto.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL_REFERENCIA_EXTERNA, ""));
        subSelectSaldoProduto.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, 0));
        subSelectSaldoProduto.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.CONTIDO_EM, filiais.toArray(new Filial[0])));
        return subSelectSaldoProduto;
    }

}
