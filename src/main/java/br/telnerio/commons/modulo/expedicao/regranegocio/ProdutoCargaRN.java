/*
 * Builds ProdutoCarga summaries from CargaItem records. The first buscarProdutos reads item rows
 * through a USelect, optionally narrowed by idCarga and by a list of item ids, maps each row to a
 * CargaItem, and passes the list to the second overload. That overload looks up one extra value
 * per distinct product id, sorts and groups the items, and emits one ProdutoCarga per group with
 * the quantities summed and, for items flagged with lots, the lot codes gathered from each item's
 * source. The class declares no fields, so each call works only on its arguments and on query
 * results.
 */
package br.telnerio.commons.modulo.expedicao.regranegocio;

import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.Caso;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Escolha;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.AbstractItemLote;
import br.telnerio.commons.domain.pojo.vendas.CargaItem;
import br.telnerio.commons.domain.pojo.vendas.ProdutoCarga;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocioSimplificada;
import br.telnerio.commons.domain.regranegocio.DavItemLoteCommonRN;
import br.telnerio.commons.domain.regranegocio.ItemCommonRN;
import br.telnerio.commons.domain.regranegocio.NotaFiscalItemLoteCommonRN;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Function;
import java.util.stream.Collectors;

import unnamed.XorStringDecoderB;

/**
 * Business-rule class built on AbstractRegraNegocioSimplificada. Its two public overloads form one
 * pipeline: the id-based one loads rows and then delegates to the list-based one.
 */
public class ProdutoCargaRN extends AbstractRegraNegocioSimplificada {

