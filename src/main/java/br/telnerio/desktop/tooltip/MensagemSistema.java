package br.telnerio.desktop.tooltip;

import br.telnerio.commons.aparencia.AbstractTema;
import br.telnerio.commons.core.execoes.UnicoException;
import br.telnerio.commons.core.sistema.UnicoSistema;
import br.telnerio.commons.core.sql.ConnectionSql;
import br.telnerio.commons.core.util.Log;
import br.telnerio.commons.core.util.LogSistema;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.core.util.UtilExcecao;
import br.telnerio.desktop.sistema.JanelaPrincipal;
import br.telnerio.desktop.sistema.Launcher;
import br.telnerio.desktop.util.PainelMensagemHTML;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;
import br.telnerio.desktop.util.UtilDesktop;

import com.jidesoft.swing.ArrowKeyNavigationSupport;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GraphicsConfiguration;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.stream.Collectors;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.Timer;
import javax.swing.UIManager;
import javax.swing.WindowConstants;
import javax.swing.event.HyperlinkEvent;

import unnamed.StringDecoder;

/**
 * Classe contém os metodos para exibir dialogo de mensagem padrao da aplicacao
 */
public class MensagemSistema {

	private static boolean mostraPopup = true;
	private static Map<JComponent, Balao> componentesComBalao = new HashMap<>();
	private static TimerLiberaBalao timerLiberaBalao;
	private static ComponentListener componentListener;
	private static ActionListener closeActionListener;
	private static boolean naoValidarTransacao;

	public static boolean isMostraPopup() {
		return mostraPopup;
	}

	/**
	 * @category Centraliza todas as showMensagem para que, ao ser iniciada uma transacao, seja lancada uma excecao
	 *           personalizada em vez de exibir a mensagem.
	 */
	public static void verificaInicioTransacao() {
		if (!naoValidarTransacao && ConnectionSql.isTransacaoIniciada()) {
			throw new UnicoException(StringDecoder.decode(""), StringDecoder.decode(""));
		}

	}

	public static void setNaoValidarTransacao(boolean naoValidarTransacao) {
		MensagemSistema.naoValidarTransacao = naoValidarTransacao;
	}

	public static void setMostraPopup(boolean mostraPopup) {
		MensagemSistema.mostraPopup = mostraPopup;
	}

	/**
	 * @category Exibe o editor de balao no componente informado
	 * @param parent Componente onde o balao deve ser posicionado
	 * @param mensagem mensagem a ser exibida
	 */
	public static void showMensagemBalaoErro(JComponent parent, String mensagem) {
		showMensagemBalao(parent, JOptionPane.ERROR_MESSAGE, StringDecoder.decode(""), mensagem);
	}

	/**
	 * @category Exibe o editor de balao no componente informado
	 * @param parent Componente onde o balao deve ser posicionado
	 * @param mensagem mensagem a ser exibida
	 */
	public static void showMensagemBalaoInformacao(JComponent parent, String mensagem) {
		showMensagemBalao(parent, JOptionPane.INFORMATION_MESSAGE, StringDecoder.decode(""), mensagem);
	}

	/**
	 * @category Exibe o editor de balao no componente informado
	 * @param parent Componente onde o balao deve ser posicionado
	 * @param mensagem mensagem a ser exibida
	 */
	public static void showMensagemBalaoAtencao(JComponent parent, String mensagem) {
		showMensagemBalao(parent, JOptionPane.WARNING_MESSAGE, StringDecoder.decode(""), mensagem);
	}

	/**
	 * @category Exibe a mensagem de informacao SEM PREVIEW
	 * @param cabecalho Titulo da mensagem
	 * @param mensagem Mensagem a ser exibida
	 */
	public static void showMensagemInformacao(String cabecalho, String mensagem) {

		verificaInicioTransacao();
		JOptionPane.showMessageDialog(null,
				PainelMensagemHTML.getPainelHTML(cabecalho, StringDecoder.decode(""), mensagem),
				UnicoSistema.getNomeSistema(), JOptionPane.INFORMATION_MESSAGE);

		LogSistema.escreve(Log.INFO, StringDecoder.decode("") + mensagem);
	}

