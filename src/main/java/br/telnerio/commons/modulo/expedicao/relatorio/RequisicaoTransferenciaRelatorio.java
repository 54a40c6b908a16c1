/*
 * Builds a transfer-requisition report through UViewer. getRelatorio writes the filter parameters
 * and eight column titles, asks getDadosRelatorio for the rows, sorts them, and prints one line
 * per item followed by that item's variation sub-lines. getDadosRelatorio runs the USelect
 * assembled by getSqlRequisicoes, whose correlated subquery columns come from
 * getColunaQuantidadeRequisicao and getColunaSaldoEstoque, and computes each item's remaining
 * balance in Java. For items that carry a variation string, carrgaVariacoesItem parses it with
 * mapVariacoes, nets it against entry and exit movements merged by agruparVariacoes, and attaches
 * per-variation balances and stock. The status choice filters twice: roughly in SQL by status id,
 * then exactly in memory by whether the computed balance is zero.
 */
package br.telnerio.commons.modulo.expedicao.relatorio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Funcao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.OperadorLogico;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.Separador;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.core.uviewer.SaidaRelatorio;
import br.telnerio.commons.core.uviewer.UViewer;
import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.Variacao;
import br.telnerio.commons.domain.pojo.enuns.StatusRequisicaoTransferencia;
import br.telnerio.commons.domain.pojo.enuns.TipoMovimento;
import br.telnerio.commons.domain.pojo.enuns.TipoVariacao;
import br.telnerio.commons.domain.pojo.enuns.expedicao.OrdenacaoRequisicaoTransferenciaRelatorio;
import br.telnerio.commons.domain.pojo.enuns.expedicao.StatusRequisicaoTransferenciaRelatorio;
import br.telnerio.commons.domain.pojo.transferencia.RequisicaoTransferenciaItemBaixa;
import br.telnerio.commons.domain.regranegocio.AbstractRelatorio;
import br.telnerio.commons.domain.regranegocio.RequisicaoTransferenciaItemBaixaCommonRN;
import br.telnerio.commons.modulo.produto.regranegocio.HierarquiaGrupoProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.VariacaoRN;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import unnamed.XorStringDecoderB;

/**
 * Declares no fields of its own, so every value moves between the methods through parameters and
 * return values.
 */
public class RequisicaoTransferenciaRelatorio extends AbstractRelatorio {

