/*
 * Edits one financing table and its three child lists: installments, finalizers and payment
 * conditions. The form panel is a TabelaFinanciamentoView and the business rule is
 * TabelaFinanciamentoRN. When an existing record is bound, setIdBinding loads each child list into
 * its own grid on the view. getObjeto later reads those same grids back into the object that the
 * base class builds. The view's three tables are therefore the only state that the loading path
 * and the saving path share.
 */
package br.telnerio.desktop.modulo.pdv.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.pafecf.TabelaFinanciamento;
import br.telnerio.commons.modulo.pdv.regranegocio.TabelaFinanciamentoCondicoesPagamentoRN;
import br.telnerio.commons.modulo.pdv.regranegocio.TabelaFinanciamentoFinalizadorRN;
import br.telnerio.commons.modulo.pdv.regranegocio.TabelaFinanciamentoParcelasRN;
import br.telnerio.commons.modulo.pdv.regranegocio.TabelaFinanciamentoRN;
import br.telnerio.desktop.sistema.JanelaTransacao;

public class TabelaFinanciamentoTransacao extends JanelaTransacao<TabelaFinanciamentoView> {

    public static final long serialVersionUID = -6088073524700830943L;

    public TabelaFinanciamentoTransacao(final String titulo, final String ajuda) {
        super(titulo, ajuda);

        // Instancia o painel
        setFormPanel(new TabelaFinanciamentoView());

        // Instancia a regra de negocio
        setRegraNegocio(TabelaFinanciamentoRN.getInstance());
    }

    @Override
    public void setIdBinding(Object id) throws UnicoMensagemUsuarioException {
        // The base binding runs first, so getModo() and the form already reflect the new id before
        // the child grids are filled.
        super.setIdBinding(id);
        // Fora do modo de inclusao, carrega as tabelas do financiamento existente
        if (getModo() != 0) {
            // The parameter is reused to hold the loaded TabelaFinanciamento. If the lookup
            // returns null, the three grids keep whatever data they held before.
            id = TabelaFinanciamentoRN.getInstance().buscarPorId((Long) id);
            if (id != null) {
                // All three child lists are fetched by the financing's getCodigo(), not by the id
                // that was passed in.
                getFormPanel().getTableParcelas().setFonteDados(
                        TabelaFinanciamentoParcelasRN.getInstance().buscarParcelasPorFinanciamento(((TabelaFinanciamento) id).getCodigo()));

                getFormPanel().getTableFinalizadores().setFonteDados(
                        TabelaFinanciamentoFinalizadorRN.getInstance()
                            .buscarFinalizadoresPorFinanciamento(((TabelaFinanciamento) id).getCodigo()));

                getFormPanel().getTableCondicoesPagamento().setFonteDados(
                        TabelaFinanciamentoCondicoesPagamentoRN.getInstance().buscarCondicoesPagamentoPorFinanciamento(((TabelaFinanciamento) id).getCodigo()));

                // Change notifications are sent only after all three data sources are replaced, so
                // each grid redraws with its new rows.
                getFormPanel().getTableParcelas().fireTableDataChanged();
                getFormPanel().getTableFinalizadores().fireTableDataChanged();
                getFormPanel().getTableCondicoesPagamento().fireTableDataChanged();
            }
        }
    }

    @Override
    protected AbstractPojo getObjeto() throws UnicoMensagemUsuarioException {
        // The base class fills the header fields. The child lists are then taken from the grids'
        // current data sources, so rows added or removed on screen reach the saved object.
        final TabelaFinanciamento objeto = (TabelaFinanciamento) super.getObjeto();
        objeto.setParcelas(getFormPanel().getTableParcelas().getFonteDados());
        objeto.setFinalizadores(getFormPanel().getTableFinalizadores().getFonteDados());
        objeto.setCondicoesPagamento(getFormPanel().getTableCondicoesPagamento().getFonteDados());
        return objeto;
    }

}
