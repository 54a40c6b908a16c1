/*
 * JIDE button built from a tooltip and an icon key, loading the icon through IconesFactory and
 * treating Enter like Space while it has focus. It can be linked to a UnicoMenuItem, whose enabled
 * and visible states then follow the button's, and can pass its visibility on to its parent
 * container. getActionPerformed exposes a listener that clicks the button only when the linked
 * menu item, or the button itself if none is linked, is visible and enabled.
 */
package br.telnerio.desktop;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.util.Util;

import com.jidesoft.swing.JideButton;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.Arrays;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.KeyStroke;

@SuppressFBWarnings(value = "FI_FINALIZER_NULLS_FIELDS", justification = "Código foi deixado por garantia")
public class UnicoButton extends JideButton implements UnicoComponent , UnicoItemAcao {

	public static final long serialVersionUID = -7880544831768876467L;
	private final String dica;
	private String icone;

	private static final int alturaDefault = 25;
	private ExecutaAcaoBotao executaAcaoBotao;
	private String nomeAcao;
	private boolean parentMesmoValorVisivel;

	private UnicoMenuItem item;

	public UnicoButton(final String dica, final String icone) {
		super();
		this.dica = dica;
		this.icone = icone;
		initComponente();
	}

	public UnicoButton(final String titulo, final String dica, final String icone) {
		super();
		this.dica = dica;
		this.icone = icone;
		initComponente();
		setText(titulo);
	}

	/**
	 * Runs from both constructors; the icon is loaded only when an icon key was given.
	 */
	private void initComponente() {
		setToolTipText(this.dica);
		if (this.icone != null) {
			setIcon(IconesFactory.getImageIcon(this.icone));
		}
		getPreferredSize().setSize(getWidth(), alturaDefault);
		this.executaAcaoBotao = new ExecutaAcaoBotao();
		// ENTER acts like SPACE (press and release) while the button has focus
		this.registerKeyboardAction(
				this.getActionForKeyStroke(KeyStroke.getKeyStroke(KeyEvent.VK_SPACE, 0, false)),
				KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0, false), JComponent.WHEN_FOCUSED);
		this.registerKeyboardAction(this.getActionForKeyStroke(KeyStroke.getKeyStroke(KeyEvent.VK_SPACE, 0, true)),
				KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0, true), JComponent.WHEN_FOCUSED);
	}

	public ActionListener getActionPerformed() {
		return this.executaAcaoBotao;
	}

	@Override
	public String getNomeAcao() {
		return this.nomeAcao;
	}

	@Override
	public void setNomeAcao(final String nomeAcao) {
		this.nomeAcao = nomeAcao;
	}

	/**
	 * Keeps the linked menu item in step, so setItemMenu must be called before enabling or
	 * disabling for the item to follow.
	 */
	@Override
	public void setEnabled(final boolean b) {
		super.setEnabled(b);
		if (this.item != null) {
			this.item.setEnabled(b);
		}
	}

	/**
	 * With setParentMesmoValorVisivel(true) the parent container is shown or hidden too; a button
	 * not yet added to a container skips that step.
	 */
	@Override
	public void setVisible(final boolean b) {
		super.setVisible(b);
		if (this.item != null) {
			this.item.setVisible(b);
		}
		if (this.parentMesmoValorVisivel && getParent() != null) {
			this.getParent().setVisible(b);
		}
	}

	public void setParentMesmoValorVisivel(final boolean parentMesmoValorVisivel) {
		this.parentMesmoValorVisivel = parentMesmoValorVisivel;
	}

	public void setItemMenu(final UnicoMenuItem item) {
		this.item = item;
	}

	/**
	 * When a menu item is linked its state decides, so a hidden button still clicks if its menu
	 * item is visible and enabled.
	 */
	private class ExecutaAcaoBotao extends AbstractAction {

		@Override
		public void actionPerformed(final ActionEvent e) {
			if (UnicoButton.this.item != null) {
				if (UnicoButton.this.item.isVisible() && UnicoButton.this.item.isEnabled()) {
					UnicoButton.this.doClick();
				}
			} else {
				if (UnicoButton.this.isVisible() && UnicoButton.this.isEnabled()) {
					UnicoButton.this.doClick();
				}
			}
		}
	};

	public String getDica() {
		return this.dica;
	}

	/**
	 * Passing null removes the current icon instead of loading one.
	 */
	public void setIcone(final String icone) {
		this.icone = icone;
		if (icone != null) {
			setIcon(IconesFactory.getImageIcon(this.icone));
		} else {
			setIcon(null);
		}
	}

	/**
	 * Compares against the button's current listeners with equals and returns false when it has
	 * none.
	 */
	public boolean isActionListenerExists(final ActionListener actionListener) {
		if (!Util.arrayNullOrEmpty(getActionListeners())) {
			return Arrays.asList(getActionListeners()).contains(actionListener);
		}
		return false;
	}

}