	public static void showMensagemMapInformacao(Map<String, String> viewsParaLEsColsDoView) {
		if (!Util.mapNullOrEmpty(viewsParaLEsColsDoView)) {
			String stringViewsComCols = viewsParaLEsColsDoView.entrySet().stream()
					.map(viewsValores -> UtilExcecao.formatarMensagemExcecao(viewsValores.getKey(), StringDecoder.decode(""), viewsValores.getValue())
							+ StringDecoder.decode(""))
					.collect(Collectors.joining());
			verificaInicioTransacao();
			JOptionPane.showMessageDialog(null,
					PainelMensagemHTML.getPainelHTML(viewsParaLEsColsDoView),
					UnicoSistema.getNomeSistema(), JOptionPane.INFORMATION_MESSAGE);

			LogSistema.escreve(Log.INFO, StringDecoder.decode("") + stringViewsComCols);
		}
	}

	public static String showInputDialog(String mensagem) {

		verificaInicioTransacao();
		String input = JOptionPane.showInputDialog(null, mensagem, UnicoSistema.getNomeSistema(), JOptionPane.INFORMATION_MESSAGE);

		LogSistema.escreve(Log.INFO, StringDecoder.decode("") + mensagem + StringDecoder.decode("") + input);

		return input;
	}

	public static String showInputDialog(String mensagem, Object valorInicial) {

		verificaInicioTransacao();
		String input = JOptionPane.showInputDialog(null, mensagem, valorInicial);

		LogSistema.escreve(Log.INFO, StringDecoder.decode("") + mensagem + StringDecoder.decode("") + valorInicial.toString() + StringDecoder.decode("") + input);

		return input;
	}

	public static String showPasswordDialog(String mensagem) {

		verificaInicioTransacao();
		JPasswordField pwdField = new JPasswordField();
		pwdField.setEchoChar('*');

		Object[] obj = {mensagem + StringDecoder.decode(""), pwdField};
		Object[] btns = {StringDecoder.decode(""), StringDecoder.decode("")};

		int btnSelected = JOptionPane.showOptionDialog(null, obj, UnicoSistema.getNomeSistema(), JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE, null, btns, obj);
		if (btnSelected == JOptionPane.YES_OPTION) {
			String pass = new String(pwdField.getPassword());

			// Nao logar o password
			return pass;
		}

		return "";
	}

	/**
	 * @category Exibe a mensagem de informacao COM PREVIEW
	 * @param cabecalho Titulo da mensagem
	 * @param mensagem Mensagem a ser exibida
	 * @param descricao Descricao exibida na area de texto
	 */
	public static void showMensagemInformacaoComDescricao(String cabecalho, String mensagem, String descricao) {

		verificaInicioTransacao();
		JTextArea text = new JTextArea(10, 50);
		text.setText(descricao);
		text.setCaretPosition(0);

		JPanel panel = new JPanel(new BorderLayout());

		panel.add(PainelMensagemHTML.getPainelHTML(cabecalho, StringDecoder.decode(""), mensagem), StringDecoder.decode(""));

		JScrollPane scrollPane = new JScrollPane(text);
		panel.add(scrollPane, StringDecoder.decode(""));

		GraphicsConfiguration config;
		if (Launcher.getLauncher().getJanelaPrincipal() != null && (config = Launcher.getLauncher().getJanelaPrincipal().getGraphicsConfiguration()) != null) {
			int totWidth = config.getBounds().width;
			double widthPersent = 0.30;
			totWidth = totWidth - ((totWidth / 100) * (int) (widthPersent * 100));
			panel.setPreferredSize(new Dimension(totWidth, 300));
		}

		JButton btnSalvarOk;
		btnSalvarOk = new JButton(StringDecoder.decode(""));
		btnSalvarOk.addActionListener(e0 -> {
			try {
				File inFile = File.createTempFile(StringDecoder.decode(""), StringDecoder.decode(""));
				Util.salvarStringEmArquivo(mensagem + Util.newLine() + Util.newLine() + descricao, inFile.getAbsolutePath());
				UtilDesktop.abrirArquivoProgramaPadrao(inFile.getAbsolutePath());

			} catch (Throwable e) {
				UnicoTratamentoExcecao.logar(e);
			}
		});

		JButton okButton;
		okButton = new JButton(StringDecoder.decode(""));
		okButton.addActionListener(e0 -> ((JOptionPane) ((JPanel) ((JButton) e0.getSource()).getParent()).getParent()).setValue(okButton));

		// Custom Panel
		JOptionPane.showOptionDialog(null, panel, UnicoSistema.getNomeSistema(), JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE, null,
				new Object[]{okButton, btnSalvarOk}, okButton);

		LogSistema.escreve(Log.INFO, StringDecoder.decode("") + UtilExcecao.formatarMensagemExcecao(cabecalho, StringDecoder.decode(""), mensagem) + StringDecoder.decode("") + descricao);
	}

