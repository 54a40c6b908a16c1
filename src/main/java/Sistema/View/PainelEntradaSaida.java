/*
 * Runs the point-of-sale prompt-and-input panel: a leitura* or esperarENTER call sets the mode
 * fields (tipoEntrada, tamanhoMaximo, casasDecimais, formatar, isTef and others), clears
 * bufferTeclado, writes the prompt and enables the keyboard. Keys reaching teclaPressionada go by
 * tipoEntrada to a per-mode handler, which appends to bufferTeclado and refreshes the echo through
 * escreveSaida. escreveSaida formats the buffer for the current mode and sends it to the label,
 * the keyboard display and an optional listener. teclaENTER validates the buffer for the mode and,
 * on success, disables input and passes the text to pdvControl.requisitaEntradaDados; on failure
 * it reopens input with an error prompt. All of this shares instance fields, so each new prompt
 * must start with a mode call before keys arrive.
 */
package Sistema.View;

import Sistema.Componentes.BlinkIcone;
import Sistema.Componentes.EscreveSaidaListener;
import Sistema.Componentes.ListBox;
import Sistema.Componentes.RoundedPanel;
import Sistema.Componentes.Scroll;
import Sistema.Control.PdvControl;
import Sistema.Imagens.EvdeMexImagem;
import Sistema.Model.CMC7;
import Sistema.Model.Configuracao;
import Sistema.Periferico.Audio.WAVPlayer;
import Sistema.RN.Fechamento.BuscaFechamento;
import Sistema.RN.GeraCupomPromocional;
import Sistema.Tef.Sitef;
import Sistema.Util.FontePdv;
import Sistema.View.Tecladonumerico.TecladoNumericoInput;

import br.telnerio.commons.core.execoes.UnicoException;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.CPFCNPJ;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.modulo.cadastros.regranegocio.FilialRN;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.event.KeyEvent;
import java.math.BigDecimal;
import java.text.ParseException;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.text.MaskFormatter;

import evdemex.AparenciaEvdeMex;

/**
 * Panel with three regions: a message label, a card area that switches between an embedded panel
 * and a scrolling list, and the typed-input row with a blinking arrow icon.
 */
public class PainelEntradaSaida extends RoundedPanel {

    public static final int STATUS_OK = 0;
    public static final int STATUS_ERRO = 1;
    /**
     * Input modes kept in tipoEntrada; each value picks the key handler in teclaPressionada, the
     * echo format in escreveSaida and the check in teclaENTER.
     */
    public static final int ENTRADA_ALFANUMERICA = 0;
    public static final int ENTRADA_NUMERICA = 1;
    public static final int ENTRADA_CMC7 = 2;
    public static final int ENTRADA_DATA = 3;
    public static final int ENTRADA_CPF = 4;
    public static final int ENTRADA_CHEQUE = 5;    
    public static final int ENTRADA_CODIGO_BARRAS = 6;
    public static final int ENTRADA_LIBERACAO = 7;  
    public static final int ENTRADA_TELEFONE = 8;
    public static final int ENTRADA_NUMERO_SERIE = 9;
    /**
     * Mode with tamanhoMaximo 0 and no key handler in teclaPressionada, so only BACKSPACE and
     * ENTER act, and teclaENTER always accepts.
     */
    public static final int ESPERA_ENTER = 10;
    /**
     * Bar-code kinds kept in tipoCodigoBarras; ARRECADACAO and TITULO double as indexes into
     * maskFormatterCodigoBarras, so they must stay 0 and 1, while NAO_DEFINIDO is checked in
     * escreveSaida before any indexing.
     */
    public static final int CODIGO_BARRAS_NAO_DEFINIDO = -1;
    public static final int CODIGO_BARRAS_ARRECADACAO = 0;
    public static final int CODIGO_BARRAS_TITULO = 1;
    /**
     * Markers that MsgTokenizer cuts out of message text; formataString wraps the text after
     * INICIO_DESTAQUE in the theme highlight color, closes it at FIM_DESTAQUE and treats
     * NOVA_LINHA as a forced line end.
     */
    public static final String INICIO_DESTAQUE = "";
    public static final String FIM_DESTAQUE = "";
    public static final String NOVA_LINHA = "";
    /**
     * Values for formatoMultiplicador; only QUANTIDADE_X_PRODUTO makes teclaAlfanumerica treat
     * teclaMultiplicador as an immediate submit.
     */
    public static final int FORMATO_MULTIPLICADOR_PRODUTO_X_QUANTIDADE = 0;
    public static final int FORMATO_MULTIPLICADOR_QUANTIDADE_X_PRODUTO = 1;
    /**
     * Card names under which getPainelCentro registers the two scroll panes and showCard selects
     * one.
     */
    private static final String PAINEL_INTERNO = "";
    private static final String PAINEL_MENSAGEM = "";
    /**
     * Typed text; every handler that appends or deletes also updates tamanhoBufferTeclado, and it
     * is that counter the handlers compare with tamanhoMaximo.
     */
    private StringBuffer bufferTeclado;    
    private int tamanhoBufferTeclado;    
    /**
     * Most characters a handler accepts; 0 blocks every character key, leaving only BACKSPACE and
     * ENTER.
     */
    private int tamanhoMaximo;    
    /**
     * Decimals allowed after the separator in numeric mode; it is also the index into
     * mascaraNumerica, so it must stay within 0..6.
     */
    private int casasDecimais;    
    private boolean aceitaNumeroNegativo;    
    private boolean aceitaAlfanumericoVazio;    
    private int tipoEntrada;    
    private boolean tecladoHabilitado;    
    private boolean ehSenha;    
    /**
     * Whether input counts as keyed by hand rather than arriving in a rapid burst; the
     * alphanumeric, CMC7 and cheque handlers set it from the gap between the first and second
     * character.
     */
    private boolean digitado;    
    private long tempoInicial;    
    /**
     * In numeric mode, formats the echo with mascaraNumerica and stops teclaNumerica from pressing
     * ENTER by itself when the buffer fills.
     */
    private boolean formatar;    
    /**
     * In cheque and bar-code modes, makes teclaENTER add a prefix to the buffer or rebuild it
     * before submitting.
     */
    private boolean isTef;    
    /**
     * Cheque read through JanelaCheque instead of typed; teclaENTER then accepts the buffer
     * without the CMC7 check.
     */
    private boolean isLeitura;
    private int tipoCodigoBarras;    
    private PdvControl pdvControl;    
    /**
     * Scroll pane that rolaCima and rolaBaixo move, and the step they use; set by
     * habilitaPainelInterno (10) or habilitaMensagemScroll (maximum divided by item count).
     */
    private JScrollPane scrollAtual;    
    private int incrementoScroll;
    /**
     * Reset to true after every accepted ENTER, so setValidaValorMaximoDigitado(false) lasts for a
     * single input.
     */
    private boolean validaValorMaximoDigitado = true;
    /**
     * Lets the numeric, cheque and bar-code handlers call teclaENTER as soon as the buffer reaches
     * tamanhoMaximo; unlike the field above, it keeps its value until changed.
     */
    private boolean enterAutomatico = true;
    /**
     * Seven number patterns for the formatted numeric echo, indexed by casasDecimais.
     */
    private String[] mascaraNumerica = new String[]{
        BuscaFechamento.decodeText(""), GeraCupomPromocional.decodeXorString(""), BuscaFechamento.decodeText(""),
        GeraCupomPromocional.decodeXorString(""), BuscaFechamento.decodeText(""), GeraCupomPromocional.decodeXorString(""), BuscaFechamento.decodeText("")
    };    
    /**
     * Formatters built once in the constructor; the leitura* methods set
     * valueContainsLiteralCharacters(false), so valueToString takes bare digits and inserts the
     * mask literals itself.
     */
    private MaskFormatter maskFormatterData;    
    private MaskFormatter maskFormatterCpf;    
    private MaskFormatter maskFormatterCnpj;    
    private MaskFormatter maskFormatterCheque;    
    private MaskFormatter maskFormatterTelefone11Digitos;    
    private MaskFormatter maskFormatterTelefone12Digitos;    
    /**
     * Two slots, indexed by CODIGO_BARRAS_ARRECADACAO and CODIGO_BARRAS_TITULO, filled again on
     * each leituraCodigoBarras.
     */
    private MaskFormatter[] maskFormatterCodigoBarras;    
    private boolean forcaTecladoNumerico;    
    /**
     * How many trailing characters the echo label shows; setaTecladoHabilitado sets it from the
     * monitor resolution.
     */
    private int tamanhoMaximoJanela;    
    /**
     * Gap in milliseconds between the first two alphanumeric characters above which input counts
     * as hand-typed; 0 or less turns the check off and every key is echoed.
     */
    private int tempoDetectarDigitado;    
    private boolean usaTecladoComDisplay;    
    /**
     * Snapshot of the last alphanumeric prompt, taken in doAlfanumerica and restored by
     * teclaLiberacao on ESC.
     */
    private String bkpMensagem;    
    private String bkpMensagemTeclado;    
    private int bkpTamanhoMaximo;    
    private boolean bkpForcaTecladoNumerico;    
    /**
     * Extra character that alphanumeric mode accepts beyond isTeclaAlfanumericaValida; empty means
     * none.
     */
    private String caracterPesquisaPorDescricao;    
    /**
     * Key code that only triggers the warning sound in liberação mode; it starts as 13 (carriage
     * return) and is replaced from configuration by retomaLeituraComErroLiberacao, where it then
     * stays.
     */
    private int caracterFimLeitura;    
    private EscreveSaidaListener escreveSaidaListener;    
    /**
     * Character code compared with keys in teclaAlfanumerica; the constructor takes the first
     * character of a configuration value.
     */
    private int teclaMultiplicador;
    private int formatoMultiplicador;
    /**
     * Second condition of the maximum-value check in teclaENTER; the five-argument leituraNumerica
     * resets it to true.
     */
    private boolean validaQuantidadeCaracterDigitado = true;    
    /**
     * Lowercases alphanumeric keys before any check; doAlfanumerica resets it, so setToLowerCase
     * must come after the mode call.
     */
    private boolean toLowerCase;    
    private javax.swing.JPanel painelCentro;    
    private javax.swing.JPanel painelMensagem;    
    private BlinkIcone labelIcone;    
    private javax.swing.JLabel lblEntradaTeclado;    
    private javax.swing.JLabel lblMensagem;    
    private ListBox listMensagem;    
    private Scroll scrollPaneInterno;
    private javax.swing.JScrollPane scrollPanelMensagem;

