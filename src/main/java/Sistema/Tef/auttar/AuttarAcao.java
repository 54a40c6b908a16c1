/*
 * Runs one TEF transaction (card payment, PIX, digital wallet, refund, reprint or PIX query)
 * through the native client held in dll. executa shows the local menus: payment type, credit or
 * debit variant and installments, or the administrative and refund menus. The leitura* flags
 * decide which handler receives each typed entry or button press. Once a transaction is chosen,
 * executaTef starts TarefaCtfClient, a SwingWorker that opens the transaction and loops on
 * continuaTransacaoCTF, answering each command. Between commands the worker waits on
 * aguardaDigitacao while the UI thread collects the operator's answer through the acaoRetorno
 * callback. Results go into comprovanteTef, done() routes to the payment or administrative finish,
 * and a control file tied to the sequence number from geraControle is created, then renamed on
 * approval or deleted on failure.
 */
package Sistema.Tef.auttar;

import Sistema.Control.AbstractAcao;
import Sistema.Control.FinalizaAcao;
import Sistema.Control.LoginAcao;
import Sistema.Control.OutrasFuncoesAcao;
import Sistema.Control.Selfcheckout.SelfCheckoutAcao;
import Sistema.Control.StandbyAcao;
import Sistema.Imagens.EvdeMexImagem;
import Sistema.JNA.CTFCLIENT;
import Sistema.Model.BufferPagamento;
import Sistema.RN.GeraHtmlValePresente;
import Sistema.RN.IdentificaDadosEntrega;
import Sistema.RN.Operacao.OperacaoContexto;
import Sistema.RN.Operacao.SeparaPagamentos;
import Sistema.Tef.ComprovanteTef;
import Sistema.View.PainelEntradaSaida;
import Sistema.View.PainelStandBy;
import Sistema.View.PanelQrCode;
import Sistema.View.TecladoNumericoListener;
import Sistema.View.Tecladonumerico.TecladoNumericoInput;
import Sistema.View.Tecladonumerico.TecladoNumericoInputNumero;
import Sistema.evlarix.ListagemComanda;

import br.telnerio.commons.core.execoes.UnicoException;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.EnumSimNao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.IntegradorCarteiraDigital;
import br.telnerio.commons.domain.pojo.enuns.TipoFormaPagamentoTef;
import br.telnerio.commons.modulo.pdv.regranegocio.AdministradoraCartaoRN;

import java.awt.event.KeyEvent;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.SwingWorker;

/**
 * Implements TecladoNumericoListener so the on-screen keypad's Enter and Cancel reach
 * trataEntradaDados and the Escape handling. The same instance serves the UI thread and the worker
 * thread of TarefaCtfClient, and the two share the fields below.
 */
public class AuttarAcao extends AbstractAcao implements TecladoNumericoListener {

    private final CTFCLIENT dll = AuttarTef.getDll();
    private final OperacaoContexto operacaoContexto = getPC().getOperacaoContexto();
    /**
     * transacoesHabilitadas holds the entries of whichever top-level menu is on screen (payment,
     * administrative or refund), so a numeric choice n maps to element n-1. The credit and debit
     * lists hold the submenus and stay empty when no variant beyond the plain one is enabled.
     */
    private final List<TipoTransacaoAuttar> transacoesHabilitadas = new ArrayList<>();
    private final List<TipoTransacaoAuttar> transacoesCredito = new ArrayList<>();
    private final List<TipoTransacaoAuttar> transacoesDebito = new ArrayList<>();
    private final PainelEntradaSaida painelEntrada = getPC().getPainelEntradaSaida();
    private final TecladoNumericoInput inputDefault;
    private final TecladoNumericoInputNumero inputMoeda;
    private final int formaPagamento;
    private final int tipoTransacao;
    /**
     * Set once the worker has rebuilt the abort command inside its loop, so one abort request
     * becomes the AGUARDA_ENCERRA command only once. A confirmation answer can clear it again.
     */
    boolean enviouComandoAbortar = false;
    private ComprovanteTef comprovanteTef;
    /**
     * Reply codes for the buttons of the current self-checkout menu, indexed by button number
     * minus one; null when no button menu is pending.
     */
    private String[] retornosMenu;
    private TipoTransacaoAuttar tipoTransacaoEscolhido;
    /**
     * Installment bounds start at 2, and configuraCredito only stores values of at least 2, so a
     * parcelled credit always offers two or more installments.
     */
    private int minParcAdm = 2;
    private int maxParcAdm = 2;
    private int minParcLojista = 2;
    private int maxParcLojista = 2;
    private int maxParcSelecionado;
    private int minParcSelecionado;
    /**
     * The lendo* methods raise one of these reading flags to say which menu the next entry
     * answers. transacaoTef lowers all of them before the worker starts, so entries then go to
     * acaoRetorno.
     */
    private boolean leituraMenuPagamento;
    private boolean leituraMenuCredito;
    private boolean leituraNumParcelasCredito;
    private boolean leituraMenuDebito;
    private boolean leituraMenuAdministrativo;
    private boolean leituraMenuEstorno;
    private boolean leituraDadosEstornoReimpressao;
    /**
     * Stays 1 unless a parcelled credit is chosen. It is written into the receipt after every
     * transaction, whatever the type.
     */
    private int numParcelasCredito = 1;
    private String valorFormatado;
    private String documento;
    private String nsuId;
    private String dataTrnOriginalEstornoReimpressao;
    /**
     * Text form of the two result bytes from the last call into dll; retornoOk and continua both
     * test it.
     */
    private String controleResultadoDll = "";
    /**
     * Raised by abortarTransacao(), possibly from the UI thread, and checked by the worker loop
     * before each call into the library.
     */
    private boolean abortarTransacao = false;
    private String mensagemAtual = "";
    private String mensagemLeituraCampo = "";
    private String tituloMenuAdministrativo = "";
    private JPanel painelBackup;
    /**
     * Lets MENU_TEMPORARIO show its message only on its first arrival; later arrivals may resend
     * the last typed value.
     */
    private boolean menuTemporario = false;
    /**
     * informouDado and valorInformado remember that a LER_CAMPO answer was given and what it was,
     * so MENU_TEMPORARIO can resend it once.
     */
    private boolean informouDado = false;
    private String valorInformado;
    private StatusRetornoTransacaoAuttar statusTransacao = StatusRetornoTransacaoAuttar.NAO_MAPEADO;
    /**
     * True from the start of a PIX or wallet transaction until its first successful end, when the
     * QR code is shown and the transaction runs a second time for the query.
     */
    private boolean aguardandoQrCode;
    private boolean exibindoGifPinpad;
    private String identificadorConsulta;
    private String qrCodeString;
    private String cabecalhoMenu;
    private ErroAuttar erroAuttar;
    /**
     * Shared between threads. The worker polls it every 200 ms after handling a command and
     * resumes only when setPSc, Delete or Escape clears it on the UI side.
     */
    private boolean aguardaDigitacao;
    //varáveis de parâmetro DLL
    private final byte[] resultado = new byte[2];
    /**
     * These arrays are passed by reference to continuaTransacaoCTF. The library writes its result,
     * next command, subfield code, data, length and a type byte into them, and the code writes its
     * answer into the same arrays before the next call. The data buffer is replaced with a fresh
     * 99000-byte array on every clear or reply instead of being zeroed.
     */
    private byte[] bufferMensagemRetorno = new byte[99000];
    private byte[] comando = {0x30, 0x30};
    private byte[] codigoSubCampo = new byte[4];
    /**
     * Five characters giving the length of the data sent back. limpaTamanho sets them to zeros,
     * and a menu answer sets its length zero-padded to width 5.
     */
    private byte[] tamanho = new byte[5];
    /**
     * One byte the library sets per command. For LER_CAMPO, a value of 1 selects numeric entry and
     * any other value selects free text.
     */
    private byte[] aux = new byte[1];
    private String bufferString;
    /**
     * Receives the next entry that no reading flag claims. Each prompt installs its own callback
     * before showing its input, replacing the previous one.
     */
    private AcaoRetorno acaoRetorno;
    //fim
    private int tamanhoCampo = 0;
    /**
     * Amount string sent to the library. carregaParametrosPadrao gives it a padded default, which
     * the refund and query flows overwrite with the typed value.
     */
    private String strValorTransacao;
    private TipoFormaPagamentoTef tipoFormaPagamentoTef;
    private String data_cli;
    /**
     * Sequence number of this transaction. Once set, it is reused, so the second pass of a PIX
     * flow does not draw a new one.
     */
    private String numeroTransacao;
    /**
     * Path of this transaction's control file; renamed on payment approval and deleted by
     * excluirArquivoControle.
     */
    private Path pathArquivoControle;
    private boolean canceladaPelousuario = false;
    /**
     * Records that geraControle drew a sequence number, so excluirArquivoControle gives it back
     * exactly once.
     */
    private boolean incrementouSequencia = false;
    /**
     * Last text received for the MENSAGEM subfield. It is shown at the end for non-payment types,
     * and the error branches call erro only while it is empty.
     */
    private String mensagemSubCampo7385;
    private String cabecalhoTransacao;

    /**
     * tipoTransacao picks the flow in menuTransacao: 1 administrative, 7 refund, 10 reprint of the
     * last receipt, anything else payment. formaPagamento limits the payment types offered. Both
     * keypad inputs are built once and reused by the self-checkout prompts, and the amount input
     * accepts an empty entry.
     */
    public AuttarAcao(int tipoTransacao, int formaPagamento) {
        super();
        this.formaPagamento = formaPagamento;
        this.tipoTransacao = tipoTransacao;
        this.inputDefault = new TecladoNumericoInput("", 250);
        this.inputMoeda = new TecladoNumericoInputNumero("", 20);
        this.inputMoeda.setAceitaVazio(true);
    }

    /**
     * Runs on the worker thread at the start of every processaTransacao call. A sequence number is
     * drawn only while numeroTransacao has no value: the context sequence is incremented, the new
     * value is read back and formatted with width 2. The control file is then created, or kept if
     * it already exists.
     */
    private void geraControle() {
        if (Util.stringNullOrEmpty(numeroTransacao)) {
            var cliData = Util.formataDataHora(DataHoraFactory.getData(), ListagemComanda.IIiIiiiIIIII(""));
            this.data_cli = cliData;
            this.getPC().getOperacaoContexto().incrementaSequenciaTef();
            this.incrementouSequencia = true;
            this.numeroTransacao = Util.zeroEsquerda(String.valueOf(this.getPC().getOperacaoContexto().getSequenciaTransacaoTef()), 2);
        }
        criarArquivoControle();
    }

    /**
     * Defaults for the administrative flows, which have no sale: client date and document come
     * from the current date and time, and the amount is an empty string padded to 12. Clearing
     * numeroTransacao makes the next geraControle draw a fresh sequence number.
     */
    private void carregaParametrosPadrao() {
        this.data_cli = Util.formataDataHora(DataHoraFactory.getData(), GeraHtmlValePresente.IIiIiiiIIIII(""));
        this.numeroTransacao = "";
        this.documento = Util.formataDataHora(DataHoraFactory.getDataHora(), ListagemComanda.IIiIiiiIIIII(""));
        this.strValorTransacao = Util.zeroEsquerda("", 12);
    }

    /**
     * Entry point. Prepares the input panel, registers this object as keypad listener, resets the
     * function menu with Escape enabled and backs up the display area for finalizaAcao to restore.
     * comprovanteTef is created before any menu because the worker fills it and the finish reads
     * it.
     */
    @Override
    public void executa() {
        getPC().getLog().escreve("", getClass().getSimpleName());
        getPC().getPainelInfo().setaMensagem(GeraHtmlValePresente.IIiIiiiIIIII(""));
        this.painelEntrada.habilitaMensagem("");
        this.painelEntrada.desabilitaPainelInterno();
        this.painelEntrada.setTecladoListener(this);
        getPC().getPainelMenu().iniciaMenu();
        if (!getPC().isSelfCheckout()) {
            getPC().setaAreaAuxiliar1Default();
        }
        getPC().mostraPainelProdutoVendido(false);
        getPC().getPainelMenu().habilitaESC(ListagemComanda.IIiIiiiIIIII(""));
        this.comprovanteTef = new ComprovanteTef(getPC().getTef().getTipoTransacao());
        getPC().backupAreaDisplay();
        this.menuTransacao();
    }

    /**
     * Tests the reading flags in a fixed order, and the first raised flag wins. With none raised,
     * as during the refund data prompts and while the worker runs, the entry goes to acaoRetorno;
     * with no callback set, it is dropped.
     */
    @Override
    public void trataEntradaDados(String conteudo) {
        painelEntrada.setVisibleTeclado(false);
        if (this.leituraMenuPagamento) {
            this.trataEscolhaMenuPagamento(conteudo);
            return;
        }
        if (this.leituraMenuCredito) {
            this.trataEscolhaParcelamentoCredito(conteudo);
            return;
        }
        if (this.leituraNumParcelasCredito) {
            this.trataEscolhaNumParcelas(conteudo);
            return;
        }
        if (this.leituraMenuDebito) {
            this.trataEscolhaMenuDebito(conteudo);
            return;
        }
        if (this.leituraMenuAdministrativo) {
            this.trataEscolhaMenuAdminstrativo(conteudo);
            return;
        }
        if (this.leituraMenuEstorno) {
            this.trataEscolhaMenuEstorno(conteudo);
            return;
        }
        if (this.acaoRetorno != null) {
            this.acaoRetorno.trataRetorno(conteudo);
        }
    }

