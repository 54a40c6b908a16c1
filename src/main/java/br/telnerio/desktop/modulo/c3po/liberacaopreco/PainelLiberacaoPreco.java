/*
 * Status panel for scheduled price releases that uses a two-row grid and adds one centered label,
 * created once and sized 600 by 50.
 */
package br.telnerio.desktop.modulo.c3po.liberacaopreco;

import br.telnerio.commons.domain.pojo.ProgramacaoPrecoAgendado;
import br.telnerio.desktop.util.PanelStatusAgendamento;

import java.awt.Dimension;
import java.awt.GridLayout;

import javax.swing.JLabel;
import javax.swing.SwingConstants;

public class PainelLiberacaoPreco extends PanelStatusAgendamento {

	private JLabel labelQtdPendente;

	public PainelLiberacaoPreco(ProgramacaoPrecoAgendado programacao, String titulo) {
		super(programacao, titulo, new Dimension(600, 50));
		this.setLayout(new GridLayout(2, 1));
		initComponent();
	}

	private void initComponent() {
		this.add(getLabelAgendamento());
	}

	/**
	 * Resets the two-row grid and adds the cached label again; Swing moves a component that is
	 * already added instead of duplicating it.
	 */
	public void addComponentesAdicionais() {
		this.setLayout(new GridLayout(2, 1));
		this.add(getLabelAgendamento());
	}

	/**
	 * Creates the label on first use and returns the same instance after that, so both add paths
	 * share one label.
	 */
	private JLabel getLabelAgendamento() {
		if (labelQtdPendente == null) {
			labelQtdPendente = new JLabel("", SwingConstants.CENTER);
			labelQtdPendente.setPreferredSize(new Dimension(600, 50));
		}
		return labelQtdPendente;
	}

	@Override
	public void setMensagemStatus(String mensagem) {
		super.setMensagemStatus(mensagem);
	}

}
