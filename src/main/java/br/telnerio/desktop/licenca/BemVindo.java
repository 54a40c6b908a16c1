/*
 * Welcome dialog that records how the user left it, through three flags. sairSitema starts true,
 * and each button handler clears it, sets either demonstracao or insereChave, and disposes the
 * dialog. Closing the dialog any other way leaves the exit flag set. Callers read the flags once
 * the dialog has closed. The content panel stacks the name-and-version and text labels above a
 * centre panel that holds the demonstration button and a small detail label.
 */
package br.telnerio.desktop.licenca;

import br.telnerio.commons.aparencia.AbstractTema;
import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.sistema.UnicoSistema;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoDialog;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoLabel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

import unnamed.XorStringDecoderA;

public class BemVindo extends UnicoDialog {

	public static final long serialVersionUID = 3096699870610943858L;

	private boolean demonstracao = false;

	private boolean insereChave = false;

	/**
	 * Defaults to true, so only a button click can report that the system should keep running.
	 */
	private boolean sairSitema = true;

	private UnicoButton btnDemonstracao;
	private UnicoButton btnInserirNumeroSerie;
	private UnicoLabel labelTexto1;
	private UnicoLabel labelDetalheDemostracao;
	private UnicoLabel labelNomeSistema;
	private UnicoLabel labelTexto;
	private UnicoLabel labelTexto2;

	public BemVindo() {
		super(XorStringDecoderA.decode(""));
	}

	public boolean isDemonstracao() {
		return demonstracao;
	}

	public boolean isInsereChave() {
		return insereChave;
	}

	public boolean isSairSitema() {
		return sairSitema;
	}

	@Override
	protected JPanel criarContentPanel() {

		// Turns off the base dialog's button shortcuts and empties its button panel, so only the
		// controls added here appear.
		setCriaAtalhoBotoes(false);
		getPanelBotoes().removeAll();

		UnicoFormPanel panelMensagem = new UnicoFormPanel<>();

		panelMensagem.setTitulo("");

		panelMensagem.add(XorStringDecoderA.decode(""), getLabelNomeSistema(), true);
		panelMensagem.add(XorStringDecoderA.decode(""), getLabelTexto1(), true);
		panelMensagem.add(XorStringDecoderA.decode(""), getLabelTexto(), true);

		// Packs the forms only after all three labels have been added, so their layout covers
		// every row.
		panelMensagem.packAllForms();

		JPanel panelButtons = new JPanel(new BorderLayout());

		// The BorderLayout region for each component is the string returned by XorStringDecoderA.
		panelButtons.add(getBtnDemonstracao(), XorStringDecoderA.decode(""));

		UnicoFormPanel panelDemostracao = new UnicoFormPanel<>();

		panelDemostracao.add(XorStringDecoderA.decode(""), getLabelDetalheDemostracao(), true);

		// BorderLayout(5, 5) leaves 5-pixel horizontal and vertical gaps between regions; the
		// content panel below uses the same gaps.
		JPanel panelCenter = new JPanel(new BorderLayout(5, 5));

		panelCenter.add(panelButtons, XorStringDecoderA.decode(""));
		panelCenter.add(panelDemostracao, XorStringDecoderA.decode(""));

		JPanel content = new JPanel(new BorderLayout(5, 5));

		// A 5-pixel empty margin on every side of the content.
		content.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

		content.add(panelMensagem, XorStringDecoderA.decode(""));
		content.add(panelCenter, XorStringDecoderA.decode(""));

		return content;
	}

