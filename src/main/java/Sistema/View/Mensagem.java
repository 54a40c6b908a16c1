/*
 * Drives one reusable message dialog whose display methods each set the title and text, choose
 * which of five lazily created buttons are visible, reset the answer flags, size the window and
 * then call setVisible(true). The buttons and their key listeners write the shared flags resposta,
 * bloquear and reimprimir and hide the dialog, so callers read getResposta, isBloquear or
 * getReimprime after the display call returns. When configurarSelfChekout has been called, exibe
 * also starts a ten-second countdown thread on the OK label. Any button key, an OK click, ESC or
 * closing the window stops it through wait/notifyAll on this dialog.
 */
package Sistema.View;

import Sistema.Componentes.Button;
import Sistema.Componentes.Dialog;
import Sistema.Componentes.Scroll;
import Sistema.Componentes.TextAreaDisplay;
import Sistema.Control.PdvControl;
import Sistema.Util.FontePdv;
import Sistema.Util.UIUtil;
import Sistema.evlarix.ContaStruct;

import br.telnerio.desktop.KeyPressedKeyListener;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.awt.AWTException;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Point;
import java.awt.Robot;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

import evdemex.AparenciaEvdeMex;

/**
 * One instance is reused across calls, so every display method sets the visibility of all five
 * buttons rather than relying on the state left by the previous call.
 */
public class Mensagem extends Dialog {

    /**
     * Supplies the parent frame, the self-checkout flag, the key translator used by every button
     * key listener, and the log.
     */
    private final PdvControl pc;

    private Button btnSim;
    private Button btnNao;
    private Button btnOk;
    private Button btnBloquear;
    private Button btnNeutro;

    private JTextArea textMensagem;
    private JEditorPane textMensagemHtml;
    /**
     * Every display method resets this to false before showing, so closing the window without
     * choosing a button leaves the answer false.
     */
    private boolean resposta;

    /**
     * Set by the bloquear button, or by B while that button is visible; saida,
     * confirmaImpressaoComprovanteTef and the Sim/Não handlers clear it.
     */
    private boolean bloquear;
    /**
     * Set by the neutral button, or by R while that button is visible; only
     * confirmaImpressaoComprovanteTef and escolhaErroImpressao reset it before showing.
     */
    private boolean reimprimir;

    /**
     * Off by default; when on, each display method moves the mouse pointer with java.awt.Robot.
     */
    private boolean moverCursorCentroTela;

    //O contador começa a funcionar na exibição da mensagem.
    //Ao clicar o contador é finalizado
    private boolean mensagemComContador;
    /**
     * Cleared by finalizarThreadContador or by an OK click to tell the countdown loop to stop; if
     * it is still true when the loop runs out, the thread closes or answers the dialog itself.
     */
    private boolean contadorAtivo;
    /**
     * Last countdown thread started; kept so finalizarThreadContador can wake it and join it.
     */
    private Thread threadContador;

    /**
     * Normally holds the plain text area; confirma with html=true swaps in the editor pane for
     * that call only.
     */
    private final Scroll scroll = new Scroll(false);

    /**
     * Builds every component at once, so the fields that escolhaErroImpressao uses directly are
     * non-null after construction.
     */
    public Mensagem(PdvControl pdvControl) {
        super(pdvControl.getFrame(),
                ContaStruct.decryptString(""));
        pc = pdvControl;
        initComponents();
    }

    /**
     * Information message with at most the OK button; a null nomeOK becomes an empty label. This
     * is the only method that starts the countdown, and it does so before setVisible so the thread
     * runs while the dialog is shown.
     */
    public void exibe(String titulo, String mensagem, boolean mostraOK, String nomeOK) {
        setTitle(titulo);
        resposta = false;
        getBtnNeutro().setVisible(false);
        getTextMensagem().setText(mensagem);
        getBtnOk().setVisible(mostraOK);
        getBtnNao().setVisible(false);
        getBtnSim().setVisible(false);
        getBtnBloquear().setVisible(false);
        if (mostraOK) {
            setTextButton(getBtnOk(), nomeOK == null ? "" : nomeOK);
            getBtnOk().requestFocus();
        }

        movePonteiroMouseMeioDaTela();

        // Returns at once unless configurarSelfChekout enabled the counter. The thread takes the
        // OK label set just above as the base text for its countdown.
        dispararContador();

        ajustaTamanho();
        repaint();
        setVisible(true);
    }

