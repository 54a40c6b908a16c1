/*
 * Runs as a Quartz job that keeps a store on an external e-commerce service in step with the local
 * system: it imports paid orders, then pushes product removals, creations, edits and stock levels.
 * execute calls sync, which turns on pooled connections, loads configuration into public static
 * fields from the session's branch properties, runs startSync and closes the connection. startSync
 * first pulls orders through sincronizarPedidos, whose per-product reservation map later adjusts
 * the stock comparison, then lists store products in four status and highlight combinations, loads
 * local products and diffs the two sets by CodigoImportacao. Every remote call goes through
 * ECommerceWSClient.doPost with a RequestTO carrying the token, a module and an action; a failed
 * listing ends the run early, while a failed per-product request is logged and skipped. The static
 * fields are shared state, so startConfig must run before any request is built.
 */
package br.telnerio.commons.modulo.c3po.ecommerce;

import br.telnerio.commons.bridge.SessaoUtil;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.ConnectionSql;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.modulo.c3po.ecommerce.data.PedidoData;
import br.telnerio.commons.modulo.c3po.ecommerce.data.ProdutoData;
import br.telnerio.commons.modulo.c3po.ecommerce.enums.Acao;
import br.telnerio.commons.modulo.c3po.ecommerce.enums.Destaque;
import br.telnerio.commons.modulo.c3po.ecommerce.enums.Modulo;
import br.telnerio.commons.modulo.c3po.ecommerce.enums.ResponseStatus;
import br.telnerio.commons.modulo.c3po.ecommerce.enums.Status;
import br.telnerio.commons.modulo.c3po.ecommerce.enums.StatusPrincipal;
import br.telnerio.commons.modulo.c3po.ecommerce.ros.PedidoListagem;
import br.telnerio.commons.modulo.c3po.ecommerce.ros.ProdutoEstoqueEdicao;
import br.telnerio.commons.modulo.c3po.ecommerce.ros.ProdutoExclusao;
import br.telnerio.commons.modulo.c3po.ecommerce.ros.ProdutoListagem;
import br.telnerio.commons.modulo.c3po.ecommerce.tos.Estoque;
import br.telnerio.commons.modulo.c3po.ecommerce.tos.Pedido;
import br.telnerio.commons.modulo.c3po.ecommerce.tos.Produto;
import br.telnerio.commons.modulo.c3po.ecommerce.tos.RequestTO;
import br.telnerio.commons.modulo.c3po.ecommerce.tos.ResponseTO;
import br.telnerio.commons.modulo.c3po.ecommerce.utils.ECommerceLogger;
import br.telnerio.commons.modulo.custo.regranegocio.CustoFactory;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.log4j.Priority;
import org.joda.time.Days;
import org.quartz.DisallowConcurrentExecution;
import org.quartz.Job;
import org.quartz.JobExecutionContext;

import unnamed.XorStringDecoderB;

/**
 * Quartz will not start a second run of this job's JobDetail while one is still running, which
 * matters because every run overwrites the same static configuration fields.
 */
@DisallowConcurrentExecution
@SuppressFBWarnings(value = {"MS_CANNOT_BE_FINAL", "MS_PKGPROTECT"}, justification = "Mantido por compatibilidade")
public class ECommerceJob implements Job {

    public static final String JOB_NAME = "";
    public static final String TRIGGER_NAME = "";
    public static final Integer ITERATION_TIME = 600;

    // Written by startConfig on every run and read by all later steps; the session also supplies
    // the branch for property lookups, cost lookup and the saved sync date.
    public static Sessao SESSAO_ECOMMERCE;
    // Sent as the first argument of every RequestTO built in this class; startSync stops before
    // any request when it is null or empty.
    public static String ECOMMERCE_TOKEN;
    public static String ECOMMERCE_ID_LOJA;
    public static String ECOMMERCE_ENDERECO;
    public static Long ECOMMERCE_PAUTA;
    // Millisecond value that sincronizarPedidos turns into the first day of the order listing; it
    // is filled from property 465, which sincronizarPedidos also writes back.
    public static Long ECOMMERCE_PEDIDO_DATA_SYNC;

