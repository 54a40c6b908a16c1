/*
 * Builds a grid column expression from fixed text plus one of two fixed suffixes, chosen by the
 * flag given at construction.
 */
package br.telnerio.commons.modulo.produto.dao;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.ColunaCustomizavelGrid;
import br.telnerio.commons.core.sql.usql.ColunaSQL;

import unnamed.XorStringDecoderB;

/**
 * Coluna calculada da grade, registrada pelo nome da coluna que personaliza.
 */
public class ColunaCustomizavelNomePautaUtilizadaVenda implements ColunaCustomizavelGrid {

    private final Sessao sessao;
    private final boolean pautaPrecoCadastro;

    /**
     * pautaPrecoCadastro is fixed for the object's life, so the chosen suffix never changes
     * between calls.
     */
    public ColunaCustomizavelNomePautaUtilizadaVenda(Sessao sessao, boolean pautaPrecoCadastro) {
        this.sessao = sessao;
        this.pautaPrecoCadastro = pautaPrecoCadastro;
    }

    public String getNomeColuna() {
        return XorStringDecoderB.decode("");
    }

    @Override
    public ColunaSQL getColunaCustomizavel(ColunaSQL coluna) {
        // true appends the first of the two alternative texts and false the second; both follow
        // the same leading text.
        return new ColunaSQL(XorStringDecoderB.decode("") + (pautaPrecoCadastro ? XorStringDecoderB.decode("") : XorStringDecoderB.decode("")), coluna.getAlias());
    }
}
