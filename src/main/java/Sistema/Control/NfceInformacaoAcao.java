/*
 * Shows an NFC-e error message, given at construction, in the display area. For a user who is not
 * a supervisor, it then repeats a login prompt until LoginUtil.executaLogin returns a non-null
 * result. Function keys and typed input are ignored, and ESC moves on to StandbyAcao.
 */
package Sistema.Control;

import Sistema.Componentes.TextAreaDisplay;
import Sistema.RN.LoginUtil;
import Sistema.RN.ValidaConfiguracoes;
import Sistema.Util.ValidarOperacao;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.event.KeyEvent;

import javax.swing.JPanel;
import javax.swing.JTextArea;

public class NfceInformacaoAcao implements Acao {

    private PdvControl pdvControl;
    private String msgErro;

    public NfceInformacaoAcao(String msgErro) {
        this.msgErro = msgErro;
    }

    @Override
    public void setaPdvControl(PdvControl pdvControl) {
        this.pdvControl = pdvControl;
    }

    @Override
    public void executa() {
        pdvControl.getLog().escreve("", ValidarOperacao.decodeText(""));
        pdvControl.getPainelMenu().iniciaMenu();
        pdvControl.getPainelMenu().habilitaESC(ValidaConfiguracoes.decodeText(""));
        pdvControl.getPainelEntradaSaida().habilitaMensagem("");

        // The message is placed on the display before the login loop, so it stays visible while
        // the login is requested.
        setMsgErro(msgErro);
        if (!pdvControl.getUsuario().isSupervisor()) {
            // The loop has no exit other than a non-null login, so executa returns only after one
            // succeeds; supervisors skip it.
            while (true) {
                if (LoginUtil.executaLogin(1, ValidarOperacao.decodeText("")) != null) {
                    return;
                }
            }
        }
    }

    private void setMsgErro(String msg) {
        // The text area is read-only, wraps at word boundaries and cannot take focus. The same
        // message is also written to the log, and the panel replaces the current display area.
        JTextArea textArea = new TextAreaDisplay();
        textArea.setWrapStyleWord(true);
        textArea.setLineWrap(true);
        textArea.setFont(new Font(ValidaConfiguracoes.decodeText(""), Font.BOLD, 20));
        textArea.setEditable(false);
        textArea.setFocusable(false);
        textArea.append(msg);
        pdvControl.getLog().escreve("", msg);
        JPanel painel = new JPanel(new BorderLayout());
        painel.add(textArea, ValidarOperacao.decodeText(""));
        pdvControl.setaAreaDisplay(painel);
    }

    @Override
    public void trataRequisicaoFuncao(int codigo) {
    }

    @Override
    public void trataEntradaDados(String parametro) {
    }

    @Override
    public void trataRequisicaoControle(int codigo) {
        if (codigo == KeyEvent.VK_ESCAPE) {
            pdvControl.executaAcao(new StandbyAcao());
        }
    }
}
