/*
 * Builds the desktop screen for an Operacao by adding tabs to the base view: a receipts table,
 * forms for ECF and NF-e data, and a vale-gás form when that licensed feature is on. Each form,
 * field and table is created on the first call to its getter and kept in a field, so later calls
 * return the same instance and the tab layout and populating code work on shared components.
 * populaView hides the vale-gás form for operations of any other type before handing over to the
 * base class. The column lists set each column's width and, where needed, a renderer for dates,
 * decimals, booleans, enums or entities.
 */
package br.telnerio.desktop.modulo.pdv.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.domain.pojo.Operacao;
import br.telnerio.commons.domain.pojo.Recebimento;
import br.telnerio.commons.domain.pojo.enuns.TipoDocumentoDAV;
import br.telnerio.commons.domain.pojo.enuns.pafecf.TipoOperacao;
import br.telnerio.desktop.BigDecimalCellRenderer;
import br.telnerio.desktop.EntidadeCellRenderer;
import br.telnerio.desktop.EnumCellRenderer;
import br.telnerio.desktop.LocalDateCellRenderer;
import br.telnerio.desktop.UnicoBooleanCheckBoxCellRenderer;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoTable;
import br.telnerio.desktop.UnicoTableBotoesPanel;
import br.telnerio.desktop.UnicoTableModelTwoColuna;
import br.telnerio.desktop.UnicoTextArea;
import br.telnerio.desktop.UnicoTextField;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderA;

/**
 * Adds receipts, ECF, NF-e and vale-gás components to AbstractOperacaoView and supplies the item
 * column layout through getColunasItens.
 */
public class OperacaoView extends AbstractOperacaoView {
	/**
	 * Holds Recebimento rows; created once by getTableRecebimentos and shared with the panel built
	 * in getTablePanelRecebimentos.
	 */
	private UnicoTable<Recebimento> tableRecebimentos;

	/**
	 * ECF form and its fields; each is null until its getter runs, and the form getter calls the
	 * field getters so the form holds the same field objects the getters return.
	 */
	private UnicoForm formEcf;
	private UnicoNumberField txtCoo;
	private UnicoNumberField txtCrz;
	private UnicoNumberField txtCro;
	private UnicoTextField txtEcfSerie;
	private UnicoTextField txtEcfMarca;
	private UnicoTextField txtEcfModelo;

	/**
	 * NF-e form and its three text fields, built lazily like the ECF group.
	 */
	private UnicoForm formNfe;
	private UnicoTextField txtSerieNfe;
	private UnicoTextField txtNumeroNfe;
	private UnicoTextField txtChaveAcessoNfe;

	/**
	 * Vale-gás form and its inputs; the form can be built by populaView even when the feature flag
	 * kept it out of the tabs.
	 */
	private UnicoForm formValeGas;
	private UnicoTextField txtDocValeGas;
	private UnicoTextField txtAutorizacaoValeGas;
	private UnicoTextField txtCodigoValeGas;
	private UnicoTextField txtCodigoProdutoValeGas;
	private UnicoTextField txtIdentificadorTefValeGas;
	private UnicoTextArea txtComprovanteValeGas;

	private String codigoValeGas;
	private String autorizacaoValeGas;
	private String identificadorTefValeGas;
	private String codigoProdutoValeGas;
	private String comprovanteValeGas;

