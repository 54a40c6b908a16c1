/*
 * Provides a computed column for a grid. getNomeColuna gives the name the grid matches, and
 * getColunaCustomizavel returns a new ColunaSQL with its own expression under the alias of the
 * column passed in, so the grid keeps addressing it by that alias.
 */
package br.telnerio.commons.modulo.pvdav.dao;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.ColunaCustomizavelGrid;
import br.telnerio.commons.core.sql.usql.ColunaSQL;

import unnamed.XorStringDecoderB;

/**
 * Coluna calculada da grade de documentos auxiliares de venda: total dos produtos (itens nao cancelados) do documento.
 */
public class ColunaCustomizavelValorProdutos implements ColunaCustomizavelGrid {

    private final Sessao sessao;

    public ColunaCustomizavelValorProdutos(Sessao sessao) {
        this.sessao = sessao;
    }

    @Override
    public String getNomeColuna() {
        return XorStringDecoderB.decode("");
    }

    @Override
    public ColunaSQL getColunaCustomizavel(ColunaSQL coluna) {
        return new ColunaSQL(XorStringDecoderB.decode(""), coluna.getAlias());
    }
}
