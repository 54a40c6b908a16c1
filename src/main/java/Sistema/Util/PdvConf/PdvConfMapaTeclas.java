/*
 * Shows a dialog that edits a map from key codes to key codes. The map is loaded from MapaTeclado
 * when the dialog is built, then changed by two-press capture in a read-only field, by removing
 * rows or by clearing it, and is written back only by gravar. The insertion-ordered `mapa` is the
 * single source of truth, and atualizaLista rebuilds the list from it after every change, so list
 * rows follow the map's order. `teclaPressionada` carries the first key of a pair between two key
 * events, and closing without gravar discards every edit.
 */
package Sistema.Util.PdvConf;

import Sistema.Periferico.Teclado.MapaTeclado;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.WindowConstants;

import unnamed.XorStringDecoderA;

/**
 * Mapa de teclas do teclado do PDV: no campo de captura o operador pressiona a tecla do teclado e depois a
 * tecla que ela deve enviar ao PDV; cada par entra na lista. Gravar escreve o mapa no arquivo que o teclado do
 * PDV lê (MapaTeclado).
 */
public class PdvConfMapaTeclas extends JDialog {

	private static final long serialVersionUID = 1L;

	/**
	 * Insertion order makes row i of the list always the i-th key of the map; mapping a source key
	 * again replaces its target and keeps its row.
	 */
	private final Map<Integer, Integer> mapa = new LinkedHashMap<>();
	private final DefaultListModel<String> modeloLista = new DefaultListModel<>();
	private final JList<String> lista = new JList<>(modeloLista);
	private final JTextField campoCaptura = new JTextField(20);
	private final JLabel labelSituacao = new JLabel(" ");
	/**
	 * Null while waiting for the first key of a pair; it holds the source key code after the first
	 * press.
	 */
	private Integer teclaPressionada;

	public PdvConfMapaTeclas(Frame owner) {
		super(owner, XorStringDecoderA.decode(""), true);
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		initComponents();
		// a lista começa com os pares já gravados no arquivo do teclado
		mapa.putAll(new MapaTeclado(XorStringDecoderA.decode("")).getMapa());
		atualizaLista();
		setSize(420, 400);
		setLocationRelativeTo(owner);
	}

	private void initComponents() {
		// Read-only, so typed characters never appear in the field; only the key names set by
		// captura do.
		campoCaptura.setEditable(false);
		// With focus traversal keys disabled, Tab and Shift+Tab reach keyPressed and can be mapped
		// instead of moving focus.
		campoCaptura.setFocusTraversalKeysEnabled(false);
		campoCaptura.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				captura(e.getKeyCode());
				// Consumed so the field and the dialog do not also act on the captured key.
				e.consume();
			}
		});

		lista.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		JButton botaoRemover = new JButton(XorStringDecoderA.decode(""));
		botaoRemover.addActionListener(e -> removeSelecionada());
		JButton botaoLimpar = new JButton(XorStringDecoderA.decode(""));
		botaoLimpar.addActionListener(e -> limpar());
		JButton botaoGravar = new JButton(XorStringDecoderA.decode(""));
		botaoGravar.addActionListener(e -> gravar());
		JButton botaoFechar = new JButton(XorStringDecoderA.decode(""));
		botaoFechar.addActionListener(e -> dispose());

		JPanel painelCaptura = new JPanel(new BorderLayout(5, 5));
		painelCaptura.add(campoCaptura, BorderLayout.CENTER);
		painelCaptura.add(labelSituacao, BorderLayout.SOUTH);

		JPanel painelBotoes = new JPanel(new FlowLayout(FlowLayout.CENTER));
		painelBotoes.add(botaoRemover);
		painelBotoes.add(botaoLimpar);
		painelBotoes.add(botaoGravar);
		painelBotoes.add(botaoFechar);

		JPanel conteudo = new JPanel(new BorderLayout(5, 5));
		conteudo.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		conteudo.add(painelCaptura, BorderLayout.NORTH);
		conteudo.add(new JScrollPane(lista), BorderLayout.CENTER);
		conteudo.add(painelBotoes, BorderLayout.SOUTH);
		setContentPane(conteudo);
	}

	// Primeira tecla: a pressionada no teclado; segunda: a que o PDV deve receber
	private void captura(int codigoTecla) {
		// Example: pressing F2 and then Enter makes the first call store F2's code and show its
		// name, and the second store F2 -> Enter and reset for the next pair.
		if (teclaPressionada == null) {
			teclaPressionada = codigoTecla;
			campoCaptura.setText(KeyEvent.getKeyText(codigoTecla));
			labelSituacao.setText(XorStringDecoderA.decode(""));
			return;
		}
		mapa.put(teclaPressionada, codigoTecla);
		teclaPressionada = null;
		campoCaptura.setText("");
		labelSituacao.setText(XorStringDecoderA.decode(""));
		atualizaLista();
	}

	private void removeSelecionada() {
		int indice = lista.getSelectedIndex();
		if (indice < 0) {
			return;
		}
		// The selected index maps to a key because atualizaLista filled the model in this same key
		// order.
		Integer chave = mapa.keySet().toArray(new Integer[0])[indice];
		mapa.remove(chave);
		atualizaLista();
	}

	private void limpar() {
		mapa.clear();
		// Dropping a half-captured pair makes the next press start a new one.
		teclaPressionada = null;
		campoCaptura.setText("");
		atualizaLista();
	}

	private void atualizaLista() {
		// The list is emptied and refilled from the map rather than edited, so it never drifts
		// from the map.
		modeloLista.clear();
		for (Map.Entry<Integer, Integer> par : mapa.entrySet()) {
			modeloLista.addElement(KeyEvent.getKeyText(par.getKey()) + XorStringDecoderA.decode("") + KeyEvent.getKeyText(par.getValue()));
		}
	}

	// Substitui o mapa do arquivo do teclado pelos pares da lista
	private void gravar() {
		MapaTeclado mapaTeclado = new MapaTeclado(XorStringDecoderA.decode(""));
		// Cleared before the loop so that pairs removed in the dialog do not remain in what is
		// written.
		mapaTeclado.limpar();
		for (Map.Entry<Integer, Integer> par : mapa.entrySet()) {
			mapaTeclado.put(par.getKey(), par.getValue());
		}
		mapaTeclado.gravar();
		// Reached only if gravar returns normally.
		labelSituacao.setText(XorStringDecoderA.decode(""));
	}
}
