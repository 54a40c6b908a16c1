/*
 * Rounded button whose fill, border, foreground and font come from the current theme, unless it is
 * built as original, in which case it paints and sizes as a plain JButton. The theme's effect code
 * selects the fill in paintComponent: 0 is transparent, 1 is solid and 2 is a diagonal gradient,
 * and the border is drawn for every code. Every instance, original or not, logs each key press
 * together with the button's text.
 */
package Sistema.Componentes;

import Sistema.Control.PdvControl;
import Sistema.RN.IdentificaDadosEntrega;
import Sistema.Util.FontePdv;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;

import evdemex.AparenciaEvdeMex;

/**
 * Button with rounded background.
 */
public class Button extends JButton {
	static final long serialVersionUID = 1L;

	// Botao sem a cor do tema
	private boolean original;

	// The current arc dimensions of the round corners
	protected java.awt.Dimension arcs = new java.awt.Dimension(7,7);

	private Color corMoldura;
	
	private Color foreground;
	
	private Color background;
	
	private Color corGradienteFinal;
	
	protected int efeito;

	/**
	 * Creates a button.
	 */
	public Button() {
		this(false);
	}

	/**
	 * Creates a button.
	 */
	public Button(boolean original) {
		super();

		this.original = original;
		
		if (!original) {
			// Turning off opacity and content-area fill stops the look and feel from painting over
			// the rounded background drawn in paintComponent.
			setOpaque(false);
			setContentAreaFilled(false);
			setBorder(BorderFactory.createEmptyBorder(0, 4, 0, 4));
			efeito = AparenciaEvdeMex.getTema().getEfeitoBotao();
			
			foreground = AparenciaEvdeMex.getTema().getCorBotaoFrente();
			background = AparenciaEvdeMex.getTema().getCorBotaoFundo();
			corMoldura = AparenciaEvdeMex.getTema().getCorMolduraFrente();
			corGradienteFinal = AparenciaEvdeMex.getTema().getCorGradienteFundo();
			  
			// Effect 0 replaces the theme background with a fully transparent color, and the
			// setBackground override stores that color in the field as well.
			if (efeito == 0) {
				setBackground(new Color(0, true));
			}
			setForeground(foreground);
			setPreferredSize(new Dimension(90, 46));
			setMinimumSize(new Dimension(90, 46));
			setFont(FontePdv.NEGRITO_14);
		}
		
		addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				PdvControl.getPdvControl().getLog().escreve("COMPONT ", IdentificaDadosEntrega.decodeXorString("") + Button.this.getText());
			}
		});
	}

	/**
	 * Creates a button with text.
	 */
	public Button(String text) {
		this();
		setText(text);
	}

	/**
	 * Takes effect on the next repaint; this setter and the two below do not trigger one.
	 */
	public void setEfeito(int efeito) {
		this.efeito = efeito;
	}
	
	public void setCorMoldura(Color corMoldura) {
		this.corMoldura = corMoldura;
	}
	
	public void setCorGradienteFinal(Color corGradienteFinal) {
		this.corGradienteFinal = corGradienteFinal;
	}
	
	@Override
	public void setForeground(java.awt.Color c) {
		super.setForeground(c);
		// Kept in a field because paintComponent fills with the field, not with the component's
		// background property.
		foreground = c;
	}
	
	@Override
	public void setBackground(java.awt.Color c) {
		super.setBackground(c);
		background = c;
	}
	
	@Override
	protected void paintComponent(java.awt.Graphics g) {
		if (!original) {
			int w = getWidth();
			int h = getHeight();
			Graphics2D g2 = (Graphics2D) g;
			g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

			// Draw background...
			if (efeito == 1)  {
			//... with solid color
				g2.setColor(background);
				// Drawing to w-1 and h-1 keeps the right and bottom edges inside the component
				// bounds.
				g2.fillRoundRect(0, 0, w - 1, h - 1, arcs.width, arcs.height);
			}else if (efeito == 2) {
			//... with gradient color
				g2.setPaint(new GradientPaint(0.0f, 0.0f, background, w - 1, h - 1, corGradienteFinal, false));
				g2.fillRoundRect(0, 0, w - 1, h - 1, arcs.width, arcs.height);
			}			

			//Draw border
			g2.setColor(corMoldura);
			g2.drawRoundRect(0, 0, w - 1, h - 1, arcs.width, arcs.height);
		}
		// Text and icon are painted last, on top of the custom background.
		super.paintComponent(g);
	}
	
}
