/*
 * Work-with window for routes backed by RotaRN, whose child transactions are RotaTransacao windows
 * created with this window's id.
 */
package br.telnerio.desktop.modulo.expedicao.ww;

import br.telnerio.commons.modulo.expedicao.regranegocio.RotaRN;
import br.telnerio.desktop.sistema.JanelaTrabalharCom;
import br.telnerio.desktop.sistema.JanelaTransacao;

import unnamed.XorStringDecoderA;

public class RotaWW extends JanelaTrabalharCom<RotaRN> {

    public RotaWW() {
        super(null, XorStringDecoderA.decryptWithFixedKey(""));
        this.setRegraNegocio(RotaRN.getInstance());
        this.montaJanela();
    }

    @Override
    protected JanelaTransacao<?> criaTransacaoFilha() {
        // Each call creates a new transaction window.
        return new RotaTransacao(this.getId(), XorStringDecoderA.decryptWithFixedKey(""));
    }
}
