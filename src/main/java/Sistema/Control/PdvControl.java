/*
 * Holds the PDV's shared state: configuration, session, user and supervisor, screen panels,
 * peripherals, remote clients, fiscal printer data and the operation in progress. Most getters
 * build their object on first use and cache it. Several of them choose an implementation from the
 * configuration: local without network mode, REST or Spring otherwise, ECF or electronic document.
 * Keys, function keys and typed data all go to acaoAtual, which executaAcao replaces. Messages and
 * confirmation dialogs are funneled through here so that each one is logged and the focus returns
 * to the main window afterward.
 */
package Sistema.Control;

import Requisitos.DadosPafEcf;
import Requisitos.RN.PafEcfUtil;
import Requisitos.Utils.ImpressoraFiscalControle;
import Requisitos.Utils.Md5Txt;

import Sistema.BaseRemota.MonitorArquivosPaf;
import Sistema.BaseRemota.MonitorArquivosPafUnico;
import Sistema.ImpressorasFiscais.ImpressoraDocumentoEletronico;
import Sistema.ImpressorasFiscais.ImpressoraFiscalFactory;
import Sistema.ImpressorasFiscais.ImpressoraFiscalInterface;
import Sistema.ImpressorasFiscais.ImpressoraFiscalProxy;
import Sistema.Model.Configuracao;
import Sistema.Model.FinalizadorPdv;
import Sistema.Model.ImagemPromocional;
import Sistema.Model.UsuarioPdv;
import Sistema.MEI.MEIUtil;
import Sistema.Monitor.PdvMonitorLocal;
import Sistema.Monitor.PdvMonitorRede;
import Sistema.NFCE.NfceLocalUtil;
import Sistema.NFCE.NfceServidorUtil;
import Sistema.NFCE.NfceUtil;
import Sistema.Periferico.Balanca.Balanca;
import Sistema.Periferico.ImpressoraNaoFiscalPosIntegradoPDV;
import Sistema.Periferico.ImpressorasCheque.ImpressoraCheque;
import Sistema.Periferico.ImpressorasCheque.ImpressoraChequeFactory;
import Sistema.Periferico.LeitorCMC7.LeitorCMC7;
import Sistema.Periferico.LeitorCMC7.LeitorCMC7Factory;
import Sistema.Periferico.LeitorCodigoBarrasSerial;
import Sistema.Periferico.LeitorSenha.LeitorSenha;
import Sistema.Periferico.LeitorSenha.LeitorSenhaFactory;
import Sistema.Periferico.Monitoramento.Monitoramento;
import Sistema.Periferico.Monitoramento.ProvedorMonitoramentoDesativado;
import Sistema.Periferico.Monitoramento.ProvedorMonitoramentoFactory;
import Sistema.Periferico.Teclado.Teclado;
import Sistema.Periferico.Teclado.TecladoFactory;
import Sistema.RN.DocumentoEletronicoUtil;
import Sistema.RN.ImpressoraFiscalUtil;
import Sistema.RN.InicializaImpressoraNaoFiscal;
import Sistema.RN.LicencaEvdeMex;
import Sistema.RN.Operacao.OperacaoContexto;
import Sistema.Remoto.ClientBlocoX;
import Sistema.Remoto.ClientBlocoXLocal;
import Sistema.Remoto.ClientBlocoXRest;
import Sistema.Remoto.ClientBlocoXSpring;
import Sistema.Remoto.ClientDav;
import Sistema.Remoto.ClientDavLocal;
import Sistema.Remoto.ClientDavRest;
import Sistema.Remoto.ClientDavSpring;
import Sistema.Remoto.ClientEntidade;
import Sistema.Remoto.ClientEntidadeLocal;
import Sistema.Remoto.ClientEntidadeRest;
import Sistema.Remoto.ClientEntidadeSpring;
import Sistema.Remoto.ClientEvlarix;
import Sistema.Remoto.ClientFechamento;
import Sistema.Remoto.ClientFechamentoLocal;
import Sistema.Remoto.ClientFechamentoRest;
import Sistema.Remoto.ClientFechamentoSpring;
import Sistema.Remoto.ClientNfce;
import Sistema.Remoto.ClientNfceRest;
import Sistema.Remoto.ClientNfceSpring;
import Sistema.Remoto.ClientNfe;
import Sistema.Remoto.ClientNfeLocal;
import Sistema.Remoto.ClientNfeSpring;
import Sistema.Remoto.ClientPdv;
import Sistema.Remoto.ClientPinbank;
import Sistema.Remoto.ClientPinbankLocal;
import Sistema.Remoto.ClientPinbankSpring;
import Sistema.Remoto.ClientSat;
import Sistema.Remoto.ClientSatRest;
import Sistema.Remoto.ClientSatSpring;
import Sistema.Remoto.ClientSatSpringServidorSecundario;
import Sistema.Remoto.ConfiguracaoServidorPdv;
import Sistema.SAT.SatExtratoUtil;
import Sistema.SAT.SatUtil;
import Sistema.SAT.SatUtilFactory;
import Sistema.Tef.PosIntegradoTef;
import Sistema.Tef.Tef;
import Sistema.Tef.TefFactory;
import Sistema.Util.InterfaceObjectEscolhaItem;
import Sistema.Util.Log;
import Sistema.Util.Tradutor;
import Sistema.View.DialogEscolhaItem;
import Sistema.View.Mensagem;
import Sistema.View.MonitorConsumidor;
import Sistema.View.OpcoesDialog;
import Sistema.View.PainelEntradaSaida;
import Sistema.View.PainelInfo;
import Sistema.View.PainelMenu;
import Sistema.View.PainelPagamento;
import Sistema.View.PainelProcesso;
import Sistema.View.PainelProdutoVendido;
import Sistema.View.PainelRecebimento;
import Sistema.View.PainelVendaAgregado;
import Sistema.View.Pdv;
import Sistema.evlarix.EvlarixAcao;
import Sistema.evlarix.PainelVendaGourmet;
import Sistema.evlarix.TravaEvlarixDesktopUtil;
import Sistema.evlarix.integracao.EvlarixIntegracaoManager;

import br.telnerio.commons.core.execoes.IUnicoException;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.leitorbiometrico.LeitorBiometrico;
import br.telnerio.commons.core.licenca.LicencaManager;
import br.telnerio.commons.core.periferico.balanca.UnicoBalanca;
import br.telnerio.commons.core.periferico.impressoraNaoFiscal.ImpressoraNaoFiscal;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.ModeloNotaFiscal;
import br.telnerio.commons.domain.pojo.PosIntegrado;
import br.telnerio.commons.domain.pojo.enuns.TipoLiberacaoSupervisorPdv;
import br.telnerio.commons.domain.pojo.enuns.TipoTef;
import br.telnerio.commons.domain.pojo.enuns.pafecf.TipoOperacao;
import br.telnerio.commons.domain.pojo.pafecf.AdministradoraCartao;
import br.telnerio.commons.domain.pojo.pafecf.CalculadoraFechamentoPdv;
import br.telnerio.commons.domain.pojo.pafecf.MaquininhaPagamento;
import br.telnerio.commons.modulo.pdv.ObjectDialogEscolha;
import br.telnerio.commons.modulo.pdv.regranegocio.AdministradoraCartaoRN;
import br.telnerio.commons.modulo.pdv.regranegocio.PosIntegradoRN;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.event.KeyEvent;
import java.io.File;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import evdemex.ModeloEcf;
import evdemex.pojo.CfopDocFiscal;
import evdemex.pdvconf.TipoProvedorMonitoramento;
import evdemex.pojo.DocumentoReceber;
import evdemex.pojo.ParametrosServidorPdv;

import evlarix.pojo.ContaCliente;

/**
 * Controlador do PDV: guarda a configuração, o log, a sessão, os periféricos, os clientes remotos e o estado
 * da venda, e conduz as ações (Acao) que tratam as teclas e as entradas do operador.
 */
public final class PdvControl {

    /**
     * Single instance returned by getPdvControl. Objects built with the public constructor are
     * separate instances and aren't stored here.
     */
    private static PdvControl pdvControl;

    /**
     * Static, so the flag is shared by every PdvControl instance, not only the singleton.
     */
    private static boolean exibirValoresContas = true;

    /**
     * Created once per instance and never replaced. encerra finalizes it just before the process
     * exits.
     */
    private final Log log = new Log(decodeLiteral(""), decodeLiteral(""));

    private Configuracao configuracao;
    /**
     * Derived from configuracao. setConfiguracao clears it so that getConfigServidor rebuilds it
     * from the new configuration.
     */
    private ConfiguracaoServidorPdv configServidor;
    private Sessao sessao;
    private UsuarioPdv usuario;
    private UsuarioPdv supervisor;

    private Pdv pdv;
    private PainelMenu painelMenu;
    private PainelEntradaSaida painelEntradaSaida;
    private PainelInfo painelInfo;
    private PainelVendaAgregado painelVenda;
    private PainelVendaGourmet painelVendaGourmet;
    private PainelVendaGourmet painelVendaGourmetOperador;
    private MonitorConsumidor monitorConsumidor;
    private PainelPagamento painelPagamento;
    private PainelProcesso painelProcesso;
    private PainelProdutoVendido painelProdutoVendido;
    private PainelRecebimento painelRecebimento;
    private Mensagem mensagem;
    private Tradutor tradutor;

    /**
     * areaDisplay is always a JPanel or null, because setaAreaDisplay wraps other components. Each
     * backup holds only one level.
     */
    private JPanel areaDisplay;
    private JPanel areaDisplayBackup;
    private Component areaAuxiliar1;
    private Component areaAuxiliar1Backup;
    private boolean mostraPainelProdutoVendido = true;

