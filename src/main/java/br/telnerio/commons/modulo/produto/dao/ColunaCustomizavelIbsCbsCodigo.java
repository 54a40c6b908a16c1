/*
 * Pairs the grid key from tipo.getAliasCodigo with fixed SQL text suffixed by tipo.getId(), so one
 * IbsCbsCustomizavel drives both the name and the expression.
 */
package br.telnerio.commons.modulo.produto.dao;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.ColunaCustomizavelGrid;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.modulo.produto.IbsCbsCustomizavel;

import unnamed.XorStringDecoderB;

/**
 * Coluna calculada da grade, registrada pelo nome da coluna que personaliza.
 */
public class ColunaCustomizavelIbsCbsCodigo implements ColunaCustomizavelGrid {

    private final Sessao sessao;
    private final IbsCbsCustomizavel tipo;

    public ColunaCustomizavelIbsCbsCodigo(Sessao sessao, IbsCbsCustomizavel tipo) {
        this.sessao = sessao;
        this.tipo = tipo;
    }

    public String getNomeColuna() {
        // The name depends on tipo, so a different tipo yields a different grid column.
        return tipo.getAliasCodigo();
    }

    @Override
    public ColunaSQL getColunaCustomizavel(ColunaSQL coluna) {
        // For example, tipo id 2 gives the fixed text followed by "2"; tipo must be non-null.
        return new ColunaSQL(XorStringDecoderB.decode("") + tipo.getId(), coluna.getAlias());
    }
}
