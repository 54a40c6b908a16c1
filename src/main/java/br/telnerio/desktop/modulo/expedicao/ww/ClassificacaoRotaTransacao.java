/*
 * Edit window for a route classification, pairing a ClassificacaoRotaView form with the
 * ClassificacaoRotaRN singleton that supplies its business rules.
 */
package br.telnerio.desktop.modulo.expedicao.ww;

import br.telnerio.commons.modulo.expedicao.regranegocio.ClassificacaoRotaRN;
import br.telnerio.desktop.sistema.JanelaTransacao;

public class ClassificacaoRotaTransacao extends JanelaTransacao<ClassificacaoRotaView> {

    public ClassificacaoRotaTransacao(String id, String nomeJanela) {
        super(id, nomeJanela);
        setFormPanel(new ClassificacaoRotaView());
        setRegraNegocio(ClassificacaoRotaRN.getInstance());
    }

}
