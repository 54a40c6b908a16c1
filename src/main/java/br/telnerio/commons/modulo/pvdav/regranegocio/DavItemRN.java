/*
 * Business rules for DAV items: queries over stored items, apportioning of the subtotal discount,
 * term-promotion lookup and creation of gift items. Instances come from PoolRegraNegocio through
 * getInstance, and queries go through the inherited getDao and getTabela. ratearDescontoSubTotal
 * and carregaPromocaoPrazoItem change the items passed in, while the gift methods build new items
 * through GeradorDavItem. After any discount change, the inherited calcularTotalItem must run so
 * item totals match. The private helpers layer the promotion checks: getPromocaoBrinde loads the
 * item's gift promotion, getPromocaoBrindeValida adds the feature flag, validity and date window,
 * and isValorTotalAtingido compares the sale total with the promotion's gift value.
 */
package br.telnerio.commons.modulo.pvdav.regranegocio;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.domain.pojo.pvdav.DavItem;
import br.telnerio.commons.domain.regranegocio.DavItemCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

import java.time.LocalDate;
import java.util.List;

import unnamed.XorStringDecoderB;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.domain.pojo.enuns.TipoKit;
import br.telnerio.commons.domain.regranegocio.DescontoRN;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.stream.Collectors;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.Agrupamento;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.FuncaoUnico;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.enuns.StatusDAV;
import br.telnerio.commons.domain.pojo.enuns.TipoVenda;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.EnumSimNao;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.ProdutoPreco;
import br.telnerio.commons.domain.pojo.Promocao;
import br.telnerio.commons.domain.pojo.PromocaoProduto;
import br.telnerio.commons.domain.pojo.Unidademedida;
import br.telnerio.commons.domain.pojo.enuns.TipoBrinde;
import br.telnerio.commons.domain.pojo.enuns.TipoPromocao;
import br.telnerio.commons.domain.pojo.pvdav.Dav;
import br.telnerio.commons.domain.regranegocio.PromocaoCommonRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.UnidademedidaRN;
import br.telnerio.commons.modulo.produto.regranegocio.VariacaoRN;
import br.telnerio.commons.modulo.vendas.regranegocio.PromocaoProdutoRN;

public class DavItemRN extends DavItemCommonRN {

