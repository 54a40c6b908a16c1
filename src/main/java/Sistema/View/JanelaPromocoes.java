/*
 * Displays the promotions applied to a sale in a three-column table, with the summed saving below
 * it. The constructor copies the list, builds the table and the total, and then shows the window
 * itself, so callers only need to create it. PromocoesTableModel reads straight from the copied
 * list: column 0 is the promotion code, column 1 the description and column 2 the discount amount,
 * the only BigDecimal column. The OK button disposes the window and is also the default button.
 */
package Sistema.View;

import Sistema.Componentes.BigDecimalCellRenderer;
import Sistema.Componentes.Button;
import Sistema.Componentes.Dialog;
import Sistema.Componentes.Label;
import Sistema.Componentes.RoundedPanel;
import Sistema.Componentes.Scroll;
import Sistema.Componentes.Tabela;
import Sistema.Control.PdvControl;
import Sistema.RN.Model.DescontoAplicado;
import Sistema.Util.FontePdv;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

import unnamed.XorStringDecoderA;

/**
 * Mostra as promoções aplicadas na venda (código, descrição e valor economizado) e o total economizado.
 * Abre ao ser criada e fecha no botão.
 */
public class JanelaPromocoes extends Dialog {

	private static final long serialVersionUID = 1L;
	private static final PdvControl PC = PdvControl.getPdvControl();

	private final List<DescontoAplicado> promocoes;

	public JanelaPromocoes(List<DescontoAplicado> promocoes) {
		super(PC.getFrame(), XorStringDecoderA.decode(""), true, false);
		// A copy is taken so later changes to the caller's list don't reach the table or the
		// total. A null list becomes an empty one, giving zero rows and a total of zero.
		this.promocoes = promocoes != null ? new ArrayList<>(promocoes) : new ArrayList<>();
		initComponents();
		setSize(640, 400);
		setLocationRelativeTo(PC.getFrame());
		// Shown last, after size and position are set.
		setVisible(true);
	}

	private void initComponents() {
		Tabela tabela = new Tabela(new PromocoesTableModel());
		tabela.setFont(FontePdv.NEGRITO_14);
		tabela.setFocusable(false);
		tabela.setDefaultRenderer(BigDecimal.class, new BigDecimalCellRenderer());
		// Fixed widths for code, description and value of 100, 380 and 120 pixels, 600 in all
		// inside the 640-pixel window.
		tabela.getColumnModel().getColumn(0).setPreferredWidth(100);
		tabela.getColumnModel().getColumn(1).setPreferredWidth(380);
		tabela.getColumnModel().getColumn(2).setPreferredWidth(120);

		Scroll scroll = new Scroll();
		scroll.setOpaque(false);
		scroll.setViewportView(tabela);

		// The total is computed once, here, and rounded to two places half-even, so 3.125 shows as
		// 3.12 and 3.135 as 3.14.
		Label total = new Label(XorStringDecoderA.decode("") + getTotal().setScale(2, RoundingMode.HALF_EVEN));
		total.setFont(FontePdv.NEGRITO_14);

		Button botaoOk = new Button(XorStringDecoderA.decode(""));
		botaoOk.addActionListener(e -> dispose());

		RoundedPanel panelSul = new RoundedPanel(false);
		panelSul.setLayout(new FlowLayout(FlowLayout.CENTER));
		panelSul.add(total);
		panelSul.add(botaoOk);

		setLayout(new BorderLayout());
		add(scroll, BorderLayout.CENTER);
		add(panelSul, BorderLayout.SOUTH);
		getRootPane().setDefaultButton(botaoOk);
	}

	private BigDecimal getTotal() {
		BigDecimal total = BigDecimal.ZERO;
		for (DescontoAplicado promocao : promocoes) {
			// Promotions with no discount value are left out of the sum, although their row still
			// appears with a null value.
			if (promocao.getDescontos() != null) {
				total = total.add(promocao.getDescontos());
			}
		}
		return total;
	}

	private class PromocoesTableModel extends AbstractTableModel {

		private static final long serialVersionUID = 1L;

		@Override
		public int getRowCount() {
			return promocoes.size();
		}

		@Override
		public int getColumnCount() {
			return 3;
		}

		@Override
		public String getColumnName(int coluna) {
			return XorStringDecoderA.decode("");
		}

		@Override
		public Class<?> getColumnClass(int coluna) {
			// Only the saving column is BigDecimal, which makes the table use
			// BigDecimalCellRenderer for it.
			return coluna == 2 ? BigDecimal.class : String.class;
		}

		@Override
		public Object getValueAt(int linha, int coluna) {
			DescontoAplicado promocao = promocoes.get(linha);
			switch (coluna) {
				case 0:
					return promocao.getCodigoPromocao();
				case 1:
					return promocao.getDescricao();
				// Every column index other than 0 and 1 lands here, and getColumnCount limits that
				// to 2.
				default:
					return promocao.getDescontos();
			}
		}
	}
}
