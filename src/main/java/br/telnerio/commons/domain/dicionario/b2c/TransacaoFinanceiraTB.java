/*
 * Describes an OUTRAS table with a decoded name, comment and primary key. After the serial column
 * it declares bigInt, smallInt, numeric, dateTime and varChar columns. Three of its smallInt
 * columns are bound to the enums TransacaoFinanceiraEntidade, TransacaoFinanceiraMeioPagamento and
 * TransacaoFinanceiraStatus through classeEnum.
 */
package br.telnerio.commons.domain.dicionario.b2c;

import br.telnerio.commons.core.sql.model.Tabela;
import br.telnerio.commons.domain.pojo.enuns.TipoTabela;
import br.telnerio.commons.domain.pojo.enuns.TransacaoFinanceiraEntidade;
import br.telnerio.commons.domain.pojo.enuns.TransacaoFinanceiraMeioPagamento;
import br.telnerio.commons.domain.pojo.enuns.TransacaoFinanceiraStatus;

import unnamed.XorStringDecoderB;

public class TransacaoFinanceiraTB extends Tabela {

	public TransacaoFinanceiraTB() {
		super(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), TipoTabela.OUTRAS);
		setChavePrimaria(XorStringDecoderB.decode(""), "");
	}

	@Override
	protected void adicionaColunas() {
		serial("", XorStringDecoderB.decode("")).notNull().notMostrarGrid();
		bigInt(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		// This smallInt has no classeEnum call, unlike the three smallInt columns that follow.
		smallInt(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		// Precision 15 with scale 2 leaves thirteen integer digits; read as SQL NUMERIC(15,2),
		// 1234.5 is kept as 1234.50.
		numeric(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 15, 2);
		// classeEnum ties this smallInt column to TransacaoFinanceiraEntidade; the next two
		// smallInt columns are tied to the payment-method and status enums in the same way.
		smallInt(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")).classeEnum(TransacaoFinanceiraEntidade.class);
		smallInt(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")).classeEnum(TransacaoFinanceiraMeioPagamento.class);
		bigInt(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		// This is the table's only date-time column.
		dateTime(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		smallInt(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")).classeEnum(TransacaoFinanceiraStatus.class);
		bigInt(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		varChar(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 255);
		bigInt(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		bigInt(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		bigInt(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
	}
}
