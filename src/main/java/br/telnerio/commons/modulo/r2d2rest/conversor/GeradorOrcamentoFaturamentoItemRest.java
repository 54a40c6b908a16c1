/*
 * Generator for billing-quote items received through the REST API. Only the constructor is
 * declared, so every other behaviour comes from GeradorDAVItemRestCommon.
 */
package br.telnerio.commons.modulo.r2d2rest.conversor;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.domain.pojo.enuns.TipoDocumentoDAV;

import unico.importacao.TabelaDavItem;

/** Gerador de um item recebido pela API REST (ver {@link GeradorDAVItemRestCommon}). */
public class GeradorOrcamentoFaturamentoItemRest extends GeradorDAVItemRestCommon {

    /**
     * Passes all five arguments straight to the base constructor, including the header generator
     * the item belongs to; base exceptions propagate.
     */
    public GeradorOrcamentoFaturamentoItemRest(Sessao sessao, TipoDocumentoDAV tipoDocumento, TabelaDavItem item, GeradorDAVRestCommon gerador, int linha)
            throws UnicoMensagemUsuarioException {
        super(sessao, tipoDocumento, item, gerador, linha);
    }
}
