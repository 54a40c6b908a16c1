/*
 * Dialog that shows a message with a row of buttons, one per option, and returns the index of the
 * option picked. escolher resets the choice, fills the text, rebuilds the buttons through
 * configurarBotoes, sizes and shows the dialog, then logs and returns selectedIndex. The button
 * handlers set selectedIndex and hide the dialog: a click or matching mnemonic key picks that
 * index, while escape leaves -1. Layout and fonts differ when the control is in self-checkout
 * mode.
 */
package Sistema.View;

import Sistema.Componentes.Button;
import Sistema.Componentes.Dialog;
import Sistema.Componentes.Scroll;
import Sistema.Componentes.TextAreaDisplay;
import Sistema.Control.PdvControl;
import Sistema.RN.ConsultaOptinDotz;
import Sistema.RN.SelfCheckout.LoginSelfCheckout;
import Sistema.Util.FontePdv;
import Sistema.Util.UIUtil;

import br.telnerio.commons.core.util.UtilExcecao;
import br.telnerio.desktop.KeyPressedKeyListener;

import java.awt.AWTException;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Point;
import java.awt.Robot;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.WindowConstants;

public class OpcoesDialog extends Dialog {

    private static final PdvControl PC = PdvControl.getPdvControl();

    private final Scroll scroll = new Scroll(false);
    private JTextArea textMensagem;
    /**
     * When true, escolher moves the mouse pointer to the dialog centre with a Robot.
     */
    private boolean moverCursorCentroTela;
    private final List<Button> buttons = new ArrayList<>();
    private JPanel buttonPanel;

    /**
     * Index of the chosen option in buttons, or -1 when none was chosen.
     */
    private int selectedIndex = -1;

    public OpcoesDialog() {
        super(PC.getFrame(), ConsultaOptinDotz.decodeString(""));
        initComponents();
    }

    /**
     * Clears the previous buttons so indices match the new legends; idx is copied to a final local
     * for use in the lambdas.
     */
    private void configurarBotoes(final String... legendas) {
        buttonPanel.removeAll();
        buttons.clear();
        for (int i = 0; i < legendas.length; i++) {
            final int idx = i;
            final Button button = criarBotao(legendas[i]);
            button.addActionListener(e -> selecionarOpcao(idx));
            // Key codes pass through the keyboard converter first. For other keys, the first
            // visible button whose mnemonic equals the code wins. Because mnemonics are stored as
            // uppercase characters, they match the VK codes of letter keys; for example, 'S' and
            // VK_S are both 83.
            button.addKeyListener((KeyPressedKeyListener) e -> {
                final int codigo= PC.getTeclado().converte(e.getKeyCode());
                //ao apertar TAB, encaminha para a PDV
                if(codigo == KeyEvent.VK_TAB) {
                	UIUtil.enviaTecla(codigo);
                } else if (codigo == KeyEvent.VK_ESCAPE) {
                    selectedIndex = -1;
                    setVisible(false);
                } else {
                    for (int j = 0; j < buttons.size(); j++) {
                    	final Button btnOpcao = buttons.get(j);
                    	if (btnOpcao.isVisible() && codigo == btnOpcao.getMnemonic()) {
                    		selecionarOpcao(j);
                    		return;
                    	}
                    }
                }
            });
            buttons.add(button);
            buttonPanel.add(button);
        }
        // Revalidate and repaint so the replaced buttons are laid out and drawn.
        buttonPanel.revalidate();
        buttonPanel.repaint();
    }
    
    private void selecionarOpcao(final int indice) {
        selectedIndex = indice;
        setVisible(false);
    }
    
    /**
     * In self-checkout mode, buttons take the menu panel's button size and are not focusable, so
     * they receive no key events and are chosen by click; otherwise they are fixed at 100 by 43.
     */
    private Button criarBotao(final String legenda) {
    	final Button btn = new Button();
        configurarTextoBotao(btn, legenda);
    	if(PC.isSelfCheckout()) {
    		final PainelMenu painelMenu = PC.getPainelMenu();
    		btn.setPreferredSize(new Dimension(painelMenu.getLargura(), painelMenu.getAltura()));
    		btn.setFont(FontePdv.NEGRITO_22);
    		btn.setFocusable(false);
    	} else {
    		final Dimension d = new Dimension(100, 43);
    		btn.setMaximumSize(d);
    		btn.setMinimumSize(d);
    		btn.setPreferredSize(d);
    		btn.setFont(FontePdv.NEGRITO_14);
    	}
    	return btn;
    }
    