    /**
     * Only wiring and defaults; no mode is active yet, and bufferTeclado stays null until a mode
     * call clears it, so key handling depends on tecladoHabilitado starting false.
     */
    public PainelEntradaSaida(PdvControl pdvControl) {
        this.pdvControl = pdvControl;
        tecladoHabilitado = false;
        initComponents();
        tamanhoMaximoJanela = 40;
        tempoDetectarDigitado = 100;
        caracterPesquisaPorDescricao = "";
        caracterFimLeitura = 13;
        // Only the first character of the configured value is used as the multiplier key.
        teclaMultiplicador = Configuracao.getInstance().getString(GeraCupomPromocional.decodeXorString(""), "").charAt(0);
        formatoMultiplicador = Configuracao.getInstance().getInt(BuscaFechamento.decodeText(""), FORMATO_MULTIPLICADOR_QUANTIDADE_X_PRODUTO);
        // MaskFormatter throws a checked ParseException for a bad pattern; it is rethrown as
        // UnicoException, so the panel cannot be built without all six formatters.
        try {
            maskFormatterData = new MaskFormatter(GeraCupomPromocional.decodeXorString(""));
            maskFormatterCpf = new MaskFormatter(BuscaFechamento.decodeText(""));
            maskFormatterCnpj = new MaskFormatter(GeraCupomPromocional.decodeXorString(""));
            maskFormatterCheque = new MaskFormatter(BuscaFechamento.decodeText(""));
            // Empty slots; leituraCodigoBarras fills both before any bar-code echo uses them.
            maskFormatterCodigoBarras = new MaskFormatter[2];
            maskFormatterTelefone11Digitos = new MaskFormatter(GeraCupomPromocional.decodeXorString(""));
            maskFormatterTelefone12Digitos = new MaskFormatter(BuscaFechamento.decodeText(""));
        } catch (ParseException ex) {
            throw new UnicoException(GeraCupomPromocional.decodeXorString(""), ex);
        }
    }
    
    public int getFormatoMultiplicador() {
        return formatoMultiplicador;
    }
    
    /**
     * Takes exactly one character; null, empty or longer input clears the setting, so "ab" leaves
     * no search character.
     */
    public void setCaracterPesquisaPorDescricao(String caracterPesquisaPorDescricao) {
        if (caracterPesquisaPorDescricao == null || caracterPesquisaPorDescricao.isEmpty() || caracterPesquisaPorDescricao.length() > 1) {
            this.caracterPesquisaPorDescricao = "";
        } else {
            this.caracterPesquisaPorDescricao = caracterPesquisaPorDescricao;
        }        
    }
    
    /**
     * Two paths. When isLeitura is true, the prompt and echo are cleared, the keyboard is disabled
     * and JanelaCheque is opened. Otherwise the prompt is shown and typing is enabled with a
     * 30-digit limit, which teclaCheque raises to 40 for fast input.
     */
    public void leituraCheque(String mascara, boolean isTef, boolean isLeitura) {
        forcaTecladoNumerico = true;
        tipoEntrada = ENTRADA_CHEQUE;
        tamanhoMaximo = 30;
        casasDecimais = 0;
        aceitaNumeroNegativo = false;
        digitado = false;
        formatar = false;
        this.isTef = isTef;
        this.isLeitura = isLeitura;
        if (isLeitura) {
            escreveMensagem("", "");
            limpaBufferTeclado();
            escreveSaida();
            setaTecladoHabilitado(false);
            habilitaSenha(false);
            JanelaCheque janelaCheque = new JanelaCheque(pdvControl);
            janelaCheque.setVisible(true);
        } else {
            escreveMensagem(mascara, "");
            limpaBufferTeclado();
            escreveSaida();
            setaTecladoHabilitado(true);
            habilitaSenha(false);
            maskFormatterCheque.setValueContainsLiteralCharacters(false);
        }        
    }
    
    /**
     * Bar-code mode starts with digitado true and isTef forced true; the kind, and with it the
     * digit limit, stays undefined until teclaCodigoBarras sees the first digit.
     */
    public void leituraCodigoBarras(String mascara) {
        forcaTecladoNumerico = false;
        tipoEntrada = ENTRADA_CODIGO_BARRAS;
        tamanhoMaximo = 50;
        casasDecimais = 0;
        aceitaNumeroNegativo = false;
        digitado = true;
        formatar = false;
        isTef = true;
        tipoCodigoBarras = CODIGO_BARRAS_NAO_DEFINIDO;
        escreveMensagem(mascara, "");
        limpaBufferTeclado();
        escreveSaida();
        setaTecladoHabilitado(true);
        habilitaSenha(false);
        // Both formatters are rebuilt on each call, and a bad pattern fails the call with
        // UnicoException.
        try {
            maskFormatterCodigoBarras[CODIGO_BARRAS_ARRECADACAO] = new MaskFormatter(BuscaFechamento.decodeText(""));
            maskFormatterCodigoBarras[CODIGO_BARRAS_TITULO] = new MaskFormatter(GeraCupomPromocional.decodeXorString(""));            
        } catch (ParseException ex) {
            throw new UnicoException(BuscaFechamento.decodeText(""), ex);
        }
        maskFormatterCodigoBarras[CODIGO_BARRAS_ARRECADACAO].setValueContainsLiteralCharacters(false);
        maskFormatterCodigoBarras[CODIGO_BARRAS_TITULO].setValueContainsLiteralCharacters(false);
        
    }
    
    /**
     * The keyboard stays disabled and the digits come from the CMC7 reader started last;
     * retomaLeituraCMC7 re-enables typing and keeps the buffer.
     */
    public void leituraCMC7(String mascara) {
        forcaTecladoNumerico = true;
        tipoEntrada = ENTRADA_CMC7;
        tamanhoMaximo = 30;
        casasDecimais = 0;
        aceitaNumeroNegativo = false;
        digitado = false;
        formatar = false;
        isTef = false;
        escreveMensagem(mascara, "");
        limpaBufferTeclado();
        escreveSaida();
        setaTecladoHabilitado(false);
        habilitaSenha(false);
        pdvControl.getLeitorCMC7().iniciaLeitura();
    }
    
    /**
     * Forces the full keyboard; all three overloads end in doAlfanumerica.
     */
    public void leituraAlfanumerica(String mensagem, int tamanhoMaximo) {    
        forcaTecladoNumerico = false;
        doAlfanumerica(tamanhoMaximo, mensagem, "");
    }

    public void leituraAlfanumerica(String mensagem, int tamanhoMaximo, boolean forcaTecladoNumerico) {   
        this.forcaTecladoNumerico = forcaTecladoNumerico;
        doAlfanumerica(tamanhoMaximo, mensagem, "");
    }

    public void leituraAlfanumerica(String mensagem, String mensagemTeclado, int tamanhoMaximo, boolean forcaTecladoNumerico) {
        this.forcaTecladoNumerico = forcaTecladoNumerico;
        doAlfanumerica(tamanhoMaximo, mensagem, mensagemTeclado);
    }

    public void setAceitaAlfanumericoVazio(boolean aceitaAlfanumericoVazio) {
        this.aceitaAlfanumericoVazio = aceitaAlfanumericoVazio;
    }
    
