/*
 * Drives a keypad-and-display micro terminal as a small state machine that identifies a table or
 * comanda account, opens it when none is open, and posts consumed products with their options to
 * it. A subclass supplies the device side (prompting, writing, keep-alive, buffer handling, weight
 * requests), and trataLeitura routes each entered value to the handler for the current step.
 * executaProximaLeitura walks indiceLeituraAtual through the active sequence array and prompts for
 * each step. When it reaches a zero slot or the end of the array, gravarDados opens the account if
 * needed, saves the item and switches to the product-only sequence. An account lock in
 * TravaContaRN, tied to this terminal's IP, is checked before every step and released in
 * reinicializaLeitura after production orders and printing.
 */
package evlarix.microterminal;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.periferico.balanca.UnicoBalanca;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sistema.UnicoTransacao;
import br.telnerio.commons.core.sql.ConnectionSql;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Log;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Embalagem;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.OpcionalEntry;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.Unidademedida;
import br.telnerio.commons.domain.pojo.enuns.EnumComSem;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.StatusAgrupadorConta;
import br.telnerio.commons.domain.pojo.enuns.TipoEstacaoEvlarix;
import br.telnerio.commons.domain.pojo.enuns.TipoPedidoEvlarix;
import br.telnerio.commons.domain.regranegocio.ControleRN;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeRN;
import br.telnerio.commons.modulo.pdv.regranegocio.PdvConfGlobalRN;
import br.telnerio.commons.modulo.produto.regranegocio.EmbalagemRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.UnidademedidaRN;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import evlarix.helper.balanca.EtiquetaBalanca;
import evlarix.helper.balanca.EtiquetaBalancaParams;
import evlarix.helper.balanca.LeitorEtiquetaBalanca;
import evlarix.impressao.ConfiguracaoImpressaoPedido;
import evlarix.impressao.ImpressaoPedidoEvlarixManager;
import evlarix.pojo.ContaCliente;
import evlarix.pojo.ContaClienteItem;
import evlarix.pojo.ContaClienteItemOpcional;
import evlarix.pojo.TravaConta;
import evlarix.regranegocio.ContaClienteItemRN;
import evlarix.regranegocio.ContaClienteRN;
import evlarix.regranegocio.MesaStatusRN;
import evlarix.regranegocio.TravaContaRN;

import evdemex.helper.EvlarixHelper;
import evdemex.pdvconf.ModoIdentificacaoGarcomGourmet;

import unnamed.XorStringDecoderB;

/**
 * Abstract thread; the reading state lives in the instance fields below plus the shared static
 * sequence arrays, and subclasses implement the abstract device methods.
 */
@SuppressWarnings("unused")
public abstract class MicroTerminal extends Thread {

    /**
     * Step codes stored in the sequence arrays; zero is not a code, so a zero slot marks the end
     * of a sequence and makes executaProximaLeitura call gravarDados.
     */
    private final static int LEITURA_CONTA = 1;
    private final static int LEITURA_PESSOAS = 2;
    private final static int LEITURA_MESA = 3;
    private final static int LEITURA_GARCOM = 4;
    private final static int LEITURA_CLIENTE = 5;
    private final static int LEITURA_PRODUTO = 6;
    private final static int LEITURA_QUANTIDADE = 7;
    private final static int LEITURA_MENU = 8;
    private final static int LEITURA_SCROLL_ITENS = 9;
    private final static int LEITURA_MENU_OPCIONAIS = 10;
    private final static int LEITURA_SCROLL_OPCIONAIS = 11;

    /**
     * Both arrays are static and shared by every instance, and each inicializa call rewrites them
     * starting at index 0; slots after the last written step stay zero and end the sequence.
     */
    private static int[] leiturasAberturaConta = new int[56];
    private static int[] leiturasRegistroConsumo = new int[56];
    /**
     * Fixed sequence used after the first item is saved, so later items skip account, guest and
     * waiter steps; it has no zero slot, so its end is found when the index reaches its length.
     */
    private static int[] leituraProdutoQuantidade = new int[] { LEITURA_PRODUTO, LEITURA_QUANTIDADE, LEITURA_MENU_OPCIONAIS, LEITURA_SCROLL_OPCIONAIS };

    /**
     * TIME_OUT is the milliseconds of terminal silence after which loop ends the connection;
     * TIME_ALIVE is the silence after which one alive() call is made.
     */
    public static final long TIME_OUT = 40000;
    public static final long TIME_ALIVE = 30000;

    /**
     * Time of the last received data, refreshed in loop whenever the socket is ready; getPeriodo
     * measures silence from it.
     */
    private long tempo;
    /**
     * Position in leitura of the step now waiting for input; -1 means before the first step, so
     * the next executaProximaLeitura increments it to 0.
     */
    private int indiceLeituraAtual = -1;
    /**
     * Active sequence, swapped between the opening, registering and product-only arrays as the
     * account cycle moves on.
     */
    private int[] leitura = leiturasAberturaConta;
    /**
     * Set when no open account exists for the number, telling gravarDados to open one before
     * adding the item.
     */
    private boolean aberturaConta;
    private ContaCliente conta;
    private Long numeroConta;
    private int numeroPessoas;
    private Long numeroMesa;
    private Entidade garcom;
    private Entidade cliente;
    private Produto produto;
    private String codigoProdutoDigitado;
    private List<OpcionalEntry> opcionais;
    private Unidademedida unidadeMedida;
    private Embalagem embalagem;
    /**
     * Quantity of the current item; zerarVariavies resets it to one, and it is later set from a
     * scale label, typed input or a scale weight.
     */
    BigDecimal quantidade;
    private TerminalListener listener;
    private boolean encerrarConexao;
    private boolean envioAlive;
    /**
     * Keypad/display connection; must be set before run, because inicializa reads its IP and close
     * closes it unconditionally.
     */
    private ConexaoTerminal socketTerminal;
    /**
     * Optional scale connection; when null, weight comes from protocoloBalanca text parsed in loop
     * instead of the scale thread.
     */
    private ConexaoTerminal socketSerial;
    private Thread threadPesoBalanca;
    /**
     * True while a weight is awaited; contadorSolicitacaoPeso counts the requests loop has made
     * for the current wait.
     */
    boolean enviaPeso;
    int contadorSolicitacaoPeso;
    /**
     * Raw scale text pushed in through setProtocoloBalanca; loop parses it only while enviaPeso is
     * set and no serial connection exists.
     */
    private String protocoloBalanca;
    UnicoBalanca balanca;
    private LeitorEtiquetaBalanca leitorEB;
    private ListagemItemConta listagemItem;
    private ListagemOpcionalProduto listagemOpcional;
    /**
     * True selects comanda mode (TipoPedidoEvlarix.COMANDA) and false selects table mode; it
     * changes which steps and validations apply.
     */
    private boolean controlePorContaCliente;
    private Long numeroMesas;
    private Log log;
    /**
     * Set when the typed product code was a scale label; it makes leQuantidade use the label's
     * quantity without prompting.
     */
    private EtiquetaBalanca etiquetaBalanca;
    private TipoPedidoEvlarix tipoPedido;
    private Filial filial;
    /**
     * Reset whenever the terminal has data; when it expires while an account number is held, loop
     * calls reinicializaLeitura to close out and release the lock.
     */
    private TimeoutContaController timeoutContaController;
    /**
     * Allowed comanda number range; both zero disables the range check in validarIntervaloComanda.
     */
    private int inicioComandas;
    private int fimComandas;
    private ConfiguracaoImpressaoPedido configImpressao;

