/*
 * Recomputes the daily average cost of products for each branch over a date range and collects the
 * days whose cost looks inconsistent. calcular first hands the whole id list to
 * ProdutoRN.recalcularCusto. It then treats each id as a branch and loads stock movements, folded
 * into one record per product per day. It walks those days in order, carrying the running cost
 * forward into the stored movements. It then fills movements of products that had no such days and
 * saves the collected inconsistencies. Flagged entries go into the instance map
 * mapProdutosIncorretos, and the lazily created shared instance is reused, so that map is cleared
 * at the start of each calcular call.
 */
package br.telnerio.commons.modulo.custo.patches;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.licenca.LicencaManager;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sistema.UnicoTransacao;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.SqlNativo;
import br.telnerio.commons.core.sql.model.Dominio;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.ColunaUPD;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.sql.usql.UUpdate;
import br.telnerio.commons.core.util.CacheLocal;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.EnumSimNao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.estoque.CustoMedioProdutoIncorreto;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocioSimplificada;
import br.telnerio.commons.domain.regranegocio.CustoMedioProdutoIncorretoCommonRN;
import br.telnerio.commons.modulo.custo.CustoProdutoListener;
import br.telnerio.commons.modulo.custo.regranegocio.CustoMedioDiarioRN;
import br.telnerio.commons.modulo.preco.regranegocio.FormacaoPrecoProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import unnamed.XorStringDecoderB;

public class CalcularCustoMedioDiario extends AbstractRegraNegocioSimplificada {

    /**
     * Reused holder whose custoMedio is set just before the isTamanhoDecimalBigDecimalValido
     * checks, so a check only sees the value most recently stored in it.
     */
    private final CustoMedioProdutoIncorreto dummy = new CustoMedioProdutoIncorreto();
    /**
     * Filled on the first getInstance call and returned on every later call.
     */
    private static CalcularCustoMedioDiario instance;

    /**
     * Keyed by product id only, so entries for the same product from different branches or days
     * share one list; calcular reads it for its return value.
     */
    private final Map<Long, List<CustoMedioProdutoIncorreto>> mapProdutosIncorretos = new HashMap<>();

    /**
     * Returns true only when no inconsistent entry was recorded for any branch in this call. When
     * patch is true, the product set comes from Util.carregaListaIdProdutosParaPatch and the
     * per-branch cost record is not updated.
     */
    public boolean calcular(final Sessao sessao, final List<Long> idsProdutos, final CustoProdutoListener listener,
                            final LocalDate inicio, final LocalDate fim, final boolean patch,
                            final Map<Long, HashMap<Long, LocalDateTime>> mapaUltimaAlteracaoCustoMedio) throws UnicoMensagemUsuarioException {
        
        // The instance is shared through getInstance, so entries left by a previous call must be
        // dropped here or they would leak into this call's result.
        mapProdutosIncorretos.clear();

        LocalDate inicioConvertido = inicio;

        List<Long> listaIdProdutoParaPatchCustoMedio = null;
        if (patch) {
            // A null or empty list means no product restriction, and the queries below then cover
            // every product of the branch.
            listaIdProdutoParaPatchCustoMedio = Util.carregaListaIdProdutosParaPatch();
        }
        
        final CacheLocal cache = new CacheLocal();
         
        // Runs once for the whole id list before the per-branch loop, sharing the same cache that
        // the loop then uses for getFilial.
        ProdutoRN.getInstance().recalcularCusto(sessao, idsProdutos, listener, inicio, fim, listaIdProdutoParaPatchCustoMedio, cache, mapaUltimaAlteracaoCustoMedio);

        for (final Long idFilial : idsProdutos) {
            // Both values are reset for every id, because listaProdutosAux may be replaced by the
            // products found and inicioConvertido may be moved forward for the previous branch.
            List<Long> listaProdutosAux = listaIdProdutoParaPatchCustoMedio;
            inicioConvertido = inicio;
            Filial filialAuxiliar = cache.getFilial(idFilial);
            // Clamps the start to the branch's cost start date. With inicio on day 5 and a branch
            // start on day 10, the calculation starts on day 10. If fim is day 8, the check below
            // fails and only the record update at the end of the iteration runs.
            LocalDate dataInicioCustoMedio = CustoMedioDiarioRN.getInstance().getDataInicioCustoMedio(filialAuxiliar);
            if (dataInicioCustoMedio != null) {
                if (inicio.compareTo(dataInicioCustoMedio) < 0) {
                    inicioConvertido = dataInicioCustoMedio;
                }
            }
            if (fim.compareTo(inicioConvertido) >= 0) {
                listenerRefresh(listener, null, XorStringDecoderB.decode("") + filialAuxiliar + XorStringDecoderB.decode(""), false);
                // Groups the per-day records by product into date-keyed LinkedHashMaps. Keys
                // iterate in the order the records were built, which is the query's row order, and
                // the daily walk relies on that order. The merge function keeps the later record
                // if two share a date.
                Map<Long, Map<LocalDate, RMovimentoEstoque>> movEntradaCompraCena = buscarMovimentosCalcularCustoMedio(idFilial, listaProdutosAux, inicioConvertido, fim)
                        .stream()
                        .collect(
                                Collectors.groupingBy(RMovimentoEstoque::getIdProduto, Collectors.toMap(RMovimentoEstoque::getData, Function.identity(), (r1, r2) -> r2, LinkedHashMap::new))
                        );
                // Without an explicit product list, only products that had movements in the window
                // are processed from here on.
                if (Util.listNullOrEmpty(listaProdutosAux)) {
                    listaProdutosAux = new ArrayList<>(movEntradaCompraCena.keySet());
                }
                listenerRefresh(listener, 0L, XorStringDecoderB.decode(""), false);
                // Product data is looked up with the company of the session's branch, not of
                // filialAuxiliar.
                List<RProdutoCustoMedio> produtos = ProdutoRN.getInstance().buscarProdutosCalculoCustoMedio(listaProdutosAux, sessao.getFilial().getIdEmpresa());

                // The daily walk is skipped when the branch had no movements, but the steps after
                // it still run.
                if (!Util.mapNullOrEmpty(movEntradaCompraCena)) {
                    listenerRefresh(listener, Long.valueOf(produtos.size()), XorStringDecoderB.decode(""), false);
                    novoCalculaAtualizaCustoMedioProdutos(produtos, listener, inicioConvertido, fim, movEntradaCompraCena, filialAuxiliar);
                }
                listenerRefresh(listener, 0L, XorStringDecoderB.decode(""), false);

                // Runs even without movements. It handles movements of products outside
                // listaProdutosAux, so it must come after that list is final.
                this.atualizaMovimentosSemEntradasCustoMedio(filialAuxiliar, listaProdutosAux, inicioConvertido, fim, listener);
                listenerRefresh(listener, 1L, XorStringDecoderB.decode(""), true);

                atualizaCustoMedioZeradoProdutos(idFilial);

                // Flattens every list in the map, which is not cleared between branches, so
                // entries from branches processed earlier in this call are passed again with this
                // branch's dates.
                if (!Util.mapNullOrEmpty(movEntradaCompraCena)) {
                    final List<CustoMedioProdutoIncorreto> listaProdutosIncorretos =
                            mapProdutosIncorretos.values()
                                    .stream()
                                    .flatMap(List::stream)
                                    .collect(Collectors.toList());
                    CustoMedioProdutoIncorretoCommonRN.getInstance().gravarRegistros(sessao, inicioConvertido, fim, listaProdutosIncorretos);
                }
            }
            // Runs for every id, even when the range was empty after clamping. It uses the
            // original inicio, and its flag reflects every branch handled so far in this call.
            if (!patch) {
                CustoMedioDiarioRN.getInstance().atualizaRegistroCustoMedio(sessao, idFilial, inicio, !mapProdutosIncorretos.isEmpty());
            }
        }
        return mapProdutosIncorretos.isEmpty();
    }

