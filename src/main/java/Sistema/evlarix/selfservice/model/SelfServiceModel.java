/*
 * Runs an unattended self-service weighing station. It connects to the database and loads
 * settings, then configures a serial scale, a non-fiscal printer, a server client and up to five
 * weighed products. After that it polls the scale every 500 ms on a single-thread scheduled
 * executor. Each poll moves a small state machine: optionally read a typed order number, wait for
 * a plate, post the item and print a slip, then wait for the plate to be removed. Every change
 * goes through setEstado, which timestamps the state and reports it to the controller. Scale
 * callbacks and outside callers change state only by submitting tasks to that same executor.
 */
package Sistema.evlarix.selfservice.model;

import Sistema.Model.Configuracao;
import Sistema.Model.VasilhameTotalizacao;
import Sistema.RN.ValidaLimiteCredito;
import Sistema.Remoto.ClientPafFactory;
import Sistema.Remoto.ClientWS;
import Sistema.Remoto.ConfiguracaoServidorPdv;
import Sistema.Util.PdvConf.Controle.TesteImpressao;
import Sistema.evlarix.selfservice.client.SelfServiceSpringClient;
import Sistema.evlarix.selfservice.controller.SelfServiceController;
import Sistema.evlarix.selfservice.model.estado.ComandaDados;
import Sistema.evlarix.selfservice.model.estado.ErroDados;
import Sistema.evlarix.selfservice.model.estado.Estado;
import Sistema.evlarix.selfservice.model.estado.IEstadoDados;
import Sistema.evlarix.selfservice.model.estado.PratoDados;
import Sistema.evlarix.selfservice.model.estado.TipoEstado;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.LicencaManager;
import br.telnerio.commons.core.periferico.balanca.ModeloBalanca;
import br.telnerio.commons.core.periferico.balanca.PesoDados;
import br.telnerio.commons.core.periferico.balanca.UnicoBalanca;
import br.telnerio.commons.core.periferico.balanca.UnicoBalancaListener;
import br.telnerio.commons.core.periferico.impressoraNaoFiscal.ImpressoraNaoFiscal;
import br.telnerio.commons.core.periferico.impressoraNaoFiscal.ImpressoraNaoFiscalFactory;
import br.telnerio.commons.core.periferico.impressoraNaoFiscal.ImpressoraNaoFiscalPDF;
import br.telnerio.commons.core.periferico.impressoraNaoFiscal.ModeloImpressoraNaoFiscal;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sistema.StatelessRequest;
import br.telnerio.commons.core.sistema.UnicoConsumerRetInterface;
import br.telnerio.commons.core.sql.ConnectionSql;
import br.telnerio.commons.core.sql.ParametroConexao;
import br.telnerio.commons.core.sql.SGBD;
import br.telnerio.commons.core.sql.SGBDManager;
import br.telnerio.commons.core.sql.SenhaBanco;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.MapConfig;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.Usuario;
import br.telnerio.commons.domain.pojo.config.GourmetChave;
import br.telnerio.commons.modulo.cadastros.regranegocio.FilialRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.UsuarioRN;

import com.sun.jersey.api.client.ClientHandlerException;

import java.io.File;
import java.math.BigDecimal;
import java.time.Duration;
import java.time.LocalDateTime;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;


import evlarix.pojo.dto.selfservice.Comanda;
import evlarix.pojo.dto.selfservice.GetProdutoRequest;
import evlarix.pojo.dto.selfservice.PostProdutoRequest;
import evlarix.pojo.dto.selfservice.Produto;
import evlarix.regranegocio.ContaClienteRN;
import evlarix.selfservice.ImpressaoComanda;
import evlarix.selfservice.ParametrosImpressaoComanda;

import evdemex.nfce.ImpressaoDanfe;
import evdemex.nfce.ImpressaoDanfePDF;
import evdemex.servidor.PdvLog;

/**
 * Each run() call is one polling step. iniciar schedules this same instance with a fixed delay, so
 * steps never overlap.
 */
public class SelfServiceModel implements Runnable {

    /**
     * Caps the input that keyCharTyped holds before a line break; characters after the 256th are
     * dropped. getCabecalhoConfigurado also uses it, but only as an initial StringBuilder
     * capacity, which does not limit length.
     */
    private static final int CHAR_TYPED_BUFFER_MAX_LENGTH = 256;
    /**
     * Seconds a scanned order may wait for a plate. The test is strictly greater-than on whole
     * seconds, so 30.9 elapsed seconds (getSeconds gives 30) does not yet expire.
     */
    private static final long TIMEOUT_PESAGEM_SEGUNDOS = 30;
    /**
     * Holds the stored index of the selected weighed product; it is read at start and written when
     * a selection is persisted.
     */
    private MapConfig mapConfig = new MapConfig();

    private final SelfServiceController controller;
    private final PdvLog log;
    /**
     * One thread runs the periodic polling and every task from agendarSetEstado and
     * agendarReiniciarEstado, which keeps the state changes they make in sequence.
     */
    private final ScheduledExecutorService singleExecutor;

    /**
     * Filled by configurarUnico from the context after branch and user are set. The header, the
     * order-range check and persisting the selection all use it.
     */
    private Sessao sessao;
    private Configuracao configuracao;
    private UnicoBalanca unicoBalanca;
    private ImpressoraNaoFiscal impressoraNaoFiscal;
    private SelfServiceSpringClient client;

