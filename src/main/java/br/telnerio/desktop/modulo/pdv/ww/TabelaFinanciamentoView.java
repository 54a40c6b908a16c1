/*
 * Edits a TabelaFinanciamento record through a header form plus three tabs. Each tab pairs an
 * entry form with a table of child rows: installments (TabelaFinanciamentoParcelas), finalizers
 * and payment conditions. Every tab runs the same cycle. Incluir clears the fields; a double click
 * or Alterar loads the selected row into the fields and remembers that row's object and index; OK
 * validates, rejects duplicates, then either updates the remembered object in place or appends a
 * new one to the table's data list, refreshes the table and clears the fields. All components are
 * created lazily by their getters, so each getter returns the same instance on every call.
 */
package br.telnerio.desktop.modulo.pdv.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.CondicaoPagamento;
import br.telnerio.commons.domain.pojo.enuns.TipoParcela;
import br.telnerio.commons.domain.pojo.pafecf.Finalizador;
import br.telnerio.commons.domain.pojo.pafecf.TabelaFinanciamento;
import br.telnerio.commons.domain.pojo.pafecf.TabelaFinanciamentoCondicoesPagamento;
import br.telnerio.commons.domain.pojo.pafecf.TabelaFinanciamentoFinalizador;
import br.telnerio.commons.domain.pojo.pafecf.TabelaFinanciamentoParcelas;
import br.telnerio.commons.modulo.pdv.regranegocio.FinalizadorRN;
import br.telnerio.commons.modulo.vendas.regranegocio.CondicaoPagamentoRN;
import br.telnerio.desktop.BigDecimalCellRenderer;
import br.telnerio.desktop.UnicoAutoCompletionComboBox;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoTable;
import br.telnerio.desktop.UnicoTableBotoesPanel;
import br.telnerio.desktop.UnicoTableModelTwoColuna;
import br.telnerio.desktop.UnicoTextField;
import br.telnerio.desktop.tooltip.MensagemSistema;

import com.jidesoft.grid.BooleanCheckBoxCellRenderer;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import static unnamed.XorStringDecoderA.decrypt;

/**
 * Binding the panel to TabelaFinanciamento types the record it edits, while the three tables hold
 * that record's child rows as plain lists.
 */
public class TabelaFinanciamentoView extends UnicoFormPanel<TabelaFinanciamento> {

	public static final long			serialVersionUID				= -5981782018066127580L;

	private UnicoTextField				editCodigo;
	private UnicoTextField				editNome;
	private UnicoCheckBox				checkBoxPadrao;
	private UnicoNumberField			editParcelaDefault;
	private UnicoNumberField			editValorMinimoParcela;
	private UnicoCheckBox				checkBoxRequerEntrada;
	
	// tab parcela
	private UnicoTable<TabelaFinanciamentoParcelas> tableParcelas;
	/**
	 * Installment row currently loaded for editing. When it is null, the next addParcela creates a
	 * new row instead of updating one. It is set by carregaParcelaParaAlterar and reset to null by
	 * limparCamposParcelas.
	 */
	private TabelaFinanciamentoParcelas	tabelaFinanciamentoParcelas;
	/**
	 * Index in the installment data list of the row loaded for editing, or -1 after clearing.
	 * parcelaJaExiste skips this index so that saving an edited row does not count the row as a
	 * duplicate of itself.
	 */
	private int 						rowParcela;
	private UnicoButton					botaoIncluirParcela;
	private UnicoButton					botaoAlterarParcela;
	private UnicoButton					botaoExcluirParcela;
	private UnicoButton					botaoOkParcela;
	private UnicoEnumComboBox<TipoParcela> comboTipo;
	private UnicoNumberField 			editParcela;
	private UnicoNumberField			editDescontoParcela;
	private UnicoNumberField			editAcrescimoParcela;
	private UnicoCheckBox				checkPularMesParcela;
	private UnicoCheckBox				checkParcelaEscondida;
	private UnicoNumberField			editTaxaParcela;

	// tab finalizadores
	private UnicoTable<TabelaFinanciamentoFinalizador>	tableFinalizadores;
	/**
	 * Finalizer row loaded for editing, or null when the next addFinalizador should append a new
	 * row. It follows the same life cycle as tabelaFinanciamentoParcelas.
	 */
	private TabelaFinanciamentoFinalizador				tabelaFinanciamentoFinalizador;
	/**
	 * Index of the loaded finalizer row, or -1 after clearing. finalizadorJaExiste uses it to
	 * leave the edited row out of the duplicate check.
	 */
	private int 										rowFinalizador;
	private UnicoButton									botaoIncluirFinalizador;
	private UnicoButton									botaoAlterarFinalizador;
	private UnicoButton									botaoExcluirFinalizador;
	private UnicoButton									botaoOkFinalizador;
	private UnicoAutoCompletionComboBox 				comboFinalizador;
	private UnicoNumberField 							editDescontoFinalizador;
	private UnicoNumberField 							editMaxParcelas;
	
	// tab condições de pagamento
	private UnicoTable<TabelaFinanciamentoCondicoesPagamento>	tableCondicoesPagamento;
	/**
	 * Payment condition row loaded for editing, or null when the next addCondicaoPagamento should
	 * append a new row.
	 */
	private TabelaFinanciamentoCondicoesPagamento				tabelaFinanciamentoCondicoesPagamento;
	/**
	 * Index of the loaded payment condition row, or -1 after clearing. condicaoPagamentoJaExiste
	 * uses it to exclude that row from the duplicate check.
	 */
	private int 												rowCondicaoPagamento;
	private UnicoButton											botaoIncluirCondicoesPagamento;
	private UnicoButton											botaoAlterarCondicoesPagamento;
	private UnicoButton											botaoExcluirCondicoesPagamento;
	private UnicoButton											botaoOkCondicoesPagamento;
	private UnicoAutoCompletionComboBox 						comboCondicaoPagamento;
	private UnicoNumberField 									editDescontoCondicaoPagamento;
	private UnicoNumberField 									editAcrescimoCondicaoPagamento;

