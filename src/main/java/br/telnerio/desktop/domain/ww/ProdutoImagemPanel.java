/*
 * A Swing panel for viewing and editing a product's images, keeping one ProdutoImagem per image
 * type except ECOMMERCE in the shared list imagensProduto. A combo box picks the type, and its
 * item listener loads that type's stored bytes or file into the preview and description field. The
 * webcam, file and clear buttons all go through setImagem, which encodes the picture to bytes and
 * merges it into the list with setImagemProduto. carregarImagens binds a product: it replaces the
 * list with the stored images, merges in the product's main image and icon, and reloads bytes from
 * file paths. In view-only mode the buttons are left out and the description field is disabled.
 */
package br.telnerio.desktop.domain.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.ProdutoImagem;
import br.telnerio.commons.domain.pojo.enuns.TipoProdutoImagem;
import br.telnerio.commons.domain.regranegocio.ProdutoImagemCommonRN;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoCapturaWebcam;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoPanel;
import br.telnerio.desktop.UnicoTextField;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.event.ItemEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.filechooser.FileNameExtensionFilter;

import unnamed.XorStringDecoderA;

public class ProdutoImagemPanel extends UnicoPanel {

	private UnicoEnumComboBox<TipoProdutoImagem> comboTipoImagem;

	private ImagePanel pnlImagem;
	private UnicoTextField txtDescricaoImagem;
	private UnicoButton btnCapturaWebcam;
	private UnicoButton btnBuscaImagem;
	private UnicoButton btnLimpar;
	private Produto produto;
	private boolean apenasVisualizar;
	/**
	 * Lookups return the first entry whose type matches, and writes merge into that entry, so the
	 * list is read as one image per type.
	 */
	private List<ProdutoImagem> imagensProduto;

	public ProdutoImagemPanel() {
		this(false);
	}

	/**
	 * The list is filled before the panel is built because the combo box's item listener reads
	 * imagensProduto.
	 */
	ProdutoImagemPanel(boolean apenasVisualizar) {
		this.apenasVisualizar = apenasVisualizar;
		inicializaVariaveis();
		inicializaPanel();
	}

	/**
	 * Returns the field itself, so the caller sees, and can change, the panel's live state.
	 */
	public List<ProdutoImagem> getImagensProduto() {
		return imagensProduto;
	}

	public void carregarImagens(Produto produto) {
		this.produto = produto;
		// If the lookup fails, the list becomes empty and the placeholders made in
		// inicializaVariaveis are gone, so entries are then appended only by the merges below.
		try {
			imagensProduto = ProdutoImagemCommonRN.getInstance().buscarListaPorIdProduto(produto.getId());
		} catch (UnicoMensagemUsuarioException e) {
			imagensProduto = new ArrayList<ProdutoImagem>();
		}
		byte[] imagem = produto.getImagem();
		String caminhoImagem = produto.getCaminhoImagem();
		// The main image counts as present when it has either a non-empty path or at least one
		// byte, and it is merged as the PADRAO entry.
		if (!Util.stringNullOrEmpty(caminhoImagem) || (imagem != null && imagem.length > 0)) {
			ProdutoImagem novaImagem = new ProdutoImagem();
			novaImagem.setIdProduto(produto.getId());
			novaImagem.setImagem(imagem);
			novaImagem.setTipoImagem(TipoProdutoImagem.PADRAO);
			novaImagem.setCaminhoImagem(caminhoImagem);
			setImagemProduto(novaImagem);
		}
		byte[] icone = produto.getIcone();
		String caminhoIcone = produto.getCaminhoIcone();
		// The icon follows the same rule as the main image and is merged as the ICONE entry.
		if (!Util.stringNullOrEmpty(caminhoIcone) || (icone != null && icone.length > 0)) {
			ProdutoImagem novaImagem = new ProdutoImagem();
			novaImagem.setIdProduto(produto.getId());
			novaImagem.setImagem(icone);
			novaImagem.setTipoImagem(TipoProdutoImagem.ICONE);
			novaImagem.setCaminhoImagem(caminhoIcone);
			setImagemProduto(novaImagem);
		}
		// After the selection is cleared, choosing any type fires SELECTED and fills the preview
		// from the list.
		getComboTipoImagem().setSelectedIndex(-1);

		// Entries with a path get their bytes reloaded from the file. If the file cannot be read,
		// the bytes become null, because both helpers pass null through.
		for (ProdutoImagem item : imagensProduto) {
			if (!Util.stringNullOrEmpty(item.getCaminhoImagem())) {
				item.setImagem(getArrayFromImage(getImageFromArquivo(item.getCaminhoImagem())));
			}
		}
	}

