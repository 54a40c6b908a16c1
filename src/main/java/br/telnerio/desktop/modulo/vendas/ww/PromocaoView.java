/*
 * Edits a Promocao in a Swing panel. An upper tabbed pane holds the general and back-office forms
 * and an optional weekday schedule. A lower one holds list editors for products, groups,
 * suppliers, branches, families, finalizers, combinations and customers, most of them added only
 * when a feature flag or licence allows. Getters build widgets lazily, so listeners, forms and
 * helpers share one instance in any call order. populaView fills the widgets and getObjeto reads
 * them back, converting weekday time text. Key listeners lock competing value and percentage
 * fields and, under cost-and-price management, recalculate margins through PrecoProdutoRN.
 */
package br.telnerio.desktop.modulo.vendas.ww;

import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.licenca.LicencaManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.Promocao;
import br.telnerio.commons.domain.pojo.PromocaoFamilia;
import br.telnerio.commons.domain.pojo.PromocaoFornecedor;
import br.telnerio.commons.domain.pojo.PromocaoHierarquia;
import br.telnerio.commons.domain.pojo.PromocaoProduto;
import br.telnerio.commons.domain.pojo.PromocaoVariacao;
import br.telnerio.commons.domain.pojo.ResponsavelPromocao;
import br.telnerio.commons.domain.pojo.contabil.MesContabil;
import br.telnerio.commons.domain.pojo.enuns.ModoCalculoPreco;
import br.telnerio.commons.domain.pojo.enuns.TipoBrinde;
import br.telnerio.commons.domain.pojo.enuns.TipoCustoGestao;
import br.telnerio.commons.domain.pojo.enuns.TipoPromocao;
import br.telnerio.commons.domain.regranegocio.ConfiguracaoScanntechCommonRN;
import br.telnerio.commons.modulo.comissao.regranegocio.ComissaoRN;
import br.telnerio.commons.modulo.produto.regranegocio.CustoProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.PrecoProdutoRN;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoCadastroLista;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoComboBoxPautaPreco;
import br.telnerio.desktop.UnicoComissaoComponente;
import br.telnerio.desktop.UnicoDateField;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoFilialComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoMaskField;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoPromptTextFieldEntidade;
import br.telnerio.desktop.UnicoQuantidadeField;
import br.telnerio.desktop.UnicoTableComboBox;
import br.telnerio.desktop.UnicoTextField;
import br.telnerio.desktop.domain.prompt.UnicoPromptTextFieldCategoriaCliente;
import br.telnerio.desktop.domain.prompt.UnicoPromptTextFieldFilial;
import br.telnerio.desktop.domain.prompt.UnicoPromptTextFieldProduto;
import br.telnerio.desktop.hierarquia.ww.UnicoHierarquiaComponente;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import javax.swing.JTabbedPane;

import unnamed.XorStringDecoderA;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.BeanUtil;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.UnicoPaletaCor;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.FamiliaProduto;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.Hierarquia;
import br.telnerio.commons.domain.pojo.PrecoProduto;
import br.telnerio.commons.domain.pojo.ProdutoPautaPreco;
import br.telnerio.commons.domain.pojo.PromocaoFilial;
import br.telnerio.commons.domain.pojo.entidade.CategoriaCliente;
import br.telnerio.commons.domain.pojo.enuns.TipoCalculoPrecoMargem;
import br.telnerio.commons.domain.pojo.enuns.TipoEntidade;
import br.telnerio.commons.domain.pojo.enuns.TipoMascara;
import br.telnerio.commons.domain.pojo.enuns.TipoRegistroProduto;
import br.telnerio.commons.domain.regranegocio.ProdutoPautaPrecoRN;
import br.telnerio.commons.domain.regranegocio.PromocaoKitCommonRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.FilialRN;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeRN;
import br.telnerio.commons.modulo.pdv.regranegocio.TabelaFinanciamentoRN;
import br.telnerio.commons.modulo.produto.regranegocio.FamiliaProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.HierarquiaGrupoProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;
import br.telnerio.commons.modulo.vendas.regranegocio.PromocaoProdutoRN;
import br.telnerio.commons.modulo.vendas.regranegocio.PromocaoRN;
import br.telnerio.desktop.BigDecimalCellRenderer;
import br.telnerio.desktop.IncluirObjetoListener;
import br.telnerio.desktop.UnicoLabel;
import br.telnerio.desktop.UnicoTable;
import br.telnerio.desktop.UnicoTableModelTwoColuna;
import br.telnerio.desktop.modulo.produto.ww.JanelaGradePromocaoProdutoVariacao;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.JanelaPesquisaItens;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.Arrays;
import java.util.HashSet;
import java.util.stream.Collectors;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.TableCellRenderer;
import unnamed.StringDecoder;

// Promotion form: lazily built input fields, the key listeners that enable
// or disable them, and the logic that loads a product into the promotion.
@SuppressWarnings({"unchecked", "serial"})
public class PromocaoView extends UnicoFormPanel<Promocao> {

    // Titles passed to tabbedPaneGeral.addTab in initComponents. The tab helpers (selecionarAba,
    // habilitarAba and the rest) find a tab by title through indexOfTab. A title that matches no
    // tab gives -1, and the call is then skipped without any error, so each title here must equal
    // the literal the helpers receive.
    public static final String ABA_PRODUTOS = "";
    public static final String ABA_GRUPOS = "";
    public static final String ABA_FORNECEDORES = "";
    public static final String ABA_FILIAIS = "";
    public static final String ABA_FAMILIAS = "";
    public static final String ABA_COMBINACAO = "";
    public static final String ABA_CLIENTES = "";
    public static final String ABA_FINALIZADORES = "";

    // Flags of the general form. chkAplicaPromocaoPrazo is cleared and locked by the
    // promotion-type listener whenever the type is not VALOR. chkContinua drives promocaoContinua,
    // which unlocks or locks the two date fields and empties them.
    private UnicoCheckBox chkNaoPermitirDesconto;
    private UnicoCheckBox chkInativo;
    private UnicoCheckBox chkAplicaPromocaoPrazo;
    private UnicoCheckBox chkClienteFidelidade;
    private UnicoCheckBox chkContinua;
    // Its getValor override returns -1 instead of null when PAUTA_PRECO_CADASTRO is active.
    // carregaDadosProduto treats any value that is not above zero as "no table chosen".
    private UnicoComboBoxPautaPreco comboTabelaPreco;
    private UnicoDateField txtDataFinal;
    private UnicoDateField txtDataInicial;
    // Its item listener decides which of the month-skip combo, price table, commission and term
    // checkbox the user may edit.
    private UnicoEnumComboBox<TipoPromocao> comboTipoPromocao;
    // Built disabled so a new form agrees with the VALOR default of the type combo; only a switch
    // to PRAZO enables it.
    private UnicoEnumComboBox<MesContabil> comboMesPular;
    private UnicoFilialComboBox comboFiliais;
    private UnicoComissaoComponente editComissao;
    private UnicoNumberField txtValor;
    private UnicoTextField txtCodigo;
    private UnicoTextField txtNome;    
    private UnicoEnumComboBox<TipoBrinde> comboTipoBrinde;
    // Cached so that every caller gets the single general form instance; formDias is cached the
    // same way by getFormDias.
    private UnicoForm formGeral;
    private UnicoForm formDias;

	// Builds the weekday schedule form: three header labels, then each day's enable checkbox
	// followed by its start and end time fields.
	private UnicoForm getFormDias() {
		// Built once and cached. initComponents adds it as a tab only under
		// PROMOCAO_POR_DIAS_SEMANA. The time fields still exist either way, because populaView and
		// getObjeto reach them through their own getters.
		if (formDias == null) {
			formDias = new UnicoForm(StringDecoder.decode(""));
			formDias.addFormComponente(StringDecoder.decode(""), "",
					new UnicoLabel(StringDecoder.decode("")), 100, false, false);
			formDias.addFormComponente(StringDecoder.decode(""), "",
					new UnicoLabel(StringDecoder.decode("")), 70, false, false);
			formDias.addFormComponente(StringDecoder.decode(""), "",
					new UnicoLabel(StringDecoder.decode("")), 60, false, true);

			// Each day row puts the checkbox first, then the start and end time fields. Only the
			// end field gets the trailing true flag, like the third header label does, so keep
			// that pattern when adding or reordering rows.
			formDias.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""),
					getChkValidaDomingo(), 5, false);
			formDias.addFormComponente(StringDecoder.decode(""), "",
					getTxtHoraInicialDomingo(), 10, false, false);
			formDias.addFormComponente(StringDecoder.decode(""), "",
					getTxtHoraFinalDomingo(), 10, false, true);

