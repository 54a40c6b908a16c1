/*
 * Builds a Swing panel that applies a percentage adjustment to sales contracts in batch. The user
 * fills the percentage, a required base date and a minimum number of days since the last
 * adjustment. When no contracts are passed in, the user also fills emission and due-date periods,
 * client, contract type and status filters. The load button sends these to ContratoVendaRN, which
 * returns the contracts fit for adjustment; they go into a table. The table recomputes the totals
 * fields whenever its data changes or a row's checkbox is edited. Further buttons mark or unmark
 * every row, print a listing and open the items of one contract. The getters create each component
 * lazily, so the layout and the listeners share the same instances.
 */
package br.telnerio.desktop.modulo.contrato.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.core.uviewer.UViewer;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.enuns.TipoEntidade;
import br.telnerio.commons.domain.pojo.vendas.ContratoVenda;
import br.telnerio.commons.domain.pojo.vendas.StatusContrato;
import br.telnerio.commons.domain.pojo.vendas.TipoContrato;
import br.telnerio.commons.modulo.contrato.regranegocio.ContratoVendaRN;
import br.telnerio.commons.modulo.contrato.regranegocio.TipoContratoRN;
import br.telnerio.desktop.BigDecimalCellRenderer;
import br.telnerio.desktop.LocalDateCellRenderer;
import br.telnerio.desktop.UnicoAutoCompletionComboBox;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoDateField;
import br.telnerio.desktop.UnicoEnumComboBox;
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

import com.jidesoft.grid.BooleanCheckBoxCellEditor;
import com.jidesoft.grid.BooleanCheckBoxCellRenderer;
import com.lowagie.text.Font;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.SwingConstants;

import unnamed.XorStringDecoderA;

/**
 * Tela para reajuste de contrato de venda em lote
 * 
 * 
 */
public class ContratoVendaReajusteView extends UnicoFormPanel {

	public static final long serialVersionUID = 1L;

	/**
	 * Its value is sent unchanged to the search as the adjustment percentage; the constructor
	 * makes it the default component.
	 */
	private UnicoNumberField editPercentual;

	private UnicoButton botaoVisualizarItens;

	/**
	 * Defaults to 365, and the load also falls back to 365 when the field is null or zero.
	 */
	private UnicoNumberField editQuantidadeMinimaDiasDoUltimoReajuste;
	/**
	 * The chosen client's id is a search filter, and the client's code and name head the printed
	 * listing.
	 */
	private UnicoPromptTextFieldEntidade editCliente;
	private UnicoAutoCompletionComboBox comboTipoContrato;
	private UnicoEnumComboBox<StatusContrato> comboStatus;
	private UnicoDateField editPeriodoEmissaoInicial;
	private UnicoDateField editPeriodoEmissaoFinal;
	private UnicoDateField editPeriodoVencimentoInicial;
	private UnicoDateField editPeriodoVencimentoFinal;
	/**
	 * Required field; the load stops without searching while it is empty, and its month sets the
	 * final date sent to the search.
	 */
	private UnicoDateField editDataBaseReajuste;
	private UnicoButton botaoCarregar;

	/**
	 * Its data source holds the loaded contracts; column 0 is the selection checkbox that drives
	 * the selected totals.
	 */
	private UnicoTable<ContratoVenda> tableContratos;
	private UnicoButton botaoMarcarTodos;
	private UnicoButton botaoDesmarcarTodos;
	private UnicoButton botaoImprimir;

	/**
	 * This field and the next four are disabled display fields, written only by atualizaTotais.
	 */
	private UnicoNumberField editTotalContratos;
	private UnicoNumberField editTotalContratosReajustados;
	private UnicoNumberField editTotalContratosSelecionados;
	private UnicoNumberField editTotalContratosSelecionadosReajustados;
	private UnicoTextField editQuantidadeContratosSelecionados;

	/**
	 * Contracts given to the constructor, possibly null or empty; their presence picks the layout,
	 * and they are passed into every search after being reset.
	 */
	private List<ContratoVenda> listaContratos;