    /**
     * Handles a self-checkout button: function n maps to retornosMenu[n-1], so button 1 sends the
     * code of the first option. retornosMenu is cleared before the code is routed, so further
     * presses are ignored until a new button menu is built.
     */
    @Override
    public void trataRequisicaoFuncao(int funcao) {
        if (retornosMenu != null) {
            var retorno = retornosMenu[funcao - 1];
            this.getPC().getPainelMenu().iniciaMenu();
            this.getPC().getPainelMenu().habilitaESC(GeraHtmlValePresente.IIiIiiiIIIII(""));
            this.retornosMenu = null;
            this.trataEntradaDados(retorno);
        }
    }

    /**
     * Delete only releases the worker's wait loop and stores no answer. Escape steps back
     * according to the active flag. From the payment menu it leaves the action. From credit or
     * debit it goes back to payment, or leaves on self-checkout. From installments it returns to
     * credit, and from refunds to the administrative menu. From the administrative menu or refund
     * data it goes to the functions screen; with no flag raised it requests an abort.
     */
    @Override
    public void trataRequisicaoControle(int acao) {
        if (acao == getPC().getTeclaDelete()) {
            aguardaDigitacao = false;
        }
        if (acao == KeyEvent.VK_ESCAPE) {
            painelEntrada.setVisibleTeclado(false);
            this.removerGifPinpad();
            aguardaDigitacao = false;
            if (this.leituraMenuPagamento) {
                this.finalizaAcao();
                this.voltaFinalizaAcao();
            } else if (this.leituraMenuCredito || this.leituraMenuDebito) {
                if (getPC().isSelfCheckout()) {
                    this.finalizaAcao();
                    this.voltaFinalizaAcao();
                } else {
                    this.menuPagamento();
                }
            } else if (this.leituraNumParcelasCredito) {
                this.menuCredito();
            } else if (leituraMenuEstorno) {
                this.menuAdministrativo();
            } else if (leituraMenuAdministrativo || leituraDadosEstornoReimpressao) {
                if (getPC().isSelfCheckout()) {
                    getPC().executaAcao(new SelfCheckoutAcao());
                } else {
                    getPC().executaAcao(new OutrasFuncoesAcao());
                }
            } else {
                this.abortarTransacao();
            }
        }
        if (acao == KeyEvent.VK_DOWN) {
            painelEntrada.rolaBaixo();
        }
        if (acao == KeyEvent.VK_UP) {
            painelEntrada.rolaCima();
        }
    }

    /**
     * Rebuilds the three lists for formaPagamento: 2 debit, 3 credit, 5 PIX, 6 digital wallet,
     * anything else every type whose setting is on. A specific type that is switched off, or a
     * general case with nothing enabled, shows a message, leaves through voltaFinalizaAcao and
     * returns false, so menuPagamento shows nothing more.
     */
    private boolean transacoesConfiguradas() {
        this.transacoesHabilitadas.clear();
        this.transacoesDebito.clear();
        this.transacoesCredito.clear();
        boolean transacoesConfiguradas = true;
        switch (formaPagamento) {
            case 2 -> {
                tipoFormaPagamentoTef = TipoFormaPagamentoTef.DEBITO;
                if (getPC().getConfiguracao().isHabilitado(ListagemComanda.IIiIiiiIIIII(""))) {
                    this.configuraDebito();
                } else {
                    transacoesConfiguradas = false;
                    getPC().exibeMensagem(GeraHtmlValePresente.IIiIiiiIIIII(""), ListagemComanda.IIiIiiiIIIII(""));
                    this.voltaFinalizaAcao();
                }
            }
            case 3 -> {
                tipoFormaPagamentoTef = TipoFormaPagamentoTef.CREDITO;
                if (getPC().getConfiguracao().isHabilitado(GeraHtmlValePresente.IIiIiiiIIIII(""))) {
                    this.configuraCredito();
                } else {
                    transacoesConfiguradas = false;
                    getPC().exibeMensagem(ListagemComanda.IIiIiiiIIIII(""), GeraHtmlValePresente.IIiIiiiIIIII(""));
                    this.voltaFinalizaAcao();
                }
            }
            case 5 -> {
                tipoFormaPagamentoTef = TipoFormaPagamentoTef.PIX;
                if (getPC().getConfiguracao().isHabilitado(GeraHtmlValePresente.IIiIiiiIIIII(""))) {
                    this.transacoesHabilitadas.add(TipoTransacaoAuttar.PIX);
                } else {
                    transacoesConfiguradas = false;
                    getPC().exibeMensagem(ListagemComanda.IIiIiiiIIIII(""), GeraHtmlValePresente.IIiIiiiIIIII(""));
                    this.voltaFinalizaAcao();
                }
            }
            case 6 -> {
                tipoFormaPagamentoTef = TipoFormaPagamentoTef.CARTEIRA_DIGITAL;
                if (getPC().getConfiguracao().isHabilitado(ListagemComanda.IIiIiiiIIIII(""))) {
                    this.transacoesHabilitadas.add(TipoTransacaoAuttar.CARTEIRA_DIGITAL);
                } else {
                    transacoesConfiguradas = false;
                    getPC().exibeMensagem(GeraHtmlValePresente.IIiIiiiIIIII(""), ListagemComanda.IIiIiiiIIIII(""));
                    this.voltaFinalizaAcao();
                }
            }
            default -> {
                tipoFormaPagamentoTef = TipoFormaPagamentoTef.OUTROS;
                if (getPC().getConfiguracao().isHabilitado(ListagemComanda.IIiIiiiIIIII(""))) {
                    this.configuraDebito();
                }
                if (getPC().getConfiguracao().isHabilitado(GeraHtmlValePresente.IIiIiiiIIIII(""))) {
                    this.configuraCredito();
                }
                if (getPC().getConfiguracao().isHabilitado(ListagemComanda.IIiIiiiIIIII(""))) {
                    this.transacoesHabilitadas.add(TipoTransacaoAuttar.PIX);
                }
                if (getPC().getConfiguracao().isHabilitado(GeraHtmlValePresente.IIiIiiiIIIII(""))) {
                    this.transacoesHabilitadas.add(TipoTransacaoAuttar.CARTEIRA_DIGITAL);
                }
                if (getPC().getConfiguracao().isHabilitado(ListagemComanda.IIiIiiiIIIII(""))) {
                    this.transacoesHabilitadas.add(TipoTransacaoAuttar.VOUCHER);
                }

                // Only the general case can end with an empty list, since each specific case
                // either adds one entry or fails above.
                if (Util.listNullOrEmpty(transacoesHabilitadas)) {
                    transacoesConfiguradas = false;
                    getPC().exibeMensagem(GeraHtmlValePresente.IIiIiiiIIIII(""), ListagemComanda.IIiIiiiIIIII(""));
                    this.voltaFinalizaAcao();
                }
            }
        }
        return transacoesConfiguradas;
    }

    /**
     * Plain debit is always offered at the top level. The submenu gets plain debit at index 0 only
     * when at least one variant is enabled: with voucher and pre-dated on, transacoesDebito
     * becomes [DEBITO, VOUCHER, DEBITO_PRE_DATADO]. With no variant it stays empty, and choosing
     * debit goes straight to the library.
     */
    void configuraDebito() {
        this.transacoesHabilitadas.add(TipoTransacaoAuttar.DEBITO);
        if (getPC().getConfiguracao().isHabilitado(GeraHtmlValePresente.IIiIiiiIIIII(""))) {
            this.transacoesDebito.add(TipoTransacaoAuttar.VOUCHER);
        }
        if (getPC().getConfiguracao().isHabilitado(ListagemComanda.IIiIiiiIIIII(""))) {
            this.transacoesDebito.add(TipoTransacaoAuttar.DEBITO_PRE_DATADO);
        }
        if (getPC().getConfiguracao().isHabilitado(GeraHtmlValePresente.IIiIiiiIIIII(""))) {
            // Both parcelled debit entries depend on the same setting and are always added
            // together.
            this.transacoesDebito.add(TipoTransacaoAuttar.DEBITO_PARCELADO);
            this.transacoesDebito.add(TipoTransacaoAuttar.DEBITO_PARCELADO_PRIMEIRA_A_VISTA);
        }
        if (!Util.listNullOrEmpty(transacoesDebito)) {
            this.transacoesDebito.add(0, TipoTransacaoAuttar.DEBITO);
        }
    }

    /**
     * Same layout as configuraDebito, for credit. Installment bounds read from configuration are
     * clamped so anything below 2 becomes 2: a setting of 0 or 1 gives 2, and 6 stays 6. The
     * locals shadow the fields, so only the this.-qualified assignments keep the clamped values.
     */
    void configuraCredito() {
        this.transacoesHabilitadas.add(TipoTransacaoAuttar.CREDITO);
        if (getPC().getConfiguracao().isHabilitado(ListagemComanda.IIiIiiiIIIII(""))) {
            this.transacoesCredito.add(TipoTransacaoAuttar.CREDITO_PARCELADO_ADM);
            int minParcAdm = getPC().getConfiguracao().getInt(GeraHtmlValePresente.IIiIiiiIIIII(""));
            int maxParcAdm = getPC().getConfiguracao().getInt(ListagemComanda.IIiIiiiIIIII(""));
            this.minParcAdm = minParcAdm > 1 ? minParcAdm : 2;
            this.maxParcAdm = maxParcAdm > 1 ? maxParcAdm : 2;
        }
        if (getPC().getConfiguracao().isHabilitado(GeraHtmlValePresente.IIiIiiiIIIII(""))) {
            this.transacoesCredito.add(TipoTransacaoAuttar.CREDITO_PARCELADO_LOJA);
            int minParcLoja = getPC().getConfiguracao().getInt(ListagemComanda.IIiIiiiIIIII(""));
            int maxParcLoja = getPC().getConfiguracao().getInt(GeraHtmlValePresente.IIiIiiiIIIII(""));
            this.minParcLojista = minParcLoja > 1 ? minParcLoja : 2;
            this.maxParcLojista = maxParcLoja > 1 ? maxParcLoja : 2;
        }
        if (!Util.listNullOrEmpty(transacoesCredito)) {
            this.transacoesCredito.add(0, TipoTransacaoAuttar.CREDITO);
        }
    }

    /**
     * Chooses the starting screen. For 10, REIMPRESSAO_ULTIMO is set and the library is called at
     * once without prompts; values not listed fall through to the payment menu.
     */
    private void menuTransacao() {
        switch (tipoTransacao) {
            case 1 -> {
                this.menuAdministrativo();
                return;
            }
            case 7 -> {
                this.menuEstorno();
                return;
            }
            case 10 -> {
                this.tipoTransacaoEscolhido = TipoTransacaoAuttar.REIMPRESSAO_ULTIMO;
                this.reimpressao();
                return;
            }
            default -> {
            }
        }
        this.menuPagamento();
    }

    /**
     * Refund, last reprint and PIX query are each listed only when their setting is on, and the
     * order here is the option order on screen.
     */
    private void configuraTransacaoAdministrativa() {
        this.transacoesHabilitadas.clear();
        if (getPC().getConfiguracao().isHabilitado(ListagemComanda.IIiIiiiIIIII(""))) {
            this.transacoesHabilitadas.add(TipoTransacaoAuttar.ESTORNO);
        }
        if (getPC().getConfiguracao().isHabilitado(GeraHtmlValePresente.IIiIiiiIIIII(""))) {
            this.transacoesHabilitadas.add(TipoTransacaoAuttar.REIMPRESSAO_ULTIMO);
        }
        if (getPC().getConfiguracao().getBoolean(ListagemComanda.IIiIiiiIIIII(""))) {
            this.transacoesHabilitadas.add(TipoTransacaoAuttar.CONSULTA_PIX);
        }
    }

    /**
     * The refund menu always offers both entries, without checking configuration.
     */
    private void configuraTransacaoEstorno() {
        this.transacoesHabilitadas.clear();
        this.transacoesHabilitadas.add(TipoTransacaoAuttar.ESTORNO);
        this.transacoesHabilitadas.add(TipoTransacaoAuttar.DEVOLUCAO_PIX);
    }

