/*
 * Dialog that collects serial numbers for one product in a single-column editable table, started
 * in the constructor with a movement type, product id and optional stock location. Each typed
 * value goes through the table model's setValueAt, which can reject it through the movement check,
 * the registered ValidadorNumeroSerieListener instances and a case-insensitive duplicate check.
 * Rows are added by the include action, by setListaNumeroSeries, or by picking from a search
 * dialog that is offered only for exit movements. On confirm, gravarObjeto rebuilds
 * listaNumeroSeries from the non-blank rows and sets the ok flag only if the required and
 * expected-count rules hold; cancelling leaves the list null.
 */
package br.telnerio.desktop.modulo.vendas.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.ProdutoNumeroSerie;
import br.telnerio.commons.domain.pojo.enuns.TipoMovimento;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoDialog;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoPanelButton;
import br.telnerio.desktop.UnicoTextCellEditor;
import br.telnerio.desktop.modulo.produto.ww.JanelaSelecioneNumeroSerieDisponivel;
import br.telnerio.desktop.sistema.Janela;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.UtilDesktop;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

import unnamed.XorStringDecoderA;

public class JanelaNumeroSerie extends UnicoDialog {

	private JTable table = null;

	/**
	 * Null until carregaLista runs and set back to null by cancelarOperacao, so callers must treat
	 * null as "no result".
	 */
	private List<String> listaNumeroSeries = null;
	
	private List<String> listaNumeroSeriesParaFiltro;

	private Long idProduto;
	
	private Long idLocalEstoque;

	private TipoMovimento tipoMovimento;

	private boolean obrigatorio = false;
	
	private boolean validarNumeroSerie = true;
	
	private List<ValidadorNumeroSerieListener> listaValidadorNumeroSerieListeners;

	/**
	 * Zero or less turns the exact-count check in gravarObjeto off.
	 */
	private int qtdEsperada;

	private UnicoButton btnExcluir = null;

	private UnicoButton btnIncluir = null;

	private UnicoButton btnPesquisar = null;

	public JanelaNumeroSerie(final TipoMovimento p_tipoMovimento, final Long idProduto, String nomeProduto) {
		this(p_tipoMovimento, idProduto, nomeProduto, null);
	}

	public JanelaNumeroSerie(final TipoMovimento p_tipoMovimento, final Long idProduto, String nomeProduto, final Long idLocalEstoque) {
		// The title is built from a fixed prefix plus the product name, and a null name adds
		// nothing.
		super(XorStringDecoderA.decode("") + (nomeProduto == null ? "" : nomeProduto));
		tipoMovimento = p_tipoMovimento;
		this.idProduto = idProduto;
		this.idLocalEstoque = idLocalEstoque;
		// The search button is created hidden, so it is shown only for SAIDA movements; include
		// and delete are always shown.
		if (TipoMovimento.SAIDA.equals(p_tipoMovimento)) {
			this.getBtnPesquisar().setVisible(true);
		}
		this.getBtnIncluir().setVisible(true);
		this.getBtnExcluir().setVisible(true);
		this.setSize(new java.awt.Dimension(500, 500));
	}

	@Override
	protected JPanel criarContentPanel() {
		this.setUtilizaPanelBotoes(false);

		table = new JTable(createTableModel()) {

			public static final long serialVersionUID = 7733220440968078415L;

			@Override
			public TableCellEditor getCellEditor(final int row, final int column) {
				// A fresh editor is built on every call, so no edit state carries over between
				// cells.
				return new UnicoTextCellEditor(40);
			}

			@Override
			public TableCellRenderer getCellRenderer(final int row, final int column) {
				return super.getCellRenderer(row, column);
			}

		};
		table.setSurrendersFocusOnKeystroke(true);

		// Frees F2 so it triggers the include shortcut instead of starting cell editing
		SwingUtilities.getUIInputMap(table, JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).remove(javax.swing.KeyStroke.getKeyStroke(KeyEvent.VK_F2, 0));

		final UnicoPanelButton panelButton = new UnicoPanelButton();
		panelButton.addBotaoAcao(this.getBtnPesquisar());
		panelButton.addBotaoAcao(this.getBtnIncluir());
		panelButton.addBotaoAcao(this.getBtnExcluir());
		this.getBotaoOk().setText(XorStringDecoderA.decode(""));
		panelButton.addBotaoDefault(this.getBotaoOk());
		// This reads obrigatorio when the panel is built; setObrigatorio updates the same button
		// later.
		this.getBotaoCancelar().setVisible(!obrigatorio);
		this.getBotaoCancelar().setEnabled(!obrigatorio);
		panelButton.addBotaoDefault(this.getBotaoCancelar());
		Janela.configuraTeclaAtalho((JPanel) getContentPane(), KeyEvent.VK_ESCAPE, 0, getBotaoCancelar().getActionPerformed());

		UnicoFormPanel panel = new UnicoFormPanel();
		panel.setLayout(new BorderLayout());
		panel.add(new JScrollPane(table), XorStringDecoderA.decode(""));
		panel.add(panelButton, XorStringDecoderA.decode(""));

		Janela.configuraTeclaAtalho(panel, KeyEvent.VK_F4, 0, getBtnExcluir().getActionPerformed());
		Janela.configuraTeclaAtalho(panel, KeyEvent.VK_F2, 0, getBtnIncluir().getActionPerformed());
		Janela.configuraTeclaAtalho(panel, KeyEvent.VK_F10, 0, getBotaoOk().getActionPerformed());
		Janela.configuraTeclaAtalho(panel, KeyEvent.VK_ESCAPE, 0, getBotaoCancelar().getActionPerformed());

		return panel;
	}

