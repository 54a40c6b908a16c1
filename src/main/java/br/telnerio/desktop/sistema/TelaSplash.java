/*
 * Builds an undecorated splash window sized to the theme's splash image and centered on the
 * screen. When the default screen lacks per-pixel translucency, the image is shown in a plain
 * label. Otherwise the window background is made fully transparent and a custom content pane draws
 * the image. With no splash image, the window is left empty.
 */
package br.telnerio.desktop.sistema;

import br.telnerio.commons.aparencia.AbstractTema;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Paint;

import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JWindow;

import unnamed.XorStringDecoderA;

public class TelaSplash extends JWindow {

	private JPanel painel;
	private JLabel imagemLogoTipo;
	private ImageIcon imagem = AbstractTema.getInstance().getImagemSplash();

	public TelaSplash() {
		if (imagem != null) {
			GraphicsDevice device = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice();
			// Sem suporte a transparência por pixel: exibe a imagem em um painel comum
			if (!device.isWindowTranslucencySupported(GraphicsDevice.WindowTranslucency.PERPIXEL_TRANSLUCENT)) {
				imagemLogoTipo = new JLabel(imagem);
				imagemLogoTipo.setBounds(0, 0, imagem.getIconWidth(), imagem.getIconHeight());

				this.setBounds(0, 0, imagem.getIconWidth(), imagem.getIconHeight());
				// Centering happens after setBounds, so it uses the image size.
				this.setLocationRelativeTo(null);

				painel = new JPanel();
				painel.setLayout(new BorderLayout(0, 0));
				painel.setOpaque(false);
				painel.add(imagemLogoTipo, XorStringDecoderA.decryptWithFixedKey(""));
				this.add(painel);
				return;
			}
			JDialog.setDefaultLookAndFeelDecorated(false);
			// An alpha of 0 needs per-pixel translucency, which the check above ensures for this
			// branch.
			setBackground(new Color(0, 0, 0, 0));
			setSize(new Dimension(imagem.getIconWidth(), imagem.getIconHeight()));
			setLocationRelativeTo(null);
			setContentPane(new JPanel() {

				@Override
				protected void paintComponent(Graphics g) {
					if (g instanceof Graphics2D) {
						final int R = 255;
						final int G = 255;
						final int B = 255;
						// Both ends of the gradient have alpha 0, so the fill leaves the area
						// transparent before the image is drawn scaled to the panel.
						Paint p = new GradientPaint(0.0f, 0.0f, new Color(R, G, B, 0), 0.0f, getHeight(), new Color(R, G, B, 0), true);
						Graphics2D g2d = (Graphics2D) g;
						g2d.setPaint(p);
						g2d.fillRect(0, 0, getWidth(), getHeight());
					}
					g.drawImage(imagem.getImage(), 0, 0, getWidth(), getHeight(), this);
				}
			});
			getRootPane().setWindowDecorationStyle(JRootPane.NONE);
		}
	}
}
