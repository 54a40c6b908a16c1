/*
 * List window for ProducaoFuncionario records. It sets ProducaoFuncionarioRN and a description
 * column, then builds the window. Opening a record creates a ProducaoFuncionarioTransacao that
 * carries this window's id.
 */
package br.telnerio.desktop.modulo.producao.ww;

import br.telnerio.commons.modulo.producao.regranegocio.ProducaoFuncionarioRN;
import br.telnerio.desktop.sistema.JanelaTrabalharCom;
import br.telnerio.desktop.sistema.JanelaTransacao;

import unnamed.XorStringDecoderA;

public class ProducaoFuncionarioWW extends JanelaTrabalharCom<ProducaoFuncionarioRN> {

    public ProducaoFuncionarioWW() {
        super(null, XorStringDecoderA.decode(""));
        setRegraNegocio(ProducaoFuncionarioRN.getInstance());
        setColunaDescricao(XorStringDecoderA.decode(""));
        // The window is built only after the rule and the description column are set.
        montaJanela();
    }

    @Override
    protected JanelaTransacao<ProducaoFuncionarioView> criaTransacaoFilha() {
        // A new transaction is created for every record opened.
        return new ProducaoFuncionarioTransacao(getId(), XorStringDecoderA.decode(""));
    }
}
