/*
 * Maintains the set of PDV images for the current branch (filial) as one table. The table is
 * loaded by branch id, and the binding id passed in is ignored. Before saving in modes 0 and 1,
 * every file is checked against a fixed ceiling and a branch property. Saving deletes all of the
 * branch's stored images and then re-records each table row on a SwingWorker while a progress
 * window counts them.
 */
package br.telnerio.desktop.modulo.pdv.ww;

import br.telnerio.commons.core.execoes.UnicoException;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.ImagemPDV;
import br.telnerio.commons.modulo.pdv.regranegocio.ImagemPDVRN;
import br.telnerio.desktop.sistema.JanelaTransacao;
import br.telnerio.desktop.util.JanelaProgresso;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.List;
import java.util.concurrent.ExecutionException;

import javax.swing.SwingWorker;

import org.apache.commons.io.FileUtils;

import unnamed.XorStringDecoderA;

public class ImagemPDVTransacao extends JanelaTransacao<ImagemPDVView> {

	public ImagemPDVTransacao(String janelaPai, String id) throws UnicoMensagemUsuarioException {
		super(janelaPai, id);
		setTransacaoImprimivel(false);
		setFormPanel(new ImagemPDVView());
		// The mode is set before setIdBinding, which fills the table immediately; the null id has
		// no effect on what is loaded.
		setModo(1);
		setIdBinding(null);
	}

	@Override
	public void setIdBinding(Object idBinding) throws UnicoMensagemUsuarioException {
		getFormPanel().getTableArquivo()
				.setFonteDados(ImagemPDVRN.getInstance().buscaListaPorFilial(Contexto.getInstance().getFilial().getId()));
		// Tells the table its data source was replaced so the rows repaint.
		getFormPanel().getTableArquivo().fireTableDataChanged();
	}

	@Override
	protected void verificaGravar() throws UnicoMensagemUsuarioException {
		// Size validation runs only in modes 1 and 0, and each row is checked through its original
		// file path.
		if (getModo() == 1 || getModo() == 0) {
			for (Object imagem : getFormPanel().getTableArquivo().getFonteDados()) {
				validarTamanhoImagem(((ImagemPDV) imagem).getCaminhoOriginal());
			}
		}
		super.verificaGravar();

	}

	@Override
	protected void grava(Sessao sessao) throws UnicoMensagemUsuarioException {
		final JanelaProgresso progressBar = new JanelaProgresso(false, false);
		progressBar.setTitle(XorStringDecoderA.decryptWithFixedKey(""));
		progressBar.getProgressBar().setStringPainted(true);
		progressBar.getProgressBar().setIndeterminate(false);

		new SwingWorker<Void, Void>() {
			@Override
			protected Void doInBackground() throws UnicoMensagemUsuarioException {
				List<ImagemPDV> lista = getFormPanel().getTableArquivo().getFonteDados();
				progressBar.getProgressBar().setMaximum(lista.size());

				Long idFilial = Contexto.getInstance().getFilial().getId();
				// Deleting first makes the table contents become the branch's complete image set,
				// rather than being merged with what was stored.
				ImagemPDVRN.getInstance().excluiListaPorFilial(sessao, idFilial);
				int i = 1;

				for (ImagemPDV imagemPDV : lista) {
					progressBar.atualizaTitulo(imagemPDV.getNome());
					// Bytes are read from disk only for rows that don't already carry them. They
					// are cleared after recording, so a later save rereads caminhoOriginal.
					if (imagemPDV.getImagem() == null) {
						imagemPDV.setImagem(carregarBytesImagem(imagemPDV.getCaminhoOriginal()));
					}
					ImagemPDVRN.getInstance().gravar(imagemPDV, sessao);
					imagemPDV.setImagem(null);
					// i counts saved rows from 1 to lista.size(), matching the bar's maximum.
					progressBar.getProgressBar().setValue(i);
					i++;
				}
				return null;
			}

			@Override
			protected void done() {
				try {
					get();
				} catch (InterruptedException | ExecutionException e) {
					throw new UnicoException(XorStringDecoderA.decryptWithFixedKey(""), e);
				} finally {
					progressBar.setVisible(false);
				}
			}
		}.execute();
		progressBar.setVisible(true);
	}

	private static void validarTamanhoImagem(String pathImage) throws UnicoMensagemUsuarioException {
		BigDecimal tamanhoMaximoImagem = new BigDecimal(
				PropriedadeRN.getInstance().getPropriedadeInt(Contexto.getInstance().getFilial(), 409));
		// divide with only a rounding mode keeps the dividend's scale, which is 0 here, so the
		// quotient is already a half-even-rounded whole number. A missing file has length 0 and
		// passes both checks.
		BigDecimal tamanhoImagem = new BigDecimal(new File(pathImage).length())
				.divide(Util.MIL_VINTE_QUATRO, BigDecimal.ROUND_HALF_EVEN).setScale(0, BigDecimal.ROUND_DOWN);
		// The fixed ceiling of 20480 is checked before the configurable limit, so a size of 20481
		// fails however property 409 is set.
		if (tamanhoImagem.compareTo(new BigDecimal(20480)) > 0) {
			throw new UnicoMensagemUsuarioException(
					XorStringDecoderA.decryptWithFixedKey(""),
					"" + XorStringDecoderA.decryptWithFixedKey("") + pathImage
							+ XorStringDecoderA.decryptWithFixedKey(""));
		}
		if (tamanhoImagem.compareTo(tamanhoMaximoImagem) > 0) {
			throw new UnicoMensagemUsuarioException(
					XorStringDecoderA.decryptWithFixedKey(""),
					String.format(XorStringDecoderA.decryptWithFixedKey(""),
							pathImage, tamanhoMaximoImagem));
		}
	}

	private static byte[] carregarBytesImagem(final String localImagemModuloImagem) throws UnicoMensagemUsuarioException {
		File file = new File(localImagemModuloImagem);
		byte[] imageInByte;
		try {
			// A read failure is converted by tratarIOException into a user message that names the
			// path.
			imageInByte = FileUtils.readFileToByteArray(file);
		} catch (IOException e) {
			tratarIOException(e, localImagemModuloImagem);
			imageInByte = null;
		}
		return imageInByte;
	}

	/**
	 * Always throws, keeping the IOException as the cause and placing the path in the formatted
	 * message.
	 */
	private static void tratarIOException(IOException excecao, final String local) throws UnicoMensagemUsuarioException {
		final String mensagem = String.format(XorStringDecoderA.decryptWithFixedKey(""),
				local);

		throw new UnicoMensagemUsuarioException(
				XorStringDecoderA.decryptWithFixedKey(""), mensagem, excecao);
	}
}
