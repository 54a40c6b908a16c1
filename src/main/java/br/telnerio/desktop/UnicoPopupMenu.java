/*
 * Context menu that opens at the mouse position on a popup-trigger release over a parent container
 * or anything nested in it. Items are added as labelled entries wired to a listener. Setting the
 * parent attaches one shared mouse listener to that container and, recursively, to every container
 * inside it.
 */
package br.telnerio.desktop;

import com.jidesoft.swing.JidePopupMenu;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JMenuItem;

public class UnicoPopupMenu extends JidePopupMenu {

	public static final long serialVersionUID = 3392810613558217450L;
	
	private Container componentePai;

	public UnicoPopupMenu() {		
		super();
	}
	
	/**
	 * One instance is shared by every attached component and is excluded from serialization
	 * because it is transient.
	 */
	private transient MouseListener mouseListener = new MouseAdapter(){
		@Override
		public void mouseReleased(MouseEvent evento){
			// Only release events are checked, and the menu opens only when the event reports
			// itself as a popup trigger.
			if(evento.isPopupTrigger()) {
				UnicoPopupMenu.this.show(evento.getComponent(),evento.getX(),evento.getY());
			}
		}
	};	
	
	public void addItem(String texto, ActionListener actionListener){
		JMenuItem item = new JMenuItem(texto);
		item.addActionListener(actionListener);
		add(item);
	}
	
	public void setComponentePai(Container componentePai) {
		this.componentePai = componentePai;
		adicionarMouseListenerContainer(this.componentePai);		
	}
	
	/**
	 * Only components present at the time of the call get the listener, and null is ignored.
	 */
	private void adicionarMouseListenerContainer(Container container) {
		if (container != null) {
			container.addMouseListener(mouseListener);
			for (int i = 0; i<container.getComponentCount(); i++) {
				Component component = null;
				if ((component = container.getComponent(i)) instanceof Container) {
					adicionarMouseListenerContainer((Container) component);
				}
			}
		}
	}
}
