/*
 * Settles the DAV documents referenced by a sale's items, using the operation and session given at
 * construction for every step. processar first groups the document numbers by document type. It
 * then updates the status of each one. Service orders are closed through OrdemServicoRN. Other
 * DAVs are updated through DavRN, and their external request is then closed. Only for
 * future-delivery sales, each DAV is then looked up again and imported as a scheduled
 * future-delivery order, after the status pass has run.
 */
package evdemex.processa;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Item;
import br.telnerio.commons.domain.pojo.Operacao;
import br.telnerio.commons.domain.pojo.OrdemServico;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.TipoDocumentoDAV;
import br.telnerio.commons.domain.pojo.enuns.pafecf.TipoOperacao;
import br.telnerio.commons.domain.pojo.pvdav.Dav;
import br.telnerio.commons.modulo.documentoauxiliarfaturamento.regranegocio.PedidoRN;
import br.telnerio.commons.modulo.ordemservico.regranegocio.OrdemServicoRN;
import br.telnerio.commons.modulo.pdv.regranegocio.RequisicaoExternaRN;
import br.telnerio.commons.modulo.pvdav.regranegocio.DavRN;

import java.util.EnumMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import evdemex.servidor.PdvLog;
import evdemex.servidor.PdvSrvLog;

import unnamed.XorStringDecoderB;

public class ProcessaDav {
    private PdvLog log = PdvSrvLog.PDV_SRV;
    private Operacao operacao;
    private Sessao sessao;

    public ProcessaDav(Operacao operacao, Sessao sessao) {
        this.operacao = operacao;
        this.sessao = sessao;
    }

    public void processar() throws UnicoMensagemUsuarioException {
        Map<TipoDocumentoDAV, Set<Long>> davs = getDavs();
        atualizarStatus(davs);

        // The import runs only after atualizarStatus has processed every document, so each DAV is
        // fetched again here rather than reused from the status pass.
        if (operacao.getTipo() == TipoOperacao.VENDA_ENTREGA_FUTURA) {
            for (Map.Entry<TipoDocumentoDAV, Set<Long>> entry : davs.entrySet()) {
                for (Long id : entry.getValue()) {
                    PedidoRN.getInstance().importarDavEntregaFuturaProgramada(sessao,
                            DavRN.getInstance().buscarPorCodigoETipoDocumento(id, entry.getKey()), operacao);
                }
            }
        }
    }

    /**
     * An empty map returns before any logging. Otherwise every number of every type is settled in
     * turn, and a failure from a business rule stops the remaining ones.
     */
    private void atualizarStatus(Map<TipoDocumentoDAV, Set<Long>> davs) throws UnicoMensagemUsuarioException {
        if (davs.isEmpty()) {
            return;
        }

        log.info(XorStringDecoderB.decryptWithFixedKey(""));

        for (Map.Entry<TipoDocumentoDAV, Set<Long>> entry : davs.entrySet()) {
            for (Long codigo : entry.getValue()) {
                TipoDocumentoDAV tipoDocumento = entry.getKey();
                log.info(XorStringDecoderB.decryptWithFixedKey(""), tipoDocumento,
                        XorStringDecoderB.decryptWithFixedKey(""), codigo);
                // Service orders take their own path. The continue skips both the DAV update and
                // the closing of the external request.
                if (tipoDocumento == TipoDocumentoDAV.DAV_OS) {
                    OrdemServico os = OrdemServicoRN.getInstance().baixarOsPeloPdv(sessao, codigo, operacao);
                    log.info(XorStringDecoderB.decryptWithFixedKey(""), os.getId(),
                            XorStringDecoderB.decryptWithFixedKey(""), os.getStatus(),
                            XorStringDecoderB.decryptWithFixedKey(""), os.getCurrentTimeMillis());
                    continue;
                }
                Dav dav = DavRN.getInstance().atualizaDadosDavBaixaPdv(sessao, codigo, tipoDocumento, operacao);
                // Logging comes before the null check because logarDav handles a missing DAV
                // itself. A null DAV then skips the external request.
                this.logarDav(dav);
                if (dav == null) {
                    continue;
                }
                RequisicaoExternaRN.getInstance().baixarRequisicao(sessao, dav);
            }
        }
    }

    private void logarDav(Dav dav) {
        if (dav != null) {
            log.info(XorStringDecoderB.decryptWithFixedKey(""), dav.getId(),
                    XorStringDecoderB.decryptWithFixedKey(""), dav.getStatus(),
                    XorStringDecoderB.decryptWithFixedKey(""), dav.getCurrentTimeMillis());
        } else {
            log.info(XorStringDecoderB.decryptWithFixedKey(""));
        }
    }

    /**
     * EnumMap iterates the types in enum declaration order. Each HashSet drops repeated numbers,
     * so items "10", "10" and "12" of one type give {10, 12}, and DAV 10 is settled once.
     */
    private Map<TipoDocumentoDAV, Set<Long>> getDavs() {
        Map<TipoDocumentoDAV, Set<Long>> mapa = new EnumMap<>(TipoDocumentoDAV.class);

        for (Item item : operacao.getItens()) {
            // Items without a DAV number add nothing, so a sale with no such items yields an empty
            // map.
            if (Util.stringNullOrEmpty(item.getNumeroDav())) {
                continue;
            }

            mapa.computeIfAbsent(EnumUtils.getPorId(TipoDocumentoDAV.class, item.getTipoDav()), s -> new HashSet<>())
                    .add(Util.string2Long(item.getNumeroDav()));
        }

        return mapa;
    }

}