    // Catches Throwable so nothing thrown during a run reaches the scheduler; the error is only
    // logged and the next scheduled run starts over from sync.
    @Override
    public void execute(JobExecutionContext ctx) {
        try {
            sync();
        } catch (Throwable th) {
            ECommerceLogger.getInstance().getLogger().log(Priority.ERROR, XorStringDecoderB.decode(""), th);
        }
    }

    // The order matters: the pool flag is set before any connection use, configuration is loaded
    // before startSync reads the static fields, and the connection is closed only after startSync
    // returns normally.
    public void sync() {
        startPool();
        startConfig();
        startSync();
        ConnectionSql.closeConnection();
    }

    private void startPool() {
        ConnectionSql.setUtilizaPoolConexao(true);
    }

    // Reads every setting for the session's branch by numeric property id after carregaValores has
    // loaded the values; a UnicoMensagemUsuarioException is logged and leaves the fields that were
    // not yet set as they were, and startSync's checks then decide whether to go on.
    private void startConfig() {
        try {
            ECommerceJob.SESSAO_ECOMMERCE = SessaoUtil.getSessao();
            PropriedadeRN.getInstance().carregaValores(ECommerceJob.SESSAO_ECOMMERCE);

            ECommerceJob.ECOMMERCE_TOKEN = PropriedadeRN.getInstance().getPropriedadeString(ECommerceJob.SESSAO_ECOMMERCE.getFilial(), 388);
            ECommerceJob.ECOMMERCE_ID_LOJA = PropriedadeRN.getInstance().getPropriedadeString(ECommerceJob.SESSAO_ECOMMERCE.getFilial(), 389);
            ECommerceJob.ECOMMERCE_ENDERECO = PropriedadeRN.getInstance().getPropriedadeString(ECommerceJob.SESSAO_ECOMMERCE.getFilial(), 390);
            ECommerceJob.ECOMMERCE_PAUTA = PropriedadeRN.getInstance().getPropriedadeLong(ECommerceJob.SESSAO_ECOMMERCE.getFilial(), 464);
            ECommerceJob.ECOMMERCE_PEDIDO_DATA_SYNC = PropriedadeRN.getInstance().getPropriedadeLong(ECommerceJob.SESSAO_ECOMMERCE.getFilial(), 465);
            // A null or zero saved sync date is replaced before sincronizarPedidos converts it
            // into a start date.
            if (Util.longNullOuZero(ECOMMERCE_PEDIDO_DATA_SYNC)) {
                ECommerceJob.ECOMMERCE_PEDIDO_DATA_SYNC = (long) Days.ONE.toPeriod().getMillis();
            }

            // Called after the properties are loaded, so the proxy setup runs before any HTTP
            // request in startSync.
            Util.configuraProxy();
        } catch (UnicoMensagemUsuarioException e) {
            ECommerceLogger.getInstance().getLogger().log(Priority.ERROR, XorStringDecoderB.decode(""), e);
        }
    }

