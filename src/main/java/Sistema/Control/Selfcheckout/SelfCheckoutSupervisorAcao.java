/*
 * Shows a supervisor-authorisation screen in the self-checkout and waits for a credential before
 * moving on. executa builds the menu with one back option, enables the barcode reader, shows a
 * message above a password keypad, starts the signal pole's help routine on its own thread, then
 * opens alphanumeric reading. Scanned or keypad input goes to trataEntradaDados: a rejected user
 * gets the rejection message and a cleared keypad, while an accepted one cancels the pole help and
 * runs proximaAcao. Back, or cancelling the keypad, also cancels the help and runs acaoAnterior.
 * cancelarAjudaPoste relies on executa having already created threadPoste.
 */
package Sistema.Control.Selfcheckout;

import Sistema.Componentes.RoundedPanel;
import Sistema.Componentes.TextPane;
import Sistema.Control.AbstractAcao;
import Sistema.Control.Acao;
import Sistema.Model.AtributosVenda;
import Sistema.Model.UsuarioPdv;
import Sistema.Periferico.PosteSinalizador.PosteSinalizador;
import Sistema.RN.Operacao.SubTotalizaVenda;
import Sistema.Util.FontePdv;
import Sistema.View.TecladoNumericoListener;
import Sistema.View.Tecladonumerico.TecladoNumerico;
import Sistema.View.Tecladonumerico.TecladoNumericoInputPwd;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

public class SelfCheckoutSupervisorAcao extends AbstractAcao implements TecladoNumericoListener {

    /**
     * Used both as the menu option number and as the request code checked in
     * trataRequisicaoFuncao, so the back button and keypad cancel share one path.
     */
    private static final int VOLTAR = 1;

    private TecladoNumerico teclado;
    private TextPane txtMensagem;
    private String mensagem;
    /**
     * Assigned only in executa; cancelarAjudaPoste dereferences it, so that method must not run
     * before executa.
     */
    private Thread threadPoste;

    protected Acao proximaAcao;
    protected Acao acaoAnterior;

    public SelfCheckoutSupervisorAcao(String mensagem, Acao proximaAcao, Acao acaoAnterior) {
        this.mensagem = mensagem;
        this.proximaAcao = proximaAcao;
        this.acaoAnterior = acaoAnterior;
    }

    @Override
    public void executa() {
        getPC().getLog().escreve("", this.getClass().getSimpleName());
        getPC().getPainelMenu().iniciaMenu();
        getPC().getPainelMenu().habilitaOpcao(VOLTAR, SubTotalizaVenda.decodeString(""));
        getPC().getLeitorCodigoBarrasSerial().setHabilitado(true);
        getPC().getPdv().esconderPainelDireita();
        getPC().setaAreaDisplay(getPanelAreaDisplay());
        // Running the pole's help on a separate thread lets the display and input reading start
        // without waiting for the pole.
        threadPoste =  new Thread(() -> PosteSinalizador.getInstance().ajuda(), AtributosVenda.decodeString(""));
        threadPoste.start();
        this.leitura();
    }

    private void leitura() {
        getPC().getPainelEntradaSaida().leituraAlfanumerica("", 30);
    }

    @Override
    public void trataEntradaDados(String dados) {
        UsuarioPdv usuario;

        usuario = UsuarioPdv.getUsuario(dados, 1, getPC());
        // On rejection the action stays current and only the keypad is cleared, so the supervisor
        // can simply type again.
        if (usuario.isCriticado()) {
            getPC().exibeMensagem("", usuario.getCritica());
            getTeclado().limpar();
        } else {
            // The help signal is cancelled before switching action so the pole does not keep
            // asking for help once a supervisor has authorised.
            this.cancelarAjudaPoste();
            getPC().executaAcao(proximaAcao);
        }
    }

    @Override
    public void trataRequisicaoFuncao(int requisicao) {

        if (requisicao == VOLTAR) {
            this.cancelarAjudaPoste();
            getPC().executaAcao(acaoAnterior);
        }
    }

    @Override
    public void tecladoCancelou() {
        // Cancelling on the keypad behaves exactly like pressing the back option.
        trataRequisicaoFuncao(VOLTAR);
    }

    @Override
    public void tecladoEnter(String dados) {
        // Keypad entry takes the same validation path as data read from the scanner or the input
        // panel.
        trataEntradaDados(dados);
    }

    /**
     * Vertical glue above and below centres the message and keypad vertically inside the rounded
     * panel.
     */
    private JPanel getPanelAreaDisplay() {
        JPanel painelVertical;
        JPanel retorno;

        painelVertical = new JPanel();

        painelVertical.setLayout(new BoxLayout(painelVertical, BoxLayout.Y_AXIS));
        painelVertical.setOpaque(false);

        painelVertical.add(Box.createVerticalGlue());

        painelVertical.add(getTxtMensagem());
        painelVertical.add(getTeclado().getPanel());

        painelVertical.add(Box.createVerticalGlue());

        retorno = new RoundedPanel();
        retorno.setLayout(new BorderLayout());
        retorno.setOpaque(false);
        retorno.add(painelVertical, SubTotalizaVenda.decodeString(""));

        return retorno;
    }

    /**
     * Created once and reused, so the keypad cleared in trataEntradaDados is the same one placed
     * on the display.
     */
    public TecladoNumerico getTeclado() {
        if (teclado == null) {
            this.teclado = new TecladoNumerico(new TecladoNumericoInputPwd(AtributosVenda.decodeString("")), this);
        }
        return teclado;
    }

    protected TextPane getTxtMensagem() {
        if (txtMensagem == null) {
            txtMensagem = new TextPane();
            txtMensagem.setText(mensagem);
            txtMensagem.setOpaque(false);
            txtMensagem.setFont(FontePdv.NEGRITO_22);
            txtMensagem.setFocusable(false);
            txtMensagem.setEditable(false);

            // Setting minimum, maximum and preferred sizes to 800x130 stops BoxLayout from
            // stretching or shrinking the message area.
            Dimension dimensao = new Dimension(800, 130);
            txtMensagem.setMaximumSize(dimensao);
            txtMensagem.setMinimumSize(dimensao);
            txtMensagem.setPreferredSize(dimensao);

            StyledDocument doc = txtMensagem.getStyledDocument();
            SimpleAttributeSet set = new SimpleAttributeSet();

            StyleConstants.setAlignment(set, StyleConstants.ALIGN_CENTER);
            // The centre alignment covers the whole document length and is applied after setText,
            // so the message text already present is centred; passing false merges it with
            // existing attributes.
            doc.setParagraphAttributes(0, doc.getLength(), set, false);
        }
        return txtMensagem;
    }

    protected void cancelarAjudaPoste() {
        try {
            // aguarda o sinal de ajuda terminar antes de cancelá-lo
            if (threadPoste.isAlive()) {
                // join blocks the calling thread until the help routine returns.
                threadPoste.join();
            }
            PosteSinalizador.getInstance().cancelarAjuda();
        } catch (InterruptedException e) {
            // If interrupted, cancelarAjuda is skipped and only a log entry is written; the caller
            // still goes on to its next action.
            getPC().getLog().escreve("", e);
        }
    }
}
