/*
 * Business rules for the product lines of a purchase quotation (ProdutoCotacao) and the supplier
 * price bids attached to them (TomadaPreco and TomadaPrecoItem). gravarProdutosCotacao matches a
 * submitted product list against the stored rows by product and branch, then inserts, updates or
 * deletes rows and their bid items. buscarListaTratadaPorIdCotacaoCompra loads the stored rows and
 * fills them with product, branch, contact and supplier data, scaling values to each product's
 * decimal places. carregaCotacoesParaAprovacao builds on that list: it can mark the cheapest bid
 * per product, then ranks bids per product and pairs each product with its ranked items. All
 * caches are local maps created per call, so no state is shared between calls.
 */
package br.telnerio.commons.modulo.compras.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.BenchmarkUtil;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.ConsultaPrecoProduto;
import br.telnerio.commons.domain.pojo.CustoInterface;
import br.telnerio.commons.domain.pojo.ProdutoPreco;
import br.telnerio.commons.domain.pojo.compras.CotacaoCompraAprovacao;
import br.telnerio.commons.domain.pojo.compras.ProdutoCotacao;
import br.telnerio.commons.domain.pojo.compras.RequisicaoCompraItem;
import br.telnerio.commons.domain.pojo.compras.TomadaPreco;
import br.telnerio.commons.domain.pojo.compras.TomadaPrecoItem;
import br.telnerio.commons.domain.pojo.crm.EntidadeContato;
import br.telnerio.commons.domain.pojo.enuns.EnumTopN;
import br.telnerio.commons.domain.pojo.enuns.StatusRequisicaoCompra;
import br.telnerio.commons.domain.pojo.enuns.StatusRequisicaoCompraItem;
import br.telnerio.commons.domain.pojo.enuns.TipoCotacaoCompra;
import br.telnerio.commons.domain.pojo.enuns.TipoPessoa;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.domain.regranegocio.RequisicaoCompraCommonRN;
import br.telnerio.commons.domain.regranegocio.RequisicaoCompraItemCommonRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.FilialRN;
import br.telnerio.commons.modulo.compras.dao.ProdutoCotacaoDAO;
import br.telnerio.commons.modulo.crm.regranegocio.EntidadeContatoRN;
import br.telnerio.commons.modulo.custo.regranegocio.CustoFactory;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.VariacaoRN;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import unnamed.XorStringDecoderB;

/**
 * Business-rule class for ProdutoCotacao; persistence goes through the ProdutoCotacaoDAO handed to
 * the superclass, and shared instances come from PoolRegraNegocio through getInstance.
 */
public class ProdutoCotacaoRN extends AbstractRegraNegocio<ProdutoCotacao, ProdutoCotacaoDAO> {

    public ProdutoCotacaoRN() {
        super(new ProdutoCotacaoDAO());
    }

