/*
 * Loads, per branch and product, the stock figures that a stock ranking report needs for a date
 * range, then serves them from in-memory maps. The constructor runs every query up front: entry
 * invoices with their unit costs, other entries derived from a summed movement query, other exits,
 * and the valued inventory balance of each branch for the day before the start and for the end
 * date. Every map is keyed by the branch id followed by the product id as one string. The getters
 * return zero, or a fresh empty ranking, for a pair with no data. Nothing is reloaded afterwards,
 * so one instance reflects a single set of filters.
 */
package br.telnerio.commons.modulo.vendas.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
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
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.FiltroInventarioValorizado;
import br.telnerio.commons.domain.pojo.InventarioValorizado;
import br.telnerio.commons.domain.pojo.enuns.ModeloImpressaoInventario;
import br.telnerio.commons.domain.pojo.enuns.TipoNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.TipoProduto;
import br.telnerio.commons.domain.pojo.enuns.TipoRegistroProduto;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocioSimplificada;
import br.telnerio.commons.domain.regranegocio.InventarioValorizadoRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.FilialRN;
import br.telnerio.commons.modulo.vendas.relatorio.RankingComprasProduto;
import br.telnerio.commons.modulo.vendas.relatorio.RankingEstoqueProduto;
import br.telnerio.commons.sped.fiscal.TipoCalculoCusto;
import br.telnerio.commons.sped.fiscal.TipoCusto;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import unnamed.XorStringDecoderB;



/**
 * Read-only cache built once in the constructor, so the getters below never touch the database.
 */
public class EstoqueProdutoRankingCache extends AbstractRegraNegocioSimplificada {

    /**
     * Inventory quantity for the day before the start date, keyed by getChave(branch, product).
     */
    private final Map<String, BigDecimal> mapSaldoInicial = new HashMap<>();

    /**
     * Inventory quantity on the end date, keyed the same way as mapSaldoInicial.
     */
    private final Map<String, BigDecimal> mapSaldoFinal = new HashMap<>();

    /**
     * Entry rankings per branch and product: purchases that have a cost, plus the other entries
     * set later by processarOutrasEntradas.
     */
    private final Map<String, RankingEstoqueProduto> mapCompras = new HashMap<>();

    /**
     * Summed quantity of other exits in the period per branch and product.
     */
    private final Map<String, BigDecimal> mapOutrasSaidas = new HashMap<>();



    /**
     * All loading happens here. When idProdutos is null or empty, no query runs and every getter
     * returns its default.
     */
    public EstoqueProdutoRankingCache(Sessao sessao,
                                      Long[] idProdutos, Long[] filiais,
                                      LocalDate dataInicial, LocalDate dataFinal,
                                      TipoCalculoCusto tipoCalculoCusto,
                                      List<TipoProduto> tipoProdutos,
                                      boolean apenasComMovimento,
                                      boolean considerarVlrZeroEstoque,
                                      TipoCusto tipoCusto) throws UnicoMensagemUsuarioException {

        if (!Util.arrayNullOrEmpty(idProdutos)) {
            this.processarEstoque(sessao,
                    idProdutos, filiais,
                    dataInicial, dataFinal,
                    tipoCalculoCusto, tipoProdutos,
                    apenasComMovimento, considerarVlrZeroEstoque,
                    tipoCusto);
        }
    }



    /**
     * Order matters: purchases (which also fill other entries) and other exits are loaded once for
     * all branches, then inventory is loaded branch by branch.
     */
    private void processarEstoque(Sessao sessao, Long[] idProdutos, Long[] filiais, LocalDate dataInicial, LocalDate dataFinal,
                                  TipoCalculoCusto tipoCalculoCusto, List<TipoProduto> tipoProdutos, boolean apenasComMovimento,
                                  boolean considerarVlrZeroEstoque, TipoCusto tipoCusto) throws UnicoMensagemUsuarioException {

        // Must run first, because processarOutrasEntradas, called at its end, subtracts the
        // purchase totals already stored in mapCompras.
        this.processarCompras(idProdutos, filiais, dataInicial, dataFinal, tipoProdutos,
                tipoCusto);
        this.processarOutrasSaidas(idProdutos, filiais, dataInicial, dataFinal, tipoProdutos);

        // Each branch id is looked up and costs two inventory queries. An empty filiais array
        // loads no balances, so both saldo getters return zero.
        for (Long filiaId : filiais) {
            Filial filial = FilialRN.getInstance().buscarPorId(filiaId);
            // The opening balance is the closing stock of the previous day. For a period starting
            // on day 10 of a month, the inventory is read as of day 9.
            this.processarInventario(sessao, filial, dataInicial.minusDays(1L), mapSaldoInicial, idProdutos, tipoCalculoCusto, tipoProdutos,
                    apenasComMovimento, considerarVlrZeroEstoque);
            this.processarInventario(sessao, filial, dataFinal, mapSaldoFinal, idProdutos, tipoCalculoCusto, tipoProdutos, apenasComMovimento,
                    considerarVlrZeroEstoque);
        }

    }



