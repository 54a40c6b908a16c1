/*
 * Defines a Visao whose constructor passes two decoded strings to the superclass, whose
 * adicionaColunas declares the view's columns in call order, and whose getSQL returns the decoded
 * query text.
 */
package br.telnerio.commons.domain.dicionario.ia;

import br.telnerio.commons.core.sql.model.Dominio;
import br.telnerio.commons.core.sql.model.Visao;
import br.telnerio.commons.core.util.EnumSimNao;

import unnamed.XorStringDecoderB;

public class AssistenteProdutoVW extends Visao {

    public AssistenteProdutoVW() {
        super(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
    }

    @Override
    protected void adicionaColunas() {
        // This is the only column named by a literal rather than a decoded string, and the only
        // one marked notNull.
        dominio("", Dominio.CODIGOPRODUTO, XorStringDecoderB.decode("")).notNull();
        dominio(XorStringDecoderB.decode(""), Dominio.CODIGOPRODUTO, XorStringDecoderB.decode(""));
        // This smallInt column's values are bound to EnumSimNao through classeEnum, with a grid
        // setting on the same builder.
        smallInt(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")).grid(XorStringDecoderB.decode("")).classeEnum(EnumSimNao.class);
        dominio(XorStringDecoderB.decode(""), Dominio.NOME_PRODUTO, XorStringDecoderB.decode(""));
        varChar(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 500);
        dominio(XorStringDecoderB.decode(""), Dominio.PRECO6, XorStringDecoderB.decode(""));
        date(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        // This one-character column is kept out of the grid by notMostrarGrid.
        character(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 1).notMostrarGrid();

        // Two pairs follow, each a 14-character varChar and then a NOME_ENTIDADE domain column.
        varChar(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 14);
        dominio(XorStringDecoderB.decode(""), Dominio.NOME_ENTIDADE, XorStringDecoderB.decode(""));
        varChar(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 14);
        dominio(XorStringDecoderB.decode(""), Dominio.NOME_ENTIDADE, XorStringDecoderB.decode(""));

        varChar(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 6);
        varChar(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 50);
        varChar(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 40);
        varChar(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 40);
    }

    @Override
    public String getSQL() {
        return XorStringDecoderB.decode("");
    }

}
