/*
 * Binds the InutilizacaoNfceView form and the InutilizacaoNfceRN singleton into a JanelaTransacao
 * window, passing name and title on to the parent constructor.
 */
package br.telnerio.desktop.modulo.pdv.ww;

import br.telnerio.commons.modulo.pdv.regranegocio.InutilizacaoNfceRN;
import br.telnerio.desktop.sistema.JanelaTransacao;

public class InutilizacaoNfceTransacao extends JanelaTransacao<InutilizacaoNfceView> {

    public InutilizacaoNfceTransacao(String nomeAplicacao, String tituloJanela) {
        super(nomeAplicacao, tituloJanela);
        setFormPanel(new InutilizacaoNfceView());
        setRegraNegocio(InutilizacaoNfceRN.getInstance());
    }
}