    private String numeroPdv;
    private boolean debugLog;
    /**
     * When true the initial state is LENDO_COMANDA and a typed order number is needed before
     * weighing; when false, plates are weighed straight away.
     */
    private boolean lerComanda;
    private boolean imprimirComprovantePesagem;
    /**
     * When true the scale already discounts the tare, so getTara returns zero instead of
     * valorTara.
     */
    private boolean taraConfiguradaNaBalanca;
    /**
     * Sent with every posted item. At start it is validated against the order range only when
     * order reading is off and the value is non-zero.
     */
    private Long offsetNumeroComanda;
    /**
     * Five slots from configuration in fixed order, where empty slots stay null.
     * indiceProdutoPorPesoSelecionado indexes this array and produtosPorPesoLivre alike.
     */
    private Produto[] produtosPorPeso;
    private int indiceProdutoPorPesoSelecionado;
    /**
     * Optional fixed-price product per slot, with the same length as produtosPorPeso. A null slot
     * means the plate is always charged by weight.
     */
    private Produto[] produtosPorPesoLivre;
    private BigDecimal valorTara;
    /**
     * A plate counts as placed above tara plus this value, and as removed once the gross reading
     * is at or below this value alone.
     */
    private BigDecimal pesoMinimo;

    /**
     * Replaced, never changed in place, by setEstado. run() and the scale listener branch on its
     * type, and timeout() reads its timestamp.
     */
    private Estado estadoAtual;
    private StringBuffer charTypedBuffer = new StringBuffer();
    /**
     * Last completed line from keyCharTyped. run() reads it while in LENDO_COMANDA, and
     * setEstadoInicial clears it.
     */
    private String typedLine;
    /**
     * Order number scanned for the current plate. It is copied into the plate data and cleared on
     * return to the initial state.
     */
    private ComandaDados comandaDados;

    /**
     * Only stores collaborators and creates the executor; nothing is configured or scheduled until
     * iniciar.
     */
    public SelfServiceModel(SelfServiceController controller, PdvLog log) {
        this.controller = controller;
        this.log = log;

        this.singleExecutor = Executors.newSingleThreadScheduledExecutor();
    }

    @Override
    public void run() {
        // In LENDO_COMANDA this step only checks typed input and never reads the scale. Otherwise
        // it reads a stable weight and moves between waiting for a plate and waiting for its
        // removal. States such as ERRO match no branch, so they persist until a task from the
        // agendar methods changes them.
        try {
            if (estadoAtual.getTipo() == TipoEstado.LENDO_COMANDA) {
                long numeroComanda = Util.string2long(typedLine);

                // A parsed value of 0 leaves the state unchanged, so the next poll tries again.
                // typedLine is not cleared here, only by setEstadoInicial.
                if (numeroComanda != 0) {
                    comandaDados = new ComandaDados(numeroComanda);
                    setEstado(TipoEstado.AGUARDANDO_COLOCAR_PRATO, comandaDados);
                }

                return;
            }

            // Applies only when orders are read. If no plate is placed within the timeout, the
            // scanned order is discarded and reading starts over.
            if (lerComanda && timeout(TipoEstado.AGUARDANDO_COLOCAR_PRATO, TIMEOUT_PESAGEM_SEGUNDOS)) {
                log.debug(TesteImpressao.decryptString(""));
                setEstadoInicial();
                return;
            }

            final PesoDados pesoDados = unicoBalanca.getPesoLido();

            // No reading yet, or a moving scale: this poll is skipped and a later one waits for a
            // steady value.
            if (pesoDados == null || pesoDados.isInstavel()) {
                return;
            }

            final BigDecimal pesoBruto = pesoDados.getPeso();

            if (estadoAtual.getTipo() == TipoEstado.AGUARDANDO_COLOCAR_PRATO) {
                // With tara 0.150 and minimum 0.020 the threshold is 0.170, so a gross 0.550
                // passes and 0.160 does not.
                if (isPesoBrutoValido(pesoBruto)) {

                    final PratoDados pratoDados = getPratoDados(pesoBruto);

                    if (comandaDados != null) {
                        pratoDados.comanda = comandaDados.comanda;
                    }

                    // PRATO_COLOCADO is reported before the server call. AGUARDANDO_REMOVER_PRATO
                    // is set only if abrirComanda returns, so a plate left on the scale is posted
                    // once.
                    setEstado(TipoEstado.PRATO_COLOCADO, pratoDados);
                    abrirComanda(pratoDados);
                    setEstado(TipoEstado.AGUARDANDO_REMOVER_PRATO, pratoDados);
                }

            } else if (estadoAtual.getTipo() == TipoEstado.AGUARDANDO_REMOVER_PRATO && pesoBruto.compareTo(pesoMinimo) <= 0) {
                // The removal test ignores tare: with minimum 0.020 the station resets only once
                // the gross reading drops to 0.020 or less.
                setEstadoInicial();
            }

        } catch (UnicoMensagemUsuarioException e) {
            log.erro(e);
            // Restart is allowed here, unlike scale errors from the listener, which set the flag
            // to false.
            setEstado(TipoEstado.ERRO, getErroDadosFromException(e, true));
        }
    }

    /**
     * Compares whole seconds from Duration.getSeconds, so fractions are dropped; any other current
     * state returns false regardless of age.
     */
    private boolean timeout(TipoEstado estado, long limiteSegundos) {
        if (estadoAtual.getTipo() == estado) {
            LocalDateTime agora = DataHoraFactory.getDataHora();
            Duration duracao = Duration.between(estadoAtual.getTimestamp(), agora);
            return duracao.getSeconds() > limiteSegundos;
        }

        return false;
    }

