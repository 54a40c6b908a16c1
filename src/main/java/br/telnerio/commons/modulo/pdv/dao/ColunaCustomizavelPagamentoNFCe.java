/*
 * Supplies a computed grid column for one payment type: the column name it reports and the SQL
 * expression it builds both come from the PagamentoOperacaoCustomizavel fixed at construction.
 */
package br.telnerio.commons.modulo.pdv.dao;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.ColunaCustomizavelGrid;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.modulo.pdv.PagamentoOperacaoCustomizavel;

import unnamed.XorStringDecoderB;

/**
 * Coluna calculada da grade, registrada pelo nome da coluna que personaliza.
 */
public class ColunaCustomizavelPagamentoNFCe implements ColunaCustomizavelGrid {

    private final Sessao sessao;
    private final PagamentoOperacaoCustomizavel tipo;

    public ColunaCustomizavelPagamentoNFCe(Sessao sessao, PagamentoOperacaoCustomizavel tipo) {
        this.sessao = sessao;
        this.tipo = tipo;
    }

    public String getNomeColuna() {
        return tipo.getId();
    }

    @Override
    public ColunaSQL getColunaCustomizavel(ColunaSQL coluna) {
        // The expression text ends with the type's id and keeps the incoming column's alias, so
        // the grid reads the computed value under the name it asked for.
        return new ColunaSQL(XorStringDecoderB.decode("") + tipo.getId(), coluna.getAlias());
    }
}