    public static ProdutoCotacaoRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(ProdutoCotacaoRN.class);
    }

    /**
     * Acts only on a non-empty list in mode 0, in mode 7, or in mode 1 when the quotation type is
     * not REQUISITADA. Because of short-circuiting, tipoCotacao is only dereferenced in mode 1, so
     * modes 0 and 7 accept a null type. Mode 0 only inserts rows that are not stored yet. Modes 1
     * and 7 also run excluirNaoContidos, remove bid items of dropped products and update the rows
     * that match.
     */
    public void gravarProdutosCotacao(Sessao sessao, int modo, List<ProdutoCotacao> produtos, Long idCotacaoCompra, TipoCotacaoCompra tipoCotacao) throws UnicoMensagemUsuarioException {
        if (!Util.listNullOrEmpty(produtos) && (modo == 0 || modo == 7 || (modo == 1 && !tipoCotacao.equals(TipoCotacaoCompra.REQUISITADA)))) {
            List<ProdutoCotacao> produtosCotacao = new ArrayList<>();

            if (modo == 0) {
                // Passing null makes the helper read the stored rows itself.
                produtosCotacao = buscaProdutoCotacaoParaInclusao(idCotacaoCompra, produtos, null);
            }

            if (modo == 1 || modo == 7) {
                // The stored rows are read before excluirNaoContidos runs, so the size check and
                // the id filter below still see the rows as they were before that call.
                List<ProdutoCotacao> cotacoesDoBanco = buscaPorIdCotacaoCompra(idCotacaoCompra);
                produtosCotacao = buscaProdutoCotacaoParaInclusao(idCotacaoCompra, produtos, cotacoesDoBanco);
                this.excluirNaoContidos(cotacoesDoBanco, produtos, sessao);

                // The block runs only when more rows are stored than were submitted. Example:
                // stored products 10, 11 and 12 against submitted 10 and 12 gives [11], and every
                // bid item of product 11 in this quotation is deleted.
                if (cotacoesDoBanco.size() > produtos.size()) {
                    List<TomadaPrecoItem> itensToma = TomadaPrecoItemRN.getInstance().buscaPorIdCotacao(idCotacaoCompra);
                    // Matching here uses idProduto only and ignores the branch, so a product still
                    // submitted for any branch keeps all of its bid items.
                    List<Long> idsProdutoParaExcAndRemover = cotacoesDoBanco.stream().
                            filter(cb -> produtos.stream().
                                    noneMatch(pr -> pr.getIdProduto().equals(cb.getIdProduto()))).
                            map(ProdutoCotacao::getIdProduto).
                            collect(Collectors.toList());

                    List<TomadaPrecoItem> toRemoveTPI = itensToma.stream().
                            filter(ti -> idsProdutoParaExcAndRemover.contains(ti.getIdProduto())).
                            collect(Collectors.toList());
                    TomadaPrecoItemRN.getInstance().excluirLista(sessao, toRemoveTPI);
                }

                for (ProdutoCotacao pc : produtos) {
                    Optional<ProdutoCotacao> opPc = cotacoesDoBanco.stream().
                            filter(cb -> cb.getIdProduto().equals(pc.getIdProduto()) && cb.getIdFilial().equals(pc.getIdFilial())).
                            findFirst();
                    if (opPc.isPresent()) {
                        pc.setId(opPc.get().getId());
                        pc.setIdCotacaoCompra(idCotacaoCompra);
                        alterar(pc, sessao);
                    }
                }
            }

            // Each new row is linked to the quotation before it is passed to gravar with mode 0.
            for (ProdutoCotacao pc : produtosCotacao) {
                pc.setIdCotacaoCompra(idCotacaoCompra);
                gravar(0, pc, sessao);
            }
        }
    }

    /**
     * Returns the submitted rows that have no stored row with the same product and branch. A null
     * or empty CotacaoDB causes a fresh read, so an empty stored list from the caller is queried
     * again. Example: stored {(10,A)} and submitted {(10,A),(10,B),(11,A)} give [(10,B),(11,A)].
     */
    private List<ProdutoCotacao> buscaProdutoCotacaoParaInclusao(Long idCotacaoCompra, List<ProdutoCotacao> produtos, List<ProdutoCotacao> CotacaoDB) {
        List<ProdutoCotacao> p = new ArrayList<>();
        if (Util.listNullOrEmpty(CotacaoDB)) {
            CotacaoDB = buscaPorIdCotacaoCompra(idCotacaoCompra);
        }
        for (ProdutoCotacao pc : produtos) {
            boolean itemNaoExisteNoBanco = CotacaoDB.stream().noneMatch(cb -> cb.getIdProduto().equals(pc.getIdProduto()) && cb.getIdFilial().equals(pc.getIdFilial()));
            if (itemNaoExisteNoBanco) {
                p.add(pc);
            }
        }
        return p;
    }

    /**
     * Report view: one row per product, with quantities from every branch summed. When a contact
     * is given, only products that contact quoted in this quotation are kept. Display fields are
     * then filled by a separate query.
     */
    public List<ProdutoCotacao> buscaPorIdCotacaoCompraRelatorio(Long idCotacaoCompra, EntidadeContato contato) {
        final List<Long> idsProdutoSelecionados = new ArrayList<>();
        if (contato != null) {
            for (TomadaPrecoItem tomada : TomadaPrecoItemRN.getInstance().buscaPorEntidadeContato(contato.getId(), idCotacaoCompra)) {
                idsProdutoSelecionados.add(tomada.getIdProduto());
            }
        }
        // agrupamento de produto por idProduto
        final Map<Long, ProdutoCotacao> produtoCotacoes = new HashMap<>();
        for (ProdutoCotacao pc : getDao().buscaPorIdCotacaoCompra(idCotacaoCompra)) {
            // caso seja uma filtragem por fornecedor.
            if (Util.listNullOrEmpty(idsProdutoSelecionados) || idsProdutoSelecionados.contains(pc.getIdProduto())) {
                // The first row seen for a product is kept and changed in place. Quantities 5 and
                // 3 for product 10 on two branches become 8, and the two variations are combined
                // by VariacaoRN.
                produtoCotacoes.merge(pc.getIdProduto(), pc, (a, b) -> {
                    a.setQuantidade(a.getQuantidade().add(b.getQuantidade()));
                    a.setVariacao(VariacaoRN.getInstance().agruparVariacoes(a.getVariacao(), b.getVariacao()));
                    return a;
                });
            }
        }

        // completa codigo, EAN, referencia, nome e unidade de medida dos produtos agrupados
        USelect commands = new USelect(getTabela());
        commands.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        commands.add(new ColunaSQL("", "", XorStringDecoderB.decode("")));
        commands.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        commands.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        commands.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        commands.add(new ColunaSQL("", XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        commands.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        commands.add(new Referencia(XorStringDecoderB.decode("")));
        commands.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idCotacaoCompra));
        if (!Util.listNullOrEmpty(idsProdutoSelecionados)) {
            commands.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, idsProdutoSelecionados.toArray(new Long[]{})));
        }
        Sql sql = new Sql(commands);
        // Each result row is matched to its merged product by the product id column. Quantity is
        // rescaled to the product's decimal places, and 0 decimals are treated as 2. Example:
        // quantity 8 with 3 decimals becomes 8.000.
        for (sql.executaQuery(); sql.next(); ) {
            ProdutoCotacao produtoCotacao = produtoCotacoes.get(sql.getLong(XorStringDecoderB.decode("")));
            int casaDecimais = sql.getInt(XorStringDecoderB.decode(""));
            if (casaDecimais == 0) {
                casaDecimais = 2;
            }
            produtoCotacao.setCodigo(sql.getString(""));
            produtoCotacao.setEan(sql.getString(XorStringDecoderB.decode("")));
            produtoCotacao.setReferencia(sql.getString(XorStringDecoderB.decode("")));
            produtoCotacao.setNomeProduto(sql.getString(XorStringDecoderB.decode("")));
            produtoCotacao.setQuantidade(produtoCotacao.getQuantidade().setScale(casaDecimais, RoundingMode.HALF_EVEN));
            produtoCotacao.setUnidadeMedida(sql.getString(XorStringDecoderB.decode("")));
        }
        sql.close();
        // The result follows HashMap iteration order, not product code order.
        List<ProdutoCotacao> produtoCotacaoPorCodigo = new ArrayList<>(produtoCotacoes.values());
        return produtoCotacaoPorCodigo;
    }

    public List<ProdutoCotacao> buscaPorIdCotacaoCompra(final Long idCotacaoCompra) {
        return buscarPorIdCotacaoCompra(idCotacaoCompra, false);
    }

    /**
     * With onlyData true, the id of every returned row is set to null, so the objects carry data
     * without a stored identity.
     */
    public List<ProdutoCotacao> buscarPorIdCotacaoCompra(final Long idCotacaoCompra, final boolean onlyData) {
        List<ProdutoCotacao> produtoCotacoes = getDao().buscaPorIdCotacaoCompra(idCotacaoCompra);
        if (onlyData) {
            produtoCotacoes.forEach(prod -> {
                prod.setId(null);
            });
        }
        return produtoCotacoes;
    }

    /**
     * Defaults: keep ids, look up price and cost, and attach supplier bid items.
     */
    public List<ProdutoCotacao> buscarListaTratadaPorIdCotacaoCompra(Sessao sessao, Long idCotacaoCompra) {
        return buscarListaTratadaPorIdCotacaoCompra(sessao, idCotacaoCompra, false, true, true);
    }

    /**
     * Runs in stages that must stay in order. First it loads rows, bids and items. The first loop
     * enriches products and fills decimaisPorProduto and precosPorProduto. The second loop
     * enriches items and runs calculaPrecosEmMassa, which reads those maps. The last loop links
     * each product to the bids that quote it.
     */
    public List<ProdutoCotacao> buscarListaTratadaPorIdCotacaoCompra(Sessao sessao, Long idCotacaoCompra, boolean onlyData, boolean acharCusto, boolean trazerItensNosFornecedores) {
        // Set to 1 when acharCusto is true, and controls the price and cost lookup in the first
        // loop. The variable is reassigned in the second loop only after the first loop has
        // finished.
        int tipoCusto = acharCusto ? 1 : 0;

        final boolean propDescontoGlobal = PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(), 956);
        final boolean propFretePercentual = PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(), 957);
        final boolean propIpiSobreFrete = PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(), 958);
        // The rate is rounded to two places with HALF_EVEN, so 5.125 becomes 5.12.
        final BigDecimal propTaxaIpi = PropriedadeRN.getInstance().getPropriedadeBigDecimal(sessao.getFilial(), 959).setScale(2, RoundingMode.HALF_EVEN);

        final List<ProdutoCotacao> produtoCotacaoList = buscarPorIdCotacaoCompra(idCotacaoCompra, onlyData);

        final List<TomadaPreco> tomadaPrecos = TomadaPrecoRN.getInstance().buscaPorIdCotacaoCompra(idCotacaoCompra, onlyData);
        // When trazerItensNosFornecedores is false, every bid gets an empty item list. The item
        // loop then does nothing, and the final loop links no bids to any product.
        List<TomadaPrecoItem> todosItensToma = trazerItensNosFornecedores ? TomadaPrecoItemRN.getInstance().buscaPorIdCotacao(idCotacaoCompra, onlyData) : new ArrayList<>();
        // Items are attached by idTomadaPreco; each bid scans the whole item list.
        for (TomadaPreco tp : tomadaPrecos) {
            tp.setTomadaPrecoItens(todosItensToma.stream().filter(ti -> ti.getIdTomadaPreco().equals(tp.getId())).collect(Collectors.toList()));
        }

        final List<Long> idsProduto = produtoCotacaoList.stream().map(ProdutoCotacao::getIdProduto).collect(Collectors.toList());
        // Product data is fetched once for all product ids, keyed by id.
        final Map<Long, Map<String, Object>> mapProduto = ProdutoRN.getInstance().buscaDadosAtuaisCarregarCotacao(idsProduto);

        // These per-call caches keep branch codes, contact names and supplier data from being
        // fetched again for repeated ids.
        final Map<Long, String> codigoFilialCache = new HashMap<>();
        final Map<Long, String> nomeEntidadeContatoCache = new HashMap<>();
        final Map<Long, Map<String, Object>> infosFornecedoresCache = new HashMap<>();
        final Map<Long, Map<String, Integer>> decimaisPorProduto = new HashMap<>();
        final Map<Long, BigDecimal> precosPorProduto = new HashMap<>();

        // Maps each bid id to the id of the purchase order generated from it; it is used later to
        // show the order code on chosen items.
        final Map<Long, Long> mapPedidoGerado = TomadaPrecoPedidoCompraRN.getInstance().buscaMapIdsPedidoCompra(tomadaPrecos.stream().map(TomadaPreco::getId).collect(Collectors.toList()));

        for (ProdutoCotacao produtoCotacao : produtoCotacaoList) {

            // Sale price is kept per product for calculaPrecosEmMassa. Acquisition cost is rounded
            // to the decimal places reported by the cost object itself.
            if (tipoCusto != 0) {
                final ConsultaPrecoProduto consultaPrecoProduto = new ConsultaPrecoProduto(sessao.getFilial(), produtoCotacao.getIdProduto(), null);
                final ProdutoPreco produtoPreco = ProdutoRN.getInstance().getPreco(consultaPrecoProduto);
                precosPorProduto.put(produtoCotacao.getIdProduto(), produtoPreco.getPreco());
                final CustoInterface custo = CustoFactory.getCusto(produtoCotacao.getIdProduto(), sessao.getFilial());
                produtoCotacao.setCustoAquisicao(custo.getCusto().setScale(custo.getCasasDecimais(), RoundingMode.HALF_EVEN));
            }

            produtoCotacao.setCodigoFilial(buscaCodigoFilial(codigoFilialCache, produtoCotacao.getIdFilial()));

            produtoCotacao.setAnaliseDetalhadaItem(
                    CotacaoAnaliseCompraDetalhadaItemRN.getInstance().buscaPorCotacaoProduto(idCotacaoCompra, produtoCotacao.getIdProduto()));

            if (!Util.stringNullOrEmpty(produtoCotacao.getVariacao())) {
                String descricaoVariacao = VariacaoRN.getInstance().getDescricaoPorVariacoesQuantidade(produtoCotacao.getIdProduto(), produtoCotacao.getVariacao());
                produtoCotacao.setDescricaoVariacao(descricaoVariacao);
            }

            // Products missing from mapProduto keep their stored fields and get no
            // decimaisPorProduto entry, so their items fall back to 2 decimals in the second loop.
            final Map<String, Object> mapProdutoExistente = mapProduto.get(produtoCotacao.getIdProduto());

            if (mapProdutoExistente != null) {
                produtoCotacao.setCodigo((String) mapProdutoExistente.getOrDefault("", ""));
                produtoCotacao.setNomeProduto((String) mapProdutoExistente.getOrDefault(XorStringDecoderB.decode(""), ""));
                // Quantity scale falls back to 2 when the product map has no value for that key.
                produtoCotacao.setQuantidade(produtoCotacao.getQuantidade().setScale((int) mapProdutoExistente.getOrDefault(XorStringDecoderB.decode(""), 2), RoundingMode.HALF_EVEN));
                produtoCotacao.setEan(mapProdutoExistente.getOrDefault(XorStringDecoderB.decode(""), "").toString());

                // Three decimal settings per product, each falling back to 2. The map is stored
                // per product and also handed to calculaPrecosEmMassa.
                final Map<String, Integer> decimais = new HashMap<>();
                decimais.put(XorStringDecoderB.decode(""), (Integer) mapProdutoExistente.getOrDefault(XorStringDecoderB.decode(""), 2));
                decimais.put(XorStringDecoderB.decode(""), (Integer) mapProdutoExistente.getOrDefault(XorStringDecoderB.decode(""), 2));
                decimais.put(XorStringDecoderB.decode(""), (Integer) mapProdutoExistente.getOrDefault(XorStringDecoderB.decode(""), 2));

                decimaisPorProduto.put(produtoCotacao.getIdProduto(), decimais);
                produtoCotacao.setDecimaisUN(decimais.get(XorStringDecoderB.decode("")));
            }
        }

        for (TomadaPreco tomadaPreco : tomadaPrecos) {
            final List<TomadaPrecoItem> itensTomada = tomadaPreco.getTomadaPrecoItens();
            for (TomadaPrecoItem ipc : itensTomada) {
                // An empty default map makes every lookup below return 2. Example: price 10.456
                // with no product entry becomes 10.46.
                Map<String, Integer> decimais = decimaisPorProduto.getOrDefault(ipc.getIdProduto(), new HashMap<>());
                ipc.setPreco(ipc.getPreco().setScale((int) decimais.getOrDefault(XorStringDecoderB.decode(""), 2), RoundingMode.HALF_EVEN));
                ipc.setDecimaisPreco(decimais.getOrDefault(XorStringDecoderB.decode(""), 2));
                ipc.setDecimaisCusto(decimais.getOrDefault(XorStringDecoderB.decode(""), 2));
                ipc.setDecimaisQtd(decimais.getOrDefault(XorStringDecoderB.decode(""), 2));

                final Map<String, Object> mapInfoProduto = mapProduto.get(ipc.getIdProduto());
                if (mapInfoProduto != null) {
                    ipc.setCodigoProduto((String) mapInfoProduto.getOrDefault("", ""));
                    ipc.setNomeProduto((String) mapInfoProduto.getOrDefault(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
                }

                // An empty map is returned for a null or zero supplier id. In that case the whole
                // supplier block is skipped, including acquisition cost and the generated order
                // code.
                final Map<String, Object> infosFornecedor = buscaInformacaoFornecedor(infosFornecedoresCache, ipc.getIdFornecedor());
                if (!infosFornecedor.isEmpty()) {
                    ipc.setCodigoFornecedor((String) infosFornecedor.getOrDefault("", ""));
                    ipc.setEstadoFornecedor(infosFornecedor.getOrDefault(XorStringDecoderB.decode(""), "").toString());
                    ipc.setPedidoMinimo((BigDecimal) infosFornecedor.getOrDefault(XorStringDecoderB.decode(""), BigDecimal.ZERO));
                    ipc.setObservacaoTomadaPreco(tomadaPreco.getObservacaoCotador());
                    ipc.setObservacaoConcatenada(montaObservacao(tomadaPreco.getObservacaoCotador(), ipc.getObservacaoCotador()));
                    // Cost is copied from the first product row with the same product id, and is 0
                    // when none exists.
                    BigDecimal aux = produtoCotacaoList.stream().filter(pc -> pc.getIdProduto().equals(ipc.getIdProduto())).map(ProdutoCotacao::getCustoAquisicao).findFirst().orElse(BigDecimal.ZERO);
                    ipc.setCustoAquisicao(aux);
                    // The supplier's person type defaults to JURIDICA. For JURIDICA one name field
                    // is used when it is not empty and a fallback field otherwise; other person
                    // types read a different field.
                    tipoCusto = (int) infosFornecedor.getOrDefault(XorStringDecoderB.decode(""), TipoPessoa.JURIDICA.getId());
                    ipc.setNomeFornecedor(TipoPessoa.JURIDICA.getId().intValue() == tipoCusto ? !Util.stringNullOrEmpty((String) infosFornecedor.getOrDefault(XorStringDecoderB.decode(""), "")) ? (String) infosFornecedor.getOrDefault(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")) : (String) infosFornecedor.getOrDefault(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")) : (String) infosFornecedor.getOrDefault(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
                    // Only items marked as chosen, in a bid linked to a quotation, get the
                    // generated order code. The code is left empty when there is no order or the
                    // value read from the order is null or zero.
                    if (ipc.isEscolhido() && !Util.longNullOuZero(tomadaPreco.getIdCotacaoCompra())) {
                        if (mapPedidoGerado != null) {
                            Long idPedidoCompra = mapPedidoGerado.getOrDefault(tomadaPreco.getId(), null);
                            Long idPedido = null;
                            if (!Util.longNullOuZero(idPedidoCompra)) {
                                idPedido = (Long) PedidoCompraRN.getInstance().buscarValorPorID(idPedidoCompra, "");
                            }
                            ipc.setCodigoPedidoCompraGerado(!Util.longNullOuZero(idPedido) ? String.valueOf(idPedido) : "");
                        }
                    }
                }

                // The contact name is filled in whether or not supplier data was found.
                ipc.setNomeEntidadeContato(buscaNomeEntidadeContato(nomeEntidadeContatoCache, ipc.getIdEntidadeContato()));
            }

            tomadaPreco.setNomeEntidadeContato(buscaNomeEntidadeContato(nomeEntidadeContatoCache, tomadaPreco.getIdEntidadeContato()));
            // Runs after all items of this bid are enriched, because the mass price calculation
            // reads their scaled prices together with the per-product decimals and prices.
            TomadaPrecoRN.getInstance().calculaPrecosEmMassa(sessao.getFilial(), tomadaPreco, propDescontoGlobal, propFretePercentual, propIpiSobreFrete, propTaxaIpi, decimaisPorProduto, precosPorProduto);
        }

        // The same bid object can be linked to several products, one for each product it quotes.
        for (ProdutoCotacao produtoCotacao : produtoCotacaoList) {
            List<TomadaPreco> tomadaPrecos1 = new ArrayList<>();
            for (TomadaPreco tomadaPreco : tomadaPrecos) {
                boolean ok = tomadaPreco.getTomadaPrecoItens().stream().anyMatch(ii -> ii.getIdProduto().equals(produtoCotacao.getIdProduto()));
                if (ok) {
                    tomadaPrecos1.add(tomadaPreco);
                }
            }
            produtoCotacao.setTomadasPreco(tomadaPrecos1);
        }

        return produtoCotacaoList;
    }

    /**
     * The cache is read inside the condition. A null or zero id returns an empty string without a
     * query. An empty cached value is treated as a miss and causes a new query.
     */
    private String buscaCodigoFilial(final Map<Long, String> codigoFilialCache, final Long idFilial) {
        String codigoFilial = "";
        if (!Util.longNullOuZero(idFilial) && Util.stringNullOrEmpty(codigoFilial = codigoFilialCache.get(idFilial))) {
            codigoFilial = FilialRN.getInstance().buscarValorPorID(idFilial, "").toString();
            codigoFilialCache.put(idFilial, codigoFilial);
        }
        return codigoFilial;
    }

    /**
     * Same caching rule as buscaCodigoFilial, applied to contact names.
     */
    private String buscaNomeEntidadeContato(final Map<Long, String> nomeEntidadesCache, final Long idEntidadeContato) {
        String entidadeContato = "";
        if (!Util.longNullOuZero(idEntidadeContato) && Util.stringNullOrEmpty(entidadeContato = nomeEntidadesCache.get(idEntidadeContato))) {
            entidadeContato = EntidadeContatoRN.getInstance().buscarValorPorID(idEntidadeContato, XorStringDecoderB.decode("")).toString();
            nomeEntidadesCache.put(idEntidadeContato, entidadeContato);
        }
        return entidadeContato;
    }

    /**
     * Joins the general and item observations, adding the separator only when both are non-empty.
     * Example: "A" with an empty item gives "A"; both empty give "".
     */
    private String montaObservacao(String geral, String item) {
        String res = !Util.stringNullOrEmpty(geral) ? geral : "";
        if (!Util.stringNullOrEmpty(item)) {
            if (!Util.stringNullOrEmpty(res)) {
                res = res + XorStringDecoderB.decode("");
            }
            res = res + item;
        }
        return res;
    }

    /**
     * A null or zero id returns an empty map. A cached entry is reused; otherwise the supplier's
     * entry is loaded and stored in the cache under its id.
     */
    @SuppressWarnings("unchecked")
    private Map<String, Object> buscaInformacaoFornecedor(final Map<Long, Map<String, Object>> cache, final Long idFornecedor) {
        Map<Long, Map<String, Object>> mapDados;
        Map<String, Object> dados = new HashMap<>();
        if (!Util.longNullOuZero(idFornecedor) && ((dados = cache.get(idFornecedor)) == null) && (mapDados = EntidadeRN.getInstance().buscaDadosAtuaisFornecedorCarregarCotacao(idFornecedor)) != null) {
            dados = mapDados.get(idFornecedor);
            cache.put(idFornecedor, dados);
        }
        return dados;
    }

    @Override
    public ProdutoCotacaoDAO getDao() {
        return super.getDao();
    }

    /**
     * Deletes the stored rows one at a time through excluir; a null list from the DAO deletes
     * nothing.
     */
    public void excluiProdutosPorIdCotacao(Sessao sessao, Long idCotacaoCompra) throws UnicoMensagemUsuarioException {
        List<ProdutoCotacao> produtos;
        if ((produtos = getDao().buscaPorIdCotacaoCompra(idCotacaoCompra)) != null) {
            for (ProdutoCotacao produtoCotacao : produtos) {
                excluir(produtoCotacao, sessao);
            }
        }
    }

    /**
     * For each product row, the linked requisition items are detached, set to ABERTO and saved,
     * and then their requisitions are set to ABERTA. The Set means a requisition with several
     * items on one row is updated once for that row, though another row can update it again.
     */
    public void estornarProcessamentoRequisicaoCompraPorCotacao(Sessao sessao, Long idCotacaoCompra) throws UnicoMensagemUsuarioException {
        List<ProdutoCotacao> idsProduto = getDao().buscaPorIdCotacaoCompra(idCotacaoCompra);

        for (ProdutoCotacao pc : idsProduto) {
            Set<Long> idRequis = new HashSet<>();
            for (RequisicaoCompraItem rci : RequisicaoCompraItemCommonRN.getInstance().buscarPorProdutoCotacao(pc.getId())) {
                idRequis.add(rci.getIdRequisicaoCompra());
                rci.setIdProdutoCotacao(null);
                rci.setStatusItem(StatusRequisicaoCompraItem.ABERTO);
                RequisicaoCompraItemCommonRN.getInstance().alterar(rci, sessao);
            }
            RequisicaoCompraCommonRN.getInstance().atualizaStatusRequisicaoCompra(sessao, idRequis, StatusRequisicaoCompra.ABERTA);
        }
    }

    /**
     * The DAO returns only ids; each row is then loaded with its own buscarPorId call.
     */
    public List<ProdutoCotacao> buscarItensEmAbertoPorProduto(Long idProduto, Long idFilial) {
        List<ProdutoCotacao> produtoCotacoes = new ArrayList<>();
        List<Long> idsProdutoCotacao = getDao().buscarItensEmAbertoPorProduto(idProduto, idFilial);
        if (!Util.listNullOrEmpty(idsProdutoCotacao)) {
            for (Long idProdutoCotacao : idsProdutoCotacao) {
                ProdutoCotacao produtoCotacao = buscarPorId(idProdutoCotacao);
                produtoCotacoes.add(produtoCotacao);
            }
        }
        return produtoCotacoes;
    }

    /**
     * Builds approval lines from the enriched list. Only the first row of each product is kept, so
     * other branches of the same product are dropped. Choosing the best bid, when requested,
     * happens before the selecionado flag is set, so that flag reflects the new choice.
     */
    public List<CotacaoCompraAprovacao> carregaCotacoesParaAprovacao(Sessao sessao, final Long idCotacao, boolean escolherMelhor, boolean usarFiltros, EnumTopN topN) {
        final List<CotacaoCompraAprovacao> products = new ArrayList<>();
        List<ProdutoCotacao> produtoCotacaoList = new ArrayList<>();

        final List<ProdutoCotacao> listaTratada = ProdutoCotacaoRN.getInstance().buscarListaTratadaPorIdCotacaoCompra(sessao, idCotacao);

        for (ProdutoCotacao pc : listaTratada) {
            if (produtoCotacaoList.stream().noneMatch(pcc -> pcc.getIdProduto().equals(pc.getIdProduto()))) {
                produtoCotacaoList.add(pc);
            }
        }

        if (escolherMelhor) {
            for (ProdutoCotacao item : produtoCotacaoList) {
                BenchmarkUtil.iniciarBenchmark(item.getIdProduto().toString());
                escolherMelhorOpcaoCotada(item.getTomadaPrecoItens(), item.getTomadasPreco());
                BenchmarkUtil.finalizarBenchmark(item.getIdProduto().toString());
            }
        }

        produtoCotacaoList.forEach(pc -> pc.setSelecionado(pc.getTomadaPrecoItens().stream().anyMatch(ii -> ii.isEscolhido())));
        // Sorts by product id; distinct relies on ProdutoCotacao equality.
        produtoCotacaoList = produtoCotacaoList.stream().sorted(Comparator.comparing(ProdutoCotacao::getIdProduto)).distinct().collect(Collectors.toList());
        List<TomadaPrecoItem> itens = new ArrayList<>();
        for (ProdutoCotacao pc : produtoCotacaoList) {
            // Since the list is sorted and holds one row per product, the ranked items are
            // recomputed for each product. Every ranked item of that product becomes one approval
            // line that carries its decimals.
            if (itens.stream().noneMatch(ii -> ii.getIdProduto().equals(pc.getIdProduto()))) {
                itens = ranquearFornecedoresPeloMelhorValor(pc, usarFiltros, topN);
            }
            for (TomadaPrecoItem ii : itens) {
                if (ii.getIdProduto().equals(pc.getIdProduto())) {
                    CotacaoCompraAprovacao aux = new CotacaoCompraAprovacao(pc, ii);
                    aux.setDecimaisPreco(ii.getDecimaisPreco());
                    aux.setDecimaisCusto(ii.getDecimaisCusto());
                    aux.setDecimaisQtd(ii.getDecimaisQtd());
                    products.add(aux);
                }
            }
        }
        return products;
    }

    /**
     * Ranks one product's bid items by net price, with fewer freight days breaking ties. When
     * mostrarZerados is false, items with a zero price are removed first. Items are ordered by
     * rank, and topN, when given, limits them to that rank.
     */
    public List<TomadaPrecoItem> ranquearFornecedoresPeloMelhorValor(ProdutoCotacao pc, boolean mostrarZerados, EnumTopN topN) {
        List<TomadaPrecoItem> tomadaPrecoItens = new ArrayList<>();
        if (pc != null) {
            tomadaPrecoItens = pc.getTomadaPrecoItens();
            if (!mostrarZerados) {
                tomadaPrecoItens.removeIf(tti -> {
                    boolean remove = false;
                    if (BigDecimal.ZERO.compareTo(tti.getPreco()) == 0) {
                        remove = true;
                    }
                    return remove;
                });
            }
            List<Escolha> escolhidos = new ArrayList<>();
            // Each Escolha takes its freight days from the matching bid, and keeps 0 when no bid
            // matches.
            for (TomadaPrecoItem tomadaPrecoItem : tomadaPrecoItens.stream().sorted(Comparator.comparing(TomadaPrecoItem::getIdProduto).thenComparing(TomadaPrecoItem::getPreco)).collect(Collectors.toList())) {
                Escolha escolha = new Escolha();
                escolha.setIdProduto(tomadaPrecoItem.getIdProduto());
                escolha.setIdFornecedor(tomadaPrecoItem.getIdFornecedor());
                escolha.setPrecoLiquido(tomadaPrecoItem.getPrecoLiquido());
                escolha.setIdTomadaPrecoItem(tomadaPrecoItem.getId());
                for (TomadaPreco tomadaPreco : pc.getTomadasPreco()) {
                    if (tomadaPreco.getId().equals(tomadaPrecoItem.getIdTomadaPreco())) {
                        escolha.setDiasFrete(tomadaPreco.getPrazoEntrega());
                        break;
                    }
                }
                escolhidos.add(escolha);
            }
            int i = 0;
            Long aux = 0L;
            // Ranks run 1, 2, 3 within each product; a zero or null net price gets 99999 without
            // moving the counter. Example: net 0, 10 (5 days), 10 (2 days) and 12 give 99999, 2, 1
            // and 3.
            for (final Escolha tci : escolhidos.stream().sorted(Comparator.comparing(Escolha::getIdProduto).thenComparing(Escolha::getPrecoLiquido).thenComparing(Escolha::getDiasFrete)).collect(Collectors.toList())) {
                if (!Util.bigDecimalNullOrZero(tci.getPrecoLiquido())) {
                    if (aux.equals(tci.getIdProduto())) {
                        i++;
                    } else {
                        i = 1;
                    }
                    aux = tci.getIdProduto();
                    final int finalI = i;
                    tomadaPrecoItens.stream().filter(tt -> tt.getId().equals(tci.getIdTomadaPrecoItem()) && tt.getIdProduto().equals(tci.getIdProduto())).forEach(tt -> tt.setRankingFornecedor(finalI));
                } else {
                    tomadaPrecoItens.stream().filter(tt -> tt.getId().equals(tci.getIdTomadaPrecoItem()) && tt.getIdProduto().equals(tci.getIdProduto())).forEach(tt -> tt.setRankingFornecedor(99999));
                }
            }
            // Keeps items ranked no higher than topN's id, which drops the 99999 items unless that
            // id is at least 99999.
            if (topN != null) {
                tomadaPrecoItens = tomadaPrecoItens.stream().filter(tti -> {
                    boolean ok = tti.getRankingFornecedor() <= topN.getId().intValue();
                    return ok;
                }).collect(Collectors.toList());
            }

            // Final order is by ranking, best first.
            tomadaPrecoItens.sort(Comparator.comparing(o -> o.getRankingFornecedor()));
        }
        return tomadaPrecoItens;
    }

    /**
     * Clears every chosen flag, then marks one item per product: the lowest non-zero net price,
     * with fewer freight days breaking ties. Zero or null net prices are never chosen. The given
     * list is also reordered in place, with non-zero prices before zero ones.
     */
    public void escolherMelhorOpcaoCotada(List<TomadaPrecoItem> itens, List<TomadaPreco> tomadas) {
        if (!Util.listNullOrEmpty(itens)) {
            itens.forEach(i -> i.setEscolhido(false));

            itens.sort((o1, o2) -> {
                if (o1.getPrecoLiquido().compareTo(o2.getPrecoLiquido()) == 0) {
                    return 0;
                } else if (((o1.getPrecoLiquido().compareTo(BigDecimal.ZERO) != 0) && (o1.getPrecoLiquido().compareTo(o2.getPrecoLiquido()) < 0)) || o2.getPrecoLiquido().compareTo(BigDecimal.ZERO) == 0) {
                    return -1;
                } else {
                    return 1;
                }
            });

            List<Escolha> escolhas = new ArrayList<>();

            for (TomadaPrecoItem tp : itens) {
                if (!Util.bigDecimalNullOrZero(tp.getPrecoLiquido())) {
                    Escolha escolha = new Escolha();
                    escolha.setIdTomadaPrecoItem(tp.getId());
                    escolha.setIdProduto(tp.getIdProduto());
                    escolha.setPrecoLiquido(tp.getPrecoLiquido());
                    for (TomadaPreco tomadaPreco : tomadas) {
                        if (tomadaPreco.getId().equals(tp.getIdTomadaPreco())) {
                            escolha.setDiasFrete(tomadaPreco.getPrazoEntrega());
                            break;
                        }
                    }
                    escolhas.add(escolha);
                }
            }
            List<Long> idsProdutosEscolhidos = new ArrayList<>();
            // After one global sort by price and days, the first Escolha seen for each product
            // wins. Example: net 15 (3 days), 12 (8 days) and 12 (4 days) for one product mark the
            // 12 with 4 days.
            for (final Escolha tci : escolhas.stream().sorted(Comparator.comparing(Escolha::getPrecoLiquido).thenComparing(Escolha::getDiasFrete)).collect(Collectors.toList())) {
                if (!idsProdutosEscolhidos.contains(tci.getIdProduto())) {
                    for (TomadaPrecoItem tp : itens) {
                        if (tp.getId().equals(tci.getIdTomadaPrecoItem())) {
                            tp.setEscolhido(true);
                        }
                    }
                    idsProdutosEscolhidos.add(tci.getIdProduto());
                }
            }
        }
    }

    /**
     * Holds the sort keys for one bid item during ranking or choosing; diasFrete stays 0 when no
     * bid matches.
     */
    private static class Escolha {
        private Long idProduto;
        private Long idFornecedor;
        private Long idTomadaPrecoItem;
        private BigDecimal precoLiquido;
        private int diasFrete = 0;

        public Long getIdProduto() {
            return idProduto;
        }

        public void setIdProduto(Long idProduto) {
            this.idProduto = idProduto;
        }

        public Long getIdFornecedor() {
            return idFornecedor;
        }

        public void setIdFornecedor(Long idFornecedor) {
            this.idFornecedor = idFornecedor;
        }

        public Long getIdTomadaPrecoItem() {
            return idTomadaPrecoItem;
        }

        public void setIdTomadaPrecoItem(Long idTomadaPrecoItem) {
            this.idTomadaPrecoItem = idTomadaPrecoItem;
        }

        public BigDecimal getPrecoLiquido() {
            return precoLiquido;
        }

        public void setPrecoLiquido(BigDecimal precoLiquido) {
            this.precoLiquido = precoLiquido;
        }

        public int getDiasFrete() {
            return diasFrete;
        }

        public void setDiasFrete(int diasFrete) {
            this.diasFrete = diasFrete;
        }
    }
}
