/*
 * Shows a progress bar, indeterminate until told otherwise, with an optional centred action label
 * below it, and lets a running task drive it through the ListenerProgresso methods. Every
 * constructor chains into the four-argument one, which stores the dimension, disables the close
 * button only when asked, then builds the layout once in initComponent.
 */
package br.telnerio.desktop.util;

import br.telnerio.commons.core.util.ListenerProgresso;
import br.telnerio.commons.core.util.Util;
import br.telnerio.desktop.UnicoDialog;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingConstants;

import unnamed.XorStringDecoderA;

public class JanelaProgresso extends UnicoDialog implements ListenerProgresso {

	public static final long serialVersionUID = 5078766553636136546L;

	private JProgressBar progressBar;
	private JLabel labelAcao;
	private Dimension dimensao;

	public JanelaProgresso() {
		this(false);
	}

	public JanelaProgresso(boolean exibirAcao) {
		this(exibirAcao, true);
	}

	/**
	 * The second flag is passed on as the modal flag, and the dimension is null, so a dialog
	 * showing the action label falls back to 430 by 94.
	 */
	public JanelaProgresso(boolean exibirAcao, boolean exibirAguarde) {
		this(exibirAcao, null, true, exibirAguarde);
	}

	public JanelaProgresso(boolean exibirAcao, Dimension dimensao, boolean exibirBotaoFecharJanela) {
		this(exibirAcao, dimensao, exibirBotaoFecharJanela, true);
	}

	public JanelaProgresso(boolean exibirAcao, Dimension dimensao, boolean exibirBotaoFecharJanela, boolean modal) {
		super("", modal);
		this.dimensao = dimensao;
		if (!exibirBotaoFecharJanela) {
			setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		}
		initComponent(exibirAcao);
	}

	/**
	 * With the label the window gets a fixed size; without it, pack sizes it around the bar, so
	 * 400 by 30 plus the flow layout's 5-pixel gaps gives a 410 by 40 panel.
	 */
	private void initComponent(boolean exibirAcao) {
		JPanel painelProgresso = new JPanel(new FlowLayout(FlowLayout.CENTER, 5, 5));
		painelProgresso.add(getProgressBar());
		JPanel contentPanel = new JPanel(new BorderLayout());
		if (exibirAcao) {
			contentPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		}
		contentPanel.add(painelProgresso, XorStringDecoderA.decode(""));
		if (exibirAcao) {
			contentPanel.add(getLabelAcao(), XorStringDecoderA.decode(""));
		}
		setContentPane(contentPanel);
		if (exibirAcao) {
			setSize(dimensao != null ? dimensao : new Dimension(430, 94));
		} else {
			pack();
		}
		setLocationRelativeTo(null);
	}

	/**
	 * The content is installed by initComponent through setContentPane, so no panel is returned
	 * here.
	 */
	@Override
	protected JPanel criarContentPanel() {
		return null;
	}

	public JProgressBar getProgressBar() {
		if (progressBar == null) {
			progressBar = new JProgressBar();
			progressBar.setIndeterminate(true);
			progressBar.setPreferredSize(new Dimension(400, 30));
		}
		return progressBar;
	}

	private JLabel getLabelAcao() {
		if (labelAcao == null) {
			labelAcao = new JLabel();
			labelAcao.setHorizontalAlignment(SwingConstants.CENTER);
		}
		return labelAcao;
	}

	@Override
	public void atualizaLabelAcao(String acao) {
		getLabelAcao().setText(acao);
	}

	@Override
	public void setProgressoIndeterminado(boolean indeterminado) {
		getProgressBar().setIndeterminate(indeterminado);
	}

	@Override
	public void setProgressoMaximo(int max) {
		getProgressBar().setMaximum(max);
	}

	@Override
	public void setProgresso(int value) {
		getProgressBar().setValue(value);
	}

	@Override
	public void atualizaTitulo(String titulo) {
		setTitle(titulo);
	}

	/**
	 * Blocks the calling thread, polling isVisible through Util.espera(100) until the dialog
	 * shows, so it must run on a thread other than the one that makes the dialog visible.
	 */
	public void esperarFicarVisivel() {
		while (!isVisible()) {
			Util.espera(100);
		}
	}

	@Override
	public String getTitulo() {
		return getTitle();
	}

	@Override
	public void fechar() {
		setVisible(false);
	}
}
