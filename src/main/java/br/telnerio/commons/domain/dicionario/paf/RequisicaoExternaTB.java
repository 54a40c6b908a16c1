/*
 * Describes a VENDAS table in which two small integer columns are bound to enums. The constructor
 * passes decoded strings, true and TipoTabela.VENDAS to Tabela and calls setChavePrimaria.
 */
package br.telnerio.commons.domain.dicionario.paf;

import br.telnerio.commons.core.sql.model.Tabela;
import br.telnerio.commons.domain.pojo.enuns.TipoTabela;
import br.telnerio.commons.domain.pojo.enuns.pafecf.OrigemRE;
import br.telnerio.commons.domain.pojo.enuns.pafecf.StatusRE;

import unnamed.XorStringDecoderB;

public class RequisicaoExternaTB extends Tabela {

	public RequisicaoExternaTB() {
		super(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), true, XorStringDecoderB.decode(""), TipoTabela.VENDAS);
		setChavePrimaria(XorStringDecoderB.decode(""), "");
	}

	@Override
	protected void adicionaColunas() {
		serial("", XorStringDecoderB.decode("")).notNull().notMostrarGrid();
		// Each enum-bound column gets its own class, OrigemRE here and StatusRE three columns
		// below, so changing one enum touches only its own column.
		smallInt(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")).classeEnum(OrigemRE.class);
		varChar(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 255);
		varChar(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 255);
		smallInt(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")).classeEnum(StatusRE.class);
		numeric(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 15, 2);
	}
}
