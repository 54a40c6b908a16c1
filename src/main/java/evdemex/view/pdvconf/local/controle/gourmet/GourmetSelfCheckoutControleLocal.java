/*
 * Lets the user fill the self-checkout path field by picking a file in a dialog, or empty it with
 * the clear button. The select button stores the chosen file's path only if the file exists and is
 * not a directory.
 */
package evdemex.view.pdvconf.local.controle.gourmet;

import br.telnerio.commons.core.util.Util;

import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileNameExtensionFilter;

import evdemex.view.pdvconf.PanelControle;

import unnamed.XorStringDecoderA;

public class GourmetSelfCheckoutControleLocal extends PanelControle<GourmetSelfCheckoutPanelLocal> {

	public GourmetSelfCheckoutControleLocal(GourmetSelfCheckoutPanelLocal panelSelfCheckout) {
		super(panelSelfCheckout);
	}

	@Override
	protected void registrarListeners() {
		panel.getBtnSelecionar().addActionListener(evento -> selecionarListener());
		panel.getBtnExcluir().addActionListener(evento -> excluir());
	}

	private void excluir() {
		panel.getTxtCaminho().setText("");
	}

	private void selecionarListener() {
		File arquivo = null;
		// The assignment inside the condition short-circuits: a cancelled dialog yields null, so
		// evaluation stops before exists() is called and no NullPointerException occurs.
		if((arquivo = chamarDialogoArquivo()) != null && arquivo.exists() && !arquivo.isDirectory()) {
			panel.getTxtCaminho().setText(arquivo.getPath());
		}
	}

	private File chamarDialogoArquivo() {
		JFileChooser chooser = new JFileChooser();
		chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
		// The dialog opens in the application directory, accepts files only, and filters them by
		// extension.
		chooser.setCurrentDirectory(new File(Util.getDiretorioAplicacao()));
		chooser.setFileFilter(new FileNameExtensionFilter(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""),
				XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey("")));
		int opt = chooser.showDialog(null, XorStringDecoderA.decryptWithFixedKey(""));
		// Any other result, such as cancel or an error, returns null.
		if(opt == JFileChooser.APPROVE_OPTION) {
			return chooser.getSelectedFile();
		}
		return null;
	}

}