    /**
     * Receives every control key, function key and data entry. Only executaAcao and setAcaoAtual
     * replace it.
     */
    private Acao acaoAtual;
    private QuantidadeAcao quantidadeAcao;
    private OperacaoContexto operacaoContexto;

    private ImpressoraFiscalInterface impressoraFiscal;
    private ImpressoraFiscalInterface impressoraVendaManual;
    private ImpressoraFiscalUtil impressoraFiscalUtil;
    private ImpressoraFiscalControle impressoraFiscalControle;
    private SatExtratoUtil satExtratoUtil;
    private ImpressoraNaoFiscal impressoraNaoFiscal;
    private ImpressoraNaoFiscalPosIntegradoPDV impressoraNaoFiscalPosIntegrado;
    private ImpressoraCheque impressoraCheque;
    private LeitorCMC7 leitorCMC7;
    private LeitorSenha leitorSenha;
    private LeitorCodigoBarrasSerial leitorCodigoBarrasSerial;
    private LeitorBiometrico leitorBiometrico;
    private Teclado teclado;
    private Balanca balanca;
    private UnicoBalanca unicoBalanca;
    private Tef tef;
    private Monitoramento monitoramento;
    private PdvMonitorRede pdvMonitorRede;
    private MonitorArquivosPaf monitorArquivosPaf;
    private MaquininhaPagamento maquininhaPagamento;
    private PosIntegrado ultimoPosIntegradoUtilizado;

    private ClientPdv remotoClient;
    private ClientEvlarix clientEvlarix;
    private ClientEvlarix clientEvlarixServidorPrimario;
    private ClientEntidade clientEntidade;
    private ClientFechamento clientFechamento;
    private ClientDav clientDav;
    private ClientNfce clientNfce;
    private ClientNfe clientNfe;
    private ClientSat clientSat;
    private ClientBlocoX clientBlocoX;
    private ClientPinbank clientPinbank;

    private List<FinalizadorPdv> finalizadores;
    private List<AdministradoraCartao> administradorasCartao;
    private List<ImagemPromocional> imagensPromocional;
    private List<DocumentoReceber> listaTemporariaDocumentosReceber = new ArrayList<>();
    private CalculadoraFechamentoPdv calculadora;

    /**
     * -1 until setNumeroFactoryEcf is called.
     */
    private int numeroFactoryEcf = -1;
    private int ecfCrz;
    private String ecfNumeroSerie;
    private String ecfModelo;
    private String ecfMarca;
    private String ecfTipo;
    private String ecfVersaoSB;
    private String ecfLetraMFAdicional;
    private String ecfCnpj;
    private String ecfIE;
    private String ecfCodigoNacional;
    private int ecfProprietario;
    private int ecfNumeroEquipamento;
    private LocalDateTime ecfDataHoraInstalacaoSB;
    private String md5;
    private CfopDocFiscal cfopDocFiscal;

    /**
     * Null means the current date: getDataMovimento then asks DataHoraFactory each time.
     */
    private LocalDate dataMovimento;
    private boolean restaurante;
    private boolean demonstracaoEvlarix;
    private boolean contaClienteRestaurante;
    private boolean jornadaFiscalAberta;
    private boolean impressoraFiscalAutorizada;
    private boolean cancelarCargaBase;
    private boolean pendenciasBlocoX;
    private boolean transacaoEmPosIntegrado;
    private boolean digitado;
    /**
     * Set once in setSessao, so the background monitors are started at most once per instance.
     */
    private boolean monitoresIniciados;
    /**
     * volatile, so a lock set from one thread is seen by the key handling running on another
     * thread.
     */
    private volatile boolean tecladoBloqueado;

    /**
     * Used only by getPdvControl.
     */
    private PdvControl() {
    }

    // Controle avulso dos utilitários (configurador, autorização da ECF), ligado à janela dada ou a nenhuma
    public PdvControl(Pdv pdv) {
        this.pdv = pdv;
    }

    /**
     * synchronized, so two threads making the first call at the same time still get one shared
     * instance.
     */
    public static synchronized PdvControl getPdvControl() {
        if (pdvControl == null) {
            pdvControl = new PdvControl();
        }
        return pdvControl;
    }

    // Textos ocultos: o decodificador devolve o próprio argumento
    public static String decodeLiteral(String texto) {
        return texto;
    }

    /**
     * Same as decodeLiteral: returns its argument unchanged.
     */
    public static String decodeXorText(String texto) {
        return texto;
    }

    /**
     * Same as decodeLiteral: returns its argument unchanged.
     */
    public static String IIiIiiiIIIII(String texto) {
        return texto;
    }

    public static boolean isExibirValoresContas() {
        return exibirValoresContas;
    }

    public static void setExibirValoresContas(boolean exibir) {
        exibirValoresContas = exibir;
    }

    // ------------------------------------------------------------------ configuração e sessão

    public Configuracao getConfiguracao() {
        // Loaded on first use from Configuracao.getInstance, unless setConfiguracao supplied one
        // earlier.
        if (configuracao == null) {
            configuracao = Configuracao.getInstance();
        }
        return configuracao;
    }

    public void setConfiguracao(Configuracao configuracao) {
        // Clearing the server settings forces getConfigServidor to rebuild them from this
        // configuration on its next call.
        this.configuracao = configuracao;
        this.configServidor = null;
    }

    public ConfiguracaoServidorPdv getConfigServidor() {
        if (configServidor == null) {
            configServidor = new ConfiguracaoServidorPdv(getConfiguracao());
        }
        return configServidor;
    }

    public void setConfigServidor(ConfiguracaoServidorPdv configServidor) {
        this.configServidor = configServidor;
    }

    public Log getLog() {
        return log;
    }

    public Sessao getSessao() {
        return sessao;
    }

    // Com a sessão do primeiro login começam os monitores de fundo: o da rede no modo rede (ping, status,
    // replicação), senão o local; os das integrações de pedidos do restaurante; a conta do Pix integrado (antes do TEF,
    // que a lê ao iniciar); e a transação TEF não concluída, tratada como a configuração manda. A
    // sessão da configuração do sistema (EvdeMexSistema) vem antes da janela, da impressora fiscal e das
    // propriedades, sem usuário
    public void setSessao(Sessao sessao) {
        // Computed before the field is assigned. It is true only once: the session must be
        // non-null, a user must already be set and logged in, and the monitors must not have
        // started. A call made at startup with no user leaves it false, and the later call after
        // login turns it true.
        boolean primeiroLogin = !monitoresIniciados && sessao != null && usuario != null && usuario.isUsuarioEfetuouLogin();
        this.sessao = sessao;
        if (primeiroLogin) {
            monitoresIniciados = true;
            // getPdvMonitorRede creates and starts the network monitor as a side effect when in
            // network mode. It returns null only in local mode, and that is when the local monitor
            // starts instead.
            if (getPdvMonitorRede() == null) {
                new PdvMonitorLocal().start();
            }
            EvlarixIntegracaoManager.configurar(null);
            EvlarixIntegracaoManager.iniciar();
            new Sistema.RN.ConfiguraContaCorrentePix().configurar();
            // A failure while handling the pending TEF transaction is logged and shown, but the
            // session stays set and the monitors stay started.
            try {
                getTef().tratarTransacaoNaoConcluida();
            } catch (UnicoMensagemUsuarioException e) {
                log.escreveErro(Log.ERRO, e);
                exibeMensagem(e);
            }
        }
    }

    public UsuarioPdv getUsuario() {
        return usuario;
    }

    public void setUsuario(UsuarioPdv usuario) {
        this.usuario = usuario;
    }

    public UsuarioPdv getSupervisor() {
        return supervisor;
    }

    public void setSupervisor(UsuarioPdv supervisor) {
        this.supervisor = supervisor;
    }

    public boolean isSolicitarOutroSupervisor() {
        // Like the other flag getters below, this reads an integer property that defaults to 0 and
        // counts as true only when the value is exactly 1. A value of 2 counts as false.
        return getConfiguracao().getInt(decodeLiteral(""), 0) == 1;
    }

    public boolean isObrigarLoginTermLancamento() {
        return getConfiguracao().getInt(decodeLiteral(""), 0) == 1;
    }

    public String getNumeroPdv() {
        return String.valueOf(getNumeroPdvInt());
    }

    public int getNumeroPdvInt() {
        // When the configuration has a controlePdv, its number wins and the property is only a
        // fallback.
        return getConfiguracao().getControlePdv() == null ? getConfiguracao().getInt(decodeLiteral(""), 0)
                : getConfiguracao().getControlePdv().getNumero();
    }

    public String getLocacaoPdv() {
        return getConfiguracao().getString(decodeLiteral(""), "");
    }

    public int getResolucaoMonitor() {
        return getConfiguracao().getInt(decodeLiteral(""), 0);
    }

    public int getTeclaDelete() {
        return getConfiguracao().getInt(decodeLiteral(""), 0);
    }

    public int getMinimoCaracteresPesquisar() {
        // Defaults to 3 when the property is absent.
        return getConfiguracao().getInt(decodeLiteral(""), 3);
    }

    public boolean isTecladoVirtualHabilitado() {
        // Self-checkout enables the virtual keyboard whatever the property says.
        return getConfiguracao().getInt(decodeLiteral(""), 0) == 1 || isSelfCheckout();
    }

    public boolean isMostraPainelProdutoVendido() {
        return mostraPainelProdutoVendido;
    }

    public Tradutor getTradutor() {
        if (tradutor == null) {
            tradutor = new Tradutor(new File(Util.getAppDir(), decodeLiteral("")).getPath());
        }
        return tradutor;
    }

