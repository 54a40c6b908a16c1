/*
 * Builds a report of sold product quantities and values for a period, a list of branches and an
 * optional seller and product, broken down by grid variation. getRelatorio stores the parameters
 * in fields, turns the chosen row and column grid values into filter structures, and runs two
 * queries that feed one product map through getDadosSQL. Each result row adds to its product's
 * totals and, through one of the two buscaDadosVariacao overloads, to per-variation quantities.
 * Each variation must first pass isVariacaoFiltrada, which reads the grid fields. escreveRelatorio
 * prints the sorted products and then sets those grid fields back to null.
 */
package br.telnerio.commons.modulo.vendas.relatorio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.Coalesce;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.OperadorLogico;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.Separador;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.EnumSimNao;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.core.uviewer.SaidaRelatorio;
import br.telnerio.commons.core.uviewer.UViewer;
import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.GradeValor;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.Variacao;
import br.telnerio.commons.domain.pojo.enuns.StatusNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.TipoNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.TipoVariacao;
import br.telnerio.commons.domain.pojo.enuns.pafecf.StatusNfce;
import br.telnerio.commons.domain.pojo.enuns.pafecf.TipoOperacao;
import br.telnerio.commons.domain.regranegocio.AbstractRelatorio;
import br.telnerio.commons.modulo.produto.regranegocio.VariacaoRN;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import unnamed.XorStringDecoderB;

