/*
 * A Jide split button that always opens its dropdown. It can take itself out of its parent once
 * its popup menu loses its last item, and can set its own visibility from whether any menu item is
 * visible.
 */
package br.telnerio.desktop;

import br.telnerio.commons.core.util.Util;

import com.jidesoft.swing.JideSplitButton;

import java.awt.event.ContainerAdapter;
import java.awt.event.ContainerEvent;
import java.util.stream.Stream;

public class UnicoSplitButton extends JideSplitButton implements UnicoComponent {
	public static final long serialVersionUID = 6315951097396228849L;

	/**
	 * Remover automaticamente o botao do componente pai caso nao tenha mais 
	 * itens.
	 */
	private boolean autoRemoverDeComponentPai = true;
	
	public UnicoSplitButton(String text) {
		super(text);
		setAlwaysDropdown(true);
		
		// The check runs only on removal events, so a button built with no items is never removed
		// by this.
		getPopupMenu().addContainerListener(new ContainerAdapter() {
			@Override
			public void componentRemoved(ContainerEvent e) {
				if(autoRemoverDeComponentPai)
					verificaSeTodosItensForamExcluidos();
			}
		});
	}

	public boolean isAutoRemoverDeComponentPai() {
		return autoRemoverDeComponentPai;
	}

	public void setAutoRemoverDeComponentPai(boolean autoRemoverDeComponentPai) {
		this.autoRemoverDeComponentPai = autoRemoverDeComponentPai;
	}

	private void verificaSeTodosItensForamExcluidos() {
		if(getItemCount() == 0 && getParent() != null)
			getParent().remove(this);
	}
	
	public void setVisibleWhenChildrenVisible() {
		// Visible when Util.arrayNullOrEmpty reports no menu components, or when any one of them
		// is visible. For example, three hidden items make it invisible, while one visible item
		// keeps it shown.
		setVisible(Util.arrayNullOrEmpty(getMenuComponents()) 
				|| Stream.of(getMenuComponents()).filter((componente)->componente.isVisible()).findFirst().isPresent()); 
	}
}
