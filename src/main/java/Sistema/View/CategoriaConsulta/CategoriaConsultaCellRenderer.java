/*
 * Renders each product of a JList as one rounded, themed panel holding a thumbnail label and an
 * HTML-capable editor pane with the product's code and name. One instance is reused for every
 * cell: getListCellRendererComponent refills the same label and text pane and returns this panel.
 * Thumbnails are built once per product by redimensionarImagem, which shrinks the raw image bytes
 * through escalar to fit dim and caches the result on the product, so later repaints skip the
 * scaling.
 */
package Sistema.View.CategoriaConsulta;

import Sistema.Componentes.Label;
import Sistema.Componentes.RoundedPanel;
import Sistema.RN.CresceVendas.AplicaDescontoCresceVenda;
import Sistema.RN.ValeEstacionamento;

import br.telnerio.commons.domain.pojo.enuns.IconeEvlarix;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Image;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JEditorPane;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;
import javax.swing.SwingConstants;

import evdemex.AparenciaEvdeMex;

public class CategoriaConsultaCellRenderer extends JPanel implements ListCellRenderer<CategoriaConsultaProduto> {

	private Label lblImagem;
	private JEditorPane txtArea;
	/**
	 * Maximum thumbnail size; it is also the image label's preferred size and the text pane's
	 * width.
	 */
	private Dimension dim;

	
	
	public CategoriaConsultaCellRenderer(Dimension dim) {
		// Must be assigned before getLblImagem and getTxtArea run below, because both read dim
		// when they first create their component.
		this.dim = dim;
		RoundedPanel painel = new RoundedPanel();
		painel.setLayout(new BorderLayout());
		painel.setComFundo(true);
		painel.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
		painel.setBackground(AparenciaEvdeMex.getTema().getCorBotaoFundo());
		painel.add(getLblImagem(), ValeEstacionamento.decodeString(""));
		painel.add(getTxtArea(), AplicaDescontoCresceVenda.decryptString(""));
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		setBorder(BorderFactory.createEmptyBorder(0, 2, 5, 2));
		setOpaque(false);
		add(painel);
	}
	
	

	/**
	 * value must not be null because its image bytes are read at once; isSelected and cellHasFocus
	 * are ignored, so a selected cell looks like any other.
	 */
	@Override
	public Component getListCellRendererComponent(JList<? extends CategoriaConsultaProduto> list, CategoriaConsultaProduto value, int index, boolean isSelected, boolean cellHasFocus) {
		if (value.getImg() != null) {
			redimensionarImagem(value);
			getLblImagem().setIcon(value.getMiniatura());
		} else {
			getLblImagem().setIcon(IconeEvlarix.SEM_IMAGEM.getIcon());
		}
		// String.join turns a null code or name into the text "null".
		String codigoNome = String.join("", ValeEstacionamento.decodeString(""), AplicaDescontoCresceVenda.decryptString(""), value.getCodigo(), ValeEstacionamento.decodeString(""), value.getNome(), AplicaDescontoCresceVenda.decryptString(""));
		getTxtArea().setText(codigoNome);
		return this;
	}
	
	/**
	 * Returns at once when a thumbnail is already cached, so each product is scaled only on its
	 * first render and keeps that thumbnail afterwards.
	 */
	private void redimensionarImagem(CategoriaConsultaProduto item) {
		if (item.getMiniatura() != null) {
			return;
		}
		ImageIcon img = new ImageIcon(item.getImg());
		int altura = img.getIconHeight();
		// Height is fitted first and width is then checked on the already scaled image; for dim
		// 100x80 and a 400x200 image, height 200 > 80 gives scale 0.4 and 160x80, then width 160 >
		// 100 gives scale 0.625 and 100x50.
		if (altura > dim.height) {
			img = escalar(img, dim.height, 0);
		}
		if (img.getIconWidth() > dim.width) {
			img = escalar(img, 0, dim.width);
		}
		item.setMiniatura(img);
	}
	
	
	/**
	 * A positive altura picks the height as target, otherwise largura is used; the one factor
	 * applied to both sides keeps the aspect ratio, and the int casts truncate the new size.
	 */
	public ImageIcon escalar(ImageIcon img, int altura, int largura) {
	    int novoTamanho;
	    float escala;
	    if (altura > 0) {
	    	novoTamanho = altura;
		    escala = (float) novoTamanho / img.getIconHeight();
	    } else {
	    	novoTamanho = largura;
	    	escala = (float) novoTamanho / img.getIconWidth();
	    }
	    int n_width = (int) (img.getIconWidth() * escala);
	    int n_height = (int) (img.getIconHeight() * escala);
	    return new ImageIcon(img.getImage().getScaledInstance(n_width, n_height, Image.SCALE_SMOOTH));
	}
	
	
	
	private Label getLblImagem() {
		if (lblImagem == null) {
			lblImagem = new Label();
			lblImagem.setOpaque(true);
			lblImagem.setHorizontalAlignment(SwingConstants.CENTER);
			lblImagem.setVerticalAlignment(SwingConstants.CENTER);
			lblImagem.setPreferredSize(dim);
			lblImagem.setBackground(Color.WHITE);
		}
		return lblImagem;
	}

	private JEditorPane getTxtArea() {
		if (txtArea == null) {
			txtArea = new JEditorPane();
			txtArea.setOpaque(false);
			txtArea.setContentType(ValeEstacionamento.decodeString(""));
			// Text pane height is fixed at 31 pixels, while its width follows dim.
			txtArea.setPreferredSize(new Dimension(dim.width, 31));
		}
		return txtArea;
	}
}
