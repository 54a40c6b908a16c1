/*
 * Displays the series, number, date, net value and history of an electronic fiscal document in
 * fields the user cannot type into, and asks only for confirmation. initComponents lays out the
 * form and buttons, sizes and positions the window, then copies the values from the Operacao. The
 * OK button sets ok before disposing, while the cancel button only disposes. The caller shows the
 * dialog and reads isOk afterwards.
 */
package Sistema.View;

import Sistema.Componentes.Button;
import Sistema.Componentes.DateInput;
import Sistema.Componentes.Densidade;
import Sistema.Componentes.Dialog;
import Sistema.Componentes.FormPanel;
import Sistema.Componentes.NumericInput;
import Sistema.Componentes.RoundedPanel;
import Sistema.Componentes.TextInput;
import Sistema.Control.PdvControl;
import Sistema.RN.Periferico.CapturaPesoBalancaVenda;

import br.telnerio.commons.domain.pojo.Operacao;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;

import javax.swing.SwingConstants;

public class JanelaCancelamentoDocEletronico extends Dialog {

    private static final long serialVersionUID = 1L;
    /**
     * Set only by the OK button, so closing by any other means leaves it false.
     */
    private boolean ok;
    private Button btnCancela;
    private Button btnOk;
    private DateInput textData;
    private NumericInput textNumero;
    private NumericInput textValor;
    private TextInput textSerie;
    private TextInput textJustificativa;

    /**
     * Create the dialog.
     */
    public JanelaCancelamentoDocEletronico(PdvControl pc, Operacao nota) {
        super(pc.getFrame(), CapturaPesoBalancaVenda.decryptString(""));
        initComponents(pc, nota);
    }

    private void initComponents(PdvControl pc, Operacao nota) {
        setLayout(new BorderLayout());
        desabilitaMenuFiscal();
        {
            FormPanel formPanel = new FormPanel(Densidade.BAIXA);
            // The series field is placed on the form only when pc.isNfce() is true; it is still
            // created and filled further down, just not shown otherwise.
            if (pc.isNfce()) {
                formPanel.addComponent(getTextSerie(), JanelaConsultaGradePdv.decodeValue(""));
            }
            formPanel.addComponent(getTextNumero(), CapturaPesoBalancaVenda.decryptString(""));
            formPanel.addComponent(getTextData(), "");
            formPanel.addComponent(getTextValor(), "");
            formPanel.addComponent(getTextJustificativa(), JanelaConsultaGradePdv.decodeValue(""));

            RoundedPanel panelOk = new RoundedPanel(false);
            {
                panelOk.setLayout(new FlowLayout(FlowLayout.RIGHT));
                panelOk.add(getBtnOk());
                panelOk.add(getBtnCancela());
            }

            add(formPanel, CapturaPesoBalancaVenda.decryptString(""));
            add(panelOk, JanelaConsultaGradePdv.decodeValue(""));
        }
        // pack runs before the values are filled in; field widths come from the column counts set
        // in the getters, not from the text.
        pack();
        // Positioning after pack centres the already sized window on the main frame.
        setLocationRelativeTo(pc.getFrame());

        // Called even when the series field was not added, which only creates and fills a
        // component that is never displayed.
        getTextSerie().setText(nota.getSerieNfce());
        getTextNumero().setText(nota.getNumeroNfce());
        getTextData().setValor(nota.getData());
        getTextValor().setValor(nota.getValorLiquido());
        getTextJustificativa().setText(nota.getHistorico());
    }

    private Button getBtnCancela() {
        if (btnCancela == null) {
            btnCancela = new Button(CapturaPesoBalancaVenda.decryptString(""));
            btnCancela.addActionListener((ActionEvent e) -> {
                dispose();
            });
        }
        return btnCancela;
    }

    private Button getBtnOk() {
        if (btnOk == null) {
            btnOk = new Button("");
            btnOk.addActionListener((ActionEvent e) -> {
                // Set before dispose so isOk already returns true when the caller regains control.
                ok = true;
                dispose();
            });
        }
        return btnOk;
    }

    /**
     * Devolve o valor do atributo textData
     */
    private DateInput getTextData() {
        if (textData == null) {
            textData = new DateInput();
            textData.setColumns(10);
            // A non-focusable field can't receive keyboard input, so the value stays as loaded
            // from the document; every input on this form is set up the same way.
            textData.setFocusable(false);
            textData.setHorizontalAlignment(SwingConstants.RIGHT);
        }
        return textData;
    }

    /**
     * Devolve o valor do atributo textNumero
     */
    private NumericInput getTextNumero() {
        if (textNumero == null) {
            textNumero = new NumericInput("", 1);
            textNumero.setColumns(10);
            textNumero.setFocusable(false);
        }
        return textNumero;
    }

    /**
     * Devolve o valor do atributo textSerie
     */
    private TextInput getTextSerie() {
        if (textSerie == null) {
            textSerie = new TextInput(40);
            textSerie.setColumns(10);
            textSerie.setFocusable(false);
            textSerie.setHorizontalAlignment(SwingConstants.RIGHT);
        }
        return textSerie;
    }

    /**
     * Devolve o valor do atributo textValor
     */
    private NumericInput getTextValor() {
        if (textValor == null) {
            textValor = new NumericInput("", 1);
            textValor.setFocusable(false);
            textValor.setColumns(10);
        }
        return textValor;
    }

    /**
     * Devolve o valor do atributo textJustificativa
     */
    private TextInput getTextJustificativa() {
        if (textJustificativa == null) {
            textJustificativa = new TextInput(50);
            textJustificativa.setColumns(25);
            textJustificativa.setFocusable(false);
        }
        return textJustificativa;
    }

    /**
     * Meaningful only after the dialog has closed; true means the user pressed OK.
     */
    public boolean isOk() {
        return ok;
    }
}