    /**
     * Forwards the filter parameters to both the parameter header and the query. pOrdenacao is
     * only used for sorting and pStatus only for filtering rows and variations. pOrdenacao is
     * dereferenced whenever at least one row comes back, so callers must pass a non-null value
     * then.
     */
    public Remessa getRelatorio(SaidaRelatorio pSaidaRelatorio, List<Filial> pFiliaisOrigem, List<Filial> pFiliaisDestino,
                                LocalDate pDataSolicitacaoInicial, LocalDate pDataSolicitacaoFinal, Long pIdGrupo,
                                String pRequisicoes, Produto pProduto, StatusRequisicaoTransferenciaRelatorio pStatus,
                                OrdenacaoRequisicaoTransferenciaRelatorio pOrdenacao) throws UnicoMensagemUsuarioException {

        //região inicialização variáveis
        UViewer viewer = new UViewer(pSaidaRelatorio, XorStringDecoderB.decryptWithFixedKey(""), this.getColunas());
        // inicioRelatorio must precede all parameter, title and row output, and fimRelatorio must
        // run before getRemessa is read at the end.
        viewer.inicioRelatorio();
        //fim region inicialização variáveis

        //imprimir nas primeiras linhas do relatório os parâmetros utilizados na consulta
        this.escreveParametros(viewer, pFiliaisOrigem, pFiliaisDestino, pDataSolicitacaoInicial, pDataSolicitacaoFinal, pIdGrupo, pRequisicoes, pProduto);
        // Titles are written after the parameter lines, so the filter summary sits above the
        // column header.
        this.escreveTitulo(viewer);

        //consulta os dados do relatório
        List<RelatorioItemRequisicao> itensRequisicao = this.getDadosRelatorio(pFiliaisOrigem, pFiliaisDestino,
                pDataSolicitacaoInicial, pDataSolicitacaoFinal, pIdGrupo, pRequisicoes, pProduto, pStatus);
        // With no rows, the report still closes normally and holds only the parameter lines and
        // the titles.
        if (!Util.listNullOrEmpty(itensRequisicao)) {
            // REQUISICAO orders by requisition and then by product code inside each requisition,
            // while PRODUTO orders by product code alone. Any other value keeps the order in which
            // the query returned the rows.
            if (pOrdenacao.in(OrdenacaoRequisicaoTransferenciaRelatorio.REQUISICAO)) {
                itensRequisicao.sort(Comparator.comparing(RelatorioItemRequisicao::getRequisicao)
                        .thenComparing(RelatorioItemRequisicao::getCodigoProduto));
            } else if (pOrdenacao.in(OrdenacaoRequisicaoTransferenciaRelatorio.PRODUTO)) {
                // List.sort is stable, so items sharing a product code keep their query order
                // relative to each other.
                itensRequisicao.sort(Comparator.comparing(RelatorioItemRequisicao::getCodigoProduto));
            }

            RelatorioItemRequisicao itemRequisicao;

            // The update clause runs after every loop body, the last one included, so each item's
            // variation sub-lines print directly under that item's own line.
            for (Iterator iterator = itensRequisicao.iterator(); iterator.hasNext(); this.imprimirVariacoesItem(viewer, itemRequisicao)) {
                itemRequisicao = (RelatorioItemRequisicao) iterator.next();

                // The eight cells follow the order of the eight titles written by escreveTitulo.
                viewer.inicioLinha();
                viewer.escreveColuna(itemRequisicao.getRequisicao());
                viewer.escreveColuna(itemRequisicao.getCodigoProduto());
                viewer.escreveColuna(itemRequisicao.getDescricaoProduto());
                viewer.escreveColuna(itemRequisicao.getUnidadeMedida());
                viewer.escreveColuna(itemRequisicao.getEmbalagem());
                viewer.escreveColuna(itemRequisicao.getQuantidadeSolicitada());
                viewer.escreveColuna(itemRequisicao.getQuantidadeSaldo());
                viewer.escreveColuna(itemRequisicao.getSaldoEstoque());
                viewer.fimLinha();
            }
        }

        viewer.fimRelatorio();
        return viewer.getRemessa();
    }

    private int[] getColunas() {
        return new int[]{};
    }

    /**
     * Prints one line per filter that was actually supplied, and skips null or empty ones. Status
     * and ordering are not echoed here.
     */
    private void escreveParametros(UViewer pViewer, List<Filial> pFiliaisOrigem, List<Filial> pFiliaisDestino, LocalDate pDataSolicitacaoInicial,
                                   LocalDate pDataSolicitacaoFinal, Long pIdGrupo, String pRequisicoes,
                                   Produto pProduto) {

        if (!Util.listNullOrEmpty(pFiliaisOrigem)) {
            // Branch names are sorted by their toString text, so the printed list does not depend
            // on the order in which the branches were selected.
            pViewer.escreveTextoSemFundo(XorStringDecoderB.decryptWithFixedKey("") + pFiliaisOrigem.stream()
                    .map(Filial::toString)
                    .sorted()
                    .collect(Collectors.joining(XorStringDecoderB.decryptWithFixedKey(""))));
        }

        if (!Util.listNullOrEmpty(pFiliaisDestino)) {
            pViewer.escreveTextoSemFundo(XorStringDecoderB.decryptWithFixedKey("") + pFiliaisDestino.stream()
                    .map(Filial::toString)
                    .sorted()
                    .collect(Collectors.joining(XorStringDecoderB.decryptWithFixedKey(""))));
        }

        // getDataPeriodo comes from AbstractRelatorio. A null or empty result suppresses the
        // period line.
        String datas = getDataPeriodo(pDataSolicitacaoInicial, pDataSolicitacaoFinal);
        if (!Util.stringNullOrEmpty(datas)) {
            pViewer.escreveTextoSemFundo(XorStringDecoderB.decryptWithFixedKey("") + datas);
        }

        if (!Util.longNullOuZero(pIdGrupo)) {
            // Only the group id reaches this method, so the printable group/subgroup name is
            // looked up through HierarquiaGrupoProdutoRN.
            pViewer.escreveTextoSemFundo(XorStringDecoderB.decryptWithFixedKey("") + HierarquiaGrupoProdutoRN.getInstance().getNomeGrupoSubGrupo(pIdGrupo));
        }

        if (!Util.stringNullOrEmpty(pRequisicoes)) {
            pViewer.escreveTextoSemFundo(XorStringDecoderB.decryptWithFixedKey("") + pRequisicoes);
        }

        if (pProduto != null) {
            pViewer.escreveTextoSemFundo(XorStringDecoderB.decryptWithFixedKey("") + pProduto);
        }
    }