    /**
     * The listener is needed by mensagem and log, which call it without a null check; only erro
     * tolerates a null listener.
     */
    public MicroTerminal(TerminalListener listener) {
        this.listener = listener;
    }

    /**
     * Reads branch configuration and builds the sequences, label reader, listings, option list and
     * log; it must run before loop, since loop and the handlers use timeoutContaController,
     * opcionais and log, and the socket must already be set because the log name uses its IP.
     */
    protected void inicializa() {

        filial = Contexto.getInstance().getFilial();
        boolean gerarSenhaPdvConsumoMesa = PropriedadeRN.getInstance().getPropriedadeBoolean(filial, 158);
        boolean pedirNumeroPessoas = PropriedadeRN.getInstance().getPropriedadeBoolean(filial, 118);
        boolean pedirQdeMesasComanda = PropriedadeRN.getInstance().getPropriedadeBoolean(filial, 159);

        controlePorContaCliente = PropriedadeRN.getInstance().getPropriedadeBoolean(filial, 129);
        numeroMesas = PdvConfGlobalRN.getInstance().getLong("", 30L, filial.getId());
        tipoPedido = (controlePorContaCliente) ? TipoPedidoEvlarix.COMANDA : TipoPedidoEvlarix.MESA;

        // The configured value is multiplied by 1000, so 120 gives 120000 to
        // TimeoutContaController.
        final int tempoMaximoTravaConta = PropriedadeRN.getInstance().getPropriedadeInt(filial, 976);
        timeoutContaController = new TimeoutContaController(tempoMaximoTravaConta * 1000L);

        inicioComandas = PdvConfGlobalRN.getInstance().getInt("", 0, filial.getId());
        fimComandas = PdvConfGlobalRN.getInstance().getInt("", 0, filial.getId());

        String idModo = PdvConfGlobalRN.getInstance().getString("", ModoIdentificacaoGarcomGourmet.NAO_IDENTIFICAR.getId(), filial.getId());
        ModoIdentificacaoGarcomGourmet modoIdentificacaoGarcom = EnumUtils.getPorId(ModoIdentificacaoGarcomGourmet.class, idModo);

        int i = 0;
        // Alguns terminais gravam em uma grande sequência. Ao adicionar uma nova leitura, temos que manter a lógica de verificar
        // se a leitura é necessária, da forma igual a abaixo, para não colocar leituras desnecessárias nessa sequencia

        // até o sequencial 1 é pedido o número da conta/comanda
        leiturasAberturaConta[i++] = LEITURA_CONTA;

        // se controla pela conta cliente, precisa pedir o número da mesa
        if (controlePorContaCliente && pedirQdeMesasComanda) {
            // Mesa is asked only in comanda mode and pessoas only in table mode, so at most one of
            // the two enters the opening sequence.
            leiturasAberturaConta[i++] = LEITURA_MESA;
        }

        // se não controla pela conta cliente, precisa pedir o número de pessoas
        if (!controlePorContaCliente && pedirNumeroPessoas) {
            // número de pessoas vem antes do garçom
            leiturasAberturaConta[i++] = LEITURA_PESSOAS;
        }

        // leitura do garçom, conforme o modo de identificação configurado
        if (modoIdentificacaoGarcom == ModoIdentificacaoGarcomGourmet.NA_ABERTURA || modoIdentificacaoGarcom == ModoIdentificacaoGarcomGourmet.POR_ITEM) {
            // Both waiter modes ask for the waiter when opening, but only POR_ITEM also asks when
            // registering on an open account.
            leiturasAberturaConta[i++] = LEITURA_GARCOM;
        }

        if (gerarSenhaPdvConsumoMesa && controlePorContaCliente) {
            leiturasAberturaConta[i++] = LEITURA_CLIENTE;
        }

        // Example: table mode with people count and waiter at opening gives CONTA, PESSOAS,
        // GARCOM, MENU, SCROLL_ITENS, PRODUTO, QUANTIDADE, MENU_OPCIONAIS, SCROLL_OPCIONAIS, then
        // a zero at index 9. For a new account leMenu skips MENU and SCROLL_ITENS, so input goes
        // from GARCOM straight to PRODUTO.
        leiturasAberturaConta[i++] = LEITURA_MENU;
        leiturasAberturaConta[i++] = LEITURA_SCROLL_ITENS;

        leiturasAberturaConta[i++] = LEITURA_PRODUTO;
        leiturasAberturaConta[i++] = LEITURA_QUANTIDADE;

        leiturasAberturaConta[i++] = LEITURA_MENU_OPCIONAIS;
        leiturasAberturaConta[i++] = LEITURA_SCROLL_OPCIONAIS;

        // Restart the write position so the registering sequence is filled from index 0.
        i = 0;

        // Sequence for an account that is already open, so it carries no table, people or client
        // step.
        leiturasRegistroConsumo[i++] = LEITURA_CONTA;

        if (modoIdentificacaoGarcom == ModoIdentificacaoGarcomGourmet.POR_ITEM) {
            leiturasRegistroConsumo[i++] = LEITURA_GARCOM;
        }

        leiturasRegistroConsumo[i++] = LEITURA_MENU;
        leiturasRegistroConsumo[i++] = LEITURA_SCROLL_ITENS;

        leiturasRegistroConsumo[i++] = LEITURA_PRODUTO;
        leiturasRegistroConsumo[i++] = LEITURA_QUANTIDADE;

        leiturasRegistroConsumo[i++] = LEITURA_MENU_OPCIONAIS;
        leiturasRegistroConsumo[i++] = LEITURA_SCROLL_OPCIONAIS;

        EtiquetaBalancaParams etiquetaBalancaParams = new EtiquetaBalancaParams();
        // Integer.parseInt throws on a stored value that is not a number; run's catch then passes
        // it to erro and the connection closes.
        etiquetaBalancaParams.tipo = Integer.parseInt(PdvConfGlobalRN.getInstance().getString(XorStringDecoderB.decode(""), "", filial.getId()));
        etiquetaBalancaParams.digitoIdentificacao = PdvConfGlobalRN.getInstance().getString(XorStringDecoderB.decode(""), "", filial.getId());

        etiquetaBalancaParams.tamanhoCodigo = Integer.parseInt(PdvConfGlobalRN.getInstance().getString(XorStringDecoderB.decode(""), "", filial.getId()));
        // A stored number greater than zero turns descondideraZerosEsquerda on.
        etiquetaBalancaParams.descondideraZerosEsquerda = Integer.parseInt(PdvConfGlobalRN.getInstance().getString(XorStringDecoderB.decode(""), "", filial.getId())) > 0;
        etiquetaBalancaParams.tamanhoValor = Integer.parseInt(PdvConfGlobalRN.getInstance().getString(XorStringDecoderB.decode(""), "", filial.getId()));

        leitorEB = new LeitorEtiquetaBalanca(etiquetaBalancaParams);

        // Listings are created once per inicializa and reused for every account this terminal
        // handles.
        listagemItem = new ListagemItemConta(this);
        listagemOpcional = new ListagemOpcionalProduto(this);

        // Options chosen for the current item; cleared after each item is saved and by
        // zerarVariavies.
        opcionais = new ArrayList<OpcionalEntry>();

        log = new Log(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + getSocketTerminal().getIp()
                + XorStringDecoderB.decode("") + Util.formataDataHora(DataHoraFactory.getData(), XorStringDecoderB.decode("")) + XorStringDecoderB.decode(""));

        log(XorStringDecoderB.decode(""));
        log(XorStringDecoderB.decode(""));
        log(XorStringDecoderB.decode(""));

        // Start the silence clock so isTimeOut measures from the end of initialisation.
        tempo = System.currentTimeMillis();

        // With a serial scale, weight is read by its own thread; otherwise loop handles weight
        // through protocoloBalanca.
        if (getSocketSerial() != null) {
            getThreadPesoBalanca().start();
        }
    }

