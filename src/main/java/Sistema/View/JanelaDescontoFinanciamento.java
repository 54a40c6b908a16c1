/*
 * Dialog that lets the operator discount one financing option and write the new down payment,
 * installment and total back into the ParcelaFinanciamento passed to the constructor. The
 * constructor fills read-only fields with the option's original values and loads the discount
 * reasons sorted by name. Pressing Enter in the percentage, discount or net field runs
 * atualizaValor. That method derives the other two values from the fixed subtotal, checks them
 * against the user's limit and, when they pass, recalculates the installment and total. grava
 * checks the resulting total against the original and, if accepted, copies the values into the
 * item and closes; cancel closes without changing the item.
 */
package Sistema.View;

import Sistema.Componentes.Button;
import Sistema.Componentes.ComboBox;
import Sistema.Componentes.Dialog;
import Sistema.Componentes.LabelError;
import Sistema.Componentes.NumericInput;
import Sistema.Control.MotivoCancelamentoHelper;
import Sistema.Control.PdvControl;
import Sistema.Model.UsuarioPdv;
import Sistema.Util.FontePdv;
import Sistema.Util.UIUtil;
import Sistema.WS.PedidoAutorizacaoEcf;

import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.MotivoDesconto;
import br.telnerio.commons.modulo.vendas.regranegocio.MotivoDescontoRN;

import java.awt.Component;
import java.math.BigDecimal;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.SwingConstants;

/**
 * The item passed in is modified only by grava, so closing the dialog any other way leaves it
 * exactly as it was.
 */
public class JanelaDescontoFinanciamento extends Dialog {

	static final long serialVersionUID = 1L;
	/**
	 * Mode codes for atualizaValor that say which of the three discount fields the user just
	 * confirmed. Each field's action listener passes its own code, and the code also decides where
	 * focus returns when the edit is rejected.
	 */
	private static final int DEPOIS_PERCENTUAL = 0;
	private static final int DEPOIS_VALOR_DESCONTO = 1;
	private static final int DEPOIS_VALOR_LIQUIDO = 2;

	/**
	 * Set by atualizaValor when the last edit was rejected. It is reset at the start of each call
	 * and read only inside that method; grava runs its own check instead of reading it.
	 */
	private boolean erro;
	/**
	 * The option being edited: its original values seed the form and grava writes the accepted
	 * values back into it.
	 */
	private PainelFinanciamento.ParcelaFinanciamento parcelaFinanciamento;
	private UsuarioPdv usuario;
	/**
	 * Kept in the same order as the combo items, so the combo's selected index is also an index
	 * into this list.
	 */
	private List<MotivoDesconto> motivosDesconto;
	/**
	 * Last values computed by atualizaValor; after each call they mirror what the percentage,
	 * discount and net fields show.
	 */
	private BigDecimal percentual = BigDecimal.ZERO;
	private BigDecimal valorDesconto = BigDecimal.ZERO;
	private BigDecimal valorLiquido = BigDecimal.ZERO;
	/**
	 * Fixed at the option's original total in the constructor, and every calculation in
	 * atualizaValor uses it as the base, so repeated edits never compound. Example: with a
	 * subtotal of 500.00, entering 10 and then 20 percent computes each discount on 500.00, not on
	 * the already reduced value.
	 */
	private BigDecimal valorSubtotal;
	
	/**
	 * Installment times number of installments plus down payment, set by atualizaPrestacao and
	 * compared with the original total in grava. The constructor calls atualizaPrestacao, so this
	 * is set before the save button can be used.
	 */
	BigDecimal valorTotal;
	
	// Variables declaration - do not modify
	private JButton btnCancela;
	private JButton btnGravar;
	private JComboBox cmbMotivoDesconto;
	private JLabel jLabel1;
	private JLabel jLabel10;
	private JLabel jLabel11;
	private JLabel jLabel12;
	private JLabel jLabel13;
	private JLabel jLabel2;
	private JLabel jLabel3;
	private JLabel jLabel6;
	private JLabel jLabel7;
	private JLabel jLabel9;
	private JPanel jPanel1;
	private JPanel jPanel2;
	private JPanel jPanel3;
	private JLabel lblErro;
	private JFormattedTextField txtEntrada;
	private JTextField txtOriginalEntrada;
	private JTextField txtOriginalPlano;
	private JTextField txtOriginalPlano1;
	private JTextField txtOriginalPrestacao;
	private JTextField txtOriginalTotal;
	private JFormattedTextField txtPercentual;
	private JFormattedTextField txtPrestacao;
	private JTextField txtSubtotal;
	private JFormattedTextField txtTotal;
	private JFormattedTextField txtValorDesconto;
	private JFormattedTextField txtValorLiquido;
	// End of variables declaration

