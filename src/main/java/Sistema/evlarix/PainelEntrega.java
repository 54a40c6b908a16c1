/*
 * Shows delivery orders as a table of customer accounts, with a right-aligned label below for the
 * order count. The table, its model and its column set are built lazily on first use. Each getter
 * reuses what an earlier call built, so later changes to the value-display setting don't alter the
 * columns. selecionarPedido works by flipping each account's selected flag, which the checkbox
 * column renders. repaintTimer refreshes only the timer column so elapsed times stay current
 * without reloading data.
 */
package Sistema.evlarix;

import Sistema.Componentes.FormUtility;
import Sistema.Componentes.EvlarixCheckBoxEditor;
import Sistema.Componentes.EvlarixCheckBoxRenderer;
import Sistema.Componentes.EvlarixLabel;
import Sistema.Componentes.EvlarixTable;
import Sistema.Control.PdvControl;
import Sistema.Periferico.Monitoramento.CashNextop.LibCashProxy;
import Sistema.RN.RateioOperacao;
import Sistema.Util.FontePdv;

import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.enuns.SituacaoEvlarix;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeRN;
import br.telnerio.desktop.PrecoCellRenderer;
import br.telnerio.desktop.TelefoneRenderer;
import br.telnerio.desktop.UnicoTableModelTwo;
import br.telnerio.desktop.UnicoTableModelTwoColuna;

import java.awt.BorderLayout;
import java.awt.Component;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableCellRenderer;

import evlarix.pojo.ContaCliente;
import evlarix.pojo.StatusContaCliente;

public class PainelEntrega extends JPanel {
	private EvlarixTable<ContaCliente> tbPedidos;
	private UnicoTableModelTwo<ContaCliente> tbPedidosModel;
	private EvlarixLabel numPedidosLabel;

	public PainelEntrega() {
		setLayout(new BorderLayout());
		setOpaque(false);
		setFocusable(false);

		// getTbPedidos builds the model and its columns here, so the column layout is fixed from
		// construction onward.
		add(getTbPedidos().getPanelWithScroll(), LibCashProxy.decodeString(""));
		numPedidosLabel = new EvlarixLabel(FormUtility.decodeString(""), 18f);
		numPedidosLabel.setHorizontalAlignment(SwingConstants.RIGHT);

		add(numPedidosLabel, LibCashProxy.decodeString(""));
	}

	/**
	 * The count is turned into text and a suffix is appended, e.g. 7 becomes "7" plus that suffix.
	 */
	public void setNumPedidos(int numPedidos) {
		numPedidosLabel.setText(numPedidos + FormUtility.decodeString(""));
	}

	/**
	 * A null or zero value leaves the current selection untouched. Otherwise every row is cleared
	 * first and then at most the first matching row is marked, so one account at most ends up
	 * selected. If nothing matches, all rows stay cleared.
	 */
	public void selecionarPedido(BigDecimal pedido) {
		if (!Util.bigDecimalNullOrZero(pedido)) {
			// longValue drops any fraction, so 123.9 is matched as account 123.
			final Long numeroConta = pedido.longValue();

			for (final ContaCliente cliente : getTbPedidos().getModelo().getFonteDados()) {
				cliente.setSelecionada(false);
			}

			for (final ContaCliente cliente : getTbPedidos().getModelo().getFonteDados()) {
				if (cliente.getNumeroConta().equals(numeroConta)) {
					cliente.setSelecionada(true);
					break;
				}
			}

			// Fired on the table so every row, including rows that were only cleared, is
			// repainted.
			getTbPedidos().fireTableDataChanged();
		}
	}

