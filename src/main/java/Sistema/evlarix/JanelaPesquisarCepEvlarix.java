/*
 * Shows a dialog that searches CEP records by address text and lets the user pick one from a
 * read-only four-column table. The constructor builds the table, the search field, an accent
 * checkbox and a progress bar, then runs a first search. Each search is submitted by popularTabela
 * to the caller's executor, which replaces the table's data and refreshes it. Enter on the table
 * or the select button calls selecionarCep, which stores the chosen row and hides the dialog.
 * Callers then read the choice through getCepSelecionado.
 */
package Sistema.evlarix;

import Sistema.Componentes.BotaoEvlarix;
import Sistema.Componentes.Dialog;
import Sistema.Componentes.TextInput;
import Sistema.Componentes.EvlarixCheckbox;
import Sistema.Componentes.EvlarixLabel;
import Sistema.Componentes.EvlarixTable;
import Sistema.Control.PdvControl;
import Sistema.RN.EspelhoVendaPOS;
import Sistema.RN.VendaSacola;

import br.telnerio.commons.domain.pojo.Cep;
import br.telnerio.commons.modulo.cadastros.regranegocio.CepRN;
import br.telnerio.desktop.UnicoTableModelTwo;
import br.telnerio.desktop.UnicoTableModelTwoColuna;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.WindowConstants;

public class JanelaPesquisarCepEvlarix extends Dialog {

	/**
	 * Set only by selecionarCep when the selected row index is valid. It is null until then and
	 * keeps its earlier value if the dialog is hidden with no row selected.
	 */
	private Cep cepSelecionado;
	/**
	 * Executor supplied by the caller. Every search runs as a task on it rather than inside the
	 * constructor or the field's listener.
	 */
	private ExecutorService execService;