    /**
     * Fills mapSaldo with the valued inventory quantity of each product for one branch on one
     * date. A later item with the same branch and product replaces an earlier one.
     */
    private void processarInventario(Sessao sessao, Filial filial, LocalDate data, Map<String, BigDecimal> mapSaldo, Long[] idTodosProdutos,
                                     TipoCalculoCusto tipoCalculoCusto, List<TipoProduto> tipoProdutos, boolean apenasComMovimento,
                                     boolean considerarVlrZeroEstoque) throws UnicoMensagemUsuarioException {

        // The inventory service is asked for the simplified model with the chosen cost
        // calculation, and the result is filtered again in memory. Only items whose product type
        // is in tipoProdutos are kept.
        List<InventarioValorizado> plist = InventarioValorizadoRN.getInstance().buscaListaDados(
                new FiltroInventarioValorizado(
                        sessao.getFilial(),
                        Collections.singletonList(filial),
                        data,
                        ModeloImpressaoInventario.SIMPLIFICADOS.getId().intValue(),
                        tipoCalculoCusto.getIdInt(),
                        Arrays.asList(idTodosProdutos),
                        considerarVlrZeroEstoque,
                        false,
                        tipoProdutos,
                        !apenasComMovimento,
                        false, false
                )
        ).stream().filter(item -> tipoProdutos.contains(item.getProdutoValorizado().getTipoProduto())
        ).collect(Collectors.toList());

        // Only the quantity is stored; the valuation returned with each item is not kept.
        for (InventarioValorizado i : plist) {
            mapSaldo.put(this.getChave(filial.getId(), i.getProdutoValorizado().getId()), i.getQuantidade());
        }

    }



