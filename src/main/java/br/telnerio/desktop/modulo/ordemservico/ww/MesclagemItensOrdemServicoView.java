/*
 * Dialog listing order items in a checkbox table so the user can pick some of them; the caller
 * reads the choice back through getItensSelecionados. Kit rows are linked by position: a KIT_PAI
 * row controls the KIT_COMPONENTE rows that directly follow it, whose own checkbox is greyed and
 * not editable. Clicking a parent copies its flag down to those components, and the mark and
 * unmark buttons set every row at once. The constructor loads the rows, packs, centers and shows
 * the dialog itself.
 */
package br.telnerio.desktop.modulo.ordemservico.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.domain.pojo.OrdemServicoItem;
import br.telnerio.commons.domain.pojo.enuns.TipoKit;
import br.telnerio.desktop.BigDecimalCellRenderer;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoDialog;
import br.telnerio.desktop.UnicoPanel;
import br.telnerio.desktop.UnicoTableModelTwoColuna;
import br.telnerio.desktop.UnicoTableTwo;

import com.jidesoft.grid.BooleanCheckBoxCellEditor;
import com.jidesoft.grid.BooleanCheckBoxCellRenderer;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.table.TableCellRenderer;

import unnamed.XorStringDecoderA;

public class MesclagemItensOrdemServicoView extends UnicoDialog {

    private UnicoButton botaoMarcar;
    private UnicoButton botaoDesmarcar;

    private UnicoTableTwo<OrdemServicoItem> table;

    /**
     * Selection is kept in each item's isSelecionado flag, which getItensSelecionados later reads
     * from the table's data source.
     */
    public MesclagemItensOrdemServicoView(List<OrdemServicoItem> itens){
        super(XorStringDecoderA.decode(""));
        this.getTable().setFonteDados(itens);
        this.pack();
        // Passing null centers the dialog on the screen.
        this.setLocationRelativeTo(null);
        this.setVisible(true);
    }

    @Override
    protected JPanel criarContentPanel() {

        UnicoPanel panelAux = new UnicoPanel(new FlowLayout(FlowLayout.LEFT));
        panelAux.add(getBotaoMarcar());
        panelAux.add(getBotaoDesmarcar());

        UnicoPanel panel = new UnicoPanel(new BorderLayout());
        panel.add(new JScrollPane(this.getTable()), XorStringDecoderA.decode(""));
        panel.add(panelAux, XorStringDecoderA.decode(""));

        panel.setPreferredSize(new Dimension(800, 200));

        return panel;
    }

    /**
     * Returns a new list of the rows whose flag is set, in table order; it is empty when nothing
     * is checked.
     */
    public List<OrdemServicoItem> getItensSelecionados(){

        List<OrdemServicoItem> itensSel = new ArrayList();

        for(OrdemServicoItem i : this.getTable().getFonteDados()){
            if(i.isSelecionado()){
                itensSel.add(i);
            }
        }


        return itensSel;
    }


