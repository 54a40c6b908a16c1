/*
 * Builds the CT-e parameters form panel, one UnicoForm that holds choice boxes for emission form,
 * environment, version, certificate and technical-responsible tag, several check boxes, and a
 * button for loading an image file. Each widget is created on the first call to its getter.
 * initComponents calls every getter once during construction, so the form's field order follows
 * those calls. The button reads the chosen file into the arquivo byte array. getArquivo and
 * setArquivo hand out and take in copies of that array, so no caller shares the stored bytes.
 */
package br.telnerio.desktop.modulo.cte.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.documentosfiscais.common.enums.EnviarResponsavelTecnico;
import br.telnerio.commons.core.documentosfiscais.common.enums.TipoAmbiente;
import br.telnerio.commons.core.execoes.UnicoException;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.domain.pojo.conhecimento.ParametroCTE;
import br.telnerio.commons.domain.pojo.enuns.conhecimento.FormaEmissaoCte;
import br.telnerio.commons.domain.pojo.enuns.conhecimento.VersaoCte;
import br.telnerio.commons.modulo.cadastros.regranegocio.CertificadoRN;
import br.telnerio.desktop.UnicoAutoCompletionComboBox;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Arrays;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileNameExtensionFilter;

import org.apache.commons.io.IOUtils;

import unnamed.StringDecoder;

public class ParametrosCteView extends UnicoFormPanel<ParametroCTE> {
	private UnicoButton botaoEscolherImagem;
	private UnicoCheckBox chkValidarCte;
	private UnicoEnumComboBox<FormaEmissaoCte> comboTipoContingencia;
	private UnicoEnumComboBox<TipoAmbiente> comboAmbiente;
	private UnicoEnumComboBox<VersaoCte> comboVersao;
	private UnicoAutoCompletionComboBox comboCertificado;
	private UnicoEnumComboBox<EnviarResponsavelTecnico> comboEnviarTagResponsavelTecnico;
	private UnicoCheckBox chkForcarContingenciaCte;
	private UnicoCheckBox chkEnviarICMSDesoneSemDesc;

	/**
	 * Holds the bytes of the image last loaded through the button or passed to setArquivo. It is
	 * null until one of those happens, and it is only ever replaced by a fresh copy.
	 */
	private byte[] arquivo;

	ParametrosCteView() {
		super();
		initComponents();
	}

	private void initComponents() {
		// All parameter fields go into this single form, in the order of the calls below, and the
		// numeric argument after each component is passed through as written.
		UnicoForm borderForm = new UnicoForm("");

		borderForm.addFormComponente(StringDecoder.decodeXorString(""),
				StringDecoder.decodeXorString(""),
				getComboTipoContingencia(), 30, false);
		borderForm.addFormComponente(StringDecoder.decodeXorString(""), null,
				getChkForcarContingenciaCte(), 30, true);
		borderForm.addFormComponente(StringDecoder.decodeXorString(""),
				StringDecoder.decodeXorString(""),
				getComboAmbiente(), 30, true);
		borderForm.addFormComponente(StringDecoder.decodeXorString(""),
				StringDecoder.decodeXorString(""),
				getComboVersao(), 30, true);
		borderForm.addFormComponente(StringDecoder.decodeXorString(""),
				StringDecoder.decodeXorString(""),
				getComboCertificado(), 30, true);
		borderForm.addFormComponente(StringDecoder.decodeXorString(""),
				StringDecoder.decodeXorString(""),
				getComboEnviarTagResponsavelTecnico(), 30, true);
		borderForm.addFormComponente(StringDecoder.decodeXorString(""),
				"",
				getChkValidarCte(), 50, true);
		borderForm.addFormComponente(StringDecoder.decodeXorString(""),
				"",
				getChkEnviarICMSDesoneSemDesc(), 100, true);
		borderForm.addFormComponente(StringDecoder.decodeXorString(""),
				"",
				getBotaoEscolherImagem(), 17, false, true);
		add(StringDecoder.decodeXorString(""), borderForm);

	}

	/**
	 * Creates the button only once, so the action listener is attached a single time. Calling this
	 * getter again neither stacks listeners nor opens the chooser twice per click.
	 */
	private UnicoButton getBotaoEscolherImagem() {
		if (botaoEscolherImagem == null) {
			botaoEscolherImagem = new UnicoButton(StringDecoder.decodeXorString(""), StringDecoder.decodeXorString(""), IconesFactory.Botoes.ABRIRPASTA);
			botaoEscolherImagem.setText(StringDecoder.decodeXorString(""));
			botaoEscolherImagem.setFocusable(false);
			// Only UnicoMensagemUsuarioException is caught here and shown through
			// UnicoTratamentoExcecao, so a rejected file produces a message instead of breaking
			// the event thread.
			botaoEscolherImagem.addActionListener(ae -> {
			    try {
			        carregarImagem();
			    } catch (UnicoMensagemUsuarioException erro) {
			        UnicoTratamentoExcecao.tratarErro(erro);
			    }
			});
		}
		return botaoEscolherImagem;
	}

