/*
 * Displays one image with a row of action buttons, letting the user load it from a file, capture
 * it from a webcam, clear it, or open it in the system's default viewer. The pixels live in the
 * wrapped ImagePanel, while this class also tracks the source file path (caminhoImagem) and
 * whether the user picked the image interactively (selecionouImagem). Every loading path ends in
 * imagePanel.setImage, and the byte-array getters redraw the current image into a BufferedImage of
 * the panel's pixel type before encoding it with ImageIO. Buttons are built lazily by their
 * getters, and each getter wires its button to one private action.
 */
package br.telnerio.desktop;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoException;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.util.Util;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import java.awt.BorderLayout;
import java.awt.Desktop;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.filechooser.FileNameExtensionFilter;

import lombok.SneakyThrows;
import unnamed.XorStringDecoderA;

public class UnicoImagePanel extends JPanel {

	public static final long serialVersionUID = 1682297042621120519L;

	/**
	 * Holds the displayed image and its pixel type; every getter, export and viewer action reads
	 * from it.
	 */
	private final ImagePanel imagePanel;

	private JPanel panelBotoes;

	private UnicoButton btnCapturaWebcam;

	private UnicoButton btnBuscaImagem;

	private UnicoButton btnLimparImagem;

	private UnicoButton btnVisualizarImagem;

	/**
	 * Absolute path of the file the image came from. buscaImagem and setCaminhoImagem set it,
	 * setImage(byte[]) and limparImagem clear it, and visualizarImagem opens that file directly
	 * while it still exists.
	 */
	private String caminhoImagem;

	/**
	 * True after the user picks a file or captures a webcam frame; setImagem(BufferedImage) sets
	 * it back to false, and callers can also set it themselves.
	 */
	private boolean selecionouImagem;

	public UnicoImagePanel() {
		this(false);
	}

	/**
	 * The transparency flag goes straight to ImagePanel; the no-argument constructor passes false.
	 */
	public UnicoImagePanel(boolean permiteTransparencia) {
		setLayout(new BorderLayout());
		imagePanel = new ImagePanel(permiteTransparencia);

		add(imagePanel, XorStringDecoderA.decode(""));
		add(getPanelBotoes(), XorStringDecoderA.decode(""));

	}

	/**
	 * The flag is set as soon as the dialog is approved, so a file later rejected by the size
	 * check still leaves selecionouImagem true. The size is the file length divided by
	 * Util.MIL_VINTE_QUATRO, and the limit comes from property 409 of the session's branch.
	 */
	private void buscaImagem() throws UnicoMensagemUsuarioException {
		JFileChooser jfc = new JFileChooser();
		jfc.setFileSelectionMode(JFileChooser.FILES_ONLY);
		jfc.setFileFilter(new FileNameExtensionFilter(XorStringDecoderA.decode(""),
				XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
				XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
				XorStringDecoderA.decode("")));
		if (jfc.showOpenDialog(null) == JFileChooser.APPROVE_OPTION) {
			selecionouImagem = true;

			// divide keeps the dividend's scale, which is 0 for a BigDecimal built from a long, so
			// the quotient is already rounded half-even to a whole number. With a divisor D, a
			// length of 2.5·D gives 2 and 3.5·D gives 4; setScale then changes nothing.
			BigDecimal tamanho = (new BigDecimal(jfc.getSelectedFile()
					.length())).divide(Util.MIL_VINTE_QUATRO,
					RoundingMode.HALF_EVEN);
			tamanho = tamanho.setScale(0, RoundingMode.DOWN);

			int tamanhoMaximo = PropriedadeRN.getInstance().getPropriedadeInt(
					Contexto.getInstance().getSessao().getFilial(),
					409);
			// The comparison is strict, so a size equal to the limit is accepted; the exception is
			// caught by the button listener and shown through tratarErro.
			if (tamanho.compareTo(new BigDecimal(tamanhoMaximo)) > 0) {
				throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), new StringBuilder()
						.insert(0, XorStringDecoderA.decode(""))
						.append(tamanhoMaximo).append(XorStringDecoderA.decode("")).toString());
			}