    private UnicoTableTwo<OrdemServicoItem> getTable() {
        if (this.table == null) {
            this.table = new UnicoTableTwo<OrdemServicoItem>(this.getColunas()){

                @Override
                public Component prepareRenderer(TableCellRenderer renderer, int row, int column) {
                    Component componentRender = super.prepareRenderer(renderer, row, column);

                    if(column == 0){
                        // Only column 0, the checkbox, is dimmed for component rows, matching the
                        // editability rule below.
                        componentRender.setEnabled(!(this.isItemComponenteKit(row)));
                    }

                    return componentRender;

                }

                @Override
                public boolean isCellEditable(int rowIndex, int columnIndex) {

                    // Component rows cannot be toggled by hand, their checkbox only follows the
                    // parent; other columns keep the base rule.
                    if(columnIndex == 0){
                        if(!(this.isItemComponenteKit(rowIndex))){
                            return true;
                        }

                        return false;
                    }
                    return super.isCellEditable(rowIndex, columnIndex);
                }

                private boolean isItemComponenteKit(int row){
                    if(this.getFonteDados().get(row).getTipoKit() == TipoKit.KIT_COMPONENTE.getId().intValue()){
                        return true;
                    }

                    return false;
                }

            };

            this.table.addMouseListener(new MouseAdapter() {
                @Override
                public void mouseClicked(MouseEvent evento) {

                    // A value of -1 means no row is selected, so clicks outside a row are ignored.
                    if (MesclagemItensOrdemServicoView.this.table.getSelectedRow() > -1) {
                        OrdemServicoItem itemPai = MesclagemItensOrdemServicoView.this.table.getFonteDados().get(MesclagemItensOrdemServicoView.this.table.getSelectedRow());

                        if(itemPai.getTipoKit() == TipoKit.KIT_PAI.getId().intValue()){
                            // Scans only rows after the parent and stops at the first
                            // non-component row: for rows parent, component, component, plain,
                            // component with the parent at 0, rows 1 and 2 take its flag and row 4
                            // is left alone.
                            for(int i = 0; i < MesclagemItensOrdemServicoView.this.table.getFonteDados().size(); i++){
                                if(i > MesclagemItensOrdemServicoView.this.table.getSelectedRow()){
                                    OrdemServicoItem itemComponente = MesclagemItensOrdemServicoView.this.table.getFonteDados().get(i);

                                    if(itemComponente.getTipoKit() == TipoKit.KIT_COMPONENTE.getId().intValue()){
                                        itemComponente.setSelecionado(itemPai.isSelecionado());
                                    } else {
                                        break;
                                    }
                                }
                            }

                            // Repaints all rows because several items may have changed at once.
                            MesclagemItensOrdemServicoView.this.table.fireTableDataChanged();
                        }

                    }
                }
            });
        }
        return this.table;
    }


    private List<UnicoTableModelTwoColuna> getColunas() {

        // Renderer instances are shared: the two-decimal one serves three columns, the
        // three-decimal one a single column.
        BigDecimalCellRenderer bigDecimalRenderDuasCasas = new BigDecimalCellRenderer(2,2);
        BigDecimalCellRenderer bigDecimalRenderTresCasas = new BigDecimalCellRenderer(3,3);


        List<UnicoTableModelTwoColuna> colunas = new ArrayList<UnicoTableModelTwoColuna>();
        // Column 0 must stay the checkbox column, since the renderer, editability and kit rules
        // above all test index 0.
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), "", 10, new BooleanCheckBoxCellRenderer(), new BooleanCheckBoxCellEditor()));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""),XorStringDecoderA.decode(""),70));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""),XorStringDecoderA.decode(""),90));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""),XorStringDecoderA.decode(""),250));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""),XorStringDecoderA.decode(""),bigDecimalRenderDuasCasas));
        colunas.add(new UnicoTableModelTwoColuna("", XorStringDecoderA.decode(""), bigDecimalRenderTresCasas));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""),XorStringDecoderA.decode(""),bigDecimalRenderDuasCasas));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""),XorStringDecoderA.decode(""),bigDecimalRenderDuasCasas));


        return colunas;
    }


    private UnicoButton getBotaoMarcar() {
        if (this.botaoMarcar == null) {
            this.botaoMarcar = new UnicoButton(XorStringDecoderA.decode(""), IconesFactory.Botoes.ATIVAR_SISTEMA);

            // Marks every row, kit components included, without going through the parent link.
            this.botaoMarcar.addActionListener(e -> this.marcarDesmarcar(true));
        }
        return this.botaoMarcar;
    }

    private UnicoButton getBotaoDesmarcar() {
        if (this.botaoDesmarcar == null) {
            this.botaoDesmarcar = new UnicoButton(XorStringDecoderA.decode(""), IconesFactory.Botoes.LIMPAR);

            this.botaoDesmarcar.addActionListener(e -> this.marcarDesmarcar(false));
        }
        return this.botaoDesmarcar;
    }

    private void marcarDesmarcar(boolean marcar) {
        // Sets the flag directly on each item and then notifies the table, since the items are
        // changed outside the cell editor.
        for (OrdemServicoItem agenda : this.getTable().getModelo().getFonteDados()) {
            agenda.setSelecionado(marcar);
        }
        this.getTable().fireTableDataChanged();
    }

}
