/*
 * Shows a small dialog with one text field, pre-filled with the consumer name passed to the
 * constructor, and two buttons that both close it. The constructor builds the layout, then sizes,
 * positions and shows the window. The confirm button copies the field's text into nomeConsumidor
 * and sets confirmado before disposing. The cancel button disposes without touching either.
 * Callers read isConfirmado and getNomeConsumidor once the dialog has closed to learn the outcome.
 */
package Sistema.View;

import Sistema.Componentes.Button;
import Sistema.Componentes.Densidade;
import Sistema.Componentes.Dialog;
import Sistema.Componentes.FormPanel;
import Sistema.Componentes.RoundedPanel;
import Sistema.Componentes.TextInput;
import Sistema.Control.PdvControl;
import Sistema.RN.SangriaSuprimento.LancaSangriaSuprimentoFactory;
import Sistema.Util.PdvConf.Controle.TesteImpressao;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

public class JanelaAguardarVenda extends Dialog {

    private PdvControl pc = PdvControl.getPdvControl();

    private Button botaoConfirmar;
    private Button botaoCancelar;
    private TextInput txtNomeConsumidor;

    /**
     * Stays null unless the confirm button is pressed; the constructor argument of the same name
     * only seeds the text field.
     */
    private String nomeConsumidor;
    /**
     * Starts false, so closing through the cancel button leaves it false.
     */
    private boolean confirmado;

    // Construtor da janela
    public JanelaAguardarVenda(String nomeConsumidor) {

        super(TesteImpressao.decryptString(""));

        // Montar os panels
        RoundedPanel panelConfirmar = new RoundedPanel();
        {
            panelConfirmar.setOpaque(false);
            panelConfirmar.setBorder(BorderFactory.createEmptyBorder(10, 0, 0, 0));
            panelConfirmar.setLayout(new BorderLayout(5, 5));
            // getPanelPrincipal creates the text field through getTxtNomeConsumidor here, so the
            // later setText call in the constructor fills this same instance.
            panelConfirmar.add(getPanelPrincipal(), LancaSangriaSuprimentoFactory.decryptString(""));
            panelConfirmar.add(getPanelBotoes(), TesteImpressao.decryptString(""));
        }

        JPanel panelPrincipal = new JPanel();
        {
            panelPrincipal.setOpaque(false);
            panelPrincipal.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
            panelPrincipal.setLayout(new BorderLayout());

            panelPrincipal.add(panelConfirmar, LancaSangriaSuprimentoFactory.decryptString(""));
        }

        // Configurações
        getTxtNomeConsumidor().setText(nomeConsumidor);

        // Adicionar componentes
        getContentPane().add(panelPrincipal);

        // The text field is already filled from the constructor argument at this point, so the
        // name shows as soon as the window appears.
        setSize(new Dimension(400, 200));
        setLocationRelativeTo(pc.getFrame());
        setVisible(true);
    }

    private FormPanel getPanelPrincipal() {

        FormPanel panelPrincipal = new FormPanel(TesteImpressao.decryptString(""), 18, Densidade.ALTA);
        {
            panelPrincipal.setComBorda(false);
            panelPrincipal.addComponent(getTxtNomeConsumidor(), LancaSangriaSuprimentoFactory.decryptString(""), true);
        }

        return panelPrincipal;
    }

    private TextInput getTxtNomeConsumidor() {

        // Lazy creation keeps a single field shared by the form panel, the constructor's setText
        // and the confirm handler.
        if (txtNomeConsumidor == null) {
            txtNomeConsumidor = new TextInput(60);
            {
                txtNomeConsumidor.enviaTeclaAcao(false);
            }
        }

        return txtNomeConsumidor;
    }

    private RoundedPanel getPanelBotoes() {

        RoundedPanel panelBotoes = new RoundedPanel();
        {
            panelBotoes.setComBorda(false);
            panelBotoes.setLayout(new FlowLayout(FlowLayout.CENTER));

            panelBotoes.add(getBotaoConfirmar());
            panelBotoes.add(getBotaoCancelar());
        }

        return panelBotoes;
    }

    private Button getBotaoConfirmar() {

        if (botaoConfirmar == null) {
            botaoConfirmar = new Button(TesteImpressao.decryptString(""));
            {
                botaoConfirmar.addActionListener(evento -> {
                    // Reads the text at click time, so any edits the user made replace the name
                    // passed to the constructor.
                    nomeConsumidor = getTxtNomeConsumidor().getText();
                    confirmado = true;
                    dispose();
                });
            }
        }

        return botaoConfirmar;
    }

    private Button getBotaoCancelar() {

        if (botaoCancelar == null) {
            botaoCancelar = new Button(LancaSangriaSuprimentoFactory.decryptString(""));
            {
                // Only closes the window; confirmado stays false and nomeConsumidor stays null.
                botaoCancelar.addActionListener(evento -> dispose());
            }
        }

        return botaoCancelar;
    }

    public boolean isConfirmado() {
        return confirmado;
    }

    public String getNomeConsumidor() {
        return nomeConsumidor;
    }
}
