/*
 * Printable transaction window for editing a state tax rate, using AliquotaEstadoView as its form
 * and AliquotaEstadoCommonRN as its business rule.
 */
package br.telnerio.desktop.modulo.notafiscal.ww;

import br.telnerio.commons.domain.regranegocio.AliquotaEstadoCommonRN;
import br.telnerio.desktop.sistema.JanelaTransacao;

public class AliquotaEstadoTransacao extends
        JanelaTransacao<AliquotaEstadoView> {

    public static final long serialVersionUID = 1L;

    public AliquotaEstadoTransacao(String id, String titulo) {
        super(id, titulo);
        setTransacaoImprimivel(true);
        setFormPanel(new AliquotaEstadoView());
    
        setRegraNegocio(AliquotaEstadoCommonRN.getInstance());
    }

}
