/*
 * Finds the GNRE settings that apply to a fiscal note. Rows are looked up first by the note's
 * fiscal operation and then, only when that gives nothing, by its CFOP. The result is then
 * narrowed to active rows for the note's state.
 */
package br.telnerio.commons.modulo.gnre.regranegocio;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.domain.pojo.gnre.GnreNaturezaOperacaoEstado;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscal;
import br.telnerio.commons.domain.regranegocio.GnreNaturezaOperacaoEstadoCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import unnamed.XorStringDecoderB;

public class GnreNaturezaOperacaoEstadoRN extends GnreNaturezaOperacaoEstadoCommonRN {

    public static GnreNaturezaOperacaoEstadoRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(GnreNaturezaOperacaoEstadoRN.class);
    }

    /**
     * Configurações ativas da operação fiscal da nota (ou, sem elas, do seu CFOP) para o estado de destino da nota.
     */
    public List<GnreNaturezaOperacaoEstado> buscarListaAtivaPorNotaFiscal(NotaFiscal notaFiscal, Long id) {
        // With no fiscal operation on the note the first lookup is skipped and an empty list is
        // used. The note itself must not be null.
        List<GnreNaturezaOperacaoEstado> lista = notaFiscal.getIdOperacaoFiscal() == null ? new ArrayList<>() : buscarListaPorOperacaoFiscal(notaFiscal.getIdOperacaoFiscal());
        // The CFOP fallback runs only when the first lookup returned no rows at all. If operation
        // rows exist but are all inactive or belong to other states, the result is empty and the
        // CFOP is never tried.
        if (lista.isEmpty() && notaFiscal.getIdCfop() != null) {
            lista = buscarListaPorCfop(notaFiscal.getIdCfop());
        }
        // Objects.equals lets a row without a state match a note without a state. The filter
        // yields a new list and leaves the looked-up list untouched.
        return lista.stream().filter(g -> !g.isInativo() && Objects.equals(g.getIdEstado(), notaFiscal.getIdEstado())).collect(Collectors.toList());
    }

    public List<GnreNaturezaOperacaoEstado> buscarListaPorOperacaoFiscal(Long idOperacaoFiscal) {
        // Reads every setting matching an equality condition on idOperacaoFiscal, whatever its
        // state or active flag.
        return getDao().buscarLista(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idOperacaoFiscal));
    }
}
