/*
 * Read-only list of cost or price change log entries for one product, backed by
 * GestaoCustoPrecoLogRN. A non-null, non-zero idPreco selects price mode: the title uses the
 * price's product code and the price cell renderer is used. Otherwise cost mode uses idCusto with
 * the cost renderer. The editing buttons are hidden and no child transaction is created.
 */
package br.telnerio.desktop.modulo.produto.ww;

import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.modulo.produto.regranegocio.CustoProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.GestaoCustoPrecoLogRN;
import br.telnerio.commons.modulo.produto.regranegocio.PrecoProdutoRN;
import br.telnerio.desktop.sistema.JanelaTrabalharCom;
import br.telnerio.desktop.sistema.JanelaTransacao;

import unnamed.XorStringDecoderA;

public class GestaoCustoPrecoLogWW extends JanelaTrabalharCom<GestaoCustoPrecoLogRN> {

    public GestaoCustoPrecoLogWW(final Long idPreco, final Long idCusto) {
        // idCusto is looked up only when idPreco is null or zero. The title is a text followed by
        // the product code found for the chosen id.
        super(null, !Util.longNullOuZero(idPreco)
                ? XorStringDecoderA.decode("") + PrecoProdutoRN.getInstance().buscaCodigoProdutoPorPreco(idPreco) : XorStringDecoderA.decode("") + CustoProdutoRN.getInstance().buscaCodigoProdutoPorCusto(idCusto));
        getTablePanel().getMapRenderer().put(XorStringDecoderA.decode(""),
                !Util.longNullOuZero(idPreco) ? new PrecoProdutoCellRenderer() : new CustoProdutoCellRenderer());
        // Both ids are passed to getGrid unchanged, together with the current session.
        getTablePanel().setGridControler(GestaoCustoPrecoLogRN.getInstance().getGrid(Contexto.getInstance().getSessao(), idPreco, idCusto));
        setColunaDescricao("");
        setBtnDuplicarVisible(false);
        setBtnAuditoriaVisible(false);
        getBtnIncluir().setVisible(false);
        getBtnVisualizar().setVisible(false);
        getBtnAlterar().setVisible(false);
        getBtnExcluir().setVisible(false);
        // montaJanela runs last, after the grid is set and the buttons are hidden.
        montaJanela();
    }

    @Override
    protected JanelaTransacao<?> criaTransacaoFilha() {
        // No child transaction exists; matching that, the include, view and edit buttons are
        // hidden.
        return null;
    }
}
