/*
 * Builds the edit form for one MetaVendas record, in three parts: a header form with code, name
 * and a required start and end date pair; a tab panel holding five MetaVendasPainelItemView
 * instances (metasGeral, metasFamilia, metasGrupo, metasSubGrupo, metasProduto); and a further tab
 * with list editors for MetaVendasFilial and MetaVendasVendedor rows. Every list's JTable is
 * passed to addTableBinding so the base UnicoFormPanel links it to the edited object. Most
 * components are made lazily by getters that cache them in fields, so initComponents reaches them
 * through those getters and a second call returns the same instance. The end date check reads the
 * start field through its getter, so the two fields stay tied to the same instances.
 */
package br.telnerio.desktop.modulo.vendas.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.enuns.TipoEntidade;
import br.telnerio.commons.domain.pojo.enuns.TipoRegistroProduto;
import br.telnerio.commons.domain.pojo.vendas.MetaVendas;
import br.telnerio.commons.domain.pojo.vendas.MetaVendasFilial;
import br.telnerio.commons.domain.pojo.vendas.MetaVendasVendedor;
import br.telnerio.commons.modulo.cadastros.regranegocio.FilialRN;
import br.telnerio.commons.modulo.produto.regranegocio.FamiliaProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.HierarquiaGrupoProdutoRN;
import br.telnerio.desktop.IncluirObjetoListener;
import br.telnerio.desktop.UnicoAutoCompletionComboBox;
import br.telnerio.desktop.UnicoCadastroLista;
import br.telnerio.desktop.UnicoDateField;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormComponent;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoPromptTextFieldEntidade;
import br.telnerio.desktop.UnicoTableModelTwoColuna;
import br.telnerio.desktop.UnicoTextField;
import br.telnerio.desktop.UnicoValidadorListener;
import br.telnerio.desktop.domain.prompt.UnicoPromptTextFieldProduto;
import br.telnerio.desktop.hierarquia.ww.UnicoHierarquiaComponente;

import java.awt.Dimension;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderA;

/**
 * Raw types are used for UnicoFormPanel, UnicoAutoCompletionComboBox and similar generic classes
 * declared without type arguments here.
 */
@SuppressWarnings("rawtypes")
public class MetaVendasViewold extends UnicoFormPanel<MetaVendas> {

	/**
	 * Keeping this value fixed keeps earlier serialized forms of this panel readable after changes
	 * to the class.
	 */
	public static final long serialVersionUID = 1_606_538_587_280_234_488L;

	private UnicoDateField txtDataFinal;

	private UnicoDateField txtDataInicial;

	private UnicoTextField txtCodigo;

	private UnicoTextField txtNome;

	/**
	 * Each item view owns a cadastroMetas list whose table initComponents binds to this form.
	 */
	private MetaVendasPainelItemView metasGeral;

	private MetaVendasPainelItemView metasFamilia;

	private UnicoHierarquiaComponente cbxFamilia;

	private MetaVendasPainelItemView metasGrupo;

	private MetaVendasPainelItemView metasSubGrupo;

	private UnicoHierarquiaComponente cbxHierarquia;

	private MetaVendasPainelItemView metasProduto;

	private UnicoPromptTextFieldProduto txtProduto;

	/**
	 * Assigned by getFormGeral, which must run before the field is read in initComponents.
	 */
	private UnicoForm formGeral;

	private UnicoFormPanel panelAbas;

	private UnicoForm formFilial;

	private UnicoForm formVendedor;

	/**
	 * Rows are typed through formVendedor, and rows with a repeated value in the configured
	 * duplicate field are refused.
	 */
	private UnicoCadastroLista<MetaVendasVendedor> cadastroMetaVendasVendedor;

	private UnicoCadastroLista<MetaVendasFilial> cadastroMetaVendasFilial;

	private UnicoAutoCompletionComboBox comboFilial;

	private UnicoPromptTextFieldEntidade txtVendedor;