	public JanelaDescontoFinanciamento(PdvControl controle, PainelFinanciamento.ParcelaFinanciamento item, UsuarioPdv usuario) {
		super(controle.getFrame(), PedidoAutorizacaoEcf.decodeXorString(""));

		this.parcelaFinanciamento = item;
		this.usuario = usuario;

		initComponents();

		UIUtil.setCorRotulos(this);

		// setLocationRelativeTo(null) centers the dialog on the screen; it comes after
		// initComponents so the size computed by pack() is already known.
		setLocationRelativeTo(null);

		// Must be set before the net field is seeded with it below and before any atualizaValor
		// call, since all discount arithmetic reads it.
		this.valorSubtotal = item.valorTotalOriginal;

		// Both plan fields show the same plan text; initComponents makes both disabled and
		// unfocusable, so they are display only.
		txtOriginalPlano.setText(item.plano);
		txtOriginalPlano1.setText(item.plano);
		// The read-only column gets formatted text with two decimals, while the editable
		// NumericInput fields receive the BigDecimal values directly through setValor.
		txtOriginalEntrada.setText(Util.formataNumero(item.valorEntradaOriginal, MotivoCancelamentoHelper.decodeXorText(""), 2));
		txtOriginalPrestacao.setText(Util.formataNumero(item.valorPrestacaoOriginal, PedidoAutorizacaoEcf.decodeXorString(""), 2));
		txtOriginalTotal.setText(Util.formataNumero(this.valorSubtotal, MotivoCancelamentoHelper.decodeXorText(""), 2));
		txtSubtotal.setText(Util.formataNumero(this.valorSubtotal, PedidoAutorizacaoEcf.decodeXorString(""), 2));

		((NumericInput)txtEntrada).setValor(item.valorEntradaOriginal);
		((NumericInput)txtPrestacao).setValor(item.valorPrestacaoOriginal);

		// Se o valor da entrada for 0,00, desabilitar o campo.
		if (item.valorEntradaOriginal.compareTo(BigDecimal.ZERO) == 0) {
			// With no original down payment the field is locked, so the entry stays 0.00 and
			// recalculaPrestacao spreads the whole net value over the installments.
			txtEntrada.setEnabled(false);
			txtEntrada.setFocusable(false);
		}

		((NumericInput)txtPercentual).setValor(BigDecimal.ZERO);
		((NumericInput)txtValorDesconto).setValor(BigDecimal.ZERO);
		((NumericInput)txtValorLiquido).setValor(this.valorSubtotal);

		// Builds valorTotal from the original installment and down payment, so the total field
		// starts consistent with them and grava never sees a null total.
		this.atualizaPrestacao();

		// Buscar motivos de desconto
		this.motivosDesconto = MotivoDescontoRN.getInstance().buscarLista();
		this.motivosDesconto.sort((m1, m2) -> {
			return Util.compararObjetos(m1.getNome(), m2.getNome());
		});
		// Items are added in the sorted list order; inserting, filtering or re-sorting only one
		// side would make grava record the wrong reason.
		for (MotivoDesconto motivo : this.motivosDesconto) {
			cmbMotivoDesconto.addItem(motivo.getNome());
		}
	}

	/**
	 * Spreads the net value minus the down payment evenly over the installments, rounded to two
	 * places. Example: net 400.00, entry 100.00 and 3 installments give 300.00 / 3 = 100.00. Net
	 * 200.00, entry 100.00 and 3 installments give 33.33, so the total later shown is 199.99, not
	 * 200.00. It sets only the installment field, and callers follow it with atualizaPrestacao to
	 * refresh the total.
	 */
	private void recalculaPrestacao() {
		BigDecimal valor = ((NumericInput)this.txtValorLiquido).getValor();
		valor = valor.subtract(((NumericInput)this.txtEntrada).getValor());
		// HALF_DOWN sends an exact tie such as 33.335 down to 33.33, while 33.336 still rounds up
		// to 33.34.
		valor = valor.divide(new BigDecimal(this.parcelaFinanciamento.parcela), 2, BigDecimal.ROUND_HALF_DOWN);
		((NumericInput)this.txtPrestacao).setValor(valor);
	}

