/*
 * List window for production-order operations, backed by OperacaoOrdemProducaoRN and showing the
 * given description column. The constructor sets the rule and that column before montaJanela runs,
 * and criaTransacaoFilha opens an OperacaoOrdemProducaoTransacao under the same id to edit a
 * record.
 */
package br.telnerio.desktop.modulo.producao.ww;

import br.telnerio.commons.modulo.producao.regranegocio.OperacaoOrdemProducaoRN;
import br.telnerio.desktop.sistema.JanelaTrabalharCom;
import br.telnerio.desktop.sistema.JanelaTransacao;

import unnamed.iIIiIiiiiIiIi;

public class OperacaoOrdemProducaoWW extends JanelaTrabalharCom<OperacaoOrdemProducaoRN> {

    public static final long serialVersionUID = 621237072533493142L;

    public OperacaoOrdemProducaoWW() {
        super(null, iIIiIiiiiIiIi.iIIIIiiiiIiii(""));
        setRegraNegocio(OperacaoOrdemProducaoRN.getInstance());
        setColunaDescricao(iIIiIiiiiIiIi.iIIIIiiiiIiii(""));
        montaJanela();
    }

    @Override
    protected JanelaTransacao<?> criaTransacaoFilha() {
        return new OperacaoOrdemProducaoTransacao(getId(), iIIiIiiiiIiIi.iIIIIiiiiIiii(""));
    }

}