    /**
     * Works only when the configuration flag equals 1; it then beeps on the keyboard and plays a
     * WAV file.
     */
    public void avisoSonoro() {
        if (pdvControl.getConfiguracao().getInt(GeraCupomPromocional.decodeXorString("")) == 1) {
            pdvControl.getTeclado().beep();
            WAVPlayer.tocar(BuscaFechamento.decodeText(""), false);
        }        
    }
        
    /**
     * Common set-up for alphanumeric prompts. It saves the prompt in the bkp* fields for
     * teclaLiberacao and resets aceitaAlfanumericoVazio and toLowerCase, so their setters must be
     * called after it. usaTecladoComDisplay and tempoDetectarDigitado are read from configuration
     * on each call. The buffer is cleared before the prompt and echo are written, so the echo
     * starts empty.
     */
    private void doAlfanumerica(int tamanhoMaximo, String mensagem, String mensagemTeclado) {
        bkpMensagem = mensagem;
        bkpMensagemTeclado = mensagemTeclado;
        bkpTamanhoMaximo = tamanhoMaximo;
        bkpForcaTecladoNumerico = forcaTecladoNumerico;
        tipoEntrada = ENTRADA_ALFANUMERICA;
        this.tamanhoMaximo = tamanhoMaximo;
        casasDecimais = 0;
        aceitaNumeroNegativo = false;
        formatar = false;
        isTef = false;
        aceitaAlfanumericoVazio = false;
        toLowerCase = false;
        usaTecladoComDisplay = pdvControl.getConfiguracao().getInt(GeraCupomPromocional.decodeXorString("")) == 1;
        limpaBufferTeclado();
        escreveMensagem(mensagem, mensagemTeclado);
        escreveSaida();
        setaTecladoHabilitado(true);
        habilitaSenha(false);
        tempoDetectarDigitado = pdvControl.getConfiguracao().getInt(BuscaFechamento.decodeText(""));
    }
     
    /**
     * Keys go through teclaAlfanumerica without the multiplier rule, with a 40-character limit;
     * forcaTecladoNumerico and digitado keep their previous values.
     */
    public void leituraNumeroSerie(String mascara) {
        tipoEntrada = ENTRADA_NUMERO_SERIE;
        tamanhoMaximo = 40;
        casasDecimais = 0;
        aceitaNumeroNegativo = false;
        formatar = false;
        isTef = false;
        aceitaAlfanumericoVazio = false;
        limpaBufferTeclado();
        escreveMensagem(mascara, "");
        escreveSaida();
        setaTecladoHabilitado(true);
        habilitaSenha(false);
    }
     
    /**
     * Shortcut for an alphanumeric menu choice of up to 6 characters with the options listed as
     * given, without reflow.
     */
    public void leituraOpcaoMenu(String mascara, String objetivo) {
        leituraOpcaoMenu(mascara, objetivo, ENTRADA_ALFANUMERICA, 6, false);
    }
    
    /**
     * mascara goes to the message label and objetivo becomes the list items through
     * habilitaMensagemScroll; isRolagem reflows objetivo through formataString first.
     */
    public void leituraOpcaoMenu(String mascara, String objetivo, int tipoEntrada, int tamMaximo, boolean isRolagem) {
        forcaTecladoNumerico = true;
        this.tipoEntrada = tipoEntrada;
        tamanhoMaximo = tamMaximo;
        casasDecimais = 0;
        aceitaNumeroNegativo = false;
        formatar = false;
        isTef = false;
        limpaBufferTeclado();
        habilitaMensagemScroll(mascara, objetivo, isRolagem);
        escreveSaida();
        setaTecladoHabilitado(true);
        habilitaSenha(false);
    }
    
    /**
     * Prefills the buffer and its counter; later keys append after the default, and BACKSPACE can
     * remove it.
     */
    public void setaDefault(String valor) {
        bufferTeclado = new StringBuffer(valor);
        tamanhoBufferTeclado = bufferTeclado.length();
        escreveSaida();
    }
    
    /**
     * Same as the six-argument overload with validaQuantidadeCaracterDigitado reset to true, so
     * the maximum-value check in teclaENTER applies.
     */
    public void leituraNumerica(String mascara, int tamanhoMaximo, int casasDecimais, boolean formatar, boolean aceitaNumeroNegativo) {
        forcaTecladoNumerico = true;
        tipoEntrada = ENTRADA_NUMERICA;
        this.tamanhoMaximo = tamanhoMaximo;
        this.casasDecimais = casasDecimais;
        this.aceitaNumeroNegativo = aceitaNumeroNegativo;
        this.formatar = formatar;
        this.isTef = false;
        validaQuantidadeCaracterDigitado = true;
        limpaBufferTeclado();
        escreveMensagem(mascara, "");
        escreveSaida();
        setaTecladoHabilitado(true);
        habilitaSenha(false);
    }
    
    /**
     * validaQuantidadeCaracterDigitado false switches off the maximum-value check in teclaENTER
     * for this input.
     */
    public void leituraNumerica(String mascara, int tamanhoMaximo, int casasDecimais, boolean formatar, boolean aceitaNumeroNegativo, boolean validaQuantidadeCaracterDigitado) {
        forcaTecladoNumerico = true;
        tipoEntrada = ENTRADA_NUMERICA;
        this.tamanhoMaximo = tamanhoMaximo;
        this.casasDecimais = casasDecimais;
        this.aceitaNumeroNegativo = aceitaNumeroNegativo;
        this.formatar = formatar;
        this.isTef = false;
        this.validaQuantidadeCaracterDigitado = validaQuantidadeCaracterDigitado;
        limpaBufferTeclado();
        escreveMensagem(mascara, "");
        escreveSaida();
        setaTecladoHabilitado(true);
        habilitaSenha(false);
    }
    
    /**
     * habilitaMensagem shows the text and disables the keyboard, then esperarENTER enables it
     * again in ESPERA_ENTER mode; called the other way round, the keyboard would stay disabled.
     */
    public void esperarENTER(String mascara) {
        habilitaMensagem(mascara);
        esperarENTER();
    }
    
    /**
     * Habilita o painel para que seja apertada somente a tecla ENTER.
     */
    public void esperarENTER() {
        // No prompt or echo is written here, so whatever message is on screen stays.
        forcaTecladoNumerico = true;
        tipoEntrada = ESPERA_ENTER;
        tamanhoMaximo = 0;
        casasDecimais = 0;
        aceitaNumeroNegativo = false;
        formatar = false;
        isTef = false;
        limpaBufferTeclado();
        setaTecladoHabilitado(true);        
        habilitaSenha(false);
    }    
    
    /**
     * Six digits with formatar false, so the sixth digit triggers teclaENTER, which parses the
     * buffer as a date.
     */
    public void leituraData(String mascara) {
        forcaTecladoNumerico = true;
        tipoEntrada = ENTRADA_DATA;
        tamanhoMaximo = 6;
        casasDecimais = 0;
        aceitaNumeroNegativo = false;
        formatar = false;
        isTef = false;
        limpaBufferTeclado();
        escreveMensagem(mascara, "");
        escreveSaida();
        setaTecladoHabilitado(true);
        habilitaSenha(false);
        maskFormatterData.setValueContainsLiteralCharacters(false);
    }  
    
    /**
     * Up to 12 digits; formatar true stops teclaNumerica from submitting on its own, and
     * escreveSaida picks the 11- or 12-digit mask by length. preencherDDFilial runs last so its
     * simulated keys arrive with telefone mode already enabled.
     */
    public void leituraTelefone(String mascara, boolean preencherDDFilial) {
        forcaTecladoNumerico = true;
        tipoEntrada = ENTRADA_TELEFONE;
        tamanhoMaximo = 12;
        casasDecimais = 0;
        aceitaNumeroNegativo = false;
        formatar = true;
        isTef = false;
        limpaBufferTeclado();
        escreveMensagem(mascara, "");
        escreveSaida();
        setaTecladoHabilitado(true);
        habilitaSenha(false);
        maskFormatterTelefone12Digitos.setValueContainsLiteralCharacters(false);
        maskFormatterTelefone11Digitos.setValueContainsLiteralCharacters(false);
        if (preencherDDFilial) {
            preencherDDFilial();
        }
    }      
    
    /**
     * Up to 14 digits, masked as CPF while there are 11 or fewer and as CNPJ beyond that;
     * teclaNumerica never submits CPF mode on its own, so both lengths end with ENTER.
     */
    public void leituraCpf(String mascara) {
        forcaTecladoNumerico = true;
        tipoEntrada = ENTRADA_CPF;
        tamanhoMaximo = 14;
        casasDecimais = 0;
        aceitaNumeroNegativo = false;
        formatar = false;
        isTef = false;
        limpaBufferTeclado();
        escreveMensagem(mascara, "");
        escreveSaida();
        setaTecladoHabilitado(true);
        habilitaSenha(false);
        maskFormatterCpf.setValueContainsLiteralCharacters(false);
        maskFormatterCnpj.setValueContainsLiteralCharacters(false);
    }    
        
