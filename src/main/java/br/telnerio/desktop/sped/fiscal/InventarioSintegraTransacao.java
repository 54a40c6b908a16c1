/*
 * Transaction window for InventarioSintegra records that keeps the items table in step with the
 * bound record. getObjeto attaches the table's rows as the record's items, and setIdBinding
 * reloads or clears those rows when the binding changes.
 */
package br.telnerio.desktop.sped.fiscal;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.domain.pojo.fiscal.InventarioSintegra;
import br.telnerio.commons.sped.regranegocio.InventarioSintegraItemRN;
import br.telnerio.commons.sped.regranegocio.InventarioSintegraRN;
import br.telnerio.desktop.sistema.JanelaTransacao;

public class InventarioSintegraTransacao extends JanelaTransacao<InventarioSintegraView> {
    public InventarioSintegraTransacao(String nomeIternal, String titulo) {
        super(nomeIternal, titulo);
        setFormPanel(new InventarioSintegraView());
        setRegraNegocio(InventarioSintegraRN.getInstance());
    }

    @Override
    protected InventarioSintegra getObjeto() throws UnicoMensagemUsuarioException {
        InventarioSintegra result = (InventarioSintegra) super.getObjeto();
        result.setItens(getFormPanel().getTableItens().getFonteDados());
        return result;
    }

    @Override
    public void setIdBinding(Object idBinding) throws UnicoMensagemUsuarioException {
        super.setIdBinding(idBinding);
        // The items are loaded only when there is an id and the mode is not 0; otherwise the model
        // is cleared. idBinding must be a Long for this cast to work.
        if (idBinding != null && getModo() != 0) {
            getFormPanel().getTableItens().setFonteDados(InventarioSintegraItemRN.getInstance().buscaLista((Long) idBinding));
        } else {
            getFormPanel().getTableItens().getModelo().clear();
        }

        // Runs on both branches so the table redraws after a load or a clear.
        getFormPanel().getTableItens().fireTableDataChanged();
    }
}