    /**
     * With no entry enabled, it shows a message and returns to the other-functions screen instead
     * of an empty menu. Otherwise it builds one numbered line per entry and splits the text back
     * into an array for montarMenu.
     */
    private void menuAdministrativo() {
        configuraTransacaoAdministrativa();
        if (Util.listNullOrEmpty(transacoesHabilitadas)) {
            getPC().exibeMensagem(GeraHtmlValePresente.IIiIiiiIIIII(""), ListagemComanda.IIiIiiiIIIII(""));
            getPC().executaAcao(new OutrasFuncoesAcao());
            return;
        }
        String cabecalho = getPC().isSelfCheckout()
                           ? ""
                           : GeraHtmlValePresente.IIiIiiiIIIII("");
        int opcao = 1;
        StringBuilder menu = new StringBuilder();
        for (TipoTransacaoAuttar tipoTransacaoGP : this.transacoesHabilitadas) {
            menu.append(opcao++).append(ListagemComanda.IIiIiiiIIIII("")).append(tipoTransacaoGP.getDescricaoExpandida()).append('\n');
        }
        // Each element keeps its option number before the separator, which montarMenuBotao cuts
        // off as the reply code on self-checkout.
        montarMenu(cabecalho, menu.toString().split(GeraHtmlValePresente.IIiIiiiIIIII("")));
        lendoMenuAdministrativo();
    }

    /**
     * Same construction as menuAdministrativo with the short descriptions; lendoMenuEstorno makes
     * Escape return to the administrative menu.
     */
    private void menuEstorno() {
        configuraTransacaoEstorno();
        String cabecalho = ListagemComanda.IIiIiiiIIIII("");
        int opcao = 1;
        StringBuilder menu = new StringBuilder();
        for (TipoTransacaoAuttar tipoTransacaoGP : this.transacoesHabilitadas) {
            menu.append(opcao++).append(GeraHtmlValePresente.IIiIiiiIIIII("")).append(tipoTransacaoGP.getDescricao()).append('\n');
        }
        montarMenu(cabecalho, menu.toString().split(ListagemComanda.IIiIiiiIIIII("")));
        lendoMenuEstorno();
    }

    /**
     * Fixes the document, the display value and the library amount before any menu, since the
     * worker reads these fields later. A document longer than 20 characters is replaced by a
     * formatted timestamp.
     */
    private void menuPagamento() {
        this.documento = this.operacaoContexto.getOperacao().getSequencia().toString();
        if (this.documento.length() > 20) {
            this.documento = Util.formataDataHora(DataHoraFactory.getDataHora(), GeraHtmlValePresente.IIiIiiiIIIII(""));
        }
        BufferPagamento bufferPagamento = this.getPC().getOperacaoContexto().getBufferPagamento();
        this.valorFormatado = ListagemComanda.IIiIiiiIIIII("") + Util.formataNumero(bufferPagamento.getValor(), GeraHtmlValePresente.IIiIiiiIIIII(""));
        // intValueExact throws ArithmeticException if the scaled amount still has a fractional
        // part or falls outside the int range; the result is then padded to 12 characters.
        this.strValorTransacao = Util.zeroEsquerda(String.valueOf(bufferPagamento.getValor().multiply(new BigDecimal(ListagemComanda.IIiIiiiIIIII(""))).intValueExact()), 12);
        if (this.transacoesConfiguradas()) {
            String cabecalho = new StringBuilder().append(GeraHtmlValePresente.IIiIiiiIIIII(""))
                    .append(this.valorFormatado)
                    .append(ListagemComanda.IIiIiiiIIIII(""))
                    .toString();
            // Credit and debit go to their submenus, which call the library directly when empty.
            // PIX and wallet reset the list to their single entry. In the default case, a single
            // enabled entry is passed straight to trataEscolhaMenuPagamento instead of being shown
            // as a menu.
            switch (this.tipoFormaPagamentoTef) {
                case CREDITO -> {
                    this.tipoTransacaoEscolhido = TipoTransacaoAuttar.CREDITO;
                    this.menuCredito();
                }
                case DEBITO -> {
                    this.tipoTransacaoEscolhido = TipoTransacaoAuttar.DEBITO;
                    this.menuDebito();
                }
                case CARTEIRA_DIGITAL -> {
                    this.transacoesHabilitadas.clear();
                    this.transacoesHabilitadas.add(TipoTransacaoAuttar.CARTEIRA_DIGITAL);
                    if (transacoesHabilitadas.size() == 1) {
                        this.trataEscolhaMenuPagamento("");
                    } else {
                        int opcao = 1;
                        StringBuilder menu = new StringBuilder();
                        for (TipoTransacaoAuttar tipoTransacaoGP : this.transacoesHabilitadas) {
                            menu.append(opcao++).append(GeraHtmlValePresente.IIiIiiiIIIII("")).append(tipoTransacaoGP.getDescricao()).append('\n');
                        }
                        montarMenu(cabecalho, menu.toString().split(ListagemComanda.IIiIiiiIIIII("")));
                        lendoTransacaoPagamento();
                    }
                }
                case PIX -> {
                    this.transacoesHabilitadas.clear();
                    this.transacoesHabilitadas.add(TipoTransacaoAuttar.PIX);
                    if (transacoesHabilitadas.size() == 1) {
                        this.trataEscolhaMenuPagamento("");
                    } else {
                        int opcao = 1;
                        StringBuilder menu = new StringBuilder();
                        for (TipoTransacaoAuttar tipoTransacaoGP : this.transacoesHabilitadas) {
                            menu.append(opcao++).append(GeraHtmlValePresente.IIiIiiiIIIII("")).append(tipoTransacaoGP.getDescricao()).append('\n');
                        }
                        montarMenu(cabecalho, menu.toString().split(ListagemComanda.IIiIiiiIIIII("")));
                        lendoTransacaoPagamento();
                    }
                }
                default -> {
                    if (transacoesHabilitadas.size() == 1) {
                        this.trataEscolhaMenuPagamento("");
                    } else {
                        int opcao = 1;
                        StringBuilder menu = new StringBuilder();
                        for (TipoTransacaoAuttar tipoTransacaoGP : this.transacoesHabilitadas) {
                            menu.append(opcao++).append(GeraHtmlValePresente.IIiIiiiIIIII("")).append(tipoTransacaoGP.getDescricao()).append('\n');
                        }
                        montarMenu(cabecalho, menu.toString().split(ListagemComanda.IIiIiiiIIIII("")));
                        lendoTransacaoPagamento();
                    }
                }
            }
        }

    }

    /**
     * A choice n from 1 to the list size selects element n-1. Refund opens the refund submenu,
     * last reprint calls the library at once, and any other entry (the PIX query) starts the data
     * prompts. Empty or out-of-range input, such as 4 on a three-entry menu, redraws the menu.
     */
    private void trataEscolhaMenuAdminstrativo(String conteudo) {
        if (!Util.stringNullOrEmpty(conteudo)) {
            int valor = Util.string2int(conteudo);
            if ((valor >= 1) && (valor <= this.transacoesHabilitadas.size())) {
                tipoTransacaoEscolhido = transacoesHabilitadas.get(valor - 1);
                if (tipoTransacaoEscolhido.equals(TipoTransacaoAuttar.ESTORNO)) {
                    this.menuEstorno();
                } else if (tipoTransacaoEscolhido.equals(TipoTransacaoAuttar.REIMPRESSAO_ULTIMO)) {
                    this.reimpressao();
                } else {
                    this.estornoReimpressaoConsulta();
                }
                return;
            }
            this.menuAdministrativo();
        } else {
            this.menuAdministrativo();
        }
    }

    /**
     * No prompts: loads default parameters and starts the worker with the tipoTransacaoEscolhido
     * that the caller already set.
     */
    private void reimpressao() {
        this.carregaParametrosPadrao();
        this.executaTef();
    }

    /**
     * Same range rule as the administrative menu: a valid choice starts the data prompts for that
     * entry, anything else redraws the refund menu.
     */
    private void trataEscolhaMenuEstorno(String conteudo) {
        if (!Util.stringNullOrEmpty(conteudo)) {
            int valor = Util.string2int(conteudo);
            if ((valor >= 1) && (valor <= this.transacoesHabilitadas.size())) {
                tipoTransacaoEscolhido = transacoesHabilitadas.get(valor - 1);
                estornoReimpressaoConsulta();
                return;
            }
            this.menuEstorno();
        } else {
            this.menuEstorno();
        }
    }

    /**
     * Starts the prompt chain for refund, PIX return, specific reprint and PIX query: value, then
     * date, then NSU. Each prompt installs the callback that opens the next, and the last one
     * calls executaTef; REIMPRESSAO_ESPECIFICO skips the value. The reading flag is set first so
     * Escape leaves to the functions screen, and the title is cleared before
     * escreveMensagemPainelStandBy may set it again.
     */
    private void estornoReimpressaoConsulta() {
        this.lendoDadosEstornoReimpressao();
        carregaParametrosPadrao();
        this.tituloMenuAdministrativo = "";
        if (this.tipoTransacaoEscolhido == TipoTransacaoAuttar.ESTORNO) {
            this.escreveMensagemPainelStandBy(GeraHtmlValePresente.IIiIiiiIIIII(""));
            lerValorTransacao();
        } else if (this.tipoTransacaoEscolhido == TipoTransacaoAuttar.DEVOLUCAO_PIX) {
            this.escreveMensagemPainelStandBy(ListagemComanda.IIiIiiiIIIII(""));
            lerValorTransacao();
        } else if (this.tipoTransacaoEscolhido == TipoTransacaoAuttar.REIMPRESSAO_ESPECIFICO) {
            this.escreveMensagemPainelStandBy(GeraHtmlValePresente.IIiIiiiIIIII(""));
            lerDataTransacao();
        } else if (this.tipoTransacaoEscolhido == TipoTransacaoAuttar.CONSULTA_PIX) {
            this.escreveMensagemPainelStandBy(ListagemComanda.IIiIiiiIIIII(""));
            lerValorTransacao();
        }
    }

    /**
     * Writes the title on the standby panel when that panel is the current display. Otherwise it
     * keeps the title in tituloMenuAdministrativo, which each following prompt puts in front of
     * its own text.
     */
    private void escreveMensagemPainelStandBy(String mensagem) {
        if (getPC().getAreaDisplay() instanceof PainelStandBy) {
            ((PainelStandBy) getPC().getAreaDisplay()).escreveMensagem(mensagem);
        } else {
            this.tituloMenuAdministrativo = mensagem + GeraHtmlValePresente.IIiIiiiIIIII("");
        }
    }

    /**
     * The lambda parameter named tamanho is the typed text, not the tamanho field. An empty entry,
     * or one that converts to zero, re-prompts through this method, which reinstalls the same
     * callback. A valid amount is stored in library format and the date prompt follows.
     */
    private void lerValorTransacao() {
        this.mensagemLeituraCampo = tituloMenuAdministrativo + ListagemComanda.IIiIiiiIIIII("");
        this.mensagemAtual = this.mensagemLeituraCampo;
        setAcaoRetorno(tamanho -> {
            if (Util.stringNullOrEmpty(tamanho)) {
                this.lerValorTransacao();
                return;
            }
            BigDecimal valorGP = Util.string2BigDecimal(tamanho, 2);
            if (BigDecimal.ZERO.compareTo(valorGP) == 0) {
                this.lerValorTransacao();
                return;
            }
            this.strValorTransacao = AuttarUtil.getStringValorParametro(valorGP);
            AuttarTef.logar(GeraHtmlValePresente.IIiIiiiIIIII("") + tamanho);
            this.lerDataTransacao();
        });
        lerMoeda();
    }

    /**
     * Both date bounds come from today's date. A non-empty entry shorter than the 6-character
     * limit, say 4 digits, re-prompts; an empty one falls back to today's formatted date. The NSU
     * prompt follows with a limit of 6.
     */
    private void lerDataTransacao() {
        String minDataTransacao = Util.formataDataHora(DataHoraFactory.getData(), "");
        String maxDataTransacao = Util.formataDataHora(DataHoraFactory.getData(), "");
        this.mensagemLeituraCampo = tituloMenuAdministrativo + GeraHtmlValePresente.IIiIiiiIIIII("") + maxDataTransacao + ListagemComanda.IIiIiiiIIIII("");
        this.mensagemAtual = this.mensagemLeituraCampo;
        this.tamanhoCampo = 6;
        setAcaoRetorno(tamanho -> {
            if (!Util.stringNullOrEmpty(tamanho) && (tamanho.length() > 0) && (tamanho.length() < tamanhoCampo)) {
                lerDataTransacao();
                return;
            }
            this.dataTrnOriginalEstornoReimpressao = Util.stringNullOrEmpty(tamanho) ? minDataTransacao : tamanho;
            this.lerNsuIdTransacao(6);
        });
        lerNumero(true);
    }

    /**
     * The NSU is required: an empty entry re-prompts with the same limit. Once stored,
     * doInBackground adds it to the parameters and tratouReimpressao uses it to answer the
     * library's NSU request without prompting.
     */
    private void lerNsuIdTransacao(int maxNsuIdTransacao) {
        this.mensagemLeituraCampo = tituloMenuAdministrativo + GeraHtmlValePresente.IIiIiiiIIIII("");
        this.mensagemAtual = this.mensagemLeituraCampo;
        this.tamanhoCampo = maxNsuIdTransacao;
        setAcaoRetorno(tamanho -> {
            if (Util.stringNullOrEmpty(tamanho)) {
                this.lerNsuIdTransacao(maxNsuIdTransacao);
                return;
            }
            this.nsuId = tamanho;
            this.executaTef();
        });
        lerNumero();
    }

