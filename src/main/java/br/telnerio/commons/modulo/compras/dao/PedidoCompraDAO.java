/*
 * Reads purchase orders in status ABERTO, and in most queries also PARCIAL, and reports open
 * quantities, per-variation balances, per-order details and totals. Each query method builds a
 * USelect from columns, references, conditions, groupings and orders, runs it through Sql, walks
 * the cursor with next() and closes it. The quantity methods then pass the collected item ids to
 * PedidoCompraItemBaixaRN, subtracting ENTRADA baixas and adding SAIDA baixas. The list and
 * single-order lookups hand their Condicao objects to the inherited buscarLista or buscarPor
 * instead of running Sql themselves. Apart from what the superclass holds, the class keeps no
 * state between calls.
 */
package br.telnerio.commons.modulo.compras.dao;

import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.Agrupamento;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.dao.PedidoCompraCommonDAO;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.compras.PedidoCompra;
import br.telnerio.commons.domain.pojo.enuns.StatusPedidoCompra;
import br.telnerio.commons.domain.pojo.enuns.TipoMovimento;
import br.telnerio.commons.modulo.compras.regranegocio.PedidoCompraItemBaixaRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.UnidademedidaRN;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.StringDecoder;

/**
 * Inherits buscarLista, buscarPor and getTabela from PedidoCompraCommonDAO, which the
 * condition-only lookups below rely on.
 */
public class PedidoCompraDAO extends PedidoCompraCommonDAO {

    /**
     * Busca todos os pedidos de compra que estiverem em aberto para o produto informado, opcionalmente filtrando pela
     * filial, e totaliza a quantidade utilizando o fator de conversao. Desconta as baixas de entrada e soma as de
     * saida.
     */
    public BigDecimal getSaldoPedidosCompra(Long idFilial, Long idProduto) {
        // Runs one grouped query whose rows each give a converted quantity and an item id. It sums
        // the quantities, then adjusts the sum by the baixas of the collected ids.
        USelect select = new USelect(StringDecoder.decodeStr(""));
        select.add(new Referencia(StringDecoder.decodeStr(""), StringDecoder.decodeStr("")));
        select.add(new ColunaSQL(""));
        // Aggregate that sums quantities using the conversion factor. Its alias is the column read
        // back with getBigDecimal in the loop.
        select.add(new ColunaSQL(br.telnerio.commons.core.sql.usql.FuncaoUnico.SOMA_COM_FATOR_CONVERSAO, "", "",
                StringDecoder.decodeStr("")));
        select.add(new Referencia(StringDecoder.decodeStr(""), StringDecoder.decodeStr("")));
        select.add(new Referencia(StringDecoder.decodeStr(""), StringDecoder.decodeStr(""), StringDecoder.decodeStr("")));
        select.add(new Referencia(StringDecoder.decodeStr(""), StringDecoder.decodeStr(""),
                StringDecoder.decodeStr("")));
        // Only orders in status ABERTO or PARCIAL count toward the balance.
        select.add(new Condicao(
                StringDecoder.decodeStr(""),
                br.telnerio.commons.core.sql.usql.Operador.CONTIDO_EM,
                StatusPedidoCompra.ABERTO.getId(),
                StatusPedidoCompra.PARCIAL.getId()));
        select.add(new Condicao(StringDecoder.decodeStr(""),
                br.telnerio.commons.core.sql.usql.Operador.IGUAL, idProduto));

        // idFilial is optional. When it is null no branch filter is added, so every filial
        // contributes.
        if (idFilial != null) {
            select.add(new Condicao(StringDecoder.decodeStr(""),
                    br.telnerio.commons.core.sql.usql.Operador.IGUAL, idFilial));
        }

        // Grouping makes each row carry a single summed quantity together with the id added to
        // idsItens.
        select.add(new Agrupamento(""));
        Sql sql = new Sql(select);
        sql.executaQuery();

        List<Long> idsItens = new ArrayList<Long>();
        BigDecimal total = BigDecimal.ZERO;

        while (sql.next()) {
            total = total.add(sql.getBigDecimal(""));
            idsItens.add(sql.getLong(""));
        }

        // The cursor is closed as soon as the rows are read, before the baixa adjustment below.
        sql.close();

        // With no matching rows the method returns ZERO and skips both lookups. Example: rows of
        // 10 and 5 give 15; ENTRADA baixas of 4 and SAIDA baixas of 1 leave 15 - 4 + 1 = 12.
        if (!Util.listNullOrEmpty(idsItens)) {
            total = total.subtract(PedidoCompraItemBaixaRN.getInstance().buscaQuantidadePorItemPedido(
                    TipoMovimento.ENTRADA,
                    idsItens));
            total = total.add(PedidoCompraItemBaixaRN.getInstance().buscaQuantidadePorItemPedido(
                    TipoMovimento.SAIDA,
                    idsItens));
        }

        return total;
    }

