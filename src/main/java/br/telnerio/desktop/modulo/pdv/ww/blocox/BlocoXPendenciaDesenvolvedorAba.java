/*
 * Shows the developer pending items returned by the Bloco X web service in a sortable table, with
 * a bold footer giving row and total counts. Columns come from reflection over the annotated
 * fields of BlocoXPendenciaDesenvolvedor, so adding or removing a column means changing that
 * annotation. setFonteDados hands the raw service response to BlocoXRN for conversion, fills the
 * table and footer from the result, and returns that result to the caller. Components are created
 * lazily by their getters and reused.
 */
package br.telnerio.desktop.modulo.pdv.ww.blocox;

import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.desktop.LocalDateCellRenderer;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoTable;
import br.telnerio.desktop.UnicoTableModelTwoColuna;

import com.jidesoft.swing.JideLabel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Font;
import java.lang.reflect.Field;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

import evdemex.geracaoarquivo.blocox.BlocoXPendenciaAuxiliar;
import evdemex.geracaoarquivo.blocox.BlocoXPendenciaDesenvolvedor;
import evdemex.geracaoarquivo.blocox.BlocoXRN;
import evdemex.geracaoarquivo.blocox.ColunaPendenciaBlocoX;
import evdemex.geracaoarquivo.blocox.wsdl.response.ConsultaPendenciaDesenvolvedorEstabelecimento;

import unnamed.XorStringDecoderA;

public class BlocoXPendenciaDesenvolvedorAba extends UnicoFormPanel {

    private UnicoTable<BlocoXPendenciaDesenvolvedor> tablePendencias;
    private JPanel panelRodape;
    private JideLabel lblRodape;

    public BlocoXPendenciaDesenvolvedorAba() {
        this.setLayout(new BorderLayout());
        add(new JScrollPane(getTablePendencias()), XorStringDecoderA.decode(""));
        add(getPaneRodape(), XorStringDecoderA.decode(""));
    }

    public UnicoTable<BlocoXPendenciaDesenvolvedor> getTablePendencias() {
        if (tablePendencias == null) {
            tablePendencias = new UnicoTable<BlocoXPendenciaDesenvolvedor>(getColunasTablePendencia()) {
                @Override
                public Component prepareRenderer(TableCellRenderer renderer, int linha, int coluna) {
                    Component component = super.prepareRenderer(renderer, linha, coluna);
                    switch (coluna) {
                        // Column 5 is coloured by the obligation start date: yellow when the date
                        // is null, green when it is later than today, and red when it is today or
                        // earlier. For example, if today is the 10th, a start on the 11th compares
                        // above zero and turns green, while a start on the 10th compares equal and
                        // turns red.
                        case 5: {
                            LocalDate data = getFonteDados().get(linha).getInicioObrigacao();
                            if (data == null) {
                                component.setBackground(Color.YELLOW);
                            } else if (getFonteDados().get(linha).getInicioObrigacao().compareTo(DataHoraFactory.getData()) > 0) {
                                component.setBackground(Color.GREEN);
                            } else {
                                component.setBackground(Color.RED);
                            }
                            break;
                        }
                    }
                    return component;
                }
            };
            // With auto-resize off, columns keep the widths taken from the annotations, and the
            // enclosing JScrollPane scrolls horizontally instead of squeezing them.
            tablePendencias.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
            // Clicking a header sorts the rows.
            tablePendencias.setAutoCreateRowSorter(true);
        }
        return tablePendencias;
    }

    private List<UnicoTableModelTwoColuna> getColunasTablePendencia() {
        List<UnicoTableModelTwoColuna> colunas = new ArrayList<>();
        // Only fields carrying ColunaPendenciaBlocoX become columns. The field name is the
        // column's property key, and the annotation supplies its header and width. LocalDate
        // fields get a LocalDateCellRenderer; other fields pass their declared type instead.
        for (Field coluna : BlocoXPendenciaDesenvolvedor.class.getDeclaredFields()) {
            if (coluna.isAnnotationPresent(ColunaPendenciaBlocoX.class)) {
                ColunaPendenciaBlocoX pendenciaBlocoX = coluna.getAnnotation(ColunaPendenciaBlocoX.class);
                if (coluna.getType() == LocalDate.class) {
                    colunas.add(new UnicoTableModelTwoColuna(coluna.getName(), pendenciaBlocoX.nome(), pendenciaBlocoX.largura(),
                            new LocalDateCellRenderer()));
                } else {
                    colunas.add(new UnicoTableModelTwoColuna(coluna.getName(), pendenciaBlocoX.nome(), pendenciaBlocoX.largura(), null,
                            null, coluna.getType()));
                }
            }
        }
        return colunas;
    }

    public BlocoXPendenciaAuxiliar setFonteDados(List<ConsultaPendenciaDesenvolvedorEstabelecimento> pendenciasDesenvolvedor, boolean listarSemRecibo,
                                                 int tipoGuiaFiscal, String complemento) {
        BlocoXPendenciaAuxiliar listaPendenciaDesenvolvedor = BlocoXRN.getInstance()
                .getListaPendenciaDesenvolvedor(pendenciasDesenvolvedor, listarSemRecibo, tipoGuiaFiscal, complemento);
        // When the conversion returns null, the table and footer keep their previous contents and
        // null is passed back to the caller.
        if (listaPendenciaDesenvolvedor != null) {
            // Sums the per-row pending counts. For example, three rows with counts 2, 0 and 5 make
            // the footer show 3 rows and a total of 7.
            int totalPendencias = listaPendenciaDesenvolvedor.getPendencias().stream()
                    .mapToInt(p -> p.getQuantidadePendencias())
                    .sum();
            getLblRodape().setText(XorStringDecoderA.decode("") + listaPendenciaDesenvolvedor.getPendencias().size() + XorStringDecoderA.decode("")
                    + totalPendencias);
            getTablePendencias().setFonteDados(listaPendenciaDesenvolvedor.getPendencias());
            getTablePendencias().fireTableDataChanged();
        }
        return listaPendenciaDesenvolvedor;
    }

    public JideLabel getLblRodape() {
        if (lblRodape == null) {
            lblRodape = new JideLabel("");
            // Keeps the current font family but forces bold at size 12.
            lblRodape.setFont(new Font(lblRodape.getFont().getName(),Font.BOLD, 12));
        }
        return lblRodape;
    }

    public JPanel getPaneRodape() {
        if (panelRodape == null) {
            panelRodape = new JPanel(new BorderLayout());
            // A right-aligned FlowLayout pushes the label to the right edge of the footer.
            JPanel panelFlow = new JPanel(new FlowLayout(FlowLayout.RIGHT));
            panelFlow.add(getLblRodape());
            panelRodape.add(panelFlow, XorStringDecoderA.decode(""));
        }
        return panelRodape;
    }
}