    /**
     * Credit or debit opens its submenu only when that submenu has entries. Any other valid
     * choice, including plain credit or debit without variants, calls the library. Empty or
     * out-of-range input rebuilds the payment menu from scratch.
     */
    private void trataEscolhaMenuPagamento(String conteudo) {
        if (!Util.stringNullOrEmpty(conteudo)) {
            int valor = Util.string2int(conteudo);
            if ((valor >= 1) && (valor <= this.transacoesHabilitadas.size())) {
                tipoTransacaoEscolhido = transacoesHabilitadas.get(valor - 1);
                if (tipoTransacaoEscolhido.equals(TipoTransacaoAuttar.CREDITO) && (!Util.listNullOrEmpty(transacoesCredito))) {
                    menuCredito();
                } else if (tipoTransacaoEscolhido.equals(TipoTransacaoAuttar.DEBITO) && (!Util.listNullOrEmpty(transacoesDebito))) {
                    menuDebito();
                } else {
                    this.executaTef();
                }
                return;
            }
            this.menuPagamento();
        } else {
            this.menuPagamento();
        }
    }

    /**
     * Lowers all reading flags before starting the worker so that entries made during the
     * transaction reach acaoRetorno. A new worker is created on each call because a SwingWorker
     * executes only once.
     */
    private void executaTef() {
        this.transacaoTef();
        new TarefaCtfClient().execute();
    }

    /**
     * With variants configured, it shows the credit submenu headed by the formatted value.
     * Otherwise the plain credit already chosen goes straight to the library.
     */
    private void menuCredito() {
        if (!Util.listNullOrEmpty(transacoesCredito)) {
            int opcao = 1;
            StringBuilder menu = new StringBuilder(256);
            for (TipoTransacaoAuttar tipoTransacaoGP : this.transacoesCredito) {
                menu.append(opcao++).append(ListagemComanda.IIiIiiiIIIII("")).append(tipoTransacaoGP.getDescricaoExpandida()).append('\n');
            }
            String cabecalho = "";
            if (getPC().isSelfCheckout()) {
                cabecalho = cabecalho + "";
            }
            montarMenu(valorFormatado + cabecalho + GeraHtmlValePresente.IIiIiiiIIIII(""), menu.toString().split(ListagemComanda.IIiIiiiIIIII("")));
            this.lendoMenuCredito();
        } else {
            this.executaTef();
        }
    }

    /**
     * Same as menuCredito, for the debit submenu.
     */
    private void menuDebito() {
        if (!Util.listNullOrEmpty(transacoesDebito)) {
            int opcao = 1;
            StringBuilder menu = new StringBuilder();
            for (TipoTransacaoAuttar tipoTransacaoGP : this.transacoesDebito) {
                menu.append(opcao++).append(GeraHtmlValePresente.IIiIiiiIIIII("")).append(tipoTransacaoGP.getDescricaoExpandida()).append(ListagemComanda.IIiIiiiIIIII(""));
            }
            String cabecalho = "";
            if (getPC().isSelfCheckout()) {
                cabecalho = cabecalho + "";
            }
            montarMenu(valorFormatado + cabecalho + GeraHtmlValePresente.IIiIiiiIIIII(""), menu.toString().split(ListagemComanda.IIiIiiiIIIII("")));
            this.lendoMenuDebito();
        } else {
            this.executaTef();
        }
    }

    /**
     * Plain credit calls the library at once. A parcelled type first copies its own bounds into
     * the selected range: store installments configured 3 to 10 give a range of 3..10 for the next
     * prompt.
     */
    private void trataEscolhaParcelamentoCredito(String conteudo) {
        if (Util.stringNullOrEmpty(conteudo)) {
            this.menuCredito();
            return;
        }
        int valor = Util.string2int(conteudo);
        if ((valor >= 1) && (valor <= this.transacoesCredito.size())) {
            tipoTransacaoEscolhido = transacoesCredito.get(valor - 1);
            if (!tipoTransacaoEscolhido.equals(TipoTransacaoAuttar.CREDITO)) {
                this.minParcSelecionado = tipoTransacaoEscolhido.equals(TipoTransacaoAuttar.CREDITO_PARCELADO_ADM) ? minParcAdm : minParcLojista;
                this.maxParcSelecionado = tipoTransacaoEscolhido.equals(TipoTransacaoAuttar.CREDITO_PARCELADO_ADM) ? maxParcAdm : maxParcLojista;
                this.menuNumeroParcelas();
            } else {
                this.executaTef();
            }
        } else {
            this.menuCredito();
        }
    }

    /**
     * Every debit variant, parcelled ones included, goes straight to the library without an
     * installment prompt.
     */
    private void trataEscolhaMenuDebito(String conteudo) {
        if (Util.stringNullOrEmpty(conteudo)) {
            this.menuDebito();
            return;
        }
        int valor = Util.string2int(conteudo);
        if ((valor >= 1) && (valor <= this.transacoesDebito.size())) {
            tipoTransacaoEscolhido = this.transacoesDebito.get(valor - 1);
            this.executaTef();
        } else {
            menuDebito();
        }
    }

    /**
     * One line per count from min to max, so min 2 and max 4 give three options. Self-checkout
     * shows them as buttons; elsewhere a numeric reading is opened, with a header that states the
     * range.
     */
    private void menuNumeroParcelas() {
        StringBuilder menu = new StringBuilder();
        for (int i = this.minParcSelecionado; i <= this.maxParcSelecionado; i++) {
            menu.append(i).append(GeraHtmlValePresente.IIiIiiiIIIII("")).append(i).append(ListagemComanda.IIiIiiiIIIII("")).append('\n');
        }
        String cabecalho;
        if (getPC().isSelfCheckout()) {
            cabecalho = tipoTransacaoEscolhido.getDescricaoExpandida() + "" + valorFormatado + GeraHtmlValePresente.IIiIiiiIIIII("");
        } else {
            cabecalho = tipoTransacaoEscolhido.getDescricaoExpandida() + "" + valorFormatado + ListagemComanda.IIiIiiiIIIII("") + minParcSelecionado + GeraHtmlValePresente.IIiIiiiIIIII("") + maxParcSelecionado + ListagemComanda.IIiIiiiIIIII("");
        }
        if (getPC().isSelfCheckout()) {
            montarMenu(cabecalho, menu.toString().split(GeraHtmlValePresente.IIiIiiiIIIII("")));
        } else {
            getPC().getPainelEntradaSaida().leituraNumerica(cabecalho, 3, 0, true, false);
        }
        this.lendoNumParcelaCredito();
    }

    /**
     * A count is accepted only inside the selected range. With 2..4, an entry of 3 starts the
     * transaction and 5 redraws the prompt.
     */
    private void trataEscolhaNumParcelas(String conteudo) {
        if (Util.stringNullOrEmpty(conteudo)) {
            this.menuNumeroParcelas();
            return;
        }
        this.numParcelasCredito = Util.string2int(conteudo);
        if ((this.numParcelasCredito >= this.minParcSelecionado) && (this.numParcelasCredito <= this.maxParcSelecionado)) {
            this.executaTef();
        } else {
            this.menuNumeroParcelas();
        }
    }

    /**
     * Each lendo* method raises its own flag and lowers the others it lists, so trataEntradaDados
     * and Escape act on the current screen only.
     */
    private void lendoMenuAdministrativo() {
        this.leituraMenuAdministrativo = true;
        this.leituraMenuEstorno = false;
        this.leituraMenuPagamento = false;
        this.leituraMenuCredito = false;
        this.leituraNumParcelasCredito = false;
        this.leituraMenuDebito = false;
    }

    private void lendoMenuEstorno() {
        this.leituraMenuAdministrativo = false;
        this.leituraMenuEstorno = true;
        this.leituraMenuPagamento = false;
        this.leituraMenuCredito = false;
        this.leituraNumParcelasCredito = false;
        this.leituraMenuDebito = false;
    }

    private void lendoDadosEstornoReimpressao() {
        this.leituraMenuAdministrativo = false;
        this.leituraMenuEstorno = false;
        this.leituraDadosEstornoReimpressao = true;
        this.leituraMenuPagamento = false;
        this.leituraMenuCredito = false;
        this.leituraNumParcelasCredito = false;
        this.leituraMenuDebito = false;
    }

    /**
     * The payment-side setters leave the administrative flags as they are; the administrative
     * setters and transacaoTef lower those.
     */
    private void lendoTransacaoPagamento() {
        this.leituraMenuPagamento = true;
        this.leituraMenuCredito = false;
        this.leituraNumParcelasCredito = false;
        this.leituraMenuDebito = false;
    }

    private void lendoMenuCredito() {
        this.leituraMenuPagamento = false;
        this.leituraMenuCredito = true;
        this.leituraNumParcelasCredito = false;
        this.leituraMenuDebito = false;
    }

    private void lendoNumParcelaCredito() {
        this.leituraMenuPagamento = false;
        this.leituraMenuCredito = false;
        this.leituraNumParcelasCredito = true;
        this.leituraMenuDebito = false;
    }

    private void lendoMenuDebito() {
        this.leituraMenuPagamento = false;
        this.leituraMenuCredito = false;
        this.leituraNumParcelasCredito = false;
        this.leituraMenuDebito = true;
    }

    /**
     * Clears the keyboard display and every reading flag. From here on, only the acaoRetorno
     * callbacks installed by the worker's command handling receive entries.
     */
    private void transacaoTef() {
        this.painelEntrada.habilitaMensagem(ListagemComanda.IIiIiiiIIIII(""));
        getPC().getTeclado().limpa();
        leituraMenuAdministrativo = false;
        leituraMenuEstorno = false;
        leituraDadosEstornoReimpressao = false;
        this.leituraMenuPagamento = false;
        this.leituraMenuCredito = false;
        this.leituraNumParcelasCredito = false;
        this.leituraMenuDebito = false;
    }

    /**
     * Restores the self-checkout panels and the display backed up in executa. It starts no action,
     * so a caller that leaves follows it with one.
     */
    private void finalizaAcao() {
        restaurarPainelSelfCheckOut();
        getPC().restoreAreaDisplay();
    }

    /**
     * Gives back the sequence number and removes the control file before moving to FinalizaAcao,
     * so an abandoned payment leaves no control file.
     */
    private void voltaFinalizaAcao() {
        excluirArquivoControle();
        getPC().executaAcao(new FinalizaAcao());
    }

    /**
     * Splits on one separator and joins the parts with another, placed only between parts. Text
     * without the separator comes back unchanged, since split then returns the whole string.
     */
    private String formataMensagem(String mensagem) {
        var msg = new StringBuilder();
        for (String parte : mensagem.split(GeraHtmlValePresente.IIiIiiiIIIII(""))) {
            if (msg.length() > 0) {
                msg.append("");
            }
            msg.append(parte);
        }
        return msg.toString();
    }

    /**
     * Decodes the two result bytes as UTF-8; called right after each library call to refresh
     * controleResultadoDll.
     */
    private String getResultado() {
        return new String(resultado, StandardCharsets.UTF_8);
    }

    private boolean retornoOk() {
        return "".equals(controleResultadoDll);
    }

    /**
     * Same test as retornoOk; serves as the loop condition in processaTransacao.
     */
    private boolean continua() {
        return "".equals(controleResultadoDll);
    }

    /**
     * Resets subfield code, data buffer and length so no answer to the previous command is sent
     * again; comando and aux are left as they are.
     */
    private void limpaParametros() {
        this.limpaCodigoSubCampo();
        this.limpaByteBufferSubCampo();
        this.limpaTamanho();
    }

    private void limpaCodigoSubCampo() {
        this.codigoSubCampo = AuttarUtil.getBytes(SubCamposAuttar.DEFAULT.getId());
    }

    private void limpaByteBufferSubCampo() {
        this.bufferMensagemRetorno = new byte[99000];
    }

    private void limpaTamanho() {
        this.tamanho = AuttarUtil.getBytes("00000");
    }

    /**
     * May be called from either thread. It only prepares the next call: the worker loop reads the
     * flag, and comando becomes AGUARDA_ENCERRA with cleared parameters, which the library
     * receives on the next continuaTransacaoCTF.
     */
    public void abortarTransacao() {
        this.abortarTransacao = true;
        this.comando = AuttarUtil.getBytes(ComandosAuttar.AGUARDA_ENCERRA.getId());
        this.limpaParametros();
    }

