/*
 * Form panel for a tax-assessment adjustment. initComponents places six lazily built fields into
 * one form, and each getter creates its component on first call and returns that same instance
 * afterwards. Code, type, description and state are required, while suffix and IPI code are
 * optional.
 */
package br.telnerio.desktop.sped.fiscal;

import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.domain.pojo.fiscal.AjusteApuracaoImposto;
import br.telnerio.commons.domain.pojo.fiscal.TipoAjusteApuracao;
import br.telnerio.commons.domain.regranegocio.EstadoCommonRN;
import br.telnerio.desktop.UnicoAutoCompletionComboBox;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoTextField;

import unnamed.AppLibrary;

public class AjusteApuracaoImpostoView extends UnicoFormPanel<AjusteApuracaoImposto> {



	private UnicoTextField editCodigo;
	private UnicoEnumComboBox<TipoAjusteApuracao> comboTipo;
	private UnicoTextField editDescricao;
	private UnicoTextField editSufixo;
	private UnicoTextField editCodigoIPI;
	private UnicoAutoCompletionComboBox comboEstado;

	
	public AjusteApuracaoImpostoView() {
		initComponents();
	}
	
    public void initComponents(){
    	UnicoForm form = new UnicoForm(AppLibrary.decryptWithFixedKey(""));
    	form.addFormComponente(AppLibrary.decryptWithFixedKey(""), "", getEditCodigo(), 10, true);
    	form.addFormComponente(AppLibrary.decryptWithFixedKey(""), AppLibrary.decryptWithFixedKey(""), getComboTipo(), 50, true);
    	form.addFormComponente("", AppLibrary.decryptWithFixedKey(""), getEditDescricao(), 50, true);
    	form.addFormComponente(AppLibrary.decryptWithFixedKey(""), AppLibrary.decryptWithFixedKey(""), getEditSufixo(), 5, false);
    	form.addFormComponente(AppLibrary.decryptWithFixedKey(""), AppLibrary.decryptWithFixedKey(""), getEditCodigoIPI(), 5, false);
    	form.addFormComponente(AppLibrary.decryptWithFixedKey(""), AppLibrary.decryptWithFixedKey(""), getComboEstado(), 10, true);
		
    	add(AppLibrary.decryptWithFixedKey(""), form, true);
    }
	

	
	public UnicoTextField getEditCodigo() {
		// Lazy creation means initComponents and any later caller share one component.
		if (editCodigo == null) {
			editCodigo = new UnicoTextField("");
			editCodigo.setObrigatorio(true);
			// The code field is the one registered as the panel's sequencer component.
			setComponenteSequenciador(editCodigo);
		}
		return editCodigo;
	}

	public UnicoEnumComboBox<TipoAjusteApuracao> getComboTipo() {
		if (comboTipo == null) {
			// The type options depend on the current filial's SPED fiscal flag
			// isPossuiSistematicaAtacadistaPE. The flag is read only when the combo is first
			// built, so it needs a current filial with SPED fiscal parameters at that moment. A
			// later change of filial does not rebuild the list.
			comboTipo = new UnicoEnumComboBox<TipoAjusteApuracao>(TipoAjusteApuracao.class, TipoAjusteApuracao.buscarLista(Contexto.getInstance().getFilial().getParametroSpedFiscal().isPossuiSistematicaAtacadistaPE()), AppLibrary.decryptWithFixedKey(""));
			comboTipo.setObrigatorio(true);
		}
		return comboTipo;
	}

	public UnicoTextField getEditDescricao() {
		if (editDescricao == null) {
			editDescricao = new UnicoTextField(AppLibrary.decryptWithFixedKey(""));
			editDescricao.setObrigatorio(true);
		}
		return editDescricao;
	}

	public UnicoTextField getEditSufixo() {
		if (editSufixo == null) {
			editSufixo = new UnicoTextField(AppLibrary.decryptWithFixedKey(""));
		}
		return editSufixo;
	}
	
	
	public UnicoAutoCompletionComboBox getComboEstado() {
		if (comboEstado == null) {
			comboEstado = new UnicoAutoCompletionComboBox(AppLibrary.decryptWithFixedKey(""), 16);
			comboEstado.setObrigatorio(true);
			// The state combo takes its options from EstadoCommonRN.
			comboEstado.setRegraNegocio(EstadoCommonRN.getInstance());
		}
		return comboEstado;
	}
	
	public UnicoTextField getEditCodigoIPI() {
		if (editCodigoIPI == null) {
			editCodigoIPI = new UnicoTextField(AppLibrary.decryptWithFixedKey(""));
		}
		return editCodigoIPI;
	}
}
