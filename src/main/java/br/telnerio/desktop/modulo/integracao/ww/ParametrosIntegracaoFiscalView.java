/*
 * Builds the form panel for editing a ParametroIntegracaoFiscal. Every field and button is created
 * lazily by its getter, so the layout and outside callers share one instance of each. The
 * constructor lays the form out once. After that, picking a type in the integration combo calls
 * atualizaCampos, which shows or hides fields according to flags on that type, relabels the NF-e
 * checkbox and repacks the forms. The directory button opens a folder chooser and writes the
 * chosen path into the directory field. The current filial's state and the license checks in
 * isNFceOuSat also affect which controls appear and what they say.
 */
package br.telnerio.desktop.modulo.integracao.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.licenca.LicencaManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.domain.pojo.ParametroIntegracaoFiscal;
import br.telnerio.commons.domain.pojo.enuns.integracao.TipoIntegracaoFiscal;
import br.telnerio.commons.domain.pojo.enuns.integracao.TipoTributacaoPdvIntegracaoFiscal;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoPasswordField;
import br.telnerio.desktop.UnicoTextField;

import com.jidesoft.swing.FolderChooser;

import java.awt.event.ItemEvent;
import java.io.File;

import javax.swing.JFileChooser;

import static unnamed.XorStringDecoderA.decryptWithFixedKey;

public class ParametrosIntegracaoFiscalView extends UnicoFormPanel<ParametroIntegracaoFiscal> {

	public static final long serialVersionUID = 1L;
	private UnicoButton btnEscolherDiretorioExportacao;
	private UnicoEnumComboBox<TipoIntegracaoFiscal> comboTipoIntegracaoFiscal;
	private UnicoTextField txtDiretorioExportacao;
	private UnicoTextField txtToken;
	private UnicoTextField txtCodigoCliente;
	private UnicoTextField txtAud;
	private UnicoTextField txtLogin;
	private UnicoPasswordField txtSenha;
	private UnicoCheckBox chkPodeCadastrarProdutoIntFiscal;
	private UnicoCheckBox chkAtualizarTributacaoNFe;
	private UnicoCheckBox chkAtualizarCFOPProduto;
	private UnicoCheckBox chkUtilizaAliquotaFinal;
	private UnicoCheckBox chkAtualizarPisCofinsEntrada;
	private UnicoCheckBox chkControlaProdutosEnviados;
	private UnicoCheckBox chkAplicarAutomaticamente;
	private UnicoEnumComboBox<TipoTributacaoPdvIntegracaoFiscal> comboTipoTributacaoPdv;
	
	/**
	 * Package-private constructor that builds the whole layout right away, so every getter has
	 * already created its component once construction ends.
	 */
	ParametrosIntegracaoFiscalView() {
		super();
		initComponents();
	}