	/**
	 * Recomputes the three discount values from whichever field was just confirmed, writes all
	 * three back and then validates. On success it refreshes the installment and total. On failure
	 * it shows a message, sets erro and returns focus to the edited field, leaving the installment
	 * and total at their last accepted values.
	 */
	private void atualizaValor(int depois) {
		erro = false;
		switch (depois) {
			// Percentage entered: the discount comes from Util.valorDesconto on the fixed subtotal
			// at two decimals, and the net value is the subtotal minus that discount.
			case DEPOIS_PERCENTUAL:
				this.percentual = ((NumericInput)this.txtPercentual).getValor();
				this.valorDesconto = Util.valorDesconto(this.valorSubtotal, this.percentual, 2);
				this.valorLiquido = valorSubtotal.subtract(valorDesconto);
				break;
			// Discount amount entered: the net value is the subtotal minus it, and the percentage
			// is derived through Util.percentual. Example: a subtotal of 500.00 and a discount of
			// 50.00 give a net value of 450.00.
			case DEPOIS_VALOR_DESCONTO:
				this.valorDesconto = ((NumericInput)this.txtValorDesconto).getValor();
				this.valorLiquido = this.valorSubtotal.subtract(valorDesconto);
				this.percentual = Util.percentual(valorDesconto, valorSubtotal);
				break;
			// Net value entered: the discount is the gap to the subtotal. Example: a subtotal of
			// 500.00 and a net value of 420.00 give a discount of 80.00, from which the percentage
			// is derived.
			case DEPOIS_VALOR_LIQUIDO:
				this.valorLiquido = ((NumericInput)this.txtValorLiquido).getValor();
				this.valorDesconto = this.valorSubtotal.subtract(valorLiquido);
				this.percentual = Util.percentual(valorDesconto, valorSubtotal);
				break;
		}
		((NumericInput)this.txtPercentual).setValor(this.percentual);
		((NumericInput)this.txtValorDesconto).setValor(this.valorDesconto);
		((NumericInput)this.txtValorLiquido).setValor(this.valorLiquido);

		// The user's limit is checked on every edit. A null return is treated as within the limit,
		// and any other string becomes the error text.
		String mensagem = this.usuario.descontoDentroLimite(this.percentual, this.valorDesconto, false);
		// Only a net value strictly between zero and the subtotal is accepted. Example with a
		// subtotal of 500.00: net 450.00 passes, but net 500.00 (no discount) and net 0.00 or
		// below are rejected, whatever the limit check returned.
		if (this.valorLiquido.compareTo(BigDecimal.ZERO) > 0 && this.valorLiquido.compareTo(this.valorSubtotal) < 0) {
			if (mensagem != null) {
				this.lblErro.setText(mensagem);
				this.erro = true;
			} else {
				// Clears any message left by an earlier rejected edit.
				this.lblErro.setText("");
			}
		} else {
			// Net value out of range: the fixed message is shown, and the limit message is ignored
			// in this branch.
			this.lblErro.setText(MotivoCancelamentoHelper.decodeXorText(""));
			this.erro = true;
		}

		if (this.erro) {
            switch (depois) {
                // Focus goes back to the field whose code was passed; the default branch covers
                // DEPOIS_VALOR_LIQUIDO.
                case DEPOIS_PERCENTUAL -> txtPercentual.requestFocus();
                case DEPOIS_VALOR_DESCONTO -> txtValorDesconto.requestFocus();
                default -> txtValorLiquido.requestFocus();
            }
		} else {
			// recalculaPrestacao must run first so that atualizaPrestacao reads the new
			// installment when it builds the total.
			this.recalculaPrestacao();
			this.atualizaPrestacao();
		}
	}

	/**
	 * Rebuilds valorTotal from what the installment and down payment fields currently hold, not
	 * from the discount fields. Example: installment 60.00, 5 installments and entry 100.00 give
	 * 60.00 × 5 + 100.00 = 400.00. Because it reads the fields directly, a manually typed
	 * installment changes the total without touching the percentage, discount or net fields.
	 */
	private void atualizaPrestacao() {
		BigDecimal valor = ((NumericInput)this.txtPrestacao).getValor();
		this.valorTotal = valor.multiply(new BigDecimal(this.parcelaFinanciamento.parcela));
		this.valorTotal = this.valorTotal.add(((NumericInput)this.txtEntrada).getValor());
		// The total field is written as formatted text rather than through NumericInput, so only
		// valorTotal keeps the exact value.
		this.txtTotal.setText(Util.formataNumero(this.valorTotal, PedidoAutorizacaoEcf.decodeXorString(""), 2));
	}

