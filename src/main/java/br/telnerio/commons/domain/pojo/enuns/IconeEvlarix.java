/*
 * Icons bundled as classpath resources. Each constant holds an id and a resource path produced by
 * XorStringDecoderA.decode. getBytes reads that resource in full on every call, with no caching.
 * getIcon wraps the bytes in a Swing ImageIcon, or supplies a blank image when nothing could be
 * read.
 */
package br.telnerio.commons.domain.pojo.enuns;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;

import javax.swing.ImageIcon;
import unnamed.XorStringDecoderA;

public enum IconeEvlarix implements AbstractEnum<Integer> {

	SEM_IMAGEM(0, XorStringDecoderA.decode("")),
	GOOMER_TRANSPARENTE(1, XorStringDecoderA.decode("")),
	ICONE_GOURMET16(2, XorStringDecoderA.decode("")),
	CHECKBOX_SELECIONADA_BIG(3, XorStringDecoderA.decode("")),
	CHECKBOX_BIG(4, XorStringDecoderA.decode("")),
	CHECKBOX_SELECIONADA(5, XorStringDecoderA.decode("")),
	CHECKBOX(6, XorStringDecoderA.decode("")),
	ESTRELA(7, XorStringDecoderA.decode("")),
	ABRAHAO_TRANSPARENTE(8, XorStringDecoderA.decode("")),
	MESA_RESERVADA(9, XorStringDecoderA.decode("")),
	MESA_BLOQUEADA(10, XorStringDecoderA.decode("")),
	MESA_COM_COMANDA(11, XorStringDecoderA.decode("")),
	IFOOD(12, XorStringDecoderA.decode("")),
	GOOMER(13, XorStringDecoderA.decode("")),
	ANOTA_AI(14, XorStringDecoderA.decode("")),
	MESA_OCUPADA_SEM_CONSUMO(15, XorStringDecoderA.decode("")),
	MESA_OCUPADA(16, XorStringDecoderA.decode("")),
	MESA_CONFERENCIA_EMITIDA(17, XorStringDecoderA.decode("")),
	MESA_LIVRE(18, XorStringDecoderA.decode("")),
	IFOOD_TRANSPARENTE(19, XorStringDecoderA.decode("")),
	ATENCAO_TROTE(20, XorStringDecoderA.decode("")),
	TIPO_PEDIDO_MESA(21, XorStringDecoderA.decode("")),
	ANOTA_AI_TRANSPARENTE(22, XorStringDecoderA.decode(""));

	private final Integer id;
	private final String descricao;
	private final String arquivo;

	private IconeEvlarix(Integer id, String arquivo) {
		this.id = id;
		this.descricao = XorStringDecoderA.decode("");
		this.arquivo = arquivo;
	}

	@Override
	public Integer getId() {
		return id;
	}

	@Override
	public String getDescricao() {
		return descricao;
	}

	public String getArquivo() {
		return arquivo;
	}

	public byte[] getBytes() {
		// getResourceAsStream returns null for an absent resource, and try-with-resources skips
		// closing a null resource. A missing file and a read error both come back as an empty
		// array, so callers never see an exception.
		try (InputStream in = IconeEvlarix.class.getResourceAsStream(arquivo)) {
			return in == null ? new byte[0] : in.readAllBytes();
		} catch (IOException e) {
			return new byte[0];
		}
	}

	public ImageIcon getIcon() {
		byte[] bytes = getBytes();
		// An empty array means nothing was read. It is replaced by a 16x16 ARGB image whose pixels
		// start at zero, that is fully transparent, so the icon still has a size.
		return bytes.length == 0 ? new ImageIcon(new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB)) : new ImageIcon(bytes);
	}

	@Override
	public String toString() {
		return descricao;
	}
}
