/*
 * Serves product data to mobile REST callers: product lookup by code, paged product lists, prices,
 * kit components, lots, stock balances per branch or stock location, and grid variations with
 * their stock. Every method fetches singleton business-rule objects through getInstance() and
 * passes the session, branch or id lists down to them. The class keeps no state of its own between
 * calls. Several methods share one rule for which branches a user may see. When the company
 * feature is off and the licence is neither enterprise nor demonstration, or the user has no
 * profile, all branches are used; otherwise only the branches of the user's profile are used.
 */
package br.telnerio.commons.modulo.r2d2rest.controller;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.licenca.LicencaManager;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.ConnectionSql;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.Grade;
import br.telnerio.commons.domain.pojo.GradeValor;
import br.telnerio.commons.domain.pojo.Kit;
import br.telnerio.commons.domain.pojo.Lote;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.Variacao;
import br.telnerio.commons.domain.pojo.enuns.TipoSessaoUnimobile;
import br.telnerio.commons.domain.pojo.enuns.TipoVariacao;
import br.telnerio.commons.domain.regranegocio.EmpresaCommonRN;
import br.telnerio.commons.domain.regranegocio.LoteCommonRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.FilialRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.PerfilFilialRN;
import br.telnerio.commons.modulo.estoque.regranegocio.LocalEstoqueRN;
import br.telnerio.commons.modulo.produto.regranegocio.GradeRN;
import br.telnerio.commons.modulo.produto.regranegocio.GradeValorRN;
import br.telnerio.commons.modulo.produto.regranegocio.KitRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.VariacaoRN;
import br.telnerio.commons.modulo.r2d2rest.pojo.KitREST;
import br.telnerio.commons.modulo.r2d2rest.pojo.LocalEstoqueREST;
import br.telnerio.commons.modulo.r2d2rest.pojo.ProdutoEstoqueREST;
import br.telnerio.commons.modulo.r2d2rest.pojo.ProdutoPrecoREST;
import br.telnerio.commons.modulo.r2d2rest.pojo.ProdutoREST;
import br.telnerio.commons.modulo.r2d2rest.pojo.SaldoEstoqueVariacaoREST;
import br.telnerio.commons.modulo.r2d2rest.pojo.dto.ResponseVariacao;
import br.telnerio.commons.modulo.r2d2rest.util.RESTUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import org.apache.commons.collections4.map.MultiKeyMap;

import unnamed.XorStringDecoderB;

/**
 * Holds no fields, so one instance can serve any number of requests; all data comes from the
 * business-rule singletons on each call.
 */
public class ProdutoController {

    /**
     * Tries the combined code/reference/EAN lookup first and only queries by EAN when that finds
     * nothing; returns null when neither lookup matches.
     */
    public Produto getProdutoPorCodigo(String codigo) {
        Produto produto = ProdutoRN.getInstance().buscarPorCodigoReferenciaEan(codigo);

        if (produto == null) {
            produto = ProdutoRN.getInstance().buscarPorEan(codigo);
        }

        // Placed after both lookups so the fallback EAN query still runs before the connection is
        // closed.
        ConnectionSql.closeConnection();
        return produto;
    }

    public List<Produto> getProdutosNovos(Integer pagina) {
        // Page numbers start at zero, so page 0 has offset 0; with a page size of 50, page 2 skips
        // the first 100 rows.
        int deslocamento = RESTUtil.LIMITE * pagina;
        return ProdutoRN.getInstance().buscarListaProdutosNovos(RESTUtil.LIMITE, deslocamento);
    }

