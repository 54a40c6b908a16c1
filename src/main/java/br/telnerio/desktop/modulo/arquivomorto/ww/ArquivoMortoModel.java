/*
 * Pairs a description with the action listener to run for it. toString returns only the
 * description, so any component that renders items through toString shows that text.
 */
package br.telnerio.desktop.modulo.arquivomorto.ww;

import java.awt.event.ActionListener;

public class ArquivoMortoModel {

	private final String descricao;
	private final transient ActionListener listener;

	public ArquivoMortoModel(String descricao, ActionListener listener) {
		this.descricao = descricao;
		this.listener = listener;
	}

	public String getDescricao() {
		return descricao;
	}

	public ActionListener getListener() {
		return listener;
	}

	@Override
	public String toString() {
		return descricao;
	}
}