    /**
     * Shows the library's message after the transaction header. On self-checkout, text containing
     * the first marker hides the pinpad image and shows one of two fixed texts instead. Otherwise
     * the formatted message is shown and the pinpad image is switched on or off by two other
     * markers.
     */
    private void mostrarMensagem() {
        this.mensagemAtual = (this.cabecalhoTransacao != null ? this.cabecalhoTransacao : "") + substituirMensagem(bufferString);
        if (getPC().isSelfCheckout() && mensagemAtual.toUpperCase().contains(ListagemComanda.IIiIiiiIIIII(""))) {
            removerGifPinpad();
            if (getPC().isSelfCheckout() && mensagemAtual.toUpperCase().contains(GeraHtmlValePresente.IIiIiiiIIIII(""))) {
                this.painelEntrada.habilitaMensagem(ListagemComanda.IIiIiiiIIIII(""));
            } else {
                this.painelEntrada.habilitaMensagem(GeraHtmlValePresente.IIiIiiiIIIII(""));
            }
        } else {
            this.painelEntrada.habilitaMensagem(formataMensagem(mensagemAtual));
            if (mensagemAtual.toUpperCase().contains(ListagemComanda.IIiIiiiIIIII("")) || mensagemAtual.toUpperCase().contains(GeraHtmlValePresente.IIiIiiiIIIII(""))) {
                exibirGifPinPad();
            } else {
                removerGifPinpad();
            }
        }
    }

    private String substituirMensagem(String mensagem) {
        return AuttarUtil.substituirMensagem(mensagem);
    }

    /**
     * Stores the operator's answer: a fresh 99000-byte buffer receives the reply bytes at its
     * start, and valorInformado keeps the text for a resend by MENU_TEMPORARIO. The reply must fit
     * in the buffer or arraycopy throws. Clearing aguardaDigitacao lets the worker leave its wait
     * loop.
     */
    private void setPSc(String pSc) {
        this.valorInformado = pSc;
        this.bufferMensagemRetorno = new byte[99000];
        byte[] auxBuffer = AuttarUtil.getBytes(pSc);
        System.arraycopy(auxBuffer, 0, this.bufferMensagemRetorno, 0, auxBuffer.length);
        this.aguardaDigitacao = false;
    }

    /**
     * Variant with a chosen buffer size, used by confirmation answers (99000 bytes for yes, 20000
     * for no); it does not update valorInformado.
     */
    private void setPSc(String pSc, int sizeBuffer) {
        this.bufferMensagemRetorno = new byte[sizeBuffer];
        byte[] auxBuffer = AuttarUtil.getBytes(pSc);
        System.arraycopy(auxBuffer, 0, this.bufferMensagemRetorno, 0, auxBuffer.length);
        this.aguardaDigitacao = false;
    }

    /**
     * Keypad cancel is handled exactly like Escape.
     */
    @Override
    public void tecladoCancelou() {
        this.trataRequisicaoControle(KeyEvent.VK_ESCAPE);
    }

    @Override
    public void tecladoEnter(String entrada) {
        this.trataEntradaDados(entrada);
    }

    /**
     * Replaces any pending callback, so only the most recent prompt receives the next unclaimed
     * entry.
     */
    private void setAcaoRetorno(AcaoRetorno acao) {
        this.acaoRetorno = acao;
    }

    /**
     * Logs every parameter just before continuaTransacaoCTF, so the log pairs what was sent with
     * what logConsoleRetornoDll records afterwards.
     */
    private void logConsoleChamadaDll() {
        String result = ListagemComanda.IIiIiiiIIIII("") + AuttarUtil.getString(this.resultado);
        String com = GeraHtmlValePresente.IIiIiiiIIIII("") + AuttarUtil.getString(this.comando);
        String codSub = ListagemComanda.IIiIiiiIIIII("") + AuttarUtil.getString(this.codigoSubCampo);
        String mensagemFim = GeraHtmlValePresente.IIiIiiiIIIII("") + AuttarUtil.getString(this.bufferMensagemRetorno);
        String tam = ListagemComanda.IIiIiiiIIIII("") + AuttarUtil.getString(this.tamanho);
        String aux = GeraHtmlValePresente.IIiIiiiIIIII("") + AuttarUtil.getString(this.aux);
        AuttarTef.logar(ListagemComanda.IIiIiiiIIIII("") + result + com + codSub + mensagemFim + tam + aux);
    }

    /**
     * For MENSAGEM commands, a separator chosen by the type byte in aux (2, 3 or any other value)
     * follows the command description in the log line.
     */
    private void logConsoleRetornoDll(ComandosAuttar comandosAuttarEnum) {
        String Separador = "";
        if (comandosAuttarEnum.equals(ComandosAuttar.MENSAGEM)) {
            int tipoMensagem = AuttarUtil.getInt(aux);
            if (tipoMensagem == 2) {
                Separador = GeraHtmlValePresente.IIiIiiiIIIII("");
            } else if (tipoMensagem == 3) {
                Separador = ListagemComanda.IIiIiiiIIIII("");
            } else {
                Separador = GeraHtmlValePresente.IIiIiiiIIIII("");
            }
        }
        String comDesc = AuttarUtil.getString(this.comando);
        String codSubDesc = AuttarUtil.getString(codigoSubCampo);
        AuttarTef.logar(ListagemComanda.IIiIiiiIIIII("")
              + controleResultadoDll
              + GeraHtmlValePresente.IIiIiiiIIIII("")
              + comDesc
              + ListagemComanda.IIiIiiiIIIII("")
              + comandosAuttarEnum.getDescricao()
              + Separador
              + GeraHtmlValePresente.IIiIiiiIIIII("")
              + codSubDesc
              + ListagemComanda.IIiIiiiIIIII("")
              + bufferString
              + GeraHtmlValePresente.IIiIiiiIIIII("")
              + codSubDesc
              + ListagemComanda.IIiIiiiIIIII("")
              + AuttarUtil.getSubCampoAuttar(codSubDesc)
              + GeraHtmlValePresente.IIiIiiiIIIII("")
              + AuttarUtil.getString(tamanho)
              + ListagemComanda.IIiIiiiIIIII("")
              + AuttarUtil.getInt(aux));
    }

    /**
     * Aborts, shows the message, gives back the sequence number and deletes the control file, then
     * picks a screen by how far the flow got. With no transaction chosen, a logged-in user with id
     * above zero goes to standby; otherwise login follows, except on self-checkout, where no
     * action is started. A type with a payment form goes to FinalizaAcao, and administrative types
     * go to the other-functions screen.
     */
    private void erro(String objErro) {
        this.abortarTransacao();
        getPC().exibeMensagem("", objErro);
        excluirArquivoControle();
        if (this.tipoTransacaoEscolhido == null) {
            if ((getPC().getUsuario() != null) && (getPC().getUsuario().getId() > 0)) {
                getPC().executaAcao(new StandbyAcao());
            } else if (!getPC().isSelfCheckout()) {
                getPC().executaAcao(new LoginAcao());
            }
        } else if (tipoTransacaoEscolhido.getTipoFormaPagamentoTef() != null) {
            getPC().executaAcao(new FinalizaAcao());
        } else {
            getPC().executaAcao(new OutrasFuncoesAcao());
        }
    }

    /**
     * Self-checkout gets buttons; other terminals get a keyboard menu.
     */
    private void montarMenu(String cabecalho, String[] menu) {
        if (getPC().isSelfCheckout()) {
            montarMenuBotao(cabecalho, menu);
        } else {
            montarMenuTeclado(cabecalho, menu);
        }
    }

    /**
     * Each line is cut at the first separator. The part before becomes the code returned for that
     * button, and the part after becomes its label, with slashes turned into spaces. Buttons are
     * numbered from 1 in line order, which matches the index used by trataRequisicaoFuncao.
     */
    private void montarMenuBotao(String cabecalho, String[] menu) {
        retornosMenu = new String[menu.length];
        for (int i = 0; i < retornosMenu.length; i++) {
            String str = menu[i];
            var idx = str.indexOf(GeraHtmlValePresente.IIiIiiiIIIII(""));
            retornosMenu[i] = str.substring(0, idx);
            menu[i] = str.substring(idx + 1);
        }
        getPC().getPainelMenu().iniciaMenu();
        getPC().getPainelMenu().habilitaESC(ListagemComanda.IIiIiiiIIIII(""));
        var count = 0;
        painelEntrada.habilitaMensagem(cabecalho);
        for (int i = 0; i < menu.length; i++) {
            getPC().getPainelMenu().habilitaOpcao(++count, menu[i].replace('/', ' '));
        }
        this.aguardaDigitacao = true;
    }

    /**
     * Joins the lines into one text and works out the code width: if any option code has two
     * characters, such as option 10, codes are read as two characters, otherwise as one.
     * aguardaDigitacao is raised so a waiting worker blocks until the choice arrives.
     */
    private void montarMenuTeclado(String cabecalho, String[] menu) {
        StringBuilder paginas = new StringBuilder();
        int charsCodigo = 1;
        for (String linha : menu) {
            if (paginas.length() > 0) {
                paginas.append("");
            }
            paginas.append(linha);
            int idx = linha.split(GeraHtmlValePresente.IIiIiiiIIIII(""))[0].length();
            if (idx == 2) {
                charsCodigo = 2;
            }
        }
        painelEntrada.setEnterAutomatico(false);
        painelEntrada.leituraOpcaoMenu(cabecalho, formataMensagem(paginas.toString()), 1, charsCodigo, true);
        this.aguardaDigitacao = true;
    }

    /**
     * Used by the self-checkout prompts: shows mensagemAtual on the panel and also sends it to the
     * keyboard device through escreve.
     */
    private void exibirMensagemOperador() {
        painelEntrada.habilitaMensagemOperador(formataMensagem(mensagemAtual));
        getPC().getTeclado().escreve(1, mensagemAtual);
    }

    /**
     * Text prompt for LER_CAMPO. Self-checkout uses the shared text input with empty entries
     * refused; elsewhere an alphanumeric reading is limited to tamanhoCampo. Both paths raise
     * aguardaDigitacao so the worker waits for the answer.
     */
    private void lerTexto() {
        AuttarTef.logar(ListagemComanda.IIiIiiiIIIII(""));
        painelEntrada.setEnterAutomatico(false);
        if (getPC().isSelfCheckout()) {
            exibirMensagemOperador();
            this.inputDefault.setAceitaVazio(false);
            painelEntrada.setTecladoInput(inputDefault);
            painelEntrada.setVisibleTeclado(true);
            painelEntrada.setVisibleImagem(false);
            this.aguardaDigitacao = true;
        } else {
            painelEntrada.leituraAlfanumerica(formataMensagem(mensagemLeituraCampo), this.tamanhoCampo);
            painelEntrada.setAceitaAlfanumericoVazio(false);
            this.aguardaDigitacao = true;
        }
    }

    /**
     * Amount prompt: the keypad amount input on self-checkout, or a numeric reading elsewhere.
     * Either way the operator's answer reaches the callback set by lerValorTransacao.
     */
    private void lerMoeda() {
        if (getPC().isSelfCheckout()) {
            exibirMensagemOperador();
            painelEntrada.setTecladoInput(inputMoeda);
            painelEntrada.setVisibleTeclado(true);
            painelEntrada.setVisibleImagem(false);
            this.aguardaDigitacao = true;
        } else {
            painelEntrada.leituraNumerica(formataMensagem(mensagemLeituraCampo), 12, 2, true, false);
            this.aguardaDigitacao = true;
        }
    }

    private void lerNumero() {
        lerNumero(false);
    }

    /**
     * aceitaVazio lets the date prompt accept an empty entry. The NSU prompt and library field
     * requests use the no-argument form, which refuses it.
     */
    private void lerNumero(boolean aceitaVazio) {
        AuttarTef.logar(GeraHtmlValePresente.IIiIiiiIIIII(""));
        painelEntrada.setValidaValorMaximoDigitado(false);
        painelEntrada.setEnterAutomatico(false);
        if (getPC().isSelfCheckout()) {
            exibirMensagemOperador();
            this.inputDefault.setAceitaVazio(aceitaVazio);
            painelEntrada.setTecladoInput(inputDefault);
            painelEntrada.setVisibleTeclado(true);
            painelEntrada.setVisibleImagem(false);
            this.aguardaDigitacao = true;
        } else {
            painelEntrada.leituraNumerica(formataMensagem(mensagemLeituraCampo), this.tamanhoCampo, 0, false, false);
            painelEntrada.setAceitaAlfanumericoVazio(aceitaVazio);
            this.aguardaDigitacao = true;
        }
    }

    /**
     * The pinpad picture is only for self-checkout card transactions; PIX and wallet show a QR
     * code instead.
     */
    private boolean isExibirGifPinPad() {
        if (getPC().isSelfCheckout() && !isTransacaoPixCarteiraDigital()) {
            return true;
        }
        return false;
    }

    /**
     * False before any transaction is chosen, so early screens count as card flows here.
     */
    private boolean isTransacaoPixCarteiraDigital() {
        if (tipoTransacaoEscolhido != null && tipoTransacaoEscolhido.in(TipoTransacaoAuttar.PIX, TipoTransacaoAuttar.CARTEIRA_DIGITAL)) {
            return true;
        }
        return false;
    }

