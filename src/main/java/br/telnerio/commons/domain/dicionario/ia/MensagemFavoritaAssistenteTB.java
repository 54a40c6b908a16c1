/*
 * Defines a Tabela of kind OUTRAS. Its constructor passes two decoded strings and that kind to the
 * superclass and sets the primary key, and adicionaColunas declares three columns.
 */
package br.telnerio.commons.domain.dicionario.ia;

import br.telnerio.commons.core.sql.model.Tabela;
import br.telnerio.commons.domain.pojo.enuns.TipoTabela;

import unnamed.XorStringDecoderB;

public class MensagemFavoritaAssistenteTB extends Tabela {

    public MensagemFavoritaAssistenteTB() {
        super(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), TipoTabela.OUTRAS);
        this.setChavePrimaria(XorStringDecoderB.decode(""), "");
    }

    @Override
    protected void adicionaColunas() {

        // This serial column is named by a literal and hidden from the grid; it and the bigInt
        // after it are the only required columns.
        serial("", XorStringDecoderB.decode("")).notNull().notMostrarGrid();

        bigInt(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")).notNull();
        text(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));

    }

}