	/**
	 * @category Exibe a mensagem de Pergunta com OK/Cancelar; o botao OK so e habilitado apos marcar a caixa de
	 *           verificacao
	 * @param cabecalho
	 * @param mensagem
	 * @param CaixaVerificacao
	 */

	public static int showMensagemPerguntaComConfirmacao(String cabecalho, String mensagem, String CaixaVerificacao) {

		verificaInicioTransacao();
		JCheckBox checkBox = new JCheckBox(CaixaVerificacao);
		JPanel panel = new JPanel(new BorderLayout());

		panel.add(PainelMensagemHTML.getPainelHTML(cabecalho, StringDecoder.decode(""), mensagem), StringDecoder.decode(""));
		panel.add(checkBox, StringDecoder.decode(""));

		GraphicsConfiguration config;
		if (Launcher.getLauncher().getJanelaPrincipal() != null && (config = Launcher.getLauncher().getJanelaPrincipal().getGraphicsConfiguration()) != null) {
			int totWidth = config.getBounds().width;
			double widthPersent = 0.30;
			totWidth = totWidth - ((totWidth / 100) * (int) (widthPersent * 100));
			panel.setPreferredSize(new Dimension(totWidth, 70));
		}

		JButton okButton;
		okButton = new JButton(StringDecoder.decode(""));
		okButton.addActionListener(e0 -> ((JOptionPane) ((JPanel) ((JButton) e0.getSource()).getParent()).getParent()).setValue(okButton));
		okButton.setEnabled(false);

		JButton cancelButton;
		cancelButton = new JButton(StringDecoder.decode(""));
		cancelButton.addActionListener(e0 -> ((JOptionPane) ((JPanel) ((JButton) e0.getSource()).getParent()).getParent()).setValue(cancelButton));

		checkBox.addActionListener(e -> okButton.setEnabled(checkBox.isSelected()));

		int resposta = JOptionPane.showOptionDialog(null, panel, UnicoSistema.getNomeSistema(),
				JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE, null, new Object[]{okButton, cancelButton}, okButton);
		LogSistema.escreve(Log.INFO, StringDecoder.decode("") + UtilExcecao.formatarMensagemExcecao(cabecalho, StringDecoder.decode(""), mensagem) + StringDecoder.decode("") + CaixaVerificacao);
		return resposta;
	}

	/**
	 * @category Exibe a mensagem de Atencao
	 * @param cabecalho Titulo da mensagem
	 * @param mensagem mensagem a ser exibida
	 */
	public static void showMensagemAtencao(String cabecalho, String mensagem) {
		showMensagemAtencao(cabecalho, mensagem, null);
	}

