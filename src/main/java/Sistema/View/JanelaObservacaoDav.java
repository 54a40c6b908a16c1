/*
 * Displays an observation text read-only, with a title built from a fixed prefix plus the objetivo
 * argument. A single button hides the dialog. The text wraps at word boundaries inside a scroll
 * pane, so long notes scroll vertically.
 */
package Sistema.View;

import Sistema.Componentes.Button;
import Sistema.Componentes.Dialog;
import Sistema.Componentes.RoundedPanel;
import Sistema.Componentes.Scroll;
import Sistema.Componentes.TextAreaInput;
import Sistema.Control.PdvControl;
import Sistema.Control.ReimprimeComprovanteAcao;
import Sistema.Model.PromocaoKit;
import Sistema.Util.FontePdv;

import java.awt.BorderLayout;
import java.awt.FlowLayout;

import javax.swing.BorderFactory;

public class JanelaObservacaoDav extends Dialog {
	private static final PdvControl PC = PdvControl.getPdvControl();
	private TextAreaInput textObs;

	public JanelaObservacaoDav(String objetivo, String observacao) {
		super(PC.getFrame(), ReimprimeComprovanteAcao.decodeText("")+objetivo);
		desabilitaMenuFiscal();
		initComponents();
		// Must follow initComponents, which creates textObs.
		this.textObs.setText(observacao);
		setSize(640, 360);
		setLocationRelativeTo(null);
	}

	private void initComponents() {
		this.textObs = new TextAreaInput();
		this.textObs.setWrapStyleWord(true);
		this.textObs.setLineWrap(true);
		this.textObs.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		this.textObs.setAutoscrolls(false);
		// Not focusable and not editable, so the user can only read and scroll the text.
		this.textObs.setFocusable(false);
		this.textObs.setEditable(false);
		this.textObs.setFont(FontePdv.NEGRITO_18);
		Scroll scroll = new Scroll(false);
		scroll.setViewportView(this.textObs);
		// 20 is ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED; with line wrapping on, only
		// vertical scrolling is needed.
		scroll.setVerticalScrollBarPolicy(20);
		Button button;
		(button = new Button(PromocaoKit.decodeKitText(""))).addActionListener(e -> {
			setVisible(false);
		});
		RoundedPanel panelBotoes = new RoundedPanel(false);
		panelBotoes.setLayout(new FlowLayout(1));
		panelBotoes.add(button);
		setLayout(new BorderLayout());
		add(scroll, ReimprimeComprovanteAcao.decodeText(""));
		add(panelBotoes, PromocaoKit.decodeKitText(""));
	}
}