	/**
	 * One empty placeholder per selectable type gives getImagemProduto an entry to find for every
	 * combo choice.
	 */
	private void inicializaVariaveis() {
		imagensProduto = new ArrayList<ProdutoImagem>();
		for (TipoProdutoImagem tipo : TipoProdutoImagem.values()) {
			if (tipo == TipoProdutoImagem.ECOMMERCE) {
				continue;
			}
			ProdutoImagem imagem = new ProdutoImagem();
			imagem.setTipoImagem(tipo);
			imagensProduto.add(imagem);
		}
	}

	private void inicializaPanel() {
		setLayout(new BorderLayout(2, 2));
		UnicoForm form = new UnicoForm();
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getComboTipoImagem(), 25, false, false);
		// In view-only mode only the type selector is placed in the top form.
		if (!apenasVisualizar) {
			form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getBotaoCapturaWebcam(), 20, false, false);
			form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getBotaoBuscaImagem(), 20, false, false);
			form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getBotaoLimpar(), 20, false, true);
		}
		add(form, XorStringDecoderA.decryptWithFixedKey(""));
		add(getPainelImagem(), XorStringDecoderA.decryptWithFixedKey(""));
		UnicoForm form2 = new UnicoForm();
		form2.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtDescricaoImagem(), 79, false, true);
		add(form2, XorStringDecoderA.decryptWithFixedKey(""));
	}

	private UnicoEnumComboBox<TipoProdutoImagem> getComboTipoImagem() {
		if (comboTipoImagem == null) {
			comboTipoImagem = new UnicoEnumComboBox<TipoProdutoImagem>(TipoProdutoImagem.class, ProdutoImagemCommonRN.getInstance().getListaTipoProdutoImagem(), XorStringDecoderA.decryptWithFixedKey(""));
			// On DESELECTED, the previous type's entry is looked up and merged back into the list.
			// Because it is the same object, its description and bytes are copied onto themselves.
			// On SELECTED, tipoAnterior holds the newly chosen type.
			comboTipoImagem.addItemListener(evento -> {
				TipoProdutoImagem tipoAnterior = null;
				if (evento.getStateChange() == ItemEvent.DESELECTED) {
					tipoAnterior = (TipoProdutoImagem) evento.getItem();
					ProdutoImagem imagemExistente = getImagemProduto(tipoAnterior);
					if (imagemExistente != null) {
						setImagemProduto(imagemExistente);
					}
				}
				if (evento.getStateChange() == ItemEvent.SELECTED) {
					tipoAnterior = (TipoProdutoImagem) getComboTipoImagem().getSelectedItem();
					ProdutoImagem imagemExistente = getImagemProduto(tipoAnterior);
					Image imagem = null;
					String descricao = null;
					if (imagemExistente != null) {
						// Bytes take priority over the file path. If there is no entry at all, the
						// preview is cleared and the description set to null.
						if (imagemExistente.getImagem() != null) {
							imagem = getImageFromBytes(imagemExistente.getImagem());
							descricao = imagemExistente.getDescricao();
						} else {
							imagem = getImageFromArquivo(imagemExistente.getCaminhoImagem());
							descricao = imagemExistente.getDescricao();
						}
					}
					setImagemDescricaoPainel(imagem, descricao);
				}

				if (tipoAnterior != null && !apenasVisualizar) {
					// Descriptions for PADRAO and ICONE become read-only and every other type
					// becomes editable. View-only mode skips this step, since the field is already
					// disabled.
					if (tipoAnterior == TipoProdutoImagem.PADRAO || tipoAnterior == TipoProdutoImagem.ICONE) {
						getTxtDescricaoImagem().setEditable(false);
					} else {
						getTxtDescricaoImagem().setEditable(true);
					}
				}
			});
			comboTipoImagem.setValorDefault(TipoProdutoImagem.PADRAO);
			// ECOMMERCE is removed from the choices, matching its absence from the placeholder
			// list.
			comboTipoImagem.removeItem(TipoProdutoImagem.ECOMMERCE);
		}
		return comboTipoImagem;
	}

	private UnicoButton getBotaoCapturaWebcam() {
		if (btnCapturaWebcam == null) {
			btnCapturaWebcam = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.WEBCAM);
			btnCapturaWebcam.addActionListener(evento -> capturaWebcam());
		}
		return btnCapturaWebcam;
	}

	private UnicoButton getBotaoBuscaImagem() {
		if (btnBuscaImagem == null) {
			btnBuscaImagem = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.ABRIRPASTA);
			btnBuscaImagem.addActionListener(evento -> buscaImagem());
		}
		return btnBuscaImagem;
	}

	private UnicoButton getBotaoLimpar() {
		if (btnLimpar == null) {
			btnLimpar = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.LIMPAR);
			btnLimpar.addActionListener(evento -> {
				// Clearing stores null bytes and an empty description for the selected type and
				// empties the preview.
				setImagem((TipoProdutoImagem) getComboTipoImagem().getSelectedItem(), null, "");
			});
		}
		return btnLimpar;
	}

	/**
	 * Every image source ends here. An ICONE image is resized to exactly 100x60 before encoding,
	 * so a 640x480 capture is stored and shown at 100x60 without keeping its aspect ratio. The
	 * encoded bytes are then merged into the list.
	 */
	private void setImagem(TipoProdutoImagem tipo, Image imagemAwt, String descricao) {
		ProdutoImagem novaImagem = new ProdutoImagem();
		novaImagem.setDescricao(descricao);
		if (produto != null) {
			novaImagem.setIdProduto(produto.getId());
		}
		if (tipo == TipoProdutoImagem.ICONE && imagemAwt != null) {
			imagemAwt = imagemAwt.getScaledInstance(100, 60, Image.SCALE_SMOOTH);
		}
		novaImagem.setImagem(getArrayFromImage(imagemAwt));
		novaImagem.setTipoImagem(tipo);
		setImagemProduto(novaImagem);
		setImagemDescricaoPainel(imagemAwt, descricao);
	}

	private void setImagemDescricaoPainel(Image imagemAwt, String descricao) {
		getPainelImagem().setImage(imagemAwt);
		getTxtDescricaoImagem().setText(descricao);
	}

	/**
	 * Linear search that returns the first entry of the given type, or null when none matches.
	 */
	private ProdutoImagem getImagemProduto(TipoProdutoImagem tipo) {
		for (ProdutoImagem imagem : imagensProduto) {
			if (imagem.getTipoImagem() == tipo) {
				return imagem;
			}
		}
		return null;
	}

	/**
	 * When an entry of the same type exists, only its description and bytes are overwritten; its
	 * id and path stay unchanged and the existing object remains in the list. Otherwise the given
	 * object itself is appended.
	 */
	private void setImagemProduto(ProdutoImagem desejada) {
		for (ProdutoImagem imagem : imagensProduto) {
			if (imagem.getTipoImagem() == desejada.getTipoImagem()) {
				imagem.setDescricao(desejada.getDescricao());
				imagem.setImagem(desejada.getImagem());
				return;
			}
		}
		imagensProduto.add(desejada);
	}

	private ImagePanel getPainelImagem() {
		if (pnlImagem == null) {
			pnlImagem = new ImagePanel();
			pnlImagem.setPreferredSize(new Dimension(300, 300));
		}
		return pnlImagem;
	}

	private UnicoTextField getTxtDescricaoImagem() {
		if (txtDescricaoImagem == null) {
			txtDescricaoImagem = new UnicoTextField(40, XorStringDecoderA.decryptWithFixedKey(""));
			// Enabled only when not view-only; editability is switched separately by the combo
			// listener.
			txtDescricaoImagem.setEnabled(!apenasVisualizar);
			txtDescricaoImagem.addKeyListener(new KeyListener() {
				@Override
				public void keyTyped(KeyEvent e) {
					txtDescricaoImagemKeyTyped();

				}

				@Override
				public void keyReleased(KeyEvent e) {
				}

				@Override
				public void keyPressed(KeyEvent e) {
				}
			});
		}
		return txtDescricaoImagem;
	}

	/**
	 * Writes the field's current text into the selected type's entry. When no entry matches, a
	 * fresh ProdutoImagem without a type is appended through setImagemProduto's fallback.
	 */
	private void txtDescricaoImagemKeyTyped() {
		ProdutoImagem imagem = null;
		imagem = getImagemProduto((TipoProdutoImagem) getComboTipoImagem().getSelectedItem());
		if (imagem == null) {
			imagem = new ProdutoImagem();
		}
		imagem.setDescricao(getTxtDescricaoImagem().getText());
		setImagemProduto(imagem);
	}

	private void buscaImagem() {
		JFileChooser arquivos = new JFileChooser();
		arquivos.setFileSelectionMode(JFileChooser.FILES_ONLY);
		// Only files are selectable, and the chooser applies an extension filter.
		arquivos.setFileFilter(new FileNameExtensionFilter(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey("")));
		if (arquivos.showOpenDialog(null) == JFileChooser.APPROVE_OPTION) {
			// If ImageIO cannot read the file, the image is null, so setImagem stores null bytes
			// and clears the preview.
			setImagem((TipoProdutoImagem) getComboTipoImagem().getSelectedItem(), getImagemFromPath(arquivos.getSelectedFile().getPath()), getTxtDescricaoImagem().getText());
		}
	}

	private void capturaWebcam() {
		UnicoCapturaWebcam capturaWebcam = new UnicoCapturaWebcam();
		capturaWebcam.setVisible(true);
		// The captured image is checked right after setVisible returns; when it is null, nothing
		// changes.
		if (capturaWebcam.getImagem() != null) {
			setImagem((TipoProdutoImagem) getComboTipoImagem().getSelectedItem(), capturaWebcam.getImagem(), getTxtDescricaoImagem().getText());
		}
	}

	/**
	 * This method takes an image and returns a byte array
	 */
	private byte[] getArrayFromImage(Image imagem) {
		// A null image yields null bytes, which is how the clear button erases a stored image.
		if (imagem == null) {
			return null;
		}
		int largura = imagem.getWidth(null);
		int altura = imagem.getHeight(null);
		// converte a imagem para array de bytes
		// usando um BufferedImage
		BufferedImage bi = new BufferedImage(largura, altura, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = bi.createGraphics();
		g.drawImage(imagem, 0, 0, null);
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		try {
			ImageIO.write(bi, XorStringDecoderA.decryptWithFixedKey(""), baos);
		} catch (IOException e) {
			// A write failure returns null instead of partial bytes.
			return null;
		}
		return baos.toByteArray();
	}

	/**
	 * Dado um path para alguma imagem, esta função pega a imagem e passa para objeto Image e retorna este objeto.
	 */
	private Image getImagemFromPath(String fileName) {
		Image im = null;
		try {
			// Null is returned both on an IOException and when ImageIO finds no reader for the
			// file.
			im = ImageIO.read(new File(fileName));

		} catch (IOException e) {
			return null;
		}
		return im;

	}

	/**
	 * Dado um array de bytes, este método converte esse array em um objeto do tipo Image e retorna este objeto
	 */
	private Image getImageFromBytes(byte[] bytes) {
		// Bytes that no ImageIO reader recognises also come back as null.
		if (bytes == null) {
			return null;
		}
		ByteArrayInputStream baos = new ByteArrayInputStream(bytes);
		try {
			return ImageIO.read(baos);
		} catch (IOException e) {
			return null;
		}
	}

	private Image getImageFromArquivo(String caminhoImagem) {
		// Unlike getImagemFromPath, this guards against a null or empty path before touching the
		// file system.
		if (Util.stringNullOrEmpty(caminhoImagem)) {
			return null;
		}
		try {
			return ImageIO.read(new File(caminhoImagem));
		} catch (IOException e) {
			return null;
		}
	}

	/**
	 * A bevel-bordered panel that draws one image centred, shrinking it to fit the panel.
	 */
	private static class ImagePanel extends JPanel {

		public static final long serialVersionUID = 8424175837120434953L;
		private Image imagem;

		public ImagePanel() {
			this.setBorder(BorderFactory.createRaisedBevelBorder());
		}

		public void setImage(Image image) {
			this.imagem = image;
			// The repaint triggers paintComponent, which does the scaling and centring.
			this.repaint();
		}

		@Override
		protected void paintComponent(Graphics g) {
			super.paintComponent(g);
			int altura = 0;
			int largura = 0;

			if (imagem != null) {
				altura = imagem.getHeight(null);
				largura = imagem.getWidth(null);
			}

			// A too-wide image is scaled to the panel width, with -1 keeping the aspect ratio; a
			// still-too-tall result is then scaled to the panel height. For a 600x400 image in a
			// 300x300 panel, the result is 300x200 drawn at x=0, y=50.
			if (largura > this.getWidth()) {
				// The scaled copy replaces the field, so the shrink persists across repaints even
				// if the panel later grows.
				imagem = imagem.getScaledInstance(this.getWidth(), -1, Image.SCALE_DEFAULT);
				altura = imagem.getHeight(null);
			}

			if (altura > this.getHeight()) {
				imagem = imagem.getScaledInstance(-1, this.getHeight(), Image.SCALE_DEFAULT);
			}

			altura = 0;
			largura = 0;

			if (imagem != null) {
				altura = imagem.getHeight(null);
				largura = imagem.getWidth(null);
			}

			// Centring offsets are half the leftover space; with no image both sizes are 0, so the
			// offsets are simply half the panel size.
			int x = (this.getWidth() - largura) / 2;
			int y = (this.getHeight() - altura) / 2;
			g.drawImage(imagem, x, y, null);
		}
	}

}
