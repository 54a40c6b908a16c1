/*
 * Reads and writes invoice item rows for a DAO built on AbstractDAO. Most methods build a USelect
 * from columns, related-table references, conditions, orders and a row limit, run it through Sql,
 * read the rows and close the Sql. Inserts and deletes also move a shared registry counter in
 * HashInclusaoExclusao when the code runs outside the web build under the session's PAF rules, and
 * excluirByIdNota goes through that same delete override. Items loaded through the overridden
 * getObjeto get defaults and data from several RN singletons; methods that map rows by hand or
 * call super.getObjeto return bare items. Several "latest" lookups order the rows and keep one,
 * and two of them first collect flagged note ids to restrict the main query.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sistema.UnicoSistema;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.SqlNativo;
import br.telnerio.commons.core.sql.usql.Agrupamento;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.ColunaUPD;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Funcao;
import br.telnerio.commons.core.sql.usql.FuncaoUnico;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.OperadorLogico;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.Separador;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.sql.usql.UUpdate;
import br.telnerio.commons.core.util.CacheSistema;
import br.telnerio.commons.core.util.EnumSimNao;
import br.telnerio.commons.core.util.MapResultSet;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.ProdutoNumeroSerie;
import br.telnerio.commons.domain.pojo.Unidademedida;
import br.telnerio.commons.domain.pojo.enuns.CstICMS;
import br.telnerio.commons.domain.pojo.enuns.CstSNICMS;
import br.telnerio.commons.domain.pojo.enuns.FinalidadeEmissaoNfeCFOP;
import br.telnerio.commons.domain.pojo.enuns.StatusNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.TipoEmissaoNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.TipoNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.TipoProdutoReclassificacao;
import br.telnerio.commons.domain.pojo.enuns.TipoRegistroProduto;
import br.telnerio.commons.domain.pojo.enuns.fiscal.CSTIbsCbs;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscalItem;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscalVariacao;
import br.telnerio.commons.domain.pojo.notafiscal.UltimaCompra;
import br.telnerio.commons.domain.regranegocio.FilialCommonRN;
import br.telnerio.commons.domain.regranegocio.MovimentoNumeroSerieCommonRN;
import br.telnerio.commons.domain.regranegocio.NaturezaOperacaoCommonRN;
import br.telnerio.commons.domain.regranegocio.NotaFiscalItemComposicaoPrecoRN;
import br.telnerio.commons.domain.regranegocio.NotaFiscalItemLoteCommonRN;
import br.telnerio.commons.domain.regranegocio.NotaFiscalVariacaoCommonRN;
import br.telnerio.commons.domain.regranegocio.UnidademedidaCommonRN;
import br.telnerio.commons.domain.regranegocio.UsuarioCommonRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NotaFiscalItemRemetenteIndiretoRN;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import evdemex.HashInclusaoExclusao;

import unnamed.XorStringDecoderB;

/**
 * The type argument NotaFiscalItem binds the inherited helpers (buscarLista, buscarPorId,
 * buscarListaValores, transformarSqlParaListaMap) to item rows, and getTabela and getClazz supply
 * the table and class that every builder in this class starts from.
 */
public class NotaFiscalItemCommonDAO extends AbstractDAO<NotaFiscalItem> {

    @Override
    public Long incluir(Sessao sessao, NotaFiscalItem objeto) {
        // The counter is touched only when both checks pass: the process is not the web build and
        // aplicaRegrasDoPafEcfOuPafNfce holds for this session's filial. In every other case the
        // insert goes straight to the parent. The increment comes before the parent call, so the
        // counter has already moved by the time the row is written.
        if (!UnicoSistema.isWeb() && FilialCommonRN.getInstance().aplicaRegrasDoPafEcfOuPafNfce(sessao)) {
            HashInclusaoExclusao.incrementaHashRegistros(getTabela());
        }
        // Returns whatever id the parent insert produces; this override adds nothing to the row
        // itself.
        return super.incluir(sessao, objeto);
    }

    @Override
    protected void excluir(Sessao sessao, Condicao... condicoes) {
        // Mirrors incluir, with one decrement per call made before the parent delete runs. The
        // helper gets only the table, so the count moves once per call no matter how many rows the
        // conditions match, whether zero or many.
        if (!UnicoSistema.isWeb() && FilialCommonRN.getInstance().aplicaRegrasDoPafEcfOuPafNfce(sessao)) {
            HashInclusaoExclusao.decrementaHashRegistros(getTabela());
        }
        super.excluir(sessao, condicoes);
    }

    /**
     * Loads items by a set of ids with one native query and one bound placeholder per id. Rows are
     * mapped with super.getObjeto, not the override below, so these items come back without the
     * tipo default, unit and CFOP resolution, quantity rescaling or the child lists that getObjeto
     * attaches.
     */
    public List<NotaFiscalItem> buscarApenasNotaFiscalItemPorIds(Long... ids) {
        StringBuilder nomeColunas = new StringBuilder();
        for (Long id : ids) {
            // A separator goes before every placeholder except the first. For ids (7, 9) the text
            // becomes placeholder, separator, placeholder, giving two slots to bind.
            if (nomeColunas.length() > 0) {
                nomeColunas = nomeColunas.append(XorStringDecoderB.decryptWithFixedKey(""));
            }
            nomeColunas = nomeColunas.append(XorStringDecoderB.decryptWithFixedKey(""));
        }

        // The placeholder list is placed between a fixed prefix and suffix, and gerarSelect wraps
        // the whole condition into a full select on this table.
        SqlNativo sql = new SqlNativo(gerarSelect(XorStringDecoderB.decryptWithFixedKey("") + nomeColunas + XorStringDecoderB.decryptWithFixedKey("")));
        int i = 1;
        // Binding follows the same id order used to build the placeholders, with JDBC indexes
        // starting at 1. For (7, 9), 7 is bound to index 1 and 9 to index 2. The result list
        // follows the row order the query returns, and an id with no row simply has no entry.
        for (Long id : ids) {
            sql.setLong(i++, id);
        }

        sql.executaQuery();
        List<NotaFiscalItem> result = new ArrayList<>();
        while (sql.next()) {
            result.add(super.getObjeto(sql));
        }
        sql.close();
        return result;
    }
    