    @Override
    public void run() {
        try {
            // Any Throwable from setup or the loop goes to erro, and the finally block closes the
            // SQL connection and the sockets in every case.
            inicializa();
            loop();
        } catch (Throwable e) {
            erro(e);
        } finally {
            ConnectionSql.closeConnection();
            close();
        }
    }

    private void close() {
        // socketTerminal must be non-null here; the serial connection is optional.
        socketTerminal.close();
        if (socketSerial != null) {
            socketSerial.close();
        }
    }

    /**
     * Polls every 100 ms until an explicit close or an inactivity timeout; each pass handles
     * pending weight requests, then either timers or incoming data.
     */
    private void loop() {
        while (true) {
            if (enviaPeso && getSocketSerial() == null) {
                // leQuantidade starts the counter at 1; passes raise it to 2, 3 and 4, each
                // sending solicitaPeso and waiting a second, and the pass that finds 4 gives up
                // and asks for a typed quantity.
                if (contadorSolicitacaoPeso > 3) {
                    enviaPeso = false;
                    leQuantidade(false);
                } else {
                    contadorSolicitacaoPeso++;
                    log(XorStringDecoderB.decode(""));
                    solicitaPeso();
                    Util.espera(1000);
                }
            }

            // With no data waiting, the close request is checked first, then inactivity, which
            // ends the loop, then the account timer, which releases the account but keeps the
            // connection.
            if (!getSocketTerminal().isPronto()) {
                if (isEncerrarConexao()) {
                    break;
                } else if (isTimeOut()) {
                    log(XorStringDecoderB.decode(""));
                    break;
                } else if (timeoutContaController.isTimeout() && !Util.longNullOuZero(numeroConta)) {
                    log(XorStringDecoderB.decode(""));
                    reinicializaLeitura();
                    timeoutContaController.reset();
                }
            } else {
                // Data arrived: both timers and the alive flag reset before the buffer is read and
                // handled.
                timeoutContaController.reset();
                envioAlive = false;
                tempo = System.currentTimeMillis();
                getSocketTerminal().le();

                trataBuffer();

                if (enviaPeso && getSocketSerial() == null && !Util.stringNullOrEmpty(protocoloBalanca)) {
                    log(XorStringDecoderB.decode("") + protocoloBalanca);

                    int posInicio = protocoloBalanca.indexOf(getBalanca().getInicioProtocolo());
                    int posFim = protocoloBalanca.indexOf(getBalanca().getFimProtocolo());

                    // Weight is taken only when both the start and end markers of the scale
                    // protocol appear in the text; a zero or negative weight keeps the terminal
                    // waiting.
                    if (posInicio > -1 && posFim > -1) {
                        BigDecimal pesoProtocolo = getBalanca().getPeso(protocoloBalanca).getPeso();
                        if (pesoProtocolo.compareTo(BigDecimal.ZERO) > 0) {
                            // The weight becomes the item quantity and the wait ends before moving
                            // to the next step.
                            quantidade = pesoProtocolo;
                            enviaPeso = false;
                            executaProximaLeitura();
                        }
                    }
                }
            }
            Util.espera(100);
        }
    }

    /**
     * Silence over TIME_OUT returns true; between TIME_ALIVE and TIME_OUT alive() is called once,
     * since envioAlive is cleared only when data arrives. Example: 31 s of silence sends one alive
     * and 41 s returns true.
     */
    protected boolean isTimeOut() {
        boolean retorno = false;
        long periodo = getPeriodo();
        if (periodo > TIME_OUT) {
            retorno = true;
        } else if (periodo > TIME_ALIVE && !envioAlive) {
            envioAlive = true;
            alive();
        }
        return retorno;
    }

    public boolean isSocketSerial(ConexaoTerminal conexaoTerminal) {
        // implementar na outra classe que estende esta.
        return false;
    }

    /**
     * @return the socketTerminal
     */
    public ConexaoTerminal getSocketTerminal() {
        return socketTerminal;
    }

