/*
 * Defines a VENDAS table for Tabela. It has a serial key, two bigInt columns and one integer, a
 * varChar(255), a plain smallInt, a smallInt bound to OperacaoMotivoAjusteEstoque, and two
 * numerics at four and two decimals.
 */
package br.telnerio.commons.domain.dicionario.estoque;

import br.telnerio.commons.core.sql.model.Tabela;
import br.telnerio.commons.domain.pojo.enuns.TipoTabela;
import br.telnerio.commons.domain.pojo.enuns.OperacaoMotivoAjusteEstoque;

import unnamed.XorStringDecoderB;

public class CustoMedioMensalAgrupadoTB extends Tabela {

	public CustoMedioMensalAgrupadoTB() {
		super(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), TipoTabela.VENDAS);
		setChavePrimaria(XorStringDecoderB.decode(""), "");
	}

	@Override
	protected void adicionaColunas() {
		serial("", XorStringDecoderB.decode("")).notNull().notMostrarGrid();
		bigInt(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		bigInt(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		integer(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		varChar(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 255);
		// Of these two adjacent smallInt columns, only the second is bound to an enum; the first
		// accepts plain numbers.
		smallInt(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		smallInt(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")).classeEnum(OperacaoMotivoAjusteEstoque.class);
		numeric(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 15, 4);
		numeric(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 15, 2);
	}
}