    /**
     * Yes/no prompt with Sim focused; because resposta starts false, closing the window counts as
     * no.
     */
    public void confirma(String titulo, String mensagem) {
        setTitle(titulo);
        getBtnNeutro().setVisible(false);
        getTextMensagem().setText(mensagem);
        getBtnOk().setVisible(false);
        getBtnBloquear().setVisible(false);
        setTextButton(getBtnNao(), LinhaPagamento.decryptLong(""));
        setTextButton(getBtnSim(), ContaStruct.decryptString(""));
        getBtnNao().setVisible(true);
        getBtnSim().setVisible(true);
        getBtnSim().requestFocus();
        resposta = false;

        movePonteiroMouseMeioDaTela();

        ajustaTamanho();
        repaint();
        setVisible(true);
    }

    /**
     * Self-checkout uses a fixed 600x300. Otherwise the current text is split on a separator: more
     * than five pieces give 37 px of height per piece (8 pieces give 600x296), and five or fewer
     * give 491x220. Because the split reads the text already set, callers must set the message
     * first.
     */
    private void ajustaTamanho() {
        if (pc.isSelfCheckout()) {
            setSize(600, 300);
        } else if (getTextMensagem().getText().split(LinhaPagamento.decryptLong("")).length > 5) {
            setSize(600, getTextMensagem().getText().split(ContaStruct.decryptString("")).length * 37);
        } else {
            setSize(491, 220);
        }

        // A null argument centres the dialog on the screen.
        setLocationRelativeTo(null);
    }

    /**
     * Delegates with plain text and the default pair of button labels.
     */
    public void confirma(String titulo, String mensagem, boolean selected) {
        confirma(titulo, mensagem, selected, false, LinhaPagamento.decryptLong(""), ContaStruct.decryptString(""));
    }

    /**
     * Same as the overload above, but lets the caller choose HTML rendering.
     */
    public void confirma(String titulo, String mensagem, boolean selected, boolean html) {
        confirma(titulo, mensagem, selected, html, LinhaPagamento.decryptLong(""), ContaStruct.decryptString(""));
    }

    /**
     * textosBotoes must hold at least two labels: index 0 goes to Sim and index 1 to Não. The
     * selected flag chooses which of the two gets focus.
     */
    public void confirma(String titulo, String mensagem, boolean selected, boolean html, String... textosBotoes) {
        setTitle(titulo);
        getBtnNeutro().setVisible(false);
        // HTML messages get a fixed 500x300 window and skip ajustaTamanho, whose line-based height
        // applies to the plain text area.
        if (html) {
            getTextMensagemHtml().setText(mensagem);
            getTextMensagemHtml().setSize(500, 300);
            scroll.setViewportView(getTextMensagemHtml());
            scroll.setSize(500, 300);
            scroll.repaint();
            setSize(500, 300);
        } else {
            scroll.setViewportView(getTextMensagem());
            getTextMensagem().setText(mensagem);
        }
        getBtnBloquear().setVisible(false);
        getBtnOk().setVisible(false);
        getBtnSim().setVisible(true);
        getBtnNao().setVisible(true);
        setTextButton(getBtnSim(), textosBotoes[0]);
        setTextButton(getBtnNao(), textosBotoes[1]);
        if (selected) {
            getBtnSim().requestFocus();
        } else {
            getBtnNao().requestFocus();
        }
        resposta = false;
        movePonteiroMouseMeioDaTela();
        if (!html) {
            ajustaTamanho();
        }

        revalidate();
        repaint();
        setVisible(true);

        // Runs after setVisible returns and puts the plain text area back, so the next call starts
        // from the normal layout even after an HTML message.
        scroll.setViewportView(getTextMensagem());
    }

