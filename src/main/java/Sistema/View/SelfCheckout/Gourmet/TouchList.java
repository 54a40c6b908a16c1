package Sistema.View.SelfCheckout.Gourmet;

import Sistema.Componentes.EvlarixList;

import java.awt.Point;
import java.awt.event.MouseEvent;

public class TouchList extends EvlarixList implements TouchComponent {
    
    private TouchListListener touchListener;

    private boolean bloquear;

    private int indexSelecionado;
    
    /**
     * Criação de uma lista com comportamento parecido com o touch
     */
    public TouchList() {
        setEnabled(false);
        setDragEnabled(false);
    }
    
    /**
     * Bloqueia a lista para não atender o touch
     */
    public void setBloquear(boolean bloquear) {
        this.bloquear = bloquear;
    }

    /**
     * Retorna se a lista está bloqueada
     */
    public boolean isBloquear() {
        return bloquear;
    }
    
    /**
     * Seta o comportamento caso ocorra um touch
     */
    public void setTouchListener(TouchListListener touchListener) {
        this.touchListener = touchListener;
    }
    
    /**
     * Implementação do touch
     */
    @Override
    public void touch(MouseEvent e) {
        if (bloquear) { return; }
        Point point = e.getPoint();
        int row = locationToIndex(point);
        if (row != -1) {
            indexSelecionado = row;
            if (touchListener != null) {
                touchListener.touch(row, point);
            }
        }
    }
    
    public int getIndexSelecionado() {
        return indexSelecionado;
    }
    
    public static interface TouchListListener {
        public void touch(int selectedIndex, Point point);
    }
    
}
