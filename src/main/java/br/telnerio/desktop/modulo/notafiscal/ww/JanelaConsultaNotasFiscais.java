/*
 * Displays a given list of fiscal notes and, below it, the items of whichever note is selected.
 * The constructor first fills each note's CFOP code from its NaturezaOperacao, then binds the list
 * to the notes table. Selecting a row loads that note's items on demand, caches them on the
 * NotaFiscal and feeds them to the items table. The notes table paints its status column with the
 * status colour, and the dialog drops its OK button and relabels cancel.
 */
package br.telnerio.desktop.modulo.notafiscal.ww;

import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.NaturezaOperacao;
import br.telnerio.commons.domain.pojo.enuns.StatusNotaFiscal;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscal;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscalItem;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NaturezaOperacaoRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NotaFiscalItemRN;
import br.telnerio.desktop.BigDecimalCellRenderer;
import br.telnerio.desktop.UnicoDialog;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoTable;
import br.telnerio.desktop.UnicoTableBotoesPanel;
import br.telnerio.desktop.UnicoTableModelTwoColuna;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableCellRenderer;

import unnamed.XorStringDecoderA;

public class JanelaConsultaNotasFiscais extends UnicoDialog
{
    private UnicoTable<NotaFiscal> tableNotas;
    private UnicoTable<NotaFiscalItem> tableItens;

    /**
     * notas must not be null, since setValorTable iterates it. pack runs after the data is set,
     * and setLocationRelativeTo(null) centres the dialog on the screen.
     */
    public JanelaConsultaNotasFiscais(List<NotaFiscal> notas)
    {
        super(XorStringDecoderA.decode(""));
        setValorTable(notas);
        pack();
        setLocationRelativeTo(null);
    }

    @Override
    protected JPanel criarContentPanel()
    {
        // The OK button is removed from the button panel rather than just hidden.
        getPanelBotoes().remove(getBotaoOk());
        getBotaoCancelar().setText(XorStringDecoderA.decode(""));

        UnicoFormPanel panel = new UnicoFormPanel<>();
        UnicoTableBotoesPanel panel1 = new UnicoTableBotoesPanel();
        panel1.setTitulo(XorStringDecoderA.decode(""));
        panel1.setTable(getTableNotas(), 22, 30);
        UnicoTableBotoesPanel panel2 = new UnicoTableBotoesPanel();
        panel2.setTitulo(XorStringDecoderA.decode(""));
        panel2.setTable(getTableItens(), 22, 30);

        panel.add(XorStringDecoderA.decode(""), panel1, true);
        panel.add(XorStringDecoderA.decode(""), panel2, true);
        return panel;
    }

