/*
 * Produces REST records for a list of product ids, each carrying a UNIMOBVEN product image twice:
 * a fixed 90 by 60 icon and a copy scaled to caller limits. Each image comes from its stored bytes
 * when present, or otherwise from the file at its path. It is then redrawn onto a new
 * BufferedImage and encoded back to bytes by getArrayFromImage. A read or write IOException
 * becomes null rather than an error, so the icon and image fields may be null.
 */
package br.telnerio.commons.modulo.r2d2rest.controller;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.ProdutoImagem;
import br.telnerio.commons.domain.pojo.enuns.TipoProdutoImagem;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoImagemRN;
import br.telnerio.commons.modulo.r2d2rest.pojo.ProdutoImagemREST;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import unnamed.XorStringDecoderB;

public class ProdutoImagemController {
	/**
	 * Builds one record per ProdutoImagem found, in the order returned. The image's own id goes
	 * into idRepresentada, and each image is decoded twice, once for the icon and once for the
	 * scaled copy.
	 */
	public List<ProdutoImagemREST> getImagemProdutoList(List<Long> listaIdsProdutos, int larguraMaxima, int alturaMaxima) throws UnicoMensagemUsuarioException {
		List<ProdutoImagemREST> objetos = new ArrayList<>();
		List<ProdutoImagem> imagensProdutos = ProdutoImagemRN.getInstance().buscarImagensPorIdsProdutos(listaIdsProdutos, 
				TipoProdutoImagem.UNIMOBVEN);
		
		for (ProdutoImagem produtoImagem : imagensProdutos) {
			ProdutoImagemREST produtoImagemREST = new ProdutoImagemREST();
			produtoImagemREST.setIdRepresentada(produtoImagem.getId());
			produtoImagemREST.setIdProduto(produtoImagem.getIdProduto());
			produtoImagemREST.setIcone(getIconeProduto(produtoImagem));
			produtoImagemREST.setImagem(getImagemProduto(produtoImagem, larguraMaxima, alturaMaxima));
			objetos.add(produtoImagemREST);
		}

		return objetos;
	}

	/**
	 * Fits the image within both limits while keeping its aspect ratio, first by width and then by
	 * height, and integer division truncates. Example: 600x1200 with limits 400x300 first becomes
	 * width 400 and height 800, then height 300 and width 300*600/1200=150. Images already inside
	 * both limits keep their size.
	 */
	private byte[] getImagemProduto(ProdutoImagem produtoImagem, int larguraMaxima, int alturaMaxima) {
		BufferedImage imagem = null;
		byte[] bytesImagem = null;

		if (produtoImagem != null) {
			if (produtoImagem.getImagem() != null) {
				imagem = getImageFromBytes(produtoImagem.getImagem());
			} else {
				imagem = getImageFromArquivo(produtoImagem.getCaminhoImagem());
			}

			if (imagem != null) {
				int largura = imagem.getWidth(null);
				int altura = imagem.getHeight(null);
				int novaLargura = largura;
				int novaAltura = altura;

				if (largura > larguraMaxima) {
					novaLargura = larguraMaxima;
					novaAltura = larguraMaxima * altura / largura;
				}

				// redimensiona pela altura se ainda exceder o limite, mantendo a proporcao
				if (novaAltura > alturaMaxima) {
					novaAltura = alturaMaxima;
					novaLargura = alturaMaxima * largura / altura;
				}

				bytesImagem = getArrayFromImage(imagem, novaLargura, novaAltura);
			}
		}

		return bytesImagem;
	}

	private byte[] getIconeProduto(ProdutoImagem produtoImagem) {
		BufferedImage imagem = null;
		byte[] bytesImagem = null;

		if (produtoImagem != null) {
			if (produtoImagem.getImagem() != null) {
				imagem = getImageFromBytes(produtoImagem.getImagem());
			} else {
				imagem = getImageFromArquivo(produtoImagem.getCaminhoImagem());
			}

			if (imagem != null) {
				// The icon is stretched to exactly 90 by 60 whatever the source proportions.
				bytesImagem = getArrayFromImage(imagem, 90, 60);
			}
		}

		return bytesImagem;
	}

	/**
	 * Returns null for null input or an IOException. It also returns null when no ImageIO reader
	 * recognises the data.
	 */
	public BufferedImage getImageFromByteArray(byte[] arrayImagem) {
		if (arrayImagem == null) {
			return null;
		}

		BufferedImage imagem;

		try {
			imagem = ImageIO.read(new ByteArrayInputStream(arrayImagem));
		} catch (IOException ioe) {
			return null;
		}

		return imagem;
	}

	public BufferedImage getImageFromArquivo(String caminhoImagem) {
		if (Util.stringNullOrEmpty(caminhoImagem)) {
			return null;
		}

		BufferedImage imagem;

		try {
			imagem = ImageIO.read(new File(caminhoImagem));
		} catch (IOException ioe) {
			return null;
		}

		return imagem;
	}

	/**
	 * Redraws the image at the requested size onto an RGB buffer, or onto ARGB when the source has
	 * alpha so transparency is kept. The output format is chosen per case. It returns null for
	 * null input or a write IOException. A width or height of zero or less makes the BufferedImage
	 * constructor throw IllegalArgumentException.
	 */
	public byte[] getArrayFromImage(BufferedImage imagem, int novaLargura, int novaAltura) {
		if (imagem == null) {
			return null;
		}

		int tipo = BufferedImage.TYPE_INT_RGB;
		String formato;

		if (imagem.getColorModel().hasAlpha()) {
			tipo = BufferedImage.TYPE_INT_ARGB;
			formato = XorStringDecoderB.decode("");
		} else {
			formato = XorStringDecoderB.decode("");
		}

		BufferedImage imageNovaD = new BufferedImage(novaLargura, novaAltura, tipo);
		Graphics2D g = imageNovaD.createGraphics();
		g.drawImage(imagem, 0, 0, novaLargura, novaAltura, null);
		g.dispose();

		try (ByteArrayOutputStream baos = new ByteArrayOutputStream()) {
			ImageIO.write(imageNovaD, formato, baos);
			return baos.toByteArray();
		} catch (IOException ioe) {
			return null;
		}
	}

	/**
	 * Same result as getImageFromByteArray, with the stream closed by try-with-resources.
	 */
	private BufferedImage getImageFromBytes(byte[] magemData) {
		if (magemData == null) {
			return null;
		}

		try (InputStream in = new ByteArrayInputStream(magemData)) {
			BufferedImage imagem = ImageIO.read(in);
			return imagem;
		} catch (IOException e) {
			return null;
		}
	}
}
