/*
 * Replaces a grid column with a correlated subquery over the cost-change history and keeps the
 * original column's alias. getColunaCustomizavel takes the grid's column and builds a USelect tied
 * to the outer row through an IGUAL_REFERENCIA_EXTERNA condition. It narrows that select to the
 * session's branch when there is one, orders it and keeps one row, then wraps it as a ColunaSQL.
 */
package br.telnerio.commons.modulo.produto.regranegocio;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.ColunaCustomizavelGrid;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.USelect;

import unnamed.XorStringDecoderB;

/**
 * Coluna da grade de custos com a descrição da última alteração registrada para o custo (histórico da gestão de
 * custo e preço) na filial da sessão.
 */
public class ColunaCustoProdutoAlteradoDescricao implements ColunaCustomizavelGrid {

    /**
     * May be null; in that case the subquery gets no branch filter.
     */
    private final Sessao sessao;

    public ColunaCustoProdutoAlteradoDescricao(Sessao sessao) {
        this.sessao = sessao;
    }

    @Override
    public String getNomeColuna() {
        return XorStringDecoderB.decode("");
    }

    @Override
    public ColunaSQL getColunaCustomizavel(ColunaSQL coluna) {
        USelect ultimaAlteracao = new USelect(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        ultimaAlteracao.add(new ColunaSQL(XorStringDecoderB.decode(""), coluna.getAlias()));
        ultimaAlteracao.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL_REFERENCIA_EXTERNA, XorStringDecoderB.decode("")));
        // With no session or no branch id, the subquery searches the history of every branch.
        if ((sessao != null) && (sessao.getIdFilial() != null)) {
            ultimaAlteracao.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, sessao.getIdFilial()));
        }
        // Ordering plus setLimit(1) picks a single row, so this order alone decides which change's
        // description is shown.
        ultimaAlteracao.add(new Ordem(XorStringDecoderB.decode(""), true));
        ultimaAlteracao.setLimit(1);
        // Reusing the alias lets the subquery stand in for the original column under the same
        // name.
        return new ColunaSQL(ultimaAlteracao, coluna.getAlias());
    }
}