    /**
     * @param socketTerminal the socketTerminal to set
     */
    public void setSocketTerminal(ConexaoTerminal socketTerminal) {
        this.socketTerminal = socketTerminal;
    }

    /**
     * @return the socketSerial
     */
    public ConexaoTerminal getSocketSerial() {
        return socketSerial;
    }

    /**
     * @param socketSerial the socketSerial to set
     */
    public void setSocketSerial(ConexaoTerminal socketSerial) {
        this.socketSerial = socketSerial;
    }

    /**
     * Milliseconds since the last data was received.
     */
    protected long getPeriodo() {
        return System.currentTimeMillis() - tempo;
    }

    /**
     * The subclass shows the prompt and waits for input; the one-argument overload passes false
     * for isAbortarPossivel.
     */
    protected abstract void le(String mensagemDisplay, boolean isAbortarPossivel);

    protected void le(String mensagemDisplay) {
        le(mensagemDisplay, false);
    }

    protected abstract void escreve(String mensagem);

    protected abstract void limpaTela();

    protected abstract void crlf();

    protected abstract void alive();

    protected abstract void trataBuffer();

    protected abstract void solicitaPeso();

    /**
     * Empty hook subclasses may override.
     */
    protected void limparBufferEdicao() {
    }

    protected void escreveAberturaContaOuRegistroConsumo() {
        if (aberturaConta) {
            escreveAberturaConta();
        } else {
            escreveRegistroConsumo();
        }
    }

    /**
     * The product name is cut to 25 characters by Util.left before it is shown.
     */
    private void escreveProduto(Produto produto) {
        limpaTela();
        escreve(Util.left(produto.getNome(), 25));
        crlf();
    }

    private void escreveAberturaConta() {
        limpaTela();
        escreve(XorStringDecoderB.decode("") + ((controlePorContaCliente) ? XorStringDecoderB.decode("") : XorStringDecoderB.decode("")) + numeroConta);
        crlf();
    }

    private void escreveRegistroConsumo() {
        limpaTela();
        escreve(XorStringDecoderB.decode("") + ((controlePorContaCliente) ? XorStringDecoderB.decode("") : XorStringDecoderB.decode("")) + numeroConta);
        crlf();
    }

    /**
     * Blocks this terminal's thread for 2 s so the warning stays visible before the next prompt
     * redraws the screen.
     */
    private void escreveAdvertencia(String mensagem) {
        limpaTela();
        escreve(XorStringDecoderB.decode(""));
        crlf();
        escreve(mensagem);
        Util.espera(2000);
    }

    /**
     * Clears the per-account reading state; numeroConta becomes 0, which Util.longNullOuZero
     * treats as no account, so lock checks stop until a new number is read.
     */
    private void zerarVariavies() {
        aberturaConta = false;
        conta = null;
        produto = null;
        codigoProdutoDigitado = null;
        garcom = null;
        unidadeMedida = null;
        embalagem = null;
        numeroConta = 0L;
        numeroPessoas = 0;
        quantidade = BigDecimal.ONE;
        etiquetaBalanca = null;
        opcionais.clear();
    }

    /**
     * Leitura inicial da conta ou da comanda.
     */
    protected void leConta() {
        log(XorStringDecoderB.decode(""));
        zerarVariavies();
        limpaTela();
        escreve("");
        crlf();
        if (controlePorContaCliente) {
            le(XorStringDecoderB.decode(""));
        } else {
            le(XorStringDecoderB.decode(""));
        }
    }

    /**
     * Validates the number, locks the account for this station and picks the sequence; every
     * rejection warns and calls leConta to ask again.
     */
    private void trataLeituraConta(String valor) {
        logValorRecebido(valor);

        numeroConta = Util.string2Long(valor);
        if (numeroConta.compareTo(0L) <= 0) {
            escreveAdvertencia(((controlePorContaCliente) ? XorStringDecoderB.decode("") : "") + XorStringDecoderB.decode(""));
            leConta();
        } else if (!controlePorContaCliente && numeroConta.compareTo(numeroMesas) > 0) {
            escreveAdvertencia(XorStringDecoderB.decode(""));
            leConta();
        } else if (!controlePorContaCliente && MesaStatusRN.getInstance().isMesaBloqueada(numeroConta, tipoPedido, Contexto.getInstance().getSessao().getIdFilial())) {
            escreveAdvertencia(XorStringDecoderB.decode(""));
            leConta();
        } else if (controlePorContaCliente && !validarIntervaloComanda(numeroConta)) {
            escreveAdvertencia(XorStringDecoderB.decode(""));
            leConta();
        } else {
            // vai buscar a conta, se existir. Se não, pede a abertura.
            final String ipEstacao = getSocketTerminal().getIp();
            final TipoEstacaoEvlarix tipoEstacao = TipoEstacaoEvlarix.MICRO_TERMINAL;

            log(XorStringDecoderB.decode("") + numeroConta);

            TravaConta travaConta;
            try {
                // The lock is taken in its own transaction; a business exception is reported and
                // the number asked again.
                travaConta = UnicoTransacao.persistir(() -> TravaContaRN.getInstance().travarConta(numeroConta, tipoPedido, filial.getCodigo(), ipEstacao, tipoEstacao, Contexto.getInstance().getSessao()));
            } catch (UnicoMensagemUsuarioException e) {
                erro(e);
                escreveAdvertencia(XorStringDecoderB.decode(""));
                leConta();
                return;
            }

            // The returned lock is accepted only when its station IP and station type match this
            // terminal; otherwise the account is treated as held elsewhere.
            if (travaConta.getEstacao().equals(ipEstacao) && travaConta.getTipoEstacao().equals(tipoEstacao)) {
                log(XorStringDecoderB.decode(""));
                conta = ContaClienteRN.getInstance().buscarContaEmAberto(numeroConta, tipoPedido, Contexto.getInstance().getSessao().getIdFilial());
                if (conta == null) {
                    aberturaConta = true;
                    // An account with no open record uses the opening sequence and an open one
                    // uses the registering sequence; CONTA sits at index 0 in both, so the next
                    // call moves to index 1 of the chosen array.
                    leitura = leiturasAberturaConta;
                } else {
                    aberturaConta = false;
                    leitura = leiturasRegistroConsumo;
                }
                executaProximaLeitura();
            } else {
                escreveAdvertencia(XorStringDecoderB.decode(""));
                leConta();
            }

        }
    }

