/*
 * Keeps the agricultural pesticide records attached to a fiscal note, reading and deleting them by
 * note through NotaFiscalDefensivoAgricolaDAO. gravarLista replaces a note's records by deleting
 * all of them and then writing the given list again.
 */
package br.telnerio.commons.modulo.notafiscal.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscalDefensivoAgricola;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.notafiscal.dao.NotaFiscalDefensivoAgricolaDAO;

import java.util.List;

import unnamed.XorStringDecoderB;

public class NotaFiscalDefensivoAgricolaRN extends AbstractRegraNegocio<NotaFiscalDefensivoAgricola, NotaFiscalDefensivoAgricolaDAO> {

    public NotaFiscalDefensivoAgricolaRN() {
        super(new NotaFiscalDefensivoAgricolaDAO());
    }

    public void excluirPorNotaFiscal(Sessao sessao, Long id) {
        getDao().excluirPorNotaFiscal(sessao, id);
    }

    public List<NotaFiscalDefensivoAgricola> buscarListaPorNotaFiscal(Long id) {
        return getDao().buscarListaPorNotaFiscal(id);
    }

    /**
     * Troca os defensivos agrícolas da nota fiscal pelos da lista.
     */
    public void gravarLista(Sessao sessao, Long idNotaFiscal, List<NotaFiscalDefensivoAgricola> lista) throws UnicoMensagemUsuarioException {
        // This check runs before anything is deleted. The old records are always removed first, so
        // a null or empty list leaves the note with no records.
        verificaInicioTransacao();
        excluirPorNotaFiscal(sessao, idNotaFiscal);
        if (lista != null) {
            for (NotaFiscalDefensivoAgricola objeto : lista) {
                // Ids are cleared because the old rows were just deleted, so every record is
                // written again from scratch.
                objeto.setId(null);
            }
            // This calls the inherited four-argument gravarLista. The lambda sets the note's id on
            // each record, so records read from another note are moved to this one.
            gravarLista(sessao, idNotaFiscal, lista, (objeto, id) -> objeto.setIdNotaFiscal(id));
        }
    }

    public static NotaFiscalDefensivoAgricolaRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(NotaFiscalDefensivoAgricolaRN.class);
    }
}