    public LocalDate getDataMovimento() {
        // Never returns null: with no date set, today's date is returned.
        return dataMovimento == null ? DataHoraFactory.getData() : dataMovimento;
    }

    public void setDataMovimento(LocalDate dataMovimento) {
        this.dataMovimento = dataMovimento;
    }

    // ------------------------------------------------------------------ modo de operação

    public boolean isModoOperacaoRede() {
        return getConfigServidor().isModoOperacaoRede();
    }

    public boolean isConectadoCloud() {
        return isModoOperacaoRede() && getConfigServidor().isConectadoCloud();
    }

    public boolean isServidorYoda() {
        return getConfigServidor().isServidorYoda();
    }

    public boolean isServidorWeb() {
        return getConfigServidor().isServidorWeb();
    }

    public String getEnderecoServidor() {
        return getConfigServidor().getEndereco();
    }

    // Online: no modo local sempre (ClientPdvLocal.ping); no modo rede, o último ping do monitor da rede respondeu
    public boolean isModoOnline() {
        // Example: in network mode with no monitor created yet, this returns false; in local mode
        // it returns true without consulting any monitor.
        return !isModoOperacaoRede() || (pdvMonitorRede != null && pdvMonitorRede.isOnLine());
    }

    public boolean isServidorSecundario() {
        return getConfiguracao().getControlePdv() != null && getConfiguracao().getControlePdv().isServidorSecundario();
    }

    public boolean isSatServidorSecundario() {
        return getConfiguracao().getControlePdv() != null && getConfiguracao().getControlePdv().isSatServidorSecundario();
    }

    // Caixa que replica as operações para um servidor secundário (evlarix)
    public boolean isCaixaReplicador() {
        // All three conditions are required: network mode, the evlarix parameter, and this
        // property set to 1.
        return isModoOperacaoRede() && isParametroEvlarix() && getConfiguracao().getInt(decodeLiteral(""), 0) == 1;
    }

    public boolean isAutorizarNfceOuCfeLocal() {
        // Local mode always authorizes locally. In network mode the property decides.
        return !isModoOperacaoRede() || getConfiguracao().getInt(decodeLiteral(""), 0) == 1;
    }

    public boolean fechamentoPdvAtivo() {
        return getConfiguracao().getInt(decodeLiteral(""), 0) == 1;
    }

    public boolean forcarSuprimento() {
        return getConfiguracao().getInt(decodeLiteral(""), 0) == 1;
    }

    public boolean isParametroEvlarix() {
        return getConfiguracao().getInt(decodeLiteral(""), 0) == 1;
    }

    public boolean isRestaurante() {
        return restaurante;
    }

    public void setRestaurante(boolean restaurante) {
        this.restaurante = restaurante;
    }

    public boolean isDemonstracaoEvlarix() {
        return demonstracaoEvlarix;
    }

    public void setDemonstracaoEvlarix(boolean demonstracaoEvlarix) {
        this.demonstracaoEvlarix = demonstracaoEvlarix;
    }

    public boolean isContaCliente() {
        return contaClienteRestaurante;
    }

    public void setContaClienteRestaurante(boolean contaClienteRestaurante) {
        this.contaClienteRestaurante = contaClienteRestaurante;
    }

    // Demonstração: a licença do PDV é de demonstração (ou a ECF é a de depuração); preços e quantidades ficam limitados
    public boolean isDemonstracao() {
        return LicencaEvdeMex.getInstance().isPdvDemonstracao() || getModeloEcf() == ModeloEcf.DEBUG;
    }

    public boolean isSelfCheckout() {
        return getConfiguracao().getInt(decodeLiteral(""), 0) == 1;
    }

    public boolean isGourmetSelfCheckout() {
        return isSelfCheckout() && isParametroEvlarix();
    }

    public boolean isUnico() {
        // Defaults to 1, so the flag counts as true when the property is absent.
        return getConfiguracao().getInt(decodeLiteral(""), 1) == 1;
    }

    public boolean isDigitado() {
        return digitado;
    }

    public boolean isRegistraProducaoVenda() {
        return getConfiguracao().getInt(decodeLiteral(""), 0) == 1;
    }

    public boolean isDescontoISSHabilitado() {
        // With an ECF present (no NFC-e or SAT), the printer itself answers. Otherwise the
        // property decides.
        return impressoraFiscal != null && !isNfceOuSat() ? impressoraFiscal.isDescontoISSHabilitado()
                : getConfiguracao().getInt(decodeLiteral(""), 0) == 1;
    }

    public boolean imprimirCestNCM() {
        return getConfiguracao().getInt(decodeLiteral(""), 0) == 1;
    }

    public boolean isFilaImpressao() {
        return getConfiguracao().getInt(decodeLiteral(""), 0) == 1;
    }

    public boolean isImprimirComprovanteCancelamentoVenda() {
        return getConfiguracao().getInt(decodeLiteral(""), 1) == 1;
    }

    public boolean existemCamposParaIdentificar() {
        // True for any positive count, not only for 1.
        return getConfiguracao().getInt(decodeLiteral(""), 0) > 0;
    }

    // ------------------------------------------------------------------ documento fiscal

    public ModeloEcf getModeloEcf() {
        // ModeloEcf.get maps the stored integer, which defaults to 0, to a model.
        return ModeloEcf.get(getConfiguracao().getInt(decodeLiteral(""), 0));
    }

    // O MEI não emite cupom na ECF: imprime o comprovante na impressora não fiscal
    public boolean isPdvEcf() {
        return !isNfceOuSat() && !isMEI();
    }

    // NFC-e, SAT e MF-e: uma propriedade cada, 1 quando ativa (como a configuração do PDV as grava)
    public boolean isNfce() {
        return getConfiguracao().getInt(decodeLiteral(""), 0) == 1;
    }

    public boolean isSat() {
        return getConfiguracao().getInt(decodeLiteral(""), 0) == 1;
    }

    public boolean isMfe() {
        return getConfiguracao().getInt(decodeLiteral(""), 0) == 1;
    }

    // MEI pela licença do PDV, como o resto do PDV o consulta
    public boolean isMEI() {
        return LicencaEvdeMex.getInstance().isMEI();
    }

    public boolean isSatOuMfe() {
        return isSat() || isMfe();
    }

    public boolean isNfceOuSat() {
        return isNfce() || isSatOuMfe();
    }

    // Modelo do documento que o PDV emite
    public ModeloNotaFiscal getModeloNotaFiscal() {
        // The precedence is NFC-e, then SAT or MF-e, then MEI, then ECF. Example: with both the
        // NFC-e and SAT flags at 1, the result is NFC-e.
        if (isNfce()) {
            return ModeloNotaFiscal.NOTA_FISCAL_CONSUMIDOR_ELETRONICA;
        }
        if (isSatOuMfe()) {
            return ModeloNotaFiscal.CUPOM_FISCAL_SAT;
        }
        return isMEI() ? ModeloNotaFiscal.MEI_PDV : ModeloNotaFiscal.CUPOM_FISCAL;
    }

    public CfopDocFiscal getCfopDocFiscal() {
        return cfopDocFiscal;
    }

    public void setCfopDocFiscal(CfopDocFiscal cfopDocFiscal) {
        this.cfopDocFiscal = cfopDocFiscal;
    }

    // tipo de TEF gravado pela configuração do PDV
    private TipoTef getTipoTef() {
        // When the property is absent, the id of SEM_TEF is used, so getTipoTef resolves to
        // SEM_TEF.
        return TipoTef.getPorId(getConfiguracao().getInt(decodeLiteral(""), TipoTef.SEM_TEF.getId()));
    }

    public boolean isTefDiscado() {
        return getTipoTef() == TipoTef.DISCADO;
    }

    // TEF dedicado: todo TEF configurado que não é o discado (a licença os libera como TEF dedicado)
    public boolean isTefDedicado() {
        // Example: SEM_TEF or DISCADO gives false; any other TipoTef gives true.
        return !getTipoTef().in(TipoTef.SEM_TEF, TipoTef.DISCADO);
    }

    public boolean isTefPosIntegrado() {
        // Calls getTef, which creates the TEF through TefFactory if it doesn't exist yet.
        return getTef() instanceof PosIntegradoTef;
    }

    // ------------------------------------------------------------------ impressora fiscal

    public ImpressoraFiscalInterface getImpressoraFiscal() {
        return impressoraFiscal;
    }

    // Ao trocar a impressora, refaz o utilitário e os dados do equipamento guardados
    public void setImpressoraFiscal(ImpressoraFiscalInterface impressoraFiscal) {
        this.impressoraFiscal = impressoraFiscal;
        // Both utilities are tied to the previous printer. Clearing them makes the getters rebuild
        // them lazily for the new one.
        this.impressoraFiscalUtil = null;
        this.satExtratoUtil = null;
        // Equipment data is read only from an ECF. For NFC-e and SAT the ecf fields keep their
        // earlier values.
        if (impressoraFiscal != null && !isNfceOuSat()) {
            carregaDadosEcf(impressoraFiscal);
        }
    }

    public ImpressoraFiscalInterface getImpressoraVendaManual() {
        return impressoraVendaManual;
    }

    public void setImpressoraVendaManual(ImpressoraFiscalInterface impressoraVendaManual) {
        this.impressoraVendaManual = impressoraVendaManual;
    }

    public boolean isImpressoraFiscalPresente() {
        // Both are needed: an object set here, and a configured model other than SEM_IMPRESSORA.
        return impressoraFiscal != null && getModeloEcf() != ModeloEcf.SEM_IMPRESSORA;
    }

