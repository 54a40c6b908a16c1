/*
 * Shows a table of items and lets the user pick one, either by typing the exact text of the first
 * column into a code field or by moving the selection with the arrow keys. `escolha` builds the
 * table and the layout, shows the window, and then returns whatever `idCodigoEscolhido` holds. The
 * table selection listener, the key listener and the refresh thread all write into that shared
 * reference. The value written is the item's id or its code, depending on the requested mode.
 * Enter and OK close the window only when a value is held. When an item source is given, a
 * background thread reloads the rows every ten seconds, and `dispose` stops that thread before
 * closing.
 */
package Sistema.View;

import Sistema.Componentes.Button;
import Sistema.Componentes.Dialog;
import Sistema.Componentes.Scroll;
import Sistema.Control.PdvControl;
import Sistema.RN.GeraPdfValePresente;
import Sistema.RN.Operacao.IncluiFreteOutrasDespesas;
import Sistema.RN.SelfCheckout.LogoutSelfCheckout;
import Sistema.Util.FontePdv;
import Sistema.Util.InterfaceObjectEscolhaItem;
import Sistema.Util.UIUtil;

import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.modulo.pdv.ObjectDialogEscolha;
import br.telnerio.desktop.UnicoTable;
import br.telnerio.desktop.UnicoTableModelTwo;
import br.telnerio.desktop.UnicoTableModelTwoColuna;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.WindowConstants;

public class DialogEscolhaItem extends Dialog {

	/**
	 * Return-mode flags read by the ternaries that fill `idCodigoEscolhido`; any value other than
	 * `RETORNAR_ID` makes the dialog return the item's code.
	 */
	public static final int RETORNAR_ID = 0;
	public static final int RETORNAR_CODIGO = 1;

	/**
	 * Its text mirrors column 0 of the selected row, and typing text that exactly matches a row's
	 * column 0 selects that row.
	 */
	final JTextField codigoField = new JTextField(7);
	final JLabel lblAviso = new JLabel("");
	private final JLabel lblContador = new JLabel("");
	private final Scroll scroll = new Scroll(false);
	/**
	 * Written from the event thread and from the refresh thread. A null value means nothing valid
	 * is chosen, which makes Enter and OK show a warning instead of closing.
	 */
	final AtomicReference<Object> idCodigoEscolhido = new AtomicReference<>(null);
	private final JPanel panelCabecalho = new JPanel(new BorderLayout());
	UnicoTable<ObjectDialogEscolha> table;
	private final List<ObjectDialogEscolha> itens;
	int tipoRetorno;
	private InterfaceObjectEscolhaItem itemSource; // variavel usada para recarregar itens periodicamente.
	private Thread threadContador;
	/**
	 * Loop condition of the refresh thread; it is set to false under the dialog's monitor so that
	 * the thread leaves its loop.
	 */
	private boolean contadorAtivo;
	private Button btnOk;

	public DialogEscolhaItem(
			PdvControl pc,
			String titulo, List<ObjectDialogEscolha> todosItens,
			boolean modal, InterfaceObjectEscolhaItem itemSource) {
		super(pc.getFrame(), titulo, !modal, false);
		this.itens = todosItens;
		this.itemSource = itemSource;
		setResizable(false);
		if (!modal) {
			// não permite fechar a janela enquanto não for
			// finalizado ou cancelado o processo
			setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
			setHabilitaESC(false);
			setTitle(titulo);
		}
	}

	/**
	 * `tipoRetorno` must be set before the table is built, because the selection listener reads it
	 * as soon as row 0 is selected. The table must exist before `configurarComponentes` puts it in
	 * the scroll pane.
	 */
	public Object escolha(int tipoRetorno) {
		this.tipoRetorno = tipoRetorno;
		configurarTabela();
		configurarComponentes();
		exibirDialog();
		// Read after `setVisible` returns, so it is the last value any listener stored, or null if
		// the typed text matched no row.
		return idCodigoEscolhido.get();
	}

