/*
 * Polls an external ordering platform on a fixed schedule and turns its orders into local customer
 * accounts. It also holds shared helpers for customers, addresses, products, printing, production
 * orders and cancellation. iniciar schedules run on a single-thread executor; each cycle makes
 * sure a database connection exists, calls the subclass's monitorarPedidos, records any failure in
 * StatusMonitor and then has the controller reload its view. Confirmation and cancellation
 * requests are queued on the same executor, so they never overlap a polling cycle. Subclasses
 * supply the platform-specific parsing, confirmation, cancellation and status logic. setController
 * must be called before iniciar because every cycle ends by calling the controller.
 */
package Sistema.evlarix.integracao;

import Sistema.BaseLocal.CargaBaseLocal;
import Sistema.Control.PdvControl;
import Sistema.ImpressorasFiscais.ConstantesImpressoraFiscal;
import Sistema.Model.ReducaoZPdv;
import Sistema.RN.Operacao.VendeItemSelfCheckout;
import Sistema.Sql.ConexaoEvdeMex;
import Sistema.evlarix.ImpressaoEvlarix;
import Sistema.evlarix.SincronizadorEvlarix;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.ConnectionSql;
import br.telnerio.commons.core.sql.ParametroConexao;
import br.telnerio.commons.core.sql.SenhaBanco;
import br.telnerio.commons.core.sql.SqlNativo;
import br.telnerio.commons.core.util.MapConfig;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Cidade;
import br.telnerio.commons.domain.pojo.CriticaIntegracaoEvlarix;
import br.telnerio.commons.domain.pojo.Endereco;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.Estado;
import br.telnerio.commons.domain.pojo.IEvlarixIntegracaoPedido;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.config.GourmetChave;
import br.telnerio.commons.domain.pojo.enuns.SituacaoEvlarix;
import br.telnerio.commons.domain.pojo.enuns.TipoMascara;
import br.telnerio.commons.domain.pojo.enuns.TipoPedidoEvlarix;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.modulo.cadastros.regranegocio.CidadeRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.EstadoRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;
import br.telnerio.commons.modulo.evlarix.CriticaIntegracaoEvlarixException;

import java.sql.Connection;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import evlarix.impressao.ConfiguracaoImpressaoPedido;
import evlarix.impressao.ImpressaoPedidoEvlarixManager;
import evlarix.pojo.ContaCliente;
import evlarix.pojo.ContaClienteItem;
import evlarix.pojo.RastreioPedidoEvlarix;
import evlarix.pojo.StatusAgendamentoPedido;
import evlarix.pojo.TipoIntegracaoEvlarix;
import evlarix.regranegocio.ContaClienteRN;
import evlarix.regranegocio.CriticaIntegracaoEvlarixRN;

import evdemex.servidor.PdvLog;

/**
 * P is the order record kept per integration; OrderJson is the subclass's parsed form of the
 * platform payload.
 */
public abstract class EvlarixIntegracaoMonitor<P extends IEvlarixIntegracaoPedido, OrderJson> implements Runnable {
    /**
     * Static, so these are resolved once when the class loads and are shared by every monitor
     * instance.
     */
    protected static final PdvControl PC = PdvControl.getPdvControl();
    protected static final Sessao SESSAO = PC.getSessao();
    protected final TipoIntegracaoEvlarix tipoIntegracao;

    /**
     * Delay in seconds between the end of one polling cycle and the start of the next.
     */
    private final int frequenciaSegundos;
    private final PdvLog log;
    private final ParametroConexao parametroConexao;
    /**
     * Runs the polling cycles, confirmations and cancellations one at a time on a single thread,
     * so conexaoBD is only set up from inside these tasks.
     */
    private final ScheduledExecutorService localSingleExecutor;
    /**
     * Set to ERRO when a cycle throws; getStatus exposes it to callers.
     */
    private final StatusMonitor status;
    /**
     * Read once in the constructor, so a later configuration change only takes effect in a new
     * instance.
     */
    private final boolean imprimirComprovanteEntregaAoConfirmar;

