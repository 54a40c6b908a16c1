/*
 * Writes every stored product image as a file into a directory, creating the directory if needed.
 * Images without bytes or without a product are skipped. Each product's code is looked up once and
 * cached, and a per-code counter keeps several images of the same product from overwriting each
 * other.
 */
package br.telnerio.commons.domain.regranegocio.exportacaoimagem;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.ProdutoImagem;
import br.telnerio.commons.domain.regranegocio.ProdutoCommonRN;
import br.telnerio.commons.domain.regranegocio.ProdutoImagemCommonRN;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import unnamed.XorStringDecoderB;

/**
 * Exporta para um diretorio as imagens dos produtos, um arquivo por imagem, com o codigo do produto no nome.
 */
public class ExportacaoImagemRN {

	public void exportar(String diretorio) throws UnicoMensagemUsuarioException {
		File destino = new File(diretorio);
		// Fails with a user message when the path is not a directory and cannot be created, for
		// example when it names an existing file.
		if (!destino.isDirectory() && !destino.mkdirs()) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + diretorio);
		}
		Map<Long, String> codigos = new HashMap<>();
		Map<String, Integer> sequencias = new HashMap<>();
		for (ProdutoImagem imagem : ProdutoImagemCommonRN.getInstance().buscarLista()) {
			if (imagem.getImagem() == null || imagem.getImagem().length == 0 || imagem.getIdProduto() == null) {
				continue;
			}
			// The code lookup is cached by product id. When the product value is null, the numeric
			// id becomes the base of the file name.
			String codigo = codigos.computeIfAbsent(imagem.getIdProduto(), id -> {
				Object valor = ProdutoCommonRN.getInstance().buscarValorPorID(id, XorStringDecoderB.decode(""));
				return valor != null ? valor.toString().trim() : id.toString();
			});
			// merge returns the count after incrementing. For code A1, the first image gives 1 and
			// the name A1 plus the extension; the second gives 2 and the name A1, then a fixed
			// infix, then 2 and the extension.
			int sequencia = sequencias.merge(codigo, 1, Integer::sum);
			String nome = codigo + (sequencia > 1 ? XorStringDecoderB.decode("") + sequencia : "") + extensao(imagem);
			try {
				// Any write failure stops the export, leaving files already written in place.
				Files.write(new File(destino, nome).toPath(), imagem.getImagem());
			} catch (IOException e) {
				throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + nome, e);
			}
		}
	}

	/** Extensao do arquivo original da imagem, quando conhecida; senao a padrao. */
	private String extensao(ProdutoImagem imagem) {
		String caminho = imagem.getCaminhoImagem();
		// The last dot must come after the last separator. For C:\fotos\a.png on Windows the
		// result is .png, while a path whose only dot is in a folder name, or that has no dot at
		// all, gets the default.
		if (!Util.stringNullOrEmpty(caminho) && caminho.lastIndexOf('.') > caminho.lastIndexOf(File.separatorChar)) {
			return caminho.substring(caminho.lastIndexOf('.'));
		}
		return XorStringDecoderB.decode("");
	}
}
