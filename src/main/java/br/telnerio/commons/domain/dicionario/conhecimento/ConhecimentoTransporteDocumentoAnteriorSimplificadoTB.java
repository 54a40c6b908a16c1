/*
 * Defines a Tabela subclass with a serial key, a varChar(255) and a smallInt bound to
 * TipoPrestacao. It also has one arrayText column and a bigInt.
 */
package br.telnerio.commons.domain.dicionario.conhecimento;

import br.telnerio.commons.core.sql.model.Tabela;
import br.telnerio.commons.domain.pojo.enuns.TipoTabela;
import br.telnerio.commons.domain.pojo.enuns.conhecimento.TipoPrestacao;

import unnamed.XorStringDecoderB;

public class ConhecimentoTransporteDocumentoAnteriorSimplificadoTB extends Tabela {

	public ConhecimentoTransporteDocumentoAnteriorSimplificadoTB() {
		super(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), TipoTabela.CADASTROS);
		setChavePrimaria(XorStringDecoderB.decode(""), "");
	}

	@Override
	protected void adicionaColunas() {
		serial("", XorStringDecoderB.decode("")).notNull().notMostrarGrid();
		varChar(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 255);
		// classeEnum ties this smallInt to the TipoPrestacao constants.
		smallInt(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")).classeEnum(TipoPrestacao.class);
		// arrayText is the only array-typed column in this group of tables, so this column holds
		// several text values in one field.
		arrayText(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		bigInt(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
	}
}
