/*
 * Reads the Z reductions of the session's branch through ReducaoZDAO and, for the grand-total
 * correction, flags gaps in their CRZ sequence. buscaListaReducaoZCorrigirGT fetches the rows and
 * walks them once, comparing each with the one before. It returns both the rows and the warning
 * text in a ReducaoZCorrigirGTAux. The remaining methods pass straight through to the DAO.
 */
package br.telnerio.commons.modulo.pdv.regranegocio;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.ReducaoZCorrigirGTAux;
import br.telnerio.commons.domain.pojo.pafecf.ReducaoZ;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.domain.regranegocio.ReducaoZCommonRN;
import br.telnerio.commons.modulo.pdv.dao.ReducaoZDAO;

import java.time.LocalDate;
import java.util.List;

import unnamed.XorStringDecoderB;

public class ReducaoZRN extends ReducaoZCommonRN {

    public ReducaoZRN() {
        super(new ReducaoZDAO());
    }

    /**
     * Reduções Z do filtro para a correção do grande total, com as advertências que impedem a correção: os CRZ que
     * faltam na sequência do ECF (a correção percorre o GT redução a redução, do CRZ inicial ao final).
     */
    public ReducaoZCorrigirGTAux buscaListaReducaoZCorrigirGT(Sessao sessao, LocalDate dataInicial, LocalDate dataFinal, int crzInicial, int crzFinal, String numeroSerie) {
        // The gap check only works if rows of the same serial number arrive next to each other and
        // in ascending CRZ order. Rows out of that order produce no warnings or miss gaps.
        List<ReducaoZ> reducoes = getDao().buscarListaPeriodoCrz(sessao.getCodigoFilial(), dataInicial, dataFinal, crzInicial, crzFinal, numeroSerie);
        StringBuilder advertencias = new StringBuilder();
        ReducaoZ anterior = null;
        for (ReducaoZ reducao : reducoes) {
            // Gaps are checked only between consecutive rows that share a serial number. When the
            // serial changes, the new row simply becomes the reference. The previous row's serial
            // number must not be null.
            if (anterior != null && anterior.getNumeroSerie().equals(reducao.getNumeroSerie())) {
                // Each missing number adds one warning line: CRZ 10 followed by 13 adds lines for
                // 11 and 12, while an equal or lower CRZ adds nothing.
                for (int crz = anterior.getCrz() + 1; crz < reducao.getCrz(); crz++) {
                    advertencias.append(XorStringDecoderB.decode("")).append(crz).append(Util.newLine());
                }
            }
            anterior = reducao;
        }
        ReducaoZCorrigirGTAux aux = new ReducaoZCorrigirGTAux();
        aux.setReducoesZ(reducoes);
        aux.setAdvertencias(advertencias.toString());
        return aux;
    }

    public List<String> buscarListaNumerosSerie(Sessao sessao) {
        return getDao().buscarListaNumerosSerie(sessao.getCodigoFilial());
    }

    public List<ReducaoZ> buscarReducaoZParaReplicar() {
        return getDao().buscarListaNaoReplicada();
    }

    public ReducaoZ getUltimaReducao(String numeroSerie) {
        return getDao().buscarUltimaReducao(numeroSerie);
    }

    @Override
    public ReducaoZDAO getDao() {
        return (ReducaoZDAO) super.getDao();
    }

    public static ReducaoZRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(ReducaoZRN.class);
    }
}
