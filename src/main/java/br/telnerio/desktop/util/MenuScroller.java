/*
 * Makes a popup menu show only a fixed number of its items at a time, with arrow items above and
 * below that scroll while armed, and with mouse-wheel scrolling. When the popup is about to open,
 * its real items are saved into a list and the menu is rebuilt to show a window of them starting
 * at primeiroIndice. When it closes or is cancelled, the original items are put back, so code that
 * edits the menu while it is hidden sees the full list. Menus with no more items than
 * quantidadeVisivel are never rebuilt.
 */
package br.telnerio.desktop.util;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Toolkit;
import java.awt.event.MouseWheelEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.MenuSelectionManager;
import javax.swing.Timer;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.plaf.basic.BasicArrowButton;

public class MenuScroller {

	/**
	 * Per-item height in pixels, used only to estimate how many items fit on the screen.
	 */
	private static final int ALTURA_ITEM = 22;
	/**
	 * Milliseconds between scroll steps while an arrow item stays armed.
	 */
	private static final int INTERVALO = 125;

	private final JPopupMenu menu;
	private final int quantidadeVisivel;
	private final List<Component> itens = new ArrayList<>();
	private final JMenuItem itemSubir = criarItemRolagem(BasicArrowButton.NORTH, -1);
	private final JMenuItem itemDescer = criarItemRolagem(BasicArrowButton.SOUTH, 1);
	/**
	 * Index in itens of the first visible item, kept by rolar between 0 and itens.size() -
	 * quantidadeVisivel.
	 */
	private int primeiroIndice;

	public static MenuScroller setScrollerFor(JMenu menu, int quantidadeVisivel) {
		return new MenuScroller(menu.getPopupMenu(), quantidadeVisivel);
	}

	public static int getNumeroItensPorTamanhoTela() {
		int altura = Toolkit.getDefaultToolkit().getScreenSize().height;
		// Screen height divided by 22 px per item, minus four rows, with a floor of five. A 1080
		// px screen gives 1080 / 22 - 4 = 45.
		return Math.max(5, altura / ALTURA_ITEM - 4);
	}

	private MenuScroller(JPopupMenu menu, int quantidadeVisivel) {
		this.menu = menu;
		// Values below 1 are raised to 1, so the window always shows at least one item.
		this.quantidadeVisivel = Math.max(1, quantidadeVisivel);
		menu.addPopupMenuListener(new PopupMenuListener() {
			@Override
			public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
				guardarItens();
				// Each opening starts at the top of the list.
				primeiroIndice = 0;
				atualizarItens();
			}

			@Override
			public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
				restaurarItens();
			}

			@Override
			public void popupMenuCanceled(PopupMenuEvent e) {
				restaurarItens();
			}
		});
		// The wheel rotation is used directly as the step: negative moves up, positive moves down.
		// The event is consumed so it goes no further.
		menu.addMouseWheelListener((MouseWheelEvent e) -> {
			rolar(e.getWheelRotation());
			e.consume();
		});
	}

	private JMenuItem criarItemRolagem(int direcao, int passo) {
		JMenuItem item = new JMenuItem(new IconeSeta(direcao)) {
			@Override
			public void processMouseEvent(java.awt.event.MouseEvent e, javax.swing.MenuElement[] caminho, MenuSelectionManager gerenciador) {
				// The mouse release is swallowed, so clicking an arrow does not activate it as a
				// menu item and close the popup. Other events still arm and disarm it.
				if (e.getID() != java.awt.event.MouseEvent.MOUSE_RELEASED) {
					super.processMouseEvent(e, caminho, gerenciador);
				}
			}
		};
		item.setHorizontalAlignment(JMenuItem.CENTER);
		// Each arrow owns a timer that steps by passo (-1 up, +1 down) every INTERVALO ms. The
		// change listener starts the timer when the item becomes armed and stops it when disarmed,
		// so holding the pointer over an arrow keeps scrolling.
		Timer timer = new Timer(INTERVALO, e -> rolar(passo));
		item.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				if (item.isArmed() && !timer.isRunning()) {
					timer.start();
				} else if (!item.isArmed() && timer.isRunning()) {
					timer.stop();
				}
			}
		});
		return item;
	}

	private static class IconeSeta implements Icon {

		private final int direcao;

		IconeSeta(int direcao) {
			this.direcao = direcao;
		}

		@Override
		public void paintIcon(Component c, Graphics g, int x, int y) {
			g.setColor(c.isEnabled() ? c.getForeground() : Color.GRAY);
			int[] xs = {x, x + 8, x + 4};
			// A filled triangle 8 px wide and 4 px tall, pointing up for NORTH and down otherwise.
			int[] ys = direcao == BasicArrowButton.NORTH ? new int[] {y + 6, y + 6, y + 2} : new int[] {y + 2, y + 2, y + 6};
			g.fillPolygon(xs, ys, 3);
		}

		@Override
		public int getIconWidth() {
			return 9;
		}

		@Override
		public int getIconHeight() {
			return 9;
		}
	}

	private void guardarItens() {
		itens.clear();
		for (Component componente : menu.getComponents()) {
			// The arrow items are skipped, so they are never saved as real items.
			if (componente != itemSubir && componente != itemDescer) {
				itens.add(componente);
			}
		}
	}

	private void restaurarItens() {
		// An empty list means there is nothing to put back, and the menu is left as it is.
		if (itens.isEmpty()) {
			return;
		}
		menu.removeAll();
		for (Component componente : itens) {
			menu.add(componente);
		}
		// Clearing the list marks the items as restored, so a second close event, such as cancel
		// followed by invisible, does nothing.
		itens.clear();
	}

	private void rolar(int passo) {
		if (itens.size() <= quantidadeVisivel) {
			return;
		}
		// Clamped to the last full window. With 30 items and 10 visible, primeiroIndice stays in
		// 0..20, so a step of -1 at 0 changes nothing and triggers no rebuild.
		int novo = Math.max(0, Math.min(itens.size() - quantidadeVisivel, primeiroIndice + passo));
		if (novo != primeiroIndice) {
			primeiroIndice = novo;
			atualizarItens();
		}
	}

	private void atualizarItens() {
		if (itens.size() <= quantidadeVisivel) {
			return;
		}
		menu.removeAll();
		// The up arrow is disabled at index 0, and the down arrow once the last item is already
		// visible.
		itemSubir.setEnabled(primeiroIndice > 0);
		menu.add(itemSubir);
		// The menu is rebuilt from scratch on every step, and pack resizes the popup to the new
		// contents.
		for (int i = primeiroIndice; i < primeiroIndice + quantidadeVisivel; i++) {
			menu.add(itens.get(i));
		}
		itemDescer.setEnabled(primeiroIndice + quantidadeVisivel < itens.size());
		menu.add(itemDescer);
		menu.pack();
		menu.revalidate();
		menu.repaint();
	}
}
