/*
 * Contract for components that respond to a tap at a mouse event's point.
 */
package Sistema.View.SelfCheckout.Gourmet;

import java.awt.event.MouseEvent;

public interface TouchComponent {
    public void touch(MouseEvent e);
}