    /**
     * configurarUnico fills configuracao and sessao, which every later step uses.
     * configurarImpressora needs sessao for the header, and configurarServidor creates the client
     * that configurarProdutos uses. Products must exist before selecionarProduto. The initial
     * state is set before the first poll, which starts with no delay, because run() reads
     * estadoAtual. Any exception stops start-up at the failing step.
     */
    public void iniciar() throws UnicoMensagemUsuarioException {
        setEstado(TipoEstado.INICIANDO);
        configurarUnico();
        configurarBalanca();
        configurarImpressora();
        configurarServidor();
        configurarProdutos();
        unicoBalanca.start();
        setEstadoInicial();
        selecionarProduto(carregarIndiceProdutoSelecionado(), false);
        singleExecutor.scheduleWithFixedDelay(this, 0, 500, TimeUnit.MILLISECONDS);
    }

    /**
     * Wraps the exception message as ERRO details, and the flag tells the consumer of the state
     * whether a restart is allowed.
     */
    private IEstadoDados getErroDadosFromException(UnicoMensagemUsuarioException e, boolean permiteReiniciarEstado) {
        ErroDados erroDados = new ErroDados();
        erroDados.detalhes = e.getMessage();
        erroDados.permiteReiniciarEstado = permiteReiniciarEstado;

        return erroDados;
    }

    /**
     * Subtracts tare, rounds to the product's unit decimals and prices by weight. If the slot's
     * fixed-price product price is reached, that price is charged instead, as quantity 1 with zero
     * tare. Example: gross 0.550 minus tare 0.150 at 3 decimals gives 0.400, and at 59.90 that is
     * 23.96. A 20.00 fixed-price product in the same slot would then take over.
     */
    private PratoDados getPratoDados(BigDecimal pesoBruto) {
        Produto produto = getProdutoPorPesoSelecionado();
        Produto produtoPesoLivre = getProdutoPorPesoLivreSelecionado();
        int casasDecimais = produto.getCasasDecimaisUnidadeMedida();
        pesoBruto = pesoBruto.subtract(getTara()).setScale(casasDecimais, BigDecimal.ROUND_HALF_EVEN);
        BigDecimal valorTotal = calcularValorTotalPorPeso(produto, pesoBruto);

        // Equality counts: a weighed value of exactly the fixed price already switches to it.
        if (produtoPesoLivre != null && valorTotal.compareTo(produtoPesoLivre.getPrecoUnitario()) >= 0) {

            final PratoDados pratoDados = new PratoDados();
            pratoDados.codigoProduto = produtoPesoLivre.getCodigo();
            pratoDados.unidadeMedida = produtoPesoLivre.getUnidadeMedida();
            pratoDados.precoUnitario = produtoPesoLivre.getPrecoUnitario();
            pratoDados.pesoLiquido = BigDecimal.ONE;
            pratoDados.tara = BigDecimal.ZERO;
            pratoDados.valorTotal = produtoPesoLivre.getPrecoUnitario();
            pratoDados.isPesoLivre = true;
            return pratoDados;
        }

        final PratoDados pratoDados = new PratoDados();
        pratoDados.codigoProduto = produto.getCodigo();
        pratoDados.unidadeMedida = produto.getUnidadeMedida();
        pratoDados.precoUnitario = produto.getPrecoUnitario();
        pratoDados.pesoLiquido = pesoBruto;
        // Records valorTara even when the scale discounts tare and getTara subtracted zero.
        pratoDados.tara = valorTara;
        pratoDados.valorTotal = valorTotal;
        pratoDados.isPesoLivre = false;
        return pratoDados;
    }

    private Produto getProdutoPorPesoSelecionado() {
        // selecionarProduto only moves the index onto non-null slots.
        return produtosPorPeso[indiceProdutoPorPesoSelecionado];
    }

    /**
     * Uses the same index as the weighed product, so slot i of both arrays belongs together. It
     * returns null when that slot has no fixed-price product.
     */
    private Produto getProdutoPorPesoLivreSelecionado() {
        return produtosPorPesoLivre[indiceProdutoPorPesoSelecionado];
    }

    /**
     * Rounds weight times price to two decimals, half-even by default or down for truncating
     * products. Example: 0.437 × 59.90 = 26.1763 gives 26.18, or 26.17 when truncating.
     */
    private BigDecimal calcularValorTotalPorPeso(Produto produto, BigDecimal pesoLiquido) {
        int tipoTruncamento = BigDecimal.ROUND_HALF_EVEN;
        if (produto.isTruncarPreco()) {
            tipoTruncamento = BigDecimal.ROUND_DOWN;
        }

        return pesoLiquido.multiply(produto.getPrecoUnitario()).setScale(2, tipoTruncamento);
    }

    private void setEstado(TipoEstado tipo) {
        setEstado(tipo, null);
    }

    /**
     * Notifies the controller synchronously, so controller code runs on whatever thread calls
     * this, normally the executor.
     */
    private void setEstado(TipoEstado tipo, IEstadoDados estadoDados) {
        LocalDateTime agora = DataHoraFactory.getDataHora();
        estadoAtual = new Estado(tipo, estadoDados, agora);
        controller.registrarEstado(estadoAtual);
        log.debug(ValidaLimiteCredito.decodeValue("") + tipo.name());
    }