    /**
     * Retorna saldo dos pedidos de compra por variacao do produto informado
     */
    public HashMap<Integer, BigDecimal> getSaltoPedidoCompraPorVariacao(Long idFilial, Long idProduto) {
        // Maps each variation level to its open balance, summed over all matching rows of open or
        // partial orders.
        HashMap<Integer, BigDecimal> result = new HashMap<>();
        USelect select = new USelect(StringDecoder.decodeStr(""));
        select.add(new ColunaSQL("", StringDecoder.decodeStr("")));
        select.add(new ColunaSQL(StringDecoder.decodeStr(""), StringDecoder.decodeStr("")));
        select.add(new ColunaSQL(StringDecoder.decodeStr("")));
        select.add(new Referencia(StringDecoder.decodeStr(""), StringDecoder.decodeStr("")));
        select.add(new Referencia(StringDecoder.decodeStr(""), StringDecoder.decodeStr(""),
                StringDecoder.decodeStr("")));
        select.add(new Referencia(StringDecoder.decodeStr(""), StringDecoder.decodeStr(""),
                StringDecoder.decodeStr("")));
        select.add(new Condicao(
                StringDecoder.decodeStr(""),
                br.telnerio.commons.core.sql.usql.Operador.CONTIDO_EM,
                StatusPedidoCompra.ABERTO.getId(),
                StatusPedidoCompra.PARCIAL.getId()));
        select.add(new Condicao(StringDecoder.decodeStr(""),
                br.telnerio.commons.core.sql.usql.Operador.IGUAL, idProduto));

        if (idFilial != null) {
            select.add(new Condicao(StringDecoder.decodeStr(""),
                    br.telnerio.commons.core.sql.usql.Operador.IGUAL, idFilial));
        }

        Sql sql = new Sql(select);
        sql.executaQuery();

        while (sql.next()) {
            // Rows whose level string is empty or null carry no per-level data and are skipped
            // before any baixa lookup.
            if (Util.stringNullOrEmpty(sql.getString(StringDecoder.decodeStr("")))) {
                continue;
            }

            // The parameter idProduto is reused here to hold this row's id, which is then passed
            // to both per-level baixa lookups. The query has already been built, so the original
            // value is no longer needed.
            idProduto = sql.getLong(StringDecoder.decodeStr(""));
            // Both lookups return quantities keyed by level. A level missing from either map
            // counts as zero below.
            Map<Integer, BigDecimal> entrada = PedidoCompraItemBaixaRN.getInstance().buscarVariacoesPorItemPedido(
                    TipoMovimento.ENTRADA, idProduto);
            Map<Integer, BigDecimal> saida = PedidoCompraItemBaixaRN.getInstance().buscarVariacoesPorItemPedido(
                    TipoMovimento.SAIDA, idProduto);

            BigDecimal fator = !Util.bigDecimalNullOrZero(sql.getBigDecimal(StringDecoder
                    .decodeStr(""))) ? sql
                    .getBigDecimal(StringDecoder.decodeStr("")) : BigDecimal.ONE;

            // Splits the row's string into entries, then splits each entry again into a level and
            // a quantity.
            Arrays.asList(sql.getString(StringDecoder.decodeStr("")).split("")).forEach(strig -> {
                String[] niveis;

                // Entries that do not split into exactly two parts are ignored. Integer.parseInt
                // and new BigDecimal throw if a part is not numeric.
                if ((niveis = strig.split(StringDecoder.decodeStr(""))).length == 2) {
                    Integer nivel = Integer.parseInt(niveis[0]);
                    BigDecimal saldoNivel = new BigDecimal(niveis[1]);
                    BigDecimal entradasNivel = entrada.getOrDefault(nivel, BigDecimal.ZERO);
                    BigDecimal saidasNivel = saida.getOrDefault(nivel, BigDecimal.ZERO);
                    saldoNivel = saldoNivel.subtract(entradasNivel);
                    saldoNivel = saldoNivel.add(saidasNivel);
                    // Per entry, saldo = quantity - ENTRADA + SAIDA, and merge sums it into any
                    // value already held for that level. Example: level 1 with 10, ENTRADA 3 and
                    // SAIDA 1 gives 8; a later row giving level 1 a balance of 5 makes it 13.
                    result.merge(nivel, saldoNivel, BigDecimal::add);
                }
            });
        }

        sql.close();
        return result;
    }