	/**
	 * super() runs first, so the tab container returned by getTabs comes from the base class
	 * before the new tab and the receipts panel are added here.
	 */
	public OperacaoView() {
		super();
		getTabs().addNovaTab(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
		// The panel is built here only once, and it wraps the cached table, so rows set through
		// getTableRecebimentos show in this tab.
		getTabs().add(XorStringDecoderA.decryptWithFixedKey(""), getTablePanelRecebimentos(), true);
	}

	/**
	 * Adds the ECF and NF-e forms as tabs in every case; the vale-gás tab is added only when the
	 * license check at the next step passes.
	 */
	@Override
	public void adcionaOutrosCampos() {
		getTabs().add(XorStringDecoderA.decryptWithFixedKey(""), getFormEcf(), true);

		getTabs().add(XorStringDecoderA.decryptWithFixedKey(""), getFormNfe(), true);

		// When VALE_GAS_PDV is not active no vale-gás tab is added, yet getFormValeGas can still
		// create the form later.
		if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.VALE_GAS_PDV)) {
			getTabs().add(XorStringDecoderA.decryptWithFixedKey(""), getFormValeGas(), true);
		}
	}

	@Override
	public void populaView(Operacao operacao) throws UnicoMensagemUsuarioException {
		// For any type other than VALE_GAS the vale-gás form is hidden; this method never sets it
		// visible again, so it stays hidden on this view instance unless other code changes it.
		if (operacao.getTipo() != TipoOperacao.VALE_GAS) {
			getFormValeGas().setVisivel(false);
		}

		// Runs after the visibility change, so the base class populates the view with the vale-gás
		// form already in its final state.
		super.populaView(operacao);
	}

	/**
	 * Builds the NF-e form once with the series, number and access key fields, in that order, each
	 * taken from its own lazy getter.
	 */
	public UnicoForm getFormNfe() {
		if (formNfe == null) {
			formNfe = new UnicoForm(XorStringDecoderA.decryptWithFixedKey(""));
			formNfe.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtSerieNfe(), 10, true);
			formNfe.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtNumeroNfe(), 20, true);
			formNfe.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtChaveAcessoNfe(), 55, true);
		}
		return formNfe;
	}

	/**
	 * Builds the ECF form once with three numeric fields (COO, CRO, CRZ) followed by the serial,
	 * brand and model text fields.
	 */
	public UnicoForm getFormEcf() {
		if (formEcf == null) {
			formEcf = new UnicoForm(XorStringDecoderA.decryptWithFixedKey(""));
			formEcf.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtCoo(), 15, true);
			formEcf.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtCro(), 15, true);
			formEcf.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtCrz(), 15, true);
			formEcf.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtEcfSerie(), 25, true);
			formEcf.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtEcfMarca(), 25, true);
			formEcf.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtEcfModelo(), 25, true);
		}
		return formEcf;
	}

	/**
	 * Lazily creates the COO number field; private, so it is reached only through getFormEcf.
	 */
	private UnicoNumberField getTxtCoo() {
		if (txtCoo == null) {
			txtCoo = new UnicoNumberField(XorStringDecoderA.decryptWithFixedKey(""));
		}
		return txtCoo;
	}

	/**
	 * Lazily creates the CRO field; note that getFormEcf adds it before CRZ.
	 */
	private UnicoNumberField getTxtCro() {
		if (txtCro == null) {
			txtCro = new UnicoNumberField(XorStringDecoderA.decryptWithFixedKey(""));
		}
		return txtCro;
	}

	private UnicoNumberField getTxtCrz() {
		if (txtCrz == null) {
			txtCrz = new UnicoNumberField(XorStringDecoderA.decryptWithFixedKey(""));
		}
		return txtCrz;
	}

	/**
	 * Lazily creates the ECF serial field; the three ECF text fields are built with the same first
	 * argument, 50.
	 */
	private UnicoTextField getTxtEcfSerie() {
		if (txtEcfSerie == null) {
			txtEcfSerie = new UnicoTextField(50, XorStringDecoderA.decryptWithFixedKey(""));
		}
		return txtEcfSerie;
	}

	public UnicoTextField getTxtEcfMarca() {
		if (txtEcfMarca == null) {
			txtEcfMarca = new UnicoTextField(50, XorStringDecoderA.decryptWithFixedKey(""));
		}
		return txtEcfMarca;
	}

	public UnicoTextField getTxtEcfModelo() {
		if (txtEcfModelo == null) {
			txtEcfModelo = new UnicoTextField(50, XorStringDecoderA.decryptWithFixedKey(""));
		}
		return txtEcfModelo;
	}

	/**
	 * The NF-e series field is built with 5, the number field with 10 and the access key field
	 * with 100 as first argument.
	 */
	public UnicoTextField getTxtSerieNfe() {
		if (txtSerieNfe == null) {
			txtSerieNfe = new UnicoTextField(5, XorStringDecoderA.decryptWithFixedKey(""));
		}
		return txtSerieNfe;
	}

	public UnicoTextField getTxtNumeroNfe() {
		if (txtNumeroNfe == null) {
			txtNumeroNfe = new UnicoTextField(10, XorStringDecoderA.decryptWithFixedKey(""));
		}
		return txtNumeroNfe;
	}

	public UnicoTextField getTxtChaveAcessoNfe() {
		if (txtChaveAcessoNfe == null) {
			txtChaveAcessoNfe = new UnicoTextField(100, XorStringDecoderA.decryptWithFixedKey(""));
		}
		return txtChaveAcessoNfe;
	}

	/**
	 * Creates the table once from the receipts column list and calls setFillsViewportHeight(true)
	 * only at creation.
	 */
	public UnicoTable<Recebimento> getTableRecebimentos() {
		if (tableRecebimentos == null) {
			tableRecebimentos = new UnicoTable<Recebimento>(getColunasRecebimentos());
			tableRecebimentos.setFillsViewportHeight(true);
		}
		return tableRecebimentos;
	}

	/**
	 * Returns a new list of nine columns on each call: two plain columns (widths 30 and 200), one
	 * date column, then six decimal columns that all use BigDecimalCellRenderer(2, 2).
	 */
	private List<UnicoTableModelTwoColuna> getColunasRecebimentos() {
		List<UnicoTableModelTwoColuna> columnNames = new ArrayList<UnicoTableModelTwoColuna>(20);
		columnNames.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 30));
		columnNames.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 200));
		columnNames.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 60, new LocalDateCellRenderer()));
		columnNames.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 90, new BigDecimalCellRenderer(2, 2)));
		columnNames.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 90, new BigDecimalCellRenderer(2, 2)));
		columnNames.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 90, new BigDecimalCellRenderer(2, 2)));
		columnNames.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 90, new BigDecimalCellRenderer(2, 2)));
		columnNames.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 90, new BigDecimalCellRenderer(2, 2)));
		columnNames.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 90, new BigDecimalCellRenderer(2, 2)));
		return columnNames;
	}

	/**
	 * Creates a new panel on every call, sized 900 by 450, around the cached table; the
	 * constructor calls it once.
	 */
	private UnicoTableBotoesPanel getTablePanelRecebimentos() {
		UnicoTableBotoesPanel panel = new UnicoTableBotoesPanel();
		panel.setPreferredSize(new Dimension(900, 450));
		panel.setTable(getTableRecebimentos());
		return panel;
	}

	@Override
	protected List<UnicoTableModelTwoColuna> getColunasItens() {
		List<UnicoTableModelTwoColuna> columnNames = new ArrayList<UnicoTableModelTwoColuna>(20);
		columnNames.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 30));
		columnNames.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 50, new UnicoBooleanCheckBoxCellRenderer()));
		columnNames.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), "", 100));
		columnNames.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 300));
		columnNames.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 90, new BigDecimalCellRenderer(3, 3)));
		columnNames.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 40));
		columnNames.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 65));
		columnNames.add(new UnicoTableModelTwoColuna("", XorStringDecoderA.decryptWithFixedKey(""), 90, new BigDecimalCellRenderer(4, 4)));
		columnNames.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 90, new BigDecimalCellRenderer(2, 2)));
		columnNames.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 90, new BigDecimalCellRenderer(2, 2)));
		columnNames.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 90, new BigDecimalCellRenderer(2, 2)));
		columnNames.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 90, new BigDecimalCellRenderer(2, 2)));
		columnNames.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 90, new BigDecimalCellRenderer(2, 2)));
		columnNames.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 120, new EnumCellRenderer(TipoDocumentoDAV.class)));
		columnNames.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 70));
		columnNames.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 200, new EntidadeCellRenderer()));
		return columnNames;
	}

	/**
	 * Builds the vale-gás form once with five text fields, each added with 55, and a text area
	 * added last.
	 */
	public UnicoForm getFormValeGas() {
		if (formValeGas == null) {
			formValeGas = new UnicoForm(XorStringDecoderA.decryptWithFixedKey(""));

			formValeGas.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtDocValeGas(), 55, true);
			formValeGas.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtAutorizacaoValeGas(), 55, true);

			formValeGas.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtCodigoValeGas(), 55, true);
			formValeGas.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtCodigoProdutoValeGas(), 55, true);

			formValeGas.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtIdentificadorTefValeGas(), 55, true);

			// The text area uses the addFormComponente overload that takes a second number, 15,
			// after the 55.
			formValeGas.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtComprovanteValeGas(), 55, 15, true);
		}
		return formValeGas;
	}

	/**
	 * The vale-gás text fields below are each created lazily and all built with 100 as first
	 * argument.
	 */
	public UnicoTextField getTxtDocValeGas() {
		if (txtDocValeGas == null) {
			txtDocValeGas = new UnicoTextField(100, XorStringDecoderA.decryptWithFixedKey(""));
		}
		return txtDocValeGas;
	}

	public UnicoTextField getTxtAutorizacaoValeGas() {
		if (txtAutorizacaoValeGas == null) {
			txtAutorizacaoValeGas = new UnicoTextField(100, XorStringDecoderA.decryptWithFixedKey(""));
		}
		return txtAutorizacaoValeGas;
	}

	public UnicoTextField getTxtCodigoValeGas() {
		if (txtCodigoValeGas == null) {
			txtCodigoValeGas = new UnicoTextField(100, XorStringDecoderA.decryptWithFixedKey(""));
		}
		return txtCodigoValeGas;
	}

	public UnicoTextField getTxtCodigoProdutoValeGas() {
		if (txtCodigoProdutoValeGas == null) {
			txtCodigoProdutoValeGas = new UnicoTextField(100, XorStringDecoderA.decryptWithFixedKey(""));
		}
		return txtCodigoProdutoValeGas;
	}

	public UnicoTextField getTxtIdentificadorTefValeGas() {
		if (txtIdentificadorTefValeGas == null) {
			txtIdentificadorTefValeGas = new UnicoTextField(100, XorStringDecoderA.decryptWithFixedKey(""));
		}
		return txtIdentificadorTefValeGas;
	}

	/**
	 * Unlike the other vale-gás inputs this is a UnicoTextArea, created lazily and built from one
	 * string only.
	 */
	public UnicoTextArea getTxtComprovanteValeGas() {
		if (txtComprovanteValeGas == null) {
			txtComprovanteValeGas = new UnicoTextArea(XorStringDecoderA.decryptWithFixedKey(""));
		}
		return txtComprovanteValeGas;
	}

}