public class VendasProdutoPorVariacao
extends AbstractRelatorio {
    private SaidaRelatorio saidaRelatorio;
    private LocalDate periodoInicial;
    private LocalDate periodoFinal;
    private List<Filial> filiais;
    private Entidade vendedor;
    /**
     * Set only when both a row grid and a column grid are given; holds every combined variation
     * code that the two grids can form.
     */
    private Set<Integer> variacoes = null;
    /**
     * Grid row values grouped by their order; null when no row grid applies. isVariacaoFiltrada
     * looks at only the first value in each group.
     */
    private Map<Integer, List<GradeValor>> linhas = null;
    /**
     * Same as linhas, but for the column grid values.
     */
    private Map<Integer, List<GradeValor>> colunas = null;

    /**
     * filiais must not be null, because it is turned into an array for the first query's branch
     * condition. A null produto or vendedor only drops that condition. Null grids disable the grid
     * filter on that side.
     */
    public Remessa getRelatorio(SaidaRelatorio saidaRelatorio, List<Filial> filiais, LocalDate periodoInicial, LocalDate periodoFinal, Entidade vendedor, Produto produto, List<GradeValor> gradeLinha, List<GradeValor> gradeColuna) throws UnicoMensagemUsuarioException {
        // A missing start date becomes a fixed early date, so the greater-or-equal period
        // condition can still be added to both queries.
        if (periodoInicial == null) {
            periodoInicial = DataHoraFactory.of(1753, 1, 1);
        }
        if (periodoFinal == null) {
            periodoFinal = DataHoraFactory.of(9999, 12, 31);
        }
        this.saidaRelatorio = saidaRelatorio;
        this.periodoInicial = periodoInicial;
        this.periodoFinal = periodoFinal;
        this.filiais = filiais;
        this.vendedor = vendedor;
        HashMap<Long, VendasVariacaoRegistroProduto> mapProdutos = new HashMap<Long, VendasVariacaoRegistroProduto>();
        // When only one grid is given, only that side is grouped and variacoes stays null.
        // isVariacaoFiltrada then checks that one side alone. When neither grid is given, every
        // variation passes.
        if (Util.listNullOrEmpty(gradeLinha) || Util.listNullOrEmpty(gradeColuna)) {
            if (!Util.listNullOrEmpty(gradeLinha)) {
                // Grouping by order lets isVariacaoFiltrada find the grid value for a decoded row
                // number directly.
                this.linhas = gradeLinha.stream().collect(Collectors.groupingBy(GradeValor::getOrdem));
            } else if (!Util.listNullOrEmpty(gradeColuna)) {
                this.colunas = gradeColuna.stream().collect(Collectors.groupingBy(GradeValor::getOrdem));
            }
        } else {
            // Builds the code for every row/column pairing. With rows of order 1 and 2 and a
            // column of order 3, the set is {3, 103}.
            this.variacoes = new HashSet<Integer>();
            gradeLinha.forEach(linha -> gradeColuna.forEach(coluna -> {
                // Example: row order 2 and column order 5 give (2 - 1) * 100 + 5 = 105. Column
                // orders must stay below 100, or isVariacaoFiltrada cannot split the code back
                // apart.
                int códVariação = (linha.getOrdem() - 1) * 100 + coluna.getOrdem();
                this.variacoes.add(códVariação);
            }));
            this.linhas = gradeLinha.stream().collect(Collectors.groupingBy(GradeValor::getOrdem));
            this.colunas = gradeColuna.stream().collect(Collectors.groupingBy(GradeValor::getOrdem));
        }
        // First query: its rows are limited to statuses in StatusNotaFiscal.getListaFaturadas,
        // type TipoNotaFiscal.SAIDA, a flag equal to SIM, and the period.
        USelect uSelect = new USelect(XorStringDecoderB.decode(""));
        uSelect.add(new ColunaSQL("", ""));
        uSelect.add(new ColunaSQL("", XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        uSelect.add(new ColunaSQL("", XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        uSelect.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        uSelect.add(new ColunaSQL("", ""));
        uSelect.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        uSelect.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        uSelect.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        uSelect.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        uSelect.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        uSelect.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        uSelect.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        uSelect.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        uSelect.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        uSelect.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        uSelect.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        uSelect.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, StatusNotaFiscal.getListaFaturadas()));
        uSelect.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, TipoNotaFiscal.SAIDA.getId()));
        uSelect.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, EnumSimNao.SIM.getId().intValue()));
        uSelect.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_IGUAL_QUE, periodoInicial));
        uSelect.add(new Condicao(XorStringDecoderB.decode(""), Operador.MENOR_IGUAL_QUE, periodoFinal));
        // An AND and a parenthesised OR group follow, so a row qualifies when either of the two
        // flags inside is SIM.
        uSelect.add(new Condicao(OperadorLogico.E));
        uSelect.add(new Condicao(Separador.ABRE_PARENTESIS));
        uSelect.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, EnumSimNao.SIM.getId().intValue()));
        uSelect.add(new Condicao(OperadorLogico.OU));
        uSelect.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, EnumSimNao.SIM.getId().intValue()));
        uSelect.add(new Condicao(Separador.FECHA_PARENTESIS));
        // The selected branches are passed as an AbstractPojo array for the CONTIDO_EM condition.
        uSelect.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, (AbstractPojo[]) filiais.toArray(new Filial[filiais.size()])));
        // Here the seller is matched by getId. The second query matches it by getCodigo.
        if (vendedor != null) {
            uSelect.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, vendedor.getId()));
        }
        if (produto != null) {
            uSelect.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, produto.getId()));
        }
        // tipo 2 makes getDadosSQL fetch variations with one extra query per result row.
        this.getDadosSQL(new Sql(uSelect), mapProdutos, 2);
        // Second query: conditions built from TipoOperacao, StatusNfce and flags, with branches
        // given as codes from Util.formataArrayCodigo.
        USelect uSelectNFCE = new USelect(XorStringDecoderB.decode(""));
        uSelectNFCE.add(new ColunaSQL("", XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        uSelectNFCE.add(new ColunaSQL("", XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        uSelectNFCE.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        uSelectNFCE.add(new ColunaSQL(""));
        uSelectNFCE.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        uSelectNFCE.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        uSelectNFCE.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        uSelectNFCE.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), new String[]{XorStringDecoderB.decode(""), XorStringDecoderB.decode("")}));
        uSelectNFCE.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        uSelectNFCE.add(new Referencia(new Coalesce(XorStringDecoderB.decode(""), ""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        uSelectNFCE.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        uSelectNFCE.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        uSelectNFCE.add(new Referencia(XorStringDecoderB.decode("")));
        uSelectNFCE.add(new Referencia("", "", XorStringDecoderB.decode("")));
        uSelectNFCE.add(new Referencia("", "", XorStringDecoderB.decode("")));
        uSelectNFCE.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        uSelectNFCE.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, TipoOperacao.getListaFaturadas()));
        uSelectNFCE.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, EnumSimNao.NAO.getId().intValue()));
        uSelectNFCE.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, EnumSimNao.NAO.getId().intValue()));
        uSelectNFCE.add(new Condicao("", Operador.MAIOR_IGUAL_QUE, periodoInicial));
        uSelectNFCE.add(new Condicao("", Operador.MENOR_IGUAL_QUE, periodoFinal));
        uSelectNFCE.add(new Condicao("", Operador.CONTIDO_EM, Util.formataArrayCodigo(filiais)));
        // Accepts status 0 or the id of StatusNfce.AUTORIZADA.
        uSelectNFCE.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, 0, StatusNfce.AUTORIZADA.getId()));
        uSelectNFCE.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, EnumSimNao.SIM.getId().intValue()));
        if (vendedor != null) {
            uSelectNFCE.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, vendedor.getCodigo()));
        }
        if (produto != null) {
            uSelectNFCE.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, produto.getId()));
        }
        // tipo 1 makes getDadosSQL read variations from a string column of the same row. Products
        // already in the map from the first query keep accumulating.
        this.getDadosSQL(new Sql(uSelectNFCE), mapProdutos, 1);
        // Both queries share mapProdutos keyed by product id, so a product sold through both
        // sources appears once, with summed totals.
        ArrayList<VendasVariacaoRegistroProduto> lista = new ArrayList<VendasVariacaoRegistroProduto>(mapProdutos.values());
        Collections.sort(lista, new Comparator<VendasVariacaoRegistroProduto>(){

            @Override
            public int compare(VendasVariacaoRegistroProduto p1, VendasVariacaoRegistroProduto p2) {
                // Products are ordered by name, compared through Util.compararObjetos.
                return Util.compararObjetos(p1.nomeProduto, p2.nomeProduto);
            }
        });
        return this.escreveRelatorio(lista);
    }

    /**
     * Writes the parameter header and a four-column title. For each product it writes a
     * highlighted summary line, then one line per variation, and it ends with a footer of grand
     * totals.
     */
    private Remessa escreveRelatorio(List<VendasVariacaoRegistroProduto> lista) throws UnicoMensagemUsuarioException {
        UViewer uViewer = new UViewer(this.saidaRelatorio, XorStringDecoderB.decode(""), new int[0]);
        uViewer.inicioRelatorio();
        this.imprimirParametroFilias(uViewer, this.filiais);
        uViewer.escreveParametro(XorStringDecoderB.decode(""), new StringBuilder().insert(0, Util.formataDataHora(this.periodoInicial, "")).append(XorStringDecoderB.decode("")).append(Util.formataDataHora(this.periodoFinal, "")).toString());
        if (this.vendedor != null) {
            uViewer.escreveParametro(XorStringDecoderB.decode(""), new StringBuilder().insert(0, this.vendedor.getCodigo()).append(XorStringDecoderB.decode("")).append(this.vendedor.getNome()).toString());
        }
        uViewer.inicioTitulo();
        uViewer.escreveTitulo(XorStringDecoderB.decode(""), false);
        uViewer.escreveTitulo(XorStringDecoderB.decode(""), false);
        uViewer.escreveTitulo(XorStringDecoderB.decode(""), true);
        uViewer.escreveTitulo("", true);
        uViewer.fimTitulo();
        BigDecimal bdQuantidadeTotal = BigDecimal.ZERO;
        BigDecimal bdValorTotal = BigDecimal.ZERO;
        for (VendasVariacaoRegistroProduto p : lista) {
            // A product with no variation that passed the filter is not printed. Its quantity and
            // value are also left out of the footer totals.
            if (Util.mapNullOrEmpty(p.getVariacoes())) continue;
            uViewer.inicioLinha();
            uViewer.escreveColunaComFundo(p.codigoProduto);
            uViewer.escreveColunaComFundo(p.nomeProduto);
            uViewer.escreveColunaComFundo(p.quantidade);
            uViewer.escreveColunaComFundo(p.valorTotal);
            uViewer.fimLinha();
            // The totals add only printed products, so the footer always matches the lines shown.
            bdQuantidadeTotal = bdQuantidadeTotal.add(p.quantidade);
            bdValorTotal = bdValorTotal.add(p.valorTotal);
            ArrayList<VendasRegistroVariacao> lstVariacoes = new ArrayList<VendasRegistroVariacao>(p.getVariacoes().values());
            // Variations under a product are ordered by description. The description is null when
            // the variation lookup found nothing.
            Collections.sort(lstVariacoes, new Comparator<VendasRegistroVariacao>(){

                @Override
                public int compare(VendasRegistroVariacao p1, VendasRegistroVariacao p2) {
                    return Util.compararObjetos(p1.descricaoVariacao, p2.descricaoVariacao);
                }
            });
            for (VendasRegistroVariacao variacao : lstVariacoes) {
                uViewer.inicioLinha();
                uViewer.escreveColuna("");
                // Each variation line shows the product name followed by the variation
                // description, plus the variation quantity. The value column is left blank.
                uViewer.escreveColuna(new StringBuilder().insert(0, p.nomeProduto).append("").append(variacao.descricaoVariacao).toString());
                uViewer.escreveColuna(variacao.quantidade);
                uViewer.escreveColuna("");
                uViewer.fimLinha();
            }
        }
        uViewer.saltaLinha();
        uViewer.inicioRodape();
        uViewer.escreveRodape(1, "");
        uViewer.escreveRodape(2, XorStringDecoderB.decode(""));
        uViewer.escreveRodape(3, bdQuantidadeTotal);
        uViewer.escreveRodape(4, bdValorTotal);
        uViewer.fimRodape();
        uViewer.fimRelatorio();
        // Clearing the grid fields matters because getRelatorio sets only one of linhas and
        // colunas when just one grid is given. Without this reset, the other side from an earlier
        // run would still filter the next report.
        this.variacoes = null;
        this.colunas = null;
        this.linhas = null;
        return uViewer.getRemessa();
    }

    /**
     * Reads each row of the executed query. The first row seen for a product id creates its record
     * with code and name. tipo 2 sends the row to the query-based variation overload; any other
     * value sends it to the string-based one. The converted quantity and the value are added to
     * the product whatever the variation filter decides.
     */
    private void getDadosSQL(Sql sql, Map<Long, VendasVariacaoRegistroProduto> mapProduto, int tipo) {
        sql.executaQuery();
        while (sql.next()) {
            VendasVariacaoRegistroProduto registroProduto;
            Long codigo = sql.getLong(XorStringDecoderB.decode(""));
            BigDecimal valorTotal = sql.getBigDecimal(XorStringDecoderB.decode(""));
            // An existing record is reused, which merges rows from both queries and from many rows
            // of the same product.
            if ((registroProduto = mapProduto.get(codigo)) == null) {
                registroProduto = new VendasVariacaoRegistroProduto();
                registroProduto.codigoProduto = sql.getString(XorStringDecoderB.decode(""));
                registroProduto.nomeProduto = sql.getString(XorStringDecoderB.decode(""));
                mapProduto.put(codigo, registroProduto);
            }
            if (tipo == 2) {
                this.buscaDadosVariacao(registroProduto.getVariacoes(), sql.getLong(""), codigo, sql.getBigDecimal(XorStringDecoderB.decode("")), sql.getInt(XorStringDecoderB.decode("")));
            } else {
                this.buscaDadosVariacao(registroProduto.getVariacoes(), codigo, sql.getString(XorStringDecoderB.decode("")), sql.getBigDecimal(XorStringDecoderB.decode("")), sql.getInt(XorStringDecoderB.decode("")));
            }
            // The row quantity is converted through Util.calculaFatorConversaoQuantidade with the
            // row's conversion factor before being added.
            BigDecimal quantidade = Util.calculaFatorConversaoQuantidade(sql.getBigDecimal(""), sql.getBigDecimal(XorStringDecoderB.decode("")), sql.getInt(XorStringDecoderB.decode("")));
            registroProduto.somaQuantidade(quantidade);
            registroProduto.somaValorTotal(valorTotal);
        }
        sql.close();
    }

    /**
     * VariacaoRN.stringToMap parses strVariacao into variation code to amount. Each entry that
     * passes isVariacaoFiltrada adds to a per-product entry keyed by the product id followed by
     * the code, so product 42 with code 105 uses key "42105".
     */
    private void buscaDadosVariacao(Map<String, VendasRegistroVariacao> mapVariacao, Long identificacao, String strVariacao, BigDecimal quantidade, int fatorConversao) {
        Map<Integer, Integer> lstCodigoVariacao = VariacaoRN.getInstance().stringToMap(strVariacao);
        for (Map.Entry<Integer, Integer> entry : lstCodigoVariacao.entrySet()) {
            if (!this.isVariacaoFiltrada(identificacao, entry.getKey())) continue;
            VendasRegistroVariacao registroVariacao = mapVariacao.get(identificacao + "" + entry.getKey());
            if (registroVariacao == null) {
                registroVariacao = new VendasRegistroVariacao();
                registroVariacao.variacao = (Integer)entry.getKey();
                // The description is looked up only when the entry is first created; repeated rows
                // for the same variation reuse it.
                Variacao variacao = VariacaoRN.getInstance().buscarVariacaoPorIdProdutoCodigo(identificacao, registroVariacao.variacao);
                if (variacao != null) {
                    registroVariacao.descricaoVariacao = variacao.getDescricao();
                }
                mapVariacao.put(identificacao + "" + entry.getKey(), registroVariacao);
            }
            // The variation's own amount, the row quantity and the row factor go through the same
            // conversion helper used for the product quantity.
            registroVariacao.somaQuantidade(Util.calculaFatorConversaoQuantidade(new BigDecimal((Integer)entry.getValue()), quantidade, fatorConversao));
        }
    }

    /**
     * Runs a separate query filtered by identificacao, the id taken from the sales row. Each
     * result row carries one variation code. Filtering, map keys and description lookups use
     * codigoProduto instead.
     */
    private void buscaDadosVariacao(Map<String, VendasRegistroVariacao> mapVariacao, Long identificacao, Long codigoProduto, BigDecimal quantidade, int fatorConversao) {
        USelect select = new USelect(XorStringDecoderB.decode(""));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL("", ""));
        select.add(new Referencia(XorStringDecoderB.decode("")));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, identificacao));
        Sql sql = new Sql(select);
        sql.executaQuery();
        while (sql.next()) {
            VendasRegistroVariacao registroVariacao;
            int variacao = sql.getInt(XorStringDecoderB.decode(""));
            if (!this.isVariacaoFiltrada(codigoProduto, variacao)) continue;
            // The key format matches the string-based overload, so both sources accumulate into
            // the same variation entries.
            if ((registroVariacao = mapVariacao.get(codigoProduto + "" + variacao)) == null) {
                registroVariacao = new VendasRegistroVariacao();
                registroVariacao.variacao = sql.getInt(XorStringDecoderB.decode(""));
                Variacao variacaoBean = VariacaoRN.getInstance().buscarVariacaoPorIdProdutoCodigo(codigoProduto, registroVariacao.variacao);
                if (variacaoBean != null) {
                    registroVariacao.descricaoVariacao = variacaoBean.getDescricao();
                }
                mapVariacao.put(codigoProduto + "" + variacao, registroVariacao);
            }
            // The amount on the variation row is converted with the sales row's quantity and
            // factor before being added.
            registroVariacao.somaQuantidade(Util.calculaFatorConversaoQuantidade(sql.getBigDecimal(""), quantidade, fatorConversao));
        }
        sql.close();
    }

    /**
     * Returns whether a variation code passes the chosen grid filter. With no grids set, it always
     * returns true.
     */
    private boolean isVariacaoFiltrada(Long codigoProduto, int variacao) {
        // variation code = (row order - 1) * 100 + column order
        int coluna = variacao - variacao / 100 * 100;
        int linha = (variacao - coluna) / 100 + 1;
        // With both grids chosen, the code must be one of the combined codes. The product must
        // also have a row variation of that order for the first grid value of that row order, and
        // the same for the column. Membership in variacoes guarantees that linhas and colunas have
        // both orders, so the get calls find a list.
        if (this.variacoes != null) {
            if (!this.variacoes.contains(variacao)) {
                return false;
            }
            if (VariacaoRN.getInstance().buscarObjectoPorIdProdutoTipoOrdem(codigoProduto, TipoVariacao.TIPO_LINHA.getId(), linha, this.linhas.get(linha).get(0).getId()) == null || VariacaoRN.getInstance().buscarObjectoPorIdProdutoTipoOrdem(codigoProduto, TipoVariacao.TIPO_COLUNA.getId(), coluna, this.colunas.get(coluna).get(0).getId()) == null) {
                return false;
            }
        } else {
            List<GradeValor> lstLinha;
            // With a single grid, a decoded order missing from that grid rejects the code, as does
            // a product lacking the matching variation. A null map skips its side.
            if (this.linhas != null && ((lstLinha = this.linhas.get(linha)) == null || VariacaoRN.getInstance().buscarObjectoPorIdProdutoTipoOrdem(codigoProduto, TipoVariacao.TIPO_LINHA.getId(), linha, lstLinha.get(0).getId()) == null)) {
                return false;
            }
            List<GradeValor> lstColuna;
            if (this.colunas != null && ((lstColuna = this.colunas.get(coluna)) == null || VariacaoRN.getInstance().buscarObjectoPorIdProdutoTipoOrdem(codigoProduto, TipoVariacao.TIPO_COLUNA.getId(), coluna, lstColuna.get(0).getId()) == null)) {
                return false;
            }
        }
        return true;
    }
}
