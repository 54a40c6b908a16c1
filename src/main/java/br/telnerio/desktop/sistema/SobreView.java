/*
 * Builds an about dialog that shows system data from SobreRN beside the theme's about icon, and
 * copies every label text to the clipboard when it is constructed. criarContentPanel stacks the
 * labels in a vertical box. The last label is a link that opens its own text in the default
 * browser. getSobre and getPanelImagem create their values once and then reuse them.
 */
package br.telnerio.desktop.sistema;

import br.telnerio.commons.aparencia.AbstractTema;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Sobre;
import br.telnerio.desktop.UnicoDialog;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoLabel;
import br.telnerio.desktop.domain.regranegocio.SobreRN;
import br.telnerio.desktop.util.UtilDesktop;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;

import unnamed.XorStringDecoderA;

public class SobreView extends UnicoDialog {

	public static final long serialVersionUID = -6354661277388198145L;
	private JPanel panelImagem;
	private Sobre sobre;

	public SobreView() {
		super(XorStringDecoderA.decryptWithFixedKey(""));
		setBackground(new Color(0xCC00CC));
		// Copies the texts of whatever labels the content pane holds at the moment of this call.
		copiaDadosParaClipboard();
		this.getBotaoCancelar().setVisible(false);
	}
		
		@Override
	protected JPanel criarContentPanel() {
		JPanel panelTexto = new JPanel();
		panelTexto.setLayout(new BoxLayout(panelTexto, BoxLayout.Y_AXIS));
		panelTexto.setBackground(Color.WHITE);
		panelTexto.add(criaLabel(XorStringDecoderA.decryptWithFixedKey(""), false));
		// Each field of the same cached Sobre becomes one centered label, in this fixed order.
		// Only the site label is clickable.
		panelTexto.add(criaLabel(this.getSobre().getNomeSistema(), false));
		panelTexto.add(criaLabel(this.getSobre().getBuild(), false));
		panelTexto.add(criaLabel(this.getSobre().getVersaoBase(), false));
		panelTexto.add(criaLabel(this.getSobre().getHost(),false));
		panelTexto.add(criaLabel(this.getSobre().getLicencaPrincipal(),false));
		panelTexto.add(criaLabel(this.getSobre().getSite(), true));

		JPanel painelDireito = new JPanel(new BorderLayout(0, 20));
		painelDireito.add(panelTexto, XorStringDecoderA.decryptWithFixedKey(""));		

		UnicoFormPanel painelImagem = new UnicoFormPanel();
		painelImagem.setBackground(Color.WHITE);
		painelImagem.add(getPanelImagem(),true);
		JPanel panelTotal = new JPanel(new BorderLayout());
		panelTotal.setBackground(Color.WHITE);
		panelTotal.add(painelImagem, XorStringDecoderA.decryptWithFixedKey(""));
		panelTotal.add(painelDireito, XorStringDecoderA.decryptWithFixedKey(""));

		return panelTotal;
	}

	/**
	 * An alignmentX of 0.5 centers the label in the vertical box, and its preferred size is fixed
	 * at 350 by 10. When site is true, the text itself is the URL opened on a click, captured
	 * through the final parameter.
	 */
	private UnicoLabel criaLabel(final String texto,boolean site){
		UnicoLabel label = new UnicoLabel();
		label.setComplementaTextoComSufixoForm(false);
		label.setText(texto);
		label.setAlignmentX(0.5f);
		label.setPreferredSize(new Dimension(350, 10));
		if(site){
			label.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
			label.setForeground(Color.BLUE);
			label.addMouseListener(new MouseAdapter() {
				@Override
				public void mouseClicked(MouseEvent e) {
				UtilDesktop.abrirUrlBrowserPadrao(texto);
				}
			});
		}
		return label;
	}

	/** COPIANDO O TEXTOS INSERIDOES NA TELA PARA CLIPBOARD **/
	private void copiaDadosParaClipboard() {
		UtilDesktop.setClipboard(getDadosTela(this.getContentPane()));
	}

	/**
	 * Walks the component tree depth first and appends each non-empty label text followed by a
	 * line break. JLabel is tested before Container because every Swing component is also a
	 * Container, so the children of a label are never walked. Example: a panel holding label A and
	 * a sub-panel with label B yields A, newline, B, newline.
	 */
	private String getDadosTela(Container container) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < container.getComponentCount(); i++) {
			Component comp = container.getComponent(i);

			if (comp instanceof JLabel) {
				String texto = ((JLabel) comp).getText();
				if (!Util.stringNullOrEmpty(texto)) {
					sb.append(texto).append(Util.newLine());
				}
			} else if (comp instanceof Container) {
				sb.append(getDadosTela((Container) comp));
			}
		}
		return sb.toString();

	}

	public JPanel getPanelImagem() {
		if (panelImagem == null) {
			panelImagem = new JPanel();
			panelImagem.setBackground(new Color(255, 255, 255));
			panelImagem.setPreferredSize(new Dimension(540, 160));
			panelImagem.setLayout(new FlowLayout());

			JLabel labelLogo = new JLabel(AbstractTema.getInstance().getIconeSobre());
			panelImagem.add(labelLogo);
		}
		return panelImagem;
	}

	/**
	 * Queried once per dialog with the current session and kept for later calls.
	 */
	public Sobre getSobre() {
		if (sobre == null) {
			sobre = SobreRN.getInstance().buscarSobre(Contexto.getInstance().getSessao());
		}
		return sobre;
	}

}
