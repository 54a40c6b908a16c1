/*
 * Shows the JIDE tip-of-the-day dialog when boolean property 1 is true for the session's branch.
 * It keeps two properties in step with the dialog: property 1 follows the dialog's checkbox and
 * property 2 records the tip index when the dialog closes. The dialog is built and shown on the
 * Swing event thread through invokeLater. Tips and banner text come from a resource bundle.
 */
package br.telnerio.desktop.sistema;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import com.jidesoft.swing.JideSwingUtilities;
import com.jidesoft.tipoftheday.ResourceBundleTipOfTheDaySource;
import com.jidesoft.tipoftheday.TipOfTheDayDialog;

import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

import unnamed.XorStringDecoderA;

public class DicaDoDia {

	public static void mostra() {
		// The read is keyed by the session's branch, while the writes below pass the whole
		// session.
		boolean mostrarDica = PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getSessao().getFilial()
				, 1);

		if (mostrarDica) {
			SwingUtilities.invokeLater(() -> {
				ResourceBundle resourceBundle = ResourceBundle.getBundle(XorStringDecoderA.decryptWithFixedKey(""));

				ResourceBundleTipOfTheDaySource tipSource = new ResourceBundleTipOfTheDaySource(resourceBundle);
				// Index -1 means no tip is selected yet; a stored index set below replaces it.
				tipSource.setCurrentTipIndex(-1);

				TipOfTheDayDialog dialog = new TipOfTheDayDialog((JFrame)null, tipSource
						, new AbstractAction(XorStringDecoderA.decryptWithFixedKey("")) {

							public static final long serialVersionUID = 6000154405463028727L;

							@Override
							public void actionPerformed(ActionEvent evento) {
								// Only checkbox events change the stored flag, so the saved value
								// follows the checkbox state.
								if (evento.getSource() instanceof JCheckBox) {
									try {
										JCheckBox checkBox = (JCheckBox) evento.getSource();
										PropriedadeRN.getInstance().setPropriedade(Contexto.getInstance().getSessao(), 1, checkBox.isSelected());
									}
									catch (UnicoMensagemUsuarioException e) {
										UnicoTratamentoExcecao.tratarErro(e);
									}
								}
							}
						}, null) {

					public static final long serialVersionUID = -1825956267416521321L;

					@Override
					public JComponent createBannerPanel() {
						ResourceBundle resourceBundle = ResourceBundle.getBundle(XorStringDecoderA.decryptWithFixedKey(""));
						JLabel label = new JLabel(resourceBundle.getString(XorStringDecoderA.decryptWithFixedKey("")), IconesFactory.getImageIcon(IconesFactory.DicaDoDia.DICADODIA), SwingConstants.LEFT);
						label.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
						return label;
					}
				};

				dialog.addWindowListener(new WindowAdapter() {
					@Override
					public void windowClosed(WindowEvent e) {
						try {
							// Runs once the dialog is disposed (DISPOSE_ON_CLOSE below) and stores
							// the current tip index, which the next call reads back as its
							// starting tip.
							PropriedadeRN.getInstance().setPropriedade(Contexto.getInstance().getSessao(), 2, dialog.getCurrentTipIndex());
						}
						catch (UnicoMensagemUsuarioException ex) {
							UnicoTratamentoExcecao.tratarErro(ex);
						}
					}
				});

				int dicaAtual;

				// A negative stored value such as -1 keeps the source's starting index; 0 or more
				// restores that tip.
				if ((dicaAtual = PropriedadeRN.getInstance().getPropriedadeInt(Contexto.getInstance().getSessao().getFilial()
						, 2)) > -1) {
					dialog.setCurrentTipIndex(dicaAtual);
				}

				dialog.setShowTooltip(true);
				dialog.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
				dialog.setResizable(false);
				dialog.pack();
				JideSwingUtilities.globalCenterWindow(dialog);
				dialog.setVisible(true);
			});
		}
	}

}
