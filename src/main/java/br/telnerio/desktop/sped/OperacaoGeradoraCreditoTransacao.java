/*
 * Defines the transaction window for OperacaoGeradoraCredito. It passes id and title to the
 * superclass, then attaches a new OperacaoGeradoraCreditoView and the OperacaoGeradoraCreditoRN
 * singleton.
 */
package br.telnerio.desktop.sped;

import br.telnerio.commons.sped.regranegocio.OperacaoGeradoraCreditoRN;
import br.telnerio.desktop.sistema.JanelaTransacao;

public class OperacaoGeradoraCreditoTransacao extends JanelaTransacao<OperacaoGeradoraCreditoView> {

    /**
     * A fixed value for the identifier that Java serialization checks, used instead of one
     * computed from the class structure.
     */
    public static final long serialVersionUID = 8654482517408745315L;

    /**
     * Construtor
     */
    public OperacaoGeradoraCreditoTransacao(String id, String titulo) {
        super(id, titulo);

        setFormPanel(new OperacaoGeradoraCreditoView());
        setRegraNegocio(OperacaoGeradoraCreditoRN.getInstance());
    }
}
