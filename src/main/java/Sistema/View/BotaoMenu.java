/*
 * A menu button that paints its own content: a centered title label, and below it a shortcut label
 * with a faint top border. setAtalho turns a key code into shortcut text. setTipo colors the
 * background from the AparenciaEvdeMex theme unless the inherited efeito is 0. setEnabled and
 * setFont are overridden to keep both labels consistent with the button's state, because the
 * labels, not the button itself, paint the text.
 */
package Sistema.View;

import Sistema.Componentes.Button;
import Sistema.Componentes.Label;
import Sistema.Componentes.TipoBotaoPdv;
import Sistema.Control.Selfcheckout.Gourmet.Pojo.OpcionalDisponivel;
import Sistema.RN.Promocoes.BuscaPromocaoParam;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

import evdemex.AparenciaEvdeMex;

public class BotaoMenu extends Button {
	/**
	 * setAtalho checks this code and 1127 before its numeric rules.
	 */
	public static final int TECLA_ESC = 1027;

	private TipoBotaoPdv tipo = TipoBotaoPdv.NEUTRO;
	private String titulo;
	private int atalho;
	private Label labelTitulo;
	private Label labelAtalho;

	public BotaoMenu() {
		this(null);
	}

	public BotaoMenu(String titulo) {
		super();
		setBorder(BorderFactory.createEmptyBorder(2, 5, 2, 5));

		JPanel panPrincipal = new JPanel(new BorderLayout());
		panPrincipal.setOpaque(false);

		labelTitulo = new Label();
		// Both labels start with the button's current foreground and font.
		labelTitulo.setForeground(super.getForeground());
		labelTitulo.setFont(super.getFont());
		labelTitulo.setHorizontalAlignment(SwingConstants.CENTER);
		labelTitulo.setHorizontalTextPosition(SwingConstants.CENTER);
		panPrincipal.add(labelTitulo, OpcionalDisponivel.decodeXorString(""));

		// Same RGB as the foreground with alpha 32 of 255, giving a faint divider line above the
		// shortcut.
		Color corAtalho = new Color(super.getForeground().getRed(), super.getForeground().getGreen(), super.getForeground().getBlue(), 32);
		labelAtalho = new Label();
		labelAtalho.setBorder(BorderFactory.createMatteBorder(1, 0, 0, 0, corAtalho));
		labelAtalho.setForeground(super.getForeground());
		// Bold 14 pt, independent of later setFont calls; use setFontAtalho to change it.
		labelAtalho.setFont(super.getFont().deriveFont(Font.BOLD, 14));
		labelAtalho.setHorizontalAlignment(SwingConstants.CENTER);
		panPrincipal.add(labelAtalho, BuscaPromocaoParam.decodeString(""));

		add(panPrincipal);
		// With a null title, setTitulo is skipped and the title label stays empty.
		if (titulo != null) {
			setTitulo(titulo);
		}
	}

	public String getTitulo() {
		return titulo;
	}

	public int getAtalho() {
		return atalho;
	}

	public void setTitulo(String titulo) {
		this.titulo = titulo;
		// The raw title is kept in titulo, while the label shows it between two fixed strings.
		labelTitulo.setText(OpcionalDisponivel.decodeXorString("") + titulo + BuscaPromocaoParam.decodeString(""));
	}

	/**
	 * Sets free text only; the stored atalho code stays unchanged.
	 */
	public void setAtalho(String texto) {
		labelAtalho.setText(texto);
	}

	/**
	 * Stores the code and derives the label text: 1027, 1127, VK_HOME and VK_END each get fixed
	 * text.
	 */
	public void setAtalho(int atalho) {
		this.atalho = atalho;
		String texto;

		if (atalho == TECLA_ESC) {
			texto = OpcionalDisponivel.decodeXorString("");
		} else if (atalho == 1127) {
			texto = BuscaPromocaoParam.decodeString("");
		} else if (atalho == KeyEvent.VK_HOME) {
			texto = OpcionalDisponivel.decodeXorString("");
		} else if (atalho == KeyEvent.VK_END) {
			texto = BuscaPromocaoParam.decodeString("");
		} else {
			// For other codes below 13, the number is shown after one prefix: 5 gives prefix plus
			// 5. Codes from 13 up use another prefix and subtract 12: 13 gives 1 and 24 gives 12.
			if (atalho < 13) {
				texto = OpcionalDisponivel.decodeXorString("") + atalho;
			} else {
				texto = BuscaPromocaoParam.decodeString("") + (atalho - 12);
			}
		}

		labelAtalho.setText(texto);
	}

	@Override
	public void setFont(Font font) {
		super.setFont(font);

		// labelTitulo is still null if this runs before the constructor body assigns it; the
		// shortcut label is left alone here.
		if (labelTitulo != null) {
			labelTitulo.setFont(font);
		}
	}

	public void setFontAtalho(Font font) {
		labelAtalho.setFont(font);
	}

	public void setTipo(TipoBotaoPdv tipo) {
		this.tipo = tipo;

		// When the inherited efeito is 0, only the type is recorded and the background stays as
		// is.
		if (efeito == 0) {
			return;
		}

		switch (tipo) {
		case NEUTRO:
			setBackground(AparenciaEvdeMex.getTema().getCorBotaoNeutroFundo());
			break;
		case POSITIVO:
			setBackground(AparenciaEvdeMex.getTema().getCorBotaoPositivoFundo());
			break;
		case NEGATIVO:
			setBackground(AparenciaEvdeMex.getTema().getCorBotaoNegativoFundo());
			break;
		case AUTOATENDIMENTO:
			setBackground(AparenciaEvdeMex.getTema().getCorBotaoAutoatendimentoFundo());
			break;
		case DISABLE:
			// DISABLE uses a fixed mid gray instead of a theme color.
			setBackground(new Color(127, 127, 127));
			break;
		default:
			break;
		}
	}

	public TipoBotaoPdv getTipo() {
		return tipo;
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);

		Color corFrente;
		// Enabled labels take the theme's button foreground, and disabled ones take a UIManager
		// color; both labels change together.
		if (enabled) {
			corFrente = AparenciaEvdeMex.getTema().getCorBotaoFrente();
		} else {
			corFrente = UIManager.getColor(OpcionalDisponivel.decodeXorString(""));
		}

		labelTitulo.setForeground(corFrente);
		labelAtalho.setForeground(corFrente);
	}
}