	/**
	 * The whole layout is built during construction, so any UnicoMensagemUsuarioException from
	 * initComponents aborts creating the panel.
	 */
	public MetaVendasViewold() throws UnicoMensagemUsuarioException {
		super(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
		this.initComponents();
	}

	@SuppressWarnings("unchecked")
	private void initComponents() throws UnicoMensagemUsuarioException {
		// getFormGeral returns nothing and only assigns this.formGeral, so it has to come before
		// the next line; reversing them would add a null form.
		this.getFormGeral();

		this.add(XorStringDecoderA.decode(""), this.formGeral, true);

		this.metasGeral = new MetaVendasPainelItemView();
		// panelAbas is a nested form panel; the first item panel goes into its starting tab, and
		// addNovaTab is called before each later one so every item panel gets its own tab.
		this.panelAbas = new UnicoFormPanel<>(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
		// The second argument of getPanelMeta is the selector component for the item panel; the
		// general panel and the group panel get null, while family, subgroup and product get
		// cbxFamilia, cbxHierarquia and txtProduto.
		this.panelAbas.add(XorStringDecoderA.decode(""), this.metasGeral.getPanelMeta(XorStringDecoderA.decode(""), null, XorStringDecoderA.decode(""),
				null, null), true);
		// Binding the item view's table lets the base form load and collect that list together
		// with the rest of the record.
		this.addTableBinding(XorStringDecoderA.decode(""), this.metasGeral.cadastroMetas.getTable());

		this.metasFamilia = new MetaVendasPainelItemView();
		this.panelAbas.addNovaTab(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
		this.panelAbas.add(XorStringDecoderA.decode(""), this.metasFamilia.getPanelMeta(XorStringDecoderA.decode(""),
				this.getCbxFamilia(), XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), null), true);
		this.addTableBinding(XorStringDecoderA.decode(""), this.metasFamilia.cadastroMetas.getTable());

		this.metasGrupo = new MetaVendasPainelItemView();
		this.panelAbas.addNovaTab(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
		this.panelAbas.add(XorStringDecoderA.decode(""), this.metasGrupo.getPanelMeta(XorStringDecoderA.decode(""), null, XorStringDecoderA.decode(""),
				XorStringDecoderA.decode(""), null), true);
		this.addTableBinding(XorStringDecoderA.decode(""), this.metasGrupo.cadastroMetas.getTable());

		this.metasSubGrupo = new MetaVendasPainelItemView();
		this.panelAbas.addNovaTab(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
		this.panelAbas.add(XorStringDecoderA.decode(""), this.metasSubGrupo.getPanelMeta(XorStringDecoderA.decode(""),
				this.getCbxHierarquia(), XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), null), true);
		this.addTableBinding(XorStringDecoderA.decode(""), this.metasSubGrupo.cadastroMetas.getTable());

		this.metasProduto = new MetaVendasPainelItemView();
		this.panelAbas.addNovaTab(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
		this.panelAbas.add(XorStringDecoderA.decode(""), this.metasProduto.getPanelMeta(XorStringDecoderA.decode(""),
				this.getTxtProduto(), XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), null), true);
		this.addTableBinding(XorStringDecoderA.decode(""), this.metasProduto.cadastroMetas.getTable());

		// Wraps panelAbas in a titled panel so the five item tabs appear as one section of the
		// main form.
		final UnicoFormPanel panel = new UnicoFormPanel();
		panel.setTitulo(XorStringDecoderA.decode(""));
		panel.add(XorStringDecoderA.decode(""), this.panelAbas, true);

		this.add(XorStringDecoderA.decode(""), panel, true);

		// A single top-level tab receives both the filial editor and the vendedor editor, added
		// one after the other.
		this.addNovaTab(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
		this.add(XorStringDecoderA.decode(""), this.getFormFilial(), true);

		this.add(XorStringDecoderA.decode(""), this.getFormVendedor(), true);
	}

	/**
	 * Método para incluir o grid de filiais
	 */
	private UnicoFormPanel getFormFilial() {
		// formFilial holds the input field for one row; setFormCampos makes
		// cadastroMetaVendasFilial use it to edit entries.
		this.formFilial = new UnicoForm(XorStringDecoderA.decode(""));

		this.formFilial.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), this.getComboFilial(), 45, false, false);

		this.cadastroMetaVendasFilial = new UnicoCadastroLista<>(MetaVendasFilial.class, this.getColunasFilial());
		this.cadastroMetaVendasFilial.setFormCampos(this.formFilial);
		// Names the row field used to detect duplicates and the message shown when one is found.
		this.cadastroMetaVendasFilial.setCampoValidacaoDuplicado(XorStringDecoderA.decode(""));
		this.cadastroMetaVendasFilial.setCampoMensagemValidacaoDuplicado(XorStringDecoderA.decode(""));
		// Fixes the preferred visible height at 180 pixels; the width is taken from the table's
		// width at this moment.
		this.cadastroMetaVendasFilial.getTable().setPreferredScrollableViewportSize(new Dimension(this.cadastroMetaVendasFilial.getTable().getWidth(), 180));
		this.cadastroMetaVendasFilial.setIncluirObjetoListener(new IncluirObjetoListener<MetaVendasFilial>() {

			@Override
			public MetaVendasFilial incluirObjeto(MetaVendasFilial objeto, boolean novo) throws UnicoMensagemUsuarioException {
				// On each include, the Filial is read by the id chosen in comboFilial, and its
				// name, CNPJ and code are joined into the row's description.
				final Filial filial = FilialRN.getInstance().buscarPorId(objeto.getIdFilial());
				objeto.setDescricaoFilial(filial.getNome()+ XorStringDecoderA.decode("") + filial.getCnpj() + XorStringDecoderA.decode("") + filial.getCodigo());
				return objeto;
			}
		});

		this.addTableBinding(XorStringDecoderA.decode(""), this.cadastroMetaVendasFilial.getTable());

		final UnicoFormPanel panel = new UnicoFormPanel();
		panel.add(XorStringDecoderA.decode(""), this.cadastroMetaVendasFilial, true);

		return panel;
	}

	/**
	 * Método para incluir o grid do vendedor
	 */
	private UnicoFormPanel getFormVendedor() {
		this.formVendedor = new UnicoForm(XorStringDecoderA.decode(""));

		this.formVendedor.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), this.getTxtVendedor(), 18, false, false);
		// The second component is the prompt's display text, placed beside the code field to show
		// the chosen vendedor.
		this.formVendedor.addFormComponente(XorStringDecoderA.decode(""), "", this.getTxtVendedor().getTextDisplay(), 49, false, true);

		this.cadastroMetaVendasVendedor = new UnicoCadastroLista<>(MetaVendasVendedor.class, this.getColunasVendedor());
		this.cadastroMetaVendasVendedor.setFormCampos(this.formVendedor);
		this.cadastroMetaVendasVendedor.setCampoValidacaoDuplicado(XorStringDecoderA.decode(""));
		this.cadastroMetaVendasVendedor.setCampoMensagemValidacaoDuplicado(XorStringDecoderA.decode(""));
		this.cadastroMetaVendasVendedor.getTable().setPreferredScrollableViewportSize(new Dimension(this.cadastroMetaVendasVendedor.getTable().getWidth(), 180));
		this.cadastroMetaVendasVendedor.setIncluirObjetoListener(new IncluirObjetoListener<MetaVendasVendedor>() {

			@Override
			public MetaVendasVendedor incluirObjeto(MetaVendasVendedor objeto, boolean novo) throws UnicoMensagemUsuarioException {
				return objeto;
			}
		});

		this.addTableBinding(XorStringDecoderA.decode(""), this.cadastroMetaVendasVendedor.getTable());

		final UnicoFormPanel panel = new UnicoFormPanel();
		panel.add(XorStringDecoderA.decode(""), this.cadastroMetaVendasVendedor, true);

		return panel;
	}

