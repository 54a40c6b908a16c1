/*
 * Gives the grid column keyed by getNomeColuna a constant SQL expression, taking only the alias
 * from the column being replaced.
 */
package br.telnerio.commons.modulo.produto.dao;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.ColunaCustomizavelGrid;
import br.telnerio.commons.core.sql.usql.ColunaSQL;

import unnamed.XorStringDecoderB;

/**
 * Coluna calculada da grade, registrada pelo nome da coluna que personaliza.
 */
public class ColunaCustomizavelIsPossuiFichaTecnica implements ColunaCustomizavelGrid {

    private final Sessao sessao;

    public ColunaCustomizavelIsPossuiFichaTecnica(Sessao sessao) {
        this.sessao = sessao;
    }

    public String getNomeColuna() {
        return XorStringDecoderB.decode("");
    }

    @Override
    public ColunaSQL getColunaCustomizavel(ColunaSQL coluna) {
        // No per-call input shapes the text, so the results are equivalent across calls and
        // instances.
        return new ColunaSQL(XorStringDecoderB.decode(""), coluna.getAlias());
    }
}
