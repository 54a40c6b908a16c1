/*
 * Groups a fiscal note's origin records by origin type and fetches the notes of a consignment
 * settlement. Null or empty input returns an empty collection without querying. The typed getDao
 * override exposes the note-origin DAO queries.
 */
package br.telnerio.commons.modulo.notafiscal.regranegocio;

import br.telnerio.commons.core.util.MapResultSet;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscalOrigem;
import br.telnerio.commons.domain.regranegocio.NotaFiscalOrigemCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.notafiscal.dao.NotaFiscalOrigemDAO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NotaFiscalOrigemRN extends NotaFiscalOrigemCommonRN {

    public NotaFiscalOrigemRN() {
        super(new NotaFiscalOrigemDAO());
    }

    /**
     * Origens da nota agrupadas pelo tipo de origem: tipo -> ids dos documentos de origem.
     */
    public Map<Integer, List<Long>> getMapOrigens(Long idNotaFiscal) {
        Map<Integer, List<Long>> origens = new HashMap<>();
        if (Util.longNullOuZero(idNotaFiscal)) {
            return origens;
        }
        for (NotaFiscalOrigem origem : buscaLista(idNotaFiscal)) {
            // Example: origins (2, 7), (2, 9) and (1, 4) give {2=[7, 9], 1=[4]}. Ids keep the
            // order of buscaLista, and duplicates are kept.
            origens.computeIfAbsent(origem.getOrigem(), k -> new ArrayList<>()).add(origem.getIdOrigem());
        }
        return origens;
    }

    /**
     * A null or empty id list returns a new empty list without calling the DAO.
     */
    public List<MapResultSet> buscarNotasDoAcertoConsignacao(List<Long> idsNotaFiscal) {
        if (Util.listNullOrEmpty(idsNotaFiscal)) {
            return new ArrayList<>();
        }
        return getDao().buscarNotasDoAcertoConsignacao(idsNotaFiscal);
    }

    @Override
    public NotaFiscalOrigemDAO getDao() {
        return (NotaFiscalOrigemDAO) super.getDao();
    }

    public static NotaFiscalOrigemRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(NotaFiscalOrigemRN.class);
    }
}
