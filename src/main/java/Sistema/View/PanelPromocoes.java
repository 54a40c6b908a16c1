/*
 * Shows the discounts applied to a sale in one table and the items of the chosen discount in a
 * second table, each inside its own titled rounded panel. The constructor stores the list, fills
 * the promotions model with it and preloads the items of the first entry. After that,
 * selecionaPromocao reloads the items table whenever the promotions selection changes or the table
 * is clicked. Row indexes from the promotions table are used directly as indexes into
 * promocoesAplicadas, so the model and the field must hold the same list in the same order.
 */
package Sistema.View;

import Sistema.Componentes.BigDecimalCellRenderer;
import Sistema.Componentes.PdvTableModel;
import Sistema.Componentes.RoundedPanel;
import Sistema.Componentes.Scroll;
import Sistema.Componentes.Tabela;
import Sistema.Model.UsuarioPdv;
import Sistema.RN.GravaEventoSistemaPdv;
import Sistema.RN.Model.DescontoAplicado;
import Sistema.RN.Model.ItemDescontoAplicada;

import br.telnerio.desktop.MouseClickedListener;

import java.awt.BorderLayout;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.math.BigDecimal;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.ListSelectionModel;

public class PanelPromocoes extends RoundedPanel {

    /**
     * Column descriptors for PdvTableModel. Marking them transient keeps them out of the
     * serialized form of this Swing component.
     */
    private final transient Object[][] colunasPromocoes = {
            {UsuarioPdv.decodifica(""), GravaEventoSistemaPdv.decodifica(""), String.class, 30},
            {UsuarioPdv.decodifica(""), GravaEventoSistemaPdv.decodifica(""), String.class, 300},
            {UsuarioPdv.decodifica(""), GravaEventoSistemaPdv.decodifica(""), String.class, 100},
            {UsuarioPdv.decodifica(""), GravaEventoSistemaPdv.decodifica(""), BigDecimal.class, 70},
    };

    private final transient Object[][] colunasItens = {
            {UsuarioPdv.decodifica(""), GravaEventoSistemaPdv.decodifica(""), String.class, 100},
            {UsuarioPdv.decodifica(""), GravaEventoSistemaPdv.decodifica(""), String.class, 300},
            {UsuarioPdv.decodifica(""), GravaEventoSistemaPdv.decodifica(""), BigDecimal.class, 70},
            {UsuarioPdv.decodifica(""), GravaEventoSistemaPdv.decodifica(""), BigDecimal.class, 70}
    };
    private Tabela tablePromocoes;
    private PdvTableModel<DescontoAplicado> modelPromocoes;
    private List<DescontoAplicado> promocoesAplicadas;

    private Tabela tableItens;
    private PdvTableModel<ItemDescontoAplicada> modelItens;

    /**
     * The list must not be null, because initComponents calls isEmpty on it.
     */
    public PanelPromocoes(List<DescontoAplicado> promocoesAplicadas){
        this.promocoesAplicadas = promocoesAplicadas;
        initComponents();
    }

    private void initComponents() {
        setLayout(new BorderLayout(5,5));
        add(getPanel(UsuarioPdv.decodifica(""), getTablePromocoes()), GravaEventoSistemaPdv.decodifica(""));
        add(getPanel(UsuarioPdv.decodifica(""), getTableItens()), GravaEventoSistemaPdv.decodifica(""));

        getModelPromocoes().setLista(promocoesAplicadas);
        // Only an empty list skips the preload. Otherwise the first promotion's items are shown
        // even though no promotion row is selected yet.
        if(!promocoesAplicadas.isEmpty()){
            getModelItens().setLista(promocoesAplicadas.get(0).getItens());
        }
    }

    private Tabela getTablePromocoes() {
        if (tablePromocoes == null) {
            tablePromocoes = new Tabela(getModelPromocoes());
            tablePromocoes.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            tablePromocoes.setDefaultRenderer(BigDecimal.class, new BigDecimalCellRenderer(true, 2));
            // Both clicks and selection changes call selecionaPromocao, so one click can reload
            // the items twice; each reload gives the same result.
            tablePromocoes.addMouseListener((MouseClickedListener) evt-> selecionaPromocao());
            tablePromocoes.getSelectionModel().addListSelectionListener(event-> selecionaPromocao());
            getModelPromocoes().ajustarTamanhoColunas(tablePromocoes);

            tablePromocoes.addKeyListener(new KeyAdapter() {
                @Override
                public void keyPressed(KeyEvent evt) {
                    int codigo = evt.getKeyCode();
                    // Tab and Shift+Tab clear the selection before moving focus away. The
                    // resulting selection event has row -1, which selecionaPromocao ignores, so
                    // the items table keeps showing the last promotion's items.
                    if (evt.isShiftDown() && codigo == KeyEvent.VK_TAB) {
                        tablePromocoes.clearSelection();
                        tablePromocoes.transferFocusBackward();
                    } else if (codigo == KeyEvent.VK_TAB) {
                        tablePromocoes.clearSelection();
                        tablePromocoes.transferFocus();
                    }
                }
            });
        }
        return tablePromocoes;
    }

    private PdvTableModel<DescontoAplicado> getModelPromocoes() {
        if (modelPromocoes == null) {
            modelPromocoes = new PdvTableModel<>(colunasPromocoes);
        }
        return modelPromocoes;
    }

    private Tabela getTableItens() {
        if (tableItens == null) {
            tableItens = new Tabela(getModelItens());
            // The items table cannot take focus, so only the promotions table receives key input.
            tableItens.setFocusable(false);
            tableItens.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            // Renderers are set per column rather than by class: columns 2 and 3 each get a
            // renderer built with different arguments.
            tableItens.getColumnModel().getColumn(2).setCellRenderer(new BigDecimalCellRenderer());
            tableItens.getColumnModel().getColumn(3).setCellRenderer(new BigDecimalCellRenderer(true, 2));
            getModelItens().ajustarTamanhoColunas(tableItens);
        }
        return tableItens;
    }

    private PdvTableModel<ItemDescontoAplicada> getModelItens() {
        if (modelItens == null) {
            modelItens = new PdvTableModel<>(colunasItens);
        }
        return modelItens;
    }

    private void selecionaPromocao() {
        int linha = getTablePromocoes().getSelectedRow();
        // -1 means no row is selected, which is the case right after clearSelection.
        if(linha != -1){
            DescontoAplicado promocao = promocoesAplicadas.get(linha);
            getModelItens().setLista(promocao.getItens());
            // Notifies listeners that every row changed, so the items table redraws with the new
            // list.
            getModelItens().fireTableDataChanged();
        }
    }

    private RoundedPanel getPanel(String titulo, Tabela component) {
        // Each table goes into a Scroll inside a RoundedPanel built with false, laid out along the
        // line axis and given the passed title.
        RoundedPanel panel = new RoundedPanel(false);
        panel.setLayout(new BoxLayout(panel, BoxLayout.LINE_AXIS));
        panel.setTitle(titulo);
        panel.add(new Scroll(component));
        return panel;
    }
}
