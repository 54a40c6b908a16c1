/*
 * Replaces a grid column with a one-row correlated subquery over the branches linked to each
 * price, returned under the original column's alias. The subquery is tied to the outer row with
 * IGUAL_REFERENCIA_EXTERNA and, when the session has a branch, filtered to it.
 */
package br.telnerio.commons.modulo.produto.regranegocio;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.ColunaCustomizavelGrid;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.USelect;

import unnamed.XorStringDecoderB;

/**
 * Coluna da grade de precificações com as filiais em que cada preço vale (preço por filial): o código das filiais
 * ligadas ao preço, ou a filial da sessão quando o preço não tem filiais ligadas.
 */
public class ColunaFiliaisPrecoProduto implements ColunaCustomizavelGrid {

    /**
     * Nullable; without it, or without a branch id, rows for any linked branch can match.
     */
    private final Sessao sessao;

    public ColunaFiliaisPrecoProduto(Sessao sessao) {
        this.sessao = sessao;
    }

    @Override
    public String getNomeColuna() {
        return XorStringDecoderB.decode("");
    }

    @Override
    public ColunaSQL getColunaCustomizavel(ColunaSQL coluna) {
        USelect filiais = new USelect(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        filiais.add(new ColunaSQL(XorStringDecoderB.decode(""), coluna.getAlias()));
        filiais.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL_REFERENCIA_EXTERNA, XorStringDecoderB.decode("")));
        if ((sessao != null) && (sessao.getIdFilial() != null)) {
            filiais.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, sessao.getIdFilial()));
        }
        // No ordering is set, so when several branches match, the database decides which row is
        // returned.
        filiais.setLimit(1);
        return new ColunaSQL(filiais, coluna.getAlias());
    }
}