    /**
     * Busca Lista de detalhes dos pedido de compras em aberto para o produto relacionado, separado por pedido de
     * compra. Devolve a quantidade descontadas as baixas de entrada e somadas as de saida.
     */
    public List<HashMap<String, Object>> buscaPedidosEmAberto(Long idFornecedor, Long idProduto) {
        // Builds one map per order from grouped item rows, summing quantities per order. After the
        // cursor is closed, each order's total is adjusted by the baixas of its own items.
        USelect select = new USelect(StringDecoder.decodeStr(""));

        select.add(new ColunaSQL("", StringDecoder.decodeStr(""), StringDecoder.decodeStr("")));
        select.add(new ColunaSQL(StringDecoder.decodeStr(""), "", StringDecoder.decodeStr("")));
        select.add(new ColunaSQL(StringDecoder.decodeStr(""), StringDecoder.decodeStr(""), new String[] { StringDecoder.decodeStr(""),
                StringDecoder.decodeStr("") }));
        select.add(new ColunaSQL(StringDecoder.decodeStr(""), StringDecoder.decodeStr(""), new String[] { StringDecoder.decodeStr(""),
                StringDecoder.decodeStr("") }));
        select.add(new ColunaSQL(""));
        select.add(new ColunaSQL(StringDecoder.decodeStr("")));
        select.add(new Referencia(StringDecoder.decodeStr(""), StringDecoder.decodeStr("")));
        // Converted quantity sum, read back as the quantity stored in each order's map.
        select.add(new ColunaSQL(
                br.telnerio.commons.core.sql.usql.FuncaoUnico.SOMA_COM_FATOR_CONVERSAO, "", "",
                StringDecoder.decodeStr("")));
        select.add(new Referencia(StringDecoder.decodeStr(""), StringDecoder.decodeStr("")));
        select.add(new Referencia(StringDecoder.decodeStr(""), StringDecoder.decodeStr(""),
                StringDecoder.decodeStr("")));
        select.add(new Referencia(StringDecoder.decodeStr(""), StringDecoder.decodeStr(""),
                StringDecoder.decodeStr("")));
        select.add(new Condicao(StringDecoder.decodeStr(""),
                br.telnerio.commons.core.sql.usql.Operador.CONTIDO_EM, StatusPedidoCompra.ABERTO
                .getId(), StatusPedidoCompra.PARCIAL.getId()));
        select.add(new Condicao(StringDecoder.decodeStr(""),
                br.telnerio.commons.core.sql.usql.Operador.IGUAL, idProduto));
        select.add(new Condicao(StringDecoder.decodeStr(""),
                br.telnerio.commons.core.sql.usql.Operador.IGUAL, idFornecedor));
        // Six groupings split the sum per item while keeping the order-level columns that are
        // copied into each map.
        select.add(new Agrupamento(StringDecoder.decodeStr("")));
        select.add(new Agrupamento(""));
        select.add(new Agrupamento(StringDecoder.decodeStr("")));
        select.add(new Agrupamento(StringDecoder.decodeStr("")));
        select.add(new Agrupamento(""));
        select.add(new Agrupamento(StringDecoder.decodeStr("")));
        Sql sql = new Sql(select);
        sql.executaQuery();

        // Decimal places come from the product's unit of measure. If the product is not found,
        // quantities are rounded to whole units.
        int scale = 0;

        Produto produto = ProdutoRN.getInstance().buscarPorId(idProduto);
        if (produto != null) {
            scale = UnidademedidaRN.getInstance().getCasasDecimais(produto.getIdUnidadeMedida());
        }

        // Order id mapped to the item ids seen for it. These lists feed the baixa lookups after
        // the query is closed.
        HashMap<Long, List<Long>> idsPedidos = new HashMap<>();
        List<HashMap<String, Object>> itens = new ArrayList<>();

        while (sql.next()) {
            // getOrDefault followed by put creates the list on an order's first row and adds to
            // the same list on later rows.
            List<Long> ids = idsPedidos.getOrDefault(sql.getLong(StringDecoder.decodeStr("")), new ArrayList<>());
            ids.add(sql.getLong(""));
            idsPedidos.put(sql.getLong(StringDecoder.decodeStr("")), ids);

            // Linear search for the map already built for this order. It returns null on the
            // order's first row.
            HashMap<String, Object> itemAtual = getMapPedido(itens, sql
                    .getLong(StringDecoder.decodeStr("")));

            // The first row of an order fills all the descriptive fields plus its rounded
            // quantity. Later rows only add their quantity.
            if (itemAtual == null) {
                itemAtual = new HashMap<>();
                itemAtual.put(StringDecoder.decodeStr(""), sql.getLong(StringDecoder
                        .decodeStr("")));
                itemAtual.put("", sql.getDate(""));
                itemAtual.put(StringDecoder.decodeStr(""), sql.getString(StringDecoder
                    .decodeStr("")));
                itemAtual.put(StringDecoder.decodeStr(""), sql
                        .getString(StringDecoder.decodeStr("")));
                itemAtual.put("", sql.getBigDecimal("").setScale(scale, RoundingMode.HALF_EVEN));
                itemAtual.put(StringDecoder.decodeStr(""), sql
                    .getString(StringDecoder.decodeStr("")));
                itemAtual.put(StringDecoder.decodeStr(""), sql.getLong(""));
                itens.add(itemAtual);
                continue;
            }
            // se encontrou, agrega quantidade pedido
            itemAtual.put("", ((BigDecimal) itemAtual.get("")).add(
                    sql.getBigDecimal("")).setScale(scale, RoundingMode.HALF_EVEN));
        }

        sql.close();

        // Second pass, one entry per order, subtracting that order's ENTRADA baixas and adding its
        // SAIDA baixas.
        for (Map.Entry<Long, List<Long>> entrada : idsPedidos.entrySet()) {
            // idProduto is reused to hold the order id, which keys the map lookup.
            idProduto = entrada.getKey();
            List<Long> ids = entrada.getValue();

            HashMap<String, Object> itemAtual = getMapPedido(itens, idProduto);

            if (itemAtual == null) {
                continue;
            }

            BigDecimal total = (BigDecimal) itemAtual.get("");
            total = total.subtract(PedidoCompraItemBaixaRN.getInstance().buscaQuantidadePorItemPedido(
                    TipoMovimento.ENTRADA,
                    ids));
            total = total.add(PedidoCompraItemBaixaRN.getInstance().buscaQuantidadePorItemPedido(
                    TipoMovimento.SAIDA,
                    ids));

            // The adjusted total replaces the stored quantity and is not rounded again.
            itemAtual.put("", total);
        }

        return itens;
    }