	/**
	 * Validates and commits. The discount judged here is the original total minus valorTotal, so
	 * it includes rounding from recalculaPrestacao and any manual installment edit, and it can
	 * differ from the discount field. Example: an original total of 500.00 and a valorTotal of
	 * 449.99 give a discount of 50.01.
	 */
	private void grava() {
		BigDecimal valorDesconto = this.parcelaFinanciamento.valorTotalOriginal.subtract(this.valorTotal);
		// A total above the original gives a negative discount. In that case nothing is written,
		// no message is set and the dialog stays open.
		if (valorDesconto.compareTo(BigDecimal.ZERO) >= 0) {
			BigDecimal percentual = Util.percentual(valorDesconto, this.parcelaFinanciamento.valorTotalOriginal);
			// Same limit check as atualizaValor, but applied to the figures actually being saved.
			String mensagem = this.usuario.descontoDentroLimite(percentual, valorDesconto, false);
			if (mensagem == null) {
				// setScale(2) without a rounding mode throws ArithmeticException if a value has
				// nonzero digits past the second decimal; values with fewer decimals are padded to
				// two.
				this.parcelaFinanciamento.valorEntrada = ((NumericInput)this.txtEntrada).getValor().setScale(2);
				this.parcelaFinanciamento.valorPrestacao = ((NumericInput)this.txtPrestacao).getValor().setScale(2);
				this.parcelaFinanciamento.valorTotal = this.valorTotal.setScale(2);
				// The combo index is used directly as a list index, which relies on the
				// constructor adding the names in list order.
				this.parcelaFinanciamento.motivoDesconto = this.motivosDesconto.get(this.cmbMotivoDesconto.getSelectedIndex()).getCodigo();
				this.parcelaFinanciamento.diferenca = BigDecimal.ZERO;
				// This is the only path in the class that leaves the item modified.
				this.dispose();
			} else {
				// The dialog stays open with the limit message shown. Focus goes to the
				// installment field, because the installment is what drives valorTotal.
				this.lblErro.setText(mensagem);
				this.txtPrestacao.requestFocus();
			}
		}
	}

	// <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        // Components are created first, then configured, then placed in GroupLayouts, and pack()
        // sizes the dialog last.
        lblErro = new LabelError();
        jPanel1 = new JPanel();
        jLabel2 = new JLabel();
        txtOriginalPlano = new JTextField();
        jLabel1 = new JLabel();
        txtOriginalEntrada = new JTextField();
        // The five editable money fields are NumericInput instances held in JFormattedTextField
        // variables; every NumericInput cast elsewhere depends on these constructors.
        txtEntrada = new NumericInput("", 0);
        jLabel3 = new JLabel();
        txtPrestacao = new NumericInput("", 1);
        txtOriginalPrestacao = new JTextField();
        txtOriginalTotal = new JTextField();
        jLabel6 = new JLabel();
        // txtTotal is a plain JFormattedTextField that is never cast to NumericInput;
        // atualizaPrestacao writes it with setText. Unlike the original-value fields it is
        // unfocusable but not disabled.
        txtTotal = new JFormattedTextField();
        jLabel12 = new JLabel();
        jLabel13 = new JLabel();
        txtOriginalPlano1 = new JTextField();
        jPanel2 = new JPanel();
        jLabel9 = new JLabel();
        txtPercentual = new NumericInput("", 0);
        jLabel10 = new JLabel();
        txtValorDesconto = new NumericInput("", 0);
        jLabel11 = new JLabel();
        txtValorLiquido = new NumericInput("", 1);
        jLabel7 = new JLabel();
        txtSubtotal = new JTextField();
        jPanel3 = new JPanel();
        cmbMotivoDesconto = new ComboBox();
        btnGravar = new Button();
        btnCancela = new Button();

        lblErro.setFont(FontePdv.NEGRITO_14);

        jPanel1.setBorder(BorderFactory.createTitledBorder(MotivoCancelamentoHelper.decodeXorText("")));

        jLabel2.setFont(FontePdv.NEGRITO_14);
        jLabel2.setText(PedidoAutorizacaoEcf.decodeXorString(""));

        txtOriginalPlano.setFont(FontePdv.NEGRITO_14);
        txtOriginalPlano.setEnabled(false);
        txtOriginalPlano.setFocusable(false);

