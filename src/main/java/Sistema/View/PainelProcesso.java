/*
 * Shows process output as lines in a scrolling list. Text is split into lines and appended to the
 * list model on the Swing event thread. escreveSaida queues the append, and esperaEscreveSaida
 * blocks until it is done. getLinha returns the last line's index, so a caller can later overwrite
 * that line through atualizaUltimaSaida.
 */
package Sistema.View;

import Sistema.Componentes.ListBox;
import Sistema.Componentes.RoundedPanel;
import Sistema.Componentes.Scroll;
import Sistema.Control.PdvControl;
import Sistema.Model.PromocaoCondicional;
import Sistema.Util.FontePdv;

import bemajava.BemaInteger;

import java.awt.BorderLayout;
import java.lang.reflect.InvocationTargetException;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

/**
 * Painel que mostra as saídas do processo.
 * 
 */
public class PainelProcesso extends RoundedPanel {

	private ListBox saida;
	private DefaultListModel model;
	private JScrollPane scroll;

	public PainelProcesso() {
		initComponents();
	}

	public void atualizaUltimaSaida(final int linha, final String texto) {
		SwingUtilities.invokeLater(new Runnable() {

			@Override
			public void run() {
				// The index is checked when the task runs, so a line removed by limpa in the
				// meantime is skipped.
				if (linha < model.size()) {
					model.set(linha, texto);
				}
			}
		});
	}

	public void esperaEscreveSaida(final String texto) {
		try {
			// invokeAndWait blocks the caller until the append finishes, and it throws an Error if
			// called from the event thread itself.
			SwingUtilities.invokeAndWait(new Runnable() {
				@Override
				public void run() {
					escreve(texto);
				}
			});
		} catch (InvocationTargetException | InterruptedException e) {
			// The failure is only logged, and the text may not have been written.
			PdvControl.getPdvControl().getLog().escreveErro("SYSERR  ", e); //$NON-NLS-1$
		}
	}

	public void escreveSaida(final String texto) {
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				escreve(texto);
			}
		});
	}

	private void escreve(String texto) {
		if (texto == null) {
			return;
		}
		// Each piece from the split becomes its own list entry.
		String[] linhas = texto.split(BemaInteger.IIiIiiiIIIII(""));
		for (String linha : linhas) {
			model.addElement(linha);
		}
		int ultimaLinha = model.getSize() - 1;
		// Scrolls to the newest entry; the guard avoids index -1 on an empty model.
		if (ultimaLinha >= 0) {
			saida.ensureIndexIsVisible(ultimaLinha);
		}
	}

	public int getLinha() {
		// Reads the model directly, so appends still queued by escreveSaida are not counted yet;
		// an empty model gives -1.
		return model.size() - 1;
	}

	public void limpa() {
		model.clear();
	}

	private void initComponents() {
		model = new DefaultListModel();
		saida = new ListBox();
		saida.setModel(model);
		saida.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		saida.setFont(FontePdv.NEGRITO_12);
		saida.setFocusable(false);

		scroll = new Scroll(saida);

		setFocusable(false);
		setLayout(new BorderLayout());
		add(scroll, PromocaoCondicional.xorDecodeString(""));
	}

}