    /**
     * Totaliza os pedidos em aberto de acordo com as filiais informadas
     *
     * @return Totalizado.
     */
    public BigDecimal totalPedidosEmAbertoListFilial(List<Filial> filiais, LocalDate inicio, LocalDate fim) {
        // Sums one value per row for ABERTO or PARCIAL orders of the given filiais, within an
        // optional date range.
        BigDecimal total = BigDecimal.ZERO;
        USelect select = new USelect(StringDecoder.decodeStr(""));

        select.add(new ColunaSQL(StringDecoder.decodeStr(""), StringDecoder.decodeStr("")));
        select.add(new Referencia(StringDecoder.decodeStr(""), StringDecoder.decodeStr(""),
                StringDecoder.decodeStr("")));
        select.add(new Referencia(StringDecoder.decodeStr(""), StringDecoder.decodeStr(""),
                StringDecoder.decodeStr("")));
        select.add(new Referencia(StringDecoder.decodeStr(""), "",
                StringDecoder.decodeStr("")));
        select.add(new Condicao(
                StringDecoder.decodeStr(""),
                br.telnerio.commons.core.sql.usql.Operador.CONTIDO_EM,
                StatusPedidoCompra.ABERTO.getId(),
                StatusPedidoCompra.PARCIAL.getId()));
        // The filiais list is turned into an array for the CONTIDO_EM condition. A null list
        // throws NullPointerException here.
        select.add(new Condicao(StringDecoder.decodeStr(""),
                br.telnerio.commons.core.sql.usql.Operador.CONTIDO_EM, filiais.toArray(new Filial[filiais.size()])));

        // Each bound is added only when it is given, and both are inclusive. With both null, no
        // date filter applies.
        if (inicio != null) select.add(new Condicao("", br.telnerio.commons.core.sql.usql.Operador.MAIOR_IGUAL_QUE, inicio));
        if (fim != null) select.add(new Condicao("", br.telnerio.commons.core.sql.usql.Operador.MENOR_IGUAL_QUE, fim));

        Sql sql = new Sql(select);
        sql.executaQuery();

        while (sql.next()) {
            total = total.add(sql.getBigDecimal(StringDecoder.decodeStr("")));
        }

        sql.close();

        return total;
    }