    /**
     * exibindoGifPinpad prevents loading the same image again on every message.
     */
    private void exibirGifPinPad() {
        if (isExibirGifPinPad() && !exibindoGifPinpad) {
            exibindoGifPinpad = true;
            painelEntrada.exibirImagem(EvdeMexImagem.PINPAD.escalar(60));
        }
    }

    /**
     * Acts only where the pinpad picture applies, so during PIX and wallet transactions it never
     * clears the QR image set by exibirQrCode.
     */
    private void removerGifPinpad() {
        if (isExibirGifPinPad()) {
            exibindoGifPinpad = false;
            painelEntrada.exibirImagem(null);
        }
    }

    /**
     * On self-checkout, hides the input panel and brings back the auxiliary panel; other terminals
     * are left as they are.
     */
    private void restaurarPainelSelfCheckOut() {
        if (getPC().isSelfCheckout()) {
            getPC().getPdv().esconderPainelEntrada();
            getPC().getPdv().mostrarPainelAuxiliar();
        }
    }

    /**
     * One-method callback, written as lambdas, that turns the operator's entry into the answer for
     * the current prompt.
     */
    public interface AcaoRetorno {

        void trataRetorno(String conteudo);
    }

    /**
     * Runs the library conversation off the UI thread. doInBackground builds the parameters and
     * loops over commands, blocking between them while the UI collects answers. done() then runs
     * on the event dispatch thread to apply the result.
     */
    private class TarefaCtfClient extends SwingWorker<Object, Void> {

        @Override
        protected Object doInBackground() {

            // Payment types get a header of description and value, which mostrarMensagem puts in
            // front of every library message.
            if (tipoTransacaoEscolhido.isTransacaoPagamento()) {
                AuttarAcao.this.cabecalhoTransacao = tipoTransacaoEscolhido.getDescricaoExpandida()
                                          + SeparaPagamentos.IIiIiiiIIIII("")
                                          + valorFormatado
                                          + IdentificaDadosEntrega.IIiIiiiIIIII("");
            }

            // Extra parameters depend on the type. Parcelled credit passes the NUMERO_PARCELAS
            // subfield with the count. PIX and wallet raise aguardandoQrCode for the two-pass
            // flow. Refund, PIX return and query pass the original date plus the NSU when one was
            // typed; other types pass none.
            String inParamsParc = "";
            if (tipoTransacaoEscolhido.in(TipoTransacaoAuttar.CREDITO_PARCELADO_LOJA, TipoTransacaoAuttar.CREDITO_PARCELADO_ADM)) {
                inParamsParc = SeparaPagamentos.IIiIiiiIIIII("") + SubCamposAuttar.NUMERO_PARCELAS.getId() + IdentificaDadosEntrega.IIiIiiiIIIII("") + numParcelasCredito + SeparaPagamentos.IIiIiiiIIIII("");
            } else if (isTransacaoPixCarteiraDigital()) {
                inParamsParc = IdentificaDadosEntrega.IIiIiiiIIIII("");
                aguardandoQrCode = true;
            } else if (tipoTransacaoEscolhido.in(TipoTransacaoAuttar.ESTORNO, TipoTransacaoAuttar.DEVOLUCAO_PIX, TipoTransacaoAuttar.CONSULTA_PIX)) {
                String nsuId = "";
                if (!Util.stringNullOrEmpty(AuttarAcao.this.nsuId)) {
                    nsuId = SeparaPagamentos.IIiIiiiIIIII("") + AuttarAcao.this.nsuId;
                }
                inParamsParc = IdentificaDadosEntrega.IIiIiiiIIIII("") + AuttarAcao.this.dataTrnOriginalEstornoReimpressao + nsuId + SeparaPagamentos.IIiIiiiIIIII("");
            }

            // Blocks until the whole conversation ends, including the second pass of PIX flows.
            // Afterwards the keypad listener is removed so later entries no longer reach this
            // action.
            processaTransacao(inParamsParc);
            painelEntrada.setTecladoListener(null);
            painelEntrada.setVisibleTeclado(false);
            removerGifPinpad();
            removerQrCode();
            getPC().getPainelInfo().setaMensagem("");

            // The payment date, with network, brand and installment data from the receipt, goes to
            // AdministradoraCartaoRN to obtain the due date. Types without a payment form, such as
            // reprints, skip this.
            LocalDate dataPagamento = DataHoraFactory.getData();
            int parcelas = comprovanteTef.getNumeroParcelas();
            if (tipoTransacaoEscolhido.getTipoFormaPagamentoTef() != null) {
                // com a data busca o prazo de vencimento
                LocalDate dataVencimento = AdministradoraCartaoRN.getInstance().prazoVencimento(getPC()
                        .getSessao(), comprovanteTef.getRede(), comprovanteTef.getNomerede(), comprovanteTef.getCodigoBandeira(), comprovanteTef.getNomeBandeira(), dataPagamento, tipoTransacaoEscolhido.getTipoFormaPagamentoTef(), parcelas);
                comprovanteTef.setDataPagamento(dataVencimento);
            }
            // Overwrites the receipt's installment count with the local value, which is 1 unless a
            // parcelled credit was chosen.
            comprovanteTef.setNumeroParcelas(numParcelasCredito);
            return null;
        }

        /**
         * Runs on the event dispatch thread. get() rethrows any exception from doInBackground,
         * which is wrapped here in UnicoException. A user-facing error from the finish is shown
         * instead of propagating.
         */
        @Override
        public void done() {
            try {
                get();
            } catch (ExecutionException | InterruptedException e) {
                throw new UnicoException(IdentificaDadosEntrega.IIiIiiiIIIII(""), e);
            }
            try {
                finalizaTransacaoCtfClient();
            } catch (UnicoMensagemUsuarioException err) {
                getPC().exibeMensagem(err);
            }
        }

        /**
         * Opens the transaction with iniciaTransacaoCTFext. If the result passes retornoOk, it
         * calls continuaTransacaoCTF repeatedly and stops as soon as a result fails continua;
         * between calls, processaRetornosTransacao handles the command and waits for any answer.
         * An opening failure goes to erro with the code and its description. Runs twice in PIX and
         * wallet flows, since finalizaTransacao calls it again.
         */
        private void processaTransacao(String inParamsParc) {

            geraControle();

            // These strings only feed the log line below; the library call receives the same
            // values directly.
            String parameterOne = SeparaPagamentos.IIiIiiiIIIII("") + AuttarUtil.getString(resultado);
            String parameterTwo = IdentificaDadosEntrega.IIiIiiiIIIII("") + tipoTransacaoEscolhido.getId() + SeparaPagamentos.IIiIiiiIIIII("") + AuttarUtil.getOperacaoAuttar(tipoTransacaoEscolhido.getId());
            String parameterThree = IdentificaDadosEntrega.IIiIiiiIIIII("") + strValorTransacao;
            String parameterFour = SeparaPagamentos.IIiIiiiIIIII("") + documento;
            String parameterFive = IdentificaDadosEntrega.IIiIiiiIIIII("") + data_cli;
            String parameterSix = SeparaPagamentos.IIiIiiiIIIII("") + numeroTransacao;
            String parameterSeven = IdentificaDadosEntrega.IIiIiiiIIIII("") + inParamsParc;

            AuttarTef.logar(SeparaPagamentos.IIiIiiiIIIII("") + parameterOne + parameterTwo + parameterThree + parameterFour + parameterFive + parameterSix + parameterSeven);

            dll.iniciaTransacaoCTFext(resultado, tipoTransacaoEscolhido.getId(), strValorTransacao, documento, data_cli, numeroTransacao, inParamsParc);
            controleResultadoDll = getResultado();

            if (retornoOk()) {
                controleResultadoDll = "";
                while (continua()) {
                    // An abort requested from the UI while the worker waited becomes the
                    // AGUARDA_ENCERRA command right before the next call, once per request because
                    // of enviouComandoAbortar.
                    if (abortarTransacao && !enviouComandoAbortar) {
                        enviouComandoAbortar = true;
                        abortarTransacao();
                    }
                    logConsoleChamadaDll();
                    dll.continuaTransacaoCTF(resultado, comando, codigoSubCampo, bufferMensagemRetorno, tamanho, aux);
                    controleResultadoDll = getResultado();
                    // The buffer is read into bufferString before the result test, so the log and
                    // the handlers see the library's latest data.
                    bufferString = AuttarUtil.getString(bufferMensagemRetorno);
                    logConsoleRetornoDll(AuttarUtil.getComandoAuttar(AuttarUtil.getString(comando)));
                    if (!continua()) {
                        break;
                    }
                    processaRetornosTransacao();
                }

                // After an abort the display is restored here, but finalizaTransacao still runs to
                // decide the message and the next screen.
                if (abortarTransacao) {
                    finalizaAcao();
                }

                finalizaTransacao();
            } else {
                erro(controleResultadoDll + IdentificaDadosEntrega.IIiIiiiIIIII("") + AuttarUtil.getRespostaRetornoAuttar(controleResultadoDll));
            }
        }

        /**
         * Decides the outcome from the last result code and statusTransacao, in order. A
         * first-pass PIX or wallet success shows the QR code and runs the transaction again with
         * the query identifier. Any other success marks the receipt approved. Then come user
         * cancel, library or parameter errors, and everything else. The error branches call erro
         * only while mensagemSubCampo7385 is empty.
         */
        private void finalizaTransacao() {
            if (retornoOk() && StatusRetornoTransacaoAuttar.SUCESSO == statusTransacao && isTransacaoPixCarteiraDigital() && aguardandoQrCode) {
                // Cleared before the second pass so that pass's own finalizaTransacao takes the
                // ordinary branches.
                aguardandoQrCode = false;
                if (Util.stringNullOrEmpty(identificadorConsulta)) {
                    erro(IdentificaDadosEntrega.IIiIiiiIIIII(""));
                } else {
                    String parameterOne = SeparaPagamentos.IIiIiiiIIIII("") + SubCamposAuttar.IDENTIFICADOR_CONSULTA.getId();
                    String parameterTwo = IdentificaDadosEntrega.IIiIiiiIIIII("");
                    String parameterThree = identificadorConsulta;
                    String inParamsParc = parameterOne + parameterTwo + parameterThree + SeparaPagamentos.IIiIiiiIIIII("");
                    // The stored value goes to Util.getStringQrCodeFromImage. A non-empty result
                    // is shown as QR text; otherwise the value is passed to ImageIcon, which takes
                    // a String as a file name.
                    String qrCodeStr = Util.getStringQrCodeFromImage(AuttarAcao.this.qrCodeString);
                    if (!Util.stringNullOrEmpty(qrCodeStr)) {
                        exibirQrCode(qrCodeStr);
                    } else {
                        exibirQrCode(new ImageIcon(AuttarAcao.this.qrCodeString));
                    }
                    processaTransacao(inParamsParc);
                }
            } else if (retornoOk() && StatusRetornoTransacaoAuttar.SUCESSO == statusTransacao) {
                AuttarTef.logar(SeparaPagamentos.IIiIiiiIIIII("") + AuttarUtil.getString(codigoSubCampo) + IdentificaDadosEntrega.IIiIiiiIIIII("") + statusTransacao.getDescricao());
                comprovanteTef.setAprovado(true);
                painelEntrada.habilitaMensagem(statusTransacao.getDescricao().toUpperCase());
                // Refunds and last reprints skip the subfield message; exibeMensagemSubCampo7385
                // also skips payment types.
                if (!tipoTransacaoEscolhido.in(TipoTransacaoAuttar.ESTORNO, TipoTransacaoAuttar.REIMPRESSAO_ULTIMO)) {
                    exibeMensagemSubCampo7385();
                }
            } else if (canceladaPelousuario) {
                erro(SeparaPagamentos.IIiIiiiIIIII(""));
            } else if (statusTransacao.in(StatusRetornoTransacaoAuttar.ERRO_DLL, StatusRetornoTransacaoAuttar.ERRO_NOS_PARAMETROS, StatusRetornoTransacaoAuttar.DADOS_ENTRADA_INVALIDOS)) {
                exibeMensagemSubCampo7385();
                if (Util.stringNullOrEmpty(mensagemSubCampo7385)) {
                    if (erroAuttar != null) {
                        erro(erroAuttar.toString());
                    } else {
                        erro(IdentificaDadosEntrega.IIiIiiiIIIII("") + statusTransacao.getDescricao());
                    }
                }
            } else {
                exibeMensagemSubCampo7385();
                if (Util.stringNullOrEmpty(mensagemSubCampo7385)) {
                    if (!retornoOk()) {
                        erro(controleResultadoDll + SeparaPagamentos.IIiIiiiIIIII("") + AuttarUtil.getRespostaRetornoAuttar(controleResultadoDll));
                    } else {
                        erro(IdentificaDadosEntrega.IIiIiiiIIIII("") + statusTransacao.getDescricao());
                    }
                }
            }
            AuttarTef.logar(SeparaPagamentos.IIiIiiiIIIII("")
                  + AuttarUtil.getString(comando)
                  + IdentificaDadosEntrega.IIiIiiiIIIII("")
                  + AuttarUtil.getString(codigoSubCampo)
                  + SeparaPagamentos.IIiIiiiIIIII("")
                  + AuttarUtil.getString(bufferMensagemRetorno)
                  + IdentificaDadosEntrega.IIiIiiiIIIII("")
                  + AuttarUtil.getString(tamanho)
                  + SeparaPagamentos.IIiIiiiIIIII("")
                  + AuttarUtil.getString(aux));
        }

