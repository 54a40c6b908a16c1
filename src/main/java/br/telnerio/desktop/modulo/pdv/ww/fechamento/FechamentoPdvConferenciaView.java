/*
 * An empty form panel typed on FechamentoPdv, adding nothing to UnicoFormPanel.
 */
package br.telnerio.desktop.modulo.pdv.ww.fechamento;

import br.telnerio.commons.domain.pojo.pafecf.FechamentoPdv;
import br.telnerio.desktop.UnicoFormPanel;

@SuppressWarnings("serial")
public class FechamentoPdvConferenciaView extends UnicoFormPanel<FechamentoPdv> {
}
