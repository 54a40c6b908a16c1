/*
 * Stores fiscal-integration returns with their product items, and writes the tax data each item
 * carries onto the matching product record. incluir gives the return a unique code, derives its
 * initial status, saves the header and then the items, and can apply them at once if the branch
 * parameters ask for it. The batch atualizarProdutos loads state/branch tax rows and tax
 * classifications for all products once. It then runs aplicaAlteracaoProduto for each product in
 * its own transaction, sharing per-call NCM and CFOP lookup caches, and finally sets the return to
 * partially or fully updated. aplicaAlteracaoProduto gathers every column change into one list and
 * issues a single UPDATE on the product, then marks the item as updated.
 */
package br.telnerio.commons.modulo.integracao.regranegocio;

import br.telnerio.commons.core.GridControler;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sistema.UnicoTransacao;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.ColunaUPD;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.UUpdate;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.ListenerProgresso;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.NaturezaOperacao;
import br.telnerio.commons.domain.pojo.Ncm;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.ProdutoTributacaoEstado;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.OrigemProduto;
import br.telnerio.commons.domain.pojo.enuns.integracao.StatusRetornoIntegracaoFiscal;
import br.telnerio.commons.domain.pojo.enuns.integracao.TipoTributacaoPdvIntegracaoFiscal;
import br.telnerio.commons.domain.pojo.fiscal.ProdutoClassificacaoTributaria;
import br.telnerio.commons.domain.pojo.integracao.RetornoIntegracaoFiscal;
import br.telnerio.commons.domain.pojo.integracao.RetornoIntegracaoFiscalProduto;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.fiscal.regranegocio.ProdutoClassificacaoTributariaRN;
import br.telnerio.commons.modulo.integracao.dao.RetornoIntegracaoFiscalDAO;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NaturezaOperacaoRN;
import br.telnerio.commons.modulo.produto.regranegocio.NcmRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoTributacaoEstadoRN;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import unnamed.XorStringDecoderB;

/**
 * Regra de negócios para a Classe {@link RetornoIntegracaoFiscal}
 *
 */
public class RetornoIntegracaoFiscalRN extends AbstractRegraNegocio<RetornoIntegracaoFiscal, RetornoIntegracaoFiscalDAO> {
    /**
     * Contrutor padrão
     */
    public RetornoIntegracaoFiscalRN() {
        // Each instance builds its own DAO, which the delegating methods at the end reach through
        // getDao().
        super(new RetornoIntegracaoFiscalDAO());
    }

