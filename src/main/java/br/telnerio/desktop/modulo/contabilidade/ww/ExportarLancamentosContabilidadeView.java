/*
 * Builds the input panel for exporting accounting entries. The main form holds the accounting
 * system combo, a directory field with a folder-chooser button, the company and branch picker, the
 * period and the accounting company number. A second form holds four checkboxes. Each component is
 * created lazily by its getter, so initComponents and outside callers share one instance per
 * field. Picking an accounting system enables or disables the company number field. The panel only
 * gathers input, and its public getters expose each component to whatever runs the export.
 */
package br.telnerio.desktop.modulo.contabilidade.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.modulo.contabilidade.enums.SistemaContabilEnum;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoEscolhaEmpresaFilial;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoPeriodoComponente;
import br.telnerio.desktop.UnicoTextField;

import com.jidesoft.swing.FolderChooser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import unnamed.XorStringDecoderA;

/**
 * Extends UnicoFormPanel with no type argument, unlike the record-bound HistoricoContabilView.
 */
public class ExportarLancamentosContabilidadeView extends UnicoFormPanel {

	public static final long serialVersionUID = 1L;

	private UnicoEscolhaEmpresaFilial comboEscolhaFilial;

	private UnicoCheckBox checkBoxContasPagar;

	private UnicoCheckBox checkBoxContasReceber;

	private UnicoCheckBox checkBoxCaixas;

	private UnicoCheckBox checkBoxBancos;

	private UnicoEnumComboBox<SistemaContabilEnum> comboSistemaContabil;

	private UnicoTextField editDiretorio;

	private UnicoNumberField editNumeroEmpresaContabilidade;

	private UnicoButton botaoEscolherDiretorio;
	
	private UnicoPeriodoComponente editPeriodo;

	public ExportarLancamentosContabilidadeView() {
		initComponents();
	}
	
	/**
	 * Calling the getters here creates every component at build time. Listeners such as the one on
	 * the accounting system combo are therefore attached before the panel is shown.
	 */
	private void initComponents() {

		UnicoForm form = new UnicoForm();

		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboSistemaContabil(), 40, false, true);

		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditDiretorio(), 50, false, false);

		// The folder button is added to the same form directly after the directory field it fills.
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), getBotaoEscolherDiretorio(), 15, true);

		// The branch picker is the only entry in this form with a null second argument.
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getComboEscolhaFilial(), 50, true);

		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditPeriodo(), 50, true);

		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditNumeroEmpresaContabilidade(), 10, true);

		// The checkboxes go in their own titled form rather than the main one.
		UnicoForm formPlanilhas = new UnicoForm(XorStringDecoderA.decryptWithFixedKey(""));

		formPlanilhas.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "", getCheckBoxContasReceber(), 30, false);

		formPlanilhas.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "", getCheckBoxContasPagar(), 30, false);

		formPlanilhas.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "", getCheckBoxCaixas(), 30, false);

		formPlanilhas.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "", getCheckBoxBancos(), 30, true);

		// The main form is added first and the checkbox form second, which sets their order on the
		// panel.
		add(XorStringDecoderA.decryptWithFixedKey(""), form, true);

		add(XorStringDecoderA.decryptWithFixedKey(""), formPlanilhas, true);
	}
	
	/**
	 * Sistema Contábil Combo
	 */
	public UnicoEnumComboBox<SistemaContabilEnum> getComboSistemaContabil() {
		// The combo is built once and reused on every later call.
		if (comboSistemaContabil == null) {
			comboSistemaContabil = new UnicoEnumComboBox<SistemaContabilEnum>(SistemaContabilEnum.class, XorStringDecoderA.decryptWithFixedKey(""));
			// On each item change, the field is enabled exactly when the selected enum's
			// isInformaNumeroEmpresaContabilidade returns true. For example, switching to a system
			// that returns false disables the field again.
			comboSistemaContabil.addItemListener(evento -> {
					getEditNumeroEmpresaContabilidade().setEnabled(comboSistemaContabil.getSelectedItem().isInformaNumeroEmpresaContabilidade());
			});
		}
		return comboSistemaContabil;
	}
	
	public UnicoTextField getEditDiretorio() {
		if (editDiretorio == null) {
			editDiretorio = new UnicoTextField(100, XorStringDecoderA.decryptWithFixedKey(""));
		}
		return editDiretorio;
	}
	
	public UnicoButton getBotaoEscolherDiretorio() {
		if (botaoEscolherDiretorio == null) {
			botaoEscolherDiretorio = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""),
					IconesFactory.Botoes.ABRIRPASTA);
			// Keeps the button out of keyboard focus traversal, a standard Swing setting.
			botaoEscolherDiretorio.setFocusable(false);
			botaoEscolherDiretorio.addActionListener(new ActionListener() {
				
				@Override
				public void actionPerformed(ActionEvent evento) {
					FolderChooser chooser = new FolderChooser();
					// The chooser opens at whatever path the directory field currently holds.
					chooser.setCurrentDirectory(new File(getEditDiretorio().getText()));

					// The field changes only when the dialog is approved; cancelling leaves the
					// typed path as it was.
					if (chooser.showOpenDialog(botaoEscolherDiretorio.getTopLevelAncestor()) == FolderChooser.APPROVE_OPTION) {
						File selectedFile = chooser.getSelectedFile();
						// An approved dialog with no selection clears the field instead of keeping
						// the old path.
						if (selectedFile != null) {
							getEditDiretorio().setText(selectedFile.toString());
						} else {
							getEditDiretorio().setText("");
						}
					}

				}
			});
		}
		return botaoEscolherDiretorio;
	}
	
	/**
	 * Filial Combo
	 */
	public UnicoEscolhaEmpresaFilial getComboEscolhaFilial() {
		if (comboEscolhaFilial == null) {
			comboEscolhaFilial = new UnicoEscolhaEmpresaFilial();
		}
		return comboEscolhaFilial;
	}
	
	public UnicoCheckBox getCheckBoxContasReceber() {
		if (checkBoxContasReceber == null) {
			checkBoxContasReceber = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
			// Starts selected, as do the other three checkboxes, so all four sheet types are
			// included by default.
			checkBoxContasReceber.setSelected(true);
		}
		return checkBoxContasReceber;
	}
	
	public UnicoCheckBox getCheckBoxContasPagar() {
		if (checkBoxContasPagar == null) {
			checkBoxContasPagar = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
			checkBoxContasPagar.setSelected(true);
		}
		return checkBoxContasPagar;
	}
	
	public UnicoCheckBox getCheckBoxCaixas() {
		if (checkBoxCaixas == null) {
			checkBoxCaixas = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
			checkBoxCaixas.setSelected(true);
		}
		return checkBoxCaixas;
	}
	
	public UnicoCheckBox getCheckBoxBancos() {
		if (checkBoxBancos == null) {
			checkBoxBancos = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
			checkBoxBancos.setSelected(true);
		}
		return checkBoxBancos;
	}

	public UnicoPeriodoComponente getEditPeriodo(){
		if(editPeriodo == null){
			editPeriodo = new UnicoPeriodoComponente();
		}
		return editPeriodo;
	}
	
	public UnicoNumberField getEditNumeroEmpresaContabilidade() {
		if (editNumeroEmpresaContabilidade == null) {
			editNumeroEmpresaContabilidade = new UnicoNumberField("", XorStringDecoderA.decryptWithFixedKey(""));
			// Starts disabled; only the item listener on the accounting system combo turns it on.
			editNumeroEmpresaContabilidade.setEnabled(false);
		}
		return editNumeroEmpresaContabilidade;
	}
}