    /**
     * Results are keyed by the Produto object itself, so duplicates depend on Produto's
     * equals/hashCode, and the HashMap keeps no order. A product whose balance cannot be computed
     * is kept with a null value.
     */
    public HashMap<Produto, BigDecimal> getProdutosColetorList(Sessao sessao, Integer pagina, Integer limite) {
        // Offset is limite * pagina, e.g. limite 20 and pagina 3 skip 60 rows.
        int deslocamento = limite * pagina;
        Filial filial = FilialRN.getInstance().buscarPorId(sessao.getIdFilial());
        HashMap<Produto, BigDecimal> produtos = new HashMap<>();
        // One-element array the query can write a message into, used as an output parameter.
        String[] mensagemRetorno = new String[1];
        for (Produto produto : ProdutoRN.getInstance()
                .buscarListaComercializavelNovosComEstoque(sessao, RESTUtil.LIMITE, deslocamento, mensagemRetorno)) {
            BigDecimal saldo;
            try {
                saldo = ProdutoRN.getInstance().getSaldoPrevistoEstoque(sessao, sessao.getIdFilial(), produto.getId());
            } catch (UnicoMensagemUsuarioException e) {
                // sem saldo calculavel: o produto segue na lista sem saldo
                produtos.put(produto, null);
                continue;
            }
            // When boolean property 401 of the session's branch is set, every product is kept with
            // its balance, including zero or negative. Otherwise only products with a positive
            // balance are returned.
            if (PropriedadeRN.getInstance().getPropriedadeBoolean(filial, 401)) {
                produtos.put(produto, saldo);
            } else if (saldo.compareTo(BigDecimal.ZERO) > 0) {
                produtos.put(produto, saldo);
            }
        }
        ConnectionSql.closeConnection();
        return produtos;
    }

    public List<ProdutoREST> getProdutosListMobile(Sessao sessao, Integer pagina, Integer limite) {
        // Delegates to the branch-based overload using the branch held in the session.
        return getProdutosListMobile(sessao.getFilial(), pagina, limite);
    }

    /**
     * A null or empty id list returns an empty list without querying; otherwise the ids go to the
     * price query as an array.
     */
    public List<ProdutoPrecoREST> getProdutoPreco(Sessao sessao, List<Long> idProdutoList) throws UnicoMensagemUsuarioException {
        List<ProdutoPrecoREST> listretorno = new ArrayList<>();
        if (!Util.listNullOrEmpty(idProdutoList)) {
            Long[] ids = idProdutoList.toArray(new Long[idProdutoList.size()]);
            listretorno = ProdutoRN.getInstance().buscarListaPrecoProdutoMobile(sessao, ids);
        }
        return listretorno;
    }


    /**
     * Expands each requested product id into its kit rows and fetches the balance of all component
     * products in one query. Each kit then gets one more lookup for its component's name and code,
     * which default to an empty string when absent.
     */
    public List<KitREST> getProdutoKitList(Sessao sessao, List<Long> idProdutoList) throws UnicoMensagemUsuarioException {
        List<KitREST> kitREST = new ArrayList<>();
        if (!Util.listNullOrEmpty(idProdutoList)) {
            List<Kit> kits = idProdutoList.stream().
                    flatMap(idProdutoKit -> KitRN.getInstance().buscarListaPorIdProdutoKit(sessao, idProdutoKit).stream()).collect(Collectors.toList());
            // No kits for any of the ids: returns the empty list before the balance query, which
            // would otherwise receive an empty array.
            if (Util.listNullOrEmpty(kits)) {
                return kitREST;
            }
            // One id per kit row, so a component used in several kits appears more than once in
            // the array.
            Long[] ids = kits.stream().map(Kit::getIdproduto).toArray(Long[]::new);
            Map<Long, BigDecimal> produtoSaldoComponente = ProdutoRN.getInstance().getSaldoPrevistoEstoqueMobile(sessao, sessao.getIdFilial(), ids);
            kitREST = kits.stream().map(kit -> {
                KitREST input = new KitREST(kit);
                Map<String, String> propriedades =
                        ProdutoRN.getInstance().buscarValoresPorID(input.getIdproduto(), XorStringDecoderB.decryptWithFixedKey(""),
                        "codigo");
                // Stays null when the balance map has no entry for the component.
                input.setSaldoEstoque(produtoSaldoComponente.get(input.getIdproduto()));
                input.setNomeProduto(propriedades.getOrDefault(XorStringDecoderB.decryptWithFixedKey(""), ""));
                input.setCodigoProduto(propriedades.getOrDefault("codigo", ""));
                return input;
            }).collect(Collectors.toList());
        }
        return kitREST;
    }

    public List<ProdutoEstoqueREST> buscarSaldoEstoqueProdutoList(Sessao sessao, List<Long> idProdutoList) throws UnicoMensagemUsuarioException {
        // Convenience overload that limits results to the user's current working branch unless the
        // multi-company feature is active.
        return buscarSaldoEstoqueProdutoList(sessao, idProdutoList, true);
    }

