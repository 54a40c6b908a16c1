/*
 * Binds the shared DAV printing base to the DAV_OS document type and that type's report, so
 * callers only supply the session.
 */
package br.telnerio.commons.modulo.pvdav.impressao;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.domain.pojo.enuns.TipoDocumentoDAV;

import unnamed.XorStringDecoderB;

/**
 * Impressao configurada do documento auxiliar de venda do tipo DAV_OS, com o relatorio padrao desse documento.
 */
public class ImpressaoDAVOS extends AbstractImpressaoDav {

    public ImpressaoDAVOS(Sessao sessao) {
        super(sessao, TipoDocumentoDAV.DAV_OS, XorStringDecoderB.decode(""));
    }
}
