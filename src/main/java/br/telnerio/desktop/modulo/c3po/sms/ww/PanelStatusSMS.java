/*
 * Adds a second row to the scheduling status panel that shows a message from FilaSMSCommonRN.
 * setMensagemStatus passes its argument to the parent. The extra label, however, always shows the
 * queue service's message, not that argument. The label is created lazily and only once, so every
 * add call works on the same component.
 */
package br.telnerio.desktop.modulo.c3po.sms.ww;

import br.telnerio.commons.domain.pojo.SMSAgendado;
import br.telnerio.commons.domain.regranegocio.FilaSMSCommonRN;
import br.telnerio.desktop.util.PanelStatusAgendamento;

import java.awt.Dimension;
import java.awt.GridLayout;

import javax.swing.JLabel;
import javax.swing.SwingConstants;

/**
 * Panel de status de agendamento para o módulo de SMS.
 * 
 */
public class PanelStatusSMS extends PanelStatusAgendamento {
	
	private JLabel lblStatusFilaSMS;

	public PanelStatusSMS(SMSAgendado smsAgendado, String titulo) {
		super(smsAgendado, titulo, new Dimension(600, 50));
		// The two-by-one grid puts the parent's content in the first row and the queue label in
		// the second.
		setLayout(new GridLayout(2, 1));
		initComponents();
	}
	
	/**
	 * Re-adding the same label moves it to the end of the container rather than making a copy.
	 */
	public void addComponentesAdicionais() {
		setLayout(new GridLayout(2, 1));
		add(getLblStatusFilaSMS());
	}

	private void initComponents() {
		add(getLblStatusFilaSMS());
	}

	public JLabel getLblStatusFilaSMS() {
		if (lblStatusFilaSMS == null) {
			lblStatusFilaSMS = new JLabel("", SwingConstants.CENTER);
			lblStatusFilaSMS.setPreferredSize(new Dimension(600,50));
		}
		return lblStatusFilaSMS;
	}

	@Override
	public void setMensagemStatus(String mensagemStatus) {
		super.setMensagemStatus(mensagemStatus);
		// The reassignment only affects the local parameter, and the parent has already received
		// the original text.
		mensagemStatus = FilaSMSCommonRN.getInstance().getMensagemSMSAgendado();
		getLblStatusFilaSMS().setText(mensagemStatus);
	}
	
	
}
