/*
 * Runs a dialog asking whether an operation should accumulate Dotz points and hands the answer to
 * acumularPontos. The constructor builds and shows the dialog; the button handlers set acumular
 * and dispose it, and the opt-in send button also stores a CPF/CNPJ. acumularPontos reads the
 * result right after construction, copies the answer and document into the operation, and marks
 * the context so the question is asked at most once per OperacaoContexto.
 */
package Sistema.View;

import Sistema.Componentes.Button;
import Sistema.Componentes.Dialog;
import Sistema.Componentes.RoundedPanel;
import Sistema.Componentes.Scroll;
import Sistema.Componentes.TextAreaDisplay;
import Sistema.RN.Fechamento.BuscaFechamento;
import Sistema.RN.LicencaEvdeMex;
import Sistema.RN.Operacao.OperacaoContexto;
import Sistema.RN.Promocoes.PromocaoUtil;
import Sistema.Util.FontePdv;

import br.telnerio.commons.core.util.Util;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;

public class IdendificacaoDotzDialog extends Dialog {

    private TextAreaDisplay textArea;
    private Button botaoSim;
    private Button botaoNao;
    private Button botaoConsultaOptin;
    private Button botaoEnviarOptin;
    /**
     * Starts false, so any close that bypasses the yes and opt-in send paths leaves accumulation
     * off.
     */
    private boolean acumular;
    /**
     * Stays null unless the opt-in send dialog finishes without being cancelled.
     */
    private String cpfCnpj;

    public IdendificacaoDotzDialog() {
        super(getPC().getFrame(), BuscaFechamento.decodeText(""));
        initComponents();
    }

    private void initComponents() {
        getContentPane().setLayout(new BorderLayout(10, 10));
        getContentPane().add(getScrollTextArea(), PromocaoUtil.decryptString(""));
        getContentPane().add(getPanelBotao(), BuscaFechamento.decodeText(""));

        pack();
        setLocationRelativeTo(getPC().getFrame());
        getBotaoSim().grabFocus();
        // Showing the dialog is the last construction step, so every component must be built
        // first; callers read isAcumular and getCpfCnpj after the constructor returns.
        setVisible(true);
    }

    private Scroll getScrollTextArea() {
        Scroll scrollTextArea;
        (scrollTextArea = new Scroll(false)).setViewportBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        scrollTextArea.setViewportView(getTextArea());
        return scrollTextArea;
    }

    private RoundedPanel getPanelBotao() {
        RoundedPanel painel = new RoundedPanel(false);
        painel.setLayout(new FlowLayout(FlowLayout.LEFT));
        painel.add(getBotaoSim());
        painel.add(getBotaoNao());
        painel.add(getBotaoConsultaOptin());
        painel.add(getBotaoEnviarOptin());
        return painel;
    }

    private TextAreaDisplay getTextArea() {
        if (textArea == null) {
            textArea = new TextAreaDisplay();
            textArea.setColumns(20);
            textArea.setFont(FontePdv.NEGRITO_16);
            textArea.setLineWrap(true);
            textArea.setRows(5);
            textArea.setWrapStyleWord(true);
            textArea.setAutoscrolls(false);
            textArea.setOpaque(false);
            textArea.setEditable(false);
            textArea.setText(PromocaoUtil.decryptString(""));
        }
        return textArea;
    }

    private Button getBotaoSim() {
        if (botaoSim == null) {
            botaoSim = criarBotao(BuscaFechamento.decodeText(""), 90, (ActionEvent e) -> setAcumular(true));
        }
        return botaoSim;
    }

    private Button getBotaoNao() {
        if (botaoNao == null) {
            botaoNao = criarBotao(PromocaoUtil.decryptString(""), 90, (ActionEvent e) -> setAcumular(false));
        }
        return botaoNao;
    }

    private Button getBotaoConsultaOptin() {
        if (botaoConsultaOptin == null) {
            botaoConsultaOptin = criarBotao(BuscaFechamento.decodeText(""), 130, (ActionEvent e) -> {
                new ConsultaOptinDialog().setVisible(true);
            });
        }
        return botaoConsultaOptin;
    }

    private Button getBotaoEnviarOptin() {
        if (botaoEnviarOptin == null) {
            botaoEnviarOptin = criarBotao(PromocaoUtil.decryptString(""), 130, (ActionEvent e) -> {
                EnviaOptinDialog enviaOptinDialog = new EnviaOptinDialog();
                enviaOptinDialog.setVisible(true);
                // A cancelled opt-in send stores nothing and does not call setAcumular, so this
                // dialog stays open for another choice.
                if (!enviaOptinDialog.isCancelado()) {
                    cpfCnpj = Util.apenasNumeros(enviaOptinDialog.getTextCpfCnpj().getText());
                    setAcumular(true);
                }
            });
        }
        return botaoEnviarOptin;
    }

    private Button criarBotao(String texto, int largura, ActionListener listener) {
        Button botao = new Button(texto);
        botao.setPreferredSize(new Dimension(largura, 40));
        botao.addActionListener(listener);
        // The mnemonic is the label's first character, so each label needs at least one character.
        botao.setMnemonic(texto.charAt(0));
        return botao;
    }

    /**
     * Every answer path goes through here, so the result is set before the dialog is disposed.
     */
    private void setAcumular(boolean acumular) {
        this.acumular = acumular;
        dispose();
    }

    public boolean isAcumular() {
        return acumular;
    }

    public String getCpfCnpj() {
        return cpfCnpj;
    }

    @Override
    public void keyPressed(KeyEvent evt) {
        // The key code is mapped by the terminal's keyboard converter first; 83, 78, 67 and 69 are
        // the KeyEvent codes for S, N, C and E, and any other key goes to the base dialog's
        // handling.
        switch (getPC().getTeclado().converte(evt.getKeyCode())) {
            case 83:
                getBotaoSim().doClick();
                break;
            case 78:
                getBotaoNao().doClick();
                break;
            case 67:
                getBotaoConsultaOptin().doClick();
                break;
            case 69:
                getBotaoEnviarOptin().doClick();
                break;
            default:
                super.keyPressed(evt);
        }
    }

    public static boolean acumularPontos(OperacaoContexto ctx) {
        // The dialog appears only when the Dotz license flag is on and this context has not yet
        // asked; otherwise nothing is accumulated.
        if (LicencaEvdeMex.getInstance().isDotz() && !ctx.isPerguntouDotz()) {
            IdendificacaoDotzDialog identificacaoDotz = new IdendificacaoDotzDialog();
            boolean acumular = identificacaoDotz.isAcumular();
            String cpfCnpj = identificacaoDotz.getCpfCnpj();
            ctx.getOperacao().setConsumidorCpfCnpj(cpfCnpj);
            ctx.getOperacao().setAcumularPontosDotz(acumular);
            // The consumer counts as identified only when apenasNumeros of the document is
            // non-empty, which in practice follows the opt-in send path.
            ctx.setConsumidorIdentificado(Util.apenasNumeros(cpfCnpj).isEmpty() == false);
            // With this flag set, later calls with the same context return false without showing
            // the dialog again.
            ctx.setPerguntouDotz(true);
            return acumular;
        } else {
            return false;
        }
    }

}
