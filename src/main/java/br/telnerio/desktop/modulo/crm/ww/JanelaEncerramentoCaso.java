/*
 * Builds a dialog that collects the data for acting on a case: a required closing status, a
 * required occurrence type, a root cause and a required description. Each widget is created lazily
 * by its getter, so the panel and setAcaoTipoOcorrencia share the same instances whichever reaches
 * them first. The constructor stores the action and refreshes the occurrence type combo, whose
 * loader reads that stored action. The root cause combo becomes enabled and required only when the
 * action is ENCERRAMENTO and the case identifier is ATENDIMENTO, and is hidden otherwise.
 */
package br.telnerio.desktop.modulo.crm.ww;

import br.telnerio.commons.core.sistema.UnicoCarregarComboboxListener;
import br.telnerio.commons.core.sistema.UnicoComboboxControler;
import br.telnerio.commons.domain.pojo.crm.AcaoTipoOcorrencia;
import br.telnerio.commons.domain.pojo.crm.IdentificadorTipoCaso;
import br.telnerio.commons.domain.pojo.crm.StatusCaso;
import br.telnerio.commons.modulo.crm.regranegocio.CausaRaizRN;
import br.telnerio.commons.modulo.crm.regranegocio.TipoOcorrenciaRN;
import br.telnerio.commons.modulo.crm.regranegocio.TipoStatusRN;
import br.telnerio.desktop.UnicoAutoCompletionComboBox;
import br.telnerio.desktop.UnicoDialog;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoTextArea;

import javax.swing.JPanel;

public class JanelaEncerramentoCaso extends UnicoDialog {

	public static final long serialVersionUID = -8030280813911886303L;
	private UnicoTextArea editDescricao;
	private UnicoAutoCompletionComboBox comboTipoOcorrencia;
	
	/**
	 * Read by the occurrence type loader each time that combo reloads, so it has to be set before
	 * atualizaDados is called.
	 */
	private AcaoTipoOcorrencia acaoTipoOcorrencia;
	
	private UnicoAutoCompletionComboBox comboCausaRaiz;
	private UnicoAutoCompletionComboBox comboStatusEncerramento;
	
	private UnicoFormPanel panel;

	/**
	 * The action's description becomes the dialog title, so a null action fails here before
	 * anything else is set up; the identifier is only compared when the action is ENCERRAMENTO.
	 */
	public JanelaEncerramentoCaso(AcaoTipoOcorrencia acaoTipoOcorrencia, IdentificadorTipoCaso identificadorTipoCaso) {
		super(acaoTipoOcorrencia.getDescricao());
		setAcaoTipoOcorrencia(acaoTipoOcorrencia, identificadorTipoCaso);
	}
	@Override
	protected JPanel criarContentPanel() {
		return getPanel();
	}

	
	/**
	 * Built once on first call and reused afterwards; the form places status, occurrence type,
	 * root cause and description in that order, all taken from the lazy getters, so any component
	 * already configured by setAcaoTipoOcorrencia is the one shown.
	 */
	public UnicoFormPanel getPanel() {
		if (this.panel == null) {
			this.panel = new UnicoFormPanel();
			
			UnicoForm form = new UnicoForm("");
			form.addFormComponente(unnamed.XorStringDecoderA.decryptWithFixedKey(""), unnamed.XorStringDecoderA.decryptWithFixedKey(""), 
					getComboStatusEncerramento(), 30, false, true);
			form.addFormComponente(unnamed.XorStringDecoderA.decryptWithFixedKey(""), unnamed.XorStringDecoderA.decryptWithFixedKey(""), 
					getComboTipoOcorrencia(), 30, false, true);
			form.addFormComponente(unnamed.XorStringDecoderA.decryptWithFixedKey(""), unnamed.XorStringDecoderA.decryptWithFixedKey(""), 
					getComboCausaRaiz(), 30, false, true);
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
			// The loader returns null while no action is stored, and otherwise the options
			// TipoOcorrenciaRN gives for that action, so a new action only shows new options after
			// atualizaDados.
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
	
	public UnicoAutoCompletionComboBox getComboCausaRaiz() {
		if (this.comboCausaRaiz == null) {
			this.comboCausaRaiz = new UnicoAutoCompletionComboBox(unnamed.XorStringDecoderA.decryptWithFixedKey(""), 1208);
			this.comboCausaRaiz.setRegraNegocio(CausaRaizRN.getInstance());
			// Starts disabled and not required; only setAcaoTipoOcorrencia can enable it, and only
			// for ENCERRAMENTO on an ATENDIMENTO case.
			this.comboCausaRaiz.setEnabled(false);
		}
		return this.comboCausaRaiz;
	}
	
	
	public UnicoAutoCompletionComboBox getComboStatusEncerramento() {
		if (comboStatusEncerramento == null) {
			comboStatusEncerramento = new UnicoAutoCompletionComboBox("", 1210);
	        // Options always come from TipoStatusRN for the ENCERRADO status, whatever action was
	        // passed to the dialog.
	        comboStatusEncerramento.setCarregarComboboxListener(new UnicoCarregarComboboxListener() 
	        {             
	        	@Override
	        	public UnicoComboboxControler getCombo() {
	        		return TipoStatusRN.getInstance().getSelectComboAcao(StatusCaso.ENCERRADO);
	        	}
	        });
	        comboStatusEncerramento.setObrigatorio(true);
		}
		return comboStatusEncerramento;
	}

	public void setAcaoTipoOcorrencia(
			AcaoTipoOcorrencia acaoTipoOcorrencia, IdentificadorTipoCaso identificadorTipoCaso) {
		// Stored before the refresh because the combo's loader reads it back through
		// getAcaoTipoOcorrencia.
		this.acaoTipoOcorrencia = acaoTipoOcorrencia;
		getComboTipoOcorrencia().atualizaDados();
		// Example: ENCERRAMENTO with ATENDIMENTO enables the root cause combo and makes it
		// required; ENCERRAMENTO with any other identifier, or any other action, takes the hiding
		// branch instead.
		if (acaoTipoOcorrencia.equals(AcaoTipoOcorrencia.ENCERRAMENTO) && identificadorTipoCaso.equals(IdentificadorTipoCaso.ATENDIMENTO)) {
			getComboCausaRaiz().setEnabled(true);
			getComboCausaRaiz().setObrigatorio(true);
		} else {
			// In this branch the combo stays disabled; getPanel builds the panel here if it was
			// not built yet, and its forms are repacked after the combo is hidden.
			getComboCausaRaiz().setVisible(false);
			getPanel().repackAllForms();
		}
	}
	
	public AcaoTipoOcorrencia getAcaoTipoOcorrencia() {
		return acaoTipoOcorrencia;
	}

}