    @Override
    protected NotaFiscalItem getObjeto(Sql sql) {
        // Takes the plain row mapping from the parent and then completes the item. Each completed
        // item costs several more lookups: unit, CFOP, variations, serial numbers, lots, indirect
        // senders, price composition and the discount user's name.
        NotaFiscalItem nfItem = super.getObjeto(sql);
        if (nfItem != null) {
            // A missing tipo is filled with the PRODUTO id, so items read here never carry a null
            // tipo.
            if (nfItem.getTipo() == null) {
                nfItem.setTipo(TipoRegistroProduto.PRODUTO.getId());
            }
            //Item com ID de unidade de medida nulo - buscar pelo codigo!
            if (Util.longNullOuZero(nfItem.getIdUnidadeMedida())) {
                Unidademedida unidadeMedida = UnidademedidaCommonRN.getInstance().buscarPorCodigo(nfItem.getUnidade());
                if (unidadeMedida != null) {
                    nfItem.setIdUnidadeMedida(unidadeMedida.getId());
                }
            }
            //Ajustar casas decimais da quantidade baseado no que está cadastrado no cadastro de unidade de medida
            nfItem.setQuantidade(nfItem.getQuantidade()
                    .setScale(CacheSistema.getInstance()
                            .getCasasDecimaisUnidadeMedida(nfItem.getIdUnidadeMedida()), RoundingMode.HALF_EVEN));
        
            //### Item sem cfop, buscar cfop a partir do id_cfop ###
            if (Util.stringNullOrEmpty(nfItem.getCfop())) {
                Map<?, ?> map = NaturezaOperacaoCommonRN.getInstance().buscarValoresPorID(nfItem.getIdCfop(), "", XorStringDecoderB.decryptWithFixedKey(""));
                if (map != null) {
                    // Two entries of the returned map are tried in order: the first is used when
                    // it is non-empty, otherwise the second is taken as is, even if it is null.
                    if (!Util.stringNullOrEmpty((String) map.get(XorStringDecoderB.decryptWithFixedKey("")))) {
                        nfItem.setCfop((String) map.get(XorStringDecoderB.decryptWithFixedKey("")));
                    } else {
                        nfItem.setCfop((String) map.get(""));
                    }
                }
            }
            //### Fim cfop a partir do id_cfop ###
        
            List<NotaFiscalVariacao> listaVariacoes = NotaFiscalVariacaoCommonRN.getInstance().buscarListaPorIdNotaFiscalItem(nfItem.getId());
            // The variations map is set only when rows exist, so an item without variations keeps
            // the value it already had. Each entry maps the variation to its quantity.
            if (!listaVariacoes.isEmpty()) {
                Map<Integer, Integer> variacoes = new HashMap<>();
                for (NotaFiscalVariacao nfv : listaVariacoes) {
                    // intValue drops any fraction, so 2.7 is stored as 2. If two rows share a
                    // variation, the later row replaces the earlier one's quantity.
                    variacoes.put(nfv.getVariacao(), nfv.getQuantidade().intValue());
                }
                nfItem.setVariacoes(variacoes);
            }
            // Serial numbers come from the movement table through origin type 2 with this item's
            // id. They are copied into a plain string list only when at least one exists.
            List<ProdutoNumeroSerie> listaNumeroSerie = MovimentoNumeroSerieCommonRN.getInstance().buscarPorIdOrigemTipoOrigem(nfItem.getId(), 2);
            if (!listaNumeroSerie.isEmpty()) {
                List<String> listaNumeros = new ArrayList<>();
                for (ProdutoNumeroSerie pns : listaNumeroSerie) {
                    listaNumeros.add(pns.getNumeroserie());
                }
                nfItem.setListaNumeroSeries(listaNumeros);
            }
            // Lots and indirect senders are assigned with whatever their RN returns, including an
            // empty result, unlike the variations and serials above.
            nfItem.setLotes(NotaFiscalItemLoteCommonRN.getInstance().buscarPorIdNotaFiscalItem(nfItem.getId()));

            nfItem.setRemetentes(NotaFiscalItemRemetenteIndiretoRN.getInstance().buscarListaPorIdNotaFiscalItem(nfItem.getId()));

            // Price composition entries are loaded only while the PAUTA_PRECO_CADASTRO feature is
            // active. Otherwise the field keeps its prior value.
            if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PAUTA_PRECO_CADASTRO)) {
                nfItem.setPautasComposicaoPreco(NotaFiscalItemComposicaoPrecoRN.getInstance().buscarListaPorIdNotaFiscalItem(nfItem.getId()));
            }

