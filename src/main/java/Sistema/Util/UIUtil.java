package Sistema.Util;

import Sistema.Control.MotivoCancelamentoHelper;
import Sistema.RN.VerificaTrataCancelamentoInterrompido;

import br.telnerio.commons.core.execoes.UnicoException;

import java.awt.AWTException;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.FocusTraversalPolicy;
import java.awt.Robot;
import java.awt.event.KeyEvent;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.TableColumn;

import evdemex.AparenciaEvdeMex;

/**
 * Classe de funções de interfaces visuais.
 */
public class UIUtil {

	/**
	 * Altera para a cor de rótulo do tema a cor da fonte de todos os JLabels dentro do container informado.
	 */
	public static void setCorRotulos(Container container) {

		Component[] comps = container.getComponents();

		for (int i = 0; i < comps.length; i++) {
			Component comp = comps[i];
			if (comp instanceof JLabel) {
				comp.setForeground(AparenciaEvdeMex.getTema().getCorRotuloFrente());
			} else if (comp instanceof Container) {
				setCorRotulos((Container) comp);
			}
		}
	}

	/**
	 * Move o foco para o componente seguinte ao informado.
	 */
	public static void setFocoNoProximoComponente(JComponent comps) {
		UIUtil.setFocoNoComponente(getProximoComponente(comps));
	}

	/**
	 * Altera o foco para o componente informado
	 */
	private static void setFocoNoComponente(final Component proximo) {
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				if (proximo != null) {
					proximo.requestFocusInWindow();
				}
			}
		});
	}

	/**
	 * Obtém o proximo Componente que teria o Focus
	 */
	private static Component getProximoComponente(JComponent comps) {
		// Tornar o pai a raiz do ciclo de foco
		comps.getParent().setFocusTraversalPolicyProvider(true);
		comps.getParent().setFocusCycleRoot(true);
		comps.setFocusTraversalPolicyProvider(true);

		// Obter próximo componente
		FocusTraversalPolicy pF = comps.getFocusTraversalPolicy();
		Component proximo = pF.getComponentAfter(comps.getParent(), comps);

		// Restaurar valores originais dos dois componentes
		comps.setFocusTraversalPolicyProvider(false);
		comps.getParent().setFocusTraversalPolicyProvider(false);
		comps.getParent().setFocusCycleRoot(false);
		return proximo;
	}

	/**
	 * Método que redimensiona a largura das colunas da tabela.
	 * 
	 * @param percentuais Percentuais em que cada coluna deve ser redimensionada. Percentuais informados podem variar de 0 a 100.
	 *            <b>Ex:</b> "100" na coluna 1 ou "[100, 0, 0]" para expandir apenas a coluna 1 de um total de 3 colunas.
	 */
	public static void redimensionaTabela(JTable table, int... percentuais) {
		int totalColumnWidth = table.getColumnModel().getTotalColumnWidth();

		for (int i = 0; i < percentuais.length; i++) {
			int newSize = Math.round(totalColumnWidth * (percentuais[i] / 100f));
			TableColumn tableColumn = table.getColumnModel().getColumn(i);
			tableColumn.setPreferredWidth(newSize);
		}
	}

	/**
	 * Método que altera a cor base de fundo (background) de todos os Paineis de dentro do Container informado - de acordo com a cor selecionada.
	 */
	public static void changeBackground(Container container, Color tema) {
		Component[] componentes = container.getComponents();

		for (int i = 0; i < componentes.length; i++) {
			if (componentes[i] instanceof JPanel) {
				((JPanel) componentes[i]).setBackground(tema);
			}
			if (componentes[i] instanceof Container) {
				changeBackground((Container) componentes[i], tema);
			}
		}
	}

	/**
	 * Método que envia uma tecla especificada. Para as teclas combinadas (Alt+Alguma coisa)
	 * 
	 * @param tecla Tecla que será enviada ao sistema. Se for > 1000 (1XXX), considerar o valor como sendo combinada com o atalho Alt - apenas para
	 *            este sistema. O formato correto é [1+Tecla], onde Tecla será sempre um atalho KeyEvent.
	 */
	public static void enviaTecla(int tecla) {
		// 1. Apertar o botão selecionado
		if (tecla > 1000) {
			// 1. Tecla combinada com o Alt
			try {
				Robot botaoAlt = new Robot();
				botaoAlt.keyPress(KeyEvent.VK_ALT);
				botaoAlt.delay(500);
				botaoAlt.keyPress(tecla - 1000);
				botaoAlt.keyRelease(KeyEvent.VK_ALT);
			} catch (AWTException e) {
				throw new UnicoException(MotivoCancelamentoHelper.decodeXorDText(""), e);
			}
		} else {
			// 2. Tecla comum / Sem combinação de atalhos do sistema
			try {
				Robot zeus = new Robot();
				zeus.keyPress(tecla);
			} catch (AWTException e) {
				// Exception do Java ao tentar criar objeto Robot
				throw new UnicoException(VerificaTrataCancelamentoInterrompido.decodeString(""), e);
			}
		}
	}

	/**
	 * Decodifica um texto ofuscado, aplicando XOR a cada caractere a partir do fim, com duas chaves alternadas.
	 */
	public static String decodeString(String texto) {
		int reservado = (3 ^ 5) << 4 ^ 3;
		int tamanho = texto.length();
		char[] saida = new char[tamanho];
		int chavePenultima = (2 ^ 5) << 4 ^ 4 << 1;
		int chaveUltima = (3 ^ 5) << 4 ^ 2 << 1;

		for (int pos = tamanho - 1; pos >= 0; pos--) {
			int chave = ((tamanho - 1 - pos) % 2 == 0) ? chaveUltima : chavePenultima;
			saida[pos] = (char) (texto.charAt(pos) ^ chave);
		}

		return new String(saida);
	}

	public static String decodeText(String s) {
		return s;
	}

	public static String obterTextoUI(String s) {
		return s;
	}

	public static String xorDecodeString(String s) {
		return s;
	}
}
