package Sistema.View.SelfCheckout.Gourmet;

import Sistema.Componentes.Tabela;

import java.awt.event.MouseEvent;

import javax.swing.table.TableModel;

/**
 * Table that ignores direct mouse interaction and reports taps as cell coordinates to a listener.
 */
public class TouchTable extends Tabela implements TouchComponent {
    
    private TouchTableListener touchListener;
    
    public TouchTable(TableModel dm) {
        super(dm);
        // Disabling the table stops the usual mouse selection, so interaction reaches the caller
        // only through touch.
        setEnabled(false);
    }

    @Override
    public void touch(MouseEvent e) {
        int linha = rowAtPoint(e.getPoint());
        int coluna = columnAtPoint(e.getPoint());
        // rowAtPoint and columnAtPoint return -1 outside the cells, so taps on empty space are
        // dropped.
        if (linha >= 0 && coluna >= 0) {
            if (touchListener != null) {
                touchListener.touch(linha, coluna);
            }
        }
    }

    public void setTouchListener(TouchTableListener touchListener) {
        this.touchListener = touchListener;
    }
    
    public static interface TouchTableListener {
        public void touch(int linha, int coluna);
    }
    
}