    // Each required setting is checked before any request; on the first missing one it logs and
    // returns, so no orders or products are touched in that run.
    private void startSync() {
        /** validacao das propriedades necessarias **/
        if (Util.stringNullOrEmpty(ECOMMERCE_TOKEN)) {
            ECommerceLogger.getInstance().getLogger().log(Priority.ERROR, XorStringDecoderB.decode(""));
            return;
        }
        if (Util.stringNullOrEmpty(ECOMMERCE_ID_LOJA)) {
            ECommerceLogger.getInstance().getLogger().log(Priority.ERROR, XorStringDecoderB.decode(""));
            return;
        }
        if (Util.stringNullOrEmpty(ECOMMERCE_ENDERECO)) {
            ECommerceLogger.getInstance().getLogger().log(Priority.ERROR, XorStringDecoderB.decode(""));
            return;
        }
        if (ECOMMERCE_PAUTA == null) {
            ECommerceLogger.getInstance().getLogger().log(Priority.ERROR, XorStringDecoderB.decode(""));
            return;
        }
        HashMap<String, Integer> reservaEstoqueECommerce;

        /** sincronizacao dos pedidos **/
        reservaEstoqueECommerce = sincronizarPedidos();
        // The order saves are settled here, so they are kept even when a later product listing
        // fails and startSync returns early.
        ConnectionSql.commitOrRollBack(true);

        /** listagem de produtos **/
        List<Produto> produtosAtivos;
        List<Produto> produtosAtivosDestaque;
        List<Produto> produtosDesativados;
        List<Produto> produtosDesativadosDestaque;
        // All four listings must succeed; a null from any one ends the product phase, since a
        // partial store list would make descadastrarProdutos and cadastrarProdutos see products as
        // missing.
        if ((produtosAtivos = listarProdutos(Status.ATIVADO, Destaque.NAO)) == null) {
            ECommerceLogger.getInstance().getLogger().log(Priority.ERROR, XorStringDecoderB.decode(""));
            return;
        }
        if ((produtosAtivosDestaque = listarProdutos(Status.ATIVADO, Destaque.SIM)) == null) {
            ECommerceLogger.getInstance().getLogger().log(Priority.ERROR, XorStringDecoderB.decode(""));
            return;
        }
        if ((produtosDesativados = listarProdutos(Status.DESATIVADO, Destaque.NAO)) == null) {
            ECommerceLogger.getInstance().getLogger().log(Priority.ERROR, XorStringDecoderB.decode(""));
            return;
        }
        if ((produtosDesativadosDestaque = listarProdutos(Status.DESATIVADO, Destaque.SIM)) == null) {
            ECommerceLogger.getInstance().getLogger().log(Priority.ERROR, XorStringDecoderB.decode(""));
            return;
        }

        /** soma dos produtos encontrados => removidos os itens com codigo vazio **/
        List<Produto> produtosEcommerce = new ArrayList<>(produtosAtivos.size() + produtosAtivosDestaque.size() + produtosDesativados.size() + produtosDesativadosDestaque.size());
        for (Produto produto : produtosAtivos) {
            Produto produtoVerificado = produto;
            if (produtoVerificado.Codigo == null || !produtoVerificado.Codigo.equals("")) {
                produtosEcommerce.add(produtoVerificado);
            }
        }
        for (Produto produto : produtosAtivosDestaque) {
            Produto produtoVerificado = produto;
            if (produtoVerificado.Codigo == null || !produtoVerificado.Codigo.equals("")) {
                produtosEcommerce.add(produtoVerificado);
            }
        }
        for (Produto produto : produtosDesativados) {
            Produto produtoVerificado = produto;
            if (produtoVerificado.Codigo == null || !produtoVerificado.Codigo.equals("")) {
                produtosEcommerce.add(produtoVerificado);
            }
        }
        for (Produto produto : produtosDesativadosDestaque) {
            Produto produtoVerificado = produto;
            if (produtoVerificado.Codigo == null || !produtoVerificado.Codigo.equals("")) {
                produtosEcommerce.add(produtoVerificado);
            }
        }


        /** obtencao dos produtos do sistema **/
        List<Produto> produtosSistema = null;

        // Local products are the reference side of the diff, matched to store products by
        // CodigoImportacao in the three steps below.
        produtosSistema = ProdutoData.getInstance().getListaProdutoTOS();
        // When branch pricing is active, each store product's PrecoCusto is replaced by the branch
        // cost from CustoFactory for the session's branch; it runs before the null check on the
        // local list.
        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PRECO_POR_FILIAL)) {
            produtosEcommerce.forEach(produto -> {
                produto.PrecoCusto = CustoFactory.getCusto(produto.id, SESSAO_ECOMMERCE.getFilial()).getCusto();
            });
        }

        if (produtosSistema == null) {
            ECommerceLogger.getInstance().getLogger().log(Priority.ERROR, XorStringDecoderB.decode(""));
            return;
        }

        /** processamento de descadastro de produtos **/
        descadastrarProdutos(produtosSistema, produtosEcommerce);

        /** processamento de cadastro de produtos **/
        cadastrarProdutos(produtosSistema, produtosEcommerce);

        /** processamento de atualização de produtos **/
        atualizarProdutos(produtosSistema, produtosEcommerce, reservaEstoqueECommerce);

        // Edits and stock pushes have been sent by this point; this settles the local writes made
        // by atualizaCodigoImportacao during cadastrarProdutos.
        ConnectionSql.commitOrRollBack(true);
    }

    // Returns the store products for one status and highlight pair, or null when the service
    // answers non-OK or returns no list, so the caller can tell a failure from an empty list.
    private List<Produto> listarProdutos(Status status, Destaque destaque) {
        ECommerceLogger.getInstance().getLogger().log(Priority.INFO, XorStringDecoderB.decode("") + status.getValue() + XorStringDecoderB.decode("") + destaque.getValue());

        ProdutoListagem produtoListagem = new ProdutoListagem(status, destaque);
        RequestTO requestTO = new RequestTO(
                ECOMMERCE_TOKEN, Modulo.PRODUTOS, Acao.LISTAGEM, produtoListagem
        );

        ResponseTO responseTO;
        // The response Retorno is cast to a list of Produto on OK; on any other status it holds an
        // error whose text is logged.
        if ((responseTO = ECommerceWSClient.getInstance().doPost(requestTO, Produto.class)).Status == ResponseStatus.OK) {
            List<Produto> produtos;
            if ((produtos = (List<Produto>) responseTO.Retorno) == null) {
                ECommerceLogger.getInstance().getLogger().log(Priority.ERROR, XorStringDecoderB.decode(""));
                return null;
            }

            return produtos;
        } else {
            ECommerceLogger.getInstance().getLogger().log(Priority.ERROR, responseTO.Retorno.toString());
            return null;
        }
    }

    // A store product is removed when no local product has the same CodigoImportacao; the search
    // is a nested linear scan, so its cost grows with both list sizes.
    private void descadastrarProdutos(List<Produto> produtosSistema, List<Produto> produtosEcommerce) {
        List<Produto> produtosParaDescadastrarECommerce = new ArrayList<>();
        for (Produto eProduto : produtosEcommerce) {
            boolean encontrou = false;
            for (Produto sProduto : produtosSistema) {
                if (eProduto.CodigoImportacao.equals(sProduto.CodigoImportacao)) {
                    encontrou = true;
                    break;
                }
            }
            if (!encontrou) {
                produtosParaDescadastrarECommerce.add(eProduto);
            }
        }

        ECommerceLogger.getInstance().getLogger().log(Priority.INFO, XorStringDecoderB.decode("") + produtosParaDescadastrarECommerce.size() + XorStringDecoderB.decode(""));
        int contador = 0;
        // Each exclusion is its own request; a non-OK answer is logged and the loop moves to the
        // next product, so one failure doesn't block the rest and contador counts only successes.
        for (Produto produtoParaDescadastrarECommerce : produtosParaDescadastrarECommerce) {
            ProdutoExclusao produtoExclusao = new ProdutoExclusao(produtoParaDescadastrarECommerce.CodigoImportacao);

            RequestTO requestTO = new RequestTO(
                    ECOMMERCE_TOKEN, Modulo.PRODUTOS, Acao.EXCLUSAO, produtoExclusao
            );

            ResponseTO responseTO;
            if ((responseTO = ECommerceWSClient.getInstance().doPost(requestTO, String.class)).Status != ResponseStatus.OK) {
                ECommerceLogger.getInstance().getLogger().log(Priority.ERROR, responseTO.Retorno.toString());
                continue;
            }

            contador++;
        }

        if (contador > 0) {
            ECommerceLogger.getInstance().getLogger().log(Priority.INFO, XorStringDecoderB.decode("") + contador);
        }
    }

    // The mirror of descadastrarProdutos: every local product without a store match by
    // CodigoImportacao is sent with action CADASTRO.
    private void cadastrarProdutos(List<Produto> produtosSistema, List<Produto> produtosEcommerce) {
        List<Produto> produtosParaCadastrarECommerce = new ArrayList<>();
        for (Produto sProduto : produtosSistema) {
            boolean encontrou = false;
            for (Produto eProduto : produtosEcommerce) {
                if (sProduto.CodigoImportacao.equals(eProduto.CodigoImportacao)) {
                    encontrou = true;
                    break;
                }
            }
            if (!encontrou) {
                produtosParaCadastrarECommerce.add(sProduto);
            }
        }

        ECommerceLogger.getInstance().getLogger().log(Priority.INFO, XorStringDecoderB.decode("") + produtosParaCadastrarECommerce.size() + XorStringDecoderB.decode(""));
        int contador = 0;
        for (Produto produtoParaCadastrarECommerce : produtosParaCadastrarECommerce) {
            RequestTO requestTO = new RequestTO(
                    ECOMMERCE_TOKEN, Modulo.PRODUTOS, Acao.CADASTRO, produtoParaCadastrarECommerce
            );

            ResponseTO responseTO;
            if ((responseTO = ECommerceWSClient.getInstance().doPost(requestTO, String.class)).Status != ResponseStatus.OK) {
                ECommerceLogger.getInstance().getLogger().log(Priority.ERROR, responseTO.Retorno.toString());
                continue;
            }

            // On success Retorno is passed as the new value for the product's local
            // CodigoImportacao; contador rises only when that local update returns true.
            if (ProdutoData.getInstance().atualizaCodigoImportacao(produtoParaCadastrarECommerce.CodigoImportacao, responseTO.Retorno.toString())) {
                contador++;
            }
        }

        if (contador > 0) {
            ECommerceLogger.getInstance().getLogger().log(Priority.INFO, XorStringDecoderB.decode("") + contador);
        }
    }

    // Compares each local product with its store match and builds two queues: full edits for
    // price, status, minimum or stock type changes, and stock-only edits for available quantity.
    private void atualizarProdutos(List<Produto> produtosSistema, List<Produto> produtosEcommerce, HashMap<String, Integer> reservaEstoqueECommerce) {
        List<Produto> produtosParaAtualizarECommerce = new ArrayList<>();
        List<ProdutoEstoqueEdicao> produtosParaAtualizarEstoqueECommerce = new ArrayList<>();

        // With an empty store list no product can match, so both queues stay empty and only the
        // zero-size log lines are written.
        if (!produtosEcommerce.isEmpty()) {
            for (Produto sProduto : produtosSistema) {
                Produto eProdutoItem = null;
                for (Produto eProduto : produtosEcommerce) {
                    if (sProduto.CodigoImportacao.equals(eProduto.CodigoImportacao)) {
                        eProdutoItem = eProduto;
                        break;
                    }
                }
                if (eProdutoItem != null) {
                    Produto sProdutoItem = sProduto;
                    boolean atualiza = false;
                    boolean atualizaEstoque = false;
                    ProdutoEstoqueEdicao produtoParaAtualizarEstoque;

                    // A price difference flags an edit; the object sent is the local product, so
                    // the store receives the local price.
                    if (eProdutoItem.PrecoNormal.compareTo(sProdutoItem.PrecoNormal) != 0) {
                        atualiza = true;
                    }

                    // Status and, further down, Tipo go the other way: the store's value is copied
                    // onto the local object, but the difference still triggers an edit.
                    if (!sProdutoItem.Status.equals(eProdutoItem.Status)) {
                        sProdutoItem.Status = eProdutoItem.Status;
                        atualiza = true;
                    }

                    Estoque sEstoque = sProdutoItem.Estoque;
                    Estoque eEstoque = eProdutoItem.Estoque;
                    // With either stock missing the product is skipped entirely, including any
                    // price or status change found above.
                    if (sEstoque == null || eEstoque == null) {
                        continue;
                    }

                    // Reserved quantities come from the order sync keyed by CodigoImportacao; get
                    // returns null for a product with no reservation, which the null check below
                    // treats as nothing to add.
                    Integer produtoEmReserva = 0;
                    if (!Util.mapNullOrEmpty(reservaEstoqueECommerce)) {
                        produtoEmReserva = reservaEstoqueECommerce.get(eProdutoItem.CodigoImportacao);
                    }

                    // Available stock on the store plus the quantity reserved by its orders is
                    // what the local stock is compared with; for example store 8 with 2 reserved
                    // gives 10, so local 10 sends nothing and local 7 sends 7.
                    BigDecimal disponibilidadeAjustada = eEstoque.Disponivel;
                    if (produtoEmReserva != null) {
                        disponibilidadeAjustada = disponibilidadeAjustada.add(new BigDecimal(produtoEmReserva));
                    }
                    // When the minimums differ a negative local minimum is clamped to zero and an
                    // edit is flagged; for example local -1 against store 0 sends 0, and local 3
                    // against store 5 sends 3.
                    if (sEstoque.Minimo.compareTo(eEstoque.Minimo) != 0) {
                        if ((sEstoque.Minimo.compareTo(BigDecimal.ZERO) < 0) && (sEstoque.Minimo.compareTo(BigDecimal.ZERO) != 0)) {
                            sEstoque.Minimo = BigDecimal.ZERO;
                            atualiza = true;
                        } else if (sEstoque.Minimo.compareTo(BigDecimal.ZERO) >= 0) {
                            atualiza = true;
                        }
                    }

                    if (!sEstoque.Tipo.equals(eEstoque.Tipo)) {
                        sEstoque.Tipo = eEstoque.Tipo;
                        atualiza = true;
                    }

                    // sProduto is the same object changed above, so the edit carries the clamped
                    // minimum and the copied status and type.
                    if (atualiza) {
                        produtosParaAtualizarECommerce.add(sProduto);
                    }

                    // A negative local quantity is sent as zero only when the store quantity is
                    // not zero: local -3 with store 5 sends 0, while local -3 with store 0 queues
                    // nothing.
                    if (sEstoque.Disponivel.compareTo(disponibilidadeAjustada) != 0) {
                        if ((sEstoque.Disponivel.compareTo(BigDecimal.ZERO) < 0) && (eEstoque.Disponivel.compareTo(BigDecimal.ZERO) != 0)) {
                            sEstoque.Disponivel = BigDecimal.ZERO;
                            atualizaEstoque = true;
                        } else if (sEstoque.Disponivel.compareTo(BigDecimal.ZERO) >= 0) {
                            atualizaEstoque = true;
                        }
                    }

                    if (atualizaEstoque) {
                        produtoParaAtualizarEstoque = new ProdutoEstoqueEdicao();
                        produtoParaAtualizarEstoque.CodigoImportacao = eProdutoItem.CodigoImportacao;
                        // intValue drops any fraction, so a local quantity of 4.7 is sent as 4.
                        produtoParaAtualizarEstoque.EstoqueDisponivel = sEstoque.Disponivel.intValue();
                        produtosParaAtualizarEstoqueECommerce.add(produtoParaAtualizarEstoque);
                    }
                }
            }
        }

        ECommerceLogger.getInstance().getLogger().log(Priority.INFO, XorStringDecoderB.decode("") + produtosParaAtualizarECommerce.size() + XorStringDecoderB.decode(""));
        int contador = 0;
        // Full edits are sent before the stock-only edits; each failure is logged and skipped, and
        // contador is reset between the two loops so each success count is logged on its own.
        for (Produto produtoParaAtualizarECommerce : produtosParaAtualizarECommerce) {
            RequestTO requestTO = new RequestTO(
                    ECOMMERCE_TOKEN, Modulo.PRODUTOS, Acao.EDICAO, produtoParaAtualizarECommerce
            );

            ResponseTO responseTO;
            if ((responseTO = ECommerceWSClient.getInstance().doPost(requestTO, String.class)).Status != ResponseStatus.OK) {
                ECommerceLogger.getInstance().getLogger().log(Priority.ERROR, responseTO.Retorno.toString());
                continue;
            }

            contador++;

        }
        if (contador > 0) {
            ECommerceLogger.getInstance().getLogger().log(Priority.INFO, XorStringDecoderB.decode("") + contador);
        }

        ECommerceLogger.getInstance().getLogger().log(Priority.INFO, XorStringDecoderB.decode("") + produtosParaAtualizarEstoqueECommerce.size() + XorStringDecoderB.decode(""));
        contador = 0;
        for (ProdutoEstoqueEdicao produtoParaAtualizarEstoqueECommerceItem : produtosParaAtualizarEstoqueECommerce) {
            RequestTO requestTO = new RequestTO(
                    ECOMMERCE_TOKEN, Modulo.PRODUTOS, Acao.ESTOQUE_EDICAO, produtoParaAtualizarEstoqueECommerceItem
            );

            ResponseTO responseTO;
            if ((responseTO = ECommerceWSClient.getInstance().doPost(requestTO, String.class)).Status != ResponseStatus.OK) {
                ECommerceLogger.getInstance().getLogger().log(Priority.ERROR, responseTO.Retorno.toString());
                continue;
            }

            contador++;
        }
        if (contador > 0) {
            ECommerceLogger.getInstance().getLogger().log(Priority.INFO, XorStringDecoderB.decode("") + contador);
        }
    }

    // Lists store orders from the saved sync date up to today, saves only the paid ones and
    // returns the reservation map; null comes back when the listing fails, returns no list or is
    // empty.
    private HashMap<String, Integer> sincronizarPedidos() {
        // The start date comes from the static field read at startConfig, not from the value this
        // method may write back later in the same run.
        LocalDate dataInicial = DataHoraFactory.long2LocalDate(ECOMMERCE_PEDIDO_DATA_SYNC);
        LocalDate dataFinal = DataHoraFactory.getData();

        PedidoListagem pedidoListagem = new PedidoListagem(dataInicial, dataFinal);
        RequestTO requestTO = new RequestTO(
                ECOMMERCE_TOKEN, Modulo.PEDIDOS, Acao.LISTAGEM, pedidoListagem
        );

        ResponseTO responseTO;
        if ((responseTO = ECommerceWSClient.getInstance().doPost(requestTO, Pedido.class)).Status == ResponseStatus.OK) {
            List<Pedido> pedidos;
            if ((pedidos = (List<Pedido>) responseTO.Retorno) == null) {
                ECommerceLogger.getInstance().getLogger().log(Priority.ERROR, XorStringDecoderB.decode(""));
                return null;
            }

            // An empty order list skips the map, the saves and the date update and reaches the
            // final return null, so the next run asks for the same date range again.
            if (!pedidos.isEmpty()) {
                // The reservation map is built from every listed order, paid or not, before the
                // list is filtered.
                HashMap<String, Integer> reservaEstoqueECommerce = PedidoData.getInstance().getReservaEstoqueECommerce(pedidos);

                List<Pedido> pedidosPagosESincronizados = new ArrayList<>();
                //sera importado apenas os pedidos pagos!
                int contador = 0;
                for (Pedido pedido : pedidos) {
                    Pedido pedidoCorrente = pedido;
                    if (pedidoCorrente.StatusPrincipal.equals(StatusPrincipal.PAGO)) {
                        pedidosPagosESincronizados.add(pedidoCorrente);
                    }
                }

                // Each paid order is saved separately; contador counts only saves that return
                // true, which decides whether the sync date moves.
                for (Pedido pedido : pedidosPagosESincronizados) {
                    if (PedidoData.getInstance().salvarPedido(pedido)) {
                        contador++;
                    }
                }

                if (contador > 0) {
                    ECommerceLogger.getInstance().getLogger().log(Priority.INFO, XorStringDecoderB.decode("") + contador);
                }

                //a data de sincronizacao so avanca quando todos os pedidos pagos foram salvos
                if (contador == pedidosPagosESincronizados.size()) {
                    try {
                        // Stores today's date in millis under property 465, the one startConfig
                        // reads next run as the listing start; a failure here is logged at INFO
                        // and the map is still returned.
                        PropriedadeRN.getInstance().setPropriedade(SESSAO_ECOMMERCE, 465, Long.valueOf(DataHoraFactory.localDate2Millis(DataHoraFactory.getData())));
                    } catch (UnicoMensagemUsuarioException e) {
                        ECommerceLogger.getInstance().getLogger().log(Priority.INFO, XorStringDecoderB.decode(""));
                    }
                }
                // The map is returned even when some paid orders failed to save, so stock
                // comparisons still account for those reservations.
                return reservaEstoqueECommerce;
            }
        } else {
            ECommerceLogger.getInstance().getLogger().log(Priority.ERROR, responseTO.Retorno.toString());
            return null;
        }
        return null;
    }

}