	private void initComponents() {
		// Rows appear on screen in the order they are added here, so moving a call moves its
		// field.
		UnicoForm form = new UnicoForm(decryptWithFixedKey(""));
		form.addFormComponente(decryptWithFixedKey(""), decryptWithFixedKey(""), getComboTipoIntegracaoFiscal(), 50, true);
		form.addFormComponente(decryptWithFixedKey(""), decryptWithFixedKey(""), getTxtCodigoCliente(), 30, true);
		form.addFormComponente(decryptWithFixedKey(""), decryptWithFixedKey(""), getTxtToken(), 50, true);
		form.addFormComponente(decryptWithFixedKey(""), decryptWithFixedKey(""), getTxtAud(), 50, true);
		form.addFormComponente(decryptWithFixedKey(""), decryptWithFixedKey(""), getTxtLogin(), 50, true);
		form.addFormComponente(decryptWithFixedKey(""), decryptWithFixedKey(""), getTxtSenha(), 50, true);
		// Diretorio exportacao
		form.addFormComponente(decryptWithFixedKey(""), decryptWithFixedKey(""), getTxtDiretorioExportacao(),
				60, false);
		// Unlike the other rows, the button row passes null in the second slot and an extra true
		// argument.
		form.addFormComponente(decryptWithFixedKey(""), null, getBtnEscolherDiretorioExportacao(),
				20, false, true);
		form.addFormComponente(decryptWithFixedKey(""), "", getChkPodeCadastrarProdutoIntFiscal(), 60,
				true);
		form.addFormComponente(decryptWithFixedKey(""), "", getChkAtualizarTributacaoNFe(), 100,
				true);
		form.addFormComponente(decryptWithFixedKey(""), "", getChkAtualizarCFOPProduto(), 60, true);
		
		// The final-rate checkbox joins the layout only when the filial's state equals this fixed
		// value. For any other state it is never placed on the form, although
		// getChkUtilizaAliquotaFinal can still create it.
		if (Contexto.getInstance().getFilial().getEstado().equals(decryptWithFixedKey(""))) {
			form.addFormComponente(decryptWithFixedKey(""), "", getChkUtilizaAliquotaFinal(), 60, true);
		}
		
		form.addFormComponente(decryptWithFixedKey(""), "", getChkControlaProdutosEnviados(), 60,	true);
		form.addFormComponente(decryptWithFixedKey(""), "", getChkAtualizarPisCofinsEntrada(), 60, true);
		form.addFormComponente(decryptWithFixedKey(""), "", getChkAplicarAutomaticamente(), 60, true);
		form.addFormComponente(decryptWithFixedKey(""), decryptWithFixedKey(""), getComboTipoTributacaoPdv(), 30, true);
		
		// Adds the finished form to this panel. Components created by getters but never added here
		// do not appear.
		add(decryptWithFixedKey(""), form, true);
	}

	public UnicoTextField getTxtToken() {
		if (txtToken == null) {
			txtToken = new UnicoTextField(255, decryptWithFixedKey(""));
		}
		return txtToken;
	}
	
	public UnicoTextField getTxtCodigoCliente() {
		if (txtCodigoCliente == null) {
			txtCodigoCliente = new UnicoTextField(20, decryptWithFixedKey(""));
		}
		return txtCodigoCliente;
	}

	public UnicoTextField getTxtAud() {
		if (txtAud == null) {
			txtAud = new UnicoTextField(50, decryptWithFixedKey(""));
		}
		return txtAud;
	}

	public UnicoTextField getTxtLogin() {
		if (txtLogin == null) {
			txtLogin = new UnicoTextField(50, decryptWithFixedKey(""));
		}
		return txtLogin;
	}

	public UnicoPasswordField getTxtSenha() {
		if (txtSenha == null) {
			txtSenha = new UnicoPasswordField(50, decryptWithFixedKey(""));
		}
		return txtSenha;
	}

	private UnicoButton getBtnEscolherDiretorioExportacao() {
		if (btnEscolherDiretorioExportacao == null) {
			btnEscolherDiretorioExportacao = new UnicoButton(decryptWithFixedKey(""), 
					decryptWithFixedKey(""), IconesFactory.Botoes.ABRIRPASTA);
			btnEscolherDiretorioExportacao.setText(decryptWithFixedKey(""));
			btnEscolherDiretorioExportacao.setFocusable(false);
			btnEscolherDiretorioExportacao.addActionListener(e -> btnEscolherDiretorioExportacaoActionPerformed());
		}
		return btnEscolherDiretorioExportacao;
	}

	private UnicoTextField getTxtDiretorioExportacao() {
		if (txtDiretorioExportacao == null) {
			txtDiretorioExportacao = new UnicoTextField(512, decryptWithFixedKey(""));
		}
		return txtDiretorioExportacao;
	}

