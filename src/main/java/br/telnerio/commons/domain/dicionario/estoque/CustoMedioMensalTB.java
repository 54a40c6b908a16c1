/*
 * Defines a VENDAS table for Tabela. After the serial key it has three enum-bound smallInts, a
 * varChar(255), a bigInt, a text column and two bigInt and date pairs, all declared in call order.
 */
package br.telnerio.commons.domain.dicionario.estoque;

import br.telnerio.commons.core.sql.model.Tabela;
import br.telnerio.commons.domain.pojo.enuns.TipoTabela;
import br.telnerio.commons.domain.pojo.enuns.contabil.MesFiscal;
import br.telnerio.commons.domain.pojo.enuns.estoque.SituacaoCustoMedio;
import br.telnerio.commons.domain.pojo.enuns.estoque.TipoEstoque;

import unnamed.XorStringDecoderB;

public class CustoMedioMensalTB extends Tabela {

	public CustoMedioMensalTB() {
		super(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), TipoTabela.VENDAS);
		setChavePrimaria(XorStringDecoderB.decode(""), "");
	}

	@Override
	protected void adicionaColunas() {
		serial("", XorStringDecoderB.decode("")).notNull().notMostrarGrid();
		// Three enum classes, SituacaoCustoMedio, MesFiscal and TipoEstoque, are attached to three
		// separate smallInt columns. The bigInt between MesFiscal and TipoEstoque carries none.
		smallInt(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")).classeEnum(SituacaoCustoMedio.class);
		varChar(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 255);
		smallInt(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")).classeEnum(MesFiscal.class);
		bigInt(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		smallInt(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")).classeEnum(TipoEstoque.class);
		// text has no length argument, unlike the varChar(255) declared above it.
		text(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		bigInt(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		date(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		bigInt(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		date(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
	}
}
