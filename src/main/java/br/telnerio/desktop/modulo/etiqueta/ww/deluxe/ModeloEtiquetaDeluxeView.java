/*
 * Builds an editing screen for a label layout record: page and label sizes, margins, columns,
 * barcode settings and preview count in a set of header forms, followed by an editor for the list
 * of fields printed on each label. A field is picked from a combo filled from the model's
 * templates and tuned in a small sub-form, where the inputs that are enabled depend on the
 * template's numeric type. The save button then appends it to a table, whose rows can be deleted,
 * swapped up or down, or edited in place. Cell editability comes from the per-type matrix
 * colunasEditaveis, which getTableModel fills before the table model exists. Components are
 * created lazily by their getters, so a getter's first call fixes that component's setup.
 */
package br.telnerio.desktop.modulo.etiqueta.ww.deluxe;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.impressao.Alinhamento;
import br.telnerio.commons.core.impressao.CodigoBarraPosicaoTexto;
import br.telnerio.commons.core.impressao.Rotacao;
import br.telnerio.commons.core.impressao.TipoCodigoBarra;
import br.telnerio.commons.domain.pojo.ModeloEtiqueta;
import br.telnerio.commons.domain.pojo.ModeloEtiquetaCampo;
import br.telnerio.commons.modulo.etiqueta.ModeloEtiquetaModelDeluxe;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoComboBox;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormComponent;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoLabel;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoTable;
import br.telnerio.desktop.UnicoTableBotoesPanel;
import br.telnerio.desktop.UnicoTableModelTwo;
import br.telnerio.desktop.UnicoTableModelTwoColuna;
import br.telnerio.desktop.UnicoTextField;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;
import br.telnerio.desktop.util.UtilDesktop;

import com.jidesoft.grid.IntegerCellEditor;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.util.List;

import javax.swing.DefaultCellEditor;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.ListSelectionModel;
import javax.swing.border.LineBorder;
import javax.swing.table.TableCellRenderer;

import unnamed.XorStringDecoderA;

/**
 * Header values are bound through the inherited form panel, while populaView hands the record's
 * field list to the table as its data source; the add, delete and move actions all work on that
 * data source.
 */
public class ModeloEtiquetaDeluxeView extends UnicoFormPanel<ModeloEtiqueta> {

	/**
	 * Supplies the field templates that popularComboCampo lists in cmbCampo.
	 */
	private final ModeloEtiquetaModelDeluxe model;

	private UnicoNumberField txtCodigo;

	private UnicoTextField txtDescricao;

	private UnicoNumberField txtAlturaEtiqueta;

	private UnicoNumberField txtAlturaPagina;

	private UnicoNumberField txtEspacoEntreColunas;

	private UnicoNumberField txtLarguraEtiqueta;

	private UnicoNumberField txtLarguraPagina;

	private UnicoNumberField txtMargemDireita;

	private UnicoNumberField txtMargemEsquerda;

	private UnicoNumberField txtMargemInferior;

	private UnicoNumberField txtMargemSuperior;

	private UnicoNumberField txtNumeroColunas;

	private UnicoNumberField txtQtdPreview;

	private UnicoEnumComboBox<TipoCodigoBarra> cmbTipoCodigoBarra;

	private UnicoEnumComboBox<CodigoBarraPosicaoTexto> cmbCodigoBarraPosicaoTexto;

	private UnicoCheckBox chkGerarEmPdf;

	// Gravacao Campo
	private UnicoComboBox cmbCampo;

	private UnicoTextField txtTextoLivre;

	private UnicoTextField txtMascara;

	private UnicoNumberField txtLinha;

	private UnicoNumberField txtColuna;

	private UnicoNumberField txtFonte;

	private UnicoNumberField txtAltura;

	private UnicoNumberField txtLargura;

	private UnicoEnumComboBox<Rotacao> cmbRotacao;

	private UnicoEnumComboBox<Alinhamento> cmbAlinhamento;

	/**
	 * Inner form for the one field being composed; it is kept apart from the main form so that
	 * saving the whole record neither validates nor binds it.
	 */
	private UnicoFormPanel<ModeloEtiquetaCampo> formInclusao;

	// Table
	private UnicoEnumComboBox<Rotacao> cmbRotacaoTable;

	/**
	 * These table-only combos are separate instances from cmbRotacao and cmbAlinhamento because
	 * they become cell editor components, and a Swing component can sit in only one parent at a
	 * time.
	 */
	private UnicoEnumComboBox<Alinhamento> cmbAlinhamentoTable;

	private UnicoTable<ModeloEtiquetaCampo> table;

	private UnicoTableModelTwo<ModeloEtiquetaCampo> tableModel;

	private UnicoTableBotoesPanel tableBotoes;

