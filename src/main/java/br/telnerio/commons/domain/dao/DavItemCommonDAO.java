/*
 * Loads sale-document (DAV) items and answers aggregate questions about them by building USelect
 * queries and running them through Sql. The overridden getObjeto fills each loaded item with
 * product, unit, NCM, serial-number, lot, manufacturer and discount-user data, so the list methods
 * built on buscarLista return items ready for display. The forecast methods build their filter
 * step by step from the module and feature switches in ModuloManager and FuncionalidadeManager.
 * They then fold the rows into a BigDecimal or a per-product map, asking other rule classes for
 * balances of partially billed orders and decoding variation strings through VariacaoCommonRN.
 * Most other methods return one value, such as a last price, a highest counter or a set of ids,
 * and montarSQLDavOS returns an unexecuted select that is unioned with a service-order select.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.licenca.Modulo;
import br.telnerio.commons.core.licenca.ModuloManager;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.Agrupamento;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Funcao;
import br.telnerio.commons.core.sql.usql.FuncaoUnico;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.OperadorLogico;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.Separador;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.CacheSistema;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.EnumSimNao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.AbstractFaturamentoItem;
import br.telnerio.commons.domain.pojo.Ncm;
import br.telnerio.commons.domain.pojo.PedidoItem;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.Unidademedida;
import br.telnerio.commons.domain.pojo.enuns.StatusDAV;
import br.telnerio.commons.domain.pojo.enuns.StatusNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.TipoDocumentoDAV;
import br.telnerio.commons.domain.pojo.enuns.TipoKit;
import br.telnerio.commons.domain.pojo.enuns.TipoVenda;
import br.telnerio.commons.domain.pojo.pvdav.DavItem;
import br.telnerio.commons.domain.pojo.pvdav.DavItemSerie;
import br.telnerio.commons.domain.regranegocio.DavItemBaixaCommonRN;
import br.telnerio.commons.domain.regranegocio.DavItemLoteCommonRN;
import br.telnerio.commons.domain.regranegocio.DavItemSerieCommonRN;
import br.telnerio.commons.domain.regranegocio.EntidadeCommonRN;
import br.telnerio.commons.domain.regranegocio.NcmCommonRN;
import br.telnerio.commons.domain.regranegocio.OrdemServicoItemCommonRN;
import br.telnerio.commons.domain.regranegocio.PedidoItemCommonRN;
import br.telnerio.commons.domain.regranegocio.ProdutoCommonRN;
import br.telnerio.commons.domain.regranegocio.UsuarioCommonRN;
import br.telnerio.commons.domain.regranegocio.VariacaoCommonRN;
import br.telnerio.commons.modulo.documentoauxiliarfaturamento.regranegocio.PedidoItemRN;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeRN;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lombok.SneakyThrows;
import unnamed.XorStringDecoderB;

/**
 * DAO bound to DavItem; getTabela() and buscarLista come from AbstractDAO, and every row that
 * buscarLista materialises passes through the getObjeto override below.
 */
public class DavItemCommonDAO extends AbstractDAO<DavItem> {

    /**
     * Created lazily by getProdutoDAO(); read it through that getter, because the field stays null
     * until the first call.
     */
    private ProdutoCommonDAO produtoDAO;