    /**
     * Null means there is no connection yet, or that the last health check failed and the
     * connection was dropped.
     */
    private Connection conexaoBD;
    private EvlarixIntegracaoMonitorController controller;

    protected boolean confirmarAutomaticamente;
    protected boolean produzirPedidosAgendados;
    protected int diasManterPedidosNaTela;

    /**
     * Building the monitor does not start polling; iniciar does. A stored value of 1 enables each
     * setting, and any other value disables it.
     */
    public EvlarixIntegracaoMonitor(TipoIntegracaoEvlarix tipoIntegracao, int frequenciaSegundos, PdvLog log) {
        this.tipoIntegracao = tipoIntegracao;
        this.frequenciaSegundos = frequenciaSegundos;
        this.log = log;
        this.parametroConexao = criarParametroConexao(tipoIntegracao);
        this.localSingleExecutor = Executors.newSingleThreadScheduledExecutor();
        this.status = new StatusMonitor();

        MapConfig configuracoes = new MapConfig(GourmetChave.CONFIRMAR_PEDIDO_AUTOMATICAMENTE, GourmetChave.PRODUZIR_PEDIDOS_AGENDADOS);
        this.confirmarAutomaticamente = configuracoes.<Integer>getValor(GourmetChave.CONFIRMAR_PEDIDO_AUTOMATICAMENTE).intValue() == 1;
        this.produzirPedidosAgendados = configuracoes.<Integer>getValor(GourmetChave.PRODUZIR_PEDIDOS_AGENDADOS).intValue() == 1;
        this.imprimirComprovanteEntregaAoConfirmar = PC.getConfiguracao().getInt(CargaBaseLocal.iIiiIiIIIII("")) == 1;
        this.diasManterPedidosNaTela = PC.getConfiguracao().getInt(ConstantesImpressoraFiscal.iIiiIiIIIII(""), 1);
    }

    /**
     * Starts from the shared connection parameters and overrides the user, the password and the
     * application name. The application name includes the integration type's description, so each
     * integration's connection carries its own name.
     */
    private static ParametroConexao criarParametroConexao(TipoIntegracaoEvlarix tipoIntegracao) {
        ParametroConexao parametroConexao = ConexaoEvdeMex.getParametroConexao();
        parametroConexao.setUsuario(CargaBaseLocal.iIiiIiIIIII(""));
        parametroConexao.setSenha(new SenhaBanco().getPwd());
        parametroConexao.setNomeAplicacao(String.format(ConstantesImpressoraFiscal.iIiiIiIIIII(""), tipoIntegracao.getDescricao()));
        parametroConexao.setLoginUsuarioAntigo(false);
        return parametroConexao;
    }

    /**
     * The initial delay of 0 runs the first cycle at once, and the fixed delay keeps cycles from
     * overlapping. For example, with 30 seconds and a cycle that takes 10, cycles start at 0, 40,
     * 80 and so on. Calling this twice schedules two recurring tasks on the same thread.
     */
    public void iniciar() {
        localSingleExecutor.scheduleWithFixedDelay(this, 0, frequenciaSegundos, TimeUnit.SECONDS);
    }

    public boolean isConfirmarAutomaticamente() {
        return confirmarAutomaticamente;
    }

    /**
     * Updates the in-memory flag and persists 1 or 0 under the same key the constructor reads, so
     * the choice survives a restart.
     */
    public void setConfirmarAutomaticamente(boolean confirmar) {
        this.confirmarAutomaticamente = confirmar;
        MapConfig m = new MapConfig(GourmetChave.CONFIRMAR_PEDIDO_AUTOMATICAMENTE);
        m.setValor(GourmetChave.CONFIRMAR_PEDIDO_AUTOMATICAMENTE, confirmar ? 1 : 0);
        m.gravar(PC.getSessao());
    }