			formDias.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""),
					getChkValidaSegunda(), 5, false);
			formDias.addFormComponente(StringDecoder.decode(""), "",
					getTxtHoraInicialSegunda(), 10, false, false);
			formDias.addFormComponente(StringDecoder.decode(""), "",
					getTxtHoraFinalSegunda(), 10, false, true);

			formDias.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""),
					getChkValidaTerca(), 5, false);
			formDias.addFormComponente(StringDecoder.decode(""), "",
					getTxtHoraInicialTerca(), 10, false, false);
			formDias.addFormComponente(StringDecoder.decode(""), "",
					getTxtHoraFinalTerca(), 10, false, true);

			formDias.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""),
					getChkValidaQuarta(), 5, false);
			formDias.addFormComponente(StringDecoder.decode(""), "",
					getTxtHoraInicialQuarta(), 10, false, false);
			formDias.addFormComponente(StringDecoder.decode(""), "",
					getTxtHoraFinalQuarta(), 10, false, true);

			formDias.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""),
					getChkValidaQuinta(), 5, false);
			formDias.addFormComponente(StringDecoder.decode(""), "",
					getTxtHoraInicialQuinta(), 10, false, false);
			formDias.addFormComponente(StringDecoder.decode(""), "",
					getTxtHoraFinalQuinta(), 10, false, true);

			formDias.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""),
					getChkValidaSexta(), 5, false);
			formDias.addFormComponente(StringDecoder.decode(""), "",
					getTxtHoraInicialSexta(), 10, false, false);
			formDias.addFormComponente(StringDecoder.decode(""), "",
					getTxtHoraFinalSexta(), 10, false, true);

			formDias.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""),
					getChkValidaSabado(), 5, false);
			formDias.addFormComponente(StringDecoder.decode(""), "",
					getTxtHoraInicialSabado(), 10, false, false);
			formDias.addFormComponente(StringDecoder.decode(""), "",
					getTxtHoraFinalSabado(), 10, false, true);
		}
		return formDias;
	}
    private UnicoTableComboBox cbxTabelaFinanciamento;
    // Defaults to EMPRESA and stays disabled. It changes only in the method that locks fields for
    // an externally managed promotion; atualizaPanelDados reads it from the loaded promotion.
    private UnicoEnumComboBox<ResponsavelPromocao> cmbResponsavelPromocao;
    // Integer limit field, locked together with the other fields for an externally managed
    // promotion.
    private UnicoNumberField txtLimitePromocao;
    // habilitaTabCombinacao clears and disables this field while combinations are on, and enables
    // it again when they are turned off.
    private UnicoPromptTextFieldCategoriaCliente txtCategoriaCliente;

    // One per weekday. Each has default value 1 and a change listener that enables or disables the
    // start and end time fields of its day.
    private UnicoCheckBox chkValidaDomingo;
    private UnicoCheckBox chkValidaSegunda;
    private UnicoCheckBox chkValidaTerca;
    private UnicoCheckBox chkValidaQuarta;
    private UnicoCheckBox chkValidaQuinta;
    private UnicoCheckBox chkValidaSexta;
    private UnicoCheckBox chkValidaSabado;

	// Start and end time of each weekday, in the HORA mask. populaView writes them from the
	// promotion's LocalDateTime values and getObjeto reads them back; a blank field becomes null.
	private UnicoMaskField txtHoraInicialDomingo;
	private UnicoMaskField txtHoraFinalDomingo;
	private UnicoMaskField txtHoraInicialSegunda;
	private UnicoMaskField txtHoraFinalSegunda;
	private UnicoMaskField txtHoraInicialTerca;
	private UnicoMaskField txtHoraFinalTerca;
	private UnicoMaskField txtHoraInicialQuarta;
	private UnicoMaskField txtHoraFinalQuarta;
	private UnicoMaskField txtHoraInicialQuinta;
	private UnicoMaskField txtHoraFinalQuinta;
	private UnicoMaskField txtHoraInicialSexta;
	private UnicoMaskField txtHoraFinalSexta;
	private UnicoMaskField txtHoraInicialSabado;
	private UnicoMaskField txtHoraFinalSabado;

    // txtProduto picks the product and txtValorAtual shows its current price read-only.
    // txtValorProduto, txtPercentual and the buy-N and pay-N quantities are locked against each
    // other by verificaHabilitaCamposProduto.
    private UnicoPromptTextFieldProduto txtProduto;
    private UnicoNumberField txtValorAtual;
    private UnicoNumberField txtPercentual;
    private UnicoNumberField txtValorProduto;
    private UnicoNumberField txtValorMinimo;
    private UnicoQuantidadeField txtQuantidade;
    private UnicoNumberField txtQuotaProduto;
    private UnicoNumberField txtQuotaFamilia;
    private UnicoNumberField txtQuantidadeCompreN;
    private UnicoNumberField txtQuantidadePagueN;

    // *******************  DECLARAÇÕES GRADE PRODUTO
    /** Instância do cadastro de produtos da promoção. */
    private UnicoCadastroLista<PromocaoProduto> cadastroPromocaoProduto;

    /** Lista das variações selecionadas na promoção. */
    private List<PromocaoVariacao> listPromocaoProdutoVariacao;
    // Outputs written by calcularPrecificacao and kept disabled, except editPercentualLucroMargem.
    // verificaHabilitaCamposProduto may enable that field, and typing in it prices backwards from
    // the margin.
    private UnicoNumberField editPrecoFinalPromocao;
    private UnicoNumberField editCusto;
    private UnicoNumberField editPercentualLucroMargem;
    private UnicoNumberField editPercentualMarkdown;
    private UnicoNumberField editPercentualMarkup;
    private UnicoNumberField editCmv;
    private UnicoNumberField editPontoEquilibrio;
    private UnicoNumberField editCustoAquisicao;
    // Final and set in the constructor before initComponents, because getColunasPromocaoProduto
    // and getPanelProdutos read them while they build the product tab.
    private final boolean precificarPorLucroBruto;
    private final boolean visualizarCustoAquisicao;

    // Group tab inputs. Value and percentage lock each other through habilitaCamposGrupos, and the
    // quota field is added only under PROMOCAO_QUOTA.
    private UnicoHierarquiaComponente comboHierarquia;
    private UnicoNumberField txtGruposPercentual;
    private UnicoNumberField txtGruposValor;
    private UnicoNumberField txtGruposQuota;

    // *******************   DECLARAÇÕES GRADE GRUPO
    private UnicoCadastroLista<PromocaoHierarquia> cadastroPromocaoHierarquia;
    // Placed on the group grid, it lists the products of the selected group in a separate window.
    private UnicoButton btnProdutosGrupo;

    private UnicoNumberField txtFornecedorValor;

	// atualizaCompenteValor makes this field required and editable only for the VALOR_TOTAL_COMPRA
	// gift type and sets it to zero for any other type. habilitaCampos locks it against
	// txtPercentual.
	public UnicoNumberField getTxtValor() {
		if (this.txtValor == null) {
			this.txtValor = new UnicoNumberField("", XorStringDecoderA.decode(""));
		}
		return this.txtValor;
	}

	// Built with the (15, 6) arguments also used for the group and family value fields, which
	// match the BigDecimalCellRenderer(15, 6) of their grid columns. Each key release runs
	// habilitaCamposFornecedor, so value and percentage lock each other.
	private UnicoNumberField getTxtFornecedorValor() {
		if (this.txtFornecedorValor == null) {
			this.txtFornecedorValor = new UnicoNumberField(15, 6, XorStringDecoderA.decode(""));
			this.txtFornecedorValor.addKeyListener(this.habilitaCamposFornecedor());
		}
		return this.txtFornecedorValor;
	}

	// Added to the general form only under TABELA_FINANCIAMENTO. The type listener enables it for
	// VALOR; for any other type it deselects and disables it.
	private UnicoCheckBox getChkAplicaPromocaoPrazo() {
		if (this.chkAplicaPromocaoPrazo == null) {
			this.chkAplicaPromocaoPrazo = new UnicoCheckBox(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
		}
		return this.chkAplicaPromocaoPrazo;
	}

	// The listener reads isSelected on every change and applies it to both time fields, so they
	// follow the box for user clicks and for setter calls alike. If the listener fires before the
	// time fields exist, their getters build them.
	UnicoCheckBox getChkValidaDomingo() {
		if (this.chkValidaDomingo == null) {
			this.chkValidaDomingo = new UnicoCheckBox(XorStringDecoderA.decode(""));
			this.chkValidaDomingo.setValorDefault(1);
			this.chkValidaDomingo.addChangeListener(evento -> {
				PromocaoView.this.getTxtHoraInicialDomingo().setEnabled(PromocaoView.this.chkValidaDomingo.isSelected());
				PromocaoView.this.getTxtHoraFinalDomingo().setEnabled(PromocaoView.this.chkValidaDomingo.isSelected());
			});
		}
		return PromocaoView.this.chkValidaDomingo;
	}

	// The getters for the other six days repeat the Sunday wiring, each one driving its own pair
	// of time fields. A change to this pattern must be made in all seven.
	private UnicoCheckBox getChkValidaSegunda() {
		if (this.chkValidaSegunda == null) {
			this.chkValidaSegunda = new UnicoCheckBox(XorStringDecoderA.decode(""));
			this.chkValidaSegunda.setValorDefault(1);
			this.chkValidaSegunda.addChangeListener(evento -> {
				PromocaoView.this.getTxtHoraInicialSegunda().setEnabled(PromocaoView.this.chkValidaSegunda.isSelected());
				PromocaoView.this.getTxtHoraFinalSegunda().setEnabled(PromocaoView.this.chkValidaSegunda.isSelected());
			});
		}
		return PromocaoView.this.chkValidaSegunda;
	}

	private UnicoCheckBox getChkValidaTerca() {
		if (this.chkValidaTerca == null) {
			this.chkValidaTerca = new UnicoCheckBox(XorStringDecoderA.decode(""));
			this.chkValidaTerca.setValorDefault(1);
			this.chkValidaTerca.addChangeListener(evento -> {
				PromocaoView.this.getTxtHoraInicialTerca().setEnabled(PromocaoView.this.chkValidaTerca.isSelected());
				PromocaoView.this.getTxtHoraFinalTerca().setEnabled(PromocaoView.this.chkValidaTerca.isSelected());
			});
		}
		return PromocaoView.this.chkValidaTerca;
	}

	private UnicoCheckBox getChkValidaQuarta() {
		if (this.chkValidaQuarta == null) {
			this.chkValidaQuarta = new UnicoCheckBox(XorStringDecoderA.decode(""));
			this.chkValidaQuarta.setValorDefault(1);
			this.chkValidaQuarta.addChangeListener(evento -> {
				PromocaoView.this.getTxtHoraInicialQuarta().setEnabled(PromocaoView.this.chkValidaQuarta.isSelected());
				PromocaoView.this.getTxtHoraFinalQuarta().setEnabled(PromocaoView.this.chkValidaQuarta.isSelected());
			});
		}
		return PromocaoView.this.chkValidaQuarta;
	}

	private UnicoCheckBox getChkValidaQuinta() {
		if (this.chkValidaQuinta == null) {
			this.chkValidaQuinta = new UnicoCheckBox(XorStringDecoderA.decode(""));
			this.chkValidaQuinta.setValorDefault(1);
			this.chkValidaQuinta.addChangeListener(evento -> {
				PromocaoView.this.getTxtHoraInicialQuinta().setEnabled(PromocaoView.this.chkValidaQuinta.isSelected());
				PromocaoView.this.getTxtHoraFinalQuinta().setEnabled(PromocaoView.this.chkValidaQuinta.isSelected());
			});
		}
		return PromocaoView.this.chkValidaQuinta;
	}

	private UnicoCheckBox getChkValidaSexta() {
		if (this.chkValidaSexta == null) {
			this.chkValidaSexta = new UnicoCheckBox(XorStringDecoderA.decode(""));
			this.chkValidaSexta.setValorDefault(1);
			this.chkValidaSexta.addChangeListener(evento -> {
				PromocaoView.this.getTxtHoraInicialSexta().setEnabled(PromocaoView.this.chkValidaSexta.isSelected());
				PromocaoView.this.getTxtHoraFinalSexta().setEnabled(PromocaoView.this.chkValidaSexta.isSelected());
			});
		}
		return PromocaoView.this.chkValidaSexta;
	}

	private UnicoCheckBox getChkValidaSabado() {
		if (this.chkValidaSabado == null) {
			this.chkValidaSabado = new UnicoCheckBox(XorStringDecoderA.decode(""));
			this.chkValidaSabado.setValorDefault(1);
			this.chkValidaSabado.addChangeListener(evento -> {
				PromocaoView.this.getTxtHoraInicialSabado().setEnabled(PromocaoView.this.chkValidaSabado.isSelected());
				PromocaoView.this.getTxtHoraFinalSabado().setEnabled(PromocaoView.this.chkValidaSabado.isSelected());
			});
		}
		return PromocaoView.this.chkValidaSabado;
	}

	// Masked with TipoMascara.HORA. populaView fills it through localDateTimeToString and
	// getObjeto reads it through maskFieldToLocalDateTime. The other thirteen time getters follow
	// the same pattern.
	UnicoMaskField getTxtHoraInicialDomingo() {
		if (this.txtHoraInicialDomingo == null) {
			this.txtHoraInicialDomingo = new UnicoMaskField(TipoMascara.HORA.getId(), XorStringDecoderA.decode(""));
			this.txtHoraInicialDomingo.setValorDefault("");
		}
		return this.txtHoraInicialDomingo;
	}

	UnicoMaskField getTxtHoraFinalDomingo() {
		if (this.txtHoraFinalDomingo == null) {
			this.txtHoraFinalDomingo = new UnicoMaskField(TipoMascara.HORA.getId(), XorStringDecoderA.decode(""));
			this.txtHoraFinalDomingo.setValorDefault("");
		}
		return this.txtHoraFinalDomingo;
	}

	UnicoMaskField getTxtHoraInicialSegunda() {
		if (this.txtHoraInicialSegunda == null) {
			this.txtHoraInicialSegunda = new UnicoMaskField(TipoMascara.HORA.getId(), XorStringDecoderA.decode(""));
			this.txtHoraInicialSegunda.setValorDefault("");
		}
		return this.txtHoraInicialSegunda;
	}

	UnicoMaskField getTxtHoraFinalSegunda() {
		if (this.txtHoraFinalSegunda == null) {
			this.txtHoraFinalSegunda = new UnicoMaskField(TipoMascara.HORA.getId(), XorStringDecoderA.decode(""));
			this.txtHoraFinalSegunda.setValorDefault("");
		}
		return this.txtHoraFinalSegunda;
	}

	UnicoMaskField getTxtHoraInicialTerca() {
		if (this.txtHoraInicialTerca == null) {
			this.txtHoraInicialTerca = new UnicoMaskField(TipoMascara.HORA.getId(), XorStringDecoderA.decode(""));
			this.txtHoraInicialTerca.setValorDefault("");
		}
		return this.txtHoraInicialTerca;
	}

	UnicoMaskField getTxtHoraFinalTerca() {
		if (this.txtHoraFinalTerca == null) {
			this.txtHoraFinalTerca = new UnicoMaskField(TipoMascara.HORA.getId(), XorStringDecoderA.decode(""));
			this.txtHoraFinalTerca.setValorDefault("");
		}
		return this.txtHoraFinalTerca;
	}

	UnicoMaskField getTxtHoraInicialQuarta() {
		if (this.txtHoraInicialQuarta == null) {
			this.txtHoraInicialQuarta = new UnicoMaskField(TipoMascara.HORA.getId(), XorStringDecoderA.decode(""));
			this.txtHoraInicialQuarta.setValorDefault("");
		}
		return this.txtHoraInicialQuarta;
	}

	UnicoMaskField getTxtHoraFinalQuarta() {
		if (this.txtHoraFinalQuarta == null) {
			this.txtHoraFinalQuarta = new UnicoMaskField(TipoMascara.HORA.getId(), XorStringDecoderA.decode(""));
			this.txtHoraFinalQuarta.setValorDefault("");
		}
		return this.txtHoraFinalQuarta;
	}

	UnicoMaskField getTxtHoraInicialQuinta() {
		if (this.txtHoraInicialQuinta == null) {
			this.txtHoraInicialQuinta = new UnicoMaskField(TipoMascara.HORA.getId(), XorStringDecoderA.decode(""));
			this.txtHoraInicialQuinta.setValorDefault("");
		}
		return this.txtHoraInicialQuinta;
	}

	UnicoMaskField getTxtHoraFinalQuinta() {
		if (this.txtHoraFinalQuinta == null) {
			this.txtHoraFinalQuinta = new UnicoMaskField(TipoMascara.HORA.getId(), XorStringDecoderA.decode(""));
			this.txtHoraFinalQuinta.setValorDefault("");
		}
		return this.txtHoraFinalQuinta;
	}

	UnicoMaskField getTxtHoraInicialSexta() {
		if (this.txtHoraInicialSexta == null) {
			this.txtHoraInicialSexta = new UnicoMaskField(TipoMascara.HORA.getId(), XorStringDecoderA.decode(""));
			this.txtHoraInicialSexta.setValorDefault("");
		}
		return this.txtHoraInicialSexta;
	}

	UnicoMaskField getTxtHoraFinalSexta() {
		if (this.txtHoraFinalSexta == null) {
			this.txtHoraFinalSexta = new UnicoMaskField(TipoMascara.HORA.getId(), XorStringDecoderA.decode(""));
			this.txtHoraFinalSexta.setValorDefault("");
		}
		return this.txtHoraFinalSexta;
	}

	UnicoMaskField getTxtHoraInicialSabado() {
		if (this.txtHoraInicialSabado == null) {
			this.txtHoraInicialSabado = new UnicoMaskField(TipoMascara.HORA.getId(), XorStringDecoderA.decode(""));
			this.txtHoraInicialSabado.setValorDefault("");
		}
		return this.txtHoraInicialSabado;
	}

	UnicoMaskField getTxtHoraFinalSabado() {
		if (this.txtHoraFinalSabado == null) {
			this.txtHoraFinalSabado = new UnicoMaskField(TipoMascara.HORA.getId(), XorStringDecoderA.decode(""));
			this.txtHoraFinalSabado.setValorDefault("");
		}
		return this.txtHoraFinalSabado;
	}

	// The grid rows come from TabelaFinanciamentoRN for the current session. Column 2 is the
	// lookup column, and typed text is matched against columns 1 and 2.
	private UnicoTableComboBox getCbxTabelaFinanciamento() {
		if (this.cbxTabelaFinanciamento == null) {
			this.cbxTabelaFinanciamento = new UnicoTableComboBox(XorStringDecoderA.decode(""), null);
			this.cbxTabelaFinanciamento.setGridControler(TabelaFinanciamentoRN.getInstance().getGridCombo(Contexto.getInstance().getSessao()));
			this.cbxTabelaFinanciamento.setColunaPesquisa(2);
			this.cbxTabelaFinanciamento.setSearchColumnIndices(1, 2);
		}
		return this.cbxTabelaFinanciamento;
	}

	// Pads hour and minute to two digits each and joins them hour first. For example, 9:05 yields
	// "09" and then "05", ready for the HORA mask. A null time returns null, so the field ends up
	// empty.
	private String localDateTimeToString(final LocalDateTime horario) {
		String s = null;
		if (horario != null) {
			s = new StringBuilder().insert(0, Util.zeroEsquerda(horario.getHour(), 2)).append("").append(Util.zeroEsquerda(horario.getMinute(), 2)).toString();
		}
		return s;
	}

	// Returns null when Util.limpaMascara leaves nothing usable, so an untouched field saves no
	// bound for that day.
	private LocalDateTime maskFieldToLocalDateTime(final UnicoMaskField campo) {
		final String text = campo.getText();
		if (Util.limpaMascara(text, TipoMascara.HORA.getId()) != null && !Util.limpaMascara(text, TipoMascara.HORA.getId()).equalsIgnoreCase("")) {
			// Hour and minute are the first two pieces of the raw masked text split on the
			// separator literal. Util.string2int converts each piece.
			final int hora = Util.string2int(text.split("")[0]);
			final int minuto = Util.string2int(text.split("")[1]);
			// The typed time is placed on today's date from DataHoraFactory, so only the time of
			// day is meaningful. The date part records when the form was read.
			final LocalDateTime localDateTime = DataHoraFactory.getDataHora();
			return DataHoraFactory.of(localDateTime.getYear(), localDateTime.getMonthValue(), localDateTime.getDayOfMonth(), hora, minuto);
		}
		return null;
	}

	// Lets super.populaView bind the ordinary fields first. The fourteen time fields are filled by
	// hand afterwards, because each needs a LocalDateTime-to-text conversion.
	@Override
	public void populaView(final Promocao promocao) throws UnicoMensagemUsuarioException {
		super.populaView(promocao);
		if (promocao != null) {
			this.getTxtHoraInicialDomingo().setText(this.localDateTimeToString(promocao.getHoraInicialDomingo()));
			this.getTxtHoraFinalDomingo().setText(this.localDateTimeToString(promocao.getHoraFinalDomingo()));

			this.getTxtHoraInicialSegunda().setText(this.localDateTimeToString(promocao.getHoraInicialSegunda()));
			this.getTxtHoraFinalSegunda().setText(this.localDateTimeToString(promocao.getHoraFinalSegunda()));

			this.getTxtHoraInicialTerca().setText(this.localDateTimeToString(promocao.getHoraInicialTerca()));
			this.getTxtHoraFinalTerca().setText(this.localDateTimeToString(promocao.getHoraFinalTerca()));

			this.getTxtHoraInicialQuarta().setText(this.localDateTimeToString(promocao.getHoraInicialQuarta()));
			this.getTxtHoraFinalQuarta().setText(this.localDateTimeToString(promocao.getHoraFinalQuarta()));

			this.getTxtHoraInicialQuinta().setText(this.localDateTimeToString(promocao.getHoraInicialQuinta()));
			this.getTxtHoraFinalQuinta().setText(this.localDateTimeToString(promocao.getHoraFinalQuinta()));

			this.getTxtHoraInicialSexta().setText(this.localDateTimeToString(promocao.getHoraInicialSexta()));
			this.getTxtHoraFinalSexta().setText(this.localDateTimeToString(promocao.getHoraFinalSexta()));

			this.getTxtHoraInicialSabado().setText(this.localDateTimeToString(promocao.getHoraInicialSabado()));
			this.getTxtHoraFinalSabado().setText(this.localDateTimeToString(promocao.getHoraFinalSabado()));

			// An existing kit list marks the promotion as a combination. habilitaTabCombinacao is
			// called explicitly because the checkbox reacts to action events, not to setValor. An
			// empty list never unchecks the box.
			if (!Util.listNullOrEmpty(PromocaoKitCommonRN.getInstance().buscarListaPorPromocao(promocao.getId()))) {
				this.getChkHabilitaCombinacao().setValor(true);
				this.habilitaTabCombinacao();
			}
		}
	}

	@Override
	public Promocao getObjeto() throws UnicoMensagemUsuarioException {
		// super.getObjeto builds the promotion from the bound fields. The fourteen time bounds are
		// then overwritten from the mask fields, each blank field giving null.
		final Promocao objeto = super.getObjeto();

		objeto.setHoraInicialDomingo(this.maskFieldToLocalDateTime(this.getTxtHoraInicialDomingo()));
		objeto.setHoraFinalDomingo(this.maskFieldToLocalDateTime(this.getTxtHoraFinalDomingo()));
		objeto.setHoraInicialSegunda(this.maskFieldToLocalDateTime(this.getTxtHoraInicialSegunda()));
		objeto.setHoraFinalSegunda(this.maskFieldToLocalDateTime(this.getTxtHoraFinalSegunda()));
		objeto.setHoraInicialTerca(this.maskFieldToLocalDateTime(this.getTxtHoraInicialTerca()));
		objeto.setHoraFinalTerca(this.maskFieldToLocalDateTime(this.getTxtHoraFinalTerca()));
		objeto.setHoraInicialQuarta(this.maskFieldToLocalDateTime(this.getTxtHoraInicialQuarta()));
		objeto.setHoraFinalQuarta(this.maskFieldToLocalDateTime(this.getTxtHoraFinalQuarta()));
		objeto.setHoraInicialQuinta(this.maskFieldToLocalDateTime(this.getTxtHoraInicialQuinta()));
		objeto.setHoraFinalQuinta(this.maskFieldToLocalDateTime(this.getTxtHoraFinalQuinta()));
		objeto.setHoraInicialSexta(this.maskFieldToLocalDateTime(this.getTxtHoraInicialSexta()));
		objeto.setHoraFinalSexta(this.maskFieldToLocalDateTime(this.getTxtHoraFinalSexta()));
		objeto.setHoraInicialSabado(this.maskFieldToLocalDateTime(this.getTxtHoraInicialSabado()));
		objeto.setHoraFinalSabado(this.maskFieldToLocalDateTime(this.getTxtHoraFinalSabado()));

		return objeto;
	}

	public UnicoPromptTextFieldProduto getTxtProduto() {
		if (this.txtProduto == null) {
			this.txtProduto = new UnicoPromptTextFieldProduto(TipoRegistroProduto.PRODUTO);
			this.txtProduto.setObrigatorio(true);
			// recarregar is true here, so a product with variations opens the variation grid
			// visibly as soon as it is picked.
			this.txtProduto.addPromptListener(produto -> {
				this.carregaDadosProduto(produto, this.getTxtValorAtual(), true);
			});
		}
		return this.txtProduto;
	}

	// Display only. The product list's limparCampos disables it again after clearing, and it is
	// the base price for PRAZO promotions and for calcularPrecificacao.
	private UnicoNumberField getTxtValorAtual() {
		if (this.txtValorAtual == null) {
			this.txtValorAtual = new UnicoNumberField("", XorStringDecoderA.decode(""));
			this.txtValorAtual.setEnabled(false);
		}
		return this.txtValorAtual;
	}

	// Stays in the form but is visible only while habilitaValorMinimo is true.
	// atualizaCompenteValor updates the visibility when the gift type changes.
	private UnicoNumberField getTxtValorMinimo() {
		if (this.txtValorMinimo == null) {
			this.txtValorMinimo = new UnicoNumberField("", XorStringDecoderA.decode(""));
		}
		return this.txtValorMinimo;
	}
    // Supplier tab inputs. Value and percentage lock each other through habilitaCamposFornecedor,
    // and btnFornecedorHierarquia edits the hierarchy list of the selected supplier row.
    private UnicoNumberField txtFornecedorPercentual;
    private UnicoPromptTextFieldEntidade txtFornecedor;
    private UnicoButton btnFornecedorHierarquia;

    // *******FORNECEDORES
    private UnicoCadastroLista<PromocaoFornecedor> cadastroFornecedoresPromocao;

    // Branch prompt used by the branch grid form built in getPanelFiliais.
    private UnicoPromptTextFieldFilial comboFilial;

    private UnicoNumberField txtFamiliaValor;

    // Column order matters. The list's renderer reads column 0 as the product code, and
    // getColunasPreco, getColunasCusto and getColunaPercentual find columns by header. For
    // example, with cost management on, MARGEM_CONTRIBUICAO mode, acquisition cost visible and
    // both quota and buy-N flags active, the list has 5+2+4+1+1+2 = 15 columns.
    private List<UnicoTableModelTwoColuna> getColunasPromocaoProduto() {
        List<UnicoTableModelTwoColuna> list = new ArrayList<>();
        list.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), "", 65));
        list.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""),
                        XorStringDecoderA.decode(""), 250));
        list.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""),
                        XorStringDecoderA.decode("")));
        list.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""),
                XorStringDecoderA.decode(""),
                new BigDecimalCellRenderer(10, 2)));
        list.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""),
                        XorStringDecoderA.decode(""),
                new BigDecimalCellRenderer(10, 2)));
        // The cost and pricing columns exist only under isGestaoCustoPreco. The later header
        // lookups test the same conditions, so any change here must be mirrored there, or
        // JTable.getColumn will not find the header.
        if (isGestaoCustoPreco()) {
            list.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""),
                    XorStringDecoderA.decode(""),
                    new BigDecimalCellRenderer(10, 2)));
            list.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""),
                    XorStringDecoderA.decode(""),
                    new BigDecimalCellRenderer(10, 2)));

            // At most one mode block is added. A null mode, or a mode that is not one of the three
            // listed, adds no mode-specific column.
            ModoCalculoPreco modoCalculoPrecos = this.getModoCalculoPreco();
            if (ModoCalculoPreco.MARKDOWN.equals(modoCalculoPrecos)) {
                list.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""),
                        XorStringDecoderA.decode(""),
                        new BigDecimalCellRenderer(2, 2)));
            } else if (ModoCalculoPreco.MARKUP.equals(modoCalculoPrecos)) {
                list.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""),
                        XorStringDecoderA.decode(""), new BigDecimalCellRenderer(2, 2)));
            } else if (ModoCalculoPreco.MARGEM_CONTRIBUICAO.equals(modoCalculoPrecos)) {
                // The acquisition-cost column is added only when visualizarCustoAquisicao is true,
                // which is when the costing type is not CUSTO_AQUISICAO.
                if (visualizarCustoAquisicao) {
                    list.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""),
                            XorStringDecoderA.decode(""), 110,
                            new BigDecimalCellRenderer(10, 2), null));
                }

                list.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""),
                        XorStringDecoderA.decode(""),
                        new BigDecimalCellRenderer(10, 2)));

                list.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""),
                        XorStringDecoderA.decode(""),
                        new BigDecimalCellRenderer(10, 2)));

                // The header label switches with isPrecificarPorLucroBruto. calcularPrecificacao
                // fills the matching field with either the gross-profit margin or the plain
                // margin.
                list.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""),
                        this.isPrecificarPorLucroBruto() ? XorStringDecoderA.decode("")
                        : XorStringDecoderA.decode(""), 100,
                        new BigDecimalCellRenderer(2, 2), null));
            }
        }

        // Always added after any pricing columns, so its position depends on how many of them
        // exist.
        list.add(new UnicoTableModelTwoColuna("", XorStringDecoderA.decode(""),
                        new BigDecimalCellRenderer(10, 2)));
        // The quota column and the buy-N/pay-N columns follow the same feature flags that add
        // their input fields in getPanelProdutos.
        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PROMOCAO_QUOTA)) {
            list.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
                    new BigDecimalCellRenderer(10, 2)));
        }
        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PROMOCAO_COMPRE_N_PAGUE_X)) {
            list.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""),
                    XorStringDecoderA.decode(""),
                    new BigDecimalCellRenderer(10, 2)));
            list.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""),
                    XorStringDecoderA.decode(""),
                    new BigDecimalCellRenderer(10, 2)));
        }
        return list;
    }

    // Three columns for the branch grid, filled by its include listener from FilialRN.
    private List<UnicoTableModelTwoColuna> getColunasPromocaoFilial() {
        List<UnicoTableModelTwoColuna> list = new ArrayList<>();
        list.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), ""));
        list.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""),
                        XorStringDecoderA.decode("")));
        list.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""),
                        XorStringDecoderA.decode("")));
        return list;
    }

    // The value column uses six decimals, like txtGruposValor; the quota column exists only under
    // PROMOCAO_QUOTA.
    private List<UnicoTableModelTwoColuna> getColunasPromocaoHierarquia() {
        List<UnicoTableModelTwoColuna> list = new ArrayList<>();
        list.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""),
                        XorStringDecoderA.decode(""), 250));
        list.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""),
                        XorStringDecoderA.decode(""), new BigDecimalCellRenderer(15, 6)));
        list.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""),
                        XorStringDecoderA.decode(""), new BigDecimalCellRenderer(10, 2)));
        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PROMOCAO_QUOTA)) {
            list.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""),
                    XorStringDecoderA.decode(""),
                    new BigDecimalCellRenderer(10, 2)));
        }
        return list;
    }

    // Code and name columns are filled from EntidadeRN by the supplier include listener; value and
    // percentage follow.
    private List<UnicoTableModelTwoColuna> getColunasPromocaoFornecedor() {
        List<UnicoTableModelTwoColuna> list = new ArrayList<>();
        list.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""),
                "", 65));
        list.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""),
                        "", 250));
        list.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""),
                        XorStringDecoderA.decode(""), new BigDecimalCellRenderer(15, 6)));
        list.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""),
                        XorStringDecoderA.decode(""), new BigDecimalCellRenderer(10, 2)));
        return list;
    }

    // Value and percentage both render with six decimals here, and the quota column follows
    // PROMOCAO_QUOTA.
    private List<UnicoTableModelTwoColuna> getColunasPromocaoFamilia() {
        List<UnicoTableModelTwoColuna> list = new ArrayList<>();
        list.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""),
                        XorStringDecoderA.decode(""), 250));
        list.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""),
                        XorStringDecoderA.decode(""), new BigDecimalCellRenderer(15, 6)));
        list.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""),
                        XorStringDecoderA.decode(""), new BigDecimalCellRenderer(15, 6)));
        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PROMOCAO_QUOTA)) {
            list.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""),
                    XorStringDecoderA.decode(""),
                    new BigDecimalCellRenderer(10, 2)));
        }
        return list;
    }

    // Added to the back-office form only when commission is active system-wide. The type listener
    // enables it only for VALOR.
    public UnicoComissaoComponente getEditComissao() {
        if (this.editComissao == null) {
            this.editComissao = new UnicoComissaoComponente();
        }
        return this.editComissao;
    }

    UnicoComboBoxPautaPreco getComboTabelaPreco() {
        if (this.comboTabelaPreco == null) {
            this.comboTabelaPreco =  new UnicoComboBoxPautaPreco(true){
                
                @Override
                public java.lang.Long getValor() {
                    Long valor = super.getValor();
                    if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PAUTA_PRECO_CADASTRO)
                            && valor == null) {
                        valor = -1L;
                    }
                    return valor;
                }
            };
            // With the price-list feature on, the base combo is told not to fall back to zero when
            // nothing is selected, leaving null for the override above to turn into -1.
            if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PAUTA_PRECO_CADASTRO)) {
                this.comboTabelaPreco.setRetornarZeroSeNenhumSelecionado(false);
            }
        }

        return this.comboTabelaPreco;
    }

    public UnicoDateField getTxtDataFinal() {
        if (this.txtDataFinal == null) {
            this.txtDataFinal = new UnicoDateField(XorStringDecoderA.decode(""));
            this.txtDataFinal.setObrigatorio(true);
            // The validator compares the two dates only when both are filled. A start date one day
            // after the end date raises the user message, while equal dates pass.
            this.txtDataFinal.addValidador((campo, outroCampo) -> {
                LocalDate dtInicial;
                LocalDate dtFinal;
                if (((dtInicial = this.getTxtDataInicial().getLocalDate()) != null)
                        && ((dtFinal = this.txtDataFinal.getLocalDate()) != null)
                        && (dtInicial.compareTo(dtFinal) > 0)) {
                    throw new UnicoMensagemUsuarioException(
                            XorStringDecoderA.decode(""),
                            XorStringDecoderA.decode(""));
                }
            });
        }
        return this.txtDataFinal;
    }

    // Required by default. promocaoContinua drops the requirement, disables the field and clears
    // it while the continuous checkbox is selected.
    UnicoDateField getTxtDataInicial() {
        if (this.txtDataInicial == null) {
            this.txtDataInicial = new UnicoDateField(XorStringDecoderA.decode(""));
            this.txtDataInicial.setObrigatorio(true);
        }
        return this.txtDataInicial;
    }

    public UnicoTextField getTxtNome() {
        if (this.txtNome == null) {
            this.txtNome = new UnicoTextField(XorStringDecoderA.decode(""));
        }
        return this.txtNome;
    }

    public UnicoCheckBox getChkInativo() {
        if (this.chkInativo == null) {
            this.chkInativo = new UnicoCheckBox(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
        }
        return this.chkInativo;
    }

    // Cleared and locked while combinations are enabled, and also locked for externally managed
    // promotions. It is added to the form only under CARTAO_FIDELIDADE.
    private UnicoCheckBox getChkClienteFidelidade() {
        if (this.chkClienteFidelidade == null) {
            this.chkClienteFidelidade = new UnicoCheckBox(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
        }
        return this.chkClienteFidelidade;
    }

    public UnicoTextField getTxtCodigo() {
        if (this.txtCodigo == null) {
            // Required, registered as the sequencer component and as the default focus component
            // of the panel.
            this.txtCodigo = new UnicoTextField("");
            this.txtCodigo.setObrigatorio(true);
            this.setComponenteSequenciador(this.txtCodigo);
            this.setComponentDefault(this.txtCodigo);
        }
        return this.txtCodigo;
    }

    UnicoFilialComboBox getComboFiliais() {
        if (this.comboFiliais == null) {
            this.comboFiliais = new UnicoFilialComboBox(null, XorStringDecoderA.decode(""), null,
                    true);
        }
        return this.comboFiliais;
    }

    UnicoEnumComboBox<TipoPromocao> getComboTipoPromocao() {
        if (this.comboTipoPromocao == null) {
            this.comboTipoPromocao = new UnicoEnumComboBox<>(
                    TipoPromocao.class, XorStringDecoderA.decode(""));
            this.comboTipoPromocao.setValorDefault(TipoPromocao.VALOR);
            // Acts only when the transaction mode is 0 or 1. An item listener runs for both the
            // deselect and the select event of a change; the steps repeat harmlessly, because the
            // second run sets the same states.
            this.comboTipoPromocao.addItemListener(evento -> {
                if ((this.getTransacao().getModo() == 0)
                        || (this.getTransacao().getModo() == 1)) {
                    TipoPromocao valor = comboTipoPromocao
                            .getValor();
                    // PRAZO enables the month-skip combo. VALOR enables the price table and
                    // commission; any other type disables both.
                    this.getComboMesPular().setEnabled(
                            TipoPromocao.PRAZO.equals(valor));
                    this.getComboTabelaPreco().setEnabled(
                            TipoPromocao.VALOR.equals(valor));

                    this.getEditComissao().setEnabled(
                            TipoPromocao.VALOR.equals(valor));

                    if (TipoPromocao.VALOR.equals(valor)) {
                        this.getChkAplicaPromocaoPrazo().setEnabled(true);
                        // comboTabelaPreco is already built by the getComboTabelaPreco call above,
                        // so the field is not null when it grabs focus.
                        this.comboTabelaPreco.grabFocus();
                    } else {
                        // For a non-VALOR type the term checkbox is unselected as well as
                        // disabled, so a stale selection cannot be saved.
                        this.getChkAplicaPromocaoPrazo().setEnabled(false);
                        this.getChkAplicaPromocaoPrazo().setSelected(false);
                        this.getComboMesPular().grabFocus();
                    }
                }
            });
        }
        return this.comboTipoPromocao;
    }

    private UnicoEnumComboBox<MesContabil> getComboMesPular() {
        if (this.comboMesPular == null) {
            // The second argument is passed as true to the enum combo; the combo starts disabled
            // until the type becomes PRAZO.
            this.comboMesPular = new UnicoEnumComboBox<>(MesContabil.class,
                    true, XorStringDecoderA.decode(""));
            this.comboMesPular.setEnabled(false);
        }
        return this.comboMesPular;
    }

    UnicoCheckBox getChkNaoPermitirDesconto() {
        if (this.chkNaoPermitirDesconto == null) {
            // Added to the back-office form only when branch property 398 is true.
            this.chkNaoPermitirDesconto = new UnicoCheckBox(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
        }

        return this.chkNaoPermitirDesconto;
    }

    private UnicoEnumComboBox<TipoBrinde> getComboTipoBrinde() {
        if (this.comboTipoBrinde == null) {
            this.comboTipoBrinde = new UnicoEnumComboBox<>(
                    TipoBrinde.class, XorStringDecoderA.decode(""));
            // Every gift-type change reruns atualizaCompenteValor, which recomputes the value
            // field state and the visibility of the minimum-value and quantity fields.
            this.comboTipoBrinde.addItemListener(evento -> this.atualizaCompenteValor());
        }
        return this.comboTipoBrinde;
    }

    private void atualizaCompenteValor() {
        // Does nothing while no gift type is selected. The type is matched by its description
        // rather than by identity.
        if (this.getComboTipoBrinde().getSelectedItem() != null) {
            if (((TipoBrinde)this.getComboTipoBrinde().getSelectedItem()).getDescricao().equals(TipoBrinde.VALOR_TOTAL_COMPRA.getDescricao())) {
                // For VALOR_TOTAL_COMPRA the value field becomes required, and it is editable
                // unless the transaction mode is 4.
                this.getTxtValor().setEnabled(this.getTransacao().getModo() != 4);
                this.getTxtValor().setObrigatorio(true);
            } else {
                this.getTxtValor().setEnabled(false);
                this.getTxtValor().setObrigatorio(false);
                // Other gift types disable the field, make it optional and reset it to zero, so no
                // earlier amount is kept.
                this.getTxtValor().setValor(BigDecimal.ZERO);
            }

            this.getTxtValorMinimo().setVisible(this.habilitaValorMinimo());
            this.getTxtQuantidade().setVisible(this.habilitaQuantidade());

            // The product list exists only after getPanelProdutos has run, so its form is repacked
            // only when it is present, to lay out the fields whose visibility changed.
            if (this.getCadastroPromocaoProduto() != null) {
                this.getCadastroPromocaoProduto().getFormCampos().repack();
            }

        }
    }

    private UnicoNumberField getTxtFamiliaValor() {
        if (this.txtFamiliaValor == null) {
            // Each key release runs habilitaCamposFamilia, so the family value and percentage lock
            // each other.
            this.txtFamiliaValor = new UnicoNumberField(15, 6, XorStringDecoderA.decode(""));
            this.txtFamiliaValor.addKeyListener(this.habilitaCamposFamilia());
        }

        return this.txtFamiliaValor;
    }
    private UnicoNumberField txtFamiliaPercentual;
    private UnicoHierarquiaComponente comboFamilia;

    // FAMILIAS
    private UnicoCadastroLista<PromocaoFamilia> cadastroPromocaoFamilias;
    // Placed on the family grid, it lists the products of the selected family.
    private UnicoButton btnProdutosFamilia;
    // Filled by carregaDadosProduto when the user accepts adding the whole family of the picked
    // product, then passed to validaProdutoParaAdicionar. It is cleared before each refill and
    // after a family-wide delete.
    List<Produto> listaProdutoPorFamilia = new ArrayList<Produto>();

	public UnicoQuantidadeField getTxtQuantidade() {
		if (txtQuantidade == null) {
			// Visible only while habilitaQuantidade is true. Its last layout flag in
			// getPanelProdutos depends on the quota and buy-N flags.
			txtQuantidade = new UnicoQuantidadeField("MOEDA", StringDecoder.decode(""));
		}
		return txtQuantidade;
	}

	private UnicoNumberField getTxtQuotaProduto() {
		if (txtQuotaProduto == null) {
			// Quota fields stay enabled in every branch of verificaHabilitaCamposProduto.
			txtQuotaProduto = new UnicoNumberField("QUANTIDADE", StringDecoder.decode(""));
		}
		return txtQuotaProduto;
	}

	private UnicoNumberField getTxtQuotaFamilia() {
		if (txtQuotaFamilia == null) {
			txtQuotaFamilia = new UnicoNumberField("QUANTIDADE", StringDecoder.decode(""));
		}
		return txtQuotaFamilia;
	}

	private UnicoNumberField getTxtQuantidadeCompreN() {
		if (txtQuantidadeCompreN == null) {
			// Together with the pay-N field, typing here reruns verificaHabilitaCamposProduto. Any
			// positive buy or pay quantity locks the fixed value and the percentage.
			txtQuantidadeCompreN = new UnicoNumberField("QUANTIDADE", StringDecoder.decode(""));
			txtQuantidadeCompreN.addKeyListener(habilitaCamposProdutoPromocao());
		}
		return txtQuantidadeCompreN;
	}

	private UnicoNumberField getTxtQuantidadePagueN() {
		if (txtQuantidadePagueN == null) {
			txtQuantidadePagueN = new UnicoNumberField("QUANTIDADE", StringDecoder.decode(""));
			txtQuantidadePagueN.addKeyListener(habilitaCamposProdutoPromocao());
		}
		return txtQuantidadePagueN;
	}

	private UnicoNumberField getTxtGruposQuota() {
		if (txtGruposQuota == null) {
			txtGruposQuota = new UnicoNumberField("QUANTIDADE", StringDecoder.decode(""));
		}
		return txtGruposQuota;
	}

	private UnicoNumberField getTxtValorProduto() {
		if (txtValorProduto == null) {
			txtValorProduto = new UnicoNumberField("MOEDA", StringDecoder.decode(""));
			// Typing here relocks the competing fields and, under cost management, recalculates
			// pricing from the typed price.
			txtValorProduto.addKeyListener(habilitaCamposProdutoPromocao());
		}
		return txtValorProduto;
	}

	public UnicoNumberField getTxtPercentual() {
		if (txtPercentual == null) {
			txtPercentual = new UnicoNumberField("MOEDA", StringDecoder.decode(""));
			// Public. Key releases relock the competing fields; a positive percentage disables the
			// fixed value field and the margin field.
			txtPercentual.addKeyListener(habilitaCamposProdutoPromocao());
		}
		return txtPercentual;
	}

	private UnicoNumberField getTxtFamiliaPercentual() {
		if (txtFamiliaPercentual == null) {
			txtFamiliaPercentual = new UnicoNumberField("MOEDA", StringDecoder.decode(""));
			txtFamiliaPercentual.addKeyListener(habilitaCamposFamilia());
		}
		return txtFamiliaPercentual;
	}

	private UnicoNumberField getTxtFornecedorPercentual() {
		if (txtFornecedorPercentual == null) {
			txtFornecedorPercentual = new UnicoNumberField("MOEDA", StringDecoder.decode(""));
			txtFornecedorPercentual.addKeyListener(habilitaCamposFornecedor());
		}
		return txtFornecedorPercentual;
	}

	public UnicoNumberField getEditPrecoFinalPromocao() {
		if (editPrecoFinalPromocao == null) {
			// Read-only display of the final promotional price that calcularPrecificacao computes.
			editPrecoFinalPromocao = new UnicoNumberField("MOEDA", "");
			editPrecoFinalPromocao.setEnabled(false);
		}
		return editPrecoFinalPromocao;
	}

	public UnicoNumberField getEditCusto() {
		if (editCusto == null) {
			// Its decimals follow the product's cost precision, set in carregaDadosProduto.
			editCusto = new UnicoNumberField("PRECO", "");
			editCusto.setEnabled(false);
		}
		return editCusto;
	}

	public UnicoNumberField getEditCustoAquisicao() {
		if (editCustoAquisicao == null) {
			editCustoAquisicao = new UnicoNumberField("PRECO", "");
			editCustoAquisicao.setEnabled(false);
		}
		return editCustoAquisicao;
	}

	public UnicoNumberField getEditCmv() {
		if (editCmv == null) {
			editCmv = new UnicoNumberField("PRECO", "");
			// The CMV, margin, break-even, markdown and markup fields all start disabled with two
			// decimals. carregaDadosProduto changes the decimals of CMV and break-even to match
			// the product.
			editCmv.setComportamentoAtual(0);
			editCmv.setEnabled(false);
			editCmv.setCasasDecimais(2);
		}
		return editCmv;
	}

	public UnicoNumberField getEditPercentualLucroMargem() {
		if (editPercentualLucroMargem == null) {
			editPercentualLucroMargem = new UnicoNumberField("PRECO", "");
			editPercentualLucroMargem.setComportamentoAtual(0);
			editPercentualLucroMargem.setEnabled(false);
			editPercentualLucroMargem.setCasasDecimais(2);
			// Recalculates only for keys that isCalcularPreco accepts. The margin typed here
			// becomes the base, so calcularPrecificacao writes the resulting price back into
			// txtValorProduto.
			editPercentualLucroMargem.addKeyListener(new KeyAdapter() {
				@Override
				public void keyReleased(KeyEvent evento) {
					if (isCalcularPreco(evento)) {
						calcularPrecificacao(null, isPrecificarPorLucroBruto() ? TipoCalculoPrecoMargem.LUCRO_BRUTO_MANUAL
								: TipoCalculoPrecoMargem.LUCRO_MANUAL);
					}
				}
			});
		}
		return editPercentualLucroMargem;
	}

	public UnicoNumberField getEditPontoEquilibrio() {
		if (editPontoEquilibrio == null) {
			editPontoEquilibrio = new UnicoNumberField("PRECO", "");
			editPontoEquilibrio.setComportamentoAtual(0);
			editPontoEquilibrio.setEnabled(false);
			editPontoEquilibrio.setCasasDecimais(2);
		}
		return editPontoEquilibrio;
	}

	public UnicoNumberField getEditPercentualMarkdown() {
		if (editPercentualMarkdown == null) {
			editPercentualMarkdown = new UnicoNumberField("PRECO", "");
			editPercentualMarkdown.setComportamentoAtual(0);
			editPercentualMarkdown.setEnabled(false);
			editPercentualMarkdown.setCasasDecimais(2);
		}
		return editPercentualMarkdown;
	}

	public UnicoNumberField getEditPercentualMarkup() {
		if (editPercentualMarkup == null) {
			editPercentualMarkup = new UnicoNumberField("PRECO", "");
			editPercentualMarkup.setComportamentoAtual(0);
			editPercentualMarkup.setEnabled(false);
			editPercentualMarkup.setCasasDecimais(2);
		}
		return editPercentualMarkup;
	}

	public UnicoHierarquiaComponente getComboHierarquia() {
		if (comboHierarquia == null) {
			// Hierarchy selector titled "Grupos" and backed by HierarquiaGrupoProdutoRN, with 9 as
			// its second argument.
			comboHierarquia = new UnicoHierarquiaComponente("Grupos", 9, HierarquiaGrupoProdutoRN.getInstance());
		}
		return comboHierarquia;
	}

	private UnicoNumberField getTxtGruposPercentual() {
		if (txtGruposPercentual == null) {
			txtGruposPercentual = new UnicoNumberField("MOEDA", StringDecoder.decode(""));
			txtGruposPercentual.addKeyListener(habilitaCamposGrupos());
		}
		return txtGruposPercentual;
	}

	private UnicoNumberField getTxtGruposValor() {
		if (txtGruposValor == null) {
			// Uses the same (15, 6) arguments as the supplier and family value fields.
			// carregaDadosProduto also overrides its decimals with the picked product's.
			txtGruposValor = new UnicoNumberField(15, 6, StringDecoder.decode(""));
			txtGruposValor.addKeyListener(habilitaCamposGrupos());
		}
		return txtGruposValor;
	}

	public UnicoPromptTextFieldEntidade getTxtFornecedor() {
		if (txtFornecedor == null) {
			txtFornecedor = new UnicoPromptTextFieldEntidade(TipoEntidade.FORNECEDOR);
		}
		return txtFornecedor;
	}

	private boolean habilitaQuantidade() {
		// True only with PRODUTO_BRINDE active and QUANTIDADE_PRODUTO_COMPRADO selected; no
		// selection gives false.
		if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PRODUTO_BRINDE) && getComboTipoBrinde().getValor() != null) {
			return TipoBrinde.QUANTIDADE_PRODUTO_COMPRADO.equals(getComboTipoBrinde().getValor());
		}
		return false;
	}

	private boolean habilitaValorMinimo() {
		// True only with PRODUTO_BRINDE active and VALOR_PRODUTO_COMPRADO selected; this drives
		// the visibility of the minimum-value field.
		if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PRODUTO_BRINDE) && getComboTipoBrinde().getValor() != null) {
			return TipoBrinde.VALOR_PRODUTO_COMPRADO.equals(getComboTipoBrinde().getValor());
		}
		return false;
	}

	public KeyListener habilitaCampos() {
		return new KeyAdapter() {
			@Override
			public void keyReleased(KeyEvent evento) {
				// Both values are compared with compareTo, so the fields must yield a non-null
				// BigDecimal. For example, with value 5 and percentage 0, the percentage locks and
				// the value stays editable; with both at zero, both stay open.
				BigDecimal valor = getTxtValor().getValor();
				BigDecimal percentual = getTxtPercentual().getValor();
				getTxtPercentual().setEnabled(valor.compareTo(BigDecimal.ZERO) <= 0);
				getTxtValor().setEnabled(percentual.compareTo(BigDecimal.ZERO) <= 0);

				// Desabilita o campo valor quando for tipo promoção PRAZO
				if (TipoPromocao.PRAZO.equals(getComboTipoPromocao().getValor())) {
					// For PRAZO the value is locked and copied from the current price, so such a
					// promotion keeps the list price.
					getTxtValor().setEnabled(false);
					getTxtValor().setValor(getTxtValorAtual().getValor());
				}
			}
		};
	}

	/**
	 * Carrega os dados do produto no campo referente ao preço e define as casas decimais dos campos de preço com base no produto escolhido.
	 * Com base na tabela de preço informada é verificado o preço para a promoção.
	 * Nesse método é realizado também a listagem das variações associadas ao produto para poder atribuir o preço promocional as variações.
	 * Também é validado se o produto faz parte de uma familia, após fazer a validação é perguntado ao usuário se ele gostaria de adicionar
	 * os produtos da mesma familia do produto selecionado.
	 *
	 * @param produtoEscolhido Produto em que está sendo buscado os dados para preenchimento e validação familia
	 * @param campoPreco Campo em que é realizado o preenchimento com preço informado
	 * @param recarregar Valor repassado ao carregamento das variações quando for produto com variação
	 * @throws UnicoMensagemUsuarioException Exceção disparada durante o carregamento dos dados do produto
	 */
	private void carregaDadosProduto(Produto produtoEscolhido, UnicoNumberField campoPreco, boolean recarregar) throws UnicoMensagemUsuarioException {
		// A null product returns at once and leaves the fields untouched.
		if (produtoEscolhido == null) {
			return;
		}
		// Precision comes from the product: sale decimals for prices and CMV, cost decimals for
		// the two cost fields. Values loaded later then display with the product's own precision.
		getTxtValor().setCasasDecimais(produtoEscolhido.getCasasDecimais());
		getTxtValorProduto().setCasasDecimais(produtoEscolhido.getCasasDecimais());
		getTxtGruposValor().setCasasDecimais(produtoEscolhido.getCasasDecimais());
		getEditCusto().setCasasDecimais(produtoEscolhido.getCasasDecimaisPrecoCusto());
		getEditCustoAquisicao().setCasasDecimais(produtoEscolhido.getCasasDecimaisPrecoCusto());
		getEditPrecoFinalPromocao().setCasasDecimais(produtoEscolhido.getCasasDecimais());
		getEditPontoEquilibrio().setCasasDecimais(produtoEscolhido.getCasasDecimais());
		getEditCmv().setCasasDecimais(produtoEscolhido.getCasasDecimais());
		campoPreco.setCasasDecimais(produtoEscolhido.getCasasDecimais());

		//Preenche o campo preço informado
		if (getComboTabelaPreco().getValor() != null && getComboTabelaPreco().getValor() > 0) {
			// With the price-list feature on, the price comes from ProdutoPautaPreco for the
			// product, the current branch and the selected table. If no row exists, campoPreco
			// keeps its previous value.
			if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PAUTA_PRECO_CADASTRO)) {
				ProdutoPautaPreco produtoPautaPreco = ProdutoPautaPrecoRN.getInstance().buscarPorIdProdutoPauta(
						produtoEscolhido.getId(), Contexto.getInstance().getFilial().getId(), getComboTabelaPreco().getValor());
				if (produtoPautaPreco != null) {
					campoPreco.setValor(produtoPautaPreco.getPreco());
				}
			} else {
				// Without the price-list feature, BeanUtil reads a product property whose name is
				// a prefix followed by the table id.
				campoPreco.setValor(BeanUtil.get(produtoEscolhido, StringDecoder.decode("") + getComboTabelaPreco().getValor()));
			}
		} else {
			// Reached when the combo value is null, 0 or -1; the product's base registration price
			// from ProdutoRN is used.
			campoPreco.setValor(ProdutoRN.getInstance().getPrecoBaseCadastroProduto(Contexto.getInstance().getSessao(), produtoEscolhido));
		}

		// Reset first so variations from a previously picked product cannot be attached to this
		// one.
		listPromocaoProdutoVariacao = null;

		//Verifica se o produto escolhido possui variação.
		if (produtoEscolhido.isPossuiVariacao()) {
			// Opens the variation grid, visibly only when recarregar is true, and fills
			// listPromocaoProdutoVariacao with its data.
			variacaoProdutoPromocao(recarregar);
		}
		//Verifica se está selecionado o tipo promoção = "PRAZO"
		if (TipoPromocao.PRAZO.equals(getComboTipoPromocao().getValor())) {
			// A PRAZO promotion locks the price field and copies the current price into it.
			campoPreco.setEnabled(false);
			//Preenche o campo de preço com o valor do campo "Valor atual"
			campoPreco.setValor(getTxtValorAtual().getValor());
		}
		// Relocks the competing fields for the new values and, under cost management, recomputes
		// the pricing outputs with PRECO_MANUAL.
		verificaHabilitaCamposProduto();
		if (isGestaoCustoPreco()) {
			calcularPrecificacao(produtoEscolhido, TipoCalculoPrecoMargem.PRECO_MANUAL);
		}

		if (getCadastroPromocaoProduto() != null) {
			getCadastroPromocaoProduto().getFormCampos().repack();
		}

		// The family question is asked only for a product that has a family and is not already a
		// row of the product grid. The match is made on the product in txtProduto.
		if (!Util.longNullOuZero(produtoEscolhido.getIdFamilia()) && !cadastroPromocaoProduto.getTable().getFonteDados().stream()
				.anyMatch(el -> el.getIdProduto().equals(getTxtProduto().getValor().getId()))) {
			listaProdutoPorFamilia.clear();
			// The family name is read only to build the question text.
			String nomeFamilia = FamiliaProdutoRN.getInstance().buscarValorPorID(produtoEscolhido.getIdFamilia(), StringDecoder.decode("")).toString();
			// Branch property 997 decides whether the user is offered the rest of the family. When
			// it is false, listaProdutoPorFamilia stays empty after the clear above.
			if (PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getSessao().getFilial(), 997)) {
				int resposta = MensagemSistema.showMensagemPerguntaYESNO(
						StringDecoder.decode(""),
						new StringBuilder().insert(0, StringDecoder.decode(""))
								.append(nomeFamilia)
								.append(StringDecoder.decode(""))
								.toString(),
						0);
				// 0 is JOptionPane.YES_OPTION. Products are added by id only once, so a family
				// list with repeated rows still yields distinct products.
				if (resposta == 0) {
					for (Produto produto : ProdutoRN.getInstance().buscaListaPorFamilia(produtoEscolhido.getIdFamilia())) {
						if (listaProdutoPorFamilia.stream().noneMatch(prod -> prod.getId().equals(produto.getId()))) {
							listaProdutoPorFamilia.add(produto);
						}
					}
				}
			}
		}
	}
    private PromocaoCombinacaoView promocaoCombinacaoView;
    private UnicoCheckBox chkHabilitaCombinacao;
    private PromocaoEmbalagemView promocaoEmbalagemView;

    private UnicoNumberField txtIdMerco;

    // Two constants marked unused in this class; nothing shown reads them.
    @SuppressWarnings("unused")
	private static final String HORA_INICIAL = "";
	@SuppressWarnings("unused")
	private static final String HORA_FINAL = "";

    PromocaoView(ModoCalculoPreco modo) {
        // The mode is stored before initComponents, because the product columns and form depend on
        // it. A null mode is loaded lazily later by getModoCalculoPreco.
        super(XorStringDecoderA.decryptWithFixedKey(""), 
        		XorStringDecoderA.decryptWithFixedKey(""));
        this.modoCalculoPreco = modo;
        this.precificarPorLucroBruto = PrecoProdutoRN.getInstance().isPrecificarPorLucroBruto();
        // Acquisition cost is shown whenever the branch costing type is anything other than
        // CUSTO_AQUISICAO.
        this.visualizarCustoAquisicao = !TipoCustoGestao.CUSTO_AQUISICAO.equals(CustoProdutoRN.getInstance().buscarTipoCustoPrecificacao(Contexto.getInstance().getSessao()));
        initComponents();
    }

    // Copy of the product row under edit, linked to the original through
    // setPromocaoProdutoOriginal. It is null while a new row is being included; adicionar and
    // validaProdutoVariacao use it to tell replacement from duplicate.
    private PromocaoProduto promocaoProdutoAlterando;

    protected void calcularPrecificacao(Produto produtoCalculo, TipoCalculoPrecoMargem tipoCalculo) {
        boolean percentual;
        PrecoProduto precoCalculado;
        // Without an explicit product, the one in txtProduto is used; when neither exists the
        // method does nothing.
        if (produtoCalculo == null) {
            produtoCalculo = getTxtProduto().getValor();
        }
        if (produtoCalculo != null) {
            BigDecimal valorBase = getTxtValorAtual().getValor();
            // The two margin-manual types work backwards: the typed margin is the base, and the
            // resulting price goes into txtValorProduto.
            percentual = TipoCalculoPrecoMargem.LUCRO_MANUAL.equals(tipoCalculo)
                    || TipoCalculoPrecoMargem.LUCRO_BRUTO_MANUAL.equals(tipoCalculo);
            if (percentual) {
                valorBase = getEditPercentualLucroMargem().getValor();
            } else if (!Util.bigDecimalNullOrZero(getTxtValorProduto().getValor())) {
                valorBase = getTxtValorProduto().getValor();
            } else if (!Util.bigDecimalNullOrZero(getTxtPercentual().getValor())) {
                valorBase = Util.valorComDesconto(valorBase, getTxtPercentual().getValor(), produtoCalculo.getCasasDecimais());
            }
            try {
                // PrecoProdutoRN computes cost, markdown, markup, break-even, acquisition cost and
                // CMV for the product in the current pricing mode.
                precoCalculado = PrecoProdutoRN.getInstance().gerarPrecificacaoCalculadaPromocao(
                        Contexto.getInstance().getSessao(), produtoCalculo.getId(), getModoCalculoPreco(), valorBase,
                        null, tipoCalculo);
                getEditCusto().setValor(precoCalculado.getCusto());
                getEditPercentualMarkdown().setValor(precoCalculado.getPercentualMarkdown());
                getEditPercentualMarkup().setValor(precoCalculado.getPercentualMarkup());
                getEditPontoEquilibrio().setValor(precoCalculado.getPontoEquilibrioMargem());
                getEditCustoAquisicao().setValor(precoCalculado.getCustoAquisicao());
                getEditCmv().setValor(precoCalculado.getCustoMercadoriaVendida());
                // Only one of the pair is overwritten: the price in margin mode, the margin
                // otherwise. The field the user typed in therefore keeps its value.
                if (percentual) {
                    getTxtValorProduto().setValor(precoCalculado.getPreco());
                } else {
                    getEditPercentualLucroMargem().setValor(this.isPrecificarPorLucroBruto() ? precoCalculado.getPercentualLucroBrutoMargem() : precoCalculado.getPercentualLucroMargem());
                }
                getEditPrecoFinalPromocao().setValor(precoCalculado.getPreco());
            } catch (UnicoMensagemUsuarioException e) {
                // A calculation error is shown to the user, and the output fields keep their
                // previous values.
                UnicoTratamentoExcecao.tratarErro(e);
            }
        }
    }

    UnicoPromptTextFieldFilial getcomboFilial() {
        if (this.comboFilial == null) {
            this.comboFilial = new UnicoPromptTextFieldFilial();
        }
        return this.comboFilial;
    }

    private UnicoHierarquiaComponente getComboFamilia() {
        if (this.comboFamilia == null) {
            // Family selector backed by FamiliaProdutoRN, with 1336 as its second argument.
            this.comboFamilia = new UnicoHierarquiaComponente(StringDecoder.decode(""),
                    1336, FamiliaProdutoRN.getInstance());
        }
        return this.comboFamilia;
    }

    // Produtos participantes da promocao
    UnicoCadastroLista<PromocaoProduto> getCadastroPromocaoProduto() {
        // Null until getPanelProdutos has built the list, which is why callers test it before
        // repacking.
        return this.cadastroPromocaoProduto;
    }

    private KeyListener habilitaCamposProdutoPromocao() {
        return new KeyAdapter() {
            @Override
            public void keyReleased(KeyEvent evento) {
                PromocaoView.this.verificaHabilitaCamposProduto();
                // Locks are always refreshed, but pricing is recalculated only under cost
                // management and for keys that isCalcularPreco accepts.
                if (PromocaoView.this.isGestaoCustoPreco() && PromocaoView.this.isCalcularPreco(evento)) {
                    PromocaoView.this.calcularPrecificacao(null, TipoCalculoPrecoMargem.PRECO_MANUAL);
                }
            }
        };
    }

    private boolean isCalcularPreco(KeyEvent evento) {
        // Accepts a key whose character is in the decoded set, plus Delete and Backspace.
        // Navigation keys and the like therefore trigger no recalculation.
        String caracteresValidos = StringDecoder.decode("");
        if (caracteresValidos.contains(String.valueOf(evento.getKeyChar()))
                || evento.getKeyCode() == KeyEvent.VK_DELETE || evento.getKeyCode() == KeyEvent.VK_BACK_SPACE) {
            return true;
        }
        return false;
    }

    public void verificaHabilitaCamposProduto() {

        // Both reads use compareTo, so the fields must return a non-null BigDecimal. The first
        // matching branch decides; the quota fields stay enabled in every case.
        BigDecimal aux = getTxtValorProduto().getValor();
        BigDecimal aux2 = getTxtPercentual().getValor();

        //   O code abaixo trata a quantidadade de habilitacao dos campos referentes aos produtos
        //   * quantidade a comprar - quantidade a pagar - valor do produto - percentual
        if (aux.compareTo(BigDecimal.ZERO) > 0) {
            // A positive fixed price locks the percentage and both quantities, for example price 5
            // and percentage 0. The margin field stays open so the price can be derived from it.
            getTxtQuotaProduto().setEnabled(true);
            getTxtQuotaFamilia().setEnabled(true);
            getTxtValorProduto().setEnabled(true);
            getTxtPercentual().setEnabled(false);
            getTxtQuantidadeCompreN().setEnabled(false);
            getTxtQuantidadePagueN().setEnabled(false);
            getEditPercentualLucroMargem().setEnabled(true);
        } else if (aux2.compareTo(BigDecimal.ZERO) > 0) {
            getTxtQuotaProduto().setEnabled(true);
            getTxtQuotaFamilia().setEnabled(true);
            getTxtValorProduto().setEnabled(false);
            getTxtPercentual().setEnabled(true);
            getTxtQuantidadeCompreN().setEnabled(false);
            getTxtQuantidadePagueN().setEnabled(false);
            getEditPercentualLucroMargem().setEnabled(false);
        } else if (getTxtQuantidadeCompreN().getValor().compareTo(BigDecimal.ZERO) <= 0
                && getTxtQuantidadePagueN().getValor().compareTo(BigDecimal.ZERO) <= 0) {
            // Everything is open only when price, percentage, buy-N and pay-N are all zero or
            // below.
            getTxtQuotaProduto().setEnabled(true);
            getTxtQuotaFamilia().setEnabled(true);
            getTxtValorProduto().setEnabled(true);
            getTxtPercentual().setEnabled(true);
            getTxtQuantidadeCompreN().setEnabled(true);
            getTxtQuantidadePagueN().setEnabled(true);
            getEditPercentualLucroMargem().setEnabled(true);
        } else {
            // Reached when some quantity is positive, for example buy 3 pay 2. Price, percentage
            // and margin lock, because they exclude each other.
            getTxtQuotaProduto().setEnabled(true);
            getTxtQuotaFamilia().setEnabled(true);
            getTxtValorProduto().setEnabled(false);
            getTxtPercentual().setEnabled(false);
            getTxtQuantidadeCompreN().setEnabled(true);
            getTxtQuantidadePagueN().setEnabled(true);
            getEditPercentualLucroMargem().setEnabled(false);
        }

        // Preencher na hora o preco original do produto quando for promocao a prazo.
        if (TipoPromocao.PRAZO.equals(getComboTipoPromocao().getValor())) {
            // A PRAZO promotion overrides the branch above and always copies the current price
            // into the locked price field.
            getTxtValorProduto().setEnabled(false);
            getTxtValorProduto().setValor(getTxtValorAtual().getValor());
        }
    }

    private KeyListener habilitaCamposFornecedor() {
        return new KeyAdapter() {
            @Override
            public void keyReleased(KeyEvent evento) {
                // Arguments go percentage first, then value, matching the parameter order of
                // verificaHabilitaCamposValorPercentual.
                verificaHabilitaCamposValorPercentual(getTxtFornecedorPercentual(), getTxtFornecedorValor());
            }
        };
    }

    private KeyListener habilitaCamposGrupos() {
        return new KeyAdapter() {
            @Override
            public void keyReleased(KeyEvent evento) {
                verificaHabilitaCamposValorPercentual(getTxtGruposPercentual(), getTxtGruposValor());
            }
        };
    }

    // KeyListener para verificar o percentual
    private KeyListener habilitaCamposFamilia() {
        return new KeyAdapter() {
            @Override
            public void keyReleased(KeyEvent evento) {
                verificaHabilitaCamposValorPercentual(getTxtFamiliaPercentual(), getTxtFamiliaValor());
            }
        };
    }

    // Locks each field while the other is positive. Both zero leaves both open; both positive, as
    // in a loaded row holding both, disables both.
    private void verificaHabilitaCamposValorPercentual(final UnicoNumberField campoPercentual,
            final UnicoNumberField campoValor) {
        if (campoValor != null && campoPercentual != null) {
            BigDecimal valor = campoValor.getValor();
            BigDecimal percentual = campoPercentual.getValor();
            campoPercentual.setEnabled(valor.compareTo(BigDecimal.ZERO) <= 0);
            campoValor.setEnabled(percentual.compareTo(BigDecimal.ZERO) <= 0);
        }
    }

    // variacoes do produto ******************************************
    private void variacaoProdutoPromocao(boolean isVisualizar) throws UnicoMensagemUsuarioException {
        Long idProduto;
        // The grid is opened only when the selected product has an id.
        if ((idProduto = this.getTxtProduto().getValor().getId()) != null) {
            JanelaGradePromocaoProdutoVariacao gradeVar = new JanelaGradePromocaoProdutoVariacao(false);
            // this.getObjeto() is called only for the promotion id, but it runs the full
            // conversion, the weekday times included. promocaoProdutoAlterando lets the grid show
            // the edited row's variations.
            gradeVar.setVariacoes(this.getObjeto().getId(), idProduto, this.promocaoProdutoAlterando);
            gradeVar.setTextButtonCancel(StringDecoder.decode(""));
            // With isVisualizar false, the grid is never shown, yet its data is still read; that
            // is the path the alter listener takes.
            gradeVar.setVisible(isVisualizar);
            this.listPromocaoProdutoVariacao = gradeVar.getDados();
            // Validates at once, so a variation already used by another row of the same product is
            // rejected before the row is saved.
            this.validaProdutoVariacao(idProduto, this.promocaoProdutoAlterando);
        }
    }

    public PromocaoCombinacaoView getPromocaoCombinacaoView() {
        if (this.promocaoCombinacaoView == null) {
            this.promocaoCombinacaoView = new PromocaoCombinacaoView();
            // Adds the shared search button to the combination detail grid when the view is first
            // built.
            this.promocaoCombinacaoView.getCadastroDetalhe().getTableBotoesPanel()
                    .addBotao(this.getBotaoPesquisa(this.promocaoCombinacaoView.getCadastroDetalhe(),
                            StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode("")));
        }
        return this.promocaoCombinacaoView;
    }

    private UnicoButton getBtnFornecedorHierarquia() {
        if (this.btnFornecedorHierarquia == null) {
            this.btnFornecedorHierarquia = new UnicoButton(StringDecoder.decode(""), StringDecoder.decode(""),
                    IconesFactory.Botoes.INCLUIR);
            this.btnFornecedorHierarquia.addActionListener(evento -> incluiAlteraFornecedorHierarquia());
        }
        return this.btnFornecedorHierarquia;
    }

    private void incluiAlteraFornecedorHierarquia() {
        PromocaoFornecedor objSelecionado;
        // Does nothing unless a supplier row with a supplier id is selected.
        if ((objSelecionado = this.cadastroFornecedoresPromocao.getTable().getObjetoSelecionado()) != null
                && objSelecionado.getIdFornecedor() != null) {
            JanelaGradePromocaoFornecedorHierarquia gradeVar = new JanelaGradePromocaoFornecedorHierarquia(true);
            gradeVar.setDados(objSelecionado.getListPromocaoFornecedorHierarquia());
            gradeVar.setVisible(true);
            // The edited hierarchy list is written back only when the window closes with OK;
            // cancelling keeps the previous list.
            if (gradeVar.isOk()) {
                objSelecionado.setListPromocaoFornecedorHierarquia(gradeVar.getDados());
                this.cadastroFornecedoresPromocao.getTable().getObjetoSelecionado()
                        .setListPromocaoFornecedorHierarquia(gradeVar.getDados());
            }
        }
    }

    private UnicoButton getBtnProdutosFamilia() {
        if (this.btnProdutosFamilia == null) {
            this.btnProdutosFamilia = new UnicoButton("Produtos", StringDecoder.decode(""),
                    IconesFactory.Botoes.INCLUIR);
            this.btnProdutosFamilia.setNomeAcao(StringDecoder.decode(""));
            this.btnProdutosFamilia.addActionListener(evento -> listarProdutosFamilia());
        }
        return this.btnProdutosFamilia;
    }

    private void listarProdutosFamilia() {
        PromocaoFamilia objSelecionado;
        // Read-only listing built from ProdutoRN for the selected family; nothing is written back.
        if ((objSelecionado = this.cadastroPromocaoFamilias.getTable().getObjetoSelecionado()) != null
                && objSelecionado.getIdFamilia() != null) {
            JanelaGradeProdutosPromocaoTab gradeProdutos = new JanelaGradeProdutosPromocaoTab(true,
                    StringDecoder.decode(""));
            gradeProdutos.setDados(ProdutoRN.getInstance()
                    .getlistaProdutosNaPromocaoFamilia(objSelecionado.getIdFamilia()));
            gradeProdutos.setVisible(true);
        }
    }

    private UnicoButton getBtnProdutosGrupo() {
        if (this.btnProdutosGrupo == null) {
            this.btnProdutosGrupo = new UnicoButton("Produtos", StringDecoder.decode(""),
                    IconesFactory.Botoes.INCLUIR);
            this.btnProdutosGrupo.setNomeAcao(StringDecoder.decode(""));
            this.btnProdutosGrupo.addActionListener(evento -> listarProdutosGrupo());
        }
        return this.btnProdutosGrupo;
    }

    private void listarProdutosGrupo() {
        PromocaoHierarquia objSelecionado;
        // Same read-only listing for the selected group's hierarchy id.
        if ((objSelecionado = this.cadastroPromocaoHierarquia.getTable().getObjetoSelecionado()) != null
                && objSelecionado.getIdHierarquia() != null) {
            JanelaGradeProdutosPromocaoTab gradeProdutos = new JanelaGradeProdutosPromocaoTab(true,
                    StringDecoder.decode(""));
            gradeProdutos.setDados(
                    ProdutoRN.getInstance().getlistaProdutosNaPromocaoHierarquia(objSelecionado.getIdHierarquia()));
            gradeProdutos.setVisible(true);
        }
    }

    private UnicoEnumComboBox<ResponsavelPromocao> getCmbResponsavelPromocao() {
        if (this.cmbResponsavelPromocao == null) {
            // Default EMPRESA, and disabled so the user cannot change who is responsible.
            this.cmbResponsavelPromocao = new UnicoEnumComboBox<>(ResponsavelPromocao.class,
                    StringDecoder.decode(""));
            this.cmbResponsavelPromocao.setValorDefault(ResponsavelPromocao.EMPRESA);
            this.cmbResponsavelPromocao.setEnabled(false);
        }
        return this.cmbResponsavelPromocao;
    }

    private UnicoNumberField getTxtLimitePromocao() {
        if (this.txtLimitePromocao == null) {
            this.txtLimitePromocao = new UnicoNumberField("INTEIRO", StringDecoder.decode(""));
        }
        return this.txtLimitePromocao;
    }

    public UnicoCheckBox getChkHabilitaCombinacao() {
        if (this.chkHabilitaCombinacao == null) {
            this.chkHabilitaCombinacao = new UnicoCheckBox(StringDecoder.decode(""),
                    StringDecoder.decode(""));
            // Reacts to action events, which is why populaView calls habilitaTabCombinacao itself
            // after setValor.
            this.chkHabilitaCombinacao.addActionListener(evento -> habilitaTabCombinacao());
        }
        return this.chkHabilitaCombinacao;
    }

    private UnicoPromptTextFieldCategoriaCliente getTxtCategoriaCliente() {
        if (txtCategoriaCliente == null) {
            txtCategoriaCliente = new UnicoPromptTextFieldCategoriaCliente();
        }
        return txtCategoriaCliente;
    }

    private void habilitaTabCombinacao() {
        final boolean habilita = this.getChkHabilitaCombinacao().isSelected();
        // Enabling jumps to the combination tab and clears loyalty and customer category, which
        // cannot apply to a combination.
        if (habilita) {
            this.selecionarAba("Combinação");
            this.getChkClienteFidelidade().setSelected(false);
            this.getChkClienteFidelidade().setEnabled(false);
            this.getTxtCategoriaCliente().setEnabled(false);
            this.getTxtCategoriaCliente().setValor((CategoriaCliente) null);
        } else {
            // Disabling with combination rows present asks the user first. Option 0 clears the
            // rows and refreshes the grid; any other option reselects the box and returns before
            // the tab states change.
            if (!Util.listNullOrEmpty(this.getPromocaoCombinacaoView().getCadastroCabecalho().getTable().getFonteDados())) {
                int opcao = MensagemSistema.showMensagemEscolha(
                        StringDecoder.decode(""), StringDecoder.decode(""),
                        new String[]{StringDecoder.decode(""), StringDecoder.decode("")});
                if (opcao != 0) {
                    getChkHabilitaCombinacao().setSelected(true);
                    return;
                } else {
                    this.getPromocaoCombinacaoView().getCadastroCabecalho().getTable().getFonteDados().clear();
                    this.getPromocaoCombinacaoView().getCadastroCabecalho().getTable().fireTableDataChanged();
                }
            }
            this.getChkClienteFidelidade().setEnabled(true);
            this.getTxtCategoriaCliente().setEnabled(true);
            this.selecionarAba("Produtos");
        }

        // Combination and the other listed tabs exclude each other. A title not present in
        // tabbedPaneGeral is skipped by the helper.
        this.habilitarDesabilitarAba("Combinação", habilita);
        this.habilitarDesabilitarAba("Produtos", !habilita);
        this.habilitarDesabilitarAba("Grupos", !habilita);
        this.habilitarDesabilitarAba("Fornecedores", !habilita);
        this.habilitarDesabilitarAba("Famílias", !habilita);
        this.habilitarDesabilitarAba("Finalizadores", !habilita);

    }

    /** Modo do cálculo do preço. */
    private ModoCalculoPreco modoCalculoPreco;

    private UnicoFormPanel<?> getPanelProdutos() {
        UnicoForm form = new UnicoForm("");

        // The form is built anew on every call; initComponents calls this once, and the result is
        // the product tab.
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtProduto(), 20, false, false);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getTxtProduto().getTextDisplay(), 40, false, false);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtValorAtual(), 15, false, true);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtValorProduto(), 15, false, false);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtPercentual(), 15, false, false);

        if (isGestaoCustoPreco()) {
            // isReadOnly is true when a gift type uses minimum value or quantity, or when
            // buy-N/pay-N is active. It is passed as the last flag of the markdown, markup and
            // margin fields.
            boolean isReadOnly = this.habilitaValorMinimo() || this.habilitaQuantidade() || FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PROMOCAO_COMPRE_N_PAGUE_X);
            form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditPrecoFinalPromocao(), 15, false, false);
            form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditCusto(), 12, false, false);
            ModoCalculoPreco modoCalculoPreco = getModoCalculoPreco();
            if (ModoCalculoPreco.MARKDOWN.equals(modoCalculoPreco)) {
                form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditPercentualMarkdown(), 15, false, isReadOnly);
            } else if (ModoCalculoPreco.MARKUP.equals(modoCalculoPreco)) {
                form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditPercentualMarkup(), 15, false, isReadOnly);
            } else if (ModoCalculoPreco.MARGEM_CONTRIBUICAO.equals(modoCalculoPreco)) {
            	
            	if(isVisualizarCustoAquisicao()) {
            		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""),
            				getEditCustoAquisicao(), 12, false, false);            		
            	}
            	
                form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditCmv(), 12, false,
                        false);
                form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditPontoEquilibrio(), 12,
                        false, false);
                form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""),
                        isPrecificarPorLucroBruto() ? XorStringDecoderA.decryptWithFixedKey("") : XorStringDecoderA.decryptWithFixedKey(""),
                        getEditPercentualLucroMargem(), 10, false, isReadOnly);
            }

        }
        // Visibility is set before the fields are added, so the first layout already matches the
        // current gift type.
        getTxtValorMinimo().setVisible(this.habilitaValorMinimo());
        getTxtQuantidade().setVisible(this.habilitaQuantidade());
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtValorMinimo(), 15,
                false, false);
        // The quantity field's last flag is true only when buy-N/pay-N is active and quota is not.
        form.addFormComponente("", XorStringDecoderA.decryptWithFixedKey(""), getTxtQuantidade(), 15, false,
                !FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PROMOCAO_QUOTA) && FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PROMOCAO_COMPRE_N_PAGUE_X));
        // The quota field appears with either PROMOCAO_QUOTA or INTEGRACAO_CRESCE_VENDAS active.
        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PROMOCAO_QUOTA) || 
        	FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.INTEGRACAO_CRESCE_VENDAS)) {
            form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtQuotaProduto(), 20, false,
                    !isGestaoCustoPreco() && FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PROMOCAO_COMPRE_N_PAGUE_X));
        }
        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PROMOCAO_COMPRE_N_PAGUE_X)) {
            form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtQuantidadeCompreN(), 20, false,
                    false);
            form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtQuantidadePagueN(), 20, false,
                    false);
        }

        // Assigned here and read by many listeners, so this method must run before any
        // product-list helper such as getColunasPreco.
        cadastroPromocaoProduto = new UnicoCadastroLista<PromocaoProduto>(PromocaoProduto.class, getColunasPromocaoProduto()) {

            // Row chosen by alterar and returned by getObjetoBase; it is reset to null by incluir
            // and after each adicionar.
            private PromocaoProduto objetoBase;

            @Override
            protected PromocaoProduto getObjetoBase() {
                return objetoBase;
            }

            @Override
            public void incluir() throws UnicoMensagemUsuarioException {

                // A new inclusion drops any edit state, so adicionar will not remove a previously
                // edited row.
                promocaoProdutoAlterando = null;
                objetoBase = null;
                super.incluir();
            }

            @Override
            public void alterar() throws UnicoMensagemUsuarioException {
                // Keeps a clone linked to the original row before super.alterar loads the form.
                // adicionar can then replace the original, and the variation check can exclude it.
                objetoBase = (PromocaoProduto) getTable().getObjetoSelecionado();
                if (getTable().getObjetoSelecionado() != null) {
                    promocaoProdutoAlterando = (PromocaoProduto) ((PromocaoProduto) getTable().getObjetoSelecionado()).clonar();

                    promocaoProdutoAlterando.setPromocaoProdutoOriginal((PromocaoProduto) getTable().getObjetoSelecionado());
                }

                super.alterar();
            }

            @Override
            public void excluir() throws UnicoMensagemUsuarioException {

                // Nothing is deleted without a selection, but the package panel is still cleared
                // at the end.
                if (getTable().getObjetoSelecionado() != null) {
                    Produto produto = ProdutoRN.getInstance().buscarPorId(((PromocaoProduto) getTable().getObjetoSelecionado()).getIdProduto());
                    if (!Util.longNullOuZero(produto.getIdFamilia())) {

                        String nomeFamilia = FamiliaProdutoRN.getInstance().buscarValorPorID(produto.getIdFamilia(), XorStringDecoderA.decryptWithFixedKey("")).toString();

                        // Branch property 997 enables family-wide deletion. When it is false, or
                        // the product has no family, only the selected row goes.
                        boolean sn = PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getSessao().getFilial(),
                                997);

                        if (sn) {

                            int opcao = MensagemSistema.showMensagemPerguntaYESNO(XorStringDecoderA.decryptWithFixedKey(""), new StringBuilder()
                                    .insert(0, XorStringDecoderA.decryptWithFixedKey("")).append(nomeFamilia).append(XorStringDecoderA.decryptWithFixedKey(""))
                                    .toString(), JOptionPane.YES_OPTION);

                            if (opcao == JOptionPane.YES_OPTION) {
                                listaProdutoPorFamilia.clear();
                                var lista = ProdutoRN.getInstance().buscaListaPorFamilia(produto.getIdFamilia());
                                // Removes every row whose product belongs to the family, not only
                                // the selected one, then refreshes the grid and clears the form.
                                getTable().getFonteDados().removeIf(e -> lista.stream().anyMatch(i -> i.getId().equals(e.getIdProduto())));
                                getTable().fireTableDataChanged();
                                limparCampos();

                            } else {
                                super.excluir();
                            }
                        } else {
                            super.excluir();
                        }

                    } else {
                        super.excluir();

                    }

                }
                getPromocaoEmbalagemView().limparPromocao();
            }

            @Override
            public void adicionar() throws UnicoMensagemUsuarioException {

                Promocao promocao;
                // Dates are required only for a non-continuous promotion; a continuous one gets
                // its dates on the cloned promotion below.
                if (!getChkContinua().isSelected()) {
                    if ((getTxtDataInicial().getLocalDate() == null || getTxtDataFinal().getLocalDate() == null)) {
                        throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""),
                                XorStringDecoderA.decryptWithFixedKey(""));
                    }
                }
                final Produto produtoAuxiliar = getTxtProduto().getValor();
                // Kit products are rejected before any validation or grid change.
                if (produtoAuxiliar != null && produtoAuxiliar.isKitInteligente()) {
                    throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""),
                            XorStringDecoderA.decryptWithFixedKey(""));
                }

                if (!Util.listNullOrEmpty(listPromocaoProdutoVariacao)) {
                    // The unqualified getObjeto here is the list's own method, returning the
                    // PromocaoProduto being edited. The whole promotion is read through
                    // PromocaoView.this.getObjeto.
                    PromocaoProduto produto = getObjetoBase() != null ? getObjetoBase() : getObjeto();
                    produto.setPromocaoProdutoOriginal(produto);
                    validaProdutoVariacao(produto.getIdProduto(), produto);
                    this.setCampoValidacaoDuplicado("");
                }

                
                // Working on a clone keeps the view's fields untouched when continuous dates are
                // filled in.
                promocao = (Promocao) PromocaoView.this.getObjeto().clonar();
                // A continuous promotion gets today as its start and a far-future end from
                // DataHoraFactory.of, on the clone only.
                if (getChkContinua().isSelected()) {
                    promocao.setDataInicial(DataHoraFactory.getData());
                    promocao.setDataFinal(DataHoraFactory.of(3000, 12, 31));
                }

                // Editing a row without changing its product is a plain add. Any other case goes
                // through PromocaoProdutoRN, which may expand one entry into several rows, such as
                // family members or variations.
                if (promocaoProdutoAlterando != null && promocaoProdutoAlterando.getIdProduto().equals(getTxtProduto().getValor().getId())) {
                    super.adicionar();
                } else {
                    var teste = PromocaoProdutoRN.getInstance().validaProdutoParaAdicionar(Contexto.getInstance().getSessao(), promocao,
                            (PromocaoProduto) getObjeto().clonar(), listaProdutoPorFamilia, listPromocaoProdutoVariacao);
                    for (PromocaoProduto produtoPromocao : teste.getProdutosPromocao()) {
                        // The include listener copies code and name from txtProduto, so the field
                        // is pointed at each product before its row is added.
                        getTxtProduto().setValor(produtoPromocao.getIdProduto());
                        if (promocaoProdutoAlterando != null) {
                            this.setCampoValidacaoDuplicado("");
                            // The row under edit is removed so that the validated copy takes its
                            // place.
                            getTable().remover(promocaoProdutoAlterando);
                        }
                        super.adicionar(produtoPromocao);
                    }
                }

                // The duplicate-check field is set back and the edit state cleared, ready for the
                // next inclusion.
                this.setCampoValidacaoDuplicado(XorStringDecoderA.decryptWithFixedKey(""));
                objetoBase = null;
                promocaoProdutoAlterando = null;
                getPromocaoEmbalagemView().limparPromocao();
            }

            @Override
            protected UnicoTable<PromocaoProduto> criarTable() {
                return new UnicoTable<PromocaoProduto>(getColunas()) {

                    @Override
                    public TableCellRenderer getCellRenderer(int row, int column) {
                        // Only price columns get a per-product renderer, looked up from the
                        // product code in column 0 on each call. Cost columns use the product's
                        // cost decimals, the rest use its sale decimals.
                        if (getColunasPreco().stream().anyMatch(colunaPreco -> {
                            if (colunaPreco.intValue() == column) {
                                return true;
                            }
                            return false;
                        })) {
                            String codigoProduto = (String) getValueAt(row, 0);
                            if (!Util.stringNullOrEmpty(codigoProduto)) {
                                Produto produto = ProdutoRN.getInstance().buscarPorCodigo(codigoProduto);
                                if (produto != null) {
                                    return new BigDecimalCellRenderer(2, getColunasCusto().stream().anyMatch(colunaCusto -> {
                                        if (colunaCusto.intValue() == column) {
                                            return true;
                                        }
                                        return false;
                                    }) ? produto.getCasasDecimaisPrecoCusto()
                                            : produto.getCasasDecimais());
                                }
                            }
                        }
                        return super.getCellRenderer(row, column);
                    }
                    
                    @Override
                    public Component prepareRenderer(TableCellRenderer renderer, int row, int column) {
                    	Component comp = super.prepareRenderer(renderer, row, column);
                    	// The percentage column is colored only under cost management and outside
                    	// the selection. Null or zero is yellow, negative is red, positive is
                    	// green; for example, a 12.5 margin shows green.
                    	if(isGestaoCustoPreco() && !isRowSelected(row)) {
                    		 if(getColunaPercentual() == column) {
                                 BigDecimal percentual = (BigDecimal)getValueAt(row, column);
                                 if(Util.bigDecimalNullOrZero(percentual)) {
                                	 comp.setBackground(UnicoPaletaCor.YELLOW.getCor());
                                 }else if(percentual.compareTo(BigDecimal.ZERO) <= 0) {
                                	 comp.setBackground(UnicoPaletaCor.RED.getCor());
                                 }else {
                                	 comp.setBackground(UnicoPaletaCor.GREEN.getCor());                                	 
                                 }
                                 comp.setForeground(Color.BLACK);
                    		}else {
                    			comp.setForeground(Color.BLACK);
                    		}
                    	}
                        return comp;
                    	
                    }

                };
            }
        };
        cadastroPromocaoProduto.setFormCampos(form);
        // Sets the field that the list checks for duplicate rows and the message shown when a
        // duplicate is found.
        cadastroPromocaoProduto.setCampoValidacaoDuplicado(XorStringDecoderA.decryptWithFixedKey(""));
        cadastroPromocaoProduto.setCampoMensagemValidacaoDuplicado(XorStringDecoderA.decryptWithFixedKey(""));

        var table = cadastroPromocaoProduto.getTable();
        // A small preferred viewport lets the panel shrink; the resize listener below decides the
        // column mode.
        table.setPreferredScrollableViewportSize(new Dimension(200, 20));
        table.getParent().addComponentListener(new ComponentAdapter() {
            @Override
            public void componentResized(ComponentEvent e) {
                // Columns stretch to fill when the table is narrower than its parent. Otherwise
                // auto-resize is off and the table scrolls sideways.
                if (cadastroPromocaoProduto.getTable().getPreferredSize().width < cadastroPromocaoProduto.getTable().getParent().getWidth()) {
                    cadastroPromocaoProduto.getTable().setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
                } else {
                    cadastroPromocaoProduto.getTable().setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
                }
            }
        });
        cadastroPromocaoProduto.setIncluirObjetoListener((objeto, indice) -> {
            if (objeto != null) {
                // Buy and pay quantities must be both zero or both positive, and buy must exceed
                // pay. For example, buy 3 pay 2 passes, while buy 2 pay 2, buy 2 pay 3 and buy 2
                // pay 0 are rejected.
                if (objeto.getQuantidadeCompreN().compareTo(BigDecimal.ZERO) > 0 && objeto.getQuantidadePagueN().compareTo(BigDecimal.ZERO) == 0) {
                    throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""),
                            XorStringDecoderA.decryptWithFixedKey(""));
                } else if (objeto.getQuantidadeCompreN().compareTo(BigDecimal.ZERO) == 0
                        && objeto.getQuantidadePagueN().compareTo(BigDecimal.ZERO) > 0) {
                    throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""),
                            XorStringDecoderA.decryptWithFixedKey(""));
                } else if (objeto.getQuantidadeCompreN().compareTo(BigDecimal.ZERO) > 0
                        && objeto.getQuantidadeCompreN().compareTo(objeto.getQuantidadePagueN()) <= 0) {
                    throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""),
                            XorStringDecoderA.decryptWithFixedKey(""));
                }

                // The row takes the current variation list and the code and name of the product in
                // txtProduto. Without a product the row is refused.
                objeto.setVariacoes(listPromocaoProdutoVariacao);
                Produto produtoPromocao = getTxtProduto().getValor();
                if (produtoPromocao != null) {
                    objeto.setProduto(produtoPromocao.getCodigo());
                    objeto.setNomeproduto(produtoPromocao.getNome());
                    objeto.setCodigoproduto(produtoPromocao.getCodigo());
                } else {
                    throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""),
                            XorStringDecoderA.decryptWithFixedKey(""));
                }

            }
            return objeto;
        });
        cadastroPromocaoProduto.setAlterarObjetoListener(objetoSelecionado -> {

            // Runs again when a row is loaded, and keeps the original row so that replacement and
            // the variation check work.
            promocaoProdutoAlterando = (PromocaoProduto) objetoSelecionado.clonar();
            promocaoProdutoAlterando.setPromocaoProdutoOriginal(objetoSelecionado);
            Produto produto = ProdutoRN.getInstance().buscarPorId(objetoSelecionado.getIdProduto());
            if (produto != null) {
                try {
                    // recarregar is false, so the variation grid is filled without being shown.
                    carregaDadosProduto(produto, getTxtValorAtual(), false);
                } catch (UnicoMensagemUsuarioException ex) {
                	UnicoTratamentoExcecao.tratarErro(ex);
                }
            }
        });
        // Removing a row empties the package panel, which could otherwise still show the deleted
        // row's data.
        cadastroPromocaoProduto.setExcluirObjetoListener(objeto -> getPromocaoEmbalagemView().limparPromocao());

        cadastroPromocaoProduto.getTableBotoesPanel().addBotao(getBotaoPesquisa(cadastroPromocaoProduto, XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey("")));
        addTableBinding(XorStringDecoderA.decryptWithFixedKey(""), cadastroPromocaoProduto.getTable());

        final UnicoFormPanel panel = new UnicoFormPanel();
        panel.setLayout(new BorderLayout());
        panel.add(cadastroPromocaoProduto, XorStringDecoderA.decryptWithFixedKey(""));
        // The package panel and its selection listener exist only under PROMOCAO_POR_EMBALGEM.
        // Selecting a row loads that row into the panel.
        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PROMOCAO_POR_EMBALGEM)) {
            panel.add(getPromocaoEmbalagemView(), XorStringDecoderA.decryptWithFixedKey(""));
            cadastroPromocaoProduto.getTable().getSelectionModel().addListSelectionListener(
                    evento -> {
                        var promocaoprodutoSelecionado = (PromocaoProduto) cadastroPromocaoProduto.getTable().getObjetoSelecionado();
                        if (promocaoprodutoSelecionado != null) {
                            getPromocaoEmbalagemView().setPromocaoProduto(promocaoprodutoSelecionado);
                        }
                    }
            );

        }
        return panel;
    }

    // -1 means not yet resolved, or no percentage column. prepareRenderer compares it with real
    // column indices, so -1 never matches.
    private int colunaPercentual = -1;

    // Column index sets filled on first use and cached, which assumes the product columns never
    // change after the table is built.
    private Set<Integer> colunasCusto;
    private Set<Integer> colunasPreco;

    private int getColunaPercentual() {
        // Resolved only under cost management and for the three listed modes; any other mode
        // leaves -1 and the coloring is skipped.
        if (isGestaoCustoPreco() && colunaPercentual == -1) {
            ModoCalculoPreco modoCalculoPreco = getModoCalculoPreco();
            if (ModoCalculoPreco.MARKDOWN.equals(modoCalculoPreco)) {
                colunaPercentual = this.cadastroPromocaoProduto.getTable().getColumn(XorStringDecoderA.decode("")).getModelIndex();
            } else if (ModoCalculoPreco.MARKUP.equals(modoCalculoPreco)) {
                colunaPercentual = this.cadastroPromocaoProduto.getTable().getColumn(XorStringDecoderA.decode("")).getModelIndex();
            } else if (ModoCalculoPreco.MARGEM_CONTRIBUICAO.equals(modoCalculoPreco)) {
                colunaPercentual = this.cadastroPromocaoProduto.getTable().getColumn(XorStringDecoderA.decode("")).getModelIndex();
            }
        }
        return colunaPercentual;
    }

    public Set<Integer> getColunasPreco() {
            if (colunasPreco == null) {
                    // Headers are looked up with JTable.getColumn, which fails for a missing
                    // header. Each lookup here therefore sits behind the same conditions that
                    // added the column in getColunasPromocaoProduto.
                    colunasPreco = new HashSet<Integer>();

                    colunasPreco.add(cadastroPromocaoProduto.getTable().getColumn(XorStringDecoderA.decode(""))
                        .getModelIndex());

                    if (isGestaoCustoPreco()) {
                            colunasPreco.add(cadastroPromocaoProduto.getTable()
                                .getColumn(XorStringDecoderA.decode(""))
                                .getModelIndex());
                            colunasPreco.add(cadastroPromocaoProduto.getTable().getColumn(XorStringDecoderA.decode(""))
                                .getModelIndex());

                            if (ModoCalculoPreco.MARGEM_CONTRIBUICAO.equals(getModoCalculoPreco())
                                    && isVisualizarCustoAquisicao()) {
                                    colunasPreco.add(cadastroPromocaoProduto.getTable()
                                        .getColumn(XorStringDecoderA.decode(""))
                                        .getModelIndex());
                            }

                            if (ModoCalculoPreco.MARGEM_CONTRIBUICAO.equals(getModoCalculoPreco())) {
                                    colunasPreco.add(cadastroPromocaoProduto.getTable()
                                        .getColumn(XorStringDecoderA.decode(""))
                                        .getModelIndex());
                                    colunasPreco.add(cadastroPromocaoProduto.getTable().getColumn(XorStringDecoderA.decode(""))
                                        .getModelIndex());
                            }
                    }
            }

            return colunasPreco;
    }

    public Set<Integer> getColunasCusto() {
            if (colunasCusto == null) {
                    // Holds the cost column and, in margin mode with acquisition cost visible,
                    // that column too. These columns render with the product's cost decimals.
                    colunasCusto = new HashSet<Integer>();

                    if (isGestaoCustoPreco()) {
                            colunasCusto.add(cadastroPromocaoProduto.getTable().getColumn(XorStringDecoderA.decode(""))
                                .getModelIndex());

                            if (ModoCalculoPreco.MARGEM_CONTRIBUICAO.equals(getModoCalculoPreco())
                                    && isVisualizarCustoAquisicao()) {
                                    colunasCusto.add(cadastroPromocaoProduto.getTable().getColumn(XorStringDecoderA.decode(""))
                                        .getModelIndex());
                            }
                    }
            }
            return colunasCusto;
    }

    /**
     * Verifica se a funcionalidade de gestao de custo e preco esta ativa e
     * se ha licenca para ela.
     */
    private boolean isGestaoCustoPreco() {
            // Both the feature flag and the plus licence must hold; either one alone gives false.
            if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.GESTAO_CUSTO_PRECO)
                && LicencaManager.getInstance().possuiLicencaGestaoCustoPrecoPlus()) {
                    return true;
            }
            return false;
    }

    private UnicoFormPanel<?> getPanelFiliais() {
            UnicoForm form = new UnicoForm("");

            form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getcomboFilial(), 15, false, false);

            form.addFormComponente(XorStringDecoderA.decode(""), null, getcomboFilial().getTextDisplay(), 30, false, false);

            if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.TABELA_FINANCIAMENTO)) {
                    form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getCbxTabelaFinanciamento(), 40, true);
            }

            // Uses UnicoCadastroListaPromocao, whose alterar has no branch-specific relocking.
            UnicoCadastroLista<PromocaoFilial> cadastroPromocaoFilial = new UnicoCadastroListaPromocao(
                    PromocaoFilial.class, getColunasPromocaoFilial());

            cadastroPromocaoFilial.setFormCampos(form);

            cadastroPromocaoFilial.setCampoValidacaoDuplicado(XorStringDecoderA.decode(""));

            cadastroPromocaoFilial.setCampoMensagemValidacaoDuplicado(XorStringDecoderA.decode(""));

            cadastroPromocaoFilial.getTable()
                .setPreferredScrollableViewportSize(new Dimension(cadastroPromocaoFilial.getTable().getWidth(), 180));

            // Fills code, name, tax id and display code from FilialRN; an unknown branch id
            // refuses the row.
            cadastroPromocaoFilial.setIncluirObjetoListener((IncluirObjetoListener<PromocaoFilial>) (obj, salvar) -> {
                    if (obj != null) {
                            Filial filial = FilialRN.getInstance().buscarPorId(obj.getIdFilial());
                            if (filial != null) {
                                    obj.setCodigoFilial(filial.getCodigo());
                                    obj.setDescricaoFilial(filial.getNome());
                                    obj.setCnpjFilial(filial.getCnpj());
                                    obj.setFilial(filial.getCodigo());
                            } else {
                                    throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""),
                                            XorStringDecoderA.decode(""));
                            }

                    }

                    return obj;
            });

            addTableBinding(XorStringDecoderA.decode(""), cadastroPromocaoFilial.getTable());

            UnicoFormPanel<PromocaoFilial> panel = new UnicoFormPanel<PromocaoFilial>();
            panel.setLayout(new BorderLayout());
            panel.add(cadastroPromocaoFilial, XorStringDecoderA.decode(""));

            return panel;
    }

    private UnicoFormPanel<?> getPanelPromocaoGrupos() {
            UnicoForm form = new UnicoForm("");

            form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboHierarquia(), 50, false, false);

            form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtGruposValor(), 20, false, false);

            form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtGruposPercentual(), 20, false, false);

            if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PROMOCAO_QUOTA)) {
                    form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtGruposQuota(), 20, false, false);
            }

            // Built as UnicoCadastroListaPromocao, whose alterar reruns the value/percentage lock
            // for hierarchy rows.
            cadastroPromocaoHierarquia = new UnicoCadastroListaPromocao(PromocaoHierarquia.class,
                    getColunasPromocaoHierarquia());

            cadastroPromocaoHierarquia.setFormCampos(form);

            // campo de validação de duplicidade
            cadastroPromocaoHierarquia.setCampoValidacaoDuplicado(XorStringDecoderA.decode(""));

            cadastroPromocaoHierarquia.setCampoMensagemValidacaoDuplicado(XorStringDecoderA.decode(""));

            cadastroPromocaoHierarquia.getTable().setPreferredScrollableViewportSize(
                    new Dimension(cadastroPromocaoHierarquia.getTable().getWidth(), 180));

            // Adiciona botão para vincular produtos ao grupo selecionado.
            cadastroPromocaoHierarquia.getTableBotoesPanel().addBotao(getBtnProdutosGrupo());

            cadastroPromocaoHierarquia.getTableBotoesPanel().addBotao(
                    getBotaoPesquisa(cadastroPromocaoHierarquia, XorStringDecoderA.decode(""), XorStringDecoderA.decode("")));

            // Copies name and code from HierarquiaGrupoProdutoRN, refuses an unknown id, and
            // enables the list again after a successful include.
            cadastroPromocaoHierarquia.setIncluirObjetoListener((obj, salvar) -> {
                    if (obj != null) {
                            Hierarquia hierarquia = HierarquiaGrupoProdutoRN.getInstance()
                                .buscarPorId(obj.getIdHierarquia());
                            if (hierarquia == null) {
                                    throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""),
                                            XorStringDecoderA.decode(""));
                            }

                            obj.setNomeHierarquia(hierarquia.getNome());
                            obj.setHierarquia(hierarquia.getCodigo());

                            cadastroPromocaoHierarquia.setEnabled(true);
                    }

                    return obj;

            });

            addTableBinding(XorStringDecoderA.decode(""), cadastroPromocaoHierarquia.getTable());

            UnicoFormPanel<PromocaoHierarquia> panel = new UnicoFormPanel<PromocaoHierarquia>();
            panel.setLayout(new BorderLayout());
            panel.add(cadastroPromocaoHierarquia, XorStringDecoderA.decode(""));

            return panel;
    }

    private UnicoFormPanel<?> getPanelPromocaoFornecedores() {
            UnicoForm form = new UnicoForm("");

            form.addFormComponente(XorStringDecoderA.decode(""), "", getTxtFornecedor(), 15, false, false);

            form.addFormComponente(XorStringDecoderA.decode(""), null, getTxtFornecedor().getTextDisplay(), 50, false, false);

            form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
                    getTxtFornecedorValor(), 15, false, false);

            form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
                    getTxtFornecedorPercentual(), 15, false, false);

            // Anonymous subclass that keeps the row being edited as objetoBase and re-enables the
            // list whenever its fields are cleared.
            cadastroFornecedoresPromocao = new UnicoCadastroLista<PromocaoFornecedor>(PromocaoFornecedor.class,
                    getColunasPromocaoFornecedor()) {

                    private PromocaoFornecedor objetoBase;

                    @Override
                    protected PromocaoFornecedor getObjetoBase() {
                            return objetoBase;
                    }

                    @Override
                    public void limparCampos() {
                            super.limparCampos();
                            setEnabled(true);
                    }

                    @Override
                    public void incluir() throws UnicoMensagemUsuarioException {
                            objetoBase = null;
                            super.incluir();
                    }

                    @Override
                    public void alterar() throws UnicoMensagemUsuarioException {
                            objetoBase = (PromocaoFornecedor) getTable().getObjetoSelecionado();
                            super.alterar();

                            // Runs after super.alterar has loaded the row, so the lock reflects
                            // the loaded value and percentage.
                            PromocaoView.this.verificaHabilitaCamposValorPercentual(PromocaoView.this.getTxtFornecedorPercentual(),
                                    PromocaoView.this.getTxtFornecedorValor());
                    }

                    @Override
                    public void excluir() throws UnicoMensagemUsuarioException {
                            super.excluir();
                    }

                    @Override
                    public void adicionar() throws UnicoMensagemUsuarioException {

                            super.adicionar();

                            objetoBase = null;
                    }

            };

            cadastroFornecedoresPromocao.setFormCampos(form);

            // campo de validação de duplicidade
            cadastroFornecedoresPromocao.setCampoValidacaoDuplicado(XorStringDecoderA.decode(""));

            cadastroFornecedoresPromocao.setCampoMensagemValidacaoDuplicado(XorStringDecoderA.decode(""));

            cadastroFornecedoresPromocao.getTableBotoesPanel().addBotao(getBtnFornecedorHierarquia());

            cadastroFornecedoresPromocao.getTableBotoesPanel()
                .addBotao(getBotaoPesquisa(cadastroFornecedoresPromocao, XorStringDecoderA.decode(""), XorStringDecoderA.decode("")));

            cadastroFornecedoresPromocao.getTable()
                .setPreferredScrollableViewportSize(new Dimension(cadastroFornecedoresPromocao.getTable().getWidth(), 180));

            cadastroFornecedoresPromocao.setIncluirObjetoListener((obj, salvar) -> {
                    // Names are filled only when salvar is false. An unknown supplier id refuses
                    // the row.
                    if (obj != null && !salvar) {
                            Entidade entidade = EntidadeRN.getInstance().buscarPorId(obj.getIdFornecedor());
                            if (entidade != null) {
                                    obj.setNomeFornecedor(entidade.getNome());
                                    obj.setFornecedor(entidade.getCodigo());
                                    obj.setCodigoFornecedor(entidade.getCodigo());
                            } else {
                                    throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""),
                                            XorStringDecoderA.decode(""));
                            }
                    }

                    return obj;
            });

            addTableBinding(XorStringDecoderA.decode(""), cadastroFornecedoresPromocao.getTable());

            UnicoFormPanel<PromocaoFornecedor> panel = new UnicoFormPanel<PromocaoFornecedor>();
            panel.setLayout(new BorderLayout());
            panel.add(cadastroFornecedoresPromocao, XorStringDecoderA.decode(""));

            return panel;
    }

    private UnicoFormPanel<?> getPanelPromocaoFamilia() {
            UnicoForm form = new UnicoForm("");

            form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboFamilia(), 50, false, false);

            form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
                    getTxtFamiliaValor(), 15, false, false);

            form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
                    getTxtFamiliaPercentual(), 15, false, false);

            if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PROMOCAO_QUOTA)) {
                    form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
                            getTxtQuotaFamilia(), 15, false, false);
            }

            // Built as UnicoCadastroListaPromocao, whose alterar relocks family value and
            // percentage after a row is loaded.
            cadastroPromocaoFamilias = new UnicoCadastroListaPromocao(PromocaoFamilia.class,
                    getColunasPromocaoFamilia());

            cadastroPromocaoFamilias.setFormCampos(form);

            // campo de validação de duplicidade
            cadastroPromocaoFamilias.setCampoValidacaoDuplicado(XorStringDecoderA.decode(""));

            cadastroPromocaoFamilias.setCampoMensagemValidacaoDuplicado(XorStringDecoderA.decode(""));

            cadastroPromocaoFamilias.getTable()
                .setPreferredScrollableViewportSize(new Dimension(cadastroPromocaoFamilias.getTable().getWidth(), 180));

            // Adiciona botão para vincular produtos à família
            // selecionada.
            cadastroPromocaoFamilias.getTableBotoesPanel().addBotao(getBtnProdutosFamilia());

            cadastroPromocaoFamilias.getTableBotoesPanel()
                .addBotao(getBotaoPesquisa(cadastroPromocaoFamilias, XorStringDecoderA.decode(""), XorStringDecoderA.decode("")));

            // Copies name and code from FamiliaProdutoRN and refuses a row with an unknown family
            // id.
            cadastroPromocaoFamilias.setIncluirObjetoListener((obj, salvar) -> {
                    if (obj != null) {
                            FamiliaProduto familia = FamiliaProdutoRN.getInstance()
                                .buscarPorId(obj.getIdFamilia());

                            if (familia != null) {
                                    obj.setNomeFamilia(familia.getNome());
                                    obj.setFamilia(familia.getCodigo());
                            } else {
                                    throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""),
                                            XorStringDecoderA.decode(""));
                            }
                    }

                    return obj;
            });

            addTableBinding(XorStringDecoderA.decode(""), cadastroPromocaoFamilias.getTable());

            UnicoFormPanel<PromocaoFamilia> panel = new UnicoFormPanel<PromocaoFamilia>();
            panel.setLayout(new BorderLayout());
            panel.add(cadastroPromocaoFamilias, XorStringDecoderA.decode(""));

            return panel;
    }

    /** Tabbedpane geral. */
    private JTabbedPane tabbedPaneGeral;

    /** Campo para selecionar os clientes. */
    private UnicoPromptTextFieldEntidade comboEntidade;

	// Finalizer tab, built once by getPanelFinalizador; its table is bound when it is created.
	private PromocaoFinalizadorView panelFinalizador;

    /**
     * Atualiza panel dados.
     *
     * @param promocao the promocao
     */
    void atualizaPanelDados(Promocao promocao) {
        //se licença não tem promoção combinada
        if (!FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PROMOCAO_COMBINACAO)) {
            //desabilita a aba combinação e habilita as outras abas
            if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.SCANNTECH)) {
                // Se responsável promoção é a empresa ou é uma promoção nova
                if ((promocao != null && promocao.getResponsavelPromocao().equals(ResponsavelPromocao.EMPRESA))
                        || getTransacao().getModo() == 0) {

                    // Reached only with the combination feature off and the partner integration
                    // flag on. The promotion must be EMPRESA-managed, or the transaction mode must
                    // be 0. Combination is then locked, the other tabs opened, the combination
                    // checkbox hidden and the forms repacked.
                    desabilitarAba("Combina\u00e7\u00e3o");

                    habilitarAba("Produtos");

                    habilitarAba("Grupos");

                    habilitarAba("Fornecedores");

                    habilitarAba("Fam\u00edlias");

                    //Seleciona a aba Produtos
                    selecionarAba("Produtos");

                    //Oculta o checkbox de habilitar combinação
                    getChkHabilitaCombinacao().setVisible(false);

                    //Reorganiza o layout das janelas
                    repackAllForms();
                }

            }
        }

    }

    /**
     * Desabilita os campos das promoções do Cresce Vendas.
     *
     * @param promocao the promocao
     * @param responsavelPromocao the responsavelPromocao
     */
    void desabiblitarCamposCresceVendas(Promocao promocao, ResponsavelPromocao responsavelPromocao) {

        // Triggered when either the argument or the loaded promotion names the external
        // responsible. It locks the tabs and every field that such a promotion may not change, and
        // records that responsible in the combo.
        if (responsavelPromocao == ResponsavelPromocao.CRESCE_VENDAS
                || (promocao != null && promocao.getResponsavelPromocao() == ResponsavelPromocao.CRESCE_VENDAS)) {

            desabilitarAba("Combina\u00e7\u00e3o");
            desabilitarAba("Grupos");
            desabilitarAba("Fornecedores");
            desabilitarAba("Fam\u00edlias");

            // setTabEnabled takes a decoded title, unlike the tab helpers here, which take
            // literals.
            setTabEnabled(XorStringDecoderA.decode(""), false);
            //categoria cliente
            getTxtCategoriaCliente().setEnabled(false);
            //cliente de fidelidade
            getChkClienteFidelidade().setEnabled(false);
            //chk habilitar combinação
            getChkHabilitaCombinacao().setEnabled(false);

            // Limite promoção
            getTxtLimitePromocao().setEnabled(false);
            // Tipo promoção
            getComboTipoPromocao().setEnabled(false);
            // Promoção leve
            getTxtQuantidadeCompreN().setEnabled(false);
            // Promoção pague
            getTxtQuantidadePagueN().setEnabled(false);

            //aba promoção embalagem
            getPromocaoEmbalagemView().setVisible(false);
            //tabela de preço
            getComboTabelaPreco().setEnabled(false);

            //comissão
            getEditComissao().setEnabled(false);

            //define Cresce Vendas como responsável
            getCmbResponsavelPromocao().setValor(ResponsavelPromocao.CRESCE_VENDAS);
        }
    }

    /**
     * Método para habilitar/desabilitar uma Aba, pesquisando pelo nome da aba.
     *
     * @param nomeAba String
     * @param habilitada boolean
     */
    private void habilitarDesabilitarAba(String nomeAba, boolean habilitada) {
        int indexAba;
        // getIndexAba returns -1 when the tab pane is not built yet or no tab has that title, and
        // the call then does nothing.
        if ((indexAba = getIndexAba(nomeAba)) != -1) {
            tabbedPaneGeral.setEnabledAt(indexAba, habilitada);
        }
    }

    /**
     * Método para habilitar uma Aba, pesquisando pelo nome da aba.
     *
     * @param nomeAba String
     */
    private void habilitarAba(String nomeAba) {
        int indexAba;
        if ((indexAba = getIndexAba(nomeAba)) != -1) {
            tabbedPaneGeral.setEnabledAt(indexAba, true);
        }
    }

    /**
     * Método para desabilitar uma Aba, pesquisando pelo nome da aba.
     *
     * @param nomeAba String
     */
    private void desabilitarAba(String nomeAba) {
        int indexAba;
        if ((indexAba = getIndexAba(nomeAba)) != -1) {
            tabbedPaneGeral.setEnabledAt(indexAba, false);
        }
    }

    /**
     * Método para selecionar uma Aba, pesquisando pelo nome da aba.
     *
     * @param nomeAba String
     */
    private void selecionarAba(String nomeAba) {
        int indexAba;
        if ((indexAba = getIndexAba(nomeAba)) != -1) {
            tabbedPaneGeral.setSelectedIndex(indexAba);
        }
    }

    /**
     * Obtém o index da aba correspondente.
     *
     * @param nomeAba String
     * @return int index da aba.
     */
    private int getIndexAba(String nomeAba) {
        // Guards calls made before initComponents has created tabbedPaneGeral.
        if (tabbedPaneGeral != null) {
            return tabbedPaneGeral.indexOfTab(nomeAba);
        }
        return -1;
    }

    /**
     * Obtém o botão de pesquisa.
     *
     * @param <T>
     * @param lista cadastro de lista.
     * @param titulo
     * @param campos
     * @return UnicoButton
     */
    private <T> UnicoButton getBotaoPesquisa(UnicoCadastroLista<T> lista, String titulo, String... campos) {
        UnicoButton btnPesquisa = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.PESQUISAR);
        btnPesquisa.addActionListener(evento -> {

            // An empty grid makes the button do nothing.
            if (Util.listNullOrEmpty(lista.getTable().getFonteDados())) {
                return;
            }

            // The search window shows the grid's own columns and rows, so it always matches what
            // the grid displays.
            JanelaPesquisaItens janelaPesquisa = new JanelaPesquisaItens(titulo, campos) {
                @Override
                public List<UnicoTableModelTwoColuna> getColunas() {
                    return Arrays.asList(lista.getTable().getModelo().getColunas());
                }

                @Override
                public List getFonteDados() {
                    return lista.getTable().getFonteDados();
                }
            };
            janelaPesquisa.setVisible(true);
            //Se confirmou.
            if (janelaPesquisa.isOk()) {
                Object selecionado = janelaPesquisa.getSelecionado();
                // The chosen row is found with indexOf, by equality, then selected and scrolled
                // into view.
                int indexOf = lista.getTable().getFonteDados().indexOf(selecionado);
                lista.getTable().setRowSelectionInterval(indexOf, indexOf);
                //Rolando para visibilidade do elemento.
                Rectangle cellRect = lista.getTable().getCellRect(indexOf, 0, true);
                lista.getTable().scrollRectToVisible(cellRect);
                // alterar is deferred with invokeLater, so the selection and scrolling finish
                // before the row is loaded into the form.
                SwingUtilities.invokeLater(() -> {
                    try {
                        lista.alterar();
                    } catch (UnicoMensagemUsuarioException ex) {
                        UnicoTratamentoExcecao.tratarErro(ex);
                    }
                });
            }
        });
        return btnPesquisa;
    }

    /**
     * Customiza o cadastro lista padrão.
     *
     */
    private class UnicoCadastroListaPromocao extends UnicoCadastroLista {

        /**
         * Kept so the renderer and alterar can branch on which row type this list holds.
         */
        private final Class<?> classe;

        public UnicoCadastroListaPromocao(Class<?> classe, List<UnicoTableModelTwoColuna> colunas) {
            super(classe, colunas);
            this.classe = classe;
        }

        @Override
        protected UnicoTable<?> criarTable() {
            UnicoTable<?> table = new UnicoTable<Object>(getColunas()) {
                @Override
                public TableCellRenderer getCellRenderer(int row, int column) {
                    // Formatar por casas decimaisd e dacordo com o tipo do produto.
                    String codigoProduto;
                    Produto produtoSelecionado;
                    // Only for PromocaoProduto rows, column 2 is rendered with the product's sale
                    // decimals, the product being found by the code in column 0. Every other cell
                    // uses the default renderer.
                    if (classe.equals(PromocaoProduto.class) && column == 2 && !Util.stringNullOrEmpty(codigoProduto = (String) getValueAt(row, 0))
                            && ((produtoSelecionado = ProdutoRN.getInstance().buscarPorCodigo(codigoProduto)) != null)) {
                        //Return tratamento que converte células pelo tipo de produto.
                        return new BigDecimalCellRenderer(2, produtoSelecionado.getCasasDecimais());
                    } else {
                        return super.getCellRenderer(row, column);
                    }
                }

            };

            return table;
        }

        @Override
        public void limparCampos() {
            super.limparCampos();
            //habilita o cadastro e mantém o valor atual desabilitado
            setEnabled(true);
            // Clearing re-enables the list but keeps the current-price display disabled.
            getTxtValorAtual().setEnabled(false);
        }

        @Override
        public void alterar() throws UnicoMensagemUsuarioException {
            super.alterar();

            // After loading a row, reruns the value/percentage lock for the row type; other types
            // get no extra step.
            if (PromocaoProduto.class.equals(classe)) {
                verificaHabilitaCamposProduto();
            } else if (PromocaoHierarquia.class.equals(classe)) {
                verificaHabilitaCamposValorPercentual(getTxtGruposValor(), getTxtGruposPercentual());
            } else if (PromocaoFamilia.class.equals(classe)) {
                verificaHabilitaCamposValorPercentual(getTxtFamiliaPercentual(), getTxtFamiliaValor());
            }
        }

    }

    /**
     * Obtem o painel promocaoEmbalagemView.
     *
     * @return PromocaoEmbalagemView.
     */
    public PromocaoEmbalagemView getPromocaoEmbalagemView() {
        if (promocaoEmbalagemView == null) {
            // Receives this view, so the package panel can work with the same promotion form.
            promocaoEmbalagemView = new PromocaoEmbalagemView(this);
        }
        return promocaoEmbalagemView;
    }

    /**
     * Obtem o txtIdMerco.
     *
     * @return txtIdMerco.
     */
    public UnicoNumberField getTxtIdMerco() {
        if (txtIdMerco == null) {
            // Integer field added to the general form only when isEnviarEcommerce returns true.
            txtIdMerco = new UnicoNumberField("INTEIRO", XorStringDecoderA.decode(""));
        }
        return txtIdMerco;
    }

    private boolean isEnviarEcommerce() {
        return PromocaoRN.getInstance().isEnviaEcommerce();
    }

    /**
     * Valida se alguma variação selecionada já está em outro item do mesmo produto na promoção.
     *
     * @param idPromoProduto id do produto
     * @param itemPromocaoProduto item em edição, ou null
     */
    private void validaProdutoVariacao(Long idPromoProduto, PromocaoProduto itemPromocaoProduto) throws UnicoMensagemUsuarioException {
        // Without selected variations there is nothing to compare.
        if (Util.listNullOrEmpty(listPromocaoProdutoVariacao)) {
            return;
        }
        // Only rows of the same product can conflict.
        List<PromocaoProduto> promocaoProdutoList
                = cadastroPromocaoProduto.getTable().getFonteDados().stream().
                filter(promocaoProduto -> promocaoProduto.getIdProduto().equals(idPromoProduto)).collect(Collectors.toList());
        if (Util.listNullOrEmpty(promocaoProdutoList)) {
            return;
        }
        for (PromocaoVariacao variacao : listPromocaoProdutoVariacao) {
            // Only variations selected in the new list are checked.
            if (!variacao.isSelecionado()) {
                continue;
            }
            for (PromocaoProduto promoProduto : promocaoProdutoList) {
                // A conflict is another row of the product with the same variation selected. When
                // an item is being edited, its own original row is excluded. For example,
                // re-saving a row with variation 3 passes, while a second row with variation 3
                // fails.
                boolean variacoes = promoProduto.getVariacoes().stream().anyMatch((promoVariacao) -> {
                    if (promoVariacao.isSelecionado()
                            && promoVariacao.getVariacao().compareTo(variacao.getVariacao()) == 0) {
                        return true;
                    }
                    return false;
                });
                // Caso exista outro produto ou possua o mesmo que estou editando, porém não esteja selecionado neste item
                if (variacoes && (itemPromocaoProduto == null
                        || !itemPromocaoProduto.getPromocaoProdutoOriginal().equals(promoProduto))) {
                    throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""),
                            XorStringDecoderA.decode("") + variacao.getDescricao()
                            + XorStringDecoderA.decode(""));
                }
            }

        }
    }

    /**
     * Método que retorna o modo do cálculo do preço.
     *
     * @return modoCalculoPreco (ModoCalculoPreco)
     */
    public ModoCalculoPreco getModoCalculoPreco() {
        // Loaded from the current branch only when the constructor got null, and then cached.
        if (modoCalculoPreco == null) {
            try {
                modoCalculoPreco = PrecoProdutoRN.getInstance().getModoCalculoPreco(Contexto.getInstance().getFilial());
            } catch (UnicoMensagemUsuarioException e) {
                // On error the mode stays null, so no mode-specific columns or fields are built
                // and the next call tries again.
                UnicoTratamentoExcecao.tratarErro(e);
            }
        }
        return modoCalculoPreco;
    }

    public UnicoCheckBox getChkContinua() {
        if (chkContinua == null) {
            chkContinua = new UnicoCheckBox(XorStringDecoderA.decode(""), "");
            // Every toggle reruns promocaoContinua.
            chkContinua.addItemListener(evento -> {
                promocaoContinua();
            });
        }
        return chkContinua;
    }

    private void promocaoContinua() {
        // Selecting the box disables both date fields and makes them optional. Clearing it makes
        // them editable and required again.
        boolean checkVisibility = !getChkContinua().isSelected();
        getTxtDataFinal().setEnabled(checkVisibility);
        getTxtDataInicial().setEnabled(checkVisibility);

        //Obrigatóriedade do campo em caso de não estar selecionado o checkbox
        getTxtDataFinal().setObrigatorio(checkVisibility);
        getTxtDataInicial().setObrigatorio(checkVisibility);

        //Limpa as datas.
        getTxtDataFinal().setValor(null);
        // Both dates are emptied on every toggle, in either direction, so values typed earlier are
        // lost.
        getTxtDataInicial().setValor(null);
    }

    public boolean isPrecificarPorLucroBruto() {
        return precificarPorLucroBruto;
    }

    public boolean isVisualizarCustoAquisicao() {
        return visualizarCustoAquisicao;
    }

    private List<UnicoTableModelTwoColuna> getColunasPromocaoEntidade() {
        List<UnicoTableModelTwoColuna> colunas = new ArrayList<UnicoTableModelTwoColuna>();
        // Column list of the customer grid; its headers and keys are fixed regardless of feature
        // flags.
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 75));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), "C\u00f3digo", 75));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 250));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 100));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 100));
        return colunas;
    }

    private UnicoFormPanel<?> getPanelEntidade() {
        UnicoForm form = new UnicoForm("");
        form.addFormComponente(XorStringDecoderA.decode(""), "Cliente", getComboEntidade(), 15, false, false);
        form.addFormComponente("Cliente", null, getComboEntidade().getTextDisplay(), 30, false, false);
        // Plain list without an include listener; it gets only duplicate checking and a table
        // binding.
        UnicoCadastroLista<Entidade> listEntidade = new UnicoCadastroLista<Entidade>(Entidade.class, getColunasPromocaoEntidade());
        listEntidade.setCampoValidacaoDuplicado(XorStringDecoderA.decode(""));
        listEntidade.setCampoMensagemValidacaoDuplicado(XorStringDecoderA.decode(""));
        listEntidade.getTable().setPreferredScrollableViewportSize(new Dimension(listEntidade.getTable().getWidth(), 180));
        addTableBinding(XorStringDecoderA.decode(""), listEntidade.getTable());

        UnicoFormPanel<?> formEntidades = new UnicoFormPanel<>();
        formEntidades.setLayout(new BorderLayout());
        formEntidades.add(listEntidade, XorStringDecoderA.decode(""));
        // The customer panel is created disabled.
        formEntidades.setEnabled(false);
        
        return formEntidades;
    }

    /**
     * Método que retorna a instância do combo entidade.
     *
     * @return Instância do combo entidade.
     */
    public UnicoPromptTextFieldEntidade getComboEntidade() {
        if (comboEntidade == null) {
            // Prompt limited to customer entities, shared by the customer form and its display
            // label.
            comboEntidade = new UnicoPromptTextFieldEntidade(TipoEntidade.CLIENTE);
        }
        return comboEntidade;
    }

    private PromocaoFinalizadorView getPanelFinalizador() {
        if( panelFinalizador == null ){
            // Built once; the table binding is registered together with the view, so repeated
            // calls do not bind twice.
            panelFinalizador = new PromocaoFinalizadorView();
            addTableBinding(XorStringDecoderA.decode(""), panelFinalizador.getTable());
        }
        return panelFinalizador;
    }

	private void initComponents() {

    	// The upper tabbed pane holds the general and back-office forms, plus the weekday form
    	// under PROMOCAO_POR_DIAS_SEMANA.
    	setLayout(new BorderLayout());

    	UnicoFormPanel<?> painelGeral = new UnicoFormPanel<>();
    	painelGeral.add(XorStringDecoderA.decryptWithFixedKey(""), getFormGeral(), true);
    	painelGeral.add(XorStringDecoderA.decryptWithFixedKey(""), getFormRetaguarda(), true);

    	final JTabbedPane tabbedPaneInicial = new JTabbedPane();
    	tabbedPaneInicial.addTab(XorStringDecoderA.decryptWithFixedKey(""), painelGeral);
    	if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PROMOCAO_POR_DIAS_SEMANA))
    		tabbedPaneInicial.addTab(XorStringDecoderA.decryptWithFixedKey(""), getFormDias());
    	
		add(tabbedPaneInicial, XorStringDecoderA.decryptWithFixedKey(""));

		// tabbedPaneGeral is assigned before any tab is added, because the tab helpers return -1
		// while it is null.
		tabbedPaneGeral = new JTabbedPane();
		add(tabbedPaneGeral, XorStringDecoderA.decryptWithFixedKey(""));
		// The products tab is always present; the other tabs depend on flags or on the enterprise
		// licence.
		tabbedPaneGeral.addTab(ABA_PRODUTOS, getPanelProdutos());
		if(FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PROMOCAO_POR_GRUPO))
			tabbedPaneGeral.addTab(ABA_GRUPOS, getPanelPromocaoGrupos());
		if(FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PROMOCAO_POR_FORNECEDOR))
			tabbedPaneGeral.addTab(ABA_FORNECEDORES, getPanelPromocaoFornecedores());
		if (LicencaManager.getInstance().isEnterprise())
			tabbedPaneGeral.addTab(ABA_FILIAIS, getPanelFiliais());
		if(FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.FAMILIA_PRODUTO))
			tabbedPaneGeral.addTab(ABA_FAMILIAS, getPanelPromocaoFamilia());
		if (!FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.ATACAREJO)) {
			tabbedPaneGeral.addTab(ABA_FINALIZADORES, getPanelFinalizador());
		}
		// The combination tab needs either the combination feature or the partner integration. The
		// customer tab additionally needs that integration's CRM switch.
		if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PROMOCAO_COMBINACAO) || FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.SCANNTECH)) {
			tabbedPaneGeral.addTab(ABA_COMBINACAO, getPromocaoCombinacaoView());
			addTableBinding(XorStringDecoderA.decryptWithFixedKey(""), getPromocaoCombinacaoView().getCadastroCabecalho().getTable());
			if (ConfiguracaoScanntechCommonRN.getInstance().isCrmAtivo())
				tabbedPaneGeral.addTab(ABA_CLIENTES, getPanelEntidade());
		}

		// Applies the initial tab state from the unchecked combination box. This also builds
		// getPromocaoCombinacaoView even when no combination tab was added.
		habilitaTabCombinacao();
    }

	// Not cached, so each call builds a new form; initComponents calls it once.
	private UnicoForm getFormRetaguarda() {
		UnicoForm form = new UnicoForm(XorStringDecoderA.decryptWithFixedKey(""));
		form.setTabela(XorStringDecoderA.decryptWithFixedKey(""));
				
		// The commission component is added only when commission is active system-wide.
		boolean parametroComissao = ComissaoRN.getInstance().isComissaoAtivaSistema();
		if (parametroComissao) {	
			form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditComissao(), 65, false, false);
		}
		
		// Branch property 398 decides whether the no-discount checkbox appears.
		boolean permitirDesconto = PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 398);
		if (permitirDesconto) {
			form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "", getChkNaoPermitirDesconto(), 30, true);
		}
				
		return form;
	}

	private UnicoForm getFormGeral() {
		if (formGeral == null) {
			// Built once. Field order here is the on-screen order, and the trailing true flags end
			// each row.
			formGeral = new UnicoForm(XorStringDecoderA.decryptWithFixedKey(""));
			formGeral.setTabela(XorStringDecoderA.decryptWithFixedKey(""));
			formGeral.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "", getTxtCodigo(), 10, false);
			formGeral.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getCmbResponsavelPromocao(), 20, false);
			formGeral.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "", getChkInativo(), 15, true);
			formGeral.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtNome(), 50, true);
			formGeral.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtDataInicial(), 15, false);
			formGeral.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtDataFinal(), 15, false);
			formGeral.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getChkContinua(), 30, true);
			formGeral.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboTipoPromocao(), 18, false);
			// The term checkbox, month-skip combo and financing table appear only under
			// TABELA_FINANCIAMENTO. The type listener still enables and disables them even when
			// they are absent from the form.
			if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.TABELA_FINANCIAMENTO)) {
				formGeral.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "", getChkAplicaPromocaoPrazo(), 30, true);
				formGeral.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboMesPular(), 18, true);
			}
			formGeral.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboTabelaPreco(), 18, false);
			if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.TABELA_FINANCIAMENTO)) {
				formGeral.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getCbxTabelaFinanciamento(), 40, true);
			}

			formGeral.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtLimitePromocao(), 10, true);
			if (isEnviarEcommerce()){
				formGeral.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtIdMerco(), 10, true);
			}
			
			// Customer category is left out under the PlusStart licence. The combination checkbox
			// needs the combination feature or the partner integration, and the loyalty checkbox
			// needs CARTAO_FIDELIDADE.
			if (!LicencaManager.getInstance().isPlusStart()) {
				formGeral.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtCategoriaCliente(), 20, false);
				formGeral.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getTxtCategoriaCliente().getTextDisplay(), 50, false, true);
			} 
			if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PROMOCAO_COMBINACAO) || FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.SCANNTECH)) {
				formGeral.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "", getChkHabilitaCombinacao(), 25, false, false);	
			}
			
			if(FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.CARTAO_FIDELIDADE)){
				formGeral.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "", getChkClienteFidelidade(), 30, true);	
			}
		}
		return formGeral;
	}
}