    /**
     * One equality condition on the DAV id plus a single ordering; the items come back already
     * enriched by getObjeto.
     */
    public List<DavItem> buscarListaPorIdDav(Long idDav) {
        return buscarLista(
                new Ordem(XorStringDecoderB.decode("")),
                new Condicao[]{new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idDav)});
    }

    @Override
    protected DavItem getObjeto(Sql sql) {
        // The base mapping can yield null, so both enrichment blocks below test davItem before
        // using it.
        DavItem davItem = super.getObjeto(sql);
        final Produto produto;
        // The product lookup is assigned inside the condition; when no product is found, only the
        // price-copy and discount-user block further down runs.
        if (davItem != null && (produto = getProdutoDAO().buscarPorId(davItem.getIdproduto())) != null) {
            // An item saved without a unit (null or zero id) inherits the product's unit, so the
            // cache lookup below always has an id to try when a product exists.
            if (Util.longNullOuZero(davItem.getIdUnidadeMedida())) {
                davItem.setIdUnidadeMedida(produto.getIdUnidadeMedida());
            }

            final Unidademedida unidadeMedida;
            // If the unit is not in CacheSistema, the unit code and quantity decimals are left as
            // they were, and the quantity rounding below then uses whatever decimal count the item
            // already carried.
            if ((unidadeMedida = CacheSistema.getInstance().getUnidadeMedida(davItem.getIdUnidadeMedida())) != null) {
                davItem.setUnidadeMedida(unidadeMedida.getCodigo());
                davItem.setDecimaisQuantidade(unidadeMedida.getCasasdecimais());
            }
            davItem.setProduto(produto.getCodigo());
            davItem.setReferencia(produto.getReferencia());
            // The price is rescaled to the product's decimal places with banker's rounding; for
            // example, 10.125 at 2 places becomes 10.12, because the kept digit 2 is even.
            davItem.setPreco(davItem.getPreco().setScale(produto.getCasasDecimais(), RoundingMode.HALF_EVEN));
            // The decimal count exposed for display comes from ProdutoCommonRN, not from the raw
            // field used for the rounding just above.
            davItem.setDecimaisPreco(ProdutoCommonRN.getInstance().getCasasDecimais(produto));
            // The quantity is rounded to the unit's decimals with HALF_EVEN; for example, 1.2345
            // with 3 decimals becomes 1.234.
            davItem.setQuantidade(davItem.getQuantidade().setScale(davItem.getDecimaisQuantidade(), RoundingMode.HALF_EVEN));
            davItem.setIdFamilia(produto.getIdFamilia());
            davItem.setNomeProduto(produto.getNome());
            davItem.setIatProduto(produto.getIat());

            Ncm ncm;
            // The NCM code is only set when the product's NCM id resolves to a record; otherwise
            // the item's NCM stays untouched.
            if ((ncm = NcmCommonRN.getInstance().buscarPorId(produto.getIdNcm())) != null) {
                davItem.setNcm(ncm.getCodigo());
            }

            // Stored serial rows take precedence. When none exist but the item carries a single
            // serial string, it is wrapped in a one-element immutable list tied to this item id.
            // When neither exists, itensNumeroSerie is not assigned at all.
            if (produto.isNumeroSerie()) {
                final List<DavItemSerie> itensNumeroSerie = DavItemSerieCommonRN.getInstance().buscarListaPorIdDavItem(davItem.getId());
                if (Util.listNullOrEmpty(itensNumeroSerie)) {
                    if (!Util.stringNullOrEmpty(davItem.getNumeroSerie())) {
                        final DavItemSerie davItemSerie = new DavItemSerie();
                        davItemSerie.setIdDavItem(davItem.getId());
                        davItemSerie.setNumeroSerie(davItem.getNumeroSerie());
                        davItem.setItensNumeroSerie(Collections.singletonList(davItemSerie));
                    }
                } else {
                    davItem.setItensNumeroSerie(itensNumeroSerie);
                }
            }

            // The manufacturer name is read from the map returned by EntidadeCommonRN and falls
            // back to an empty string when the key is absent.
            davItem.setNomeFabricante((String) EntidadeCommonRN.getInstance().buscarValoresPorID(produto.getIdFabricante(), XorStringDecoderB.decode("")).getOrDefault(XorStringDecoderB.decode(""), ""));

            davItem.setLotes(DavItemLoteCommonRN.getInstance().buscarPorIdDavItem(davItem.getId()));
        }

        // This runs even when no product was found, so precoComAcrecimo is always set for a
        // non-null item. When a product exists, it copies the already-rounded price.
        if (davItem != null) {
            davItem.setPrecoComAcrecimo(davItem.getPreco());

            // The user name is only looked up when a discount user id is present (non-null and
            // non-zero).
            if (!Util.longNullOuZero(davItem.getIdUsuarioDesconto())) {
                davItem.setNomeUsuarioDesconto((String) UsuarioCommonRN.getInstance().buscarValorPorID(davItem.getIdUsuarioDesconto(), XorStringDecoderB.decode("")));
            }
        }

        return davItem;
    }

    /**
     * Returns the committed sale quantity that matches an expedition, product and filters. A
     * positive idVariacao switches to variation mode: raw variation strings are read and only that
     * variation's quantity is summed. Otherwise a conversion-factor sum is used, grouped per
     * status when the billing-document module is active. The module and feature checks are made
     * again while building the query and while reading the rows, so both phases see the same
     * switches only if they do not change in between.
     */
    public BigDecimal buscaPrevisaoVendaPorProduto(Long idExpedicao,
                                                   List<Long> idsExcluidos,
                                                   Long idProduto,
                                                   Integer idVariacao, // Id da Variação...
                                                   List<Long> idsProdutos,
                                                   Long idLocalEstoque,
                                                   boolean consideraOrcamento,
                                                   TipoVenda tipoVenda) {
        BigDecimal previsao = BigDecimal.ZERO;
        boolean variantes = false;
        // idVariacao is unboxed here, so callers must pass a non-null value; zero or a negative
        // value selects aggregate mode.
        if (idVariacao > 0) {
            variantes = true;
        }
        USelect sel = new USelect(getTabela());
        // This extra column is read back per row as a status, to tell PARCIAL groups apart from
        // the rest; it only exists when this module is active, and the result loop reads it under
        // the same check.
        if (ModuloManager.getInstance().isAtivo(Modulo.DOCUMENTO_AUXILIAR_FATURAMENTO)) {
            sel.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        }
        sel.add(new ColunaSQL(""));
        if (!variantes) {
            // With an explicit product list, the summed quantity comes from a subquery that sums
            // over those products and is tied to the outer row by an IGUAL_REFERENCIA_EXTERNA
            // condition; the subquery's result feeds SOMA_COM_FATOR_CONVERSAO.
            if (!Util.listNullOrEmpty(idsProdutos)) {
                final USelect preSql = new USelect(XorStringDecoderB.decode(""), "");
                preSql.add(new ColunaSQL(Funcao.SUM, "", ""));
                preSql.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
                preSql.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
                // The list is copied to a Long[] because CONTIDO_EM takes the values as varargs
                // here.
                preSql.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, (Long[]) idsProdutos.toArray(new Long[idsProdutos.size()])));
                preSql.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL_REFERENCIA_EXTERNA, ""));
                final ColunaSQL colunaSQL = new ColunaSQL(FuncaoUnico.SOMA_COM_FATOR_CONVERSAO, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""));
                colunaSQL.setSubquery(preSql);
                sel.add(colunaSQL);
                sel.add(new Referencia("", ""));
                sel.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
            } else {
                // Without a product list, the conversion-factor sum runs directly over the joined
                // rows.
                sel.add(new ColunaSQL(FuncaoUnico.SOMA_COM_FATOR_CONVERSAO, "", "", XorStringDecoderB.decode("")));
                sel.add(new Referencia("", ""));
                sel.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
            }
        } else {
            // Variation mode selects the raw variation string instead of any sum, so one row per
            // item reaches the loop below.
            sel.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        }
        sel.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        sel.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        sel.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        sel.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        sel.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        sel.add(new Referencia(XorStringDecoderB.decode("")));
        // Both modes are restricted to the given expedition and drop rows whose flag equals SIM.
        sel.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idExpedicao));
        sel.add(new Condicao(XorStringDecoderB.decode(""), Operador.DIFERENTE, EnumSimNao.SIM.getId().intValue()));

        // FECHADO, AGUARDANDO_PAGAMENTO and AGUARDANDO_FATURAMENTO are always counted; PARCIAL is
        // added with the billing-document module, and ABERTO only when the future-delivery feature
        // is on and a tipoVenda is given.
        List<StatusDAV> status = new ArrayList<>();
        status.add(StatusDAV.FECHADO);
        status.add(StatusDAV.AGUARDANDO_PAGAMENTO);
        status.add(StatusDAV.AGUARDANDO_FATURAMENTO);
        if (ModuloManager.getInstance().isAtivo(Modulo.DOCUMENTO_AUXILIAR_FATURAMENTO)) {
            status.add(StatusDAV.PARCIAL);
        }
        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.VENDA_ENTREGA_FUTURA) && tipoVenda != null) {
            status.add(StatusDAV.ABERTO);
        }

        sel.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, status));

        // Budgets (ORCAMENTO, ORCAMENTO_FATURAMENTO) are only counted when consideraOrcamento is
        // true.
        List<TipoDocumentoDAV> tipo = new ArrayList<>();
        tipo.add(TipoDocumentoDAV.PEDIDO);
        tipo.add(TipoDocumentoDAV.PREVENDA);
        tipo.add(TipoDocumentoDAV.DAV_OS);
        if (consideraOrcamento) {
            tipo.add(TipoDocumentoDAV.ORCAMENTO);
            tipo.add(TipoDocumentoDAV.ORCAMENTO_FATURAMENTO);
        }
        if (ModuloManager.getInstance().isAtivo(Modulo.DOCUMENTO_AUXILIAR_FATURAMENTO)) {
            tipo.add(TipoDocumentoDAV.PEDIDO_FATURAMENTO);
        }
        // Builds AND ( type IN list OR ( type = VENDA_NFCE AND ( col IS NULL OR col = 0 ) ) ), so
        // NFC-e sales count only when that column is empty or zero. The conditions are added in
        // sequence to form one expression, so keep the explicit E and balance each ABRE_PARENTESIS
        // with a FECHA_PARENTESIS.
        sel.add(new Condicao(OperadorLogico.E));
        sel.add(new Condicao(Separador.ABRE_PARENTESIS));
        sel.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, tipo));
        sel.add(new Condicao(OperadorLogico.OU));
        sel.add(new Condicao(Separador.ABRE_PARENTESIS));
        sel.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, TipoDocumentoDAV.VENDA_NFCE.getId().intValue()));
        sel.add(new Condicao(OperadorLogico.E));
        sel.add(new Condicao(Separador.ABRE_PARENTESIS));
        sel.add(new Condicao(XorStringDecoderB.decode(""), Operador.IS_NULL));
        sel.add(new Condicao(OperadorLogico.OU));
        sel.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, 0));
        sel.add(new Condicao(Separador.FECHA_PARENTESIS));
        sel.add(new Condicao(Separador.FECHA_PARENTESIS));
        sel.add(new Condicao(Separador.FECHA_PARENTESIS));

        // The product filter is skipped for a null or zero idProduto, which widens the sum to
        // every product in the expedition.
        if (!Util.longNullOuZero(idProduto)) {
            sel.add(new Referencia("", "", XorStringDecoderB.decode("")));
            // With expedition or future delivery, this builds ( ( product = id AND ( col = 0 OR
            // col IS NULL ) ) OR other = id ): an item matches on its own product only when that
            // column is empty, or matches through the second column.
            if (ModuloManager.getInstance().isAtivo(Modulo.EXPEDICAO) || FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.VENDA_ENTREGA_FUTURA)) {
                sel.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
                sel.add(new Condicao(OperadorLogico.E));
                sel.add(new Condicao(Separador.ABRE_PARENTESIS));
                sel.add(new Condicao(Separador.ABRE_PARENTESIS));
                sel.add(new Condicao("", Operador.IGUAL, idProduto));
                sel.add(new Condicao(OperadorLogico.E));
                sel.add(new Condicao(Separador.ABRE_PARENTESIS));
                sel.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, 0L));
                sel.add(new Condicao(OperadorLogico.OU));
                sel.add(new Condicao(XorStringDecoderB.decode(""), Operador.IS_NULL));
                sel.add(new Condicao(Separador.FECHA_PARENTESIS));
                sel.add(new Condicao(Separador.FECHA_PARENTESIS));
                sel.add(new Condicao(OperadorLogico.OU));
                sel.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idProduto));
                sel.add(new Condicao(Separador.FECHA_PARENTESIS));

                // The sale-type rules only apply inside the product filter. No tipoVenda excludes
                // future-delivery and scheduled sales (keeping null types). ENTREGA_FUTURA keeps
                // billing orders, or pre-sales with a date condition compared with
                // DataHoraFactory.getData(). PROGRAMADA keeps only billing orders. Any other
                // tipoVenda adds only the join.
                if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.VENDA_ENTREGA_FUTURA) || FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.VENDA_PROGRAMADA)) {
                    sel.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
                    if (tipoVenda == null) {
                        sel.add(new Condicao(OperadorLogico.E));
                        sel.add(new Condicao(Separador.ABRE_PARENTESIS));
                        sel.add(new Condicao(XorStringDecoderB.decode(""), Operador.IS_NULL));
                        sel.add(new Condicao(OperadorLogico.OU));
                        sel.add(new Condicao(XorStringDecoderB.decode(""), Operador.NAO_CONTIDO_EM, TipoVenda.ENTREGA_FUTURA.getId(), TipoVenda.PROGRAMADA.getId()));
                        sel.add(new Condicao(Separador.FECHA_PARENTESIS));
                    } else {
                        if (tipoVenda == TipoVenda.ENTREGA_FUTURA) {
                            sel.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, tipoVenda.getId().intValue()));
                            sel.add(new Condicao(OperadorLogico.E));
                            sel.add(new Condicao(Separador.ABRE_PARENTESIS));
                            sel.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, TipoDocumentoDAV.PEDIDO_FATURAMENTO.getId().intValue()));
                            sel.add(new Condicao(OperadorLogico.OU));
                            sel.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, TipoDocumentoDAV.PREVENDA.getId().intValue()));
                            sel.add(new Referencia("", "", XorStringDecoderB.decode("")));
                            sel.add(new Condicao("", Operador.IGUAL, DataHoraFactory.getData()));
                            sel.add(new Condicao(Separador.FECHA_PARENTESIS));
                        } else if (tipoVenda == TipoVenda.PROGRAMADA) {
                            sel.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, tipoVenda.getId().intValue()));
                            sel.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, TipoDocumentoDAV.PEDIDO_FATURAMENTO.getId().intValue()));
                        }
                    }
                }
            } else {
                // Without expedition or future delivery, only a plain product equality is added.
                sel.add(new Condicao("", Operador.IGUAL, idProduto));
            }
        }
        // Excluded ids are applied through an extra join, and only when the list is non-empty,
        // because an empty NAO_CONTIDO_EM list is never built.
        if (!Util.listNullOrEmpty(idsExcluidos)) {
            sel.add(new Referencia("", XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
            sel.add(new Condicao(XorStringDecoderB.decode(""), Operador.NAO_CONTIDO_EM, (Long[]) idsExcluidos.toArray(new Long[idsExcluidos.size()])));
        }


        // Grouping is only used in aggregate mode. The module grouping matches the status column
        // selected at the top, so the result has one summed row per status.
        if (!variantes) {
            sel.add(new Agrupamento(""));

            if (ModuloManager.getInstance().isAtivo(Modulo.DOCUMENTO_AUXILIAR_FATURAMENTO)
                    && !variantes) {
                sel.add(new Agrupamento(XorStringDecoderB.decode("")));
            }
        }

        // With tax calculation for orders and budgets, adds AND ( ( a = 0 OR a IS NULL ) OR ( b =
        // NAO OR b IS NULL ) ), built with three open and three close separators.
        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.CALCULAR_IMPOSTOS_PEDIDO_ORCAMENTO_FATURAMENTO)) {
            sel.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
            sel.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
            sel.add(new Condicao(OperadorLogico.E));
            sel.add(new Condicao(Separador.ABRE_PARENTESIS));
            sel.add(new Condicao(Separador.ABRE_PARENTESIS));
            sel.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, 0L));
            sel.add(new Condicao(OperadorLogico.OU));
            sel.add(new Condicao(XorStringDecoderB.decode(""), Operador.IS_NULL));
            sel.add(new Condicao(Separador.FECHA_PARENTESIS));
            sel.add(new Condicao(OperadorLogico.OU));
            sel.add(new Condicao(Separador.ABRE_PARENTESIS));
            sel.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, EnumSimNao.NAO.getId().intValue()));
            sel.add(new Condicao(OperadorLogico.OU));
            sel.add(new Condicao(XorStringDecoderB.decode(""), Operador.IS_NULL));
            sel.add(new Condicao(Separador.FECHA_PARENTESIS));
            sel.add(new Condicao(Separador.FECHA_PARENTESIS));
        }

        // A stock-location filter needs a non-zero id and the LOCAL_ESTOQUE feature. Items with a
        // zero or null location match every location.
        if (!Util.longNullOuZero(idLocalEstoque) && FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.LOCAL_ESTOQUE)) {
            sel.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
            sel.add(new Condicao(OperadorLogico.E));
            // With expedition, builds ( ( ( loc = id OR loc = 0 OR loc IS NULL ) AND ( x = 0 OR x
            // IS NULL ) ) OR other = id ).
            if (ModuloManager.getInstance().isAtivo(Modulo.EXPEDICAO)) {
                sel.add(new Referencia(XorStringDecoderB.decode("")));
                sel.add(new Condicao(Separador.ABRE_PARENTESIS));
                sel.add(new Condicao(Separador.ABRE_PARENTESIS));
                sel.add(new Condicao(Separador.ABRE_PARENTESIS));
                sel.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idLocalEstoque));
                sel.add(new Condicao(OperadorLogico.OU));
                sel.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, 0L));
                sel.add(new Condicao(OperadorLogico.OU));
                sel.add(new Condicao(XorStringDecoderB.decode(""), Operador.IS_NULL));
                sel.add(new Condicao(Separador.FECHA_PARENTESIS));
                sel.add(new Condicao(OperadorLogico.E));
                sel.add(new Condicao(Separador.ABRE_PARENTESIS));
                sel.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, 0L));
                sel.add(new Condicao(OperadorLogico.OU));
                sel.add(new Condicao(XorStringDecoderB.decode(""), Operador.IS_NULL));
                sel.add(new Condicao(Separador.FECHA_PARENTESIS));
                sel.add(new Condicao(Separador.FECHA_PARENTESIS));
                sel.add(new Condicao(OperadorLogico.OU));
                sel.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idLocalEstoque));
                sel.add(new Condicao(Separador.FECHA_PARENTESIS));
            } else {
                sel.add(new Condicao(Separador.ABRE_PARENTESIS));
                sel.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idLocalEstoque));
                sel.add(new Condicao(OperadorLogico.OU));
                sel.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, 0L));
                sel.add(new Condicao(OperadorLogico.OU));
                sel.add(new Condicao(XorStringDecoderB.decode(""), Operador.IS_NULL));
                sel.add(new Condicao(Separador.FECHA_PARENTESIS));
            }
        }

        Sql sql = new Sql(sel);
        sql.executaQuery();

        // The rows are read according to the same mode and module checks used to build the query,
        // because the result has a different shape in each case.
        if (!variantes) {
            if (ModuloManager.getInstance().isAtivo(Modulo.DOCUMENTO_AUXILIAR_FATURAMENTO)) {
                // Per status group, a PARCIAL group adds the remaining balance that
                // DavItemBaixaCommonRN computes for the order item loaded by the row's id, and
                // other groups add their sum. For example, FECHADO 5 plus a PARCIAL balance of 2
                // gives 7.
                while (sql.next()) {
                    if (sql.getInt(XorStringDecoderB.decode("")) == StatusDAV.PARCIAL.getId().intValue()) {
                        previsao = previsao.add(DavItemBaixaCommonRN.getInstance().buscaSaldoPorItemPedido((AbstractFaturamentoItem) PedidoItemCommonRN.getInstance().buscarPorId(sql.getLong(""))));
                    } else {
                        previsao = previsao.add(sql.getBigDecimal(""));
                    }
                }
            } else {
                // Without the module the query has no status grouping, so only the first row is
                // read; when no row comes back, the result stays ZERO.
                if (sql.next()) {
                    previsao = sql.getBigDecimal("");
                }
            }
        } else {
            // In variation mode each row adds its quantity for idVariacao. For a PARCIAL row, the
            // string comes from PedidoItemRN's remaining-balance calculation instead of the stored
            // column.
            while (sql.next()) {
                if (ModuloManager.getInstance().isAtivo(Modulo.DOCUMENTO_AUXILIAR_FATURAMENTO)) {
                    if (sql.getInt(XorStringDecoderB.decode("")) == StatusDAV.PARCIAL.getId().intValue()) {
                        // A bare PedidoItem carrying only the id and the variation string is built
                        // as input for the balance call; it is not loaded from the database.
                        PedidoItem pedidoItem = new PedidoItem();
                        pedidoItem.setId(sql.getLong(""));
                        pedidoItem.setVariacoes(sql.getString(XorStringDecoderB.decode("")));
                        String saldo = PedidoItemRN.getInstance().buscaSaldoVariacaoItemPedido(pedidoItem);
                        previsao = previsao.add(defineQuantidadePorVariacaoStringDoItem(saldo, idVariacao));
                    } else {
                        previsao = previsao.add(defineQuantidadePorVariacaoStringDoItem(sql.getString(XorStringDecoderB.decode("")), idVariacao));
                    }
                } else {
                    previsao = previsao.add(defineQuantidadePorVariacaoStringDoItem(sql.getString(XorStringDecoderB.decode("")), idVariacao));
                }
            }
        }
        sql.close();
        return previsao;
    }

    /**
     * Decodes a variation string into a map through VariacaoCommonRN and returns the Integer
     * stored under idVariacao, or zero when it is absent. For example, a map holding 3→4 yields 4
     * for id 3 and 0 for id 5. The lookup uses the Integer key as given, and the value is cast to
     * Integer.
     */
    private BigDecimal defineQuantidadePorVariacaoStringDoItem(String variacoes, Integer idVariacao) {
        BigDecimal quantidaBigDecimal = BigDecimal.ZERO;
        Integer integer = null;

        Map<?, ?> map = VariacaoCommonRN.getInstance().stringToMap(variacoes);

        integer = (Integer) map.get(idVariacao);

        if (integer != null) {
            quantidaBigDecimal = quantidaBigDecimal.add(BigDecimal.valueOf(integer.intValue()));
        }

        return quantidaBigDecimal;
    }

    /**
     * Sums the quantity of the given products inside one DAV. A null or zero idVariacao reads a
     * single aggregated row (through a subquery over idsItens when that list is non-empty).
     * Otherwise it adds each row's quantity for that variation; for example, two rows holding 3
     * and 4 for variation 2 give 7. The products are matched with CONTIDO_EM over the varargs
     * array, and idsExcluidos is applied only when non-empty.
     */
    public BigDecimal getQuantidadeProdutoPorIdDav(Long idDav, Integer idVariacao, List<Long> idsItens, Long[] idsExcluidos, Long... idProduto) {
        BigDecimal saldo = BigDecimal.ZERO;
        USelect sel = new USelect(getTabela());
        // Unlike buscaPrevisaoVendaPorProduto, a null idVariacao is accepted here and treated like
        // zero.
        if (Util.intNullOuZero(idVariacao)) {
            if (!Util.listNullOrEmpty(idsItens)) {
                final USelect preSql = new USelect(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
                preSql.add(new ColunaSQL(Funcao.SUM, "", ""));
                preSql.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
                preSql.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
                preSql.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, (Long[]) idsItens.toArray(new Long[]{})));
                preSql.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL_REFERENCIA_EXTERNA, ""));
                final ColunaSQL colunaSQL = new ColunaSQL(FuncaoUnico.SOMA_COM_FATOR_CONVERSAO, XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
                colunaSQL.setSubquery(preSql);
                sel.add(colunaSQL);
            } else {
                sel.add(new ColunaSQL(FuncaoUnico.SOMA_COM_FATOR_CONVERSAO, "", XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
            }
        } else {
            sel.add(new ColunaSQL(XorStringDecoderB.decode("")));
        }
        sel.add(new Referencia(XorStringDecoderB.decode("")));
        sel.add(new Referencia(XorStringDecoderB.decode("")));
        sel.add(new Referencia(""));
        sel.add(new Referencia("", ""));
        sel.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        sel.add(new Referencia("", XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        sel.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idDav));
        sel.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, idProduto));
        if (!Util.arrayNullOrEmpty(idsExcluidos)) {
            sel.add(new Condicao("", Operador.NAO_CONTIDO_EM, idsExcluidos));
        }

        Sql sql = new Sql(sel);
        sql.executaQuery();
        // The branch must mirror the select above: aggregate mode has one summed column, while
        // variation mode returns one string per row.
        if (Util.intNullOuZero(idVariacao)) {
            if (sql.next()) {
                saldo = sql.getBigDecimal(XorStringDecoderB.decode(""));
            }
        } else {
            while (sql.next()) {
                String variacaoAtual = sql.getString(XorStringDecoderB.decode(""));
                //map variacao atual
                Map<?, ?> mapVariacaoAtual = VariacaoCommonRN.getInstance().stringToMap(variacaoAtual);
                Integer quatidade = (Integer) mapVariacaoAtual.get(idVariacao);

                if (quatidade != null) {
                    // new BigDecimal(int) is exact, so no rounding happens when the variation
                    // counts are summed.
                    saldo = saldo.add(new BigDecimal(quatidade));
                }

            }
        }

        sql.close();
        return saldo;
    }

    /**
     * Lazy creation is not synchronised, so concurrent first calls may each build a
     * ProdutoCommonDAO.
     */
    private ProdutoCommonDAO getProdutoDAO() {
        if (produtoDAO == null) {
            produtoDAO = new ProdutoCommonDAO();
        }
        return produtoDAO;
    }

    /**
     * Returns a map from product id to committed quantity for the listed products. Rows are
     * grouped and accumulated per product through getOrDefault, so several rows for one product
     * add up; for example, rows of 3 and 2 for product 10 store 5. Here only FECHADO (and PARCIAL
     * with the billing-document module) count, and idExpedicao is an optional filter instead of a
     * required one.
     */
    public Map<Long, BigDecimal> buscaPrevisaoVendaPorProdutoMobile(List<Long> idsExcluidos,
                                                                    Long idExpedicao,
                                                                    Long idLocalEstoque,
                                                                    Integer idVariacao,
                                                                    Long idDav,
                                                                    boolean consideraOrcamento,
                                                                    Long... idsProdutos) {
        Map<Long, BigDecimal> previsoes = new HashMap<>();
        // idVariacao is unboxed, so it must be non-null; a positive value selects variation mode.
        boolean variantes = idVariacao > 0;
        USelect sel = new USelect(getTabela());

        if (!variantes) {
            sel.add(new ColunaSQL("", ""));

            if (ModuloManager.getInstance().isAtivo(Modulo.DOCUMENTO_AUXILIAR_FATURAMENTO)) {
                sel.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
            }

            // With an idDav, the summed value comes from a subquery limited to that DAV and tied
            // to the outer row by IGUAL_REFERENCIA_EXTERNA.
            if (!Util.longNullOuZero(idDav)) {
                final USelect preSql = new USelect(XorStringDecoderB.decode(""), "");
                preSql.add(new ColunaSQL(Funcao.SUM, "", ""));
                preSql.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
                preSql.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
                preSql.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idDav));
                preSql.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL_REFERENCIA_EXTERNA, ""));
                sel.add(new ColunaSQL(preSql));
            } else {
                sel.add(new ColunaSQL(FuncaoUnico.SOMA_COM_FATOR_CONVERSAO, "", "", XorStringDecoderB.decode("")));
                sel.add(new Referencia("", ""));
                sel.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
            }

        } else {
            sel.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        }
        // The product id column, read back as the map key, is selected in both modes.
        sel.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        sel.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), new String[]{XorStringDecoderB.decode(""), XorStringDecoderB.decode("")}));
        sel.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        sel.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        sel.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        sel.add(new Referencia(XorStringDecoderB.decode("")));
        sel.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, idsProdutos));
        sel.add(new Condicao(XorStringDecoderB.decode(""), Operador.DIFERENTE, EnumSimNao.SIM.getId().intValue()));
        List<StatusDAV> status = new ArrayList<>();
        status.add(StatusDAV.FECHADO);
        if (ModuloManager.getInstance().isAtivo(Modulo.DOCUMENTO_AUXILIAR_FATURAMENTO)) {
            status.add(StatusDAV.PARCIAL);
        }

        sel.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, status));

        List<TipoDocumentoDAV> tipo = new ArrayList<>();
        tipo.add(TipoDocumentoDAV.PEDIDO);
        tipo.add(TipoDocumentoDAV.PREVENDA);
        tipo.add(TipoDocumentoDAV.DAV_OS);
        if (consideraOrcamento) {
            tipo.add(TipoDocumentoDAV.ORCAMENTO);
            tipo.add(TipoDocumentoDAV.ORCAMENTO_FATURAMENTO);
        }
        if (ModuloManager.getInstance().isAtivo(Modulo.DOCUMENTO_AUXILIAR_FATURAMENTO)) {
            tipo.add(TipoDocumentoDAV.PEDIDO_FATURAMENTO);
        }
        sel.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, tipo));

        // The expedition filter is only added for a non-null, non-zero id. With the expedition
        // module it takes the same ( ( own = id AND ( x = 0 OR x IS NULL ) ) OR other = id ) shape
        // as in buscaPrevisaoVendaPorProduto.
        if (!Util.longNullOuZero(idExpedicao)) {
            sel.add(new Referencia("", "", XorStringDecoderB.decode("")));
            if (ModuloManager.getInstance().isAtivo(Modulo.EXPEDICAO)) {
                sel.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
                sel.add(new Condicao(OperadorLogico.E));
                sel.add(new Condicao(Separador.ABRE_PARENTESIS));
                sel.add(new Condicao(Separador.ABRE_PARENTESIS));
                sel.add(new Condicao("", Operador.IGUAL, idExpedicao));
                sel.add(new Condicao(OperadorLogico.E));
                sel.add(new Condicao(Separador.ABRE_PARENTESIS));
                sel.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, 0L));
                sel.add(new Condicao(OperadorLogico.OU));
                sel.add(new Condicao(XorStringDecoderB.decode(""), Operador.IS_NULL));
                sel.add(new Condicao(Separador.FECHA_PARENTESIS));
                sel.add(new Condicao(Separador.FECHA_PARENTESIS));
                sel.add(new Condicao(OperadorLogico.OU));
                sel.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idExpedicao));
                sel.add(new Condicao(Separador.FECHA_PARENTESIS));
            } else {
                sel.add(new Condicao("", Operador.IGUAL, idExpedicao));
            }
        }

        if (!Util.listNullOrEmpty(idsExcluidos)) {
            sel.add(new Referencia("", XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
            sel.add(new Condicao(XorStringDecoderB.decode(""), Operador.NAO_CONTIDO_EM, (Long[]) idsExcluidos.toArray(new Long[idsExcluidos.size()])));
        }

        if (ModuloManager.getInstance().isAtivo(Modulo.DOCUMENTO_AUXILIAR_FATURAMENTO)
                && !variantes) {
            sel.add(new Agrupamento(XorStringDecoderB.decode("")));
        }

        // This method only checks idLocalEstoque for null, so zero is accepted: with id 0 the
        // condition reduces to a location of zero or null.
        if (idLocalEstoque != null && FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.LOCAL_ESTOQUE)) {
            sel.add(new Referencia(XorStringDecoderB.decode("")));
            sel.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
            sel.add(new Condicao(OperadorLogico.E));

            sel.add(new Condicao(Separador.ABRE_PARENTESIS));
            sel.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idLocalEstoque));
            sel.add(new Condicao(OperadorLogico.OU));
            sel.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, 0L));
            sel.add(new Condicao(OperadorLogico.OU));
            sel.add(new Condicao(XorStringDecoderB.decode(""), Operador.IS_NULL));
            sel.add(new Condicao(Separador.FECHA_PARENTESIS));

        }

        // These three groupings are always added, so the loop below may see several rows for the
        // same product key.
        sel.add(new Agrupamento(""));
        sel.add(new Agrupamento(XorStringDecoderB.decode("")));
        sel.add(new Agrupamento(XorStringDecoderB.decode("")));

        Sql sql = new Sql(sel);
        sql.executaQuery();
        while (sql.next()) {
            BigDecimal quantidadeDeProduto = previsoes.getOrDefault(sql.getLong(XorStringDecoderB.decode("")), BigDecimal.ZERO);


            if (!variantes) {
                if (ModuloManager.getInstance().isAtivo(Modulo.DOCUMENTO_AUXILIAR_FATURAMENTO)) {
                    // For a PARCIAL row, the remaining balance of the order item loaded by the row
                    // id is added instead of the row's own sum.
                    if (sql.getInt(XorStringDecoderB.decode("")) == StatusDAV.PARCIAL.getId().intValue()) {
                        PedidoItem pedidoItem = PedidoItemCommonRN.getInstance().buscarPorId(sql.getLong(""));
                        BigDecimal qtdFaturada = DavItemBaixaCommonRN.getInstance().buscaSaldoPorItemPedido(pedidoItem);
                        quantidadeDeProduto = quantidadeDeProduto.add(qtdFaturada);
                    } else {
                        // The summed value is read with a second argument taken from another
                        // integer column of the same row.
                        quantidadeDeProduto = quantidadeDeProduto.add(sql.getBigDecimal("", sql.getInt(XorStringDecoderB.decode(""))));
                    }
                }
            } else {
                // In variation mode each row adds only the quantity stored under idVariacao in its
                // decoded string; rows without that variation add nothing but still create a zero
                // entry for the product.
                String variacaoAtual = sql.getString(XorStringDecoderB.decode(""));
                Map<?, ?> variacaoMap = VariacaoCommonRN.getInstance().stringToMap(variacaoAtual);

                Integer quantidade = (Integer) variacaoMap.get(idVariacao);
                if (quantidade != null) {
                    quantidadeDeProduto = quantidadeDeProduto.add(BigDecimal.valueOf(quantidade));
                }
            }
            // The accumulated value replaces the previous entry, so the final map holds the
            // running total and the row order does not matter.
            previsoes.put(sql.getLong(XorStringDecoderB.decode("")), quantidadeDeProduto);

        }
        sql.close();
        return previsoes;
    }

    /**
     * Returns the unit price from the highest-ranked matching order for this client and product,
     * where both Ordem entries use the same true flag and setLimit(1) keeps one row. Cancelled
     * statuses (CANCELADO, CANCELADO_PDV) are excluded, and only PEDIDO and PEDIDO_FATURAMENTO
     * count. A null id, or no matching row, gives ZERO.
     */
    public BigDecimal getPrecoUltimaVendaPorCliente(Long idCliente, Long idProduto) {
        BigDecimal precoUnitario = BigDecimal.ZERO;

        if (!(idCliente == null || idProduto == null)) {
            USelect sql = new USelect(getTabela());
            sql.add(new ColunaSQL(XorStringDecoderB.decode("")));
            sql.add(new Referencia(XorStringDecoderB.decode("")));
            sql.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
            sql.add(new Referencia("", "", XorStringDecoderB.decode("")));
            sql.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
            sql.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
            sql.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
            sql.add(new Condicao(XorStringDecoderB.decode(""), Operador.NAO_CONTIDO_EM, StatusDAV.CANCELADO.getId(), StatusDAV.CANCELADO_PDV.getId()));
            sql.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idProduto));
            sql.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idCliente));
            sql.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, TipoDocumentoDAV.PEDIDO.getId(), TipoDocumentoDAV.PEDIDO_FATURAMENTO.getId()));
            sql.add(new Ordem("", true));
            sql.add(new Ordem(XorStringDecoderB.decode(""), true));
            sql.setLimit(1);
            Sql conexao = new Sql(sql);
            conexao.executaQuery();
            if (conexao.next()) {
                precoUnitario = conexao.getBigDecimal(XorStringDecoderB.decode(""));
            }
            conexao.close();
        }
        return precoUnitario;
    }

    @SneakyThrows
    public BigDecimal getPrecoUltimaVendaNfPorCliente(Long idCliente, Long idProduto) {
        BigDecimal PrecoUltimaVenda = BigDecimal.ZERO;

        // Null or zero ids return ZERO without querying, and so do empty codes.
        if (!Util.longNullOuZero(idCliente) && !Util.longNullOuZero(idProduto)) {
            final String codProduto = (String) ProdutoCommonRN.getInstance().buscarValorPorID(idProduto, "");
            final String codCliente = (String) EntidadeRN.getInstance().buscarValorPorID(idCliente, "");

            if (!Util.stringNullOrEmpty(codProduto) && !Util.stringNullOrEmpty(codCliente)) {
                final USelect sql = new USelect(XorStringDecoderB.decode(""));
                sql.add(new ColunaSQL(XorStringDecoderB.decode("")));
                sql.add(new ColunaSQL(XorStringDecoderB.decode("")));
                sql.add(new ColunaSQL(XorStringDecoderB.decode("")));
                sql.add(new ColunaSQL(XorStringDecoderB.decode("")));
                sql.add(new ColunaSQL(XorStringDecoderB.decode("")));
                sql.add(new ColunaSQL(XorStringDecoderB.decode("")));
                sql.add(new ColunaSQL(XorStringDecoderB.decode(""), ""));
                sql.add(new ColunaSQL(XorStringDecoderB.decode("")));
                sql.add(new ColunaSQL(XorStringDecoderB.decode("")));
                sql.add(new ColunaSQL(XorStringDecoderB.decode("")));
                // Only notes with status NORMAL, NFE_AUTORIZADA or NFSE_AUTORIZADA are considered;
                // the two orderings and limit 1 pick a single line.
                sql.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, StatusNotaFiscal.NORMAL.getId(), StatusNotaFiscal.NFE_AUTORIZADA.getId(), StatusNotaFiscal.NFSE_AUTORIZADA.getId()));
                sql.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, codCliente));
                sql.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, codProduto));
                sql.add(new Ordem(XorStringDecoderB.decode(""), true));
                sql.add(new Ordem(XorStringDecoderB.decode(""), true));
                sql.setLimit(1);

                try (Sql query = new Sql(sql)) {
                    query.executaQuery();

                    if (query.next()) {
                        PrecoUltimaVenda = query.getBigDecimal(XorStringDecoderB.decode(""));
                        final BigDecimal valorDesconto = query.getBigDecimal(XorStringDecoderB.decode(""));

                        // The price is returned as read when there is no discount. Otherwise the
                        // discount is spread per unit and subtracted: price 10.00, discount 3.00,
                        // quantity 4 and precision 2 give 10.00 − 0.75 = 9.25.
                        if (!Util.bigDecimalNullOrZero(valorDesconto)) {

                            final int precision = query.getInt(XorStringDecoderB.decode(""));
                            final BigDecimal quantidade = query.getBigDecimal("");
                            // A null or zero precision falls back to 2 decimals, and a null or
                            // zero quantity is replaced by 1 so the division cannot fail.
                            final int casasDecimais = Util.intNullOuZero(precision) ? 2 : precision;

                            PrecoUltimaVenda = PrecoUltimaVenda.subtract(
                                    valorDesconto.divide(Util.bigDecimalNullOrZero(quantidade) ? new BigDecimal(1) : quantidade, casasDecimais, RoundingMode.HALF_EVEN)).setScale(casasDecimais, RoundingMode.HALF_EVEN);
                        }
                    }
                }
            }
        }
        return PrecoUltimaVenda;
    }

    /**
     * Returns the MAX of a counter column for the DAV. It starts at 0 and keeps 0 when no row
     * comes back.
     */
    public Integer getUltimoContadorPorDav(Long idDav) {
        Integer contador = 0;
        USelect sql = new USelect(getTabela());
        sql.add(new ColunaSQL(Funcao.MAX, XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        sql.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        sql.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idDav));
        Sql conexao = new Sql(sql);
        conexao.executaQuery();
        if (conexao.next()) {
            contador = conexao.getInt(XorStringDecoderB.decode(""));
        }
        conexao.close();
        return contador;
    }

    /**
     * Like buscarListaPorIdDav, but leaves out kit-component rows, returning top-level items and
     * kit parents.
     */
    public List<DavItem> buscarListaPorIdDavSemKitsFilhosWeb(Long idDav) {
        return buscarLista(
                new Ordem(XorStringDecoderB.decode("")),
                new Condicao[]{
                    new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idDav),
                    new Condicao(XorStringDecoderB.decode(""), Operador.DIFERENTE, TipoKit.KIT_COMPONENTE.getId().intValue())
                });
    }

    /**
     * Returns the component items whose parent-item column equals idItemKitPai within the DAV,
     * enriched by getObjeto.
     */
    public List<DavItem> buscarKitsFilhosWeb(Long idDav, Long idItemKitPai) {
        return buscarLista(
                new Ordem(XorStringDecoderB.decode("")),
                new Condicao[]{
                    new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idDav),
                    new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idItemKitPai)});

    }

    /**
     * Returns the id of the first matching kit component, or null when none matches. There is no
     * ordering, so if several rows match, the id returned is whichever the database yields first.
     */
    public Long buscarIdItemKitFilhoWeb(Long idDav, Long idProduto, Long idItemKitPai) {
        Long idItem = null;
        USelect select = new USelect(getTabela());
        select.add(new ColunaSQL(""));
        select.add(new Referencia(XorStringDecoderB.decode("")));
        select.add(new Referencia(XorStringDecoderB.decode("")));
        select.add(new Referencia(XorStringDecoderB.decode("")));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idDav));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idProduto));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idItemKitPai));
        Sql sql = new Sql(select);
        sql.executaQuery();
        if (sql.next()) {
            idItem = sql.getLong("");
        }
        sql.close();
        return idItem;
    }

    /**
     * Collects the distinct vendor ids found on the given items, skipping null and zero. The list
     * order is the order in which the database returns the rows.
     */
    public List<Long> buscarIdVendedoresPorItensWeb(Long[] idsDavItem) {
        List<Long> vendedores = new ArrayList<>();
        USelect select = new USelect(getTabela());
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new Referencia(""));
        select.add(new Condicao("", Operador.CONTIDO_EM, idsDavItem));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IS_NOT_NULL));
        select.add(new Condicao(OperadorLogico.E));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.DIFERENTE, 0));
        select.setDistinct(true);
        Sql sql = new Sql(select);
        sql.executaQuery();
        while (sql.next()) {
            vendedores.add(sql.getLong(XorStringDecoderB.decode("")));
        }
        sql.close();
        return vendedores;
    }

    /**
     * Checks existence only: true as soon as one item row references the product, without reading
     * any column.
     */
    public boolean verificarProdutoFoiVendido(Long idProduto) {
        USelect select = new USelect(getTabela());
        select.add(new ColunaSQL(""));
        select.add(new Referencia(XorStringDecoderB.decode("")));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idProduto));
        Sql sql = new Sql(select);
        sql.executaQuery();
        boolean foiVendido = sql.next();
        sql.close();
        return foiVendido;
    }

    /**
     * Returns a millisecond value from the top row under the true-flagged ordering, or 0L when the
     * product has no items.
     */
    public Long getUltimoMillisDavPorIdProduto(Long idProduto) {
        Long milli = 0L;
        USelect sql = new USelect(getTabela());
        sql.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        sql.add(new Referencia(""));
        sql.add(new Referencia(XorStringDecoderB.decode("")));
        sql.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idProduto));
        sql.add(new Ordem("", true));
        sql.setLimit(1);
        Sql conexao = new Sql(sql);
        conexao.executaQuery();
        if (conexao.next()) {
            milli = conexao.getLong(XorStringDecoderB.decode(""));
        }
        conexao.close();
        return milli;
    }

    /**
     * Builds, but does not run, a select of DAV items in open, closed, partial or awaiting
     * statuses and of the order, pre-sale, billing-order or DAV_OS types, excluding rows flagged
     * SIM. The caller runs it. The optional filters apply only when their lists are non-empty.
     */
    public USelect montarSQLDavOS(List<Long> idsDav, List<Long> idsOrdemServico, Long... idsFiltro) {
        USelect select = new USelect(XorStringDecoderB.decode(""));
        select.add(new ColunaSQL("", XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new Referencia("", "", XorStringDecoderB.decode("")));
        select.add(new Referencia(XorStringDecoderB.decode("")));
        select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(""));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, StatusDAV.ABERTO.getId(), StatusDAV.FECHADO.getId(), StatusDAV.PARCIAL.getId(), StatusDAV.AGUARDANDO_FATURAMENTO.getId(), StatusDAV.AGUARDANDO_PAGAMENTO.getId()));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, TipoDocumentoDAV.PEDIDO.getId(), TipoDocumentoDAV.PREVENDA.getId(), TipoDocumentoDAV.PEDIDO_FATURAMENTO.getId(), TipoDocumentoDAV.DAV_OS.getId()));
        if (!Util.listNullOrEmpty(idsDav)) {
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, (Long[]) idsDav.toArray(new Long[]{})));
        }
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.DIFERENTE, EnumSimNao.SIM.getId().intValue()));
        if (!Util.arrayNullOrEmpty(idsFiltro)) {
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, idsFiltro));
        }

        // With service-order ids, keeps items not tied to any service order (zero or null) plus
        // those tied to the listed ones: ( x = 0 OR x IS NULL OR x IN ids ).
        if (!Util.listNullOrEmpty(idsOrdemServico)) {
            select.add(new Condicao(OperadorLogico.E));
            select.add(new Condicao(Separador.ABRE_PARENTESIS));
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, 0L));
            select.add(new Condicao(OperadorLogico.OU));
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IS_NULL));
            select.add(new Condicao(OperadorLogico.OU));
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, (Long[]) idsOrdemServico.toArray(new Long[]{})));
            select.add(new Condicao(Separador.FECHA_PARENTESIS));
        }
        // The service-order select is built from the same three arguments and attached with
        // setUniao; under standard UNION rules both selects must list matching columns in the same
        // count and order.
        select.setUniao(OrdemServicoItemCommonRN.getInstance().montaSelectOS(idsDav, idsOrdemServico, idsFiltro), true);
        return select;
    }
}
