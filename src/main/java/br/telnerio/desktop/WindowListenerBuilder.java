/*
 * Builds an AWT WindowListener from one lambda per window event, set through chained methods. The
 * listener is created once in the constructor. Each of its methods reads the matching field when
 * the event fires, so a lambda set after getListener() still applies to a listener that is already
 * registered. Any event left unset goes to a no-op consumer.
 */
package br.telnerio.desktop;

import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.function.Consumer;

public class WindowListenerBuilder {

	private WindowListener listener;

	/**
	 * Shared no-op default. It is declared before the other consumer fields so their initializers
	 * can read it.
	 */
	private Consumer<WindowEvent> dummy = (event) -> {
	};
	private Consumer<WindowEvent> opened = dummy;
	private Consumer<WindowEvent> iconified = dummy;
	private Consumer<WindowEvent> deIconified = dummy;
	private Consumer<WindowEvent> deActivated = dummy;
	private Consumer<WindowEvent> closing = dummy;
	private Consumer<WindowEvent> closed = dummy;
	private Consumer<WindowEvent> activated = dummy;

	public WindowListenerBuilder() {
		// Created once, so getListener() always returns this same instance.
		this.listener = novoListener();
	}

	public WindowListener getListener() {
		return this.listener;
	}

	/**
	 * Passing null here makes the matching event throw a NullPointerException when it fires. The
	 * same rule holds for each setter below.
	 */
	public WindowListenerBuilder opened(final Consumer<WindowEvent> acao) {
		this.opened = acao;
		return this;
	}

	public WindowListenerBuilder iconified(final Consumer<WindowEvent> acao) {
		this.iconified = acao;
		return this;
	}

	public WindowListenerBuilder deIconified(final Consumer<WindowEvent> acao) {
		this.deIconified = acao;
		return this;
	}

	public WindowListenerBuilder deActivated(final Consumer<WindowEvent> acao) {
		this.deActivated = acao;
		return this;
	}

	public WindowListenerBuilder closing(final Consumer<WindowEvent> acao) {
		this.closing = acao;
		return this;
	}

	public WindowListenerBuilder closed(final Consumer<WindowEvent> acao) {
		this.closed = acao;
		return this;
	}

	public WindowListenerBuilder activated(final Consumer<WindowEvent> acao) {
		this.activated = acao;
		return this;
	}

	private WindowListener novoListener() {
		// The anonymous class reads the builder's fields through the enclosing instance each time,
		// rather than copying the values present when it was built.
		return new WindowListener() {

			@Override
			public void windowOpened(final WindowEvent e) {
				opened.accept(e);
			}

			@Override
			public void windowIconified(final WindowEvent e) {
				iconified.accept(e);
			}

			@Override
			public void windowDeiconified(final WindowEvent e) {
				deIconified.accept(e);
			}

			@Override
			public void windowDeactivated(final WindowEvent e) {
				deActivated.accept(e);
			}

			@Override
			public void windowClosing(final WindowEvent e) {
				closing.accept(e);
			}

			@Override
			public void windowClosed(final WindowEvent e) {
				closed.accept(e);
			}

			@Override
			public void windowActivated(final WindowEvent e) {
				activated.accept(e);
			}
		};
	}

}