    /**
     * Either argument may be null or empty; each filter below is added on its own, so both, one or
     * neither may end up on the select.
     */
    public List<ProdutoCarga> buscarProdutos(Long idCarga, List<Long> idsCargaItem) {
        // The select lists plain columns, Referencia entries and four computed columns. Each
        // computed column is an Escolha of three Caso branches, each testing a value with
        // MAIOR_QUE 0, plus a fallback, so the row mapper receives one already-chosen value per
        // computed column.
        USelect selectCargaItens = new USelect(XorStringDecoderB.decryptWithFixedKey(""))
                .add(new ColunaSQL(""))
                .add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")))
                .add(new ColunaSQL("", "", XorStringDecoderB.decryptWithFixedKey("")))
                .add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")))
                .add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")))
                .add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")))
                .add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")))
                .add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), new String[] {XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")}))
                .add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")))
                .add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")))
                .add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")))
                .add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")))
                .add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")))
                .add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")))
                .add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")))
                .add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")))
                .add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")))
                .add(new ColunaSQL(new Escolha(new Caso(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MAIOR_QUE, 0L), XorStringDecoderB.decryptWithFixedKey("")), XorStringDecoderB.decryptWithFixedKey(""))
                        .add(new Caso(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MAIOR_QUE, 0L), XorStringDecoderB.decryptWithFixedKey("")))
                        .add(new Caso(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MAIOR_QUE, 0L), XorStringDecoderB.decryptWithFixedKey(""))), XorStringDecoderB.decryptWithFixedKey("")))
                .add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")))
                .add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")))
                .add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")))
                .add(new ColunaSQL(new Escolha(new Caso(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MAIOR_QUE, 0L), XorStringDecoderB.decryptWithFixedKey("")), XorStringDecoderB.decryptWithFixedKey(""))
                        .add(new Caso(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MAIOR_QUE, 0L), XorStringDecoderB.decryptWithFixedKey("")))
                        .add(new Caso(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MAIOR_QUE, 0L), XorStringDecoderB.decryptWithFixedKey(""))), XorStringDecoderB.decryptWithFixedKey("")))
                .add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")))
                .add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")))
                .add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")))
                .add(new ColunaSQL(new Escolha(new Caso(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MAIOR_QUE, 0L), XorStringDecoderB.decryptWithFixedKey("")), XorStringDecoderB.decryptWithFixedKey(""))
                        .add(new Caso(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MAIOR_QUE, 0L), XorStringDecoderB.decryptWithFixedKey("")))
                        .add(new Caso(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MAIOR_QUE, 0L), XorStringDecoderB.decryptWithFixedKey(""))), XorStringDecoderB.decryptWithFixedKey("")))
                .add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")))
                .add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")))
                .add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")))
                .add(new ColunaSQL(new Escolha(new Caso(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MAIOR_QUE, 0L), XorStringDecoderB.decryptWithFixedKey("")), XorStringDecoderB.decryptWithFixedKey(""))
                        .add(new Caso(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MAIOR_QUE, 0L), XorStringDecoderB.decryptWithFixedKey("")))
                        .add(new Caso(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MAIOR_QUE, 0L), XorStringDecoderB.decryptWithFixedKey(""))), XorStringDecoderB.decryptWithFixedKey("")));

        // The equality filter on idCarga is added only when Util.longNullOuZero returns false for
        // it.
        if (!Util.longNullOuZero(idCarga)) {
            selectCargaItens.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, idCarga));
        } if (!Util.listNullOrEmpty(idsCargaItem)) {
            // The id list is turned into a Long array for the CONTIDO_EM condition. This runs
            // whether or not the idCarga filter was added, because the two checks are separate if
            // statements.
            selectCargaItens.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.CONTIDO_EM, idsCargaItem.toArray(new Long[0])));
        }

        // executaQuery maps each result row to a new CargaItem. The resulting list goes straight
        // into the list-based buscarProdutos, which sorts and groups it.
        return buscarProdutos(new Sql(selectCargaItens).executaQuery((rs) -> {
            // The quantity read here must not be null, because setScale is called on it a few
            // lines below.
            BigDecimal quantidade = rs.getBigDecimal("") ;
            CargaItem cargaItem = new CargaItem();
            cargaItem.setCodigoProduto(rs.getString(""));
            cargaItem.setNomeProduto(rs.getString(XorStringDecoderB.decryptWithFixedKey("")));
            // The quantity is rescaled to the number of decimals Util.getCasasDecimais reports for
            // it, using HALF_EVEN, so equal values from different rows carry a matching scale
            // before they are summed later.
            cargaItem.setQuantidade(quantidade.setScale(Util.getCasasDecimais(quantidade), RoundingMode.HALF_EVEN));
            cargaItem.setReferenciaProduto(rs.getString(XorStringDecoderB.decryptWithFixedKey("")));
            cargaItem.setCodigoUnidadeMedida(rs.getString(XorStringDecoderB.decryptWithFixedKey("")));
            cargaItem.setIdProduto(rs.getLong(XorStringDecoderB.decryptWithFixedKey("")));
            cargaItem.setIdEmbalagem(rs.getLong(XorStringDecoderB.decryptWithFixedKey("")));
            cargaItem.setEmbalagem(rs.getBigDecimal(XorStringDecoderB.decryptWithFixedKey("")));
            cargaItem.setClassificacaoRota(rs.getString(XorStringDecoderB.decryptWithFixedKey("")));
            cargaItem.setSequenciaClassificacaoRota(rs.getInt(XorStringDecoderB.decryptWithFixedKey("")));

            return cargaItem;
        }));
    }

    /**
     * Sorts the caller's list in place, so the list must be mutable, and the caller sees the new
     * order afterwards. Returns a new list with one ProdutoCarga per group.
     */
    public List<ProdutoCarga> buscarProdutos(List<CargaItem> cargaItem) {
        List<ProdutoCarga> produtoCargas = new ArrayList<>();
        // Null or empty input returns the empty list before any query runs, so no CONTIDO_EM
        // condition is ever built from an empty array.
        if (Util.listNullOrEmpty(cargaItem)) {
            return produtoCargas;
        }

        // A single query for the distinct product ids of all items. Each row becomes a two-entry
        // map, and Collectors.toMap keys it by the Long id. A repeated id in the result would make
        // toMap throw IllegalStateException.
        Map<Long, HashMap<String, Object>> produtos = new Sql(
                new USelect(XorStringDecoderB.decryptWithFixedKey(""))
                        .add(new ColunaSQL(""))
                        .add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")))
                        .add(new Condicao("", Operador.CONTIDO_EM, cargaItem.stream().map(CargaItem::getIdProduto).distinct().toArray(Long[]::new))))
                .executaQuery(rs -> {
                    HashMap<String, Object> produto = new HashMap<>();
                    produto.put("", rs.getLong(""));
                    produto.put(XorStringDecoderB.decryptWithFixedKey(""), rs.getString(XorStringDecoderB.decryptWithFixedKey("")));
                    return produto;
                }).stream()
                .collect(Collectors.toMap(produto -> (Long) produto.get(""), Function.identity()));

        // Orders items by product name and then by unit code, comparing both pairs through
        // Util.compararObjetos.
        Comparator<CargaItem> ordenacaoItens = (item1, item2) -> Util.compararObjetos(item1.getNomeProduto(), item2.getNomeProduto(), item1.getCodigoUnidadeMedida(), item2.getCodigoUnidadeMedida());

        // Sorting must happen before grouping, because the LinkedHashMap below keeps groups in the
        // order their first item is met.
        cargaItem.sort(ordenacaoItens);
        // The grouping key joins the unit code, a formatted packaging part, the product id, the
        // route classification sequence and the route classification. The packaging part is added
        // only when getEmbalagem is above 1, so getEmbalagem must not be null. Example: with the
        // same unit, product and route, items with packaging 1 and 0.5 both get no packaging part
        // and share one group, while an item with 12 gets its own group.
        Function<CargaItem, String> identificadorAgrupamentoItens = item -> new StringBuilder()
                .insert(0, item.getCodigoUnidadeMedida())
                .append(item.getEmbalagem().compareTo(BigDecimal.ONE) > 0
                        ? new StringBuilder().insert(0, XorStringDecoderB.decryptWithFixedKey("")).append(Util.formataNumero(item.getEmbalagem(), XorStringDecoderB.decryptWithFixedKey(""))).append(XorStringDecoderB.decryptWithFixedKey("")).toString() : "")
                .append("")
                .append(item.getIdProduto())
                .append("")
                .append(item.getSequenciaClassificacaoRota())
                .append("")
                .append(item.getClassificacaoRota())
                .toString();

        // LinkedHashMap keeps group order equal to the sorted order of the first item in each
        // group, and each list keeps its items in sorted order.
        Map<String, List<CargaItem>> itensAgrupados = cargaItem.stream().collect(Collectors.groupingBy(identificadorAgrupamentoItens, LinkedHashMap::new, Collectors.toList()));

        itensAgrupados.values().forEach(itens -> {
            // Every field except the quantity and the lots is copied from the first item of the
            // group. Items in a group can still differ in code, name, reference or idEmbalagem,
            // and only the first item's values appear in the result.
            Optional<CargaItem> optionalCargaItem = itens.stream().findFirst();
            if (optionalCargaItem.isPresent()) {
                CargaItem primeiroItemAgrupado = optionalCargaItem.get();
                ProdutoCarga produto = new ProdutoCarga();
                produto.setCodigo(primeiroItemAgrupado.getCodigoProduto());
                produto.setNomeProduto(primeiroItemAgrupado.getNomeProduto());
                // Sums the already-rescaled quantities from ZERO. Example: two grouped items with
                // 2.5 and 1.5 give 4.0. A null quantity in any item would throw here.
                produto.setQuantidade(itens.stream().map(CargaItem::getQuantidade).reduce(BigDecimal.ZERO, BigDecimal::add));
                produto.setReferencia(primeiroItemAgrupado.getReferenciaProduto());
                // The unit text uses the same packaging suffix rule as the grouping key: the
                // suffix is appended only when getEmbalagem is above 1, otherwise the unit code
                // stands alone.
                produto.setUnidadeMedida(primeiroItemAgrupado.getCodigoUnidadeMedida() + (primeiroItemAgrupado.getEmbalagem().compareTo(BigDecimal.ONE) > 0 ? new StringBuilder().insert(0, XorStringDecoderB.decryptWithFixedKey("")).append(Util.formataNumero(primeiroItemAgrupado.getEmbalagem(), XorStringDecoderB.decryptWithFixedKey(""))).append(XorStringDecoderB.decryptWithFixedKey("")).toString() : ""));
                // The product group comes from the map built by the earlier query. If that query
                // returned no row for this id, get returns null and the chained get throws
                // NullPointerException.
                produto.setGrupoProduto((String) produtos.get(primeiroItemAgrupado.getIdProduto()).get(XorStringDecoderB.decryptWithFixedKey("")));
                produto.setIdProduto(primeiroItemAgrupado.getIdProduto());
                produto.setIdEmbalagem(primeiroItemAgrupado.getIdEmbalagem());
                produto.setEmbalagem(primeiroItemAgrupado.getEmbalagem());
                produto.setClassificacaoRota(primeiroItemAgrupado.getClassificacaoRota());
                produto.setSequenciaClassificacaoRota(primeiroItemAgrupado.getSequenciaClassificacaoRota());
                // Lots are gathered only when the first item of the group is flagged with
                // isPossuiLote. The choice for the whole group rests on that one item.
                if (primeiroItemAgrupado.isPossuiLote()) {
                    itens.forEach(item -> {
                        // For each item, only one source is used, checked in a fixed order:
                        // getIdItem first, then getIdPedidoItem, then getIdNotaFiscalItem. An item
                        // with none of these ids adds no lot.
                        if (!Util.longNullOuZero(item.getIdItem())) {
                            produto.getLotes().add((String) ItemCommonRN.getInstance().buscarValorPorID(item.getIdItem(), XorStringDecoderB.decryptWithFixedKey("")));
                        } else if (!Util.longNullOuZero(item.getIdPedidoItem())) { // Itens advindos de um DAV.
                            // Every lot code from the DAV item is added. An empty or null result
                            // adds nothing, and codes that repeat across items in the group are
                            // all kept.
                            List<? extends AbstractItemLote> lotes = DavItemLoteCommonRN.getInstance().buscarPorIdDavItem(item.getIdPedidoItem());
                            if (!Util.listNullOrEmpty(lotes)) {
                                produto.getLotes().addAll(lotes.stream().map(AbstractItemLote::getCodigoLote).collect(Collectors.toList()));
                            }
                        } else if (!Util.longNullOuZero(item.getIdNotaFiscalItem())) { // Itens advindos de uma Nota.
                            // The same as the DAV branch, but the lots come from the nota fiscal
                            // item.
                            List<? extends AbstractItemLote> lotes = NotaFiscalItemLoteCommonRN.getInstance().buscarPorIdNotaFiscalItem(item.getIdNotaFiscalItem());
                            if (!Util.listNullOrEmpty(lotes)) {
                                produto.getLotes().addAll(lotes.stream().map(AbstractItemLote::getCodigoLote).collect(Collectors.toList()));
                            }
                        }
                    });
                }
                // The product is added in group order, so the output follows the sorted order by
                // name and unit.
                produtoCargas.add(produto);
            }
        });

        // Holds one entry per group; it is the empty list only when the input was null or empty.
        return produtoCargas;
    }
}
