/*
 * Scroll pane that gives its view drag-to-scroll behaviour and turns short presses into taps on
 * the view. A press records the starting point and resets the dragged distance. Drags scroll the
 * vertical bar and add to that distance. On release, the view's touch is called only when the
 * movement stayed within the dead zone. Drag and release rely on the state set by the press, so
 * events must arrive in that order.
 */
package Sistema.View.SelfCheckout.Gourmet;

import Sistema.Componentes.EvlarixScroll;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

import javax.swing.JScrollBar;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;

import evdemex.pdvconf.LarguraScrollEvlarix;

class TouchScroll<T extends Component & TouchComponent> extends EvlarixScroll {

    private static final int SCROLL_SENSIBILIDADE = 2;
    /**
     * Maximum distance in pixels, summed separately per axis, that a press can move and still
     * count as a tap.
     */
    private static final int CLICK_DEADZONE = 10;

    protected T view;
    private Point ultimoP;
    private Point distanciaArrastada;

    public TouchScroll(T view) {
        this(true, view);
    }

    public TouchScroll(boolean comBarraVertical, T view) {
        super(comBarraVertical, view);

        this.view = view;

        aplicarLarguraConfigurada();
        configurarTouch();
    }

    @Override
    protected LarguraScrollEvlarix getLarguraConfigurada() {
        return LarguraScrollEvlarix.MEDIA;
    }

    private Point getPosicaoRelativa(MouseEvent e) {
        // Converts to scroll pane coordinates, which stay fixed while the view scrolls underneath,
        // so drag deltas are not distorted by the scrolling itself.
        return SwingUtilities.convertPoint(view, e.getPoint(), this);
    }

    private void configurarTouch() {
        JViewport viewport = getViewport();
        JScrollBar barraVertical = getVerticalScrollBar();

        view.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                ultimoP = getPosicaoRelativa(e);
                distanciaArrastada = new Point();

            }

            @Override
            public void mouseReleased(MouseEvent e) {
                // Movement is accumulated as absolute distance, so dragging 8 px down and 8 px
                // back counts as 16 px and is not a tap.
                if (distanciaArrastada.x <= CLICK_DEADZONE && distanciaArrastada.y <= CLICK_DEADZONE) {
                    view.touch(e);
                }
            }
        });

        view.addMouseMotionListener(new MouseMotionAdapter() {
            @Override
            public void mouseDragged(MouseEvent e) {
                Point p = getPosicaoRelativa(e);
                // Movement above or below the viewport does not scroll, but ultimoP is still
                // updated so that re-entering does not cause a jump.
                if (p.y >= 0 && p.y <= viewport.getHeight()) {
                    int deltaX = ultimoP.x - p.x;
                    int deltaY = ultimoP.y - p.y;
                    // The scroll distance is twice the finger movement; for example, dragging up 5
                    // px gives a deltaY of 5 and adds 10 to the bar value.
                    barraVertical.setValue(barraVertical.getValue() + SCROLL_SENSIBILIDADE * deltaY);
                    distanciaArrastada.x += Math.abs(deltaX);
                    distanciaArrastada.y += Math.abs(deltaY);
                }
                ultimoP = p;
            }
        });
    }

}
