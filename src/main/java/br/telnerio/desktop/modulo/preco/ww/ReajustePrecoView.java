/*
 * Builds a Swing panel for programming price adjustments. A filter form selects products by name,
 * supplier, group hierarchy, optional family, price range and an inactive-products flag. A radio
 * pair chooses between a percentage and a fixed price, and a second form sets the base and target
 * price lists and the value. The preview button sends all of this to
 * ProgramacaoAlteracaoPrecoItemRN, drops items whose new price is null or zero, and loads the rest
 * into a checkbox table. In Evlarix mode with the module active, per-product variation lists go
 * into a shared map that the variations button, the table selection listener and the rounding menu
 * all read, and each component is built on the first call to its getter.
 */
package br.telnerio.desktop.modulo.preco.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.licenca.Modulo;
import br.telnerio.commons.core.licenca.ModuloManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.ItemComboBox;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sql.model.Dominio;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.ProgramacaoAlteracaoPreco;
import br.telnerio.commons.domain.pojo.ProgramacaoAlteracaoPrecoItem;
import br.telnerio.commons.domain.pojo.ProgramacaoAlteracaoPrecoItemVariacao;
import br.telnerio.commons.domain.pojo.enuns.ComportamentoComponenteRegistroInativo;
import br.telnerio.commons.domain.pojo.enuns.TipoEntidade;
import br.telnerio.commons.domain.regranegocio.PautaPreco;
import br.telnerio.commons.modulo.preco.regranegocio.ProgramacaoAlteracaoPrecoItemRN;
import br.telnerio.commons.modulo.preco.regranegocio.ProgramacaoAlteracaoPrecoItemVariacaoRN;
import br.telnerio.commons.modulo.produto.regranegocio.FamiliaProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.GrupoProdutoEvlarixRN;
import br.telnerio.commons.modulo.produto.regranegocio.HierarquiaGrupoProdutoRN;
import br.telnerio.desktop.BigDecimalCellEditor;
import br.telnerio.desktop.BigDecimalCellRenderer;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoButtonGroup;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoCheckboxTableHeader;
import br.telnerio.desktop.UnicoComboBoxPautaPreco;
import br.telnerio.desktop.UnicoDateField;
import br.telnerio.desktop.UnicoEntidadeComponente;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormComponent;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoLabel;
import br.telnerio.desktop.UnicoMenuItem;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoRadioButton;
import br.telnerio.desktop.UnicoSplitButton;
import br.telnerio.desktop.UnicoTable;
import br.telnerio.desktop.UnicoTableBotoesPanel;
import br.telnerio.desktop.UnicoTableModelTwoColuna;
import br.telnerio.desktop.UnicoTextField;
import br.telnerio.desktop.UnicoTreeCombobox;
import br.telnerio.desktop.hierarquia.ww.UnicoHierarquiaComponente;
import br.telnerio.desktop.modulo.evlarix.ww.JanelaVariacoes;
import br.telnerio.desktop.sistema.Janela;
import br.telnerio.desktop.sistema.JanelaTrabalharCom;
import br.telnerio.desktop.sistema.TrabalharComFrame;
import br.telnerio.desktop.sistema.UnicoCommandBar;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;
import br.telnerio.desktop.util.UtilDesktop;

import com.jidesoft.document.DocumentComponentAdapter;
import com.jidesoft.document.DocumentComponentEvent;
import com.jidesoft.grid.BooleanCheckBoxCellEditor;
import com.jidesoft.grid.BooleanCheckBoxCellRenderer;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JPanel;

import unnamed.XorStringDecoderA;