			imagePanel.setImage(jfc.getSelectedFile().getPath());
			
			caminhoImagem = jfc.getSelectedFile().getAbsolutePath();
		}
	}

	/**
	 * If the capture screen returns no image, the panel and both fields are left unchanged;
	 * caminhoImagem is not touched even when a frame is taken.
	 */
	private void capturaWebcam() {

		UnicoCapturaWebcam captura = new UnicoCapturaWebcam();
		captura.setVisible(true);
		// Captura a imagem quando a tela for fechada.
		if (captura.getImagem() != null) {
			selecionouImagem = true;
			imagePanel.setImage(captura.getImagem());
		}
	}

	/**
	 * The pixel type is ARGB only when the image's colour model has alpha, and RGB otherwise,
	 * including for null, which limparImagem passes to empty the panel.
	 */
	public void setImagem(BufferedImage image) {

		int tipoImagem = BufferedImage.TYPE_INT_RGB;

		if (image != null && image.getColorModel().hasAlpha()) {
			tipoImagem = BufferedImage.TYPE_INT_ARGB;
		}

		imagePanel.setTipoImagem(tipoImagem);
		imagePanel.setImage(image);

		// Resetar o campo
		selecionouImagem = false;
	}

	/**
	 * A null array does nothing. Otherwise ImageIO decodes the bytes, falling back to ImageIcon on
	 * any Throwable; ImageIO.read returns null when no reader accepts the data, and then the
	 * previous image stays shown.
	 */
	public void setImage(byte[] imagem) {
		if (imagem != null) {

			BufferedImage image;
			try {
				final InputStream is = new ByteArrayInputStream(imagem);
				image = ImageIO.read(is);

			} catch (Throwable e) {
				image = (BufferedImage) new ImageIcon(imagem)
						.getImage();
			}

			if (image != null) {

				int tipoImagem = BufferedImage.TYPE_INT_RGB;

				if (image.getColorModel() != null
						&& image.getColorModel().hasAlpha()) {
					tipoImagem = BufferedImage.TYPE_INT_ARGB;
				}

				imagePanel.setTipoImagem(tipoImagem);
				imagePanel.setImage(image);
			}
			// The path is cleared even when decoding produced no image, so visualizarImagem never
			// opens a file unrelated to these bytes.
			caminhoImagem = null;

		}
	}

	public Image getImage() {
		return imagePanel.getImage();
	}

	public int getTipoImagem() {
		return imagePanel.getTipoImagem();
	}

	@SneakyThrows
	public byte[] getImageByteArray() {

		if (getImage() == null || getImage().getWidth(null) <= 0
				|| getImage().getHeight(null) <= 0) {
			return null;
		}

		BufferedImage bufferedImage = new BufferedImage(getImage()
				.getWidth(null), getImage().getHeight(null), getTipoImagem());

		Graphics2D g2d = bufferedImage.createGraphics();
		g2d.drawImage(getImage(), 0, 0, null);

		ByteArrayOutputStream baos = null;

		try {
			baos = new ByteArrayOutputStream();

			String formato = XorStringDecoderA.decode("");

			// The format depends on the copy's alpha, which follows getTipoImagem: an ARGB type
			// picks the alpha-capable format.
			if (bufferedImage.getColorModel().hasAlpha()) {
				formato = XorStringDecoderA.decode("");
			}

			ImageIO.write(bufferedImage, formato, baos);

			return baos.toByteArray();

		} catch (IOException ioe) {
			throw new UnicoException(XorStringDecoderA.decode(""), ioe);
		} finally {
			// Closing a ByteArrayOutputStream has no effect, so failures here are only logged and
			// the already returned bytes stay valid.
			if (baos != null) {
				try {
					baos.flush();
					baos.close();
				} catch (IOException ioe) {
					UnicoTratamentoExcecao.logar(ioe);
				}
			}
		}
	}

	/**
	 * formato is the scaling hint for getScaledInstance (an Image.SCALE_* value), not an output
	 * format. A negative width or height is replaced so the aspect ratio is kept, e.g. 800x600
	 * with (200, -1) scales to 200x150. Unlike getImageByteArray, an IOException yields null here.
	 */
	@SneakyThrows
	public byte[] getImageRedimensionada(int width, int height, int formato) {
		Image image = getImage();

		if (image == null || image.getWidth(null) <= 0
				|| image.getHeight(null) <= 0) {
			return null;
		}
		
		// Converting first means a non-buffered image is scaled from a pixel copy of the panel's
		// type.
		Image newImage = toBufferedImage(image).getScaledInstance(width, height, formato);

		BufferedImage bufferedImage = new BufferedImage(newImage.getWidth(null), newImage
				.getHeight(null), getTipoImagem());

		Graphics2D g2d = bufferedImage.createGraphics();
		g2d.drawImage(newImage, 0, 0, null);

		try (ByteArrayOutputStream baos = new ByteArrayOutputStream()) {
			// tento pegar o tipo de formato do arquivo
			String formatoImagem = XorStringDecoderA.decode("");

			if (bufferedImage.getColorModel().hasAlpha()) {
				formatoImagem = XorStringDecoderA.decode("");
			}

			ImageIO.write(bufferedImage, formatoImagem, baos);

			return baos.toByteArray();
		} catch (IOException e) {
			return null;
		}

	}

	/**
	 * Created on first call only, so the listener is attached once and getPanelBotoes and
	 * setEnableBotoes act on the same instance.
	 */
	public UnicoButton getBtnCapturaWebcam() {

		if (btnCapturaWebcam == null) {
			btnCapturaWebcam = new UnicoButton(XorStringDecoderA.decode(""),
					XorStringDecoderA.decode(""), IconesFactory.Botoes.WEBCAM);
			btnCapturaWebcam.addActionListener(evt -> capturaWebcam());
		}

		return btnCapturaWebcam;
	}

	public UnicoButton getBtnBuscaImagem() {
		if (btnBuscaImagem == null) {
			btnBuscaImagem = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
					IconesFactory.Botoes.ABRIRPASTA);
			// Catches the user-facing exception from buscaImagem, such as the size limit, and
			// hands it to the shared error handler.
			btnBuscaImagem.addActionListener(evt -> {
				try {
					buscaImagem();
				} catch (UnicoMensagemUsuarioException e) {
					UnicoTratamentoExcecao.tratarErro(e);
				}
			});
		}

		return btnBuscaImagem;
	}

	public UnicoButton getBtnLimparImagem() {
		if (btnLimparImagem == null) {
			btnLimparImagem = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
					IconesFactory.Botoes.LIMPAR);
			btnLimparImagem.addActionListener(evt -> limparImagem());
		}

		return btnLimparImagem;
	}

	/**
	 * setImagem(null) resets the pixel type to RGB and selecionouImagem to false, and the path is
	 * then cleared so the viewer button has no file to open.
	 */
	public void limparImagem() {
		setImagem(null);
		imagePanel.repaint();
		caminhoImagem = null;
	}

	public UnicoButton getBtnVisualizarImagem() {

		if (btnVisualizarImagem == null) {
			btnVisualizarImagem = new UnicoButton(XorStringDecoderA.decode(""),
					XorStringDecoderA.decode(""), IconesFactory.Botoes.VISUALIZAR);
			btnVisualizarImagem.addActionListener(evt -> visualizarImagem());
		}

		return btnVisualizarImagem;
	}

	/**
	 * Opens the source file when caminhoImagem names an existing regular file. Otherwise it writes
	 * the current image to a temporary file and opens that, returning silently when there is no
	 * image. I/O errors are shown to the user as a message.
	 */
	private void visualizarImagem() {
		try {
			File f = getArquivo(caminhoImagem);

			if (f != null && f.exists() && f.isFile()) {
				Desktop.getDesktop().open(f);
				return;
			}

			if (imagePanel.getImage() == null) {
				return;
			}

			final BufferedImage bufferedImage = toBufferedImage(imagePanel
					.getImage());

			String formato = XorStringDecoderA.decode("");
			if (bufferedImage.getColorModel().hasAlpha()) {
				formato = XorStringDecoderA.decode("");
			}

			// The prefix is the current time in milliseconds, which meets createTempFile's minimum
			// prefix length of three characters.
			File arquivoTemp = File.createTempFile(Long.toString(System
					.currentTimeMillis()), XorStringDecoderA.decode("") + formato);

			ImageIO.write(bufferedImage, formato, arquivoTemp);

			Desktop.getDesktop().open(arquivoTemp);
		} catch (IOException ioe) {
			UnicoTratamentoExcecao
					.tratarErro(new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""),
							XorStringDecoderA.decode(""), ioe));
		}
	}

	/**
	 * A BufferedImage is returned as the same instance, not copied. Any other image is drawn into
	 * a new buffer of the panel's pixel type, sized from getWidth(null) and getHeight(null).
	 */
	private BufferedImage toBufferedImage(Image img) {
		if (img instanceof BufferedImage) {
			return (BufferedImage) img;
		}

		// Desenha a imagem em um novo BufferedImage
		BufferedImage bufferedImage = new BufferedImage(img.getWidth(null), img
				.getHeight(null), getTipoImagem());
		Graphics g = bufferedImage.getGraphics();
		g.drawImage(img, 0, 0, null);
		return bufferedImage;
	}

	/**
	 * Built once. The viewer button is added only when Desktop is supported, because
	 * visualizarImagem depends on Desktop.open.
	 */
	public JPanel getPanelBotoes() {
		if (panelBotoes == null) {
			panelBotoes = new JPanel();
			panelBotoes.add(getBtnCapturaWebcam());
			panelBotoes.add(getBtnBuscaImagem());
			panelBotoes.add(getBtnLimparImagem());

			if (Desktop.isDesktopSupported()) {
				panelBotoes.add(getBtnVisualizarImagem());
			}

		}
		return panelBotoes;
	}

	/**
	 * The viewer button is not touched, so viewing stays available while loading, capturing and
	 * clearing are disabled.
	 */
	public void setEnableBotoes(boolean enable) {
		getBtnBuscaImagem().setEnabled(enable);
		getBtnCapturaWebcam().setEnabled(enable);
		getBtnLimparImagem().setEnabled(enable);
	}

	public ImagePanel getImagePanel() {
		return imagePanel;
	}

	public String getCaminhoImagem() {
		return caminhoImagem;
	}

	/**
	 * A null or empty path is stored but leaves the current image in place; selecionouImagem and
	 * the pixel type are not changed here.
	 */
	public void setCaminhoImagem(String caminhoImagem) {
		this.caminhoImagem = caminhoImagem;
		if (!Util.stringNullOrEmpty(caminhoImagem)) {
			imagePanel.setImage(caminhoImagem);
		}
	}

	public void setSelecionouImagem(boolean selecionouImagem) {
		this.selecionouImagem = selecionouImagem;
	}

	public boolean isSelecionouImagem() {
		return selecionouImagem;
	}

	/**
	 * Returns null for a null or empty path. Otherwise it builds a File without checking that it
	 * exists, which visualizarImagem does itself.
	 */
	private File getArquivo(String pathArquivo) {
		if (Util.stringNullOrEmpty(pathArquivo)) {
			return null;
		}

		File file = null;
		file = new File(pathArquivo);

		return file;
	}

}
