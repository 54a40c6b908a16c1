/*
 * List window of opcionais backed by OpcionalRN; montaJanela runs after the rule and description
 * column are set, and each opened record is edited in an OpcionalTransacao.
 */
package br.telnerio.desktop.modulo.produto.ww;

import br.telnerio.commons.modulo.produto.regranegocio.OpcionalRN;
import br.telnerio.desktop.sistema.JanelaTrabalharCom;
import br.telnerio.desktop.sistema.JanelaTransacao;

import unnamed.XorStringDecoderA;

public class OpcionalWW extends JanelaTrabalharCom<OpcionalRN> {

    public OpcionalWW() {
        super(null, XorStringDecoderA.decode(""));
        setRegraNegocio(OpcionalRN.getInstance());
        setColunaDescricao(XorStringDecoderA.decode(""));
        montaJanela();
    }

    @Override
    protected JanelaTransacao<OpcionalView> criaTransacaoFilha() {
        return new OpcionalTransacao(getId(), XorStringDecoderA.decode(""));
    }
}
