/*
 * Builds a small form with an operation combo, a form-of-discount combo and a positive money
 * field, plus confirm and cancel buttons. Each button only records the outcome in confirmado and
 * hides the dialog. The caller shows it and afterwards reads isConfirmado, getOperacao,
 * getTipoDesconto and getValor. The combos are filled from the enums' values(), and setOperacao
 * and setTipoDesconto let the caller preset them before showing.
 */
package Sistema.evlarix;

import Sistema.Componentes.BotaoEvlarix;
import Sistema.Componentes.Dialog;
import Sistema.Componentes.NumericInput;
import Sistema.Control.PdvControl;
import Sistema.Util.FontePdv;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.math.BigDecimal;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

/**
 * Diálogo de acréscimo ou desconto no restaurante: a operação (acréscimo / desconto), a forma (valor / percentual) e
 * o valor; confirmar fecha o diálogo com a escolha, cancelar fecha sem ela.
 */
public class AcrescimoDescontoDialog extends Dialog {

    private static final long serialVersionUID = 1L;

    /**
     * Shared controller, taken once when the class loads. It gives the owner frame used both as
     * the parent and for centring.
     */
    protected static final PdvControl PC = PdvControl.getPdvControl();

    private final JComboBox<OperacaoAcrescimoDescontoEvlarix> comboOperacao = new JComboBox<>(OperacaoAcrescimoDescontoEvlarix.values());
    private final JComboBox<TipoDescontoEvlarix> comboTipoDesconto = new JComboBox<>(TipoDescontoEvlarix.values());
    /**
     * Money format restricted to positive input. The operation combo, not the sign, says whether
     * this is an increase or a reduction.
     */
    private final NumericInput txtValor = new NumericInput(NumericInput.MOEDA, NumericInput.POSITIVOS);
    /**
     * Set only by the two buttons. It stays false on a fresh dialog until confirm is pressed.
     */
    private boolean confirmado;

    public AcrescimoDescontoDialog(String titulo) {
        super(PC.getFrame(), titulo, true, false);

        comboOperacao.setFont(FontePdv.NEGRITO_16);
        comboTipoDesconto.setFont(FontePdv.NEGRITO_16);
        txtValor.setFont(FontePdv.NEGRITO_16);
        // Starts at zero so that confirming without typing yields zero rather than an empty field.
        txtValor.setValor(BigDecimal.ZERO);

        // One column of three rows, in the same order the caller reads them: operation, form,
        // value.
        JPanel campos = new JPanel(new GridLayout(3, 1, 5, 5));
        campos.setOpaque(false);
        campos.add(comboOperacao);
        campos.add(comboTipoDesconto);
        campos.add(txtValor);

        BotaoEvlarix btnConfirmar = new BotaoEvlarix(BlocoOpcionalModel.decodificar(""));
        btnConfirmar.setPreferredSize(new Dimension(100, 40));
        btnConfirmar.addActionListener(evento -> confirmar());
        BotaoEvlarix btnCancelar = new BotaoEvlarix(BlocoOpcionalModel.decodificar(""));
        btnCancelar.setPreferredSize(new Dimension(100, 40));
        btnCancelar.addActionListener(evento -> cancelar());

        JPanel botoes = new JPanel(new FlowLayout(FlowLayout.TRAILING));
        botoes.setOpaque(false);
        botoes.add(btnConfirmar);
        botoes.add(btnCancelar);

        JPanel principal = new JPanel(new BorderLayout(5, 5));
        principal.setOpaque(false);
        principal.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        principal.add(campos, BorderLayout.CENTER);
        principal.add(botoes, BorderLayout.SOUTH);
        add(principal);

        setSize(new Dimension(360, 240));
        setLocationRelativeTo(PC.getFrame());
        // Closing from the window frame only hides the dialog and leaves confirmado as it was. On
        // a fresh dialog that is false, so the caller treats it like a cancel.
        setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);
        // Deferred to the event queue so that the focus request runs after construction has
        // finished, leaving the cursor in the value field.
        SwingUtilities.invokeLater(txtValor::requestFocus);
    }

    /**
     * Hiding instead of disposing keeps the components alive, so the getters still work after the
     * dialog closes.
     */
    protected void confirmar() {
        confirmado = true;
        setVisible(false);
    }

    protected void cancelar() {
        confirmado = false;
        setVisible(false);
    }

    public boolean isConfirmado() {
        return confirmado;
    }

    /**
     * Exposes the combo itself so that callers can work on it directly, beyond the typed getter
     * and setter.
     */
    public JComboBox<OperacaoAcrescimoDescontoEvlarix> getComboOperacao() {
        return comboOperacao;
    }

    public OperacaoAcrescimoDescontoEvlarix getOperacao() {
        // The cast cannot fail for a non-null selection, because the combo only ever holds the
        // enum's own values.
        return (OperacaoAcrescimoDescontoEvlarix) comboOperacao.getSelectedItem();
    }

    public void setOperacao(OperacaoAcrescimoDescontoEvlarix operacao) {
        comboOperacao.setSelectedItem(operacao);
    }

    public TipoDescontoEvlarix getTipoDesconto() {
        return (TipoDescontoEvlarix) comboTipoDesconto.getSelectedItem();
    }

    public void setTipoDesconto(TipoDescontoEvlarix tipoDesconto) {
        comboTipoDesconto.setSelectedItem(tipoDesconto);
    }

    public BigDecimal getValor() {
        BigDecimal valor = txtValor.getValor();
        // A null field value is normalised to zero, so callers never receive null.
        return valor == null ? BigDecimal.ZERO : valor;
    }
}
