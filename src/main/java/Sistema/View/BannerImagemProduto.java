/*
 * Shows the current product's image in the auxiliary area of PdvControl, or restores that area's
 * default content. carregarExibirImagemProduto loads the image bytes on a SwingWorker, and done()
 * passes the result to exibeImagemProduto on the event thread. If no image came back, it waits for
 * GerenciadorImagem's download and reads a local file. If that fails too, it falls back to the
 * default. idUltimoProduto and imagemDefault record what is on screen, so repeated calls skip
 * redundant repaints; reset clears them.
 */
package Sistema.View;

import Sistema.Control.PdvControl;
import Sistema.RN.GerenciadorImagem;
import Sistema.RN.Operacao.ProcessaNfce;
import Sistema.RN.Operacao.SeparaPagamentos;

import br.telnerio.commons.core.execoes.UnicoException;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.ExecutionException;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.SwingWorker;

public class BannerImagemProduto {
	private final PdvControl pc = PdvControl.getPdvControl();
	/**
	 * Read once at construction: only a configured value of 1 enables images, and a missing key
	 * counts as 0.
	 */
	private boolean exibeImagemProduto = pc.getConfiguracao().getInt(ProcessaNfce.decodeXorText(""), 0) == 1;
	/**
	 * Id of the product whose image is shown; null while the default is shown or after reset.
	 */
	private Long idUltimoProduto;
	/**
	 * Starts false, so the first exibirImagemDefault call does restore the default area.
	 */
	private boolean imagemDefault;

	public void reset() {
		idUltimoProduto = null;
		imagemDefault = true;
	}

	public void carregarExibirImagemProduto(Long idProduto) {
		if (!exibeImagemProduto) {
			return;
		}

		// The same product twice in a row starts no new load.
		if (idUltimoProduto != null && idUltimoProduto.equals(idProduto)) {
			return;
		}

		new SwingWorker<ImageIcon, Void>() {
			@Override
			protected ImageIcon doInBackground() {
				// Runs off the event thread; missing bytes yield null, which later triggers the
				// download fallback.
				byte[] imagemBytes = ProdutoRN.getInstance().getImagem(idProduto);
				if (imagemBytes != null) {
					return new ImageIcon(imagemBytes);
				}

				return null;
			}

			@Override
			protected void done() {
				ImageIcon imagem = null;

				try {
					imagem = get();
				} catch (InterruptedException | ExecutionException ex) {
					// Any load failure is handled like a missing image.
					imagem = null;
				}

				exibeImagemProduto(imagem, idProduto);
			}
		}.execute();
	}

	final void exibeImagemProduto(ImageIcon imagem, Long idProduto) {
		if (!exibeImagemProduto || pc.isSelfCheckout()) {
			return;
		}

		if (imagem == null) {
			imagem = getImagemBaixada(idProduto);
		}

		if (imagem == null) {
			exibirImagemDefault();
		} else {
			// A new panel is installed only when the product changed, so a repeated image is not
			// redrawn.
			if (idUltimoProduto == null || !idProduto.equals(idUltimoProduto)) {
				PainelImagem imgProduto = new PainelImagem();
				pc.setaAreaAuxiliar1(imgProduto);
				imgProduto.exibeImagem(imagem.getImage(), true);
			}

			idUltimoProduto = idProduto;
			imagemDefault = false;
		}
	}

	private ImageIcon getImagemBaixada(Long idProduto) {
		// Called from done(), so this wait runs on the Swing event thread.
		GerenciadorImagem.getInstance().esperarDownload(idProduto);

		File arquivo = new File("", idProduto.toString() + SeparaPagamentos.decodeString(""));
		if (arquivo.exists()) {
			try {
				return new ImageIcon(ImageIO.read(arquivo));
			} catch (IOException ex) {
				// An unreadable file is reported as UnicoException rather than falling back to the
				// default.
				throw new UnicoException(ProcessaNfce.decodeXorText(""), ex);
			}
		}

		return null;
	}

	public void exibirImagemDefault() {
		// The area is reset only when an image is showing, so repeated calls do not redraw the
		// default.
		if (!imagemDefault) {
			pc.setaAreaAuxiliar1Default();
		}

		imagemDefault = true;
		idUltimoProduto = null;
	}
}