    public boolean isEcfAptaTrabalho() {
        // Electronic documents and MEI are ready without an ECF. An ECF must be both present and
        // marked authorized.
        return isNfceOuSat() || isMEI() || (isImpressoraFiscalPresente() && impressoraFiscalAutorizada);
    }

    public boolean isImpressoraFiscalAutorizada() {
        return impressoraFiscalAutorizada;
    }

    public void setImpressoraFiscalAutorizada(boolean impressoraFiscalAutorizada) {
        this.impressoraFiscalAutorizada = impressoraFiscalAutorizada;
    }

    public boolean isJornadaFiscalAberta() {
        return jornadaFiscalAberta;
    }

    public void setJornadaFiscalAberta(boolean jornadaFiscalAberta) {
        this.jornadaFiscalAberta = jornadaFiscalAberta;
    }

    public int getNumeroFactoryEcf() {
        return numeroFactoryEcf;
    }

    public void setNumeroFactoryEcf(int numeroFactoryEcf) {
        this.numeroFactoryEcf = numeroFactoryEcf;
    }

    // Cria a impressora do modelo configurado, abre-a na porta configurada (como o configurador) e confere a
    // autorização do PAF-ECF, que libera a venda; sem abrir, o PDV segue em modo restrito
    public ImpressoraFiscalInterface inicializaImpressoraFiscal() {
        // NFC-e, SAT and MEI get ImpressoraDocumentoEletronico. An ECF gets the factory's printer
        // for the configured model, wrapped by ImpressoraFiscalProxy.
        ImpressoraFiscalInterface impressora = isNfceOuSat() || isMEI() ? new ImpressoraDocumentoEletronico()
                : ImpressoraFiscalProxy.getInstancia(ImpressoraFiscalFactory.getImpressoraFiscal(this, getModeloEcf()));
        // A failed opening only shows the printer's error message. The printer is still stored
        // below, and the caller receives it either way.
        if (!impressora.inicializa(getConfiguracao().getString(decodeLiteral(""), ""), true, true, false, true)) {
            exibeMensagem(decodeLiteral(""), impressora.getMensagemErro());
        }
        setImpressoraFiscal(impressora);
        PafEcfUtil.isAutorizada();
        return impressora;
    }

    public ImpressoraFiscalUtil getImpressoraFiscalUtil() {
        // Built once per printer and rebuilt after setImpressoraFiscal clears it. The casts depend
        // on inicializaImpressoraFiscal having created ImpressoraDocumentoEletronico for the
        // NFC-e, SAT and MEI modes. Returns null while no printer is set.
        if (impressoraFiscalUtil == null && impressoraFiscal != null) {
            if (isNfce()) {
                ImpressoraDocumentoEletronico impressora = (ImpressoraDocumentoEletronico) impressoraFiscal;
                // Local authorization gives the local NFC-e utility. Otherwise the server-backed
                // utility is used.
                impressoraFiscalUtil = isAutorizarNfceOuCfeLocal() ? new NfceLocalUtil(impressora)
                        : new NfceServidorUtil(impressora);
            } else if (isSatOuMfe()) {
                SatUtilFactory factory = new SatUtilFactory(this);
                ImpressoraDocumentoEletronico impressora = (ImpressoraDocumentoEletronico) impressoraFiscal;
                impressoraFiscalUtil = factory.buildSatUtil(impressora, getSatExtratoUtil());
            } else if (isMEI()) {
                impressoraFiscalUtil = new MEIUtil((ImpressoraDocumentoEletronico) impressoraFiscal);
            } else {
                impressoraFiscalUtil = new ImpressoraFiscalUtil(impressoraFiscal);
            }
        }
        return impressoraFiscalUtil;
    }

    public DocumentoEletronicoUtil getDocumentoEletronicoUtil() {
        ImpressoraFiscalUtil util = getImpressoraFiscalUtil();
        // Null when the current utility is of another type, for example the plain ECF utility. The
        // two getters below work the same way.
        return util instanceof DocumentoEletronicoUtil ? (DocumentoEletronicoUtil) util : null;
    }

    public NfceUtil getNfceUtil() {
        ImpressoraFiscalUtil util = getImpressoraFiscalUtil();
        return util instanceof NfceUtil ? (NfceUtil) util : null;
    }

    public SatUtil getSatUtil() {
        ImpressoraFiscalUtil util = getImpressoraFiscalUtil();
        return util instanceof SatUtil ? (SatUtil) util : null;
    }

    public SatExtratoUtil getSatExtratoUtil() {
        if (satExtratoUtil == null) {
            // Cached once built. Only setImpressoraFiscal clears it.
            satExtratoUtil = new SatUtilFactory(this).buildSatExtratoUtil();
        }
        return satExtratoUtil;
    }

    public ImpressoraFiscalControle getImpressoraFiscalControle() {
        // Created and loaded only for an ECF PDV. For the other modes it stays null, and every
        // call returns null.
        if (impressoraFiscalControle == null && isPdvEcf()) {
            impressoraFiscalControle = new ImpressoraFiscalControle();
            impressoraFiscalControle.carrega();
        }
        return impressoraFiscalControle;
    }

    private void carregaDadosEcf(ImpressoraFiscalInterface impressora) {
        // The printer is queried field by field. A RuntimeException stops at that field and is
        // only logged, leaving the fields before it updated and the later ones holding their old
        // values.
        try {
            ecfNumeroSerie = impressora.getNumeroSerie();
            ecfModelo = impressora.getModelo();
            ecfMarca = impressora.getFabricante();
            ecfVersaoSB = impressora.getVersaoSB();
            ecfLetraMFAdicional = impressora.getLetraMFAdicional();
            ecfCnpj = impressora.getCNPJPropriatario();
            ecfIE = impressora.getIEProprietario();
            ecfCodigoNacional = impressora.getCodigoNacionalEcf();
            ecfProprietario = impressora.getNumeroProprietario();
            Integer equipamento = impressora.getNumeroEquipamento();
            // A null equipment number is stored as 0.
            ecfNumeroEquipamento = equipamento == null ? 0 : equipamento;
            ecfDataHoraInstalacaoSB = impressora.getDataHoraInstalacaoSB();
            ecfCrz = impressora.getCRZ();
            ecfTipo = decodeLiteral("");
        } catch (RuntimeException e) {
            log.escreveErro(Log.ERRO, e);
        }
    }

    public String getEcfNumeroSerie() {
        // Falls back to the configured value until an ECF has been read. The same applies to
        // getEcfCnpj.
        return ecfNumeroSerie == null ? getConfiguracao().getString(decodeLiteral(""), "") : ecfNumeroSerie;
    }

    public String getEcfModelo() {
        return ecfModelo;
    }

    public String getEcfMarca() {
        return ecfMarca;
    }

    public String getEcfTipo() {
        return ecfTipo;
    }

    public String getEcfVersaoSB() {
        return ecfVersaoSB;
    }

    public String getEcfLetraMFAdicional() {
        return ecfLetraMFAdicional;
    }

    public String getEcfCnpj() {
        return ecfCnpj == null ? getConfiguracao().getString(decodeLiteral(""), "") : ecfCnpj;
    }

    public String getEcfIE() {
        return ecfIE;
    }

    public String getEcfCodigoNacional() {
        return ecfCodigoNacional;
    }

    public int getEcfProprietario() {
        return ecfProprietario;
    }

    public int getEcfNumeroEquipamento() {
        return ecfNumeroEquipamento;
    }

    public LocalDateTime getEcfDataHoraInstalacaoSB() {
        return ecfDataHoraInstalacaoSB;
    }

    public int getEcfCro() {
        // Returns 0 without a printer or in NFC-e or SAT mode. Otherwise the value is asked of the
        // printer on every call.
        return impressoraFiscal == null || isNfceOuSat() ? 0 : impressoraFiscal.getCRO();
    }

    public int getEcfCrz() {
        return ecfCrz;
    }

    public void setEcfCrz(int ecfCrz) {
        this.ecfCrz = ecfCrz;
    }

    public String getMd5() {
        // Computed once and cached. geraArquivoTextoComMD5 always regenerates it and overwrites
        // the cache.
        if (md5 == null) {
            md5 = geraArquivoTextoComMD5();
        }
        return md5;
    }

    // MD5 do arquivo texto com a relação dos executáveis do PAF-ECF
    public String geraArquivoTextoComMD5() {
        // The text file is generated first and then hashed. If the file doesn't exist afterward,
        // the cached value is an empty string, not null, so getMd5 won't retry.
        Md5Txt.gerar(DadosPafEcf.VERSAO);
        File arquivo = new File(Util.getAppDir(), decodeLiteral(""));
        md5 = arquivo.exists() ? Util.getMd5String(arquivo) : "";
        return md5;
    }

    public void setPendenciasBlocoX(boolean pendenciasBlocoX) {
        this.pendenciasBlocoX = pendenciasBlocoX;
    }

    public boolean isPendenciasBlocoX() {
        return pendenciasBlocoX;
    }

    // ------------------------------------------------------------------ periféricos

    // Com o POS integrado licenciado e a impressão no equipamento habilitada (como NfceUtil gera a via do POS),
    // imprime no último POS usado (o do pagamento), que volta à impressora configurada quando o operador a escolhe
    public ImpressoraNaoFiscal getImpressoraNaoFiscal() {
        if (getTef() instanceof PosIntegradoTef && LicencaManager.getInstance().isUniMobilePOSIntegrado()
                && getConfiguracao().isHabilitado(decodeLiteral(""))) {
            // One POS printer object is created and reused. Its POS is updated on every call, so
            // it always follows the last POS used.
            if (impressoraNaoFiscalPosIntegrado == null) {
                impressoraNaoFiscalPosIntegrado = new ImpressoraNaoFiscalPosIntegradoPDV(ultimoPosIntegradoUtilizado, this);
            }
            impressoraNaoFiscalPosIntegrado.setPosIntegrado(ultimoPosIntegradoUtilizado);
            return impressoraNaoFiscalPosIntegrado;
        }
        return getImpressoraNaoFiscalPdv();
    }

