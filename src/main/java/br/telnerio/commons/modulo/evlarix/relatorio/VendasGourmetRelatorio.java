/*
 * Builds the gourmet sales report in two passes over the database and then hands the result to the
 * printer. getRelatorio resets the shared fields. buscarPedidos loads the matching orders into
 * three maps keyed by order id, holding the order row, its type and its group key. buscarItens
 * loads the items of all those orders into itensPedidos, and incluirOpcionais can extend the item
 * names. A final loop drops orders left without items under a product or waiter item filter,
 * totals each remaining order from its items and files it into pedidos by type and key.
 * VendasGourmetAgrupamento then reads pedidos, itensPedidos and imprimirItens through this
 * instance, so each call replaces what the previous one left.
 */
package br.telnerio.commons.modulo.evlarix.relatorio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.core.uviewer.SaidaRelatorio;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.SituacaoEvlarix;
import br.telnerio.commons.domain.pojo.enuns.TipoPedidoEvlarix;
import br.telnerio.commons.domain.regranegocio.AbstractRelatorio;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import evlarix.pojo.StatusContaCliente;
import evlarix.pojo.TipoIntegracaoEvlarix;
import evlarix.regranegocio.ContaClienteItemOpcionalRN;
import evlarix.regranegocio.ContaClienteItemRN;
import evlarix.regranegocio.ContaClienteRN;

import unnamed.XorStringDecoderB;

/**
 * Relatorio de vendas do gourmet: os pedidos (contas) do periodo separados por tipo de pedido (mesa, comanda, balcao,
 * delivery, drive thru) e, dentro de cada tipo, pelo agrupamento escolhido; opcionalmente com os itens de cada pedido.
 * A impressao fica com VendasGourmetAgrupamento.
 */
public class VendasGourmetRelatorio extends AbstractRelatorio {

    /** Como os pedidos de cada tipo sao agrupados no relatorio; o id e a posicao da opcao na tela. */
    public enum AgrupamentoRelatorioVendasGourmet implements AbstractEnum<Integer> {

        /**
         * In buscarPedidos, SEM_AGRUPAMENTO gives every order the same single key. GARCOM keys
         * orders by waiter name, and orders without a waiter name share one fallback key.
         */
        SEM_AGRUPAMENTO(0, true),
        GARCOM(1, true);

        private final Integer id;
        private final String descricao;
        private final String alias;
        private final boolean habilitado;

        private AgrupamentoRelatorioVendasGourmet(Integer id, boolean habilitado) {
            this.id = id;
            this.habilitado = habilitado;
            // The decoder calls set descricao and alias, not the constructor arguments, so these
            // fields do not depend on id or habilitado.
            this.descricao = XorStringDecoderB.decode("");
            this.alias = XorStringDecoderB.decode("");
        }

        @Override
        public Integer getId() {
            return id;
        }

        @Override
        public String getDescricao() {
            return descricao;
        }

        public String getAlias() {
            return alias;
        }

        public boolean isHabilitado() {
            return habilitado;
        }

        /**
         * Components that show the constant display its descricao.
         */
        @Override
        public String toString() {
            return descricao;
        }
    }

    /** Tamanho do nome do produto quando a descricao completa dos itens nao e pedida. */
    private static final int TAMANHO_DESCRICAO_RESUMIDA = 30;

    /**
     * Outer map is order type, inner map is group key, and the list holds the orders. Both maps
     * are LinkedHashMaps filled in query order, so types and groups appear in the order of their
     * first surviving order. Only the final loop of getRelatorio fills this map.
     */
    private final Map<TipoPedidoEvlarix, Map<String, List<VendasGourmetPedido>>> pedidos = new LinkedHashMap<>();
    /**
     * Kept so the printer can read it back through isImprimirItens.
     */
    private boolean imprimirItens;
    /**
     * Items keyed by order id, each list in query order. An order with no loaded item has no
     * entry, and getRelatorio removes the entries of orders it drops.
     */
    private final Map<Long, List<VendasGourmetItemPedido>> itensPedidos = new HashMap<>();

    public Map<TipoPedidoEvlarix, Map<String, List<VendasGourmetPedido>>> getPedidos() {
        return pedidos;
    }

    public boolean isImprimirItens() {
        return imprimirItens;
    }

