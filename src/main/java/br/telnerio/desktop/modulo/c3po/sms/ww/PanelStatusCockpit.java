/*
 * Shows the SMS sending status in the cockpit as a centered label inside a panel with a rounded
 * border. The constructor leaves the label empty. Each call to atualizar reads the failure flag
 * and reason from CockpitStatusEnvioWidget. It then draws a new red border and puts the reason in
 * the text on failure, or draws a green border with a fixed text otherwise, and repaints.
 */
package br.telnerio.desktop.modulo.c3po.sms.ww;

import br.telnerio.desktop.UnicoPanel;
import br.telnerio.desktop.modulo.c3po.cockpit.CockpitStatusEnvioWidget;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import org.flexdock.plaf.common.border.RoundedLineBorder;

import unnamed.XorStringDecoderA;

/**
 * Panel para exibição do status do sms no cockpit
 *
 */
public class PanelStatusCockpit extends UnicoPanel {
	
	private JPanel painelStatusCockpit;
	private JLabel labelStatus;

	public PanelStatusCockpit() {
		setTitulo(XorStringDecoderA.decode(""));
		painelStatusCockpit = new JPanel(new BorderLayout());
		painelStatusCockpit.setPreferredSize(new Dimension(600, 100));
		labelStatus = new JLabel("");
		labelStatus.setHorizontalAlignment(SwingConstants.CENTER);
		painelStatusCockpit.add(labelStatus, XorStringDecoderA.decode(""));
		add(painelStatusCockpit);
	}
	
	/**
	 * Atualiza o painel
	 */
	public void atualizar() {
		RoundedLineBorder roundedLineBorder;
		if (CockpitStatusEnvioWidget.isFalhou()) {
			// A new border is built on every call. setFilled(true), applied below, fills the
			// border for either color.
			roundedLineBorder = new RoundedLineBorder(Color.red, 50);
		    // The failure text puts the widget's reason between two fixed strings.
		    labelStatus.setText(XorStringDecoderA.decode("") + CockpitStatusEnvioWidget.getMotivo() 
		    		+ XorStringDecoderA.decode("") );
		} else {
			roundedLineBorder = new RoundedLineBorder(Color.green, 50);
			labelStatus.setText(XorStringDecoderA.decode(""));
		}
		roundedLineBorder.setFilled(true);
		painelStatusCockpit.setBorder(roundedLineBorder);
		repaint();
	}
	
}
