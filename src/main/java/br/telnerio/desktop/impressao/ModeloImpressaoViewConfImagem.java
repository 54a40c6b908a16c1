/*
 * Form section holding a print model's logo settings: the image file path, a button that fills
 * that path from a file chooser, and numeric fields for the X and Y position, height and width.
 * The fields are created lazily by package-visible getters, so the owning view can read and fill
 * them. The constructor calls those getters, which places each field on the form once in a fixed
 * order.
 */
package br.telnerio.desktop.impressao;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoTextField;
import br.telnerio.desktop.util.UtilDesktop;

import java.io.File;

import unnamed.XorStringDecoderA;

@SuppressWarnings("serial")
class ModeloImpressaoViewConfImagem extends UnicoForm {

	private UnicoNumberField txtNumeroPosicaoLogoX;
	private UnicoNumberField txtNumeroPosicaoLogoY;
	private UnicoNumberField txtAlturaLogo;
	private UnicoNumberField txtLarguraLogo;
	private UnicoTextField txtCaminhoLogo;
	private UnicoButton btnEscolherLogo;

	ModeloImpressaoViewConfImagem() {

		addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtCaminhoLogo(), 59, false, false);
		addFormComponente(XorStringDecoderA.decode(""), null, getBtnEscolherLogo(), 4, false, true);

		addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
				getTxtNumeroPosicaoLogoX(), 8, false, false);
		addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
				getTxtNumeroPosicaoLogoY(), 8, false, false);
		addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
				getTxtAlturaLogo(), 8, false, false);
		addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
				getTxtLarguraLogo(), 8, false, true);
	}

	UnicoTextField getTxtCaminhoLogo() {
		if (txtCaminhoLogo == null) {
			txtCaminhoLogo = new UnicoTextField(512, XorStringDecoderA.decode(""));
		}
		return txtCaminhoLogo;
	}

	private UnicoButton getBtnEscolherLogo() {
		if (btnEscolherLogo == null) {
			btnEscolherLogo = new UnicoButton(XorStringDecoderA.decode(""), IconesFactory.Botoes.ABRIRPASTA);
			// Not focusable, so keyboard traversal moves from the path field straight to the
			// numeric fields.
			btnEscolherLogo.setFocusable(false);
			btnEscolherLogo.addActionListener(evento -> buscarLogo());
		}
		return btnEscolherLogo;
	}

	/**
	 * A null result from the chooser, such as a cancelled dialog, leaves the current path
	 * unchanged. Otherwise the field receives the file's path as returned by getPath.
	 */
	private void buscarLogo() {
		File arquivo = null;
		if ((arquivo = UtilDesktop.chamarDialogoAbrirArquivo(
				null, XorStringDecoderA.decode(""),
				XorStringDecoderA.decode(""))) != null) {
			getTxtCaminhoLogo().setText(arquivo.getPath());
		}
	}

	UnicoNumberField getTxtLarguraLogo() {
		if (txtLarguraLogo == null) {
			txtLarguraLogo = new UnicoNumberField("", XorStringDecoderA.decode(""));
		}
		return txtLarguraLogo;
	}

	UnicoNumberField getTxtNumeroPosicaoLogoX() {
		if (txtNumeroPosicaoLogoX == null) {
			txtNumeroPosicaoLogoX = new UnicoNumberField("", XorStringDecoderA.decode(""));
		}
		return txtNumeroPosicaoLogoX;
	}

	UnicoNumberField getTxtNumeroPosicaoLogoY() {
		if (txtNumeroPosicaoLogoY == null) {
			txtNumeroPosicaoLogoY = new UnicoNumberField("", XorStringDecoderA.decode(""));
		}
		return txtNumeroPosicaoLogoY;
	}

	UnicoNumberField getTxtAlturaLogo() {
		if (txtAlturaLogo == null) {
			txtAlturaLogo = new UnicoNumberField("", XorStringDecoderA.decode(""));
		}
		return txtAlturaLogo;
	}
}