	public UnicoButton getBtnDemonstracao() {
		if (this.btnDemonstracao == null) {
			this.btnDemonstracao = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
					IconesFactory.Botoes.DEMOSTRACAO);
			// The preferred size is 50 wide by 31 high; the serial-number button below uses a
			// width of 170 and the same height.
			this.btnDemonstracao.setPreferredSize(new Dimension(50, 31));
			// The anonymous listener forwards to the private handler, which sets the flags and
			// closes the dialog.
			this.btnDemonstracao.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent evento) {
					BemVindo.this.btnDemonstracaoActionPerformed(evento);
				}
			});
		}
		return this.btnDemonstracao;
	}

	public UnicoButton getBtnInserirNumeroSerie() {
		if (this.btnInserirNumeroSerie == null) {
			this.btnInserirNumeroSerie = new UnicoButton(XorStringDecoderA.decode(""), IconesFactory.Botoes.INSERIR_NUMERO_SERIE);
			this.btnInserirNumeroSerie.setText(XorStringDecoderA.decode(""));
			this.btnInserirNumeroSerie.setPreferredSize(new Dimension(170, 31));
			this.btnInserirNumeroSerie.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent evento) {
					BemVindo.this.btnInserirNumeroSerieActionPerformed(evento);
				}
			});
		}

		return this.btnInserirNumeroSerie;
	}

	public UnicoLabel getLabelDetalheDemostracao() {
		if (this.labelDetalheDemostracao == null) {
			this.labelDetalheDemostracao = new UnicoLabel();
			this.labelDetalheDemostracao.setUtilizarSufixoLabel(false);
			// Style 0 is Font.PLAIN at 8 points; the system-name label uses style 1, Font.BOLD, at
			// 14 points.
			this.labelDetalheDemostracao.setFont(new Font(XorStringDecoderA.decode(""), 0, 8));
			// insert(0, ...) on an empty builder acts as an append, so the text is the first
			// string, then the number 10, then the second string.
			this.labelDetalheDemostracao.setText(new StringBuilder().insert(0, XorStringDecoderA.decode("")).append(10)
					.append(XorStringDecoderA.decode("")).toString());
		}
		return this.labelDetalheDemostracao;
	}

	public UnicoLabel getLabelNomeSistema() {
		if (this.labelNomeSistema == null) {
			this.labelNomeSistema = new UnicoLabel();
			this.labelNomeSistema.setFont(new Font(XorStringDecoderA.decode(""), 1, 14));
			this.labelNomeSistema.setUtilizarSufixoLabel(false);
			// The text is built as prefix, system name from AbstractTema, separator, and
			// UnicoSistema.getVersao().
			this.labelNomeSistema.setText(new StringBuilder().insert(0, XorStringDecoderA.decode(""))
					.append(AbstractTema.getInstance().getNomeSistema()).append(XorStringDecoderA.decode(""))
					.append(UnicoSistema.getVersao()).toString());
		}
		return this.labelNomeSistema;
	}

	public UnicoLabel getLabelTexto() {
		if (this.labelTexto == null) {
			this.labelTexto = new UnicoLabel();
			this.labelTexto.setUtilizarSufixoLabel(false);
			this.labelTexto.setText(new StringBuilder().insert(0, XorStringDecoderA.decode(""))
					.append(AbstractTema.getInstance().getNomeSistema()).append(XorStringDecoderA.decode("")).toString());
		}
		return this.labelTexto;
	}

	public UnicoLabel getLabelTexto1() {
		if (this.labelTexto1 == null) {
			this.labelTexto1 = new UnicoLabel();
			this.labelTexto1.setUtilizarSufixoLabel(false);
			this.labelTexto1.setText(XorStringDecoderA.decode(""));
		}
		return this.labelTexto1;
	}

	public UnicoLabel getLabelTexto2() {
		if (this.labelTexto2 == null) {
			this.labelTexto2 = new UnicoLabel(XorStringDecoderA.decode(""));
			this.labelTexto2.setUtilizarSufixoLabel(false);
		}
		return this.labelTexto2;
	}

	private void btnDemonstracaoActionPerformed(ActionEvent evento) {
		// Clearing sairSitema before dispose means a caller that checks the flags after the dialog
		// closes sees a chosen path rather than an exit.
		this.sairSitema = false;
		this.demonstracao = true;
		dispose();
	}

	private void btnInserirNumeroSerieActionPerformed(ActionEvent evento) {
		// Mirrors the demonstration handler, but marks key insertion.
		this.sairSitema = false;
		this.insereChave = true;
		dispose();
	}
}
