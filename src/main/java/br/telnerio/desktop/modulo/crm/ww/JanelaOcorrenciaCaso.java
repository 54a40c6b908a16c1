/*
 * Builds a dialog that records an occurrence on a case with a required occurrence type and a
 * required description. The widgets are created lazily by their getters and shared with the panel,
 * which places the occurrence type combo above the description area. The constructor stores the
 * action and refreshes the occurrence type combo, whose loader offers the types TipoOcorrenciaRN
 * returns for that action.
 */
package br.telnerio.desktop.modulo.crm.ww;

import br.telnerio.commons.core.sistema.UnicoCarregarComboboxListener;
import br.telnerio.commons.core.sistema.UnicoComboboxControler;
import br.telnerio.commons.domain.pojo.crm.AcaoTipoOcorrencia;
import br.telnerio.commons.domain.pojo.crm.IdentificadorTipoCaso;
import br.telnerio.commons.modulo.crm.regranegocio.TipoOcorrenciaRN;
import br.telnerio.desktop.UnicoAutoCompletionComboBox;
import br.telnerio.desktop.UnicoDialog;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoTextArea;

import javax.swing.JPanel;

public class JanelaOcorrenciaCaso extends UnicoDialog {

	public static final long serialVersionUID = -7629736527859978764L;
	private UnicoTextArea editDescricao;
	private UnicoAutoCompletionComboBox comboTipoOcorrencia;
	private AcaoTipoOcorrencia acaoTipoOcorrencia;
	
	private UnicoFormPanel panel;

	/**
	 * The action's description becomes the dialog title, so the action must not be null.
	 */
	public JanelaOcorrenciaCaso(AcaoTipoOcorrencia acaoTipoOcorrencia, IdentificadorTipoCaso identificadorTipoCaso) {
		super(acaoTipoOcorrencia.getDescricao());
		setAcaoTipoOcorrencia(acaoTipoOcorrencia, identificadorTipoCaso);
	}
	@Override
	protected JPanel criarContentPanel() {
		return getPanel();
	}

	
	public UnicoFormPanel getPanel() {
		// Built once on first call and reused afterwards, taking its components from the lazy
		// getters so it shows the same instances the rest of the class configures.
		if (this.panel == null) {
			this.panel = new UnicoFormPanel();
			
			UnicoForm form = new UnicoForm("");
			form.addFormComponente(unnamed.XorStringDecoderA.decryptWithFixedKey(""), unnamed.XorStringDecoderA.decryptWithFixedKey(""), 
					getComboTipoOcorrencia(), 30, false, true);
			form.addFormComponente("", unnamed.XorStringDecoderA.decryptWithFixedKey(""), 
					getEditDescricao(), 70, 5, false, false);
			this.panel.add(unnamed.XorStringDecoderA.decryptWithFixedKey(""), form, true);
		}
		return this.panel;
	}
	
	public UnicoTextArea getEditDescricao() {
		if (this.editDescricao == null) {
			this.editDescricao = new UnicoTextArea(unnamed.XorStringDecoderA.decryptWithFixedKey(""));
			this.editDescricao.setTamanhoMaximo(2048);
			this.editDescricao.setObrigatorio(true);
		}
		return this.editDescricao;
	}
	
	public UnicoAutoCompletionComboBox getComboTipoOcorrencia() {
		if (this.comboTipoOcorrencia == null) {

			this.comboTipoOcorrencia = new UnicoAutoCompletionComboBox(unnamed.XorStringDecoderA.decryptWithFixedKey(""), 1205);
			this.comboTipoOcorrencia.setObrigatorio(true);
			// The loader returns null while no action is stored; otherwise it asks
			// TipoOcorrenciaRN for the types of the stored action each time the combo reloads.
			this.comboTipoOcorrencia.setCarregarComboboxListener(new UnicoCarregarComboboxListener() {

				@Override
				public UnicoComboboxControler getCombo() {
					return getAcaoTipoOcorrencia() != null ?  TipoOcorrenciaRN.getInstance().getSelectComboAcao(
							getAcaoTipoOcorrencia()) : null;
				}
			});
		}
		return this.comboTipoOcorrencia;
	}

	public void setAcaoTipoOcorrencia(
			AcaoTipoOcorrencia acaoTipoOcorrencia, IdentificadorTipoCaso identificadorTipoCaso) {
		// Stored before atualizaDados because the loader reads it back; calling this again with
		// another action reloads the combo with that action's types.
		this.acaoTipoOcorrencia = acaoTipoOcorrencia;
		getComboTipoOcorrencia().atualizaDados();
	}
	
	public AcaoTipoOcorrencia getAcaoTipoOcorrencia() {
		return acaoTipoOcorrencia;
	}

}