    /**
     * Reopens the current mode after a rejected ENTER without changing any mode field;
     * limpaBufferTeclado false keeps the text so the operator can correct it.
     */
    public void retomaLeituraComErro(String mensagem, boolean limpaBufferTeclado) {
        pdvControl.desbloqueiaTeclado();
        setaTecladoHabilitado(true);
        if (limpaBufferTeclado) {
            limpaBufferTeclado();
        }
        escreveMensagem(mensagem, "");
        escreveSaida();
    }    
    
    /**
     * Switches to liberação mode: the serial bar-code reader is disabled and tamanhoMaximo 0
     * blocks characters. Only ESC (back to the saved alphanumeric prompt), the caracterFimLeitura
     * key (sound) and ENTER (sound, never accepted) act.
     */
    public void retomaLeituraComErroLiberacao(String mensagem, String mensagemTeclado) {
        pdvControl.getLeitorCodigoBarrasSerial().setHabilitado(false);
        pdvControl.desbloqueiaTeclado();
        escreveMensagem(mensagem + GeraCupomPromocional.decodeXorString(""), "");
        bkpMensagem = mensagemTeclado;
        bkpMensagemTeclado = mensagemTeclado;
        forcaTecladoNumerico = true;
        tipoEntrada = ENTRADA_LIBERACAO;
        tamanhoMaximo = 0;
        casasDecimais = 0;
        aceitaNumeroNegativo = false;
        digitado = false;

        formatar = false;
        isTef = false;
        caracterFimLeitura = pdvControl.getConfiguracao().getInt(BuscaFechamento.decodeText(""));
        avisoSonoro();
        limpaBufferTeclado();
        escreveSaida();
        setaTecladoHabilitado(true);
        habilitaSenha(false);
    }
    
    /**
     * Masks the echo and the log with '*' and, through teclaAlfanumerica, widens the characters
     * accepted.
     */
    public void habilitaSenha(boolean isSenha) {
        ehSenha = isSenha;
    }
    
    public boolean isSenha() {
        return ehSenha;
    }
    
    /**
     * Message-only state: the keyboard is disabled and the buffer and echo label are cleared, with
     * the message also written to the keyboard display.
     */
    public void habilitaMensagemOperador(String mensagem) {
        setaTecladoHabilitado(false);
        limpaBufferTeclado();
        pdvControl.getTeclado().limpa();
        pdvControl.getTeclado().escreve(1, mensagem);
        escreveMensagem(mensagem, "");
        getLblEntradaTeclado().setText("");
    }
        
    /**
     * Message-only state: the keyboard is disabled and the buffer and echo label are cleared
     * before the message is shown.
     */
    public void habilitaMensagem(String mensagem) {
        setaTecladoHabilitado(false);
        limpaBufferTeclado();
        escreveMensagem(mensagem, "");
        getLblEntradaTeclado().setText("");
    }

    public void habilitaMensagem(String mensagem, String mensagemTeclado) {
        setaTecladoHabilitado(false);
        limpaBufferTeclado();
        escreveMensagem(mensagem, mensagemTeclado);
        getLblEntradaTeclado().setText("");
    }     
    
    /**
     * Puts painel in the inner scroll pane and makes it the target of rolaCima and rolaBaixo with
     * a step of 10.
     */
    public void habilitaPainelInterno(JPanel painel) {
        scrollPaneInterno.setViewportView(painel);
        scrollPaneInterno.setVisible(true);
        incrementoScroll = 10;
        scrollAtual = scrollPaneInterno;
    }
    
    public void desabilitaPainelInterno() {
        scrollPaneInterno.setViewportView(null);
        scrollPaneInterno.setVisible(false);
        getPainelMensagem().setVisible(true);
    }
    
    public void habilitaMensagemScroll(String mensagem, String mensagemScroll) {
        habilitaMensagemScroll(mensagem, mensagemScroll, false);
    }
    
    public void habilitaMensagemScroll(String mensagem, String mensagemScroll, boolean isRolagem) {
        escreveMensagem(mensagem, "");
        // With isRolagem the text is reflowed by formataString before being split; otherwise it is
        // split as given. split returns at least one element, so the model is never empty and the
        // division below cannot be by zero.
        String[] itens = isRolagem ? formataString(mensagemScroll).split("") : mensagemScroll.split(GeraCupomPromocional.decodeXorString(""));
        DefaultListModel model = new DefaultListModel();
        for (int i = 0; i < itens.length; ++i) {            
            model.addElement(itens[i]);
        }
        getListMensagem().setModel(model);        
        showCard(PAINEL_MENSAGEM);
        // Step for one item, e.g. a scrollbar maximum of 300 with 6 items gives 50 per rolaBaixo.
        incrementoScroll = getScrollPanelMensagem().getVerticalScrollBar().getMaximum() / model.getSize();
        scrollAtual = getScrollPanelMensagem();
    }
    
    /**
     * Changes only the prompt and clears the echo; the keyboard state and buffer are left as they
     * are.
     */
    public void habilitaMensagemErro(String mensagem) {
        escreveMensagem(mensagem, "");
        getLblEntradaTeclado().setText("");
    }
       
    /**
     * Alphanumeric prompt limited to 16 characters on the full keyboard.
     */
    public void leituraContaEvlarix(String mascara) {
        forcaTecladoNumerico = false;
        final int tamanhoMaximo = 16;
        doAlfanumerica(tamanhoMaximo, mascara, "");
    }
    
    /**
     * Ignored while the keyboard is disabled. BACKSPACE and ENTER act in every mode; other keys go
     * to the handler for tipoEntrada, and modes without a case, such as ESPERA_ENTER, drop them.
     */
    public void teclaPressionada(int tecla) {
        if (tecladoHabilitado) {
            switch (tecla) {
                case KeyEvent.VK_BACK_SPACE:
                    teclaBACKSPACE();
                    break;
                case KeyEvent.VK_ENTER:
                    teclaENTER();
                    break;
                default:
                    switch (tipoEntrada) {
                        case ENTRADA_ALFANUMERICA:
                            teclaAlfanumerica(tecla, true);
                            break;
                        case ENTRADA_LIBERACAO:
                            teclaLiberacao(tecla);
                            break;
                        case ENTRADA_NUMERO_SERIE:
                            teclaAlfanumerica(tecla, false);
                            break;
                        case ENTRADA_NUMERICA:
                        case ENTRADA_DATA:
                        case ENTRADA_CPF:
                        case ENTRADA_TELEFONE:
                            teclaNumerica(tecla);
                            break;
                        case ENTRADA_CMC7:
                            teclaCMC7(tecla);
                            break;
                        case ENTRADA_CHEQUE:
                            teclaCheque(tecla);
                            break;
                        case ENTRADA_CODIGO_BARRAS:
                            teclaCodigoBarras(tecla);
                            break;
                    }
            }
        }
    }

    private void limpaBufferTeclado() {
        bufferTeclado = new StringBuffer("");
        tamanhoBufferTeclado = 0;
    }
    
    /**
     * Accepts ASCII letters, digits and the listed punctuation, then an additional character list;
     * retornaVerdadeiro, which teclaAlfanumerica fills from ehSenha, adds one more list.
     */
    public static boolean isTeclaAlfanumericaValida(char tecla, boolean retornaVerdadeiro) {
        boolean resultado = (
            (tecla >= 'A' && tecla <= 'Z') || 
            (tecla >= 'a' && tecla <= 'z') || 
            (tecla >= '0' && tecla <= '9') || 
            (tecla == ' ' || tecla == ',' || tecla == '.' || tecla == '-' || tecla == '&' || 
                tecla == '*' || tecla == '+' || tecla == '/' || tecla == '$' || tecla == '@')
        );
        if (!resultado) {
            resultado = GeraCupomPromocional.decodeXorString("").indexOf(tecla) > 0;
            if (!resultado) {
                if (retornaVerdadeiro) {
                    resultado = BuscaFechamento.decodeText("").indexOf(tecla) >= 0;
                }
            }
        }
        return resultado;
    }
    
