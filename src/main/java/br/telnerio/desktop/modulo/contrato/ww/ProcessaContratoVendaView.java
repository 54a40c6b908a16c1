/*
 * Shows sales contracts that are ready to invoice in a form panel, where the user can tick and
 * total them, change their document due date, view their items and print the listing. The load
 * button reads the filter fields (client, billing day, contract type) and passes them to
 * ContratoVendaRN.buscarContratosAptosParaFaturar, and the returned list becomes the table's data
 * source. The table overrides fireTableDataChanged and setValueAt so that the three totals fields
 * are recalculated after each refresh or tick. Changing a due date takes two steps:
 * alterarVencimento loads the chosen row into contratoAtual and the date field, then
 * confirmarAlteracao writes the date back and clears that state. When the panel is built with a
 * non-empty list, the filter form is left out and the constructor clicks the load button so the
 * list is sent to the query.
 */
package br.telnerio.desktop.modulo.contrato.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.core.uviewer.UViewer;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.enuns.TipoEntidade;
import br.telnerio.commons.domain.pojo.vendas.ContratoVenda;
import br.telnerio.commons.domain.pojo.vendas.TipoContrato;
import br.telnerio.commons.modulo.contrato.regranegocio.ContratoVendaRN;
import br.telnerio.commons.modulo.contrato.regranegocio.TipoContratoRN;
import br.telnerio.desktop.BigDecimalCellRenderer;
import br.telnerio.desktop.LocalDateCellRenderer;
import br.telnerio.desktop.UnicoAutoCompletionComboBox;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoDateField;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoLabel;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoPromptTextFieldEntidade;
import br.telnerio.desktop.UnicoTable;
import br.telnerio.desktop.UnicoTableBotoesPanel;
import br.telnerio.desktop.UnicoTableModelTwoColuna;
import br.telnerio.desktop.UnicoTextField;
import br.telnerio.desktop.sistema.JanelaRelatorio2;
import br.telnerio.desktop.sistema.Launcher;
import br.telnerio.desktop.sistema.SaidaImpressaoPanel;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;
import br.telnerio.desktop.util.UtilDesktop;

import com.jidesoft.grid.BooleanCheckBoxCellEditor;
import com.jidesoft.grid.BooleanCheckBoxCellRenderer;
import com.lowagie.text.Font;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.SwingConstants;

import unnamed.XorStringDecoderA;

public class ProcessaContratoVendaView  extends UnicoFormPanel {
	
	public static final long serialVersionUID = 1L;   
	
	private   UnicoPromptTextFieldEntidade editCliente;
	private   UnicoNumberField editDiaFaturamento;
	private   UnicoAutoCompletionComboBox<TipoContrato> comboTipoContrato;
	private   UnicoButton 									botaoCarregar;
	private   UnicoTable<ContratoVenda> 					tableContratos;
	private   UnicoButton 									botaoMarcarTodos;
	private   UnicoButton 									botaoDesmarcarTodos;
	private   UnicoButton 									botaoImprimir;
	private   UnicoButton 									botaoAlterarVencimento;
	private   UnicoButton									botaoVisualizarItens;
	/**
	 * Holds the contract picked by alterarVencimento until confirmarAlteracao applies the new
	 * date; null means no row is waiting, and confirmarAlteracao then shows a warning instead of
	 * changing anything.
	 */
	private   ContratoVenda 								contratoAtual;
	private   UnicoDateField								editDataVencimento;
	private   UnicoCheckBox 								checkAlterarTodosContratosCliente;
	private   UnicoButton									botaoConfirmarAlteracao;
	private   UnicoNumberField 								editTotalContratos;
	private   UnicoNumberField 								editTotalContratosSelecionados;
	private   UnicoTextField 								editQuantidadeContratosSelecionados;
	
	/**
	 * Holds the list handed to the constructor. initComponents reads it to decide whether the
	 * filter form is shown, and every load resets it and passes it to the query.
	 */
	private   List<ContratoVenda>   						listaContratos;
	
