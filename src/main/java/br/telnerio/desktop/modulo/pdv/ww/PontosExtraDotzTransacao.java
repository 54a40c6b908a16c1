/*
 * Edit window for one extra-points record: pairs a new PontosExtraDotzView form with the
 * PontosExtraDotzRN instance, passing the action and name straight to JanelaTransacao.
 */
package br.telnerio.desktop.modulo.pdv.ww;

import br.telnerio.commons.modulo.pdv.regranegocio.PontosExtraDotzRN;
import br.telnerio.desktop.sistema.JanelaTransacao;

/**
 * Cadastro dos pontos extras do programa de fidelidade por produto, com o período de vigência.
 */
public class PontosExtraDotzTransacao extends JanelaTransacao<PontosExtraDotzView> {

    public static final long serialVersionUID = 1L;

    public PontosExtraDotzTransacao(String acao, String nome) {
        super(acao, nome);
        setFormPanel(new PontosExtraDotzView());
        setRegraNegocio(PontosExtraDotzRN.getInstance());
    }
}