    /**
     * Connects to the database and applies base updates, forwarding their messages to the user. It
     * then loads configuration and checks the mandatory station number and branch before filling
     * the shared context. Licences and properties are loaded after the branch and user are set,
     * since they use the context's session.
     */
    private void configurarUnico() throws UnicoMensagemUsuarioException {
        ParametroConexao parametro = getParamsConexao();
        // Autocommit and connection parameters are set before connecting, and a failed connection
        // aborts start-up with a user message.
        ConnectionSql.setAutoCommit(true);
        ConnectionSql.setConfiguraConexao(parametro);

        if (!ConnectionSql.conectaBancoDados()) {
            throw new UnicoMensagemUsuarioException(TesteImpressao.decryptString(""), ValidaLimiteCredito.decodeValue(""));
        }

        SGBDManager.getInstance().setProcessoAtualizacaoBaseInterface(
                mensagem -> {
                    logInfoUsuario(mensagem);
                }
        );
        SGBDManager.getInstance().atualizarBase();

        configuracao = Configuracao.getInstance();
        configuracao.carregar(false);

        numeroPdv = configuracao.getString(TesteImpressao.decryptString(""));

        if (Util.stringNullOrEmpty(numeroPdv)) {
            throw new UnicoMensagemUsuarioException(ValidaLimiteCredito.decodeValue(""), TesteImpressao.decryptString(""));
        }

        // These flags are on only for the exact value 1; missing entries default to 0, which means
        // off.
        debugLog = configuracao.getInt(ValidaLimiteCredito.decodeValue(""), 0) == 1;
        lerComanda = configuracao.getInt(TesteImpressao.decryptString(""), 0) == 1;
        imprimirComprovantePesagem = configuracao.getInt(ValidaLimiteCredito.decodeValue(""), 0) == 1;
        offsetNumeroComanda = configuracao.getLong(TesteImpressao.decryptString(""), 0L);
        Usuario usuario = UsuarioRN.getInstance().getUsuarioDefault();

        String codigoFilial = configuracao.getString(ValidaLimiteCredito.decodeValue(""));
        Filial filial = FilialRN.getInstance().buscarPorCodigo(codigoFilial);

        if (filial == null) {
            throw new UnicoMensagemUsuarioException(TesteImpressao.decryptString(""), new StringBuilder().insert(0, ValidaLimiteCredito.decodeValue("")).append(codigoFilial).toString());
        }

        logInfoUsuario(new StringBuilder().insert(0, TesteImpressao.decryptString("")).append(filial.getCodigo()).toString());
        Contexto.getInstance().setFilial(filial);
        Contexto.getInstance().setUsuario(usuario);
        sessao = Contexto.getInstance().getSessao();
        LicencaManager.getInstance().carregarLicencas();
        PropriedadeRN.getInstance().carregaValores(sessao);

        if (!lerComanda && !Util.longNullOuZero(offsetNumeroComanda)) {
            ContaClienteRN.getInstance().validarIntervaloComanda(sessao, offsetNumeroComanda);
        }

        // Runs last, so the controller receives the configuration only after every check above has
        // passed.
        controller.carregarConfiguracoes(configuracao);
    }

    private ParametroConexao getParamsConexao() {

        // Host, database and port come from configuration with defaults, are logged as one
        // formatted line, and form a Postgres connection with the user and SenhaBanco password.
        String HOST = Configuracao.getInstance().getString(ValidaLimiteCredito.decodeValue(""), TesteImpressao.decryptString("")); //caminho ip servidor
        String BASE_DADOS = Configuracao.getInstance().getString(ValidaLimiteCredito.decodeValue(""), TesteImpressao.decryptString("")); //nome base dados
        String PORTA = Configuracao.getInstance().getString(ValidaLimiteCredito.decodeValue(""), TesteImpressao.decryptString("")); //Porta do Postgres

        String parametroesConexao = String.format(ValidaLimiteCredito.decodeValue(""), HOST, PORTA, BASE_DADOS);

        logInfoUsuario(TesteImpressao.decryptString("") + parametroesConexao);

        ParametroConexao conParamsPG = new ParametroConexao();
        conParamsPG.setBaseDados(BASE_DADOS);
        conParamsPG.setHost(HOST);
        conParamsPG.setPorta(PORTA);
        conParamsPG.setSgdb(SGBD.POSTGRES);
        conParamsPG.setTestarConexaoAtiva(false);
        conParamsPG.setNomeAplicacao("");
        conParamsPG.setUsuario(ValidaLimiteCredito.decodeValue(""));
        conParamsPG.setSenha(new SenhaBanco().getPwd());
        conParamsPG.setUsuarioAntigo(TesteImpressao.decryptString(""));
        conParamsPG.setSenhaAntiga(ValidaLimiteCredito.decodeValue(""));

        return conParamsPG;
    }