	public ProcessaContratoVendaView(List<ContratoVenda> listaPreenchida){
		
		// This must be assigned before initComponents runs, because initComponents checks this
		// list to decide whether to add the filter form.
		this.listaContratos = listaPreenchida;
		
		initComponents();
		
		setComponentDefault(getEditCliente());
		
		
		// With a preloaded list the table is filled without any user action. No filter form is
		// shown in that case, so the load reads the default field values: no client, billing day
		// 0, and whatever the combo returns.
		if(Util.listNullOrEmpty(listaPreenchida) == false){
			getBotaoCarregar().doClick();
		}
		
	}
	
	
	/**
	 * Builds the filter, due-date and list groupings and adds them to the panel. Each getter
	 * called here creates its component on first use, so later calls return these same instances.
	 */
	public void initComponents() {
			
		UnicoForm panelFiltros = new UnicoForm(XorStringDecoderA.decode(""));
		panelFiltros.addFormComponente(XorStringDecoderA.decode(""), "", getEditCliente(), 20, false, false);
		// The client field's display text is placed as a separate component beside the field
		// itself.
		panelFiltros.addFormComponente(XorStringDecoderA.decode(""), null, getEditCliente().getTextDisplay(), 50, false, false);
		panelFiltros.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditDiaFaturamento(), 10, false, false);
		panelFiltros.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboTipoContrato(), 30, false, false);
		panelFiltros.addFormComponente(XorStringDecoderA.decode(""), getBotaoCarregar(), 15, true);
		
		UnicoForm panelDadosAlteracaoContrato = new UnicoForm(XorStringDecoderA.decode(""));
		panelDadosAlteracaoContrato.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditDataVencimento(), 15, false, false);
		panelDadosAlteracaoContrato.addFormComponente(XorStringDecoderA.decode(""), null, getCheckAlterarTodosContratosCliente(), 55, false, false);
		panelDadosAlteracaoContrato.addFormComponente(XorStringDecoderA.decode(""), getBotaoConfirmarAlteracao(), 10, false);
		
		UnicoTableBotoesPanel panelTable = new UnicoTableBotoesPanel();
		panelTable.setLarguraPadraoBotao(120);
		panelTable.setTable(getTableContratos());
		
		panelTable.addBotao(getBotaoAlterarVencimento());
		panelTable.addBotao(getBotaoMarcarTodos());
		panelTable.addBotao(getBotaoDesmarcarTodos());
		panelTable.addBotao(getBotaoImprimir());
		panelTable.addBotao(getBotaoVisualizarItens());
		
		UnicoLabel labelQtdSelecionado = new UnicoLabel(XorStringDecoderA.decode(""));
		labelQtdSelecionado.setOrientation(SwingConstants.RIGHT);
		UnicoLabel labelTotalSelecionado = new UnicoLabel(XorStringDecoderA.decode(""));
		labelTotalSelecionado.setOrientation(SwingConstants.RIGHT);
		
		UnicoForm panelTotalizadores = new UnicoForm();
		panelTotalizadores.addFormComponente(XorStringDecoderA.decode(""),null, labelQtdSelecionado, 899, false, false);
		panelTotalizadores.addFormComponente(XorStringDecoderA.decode(""), null, getEditTotalContratos(), 20, false, true);
		panelTotalizadores.addFormComponente(XorStringDecoderA.decode(""),null, labelTotalSelecionado, 686, false, false);
		panelTotalizadores.addFormComponente(XorStringDecoderA.decode(""),null, getEditQuantidadeContratosSelecionados(), 20, false, false);
		panelTotalizadores.addFormComponente(XorStringDecoderA.decode(""),   XorStringDecoderA.decode(""), getEditTotalContratosSelecionados(), 20, false, true);
		
		UnicoFormPanel panelLista = new UnicoFormPanel();
		panelLista.setTitulo(XorStringDecoderA.decode(""));
		
		panelLista.add(XorStringDecoderA.decode(""), panelTable                 , true);
		panelLista.add(XorStringDecoderA.decode(""), panelTotalizadores, true);
		
		// The filter form is added only when no list was supplied. A preloaded panel therefore
		// shows only the due-date editor and the list.
		if(Util.listNullOrEmpty(listaContratos)) {
			this.add(XorStringDecoderA.decode(""), panelFiltros              , true);
		}
		
		this.add(XorStringDecoderA.decode("")  , panelDadosAlteracaoContrato, true);
		this.add(XorStringDecoderA.decode("")  , panelLista			    , true);
	}
	
	
	/**
	 * Every getter in this class follows the same pattern: it creates the component on the first
	 * call and returns the same instance afterwards.
	 */
	public UnicoPromptTextFieldEntidade getEditCliente() {
		if (editCliente == null) {
			editCliente = new UnicoPromptTextFieldEntidade(TipoEntidade.CLIENTE);
		}
		return editCliente;
	}
	
	public UnicoNumberField getEditDiaFaturamento() {
		if (editDiaFaturamento == null) {
			editDiaFaturamento = new UnicoNumberField("", XorStringDecoderA.decode(""));
			// The billing day starts at 0. The load sends that 0 as the day filter when nothing is
			// typed, and the printed header skips it because only positive days are printed.
			editDiaFaturamento.setValor(0);
		}
		return editDiaFaturamento;
	}
	
	
	public UnicoAutoCompletionComboBox<TipoContrato> getComboTipoContrato() {
		if (comboTipoContrato == null) {
			comboTipoContrato = new UnicoAutoCompletionComboBox<TipoContrato>(XorStringDecoderA.decode(""), null);
			comboTipoContrato.setRegraNegocio(TipoContratoRN.getInstance());
		}
		return comboTipoContrato;
	}
	
	
	public UnicoButton getBotaoCarregar() {
		if (botaoCarregar == null) {
			botaoCarregar = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.PESQUISAR);
			botaoCarregar.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent evento) {
					try {
						
						// A missing client becomes a null id, and a missing billing day becomes 0,
						// so the query always receives a defined value for each filter.
						Long idCliente = null;
						if(getEditCliente().getValor() != null) {
							idCliente = getEditCliente().getValor().getId();
						}						
						Long idTipoContrato = getComboTipoContrato().getValorLong();
						int diaFaturamento = 0;
						if(getEditDiaFaturamento().getValor() != null) {
							diaFaturamento = getEditDiaFaturamento().getValor().intValue();
						}
						
						// Before the query runs, each preloaded contract gets a zero value to
						// invoice and no items, so figures from an earlier load are not part of
						// the query's input.
						if(!Util.listNullOrEmpty(listaContratos)) {
							listaContratos.forEach(contrato->{
								contrato.setValorParaFaturar(BigDecimal.ZERO);
								contrato.setItens(null);
							});
						}
						
						// The returned list replaces the table's data. The overridden
						// fireTableDataChanged then recalculates the totals fields.
						List<ContratoVenda> list = ContratoVendaRN.getInstance().buscarContratosAptosParaFaturar(
									Contexto.getInstance().getSessao(), null, idCliente, idTipoContrato , diaFaturamento, listaContratos);
						getTableContratos().setFonteDados(list);
						getTableContratos().fireTableDataChanged();
						
						// The emptiness check is made on the table's data source after assignment,
						// so an empty or null result shows a warning.
						if(Util.listNullOrEmpty(getTableContratos().getFonteDados())) {
							MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
						}
					} catch (UnicoMensagemUsuarioException ex) {
						// When the query raises a user-facing error, the table is emptied so that
						// rows from an earlier load do not stay on screen next to the error
						// message.
						getTableContratos().setFonteDados(null);
						getTableContratos().fireTableDataChanged();
						UnicoTratamentoExcecao.tratarErro(ex);
					}	
				}
			});
		}
		return botaoCarregar;
	}
	
	
	public UnicoTable<ContratoVenda> getTableContratos(){
		if(tableContratos == null) {
			// The anonymous subclass keeps the totals fields in step with the data. Every full
			// refresh recalculates them, and a cell edit recalculates them only when it is in
			// column 0, the checkbox column built first in getColunas.
			tableContratos = new UnicoTable<ContratoVenda>(getColunas()) {
				@Override
				public void fireTableDataChanged() {
					super.fireTableDataChanged();
					atualizaTotais();
				};
				
				@Override
				public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
					super.setValueAt(aValue, rowIndex, columnIndex);
					if(columnIndex == 0) {
						atualizaTotais();
					}
				}
				
			};
			tableContratos.setPreferredScrollableViewportSize(new Dimension(1024, 380));
			// A double click (click count of 2 or more) picks the row for due-date editing, the
			// same as the change button does.
			tableContratos.addMouseListener(new MouseAdapter() {
				@Override
				public void mouseClicked(MouseEvent e) {
					super.mouseClicked(e);
					if(e.getClickCount() >= 2) {
						alterarVencimento();
					}
				}
			});
		}
		return tableContratos;
	}
	
	
	/**
	 * Defines the table's eleven columns in display order. Only the first column gets the boolean
	 * checkbox renderer and editor, which is why setValueAt checks column 0. The same date
	 * renderer instance is shared by five columns, and the last column uses the money renderer
	 * with 2 decimals.
	 */
	private List<UnicoTableModelTwoColuna> getColunas() {
		// criacao dos renderes
		BooleanCheckBoxCellRenderer booleanRenderer = new BooleanCheckBoxCellRenderer();
		BooleanCheckBoxCellEditor   booleanEditor   = new BooleanCheckBoxCellEditor();
		BigDecimalCellRenderer 		moedaRenderer 	= new BigDecimalCellRenderer( 2);
		LocalDateCellRenderer 		dateRenderer 	= new LocalDateCellRenderer("");
		
		List<UnicoTableModelTwoColuna> colunas  = new ArrayList<UnicoTableModelTwoColuna>();
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 25, booleanRenderer, booleanEditor));
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),   70));
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 140));
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode("")  , XorStringDecoderA.decode(""), 220));
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 90, dateRenderer));
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 30));
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 87, dateRenderer));
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 102, dateRenderer));
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 102, dateRenderer));
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 80, dateRenderer));
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode("")  , XorStringDecoderA.decode(""), 80, moedaRenderer));
		return colunas;
	}
	
	
	public UnicoButton getBotaoMarcarTodos() {
		if (botaoMarcarTodos == null) {
			botaoMarcarTodos = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.SELECIONAR);
			botaoMarcarTodos.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent evento) {
					marcarDesmarcarTodos(true);
				}

			});
		}
		return botaoMarcarTodos;
	}
	
	
	public UnicoButton getBotaoDesmarcarTodos() {
		if (botaoDesmarcarTodos == null) {
			botaoDesmarcarTodos = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.LIMPAR);
			botaoDesmarcarTodos.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent evento) {
					marcarDesmarcarTodos(false);
				}

			});
		}
		return botaoDesmarcarTodos;
	}
	
	
	/**
	 * Sets the selection flag on every row and then refreshes once, so the totals are recalculated
	 * a single time rather than once per row. Nothing happens when the table has no data source.
	 */
	private void marcarDesmarcarTodos(boolean valor) {
		if(getTableContratos().getFonteDados() != null) {
			getTableContratos().getFonteDados().stream().forEach(o ->{o.setSelecionado(valor);});
			getTableContratos().fireTableDataChanged();
		}
	}
	
	
	public UnicoButton getBotaoImprimir() {
		if (botaoImprimir == null) {
			botaoImprimir = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.IMPRIMIR);
			botaoImprimir.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent evento) {
					// A confirmation dialog with OK and Cancel wraps the output chooser. Any
					// answer other than OK, including closing the dialog, returns before anything
					// is printed.
					SaidaImpressaoPanel panelImpressao = new SaidaImpressaoPanel(1);
					int opcao = JOptionPane.showConfirmDialog(Launcher.getLauncher().getJanelaPrincipal(), 
							panelImpressao, XorStringDecoderA.decode(""), JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);
					if (opcao != JOptionPane.OK_OPTION) { return; }
					try {
						setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
						imprimirListagemContratos(panelImpressao.getSaida());
						// Output preferences are saved only after printing succeeds, because a
						// user-message exception skips this line. The finally block restores the
						// cursor in either case.
						panelImpressao.gravarPreferencias();
					} catch (UnicoMensagemUsuarioException ex) {
						UnicoTratamentoExcecao.tratarErro(ex);
					} finally {
						setCursor(Cursor.getDefaultCursor());
					}
				}
			});
		}
		return botaoImprimir;
	}
	
	
	public UnicoButton getBotaoAlterarVencimento() {
		if (botaoAlterarVencimento == null) {
			botaoAlterarVencimento = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.ALTERAR);
			botaoAlterarVencimento.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent evento) {
					alterarVencimento();
				}

			});
		}
		return botaoAlterarVencimento;
	}
	
	
	/**
	 * The selected row index refers to the view, so getSortedRowAt converts it to the model index
	 * before the data source is read. For example, when the table is sorted, view row 0 may be
	 * model row 3. With no selection (-1), nothing changes.
	 */
	private void alterarVencimento() {
		int linha = getTableContratos().getSelectedRow();
		if ( linha > -1) {			
			linha = getTableContratos().getSortedRowAt(linha);
			contratoAtual = getTableContratos().getModelo().getFonteDados().get(linha);
			// The date field is filled with the contract's current due date, and focus moves there
			// so the user can edit the date and then confirm.
			getEditDataVencimento().setValor(contratoAtual.getDataVencimentoDocumento());
			UtilDesktop.setFocoNoComponente(getEditDataVencimento());
		}
	}
	
	
	public UnicoButton getBotaoVisualizarItens() {
		if(botaoVisualizarItens == null) {			
			botaoVisualizarItens = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.DETALHAR);
			botaoVisualizarItens.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent evento) {
					// Maps the selected view row to the model row in the same way as
					// alterarVencimento.
					int linha = getTableContratos().getSelectedRow();
					if ( linha > -1) {			
						linha = getTableContratos().getSortedRowAt(linha);
						// This local variable shadows the field, so viewing a contract's items
						// does not change the contract waiting for a due-date change.
						ContratoVenda contratoAtual = getTableContratos().getModelo().getFonteDados().get(linha);
						
						if(contratoAtual != null) {
							new JanelaListaItensContrato(contratoAtual.getItens(), true).setVisible(true);
						}				
						
					}
				}
			});
			
		}
		return botaoVisualizarItens;
	}
	
	
	public UnicoDateField getEditDataVencimento() {
		if (editDataVencimento == null) {
			editDataVencimento = new UnicoDateField(XorStringDecoderA.decode(""));
		}
		return editDataVencimento;
	}
	
	public UnicoCheckBox getCheckAlterarTodosContratosCliente() {
		if (checkAlterarTodosContratosCliente == null) {
			checkAlterarTodosContratosCliente = new UnicoCheckBox(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
			checkAlterarTodosContratosCliente.setEnabled(true);
		}
		return checkAlterarTodosContratosCliente;
	}

	public UnicoButton getBotaoConfirmarAlteracao() {
		if (botaoConfirmarAlteracao == null) {
			botaoConfirmarAlteracao = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.GRAVAR);
			botaoConfirmarAlteracao.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent evento) {
					confirmarAlteracao();
				}
			});
		}
		return botaoConfirmarAlteracao;
	}

	/**
	 * Only works after alterarVencimento has set contratoAtual. The picked contract receives
	 * whatever date the field holds.
	 */
	private void confirmarAlteracao() {
		if(contratoAtual != null) {
			
			LocalDate dataVencimento = getEditDataVencimento().getLocalDate();
			contratoAtual.setDataVencimentoDocumento(dataVencimento);
			
			// With the checkbox ticked, every row whose client id equals the picked contract's
			// client id gets the same date. The picked contract is in that list too, so it is
			// simply set again.
			if(getCheckAlterarTodosContratosCliente().isSelected()) {
				for (ContratoVenda contrato : getTableContratos().getFonteDados()) {
					if(contrato.getIdCliente().equals(contratoAtual.getIdCliente())) {
						contrato.setDataVencimentoDocumento(dataVencimento);
					}
				}
			}
			// Refreshes the table so the new dates appear, then clears the editor so a second
			// confirm without picking a row shows the warning.
			getTableContratos().fireTableDataChanged();
			limparCampos();
		} else {
			MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
		}		
	}
	
	
	/**
	 * Resets both the date field and contratoAtual; together they make up the pending-edit state.
	 */
	private void limparCampos() {
		getEditDataVencimento().setValor(null);
		contratoAtual = null;		
	}

	public UnicoNumberField getEditTotalContratos() {
		if (editTotalContratos == null) {
			editTotalContratos = new UnicoNumberField("", XorStringDecoderA.decode(""));
			// Display-only: this field and the two below are disabled and are written only by
			// atualizaTotais.
			editTotalContratos.setEnabled(false);
		}
		return editTotalContratos;
	}

	public UnicoNumberField getEditTotalContratosSelecionados() {
		if (editTotalContratosSelecionados == null) {
			editTotalContratosSelecionados = new UnicoNumberField("", XorStringDecoderA.decode(""));
			editTotalContratosSelecionados.setEnabled(false);
		}
		return editTotalContratosSelecionados;
	}

	public UnicoTextField getEditQuantidadeContratosSelecionados() {
		if (editQuantidadeContratosSelecionados == null) {
			editQuantidadeContratosSelecionados = new UnicoTextField(100, XorStringDecoderA.decode(""));
			editQuantidadeContratosSelecionados.setEnabled(false);
		}
		return editQuantidadeContratosSelecionados;
	}
	
	/**
	 * Walks every row of the table's data. Each contract's value to invoice is added to the
	 * overall total, and when the row is ticked it is also added to the selected total and
	 * counted. For example, rows of 100, 50 and 25 with the first and third ticked give a selected
	 * total of 125, a count of 2 and an overall total of 175.
	 */
	private void atualizaTotais () {
		
		BigDecimal totalGeral     = BigDecimal.ZERO;
		BigDecimal totalSelecione = BigDecimal.ZERO;
		int contadorSelecionado = 0;
		
		List<ContratoVenda> lista = getTableContratos().getFonteDados();
		
		for(ContratoVenda contrato : lista) {
			if(contrato.isSelecionado()) {
				totalSelecione = totalSelecione.add(contrato.getValorParaFaturar());
				contadorSelecionado ++;
			}
			totalGeral  = totalGeral.add(contrato.getValorParaFaturar());
		}

		// The quantity text joins the selected count and the total row count with a separator, so
		// the example above shows 2 and then 3.
		getEditQuantidadeContratosSelecionados().setValor(contadorSelecionado + XorStringDecoderA.decode("") + lista.size());
		getEditTotalContratosSelecionados().setValor(totalSelecione);
		getEditTotalContratos().setValor(totalGeral);
	}
	
	
	/**
	 * Builds the listing with UViewer. The header has one line for each filter that is set, a
	 * title row has nine headings, there is one line per contract, and a footer shows the total.
	 * All rows in the table are printed, whether ticked or not.
	 */
	private void imprimirListagemContratos(int tipoSaida) throws UnicoMensagemUsuarioException {
		
		String titulo = XorStringDecoderA.decode("");
	    UViewer imp = new UViewer(true, titulo, tipoSaida, "", new int[]{});
	    imp.setFonte(new Font(1, 6.0F, 0));
	    imp.inicioRelatorio();
	    Entidade cliente = getEditCliente().getValor();
	    // The client line appears only when a client is chosen, showing its code followed by its
	    // name.
	    if (cliente != null) {
	    	imp.escreveTexto(new StringBuilder().insert(0, XorStringDecoderA.decode(""))
						    	.append(cliente.getCodigo()).append(XorStringDecoderA.decode("")).append(cliente.getNome())
						    	.toString());
	    } 
	    // The billing day is printed only when it is greater than zero (compareTo returns 1). The
	    // default value of 0 therefore prints no line.
	    if (getEditDiaFaturamento().getValor() != null && getEditDiaFaturamento().getValor().compareTo(BigDecimal.ZERO) == 1) {
	    	imp.escreveTexto(new StringBuilder().insert(0, XorStringDecoderA.decode(""))
			    	.append(getEditDiaFaturamento().getValor().intValue()).toString());
	    }
	    // The contract type line appears only when the combo holds a non-null, non-zero id and the
	    // lookup by that id finds a record.
	    if (!Util.longNullOuZero(getComboTipoContrato().getValorLong())) {
	    	TipoContrato tipoContrato = TipoContratoRN.getInstance().buscarPorId(getComboTipoContrato().getValorLong());
	    	if (tipoContrato != null) {
	    		imp.escreveTexto(new StringBuilder().insert(0, XorStringDecoderA.decode(""))
				    	.append(tipoContrato.getDescricao()).toString());
	    	}
	    }
	    imp.saltaLinha();

	    imp.inicioTitulo();
	    	imp.escreveTitulo(XorStringDecoderA.decode("")          , false);
	    	imp.escreveTitulo(XorStringDecoderA.decode("")  , false);
	    	imp.escreveTitulo(""        , false);
	    	imp.escreveTitulo(XorStringDecoderA.decode("")   , false);
	    	imp.escreveTitulo(XorStringDecoderA.decode("")       , false);
	    	imp.escreveTitulo(XorStringDecoderA.decode("")    , false);
	    	imp.escreveTitulo(XorStringDecoderA.decode("")      , false);
	    	imp.escreveTitulo(XorStringDecoderA.decode("")     , false);
	    	// Only the last heading is written with true, unlike the eight before it.
	    	imp.escreveTitulo(XorStringDecoderA.decode("")          , true);
	    imp.fimTitulo();
		// This running total is computed here, separately from the on-screen totals, so it covers
		// every printed row.
		BigDecimal totalGeral = BigDecimal.ZERO;
		Iterator<ContratoVenda> async = getTableContratos().getFonteDados().iterator();
		while(async.hasNext()){
			ContratoVenda contrato = async.next();
		    imp.inicioLinha();
		    	imp.escreveColuna(contrato.getCodigo());
		    	imp.escreveColuna(contrato.getNomeTipoContrato());
		    	imp.escreveColuna(contrato.getNomeCliente());
		    	imp.escreveColuna(contrato.getDataInicial());
		    	imp.escreveColuna(contrato.getDiaFaturamento().intValue());
		    	imp.escreveColuna(contrato.getDataParaPrimeiroFaturamento());
		    	imp.escreveColuna(contrato.getDataUltimoFaturamento());
		    	imp.escreveColuna(contrato.getDataParaUltimoFaturamento());
		    	imp.escreveColuna(contrato.getValorParaFaturar());
		    imp.fimLinha();
		    totalGeral = totalGeral.add(contrato.getValorParaFaturar());
		}

		imp.inicioRodape();
			imp.escreveRodape(1, "");
			imp.escreveRodape(8, XorStringDecoderA.decode(""));
			// The footer places the label in column 8 and the sum of the values to invoice in
			// column 9, with 2 decimals.
			imp.escreveRodape(9, totalGeral, 2);
		imp.fimRodape();

		imp.fimRelatorio();
		// For any output type other than 4, the finished report is opened in the report window.
		if (tipoSaida != 4) {
			JanelaRelatorio2.visualizar(imp.getRemessa());
		}
	}
	
}