    private UnicoTable<NotaFiscal> getTableNotas()
    {
        if(tableNotas == null)
        {
            tableNotas = new UnicoTable<NotaFiscal>(getColunasNotas())
            {
                @Override
                public Component prepareRenderer(TableCellRenderer renderer, int row, int column)
                {
                    Component component = super.prepareRenderer(renderer, row, column);
                    if(!isRowSelected(row))
                    {
                        // Column 7 shows the note status and is painted with the status colour
                        if(column != 7)
                        {
                            component.setBackground(Color.WHITE);
                            component.setForeground(Color.BLACK);
                        }
                        else
                        {
                            // Index 7 is the eighth and last entry of getColunasNotas, with width
                            // 120; the cell colour comes from the status palette.
                            StatusNotaFiscal status = getTableNotas().getFonteDados().get(row).getStatus();
                            if(status != null)
                            {
                                component.setBackground(status.getPaleta().getCor());
                                component.setForeground(Color.BLACK);
                            }
                            else
                            {
                                // With no status, the foreground and background both take the
                                // table background, so the cell shows as blank.
                                component.setBackground(tableNotas.getBackground());
                                component.setForeground(tableNotas.getBackground());
                            }
                        }
                    }
                    else
                    {
                        // Selection colours apply to every column, including the status column, so
                        // a selected row hides its status colour.
                        component.setBackground(tableNotas.getSelectionBackground());
                        component.setForeground(tableNotas.getSelectionForeground());
                    }
                    return component;
                }
            };
            // AUTO_RESIZE_OFF keeps the fixed column widths. The note columns sum to
            // 50+60+60+60+90+260+100+120 = 800, which matches the 800-pixel viewport width.
            tableNotas.setPreferredScrollableViewportSize(new Dimension(800, 100));
            tableNotas.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
            // Loads the items of the selected note on demand and shows them in the items table
            tableNotas.getSelectionModel().addListSelectionListener(new ListSelectionListener()
            {
                @Override
                public void valueChanged(ListSelectionEvent evento)
                {
                    int selectedRow = getTableNotas().getSelectedRow();
                    // getSelectedRow returns -1 when nothing is selected, for example after the
                    // selection is cleared; the items table then keeps its current rows.
                    if(selectedRow > -1)
                    {
                        // The selected view row is mapped through getSortedRowAt to the model
                        // index, so a sorted table still picks the right NotaFiscal.
                        int sortedRowAt = getTableNotas().getSortedRowAt(selectedRow);
                        NotaFiscal fiscal = getTableNotas().getModelo().getFonteDados().get(sortedRowAt);
                        if(fiscal != null)
                        {
                            // Items are fetched only when the note has none cached. The loaded
                            // list is stored on the note, so selecting it again skips the query,
                            // but a note whose list stays empty is queried again each time.
                            if(Util.listNullOrEmpty(fiscal.getNotaFiscalItens()))
                            {
                                fiscal.setNotaFiscalItens(NotaFiscalItemRN.getInstance().buscarListaByIdNotaFiscal(fiscal.getId()));
                            }
                            getTableItens().setFonteDados(fiscal.getNotaFiscalItens());
                            getTableItens().fireTableDataChanged();
                        }
                    }
                }
            });
        }
        return tableNotas;
    }

    private UnicoTable<NotaFiscalItem> getTableItens()
    {
        if(tableItens == null)
        {
            tableItens = new UnicoTable<>(getColunasItens());
            // Same 800-pixel width as the notes table; the item columns also sum to
            // 100+290+50+120+120+120 = 800.
            tableItens.setPreferredScrollableViewportSize(new Dimension(800, 200));
            tableItens.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        }
        return tableItens;
    }

    /**
     * Order matters here: the renderer in getTableNotas treats index 7, the last entry, as the
     * status column, so inserting or moving a column shifts where that colour is painted.
     */
    private List<UnicoTableModelTwoColuna> getColunasNotas()
    {
        List<UnicoTableModelTwoColuna> list = new ArrayList<>();
        list.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 50));
        list.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 60));
        list.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 60));
        list.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 60));
        list.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 90));
        list.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), "", 260));
        list.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 100, new BigDecimalCellRenderer(2)));
        list.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 120));
        return list;
    }

    private List<UnicoTableModelTwoColuna> getColunasItens()
    {
        List<UnicoTableModelTwoColuna> list = new ArrayList<>();
        list.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), "", 100));
        list.add(new UnicoTableModelTwoColuna("", XorStringDecoderA.decode(""), 290));
        list.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 50));
        list.add(new UnicoTableModelTwoColuna("", XorStringDecoderA.decode(""), 120, new BigDecimalCellRenderer(2)));
        list.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 120, new BigDecimalCellRenderer(2)));
        list.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 120, new BigDecimalCellRenderer(2)));
        return list;
    }

    private void setValorTable(List<NotaFiscal> notas)
    {
        // The loop writes into the given NotaFiscal objects before they reach the table. A CFOP id
        // with no matching NaturezaOperacao leaves that note's codigoCfop as it was.
        for (NotaFiscal fiscal : notas)
        {
            NaturezaOperacao operacao = NaturezaOperacaoRN.getInstance().buscarPorId(fiscal.getIdCfop());
            if(operacao != null)
            {
                fiscal.setCodigoCfop(operacao.getCodigo());
            }
        }

        getTableNotas().setFonteDados(notas);
    }
}
