/*
 * Request for wiki articles, carrying an id and a system filter.
 */
package br.telnerio.commons.domain.pojo;

import br.telnerio.commons.domain.pojo.enuns.TipoSistemaArtigoWiki;

public class ArtigoWikiRequest extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    /**
     * Uses TipoSistemaArtigoWiki, not the TipoSistema that ArtigoWiki returns, so comparing the
     * two needs a conversion between the enums.
     */
    private TipoSistemaArtigoWiki tipoSistema;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public TipoSistemaArtigoWiki getTipoSistema() {
        return tipoSistema;
    }

    public void setTipoSistema(TipoSistemaArtigoWiki valor) {
        tipoSistema = valor;
    }
}
