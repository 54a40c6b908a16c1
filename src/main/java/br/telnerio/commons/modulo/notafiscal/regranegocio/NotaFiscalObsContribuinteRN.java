/*
 * Lists a fiscal note's taxpayer observations and replaces the whole set at once. Each listed
 * observation gets its field definition attached. incluirLista deletes the note's rows first and
 * then saves the list with cleared ids. It must run inside the transaction checked by
 * verificaInicioTransacao, and the list given must be the complete new set.
 */
package br.telnerio.commons.modulo.notafiscal.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.domain.pojo.fiscal.CampoObsContribuinteNota;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscalObsContribuinte;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.notafiscal.dao.NotaFiscalObsContribuinteDAO;

import java.util.List;

import unnamed.XorStringDecoderB;

public class NotaFiscalObsContribuinteRN extends AbstractRegraNegocio<NotaFiscalObsContribuinte, NotaFiscalObsContribuinteDAO> {

    public NotaFiscalObsContribuinteRN() {
        super(new NotaFiscalObsContribuinteDAO());
    }

    public void excluirPorIdNotaFiscal(Sessao sessao, Long id) {
        getDao().excluirPorIdNotaFiscal(sessao, id);
    }

    /** Observações da nota, cada uma com o seu campo e o nome dele (como as do conhecimento de transporte). */
    public List<NotaFiscalObsContribuinte> buscaListaPorNotaFiscal(Long id) {
        // Each observation costs one CampoObsContribuinteNotaRN lookup. When the field is not
        // found, the observation is still returned, without campo and name.
        List<NotaFiscalObsContribuinte> lista = getDao().buscaListaPorNotaFiscal(id);
        for (NotaFiscalObsContribuinte item : lista) {
            CampoObsContribuinteNota campo = CampoObsContribuinteNotaRN.getInstance().buscarPorId(item.getIdCampoObsContribuinte());
            if (campo != null) {
                item.setCampoObs(campo);
                item.setNomeCampo(campo.getNomeCampo());
            }
        }
        return lista;
    }

    /**
     * Troca as observações ao contribuinte da nota fiscal pelos da lista.
     */
    public void incluirLista(Sessao sessao, Long idNotaFiscal, List<NotaFiscalObsContribuinte> lista) throws UnicoMensagemUsuarioException {
        verificaInicioTransacao();
        // Because the delete comes first, a null list leaves the note with no observations.
        excluirPorIdNotaFiscal(sessao, idNotaFiscal);
        if (lista != null) {
            for (NotaFiscalObsContribuinte objeto : lista) {
                // Ids are cleared so that every entry, even one loaded from the database, is saved
                // again after the delete.
                objeto.setId(null);
            }
            gravarLista(sessao, idNotaFiscal, lista, (objeto, id) -> objeto.setIdNotaFiscal(id));
        }
    }

    public static NotaFiscalObsContribuinteRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(NotaFiscalObsContribuinteRN.class);
    }
}