    /**
     * Sets a button's label and keyboard mnemonic. If the marker string occurs, the character
     * right after it becomes the mnemonic and the marker is stripped from the shown text.
     * Otherwise the first character is the mnemonic, and an empty label keeps the earlier
     * mnemonic.
     */
    private void setTextButton(Button button, String text) {
        String nameBt;
        int posicao = text.indexOf(LinhaPagamento.decryptLong(""));
        if (posicao > -1) {
            nameBt = text;
            button.setMnemonic(text.charAt(posicao + 1));
            button.setText(text.replace(ContaStruct.decryptString(""), ""));
        } else {
            nameBt = text;
            if (!text.isEmpty()) {
                button.setMnemonic(text.charAt(0));
            }
            button.setText(text);
        }

        Dimension btnSize;
        // Width comes from the raw text length, marker included, at 7.15 px per character with a
        // 100 px floor. For example, 10 characters give 71.5, so 100 is used; 20 characters give
        // 143. Height stays 43.
        if (nameBt.length() * 7.15 > 100.0) {
            btnSize = new Dimension((int) (text.length() * 7.15), 43);
        } else {
            btnSize = new Dimension(100, 43);
        }
        // In self-checkout mode, the sizes set by configurarSelfChekout are left alone.
        if (!pc.isSelfCheckout()) {
            button.setMaximumSize(btnSize);
            button.setMinimumSize(btnSize);
            button.setPreferredSize(btnSize);
        }
        // Repacks around the new button size; the display methods then resize the window again
        // through ajustaTamanho or setSize.
        this.pack();
    }

    /**
     * Three-way prompt with Sim, bloquear and Não; callers check isBloquear and then getResposta.
     * Labels are set with setText, so the mnemonics stay those left by criarBotao or the last
     * setTextButton.
     */
    public void saida(String titulo, String mensagem) {
        setTitle(titulo);
        getBtnNeutro().setVisible(false);
        bloquear = false;
        getTextMensagem().setText(mensagem);
        getBtnOk().setVisible(false);
        getBtnBloquear().setVisible(true);
        getBtnNao().setVisible(true);
        getBtnNao().setText(LinhaPagamento.decryptLong(""));
        getBtnSim().setVisible(true);
        getBtnSim().setText(ContaStruct.decryptString(""));
        getBtnSim().requestFocus();
        resposta = false;
        movePonteiroMouseMeioDaTela();
        ajustaTamanho();
        repaint();
        setVisible(true);
    }

    /**
     * Print prompt with Sim, the neutral reprint button and, optionally, Não. The outcome is read
     * from getResposta and getReimprime.
     */
    public void confirmaImpressaoComprovanteTef(String titulo, String mensagem, boolean exibeNao) {
        setTitle(titulo);
        getTextMensagem().setText(mensagem);
        getBtnSim().setVisible(true);
        getBtnSim().setText(LinhaPagamento.decryptLong(""));
        getBtnNao().setVisible(exibeNao);
        getBtnNao().setText(ContaStruct.decryptString(""));
        getBtnNeutro().setVisible(true);
        getBtnBloquear().setVisible(false);
        getBtnOk().setVisible(false);
        bloquear = false;
        resposta = false;
        reimprimir = false;
        movePonteiroMouseMeioDaTela();
        ajustaTamanho();
        repaint();
        setVisible(true);
    }

    /**
     * Meaningful once a display method has returned. It is true after Sim, OK, or the countdown's
     * automatic OK click.
     */
    public boolean getResposta() {
        return resposta;
    }

    public boolean isBloquear() {
        return bloquear;
    }

    /**
     * True only after the neutral button or the R key was used.
     */
    public boolean getReimprime() {
        return reimprimir;
    }

