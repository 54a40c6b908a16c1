package br.telnerio.commons.domain.dicionario.paf;

import br.telnerio.commons.core.sql.model.Tabela;
import br.telnerio.commons.domain.pojo.enuns.TipoTabela;
import br.telnerio.commons.domain.pojo.enuns.pafecf.TipoItemDescontoPdv;

import unnamed.XorStringDecoderB;

public class ItemDescontoTB extends Tabela {

	public ItemDescontoTB() {
		super(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), true, XorStringDecoderB.decode(""), TipoTabela.VENDAS);
		setChavePrimaria(XorStringDecoderB.decode(""), "");
	}

	@Override
	protected void adicionaColunas() {
		serial("", XorStringDecoderB.decode("")).notNull().notMostrarGrid();
		// Bound to TipoItemDescontoPdv through classeEnum, so its stored values follow that enum.
		smallInt(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")).classeEnum(TipoItemDescontoPdv.class);
		numeric(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 15, 2);
		bigInt(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
	}
}