    /**
     * Does nothing without a listener. A null or zero total and a null or empty message are
     * ignored, so calls passing 0L only change the message, and only atualizar=true triggers a
     * refresh.
     */
    private void listenerRefresh(final CustoProdutoListener listener, final Long totalLinhas, final String mensagem,
                                 final boolean atualizar) {
        if (listener != null) {
            if (!Util.longNullOuZero(totalLinhas)) {
                listener.setTotalLinhas(totalLinhas.intValue());
            }
            if (!Util.stringNullOrEmpty(mensagem)) {
                listener.setMensagem(mensagem);
            }
            if (atualizar) {
                listener.atualizador();
            }
        }
    }

    /**
     * For each product, walks its days in map order and keeps the carried cost,
     * custoRetiradoSaldoAnterior, rounded to the product's cost decimals. At each day after the
     * first, it writes the cost carried so far into the stored movements from the previous day up
     * to, but not including, that day. After the last day, it writes the final cost from that day
     * through fim inclusive and stores it as the product's average cost. Example with inicio day
     * 1, fim day 9, days 3 (cost 10.00) and 7 (cost 12.00): days 1 to 2 and 3 to 6 get 10.00, days
     * 7 to 9 get 12.00, and the product gets 12.00.
     */
    private void novoCalculaAtualizaCustoMedioProdutos(final List<RProdutoCustoMedio> produtos,
                                                       final CustoProdutoListener listener, final LocalDate inicio, final LocalDate fim,
                                                       final Map<Long, Map<LocalDate, RMovimentoEstoque>> movimentosPorProduto, Filial filial) {
        for (final RProdutoCustoMedio produtoAuxiliar : produtos) {
            listenerRefresh(listener, null, null, true);
            BigDecimal custoRetiradoSaldoAnterior = null;
            LocalDate dataAnterior = inicio;

            // Each product's writes run in their own transaction, committed at the end of that
            // product's iteration.
            UnicoTransacao.beginTransaction();
            Map<LocalDate, RMovimentoEstoque> listaCompraCena;
            if ((listaCompraCena = movimentosPorProduto.get(produtoAuxiliar.getId())) != null) {
                for (final Map.Entry<LocalDate, RMovimentoEstoque> entry : listaCompraCena.entrySet()) {
                    final LocalDate data = entry.getKey();
                    final RMovimentoEstoque movimento = entry.getValue();
                    // Seeds the carried cost from the first day's own cost. When that is zero or
                    // null, it falls back to the initial cost, taken per branch from the price
                    // formation data when PRECO_POR_FILIAL is active and otherwise from the
                    // product.
                    if (custoRetiradoSaldoAnterior == null) {
                        custoRetiradoSaldoAnterior = movimento.getCustoMedioAnterior().setScale(produtoAuxiliar.getCasasDecimaisPrecoCusto().intValue(), RoundingMode.HALF_EVEN);
                        if (Util.bigDecimalNullOrZero(custoRetiradoSaldoAnterior)) {
                            if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PRECO_POR_FILIAL)) {
                                Map<String, BigDecimal> custoMedioInicialFilial = this
                                        .getCustoMedioInicialFilial(filial.getId(), produtoAuxiliar.getId());
                                custoRetiradoSaldoAnterior = custoMedioInicialFilial.get(XorStringDecoderB.decode(""));
                            } else {
                                custoRetiradoSaldoAnterior = produtoAuxiliar.getCustoMedioInicial();
                            }
                        }
                    }
                    // No range is written for a first day equal to inicio, since nothing precedes
                    // it. It is also skipped while the carried cost is zero or null.
                    if (!data.equals(inicio)) {
                        if (!Util.bigDecimalNullOrZero(custoRetiradoSaldoAnterior)) {
                            atualizaMovimentos(filial.getId(), produtoAuxiliar.getId(), dataAnterior, data, custoRetiradoSaldoAnterior, Operador.MENOR_QUE);
                        }
                    }

                    // Validates the day's computed cost. A negative value is recorded with that
                    // value, and a value with more integer digits than PRECO6 allows (tamanho
                    // minus decimal) is recorded as zero. In both cases the carried cost becomes
                    // zero. For example, 12345.67 has precision 7 and scale 2, so it has 5 integer
                    // digits.
                    BigDecimal resultado = movimento.getCustoMedioAnterior();

                    boolean jaFoiAdicionadoProdutoIncorreto = false;
                    // The holder is set before clamping, so the size check below sees the
                    // unclamped value.
                    dummy.setCustoMedio(resultado);
                    if (resultado.compareTo(BigDecimal.ZERO) < 0) {
                        this.addProdutoIncorreto(filial.getId(), produtoAuxiliar.getId(), data, resultado, XorStringDecoderB.decode(""));
                        jaFoiAdicionadoProdutoIncorreto = true;
                        resultado = BigDecimal.ZERO;
                    } else if (resultado.precision() - resultado.scale() > Dominio.PRECO6.getTamanho() - Dominio.PRECO6.getDecimal()) {
                        this.addProdutoIncorreto(filial.getId(), produtoAuxiliar.getId(), data, BigDecimal.ZERO, XorStringDecoderB.decode(""));
                        jaFoiAdicionadoProdutoIncorreto = true;
                        resultado = BigDecimal.ZERO;
                    }

                    // Flags a day whose balance and day cost have opposite signs, unless the day
                    // was already flagged above. The stored cost is zero when the holder fails the
                    // decimal-size check.
                    if (((movimento.getSaldoDia().compareTo(BigDecimal.ZERO) > 0 && movimento.getCustoDia().compareTo(BigDecimal.ZERO) < 0) || (movimento.getSaldoDia().compareTo(BigDecimal.ZERO) < 0 && movimento.getCustoDia().compareTo(BigDecimal.ZERO) > 0)) && !jaFoiAdicionadoProdutoIncorreto) {
                        this.addProdutoIncorreto(filial.getId(), produtoAuxiliar.getId(), data, !CustoMedioProdutoIncorretoCommonRN.getInstance().isTamanhoDecimalBigDecimalValido(dummy) ? BigDecimal.ZERO : resultado, XorStringDecoderB.decode(""));
                    }
                    // Flags a nonzero balance with a zero day cost under the same rules. Day cost
                    // cannot be both negative and zero, so at most one of these two checks records
                    // an entry.
                    if (((movimento.getSaldoDia().compareTo(BigDecimal.ZERO) > 0 && movimento.getCustoDia().compareTo(BigDecimal.ZERO) == 0) || (movimento.getSaldoDia().compareTo(BigDecimal.ZERO) < 0 && movimento.getCustoDia().compareTo(BigDecimal.ZERO) == 0)) && !jaFoiAdicionadoProdutoIncorreto) {
                        this.addProdutoIncorreto(filial.getId(), produtoAuxiliar.getId(), data, !CustoMedioProdutoIncorretoCommonRN.getInstance().isTamanhoDecimalBigDecimalValido(dummy) ? BigDecimal.ZERO : resultado, XorStringDecoderB.decode(""));
                    }

                    // For example, 10.125 with 2 cost decimals becomes 10.12 under HALF_EVEN. This
                    // rounded value is both written forward and reused as the next day's seed.
                    custoRetiradoSaldoAnterior = resultado.setScale(produtoAuxiliar.getCasasDecimaisPrecoCusto().intValue(), RoundingMode.HALF_EVEN);
                    dataAnterior = data;
                }
                // A zero or null final cost leaves the tail range and the product's stored cost
                // unchanged.
                if (!Util.bigDecimalNullOrZero(custoRetiradoSaldoAnterior)) {
                    atualizaMovimentos(filial.getId(), produtoAuxiliar.getId(), dataAnterior, fim, custoRetiradoSaldoAnterior, Operador.MENOR_IGUAL_QUE);
                    atualizaCustoMedioProduto(produtoAuxiliar.getId(), custoRetiradoSaldoAnterior, filial.getId());
                }
            }
            UnicoTransacao.commit();
        }
    }

    /**
     * Builds a native command from literal fragments plus the cost, product id, formatted start
     * date, operator id and formatted end date. The operator decides whether the end bound is
     * inclusive (MENOR_IGUAL_QUE) or exclusive (MENOR_QUE). Values are appended as text.
     */
    private void atualizaMovimentos(final Long idFilial, final Long idProduto, final LocalDate inicio, final LocalDate fim,
                                    final BigDecimal custo, final Operador operador) {
        final StringBuilder atualizacao = new StringBuilder();

        atualizacao.insert(0, XorStringDecoderB.decode(""))
                .append(custo)
                .append(XorStringDecoderB.decode(""))
                .append(idProduto)
                .append(XorStringDecoderB.decode(""))
                .append(Util.formataDataHora(inicio, ""))
                .append(XorStringDecoderB.decode(""))
                .append(operador.getId())
                .append(XorStringDecoderB.decode(""))
                .append(Util.formataDataHora(fim, ""))
                .append(XorStringDecoderB.decode(""))
                .append(!Util.longNullOuZero(idFilial) ? new StringBuilder().insert(0, XorStringDecoderB.decode("")).append(idFilial).toString() : "");

        SqlNativo.executaComandoSql(atualizacao.toString(), false);
    }

    /**
     * Stores the product's average cost. With PRECO_POR_FILIAL active, a native command sets it
     * per branch together with the server timestamp in milliseconds. Otherwise a UUpdate changes
     * one column of the Produto row with this id.
     */
    private void atualizaCustoMedioProduto(final Long idProduto, final BigDecimal custoMedio, final Long idFilial) {
        final Long date = DataHoraFactory.getCurrentTimeMillisServidor(true);
        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PRECO_POR_FILIAL)) {
            SqlNativo.executaComandoSql(new StringBuilder()
                        .insert(0, XorStringDecoderB.decode(""))
                        .append(custoMedio)
                        .append(XorStringDecoderB.decode(""))
                        .append(date)
                        .append(XorStringDecoderB.decode(""))
                        .append(idProduto)
                        .append(XorStringDecoderB.decode(""))
                        .append(idFilial)
                        .toString(), false);
        } else {
            final Sql sql = new Sql(
                    new UUpdate(XorStringDecoderB.decode(""), Produto.class,
                            idProduto,
                            new ColunaUPD(XorStringDecoderB.decode(""), custoMedio)
                    ));
            sql.executaUpdate(false);
            sql.close();
        }

    }

    /**
     * Finds movements in the range for products outside listaProdutos, groups their ids per
     * product, and writes one cost pair per product into those movements. The cost pair comes from
     * the prior-cost query, and any zero value falls back to initial costs.
     */
    private void atualizaMovimentosSemEntradasCustoMedio(
            final Filial filial, final List<Long> listaProdutos, final LocalDate inicio, final LocalDate fim, final CustoProdutoListener listener) {
        final Map<Long, List<Long>> mapIdProdutoMovimentos = new HashMap<>();

        final USelect select = new USelect(XorStringDecoderB.decode(""));
        select.add(new ColunaSQL(""));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new Referencia(""));
        select.add(new Referencia(XorStringDecoderB.decode("")));
        select.add(new Referencia(XorStringDecoderB.decode("")));

        // The branch reference and equality condition are added only for a non-null, nonzero
        // branch id; otherwise movements of every branch are read.
        if (!Util.longNullOuZero(filial.getId())) {
            select.add(new Referencia(XorStringDecoderB.decode("")));
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, filial.getId()));
        }

        // The exclusion is added only for a non-empty list, so with an empty list every product's
        // movements are read.
        if (!Util.listNullOrEmpty(listaProdutos)) {
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.NAO_CONTIDO_EM, (Object[]) listaProdutos.toArray(new Long[0])));
        }

        // Further filters: a flag column must equal NAO, another column must differ from -15, and
        // a date column must lie between inicio and fim inclusive.
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, EnumSimNao.NAO.getId().intValue()));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.DIFERENTE, -15));
        select.add(new Condicao("", Operador.MAIOR_IGUAL_QUE, inicio));
        select.add(new Condicao("", Operador.MENOR_IGUAL_QUE, fim));

        final Sql sql = new Sql(select);

        sql.executaQuery();

        while (sql.next()) {
            final Long idProduto = sql.getLong(XorStringDecoderB.decode(""));
            List<Long> movimentosAux;
            // Creates a product's list the first time that product appears; rows only append
            // movement ids.
            if (Util.listNullOrEmpty(movimentosAux = mapIdProdutoMovimentos.get(idProduto))) {
                movimentosAux = new ArrayList<>();
                mapIdProdutoMovimentos.put(idProduto, movimentosAux);
            }
            movimentosAux.add(sql.getLong(""));
        }
        sql.close();

        final HashMap<Long, HashMap<String, BigDecimal>> mapCustoMedioAnteriorProdutos;
        // Called even when no movements were found, in which case the product array is empty and
        // the query gets no product filter.
        mapCustoMedioAnteriorProdutos = getMapCustoMedioAnteriorProdutos(filial, inicio, fim,  mapIdProdutoMovimentos.keySet().toArray(new Long[0]));

        listenerRefresh(listener, (long) mapIdProdutoMovimentos.size(), XorStringDecoderB.decode(""), false);
        if (!Util.mapNullOrEmpty(mapIdProdutoMovimentos)) {
            final Map<String, Map<Long, BigDecimal>> custoinicialProdutos = ProdutoRN.getInstance().buscarCustoMedioInicialProdutos(mapIdProdutoMovimentos.keySet().toArray(new Long[0]));

            for (final Map.Entry<Long, List<Long>> entry : mapIdProdutoMovimentos.entrySet()) {
                listenerRefresh(listener, null, null, true);
                final Map<String, BigDecimal> custos = mapCustoMedioAnteriorProdutos.get(entry.getKey());
                BigDecimal custoMedioAnterior = custos.get(XorStringDecoderB.decode(""));
                BigDecimal custogerencial = custos.get(XorStringDecoderB.decode(""));

                // Fallback only for values that are null or zero. It uses the branch's price
                // formation data when PRECO_POR_FILIAL is active, and otherwise the product-level
                // initial costs fetched once for all products above.
                if (Util.bigDecimalNullOrZero(custoMedioAnterior) || Util.bigDecimalNullOrZero(custogerencial)) {
                    if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PRECO_POR_FILIAL)) {
                        Map<String, BigDecimal> custoMedioInicialFilial = this.getCustoMedioInicialFilial(filial.getId(), entry.getKey());
                        if (Util.bigDecimalNullOrZero(custoMedioAnterior)) {
                            custoMedioAnterior = custoMedioInicialFilial.get(XorStringDecoderB.decode(""));
                        }
                        if (Util.bigDecimalNullOrZero(custogerencial)) {
                            custogerencial = custoMedioInicialFilial.get(XorStringDecoderB.decode(""));
                        }
                    } else {
                        if (Util.bigDecimalNullOrZero(custoMedioAnterior)) {
                            custoMedioAnterior = custoinicialProdutos.get(XorStringDecoderB.decode("")).get(entry.getKey());
                        }
                        if (Util.bigDecimalNullOrZero(custogerencial)) {
                            custogerencial = custoinicialProdutos.get(XorStringDecoderB.decode("")).get(entry.getKey());
                        }
                    }
                }

                // Joins every movement id of the product into one delimited list for a single
                // update.
                final String idMovimentosEstoque = entry.getValue().stream().map(mov -> new StringBuilder(mov.toString())).collect(Collectors.joining(XorStringDecoderB.decode("")));
                // Chooses one of three commands by which costs are nonzero: both, only the
                // average, or only the gerencial value. The single-value variants append the same
                // value twice. When both are zero or null, the product's movements are left
                // unchanged.
                if (!Util.bigDecimalNullOrZero(custoMedioAnterior) && !Util.bigDecimalNullOrZero(custogerencial)) {
                    SqlNativo.executaComandoSql(new StringBuilder()
                            .insert(0, XorStringDecoderB.decode(""))
                            .append(custoMedioAnterior)
                            .append(XorStringDecoderB.decode(""))
                            .append(custogerencial)
                            .append(XorStringDecoderB.decode(""))
                            .append(idMovimentosEstoque)
                            .append(XorStringDecoderB.decode(""))
                            .toString(), false);
                } else if (!Util.bigDecimalNullOrZero(custoMedioAnterior)) {
                    SqlNativo.executaComandoSql(new StringBuilder()
                            .insert(0, XorStringDecoderB.decode(""))
                            .append(custoMedioAnterior)
                            .append(XorStringDecoderB.decode(""))
                            .append(idMovimentosEstoque)
                            .append(XorStringDecoderB.decode(""))
                            .append(custoMedioAnterior)
                            .append("")
                            .toString(), false);
                } else if (!Util.bigDecimalNullOrZero(custogerencial)) {
                    SqlNativo.executaComandoSql(new StringBuilder()
                            .insert(0, XorStringDecoderB.decode(""))
                            .append(custogerencial)
                            .append(XorStringDecoderB.decode(""))
                            .append(idMovimentosEstoque)
                            .append(XorStringDecoderB.decode(""))
                            .append(custogerencial)
                            .append("")
                            .toString(), false);
                }
            }
        }
    }

    /**
     * Reads, per product, two prior cost values for the branch. The native query uses the branch
     * id twice, a window from one year before inicio up to inicio twice, and the range inicio to
     * fim. The result maps product id to a two-entry map; if a product comes back in several rows,
     * the last row wins.
     */
    private HashMap<Long, HashMap<String, BigDecimal>> getMapCustoMedioAnteriorProdutos(
            final Filial filial, final LocalDate inicio, final LocalDate fim,  final Long... listaProdutos
    ) {
        // For example, an inicio on day 15 of a month gives a window starting on day 15 of the
        // same month one year earlier.
        final LocalDate anoAnterior = inicio.minusYears(1);
        String sqlString = new StringBuilder()
            .insert(0, XorStringDecoderB.decode(""))
            .append(filial.getId())
            .append(XorStringDecoderB.decode(""))
            .append(Util.formataDataHora(anoAnterior, ""))
            .append(XorStringDecoderB.decode(""))
            .append(Util.formataDataHora(inicio, ""))
            .append(XorStringDecoderB.decode(""))
            .append(filial.getId())
            .append(XorStringDecoderB.decode(""))
            .append(Util.formataDataHora(anoAnterior, ""))
            .append(XorStringDecoderB.decode(""))
            .append(Util.formataDataHora(inicio, ""))
            .append(XorStringDecoderB.decode(""))
            .append(Util.formataDataHora(inicio, ""))
            .append(XorStringDecoderB.decode(""))
            .append(Util.formataDataHora(fim, ""))
            .append(XorStringDecoderB.decode(""))
            .toString();

        // The product fragment is appended only for a non-empty array.
        if (!Util.arrayNullOrEmpty(listaProdutos)) {
            sqlString = new StringBuilder().insert(0, sqlString)
                    .append(XorStringDecoderB.decode(""))
                    .append(Util.array2String(listaProdutos, XorStringDecoderB.decode("")))
                    .append(XorStringDecoderB.decode(""))
                    .toString();
        }

        // Closes the statement after the optional product fragment, so this append must stay last.
        sqlString = new StringBuilder().insert(0, sqlString)
                .append(XorStringDecoderB.decode(""))
                .toString();

        final HashMap<Long, HashMap<String, BigDecimal>> resultado = new HashMap<>();
        final SqlNativo sql = new SqlNativo(sqlString);
        sql.executaQuery();

        while (sql.next()) {
            final HashMap<String, BigDecimal> valores = new HashMap<>();
            valores.put(XorStringDecoderB.decode(""), sql.getBigDecimal(XorStringDecoderB.decode("")));
            valores.put(XorStringDecoderB.decode(""), sql.getBigDecimal(XorStringDecoderB.decode("")));

            // A fresh value map is built per row and keyed by the row's product id.
            resultado.put(sql.getLong(XorStringDecoderB.decode("")), valores);
        }
        sql.close();
        return resultado;
    }
    
    /**
     * Runs one fixed native command. With PRECO_POR_FILIAL active it is the per-branch variant
     * ending with the branch id; otherwise it takes no parameters.
     */
    private void atualizaCustoMedioZeradoProdutos(final Long idFilial) {

        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PRECO_POR_FILIAL)) {
            SqlNativo.executaComandoSql(new StringBuilder()
                            .insert(0, XorStringDecoderB.decode(""))
                            .append(idFilial)
                            .toString(), false);
        } else {
            SqlNativo.executaComandoSql(
                    XorStringDecoderB.decode(""),
                    false);
        }
    }

    /**
     * Clamps a negative quantity to zero, for example -3 becomes 0; zero and positive values pass
     * unchanged.
     */
    private BigDecimal validaSaldo(BigDecimal saldo) {
        if (saldo.compareTo(BigDecimal.ZERO) < 0) {
            saldo = BigDecimal.ZERO;
        }
        return saldo;
    }

    /**
     * Computes (quantity × current cost + custoMedio) divided by (saldoAtual + quantity), at 6
     * decimal places with HALF_EVEN, then rounds to the product's cost decimals. custoMedio is
     * added as is, not multiplied by a balance. Example: quantity 10, current cost 5, custoMedio
     * 100, saldoAtual 10 gives 150/20 = 7.500000, or 7.50 with 2 decimals. A zero total balance
     * leaves the result at zero without dividing.
     */
    private BigDecimal calcularCustoMedio(final BigDecimal custoMedio, BigDecimal quantidade, final BigDecimal custoAtual,
                                          final BigDecimal saldoAtual, final RProdutoCustoMedio produto, final Long idFilial,
                                          final LocalDate data) {
        BigDecimal resultado = BigDecimal.ZERO;
        boolean jaFoiAdicionadoProdutoIncorreto = false;
        try {
            // A negative quantity counts as zero, so outgoing quantities do not reduce the divisor
            // here.
            quantidade = validaSaldo(quantidade);

            BigDecimal multiplicaoQuantidadeCusto = quantidade.multiply(custoAtual);
            BigDecimal resultadoCustoMedioMultiplicado = multiplicaoQuantidadeCusto.add(custoMedio);

            BigDecimal totalSaldo = saldoAtual.add(quantidade);
            if (!Util.bigDecimalNullOrZero(totalSaldo)) {
                resultado = resultadoCustoMedioMultiplicado.divide(totalSaldo, 6, RoundingMode.HALF_EVEN);
            }

            dummy.setCustoMedio(resultado);
            // Same checks as in the daily walk: a negative result is recorded with its value, too
            // many integer digits for PRECO6 are recorded as zero, and both yield zero.
            if (resultado.compareTo(BigDecimal.ZERO) < 0) {
                this.addProdutoIncorreto(idFilial, produto.getId(), data, resultado, XorStringDecoderB.decode(""));
                jaFoiAdicionadoProdutoIncorreto = true;
                resultado = BigDecimal.ZERO;
            } else if (resultado.precision() - resultado.scale() > Dominio.PRECO6.getTamanho() - Dominio.PRECO6.getDecimal()) {
                this.addProdutoIncorreto(idFilial, produto.getId(), data, BigDecimal.ZERO, XorStringDecoderB.decode(""));
                jaFoiAdicionadoProdutoIncorreto = true;
                resultado = BigDecimal.ZERO;
            }

        } catch (final ArithmeticException e) {
            // Any ArithmeticException in the block is recorded with a message built from quantity
            // × cost and saldoAtual, and the result becomes zero.
            this.addProdutoIncorreto(idFilial, produto.getId(), data, BigDecimal.ZERO, XorStringDecoderB.decode("") + quantidade.multiply(custoAtual) + XorStringDecoderB.decode("") +  saldoAtual + XorStringDecoderB.decode(""));
            jaFoiAdicionadoProdutoIncorreto = true;
            resultado = BigDecimal.ZERO;
        }

        // These sign checks use saldoAtual and the incoming custoMedio, not the computed result,
        // and are skipped when an entry was already added above.
        if (((saldoAtual.compareTo(BigDecimal.ZERO) > 0 && custoMedio.compareTo(BigDecimal.ZERO) < 0) || (saldoAtual.compareTo(BigDecimal.ZERO) < 0 && custoMedio.compareTo(BigDecimal.ZERO) > 0)) && !jaFoiAdicionadoProdutoIncorreto) {
            this.addProdutoIncorreto(idFilial, produto.getId(), data, !CustoMedioProdutoIncorretoCommonRN.getInstance().isTamanhoDecimalBigDecimalValido(dummy) ? BigDecimal.ZERO : resultado, XorStringDecoderB.decode(""));
        }
        if (((saldoAtual.compareTo(BigDecimal.ZERO) > 0 && custoMedio.compareTo(BigDecimal.ZERO) == 0) || (saldoAtual.compareTo(BigDecimal.ZERO) < 0 && custoMedio.compareTo(BigDecimal.ZERO) == 0)) && !jaFoiAdicionadoProdutoIncorreto) {
            this.addProdutoIncorreto(idFilial, produto.getId(), data, !CustoMedioProdutoIncorretoCommonRN.getInstance().isTamanhoDecimalBigDecimalValido(dummy) ? BigDecimal.ZERO : resultado, XorStringDecoderB.decode(""));
        }

        return resultado.setScale(produto.getCasasDecimaisPrecoCusto().intValue(), RoundingMode.HALF_EVEN);
    }

    /**
     * Loads movement rows for the branch and folds them into one record per product and day. Each
     * record holds the running balance (saldoDia), the running average cost (custoMedioAnterior)
     * and the day's value (custoDia). A record's previous balance and cost come from the latest
     * record of the same product, or, when those are zero, from columns of the current row.
     */
    private List<RMovimentoEstoque> buscarMovimentosCalcularCustoMedio(final Long idFilial, final List<Long> listaIdProdutosParaPatch,
                                                                     final LocalDate inicio, final LocalDate fim) {
        // Adds a product restriction to the query only when a patch list is given; otherwise every
        // product of the branch is read.
        String parteProdutos = "";
        if (!Util.listNullOrEmpty(listaIdProdutosParaPatch)) {
             parteProdutos = new StringBuilder().insert(0, XorStringDecoderB.decode(""))
                     .append(listaIdProdutosParaPatch.stream().map(Object::toString).collect(Collectors.joining(XorStringDecoderB.decode(""))))
                     .append(XorStringDecoderB.decode("")).toString();
        }
        // The query uses the branch id four times, a window from one year before inicio up to
        // inicio, and the range inicio to fim.
        final String sqlString = new StringBuilder()
                .insert(0, XorStringDecoderB.decode(""))
                .append(idFilial)
                .append(XorStringDecoderB.decode(""))
                .append(Util.formataDataHora(inicio.minusYears(1), ""))
                .append(XorStringDecoderB.decode(""))
                .append(Util.formataDataHora(inicio, ""))
                .append(XorStringDecoderB.decode(""))
                .append(idFilial)
                .append(XorStringDecoderB.decode(""))
                .append(idFilial)
                .append(XorStringDecoderB.decode(""))
                .append(Util.formataDataHora(inicio, ""))
                .append(XorStringDecoderB.decode(""))
                .append(Util.formataDataHora(fim, ""))
                .append(XorStringDecoderB.decode(""))
                .append(idFilial)
                .append(parteProdutos)
                .append(XorStringDecoderB.decode(""))
                .toString();

        final List<RMovimentoEstoque> listaNovosMovimentos = new ArrayList<>();

        final SqlNativo sql = new SqlNativo(sqlString);
        sql.executaQuery();

        // Row order decides the order of the records, and that order is kept by the grouping in
        // calcular.
        while (sql.next()) {
            final Long idProduto = sql.getLong(XorStringDecoderB.decode(""));
            final LocalDate data = sql.getDate("");
            // The row's quantity is the difference of two columns, which may be negative.
            final BigDecimal qtdeSaida = sql.getBigDecimal(XorStringDecoderB.decode("")).subtract(sql.getBigDecimal(XorStringDecoderB.decode("")));
            final BigDecimal custo = sql.getBigDecimal(XorStringDecoderB.decode(""));
            final BigDecimal qtdeEntrada = sql.getBigDecimal(XorStringDecoderB.decode(""));

            // A nonzero flag means the entry is valued at the row's own cost; otherwise it is
            // valued at the previous average.
            final boolean simnaoIndEntrada = !Util.intNullOuZero(sql.getInt(XorStringDecoderB.decode("")));

            // Linear search for an existing record of the same product and day, so rows for one
            // day are merged in row order.
            RMovimentoEstoque novoMovimento = listaNovosMovimentos.stream().filter(m -> {
                if (m.getIdProduto().equals(idProduto) && m.getData().equals(data)) {
                    return true;
                }
                return false;
            }).findFirst().orElse(null);

            if (novoMovimento == null) {
                novoMovimento = new RMovimentoEstoque();
                novoMovimento.setIdProduto(idProduto);
                novoMovimento.setDataHora(sql.getDateTime(XorStringDecoderB.decode("")));
                novoMovimento.setData(data);
                novoMovimento.setSaldoDia(qtdeSaida);

                // Cost decimals default to 2 when the column is null, zero or 2; otherwise the
                // column value is used.
                if (Util.intNullOuZero(sql.getInt(XorStringDecoderB.decode("")))
                        || 2 == sql.getInt(XorStringDecoderB.decode(""))) {
                    novoMovimento.setCasasDecimaisCusto(2);
                } else {
                    novoMovimento.setCasasDecimaisCusto(sql.getInt(XorStringDecoderB.decode("")));
                }
                // The current record is not in the list yet, so this finds the latest earlier day
                // of the product.
                BigDecimal custoMedioAnterior = getCustoMedioAnterior(listaNovosMovimentos, idProduto, data, sql);

                // saldoDia still holds only this row's quantity at this point, so the sums below
                // add the previous balance to it.
                final BigDecimal saldoAnterior = getSaldoAnterior(listaNovosMovimentos, idProduto, data, sql);

                // With an incoming quantity, the day value is quantity × row cost when flagged, or
                // quantity × previous average otherwise.
                if (qtdeEntrada.compareTo(BigDecimal.ZERO) > 0) {
                    novoMovimento.setCustoDia(qtdeEntrada.multiply(simnaoIndEntrada ? custo : custoMedioAnterior));

                    // Weighted average: (previous balance × previous cost + day value) divided by
                    // (previous balance + row quantity), at 10 places. Example: previous balance
                    // 10 at cost 4, entry 5 at cost 7, row quantity 5 gives 75/15 = 5.0000000000.
                    // A non-positive previous balance drops the previous term.
                    if (simnaoIndEntrada) {
                        BigDecimal resultadoCustoDia;
                        BigDecimal totalSaldo;
                        if (saldoAnterior != null && saldoAnterior.compareTo(BigDecimal.ZERO) > 0) {
                            resultadoCustoDia = saldoAnterior.multiply(custoMedioAnterior).add(novoMovimento.getCustoDia());
                            totalSaldo = saldoAnterior.add(novoMovimento.getSaldoDia());
                        } else {
                            resultadoCustoDia = novoMovimento.getCustoDia();
                            totalSaldo = novoMovimento.getSaldoDia();
                        }
                        novoMovimento.setSaldoDia(totalSaldo);
                        if (!Util.bigDecimalNullOrZero(totalSaldo)) {
                            // With a zero total the record keeps no cost here, and
                            // atualizaCasasDecimaisCusto then reads that unset cost.
                            novoMovimento.setCustoMedioAnterior(resultadoCustoDia.divide(totalSaldo, 10, RoundingMode.HALF_EVEN));
                        }
                    } else {
                        // An unflagged entry only moves the balance and keeps the previous cost.
                        novoMovimento.setSaldoDia(saldoAnterior.add(novoMovimento.getSaldoDia()));
                        novoMovimento.setCustoMedioAnterior(custoMedioAnterior);
                    }
                } else {
                    // With no entry, the balance moves by the row quantity, the cost carries over,
                    // and the day value is balance × cost.
                    novoMovimento.setSaldoDia(saldoAnterior.add(qtdeSaida));
                    novoMovimento.setCustoMedioAnterior(custoMedioAnterior);
                    novoMovimento.setCustoDia(novoMovimento.getSaldoDia().multiply(novoMovimento.getCustoMedioAnterior()));

                }

                listaNovosMovimentos.add(novoMovimento);
            } else {
                // Later rows of the same day apply the same rules against the record's own running
                // balance and cost instead of the previous day's.
                if (qtdeEntrada.compareTo(BigDecimal.ZERO) > 0) {
                    BigDecimal custoCalculo = qtdeEntrada.multiply(simnaoIndEntrada ? custo : novoMovimento.getCustoMedioAnterior());
                    if (simnaoIndEntrada) {
                        BigDecimal totalCalculo;
                        BigDecimal totalSaldo;
                        // With a positive running balance, adds the entry to the running total;
                        // otherwise the entry alone sets the average, so any negative running
                        // balance is discarded.
                        if (novoMovimento.getSaldoDia() != null && novoMovimento.getSaldoDia().compareTo(BigDecimal.ZERO) > 0) {
                            totalCalculo = novoMovimento.getSaldoDia().multiply(novoMovimento.getCustoMedioAnterior()).add(custoCalculo);
                            totalSaldo = novoMovimento.getSaldoDia().add(qtdeEntrada);
                        } else {
                            totalCalculo = custoCalculo;
                            totalSaldo = qtdeEntrada;
                        }
                        novoMovimento.setSaldoDia(totalSaldo);
                        if (!Util.bigDecimalNullOrZero(totalSaldo)) {
                            novoMovimento.setCustoMedioAnterior(totalCalculo.divide(totalSaldo, 10, RoundingMode.HALF_EVEN));
                        }
                    } else {
                        // An unflagged entry still moves the balance by the row's computed
                        // quantity, not by qtdeEntrada.
                        novoMovimento.setSaldoDia(novoMovimento.getSaldoDia().add(qtdeSaida));
                    }
                } else {
                    novoMovimento.setSaldoDia(novoMovimento.getSaldoDia().add(qtdeSaida));
                }
                // Recomputed after every merged row, so the day value always matches the final
                // balance and cost of that day.
                novoMovimento.setCustoDia(novoMovimento.getCustoMedioAnterior().multiply(novoMovimento.getSaldoDia()));
            }
        }
        sql.close();
        // Rounding happens only after all rows, so every division and carried cost above works at
        // 10 places.
        atualizaCasasDecimaisCusto(listaNovosMovimentos);
        return listaNovosMovimentos;
    }

    /**
     * Rounds each record's cost to its cost decimals with HALF_EVEN, using 2 when none is set. For
     * example, 5.0000000000 becomes 5.00.
     */
    private void atualizaCasasDecimaisCusto(final List<RMovimentoEstoque> listaNovosMovimentos) {
        for (final RMovimentoEstoque novoMovimento : listaNovosMovimentos) {
            final int casasDecimaisCusto = Util.intNullOuZero(novoMovimento.getCasasDecimaisCusto()) ? 2 : novoMovimento.getCasasDecimaisCusto();
            novoMovimento.setCustoMedioAnterior(novoMovimento.getCustoMedioAnterior().setScale(casasDecimaisCusto, RoundingMode.HALF_EVEN));
        }
    }

    /**
     * Returns the cost of the product's most recent record dated on or before data, with records
     * compared by date in descending order. When there is no such record, or its cost is zero or
     * null, the value comes from a column of the current row.
     */
    private BigDecimal getCustoMedioAnterior(final List<RMovimentoEstoque> listaNovosMovimentos,
                                             final Long idProduto, final LocalDate data, final Sql sql) {
        BigDecimal custoMedioAnterior = listaNovosMovimentos.stream().filter(m -> {
            if (m.getIdProduto().equals(idProduto)
                    && !m.getData().isAfter(data)) {
                return true;
            }
            return false;
        }).sorted(Comparator.comparing(RMovimentoEstoque::getData).reversed())
                .map(e -> e.getCustoMedioAnterior())
                .limit(1).findFirst().orElse(BigDecimal.ZERO);
        if (Util.bigDecimalNullOrZero(custoMedioAnterior)) {
            custoMedioAnterior = sql.getBigDecimal(XorStringDecoderB.decode(""));
        }
        return custoMedioAnterior;
    }

    /**
     * Same lookup as getCustoMedioAnterior, but for the balance. A running balance of exactly zero
     * is treated as missing and replaced by the row's column value.
     */
    private BigDecimal getSaldoAnterior(final List<RMovimentoEstoque> listaNovosMovimentos,
                                        final Long idProduto, final LocalDate data, final Sql sql) {
        BigDecimal saldoAnterior = listaNovosMovimentos.stream().filter(m -> {
            if (m.getIdProduto().equals(idProduto)
                    && !m.getData().isAfter(data)) {
                return true;
            }
            return false;
        }).sorted(Comparator.comparing(RMovimentoEstoque::getData).reversed())
                .map(e -> e.getSaldoDia())
                .limit(1).findFirst().orElse(BigDecimal.ZERO);
        if (Util.bigDecimalNullOrZero(saldoAnterior)) {
            saldoAnterior = sql.getBigDecimal(XorStringDecoderB.decode(""));
        }
        return saldoAnterior;
    }

    /**
     * Reads the first matching price formation row for the branch and product and returns two cost
     * values under fixed keys. Both values are zero when no row matches.
     */
    private Map<String, BigDecimal> getCustoMedioInicialFilial(final Long idfilial, final Long idproduto) {
        final Map<String, BigDecimal> custoMedioInicialFilial = new HashMap<>();
        BigDecimal customedioinicial = BigDecimal.ZERO;
        BigDecimal customedio = BigDecimal.ZERO;
        final USelect select = new USelect(FormacaoPrecoProdutoRN.getInstance().getTabela());
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new Referencia(XorStringDecoderB.decode("")));
        select.add(new Referencia(XorStringDecoderB.decode("")));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idfilial));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idproduto));
        final Sql sql = new Sql(select);
        sql.executaQuery();
        if (sql.next()) {
            customedioinicial = sql.getBigDecimal(XorStringDecoderB.decode(""));
            customedio = sql.getBigDecimal(XorStringDecoderB.decode(""));
        }
        sql.close();
        custoMedioInicialFilial.put(XorStringDecoderB.decode(""), customedioinicial);
        custoMedioInicialFilial.put(XorStringDecoderB.decode(""), customedio);
        return custoMedioInicialFilial;
    }

    /**
     * Creates the product's list on first use and always appends, so the same product and day can
     * be recorded more than once.
     */
    private void addProdutoIncorreto(final Long idFilial, final Long idProduto, final LocalDate data,
                                     final BigDecimal custoMedio, final String motivo) {
        List<CustoMedioProdutoIncorreto> listaDePRodutosIncorretos;
        if (Util.listNullOrEmpty(listaDePRodutosIncorretos = mapProdutosIncorretos.get(idProduto))) {
            listaDePRodutosIncorretos = new ArrayList<>();
            mapProdutosIncorretos.put(idProduto, listaDePRodutosIncorretos);
        }
        listaDePRodutosIncorretos.add(new CustoMedioProdutoIncorreto(idFilial, idProduto, data, custoMedio, motivo));
    }

    /**
     * Creates the instance on the first call; every later call returns that same object, so its
     * maps and holder are shared by all callers.
     */
    public static CalcularCustoMedioDiario getInstance() {
        if (instance == null) {
            instance = new CalcularCustoMedioDiario();
        }
        return instance;
    }

    /**
     * Runs a license-gated native update first, then, for each table name in the list, runs one
     * native command built from a fixed prefix followed by that name.
     */
    public static void otimizacaoInicial() {
        if (LicencaManager.getInstance().possuiLicencaGestaoCustoPrecoPlus()) {
            final SqlNativo sql = new SqlNativo(XorStringDecoderB.decode(""));
            sql.executaUpdate();
            sql.close();
        }

        // Each name is executed in its own statement, opened and closed per iteration.
        for (final String tabela : Arrays.asList(
                XorStringDecoderB.decode(""),
                XorStringDecoderB.decode(""),
                XorStringDecoderB.decode(""),
                XorStringDecoderB.decode(""),
                XorStringDecoderB.decode(""),
                XorStringDecoderB.decode(""),
                XorStringDecoderB.decode(""),
                XorStringDecoderB.decode(""),
                XorStringDecoderB.decode(""),
                XorStringDecoderB.decode(""),
                XorStringDecoderB.decode(""),
                XorStringDecoderB.decode(""),
                XorStringDecoderB.decode(""),
                XorStringDecoderB.decode(""),
                XorStringDecoderB.decode(""),
                "",
                XorStringDecoderB.decode(""),
                XorStringDecoderB.decode(""),
                XorStringDecoderB.decode(""),
                XorStringDecoderB.decode(""),
                XorStringDecoderB.decode(""),
                XorStringDecoderB.decode(""),
                XorStringDecoderB.decode("")
        )) {
            final SqlNativo sql = new SqlNativo(XorStringDecoderB.decode("") + tabela);
            sql.executaUpdate();
            sql.close();
        }
    }

    /**
     * Runs the same prefix-plus-name command for each entry of a shorter list, one statement per
     * entry.
     */
    public static void otimizacaoMensal() {
        for (final String tabela : Arrays.asList(
                XorStringDecoderB.decode(""),
                XorStringDecoderB.decode(""),
                XorStringDecoderB.decode(""),
                "" // sempre deixa vazio no final da lista
        )) {
            final SqlNativo sql = new SqlNativo(XorStringDecoderB.decode("") + tabela);
            sql.executaUpdate();
            sql.close();
        }
    }
}
