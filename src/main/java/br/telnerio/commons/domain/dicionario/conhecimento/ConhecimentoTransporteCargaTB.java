/*
 * Defines a Tabela subclass whose columns include two enum-bound columns. One is a varChar(2) tied
 * to TipoMedidaCargaSimplificada and the other a smallInt tied to TipoMedidaCarga. Alongside them
 * sit a numeric(15, 4), a bigInt and two varChar columns.
 */
package br.telnerio.commons.domain.dicionario.conhecimento;

import br.telnerio.commons.core.sql.model.Tabela;
import br.telnerio.commons.domain.pojo.enuns.TipoTabela;
import br.telnerio.commons.domain.pojo.enuns.conhecimento.TipoMedidaCarga;
import br.telnerio.commons.domain.pojo.enuns.conhecimento.TipoMedidaCargaSimplificada;

import unnamed.XorStringDecoderB;

public class ConhecimentoTransporteCargaTB extends Tabela {

	public ConhecimentoTransporteCargaTB() {
		super(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), TipoTabela.CADASTROS);
		setChavePrimaria(XorStringDecoderB.decode(""), "");
	}

	@Override
	protected void adicionaColunas() {
		serial("", XorStringDecoderB.decode("")).notNull().notMostrarGrid();
		varChar(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 255);
		// Scale 4 keeps four decimal places, leaving 11 digits before the point, for example
		// 12.3456.
		numeric(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 15, 4);
		// This enum is bound to a two-character varChar rather than a number, so each stored value
		// is limited to 2 characters.
		varChar(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 2).classeEnum(TipoMedidaCargaSimplificada.class);
		smallInt(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")).classeEnum(TipoMedidaCarga.class);
		bigInt(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		varChar(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 120);
	}
}