	/**
	 * Cria a tela; se houver contratos informados, eles sao carregados de imediato
	 * 
	 * @param contratos
	 */
	public ContratoVendaReajusteView(List<ContratoVenda> contratos) {
		super();
		// Assigned before initComponents because the layout branches on whether this list is
		// empty.
		this.listaContratos = contratos;
		initComponents();
		setComponentDefault(getEditPercentual());

		// doClick runs the load listener at once, using the default base date and the default 365
		// days, so the table opens filled with the given contracts.
		if (!Util.listNullOrEmpty(contratos)) {
			getBotaoCarregar().doClick();
		}
	}


	/**
	 * When contracts were given, the base date, the minimum days and the load button share the
	 * first form with the percentage, and form1 stays empty. Otherwise they go into form1 along
	 * with the period, client, type and status filters. In both branches the load button is added
	 * exactly once.
	 */
	public void initComponents() {
		UnicoForm form = new UnicoForm(XorStringDecoderA.decode(""));
		form.addFormComponente(XorStringDecoderA.decode(""),
				XorStringDecoderA.decode(""), getEditPercentual(), 20, false, true);
		if (!Util.listNullOrEmpty(this.listaContratos)) {
			form.addFormComponente(XorStringDecoderA.decode(""),
					XorStringDecoderA.decode(""), getEditDataBaseReajuste(), 15, false, false);
			form.addFormComponente(XorStringDecoderA.decode(""),
					XorStringDecoderA.decode(""),
					getEditQuantidadeMinimaDiasDoUltimoReajuste(), 10, false, false);
			form.addFormComponente(XorStringDecoderA.decode(""), getBotaoCarregar(), 15, true);
		}

		UnicoForm form1 = new UnicoForm(XorStringDecoderA.decode(""));
		if (Util.listNullOrEmpty(this.listaContratos)) {
			form1.addFormComponente(XorStringDecoderA.decode(""),
					XorStringDecoderA.decode(""), getEditDataBaseReajuste(), 15, false, false);
			form1.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
					getEditQuantidadeMinimaDiasDoUltimoReajuste(), 10, false, true);

			form1.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
					getEditPeriodoEmissaoInicial(), 15, false, false);
			form1.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
					getEditPeriodoEmissaoFinal(), 15, false, false);
			form1.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
					getEditPeriodoVencimentoInicial(), 15, false, false);
			form1.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
					getEditPeriodoVencimentoFinal(), 15, false, true);

			// The client prompt field and its display component are added one after the other, so
			// the chosen client's description shows next to the code.
			form1.addFormComponente(XorStringDecoderA.decode(""), "",
					getEditCliente(), 20, false, false);
			form1.addFormComponente(XorStringDecoderA.decode(""), null,
					getEditCliente().getTextDisplay(), 50, false, false);
			form1.addFormComponente(XorStringDecoderA.decode(""),
					XorStringDecoderA.decode(""), getComboTipoContrato(), 30,
					false, false);
			form1.addFormComponente(XorStringDecoderA.decode(""),
					XorStringDecoderA.decode(""), getComboStatus(), 30, false, false);

			form1.addFormComponente(XorStringDecoderA.decode(""), getBotaoCarregar(), 15, true);
		}

		// Two right-aligned labels head the rows of totals: one for the whole list and one for the
		// checked rows.
		UnicoLabel rotuloContratos = new UnicoLabel(XorStringDecoderA.decode(""));
		rotuloContratos.setOrientation(SwingConstants.RIGHT);
		UnicoLabel rotuloSelecionados = new UnicoLabel(XorStringDecoderA.decode(""));
		rotuloSelecionados.setOrientation(SwingConstants.RIGHT);
		UnicoForm form2 = new UnicoForm();
		form2.addFormComponente(XorStringDecoderA.decode(""), null, rotuloContratos, 713, false, false);
		form2.addFormComponente(XorStringDecoderA.decode(""), null, getEditTotalContratos(), 20, false, false);
		form2.addFormComponente(XorStringDecoderA.decode(""),
				XorStringDecoderA.decode(""), getEditTotalContratosReajustados(), 20, false,
				true);
		form2.addFormComponente(XorStringDecoderA.decode(""), null, rotuloSelecionados, 500, false, false);
		form2.addFormComponente(XorStringDecoderA.decode(""), null,
				getEditQuantidadeContratosSelecionados(), 20, false, false);
		form2.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
				getEditTotalContratosSelecionados(), 20, false, false);
		form2.addFormComponente(XorStringDecoderA.decode(""),
				XorStringDecoderA.decode(""),
				getEditTotalContratosSelecionadosReajustados(), 20, false, true);

		// The table and its four action buttons share one panel, and every button gets a default
		// width of 120.
		UnicoTableBotoesPanel panel = new UnicoTableBotoesPanel();
		panel.setLarguraPadraoBotao(120);
		panel.setTable(getTableContratos());
		panel.addBotao(getBotaoMarcarTodos());
		panel.addBotao(getBotaoDesmarcarTodos());
		panel.addBotao(getBotaoImprimir());
		panel.addBotao(getBotaoVisualizarItens());

		// Groups the table panel and the totals form under one titled section, shown below the two
		// input forms.
		UnicoFormPanel panel1 = new UnicoFormPanel();
		panel1.setTitulo(XorStringDecoderA.decode(""));
		panel1.add(XorStringDecoderA.decode(""), panel, true);
		panel1.add(XorStringDecoderA.decode(""), form2, true);

		// Sections are added top to bottom: percentage form, filter form, then contracts with
		// totals.
		add(XorStringDecoderA.decode(""), form, true);
		add(XorStringDecoderA.decode(""), form1, true);
		add(XorStringDecoderA.decode(""), panel1, true);

	}

	/**
	 * 
	 * @return UnicoNumberField
	 */
	public UnicoNumberField getEditQuantidadeMinimaDiasDoUltimoReajuste() {
		if (editQuantidadeMinimaDiasDoUltimoReajuste == null) {
			editQuantidadeMinimaDiasDoUltimoReajuste = new UnicoNumberField("",
					XorStringDecoderA.decode(""));
			// The 365 default is set only when the field is created, so later edits by the user
			// are not overwritten by further getter calls.
			editQuantidadeMinimaDiasDoUltimoReajuste.setValor(365);

		}
		return editQuantidadeMinimaDiasDoUltimoReajuste;
	}

	/**
	 * Retorna o Edit do Percentual do Reajuste
	 * 
	 * @return UnicoNumberField
	 */
	public UnicoNumberField getEditPercentual() {
		if (editPercentual == null) {
			// Starts empty, so the automatic load from the constructor sends whatever value the
			// empty field returns.
			editPercentual = new UnicoNumberField("", XorStringDecoderA.decode(""));
		}
		return editPercentual;
	}

	/**
	 * Retorna o Edit do Cliente
	 * 
	 * @return UnicoPromptTextFieldEntidade
	 */
	public UnicoPromptTextFieldEntidade getEditCliente() {
		if (this.editCliente == null) {
			this.editCliente = new UnicoPromptTextFieldEntidade(TipoEntidade.CLIENTE);
		}
		return this.editCliente;
	}

	/**
	 * Retorna o Combo do Status
	 * 
	 * @return UnicoEnumComboBox
	 */
	public UnicoEnumComboBox<StatusContrato> getComboStatus() {
		if (this.comboStatus == null) {
			this.comboStatus = new UnicoEnumComboBox<StatusContrato>(StatusContrato.class,
					XorStringDecoderA.decode(""));
			// A null entry at index 0 gives an empty choice; the load then sends no status list
			// instead of a one-element list.
			this.comboStatus.insertItemAt(null, 0);

		}
		return this.comboStatus;
	}

	/**
	 * Retorna o Edit do Período de Emissão Inicial
	 * 
	 * @return UnicoDateField
	 */
	public UnicoDateField getEditPeriodoEmissaoInicial() {
		if (this.editPeriodoEmissaoInicial == null) {
			this.editPeriodoEmissaoInicial = new UnicoDateField(XorStringDecoderA.decode(""));
		}
		return this.editPeriodoEmissaoInicial;
	}

	/**
	 * Retorna o Edit do Período de Emissão Final
	 * 
	 * @return UnicoDateField
	 */
	public UnicoDateField getEditPeriodoEmissaoFinal() {
		if (this.editPeriodoEmissaoFinal == null) {
			this.editPeriodoEmissaoFinal = new UnicoDateField(XorStringDecoderA.decode(""));
		}
		return this.editPeriodoEmissaoFinal;
	}

	/**
	 * Retorna o Edit da Data Base do Reajuste
	 * 
	 * @return UnicoDateField
	 */
	public UnicoDateField getEditDataBaseReajuste() {
		if (this.editDataBaseReajuste == null) {
			this.editDataBaseReajuste = new UnicoDateField(XorStringDecoderA.decode(""));
			// The field gets a mask, is set to the current date from DataHoraFactory and is marked
			// required when created.
			this.editDataBaseReajuste.setMascara(XorStringDecoderA.decode(""));
			this.editDataBaseReajuste.setValor(DataHoraFactory.getData());
			this.editDataBaseReajuste.setObrigatorio(true);
		}
		return this.editDataBaseReajuste;
	}

	/**
	 * Retorna o Edit do Período de Vencimento Inicial
	 * 
	 * @return UnicoDateField
	 */
	public UnicoDateField getEditPeriodoVencimentoInicial() {
		if (this.editPeriodoVencimentoInicial == null) {
			this.editPeriodoVencimentoInicial = new UnicoDateField(XorStringDecoderA.decode(""));
		}
		return this.editPeriodoVencimentoInicial;
	}

	/**
	 * Retorna o Edit do Período de Vencimento Final
	 * 
	 * @return UnicoDateField
	 */
	public UnicoDateField getEditPeriodoVencimentoFinal() {
		if (this.editPeriodoVencimentoFinal == null) {
			this.editPeriodoVencimentoFinal = new UnicoDateField(XorStringDecoderA.decode(""));
		}
		return this.editPeriodoVencimentoFinal;
	}

	public UnicoAutoCompletionComboBox getComboTipoContrato() {
		if (this.comboTipoContrato == null) {
			this.comboTipoContrato = new UnicoAutoCompletionComboBox(XorStringDecoderA.decode(""), null);
			// Its options come from TipoContratoRN, and getValorLong supplies the type id used
			// both as a search filter and for the lookup when printing.
			this.comboTipoContrato.setRegraNegocio(TipoContratoRN.getInstance());
		}
		return this.comboTipoContrato;
	}

	public UnicoButton getBotaoCarregar() {
		if (this.botaoCarregar == null) {
			this.botaoCarregar = new UnicoButton(XorStringDecoderA.decode(""),
					XorStringDecoderA.decode(""),
					IconesFactory.Botoes.PESQUISAR);
			this.botaoCarregar.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent evento) {

					// A missing base date only moves focus back to the field; no search runs and
					// the table stays as it was.
					final LocalDate dataBase = getEditDataBaseReajuste().getLocalDate();
					if (dataBase == null) {
						getEditDataBaseReajuste().requestFocus();
						return;
					}

					if (!Util.listNullOrEmpty(listaContratos)) {
						// Clears each given contract's adjusted value and items before the search,
						// so figures from an earlier load do not carry over into the new result.
						listaContratos.forEach(c -> {
							c.setValorReajustado(BigDecimal.ZERO);
							c.setItens(null);
						});
					}

					// Uses the last day of the base date's month. For example, day 10 of a 31-day
					// month gives day 31 of the same month and year.
					LocalDate dataFinal = DataHoraFactory.of(dataBase.getYear(), dataBase.getMonth(), dataBase.lengthOfMonth());

					BigDecimal percentual = getEditPercentual().getValor();
					// Null or zero gives 365; any other value is truncated by intValue, so 30.7
					// becomes 30.
					int diasUltimoReajuste = Util.bigDecimalNullOrZero(getEditQuantidadeMinimaDiasDoUltimoReajuste().getValor()) ? 365
							: getEditQuantidadeMinimaDiasDoUltimoReajuste().getValor().intValue();

					// Stays null when no client is chosen, just as getValorLong leaves the type
					// filter to the combo's own empty value.
					Long idCliente = getEditCliente().getValor() != null ? getEditCliente().getValor().getId() : null;
					Long idTipoContrato = getComboTipoContrato().getValorLong();
					StatusContrato statusContrato = (StatusContrato) getComboStatus().getValor();

					try {
						// The search result replaces the table's data source, and the given list
						// is passed along with the filters, percentage, final date and minimum
						// days.
						getTableContratos().setFonteDados(
								ContratoVendaRN.getInstance().buscarContratosAptosParaReajustar(
										Contexto.getInstance().getSessao(),
										getEditPeriodoEmissaoInicial().getLocalDate(),
										getEditPeriodoEmissaoFinal().getLocalDate(),
										getEditPeriodoVencimentoInicial().getLocalDate(),
										getEditPeriodoVencimentoFinal().getLocalDate(), 
										idCliente,
										idTipoContrato, 
										statusContrato != null ? Collections.singletonList(statusContrato) : null,
										percentual,
										dataFinal,
										diasUltimoReajuste,
										listaContratos));
						
						// Must follow setFonteDados: the overridden fireTableDataChanged
						// recomputes the totals from the new data source.
						getTableContratos().fireTableDataChanged();
						
						// An empty result still replaces the table contents and shows a warning to
						// the user.
						if (Util.listNullOrEmpty(getTableContratos().getFonteDados())) {
							MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""),
									XorStringDecoderA.decode(""));
						}

					} catch (UnicoMensagemUsuarioException e) {
						// The data source is set inside the try, so when the search throws, the
						// table keeps its previous rows while the given contracts have already
						// been reset.
						UnicoTratamentoExcecao.tratarErro(e);
						return;
					}

				}
			});
		}
		return this.botaoCarregar;
	}

	public UnicoTable<ContratoVenda> getTableContratos() {
		if (this.tableContratos == null) {
			// Anonymous subclass that keeps the totals fields in step with the data: a full data
			// change always recomputes them.
			this.tableContratos = new UnicoTable<ContratoVenda>(getColunas()) {

				@Override
				public void fireTableDataChanged() {
					super.fireTableDataChanged();
					atualizaTotais();
				}

				@Override
				public void setValueAt(Object valor, int linha, int coluna) {
					super.setValueAt(valor, linha, coluna);
					// a coluna 0 e a de selecao
					if (coluna == 0) {
						atualizaTotais();
					} 
				}
			};
			// The preferred viewport is 1024 by 400; the column widths below add up to 1026.
			this.tableContratos.setPreferredScrollableViewportSize(new Dimension(1024, 400));
		}
		return this.tableContratos;
	}

	/**
	 * 
	 * @return List
	 */
	private List<UnicoTableModelTwoColuna> getColunas() {

		BooleanCheckBoxCellRenderer render = new BooleanCheckBoxCellRenderer();
		BooleanCheckBoxCellEditor editor = new BooleanCheckBoxCellEditor();
		BigDecimalCellRenderer render2 = new BigDecimalCellRenderer(2);
		LocalDateCellRenderer render3 = new LocalDateCellRenderer("");

		List<UnicoTableModelTwoColuna> colunas = new ArrayList<UnicoTableModelTwoColuna>();
		// The checkbox column must stay first, because setValueAt in the table recomputes totals
		// only for column 0.
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""),
				XorStringDecoderA.decode(""), 25, render, editor));
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""),
				XorStringDecoderA.decode(""), 70));
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""),
				XorStringDecoderA.decode(""), 150));
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""),
				"", 70));
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), 
				XorStringDecoderA.decode(""), 279));
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), 
				XorStringDecoderA.decode(""), 90, render3));
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""),
				XorStringDecoderA.decode(""), 102, render3));
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""),
				XorStringDecoderA.decode(""), 80, render2));
		// These last two definitions use the longer constructor with a null editor and one more
		// text argument.
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), 
				XorStringDecoderA.decode(""), 80, render3, null, XorStringDecoderA.decode("")));
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), 
				XorStringDecoderA.decode(""), 80, render2, null, 
						XorStringDecoderA.decode("")));

		return colunas;
	}

	/**
	 * Retorna o botão para marcar todos
	 * 
	 * @return UnicoButton
	 */
	public UnicoButton getBotaoMarcarTodos() {
		if (this.botaoMarcarTodos == null) {
			this.botaoMarcarTodos = new UnicoButton(XorStringDecoderA.decode(""),
					XorStringDecoderA.decode(""), IconesFactory.Botoes.SELECIONAR);
			this.botaoMarcarTodos.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent evento) {
					marcarDesmarcarTodos(true);
				}
			});
		}
		return this.botaoMarcarTodos;
	}

	/**
	 * Retorna o botão para desmarcar todos
	 * 
	 * @return UnicoButton
	 */
	public UnicoButton getBotaoDesmarcarTodos() {
		if (this.botaoDesmarcarTodos == null) {
			this.botaoDesmarcarTodos = new UnicoButton(XorStringDecoderA.decode(""),
					XorStringDecoderA.decode(""), IconesFactory.Botoes.LIMPAR);
			this.botaoDesmarcarTodos.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent evento) {
					marcarDesmarcarTodos(false);
				}
			});
		}
		return this.botaoDesmarcarTodos;
	}

	/**
	 * Método utilizado para marcar ou desmarcar todos
	 * 
	 * @param marcar
	 */
	private void marcarDesmarcarTodos(boolean marcar) {
		if (getTableContratos().getFonteDados() != null) {
			for (ContratoVenda contratoVenda : getTableContratos().getFonteDados()) {
				contratoVenda.setSelecionado(marcar);
			}
			getTableContratos().fireTableDataChanged();
		}
	}

	/**
	 * Retorna o botão Imprimir
	 * 
	 * @return UnicoButton
	 */
	public UnicoButton getBotaoImprimir() {
		if (this.botaoImprimir == null) {
			this.botaoImprimir = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
					IconesFactory.Botoes.IMPRIMIR);
			botaoImprimir.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent evento) {
					// The output panel is created with 1 and shown in an OK/Cancel dialog over the
					// main window; cancelling prints nothing.
					SaidaImpressaoPanel painel = new SaidaImpressaoPanel(1);
					int iResultado = JOptionPane.showConfirmDialog(Launcher.getLauncher().getJanelaPrincipal(), painel,
							XorStringDecoderA.decode(""), JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);
					if (iResultado == JOptionPane.OK_OPTION) {
						try {
							// The wait cursor is restored in finally, even when printing throws.
							setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
							imprimirListagemContratos(painel.getSaida());
							// Preferences are saved only after printing succeeds, because an
							// exception skips this line.
							painel.gravarPreferencias();
						} catch (UnicoMensagemUsuarioException e) {
							UnicoTratamentoExcecao.tratarErro(e);
							return;
						} finally {
							setCursor(Cursor.getDefaultCursor());
						}
					}
				}

			});
		}
		return this.botaoImprimir;
	}

	/**
	 * 
	 * @param tipoSaida
	 * @throws UnicoMensagemUsuarioException
	 */
	private void imprimirListagemContratos(int tipoSaida) throws UnicoMensagemUsuarioException {

		UViewer viewer = new UViewer(true, 
				XorStringDecoderA.decode(""),
				tipoSaida, "", new int[] {});
		// Uses the iText Font class for a 6-point Helvetica body.
		viewer.setFonte(new Font(Font.HELVETICA, 6.0F, Font.NORMAL));

		viewer.inicioRelatorio();

		Entidade cliente;

		// The client line is written only when a client is chosen.
		if((cliente = getEditCliente().getValor())!= null) {
			viewer.escreveTexto(XorStringDecoderA.decode("") + cliente.getCodigo() + XorStringDecoderA.decode("") + cliente.getNome());
		}

		TipoContrato tipoContrato;
		
		// The type line needs a non-null, non-zero id and a successful lookup by TipoContratoRN;
		// when buscarPorId returns null, the line is skipped.
		if(!Util.longNullOuZero(getComboTipoContrato().getValorLong()) && (tipoContrato = TipoContratoRN
				.getInstance().buscarPorId(getComboTipoContrato().getValorLong())) != null) {
			viewer.escreveTexto(XorStringDecoderA.decode("") + tipoContrato.getDescricao());
		}
		
		viewer.saltaLinha();

		// There are eight titles for the eight values written per line. The sixth and eighth carry
		// true and line up with the two BigDecimal columns, the original value and the adjusted
		// value.
		viewer.inicioTitulo();
		viewer.escreveTitulo(XorStringDecoderA.decode(""), false);
		viewer.escreveTitulo(XorStringDecoderA.decode(""), false);
		viewer.escreveTitulo("", false);
		viewer.escreveTitulo(XorStringDecoderA.decode(""), false);
		viewer.escreveTitulo(XorStringDecoderA.decode(""), false);
		viewer.escreveTitulo(XorStringDecoderA.decode(""), true);
		viewer.escreveTitulo(XorStringDecoderA.decode(""), false);
		viewer.escreveTitulo(XorStringDecoderA.decode(""), true);

		viewer.fimTitulo();

		// Both sums cover all rows, unlike the on-screen selected totals, which count only checked
		// rows.
		BigDecimal total = BigDecimal.ZERO, totalReajustado = BigDecimal.ZERO;

		for (ContratoVenda contrato : getTableContratos().getFonteDados()) {

			viewer.inicioLinha();
			viewer.escreveColuna(contrato.getCodigo());
			viewer.escreveColuna(contrato.getNomeTipoContrato());
			viewer.escreveColuna(contrato.getNomeCliente());
			viewer.escreveColuna(contrato.getDataInicial());
			viewer.escreveColuna(contrato.getDataParaUltimoFaturamento());
			viewer.escreveColuna(contrato.getValorTotal());
			viewer.escreveColuna(contrato.getDataReajustada());
			viewer.escreveColuna(contrato.getValorReajustado());
			viewer.fimLinha();

			total = total.add(contrato.getValorTotal());
			totalReajustado = totalReajustado.add(contrato.getValorReajustado());
		}

		// Footer positions 6 and 8 fall under the value columns of each line, position 5 holds the
		// label beside them, and both totals are written with 2.
		viewer.inicioRodape();
		viewer.escreveRodape(1, "");
		viewer.escreveRodape(5, XorStringDecoderA.decode(""));
		viewer.escreveRodape(6, total, 2);
		viewer.escreveRodape(8, totalReajustado, 2);

		viewer.fimRodape();
		viewer.fimRelatorio();

		// a saida 4 nao abre a janela de visualizacao
		if (tipoSaida != 4) {
			JanelaRelatorio2.visualizar(viewer.getRemessa());
		}
	}

	/**
	 * 
	 * @return UnicoNumberField
	 */
	public UnicoNumberField getEditTotalContratos() {
		// Disabled so the user cannot edit it; atualizaTotais sets the value after every data
		// change.
		if (this.editTotalContratos == null) {
			this.editTotalContratos = new UnicoNumberField("", XorStringDecoderA.decode(""));
			this.editTotalContratos.setEnabled(false);
		}
		return this.editTotalContratos;
	}

	/**
	 * 
	 * @return UnicoNumberField
	 */
	public UnicoNumberField getEditTotalContratosReajustados() {
		if (this.editTotalContratosReajustados == null) {
			this.editTotalContratosReajustados = new UnicoNumberField("",
					XorStringDecoderA.decode(""));
			this.editTotalContratosReajustados.setEnabled(false);
		}
		return this.editTotalContratosReajustados;
	}

	/**
	 * 
	 * @return UnicoNumberField
	 */
	public UnicoNumberField getEditTotalContratosSelecionadosReajustados() {
		if (this.editTotalContratosSelecionadosReajustados == null) {
			this.editTotalContratosSelecionadosReajustados = new UnicoNumberField("",
					XorStringDecoderA.decode(""));
			this.editTotalContratosSelecionadosReajustados.setEnabled(false);
		}
		return this.editTotalContratosSelecionadosReajustados;
	}

	/**
	 * 
	 * @return UnicoNumberField
	 */
	public UnicoNumberField getEditTotalContratosSelecionados() {
		if (this.editTotalContratosSelecionados == null) {
			this.editTotalContratosSelecionados = new UnicoNumberField("",
					XorStringDecoderA.decode(""));
			this.editTotalContratosSelecionados.setEnabled(false);
		}
		return this.editTotalContratosSelecionados;
	}

	/**
	 * 
	 * @return UnicoTextField
	 */
	public UnicoTextField getEditQuantidadeContratosSelecionados() {
		if (this.editQuantidadeContratosSelecionados == null) {
			// A text field rather than a number field, because it shows the selected count and the
			// list size joined by a fixed separator.
			this.editQuantidadeContratosSelecionados = new UnicoTextField(100,
					XorStringDecoderA.decode(""));
			this.editQuantidadeContratosSelecionados.setEnabled(false);
		}
		return this.editQuantidadeContratosSelecionados;
	}

	/**
	 * Makes one pass over the data source, summing the original and adjusted values of all rows
	 * and, separately, of the checked rows. For example, with three contracts of 100, 200 and 300
	 * adjusted to 110, 220 and 330, where the last two are checked, the fields show 2 of 3
	 * selected, 500 and 550 selected, and 600 and 660 in total.
	 */
	private void atualizaTotais() {
		int quantidadeSelecionados = 0;
		BigDecimal totalCompleto = BigDecimal.ZERO, totalCompletoReajustado = BigDecimal.ZERO,
				totalSelecionado = BigDecimal.ZERO, totalSelecionadoReajustado = BigDecimal.ZERO;

		List<ContratoVenda> contratos;

		for (ContratoVenda contrato : contratos = getTableContratos().getFonteDados()) {
			if (contrato.isSelecionado()) {
				BigDecimal valorTotal = contrato.getValorTotal();

				quantidadeSelecionados = quantidadeSelecionados + 1;
				totalSelecionado = totalSelecionado.add(valorTotal);
				totalSelecionadoReajustado = totalSelecionadoReajustado.add(contrato.getValorReajustado());
			}
			totalCompleto = totalCompleto.add(contrato.getValorTotal());
			totalCompletoReajustado = totalCompletoReajustado.add(contrato.getValorReajustado());
		}

		getEditQuantidadeContratosSelecionados()
				.setValor(quantidadeSelecionados + XorStringDecoderA.decode("") + contratos.size());
		getEditTotalContratosSelecionadosReajustados().setValor(totalSelecionadoReajustado);
		getEditTotalContratosSelecionados().setValor(totalSelecionado);
		getEditTotalContratos().setValor(totalCompleto);
		getEditTotalContratosReajustados().setValor(totalCompletoReajustado);
	}



	/**
	 * 
	 * @return UnicoButton
	 */
	public UnicoButton getBotaoVisualizarItens() {
		// Opens the items of the highlighted row. getSelectedRow returns -1 when no row is
		// highlighted, and then nothing happens.
		if (this.botaoVisualizarItens == null) {
			this.botaoVisualizarItens = new UnicoButton(XorStringDecoderA.decode(""),
					XorStringDecoderA.decode(""), IconesFactory.Botoes.DETALHAR);
			this.botaoVisualizarItens.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent evento) {

					int linha;

					if ((linha = getTableContratos().getSelectedRow()) > -1) {

						// The view row is mapped through getSortedRowAt to the model index, so the
						// correct contract is opened even after the user sorts the table.
						ContratoVenda contratoSelecionado = getTableContratos().getModelo().getFonteDados()
								.get(getTableContratos().getSortedRowAt(linha));

						if (contratoSelecionado != null) {
							// Passes the contract's item list as it is, which may be null for
							// given contracts that the last load reset, together with false.
							new JanelaListaItensContrato(contratoSelecionado.getItens(), false)
									.setVisible(true);
						}

					}
				}
			});
		}
		return this.botaoVisualizarItens;
	}

}
