/*
 * Shows short-lived notification windows in the upper-right corner of the application's main
 * frame, stacked from the top in the order they open. sucesso, aviso and erro each pick a colour
 * and a display time, then pass the work to exibirToast. exibirToast builds the window on the
 * event dispatch thread, records it in a shared queue and starts a chain of Swing timers: fade in,
 * hold, fade out, close. getPosicaoYAtual reads that queue to place a new window below the open
 * ones, and fecharToast removes a window from it and slides the later ones up. wrapText breaks the
 * message into lines no wider than a given pixel width.
 */
package br.telnerio.desktop.tooltip;

import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.desktop.sistema.Launcher;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.UUID;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JWindow;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import unnamed.XorStringDecoderA;

public class ToasterManager {

	/**
	 * Open toasts in display order, with the first one topmost. All shown reads and writes happen
	 * on the event dispatch thread (inside invokeLater, or in Swing timer and mouse callbacks), so
	 * they never run at the same time.
	 */
	private static final Queue<Toast> notificationQueue = new LinkedList<Toast>();

	public static void sucesso(String mensagem) {
		// Green with alpha 180 out of 255, so the background is partly see-through. It is held
		// 5000 ms after fading in, against 7000 ms for aviso and erro.
		exibirToast(new Color(14, 166, 70, 180), XorStringDecoderA.decryptWithFixedKey(""),mensagem, 5000);
	}

	public static void aviso(String mensagem) {
		exibirToast(new Color(255, 139, 21), XorStringDecoderA.decryptWithFixedKey(""),mensagem, 7000);
	}

	public static void erro(String mensagem) {
		exibirToast(new Color(215, 10, 35), XorStringDecoderA.decryptWithFixedKey(""),mensagem, 7000);
	}

	private static void exibirToast(Color cor, String titulo, String texto, int duracao) {
		// Window construction is queued on the event dispatch thread, so these methods may be
		// called from any thread and return before the toast appears.
		SwingUtilities.invokeLater(() -> {

			// Body text size in points; the title uses one point more (19).
			final int tamanho = 18;
			final Color corTexto = Color.WHITE;

			JWindow toast = new JWindow();
			
			JPanel panel = new JPanel(new BorderLayout(5, 5));
			panel.setBackground(cor);
			
			final Dimension tamanhoMinimo = new Dimension(400, 80);
						
			panel.setMinimumSize(tamanhoMinimo);

			JLabel titleLabel = new JLabel(titulo);
			titleLabel.setFont(new Font(XorStringDecoderA.decryptWithFixedKey(""), Font.BOLD, tamanho + 1));
			titleLabel.setForeground(corTexto);
			titleLabel.setBackground(cor);
			titleLabel.setBorder(BorderFactory.createEmptyBorder(10, 10, 5, 10));
			panel.add(titleLabel, XorStringDecoderA.decryptWithFixedKey(""));
			
			JLabel contentLabel = new JLabel();
			contentLabel.setFont(new Font(XorStringDecoderA.decryptWithFixedKey(""), Font.PLAIN, tamanho));
			// The message is wrapped to 380 px, which equals the 400 px minimum width minus the
			// two 10 px side borders, and then placed between two decoded fragments. The metrics
			// come from the label's own 18-point font, so the measured widths match what is drawn.
			contentLabel.setText(XorStringDecoderA.decryptWithFixedKey("")+ wrapText(texto, contentLabel.getFontMetrics(contentLabel.getFont()), 380) +XorStringDecoderA.decryptWithFixedKey(""));

			contentLabel.setForeground(corTexto);
			contentLabel.setBackground(cor);
			contentLabel.setBorder(BorderFactory.createEmptyBorder(5, 10, 5, 10));
			panel.add(contentLabel, XorStringDecoderA.decryptWithFixedKey(""));
			
			// Timestamp of when the toast is built, right-aligned.
			JLabel dataLabel = new JLabel(Util.formataDataHora(DataHoraFactory.getDataHora(), ""), JLabel.RIGHT);
			dataLabel.setForeground(corTexto);
			dataLabel.setBackground(cor);
			dataLabel.setBorder(BorderFactory.createEmptyBorder(5, 10, 10, 10));
			panel.add(dataLabel, XorStringDecoderA.decryptWithFixedKey(""));
			

			toast.add(panel);
			toast.pack();
			
			// Applies the 400×80 minimum to each axis separately: a packed size of 350×120 becomes
			// 400×120, and 520×60 becomes 520×80.
			toast.setSize(new Dimension(Math.max(toast.getWidth(), tamanhoMinimo.width), Math.max(toast.getHeight(), tamanhoMinimo.height)));
			
			// The window starts fully transparent, so it is shown without a flash and the fade-in
			// timer raises it.
			toast.setOpacity(0);
			JFrame frame = Launcher.getLauncher().getJanelaPrincipal().getFrame();
			// x puts the right edge 18 px inside the frame's right edge. y is computed before this
			// toast enters the queue, so it stacks below the open toasts without counting itself.
			toast.setLocation(frame.getX()+frame.getWidth() - toast.getWidth() - 18, getPosicaoYAtual());  // Canto superior direito
			toast.setVisible(true);

			// fecharToast matches on this random id to find the entry in the queue.
			Toast toast2 = new Toast(UUID.randomUUID().toString(), toast);
			// The toast is queued only after getPosicaoYAtual ran above; otherwise it would be
			// offset by its own height.
			notificationQueue.add(toast2);

			toast.addMouseListener(new MouseAdapter() {
				@Override
				public void mouseClicked(MouseEvent e) {
					// A click closes the toast at once and skips any remaining fade or hold.
					fecharToast(toast2);
				}
			});

			// Every 10 ms the opacity rises by 0.05, so it takes about 20 ticks (roughly 200 ms)
			// to reach 1. The else branch then stops this timer and starts the hold.
			Timer fadeIn = new Timer(10, new ActionListener() {
				float opacity = 0;

				@Override
				public void actionPerformed(ActionEvent e) {
					if (opacity < 1) {
						opacity += 0.05f;

						// The accumulated float is rounded to two decimals before use; for
						// example, a drifted 0.35000002 becomes 0.35.
						BigDecimal decimal = new BigDecimal(opacity).setScale(2, RoundingMode.HALF_DOWN);

						toast2.getNotification().setOpacity(decimal.floatValue());
					} else {
						((Timer) e.getSource()).stop();

						// Keeps the opaque toast for duracao milliseconds; setRepeats(false) below
						// makes it fire only once.
						Timer delay = new Timer(duracao, new ActionListener() {
							@Override
							public void actionPerformed(ActionEvent e) {
								((Timer) e.getSource()).stop();

								// Mirrors the fade-in: 0.05 less every 10 ms, about 200 ms to
								// vanish, after which the toast is closed and leaves the queue.
								Timer fadeOut = new Timer(10, new ActionListener() {
									float opacity = 1;

									@Override
									public void actionPerformed(ActionEvent e) {
										if (opacity > 0) {
											opacity -= 0.05f;

											BigDecimal decimal = new BigDecimal(opacity).setScale(2, RoundingMode.HALF_DOWN);

											toast2.getNotification().setOpacity(decimal.floatValue());
										} else {
											((Timer) e.getSource()).stop();
											fecharToast(toast2);
										}
									}
								});

								fadeOut.start();
							}
						});
						delay.setRepeats(false);
						delay.start();
					}
				}
			});
			fadeIn.start();
		});
	}