    public Map<Long, List<VendasGourmetItemPedido>> getItensPedidos() {
        return itensPedidos;
    }

    /**
     * Filters that count as off: null filiais or an empty list, a null tipoPedido, status or
     * tipoIntegracao, an idGarcom that is null or zero, and an idProduto or numeroPdv of zero or
     * less. filtrarItensDoGarcom also applies the waiter filter to the items. Returns whatever
     * VendasGourmetAgrupamento.imprimir returns.
     */
    public Remessa getRelatorio(SaidaRelatorio saida, List<Filial> filiais, LocalDateTime dataHoraInicial,
            LocalDateTime dataHoraFinal, TipoPedidoEvlarix tipoPedido, StatusContaCliente status, Long idGarcom,
            AgrupamentoRelatorioVendasGourmet agrupamento, boolean imprimirItens, boolean descricaoCompletaItens,
            TipoIntegracaoEvlarix tipoIntegracao, boolean filtrarItensDoGarcom, boolean mostrarOpcionais, long idProduto,
            int numeroPdv) throws UnicoMensagemUsuarioException {

        this.imprimirItens = imprimirItens;
        // Clearing first keeps results from an earlier call on the same instance out of this
        // report.
        this.pedidos.clear();
        this.itensPedidos.clear();
        if (agrupamento == null) {
            agrupamento = AgrupamentoRelatorioVendasGourmet.SEM_AGRUPAMENTO;
        }

        // LinkedHashMap keeps query order. That order later decides the order of types, groups and
        // the ids sent to the item query.
        Map<Long, VendasGourmetPedido> pedidosPorId = new LinkedHashMap<>();
        Map<Long, TipoPedidoEvlarix> tipoPorPedido = new HashMap<>();
        Map<Long, String> chavePorPedido = new HashMap<>();
        buscarPedidos(filiais, dataHoraInicial, dataHoraFinal, tipoPedido, status, idGarcom, agrupamento, tipoIntegracao,
                numeroPdv, pedidosPorId, tipoPorPedido, chavePorPedido);

        // With filtrarItensDoGarcom false, this is null, so buscarItens loads items of every
        // waiter even when the orders were filtered by waiter.
        Long idGarcomItens = filtrarItensDoGarcom ? idGarcom : null;
        // The item and optional queries run only when at least one order id exists to put in their
        // CONTIDO_EM condition.
        if (!pedidosPorId.isEmpty()) {
            buscarItens(new ArrayList<>(pedidosPorId.keySet()), idGarcomItens, descricaoCompletaItens, idProduto);
            // Optionals only change item names, so they are looked up only when items will be
            // printed.
            if (mostrarOpcionais && imprimirItens) {
                incluirOpcionais();
            }
        }

        for (Map.Entry<Long, VendasGourmetPedido> entry : pedidosPorId.entrySet()) {
            Long idPedido = entry.getKey();
            List<VendasGourmetItemPedido> itens = itensPedidos.get(idPedido);
            // com filtro de produto (ou de itens do garcom) so ficam os pedidos com algum item que passou no filtro
            if ((idProduto > 0 || idGarcomItens != null) && Util.listNullOrEmpty(itens)) {
                // Example: idProduto 15 and order 7 has only items of other products. buscarItens
                // returns no row for 7, so itens is null and order 7 is left out of pedidos.
                itensPedidos.remove(idPedido);
                continue;
            }
            VendasGourmetPedido pedido = entry.getValue();
            // Without item filters, an order with no items passes null here. It then gets zero
            // item totals plus its delivery value.
            totalizarItens(pedido, itens);
            // Neither key is null here. buscarPedidos skips rows with an unknown type, and both
            // branches of its switch set a key.
            pedidos.computeIfAbsent(tipoPorPedido.get(idPedido), tipo -> new LinkedHashMap<>())
                    .computeIfAbsent(chavePorPedido.get(idPedido), chave -> new ArrayList<>())
                    .add(pedido);
        }

        // The printer receives this instance and reads the grouped orders, the items and
        // imprimirItens from it.
        return new VendasGourmetAgrupamento(this).imprimir(saida, agrupamento, imprimirItens, tipoIntegracao);
    }

