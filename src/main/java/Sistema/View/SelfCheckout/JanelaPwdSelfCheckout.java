/*
 * Asks for a password on an on-screen numeric keypad and records whether it matches the logged-in
 * user's stored password. The window registers itself as the keypad listener: cancel closes it,
 * and enter checks the typed text and closes the window only on a match. The constructor does not
 * show the window, so the caller must make it visible and then read isSenhaOk.
 */
package Sistema.View.SelfCheckout;

import Sistema.Componentes.Dialog;
import Sistema.Model.OperacaoParaRecuperar;
import Sistema.RN.Fechamento.ValidaPeriodoFechamentoAberto;
import Sistema.Util.Criptografia.EvdeMexBCrypt;
import Sistema.View.TecladoNumericoListener;
import Sistema.View.Tecladonumerico.TecladoNumerico;
import Sistema.View.Tecladonumerico.TecladoNumericoInputPwd;

import java.awt.BorderLayout;

import javax.swing.JPanel;

public class JanelaPwdSelfCheckout extends Dialog implements TecladoNumericoListener{

    private boolean senhaOk;

    public JanelaPwdSelfCheckout(String text){
        super(text);
        this.setContentPane(getPanelTeclado());
        this.setSize(700,600);
        this.setLocationRelativeTo(null);
    }


    private JPanel getPanelTeclado(){
        var tecladoNumerico = new TecladoNumerico(new TecladoNumericoInputPwd(OperacaoParaRecuperar.xorDecode("")), this);
        var panel = new JPanel(new BorderLayout());
        panel.setOpaque(false);
        panel.add(tecladoNumerico.getPanel(), ValidaPeriodoFechamentoAberto.decodeText(""));
        return panel;
    }

    @Override
    public void tecladoCancelou() {
        this.dispose();
    }

    @Override
    public void tecladoEnter(String text) {
        // A mismatch shows a message and keeps the window open for another try, with senhaOk still
        // false.
        if (!EvdeMexBCrypt.checkpw(text, getPC().getUsuario().getSenha())){
            getPC().exibeMensagem(OperacaoParaRecuperar.xorDecode(""), ValidaPeriodoFechamentoAberto.decodeText(""));
            return;
        }

        this.senhaOk = true;

        this.dispose();
    }

    public boolean isSenhaOk() {
        return senhaOk;
    }
}
