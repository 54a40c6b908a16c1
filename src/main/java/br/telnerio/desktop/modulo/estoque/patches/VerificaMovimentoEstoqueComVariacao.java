/*
 * Reconciles per-variation stock movements and invoice-item variation rows with the order items
 * behind each invoice item. A grouped query yields two summed quantities per invoice item, and
 * only rows whose first sum is below the second are processed. For each such row, the code builds
 * a map of variation to quantity from the purchase-order items or DAV items that share the item's
 * product and price. Stock movements of document type 2 for that product and invoice are then
 * updated or inserted for each variation. Next, the movement with variation 0 is reset to the
 * total of the other variations. Finally, the NotaFiscalVariacao rows of the item are updated or
 * inserted in the same way.
 */
package br.telnerio.desktop.modulo.estoque.patches;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.patch.AbstractPatch;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.Agrupamento;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Funcao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.MovimentoEstoque;
import br.telnerio.commons.domain.pojo.compras.PedidoCompraItem;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscal;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscalItem;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscalVariacao;
import br.telnerio.commons.domain.pojo.pvdav.DavItem;
import br.telnerio.commons.modulo.compras.regranegocio.PedidoCompraItemRN;
import br.telnerio.commons.modulo.estoque.regranegocio.MovimentoEstoqueRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NotaFiscalItemRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NotaFiscalRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NotaFiscalVariacaoRN;
import br.telnerio.commons.modulo.produto.regranegocio.VariacaoRN;
import br.telnerio.commons.modulo.pvdav.regranegocio.DavItemRN;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.XorStringDecoderA;

public class VerificaMovimentoEstoqueComVariacao extends AbstractPatch {

    private static VerificaMovimentoEstoqueComVariacao instance;

    public static VerificaMovimentoEstoqueComVariacao getInstance() {
        if (instance == null) {
            instance = new VerificaMovimentoEstoqueComVariacao();
        }
        return instance;
    }

