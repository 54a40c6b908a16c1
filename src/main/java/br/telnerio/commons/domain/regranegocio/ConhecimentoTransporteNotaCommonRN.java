/*
 * Business rules for notes linked either to a transport document (by its id) or to a delivery.
 * Reads and bulk deletes go straight to ConhecimentoTransporteNotaCommonDAO, while single-row
 * writes use the inherited incluir and alterar. incluirLista inserts a document's notes after
 * stamping each one. gravarListaPorEntrega brings a delivery's stored notes in line with a
 * submitted list by updating, inserting or deleting each one.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.dao.ConhecimentoTransporteNotaCommonDAO;
import br.telnerio.commons.domain.pojo.conhecimento.ConhecimentoTransporteNota;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

public class ConhecimentoTransporteNotaCommonRN extends
        AbstractRegraNegocio<ConhecimentoTransporteNota, ConhecimentoTransporteNotaCommonDAO> {

    public ConhecimentoTransporteNotaCommonRN() {
        super(new ConhecimentoTransporteNotaCommonDAO());
    }

    public ConhecimentoTransporteNotaCommonRN(ConhecimentoTransporteNotaCommonDAO dao) {
        super(dao);
    }

    public void excluirPorIdConhecimento(Sessao sessao, Long idConhecimento) {
        getDao().excluirPorIdConhecimento(sessao, idConhecimento);
    }

    public List<ConhecimentoTransporteNota> buscaListaPorConhecimento(Long idConhecimento) {
        return getDao().buscaListaPorConhecimento(idConhecimento);
    }

    /**
     * A null list does nothing. Any document id already on a note is overwritten with
     * idConhecimento before the insert.
     */
    public void incluirLista(Sessao sessao, Long idConhecimento, List<ConhecimentoTransporteNota> notas) throws UnicoMensagemUsuarioException {
        if (notas != null) {
            for (ConhecimentoTransporteNota nota : notas) {
                nota.setIdConhecimentoTransporte(idConhecimento);
                // The byte form is set only when the XML text is neither null nor empty; otherwise
                // arquivoXml keeps whatever it already held.
                if (!Util.stringNullOrEmpty(nota.getXml()))
                    nota.setArquivoXml(nota.getXml().getBytes(StandardCharsets.UTF_8));
                incluir(nota, sessao);
            }
        }
    }

    public static ConhecimentoTransporteNotaCommonRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(ConhecimentoTransporteNotaCommonRN.class);
    }

    public List<ConhecimentoTransporteNota> buscarNotasPorEntrega(Long idEntrega) {
        return getDao().buscarNotasPorEntrega(idEntrega);
    }

    public void excluirNotasPorEntrega(Sessao sessao, List<Long> ids) {
        getDao().excluirNotasPorEntrega(sessao, ids);
    }

    /**
     * notas must not be null, or the loop throws NullPointerException. Stored notes are indexed by
     * id; Collectors.toMap throws IllegalStateException if two stored notes share an id.
     */
    public void gravarListaPorEntrega(Sessao sessao, Long idEntrega, List<ConhecimentoTransporteNota> notas) throws UnicoMensagemUsuarioException {
        Map<Long, ConhecimentoTransporteNota> mapNotas = buscarNotasPorEntrega(idEntrega).stream()
                .collect(Collectors.toMap(ConhecimentoTransporteNota::getId, Function.identity()));
        for (ConhecimentoTransporteNota nota : notas) {
            // A positive id means an existing note. Removing it from the map spares it from
            // deletion. Example: stored ids 1, 2, 3 and submitted ids 1, 3 plus one with no id: 1
            // and 3 are updated, the new note is inserted, and 2 is deleted.
            if (!Util.longNullOuZeroOuNegativo(nota.getId())) {
                mapNotas.remove(nota.getId());
                alterar(nota, sessao);
            } else {
                // Only new notes get idEntrega set; updated notes keep the delivery id they carry.
                nota.setIdEntrega(idEntrega);
                incluir(nota, sessao);
            }
        }
        // Whatever is still in the map was stored but not submitted, so it is deleted through the
        // DAO.
        for (ConhecimentoTransporteNota notaExcluida : mapNotas.values()) {
            getDao().excluir(sessao, notaExcluida);
        }
    }

}