    /**
     * Requires two enabling settings to be non-zero and a known model id. It then builds the
     * serial scale with the configured line settings, fixed 3 decimals and continuous weight
     * sending, attaches the listener and logs the effective values. The divisor and multiplier
     * default to 1, which leaves readings unchanged.
     */
    private void configurarBalanca() throws UnicoMensagemUsuarioException {
        logInfoUsuario(TesteImpressao.decryptString(""));

        if (configuracao.getInt(ValidaLimiteCredito.decodeValue(""), 0) == 0) {
            throw new UnicoMensagemUsuarioException(TesteImpressao.decryptString(""), ValidaLimiteCredito.decodeValue(""));
        }

        if (configuracao.getInt(TesteImpressao.decryptString(""), 0) == 0) {
            throw new UnicoMensagemUsuarioException(ValidaLimiteCredito.decodeValue(""), TesteImpressao.decryptString(""));
        }

        final int codigoModelo = configuracao.getInt(ValidaLimiteCredito.decodeValue(""));
        final ModeloBalanca modelo = ModeloBalanca.getPorId(codigoModelo);

        if (modelo == null) {
            throw new UnicoMensagemUsuarioException(TesteImpressao.decryptString(""), new StringBuilder().insert(0, ValidaLimiteCredito.decodeValue("")).append(codigoModelo).append(TesteImpressao.decryptString("")).toString());
        }

        final int dividePor = configuracao.getInt(ValidaLimiteCredito.decodeValue(""), 1);
        final int multiplicaPor = configuracao.getInt(TesteImpressao.decryptString(""), 1);
        final int portaSerial = Util.string2int(Util.apenasNumeros(configuracao.getString(ValidaLimiteCredito.decodeValue(""))));
        final int tempoLeitura = configuracao.getInt(TesteImpressao.decryptString(""));
        final boolean capturarFrameDeUmaVez = configuracao.getInt(ValidaLimiteCredito.decodeValue("")) == 1;

        unicoBalanca = new UnicoBalanca();
        unicoBalanca.setModelo(modelo);
        unicoBalanca.setPortaSerial(portaSerial);
        unicoBalanca.setBaudRate(configuracao.getInt(TesteImpressao.decryptString("")));
        unicoBalanca.setDataBits(configuracao.getInt(ValidaLimiteCredito.decodeValue("")));
        unicoBalanca.setParidade(configuracao.getInt(TesteImpressao.decryptString("")));
        unicoBalanca.setStopBits(configuracao.getInt(ValidaLimiteCredito.decodeValue("")));
        unicoBalanca.setConfiguracaoProtocolo(configuracao.getString(TesteImpressao.decryptString("")));
        unicoBalanca.setTodosProdutosPesaveis(1);
        unicoBalanca.setTempoLeitura(tempoLeitura);
        unicoBalanca.setCasasDecimais(3);
        unicoBalanca.setDividePor(new BigDecimal(dividePor));
        unicoBalanca.setMultiplicaPor(new BigDecimal(multiplicaPor));
        unicoBalanca.setEnvia(true);
        unicoBalanca.setContinuaEnviandoPeso(true);
        unicoBalanca.setCapturarFrameDeUmaVez(capturarFrameDeUmaVez);
        unicoBalanca.setTamanhoBuffer(200);
        // Replaces the reading time set from configuration above, so the scale starts with 100.
        unicoBalanca.setTempoLeitura(100);

        // Error callbacks read estadoAtual but change it only through tasks on the executor, so
        // those changes run in turn with polling.
        unicoBalanca.setListener(new UnicoBalancaListener() {
            @Override
            public void setPeso(BigDecimal peso) {
                if (debugLog) {
                    log.debug(VasilhameTotalizacao.decodeString("") + peso);
                }
            }

            @Override
            public void erro(String descricao) {
                // An empty error while already in ERRO resets to the initial state, but an empty
                // error in any other state still leads to ERRO.
                if (Util.stringNullOrEmpty(descricao) && estadoAtual.getTipo() == TipoEstado.ERRO) {
                    // erro sem descrição estando em ERRO: reinicia o estado
                    agendarReiniciarEstado();
                    return;
                }

                log.erro(descricao);
                ErroDados erroDados = new ErroDados();
                erroDados.detalhes = descricao;
                erroDados.permiteReiniciarEstado = false;
                agendarSetEstado(TipoEstado.ERRO, erroDados);
            }

            @Override
            public void logar(String mensagem, String detalhe) {
                if (debugLog) {
                    log.debug(mensagem + ClientPafFactory.decodeString("") + detalhe);
                }
            }
        });

        logInfoUsuario(new StringBuilder().insert(0, ValidaLimiteCredito.decodeValue("")).append(modelo).toString());
        logInfoUsuario(new StringBuilder().insert(0, TesteImpressao.decryptString("")).append(unicoBalanca.getPortaSerial()).toString());
        logInfoUsuario(new StringBuilder().insert(0, ValidaLimiteCredito.decodeValue("")).append(unicoBalanca.getBaudRate()).toString());
        logInfoUsuario(new StringBuilder().insert(0, TesteImpressao.decryptString("")).append(unicoBalanca.getParidade()).toString());
        logInfoUsuario(new StringBuilder().insert(0, ValidaLimiteCredito.decodeValue("")).append(unicoBalanca.getDataBits()).toString());
        logInfoUsuario(new StringBuilder().insert(0, TesteImpressao.decryptString("")).append(unicoBalanca.getStopBits()).toString());
        logInfoUsuario(new StringBuilder().insert(0, ValidaLimiteCredito.decodeValue("")).append(unicoBalanca.getDividePor()).toString());
        logInfoUsuario(new StringBuilder().insert(0, TesteImpressao.decryptString("")).append(unicoBalanca.getMultiplicaPor()).toString());
        logInfoUsuario(new StringBuilder().insert(0, ValidaLimiteCredito.decodeValue("")).append(unicoBalanca.isCapturarFrameDeUmaVez()).toString());
    }