        /**
         * Shows the MENSAGEM subfield text both on the panel and in a message dialog, only for
         * non-payment types and only when text arrived.
         */
        private void exibeMensagemSubCampo7385() {
            if (!tipoTransacaoEscolhido.isTransacaoPagamento() && !Util.stringNullOrEmpty(mensagemSubCampo7385)) {
                painelEntrada.habilitaMensagem(formataMensagem(substituirMensagem(mensagemSubCampo7385)));
                getPC().exibeMensagem("", mensagemSubCampo7385);
            }
        }

        /**
         * Acts on the command just received; for prompts, it installs a callback and shows the
         * input. Every branch ends in the polling loop at the bottom, which blocks only when a
         * prompt raised aguardaDigitacao. The answer travels back through the shared arrays, so it
         * must be stored before the worker resumes and makes its next call.
         */
        private void processaRetornosTransacao() {
            painelEntrada.setVisibleTeclado(false);
            painelEntrada.setVisibleImagem(true);
            ComandosAuttar comandosAuttarEnum = AuttarUtil.getComandoAuttar(AuttarUtil.getString(comando));
            aguardaDigitacao = false;
            switch (comandosAuttarEnum) {
                case ARMAZENA_VALOR_CONTINUA_TRANSACAO -> {
                    // A data subfield: stored in the receipt or in state, then parameters are
                    // cleared so nothing is echoed back.
                    armazenaDadosRetorno();
                    limpaParametros();
                }
                case LIMPAR_MENSAGEM -> {
                    painelEntrada.habilitaMensagem("");
                    getPC().getTeclado().limpa();
                    limpaParametros();
                }
                case MENSAGEM -> {
                    mostrarMensagem();
                    limpaParametros();
                    // A message that AuttarUtil.isMensagemSemComunicacao recognises requests an
                    // abort on the next call.
                    if (AuttarUtil.isMensagemSemComunicacao(bufferString)) {
                        abortarTransacao();
                    }
                }
                // The title is kept for the MENU_OPCOES command that follows it.
                case TITULO_MENU_OPCOES -> {
                    cabecalhoMenu = formataMensagem(bufferString);
                    limpaParametros();
                }
                case MENU_OPCOES -> {
                    removerGifPinpad();
                    // The whole menu arrives as one string, split into options here. The callback
                    // sends the chosen code back with its length zero-padded to width 5 and the
                    // default subfield code.
                    montarMenu(cabecalhoMenu, bufferString.split(IdentificaDadosEntrega.IIiIiiiIIIII("")));
                    setAcaoRetorno(conteudo -> {
                        getPC().getPainelMenu().iniciaMenu();
                        painelEntrada.habilitaMensagem(IdentificaDadosEntrega.IIiIiiiIIIII(""));
                        setPSc(conteudo);
                        Util.zeroEsquerda(Integer.valueOf(conteudo.length()), 5);
                        tamanho = AuttarUtil.getBytes(Util.zeroEsquerda(Integer.valueOf(conteudo.length()), 5));
                        codigoSubCampo = AuttarUtil.getBytes(SubCamposAuttar.DEFAULT.getId());
                    });
                }
                case MENSAGEM_CONFIRMACAO -> {
                    removerGifPinpad();
                    // A two-option menu headed by the library's question; the answer sets the
                    // reply size and buffer.
                    montarMenu(bufferString, new String[]{IdentificaDadosEntrega.IIiIiiiIIIII(""), SeparaPagamentos.IIiIiiiIIIII("")});
                    setAcaoRetorno(conteudo -> {
                        if ("".equals(conteudo)) {
                            abortarTransacao = false;
                            enviouComandoAbortar = false;
                        }
                        // positivo is true only when the entry converts to the id of
                        // EnumSimNao.SIM; any other answer takes the negative size and reply.
                        boolean positivo = Util.string2int(conteudo) == EnumSimNao.SIM.getId().intValue();
                        int size = positivo
                                   ? 99000
                                   : 20000;
                        String pSc = positivo
                                     ? ""
                                     : "";
                        setPSc(pSc, size);
                        limpaCodigoSubCampo();
                        tamanho = AuttarUtil.getBytes(SeparaPagamentos.IIiIiiiIIIII(""));
                    });

                }
                case LER_CAMPO -> {
                    removerGifPinpad();
                    mensagemLeituraCampo = mensagemAtual;
                    // For LER_CAMPO, the buffer holds the field size as digits. A non-numeric
                    // buffer makes new BigInteger throw NumberFormatException, which ends the
                    // worker with an exception.
                    BigInteger tamanhoBigInteger = new BigInteger(AuttarUtil.getString(bufferMensagemRetorno));
                    tamanhoCampo = tamanhoBigInteger.intValue();
                    // Skips the prompt when an abort is pending, or when a specific reprint can
                    // answer from values already typed.
                    if (!tratouReimpressao()) {
                        // The callback runs on the UI thread while the worker still waits, so the
                        // buffer still holds the size and the subfield code is the one being asked
                        // for. Both are sent back with LER_CAMPO and the typed text.
                        setAcaoRetorno(conteudo -> {
                            String tam = AuttarUtil.getString(bufferMensagemRetorno);
                            String codSub = AuttarUtil.getString(codigoSubCampo);
                            comando = AuttarUtil.getBytes(ComandosAuttar.LER_CAMPO.getId());
                            tamanho = AuttarUtil.getBytes(tam);
                            codigoSubCampo = AuttarUtil.getBytes(codSub);
                            setPSc(conteudo);
                            informouDado = true;
                        });
                        // aux value 1 asks for digits; any other value asks for free text.
                        if (AuttarUtil.getInt(aux) == 1) {
                            lerNumero();
                        } else {
                            lerTexto();
                        }
                    }
                }
                // After AGUARDA_ENCERRA, the next call goes out as
                // ARMAZENA_VALOR_CONTINUA_TRANSACAO with cleared parameters.
                case AGUARDA_ENCERRA -> {
                    limpaParametros();
                    comando = AuttarUtil.getBytes(ComandosAuttar.ARMAZENA_VALOR_CONTINUA_TRANSACAO.getId());
                }
                case EXIBIR_DIALOG_ALERTA -> {
                    removerGifPinpad();
                    // The alert uses exibeMensagem with both extra flags set. A specific reprint,
                    // or a refund whose message equals a fixed text, is then aborted instead of
                    // continuing.
                    getPC().exibeMensagem("", formataMensagem(mensagemAtual), true, true);
                    if (tipoTransacaoEscolhido == TipoTransacaoAuttar.REIMPRESSAO_ESPECIFICO
                        || (tipoTransacaoEscolhido == TipoTransacaoAuttar.ESTORNO && mensagemAtual.equalsIgnoreCase(SeparaPagamentos.IIiIiiiIIIII("")))) {
                        abortarTransacao();
                    } else {
                        limpaParametros();
                    }
                }
                // MENU_TEMPORARIO can arrive repeatedly. The first arrival shows the message; a
                // later one resends the last typed value once if informouDado is set, then clears
                // it.
                case MENU_TEMPORARIO -> {
                    aux = AuttarUtil.getBytes("");
                    if (!menuTemporario) {
                        menuTemporario = true;
                        mostrarMensagem();
                    } else if (bufferString.equals("")) {
                        // nada faz
                    } else if (informouDado) {
                        setPSc(valorInformado);
                        aux = AuttarUtil.getBytes("");
                        informouDado = false;
                        valorInformado = "";
                    }
                }
                default -> {
                }
            }
            // Waits in 200 ms steps on the worker thread; only the UI side clears the flag,
            // through setPSc, Delete or Escape.
            while (aguardaDigitacao) {
                Util.espera(200);
            }
        }

        /**
         * Returns true when no prompt should be shown. With an abort pending, it rebuilds the
         * abort command. For REIMPRESSAO_ESPECIFICO, a request for DATA_TRANSACAO_ORIGINAL or
         * NSU_ORIGINAL is answered at once with the value typed earlier, echoing LER_CAMPO, size
         * and subfield code like the normal callback. Other subfields still prompt the operator.
         */
        private boolean tratouReimpressao() {
            if (abortarTransacao) {
                abortarTransacao();
                return true;
            }
            boolean tratou = false;
            if (tipoTransacaoEscolhido == TipoTransacaoAuttar.REIMPRESSAO_ESPECIFICO) {
                // Unknown codes map to SubCamposAuttar.DEFAULT, which matches neither case below.
                SubCamposAuttar subCamposAuttar = EnumUtils.getPorId(SubCamposAuttar.class, AuttarUtil.getString(codigoSubCampo), SubCamposAuttar.DEFAULT);
                String valorSubCampo = null;
                if (subCamposAuttar == SubCamposAuttar.DATA_TRANSACAO_ORIGINAL && !Util.stringNullOrEmpty(dataTrnOriginalEstornoReimpressao)) {
                    tratou = true;
                    valorSubCampo = dataTrnOriginalEstornoReimpressao;
                } else if (subCamposAuttar == SubCamposAuttar.NSU_ORIGINAL && !Util.stringNullOrEmpty(nsuId)) {
                    tratou = true;
                    valorSubCampo = nsuId;
                }
                if (tratou) {
                    mensagemAtual = IdentificaDadosEntrega.IIiIiiiIIIII("");
                    mensagemLeituraCampo = mensagemAtual;
                    painelEntrada.habilitaMensagem(mensagemAtual);
                    String tam = AuttarUtil.getString(bufferMensagemRetorno);
                    String codSub = AuttarUtil.getString(codigoSubCampo);
                    comando = AuttarUtil.getBytes(ComandosAuttar.LER_CAMPO.getId());
                    tamanho = AuttarUtil.getBytes(tam);
                    setPSc(valorSubCampo);
                    codigoSubCampo = AuttarUtil.getBytes(codSub);
                    informouDado = true;
                }
            }
            return tratou;
        }