	private void configurarTabela() {
		table = new UnicoTable<>(criarTableModel());
		configurarSelecaoTabela();
		// Selecting row 0 fires the listener, so the field and the chosen value start as the first
		// item; this requires the list to have at least one row.
		table.setRowSelectionInterval(0, 0);
		table.scrollRectToVisible(new Rectangle(table.getCellRect(0, 0, true)));
		table.setBackground(Color.WHITE);
		table.setSelectionBackground(Color.LIGHT_GRAY);
	}

	private UnicoTableModelTwo<ObjectDialogEscolha> criarTableModel() {
		UnicoTableModelTwo<ObjectDialogEscolha> tableModel = new UnicoTableModelTwo<>(
				Arrays.asList(
						new UnicoTableModelTwoColuna(LogoutSelfCheckout.decodeXorString(""), IncluiFreteOutrasDespesas.decodeText(""), 50),
						new UnicoTableModelTwoColuna(LogoutSelfCheckout.decodeXorString(""), IncluiFreteOutrasDespesas.decodeText(""), 350)
						)
				);
		// The model reads rows straight from the list handed to the constructor; the refresh
		// thread later replaces this source.
		tableModel.setFonteDados(itens);
		tableModel.fireTableDataChanged();
		return tableModel;
	}

	private void configurarSelecaoTabela() {
		table.setFont(FontePdv.NEGRITO_18);
		table.setColumnResizable(false);
		table.getTableHeader().setReorderingAllowed(false);
		table.getTableHeader().setResizingAllowed(false);
		table.setRowHeight(40);
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		table.setFocusable(false);
		// On each selection change, copies column 0 into the field and stores the id
		// (`RETORNAR_ID`) or otherwise the code of the selected object.
		table.getSelectionModel().addListSelectionListener(evento -> {
			if (table.getSelectedRow() != -1) {
				codigoField.setText(table.getValueAt(table.getSelectedRow(), 0).toString());
				idCodigoEscolhido.set(
						tipoRetorno == RETORNAR_ID
						? table.getObjetoSelecionado().getIdObjeto()
								: table.getObjetoSelecionado().getCodigo());
			}
		});
	}

	private void configurarComponentes() {
		scroll.setViewportBorder(BorderFactory.createEmptyBorder(4, 4, 1, 4)); //decor
		scroll.setViewportView(table);
		scroll.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
		getContentPane().add(getCabecalho(), LogoutSelfCheckout.decodeXorString(""));
		getContentPane().add(scroll, IncluiFreteOutrasDespesas.decodeText(""));
		getContentPane().add(getPanelBtn(), LogoutSelfCheckout.decodeXorString(""));
		UIUtil.setCorRotulos(this);
		configurarCampoCodigo();
	}

