/*
 * Builds a modal dialog that loads a Widget into a SwingWidgetConfigView form and lays that form
 * out with a single save button in a BorderLayout panel. The dialog attaches no action to the
 * button itself. Callers hook saving in through addSalvarActionListener. validaForm and
 * getWidgetModificado only delegate to the form, so they read whatever it holds at the moment they
 * are called.
 */
package br.telnerio.desktop.modulo.cockpit.core.app;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.domain.pojo.Widget;
import br.telnerio.desktop.aparencia.TemaDefault;
import br.telnerio.desktop.modulo.cockpit.core.app.widget.config.view.swing.SwingWidgetConfigView;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;

import unnamed.XorStringDecoderA;

public class WidgetSwingFormDialog extends JDialog {
	
	private SwingWidgetConfigView configView;
	
	private JButton botaoSalvar;
	
	public WidgetSwingFormDialog(JFrame owner, Widget widget) {
		super(owner, XorStringDecoderA.decryptWithFixedKey(""));
		// Because the dialog is modal, setVisible(true) blocks the caller until the dialog closes,
		// so addSalvarActionListener must be called before the dialog is shown.
		setModal(true);
		setIconImage(new TemaDefault().getIcone().getImage());
		
		this.configView = new SwingWidgetConfigView();
		// The widget is loaded before the forms are repacked, so the repack sees the loaded
		// content.
		this.configView.carregarWidget(widget);
		this.configView.repackAllForms();
		
		this.botaoSalvar = new JButton(XorStringDecoderA.decryptWithFixedKey(""));
		
		JPanel painelBotoes = new JPanel();
		painelBotoes.setLayout(new FlowLayout(FlowLayout.CENTER, 4, 4));
		painelBotoes.add(this.botaoSalvar);

		JPanel panelMaster = new JPanel();
		panelMaster.setLayout(new BorderLayout());
		
		panelMaster.add(configView, XorStringDecoderA.decryptWithFixedKey(""));
		panelMaster.add(painelBotoes, XorStringDecoderA.decryptWithFixedKey(""));
		add(panelMaster);
		
		setLocationRelativeTo(owner);
		// pack runs after every panel is added, so the computed size covers both the form and the
		// button panel, and the centering call that follows uses that final size.
		pack();
		// A null argument centres the dialog on the screen and replaces the placement relative to
		// owner that was made before pack.
		setLocationRelativeTo(null);
	}
	
	public void addSalvarActionListener(ActionListener listener) {
		this.botaoSalvar.addActionListener(listener);
	}
	
	public void validaForm() throws UnicoMensagemUsuarioException {
		this.configView.validaForm();
	}
	
	public Widget getWidgetModificado() {
		return this.configView.getWidgetModificado();
	}
	
	
}