        jLabel1.setFont(FontePdv.NEGRITO_14);
        jLabel1.setText(MotivoCancelamentoHelper.decodeXorText(""));

        txtOriginalEntrada.setFont(FontePdv.NEGRITO_14);
        txtOriginalEntrada.setHorizontalAlignment(SwingConstants.RIGHT);
        txtOriginalEntrada.setEnabled(false);
        txtOriginalEntrada.setFocusable(false);

        txtEntrada.setFont(FontePdv.NEGRITO_14);
        txtEntrada.addActionListener(evento -> txtEntradaActionPerformed(evento));
        // Recalculation for the entry field is driven by focus loss, which reruns
        // recalculaPrestacao and atualizaPrestacao.
        txtEntrada.addFocusListener(new java.awt.event.FocusAdapter() {
            @Override
            public void focusLost(java.awt.event.FocusEvent evento) {
                txtEntradaFocusLost(evento);
            }
        });

        jLabel3.setFont(FontePdv.NEGRITO_14);
        jLabel3.setText(PedidoAutorizacaoEcf.decodeXorString(""));

        txtPrestacao.setFont(FontePdv.NEGRITO_14);
        txtPrestacao.addActionListener(evento -> txtPrestacaoActionPerformed(evento));
        // Losing focus on the installment field only refreshes the total; the discount fields are
        // not recalculated.
        txtPrestacao.addFocusListener(new java.awt.event.FocusAdapter() {
            @Override
            public void focusLost(java.awt.event.FocusEvent evento) {
                txtPrestacaoFocusLost(evento);
            }
        });

        txtOriginalPrestacao.setFont(FontePdv.NEGRITO_14);
        txtOriginalPrestacao.setHorizontalAlignment(SwingConstants.RIGHT);
        txtOriginalPrestacao.setEnabled(false);
        txtOriginalPrestacao.setFocusable(false);

        txtOriginalTotal.setFont(FontePdv.NEGRITO_14);
        txtOriginalTotal.setHorizontalAlignment(SwingConstants.RIGHT);
        txtOriginalTotal.setEnabled(false);
        txtOriginalTotal.setFocusable(false);
        txtOriginalTotal.addActionListener(evento -> txtOriginalTotalActionPerformed(evento));

        jLabel6.setFont(FontePdv.NEGRITO_14);
        jLabel6.setText(MotivoCancelamentoHelper.decodeXorText(""));

        txtTotal.setHorizontalAlignment(SwingConstants.RIGHT);
        txtTotal.setFocusable(false);
        txtTotal.setFont(FontePdv.NEGRITO_14);

        jLabel12.setFont(FontePdv.NEGRITO_14);
        jLabel12.setText(PedidoAutorizacaoEcf.decodeXorString(""));

        jLabel13.setFont(FontePdv.NEGRITO_14);
        jLabel13.setText(MotivoCancelamentoHelper.decodeXorText(""));

        txtOriginalPlano1.setFont(FontePdv.NEGRITO_14);
        txtOriginalPlano1.setEnabled(false);
        txtOriginalPlano1.setFocusable(false);

