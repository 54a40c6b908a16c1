/*
 * Work-with window for production lines. The ProducaoLinhaRN singleton supplies the data, and
 * criaTransacaoFilha opens a ProducaoLinhaTransacao to edit a single record.
 */
package br.telnerio.desktop.modulo.producao.ww;

import br.telnerio.commons.modulo.producao.regranegocio.ProducaoLinhaRN;
import br.telnerio.desktop.sistema.JanelaTrabalharCom;
import br.telnerio.desktop.sistema.JanelaTransacao;

import unnamed.XorStringDecoderA;

public class ProducaoLinhaWW extends JanelaTrabalharCom<ProducaoLinhaRN> {

    public ProducaoLinhaWW() {
        super(null, XorStringDecoderA.decode(""));
        setRegraNegocio(ProducaoLinhaRN.getInstance());
        setColunaDescricao(XorStringDecoderA.decode(""));
        montaJanela();
    }

    @Override
    protected JanelaTransacao<ProducaoLinhaView> criaTransacaoFilha() {
        // The child transaction reuses this window's id, so both carry the same identifier.
        return new ProducaoLinhaTransacao(getId(), XorStringDecoderA.decode(""));
    }
}
