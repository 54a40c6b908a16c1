/*
 * Lets the user choose a row of the invoice's product table and loads that row's item into a label
 * job as a single product label. actionPerformed chooses the row and quantity from acao, then
 * imprimirEtiqueta reads the label model id from a branch property and checks that the model
 * exists and uses the PRODUTO layout. It then looks the product up in CacheSistema and fills the
 * lazily created ModeloEtiquetaProduto. Errors raised as UnicoMensagemUsuarioException go to
 * UnicoTratamentoExcecao.
 */
package br.telnerio.desktop.modulo.notafiscal.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.util.CacheSistema;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.ModeloEtiqueta;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.enuns.LayoutEtiqueta;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscalItem;
import br.telnerio.commons.modulo.etiqueta.EtiquetaProduto;
import br.telnerio.commons.modulo.etiqueta.ModeloEtiquetaProduto;
import br.telnerio.commons.modulo.etiqueta.regranegocio.ModeloEtiquetaRN;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import java.awt.event.ActionEvent;
import java.math.BigDecimal;

import javax.swing.AbstractAction;

import unnamed.XorStringDecoderA;

public class ActionImpressaoEtiqueta extends AbstractAction {

    /**
     * 0 and 1 act on the table's last row, 2 and 3 on the selected row; 0 and 2 ask for one label,
     * while 1 and 3 pass zero so the item's own quantity is used. Any other value makes
     * actionPerformed do nothing.
     */
    private final int acao;
    /**
     * Created on first use by getModeloEtiquetaProduto and overwritten by each imprimirEtiqueta
     * call, so it only holds the label from the latest run.
     */
    private ModeloEtiquetaProduto modeloEtiquetaProduto;
    private NotaFiscalView2 notaFiscalView;
    private Filial filial;

    public ActionImpressaoEtiqueta(int acao, NotaFiscalView2 notaFiscalView2,
            Filial filial) {
        this.acao = acao;
        notaFiscalView = notaFiscalView2;
        this.filial = filial;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        try {

            // The last row index is rowCount - 1, so 3 rows gives index 2. Checking rowCount > 0
            // first keeps the index from becoming -1.
            if (acao == 0 || acao == 1) {
                if (getNotaFiscalView().getPanelProduto().getTableProduto()
                        .getRowCount() > 0) {
                    imprimirEtiqueta(
                            getNotaFiscalView().getPanelProduto()
                                    .getTableProduto().getRowCount() - 1,
                            acao == 0 ? BigDecimal.ONE : BigDecimal.ZERO);
                } else {
                    // With an empty table a warning is shown and no label is built.
                    MensagemSistema.showMensagemAtencao(XorStringDecoderA.decrypt(""), XorStringDecoderA.decrypt(""));
                }
            } else if (acao == 2 || acao == 3) {
                int indice;
                // A result of -1 means no row is selected, so that case gets a warning and not a
                // lookup.
                if ((indice = getNotaFiscalView().getPanelProduto()
                        .getTableProduto().getSelectedRow()) > -1) {
                    imprimirEtiqueta(indice,
                            acao == 2 ? BigDecimal.ONE : BigDecimal.ZERO);
                } else {
                    MensagemSistema.showMensagemAtencao(XorStringDecoderA.decrypt(""), XorStringDecoderA.decrypt(""));
                }
            }
        } catch (UnicoMensagemUsuarioException err) {
            UnicoTratamentoExcecao.tratarErro(err);
        }
    }

    /**
     * Fails before touching the table if the branch's label model is unusable. It only fills the
     * label job when the item's product is in the cache.
     */
    private void imprimirEtiqueta(int indice, BigDecimal quantidade)
            throws UnicoMensagemUsuarioException {
        ModeloEtiqueta modeloEtiqueta;
        // propriedade da filial que guarda o id do modelo de etiqueta
        Long idModeloEtiqueta = PropriedadeRN.getInstance().getPropriedadeLong(
                filial, 87);

        // A null result means no model has the configured id, and the message embeds that id.
        if ((modeloEtiqueta = ModeloEtiquetaRN.getInstance().buscarPorId(
                idModeloEtiqueta, true)) == null) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderA.decrypt(""),
                    XorStringDecoderA.decrypt("") + idModeloEtiqueta
                            + XorStringDecoderA.decrypt(""));
        }

        // Only models whose layout is PRODUTO can take a product label.
        if (modeloEtiqueta.getTipoLayout() != LayoutEtiqueta.PRODUTO) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderA.decrypt(""),
                    XorStringDecoderA.decrypt("") + idModeloEtiqueta
                            + XorStringDecoderA.decrypt(""));
        }

        NotaFiscalItem notaFiscalItem = (NotaFiscalItem) getNotaFiscalView()
                .getPanelProduto().getTableProduto().getObjeto(indice);
        Produto produto;

        // If the product is not cached, the method returns quietly and the label job keeps its
        // previous contents.
        if ((produto = CacheSistema.getInstance().getProduto(
                notaFiscalItem.getIdProduto())) != null) {

            EtiquetaProduto etiquetaProduto = new EtiquetaProduto();

            etiquetaProduto.setProduto(produto);

            // For a weighable product the item quantity becomes the weight and exactly one label
            // is printed, whatever quantity was requested.
            if (produto.isPesavel()) {
                etiquetaProduto.setPeso(notaFiscalItem.getQuantidade());
                etiquetaProduto.setQtdEtiquetas(BigDecimal.ONE);
            } else {
                // A positive quantity wins. For example, acao 1 passes ZERO, so an item with
                // quantity 12 yields 12 labels, while acao 0 passes ONE and yields 1.
                if (quantidade.compareTo(BigDecimal.ZERO) > 0) {
                    etiquetaProduto.setQtdEtiquetas(quantidade);
                } else {
                    etiquetaProduto.setQtdEtiquetas(notaFiscalItem
                            .getQuantidade());
                }
            }

            getModeloEtiquetaProduto().setModeloEtiqueta(modeloEtiqueta);
            // Replacing the array with a one-element array drops any labels from an earlier run.
            getModeloEtiquetaProduto().setEtiquetas(
                    new EtiquetaProduto[]{etiquetaProduto});
        }
    }

    /**
     * Builds the label job on the first call and returns the same instance afterwards.
     */
    public ModeloEtiquetaProduto getModeloEtiquetaProduto() {
        return modeloEtiquetaProduto == null ? modeloEtiquetaProduto = new ModeloEtiquetaProduto()
                : modeloEtiquetaProduto;
    }

    public NotaFiscalView2 getNotaFiscalView() {
        return notaFiscalView;
    }
}
