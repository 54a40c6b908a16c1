/*
 * Checks GnreNaturezaOperacaoEstadoRN.buscarListaAtivaPorNotaFiscal, which takes the
 * configurations of the invoice's CFOP from buscarListaPorCfop and keeps the active ones for the
 * invoice's destination state. The lookup is replaced by a fixed list, so each test controls which
 * states and inactive flags are offered.
 */
package br.telnerio.commons.modulo.gnre.regranegocio;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.Test;

import br.telnerio.commons.domain.pojo.gnre.GnreNaturezaOperacaoEstado;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscal;

class GnreNaturezaOperacaoEstadoRNTest {

    private static GnreNaturezaOperacaoEstado config(long idEstado, boolean inativo) {
        GnreNaturezaOperacaoEstado config = new GnreNaturezaOperacaoEstado();
        config.setIdEstado(idEstado);
        config.setInativo(inativo);
        return config;
    }

    @Test
    void configuracoesAtivasDoCfopDaNotaParaOEstadoDeDestino() {
        GnreNaturezaOperacaoEstado destino = config(2L, false);
        // One configuration for another state, the active one for state 2 and an inactive one for
        // state 2: only the middle one must survive.
        List<GnreNaturezaOperacaoEstado> doCfop = List.of(config(1L, false), destino, config(2L, true));
        GnreNaturezaOperacaoEstadoRN rn = new GnreNaturezaOperacaoEstadoRN() {
            @Override
            public List<GnreNaturezaOperacaoEstado> buscarListaPorCfop(Long idCfop) {
                // Any other CFOP id gets nothing, so the result also shows that the invoice's CFOP
                // was the one looked up.
                return idCfop == 5L ? doCfop : List.of();
            }
        };
        NotaFiscal nota = new NotaFiscal();
        nota.setIdCfop(5L);
        nota.setIdEstado(2L);
        assertEquals(List.of(destino), rn.buscarListaAtivaPorNotaFiscal(nota, 1L));
    }

    @Test
    void notaSemEstadoDeDestinoNaoUsaOEstadoDaFilial() {
        List<GnreNaturezaOperacaoEstado> doCfop = List.of(config(1L, false));
        GnreNaturezaOperacaoEstadoRN rn = new GnreNaturezaOperacaoEstadoRN() {
            @Override
            public List<GnreNaturezaOperacaoEstado> buscarListaPorCfop(Long idCfop) {
                return doCfop;
            }
        };
        NotaFiscal nota = new NotaFiscal();
        nota.setIdCfop(5L);
        // The only configuration is for state 1, the same as the second argument, so an empty list
        // shows that this argument is not used when the invoice has no state.
        assertEquals(List.of(), rn.buscarListaAtivaPorNotaFiscal(nota, 1L));
    }
}
