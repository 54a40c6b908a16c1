/*
 * List window for materials whose table reads through MaterialRN. Its child transaction is a
 * MaterialTransacao that carries this window's id.
 */
package br.telnerio.desktop.modulo.telnerio.trabalharcom;

import br.telnerio.commons.modulo.telnerio.regranegocio.InformativoRN;
import br.telnerio.commons.modulo.telnerio.regranegocio.MaterialRN;
import br.telnerio.desktop.sistema.JanelaTrabalharCom;
import br.telnerio.desktop.sistema.JanelaTransacao;

import unnamed.XorStringDecoderA;

public class MaterialWW
    extends JanelaTrabalharCom<InformativoRN>
{

    public MaterialWW()
    {
        super(null, XorStringDecoderA.decode(""));
        // The rule is given to the table panel before montaJanela assembles the window.
        getTablePanel().setRegraNegocio(MaterialRN.getInstance());
        montaJanela();
    }

    @Override
    protected JanelaTransacao criaTransacaoFilha()
    {
        return new MaterialTransacao(getId(), XorStringDecoderA.decode(""));
    }
}
