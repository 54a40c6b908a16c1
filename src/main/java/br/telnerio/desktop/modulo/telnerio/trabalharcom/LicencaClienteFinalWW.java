/*
 * Builds a read-only list window of end-client licences for one contract. The constructor binds
 * the table to a grid that LicencaClienteFinalRN filters by the contract id under the current
 * session, hides every action button, and only then calls montaJanela.
 */
package br.telnerio.desktop.modulo.telnerio.trabalharcom;

import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.modulo.telnerio.regranegocio.LicencaClienteFinalRN;
import br.telnerio.desktop.sistema.JanelaTrabalharCom;
import br.telnerio.desktop.sistema.JanelaTransacao;

import unnamed.XorStringDecoderA;

public class LicencaClienteFinalWW
    extends JanelaTrabalharCom<LicencaClienteFinalRN>
{

    public LicencaClienteFinalWW(Long idContrato, String nomeContrato)
    {
        super(null, XorStringDecoderA.decode("") + nomeContrato);
        // The contract filter lives in the grid that the business rule returns; this window passes
        // only the session and the id.
        getTablePanel().setGridControler(
            LicencaClienteFinalRN.getInstance().getGridPorIdContrato(
                Contexto.getInstance().getSessao(), idContrato));
        setBtnIncluirVisible(false);
        setBtnAlterarVisible(false);
        setBtnExcluirVisible(false);
        setBtnAuditoriaVisible(false);
        setBtnVisualizarVisible(false);
        setBtnImprimirVisible(false);
        montaJanela();
    }

    @Override
    protected JanelaTransacao criaTransacaoFilha()
    {
        // No child transaction is offered, which matches the hidden include, alter and view
        // buttons.
        return null;
    }
}
