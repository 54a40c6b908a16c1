/*
 * Wraps a Filial for a combo box, whose default renderer shows toString; every method dereferences
 * filial, so it must not be null.
 */
package br.telnerio.desktop.modulo.tabelaprecos.painelpreco;

import br.telnerio.commons.domain.pojo.Filial;

import unnamed.XorStringDecoderA;

/**
 * Filial no combo da configuração do painel: mostra código e nome, devolve o código.
 */
class FilialItem {

	private final Filial filial;

	FilialItem(Filial filial) {
		this.filial = filial;
	}

	public Filial getFilial() {
		return filial;
	}

	public String getCodigo() {
		return filial.getCodigo();
	}

	@Override
	public String toString() {
		// The decoded separator sits between code and name.
		return filial.getCodigo() + XorStringDecoderA.decryptWithFixedKey("") + filial.getNome();
	}
}