	/**
	 * Retorna as colunas da grid de filiais
	 */
	private List<UnicoTableModelTwoColuna> getColunasFilial() {
		// A single-column layout for the filial grid.
		final List<UnicoTableModelTwoColuna> list = new ArrayList<>();

		list.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode("")));

		return list;
	}

	/**
	 * Retorna as colunas da grid de vendedor
	 */
	private List<UnicoTableModelTwoColuna> getColunasVendedor() {
		// A single-column layout for the vendedor grid.
		final List<UnicoTableModelTwoColuna> list = new ArrayList<>();

		list.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode("")));

		return list;
	}

	/**
	 * Método para incluir o combo da filial
	 */
	public UnicoAutoCompletionComboBox getComboFilial() {
		// Created once and reused; FilialRN is set as the source that supplies the combo's
		// choices.
		if (this.comboFilial == null) {
			this.comboFilial = new UnicoAutoCompletionComboBox(XorStringDecoderA.decode(""), 13);
			this.comboFilial.setRegraNegocio(FilialRN.getInstance());
		}
		return this.comboFilial;
	}

	@SuppressWarnings("unchecked")
	private void getFormGeral() {
		// Calls each field getter in display order, so the code, name and date fields are created
		// here on first use.
		this.formGeral = new UnicoForm(XorStringDecoderA.decode(""));
		this.formGeral.addFormComponente(XorStringDecoderA.decode(""), "", this.getTxtCodigo(), 10, true);
		this.formGeral.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), this.getTxtNome(), 50, true);
		this.formGeral.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), this.getTxtDataInicial(), 14, false);
		this.formGeral.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), this.getTxtDataFinal(), 14, true);
	}

	public UnicoDateField getTxtDataFinal() {
		if (this.txtDataFinal == null) {
			this.txtDataFinal = new UnicoDateField(XorStringDecoderA.decode(""));
			// The end date is required, and its validator also enforces ordering against the start
			// date.
			this.txtDataFinal.setObrigatorio(true);
			this.txtDataFinal.addValidador(new UnicoValidadorListener() {
				@Override
				public void validaCampo(final UnicoFormComponent campo, final String valor) throws UnicoMensagemUsuarioException {
					// The start date is read through its getter, which returns the cached field
					// created in getFormGeral.
					final LocalDate dataInicial = MetaVendasViewold.this.getTxtDataInicial().getLocalDate();
					final LocalDate dataFinal = MetaVendasViewold.this.txtDataFinal.getLocalDate();

					// The check fails only when both dates are filled and the start is later;
					// equal dates pass, a start on the 10th with an end on the 1st of the same
					// month fails, and a missing date is left to the required flag.
					if (dataInicial != null && dataFinal != null && dataInicial.compareTo(dataFinal) > 0) {
						throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""),
								XorStringDecoderA.decode(""));
					}
				}
			});
		}
		return this.txtDataFinal;
	}

	public UnicoDateField getTxtDataInicial() {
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

	public UnicoTextField getTxtCodigo() {
		if (this.txtCodigo == null) {
			this.txtCodigo = new UnicoTextField("");
			this.txtCodigo.setObrigatorio(true);
			// Registers the code field with the base panel through setComponenteSequenciador and
			// setComponentDefault.
			this.setComponenteSequenciador(this.txtCodigo);
			this.setComponentDefault(this.txtCodigo);
		}
		return this.txtCodigo;
	}

	private UnicoHierarquiaComponente getCbxFamilia() {
		if (this.cbxFamilia == null) {
			this.cbxFamilia = new UnicoHierarquiaComponente(XorStringDecoderA.decode(""), null, FamiliaProdutoRN.getInstance());
			// Family selection may stop at any level of the hierarchy, not just the leaves.
			this.cbxFamilia.setSelecionaApenasUltimoNivel(false);
		}
		return this.cbxFamilia;
	}

	private UnicoHierarquiaComponente getCbxHierarquia() {
		if (this.cbxHierarquia == null) {
			this.cbxHierarquia = new UnicoHierarquiaComponente(XorStringDecoderA.decode(""), null, HierarquiaGrupoProdutoRN.getInstance());
			// Unlike the family selector, the group hierarchy selector only accepts items at the
			// last level.
			this.cbxHierarquia.setSelecionaApenasUltimoNivel(true);
		}
		return this.cbxHierarquia;
	}

	private UnicoPromptTextFieldProduto getTxtProduto() {
		if (this.txtProduto == null) {
			// The product prompt is limited to records of type TipoRegistroProduto.PRODUTO.
			this.txtProduto = new UnicoPromptTextFieldProduto(TipoRegistroProduto.PRODUTO);
		}
		return this.txtProduto;
	}

	/**
	 * Método para incluir o prompt do txtVendedor
	 */
	public UnicoPromptTextFieldEntidade getTxtVendedor() {
		if (this.txtVendedor == null) {
			// The vendedor prompt searches entities of type TipoEntidade.REPRESENTANTE.
			this.txtVendedor = new UnicoPromptTextFieldEntidade(TipoEntidade.REPRESENTANTE);
		}
		return this.txtVendedor;
	}

}