    /**
     * Example: with range 100 to 199, 150 passes and 200 fails; with both limits zero any positive
     * number passes.
     */
    private boolean validarIntervaloComanda(Long numeroComanda) {
        if (numeroComanda <= 0) {
            return false;
        }
        if (inicioComandas == 0 && fimComandas == 0) {
            return true;
        }
        if (numeroComanda >= inicioComandas && numeroComanda <= fimComandas) {
            return true;
        }
        return false;
    }

    private void leNumeroPessoas() {
        log(XorStringDecoderB.decode(""));
        escreveAberturaConta();
        le(XorStringDecoderB.decode(""));
    }

    /**
     * Null asks again, empty means one person, and only 1 to 100 inclusive is accepted.
     */
    private void trataLeituraNumeroPessoas(String valor) {
        logValorRecebido(valor);
        if (valor == null) {
            leNumeroPessoas();
        } else {
            if (valor.isEmpty()) {
                numeroPessoas = 1;
            } else {
                numeroPessoas = Util.string2int(valor);
            }
            if (numeroPessoas <= 0 || numeroPessoas > 100) {
                escreveAdvertencia(XorStringDecoderB.decode(""));
                leNumeroPessoas();
            } else {
                executaProximaLeitura();
            }
        }
    }

    private void leNumeroMesa() {
        log(XorStringDecoderB.decode(""));
        escreveAberturaConta();
        le(XorStringDecoderB.decode(""));
    }

    /**
     * A zero table number is rejected and asked again.
     */
    private void trataLeituraNumeroMesa(String valor) {
        logValorRecebido(valor);
        if (valor == null) {
            leNumeroMesa();
        } else {
            numeroMesa = Util.string2Long(valor);
            if (numeroMesa == 0) {
                escreveAdvertencia(XorStringDecoderB.decode(""));
                leNumeroMesa();
            } else {
                executaProximaLeitura();
            }
        }
    }

    private void leGarcom() {
        log(XorStringDecoderB.decode(""));
        escreveAberturaContaOuRegistroConsumo();
        le(XorStringDecoderB.decode(""));
    }

    /**
     * With no account yet the extra increment moves past SCROLL_ITENS, so executaProximaLeitura
     * lands on PRODUTO and the item menu is never shown for a new account.
     */
    private void leMenu() {
        if (conta == null) {
            indiceLeituraAtual++;
            executaProximaLeitura();
        } else {
            log(XorStringDecoderB.decode(""));
            limpaTela();
            escreve("");
            crlf();
            le(XorStringDecoderB.decode(""));
        }
    }

    private void trataLeituraGarcom(String valor) {
        logValorRecebido(valor);
        garcom = EntidadeRN.getInstance().buscarPorCodigo(valor);
        // The code must match an entity whose getGarcom value equals 1.
        if (garcom == null || !garcom.getGarcom().equals(1)) {
            escreveAdvertencia(XorStringDecoderB.decode(""));
            leGarcom();
        } else {
            executaProximaLeitura();
        }
    }

    private void leCliente() {
        log(XorStringDecoderB.decode(""));
        escreveAberturaContaOuRegistroConsumo();
        le(XorStringDecoderB.decode(""));
    }

    private void trataLeituraCliente(String valor) {
        logValorRecebido(valor);
        // Any existing entity is accepted as client; its category later prices the item and its
        // data fill the new account.
        cliente = EntidadeRN.getInstance().buscarPorCodigo(valor);
        if (cliente == null) {
            escreveAdvertencia(XorStringDecoderB.decode(""));
            leCliente();
        } else {
            executaProximaLeitura();
        }
    }

    private void trataLeituraMenu(String valor) {
        // Empty input steps past SCROLL_ITENS to the product prompt; a recognised choice opens the
        // item listing, and anything else warns and redraws the menu.
        if (Util.stringNullOrEmpty(valor)) {
            indiceLeituraAtual++;
            executaProximaLeitura();
        } else if (valor.equals("")) {
            indiceLeituraAtual++;
            executaProximaLeitura();
        } else if (valor.equals("")) {
            listarItens();
        } else {
            escreveAdvertencia(XorStringDecoderB.decode(""));
            leMenu();
        }
    }

    private void listarItens() {
        // Moves the index onto SCROLL_ITENS so later input is routed by trataLeitura to the
        // listing's next page.
        indiceLeituraAtual++;
        // carrega pagina inicial
        listagemItem.carregarItens(conta);
        listagemItem.avancarPagina();
    }

    protected void leProduto() {
        log(XorStringDecoderB.decode(""));
        escreveAberturaContaOuRegistroConsumo();
        le(XorStringDecoderB.decode(""));
    }

    /**
     * Looks the code up in order: scale label (which also sets quantidade), EAN, package barcode
     * (which also sets embalagem), reference when enabled, then product code; the first hit wins.
     * The product must be sellable here, and its unit comes from the package when one matched.
     */
    private void trataLeituraProduto(String valor) {
        logValorRecebido(valor);

        if (Util.stringNullOrEmpty(valor)) {
            escreveAdvertencia(XorStringDecoderB.decode(""));
            leProduto();
        } else {
            // Cleared first so a package or product from a previous item cannot carry over.
            embalagem = null;
            produto = null;
            // The raw typed code is kept and passed to the item in incluirItem.
            codigoProdutoDigitado = valor;

            Sessao sessao = Contexto.getInstance().getSessao();
            etiquetaBalanca = leitorEB.lerEtiqueta(sessao, valor);

            if (etiquetaBalanca != null) {
                produto = etiquetaBalanca.produto;
                quantidade = etiquetaBalanca.quantidade;
            }

            // procura ean
            if (produto == null) {
                produto = ProdutoRN.getInstance().buscarPorEan(valor);
            }

            // busca segmento de código de barras de embalagem
            if (produto == null) {
                produto = ProdutoRN.getInstance().buscarPorCodigoBarrasEmbalagem(valor);
                embalagem = EmbalagemRN.getInstance().buscarPorCodigoBarras(valor);
            }

            // procura a referencia, se a procura por referencia estiver ligada
            String buscaReferenciaHabilitadaPdvConsumoMesa = PdvConfGlobalRN.getInstance().getString(XorStringDecoderB.decode(""), "", filial.getId());
            if (produto == null && buscaReferenciaHabilitadaPdvConsumoMesa.equals("")) {
                produto = ProdutoRN.getInstance().buscarPorReferencia(valor);
            }

            // pode ser o codigo do produto apenas
            if (produto == null) {
                produto = ProdutoRN.getInstance().buscarPorCodigo(valor);
            }

            if (produto == null) {
                escreveAdvertencia(XorStringDecoderB.decode(""));
                leProduto();
            } else {
                if (!produto.isVenderNoEvlarix()) {
                    escreveAdvertencia(XorStringDecoderB.decode(""));
                    leProduto();
                } else {
                    if (embalagem == null) {
                        unidadeMedida = UnidademedidaRN.getInstance().buscarPorId(produto.getIdUnidadeMedida());
                    } else {
                        unidadeMedida = UnidademedidaRN.getInstance().buscarPorId(embalagem.getIdUnidadeMedida());
                    }
                    executaProximaLeitura();
                }
            }
        }
    }

