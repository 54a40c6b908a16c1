/*
 * Builds the settings panel for electronic-invoice parameters (ParametroNFE). initComponents
 * places lazily created fields on one form, and populaView hands the entity to the base panel
 * before adjusting the emission-form combo. Each getter builds its component once and caches it in
 * a field, so the form, the listeners and any later caller share one instance. The layout-version
 * combo's listener and populaView both lead into atualizarComboFormaEmissaoNfe, which changes the
 * emission-form combo and its label. Licence checks decide whether the environment combo can be
 * edited and whether the boleto attachment option is offered.
 */
package br.telnerio.desktop.modulo.notafiscal.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.documentosfiscais.common.enums.EnviarResponsavelTecnico;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.LicencaManager;
import br.telnerio.commons.core.sistema.UnicoCarregarComboboxListener;
import br.telnerio.commons.core.sistema.UnicoComboboxControler;
import br.telnerio.commons.domain.pojo.ParametroNFE;
import br.telnerio.commons.domain.pojo.enuns.AnexoEmailNfe;
import br.telnerio.commons.domain.pojo.enuns.FormaEmissaoNfe;
import br.telnerio.commons.domain.pojo.enuns.OrientacaoImpressao;
import br.telnerio.commons.domain.pojo.enuns.TipoAmbienteNfe;
import br.telnerio.commons.domain.pojo.enuns.TipoMascara;
import br.telnerio.commons.domain.pojo.enuns.VersaoLayoutNfe;
import br.telnerio.commons.modulo.cadastros.regranegocio.CertificadoRN;
import br.telnerio.desktop.UnicoAutoCompletionComboBox;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormComponent;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoLabel;
import br.telnerio.desktop.UnicoMaskField;
import br.telnerio.desktop.UnicoTextField;
import br.telnerio.desktop.UnicoValidadorListener;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileNameExtensionFilter;

import unnamed.XorStringDecoderA;

public class ParametrosNFeView extends UnicoFormPanel<ParametroNFE> {

	private UnicoButton btnEscolherImagem;
	private UnicoCheckBox chkValidarNFe;
	private UnicoCheckBox chkAutorizaContadorDownloadXml;

	private UnicoEnumComboBox<TipoAmbienteNfe> comboAmbiente;
	private UnicoLabel lbFormaEmissao;
	private UnicoEnumComboBox<FormaEmissaoNfe> comboFormaEmissaoNFe;
	private UnicoCheckBox chkForcarContingencia;
	private UnicoEnumComboBox<AnexoEmailNfe> comboAnexoEmailNfe;
	private UnicoEnumComboBox<VersaoLayoutNfe> comboVersaoLayoutNfe;
	private UnicoEnumComboBox<OrientacaoImpressao> comboOrientacaoDanfe;
	private UnicoTextField txtCaminhoImagemDaNFe;
	private UnicoTextField txtEmailContador;
	private UnicoAutoCompletionComboBox comboCertificado;
	private UnicoEnumComboBox<EnviarResponsavelTecnico> comboEnviarTagResponsavelTecnico;
	private UnicoCheckBox chkEnviarICMSDesoneSemDesc;
	private UnicoMaskField txtCNPJAutorizado;
	
	/**
	 * Every component is created and placed during construction, so the getters' creation branches
	 * run here before anything else can reach them.
	 */
	public ParametrosNFeView() {
		initComponents();
	}