	private UnicoButton btnGravar;

	private UnicoButton btnExcluir;

	private UnicoButton btnParaCima;

	private UnicoButton btnParaBaixo;

	/**
	 * Editability matrix: the first index is the field type (0 to 7), the second is the column
	 * index in getColunas order, and a value above 0 means editable. A field whose type lies
	 * outside 0..7 indexes past the first dimension.
	 */
	private int[][] colunasEditaveis;

	public ModeloEtiquetaDeluxeView(final ModeloEtiquetaModelDeluxe modelo) {
		super(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
		this.model = modelo;
		// The model is assigned before this call because building cmbCampo reads the model's
		// template list.
		this.initComponents();
	}

	private void initComponents() {
		// The order of the add calls sets the order of the sections; the field editor and the
		// table with its buttons come after the addNovaTab call.
		this.add(XorStringDecoderA.decryptWithFixedKey(""), this.getFormGeral(), true);
		this.add(XorStringDecoderA.decryptWithFixedKey(""), this.getFormFormatoPagina(), false);
		this.add(XorStringDecoderA.decryptWithFixedKey(""), this.getFormMargem(), false);
		this.add(XorStringDecoderA.decryptWithFixedKey(""), this.getFormColunas(), true);
		this.add(XorStringDecoderA.decryptWithFixedKey(""), this.getFormCodigoBarra(), true);
		this.add(XorStringDecoderA.decryptWithFixedKey(""), this.getFormPreview(), true);
		this.addNovaTab(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
		// Creating this sub-form also primes it with a blank field through novoCampo.
		this.add(XorStringDecoderA.decryptWithFixedKey(""), this.getFormInclusao(), true);
		this.add(XorStringDecoderA.decryptWithFixedKey(""), this.getTableBotoes(), true);
	}

	private UnicoForm getFormGeral() {
		final UnicoForm form = new UnicoForm("");
		form.addFormComponente("", "", this.getTxtCodigo(), 15, true);
		form.addFormComponente("", XorStringDecoderA.decryptWithFixedKey(""), this.getTxtDescricao(), 40, false);
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "", this.getChkGerarEmPdf(), 20, true);
		return form;
	}

	private UnicoForm getFormFormatoPagina() {
		final UnicoForm form = new UnicoForm(XorStringDecoderA.decryptWithFixedKey(""));
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), this.getTxtAlturaPagina(), 12, false);
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, new UnicoLabel(XorStringDecoderA.decryptWithFixedKey("")), 0, false, true);
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), this.getTxtLarguraPagina(), 12, false);
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, new UnicoLabel(XorStringDecoderA.decryptWithFixedKey("")), 0, false, true);
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), this.getTxtAlturaEtiqueta(), 12, false);
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, new UnicoLabel(XorStringDecoderA.decryptWithFixedKey("")), 0, false, true);
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), this.getTxtLarguraEtiqueta(), 12, false);
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, new UnicoLabel(XorStringDecoderA.decryptWithFixedKey("")), 0, false, true);
		return form;
	}

	private UnicoForm getFormMargem() {
		final UnicoForm form = new UnicoForm(XorStringDecoderA.decryptWithFixedKey(""));
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), this.getTxtMargemSuperior(), 12, false);
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, new UnicoLabel(XorStringDecoderA.decryptWithFixedKey("")), 0, false, true);
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), this.getTxtMargemInferior(), 12, false);
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, new UnicoLabel(XorStringDecoderA.decryptWithFixedKey("")), 0, false, true);
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), this.getTxtMargemDireita(), 12, false);
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, new UnicoLabel(XorStringDecoderA.decryptWithFixedKey("")), 0, false, true);
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), this.getTxtMargemEsquerda(), 12, false);
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, new UnicoLabel(XorStringDecoderA.decryptWithFixedKey("")), 0, false, true);
		return form;
	}

	private UnicoForm getFormColunas() {
		final UnicoForm form = new UnicoForm(XorStringDecoderA.decryptWithFixedKey(""));
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), this.getTxtNumeroColunas(), 12, true);
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), this.getTxtEspacoEntreColunas(), 12, false);
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, new UnicoLabel(XorStringDecoderA.decryptWithFixedKey("")), 0, false, true);
		return form;
	}

	private UnicoForm getFormCodigoBarra() {
		final UnicoForm form = new UnicoForm(XorStringDecoderA.decryptWithFixedKey(""));
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), this.getCmbTipoCodigoBarra(), 25, false);
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), this.getCmbCodigoBarraPosicaoTexto(), 25, true);
		return form;
	}

	private UnicoForm getFormPreview() {
		final UnicoForm form = new UnicoForm(XorStringDecoderA.decryptWithFixedKey(""));
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), this.getTxtQtdPreview(), 12, true);
		return form;
	}

	private UnicoFormPanel<ModeloEtiquetaCampo> getFormInclusao() {
		if (this.formInclusao == null) {
			this.formInclusao = new UnicoFormPanel<ModeloEtiquetaCampo>();
			// With validation and binding off, saving the main record ignores this half-filled
			// sub-form; gravarCampo validates it explicitly instead.
			this.formInclusao.setValidarAoGravar(false);
			this.formInclusao.setBindComFormPrincipal(false);
			this.formInclusao.add(XorStringDecoderA.decryptWithFixedKey(""), this.getFormComponentesInclusao(), true);
			// novoCampo calls getFormInclusao itself. Because the field is already assigned above,
			// that nested call returns this same instance rather than building a second one.
			this.novoCampo();
		}
		return this.formInclusao;
	}

	private UnicoForm getFormComponentesInclusao() {
		final UnicoForm form = new UnicoForm(XorStringDecoderA.decryptWithFixedKey(""));
		// Entry order sets the field editor's layout; the save button is the last entry.
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), this.getCmbCampo(), 60, false, true);
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), this.getTxtTextoLivre(), 60, true);
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), this.getTxtMascara(), 20, false);
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), this.getTxtLinha(), 10, false);
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), this.getTxtColuna(), 10, false);
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), this.getTxtFonte(), 10, true);
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), this.getCmbRotacao(), 30, false);
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), this.getCmbAlinhamento(), 30, true);
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), this.getTxtAltura(), 10, false);
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), this.getTxtLargura(), 10, false);
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, this.getBtnGravar(), 20, false, true);
		return form;
	}

	private UnicoNumberField getTxtCodigo() {
		if (this.txtCodigo == null) {
			this.txtCodigo = new UnicoNumberField("", "");
			// Disabled, so the code is shown but cannot be typed.
			this.txtCodigo.setEnabled(false);
		}
		return this.txtCodigo;
	}

	private UnicoTextField getTxtDescricao() {
		if (this.txtDescricao == null) {
			this.txtDescricao = new UnicoTextField(50, XorStringDecoderA.decryptWithFixedKey(""));
			// Required, and registered as the panel's default component.
			this.txtDescricao.setObrigatorio(true);
			this.setComponentDefault(this.txtDescricao);
		}
		return this.txtDescricao;
	}

	private UnicoNumberField getTxtEspacoEntreColunas() {
		if (this.txtEspacoEntreColunas == null) {
			this.txtEspacoEntreColunas = new UnicoNumberField(7, 2, XorStringDecoderA.decryptWithFixedKey(""));
		}
		return this.txtEspacoEntreColunas;
	}

	private UnicoNumberField getTxtNumeroColunas() {
		if (this.txtNumeroColunas == null) {
			this.txtNumeroColunas = new UnicoNumberField("", XorStringDecoderA.decryptWithFixedKey(""));
			// A new record starts with one column.
			this.txtNumeroColunas.setValorDefault(1);
		}
		return this.txtNumeroColunas;
	}

	private UnicoNumberField getTxtQtdPreview() {
		if (this.txtQtdPreview == null) {
			this.txtQtdPreview = new UnicoNumberField("", XorStringDecoderA.decryptWithFixedKey(""));
		}
		return this.txtQtdPreview;
	}

	private UnicoNumberField getTxtMargemDireita() {
		if (this.txtMargemDireita == null) {
			this.txtMargemDireita = new UnicoNumberField(7, 2, XorStringDecoderA.decryptWithFixedKey(""));
		}
		return this.txtMargemDireita;
	}

	private UnicoNumberField getTxtMargemEsquerda() {
		if (this.txtMargemEsquerda == null) {
			this.txtMargemEsquerda = new UnicoNumberField(7, 2, XorStringDecoderA.decryptWithFixedKey(""));
		}
		return this.txtMargemEsquerda;
	}

	private UnicoNumberField getTxtMargemInferior() {
		if (this.txtMargemInferior == null) {
			this.txtMargemInferior = new UnicoNumberField(7, 2, XorStringDecoderA.decryptWithFixedKey(""));
		}
		return this.txtMargemInferior;
	}

	private UnicoNumberField getTxtMargemSuperior() {
		if (this.txtMargemSuperior == null) {
			this.txtMargemSuperior = new UnicoNumberField(7, 2, XorStringDecoderA.decryptWithFixedKey(""));
		}
		return this.txtMargemSuperior;
	}

	private UnicoNumberField getTxtAlturaEtiqueta() {
		if (this.txtAlturaEtiqueta == null) {
			this.txtAlturaEtiqueta = new UnicoNumberField(7, 2, XorStringDecoderA.decryptWithFixedKey(""));
		}
		return this.txtAlturaEtiqueta;
	}

	private UnicoNumberField getTxtLarguraEtiqueta() {
		if (this.txtLarguraEtiqueta == null) {
			this.txtLarguraEtiqueta = new UnicoNumberField(7, 2, XorStringDecoderA.decryptWithFixedKey(""));
		}
		return this.txtLarguraEtiqueta;
	}

	private UnicoNumberField getTxtLarguraPagina() {
		if (this.txtLarguraPagina == null) {
			this.txtLarguraPagina = new UnicoNumberField(7, 2, XorStringDecoderA.decryptWithFixedKey(""));
		}
		return this.txtLarguraPagina;
	}

	private UnicoNumberField getTxtAlturaPagina() {
		if (this.txtAlturaPagina == null) {
			this.txtAlturaPagina = new UnicoNumberField(7, 2, XorStringDecoderA.decryptWithFixedKey(""));
		}
		return this.txtAlturaPagina;
	}

	private UnicoEnumComboBox<TipoCodigoBarra> getCmbTipoCodigoBarra() {
		if (this.cmbTipoCodigoBarra == null) {
			this.cmbTipoCodigoBarra = new UnicoEnumComboBox<TipoCodigoBarra>(TipoCodigoBarra.class, XorStringDecoderA.decryptWithFixedKey(""));
			this.cmbTipoCodigoBarra.setValorDefault(TipoCodigoBarra.CODE_128);
		}
		return this.cmbTipoCodigoBarra;
	}

	private UnicoEnumComboBox<CodigoBarraPosicaoTexto> getCmbCodigoBarraPosicaoTexto() {
		if (this.cmbCodigoBarraPosicaoTexto == null) {
			this.cmbCodigoBarraPosicaoTexto = new UnicoEnumComboBox<CodigoBarraPosicaoTexto>(CodigoBarraPosicaoTexto.class, XorStringDecoderA.decryptWithFixedKey(""));
			this.cmbCodigoBarraPosicaoTexto.setValorDefault(CodigoBarraPosicaoTexto.BOTTOM);
		}
		return this.cmbCodigoBarraPosicaoTexto;
	}

	private UnicoCheckBox getChkGerarEmPdf() {
		if (this.chkGerarEmPdf == null) {
			this.chkGerarEmPdf = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
		}
		return this.chkGerarEmPdf;
	}

	private UnicoComboBox getCmbCampo() {
		if (this.cmbCampo == null) {
			this.cmbCampo = new UnicoComboBox(XorStringDecoderA.decryptWithFixedKey(""));
			// popularComboCampo writes to this.cmbCampo directly, so the field must already be
			// assigned. Items are added before the listener is attached, so filling the combo does
			// not run comboCampoListener.
			this.popularComboCampo();
			this.cmbCampo.addItemListener(evento -> comboCampoListener());
		}
		return this.cmbCampo;
	}


	/**
	 * Header values go through the superclass; the record's field list then becomes the table's
	 * data source, and the table is refreshed. A null record leaves the table's current rows in
	 * place.
	 */
	@Override
	public void populaView(final ModeloEtiqueta modeloEtiqueta) throws UnicoMensagemUsuarioException {
		super.populaView(modeloEtiqueta);
		if (modeloEtiqueta != null) {
			this.getTable().setFonteDados(modeloEtiqueta.getCampos());
			this.getTable().fireTableDataChanged();
		}
	}

	/**
	 * Enables the field-editor inputs according to the selected template's type and then resets
	 * them. The types map as follows: 0, 1 and 2 enable the mask and font inputs; 3 and 6 enable
	 * font only; 4, 5 and 7 enable height and width; only type 1 enables free text. Example: for
	 * type 5, mask, font and free text are disabled and cleared, while height and width are
	 * enabled and set to their defaults.
	 */
	private void comboCampoListener() {
		final ModeloEtiquetaCampo campo = (ModeloEtiquetaCampo) this.getCmbCampo().getSelectedItem();
		// The selection is null while the combo has no items.
		if (campo == null) {
			return;
		}

		final boolean habilitaImagem = campo.getTipoCampo() == 4 || campo.getTipoCampo() == 5 || campo.getTipoCampo() == 7;

		final boolean isTipoTextoLivre2Ou3 = campo.getTipoCampo() == 0 || campo.getTipoCampo() == 1 || campo.getTipoCampo() == 2;

		final boolean isTipoTextoLivre1 = campo.getTipoCampo() == 3
										|| campo.getTipoCampo() == 6;

		final boolean habilitaMascara = isTipoTextoLivre2Ou3;

		final boolean habilitaFonte = isTipoTextoLivre2Ou3 || isTipoTextoLivre1;

		this.getTxtMascara().setEnabled(habilitaMascara);

		this.getTxtFonte().setEnabled(habilitaFonte);

		this.getTxtAltura().setEnabled(habilitaImagem);
		this.getTxtLargura().setEnabled(habilitaImagem);
		this.getTxtTextoLivre().setEnabled(campo.getTipoCampo() == 1);

		// The template's mask becomes the mask input's default, so the reset below fills it in
		// when the mask input is enabled (types 0 to 2) and clears it otherwise.
		this.getTxtMascara().setValorDefault(campo.getMascara());

		// These resets must follow the setEnabled calls, because setValorPadrao chooses between
		// clearing and defaulting by isEnabled.
		this.setValorPadrao(this.getTxtMascara());
		this.setValorPadrao(this.getTxtTextoLivre());
		this.setValorPadrao(this.getTxtFonte());
		this.setValorPadrao(this.getTxtLinha());
		this.setValorPadrao(this.getTxtColuna());
		this.setValorPadrao(this.getTxtAltura());
		this.setValorPadrao(this.getTxtLargura());
	}

	/**
	 * Disabled inputs are blanked: text fields get empty text and number fields get 0. Enabled
	 * inputs get their configured default; for example, an enabled txtFonte gets 10. The enabled
	 * branch casts to UnicoFormComponent, so any component passed in must implement it.
	 */
	private void setValorPadrao(final JComponent componente) {
		if (!componente.isEnabled()) {
			if (componente instanceof UnicoTextField) {
				((UnicoTextField) componente).setText("");
			} else if (componente instanceof UnicoNumberField) {
				((UnicoNumberField) componente).setValor(0);
			}
		} else {
			final UnicoFormComponent component = (UnicoFormComponent) componente;
			component.setValor(component.getValorDefault());
		}
	}

	/**
	 * Lists each template from the model in cmbCampo, in model order, skipping those of type 99.
	 */
	@SuppressWarnings("unchecked")
	private void popularComboCampo() {
		for (final ModeloEtiquetaCampo campo : (List<ModeloEtiquetaCampo>) this.model.getListaCamposPadrao()) {
			if (campo.getTipoCampo() != 99) {
				this.cmbCampo.addItem(campo);
			}
		}
	}

	private UnicoTextField getTxtTextoLivre() {
		if (this.txtTextoLivre == null) {
			this.txtTextoLivre = new UnicoTextField(100, XorStringDecoderA.decryptWithFixedKey(""));
			this.txtTextoLivre.setObrigatorio(true);
		}
		return this.txtTextoLivre;
	}

	private UnicoTextField getTxtMascara() {
		if (this.txtMascara == null) {
			this.txtMascara = new UnicoTextField(100, XorStringDecoderA.decryptWithFixedKey(""));
		}
		return this.txtMascara;
	}

	private UnicoNumberField getTxtLinha() {
		if (this.txtLinha == null) {
			this.txtLinha = new UnicoNumberField("", XorStringDecoderA.decryptWithFixedKey(""));
			this.txtLinha.setComportamentoAtual(1);
		}
		return this.txtLinha;
	}

	private UnicoNumberField getTxtColuna() {
		if (this.txtColuna == null) {
			this.txtColuna = new UnicoNumberField("", XorStringDecoderA.decryptWithFixedKey(""));
			this.txtColuna.setComportamentoAtual(1);
		}
		return this.txtColuna;
	}

	private UnicoNumberField getTxtFonte() {
		if (this.txtFonte == null) {
			this.txtFonte = new UnicoNumberField("", XorStringDecoderA.decryptWithFixedKey(""));
			this.txtFonte.setComportamentoAtual(1);
			// Default font size 10, restored by novoCampo and by comboCampoListener whenever the
			// font input is enabled.
			this.txtFonte.setValorDefault(10);
		}
		return this.txtFonte;
	}

	private UnicoNumberField getTxtAltura() {
		if (this.txtAltura == null) {
			this.txtAltura = new UnicoNumberField("", XorStringDecoderA.decryptWithFixedKey(""));
			this.txtAltura.setComportamentoAtual(1);
		}
		return this.txtAltura;
	}

	private UnicoNumberField getTxtLargura() {
		if (this.txtLargura == null) {
			this.txtLargura = new UnicoNumberField("", XorStringDecoderA.decryptWithFixedKey(""));
			this.txtLargura.setComportamentoAtual(1);
		}
		return this.txtLargura;
	}

	private UnicoEnumComboBox<Rotacao> getCmbRotacao() {
		if (this.cmbRotacao == null) {
			this.cmbRotacao = new UnicoEnumComboBox<Rotacao>(Rotacao.class, XorStringDecoderA.decryptWithFixedKey(""));
			// Restored by novoCampo for each new field.
			this.cmbRotacao.setValorDefault(Rotacao.NORMAL);
		}
		return this.cmbRotacao;
	}

	private UnicoEnumComboBox<Rotacao> getCmbRotacaoTable() {
		if (this.cmbRotacaoTable == null) {
			this.cmbRotacaoTable = new UnicoEnumComboBox<Rotacao>(Rotacao.class, XorStringDecoderA.decryptWithFixedKey(""));
			this.cmbRotacaoTable.setValorDefault(Rotacao.NORMAL);
		}
		return this.cmbRotacaoTable;
	}

	private UnicoEnumComboBox<Alinhamento> getCmbAlinhamento() {
		if (this.cmbAlinhamento == null) {
			this.cmbAlinhamento = new UnicoEnumComboBox<Alinhamento>(Alinhamento.class, XorStringDecoderA.decryptWithFixedKey(""));
			this.cmbAlinhamento.setValorDefault(Alinhamento.ESQUERDO);
		}
		return this.cmbAlinhamento;
	}

	private UnicoEnumComboBox<Alinhamento> getCmbAlinhamentoTable() {
		if (this.cmbAlinhamentoTable == null) {
			this.cmbAlinhamentoTable = new UnicoEnumComboBox<Alinhamento>(Alinhamento.class, XorStringDecoderA.decryptWithFixedKey(""));
			this.cmbAlinhamentoTable.setValorDefault(Alinhamento.ESQUERDO);
		}
		return this.cmbAlinhamentoTable;
	}

	public UnicoTable<ModeloEtiquetaCampo> getTable() {
		if (this.table == null) {
			this.table = new UnicoTable<ModeloEtiquetaCampo>(this.getTableModel()) {
				@Override
				public Component prepareRenderer(final TableCellRenderer renderer, final int linha, final int coluna) {
					// Every cell is painted in the table's plain colors, so the usual selection
					// highlight is replaced. Instead, the selected cell alone gets a border: green
					// if its row's type may edit that column, red otherwise. The casts rely on the
					// renderer component being a JLabel.
					final Component componenteRetorno = super.prepareRenderer(renderer, linha, coluna);
					componenteRetorno.setBackground(ModeloEtiquetaDeluxeView.this.table.getBackground());
					componenteRetorno.setForeground(ModeloEtiquetaDeluxeView.this.table.getForeground());
					if (ModeloEtiquetaDeluxeView.this.table.isCellSelected(linha, coluna)) {
						if (ModeloEtiquetaDeluxeView.this.getTableModel().isCellEditable(linha, coluna)) {
							((JLabel) componenteRetorno).setBorder(new LineBorder(Color.GREEN));
						} else {
							((JLabel) componenteRetorno).setBorder(new LineBorder(Color.RED));
						}
					} else {
						((JLabel) componenteRetorno).setBorder(null);
					}
					return componenteRetorno;
				}
			};
			// Single selection together with cell selection leaves exactly one cell chosen; mover
			// reads both its row and its column.
			this.table.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			this.table.setCellSelectionEnabled(true);
		}
		return this.table;
	}

	private UnicoTableModelTwo<ModeloEtiquetaCampo> getTableModel() {
		if (this.tableModel == null) {
			// The matrix must exist before the model, because the model's isCellEditable reads it.
			// getColunas is called twice, and each call builds a fresh list in the same order, so
			// indices computed from the first list match the second.
			this.configurarColunasEditaveis(this.getColunas());
			this.tableModel = new UnicoTableModelTwo<ModeloEtiquetaCampo>(this.getColunas()) {
				@Override
				public boolean isCellEditable(final int linha, final int coluna) {
					// The row's field type picks the matrix row. For example, a type 3 row makes
					// column i editable only where colunasEditaveis[3][i] is 1.
					final ModeloEtiquetaCampo campo = (ModeloEtiquetaCampo) this.getFonteDados().get(linha);
					if (ModeloEtiquetaDeluxeView.this.colunasEditaveis[campo.getTipoCampo()][coluna] > 0) {
						return true;
					}
					return false;
				}
			};
		}
		return this.tableModel;
	}

	private UnicoTableBotoesPanel getTableBotoes() {
		if (this.tableBotoes == null) {
			this.tableBotoes = new UnicoTableBotoesPanel();
			// Fixed preferred size for the table and its buttons.
			this.tableBotoes.setPreferredSize(new Dimension(1024, 350));
			this.tableBotoes.setTable(this.getTable());
			this.tableBotoes.setLarguraPadraoBotao(90);
			this.tableBotoes.addBotao(this.getBtnExcluir());
			this.tableBotoes.addBotao(this.getBtnParaCima());
			this.tableBotoes.addBotao(this.getBtnParaBaixo());
		}
		return this.tableBotoes;
	}

	private UnicoButton getBtnGravar() {
		if (this.btnGravar == null) {
			this.btnGravar = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.GRAVAR);
			this.btnGravar.addActionListener(evento -> gravarCampo());
		}
		return this.btnGravar;
	}

	private UnicoButton getBtnExcluir() {
		if (this.btnExcluir == null) {
			this.btnExcluir = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.EXCLUIR);
			this.btnExcluir.addActionListener(evento -> excluirCampo());
		}
		return this.btnExcluir;
	}

	private UnicoButton getBtnParaBaixo() {
		if (this.btnParaBaixo == null) {
			this.btnParaBaixo = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.DOWN);
			// Passing -1 makes mover target atual + 1, one row lower.
			this.btnParaBaixo.addActionListener(evento -> mover(-1));
		}
		return this.btnParaBaixo;
	}

	private UnicoButton getBtnParaCima() {
		if (this.btnParaCima == null) {
			this.btnParaCima = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.UP);
			// Passing +1 makes mover target atual - 1, one row higher.
			this.btnParaCima.addActionListener(evento -> mover(+1));
		}
		return this.btnParaCima;
	}

	/**
	 * Swaps the selected row with row atual - x and keeps the same column selected. Example: with
	 * five rows, row 2 selected and up pressed (x = +1), futuro is 1, rows 1 and 2 trade places,
	 * and the selection moves to row 1. With row 4 selected and down pressed (x = -1), futuro is
	 * 5, which equals the size, so nothing happens. With no selection, atual is -1 and the method
	 * returns.
	 */
	private void mover(int x) {
		final int atual = this.getTable().getSelectedRow();
		final int futuro = atual - x;
		final List fonteDados = this.getTable().getFonteDados();
		if (atual < 0 || futuro < 0 || futuro == fonteDados.size()) {
			return;
		}
		final int colunaSelecionada = this.getTable().getSelectedColumn();
		final ModeloEtiquetaCampo origem = (ModeloEtiquetaCampo) fonteDados.get(atual);
		final ModeloEtiquetaCampo destino = (ModeloEtiquetaCampo) fonteDados.get(futuro);
		fonteDados.set(futuro, origem);
		fonteDados.set(atual, destino);

		// The selection is set after the refresh so that it lands on the row's new position.
		this.getTable().fireTableDataChanged();
		this.getTable().setRowSelectionInterval(futuro, futuro);
		this.getTable().setColumnSelectionInterval(colunaSelecionada, colunaSelecionada);
	}

	/**
	 * Defines ten columns in display order, and that order is the column index used by
	 * colunasEditaveis. Five integer columns share one IntegerCellEditor instance, and the
	 * rotation and alignment columns edit through the table-only combos. The builder is rebuilt on
	 * each call, so every call returns a new list with new editors.
	 */
	private List<UnicoTableModelTwoColuna> getColunas() {
		final IntegerCellEditor integerCellEditor = new IntegerCellEditor();
		return UnicoTableModelTwoColuna.builder()
				.novaColuna(XorStringDecoderA.decryptWithFixedKey("")).descricao(XorStringDecoderA.decryptWithFixedKey("")).tamanho(240)
				.novaColuna(XorStringDecoderA.decryptWithFixedKey("")).descricao(XorStringDecoderA.decryptWithFixedKey("")).tamanho(100)
				.novaColuna(XorStringDecoderA.decryptWithFixedKey("")).descricao(XorStringDecoderA.decryptWithFixedKey("")).tamanho(80)
				.novaColuna(XorStringDecoderA.decryptWithFixedKey("")).descricao(XorStringDecoderA.decryptWithFixedKey("")).tamanho(35).editor(integerCellEditor)
				.novaColuna(XorStringDecoderA.decryptWithFixedKey("")).descricao(XorStringDecoderA.decryptWithFixedKey("")).tamanho(35).editor(integerCellEditor)
				.novaColuna(XorStringDecoderA.decryptWithFixedKey("")).descricao(XorStringDecoderA.decryptWithFixedKey("")).tamanho(35).editor(integerCellEditor)

				.novaColuna(XorStringDecoderA.decryptWithFixedKey("")).descricao(XorStringDecoderA.decryptWithFixedKey("")).tamanho(40).editor(new DefaultCellEditor(this.getCmbRotacaoTable()))
				.novaColuna(XorStringDecoderA.decryptWithFixedKey("")).descricao(XorStringDecoderA.decryptWithFixedKey("")).tamanho(40).editor(new DefaultCellEditor(this.getCmbAlinhamentoTable()))
				.novaColuna(XorStringDecoderA.decryptWithFixedKey("")).descricao(XorStringDecoderA.decryptWithFixedKey("")).tamanho(35).editor(integerCellEditor)
				.novaColuna(XorStringDecoderA.decryptWithFixedKey("")).descricao(XorStringDecoderA.decryptWithFixedKey("")).tamanho(35).editor(integerCellEditor)
				.getLista();
	}

	// Uma linha por tipo de campo, marcando com 1 as colunas editaveis
	private void configurarColunasEditaveis(final List<UnicoTableModelTwoColuna> colunas) {
		// Builds one row for each field type from 0 to 7. Each row lists the names of that type's
		// editable columns, and getColunasEditaveis turns these into index flags. Type 1 lists
		// seven names, types 0 and 2 list six, types 3 to 6 list five, and type 7 lists four.
		this.colunasEditaveis = new int[8][];
		this.colunasEditaveis[0] = this.getColunasEditaveis(colunas, XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
		this.colunasEditaveis[1] = this.getColunasEditaveis(colunas, XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
		this.colunasEditaveis[2] = this.getColunasEditaveis(colunas, XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
		this.colunasEditaveis[3] = this.getColunasEditaveis(colunas, XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
		this.colunasEditaveis[4] = this.getColunasEditaveis(colunas, XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
		this.colunasEditaveis[5] = this.getColunasEditaveis(colunas, XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
		this.colunasEditaveis[6] = this.getColunasEditaveis(colunas, XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
		this.colunasEditaveis[7] = this.getColunasEditaveis(colunas, XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
	}

	/**
	 * Returns one flag per column: 1 at the index of each given name that is found, 0 elsewhere.
	 * Unknown names are skipped, and a repeated name just sets the same flag again. Example: names
	 * matching columns 0 and 3 of ten give [1,0,0,1,0,0,0,0,0,0].
	 */
	private int[] getColunasEditaveis(final List<UnicoTableModelTwoColuna> colunas, final String... strings) {
		final int[] indices = new int[colunas.size()];
		for (final String string : strings) {
			final int indice = this.getIndiceColunas(colunas, string);
			if (indice > -1) {
				indices[indice] = 1;
			}
		}
		return indices;
	}

	/**
	 * Linear search that returns the index of the first column whose name equals the string, or -1
	 * when none does.
	 */
	private int getIndiceColunas(final List<UnicoTableModelTwoColuna> colunas, final String string) {
		int indice = 0;
		for (final UnicoTableModelTwoColuna coluna : colunas) {
			if (coluna.getNome().equals(string)) {
				return indice;
			}
			indice++;
		}
		return -1;
	}

	/**
	 * Starts a fresh field: it binds a blank ModeloEtiquetaCampo to the sub-form and restores the
	 * font, rotation and alignment defaults. It also re-enables the combo, moves focus to it, and
	 * copies the selected template's mask into the mask input.
	 */
	private void novoCampo() {
		this.getFormInclusao().setObjeto(new ModeloEtiquetaCampo());
		this.getTxtFonte().setValor(this.getTxtFonte().getValorDefault());
		this.getCmbRotacao().setValor(this.getCmbRotacao().getValorDefault());
		this.getCmbAlinhamento().setValor(this.getCmbAlinhamento().getValorDefault());
		this.getCmbCampo().setEnabled(true);
		UtilDesktop.setFocoNoComponente(this.getCmbCampo());
		final ModeloEtiquetaCampo campo = (ModeloEtiquetaCampo) this.getCmbCampo().getSelectedItem();
		if (campo != null) {
			this.getTxtMascara().setText(campo.getMascara());
		}
	}

	@SuppressWarnings("unchecked")
	private void excluirCampo() {
		final int rowSelected = this.getTable().getSelectedRow();
		if (rowSelected > -1) {
			this.getTable().getFonteDados().remove(rowSelected);
			this.getTable().fireTableDataChanged();
			this.novoCampo();
		}
	}

	@SuppressWarnings("unchecked")
	private void gravarCampo() {
		try {
			this.getFormInclusao().validaForm();
			final ModeloEtiquetaCampo campo = (ModeloEtiquetaCampo) this.getFormInclusao().getObjeto();
			final ModeloEtiquetaCampo campoSelecionado = (ModeloEtiquetaCampo) this.getCmbCampo().getSelectedItem();
			campo.setDescricaoCampo(campoSelecionado.getDescricaoCampo());
			campo.setNomeCampo(campoSelecionado.getNomeCampo());
			campo.setTipoCampo(campoSelecionado.getTipoCampo());
			if (this.getCmbCampo().isEnabled()) {
				this.getTable().getFonteDados().add(campo);
			}
			this.getTable().fireTableDataChanged();
			this.novoCampo();
		} catch (final UnicoMensagemUsuarioException exception) {
			UnicoTratamentoExcecao.tratarErro(exception);
		}
	}
}
