/*
 * Supplies a custom grid column whose SQL expression replaces the one the grid passes in, keeping
 * only that column's alias.
 */
package br.telnerio.commons.modulo.vendas.regranegocio;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.ColunaCustomizavelGrid;
import br.telnerio.commons.core.sql.usql.ColunaSQL;

import unnamed.XorStringDecoderB;

/**
 * Coluna calculada da grade de promocoes: as filiais em que a promocao vale, listadas numa so celula.
 */
public class ColunaFiliaisPromocao implements ColunaCustomizavelGrid {

    private final Sessao sessao;

    public ColunaFiliaisPromocao(Sessao sessao) {
        this.sessao = sessao;
    }

    @Override
    public String getNomeColuna() {
        return XorStringDecoderB.decode("");
    }

    @Override
    public ColunaSQL getColunaCustomizavel(ColunaSQL coluna) {
        // Keeps the incoming column's alias, so only the SQL expression behind it changes.
        return new ColunaSQL(XorStringDecoderB.decode(""), coluna.getAlias());
    }
}