    /**
     * Sums other exit quantities per branch and product over the period and stores each sum in
     * mapOutrasSaidas.
     */
    private void processarOutrasSaidas(Long[] idProdutos, Long[] filiais, LocalDate dataInicial, LocalDate dataFinal, List<TipoProduto> tipoProdutos) {
        USelect select = new USelect(XorStringDecoderB.decode(""));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(Funcao.SUM, XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new Referencia(XorStringDecoderB.decode("")));
        select.add(new Referencia(XorStringDecoderB.decode("")));
        select.add(new Referencia(""));
        select.add(new Referencia(XorStringDecoderB.decode("")));
        select.add(new Referencia(XorStringDecoderB.decode("")));
        select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                XorStringDecoderB.decode("")));
        // These conditions restrict the sum to the requested branches, products, dates and product
        // types, and to rows whose flags and positive quantity pass the fixed tests below.
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, filiais));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, idProdutos));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, EnumSimNao.NAO.getId().intValue()));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, 0));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_QUE, BigDecimal.ZERO));
        select.add(new Condicao("", Operador.MAIOR_IGUAL_QUE, dataInicial));
        select.add(new Condicao("", Operador.MENOR_IGUAL_QUE, dataFinal));
        select.add( new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, tipoProdutos));
        // The explicit E joins the parenthesised group to the conditions above. The group reads:
        // first field different from 1 AND (second field different from 2 OR (second field equal
        // to 2 AND third field equal to NAO)). The three opening parentheses are matched by the
        // three closing ones at the end.
        select.add(new Condicao(OperadorLogico.E));
        select.add(new Condicao(Separador.ABRE_PARENTESIS));
        select.add(new Condicao(XorStringDecoderB.decode(""),
                Operador.DIFERENTE, 1));
        select.add(new Condicao(OperadorLogico.E));
        select.add(new Condicao(Separador.ABRE_PARENTESIS));
        select.add(new Condicao(XorStringDecoderB.decode(""),
                Operador.DIFERENTE, 2));
        select.add(new Condicao(OperadorLogico.OU));
        select.add(new Condicao(Separador.ABRE_PARENTESIS));
        select.add(new Condicao(XorStringDecoderB.decode(""),
                Operador.IGUAL, 2));
        select.add(new Condicao(OperadorLogico.E));
        select.add(new Condicao(XorStringDecoderB.decode(""),
                Operador.IGUAL, EnumSimNao.NAO.getId().intValue()));
        select.add(new Condicao(Separador.FECHA_PARENTESIS));
        select.add(new Condicao(Separador.FECHA_PARENTESIS));
        select.add(new Condicao(Separador.FECHA_PARENTESIS));
        // Grouped by two columns, so each row carries one sum, read below together with the branch
        // and product ids used in the key.
        select.add(new Agrupamento(XorStringDecoderB.decode("")));
        select.add(new Agrupamento(XorStringDecoderB.decode("")));
        Sql sql = new Sql(select);
        sql.executaQuery();
        // A row whose key already exists replaces the earlier value.
        while (sql.next()) {
            mapOutrasSaidas.put(
                    this.getChave(sql.getLong(XorStringDecoderB.decode("")),
                            sql.getLong(XorStringDecoderB.decode(""))),
                    sql.getBigDecimal(XorStringDecoderB.decode("")));
        }
        sql.close();
    }



    /**
     * Returns zero, never null, when the branch had no inventory line for the product.
     */
    public BigDecimal getSaldoInicialPorProduto(Long idFilial, Long idProduto) {
        return mapSaldoInicial.getOrDefault(this.getChave(idFilial, idProduto), BigDecimal.ZERO);
    }



    public BigDecimal getSaldoFinalPorProduto(Long idFilial, Long idProduto) {
        return mapSaldoFinal.getOrDefault(this.getChave(idFilial, idProduto), BigDecimal.ZERO);
    }



    /**
     * The default object is created on each call and is not stored in the map, so changes made to
     * it are not kept.
     */
    public RankingEstoqueProduto getEntradasNoPeriodoPorProduto(Long idFilial, Long idProduto) {
        return mapCompras.getOrDefault(this.getChave(idFilial, idProduto), new RankingEstoqueProduto(idProduto, idFilial));
    }

    public BigDecimal getOutrasSaidasNoPeriodoPorProduto(Long idFilial, Long idProduto) {
        return mapOutrasSaidas.getOrDefault(this.getChave(idFilial, idProduto), BigDecimal.ZERO);
    }



    /**
     * Branch id and product id are concatenated without a separator. For example, branch 3 and
     * product 45 give the key "345".
     */
    private String getChave(Long idFilial, Long idProduto) {
        return idFilial + "" + idProduto;
    }

    /**
     * Loads entry-invoice lines for the period and gives each one its cost. Lines with a cost are
     * accumulated into mapCompras, and then other entries are derived from them.
     */
    private void processarCompras(Long[] idProdutos, Long[] filiais, LocalDate dataInicial, LocalDate dataFinal, List<TipoProduto> tipoProdutos,
                                  TipoCusto tipoCusto) {
        USelect select = new USelect(XorStringDecoderB.decode(""));
        select.add(new ColunaSQL(""));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        // Filters on a SIM flag, entry invoice type, the date range, branches, products, product
        // types and the PRODUTO registration type.
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, EnumSimNao.SIM.getId().intValue()));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, TipoNotaFiscal.ENTRADA.getId()));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_IGUAL_QUE, dataInicial));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.MENOR_IGUAL_QUE, dataFinal));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, filiais));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, idProdutos));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, tipoProdutos));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, TipoRegistroProduto.PRODUTO.getId()));

        // Filled inside the row mapper in step with listaCompras, so index i of each list comes
        // from the same row. Repeated ids are kept.
        List<Long> idsProduto = new ArrayList<>();
        List<Long> idsNotasFiscais = new ArrayList<>();
        Sql sql = new Sql(select);
        List<RankingComprasProduto> listaCompras = sql.executaQuery(rs -> {
            RankingComprasProduto retorno = new RankingComprasProduto();
            retorno.setIdProduto(rs.getLong(XorStringDecoderB.decode("")));
            // Quantity is the product of two decimal columns of the same row. For example, 4 units
            // times a factor of 12 gives 48.
            retorno.setQuantidade(rs.getBigDecimal("").multiply(rs.getBigDecimal(XorStringDecoderB.decode(""))));
            retorno.setIdFilial(rs.getLong(XorStringDecoderB.decode("")));
            retorno.setIdNotaFiscal(rs.getLong(XorStringDecoderB.decode("")));
            idsProduto.add(rs.getLong(XorStringDecoderB.decode("")));
            idsNotasFiscais.add(rs.getLong(XorStringDecoderB.decode("")));
            return retorno;
        });

        // Costs have to be set before the filter below. A line that gets no cost stays null and is
        // left out of mapCompras.
        this.processarCustoCompra(tipoCusto, idsProduto, idsNotasFiscais, listaCompras);

        // Lines with a null or zero cost are skipped, and each remaining line is added into the
        // ranking for its branch and product, created on first use.
        listaCompras.stream()
                .filter(first -> !Util.bigDecimalNullOrZero(first.getCusto()))
                .forEach(firs -> mapCompras.computeIfAbsent(
                        this.getChave(firs.getIdFilial(), firs.getIdProduto()),
                        key -> new RankingEstoqueProduto(firs.getIdProduto(), firs.getIdFilial())
                ).accumulator(firs));

        // Runs last because it reads getCompras() from the rankings just built.
        this.processarOutrasEntradas(idProdutos, filiais, dataInicial, dataFinal, tipoProdutos, mapCompras);
    }



    /**
     * Sums entry quantities per branch and product over the period and stores, as other entries,
     * the part not explained by the costed purchases already in mapCompras.
     */
    private void processarOutrasEntradas(Long[] idProdutos, Long[] filiais, LocalDate dataInicial, LocalDate dataFinal,
                                         List<TipoProduto> tipoProdutos, Map<String, RankingEstoqueProduto> mapCompras) {

        USelect select = new USelect(XorStringDecoderB.decode(""));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(Funcao.SUM, XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new Referencia(XorStringDecoderB.decode("")));
        select.add(new Referencia(XorStringDecoderB.decode("")));
        select.add(new Referencia(""));
        select.add(new Referencia(XorStringDecoderB.decode("")));
        select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        // Same base filters as processarOutrasSaidas except the parenthesised group, and the
        // quantity must be positive.
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, filiais));
        select.add(new Condicao("", Operador.MAIOR_IGUAL_QUE, dataInicial));
        select.add(new Condicao("", Operador.MENOR_IGUAL_QUE, dataFinal));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, idProdutos));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, EnumSimNao.NAO.getId().intValue()));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, 0));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_QUE, BigDecimal.ZERO));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, tipoProdutos));
        select.add(new Agrupamento(XorStringDecoderB.decode("")));
        select.add(new Agrupamento(XorStringDecoderB.decode("")));
        Sql sql = new Sql(select);
        sql.executaQuery();
        while (sql.next()) {
            BigDecimal qtd = sql.getBigDecimal(XorStringDecoderB.decode(""));
            // Null or zero sums are skipped, so they never create a ranking entry.
            if (!Util.bigDecimalNullOrZero(qtd)) {
                Long idFilial = sql.getLong(XorStringDecoderB.decode(""));
                Long idProduto = sql.getLong(XorStringDecoderB.decode(""));
                // A pair with no costed purchase still gets a ranking here. Purchases left out for
                // having no cost therefore end up counted in this difference.
                RankingEstoqueProduto compras = mapCompras.computeIfAbsent(
                        this.getChave(idFilial, idProduto),
                        key -> new RankingEstoqueProduto(idProduto, idFilial)
                );
                // Other entries equal the summed quantity minus purchases. For example, a sum of
                // 50 with 30 in purchases stores 20.
                compras.setOutrasEntradas(qtd.subtract(compras.getCompras()));
            }
        }
        sql.close();
    }



    /**
     * Sets the cost of each purchase line from a second query, matching rows by product id
     * followed by invoice id.
     */
    private void processarCustoCompra(TipoCusto tipoCusto, List<Long> idsProdutos, List<Long> idsNotasFiscais, List<RankingComprasProduto> listaCompras) {
        // Both lists are empty when the purchase query returned no rows. In that case no cost
        // query runs and every line keeps a null cost.
        if (!Util.listNullOrEmpty(idsProdutos) && !Util.listNullOrEmpty(idsNotasFiscais)) {
            // Lines are grouped because one invoice can hold the same product on several lines,
            // and each of them gets the same cost.
            Map<String, List<RankingComprasProduto>> mapListaCompra = listaCompras.stream()
                    .collect(Collectors.groupingBy(item -> item.getIdProduto() + "" + item.getIdNotaFiscal()));
            USelect select = new USelect(XorStringDecoderB.decode(""));
            // The cost column is chosen at run time by tipoCusto.getNomeCampoGestao().
            select.add(new ColunaSQL(tipoCusto.getNomeCampoGestao(), XorStringDecoderB.decode("")));
            select.add(new ColunaSQL(XorStringDecoderB.decode("")));
            select.add(new ColunaSQL(XorStringDecoderB.decode("")));
            select.add(new Referencia(XorStringDecoderB.decode("")));
            select.add(new Referencia(""));
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, idsProdutos.toArray(new Long[0])));
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, idsNotasFiscais.toArray(new Long[0])));
            // When several rows share a product and invoice, each row overwrites the cost set by
            // the one before. The sort given by these two Ordem entries therefore decides which
            // cost remains.
            select.add(new Ordem(XorStringDecoderB.decode(""), true));
            select.add(new Ordem("", true));
            Sql sql = new Sql(select);
            sql.executaQuery();
            while (sql.next()) {
                List<RankingComprasProduto> lista = mapListaCompra.get(
                        sql.getLong(XorStringDecoderB.decode("")) + "" + sql.getLong(XorStringDecoderB.decode("")));
                // Rows whose product and invoice match no purchase line are ignored.
                if (lista != null) {
                    lista.forEach(e -> e.setCusto(sql.getBigDecimal(XorStringDecoderB.decode(""))));
                }
            }
            sql.close();
        }
    }
}