    // A impressora não fiscal do próprio PDV, sem a do POS integrado: a escolha do operador quando o POS não imprime
    // (ImpressoraNaoFiscalPosIntegradoPDV imprime nela sem conferir); sem impressora configurada, a impressão falha com aviso
    public ImpressoraNaoFiscal getImpressoraNaoFiscalConfigurada() {
        ImpressoraNaoFiscal impressora = getImpressoraNaoFiscalPdv();
        if (impressora == null) {
            // Unlike getImpressoraNaoFiscal, this throws a user-message exception instead of
            // returning null.
            throw new UnicoMensagemUsuarioException(decodeLiteral(""), decodeLiteral(""));
        }
        return impressora;
    }

    // nula quando o PDV não tem impressora não fiscal (ECF, modelo ou porta não configurados)
    private ImpressoraNaoFiscal getImpressoraNaoFiscalPdv() {
        if (impressoraNaoFiscal == null) {
            // If inicializar returns null, the field stays null and initialization is attempted
            // again on the next call.
            impressoraNaoFiscal = InicializaImpressoraNaoFiscal.inicializar(this);
        }
        return impressoraNaoFiscal;
    }

    public ImpressoraCheque getImpressoraCheque() {
        if (impressoraCheque == null) {
            // The configured integer selects the implementation in ImpressoraChequeFactory. The
            // CMC7 reader and the password reader below are chosen the same way and cached.
            impressoraCheque = ImpressoraChequeFactory.getImpressoraCheque(this, getConfiguracao().getInt(decodeLiteral(""), 0));
        }
        return impressoraCheque;
    }

    public LeitorCMC7 getLeitorCMC7() {
        if (leitorCMC7 == null) {
            leitorCMC7 = LeitorCMC7Factory.getLeitorCMC7(this, getConfiguracao().getInt(decodeLiteral(""), 0));
        }
        return leitorCMC7;
    }

    public LeitorSenha getLeitorSenha() {
        if (leitorSenha == null) {
            leitorSenha = LeitorSenhaFactory.getLeitorSenha(this, getConfiguracao().getInt(decodeLiteral(""), 0));
        }
        return leitorSenha;
    }

    public LeitorCodigoBarrasSerial getLeitorCodigoBarrasSerial() {
        if (leitorCodigoBarrasSerial == null) {
            // The reading thread starts only when the reader is created, so it runs once per
            // instance.
            leitorCodigoBarrasSerial = new LeitorCodigoBarrasSerial(this);
            leitorCodigoBarrasSerial.iniciaThread();
        }
        return leitorCodigoBarrasSerial;
    }

    public LeitorBiometrico getLeitorBiometrico() {
        return leitorBiometrico;
    }

    public void setLeitorBiometrico(LeitorBiometrico leitorBiometrico) {
        this.leitorBiometrico = leitorBiometrico;
    }

    public Teclado getTeclado() {
        if (teclado == null) {
            // The key map is applied before inicializa. When the factory returns null, nothing is
            // cached and the factory is asked again on the next call.
            teclado = TecladoFactory.getTeclado(this, getConfiguracao().getInt(decodeLiteral(""), Teclado.DEFAULT));
            if (teclado != null) {
                teclado.setMapaTeclas(getConfiguracao().getMapaTeclas());
                teclado.inicializa();
            }
        }
        return teclado;
    }

    public Balanca getBalanca() {
        return balanca;
    }

    public void setBalanca(Balanca balanca) {
        this.balanca = balanca;
    }

    public UnicoBalanca getUnicoBalanca() {
        return unicoBalanca;
    }

    public void setUnicoBalanca(UnicoBalanca unicoBalanca) {
        this.unicoBalanca = unicoBalanca;
    }

    public Tef getTef() {
        if (tef == null) {
            tef = TefFactory.getTef(this);
        }
        return tef;
    }

    public Monitoramento getMonitoramento() {
        if (monitoramento == null) {
            // A provider that fails to build is logged and replaced by the disabled provider, so
            // after the first call monitoramento is never null. inicializa runs in both cases.
            TipoProvedorMonitoramento tipo = TipoProvedorMonitoramento.get(getConfiguracao().getInt(decodeLiteral(""), 0));
            try {
                monitoramento = new Monitoramento(ProvedorMonitoramentoFactory.construir(tipo));
            } catch (UnicoMensagemUsuarioException e) {
                log.escreveErro(Log.ERRO, e);
                monitoramento = new Monitoramento(new ProvedorMonitoramentoDesativado());
            }
            monitoramento.inicializa();
        }
        return monitoramento;
    }

    public PdvMonitorRede getPdvMonitorRede() {
        // Created and started only in network mode, and only once. In local mode it returns null
        // on every call, which setSessao and isModoOnline rely on.
        if (pdvMonitorRede == null && isModoOperacaoRede()) {
            pdvMonitorRede = new PdvMonitorRede();
            pdvMonitorRede.start();
        }
        return pdvMonitorRede;
    }

    public MonitorArquivosPaf getMonitorArquivosPaf() {
        if (monitorArquivosPaf == null) {
            monitorArquivosPaf = new MonitorArquivosPafUnico();
        }
        return monitorArquivosPaf;
    }

    public MaquininhaPagamento getMaquininhaPagamento() {
        return maquininhaPagamento;
    }

    public void setMaquininhaPagamento(MaquininhaPagamento maquininhaPagamento) {
        this.maquininhaPagamento = maquininhaPagamento;
    }

    public List<PosIntegrado> getListaPosIntegrado() {
        // Needs a session with a branch id, so it must be called after setSessao.
        return PosIntegradoRN.getInstance().buscarListaPorFilial(sessao.getIdFilial());
    }

    public ParametrosServidorPdv getPosIntegradoConexaoParametros() {
        ParametrosServidorPdv parametros = new ParametrosServidorPdv();
        parametros.setUrl(getEnderecoServidor());
        // Mode 1 for network, 0 for local.
        parametros.setModoOperacao(isModoOperacaoRede() ? 1 : 0);
        return parametros;
    }

    public PosIntegrado getUltimoPosIntegradoUtilizado() {
        return ultimoPosIntegradoUtilizado;
    }

    public void setUltimoPosIntegradoUtilizado(PosIntegrado posIntegrado) {
        this.ultimoPosIntegradoUtilizado = posIntegrado;
    }

    public void setTransacaoEmPosIntegrado(boolean transacaoEmPosIntegrado) {
        this.transacaoEmPosIntegrado = transacaoEmPosIntegrado;
    }

    public boolean isTransacaoEmPosIntegrado() {
        return transacaoEmPosIntegrado;
    }

    // ------------------------------------------------------------------ clientes remotos

    public ClientPdv getRemotoClient() {
        return remotoClient;
    }

    public void setRemotoClient(ClientPdv remotoClient) {
        this.remotoClient = remotoClient;
    }

    public ClientEvlarix getClientEvlarix() {
        return clientEvlarix;
    }

    public void setClientEvlarix(ClientEvlarix clientEvlarix) {
        this.clientEvlarix = clientEvlarix;
    }

    public ClientEvlarix getClientEvlarixServidorPrimario() {
        return clientEvlarixServidorPrimario;
    }

    public void setClientEvlarixServidorPrimario(ClientEvlarix clientEvlarixServidorPrimario) {
        this.clientEvlarixServidorPrimario = clientEvlarixServidorPrimario;
    }

    // Local sem rede; REST no servidor PDV; Spring no Yoda e na web
    private boolean isClienteRest() {
        return !isServidorYoda() && !isServidorWeb();
    }

    public ClientEntidade getClientEntidade() {
        if (clientEntidade == null) {
            // The implementation is chosen once, by the mode in force at the first call. Changing
            // the mode later does not rebuild clients already cached. The fechamento, DAV and
            // BlocoX getters behave the same way.
            clientEntidade = !isModoOperacaoRede() ? new ClientEntidadeLocal()
                    : isClienteRest() ? new ClientEntidadeRest() : new ClientEntidadeSpring();
        }
        return clientEntidade;
    }

    public ClientFechamento getClientFechamento() {
        if (clientFechamento == null) {
            clientFechamento = !isModoOperacaoRede() ? new ClientFechamentoLocal()
                    : isClienteRest() ? new ClientFechamentoRest() : new ClientFechamentoSpring();
        }
        return clientFechamento;
    }

    public ClientDav getClientDav() {
        if (clientDav == null) {
            clientDav = !isModoOperacaoRede() ? new ClientDavLocal()
                    : isClienteRest() ? new ClientDavRest() : new ClientDavSpring();
        }
        return clientDav;
    }

    public ClientBlocoX getClientBlocoX() {
        if (clientBlocoX == null) {
            clientBlocoX = !isModoOperacaoRede() ? new ClientBlocoXLocal()
                    : isClienteRest() ? new ClientBlocoXRest() : new ClientBlocoXSpring();
        }
        return clientBlocoX;
    }

    public ClientPinbank getClientPinbank() {
        if (clientPinbank == null) {
            // There is no REST variant here: network mode always uses Spring.
            clientPinbank = isModoOperacaoRede() ? new ClientPinbankSpring() : new ClientPinbankLocal();
        }
        return clientPinbank;
    }