    /**
     * Ignored once the buffer holds tamanhoMaximo characters; lowercasing happens before both the
     * multiplier test and the validity test.
     */
    private void teclaAlfanumerica(int tecla, boolean tratarMultiplicador) {
        if (tamanhoBufferTeclado < tamanhoMaximo) {
            if (toLowerCase) {
                tecla = Character.toLowerCase(tecla);
            }
            // In QUANTIDADE_X_PRODUTO format, the multiplier key after at least one character is
            // appended and submitted at once, even if it is not in the valid set: typing 3 then
            // the key sends "3" plus the key character.
            boolean eMultiplicador = tratarMultiplicador && formatoMultiplicador == FORMATO_MULTIPLICADOR_QUANTIDADE_X_PRODUTO && tecla == teclaMultiplicador && tamanhoBufferTeclado > 0;
            if (eMultiplicador) {
                bufferTeclado.append(getCharTecla(tecla));
                ++tamanhoBufferTeclado;
                teclaENTER();
            } else if (isTeclaAlfanumericaValida(getCharTecla(tecla), ehSenha)
                    || (!caracterPesquisaPorDescricao.isEmpty() && tecla == caracterPesquisaPorDescricao.charAt(0))) {
                bufferTeclado.append(getCharTecla(tecla));
                ++tamanhoBufferTeclado;
                // When the keyboard has a display and the check is on, the first character is not
                // echoed; the second is echoed only if more than tempoDetectarDigitado ms passed
                // since the first. With 100 ms, a second key at 40 ms leaves digitado false and
                // nothing is echoed for the rest of the input, while one at 250 ms echoes from
                // then on.
                if (usaTecladoComDisplay && tempoDetectarDigitado > 0) {
                    switch (tamanhoBufferTeclado) {
                        case 1:
                            digitado = false;
                            tempoInicial = System.currentTimeMillis();
                            break;
                        case 2:
                            if ((System.currentTimeMillis() - tempoInicial) > tempoDetectarDigitado) {
                                digitado = true;
                            }
                            if (digitado) escreveSaida();
                            break;
                        default:
                            if (digitado) escreveSaida();
                    }
                } else escreveSaida();                    
            }
        }
    }
    
    /**
     * ESC re-enables the serial bar-code reader and restores the alphanumeric prompt saved by
     * doAlfanumerica; the end-of-reading key only plays the warning sound.
     */
    private void teclaLiberacao(int tecla) {
        if (tecla == KeyEvent.VK_ESCAPE) {
                pdvControl.getLeitorCodigoBarrasSerial().setHabilitado(true);
                forcaTecladoNumerico = bkpForcaTecladoNumerico;
                doAlfanumerica(bkpTamanhoMaximo, bkpMensagem, bkpMensagemTeclado);                
            } else if (tecla == this.caracterFimLeitura){
                avisoSonoro();
            }            
    }    
    
    /**
     * Keys that must be ignored are turned into VK_SPACE, which matches none of the branches
     * below. VK_0..VK_9 and VK_COMMA equal the character codes of '0'..'9' and ',', so
     * getCharTecla appends the typed character.
     */
    private void teclaNumerica(int tecla) {
        if (tamanhoBufferTeclado < tamanhoMaximo) {
            if (tecla == KeyEvent.VK_PERIOD) {
                tecla = KeyEvent.VK_COMMA;
            }
            if (tecla == KeyEvent.VK_COMMA && casasDecimais == 0) {
                tecla = KeyEvent.VK_SPACE;
            }
            // With the separator at i, the text from i (separator included) longer than
            // casasDecimais blocks the key. With 2 decimals, a 5-character buffer with the
            // separator at 2 gives 5-2=3>2 and refuses both another digit and another separator,
            // while length 4 gives 2 and still lets one digit in.
            int i = bufferTeclado.indexOf(BuscaFechamento.decodeText(""));//Valida multipla virgula para entrada de valor
            if (i > -1 && (bufferTeclado.length() - i) > casasDecimais) {
                tecla = KeyEvent.VK_SPACE;
            }     
            // Minus toggles a leading '-' and changes the counter, so the sign counts toward
            // tamanhoMaximo.
            if (tecla == KeyEvent.VK_MINUS && aceitaNumeroNegativo) {
                if (bufferTeclado.length() > 0) {
                    if (bufferTeclado.charAt(0) == '-') {
                        bufferTeclado.deleteCharAt(0);
                        --tamanhoBufferTeclado;
                    } else {
                        bufferTeclado.insert(0, '-');
                        ++tamanhoBufferTeclado;
                    }
                } else {
                    bufferTeclado.append('-');
                    ++tamanhoBufferTeclado;
                }
                escreveSaida();
            }
            if ((tecla >= KeyEvent.VK_0 && tecla <= KeyEvent.VK_9) || tecla == KeyEvent.VK_COMMA) {
                bufferTeclado.append(getCharTecla(tecla));
                ++tamanhoBufferTeclado;
                escreveSaida();
                // Submits on its own when the buffer fills, except when the echo is formatted, in
                // CPF mode or when enterAutomatico is off.
                if (!formatar && tamanhoBufferTeclado == tamanhoMaximo && tipoEntrada != ENTRADA_CPF && enterAutomatico) {
                        teclaENTER();
                }
            }
        }
    }
    
    /**
     * Digits only. The gap to the second digit decides the source: over 50 ms counts as typed and
     * keeps the limit at 30, while faster input raises it to 40 and is never echoed. This mode
     * does not submit on its own; ENTER is needed.
     */
    private void teclaCMC7(int tecla) {        
        boolean valido = false;
        if (tamanhoBufferTeclado < tamanhoMaximo) {
            if (tecla >= KeyEvent.VK_0 && tecla <= KeyEvent.VK_9) {
                valido = true;
            }
        }
        if (valido) {
            bufferTeclado.append(getCharTecla(tecla));
            ++tamanhoBufferTeclado;
            switch (tamanhoBufferTeclado) {
                case 1:
                    digitado = false;
                    tempoInicial = System.currentTimeMillis();
                    break;
                case 2:
                    if ((System.currentTimeMillis() - tempoInicial) > 50) {
                        digitado = true;
                        tamanhoMaximo = 30;
                    } else {
                        tamanhoMaximo = 40;
                    }
                    break;
            }
            if (digitado) {
                escreveSaida();
            }
        }
    }
    
    /**
     * Same timing rule as teclaCMC7, but typed input also submits on its own when it reaches the
     * 30-digit limit.
     */
    private void teclaCheque(int tecla) {        
        boolean valido = false;
        if (tamanhoBufferTeclado < tamanhoMaximo) {
            if (tecla >= KeyEvent.VK_0 && tecla <= KeyEvent.VK_9) {
                valido = true;
            }
        }
        if (valido) {
            bufferTeclado.append(getCharTecla(tecla));
            ++tamanhoBufferTeclado;
            switch (tamanhoBufferTeclado) {
                case 1:
                    digitado = false;
                    tempoInicial = System.currentTimeMillis();
                    break;
                case 2:
                    if ((System.currentTimeMillis() - tempoInicial) > 50) {
                        digitado = true;
                        tamanhoMaximo = 30;
                    } else {
                        tamanhoMaximo = 40;
                    }
                    break;
            }
            if (digitado) {
                escreveSaida();
                if (tamanhoBufferTeclado == tamanhoMaximo && enterAutomatico) {
                    teclaENTER();
                }                
            }
        }
    }
    
    /**
     * The first digit fixes the kind: '8' means arrecadação with 48 digits, anything else título
     * with 47. Every digit is echoed and submitted on its own at the limit when enterAutomatico is
     * on, and codigoBarrasValido then checks block boundaries.
     */
    private void teclaCodigoBarras(int tecla) {
        boolean valido = false;
        if (tamanhoBufferTeclado < tamanhoMaximo) {
            if (tecla >= KeyEvent.VK_0 && tecla <= KeyEvent.VK_9) {
                valido = true;
            }
        }
        if (valido) {
            bufferTeclado.append(getCharTecla(tecla));
            ++tamanhoBufferTeclado;
            if (tamanhoBufferTeclado == 1) {
                if (bufferTeclado.charAt(0) == '8') {
                    tipoCodigoBarras = CODIGO_BARRAS_ARRECADACAO;
                    tamanhoMaximo = 48;
                } else {
                    tipoCodigoBarras = CODIGO_BARRAS_TITULO;
                    tamanhoMaximo = 47;
                }
            }
            escreveSaida();
            if (tamanhoBufferTeclado == tamanhoMaximo && enterAutomatico) {
                teclaENTER();
            }
            codigoBarrasValido(false);
        }
    }
    
    private void escreveSaida(String texto) {
        int posicaoInicial = 0;
        if (texto.length() > tamanhoMaximoJanela) {
            posicaoInicial = texto.length() - tamanhoMaximoJanela;
        }
        getLblEntradaTeclado().setText(texto.substring(posicaoInicial));
        pdvControl.getTeclado().escreve(2, texto);
        if (escreveSaidaListener != null) {
            escreveSaidaListener.escreveSaida(texto);
        }
    }
    
    public void setEscreveSaidaListener(EscreveSaidaListener escreveSaidaListener) {
        this.escreveSaidaListener = escreveSaidaListener;
    }
    
