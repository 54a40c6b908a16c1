/*
 * Builds and drives the service-item tab of an invoice screen: a form where the user picks a
 * service and edits its price, quantity, discount and nature of operation, plus PIS/COFINS and
 * income-tax fields when the invoice calls for them, above a table of the service items already
 * entered. The item being edited lives in itemAtual. setObjeto copies it into the fields,
 * atualizarObjeto copies the fields back, and calcularImpostos runs the tax calculation between
 * those two steps, so each field's focus-lost handler recalculates only when its value changed.
 * idxServico holds the table row being changed, or -1 for a new item, and idUltimoServico
 * remembers the last service loaded so that picking the same one again keeps the typed price.
 * addServico validates the item and writes it into the table, then limpaCamposServico resets all
 * three of those fields. Header data, subtotals, the product panel and the invoice parameters are
 * all read from, and refreshed through, the owning NotaFiscalView2.
 */
package br.telnerio.desktop.modulo.notafiscal.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.util.CacheSistema;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.CondicaoPagamento;
import br.telnerio.commons.domain.pojo.ConsultaPrecoProduto;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.EntidadeDesconto;
import br.telnerio.commons.domain.pojo.Estado;
import br.telnerio.commons.domain.pojo.NaturezaOperacao;
import br.telnerio.commons.domain.pojo.OperacaoFiscal;
import br.telnerio.commons.domain.pojo.ParametrosNotaFiscalInterface;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.Unidademedida;
import br.telnerio.commons.domain.pojo.Usuario;
import br.telnerio.commons.domain.pojo.enuns.CstPisCofins;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.TipoEmissaoNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.TipoMovimento;
import br.telnerio.commons.domain.pojo.enuns.TipoNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.TipoRegistroProduto;
import br.telnerio.commons.domain.pojo.enuns.TipoValorPreco;
import br.telnerio.commons.domain.pojo.enuns.TipoValorUnidadeMedida;
import br.telnerio.commons.domain.pojo.enuns.nfe.TipoContribuinte;
import br.telnerio.commons.domain.pojo.enuns.notafiscal.TipoCalculoImposto;
import br.telnerio.commons.domain.pojo.enuns.notafiscal.TipoComponenteItemTributavel;
import br.telnerio.commons.domain.pojo.enuns.notafiscal.TipoContribuinteNotaFiscal;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscalItem;
import br.telnerio.commons.domain.regranegocio.notafiscal.CalculoImposto;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeDescontoRN;
import br.telnerio.commons.modulo.fiscal.regranegocio.ClassificacaoTributariaIbsCbsRN;
import br.telnerio.commons.modulo.notafiscal.enuns.AbaNotaFiscalView;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NaturezaOperacaoRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NotaFiscalItemRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NotaFiscalRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.UnidademedidaRN;
import br.telnerio.desktop.BigDecimalCellRenderer;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoComboBoxPautaPreco;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoLabel;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoPanel;
import br.telnerio.desktop.UnicoPromptTextFieldContribuicaoSocialApurada;
import br.telnerio.desktop.UnicoPromptTextFieldReceitaSemContribuicao;
import br.telnerio.desktop.UnicoPromptTextFieldTipoCredito;
import br.telnerio.desktop.UnicoTable;
import br.telnerio.desktop.UnicoTableBotoesPanel;
import br.telnerio.desktop.UnicoTableComboBox;
import br.telnerio.desktop.UnicoTableModelTwoColuna;
import br.telnerio.desktop.UnicoTextField;
import br.telnerio.desktop.domain.prompt.UnicoPromptTextFieldProduto;
import br.telnerio.desktop.modulo.vendas.regranegocio.Desconto;
import br.telnerio.desktop.modulo.vendas.ww.JanelaDesconto;
import br.telnerio.desktop.sistema.Launcher;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;
import br.telnerio.desktop.util.UtilDesktop;
import br.telnerio.desktop.view.JanelaDetalheCampo;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JTable;

import unnamed.XorStringDecoderA;

public class NotaFiscalViewServico extends UnicoFormPanel<AbstractPojo> {

	/**
	 * Owning invoice screen; every lookup of client, state, series, fiscal operation, parameters
	 * and subtotal panel goes through it, so it must be fully usable before any getter here builds
	 * a component.
	 */
	private final NotaFiscalView2 notaFiscalView;

	private UnicoForm panelServico;

	/**
	 * Item que está sendo digitado
	 * */
	private NotaFiscalItem itemAtual;
	/**
	 * Row index of the table item being edited, or -1 when the form holds a new item; set by
	 * updateServico and chamaJanelaDesconto, reset to -1 by limpaCamposServico and after
	 * addServico stores the item, and passed to existeServico so an edited row is not reported as
	 * its own duplicate.
	 */
	private int idxServico;
	/**
	 * Id of the service last loaded into the form; null after clearing. isServicoAlterado compares
	 * it with the prompt's current value to decide whether price, CFOP price lookup and taxes must
	 * be reloaded.
	 */
	private Long idUltimoServico;

	private UnicoButton btnAlterarServico;
	private UnicoButton btnDescontoServico;
	private UnicoButton btnRecalcularImpostos;
	private UnicoButton btnExcluirServico;
	private UnicoButton btnGravaServico;
	private UnicoButton btnInserirServico;

	private UnicoTableComboBox comboNaturezaOperacaoServico;
	private UnicoTable<NotaFiscalItem> tableServico;

	private UnicoTextField txtDescricaoServico;
	private UnicoNumberField txtDescontoServico;
	private UnicoNumberField txtPrecoUnitServico;
	private UnicoNumberField txtQtdeServico;
	private UnicoPromptTextFieldProduto txtServico;
	private UnicoNumberField txtTotalServico;
	private UnicoTextField txtInformacaoAdicionalServico;
	private UnicoButton btnDetalheServico;
	private UnicoNumberField txtTotalBrutoServicos;

	private UnicoForm formItemGeralPrimeiraLinha;
	private UnicoForm formItemGeralSegundaLinha;
	private UnicoForm formItemPisCofins;
	// Tabelas SPED PIS E COFINS
	private UnicoForm formItemTabelasSpedPisCofins;
	// Imposto de renda
	private UnicoForm formItemImpostoRenda;

	/**
	 * One listener instance shared by the price, quantity and discount fields so that every key
	 * release in any of them recomputes the line total.
	 */
	private KeyListener keyListenerCalculaPreco;

	/**
	 * Maps each item component type to its widget; handed to
	 * ControleAcaoComponenteItemTributavelForm, which decides per type what is enabled or shown.
	 */
	private HashMap<TipoComponenteItemTributavel, JComponent> componentes;

	private UnicoPromptTextFieldTipoCredito editTipoCreditoServico;

	private UnicoPromptTextFieldReceitaSemContribuicao editReceitaSemContribuicaoServico;

	private UnicoPromptTextFieldContribuicaoSocialApurada editContribuicaoSocialServico;

	private UnicoNumberField editAliquotaPisServico;

	private UnicoNumberField editAliquotaCofinsServico;

	/**
	 * Combo com os tipos de CST de PIS/COFINS influenciando diretamente o cálculo
	 */
	private UnicoEnumComboBox<CstPisCofins> comboCstPisCofinsServico;

	/**
	 * Per-item price list combo; it is placed on the form only when the screen enables per-item
	 * price lists, but limpaCamposServico and getComponentes use it in every case.
	 */
	private UnicoComboBoxPautaPreco comboPautaPrecoItem;

	/**
	 * Income-tax rate field; placed on the form only for entry invoices, so atualizarObjeto copies
	 * it into the item only while it is visible.
	 */
	private UnicoNumberField editAliquotaImpostoRenda;

	/**
	 * Income-tax base field; same visibility rule as the rate field above.
	 */
	private UnicoNumberField editBaseImpostoRenda;

	/**
	 * initComponents must run before configuraAutoResizeTable, because the latter reads the
	 * tableServico field directly and that field is only created by getTableServico during
	 * initComponents.
	 */
	public NotaFiscalViewServico(NotaFiscalView2 notaFiscalView) {
		super();
		this.notaFiscalView = notaFiscalView;
		initComponents();
		configuraAutoResizeTable();
	}

	/**
	 * On every resize the table either stretches its columns to fill the parent, when its
	 * preferred width is smaller than the parent's width, or turns auto-resize off and fixes
	 * column widths so the surrounding scroll area scrolls horizontally; the table must already
	 * have a parent when it is resized.
	 */
	private void configuraAutoResizeTable() {
		tableServico.addComponentListener(new ComponentAdapter() {
			@Override
			public void componentResized(ComponentEvent e) {
				if (tableServico.getPreferredSize().width < tableServico.getParent().getWidth()) {
					tableServico.setColumnResizable(true);
					tableServico.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
				} else {
					tableServico.setColumnResizable(false);
					tableServico.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
				}
			}
		});
	}

	/**
	 * Assembles the button bar and table panel, its footer with the gross total, and the item
	 * form, then installs them as this panel's content.
	 */
	private void initComponents() {
		// The table panel shows four buttons at once out of the five added below, each 100 pixels
		// wide.
		UnicoTableBotoesPanel panel = new UnicoTableBotoesPanel();
		panel.setLarguraPadraoBotao(100);
		panel.setQuantidadeBotoesVisiveis(4);
		panel.setTable(getTableServico());
		panel.addBotao(getBtnInserirServico());
		panel.addBotao(getBtnAlterarServico());
		panel.addBotao(getBtnExcluirServico());
		panel.addBotao(getBtnDescontoServico());
		panel.addBotao(getBtnRecalcularImpostos());
		// Height is half the document pane; any half below 290 is replaced with a fixed 260, e.g.
		// a 500-pixel pane gives 250, which becomes 260, while a 700-pixel pane keeps 350.
		int altura = Launcher.getLauncher().getJanelaPrincipal().getHeightDocumentPane() / 2;
		int alturaMinima = 290;
		if (altura < alturaMinima) {
			altura = 260;
		}
		// Width tracks the main window's document pane minus a 50-pixel margin, so it is fixed at
		// construction and does not follow later window resizes.
		panel.setPreferredSize(new Dimension(Launcher.getLauncher().getJanelaPrincipal().getWidthDocumentPane() - 50, altura));

		// Footer row placed under the table, holding a label and the read-only gross total of the
		// services.
		UnicoPanel panel1 = new UnicoPanel(new FlowLayout(FlowLayout.LEFT));
		UnicoLabel label = new UnicoLabel(XorStringDecoderA.decode(""));
		panel1.add(label);
		panel1.add(getTxtTotalBrutoServicos());
		panel.setRodape(panel1);

		// The item form and the table panel share one BorderLayout container, which becomes the
		// single content block of this form panel.
		UnicoPanel panel2 = new UnicoPanel(new BorderLayout());
		panel2.add(getPanelServico(), XorStringDecoderA.decode(""));
		panel2.add(panel, XorStringDecoderA.decode(""));
		add(XorStringDecoderA.decode(""), panel2, false);

	}