    public static DavItemRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(DavItemRN.class);
    }

    /**
     * Both equality conditions go to buscarLista together, the first on id and the second on id2,
     * so an item must match both.
     */
    public List<DavItem> buscarListaPorIdDavProduto(Long id, Long id2) {
        return getDao().buscarLista(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, id), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, id2));
    }

    /** Itens de tinta (com tipo de tinta) vendidos ao cliente no periodo (de dataInicial a dataFinal; sem uma delas, sem esse limite). */
    public List<DavItem> buscarTintasVendidasPorClientePeriodo(Long idEntidade, LocalDate dataInicial, LocalDate dataFinal) {
        // The IS_NOT_NULL condition keeps only items that have a paint type. A null argument
        // passes a null condition, which the comment above treats as no limit. Both date bounds
        // are inclusive.
        return getDao().buscarLista(new Condicao(XorStringDecoderB.decode(""), Operador.IS_NOT_NULL),
                idEntidade == null ? null : new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idEntidade),
                dataInicial == null ? null : new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_IGUAL_QUE, dataInicial),
                dataFinal == null ? null : new Condicao(XorStringDecoderB.decode(""), Operador.MENOR_IGUAL_QUE, dataFinal));
    }

    public void ratearDescontoSubTotal(Sessao sessao, List<DavItem> itens, BigDecimal valorDesconto) throws UnicoMensagemUsuarioException {
        // rateia o desconto do subtotal pelos itens proporcionalmente ao total bruto, sem cancelados, kits pai, brindes, itens com
        // desconto proprio e itens que nao aceitam desconto (como DavView e AbstractFaturamentoItemRN)
        List<DavItem> base = itens.stream().filter(i -> !i.isCancelado() && i.getTipoKit() != TipoKit.KIT_PAI.getId() && i.getBrinde() != 1
                && i.getDesconto().signum() == 0 && DescontoRN.getInstance().isItemPermiteDesconto(sessao.getFilial(), i, null)).collect(Collectors.toList());
        // Gross total of the eligible items only; it is zero when none qualify, for example when
        // every item already carries its own discount.
        BigDecimal totalBruto = base.stream().map(DavItem::getTotalBruto).reduce(BigDecimal.ZERO, BigDecimal::add);
        // A null, zero or negative discount, or an empty base, clears every item's subtotal
        // discount, ineligible items included, and recalculates totals. It also avoids dividing by
        // a zero totalBruto below.
        if (valorDesconto == null || valorDesconto.compareTo(BigDecimal.ZERO) <= 0 || totalBruto.compareTo(BigDecimal.ZERO) == 0) {
            for (DavItem item : itens) {
                item.setDescontoSubTotal(BigDecimal.ZERO);
                calcularTotalItem(item);
            }
            return;
        }
        // Ineligible items must end at zero so that an earlier apportionment does not stay on
        // them.
        for (DavItem item : itens) {
            item.setDescontoSubTotal(BigDecimal.ZERO);
        }
        BigDecimal acumulado = BigDecimal.ZERO;
        DavItem itemMaior = null;
        for (DavItem item : base) {
            // Share is gross/totalBruto at 10 places, times the discount, then rounded to cents.
            // Example: grosses 10, 20 and 30 with a discount of 10 give 1.67, 3.33 and 5.00.
            BigDecimal rateio = item.getTotalBruto().divide(totalBruto, 10, RoundingMode.HALF_EVEN).multiply(valorDesconto).setScale(2, RoundingMode.HALF_EVEN);
            item.setDescontoSubTotal(rateio);
            acumulado = acumulado.add(rateio);
            // Strict greater-than keeps the first item among ties with equal gross totals.
            if (itemMaior == null || item.getTotalBruto().compareTo(itemMaior.getTotalBruto()) > 0) {
                itemMaior = item;
            }
        }
        // The rounding residue goes to the item with the largest gross. Example: three grosses of
        // 10 and a discount of 10 give 3.33 each, summing to 9.99, so the first item becomes 3.34
        // and the sum is exactly 10.00.
        if (itemMaior != null && valorDesconto.compareTo(acumulado) != 0) {
            itemMaior.setDescontoSubTotal(itemMaior.getDescontoSubTotal().add(valorDesconto.subtract(acumulado)));
            // A negative share after the correction aborts with a user message; the discounts
            // already set stay on the items and no totals are recalculated.
            if (itemMaior.getDescontoSubTotal().compareTo(BigDecimal.ZERO) < 0) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
            }
        }
        // All items are recalculated, not only the base, because every item's subtotal discount
        // was reset above.
        for (DavItem item : itens) {
            calcularTotalItem(item);
        }
    }

    /** A variacao (ordem) esta entre as variacoes gravadas em texto de algum item do produto (VariacaoRN.stringToMap). */
    public boolean verificarProdutoComVariacaoFoiVendido(Long idProduto, int chaveVariacao) {
        // The CONTEM condition only narrows candidates by text, and it can also match longer keys
        // that contain the same digits (key 1 inside 12). The stringToMap check keeps only items
        // whose parsed variations hold the exact key.
        return getDao().buscarLista(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idProduto),
                new Condicao(XorStringDecoderB.decode(""), Operador.CONTEM, String.valueOf(chaveVariacao))).stream()
                .anyMatch(item -> VariacaoRN.getInstance().stringToMap(item.getVariacoes()).containsKey(chaveVariacao));
    }

    /**
     * Vendas (DAV) ainda nao faturadas com o produto, uma linha por documento, no formato das consultas de pedidos em aberto.
     */
    public List<HashMap<String, Object>> buscaVendasEmAbertoPorProduto(Long idFilial, Long idLocalEstoque, Long idProduto, int casasDecimais,
                                                                       boolean somenteProduto, TipoVenda tipoVenda) {
        // Returns an empty list when no open document matches.
        List<HashMap<String, Object>> resultado = new ArrayList<>();
        USelect query = new USelect(getTabela());
        // The first column sums quantities with the conversion factor applied; the five plain
        // columns after it are per-document fields that the grouping below must cover.
        query.add(new ColunaSQL(FuncaoUnico.SOMA_COM_FATOR_CONVERSAO, XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        query.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        query.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        query.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        query.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        query.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        query.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        query.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idFilial));
        query.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idProduto));
        // Only documents in status FECHADO, AGUARDANDO_FATURAMENTO or PARCIAL count as open.
        query.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, StatusDAV.FECHADO.getId(), StatusDAV.AGUARDANDO_FATURAMENTO.getId(), StatusDAV.PARCIAL.getId()));
        // A null tipoVenda filters as TipoVenda.DIRETA, and the row label below uses the same
        // default, so query and output agree.
        query.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, (tipoVenda == null ? TipoVenda.DIRETA : tipoVenda).getId()));
        // A null or zero stock location leaves out this filter, so every location counts.
        if (!Util.longNullOuZero(idLocalEstoque)) {
            query.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idLocalEstoque));
        }
        // Grouping by the five non-aggregated columns gives one row per document, with the summed
        // quantity.
        query.add(new Agrupamento(XorStringDecoderB.decode("")));
        query.add(new Agrupamento(XorStringDecoderB.decode("")));
        query.add(new Agrupamento(XorStringDecoderB.decode("")));
        query.add(new Agrupamento(XorStringDecoderB.decode("")));
        query.add(new Agrupamento(XorStringDecoderB.decode("")));
        Sql sql = new Sql(query);
        sql.executaQuery();
        while (sql.next()) {
            HashMap<String, Object> doc = new HashMap<>();
            // String concatenation stores the id as text, not as a Long.
            doc.put(XorStringDecoderB.decode(""), sql.getLong(XorStringDecoderB.decode("")) + XorStringDecoderB.decode(""));
            Long tipoDocumento = sql.getLong(XorStringDecoderB.decode(""));
            // The document type is stored as an Integer, and a null stays null.
            doc.put(XorStringDecoderB.decode(""), tipoDocumento == null ? null : tipoDocumento.intValue());
            doc.put(XorStringDecoderB.decode(""), sql.getDate(XorStringDecoderB.decode("")));
            doc.put(XorStringDecoderB.decode(""), sql.getString(XorStringDecoderB.decode("")));
            BigDecimal quantidade = sql.getBigDecimal(XorStringDecoderB.decode(""));
            // A null sum becomes zero; otherwise the quantity is rounded HALF_EVEN to
            // casasDecimais, for example 2.345 at 2 places gives 2.34.
            doc.put(XorStringDecoderB.decode(""), quantidade == null ? BigDecimal.ZERO : quantidade.setScale(casasDecimais, RoundingMode.HALF_EVEN));
            doc.put(XorStringDecoderB.decode(""), (tipoVenda == null ? TipoVenda.DIRETA : tipoVenda).getDescricao());
            doc.put(XorStringDecoderB.decode(""), sql.getLong(XorStringDecoderB.decode("")));
            resultado.add(doc);
        }
        sql.close();
        return resultado;
    }

    public Long getUltimoMillisDavPorIdProduto(Long idProduto) {
        Long millis = getDao().getUltimoMillisDavPorIdProduto(idProduto);
        // A missing value becomes 0, so callers can compare without checking for null.
        return millis == null ? 0L : millis;
    }

    /**
     * Se a venda pode ter promocao a prazo: ha ao menos um item vendido (nem cancelado, nem brinde, nem componente de
     * kit) cujo produto pode estar numa promocao a prazo.
     */
    public boolean isPermitePromocaoPrazo(List<DavItem> itens) {
        if (Util.listNullOrEmpty(itens)) {
            return false;
        }
        // isItemVendido also rejects null elements, so a list of only null, cancelled, gift or
        // kit-component items gives false.
        return itens.stream().anyMatch(this::isItemVendido);
    }

    /**
     * Carrega em cada item a promocao a prazo vigente do produto (e a tabela de financiamento dela); a promocao
     * restrita a uma categoria de cliente so vale para essa categoria. Item sem promocao fica sem promocao a prazo.
     */
    public void carregaPromocaoPrazoItem(Sessao sessao, List<DavItem> itens, Long idCategoriaCliente) {
        if (Util.listNullOrEmpty(itens)) {
            return;
        }
        // The date is read once, so every item is checked against the same day.
        LocalDate data = DataHoraFactory.getData();
        for (DavItem item : itens) {
            Promocao promocao = null;
            // Cancelled, gift and kit-component items skip the lookup and end with both promotion
            // fields cleared.
            if (isItemVendido(item)) {
                promocao = buscarPromocaoPrazo(sessao, item, data);
                // A promotion restricted to a category applies only when that category equals
                // idCategoriaCliente, so a null idCategoriaCliente rejects it.
                if (promocao != null && !Util.longNullOuZero(promocao.getIdCategoriaCliente())
                        && !promocao.getIdCategoriaCliente().equals(idCategoriaCliente)) {
                    promocao = null;
                }
                // A promotion without a financing table is dropped, so the two fields below are
                // always set or cleared together.
                if (promocao != null && Util.longNullOuZero(promocao.getIdTabelaFinanciamento())) {
                    promocao = null;
                }
            }
            // Both fields are overwritten on every item, which also clears values left by an
            // earlier call.
            item.setIdPromocaoPrazo(promocao == null ? null : promocao.getId());
            item.setIdTabelaFinanciamentoPrazo(promocao == null ? null : promocao.getIdTabelaFinanciamento());
        }
    }

    /**
     * buscaPromocaoProduto reports the chosen promotion by setting its id on the ProdutoPreco
     * passed in, which is read back below. A missing product, no promotion id, or a promotion of
     * another type gives null.
     */
    private Promocao buscarPromocaoPrazo(Sessao sessao, DavItem item, LocalDate data) {
        Produto produto = ProdutoRN.getInstance().buscarPorId(item.getIdproduto());
        if (produto == null) {
            return null;
        }
        // A null item price counts as zero for the lookup.
        ProdutoPreco produtoPreco = new ProdutoPreco(item.getPreco() == null ? BigDecimal.ZERO : item.getPreco(), produto.getCasasDecimais());
        PromocaoCommonRN.getInstance().buscaPromocaoProduto(sessao == null ? null : sessao.getFilial(), produtoPreco, produto.getId(), item.getPautaPreco(),
                null, produto.getIdHierarquia(), produto.getIdFornecedor(), produto.getIdFamilia(), data, produto.getCasasDecimais(), TipoPromocao.PRAZO, null, 0L, false, item.getIdEmbalagem());
        if (Util.longNullOuZero(produtoPreco.getIdPromocao())) {
            return null;
        }
        Promocao promocao = PromocaoCommonRN.getInstance().buscarPorId(produtoPreco.getIdPromocao());
        // The type is checked again after loading, and only a PRAZO promotion is returned.
        return promocao != null && promocao.getTipo() == TipoPromocao.PRAZO ? promocao : null;
    }

    /**
     * Brindes que o item gera pela promocao de brinde dele: pela quantidade comprada (um lote de brindes a cada
     * quantidade da promocao), pelo valor do item (valor minimo do produto) ou pelo valor total da venda.
     */
    public List<DavItem> verificaProdutoBrinde(DavItem item, BigDecimal totalProdutos) throws UnicoMensagemUsuarioException {
        // Never returns null. The list is empty when there is no valid promotion or its condition
        // is not met.
        List<DavItem> brindes = new ArrayList<>();
        Promocao promocao = getPromocaoBrindeValida(item);
        if (promocao == null) {
            return brindes;
        }
        // The multiplier says how many gift sets the item earns; zero means none.
        BigDecimal multiplicador = BigDecimal.ZERO;
        PromocaoProduto promocaoProduto = PromocaoProdutoRN.getInstance().buscaPorProdutoPromocao(item.getIdproduto(), promocao.getId());
        // Total-purchase promotions give one gift set once totalProdutos reaches the gift value,
        // and do not need the product's promotion row.
        if (promocao.getTipoBrinde() == TipoBrinde.VALOR_TOTAL_COMPRA) {
            if (isValorTotalAtingido(promocao, totalProdutos)) {
                multiplicador = BigDecimal.ONE;
            }
        } else if (promocaoProduto != null) {
            if (promocao.getTipoBrinde() == TipoBrinde.QUANTIDADE_PRODUTO_COMPRADO) {
                if (!Util.bigDecimalNullOrZero(promocaoProduto.getQuantidade()) && item.getQuantidade() != null) {
                    // Division rounds down: buying 7 with a promotion quantity of 3 gives 2 gift
                    // sets, and buying 2 gives 0.
                    multiplicador = item.getQuantidade().divide(promocaoProduto.getQuantidade(), 0, RoundingMode.DOWN);
                }
            } else if (promocao.getTipoBrinde() == TipoBrinde.VALOR_PRODUTO_COMPRADO) {
                // No minimum value means zero, so any non-null item total qualifies.
                BigDecimal valorMinimo = promocaoProduto.getValorMinimo() == null ? BigDecimal.ZERO : promocaoProduto.getValorMinimo();
                if (item.getTotal() != null && item.getTotal().compareTo(valorMinimo) >= 0) {
                    multiplicador = BigDecimal.ONE;
                }
            }
        }
        if (multiplicador.compareTo(BigDecimal.ZERO) <= 0) {
            return brindes;
        }
        // One item is built per gift product of the promotion; gift products that no longer exist
        // come back null and are skipped.
        for (PromocaoProduto brinde : PromocaoProdutoRN.getInstance().buscaProdutoBrindePorIdPromocao(promocao.getId())) {
            DavItem itemBrinde = criarItemBrinde(brinde, multiplicador, promocao.getId());
            if (itemBrinde != null) {
                brindes.add(itemBrinde);
            }
        }
        return brindes;
    }

    /**
     * Se o brinde da promocao por valor total do item ainda vale para o total da venda; itens sem essa promocao
     * sempre valem.
     */
    public boolean verificaBrindePromocaoValorTotal(DavItem item, BigDecimal totalProdutos) {
        // Uses getPromocaoBrinde rather than getPromocaoBrindeValida, so the feature flag and date
        // window are not checked here; only isPromocaoValida and the total are.
        Promocao promocao = getPromocaoBrinde(item);
        if (promocao == null || promocao.getTipoBrinde() != TipoBrinde.VALOR_TOTAL_COMPRA) {
            return true;
        }
        return PromocaoCommonRN.getInstance().isPromocaoValida(promocao) && isValorTotalAtingido(promocao, totalProdutos);
    }

    /** Se o item esta numa promocao de brinde por valor total vigente e o total da venda ja alcancou o valor dela. */
    public boolean geraBrinde(DavItem item, BigDecimal totalProdutos) {
        // Unlike verificaBrindePromocaoValorTotal, a missing promotion or a promotion of another
        // gift type returns false here.
        Promocao promocao = getPromocaoBrindeValida(item);
        return promocao != null && promocao.getTipoBrinde() == TipoBrinde.VALOR_TOTAL_COMPRA && isValorTotalAtingido(promocao, totalProdutos);
    }

    /** Itens dos brindes da promocao por valor total do item que ainda nao estao na venda. */
    public List<DavItem> adicionaProdutoBrindePorValorTotal(List<PromocaoProduto> brindes, List<Long> idsBrindesExistentes, DavItem item)
            throws UnicoMensagemUsuarioException {
        List<DavItem> itensBrinde = new ArrayList<>();
        if (Util.listNullOrEmpty(brindes)) {
            return itensBrinde;
        }
        for (PromocaoProduto brinde : brindes) {
            // Gifts already in the sale are matched by product id and skipped, so repeated calls
            // add no duplicates.
            if (idsBrindesExistentes != null && idsBrindesExistentes.contains(brinde.getIdProduto())) {
                continue;
            }
            // Each gift gets multiplier one and carries the triggering item's promotion id.
            DavItem itemBrinde = criarItemBrinde(brinde, BigDecimal.ONE, item.getIdPromocao());
            if (itemBrinde != null) {
                itensBrinde.add(itemBrinde);
            }
        }
        return itensBrinde;
    }

    /**
     * Diferenca entre os itens do pre-pedido gravado e os da alteracao: itens novos, itens com a quantidade alterada e
     * itens gravados que sairam.
     */
    public List<DavItem> getItensPrePedidoDiferenca(Dav dav) {
        List<DavItem> diferenca = new ArrayList<>();
        List<DavItem> atuais = dav.getItens() == null ? new ArrayList<>() : dav.getItens();
        // A DAV without an id has nothing stored, so every current item counts as new.
        List<DavItem> gravados = Util.longNullOuZero(dav.getId()) ? new ArrayList<>() : buscarListaPorIdDav(dav.getId());
        Map<Long, DavItem> gravadosPorId = new HashMap<>();
        for (DavItem gravado : gravados) {
            gravadosPorId.put(gravado.getId(), gravado);
        }
        for (DavItem atual : atuais) {
            // remove takes each matched stored item out of the map, so whatever is left afterwards
            // are stored items missing from the current list.
            DavItem gravado = atual.getId() == null ? null : gravadosPorId.remove(atual.getId());
            // Only a change in the cancelled flag or in quantity (null read as zero) marks a
            // matched item as different; changes to other fields are ignored.
            if (gravado == null || atual.isCancelado() != gravado.isCancelado()
                    || quantidadeDiferente(atual.getQuantidade(), gravado.getQuantidade())) {
                diferenca.add(atual);
            }
        }
        // Removed items are added as their stored versions, after the current ones; their order
        // follows the HashMap and is unspecified.
        diferenca.addAll(gravadosPorId.values());
        return diferenca;
    }

    /** Se todos os itens da lista sao brindes. */
    public boolean isDavPossuiSomenteBrinde(List itens) {
        // A null or empty list gives false, not true.
        if (Util.listNullOrEmpty(itens)) {
            return false;
        }
        for (Object objeto : itens) {
            // The list is raw, so any element that is not a DavItem makes the answer false.
            if (!(objeto instanceof DavItem) || ((DavItem) objeto).getBrinde() != EnumSimNao.SIM.getId().intValue()) {
                return false;
            }
        }
        return true;
    }

    private static boolean quantidadeDiferente(BigDecimal quantidade, BigDecimal outra) {
        // Nulls count as zero, and compareTo ignores scale, so 1.0 and 1.00 are equal.
        return (quantidade == null ? BigDecimal.ZERO : quantidade).compareTo(outra == null ? BigDecimal.ZERO : outra) != 0;
    }

    private boolean isItemVendido(DavItem item) {
        // Kit parents count as sold here, unlike the discount base in ratearDescontoSubTotal,
        // which excludes them.
        return item != null && !item.isCancelado() && item.getBrinde() != EnumSimNao.SIM.getId().intValue()
                && item.getTipoKit() != TipoKit.KIT_COMPONENTE.getId().intValue();
    }

    private Promocao getPromocaoBrinde(DavItem item) {
        if (item == null || Util.longNullOuZero(item.getIdPromocao())) {
            return null;
        }
        Promocao promocao = PromocaoCommonRN.getInstance().buscarPorId(item.getIdPromocao());
        // A promotion without a gift type is treated as no gift promotion.
        return promocao == null || promocao.getTipoBrinde() == null ? null : promocao;
    }

    private Promocao getPromocaoBrindeValida(DavItem item) {
        // With the PRODUTO_BRINDE feature off, no gift promotion is returned.
        if (!FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PRODUTO_BRINDE)) {
            return null;
        }
        Promocao promocao = getPromocaoBrinde(item);
        if (promocao == null || !PromocaoCommonRN.getInstance().isPromocaoValida(promocao)) {
            return null;
        }
        LocalDate hoje = DataHoraFactory.getData();
        // Both date ends are inclusive, and a null end leaves that side open.
        if ((promocao.getDataInicial() != null && hoje.isBefore(promocao.getDataInicial()))
                || (promocao.getDataFinal() != null && hoje.isAfter(promocao.getDataFinal()))) {
            return null;
        }
        return promocao;
    }

    private static boolean isValorTotalAtingido(Promocao promocao, BigDecimal totalProdutos) {
        // The value counts as reached when the total is greater than or equal to the gift value; a
        // null value or a null total never reaches it.
        return promocao.getValorbrinde() != null && totalProdutos != null && totalProdutos.compareTo(promocao.getValorbrinde()) >= 0;
    }

    /**
     * Item de brinde do produto da promocao: a quantidade do brinde (uma unidade quando a promocao nao informa)
     * vezes o multiplicador, ao preco do produto com desconto integral.
     */
    private DavItem criarItemBrinde(PromocaoProduto brinde, BigDecimal multiplicador, Long idPromocao) throws UnicoMensagemUsuarioException {
        Produto produto = ProdutoRN.getInstance().buscarPorId(brinde.getIdProduto());
        if (produto == null) {
            return null;
        }
        Unidademedida unidadeMedida = UnidademedidaRN.getInstance().buscarPorId(produto.getIdUnidadeMedida());
        // A missing or zero promotion quantity becomes one unit; quantity 2 with multiplier 3
        // gives 6.
        BigDecimal quantidadeBrinde = Util.bigDecimalNullOrZero(brinde.getQuantidade()) ? BigDecimal.ONE : brinde.getQuantidade();
        BigDecimal quantidade = quantidadeBrinde.multiply(multiplicador);
        // The price uses the session from Contexto, not a session passed in by the caller.
        BigDecimal preco = ProdutoRN.getInstance().getPrecoBaseCadastroProduto(Contexto.getInstance().getSessao(), produto);
        if (preco == null) {
            preco = BigDecimal.ZERO;
        }
        // The discount is price times quantity, rounded to the product's decimals, so the gift's
        // net value is zero: price 4.50 and quantity 2 give 9.00.
        BigDecimal desconto = preco.multiply(quantidade).setScale(produto.getCasasDecimais(), RoundingMode.HALF_EVEN);
        // Marked with EnumSimNao.SIM and TipoKit.SEM_KIT and carrying idPromocao. The arguments
        // are positional, so change a value only by checking it against the signature of
        // setDadosItem.
        return new GeradorDavItem().setDadosItem(produto, unidadeMedida, preco, preco, preco, quantidade, desconto, BigDecimal.ZERO,
                Util.CEM, BigDecimal.ZERO, null, null, EnumSimNao.SIM.getId().intValue(), null, BigDecimal.ZERO, BigDecimal.ONE,
                null, null, null, idPromocao, null, null, TipoKit.SEM_KIT.getId().intValue(), null, null, null, null, BigDecimal.ZERO, 0);
    }
}
