/*
 * Builds a Swing configuration screen made of two stacked sections: a general one (a terminal
 * combo, three checkboxes, a timeout number, scale fields and print point/layout combos) and an
 * individual one (an IP field, its own scale and print fields, a save button, a table and three
 * row buttons). Every control sits in a private field that its public getter creates on the first
 * call and returns unchanged afterwards, so the layout code and any outside code that reads values
 * or attaches actions share one instance. Control flows one way: the constructor calls the two
 * panel builders, they call the form builders, and those call the getters. This class attaches no
 * listeners to any control.
 */
package evdemex.view.pdvconf.global.gourmet;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.modulo.evlarix.regranegocio.PontoImpressaoRN;
import br.telnerio.desktop.UnicoAutoCompletionComboBox;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoTextField;

import java.awt.Dimension;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

import unnamed.XorStringDecoderA;

/**
 * Subclass of UnicoFormPanel whose content is added entirely in the constructor; callers mostly
 * use the public getters afterwards.
 */
public class GourmetMTPanelGlobal extends UnicoFormPanel {

	/**
	 * Controls of the general section; the three scale fields and the serial-port combo in this
	 * group start disabled.
	 */
	private UnicoComboBox cmbMicroTerminal;
	private UnicoCheckBox chkControlePorComanda;
	private UnicoCheckBox chkInformarNumeroMesa;
	private UnicoCheckBox chkInformarNumeroPessoas;
	private UnicoNumberField txtTimeoutConta;
	private UnicoComboBox cmbMarcaBalancaTerminalGeral;
	private UnicoComboBox cmbModeloBalancaTerminalGeral;
	private UnicoTextField txtBalancaTerminalGeralDividirPor;
	private UnicoTextField txtBalancaTerminalGeralMultiplicarPor;
	private UnicoComboBox cmbPortaSerialBalancaTerminalGeral;

	/**
	 * Controls of the individual section; unlike the general scale controls, all of these start
	 * enabled.
	 */
	private UnicoTextField txtIPTerminal;
	private UnicoComboBox cmbMarcaBalancaTerminal;
	private UnicoComboBox cmbModeloBalancaTerminal;
	private UnicoTextField txtDividirPorTerminal;
	private UnicoTextField txtMultiplicarPorTerminal;
	private UnicoComboBox cmbPortaSerialBalancaTerminal;
	private UnicoButton btnGravar;
	private JTable table;

	/**
	 * Print controls for both sections, plus the row buttons for the table; each layout combo is
	 * reached through a getter named getCmbLayoutPedido, not after its field.
	 */
	private UnicoAutoCompletionComboBox cmbPontoImpressaoMicroTerminal;
	private UnicoComboBox cmbLayoutImpressaoMicroTerminal;
	private UnicoButton btnIncluir;
	private UnicoButton btnAlterar;
	private UnicoButton btnExcluir;
	private UnicoAutoCompletionComboBox cmbPontoImpressaoGeral;
	private UnicoComboBox cmbLayoutImpressaoGeral;

	/**
	 * The general panel is added first and so sits above the individual one; the two add calls
	 * differ only in their boolean flag, whose effect lies in UnicoFormPanel.add.
	 */
	public GourmetMTPanelGlobal() {
		this.add(XorStringDecoderA.decryptWithFixedKey(""), getPanelGeral(), false);
		this.add(XorStringDecoderA.decryptWithFixedKey(""), getPanelIndividual(), true);
	}

	/**
	 * Unlike the control getters, this builder makes a new panel on each call and is called only
	 * from the constructor. It stacks three forms: basic settings, scale, printing.
	 */
	private UnicoFormPanel getPanelGeral() {
		UnicoFormPanel pnl = new UnicoFormPanel();
		pnl.setTitulo(XorStringDecoderA.decryptWithFixedKey(""));
		pnl.add(XorStringDecoderA.decryptWithFixedKey(""), getFormGeral(), true);
		pnl.add(XorStringDecoderA.decryptWithFixedKey(""), getFormBalancaGeral(), true);
		pnl.add(XorStringDecoderA.decryptWithFixedKey(""), getFormImpressaoGeral(), true);
		return pnl;
	}

