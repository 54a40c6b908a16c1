/*
 * Dialog that generates a DANFE from a file picked by the user. The path field and the chooser
 * button are created lazily by their getters and laid out in one form by criarContentPanel. The
 * button's chooser writes the chosen path into the field. On confirm, gravarObjeto opens that path
 * as a stream and passes it to Danfe2.geraDanfe with NORMAL status, the system name and the
 * current filial. main opens the dialog without any other window.
 */
package br.telnerio.desktop.util;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.documentosfiscais.util.Danfe2;
import br.telnerio.commons.core.execoes.UnicoException;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.UnicoSistema;
import br.telnerio.commons.domain.pojo.enuns.StatusNotaFiscal;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoDialog;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoTextField;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.FileInputStream;
import java.io.IOException;

import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.filechooser.FileNameExtensionFilter;

import unnamed.XorStringDecoderA;

/**
 * The suppressed check concerns the stream opened in gravarObjeto and handed to geraDanfe.
 */
@SuppressFBWarnings(value = "OBL_UNSATISFIED_OBLIGATION", justification = "Melhor não corrigir este bug para evitar problemas posteriores")
public class JanelaImprimirDanfe extends UnicoDialog {
	public static final long serialVersionUID = 8225390897356852842L;
	
	private UnicoButton btnEscolher;
	private UnicoTextField txtDiretorio;
	
	public JanelaImprimirDanfe() {
		super(XorStringDecoderA.decode(""));
		// Fixed 600 by 120 size placed at the screen origin.
		setBounds(0, 0, 600, 120);
	}

	@Override
	protected JPanel criarContentPanel() {
		UnicoFormPanel formcontainer = new UnicoFormPanel<>();
		
		UnicoForm form = new  UnicoForm("");
		
		form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtDiretorio(), 50, false);
		form.addFormComponente(XorStringDecoderA.decode(""), null, getBtnEscolher(), 25, false);
		
		formcontainer.add(XorStringDecoderA.decode(""), form, true);
		
		return formcontainer;
	}

	@Override
	public void gravarObjeto() throws UnicoMensagemUsuarioException {
		try {
			// An empty or missing path makes FileInputStream throw FileNotFoundException, an
			// IOException, which the catch below handles.
			Danfe2.getInstance().geraDanfe(XorStringDecoderA.decode(""), 0, null, new FileInputStream(getTxtDiretorio().getValorString()),
					false, null, null, null, null, false, UnicoSistema.getNomeSistema(), null,
					Contexto.getInstance().getFilial(), StatusNotaFiscal.NORMAL);
		} catch (IOException e) {
			// Any IOException is rethrown as UnicoException keeping the original as cause.
			throw new UnicoException(XorStringDecoderA.decode(""), e);
		}
		setOk(false);
	}
	
	/**
	 * Same field instance each call, shared by the layout, the chooser and gravarObjeto.
	 */
	public UnicoTextField getTxtDiretorio() {
		if(txtDiretorio == null) {
			txtDiretorio = new UnicoTextField(256, XorStringDecoderA.decode(""));
		}
		return txtDiretorio;
	}

	public UnicoButton getBtnEscolher() {
		if(btnEscolher == null) {
			btnEscolher = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.ABRIRPASTA);
			btnEscolher.setText(XorStringDecoderA.decode(""));
			// Keeps the button out of the focus cycle, so focus stays on the form fields.
			btnEscolher.setFocusable(false);
			btnEscolher.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					JFileChooser c = new JFileChooser();
					// Define o modo de operação como "apenas arquivos"
					c.setFileSelectionMode(JFileChooser.FILES_ONLY);
					FileNameExtensionFilter filtro = new FileNameExtensionFilter(XorStringDecoderA.decode(""),
							XorStringDecoderA.decode(""));
					c.setFileFilter(filtro);
					// A null parent centres the chooser on the screen instead of over this dialog.
					int rVal = c.showOpenDialog(null);
					// Cancel or error leaves the current path in the field untouched.
					if (rVal == JFileChooser.APPROVE_OPTION) {
						getTxtDiretorio().setText(c.getSelectedFile().getPath());
					}
				}
			});
		}
		return btnEscolher;
	}
	
	/**
	 * Main de Teste
	 */
	public static void main(String[] args) {
		new JanelaImprimirDanfe().setVisible(true);
	}
	
}