    /**
     * Port and model are mandatory, and the header is set before inicializa. Line spacing is
     * parsed with Double.parseDouble, so a missing or non-numeric value throws an unchecked
     * exception rather than a user message.
     */
    private void configurarImpressora() throws UnicoMensagemUsuarioException {
        logInfoUsuario(TesteImpressao.decryptString(""));
        String porta = configuracao.getString(ValidaLimiteCredito.decodeValue(""), "");

        if (Util.stringNullOrEmpty(porta)) {
            throw new UnicoMensagemUsuarioException(TesteImpressao.decryptString(""), ValidaLimiteCredito.decodeValue(""));
        }

        int codigoModelo = configuracao.getInt(TesteImpressao.decryptString(""), 0);

        if (codigoModelo == 0) {
            throw new UnicoMensagemUsuarioException(ValidaLimiteCredito.decodeValue(""), TesteImpressao.decryptString(""));
        }

        String textoFinal = configuracao.getString(ValidaLimiteCredito.decodeValue(""), "");
        int numeroVias = configuracao.getInt(TesteImpressao.decryptString(""), 0);
        boolean removeAcentos = configuracao.getInt(ValidaLimiteCredito.decodeValue(""), 0) == 1;
        double espacamentoEntreLinhas = Double.parseDouble(configuracao.getString(TesteImpressao.decryptString("")));
        boolean corteParcial = configuracao.getInt(ValidaLimiteCredito.decodeValue(""), 0) == 1;
        boolean colunasPersonalizadas = configuracao.getInt(TesteImpressao.decryptString("")) == 1;

        ModeloImpressoraNaoFiscal modeloImpressora = ModeloImpressoraNaoFiscal.getModelo(codigoModelo);
        impressoraNaoFiscal = ImpressoraNaoFiscalFactory.getImpressora(modeloImpressora);
        impressoraNaoFiscal.setCorteParcial(corteParcial);
        impressoraNaoFiscal.setEspacamentoEntreLinhas(espacamentoEntreLinhas);
        impressoraNaoFiscal.setRemoveAcentos(removeAcentos);
        configurarCabecalho(impressoraNaoFiscal);
        impressoraNaoFiscal.inicializa(porta, numeroVias, textoFinal, colunasPersonalizadas);
        logInfoUsuario(ValidaLimiteCredito.decodeValue("") + modeloImpressora.getDescricao());
        logInfoUsuario(new StringBuilder().insert(0, TesteImpressao.decryptString("")).append(porta).toString());
    }

    /**
     * Configured lines win; otherwise PDF printers get the PDF default header and others the
     * standard one. The logo file and its print flag are set in every case.
     */
    private void configurarCabecalho(ImpressoraNaoFiscal impressora) {
        Filial filial = sessao.getFilial();

        StringBuilder cabecalhoConfigurado = getCabecalhoConfigurado();

        if (cabecalhoConfigurado.length() > 0) {
            impressora.setCabecalho(ImpressaoDanfe.getCabecalhoConfigurado(filial, cabecalhoConfigurado));

        } else if (impressora instanceof ImpressoraNaoFiscalPDF) {
            impressora.setCabecalho(ImpressaoDanfePDF.getCabecalhoPadrao(filial));

        } else {
            impressora.setCabecalho(ImpressaoDanfe.getCabecalhoPadrao(filial));
        }

        String caminhoImagemCabecalho = configuracao.getString(ValidaLimiteCredito.decodeValue(""), "");
        boolean imprimirImagemCabecalho = configuracao.getInt(TesteImpressao.decryptString(""), 0) == 1;

        impressora.setLogoTipo(new File(caminhoImagemCabecalho));
        impressora.setImprimirLogoInicio(imprimirImagemCabecalho);
    }

    /**
     * Reads six numbered header settings, skipping empty ones, and appends a separator after each
     * line kept. An empty result means no custom header.
     */
    public StringBuilder getCabecalhoConfigurado() {
        StringBuilder sb = new StringBuilder(CHAR_TYPED_BUFFER_MAX_LENGTH);

        for (int i = 1; i <= 6; i++) {

            String linhaCabecalho = configuracao.getString(new StringBuilder().insert(0, ValidaLimiteCredito.decodeValue("")).append(i).toString(), "");

            if (!Util.stringNullOrEmpty(linhaCabecalho)) {
                sb.append(linhaCabecalho).append(TesteImpressao.decryptString(""));
            }
        }

        return sb;
    }

    /**
     * Routes the client's log to the station log and refuses to run when this station is
     * configured as a server. It then creates the client and checks connectivity with a licence
     * validation through the retry helper.
     */
    private void configurarServidor() throws UnicoMensagemUsuarioException {
        logInfoUsuario(ValidaLimiteCredito.decodeValue(""));

        ClientWS.getInstance().setLogger(new ClientWS.ClientWSLogger() {
            @Override
            public void escreveLog(String mensagem) {
                log.debug(mensagem);
            }

            @Override
            public void escreveErro(Throwable e) {
                log.erro(e);
            }
        });

        ConfiguracaoServidorPdv configuracaoServidor = new ConfiguracaoServidorPdv(configuracao);

        if (configuracaoServidor.isServidorPdv()) {
            throw new UnicoMensagemUsuarioException(TesteImpressao.decryptString(""), ValidaLimiteCredito.decodeValue(""));
        }

        logInfoUsuario(new StringBuilder().insert(0, TesteImpressao.decryptString("")).append(configuracaoServidor.getEndereco()).toString());
        logInfoUsuario(ValidaLimiteCredito.decodeValue("") + configuracaoServidor.getConta());

        client = new SelfServiceSpringClient(configuracaoServidor, sessao);

        // testa conexão com o servidor
        serverRequestRetry(
                () -> {
                    client.validarLicenca(new StatelessRequest());
                    return null;
                }
        );
    }

    /**
     * Makes up to three attempts, and only ClientHandlerException triggers a retry, after logging
     * and a Util.espera(10000) pause. Any other exception propagates at once. The pause also
     * follows the third failure, before the final user exception. Called inside run(), it blocks
     * the executor, delaying polling and queued state tasks.
     */
    public <E> E serverRequestRetry(UnicoConsumerRetInterface requisicao) throws UnicoMensagemUsuarioException {

        for (int i = 1; i <= 3; i++) {
            try {
                return (E) requisicao.consumir();

            } catch (ClientHandlerException e) {
                log.erro(e);

                logInfoUsuario(new StringBuilder().append(TesteImpressao.decryptString("")).append(i).append(ValidaLimiteCredito.decodeValue("")).toString());

                Util.espera(10000);
            }

        }

        throw new UnicoMensagemUsuarioException(TesteImpressao.decryptString(""), ValidaLimiteCredito.decodeValue(""));
    }