	/**
	 * Builds the whole layout first, then marks the code field as the default component. That
	 * field is the same cached instance already placed in the header form.
	 */
	public TabelaFinanciamentoView() {
		super(decrypt(""), decrypt(""));

		initComponentes();
		
		setComponentDefault(getEditCodigo());
	}

	/**
	 * Lays out the header form and then three tabs. Each addNovaTab call is followed by adding one
	 * panel, which holds an entry form on top of a table with its Incluir, Alterar and Excluir
	 * buttons.
	 */
	private void initComponentes() {
		setComponenteSequenciador(getEditCodigo());
		
		UnicoForm form = new UnicoForm();
		
		// Every component is obtained through its lazy getter. The instances placed here are
		// therefore the exact ones the action handlers read from and write to later.
		form.addFormComponente(decrypt(""), decrypt(""), getEditCodigo(), 20, true);
		form.addFormComponente(decrypt(""), decrypt(""), getEditNome(), 50, true);
		form.addFormComponente(decrypt(""), decrypt(""), getEditParcelaDefault(), 10, true);
		form.addFormComponente(decrypt(""), decrypt(""), getEditValorMinimoParcela(), 20, true);
		form.addFormComponente(decrypt(""), "", getCheckBoxPadrao(), 50, true);
		
		add(decrypt(""), form, true);
		
		addNovaTab(decrypt(""), decrypt(""));
		UnicoFormPanel panel = new UnicoFormPanel<TabelaFinanciamentoParcelas>();
		
		UnicoForm form1 = new UnicoForm(decrypt(""));
        form1.addFormComponente(decrypt(""), decrypt(""), getComboTipo(), 20, false, false);
        form1.addFormComponente(decrypt(""), decrypt(""), getEditParcela(), 5, false, false);
        form1.addFormComponente(decrypt(""), decrypt(""), getEditTaxaParcela(), 15, false, true);
        form1.addFormComponente(decrypt(""), decrypt(""), getEditDescontoParcela(), 15, false, false);
        form1.addFormComponente(decrypt(""), decrypt(""), getEditAcrescimoParcela(), 15, false, false);
        form1.addFormComponente(decrypt(""), "", getCheckPularMesParcela(), 15, false, false);
        form1.addFormComponente(decrypt(""), "", getCheckParcelaEscondida(), 15, false, false);
        // The OK button sits inside the entry form, not in the table's button panel. Clicking it
        // runs addParcela, which saves the typed values.
        form1.addFormComponente(decrypt(""), null, getBotaoOkParcela(), 10, false, true);
		
		UnicoTableBotoesPanel panel1 = new UnicoTableBotoesPanel();
        // All three table panels get the same preferred size of 622 by 430, so the tabs line up.
        panel1.setPreferredSize(new Dimension(622, 430));
        panel1.setTable(getTableParcelas());
        panel1.addBotao(getBotaoIncluirParcela());
        panel1.addBotao(getBotaoAlterarParcela());
        panel1.addBotao(getBotaoExcluirParcela());
		
        panel.add(decrypt(""), form1, true);
        panel.add(decrypt(""), panel1, true);
		add(decrypt(""), panel, true);
		
		
		addNovaTab(decrypt(""), "");
		
		UnicoFormPanel panel2 = new UnicoFormPanel<TabelaFinanciamentoParcelas>();
		
		UnicoForm form2 = new UnicoForm(decrypt(""));
		// The finalizer combo takes its options from FinalizadorRN. Its selected value is read as
		// a Long id in addFinalizador.
		form2.addFormComponente(decrypt(""), decrypt(""), getComboFinalizador(), 40, false, true);
        form2.addFormComponente(decrypt(""), decrypt(""), getEditDescontoFinalizador(), 15, false, false);
        form2.addFormComponente(decrypt(""), decrypt(""), getEditMaxParcelas(), 15, false, false);
        form2.addFormComponente(decrypt(""), null, getBotaoOkFinalizador(), 10, false, true);
        
        UnicoTableBotoesPanel panel3 = new UnicoTableBotoesPanel();
        panel3.setPreferredSize(new Dimension(622, 430));
        panel3.setTable(getTableFinalizadores());
        panel3.addBotao(getBotaoIncluirFinalizador());
        panel3.addBotao(getBotaoAlterarFinalizador());
        panel3.addBotao(getBotaoExcluirFinalizador());
        
        panel2.add(decrypt(""), form2, true);
        panel2.add(decrypt(""), panel3, true);
		add(decrypt(""), panel2, true);
		
		// condições de Pagamento
		addNovaTab(decrypt(""), decrypt(""));
		
		UnicoFormPanel panel4 = new UnicoFormPanel<TabelaFinanciamentoCondicoesPagamento>();
		
		UnicoForm form3 = new UnicoForm(decrypt(""));
		// The payment condition combo is filled through its load listener, set up in
		// getComboCondicaoPagamento.
		form3.addFormComponente(decrypt(""), decrypt(""), getComboCondicaoPagamento(), 40, false, true);
        form3.addFormComponente(decrypt(""), decrypt(""), getEditDescontoCondicaoPagamento(), 15, false, false);
        form3.addFormComponente(decrypt(""), decrypt(""), getEditAcrescimoCondicaoPagamento(), 15, false, false);
        form3.addFormComponente(decrypt(""), null, getBotaoOkCondicoesPagamento(), 10, false, true);
        
        UnicoTableBotoesPanel panel5 = new UnicoTableBotoesPanel();
        panel5.setPreferredSize(new Dimension(622, 430));
        panel5.setTable(getTableCondicoesPagamento());
        panel5.addBotao(getBotaoIncluirCondicoesPagamento());
        panel5.addBotao(getBotaoAlterarCondicoesPagamento());
        panel5.addBotao(getBotaoExcluirCondicoesPagamento());
        
        panel4.add(decrypt(""), form3, true);
        panel4.add(decrypt(""), panel5, true);
		add(decrypt(""), panel4, true);
	}
	
