/*
 * Lets the operator view and edit the personalized fiscal receipt message held in the operation
 * context. executa sets up the menu, joins the stored message entries into the text area and shows
 * a panel that getFormPanel builds once. The text area's key listener sends F3 to
 * trataRequisicaoFuncao, which writes the edited text back to the context as an array. It sends
 * ESC to trataRequisicaoControle, which leaves without saving. Both exits restore the capture
 * panel and focus.
 */
package Sistema.Control;

import Sistema.Componentes.Label;
import Sistema.Componentes.RoundedPanel;
import Sistema.Componentes.Scroll;
import Sistema.Componentes.TextAreaInput;
import Sistema.Periferico.LeitorCMC7.LeitorCMC7Factory;
import Sistema.Util.FontePdv;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.Util;
import br.telnerio.desktop.KeyPressedKeyListener;

import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

public class MensagemCupomFiscalAcao implements Acao {

    /**
     * This same number is enabled as the menu option in executa and sent by F3 in
     * keyPressedListener, so the menu option and the key both reach the save branch of
     * trataRequisicaoFuncao.
     */
    private static final int EXECUTA = 3;
    private PdvControl pdvControl;
    private JPanel formPanel;
    /**
     * formPanel, scroll and textMensagem are created on first use by their getters and then reused
     * for the life of this instance.
     */
    private Scroll scroll;
    private TextAreaInput textMensagem;
    private String[] mensagemCupomFiscal;

    /**
     * Retorna o formPanel contendo o label, textarea.
     * 
     * @return formPanel JPanel.
     */
    private JPanel getFormPanel() {
        if (formPanel == null) {
            formPanel = new RoundedPanel();
            formPanel.setLayout(new BoxLayout(formPanel, BoxLayout.Y_AXIS));
            formPanel.add(Box.createVerticalStrut(20));
            formPanel.add(getLablMensagem());
            formPanel.add(Box.createVerticalStrut(20));
            formPanel.add(getPanelTextArea());
        }
        return formPanel;
    }

    /**
     * This builds a new panel on each call, but getFormPanel calls it only while formPanel is
     * null. The transparent panel has a 20-pixel border on the left, right and bottom and wraps
     * the shared scroll pane.
     */
    private JPanel getPanelTextArea() {
        JPanel panel = new JPanel();
        panel.setBorder(new EmptyBorder(0, 20, 20, 20));
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
        panel.setOpaque(false);
        panel.add(getScroll());
        return panel;
    }

    /**
     * Retorna o label.
     * 
     * @return lablMensagem Label
     */
    private Label getLablMensagem() {
        Label lablMensagem = new Label(LeitorCMC7Factory.decodeString(""));
        lablMensagem.setFont(FontePdv.NEGRITO_28);
        lablMensagem.setHorizontalAlignment(Label.CENTER);
        lablMensagem.setAlignmentX(Label.CENTER_ALIGNMENT);
        return lablMensagem;
    }

    /**
     * Retorna o scroll
     * 
     * @return scroll Scroll
     */
    private Scroll getScroll() {
        if (scroll == null) {
            scroll = new Scroll(false);
            scroll.setViewportView(getTextMensagem());
        }
        return scroll;
    }

    /**
     * Retorna a textMensagem.
     * 
     * @return textMensagem
     */
    private TextAreaInput getTextMensagem() {
        if (textMensagem == null) {
            textMensagem = new TextAreaInput(1000);
            textMensagem.setColumns(40);
            textMensagem.setRows(10);
            textMensagem.setWrapStyleWord(true);
            textMensagem.setLineWrap(true);
            textMensagem.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
            textMensagem.setFont(FontePdv.NEGRITO_16);

            // Drops the first registered key listener so that only this class's handler reacts to
            // keys; indexing [0] expects TextAreaInput to have registered at least one.
            textMensagem.removeKeyListener(textMensagem.getKeyListeners()[0]);

            // The replacement handler acts only on F3 and ESC.
            textMensagem.addKeyListener((KeyPressedKeyListener) this::keyPressedListener);
        }
        return textMensagem;
    }

    private void keyPressedListener(KeyEvent event) {
        try {
            if (event.getKeyCode() == KeyEvent.VK_F3) {
                trataRequisicaoFuncao(EXECUTA);
            } else if (event.getKeyCode() == KeyEvent.VK_ESCAPE) {
                trataRequisicaoControle(event.getKeyCode());
            }
        } catch (UnicoMensagemUsuarioException e) {
            pdvControl.exibeMensagem(e);
        }
    }

    @Override
    public void setaPdvControl(PdvControl pdvControl) {
        this.pdvControl = pdvControl;
    }

    @Override
    public void executa() {
        pdvControl.getLog().escreve("", CancelaOperacaoAcao.decodeString(""));
        pdvControl.getPainelEntradaSaida().habilitaMensagem("");
        pdvControl.getPainelMenu().iniciaMenu();
        pdvControl.getPainelMenu().habilitaESC(LeitorCMC7Factory.decodeString(""));
        pdvControl.getPainelMenu().habilitaOpcao(EXECUTA, CancelaOperacaoAcao.decodeString(""));
        pdvControl.mostraPainelProdutoVendido(false);
        mensagemCupomFiscal = pdvControl.getOperacaoContexto().getMensagemCupomFiscalPersonalizada();
        // When the context has no message (null or empty array), setText is skipped, so the text
        // area keeps whatever text it already had.
        if (!Util.arrayNullOrEmpty(mensagemCupomFiscal)) {
            StringBuilder mensagem = new StringBuilder();
            for (int indice = 0; indice < mensagemCupomFiscal.length; indice++) {
                // Null entries are skipped, and each non-null entry is followed by a separator.
                // For example, {"A", null, "B"} gives "A", separator, "B", separator.
                if (mensagemCupomFiscal[indice] != null) {
                    mensagem.append(mensagemCupomFiscal[indice]);
                    if (indice < mensagemCupomFiscal.length) {
                        mensagem.append(LeitorCMC7Factory.decodeString(""));
                    }
                }
            }
            getTextMensagem().setText(mensagem.toString());
        }
        // The panel is placed first and focus requested afterwards, so typing goes straight into
        // the text area.
        pdvControl.setaAreaDisplay(getFormPanel());
        getTextMensagem().requestFocus();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void trataRequisicaoFuncao(int tecla) throws UnicoMensagemUsuarioException {
        if (tecla == EXECUTA) {
            // The edited text is split on a separator and replaces the context's message array
            // before the capture panel and focus come back.
            pdvControl.getOperacaoContexto().setMensagemCupomFiscalPersonalizada(getTextMensagem().getText().split(CancelaOperacaoAcao.decodeString("")));
            pdvControl.retomaPainelCaptura();
            pdvControl.retomaFoco();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void trataEntradaDados(String parametro) {
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void trataRequisicaoControle(int tecla) throws UnicoMensagemUsuarioException {
        // ESC leaves the context's message untouched and discards any edits.
        if (tecla == KeyEvent.VK_ESCAPE) {
            pdvControl.retomaPainelCaptura();
            pdvControl.retomaFoco();
        }
    }
}