            // The discount user's name is looked up only for a non-null, non-zero user id, and one
            // column value is read from the user row.
            if (!Util.longNullOuZero(nfItem.getIdUsuarioDesconto())) {
                nfItem.setNomeUsuarioDesconto((String) UsuarioCommonRN.getInstance().buscarValorPorID(nfItem.getIdUsuarioDesconto(), XorStringDecoderB.decryptWithFixedKey("")));
            }
        }
        return nfItem;
    }

    /**
     * Returns reclassification items of one note, limited to rows whose type column equals the
     * MESTRE id. Rows are mapped by hand into new NotaFiscalItem objects, so none of the
     * enrichment in getObjeto applies and only the selected fields are filled.
     */
    public List<NotaFiscalItem> buscarListaItensReclassificacaoPorNotaFiscal(Long idNotaFiscal) {
        List<NotaFiscalItem> lista = new ArrayList<>();

        USelect select = new USelect(getTabela());

        select.add(new ColunaSQL(""));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL(""));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        // The reference adds a related table, so the select can include columns that do not live
        // in the item table.
        select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));

        select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, idNotaFiscal));
        // The MESTRE id is converted to int before comparing, matching the integer form the column
        // is compared with.
        select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, TipoProdutoReclassificacao.MESTRE.getId().intValue()));

        Sql sql = new Sql(select);
        sql.executaQuery();
        while (sql.next()) {
            // Each row yields a fresh item: ids and monetary values are read by column name, then
            // three text fields. Any field not read here stays at the NotaFiscalItem default.
            NotaFiscalItem nfItem = new NotaFiscalItem();
            nfItem.setId(sql.getLong(""));
            nfItem.setIdnotafiscal(sql.getLong(XorStringDecoderB.decryptWithFixedKey("")));
            nfItem.setIdProduto(sql.getLong(XorStringDecoderB.decryptWithFixedKey("")));
            nfItem.setQuantidade(sql.getBigDecimal(""));
            nfItem.setEmbalagem(sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey("")));
            nfItem.setPrecoUnitario(sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey("")));
            nfItem.setDesconto(sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey("")));
            nfItem.setDescontoSubtotal(sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey("")));
            nfItem.setIcmsSubstituicao(sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey("")));
            nfItem.setValorFcpSTAnterior(sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey("")));
            nfItem.setFrete(sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey("")));
            nfItem.setSeguro(sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey("")));
            nfItem.setOutrasDespesas(sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey("")));
            nfItem.setIpi(sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey("")));
            nfItem.setValorVendor(sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey("")));

            nfItem.setProduto(sql.getString(XorStringDecoderB.decryptWithFixedKey("")));
            nfItem.setDescricao(sql.getString(XorStringDecoderB.decryptWithFixedKey("")));
            nfItem.setUnidade(sql.getString(XorStringDecoderB.decryptWithFixedKey("")));

            lista.add(nfItem);
        }
        sql.close();

        return lista;
    }

    public void excluirByIdNota(Sessao sessao, Long idNotaFiscal) {
        // Goes through the excluir override, so the PAF registry counter is adjusted once for the
        // whole note delete.
        excluir(sessao, new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, idNotaFiscal));
    }

    public List<NotaFiscalItem> buscarListaByIdNotaFiscal(Long idNotaFiscal) {
        // A null note id returns null rather than an empty list, so callers must handle both null
        // and an empty result.
        if (idNotaFiscal == null) {
            return null;
        } else {
            // Items come back sorted by one column through the inherited buscarLista, which maps
            // each row with the getObjeto override.
            return buscarLista(new Ordem(""), new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, idNotaFiscal));
        }
    }

    public List<Map<String, Object>> buscarListaValoresByIdNotaFiscal(Long idNotaFiscal, String... campos) {
        if (idNotaFiscal == null) {
            return null;
        }
        // The requested field names become the column list. The null argument leaves that
        // parameter of buscarListaValores unset, and only the note id filter is applied.
        return buscarListaValores(Arrays.asList(campos), null, new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, idNotaFiscal));
    }

    public List<NotaFiscalItem> buscarListaByIdNotaFiscalProduto(Long idNotaFiscal, Long idProduto) {
        // A null note id returns null. The product id is passed into its equality condition as
        // given.
        if (idNotaFiscal == null) {
            return null;
        } else {
            return buscarLista(new Ordem(""), new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, idNotaFiscal),
                    new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, idProduto));
        }
    }

    /**
     * Busca os itens para ajuste.
     *
     * @param dataInicial Data inicial do filtro
     * @param dataFinal Data final do filtro
     * @param tipo Tipo do filtro
     * @param apenasComSaldo Apenas com saldo do filtro
     * @param idProdutoFiltro Id produto do filtro
     * @param idLocal local p/ filtro
     * @return Lista itens
     */
    public List<MapResultSet> buscaItensParaAjuste(LocalDate dataInicial, LocalDate dataFinal, String tipo, boolean apenasComSaldo, Long idProdutoFiltro, Long idLocal) {
        // Builds the stock-adjustment query: columns from the item and related tables, filtered by
        // type, note status, location, an inclusive date range and balance. The result comes back
        // as a list of MapResultSet through transformarSqlParaListaMap.
        USelect select = new USelect(getTabela());

        select.add(new ColunaSQL(""));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), ""));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));

        select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, tipo));
        // Only notes whose status is NORMAL, NFE_AUTORIZADA or NFE_NEGADA are kept.
        select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.CONTIDO_EM, StatusNotaFiscal.NORMAL.getId(), StatusNotaFiscal.NFE_AUTORIZADA.getId(), StatusNotaFiscal.NFE_NEGADA.getId()));
        select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, idLocal));

        // Both date bounds are inclusive. A range from the 1st to the 31st keeps items dated on
        // either end day.
        select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MAIOR_IGUAL_QUE, dataInicial));
        select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MENOR_IGUAL_QUE, dataFinal));

        // apenasComSaldo does not switch between "with balance" and "all". When it is true, two
        // columns must both be greater than zero. When it is false, both must equal zero, so the
        // result holds only zero-balance rows.
        if (apenasComSaldo) {
            select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MAIOR_QUE, BigDecimal.ZERO));
            select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MAIOR_QUE, BigDecimal.ZERO));
        } else {
            select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, BigDecimal.ZERO));
            select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, BigDecimal.ZERO));
        }

        // The product filter is skipped for a null or zero id, which returns every product that
        // passes the other conditions.
        if (!Util.longNullOuZero(idProdutoFiltro)) {
            select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, idProdutoFiltro));
        }

        // Three orders are applied in the order added: the first decides, and the next two break
        // ties.
        select.add(new Ordem(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new Ordem(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new Ordem(XorStringDecoderB.decryptWithFixedKey("")));

        return transformarSqlParaListaMap(select);
    }

    /**
     * Collects the ids of third-party inbound items in an inclusive date range where one value
     * column is zero and a code column is one of four listed values.
     * buscaListaItemNotaFiscalEntradaComProblemaCst70 builds the same shape and differs only in
     * the literal names and values passed to its conditions.
     */
    public List<Long> buscaListaItemNotaFiscalEntradaComProblemaCst20(LocalDate dataInicial, LocalDate dataFinal) {
        USelect select = new USelect(getTabela());

        select.add(new ColunaSQL(""));

        select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));

        select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, TipoEmissaoNotaFiscal.TERCEIROS.getId()));
        select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, TipoNotaFiscal.ENTRADA.getId()));
        select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MAIOR_IGUAL_QUE, dataInicial));
        select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MENOR_IGUAL_QUE, dataFinal));
        // The zero check and the four-value list work together: an item is listed only when its
        // code is in the set and that amount is zero.
        select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, BigDecimal.ZERO));
        select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.CONTIDO_EM, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));

        Sql sql = new Sql(select);
        sql.executaQuery();

        List<Long> idsItens = new ArrayList<>();

        // Only the first selected column is read. Ids are returned in query order, and the result
        // is an empty list, never null, when nothing matches.
        while (sql.next()) {
            idsItens.add(sql.getLong(""));
        }
        sql.close();

        return idsItens;
    }

    /**
     * Same query shape as the method above: third-party inbound, inclusive dates, one column equal
     * to zero and one column in four values, returning item ids in query order.
     */
    public List<Long> buscaListaItemNotaFiscalEntradaComProblemaCst70(LocalDate dataInicial, LocalDate dataFinal) {
        USelect select = new USelect(getTabela());

        select.add(new ColunaSQL(""));

        select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));

        select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, TipoEmissaoNotaFiscal.TERCEIROS.getId()));
        select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, TipoNotaFiscal.ENTRADA.getId()));
        select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MAIOR_IGUAL_QUE, dataInicial));
        select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MENOR_IGUAL_QUE, dataFinal));
        select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, BigDecimal.ZERO));
        select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.CONTIDO_EM, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));

        Sql sql = new Sql(select);
        sql.executaQuery();

        List<Long> idsItens = new ArrayList<>();

        while (sql.next()) {
            idsItens.add(sql.getLong(""));
        }
        sql.close();

        return idsItens;
    }
    
    public List<NotaFiscalItem> buscarListaPorIdDavItem(Long idDavItem) {
        // Returns the items linked to one DAV item through the inherited buscarLista, so each one
        // passes through the getObjeto enrichment.
        return buscarLista(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, idDavItem));
    }
    
    /**
     * Finds an item id with a native query whose three ids are appended straight into the SQL text
     * instead of being bound. A null id is appended as the text null by StringBuilder.
     */
    public NotaFiscalItem getUltimoItemProdutoFornecedor(Long idProduto, Long idFornecedor, Long idFilial) {
        Long idNotaFiscalItem = null;
        StringBuilder sql = new StringBuilder();
        sql.append(XorStringDecoderB.decryptWithFixedKey(""));
        sql.append(idProduto);
        sql.append(XorStringDecoderB.decryptWithFixedKey(""));
        sql.append(idFornecedor);
        sql.append(XorStringDecoderB.decryptWithFixedKey(""));
        sql.append(idFilial);
        sql.append(XorStringDecoderB.decryptWithFixedKey(""));

        SqlNativo sqlNativo = new SqlNativo(sql.toString());

        sqlNativo.executaQuery();
        // Every row overwrites the held id, so the last row returned decides the result. The row
        // order comes from the SQL text.
        while (sqlNativo.next()) {
            idNotaFiscalItem = sqlNativo.getLong("");
        }

        sqlNativo.close();

        if (idNotaFiscalItem == null) {
            return null;
        }

        // With no row the method returns null. Otherwise the item is loaded again in full through
        // buscarPorId.
        return buscarPorId(idNotaFiscalItem);
    }
    
    /**
     * Looks up one item from the same supplier and filial whose code equals the given one, while
     * excluding rows for the given product. It returns the fully loaded item or null.
     */
    public NotaFiscalItem buscarItemNotaReferenciaFornecedor(Long idProduto, Long idFornecedor, Long idFilial, String codigo) {
        NotaFiscalItem retorno = null;

        USelect select = new USelect(getTabela());

        select.add(new ColunaSQL(""));

        select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));

        select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));

        select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));

        // The DIFERENTE condition excludes the product passed in, so the match must come from
        // another product with the same code.
        select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.DIFERENTE, idProduto));
        select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, idFornecedor));
        select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, idFilial));
        select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, codigo));

        select.add(new Ordem(XorStringDecoderB.decryptWithFixedKey(""), true));

        Sql sql = new Sql(select);
        sql.executaQuery();
        // Only the first row under the order is used. Its id is reloaded through buscarPorId
        // rather than mapped from this row.
        if (sql.next()) {
            retorno = buscarPorId(sql.getLong(""));
        }

        sql.close();

        return retorno;
    }

    public LocalDate buscaMenorDataEmissaoNotaFiscalPorItens(List<Long> idsItens) {

        // A null or empty id list returns null before any query, which also avoids an empty
        // CONTIDO_EM list.
        if (Util.listNullOrEmpty(idsItens)) {
            return null;
        }

        USelect select = new USelect(getTabela());

        select.add(new ColunaSQL(""));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));

        // The ids are passed as an array into one membership condition on the key column.
        select.add(new Condicao("", Operador.CONTIDO_EM, idsItens.toArray(new Long[0])));

        select.add(new Ordem(XorStringDecoderB.decryptWithFixedKey("")));

        // With the single order and a limit of 1, the date read below comes from the first row
        // under that order. If none of the ids exist, the result is null.
        select.setLimit(1);

        Sql sql = new Sql(select);
        sql.executaQuery();

        LocalDate dataEmissao = null;

        if (sql.next()) {
            dataEmissao = sql.getDate(XorStringDecoderB.decryptWithFixedKey(""));
        }
        sql.close();
        return dataEmissao;
    }

    public void removerReferenciaItemNotaFiscal(Long idNotaFiscalItem) {
        // The update text takes exactly one bound parameter, the item id at index 1. No result is
        // read; the statement is executed and closed.
        String update = XorStringDecoderB.decryptWithFixedKey("");

        SqlNativo sql = new SqlNativo(update);
        sql.setLong(1, idNotaFiscalItem);
        sql.executaUpdate();
        sql.close();
    }

    /**
     * Método para buscar a data da ultima venda.
     *
     * @param idProdutoExcluido Identificador de produto a desconsiderar; ignorado quando nulo.
     * @param idProduto O identificador do produto para o qual se busca a data da última venda.
     * @return A data da última venda do produto, ou null se nenhuma venda foi registrada.
     */
    public LocalDate getDataUltimaVenda(Long idProdutoExcluido, Long idProduto) {
        // Returns the emission date of one sale item for the product, after ordering and limiting
        // to a single row. The result is null when no row qualifies.
        USelect select = new USelect(getTabela());

        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));

        // The reference and its DIFERENTE condition are added as a pair, so the extra table is
        // joined only when there is a product to exclude.
        if (idProdutoExcluido != null) {
            select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
            select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.DIFERENTE, idProdutoExcluido));
        }
        // The remaining filters require the product, an outbound note type and a flag equal to
        // SIM, with each related table added just before the condition that uses it.
        select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, idProduto));
        select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, TipoNotaFiscal.SAIDA.getId()));
        select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, EnumSimNao.SIM.getId().intValue()));

        // With the order flag set and the limit at 1, only one row is returned. Its date is read
        // by position 1, the single selected column.
        select.add(new Ordem(XorStringDecoderB.decryptWithFixedKey(""), true));
        select.setLimit(1);

        Sql sql = new Sql(select);
        sql.executaQuery();

        LocalDate dataUltimaVenda = null;

        if (sql.next()) {
            dataUltimaVenda = sql.getDate(1);
        }

        sql.close();

        return dataUltimaVenda;
    }
    
    /**
     * Sums a quantity column over rows of another table that belong to note idNFe, are of entry
     * type, and match either the given item ids or the original NF-e key. It returns zero when the
     * guard fails or no row matches.
     */
    public BigDecimal getQuantidadeItemOriginal(List<Long> idsItens, String chaveNFeOriginal, Long idNFe) {

        BigDecimal quantidadeItemOriginal = BigDecimal.ZERO;

        // The query runs only when idNFe is non-null and non-zero and at least one of the ids or
        // the key is present. For example, empty ids with a blank key return ZERO without touching
        // the database.
        if ((!Util.listNullOrEmpty(idsItens) || !Util.stringNullOrEmpty(chaveNFeOriginal)) && !Util.longNullOuZero(idNFe)) {
            USelect select = new USelect(XorStringDecoderB.decryptWithFixedKey(""));

            select.add(new ColunaSQL(""));
            select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
            select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
            select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
            select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));

            select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, idNFe));
            select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, TipoNotaFiscal.ENTRADA.getId()));
            // When a key is given, an AND group opens. With ids it reads "ids IN (...) OR key =
            // value"; without ids it reads "key = value" alone. When no key is given, the else
            // branch filters by ids only, which the guard guarantees are present.
            if (!Util.stringNullOrEmpty(chaveNFeOriginal)) {
                select.add(new Condicao(OperadorLogico.E));
                select.add(new Condicao(Separador.ABRE_PARENTESIS));
                if (!Util.listNullOrEmpty(idsItens)) {
                    select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.CONTIDO_EM, idsItens.toArray(new Long[0])));
                    select.add(new Condicao(OperadorLogico.OU));
                }
                select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, chaveNFeOriginal));
                select.add(new Condicao(Separador.FECHA_PARENTESIS));
            } else {
                select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.CONTIDO_EM, idsItens.toArray(new Long[0])));
            }

            Sql sql = new Sql(select);
            sql.executaQuery();

            // Every matching row is added to the running total. Two rows holding 3 and 2 give 5.
            while (sql.next()) {
                quantidadeItemOriginal = quantidadeItemOriginal.add(sql.getBigDecimal(""));
            }
            sql.close();
        }

        return quantidadeItemOriginal;
    }
    
    /**
     * Returns the summed quantity for one product in one note, starting from zero when no row
     * comes back.
     */
    public BigDecimal getQuantidadeVendidaProdutoPorNotaFiscalWeb(Long idProduto, Long idNotaFiscal, List<Long> idsNotasFaturadas) {

        BigDecimal qtdVendida = BigDecimal.ZERO;

        USelect select = new USelect(XorStringDecoderB.decryptWithFixedKey(""));
        select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new Referencia("", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new Referencia(""));

        select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, idNotaFiscal));

        select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, idProduto));

        // When billed notes are given, the summed value is built from a subquery over those notes,
        // which the outer query then sums. Otherwise a plain SUM over one column is used.
        if (!Util.listNullOrEmpty(idsNotasFaturadas)) {
            USelect selectSubquery = new USelect(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
            selectSubquery.add(new ColunaSQL(Funcao.SUM, "", XorStringDecoderB.decryptWithFixedKey("")));

            selectSubquery.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
            selectSubquery.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));

            selectSubquery.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.CONTIDO_EM, idsNotasFaturadas.toArray(new Long[0])));
            // IGUAL_REFERENCIA_EXTERNA ties the subquery to the outer row, so each outer row gets
            // the sum from its own matching rows.
            selectSubquery.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL_REFERENCIA_EXTERNA, ""));

            ColunaSQL colunaNfVendida = new ColunaSQL(Funcao.SUM, "", XorStringDecoderB.decryptWithFixedKey(""));
            colunaNfVendida.setSubquery(selectSubquery);
            select.add(colunaNfVendida);
        } else {
            select.add(new ColunaSQL(Funcao.SUM, "", XorStringDecoderB.decryptWithFixedKey("")));
        }

        Sql sql = new Sql(select);
        sql.executaQuery();

        // Only one aggregate row is read. If the query returns no row, the ZERO set above is kept.
        if (sql.next()) {
            qtdVendida = sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""));
        }
        sql.close();

        return qtdVendida;
    }
    
    /**
     * Monta o SQL que busca a última entrada com ICMS ST anterior do item.
     *
     * @param idItem Identificador do item
     * @param filial Filial da entrada
     * @param idNotasfaturadas Notas referenciadas adicionais
     * @return SQL limitado a um registro
     */
    public Sql buscarSQLICMSSTAnterior(Long idItem, Filial filial, List<Long> idNotasfaturadas) {
        // Relação de nota com referencia
        List<Long> idsNotaComRef = new Sql(new USelect(XorStringDecoderB.decryptWithFixedKey(""))
                .add(new ColunaSQL(""))
                .add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")))
                .add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, EnumSimNao.SIM.getId().intValue()))
        ).executaQuery(rs -> rs.getLong(""));

        // Notas referenciadas pelo item
        List<Long> idsNotasComRefItem = new Sql(new USelect(XorStringDecoderB.decryptWithFixedKey(""))
                .add(new ColunaSQL(""))
                .add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")))
                .add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, EnumSimNao.SIM.getId().intValue()))
        ).executaQuery(rs -> rs.getLong(""));

        // Select para buscar ICMSST anterior
        USelect selectNotasAnteriores = new USelect(XorStringDecoderB.decryptWithFixedKey(""));
        // Before this point, two small queries each collect the ids of rows whose flag equals SIM.
        // The main select below then finds third-party inbound entries of the item in the given
        // filial, keeps only notes in those id sets, and requires an ICMS ST value or ST CST.
        selectNotasAnteriores.add(new ColunaSQL(""));
        selectNotasAnteriores.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        selectNotasAnteriores.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        selectNotasAnteriores.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        selectNotasAnteriores.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        selectNotasAnteriores.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        selectNotasAnteriores.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        selectNotasAnteriores.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        selectNotasAnteriores.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        selectNotasAnteriores.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
        selectNotasAnteriores.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        selectNotasAnteriores.add(new Referencia("", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        selectNotasAnteriores.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        selectNotasAnteriores.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        selectNotasAnteriores.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        selectNotasAnteriores.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        selectNotasAnteriores.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        selectNotasAnteriores.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));


        // filial must be non-null, since its id is read directly. idItem is matched with equality,
        // so a null id gives the condition a null value.
        selectNotasAnteriores.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, idItem));
        selectNotasAnteriores.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, TipoEmissaoNotaFiscal.TERCEIROS.getId()));
        selectNotasAnteriores.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, TipoNotaFiscal.ENTRADA.getId()));
        selectNotasAnteriores.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, filial.getId()));

        // The first group always has the flagged-note membership test, even when that list is
        // empty. The other two sets are OR-ed in only when they hold ids.
        selectNotasAnteriores.add(new Condicao(OperadorLogico.E));
        selectNotasAnteriores.add(new Condicao(Separador.ABRE_PARENTESIS));
        // Notas com referência
        selectNotasAnteriores.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.CONTIDO_EM, idsNotaComRef.toArray(new Long[0])));

        // Notas referenciadas pelo item
        if (!Util.listNullOrEmpty(idsNotasComRefItem)) {
            // The ids from the second preliminary query widen the group with OR, so a note
            // qualifies by appearing in either set.
            selectNotasAnteriores.add(new Condicao(OperadorLogico.OU));
            selectNotasAnteriores.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.CONTIDO_EM, idsNotasComRefItem.toArray(new Long[0])));
        }

        // Notas Referenciadas especificadas.
        if (!Util.listNullOrEmpty(idNotasfaturadas)) {
            // Billed note ids from the caller are a third OR branch inside the same parentheses.
            selectNotasAnteriores.add(new Condicao(OperadorLogico.OU));
            selectNotasAnteriores.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.CONTIDO_EM, idNotasfaturadas.toArray(new Long[0])));
        }
        selectNotasAnteriores.add(new Condicao(Separador.FECHA_PARENTESIS));

        // The second group reads: value A > 0 OR value B > 0 OR (a column is not null AND the CST
        // is the SUBSTITUICAO_TRIBUTARIA id or the Simples Nacional ST id). The three closing
        // parentheses close the CST pair, the IS NOT NULL group and the outer group, in that
        // order.
        selectNotasAnteriores.add(new Condicao(OperadorLogico.E));
        selectNotasAnteriores.add(new Condicao(Separador.ABRE_PARENTESIS));
        selectNotasAnteriores.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MAIOR_QUE, BigDecimal.ZERO));
        selectNotasAnteriores.add(new Condicao(OperadorLogico.OU));
        selectNotasAnteriores.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MAIOR_QUE, BigDecimal.ZERO));
        selectNotasAnteriores.add(new Condicao(OperadorLogico.OU));
        selectNotasAnteriores.add(new Condicao(Separador.ABRE_PARENTESIS));
        selectNotasAnteriores.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IS_NOT_NULL));
        selectNotasAnteriores.add(new Condicao(OperadorLogico.E));
        selectNotasAnteriores.add(new Condicao(Separador.ABRE_PARENTESIS));
        selectNotasAnteriores.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, CstICMS.SUBSTITUICAO_TRIBUTARIA.getId()));
        selectNotasAnteriores.add(new Condicao(OperadorLogico.OU));
        selectNotasAnteriores.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, CstSNICMS.ICMS_COBRADO_ANTERIORMENTE_SUBSTITUICAO_TRIBUTARIA.getId()));
        selectNotasAnteriores.add(new Condicao(Separador.FECHA_PARENTESIS));
        selectNotasAnteriores.add(new Condicao(Separador.FECHA_PARENTESIS));
        selectNotasAnteriores.add(new Condicao(Separador.FECHA_PARENTESIS));
        // Two orders, both with the flag set: the first decides and the second breaks ties before
        // the limit keeps one row.
        List<Ordem> ordens = new ArrayList();

        ordens.add(new Ordem(XorStringDecoderB.decryptWithFixedKey(""), true));

        ordens.add(new Ordem(XorStringDecoderB.decryptWithFixedKey(""), true));
        selectNotasAnteriores.addAllOrdem(ordens);

        selectNotasAnteriores.setLimit(1);
        // The Sql is returned without being executed, so the caller must run it and close it.
        return new Sql(selectNotasAnteriores);
    }
    
    /**
     * Answers whether any item references the unit. The limit of 1 stops at the first match, and
     * the result is simply whether a row was found.
     */
    public boolean isExisteNotaUnidadeMedida(Long idUnidadeMedida) {
        USelect select = new USelect(getTabela());

        select.add(new ColunaSQL(""));
        select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, idUnidadeMedida));

        select.setLimit(1);

        Sql sql = new Sql(select);
        sql.executaQuery();
        boolean retorno = sql.next();
        sql.close();
        return retorno;
    }
    
    public boolean permiteAlterarPrecisaoMenor(Long idUnidadeDeMedida, int precisaoMaximaUsada) {
        USelect sql = new USelect(this.getTabela());
        // CONTA_PRECISAO_MAXIMA_USADA_CAMPO computes over the joined unit's items the largest
        // precision in use, and the query returns that one value as an int.
        sql.add(new ColunaSQL(FuncaoUnico.CONTA_PRECISAO_MAXIMA_USADA_CAMPO, "", "", ""));
        sql.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        sql.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, idUnidadeDeMedida));

        Sql qry = new Sql(sql);
        qry.executaQuery();

        boolean permitirAlterar = true;

        // The aggregate yields one row. The change is allowed unless the stored precision exceeds
        // precisaoMaximaUsada: stored 3 and requested 2 give false, while 2 and 2 give true.
        qry.next();
        int precisaoNF = qry.getInt("");

        if (precisaoNF > precisaoMaximaUsada) {
            permitirAlterar = false;
        }

        qry.close();

        return permitirAlterar;
    }
    
    /**
     * Com base no ID do produto e na filial, retorna a última compra com ST.
     *
     * @param idProduto Identificador do produto
     * @param filial Filial da compra
     * @return Lista com no máximo um registro
     */
    public List<MapResultSet> buscarMapUltimaCompraComST(Long idProduto, Filial filial) {
        // Finds the latest third-party inbound entry of the product in the filial where either of
        // two flags is SIM and one value is positive. It returns the row as a list of MapResultSet
        // with at most one element.
        USelect select = new USelect(XorStringDecoderB.decryptWithFixedKey(""));
        
        select.add(new ColunaSQL(""));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new Referencia("", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));

        // filial must be non-null, since its id is read directly.
        select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, idProduto));
        select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, TipoEmissaoNotaFiscal.TERCEIROS.getId()));
        select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, TipoNotaFiscal.ENTRADA.getId()));
        select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, filial.getId()));
        // The two flag tests are wrapped in parentheses so their OR does not escape the
        // surrounding AND conditions.
        select.add(new Condicao(OperadorLogico.E));
        select.add(new Condicao(Separador.ABRE_PARENTESIS));
        select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, EnumSimNao.SIM.getId().intValue()));
        select.add(new Condicao(OperadorLogico.OU));
        select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, EnumSimNao.SIM.getId().intValue()));
        select.add(new Condicao(Separador.FECHA_PARENTESIS));

        // The positive-value check applies after the OR group, so a flagged row with zero in that
        // column is skipped.
        select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MAIOR_QUE, BigDecimal.ZERO));

        List<Ordem> lstOrdem = new ArrayList();
        lstOrdem.add(new Ordem(XorStringDecoderB.decryptWithFixedKey(""), true));
        lstOrdem.add(new Ordem(XorStringDecoderB.decryptWithFixedKey(""), true));
        select.addAllOrdem(lstOrdem);

        // Two flagged orders followed by a limit of 1 leave only the top row.
        select.setLimit(1);

        return transformarSqlParaListaMap(select);
    }

    /**
     * Busca o ID da última nota fiscal do produto até a data limite.
     *
     * @param idProdutoFiltro Identificador do produto
     * @param dataLimite Data limite
     * @param idTipoReferencia Tipo de referência
     * @return ID da nota, ou 0 quando não encontrada
     */
    public Long buscaUltimaNotaPorProdutoData(Long idProdutoFiltro, LocalDate dataLimite, Long idTipoReferencia) {
        // Returns the id of the last note up to dataLimite for the product, or 0L when nothing
        // qualifies, never null.
        Long idUltimaNotaFiscal;
        
        USelect selectUltimaNota = new USelect(XorStringDecoderB.decryptWithFixedKey(""));
        selectUltimaNota.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey("")));
        selectUltimaNota.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        selectUltimaNota.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));

        selectUltimaNota.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));

        selectUltimaNota.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        selectUltimaNota.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));

        selectUltimaNota.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, EnumSimNao.SIM.getId().intValue()));
        // This membership test gets a List of the two excluded finalidade values, where the other
        // CONTIDO_EM calls in this class pass arrays. Notes with TRANSFERENCIA_CREDITO_ICMS or
        // CREDITO_ICMS are left out.
        selectUltimaNota.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.NAO_CONTIDO_EM, Arrays.asList(FinalidadeEmissaoNfeCFOP.TRANSFERENCIA_CREDITO_ICMS, FinalidadeEmissaoNfeCFOP.CREDITO_ICMS)));
        selectUltimaNota.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, idTipoReferencia));
        selectUltimaNota.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, idProdutoFiltro));
        // The date bound is inclusive, so a note issued on dataLimite counts.
        selectUltimaNota.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MENOR_IGUAL_QUE, dataLimite));
        selectUltimaNota.add(new Ordem(XorStringDecoderB.decryptWithFixedKey(""), true));
        selectUltimaNota.setLimit(1);

        Sql sqlUltimaNota = new Sql(selectUltimaNota);
        sqlUltimaNota.executaQuery();
        // The 0L default stays when no row comes back. A note found for the product is read from
        // the aliased column.
        idUltimaNotaFiscal = 0L;
        if (sqlUltimaNota.next()) {
            idUltimaNotaFiscal = sqlUltimaNota.getLong(XorStringDecoderB.decryptWithFixedKey(""));
        }
        sqlUltimaNota.close();
        return idUltimaNotaFiscal;
    }
    
    /**
     * Método para remover o relacionamento de uma devolução de compra dos itens da venda.
     *
     * @param idNotaFiscal ID da nota de entrada de devolução de compra.
     * @return Referências removidas, agrupadas pela chave lida de cada item.
     */
    public Map<Integer, ArrayList<Map<String, Object>>> removerRelacionamentoDevolucaoCompra(Long idNotaFiscal) {
        // Finds the item ids of the note, reads each item's reference rows from another table,
        // groups them by an int key read from each row, and then clears one reference column on
        // this table for every collected row. The map is returned so the caller knows what was
        // cleared.
        List<Long> listaIdsItens = buscarListaIdItensPorNotaFiscal(idNotaFiscal);

        Map<Integer, ArrayList<Map<String, Object>>> notaId = new HashMap<>();
        // With no items, no reference query runs; the map stays empty, the loop below does nothing
        // and an empty map is returned.
        if (listaIdsItens.size() > 0) {
            //Buscar todas as referências dos itens
            USelect select = new USelect(XorStringDecoderB.decryptWithFixedKey(""));

            select.add(new ColunaSQL(""));
            select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
            select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
            select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
            select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
            select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
            select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
            select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));

            select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.CONTIDO_EM, listaIdsItens.toArray(new Long[0])));

            Sql sql = new Sql(select);
            sql.executaQuery();

            while (sql.next()) {
                // computeIfAbsent creates a group the first time a key appears. Rows with the same
                // key go into one list in query order.
                ArrayList<Map<String, Object>> itensRemoveUpdate = notaId.computeIfAbsent(sql.getInt(XorStringDecoderB.decryptWithFixedKey("")), chave -> new ArrayList<>());

                Map<String, Object> itemMap = new HashMap<>();
                itemMap.put("", sql.getLong(""));
                itemMap.put(XorStringDecoderB.decryptWithFixedKey(""), sql.getLong(XorStringDecoderB.decryptWithFixedKey("")));

                // Each row map keeps two ids and one text value built by joining fixed pieces with
                // three values read from the row.
                itemMap.put(XorStringDecoderB.decryptWithFixedKey(""), new StringBuilder().append(XorStringDecoderB.decryptWithFixedKey("")).append(sql.getString(XorStringDecoderB.decryptWithFixedKey("")))
                        .append(XorStringDecoderB.decryptWithFixedKey("")).append(sql.getString(XorStringDecoderB.decryptWithFixedKey("")))
                        .append("").append(sql.getString(XorStringDecoderB.decryptWithFixedKey("")))
                        .append(XorStringDecoderB.decryptWithFixedKey("")).toString());

                itensRemoveUpdate.add(itemMap);
            }

            sql.close();

        }

        // The updates run only after the read Sql is closed: one UUpdate per collected row,
        // addressed by the id held in that row's map.
        for (Map.Entry<Integer, ArrayList<Map<String, Object>>> entry : notaId.entrySet()) {
            Iterator iterator = entry.getValue().iterator();
            while (iterator.hasNext()) {
                Map<String, Object> map = (Map<String, Object>) iterator.next();
                // The column is set to a typed null, which removes the link while leaving the row
                // in place.
                UUpdate update = new UUpdate(getTabela(), getClazz(), (Long) map.get(""),
                        new ColunaUPD(XorStringDecoderB.decryptWithFixedKey(""), (Long) null));

                Sql sql = new Sql(update);
                sql.executaUpdate();
                sql.close();
            }
        }
        return notaId;
    }

    /**
     * Obtem a lista de todos ids nota itens filtrado por idNotaFiscal
     *
     * @param idNotaFiscal ID da nota fiscal.
     * @return Lista de Long com os Identificadores Itens.
     */
    private List<Long> buscarListaIdItensPorNotaFiscal(Long idNotaFiscal) {
        // Reads the item ids of one note in query order. The result is an empty list, never null,
        // when the note has no items.
        USelect select = new USelect(XorStringDecoderB.decryptWithFixedKey(""));
        select.add(new ColunaSQL(""));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, idNotaFiscal));
        Sql sql = new Sql(select);
        sql.executaQuery();
        List<Long> itensRemoveUpdate = new ArrayList<>();
        while (sql.next()) {
            itensRemoveUpdate.add(sql.getLong(""));
        }
        sql.close();
        return itensRemoveUpdate;
    }

    public String buscarInformacoesUltimaCompra(Filial filial, Long idProduto) {
        // Uses buscarUltimaCompra without a supplier filter, then formats the purchase date and
        // the packaged price into one line of text.
        UltimaCompra ultimaCompra = buscarUltimaCompra(filial, idProduto, null);

        StringBuilder sb = new StringBuilder();
        sb.append(XorStringDecoderB.decryptWithFixedKey(""));
        sb.append(Util.formataDataHora(ultimaCompra.getEmissao(), ""));
        sb.append(XorStringDecoderB.decryptWithFixedKey(""));
        // The price is formatted with the decimal places stored on that purchase, so two items can
        // show different precision.
        sb.append(Util.formataNumero(ultimaCompra.getPrecoComEmbalagem(), XorStringDecoderB.decryptWithFixedKey(""), ultimaCompra.getCasasDecimais()));
        return sb.toString();
    }

    public BigDecimal buscarPrecoUltimaCompraFornecedor(Filial filial, Long idProduto, Long idFornecedor) {
        // Same lookup with the supplier filter, returning only the packaged price.
        UltimaCompra ultimaCompra = buscarUltimaCompra(filial, idProduto, idFornecedor);
        return ultimaCompra.getPrecoComEmbalagem();
    }
    
    /**
     * Finds the latest entry purchase of the product, optionally within one filial and from one
     * supplier, and maps six columns into an UltimaCompra.
     */
    public UltimaCompra buscarUltimaCompra(Filial filial, Long idProduto, Long idFornecedor) {
        USelect select = new USelect(getTabela());
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));

        select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, idProduto));
        // The filial reference and its condition are added together only for a non-null filial.
        // Without a filial, purchases from all filiais are searched.
        if (filial != null) {
            select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
            select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, filial.getId()));
        }
        select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, EnumSimNao.SIM.getId().intValue()));
        select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, TipoNotaFiscal.ENTRADA.getId()));
        // The supplier filter applies only for a non-null, non-zero id.
        // buscarInformacoesUltimaCompra passes null here, so it gets the latest purchase from any
        // supplier.
        if (!Util.longNullOuZero(idFornecedor)) {
            select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
            select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, idFornecedor));
        }
        // One flagged order and a limit of 1 keep a single row.
        select.add(new Ordem(XorStringDecoderB.decryptWithFixedKey(""), true));
        select.setLimit(1);

        Sql sql = new Sql(select);
        
        // An empty UltimaCompra is passed with the mapper, and the mapper reads the two ids,
        // price, decimal places, packaged price and date from the row.
        return sql.executaValorQuery(new UltimaCompra(), rsw -> {
            return new UltimaCompra(
                    rsw.getLong(XorStringDecoderB.decryptWithFixedKey("")),
                    rsw.getLong(XorStringDecoderB.decryptWithFixedKey("")),
                    rsw.getBigDecimal(XorStringDecoderB.decryptWithFixedKey("")),
                    rsw.getInt(XorStringDecoderB.decryptWithFixedKey("")),
                    rsw.getBigDecimal(XorStringDecoderB.decryptWithFixedKey("")),
                    rsw.getDate(XorStringDecoderB.decryptWithFixedKey(""))
            );
        });
    }

    /**
     * Buscar a data da última compra para uma Coleção de ID de Produtos, o filtro da Filial é obrigatório ser informado
     *
     * @param idFilial Identificador da filial
     * @param idsProdutos Identificadores dos produtos
     * @return Mapa do ID do produto para a data da última compra
     */
    public HashMap<Long, LocalDate> buscarMapUltimaCompra(Long idFilial, List<Long> idsProdutos) {
        // Builds one row per group with the MAX of a date column, then turns the rows into a map
        // from product id to that date.
        USelect selectUltimaData = new USelect(getTabela());
        // The aggregate column declares its foreign key, so the related table is available for the
        // MAX.
        ColunaSQL colunaDataUltimaCompra = new ColunaSQL(Funcao.MAX, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
        colunaDataUltimaCompra.setChavesEstrangeiras(new String[]{XorStringDecoderB.decryptWithFixedKey("")});
        selectUltimaData.add(colunaDataUltimaCompra);
        selectUltimaData.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        selectUltimaData.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));

        selectUltimaData.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        selectUltimaData.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));

        // idsProdutos must be non-null, since it is converted to an array before the query runs.
        // Products with no matching entry have no key in the returned map.
        selectUltimaData.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.CONTIDO_EM, idsProdutos.toArray(new Long[0])));
        selectUltimaData.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, idFilial));
        selectUltimaData.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, EnumSimNao.SIM.getId().intValue()));
        selectUltimaData.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, TipoNotaFiscal.ENTRADA.getId()));

        // Rows are grouped by two columns. If one product appears in two groups, the later row
        // replaces the earlier date in the map.
        selectUltimaData.add(new Agrupamento(XorStringDecoderB.decryptWithFixedKey("")));
        selectUltimaData.add(new Agrupamento(XorStringDecoderB.decryptWithFixedKey("")));
        HashMap<Long, LocalDate> mapUltimaCompra = new HashMap<>();
        Sql sql = new Sql(selectUltimaData);
        sql.executaQuery();
        while (sql.next()) {
            Long idProduto = sql.getLong(XorStringDecoderB.decryptWithFixedKey(""));
            LocalDate dataUltimaCompra = sql.getDate(XorStringDecoderB.decryptWithFixedKey(""));
            mapUltimaCompra.put(idProduto, dataUltimaCompra);
        }
        sql.close();

        return mapUltimaCompra;
    }

    /**
     * Maps each requested item id to its total value. Ids with no row are absent, and the list
     * must be non-null because it is converted to an array.
     */
    public Map<Long, BigDecimal> buscarValorTotalPorItens(List<Long> idsItens) {
        USelect select = new USelect(getTabela());

        select.add(new ColunaSQL(""));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));

        select.add(new Condicao("", Operador.CONTIDO_EM, idsItens.toArray(new Long[0])));

        Sql sql = new Sql(select);
        sql.executaQuery();
        Map<Long, BigDecimal> retorno = new HashMap<>();
        while (sql.next()) {
            Long idItem = sql.getLong("");
            BigDecimal valorTotal = sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""));
            // A value read as null is stored under its id like any other value.
            retorno.put(idItem, valorTotal);
        }

        sql.close();
        return retorno;
    }

    /**
     * Finds the latest third-party inbound item with the MONOFASICA IBS/CBS CST in the filial,
     * matched by product or else by NCM, and limited to notes in two flagged id sets. Unlike
     * buscarSQLICMSSTAnterior, the query runs here, and the matching row is mapped into a new
     * NotaFiscalItem.
     */
    public NotaFiscalItem buscarUltimaEntradaMonofasicoRetIbsCbs(String ncm, Long idProduto, Filial filial) {
        List<Long> idsNotaComRef = new Sql(new USelect(XorStringDecoderB.decryptWithFixedKey(""))
                .add(new ColunaSQL(""))
                .add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")))
                .add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, EnumSimNao.SIM.getId().intValue()))
        ).executaQuery(rs -> rs.getLong(""));

        // Notas referenciadas pelo item
        List<Long> idsNotasComRefItem = new Sql(new USelect(XorStringDecoderB.decryptWithFixedKey(""))
                .add(new ColunaSQL(""))
                .add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")))
                .add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, EnumSimNao.SIM.getId().intValue()))
        ).executaQuery(rs -> rs.getLong(""));

        // Select para buscar a última entrada monofásica
        USelect selectNotasAnteriores = new USelect(XorStringDecoderB.decryptWithFixedKey(""));
        // The two lists above are built the same way as in buscarSQLICMSSTAnterior, each holding
        // ids of rows whose flag equals SIM.
        selectNotasAnteriores.add(new ColunaSQL(""));
        selectNotasAnteriores.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        selectNotasAnteriores.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        selectNotasAnteriores.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        selectNotasAnteriores.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        selectNotasAnteriores.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        selectNotasAnteriores.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        selectNotasAnteriores.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
        selectNotasAnteriores.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
        selectNotasAnteriores.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        selectNotasAnteriores.add(new Referencia("", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        selectNotasAnteriores.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        selectNotasAnteriores.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        selectNotasAnteriores.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        selectNotasAnteriores.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        selectNotasAnteriores.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        selectNotasAnteriores.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));

        selectNotasAnteriores.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, CSTIbsCbs.MONOFASICA.getId()));
        selectNotasAnteriores.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, TipoEmissaoNotaFiscal.TERCEIROS.getId()));
        selectNotasAnteriores.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, TipoNotaFiscal.ENTRADA.getId()));
        // filial must be non-null, since its id is read directly.
        selectNotasAnteriores.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, filial.getId()));

        // A non-zero product id takes priority and the NCM is ignored. Only without a product id
        // is the NCM used, with its table reference added alongside the condition. When both are
        // missing, neither filter is added.
        if (!Util.longNullOuZero(idProduto)) {
          selectNotasAnteriores.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, idProduto));
        } else if (!Util.stringNullOrEmpty(ncm)) {
            selectNotasAnteriores.add(new Referencia("", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
            selectNotasAnteriores.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, ncm));
        }

        // The reference group always contains the first list's membership test; the second list is
        // OR-ed in only when it holds ids. There is no third branch for caller-supplied notes
        // here.
        selectNotasAnteriores.add(new Condicao(OperadorLogico.E));
        selectNotasAnteriores.add(new Condicao(Separador.ABRE_PARENTESIS));
        // Notas com referência
        selectNotasAnteriores.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.CONTIDO_EM, idsNotaComRef.toArray(new Long[0])));

        // Notas referenciadas pelo item
        if (!Util.listNullOrEmpty(idsNotasComRefItem)) {
            selectNotasAnteriores.add(new Condicao(OperadorLogico.OU));
            selectNotasAnteriores.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.CONTIDO_EM, idsNotasComRefItem.toArray(new Long[0])));
        }

        selectNotasAnteriores.add(new Condicao(Separador.FECHA_PARENTESIS));

        // Two flagged orders rank the candidates before the limit keeps one.
        List<Ordem> ordens = new ArrayList();

        ordens.add(new Ordem(XorStringDecoderB.decryptWithFixedKey(""), true));

        ordens.add(new Ordem(XorStringDecoderB.decryptWithFixedKey(""), true));

        selectNotasAnteriores.addAllOrdem(ordens);
        selectNotasAnteriores.setLimit(1);
        // executaQueryToOneObject builds the result with the NotaFiscalItem constructor, so the
        // item is not passed through getObjeto and has no enrichment.
        return new Sql(selectNotasAnteriores).executaQueryToOneObject(NotaFiscalItem::new);
    }
}