    /**
     * Writes eight titles. The flag is false for the first four and true for the last four, which
     * line up with the four BigDecimal cells written per row: package, requested quantity, balance
     * and stock.
     */
    private void escreveTitulo(UViewer pViewer) {
        pViewer.inicioTitulo();
        pViewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), false);
        pViewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), false);
        pViewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), false);
        pViewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), false);
        pViewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
        pViewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
        pViewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
        pViewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
        pViewer.fimTitulo();
    }

    /**
     * Executes the main query and turns each surviving row into a RelatorioItemRequisicao, loading
     * its variations along the way. Rows dropped by the status check are never built, so the
     * returned list holds only what will be printed.
     */
    private List<RelatorioItemRequisicao> getDadosRelatorio(List<Filial> pFiliaisOrigem, List<Filial> pFiliaisDestino, LocalDate pDataSolicitacaoInicial, LocalDate pDataSolicitacaoFinal,
                                                            Long pIdGrupo, String pRequisicoes, Produto pProduto,
                                                            StatusRequisicaoTransferenciaRelatorio pStatus) {
        Sql sql = null;
        List<RelatorioItemRequisicao> itensRequisicao = new ArrayList<>();

        //região consulta o saldo das requisições
        USelect sqlRequisicoes = this.getSqlRequisicoes(pFiliaisOrigem, pFiliaisDestino, pDataSolicitacaoInicial, pDataSolicitacaoFinal, pIdGrupo, pRequisicoes, pProduto, pStatus);
        sql = new Sql(sqlRequisicoes);
        sql.executaQuery();

        RelatorioItemRequisicao itemRequisicao;
        BigDecimal saldo;
        while (sql.next()) {
            // The first operand is the same column later stored as the requested quantity. One
            // summed column is subtracted from it and another is added. For example, requested 10,
            // minus 7, plus 2 gives a balance of 5.
            saldo = sql.getBigDecimal("")
                    .subtract(sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey("")))
                    .add(sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey("")));
            // Negative balances are clamped. For example, 10 minus 12 plus 1 gives -1, which
            // becomes 0, so the item counts as fully met.
            if (saldo.compareTo(BigDecimal.ZERO) < 0) {
                saldo = BigDecimal.ZERO;
            }

            if (!StatusRequisicaoTransferenciaRelatorio.TODOS.in(pStatus)) {
                if (StatusRequisicaoTransferenciaRelatorio.ATENDIDOS.in(pStatus) && BigDecimal.ZERO.compareTo(saldo) != 0) {
                    continue;

                }

                if (StatusRequisicaoTransferenciaRelatorio.ABERTOS.in(pStatus) && BigDecimal.ZERO.compareTo(saldo) == 0) {
                    continue;
                }
            }

            // The item is added to the list before its fields are set. This is fine because the
            // list holds the same reference that the setters then fill.
            itemRequisicao = new RelatorioItemRequisicao();
            itensRequisicao.add(itemRequisicao);

            itemRequisicao.setIdItem(sql.getLong(XorStringDecoderB.decryptWithFixedKey("")));
            itemRequisicao.setIdFilial(sql.getLong(XorStringDecoderB.decryptWithFixedKey("")));
            itemRequisicao.setIdProduto(sql.getLong(XorStringDecoderB.decryptWithFixedKey("")));
            itemRequisicao.setRequisicao(sql.getString(XorStringDecoderB.decryptWithFixedKey("")));
            itemRequisicao.setCodigoProduto(sql.getString(XorStringDecoderB.decryptWithFixedKey("")));
            itemRequisicao.setDescricaoProduto(sql.getString(XorStringDecoderB.decryptWithFixedKey("")));
            itemRequisicao.setUnidadeMedida(sql.getString(XorStringDecoderB.decryptWithFixedKey("")));
            itemRequisicao.setDecimaisUnidadeMedida(sql.getInt(XorStringDecoderB.decryptWithFixedKey("")));
            itemRequisicao.setEmbalagem(sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey("")));
            itemRequisicao.setQuantidadeSolicitada(sql.getBigDecimal(""));
            itemRequisicao.setQuantidadeSaldo(saldo);
            itemRequisicao.setSaldoEstoque(sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey("")));
            // The last column read holds the item's variation string. Loading variations here
            // triggers further business-class lookups for every row while the cursor is still
            // open.
            itemRequisicao.setVariacoes(this.carrgaVariacoesItem(itemRequisicao, sql.getString(XorStringDecoderB.decryptWithFixedKey("")), pStatus));
        }

        // Closed only after every row, including its variation loading, has been consumed.
        sql.close();
        //fim região consulta o saldo das requisições

        return itensRequisicao;
    }

    /**
     * Builds the variation sub-lines for one item. Each variation's requested quantity is netted
     * against the item's exit and entry movements for that variation code. A null or empty
     * variation string yields an empty list, and then no sub-lines print.
     */
    private List<RelatorioVariacaoRequisicao> carrgaVariacoesItem(RelatorioItemRequisicao item, String variacoesItemRequisicao, StatusRequisicaoTransferenciaRelatorio pStatus) {
        List<RelatorioVariacaoRequisicao> variacoes = new ArrayList<>();
        if (!Util.stringNullOrEmpty(variacoesItemRequisicao)) {
            // Used only to look up descriptions, matched by their ordem against the variation
            // code.
            List<Variacao> possiveisVariacoes = VariacaoRN.getInstance().buscarListaPorIdProdutoTipo(item.getIdProduto(), TipoVariacao.TIPO_VARIACAO);
            Map<Integer, BigDecimal> mapVariacoesRequisicao = this.mapVariacoes(variacoesItemRequisicao);

            // Entries and exits are each merged into one code-to-quantity map. A code with no
            // movement is missing from the map and is treated as zero below.
            Map<Integer, BigDecimal> mapEntradas = this.agruparVariacoes(RequisicaoTransferenciaItemBaixaCommonRN.getInstance().buscaMovimentacoesPorItemRequisicao(TipoMovimento.ENTRADA, item.getIdItem(), true));
            Map<Integer, BigDecimal> mapSaidas = this.agruparVariacoes(RequisicaoTransferenciaItemBaixaCommonRN.getInstance().buscaMovimentacoesPorItemRequisicao(TipoMovimento.SAIDA, item.getIdItem(), true));

            BigDecimal qtdeSaldo;
            BigDecimal entradas;
            BigDecimal saidas;
            RelatorioVariacaoRequisicao variacaoRequisicao;

            // mapVariacoesRequisicao is a HashMap, so the order of the sub-lines follows its
            // iteration order, not the variation codes.
            for (Iterator iterator = mapVariacoesRequisicao.entrySet().iterator(); iterator.hasNext(); ) {
                Map.Entry<Integer, BigDecimal> getVariacoesRequisicao = (Map.Entry) iterator.next();

                qtdeSaldo = getVariacoesRequisicao.getValue();
                saidas = mapSaidas.get(getVariacoesRequisicao.getKey()) != null ? mapSaidas.get(getVariacoesRequisicao.getKey()) : BigDecimal.ZERO;
                entradas = mapEntradas.get(getVariacoesRequisicao.getKey()) != null ? mapEntradas.get(getVariacoesRequisicao.getKey()) : BigDecimal.ZERO;
                // The balance is requested minus exits plus entries, scaled to the unit's decimal
                // places with banker's rounding. For example, requested 5, exits 3, entries 0 and
                // 2 decimals give 2.00. Unlike the item balance, this value is not clamped at
                // zero.
                qtdeSaldo = qtdeSaldo.subtract(saidas).add(entradas).setScale(item.getDecimaisUnidadeMedida(), RoundingMode.HALF_EVEN);

                // Uses the same zero and non-zero rule as the item rows, but each variation is
                // judged by its own balance. An open item can therefore list only its still-open
                // variations.
                if (!StatusRequisicaoTransferenciaRelatorio.TODOS.in(pStatus)) {
                    if (StatusRequisicaoTransferenciaRelatorio.ATENDIDOS.in(pStatus) && BigDecimal.ZERO.compareTo(qtdeSaldo) != 0) {
                        continue;
                    }

                    if (StatusRequisicaoTransferenciaRelatorio.ABERTOS.in(pStatus) && BigDecimal.ZERO.compareTo(qtdeSaldo) == 0) {
                        continue;
                    }
                }

                variacaoRequisicao = new RelatorioVariacaoRequisicao();
                variacoes.add(variacaoRequisicao);
                variacaoRequisicao.setCodigo(getVariacoesRequisicao.getKey());
                // Takes the first possible variation whose ordem equals the code.
                Variacao variacao = possiveisVariacoes.stream()
                        .filter(v -> v.getOrdem()
                                .equals(getVariacoesRequisicao.getKey()))
                        .findFirst()
                        .orElse(null);
                // An unmatched code prints with an empty description rather than failing.
                variacaoRequisicao.setDescricao(variacao != null ? variacao.getDescricao() : "");
                variacaoRequisicao.setQuantidadeSolicitada(getVariacoesRequisicao.getValue());
                variacaoRequisicao.setQuantidadeSaldo(qtdeSaldo);
                // Stock is read per branch, variation code and product.
                variacaoRequisicao.setSaldoEstoque(ProdutoRN.getInstance().getSaldoEstoque(item.getIdFilial(), null, getVariacoesRequisicao.getKey(), item.getIdProduto()));
            }
        }

        return variacoes;
    }

    /**
     * Merges the variation strings of all given movement records into one string through
     * VariacaoRN.agruparVariacoes, then parses the result with mapVariacoes. A null or empty list
     * returns an empty map.
     */
    private Map<Integer, BigDecimal> agruparVariacoes(List<RequisicaoTransferenciaItemBaixa> itensBaixa) {
        Map<Integer, BigDecimal> mapVariacoes = new HashMap<>();
        if (!Util.listNullOrEmpty(itensBaixa)) {
            String variacoesStr = "";
            List<String> variacoes = itensBaixa.stream()
                    .map(RequisicaoTransferenciaItemBaixa::getVariacoes)
                    .collect(Collectors.toList());
            for (String variacao : variacoes) {
                // The first non-empty string becomes the starting value, and each later string is
                // merged into the running result.
                if (Util.stringNullOrEmpty(variacoesStr)) {
                    variacoesStr = variacao;
                } else {
                    variacoesStr = VariacaoRN.getInstance().agruparVariacoes(variacoesStr, variacao);
                }
            }
            mapVariacoes = this.mapVariacoes(variacoesStr);
        }
        return mapVariacoes;
    }

    /**
     * Parses a variation string into a map from variation code to quantity. Each entry must split
     * into at least a code and a quantity. A non-numeric code or quantity throws
     * NumberFormatException. A null or empty input returns an empty map.
     */
    private Map<Integer, BigDecimal> mapVariacoes(String value) {
        Map<Integer, BigDecimal> mapVariacoes = new HashMap<>();
        if (!Util.stringNullOrEmpty(value)) {
            String[] variacoes = value.split("");
            String[] dadosVariacao;

            for (String variacao : variacoes) {
                dadosVariacao = variacao.split(XorStringDecoderB.decryptWithFixedKey(""));
                int codigoVariacao = Integer.parseInt(dadosVariacao[0]);
                BigDecimal qtde = new BigDecimal(dadosVariacao[1]);

                // Repeated codes accumulate. For example, two entries for code 3 with quantities 2
                // and 5 store 3 → 7.
                qtde = mapVariacoes.get(codigoVariacao) == null ? BigDecimal.ZERO : mapVariacoes.get(codigoVariacao);
                mapVariacoes.put(codigoVariacao, qtde.add(new BigDecimal(dadosVariacao[1])));
            }
        }
        return mapVariacoes;
    }

    /**
     * Assembles the main query: plain columns, four movement-total subqueries, a stock subquery,
     * three joins, and conditions that are added only for the filters supplied. Column aliases
     * must match the names read in getDadosRelatorio.
     */
    private USelect getSqlRequisicoes(List<Filial> pFiliaisOrigem, List<Filial> pFiliaisDestino, LocalDate pDataSolicitacaoInicial,
                                      LocalDate pDataSolicitacaoFinal, Long pIdGrupo, String pRequisicoes,
                                      Produto pProduto, StatusRequisicaoTransferenciaRelatorio pStatus) {

        USelect sqlRequisicoes = new USelect(XorStringDecoderB.decryptWithFixedKey(""));
        sqlRequisicoes.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey("")));
        sqlRequisicoes.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        sqlRequisicoes.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        sqlRequisicoes.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        sqlRequisicoes.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        sqlRequisicoes.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        sqlRequisicoes.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        sqlRequisicoes.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        sqlRequisicoes.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        sqlRequisicoes.add(new ColunaSQL(""));
        sqlRequisicoes.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        sqlRequisicoes.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        // Four subquery columns cover both movement types, each once with comItem true and once
        // with false.
        sqlRequisicoes.add(this.getColunaQuantidadeRequisicao(XorStringDecoderB.decryptWithFixedKey(""), TipoMovimento.SAIDA, true));
        sqlRequisicoes.add(this.getColunaQuantidadeRequisicao(XorStringDecoderB.decryptWithFixedKey(""), TipoMovimento.ENTRADA, true));

        sqlRequisicoes.add(this.getColunaQuantidadeRequisicao(XorStringDecoderB.decryptWithFixedKey(""), TipoMovimento.SAIDA, false));
        sqlRequisicoes.add(this.getColunaQuantidadeRequisicao(XorStringDecoderB.decryptWithFixedKey(""), TipoMovimento.ENTRADA, false));

        sqlRequisicoes.add(this.getColunaSaldoEstoque());

        // Three joins link the requisition table to the other tables that the columns and
        // conditions refer to.
        sqlRequisicoes.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        sqlRequisicoes.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        sqlRequisicoes.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));

        // The period condition is added unconditionally, unlike the other filters.
        sqlRequisicoes.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.ENTRE, pDataSolicitacaoInicial, pDataSolicitacaoFinal));
        if (!Util.listNullOrEmpty(pFiliaisOrigem)) {
            // Branches are passed as an AbstractPojo array to build a membership test.
            sqlRequisicoes.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.CONTIDO_EM, (AbstractPojo[]) pFiliaisOrigem.toArray(new Filial[0])));
        }
        if (!Util.listNullOrEmpty(pFiliaisDestino)) {
            sqlRequisicoes.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.CONTIDO_EM, (AbstractPojo[]) pFiliaisDestino.toArray(new Filial[0])));
        }

        if (!Util.longNullOuZero(pIdGrupo)) {
            sqlRequisicoes.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, pIdGrupo));
        }

        if (pProduto != null) {
            sqlRequisicoes.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, pProduto.getId()));
        }

        // For ABERTOS or ATENDIDOS, the status ids are narrowed to the partial and
        // requisition-generated states, plus ABERTO for open or FATURADO for met. The zero-balance
        // check in getDadosRelatorio then decides each row exactly.
        if (pStatus != null && !pStatus.in(StatusRequisicaoTransferenciaRelatorio.TODOS)) {
            List<StatusRequisicaoTransferencia> status = new ArrayList<>();
            status.add(StatusRequisicaoTransferencia.FATURADO_PARCIAL);
            status.add(StatusRequisicaoTransferencia.REQUISICAO_GERADA);
            status.add(StatusRequisicaoTransferencia.REQUISICAO_GERADA_PARCIAL);
            status.add(StatusRequisicaoTransferencia.FATURADO_PARCIAL);
            status.add(StatusRequisicaoTransferencia.FATURADO_PARCIAL_REQUISICAO_GERADA);
            status.add(StatusRequisicaoTransferencia.FATURADO_PARCIAL_REQUISICAO_GERADA_PARCIAL);

            if (pStatus.in(StatusRequisicaoTransferenciaRelatorio.ABERTOS)) {
                status.add(StatusRequisicaoTransferencia.ABERTO);
            } else if (pStatus.in(StatusRequisicaoTransferenciaRelatorio.ATENDIDOS)) {
                status.add(StatusRequisicaoTransferencia.FATURADO);
            }

            if (!Util.listNullOrEmpty(status)) {
                sqlRequisicoes.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.CONTIDO_EM, status.stream()
                        .map(StatusRequisicaoTransferencia::getId).toArray(Integer[]::new)));
            }
        }

        // The requisition list goes in as its own parenthesized group, joined by E, so it combines
        // with the preceding conditions as one term.
        if (!Util.stringNullOrEmpty(pRequisicoes)) {
            sqlRequisicoes.add(new Condicao(OperadorLogico.E));
            sqlRequisicoes.add(new Condicao(Separador.ABRE_PARENTESIS));
            sqlRequisicoes.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.CONTIDO_EM, this.getRequisicoes(pRequisicoes)));
            sqlRequisicoes.add(new Condicao(Separador.FECHA_PARENTESIS));
        }

        return sqlRequisicoes;
    }

    /**
     * Returns a correlated subquery column that sums quantities for the outer row, restricted to
     * the given movement type. comItem selects which extra table is joined and which field must be
     * non-null and greater than 0.
     */
    private ColunaSQL getColunaQuantidadeRequisicao(String operacao, TipoMovimento tipoMovimento, boolean comItem) {
        USelect sqlAcertos = new USelect(XorStringDecoderB.decryptWithFixedKey(""), operacao);
        sqlAcertos.add(new ColunaSQL(Funcao.SUM, "", ""));
        sqlAcertos.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
        sqlAcertos.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
        sqlAcertos.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL_REFERENCIA_EXTERNA, XorStringDecoderB.decryptWithFixedKey("")));
        sqlAcertos.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, tipoMovimento.getId()));
        if (comItem) {
            sqlAcertos.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
            sqlAcertos.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IS_NOT_NULL));
            sqlAcertos.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MAIOR_QUE, 0));
        } else {
            sqlAcertos.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
            sqlAcertos.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IS_NOT_NULL));
            sqlAcertos.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MAIOR_QUE, 0));
        }

        return new ColunaSQL(sqlAcertos);
    }

    /**
     * Returns a correlated subquery column reading stock. It is tied to two fields of the outer
     * query and restricted to a third field equal to 0.
     */
    private ColunaSQL getColunaSaldoEstoque() {
        USelect sqlSaldo = new USelect(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
        sqlSaldo.add(new ColunaSQL(""));
        sqlSaldo.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
        sqlSaldo.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        sqlSaldo.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
        sqlSaldo.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL_REFERENCIA_EXTERNA, XorStringDecoderB.decryptWithFixedKey("")));
        sqlSaldo.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL_REFERENCIA_EXTERNA, XorStringDecoderB.decryptWithFixedKey("")));
        sqlSaldo.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, 0));
        return new ColunaSQL(sqlSaldo);
    }

    /**
     * Normalizes the free-text requisition input by replacing Windows line breaks and one more
     * separator, then splits it into the array used by the CONTIDO_EM condition.
     */
    private String[] getRequisicoes(String pRequisicoes) {
        return pRequisicoes.replace("\r\n", XorStringDecoderB.decryptWithFixedKey("")).replace(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""))
                .split(XorStringDecoderB.decryptWithFixedKey(""));
    }

    /**
     * Prints one sub-line per variation. Blank cells fill the requisition, code, unit and package
     * columns, so the description and quantities fall under the parent line's columns. A null item
     * or empty list prints nothing.
     */
    private void imprimirVariacoesItem(UViewer pViewer, RelatorioItemRequisicao item) {
        if (item != null && !Util.listNullOrEmpty(item.getVariacoes())) {
            for (RelatorioVariacaoRequisicao variacao : item.getVariacoes()) {
                pViewer.inicioLinha();
                pViewer.escreveColuna("");
                pViewer.escreveColuna("");
                pViewer.escreveColuna(variacao.getDescricao());
                pViewer.escreveColuna("");
                pViewer.escreveColuna("");
                pViewer.escreveColuna(variacao.getQuantidadeSolicitada());
                pViewer.escreveColuna(variacao.getQuantidadeSaldo());
                pViewer.escreveColuna(variacao.getSaldoEstoque());
                pViewer.fimLinha();
            }
        }
    }
}