    // Cria o cliente do modo de operação: local sem rede, REST no servidor PDV, Spring no Yoda e na web
    public Object inicializarCliente(Class<?> classeSpring, Class<?> classeRest, Class<?> classeLocal) {
        // The chosen class must have an accessible no-argument constructor. Any reflective failure
        // is logged and rethrown as IllegalStateException.
        Class<?> classe = !isModoOperacaoRede() ? classeLocal : isClienteRest() ? classeRest : classeSpring;
        try {
            return classe.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            log.escreveErro(Log.ERRO, e);
            throw new IllegalStateException(e);
        }
    }

    public ClientNfce getClientNfce() {
        // In local mode this always returns null, because no local NFC-e client exists.
        if (clientNfce == null && isModoOperacaoRede()) {
            clientNfce = isClienteRest() ? new ClientNfceRest() : new ClientNfceSpring();
        }
        return clientNfce;
    }

    public ClientNfe getClientNfe() {
        if (clientNfe == null) {
            clientNfe = isModoOperacaoRede() ? new ClientNfeSpring() : new ClientNfeLocal();
        }
        return clientNfe;
    }

    public ClientSat getClientSat() {
        if (clientSat == null) {
            // A replicating till with SAT on the secondary server gets a Spring client aimed at
            // the secondary port from controlePdv. Otherwise a client exists only when
            // authorization isn't local, and in that case the result stays null. Since nothing is
            // cached while it is null, the conditions are checked again on every call.
            if (isCaixaReplicador() && isSatServidorSecundario()) {
                ParametrosServidorPdv parametros = new ParametrosServidorPdv();
                parametros.setUrl(decodeLiteral(""));
                parametros.setPortaServidor(String.valueOf(getConfiguracao().getControlePdv().getPortaServidorSecundario()));
                parametros.setTipoServidor(1);
                clientSat = new ClientSatSpringServidorSecundario(parametros);
            } else if (!isAutorizarNfceOuCfeLocal()) {
                clientSat = isClienteRest() ? new ClientSatRest() : new ClientSatSpring();
            }
        }
        return clientSat;
    }

    // ------------------------------------------------------------------ cadastros em memória

    public List<FinalizadorPdv> getFinalizadores() {
        if (finalizadores == null) {
            // Loaded once with false as the second argument. setFinalizadores can replace the
            // cached list.
            finalizadores = FinalizadorPdv.getFinalizadores(this, false);
        }
        return finalizadores;
    }

    public void setFinalizadores(List<FinalizadorPdv> finalizadores) {
        this.finalizadores = finalizadores;
    }

    public List<AdministradoraCartao> getAdministradorasCartao() {
        if (administradorasCartao == null) {
            administradorasCartao = AdministradoraCartaoRN.getInstance().buscarLista();
        }
        return administradorasCartao;
    }

    public List<ImagemPromocional> getImagensPromocional() {
        if (imagensPromocional == null) {
            imagensPromocional = ImagemPromocional.getListaImagensPromocionais();
        }
        return imagensPromocional;
    }

    public List<DocumentoReceber> getListaTemporariaDocumentosReceber() {
        return listaTemporariaDocumentosReceber;
    }

    public void setListaTemporariaDocumentosReceber(List<DocumentoReceber> lista) {
        this.listaTemporariaDocumentosReceber = lista;
    }

    public CalculadoraFechamentoPdv getCalculadora() {
        return calculadora;
    }

    public void setCalculadora(CalculadoraFechamentoPdv calculadora) {
        this.calculadora = calculadora;
    }

    public boolean isCancelarCargaBase() {
        return cancelarCargaBase;
    }

    public void setCancelarCargaBase(boolean cancelarCargaBase) {
        this.cancelarCargaBase = cancelarCargaBase;
    }

    // ------------------------------------------------------------------ operação corrente

    public OperacaoContexto getOperacaoContexto() {
        return operacaoContexto;
    }

    public void setOperacaoContexto(OperacaoContexto operacaoContexto) {
        this.operacaoContexto = operacaoContexto;
    }

    public void finalizaOperacao() {
        // Clears everything tied to the finished operation. The supervisor is cleared too, so the
        // next operation that needs a release asks for one again.
        operacaoContexto = null;
        painelPagamento = null;
        // Replaced with a new empty list rather than cleared, so a list already handed out by the
        // getter keeps its contents.
        listaTemporariaDocumentosReceber = new ArrayList<>();
        setSupervisor(null);
    }

    public void cancelaOperacaoAtual(String justificativa) {
        if (operacaoContexto == null) {
            // With no open operation there is nothing to cancel and no screen change happens.
            return;
        }
        // a conta do restaurante (FechamentoContaPdvHelper) chega marcada e segue pela tela que a cancelou
        boolean contaRestaurante = operacaoContexto.getOperacao().isCancelarConta();
        log.escreve(Log.ACAO, decodeLiteral(""), justificativa);
        // The cancellation is recorded under the supervisor when one released the operation.
        // Otherwise it is recorded under the logged-in user.
        new Sistema.RN.Operacao.CancelaOperacaoAberta().cancelar(justificativa, supervisor != null ? supervisor : usuario);
        finalizaOperacao();
        // Only a non-restaurant cancellation returns to standby. The flag was read before
        // finalizaOperacao cleared the context.
        if (!contaRestaurante) {
            executaAcao(new StandbyAcao());
        }
    }

    public QuantidadeAcao getQuantidadeAcao() {
        return quantidadeAcao;
    }

    public void setQuantidadeAcao(QuantidadeAcao quantidadeAcao) {
        this.quantidadeAcao = quantidadeAcao;
    }

    // ------------------------------------------------------------------ ações e teclado

    public Acao getAcaoAtual() {
        return acaoAtual;
    }

    public void setAcaoAtual(Acao acaoAtual) {
        this.acaoAtual = acaoAtual;
    }

    public void executaAcao(Acao acao) {
        if (acao == null) {
            return;
        }
        // The previous action is closed only when a different action arrives. Running the current
        // action again calls executa without encerra.
        if (acaoAtual != null && acaoAtual != acao) {
            acaoAtual.encerra();
        }
        // Set before executa runs, so an action that starts another action inside executa is
        // correctly replaced. If executa throws, this action stays current.
        acaoAtual = acao;
        if (monitorConsumidor != null) {
            monitorConsumidor.acaoAlterada(acao);
        }
        log.escreve(Log.ACAO, acao.getClass().getSimpleName());
        try {
            // The controller is attached before executa, because actions call getPC during
            // executa.
            acao.setaPdvControl(this);
            acao.executa();
        } catch (UnicoMensagemUsuarioException e) {
            log.escreveErro(Log.ERRO, e);
            exibeMensagem(e);
        } catch (RuntimeException e) {
            log.escreveErro(Log.ERROFATAL, e);
            exibeMensagem(e);
        }
    }

    // Pede o supervisor quando a configuração exige a liberação da ação; sem liberação, volta para a ação anterior
    public void executaAcaoVerificaSupervisor(Acao acao, Acao acaoNegada) {
        TipoLiberacaoSupervisorPdv tipo = acao.getTipoLiberacaoSupervisor();
        // Runs directly when the action needs no release or when its property isn't 1. Example:
        // FechamentoPdvAntigoAcao returns FECHAMENTO_PDV, so it asks for a supervisor only when
        // that type's property is 1.
        if (tipo == null || getConfiguracao().getInt(tipo.getPropriedade(), 0) != 1) {
            executaAcao(acao);
        } else {
            Sistema.RN.LoginUtil.executaSupervisorAcao(acao, acaoNegada, tipo.getDescricao());
        }
    }

    // ESC, setas e DEL vão para a ação corrente (e o ENTER, com o painel de entrada parado); as demais teclas vão
    // para o painel de entrada (códigos, quantidades, valores), que na liberação também trata o ESC
    public void teclaPressionada(int tecla) throws UnicoMensagemUsuarioException {
        // Keys are dropped while the keyboard is locked or while no action is current.
        if (tecladoBloqueado || acaoAtual == null) {
            return;
        }
        PainelEntradaSaida painel = getPainelEntradaSaida();
        // VK_PAGE_UP through VK_DOWN is a contiguous KeyEvent range covering Page Up, Page Down,
        // End, Home and the four arrows. ENTER counts as a control key only when the input panel
        // isn't reading.
        boolean controle = tecla == KeyEvent.VK_ESCAPE || (tecla >= KeyEvent.VK_PAGE_UP && tecla <= KeyEvent.VK_DOWN)
                || tecla == KeyEvent.VK_DELETE || tecla == getTeclaDelete() || (tecla == KeyEvent.VK_ENTER && !painel.isTecladoHabilitado());
        // Example: ESC during a supervisor-release entry goes to the panel instead of the action.
        if (controle && !(painel.isTecladoHabilitado() && painel.getTipoEntrada() == PainelEntradaSaida.ENTRADA_LIBERACAO)) {
            acaoAtual.trataRequisicaoControle(tecla);
        } else {
            painel.teclaPressionada(tecla);
        }
    }

    public void teclaFuncaoPressionada(int funcao) {
        try {
            requisitaFuncao(funcao);
        } catch (UnicoMensagemUsuarioException e) {
            log.escreveErro(Log.ERRO, e);
            exibeMensagem(e);
        }
    }

    public void requisitaFuncao(int funcao) throws UnicoMensagemUsuarioException {
        // Same guard as teclaPressionada: locked, or no current action, means the request is
        // ignored.
        if (tecladoBloqueado || acaoAtual == null) {
            return;
        }
        acaoAtual.trataRequisicaoFuncao(funcao);
    }

