package br.telnerio.desktop;

import java.awt.Component;
import java.util.HashMap;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.JTabbedPane;

/**
 * Keys in both maps are the index a tab was inserted at, not its current position.
 */
public class UnicoTabbedPane extends JTabbedPane {
	public static final long serialVersionUID = -2916837311722885441L;
	// Mantem a lista de abas invisiveis.
	private Map<Integer, Tab> hidenTabs = new HashMap<Integer, Tab>();
	/**
	 * Todas as abas independente se estão ou não visiveis.
	 */
	private Map<Integer, Tab> tabs = new HashMap<Integer, Tab>();

	/**
	 * Oculta a aba passada. Mantém a aba em um pool de abas ocultas. Quando o
	 * metodo {@link #showTab(int)} for chamado para a aba ocultada, ela será
	 * adicionada no mesmo indice que estava anteriormente.
	 * 
	 * @param indice indice da aba ocultada
	 */
	public void hideTab(int indice) {
		// Caso ja tenha sido ocultada a aba anterior, nao sera oculta.
		if (hidenTabs.containsKey(indice))
			return;

		Tab tab = tabs.get(indice);

		if (tab == null)
			return;

		// The current position can differ from indice once earlier tabs are hidden, so the tab is
		// looked up by its component.
		int indiceOculto = indexOfComponent(tab.getComponente());
		hidenTabs.put(indice, new Tab(tab.getTitulo(), tab.getComponente(), tab.getIcone()));
		// removeTabAt does not go through insertTab, so the entry in tabs stays and
		// getRealTabCount still counts the hidden tab.
		removeTabAt(indiceOculto);
	}

	/**
	 * Torna a aba visivel, independente se ela estiver visivel ou não.
	 */
	public void showTab(int indice) {
		Tab tab = hidenTabs.get(indice);

		if (tab == null) {
			return;
		} else {
			// An index past the end would make insertTab throw, so the tab is appended instead.
			if (indice > this.getTabCount())
				super.insertTab(tab.getTitulo(), tab.getIcone(), tab.getComponente(), null, this.getTabCount());
			else
				this.insertTab(tab.getTitulo(), tab.getIcone(), tab.getComponente(), null, indice);
			hidenTabs.remove(indice);
		}
	}

	/**
	 * Verifica se a aba em determinado indice esta visivel.
	 */
	public boolean isTabVisivel(int indice) {
		// True for any index never registered, as well as for registered tabs that are shown.
		return (hidenTabs.get(indice) == null);
	}

	/**
	 * Retorna a quantidade de abas registradas. Não é removida uma aba caso ela nao esteja visivel.
	 */
	public int getRealTabCount() {
		return tabs.size();
	}
	
	public String getRealTitleAt(int index){
		// Throws NullPointerException for an index that was never inserted.
		return tabs.get(index).getTitulo();
	}
	
	public Component getComponentTab(int index) {
		return tabs.get(index).getComponente();
	}
	
	@Override
	public void insertTab(String title, Icon icon, Component component, String tip, int index) {
		super.insertTab(title, icon, component, tip, index);
		// Every add passes through here, so tabs keeps a record of each one. A later insert at the
		// same index replaces the earlier record.
		tabs.put(index, new Tab(title, component, icon));
	}
	
	private static class Tab {
		private String titulo;
		private Component componente;
		private Icon icone;

		public Tab(String titulo, Component componente, Icon icone) {
			this.titulo = titulo;
			this.componente = componente;
			this.icone = icone;
		}

		public Component getComponente() {
			return componente;
		}

		public Icon getIcone() {
			return icone;
		}

		public String getTitulo() {
			return titulo;
		}

	}
}