	/**
	 * @category Exibe a mensagem de Atencao
	 * @param cabecalho Titulo da mensagem
	 * @param mensagem mensagem a ser exibida
	 * @param mensagemDetalhe detalhe da mensagem
	 */
	public static void showMensagemAtencao(String cabecalho, String mensagem, String mensagemDetalhe) {

		verificaInicioTransacao();
		String detail = StringDecoder.decode("");
		if (mensagemDetalhe != null)
			detail = mensagemDetalhe;

		JOptionPane.showMessageDialog(null,
				PainelMensagemHTML.getPainelHTML(cabecalho, detail, mensagem),
				UnicoSistema.getNomeSistema(), JOptionPane.WARNING_MESSAGE);

		LogSistema.escreve(Log.INFO, StringDecoder.decode("") + UtilExcecao.formatarMensagemExcecao(cabecalho, StringDecoder.decode(""), mensagem));
	}

	/**
	 * @category Exibe a mensagem
	 * @param cabecalho Titulo da mensagem
	 * @param cabecalhoJanela titulo da janela
	 * @param tipo tipo da mensagem
	 * @param mensagem mensagem a ser exibida
	 */
	public static void showMensagem(String cabecalho, String cabecalhoJanela, int tipo, String mensagem) {
		verificaInicioTransacao();
		JOptionPane.showMessageDialog(null,
				PainelMensagemHTML.getPainelHTML(cabecalho, StringDecoder.decode(""), mensagem),
				cabecalhoJanela, tipo);

		LogSistema.escreve(Log.INFO, StringDecoder.decode("") + UtilExcecao.formatarMensagemExcecao(cabecalho, StringDecoder.decode(""), mensagem));
	}

	/**
	 * @param cabecalho
	 * @param mensagem
	 * @category Exibe a mensagem de erro utilizando titulo do sistema como padrao
	 */
	public static void showMensagemErro(String cabecalho, String mensagem) {
		showMensagemErro(cabecalho, null, mensagem);
	}

	/**
	 * @param cabecalho
	 * @param mensagem
	 * @category Exibe a mensagem de erro com titulo customizado na janela
	 */
	public static void showMensagemErro(String cabecalho, String tituloJanela, String mensagem) {
		if (Util.stringNullOrEmpty(tituloJanela)) {
			tituloJanela = UnicoSistema.getNomeSistema();
		}
		verificaInicioTransacao();
		JOptionPane.showMessageDialog(null,
				PainelMensagemHTML.getPainelHTML(cabecalho, StringDecoder.decode(""), mensagem),
				tituloJanela,
				JOptionPane.ERROR_MESSAGE);

		LogSistema.escreve(Log.INFO, StringDecoder.decode("") + UtilExcecao.formatarMensagemExcecao(cabecalho, StringDecoder.decode(""), mensagem));
	}

	/**
	 * @category Gera um Dialog de Escolha de Opcoes e retorna aquela que foi clicada
	 * @param cabecalho
	 * @param mensagem
	 * @param opcoes
	 */
	public static int showMensagemEscolha(String cabecalho, Component pai, String mensagem, String... opcoes) {
		return showMensagemEscolha(cabecalho, pai, UnicoSistema.getNomeSistema(), mensagem, JOptionPane.QUESTION_MESSAGE, 0, opcoes);
	}

	/**
	 * @category Gera um Dialog de Escolha de Opcoes e retorna aquela que foi clicada
	 * @param cabecalho
	 * @param mensagem
	 * @param opcoes
	 */
	public static int showMensagemEscolha(String cabecalho, String mensagem, String... opcoes) {
		JanelaPrincipal janelaPrincipal = null;
		if (Launcher.getLauncher() != null && Launcher.getLauncher().getJanelaPrincipal() != null) {
			janelaPrincipal = Launcher.getLauncher().getJanelaPrincipal();
		}
		return showMensagemEscolha(cabecalho, janelaPrincipal, UnicoSistema.getNomeSistema(), mensagem, JOptionPane.QUESTION_MESSAGE, 0, opcoes);
	}