    @Override
    public void aplicar(Sessao sessao) throws UnicoMensagemUsuarioException {
        // Correlated subquery, which is added below as a selected column and references the outer
        // query.
        USelect sub = new USelect(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
        sub.add(new ColunaSQL(""));
        sub.add(new Referencia(""));
        sub.add(new Condicao("", Operador.IGUAL_REFERENCIA_EXTERNA, XorStringDecoderA.decode("")));

        USelect us = new USelect(XorStringDecoderA.decode(""));
        us.add(new ColunaSQL(Funcao.SUM, "", XorStringDecoderA.decode("")));
        us.add(new Referencia(""));
        us.add(new ColunaSQL(XorStringDecoderA.decode("")));
        us.add(new ColunaSQL(sub));
        us.add(new Agrupamento(XorStringDecoderA.decode("")));

        Sql sql = new Sql(us);
        sql.executaQuery();

        Long incluidosMovimento = 0L;
        Long alteradosMovimento = 0L;
        Long incluidosVariacoes = 0L;
        Long alteradosVariacoes = 0L;

        while (sql.next()) {
            BigDecimal qntItem = sql.getBigDecimal(XorStringDecoderA.decode(""));
            BigDecimal qntLinha = sql.getBigDecimal(XorStringDecoderA.decode(""));

            // Only rows where the first sum is strictly smaller are repaired; equal or larger sums
            // are skipped.
            if (qntItem.compareTo(qntLinha) < 0) {
                NotaFiscalItem nfi = NotaFiscalItemRN.getInstance().buscarPorId(sql.getLong(XorStringDecoderA.decode("")));

                if (nfi != null) {
                    NotaFiscal nf = NotaFiscalRN.getInstance().buscarPorId(nfi.getIdnotafiscal());

                    if (nf != null) {
                        // Maps a variation to the summed quantity of that variation across all
                        // matching order items, and it is rebuilt for each invoice item.
                        HashMap<Integer, Integer> mapaVariacoes = new HashMap<>();

                        // The document type decides the source of the quantities: one type reads
                        // purchase-order items, and any other type reads DAV items.
                        if (nf.getTipoDocumento().getId().equals(XorStringDecoderA.decode(""))) {
                            // If there is no linked purchase-order item (null or zero), the map
                            // stays empty and no variation is reconciled below.
                            if (!Util.longNullOuZero(nfi.getIdPedidoCompraItem())) {
                                PedidoCompraItem pci = PedidoCompraItemRN.getInstance().buscarPorId(nfi.getIdPedidoCompraItem());

                                if (pci != null) {
                                    // Loads every item of the same order and product, so that
                                    // quantities split across several lines are all counted.
                                    List<PedidoCompraItem> lpci = PedidoCompraItemRN.getInstance().buscarListaPorIdPedidoCompraProduto(pci.getIdPedidoCompra(), pci.getIdProduto());

                                    if (lpci != null) {
                                        for (PedidoCompraItem p : lpci) {
                                            // Only order lines with the same product and the same
                                            // price as the linked item contribute to the map.
                                            if (pci.getIdProduto().equals(p.getIdProduto()) && pci.getPreco().equals(p.getPreco())) {
                                                Map<Integer, Integer> variacoes = VariacaoRN.getInstance().stringToMap(p.getVariacoes());

                                                for (Map.Entry<Integer, Integer> v : variacoes.entrySet()) {
                                                    Integer variacao = v.getKey();
                                                    Integer quantidade = mapaVariacoes.get(variacao);

                                                    if (quantidade == null) {
                                                        quantidade = 0;
                                                    }

                                                    // Quantities add up per variation. For example, two
                                                    // lines with variation 3 at 2 units each leave 3
                                                    // mapped to 4.
                                                    mapaVariacoes.put(variacao, quantidade + v.getValue());
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        } else {
                            // Same accumulation as the purchase-order branch, but taken from the
                            // DAV items of the same DAV and product.
                            if (!Util.longNullOuZero(nfi.getIdDavItem())) {
                                DavItem di = DavItemRN.getInstance().buscarPorId(nfi.getIdDavItem());

                                if (di != null) {
                                    List<DavItem> ldi = DavItemRN.getInstance().buscarListaPorIdDavProduto(di.getIddav(), di.getIdproduto());

                                    if (ldi != null) {
                                        for (DavItem d : ldi) {
                                            if (di.getIdproduto().equals(d.getIdproduto()) && di.getPreco().equals(d.getPreco())) {
                                                Map<Integer, Integer> variacoes = VariacaoRN.getInstance().stringToMap(d.getVariacoes());

                                                for (Map.Entry<Integer, Integer> v : variacoes.entrySet()) {
                                                    Integer variacao = v.getKey();
                                                    Integer quantidade = mapaVariacoes.get(variacao);

                                                    if (quantidade == null) {
                                                        quantidade = 0;
                                                    }

                                                    mapaVariacoes.put(variacao, quantidade + v.getValue());
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }

                        // These are the existing movements of document type 2 that point to this
                        // invoice and product.
                        List<MovimentoEstoque> lme_n = MovimentoEstoqueRN.getInstance().buscarListaPorProdutoTipoDocumentoIdOriginal(nfi.getIdProduto(), 2, nf.getId());

                        for (Map.Entry<Integer, Integer> v : mapaVariacoes.entrySet()) {
                            Integer variacao = v.getKey();
                            boolean encontrado = false;

                            for (MovimentoEstoque me : lme_n) {

                                // Long and Integer are compared by their int values because the
                                // two sides have different boxed types.
                                if (me.getVariacao().intValue() == variacao.intValue()) {
                                    encontrado = true;

                                    // A positive entry quantity marks the movement as an entry, so
                                    // the entry side is updated; otherwise the exit side is.
                                    if (me.getQuantidadeEntrada().compareTo(BigDecimal.ZERO) == 1) {
                                        me.setQuantidadeEntrada(new BigDecimal(v.getValue()));
                                    } else {
                                        me.setQuantidadeSaida(new BigDecimal(mapaVariacoes.get(variacao)));
                                    }

                                    // The total uses the movement's own cost and is rounded
                                    // HALF_EVEN to 2 places. For example, 3 times 1.255 gives
                                    // 3.765, which becomes 3.76.
                                    me.setValorTotal(new BigDecimal(mapaVariacoes.get(variacao)).multiply(me.getPrecoCusto()).setScale(2, RoundingMode.HALF_EVEN));

                                    MovimentoEstoqueRN.getInstance().alterar(me, sessao);
                                    ++alteradosMovimento;
                                    // Only the first movement with this variation is updated.
                                    break;
                                }
                            }

                            if (!encontrado) {
                                // The movement is created from the invoice and item when no
                                // movement exists for this variation.
                                BigDecimal quantidade = new BigDecimal(mapaVariacoes.get(variacao));
                                BigDecimal vt = quantidade.multiply(nfi.getPrecoUnitario()).setScale(2, RoundingMode.HALF_EVEN);
                                boolean entrada = nf.getTipoDocumento().getId().equals(XorStringDecoderA.decode(""));

                                MovimentoEstoque me = new MovimentoEstoque();

                                me.setIdFilial(nf.getIdFilial());
                                me.setData(nf.getEntradaSaida());
                                // The timestamp is the invoice's entry or exit date at hour 0,
                                // minute 0.
                                me.setDataHora(DataHoraFactory.of(
                                        nf.getEntradaSaida().getYear(),
                                        nf.getEntradaSaida().getMonthValue(),
                                        nf.getEntradaSaida().getDayOfMonth(),
                                        0, 0
                                ));
                                me.setIdProduto(nfi.getIdProduto());
                                // The Integer variation key is turned into the Long the movement
                                // field expects.
                                me.setVariacao(Long.parseLong(String.valueOf(variacao)));
                                me.setTipoDocumento(2);
                                me.setQuantidadeEntrada(entrada ? BigDecimal.ZERO : quantidade);
                                me.setQuantidadeSaida(entrada ? quantidade : BigDecimal.ZERO);
                                me.setValorTotal(vt);
                                me.setCancelado(0);
                                me.setIdOriginal(nf.getId());
                                me.setIdItemOriginal(nfi.getId());
                                me.setObservacao(null);
                                me.setPrecoCusto(nfi.getPrecoUnitario());
                                me.setCustoAquisicao(nfi.getCustoAquisicao());
                                me.setPontoEquilibrio(nfi.getPontoEquilibrio());
                                me.setCustoMedio(nfi.getPrecoCusto());

                                MovimentoEstoqueRN.getInstance().incluir(me, sessao);
                                ++incluidosMovimento;
                            }
                        }

                        // The list is reloaded so that the movements inserted above are included
                        // in the totals below.
                        lme_n = MovimentoEstoqueRN.getInstance().buscarListaPorProdutoTipoDocumentoIdOriginal(nfi.getIdProduto(), 2, nf.getId());

                        if (lme_n != null) {
                            BigDecimal quantidade = BigDecimal.ZERO;
                            MovimentoEstoque mee = null;

                            for (MovimentoEstoque me : lme_n) {
                                // The movement with variation 0 is the one that receives the
                                // total; if there are several, the last one in the list is used.
                                if (me.getVariacao().equals(0L)) {
                                    mee = me;
                                } else {
                                    // Both the entry and exit quantities of every other variation
                                    // are added to the total.
                                    quantidade = quantidade.add(me.getQuantidadeEntrada().add(me.getQuantidadeSaida()));
                                }
                            }

                            if (mee != null) {
                                // The same entry or exit test as above decides which side of the
                                // variation-0 movement receives the total.
                                if (mee.getQuantidadeEntrada().compareTo(BigDecimal.ZERO) == 1) {
                                    mee.setQuantidadeEntrada(quantidade);
                                } else {
                                    mee.setQuantidadeSaida(quantidade);
                                }

                                // The value is recomputed from the new total and that movement's
                                // cost, rounded HALF_EVEN to 2 places.
                                mee.setValorTotal(quantidade.multiply(mee.getPrecoCusto()).setScale(2, RoundingMode.HALF_EVEN));

                                MovimentoEstoqueRN.getInstance().alterar(mee, sessao);
                            }
                        }

                        // The invoice item's variation rows are reconciled against the same map:
                        // matching variations get the mapped quantity, and missing ones are
                        // inserted.
                        List<NotaFiscalVariacao> lnfv_n = NotaFiscalVariacaoRN.getInstance().buscarListaPorIdNotaFiscalItem(nfi.getId());

                        for (Map.Entry<Integer, Integer> v : mapaVariacoes.entrySet()) {
                            Integer variacao = v.getKey();
                            boolean encontrado = false;

                            for (NotaFiscalVariacao nfv : lnfv_n) {

                                if (nfv.getVariacao().intValue() == variacao.intValue()) {
                                    encontrado = true;
                                    nfv.setQuantidade(new BigDecimal(v.getValue()));

                                    NotaFiscalVariacaoRN.getInstance().alterar(nfv, sessao);
                                    ++alteradosVariacoes;
                                    // Only the first row with this variation is updated.
                                    break;
                                }
                            }

                            if (!encontrado) {
                                BigDecimal quantidade = new BigDecimal(mapaVariacoes.get(variacao));

                                NotaFiscalVariacao nfv = new NotaFiscalVariacao();

                                nfv.setIdNotaFiscalItem(nfi.getId());
                                nfv.setQuantidade(quantidade);
                                nfv.setVariacao(variacao);

                                NotaFiscalVariacaoRN.getInstance().incluir(nfv, sessao);
                                ++incluidosVariacoes;
                            }
                        }
                    }
                }
            }
        }

        // The cursor is closed only after every row has been processed, including all the writes
        // made while it was open.
        sql.close();
    }

}
