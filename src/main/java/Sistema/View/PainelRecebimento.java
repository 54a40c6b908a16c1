/*
 * Shows a customer's receivables in read-only fields: code, name, credit limit, available limit,
 * overdue, due, total and negotiated amounts, plus a bold warning label. The fields are built
 * lazily by their getters and none can take focus. escreve fills them from a Cliente and picks one
 * of two layouts, the overdue/due/total fields or the negotiation field alone. escreve only hides
 * fields and never shows the overdue group again, so reset must run between customers to restore
 * that layout and zero the values.
 */
package Sistema.View;

import Sistema.Componentes.Densidade;
import Sistema.Componentes.FormPanel;
import Sistema.Componentes.Label;
import Sistema.Componentes.NumericInput;
import Sistema.Componentes.TextInput;
import Sistema.RN.CateriraDigital.CarteiraDigitalManager;
import Sistema.RN.ControladorReducaoZPdv;
import Sistema.Util.FontePdv;

import java.awt.Dimension;
import java.math.BigDecimal;

import evdemex.pojo.Cliente;

public class PainelRecebimento extends FormPanel {

    private TextInput textCodigo;
    private TextInput textNome;
    private NumericInput textLimiteCredito;
    private NumericInput textLimiteDisponivel;
    private NumericInput textNegociacao;
    private NumericInput textTotal;
    private NumericInput textVencer;
    private NumericInput textVencido;
    private Label lblAviso;
    /**
     * Fixed at construction; decides whether the two credit-limit fields and their labels are
     * shown.
     */
    private boolean mostrarLimiteCredito;

    public PainelRecebimento(boolean mostrarLimiteCredito) {
        super(CarteiraDigitalManager.decodeString(""), Densidade.BAIXA);
        this.mostrarLimiteCredito = mostrarLimiteCredito;
        initComponents();
    }

    private void initComponents() {
        // The order of these calls sets the order of the fields on the panel.
        addComponent(getTextCodigo(), ControladorReducaoZPdv.decodeString(""));
        addComponent(getTextNome(), CarteiraDigitalManager.decodeString(""), true);
        addComponent(getTextLimiteCredito(), ControladorReducaoZPdv.decodeString(""));
        addComponent(getTextLimiteDisponivel(), CarteiraDigitalManager.decodeString(""));
        addComponent(getTextVencido(), ControladorReducaoZPdv.decodeString(""));
        addComponent(getTextVencer(), CarteiraDigitalManager.decodeString(""));
        addComponent(getTextTotal(), ControladorReducaoZPdv.decodeString(""));
        addComponent(getTextNegociacao(), CarteiraDigitalManager.decodeString(""));
        add(getLblAviso());

        getTextLimiteCredito().setVisible(mostrarLimiteCredito);
        getTextLimiteDisponivel().setVisible(mostrarLimiteCredito);
        // getLabel finds the caption attached by addComponent, so a hidden field does not leave
        // its label behind.
        getLabel(getTextLimiteCredito()).setVisible(mostrarLimiteCredito);
        getLabel(getTextLimiteDisponivel()).setVisible(mostrarLimiteCredito);
        // The warning starts hidden and appears only when escreve is told the customer is
        // inadimplente.
        getLblAviso().setVisible(false);
    }

    private TextInput getTextCodigo() {
        if (textCodigo == null) {
            textCodigo = new TextInput(13);
            // força um pouco maior
            textCodigo.setPreferredSize(new Dimension(180, textCodigo.getPreferredSize().height));
            textCodigo.setFocusable(false);
        }
        return textCodigo;
    }

    private TextInput getTextNome() {
        if (textNome == null) {
            textNome = new TextInput(100);
            textNome.setFocusable(false);
        }
        return textNome;
    }

    private NumericInput getTextVencido() {
        if (textVencido == null) {
            textVencido = criarTextNumero();
        }
        return textVencido;
    }

    private NumericInput getTextVencer() {
        if (textVencer == null) {
            textVencer = criarTextNumero();
        }
        return textVencer;
    }

    private NumericInput getTextTotal() {
        if (textTotal == null) {
            textTotal = criarTextNumero();
        }
        return textTotal;
    }