    /**
     * Runs one select on the ContaCliente table and adds each optional condition only when its
     * filter is set. For each accepted row it puts an entry under the same id into all three maps.
     */
    private void buscarPedidos(List<Filial> filiais, LocalDateTime dataHoraInicial, LocalDateTime dataHoraFinal,
            TipoPedidoEvlarix tipoPedido, StatusContaCliente status, Long idGarcom,
            AgrupamentoRelatorioVendasGourmet agrupamento, TipoIntegracaoEvlarix tipoIntegracao, int numeroPdv,
            Map<Long, VendasGourmetPedido> pedidosPorId, Map<Long, TipoPedidoEvlarix> tipoPorPedido,
            Map<Long, String> chavePorPedido) {

        USelect select = new USelect(ContaClienteRN.getInstance().getTabela());
        select.add(new ColunaSQL("", XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL("", XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL("", XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL("", XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL("", XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL("", XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL("", XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL("", XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL("", XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL("", XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL("", XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL("", XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL("", XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));

        // Both ends of the period are inclusive.
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_IGUAL_QUE, dataHoraInicial));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.MENOR_IGUAL_QUE, dataHoraFinal));
        // A null or empty branch list adds no branch condition, so orders of all branches are
        // returned.
        if (!Util.listNullOrEmpty(filiais)) {
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, Util.formataArrayCodigo(filiais)));
        }
        if (tipoPedido != null) {
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, tipoPedido.getId().intValue()));
        }
        if (status != null) {
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, status.getId().intValue()));
        }
        // A waiter id of null or zero means no waiter filter.
        if (!Util.longNullOuZero(idGarcom)) {
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idGarcom));
        }
        if (tipoIntegracao != null) {
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, tipoIntegracao.getId()));
        }
        if (numeroPdv > 0) {
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, numeroPdv));
        }
        // These two orderings fix the row order, and that order carries into every LinkedHashMap
        // built from the rows.
        select.add(new Ordem(XorStringDecoderB.decode("")));
        select.add(new Ordem(XorStringDecoderB.decode("")));

        Sql sql = new Sql(select);
        sql.executaQuery();
        while (sql.next()) {
            Long id = sql.getLong(XorStringDecoderB.decode(""));
            TipoPedidoEvlarix tipo = EnumUtils.getPorId(TipoPedidoEvlarix.class, sql.getInt(XorStringDecoderB.decode("")));
            // A row whose type id matches no TipoPedidoEvlarix enters no map. Its items are
            // therefore never queried and it does not appear in the report.
            if (tipo == null) {
                continue;
            }
            StatusContaCliente statusConta = StatusContaCliente.get(sql.getInt(XorStringDecoderB.decode("")));
            VendasGourmetPedido pedido = new VendasGourmetPedido();
            pedido.setId(id);
            pedido.setFilial(sql.getString(XorStringDecoderB.decode("")));
            pedido.setCliente(sql.getString(XorStringDecoderB.decode("")));
            pedido.setNomeGarcom(sql.getString(XorStringDecoderB.decode("")));
            pedido.setNomeEntregador(sql.getString(XorStringDecoderB.decode("")));
            pedido.setNumeroPedido(sql.getInt(XorStringDecoderB.decode("")));
            pedido.setDataHora(sql.getDateTime(XorStringDecoderB.decode("")));
            pedido.setNumeroPessoas(sql.getInt(XorStringDecoderB.decode("")));
            pedido.setStatusEntrega(EnumUtils.getPorId(SituacaoEvlarix.class, sql.getInt(XorStringDecoderB.decode("")),
                    SituacaoEvlarix.EM_PEDIDO));
            pedido.setDescricaoStatus(statusConta != null ? statusConta.getDescricao() : "");
            // nz turns a null into zero, so totalizarItens and the totalizer can add this value
            // without null checks.
            pedido.setValorEntregaItens(nz(sql.getBigDecimal(XorStringDecoderB.decode(""))));

            int coo = sql.getInt(XorStringDecoderB.decode(""));
            // Only a positive coupon number gives a coupon text, built by Util.joinSemVazios from
            // a string column and the number, and a coupon total. Otherwise the order keeps an
            // empty coupon and zero.
            if (coo > 0) {
                pedido.setCupom(Util.joinSemVazios(XorStringDecoderB.decode(""), sql.getString(XorStringDecoderB.decode("")),
                        String.valueOf(coo)));
                pedido.setValorTotalCupom(nz(sql.getBigDecimal(XorStringDecoderB.decode(""))));
            } else {
                pedido.setCupom("");
                pedido.setValorTotalCupom(BigDecimal.ZERO);
            }

            String chave;
            // agrupamento is never null here because getRelatorio replaces null with
            // SEM_AGRUPAMENTO. A switch on null would throw NullPointerException.
            switch (agrupamento) {
                case GARCOM:
                    // Orders whose waiter name is null or empty share one fallback key, so they
                    // print as a single group.
                    chave = Util.stringNullOrEmpty(pedido.getNomeGarcom()) ? XorStringDecoderB.decode("") : pedido.getNomeGarcom();
                    break;
                case SEM_AGRUPAMENTO:
                default:
                    chave = XorStringDecoderB.decode("");
                    break;
            }
            // A repeated id would overwrite the earlier entry in all three maps. The LinkedHashMap
            // keeps that id at its first position.
            pedidosPorId.put(id, pedido);
            tipoPorPedido.put(id, tipo);
            chavePorPedido.put(id, chave);
        }
        sql.close();
    }

    /**
     * Loads the items of all given orders with one query, optionally limited to one waiter and one
     * product. Each item is appended to its order's list in itensPedidos in query order.
     */
    private void buscarItens(List<Long> idsPedidos, Long idGarcom, boolean descricaoCompleta, long idProduto) {
        USelect select = new USelect(ContaClienteItemRN.getInstance().getTabela());
        select.add(new ColunaSQL("", XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL("", XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL("", XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL("", XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL("", XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL("", XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL("", XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL("", XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL("", XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL("", XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL("", XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL("", XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL("", XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL("", XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        // All order ids go into a single CONTIDO_EM condition, so the item query runs once per
        // report, not once per order.
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, idsPedidos.toArray(new Long[idsPedidos.size()])));
        if (!Util.longNullOuZero(idGarcom)) {
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idGarcom));
        }
        if (idProduto > 0) {
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idProduto));
        }
        select.add(new Ordem(XorStringDecoderB.decode("")));
        select.add(new Ordem(XorStringDecoderB.decode("")));

        Sql sql = new Sql(select);
        sql.executaQuery();
        while (sql.next()) {
            Long idPedido = sql.getLong(XorStringDecoderB.decode(""));
            BigDecimal quantidade = nz(sql.getBigDecimal(XorStringDecoderB.decode("")));
            BigDecimal preco = nz(sql.getBigDecimal(XorStringDecoderB.decode("")));
            BigDecimal descontoUnitario = nz(sql.getBigDecimal(XorStringDecoderB.decode("")));
            BigDecimal descontoPromocao = nz(sql.getBigDecimal(XorStringDecoderB.decode("")));

            VendasGourmetItemPedido item = new VendasGourmetItemPedido();
            item.setCodigoProduto(sql.getString(XorStringDecoderB.decode("")));
            String nome = sql.getString(XorStringDecoderB.decode(""));
            // Example: a 45-character name keeps its first 30 characters. A null name or one of 30
            // characters or fewer stays unchanged. incluirOpcionais appends optionals after this
            // cut.
            if (!descricaoCompleta && nome != null && nome.length() > TAMANHO_DESCRICAO_RESUMIDA) {
                nome = nome.substring(0, TAMANHO_DESCRICAO_RESUMIDA);
            }
            item.setNomeProduto(nome);
            item.setUnidadeMedida(sql.getString(XorStringDecoderB.decode("")));
            item.setQuantidade(quantidade);
            item.setPrecoUnitario(preco);
            // Example: quantity 2 at 12.50 gives a total of 25.00. With a unit discount of 1.00
            // and a promotion discount of 3.00, the discount is 2 × 1.00 + 3.00 = 5.00.
            item.setValorTotal(quantidade.multiply(preco));
            item.setTotalDesconto(quantidade.multiply(descontoUnitario).add(descontoPromocao));
            item.setValorTaxaServico(nz(sql.getBigDecimal(XorStringDecoderB.decode(""))));
            // Item delivery is always zero. The delivery value sits on the order and
            // totalizarItens adds it there once.
            item.setValorEntrega(BigDecimal.ZERO);
            // These flags are true only when the column equals 1. Any other value gives false.
            item.setCancelado(sql.getInt(XorStringDecoderB.decode("")) == 1);
            item.setTaxaServico(sql.getInt(XorStringDecoderB.decode("")) == 1);
            item.setCouvertArtistico(sql.getInt(XorStringDecoderB.decode("")) == 1);
            item.setNomeGarcom(sql.getString(XorStringDecoderB.decode("")));
            item.setNomeSupervisorCancelamento(sql.getString(XorStringDecoderB.decode("")));
            // itens de kit lancados junto com o produto pai nao aparecem como linha propria
            item.setOmitirNoRelatorio(!Util.longNullOuZero(sql.getLong(XorStringDecoderB.decode(""))));
            // incluirOpcionais uses this id to attach optionals to the item.
            item.setIdItem(sql.getLong(XorStringDecoderB.decode("")));

            // The list is created on the order's first item. Orders without matching items
            // therefore get no key, which the filter in getRelatorio relies on.
            itensPedidos.computeIfAbsent(idPedido, id -> new ArrayList<>()).add(item);
        }
        sql.close();
    }

    /** Acrescenta ao nome de cada item os opcionais escolhidos para ele. */
    private void incluirOpcionais() {
        // Indexes the items of every order by item id. Items with a null id can receive no
        // optionals.
        Map<Long, VendasGourmetItemPedido> itensPorId = new HashMap<>();
        for (List<VendasGourmetItemPedido> itens : itensPedidos.values()) {
            for (VendasGourmetItemPedido item : itens) {
                if (item.getIdItem() != null) {
                    itensPorId.put(item.getIdItem(), item);
                }
            }
        }
        // No query runs when no item has an id.
        if (itensPorId.isEmpty()) {
            return;
        }
        USelect select = new USelect(ContaClienteItemOpcionalRN.getInstance().getTabela());
        select.add(new ColunaSQL("", XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL("", XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, itensPorId.keySet().toArray(new Long[itensPorId.size()])));
        select.add(new Ordem(XorStringDecoderB.decode("")));
        Sql sql = new Sql(select);
        sql.executaQuery();
        while (sql.next()) {
            // Rows for an unknown item, or with an empty optional, are skipped. Several optionals
            // for one item are appended one after another in query order, each join building on
            // the name left by the previous one.
            VendasGourmetItemPedido item = itensPorId.get(sql.getLong(XorStringDecoderB.decode("")));
            String opcional = sql.getString(XorStringDecoderB.decode(""));
            if (item != null && !Util.stringNullOrEmpty(opcional)) {
                item.setNomeProduto(Util.joinSemVazios(XorStringDecoderB.decode(""), item.getNomeProduto(), opcional));
            }
        }
        sql.close();
    }

    /** Desconto, taxa de servico e total do pedido pelos itens nao cancelados; a taxa de entrega entra no total. */
    private static void totalizarItens(VendasGourmetPedido pedido, List<VendasGourmetItemPedido> itens) {
        BigDecimal desconto = BigDecimal.ZERO;
        BigDecimal taxaServico = BigDecimal.ZERO;
        BigDecimal total = BigDecimal.ZERO;
        if (itens != null) {
            for (VendasGourmetItemPedido item : itens) {
                // Cancelled items add nothing to the discount, the service fee or the total.
                if (item.isCancelado()) {
                    continue;
                }
                desconto = desconto.add(item.getTotalDesconto());
                taxaServico = taxaServico.add(item.getValorTaxaServico());
                // Example: total 25.00, discount 5.00 and service fee 2.00 add 25.00 − 5.00 + 2.00
                // = 22.00 to the order total.
                total = total.add(item.getValorTotal().subtract(item.getTotalDesconto()).add(item.getValorTaxaServico()));
            }
        }
        pedido.setDescontoItens(desconto);
        pedido.setValorTaxaServicoItens(taxaServico);
        // Delivery is added once per order. Continuing the example, 22.00 plus 6.00 delivery gives
        // a valorTotalItens of 28.00.
        pedido.setValorTotalItens(total.add(nz(pedido.getValorEntregaItens())));
    }

    private static BigDecimal nz(BigDecimal valor) {
        return valor == null ? BigDecimal.ZERO : valor;
    }
}
