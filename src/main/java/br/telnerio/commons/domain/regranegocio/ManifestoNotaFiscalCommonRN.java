/*
 * Business rules over ManifestoNotaFiscalCommonDAO for the notas fiscais linked to a manifesto.
 * Lookups and deletions by manifesto id and nota type go straight to the DAO, and so does deletion
 * by nota id. List insertion stamps each item with the manifesto id and saves it through the
 * inherited incluir. Instances come from PoolRegraNegocio through getInstance, or are built with a
 * given DAO or a new one.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.domain.dao.ManifestoNotaFiscalCommonDAO;
import br.telnerio.commons.domain.pojo.enuns.manifesto.TipoNotaFiscalManifesto;
import br.telnerio.commons.domain.pojo.manifesto.ManifestoNotaFiscal;

import java.util.List;

public class ManifestoNotaFiscalCommonRN extends AbstractRegraNegocio<ManifestoNotaFiscal, ManifestoNotaFiscalCommonDAO> {

    public ManifestoNotaFiscalCommonRN() {
        super(new ManifestoNotaFiscalCommonDAO());
    }

    public ManifestoNotaFiscalCommonRN(ManifestoNotaFiscalCommonDAO dao) {
        super(dao);
    }

    public List<ManifestoNotaFiscal> buscarListaPorIdManifesto(Long idManifesto, TipoNotaFiscalManifesto tipoManifesto) {
        return getDao().buscarListaPorIdManifesto(idManifesto, tipoManifesto);
    }

    public void excluirPorIdManifesto(Sessao sessao, Long idManifesto, TipoNotaFiscalManifesto tipoNF) {
        getDao().excluirPorIdManifesto(sessao, idManifesto, tipoNF);
    }

    /**
     * A null list is skipped and an empty one does nothing. The caller's objects are changed in
     * place. An exception from incluir stops the loop, so later items are not saved.
     */
    public void incluirLista(Sessao sessao, Long idManifesto, List<ManifestoNotaFiscal> notasFiscais) throws UnicoMensagemUsuarioException {
        if (notasFiscais != null) {
            for (ManifestoNotaFiscal notaFiscal : notasFiscais) {
                notaFiscal.setIdManifesto(idManifesto);
                incluir(notaFiscal, sessao);
            }
        }
    }

    public static ManifestoNotaFiscalCommonRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(ManifestoNotaFiscalCommonRN.class);
    }

    public void excluirPorNotaFiscalManifestoCancelado(Sessao sessao, Long idNotaFiscal) {
        getDao().excluirPorNotaFiscalManifestoCancelado(sessao, idNotaFiscal);
    }
}
