/*
 * Work-with window for UnisyncPonto records, driven by the shared UnisyncPontoRN, which is set
 * before montaJanela builds the window and the description column is chosen. criaTransacaoFilha
 * opens a UnisyncPontoTransacao for the current getId value.
 */
package br.telnerio.desktop.modulo.unisync.view;

import br.telnerio.commons.modulo.unisync.regranegocio.UnisyncPontoRN;
import br.telnerio.desktop.sistema.JanelaTrabalharCom;
import br.telnerio.desktop.sistema.JanelaTransacao;

import unnamed.iIIiIiiiiIiIi;

public class UnisyncPontoWW extends JanelaTrabalharCom<UnisyncPontoRN> {

    public UnisyncPontoWW() {
        super(null, iIIiIiiiiIiIi.iIIIIiiiiIiii(""));
        setRegraNegocio(UnisyncPontoRN.getInstance());
        montaJanela();
        setColunaDescricao(iIIiIiiiiIiIi.iIIIIiiiiIiii(""));
    }

    @Override
    protected JanelaTransacao criaTransacaoFilha() {
        return new UnisyncPontoTransacao(getId(),iIIiIiiiiIiIi.iIIIIiiiiIiii(""));
    }

}
