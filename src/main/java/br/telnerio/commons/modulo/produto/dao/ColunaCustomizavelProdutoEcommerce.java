/*
 * Builds a grid column expression from fixed text plus the id of the ConfiguracaoEcommerce given
 * at construction, under the incoming alias.
 */
package br.telnerio.commons.modulo.produto.dao;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.ColunaCustomizavelGrid;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.domain.pojo.ConfiguracaoEcommerce;

import unnamed.XorStringDecoderB;

/**
 * Coluna calculada da grade, registrada pelo nome da coluna que personaliza.
 */
public class ColunaCustomizavelProdutoEcommerce implements ColunaCustomizavelGrid {

    private final Sessao sessao;
    private final ConfiguracaoEcommerce configuracaoEcommerce;
    private final String labelGrid;

    /**
     * configuracaoEcommerce fixes the suffix for the object's life, so each configuration needs
     * its own instance.
     */
    public ColunaCustomizavelProdutoEcommerce(Sessao sessao, ConfiguracaoEcommerce configuracaoEcommerce, String labelGrid) {
        this.sessao = sessao;
        this.configuracaoEcommerce = configuracaoEcommerce;
        this.labelGrid = labelGrid;
    }

    public String getNomeColuna() {
        return XorStringDecoderB.decode("");
    }

    @Override
    public ColunaSQL getColunaCustomizavel(ColunaSQL coluna) {
        // configuracaoEcommerce must be non-null when this is called; an id of 3 gives the fixed
        // text followed by "3".
        return new ColunaSQL(XorStringDecoderB.decode("") + configuracaoEcommerce.getId(), coluna.getAlias());
    }
}
