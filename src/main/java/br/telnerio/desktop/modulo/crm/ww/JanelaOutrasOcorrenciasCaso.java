/*
 * Dialog that records a new occurrence on a case, where the chosen occurrence type's action
 * decides which extra fields are usable. REAGENDAR enables a new forecast date; IMPEDIMENTO and
 * TRANSFERENCIA enable a target sector or user; ENCERRAMENTO and INFORMACAO_ADICIONAL enable
 * neither. Every widget is built lazily by its getter, so code reaches the fields only through
 * getters. Losing focus on the type combo calls atualizaCamposTipoOcorrencia, which clears and
 * toggles the fields. gravarObjeto checks the action's rules and clears the OK flag on failure,
 * and getOcorrencia builds the Ocorrencia from the current values.
 */
package br.telnerio.desktop.modulo.crm.ww;

import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.UnicoCarregarComboboxListener;
import br.telnerio.commons.core.sistema.UnicoComboboxControler;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.domain.pojo.Usuario;
import br.telnerio.commons.domain.pojo.crm.AcaoTipoOcorrencia;
import br.telnerio.commons.domain.pojo.crm.IdentificadorTipoCaso;
import br.telnerio.commons.domain.pojo.crm.Ocorrencia;
import br.telnerio.commons.domain.pojo.crm.Setor;
import br.telnerio.commons.domain.pojo.crm.TipoOcorrencia;
import br.telnerio.commons.modulo.crm.regranegocio.TipoOcorrenciaRN;
import br.telnerio.desktop.UnicoAutoCompletionComboBox;
import br.telnerio.desktop.UnicoDateTimeField;
import br.telnerio.desktop.UnicoDialog;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoTextArea;
import br.telnerio.desktop.domain.prompt.UnicoPromptTextFieldSetor;
import br.telnerio.desktop.domain.prompt.UnicoPromptTextFieldUsuario;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.UtilDesktop;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import unnamed.XorStringDecoderA;

public class JanelaOutrasOcorrenciasCaso extends UnicoDialog {

	public static final long serialVersionUID = -8702367601388398623L;

	private UnicoTextArea editDescricao;
	private UnicoAutoCompletionComboBox comboTipoOcorrencia;
	private UnicoPromptTextFieldSetor editSetorNovo;
	private UnicoPromptTextFieldUsuario editUsuarioNovo;
	private UnicoDateTimeField editDataPrevisaoNova;
	private UnicoFormPanel panel;
	/**
	 * Case kind from the last atualizaComponentes call. The combo's load listener reads it to
	 * choose the RECADO type list, and it is null until that first call.
	 */
	private IdentificadorTipoCaso tipoCaso;

	public JanelaOutrasOcorrenciasCaso(IdentificadorTipoCaso tipo) {
		// Loads the combo through atualizaComponentes so the case kind is already stored when the
		// type list is fetched.
		super(XorStringDecoderA.decryptWithFixedKey(""));
		atualizaComponentes(tipo);
	}

	@Override
	protected JPanel criarContentPanel() {
		 return getPanel();
	}
	
	/**
	 * tipoCaso is assigned before atualizaDados because the combo's load listener reads it. The
	 * tipo argument must be non-null. For RECADO the forecast date field is hidden and the forms
	 * repacked. Nothing here makes that field visible again on a later call with another kind.
	 */
	public void atualizaComponentes(IdentificadorTipoCaso tipo) {
		this.tipoCaso = tipo;
		if (tipo.equals(IdentificadorTipoCaso.RECADO)) {
			getEditDataPrevisaoNova().setVisible(false);
			getPanel().repackAllForms();
		}
		getComboTipoOcorrencia().atualizaDados();
	}
	
