/*
 * Builds a grid column expression around a product column the caller gives: first fixed text,
 * colunaProduto, second fixed text, then the session's filial id.
 */
package br.telnerio.commons.modulo.produto.dao;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.ColunaCustomizavelGrid;
import br.telnerio.commons.core.sql.usql.ColunaSQL;

import unnamed.XorStringDecoderB;

/**
 * Coluna calculada da grade, registrada pelo nome da coluna que personaliza.
 */
public class ColunaCustomizavelPrecoKit implements ColunaCustomizavelGrid {

    private final Sessao sessao;
    private final String nomeColuna;
    private final String colunaProduto;

    public ColunaCustomizavelPrecoKit(Sessao sessao, String nomeColuna, String colunaProduto) {
        this.sessao = sessao;
        this.nomeColuna = nomeColuna;
        this.colunaProduto = colunaProduto;
    }

    public String getNomeColuna() {
        // The grid key is whatever the constructor received, so one class can serve several kit
        // columns.
        return nomeColuna;
    }

    @Override
    public ColunaSQL getColunaCustomizavel(ColunaSQL coluna) {
        // colunaProduto is inserted as given; for example, "c" with filial 2 gives the first text,
        // "c", the second text, then "2".
        return new ColunaSQL(XorStringDecoderB.decode("") + colunaProduto + XorStringDecoderB.decode("") + sessao.getFilial().getId(), coluna.getAlias());
    }
}