    /**
     * Returns the first map in itens whose stored order id equals idPedido, or null if none does.
     */
    private HashMap<String, Object> getMapPedido(List<HashMap<String, Object>> itens, Long idPedido) {
        for (HashMap<String, Object> atual : itens) {
            // equals is called on the stored value, so a map built without that key throws
            // NullPointerException.
            if (atual.get(StringDecoder.decodeStr("")).equals(idPedido)) {
                return atual;
            }
        }
        return null;
    }

    /**
     * Delegates to the inherited buscarLista with supplier, filial and status ABERTO or PARCIAL
     * conditions.
     */
    public List<PedidoCompra> buscaListaPedidosEmAbertoPorFornecedor(Long idFornecedor, Long idFilial) {
        return buscarLista(
                new Condicao("", br.telnerio.commons.core.sql.usql.Operador.IGUAL, idFornecedor),
                new Condicao(StringDecoder.decodeStr(""),
                        br.telnerio.commons.core.sql.usql.Operador.IGUAL, idFilial),
                new Condicao(StringDecoder.decodeStr(""),
                        br.telnerio.commons.core.sql.usql.Operador.CONTIDO_EM,
                        StatusPedidoCompra.ABERTO.getId(),
                        StatusPedidoCompra.PARCIAL.getId()));
    }

