/*
 * Defines a VENDAS table for Tabela: a serial key, a smallInt bound to
 * StatusRequisicaoAlmoxarifado, three bigInt columns and a text column.
 */
package br.telnerio.commons.domain.dicionario.estoque;

import br.telnerio.commons.core.sql.model.Tabela;
import br.telnerio.commons.domain.pojo.enuns.TipoTabela;
import br.telnerio.commons.domain.pojo.enuns.StatusRequisicaoAlmoxarifado;

import unnamed.XorStringDecoderB;

public class RequisicaoAlmoxarifadoTB extends Tabela {

	public RequisicaoAlmoxarifadoTB() {
		super(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), TipoTabela.VENDAS);
		setChavePrimaria(XorStringDecoderB.decode(""), "");
	}

	@Override
	protected void adicionaColunas() {
		serial("", XorStringDecoderB.decode("")).notNull().notMostrarGrid();
		// This is the only enum-bound column here and is declared right after the key. classeEnum
		// ties its values to StatusRequisicaoAlmoxarifado's constants.
		smallInt(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")).classeEnum(StatusRequisicaoAlmoxarifado.class);
		bigInt(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		bigInt(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		bigInt(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		text(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
	}
}
