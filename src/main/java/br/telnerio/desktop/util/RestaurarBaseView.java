/*
 * Form panel with the backup file path, a button that fills the path from a file chooser, and the
 * required name of the database to create. RestaurarBaseTransacao reads the two text fields
 * through these getters, which always return the same cached components.
 */
package br.telnerio.desktop.util;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoTextField;

import java.io.File;

import unnamed.XorStringDecoderA;

/**
 * Arquivo de cópia de segurança a restaurar e o nome da base de dados que será criada com ele.
 */
public class RestaurarBaseView extends UnicoFormPanel {

	public static final long serialVersionUID = 1L;

	private UnicoTextField txtArquivo;
	private UnicoButton btnEscolher;
	private UnicoTextField txtBaseDestino;

	public RestaurarBaseView() {
		initComponents();
		// The file path field becomes the default component once the layout exists.
		setComponentDefault(getTxtArquivo());
	}

	private void initComponents() {
		UnicoForm form = new UnicoForm("");
		form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtArquivo(), 70, false);
		form.addFormComponente(XorStringDecoderA.decode(""), null, getBtnEscolher(), 25, true);
		form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtBaseDestino(), 40, true);
		add(XorStringDecoderA.decode(""), form, true);
	}

	public UnicoTextField getTxtArquivo() {
		if (txtArquivo == null) {
			txtArquivo = new UnicoTextField(512, XorStringDecoderA.decode(""));
			txtArquivo.setObrigatorio(true);
		}
		return txtArquivo;
	}

	public UnicoTextField getTxtBaseDestino() {
		if (txtBaseDestino == null) {
			txtBaseDestino = new UnicoTextField(63, XorStringDecoderA.decode(""));
			txtBaseDestino.setObrigatorio(true);
		}
		return txtBaseDestino;
	}

	public UnicoButton getBtnEscolher() {
		if (btnEscolher == null) {
			btnEscolher = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.ABRIRPASTA);
			btnEscolher.setText(XorStringDecoderA.decode(""));
			// The button is not focusable, so keyboard focus passes from the path field straight
			// to the target name.
			btnEscolher.setFocusable(false);
			// A cancelled chooser returns null and leaves the current path unchanged. Otherwise
			// the absolute path replaces it.
			btnEscolher.addActionListener(evento -> {
				File arquivo = UtilDesktop.chamarDialogoAbrirArquivo(null, XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
				if (arquivo != null) {
					getTxtArquivo().setValor(arquivo.getAbsolutePath());
				}
			});
		}
		return btnEscolher;
	}
}