    public void requisitaEntradaDados(String dados, boolean digitado) throws UnicoMensagemUsuarioException {
        // Stored before dispatch, so the action can call isDigitado to tell typed input from other
        // sources.
        this.digitado = digitado;
        if (acaoAtual != null) {
            acaoAtual.trataEntradaDados(dados);
        }
    }

    // Teclas das janelas: F1..F12 viram funções, as demais vão para a ação corrente
    public void processaTecla(KeyEvent e) {
        // When a keyboard driver exists, the code is translated by its mapping before being
        // classified.
        int tecla = getTeclado() != null ? getTeclado().converte(e.getKeyCode()) : e.getKeyCode();
        try {
            if (tecla >= KeyEvent.VK_F1 && tecla <= KeyEvent.VK_F12) {
                // F1 through F12 become function numbers 1 through 12. Example: F3 gives 3.
                requisitaFuncao(tecla - KeyEvent.VK_F1 + 1);
            } else {
                teclaPressionada(tecla);
            }
        } catch (UnicoMensagemUsuarioException ex) {
            // exibeMensagem(Throwable) also writes the error to the log.
            exibeMensagem(ex);
        }
    }

    public void bloqueiaTeclado(boolean bloqueia) {
        tecladoBloqueado = bloqueia;
    }

    public void desbloqueiaTeclado() {
        tecladoBloqueado = false;
    }

    public boolean isTecladoBloqueado() {
        return tecladoBloqueado;
    }

    // ------------------------------------------------------------------ tela

    public Pdv getPdv() {
        return pdv;
    }

    public Pdv getFrame() {
        return pdv;
    }

    // A janela principal registra-se aqui e recebe os painéis do PDV
    public void setPdv(Pdv pdv) {
        this.pdv = pdv;
    }

    public PainelMenu getPainelMenu() {
        if (painelMenu == null) {
            // The panels below are created lazily, once, and receive this controller where they
            // need it.
            painelMenu = new PainelMenu(this);
        }
        return painelMenu;
    }

    public PainelEntradaSaida getPainelEntradaSaida() {
        if (painelEntradaSaida == null) {
            painelEntradaSaida = new PainelEntradaSaida(this);
        }
        return painelEntradaSaida;
    }

    public PainelInfo getPainelInfo() {
        if (painelInfo == null) {
            painelInfo = new PainelInfo(this);
        }
        return painelInfo;
    }

    public PainelVendaAgregado getPainelVenda() {
        if (painelVenda == null) {
            painelVenda = new PainelVendaAgregado();
        }
        return painelVenda;
    }

    // O monitor do consumidor no monitor que o PdvConf escolhe (0 = nenhum), com os painéis da venda e do saldo
    public void inicializaMonitorConsumidor() throws UnicoMensagemUsuarioException {
        // A value of 0 means no consumer monitor. A positive value selects the screen.
        int tela = getConfiguracao().getInt(decodeLiteral(""), 0);
        if (tela > 0) {
            monitorConsumidor = new MonitorConsumidor(tela, getConfiguracao());
            monitorConsumidor.registrarPainels();
            monitorConsumidor.setVisible(true);
        }
    }

    public PainelVendaGourmet getPainelVendaGourmet() {
        if (painelVendaGourmet == null) {
            painelVendaGourmet = new PainelVendaGourmet();
        }
        return painelVendaGourmet;
    }

    // o painel da conta na tela do operador; o de getPainelVendaGourmet fica no monitor do consumidor
    public PainelVendaGourmet getPainelVendaGourmetOperador() {
        if (painelVendaGourmetOperador == null) {
            painelVendaGourmetOperador = new PainelVendaGourmet();
        }
        return painelVendaGourmetOperador;
    }

    public PainelPagamento getPainelPagamento() {
        return painelPagamento;
    }

    public void setPainelPagamento(PainelPagamento painelPagamento) {
        this.painelPagamento = painelPagamento;
        // Setting null clears only the field. The display keeps showing whatever was last set.
        if (painelPagamento != null) {
            setaAreaDisplay(painelPagamento);
        }
    }

    public PainelProcesso getPainelProcesso() {
        return painelProcesso;
    }

    public void setPainelProcesso(PainelProcesso painelProcesso) {
        this.painelProcesso = painelProcesso;
    }

    public PainelProdutoVendido getPainelProdutoVendido() {
        if (painelProdutoVendido == null) {
            painelProdutoVendido = new PainelProdutoVendido(this);
        }
        return painelProdutoVendido;
    }

    public PainelRecebimento getPainelRecebimento() {
        if (painelRecebimento == null) {
            painelRecebimento = new PainelRecebimento(getConfiguracao().getInt(decodeLiteral(""), 0) == 1);
        }
        return painelRecebimento;
    }

    public JPanel getAreaDisplay() {
        return areaDisplay;
    }

    private static void troca(JPanel area, Component componente) {
        // Without a window area there is nothing to change, which lets the tool-mode instances run
        // without a screen.
        if (area == null) {
            return;
        }
        area.removeAll();
        if (componente != null) {
            area.add(componente);
        }
        // After removeAll and add, revalidate and repaint are needed so that Swing lays out and
        // draws the new content.
        area.revalidate();
        area.repaint();
    }

    public void setaAreaDisplay(Component componente) {
        JPanel painel;
        // A non-JPanel component is wrapped in a BorderLayout JPanel, so areaDisplay is always a
        // JPanel or null.
        if (componente == null || componente instanceof JPanel) {
            painel = (JPanel) componente;
        } else {
            painel = new JPanel(new java.awt.BorderLayout());
            painel.add(componente);
        }
        // Stored even without a window, so backupAreaDisplay and the consumer monitor still see
        // the current panel.
        areaDisplay = painel;
        if (pdv != null) {
            troca(pdv.getPainelAreaDisplay(), painel);
        }
        if (monitorConsumidor != null) {
            monitorConsumidor.areaDisplayAlterada(painel);
        }
    }

    public void backupAreaDisplay() {
        // Only one level is kept: a second backup overwrites the first.
        areaDisplayBackup = areaDisplay;
    }

    public void restoreAreaDisplay() {
        // Restores once and then drops the backup. A second restore does nothing.
        if (areaDisplayBackup != null) {
            setaAreaDisplay(areaDisplayBackup);
            areaDisplayBackup = null;
        }
    }

    // Restaura o layout em volta da área de display (o painel que a ação pôs nela fica)
    public void restauraPainelAreaDisplay() {
        if (pdv != null) {
            pdv.restauraPainelAreaDisplay();
        }
    }

    public void ampliaPainelAreaDisplay() {
        setaAreaAuxiliar1(null);
    }

    public void redimencionaPainelRecebimentoRetalhado() {
        ampliaPainelAreaDisplay();
        setaAreaDisplay(getPainelRecebimento());
    }

    public void setaAreaAuxiliar1(Component componente) {
        areaAuxiliar1 = componente;
        if (pdv != null) {
            troca(pdv.getPainelAreaAuxiliar1(), componente);
        }
    }

    public void setaAreaAuxiliar1Default() {
        setaAreaAuxiliar1Default(true);
    }

    // Área auxiliar padrão: o painel do produto vendido, quando pedido e habilitado; senão fica vazia
    public void setaAreaAuxiliar1Default(boolean exibeProdutoVendido) {
        setaAreaAuxiliar1(exibeProdutoVendido && mostraPainelProdutoVendido ? getPainelProdutoVendido() : null);
    }

    public void backupAreaAuxiliar1() {
        areaAuxiliar1Backup = areaAuxiliar1;
    }

    public void restoreAreaAuxiliar1() {
        // With no backup this clears the auxiliary area, because the null backup is applied as is.
        setaAreaAuxiliar1(areaAuxiliar1Backup);
        areaAuxiliar1Backup = null;
    }

    public void mostraPainelProdutoVendido(boolean mostra) {
        mostraPainelProdutoVendido = mostra;
        setaAreaAuxiliar1Default();
    }

    public void retomaPainelCaptura() {
        // o pagamento parcial de uma conta, quitado (PagamentoParcialHelper) ou deixado sem pagamento lançado, deixa a conta
        // como a saída do terminal de lançamento (TerminalContaCliente.sair): destrava a conta e volta à tela inicial do restaurante
        if (operacaoContexto != null && operacaoContexto.getOperacao() != null && operacaoContexto.getOperacao().getTipo() == TipoOperacao.PAGAMENTO_PARCIAL
                && (operacaoContexto.getTotalizadores().getValorSaldo().compareTo(BigDecimal.ZERO) <= 0 || operacaoContexto.getDetalhePagamentos().isEmpty())) {
            ContaCliente conta = operacaoContexto.getBufferPagamentoParcial().getConta();
            finalizaOperacao();
            // Unlocks only when the account number is non-zero and an order type is present.
            if (!Util.longNullOuZero(conta.getNumeroConta()) && conta.getTipoPedido() != null) {
                TravaEvlarixDesktopUtil.destravarConta(conta.getNumeroConta(), conta.getTipoPedido());
            }
            EvlarixAcao.get().voltar();
            return;
        }
        setaAreaAuxiliar1Default();
        restauraPainelAreaDisplay();
        // The restaurant in evlarix mode uses the operator's gourmet panel. Everything else uses
        // the sales panel's operator view.
        setaAreaDisplay(isRestaurante() && pdv != null && pdv.isModoEvlarix() ? getPainelVendaGourmetOperador() : getPainelVenda().getPainelOperador());
        retomaFoco();
        // numa venda, a captura dos itens segue com a venda em curso (como o ESC de AlteraQuantidadeAcao); num
        // recebimento, a captura dos documentos segue com os já escolhidos (como RecebimentoOutroClienteAcao)
        if (operacaoContexto != null && operacaoContexto.getOperacao() != null && operacaoContexto.getOperacao().getTipo().isVenda()) {
            executaAcao(new VendaAcao("", true));
        } else if (operacaoContexto != null && operacaoContexto.getOperacao() != null && operacaoContexto.getOperacao().getTipo() == TipoOperacao.RECEBIMENTO) {
            executaAcao(new RecebimentoAcao(false));
        }
    }

