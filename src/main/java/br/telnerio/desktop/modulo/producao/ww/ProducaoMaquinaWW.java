/*
 * Work-with window for production machines. It is bound to the ProducaoMaquinaRN singleton, and
 * criaTransacaoFilha opens a ProducaoMaquinaTransacao, with this window's id, for each record.
 */
package br.telnerio.desktop.modulo.producao.ww;

import br.telnerio.commons.modulo.producao.regranegocio.ProducaoMaquinaRN;
import br.telnerio.desktop.sistema.JanelaTrabalharCom;
import br.telnerio.desktop.sistema.JanelaTransacao;

import unnamed.XorStringDecoderA;

public class ProducaoMaquinaWW extends JanelaTrabalharCom<ProducaoMaquinaRN> {

    public ProducaoMaquinaWW() {
        super(null, XorStringDecoderA.decode(""));
        setRegraNegocio(ProducaoMaquinaRN.getInstance());
        setColunaDescricao(XorStringDecoderA.decode(""));
        montaJanela();
    }

    @Override
    protected JanelaTransacao<ProducaoMaquinaView> criaTransacaoFilha() {
        return new ProducaoMaquinaTransacao(getId(), XorStringDecoderA.decode(""));
    }
}