	/**
	 * The order of add calls fixes the top-to-bottom order: IP, scale, printing, save button,
	 * table, row buttons. Only the scale form is added with false as the flag. The table is
	 * wrapped in a JScrollPane because a JTable shows its column header and scrolls its rows only
	 * inside one.
	 */
	private UnicoFormPanel getPanelIndividual() {
		UnicoFormPanel pnl = new UnicoFormPanel();
		pnl.setTitulo(XorStringDecoderA.decryptWithFixedKey(""));
		pnl.add(XorStringDecoderA.decryptWithFixedKey(""), getFormIP(), true);
		pnl.add(XorStringDecoderA.decryptWithFixedKey(""), getFormBalanca(), false);
		pnl.add(XorStringDecoderA.decryptWithFixedKey(""), getFormImpressao(), true);
		pnl.add(XorStringDecoderA.decryptWithFixedKey(""), getFormBotaoGravar(), true);
		pnl.add(XorStringDecoderA.decryptWithFixedKey(""), new JScrollPane(getTable()), true);
		pnl.add(XorStringDecoderA.decryptWithFixedKey(""), getFormBotoes(), true);

		return pnl;
	}

	/**
	 * Each addFormComponente call takes two label strings, the control, a numeric size and two
	 * flags; the checkboxes pass null in place of the second label string.
	 */
	private UnicoForm getFormGeral() {
		UnicoForm f = new UnicoForm();
		f.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getCmbMicroTerminal(), 30, false, true);
		f.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getChkControlePorComanda(), 40, false, true);
		f.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getChkInformarNumeroMesa(), 40, false, true);
		f.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getChkInformarNumeroPessoas(), 40, false, true);
		f.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtTimeoutConta(), 10, false, true);

		return f;

	}

	/**
	 * Same argument pattern as getFormBalanca: the divide-by row passes false as its last flag
	 * where the other rows pass true. Three of the five controls are created disabled in their
	 * getters.
	 */
	private UnicoForm getFormBalancaGeral() {
		UnicoForm f = new UnicoForm(XorStringDecoderA.decryptWithFixedKey(""));
		f.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getCmbMarcaBalancaTerminalGeral(), 30, false, true);
		f.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getCmbModeloBalancaTerminalGeral(), 30, false, true);
		f.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtBalancaTerminalGeralDividirPor(), 10, false, false);
		f.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtBalancaTerminalGeralMultiplicarPor(), 10, false, true);
		f.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getCmbPortaSerialBalancaTerminalGeral(), 10, false, true);
		return f;
	}

	/**
	 * A single row holding the IP text field, which is built with 20 columns.
	 */
	private UnicoForm getFormIP() {
		UnicoForm f = new UnicoForm();
		f.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtIPTerminal(), 60, false, true);
		return f;
	}

	/**
	 * Mirrors getFormBalancaGeral row for row, but with the individual controls, which are created
	 * enabled.
	 */
	private UnicoForm getFormBalanca() {
		UnicoForm f = new UnicoForm(XorStringDecoderA.decryptWithFixedKey(""));
		f.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getCmbMarcaBalancaTerminal(), 30, false, true);
		f.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getCmbModeloBalancaTerminal(), 30, false, true);
		f.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtDividirPorTerminal(), 10, false, false);
		f.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtMultiplicarPorTerminal(), 10, false, true);
		f.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getCmbPortaSerialBalancaTerminal(), 10, false, true);
		return f;
	}

	/**
	 * Uses getCmbLayoutPedidoMicroTerminal, which creates and returns the field
	 * cmbLayoutImpressaoMicroTerminal.
	 */
	private UnicoForm getFormImpressao() {
		UnicoForm f = new UnicoForm(XorStringDecoderA.decryptWithFixedKey(""));
		f.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getCmbPontoImpressaoMicroTerminal(), 40, false, true);
		f.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getCmbLayoutPedidoMicroTerminal(), 40, false, true);
		return f;
	}

	/**
	 * Buttons use the four-argument addFormComponente, which takes no second label string.
	 */
	private UnicoForm getFormBotaoGravar() {
		UnicoForm f = new UnicoForm();
		f.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), getBtnGravar(), 20, false);
		return f;
	}

	/**
	 * Only the delete button passes true as the last flag; the include and alter buttons pass
	 * false.
	 */
	private UnicoForm getFormBotoes() {
		UnicoForm f = new UnicoForm();
		f.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), getBtnIncluir(), 20, false);
		f.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), getBtnAlterar(), 20, false);
		f.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), getBtnExcluir(), 20, true);
		return f;
	}

	/**
	 * The model is given five fixed entries; a DefaultComboBoxModel built from a non-empty array
	 * selects its first element, so the combo never starts with nothing selected.
	 */
	public UnicoComboBox getCmbMicroTerminal() {
		if (cmbMicroTerminal == null) {
			cmbMicroTerminal = new UnicoComboBox("");
			cmbMicroTerminal.setModel(new DefaultComboBoxModel(new String[] { XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey("") }));
		}
		return cmbMicroTerminal;
	}

	/**
	 * The three checkbox getters are alike: each builds its box once with a label from the decoder
	 * call and caches it.
	 */
	public UnicoCheckBox getChkControlePorComanda() {
		if (chkControlePorComanda == null) {
			chkControlePorComanda = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), "");
		}
		return chkControlePorComanda;
	}

	public UnicoCheckBox getChkInformarNumeroMesa() {
		if (chkInformarNumeroMesa == null) {
			chkInformarNumeroMesa = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), "");
		}
		return chkInformarNumeroMesa;
	}

	public UnicoCheckBox getChkInformarNumeroPessoas() {
		if (chkInformarNumeroPessoas == null) {
			chkInformarNumeroPessoas = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), "");
		}
		return chkInformarNumeroPessoas;
	}

	/**
	 * The field gets an initial text when it is created, so the screen opens with a value already
	 * filled in.
	 */
	public UnicoNumberField getTxtTimeoutConta() {
		if (txtTimeoutConta == null) {
			txtTimeoutConta = new UnicoNumberField("", XorStringDecoderA.decryptWithFixedKey(""));
			txtTimeoutConta.setText(XorStringDecoderA.decryptWithFixedKey(""));
		}
		return txtTimeoutConta;
	}

	/**
	 * Created with no items; this class adds none to either scale brand or model combo.
	 */
	public UnicoComboBox getCmbMarcaBalancaTerminalGeral() {
		if (cmbMarcaBalancaTerminalGeral == null) {
			cmbMarcaBalancaTerminalGeral = new UnicoComboBox(XorStringDecoderA.decryptWithFixedKey(""));
		}
		return cmbMarcaBalancaTerminalGeral;
	}

	public UnicoComboBox getCmbModeloBalancaTerminalGeral() {
		if (cmbModeloBalancaTerminalGeral == null) {
			cmbModeloBalancaTerminalGeral = new UnicoComboBox(XorStringDecoderA.decryptWithFixedKey(""));
		}
		return cmbModeloBalancaTerminalGeral;
	}

	/**
	 * Created disabled together with the multiply-by field and the general serial-port combo, so
	 * only brand and model are editable when the screen opens; nothing in this class enables them.
	 */
	public UnicoTextField getTxtBalancaTerminalGeralDividirPor() {
		if (txtBalancaTerminalGeralDividirPor == null) {
			txtBalancaTerminalGeralDividirPor = new UnicoTextField(10, "");
			txtBalancaTerminalGeralDividirPor.setText("");
			txtBalancaTerminalGeralDividirPor.setEnabled(false);
		}
		return txtBalancaTerminalGeralDividirPor;
	}

	public UnicoTextField getTxtBalancaTerminalGeralMultiplicarPor() {
		if (txtBalancaTerminalGeralMultiplicarPor == null) {
			txtBalancaTerminalGeralMultiplicarPor = new UnicoTextField(10, "");
			txtBalancaTerminalGeralMultiplicarPor.setText("");
			txtBalancaTerminalGeralMultiplicarPor.setEnabled(false);
		}
		return txtBalancaTerminalGeralMultiplicarPor;
	}

	/**
	 * Six fixed entries with the first selected by the model; the same list is repeated for the
	 * individual serial-port combo, so a change to one list does not reach the other.
	 */
	public UnicoComboBox getCmbPortaSerialBalancaTerminalGeral() {
		if (cmbPortaSerialBalancaTerminalGeral == null) {
			cmbPortaSerialBalancaTerminalGeral = new UnicoComboBox("");
			cmbPortaSerialBalancaTerminalGeral.setModel(new DefaultComboBoxModel(new String[] { XorStringDecoderA.decryptWithFixedKey(""), "", "", XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey("") }));
			cmbPortaSerialBalancaTerminalGeral.setEnabled(false);
		}
		return cmbPortaSerialBalancaTerminalGeral;
	}

	/**
	 * Plain text field; this class does no format check on the value typed here.
	 */
	public UnicoTextField getTxtIPTerminal() {
		if (txtIPTerminal == null) {
			txtIPTerminal = new UnicoTextField(20, "");
		}
		return txtIPTerminal;
	}

	public UnicoComboBox getCmbMarcaBalancaTerminal() {
		if (cmbMarcaBalancaTerminal == null) {
			cmbMarcaBalancaTerminal = new UnicoComboBox("");
		}
		return cmbMarcaBalancaTerminal;
	}

	public UnicoComboBox getCmbModeloBalancaTerminal() {
		if (cmbModeloBalancaTerminal == null) {
			cmbModeloBalancaTerminal = new UnicoComboBox("");
		}
		return cmbModeloBalancaTerminal;
	}

	/**
	 * Unlike the general divide-by field, this one and the multiply-by field below stay enabled.
	 */
	public UnicoTextField getTxtDividirPorTerminal() {
		if (txtDividirPorTerminal == null) {
			txtDividirPorTerminal = new UnicoTextField(10, "");
			txtDividirPorTerminal.setText("");
		}
		return txtDividirPorTerminal;
	}

	public UnicoTextField getTxtMultiplicarPorTerminal() {
		if (txtMultiplicarPorTerminal == null) {
			txtMultiplicarPorTerminal = new UnicoTextField(10, "");
			txtMultiplicarPorTerminal.setText("");
		}
		return txtMultiplicarPorTerminal;
	}

	/**
	 * Same six-entry list as the general serial-port combo, but left enabled.
	 */
	public UnicoComboBox getCmbPortaSerialBalancaTerminal() {
		if (cmbPortaSerialBalancaTerminal == null) {
			cmbPortaSerialBalancaTerminal = new UnicoComboBox("");
			cmbPortaSerialBalancaTerminal.setModel(new DefaultComboBoxModel(new String[] { XorStringDecoderA.decryptWithFixedKey(""), "", "", XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey("") }));
		}
		return cmbPortaSerialBalancaTerminal;
	}

	/**
	 * The button and icon are fixed here; the save action itself is not attached in this class.
	 */
	public UnicoButton getBtnGravar() {
		if (btnGravar == null) {
			btnGravar = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.GRAVAR);
		}
		return btnGravar;
	}

	/**
	 * Built with a width argument of 70, marked with setObrigatorio(false), and given
	 * PontoImpressaoRN.getInstance() as its rule object; no items are added directly, unlike the
	 * fixed-list combos. getCmbPontoImpressaoGeral is set up the same way.
	 */
	public UnicoAutoCompletionComboBox getCmbPontoImpressaoMicroTerminal() {
		if (cmbPontoImpressaoMicroTerminal == null) {
			cmbPontoImpressaoMicroTerminal = new UnicoAutoCompletionComboBox(XorStringDecoderA.decryptWithFixedKey(""), 70);
			cmbPontoImpressaoMicroTerminal.setObrigatorio(false);
			cmbPontoImpressaoMicroTerminal.setRegraNegocio(PontoImpressaoRN.getInstance());
		}

		return cmbPontoImpressaoMicroTerminal;
	}

	/**
	 * The three row buttons differ only in their texts and their IconesFactory.Botoes icon
	 * constant.
	 */
	public UnicoButton getBtnIncluir() {
		if (btnIncluir == null) {
			btnIncluir = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.INCLUIR);
		}
		return btnIncluir;
	}

	public UnicoButton getBtnAlterar() {
		if (btnAlterar == null) {
			btnAlterar = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.ALTERAR);
		}
		return btnAlterar;
	}

	public UnicoButton getBtnExcluir() {
		if (btnExcluir == null) {
			btnExcluir = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.EXCLUIR);
		}
		return btnExcluir;
	}

	/**
	 * The model is TableModelConfigTerminal. The preferred viewport size of 650 by 200 pixels sets
	 * how much table area the enclosing JScrollPane asks for, and rows beyond that height scroll.
	 */
	public JTable getTable() {
		if (table == null) {
			table = new JTable();
			table.setModel(new TableModelConfigTerminal());
			table.setPreferredScrollableViewportSize(new Dimension(650, 200));

		}
		return table;
	}

	/**
	 * Called from getPanelGeral even though it is defined after the getters; same row pattern as
	 * getFormImpressao, using the general print controls.
	 */
	private UnicoForm getFormImpressaoGeral() {
		UnicoForm f = new UnicoForm(XorStringDecoderA.decryptWithFixedKey(""));
		f.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getCmbPontoImpressaoGeral(), 40, false, true);
		f.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getCmbLayoutPedidoGeral(), 40, false, true);
		return f;
	}

	public UnicoAutoCompletionComboBox getCmbPontoImpressaoGeral() {
		if (cmbPontoImpressaoGeral == null) {
			cmbPontoImpressaoGeral = new UnicoAutoCompletionComboBox(XorStringDecoderA.decryptWithFixedKey(""), 70);
			cmbPontoImpressaoGeral.setObrigatorio(false);
			cmbPontoImpressaoGeral.setRegraNegocio(PontoImpressaoRN.getInstance());
		}

		return cmbPontoImpressaoGeral;
	}

	/**
	 * Fills the field cmbLayoutImpressaoGeral with three items by addItem rather than by a model,
	 * so a second call returns the same combo without adding the items again.
	 */
	public UnicoComboBox getCmbLayoutPedidoGeral() {
		if (cmbLayoutImpressaoGeral == null) {
			cmbLayoutImpressaoGeral = new UnicoComboBox("");
			cmbLayoutImpressaoGeral.addItem(XorStringDecoderA.decryptWithFixedKey(""));
			cmbLayoutImpressaoGeral.addItem(XorStringDecoderA.decryptWithFixedKey(""));
			cmbLayoutImpressaoGeral.addItem(XorStringDecoderA.decryptWithFixedKey(""));
		}
		return cmbLayoutImpressaoGeral;
	}

	/**
	 * Same three addItem calls as the general layout combo; the two lists are kept separately, so
	 * an edit to one does not change the other.
	 */
	public UnicoComboBox getCmbLayoutPedidoMicroTerminal() {
		if (cmbLayoutImpressaoMicroTerminal == null) {
			cmbLayoutImpressaoMicroTerminal = new UnicoComboBox("");
			cmbLayoutImpressaoMicroTerminal.addItem(XorStringDecoderA.decryptWithFixedKey(""));
			cmbLayoutImpressaoMicroTerminal.addItem(XorStringDecoderA.decryptWithFixedKey(""));
			cmbLayoutImpressaoMicroTerminal.addItem(XorStringDecoderA.decryptWithFixedKey(""));
		}
		return cmbLayoutImpressaoMicroTerminal;
	}
}
