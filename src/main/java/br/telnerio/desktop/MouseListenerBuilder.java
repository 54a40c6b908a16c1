package br.telnerio.desktop;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.function.Consumer;

/**
 * Construtor do {@link MouseListener} completo.
 */
public class MouseListenerBuilder
{
	// Atributos.
	private MouseListener listener;
	
	// Definicao das funcoes.
	private Consumer<MouseEvent> dummy = (e) -> {}, 
			released = dummy, 
			pressed = dummy, 
			exited = dummy, 
			entered = dummy, 
			clicked = dummy;

	public MouseListenerBuilder()
	{
		this.listener = novoListener();
	}

	/**
	 * @return the listener
	 */
	public MouseListener getListener()
	{
		return listener;
	}

	/**
	 * @param released the released to set
	 */
	public MouseListenerBuilder released(Consumer<MouseEvent> released)
	{
		this.released = released;
		return this;
	}

	/**
	 * @param pressed the pressed to set
	 */
	public MouseListenerBuilder pressed(Consumer<MouseEvent> pressed)
	{
		this.pressed = pressed;
		return this;
	}

	/**
	 * @param exited the exited to set
	 */
	public MouseListenerBuilder exited(Consumer<MouseEvent> exited)
	{
		this.exited = exited;
		return this;
	}

	/**
	 * @param entered the entered to set
	 */
	public MouseListenerBuilder entered(Consumer<MouseEvent> entered)
	{
		this.entered = entered;
		return this;
	}

	/**
	 * @param clicked the clicked to set
	 */
	public MouseListenerBuilder clicked(Consumer<MouseEvent> clicked)
	{
		this.clicked = clicked;
		return this;
	}

	/**
	 * Cria o listener com as funcoes definidas.
	 * 
	 * @return {@link MouseListener}
	 */
	private MouseListener novoListener()
	{
		return new MouseListener()
		{
			@Override
			public void mouseReleased(MouseEvent e) { released.accept(e); }
			
			@Override
			public void mousePressed(MouseEvent e) { pressed.accept(e); }
			
			@Override
			public void mouseExited(MouseEvent e) { exited.accept(e); }
			
			@Override
			public void mouseEntered(MouseEvent e) { entered.accept(e); }
			
			@Override
			public void mouseClicked(MouseEvent e) { clicked.accept(e); }
		};
	}
}
