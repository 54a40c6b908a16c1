/*
 * Defines a Tabela of kind CADASTROS. The constructor passes two decoded strings and that kind to
 * the superclass and sets the primary key, and adicionaColunas then declares six columns in order.
 */
package br.telnerio.commons.domain.dicionario.ia;

import br.telnerio.commons.core.sql.model.Tabela;
import br.telnerio.commons.domain.pojo.enuns.TipoTabela;

import unnamed.XorStringDecoderB;

public class AssistenteTB extends Tabela {

    public AssistenteTB() {
        super(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), TipoTabela.CADASTROS);
        this.setChavePrimaria(XorStringDecoderB.decode(""), "");
    }

    @Override
    protected void adicionaColunas() {

        // This serial column is named by a literal, is required and is hidden from the grid.
        serial("", XorStringDecoderB.decode("")).notNull().notMostrarGrid();

        bigInt(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")).notNull();
        text(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        varChar(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 100);

        // A numeric column with the two size arguments 3 and 1.
        numeric(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 3, 1);
        text(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));

    }

}
