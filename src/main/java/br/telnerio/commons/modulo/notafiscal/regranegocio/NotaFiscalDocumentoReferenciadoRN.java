/*
 * Stores the documents a fiscal note references, each tagged with an origin code. The five public
 * save methods all funnel into gravarListaOrigem. It deletes only the note's references of one
 * origin and rewrites them from the list, so each origin can be saved separately and in any order.
 * Lookups cover the references a note makes, by origin, and a query filtered on the given note id.
 */
package br.telnerio.commons.modulo.notafiscal.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.domain.pojo.Operacao;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscalDocumentoReferenciado;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.notafiscal.dao.NotaFiscalDocumentoReferenciadoDAO;

import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class NotaFiscalDocumentoReferenciadoRN extends AbstractRegraNegocio<NotaFiscalDocumentoReferenciado, NotaFiscalDocumentoReferenciadoDAO> {

    /**
     * Origin codes stored on each reference. gravarListaOrigem deletes and rewrites by this value,
     * so two list kinds sharing a code would erase each other's rows.
     */
    public static final int ORIGEM_CUPOM_FISCAL = 1;
    public static final int ORIGEM_NOTA_FISCAL = 2;
    public static final int ORIGEM_NFCE = 35;
    public static final int ORIGEM_SAT = 42;
    public static final int ORIGEM_CTE_TERCEIROS = -16;

    public NotaFiscalDocumentoReferenciadoRN() {
        super(new NotaFiscalDocumentoReferenciadoDAO());
    }

    public void excluirPorNotaFiscal(Sessao sessao, Long id) {
        getDao().excluirPorNotaFiscal(sessao, id);
    }

    public List<NotaFiscalDocumentoReferenciado> buscarPorNotaFiscal(Long id, int valor) {
        return getDao().buscarPorNotaFiscal(id, valor);
    }

    public List<NotaFiscalDocumentoReferenciado> buscarListaNotasQueReferenciaramNotaFiscal(Long idNotaFiscal) {
        return getDao().buscarLista(new Ordem(AbstractDAO.CAMPO_ID), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idNotaFiscal));
    }

    /** Notas fiscais referenciadas (origem 2). */
    public void gravarListaNotas(Sessao sessao, Long idNotaFiscal, List<NotaFiscalDocumentoReferenciado> lista) throws UnicoMensagemUsuarioException {
        gravarListaOrigem(sessao, idNotaFiscal, lista, ORIGEM_NOTA_FISCAL);
    }

    /** Cupons fiscais referenciados (origem 1). */
    public void gravarListaCupons(Sessao sessao, Long idNotaFiscal, List<?> lista) throws UnicoMensagemUsuarioException {
        gravarListaOrigem(sessao, idNotaFiscal, lista, ORIGEM_CUPOM_FISCAL);
    }

    /** NFC-e referenciadas (origem 35). */
    public void gravarListaNfces(Sessao sessao, Long idNotaFiscal, List<?> lista) throws UnicoMensagemUsuarioException {
        gravarListaOrigem(sessao, idNotaFiscal, lista, ORIGEM_NFCE);
    }

    /** Cupons SAT referenciados (origem 42). */
    public void gravarListaSats(Sessao sessao, Long idNotaFiscal, List<?> lista) throws UnicoMensagemUsuarioException {
        gravarListaOrigem(sessao, idNotaFiscal, lista, ORIGEM_SAT);
    }

    /** CT-e de terceiros referenciados pela chave (origem -16). */
    public void gravarListaCTesTerceiros(Sessao sessao, Long idNotaFiscal, List<?> lista) throws UnicoMensagemUsuarioException {
        gravarListaOrigem(sessao, idNotaFiscal, lista, ORIGEM_CTE_TERCEIROS);
    }

    /**
     * Troca os documentos da origem referenciados pela nota pelos da lista. A lista traz documentos referenciados
     * ou as próprias operações (cupom, NFC-e, SAT) a referenciar.
     */
    private void gravarListaOrigem(Sessao sessao, Long idNotaFiscal, List<?> lista, int origem) throws UnicoMensagemUsuarioException {
        // Without a note id nothing is deleted or saved, whatever the list holds.
        if (idNotaFiscal == null) {
            return;
        }
        verificaInicioTransacao();
        // The delete runs before the null-list check, so passing a null list clears this origin's
        // references for the note.
        getDao().excluirPorNotaFiscalOrigem(sessao, idNotaFiscal, origem);
        if (lista == null) {
            return;
        }
        List<NotaFiscalDocumentoReferenciado> documentos = new ArrayList<>();
        for (Object item : lista) {
            NotaFiscalDocumentoReferenciado documento = null;
            // An item may already be a reference, or it may be an Operacao, which is wrapped into
            // a new reference carrying the operation and its id. Items of any other type are
            // skipped without notice.
            if (item instanceof NotaFiscalDocumentoReferenciado) {
                documento = (NotaFiscalDocumentoReferenciado) item;
            } else if (item instanceof Operacao) {
                documento = new NotaFiscalDocumentoReferenciado();
                documento.setNumeroDocumentoOperacao((Operacao) item);
                documento.setIdDocumentoReferenciado(((Operacao) item).getId());
            }
            if (documento != null) {
                // Clearing the id means no entry keeps the id of a row just deleted. Every entry
                // is also forced to this method's origin code, whichever list it came from.
                documento.setId(null);
                documento.setOrigem(origem);
                documentos.add(documento);
            }
        }
        // The callback links each reference to the note id passed in.
        gravarLista(sessao, idNotaFiscal, documentos, (documento, id) -> documento.setIdNotaFiscal(id));
    }

    public static NotaFiscalDocumentoReferenciadoRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(NotaFiscalDocumentoReferenciadoRN.class);
    }
}
