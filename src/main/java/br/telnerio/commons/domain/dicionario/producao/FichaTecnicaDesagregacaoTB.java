/*
 * Describes a table of the CADASTROS group. It is built through the three-argument Tabela
 * constructor, which takes decoded strings and TipoTabela.CADASTROS but, unlike the VENDAS tables,
 * no boolean. setChavePrimaria is called next, and adicionaColunas then adds integers, big
 * integers, a 120-character text and numeric columns of scale 2 and 4. Two small integers are
 * bound to enums.
 */
package br.telnerio.commons.domain.dicionario.producao;

import br.telnerio.commons.core.sql.model.Tabela;
import br.telnerio.commons.domain.pojo.enuns.TipoTabela;
import br.telnerio.commons.domain.pojo.enuns.TipoHierarquiaFichaTecnica;
import br.telnerio.commons.domain.pojo.enuns.TipoProdutoReclassificacao;

import unnamed.XorStringDecoderB;

public class FichaTecnicaDesagregacaoTB extends Tabela {

	public FichaTecnicaDesagregacaoTB() {
		super(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), TipoTabela.CADASTROS);
		setChavePrimaria(XorStringDecoderB.decode(""), "");
	}

	@Override
	protected void adicionaColunas() {
		serial("", XorStringDecoderB.decode("")).notNull().notMostrarGrid();
		integer(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		varChar(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 120);
		// Scale 4 holds four decimals, e.g. 0.1250, whereas the two numeric(15, 2) columns that
		// follow keep only two.
		numeric(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 15, 4);
		numeric(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 15, 2);
		numeric(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 15, 2);
		integer(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		bigInt(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		// Two small integers here are bound to different enums: TipoHierarquiaFichaTecnica here
		// and TipoProdutoReclassificacao further down.
		smallInt(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")).classeEnum(TipoHierarquiaFichaTecnica.class);
		bigInt(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		numeric(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 15, 2);
		integer(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		numeric(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 15, 2);
		bigInt(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		numeric(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 15, 4);
		smallInt(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")).classeEnum(TipoProdutoReclassificacao.class);
		// The last column again uses scale 2, so it holds up to 13 integer digits and two
		// decimals.
		numeric(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 15, 2);
	}
}