	/**
	 * Creates the code field on first call and marks it obligatory. It is the only component in
	 * this class marked that way.
	 */
	public UnicoTextField getEditCodigo() {
		if (editCodigo == null) {
			editCodigo = new UnicoTextField(decrypt(""));
			editCodigo.setObrigatorio(true);
		}
		return editCodigo;
	}
	
	public UnicoTextField getEditNome() {
		if (editNome == null) {
			editNome = new UnicoTextField(decrypt(""));
		}
		return editNome;
	}
	
	public UnicoCheckBox getCheckBoxPadrao() {
		if (checkBoxPadrao == null) {
			checkBoxPadrao = new UnicoCheckBox(decrypt(""), decrypt(""));
		}
		return checkBoxPadrao;
	}
	
	public UnicoNumberField getEditParcelaDefault() {
		if (editParcelaDefault == null) {
			editParcelaDefault = new UnicoNumberField("", decrypt(""));
		}
		return editParcelaDefault;
	}
	
	public UnicoCheckBox getCheckBoxRequerEntrada() {
		if (checkBoxRequerEntrada == null) {
			checkBoxRequerEntrada = new UnicoCheckBox(decrypt(""), decrypt(""));
		}
		return checkBoxRequerEntrada;
	}
	
	public UnicoNumberField getEditValorMinimoParcela() {
		if (editValorMinimoParcela == null) {
			editValorMinimoParcela = new UnicoNumberField("", decrypt(""));
		}
		return editValorMinimoParcela;
	}
	
	/**
	 * The anonymous UnicoTable subclass sorts every list passed to setFonteDados before the table
	 * receives it. Lists set by addParcela, by removerParcelas or by whoever loads a record
	 * therefore always appear ordered by type id and then installment number. A double click loads
	 * the clicked row into the entry form.
	 */
	public UnicoTable<TabelaFinanciamentoParcelas> getTableParcelas() {
		if (tableParcelas == null) {
			tableParcelas = new UnicoTable<TabelaFinanciamentoParcelas>(getColunasParcelas()) {
				public static final long serialVersionUID = -8584651506918231945L;

				@Override
				public void setFonteDados(List<TabelaFinanciamentoParcelas> lista) {
					// Collections.sort reorders the caller's own list in place, so the list object
					// the caller passed in ends up sorted as well.
					ordenarParcelas(lista);
					super.setFonteDados(lista);
				}

			};
			tableParcelas.addMouseListener(new MouseAdapter() {

				@Override
				public void mouseClicked(MouseEvent evento) {
					// Any click count of two or more loads the row for editing. Single clicks only
					// change the selection.
					if (evento.getClickCount() >= 2) {
						carregaParcelaParaAlterar();
					}
				}
			});
		}
		return tableParcelas;
	}
	
	/**
	 * Sorts installment rows in place by type id and then by installment number. If either row or
	 * either type is null, the pair compares as equal. Collections.sort is stable, so such rows
	 * keep their relative order. For example, (type id 1, number 5) sorts after (type id 1, number
	 * 3) and before (type id 2, number 1). The number comparison only runs when the first row's
	 * number is not null.
	 */
	public void ordenarParcelas(List<TabelaFinanciamentoParcelas> list) {
		Collections.sort(list, new Comparator<TabelaFinanciamentoParcelas>() {

			@Override
			public int compare(TabelaFinanciamentoParcelas obj1, TabelaFinanciamentoParcelas obj2) {
				int retorno = 0;
				if (obj1 == null || obj2 == null) {
					return retorno;
				}

				TipoParcela tipo1 = obj1.getTipo();
				TipoParcela tipo2 = obj2.getTipo();
				if (tipo1 == null || tipo2 == null) {
					return retorno;
				}

				retorno = tipo1.getId().compareTo(tipo2.getId());
				if (retorno == 0) {
					Integer parcela1 = obj1.getParcela();
					Integer parcela2 = obj2.getParcela();
					if (parcela1 != null) {
						retorno = parcela1.compareTo(parcela2);
					}
				}

				return retorno;
			}

		});
	}
	
	/**
	 * Describes the six installment columns. One BigDecimalCellRenderer built with argument 2 is
	 * shared by three columns, and one JIDE BooleanCheckBoxCellRenderer is shared by the last two
	 * columns.
	 */
	private List<UnicoTableModelTwoColuna> getColunasParcelas() {
		List<UnicoTableModelTwoColuna> l = new ArrayList<UnicoTableModelTwoColuna>();
		BooleanCheckBoxCellRenderer b = new BooleanCheckBoxCellRenderer();
		final BigDecimalCellRenderer cc = new BigDecimalCellRenderer(2);
		
		l.add(new UnicoTableModelTwoColuna("", decrypt(""), 100));
		l.add(new UnicoTableModelTwoColuna(decrypt(""), decrypt(""), 90, cc));
		l.add(new UnicoTableModelTwoColuna(decrypt(""), decrypt(""), 90, cc));
		l.add(new UnicoTableModelTwoColuna(decrypt(""), decrypt(""), 90, cc));
		l.add(new UnicoTableModelTwoColuna(decrypt(""), decrypt(""), 90, b));
		l.add(new UnicoTableModelTwoColuna(decrypt(""), decrypt(""), 90, b));
		
		return l;
	}
	
	/**
	 * Unlike the installment table, this table does not override setFonteDados. Finalizer rows
	 * therefore stay in the order they were added.
	 */
	public UnicoTable<TabelaFinanciamentoFinalizador> getTableFinalizadores() {
		if (tableFinalizadores == null) {
			tableFinalizadores = new UnicoTable<TabelaFinanciamentoFinalizador>(getColunasFinalizadores());
			tableFinalizadores.addMouseListener(new MouseAdapter() {

				@Override
				public void mouseClicked(MouseEvent evento) {
					if (evento.getClickCount() >= 2) {
						carregaFinalizadorParaAlterar();
					}
				}
			});
		}
		return tableFinalizadores;
	}
	