	public JanelaPesquisarCepEvlarix(PdvControl pdv, final ExecutorService execService) {
		super(pdv.getFrame(), VendaSacola.decryptText(""), true, false);
		this.execService = execService;

		// Column definitions in display order. The second one is built with an extra value of 300,
		// and the others use the shorter constructor.
		final List<UnicoTableModelTwoColuna> cols = new ArrayList<UnicoTableModelTwoColuna>();
		cols.add(new UnicoTableModelTwoColuna(EspelhoVendaPOS.decodeText(""), VendaSacola.decryptText("")));
		cols.add(new UnicoTableModelTwoColuna(EspelhoVendaPOS.decodeText(""), VendaSacola.decryptText(""), 300));
		cols.add(new UnicoTableModelTwoColuna(EspelhoVendaPOS.decodeText(""), VendaSacola.decryptText("")));
		cols.add(new UnicoTableModelTwoColuna(EspelhoVendaPOS.decodeText(""), VendaSacola.decryptText("")));

		UnicoTableModelTwo modelo = new UnicoTableModelTwo<Cep>(cols) {
			@Override
			// DEVER REDEFINIDO PARA QUE NAO PERMITA A EDICAO DAS CELULAS
			public boolean isCellEditable(int rowIndex, int columnIndex) {
				return false;
			}
		};

		// GRADE RESULTADOS
		final EvlarixTable table = new EvlarixTable<>(modelo);
		table.setFocusable(true);
		// Single selection means selecionarCep reads exactly one row index.
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// Enter, pressed while the table or a component under it has focus, is bound to an action
		// that calls selecionarCep on the current row.
		table.getInputMap(JTable.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), EspelhoVendaPOS.decodeText(""));
		table.getActionMap().put(VendaSacola.decryptText(""), new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent e) {
				selecionarCep(table);
			}
		});

		// Tab is bound to move focus out of the table instead of stepping between its cells.
		table.getInputMap(JTable.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, 0), EspelhoVendaPOS.decodeText(""));
		table.getActionMap().put(VendaSacola.decryptText(""), new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent e) {
				table.transferFocus();
			}
		});

		// BOTAO SELECIONAR
		final BotaoEvlarix botaoSelecionar = new BotaoEvlarix(EspelhoVendaPOS.decodeText(""));
		botaoSelecionar.setFocusable(true);
		botaoSelecionar.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				selecionarCep(table);
			}
		});

		JPanel pnlPeriodo = new JPanel(new FlowLayout(FlowLayout.CENTER));
		pnlPeriodo.add(botaoSelecionar);

		final TextInput txtEndereco = new TextInput(256);
		txtEndereco.enviaTeclaAcao(false);
		txtEndereco.setPreferredSize(new Dimension(200, 26));

		final EvlarixCheckbox checkNaoConsiderarAcentos = new EvlarixCheckbox(VendaSacola.decryptText(""));
		// Accent-insensitive search starts on. The checkbox state is read again each time a search
		// starts.
		checkNaoConsiderarAcentos.setSelected(true);

		final JProgressBar progBar = new JProgressBar();
		progBar.setIndeterminate(true);
		progBar.setStringPainted(true);
		progBar.setString(EspelhoVendaPOS.decodeText(""));
		// Hidden until a search task makes it visible.
		progBar.setVisible(false);

		final EvlarixLabel lblEndereco = new EvlarixLabel(VendaSacola.decryptText(""), EvlarixLabel.Estilo.NEGRITO, 14.0F);

		JPanel pnlPeriodo2 = new JPanel(new FlowLayout(FlowLayout.LEFT, 4, 4));
		pnlPeriodo2.setOpaque(false);
		pnlPeriodo2.add(lblEndereco);
		pnlPeriodo2.add(txtEndereco);
		pnlPeriodo2.add(checkNaoConsiderarAcentos);
		pnlPeriodo2.add(progBar);

		final JPanel pnlContent = new JPanel();
		pnlContent.setOpaque(false);
		pnlContent.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		pnlContent.setLayout(new BorderLayout());
		pnlContent.add(pnlPeriodo2, EspelhoVendaPOS.decodeText(""));
		pnlContent.add(table.getPanelWithScroll(), VendaSacola.decryptText(""));
		pnlContent.add(pnlPeriodo, EspelhoVendaPOS.decodeText(""));

		add(pnlContent);

		// The dialog is centred on the screen before it is sized and then positioned again against
		// the frame, so the final position uses the 700x400 size.
		setLocationRelativeTo(null);
		setSize(new Dimension(700, 400));
		setLocationRelativeTo(pdv.getFrame());
		desabilitaMenuFiscal();
		// Closing only hides the dialog, so the instance and cepSelecionado remain readable
		// afterwards.
		setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);

		// An action event from the address field starts a new search with the field's current text
		// and checkbox state.
		txtEndereco.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				popularTabela(table, txtEndereco.getText(), checkNaoConsiderarAcentos.isSelected(), progBar, txtEndereco);
			}
		});

		// Initial search with whatever the new field holds, so the table has rows before the user
		// types.
		popularTabela(table, txtEndereco.getText(), checkNaoConsiderarAcentos.isSelected(), progBar, txtEndereco);
	}

	/**
	 * Returns at once after submitting the task. The finally block hides the bar and puts focus
	 * back on the field even when the CepRN lookup or the table update throws.
	 */
	private void popularTabela(final EvlarixTable table, final String textoBusca, final boolean ignorarAcentos, final JProgressBar progresso, final TextInput campo) {

		execService.submit(new Runnable() {
			public void run() {
				try {
					progresso.setVisible(true);
					List<Cep> ceps = CepRN.getInstance().buscarCepsComEntregaEvlarix(textoBusca, ignorarAcentos);
					table.getModelo().setFonteDados(ceps);
					table.fireTableDataChanged();
				} finally {
					// Garante que a barra de progresso seja escondida

					progresso.setVisible(false);
					campo.requestFocus();
				}
			}
		});
	}

	/**
	 * Last Cep chosen through selecionarCep, or null if no valid row has been chosen yet.
	 */
	public Cep getCepSelecionado() {
		return cepSelecionado;
	}

	/**
	 * With three rows and row 1 selected, this stores the second Cep. With no selection the index
	 * is -1, the range check fails and the field is unchanged. The dialog is hidden in both cases.
	 */
	private void selecionarCep(EvlarixTable tabelaCeps) {

		int i = tabelaCeps.getSelectedRow();
		if ((i >= 0) && (i < tabelaCeps.getFonteDados().size())) {
			cepSelecionado = (Cep) tabelaCeps.getFonteDados().get(i);
		}

		setVisible(false);
	}

}