	/**
	 * Lazily builds the item form from its row sections; the PIS/COFINS and SPED table sections
	 * are added only when the screen uses SPED PIS/COFINS, and since the form is built once a
	 * later change of that flag does not add or remove them.
	 */
	public UnicoForm getPanelServico() {
		if (panelServico == null) {
			panelServico = new UnicoForm(XorStringDecoderA.decode(""));
			// Calling getPanelServico again here is fine because the field was assigned on the
			// previous line, so these calls return the same instance instead of recursing.
			getPanelServico().addFormComponente(XorStringDecoderA.decode(""), getFormItemGeralPrimeiraLinha(), getNotaFiscalView().isNotaEntrada());
			getPanelServico().addFormComponente(XorStringDecoderA.decode(""), getFormItemGeralSegundaLinha(), getNotaFiscalView().isNotaEntrada());
			if (getNotaFiscalView().isSPEDPisCofins()) {
				getPanelServico().addFormComponente(XorStringDecoderA.decode(""), getFormItemPisCofins(), getNotaFiscalView().isNotaEntrada());
				getPanelServico().addFormComponente(XorStringDecoderA.decode(""), getFormItemTabelasSpedPisCofins(), getNotaFiscalView().isNotaEntrada());
			}
			getPanelServico().addFormComponente(XorStringDecoderA.decode(""), getFormItemImpostoRenda(), getNotaFiscalView().isNotaEntrada());
			// The save button is added last, after every tax section, so it ends the form after
			// all the data-entry fields.
			panelServico.addFormComponente(XorStringDecoderA.decode(""), null, getBtnGravaServico(), 10, false, false);
		}
		return panelServico;
	}

