/*
 * Multi-line input area with the theme's field colours and the same rounded painting, holding a
 * TextLimitDocument built from limite (2048 by default). Ctrl+Enter inserts a line break, plain
 * Enter moves focus, and F1–F12 and Escape go to PdvControl's current action; other keys are typed
 * normally. When the virtual keyboard is enabled, gaining focus opens it near the area and losing
 * focus closes it.
 */
package Sistema.Componentes;

import Sistema.Control.PdvControl;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.Util;
import br.telnerio.desktop.KeyPressedKeyListener;
import br.telnerio.desktop.util.TecladoVirtualUnicoManager;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.JTextArea;

import evdemex.AparenciaEvdeMex;

public class TextAreaInput extends JTextArea {

	/**
	 * Fetched once when the class is initialized and shared by every instance; all key and focus
	 * handlers go through it.
	 */
	private static final PdvControl pc = PdvControl.getPdvControl();
	private static final long serialVersionUID = 1L;
	protected Dimension arcs = new Dimension(10, 10);
	private Color corMoldura;
	private Color corGradienteFinal;
	private int efeito;
	/**
	 * Lets the anonymous focus listener read this area's size and screen position.
	 */
	private TextAreaInput eu = this;

	public TextAreaInput() {
		this(2048);
	}
	
	public TextAreaInput(int limite) {
		this.setOpaque(false);
		this.setBorder(BorderFactory.createEmptyBorder(2, 5, 2, 5));
		this.setPreferredSize(new Dimension(90, 23));

		this.efeito = AparenciaEvdeMex.getTema().getEfeitoCampo();
		this.corMoldura = AparenciaEvdeMex.getTema().getCorMolduraFrente();
		this.corGradienteFinal = AparenciaEvdeMex.getTema().getCorGradienteFundo();
		Color corFrente = AparenciaEvdeMex.getTema().getCorCampoFrente();
		Color corFundo = AparenciaEvdeMex.getTema().getCorCampoFundo();
		
		// efeito 0: fundo transparente
		if (this.efeito == 0) {
			super.setBackground(new Color(0, 0, 0, 0));
		}
		
		this.setDocument(new TextLimitDocument(limite));
		this.setForeground(corFrente);
		this.setCaretColor(corFrente);
		this.setBackground(corFundo);
		
		focusListener();
		keyListener();
	}

	/**
	 * Reads getBackground() at paint time, so the fill follows setBackground without a separate
	 * field. With efeito 0 nothing is filled, and since the area is not opaque no background
	 * shows.
	 */
	protected void paintComponent(Graphics g) {
		int x = getWidth();
		int y = getHeight();
		Graphics2D g2d = (Graphics2D) g;
		g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

		if (efeito == 1) {
			g2d.setColor(getBackground());
			g2d.fillRoundRect(0, 0, x - 1, y - 1, arcs.width, arcs.height);
		} else if (efeito == 2) {
			g2d.setPaint(
					new GradientPaint(0.0F, 0.0F, getBackground(), x - 1.0F, y - 1.0F, corGradienteFinal, false));
			g2d.fillRoundRect(0, 0, x - 1, y - 1, arcs.width, arcs.height);
		}

		g2d.setColor(corMoldura);
		g2d.drawRoundRect(0, 0, x - 1, y - 1, arcs.width, arcs.height);
		super.paintComponent(g);
	}

	public void setEfeito(int efeito) {
		this.efeito = efeito;
	}

	public void setCorMoldura(Color corMoldura) {
		this.corMoldura = corMoldura;
	}

	public void setCorGradienteFinal(Color corGradienteFinal) {
		this.corGradienteFinal = corGradienteFinal;
	}
	
	private void keyListener() {
		this.addKeyListener((KeyPressedKeyListener) evt -> {
			try {
				
				int codigo;
				
				// Ctrl+Enter is checked first, because plain Enter is otherwise taken for focus
				// traversal; here it inserts a line break at the caret instead.
				if ((codigo = evt.getKeyCode()) == KeyEvent.VK_ENTER && evt.isControlDown()) {
					inserirLinhaEmBranco();
					return;
				}
				else if(codigo == KeyEvent.VK_ENTER) {
					this.transferFocus();
					// Consuming the event stops the text area from inserting its own newline.
					evt.consume();
					return;
				}
				else if (codigo >= KeyEvent.VK_F1 && codigo <= KeyEvent.VK_F12) {
					// F1–F12 map to 1–12 by subtracting 111, so F4 (115) becomes 4.
					pc.getAcaoAtual().trataRequisicaoFuncao(codigo - 111);
					return;
				}
				else if(codigo != KeyEvent.VK_ESCAPE) {
					return;
				}
				
				pc.getAcaoAtual().trataRequisicaoControle(codigo);
				
			} catch (UnicoMensagemUsuarioException ex) {
				pc.getLog().escreveErro("TECLADO ", ex);
			}
		});
    }
	
	/**
	 * Inserts Util.newLine() at the caret, and appends it at the end when the caret position is
	 * negative.
	 */
	private void inserirLinhaEmBranco() {		
		int caretPosition;
		
		if((caretPosition = this.getCaretPosition()) > -1) {
			this.insert(Util.newLine(), caretPosition);
		}else {
			this.append(Util.newLine());
		}		
	}
	
	private void focusListener() {
		// The listener is added only if the virtual keyboard is enabled when the area is built.
		if(pc.isTecladoVirtualHabilitado()) {
			this.addFocusListener(new FocusAdapter() {
				@Override
				public void focusGained(FocusEvent fe) {	
					// The offset passed to the keyboard manager is the area's height plus 10, so a
					// 23-pixel-high area gives 33.
					int alturaDiferenca = eu.getSize().height;
					alturaDiferenca += 10;
					TecladoVirtualUnicoManager.getInstance().habilitarTecladoVirtualViaComponente(
						true, false, true, eu.getLocationOnScreen(), alturaDiferenca);						
				}
				
				public void focusLost(FocusEvent fe) {					
					TecladoVirtualUnicoManager.getInstance().desabilitarTecladoVirtual();					
				}
			});
		}		
	}
	
}