    /**
     * Fetches the five weighed-product slots from the server, rejects any with no unit decimals,
     * and requires at least one. It then fetches the optional fixed-price slots, each of which
     * must use one configured unit. Tare, minimum weight and the tare-at-scale flag are read last.
     */
    private void configurarProdutos() throws UnicoMensagemUsuarioException {
        logInfoUsuario(TesteImpressao.decryptString(""));

        String[] strCodigosPorPeso = new String[]{
            configuracao.getString(ValidaLimiteCredito.decodeValue("")),
            configuracao.getString(TesteImpressao.decryptString("")),
            configuracao.getString(ValidaLimiteCredito.decodeValue("")),
            configuracao.getString(TesteImpressao.decryptString("")),
            configuracao.getString(ValidaLimiteCredito.decodeValue(""))
        };

        produtosPorPeso = new Produto[strCodigosPorPeso.length];
        int produtosPorPesoValidos = 0;

        for (int i = 0; i < strCodigosPorPeso.length; i++) {
            String codigo = strCodigosPorPeso[i];

            // ignore produtos vazios
            if (Util.stringNullOrEmpty(codigo)) {
                continue;
            }

            Produto produto = buscarProduto(codigo);

            if (produto.getCasasDecimaisUnidadeMedida() <= 0) {
                String msg = String.format(TesteImpressao.decryptString(""), produto.getCodigo(), produto.getNome());
                throw new UnicoMensagemUsuarioException(ValidaLimiteCredito.decodeValue(""), msg);
            }

            // The product keeps its slot index i, so gaps stay null and the controller enables
            // entry i.
            produtosPorPeso[i] = produto;
            produtosPorPesoValidos++;
            controller.habilitarProdutoCarregado(i);
        }

        if (produtosPorPesoValidos == 0) {
            throw new UnicoMensagemUsuarioException(TesteImpressao.decryptString(""), ValidaLimiteCredito.decodeValue(""));
        }

        String[] strCodigosPorPesoLivre = new String[]{
            configuracao.getString(TesteImpressao.decryptString("")),
            configuracao.getString(ValidaLimiteCredito.decodeValue("")),
            configuracao.getString(TesteImpressao.decryptString("")),
            configuracao.getString(ValidaLimiteCredito.decodeValue("")),
            configuracao.getString(TesteImpressao.decryptString(""))
        };

        produtosPorPesoLivre = new Produto[strCodigosPorPesoLivre.length];

        for (int i = 0; i < strCodigosPorPesoLivre.length; i++) {
            String codigo = strCodigosPorPesoLivre[i];

            // coloque null para produtos vazios
            if (Util.stringNullOrEmpty(codigo)) {
                continue;
            }

            Produto produto = buscarProduto(codigo);

            // The unit is compared with exact equals, so any difference in case or spacing rejects
            // the product.
            if (!produto.getUnidadeMedida().equals(ValidaLimiteCredito.decodeValue(""))) {
                String msg = String.format(TesteImpressao.decryptString(""), produto.getCodigo(), produto.getNome());
                throw new UnicoMensagemUsuarioException(ValidaLimiteCredito.decodeValue(""), msg);
            }

            produtosPorPesoLivre[i] = produto;
        }

        // array de produtos por peso livre deve possuir sempre o mesmo tamanho do array por peso.
        assert produtosPorPeso.length == produtosPorPesoLivre.length;
        valorTara = configuracao.getBigDecimal(TesteImpressao.decryptString(""), 3);
        pesoMinimo = configuracao.getBigDecimal(ValidaLimiteCredito.decodeValue(""), 3);
        taraConfiguradaNaBalanca = configuracao.getInt(TesteImpressao.decryptString(""), 0) == 1;
    }

    private Produto buscarProduto(String codigo) throws UnicoMensagemUsuarioException {
        GetProdutoRequest getRequest = new GetProdutoRequest();
        getRequest.setCodigo(codigo);

        // Goes through the retry helper, so a lost connection during start-up is retried three
        // times before failing.
        Produto produto = this.<Produto>serverRequestRetry(() -> client.getProduto(getRequest));
        log.info(ValidaLimiteCredito.decodeValue(""));
        log.info(TesteImpressao.decryptString("") + produto.getCodigo());
        log.info(new StringBuilder().insert(0, ValidaLimiteCredito.decodeValue("")).append(produto.getNome()).toString());
        log.info(new StringBuilder().insert(0, TesteImpressao.decryptString("")).append(produto.getPrecoUnitario()).toString());
        log.info(new StringBuilder().insert(0, ValidaLimiteCredito.decodeValue("")).append(produto.getUnidadeMedida()).toString());

        return produto;
    }

    /**
     * Zero when the scale discounts tare itself, so neither the thresholds nor the net weight
     * subtract valorTara.
     */
    private BigDecimal getTara() {
        if (taraConfiguradaNaBalanca) {
            return BigDecimal.ZERO;
        }

        return valorTara;
    }

    private boolean isPesoBrutoValido(BigDecimal pesoBruto) {
        BigDecimal pesoMinimoComTara = getTara().add(pesoMinimo);
        return pesoBruto.compareTo(pesoMinimoComTara) > 0;
    }