    /**
     * Same pattern as setConfirmarAutomaticamente: updates the field, then persists 1 or 0 under
     * the key read at construction.
     */
    public void setProduzirPedidosAgendados(boolean flag) {
        this.produzirPedidosAgendados = flag;
        MapConfig m = new MapConfig(GourmetChave.PRODUZIR_PEDIDOS_AGENDADOS);
        m.setValor(GourmetChave.PRODUZIR_PEDIDOS_AGENDADOS, flag ? 1 : 0);
        m.gravar(PC.getSessao());
    }

    @Override
    public void run() {
        // Throwable is caught because scheduleWithFixedDelay stops all future executions once a
        // run throws; catching it keeps polling alive after a failed cycle.
        try {
            garantirConexaoBD();
            monitorarPedidos();
        } catch (Throwable th) {
            atualizarStatusException(th);
            logDebug(CargaBaseLocal.iIiiIiIIIII(""));
            logErro(th);
        } finally {
            // Runs on success and on failure, and throws if no controller has been set.
            controller.recarregarTodaView();
        }
    }

    /**
     * The confirmation waits behind any cycle already running. Failures are only logged: status is
     * not changed and the view is not reloaded here.
     */
    public void agendarConfirmacaoPedido(String pedidoId) {
        localSingleExecutor.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    garantirConexaoBD();
                    confirmarPedido(pedidoId);
                } catch (Throwable th) {
                    logDebug(ReducaoZPdv.iIiiIiIIIII(""));
                    logErro(th);
                }
            }
        });
    }

    /**
     * Queued on the same thread as polling. Errors are logged and not reported back to the caller.
     */
    public void agendarCancelamentoPedido(String pedidoId, MotivoCancelamento motivo) {
        localSingleExecutor.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    garantirConexaoBD();
                    cancelarPedidoNaPlataforma(pedidoId, motivo);
                } catch (Throwable th) {
                    logDebug(VendeItemSelfCheckout.iIiiIiIIIII(""));
                    logErro(th);
                }
            }
        });
    }

    /**
     * The parameter is the order record itself. If a local account exists under the order's stored
     * hash, its subtotal is recomputed and its customer is attached when the customer id is
     * neither null nor zero. Otherwise an account is rebuilt in memory from the order's stored
     * JSON, passing false for saving the customer and null for the critique list.
     */
    public ContaCliente carregarContaDoPedido(P orderId) throws UnicoMensagemUsuarioException {
        ContaCliente conta = SincronizadorEvlarix.get().buscarConta(orderId.getHashContaCliente(), true);

        if (conta != null) {
            conta.setValorSubTotal(ContaClienteRN.getInstance().calcularSubtotal(null, conta.getItens()));

            if (!Util.longNullOuZero(conta.getIdCliente())) {
                conta.setCliente(PC.getClientEntidade().buscarEntidadePorId(conta.getIdCliente()));
            }
        } else {
            OrderJson json = converterOrderJson(orderId.getJson());
            Entidade cliente = criarAtualizarCliente(json, false);
            conta = criarContaCliente(json, cliente, null, false);
        }

        return conta;
    }

    private void atualizarStatusException(Throwable th) {
        status.setEstado(StatusMonitor.EstadoMonitor.ERRO);
        status.setTitulo(ConstantesImpressoraFiscal.iIiiIiIIIII(""));
        // The localized message can be null, in which case the subtitle is null too.
        status.setSubtitulo(th.getLocalizedMessage());
    }

    /**
     * Connects if needed, then runs a test query. If the query fails, the connection is discarded
     * and a single reconnect is tried; a failure during that reconnect propagates to the caller.
     */
    private void garantirConexaoBD() throws UnicoMensagemUsuarioException {
        conectarBaseDados();

        // Testa a conexão com uma consulta; se falhar, descarta e reconecta
        try (SqlNativo sql = new SqlNativo(CargaBaseLocal.iIiiIiIIIII(""))) {
            sql.executaQuery();
        } catch (Throwable th) {
            logErro(th);
            // Must be cleared before conectarBaseDados, which only connects when the field is
            // null; without this it would keep the broken connection.
            conexaoBD = null;
            ConnectionSql.closeConnection();
            conectarBaseDados();
        }
    }

    /**
     * Lazy: a new connection is opened and registered with ConnectionSql only when none is held.
     */
    private void conectarBaseDados() throws UnicoMensagemUsuarioException {
        if (conexaoBD == null) {
            conexaoBD = ConexaoEvdeMex.getConexaoBaseLocal(parametroConexao);
            ConnectionSql.addThread(conexaoBD);
        }
    }

    public StatusMonitor getStatus() {
        return status;
    }

    protected EvlarixIntegracaoMonitorController getController() {
        return controller;
    }

    public void setController(EvlarixIntegracaoMonitorController controller) {
        this.controller = controller;
    }

    /**
     * ignorarConfiguracao forces the print whatever the stored setting says. Printing errors are
     * logged and swallowed, so the caller's flow goes on.
     */
    public void imprimirComprovanteEntrega(ContaCliente conta, boolean ignorarConfiguracao) {
        if (ignorarConfiguracao || imprimirComprovanteEntregaAoConfirmar) {
            try {
                ImpressaoEvlarix.imprimirComprovanteEntrega(conta);
            } catch (Throwable th) {
                logErro(th);
            }
        }
    }

    /**
     * Accounts scheduled without production are never printed. segundaVia forces items that were
     * already printed to print again. The list returned by imprimirPedido replaces itens before
     * being sent to the printer. The account is only marked as printed if both print calls finish
     * without throwing.
     */
    public void imprimirConta(ContaCliente conta, List<ContaClienteItem> itens, Entidade cliente, boolean segundaVia) {
        if (conta.getStatusAgendamento() == StatusAgendamentoPedido.AGENDADO_SEM_PRODUCAO) return;

        try {
            ConfiguracaoImpressaoPedido configuracao = new ConfiguracaoImpressaoPedido();
            configuracao.setCodigoPontoImpressao(PC.getConfiguracao().getString(ConstantesImpressoraFiscal.iIiiIiIIIII("")));
            configuracao.setCodigoPontoImpressaoSegundaVia(PC.getConfiguracao().getString(CargaBaseLocal.iIiiIiIIIII("")));
            configuracao.setLayout(PC.getConfiguracao().getInt(ConstantesImpressoraFiscal.iIiiIiIIIII(""), 0));
            configuracao.setForcarImpressaoDeItensJaImpressos(segundaVia);

            itens = (List<ContaClienteItem>) (List) ImpressaoPedidoEvlarixManager.imprimirPedido(conta, itens, cliente, configuracao, SESSAO);
            ImpressaoPedidoEvlarixManager.imprimir(SESSAO, (List) itens);
            PC.getClientEvlarix().marcarContaIntegradaComoImpressa(conta.getNumeroConta(), conta.getTipoPedido());
        } catch (Throwable th) {
            logErro(th);
        }
    }

    /**
     * Uses the same scheduled-without-production guard as imprimirConta. Failures are logged, not
     * thrown.
     */
    protected void gerarOrdemProducao(ContaCliente conta) {
        if (conta.getStatusAgendamento() == StatusAgendamentoPedido.AGENDADO_SEM_PRODUCAO) return;

        try {
            PC.getClientEvlarix().gerarOrdemDeProducaoPorHashConta(conta.getHash());
        } catch (Throwable th) {
            logErro(th);
        }
    }

    /**
     * Cancels the integrated account on the server and, when an account comes back, prints it as a
     * first copy; imprimirConta's scheduling guard still applies.
     */
    protected void cancelarConta(String hashConta) throws UnicoMensagemUsuarioException {
        logDebug(CargaBaseLocal.iIiiIiIIIII("") + hashConta);
        ContaCliente conta = PC.getClientEvlarix().cancelarContaIntegrada(hashConta, tipoIntegracao);
        logDebug(ConstantesImpressoraFiscal.iIiiIiIIIII(""));
        if (conta != null) {
            imprimirConta(conta, conta.getItens(), conta.getCliente(), false);
        }
    }

    /**
     * criarContaCliente fills criticas while building the account. On
     * CriticaIntegracaoEvlarixException, the critiques are stored and the order is flagged as
     * criticized before the exception is rethrown; any other exception propagates with nothing
     * stored. On success, the saved account's hash, number and type are copied onto the order only
     * in memory, and carregarContaDoPedido later finds the account through that hash.
     */
    protected ContaCliente integrarContaCliente(P pedido, OrderJson orderJson, Entidade cliente) throws UnicoMensagemUsuarioException {
        List<CriticaIntegracaoEvlarix> criticas = new ArrayList<CriticaIntegracaoEvlarix>();

        try {
            logDebug(CargaBaseLocal.iIiiIiIIIII(""));
            orderJson = (OrderJson) criarContaCliente(orderJson, cliente, criticas, true);
        } catch (CriticaIntegracaoEvlarixException e) {
            persistirCriticas(criticas);
            pedido.setStatusCriticado();
            throw e;
        }

        ContaCliente conta = PC.getClientEvlarix().integrarConta((ContaCliente) orderJson, pedido.getOrderId(), tipoIntegracao);
        pedido.setHashContaCliente(conta.getHash());
        pedido.setPedidoInterno(conta.getNumeroConta());
        pedido.setTipoPedidoInterno(conta.getTipoPedido());

        return conta;
    }

    private void persistirCriticas(List<CriticaIntegracaoEvlarix> criticas) throws UnicoMensagemUsuarioException {
        // A null or empty list returns without touching the database.
        if (Util.listNullOrEmpty(criticas)) return;

        logDebug(ConstantesImpressoraFiscal.iIiiIiIIIII(""));
        CriticaIntegracaoEvlarixRN.incluir(criticas, SESSAO);
    }

    /**
     * The combined payment value is set before the total and subtotal are calculated.
     */
    protected void calcularTotaisConta(ContaCliente conta) {
        calcularValorCombinado(conta);
        conta.setValorTotal(ContaClienteRN.getInstance().calcularTotal(conta, conta.getItens()));
        conta.setValorSubTotal(ContaClienteRN.getInstance().calcularSubtotal(null, conta.getItens()));
    }

    /**
     * Sums the six payment amounts. For example, 10.00 cash plus 25.50 card with the rest at zero
     * gives 35.50. A null amount makes the chained add throw.
     */
    protected void calcularValorCombinado(ContaCliente conta) {
        conta.setValorCombinado(
                conta.getValorDinheiro()
                .add(conta.getValorCartao())
                .add(conta.getValorCheque())
                .add(conta.getValorOutros())
                .add(conta.getValorPix())
                .add(conta.getValorCarteiraDigital())
        );
    }

    /**
     * The argument is passed as the integration id for this monitor's integration type.
     */
    protected Entidade buscarEntidadePorIdIntegracao(String cpfCnpj) {
        return PC.getClientEntidade().buscarEntidadePorIdIntegracao(tipoIntegracao, cpfCnpj);
    }

    /**
     * A null customer leaves the account unchanged; otherwise id, code, name, phone and document
     * are copied onto the account.
     */
    protected static void carregarClienteConta(ContaCliente conta, Entidade cliente) {
        if (cliente == null) return;

        conta.setCliente(cliente);
        conta.setIdCliente(cliente.getId());
        conta.setCodigoCliente(cliente.getCodigo());
        conta.setNomeCliente(cliente.getNome());
        conta.setTelefone(cliente.getTelefone());
        conta.setDocumento(cliente.getCnpjCpf());
    }

    /**
     * Saves only when the flag is true, the name is filled and at least a document or a phone is
     * present. A customer with a name but neither document nor phone is returned unsaved.
     */
    protected Entidade gravarCliente(Entidade cliente, boolean gravarCliente) throws UnicoMensagemUsuarioException {
        if (!gravarCliente) return cliente;

        gravarCliente = !Util.stringNullOrEmpty(cliente.getNome()) && (!Util.stringNullOrEmpty(cliente.getCnpjCpf()) || !Util.stringNullOrEmpty(cliente.getTelefone()));
        if (!gravarCliente) return cliente;

        return PC.getClientEntidade().gravarEntidade(cliente, false);
    }

    /**
     * Tries an exact name match first, then falls back to an accent-insensitive match within the
     * same state.
     */
    private Cidade buscarCidadePorNomeIdEstado(String nomeCidade, Long idEstado) {
        Cidade cidade = CidadeRN.getInstance().buscarPorNome(nomeCidade, idEstado);
        if (cidade == null) {
            cidade = CidadeRN.getInstance().buscarPorNomeSemAcento(nomeCidade, idEstado);
        }
        return cidade;
    }

    /**
     * Uses the branch's city and state when the UF or city name is empty, when the UF (uppercased,
     * so "sp" becomes "SP") is not found, or when the city is not found in that state. The address
     * therefore always has a city and state set from one source or the other.
     */
    protected void carregarEstadoCidade(String uf, String nomeCidade, Endereco endereco) throws UnicoMensagemUsuarioException {
        if (Util.stringNullOrEmpty(uf) || Util.stringNullOrEmpty(nomeCidade)) {
            carregarEstadoCidadeDaFilial(endereco);
            return;
        }

        Estado estado = EstadoRN.getInstance().buscarPorCodigo(uf.toUpperCase());
        if (estado == null) {
            carregarEstadoCidadeDaFilial(endereco);
            return;
        }

        Cidade cidade = buscarCidadePorNomeIdEstado(nomeCidade, estado.getId());
        if (cidade == null) {
            carregarEstadoCidadeDaFilial(endereco);
            return;
        }

        endereco.setIdCidade(cidade.getId());
        endereco.setIdEstado(estado.getId());
    }

    /**
     * Takes both ids from the session's current branch.
     */
    private void carregarEstadoCidadeDaFilial(Endereco endereco) {
        logDebug(CargaBaseLocal.iIiiIiIIIII(""));
        endereco.setIdCidade(SESSAO.getFilial().getIdCidade());
        endereco.setIdEstado(SESSAO.getFilial().getIdEstado());
    }

    /**
     * Makes one call to fetch tracking for every integrated order of this type. Orders without an
     * entry keep their current tracking note and situation.
     */
    protected void carregarDadosRastreio(List<P> pedidos) {
        Map<String, RastreioPedidoEvlarix> rastreioPedidosIntegrados = PC.getClientEvlarix().getRastreioPedidosIntegrados(tipoIntegracao);

        if (Util.mapNullOrEmpty(rastreioPedidosIntegrados)) return;

        for (P pedido: pedidos) {
            if (rastreioPedidosIntegrados.containsKey(pedido.getOrderId())) {
                RastreioPedidoEvlarix rastreio = rastreioPedidosIntegrados.get(pedido.getOrderId());
                pedido.setObsRastreio(rastreio.getObservacao());
                pedido.setSituacaoPedidoInterno(rastreio.getSituacao());
            }
        }
    }

    protected String formatarCep(String cep) {
        if (Util.stringNullOrEmpty(cep)) return cep;

        return Util.formatarString(cep, "");
    }

    /**
     * Strips four substrings and adds a prefix when it is missing. The result is then left-padded
     * with zeroEsquerda: to 12 characters with the nine-digit phone mask when longer than 11,
     * otherwise to 11 with the regular phone mask. For example, a 10-character value is padded to
     * 11.
     */
    protected String formatarTelefone(String telefone) {
        if (Util.stringNullOrEmpty(telefone)) return telefone;

        telefone = telefone.replace(ConstantesImpressoraFiscal.iIiiIiIIIII(""), "")
                .replace(CargaBaseLocal.iIiiIiIIIII(""), "")
                .replace(ConstantesImpressoraFiscal.iIiiIiIIIII(""), "")
                .replace(CargaBaseLocal.iIiiIiIIIII(""), "");

        if (!telefone.startsWith("")) {
            telefone = "".concat(telefone);
        }

        if (telefone.length() > 11) {
            telefone = Util.zeroEsquerda(telefone, 12);
            return Util.formatarString(telefone, TipoMascara.TELEFONE_9_DIGITOS.getId());
        } else {
            telefone = Util.zeroEsquerda(telefone, 11);
            return Util.formatarString(telefone,  TipoMascara.TELEFONE.getId());
        }
    }

    protected void logDebug(Object... mensagens) {
        log.debug(mensagens);
    }

    protected void logErro(Throwable t) {
        log.erro(t);
    }

    /**
     * Converts to the JVM's default zone and drops the zone. For example, 15:00 at UTC becomes
     * 12:00 on a system at UTC-3. A null input returns null.
     */
    protected static LocalDateTime toSystemDateTime(ZonedDateTime instant) {
        if (instant == null) return null;

        return instant
                .withZoneSameInstant(ZoneOffset.systemDefault())
                .toLocalDateTime();
    }

    /**
     * Any error from the change is logged and its message is stored on the order instead of being
     * rethrown. The finally block then saves the order and refreshes its view row even after a
     * failed change, so the error message is persisted. A null order skips saving. Exceptions from
     * rn.alterar propagate.
     */
    protected void modificarPedido(P pedidoModificado, AbstractRegraNegocio rn, Consumer<P> modificacao) throws UnicoMensagemUsuarioException {
        try {
            modificacao.accept(pedidoModificado);
        } catch (Throwable th) {
            logErro(th);
            if (pedidoModificado != null) pedidoModificado.setMensagemExcecao(th.getLocalizedMessage());
        } finally {
            if (pedidoModificado != null) {
                rn.alterar(pedidoModificado, SESSAO);
                getController().atualizarPedidoView(pedidoModificado);
            }
        }
    }

    /**
     * With obrigatorio, an empty code or an unknown code throws a user-facing error that includes
     * the item name. Without it, an unknown code yields a new unsaved Produto whose code comes
     * from configuration, so the caller always gets a non-null product.
     */
    protected Produto getProduto(String codigo, String nome, boolean obrigatorio) throws UnicoMensagemUsuarioException {
        if (obrigatorio && Util.stringNullOrEmpty(codigo)) throw new UnicoMensagemUsuarioException(
                ConstantesImpressoraFiscal.iIiiIiIIIII(""),
                new StringBuilder()
                    .insert(0, CargaBaseLocal.iIiiIiIIIII(""))
                    .append(nome)
                    .append(ConstantesImpressoraFiscal.iIiiIiIIIII(""))
                    .toString()
        );

        Produto produto = ProdutoRN.getInstance().buscarPorCodigo(codigo);
        if (produto == null) {
            if (obrigatorio) {
                throw new UnicoMensagemUsuarioException(
                    CargaBaseLocal.iIiiIiIIIII(""),
                    new StringBuilder()
                        .insert(0, ConstantesImpressoraFiscal.iIiiIiIIIII(""))
                        .append(codigo)
                        .append(CargaBaseLocal.iIiiIiIIIII(""))
                        .append(nome)
                        .append(ConstantesImpressoraFiscal.iIiiIiIIIII(""))
                        .toString()
                );
            }

            produto = new Produto();
            produto.setCodigo(CargaBaseLocal.iIiiIiIIIII(""));
        }

        return produto;
    }

    /**
     * True for counter pickup or for table (MESA) and order-slip (COMANDA) orders.
     */
    protected boolean isRetiradaOuConsumoLocal(ContaCliente conta) {
        return conta.isRetiradaNoBalcao() || conta.getTipoPedido().equals(TipoPedidoEvlarix.MESA) || conta.getTipoPedido().equals(TipoPedidoEvlarix.COMANDA);
    }

    /**
     * Rejects accounts that are not pickup or on-site, and accounts still in preparation
     * (EM_PREPARO).
     */
    protected void validarConfirmarRetirada(ContaCliente conta) throws UnicoMensagemUsuarioException {
        if (!isRetiradaOuConsumoLocal(conta)) {
            throw new UnicoMensagemUsuarioException(
                    ConstantesImpressoraFiscal.iIiiIiIIIII(""),
                    CargaBaseLocal.iIiiIiIIIII("")
            );
        }

        if (conta.getSituacao() == SituacaoEvlarix.EM_PREPARO) {
            throw new UnicoMensagemUsuarioException(
                    ConstantesImpressoraFiscal.iIiiIiIIIII(""),
                    CargaBaseLocal.iIiiIiIIIII("")
            );
        }
    }

    // nome do sabor sem a fração com que a plataforma o envia (ex.: "1/2 ...", "... (1/3)")
    protected static String removerFracaoNomePizza(String nome) {
        if (nome == null) {
            return null;
        }
        // The leading pattern also removes an optional dash or colon after the fraction, so "1 / 2
        // - Calabresa" becomes "Calabresa". Only a fraction at the very start or in trailing
        // parentheses is removed; one in the middle stays.
        return nome.replaceFirst("^\\s*\\d+\\s*/\\s*\\d+\\s*[-:]?\\s*", "")
                .replaceFirst("\\s*\\(\\s*\\d+\\s*/\\s*\\d+\\s*\\)\\s*$", "")
                .trim();
    }

    // como o monitor trata o pedido com críticas (itens sem produto do PDV) na confirmação
    public enum ModoSolucaoCriticas {
        PERMITIR,
        PERMITIR_COM_AUTORIZACAO_SUPERVISOR,
        BLOQUEAR;

        /**
         * Matches by ordinal: 0 is PERMITIR, 1 is PERMITIR_COM_AUTORIZACAO_SUPERVISOR, 2 is
         * BLOQUEAR. Any other value, including a negative one, falls back to PERMITIR. Reordering
         * the constants changes the meaning of stored values.
         */
        public static ModoSolucaoCriticas fromId(int id) {
            for (ModoSolucaoCriticas modo : values()) {
                if (modo.ordinal() == id) {
                    return modo;
                }
            }
            return PERMITIR;
        }
    }

    public ModoSolucaoCriticas getModoSolucaoCriticas() {
        // Passes 0 as the second argument, which fromId maps to PERMITIR.
        return ModoSolucaoCriticas.fromId(PC.getConfiguracao().getInt(ConstantesImpressoraFiscal.iIiiIiIIIII(""), 0));
    }

    /**
     * Called once per scheduled cycle after the connection check. Anything it throws ends up in
     * status and the log.
     */
    protected abstract void monitorarPedidos() throws UnicoMensagemUsuarioException;

    /**
     * Runs on the executor thread after the connection check, through agendarCancelamentoPedido.
     */
    protected abstract void cancelarPedidoNaPlataforma(String pedidoId, MotivoCancelamento motivo) throws UnicoMensagemUsuarioException;

    /**
     * Runs on the executor thread after the connection check, through agendarConfirmacaoPedido.
     */
    protected abstract void confirmarPedido(String pedidoId) throws UnicoMensagemUsuarioException;
    protected abstract OrderJson converterOrderJson(String json);
    protected abstract Entidade criarAtualizarCliente(OrderJson json, boolean gravarCliente) throws UnicoMensagemUsuarioException;
    /**
     * criticas is null and conta is false when called from carregarContaDoPedido;
     * integrarContaCliente passes a list and true. The result is cast to OrderJson there and then
     * passed on as a ContaCliente.
     */
    protected abstract ContaCliente criarContaCliente(OrderJson json, Entidade cliente, List<CriticaIntegracaoEvlarix> criticas, boolean conta) throws UnicoMensagemUsuarioException ;
    public abstract List<P> buscarPedidosUltimosDias();
    public abstract boolean existePedidoPendenteUsuario();
    public abstract long getTempoRestanteParaConfirmarSegundos(P pedido);
    protected abstract void atualizarStatusPedido(ContaCliente conta, SituacaoEvlarix status);
    protected abstract void confirmarRetirada(ContaCliente conta, P pedido) throws UnicoMensagemUsuarioException;

}