    public List<HashMap<String, Object>> buscaPedidosEmAbertoPorFornecedor(Long idFornecedor, Long idFilial) {

        // Unlike the methods above, this one lists only ABERTO orders, one map per row, sorted by
        // two columns.
        USelect select = new USelect(getTabela());
        select.add(new ColunaSQL("", ""));
        select.add(new ColunaSQL("", ""));
        select.add(new ColunaSQL(StringDecoder.decodeStr(""),
                StringDecoder.decodeStr(""), StringDecoder.decodeStr("")));
        select.add(new ColunaSQL(StringDecoder.decodeStr(""), ""));
        select.add(new ColunaSQL(StringDecoder.decodeStr(""),
                StringDecoder.decodeStr("")));
        select.add(new ColunaSQL(StringDecoder.decodeStr(""), ""));
        select.add(new ColunaSQL(StringDecoder.decodeStr(""),
                StringDecoder.decodeStr("")));
        select.add(new Referencia(StringDecoder.decodeStr(""),
                StringDecoder.decodeStr("")));
        select.add(new Referencia(StringDecoder.decodeStr(""),
                StringDecoder.decodeStr("")));
        select.add(new Referencia(StringDecoder.decodeStr(""),
                StringDecoder.decodeStr("")));

        // The id is compared as an int, and PARCIAL orders are left out.
        select.add(new Condicao(
                StringDecoder.decodeStr(""),
                br.telnerio.commons.core.sql.usql.Operador.IGUAL,
                StatusPedidoCompra.ABERTO.getId().intValue()));
        select.add(new Condicao(StringDecoder.decodeStr(""),
                br.telnerio.commons.core.sql.usql.Operador.IGUAL, idFornecedor));
        select.add(new Condicao(StringDecoder.decodeStr(""),
                br.telnerio.commons.core.sql.usql.Operador.IGUAL, idFilial));
        select.add(new Ordem(""));
        select.add(new Ordem(""));

        Sql sql = new Sql(select);
        sql.executaQuery();

        List<HashMap<String, Object>> retorno = new ArrayList<>();

        while (sql.next()) {
            HashMap<String, Object> atual = new HashMap<>();
            atual.put("", sql.getLong(""));
            atual.put("", sql.getString(""));
            atual.put(StringDecoder.decodeStr(""),
                    sql.getString(StringDecoder.decodeStr("")));
            atual.put(StringDecoder.decodeStr(""), sql.getDate(""));
            atual.put(StringDecoder.decodeStr(""),
                    sql.getDate(StringDecoder.decodeStr("")));

            // The decimal value is fixed at two places with HALF_EVEN, for example 12.345 becomes
            // 12.34.
            atual.put(StringDecoder.decodeStr(""), sql.getBigDecimal("").setScale(2, RoundingMode.HALF_EVEN));
            atual.put(StringDecoder.decodeStr(""), sql.getInt(StringDecoder.decodeStr("")));
            retorno.add(atual);
        }

        sql.close();

        return retorno;

    }

    /**
     * Finds one order by code within a filial through the inherited buscarPor.
     */
    public PedidoCompra buscarPorCodigoIdFIlial(Long codigo, Long idFilial) {
        return buscarPor(new Condicao("", br.telnerio.commons.core.sql.usql.Operador.IGUAL, codigo),
                new Condicao(StringDecoder.decodeStr(""),
                        br.telnerio.commons.core.sql.usql.Operador.IGUAL, idFilial));
    }

    public List<PedidoCompra> buscaPedidosEmAbertoPorFornecedor(Long idFornecedor, Long idFilial, List<Long> idsPedido) {
        List<Condicao> condicoes = new ArrayList<>();
        condicoes.add(new Condicao(StringDecoder.decodeStr(""),
                br.telnerio.commons.core.sql.usql.Operador.IGUAL, idFornecedor));
        condicoes.add(new Condicao(StringDecoder.decodeStr(""),
                br.telnerio.commons.core.sql.usql.Operador.IGUAL, idFilial));

        // When ids are given, the status test becomes "E ( status = ABERTO OU rows matching
        // idsPedido )", so listed orders are returned even if not ABERTO. Without ids only ABERTO
        // orders match.
        if (!Util.listNullOrEmpty(idsPedido)) {
            condicoes.add(new Condicao(br.telnerio.commons.core.sql.usql.OperadorLogico.E));
            // The parentheses keep the OU inside the group. Otherwise the listed ids could match
            // without the supplier and filial conditions.
            condicoes.add(new Condicao(br.telnerio.commons.core.sql.usql.Separador.ABRE_PARENTESIS));
            condicoes.add(new Condicao(StringDecoder.decodeStr(""),
                    br.telnerio.commons.core.sql.usql.Operador.IGUAL, StatusPedidoCompra.ABERTO.getId()
                    .intValue()));
            condicoes.add(new Condicao(br.telnerio.commons.core.sql.usql.OperadorLogico.OU));
            condicoes.add(new Condicao("", br.telnerio.commons.core.sql.usql.Operador.CONTIDO_EM, Util.lista2Array(Long.class, idsPedido)));
            condicoes.add(new Condicao(br.telnerio.commons.core.sql.usql.Separador.FECHA_PARENTESIS));
        } else {
            condicoes.add(new Condicao(StringDecoder.decodeStr(""),
                    br.telnerio.commons.core.sql.usql.Operador.IGUAL, StatusPedidoCompra.ABERTO.getId()
                    .intValue()));
        }

        // The conditions are passed in the order they were added, since E, OU and the separators
        // are positional.
        return buscarLista(Util.lista2Array(Condicao.class, condicoes));
    }
}
