/*
 * Shows one bold 20-point label in a vertical box inside a FormPanel. setInfo replaces the label's
 * text, and the label is created lazily on first use.
 */
package Sistema.View;

import Sistema.Componentes.Densidade;
import Sistema.Componentes.FormPanel;
import Sistema.Componentes.Label;
import Sistema.Tef.TefDiscadoDebug;
import Sistema.Util.FontePdv;

import java.awt.Font;

import javax.swing.BoxLayout;
import javax.swing.JPanel;

public class TrocaInfoView extends FormPanel {
	
	private Label labelInfo;
	
	/**
	 * The inner panel is non-opaque so the form's own background shows behind the label.
	 */
	public TrocaInfoView() {
		super(TefDiscadoDebug.decode(""), Densidade.ALTA);
		JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
		panel.setOpaque(false);
		panel.add(getLabelInfo());
		add(panel);
	}
	
	private Label getLabelInfo() {
		if (labelInfo == null) {
			labelInfo = new Label();
			labelInfo.setFont(FontePdv.derivar(Font.BOLD, 20.0F));
		}
		return labelInfo;
	}
	
	public void setInfo(String info) {
		getLabelInfo().setText(info);
	}
}