	/**
	 * Built once and cached. The user and sector prompts each take two rows: the code field, then
	 * its getTextDisplay companion, which has no second text key.
	 */
	public UnicoFormPanel getPanel() {
		if (panel == null) {
			panel = new UnicoFormPanel();
			UnicoForm form = new UnicoForm("");
			form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboTipoOcorrencia(), 50, false, true);
			form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditDataPrevisaoNova(), 20, false, true);
			form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditUsuarioNovo(), 20, false, false);
			form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getEditUsuarioNovo().getTextDisplay(), 50, false, true);
			form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditSetorNovo(), 20, false, false);
			form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getEditSetorNovo().getTextDisplay(), 50, false, true);	        	        
			form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditDescricao(), 70, 5, false, false);
			panel.add(XorStringDecoderA.decryptWithFixedKey(""), form, true);
		}
		return panel;
	}
	
	public UnicoTextArea getEditDescricao() {
		if (editDescricao == null) {
			editDescricao = new UnicoTextArea(XorStringDecoderA.decryptWithFixedKey(""));
			editDescricao.setTamanhoMaximo(2048);
			editDescricao.setObrigatorio(true);
		}
		return editDescricao;
	}
	
	public UnicoAutoCompletionComboBox getComboTipoOcorrencia() {
		if(comboTipoOcorrencia == null){
			comboTipoOcorrencia = new UnicoAutoCompletionComboBox(XorStringDecoderA.decryptWithFixedKey(""), 1205);
			comboTipoOcorrencia.setObrigatorio(true);
			comboTipoOcorrencia.setCarregarComboboxListener(new UnicoCarregarComboboxListener() {
				@Override
				public UnicoComboboxControler getCombo() {
					// Any kind other than RECADO, including no kind yet set, loads the general
					// type list.
					if (tipoCaso != null && tipoCaso.equals(IdentificadorTipoCaso.RECADO))
						return TipoOcorrenciaRN.getInstance().getSelectComboRecado();
					else
						return TipoOcorrenciaRN.getInstance().getSelectCombo();
				}
			});
			// The listener sits on the combo's editor component, so leaving the typed text
			// re-evaluates the fields from the selected id. This happens on every focus loss, even
			// when the type is unchanged.
			comboTipoOcorrencia.getEditor().getEditorComponent().addFocusListener(new FocusAdapter() {
				@Override
				public void focusLost(FocusEvent e) {
					atualizaCamposTipoOcorrencia(comboTipoOcorrencia.getValorLong());
				}
			});
		}
		return comboTipoOcorrencia;
	}

	public UnicoDateTimeField getEditDataPrevisaoNova() {
		if(editDataPrevisaoNova == null) {
			editDataPrevisaoNova = new UnicoDateTimeField("");
			// Starts disabled; only the REAGENDAR branch of atualizaCamposTipoOcorrencia enables
			// it.
			editDataPrevisaoNova.setEnabled(false);
		}
		return editDataPrevisaoNova;
	}

	public UnicoPromptTextFieldSetor getEditSetorNovo() {
		if(editSetorNovo == null){
			editSetorNovo = new UnicoPromptTextFieldSetor();
			editSetorNovo.setEnabled(false);	
			// Sector and user are exclusive targets. A chosen sector clears and disables the user
			// field, and leaving the sector empty re-enables the user field.
			editSetorNovo.addFocusListener(new FocusAdapter() {
				@Override
				public void focusLost(FocusEvent e) {
					if(e.getSource() instanceof UnicoPromptTextFieldSetor){
						Setor object = (Setor) ((UnicoPromptTextFieldSetor)e.getSource()).getValor();
						if(object == null){ //Perdeu o foco sem preenchimento
							getEditUsuarioNovo().setEnabled(true);
						}else{
							getEditUsuarioNovo().setValor((Long) null);
							getEditUsuarioNovo().setValor((Setor) null);
							getEditUsuarioNovo().setEnabled(false);
						}
					}
				}
			});
		}
		return editSetorNovo;
	}

	public UnicoPromptTextFieldUsuario getEditUsuarioNovo() {
		if(editUsuarioNovo == null){
			editUsuarioNovo = new UnicoPromptTextFieldUsuario();
			editUsuarioNovo.setEnabled(false);
			editUsuarioNovo.addFocusListener(new FocusAdapter() {
				@Override
				public void focusLost(FocusEvent e) {
					// Temporary focus losses, such as switching to another window, are ignored so
					// the fields do not toggle.
					if(!e.isTemporary()){
						Usuario object = (Usuario) ((UnicoPromptTextFieldUsuario)e.getSource()).getValor();
						if(object == null){ //Perdeu o foco sem preenchimento
							// With no user chosen, the sector field is enabled and focused only if
							// it was disabled, so focus is not pulled back when the sector is
							// already usable.
							if(!getEditSetorNovo().isEnabled()){
								getEditSetorNovo().setEnabled(true);
								getEditSetorNovo().requestFocus();
							}
						}else{
							// A chosen user clears and disables the sector field, then moves on to
							// the description.
							getEditSetorNovo().setValor((Long) null);
							getEditSetorNovo().setValor((Setor) null);
							getEditSetorNovo().setEnabled(false);
							UtilDesktop.setFocoNoComponente(getEditDescricao());
						}
					}
				}
			});
		}
		return editUsuarioNovo;
	}
	
	@Override
	public void gravarObjeto() {
		TipoOcorrencia tipo = TipoOcorrenciaRN.getInstance().buscarPorId(getComboTipoOcorrencia().getValorLong());
		if(tipo != null){
			if(tipo.getAcao().equals(AcaoTipoOcorrencia.IMPEDIMENTO) || tipo.getAcao().equals(AcaoTipoOcorrencia.TRANSFERENCIA)){
				if((getEditSetorNovo().getValor() == null) && (getEditUsuarioNovo().getValor() == null)){
					this.setOk(false);
					MensagemSistema.showMensagemAtencao(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
				}
				if((getEditSetorNovo().getValor() != null) && (getEditUsuarioNovo().getValor() != null)){
					this.setOk(false);
					MensagemSistema.showMensagemAtencao(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
				}
			}else if(tipo.getAcao().equals(AcaoTipoOcorrencia.REAGENDAR)){
				if(getEditDataPrevisaoNova().getValor() == null){
					this.setOk(false);
					MensagemSistema.showMensagemAtencao(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
				}
			}
		}		
	}
	
	/**
	 * Returns a new Ocorrencia stamped with the current date-time and the logged-in user's id. The
	 * sector is used before the user, so for TRANSFERENCIA with sector 7 and any user, only
	 * idNovoSetor is set to 7. The description and type id are copied for every action.
	 */
	public Ocorrencia getOcorrencia() {
		TipoOcorrencia tipo = TipoOcorrenciaRN.getInstance().buscarPorId(getComboTipoOcorrencia().getValorLong());
		Ocorrencia ocorrencia = new Ocorrencia();
		ocorrencia.setDataHoraOcorrencia(DataHoraFactory.getDataHora());
		if(tipo != null){
			if(tipo.getAcao().equals(AcaoTipoOcorrencia.REAGENDAR)){
				ocorrencia.setDataHoraPrevisaoNova(getEditDataPrevisaoNova().getLocalDateTime());
			}else if(tipo.getAcao().equals(AcaoTipoOcorrencia.TRANSFERENCIA) || tipo.getAcao().equals(AcaoTipoOcorrencia.IMPEDIMENTO)){
				if(getEditSetorNovo().getValor() != null){
					ocorrencia.setIdNovoSetor(getEditSetorNovo().getValor().getId());
				}else if(getEditUsuarioNovo().getValor() != null){
					ocorrencia.setIdNovoUsuario(getEditUsuarioNovo().getValor().getId());
				}
			}
		}
		ocorrencia.setDescricao((String) getEditDescricao().getValor());
		ocorrencia.setIdTipoOcorrencia(getComboTipoOcorrencia().getValorLong());
		ocorrencia.setIdUsuario(Contexto.getInstance().getUsuario().getId());
		return ocorrencia;
	}

	/**
	 * A null or 0 id counts as no selection and resets every optional field to empty and disabled.
	 * An action outside the four handled leaves the fields as they are.
	 */
	public void atualizaCamposTipoOcorrencia(final Long idTipoOcorrencia) {
		if(idTipoOcorrencia == null || idTipoOcorrencia == 0L){
			getEditSetorNovo().setValor((Long) null);
			getEditSetorNovo().setValor((Setor) null);
			getEditUsuarioNovo().setValor((Long) null);
			getEditUsuarioNovo().setValor((Usuario) null);
			getEditSetorNovo().setEnabled(false);
			getEditUsuarioNovo().setEnabled(false);
			getEditDataPrevisaoNova().setEnabled(false);
			getEditDataPrevisaoNova().setValor(null);
		}else{
			TipoOcorrencia tipo = TipoOcorrenciaRN.getInstance().buscarPorId(idTipoOcorrencia);
			if (tipo != null) {
				// Both of these actions take no target or date, so everything is cleared and the
				// description gets focus at once.
				if (tipo.getAcao().equals(AcaoTipoOcorrencia.ENCERRAMENTO) || tipo.getAcao().equals(AcaoTipoOcorrencia.INFORMACAO_ADICIONAL)) {
					getEditSetorNovo().setValor((Long) null);
					getEditSetorNovo().setValor((Setor) null);
					getEditUsuarioNovo().setValor((Long) null);
					getEditUsuarioNovo().setValor((Usuario) null);
					getEditSetorNovo().setEnabled(false);
					getEditUsuarioNovo().setEnabled(false);
					getEditDataPrevisaoNova().setEnabled(false);
					getEditDataPrevisaoNova().setValor(null);
					getEditDescricao().requestFocus();
				} else if (tipo.getAcao().equals(AcaoTipoOcorrencia.IMPEDIMENTO) || tipo.getAcao().equals(AcaoTipoOcorrencia.TRANSFERENCIA)) {
					// Queued with invokeLater, so enabling and focusing run after the current
					// focus event has been handled. Existing sector and user values are kept, and
					// the user field gets focus first.
					SwingUtilities.invokeLater(new Runnable() {
						@Override
						public void run() {
							getEditDataPrevisaoNova().setValor(null);
							getEditDataPrevisaoNova().setEnabled(false);
							getEditSetorNovo().setEnabled(true);
							getEditUsuarioNovo().setEnabled(true);
							getEditUsuarioNovo().requestFocus();
						}
					});
				} else if (tipo.getAcao().equals(AcaoTipoOcorrencia.REAGENDAR)) {
					// Also deferred. Sector and user are cleared and disabled, so only the date
					// can be filled.
					SwingUtilities.invokeLater(new Runnable() {
						@Override
						public void run() {
							getEditSetorNovo().setValor((Long) null);
							getEditSetorNovo().setValor((Setor) null);
							getEditUsuarioNovo().setValor((Long) null);
							getEditUsuarioNovo().setValor((Usuario) null);
							getEditSetorNovo().setEnabled(false);
							getEditUsuarioNovo().setEnabled(false);
							getEditDataPrevisaoNova().setEnabled(true);
							getEditDataPrevisaoNova().requestFocus();
						}
					});
				}
			}
		}
	}	
}
