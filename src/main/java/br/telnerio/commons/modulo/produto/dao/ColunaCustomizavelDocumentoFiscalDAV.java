/*
 * Builds a grid column expression from fixed text and the id of the TipoDocumentoDAV given at
 * construction, keeping the original alias.
 */
package br.telnerio.commons.modulo.produto.dao;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.ColunaCustomizavelGrid;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.domain.pojo.enuns.TipoDocumentoDAV;

import unnamed.XorStringDecoderB;

/**
 * Coluna calculada da grade, registrada pelo nome da coluna que personaliza.
 */
public class ColunaCustomizavelDocumentoFiscalDAV implements ColunaCustomizavelGrid {

    private final Sessao sessao;
    private final TipoDocumentoDAV tipoDocumento;

    /**
     * tipoDocumento decides the suffix, so each document type needs its own instance.
     */
    public ColunaCustomizavelDocumentoFiscalDAV(Sessao sessao, TipoDocumentoDAV tipoDocumento) {
        this.sessao = sessao;
        this.tipoDocumento = tipoDocumento;
    }

    public String getNomeColuna() {
        return XorStringDecoderB.decode("");
    }

    @Override
    public ColunaSQL getColunaCustomizavel(ColunaSQL coluna) {
        // tipoDocumento must be non-null when this is called; its getId() is appended as text.
        return new ColunaSQL(XorStringDecoderB.decode("") + tipoDocumento.getId(), coluna.getAlias());
    }
}