        // jPanel1 holds the original values in one row and the plan, editable entry and
        // installment, and the current total in the row below.
        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
                jPanel1Layout.createParallelGroup(Alignment.LEADING)
                        .addGroup(jPanel1Layout.createSequentialGroup()
                                .addContainerGap()
                                .addGroup(jPanel1Layout.createParallelGroup(Alignment.LEADING)
                                        .addComponent(jLabel12)
                                        .addComponent(jLabel13))
                                .addPreferredGap(ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addGroup(jPanel1Layout.createParallelGroup(Alignment.LEADING)
                                        .addGroup(jPanel1Layout.createParallelGroup(Alignment.LEADING, false)
                                                .addComponent(txtOriginalPlano1)
                                                .addComponent(txtOriginalPlano, GroupLayout.DEFAULT_SIZE, 81, Short.MAX_VALUE))
                                        .addComponent(jLabel2))
                                .addPreferredGap(ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addGroup(jPanel1Layout.createParallelGroup(Alignment.LEADING)
                                        .addComponent(jLabel1, Alignment.TRAILING)
                                        .addComponent(txtOriginalEntrada, Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                        .addComponent(txtEntrada, Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                                .addGroup(jPanel1Layout.createParallelGroup(Alignment.LEADING)
                                        .addGroup(jPanel1Layout.createSequentialGroup()
                                                .addPreferredGap(ComponentPlacement.RELATED)
                                                .addGroup(jPanel1Layout.createParallelGroup(Alignment.LEADING)
                                                        .addComponent(jLabel3, Alignment.TRAILING)
                                                        .addGroup(Alignment.TRAILING, jPanel1Layout.createParallelGroup(Alignment.LEADING, false)
                                                                .addComponent(txtPrestacao, Alignment.TRAILING)
                                                                .addComponent(txtOriginalPrestacao, Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 114, GroupLayout.PREFERRED_SIZE)))
                                                .addPreferredGap(ComponentPlacement.RELATED)
                                                .addGroup(jPanel1Layout.createParallelGroup(Alignment.LEADING)
                                                        .addComponent(txtOriginalTotal, Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                                        .addComponent(jLabel6, Alignment.TRAILING)))
                                        .addGroup(Alignment.TRAILING, jPanel1Layout.createSequentialGroup()
                                                .addGap(101, 101, 101)
                                                .addComponent(txtTotal, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
                                .addContainerGap())
        );

        // Gives the six money fields the same width, so the original and edited values line up in
        // columns.
        jPanel1Layout.linkSize(SwingConstants.HORIZONTAL, new Component[]{txtEntrada, txtOriginalEntrada, txtOriginalPrestacao, txtOriginalTotal, txtPrestacao, txtTotal});

        jPanel1Layout.setVerticalGroup(
                jPanel1Layout.createParallelGroup(Alignment.LEADING)
                        .addGroup(jPanel1Layout.createSequentialGroup()
                                .addContainerGap()
                                .addGroup(jPanel1Layout.createParallelGroup(Alignment.LEADING)
                                        .addGroup(jPanel1Layout.createSequentialGroup()
                                                .addGroup(jPanel1Layout.createParallelGroup(Alignment.BASELINE)
                                                        .addComponent(jLabel3)
                                                        .addComponent(jLabel1)
                                                        .addComponent(jLabel2))
                                                .addPreferredGap(ComponentPlacement.RELATED)
                                                .addGroup(jPanel1Layout.createParallelGroup(Alignment.BASELINE)
                                                        .addComponent(txtOriginalPlano, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                                        .addComponent(txtOriginalEntrada, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                                        .addComponent(txtOriginalPrestacao, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                                        .addComponent(jLabel12)))
                                        .addGroup(jPanel1Layout.createSequentialGroup()
                                                .addComponent(jLabel6)
                                                .addPreferredGap(ComponentPlacement.RELATED)
                                                .addComponent(txtOriginalTotal, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
                                .addPreferredGap(ComponentPlacement.RELATED)
                                .addGroup(jPanel1Layout.createParallelGroup(Alignment.LEADING)
                                        .addGroup(jPanel1Layout.createParallelGroup(Alignment.BASELINE)
                                                .addComponent(txtTotal, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                                .addComponent(txtPrestacao, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                                .addComponent(txtEntrada, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                                        .addGroup(jPanel1Layout.createParallelGroup(Alignment.BASELINE)
                                                .addComponent(jLabel13)
                                                .addComponent(txtOriginalPlano1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
                                .addContainerGap(14, Short.MAX_VALUE))
        );

        // jPanel2 stacks the subtotal, percentage, discount and net fields with their labels in a
        // single column.
        jPanel2.setBorder(BorderFactory.createTitledBorder(PedidoAutorizacaoEcf.decodeXorString("")));

        jLabel9.setFont(FontePdv.NEGRITO_14);
        jLabel9.setText(MotivoCancelamentoHelper.decodeXorText(""));

        txtPercentual.setFont(FontePdv.NEGRITO_14);
        // Enter in each discount field calls atualizaValor with that field's own mode code.
        txtPercentual.addActionListener(evento -> txtPercentualActionPerformed(evento));

        jLabel10.setFont(FontePdv.NEGRITO_14);
        jLabel10.setText(PedidoAutorizacaoEcf.decodeXorString(""));

        txtValorDesconto.setFont(FontePdv.NEGRITO_14);
        txtValorDesconto.addActionListener(evento -> txtValorDescontoActionPerformed(evento));

        jLabel11.setFont(FontePdv.NEGRITO_14);
        jLabel11.setText(MotivoCancelamentoHelper.decodeXorText(""));

        txtValorLiquido.setFont(FontePdv.NEGRITO_14);
        txtValorLiquido.addActionListener(evento -> txtValorLiquidoActionPerformed(evento));

        jLabel7.setFont(FontePdv.NEGRITO_14);
        jLabel7.setText(PedidoAutorizacaoEcf.decodeXorString(""));

        txtSubtotal.setFont(FontePdv.NEGRITO_14);
        txtSubtotal.setHorizontalAlignment(SwingConstants.RIGHT);
        txtSubtotal.setEnabled(false);
        txtSubtotal.setFocusable(false);
        txtSubtotal.addActionListener(evento -> txtSubtotalActionPerformed(evento));

        GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(
                jPanel2Layout.createParallelGroup(Alignment.LEADING)
                        .addGroup(jPanel2Layout.createSequentialGroup()
                                .addContainerGap()
                                .addGroup(jPanel2Layout.createParallelGroup(Alignment.LEADING)
                                        .addComponent(jLabel10)
                                        .addComponent(jLabel11)
                                        .addComponent(jLabel9)
                                        .addComponent(jLabel7))
                                .addPreferredGap(ComponentPlacement.RELATED)
                                .addGroup(jPanel2Layout.createParallelGroup(Alignment.LEADING, false)
                                        .addComponent(txtSubtotal, GroupLayout.DEFAULT_SIZE, 113, Short.MAX_VALUE)
                                        .addComponent(txtPercentual)
                                        .addComponent(txtValorDesconto)
                                        .addComponent(txtValorLiquido))
                                .addContainerGap(287, Short.MAX_VALUE))
        );
        jPanel2Layout.setVerticalGroup(
                jPanel2Layout.createParallelGroup(Alignment.LEADING)
                        .addGroup(jPanel2Layout.createSequentialGroup()
                                .addContainerGap()
                                .addGroup(jPanel2Layout.createParallelGroup(Alignment.TRAILING)
                                        .addComponent(jLabel7)
                                        .addComponent(txtSubtotal, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                                .addPreferredGap(ComponentPlacement.RELATED)
                                .addGroup(jPanel2Layout.createParallelGroup(Alignment.TRAILING)
                                        .addComponent(jLabel9)
                                        .addComponent(txtPercentual, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                                .addPreferredGap(ComponentPlacement.RELATED)
                                .addGroup(jPanel2Layout.createParallelGroup(Alignment.BASELINE)
                                        .addComponent(jLabel10)
                                        .addComponent(txtValorDesconto, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                                .addPreferredGap(ComponentPlacement.RELATED)
                                .addGroup(jPanel2Layout.createParallelGroup(Alignment.BASELINE)
                                        .addComponent(jLabel11)
                                        .addComponent(txtValorLiquido, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                                .addContainerGap())
        );

        // jPanel3 holds only the discount reason combo, stretched across the dialog.
        jPanel3.setBorder(BorderFactory.createTitledBorder(MotivoCancelamentoHelper.decodeXorText("")));

        cmbMotivoDesconto.setFont(FontePdv.NEGRITO_14);
            
        GroupLayout jPanel3Layout = new GroupLayout(jPanel3);
        jPanel3.setLayout(jPanel3Layout);
        jPanel3Layout.setHorizontalGroup(
                jPanel3Layout.createParallelGroup(Alignment.LEADING)
                        .addGroup(jPanel3Layout.createSequentialGroup()
                                .addContainerGap()
                                .addComponent(cmbMotivoDesconto, 0, 520, Short.MAX_VALUE)
                                .addContainerGap())
        );
        jPanel3Layout.setVerticalGroup(
                jPanel3Layout.createParallelGroup(Alignment.LEADING)
                        .addGroup(jPanel3Layout.createSequentialGroup()
                                .addContainerGap()
                                .addComponent(cmbMotivoDesconto, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        btnGravar.setFont(FontePdv.NEGRITO_14);
        btnGravar.setText(PedidoAutorizacaoEcf.decodeXorString(""));
        // Save goes through grava, which may keep the dialog open.
        btnGravar.addActionListener(evento -> btnGravarActionPerformed(evento));

        btnCancela.setFont(FontePdv.NORMAL_14);
        btnCancela.setText(MotivoCancelamentoHelper.decodeXorText(""));
        // Cancel just disposes, so the item keeps the values it had when the dialog opened.
        btnCancela.addActionListener(evento -> btnCancelaActionPerformed(evento));

        // The content pane places the discount panel first, then the financing panel and the
        // reason panel, and finally a bottom row with save, the error label and cancel.
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(Alignment.LEADING)
                        .addGroup(layout.createSequentialGroup()
                                .addContainerGap()
                                .addGroup(layout.createParallelGroup(Alignment.LEADING)
                                        .addGroup(layout.createSequentialGroup()
                                                .addComponent(btnGravar)
                                                .addPreferredGap(ComponentPlacement.UNRELATED)
                                                .addComponent(lblErro, GroupLayout.PREFERRED_SIZE, 188, GroupLayout.PREFERRED_SIZE)
                                                .addPreferredGap(ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                                .addComponent(btnCancela))
                                        .addComponent(jPanel3, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                        .addComponent(jPanel2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                        .addComponent(jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                                .addContainerGap())
        );
        layout.setVerticalGroup(
                layout.createParallelGroup(Alignment.LEADING)
                        .addGroup(layout.createSequentialGroup()
                                .addContainerGap()
                                .addComponent(jPanel2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(ComponentPlacement.UNRELATED)
                                .addComponent(jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addGap(11, 11, 11)
                                .addComponent(jPanel3, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(ComponentPlacement.RELATED)
                                .addGroup(layout.createParallelGroup(Alignment.CENTER)
                                        .addComponent(lblErro, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                                        .addComponent(btnGravar)
                                        .addComponent(btnCancela))
                                .addContainerGap(19, Short.MAX_VALUE))
        );

        // pack() sizes the dialog to this layout; the constructor centers it only after this has
        // run.
        pack();
    }// </editor-fold>//GEN-END:initComponents

	/**
	 * Leaving the entry field spreads the current net value over the installments around the new
	 * entry, then refreshes the total. Example: with net 400.00 and 3 installments, changing the
	 * entry from 100.00 to 130.00 gives installments of 90.00 and a total of 400.00.
	 */
	private void txtEntradaFocusLost(java.awt.event.FocusEvent evento) {//GEN-FIRST:event_txtEntradaFocusLost
		this.recalculaPrestacao();
		this.atualizaPrestacao();
	}//GEN-LAST:event_txtEntradaFocusLost

	private void txtPrestacaoFocusLost(java.awt.event.FocusEvent evento) {//GEN-FIRST:event_txtPrestacaoFocusLost
		this.atualizaPrestacao();
	}//GEN-LAST:event_txtPrestacaoFocusLost

	private void btnGravarActionPerformed(java.awt.event.ActionEvent evento) {//GEN-FIRST:event_btnGravarActionPerformed
		this.grava();
	}//GEN-LAST:event_btnGravarActionPerformed

	private void txtPrestacaoActionPerformed(java.awt.event.ActionEvent evento) {//GEN-FIRST:event_txtPrestacaoActionPerformed
		
	}//GEN-LAST:event_txtPrestacaoActionPerformed

	/**
	 * Each discount field's confirmation maps to one mode of atualizaValor.
	 */
	private void txtPercentualActionPerformed(java.awt.event.ActionEvent evento) {//GEN-FIRST:event_txtPercentualActionPerformed
		this.atualizaValor(DEPOIS_PERCENTUAL);
	}//GEN-LAST:event_txtPercentualActionPerformed

	private void txtValorDescontoActionPerformed(java.awt.event.ActionEvent evento) {//GEN-FIRST:event_txtValorDescontoActionPerformed
		this.atualizaValor(DEPOIS_VALOR_DESCONTO);
	}//GEN-LAST:event_txtValorDescontoActionPerformed

	private void txtValorLiquidoActionPerformed(java.awt.event.ActionEvent evento) {//GEN-FIRST:event_txtValorLiquidoActionPerformed
		this.atualizaValor(DEPOIS_VALOR_LIQUIDO);
	}//GEN-LAST:event_txtValorLiquidoActionPerformed

	private void txtEntradaActionPerformed(java.awt.event.ActionEvent evento) {//GEN-FIRST:event_txtEntradaActionPerformed
		
	}//GEN-LAST:event_txtEntradaActionPerformed

	private void txtOriginalTotalActionPerformed(java.awt.event.ActionEvent evento) {//GEN-FIRST:event_txtOriginalTotalActionPerformed
		
	}//GEN-LAST:event_txtOriginalTotalActionPerformed

	private void txtSubtotalActionPerformed(java.awt.event.ActionEvent evento) {//GEN-FIRST:event_txtSubtotalActionPerformed
		
	}//GEN-LAST:event_txtSubtotalActionPerformed

	private void btnCancelaActionPerformed(java.awt.event.ActionEvent evento) {//GEN-FIRST:event_btnCancelaActionPerformed
		this.dispose();
	}//GEN-LAST:event_btnCancelaActionPerformed
}