        /**
         * Maps the subfield code to SubCamposAuttar, with unknown codes falling to DEFAULT, which
         * is only logged. It copies bufferString into the receipt or into the state fields that
         * finalizaTransacao reads.
         */
        private void armazenaDadosRetorno() {
            SubCamposAuttar subCamposAutaar = EnumUtils.getPorId(SubCamposAuttar.class, AuttarUtil.getString(codigoSubCampo), SubCamposAuttar.DEFAULT);
            switch (subCamposAutaar) {
                case ERRO -> {
                    // Only the first error is kept: a later ERRO subfield leaves erroAuttar as it
                    // is, though a MENSAGEM subfield can still change its description.
                    if (erroAuttar == null) {
                        if ("".equals(bufferString)) {
                            canceladaPelousuario = true;
                        } else if (!SeparaPagamentos.IIiIiiiIIIII("").equals(bufferString)) {
                            erroAuttar = AuttarUtil.getErroAuttar(bufferString);
                        }
                    }
                }
                case STATUS_TRANSACAO -> {
                    // Unknown status ids become NAO_MAPEADO, which finalizaTransacao handles in
                    // its final branch as a failure. The QR display is removed as soon as a status
                    // arrives.
                    statusTransacao = EnumUtils.getPorId(StatusRetornoTransacaoAuttar.class, bufferString, StatusRetornoTransacaoAuttar.NAO_MAPEADO);
                    removerQrCode();
                    AuttarTef.logar(IdentificaDadosEntrega.IIiIiiiIIIII(""));
                }
                case NUMERO_CARTAO -> {
                    // The first six characters of the card number become the BIN; the buffer must
                    // hold at least six or substring throws.
                    comprovanteTef.setCodigoBinCartao(bufferString.substring(0, 6));
                    AuttarTef.logar(SeparaPagamentos.IIiIiiiIIIII(""));
                }
                case RETORNO_7029 -> {
                    // Kept only during the first pass of a PIX or wallet flow; finalizaTransacao
                    // turns it into the QR display.
                    if (aguardandoQrCode) {
                        AuttarAcao.this.qrCodeString = bufferString;
                    }
                    AuttarTef.logar(IdentificaDadosEntrega.IIiIiiiIIIII(""));
                }
                case IDENTIFICADOR_CONSULTA -> {
                    identificadorConsulta = bufferString;
                    AuttarTef.logar(SeparaPagamentos.IIiIiiiIIIII(""));
                }
                case NSU_CTF -> {
                    comprovanteTef.setNsu(bufferString);
                    AuttarTef.logar(IdentificaDadosEntrega.IIiIiiiIIIII(""));
                }
                case NSU_ORIGINAL -> {
                    comprovanteTef.setNsuOriginal(bufferString);
                    AuttarTef.logar(SeparaPagamentos.IIiIiiiIIIII(""));
                }
                case NSU_AUTORIZADORA -> {
                    // For PIX and wallet, the authoriser NSU also serves as the authorisation
                    // code.
                    if (isTransacaoPixCarteiraDigital()) {
                        comprovanteTef.setAutorizacao(bufferString);
                    }
                    comprovanteTef.setNsuHost(bufferString);
                    AuttarTef.logar(IdentificaDadosEntrega.IIiIiiiIIIII(""));
                }
                case CODIGO_APROVACAO_AUTORIZADORA -> {
                    comprovanteTef.setAutorizacao(bufferString);
                    AuttarTef.logar(SeparaPagamentos.IIiIiiiIIIII(""));
                }
                case CODIGO_ERRO_AUTORIZADORA -> {
                }
                // The client copy, for a first print or a reprint, becomes the receipt after a
                // character substitution; store copies are only logged.
                case REIMPRESSAO_VIA_CLIENTE, IMPRESSAO_VIA_CLIENTE -> {
                    comprovanteTef.setComprovante(bufferString.replace(IdentificaDadosEntrega.IIiIiiiIIIII(""), SeparaPagamentos.IIiIiiiIIIII("")));
                    AuttarTef.logar(IdentificaDadosEntrega.IIiIiiiIIIII(""));
                }
                case REIMPRESSAO_VIA_LOJA, IMPRESSAO_VIA_LOJA ->
                    AuttarTef.logar(SeparaPagamentos.IIiIiiiIIIII(""));
                case NOME_REDE_ADQUIRENTE -> {
                    // For PIX and wallet the network name is also stored as the wallet name; for
                    // PIX, finalizaTransacaoCtfClient later replaces it with a fixed text.
                    if (isTransacaoPixCarteiraDigital()) {
                        comprovanteTef.setCarteiraDigital(bufferString);
                    }
                    comprovanteTef.setNomerede(bufferString);
                    AuttarTef.logar(IdentificaDadosEntrega.IIiIiiiIIIII(""));
                }
                case ULTIMOS_DIGITOS -> {
                    comprovanteTef.setUltimosDigitosBin(bufferString);
                    AuttarTef.logar(SeparaPagamentos.IIiIiiiIIIII(""));
                }
                case NOME_BANDEIRA_CARTAO -> {
                    comprovanteTef.setNomeBandeira(bufferString);
                    AuttarTef.logar(IdentificaDadosEntrega.IIiIiiiIIIII(""));
                }
                case IDENTIFICADOR_TRANSACAO_PIX -> {
                    // preenche o end to end
                    comprovanteTef.setEndToEndId(bufferString);
                    // preenche TXID que está na mesma variável
                    comprovanteTef.setTxId(bufferString);
                    AuttarTef.logar(SeparaPagamentos.IIiIiiiIIIII(""));
                }
                case PSP_PIX -> {
                    comprovanteTef.setPspPix(bufferString);
                    AuttarTef.logar(IdentificaDadosEntrega.IIiIiiiIIIII(""));
                }
                // Also updates the stored error's description, so erroAuttar.toString() in
                // finalizaTransacao can carry the library's text.
                case MENSAGEM -> {
                    if (erroAuttar != null) {
                        erroAuttar.setDescricao(bufferString);
                    }
                    mensagemSubCampo7385 = bufferString;
                }
                default -> AuttarTef.logar(SeparaPagamentos.IIiIiiiIIIII(""));
            }
        }

        /**
         * Runs on the UI thread after the worker. Payment kinds 0, 11 and 12 either pass the
         * approved receipt to the payment buffer and move to the next finishing step, or drop the
         * control file and return to FinalizaAcao. Administrative kinds 1, 7 and 10 print, confirm
         * or reject the pending transaction, then return to the functions screen. Other kinds do
         * nothing.
         */
        private void finalizaTransacaoCtfClient() throws UnicoMensagemUsuarioException {
            switch (getPC().getTef().getTipoTransacao()) {
                case 0, 11, 12 -> {
                    if (comprovanteTef.isAprovado()) {
                        restaurarPainelSelfCheckOut();
                        //Atualiza as formas de pagamento do operacao contexto
                        BufferPagamento bufferPagamento = operacaoContexto.getBufferPagamento();
                        bufferPagamento.setDocumento(comprovanteTef.getNsu());
                        bufferPagamento.setCarteiraDigital(comprovanteTef.getCarteiraDigital());
                        bufferPagamento.setComprovanteTef(comprovanteTef);
                        if (isTransacaoPixCarteiraDigital()) {
                            bufferPagamento.setIntegradorCarteiraDigital(IntegradorCarteiraDigital.AUTTAR);
                            if (tipoTransacaoEscolhido.equals(TipoTransacaoAuttar.PIX)) {
                                comprovanteTef.setCarteiraDigital(IdentificaDadosEntrega.IIiIiiiIIIII(""));
                                bufferPagamento.setIdContaCorrente(getPC().getTef().getIdContaCorrente());
                            }
                        }
                        // The approved control file is renamed to include the NSU, the PIX
                        // identifier and the PSP code from the receipt.
                        renomearArquivoControle(comprovanteTef.getNsu(), comprovanteTef.getEndToEndId(), comprovanteTef.getPspPix());
                        comprovanteTef.setFormaPagamento(tipoTransacaoEscolhido.getTipoFormaPagamentoTef().getId());
                        getPC().executaAcao(FinalizaAcao.getProximaAcaoFinalizacao(operacaoContexto));
                    } else {
                        excluirArquivoControle();
                        getPC().executaAcao(new FinalizaAcao());
                    }
                }
                case 1, 7, 10 -> {
                    if (comprovanteTef.isAprovado() && !comprovanteTef.isVazio()) {
                        // The receipt is printed once before any confirmation. Reprints stop here;
                        // other administrative transactions go on to confirmation.
                        boolean impresso = getPC().getImpressoraFiscalUtil().imprimeComprovanteTef(false, null, comprovanteTef.getComprovante(), null);
                        if (!comprovanteTef.isReImpressao()) {
                            if (getPC().isNfceOuSat()) {
                                finalizaTransacaoAdministrativa(comprovanteTef.getComprovante());
                            } else {
                                // Without NFC-e or SAT, the pending transaction is confirmed when
                                // printing succeeded or when the integer setting, read with
                                // default 1, equals 1.
                                boolean confirmaImpressaoCliente = impresso || getPC().getConfiguracao().getInt(SeparaPagamentos.IIiIiiiIIIII(""), 1) == 1;
                                getPC().getTef().finalizaTransacaoPendente(confirmaImpressaoCliente, false);
                            }
                        }
                        getPC().getPainelInfo().setaMensagem("");
                    } else {
                        // A rejected transaction, or an empty receipt, finishes the pending
                        // transaction with both flags false.
                        getPC().getTef().finalizaTransacaoPendente(false, false);
                    }
                    if (getPC().isSelfCheckout()) {
                        getPC().executaAcao(new SelfCheckoutAcao());
                    } else {
                        getPC().executaAcao(new OutrasFuncoesAcao());
                    }
                }
                default -> {
                }
            }
        }

        /**
         * Reprints as long as confirmaImpressaoComprovanteTef returns 2, then confirms the pending
         * transaction.
         */
        private void finalizaTransacaoAdministrativa(List<String> listTextoTef) throws UnicoMensagemUsuarioException {
            //Confirmas impressão comprovante
            while (getPC().confirmaImpressaoComprovanteTef(false) == 2) {
                getPC().getImpressoraFiscalUtil().imprimeComprovanteTef(false, null, listTextoTef, null);
            }
            getPC().getTef().finalizaTransacaoPendente(true, false);
        }

        /**
         * Keeps the current display in painelBackup for removerQrCode to restore, and shows the QR
         * with the payment value and a phone picture.
         */
        private void exibirQrCode(String qrCodeStr) {
            painelBackup = getPC().getAreaDisplay();
            getPC().setaAreaDisplay(
                    new PanelQrCode(qrCodeStr, operacaoContexto.getBufferPagamento().getValor()));
            painelEntrada.exibirImagem(EvdeMexImagem.CELULAR_QR_CODE.escalar(60));
        }

        /**
         * Same as the text overload, for a QR held as an image.
         */
        private void exibirQrCode(ImageIcon qrCodeImagem) {
            painelBackup = getPC().getAreaDisplay();
            getPC().setaAreaDisplay(
                    new PanelQrCode(qrCodeImagem, operacaoContexto.getBufferPagamento().getValor()));
            painelEntrada.exibirImagem(EvdeMexImagem.CELULAR_QR_CODE.escalar(60));
        }

        /**
         * Does nothing unless a QR display is active, which lets it be called after every
         * transaction and on every status.
         */
        private void removerQrCode() {
            if (painelBackup != null) {
                getPC().setaAreaDisplay(painelBackup);
                painelBackup = null;
                painelEntrada.exibirImagem(null);
            }
        }
    }

    //region: logica arquivo de controle
    public void criarArquivoControle() {
        // A file is written only for types whose geraArquivoControle is true, and only when date,
        // value and sequence number are all set. ArquivoControleAuttar builds its name from type,
        // document, value, number and date. An existing file is kept, so the second pass of a PIX
        // flow reuses it, and an IO failure is reported through erroFatal.
        if (tipoTransacaoEscolhido != null && tipoTransacaoEscolhido.geraArquivoControle()) {
            if (!Util.stringNullOrEmpty(data_cli) && !Util.stringNullOrEmpty(strValorTransacao) && !Util.stringNullOrEmpty(numeroTransacao)) {
                try {
                    ArquivoControleAuttar arquivoControleAuttar = new ArquivoControleAuttar();
                    arquivoControleAuttar.setTipoTransacao(tipoTransacaoEscolhido.getTipoArquivoControle());
                    arquivoControleAuttar.setNumeroOperacao(documento);
                    arquivoControleAuttar.setValorTransacaoStr(strValorTransacao);
                    arquivoControleAuttar.setNumeroTransacao(numeroTransacao);
                    arquivoControleAuttar.setDataTransacaoStr(data_cli);
                    pathArquivoControle = Paths.get(ListagemComanda.IIiIiiiIIIII("") + arquivoControleAuttar.getNomeArquivo());
                    if (!Files.exists(pathArquivoControle)) {
                        Files.createFile(pathArquivoControle);
                    }
                } catch (IOException e) {
                    getPC().erroFatal(GeraHtmlValePresente.IIiIiiiIIIII(""), ListagemComanda.IIiIiiiIIIII("") + e.getMessage());
                }
            }
        }

    }

    /**
     * Builds the new name from the old one plus NSU and PIX data and moves the file within its
     * folder, or under a fixed prefix when the path has no parent. Failures are only logged, so an
     * approved payment still goes on.
     */
    private void renomearArquivoControle(String nsu, String idPix, String codigoPspPix) {
        if (pathArquivoControle != null) {
            Path arquivoOrigem = pathArquivoControle.getFileName();
            if (arquivoOrigem != null) {
                String novoNome = arquivoOrigem.toString();
                ArquivoControleAuttar arquivoControleAuttar = new ArquivoControleAuttar(novoNome);
                arquivoControleAuttar.setNsu(nsu);
                arquivoControleAuttar.setIdPix(idPix);
                arquivoControleAuttar.setCodigoPspPix(codigoPspPix);
                Path pathArquivoDestino;
                Path pathPai = pathArquivoControle.getParent();
                if (pathPai != null) {
                    pathArquivoDestino = pathPai.resolve(arquivoControleAuttar.getNomeArquivo());
                } else {
                    pathArquivoDestino = Paths.get(GeraHtmlValePresente.IIiIiiiIIIII("") + arquivoControleAuttar.getNomeArquivo());
                }
                try {
                    Files.move(pathArquivoControle, pathArquivoDestino);
                    AuttarTef.logar(ListagemComanda.IIiIiiiIIIII("") + pathArquivoDestino.getFileName());
                } catch (Throwable err) {
                    AuttarTef.logar(GeraHtmlValePresente.IIiIiiiIIIII("") + err.getMessage());
                }
            }
        }
    }

    /**
     * Gives back the sequence number only if this instance drew one, then clears the flag so a
     * second call does not decrement again. deleteIfExists does not fail on a missing file; other
     * IO errors only show a message.
     */
    private void excluirArquivoControle() {
        if (incrementouSequencia) {
            this.getPC().getOperacaoContexto().decrementaSequenciaTef();
            incrementouSequencia = false;
        }
        if (pathArquivoControle != null) {
            try {
                Files.deleteIfExists(pathArquivoControle);
            } catch (IOException e) {
                getPC().exibeMensagem("", ListagemComanda.IIiIiiiIIIII("") + pathArquivoControle.toString());
            }
        }
    }
    //endregion

}
