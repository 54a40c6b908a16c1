/*
 * Lists four ways of identifying the waiter in gourmet entries, each holding a number as text and
 * a decoded description.
 */
package evdemex.pdvconf;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;

import java.util.Arrays;
import java.util.List;

import unnamed.XorStringDecoderA;

// Quando o garçom é identificado nos lançamentos do gourmet
public enum ModoIdentificacaoGarcomGourmet implements AbstractEnum<String> {

	NAO_IDENTIFICAR(0),
	/**
	 * The ids are not in declaration order: NA_ABERTURA holds "2" and POR_ITEM holds "1". A
	 * position in getListaUsuario is therefore not the id, and callers must persist getId.
	 */
	NA_ABERTURA(2),
	POR_ITEM(1),
	ATRELADO_AO_USUARIO(3);

	private final String id;
	private final String descricao;

	private ModoIdentificacaoGarcomGourmet(int id) {
		this.id = String.valueOf(id);
		this.descricao = XorStringDecoderA.decode("");
	}

	// opções que o usuário escolhe na configuração
	public static List<ModoIdentificacaoGarcomGourmet> getListaUsuario() {
		// This is a fixed-size list over a fresh values() array, so changing it never alters the
		// enum.
		return Arrays.asList(values());
	}

	@Override
	public String getId() {
		return id;
	}

	@Override
	public String getDescricao() {
		return descricao;
	}

	@Override
	public String toString() {
		return descricao;
	}
}
