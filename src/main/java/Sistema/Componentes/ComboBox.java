/*
 * Adds one key handler, attached to both the combo and its editor component, so it works whether
 * or not the combo is editable. Enter moves the focus on when the popup is closed. F1 to F12,
 * optionally with Alt, and Escape are forwarded to PdvControl's current action. Forwarding is
 * skipped when there is no action or after setEnviaTeclaAcao(false). Errors from the action are
 * logged, not propagated.
 */
package Sistema.Componentes;

import Sistema.Control.PdvControl;
import Sistema.Util.FontePdv;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JComboBox;

import evdemex.AparenciaEvdeMex;

/**
 * Caixa de seleção do PDV: cores do tema, Enter passa o foco adiante e as teclas de função e o ESC vão
 * para a ação corrente, como nos campos de texto.
 */
public class ComboBox<E> extends JComboBox<E> {

    private static final long serialVersionUID = 1L;

    private final boolean obrigatorio;
    private boolean enviaTeclaAcao = true;

    public ComboBox() {
        this(false, false, false);
    }

    public ComboBox(boolean campoObrigatorio) {
        this(campoObrigatorio, false, false);
    }

    public ComboBox(boolean campoObrigatorio, boolean formatoAntigo, boolean editavel) {
        this.obrigatorio = campoObrigatorio;
        setEditable(editavel);
        setFont(FontePdv.NEGRITO_14);
        // With formatoAntigo, the look-and-feel colours stay instead of the theme ones.
        if (!formatoAntigo) {
            setForeground(AparenciaEvdeMex.getTema().getCorCampoFrente());
            setBackground(AparenciaEvdeMex.getTema().getCorCampoFundo());
        }
        KeyAdapter teclas = new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent evento) {
                trataTecla(evento);
            }
        };
        addKeyListener(teclas);
        // The editor component receives its own key events, so an editable combo needs the handler
        // here too.
        getEditor().getEditorComponent().addKeyListener(teclas);
    }

    private void trataTecla(KeyEvent evento) {
        PdvControl pdvControl = PdvControl.getPdvControl();
        int keyCode = evento.getKeyCode();
        // While the popup is open, Enter is left to the combo to confirm the choice.
        if (keyCode == KeyEvent.VK_ENTER && !isPopupVisible()) {
            transferFocus();
            return;
        }
        if (!enviaTeclaAcao || pdvControl.getAcaoAtual() == null) {
            return;
        }
        try {
            if (keyCode >= KeyEvent.VK_F1 && keyCode <= KeyEvent.VK_F12) {
                // VK_F1 is 112, so F1 gives action 1 and F12 gives 12. Alt adds 12, so Alt+F3
                // gives 15.
                int acao = keyCode - 111;
                if (evento.isAltDown()) {
                    acao += 12;
                }
                // Consumed so the combo does not also handle the function key.
                evento.consume();
                pdvControl.getAcaoAtual().trataRequisicaoFuncao(acao);
            } else if (keyCode == KeyEvent.VK_ESCAPE && !isPopupVisible()) {
                pdvControl.getAcaoAtual().trataRequisicaoControle(keyCode);
            }
        } catch (UnicoMensagemUsuarioException e) {
            // A failure of the action is logged with the TECLADO prefix and the key is not
            // retried.
            pdvControl.getLog().escreveErro("TECLADO ", e);
        }
    }

    public boolean isObrigatorio() {
        return obrigatorio;
    }

    public void setEnviaTeclaAcao(boolean enviaTeclaAcao) {
        this.enviaTeclaAcao = enviaTeclaAcao;
    }
}