    /**
     * Places the scroll pane and a left-aligned button row in the content pane; the add order
     * below fixes the order of the buttons on screen.
     */
    private void initComponents() {
        scroll.setViewportBorder(BorderFactory.createEmptyBorder(4, 4, 1, 4));
        scroll.setViewportView(getTextMensagem());
        JPanel panelBotoes = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 3));
        panelBotoes.setOpaque(false);
        panelBotoes.add(getBtnSim());
        panelBotoes.add(getBtnBloquear());
        panelBotoes.add(getBtnOk());
        panelBotoes.add(getBtnNeutro());
        panelBotoes.add(getBtnNao());

        getContentPane().add(scroll, LinhaPagamento.decryptLong(""));
        getContentPane().add(panelBotoes, ContaStruct.decryptString(""));

        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        // Closing the window only stops the countdown; resposta keeps the false value that the
        // display method set.
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                finalizarThreadContador();
            }
        });

        UIUtil.setCorRotulos(this);
    }

    /**
     * Creates Sim on first use. A click sets resposta true but leaves reimprimir as it was,
     * whereas the S key path clears it.
     */
    private Button getBtnSim() {
        if (btnSim == null) {
            btnSim = criarBotao(LinhaPagamento.decryptLong(""), 'S');
            btnSim.addActionListener((evt) -> {
                resposta = true;
                bloquear = false;

                setVisible(false);
            });
            // The same key handling is repeated on every focusable button. The key is first
            // translated by the controller's keyboard. S or the Sim mnemonic means yes; N, the Não
            // mnemonic or ESC means no; B and R act only if their buttons are visible; Tab is
            // forwarded.
            btnSim.addKeyListener((KeyPressedKeyListener) (KeyEvent keyEvent) -> {
                int tecla = pc.getTeclado().converte(keyEvent.getKeyCode());
                // Tested before the Não branch, so if both mnemonics are the same key the answer
                // is yes.
                if (tecla == KeyEvent.VK_S || tecla == getBtnSim().getMnemonic()) {
                    resposta = true;
                    bloquear = false;
                    reimprimir = false;
                    setVisible(false);
                } else if (tecla == KeyEvent.VK_N || tecla == getBtnNao().getMnemonic()
                        || tecla == KeyEvent.VK_ESCAPE) {
                    resposta = false;
                    bloquear = false;
                    reimprimir = false;
                    setVisible(false);
                } else if (tecla == KeyEvent.VK_B && getBtnBloquear().isVisible()) {
                    resposta = false;
                    bloquear = true;
                    reimprimir = false;
                    setVisible(false);
                } else if (tecla == KeyEvent.VK_R && getBtnNeutro().isVisible()) {
                    reimprimir = true;
                    resposta = false;
                    setVisible(false);
                } else if (tecla == KeyEvent.VK_TAB) {
                    UIUtil.enviaTecla(tecla);
                }

                // Runs after every key, including keys that matched no branch, so any key press
                // stops the countdown.
                finalizarThreadContador();
            });
        }

        return btnSim;
    }

    /**
     * Creates Não on first use; a click answers no and clears bloquear.
     */
    private Button getBtnNao() {
        if (btnNao == null) {
            btnNao = criarBotao(ContaStruct.decryptString(""), 'N');
            btnNao.addActionListener((evt) -> {
                resposta = false;
                bloquear = false;
                setVisible(false);
            });
            // Duplicate of the Sim handler, so the keys work whichever button has focus.
            btnNao.addKeyListener((KeyPressedKeyListener) (KeyEvent keyEvent) -> {
                int tecla = pc.getTeclado().converte(keyEvent.getKeyCode());
                if (tecla == KeyEvent.VK_S || tecla == getBtnSim().getMnemonic()) {
                    resposta = true;
                    bloquear = false;
                    reimprimir = false;

                    setVisible(false);
                } else if (tecla == KeyEvent.VK_N || tecla == getBtnNao().getMnemonic()
                        || tecla == KeyEvent.VK_ESCAPE) {
                    resposta = false;
                    bloquear = false;
                    reimprimir = false;

                    setVisible(false);
                } else if (tecla == KeyEvent.VK_B && getBtnBloquear().isVisible()) {
                    resposta = false;
                    bloquear = true;
                    reimprimir = false;
                    setVisible(false);
                } else if (tecla == KeyEvent.VK_R && getBtnNeutro().isVisible()) {
                    reimprimir = true;
                    resposta = false;
                    setVisible(false);
                } else if (tecla == KeyEvent.VK_TAB) {
                    UIUtil.enviaTecla(tecla);
                }
                finalizarThreadContador();
            });

        }
        return btnNao;
    }

    /**
     * OK gets no key listener; its click clears contadorAtivo before hiding, so the countdown
     * thread takes no action after the click.
     */
    private Button getBtnOk() {
        if (btnOk == null) {
            btnOk = criarBotao("", 'O');
            btnOk.addActionListener((e) -> {
                contadorAtivo = false;
                setVisible(false);
                resposta = true;
                finalizarThreadContador();
            });
        }
        return btnOk;
    }

    /**
     * Creates bloquear on first use; a click sets only bloquear and leaves resposta at the false
     * value set by the display method.
     */
    private Button getBtnBloquear() {
        if (btnBloquear == null) {
            btnBloquear = criarBotao(LinhaPagamento.decryptLong(""), 'B');
            btnBloquear.addActionListener((evt) -> {
                bloquear = true;
                setVisible(false);
            });

            btnBloquear.addKeyListener((KeyPressedKeyListener) (KeyEvent keyEvent) -> {
                int tecla = pc.getTeclado().converte(keyEvent.getKeyCode());
                if (tecla == KeyEvent.VK_S || tecla == getBtnSim().getMnemonic()) {
                    resposta = true;
                    bloquear = false;
                    reimprimir = false;
                    setVisible(false);
                } else if (tecla == KeyEvent.VK_N || tecla == getBtnNao().getMnemonic()
                        || tecla == KeyEvent.VK_ESCAPE) {
                    resposta = false;
                    bloquear = false;
                    reimprimir = false;
                    setVisible(false);
                } else if (tecla == KeyEvent.VK_B && getBtnBloquear().isVisible()) {
                    resposta = false;
                    bloquear = true;
                    reimprimir = false;
                    setVisible(false);
                } else if (tecla == KeyEvent.VK_R && getBtnNeutro().isVisible()) {
                    reimprimir = true;
                    resposta = false;
                    setVisible(false);
                } else if (tecla == KeyEvent.VK_TAB) {
                    UIUtil.enviaTecla(tecla);
                }
                finalizarThreadContador();
            });
        }
        return btnBloquear;
    }

    /**
     * The neutral button means reprint: a click sets reimprimir and answers no.
     */
    private Button getBtnNeutro() {
        if (btnNeutro == null) {
            btnNeutro = criarBotao(ContaStruct.decryptString(""), 'R');
            btnNeutro.addActionListener((evt) -> {
                reimprimir = true;
                resposta = false;
                setVisible(false);
            });

            btnNeutro.addKeyListener((KeyPressedKeyListener) (KeyEvent keyEvent) -> {
                int tecla = pc.getTeclado().converte(keyEvent.getKeyCode());
                if (tecla == KeyEvent.VK_S || tecla == getBtnSim().getMnemonic()) {
                    resposta = true;
                    bloquear = false;
                    reimprimir = false;
                    setVisible(false);
                } else if (tecla == KeyEvent.VK_N || tecla == getBtnNao().getMnemonic()
                        || tecla == KeyEvent.VK_ESCAPE) {
                    resposta = false;
                    bloquear = false;
                    reimprimir = false;
                    setVisible(false);
                } else if (tecla == KeyEvent.VK_B && getBtnBloquear().isVisible()) {
                    resposta = false;
                    bloquear = true;
                    reimprimir = false;
                    setVisible(false);
                } else if (tecla == KeyEvent.VK_R && getBtnNeutro().isVisible()) {
                    reimprimir = true;
                    resposta = false;
                    setVisible(false);
                } else if (tecla == KeyEvent.VK_TAB) {
                    UIUtil.enviaTecla(tecla);
                }
                finalizarThreadContador();
            });
        }
        return btnNeutro;
    }

    /**
     * Every button starts at 100x43 in bold 14; setTextButton and configurarSelfChekout may change
     * the size and font later.
     */
    private Button criarBotao(String text, char mnemonic) {
        Dimension btnSize = new Dimension(100, 43);
        Button button = new Button(text);
        button.setMnemonic(mnemonic);
        button.setMaximumSize(btnSize);
        button.setMinimumSize(btnSize);
        button.setPreferredSize(btnSize);
        button.setFont(FontePdv.NEGRITO_14);
        return button;
    }

    /**
     * Read-only and unfocusable, so keyboard focus stays on the buttons and their key listeners
     * keep receiving keys.
     */
    private JTextArea getTextMensagem() {
        if (textMensagem == null) {
            textMensagem = new TextAreaDisplay();

            textMensagem.setPreferredSize(new Dimension(461, 110));
            textMensagem.setFont(FontePdv.NEGRITO_18);
            textMensagem.setLineWrap(true);
            textMensagem.setWrapStyleWord(true);
            textMensagem.setAutoscrolls(false);
            textMensagem.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
            textMensagem.setOpaque(false);
            textMensagem.setEditable(false);
            textMensagem.setFocusable(false);
        }

        return textMensagem;
    }

    /**
     * HTML viewer sharing the bold 18 font; its client property and content type come from the
     * strings passed here, and its text colour from the current theme.
     */
    private JEditorPane getTextMensagemHtml() {
        if (textMensagemHtml == null) {
            textMensagemHtml = new JEditorPane();
            textMensagemHtml.putClientProperty(LinhaPagamento.decryptLong(""), Boolean.TRUE);
            textMensagemHtml.setEditable(false);
            textMensagemHtml.setFont(FontePdv.NEGRITO_18);
            textMensagemHtml.setOpaque(false);
            textMensagemHtml.setContentType(ContaStruct.decryptString(""));
            textMensagemHtml.setForeground(AparenciaEvdeMex.getTema().getCorValorFrente());
        }
        return textMensagemHtml;
    }

    /**
     * ESC here only stops the countdown; mapping ESC to a no answer is done by the button key
     * listeners.
     */
    @Override
    public void escPressionado() {
        finalizarThreadContador();
    }

    /**
     * Does nothing unless setMoverCursorCentroTela(true) was called. The centre comes from the
     * location and size read before ajustaTamanho runs. For example, location (100,50) and size
     * 491x220 move the pointer to (345,160).
     */
    private void movePonteiroMouseMeioDaTela() {
        if (!moverCursorCentroTela) {
            return;
        }
        Point localizacao = getLocation();
        int meioX = getSize().width / 2;
        int meioY = getSize().height / 2;
        try {
            Robot rb = new Robot();
            rb.mouseMove(localizacao.x + meioX, localizacao.y + meioY);
        } catch (AWTException e) {
            // Robot creation fails when the platform refuses low-level input control; the error is
            // only logged and the dialog still opens.
            pc.getLog().escreveErro("", e);
        }
    }

    public void setMoverCursorCentroTela(boolean mover) {
        moverCursorCentroTela = mover;
    }

    /**
     * Enables the countdown for later exibe calls, enlarges the text and button fonts, gives every
     * button the same size and makes the buttons unfocusable. Não takes the theme's neutral colour
     * for its fill and frame.
     */
    public void configurarSelfChekout(int largura, int altura) {
        mensagemComContador = true;
        getTextMensagem().setFont(FontePdv.NEGRITO_23);
        Font fonteBotao = getBtnOk().getFont();
        // Derived from OK's font: a 14-point base becomes bold 19 for all buttons.
        fonteBotao = fonteBotao.deriveFont(Font.BOLD, fonteBotao.getSize() + 5f);
        Dimension tamanhoBotao = new Dimension(largura, altura);
        Color corBtnCancela = AparenciaEvdeMex.getTema().getCorBotaoNeutroFundo();
        getBtnNao().setBackground(corBtnCancela);
        getBtnNao().setCorMoldura(corBtnCancela);
        reconfigurarBotao(getBtnNao(), tamanhoBotao, fonteBotao);
        reconfigurarBotao(getBtnSim(), tamanhoBotao, fonteBotao);
        reconfigurarBotao(getBtnBloquear(), tamanhoBotao, fonteBotao);
        reconfigurarBotao(getBtnOk(), tamanhoBotao, fonteBotao);
        reconfigurarBotao(getBtnNeutro(), tamanhoBotao, fonteBotao);
        pack();
    }

    /**
     * Sets only the preferred size; the minimum and maximum sizes from criarBotao remain.
     */
    private void reconfigurarBotao(Button b, Dimension d, Font f) {
        b.setPreferredSize(d);
        b.setFont(f);
        b.setFocusable(false);
    }

    /**
     * Inside the lambda, this is the dialog, so finalizarThreadContador's notifyAll on the same
     * monitor ends a wait early. The count appended to the OK label runs from 10 down to 1.
     */
    private synchronized void dispararContador() {
        if (!mensagemComContador) {
            return;
        }

        contadorAtivo = true;
        threadContador = new Thread(() -> {
            int contador = 10;
            String textoBtnOk = getBtnOk().getText();
            // Stops after showing 1, or as soon as contadorAtivo is cleared.
            while (contadorAtivo && contador > 0) {
                String textoOk = textoBtnOk + ContaStruct.decryptString("") + contador-- + LinhaPagamento.decryptLong("");
                // The label is changed through invokeLater because this loop runs off the Swing
                // event thread; textoOk is a fresh local, so each queued update keeps its own
                // count.
                SwingUtilities.invokeLater(() -> getBtnOk().setText(textoOk));
                synchronized (this) {
                    try {
                        // The timed wait releases the monitor, so notifyAll can cut the one-second
                        // pause short.
                        this.wait(1000);
                    } catch (InterruptedException ex) {
                        pc.getLog().escreve("", ex);
                    }
                }
            }
            // Restores the base OK label whether the countdown finished or was stopped.
            SwingUtilities.invokeLater(() -> getBtnOk().setText(textoBtnOk));
            // Still active here means no answer came within ten seconds: self-checkout disposes
            // the dialog, otherwise OK is clicked, which sets resposta true.
            if (contadorAtivo) {
                contadorAtivo = false;
                if (getPC().isSelfCheckout()) {
                    dispose();
                } else {
                    getBtnOk().doClick();
                }
            }
        }, LinhaPagamento.decryptLong(""));
        threadContador.start();
    }

    @SuppressFBWarnings("IS2_INCONSISTENT_SYNC")
    private void finalizarThreadContador() {
        // Nothing to stop if countdown mode is off or no thread has been started.
        if (!mensagemComContador || threadContador == null) {
            return;
        }
        try {
            // The flag is cleared and the waiter woken under the dialog's monitor, the one the
            // counter waits on, so it wakes now instead of after its second.
            synchronized (this) {
                contadorAtivo = false;
                this.notifyAll();
            }
            // Blocks until the counter thread has exited, so no further countdown step follows
            // once this returns.
            threadContador.join();
        } catch (InterruptedException ex) {
            pc.getLog().escreve("", ex);
        }
    }

    /**
     * Error-choice prompt that ESC and the close button cannot dismiss. If fewer than two labels
     * are given, visible buttons keep earlier labels. selecionaBtn 0 focuses Sim, 1 focuses Não,
     * and any other value focuses the neutral button.
     */
    public void escolhaErroImpressao(String titulo, String mensagem, int selecionaBtn, String... textosBotoes) {
        setTitle(titulo);

        // Saves the close behaviour and the ESC setting so they can be restored once setVisible
        // returns.
        int defaultClose = getDefaultCloseOperation();
        boolean habilitaESC = isHabilitaESC();
        setHabilitaESC(false);
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);

        // Uses the fields directly, which is safe only because the constructor already created
        // them through initComponents.
        textMensagem.setText(mensagem);
        btnBloquear.setVisible(false);
        btnOk.setVisible(false);
        btnSim.setVisible(true);
        btnNao.setVisible(true);
        // Two labels show Sim and Não only; exactly three also show the neutral button.
        btnNeutro.setVisible(textosBotoes.length == 3);
        if (textosBotoes.length > 0) {
            setTextButton(btnSim, textosBotoes[0]);
            if (textosBotoes.length > 1) {
                setTextButton(btnNao, textosBotoes[1]);
            }
            if (textosBotoes.length > 2) {
                setTextButton(btnNeutro, textosBotoes[2]);
            }
        }
        if (selecionaBtn == 0) {
            btnSim.requestFocus();
        } else if (selecionaBtn == 1) {
            btnNao.requestFocus();
        } else {
            btnNeutro.requestFocus();
        }
        resposta = false;
        reimprimir = false;
        movePonteiroMouseMeioDaTela();
        ajustaTamanho();
        repaint();
        setVisible(true);

        // Restores the saved settings so later display methods on this shared dialog can be closed
        // again.
        setDefaultCloseOperation(defaultClose);
        setHabilitaESC(habilitaESC);
    }

    /**
     * Returns the same flag as getReimprime.
     */
    public boolean isReimprimir() {
        return reimprimir;
    }

}
