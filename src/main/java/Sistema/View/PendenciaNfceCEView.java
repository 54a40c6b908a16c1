/*
 * Displays PendenciaNfceCE records in a wide, scrollable table below a title whose colour comes
 * from the theme. initComponents puts the title panel and the scroll-wrapped table into a
 * BorderLayout. The table and its model are created lazily and are public. Callers fill rows
 * through getTableModel and see them in the one table this view already holds.
 */
package Sistema.View;

import Sistema.Componentes.FormPanel;
import Sistema.Componentes.LocalDateTimeCellRenderer;
import Sistema.Componentes.PdvTableModel;
import Sistema.Componentes.RoundedPanel;
import Sistema.Componentes.Tabela;
import Sistema.Model.PendenciaNfceCE;
import Sistema.RN.ConsultaOptinDotz;
import Sistema.RN.GeraCupomPromocional;
import Sistema.Util.FontePdv;

import br.telnerio.commons.domain.pojo.enuns.pafecf.StatusNfce;

import java.awt.BorderLayout;
import java.time.LocalDateTime;

import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

import evdemex.AparenciaEvdeMex;

@SuppressWarnings({"serial", "FieldCanBeLocal"})
public class PendenciaNfceCEView extends FormPanel {

    // Twelve column definitions, each made of two decoded strings, a class and an integer, passed
    // whole to the model. Two of them use LocalDateTime.class, the class that getTable registers a
    // date-time renderer for. The others use String, Integer or StatusNfce.
    private Object[][] colunas = new Object[][]
            {
                    {
                            GeraCupomPromocional.decodeXorString(""),
                            ConsultaOptinDotz.decodeString(""), String.class, 50
                    },
                    {
                            GeraCupomPromocional.decodeXorString(""),
                            ConsultaOptinDotz.decodeString(""), String.class, 90
                    },
                    {
                            GeraCupomPromocional.decodeXorString(""),
                            ConsultaOptinDotz.decodeString(""), LocalDateTime.class, 120
                    },
                    {
                            GeraCupomPromocional.decodeXorString(""),
                            "", StatusNfce.class, 150
                    },
                    {
                            ConsultaOptinDotz.decodeString(""),
                            GeraCupomPromocional.decodeXorString(""), Integer.class, 100
                    },
                    {
                            ConsultaOptinDotz.decodeString(""),
                            GeraCupomPromocional.decodeXorString(""), LocalDateTime.class, 120
                    },
                    {
                            ConsultaOptinDotz.decodeString(""),
                            GeraCupomPromocional.decodeXorString(""), Integer.class, 40
                    },
                    {
                            ConsultaOptinDotz.decodeString(""),
                            GeraCupomPromocional.decodeXorString(""), String.class, 200
                    },
                    {
                            ConsultaOptinDotz.decodeString(""),
                            GeraCupomPromocional.decodeXorString(""), Integer.class, 40
                    },
                    {
                            ConsultaOptinDotz.decodeString(""),
                            GeraCupomPromocional.decodeXorString(""), String.class, 200
                    },
                    {
                            ConsultaOptinDotz.decodeString(""),
                            GeraCupomPromocional.decodeXorString(""), String.class, 100
                    },
                    {
                            ConsultaOptinDotz.decodeString(""),
                            GeraCupomPromocional.decodeXorString(""), String.class, 400
                    }
            };
    private Tabela table;
    private PdvTableModel<PendenciaNfceCE> tableModel;


    public PendenciaNfceCEView() {
        initComponents();
    }

    private void initComponents() {
        setLayout(new BorderLayout(5, 5));

        JLabel lbTitulo = new JLabel();
        lbTitulo.setForeground(AparenciaEvdeMex.getTema().getCorTituloFrente());
        lbTitulo.setFont(FontePdv.NEGRITO_32);
        lbTitulo.setText(ConsultaOptinDotz.decodeString(""));

        // A vertical BoxLayout stacks the title inside its own rounded panel before that panel is
        // added to the outer BorderLayout.
        JPanel panelTitulo = new RoundedPanel(false);
        panelTitulo.setLayout(new BoxLayout(panelTitulo, BoxLayout.Y_AXIS));
        panelTitulo.add(lbTitulo);
        add(panelTitulo, GeraCupomPromocional.decodeXorString(""));

        // A scroll pane is needed here. With auto-resize off, the columns keep their own widths,
        // and the twelve of them together can be wider than the visible area, so a horizontal
        // scroll bar appears.
        JScrollPane scrollPane = new JScrollPane(getTable());
        add(scrollPane, ConsultaOptinDotz.decodeString(""));
    }

    // Public and lazy. The first call, made from initComponents, creates the table and the model.
    // Any later call from outside returns that same table, so changes made to it show on screen.
    public Tabela getTable() {
        if (table == null) {
            table = new Tabela(getTableModel());
            table.setFont(FontePdv.NORMAL_12);
            table.setRowHeight(20);
            // With AUTO_RESIZE_OFF, JTable does not squeeze the columns to fit the viewport. Each
            // column keeps the width applied below.
            table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
            // The renderer is registered by class, so it applies to any column that reports
            // LocalDateTime as its class.
            table.setDefaultRenderer(LocalDateTime.class, new LocalDateTimeCellRenderer());

            // Sizing runs last, once the table exists with its model attached and its renderer
            // installed.
            getTableModel().ajustarTamanhoColunas(table);
        }
        return table;
    }

    // The null check makes sure getTable and outside callers all share a single model instance.
    public PdvTableModel<PendenciaNfceCE> getTableModel() {
        if (tableModel == null) {
            tableModel = new PdvTableModel<PendenciaNfceCE>(colunas);
        }
        return tableModel;
    }
}
