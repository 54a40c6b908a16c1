/*
 * Builds a themed tile with a rounded container holding a top caption, a central image-or-text
 * label sized to the configured icon dimensions, and a base panel that subclasses fill through the
 * protected panelBase field. Colors are read from the current theme once, in the constructor, so
 * existing tiles keep their colors if the theme changes later. Each tile also carries a generic
 * model object and an integer order. An unusable icon removes the image label for good: no shown
 * call adds it back.
 */
package Sistema.evlarix;

import Sistema.Componentes.RoundedPanelEvlarix;
import Sistema.Componentes.EvlarixLabel;
import Sistema.Model.ProdutoPdvPautaPreco;
import Sistema.Util.DownloadArquivo;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import evlarix.helper.ParametrosEvlarix;

import evdemex.AparenciaEvdeMex;
import evdemex.TemaPdv;

abstract class AbstractBloco<T> extends JPanel {

	private EvlarixLabel labelImagem;
	private EvlarixLabel labelTopo;
	protected JPanel panelBase;
	private JPanel panelTopo;
	
	private T model;
	private int ordem;

	/**
	 * The container switches between this pair in setApagado. The dimmed color is the theme's
	 * image-background color, which is also used for the border.
	 */
	private Color containerBackgroundOriginal;
	private Color containerBackgroundApagado;

	protected Color corBackground;
	protected Color corForeground;
	protected Color corBorda;

	private RoundedPanelEvlarix panelContainer;

	public AbstractBloco() {
		TemaPdv tema = AparenciaEvdeMex.getTema();
	
		this.corBackground = tema.getCorMosaicoFundo();
		this.corForeground = tema.getCorMosaicoFrente();
		this.corBorda = tema.getCorMosaicoFundoImagem();
		
		this.containerBackgroundOriginal = this.corBackground;
		this.containerBackgroundApagado = tema.getCorMosaicoFundoImagem();
		

		this.panelContainer = new RoundedPanelEvlarix();
		this.panelContainer.setLayout(new BorderLayout());
		this.panelContainer.setComBorda(true);
		this.panelContainer.setComFundo(true);
		this.panelContainer.setBackground(this.corBackground);
		this.panelContainer.setForeground(this.corBorda);
		
		// Every tile's central area gets the same preferred size, taken from the configured icon
		// width and height.
		int larguraIcone = ParametrosEvlarix.get().getLarguraIcone();
		int alturaIcone = ParametrosEvlarix.get().getAlturaIcone();
		
		// Inicia labels
		this.labelImagem = new EvlarixLabel(EvlarixLabel.Estilo.NEGRITO, 14.0F);
		this.labelImagem.setLayout(new BorderLayout());
		this.labelImagem.setPreferredSize(new Dimension(larguraIcone, alturaIcone));
		this.labelImagem.setOpaque(true);
		this.labelImagem.setBackground(Color.WHITE);
		this.labelImagem.setHorizontalAlignment(SwingConstants.CENTER);
		this.labelImagem.setVerticalAlignment(SwingConstants.CENTER);
		
		this.labelTopo = new EvlarixLabel(EvlarixLabel.Estilo.NEGRITO, 12.0F);
		this.labelTopo.setForeground(tema.getCorMosaicoFrente());
		this.labelTopo.setOpaque(false);
		this.labelTopo.setHorizontalAlignment(SwingConstants.CENTER);
		
		this.panelBase = new JPanel();
		this.panelBase.setOpaque(false);
		this.panelBase.setLayout(new BorderLayout());

		this.panelTopo = new JPanel();
		this.panelTopo.setBackground(tema.getCorMosaicoFundo());
		this.panelTopo.setLayout(new BorderLayout());
		this.panelTopo.add(this.labelTopo, ProdutoPdvPautaPreco.decodificar(""));

		// constroi a view
		this.panelContainer.add(this.panelTopo, DownloadArquivo.decodificar(""));
		this.panelContainer.add(this.labelImagem, ProdutoPdvPautaPreco.decodificar(""));
		this.panelContainer.add(this.panelBase, DownloadArquivo.decodificar(""));
		
		// The outer panel is transparent. It only frames the rounded container with a 2-pixel
		// empty border, which leaves a gap between neighboring tiles.
		this.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		this.add(this.panelContainer);
		this.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
		this.setOpaque(false);
	}
	
	
	public void setTextoTopo(String texto) {
		this.labelTopo.setText(texto);
		// Revalidating lets the layout react when a longer or shorter caption changes the label's
		// preferred size.
		this.revalidate();
	}

	
	public void setImagem(ImageIcon icone) {
		// A null icon, or one whose width or height is not positive, hides the image area instead
		// of showing an empty white box. An ImageIcon that failed to load reports -1 here.
		if (icone == null || icone.getIconWidth() <= 0 || icone.getIconHeight() <= 0) {
			this.desativarImagem();
			return;
		}
		
		this.labelImagem.setIcon(icone);
	}

	
	public void setTextoCentral(String texto, Color backgroundColor, Color frontgroundColor) {
		// The icon is cleared first so that the label shows only the text.
		this.labelImagem.setIcon(null);
		this.labelImagem.setText(texto);
		this.labelImagem.setForeground(backgroundColor);
		this.labelImagem.setBackground(frontgroundColor);
	}

	
	public void setApagado(boolean apagado) {
		// Only the container background changes. The caption panel keeps its own theme background.
		if (apagado == true) {
			this.panelContainer.setBackground(this.containerBackgroundApagado);
		} else {
			this.panelContainer.setBackground(this.containerBackgroundOriginal);
		}
	}
	
	
	public void setModel(T model) {
		this.model = model;
	}

	public T getModel() {
		return model;
	}
	
	
	public RoundedPanelEvlarix getPanelContainer() {
		return panelContainer;
	}


	public void setOrdem(int ordem) {
		this.ordem = ordem;
	}
	
	
	public int getOrdem() {
		return ordem;
	}

	
	private void desativarImagem() {
		// Remove a label
		this.panelContainer.remove(this.labelImagem);		
		this.panelContainer.remove(this.panelBase);
		
		// Adiciona o panel
		this.panelBase.setBorder(BorderFactory.createEmptyBorder(20, 0, 20, 0));		
		this.panelContainer.add(this.panelBase, ProdutoPdvPautaPreco.decodificar(""));
		// The child list has changed, so the container must lay out again.
		this.panelContainer.revalidate();
	}
	
	
	/**
	 * The configured icon width goes between the decoded prefix and the middle piece, ahead of the
	 * content. This ties the wrapped text to the width of the image area.
	 */
	static String htmlBoldCenterWrap(String conteudo) {
		String htmlPrefix = DownloadArquivo.decodificar("");
		String moreText = ProdutoPdvPautaPreco.decodificar("");
		String behindText = DownloadArquivo.decodificar("");
		int larguraIcone = ParametrosEvlarix.get().getLarguraIcone();
		return htmlPrefix + larguraIcone + moreText + conteudo + behindText;
	}

}