	/**
	 * Describes three finalizer columns. Only the middle column gets the BigDecimal renderer.
	 */
	private List<UnicoTableModelTwoColuna> getColunasFinalizadores() {
		final BigDecimalCellRenderer cc = new BigDecimalCellRenderer(2);
		List<UnicoTableModelTwoColuna> l = new ArrayList<UnicoTableModelTwoColuna>();
		l.add(new UnicoTableModelTwoColuna(decrypt(""), decrypt(""), 350));
		l.add(new UnicoTableModelTwoColuna(decrypt(""), decrypt(""), 80, cc));
		l.add(new UnicoTableModelTwoColuna(decrypt(""), decrypt(""), 120));
		
		return l;
	}
	
	/**
	 * Payment condition rows also keep insertion order, and a double click loads the clicked row
	 * for editing.
	 */
	public UnicoTable<TabelaFinanciamentoCondicoesPagamento> getTableCondicoesPagamento() {
		if (tableCondicoesPagamento == null) {
			tableCondicoesPagamento = new UnicoTable<TabelaFinanciamentoCondicoesPagamento>(getColunasCondicoesPagamento());
			tableCondicoesPagamento.addMouseListener(new MouseAdapter() {

				@Override
				public void mouseClicked(MouseEvent evento) {
					if (evento.getClickCount() >= 2) {
						carregaCondicaoPagamentoParaAlterar();
					}
				}
			});
		}
		return tableCondicoesPagamento;
	}
	
	/**
	 * Describes three payment condition columns. The two right-hand columns share one BigDecimal
	 * renderer.
	 */
	private List<UnicoTableModelTwoColuna> getColunasCondicoesPagamento() {
		final BigDecimalCellRenderer cc = new BigDecimalCellRenderer(2);
		List<UnicoTableModelTwoColuna> l = new ArrayList<UnicoTableModelTwoColuna>();
		l.add(new UnicoTableModelTwoColuna(decrypt(""), decrypt(""), 390));
		l.add(new UnicoTableModelTwoColuna(decrypt(""), decrypt(""), 80, cc));
		l.add(new UnicoTableModelTwoColuna(decrypt(""), decrypt(""), 80, cc));
		
		return l;
	}
	
