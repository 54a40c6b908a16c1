/*
 * Draws a Duration table cell as a bold, centered hours-minutes-seconds label next to a thin color
 * strip. The row's object is read from the table's UnicoTableModelTwo data source, and its status
 * chooses two configured limits in minutes. The strip stays light green below the alert limit,
 * turns yellow from the alert limit up to the critical limit, and turns light red from the
 * critical limit on. One panel is reused and refilled for every cell.
 */
package Sistema.evlarix;

import Sistema.Componentes.EvlarixLabel;
import Sistema.Control.PdvControl;
import Sistema.Control.Selfcheckout.Gourmet.Pojo.OpcionalDisponivel;
import Sistema.RN.Operacao.MensagemCupomFiscal;

import br.telnerio.commons.domain.pojo.enuns.SituacaoEvlarix;
import br.telnerio.desktop.UnicoTableModelTwo;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.time.Duration;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

import evlarix.pojo.ContaCliente;
import evlarix.pojo.OrdemProducaoEvlarix;

public class EvlarixTimerCellRenderer extends DefaultTableCellRenderer {

    private static final Color COR_OK = new Color(204, 255, 153);
    private static final Color COR_ALERTA = new Color(255, 255, 153);
    private static final Color COR_PROBLEMA = new Color(255, 160, 160);
    private static final PdvControl PC = PdvControl.getPdvControl();

    private JPanel panelCor;
    private EvlarixLabel label;
    /**
     * Shared by all cells; each call overwrites its text and colors before returning it.
     */
    private JPanel panel = new JPanel(new BorderLayout());

    public EvlarixTimerCellRenderer() {
        panel.setOpaque(false);
        panelCor = new JPanel();
        // Width 20 pixels; the height of 0 is ignored because BorderLayout stretches the strip to
        // the panel's height.
        panelCor.setPreferredSize(new Dimension(20, 0));
        panel.add(panelCor, OpcionalDisponivel.decodeXorString(""));

        label = new EvlarixLabel(EvlarixLabel.Estilo.NEGRITO, 24.0F);
        label.setOpaque(true);
        label.setHorizontalAlignment(JLabel.CENTER);
        panel.add(label, MensagemCupomFiscal.decodeString(""));
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {

        if (value instanceof Duration) {
            Duration duration = (Duration) value;
            // For 3725 seconds: h = 1, m = 125 / 60 = 2, s = 125 % 60 = 5. Hours are not wrapped
            // at 24.
            long h = duration.getSeconds() / 3600L;
            long m = (duration.getSeconds() % 3600) / 60;
            long s = (duration.getSeconds() % 3600) % 60 % 60;
            label.setText(String.format(OpcionalDisponivel.decodeXorString(""), h, m, s));

            // The row index is used directly as the position in the model's data source list.
            Object objetoLinha = getRowObj(table, row);
            SituacaoEvlarix situacao = null;
            if (objetoLinha instanceof ContaCliente) {
                ContaCliente contaCliente = (ContaCliente) objetoLinha;
                situacao = contaCliente.getSituacao();
            } else if (objetoLinha instanceof OrdemProducaoEvlarix) {
                OrdemProducaoEvlarix ordemProducaoEvlarix = (OrdemProducaoEvlarix) objetoLinha;
                situacao = ordemProducaoEvlarix.getSituacao();
            }

            // A row that is neither type, or has no status, returns with only the text updated and
            // no strip color set.
            if (situacao == null) {
                return panel;
            }

            long segundos = duration.getSeconds();
            // A status not listed in the switch leaves both limits at 0, so any non-negative time
            // falls into the problem color.
            int alerta = 0;
            int critico = 0;
            switch (situacao) {
                case PEDIDO_EFETUADO:
                    alerta = getConfigSegundos(MensagemCupomFiscal.decodeString(""));
                    critico = getConfigSegundos(OpcionalDisponivel.decodeXorString(""));
                    break;
                case EM_PREPARO:
                    alerta = getConfigSegundos(MensagemCupomFiscal.decodeString(""));
                    critico = getConfigSegundos(OpcionalDisponivel.decodeXorString(""));
                    break;
                case PRONTO:
                    alerta = getConfigSegundos(MensagemCupomFiscal.decodeString(""));
                    critico = getConfigSegundos(OpcionalDisponivel.decodeXorString(""));
                    break;
                case EM_ENTREGA:
                    alerta = getConfigSegundos(MensagemCupomFiscal.decodeString(""));
                    critico = getConfigSegundos(OpcionalDisponivel.decodeXorString(""));
                    break;
            }

            // With alert at 600 and critical at 1200 seconds, 500 s is OK, 900 s is alert and 1300
            // s is problem. If alert is not below critical, the alert band is empty.
            panelCor.setBackground(COR_OK);
            if (segundos >= alerta && segundos < critico) {
                panelCor.setBackground(COR_ALERTA);
            } else if (segundos >= critico) {
                panelCor.setBackground(COR_PROBLEMA);
            }

            if (isSelected) {
                label.setForeground(table.getSelectionForeground());
            } else {
                label.setForeground(table.getForeground());
            }

        }
        return panel;
    }

    private int getConfigSegundos(String key) {
        // The configuration holds minutes, so a stored 15 becomes 900 seconds.
        return PC.getConfiguracao().getInt(key) * 60;
    }

    private final Object getRowObj(JTable table, int row) {
        // The table's model must be a UnicoTableModelTwo, or this cast throws.
        UnicoTableModelTwo model = (UnicoTableModelTwo) table.getModel();

        return model.getFonteDados().get(row);
    }
}
