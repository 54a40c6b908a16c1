/*
 * Edits a sales route (RoteiroVenda) in two tabs: one for its description, start and end dates and
 * route type, and one for the list of client visits (RoteiroVendaItem) shown in a table with
 * buttons. The route type chosen in the combo decides which item fields and table columns are
 * visible and how each item's numeric value is stored and shown. Items are built in the item form,
 * checked by validaItem, then added to or replaced in the table by gravarItem, with idItem telling
 * which. dtInicio keeps the first start date seen, so recaulcularDatasItens can shift visit dates
 * by the number of days the start moved. The client picker is limited by default query conditions,
 * including a filter on the salesperson when a branch property is on.
 */
package br.telnerio.desktop.modulo.r2d2rest.roteirovenda;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.prompt.PromptControler;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sql.usql.Coalesce;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.OperadorLogico;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.Separador;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.DiaSemana;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.RoteiroVenda;
import br.telnerio.commons.domain.pojo.RoteiroVendaItem;
import br.telnerio.commons.domain.pojo.TipoRoteiroVenda;
import br.telnerio.commons.domain.pojo.enuns.TipoEntidade;
import br.telnerio.commons.domain.regranegocio.EntidadeCommonRN;
import br.telnerio.commons.modulo.r2d2rest.regranegocio.RoteiroVendaRN;
import br.telnerio.desktop.LocalDateCellRenderer;
import br.telnerio.desktop.LocalDateTimeCellRenderer;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoDateField;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoLabel;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoPanel;
import br.telnerio.desktop.UnicoPromptTextFieldEntidade;
import br.telnerio.desktop.UnicoTable;
import br.telnerio.desktop.UnicoTableBotoesPanel;
import br.telnerio.desktop.UnicoTableModelTwoColuna;
import br.telnerio.desktop.UnicoTextField;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;
import br.telnerio.desktop.util.UtilDesktop;

import com.jidesoft.grid.BooleanCheckBoxCellRenderer;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.TextStyle;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableCellRenderer;

import unnamed.XorStringDecoderA;

/**
 * Form panel bound to a RoteiroVenda; most components are created lazily by their getters and
 * cached in fields, so each getter can be called many times and still return the same instance.
 */
public class RoteiroVendaView extends UnicoFormPanel<RoteiroVenda> {

	private static final long serialVersionUID = 1L;
	private UnicoTextField editDescricao;
	private UnicoDateField editDataInicial;
	private UnicoDateField editDataFinal;
	private UnicoNumberField editValorTipoRoteiro;

	private UnicoForm formItens;
	private UnicoTable<RoteiroVendaItem> tableItens;
	private UnicoFormPanel panelTab;
	private UnicoDateField editDataVisita;
	private UnicoPromptTextFieldEntidade editCliente;
	private UnicoButton btnInserir;
	private UnicoButton btnAlterar;
	private UnicoButton btnInativar;
	private UnicoButton btnAtivar;
	private UnicoButton btnGravaItem;
	private UnicoButton btnCheckinItem;
	private UnicoButton btnRecalcular;
	private UnicoButton btnSubir;
	private UnicoButton btnDescer;
	/**
	 * Table row being edited, or -1 when the next save should add a new item rather than replace
	 * one.
	 */
	private int idItem = -1;
	/**
	 * Start date used as the baseline for recalculating visit dates; it is set only while null,
	 * either by populaView or by the first focus loss on the start date field.
	 */
	private LocalDate dtInicio;
	private UnicoEnumComboBox<TipoRoteiroVenda> cbTipoRoteiroVenda;
	private UnicoEnumComboBox<DiaSemana> cbDiaDaSemana;
	private UnicoLabel labelTipoRoteiro;
	/**
	 * Salesperson id used in the client prompt filter; it must be set before initComponents runs,
	 * because building the item form reaches montaValidacaoVendedorPreferencial.
	 */
	private Long idVendedor;

	public RoteiroVendaView(Long idVendedor) {
		// Assigned before initComponents on purpose: initComponents leads to getEditCliente, which
		// builds the prompt conditions from idVendedor.
		this.idVendedor = idVendedor;
		initComponents();
	}

	/**
	 * Builds both tabs before any combo selection can fire, so formItens already exists when the
	 * route type listener calls formItens.repack().
	 */
	public void initComponents() {

		getPanelTab().add(XorStringDecoderA.decryptWithFixedKey(""), getFormGeral(), true);
		getPanelTab().add(XorStringDecoderA.decryptWithFixedKey(""), getPanelItens(), true);
		
		this.add(XorStringDecoderA.decryptWithFixedKey(""), getPanelTab(), true);
		
		// Deferred to the event queue so the check sees the item list after any pending updates;
		// the type combo stays disabled once the route has items, which keeps every item on one
		// route type.
		SwingUtilities.invokeLater(() -> {
			getComboTipoRoteiroVenda().setEnabled(getTableItens().getFonteDados().size() == 0);
		});
	}


