/*
 * Work-with window for production indicators. The constructor binds the ProducaoIndicadorRN
 * singleton, sets the description column and then builds the window. criaTransacaoFilha opens a
 * ProducaoIndicadorTransacao that shares this window's id.
 */
package br.telnerio.desktop.modulo.producao.ww;

import br.telnerio.commons.modulo.producao.regranegocio.ProducaoIndicadorRN;
import br.telnerio.desktop.sistema.JanelaTrabalharCom;
import br.telnerio.desktop.sistema.JanelaTransacao;

import unnamed.XorStringDecoderA;

public class ProducaoIndicadorWW extends JanelaTrabalharCom<ProducaoIndicadorRN> {

    public ProducaoIndicadorWW() {
        super(null, XorStringDecoderA.decode(""));
        setRegraNegocio(ProducaoIndicadorRN.getInstance());
        setColunaDescricao(XorStringDecoderA.decode(""));
        // montaJanela is called only after the rule and the description column are set, so the
        // window is built with both in place.
        montaJanela();
    }

    @Override
    protected JanelaTransacao<ProducaoIndicadorView> criaTransacaoFilha() {
        return new ProducaoIndicadorTransacao(getId(), XorStringDecoderA.decode(""));
    }
}