    /**
     * Formats the buffer for the current mode. Where a formatter throws ParseException, the preset
     * text is shown instead; modes without a case, such as ESPERA_ENTER, leave the echo untouched.
     */
    private synchronized void escreveSaida() {                
        switch (tipoEntrada) {
            case ENTRADA_ALFANUMERICA:
            case ENTRADA_NUMERO_SERIE:
            case ENTRADA_CMC7:
                if (ehSenha) {
                    escreveSaida(Util.replicate('*', tamanhoBufferTeclado));
                } else {
                    escreveSaida(bufferTeclado.toString());
                }
                break;
            case ENTRADA_NUMERICA:
                if (formatar) {
                    // The formatted echo parses the buffer as a number and pads it with the
                    // pattern for casasDecimais.
                    BigDecimal valor = Util.string2BigDecimal(bufferTeclado.toString());
                    escreveSaida(Util.formataNumero(valor, mascaraNumerica[casasDecimais], mascaraNumerica[casasDecimais].length()));
                } else {
                    if (ehSenha) {
                        escreveSaida(Util.replicate('*', tamanhoBufferTeclado));
                    } else {
                        escreveSaida(bufferTeclado.toString());
                    }
                }
                break;
            case ENTRADA_DATA:
                String mascaraData = GeraCupomPromocional.decodeXorString("");
                try {
                    mascaraData = maskFormatterData.valueToString(bufferTeclado.toString());
                } catch (ParseException ex) {           
                }
                escreveSaida(mascaraData);
                break;
            case ENTRADA_CPF:
                String mascaraCpf = GeraCupomPromocional.decodeXorString("");
                // Up to 11 digits use the CPF mask and more use the CNPJ mask, so the layout
                // switches as the twelfth digit arrives.
                if (bufferTeclado.length() <= 11) {
                    try {
                        mascaraCpf = maskFormatterCpf.valueToString(bufferTeclado.toString());
                    } catch (ParseException ex) {           
                    }
                } else {
                    try {
                        mascaraCpf = maskFormatterCnpj.valueToString(bufferTeclado.toString());
                    } catch (ParseException ex) {
                        mascaraCpf = BuscaFechamento.decodeText("");
                    }                    
                }                
                escreveSaida(mascaraCpf);
                break;
            case ENTRADA_CHEQUE:
                String mascaraCheque = "";
                try {
                    mascaraCheque = maskFormatterCheque.valueToString(bufferTeclado.toString());
                } catch (ParseException ex) {           
                }
                // Cuts the masked cheque after its last digit, so trailing literals or
                // placeholders are not shown; a result without digits shows as empty.
                int i = 0, fim = mascaraCheque.length();
                while (fim > 0) {
                    if (Character.isDigit(mascaraCheque.charAt(fim - 1))) {
                        i = fim;
                        break;
                    }
                    --fim;
                }
                escreveSaida(mascaraCheque.substring(0, i));
                break;
            case ENTRADA_CODIGO_BARRAS:
                String mascaraCodigoBarras = "";
                try {
                    // Before the first digit the kind is undefined, so the raw buffer is shown;
                    // afterwards the formatter for that kind is used and trimmed after the last
                    // digit as for cheques.
                    if (tipoCodigoBarras != CODIGO_BARRAS_NAO_DEFINIDO) {
                        mascaraCodigoBarras = maskFormatterCodigoBarras[tipoCodigoBarras].valueToString(bufferTeclado.toString());
                    } else {
                        mascaraCodigoBarras = bufferTeclado.toString();
                    }
                } catch (ParseException ex) {           
                }
                int j = 0, jinal = mascaraCodigoBarras.length();
                while (jinal > 0) {
                    if (Character.isDigit(mascaraCodigoBarras.charAt(jinal - 1))) {
                        j = jinal;
                        break;
                    }
                    --jinal;
                }
                escreveSaida(mascaraCodigoBarras.substring(0, j));
                break;
            case ENTRADA_TELEFONE:
                String telefone = BuscaFechamento.decodeText("");
                try {
                    String numTelefone = bufferTeclado.toString();
                    if (numTelefone.length() <= 11) {                        
                        telefone = maskFormatterTelefone11Digitos.valueToString(numTelefone);                    
                    } else {
                        telefone = maskFormatterTelefone12Digitos.valueToString(numTelefone);
                    }
                } catch (ParseException ex) {           
                }
                escreveSaida(telefone);
                break;
            case ENTRADA_LIBERACAO:
                escreveSaida("");
                break;
        }
    }
    
    /**
     * Removes the character at the counter's last position and refreshes the echo; an empty buffer
     * is left alone.
     */
    private void teclaBACKSPACE() {
        if (tamanhoBufferTeclado > 0) {
            if (bufferTeclado.length() > 0) {
                bufferTeclado.deleteCharAt(--tamanhoBufferTeclado);
                escreveSaida();
            }
        }
    }
    
    /**
     * Validates the buffer by mode. On success it disables input, resets
     * validaValorMaximoDigitado, logs the value (masked for passwords) and passes it to
     * pdvControl.requisitaEntradaDados. Most failures reopen input through retomaLeituraComErro.
     * An empty alphanumeric entry simply stays open, and UnicoMensagemUsuarioException from any
     * step is shown to the user.
     */
    private void teclaENTER() {   
        try {
            boolean validado = false;
            String conteudo = bufferTeclado.toString();
            switch (tipoEntrada) {
                case ENTRADA_NUMERICA:
                    // Refused only when all three hold: the check is on, the value exceeds the
                    // configured maximum and validaQuantidadeCaracterDigitado is true; e.g. a
                    // maximum of 9999 refuses 12000 and clears the buffer.
                    if (validaValorMaximoDigitado && (Util.string2BigDecimal(conteudo).compareTo(new BigDecimal(pdvControl.getConfiguracao().getString(BuscaFechamento.decodeText("")))) > 0) && validaQuantidadeCaracterDigitado) {
                        validado = false;
                    } else {
                        validado = true;
                    }
                    if (!validado) {
                        String mensagem = GeraCupomPromocional.decodeXorString("");
                        pdvControl.exibeMensagem(BuscaFechamento.decodeText(""), mensagem, false);
                        retomaLeituraComErro(mensagem, true);
                    }
                    break;
                case ENTRADA_CMC7:                
                    validado = CMC7.isValido(conteudo);
                    if (!validado) {
                        retomaLeituraComErro(GeraCupomPromocional.decodeXorString(""), true);
                    }
                    break;
                case ESPERA_ENTER:
                    validado = true;
                    break;
                case ENTRADA_ALFANUMERICA:
                case ENTRADA_NUMERO_SERIE:                
                    // Accepts any non-empty text, or empty text after
                    // setAceitaAlfanumericoVazio(true).
                    validado = (tamanhoBufferTeclado > 0) || aceitaAlfanumericoVazio;
                    break;
                case ENTRADA_DATA:
                    try {
                        // Any failure in parsing, including an empty buffer, lands in the
                        // Throwable catch and reopens input with the buffer cleared.
                        LocalDate data = LocalDate.parse(conteudo, DateTimeFormatter.ofPattern(""));
                        validado = true;
                    } catch (Throwable e) {
                        retomaLeituraComErro(BuscaFechamento.decodeText(""), true);
                    }
                    break;            
                case ENTRADA_CPF:
                    validado = CPFCNPJ.isValido(conteudo, 2);
                    if (!validado) {
                        retomaLeituraComErro(BuscaFechamento.decodeText(""), true);
                    }
                    break;
                case ENTRADA_TELEFONE:
                    // The telefone mask chosen by length must accept the digits; a ParseException
                    // reopens input with the buffer cleared.
                    try {
                        if (conteudo.length() <= 11) {
                            maskFormatterTelefone11Digitos.valueToString(conteudo);
                        } else {
                            maskFormatterTelefone12Digitos.valueToString(conteudo);
                        }
                        validado = true;
                    } catch (ParseException ex) {
                        retomaLeituraComErro(GeraCupomPromocional.decodeXorString(""), true);           
                    }
                    break;
                case ENTRADA_LIBERACAO:
                    // Liberação never submits; ENTER only plays the warning sound.
                    validado = false;
                    avisoSonoro();
                    break;
                case ENTRADA_CHEQUE:
                    // A cheque read through JanelaCheque is accepted as is, with a prefix and the
                    // keyboard re-enabled when isTef is set; the accepted path below then disables
                    // the keyboard again.
                    if (isLeitura) {
                        validado = true;
                        if (isTef) {
                            bufferTeclado.insert(0, GeraCupomPromocional.decodeXorString(""));
                            setaTecladoHabilitado(true);
                        }
                    } else {
                        // Typed cheques must pass the CMC7 check. For TEF input typed by hand, the
                        // buffer is rebuilt from the fixed slices 0-8, 8-18 and 18-30 with
                        // separators between them, which needs at least 30 digits; fast input only
                        // gets a prefix. A failure keeps the buffer for correction.
                        validado = CMC7.isValido(bufferTeclado.toString());
                        if (validado) {
                            if (isTef) {
                                if (digitado) {
                                    StringBuffer codigoCMC = new StringBuffer(BuscaFechamento.decodeText(""));
                                    codigoCMC.append(bufferTeclado.substring(0, 8));
                                    codigoCMC.append(GeraCupomPromocional.decodeXorString(""));
                                    codigoCMC.append(bufferTeclado.substring(8, 18));
                                    codigoCMC.append(BuscaFechamento.decodeText(""));
                                    codigoCMC.append(bufferTeclado.substring(18, 30));
                                    codigoCMC.append(GeraCupomPromocional.decodeXorString(""));
                                    bufferTeclado = codigoCMC;
                                } else {
                                    bufferTeclado.insert(0, BuscaFechamento.decodeText(""));
                                }                        
                            }
                        } else {
                            retomaLeituraComErro(GeraCupomPromocional.decodeXorString(""), false);
                        }
                    }
                    break;
                case ENTRADA_CODIGO_BARRAS:
                    // Without TEF any bar code is accepted; with TEF, hand-typed input must pass
                    // codigoBarrasValido(true) before its prefix is added, and fast input gets a
                    // different prefix.
                    validado = true;
                    if (isTef) {
                        if (digitado) {
                            validado = codigoBarrasValido(true);
                            if (validado) {
                                bufferTeclado.insert(0, BuscaFechamento.decodeText(""));
                            }
                        } else {
                            bufferTeclado.insert(0, GeraCupomPromocional.decodeXorString(""));
                        }
                    }
                    break;
                default:
                    validado = true;
                    break;
            }
            if (validado) {
                tecladoHabilitado = false;
                validaValorMaximoDigitado = true;
                if (ehSenha) {
                    pdvControl.getLog().escreve("", Util.replicate('*', tamanhoBufferTeclado));
                } else {
                    pdvControl.getLog().escreve("", bufferTeclado.toString());
                }            
                pdvControl.requisitaEntradaDados(bufferTeclado.toString(), true);
            }        
        } catch (UnicoMensagemUsuarioException e) {
            pdvControl.exibeMensagem(e);
        }
    }
    