	public UnicoFormPanel getPanelTab() {
		if (panelTab == null) {
			panelTab = new UnicoFormPanel(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
		}
		return panelTab;
	}
	
	/**
	 * Creates a new form on every call but reuses the cached fields; a Swing component can have
	 * only one parent, so a second call would move those fields into the new form.
	 */
	public UnicoForm getFormGeral() {
		UnicoForm form = new UnicoForm();
		form.addFormComponente("", XorStringDecoderA.decryptWithFixedKey(""), getEditDescricao(), 50, true);
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditDataInicial(), 15, true);
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditDataFinal(), 15, true);
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboTipoRoteiroVenda(), 20, true);
		return form;
	}

	/**
	 * Items tab: the entry form plus the table with its button bar, both added to one BorderLayout
	 * panel.
	 */
	@SuppressWarnings("rawtypes")
	public UnicoPanel getPanelItens() {
		UnicoPanel panel = new UnicoPanel(new BorderLayout());
		panel.add(getFormItens(), XorStringDecoderA.decryptWithFixedKey(""));
		panel.add(getTableBotoesPanel(), XorStringDecoderA.decryptWithFixedKey(""));
		return panel;
	}

	public UnicoDateField getEditDataInicial() {
		if (editDataInicial == null) {
			editDataInicial = new UnicoDateField(XorStringDecoderA.decryptWithFixedKey(""));
			editDataInicial.setObrigatorio(true);
			// Only the first focus loss, or a value loaded by populaView, sets dtInicio; later
			// edits of the start date leave the baseline alone, so the recalculation can measure
			// the shift.
			editDataInicial.addFocusListener(new FocusAdapter() {
				@Override
				public void focusLost(FocusEvent e) {
					if(dtInicio == null) {
						dtInicio = editDataInicial.getLocalDate();
					}
				}
			});
		}
		return editDataInicial;
	}

	public UnicoDateField getEditDataFinal() {
		if (editDataFinal == null) {
			editDataFinal = new UnicoDateField(XorStringDecoderA.decryptWithFixedKey(""));
			editDataFinal.setObrigatorio(true);
		}
		return editDataFinal;
	}

	public UnicoTextField getEditDescricao() {
		if (editDescricao == null) {
			editDescricao = new UnicoTextField(XorStringDecoderA.decryptWithFixedKey(""));
		}
		return editDescricao;
	}

	/**
	 * The prompt conditions are built once, when the field is first created;
	 * montaValidacaoVendedorPreferencial writes to editCliente, so it must run after the
	 * assignment above.
	 */
	public UnicoPromptTextFieldEntidade getEditCliente() {
		if (editCliente == null) {
			editCliente = new UnicoPromptTextFieldEntidade(TipoEntidade.CLIENTE);
			montaValidacaoVendedorPreferencial();
		}
		return editCliente;
	}

	private UnicoDateField getEditDataVisita() {
		if (editDataVisita == null) {
			editDataVisita = new UnicoDateField(XorStringDecoderA.decryptWithFixedKey(""));
			editDataFinal.setObrigatorio(true);
		}
		return editDataVisita;
	}

	/**
	 * Holds the day of month for monthly routes or the number entered for fortnightly ones; it is
	 * hidden until the route type listener shows it.
	 */
	private UnicoNumberField getEditValorTipoRoteiro() {
		if (editValorTipoRoteiro == null) {
			editValorTipoRoteiro = new UnicoNumberField("", XorStringDecoderA.decryptWithFixedKey(""));
			editValorTipoRoteiro.setVisible(false);
		}
		return editValorTipoRoteiro;
	}

	/**
	 * Entry form for one item. Its fields follow the route type: visit date for DATA, weekday
	 * combo for SEMANAL and QUINZENAL, and the label with the value field for types other than
	 * DATA and SEMANAL.
	 */
	public UnicoForm getFormItens() {
		if (formItens == null) {
			formItens = new UnicoForm(XorStringDecoderA.decryptWithFixedKey(""));
			formItens.setNaoConfiguravelUsuario(true);

			formItens.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "", getEditCliente(), 15, false, false);
			formItens.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "", getEditCliente().getTextDisplay(), 50, false, false);
			formItens.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditDataVisita(), 15, false, false);
			formItens.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getLabelTipoRoteiro(), 0, false, false);
			formItens.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getEditValorTipoRoteiro(), 15, false, false);
			formItens.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboDiaDaSemana(), 15, false, false);
			formItens.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getBtnGravaItem(), 12, false, true);
		}
		return formItens;
	}

	public UnicoButton getBtnGravaItem() {
		if (btnGravaItem == null) {
			btnGravaItem = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""),
					IconesFactory.Botoes.GRAVAR);
			// Validation failures arrive as UnicoMensagemUsuarioException and go to the shared
			// error handler, so nothing is saved and the entered fields stay as they are.
			btnGravaItem.addActionListener((evt) -> {
				try {
					if (!validaItem()) {
						return;
					}
					gravarItem();
				} catch (UnicoMensagemUsuarioException ex) {
					UnicoTratamentoExcecao.tratarErro(ex);
				}
			});
		}
		return btnGravaItem;
	}

	@SuppressWarnings("unchecked")
	private UnicoTable<RoteiroVendaItem> getTableItens() {
		if (tableItens == null) {
			tableItens = new UnicoTable(getColunas());
			tableItens.setPreferredScrollableViewportSize(new Dimension(600, 300));
			tableItens.getTableHeader().setReorderingAllowed(false);
			addTableBinding(XorStringDecoderA.decryptWithFixedKey(""), tableItens);
			// A double click loads the row into the item form through updateItemVenda; every click
			// on a row also refreshes the check-in button for that row.
			tableItens.addMouseListener(new MouseAdapter() {
				
				@Override
				public void mouseClicked(MouseEvent e) {
					if(e.getClickCount() == 2) {
						updateItemVenda();
					}
					// A single click also sets idItem, so a following save with the item save
					// button replaces this row instead of adding a new one, unless Inserir clears
					// it first.
					if(getTableItens().getSelectedRow() > -1) {
						boolean enabled = false;
						idItem = getTableItens().getSelectedRow();
						RoteiroVendaItem item = getTableItens().getFonteDados().get(idItem);
						if(item != null) {
							// Check-in is enabled only when the item has a non-null, non-zero
							// check-in id, e.g. 0 or null leaves the button disabled.
							enabled = !Util.longNullOuZero(item.getIdCheckin());
						}
						getBtnCheckin().setEnabled(enabled);
					}
				}
			});
		}
		return tableItens;
	}

	/**
	 * Creates a new button bar on each call; it is called once from getPanelItens, and the table
	 * and buttons inside it are the cached instances.
	 */
	public UnicoTableBotoesPanel getTableBotoesPanel() {
		UnicoTableBotoesPanel panel = new UnicoTableBotoesPanel();
		panel.setLarguraPadraoBotao(100);
		
		panel.setTable(getTableItens(), 22, 30);
		panel.setQuantidadeBotoesVisiveis(8);
		panel.addBotao(getBtnInserir());
		panel.addBotao(getBtnAlterar());
		panel.addBotao(getBtnInativar());
		panel.addBotao(getBtnAtivar());
		panel.addBotao(getBtnSubir());
		panel.addBotao(getBtnDescer());
		panel.addBotao(getBtnCheckin());
		panel.addBotao(getBtnRecalcular());
		return panel;
	}

	/**
	 * Column definitions in display order. The type listener refers to them by position: 3 is the
	 * visit date, 4 the weekday of that date, 5 the type value and 6 the weekday id. Reordering
	 * this list or the table header would break that mapping.
	 */
	@SuppressWarnings("rawtypes")
	private List<UnicoTableModelTwoColuna> getColunas() {
		List<UnicoTableModelTwoColuna> ret = new ArrayList<>();
		// Each column is bound to an item property and, where set, to a renderer: dates, weekday
		// names or type-specific text.
		ret.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 50, new BooleanCheckBoxCellRenderer()));
		ret.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), "", 80));
		ret.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 250));
		ret.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 80, new LocalDateCellRenderer(XorStringDecoderA.decryptWithFixedKey(""))));
		ret.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 80, new LocalDateWeekCellRenderer()));
		ret.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 120, new TipoRoteiroCellRenderer()));
		ret.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 100, new SemanalCellRenderer()));
		ret.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 110, new LocalDateTimeCellRenderer("")));
		return ret;
	}

	private UnicoButton getBtnInserir() {
		if (btnInserir == null) {
			btnInserir = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.INCLUIR);
			btnInserir.setNomeAcao(XorStringDecoderA.decryptWithFixedKey(""));
			// Inserir only clears the item form and resets idItem to -1; the item is created
			// later, when the save button is pressed.
			btnInserir.addActionListener((evt) -> {
				limparCamposItem(true);
			});
			// F2 through F5 are bound to Inserir, Alterar, Inativar and Ativar; the listener added
			// just above must already be in place when getActionPerformed is read.
			configuraTeclaAtalho(KeyEvent.VK_F2, btnInserir.getActionPerformed());
		}
		return btnInserir;
	}

	private UnicoButton getBtnAlterar() {
		if (btnAlterar == null) {
			btnAlterar = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.ALTERAR);
			btnAlterar.setNomeAcao(XorStringDecoderA.decryptWithFixedKey(""));
			btnAlterar.addActionListener((evt) -> {
				updateItemVenda();
			});
			configuraTeclaAtalho(KeyEvent.VK_F3, btnAlterar.getActionPerformed());
		}
		return btnAlterar;
	}

	private UnicoButton getBtnInativar() {
		if (btnInativar == null) {
			btnInativar = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.INUTILIZACAO);
			btnInativar.setNomeAcao(XorStringDecoderA.decryptWithFixedKey(""));
			btnInativar.addActionListener((evt) -> {
				// Inativar and Ativar share one method; the flag sets the selected item's inativo
				// value and the row is kept in the list.
				inativarAtivarItem(true);
			});
			configuraTeclaAtalho(KeyEvent.VK_F4, btnInativar.getActionPerformed());
		}
		return btnInativar;
	}

	public UnicoButton getBtnAtivar() {
		if (btnAtivar == null) {
			btnAtivar = new UnicoButton("", XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.ATIVAR_SISTEMA);
			btnAtivar.setNomeAcao(XorStringDecoderA.decryptWithFixedKey(""));
			btnAtivar.addActionListener((evt) -> {
				inativarAtivarItem(false);
			});
			configuraTeclaAtalho(KeyEvent.VK_F5, btnAtivar.getActionPerformed());
		}
		return btnAtivar;
	}
	
	private UnicoButton getBtnCheckin() {
		if (btnCheckinItem == null) {
			btnCheckinItem = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.ABRIRPASTA);
			btnCheckinItem.setNomeAcao(XorStringDecoderA.decryptWithFixedKey(""));
			
			// Works from the selected row at click time, and the null check guards against items
			// that never had a check-in.
			btnCheckinItem.addActionListener((evt) -> {
				int selectedRow;
				if((selectedRow = getTableItens().getSelectedRow()) > -1){
					RoteiroVendaItem item = getTableItens().getFonteDados().get(selectedRow);
					if(item.getIdCheckin() != null) {
						abrirTelaCheckin(item.getIdCheckin());
					}
				}
			});
		}
		return btnCheckinItem;
	}

	/**
	 * Shortcut without modifiers, registered on this panel.
	 */
	public void configuraTeclaAtalho(int keyStroke, ActionListener actionPerformed) {
		configuraTeclaAtalho(this, keyStroke, 0, actionPerformed);
	}

	public void configuraTeclaAtalho(int keyStroke, int modifiers, ActionListener actionPerformed) {
		configuraTeclaAtalho(this, keyStroke, modifiers, actionPerformed);
	}

	/**
	 * Registers with WHEN_IN_FOCUSED_WINDOW, so the key works wherever focus sits inside the
	 * window, not only when the panel itself has focus.
	 */
	public static void configuraTeclaAtalho(JComponent component, int keyStroke, int modifiers, ActionListener actionPerformed) {
		component.registerKeyboardAction(actionPerformed, KeyStroke.getKeyStroke(keyStroke, modifiers), JComponent.WHEN_IN_FOCUSED_WINDOW);
	}
	
	/**
	 * Recalculation problems are shown through the same error handler as item validation.
	 */
	private UnicoButton getBtnRecalcular() {
		if (btnRecalcular == null) {
			btnRecalcular = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.EXECUTAR_TAREFA);
			btnRecalcular.setNomeAcao(XorStringDecoderA.decryptWithFixedKey(""));
			btnRecalcular.addActionListener((evt) -> {
				try {
					recaulcularDatasItens();
				} catch (UnicoMensagemUsuarioException ex) {
					UnicoTratamentoExcecao.tratarErro(ex);
				}
			});
		}
		return btnRecalcular;
	}

	/**
	 * Moves the selected item one place up by removing it and inserting it again; e.g. the item at
	 * index 2 is removed and re-inserted at 1. The first row (novoIdx -1) is left as is.
	 */
	private UnicoButton getBtnSubir() {
		if (btnSubir == null) {
			btnSubir = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.UP);
			btnSubir.setNomeAcao(XorStringDecoderA.decryptWithFixedKey(""));
			btnSubir.addActionListener((evt) -> {
				RoteiroVendaItem objetoSelecionado = getTableItens().getObjetoSelecionado();
				if (objetoSelecionado != null) {
					int idx = getTableItens().getFonteDados().indexOf(objetoSelecionado);
					int novoIdx = idx - 1;
					if (novoIdx >= 0) {
						getTableItens().getFonteDados().remove(idx);
						getTableItens().getFonteDados().add(novoIdx, objetoSelecionado);
						// The data change is fired before the selection is restored, because the
						// refresh would otherwise clear it; keeping the selection lets repeated
						// presses keep moving the same item.
						getTableItens().fireTableDataChanged();
						getTableItens().setRowSelectionInterval(novoIdx, novoIdx);
					}
				}
			});
		}
		return btnSubir;
	}
	
	/**
	 * Route type combo. Its listener switches the item fields, the column visibility and the
	 * header of column 4 to match the chosen type.
	 */
	public UnicoEnumComboBox<TipoRoteiroVenda> getComboTipoRoteiroVenda(){
		if(cbTipoRoteiroVenda == null) {
			cbTipoRoteiroVenda = new UnicoEnumComboBox<TipoRoteiroVenda>(TipoRoteiroVenda.class, XorStringDecoderA.decryptWithFixedKey(""));
			cbTipoRoteiroVenda.setObrigatorio(true);
			
			// Only SELECTED events are handled, so the DESELECTED event that comes with each
			// change does not run this block a second time.
			cbTipoRoteiroVenda.addItemListener((evt) -> {
				if(evt.getStateChange() == ItemEvent.SELECTED) {
					@SuppressWarnings("unchecked")
					UnicoEnumComboBox<TipoRoteiroVenda> tipoRoteiroVenda = (UnicoEnumComboBox<TipoRoteiroVenda>) evt.getSource();
					TipoRoteiroVenda tipo = tipoRoteiroVenda.getSelectedItem();
					if(tipo != null) {
						boolean data = TipoRoteiroVenda.DATA.equals(tipo);
						boolean semanal = TipoRoteiroVenda.SEMANAL.equals(tipo);
						boolean quinzanal = TipoRoteiroVenda.QUINZENAL.equals(tipo);
						boolean mensal = TipoRoteiroVenda.MENSAL.equals(tipo);
						boolean mensalSemDia = TipoRoteiroVenda.MENSAL_SEM_DIA.equals(tipo);
						// These come from a freshly built column list and are matched to the
						// table's columns by position (3 to 6 in getColunas).
						UnicoTableModelTwoColuna colData = getColunas().get(3);
						UnicoTableModelTwoColuna colSemana = getColunas().get(4);
						UnicoTableModelTwoColuna colValor = getColunas().get(5);
						UnicoTableModelTwoColuna colDia = getColunas().get(6);
						// MENSAL_SEM_DIA hides every type-specific field and column, leaving only
						// the client.
						if(mensalSemDia) {
							getEditDataVisita().setVisible(false);
							getComboDiaDaSemana().setVisible(false);
							getLabelTipoRoteiro().setVisible(false);
							getEditValorTipoRoteiro().setVisible(false);
							getTableItens().setColumnVisible(false, colData);
							getTableItens().setColumnVisible(false, colSemana);
							getTableItens().setColumnVisible(false, colValor);
							getTableItens().setColumnVisible(false, colDia);
						}else {
							getEditDataVisita().setVisible(data);
							getComboDiaDaSemana().setVisible(semanal || quinzanal);
							getLabelTipoRoteiro().setVisible(!data && !semanal);
							getEditValorTipoRoteiro().setVisible(!data && !semanal);
							getTableItens().setColumnVisible(data, colData);
							getTableItens().setColumnVisible(data, colSemana);
							getTableItens().setColumnVisible(semanal || quinzanal || mensal, colValor);
							getTableItens().setColumnVisible(quinzanal, colDia);
						}
						// The header of column 4 and the label text change with the type; the
						// header is repainted and the form is repacked so the new text and the
						// shown or hidden fields take effect at once.
						if(mensal) {
							getLabelTipoRoteiro().setText(XorStringDecoderA.decryptWithFixedKey(""));
							getTableItens().getColumnModel().getColumn(4).setHeaderValue(XorStringDecoderA.decryptWithFixedKey(""));
						}else if(quinzanal) {
							getLabelTipoRoteiro().setText(XorStringDecoderA.decryptWithFixedKey(""));
							getTableItens().getColumnModel().getColumn(4).setHeaderValue(XorStringDecoderA.decryptWithFixedKey(""));
						}else {
							getTableItens().getColumnModel().getColumn(4).setHeaderValue(XorStringDecoderA.decryptWithFixedKey(""));
						}
						getTableItens().getTableHeader().repaint();
						formItens.repack();

					}
				}
			});
		}
		return cbTipoRoteiroVenda;
	}
	
	/**
	 * Weekday picker, hidden until SEMANAL or QUINZENAL is chosen; gravarItem reads the id of the
	 * selected DiaSemana from it.
	 */
	public UnicoEnumComboBox<DiaSemana> getComboDiaDaSemana(){
		if(cbDiaDaSemana == null) {
			cbDiaDaSemana = new UnicoEnumComboBox<DiaSemana>(DiaSemana.class, XorStringDecoderA.decryptWithFixedKey(""));
			cbDiaDaSemana.setVisible(false);
		}
		return cbDiaDaSemana;
	}

	private UnicoButton getBtnDescer() {
		if (btnDescer == null) {
			btnDescer = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.DOWN);
			btnDescer.setNomeAcao(XorStringDecoderA.decryptWithFixedKey(""));
			// Moves the selected item one place down; e.g. in a list of 3, index 1 is removed and
			// re-inserted at 2, which is the end of the shortened list. The last row is left as
			// is.
			btnDescer.addActionListener((evt) -> {
				RoteiroVendaItem objetoSelecionado = getTableItens().getObjetoSelecionado();
				if (objetoSelecionado != null) {
					int idx = getTableItens().getFonteDados().indexOf(objetoSelecionado);
					int novoIdx = idx + 1;
					if (novoIdx < getTableItens().getFonteDados().size()) {
						getTableItens().getFonteDados().remove(idx);
						getTableItens().getFonteDados().add(novoIdx, objetoSelecionado);
						getTableItens().fireTableDataChanged();
						getTableItens().setRowSelectionInterval(novoIdx, novoIdx);
					}
				}
			});
		}
		return btnDescer;
	}

	/**
	 * Loads the selected row into the item form and sets idItem, so the next save replaces that
	 * row in place.
	 */
	private void updateItemVenda() {
		if (getTableItens().getSelectedRow() > -1) {
			idItem = getTableItens().getSelectedRow();
			RoteiroVendaItem item = getTableItens().getFonteDados().get(idItem);
			if (item != null) {
				getEditCliente().setValor(item.getIdCliente());
				getEditDataVisita().setLocalDate(item.getDataVisitar());
				getEditValorTipoRoteiro().setValor(item.getTipoRoteiroValor());
				// For QUINZENAL the stored week id is passed to the combo minus one; gravarItem
				// stores the selected item's raw id, so the two must stay in step.
				if(TipoRoteiroVenda.QUINZENAL.equals(getComboTipoRoteiroVenda().getSelectedItem())) {
					getComboDiaDaSemana().setValor(item.getTipoRoteiroSemana() - 1);
				}
				formItens.setTitulo(XorStringDecoderA.decryptWithFixedKey(""));
			}
		}
	}

	/**
	 * Works on the selected object; the selected-row check comes first so nothing is changed when
	 * no row is selected.
	 */
	private void inativarAtivarItem(boolean inativo) {
		if (getTableItens().getSelectedRow() > -1) {
			RoteiroVendaItem item = getTableItens().getObjetoSelecionado();
			item.setInativo(inativo);
			getTableItens().fireTableDataChanged();
		}
	}

	/**
	 * Resets idItem to -1 so the next save adds a new item, then clears the client, visit date and
	 * value fields.
	 */
	private void limparCamposItem(boolean focus) {
		idItem = -1;
		getEditCliente().setValor((Long) null);
		getEditCliente().marcarValido();
		getEditDataVisita().setValor(null);
		getEditCliente().marcarValido();
		getEditValorTipoRoteiro().setValor(null);
		getFormItens().setTitulo(XorStringDecoderA.decryptWithFixedKey(""));
		if (focus) {
			UtilDesktop.setFocoNoComponente(getEditCliente());
		}
	}

	/**
	 * Checks run in a fixed order and the first failure throws: type mismatch with the first item,
	 * missing route dates, missing type, missing client, then the type-specific rules. It returns
	 * true only when every check passes.
	 */
	private boolean validaItem() throws UnicoMensagemUsuarioException {
		TipoRoteiroVenda tipoRoteiroVenda = getComboTipoRoteiroVenda().getSelectedItem();
		Integer valor = getEditValorTipoRoteiro().getValor().intValue();
		Entidade cliente = getEditCliente().getValor();
		LocalDate dataVisita = getEditDataVisita().getLocalDate();
		LocalDate dataInicial = getEditDataInicial().getLocalDate();
		LocalDate dataFinal = getEditDataFinal().getLocalDate();

		// All items must share the first item's type; this backs up the disabled type combo, e.g.
		// when the combo was enabled again before items were loaded.
		if (getTableItens().getFonteDados().size() > 0) {
			RoteiroVendaItem firstItem = getTableItens().getFonteDados().get(0);
			if (firstItem != null && tipoRoteiroVenda != null && !tipoRoteiroVenda.equals(firstItem.getTipoRoteiroVenda())) {
				throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""),XorStringDecoderA.decryptWithFixedKey(""));				
			}
		}
		
		if(dataInicial == null || dataFinal == null) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""),XorStringDecoderA.decryptWithFixedKey(""));							
		}
		
		if (tipoRoteiroVenda == null) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""),XorStringDecoderA.decryptWithFixedKey(""));				
		}
		
		if (cliente == null) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""),XorStringDecoderA.decryptWithFixedKey(""));				
		}
		 
		// DATA needs a visit date inside the route period, with both ends included.
		if(TipoRoteiroVenda.DATA.equals(tipoRoteiroVenda)) {
			if(dataVisita == null) {
				throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""),XorStringDecoderA.decryptWithFixedKey(""));				
			}
			
			// Example: start on day 10 and visit on day 8 give dt1 = 2 > 0, so the item is
			// rejected; a visit on the end day gives dt2 = 0 and is accepted.
			long dt1 = ChronoUnit.DAYS.between(dataVisita, dataInicial);
			long dt2 = ChronoUnit.DAYS.between(dataVisita, dataFinal);
			if(dt1 > 0 || dt2 < 0) {
				throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""),XorStringDecoderA.decryptWithFixedKey(""));				
			}
		}else if(TipoRoteiroVenda.MENSAL.equals(tipoRoteiroVenda)) {
			// MENSAL treats the value as a day of month, so only 1 to 31 pass.
			if(valor > 31) {
				throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""),XorStringDecoderA.decryptWithFixedKey(""));				
			}else if(valor < 1) {
				throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""),XorStringDecoderA.decryptWithFixedKey(""));				
			}
		}else if(TipoRoteiroVenda.QUINZENAL.equals(tipoRoteiroVenda)) {
			// QUINZENAL accepts values from 1 to 5 only.
			if(valor <= 0 || valor > 5) {
				throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""),XorStringDecoderA.decryptWithFixedKey(""));				
			}
		}
		return true;
	}
	
	/**
	 * Reuses the row object when idItem points to a row, otherwise creates a new item; then it
	 * copies the client, date, type and type value from the form.
	 */
	private void gravarItem() {
		RoteiroVendaItem item;
		if (idItem > -1) {
			item = getTableItens().getObjeto(idItem);
		} else {
			item = new RoteiroVendaItem();
		}
		TipoRoteiroVenda tipoRoteiroVenda = getComboTipoRoteiroVenda().getSelectedItem();
		Entidade cliente = getEditCliente().getValor();
		LocalDate dataVisita = getEditDataVisita().getLocalDate();

		item.setDataVisitar(dataVisita);
		item.setIdCliente(cliente.getId());
		item.setCodigoCliente(cliente.getCodigo());
		item.setNomeCliente(cliente.getNome());
		item.setTipoRoteiroVenda(tipoRoteiroVenda);
		// tipoRoteiroValor is first taken from the value field; SEMANAL and DATA then overwrite
		// it, while QUINZENAL keeps it and stores the weekday id separately in tipoRoteiroSemana.
		item.setTipoRoteiroValor(getEditValorTipoRoteiro().getValor().intValue());
		if(TipoRoteiroVenda.SEMANAL.equals(tipoRoteiroVenda)) {
			item.setTipoRoteiroValor(getComboDiaDaSemana().getSelectedItem().getId());
		}else if(TipoRoteiroVenda.QUINZENAL.equals(tipoRoteiroVenda)) {
			item.setTipoRoteiroSemana(getComboDiaDaSemana().getSelectedItem().getId());
		}else if(TipoRoteiroVenda.DATA.equals(tipoRoteiroVenda)) {
			// For DATA the value becomes the ISO day of week of the visit, 1 for Monday to 7 for
			// Sunday; e.g. a visit on a Wednesday stores 3, which SemanalCellRenderer can turn
			// back into a name.
			item.setTipoRoteiroValor(dataVisita.getDayOfWeek().getValue());
		}
		// Replacing a row keeps the type combo as it is; adding one disables the combo from then
		// on, because the list is no longer empty.
		if (idItem > -1) {
			getTableItens().atualizar(idItem, item);
		} else {
			getTableItens().adicionar(item);
			getComboTipoRoteiroVenda().setEnabled(getTableItens().getFonteDados().size() == 0);
		}
		// Clearing afterwards sets idItem back to -1, so an accidental second save adds a new item
		// instead of overwriting the one just saved.
		limparCamposItem(true);
	}

	/**
	 * Runs the route-level checks before the inherited form validation; each failure throws and
	 * stops the save.
	 */
	@Override
	public void validaForm() throws UnicoMensagemUsuarioException {
		RoteiroVenda roteiroVenda = getObjeto();
		
		if(roteiroVenda.getDataInicio() == null) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
		}
		
		if(roteiroVenda.getDataFinal() == null) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""),XorStringDecoderA.decryptWithFixedKey(""));
		}
		
		// The end may equal the start (0 days) but may not come before it.
		long dt1 = ChronoUnit.DAYS.between(roteiroVenda.getDataInicio(), roteiroVenda.getDataFinal());
		if(dt1 < 0) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""),XorStringDecoderA.decryptWithFixedKey(""));
		}
		
		TipoRoteiroVenda tipoRoteiroVenda = roteiroVenda.getTipoRoteiroVenda();
		// Every item is checked against the route's own type and dates, so items saved before the
		// dates were changed are caught here too.
		for(RoteiroVendaItem item : roteiroVenda.getItens()) {
			if(TipoRoteiroVenda.DATA.equals(tipoRoteiroVenda)) {
				dt1 = ChronoUnit.DAYS.between(item.getDataVisitar(), roteiroVenda.getDataInicio());
				long dt2 = ChronoUnit.DAYS.between(item.getDataVisitar(), roteiroVenda.getDataFinal());
				if(dt1 > 0 || dt2 < 0) {
					throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""),XorStringDecoderA.decryptWithFixedKey(""));					
				}
			}else if(TipoRoteiroVenda.MENSAL.equals(tipoRoteiroVenda)) {
				// MENSAL compares only day-of-month numbers; e.g. a route from day 5 to day 20
				// accepts an item value of 12 and rejects 25.
				int diaInicial = roteiroVenda.getDataInicio().getDayOfMonth();
				int diaFinal = roteiroVenda.getDataFinal().getDayOfMonth();
				if(diaInicial > item.getTipoRoteiroValor() || diaFinal < item.getTipoRoteiroValor()) {
					throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""),XorStringDecoderA.decryptWithFixedKey(""));					
				}
			}
		}
		
		// The inherited validation runs only after every route-specific rule has passed.
		super.validaForm();
	}
	
	private void abrirTelaCheckin(Long idCheckin) {
		new CheckinDialog(idCheckin).setVisible(true);
	}

	/**
	 * Takes the loaded start date as the recalculation baseline before the fields are filled, then
	 * fills the form as the parent does.
	 */
	@Override
	public void populaView(RoteiroVenda objeto) throws UnicoMensagemUsuarioException {
		if(objeto != null) {
			dtInicio = objeto.getDataInicio();
		}
		// In transaction mode 7, fields are cleared through RoteiroVendaRN before the object
		// reaches the view, so the form shows the object with those fields already cleared.
		if(getTransacao().getModo() == 7) {
			RoteiroVendaRN.getInstance().limparCamposParaDuplicar(objeto);
		}
		super.populaView(objeto);
	}

	/**
	 * Moves every visit date by the number of days between the baseline dtInicio and the bound
	 * start date, then keeps each result within the route's end date.
	 */
	private void recaulcularDatasItens() throws UnicoMensagemUsuarioException {
		// Without a baseline there is no shift to measure, so the method does nothing.
		if(dtInicio == null) {
			return;
		}
		RoteiroVenda rote = getObjeto();
		List<RoteiroVendaItem> itens = rote.getItens();
		LocalDate dataInicio = rote.getDataInicio();
		LocalDate dataFinal = rote.getDataFinal();
		// Example: baseline on day 1 and a new start on day 6 give qtdDias = 5, so a visit on day
		// 3 becomes day 8.
		long qtdDias = ChronoUnit.DAYS.between(dtInicio, dataInicio);
		if(!Util.listNullOrEmpty(itens)) {
			for(RoteiroVendaItem item : itens) {
				LocalDate dataVisitar = item.getDataVisitar();
				if(dataVisitar != null) {
					LocalDate novaData = dataVisitar.plus(qtdDias, ChronoUnit.DAYS);
					// dt2 is how many days the shifted date lies after the end; dt3 is how many
					// days it lies after the start.
					long dt2 = ChronoUnit.DAYS.between(dataFinal, novaData);
					long dt3 = ChronoUnit.DAYS.between(dataInicio, novaData);
					// A shifted date on or before the end is kept, even if it falls before the
					// start.
					if(dt2 <= 0) {
						item.setDataVisitar(novaData);
						// Clearing the baseline makes later presses return at once; the current
						// loop still uses the qtdDias already computed.
						dtInicio = null;
					}else if(dt3 <= 0){
						item.setDataVisitar(dataInicio);
					}else {
						item.setDataVisitar(dataFinal);
					}
				}
			}
		}
		getTableItens().fireTableDataChanged();
	}

	/**
	 * Shows the weekday name of a LocalDate or LocalDateTime cell in full text style for the
	 * configured locale; any other value, null included, shows as blank.
	 */
	public static class LocalDateWeekCellRenderer extends DefaultTableCellRenderer {

		LocalDateWeekCellRenderer() {
			setHorizontalAlignment(LEFT);
		}

		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
			super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
			// super runs first so selection colours and borders are applied before the text is
			// replaced.
			if(value instanceof LocalDate) {
	            LocalDate valor = (LocalDate) value;
	            setValue(valor.getDayOfWeek().getDisplayName(TextStyle.FULL, Locale.forLanguageTag(XorStringDecoderA.decryptWithFixedKey(""))));
			}else if(value instanceof LocalDateTime) {
				LocalDateTime valor = (LocalDateTime) value;
	            setValue(valor.getDayOfWeek().getDisplayName(TextStyle.FULL, Locale.forLanguageTag(XorStringDecoderA.decryptWithFixedKey(""))));
			}else {
	            setValue("");
			}
            return this;
        }
    }
	
	/**
	 * Non-static because it reads the type currently selected in the combo; every row is shown
	 * according to that type, not the type stored on the item.
	 */
	public class TipoRoteiroCellRenderer extends DefaultTableCellRenderer {

		public TipoRoteiroCellRenderer() {
			setHorizontalAlignment(LEFT);
		}

		@Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
            super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
            // With no type selected, or a null value, the cell is blank.
            TipoRoteiroVenda tipoRoteiro = getComboTipoRoteiroVenda().getSelectedItem();
            if(tipoRoteiro != null && value != null) {
            	if(TipoRoteiroVenda.SEMANAL.equals(tipoRoteiro)) {
            		// SEMANAL values go through DayOfWeek.of, which takes only 1 to 7 and throws
            		// for any other number.
            		setValue(DayOfWeek.of((int) value).getDisplayName(TextStyle.FULL, Locale.forLanguageTag(XorStringDecoderA.decryptWithFixedKey(""))));
            	}else if(TipoRoteiroVenda.MENSAL.equals(tipoRoteiro)) {
            		setValue(XorStringDecoderA.decryptWithFixedKey("") + value);
            	}else if(TipoRoteiroVenda.QUINZENAL.equals(tipoRoteiro)) {
            		setValue(value + XorStringDecoderA.decryptWithFixedKey(""));
            	}else {
                	setValue("");
                }
            }else {
            	setValue("");
            }
            return this;
        }
    }
	
	/**
	 * Turns a 1 to 7 ISO weekday number into its full name; null or 0 give a blank cell.
	 */
	public static class SemanalCellRenderer extends DefaultTableCellRenderer {

		SemanalCellRenderer() {
			setHorizontalAlignment(LEFT);
		}

		@Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
            super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
            // Zero is checked as an Integer here, matching the int values stored by gravarItem.
            if(value == null || value.equals(0)) {
            	setValue("");
            }else {
            	setValue(DayOfWeek.of((int) value).getDisplayName(TextStyle.FULL, Locale.forLanguageTag(XorStringDecoderA.decryptWithFixedKey(""))));
            }
            return this;
        }
    }

	/**
	 * Caption for the value field; the type listener sets its text for MENSAL and QUINZENAL and
	 * shows it only for types other than DATA and SEMANAL.
	 */
	public UnicoLabel getLabelTipoRoteiro() {
		if (labelTipoRoteiro == null) {
			labelTipoRoteiro = new UnicoLabel(XorStringDecoderA.decryptWithFixedKey(""));
			labelTipoRoteiro.setVisible(false);
		}
		return labelTipoRoteiro;
	}
	
	/**
	 * Builds the client prompt and adds default references and conditions to it, each rule twice:
	 * once on the grid controller and once on the prompt controller itself.
	 */
	private void montaValidacaoVendedorPreferencial() {
		PromptControler promptControler = EntidadeCommonRN.getInstance().getPrompt(Contexto.getInstance().getSessao(), null, true, Collections.singletonList(TipoEntidade.CLIENTE).toArray(new TipoEntidade[0]));
		
			// Base rule on both controllers: a Coalesce reference plus a condition that the
			// referenced value differs from 1.
			promptControler.getGridControler().addReferenciaDefault(new Referencia(new Coalesce(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey("")), XorStringDecoderA.decryptWithFixedKey("")));
			promptControler.getGridControler().addCodicaoDefault(new Condicao(XorStringDecoderA.decryptWithFixedKey(""), Operador.DIFERENTE, 1));
			promptControler.addReferenciaDefault(new Referencia(new Coalesce(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey("")), XorStringDecoderA.decryptWithFixedKey("")));
			promptControler.addCondicaoDefault(new Condicao(XorStringDecoderA.decryptWithFixedKey(""), Operador.DIFERENTE, 1));
			promptControler.addCondicaoDefault(new Condicao(OperadorLogico.E));

		// Only when the branch property 402 is true is the client list limited to rows where any
		// of three columns equals idVendedor.
		if(PropriedadeRN.getInstance().getPropriedadeBoolean(
				Contexto.getInstance().getSessao().getFilial(), 402)) {
			
			//VERIFICAÇÃO AO PISTOLAR OU SELECIONA O CLIENTE
			promptControler.getGridControler().addReferenciaDefault(new Referencia(XorStringDecoderA.decryptWithFixedKey("")));
			promptControler.getGridControler().addReferenciaDefault(new Referencia(XorStringDecoderA.decryptWithFixedKey("")));
			promptControler.getGridControler().addReferenciaDefault(new Referencia(XorStringDecoderA.decryptWithFixedKey("")));
			// On the grid controller, the AND joins the parenthesised group to the earlier default
			// condition; these conditions are added as tokens, so the order of E, the parentheses
			// and OU is the query's order.
			promptControler.getGridControler().addCodicaoDefault(new Condicao(OperadorLogico.E));
			promptControler.getGridControler().addCodicaoDefault(new Condicao(Separador.ABRE_PARENTESIS));
				promptControler.getGridControler().addCodicaoDefault(new Condicao(XorStringDecoderA.decryptWithFixedKey(""), Operador.IGUAL, idVendedor));
				promptControler.getGridControler().addCodicaoDefault(new Condicao(OperadorLogico.OU));
				promptControler.getGridControler().addCodicaoDefault(new Condicao(XorStringDecoderA.decryptWithFixedKey(""), Operador.IGUAL, idVendedor));
				promptControler.getGridControler().addCodicaoDefault(new Condicao(OperadorLogico.OU));
				promptControler.getGridControler().addCodicaoDefault(new Condicao(XorStringDecoderA.decryptWithFixedKey(""), Operador.IGUAL, idVendedor));
				promptControler.getGridControler().addCodicaoDefault(new Condicao(Separador.FECHA_PARENTESIS));
				
			promptControler.addReferenciaDefault(new Referencia(XorStringDecoderA.decryptWithFixedKey("")));
			promptControler.addReferenciaDefault(new Referencia(XorStringDecoderA.decryptWithFixedKey("")));
			promptControler.addReferenciaDefault(new Referencia(XorStringDecoderA.decryptWithFixedKey("")));
			// On the prompt controller the group comes first and a trailing AND follows it, unlike
			// the grid controller, where the AND comes first; the two sequences are kept
			// separately.
			promptControler.addCondicaoDefault(new Condicao(Separador.ABRE_PARENTESIS));
				promptControler.addCondicaoDefault(new Condicao(XorStringDecoderA.decryptWithFixedKey(""), Operador.IGUAL, idVendedor));
				promptControler.addCondicaoDefault(new Condicao(OperadorLogico.OU));
				promptControler.addCondicaoDefault(new Condicao(XorStringDecoderA.decryptWithFixedKey(""), Operador.IGUAL, idVendedor));
				promptControler.addCondicaoDefault(new Condicao(OperadorLogico.OU));
				promptControler.addCondicaoDefault(new Condicao(XorStringDecoderA.decryptWithFixedKey(""), Operador.IGUAL, idVendedor));
				promptControler.addCondicaoDefault(new Condicao(Separador.FECHA_PARENTESIS));
				promptControler.addCondicaoDefault(new Condicao(OperadorLogico.E));

				
		}
			
				
		// Attached last, after all defaults are in place; editCliente is already assigned because
		// this method is called from inside getEditCliente.
		editCliente.setPromptControler(promptControler);
		
	}
	
}