    /**
     * Looks the rule up in PoolRegraNegocio by class; the code in this file always reaches this
     * and the other rules through getInstance rather than the constructor.
     */
    public static RetornoIntegracaoFiscalRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(RetornoIntegracaoFiscalRN.class);
    }

    @Override
    public Long incluir(RetornoIntegracaoFiscal pojo, Sessao _sessao) throws UnicoMensagemUsuarioException {
        // The unique code is set before the insert so the stored row already carries it.
        pojo.setCodigo(getCodigoUnico(_sessao));
        // A return that arrives without a status starts as PENDENTE.
        StatusRetornoIntegracaoFiscal status = pojo.getStatus() != null ? pojo.getStatus() : StatusRetornoIntegracaoFiscal.PENDENTE;
        // Only a non-empty list in which every item is non-null and already registered promotes
        // the status to CADASTRADO; a null or empty list keeps the default or the given status.
        if (!Util.listNullOrEmpty(pojo.getProdutos()) && pojo.getProdutos().stream().allMatch(p -> p != null && p.isProdutoCadastrado())) {
            status = StatusRetornoIntegracaoFiscal.CADASTRADO;
        }
        pojo.setStatus(status);
        // The header is inserted first because its generated id is what links each item row to
        // this return.
        Long id = super.incluir(pojo, _sessao);
        RetornoIntegracaoFiscalProdutoRN.getInstance().incluirProdutos(_sessao, id, pojo.getProdutos());

        // Automatic application depends on a branch parameter and passes a null listener, so no
        // progress is reported during the insert.
        if(_sessao.getFilial().getParametroIntegracaoFiscal().isAplicaAutomaticamenteIntFiscal()) {
            atualizarProdutos(_sessao, pojo, pojo.getProdutos(), null);
        }

        return id;
    }


    @Override
    public GridControler getGrid(Sessao sessao) {
        // The grid has six columns; the first two use width 0 with the last flag false, and the
        // other four use width 50 with the flag true.
        List<ColunaSQL> colunas = new ArrayList<>();
        colunas.add(new ColunaSQL("", XorStringDecoderB.decode(""), 0, false));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 0, false));
        colunas.add(new ColunaSQL("", XorStringDecoderB.decode(""), 50, true));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 50, true));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 50, true));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 50, true));

        GridControler grid = new GridControler(sessao, this, colunas);
        // The default filter shows only PENDENTE returns whose date falls between the start and
        // end of the current month, both bounds inclusive.
        grid.addCondicao(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, StatusRetornoIntegracaoFiscal.PENDENTE.getId().intValue()));
        grid.addCondicao(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_IGUAL_QUE, DataHoraFactory.getLocalDateTimeInicioMes()));
        grid.addCondicao(new Condicao(XorStringDecoderB.decode(""), Operador.MENOR_IGUAL_QUE, DataHoraFactory.getLocalDateTimeFimMes()));

        grid.setOrdemDefault(new Ordem(XorStringDecoderB.decode(""), true));
        return grid;
    }

    /**
     * Here the ids identify RetornoIntegracaoFiscalProduto items, not products. For example, [5,
     * 9] loads just those two items, while a null or empty list loads every item of the return.
     * Either way the work goes to the list overload below.
     */
    public boolean atualizarProdutos(Sessao sessao, Long idRetornoIntegracaoFiscal, List<Long> idsProdutos, ListenerProgresso listenerProgresso) throws UnicoMensagemUsuarioException {
        RetornoIntegracaoFiscal pojo = this.buscarPorId(idRetornoIntegracaoFiscal);
        List<RetornoIntegracaoFiscalProduto> produtos;
        if (!Util.listNullOrEmpty(idsProdutos)) {
            // atualizar produtos selecionados
            produtos = RetornoIntegracaoFiscalProdutoRN.getInstance().buscarListaPorIds(idsProdutos);
        } else {
            // atualizar todos os produtos
            produtos = RetornoIntegracaoFiscalProdutoRN.getInstance().buscarListaProdutosPorRetornoIntegracao(idRetornoIntegracaoFiscal);
        }
        return atualizarProdutos(sessao, pojo, produtos, listenerProgresso);
    }

    /**
     * @param sessao            - Sessao contendo os dados de sessao do usuário
     * @param pojo              - {@link RetornoIntegracaoFiscal} correspondente ao retorno da integração
     * @param listener          - Listener da barra de progresso dialog de atualização de produto
     * @param produtos          - lista de produtos
     * @return true se houve produto atualizado
     * @throws UnicoMensagemUsuarioException
     */
    public boolean atualizarProdutos(Sessao sessao, RetornoIntegracaoFiscal pojo, List<RetornoIntegracaoFiscalProduto> produtos, ListenerProgresso listener) throws UnicoMensagemUsuarioException {
        // An empty selection returns false before any lookup, so the return's status is left
        // unchanged.
        if(Util.listNullOrEmpty(produtos)) {
            return false;
        }

        // When every item is already registered, a user message is raised and nothing is written.
        // The predicate assumes no null items in the list.
        if (produtos.stream().allMatch(p -> p.isProdutoCadastrado())) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        }

        // These caches live only for this call. They are handed to each aplicaAlteracaoProduto
        // call, so a later product with the same NCM or CFOP reuses the earlier lookup instead of
        // querying again.
        Map<String, Ncm> cacheNcm = new HashMap<>();
        Map<Long, String> cacheCfopEntrada = new HashMap<>();
        Map<String, NaturezaOperacao> cacheCfopSaida = new HashMap<>();

        // These are the ids of the product records the items point to; they drive the batch
        // lookups below.
        List<Long> idsProdutos = produtos.stream().map(RetornoIntegracaoFiscalProduto::getIdProduto).collect(Collectors.toList());

        Map<Long, List<ProdutoTributacaoEstado>> dadosTributacaoProdutoFilial = new HashMap<>();

        // State/branch tax rows are preloaded only in ESTADO or FILIAL mode, the only modes in
        // which aplicaAlteracaoProduto reads them; in any other mode the map stays empty.
        TipoTributacaoPdvIntegracaoFiscal tipoTributacao = sessao.getFilial().getParametroIntegracaoFiscal().getTipoTributacaoPdvIntFiscal();
        if (tipoTributacao != null && tipoTributacao.in(TipoTributacaoPdvIntegracaoFiscal.ESTADO, TipoTributacaoPdvIntegracaoFiscal.FILIAL)) {
            if (!Util.listNullOrEmpty(idsProdutos)) {
                List<ProdutoTributacaoEstado> listaTributacoesEncontradas = ProdutoTributacaoEstadoRN.getInstance().buscarListaPorProdutos(idsProdutos);
                dadosTributacaoProdutoFilial = listaTributacoesEncontradas.stream().collect(Collectors.groupingBy(ProdutoTributacaoEstado::getIdProduto));
            }
        }

        Map<Long, List<ProdutoClassificacaoTributaria>> produtoClassificacao = new HashMap<>();
        // Classifications for the whole batch are grouped by product id. An empty result leaves an
        // empty map, which later counts as a product with no classification.
        List<ProdutoClassificacaoTributaria> classificacoes = ProdutoClassificacaoTributariaRN.getInstance().buscarPorIdsProdutos(idsProdutos);
        if (!Util.listNullOrEmpty(classificacoes)) {
            produtoClassificacao = classificacoes.stream().collect(Collectors.groupingBy(ProdutoClassificacaoTributaria::getIdProduto));
        }

        Map<String, Object> produto;
        int cont = 1;
        boolean atualizado = false;


        // The bar's maximum is the item count. Progress is set before the counter is incremented,
        // so the first item shows 1 and the last shows the list size.
        if(listener != null) {
            listener.setProgressoIndeterminado(false);
            listener.setProgressoMaximo(produtos.size());
        }

        for(RetornoIntegracaoFiscalProduto pojoProduto: produtos) {
            if(listener != null) {
                listener.setProgresso(cont);
            }

            cont++;

            // Não aplica dados em produtos cadastrados e atualizados
            if(pojoProduto.isProdutoCadastrado() && pojoProduto.isAtualizado()) {
                continue;
            }

            produto = ProdutoRN.getInstance().buscarValoresPorID(pojoProduto.getIdProduto(), "", "", XorStringDecoderB.decode(""));
            // A product that cannot be read is skipped without an error. Its item stays not
            // updated, which later makes the status partial.
            if(Util.mapNullOrEmpty(produto)) {
                continue;
            }


            if (listener != null) {
                listener.atualizaTitulo(XorStringDecoderB.decode("")
                        + produto.get("") + XorStringDecoderB.decode("")
                        + cont
                        + "" + produtos.size() + XorStringDecoderB.decode(""));
            }
            // Each product commits in its own transaction before the next one starts, so products
            // applied before a failing one remain committed.
            UnicoTransacao.beginTransaction();
            aplicaAlteracaoProduto(sessao, pojo, pojoProduto, produto, false, cacheNcm, cacheCfopEntrada, cacheCfopSaida, dadosTributacaoProdutoFilial, produtoClassificacao);
            UnicoTransacao.commit();
            atualizado = true;
        }

        // Se tiver pelo menos um produto sem ser atualizado, o status fica desta forma
        if(RetornoIntegracaoFiscalProdutoRN.getInstance().isPossuiProdutoNaoAtualizado(pojo.getId())) {
            pojo.setStatus(StatusRetornoIntegracaoFiscal.ATUALIZADO_PARCIALMENTE);
        } else {
            pojo.setStatus(StatusRetornoIntegracaoFiscal.ATUALIZADO);
        }

        // The header is saved with its new status. The return value says whether at least one
        // product was applied, not whether the return is now fully updated.
        alterar(pojo, sessao);
        return atualizado;
    }

    public void aplicaAlteracaoProduto(Sessao sessao, RetornoIntegracaoFiscal retornoIntegracaoFiscal, RetornoIntegracaoFiscalProduto pojoProduto, Produto produto, boolean atualizaStatus) throws UnicoMensagemUsuarioException {
        // Builds a map holding the product id, code and CFOP id under the keys that the map
        // overload reads, so a single Produto can go through the same path as the batch.
        Map<String, Object> produtoMap = new HashMap<>();
        produtoMap.put("", produto.getId());
        produtoMap.put("", produto.getCodigo());
        produtoMap.put(XorStringDecoderB.decode(""), produto.getIdCfopSaidaNfce());

        Map<Long, List<ProdutoTributacaoEstado>> dadosTributacaoProdutoFilial = new HashMap<>();

        // Tax rows and classifications are loaded for this one product only, and fresh empty
        // caches are passed, so nothing is shared with other calls.
        List<ProdutoTributacaoEstado> listaTributacoesEncontradas = ProdutoTributacaoEstadoRN.getInstance().buscarListaPorProdutos(Collections.singletonList(produto.getId()));
        if (!Util.listNullOrEmpty(listaTributacoesEncontradas)) {
            dadosTributacaoProdutoFilial = listaTributacoesEncontradas.stream().collect(Collectors.groupingBy(ProdutoTributacaoEstado::getIdProduto));
        }

        Map<Long, List<ProdutoClassificacaoTributaria>> produtoClassificacao = new HashMap<>();
        List<ProdutoClassificacaoTributaria> classificacoes = ProdutoClassificacaoTributariaRN.getInstance().buscarPorIdProduto(produto.getId());
        if (!Util.listNullOrEmpty(classificacoes)) {
            produtoClassificacao = classificacoes.stream().collect(Collectors.groupingBy(ProdutoClassificacaoTributaria::getIdProduto));
        }

        aplicaAlteracaoProduto(sessao, retornoIntegracaoFiscal, pojoProduto, produtoMap, atualizaStatus, new HashMap<>(), new HashMap<>(), new HashMap<>(), dadosTributacaoProdutoFilial, produtoClassificacao);
    }

    /**
     * Realiza a atualização de dados {produto} de acordo com os dados recebidos da integração
     *
     * @param sessao                    - Sessao contendo os dados de sessao do usuário
     * @param retornoIntegracaoFiscal   - {@link RetornoIntegracaoFiscal} correspondente ao {@link RetornoIntegracaoFiscalProduto}
     * @param pojoProduto               - POJO com os dados do produto retornado pelo servidor.
     * @param produto                   - {Map} com os valores do produto
     */
    public void aplicaAlteracaoProduto(Sessao sessao, RetornoIntegracaoFiscal retornoIntegracaoFiscal, RetornoIntegracaoFiscalProduto pojoProduto, Map<String, Object> produto, boolean atualizaStatus,
                                       Map<String, Ncm> cacheNcm, Map<Long, String> cacheCfopEntrada, Map<String, NaturezaOperacao> cacheCfopSaida,
                                       Map<Long, List<ProdutoTributacaoEstado>> dadosTributacaoProdutoFilial, Map<Long, List<ProdutoClassificacaoTributaria>> produtoClassificacao)
            throws UnicoMensagemUsuarioException {

        // Both values come from the map, filled either by ProdutoRN.buscarValoresPorID in the
        // batch or by the Produto overload above.
        Long idCfopEntradaProduto = (Long) produto.get(XorStringDecoderB.decode(""));
        Long idProduto = (Long) produto.get("");

        TipoTributacaoPdvIntegracaoFiscal tipoTributacao = sessao.getFilial().getParametroIntegracaoFiscal().getTipoTributacaoPdvIntFiscal();
        // A null tax mode is rejected with a user message before any column is collected or any
        // row is written.
        if (tipoTributacao == null) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        }

        List<ColunaUPD> listaColunas = new ArrayList<>();
        Long idEstado = sessao.getFilial().getIdEstado();

        // id origem
        if(!Util.stringNullOrEmpty(pojoProduto.getOrigem())) {
            Optional<OrigemProduto> origemProduto = Arrays.stream(OrigemProduto.values()).filter(o -> o.getDescricao().equalsIgnoreCase(pojoProduto.getOrigem())).findFirst();
            if(origemProduto.isPresent()) {
                listaColunas.add(new ColunaUPD(XorStringDecoderB.decode(""), origemProduto.get().getId()));
            } else if(Util.isApenasNumeros(pojoProduto.getOrigem())) {
                OrigemProduto origemProdutoEncontrado = EnumUtils.getPorId(OrigemProduto.class, Integer.parseInt(pojoProduto.getOrigem()));
                if(origemProdutoEncontrado != null) {
                    listaColunas.add(new ColunaUPD(XorStringDecoderB.decode(""), origemProdutoEncontrado.getId()));
                }
            }
        }

        // id NCM
        if(!Util.stringNullOrEmpty(pojoProduto.getNcm())) {
            Ncm ncm;

            // The cache key is the cleaned NCM code followed by the exception code. A null
            // exception is appended as the text null, so it still forms its own key.
            String chave = new StringBuilder().insert(0, pojoProduto.getNcm().replace(XorStringDecoderB.decode(""), "")).append("").append(pojoProduto.getNcmExcecao()).toString();

            ncm = cacheNcm.get(chave);
            if (ncm == null) {
                // The lookup result is stored under the key so later items in the same batch can
                // read it from the cache.
                ncm = NcmRN.getInstance().buscarNcm(pojoProduto.getNcm().replace(XorStringDecoderB.decode(""), ""), pojoProduto.getNcmExcecao());
                cacheNcm.put(chave, ncm);
            }

            // If no NCM is found, no column is added and the product keeps its current NCM.
            if(ncm != null) {
                listaColunas.add(new ColunaUPD(XorStringDecoderB.decode(""), ncm.getId()));
            }


        }

        // ESTADO mode looks for the product's row for this branch and falls back to one for this
        // state. If neither exists, a new row is created for product, state and branch. The row is
        // filled, then inserted when its id is null or zero and altered otherwise.
        if (TipoTributacaoPdvIntegracaoFiscal.ESTADO.equals(tipoTributacao)) {
            ProdutoTributacaoEstado produtoTributacaoEstado = buscarTributacaoPorProdutoFilial(dadosTributacaoProdutoFilial, idProduto, sessao.getIdFilial(), idEstado);

            if (produtoTributacaoEstado == null) {
                produtoTributacaoEstado = new ProdutoTributacaoEstado();
                produtoTributacaoEstado.setIdProduto(idProduto);
                produtoTributacaoEstado.setIdEstado(idEstado);
                produtoTributacaoEstado.setIdFilial(sessao.getIdFilial());
            }

            populaTributacaoProdutoFilial(pojoProduto, produtoTributacaoEstado);
            if(Util.longNullOuZero(produtoTributacaoEstado.getId()))
                ProdutoTributacaoEstadoRN.getInstance().incluir(produtoTributacaoEstado, sessao);
            else
                ProdutoTributacaoEstadoRN.getInstance().alterar(produtoTributacaoEstado, sessao);

            // The ICMS columns on the product itself are written only while GESTAO_CUSTO_PRECO is
            // inactive; otherwise only the state/branch row changes.
            if (!FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.GESTAO_CUSTO_PRECO)) {
                atualizaTributacaoProduto(sessao, pojoProduto, listaColunas);
            }
        } else if (TipoTributacaoPdvIntegracaoFiscal.FILIAL.equals(tipoTributacao)) {
            // FILIAL mode passes a null state, so only a row for this branch can match. A new row
            // gets branch and product but no state.
            ProdutoTributacaoEstado produtoTributacaoFilial = buscarTributacaoPorProdutoFilial(dadosTributacaoProdutoFilial, idProduto, sessao.getIdFilial(), null);

            if (produtoTributacaoFilial == null) {
                produtoTributacaoFilial = new ProdutoTributacaoEstado();
                produtoTributacaoFilial.setIdFilial(sessao.getIdFilial());
                produtoTributacaoFilial.setIdProduto(idProduto);
            }

            populaTributacaoProdutoFilial(pojoProduto, produtoTributacaoFilial);
            if(Util.longNullOuZero(produtoTributacaoFilial.getId()))
                ProdutoTributacaoEstadoRN.getInstance().incluir(produtoTributacaoFilial, sessao);
            else
                ProdutoTributacaoEstadoRN.getInstance().alterar(produtoTributacaoFilial, sessao);

            if (!FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.GESTAO_CUSTO_PRECO)) {
                atualizaTributacaoProduto(sessao, pojoProduto, listaColunas);
            }
        } else {
            // In every other mode the ICMS values go straight into the product's columns.
            atualizaTributacaoProduto(sessao, pojoProduto, listaColunas);
        }

        // NFe columns are added only when the integration type has NFe tax data, or checks NFe
        // against NFCe tax data, and the branch also enables NFe updates.
        if((sessao.getFilial().getParametroIntegracaoFiscal().getTipoIntegracaoFiscal().isPossuiTributacaoNfe() || sessao.getFilial().getParametroIntegracaoFiscal().getTipoIntegracaoFiscal().isVerificaSeAtualizaTributacaoNfeComTributacaoNFCe())
                && sessao.getFilial().getParametroIntegracaoFiscal().isAtualizaTributacaoNfe()) {
            listaColunas.add(new ColunaUPD(XorStringDecoderB.decode(""), pojoProduto.getReducaoBaseNfe()));
            listaColunas.add(new ColunaUPD(XorStringDecoderB.decode(""), pojoProduto.isPossuiFcpNfe() ? "" : ""));

            if (pojoProduto.getCstIcmsNfe() != null) {
                listaColunas.add(new ColunaUPD(XorStringDecoderB.decode(""), pojoProduto.getCstIcmsNfe().getId()));
            }
            listaColunas.add(new ColunaUPD(XorStringDecoderB.decode(""), pojoProduto.getIdBeneficioFiscalNfe()));

            if (pojoProduto.getCsosnNfce() != null) {
                listaColunas.add(new ColunaUPD(XorStringDecoderB.decode(""), pojoProduto.getCsosnNfce().getId()));
            }
        }

        // CFOP
        // confere se codigo inicio da CFOP informado
        if (sessao.getFilial().getParametroIntegracaoFiscal().getTipoIntegracaoFiscal().isRetornaCFOP()) {
            if (sessao.getFilial().getParametroIntegracaoFiscal().isAtualizaCfopIntegracaoFiscal() && !Util.stringNullOrEmpty(pojoProduto.getCodigoCfopSaida())) {
                String codigoCfopEntrada = "";
                // The entry CFOP code comes from the product's entry nature id through the cache.
                // Without that id it keeps its initial value, so any outbound nature that is found
                // will differ from it.
                if (!Util.longNullOuZero(idCfopEntradaProduto)) {

                    codigoCfopEntrada = cacheCfopEntrada.get(idCfopEntradaProduto);
                    if (codigoCfopEntrada == null) {
                        codigoCfopEntrada = (String) NaturezaOperacaoRN.getInstance().buscarValorPorID(idCfopEntradaProduto, "");
                        cacheCfopEntrada.put(idCfopEntradaProduto, codigoCfopEntrada);
                    }

                }

                NaturezaOperacao naturezaOperacao = cacheCfopSaida.get(pojoProduto.getCodigoCfopSaida());
                if (naturezaOperacao == null) {
                    // -- Busca pelos digitos iniciais
                    naturezaOperacao = NaturezaOperacaoRN.getInstance().buscarPorDigitosIniciais(pojoProduto.getCodigoCfopSaida());
                    cacheCfopSaida.put(pojoProduto.getCodigoCfopSaida(), naturezaOperacao);
                }

                // The outbound nature is written only when Util.apenasNumeros of its code differs
                // from that of the product's entry CFOP code, so it is never set to a code equal
                // to the entry one.
                if (naturezaOperacao != null && !Util.apenasNumeros(codigoCfopEntrada).equals(Util.apenasNumeros(naturezaOperacao.getCodigo()))) {
                    listaColunas.add(new ColunaUPD(XorStringDecoderB.decode(""), naturezaOperacao.getId()));
                }
            }
        }

        // PIS e COFINS
        if (pojoProduto.getCstPisCofins() != null) {
            listaColunas.add(new ColunaUPD(XorStringDecoderB.decode(""), pojoProduto.getCstPisCofins().getId()));
        }

        if (pojoProduto.getCstPisCofins() != null) {
            listaColunas.add(new ColunaUPD(XorStringDecoderB.decode(""), pojoProduto.getCstPisCofins().getId()));
        }
        listaColunas.add(new ColunaUPD(XorStringDecoderB.decode(""), pojoProduto.getAliquotaPis()));
        listaColunas.add(new ColunaUPD(XorStringDecoderB.decode(""), pojoProduto.getAliquotaCofins()));
        // The combined rate is the PIS rate plus the COFINS rate, for example 1.65 + 7.60 = 9.25.
        // Both rates must be non-null because add is called on them directly.
        listaColunas.add(new ColunaUPD(XorStringDecoderB.decode(""), pojoProduto.getAliquotaPis().add(pojoProduto.getAliquotaCofins())));
        listaColunas.add(new ColunaUPD(XorStringDecoderB.decode(""), pojoProduto.getAliquotaPisRedBeneficio()));
        listaColunas.add(new ColunaUPD(XorStringDecoderB.decode(""), pojoProduto.getAliquotaCofinsRedBeneficio()));

        // Entry-side PIS/COFINS data is applied only when the item does not ask to ignore entry
        // information.
        if (!pojoProduto.isIgnoraInformacoesEntrada()) {

            if (pojoProduto.getCstPisEntrada() != null) {
                listaColunas.add(new ColunaUPD(XorStringDecoderB.decode(""), pojoProduto.getCstPisEntrada() != null ? pojoProduto.getCstPisEntrada().getId() : null));
            }

            listaColunas.add(new ColunaUPD(XorStringDecoderB.decode(""), pojoProduto.getAliquotaPisEntrada()));
            listaColunas.add(new ColunaUPD(XorStringDecoderB.decode(""), pojoProduto.getAliquotaCofinsEntrada()));
        }

        listaColunas.add(new ColunaUPD(XorStringDecoderB.decode(""), pojoProduto.getIdReceitaSemContribuicao()));
        listaColunas.add(new ColunaUPD(XorStringDecoderB.decode(""), pojoProduto.getIdCest()));

        listaColunas.add(new ColunaUPD(XorStringDecoderB.decode(""), pojoProduto.getIdBeneficioFiscalNfce()));

        // The integration type and the return's date-time are stamped on the product, which
        // records which return last changed it.
        listaColunas.add(new ColunaUPD(XorStringDecoderB.decode(""), retornoIntegracaoFiscal.getTipoIntegracaoFiscal().getId()));
        listaColunas.add(new ColunaUPD(XorStringDecoderB.decode(""), retornoIntegracaoFiscal.getDataHora()));

        // Exemption motives are written only when the integration type returns them. A missing
        // motive writes null and clears the stored one.
        if (sessao.getFilial().getParametroIntegracaoFiscal().getTipoIntegracaoFiscal().isRetornaMotivoDesoneracao()) {
            listaColunas.add(new ColunaUPD(XorStringDecoderB.decode(""), pojoProduto.getMotivoDesoneracaoIcmsNfce() != null ? pojoProduto.getMotivoDesoneracaoIcmsNfce().getId() : null));
            listaColunas.add(new ColunaUPD(XorStringDecoderB.decode(""), pojoProduto.getMotivoDesoneracaoIcmsNfe() != null ? pojoProduto.getMotivoDesoneracaoIcmsNfe().getId() : null));
        }

        // Classification changes only when the item has a non-zero classification id. With none on
        // record, a link is inserted using the product's id, a value from the product map, and the
        // new id. With exactly one, it is replaced only if it differs.
        if (!Util.longNullOuZero(pojoProduto.getIdClassificacaoTributaria())) {
            List<ProdutoClassificacaoTributaria> classificacaoProduto = produtoClassificacao.get(idProduto);
            if (Util.listNullOrEmpty(classificacaoProduto)) {
                // O produto não tinha classificação, portanto, está cadastrado sem a classificacao
                ProdutoClassificacaoTributaria produtoClassificacaoTributaria = new ProdutoClassificacaoTributaria(idProduto, (String) produto.get(""), pojoProduto.getIdClassificacaoTributaria());
                ProdutoClassificacaoTributariaRN.getInstance().incluir(produtoClassificacaoTributaria, sessao);
            } else if (classificacaoProduto.size() == 1) {
                ProdutoClassificacaoTributaria c = classificacaoProduto.get(0);
                if (!c.getIdClassificacaoTributaria().equals(pojoProduto.getIdClassificacaoTributaria())) {
                    c.setIdClassificacaoTributaria(pojoProduto.getIdClassificacaoTributaria());
                    ProdutoClassificacaoTributariaRN.getInstance().alterar(c, sessao);
                }
            } else {
                // o produto possui mais de uma classificação. Deve-se verificar qual é a de acordo com as datas de vigência vs data atual
                ProdutoClassificacaoTributaria classificacaoEncontrada = classificacaoProduto.stream().filter(c -> c.getIdClassificacaoTributaria().equals(pojoProduto.getIdClassificacaoTributaria())).findFirst().orElse(null);
                if (classificacaoEncontrada == null) {
                    LocalDate dataAtual = DataHoraFactory.getData();
                    // não encontrou dentre as classificações que o produto possui. Localizar e atualizar a classificacao encontrada dentro da validade dentre as classificacoes encontradas
                    classificacaoEncontrada = classificacaoProduto.stream().filter(c -> {
                        if ((c.getObjClassificacao().getDataInicioVigencia() != null && c.getObjClassificacao().getDataInicioVigencia().compareTo(dataAtual) > 0) ||
                                (c.getObjClassificacao().getDataFimVigencia() != null && c.getObjClassificacao().getDataFimVigencia().compareTo(dataAtual) < 0)) {
                            return false;
                        }
                        return true;
                    }).findFirst().orElse(null);

                    if (classificacaoEncontrada != null) {
                        classificacaoEncontrada.setIdClassificacaoTributaria(pojoProduto.getIdClassificacaoTributaria());
                        ProdutoClassificacaoTributariaRN.getInstance().alterar(classificacaoEncontrada, sessao);
                    }

                }

            }

        }

        // Every collected change goes into a single UPDATE on the product row selected by
        // idProduto, executed and then closed.
        Sql sql = new Sql(new UUpdate(XorStringDecoderB.decode(""), Produto.class, idProduto, Util.lista2Array(ColunaUPD.class, listaColunas)));

        sql.executaUpdate();
        sql.close();

        // marcar produto como atualizado (realizado)
        RetornoIntegracaoFiscalProduto retornoIntegracaoFiscalProduto = RetornoIntegracaoFiscalProdutoRN.getInstance().buscarPorId(pojoProduto.getId());
        if (retornoIntegracaoFiscalProduto != null) {
            retornoIntegracaoFiscalProduto.setAtualizado(true);
            retornoIntegracaoFiscalProduto.setPossuiCampoDiferente(false);
            RetornoIntegracaoFiscalProdutoRN.getInstance().alterar(retornoIntegracaoFiscalProduto, sessao);
        }


        // Only single-product callers pass true; this writes the return's status directly with an
        // UPDATE. The batch passes false and sets the status itself after its loop.
        if(atualizaStatus) {
            Sql sqlUpdStatus = null;
            try {
                if(RetornoIntegracaoFiscalProdutoRN.getInstance().isPossuiProdutoNaoAtualizado(retornoIntegracaoFiscal.getId())) {
                    // The status is partial while any item of the return is still not updated, and
                    // full otherwise.
                    sqlUpdStatus = new Sql(new UUpdate(XorStringDecoderB.decode(""), RetornoIntegracaoFiscal.class, retornoIntegracaoFiscal.getId(), new ColunaUPD(XorStringDecoderB.decode(""), StatusRetornoIntegracaoFiscal.ATUALIZADO_PARCIALMENTE.getId())));
                } else {
                    sqlUpdStatus =  new Sql(new UUpdate(XorStringDecoderB.decode(""), RetornoIntegracaoFiscal.class, retornoIntegracaoFiscal.getId(), new ColunaUPD(XorStringDecoderB.decode(""), StatusRetornoIntegracaoFiscal.ATUALIZADO.getId())));
                }

                sqlUpdStatus.executaUpdate();
            } finally {
                if(sqlUpdStatus != null) {
                    sqlUpdStatus.close();
                }
            }
        }
    }

    /**
     * Looks in the preloaded map for a row for the given branch first. It falls back to a row for
     * the state only when idEstado is non-zero, so FILIAL mode, which passes null, never falls
     * back. It returns null when the product has no rows.
     */
    private ProdutoTributacaoEstado buscarTributacaoPorProdutoFilial(Map<Long, List<ProdutoTributacaoEstado>> dadosTributacaoProdutoFilial, Long idProduto, Long idFilial, Long idEstado) {
        ProdutoTributacaoEstado produtoTributacaoEstado = null;

        List<ProdutoTributacaoEstado> tributacoesPorProduto;
        if (!Util.listNullOrEmpty(tributacoesPorProduto = dadosTributacaoProdutoFilial.get(idProduto))) {
            produtoTributacaoEstado = tributacoesPorProduto.stream().filter(t -> t.getIdFilial().equals(idFilial)).findFirst().orElse(null);
        }

        if (produtoTributacaoEstado == null && !Util.longNullOuZero(idEstado) && !Util.listNullOrEmpty(tributacoesPorProduto)) {
            produtoTributacaoEstado = tributacoesPorProduto.stream().filter(t -> t.getIdEstado().equals(idEstado)).findFirst().orElse(null);
        }

        return produtoTributacaoEstado;
    }

    private void atualizaTributacaoProduto(Sessao sessao, RetornoIntegracaoFiscalProduto pojoProduto, List<ColunaUPD> listaColunas) {
        // The NFe rate columns use the same condition as the NFe block in aplicaAlteracaoProduto.
        // The NFCe/PAF rate and base-reduction columns are always added, even when the item's
        // values are null.
        if ((sessao.getFilial().getParametroIntegracaoFiscal().getTipoIntegracaoFiscal().isPossuiTributacaoNfe() ||
                sessao.getFilial().getParametroIntegracaoFiscal().getTipoIntegracaoFiscal().isVerificaSeAtualizaTributacaoNfeComTributacaoNFCe())
                && sessao.getFilial().getParametroIntegracaoFiscal().isAtualizaTributacaoNfe()) {
            listaColunas.add(new ColunaUPD(XorStringDecoderB.decode(""), pojoProduto.getAliquotaNfe()));
            listaColunas.add(new ColunaUPD(XorStringDecoderB.decode(""), pojoProduto.getAliquotaFcpNfe()));
        }

        listaColunas.add(new ColunaUPD(XorStringDecoderB.decode(""), pojoProduto.getAliquotaIcmsInterna()));
        listaColunas.add(new ColunaUPD(XorStringDecoderB.decode(""), pojoProduto.getAliquotaFcpPafNfce()));
        listaColunas.add(new ColunaUPD(XorStringDecoderB.decode(""), pojoProduto.getReducaoBasePafNfce()));

        if (pojoProduto.getTributacaoPaf() != null) {
            listaColunas.add(new ColunaUPD(XorStringDecoderB.decode(""), pojoProduto.getTributacaoPaf().getId()));
        }

        if (pojoProduto.getCstIcmsNfce() != null) {
            listaColunas.add(new ColunaUPD(XorStringDecoderB.decode(""), pojoProduto.getCstIcmsNfce().getId()));
        }

        if (pojoProduto.getCsosnNfce() != null) {
            listaColunas.add(new ColunaUPD(XorStringDecoderB.decode(""), pojoProduto.getCsosnNfce().getId()));
        }
    }

    /**
     * Copies onto the state/branch row the same ICMS values that atualizaTributacaoProduto puts on
     * the product. Tributação and CST are overwritten only when present, so null values keep what
     * the row already had.
     */
    private void populaTributacaoProdutoFilial(RetornoIntegracaoFiscalProduto pojoProduto, ProdutoTributacaoEstado produtoTributacaoFilial) {
        produtoTributacaoFilial.setAliquota(pojoProduto.getAliquotaIcmsInterna());
        produtoTributacaoFilial.setAliquotaFcp(pojoProduto.getAliquotaFcpPafNfce());
        produtoTributacaoFilial.setAliquotaReducaoIcmsNfceSat(pojoProduto.getReducaoBasePafNfce());
        if (pojoProduto.getTributacaoPaf() != null) {
            produtoTributacaoFilial.setTributacao(pojoProduto.getTributacaoPaf().getId());
        }
        if (pojoProduto.getCstIcmsNfce() != null) {
            produtoTributacaoFilial.setTributacaoEspecialNfceSat(pojoProduto.getCstIcmsNfce());
        }
    }


    public LocalDate buscaDataUltimaConsultaProdutosAtualizados(Sessao sessao) {
        // Passes the session straight to the DAO, which runs the query.
        return this.getDao().buscaDataUltimaConsultaProdutosAtualizados(sessao);
    }

    public void excluirPorId(Sessao sessao, Long id) {
        // Deletion by id is handed to the DAO together with the session.
        getDao().excluirPorId(sessao, id);
    }
}
