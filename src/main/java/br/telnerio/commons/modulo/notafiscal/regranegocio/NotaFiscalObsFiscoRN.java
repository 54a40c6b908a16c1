/*
 * Lists, deletes or replaces a fiscal note's observations to the tax authority. The public
 * gravarLista checks the transaction, deletes the note's rows and saves the list with cleared ids,
 * so a null list simply clears them.
 */
package br.telnerio.commons.modulo.notafiscal.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscalObsFisco;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.notafiscal.dao.NotaFiscalObsFiscoDAO;

import java.util.List;

import unnamed.XorStringDecoderB;

public class NotaFiscalObsFiscoRN extends AbstractRegraNegocio<NotaFiscalObsFisco, NotaFiscalObsFiscoDAO> {

    public NotaFiscalObsFiscoRN() {
        super(new NotaFiscalObsFiscoDAO());
    }

    /**
     * This delete does no transaction check of its own; gravarLista performs that check before
     * calling it.
     */
    public void excluirPorNotaFiscal(Sessao sessao, Long id) {
        getDao().excluirPorNotaFiscal(sessao, id);
    }

    public List<NotaFiscalObsFisco> buscarPorNotaFiscal(Long id) {
        return getDao().buscarPorNotaFiscal(id);
    }

    /**
     * Troca as observações ao fisco da nota fiscal pelos da lista.
     */
    public void gravarLista(Sessao sessao, Long idNotaFiscal, List<NotaFiscalObsFisco> lista) throws UnicoMensagemUsuarioException {
        verificaInicioTransacao();
        excluirPorNotaFiscal(sessao, idNotaFiscal);
        if (lista != null) {
            for (NotaFiscalObsFisco objeto : lista) {
                objeto.setId(null);
            }
            // This call resolves to the inherited four-argument gravarLista, not to this method,
            // because of the extra callback that links each entry to the note id.
            gravarLista(sessao, idNotaFiscal, lista, (objeto, id) -> objeto.setIdNotaFiscal(id));
        }
    }

    public static NotaFiscalObsFiscoRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(NotaFiscalObsFiscoRN.class);
    }
}