    /**
     * The character after the marker becomes the mnemonic, and the marker is removed from the
     * text. Example: with the marker at index 2 of a six-character legend, the character at index
     * 3 is used. A marker in the last position, or no marker, falls back to the first character,
     * so an empty legend throws StringIndexOutOfBoundsException.
     */
    private void configurarTextoBotao(final Button btn, final String legenda) {
        final int idxMnemonico = legenda.indexOf(LoginSelfCheckout.decodeXorString(""));
        if (idxMnemonico > -1 && idxMnemonico < legenda.length() - 1) {
            btn.setMnemonic(Character.toUpperCase(legenda.charAt(idxMnemonico + 1)));
            final String l = legenda.replace(ConsultaOptinDotz.decodeString(""), "");
            btn.setText(LoginSelfCheckout.decodeXorString("") + l + ConsultaOptinDotz.decodeString(""));
        } else {
            btn.setMnemonic(Character.toUpperCase(legenda.charAt(0)));
            btn.setText(LoginSelfCheckout.decodeXorString("") + legenda + ConsultaOptinDotz.decodeString(""));
        }
        // Packs after each text change so the dialog fits the buttons; ajustaTamanho sets the
        // final size later.
        pack();
    }

    /**
     * The value read after setVisible(true) is whatever the button handlers stored; -1 means the
     * dialog closed without a choice, and either outcome is logged. An idxSelecionado outside the
     * button range leaves focus untouched.
     */
    public int escolher(final String titulo, String mensagem, final int idxSelecionado, final String... opcoes) {
        mensagem = UtilExcecao.formatarMensagemExcecao(titulo, LoginSelfCheckout.decodeXorString(""), mensagem);
        // Reset so a choice from an earlier call is not returned again.
        this.selectedIndex = -1;
        textMensagem.setText(mensagem);
        scroll.setViewportView(getTextMensagem());
        configurarBotoes(opcoes);
        if (idxSelecionado >= 0 && idxSelecionado < buttons.size())
            buttons.get(idxSelecionado).requestFocus();
        
        movePonteiroMouseMeioDaTela();
        ajustaTamanho();
        revalidate();
        repaint();
        setVisible(true);
        if (selectedIndex == -1) {
            PC.getLog().escreve("", ConsultaOptinDotz.decodeString(""), mensagem, LoginSelfCheckout.decodeXorString(""), ConsultaOptinDotz.decodeString(""));
        } else {
            PC.getLog().escreve("", LoginSelfCheckout.decodeXorString(""), mensagem, ConsultaOptinDotz.decodeString(""), opcoes[selectedIndex]);
        }
        return selectedIndex;
    }
    
    /**
     * Self-checkout uses a fixed 600 by 300. Otherwise the message is split on a decoded
     * separator: more than five parts gives width 600 and 37 pixels per part (8 parts gives 296),
     * else the size is 491 by 220. The dialog is then centred on the screen.
     */
    private void ajustaTamanho() {
        if(PC.isSelfCheckout()) {
            setSize(600, 300);
        } else if(textMensagem.getText().split(LoginSelfCheckout.decodeXorString("")).length > 5) { 
            setSize(600, textMensagem.getText().split(ConsultaOptinDotz.decodeString("")).length * 37);
        } else {
            setSize(491, 220);
        }
        setLocationRelativeTo(null);
    }

    /**
     * getTextMensagem creates the text area here, so textMensagem is set before any call to
     * escolher.
     */
    private void initComponents() {

        scroll.setViewportBorder(BorderFactory.createEmptyBorder(4, 4, 1, 4));
        scroll.setViewportView(getTextMensagem());
        buttonPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 3));
        buttonPanel.setOpaque(false);

        getContentPane().add(scroll, LoginSelfCheckout.decodeXorString(""));
        getContentPane().add(buttonPanel, ConsultaOptinDotz.decodeString(""));

        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        UIUtil.setCorRotulos(this);
    }
    
    private JTextArea getTextMensagem() {
        if (textMensagem == null) {
            textMensagem = new TextAreaDisplay();
            textMensagem.setPreferredSize(new Dimension(461, 110));
            textMensagem.setLineWrap(true);
            textMensagem.setWrapStyleWord(true);
            textMensagem.setAutoscrolls(false);
            textMensagem.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
            textMensagem.setOpaque(false);
            textMensagem.setEditable(false);
            textMensagem.setFocusable(false);
            if(PC.isSelfCheckout()) {
            	textMensagem.setFont(FontePdv.NEGRITO_23);
            } else {
            	textMensagem.setFont(FontePdv.NEGRITO_18);
            }            
        }
        return textMensagem;
    }

    /**
     * The centre comes from the current location and size; a Robot failure is logged and the
     * dialog still opens.
     */
    private void movePonteiroMouseMeioDaTela() {
        if (!moverCursorCentroTela) {
            return;
        }
        final Point location = getLocation();
        final int meioDialogX = getSize().width / 2;
        final int meioDialogY = getSize().height / 2;
        Robot robot;
        try {
            robot = new Robot();
            robot.mouseMove(location.x + meioDialogX, location.y + meioDialogY);
        } catch (AWTException e) {
            PC.getLog().escreveErro("", e);
        }
    }

    public void setMoverCursorCentroTela(final boolean moverCursor) {
        moverCursorCentroTela = moverCursor;
    }

}