	/**
	 * Column positions are relied on elsewhere: index 0 must stay the checkbox, since it is the
	 * only editable column, and index 3 must stay the timer column refreshed by repaintTimer. The
	 * value column is appended last and only when the display setting is on at build time.
	 */
	private List<UnicoTableModelTwoColuna> getColunasTable() {
		final DefaultTableCellRenderer numeroPedidoRenderer;
		(numeroPedidoRenderer = new DefaultTableCellRenderer() {
			@Override
			public Component getTableCellRendererComponent(final JTable table, Object value, final boolean isSelected, final boolean hasFocus, final int row, final int column) {
				value = (Long) value;
				return super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
			}
		}).setHorizontalAlignment(SwingConstants.CENTER);
		// The cell holds an entity id, and the name is looked up on every paint. A null id or an
		// id with no entity renders as an empty string.
		final DefaultTableCellRenderer nomeClienteRenderer = new DefaultTableCellRenderer() {
			@Override
			public Component getTableCellRendererComponent(final JTable table, Object value, final boolean isSelected, final boolean hasFocus, final int row, final int column) {
				String s = "";
				if (value != null) {
					value = EntidadeRN.getInstance().buscarPorId((Long) value);
					if (value != null) {
						s = ((Entidade) value).getNome();
					}
				}
				return super.getTableCellRendererComponent(table, s, isSelected, hasFocus, row, column);
			}
		};
		// The status description gets an extra suffix when the account at this row index in the
		// model's data list is FATURADA.
		final DefaultTableCellRenderer statusContaRenderer = new DefaultTableCellRenderer() {
			@Override
			public Component getTableCellRendererComponent(final JTable table, Object value, final boolean isSelected, final boolean hasFocus, final int row, final int column) {
				value = ((SituacaoEvlarix) value).getDescricao();
				if (((ContaCliente) PainelEntrega.this.getTbPedidos().getModelo().getFonteDados().get(row)).getStatus() == StatusContaCliente.FATURADA) {
					value = (String) value + RateioOperacao.decodeString("");
				}
				return super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
			}
		};
		final List<UnicoTableModelTwoColuna> colunas = new ArrayList<UnicoTableModelTwoColuna>();
		colunas.add(new UnicoTableModelTwoColuna(LibCashProxy.decodeString(""), "", 2, new EvlarixCheckBoxRenderer(), new EvlarixCheckBoxEditor()));
		colunas.add(new UnicoTableModelTwoColuna(FormUtility.decodeString(""), "", 20, numeroPedidoRenderer));
		colunas.add(new UnicoTableModelTwoColuna(LibCashProxy.decodeString(""), FormUtility.decodeString(""), 100, statusContaRenderer));
		colunas.add(new UnicoTableModelTwoColuna(LibCashProxy.decodeString(""), FormUtility.decodeString(""), 80, new EvlarixTimerCellRenderer()));
		colunas.add(new UnicoTableModelTwoColuna(LibCashProxy.decodeString(""), FormUtility.decodeString(""), nomeClienteRenderer));
		colunas.add(new UnicoTableModelTwoColuna(LibCashProxy.decodeString(""), "", 120));
		colunas.add(new UnicoTableModelTwoColuna(FormUtility.decodeString(""), LibCashProxy.decodeString(""), 150, new TelefoneRenderer()));
		colunas.add(new UnicoTableModelTwoColuna(FormUtility.decodeString(""), LibCashProxy.decodeString(""), 120));
		colunas.add(new UnicoTableModelTwoColuna(FormUtility.decodeString(""), LibCashProxy.decodeString(""), 200));
		if (PdvControl.isExibirValoresContas()) {
			colunas.add(new UnicoTableModelTwoColuna(FormUtility.decodeString(""), LibCashProxy.decodeString(""), 8, new PrecoCellRenderer()));
		}
		return colunas;
	}

	/**
	 * Created once and reused, so getColunasTable runs a single time per panel.
	 */
	private UnicoTableModelTwo<ContaCliente> getTableModel() {
		if (tbPedidosModel == null) {
			tbPedidosModel = new UnicoTableModelTwo<ContaCliente>(getColunasTable()) {
				@Override
				public boolean isCellEditable(final int row, final int column) {
					// only the selection checkbox column is editable
					if (column == 0) {
						return true;
					}
					return false;
				}
			};
		}
		return tbPedidosModel;
	}

	public EvlarixTable<ContaCliente> getTbPedidos() {
		if (tbPedidos == null) {
			tbPedidos = new EvlarixTable<>(getTableModel());
			tbPedidos.setFont(FontePdv.NEGRITO_16);
		}
		return tbPedidos;
	}

	/**
	 * The work is queued onto the event thread, so callers on other threads can trigger it. Firing
	 * a cell update for column 3 of every row makes the timer renderer redraw its elapsed time.
	 */
	public void repaintTimer() {
		SwingUtilities.invokeLater(() -> {
			final int tempoColumn = 3;
			for (int i = 0; i < getTableModel().getRowCount(); i++) {
				getTableModel().fireTableCellUpdated(i, tempoColumn);
			}
		});
	}
}