	public UnicoButton getBtnIncluir() {
		if (this.btnIncluir == null) {
			this.btnIncluir = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.INCLUIR);
			btnIncluir.setNomeAcao(XorStringDecoderA.decode(""));
			btnIncluir.setVisible(false);
			btnIncluir.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent evento) {
					incluir();
				}
			});
		}
		return btnIncluir;
	}

	public UnicoButton getBtnExcluir() {
		if (this.btnExcluir == null) {
			this.btnExcluir = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.EXCLUIR);
			btnExcluir.setNomeAcao(XorStringDecoderA.decode(""));
			btnExcluir.setVisible(false);
			btnExcluir.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent evento) {
					excluir();
				}
			});
		}
		return btnExcluir;
	}
	
	public void addValidadorNumeroSerie(ValidadorNumeroSerieListener validator) {
		getListaValidadorNumeroSerieListeners().add(validator);
	}
	
	public List<ValidadorNumeroSerieListener> getListaValidadorNumeroSerieListeners() {
		if(listaValidadorNumeroSerieListeners == null) {
			listaValidadorNumeroSerieListeners = new ArrayList<ValidadorNumeroSerieListener>();
		}
		return listaValidadorNumeroSerieListeners;
	}

	private TableModel createTableModel() {
		TableModel model = new DefaultTableModel(new Object[][] {}, new String[] { XorStringDecoderA.decode("") }) {
			public static final long serialVersionUID = 3213807874686330190L;

			@Override
			public boolean isCellEditable(int rowIndex, int columnIndex) {
				// The model has one column, so this branch leaves every cell editable.
				if (columnIndex == 1) {
					return false;
				} else {
					return true;
				}
			}

			@Override
			public void setValueAt(Object value, int row, int column) {
				// Null or empty values skip all checks and are stored, so a blank row can always
				// be cleared.
				if (column != 1 && value != null && !value.equals("")) {
					
					// Any rejection returns before super.setValueAt, so the cell keeps its
					// previous value.
					if(validarNumeroSerie && !UtilDesktop.usarNumeroDeSerie(tipoMovimento, idProduto, (String) value)) {
						return;
					}
					
					if(!executarValidadores((String)value)) {
						return;
					}

					// The comparison ignores the row being edited, so re-entering a row's own
					// value is not a duplicate; entering "ab" when another row holds "AB" is
					// refused.
					for (int i = 0; i < table.getRowCount(); i++) {
						Object valueAt = table.getValueAt(i, 0);
						if (row != i && valueAt != null && (((String) valueAt).equalsIgnoreCase((String) value))) {
							MensagemSistema.showMensagemErro(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
							return;
						}
					}
				}
				// Guards against a write to a row index the table no longer has.
				if (row < table.getRowCount())
					super.setValueAt(value, row, column);
			}
		};

		return model;
	}
	
	/**
	 * Validators run in the order they were added, and the first one returning false stops the
	 * loop; with no validators every value passes.
	 */
	private boolean executarValidadores(String value) {
		for(ValidadorNumeroSerieListener validador: getListaValidadorNumeroSerieListeners()) {
			if(!validador.numeroSerieValido(value, idProduto)) {
				return false;
			}
		}
		return true;
	}

	public JTable getTable() {
		return table;
	}

	/**
	 * The row starts as null, so if it is left empty carregaLista skips it.
	 */
	private void incluir() {
		((DefaultTableModel) table.getModel()).addRow(new Object[] { null });
		int ultima = table.getRowCount() - 1;

		// Editing starts on the new last row: with 2 rows already present, ultima is 2.
		table.editCellAt(ultima, 0);
		table.setRowSelectionInterval(ultima, ultima);
	}

	private void excluir() {
		// Does nothing when no row is selected, where getSelectedRow returns -1.
		if (table.getSelectedRow() > -1) {
			DefaultTableModel model = (DefaultTableModel) table.getModel();
			model.removeRow(table.getSelectedRow());
		}
	}

	/**
	 * Each call replaces the list. Null and whitespace-only cells are skipped, but kept values are
	 * added untrimmed.
	 */
	private void carregaLista() {
		String numeroSerie;

		listaNumeroSeries = new ArrayList<String>();

		if (table.getRowCount() > 0) {
			for (int i = 0; i < table.getRowCount(); i++) {
				numeroSerie = (String) table.getValueAt(i, 0);
				if (numeroSerie != null) {
					if (!numeroSerie.trim().isEmpty()) {
						listaNumeroSeries.add(numeroSerie);
					}
				}
			}
		}
	}

	@Override
	public void gravarObjeto() throws UnicoMensagemUsuarioException {
		// The flag is cleared first so that each early return below leaves the dialog not
		// confirmed.
		this.setOk(false);

		carregaLista();
		// An empty result is accepted unless the dialog was made mandatory.
		if (obrigatorio && listaNumeroSeries.isEmpty()) {
			MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
			return;
		}

		// Example: with qtdEsperada 3 and two non-blank rows, 2 != 3, so a warning naming 3 is
		// shown and ok stays false.
		if (qtdEsperada > 0 && listaNumeroSeries.size() != qtdEsperada) {
			MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""), XorStringDecoderA.decode("") + qtdEsperada + XorStringDecoderA.decode(""));
			return;
		}

		this.setOk(true);
	}

	@Override
	public void cancelarOperacao() throws UnicoMensagemUsuarioException {
		// After a cancel, getListaNumeroSeries returns null, not an empty list.
		listaNumeroSeries = null;
	}

	public List<String> getListaNumeroSeries() {
		return listaNumeroSeries;
	}

	/**
	 * Rows are appended to the current ones through addRow, which does not go through setValueAt,
	 * so these values skip the movement, validator and duplicate checks. The table must already
	 * exist.
	 */
	public void setListaNumeroSeries(List<String> p_listaNumeroSeries) {
		DefaultTableModel model;
		if (p_listaNumeroSeries != null) {
			for (int i = 0; i < p_listaNumeroSeries.size(); i++) {
				model = (DefaultTableModel) table.getModel();
				model.addRow(new Object[] { p_listaNumeroSeries.get(i) });
			}
		}
	}

	/**
	 * Keeps the cancel button in step with the flag: a mandatory dialog cannot be cancelled from
	 * its button.
	 */
	public void setObrigatorio(boolean b) {
		this.obrigatorio = b;
		this.getBotaoCancelar().setVisible(!b);
		this.getBotaoCancelar().setEnabled(!b);
	}

	public boolean isValidarNumeroSerie() {
		return validarNumeroSerie;
	}

	/**
	 * When false, setValueAt skips the movement-based check but still runs the listeners and the
	 * duplicate check.
	 */
	public void setValidarNumeroSerie(boolean v) {
		this.validarNumeroSerie = v;
	}

	public void setQtdEsperada(int qtd) {
		this.qtdEsperada = qtd;
	}
	
	/**
	 * Stored only to be handed to the search dialog in abrirJanela.
	 */
	public void setListaNumeroSeriesParaFiltro(List<String> listaNumeroSeriesParaFiltro) {
		this.listaNumeroSeriesParaFiltro = listaNumeroSeriesParaFiltro;
	}
	
	public List<String> getListaNumeroSeriesParaFiltro(){
		return this.listaNumeroSeriesParaFiltro;
	}
	
	public UnicoButton getBtnPesquisar() {
		if (this.btnPesquisar == null) {
			this.btnPesquisar = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.PESQUISAR);
			this.btnPesquisar.setEnabled(true);
			this.btnPesquisar.setVisible(false);
			// Starts hidden; only the constructor makes it visible, and only for exit movements.
			this.btnPesquisar.addActionListener(evento -> abrirJanela());
		}
		return this.btnPesquisar;
	}
	
	/**
	 * carregaLista runs first so the numbers already in the table are passed to the search dialog.
	 * Picked numbers are added with addRow, so they run through the listeners but not through the
	 * movement or duplicate checks in setValueAt.
	 */
	public void abrirJanela() {
		carregaLista();		
		JanelaSelecioneNumeroSerieDisponivel janela = new JanelaSelecioneNumeroSerieDisponivel(ProdutoRN.getInstance().buscarPorId(idProduto), idLocalEstoque, listaNumeroSeries, getListaNumeroSeriesParaFiltro());
		janela.setVisible(true);
		if (!Util.listNullOrEmpty(janela.getNumeroSerie())) {
			// Stops at the first selected serial number rejected by a validator
			for (ProdutoNumeroSerie serie : janela.getNumeroSerie()) {				
	            // Rows not marked as selected are ignored.
	            if (serie.isSelecionado()) {	                
	                if (executarValidadores(serie.getNumeroserie())) {
	                	((DefaultTableModel) table.getModel()).addRow(new Object[] { serie.getNumeroserie() });
	                } else {
	                	break;
	                }
	            }
	        }
		}
	}
	
	/**
	 * Returning false rejects the number. setValueAt then discards the typed value, and
	 * abrirJanela stops adding picked numbers.
	 */
	public interface ValidadorNumeroSerieListener {
		boolean numeroSerieValido(String numeroSerie, Long idProduto);
	}

}