	public UnicoEnumComboBox<TipoIntegracaoFiscal> getComboTipoIntegracaoFiscal() {
		if (comboTipoIntegracaoFiscal == null) {
			comboTipoIntegracaoFiscal = new UnicoEnumComboBox<TipoIntegracaoFiscal>(TipoIntegracaoFiscal.class,
					decryptWithFixedKey(""));
			// The default is set before the listener is attached, so this setting does not reach
			// atualizaCampos through that listener.
			comboTipoIntegracaoFiscal.setValorDefault(0);
			comboTipoIntegracaoFiscal.addItemListener(e -> {
				// One change of selection fires a DESELECTED event for the old item and a SELECTED
				// event for the new one. Filtering on SELECTED makes atualizaCampos run once per
				// change.
				if (e.getStateChange() == ItemEvent.SELECTED) {
					atualizaCampos(comboTipoIntegracaoFiscal.getValor());
				}
			});
		}
		return comboTipoIntegracaoFiscal;
	}

	
	/**
	 * Sets each field's visibility from the matching flag on tipo. A null tipo returns before
	 * anything is touched, so the fields keep their current visibility.
	 */
	public void atualizaCampos(TipoIntegracaoFiscal tipo) {
		if (tipo == null) {
			return;
		}
		getTxtCodigoCliente().setVisible(tipo.isInformaCodigoCliente());
		getTxtToken().setVisible(tipo.isInformaToken());
		getTxtAud().setVisible(tipo.isInformaAud());
		getTxtLogin().setVisible(tipo.isInformaLogin());
		getTxtSenha().setVisible(tipo.isInformaSenha());		
		// This uses a case-insensitive comparison with a fixed value, while the layout check uses
		// equals. For other states the checkbox's visibility is left unchanged here.
		if (Contexto.getInstance().getFilial().getEstado().equalsIgnoreCase(decryptWithFixedKey(""))) {
			getChkUtilizaAliquotaFinal().setVisible(tipo.isUtilizaCheckTributacaoFinal());
		}
		getTxtDiretorioExportacao().setVisible(tipo.isInformaDiretorio());
		getBtnEscolherDiretorioExportacao().setVisible(tipo.isInformaDiretorio());
		getChkPodeCadastrarProdutoIntFiscal().setVisible(tipo.isInformaSePodeCadastrarProduto());
		// Shows the checkbox when the type has its own NF-e taxation, or when it checks NF-e
		// taxation against NFC-e taxation.
		getChkAtualizarTributacaoNFe().setVisible(tipo.isPossuiTributacaoNfe()
				|| tipo.isVerificaSeAtualizaTributacaoNfeComTributacaoNFCe());
		// The checkbox gets the composed text only when the type lacks its own NF-e taxation but
		// checks it against NFC-e. That text is a first part, then a middle part picked by
		// isNFceOuSat, then a last part. For example, possuiTributacaoNfe false, the NFC-e check
		// true and an NFC-e license give first + first-branch middle + last. Every other case gets
		// a single fixed text.
		getChkAtualizarTributacaoNFe()
				.setText((!tipo.isPossuiTributacaoNfe() && tipo.isVerificaSeAtualizaTributacaoNfeComTributacaoNFCe()) 
					? new StringBuilder().insert(0, decryptWithFixedKey(""))
										 .append(isNFceOuSat() ? decryptWithFixedKey("")
												 		 	   : decryptWithFixedKey(""))
					                     .append(decryptWithFixedKey(""))
					                     .toString() : decryptWithFixedKey(""));
		getChkControlaProdutosEnviados().setVisible(tipo.isInformaSeControlaProdutosEnviados());
		getChkAtualizarCFOPProduto().setVisible(tipo.isRetornaCFOP());
		getChkAtualizarPisCofinsEntrada().setVisible(tipo.isVerificaSeAtualizaPisCofinsEntrada());
		// Repacks the forms so the layout reflects the components that were just shown or hidden.
		repackAllForms();
	}