    /**
     * Posts the plate as one item with the scanned order (or null), the order offset and the
     * station number. The order id is created once per plate, so every retry of the post sends the
     * same id. The slip is printed only after the server returns the order, and an exception from
     * the post skips printing and lets run() set ERRO.
     */
    private void abrirComanda(PratoDados pratoDados) throws UnicoMensagemUsuarioException {
        UUID orderId = UUID.randomUUID();
        log.debug(TesteImpressao.decryptString("") + orderId + ValidaLimiteCredito.decodeValue(""));
        log.debug(pratoDados);

        PostProdutoRequest postProdutoRequest = new PostProdutoRequest();
        postProdutoRequest.setCodigo(pratoDados.codigoProduto);
        postProdutoRequest.setPrecoUnitario(pratoDados.precoUnitario);
        postProdutoRequest.setQuantidade(pratoDados.pesoLiquido);
        postProdutoRequest.setUnidadeMedida(pratoDados.unidadeMedida);
        postProdutoRequest.setValorTotal(pratoDados.valorTotal);
        postProdutoRequest.setComanda(pratoDados.comanda);
        postProdutoRequest.setOffsetNumeroComanda(offsetNumeroComanda);
        postProdutoRequest.setOrderId(orderId);
        postProdutoRequest.setEstacao(numeroPdv);

        Comanda comanda = this.<Comanda>serverRequestRetry(() -> client.postProduto(postProdutoRequest));

        log.debug(new StringBuilder().insert(0, TesteImpressao.decryptString("")).append(comanda.getHash()).append(ValidaLimiteCredito.decodeValue("")).toString());

        if (imprimirComprovantePesagem) {
            String linhasAdicionais = configuracao.getString(TesteImpressao.decryptString(""));
            // para fins de leitura, o default é NÃO
            boolean imprimirEspacoPreenchimentoManual = configuracao.getInt(ValidaLimiteCredito.decodeValue(""), 0) == 1;
            boolean primeiraLinhaAdicionalTitulo = configuracao.getInt(TesteImpressao.decryptString(""), 0) == 1;
            // The column count comes from the printer's normal font and is passed to the slip
            // layout.
            int numColunas = impressoraNaoFiscal.getColunasImpressora().getNormal();

            ParametrosImpressaoComanda parametrosImpressaoComanda = new ParametrosImpressaoComanda();
            parametrosImpressaoComanda.setComanda(comanda);
            parametrosImpressaoComanda.setPesoLivre(pratoDados.isPesoLivre);
            parametrosImpressaoComanda.setLinhasAdicionais(linhasAdicionais);
            parametrosImpressaoComanda.setImprimirEspacoPreenchimentoManual(imprimirEspacoPreenchimentoManual);
            parametrosImpressaoComanda.setPrimeiraLinhaAdicionalTitulo(primeiraLinhaAdicionalTitulo);
            parametrosImpressaoComanda.setNumColunas(numColunas);

            String contentStr = ImpressaoComanda.gerarImpressaoComanda(parametrosImpressaoComanda);
            impressoraNaoFiscal.imprimir(contentStr);
        }
    }

    /**
     * Runs setEstado later on the executor rather than on the caller's thread, after any poll
     * already in progress.
     */
    public void agendarSetEstado(TipoEstado tipo, IEstadoDados estadoDados) {
        log.debug(ValidaLimiteCredito.decodeValue("") + tipo);
        singleExecutor.submit(
                () -> {
                    setEstado(tipo, estadoDados);
                }
        );
    }

    /**
     * Queued like agendarSetEstado, so the reset happens on the executor after the current poll.
     */
    public void agendarReiniciarEstado() {
        singleExecutor.submit(
                () -> {
                    setEstadoInicial();
                }
        );
    }

    /**
     * Clears typed input and the scanned order so a new cycle starts from nothing, then picks the
     * first state from lerComanda.
     */
    private void setEstadoInicial() {
        typedLine = null;
        comandaDados = null;

        if (lerComanda) {
            setEstado(TipoEstado.LENDO_COMANDA);
            return;
        }

        setEstado(TipoEstado.AGUARDANDO_COLOCAR_PRATO);
    }

    /**
     * Each message goes both to the log and to the controller for display.
     */
    private void logInfoUsuario(String mensagem) {
        log.info(mensagem);
        controller.registarInfoUsuario(mensagem);
    }

    /**
     * Ignores indices that are out of range or point at empty slots, yet still notifies the
     * controller with the current selection. It persists only when asked, so the start-up call
     * with false keeps the stored value.
     */
    public void selecionarProduto(int indice, boolean persistir) {
        if (indice >= 0 && indice < produtosPorPeso.length && produtosPorPeso[indice] != null) {
            indiceProdutoPorPesoSelecionado = indice;

            if (persistir) {
                persistirIndiceProdutoSelecionado(indice);
            }
        }

        controller.produtoSelecionado(getProdutoPorPesoSelecionado(), indiceProdutoPorPesoSelecionado);
    }

    private int carregarIndiceProdutoSelecionado() {
        // Loads the stored index; selecionarProduto then ignores it if it points outside the
        // loaded slots.
        mapConfig.carregar(GourmetChave.INDICE_PRODUTO_PESO_SELECIONADO);
        return mapConfig.<Integer>getValor(GourmetChave.INDICE_PRODUTO_PESO_SELECIONADO).intValue();
    }

    private void persistirIndiceProdutoSelecionado(int indice) {
        mapConfig.setValor(GourmetChave.INDICE_PRODUTO_PESO_SELECIONADO, indice);
        mapConfig.gravar(sessao);
    }

    /**
     * A line feed or carriage return publishes the buffer as typedLine and starts a new one. This
     * runs outside the executor, and run() picks the line up on a later poll.
     */
    public void keyCharTyped(char charTyped) {

        if (charTyped == '\n' || charTyped == '\r') {
            typedLine = charTypedBuffer.toString();
            charTypedBuffer = new StringBuffer();
            return;
        }

        if (charTypedBuffer.length() < CHAR_TYPED_BUFFER_MAX_LENGTH) {
            charTypedBuffer.append(charTyped);
        }
    }

    /**
     * @return the configuracao
     */
    public Configuracao getConfiguracao() {
        return configuracao;
    }

}
