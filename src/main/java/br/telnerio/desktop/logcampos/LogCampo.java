/*
 * Holds a tree of named tabs and field items and renders it as indented text. Both lists are
 * created on the first add, so the getters return null until something is added or set, and the
 * formatting code checks for null before iterating. formatar writes a header, then each top-level
 * tab with its contents, then the top-level items, and ends every line with Util.newLine.
 */
package br.telnerio.desktop.logcampos;

import br.telnerio.commons.core.util.Util;

import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderA;

public class LogCampo {

	private List<LogCampoTab> tabs;
	private List<LogCampoItem> itens;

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

	public String formatar() {
		StringBuilder log = new StringBuilder(XorStringDecoderA.decryptWithFixedKey(""));

		if (getTabs() != null) {
			for (LogCampoTab tab : getTabs()) {
				// Top-level entries start at level 0, and each line is indented by nivel*5
				// repetitions of the pad string. For example, an item inside a tab inside a tab is
				// at level 2, so it gets 10 repetitions.
				log = formatarTab(log, tab, 0);
			}
		}
		if (getItens() != null) {
			for (LogCampoItem it : getItens()) {
				log = formatarItem(log, it, 0);
			}
		}

		return log.toString();
	}

	private StringBuilder formatarTab(StringBuilder sb, LogCampoTab tab, int nivel) {
		// Inside a tab, subtabs are written before its own items, so the lines come out in
		// depth-first order.
		sb = sb.append(Util.replicate(XorStringDecoderA.decryptWithFixedKey(""), nivel * 5)).append(XorStringDecoderA.decryptWithFixedKey("") + tab.getNome()).append(Util.newLine());

		if (tab.getTabs() != null) {
			for (LogCampoTab t : tab.getTabs()) {
				sb = formatarTab(sb, t, nivel + 1);
			}
		}
		if (tab.getItens() != null) {
			for (LogCampoItem it : tab.getItens()) {
				sb = formatarItem(sb, it, nivel + 1);
			}
		}

		return sb;
	}

	private StringBuilder formatarItem(StringBuilder sb, LogCampoItem it, int nivel) {
		sb = sb.append(Util.replicate(XorStringDecoderA.decryptWithFixedKey(""), nivel * 5)).append(it.toString()).append(Util.newLine());
		return sb;
	}
}