	private JPanel getPanelBtn() {
		JPanel p = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 3));
		p.setOpaque(false);
		p.add(getBtnOk());
		return p;
	}

	private JPanel getCabecalho() {
		JLabel lbl = new JLabel(IncluiFreteOutrasDespesas.decodeText(""));
		lbl.setFont(FontePdv.NEGRITO_18);
		lblAviso.setFont(FontePdv.NEGRITO_18);
		lblContador.setFont(FontePdv.NEGRITO_18);

		JPanel pEsquerda = new JPanel(new FlowLayout(FlowLayout.LEFT));
		pEsquerda.add(lbl);
		pEsquerda.add(codigoField);
		pEsquerda.add(lblAviso);

		JPanel pDireita = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		pDireita.add(lblContador);

		panelCabecalho.add(pEsquerda, LogoutSelfCheckout.decodeXorString(""));
		panelCabecalho.add(pDireita, IncluiFreteOutrasDespesas.decodeText(""));
		return panelCabecalho;
	}

	private void exibirDialog() {
		// Fixed size, centred on the screen because the reference component is null.
		setSize(600, 515);
		setLocationRelativeTo(null);
		// The countdown only runs when there is a source to reload from, so without one the thread
		// is never created.
		if(itemSource != null) dispararContador();
		transfereFocoCampoCodigo();
		repaint();
		// Shown last, after focus and the thread are set up, because a modal dialog blocks here
		// until `dispose`.
		setVisible(true);
	}

	private void transfereFocoCampoCodigo() {
		// Selecting all of the field's text makes the next keystroke replace the current code
		// instead of appending to it.
		this.codigoField.selectAll();
		this.codigoField.requestFocus();
		this.codigoField.requestFocusInWindow();
	}

	private void configurarCampoCodigo() {
		codigoField.setFont(FontePdv.NEGRITO_18);
		codigoField.addKeyListener(new KeyListener() {
			@Override
			public void keyTyped(KeyEvent evento) {
			}

			@Override
			public void keyPressed(KeyEvent evento) {
				// Any key press clears the previous warning.
				lblAviso.setText("");
				int tecla = evento.getKeyCode();
				int index = table.getSelectedRow(), proxima = table.getSelectedRow();
				if (tecla == KeyEvent.VK_DOWN) {
					proxima = table.getSelectedRow();
					// Down wraps around: on the last row `proxima` becomes -1, so `index` is 0.
					// For example, with 5 rows and row 4 selected, row 0 is selected next.
					if (proxima + 1 == table.getRowCount())
						proxima = -1;
					index = proxima + 1;
					table.setRowSelectionInterval(index, index);
				} else if (tecla == KeyEvent.VK_UP) {
					int itemAtual = table.getSelectedRow();
					// Up wraps around: from row 0 (or no selection, -1) `itemAtual` becomes the
					// row count. For example, with 5 rows it becomes 5, so row 4 is selected.
					if (itemAtual <= 0) {
						itemAtual = table.getRowCount();
					}
					index = itemAtual - 1;
					table.setRowSelectionInterval(index, index);
				} else if (tecla == KeyEvent.VK_ENTER) {
					// Enter closes only when a value is held; otherwise it reselects the text and
					// shows the warning.
					if (idCodigoEscolhido.get() != null) {
						dispose();
					} else {
						codigoField.selectAll();
						lblAviso.setText(GeraPdfValePresente.decodeString(""));
					}
				}
				// For keys other than Down and Up, `index` keeps the current selection, so this
				// just keeps the current row in view.
				table.scrollRectToVisible(new Rectangle(table.getCellRect(index, 0, true)));
				table.setBackground(Color.WHITE);
				table.setSelectionBackground(Color.LIGHT_GRAY);
				table.repaint();
			}

			@Override
			public void keyReleased(KeyEvent e) {
				// Cleared first so that text matching no row leaves nothing chosen. An empty field
				// also leaves it null, even though a row stays highlighted.
				idCodigoEscolhido.set(null);
				String textoBuscado;
				if (!Util.stringNullOrEmpty(textoBuscado = codigoField.getText())) {
					for (int i = 0; i < table.getRowCount(); i++) {
						// Exact string match against column 0; the first matching row wins.
						if (table.getValueAt(i, 0).toString()
								.equals(textoBuscado)) {
							table.setRowSelectionInterval(i, i);
							table.scrollRectToVisible(new Rectangle(table.getCellRect(i, 0, true)));
							table.setBackground(Color.WHITE);
							table.setSelectionBackground(Color.LIGHT_GRAY);
							table.repaint();
							// Set explicitly because re-selecting a row that is already selected
							// fires no selection event, so the listener would not restore the
							// value just cleared.
							idCodigoEscolhido.set(
									tipoRetorno == RETORNAR_ID
									? table.getObjetoSelecionado().getIdObjeto()
											: table.getObjetoSelecionado().getCodigo());
							break;
						}
					}
				}
			}
		});
	}
	
	/**
	 * Counts down from 10, updating the label and waiting one second on the dialog's monitor for
	 * each step. `wait` releases the monitor, which lets `finalizarThreadContador` take it and
	 * `notifyAll` to end a wait early. The label shows 10, then 10 again with the counter dropping
	 * to 9, and so on down to 1. After that wait the counter is 0 and the rows reload, so each
	 * cycle is about ten one-second waits.
	 */
	private synchronized void dispararContador() {
		contadorAtivo = true;
        threadContador = new Thread(() -> {
            int segundos = 10;
            lblContador.setText(String.valueOf(segundos));
            while(contadorAtivo) {
				synchronized (DialogEscolhaItem.this) {
					try {
						lblContador.setText(String.valueOf(segundos--));
						wait(1000);
						if (segundos == 0) {
						lblContador.setText(IncluiFreteOutrasDespesas.decodeText(""));
						// The selected object is kept before the data is replaced, since reloading
						// the model drops the table's selection.
						ObjectDialogEscolha objOld = table.getObjetoSelecionado();
						// recarrega os itens da tabela a partir da fonte
						table.getModelo().setFonteDados(itemSource.getItens());
						table.getModelo().fireTableDataChanged();
						if (objOld != null) {
							boolean mantido = false;
							int index = 0;
							for (int i = index; i < table.getRowCount(); i++) {
								// Each new row matches when the old id is non-null and compares
								// equal, or else when the row's column 0 equals the old code; the
								// first match is reselected.
								if (objOld.getIdObjeto() != null
										&& table.getObjeto(i).getIdObjeto().compareTo(objOld.getIdObjeto()) == 0 ) {
									mantido = true;
									table.setRowSelectionInterval(i, i);
									table.scrollRectToVisible(new Rectangle(table.getCellRect(i, 0, true)));
									break;
								}else{
									if (table.getValueAt(i, 0).toString().equals(objOld.getCodigo())) {
										mantido = true;
										table.setRowSelectionInterval(i, i);
										table.scrollRectToVisible(new Rectangle(table.getCellRect(i, 0, true)));
										break;
									}
								}
								
							}
							// If no row matched, the selection falls back to the first row,
							// provided the reloaded list is not empty.
							if (!mantido && table.getRowCount() > 0) {
								table.setRowSelectionInterval(0, 0);
								table.scrollRectToVisible(new Rectangle(table.getCellRect(0, 0, true)));
							}
						}
						// Resets the cycle and puts focus back on the code field so typing is not
						// lost after the reload.
						segundos = 10;
						transfereFocoCampoCodigo();
						}
					} catch (InterruptedException e) {
						getPC().getLog().escreve("", e);
					}
				}
            }
            // Clears the countdown once the loop ends.
            lblContador.setText("");
        }, LogoutSelfCheckout.decodeXorString(""));
        threadContador.start();
    }
	
	@Override
	public void dispose() {
		// Stops the refresh thread before the window goes away, so it no longer touches the table
		// afterwards.
		finalizarThreadContador();
		super.dispose();
	}
	
	private void finalizarThreadContador() {
		// No thread exists when no item source was given.
		if (threadContador == null)
            return;
        try {
			synchronized (DialogEscolhaItem.this) {
				contadorAtivo = false;
				// Wakes the thread from its one-second wait so it sees the flag at once; `join`
				// then blocks the caller until the thread has ended.
				notifyAll();
			}
			threadContador.join();
		} catch (InterruptedException e) {
			getPC().getLog().escreve("", e);
		}
	}

	/**
	 * Created once and reused; Alt+O triggers it, and it uses the same close-or-warn rule as
	 * Enter.
	 */
	public Button getBtnOk() {
		if (btnOk == null) {
			Dimension dim = new Dimension(100, 43);
			btnOk = new Button(LogoutSelfCheckout.decodeXorString(""));
			btnOk.setMnemonic('O');
			btnOk.setMaximumSize(dim);
			btnOk.setMinimumSize(dim);
			btnOk.setPreferredSize(dim);
			btnOk.setFont(FontePdv.NEGRITO_14);
			btnOk.addActionListener(evento -> {
				if (idCodigoEscolhido.get() != null) {
					dispose();
				} else {
					lblAviso.setText(IncluiFreteOutrasDespesas.decodeText(""));
					codigoField.selectAll();
					codigoField.requestFocus();
					codigoField.requestFocusInWindow();
				}
			});
		}
		return btnOk;
	}
}
