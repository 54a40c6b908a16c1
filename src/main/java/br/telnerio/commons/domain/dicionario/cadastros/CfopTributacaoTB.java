/*
 * Holds the tax columns shared by its concrete subclasses. The class is abstract and fixes neither
 * a name nor a table type: whatever a subclass passes to the constructor goes straight to Tabela.
 * adicionaColunas is overridden here once, so every subclass receives the same serial column,
 * numerics, enum-bound smallInts and bigInts unless it overrides the method again.
 */
package br.telnerio.commons.domain.dicionario.cadastros;

import br.telnerio.commons.core.sql.model.Tabela;
import br.telnerio.commons.domain.pojo.enuns.TipoTabela;
import br.telnerio.commons.domain.pojo.enuns.MotivoDesoneracaoIcms;
import br.telnerio.commons.domain.pojo.enuns.nfe.ModalidadeBaseDifal;

import unnamed.XorStringDecoderB;

/**
 * Colunas de tributação comuns às tabelas de CFOP por estado e por incentivo fiscal.
 */
public abstract class CfopTributacaoTB extends Tabela {

	/**
	 * Unlike the concrete tables in this package, this constructor never calls setChavePrimaria,
	 * so any primary key must be set by a subclass.
	 */
	public CfopTributacaoTB(String nome, String comentario, TipoTabela tipoTabela) {
		super(nome, comentario, tipoTabela);
	}

	@Override
	protected void adicionaColunas() {
		// Any change to this column list reaches every subclass that keeps the inherited
		// adicionaColunas.
		serial("", XorStringDecoderB.decode("")).notNull().notMostrarGrid();
		bigInt(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		numeric(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 15, 2);
		numeric(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 15, 2);
		numeric(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 15, 2);
		numeric(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 15, 2);
		numeric(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 15, 2);
		numeric(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 15, 2);
		numeric(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 15, 2);
		// The two smallInt columns here carry enums: this one ModalidadeBaseDifal, and the later
		// one MotivoDesoneracaoIcms.
		smallInt(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")).classeEnum(ModalidadeBaseDifal.class);
		numeric(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 15, 2);
		smallInt(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")).classeEnum(MotivoDesoneracaoIcms.class);
		// These two columns switch to scale 4, for example 12.3456, while their neighbours keep
		// scale 2, for example 12.34.
		numeric(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 15, 4);
		numeric(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 15, 4);
		numeric(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 15, 2);
		numeric(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 15, 2);
		bigInt(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		bigInt(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
	}
}