	private void initComponents() {
		UnicoForm form = new UnicoForm("");

		// Rows are added in this order, and each getter call creates its component on first use,
		// so moving a row also moves when that component is built.
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""),XorStringDecoderA.decryptWithFixedKey(""), getComboVersaoLayoutNfe(), 30, true);
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getLbFormaEmissao(), 0, false, false);
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getComboFormaEmissaoNFe(), 100, false);
		setComponentDefault(getComboFormaEmissaoNFe());
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getChkForcarContingencia(), 30, true);
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboAmbiente(),	30, true);

		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""),	XorStringDecoderA.decryptWithFixedKey(""), getComboCertificado(), 30, true);
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""),	XorStringDecoderA.decryptWithFixedKey(""),getTxtCaminhoImagemDaNFe(), 60, false);
		// The image button comes right after the path field it fills, so txtCaminhoImagemDaNFe
		// already exists when the button's listener reads the field directly.
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""),"",getBtnEscolherImagem(), 20, false, true);
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""),	XorStringDecoderA.decryptWithFixedKey(""), getTxtEmailContador(),	60, false, true);

		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""),"",	getChkValidarNFe(),50, true);
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""),	XorStringDecoderA.decryptWithFixedKey(""), getComboOrientacaoDanfe(), 30, true);
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""),XorStringDecoderA.decryptWithFixedKey(""), getComboAnexoEmailNfe(), 30, true);
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""),	XorStringDecoderA.decryptWithFixedKey(""),	getComboEnviarTagResponsavelTecnico(), 30, true);
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""),"",	getChkAutorizaContadorDownloadXml(), 100, true);
		
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""),	"",	getChkEnviarICMSDesoneSemDesc(), 100, true);
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""),	XorStringDecoderA.decryptWithFixedKey(""),	getTxtCNPJAutorizado(), 30, true);
		
		// The form is attached to the panel only after every row has been added to it.
		this.add(XorStringDecoderA.decryptWithFixedKey(""), form);

	}

	@Override
	public void populaView(ParametroNFE parametroNFE) throws UnicoMensagemUsuarioException {
		// The adjustment runs after the base population, so it reads whatever layout version that
		// step left selected rather than the constructor's default.
		super.populaView(parametroNFE);
		atualizarComboFormaEmissaoNfe();
	}

	public UnicoButton getBtnEscolherImagem() {
		if (btnEscolherImagem == null) {
			btnEscolherImagem = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""),XorStringDecoderA.decryptWithFixedKey(""),IconesFactory.Botoes.ABRIRPASTA);
			btnEscolherImagem.setText(XorStringDecoderA.decryptWithFixedKey(""));
			btnEscolherImagem.setFocusable(false);
			// Clicking opens a file chooser and writes the chosen file's path into the image path
			// field.
			btnEscolherImagem.addActionListener(new ActionListener() {
						@Override
						public void actionPerformed(ActionEvent evento) {
							JFileChooser chooser = new JFileChooser();
							chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);

							FileNameExtensionFilter filter = new FileNameExtensionFilter(XorStringDecoderA.decryptWithFixedKey(""),XorStringDecoderA.decryptWithFixedKey(""),XorStringDecoderA.decryptWithFixedKey(""),XorStringDecoderA.decryptWithFixedKey(""),XorStringDecoderA.decryptWithFixedKey(""),XorStringDecoderA.decryptWithFixedKey(""));
							chooser.setFileFilter(filter);
							// With the accept-all filter turned off, the chooser offers only files
							// that match the extension filter above.
							chooser.setAcceptAllFileFilterUsed(false);

							// A non-blank current path opens the chooser near the existing image;
							// when the path names a file rather than a directory, JFileChooser
							// starts in its parent directory.
							if ((txtCaminhoImagemDaNFe.getText() != null) && !txtCaminhoImagemDaNFe.getText().isEmpty()) {
								chooser.setCurrentDirectory(new File(txtCaminhoImagemDaNFe.getText()));
							}

							// A null parent centres the dialog on screen; cancelling or closing it
							// leaves the path field unchanged.
							int returnValue = chooser.showOpenDialog(null);
							if (returnValue == JFileChooser.APPROVE_OPTION) {
								txtCaminhoImagemDaNFe.setText(chooser.getSelectedFile().getPath());
							}
						}
					});
		}
		return btnEscolherImagem;
	}

	public UnicoCheckBox getChkValidarNFe() {
		if (chkValidarNFe == null) {
			chkValidarNFe = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""));
			chkValidarNFe.setText(XorStringDecoderA.decryptWithFixedKey(""));
		}
		return chkValidarNFe;
	}

	public UnicoEnumComboBox<TipoAmbienteNfe> getComboAmbiente() {
		if (comboAmbiente == null) {
			comboAmbiente = new UnicoEnumComboBox<TipoAmbienteNfe>(TipoAmbienteNfe.class,XorStringDecoderA.decryptWithFixedKey(""));
			// Se for demonstracao, nao permitira alterar o combo de AMBIENTE
			if (LicencaManager.getInstance().isDemonstracao()) {
				// The inner getter call returns the instance that was just assigned, because the
				// field is already non-null, so this does not create a second combo.
				getComboAmbiente().setEnabled(false);
			}
		}
		return comboAmbiente;
	}

	public UnicoLabel getLbFormaEmissao() {
		if (lbFormaEmissao == null) {
			lbFormaEmissao = new UnicoLabel(XorStringDecoderA.decryptWithFixedKey(""));
		}
		return lbFormaEmissao;
	}

	public UnicoEnumComboBox<FormaEmissaoNfe> getComboFormaEmissaoNFe() {
		if (comboFormaEmissaoNFe == null) {
			comboFormaEmissaoNFe = new UnicoEnumComboBox<FormaEmissaoNfe>(FormaEmissaoNfe.class,XorStringDecoderA.decryptWithFixedKey(""));
			// These removals cut the emission-form choices down to the enum constants that are not
			// removed here, including NORMAL, before the combo is returned to any caller.
			comboFormaEmissaoNFe.removeItem(FormaEmissaoNfe.CONTINGENCIA_EPEC);
			comboFormaEmissaoNFe.removeItem(FormaEmissaoNfe.CONTINGENCIA_FS);
			comboFormaEmissaoNFe.removeItem(FormaEmissaoNfe.CONTINGENCIA_FSDA);
			comboFormaEmissaoNFe.removeItem(FormaEmissaoNfe.NORMAL);
			comboFormaEmissaoNFe.removeItem(FormaEmissaoNfe.CONTINGENCIA_OFF_LINE_NFCE);
			comboFormaEmissaoNFe.removeItem(FormaEmissaoNfe.CONTINGENCIA_OFF_LINE_NFCE);
		}
		return comboFormaEmissaoNFe;
	}

	public UnicoCheckBox getChkForcarContingencia() {
		if (chkForcarContingencia == null) {
			chkForcarContingencia = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
		}
		return chkForcarContingencia;
	}

	public UnicoEnumComboBox<AnexoEmailNfe> getComboAnexoEmailNfe() {
		if (comboAnexoEmailNfe == null) {
			comboAnexoEmailNfe = new UnicoEnumComboBox<AnexoEmailNfe>(	AnexoEmailNfe.class,XorStringDecoderA.decryptWithFixedKey(""));
			// Without the boleto licence, the option that attaches a boleto alongside the PDF and
			// XML is not offered.
			if(!LicencaManager.getInstance().isBoleto()){
				comboAnexoEmailNfe.removeItem(AnexoEmailNfe.PDF_XML_BOLETO);
			}
		}
		return comboAnexoEmailNfe;
	}

	public UnicoEnumComboBox<OrientacaoImpressao> getComboOrientacaoDanfe() {
		if (comboOrientacaoDanfe == null) {
			comboOrientacaoDanfe = new UnicoEnumComboBox<OrientacaoImpressao>(OrientacaoImpressao.class,XorStringDecoderA.decryptWithFixedKey(""));
		}
		return comboOrientacaoDanfe;
	}

	public UnicoTextField getTxtCaminhoImagemDaNFe() {
		if (txtCaminhoImagemDaNFe == null) {
			txtCaminhoImagemDaNFe = new UnicoTextField(512, XorStringDecoderA.decryptWithFixedKey(""));
		}
		return txtCaminhoImagemDaNFe;
	}

	public UnicoEnumComboBox<VersaoLayoutNfe> getComboVersaoLayoutNfe() {
		if (comboVersaoLayoutNfe == null) {
			comboVersaoLayoutNfe = new UnicoEnumComboBox<VersaoLayoutNfe>(	VersaoLayoutNfe.class, XorStringDecoderA.decryptWithFixedKey(""));
			// V1 and V2 are removed before the listener is attached, so any selection change
			// caused by these removals does not call atualizarComboFormaEmissaoNfe.
			comboVersaoLayoutNfe.removeItem(VersaoLayoutNfe.V1);
			comboVersaoLayoutNfe.removeItem(VersaoLayoutNfe.V2);
			comboVersaoLayoutNfe.addItemListener(new ItemListener() {
				@Override
				public void itemStateChanged(ItemEvent evento) {
					// JComboBox fires a DESELECTED event for the old item and a SELECTED event for
					// the new one, so this check runs the update once per change.
					if (evento.getStateChange() == ItemEvent.SELECTED) {
						atualizarComboFormaEmissaoNfe();
					}
				}
			});
		}
		return comboVersaoLayoutNfe;
	}

	/**
	 * Remove a opcao NORMAL do combo de forma de emissao e atualiza o rotulo
	 * quando houver uma versao de layout selecionada.
	 */
	private void atualizarComboFormaEmissaoNfe() {
		// getSelectedItem returns null when nothing is selected, for example on an empty list, and
		// in that case neither the combo nor the label is touched.
		VersaoLayoutNfe est = (VersaoLayoutNfe) getComboVersaoLayoutNfe().getSelectedItem();
		if (est != null) {
			getComboFormaEmissaoNFe().removeItem(FormaEmissaoNfe.NORMAL);
			getLbFormaEmissao().setText(XorStringDecoderA.decryptWithFixedKey(""));
		}
	}

	public UnicoTextField getTxtEmailContador() {
		if (txtEmailContador == null) {
			txtEmailContador = new UnicoTextField(50, XorStringDecoderA.decryptWithFixedKey(""));
			txtEmailContador.addValidador(new UnicoValidadorListener() {
				@Override
				public void validaCampo(UnicoFormComponent component, String value) throws UnicoMensagemUsuarioException {
					// Null or empty input passes, so the accountant e-mail is optional; only a
					// value that is filled in gets checked.
					if (null != value && !value.equalsIgnoreCase("")) {
						if (!value.contains(XorStringDecoderA.decryptWithFixedKey(""))) {
							throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
						}
						// String.split treats its argument as a regular expression and drops
						// trailing empty parts, so a value that ends in the separator yields fewer
						// than two parts and is rejected, as is one with nothing before the
						// separator.
						String[] email = value.split(XorStringDecoderA.decryptWithFixedKey(""));
						if (email.length < 2 || email[0].equalsIgnoreCase("")) {
							throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""),XorStringDecoderA.decryptWithFixedKey(""));
						}
						// Only the second part is checked further, and it must split into at least
						// two pieces; anything after a third part is ignored.
						String[] parteEmail = email[1].split(XorStringDecoderA.decryptWithFixedKey(""));
						if (parteEmail.length < 2) {
							throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""),XorStringDecoderA.decryptWithFixedKey(""));
						}
					}
				}
			});
		}
		return txtEmailContador;
	}

	public UnicoCheckBox getChkAutorizaContadorDownloadXml() {
		if(chkAutorizaContadorDownloadXml == null){
			chkAutorizaContadorDownloadXml = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""),XorStringDecoderA.decryptWithFixedKey(""));
		}
		return chkAutorizaContadorDownloadXml;
	}

	public UnicoAutoCompletionComboBox getComboCertificado() {
		if(comboCertificado == null){
			comboCertificado = new UnicoAutoCompletionComboBox(XorStringDecoderA.decryptWithFixedKey(""),1443);
			// The certificate list is not fixed here; the combo asks this listener for its
			// controller, which comes from CertificadoRN's preference combo.
			comboCertificado.setCarregarComboboxListener(new UnicoCarregarComboboxListener() {
				
				@Override
				 public UnicoComboboxControler getCombo() {
					return CertificadoRN.getInstance().getComboPreferencias();
				} 
			});
		}
		return comboCertificado;
	}
	
	
	/**
	 * Private, so only initComponents uses this combo.
	 */
	private UnicoEnumComboBox<EnviarResponsavelTecnico> getComboEnviarTagResponsavelTecnico() {
		if(comboEnviarTagResponsavelTecnico == null){
			comboEnviarTagResponsavelTecnico = new UnicoEnumComboBox<EnviarResponsavelTecnico>(EnviarResponsavelTecnico.class, ""); 
		}
		return comboEnviarTagResponsavelTecnico;
	}

	public UnicoMaskField getTxtCNPJAutorizado() {
		if(txtCNPJAutorizado == null){
			// The mask is chosen by the CNPJ mask type's id, so the field takes input in that
			// format.
			txtCNPJAutorizado = new UnicoMaskField(TipoMascara.CNPJ.getId(),XorStringDecoderA.decryptWithFixedKey(""));
		}
		return txtCNPJAutorizado;
	}

	public UnicoCheckBox getChkEnviarICMSDesoneSemDesc() {
		if(chkEnviarICMSDesoneSemDesc == null){
			chkEnviarICMSDesoneSemDesc = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""),XorStringDecoderA.decryptWithFixedKey(""));
		}
		return chkEnviarICMSDesoneSemDesc;
	}

	
}