    /**
     * Builds one balance row per requested product for each visible stock location, or for each
     * visible branch when no locations exist. Each row carries the expected balance of that
     * location or branch and the overall total balance.
     */
    public List<ProdutoEstoqueREST> buscarSaldoEstoqueProdutoList(Sessao sessao, List<Long> idProdutoList, boolean somenteEmpresaAtual) throws UnicoMensagemUsuarioException {
        // Synchronized because the parallel streams below add to it from several threads; the
        // order of rows is not deterministic.
        List<ProdutoEstoqueREST> saldos = Collections.synchronizedList(new ArrayList<>());
        boolean isMultiEmpresa = FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PRODUTO_EMPRESA);
        // The user's working branch, compared with each branch id when only the current company is
        // wanted.
        Long idFilialAtual = sessao.getUsuario().getIdFilialTrabalho();
        if (!Util.listNullOrEmpty(idProdutoList)) {
            Long[] ids = idProdutoList.toArray(new Long[0]);
            List<Filial> filiais;
            if ((!EmpresaCommonRN.getInstance().isHabilitarEmpresaNoSistema()
                    && !LicencaManager.getInstance().isEnterprise()
                    && !LicencaManager.getInstance().isDemonstracao())
                    || Util.longNullOuZero(sessao.getUsuario().getIdPerfil())) {
                filiais = FilialRN.getInstance().buscarLista();
            } else {
                filiais = PerfilFilialRN.getInstance().buscaListaFilialPorIdPerfil(sessao.getUsuario().getIdPerfil());
            }
            // Stays null when the stock-location feature is off, which sends the method into the
            // per-branch branch below.
            List<LocalEstoqueREST> locaisEstoque = null;
            if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.LOCAL_ESTOQUE)) {
                Long[] idFilial = filiais.stream().map(Filial::getId).toArray(Long[]::new);
                locaisEstoque = LocalEstoqueRN.getInstance().buscarLocaisEstoqueMobile(idFilial);
            }
            // Total balance per product, queried once and repeated unchanged in every row for that
            // product.
            Map<Long, BigDecimal> saldoTotalList = ProdutoRN.getInstance().getSaldoEstoqueTotalMobile(sessao, ids);
            if (!Util.listNullOrEmpty(locaisEstoque)) {
                for (LocalEstoqueREST localEstoqueREST : locaisEstoque) {
                    // A location is included when the multi-company feature is on, when it belongs
                    // to the working branch, or when the caller asked for all companies.
                    if (isMultiEmpresa || localEstoqueREST.getIdFilial().equals(idFilialAtual) || !somenteEmpresaAtual) {
                        // Expected balance is queried per location, using its represented id
                        // together with its branch.
                        Map<Long, BigDecimal> saldoPrevistoList
                                = ProdutoRN.getInstance().getSaldoPrevistoEstoqueMobile(localEstoqueREST.getIdRepresentada(), sessao, localEstoqueREST.getIdFilial(), ids);
                        idProdutoList.stream().parallel()
                                .forEach(id -> saldos.add(new ProdutoEstoqueREST(id,
                                        localEstoqueREST.getIdEmpresa(),
                                        localEstoqueREST.getIdFilial(),
                                        localEstoqueREST.getIdRepresentada(),
                                        saldoPrevistoList.getOrDefault(id, BigDecimal.ZERO),
                                        saldoTotalList.getOrDefault(id, BigDecimal.ZERO))));
                    }
                }
            } else {
                // Same inclusion rule as for locations; rows carry a null location id and the
                // expected balance is queried for the whole branch.
                for (Filial filial : filiais) {
                    if (isMultiEmpresa || filial.getId().equals(idFilialAtual) || !somenteEmpresaAtual) {
                        Map<Long, BigDecimal> saldoPrevistoList
                                = ProdutoRN.getInstance().getSaldoPrevistoEstoqueMobile(null, sessao, filial.getId(), ids);
                        idProdutoList.stream().parallel()
                                .forEach(id -> saldos.add(new ProdutoEstoqueREST(id,
                                        filial.getIdEmpresa(),
                                        filial.getId(),
                                        null,
                                        saldoPrevistoList.getOrDefault(id, BigDecimal.ZERO),
                                        saldoTotalList.getOrDefault(id, BigDecimal.ZERO))));
                    }
                }
            }
        }
        return saldos;
    }

    /**
     * Sales variant that replaces per-location queries with two bulk queries keyed by location or
     * branch. It returns quantidadeReal from the merged map and the mobile quantity from the bulk
     * map.
     */
    public List<ProdutoEstoqueREST> buscarSaldoEstoqueProdutoListVendas(Sessao sessao, List<Long> idProdutoList, boolean somenteEmpresaAtual) throws UnicoMensagemUsuarioException {
        List<ProdutoEstoqueREST> saldos = Collections.synchronizedList(new ArrayList<>());
        boolean isMultiEmpresa = FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PRODUTO_EMPRESA);
        Long idFilialAtual = sessao.getUsuario().getIdFilialTrabalho();

        // Returns the empty synchronized list before any branch or licence lookup.
        if (Util.listNullOrEmpty(idProdutoList)) {
            return saldos;
        }

        Long[] ids = idProdutoList.toArray(new Long[0]);
        List<Filial> filiais;

        if ((!EmpresaCommonRN.getInstance().isHabilitarEmpresaNoSistema()
                && !LicencaManager.getInstance().isEnterprise()
                && !LicencaManager.getInstance().isDemonstracao())
                || Util.longNullOuZero(sessao.getUsuario().getIdPerfil())) {
            filiais = FilialRN.getInstance().buscarLista();
        } else {
            filiais = PerfilFilialRN.getInstance().buscaListaFilialPorIdPerfil(sessao.getUsuario().getIdPerfil());
        }

        List<LocalEstoqueREST> locaisEstoque = null;
        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.LOCAL_ESTOQUE)) {
            Long[] idFilial = filiais.stream().map(Filial::getId).toArray(Long[]::new);
            locaisEstoque = LocalEstoqueRN.getInstance().buscarLocaisEstoqueMobile(idFilial);
        }

        // Location ids are the represented ids; when no locations exist this list is empty and the
        // bulk queries work per branch.
        List<Long> idLocais = !Util.listNullOrEmpty(locaisEstoque)
                ? locaisEstoque.stream().map(LocalEstoqueREST::getIdRepresentada).collect(Collectors.toList())
                : new ArrayList<>();

        List<Long> idFiliais = filiais.stream().map(Filial::getId).collect(Collectors.toList());

        // Two-level map: outer key is a location or branch id, inner key a product id, value a
        // quantity.
        Map<Long, Map<Long, BigDecimal>> saldoMobileBulk = ProdutoRN.getInstance()
                .getQuantidadeMobileFilialLocal(idFiliais, idLocais, ids);

        // Same shape as the bulk map; its inner values become the real quantity of each row.
        Map<Long, Map<Long, BigDecimal>> saldoMerged = ProdutoRN.getInstance()
                .buscarSaldoEstoqueProdutoList(idLocais, idFiliais, idProdutoList, saldoMobileBulk, idFilialAtual);

        // Built only when locations exist, so outer keys can be resolved back to their branch.
        Map<Long, Long> mapLocalToFilial = new HashMap<>();
        if (!Util.listNullOrEmpty(idLocais)) {
            for (LocalEstoqueREST local : locaisEstoque) {
                mapLocalToFilial.put(local.getIdRepresentada(), local.getIdFilial());
            }
        }

        Map<Long, Long> mapFilialToEmpresa = new HashMap<>();
        for (Filial filial : filiais) {
            mapFilialToEmpresa.put(filial.getId(), filial.getIdEmpresa());
        }

        // Each outer entry is processed in parallel; adds go through the synchronized list.
        saldoMerged.entrySet().parallelStream().forEach(outerEntry -> {
            final Long idLocalOrFilial = outerEntry.getKey();

            outerEntry.getValue().forEach((idProduto, quantidadeReal) -> {
                // If any location exists, every outer key is read as a location id; otherwise as a
                // branch id.
                Long idLocal = !idLocais.isEmpty() ? idLocalOrFilial : null;

                // Example: with locations present, key 7 resolves to mapLocalToFilial.get(7). A
                // location id that is null or zero falls back to using the key itself as the
                // branch id.
                Long idFilial = !Util.longNullOuZero(idLocal)
                        ? mapLocalToFilial.get(idLocal)
                        : idLocalOrFilial;

                // Keys whose location has no known branch are skipped.
                if (idFilial == null) {
                    return;
                }

                // The key used to read the mobile quantity matches the outer key of the bulk map.
                Long chaveSaldo = (idLocal != null) ? idLocal : idFilial;

                Long idEmpresa = mapFilialToEmpresa.get(idFilial);

                // Same inclusion rule as the other balance methods: multi-company on, the working
                // branch, or all companies requested.
                if (!isMultiEmpresa && !(!somenteEmpresaAtual || idFilial.equals(idFilialAtual))) {
                    return;
                }

                // A missing location/branch or product in the bulk map yields zero.
                BigDecimal quantidadeMobile = saldoMobileBulk
                        .getOrDefault(chaveSaldo, Collections.emptyMap())
                        .getOrDefault(idProduto, BigDecimal.ZERO);

                Long idLocalFinal = (idLocal != null) ? idLocal : null;

                saldos.add(new ProdutoEstoqueREST(
                        idProduto,
                        idEmpresa,
                        idFilial,
                        idLocalFinal,
                        quantidadeReal,
                        quantidadeMobile
                ));
            });
        });

        return saldos;
    }

    /**
     * Returns lots of the given products across the branches the user may see; a null or empty id
     * list returns an empty list.
     */
    public List<Lote> getListLotesPor(Sessao sessao, List<Long> idProdutoList) {
        List<Lote> lotes = new ArrayList<>();
        if (!Util.listNullOrEmpty(idProdutoList)) {
            List<Filial> filiais;
            if ((!EmpresaCommonRN.getInstance().isHabilitarEmpresaNoSistema()
                    && !LicencaManager.getInstance().isEnterprise()
                    && !LicencaManager.getInstance().isDemonstracao())
                    || Util.longNullOuZero(sessao.getUsuario().getIdPerfil())) {
                filiais = FilialRN.getInstance().buscarLista();
            } else {
                filiais = PerfilFilialRN.getInstance().buscaListaFilialPorIdPerfil(sessao.getUsuario().getIdPerfil());
            }
            lotes = LoteCommonRN.getInstance().getListPorProdutosFiliais(idProdutoList, filiais.stream().map(Filial::getId).collect(Collectors.toList()));
        }
        return lotes;
    }

    public List<ProdutoREST> getProdutoComponenteList(List<Long> idKitList, Long idListaPreco) {
        return KitRN.getInstance().buscarProdutoComponenteList(idKitList, idListaPreco);
    }

    public List<ProdutoREST> buscarProdutosPorId(Long idFilial, List<Long> idProdutos) {
        return ProdutoRN.getInstance().buscarProdutosPorListaMobile(idFilial, idProdutos);
    }

    /**
     * Indexes rows by the pair (product id, company id). When several rows share a pair, for
     * example two branches of the same company, the later row in list order replaces the earlier
     * one. A null list gives an empty map.
     */
    public MultiKeyMap<Long, ProdutoEstoqueREST> mapProdutoEstoque(List<ProdutoEstoqueREST> produtoEstoqueRESTs) {
        MultiKeyMap<Long, ProdutoEstoqueREST> listProdutoEstoqueRESTs = new MultiKeyMap<>();
        if (produtoEstoqueRESTs != null) {
            for (ProdutoEstoqueREST valor : produtoEstoqueRESTs) {
                listProdutoEstoqueRESTs.put(valor.getIdProduto(), valor.getIdEmpresa(), valor);
            }
        }
        return listProdutoEstoqueRESTs;
    }

    /**
     * Rebuilds the index on every call and returns the expected balance for the pair, or zero when
     * no row matches.
     */
    public BigDecimal mapProdutoEstoquePrevisto(Long idProduto, Long idEmpresa, List<ProdutoEstoqueREST> produtoEstoqueRESTs) {
        ProdutoEstoqueREST valor = mapProdutoEstoque(produtoEstoqueRESTs).get(idProduto, idEmpresa);
        BigDecimal saldoEmpresaPrevisto = BigDecimal.ZERO;
        if (valor != null) {
            saldoEmpresaPrevisto = valor.getSaldoEstoquePrevisto();
        }
        return saldoEmpresaPrevisto;
    }

    /**
     * Same lookup as above but returns the total balance, with zero when no row matches.
     */
    public BigDecimal mapProdutoEstoqueTotal(Long idProduto, Long idEmpresa, List<ProdutoEstoqueREST> produtoEstoqueRESTs) {
        ProdutoEstoqueREST valor = mapProdutoEstoque(produtoEstoqueRESTs).get(idProduto, idEmpresa);
        BigDecimal saldoEmpresaPrevisto = BigDecimal.ZERO;
        if (valor != null) {
            saldoEmpresaPrevisto = valor.getSaldoEstoqueTotal();
        }
        return saldoEmpresaPrevisto;
    }

    /**
     * Builds the grid-variation response. For sales sessions only the variations referenced by
     * stock rows are sent, with their grid values and per-row expected balances. Other session
     * types receive every variation and every grid value without balances.
     */
    public ResponseVariacao getGradeProdutoList(Sessao sessao, TipoSessaoUnimobile tipoSessao) throws UnicoMensagemUsuarioException {
        ResponseVariacao responseVariacao = new ResponseVariacao();
        // Only variations that have a non-zero grid value id are considered.
        List<Variacao> variacoes = montaListaVariacoesFiltrada();
        List<Variacao> variacoesLista = new ArrayList<>();
        List<GradeValor> valoresVariacaoList = new ArrayList<>();
        List<SaldoEstoqueVariacaoREST> saldosVariacao = new ArrayList<>();
        List<Grade> grades = GradeRN.getInstance().buscarLista();

        if (tipoSessao.equals(TipoSessaoUnimobile.VENDAS)) {
            List<Variacao> variacoesLoop = new ArrayList<>();
            LinkedHashSet<Long> idsGradeValorSet = new LinkedHashSet<>();
            // Property 401 of the session's branch selects the argument of the stock query: true
            // when the property is off, false when it is on.
            List<SaldoEstoqueVariacaoREST> saldosVendas = (!PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getIdFilial(), 401))
                    ? VariacaoRN.getInstance().buscaEstoqueVariacoesPorProduto(true)
                    : VariacaoRN.getInstance().buscaEstoqueVariacoesPorProduto(false);

            Map<String, Variacao> mapaProdutoVariacaoLinha = new HashMap<>();
            Map<String, Variacao> mapaProdutoVariacaoColuna = new HashMap<>();

            // Must run before the loop, which resolves each stock row's line and column variation
            // from these maps.
            agrupaVariacaoPorProdutoOrdem(variacoes, mapaProdutoVariacaoLinha, mapaProdutoVariacaoColuna);

            if (!Util.listNullOrEmpty(saldosVendas)) {
                for (SaldoEstoqueVariacaoREST saldo : saldosVendas) {
                    int ordem = saldo.getOrdemVariacao();
                    // Splits the variation order into hundreds and remainder: ordem 203 gives
                    // dezenas 200, unidades 3 and grupo 3.
                    int dezenas = (ordem / 100) * 100;
                    int unidades = ordem - dezenas;
                    int grupo = (ordem - unidades) / 100 + 1;

                    // Keys have the same form as in agrupaVariacaoPorProdutoOrdem (product id,
                    // separator, order). The line variation is found by grupo and the column
                    // variation by unidades.
                    String keyLinha = saldo.getIdProduto() + XorStringDecoderB.decryptWithFixedKey("") + grupo;
                    String keyColuna = saldo.getIdProduto() + XorStringDecoderB.decryptWithFixedKey("") + unidades;

                    Variacao variacaoLinha = mapaProdutoVariacaoLinha.get(keyLinha);
                    Variacao variacaoColuna = mapaProdutoVariacaoColuna.get(keyColuna);

                    // Stays empty when there is no line variation, so the description is then just
                    // the column's.
                    String nomeLinha = "";

                    if (variacaoLinha != null) {
                        // The set keeps first-seen order and ignores repeated grid value ids.
                        idsGradeValorSet.add(variacaoLinha.getIdGradeValor());
                        adicionaVariacao(variacoesLoop, variacaoLinha);
                        saldo.setIdVariacaoLinha(variacaoLinha.getId());
                        nomeLinha += variacaoLinha.getDescricao();

                    }
                    // Only rows with a column variation are returned with a balance; a line-only
                    // match still adds its variation and grid value to the lists.
                    if (variacaoColuna != null) {
                        idsGradeValorSet.add(variacaoColuna.getIdGradeValor());
                        adicionaVariacao(variacoesLoop, variacaoColuna);
                        saldo.setDescVariacao(nomeLinha + variacaoColuna.getDescricao());
                        saldo.setIdVariacaoColuna(variacaoColuna.getId());
                        // One expected-balance query per returned row, using its branch, stock
                        // location, product and order.
                        BigDecimal saldoPrevisto = ProdutoRN.getInstance().getSaldoPrevistoEstoque(
                                saldo.getIdFilial(),
                                saldo.getIdLocalEstoque(),
                                saldo.getIdProduto(),
                                saldo.getOrdemVariacao(),
                                (List) null,
                                null
                        );
                        saldo.setSaldoPrevistoVariacao(saldoPrevisto);
                        saldosVariacao.add(saldo);
                    }
                }
            }
            // Grid values are loaded only for the collected ids, and null results are dropped.
            if (!Util.listNullOrEmpty(variacoesLoop)) {
                variacoesLista = variacoesLoop;
                List<Long> idsGradeValor = new ArrayList<>(idsGradeValorSet);
                valoresVariacaoList = GradeValorRN.getInstance().buscarListaPorIds(idsGradeValor).stream()
                        .filter(Objects::nonNull)
                        .collect(Collectors.toList());
            }

        } else {
            variacoesLista = variacoes;
            valoresVariacaoList = GradeValorRN.getInstance().buscarLista();
        }

        // Each response field is set only when its list has entries; otherwise it keeps whatever
        // ResponseVariacao initialises it to.
        if (!Util.listNullOrEmpty(variacoesLista)) {
            responseVariacao.setVariacoes(variacoesLista);
        }

        if (!Util.listNullOrEmpty(grades)) {
            responseVariacao.setGrade(grades);
        }

        if (!Util.listNullOrEmpty(valoresVariacaoList)) {
            responseVariacao.setGradeValor(valoresVariacaoList);
        }

        if (!Util.listNullOrEmpty(saldosVariacao)) {
            responseVariacao.setSaldoEstoqueVariacoes(saldosVariacao);
        }

        return responseVariacao;
    }

    private List<Variacao> montaListaVariacoesFiltrada() {
        return VariacaoRN.getInstance().buscarLista().stream()
                .filter(variacao -> !Util.longNullOuZero(variacao.getIdGradeValor()))
                .collect(Collectors.toList());
    }

    /**
     * Splits variations by type into two maps keyed by product id, separator and order. A later
     * variation with the same key replaces the earlier one, and types other than line or column
     * are ignored.
     */
    private void agrupaVariacaoPorProdutoOrdem(List<Variacao> variacoes,
                                               Map<String, Variacao> mapaLinha,
                                               Map<String, Variacao> mapaColuna) {
        for (Variacao variacao : variacoes) {
            String chave = variacao.getIdProduto() + XorStringDecoderB.decryptWithFixedKey("") + variacao.getOrdem();
            if (variacao.getTipo().equals(TipoVariacao.TIPO_LINHA)) {
                mapaLinha.put(chave, variacao);
            } else if (variacao.getTipo().equals(TipoVariacao.TIPO_COLUNA)) {
                mapaColuna.put(chave, variacao);
            }
        }
    }

    /**
     * Skips a variation whose id is already present, using a linear scan, and keeps
     * first-insertion order.
     */
    private void adicionaVariacao(List<Variacao> lista, Variacao variacao) {
        boolean jaExiste = lista.stream().anyMatch(v -> v.getId().equals(variacao.getId()));
        if (!jaExiste) {
            lista.add(variacao);
        }
    }

    /**
     * Computes offset = pagina * limite and passes the page number and that offset to the query.
     */
    public List<ProdutoREST> getProdutosListMobile(Filial filial, Integer pagina, Integer limite) {
        int deslocamento = pagina * limite;
        return ProdutoRN.getInstance().buscarListaComercializavelComEstoqueMobile(filial, pagina, deslocamento);
    }


}
