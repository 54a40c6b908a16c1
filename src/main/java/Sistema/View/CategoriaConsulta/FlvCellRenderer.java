/*
 * Renders list products as rounded panels with a thumbnail and the product name drawn in the
 * theme's button foreground colour. When the configuration flag read in the constructor is on and
 * a product has no image bytes, the cell shows a placeholder and a task on a work-stealing pool
 * downloads the image by product id. That task stores the bytes on the product and schedules a
 * repaint on the Swing event thread, so the next render scales and caches the thumbnail.
 */
package Sistema.View.CategoriaConsulta;

import Sistema.Componentes.Label;
import Sistema.Componentes.RoundedPanel;
import Sistema.Control.PdvControl;
import Sistema.RN.Fechamento.ValidaPeriodoFechamentoAberto;
import Sistema.RN.GerenciadorImagem;
import Sistema.Tef.Elgin.ElginTefInicioOperacaoDTO;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.enuns.IconeEvlarix;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Image;
import java.io.File;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JEditorPane;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

import evdemex.AparenciaEvdeMex;

public class FlvCellRenderer extends JPanel implements ListCellRenderer<CategoriaConsultaProduto> {

	/**
	 * One pool per renderer; work-stealing pool threads are daemon threads, so pending downloads
	 * do not keep the JVM alive.
	 */
	private final ExecutorService executor = Executors.newWorkStealingPool();
	private PdvControl pc = PdvControl.getPdvControl();
	private Label lblImagem;
	private JEditorPane txtArea;
	/**
	 * Read once in the constructor, so a configuration change takes effect only for a new
	 * renderer.
	 */
	private boolean downloadImagem;
	private Dimension dim;

	

	public FlvCellRenderer(Dimension dim) {
		this.downloadImagem = pc.getConfiguracao().getBoolean(ElginTefInicioOperacaoDTO.decodeInicioText(""));
		this.dim = dim;
		RoundedPanel painel = new RoundedPanel();
		painel.setLayout(new BorderLayout());
		painel.setComFundo(true);
		painel.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
		painel.setBackground(AparenciaEvdeMex.getTema().getCorBotaoFundo());
		painel.add(getLblImagem(), ValidaPeriodoFechamentoAberto.decodeText(""));
		painel.add(getTxtArea(), ElginTefInicioOperacaoDTO.decodeInicioText(""));
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		setBorder(BorderFactory.createEmptyBorder(0, 5, 10, 5));
		setOpaque(false);
		add(painel);
	}

	

	@Override
	public Component getListCellRendererComponent(JList<? extends CategoriaConsultaProduto> list, CategoriaConsultaProduto value, int index, boolean isSelected, boolean cellHasFocus) {
		setImagem(list, index, value);
		String textoArea = String.join("", ValidaPeriodoFechamentoAberto.decodeText(""), getFgColorRGB(), ElginTefInicioOperacaoDTO.decodeInicioText(""), ValidaPeriodoFechamentoAberto.decodeText(""), value.getNome(), ElginTefInicioOperacaoDTO.decodeInicioText(""));
		getTxtArea().setText(textoArea);
		return this;
	}
	
	/**
	 * A download task is submitted on each render that still finds no image bytes, until one task
	 * has stored them on the product.
	 */
	private void setImagem(JList<? extends CategoriaConsultaProduto> list, int index, CategoriaConsultaProduto value) {
		if (value.getImg() != null) {
			redimensionarImagem(value);
			getLblImagem().setIcon(value.getMiniatura());
		} else {
			getLblImagem().setIcon(IconeEvlarix.SEM_IMAGEM.getIcon());
			if (downloadImagem) {
				CompletableFuture.runAsync(() -> downloadImagem(list, index, value), executor);
			}
		}
	}
	
	/**
	 * Runs off the event thread. It returns without change when the download yields null or a file
	 * whose name ends with the decoded suffix; a read failure is logged and leaves the bytes null,
	 * so a later render tries again.
	 */
	private void downloadImagem(JList<? extends CategoriaConsultaProduto> list, int index, CategoriaConsultaProduto value) {
		File imagem = GerenciadorImagem.getInstance().download(value.getId());
		if (imagem == null || imagem.getName().endsWith(ValidaPeriodoFechamentoAberto.decodeText(""))) {
			return;
		}
		try {
			value.setImg(Util.file2ByteArray(imagem));
			// Repaint is asked for only while the list is visible; a hidden list picks up the new
			// bytes on its next paint anyway.
			if (list.isVisible()) {
				SwingUtilities.invokeLater(() -> list.repaint());
			}
		} catch (UnicoMensagemUsuarioException e) {
			pc.getLog().escreveErro("", e);
		}
	}
	
	private void redimensionarImagem(CategoriaConsultaProduto item) {
		if (item.getMiniatura() != null) {
			return;
		}
		ImageIcon img = new ImageIcon(item.getImg());
		int altura = img.getIconHeight();
		// For dim 100x80 and a 300x600 image, height 600 > 80 gives scale 0.1333 and 40x80; width
		// 40 is within 100, so no second pass runs.
		if (altura > dim.height) {
			img = escalar(img, dim.height, 0);
		}
		if (img.getIconWidth() > dim.width) {
			img = escalar(img, 0, dim.width);
		}
		item.setMiniatura(img);
	}
	
	
	/**
	 * The scale factor comes from the target side only and is applied to both sides; the int casts
	 * truncate the result.
	 */
	private ImageIcon escalar(ImageIcon img, int altura, int largura) {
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
			txtArea.setContentType(ElginTefInicioOperacaoDTO.decodeInicioText(""));
			// Text pane height is fixed at 33 pixels, while its width follows dim.
			txtArea.setPreferredSize(new Dimension(dim.width, 33));
		}
		return txtArea;
	}
	
	/**
	 * Fills the decoded format pattern with the red, green and blue parts of the theme colour; it
	 * runs on every render, so a theme change shows at the next repaint.
	 */
	private String getFgColorRGB() {
		Color color = AparenciaEvdeMex.getTema().getCorBotaoFrente();
		String fgColor = String.format(ValidaPeriodoFechamentoAberto.decodeText(""), color.getRed(), color.getGreen(), color.getBlue());
		return fgColor;
	}
}
