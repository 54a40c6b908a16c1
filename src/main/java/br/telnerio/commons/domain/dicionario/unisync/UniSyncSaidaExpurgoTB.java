/*
 * Declares an OUTRAS-category table for Tabela whose first constructor value comes from the static
 * nome. adicionaColunas adds only the serial key.
 */
package br.telnerio.commons.domain.dicionario.unisync;

import br.telnerio.commons.core.sql.model.Tabela;
import br.telnerio.commons.domain.pojo.enuns.TipoTabela;

import unnamed.XorStringDecoderB;

public class UniSyncSaidaExpurgoTB extends Tabela {

	public UniSyncSaidaExpurgoTB() {
		super(nome(), XorStringDecoderB.decode(""), TipoTabela.OUTRAS);
		setChavePrimaria(XorStringDecoderB.decode(""), "");
	}

	/**
	 * Static so the super call can use it before construction, and so other code can obtain the
	 * same value without an instance.
	 */
	public static String nome() {
		return XorStringDecoderB.decode("");
	}

	@Override
	protected void adicionaColunas() {
		serial("", XorStringDecoderB.decode("")).notNull().notMostrarGrid();

	}
}
