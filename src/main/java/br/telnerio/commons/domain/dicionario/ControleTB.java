/*
 * Defines the ControleTB table model. The constructor passes a name, a label and TipoTabela.OUTRAS
 * to Tabela and names the primary key, and adicionaColunas registers the columns, one builder call
 * per column. Each column's type comes from the builder called and its size from the trailing
 * number. A few smallint columns are tied to enum classes.
 */
package br.telnerio.commons.domain.dicionario;

import br.telnerio.commons.core.sql.model.Tabela;
import br.telnerio.commons.domain.pojo.enuns.TipoTabela;
import br.telnerio.commons.domain.pojo.enuns.NivelPoliticaSeguranca;
import br.telnerio.commons.domain.pojo.enuns.TipoTratamentoErroAtualizacao;
import br.telnerio.commons.domain.pojo.enuns.TypeIpAccess;

import unnamed.XorStringDecoderB;

public class ControleTB extends Tabela {

	/**
	 * In Java the super call must come first, so the table identity is set before setChavePrimaria
	 * names the key column. The second setChavePrimaria argument is passed as given.
	 */
	public ControleTB() {
		super(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), TipoTabela.OUTRAS);
		setChavePrimaria(XorStringDecoderB.decode(""), "");
	}

	@Override
	protected void adicionaColunas() {
		// The key column is built with serial. notNull means it always has a value, and
		// notMostrarGrid keeps it out of grids. Its first argument is passed as given.
		serial("", XorStringDecoderB.decode("")).notNull().notMostrarGrid();
		// bytea declares the only binary column in this table.
		bytea(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		bigInt(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		dateTime(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		// varChar columns take their maximum length as the third argument, and most of them here
		// allow 255 characters.
		varChar(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 255);
		integer(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		smallInt(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		integer(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		bigInt(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		integer(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		// date and dateTime are separate builders, so columns declared with date carry no time of
		// day while the dateTime ones do.
		date(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		date(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		smallInt(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		text(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		text(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		smallInt(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		text(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		date(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		bigInt(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		smallInt(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		date(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		// classeEnum links this smallint column to the TipoTratamentoErroAtualizacao enum class.
		smallInt(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")).classeEnum(TipoTratamentoErroAtualizacao.class);
		smallInt(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		date(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		bigInt(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		date(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		varChar(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 255);
		varChar(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 255);
		dateTime(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		bigInt(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		smallInt(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		bigInt(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		smallInt(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		smallInt(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		smallInt(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		smallInt(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		smallInt(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		integer(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		smallInt(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		smallInt(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		smallInt(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		smallInt(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		varChar(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 255);
		// This smallint and the next are linked in the same way, to NivelPoliticaSeguranca and
		// TypeIpAccess respectively.
		smallInt(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")).classeEnum(NivelPoliticaSeguranca.class);
		smallInt(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")).classeEnum(TypeIpAccess.class);
		dateTime(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		smallInt(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		integer(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		integer(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		integer(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		date(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		date(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		varChar(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 255);
		bigInt(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		bigInt(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		bigInt(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		smallInt(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		// This varChar is the only one capped at 60 characters instead of 255, so longer values
		// exceed its declared size.
		varChar(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 60);
		varChar(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 255);
		varChar(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 255);
		varChar(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 255);
		varChar(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 255);
		dateTime(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		bigInt(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		varChar(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 255);
		varChar(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 255);
		smallInt(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		integer(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
	}
}