	/**
	 * First row: optional per-item price list, the service prompt, its read-only description, and,
	 * when a branch-level boolean property is set, the additional-information field with its
	 * detail button.
	 */
	public UnicoForm getFormItemGeralPrimeiraLinha() {
		if (formItemGeralPrimeiraLinha == null) {
			formItemGeralPrimeiraLinha = new UnicoForm();
			formItemGeralPrimeiraLinha.setMargem(0, 0, 0, 0);

			if (getNotaFiscalView().isHabilitadoPautaPrecoItem()) {
				formItemGeralPrimeiraLinha.addFormComponenteGnioPlus(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboPautaPrecoItem(), 25, false, true);
			}
			formItemGeralPrimeiraLinha.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtServico(), 20, false, false);
			formItemGeralPrimeiraLinha.addFormComponente(XorStringDecoderA.decode(""), null, getTxtDescricaoServico(), 50, false, true);

			if (PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 37)) {
				// The additional-information field overrides setVisible and setEnabled to also
				// drive btnDetalheServico, so the button is created by getBtnDetalheServico on the
				// next line; changing the field's state before the button exists would find a null
				// field.
				formItemGeralPrimeiraLinha.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtInformacaoAdicionalServico(), 50, false, false);
				formItemGeralPrimeiraLinha.addFormComponente(XorStringDecoderA.decode(""), "", getBtnDetalheServico(), 5, false, true);
			}
		}
		return formItemGeralPrimeiraLinha;
	}

	/**
	 * Second row: unit price, quantity, discount, line total and nature of operation, added
	 * unconditionally.
	 */
	public UnicoForm getFormItemGeralSegundaLinha() {
		if (formItemGeralSegundaLinha == null) {
			formItemGeralSegundaLinha = new UnicoForm();
			formItemGeralSegundaLinha.setMargem(0, 0, 0, 0);
			formItemGeralSegundaLinha.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtPrecoUnitServico(), 15, false, false);
			formItemGeralSegundaLinha.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtQtdeServico(), 15, false, false);
			formItemGeralSegundaLinha.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtDescontoServico(), 10, false, false);
			formItemGeralSegundaLinha.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtTotalServico(), 15, false, false);
			formItemGeralSegundaLinha.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboNaturezaOperacaoServico(), 20, false, false);
		}
		return formItemGeralSegundaLinha;
	}

	/**
	 * PIS/COFINS row: one CST combo shared by both taxes plus the PIS and COFINS rates; built only
	 * when getPanelServico asks for it.
	 */
	public UnicoForm getFormItemPisCofins() {
		if (formItemPisCofins == null) {
			formItemPisCofins = new UnicoForm();
			formItemPisCofins.setMargem(0, 0, 0, 0);
			formItemPisCofins.addFormComponenteGnioPlus(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboCstPisCofinsServico(), 50, false, false);
			formItemPisCofins.addFormComponenteGnioPlus(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditAliquotaPisServico(), 10, false, false);
			formItemPisCofins.addFormComponenteGnioPlus(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditAliquotaCofinsServico(), 10, false, false);
		}
		return formItemPisCofins;
	}

	/**
	 * SPED table row: each of the three prompt fields is followed by its own display text
	 * component, so the code and its description appear side by side.
	 */
	public UnicoForm getFormItemTabelasSpedPisCofins() {
		if (formItemTabelasSpedPisCofins == null) {
			formItemTabelasSpedPisCofins = new UnicoForm();
			formItemTabelasSpedPisCofins.setMargem(0, 0, 0, 0);
			formItemTabelasSpedPisCofins.addFormComponenteGnioPlus(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditContribuicaoSocialServico(), 12, false, false);
			formItemTabelasSpedPisCofins.addFormComponenteGnioPlus(XorStringDecoderA.decode(""), null, getEditContribuicaoSocialServico().getTextDisplay(), 40, false, false);
			formItemTabelasSpedPisCofins.addFormComponenteGnioPlus(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditReceitaSemContribuicaoServico(), 12, false, false);
			formItemTabelasSpedPisCofins.addFormComponenteGnioPlus(XorStringDecoderA.decode(""), null, getEditReceitaSemContribuicaoServico().getTextDisplay(), 40, false, false);
			formItemTabelasSpedPisCofins.addFormComponenteGnioPlus(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditTipoCreditoServico(), 12, false, false);
			formItemTabelasSpedPisCofins.addFormComponenteGnioPlus(XorStringDecoderA.decode(""), null, getEditTipoCreditoServico().getTextDisplay(), 40, false, false);
		}
		return formItemTabelasSpedPisCofins;
	}

	/**
	 * Income-tax row; for exit invoices it stays empty but is still added to the form by
	 * getPanelServico.
	 */
	public UnicoForm getFormItemImpostoRenda() {
		if (formItemImpostoRenda == null) {
			formItemImpostoRenda = new UnicoForm();
			formItemImpostoRenda.setMargem(0, 0, 0, 0);

			// Only entry invoices show base and rate, which is why atualizarObjeto guards these
			// fields with isVisible instead of reading them unconditionally.
			if (getNotaFiscalView().isNotaEntrada()) {
				formItemImpostoRenda.addFormComponenteGnioPlus(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditBaseImpostoRenda(), 15, false, false);
				formItemImpostoRenda.addFormComponenteGnioPlus(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditAliquotaImpostoRenda(), 10, false, false);
			}
		}

		return formItemImpostoRenda;
	}

	/**
	 * Footer total, disabled so the user cannot type in it; it is created with a fixed 100-by-20
	 * preferred size to keep the footer row compact.
	 */
	public UnicoNumberField getTxtTotalBrutoServicos() {
		if (txtTotalBrutoServicos == null) {
			txtTotalBrutoServicos = new UnicoNumberField("", XorStringDecoderA.decode(""));
			txtTotalBrutoServicos.setEnabled(false);
			txtTotalBrutoServicos.setPreferredSize(new Dimension(100, 20));
		}
		return txtTotalBrutoServicos;
	}

	public UnicoButton getBtnDescontoServico() {
		if (btnDescontoServico == null) {
			btnDescontoServico = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.DESCONTO_ITEM);
			btnDescontoServico.setNomeAcao(XorStringDecoderA.decode(""));
			// Opens the discount window for the selected row; does nothing when no row is
			// selected.
			btnDescontoServico.addActionListener(event -> chamaJanelaDesconto());
		}
		return btnDescontoServico;
	}

	/**
	 * Recalculates taxes of every row after a yes/no confirmation; any answer other than OK aborts
	 * without touching the items.
	 */
	public UnicoButton getBtnRecalcularImpostos() {
		if (btnRecalcularImpostos == null) {
			btnRecalcularImpostos = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
					IconesFactory.Botoes.CALCULA_PRECO_VENDA);
			btnRecalcularImpostos.addActionListener(event -> {
				try {
					int resposta = MensagemSistema.showMensagemPerguntaYESNO(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
					if (resposta != JOptionPane.OK_OPTION) {
						return;
					}
					// Errors raised while recalculating are shown through tratarErro; rows
					// processed before the failing one keep their new values.
					calcularImpostosItens();
					// The table is told that all rows changed because calcularImpostosItens edits
					// the row objects in place.
					getTableServico().fireTableDataChanged();
				} catch (UnicoMensagemUsuarioException e) {
					UnicoTratamentoExcecao.tratarErro(e);
				}
			});
		}
		return btnRecalcularImpostos;
	}

	/**
	 * Lets the user apply a discount to the selected row through JanelaDesconto, seeded with the
	 * header client; on OK the returned item replaces the row after recalculation and the form is
	 * cleared, otherwise focus goes back to the service prompt.
	 */
	public void chamaJanelaDesconto() {
		if (getTableServico().getSelectedRow() < 0) {
			return;
		}
		try {

			JanelaDesconto desconto = new JanelaDesconto(getNotaFiscalView().getPanelCabecalho().getComboCliente().getEntidade());
			desconto.setItem(getTableServico().getObjetoSelecionado());
			desconto.setVisible(true);

			if (desconto.isOk()) {
				// The row index is captured before the form is cleared, because limpaCamposServico
				// resets idxServico to -1 and the index is needed by atualizar on the following
				// lines.
				idxServico = tableServico.getSelectedRow();
				itemAtual = (NotaFiscalItem) desconto.getItem();
				// Runs the one-argument calcularImpostos, which copies the form fields into
				// itemAtual before calculating and writes the results back to the fields
				// afterwards.
				calcularImpostos(TipoCalculoImposto.CST_PIS);
				getTableServico().atualizar(idxServico, itemAtual);
				limpaCamposServico(true);
				// Records the service prompt as the transaction's last focused component so focus
				// returns there when the screen regains focus.
				getTransacao().setUltimoComponenteComFoco(txtServico);
			} else {
				// Caso não seja aplicado o desconto, deve voltar o foco para o produto
				txtServico.requestFocus();
			}
		} catch (UnicoMensagemUsuarioException e) {
			UnicoTratamentoExcecao.tratarErro(e);
		}
	}

	/**
	 * Delete button; the removal itself is in removeServico, and its message exceptions are shown
	 * to the user instead of propagating out of the event handler.
	 */
	public UnicoButton getBtnExcluirServico() {
		if (btnExcluirServico == null) {
			btnExcluirServico = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.EXCLUIR);
			btnExcluirServico.setNomeAcao(XorStringDecoderA.decode(""));
			btnExcluirServico.addActionListener(event -> {
				try {
					removeServico();
				} catch (UnicoMensagemUsuarioException e) {
					UnicoTratamentoExcecao.tratarErro(e);
				}
			});
		}

		return btnExcluirServico;
	}

	/**
	 * Removes the selected row after confirmation, clears the form, re-totals the invoice and,
	 * when a fiscal operation is in use but the header's fiscal operation combo is not valid,
	 * refreshes the header taxation; with no selection nothing happens.
	 */
	public void removeServico() throws UnicoMensagemUsuarioException {
		if (tableServico.getSelectedRow() > -1) {
			int resposta = MensagemSistema.showMensagemPerguntaYESNO(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
			if (resposta != JOptionPane.OK_OPTION) {
				return;
			}
			// The selected row is read again here, after the dialog has closed, so the row removed
			// is the one selected when the user confirms.
			getTableServico().remover(tableServico.getSelectedRow());
			limpaCamposServico(true);
			getNotaFiscalView().getPanelSubTotal().totalizaValores();
			// Atualiza o cabeçalho quando não é validado uma operação fiscal após remover um item
			if (getNotaFiscalView().utilizaOperacaoFiscal() && !getNotaFiscalView().getPanelCabecalho().getComboOperacaoFiscal().isValido()) {
				getNotaFiscalView().getPanelCabecalho().atualizarTributacoesOperacaoFiscal();
			}
		}
	}

	/**
	 * Resets every item field to empty or zero, restores the per-item price list to the header's
	 * price list and optionally moves focus to the service prompt, so the next entry starts as a
	 * new item.
	 */
	public void limpaCamposServico(boolean setarFoco) {
		getPanelServico().setTitulo(XorStringDecoderA.decode(""));
		getComboPautaPrecoItem().setValor(getNotaFiscalView().getPanelCabecalho().getComboPautaPreco().getValor());
		getTxtServico().setValor((Long) null);
		getTxtDescricaoServico().setValor(null);
		getTxtInformacaoAdicionalServico().setValor(null);
		getTxtDescontoServico().setEnabled(true);
		getTxtPrecoUnitServico().setValor(BigDecimal.ZERO);
		getTxtDescontoServico().setValor(BigDecimal.ZERO);
		getTxtQtdeServico().setValor(BigDecimal.ZERO);
		getEditAliquotaImpostoRenda().setValor(BigDecimal.ZERO);
		getEditBaseImpostoRenda().setValor(BigDecimal.ZERO);
		// Total and nature of operation go back to their configured defaults instead of being
		// cleared explicitly.
		getTxtTotalServico().aplicaValorDefault();
		getComboNaturezaOperacaoServico().aplicaValorDefault();
		if (setarFoco) {
			UtilDesktop.setFocoNoComponente(getTxtServico());
		}

		// SPED fields are cleared only when SPED PIS/COFINS is active, matching the only case in
		// which they are on the form.
		if (getNotaFiscalView().isSPEDPisCofins()) {
			getEditTipoCreditoServico().setValor((Long) null);
			getComboCstPisCofinsServico().setValor(null);
			getEditAliquotaCofinsServico().setValor(BigDecimal.ZERO);
			getEditAliquotaPisServico().setValor(BigDecimal.ZERO);
			getEditReceitaSemContribuicaoServico().setValor((Long) null);
			getEditContribuicaoSocialServico().setValor((Long) null);
		}

		// State is reset last; with itemAtual null, a following addServico only refocuses the
		// prompt and focus-lost recalculations become no-ops.
		idUltimoServico = null;
		idxServico = -1;
		itemAtual = null;
	}

	/**
	 * Save button that stores the form's item into the table through addServico.
	 */
	public UnicoButton getBtnGravaServico() {
		if (btnGravaServico == null) {
			btnGravaServico = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.GRAVAR);
			btnGravaServico.addMouseListener(new MouseAdapter() {
				@Override
				public void mousePressed(java.awt.event.MouseEvent evt) {
					// Moving focus off the button on press and on hover makes the field that
					// currently holds focus lose it, so that field's focus-lost recalculation runs
					// before the action listener reads the item.
					btnGravaServico.transferFocus();
					super.mousePressed(evt);
				}

				@Override
				public void mouseEntered(java.awt.event.MouseEvent evt) {
					btnGravaServico.transferFocus();
					super.mouseEntered(evt);
				}
			});
			btnGravaServico.addActionListener(event -> {
				try {
					addServico();
				} catch (UnicoMensagemUsuarioException e) {
					UnicoTratamentoExcecao.tratarErro(e);
				}
			});
		}
		return btnGravaServico;
	}

	/**
	 * Validates the item in the form and stores it, replacing row idxServico or appending a new
	 * row. Each failed check returns early, usually focusing the offending field, and leaves
	 * itemAtual in place so the user can correct it; a message exception from the validation calls
	 * propagates to the caller.
	 */
	public void addServico() throws UnicoMensagemUsuarioException {

		// With no service loaded there is nothing to store; focus goes to the service prompt
		// instead.
		if (itemAtual == null) {
			getTxtServico().requestFocusInWindow();
			return;
		}

		// Item count for the limit check is the service rows plus the product panel's items
		// excluding kit parents, plus one when adding; e.g. 3 service rows and 5 products while
		// adding a new service gives 9.
		int qtdItens = getTableServico().getRowCount() + getNotaFiscalView().getPanelProduto().getTotalItensSemKitPai();
		if (idxServico == -1) {
			qtdItens += 1;
		}
		NotaFiscalRN.getInstance().validarQuantidadeItensNotafiscal(getNotaFiscalView().getTipoEmissaoNotaFiscal(), getNotaFiscalView().getPanelCabecalho().getComboSerie().getValorLong(), qtdItens);

		// Copies the typed values into itemAtual first, so every check below sees what is on
		// screen, including the total just recomputed by calculaPrecoServico.
		atualizarObjeto();

		if (getTxtServico().getValor() == null) {
			getTxtServico().requestFocus();
			return;
		}

		// Unit price must be present and strictly positive; zero is rejected.
		if ((itemAtual.getPrecoUnitario() == null) || (itemAtual.getPrecoUnitario().compareTo(BigDecimal.ZERO) <= 0)) {
			getTxtPrecoUnitServico().requestFocus();
			return;
		}

		// Quantity must be present and strictly positive.
		if ((itemAtual.getQuantidade() == null) || (itemAtual.getQuantidade().compareTo(BigDecimal.ZERO) <= 0)) {
			getTxtQtdeServico().requestFocus();
			return;
		}

		// A missing CFOP is reported by message when a fiscal operation is in use; otherwise focus
		// moves to the nature-of-operation combo so the user can pick one.
		if (Util.longNullOuZero(itemAtual.getIdCfop())) {
			if (getNotaFiscalView().utilizaOperacaoFiscal()) {
				MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
				return;
			} else {
				getComboNaturezaOperacaoServico().requestFocus();
				return;
			}
		}

		if (Util.longNullOuZero(itemAtual.getIdUnidadeMedida())) {
			// Item sem unidade de medida
			MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
			getTxtServico().requestFocus();
			return;
		}

		// Total must be strictly positive; a 100 percent discount yields a zero total and is
		// rejected here.
		if ((itemAtual.getTotal() == null) || (itemAtual.getTotal().compareTo(BigDecimal.ZERO) <= 0)) {
			MensagemSistema.showMensagemErro(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
			getTxtPrecoUnitServico().requestFocus();
			return;
		}

		// A branch-level boolean property decides whether the same service may appear in more than
		// one row.
		boolean permitirItensDuplicados = PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 90);

		// existeServico skips row idxServico, so saving an edited row with an unchanged service is
		// not taken as a duplicate, while a new item (-1) is compared with every row.
		if (!permitirItensDuplicados && existeServico(itemAtual.getIdProduto(), idxServico)) {
			MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""), XorStringDecoderA.decode("") + itemAtual.getProduto() + XorStringDecoderA.decode(""));
			UtilDesktop.setFocoNoComponente(getTxtServico());
			return;
		}

		// Income-tax rate is optional, but when given it must be below 100; 100 and above are
		// rejected, e.g. 27.5 passes and 100 does not.
		if (!Util.bigDecimalNullOrZero(itemAtual.getPercImpostoRenda()) && (itemAtual.getPercImpostoRenda().compareTo(Util.CEM) >= 0)) {
			MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
			UtilDesktop.setFocoNoComponente(getEditAliquotaImpostoRenda());
			return;
		}

		// A pergunta sobre o desconto da nota só é exibida na inserção de novos itens
		if (!Util.bigDecimalNullOrZero(getNotaFiscalView().getPanelSubTotal().getTxtPercentualDescontoNota().getValor())&& (idxServico == -1)) {
			if (getNotaFiscalView().isNecessarioRecalcularImpostoAoZerarDesconto()) {
				int opcao = MensagemSistema.showMensagemEscolha(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
								new String[] { XorStringDecoderA.decode(""), XorStringDecoderA.decode("") });
				if (opcao != JOptionPane.OK_OPTION) {
					return;
				}
			}
		}

		// The item's share of the subtotal discount and the financial discounts are zeroed before
		// storing, and totalizaValores below recomputes the invoice from the stored rows.
		itemAtual.setDescontoSubtotal(BigDecimal.ZERO);
		getNotaFiscalView().getPanelFinanceiro().zeraDescontosFinanceiro(true);

		// A non-negative index replaces that row in place; -1 appends, so the same method serves
		// both insert and alter.
		if (idxServico > -1) {
			getTableServico().atualizar(idxServico, itemAtual);
			idxServico = -1;
		} else {
			getTableServico().adicionar(itemAtual);
		}

		limpaCamposServico(true);
		getNotaFiscalView().getPanelSubTotal().totalizaValores();
	}

	/**
	 * Linear scan for another row with the given product id; rows with a null product id never
	 * match, and the row at ignorarIndice is skipped, so passing -1 checks every row.
	 */
	private boolean existeServico(Long idProduto, int ignorarIndice) {
		for (int i = 0; i < getTableServico().getFonteDados().size(); i++) {
			NotaFiscalItem item = getTableServico().getObjeto(i);
			if (item.getIdProduto() != null && item.getIdProduto().equals(idProduto)) {
				if (ignorarIndice != i) {
					return true;
				}
			}
		}

		return false;
	}

	/**
	 * Recomputes the line total from the raw field values, unit price times quantity with the
	 * discount applied through Util.valorComDesconto at scale 2; e.g. unit 12.50 and quantity 4
	 * give a gross 50.00 before the discount.
	 */
	private void calculaPrecoServico() {
		BigDecimal quantidade = txtQtdeServico.getValor();
		BigDecimal valorUnitario = txtPrecoUnitServico.getValor();
		BigDecimal valorDesconto = txtDescontoServico.getValor();
		BigDecimal total = Util.valorComDesconto(valorUnitario.multiply(quantidade), valorDesconto, 2);
		txtTotalServico.setValor(total);
	}

	/**
	 * Insert button: clears the form, which sets idxServico to -1 so the next save appends.
	 */
	public UnicoButton getBtnInserirServico() {
		if (btnInserirServico == null) {
			btnInserirServico = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.INCLUIR);
			btnInserirServico.setNomeAcao(XorStringDecoderA.decode(""));
			btnInserirServico.addActionListener(event -> limpaCamposServico(true));
		}

		return btnInserirServico;
	}

	public UnicoButton getBtnAlterarServico() {
		if (btnAlterarServico == null) {
			btnAlterarServico = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.ALTERAR);
			btnAlterarServico.setNomeAcao(XorStringDecoderA.decode(""));
			// Alter button and table double-click both go through updateServico.
			btnAlterarServico.addActionListener(event -> updateServico());
		}

		return btnAlterarServico;
	}

	/**
	 * Loads the selected row into the form for editing. When the screen requires recalculation on
	 * zeroing discounts and the row carries a subtotal discount share, the user is asked first,
	 * and cancelling restores idxServico to -1.
	 */
	public void updateServico() {
		if (tableServico.getSelectedRow() > -1) {
			idxServico = getTableServico().getSelectedRow();
			NotaFiscalItem item = getTableServico().getObjetoSelecionado();
			boolean recalcularImpostos = getNotaFiscalView().isNecessarioRecalcularImpostoAoZerarDesconto() && !Util.bigDecimalNullOrZero(item.getDescontoSubtotal());
			if (recalcularImpostos) {
				int opcao = MensagemSistema.showMensagemEscolha(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
								new String[] { XorStringDecoderA.decode(""), XorStringDecoderA.decode("") });

				if (opcao != JOptionPane.OK_OPTION) {
					// Operação cancelada
					idxServico = -1;
					return;
				}
			}

			// Works on a clone, so the table row stays untouched until addServico writes the
			// edited item back; if editing is abandoned, the row keeps its old values.
			itemAtual = NotaFiscalItemRN.getInstance().clonar(item);
			// Recording the row's product as the last service makes isServicoAlterado return false
			// for it, so re-confirming the same service in the prompt keeps the row's price.
			idUltimoServico = itemAtual.getIdProduto();
			UtilDesktop.setFocoNoComponente(txtServico);
			itemAtual.setDescontoSubtotal(BigDecimal.ZERO);

			if (recalcularImpostos) {
				try {
					// The two-argument form is used because the fields still hold the previous
					// content; the one-argument form would first copy those fields into the clone.
					calcularImpostos(TipoCalculoImposto.CST_PIS, itemAtual);
				} catch (UnicoMensagemUsuarioException e) {
					UnicoTratamentoExcecao.tratarErro(e);
				}
			}

			getPanelServico().setTitulo(XorStringDecoderA.decode(""));
			// Fields are filled only after the clone and its recalculation are ready, then
			// component states are refreshed for the loaded item.
			setObjeto();
			atualizarStatusComponentesItens();
		}
	}

	/**
	 * Nature-of-operation combo backed by the CFOP grid filtered to entry or exit according to the
	 * invoice, searchable by its second and third columns.
	 */
	public UnicoTableComboBox getComboNaturezaOperacaoServico() {
		if (comboNaturezaOperacaoServico == null) {
			comboNaturezaOperacaoServico = new UnicoTableComboBox(XorStringDecoderA.decode(""), 18);
			comboNaturezaOperacaoServico.setGridControler(NaturezaOperacaoRN.getInstance().getGridCFOP(Contexto.getInstance().getSessao(), getNotaFiscalView().isNotaEntrada() ? TipoMovimento.ENTRADA
							: TipoMovimento.SAIDA, null, null));
			comboNaturezaOperacaoServico.setColunaPesquisa(1);
			comboNaturezaOperacaoServico.setSearchColumnIndices(1, 2);
			comboNaturezaOperacaoServico.setAjustarTableConformeColunas(false);
			comboNaturezaOperacaoServico.getEditor().getEditorComponent().addFocusListener(new FocusAdapter() {
				// Holds the combo's id when the editor gained focus; with a null starting value,
				// leaving the editor always recalculates, even if it is still empty.
				Long valorAnterior = null;
				@Override
				public void focusGained(FocusEvent e) {
					valorAnterior = comboNaturezaOperacaoServico.getValorLong();
				}

				@Override
				public void focusLost(FocusEvent event) {
					// Focus losses that Util.isTemporary classifies as temporary are ignored, so
					// the recalculation runs only on a real move to another component.
					if (Util.isTemporary(event)) {
						return;
					}

					try {
						if (itemAtual == null) {
							return;
						}
						// An unchanged CFOP skips recalculation; a change re-runs the full
						// calculation from CST_PIS and refreshes which item components are
						// enabled.
						if (valorAnterior != null && valorAnterior.equals(comboNaturezaOperacaoServico.getValorLong())) {
							return;
						}
						calcularImpostos(TipoCalculoImposto.CST_PIS);
						atualizarStatusComponentesItens();
					} catch (UnicoMensagemUsuarioException e) {
						UnicoTratamentoExcecao.tratarErro(e);
					}
				}
			});
		}
		return comboNaturezaOperacaoServico;
	}

	/**
	 * Column set of the service table: 8 base columns, 4 more for the national service invoice,
	 * and 15 more when IBS/CBS is enabled, giving 8, 12, 23 or 27 columns depending on the branch.
	 */
	private List<UnicoTableModelTwoColuna> getColunasTableServico() {
		List<UnicoTableModelTwoColuna> list = new ArrayList<>();

		list.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 90));
		list.add(new UnicoTableModelTwoColuna("", XorStringDecoderA.decode(""), 320));
		list.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 35));
		// Quantity uses its own renderer, while monetary columns use BigDecimalCellRenderer.
		list.add(new UnicoTableModelTwoColuna("", XorStringDecoderA.decode(""), 80, new QuantidadeCellRenderer()));
		list.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 90, new BigDecimalCellRenderer()));
		list.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 80, new BigDecimalCellRenderer()));
		list.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 110, new BigDecimalCellRenderer()));
		list.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 50));
		if (Contexto.getInstance().getFilial().isNFSeNacional()) {
			list.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 120));
			list.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 70));
			list.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 70));
			list.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 100));
		}
		if (ClassificacaoTributariaIbsCbsRN.getInstance().habilitarIbsCbs(Contexto.getInstance().getFilial())) {
			list.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 80));
			list.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 80));
			list.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 80, new BigDecimalCellRenderer()));
			list.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 80, new BigDecimalCellRenderer()));
			list.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 80, new BigDecimalCellRenderer()));
			list.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 80, new BigDecimalCellRenderer()));
			list.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 80, new BigDecimalCellRenderer()));
			list.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 80, new BigDecimalCellRenderer()));
			list.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 80, new BigDecimalCellRenderer()));
			list.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 80, new BigDecimalCellRenderer()));
			list.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 80, new BigDecimalCellRenderer()));
			list.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 80, new BigDecimalCellRenderer()));
			list.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 80, new BigDecimalCellRenderer()));
			list.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 80, new BigDecimalCellRenderer()));
			list.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 60, new BigDecimalCellRenderer()));
		}

		return list;
	}

	/**
	 * Lazily builds the service table with fixed column widths; configuraAutoResizeTable later
	 * switches the resize mode to follow the available width.
	 */
	public UnicoTable<NotaFiscalItem> getTableServico() {
		if (tableServico == null) {
			tableServico = new UnicoTable<>(getColunasTableServico());
			tableServico.setColumnAutoResizable(false);
			tableServico.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

			tableServico.setPreferredScrollableViewportSize(new Dimension(810, 125));

			tableServico.addMouseListener(new MouseAdapter() {
				@Override
				public void mouseClicked(MouseEvent e) {
					// A double-click loads the clicked row for editing, the same as the alter
					// button.
					if (e.getClickCount() == 2) {
						updateServico();
					}
				}
			});
		}
		return tableServico;
	}

	/**
	 * Discount field, holding the percentage stored as percentualDesconto by atualizarObjeto;
	 * typing updates the total and leaving the field with a changed value recalculates taxes.
	 */
	public UnicoNumberField getTxtDescontoServico() {
		if (txtDescontoServico == null) {
			txtDescontoServico = new UnicoNumberField("", XorStringDecoderA.decode(""));
			txtDescontoServico.addKeyListener(getKeyListenerCalculaPreco());
			// On exit invoices, a non-empty discount is checked against the users' allowed
			// discounts and the user returned is stored on the item; with no item loaded the
			// result is discarded.
			txtDescontoServico.addValidador((event, text) -> {
				if (!Util.stringNullOrEmpty(text) && !getNotaFiscalView().isNotaEntrada()) {
					// seta o ID do usuário que atendeu o maior percentual de desconto
					Usuario usuario = Desconto.getInstance().getDescontoPermitido(Contexto.getInstance().getSessao(), Util.string2BigDecimal(text),
									getNotaFiscalView().getPanelCabecalho().getComboCliente().getEntidade());
					if (itemAtual != null) {
						itemAtual.setIdUsuarioDesconto(usuario.getId());
					}
				}
			});

			txtDescontoServico.addFocusListener(new FocusAdapter() {
				// Starts at zero and is replaced with the field's value each time it gains focus;
				// recalculation happens only when the value on leaving differs numerically, so 5
				// and 5.00 count as equal.
				BigDecimal valor = BigDecimal.ZERO;
				@Override
				public void focusGained(FocusEvent e) {
					valor = txtDescontoServico.getValor();
				}

				@Override
				public void focusLost(FocusEvent event) {
					if (Util.isTemporary(event)) {
						return;
					}
					try {
						if (valor.compareTo(txtDescontoServico.getValor()) == 0) {
							return;
						}
						calcularImpostos(TipoCalculoImposto.CST_PIS);
						atualizarStatusComponentesItens();
					} catch (UnicoMensagemUsuarioException e) {
						UnicoTratamentoExcecao.tratarErro(e);
					}
				}
			});
		}
		return txtDescontoServico;
	}

	/**
	 * Lazily creates the shared key listener; a single instance is registered on price, quantity
	 * and discount.
	 */
	public KeyListener getKeyListenerCalculaPreco() {
		if (keyListenerCalculaPreco == null) {
			keyListenerCalculaPreco = new KeyAdapter() {
				@Override
				public void keyReleased(KeyEvent e) {
					calculaPrecoServico();
				}
			};
		}
		return keyListenerCalculaPreco;
	}

	/**
	 * Description of the selected service, disabled because it is filled from the service, not
	 * typed.
	 */
	public UnicoTextField getTxtDescricaoServico() {
		if (txtDescricaoServico == null) {
			txtDescricaoServico = new UnicoTextField(50, XorStringDecoderA.decode(""));
			txtDescricaoServico.setEnabled(false);
		}

		return txtDescricaoServico;
	}

	public UnicoTextField getTxtInformacaoAdicionalServico() {
		if (txtInformacaoAdicionalServico == null) {
			// Keeps the detail button's visibility and enabled state in step with this field, so
			// the map entries for text and button never diverge.
			txtInformacaoAdicionalServico = new UnicoTextField(500, XorStringDecoderA.decode("")) {
				@Override
				public void setVisible(boolean aFlag) {
					super.setVisible(aFlag);
					btnDetalheServico.setVisible(aFlag);
				}
				@Override
				public void setEnabled(boolean enabled) {
					super.setEnabled(enabled);
					btnDetalheServico.setEnabled(enabled);
				}
			};
		}
		return txtInformacaoAdicionalServico;
	}

	/**
	 * Opens a larger editor seeded with the additional information and its maximum length; only on
	 * OK is the edited text written back.
	 */
	public UnicoButton getBtnDetalheServico() {
		if (btnDetalheServico == null) {
			btnDetalheServico = new UnicoButton(XorStringDecoderA.decode(""), IconesFactory.Botoes.DETALHAR);
			// The button does not take focus, so clicking it leaves focus on the field being
			// edited.
			btnDetalheServico.setFocusable(false);
			btnDetalheServico.addActionListener(event -> {
				JanelaDetalheCampo campo = new JanelaDetalheCampo(getTxtInformacaoAdicionalServico().getText(), getTxtInformacaoAdicionalServico().getTamanhoMaximo());
				campo.setVisible(true);
				if (campo.isOk()) {
					getTxtInformacaoAdicionalServico().setText(campo.getTextoDetalhe());
				}
			});
		}
		return btnDetalheServico;
	}

	/**
	 * Unit price field; typing updates the total, and a changed value on real focus loss
	 * recalculates taxes.
	 */
	public UnicoNumberField getTxtPrecoUnitServico() {
		if (txtPrecoUnitServico == null) {
			txtPrecoUnitServico = new UnicoNumberField("", XorStringDecoderA.decode(""));
			txtPrecoUnitServico.setComportamentoAtual(1);
			txtPrecoUnitServico.setValorDefault(BigDecimal.ZERO);
			txtPrecoUnitServico.setObrigatorio(true);
			txtPrecoUnitServico.setValidaComponenteAoGravar(false);
			txtPrecoUnitServico.addKeyListener(getKeyListenerCalculaPreco());
			txtPrecoUnitServico.addFocusListener(new FocusAdapter() {
				BigDecimal valor = BigDecimal.ZERO;
				@Override
				public void focusGained(FocusEvent e) {
					valor = txtPrecoUnitServico.getValor();
				}

				@Override
				public void focusLost(FocusEvent event) {
					if (Util.isTemporary(event)) {
						return;
					}
					try {
						if (valor.compareTo(txtPrecoUnitServico.getValor()) == 0) {
							return;
						}
						calcularImpostos(TipoCalculoImposto.CST_PIS);
						atualizarStatusComponentesItens();
					} catch (UnicoMensagemUsuarioException e) {
						UnicoTratamentoExcecao.tratarErro(e);
					}
				}
			});
		}

		return txtPrecoUnitServico;
	}

	/**
	 * Service prompt restricted to service-type products; a branch-level boolean property can
	 * disable its product search, and invalid content blocks leaving with Enter or Tab.
	 */
	public UnicoPromptTextFieldProduto getTxtServico() {
		if (txtServico == null) {
			txtServico = new UnicoPromptTextFieldProduto(TipoRegistroProduto.SERVICO);
			txtServico.setValidaComponenteAoGravar(false);
			txtServico.setObrigatorio(true);
			txtServico.setPermiteSairCampoComEnterTabQuandoInvalido(false);

			if (PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 758)) {
				txtServico.desabilitarPesquisaProduto();
			}

			txtServico.addPromptListener(event -> {
				// A client must be chosen first; without one the user is warned, the client combo
				// becomes the focus target and nothing is loaded.
				Long idEntidade = getNotaFiscalView().getPanelCabecalho().getComboCliente().getValor();
				if (idEntidade == null) {
					MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
					getTransacao().setUltimoComponenteComFoco(getNotaFiscalView().getPanelCabecalho().getComboCliente());
				} else if (event != null) {
					// Picking an inactive service aborts the load with a message exception,
					// leaving itemAtual as it was.
					if (event.isInativo()) {
						throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
					}

					carregaDadosItem(event);
					// A service without a unit of measure is loaded but not completed; focus stays
					// on the prompt and addServico will reject it.
					if (Util.longNullOuZero(itemAtual.getIdUnidadeMedida())) {
						MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
						getTransacao().setUltimoComponenteComFoco(getTxtServico());
						UtilDesktop.setFocoNoComponente(getTxtServico());
						return;
					}
					getTxtDescricaoServico().setValor(itemAtual.getDescricao());
					getTxtDescricaoServico().setCaretPosition(0);
					getTxtInformacaoAdicionalServico().setValor(itemAtual.getInformacaoAdicional());
					// Price is set only when a different service was chosen: exit invoices take
					// the looked-up price, entry invoices start at zero; re-picking the same
					// service keeps the typed price.
					if (isServicoAlterado()) {
						if (getNotaFiscalView().isNotaSaida()) {
							getTxtPrecoUnitServico().setValor(itemAtual.getPrecoUnitario());
						} else {
							getTxtPrecoUnitServico().setValor(BigDecimal.ZERO);
						}
					}

					// With the per-item price list feature active the item's own list is used,
					// otherwise the header's list.
					Long idPautaPreco = FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PAUTA_PRECO_ITEM) ? getComboPautaPrecoItem().getValor()
									: getNotaFiscalView().getPanelCabecalho().getComboPautaPreco().getValor();

					Entidade entidade = CacheSistema.getInstance().getEntidade(idEntidade);
					if ((entidade != null) && getNotaFiscalView().isNotaSaida()) {
						// On exit invoices a client discount for the service is looked up when no
						// price list is set or when a branch-level boolean property is on;
						// otherwise the item's client-discount id is left as it was.
						if (Util.longNullOuZero(idPautaPreco) || PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 194)) {
							EntidadeDesconto entidadeDesconto = EntidadeDescontoRN.getInstance().buscaDescontoProduto(entidade, event);
							itemAtual.setIdEntidadeDesconto(entidadeDesconto != null ? entidadeDesconto.getId() : null);
						}
					}

					if (getNotaFiscalView().isNotaSaida()) {
						// External discount rules for exit invoices fill the discount field and
						// may show an informational message.
						Desconto descontoExterno = Desconto.getInstance().getDescontoExterno(Contexto.getInstance().getSessao(), getObjeto(), itemAtual, getTxtQtdeServico().getValor());
						getTxtDescontoServico().setValor(descontoExterno.getPercentualDesconto());
						if (!Util.stringNullOrEmpty(descontoExterno.getMensagemComponente())) {
							MensagemSistema.showMensagemInformacao(XorStringDecoderA.decode(""), descontoExterno.getMensagemComponente());
						}
					}
					// The discount field is locked when the branch property is off and the item
					// has a promotion or a client discount.
					itemAtual.setBloquearCampoDesconto(!PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 194)
									&& (!Util.longNullOuZero(itemAtual.getIdPromocao()) || !Util.longNullOuZero(itemAtual.getIdEntidadeDesconto())));

					// Taxes are recalculated only for a newly chosen service, using values already
					// placed in the fields above.
					if (isServicoAlterado()) {
						calcularImpostos(TipoCalculoImposto.CST_PIS);
						atualizarStatusComponentesItens();
					}

					// Updated last, so every isServicoAlterado call in this handler still compares
					// against the previously loaded service.
					idUltimoServico = event.getId();
				}
			});
		}

		return txtServico;
	}

	/**
	 * Loads the chosen product into itemAtual: the current item is reused when it holds the same
	 * product, so typed values survive, and a new item is created otherwise, carrying over the
	 * previous item's contador.
	 */
	private void carregaDadosItem(Produto produto) {
		if ((itemAtual == null) || !itemAtual.getIdProduto().equals(produto.getId())) {
			Integer contador = null;
			if (itemAtual != null) {
				contador = itemAtual.getContador();
			}
			itemAtual = new NotaFiscalItem();
			itemAtual.setContador(contador);
		}

		ParametrosNotaFiscalInterface parametros = getNotaFiscalView().getParametrosNotaFiscal();
		// Fills the item from the product using the fiscal operation flag, branch, invoice
		// parameters and document type.
		NotaFiscalItemRN.getInstance().populaNotaFiscalItem(produto, itemAtual, getNotaFiscalView().utilizaOperacaoFiscal(), Contexto.getInstance().getFilial(), parametros, getNotaFiscalView().getTipoDocumento());

		// Special taxation from the product is dropped when the parameters say to ignore it or
		// when the parameters are a fiscal operation.
		if (parametros != null && (parametros.isNaoConsideraTribEspecProduto() || parametros instanceof OperacaoFiscal)) {
			itemAtual.setTributacaoEspecial(null);
		}

		// CFOP is chosen before the price, and the price is fetched only for a newly chosen
		// service, keeping a typed price when the same service is re-picked.
		setNaturezaOperacaoItemProduto();
		if (isServicoAlterado()) {
			getPrecoItem(itemAtual, parametros != null ? parametros.getTipoValorPreco() : null);
		}

		// Quantity decimals, hours mode and price decimals are adjusted only while the service tab
		// is selected; setObjeto adjusts the quantity decimals and hours mode again when an item
		// is shown.
		if (getNotaFiscalView().isTabSelecionada(AbaNotaFiscalView.ABA_SERVICO.getId())) {
			getTxtQtdeServico().setCasasDecimais(CacheSistema.getInstance().getCasasDecimaisUnidadeMedida(itemAtual.getIdUnidadeMedida()));
			// seta se a quantidade utiliza de hora acordo com o tipo de valor da unidade de medida, ou seja, se for unidade de medida Hora ou se não
			Unidademedida unidadeMedida = UnidademedidaRN.getInstance().buscarPorId(itemAtual.getIdUnidadeMedida());
			if (unidadeMedida != null) {
				boolean quantidadeEmHoras = TipoValorUnidadeMedida.HORA.equals(unidadeMedida.getTipoValor());
				if (getTxtQtdeServico().isQuantidadeEmHoras() != quantidadeEmHoras) {
					getTxtQtdeServico().setQuantidadeEmHoras(quantidadeEmHoras);
				}
			}
			getTxtPrecoUnitServico().setCasasDecimais(CacheSistema.getInstance().getCasasDecimaisProduto(itemAtual.getIdProduto()));
		}
	}

	/**
	 * Looks up the unit price for the item from its price list, variations and the client's
	 * category, and adjusts it by the payment condition's financing factor before storing it on
	 * the item.
	 */
	private void getPrecoItem(NotaFiscalItem item, TipoValorPreco tipoPrecoSerie) {
		Long idCategoriaCliente = null;
		if (getNotaFiscalView().getPanelCabecalho().getComboCliente().getEntidade() != null) {
			idCategoriaCliente = getNotaFiscalView().getPanelCabecalho().getComboCliente().getEntidade().getIdCategoriaCliente();
		}
		Long idPautaPreco = getNotaFiscalView().isHabilitadoPautaPrecoItem() ? getComboPautaPrecoItem().getValor() : getNotaFiscalView().getPanelCabecalho().getComboPautaPreco().getValor();
		Produto produto = CacheSistema.getInstance().getProduto(item.getIdProduto());
		ConsultaPrecoProduto consulta = new ConsultaPrecoProduto(Contexto.getInstance().getFilial(), produto.getId(), idPautaPreco, item.getVariacoes());
		consulta.setIdCategoriaCliente(idCategoriaCliente);
		BigDecimal preco = ProdutoRN.getInstance().getPreco(consulta).getPreco();
		// Verifica se a condição de pagamento analisa calculo do preço pelo financiamento
		CondicaoPagamento cp = CacheSistema.getInstance().getCondicaoPagamento(getNotaFiscalView().getPanelCabecalho().getComboCondPagto().getValorLong());
		// The factor applies only when the emission checkbox is selected and the condition has a
		// positive factor; a factor of exactly 1 leaves the price unchanged.
		if (getNotaFiscalView().getPanelCabecalho().getChkEmissao().isSelected() && cp != null && cp.getFator().compareTo(BigDecimal.ZERO) > 0) {
			if (cp.getFator().compareTo(BigDecimal.ONE) > 0) {
				// Calculo acrescentando valor no preco
				BigDecimal precoCalculadoFinanciamento = preco.multiply(cp.getFator()).setScale(CacheSistema.getInstance().getCasasDecimaisProduto(item.getIdProduto()), RoundingMode.HALF_EVEN);
				item.setAcrescimoFinanciamento(precoCalculadoFinanciamento.subtract(preco));
				preco = precoCalculadoFinanciamento;
			} else if (cp.getFator().compareTo(BigDecimal.ONE) < 0) {
				// Calculo reduzindo valor no preço
				BigDecimal precoCalculadoFinanciamento = preco.multiply(cp.getFator()).setScale(CacheSistema.getInstance().getCasasDecimaisProduto(item.getIdProduto()), RoundingMode.HALF_EVEN);
				precoCalculadoFinanciamento = preco.subtract(precoCalculadoFinanciamento);
				item.setDescontoFinanciamento(preco.subtract(precoCalculadoFinanciamento));
				preco = precoCalculadoFinanciamento;
			}
		}
		item.setPrecoUnitario(preco);
	}

	/**
	 * Picks the item's CFOP and puts it in the nature-of-operation combo. When editing an existing
	 * row without a fiscal operation, the row keeps its CFOP.
	 */
	private void setNaturezaOperacaoItemProduto() {
		if (!getNotaFiscalView().utilizaOperacaoFiscal() && (idxServico > -1)) {
			return;
		}

		ParametrosNotaFiscalInterface parametrosNotaFiscal = getNotaFiscalView().getParametrosNotaFiscal();
		boolean naoConsideraTribEspecialProduto = parametrosNotaFiscal != null && parametrosNotaFiscal.isNaoConsideraTribEspecProduto();
		TipoContribuinteNotaFiscal tipoContribuinteNotaFiscal = (TipoContribuinteNotaFiscal) getNotaFiscalView().getPanelCabecalho().getComboTipoContribuinte().getValor();
		TipoContribuinte tipoContribuinte = tipoContribuinteNotaFiscal != null ? tipoContribuinteNotaFiscal.getTipoContribuinte() : null;

		NaturezaOperacao naturezaOperacao = null;
		// With a fiscal operation the CFOP comes from that operation; on error the combo is
		// cleared and the error shown, and the combo ends up empty because no nature was found.
		if (getNotaFiscalView().utilizaOperacaoFiscal()) {
			try {
				Entidade entidade = getNotaFiscalView().getPanelCabecalho().getComboCliente().getEntidade();
				Long idEntidade = entidade != null ? entidade.getId() : null;
				naturezaOperacao = NaturezaOperacaoRN.getInstance().buscarCfopsPorOperacaoFiscal(itemAtual.getIdProduto(), getNotaFiscalView().getPanelCabecalho().getComboOperacaoFiscal().getValorLong(),
								tipoContribuinte, getNotaFiscalView().getPanelCabecalho().getComboEstado().getTextoSelecionado(), getNotaFiscalView().isNotaSaida(), false, getNotaFiscalView().getPanelCabecalho()
												.getTxtCNPJ().getValorString(), Contexto.getInstance().getFilial(), idEntidade, getNotaFiscalView().getOrigemNotaImportada());
			} catch (UnicoMensagemUsuarioException e) {
				getComboNaturezaOperacaoServico().setValor(null);
				UnicoTratamentoExcecao.tratarErro(e);
			}
			getComboNaturezaOperacaoServico().setValor(naturezaOperacao != null ? naturezaOperacao.getId() : null);
			return;
		}

		// Without a fiscal operation the product's preferred CFOP is looked up, with transfer and
		// non-transfer invoices passing different numeric arguments.
		if (getNotaFiscalView().isTransferencia()) {
			naturezaOperacao = ProdutoRN.getInstance().getCFOPPreferencialTributacaoEspecial(itemAtual.getIdProduto(), getNotaFiscalView().getPanelCabecalho().getComboEstado().getTextoSelecionado(),
							Contexto.getInstance().getFilial().getEstado(), getNotaFiscalView().isNotaSaida(), naoConsideraTribEspecialProduto, 12, parametrosNotaFiscal, getNotaFiscalView()
											.isTransferencia(), tipoContribuinte, Contexto.getInstance().getFilial(), getNotaFiscalView().getPanelCabecalho().getComboCliente().getEntidade(), null, null);
		} else {
			naturezaOperacao = ProdutoRN.getInstance().getCFOPPreferencialTributacaoEspecial(itemAtual.getIdProduto(), getNotaFiscalView().getPanelCabecalho().getComboEstado().getTextoSelecionado(),
							Contexto.getInstance().getFilial().getEstado(), getNotaFiscalView().isNotaSaida(), naoConsideraTribEspecialProduto, 2, parametrosNotaFiscal, getNotaFiscalView()
											.isTransferencia(), tipoContribuinte, Contexto.getInstance().getFilial(), getNotaFiscalView().getPanelCabecalho().getComboCliente().getEntidade(), null, null);
		}

		// When the product has no preferred CFOP, the header's nature of operation is used
		// instead.
		if (naturezaOperacao != null) {
			getComboNaturezaOperacaoServico().setValor(naturezaOperacao.getId());
		} else {
			// Pegando a NOP da nota
			getComboNaturezaOperacaoServico().setValor(getNotaFiscalView().getPanelCabecalho().getComboNaturezaOperacao().getValor());
		}
	}

	/**
	 * Line total field, disabled because its value comes from calculaPrecoServico; its focus
	 * handler recalculates taxes on change if the field is ever enabled.
	 */
	public UnicoNumberField getTxtTotalServico() {
		if (txtTotalServico == null) {
			txtTotalServico = new UnicoNumberField("", XorStringDecoderA.decode(""));
			txtTotalServico.setEnabled(false);
			txtTotalServico.addFocusListener(new FocusAdapter() {
				BigDecimal valor = BigDecimal.ZERO;
				@Override
				public void focusGained(FocusEvent e) {
					valor = txtTotalServico.getValor();
				}

				@Override
				public void focusLost(FocusEvent event) {
					if (Util.isTemporary(event)) {
						return;
					}
					try {
						if (valor.compareTo(txtTotalServico.getValor()) == 0) {
							return;
						}
						calcularImpostos(TipoCalculoImposto.CST_PIS);
						atualizarStatusComponentesItens();
					} catch (UnicoMensagemUsuarioException e) {
						UnicoTratamentoExcecao.tratarErro(e);
					}
				}
			});
		}
		return txtTotalServico;
	}

	/**
	 * Reports whether the prompt holds a different service than the last loaded one: true when
	 * there is no previous id or no current service, false only when both ids match; e.g. last 15
	 * and current 15 gives false, last 15 and current 16 gives true.
	 */
	public boolean isServicoAlterado() {
		if (Util.longNullOuZero(idUltimoServico)) {
			return true;
		}

		if (getTxtServico().getValor() == null) {
			return true;
		}

		if (idUltimoServico.equals(getTxtServico().getValor().getId())) {
			return false;
		}

		return true;
	}

	/**
	 * Quantity field; it may switch to hours mode depending on the unit of measure, allows hour
	 * quantities above 24, and recalculates on change like the price field.
	 */
	public UnicoNumberField getTxtQtdeServico() {
		if (txtQtdeServico == null) {
			txtQtdeServico = new UnicoNumberField("", XorStringDecoderA.decode(""));
			txtQtdeServico.setComportamentoAtual(1);
			txtQtdeServico.setValorDefault(BigDecimal.ZERO);
			txtQtdeServico.setObrigatorio(true);
			txtQtdeServico.setPermiteQuantidadeHorasMaiorQue24(true);
			txtQtdeServico.setValidaComponenteAoGravar(false);
			txtQtdeServico.addKeyListener(getKeyListenerCalculaPreco());
			txtQtdeServico.addFocusListener(new FocusAdapter() {
				BigDecimal valor = BigDecimal.ZERO;
				@Override
				public void focusGained(FocusEvent e) {
					valor = txtQtdeServico.getValor();
				}

				@Override
				public void focusLost(FocusEvent event) {
					if (Util.isTemporary(event)) {
						return;
					}
					try {
						if (valor.compareTo(txtQtdeServico.getValor()) == 0) {
							return;
						}
						calcularImpostos(TipoCalculoImposto.CST_PIS);
						atualizarStatusComponentesItens();
					} catch (UnicoMensagemUsuarioException e) {
						UnicoTratamentoExcecao.tratarErro(e);
					}
				}
			});
		}
		return txtQtdeServico;
	}

	/**
	 * CST combo listing only codes valid for the invoice direction, with an empty entry inserted
	 * first and selected so no CST is chosen initially.
	 */
	public UnicoEnumComboBox<CstPisCofins> getComboCstPisCofinsServico() {
		if (comboCstPisCofinsServico == null) {
			comboCstPisCofinsServico = new UnicoEnumComboBox<>(CstPisCofins.class, "");
			for (CstPisCofins cst : CstPisCofins.values()) {
				boolean inserir = (getNotaFiscalView().isNotaSaida() && cst.getSaida())
								|| (getNotaFiscalView().isNotaEntrada() && cst.getEntrada());
				if (!inserir) {
					comboCstPisCofinsServico.removeItem(cst);
				}
			}
			// Coloca o item vazio como primeiro elemento
			comboCstPisCofinsServico.insertItemAt(null, 0);
			comboCstPisCofinsServico.setSelectedItem(null);
			comboCstPisCofinsServico.addFocusListener(new FocusAdapter() {
				CstPisCofins valorAnterior = null;
				@Override
				public void focusGained(FocusEvent e) {
					valorAnterior = comboCstPisCofinsServico.getValor();
				}

				@Override
				public void focusLost(FocusEvent event) {
					if (Util.isTemporary(event)) {
						return;
					}
					try {
						// Comparison by identity is enough because values are enum constants or
						// null.
						if (valorAnterior == comboCstPisCofinsServico.getValor()) {
							return;
						}
						// A CST change recalculates from BASE_PIS and then moves focus to the next
						// component.
						calcularImpostos(TipoCalculoImposto.BASE_PIS);
						atualizarStatusComponentesItens();
						UtilDesktop.setFocoNoProximoComponente(comboCstPisCofinsServico);
					} catch (UnicoMensagemUsuarioException e) {
						UnicoTratamentoExcecao.tratarErro(e);
					}
				}
			});
		}

		return comboCstPisCofinsServico;
	}

	/**
	 * COFINS rate; a change recalculates with VALOR_COFINS.
	 */
	public UnicoNumberField getEditAliquotaCofinsServico() {
		if (editAliquotaCofinsServico == null) {
			editAliquotaCofinsServico = new UnicoNumberField("", "");
			editAliquotaCofinsServico.addFocusListener(new FocusAdapter() {
				BigDecimal valorAnterior = null;
				@Override
				public void focusGained(FocusEvent e) {
					valorAnterior = editAliquotaCofinsServico.getValor();
				}

				@Override
				public void focusLost(FocusEvent event) {
					if (Util.isTemporary(event)) {
						return;
					}
					try {
						// Starts as null and is filled on focus gained, so the comparison relies
						// on focus having been gained before it is lost.
						if (valorAnterior.compareTo(editAliquotaCofinsServico.getValor()) == 0) {
							return;
						}
						calcularImpostos(TipoCalculoImposto.VALOR_COFINS);
						atualizarStatusComponentesItens();
					} catch (UnicoMensagemUsuarioException e) {
						UnicoTratamentoExcecao.tratarErro(e);
					}
				}
			});
		}
		return editAliquotaCofinsServico;
	}

	/**
	 * PIS rate; a change recalculates with VALOR_PIS.
	 */
	public UnicoNumberField getEditAliquotaPisServico() {
		if (editAliquotaPisServico == null) {
			editAliquotaPisServico = new UnicoNumberField("", "");
			editAliquotaPisServico.addFocusListener(new FocusAdapter() {
				BigDecimal valorAnterior = null;
				@Override
				public void focusGained(FocusEvent e) {
					valorAnterior = editAliquotaPisServico.getValor();
				}

				@Override
				public void focusLost(FocusEvent event) {
					if (Util.isTemporary(event)) {
						return;
					}
					try {
						if (valorAnterior.compareTo(editAliquotaPisServico.getValor()) == 0) {
							return;
						}
						calcularImpostos(TipoCalculoImposto.VALOR_PIS);
						atualizarStatusComponentesItens();
					} catch (UnicoMensagemUsuarioException e) {
						UnicoTratamentoExcecao.tratarErro(e);
					}
				}
			});
		}
		return editAliquotaPisServico;
	}

	/**
	 * Lazily created SPED prompt; its value is read into the item by atualizarObjeto.
	 */
	public UnicoPromptTextFieldContribuicaoSocialApurada getEditContribuicaoSocialServico() {
		if (editContribuicaoSocialServico == null) {
			editContribuicaoSocialServico = new UnicoPromptTextFieldContribuicaoSocialApurada();
		}
		return editContribuicaoSocialServico;
	}

	public UnicoPromptTextFieldReceitaSemContribuicao getEditReceitaSemContribuicaoServico() {
		if (editReceitaSemContribuicaoServico == null) {
			editReceitaSemContribuicaoServico = new UnicoPromptTextFieldReceitaSemContribuicao();
		}
		return editReceitaSemContribuicaoServico;
	}

	/**
	 * Tipo de crédito prompt, created lazily with a hint text.
	 */
	public UnicoPromptTextFieldTipoCredito getEditTipoCreditoServico() {
		if (editTipoCreditoServico == null) {
			editTipoCreditoServico = new UnicoPromptTextFieldTipoCredito();
			editTipoCreditoServico.setDica(XorStringDecoderA.decode(""));
		}
		return editTipoCreditoServico;
	}

	/**
	 * Income-tax rate; a change recalculates with PIS_COFINS_RETIDO.
	 */
	public UnicoNumberField getEditAliquotaImpostoRenda() {
		if (editAliquotaImpostoRenda == null) {
			editAliquotaImpostoRenda = new UnicoNumberField("", "");
			editAliquotaImpostoRenda.addFocusListener(new FocusAdapter() {
				BigDecimal valorAnterior = null;

				@Override
				public void focusGained(FocusEvent e) {
					valorAnterior = editAliquotaImpostoRenda.getValor();
				}

				@Override
				public void focusLost(FocusEvent event) {
					if (Util.isTemporary(event)) {
						return;
					}

					try {
						if (valorAnterior.compareTo(editAliquotaImpostoRenda.getValor()) == 0) {
							return;
						}
						calcularImpostos(TipoCalculoImposto.PIS_COFINS_RETIDO);
						atualizarStatusComponentesItens();
					} catch (UnicoMensagemUsuarioException e) {
						UnicoTratamentoExcecao.tratarErro(e);
					}
				}
			});
		}

		return editAliquotaImpostoRenda;
	}

	/**
	 * Income-tax base; a change recalculates with ALIQUOTA_IMPOSTO_RENDA.
	 */
	public UnicoNumberField getEditBaseImpostoRenda() {
		if (editBaseImpostoRenda == null) {
			editBaseImpostoRenda = new UnicoNumberField("", "");
			editBaseImpostoRenda.addFocusListener(new FocusAdapter() {
				BigDecimal valorAnterior = null;

				@Override
				public void focusGained(FocusEvent e) {
					valorAnterior = editBaseImpostoRenda.getValor();
				}

				@Override
				public void focusLost(FocusEvent event) {
					if (Util.isTemporary(event)) {
						return;
					}

					try {
						if (valorAnterior.compareTo(editBaseImpostoRenda.getValor()) == 0) {
							return;
						}
						calcularImpostos(TipoCalculoImposto.ALIQUOTA_IMPOSTO_RENDA);
						atualizarStatusComponentesItens();
					} catch (UnicoMensagemUsuarioException e) {
						UnicoTratamentoExcecao.tratarErro(e);
					}
				}
			});
		}

		return editBaseImpostoRenda;
	}

	/**
	 * Recalculates every row from CST_PIS directly on the row objects, without the form, then
	 * re-totals the invoice; a failing row stops the loop before the subtotal is refreshed.
	 */
	public void calcularImpostosItens() throws UnicoMensagemUsuarioException {
		for (NotaFiscalItem item : getTableServico().getFonteDados()) {
			calcularImpostos(TipoCalculoImposto.CST_PIS, item);
		}

		// atualiza o subtotal
		getNotaFiscalView().getPanelSubTotal().totalizaValores();
	}

	/**
	 * Same loop with TOTAL_ITEM, recomputing each row's totals, then re-totals.
	 */
	public void calcularTotalItens() throws UnicoMensagemUsuarioException {
		for (NotaFiscalItem item : getTableServico().getFonteDados()) {
			calcularImpostos(TipoCalculoImposto.TOTAL_ITEM, item);
		}
		getNotaFiscalView().getPanelSubTotal().totalizaValores();
	}

	/**
	 * Removes client discounts from every row that has one, zeroing amount and percentage; returns
	 * whether any row changed, and leaves re-totalling to the caller.
	 */
	public boolean zerarDescontoEntidadeItens() {
		boolean zerouDescontos = false;
		for (NotaFiscalItem item : getTableServico().getFonteDados()) {
			if (!Util.longNullOuZero(item.getIdEntidadeDesconto())) {
				item.setIdEntidadeDesconto(null);
				item.setDesconto(BigDecimal.ZERO);
				item.setPercentualDesconto(BigDecimal.ZERO);
				zerouDescontos = true;
			}
		}
		return zerouDescontos;
	}

	/**
	 * Removes any non-zero discount from every row, also dropping the client-discount link;
	 * returns whether any row changed.
	 */
	public boolean zerarDescontoItens() {
		boolean zerouDescontos = false;
		for (NotaFiscalItem item : getTableServico().getFonteDados()) {
			if (!Util.bigDecimalNullOrZero(item.getDesconto())) {
				item.setIdEntidadeDesconto(null);
				item.setDesconto(BigDecimal.ZERO);
				item.setPercentualDesconto(BigDecimal.ZERO);
				zerouDescontos = true;
			}
		}
		return zerouDescontos;
	}

	/**
	 * Form-bound calculation: copies the fields into itemAtual, runs the calculation, and writes
	 * the results back to the fields; does nothing when no item is loaded.
	 */
	private void calcularImpostos(TipoCalculoImposto tipoCalculoImposto) throws UnicoMensagemUsuarioException {
		if (itemAtual == null) {
			return;
		}

		atualizarObjeto();
		calcularImpostos(tipoCalculoImposto, itemAtual);
		setObjeto();
	}

	/**
	 * Gathers client, document type, emission date, emission type, parameters, state and branch
	 * from the screen and runs CalculoImposto on the given item, changing it in place.
	 */
	public void calcularImpostos(TipoCalculoImposto tipoCalculoImposto, NotaFiscalItem item) throws UnicoMensagemUsuarioException {
		Entidade entidade = getNotaFiscalView().getPanelCabecalho().getComboCliente().getEntidade();
		TipoNotaFiscal tipoNotaFiscal = getNotaFiscalView().getTipoDocumento();
		LocalDate dataMovimento = getNotaFiscalView().getPanelCabecalho().getDataEmissao();
		TipoEmissaoNotaFiscal tipoEmissaoNotaFiscal = getNotaFiscalView().getTipoEmissaoNotaFiscal();
		ParametrosNotaFiscalInterface parametros = this.getNotaFiscalView().getParametrosNotaFiscal();

		// The state code stays empty when no state is chosen or the chosen id is not in the cache.
		String siglaEstado = "";
		if (!Util.longNullOuZero(this.getNotaFiscalView().getPanelCabecalho().getComboEstado().getValorLong())) {
			Estado estado = CacheSistema.getInstance().getEstado(this.getNotaFiscalView().getPanelCabecalho().getComboEstado().getValorLong());
			if (estado != null) {
				siglaEstado = estado.getCodigo();
			}
		}

		CalculoImposto calculoTributo = new CalculoImposto();
		calculoTributo.calcularImpostos(item, entidade, tipoCalculoImposto, tipoNotaFiscal,
						dataMovimento, siglaEstado, tipoEmissaoNotaFiscal,
						parametros, Contexto.getInstance().getFilial(), getNotaFiscalView().getOrigemNotaImportada());
	}

	/**
	 * Copies itemAtual into the form; does nothing when no item is loaded.
	 */
	private void setObjeto() {

		if (itemAtual == null) {
			return;
		}

		if (getNotaFiscalView().isHabilitadoPautaPrecoItem()) {
			getComboPautaPrecoItem().setValor(itemAtual.getPautaPrecoLong());
		}
		getTxtServico().setValor(itemAtual.getIdProduto());
		getTxtDescricaoServico().setValor(itemAtual.getDescricao());
		getTxtPrecoUnitServico().setValor(itemAtual.getPrecoUnitario());
		// seta se a quantidade utiliza de hora acordo com o tipo de valor da unidade de medida, ou seja, se for unidade de medida Hora ou se não
		Unidademedida unidadeMedida = UnidademedidaRN.getInstance().buscarPorId(itemAtual.getIdUnidadeMedida());
		if (unidadeMedida != null) {
			boolean quantidadeEmHoras = TipoValorUnidadeMedida.HORA.equals(unidadeMedida.getTipoValor());
			if (getTxtQtdeServico().isQuantidadeEmHoras() != quantidadeEmHoras) {
				getTxtQtdeServico().setQuantidadeEmHoras(quantidadeEmHoras);
			}
		}
		getTxtQtdeServico().setCasasDecimais(CacheSistema.getInstance().getCasasDecimaisUnidadeMedida(itemAtual.getIdUnidadeMedida()));
		getTxtQtdeServico().setValor(itemAtual.getQuantidade());
		if (getTxtQtdeServico().isQuantidadeEmHoras()) {
			getTxtQtdeServico().setText(itemAtual.getQuantidadeHora());
		}
		getTxtDescontoServico().setValor(itemAtual.getPercentualDesconto());
		getTxtTotalServico().setValor(itemAtual.getTotal());
		getComboNaturezaOperacaoServico().setValor(itemAtual.getIdCfop());
		getTxtInformacaoAdicionalServico().setValor(itemAtual.getInformacaoAdicional());

		// SPED values are shown only when SPED PIS/COFINS is active; the single CST combo shows
		// the item's PIS CST.
		if (getNotaFiscalView().isSPEDPisCofins()) {
			getEditTipoCreditoServico().setValor(itemAtual.getIdTipoCredito());
			getEditContribuicaoSocialServico().setValor(itemAtual.getIdContribuicaoSocialApurada());
			getEditReceitaSemContribuicaoServico().setValor(itemAtual.getIdReceitaSemContribuicao());
			getComboCstPisCofinsServico().setSelectedItem(EnumUtils.getPorId(CstPisCofins.class, itemAtual.getCstPis()));
			getEditAliquotaCofinsServico().setValor(itemAtual.getAliquotaCofins());
			getEditAliquotaPisServico().setValor(itemAtual.getAliquotaPis());
		}

		getEditAliquotaImpostoRenda().setValor(itemAtual.getPercImpostoRenda());
		getEditBaseImpostoRenda().setValor(itemAtual.getBaseImpostoRenda());
	}

	/**
	 * Copies the form into itemAtual and returns it, or returns null with no item loaded; the
	 * total is recomputed first so the total field is current when read.
	 */
	private NotaFiscalItem atualizarObjeto() {
		if (itemAtual == null) {
			return null;
		}
		calculaPrecoServico();
		if (getNotaFiscalView().isHabilitadoPautaPrecoItem()) {
			itemAtual.setPautaPreco(getComboPautaPrecoItem().getValor());
		}
		itemAtual.setQuantidade(getTxtQtdeServico().getValor());
		if (getTxtQtdeServico().isQuantidadeEmHoras()) {
			itemAtual.setQuantidadeHora(getTxtQtdeServico().getText());
		}
		// When the item has a promotion discount and the typed price differs from the stored one,
		// the promotion discount becomes the price difference; e.g. stored 100.00 and typed 95.00
		// give 5.00.
		BigDecimal valorUnitario = getTxtPrecoUnitServico().getValor();
		//desaplica o desconto original da promocao se o preço do item estiver sendo alterado
		//na tela do item
		if (itemAtual.getDescontoPromocao().compareTo(BigDecimal.ZERO) > 0
						&& itemAtual.getPrecoUnitario().compareTo(valorUnitario) != 0) {
			itemAtual.setDescontoPromocao(itemAtual.getPrecoUnitario().subtract(valorUnitario));
		}
		itemAtual.setPrecoUnitario(valorUnitario);

		BigDecimal valorDesconto = getTxtDescontoServico().getValor();
		itemAtual.setPercentualDesconto(valorDesconto);
		// The discount field holds a percentage; the amount is derived from unit price times
		// quantity at scale 2 and stored beside it.
		valorDesconto = Util.valorDesconto(itemAtual.getPrecoUnitario().multiply(itemAtual.getQuantidade()), valorDesconto, 2);
		itemAtual.setDesconto(valorDesconto);

		itemAtual.setInformacaoAdicional(getTxtInformacaoAdicionalServico().getValorString());

		itemAtual.setTotal(getTxtTotalServico().getValor());
		NaturezaOperacao nop;
		nop = CacheSistema.getInstance().getNaturezaOperacao(comboNaturezaOperacaoServico.getValorLong());
		// The CFOP is copied only when the combo's id is found in the cache; otherwise the item
		// keeps its previous CFOP.
		if (nop != null) {
			itemAtual.setIdCfop(getComboNaturezaOperacaoServico().getValorLong());
			itemAtual.setNaturezaOperacao(nop);
			itemAtual.setCfop(nop.getCodigo());
			// The CFOP's special taxation is applied only when that feature is active, the CFOP
			// has one and no fiscal operation is in use.
			if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.TRIBUTACAO_ESPECIAL) && !Util.stringNullOrEmpty(nop.getTributacaoespecial()) && !getNotaFiscalView().utilizaOperacaoFiscal()) {
				itemAtual.setTributacaoEspecial(nop.getTributacaoespecial());
			}
		}

		// CST and rates are read back only for entry invoices with SPED active and only from
		// enabled fields; both PIS and COFINS CST take the one combo's value.
		if (getNotaFiscalView().isNotaEntrada() && getNotaFiscalView().isSPEDPisCofins()) {
			if (getComboCstPisCofinsServico().isEnabled()) {
				itemAtual.setCstPis(getComboCstPisCofinsServico().getValor() != null ? getComboCstPisCofinsServico().getValor().getId() : null);
			}
			if (getComboCstPisCofinsServico().isEnabled()) {
				itemAtual.setCstCofins(getComboCstPisCofinsServico().getValor() != null ? getComboCstPisCofinsServico().getValor().getId() : null);
			}
			if (this.getEditAliquotaPisServico().isEnabled()) {
				itemAtual.setAliquotaPis(getEditAliquotaPisServico().getValor());
			}
			if (this.getEditAliquotaCofinsServico().isEnabled()) {
				itemAtual.setAliquotaCofins(getEditAliquotaCofinsServico().getValor());
			}
		}

		// SPED prompt ids are copied in every case, as null when the prompt is empty.
		itemAtual.setIdReceitaSemContribuicao(getEditReceitaSemContribuicaoServico().getValor() != null ? getEditReceitaSemContribuicaoServico().getValor().getId() : null);
		itemAtual.setIdContribuicaoSocialApurada(getEditContribuicaoSocialServico().getValor() != null ? getEditContribuicaoSocialServico().getValor().getId() : null);
		itemAtual.setIdTipoCredito(getEditTipoCreditoServico().getValor() != null ? getEditTipoCreditoServico().getValor().getId() : null);

		if (getEditAliquotaImpostoRenda().isVisible()) {
			itemAtual.setPercImpostoRenda(getEditAliquotaImpostoRenda().getValor());
		}
		if (getEditBaseImpostoRenda().isVisible()) {
			itemAtual.setBaseImpostoRenda(getEditBaseImpostoRenda().getValor());
		}

		return itemAtual;
	}

	/**
	 * Asks ControleAcaoComponenteItemTributavelForm to enable, disable or show the item components
	 * for the current service, CST, item, unit and transaction mode, then rearranges the tax rows
	 * and repacks the form only when something changed.
	 */
	public void atualizarStatusComponentesItens() {

		Long idServico = getTxtServico().getValor() != null ? getTxtServico().getValor().getId() : null;
		// With no CST chosen an empty string is passed, and the same value is sent for both PIS
		// and COFINS.
		String cstPisCofins = getComboCstPisCofinsServico().getValor() != null ? getComboCstPisCofinsServico().getValor().getId() : "";

		Long idUnidadeMedida = itemAtual != null ? itemAtual.getIdUnidadeMedida() : null;

		boolean componentesAtualizados = ControleAcaoComponenteItemTributavelForm.getInstance().atualizarComponentesServico(getComponentes(), getNotaFiscalView().isTransferencia(),
				idServico, null, null, getNotaFiscalView().utilizaOperacaoFiscal(), getNotaFiscalView().getTipoDocumento(), cstPisCofins, cstPisCofins, itemAtual,
				idUnidadeMedida, getNotaFiscalView().getTransacao().getModo());

		getPanelServico().atualizarQuebraDeLinhasDosImpostos();

		if (componentesAtualizados) {
			getPanelServico().repack();
		}
	}

	/**
	 * Lazily built map of all item components; building it also creates every widget listed,
	 * whether or not the form shows it.
	 */
	public HashMap<TipoComponenteItemTributavel, JComponent> getComponentes() {
		if (componentes == null) {
			componentes = new HashMap<>();
			componentes.put(TipoComponenteItemTributavel.PAUTA, getComboPautaPrecoItem());
			componentes.put(TipoComponenteItemTributavel.SERVICO, getTxtServico());
			componentes.put(TipoComponenteItemTributavel.DESCRICAO_ADICIONAL_SERVICO, getTxtInformacaoAdicionalServico());
			componentes.put(TipoComponenteItemTributavel.BOTAO_DESCRICAO_ADICIONAL_SERVICO, getBtnDetalheServico());

			componentes.put(TipoComponenteItemTributavel.PRECO_SERVICO, getTxtPrecoUnitServico());
			componentes.put(TipoComponenteItemTributavel.QUANTIDADE_SERVICO, getTxtQtdeServico());
			componentes.put(TipoComponenteItemTributavel.DESCONTO_SERVICO, getTxtDescontoServico());
			componentes.put(TipoComponenteItemTributavel.TOTAL_SERVICO, getTxtTotalServico());
			componentes.put(TipoComponenteItemTributavel.NATUREZA_OPERACAO_SERVICO, getComboNaturezaOperacaoServico());

			// Pis e Cofins
			componentes.put(TipoComponenteItemTributavel.CST_PIS_COFINS_SERVICO, getComboCstPisCofinsServico());
			componentes.put(TipoComponenteItemTributavel.ALIQUOTA_PIS_SERVICO, getEditAliquotaPisServico());
			componentes.put(TipoComponenteItemTributavel.ALIQUOTA_COFINS_SERVICO, getEditAliquotaCofinsServico());
			componentes.put(TipoComponenteItemTributavel.TIPO_CREDITO_SERVICO, getEditTipoCreditoServico());
			componentes.put(TipoComponenteItemTributavel.CONTRIBUICAO_SOCIAL_APURADA_SERVICO, getEditContribuicaoSocialServico());
			componentes.put(TipoComponenteItemTributavel.RECEITA_SEM_CONTRIBUICAO_SERVICO, getEditReceitaSemContribuicaoServico());

			// Imposto de renda
			componentes.put(TipoComponenteItemTributavel.BASE_IR, getEditBaseImpostoRenda());
			componentes.put(TipoComponenteItemTributavel.ALIQUOTA_IR, getEditAliquotaImpostoRenda());
		}
		return componentes;
	}

	/**
	 * Sums the ISS retention of every row; with no rows the result is zero.
	 */
	public BigDecimal getRetencaoIss() {
		BigDecimal retencaoIss = BigDecimal.ZERO;
		for (NotaFiscalItem item : getTableServico().getFonteDados()) {
			retencaoIss = retencaoIss.add(item.getRetencaoISS());
		}
		return retencaoIss;
	}

	public NotaFiscalView2 getNotaFiscalView() {
		return notaFiscalView;
	}

	/**
	 * Re-resolves each row's CFOP from the header's fiscal operation and recalculates the rows
	 * that got one; rows with no match keep their values, and the table is refreshed once at the
	 * end.
	 */
	public void atualizarTributacoesOperacaoFiscal() throws UnicoMensagemUsuarioException {
		NaturezaOperacao naturezaOperacao;
		for (NotaFiscalItem item : getTableServico().getFonteDados()) {
			// Each row is flagged as not being inserted before the lookup, which then runs with
			// its true flag, unlike the single-item lookup in setNaturezaOperacaoItemProduto.
			item.setIncluindoItem(false);
			TipoContribuinteNotaFiscal nfTipoContribuinte = (TipoContribuinteNotaFiscal) this.getNotaFiscalView().getPanelCabecalho().getComboTipoContribuinte().getValor();
			TipoContribuinte tipoContribuinte = nfTipoContribuinte != null ? nfTipoContribuinte.getTipoContribuinte() : null;
			Entidade entidade = getNotaFiscalView().getPanelCabecalho().getComboCliente().getEntidade();
			Long idEntidade = entidade != null ? entidade.getId() : null;
			naturezaOperacao = NaturezaOperacaoRN.getInstance().buscarCfopsPorOperacaoFiscal(item.getIdProduto(), getNotaFiscalView().getPanelCabecalho().getComboOperacaoFiscal().getValorLong(),
			tipoContribuinte, getNotaFiscalView().getPanelCabecalho().getComboEstado().getTextoSelecionado(), getNotaFiscalView().isNotaSaida(), true, Contexto.getInstance().getFilial(), idEntidade, getNotaFiscalView().getOrigemNotaImportada());
			if (naturezaOperacao != null) {
				item.setNaturezaOperacao(naturezaOperacao);
				item.setCfop(naturezaOperacao.getCodigo());
				item.setIdCfop(naturezaOperacao.getId());
				// atualiza o item com os valores encontrados em operação fiscal
				calcularImpostos(TipoCalculoImposto.CST_PIS, item);
			}
		}
		getTableServico().fireTableDataChanged();
	}

	/**
	 * Lazily created per-item price list combo.
	 */
	public UnicoComboBoxPautaPreco getComboPautaPrecoItem() {
		if (comboPautaPrecoItem == null) {
			comboPautaPrecoItem = new UnicoComboBoxPautaPreco();
		}
		return comboPautaPrecoItem;
	}

}
