/*
 * List window for InventarioSped records. It opens InventarioSpedTransacao as its child edit
 * window and adds a print button. When clicked, the button reads the id from the selected row and
 * loads that inventory. It then collects the product ids of the inventory's items and opens
 * JanelaImpressaoInventario with both.
 */
package br.telnerio.desktop.sped.fiscal;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.fiscal.InventarioSped;
import br.telnerio.commons.sped.regranegocio.InventarioSpedItemRN;
import br.telnerio.commons.sped.regranegocio.InventarioSpedRN;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoDateTableCellRenderer;
import br.telnerio.desktop.sistema.JanelaTrabalharCom;
import br.telnerio.desktop.sistema.JanelaTransacao;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderA;

public class InventarioSpedWW
    extends JanelaTrabalharCom<InventarioSpedRN> {

    public InventarioSpedWW() {
        super(null, XorStringDecoderA.decode(""));
        setRegraNegocio(InventarioSpedRN.getInstance());
        // A date cell renderer is registered in the table panel's renderer map, keyed by column.
        getTablePanel().getMapRenderer().put(
            XorStringDecoderA.decode(""),
            new UnicoDateTableCellRenderer(XorStringDecoderA.decode(""))
        );
        setColunaDescricao(XorStringDecoderA.decode(""));
        montaJanela();
        addButtonAcao(getBtnImprimirInventario());
    }

    @Override
    protected JanelaTransacao criaTransacaoFilha() {
        // The child transaction receives this window's id as its menu path.
        return new InventarioSpedTransacao(getId(), XorStringDecoderA.decode(""));
    }

    private UnicoButton btnImprimirInventario;

    /**
     * The button is created lazily, so repeated calls return the same instance and the listener is
     * attached only once.
     */
    public UnicoButton getBtnImprimirInventario() {
        if(btnImprimirInventario == null) {
            btnImprimirInventario = new UnicoButton(
                XorStringDecoderA.decode(""),
                XorStringDecoderA.decode(""),
                IconesFactory.Botoes.IMPRIMIR
            );
            btnImprimirInventario.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    Long id = getValorFromLinhaSelecionadaLong("");
                    // With no usable id (null or zero), the click does nothing.
                    if(Util.longNullOuZero(id)) {
                        return;
                    }
                    InventarioSped inventario = InventarioSpedRN.getInstance().buscarPorId(id);
                    // A record that can no longer be found also ends the action silently.
                    if(inventario == null) {
                        return;
                    }
                    // Only the keys of the map returned for this inventory are used as product
                    // ids; they are copied into a list because the print dialog takes a List.
                    List<Long> ids = new ArrayList<Long>(InventarioSpedItemRN.getInstance()
                    		.buscaListaIdProdutos(id).keySet());
                    new JanelaImpressaoInventario(inventario, ids).setVisible(true);
                }
            });
        }
        return btnImprimirInventario;
    }
}