    /**
     * Replaces the buffer with external content, marks it hand-typed and submits it through
     * teclaENTER; tamanhoBufferTeclado is not updated here.
     */
    public void setaBufferTeclado(StringBuffer conteudoBufferTeclado) {
        this.bufferTeclado = conteudoBufferTeclado;
        digitado = true;
        teclaENTER();
    }
    
    /**
     * Re-enables typing after a CMC7 reading and writes the prompt; the buffer and mode are kept.
     */
    public void retomaLeituraCMC7() {
        setaTecladoHabilitado(true);
        escreveMensagem(GeraCupomPromocional.decodeXorString(""), "");
    }     
    
    protected void escreveMensagem(String mensagem, String mensagemTeclado) {
        pdvControl.getLog().escreve("", mensagem);
        String[] linhas = mensagem.split("");
        int numeroLinhas = linhas.length;
        if (pdvControl.getResolucaoMonitor() == 1 || pdvControl.getResolucaoMonitor() == 2) {
            getLblMensagem().setFont(FontePdv.NEGRITO_13);            
        } else if (pdvControl.getResolucaoMonitor() == 3) {
            getLblMensagem().setFont(FontePdv.NEGRITO_14);
        } else {
            if (numeroLinhas < 10) {
                getLblMensagem().setFont(FontePdv.NEGRITO_18);
            } else {
                getLblMensagem().setFont(FontePdv.NEGRITO_14);
            }
        }
        getLblMensagem().setText(formataString(mensagem));
        showCard(PAINEL_MENSAGEM);
        pdvControl.getTeclado().limpa();
        if (mensagemTeclado.isEmpty()) {
            pdvControl.getTeclado().escreve(1, mensagem);
        } else {
            pdvControl.getTeclado().escreve(1, mensagemTeclado);
        }
    }
            
    /**
     * Enabling also sets the echo font and window: resolution 1 gives 18 points and 40 characters,
     * any other gives 24 points and 18. The arrow icon blinks only while input is enabled.
     */
    public void setaTecladoHabilitado(boolean habilitado) {
        tecladoHabilitado = habilitado;
        if (habilitado) {
            if (pdvControl.getResolucaoMonitor() == 1) {
                getLblEntradaTeclado().setFont(FontePdv.NEGRITO_18);
                tamanhoMaximoJanela = 40;
            } else {
                getLblEntradaTeclado().setFont(FontePdv.NEGRITO_24);
                tamanhoMaximoJanela = 18;
            }
        }        
        getLabelIcone().setBlinking(habilitado);
    }
    
    public String getBufferTeclado() {
        return bufferTeclado.toString();
    }
    
    /**
     * Does nothing until a scroll target exists; JScrollBar.setValue keeps the value inside the
     * bar's range, so repeated calls stop at the ends.
     */
    public void rolaBaixo() {
        if (scrollAtual != null) {
            JScrollBar scrollBar = scrollAtual.getVerticalScrollBar();
            scrollBar.setValue(scrollBar.getValue() + incrementoScroll);
        }
    }
    
    public void rolaCima() {
        if (scrollAtual != null) {
            JScrollBar scrollBar = scrollAtual.getVerticalScrollBar();
            scrollBar.setValue(scrollBar.getValue() - incrementoScroll);
        }
    }

    /**
     * Título lengths 10, 21 and 32 and arrecadação lengths 12, 24, 36 and 48 trigger validation,
     * as does digitado true from the caller. The check is the TEF client's
     * ValidaCampoCodigoEmBarras: a positive result writes one prompt and returns false, otherwise
     * another prompt is written. Untriggered lengths return true without a call, e.g. 21 título
     * digits call it and 20 do not.
     */
    private boolean codigoBarrasValido(boolean digitado) {
        int tamanho = bufferTeclado.length();
        boolean validar = (tipoCodigoBarras == CODIGO_BARRAS_TITULO && (tamanho == 10 || tamanho == 21 || tamanho == 32)) ||
            (tipoCodigoBarras == CODIGO_BARRAS_ARRECADACAO && (tamanho == 12 || tamanho == 24 || tamanho == 36 || tamanho == 48));
        if (validar) {
            digitado = true;
        }
        if (digitado) {
            short[] status = new short[1];       
            if (Sitef.getCliSitef().ValidaCampoCodigoEmBarras(bufferTeclado.toString(), status) > 0) {
                escreveMensagem(BuscaFechamento.decodeText(""), "");
                return false;
            } else {
                escreveMensagem(GeraCupomPromocional.decodeXorString(""), "");
            }
        }     
        return true;
    }
    
    public int getTipoEntrada() {
        return tipoEntrada;
    }

    public boolean isTecladoHabilitado() {
        return tecladoHabilitado;
    }
    
    /**
     * Splits one line into plain-text runs and marker tokens. At each position the markers are
     * tested in the order INICIO_DESTAQUE, FIM_DESTAQUE, NOVA_LINHA, and any other character joins
     * the current run. The run is pushed before each marker and at the end, so no empty text token
     * appears. getTokens resets both fields, so one instance can serve many lines.
     */
    private static class MsgTokenizer {
        private List<String> tokens;
        private StringBuilder stb;
        
        public List<String> getTokens(String texto) {
            tokens = new ArrayList<>();
            stb = new StringBuilder();            
            int i = 0;
            while (i < texto.length()) {
                if (texto.startsWith(INICIO_DESTAQUE, i)) {                    
                    pushTexto();
                    tokens.add(INICIO_DESTAQUE);
                    i += INICIO_DESTAQUE.length();
                } else if (texto.startsWith(FIM_DESTAQUE, i)) {
                    pushTexto();
                    tokens.add(FIM_DESTAQUE);
                    i += FIM_DESTAQUE.length();
                } else if (texto.startsWith(NOVA_LINHA, i)) {
                    pushTexto();
                    tokens.add(NOVA_LINHA);
                    i += NOVA_LINHA.length();
                } else stb.append(texto.charAt(i++));
            }
            pushTexto();
            return tokens;
        }
        
        private void pushTexto() {
            if (stb.length() > 0) {
                tokens.add(stb.toString());
                stb = new StringBuilder();
            }
        }
    }
    
