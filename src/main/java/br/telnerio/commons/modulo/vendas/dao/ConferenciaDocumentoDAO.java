/*
 * Looks up a branch's documents that are still open for conference on the mobile app. The three
 * public methods turn their kind of document (DAV, fiscal note, load) into a conference type id
 * and a document type. They then share one native query, and each row is mapped to a
 * ConferenciaDocumentoMobile.
 */
package br.telnerio.commons.modulo.vendas.dao;

import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.domain.pojo.vendas.ConferenciaDocumento;
import br.telnerio.commons.core.sql.SqlNativo;
import br.telnerio.commons.domain.pojo.enuns.TipoDocumentoConferencia;
import br.telnerio.commons.domain.pojo.enuns.TipoDocumentoDAV;
import br.telnerio.commons.domain.pojo.enuns.TipoNotaFiscal;
import br.telnerio.commons.domain.pojo.vendas.ConferenciaDocumentoMobile;
import java.util.List;
import unnamed.XorStringDecoderB;

public class ConferenciaDocumentoDAO extends AbstractDAO<ConferenciaDocumento> {

    private List<ConferenciaDocumentoMobile> buscarConferenciaDisponivelMobile(Long idFilial, int tipoDocumentoConferencia, Object tipoDocumento) {
        SqlNativo sql = new SqlNativo(XorStringDecoderB.decode(""));
        sql.setLong(1, idFilial);
        sql.setInt(2, tipoDocumentoConferencia);
        // setObject lets the third parameter be null, which the load lookup relies on.
        sql.setObject(3, tipoDocumento);
        return sql.executaQueryToObject(ConferenciaDocumentoMobile::new);
    }

    /** Documentos DAV do tipo informado, da filial, que ainda podem ser conferidos pelo aplicativo. */
    public List<ConferenciaDocumentoMobile> buscarConferenciaDisponivelMobileDav(Long idFilial, TipoDocumentoConferencia tipo, TipoDocumentoDAV tipoDav) {
        // tipo and tipoDav must not be null, because their getId() is called directly.
        return buscarConferenciaDisponivelMobile(idFilial, tipo.getId(), tipoDav.getId());
    }

    public List<ConferenciaDocumentoMobile> buscarConferenciaDisponivelMobileNotaFiscal(Long idFilial, TipoNotaFiscal tipoNotaFiscal) {
        // ENTRADA maps to NOTA_ENTRADA and every other value to NOTA_SAIDA. tipoNotaFiscal must
        // not be null, since its getId() is also sent as the document type.
        TipoDocumentoConferencia tipo = tipoNotaFiscal == TipoNotaFiscal.ENTRADA ? TipoDocumentoConferencia.NOTA_ENTRADA
                : TipoDocumentoConferencia.NOTA_SAIDA;
        return buscarConferenciaDisponivelMobile(idFilial, tipo.getId(), tipoNotaFiscal.getId());
    }

    public List<ConferenciaDocumentoMobile> buscarConferenciaDisponivelMobileCarga(Long idFilial) {
        // The load lookup has no document subtype, so null is bound as the third parameter.
        return buscarConferenciaDisponivelMobile(idFilial, TipoDocumentoConferencia.CARGA.getId(), null);
    }
}
