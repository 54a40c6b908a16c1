/*
 * Keeps the simplified deliveries of a conhecimento together with their invoices, components and
 * previous documents. Saving is a full replace: gravarListaPorConhecimento first calls
 * excluirListaPorConhecimento, which removes the children before the deliveries, and then inserts
 * every delivery and its children with fresh ids. buscarEntregasPorConhecimento rebuilds the same
 * tree from the database, and in copy mode it clears the delivery keys so the result can be saved
 * as new records.
 */
package br.telnerio.commons.modulo.cte.regranegocio;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.domain.pojo.conhecimento.ConhecimentoTransporteDocumentoAnteriorSimplificado;
import br.telnerio.commons.domain.pojo.conhecimento.ConhecimentoTransporteEntregaSimplificada;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.ConhecimentoComponenteCommonRN;
import br.telnerio.commons.domain.regranegocio.ConhecimentoTransporteNotaCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.cte.dao.ConhecimentoTransporteEntregaSimplificadaDAO;

import unnamed.XorStringDecoderB;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import java.util.List;
import java.util.stream.Collectors;

public class ConhecimentoTransporteEntregaSimplificadaRN extends AbstractRegraNegocio<ConhecimentoTransporteEntregaSimplificada, ConhecimentoTransporteEntregaSimplificadaDAO> {

    public ConhecimentoTransporteEntregaSimplificadaRN() {
        super(new ConhecimentoTransporteEntregaSimplificadaDAO());
    }

    public ConhecimentoTransporteEntregaSimplificadaRN(ConhecimentoTransporteEntregaSimplificadaDAO dao) {
        super(dao);
    }

    public static ConhecimentoTransporteEntregaSimplificadaRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(ConhecimentoTransporteEntregaSimplificadaRN.class);
    }

    @Override
    public ConhecimentoTransporteEntregaSimplificadaDAO getDao() {
        return (ConhecimentoTransporteEntregaSimplificadaDAO) super.getDao();
    }

    /** Exclui as entregas simplificadas do conhecimento com as suas notas, componentes e documentos anteriores. */
    public void excluirListaPorConhecimento(Sessao sessao, Long idListaPorConhecimento) {
        // Only the ids are collected, because the child deletions below work from the list of
        // delivery ids.
        List<Long> ids = getDao().buscarLista(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idListaPorConhecimento)).stream()
                .map(ConhecimentoTransporteEntregaSimplificada::getId).collect(Collectors.toList());
        // With no deliveries the child deletions are skipped, so no CONTIDO_EM condition is built
        // from an empty array.
        if (!ids.isEmpty()) {
            // Children are removed before their deliveries; deleting the deliveries first would
            // leave invoices, components and documents pointing at rows that no longer exist.
            ConhecimentoTransporteNotaCommonRN.getInstance().excluirNotasPorEntrega(sessao, ids);
            ConhecimentoComponenteCommonRN.getInstance().excluirComponentesPorEntrega(sessao, ids);
            // All previous documents go in one call using CONTIDO_EM over the collected ids; for
            // example, deliveries 4 and 9 give a single condition holding both.
            ConhecimentoTransporteDocumentoAnteriorSimplificadoRN.getInstance().getDao().excluirLista(sessao,
                    new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, ids.toArray(new Long[ids.size()])));
        }
        // The deliveries themselves are deleted last, selected by the conhecimento id rather than
        // by the collected ids.
        getDao().excluirLista(sessao, new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idListaPorConhecimento));
    }


    /** Regrava as entregas simplificadas do conhecimento, cada uma com as suas notas, componentes e documentos anteriores. */
    public void gravarListaPorConhecimento(Sessao sessao, Long idConhecimento, List<?> entregas) throws UnicoMensagemUsuarioException {
        // Deleting first makes the save a replacement: a delivery left out of the list is gone
        // afterwards, and saving the same list again does not create duplicates.
        excluirListaPorConhecimento(sessao, idConhecimento);
        // A null list leaves the conhecimento with no deliveries, because the deletion has already
        // run.
        if (entregas == null) {
            return;
        }
        for (Object objeto : entregas) {
            // Every element must be a ConhecimentoTransporteEntregaSimplificada; any other type
            // raises ClassCastException.
            ConhecimentoTransporteEntregaSimplificada entrega = (ConhecimentoTransporteEntregaSimplificada) objeto;
            // Clearing the id makes incluir treat even a delivery read back with its old id as
            // new, and the conhecimento id is overwritten so that copies taken from another
            // conhecimento end up here.
            entrega.setId(null);
            entrega.setIdConhecimentoTransporte(idConhecimento);
            // The id returned by incluir links this delivery's children, so they can only be saved
            // after this call.
            Long idEntrega = incluir(entrega, sessao);
            // Child ids are cleared for the same reason before the children are handed over with
            // the new delivery id.
            entrega.getNotasFiscais().forEach(nota -> nota.setId(null));
            ConhecimentoTransporteNotaCommonRN.getInstance().gravarListaPorEntrega(sessao, idEntrega, entrega.getNotasFiscais());
            entrega.getComponentes().forEach(componente -> componente.setId(null));
            ConhecimentoComponenteCommonRN.getInstance().gravarListaPorEntrega(sessao, idEntrega, entrega.getComponentes());
            // Previous documents are inserted one at a time, each pointed at the new delivery.
            for (ConhecimentoTransporteDocumentoAnteriorSimplificado documento : entrega.getDocumentosAnteriores()) {
                documento.setId(null);
                documento.setIdEntrega(idEntrega);
                ConhecimentoTransporteDocumentoAnteriorSimplificadoRN.getInstance().incluir(documento, sessao);
            }
        }
    }

    /** Entregas do conhecimento com as suas notas, componentes e documentos anteriores; na copia, sem os ids, para gravar como novas. */
    public List<ConhecimentoTransporteEntregaSimplificada> buscarEntregasPorConhecimento(Long idConhecimento, boolean copia) {
        List<ConhecimentoTransporteEntregaSimplificada> entregas = getDao().buscarLista(
                new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idConhecimento));
        for (ConhecimentoTransporteEntregaSimplificada entrega : entregas) {
            // addAll appends to whatever the delivery's child lists already contain.
            entrega.getNotasFiscais().addAll(ConhecimentoTransporteNotaCommonRN.getInstance().buscarNotasPorEntrega(entrega.getId()));
            entrega.getComponentes().addAll(ConhecimentoComponenteCommonRN.getInstance().buscarComponentesPorEntrega(entrega.getId()));
            entrega.getDocumentosAnteriores().addAll(ConhecimentoTransporteDocumentoAnteriorSimplificadoRN.getInstance().buscarDocumentosPorEntrega(entrega.getId()));
            // Copy mode clears only the delivery's own id and conhecimento link; the child records
            // keep their ids, which gravarListaPorConhecimento clears anyway when saving.
            if (copia) {
                entrega.setId(null);
                entrega.setIdConhecimentoTransporte(null);
            }
        }
        return entregas;
    }
}