    /**
     * Three ways to get a quantity: a scale label already supplied it, a weighable product with a
     * scale starts a weight wait, or the quantity is typed.
     */
    final void leQuantidade(boolean pesavel) {

        if (etiquetaBalanca != null) {
            log(XorStringDecoderB.decode("") + etiquetaBalanca.quantidade + XorStringDecoderB.decode(""));
            executaProximaLeitura();

        } else if (pesavel && getBalanca() != null) {
            enviaPeso = true;
            contadorSolicitacaoPeso = 1;
            // Old protocol text is dropped so loop only parses text received for this wait.
            protocoloBalanca = null;
            escreveProduto(produto);
            escreve(XorStringDecoderB.decode(""));

        } else {
            log(XorStringDecoderB.decode(""));
            escreveProduto(produto);
            le(XorStringDecoderB.decode(""));
        }
    }

    /**
     * Created lazily and only once, since a Thread can be started a single time.
     */
    private Thread getThreadPesoBalanca() {
        if (threadPesoBalanca == null) {
            threadPesoBalanca = new Thread(new MicroTerminalLeituraBalancaTask(this));
        }
        return threadPesoBalanca;
    }

    private void trataLeituraQuantidade(String valor) {
        logValorRecebido(valor);

        // Empty input means one unit; otherwise one separator is replaced before parsing.
        if (valor.isEmpty()) {
            quantidade = BigDecimal.ONE;
        } else {
            if (valor.contains(XorStringDecoderB.decode(""))) {
                valor = valor.replace(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
            }
            quantidade = Util.string2BigDecimal(valor);
        }

        // Accepted values are above zero, no more than Util.CEM and within the unit's decimal
        // places; for a unit with 0 decimals, 1.5 has scale 1 and is rejected.
        if (quantidade.compareTo(BigDecimal.ZERO) <= 0 || quantidade.compareTo(Util.CEM) > 0
                || quantidade.scale() > unidadeMedida.getCasasdecimais()) {
            escreveAdvertencia(XorStringDecoderB.decode(""));
            leQuantidade(false);
        } else {
            executaProximaLeitura();
        }
    }

    /**
     * Reached when the active sequence runs out: the account is opened first if needed, then the
     * item saved, and the index set to -1 on the product-only sequence so the next prompt is
     * PRODUTO while the lock is kept.
     */
    private void gravarDados() {
        if (aberturaConta) {
            aberturaConta = false;
            abrirConta();
        }
        if (conta != null) {
            incluirItem();
            indiceLeituraAtual = -1;
            leitura = leituraProdutoQuantidade;
            executaProximaLeitura();
        }
    }

    /**
     * Builds the item with its options and saves it in one transaction; a business exception rolls
     * back, is reported and shown as a warning, and the item is discarded.
     */
    private void incluirItem() {
        try {
            ConnectionSql.inicioTransacao();
            ContaClienteItem item = new ContaClienteItem();

            Long idCategoriaCliente = (cliente != null ? cliente.getIdCategoriaCliente() : null);
            item.setProduto(Contexto.getInstance().getSessao(), codigoProdutoDigitado, produto, quantidade, embalagem, 0L,
                    idCategoriaCliente);
            item.setUnidade(unidadeMedida);
            item.setGarcom(garcom);
            ContaClienteItemRN.getInstance().calcularValidarPrecoTotal(item.getPrecoUnitario(), item.getQuantidade(),
                    item.getDescontoPromocao(), item.getTipoRodizio());

            // opcionais
            for (OpcionalEntry opcionalSelecionado : opcionais) {
                ContaClienteItemOpcional novoOpcional = new ContaClienteItemOpcional();
                novoOpcional.setIdItem(item.getId());
                novoOpcional.setComSem(opcionalSelecionado.getComSem());
                novoOpcional.setIdOpcional(opcionalSelecionado.getIdOpcional());
                novoOpcional.setNome(opcionalSelecionado.getDescricaoOpcional());
                novoOpcional.setValor(opcionalSelecionado.getValorAdicional());
                novoOpcional.setQuantidade(BigDecimal.ONE);
                novoOpcional.setPorcao(ProdutoRN.getInstance().buscarPorIdLazy(opcionalSelecionado.getIdOpcional()).getPorcaoOpcional());

                // Each chosen option goes to the COM or SEM list of the item according to its
                // choice.
                if (opcionalSelecionado.getComSem() == EnumComSem.COM) {
                    item.getOpcionaisTipoCom().add(novoOpcional);
                } else {
                    item.getOpcionaisTipoSem().add(novoOpcional);
                }
            }

            // The selections are cleared before saving, so after a failed save they must be chosen
            // again.
            opcionais.clear();

            // A null id inserts the item into the account; otherwise the existing item is changed.
            if (item.getId() == null) {
                ContaClienteRN.getInstance().incluirItemNaConta(Contexto.getInstance().getSessao(), conta, item);
            } else {
                ContaClienteRN.getInstance().alterarItemDaConta(Contexto.getInstance().getSessao(), conta, item);
            }

            ConnectionSql.commit();
        } catch (UnicoMensagemUsuarioException e0) {
            ConnectionSql.rollback();
            erro(e0);
            escreveAdvertencia(Util.removerAcentos(e0.getMensagemSemCodigo()));
        }
    }

    /**
     * Builds the account from the values read; a missing waiter or client is stored as id 0 with
     * null name and code. After opening, the account is reloaded by id in the same transaction so
     * conta holds the stored record; returns that id, or null after a failure.
     */
    private Long abrirConta() {
        Long idConta = null;
        try {
            Long idGarcom = (garcom != null ? garcom.getId() : 0L);
            Long idCliente = (cliente != null ? cliente.getId() : 0L);
            String nomeCliente = (cliente != null ? cliente.getNome() : null);
            String codigoCliente = (cliente != null ? cliente.getCodigo() : null);

            conta = new ContaCliente();
            conta.setNumeroConta(numeroConta);
            conta.setIdGarcom(idGarcom);
            conta.setIdCliente(idCliente);
            conta.setNomeCliente(nomeCliente);
            conta.setCodigoCliente(codigoCliente);
            conta.setNumeroPessoas(numeroPessoas);
            conta.setMesaComanda(numeroMesa);
            conta.setStatusAgrupador(StatusAgrupadorConta.CONCLUIDO);
            // Marked as opened offline when this server is a secondary PDV server.
            conta.setAbertaOffline(ControleRN.getInstance().isServidorPdvSecundario());

            conta.setTipoPedido(tipoPedido);
            conta.setHash(null);

            ConnectionSql.inicioTransacao();
            idConta = ContaClienteRN.getInstance().abrirConta(Contexto.getInstance().getSessao(), conta, null);
            conta = ContaClienteRN.getInstance().buscarPorId(idConta);
            ConnectionSql.commit();
        } catch (UnicoMensagemUsuarioException e0) {
            ConnectionSql.rollback();
            erro(e0);
            escreveAdvertencia(XorStringDecoderB.decode(""));
        }
        return idConta;
    }

    /**
     * Routes an entered value to the handler of the current step; at SCROLL_ITENS the value is
     * ignored and the item listing just moves to its next page.
     */
    protected void trataLeitura(String valor) {
        switch (leitura[indiceLeituraAtual]) {
            case LEITURA_CONTA:
                trataLeituraConta(valor);
                break;
            case LEITURA_PESSOAS:
                trataLeituraNumeroPessoas(valor);
                break;
            case LEITURA_MESA:
                trataLeituraNumeroMesa(valor);
                break;
            case LEITURA_GARCOM:
                trataLeituraGarcom(valor);
                break;
            case LEITURA_CLIENTE:
                trataLeituraCliente(valor);
                break;
            case LEITURA_MENU:
                trataLeituraMenu(valor);
                break;
            case LEITURA_SCROLL_ITENS:
                listagemItem.avancarPagina();
                return;
            case LEITURA_PRODUTO:
                trataLeituraProduto(valor);
                break;
            case LEITURA_QUANTIDADE:
                trataLeituraQuantidade(valor);
                break;
            case LEITURA_MENU_OPCIONAIS:
                trataLeituraMenuOpcionais(valor);
                break;
            case LEITURA_SCROLL_OPCIONAIS:
                trataLeituraScrollOpcionais(valor);
                break;
        }
    }

    /**
     * Ends the account session: for a loaded account it rates the service fee, creates production
     * orders in a transaction, reloads the items, prints the order and records the printing. Any
     * failure is rolled back and reported, the lock is released in the finally block whenever a
     * number is held, and reading restarts at the first step of the opening sequence.
     */
    protected void reinicializaLeitura() {
        try {
            if (conta != null) {
                Sessao sessao = Contexto.getInstance().getSessao();

                List<ContaClienteItem> listaItens = ContaClienteItemRN.getInstance().buscarListaPorConta(conta.getId());

                ContaClienteItemRN.getInstance().ratearTaxaServico(listaItens, conta.getValorTaxaServico(), sessao);

                log(XorStringDecoderB.decode(""));

                ConnectionSql.inicioTransacao();
                EvlarixHelper.gerarOrdemProducao(conta, Contexto.getInstance().getSessao());
                ConnectionSql.commit();

                log(XorStringDecoderB.decode(""));

                listaItens = ContaClienteItemRN.getInstance().buscarListaPorConta(conta.getId());

                Entidade cliente = EntidadeRN.getInstance().buscarPorId(conta.getIdCliente());
                ImpressaoPedidoEvlarixManager.imprimir(sessao, ImpressaoPedidoEvlarixManager.imprimirPedido(conta, listaItens, cliente, configImpressao, sessao));
                ImpressaoPedidoEvlarixManager.atualizaInfImpressao(sessao, listaItens);
            }
        } catch (Throwable e) {
            ConnectionSql.rollback();
            erro(e);
        } finally {
            if (!Util.longNullOuZero(numeroConta)) {
                log(XorStringDecoderB.decode("") + numeroConta);
                try {
                    // The unlock runs in its own transaction, so it happens even when the
                    // production or printing steps failed.
                    UnicoTransacao.persistir(() -> TravaContaRN.getInstance().destravarConta(numeroConta, tipoPedido, filial.getCodigo(), Contexto.getInstance().getSessao()));
                } catch (UnicoMensagemUsuarioException e) {
                    erro(e);
                }
            }
        }
        indiceLeituraAtual = -1;
        leitura = leiturasAberturaConta;
        executaProximaLeitura();
    }

    /**
     * Example: at index 3 the index drops to 1 and executaProximaLeitura raises it to 2,
     * re-prompting the step before the current one; at index 0 it clamps to -1 and step 0 is asked
     * again.
     */
    protected void executaLeituraAnterior() {
        // volta 2, ja q o proximo preenche o proprio.
        indiceLeituraAtual -= 2;
        if (indiceLeituraAtual < 0) {
            indiceLeituraAtual = -1;
        }
        executaProximaLeitura();
    }

    /**
     * Before each step the account lock is checked; if it is missing or belongs to another station
     * the terminal warns, drops the number and restarts at index 0 of the current sequence.
     */
    protected void executaProximaLeitura() {
        // valida se a conta está travada para este terminal
        if (!Util.longNullOuZero(numeroConta)) {
            log(XorStringDecoderB.decode("") + numeroConta);
            final String ipEstacao = getSocketTerminal().getIp();
            final TipoEstacaoEvlarix tipoEstacao = TipoEstacaoEvlarix.MICRO_TERMINAL;

            boolean limparDados = false;
            TravaConta travaConta = TravaContaRN.getInstance().buscarPorConta(numeroConta, tipoPedido, filial.getCodigo());
            if (travaConta == null) {
                limparDados = true;
                escreveAdvertencia(XorStringDecoderB.decode(""));
            } else {
                limparDados = travaConta.getEstacao().equals(ipEstacao) == false || travaConta.getTipoEstacao().equals(tipoEstacao) == false;
                if (limparDados) {
                    escreveAdvertencia(XorStringDecoderB.decode(""));
                }
            }
            if (limparDados) {
                indiceLeituraAtual = -1;
                numeroConta = null;
            }
        }

        // Cleared on every advance so a pending weight wait never survives a step change.
        enviaPeso = false;
        indiceLeituraAtual++;
        int tipoLeitura = 0;
        // tipoLeitura stays 0 past the end of the array or at a zero slot; either way gravarDados
        // runs. Example: in leituraProdutoQuantidade, after SCROLL_OPCIONAIS at index 3 the index
        // becomes 4, equal to the length, and the item is saved.
        if (indiceLeituraAtual < leitura.length) {
            tipoLeitura = leitura[indiceLeituraAtual];
        }
        if (tipoLeitura == 0) {
            gravarDados();
        } else {
            switch (tipoLeitura) {
                case LEITURA_CONTA:
                    leConta();
                    break;
                case LEITURA_PESSOAS:
                    leNumeroPessoas();
                    break;
                case LEITURA_MESA:
                    leNumeroMesa();
                    break;
                case LEITURA_GARCOM:
                    leGarcom();
                    break;
                case LEITURA_CLIENTE:
                    leCliente();
                    break;
                case LEITURA_MENU:
                    leMenu();
                    break;
                case LEITURA_SCROLL_ITENS:
                    listagemItem.voltarPagina();
                    return;
                case LEITURA_PRODUTO:
                    leProduto();
                    break;
                case LEITURA_QUANTIDADE:
                    // produto is set here, because PRODUTO precedes QUANTIDADE in every sequence.
                    leQuantidade(produto.isPesavel());
                    break;
                case LEITURA_MENU_OPCIONAIS:
                    leMenuOpcionais();
                    break;
                case LEITURA_SCROLL_OPCIONAIS:
                    listagemOpcional.voltarPagina();
                    break;
            }
        }
    }

    /**
     * Only erro checks for a null listener; mensagem and log call it directly.
     */
    protected void erro(Throwable erro) {
        if (listener != null) {
            listener.erro(this, erro);
        }
    }

    protected void mensagem(String mensagem) {
        listener.mensagem(this, mensagem);
    }

    protected void log(String texto) {
        listener.log(this, texto);
    }

    /**
     * Empty or null input is logged as a fixed text so the log line is never blank.
     */
    protected void logValorRecebido(String valor) {
        if (Util.stringNullOrEmpty(valor)) {
            valor = XorStringDecoderB.decode("");
        }
        listener.log(this, XorStringDecoderB.decode("") + valor);
    }

    public void setEncerrarConexao(boolean isEncerrarConexao) {
        this.encerrarConexao = isEncerrarConexao;
    }

    public boolean isEncerrarConexao() {
        return encerrarConexao;
    }

    public void setBalanca(UnicoBalanca balanca) {
        this.balanca = balanca;
    }

    public UnicoBalanca getBalanca() {
        return balanca;
    }

    public Log getLog() {
        return log;
    }

    public void setProtocoloBalanca(String protocoloBalanca) {
        this.protocoloBalanca = protocoloBalanca;
    }

    public boolean isEnviaPeso() {
        return enviaPeso;
    }

    public void setConfigImpressao(ConfiguracaoImpressaoPedido configImpressao) {
        this.configImpressao = configImpressao;
    }

    /**
     * Backspace on empty input: inside a listing it pages back, or leaves the listing from its
     * first page; elsewhere it returns to the previous step.
     */
    protected void backspaceVazio() {
        switch (leitura[indiceLeituraAtual]) {
            case LEITURA_SCROLL_ITENS:
                if (listagemItem.isPrimeiraPagina()) {
                    executaLeituraAnterior();
                } else {
                    listagemItem.voltarPagina();
                }
                return;
            case LEITURA_SCROLL_OPCIONAIS:
                if (listagemOpcional.isPrimeiraPagina()) {
                    executaLeituraAnterior();
                } else {
                    listagemOpcional.voltarPagina();
                }
                return;
            default:
                executaLeituraAnterior();
        }
    }

    /**
     * A product without options skips both option steps by the extra increment; in
     * leituraProdutoQuantidade index 2 becomes 3, the next call reaches 4 and the item is saved.
     */
    private void leMenuOpcionais() {
        if (Util.listNullOrEmpty(EvlarixHelper.getOpcionaisDoProduto(produto))) {
            indiceLeituraAtual++;
            executaProximaLeitura();
        } else {
            log(XorStringDecoderB.decode(""));
            limpaTela();
            escreve(XorStringDecoderB.decode(""));
            crlf();
            le(XorStringDecoderB.decode(""));
        }
    }

    private void trataLeituraMenuOpcionais(String valor) {
        // Empty input skips the option listing, which ends the sequence and saves the item; the
        // other choices list options to add (COM) or remove (SEM).
        if (Util.stringNullOrEmpty(valor)) {
            indiceLeituraAtual++;
            executaProximaLeitura();
        } else if (valor.equals("")) {
            indiceLeituraAtual++;
            executaProximaLeitura();
        } else if (valor.equals("")) {
            listarOpcionais(EnumComSem.COM);
        } else if (valor.equals("")) {
            listarOpcionais(EnumComSem.SEM);
        } else {
            escreveAdvertencia(XorStringDecoderB.decode(""));
            leMenuOpcionais();
        }
    }

    private void listarOpcionais(EnumComSem opcao) {
        // Moves the index onto SCROLL_OPCIONAIS so later input is handled by
        // trataLeituraScrollOpcionais.
        indiceLeituraAtual++;
        listagemOpcional.carregar(produto, opcao);
        listagemOpcional.avancarPagina();
    }

    /**
     * Empty input shows the next page; a number n selects the n-th listed option, using index n-1.
     */
    private void trataLeituraScrollOpcionais(String valor) {
        if (Util.stringNullOrEmpty(valor)) {
            listagemOpcional.avancarPagina();
        } else {
            try {
                int index = Integer.parseInt(valor) - 1;
                OpcionalEntry opcionalSelecionado = listagemOpcional.getOpcionalPorIndice(index);
                // An out-of-range number returns null and keeps the listing waiting; choosing the
                // same option twice adds it twice.
                if (opcionalSelecionado != null) {
                    opcionais.add(opcionalSelecionado);
                    // Going back two lets the next call land on MENU_OPCIONAIS, so more options
                    // can be chosen; from index 3 in leituraProdutoQuantidade it becomes 1 and
                    // then 2.
                    indiceLeituraAtual -= 2;
                    executaProximaLeitura();
                }
            } catch (NumberFormatException e) {
                // Input that is not a number is only logged and the listing keeps waiting.
                log(XorStringDecoderB.decode("") + valor + XorStringDecoderB.decode(""));
            }
        }
    }
}