	/**
	 * @param cabecalho
	 * @param mensagem
	 * @param opcaoPadrao
	 * @param opcoes
	 */
	public static int showMensagemEscolha(String cabecalho, String mensagem, int opcaoPadrao, String... opcoes) {
		JanelaPrincipal janelaPrincipal = null;
		if (Launcher.getLauncher() != null && Launcher.getLauncher().getJanelaPrincipal() != null) {
			janelaPrincipal = Launcher.getLauncher().getJanelaPrincipal();
		}
		return showMensagemEscolha(cabecalho, janelaPrincipal, UnicoSistema.getNomeSistema(), mensagem, JOptionPane.QUESTION_MESSAGE, opcaoPadrao, opcoes);
	}

	/**
	 * @category Gera um Dialog de Escolha de Opcoes e retorna aquela que foi clicada
	 * @param cabecalho
	 * @param pai Componente para centralizar o dialog na aplicacao
	 * @param mensagem
	 * @param opcoes
	 */
	public static int showMensagemEscolha(String cabecalho, Component pai, String cabecalhoJanela, String mensagem, int tipoOpcao, int opcaoPadrao, String... opcoes) {
		UIManager.put(StringDecoder.decode(""), Boolean.TRUE);
		verificaInicioTransacao();
		int selectedButton = JOptionPane.showOptionDialog(pai,
				PainelMensagemHTML.getPainelHTML(cabecalho, StringDecoder.decode(""), mensagem),
				cabecalhoJanela,
				JOptionPane.YES_NO_CANCEL_OPTION,
				tipoOpcao,
				null,
				opcoes,
				opcoes[opcaoPadrao]);

		String acao = selectedButton == -1 ? StringDecoder.decode("") : StringDecoder.decode("") + opcoes[selectedButton];
		LogSistema.escreve(Log.INFO, StringDecoder.decode("") + UtilExcecao.formatarMensagemExcecao(cabecalho, StringDecoder.decode(""), mensagem) + acao);

		return selectedButton;

	}

	/**
	 * @category Exibe a mensagem de Pergunta e retorna Yes/No, com botao Yes selecionado
	 * @param cabecalho Titulo da mensagem
	 * @param mensagem Mensagem a ser exibida
	 */
	public static int showMensagemPerguntaYESNO(String cabecalho, String mensagem) {
		return showMensagemPerguntaYESNO(cabecalho, mensagem, 0);
	}

	/**
	 * @category Exibe uma mensagem informando o tempo que que a mensagem ira apresentar para o usuario.
	 * @param cabecalho -> Titulo da mensagem.
	 * @param mensagem -> Mensagem a ser exibida.
	 * @param tempoSegundos -> Tempo em segundos que o dialog ira aparecer para o usuario.
	 */
	public static void showMensagemInformacaoComTempo(String cabecalho, String mensagem, int tempoSegundos) {
		showMensagemInformacaoComTempo(cabecalho, mensagem, tempoSegundos, false);
	}