    public void evlarixLayout() {
        if (pdv != null) {
            pdv.setModoEvlarix(true);
        }
        ampliaPainelAreaDisplay();
    }

    public void limpaVisor() {
        if (getTeclado() != null) {
            getTeclado().limpa();
        }
        getPainelEntradaSaida().habilitaMensagem("");
    }

    public void retomaFoco() {
        // Deferred with invokeLater so the focus is requested on the event thread after pending
        // events, including from callers on other threads.
        SwingUtilities.invokeLater(() -> {
            if (pdv != null) {
                pdv.toFront();
                pdv.requestFocus();
            }
            getPainelEntradaSaida().requestFocusInWindow();
        });
    }

    public void minimizaTela() {
        if (pdv != null) {
            pdv.setState(Frame.ICONIFIED);
        }
    }

    public void restauraTela() {
        if (pdv != null) {
            pdv.setState(Frame.NORMAL);
            retomaFoco();
        }
    }

    public void atualizar() {
        if (pdv != null) {
            pdv.revalidate();
            pdv.repaint();
        }
    }

    // Habilita ou desabilita os botões do formulário e os menus do PDV
    public void setEnabledComponentsButton(boolean habilita) {
        if (pdv != null) {
            pdv.habilitaMenus(habilita);
        }
        // The menu panel is always updated, even when no window is set.
        getPainelMenu().setEnabled(habilita);
    }

    public void setEnabledComponentsButton(boolean habilita, Container container) {
        setEnabledComponentsButton(habilita);
        if (container != null) {
            for (Component componente : container.getComponents()) {
                // Buttons are switched directly. Any other container is searched recursively, so
                // buttons nested at any depth are reached.
                if (componente instanceof javax.swing.AbstractButton) {
                    componente.setEnabled(habilita);
                } else if (componente instanceof Container) {
                    setEnabledComponentsButton(habilita, (Container) componente);
                }
            }
        }
    }

    // ------------------------------------------------------------------ mensagens

    private Mensagem getMensagem() {
        if (mensagem == null) {
            mensagem = new Mensagem(this);
        }
        return mensagem;
    }

    private static String junta(String cabecalho, String texto) {
        // Example: junta("A", "B") returns A, a line separator, then B. An empty heading returns
        // only the text, and an empty text returns only the heading.
        if (Util.stringNullOrEmpty(cabecalho)) {
            return texto;
        }
        return Util.stringNullOrEmpty(texto) ? cabecalho : cabecalho + System.lineSeparator() + texto;
    }

    public void exibeMensagem(String titulo, String texto) {
        exibeMensagem(titulo, texto, true);
    }

    public void exibeMensagem(String titulo, String texto, boolean mostraOK) {
        exibeMensagem(titulo, texto, mostraOK, false);
    }

    public void exibeMensagem(String titulo, String texto, boolean mostraOK, boolean html) {
        exibeMensagem(titulo, texto, mostraOK, html, null);
    }

    // Devolve se o operador confirmou a mensagem (o botão OK, com o nome dado)
    public boolean exibeMensagem(String titulo, String texto, boolean mostraOK, boolean html, String nomeOK) {
        log.escreve(Log.INFO, titulo, ' ', texto);
        if (getTeclado() != null) {
            getTeclado().escreve(1, texto);
        }
        // The HTML path doesn't read an answer, so it always reports true.
        boolean confirmada = true;
        if (html) {
            new Sistema.View.MensagemHtml(this).exibe(titulo, texto);
        } else {
            getMensagem().exibe(titulo, texto, mostraOK, nomeOK);
            confirmada = getMensagem().getResposta();
        }
        retomaFoco();
        return confirmada;
    }

    public void exibeMensagem(Throwable e) {
        exibeMensagem(e, true, false);
    }

    public void exibeMensagem(Throwable e, boolean mostraOK, boolean html) {
        // The title is the exception's identifier for IUnicoException and the simple class name
        // otherwise. A null message is replaced by the stack trace.
        String titulo = e instanceof IUnicoException ? ((IUnicoException) e).getIdentificadorMensagem() : e.getClass().getSimpleName();
        String texto = e.getMessage() == null ? Util.getStackTrace(e) : e.getMessage();
        log.escreveErro(Log.ERRO, e);
        exibeMensagem(titulo, texto, mostraOK, html);
    }

    public boolean confirma(String titulo, String cabecalho, String texto) {
        return confirma(titulo, cabecalho, texto, true);
    }

    // Confirmação com a mensagem em HTML (html = true) ou texto simples
    public boolean confirma(String titulo, String cabecalho, String texto, boolean selecionado, boolean html) {
        log.escreve(Log.INFO, titulo, ' ', texto);
        getMensagem().confirma(titulo, junta(cabecalho, texto), selecionado, html);
        retomaFoco();
        return getMensagem().getResposta();
    }

    public boolean confirma(String titulo, String cabecalho, String texto, boolean selecionado, String... botoes) {
        log.escreve(Log.INFO, titulo, ' ', texto);
        // With fewer than two button labels, the default confirmation is shown and the labels are
        // ignored.
        if (botoes == null || botoes.length < 2) {
            getMensagem().confirma(titulo, junta(cabecalho, texto), selecionado);
        } else {
            getMensagem().confirma(titulo, junta(cabecalho, texto), selecionado, false, botoes);
        }
        retomaFoco();
        return getMensagem().getResposta();
    }

    // 1 sair, 3 bloquear, 0 continuar
    public int saida(String titulo, String texto) {
        getMensagem().saida(titulo, texto);
        retomaFoco();
        // Blocking is checked before the yes or no answer, so it wins when both are set.
        if (getMensagem().isBloquear()) {
            return 3;
        }
        return getMensagem().getResposta() ? 1 : 0;
    }

    // 0 imprime (confirma a transação), 2 reimprime, 1 não imprime
    public int confirmaImpressaoComprovanteTef(boolean exibeNao) {
        getMensagem().confirmaImpressaoComprovanteTef(decodeLiteral(""), decodeLiteral(""), exibeNao);
        retomaFoco();
        // Reprinting is checked first and takes precedence over the yes or no answer.
        if (getMensagem().getReimprime()) {
            return 2;
        }
        return getMensagem().getResposta() ? 0 : 1;
    }

    public int escolhaErroImpressao(String titulo, String cabecalho, String texto, int selecionado, String... opcoes) {
        int opcao = new OpcoesDialog().escolher(titulo, junta(cabecalho, texto), selecionado, opcoes);
        retomaFoco();
        return opcao;
    }

    public Long escolhaID(String titulo, List<ObjectDialogEscolha> itens, boolean modal, InterfaceObjectEscolhaItem fonte) {
        Object escolhido = new DialogEscolhaItem(this, titulo, itens, modal, fonte).escolha(DialogEscolhaItem.RETORNAR_ID);
        retomaFoco();
        // The chosen id's text is parsed as a Long. Closing the dialog without a choice returns
        // null.
        return escolhido == null ? null : Long.valueOf(escolhido.toString());
    }

    public String ocultarCpfCnpj(String cpfCnpj) {
        // Returned unchanged when the text is empty or the property is 0.
        if (Util.stringNullOrEmpty(cpfCnpj) || getConfiguracao().getInt(decodeLiteral(""), 0) == 0) {
            return cpfCnpj;
        }
        char[] caracteres = cpfCnpj.toCharArray();
        int visiveis = Math.min(3, caracteres.length);
        // Keeps the first three characters and the last two, and masks only digits in between, so
        // separators remain. Example: 123.456.789-01 becomes 123.***.***-01.
        for (int i = visiveis; i < caracteres.length - 2; i++) {
            if (Character.isDigit(caracteres[i])) {
                caracteres[i] = '*';
            }
        }
        return new String(caracteres);
    }

    // Encerra o PDV depois de um erro que impede a operação
    public void erroFatal(String titulo, String texto) {
        log.escreve(Log.ERROFATAL, titulo, ' ', texto);
        // The finally block guarantees the PDV exits even if showing the message throws.
        try {
            exibeMensagem(titulo, texto);
        } finally {
            encerra(1);
        }
    }

    public void erroFatal(String titulo, String texto, Throwable e) {
        log.escreveErro(Log.ERROFATAL, e);
        // The exception's message is appended to the given text through junta, and a null message
        // is skipped.
        erroFatal(titulo, junta(texto, e.getMessage()));
    }

    public void erroFatal(Throwable e) {
        String titulo = e instanceof IUnicoException ? ((IUnicoException) e).getIdentificadorMensagem() : e.getClass().getSimpleName();
        // The title is chosen as in exibeMensagem(Throwable).
        erroFatal(titulo, e.getMessage(), e);
    }

    private void encerra(int status) {
        // The fiscal printer and the keyboard are released and the log is closed before
        // System.exit ends the JVM. Only peripherals already created are finalized.
        if (impressoraFiscal != null) {
            impressoraFiscal.finaliza();
        }
        if (teclado != null) {
            teclado.finaliza();
        }
        log.finaliza();
        System.exit(status);
    }
}