	/**
	 * Incluir adds nothing by itself. It clears the fields and the editing state, so the next OK
	 * creates a new installment row.
	 */
	public UnicoButton getBotaoIncluirParcela() {
		if (botaoIncluirParcela == null) {
			botaoIncluirParcela = new UnicoButton(decrypt(""), decrypt(""), IconesFactory.Botoes.INCLUIR);
			botaoIncluirParcela.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent evento) {
					limparCamposParcelas();
				}
			});
		}
		return botaoIncluirParcela;
	}
	
	public UnicoButton getBotaoIncluirFinalizador() {
		if (botaoIncluirFinalizador == null) {
			botaoIncluirFinalizador = new UnicoButton(decrypt(""), decrypt(""), IconesFactory.Botoes.INCLUIR);
			botaoIncluirFinalizador.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent evento) {
					limparCamposFinalizadores();
				}
			});
		}
		return botaoIncluirFinalizador;
	}
	
	public UnicoButton getBotaoIncluirCondicoesPagamento() {
		if (botaoIncluirCondicoesPagamento == null) {
			botaoIncluirCondicoesPagamento = new UnicoButton(decrypt(""), decrypt(""), IconesFactory.Botoes.INCLUIR);
			botaoIncluirCondicoesPagamento.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent evento) {
					limparCamposCondicoesPagamento();
				}
			});
		}
		return botaoIncluirCondicoesPagamento;
	}
	
	/**
	 * Alterar does the same as a double click on the installment table: it loads the selected row
	 * into the fields.
	 */
	public UnicoButton getBotaoAlterarParcela() {
		if (botaoAlterarParcela == null) {
			botaoAlterarParcela = new UnicoButton(decrypt(""), decrypt(""), IconesFactory.Botoes.ALTERAR);
			botaoAlterarParcela.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent evento) {
					carregaParcelaParaAlterar();
				}
			});
		}
		return botaoAlterarParcela;
	}
	
	public UnicoButton getBotaoAlterarFinalizador() {
		if (botaoAlterarFinalizador == null) {
			botaoAlterarFinalizador = new UnicoButton(decrypt(""), decrypt(""), IconesFactory.Botoes.ALTERAR);
			botaoAlterarFinalizador.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent evento) {
					carregaFinalizadorParaAlterar();
				}
			});
		}
		return botaoAlterarFinalizador;
	}
	
	public UnicoButton getBotaoAlterarCondicoesPagamento() {
		if (botaoAlterarCondicoesPagamento == null) {
			botaoAlterarCondicoesPagamento = new UnicoButton(decrypt(""), decrypt(""), IconesFactory.Botoes.ALTERAR);
			botaoAlterarCondicoesPagamento.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent evento) {
					carregaCondicaoPagamentoParaAlterar();
				}
			});
		}
		return botaoAlterarCondicoesPagamento;
	}
	
	/**
	 * Excluir removes every selected installment row, not only the one loaded for editing.
	 */
	public UnicoButton getBotaoExcluirParcela() {
		if (botaoExcluirParcela == null) {
			botaoExcluirParcela = new UnicoButton(decrypt(""), decrypt(""), IconesFactory.Botoes.EXCLUIR);
			botaoExcluirParcela.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent evento) {
					removerParcelas();
				}
			});
		}
		return botaoExcluirParcela;
	}
	
	public UnicoButton getBotaoExcluirFinalizador() {
		if (botaoExcluirFinalizador == null) {
			botaoExcluirFinalizador = new UnicoButton(decrypt(""), decrypt(""), IconesFactory.Botoes.EXCLUIR);
			botaoExcluirFinalizador.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent evento) {
					removerFinalizadores();
				}
			});
		}
		return botaoExcluirFinalizador;
	}
	
	public UnicoButton getBotaoExcluirCondicoesPagamento() {
		if (botaoExcluirCondicoesPagamento == null) {
			botaoExcluirCondicoesPagamento = new UnicoButton(decrypt(""), decrypt(""), IconesFactory.Botoes.EXCLUIR);
			botaoExcluirCondicoesPagamento.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent evento) {
					removerCondicoesPagamento();
				}
			});
		}
		return botaoExcluirCondicoesPagamento;
	}
	
	/**
	 * OK either appends a new installment or updates the loaded one, depending on whether
	 * tabelaFinanciamentoParcelas is null.
	 */
	public UnicoButton getBotaoOkParcela() {
		if (botaoOkParcela == null) {
			botaoOkParcela = new UnicoButton(decrypt(""), decrypt(""), IconesFactory.Botoes.GRAVAR);
			botaoOkParcela.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent evento) {
					addParcela();
				}
			});
		}
		return botaoOkParcela;
	}

	public UnicoButton getBotaoOkFinalizador() {
		if (botaoOkFinalizador == null) {
			botaoOkFinalizador = new UnicoButton(decrypt(""), decrypt(""), IconesFactory.Botoes.GRAVAR);
			botaoOkFinalizador.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent evento) {
					addFinalizador();
				}
			});
		}
		return botaoOkFinalizador;
	}
	
	public UnicoButton getBotaoOkCondicoesPagamento() {
		if (botaoOkCondicoesPagamento == null) {
			botaoOkCondicoesPagamento = new UnicoButton(decrypt(""), decrypt(""), IconesFactory.Botoes.GRAVAR);
			botaoOkCondicoesPagamento.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent evento) {
					addCondicaoPagamento();
				}
			});
		}
		return botaoOkCondicoesPagamento;
	}

	/**
	 * Selecting index 0 makes the type combo start on the first TipoParcela constant.
	 * limparCamposParcelas resets it to the same index.
	 */
	public UnicoEnumComboBox<TipoParcela> getComboTipo() {
		if (comboTipo == null) {
			comboTipo = new UnicoEnumComboBox<TipoParcela>(TipoParcela.class, decrypt(""));
			comboTipo.setSelectedIndex(0);
		}
		return comboTipo;
	}

	public UnicoNumberField getEditParcela() {
		if (editParcela == null) {
			editParcela = new UnicoNumberField("", decrypt(""));
		}
		return editParcela;
	}

	public UnicoNumberField getEditDescontoParcela() {
		if (editDescontoParcela == null) {
			editDescontoParcela = new UnicoNumberField("", decrypt(""));
		}
		return editDescontoParcela;
	}

	public UnicoNumberField getEditAcrescimoParcela() {
		if (editAcrescimoParcela == null) {
			editAcrescimoParcela = new UnicoNumberField("", decrypt(""));
		}
		return editAcrescimoParcela;
	}

	public UnicoCheckBox getCheckPularMesParcela() {
		if (checkPularMesParcela == null) {
			checkPularMesParcela = new UnicoCheckBox(decrypt(""), decrypt(""));
		}
		return checkPularMesParcela;
	}

	public UnicoCheckBox getCheckParcelaEscondida() {
		if (checkParcelaEscondida == null) {
			checkParcelaEscondida = new UnicoCheckBox(decrypt(""), decrypt(""));
		}
		return checkParcelaEscondida;
	}
	
	/**
	 * The rate field allows four decimal places, more than the other numeric fields in this class,
	 * and is sized to 6.
	 */
	public UnicoNumberField getEditTaxaParcela() {
		if (editTaxaParcela == null) {
			editTaxaParcela = new UnicoNumberField("", decrypt(""));
			editTaxaParcela.setCasasDecimais(4);
			editTaxaParcela.setTamanho(6);
		}
		return editTaxaParcela;
	}
	
	/**
	 * Binding FinalizadorRN as the business rule is what lets this combo list and look up
	 * finalizers.
	 */
	public UnicoAutoCompletionComboBox getComboFinalizador() {
		if (comboFinalizador == null) {
			comboFinalizador = new UnicoAutoCompletionComboBox(decrypt(""), null);
			comboFinalizador.setRegraNegocio(FinalizadorRN.getInstance());
		}
		return comboFinalizador;
	}
	
	public UnicoNumberField getEditDescontoFinalizador() {
		if (editDescontoFinalizador == null) {
			editDescontoFinalizador = new UnicoNumberField("", decrypt(""));
		}
		return editDescontoFinalizador;
	}
	
	public UnicoNumberField getEditMaxParcelas() {
		if (editMaxParcelas == null) {
			editMaxParcelas = new UnicoNumberField("", decrypt(""));
		}
		return editMaxParcelas;
	}
	
	/**
	 * The load listener supplies this combo's options from
	 * CondicaoPagamentoRN.getSelectComboAPrazo, using the session held by Contexto.
	 */
	public UnicoAutoCompletionComboBox getComboCondicaoPagamento() {
		if (comboCondicaoPagamento == null) {
			comboCondicaoPagamento = new UnicoAutoCompletionComboBox(decrypt(""), null);
			comboCondicaoPagamento.setCarregarComboboxListener(() -> CondicaoPagamentoRN.getInstance().getSelectComboAPrazo(Contexto.getInstance().getSessao()));
		}
		return comboCondicaoPagamento;
	}
	
	public UnicoNumberField getEditDescontoCondicaoPagamento() {
		if (editDescontoCondicaoPagamento == null) {
			editDescontoCondicaoPagamento = new UnicoNumberField("", decrypt(""));
		}
		return editDescontoCondicaoPagamento;
	}
	
	public UnicoNumberField getEditAcrescimoCondicaoPagamento() {
		if (editAcrescimoCondicaoPagamento == null) {
			editAcrescimoCondicaoPagamento = new UnicoNumberField("", decrypt(""));
		}
		return editAcrescimoCondicaoPagamento;
	}
	
	/**
	 * Drops the editing state (null object, row -1) so that the next OK appends instead of
	 * updating. It also restores each installment field to its default (first type, 0, zero
	 * amounts, unchecked boxes) and moves focus to the type combo. addParcela and removerParcelas
	 * call it after they change the list.
	 */
	public void limparCamposParcelas() {
		tabelaFinanciamentoParcelas = null;
		rowParcela = -1;
		getComboTipo().setSelectedIndex(0);
		getEditParcela().setValor(0);
		getEditDescontoParcela().setValor(BigDecimal.ZERO);
		getEditAcrescimoParcela().setValor(BigDecimal.ZERO);
		getCheckPularMesParcela().setSelected(false);
		getCheckParcelaEscondida().setSelected(false);
		getEditTaxaParcela().setValor(BigDecimal.ZERO);
		getComboTipo().grabFocus();
	}
	
	/**
	 * Resets the finalizer editing state to "new row" and clears the combo and both numeric
	 * fields. Focus returns to the finalizer combo.
	 */
	public void limparCamposFinalizadores() {
		tabelaFinanciamentoFinalizador = null;
		rowFinalizador = -1;
		getComboFinalizador().setValor(null);
		getEditDescontoFinalizador().setValor(BigDecimal.ZERO);
		getEditMaxParcelas().setValor(0);
		getComboFinalizador().grabFocus();
	}
	
	/**
	 * Resets the payment condition editing state to "new row" and clears the combo and both
	 * numeric fields. Focus returns to the condition combo.
	 */
	public void limparCamposCondicoesPagamento() {
		tabelaFinanciamentoCondicoesPagamento = null;
		rowCondicaoPagamento = -1;
		getComboCondicaoPagamento().setValor(null);
		getEditDescontoCondicaoPagamento().setValor(BigDecimal.ZERO);
		getEditAcrescimoCondicaoPagamento().setValor(BigDecimal.ZERO);
		getComboCondicaoPagamento().grabFocus();
	}
	
	/**
	 * Validates the installment number, rejects a type and number pair that already exists, copies
	 * every field into the loaded or a new row, and refreshes the table. When a row was loaded for
	 * editing, the setters change that same object, which is already inside the list.
	 */
	public void addParcela() {
		// A null or zero installment number is refused with a warning, and nothing else changes.
		// Negative numbers pass this check.
		if (getEditParcela().getValor() == null || getEditParcela().getValor().intValue() == 0) {
			MensagemSistema.showMensagemAtencao(decrypt(""), decrypt(""));
			getEditParcela().grabFocus();
			return;
		}
		
		// The duplicate check runs before any setter. A rejected save therefore leaves the loaded
		// row exactly as it was.
		if (parcelaJaExiste()) {
			MensagemSistema.showMensagemAtencao(decrypt(""), decrypt(""));
			getEditParcela().grabFocus();
			return;
		}
		
		// novo is true only when no row was loaded, so only new rows are added to the list. An
		// edited row is already in the list and must not be added twice.
		boolean novo = false;
		if (tabelaFinanciamentoParcelas == null) {
			novo = true;
			tabelaFinanciamentoParcelas = new TabelaFinanciamentoParcelas();
		}
		
		tabelaFinanciamentoParcelas.setTipo((TipoParcela)getComboTipo().getValor());
		tabelaFinanciamentoParcelas.setParcela(getEditParcela().getValor().intValue());
		tabelaFinanciamentoParcelas.setDesconto(getEditDescontoParcela().getValor());
		tabelaFinanciamentoParcelas.setAcrescimo(getEditAcrescimoParcela().getValor());
		tabelaFinanciamentoParcelas.setPularMes(getCheckPularMesParcela().isSelected());
		tabelaFinanciamentoParcelas.setEscondida(getCheckParcelaEscondida().isSelected());
		tabelaFinanciamentoParcelas.setTaxa(getEditTaxaParcela().getValor());
		
		// f is the table's own data list. Passing it back through setFonteDados runs
		// ordenarParcelas, so a new or edited row moves to its sorted position.
		List<TabelaFinanciamentoParcelas> f = getTableParcelas().getFonteDados();
		if (novo) {
			f.add(tabelaFinanciamentoParcelas);
		}
		getTableParcelas().setFonteDados(f);
		getTableParcelas().fireTableDataChanged();
		
		// Clearing afterwards releases the edited object. Without it, the next OK would overwrite
		// the same row again.
		limparCamposParcelas();
	}
	
	/**
	 * Reads the selected finalizer id and rejects null or zero. It then loads the Finalizador and
	 * checks for duplicates by its code. The row stores the code and name, not the id.
	 */
	public void addFinalizador() {
		Long idFinalizador = (Long) getComboFinalizador().getValor();
		if (Util.longNullOuZero(idFinalizador)){
			MensagemSistema.showMensagemAtencao(decrypt(""), decrypt(""));
			getComboFinalizador().grabFocus();
			return;
		}
		
		Finalizador f = FinalizadorRN.getInstance().buscarPorId(idFinalizador);
		// Duplicates are detected by finalizer code. Choosing a finalizer already present in
		// another row is refused, but re-saving the row being edited is allowed.
		if (finalizadorJaExiste(f.getCodigo())) {
			MensagemSistema.showMensagemAtencao(decrypt(""), decrypt(""));
			getComboFinalizador().grabFocus();
			return;
		}
		
		boolean novo = false;
		if (tabelaFinanciamentoFinalizador == null) {
			novo = true;
			tabelaFinanciamentoFinalizador = new TabelaFinanciamentoFinalizador();
		}
		tabelaFinanciamentoFinalizador.setFinalizador(f.getCodigo());
		tabelaFinanciamentoFinalizador.setNomeFinalizador(f.getNome());
		tabelaFinanciamentoFinalizador.setDesconto(getEditDescontoFinalizador().getValor());
		// The maximum installments value is unboxed with intValue, so the field must hold a value
		// when OK is pressed. limparCamposFinalizadores sets it to 0.
		tabelaFinanciamentoFinalizador.setMaxParcelas(getEditMaxParcelas().getValor().intValue());
		
		if (novo) {
			// The new row is added straight into the table's data list. There is no setFonteDados
			// call here, so fireTableDataChanged alone makes the row appear.
			getTableFinalizadores().getFonteDados().add(tabelaFinanciamentoFinalizador);
		}

		getTableFinalizadores().fireTableDataChanged();		
		limparCamposFinalizadores();
	}
	
	/**
	 * Works like addFinalizador but reads the combo value through getValorLong. The row keeps the
	 * id, the code and the description of the chosen payment condition.
	 */
	public void addCondicaoPagamento() {
		Long idCondicaoPagamento = getComboCondicaoPagamento().getValorLong();
		if (Util.longNullOuZero(idCondicaoPagamento)){
			MensagemSistema.showMensagemAtencao(decrypt(""), decrypt(""));
			getComboCondicaoPagamento().grabFocus();
			return;
		}
		
		CondicaoPagamento cp = CondicaoPagamentoRN.getInstance().buscarPorId(idCondicaoPagamento);
		// Payment condition duplicates are compared by code with String equals.
		if (condicaoPagamentoJaExiste(cp.getCodigo())) {
			MensagemSistema.showMensagemAtencao(decrypt(""), decrypt(""));
			getComboCondicaoPagamento().grabFocus();
			return;
		}
		
		boolean novo = false;
		if (tabelaFinanciamentoCondicoesPagamento == null) {
			novo = true;
			tabelaFinanciamentoCondicoesPagamento = new TabelaFinanciamentoCondicoesPagamento();
		}
		tabelaFinanciamentoCondicoesPagamento.setIdCondicaoPagamento(idCondicaoPagamento);
		tabelaFinanciamentoCondicoesPagamento.setCondicaoPagamento(cp.getCodigo());
		tabelaFinanciamentoCondicoesPagamento.setDescricaoCondicaoPagamento(cp.getDescricao());
		tabelaFinanciamentoCondicoesPagamento.setDesconto(getEditDescontoCondicaoPagamento().getValor());
		tabelaFinanciamentoCondicoesPagamento.setAcrescimo(getEditAcrescimoCondicaoPagamento().getValor());
		
		if (novo) {
			getTableCondicoesPagamento().getFonteDados().add(tabelaFinanciamentoCondicoesPagamento);
		}
		
		getTableCondicoesPagamento().fireTableDataChanged();		
		limparCamposCondicoesPagamento();
	}
	
	/**
	 * Uses the selected view row as an index into getFonteDados, so the table's row order must
	 * match the list order. With no selection the index is -1 and nothing happens. The remembered
	 * object is the list's own element, so a later OK updates that row in place.
	 */
	public void carregaParcelaParaAlterar() {
		int c = getTableParcelas().getSelectedRow();
		if (c >= 0) {
			List<TabelaFinanciamentoParcelas> f = getTableParcelas().getFonteDados();
			tabelaFinanciamentoParcelas = f.get(c);
			rowParcela = c;
			if (tabelaFinanciamentoParcelas != null) {
				getComboTipo().setSelectedItem(tabelaFinanciamentoParcelas.getTipo());
				getEditParcela().setValor(tabelaFinanciamentoParcelas.getParcela());
				getEditDescontoParcela().setValor(tabelaFinanciamentoParcelas.getDesconto());
				getEditAcrescimoParcela().setValor(tabelaFinanciamentoParcelas.getAcrescimo());
				getCheckPularMesParcela().setSelected(tabelaFinanciamentoParcelas.isPularMes());
				getCheckParcelaEscondida().setSelected(tabelaFinanciamentoParcelas.isEscondida());
				getEditTaxaParcela().setValor(tabelaFinanciamentoParcelas.getTaxa());
				getComboTipo().grabFocus();
			}
		}
	}
	
	/**
	 * The row keeps only the finalizer code. This method looks the finalizer up by that code to
	 * get the id the combo expects. If the lookup returns null, the fields stay unchanged, but the
	 * row and its index are still remembered for the next OK.
	 */
	public void carregaFinalizadorParaAlterar() {
		int c = getTableFinalizadores().getSelectedRow();
		if (c >= 0) {
			List<TabelaFinanciamentoFinalizador> f = getTableFinalizadores().getFonteDados();
			tabelaFinanciamentoFinalizador = f.get(c);
			rowFinalizador = c;
			if (tabelaFinanciamentoFinalizador != null) {
				Finalizador fin = FinalizadorRN.getInstance().buscarPorCodigo(Integer.valueOf(tabelaFinanciamentoFinalizador.getFinalizador()));
				if (fin != null) {
					getComboFinalizador().setValor(fin.getId());
					getEditDescontoFinalizador().setValor(tabelaFinanciamentoFinalizador.getDesconto());
					getEditMaxParcelas().setValor(tabelaFinanciamentoFinalizador.getMaxParcelas());
					getComboFinalizador().grabFocus();
				}
			}
		}
	}
	
	/**
	 * Loads the selected payment condition row by index, puts its stored condicaoPagamento value
	 * into the combo, and fills both amounts.
	 */
	public void carregaCondicaoPagamentoParaAlterar() {
		int c = getTableCondicoesPagamento().getSelectedRow();
		if (c >= 0) {
			List<TabelaFinanciamentoCondicoesPagamento> f = getTableCondicoesPagamento().getFonteDados();
			tabelaFinanciamentoCondicoesPagamento = f.get(c);
			rowCondicaoPagamento = c;
			if (tabelaFinanciamentoCondicoesPagamento != null) {
				getComboCondicaoPagamento().setValor(tabelaFinanciamentoCondicoesPagamento.getCondicaoPagamento());
				getEditDescontoCondicaoPagamento().setValor(tabelaFinanciamentoCondicoesPagamento.getDesconto());
				getEditAcrescimoCondicaoPagamento().setValor(tabelaFinanciamentoCondicoesPagamento.getAcrescimo());
				getComboCondicaoPagamento().grabFocus();
			}
		}
	}
	
	/**
	 * Collects the selected rows as objects first and only then removes them. Removing by index
	 * directly would shift positions. For example, with rows 1 and 3 selected in a 5-row list,
	 * removing index 1 first moves the old row 3 to index 2. Afterwards, setFonteDados re-sorts
	 * the list and the editing state is cleared, because any remembered index may now point at a
	 * different row.
	 */
	public void removerParcelas() {
		List<TabelaFinanciamentoParcelas> f = getTableParcelas().getFonteDados();
		List<TabelaFinanciamentoParcelas> b = new ArrayList<TabelaFinanciamentoParcelas>();
		
		int[] sels = getTableParcelas().getSelectedRows();
		// With no rows selected, the method returns before touching the list or the editing state.
		if (sels.length < 1) {
			return;
		}
		
		for (int index : sels) {
			TabelaFinanciamentoParcelas rn = f.get(index);
			if (rn != null) {
				b.add(rn);
			}
		}
		
		Iterator i = b.iterator();
		while (i.hasNext()) {
			TabelaFinanciamentoParcelas r = (TabelaFinanciamentoParcelas) i.next();
			f.remove(r);
		}
		getTableParcelas().setFonteDados(f);
		getTableParcelas().fireTableDataChanged();
		limparCamposParcelas();
	}
	
	/**
	 * Removes the selected finalizer rows with the same collect-then-remove approach. It edits the
	 * table's list directly and then refreshes the table.
	 */
	public void removerFinalizadores() {
		List<TabelaFinanciamentoFinalizador> b = new ArrayList<TabelaFinanciamentoFinalizador>();
		
		int[] sels = getTableFinalizadores().getSelectedRows();
		if (sels.length < 1) {
			return;
		}
		
		for (int index : sels) {
			TabelaFinanciamentoFinalizador rn = getTableFinalizadores().getFonteDados().get(index);
			if (rn != null) {
				b.add(rn);
			}
		}
		
		Iterator i = b.iterator();
		while (i.hasNext()) {
			TabelaFinanciamentoFinalizador r = (TabelaFinanciamentoFinalizador) i.next();
			getTableFinalizadores().getFonteDados().remove(r);
		}

		getTableFinalizadores().fireTableDataChanged();
		limparCamposFinalizadores();
	}
	
	/**
	 * Removes the selected payment condition rows the same way. The clearing afterwards resets
	 * rowCondicaoPagamento, which the removal may have made stale.
	 */
	public void removerCondicoesPagamento() {
		List<TabelaFinanciamentoCondicoesPagamento> b = new ArrayList<TabelaFinanciamentoCondicoesPagamento>();
		
		int[] sels = getTableCondicoesPagamento().getSelectedRows();
		if (sels.length < 1) {
			return;
		}
		
		for (int index : sels) {
			TabelaFinanciamentoCondicoesPagamento rn = getTableCondicoesPagamento().getFonteDados().get(index);
			if (rn != null) {
				b.add(rn);
			}
		}
		
		Iterator i = b.iterator();
		while (i.hasNext()) {
			TabelaFinanciamentoCondicoesPagamento r = (TabelaFinanciamentoCondicoesPagamento) i.next();
			getTableCondicoesPagamento().getFonteDados().remove(r);
		}

		getTableCondicoesPagamento().fireTableDataChanged();
		limparCamposCondicoesPagamento();
	}
	
	/**
	 * Reads the type and number from the fields, sorts the table list in place, and walks it with
	 * a running index a. A row with the same type and number counts as a duplicate unless a equals
	 * rowParcela. For example, when row 2 (type X, number 3) is being edited and saved unchanged,
	 * the only match is at a = 2, so it is not a duplicate. When another row at a = 0 also has
	 * type X and number 3, the save is refused.
	 */
	public boolean parcelaJaExiste() {
		boolean achou = false;
		TipoParcela tipo = (TipoParcela)getComboTipo().getValor();
		int parcela = getEditParcela().getValor().intValue();
		List<TabelaFinanciamentoParcelas> f = getTableParcelas().getFonteDados();
		if (f != null) {
			ordenarParcelas(f);
			int a = 0;
			Iterator i = f.iterator();
			while (i.hasNext()) {
				TabelaFinanciamentoParcelas c = (TabelaFinanciamentoParcelas) i.next();
				if (tipo.equals(c.getTipo())) {
					// c.getParcela() is unboxed here for the int comparison with the typed number.
					if (parcela == c.getParcela()) {
						// When nothing is being edited, rowParcela is -1 and never equals a, so
						// any match counts as a duplicate.
						if (rowParcela != a || rowParcela == -1) {
							achou = true;
							break;
						}
					}
				}
				a++;
			}
		}
		return achou;
	}
	
	/**
	 * Scans the finalizer rows in list order for the given code. A match counts unless it sits at
	 * rowFinalizador, the row being edited.
	 */
	public boolean finalizadorJaExiste(int finalizador) {
		boolean achou = false;
		List<TabelaFinanciamentoFinalizador> f = getTableFinalizadores().getFonteDados();
		if (f != null) {
			int a = 0;
			Iterator i = f.iterator();
			while (i.hasNext()) {
				TabelaFinanciamentoFinalizador c = (TabelaFinanciamentoFinalizador) i.next();
				if (finalizador == c.getFinalizador()) {
					if (rowFinalizador != a || rowFinalizador == -1) {
						achou = true;
						break;
					}
				}
				a++;
			}
		}
		return achou;
	}
	
	/**
	 * Scans the payment condition rows for a code equal to codigo. A match counts unless it sits
	 * at rowCondicaoPagamento, the row being edited. The call is made on codigo, so codigo itself
	 * must not be null.
	 */
	public boolean condicaoPagamentoJaExiste(String codigo) {
		boolean achou = false;
		List<TabelaFinanciamentoCondicoesPagamento> f = getTableCondicoesPagamento().getFonteDados();
		if (f != null) {
			int a = 0;
			Iterator i = f.iterator();
			while (i.hasNext()) {
				TabelaFinanciamentoCondicoesPagamento c = (TabelaFinanciamentoCondicoesPagamento) i.next();
				if (codigo.equals(c.getCondicaoPagamento())) {
					if (rowCondicaoPagamento != a || rowCondicaoPagamento == -1) {
						achou = true;
						break;
					}
				}
				a++;
			}
		}
		return achou;
	}
}
