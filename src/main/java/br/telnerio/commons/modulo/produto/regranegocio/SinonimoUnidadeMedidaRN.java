/*
 * Adds to SinonimoUnidadeMedidaCommonRN a way to save a unit code read from an xml as a synonym of
 * a unit of measure, first checking the unit's existing synonyms so the same code is not stored
 * twice.
 */
package br.telnerio.commons.modulo.produto.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.SinonimoUnidadeMedida;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.domain.regranegocio.SinonimoUnidadeMedidaCommonRN;

public class SinonimoUnidadeMedidaRN extends SinonimoUnidadeMedidaCommonRN {

    public static SinonimoUnidadeMedidaRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(SinonimoUnidadeMedidaRN.class);
    }

    /**
     * Guarda o código de unidade lido de um xml como sinônimo da unidade de medida escolhida, se ainda não for um.
     */
    public void incluiSinonimoUnidade(Sessao sessao, String sinonimo, Long idUnidadeMedida) throws UnicoMensagemUsuarioException {
        // An empty code or a null or zero unit id does nothing.
        if (Util.stringNullOrEmpty(sinonimo) || Util.longNullOuZero(idUnidadeMedida)) {
            return;
        }
        // The trimmed code is both compared and stored, so " UN " is saved as "UN".
        String codigo = sinonimo.trim();
        for (SinonimoUnidadeMedida existente : buscaListaPorIdUnidadeMedida(idUnidadeMedida)) {
            // The comparison ignores case, so "un" counts as present when "UN" exists; the stored
            // synonym itself is not trimmed before comparing.
            if (codigo.equalsIgnoreCase(existente.getSinonimo())) {
                return;
            }
        }
        SinonimoUnidadeMedida novo = new SinonimoUnidadeMedida();
        novo.setIdUnidadeMedida(idUnidadeMedida);
        novo.setSinonimo(codigo);
        incluir(novo, sessao);
    }
}
