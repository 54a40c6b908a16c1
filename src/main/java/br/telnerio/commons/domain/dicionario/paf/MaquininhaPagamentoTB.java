package br.telnerio.commons.domain.dicionario.paf;

import br.telnerio.commons.core.sql.model.Tabela;
import br.telnerio.commons.domain.pojo.enuns.TipoTabela;
import br.telnerio.commons.domain.pojo.enuns.pafecf.MarcaMaquininhaPagamento;

import unnamed.XorStringDecoderB;

public class MaquininhaPagamentoTB extends Tabela {

	public MaquininhaPagamentoTB() {
		super(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), true, XorStringDecoderB.decode(""), TipoTabela.VENDAS);
		setChavePrimaria(XorStringDecoderB.decode(""), "");
	}

	@Override
	protected void adicionaColunas() {
		serial("", XorStringDecoderB.decode("")).notNull().notMostrarGrid();
		varChar(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 120);
		varChar(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 255);
		// Bound to MarcaMaquininhaPagamento through classeEnum, so the stored number maps to that
		// enum.
		smallInt(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")).classeEnum(MarcaMaquininhaPagamento.class);
		bigInt(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
	}
}