    private NumericInput getTextNegociacao() {
        if (textNegociacao == null) {
            textNegociacao = criarTextNumero();
        }
        return textNegociacao;
    }

    private NumericInput getTextLimiteCredito() {
        if (textLimiteCredito == null) {
            textLimiteCredito = criarTextNumero();
        }
        return textLimiteCredito;
    }

    private NumericInput getTextLimiteDisponivel() {
        if (textLimiteDisponivel == null) {
            textLimiteDisponivel = criarTextNumero();
        }
        return textLimiteDisponivel;
    }

    private NumericInput criarTextNumero() {
        // Every amount field shares this setup: 9 columns wide and not focusable.
        NumericInput textNumero = new NumericInput("", -1);
        textNumero.setColumns(9);
        textNumero.setFocusable(false);
        return textNumero;
    }

    private Label getLblAviso() {
        if (lblAviso == null) {
            lblAviso = new Label();
            lblAviso.setFont(FontePdv.NEGRITO_18);
        }
        return lblAviso;
    }

    /**
     * Every amount getter on the Cliente must return non-null, since compareTo and add are called
     * on the values.
     */
    public void escreve(Cliente cliente, boolean inadimplente) {
        BigDecimal valorNegociacao = cliente.getValorNegociacao();

        getTextCodigo().setText(cliente.getCodigo());
        getTextNome().setText(cliente.getNome());
        // Puts the caret at the start so a long name shows its first characters, not its end.
        getTextNome().setCaretPosition(0);

        getLblAviso().setVisible(inadimplente);
        if (inadimplente) {
            getLblAviso().setText(ControladorReducaoZPdv.decodeString(""));
        }

        // compareTo is used because BigDecimal.equals is scale-sensitive: 0.00 equals() ZERO is
        // false, but compareTo gives 0, so 0.00 still counts as no negotiation.
        if (valorNegociacao.compareTo(BigDecimal.ZERO) == 0) {
            // não possui negociacao, mostra vencido/vencer
            getTextVencido().setValor(cliente.getValorVencido());
            getTextVencer().setValor(cliente.getValorVencer());
            // The total is derived, for example 120.50 overdue plus 79.50 due gives 200.00.
            getTextTotal().setValor(cliente.getValorVencido().add(cliente.getValorVencer()));
        } else {
            // possui negociacao, mostra apenas o campo negociacao
            getTextNegociacao().setValor(valorNegociacao);
            // Shows the negotiation field and label and hides the overdue, due and total group;
            // only reset brings that group back.
            getTextNegociacao().setVisible(true);
            getLabel(getTextNegociacao()).setVisible(true);
            getTextTotal().setVisible(false);
            getTextVencer().setVisible(false);
            getTextVencido().setVisible(false);
            getLabel(getTextTotal()).setVisible(false);
            getLabel(getTextVencer()).setVisible(false);
            getLabel(getTextVencido()).setVisible(false);
        }
        // The limits are written even when mostrarLimiteCredito keeps them hidden.
        getTextLimiteCredito().setValor(cliente.getValorLimiteCredito());
        getTextLimiteDisponivel().setValor(cliente.getLimiteCreditoDisponivel());
    }

    public void reset() {
        // Clears text and zeroes every amount so nothing from the last customer is left.
        getTextCodigo().setText("");
        getTextNome().setText("");
        getTextVencido().setValor(BigDecimal.ZERO);
        getTextVencer().setValor(BigDecimal.ZERO);
        getTextTotal().setValor(BigDecimal.ZERO);
        getTextNegociacao().setValor(BigDecimal.ZERO);
        getTextLimiteCredito().setValor(BigDecimal.ZERO);
        getTextLimiteDisponivel().setValor(BigDecimal.ZERO);

        // Undoes escreve's negotiation branch by hiding the negotiation field and showing the
        // overdue, due and total fields with their labels again.
        getTextNegociacao().setVisible(false);
        getLabel(getTextNegociacao()).setVisible(false);
        getTextTotal().setVisible(true);
        getTextVencer().setVisible(true);
        getTextVencido().setVisible(true);
        getLabel(getTextTotal()).setVisible(true);
        getLabel(getTextVencer()).setVisible(true);
        getLabel(getTextVencido()).setVisible(true);

        getLblAviso().setVisible(false);
    }
}