	/**
	 * Starts 40 px below the frame's top and adds each queued toast's height plus a 5 px gap.
	 * Example: a frame at y=100 with two open 80 px toasts gives 100 + 40 + 85 + 85 = 310.
	 */
	private static int getPosicaoYAtual() {
		int yPos = Launcher.getLauncher().getJanelaPrincipal().getFrame().getY() + 40; // Base para posicionar a notificação no canto superior
		if (!notificationQueue.isEmpty()) {
			for (Toast toast2 : notificationQueue) {
				yPos += toast2.getNotification().getHeight() + 5; // Adicione espaçamento entre as notificações
			}
		}
		return yPos;
	}

	private static void fecharToast(Toast toast) {

		// Collects, in queue order, the toasts that sit below the one being closed, before that
		// toast is removed.
		List<Toast> list = new ArrayList<Toast>();
		boolean deslocar = false;

		// After the id matches, every later entry is collected. The match itself is not, because
		// the flag is set after the add check.
		for (Toast no : notificationQueue) {
			if (deslocar) {
				list.add(no);
			}
			if (no.getId().equals(toast.getId())) {
				deslocar = true;
			}
		}

		// The shift below still reads the closed window's height, so this toast's object is used
		// after dispose.
		toast.getNotification().dispose();
		notificationQueue.removeIf(no -> no.getId().equals(toast.getId()));

		if (!list.isEmpty()) {
			for (Toast regrasClpItem : list) {
				Util.espera(50);
				// Each later toast moves up by the closed toast's height plus the same 5 px gap
				// used in getPosicaoYAtual; for example, y=310 becomes 225 when an 80 px toast
				// closes. The 50 ms pause staggers the moves.
				regrasClpItem.getNotification().setLocation(regrasClpItem.getNotification().getX(), regrasClpItem.getNotification().getY() - toast.getNotification().getHeight() - 5);
			}
		}

	}

	/**
	 * Greedy word wrap: words are added to the current line while its measured width stays within
	 * maxWidth, and each paragraph ends on its own line. A word wider than maxWidth is never
	 * split, so it sits on a line by itself.
	 */
	public static String wrapText(String text, FontMetrics fontMetrics, int maxWidth) {
		List<String> lines = new ArrayList<>();
		StringBuilder currentLine = new StringBuilder();

		// Substituir as quebras de linha no texto original
		text = text.replaceAll(Util.newLine(), XorStringDecoderA.decryptWithFixedKey(""));
		text = text.replaceAll(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
		
		// Dividir o texto em parágrafos
		String[] paragraphs = text.split(XorStringDecoderA.decryptWithFixedKey(""));

		for (String paragraph : paragraphs) {
			// Dividir cada parágrafo em palavras
			String[] words = paragraph.split(XorStringDecoderA.decryptWithFixedKey(""));

			for (String word : words) {
				// Verificar a largura da linha com a nova palavra
				String newLine = (currentLine.length() == 0) ? word : currentLine + XorStringDecoderA.decryptWithFixedKey("") + word;
				// Pixel width, from the given font metrics, of the candidate line including the
				// separator.
				int lineWidth = fontMetrics.stringWidth(newLine);

				// On overflow the current line is stored and a new one starts with this word. If
				// the paragraph's first word is already too wide, the stored line is empty.
				if (lineWidth > maxWidth) {
					// Se a largura excede o máximo, começar uma nova linha
					lines.add(currentLine.toString());
					currentLine = new StringBuilder(word);
				} else {
					// Adicionar a palavra à linha atual
					currentLine.append((currentLine.length() == 0) ? "" : XorStringDecoderA.decryptWithFixedKey("")).append(word);
				}
			}

			// Adicionar a última linha do parágrafo, se necessário
			if (currentLine.length() > 0) {
				// Reset so the next paragraph starts a fresh line instead of continuing this one.
				lines.add(currentLine.toString());
				currentLine = new StringBuilder();
			}
		}

		// Unir as linhas
		return String.join(XorStringDecoderA.decryptWithFixedKey(""), lines);
	}

}
