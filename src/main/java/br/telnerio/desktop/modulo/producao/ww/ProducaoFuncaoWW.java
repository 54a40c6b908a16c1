/*
 * List window for ProducaoFuncao records. It sets ProducaoFuncaoRN as the business rule and a
 * description column, then builds the window. Opening a record creates a ProducaoFuncaoTransacao
 * carrying this window's id.
 */
package br.telnerio.desktop.modulo.producao.ww;

import br.telnerio.commons.modulo.producao.regranegocio.ProducaoFuncaoRN;
import br.telnerio.desktop.sistema.JanelaTrabalharCom;
import br.telnerio.desktop.sistema.JanelaTransacao;

import unnamed.XorStringDecoderA;

public class ProducaoFuncaoWW extends JanelaTrabalharCom<ProducaoFuncaoRN> {

    public ProducaoFuncaoWW() {
        super(null, XorStringDecoderA.decode(""));
        setRegraNegocio(ProducaoFuncaoRN.getInstance());
        setColunaDescricao(XorStringDecoderA.decode(""));
        // The window is built last, after the rule and the description column it may read are set.
        montaJanela();
    }

    @Override
    protected JanelaTransacao<ProducaoFuncaoView> criaTransacaoFilha() {
        // A new transaction is created on each call and given this window's id as its first
        // argument.
        return new ProducaoFuncaoTransacao(getId(), XorStringDecoderA.decode(""));
    }
}
