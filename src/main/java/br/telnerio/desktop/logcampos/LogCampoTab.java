/*
 * A named node of the tree that LogCampo renders, holding child tabs and items. Both lists are
 * created on the first add, so getTabs and getItens return null until a child of that kind is
 * added or set. The setters replace the list outright, and a null list is skipped when rendering.
 */
package br.telnerio.desktop.logcampos;

import java.util.ArrayList;
import java.util.List;

public class LogCampoTab {

	private String nome;

	private List<LogCampoTab> tabs;
	private List<LogCampoItem> itens;

	public LogCampoTab(String nome) {
		this.nome = nome;
	}

	public String getNome() {
		return nome;
	}

	public void setNome(String nome) {
		this.nome = nome;
	}

	public void addTab(LogCampoTab tab) {
		if (tabs == null)
			tabs = new ArrayList<LogCampoTab>();
		tabs.add(tab);
	}

	public List<LogCampoTab> getTabs() {
		return tabs;
	}

	public void setTabs(List<LogCampoTab> tabs) {
		this.tabs = tabs;
	}

	public void addItem(LogCampoItem item) {
		if (itens == null)
			itens = new ArrayList<LogCampoItem>();
		itens.add(item);
	}

	public List<LogCampoItem> getItens() {
		return itens;
	}

	public void setItens(List<LogCampoItem> itens) {
		this.itens = itens;
	}
}
