/*
 * Binds the shared DAV printing base to the PEDIDO document type and that type's report, so
 * callers only supply the session.
 */
package br.telnerio.commons.modulo.pvdav.impressao;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.domain.pojo.enuns.TipoDocumentoDAV;

import unnamed.XorStringDecoderB;

/**
 * Impressao configurada do documento auxiliar de venda do tipo PEDIDO, com o relatorio padrao desse documento.
 */
public class ImpressaoPedido extends AbstractImpressaoDav {

    public ImpressaoPedido(Sessao sessao) {
        super(sessao, TipoDocumentoDAV.PEDIDO, XorStringDecoderB.decode(""));
    }
}
