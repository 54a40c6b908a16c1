/*
 * Declares a 23-column CADASTROS table of big integers, varChars, two scale-2 numerics, a text
 * column, an integer and a closing dateTime. TipoFrete and StatusTomadaPreco are bound through
 * classeEnum, and one other small integer stays plain.
 */
package br.telnerio.commons.domain.dicionario.compras;

import br.telnerio.commons.core.sql.model.Tabela;
import br.telnerio.commons.domain.pojo.enuns.TipoTabela;
import br.telnerio.commons.domain.pojo.enuns.StatusTomadaPreco;
import br.telnerio.commons.domain.pojo.enuns.TipoFrete;

import unnamed.XorStringDecoderB;

public class TomadaPrecoTB extends Tabela {

	public TomadaPrecoTB() {
		super(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), TipoTabela.CADASTROS);
		setChavePrimaria(XorStringDecoderB.decode(""), "");
	}

	@Override
	protected void adicionaColunas() {
		serial("", XorStringDecoderB.decode("")).notNull().notMostrarGrid();
		bigInt(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		bigInt(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		integer(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		// The same TipoFrete enum class is bound in PedidoCompraTB.
		smallInt(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")).classeEnum(TipoFrete.class);
		varChar(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 120);
		text(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		varChar(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 255);
		varChar(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 255);
		bigInt(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		varChar(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 60);
		varChar(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 120);
		// This column is bound to StatusTomadaPreco; the plain small integer further down has no
		// binding.
		smallInt(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")).classeEnum(StatusTomadaPreco.class);
		numeric(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 15, 2);
		varChar(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 255);
		bigInt(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		numeric(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 15, 2);
		smallInt(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		// Length 18, the shortest varChar in the document.
		varChar(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 18);
		varChar(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 255);
		varChar(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 255);
		varChar(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 255);
		// dateTime keeps the time of day, unlike a date column.
		dateTime(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
	}
}
