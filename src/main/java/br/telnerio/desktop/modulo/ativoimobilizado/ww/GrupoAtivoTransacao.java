/*
 * Transaction window for asset groups that only pairs a GrupoAtivoView form with GrupoAtivoRN,
 * adding no behaviour to JanelaTransacao.
 */
package br.telnerio.desktop.modulo.ativoimobilizado.ww;

import br.telnerio.commons.modulo.ativoimobilizado.regranegocio.GrupoAtivoRN;
import br.telnerio.desktop.sistema.JanelaTransacao;

public class GrupoAtivoTransacao extends JanelaTransacao<GrupoAtivoView> {

    public GrupoAtivoTransacao(String id, String titulo) {
        super(id, titulo);
        setRegraNegocio(GrupoAtivoRN.getInstance());
        setFormPanel(new GrupoAtivoView());
    }
}