public class ReajustePrecoView
    extends UnicoFormPanel<ProgramacaoAlteracaoPreco>
{
	/**
	 * One ItemListener is shared by both radio buttons, so switching modes runs one handler that
	 * reconfigures the label and the value field.
	 */
	private ItemListener listener;
	private UnicoEntidadeComponente comboFornecedor;
	private UnicoButton btnVisualizarReajuste;
	private UnicoButtonGroup buttonGroup;
	private UnicoCheckboxTableHeader chkTableHeader;
	private UnicoComboBoxPautaPreco comboAplicarEm;
	private UnicoComboBoxPautaPreco comboBaseadoEm;
	private UnicoCheckBox checkProdutosInativos;
	private UnicoDateField editDataProgramada;
	private UnicoForm formFiltro;
	private UnicoForm formReajuste;
	private UnicoFormPanel<AbstractPojo> panelTable;
	private UnicoLabel labelReajuste;
	/**
	 * Holds either a percentage or a fixed price, depending on the selected radio; the listener
	 * changes its behavior code and its number of decimal places.
	 */
	private UnicoNumberField txtPercentualReajuste;
	private UnicoNumberField txtPrecoDe;
	private UnicoNumberField txtPrecoAte;
	private UnicoLabel labelPrecoDe;
	private UnicoLabel labelPrecoAte;
	private UnicoRadioButton rbrPercentual;
	private UnicoRadioButton rbrPrecoFixo;
	private UnicoSplitButton menuOpcoesPreco;
	private UnicoTable<ProgramacaoAlteracaoPrecoItem> table;
	private UnicoTextField txtProduto;
	private UnicoButton btnCadastroProduto;
	private UnicoFormComponent<?> comboHierarquia;
	private UnicoHierarquiaComponente comboFamilia;
	/**
	 * Maps a product id to its variation list. visualizaProdutos replaces it only in Evlarix mode
	 * with the module active. It is read by the variations button, the table selection listener
	 * and the four rounding actions.
	 */
	private Map<Long, List<ProgramacaoAlteracaoPrecoItemVariacao>> variacoesPorIdProduto;
	private UnicoButton botaoVariacoes;
	/**
	 * Set once at construction. It decides which hierarchy component is built, which of the two
	 * hierarchy filters receives the selection, and whether variations are loaded.
	 */
	private final boolean reajusteEvlarix;

	ReajustePrecoView(boolean isEvlarix)
	{
		this.reajusteEvlarix = isEvlarix;
		// Created before initComponents, so the listeners wired there never meet a null map, even
		// before the first query runs.
		this.variacoesPorIdProduto = new HashMap<>();
		initComponents();
	}

	private void initComponents()
	{
		// Sections are stacked in this order: filters, percentage/fixed choice, adjustment values,
		// then the table with its buttons; packAllForms lays them out afterwards.
		add(XorStringDecoderA.decode(""), getFormFiltro(), true);
		add(XorStringDecoderA.decode(""), getButtonGroup(), true);
		add(XorStringDecoderA.decode(""), getFormReajuste(), true);
		add(XorStringDecoderA.decode(""), getPanelTable(), true);
		packAllForms();
	}

	public UnicoFormPanel<AbstractPojo> getPanelTable()
	{
		if (this.panelTable == null)
		{
			this.panelTable = new UnicoFormPanel<>();
			this.panelTable.setTitulo("");
			UnicoTableBotoesPanel tableBotoesPanel = new UnicoTableBotoesPanel();
			tableBotoesPanel.setTable(getTable());
			// The table sits inside a UnicoTableBotoesPanel sized 1000x239, with a left-aligned
			// row of buttons below it that starts with the rounding split button.
			tableBotoesPanel.setPreferredSize(new Dimension(1000, 239));
			this.panelTable.add(XorStringDecoderA.decode(""), tableBotoesPanel, true);
			JPanel botoes = new JPanel(new FlowLayout(FlowLayout.LEFT));
			botoes.add(getSplitButton());
			// The variations button is added only when the Evlarix module is active and this view
			// was built in Evlarix mode, which is the same condition under which visualizaProdutos
			// fills the map.
			if ((ModuloManager.getInstance().isAtivo(Modulo.EVLARIX)) && (this.reajusteEvlarix))
			{
				botoes.add(getBotaoVariacoes());
			}
			botoes.setPreferredSize(new Dimension(650, 30));
			this.panelTable.add(XorStringDecoderA.decode(""), botoes, true);
			this.panelTable.packAllForms();
		}

		return this.panelTable;
	}

	private UnicoButton getBotaoVariacoes()
	{
		if (this.botaoVariacoes == null)
		{
			this.botaoVariacoes = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
					IconesFactory.Botoes.ALTERAR);
			// Starts disabled; the only code that enables it is the table's selection listener,
			// for a product that has an entry in the map.
			this.botaoVariacoes.setEnabled(false);
			this.botaoVariacoes.addActionListener(event -> {
				ProgramacaoAlteracaoPrecoItem item = getTable().getObjetoSelecionado();
				// Does nothing when no row is selected or the selected product has no entry in the
				// map, so the variations window only opens with a real list.
				if ((item != null) && (this.variacoesPorIdProduto.containsKey(item.getIdProduto())))
				{
					List<ProgramacaoAlteracaoPrecoItemVariacao> variacoes = this.variacoesPorIdProduto
							.get(item.getIdProduto());
					JanelaVariacoes janelaVariacoes = new JanelaVariacoes(variacoes);
					janelaVariacoes.setVisible(true);
				}
			});
		}
		return this.botaoVariacoes;
	}

	public UnicoForm getFormFiltro()
	{
		if (this.formFiltro == null)
		{
			this.formFiltro = new UnicoForm(XorStringDecoderA.decode(""));
			this.formFiltro.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
					getTxtProduto(), 75, false, false);
			this.formFiltro.addFormComponente(XorStringDecoderA.decode(""), getBtnCadastroProduto(), 4, true);
			this.formFiltro.addFormComponente(XorStringDecoderA.decode(""), "", getComboFornecedor(), 80, false,
					true);
			this.formFiltro.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
					getComboHierarquia(), 80, false, true);
			// The family combo is placed on the form only when the FAMILIA_PRODUTO feature is
			// active. Its getter is still called by the clear button and by visualizaProdutos, so
			// the component exists and is read even when it is not shown.
			if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.FAMILIA_PRODUTO))
			{
				this.formFiltro.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
						getComboFamilia(), 80, false, true);
			}
			// The From and To price labels and fields share one line; focus listeners on the two
			// fields keep the range ordered.
			this.formFiltro.addFormComponente(XorStringDecoderA.decode(""), null, getLabelPrecoDe(), 0, false, false);
			this.formFiltro.addFormComponente(XorStringDecoderA.decode(""), null, getTxtPrecoDe(), 15, false, false);
			
			this.formFiltro.addFormComponente(XorStringDecoderA.decode(""), null, getLabelPrecoAte(), 0, false, false);
			this.formFiltro.addFormComponente(XorStringDecoderA.decode(""), null, getTxtPrecoAte(), 15, false, true);
		
			this.formFiltro.addFormComponente(XorStringDecoderA.decode(""), "", getCheckProdutosInativos(), 30, false,
					false);

			UnicoButton btnLimpar = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
					IconesFactory.Botoes.LIMPAR);
			// Clears the product, supplier, hierarchy, family and price range filters; the
			// inactive-products checkbox and the adjustment fields keep their values.
			btnLimpar.addActionListener(e -> {
				getTxtProduto().setText(null);
				getComboFornecedor().setValor(null);
				getComboHierarquia().setValor(null);
				getComboFamilia().setValor(null);
				getTxtPrecoDe().setValor(null);
				getTxtPrecoAte().setValor(null);
			});
			btnLimpar.setFocusable(false);
			this.formFiltro.addFormComponente(XorStringDecoderA.decode(""), "", btnLimpar, 20, false, true);
		}
		return this.formFiltro;
	}

	private UnicoForm getFormReajuste()
	{
		if (this.formReajuste == null)
		{
			this.formReajuste = new UnicoForm(XorStringDecoderA.decode(""));
			// The scheduled date field appears only when the reajuste-programming property is on
			// for the current filial taken from Contexto.
			if (PropriedadeRN.getInstance().isProgramacaoReajustePreco(Contexto.getInstance().getFilial()))
			{
				this.formReajuste.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
						getEditDataProgramada(), 15, true);
			}
			this.formReajuste.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
					getComboBaseadoEm(), 40, false, false);
			this.formReajuste.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
					getComboAplicarEm(), 40, false, true);
			this.formReajuste.addFormComponente(XorStringDecoderA.decode(""), null, getLabelReajuste(), 0, false,
					false);
			this.formReajuste.addFormComponente(XorStringDecoderA.decode(""), null, getTxtReajuste(), 20, false,
					false);
			this.formReajuste.addFormComponente(XorStringDecoderA.decode(""), getBtnVisualizarReajuste(), 38, true);
		}
		return this.formReajuste;
	}

	private UnicoButton getBtnVisualizarReajuste()
	{
		if (this.btnVisualizarReajuste == null)
		{
			this.btnVisualizarReajuste = new UnicoButton(XorStringDecoderA.decode(""),
					IconesFactory.Botoes.VISUALIZAR_REAJUSTEPRECO);
			this.btnVisualizarReajuste.setText(XorStringDecoderA.decode(""));
			this.btnVisualizarReajuste.setNomeAcao(XorStringDecoderA.decode(""));
			// Preview runs visualizaProdutos, the only path in this panel that fills the table.
			this.btnVisualizarReajuste.addActionListener(e -> visualizaProdutos());
		}
		return this.btnVisualizarReajuste;
	}

	public UnicoComboBoxPautaPreco getComboAplicarEm()
	{
		if (this.comboAplicarEm == null)
		{
			this.comboAplicarEm = new UnicoComboBoxPautaPreco();
			this.comboAplicarEm.setDica(XorStringDecoderA.decode(""));
		}
		return this.comboAplicarEm;
	}

	private UnicoComboBoxPautaPreco getComboBaseadoEm()
	{
		if (this.comboBaseadoEm == null)
		{
			this.comboBaseadoEm = new UnicoComboBoxPautaPreco();
			this.comboBaseadoEm.setDica(XorStringDecoderA.decode(""));
			// Items are not loaded by a select. One PautaPreco with id 9999 is added by hand, and
			// visualizaProdutos later reads the id of whichever item is selected.
			this.comboBaseadoEm.setPopuladoPorSelect(false);
			this.comboBaseadoEm.addItem(new PautaPreco(Long.valueOf(9999L), XorStringDecoderA.decode("")));
		}

		return this.comboBaseadoEm;
	}

	public UnicoTextField getTxtProduto()
	{
		if (this.txtProduto == null)
		{
			// Text length follows the domain size of NOME_PRODUTO.
			this.txtProduto = new UnicoTextField(Dominio.NOME_PRODUTO.getTamanho(), XorStringDecoderA.decode(""));
		}
		return this.txtProduto;
	}

	private UnicoButton getBtnCadastroProduto()
	{
		if (this.btnCadastroProduto == null)
		{
			this.btnCadastroProduto = new UnicoButton(XorStringDecoderA.decode(""), IconesFactory.Botoes.PESQUISAR_F11);
			// Width 18 and the panel's height as it is when the button is first built; the enabled
			// state is likewise copied once from the panel.
			this.btnCadastroProduto.setSize(18, getHeight());
			this.btnCadastroProduto.setRequestFocusEnabled(false);
			this.btnCadastroProduto.setFocusable(false);
			this.btnCadastroProduto.setEnabled(isEnabled());
			// A UnicoMensagemUsuarioException raised while opening the search window is shown
			// through UnicoTratamentoExcecao instead of escaping the action listener.
			this.btnCadastroProduto.addActionListener(e -> {
				try
				{
					chamaTrabalharCom();
				}
				catch (UnicoMensagemUsuarioException ex)
				{
					UnicoTratamentoExcecao.tratarErro(ex);
				}
			});
		}
		return this.btnCadastroProduto;
	}

	private void chamaTrabalharCom()
			throws UnicoMensagemUsuarioException
	{
		// Takes the program at index 6 of the command bar and casts its window to
		// JanelaTrabalharCom; the cast throws ClassCastException if that entry holds another
		// window type.
		final JanelaTrabalharCom janelaTrabalhar = (JanelaTrabalharCom) UnicoCommandBar.getInstance().getPrograma()
				.get(6).getJanela();

		// Prompt mode is set so that a value can be read back through getValorRetornoPrompt when
		// the window closes.
		janelaTrabalhar.setModoPrompt(XorStringDecoderA.decode(""));
		
        Janela janelaPai = TrabalharComFrame.getJanelaAtiva();
        final Janela janela = janelaPai;
        // Before the search window opens as a document, this panel is recorded as the parent's
        // last focused component and the search window is linked to the parent's id.
        janelaPai.setUltimoComponenteComFoco(this);
        janelaTrabalhar.setIdJanelaPai(janelaPai.getId());

		TrabalharComFrame.addDocument(janelaTrabalhar).addDocumentComponentListener(new DocumentComponentAdapter()
		{
			public void documentComponentClosed(DocumentComponentEvent event)
			{
				// On close, a non-null return value is written into the product name field;
				// closing without a choice leaves the field as it was.
				Object retorno = janelaTrabalhar.getValorRetornoPrompt();
				if (retorno != null)
				{
					ReajustePrecoView.this.getTxtProduto().setValor(retorno);
				}
			}
			
	          public void documentComponentActivated(DocumentComponentEvent event)
	          {
	            // Each time the search document is activated, the parent window's focus tracking
	            // is pointed at the product field.
	            janela.setUltimoComponenteComFoco(ReajustePrecoView.this.getTxtProduto());
	          }
		});
	}

	public UnicoEntidadeComponente getComboFornecedor()
	{
		if (this.comboFornecedor == null)
		{
			this.comboFornecedor = new UnicoEntidadeComponente(TipoEntidade.FORNECEDOR);
			// Inactive suppliers are handled with the VALIDAR_AO_GRAVAR behavior.
			this.comboFornecedor
					.setComportamentoComponenteInativo(ComportamentoComponenteRegistroInativo.VALIDAR_AO_GRAVAR);
		}
		return this.comboFornecedor;
	}

	public UnicoFormComponent<?> getComboHierarquia()
	{
		if (this.comboHierarquia == null)
		{
			// Evlarix mode builds a tree combobox from the Evlarix product group controller for
			// the current session. Otherwise it builds a hierarchy component that allows non-leaf
			// levels to be picked. Because the field is typed with a wildcard, visualizaProdutos
			// casts its value to Long.
			if (this.reajusteEvlarix)
			{
				this.comboHierarquia = new UnicoTreeCombobox(XorStringDecoderA.decode(""), 1000040,
						GrupoProdutoEvlarixRN.getInstance()
						.getTreeComboBoxController(Contexto.getInstance().getSessao()));
			}
			else
			{
				this.comboHierarquia = new UnicoHierarquiaComponente("", 9, HierarquiaGrupoProdutoRN.getInstance());
				((UnicoHierarquiaComponente) this.comboHierarquia).setSelecionaApenasUltimoNivel(false);
			}
		}
		return this.comboHierarquia;
	}

	private UnicoHierarquiaComponente getComboFamilia()
	{
		if (this.comboFamilia == null)
		{
			this.comboFamilia = new UnicoHierarquiaComponente(XorStringDecoderA.decode(""), 1336,
					FamiliaProdutoRN.getInstance());
			// Like the non-Evlarix hierarchy combo, allows any level to be selected, not only the
			// last one.
			this.comboFamilia.setSelecionaApenasUltimoNivel(false);
		}
		return this.comboFamilia;
	}

	public UnicoTable<ProgramacaoAlteracaoPrecoItem> getTable()
	{
		if (this.table == null)
		{
			this.table = new UnicoTable<>(getColunas());
			// Column 0 is the selection column: the checkbox header renders it, and its width is
			// fixed at 30 and cannot be resized.
			this.table.getColumnModel().getColumn(0).setHeaderRenderer(getChkTableHeader());
			this.table.getColumnModel().getColumn(0).setIdentifier("");
			this.table.getColumnModel().getColumn(0).setResizable(false);
			this.table.getColumnModel().getColumn(0).setMinWidth(30);
			this.table.getColumnModel().getColumn(0).setMaxWidth(30);

			this.table.getSelectionModel().addListSelectionListener(event -> {
				// Intermediate events are ignored while the selection is still changing, so the
				// button is updated once per final selection.
				if (event.getValueIsAdjusting())
				{
					return;
				}

				ProgramacaoAlteracaoPrecoItem item = this.table.getObjetoSelecionado();
				// When the selection becomes empty, the variations button keeps whatever enabled
				// state it had.
				if (item != null)
				{
					boolean possuiVariacao = this.variacoesPorIdProduto.containsKey(item.getIdProduto());
					ReajustePrecoView.this.getBotaoVariacoes().setEnabled(possuiVariacao);
				}
			});
		}

		return this.table;
	}

	private UnicoCheckboxTableHeader getChkTableHeader()
	{
		if (this.chkTableHeader == null)
		{
			this.chkTableHeader = new UnicoCheckboxTableHeader(getTable());
			// Keeps the header's selection across table refreshes; visualizaProdutos also sets it
			// explicitly after each query.
			this.chkTableHeader.setPermanecerSelecaoAoAtualizar(true);
		}
		return this.chkTableHeader;
	}

	/**
	 * Builds seven columns in table order. The first is a Boolean checkbox with renderer and
	 * editor, followed by two plain columns of width 50 and 400 and three BigDecimal columns with
	 * only a renderer. The last BigDecimal column is the only one besides the checkbox that gets
	 * an editor.
	 */
	private List<UnicoTableModelTwoColuna> getColunas()
	{
		List<UnicoTableModelTwoColuna> colunas = new ArrayList<>();
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), "", new BooleanCheckBoxCellRenderer(),
				new BooleanCheckBoxCellEditor()));
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), "", 50));
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 400));
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 30,
				new BigDecimalCellRenderer()));
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 30,
				new BigDecimalCellRenderer()));
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 30,
				new BigDecimalCellRenderer()));
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 30,
				new BigDecimalCellRenderer(), new BigDecimalCellEditor("")));
		return colunas;
	}

	private UnicoLabel getLabelReajuste()
	{
		if (this.labelReajuste == null)
		{
			this.labelReajuste = new UnicoLabel(XorStringDecoderA.decode(""));
			this.labelReajuste.setText(XorStringDecoderA.decode(""));
		}
		return this.labelReajuste;
	}

	private UnicoNumberField getTxtReajuste()
	{
		if (this.txtPercentualReajuste == null)
		{
			this.txtPercentualReajuste = new UnicoNumberField("", XorStringDecoderA.decode(""));
			// Behavior code 2 is set at creation; the radio listener replaces it with 0 or 1 when
			// a radio becomes selected.
			this.txtPercentualReajuste.setComportamentoAtual(2);
			// Starts at zero, a value that visualizaProdutos rejects in fixed price mode.
			this.txtPercentualReajuste.setValor(BigDecimal.ZERO);
		}
		return this.txtPercentualReajuste;
	}

	private UnicoButtonGroup getButtonGroup()
	{
		if (this.buttonGroup == null)
		{
			this.buttonGroup = new UnicoButtonGroup(XorStringDecoderA.decode(""));
			this.buttonGroup.addRadioButton(XorStringDecoderA.decode(""), getRadioPercentual(), 30, false, false);
			this.buttonGroup.addRadioButton(XorStringDecoderA.decode(""), getRadioPrecoFixo(), 30, false, true);
		}
		return this.buttonGroup;
	}

	private UnicoRadioButton getRadioPercentual()
	{
		if (this.rbrPercentual == null)
		{
			this.rbrPercentual = new UnicoRadioButton(XorStringDecoderA.decode(""));
			this.rbrPercentual.setText(XorStringDecoderA.decode(""));
			// The listener is attached before setSelected(true), so a selection event raised here
			// reaches it. The lazy getters let it reach the label and value field even though the
			// adjustment form is added to the panel after the radio group.
			this.rbrPercentual.addItemListener(getListener());
			this.rbrPercentual.setSelected(true);
		}
		return this.rbrPercentual;
	}

	private UnicoRadioButton getRadioPrecoFixo()
	{
		if (this.rbrPrecoFixo == null)
		{
			this.rbrPrecoFixo = new UnicoRadioButton(XorStringDecoderA.decode(""));
			this.rbrPrecoFixo.setText(XorStringDecoderA.decode(""));
			this.rbrPrecoFixo.addItemListener(getListener());
		}

		return this.rbrPrecoFixo;
	}

	private UnicoSplitButton getSplitButton()
	{
		if (this.menuOpcoesPreco == null)
		{
			this.menuOpcoesPreco = new UnicoSplitButton(XorStringDecoderA.decode(""));
			this.menuOpcoesPreco.setToolTipText(XorStringDecoderA.decode(""));
			this.menuOpcoesPreco.setIcon(IconesFactory.getImageIcon(IconesFactory.Botoes.CALCULA_PRECO_VENDA));

			UnicoMenuItem itemInferiorDecimal = new UnicoMenuItem(XorStringDecoderA.decode(""));
			// The four menu entries follow the same steps. Each rounds the table items through
			// ProgramacaoAlteracaoPrecoItemRN, refreshes the table, then rounds every variation
			// list in the map through ProgramacaoAlteracaoPrecoItemVariacaoRN with the same flag.
			// This entry and itemInferiorInteiro pass false; the two Superior entries pass true.
			itemInferiorDecimal.addActionListener(event -> {
				boolean isApenasProdutosSelecionado = false;
				List<ProgramacaoAlteracaoPrecoItem> itens = ReajustePrecoView.this.getTable().getFonteDados();

				// Works on the table's own data source list, which is why only a table refresh
				// follows.
				ProgramacaoAlteracaoPrecoItemRN.getInstance().arrendondarCasaDecimalParaNove(itens,
						isApenasProdutosSelecionado);

				ReajustePrecoView.this.getTable().fireTableDataChanged();

				// Variations are rounded for every product in the map, including products that are
				// not shown in the table.
				for (List<ProgramacaoAlteracaoPrecoItemVariacao> variacoes : this.variacoesPorIdProduto.values())
				{
					ProgramacaoAlteracaoPrecoItemVariacaoRN.getInstance().arrendondarCasaDecimalParaNove(variacoes,
							isApenasProdutosSelecionado);
				}
			});
			this.menuOpcoesPreco.add(itemInferiorDecimal);

			UnicoMenuItem itemSuperiorDecimal = new UnicoMenuItem(XorStringDecoderA.decode(""));
			itemSuperiorDecimal.addActionListener(event -> {
				boolean isApenasProdutosSelecionado = true;
				List<ProgramacaoAlteracaoPrecoItem> itens = ReajustePrecoView.this.getTable().getFonteDados();

				ProgramacaoAlteracaoPrecoItemRN.getInstance().arrendondarCasaDecimalParaNove(itens,
						isApenasProdutosSelecionado);

				ReajustePrecoView.this.getTable().fireTableDataChanged();

				for (List<ProgramacaoAlteracaoPrecoItemVariacao> variacoes : this.variacoesPorIdProduto.values())
				{
					ProgramacaoAlteracaoPrecoItemVariacaoRN.getInstance().arrendondarCasaDecimalParaNove(variacoes,
							isApenasProdutosSelecionado);
				}
			});
			this.menuOpcoesPreco.add(itemSuperiorDecimal);

			UnicoMenuItem itemInferiorInteiro = new UnicoMenuItem(XorStringDecoderA.decode(""));
			itemInferiorInteiro.addActionListener(event -> {
				boolean isApenasProdutosSelecionado = false;
				List<ProgramacaoAlteracaoPrecoItem> itens = ReajustePrecoView.this.getTable().getFonteDados();

				// Same flow as the decimal entries, but through arrendondarCasaDecimalParaZero.
				ProgramacaoAlteracaoPrecoItemRN.getInstance().arrendondarCasaDecimalParaZero(itens,
						isApenasProdutosSelecionado);

				ReajustePrecoView.this.getTable().fireTableDataChanged();

				for (List<ProgramacaoAlteracaoPrecoItemVariacao> variacoes : this.variacoesPorIdProduto.values())
				{
					ProgramacaoAlteracaoPrecoItemVariacaoRN.getInstance().arrendondarCasaDecimalParaZero(variacoes,
							isApenasProdutosSelecionado);
				}
			});
			this.menuOpcoesPreco.add(itemInferiorInteiro);

			UnicoMenuItem itemSuperiorInteiro = new UnicoMenuItem(XorStringDecoderA.decode(""));
			itemSuperiorInteiro.addActionListener(event -> {
				boolean isApenasProdutosSelecionado = true;
				List<ProgramacaoAlteracaoPrecoItem> itens = ReajustePrecoView.this.getTable().getFonteDados();

				ProgramacaoAlteracaoPrecoItemRN.getInstance().arrendondarCasaDecimalParaZero(itens,
						isApenasProdutosSelecionado);

				ReajustePrecoView.this.getTable().fireTableDataChanged();

				for (List<ProgramacaoAlteracaoPrecoItemVariacao> variacoes : this.variacoesPorIdProduto.values())
				{
					ProgramacaoAlteracaoPrecoItemVariacaoRN.getInstance().arrendondarCasaDecimalParaZero(variacoes,
							isApenasProdutosSelecionado);
				}
			});
			this.menuOpcoesPreco.add(itemSuperiorInteiro);
		}

		return this.menuOpcoesPreco;
	}

	UnicoDateField getEditDataProgramada()
	{
		if (this.editDataProgramada == null)
		{
			this.editDataProgramada = new UnicoDateField(XorStringDecoderA.decode(""));
			// Defaults to the current date from DataHoraFactory and is marked required.
			this.editDataProgramada.setLocalDate(DataHoraFactory.getData());
			this.editDataProgramada.setObrigatorio(true);
		}
		return this.editDataProgramada;
	}

	/**
	 * Shows a warning, moves focus to the value field and empties the table, so no earlier preview
	 * stays visible after a rejected value.
	 */
	private void exibeErrosCampoReajuste()
	{
		MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""),
				XorStringDecoderA.decode(""));

		UtilDesktop.setFocoNoComponente(getTxtReajuste());
		getTable().setFonteDados(null);
		getTable().fireTableDataChanged();
	}

	/**
	 * Runs in this order: validate the value in fixed mode, gather the filters, resolve the base
	 * list id, route the hierarchy value, query, optionally load variations, then drop and report
	 * items without a new price. Finally it fills the table and checks previous prices.
	 */
	private void visualizaProdutos()
	{
		// Only fixed price mode requires a value above zero; for example, a fixed price of 0 shows
		// the warning and no query runs. In percentage mode, zero or negative values go to the
		// query unchanged.
		if (getRadioPrecoFixo().isSelected())
		{
			BigDecimal reajuste = getTxtReajuste().getValor();
			if (reajuste.compareTo(BigDecimal.ZERO) <= 0)
			{
				exibeErrosCampoReajuste();
				return;
			}
		}

		String nomeProduto = getTxtProduto().getValorString();

		boolean isAplicarPrecoFixo = getRadioPrecoFixo().isSelected();

		Long idFornecedor = getComboFornecedor().getValor();

		Long idHierarquia = (Long) getComboHierarquia().getValor();
		Long codigoHierarquiaEvlarix = idHierarquia;
		Long idFamilia = getComboFamilia().getValor();
		BigDecimal reajuste = getTxtReajuste().getValor();
		// Starts from the combo's value, but is overwritten by the id of the selected model item
		// when that item is an ItemComboBox or a PautaPreco, such as the one with id 9999 added in
		// getComboBaseadoEm.
		Long baseadoEm = getComboBaseadoEm().getValor();
		if ((getComboBaseadoEm().getModel().getSelectedItem() instanceof ItemComboBox))
		{
			ItemComboBox itemBaseadoEm = (ItemComboBox) getComboBaseadoEm().getModel().getSelectedItem();
			if (itemBaseadoEm != null)
			{
				baseadoEm = (Long) itemBaseadoEm.getId();
			}
		}
		else if ((getComboBaseadoEm().getModel().getSelectedItem() instanceof PautaPreco))
		{
			PautaPreco itemBaseadoEm = (PautaPreco) getComboBaseadoEm().getModel().getSelectedItem();
			if (itemBaseadoEm != null)
			{
				baseadoEm = itemBaseadoEm.getId();
			}
		}

		boolean buscarProdutosInativos = getCheckProdutosInativos().isSelected();
		// The hierarchy value is sent in only one of the two filters, depending on the mode
		if (this.reajusteEvlarix)
		{
			idHierarquia = null;
		}
		else
		{
			codigoHierarquiaEvlarix = null;
		}

		// The price range fields pass their current values; the focus listeners have already
		// turned zero into null.
		List<ProgramacaoAlteracaoPrecoItem> itens = ProgramacaoAlteracaoPrecoItemRN.getInstance()
				.getItensReajustePreco(Contexto.getInstance().getSessao(), nomeProduto, idFornecedor, idHierarquia,
						codigoHierarquiaEvlarix, idFamilia, reajuste, baseadoEm, isAplicarPrecoFixo,
						buscarProdutosInativos, getTxtPrecoDe().getValor(),getTxtPrecoAte().getValor());

		if ((ModuloManager.getInstance().isAtivo(Modulo.EVLARIX)) && (this.reajusteEvlarix))
		{
			// Replaces the map with variations computed from the full query result, before items
			// without a new price are removed. It then attaches to each item whatever the map
			// returns for its product id.
			this.variacoesPorIdProduto = ProgramacaoAlteracaoPrecoItemVariacaoRN.getInstance()
					.getVariacoesReajustePreco(itens, reajuste, isAplicarPrecoFixo);
			for (ProgramacaoAlteracaoPrecoItem item : itens)
			{
				item.setVariacoes(this.variacoesPorIdProduto.get(item.getIdProduto()));
			}
		}

		StringBuilder produtosMudancaPreco = new StringBuilder();
		Iterator<ProgramacaoAlteracaoPrecoItem> iterator = itens.iterator();
		// The iterator's remove lets the list be trimmed while it is walked; each removed item's
		// description is collected on its own line for the message.
		while (iterator.hasNext())
		{
			ProgramacaoAlteracaoPrecoItem itemAux = (ProgramacaoAlteracaoPrecoItem) iterator.next();

			if (Util.bigDecimalNullOrZero(itemAux.getNovoPrecoProduto()))
			{
				produtosMudancaPreco.append(itemAux.getDescricaoProduto()).append(Util.newLine());
				iterator.remove();
			}
		}

		if (produtosMudancaPreco.length() > 0)
		{
			// The message quotes the toString of the selected base price list.
			String pautaPreco = getComboBaseadoEm().getSelectedItem().toString();

			MensagemSistema.showMensagemInformacaoComDescricao(
					XorStringDecoderA.decode(""),
					new StringBuilder()
							.insert(0, XorStringDecoderA.decode(""))
							.append(pautaPreco).append(XorStringDecoderA.decode("")).toString(),
					produtosMudancaPreco.toString());
		}

		getTable().setFonteDados(itens);
		getTable().fireTableDataChanged();

		// The header checkbox is ticked when results exist and cleared when the list is empty.
		getChkTableHeader().setSelecao(!Util.listNullOrEmpty(itens));
		// In fixed price mode, after loading, a warning appears if the items start from different
		// previous prices.
		if (getRadioPrecoFixo().isSelected())
		{
			verificaPrecosDiferente(itens);
		}
	}

	public List<ProgramacaoAlteracaoPrecoItem> getItens()
	{
		// Returns the table's data source itself, so it reflects the last preview and any edits or
		// rounding applied to it.
		return getTable().getFonteDados();
	}

	/**
	 * Returns a new list holding only the rows whose checkbox is ticked; the table's list is left
	 * unchanged.
	 */
	public List<ProgramacaoAlteracaoPrecoItem> getItensSelecionados()
	{
		List<ProgramacaoAlteracaoPrecoItem> itens = new ArrayList<>();

		for (ProgramacaoAlteracaoPrecoItem programacaoAlteracaoPrecoItem : getItens())
		{
			ProgramacaoAlteracaoPrecoItem item = programacaoAlteracaoPrecoItem;
			if (item.isSelecionado())
			{
				itens.add(item);
			}
		}

		return itens;
	}

	/**
	 * Compares each item's previous price with the first non-zero one met, and the flag precoIgual
	 * becomes true at the first mismatch. Example: previous prices 0, 10, 10, 12. The 0 leaves the
	 * baseline at zero, 10 becomes the baseline, and 12 sets the flag and stops the loop.
	 */
	private void verificaPrecosDiferente(List<ProgramacaoAlteracaoPrecoItem> itens)
	{
		boolean precoIgual = false;
		BigDecimal precoAnterior = BigDecimal.ZERO;
		for (ProgramacaoAlteracaoPrecoItem item : itens)
		{
			if (precoAnterior.compareTo(BigDecimal.ZERO) == 0)
			{
				precoAnterior = item.getPrecoAnterior();
			}
			else if (precoAnterior.compareTo(item.getPrecoAnterior()) != 0)
			{
				precoIgual = true;
				break;
			}
		}

		if (precoIgual)
		{
			MensagemSistema
					.showMensagemAtencao(
							XorStringDecoderA.decode(""),
							XorStringDecoderA.decode(""));
		}
	}

	private ItemListener getListener()
	{
		if (this.listener == null)
		{
			this.listener = (ItemEvent e) -> {
                    // Only SELECTED events are handled, so the deselection event of the other
                    // radio does not run the handler a second time.
                    if (e.getStateChange() == ItemEvent.SELECTED)
                    {
                      // Percentage mode uses behavior code 0 with 2 decimals; fixed price uses
                      // code 1 with 6 decimals.
                      if (ReajustePrecoView.this.getRadioPercentual().isSelected())
                      {
                        ReajustePrecoView.this.getLabelReajuste().setText(XorStringDecoderA.decode(""));
                        ReajustePrecoView.this.getTxtReajuste().setComportamentoAtual(0);
                        ReajustePrecoView.this.getTxtReajuste().setCasasDecimais(2);
                      }
                      else
                      {
                        ReajustePrecoView.this.getLabelReajuste().setText(XorStringDecoderA.decode(""));
                        ReajustePrecoView.this.getTxtReajuste().setComportamentoAtual(1);
                        ReajustePrecoView.this.getTxtReajuste().setCasasDecimais(6);
                      }
                      // Re-validates the value already typed under the new format.
                      ReajustePrecoView.this.getTxtReajuste().validar();
                    }
                  };
                }
                return this.listener;
              }

	private UnicoCheckBox getCheckProdutosInativos()
	{
		if (this.checkProdutosInativos == null)
		{
			this.checkProdutosInativos = new UnicoCheckBox(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
		}

		return this.checkProdutosInativos;
	}

	private UnicoNumberField getTxtPrecoDe()
	{
		if (this.txtPrecoDe == null)
		{
			this.txtPrecoDe = new UnicoNumberField("", XorStringDecoderA.decode(""));
			this.txtPrecoDe.setComportamentoAtual(2);
			this.txtPrecoDe.addFocusListener(new FocusListener()
			{
				public void focusLost(FocusEvent e)
				{
					// Leaving From empty or at zero clears it to null. Otherwise To is raised to
					// From when To is empty, zero or lower. Example: From 50 and To 30 gives To
					// 50; From 50 and To empty also gives To 50.
					if ((ReajustePrecoView.this.txtPrecoDe.getValor() == null)
							|| (ReajustePrecoView.this.txtPrecoDe.getValor().compareTo(BigDecimal.ZERO) == 0))
					{
						ReajustePrecoView.this.txtPrecoDe.setValor(null);
					}

					else if ((ReajustePrecoView.this.getTxtPrecoAte().getValor() == null)
							|| (ReajustePrecoView.this.getTxtPrecoAte().getValor().compareTo(BigDecimal.ZERO) == 0)
							|| (ReajustePrecoView.this.getTxtPrecoAte().getValor() != null)
							&& (ReajustePrecoView.this.getTxtPrecoAte().getValor()
							.compareTo(ReajustePrecoView.this.txtPrecoDe.getValor()) < 0))
					{
						ReajustePrecoView.this.getTxtPrecoAte().setValor(ReajustePrecoView.this.txtPrecoDe.getValor());
					}
				}

				public void focusGained(FocusEvent e)
				{

				}
			});
		}
		return this.txtPrecoDe;
	}
	
	private UnicoNumberField getTxtPrecoAte()
	{
		if (this.txtPrecoAte == null)
		{
			this.txtPrecoAte = new UnicoNumberField("", XorStringDecoderA.decode(""));
			this.txtPrecoAte.setComportamentoAtual(2);
			this.txtPrecoAte.addFocusListener(new FocusListener()
			{
				public void focusLost(FocusEvent e)
				{
					// Leaving To empty or at zero clears it to null. Otherwise From is lowered to
					// To when From is greater. Example: To 20 and From 35 gives From 20; an empty
					// From stays empty.
					if ((ReajustePrecoView.this.txtPrecoAte.getValor() == null)
							|| (ReajustePrecoView.this.txtPrecoAte.getValor().compareTo(BigDecimal.ZERO) == 0))
					{
						ReajustePrecoView.this.txtPrecoAte.setValor(null);
					}

					else if ((ReajustePrecoView.this.getTxtPrecoDe().getValor() != null)
							&& (ReajustePrecoView.this.getTxtPrecoDe().getValor()
							.compareTo(ReajustePrecoView.this.txtPrecoAte.getValor()) > 0))
					{
						ReajustePrecoView.this.getTxtPrecoDe().setValor(ReajustePrecoView.this.txtPrecoAte.getValor());
					}
				}

				public void focusGained(FocusEvent e)
				{

				}
			});
		}
		return this.txtPrecoAte;
	}	

	private UnicoLabel getLabelPrecoDe()
	{
		if (this.labelPrecoDe == null)
		{
			this.labelPrecoDe = new UnicoLabel(XorStringDecoderA.decode(""));
			this.labelPrecoDe.setText(XorStringDecoderA.decode(""));
		}

		return this.labelPrecoDe;
	}

	private UnicoLabel getLabelPrecoAte()
	{
		if (this.labelPrecoAte == null)
		{
			this.labelPrecoAte = new UnicoLabel(XorStringDecoderA.decode(""));
			this.labelPrecoAte.setText(XorStringDecoderA.decode(""));
		}
		return this.labelPrecoAte;
	}
}