	/**
	 * The chooser opens at the path currently typed in the field. Cancelling leaves the field as
	 * it is, and approving with no selected file clears it.
	 */
	private void btnEscolherDiretorioExportacaoActionPerformed() {
		FolderChooser chooser = new FolderChooser();
		chooser.setCurrentDirectory(new File(getTxtDiretorioExportacao().getText()));
		// The dialog is parented to the window that contains the button.
		int option = chooser.showOpenDialog(getBtnEscolherDiretorioExportacao().getTopLevelAncestor());
		if (option == JFileChooser.APPROVE_OPTION) {
			File f = chooser.getSelectedFile();
			if (f != null) {
				getTxtDiretorioExportacao().setText(f.toString());
			} else {
				getTxtDiretorioExportacao().setText("");
			}
		}
	}

	public UnicoCheckBox getChkPodeCadastrarProdutoIntFiscal() {
		if (chkPodeCadastrarProdutoIntFiscal == null) {
			chkPodeCadastrarProdutoIntFiscal = new UnicoCheckBox(decryptWithFixedKey(""), 
					decryptWithFixedKey(""));
		}
		return chkPodeCadastrarProdutoIntFiscal;
	}
	
	public UnicoCheckBox getChkAtualizarTributacaoNFe() {
		if (chkAtualizarTributacaoNFe == null) {
			chkAtualizarTributacaoNFe = new UnicoCheckBox(decryptWithFixedKey(""), 
					decryptWithFixedKey(""));
		}
		return chkAtualizarTributacaoNFe;
	}

	public UnicoCheckBox getChkAtualizarCFOPProduto() {
		if (chkAtualizarCFOPProduto == null) {
			chkAtualizarCFOPProduto = new UnicoCheckBox(decryptWithFixedKey(""), 
					decryptWithFixedKey(""));
		}
		return chkAtualizarCFOPProduto;
	}	

	public UnicoCheckBox getChkControlaProdutosEnviados() {
		if (chkControlaProdutosEnviados == null) {
			chkControlaProdutosEnviados = new UnicoCheckBox(decryptWithFixedKey(""),
					decryptWithFixedKey(""));
		}
		return chkControlaProdutosEnviados;
	}

	
	public UnicoCheckBox getChkAtualizarPisCofinsEntrada() {
		if (chkAtualizarPisCofinsEntrada == null) {
			chkAtualizarPisCofinsEntrada = new UnicoCheckBox(decryptWithFixedKey(""), 
					decryptWithFixedKey(""));
		}
		return chkAtualizarPisCofinsEntrada;
	}
	
	public UnicoCheckBox getChkUtilizaAliquotaFinal() {
		if (chkUtilizaAliquotaFinal == null) {
			chkUtilizaAliquotaFinal = new UnicoCheckBox(decryptWithFixedKey(""), 
					decryptWithFixedKey(""));
		}
		return chkUtilizaAliquotaFinal;
	}

	public UnicoEnumComboBox<TipoTributacaoPdvIntegracaoFiscal> getComboTipoTributacaoPdv() {
		if (comboTipoTributacaoPdv == null) {
			comboTipoTributacaoPdv = new UnicoEnumComboBox<TipoTributacaoPdvIntegracaoFiscal>(TipoTributacaoPdvIntegracaoFiscal.class, 
					decryptWithFixedKey(""));
		}
		return comboTipoTributacaoPdv;
	}
	
	public UnicoCheckBox getChkAplicarAutomaticamente() {
		if (chkAplicarAutomaticamente == null) {
			chkAplicarAutomaticamente = new UnicoCheckBox(decryptWithFixedKey(""),
					decryptWithFixedKey(""));
		}
		return chkAplicarAutomaticamente;
	}
	
	/**
	 * True when any of three license checks passes. The first takes no argument. The other two are
	 * tested against the current filial's CNPJ.
	 */
	private boolean isNFceOuSat() {
		return LicencaManager.getInstance().isUninfce() || 
			   LicencaManager.getInstance().isUniNfcePlus(Contexto.getInstance().getFilial().getCnpj()) ||
			   LicencaManager.getInstance().isUniSatPlus(Contexto.getInstance().getFilial().getCnpj());
	}
	
}
