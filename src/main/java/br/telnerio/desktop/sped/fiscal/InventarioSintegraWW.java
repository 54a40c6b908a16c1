/*
 * Lists the saved inventory records through InventarioSintegraRN and opens
 * InventarioSintegraTransacao for a record's detail, passing this window's id. An extra print
 * button takes the id of the selected row, loads that record and its item product ids, and shows
 * them in JanelaImpressaoInventario.
 */
package br.telnerio.desktop.sped.fiscal;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.fiscal.InventarioSintegra;
import br.telnerio.commons.sped.regranegocio.InventarioSintegraItemRN;
import br.telnerio.commons.sped.regranegocio.InventarioSintegraRN;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoDateTableCellRenderer;
import br.telnerio.desktop.sistema.JanelaTrabalharCom;
import br.telnerio.desktop.sistema.JanelaTransacao;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import unnamed.XorStringDecoderA;

public class InventarioSintegraWW extends JanelaTrabalharCom<InventarioSintegraRN> {

    private UnicoButton btnImprimirInventario;

    public InventarioSintegraWW() {
        super(null, XorStringDecoderA.decode(""));
        setRegraNegocio(InventarioSintegraRN.getInstance());
        // A date renderer is registered under a column key, so that column is drawn as a formatted
        // date.
        getTablePanel().getMapRenderer().put(XorStringDecoderA.decode(""), new UnicoDateTableCellRenderer(XorStringDecoderA.decode("")));
        setColunaDescricao(XorStringDecoderA.decode(""));
        // montaJanela runs only after the business rule, the renderer and the description column
        // are set. The print button is added after that.
        montaJanela();
        addButtonAcao(getBtnImprimirInventario());
    }

    @Override
    protected JanelaTransacao criaTransacaoFilha() {
        return new InventarioSintegraTransacao(getId(), XorStringDecoderA.decode(""));
    }

    public UnicoButton getBtnImprimirInventario() {
        if (btnImprimirInventario == null) {
            btnImprimirInventario = new UnicoButton(XorStringDecoderA.decode(""),
                    XorStringDecoderA.decode(""), IconesFactory.Botoes.IMPRIMIR);
            btnImprimirInventario.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    // Nothing opens when the selected row has no id (null or 0) or when no record
                    // is found for that id.
                    Long id = getValorFromLinhaSelecionadaLong("");
                    if (!Util.longNullOuZero(id)) {
                        InventarioSintegra inventario = InventarioSintegraRN.getInstance().buscarPorId(id);
                        if (inventario != null) {
                            JanelaImpressaoInventario janelaImpressaoInventario
                                    = new JanelaImpressaoInventario(inventario, InventarioSintegraItemRN.getInstance().buscaListaIdProdutos(id));
                            janelaImpressaoInventario.setVisible(true);
                        }
                    }
                }
            });
        }
        return btnImprimirInventario;
    }

}