	/**
	 * Shows an open dialog restricted to single files that match the extension filter. Only when
	 * the user approves an existing file is the whole file read into memory and stored through
	 * setArquivo. Cancelling, or naming a file that does not exist, leaves the current image
	 * untouched.
	 */
	private void carregarImagem() throws UnicoMensagemUsuarioException {
		JFileChooser fc = new JFileChooser();
		fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
		fc.setFileFilter(new FileNameExtensionFilter(StringDecoder.decodeXorString(""), StringDecoder.decodeXorString(""),
				StringDecoder.decodeXorString(""), StringDecoder.decodeXorString(""), StringDecoder.decodeXorString(""),
				StringDecoder.decodeXorString("")));
		// Turning off the all-files option means the dialog offers only the extension filter
		// above.
		fc.setAcceptAllFileFilterUsed(false);

		if ((fc.showOpenDialog(null) == JFileChooser.APPROVE_OPTION)) {
			File file = fc.getSelectedFile();
			// A typed name that points nowhere is ignored here instead of reaching
			// FileInputStream.
			if ((file != null) && (file.exists())) {
				try (FileInputStream entrada = new FileInputStream(file)) {
					setArquivo(IOUtils.toByteArray(entrada));
				}
				catch (FileNotFoundException fnfex) {
					throw new UnicoMensagemUsuarioException(StringDecoder.decodeXorString(""), StringDecoder.decodeXorString(""));
				}
				catch (IOException ioex) {
					throw new UnicoException(StringDecoder.decodeXorString(""), ioex.getMessage());
				}
			}
		}

	}

	private UnicoCheckBox getChkValidarCte() {
		if (chkValidarCte == null) {
			chkValidarCte = new UnicoCheckBox(StringDecoder.decodeXorString(""));
			chkValidarCte.setText(StringDecoder.decodeXorString(""));
		}
		return chkValidarCte;
	}

	/**
	 * Offers only the FormaEmissaoCte values returned by getListaParametros, not every constant of
	 * the enum.
	 */
	private UnicoEnumComboBox<FormaEmissaoCte> getComboTipoContingencia() {
		if (comboTipoContingencia == null) {
			comboTipoContingencia = new UnicoEnumComboBox<>(FormaEmissaoCte.class, FormaEmissaoCte.getListaParametros(), true,
					"");
		}
		return comboTipoContingencia;
	}

	private UnicoEnumComboBox<TipoAmbiente> getComboAmbiente() {
		if (comboAmbiente == null) {
			comboAmbiente = new UnicoEnumComboBox<>(TipoAmbiente.class, "");
		}
		return comboAmbiente;
	}

	/**
	 * Limits the choices to V3 and V4, whatever other VersaoCte constants exist.
	 */
	public UnicoEnumComboBox<VersaoCte> getComboVersao() {
		if (comboVersao == null) {
			comboVersao = new UnicoEnumComboBox<>(VersaoCte.class, Arrays.asList(VersaoCte.V3, VersaoCte.V4), false,
					"");
		}

		return comboVersao;
	}

	private UnicoAutoCompletionComboBox getComboCertificado() {
		if (comboCertificado == null) {
			comboCertificado = new UnicoAutoCompletionComboBox(StringDecoder.decodeXorString(""), 1443);
			// The certificate list is not filled at construction. The listener supplies
			// CertificadoRN's combo preferences whenever the combo asks to load.
			comboCertificado.setCarregarComboboxListener(() -> CertificadoRN.getInstance().getComboPreferencias());
		}
		return comboCertificado;
	}

	private UnicoEnumComboBox<EnviarResponsavelTecnico> getComboEnviarTagResponsavelTecnico() {
		if (comboEnviarTagResponsavelTecnico == null) {
			comboEnviarTagResponsavelTecnico = new UnicoEnumComboBox<>(EnviarResponsavelTecnico.class,
					"");
			// ENVIAR_CSRT is removed right after the combo is built, so this panel never offers
			// that option.
			comboEnviarTagResponsavelTecnico.removeItem(EnviarResponsavelTecnico.ENVIAR_CSRT);
		}
		return comboEnviarTagResponsavelTecnico;
	}

	public UnicoCheckBox getChkForcarContingenciaCte() {
		if (chkForcarContingenciaCte == null) {
			chkForcarContingenciaCte = new UnicoCheckBox(StringDecoder.decodeXorString(""), StringDecoder.decodeXorString(""));
		}
		return chkForcarContingenciaCte;
	}

	public UnicoCheckBox getChkEnviarICMSDesoneSemDesc() {
	    if (chkEnviarICMSDesoneSemDesc == null) {
	        chkEnviarICMSDesoneSemDesc = new UnicoCheckBox(StringDecoder.decodeXorString(""), StringDecoder.decodeXorString(""));
	    }
        return chkEnviarICMSDesoneSemDesc;
    }

	/**
	 * Returns a copy, so a caller that edits the result does not change the stored image. It
	 * returns null when no image has been loaded.
	 */
	public byte[] getArquivo() {
		if (arquivo != null) {
			return arquivo.clone();
		}
		else {
			return null;
		}
	}

	public void setArquivo(byte[] arquivo) {
		// Stores its own copy, so later writes to the caller's array do not reach the panel.
		// Passing null clears the image.
		this.arquivo = (arquivo != null) ? arquivo.clone() : null;
	}
}
