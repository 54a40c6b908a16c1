/*
 * Shows a dialog with a single-selection table of ConfiguracaoEcommerceTipoPedido entries passed
 * in by the caller. The OK button is enabled only while a row is selected, and a double-click on
 * the table clicks OK. After OK, the caller reads getValorSelecionado to get the code of the
 * chosen entry.
 */
package br.telnerio.desktop.modulo.ecommerce.ww.tipopedido;

import br.telnerio.commons.domain.pojo.ecommerce.ConfiguracaoEcommerceTipoPedido;
import br.telnerio.desktop.UnicoDialog;
import br.telnerio.desktop.UnicoPanel;
import br.telnerio.desktop.UnicoTable;
import br.telnerio.desktop.UnicoTableModelTwoColuna;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

import unnamed.StringDecoder;

public class JanelaTipoPedidoEcommerce extends UnicoDialog {


    private UnicoTable<ConfiguracaoEcommerceTipoPedido> tabela;

    public JanelaTipoPedidoEcommerce(List<ConfiguracaoEcommerceTipoPedido> configuracoes) {
        super(StringDecoder.decode(""));
        iniciaJanela(configuracoes);
    }

    @Override
    protected JPanel criarContentPanel() {
        UnicoPanel panel = new UnicoPanel(new BorderLayout());
        panel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        panel.add(new JScrollPane(getTabela()));
        return panel;
    }

    private void iniciaJanela(List<ConfiguracaoEcommerceTipoPedido> configuracoes) {
        // OK starts disabled because no row is selected yet; the selection listener enables it
        // later.
        getBotaoOk().setEnabled(false);
        getTabela().setFonteDados(configuracoes);
    }

    private UnicoTable<ConfiguracaoEcommerceTipoPedido> getTabela() {
        if (tabela == null) {
            tabela = new UnicoTable<ConfiguracaoEcommerceTipoPedido>(getColunasTabela());
            tabela.setPreferredSize(new Dimension(350, 200));
            tabela.setFillsViewportHeight(true);
            tabela.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            // getSelectedRow returns -1 when nothing is selected, so clearing the selection
            // disables OK again.
            tabela.getSelectionModel().addListSelectionListener(evento ->
                    getBotaoOk().setEnabled(getTabela().getSelectedRow() > -1));
            tabela.addMouseListener(new MouseAdapter() {
                @Override
                public void mouseClicked(MouseEvent evento) {
                    // A double-click (click count 2 or more) goes through doClick, so it follows
                    // the same OK path as pressing the button.
                    if (evento.getClickCount() >= 2) {
                        getBotaoOk().doClick();
                    }
                }
            });
        }
        return tabela;
    }

    /**
     * The list is raw-typed with an initial capacity of 6, but only two columns are added; the
     * second is bound to the "descricao" property.
     */
    private List<UnicoTableModelTwoColuna> getColunasTabela() {
        List cols = new ArrayList(6);
        cols.add(new UnicoTableModelTwoColuna(StringDecoder.decode(""), "Código"));
        cols.add(new UnicoTableModelTwoColuna("descricao", StringDecoder.decode("")));

        return cols;
    }

    /**
     * Meant to be called after OK, which can only be enabled while a row is selected, so a
     * selected object is expected here.
     */
    public String getValorSelecionado() {
        return getTabela().getObjetoSelecionado().getCodigo();
    }
}