	/**
	 * @category Exibe uma mensagem informando o tempo que que a mensagem ira apresentar para o usuario.
	 * @param cabecalho -> Titulo da mensagem.
	 * @param mensagem -> Mensagem a ser exibida.
	 * @param tempoSegundos -> Tempo em segundos que o dialog ira aparecer para o usuario.
	 * @param fecharDefinitivamente -> Quando setado para true, para de exibir o dialog para o usuario apos o tempo ser
	 *        encerrado.
	 */
	public static void showMensagemInformacaoComTempo(String cabecalho, String mensagem, int tempoSegundos, boolean fecharDefinitivamente) {
		verificaInicioTransacao();
		JOptionPane optionPane = new JOptionPane(
				PainelMensagemHTML.getPainelHTML(cabecalho, StringDecoder.decode(""), mensagem),
				JOptionPane.INFORMATION_MESSAGE);
		final JDialog dialogMessage = new JDialog((Frame) null, UnicoSistema.getNomeSistema(), true);
		dialogMessage.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		dialogMessage.setIconImage(AbstractTema.getInstance().getIcone().getImage());
		dialogMessage.getContentPane().setLayout(new BorderLayout());
		dialogMessage.getContentPane().add(optionPane, StringDecoder.decode(""));
		dialogMessage.setResizable(false);
		dialogMessage.setComponentOrientation(optionPane.getComponentOrientation());
		dialogMessage.pack();
		dialogMessage.setLocationRelativeTo(null);

		final JButton fechar = buscaBotao(optionPane);
		fechar.setEnabled(false);
		fechar.setText(StringDecoder.decode("") + tempoSegundos + StringDecoder.decode(""));

		fechar.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				dialogMessage.dispose();
			}
		});

		Timer timer = new Timer(1000, new ActionListener() {
			private int segundos = tempoSegundos - 1;

			@Override
			public void actionPerformed(ActionEvent e) {
				if (segundos <= 0) {
					fechar.setEnabled(true);
					fechar.setText(StringDecoder.decode(""));
					if (fecharDefinitivamente) {
						fechar.doClick();
					}
				} else {
					fechar.setText(StringDecoder.decode("") + segundos + StringDecoder.decode(""));
					segundos--;
				}
			}
		});
		timer.start();

		dialogMessage.setVisible(true);
		timer.stop();
		mensagem = null;

	}

	private static JButton buscaBotao(Container container) {
		if (container != null) {
			for (int y = 0; y < container.getComponentCount(); y++) {
				Component componente = container.getComponent(y);
				if (componente instanceof JButton) {
					return (JButton) componente;
				}
				if (componente instanceof Container) {
					JButton button = buscaBotao((Container) componente);
					if (button != null) {
						return button;
					}
				}
			}
		}
		return null;
	}

	/**
	 * @category Exibe a mensagem de Pergunta e retorna Yes/No, Voce define o parametro que tera a opcao Yes
	 * @param cabecalho
	 * @param mensagem
	 * @param opcaoFechar
	 */
	public static int showMensagemPerguntaYESNO(String cabecalho, String mensagem, int opcaoFechar) {
		return showMensagemPerguntaYESNO(cabecalho, mensagem, opcaoFechar, UnicoSistema.getNomeSistema());
	}

	/**
	 * @category Exibe a mensagem de Pergunta e retorna Yes/No, Voce define o parametro que tera a opcao Yes e a string
	 *           que sera o titulo da janela
	 * @param cabecalho
	 * @param mensagem
	 * @param opcaoFechar
	 * @param stTitulo
	 */
	public static int showMensagemPerguntaYESNO(String cabecalho, String mensagem, int opcaoFechar, String stTitulo) {

		verificaInicioTransacao();
		Object[] optYesNo = {StringDecoder.decode(""), StringDecoder.decode("")};

		int resposta;
		resposta = JOptionPane.showOptionDialog(null,
				PainelMensagemHTML.getPainelHTML(cabecalho, StringDecoder.decode(""), mensagem),
				stTitulo,
				JOptionPane.YES_NO_OPTION,
				JOptionPane.QUESTION_MESSAGE,
				null, optYesNo, optYesNo[opcaoFechar]);

		String yesNO = resposta == -1 ? StringDecoder.decode("") : StringDecoder.decode("") + optYesNo[resposta];

		LogSistema.escreve(Log.INFO, StringDecoder.decode("") + UtilExcecao.formatarMensagemExcecao(cabecalho, StringDecoder.decode(""), mensagem) + yesNO);

		return resposta;
	}

	/**
	 * @category Exibe a mensagem de Pergunta e retorna Yes/No/Cancel
	 * @param cabecalho
	 * @param mensagem
	 */
	public static int showMensagemPerguntaYESNOCANCEL(String cabecalho, String mensagem) {

		verificaInicioTransacao();
		JOptionPane optionPane = new JOptionPane(
				PainelMensagemHTML.getPainelHTML(cabecalho, StringDecoder.decode(""), mensagem),
				JOptionPane.QUESTION_MESSAGE, JOptionPane.YES_NO_CANCEL_OPTION);

		// navegacao entre os botoes com as setas
		ArrowKeyNavigationSupport enableArrowKeyNavigationSupport = new ArrowKeyNavigationSupport(new Class[]{AbstractButton.class}, new int[]{KeyEvent.VK_LEFT, KeyEvent.VK_RIGHT});
		enableArrowKeyNavigationSupport.install(optionPane);

		JDialog dialog = optionPane.createDialog(UnicoSistema.getNomeSistema());
		dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		dialog.setIconImage(AbstractTema.getInstance().getIcone().getImage());
		dialog.setVisible(true);

		int optionSelect = JOptionPane.CLOSED_OPTION;
		if (optionPane.getValue() != null) {
			optionSelect = (Integer) optionPane.getValue();
		}
		String msg = null;
		String yesNO = null;
		if (optionSelect == JOptionPane.YES_OPTION) {
			yesNO = StringDecoder.decode("");
		} else if (optionSelect == JOptionPane.NO_OPTION) {
			yesNO = StringDecoder.decode("");
		} else if (optionSelect == JOptionPane.CANCEL_OPTION) {
			yesNO = StringDecoder.decode("");
		} else {
			yesNO = StringDecoder.decode("");
		}

		LogSistema.escreve(Log.INFO, StringDecoder.decode("") + UtilExcecao.formatarMensagemExcecao(cabecalho, StringDecoder.decode(""), mensagem) + StringDecoder.decode("") + yesNO);

		return optionSelect;
	}

	/**
	 * @category Exibe a mensagem de Pergunta e retorna OK/Cancel
	 * @param cabecalho
	 * @param mensagem
	 */
	public static int showMensagemPerguntaOKCANCEL(String cabecalho, String mensagem) {

		verificaInicioTransacao();
		JOptionPane optionPane = new JOptionPane(
				PainelMensagemHTML.getPainelHTML(cabecalho, StringDecoder.decode(""), mensagem),
				JOptionPane.QUESTION_MESSAGE, JOptionPane.OK_CANCEL_OPTION);

		// navegacao entre os botoes com as setas
		ArrowKeyNavigationSupport enableArrowKeyNavigationSupport = new ArrowKeyNavigationSupport(new Class[]{AbstractButton.class}, new int[]{KeyEvent.VK_LEFT, KeyEvent.VK_RIGHT});
		enableArrowKeyNavigationSupport.install(optionPane);

		JDialog dialog = optionPane.createDialog(UnicoSistema.getNomeSistema());
		dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		dialog.setIconImage(AbstractTema.getInstance().getIcone().getImage());
		dialog.setVisible(true);

		int optionSelect = JOptionPane.CLOSED_OPTION;
		if (optionPane.getValue() != null) {
			optionSelect = (Integer) optionPane.getValue();
		}
		String msg = null;
		String okCANCEL = null;
		if (optionSelect == JOptionPane.OK_OPTION) {
			okCANCEL = StringDecoder.decode("");
		} else if (optionSelect == JOptionPane.CANCEL_OPTION) {
			okCANCEL = StringDecoder.decode("");
		} else {
			okCANCEL = StringDecoder.decode("");
		}

		LogSistema.escreve(Log.INFO, StringDecoder.decode("") + UtilExcecao.formatarMensagemExcecao(cabecalho, StringDecoder.decode(""), mensagem) + StringDecoder.decode("") + okCANCEL);

		return optionSelect;
	}

	private static void showMensagemBalao(final JComponent parent, final int tipoMensagem, final String annotation, final String mensagem) {
		if (!mostraPopup) {
			return;
		}

		// Se o componente ja estiver apresentando uma mensagem ignora
		if (componentesComBalao.containsKey(parent)) {
			return;
		}

		if (timerLiberaBalao == null) {
			timerLiberaBalao = new TimerLiberaBalao(500, new AcaoLiberarBalao());
			timerLiberaBalao.setRepeats(false);
		}

		if (componentListener == null) {
			componentListener = new ComponentAdapter() {
				@Override
				public void componentHidden(ComponentEvent e) {
					timerLiberaBalao.setComponent(((Balao) e.getSource()).getAttachedComponent());
					timerLiberaBalao.start();
				}
			};
		}

		if (closeActionListener == null) {
			closeActionListener = new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					timerLiberaBalao.setComponent(((Balao) e.getSource()).getAttachedComponent());
					timerLiberaBalao.start();
				}
			};
		}

		Balao balao = new Balao(parent, tipoMensagem, annotation, mensagem);
		balao.addComponentListener(componentListener);
		balao.setCloseActionListener(closeActionListener);
		balao.setVisible(true);
		componentesComBalao.put(parent, balao);

	}

	private static class TimerLiberaBalao extends Timer {
		public static final long serialVersionUID = -2244768796079276603L;
		private JComponent component;

		public TimerLiberaBalao(final int delay, final ActionListener listener) {
			super(delay, listener);
		}

		public void setComponent(final JComponent component) {
			this.component = component;
		}

		public JComponent getComponent() {
			return component;
		}
	}

	private static class AcaoLiberarBalao implements ActionListener {

		@Override
		public void actionPerformed(final ActionEvent e) {
			JComponent component = ((TimerLiberaBalao) e.getSource()).getComponent();
			if (component != null) {
				Balao balao = MensagemSistema.componentesComBalao.remove(component);
				if (balao != null) {
					balao.removeComponentListener(MensagemSistema.componentListener);
					balao.setCloseActionListener(null);
					balao.closeBalloon();
					balao = null;
					((TimerLiberaBalao) e.getSource()).setComponent(null);
					MensagemSistema.componentListener = null;
					MensagemSistema.closeActionListener = null;
				}
			}
		}

	}

	public static void showMensagemComLink(String cabecalho, String mensagem, String link, String boatexto, boolean resumirMsg, int tipoMensagem) {
		if ((tipoMensagem < 0) || (tipoMensagem > 2)) {
			tipoMensagem = JOptionPane.INFORMATION_MESSAGE;
		}

		verificaInicioTransacao();
		Font defaultFont = (Font) UIManager.get(StringDecoder.decode(""));
		StringBuffer style = new StringBuffer(StringDecoder.decode("") + defaultFont.getFamily() + StringDecoder.decode(""));
		style.append(StringDecoder.decode("") + (defaultFont.isBold() ? StringDecoder.decode("") : StringDecoder.decode("")) + StringDecoder.decode(""));

		style.append(StringDecoder.decode("") + defaultFont.getSize() + StringDecoder.decode(""));

		String msg = mensagem;

		// Link
		String linkEMail = "";
		if (!Util.stringNullOrEmpty(link) && !Util.stringNullOrEmpty(boatexto)) {
			linkEMail = StringDecoder.decode("") + link + StringDecoder.decode("") + boatexto + StringDecoder.decode("");
		}
		String txtMsg;
		if (!mensagem.toLowerCase().contains(StringDecoder.decode(""))) {
			txtMsg = StringDecoder.decode("") + style + StringDecoder.decode("") + mensagem + (resumirMsg ? StringDecoder.decode("") : StringDecoder.decode("")) + linkEMail + StringDecoder.decode("");
		} else {
			txtMsg = msg.replace(StringDecoder.decode(""), StringDecoder.decode("") + style);
		}

		JEditorPane ep = new JEditorPane(StringDecoder.decode(""), UtilExcecao.formatarMensagemExcecao(cabecalho, StringDecoder.decode(""), txtMsg));

		ep.addHyperlinkListener(e -> {
			if (e.getEventType().equals(HyperlinkEvent.EventType.ACTIVATED)) {
				String http = e.getURL().toString();
				UtilDesktop.abrirUrlBrowserPadrao(http);
			}
		});

		ep.setEditable(false);

		ep.setBackground(UIManager.getColor(StringDecoder.decode("")));

		JOptionPane.showMessageDialog(null, ep, UnicoSistema.getNomeSistema(), tipoMensagem);

		LogSistema.escreve(Log.INFO, StringDecoder.decode("") + mensagem);
	}

}