    /**
     * Turns message text into label text. The text is split, each piece is tokenized, and markers
     * become highlight start or end or a forced line end. Plain runs are placed on lines of at
     * most 35 characters counted in atual, with a separator between runs on the same line. E.g.
     * atual 30 and a run of 8 gives 38>35, so the run starts a new line with atual 8. A run longer
     * than 35 still stays whole on its own line.
     */
    private String formataString(String texto) {
        MsgTokenizer tokenizer = new MsgTokenizer();
        String[] linhas = texto.split(BuscaFechamento.decodeText(""));
        StringBuilder stb = new StringBuilder(GeraCupomPromocional.decodeXorString(""));
        int atual = 0;
        for (String linha : linhas) {
            List<String> tokens = tokenizer.getTokens(linha);
            for (String token : tokens) {
                if (token.equals(INICIO_DESTAQUE)) {                    
                    stb.append(BuscaFechamento.decodeText("") + getRgbDestaque() + GeraCupomPromocional.decodeXorString(""));
                } else if (token.equals(FIM_DESTAQUE)) {
                    stb.append(BuscaFechamento.decodeText(""));
                } else if (token.equals(NOVA_LINHA)) {
                    stb.append("");
                    atual = 0;
                } else {
                    if ((atual + token.length()) > 35) {
                        stb.append("");
                        atual = 0;
                    } 
                    if (atual > 0) {
                        stb.append(GeraCupomPromocional.decodeXorString(""));
                    }
                    stb.append(token);
                    atual += token.length();
                }                
            }            
        }
        return stb.toString();
    }

    /**
     * Puts the red, green and blue components of the theme's payment-form highlight color into the
     * format string that formataString places around highlighted text.
     */
    private String getRgbDestaque() {
        Color cor = AparenciaEvdeMex.getTema().getCorDestaqueFormaPagamento();
        return String.format(BuscaFechamento.decodeText(""), cor.getRed(), cor.getGreen(), cor.getBlue());
    }
    
    /**
     * Adds three regions: the message panel, the card panel holding both scroll panes, and the
     * typing row with icon and echo.
     */
    protected void initComponents() {
        setName(GeraCupomPromocional.decodeXorString(""));
        setLayout(new BorderLayout());
        add(getPainelMensagem(), BuscaFechamento.decodeText(""));
        add(getPainelCentro(), GeraCupomPromocional.decodeXorString(""));
        add(criarPainelDigitacao(), BuscaFechamento.decodeText(""));
    }
    
    /**
     * The icon sits in a fixed 20x30 transparent panel, left of the echo label, in a left-aligned
     * row.
     */
    private JPanel criarPainelDigitacao() {
        JPanel painelIcone = new JPanel();
        painelIcone.setPreferredSize(new java.awt.Dimension(20, 30));
        painelIcone.setOpaque(false);
        painelIcone.add(getLabelIcone());
        JPanel painelDigitacao = new JPanel();
        painelDigitacao.setOpaque(false);
        painelDigitacao.setLayout(new FlowLayout(FlowLayout.LEFT));
        painelDigitacao.add(painelIcone);
        painelDigitacao.add(getLblEntradaTeclado());
        return painelDigitacao;
    }
    
    /**
     * Created on first use and wrapping the shared message list; getPainelCentro registers this
     * same instance as the message card.
     */
    private JScrollPane getScrollPanelMensagem() {
        if (scrollPanelMensagem == null) {
            scrollPanelMensagem = new Scroll(false);
            scrollPanelMensagem.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
            scrollPanelMensagem.setViewportView(getListMensagem());
            scrollPanelMensagem.setVerticalScrollBarPolicy(javax.swing.ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
        }
        return scrollPanelMensagem;
    }
    
    private ListBox getListMensagem() {
        if (listMensagem == null) {
            listMensagem = new ListBox();
            listMensagem.setForeground(AparenciaEvdeMex.getTema().getCorTituloFrente());
        }
        return listMensagem;
    }
    
    private JPanel getPainelMensagem() {
        if (painelMensagem == null) {
            painelMensagem = new JPanel(new FlowLayout(FlowLayout.LEFT, 10, 10));
            painelMensagem.setOpaque(false);
            painelMensagem.add(getLblMensagem());
        }
        return painelMensagem;
    }
    
    protected JLabel getLblMensagem() {
        if (lblMensagem == null) {
            lblMensagem = new JLabel(GeraCupomPromocional.decodeXorString(""));
            lblMensagem.setFont(FontePdv.NEGRITO_18);
            lblMensagem.setForeground(AparenciaEvdeMex.getTema().getCorTituloFrente());
            lblMensagem.setName(BuscaFechamento.decodeText(""));
        }
        return lblMensagem;
    }
    
    /**
     * CardLayout holder created once with both cards; showCard switches between them without
     * rebuilding.
     */
    private JPanel getPainelCentro() {
        if (painelCentro == null) {
            painelCentro = new JPanel(new CardLayout(10, 10));
            painelCentro.setOpaque(false);
            painelCentro.add(getScrollPanelInterno(), PAINEL_INTERNO);
            painelCentro.add(getScrollPanelMensagem(), PAINEL_MENSAGEM);
        }
        return painelCentro;
    }
    
    private Scroll getScrollPanelInterno() {
        if (scrollPaneInterno == null) {
            scrollPaneInterno = new Scroll(false);
            scrollPaneInterno.setOpaque(false);
        }
        return scrollPaneInterno;
    }
    
    private BlinkIcone getLabelIcone() {
        if (labelIcone == null) {
            labelIcone = new BlinkIcone(false);
            labelIcone.setIcon(EvdeMexImagem.SETA_DIRETA.getImgIcon());
        }
        return labelIcone;
    }
    
    protected JLabel getLblEntradaTeclado() {
        if (lblEntradaTeclado == null) {
            lblEntradaTeclado = new JLabel(GeraCupomPromocional.decodeXorString(""));
            lblEntradaTeclado.setFont(FontePdv.NEGRITO_18);
            lblEntradaTeclado.setForeground(AparenciaEvdeMex.getTema().getCorRotuloFrente());
        }
        return lblEntradaTeclado;
    }
    
    private void showCard(String panel) {
        CardLayout layout = (CardLayout) getPainelCentro().getLayout();
        layout.show(getPainelCentro(), panel);
    }
    
    /**
     * Stops the blinking arrow icon.
     */
    public void pararPonteiro() {
        getLabelIcone().parar();
    }
    
    public void exibirImagem(ImageIcon imagem) {
        
    }
    
    public void setVisibleImagem(boolean b) {
        
    }
    
    public void setVisibleTeclado(boolean b) {
        
    }
    
    public void setTecladoListener(TecladoNumericoListener tecladoListener) { 
        
    }
    
    public void setTecladoInput(TecladoNumericoInput tecladoInput) {
        
    }
    
    public void setToLowerCase(boolean toLowerCase) {
        this.toLowerCase = toLowerCase;
    }
    
    /**
     * Reads the branch's telephone, extracts its area code and feeds each digit through
     * pdvControl.teclaPressionada as the matching VK code, so it follows the normal key path; "11"
     * sends VK_1 twice. Non-digits are skipped, a null code sends nothing, and business-message
     * exceptions are only logged.
     */
    private void preencherDDFilial() {
        try {
            FilialRN filialRN = FilialRN.getInstance();
            Filial filial = filialRN.buscarFilial();
            String ddd = Util.extrairDDDTelefone(filial.getTelefone());
            if (ddd != null) {
                for (char c : ddd.toCharArray()) {
                    int key;
                    switch (c) {
                        case '0':
                            key = KeyEvent.VK_0;
                            break;
                        case '1':
                            key = KeyEvent.VK_1;
                            break;
                        case '2':
                            key = KeyEvent.VK_2;
                            break;
                        case '3':
                            key = KeyEvent.VK_3;
                            break;
                        case '4':
                            key = KeyEvent.VK_4;
                            break;
                        case '5':
                            key = KeyEvent.VK_5;
                            break;
                        case '6':
                            key = KeyEvent.VK_6;
                            break;
                        case '7':
                            key = KeyEvent.VK_7;
                            break;
                        case '8':
                            key = KeyEvent.VK_8;
                            break;
                        case '9':
                            key = KeyEvent.VK_9;
                            break;
                        default:
                            continue;
                    }
                    pdvControl.teclaPressionada(key);
                }
            }
        } catch (UnicoMensagemUsuarioException e) {     
            pdvControl.getLog().escreve("", e);
        }
    }    
    
    /**
     * VK_PLUS and VK_AT are not the character codes of '+' and '@', so they are mapped explicitly;
     * every other code is cast to char as is.
     */
    private char getCharTecla(int tecla) {
        char valor;
        if (tecla == KeyEvent.VK_PLUS) {
            valor = '+';
        } else if (tecla == KeyEvent.VK_AT) {
            valor = '@';
        } else {
            valor = (char)tecla;
        }
        return valor;
    }
    
    public PdvControl getPdvControl() {
        return pdvControl;
    }
    
    /**
     * The flag returns to true after the next accepted ENTER, so it must be set again for each
     * input.
     */
    public void setValidaValorMaximoDigitado(boolean validaValorMaximoDigitado) {
        this.validaValorMaximoDigitado = validaValorMaximoDigitado;
    }
    
    /**
     * The value persists across inputs until set again.
     */
    public void setEnterAutomatico(boolean enterAutomatico) {
        this.enterAutomatico = enterAutomatico;
    }
    
}
