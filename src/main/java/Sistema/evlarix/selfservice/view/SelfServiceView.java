package Sistema.evlarix.selfservice.view;

import Sistema.Model.OperacaoParaRecuperar;
import Sistema.Util.AtualizadorBuildPdv;
import Sistema.Util.FontePdv;
import Sistema.View.TransparentPanel;
import Sistema.evlarix.selfservice.controller.SelfServiceController;
import Sistema.evlarix.selfservice.model.estado.PratoDados;

import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.enuns.IconeEvlarix;
import br.telnerio.desktop.BackgroundPanel;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

import evdemex.TemaPdv;
import evdemex.servidor.PdvLog;

public class SelfServiceView {
	// Nomes dos cartões que são exibidos no CardLayout.
	private static final String CARD_TITULO = "";
	private static final String CARD_PRATO = "";

	// Nome do programa exibido no título.
	private static final String NOME_PROGRAMA = "";

	// Atributos:
	private TemaPdv tema; // Tema
	private PdvLog log; // Sistema de Log

	private JFrame frame; // Janela principal
	private BackgroundPanel container; // Painel que recebe a imagem de fundo

	// Labels necessárias para exibir informações dinâmicas:
	private JLabel labelNomeProduto; // Nome do produto.
	private JLabel[] labelsProdutos; // Itens do menu de produtos.

	private JLabel labelTitulo; // Título (centro)
	private JLabel labelSubTitulo; // Sub-título (centro)
	private JLabel labelInfoComanda; // Informação extra da comanda (centro)

	private JLabel labelTituloPrato; // Título do Prato.
	private JLabel labelSubtituloPrato; // Sub-Título do Prato.
	private JLabel labelValorTotal; // Valor total do Prato.
	private JLabel labelTituloValorTotal; // Título do Valor do Total.

	private JLabel labelPesoLivre; // Exibido caso o prato seja livre
	private JLabel labelPeso;
	private JLabel labelPrecoUnitario;
	private JLabel labelTara;

	private JLabel labelRodape; // Mensagens no rodapé da janela.

	private TransparentPanel panelRodape; // Painel de fundo do rodapé.
	private JButton botaoReiniciar; // Botão para reiniciar.

	private CardLayout cardLayout; // card layout para exibir os cartões
	private TransparentPanel cardPanel; // painel (transparente)
	// que comporta o card layout.

	// Componentes gráficos
	private TimerPiscaLabel timerPiscaTitulo;
	private JPanel panelProdutos; // Painel com os itens do menu de produtos.

	/**
	 * Inicializa a janela principal, definindo todos os componentes.<br>
	 * Para exibir o self-service basta chamar o método {@link #mostrar()}.
	 * 
	 * @param tema
	 *            Tema do sistema (cores, etc).
	 * @param controller
	 *            Controller utilizado (teclas, etc).
	 * @param log
	 *            Engine de log.
	 */
	public SelfServiceView(TemaPdv tema, SelfServiceController controller,
			PdvLog log) {
		// Define os atributos
		this.tema = tema;
		this.log = log;

		// Variáveis de apoio
		float percFundoImg; // Percentual de opacidade.
		float percFundoPainel; // Percentual de opacidade.

		// Carrega a imagem do tema, caso exista.
		BufferedImage imagemFundo = carregarImagemFundo();

		// Define a opacidade da imagem e do painel.
		percFundoImg = Util.clamp(tema.getOpacidade() / 255f, 0f, 1f);
		percFundoPainel = Util.clamp(percFundoImg + 0.25f, 0f, 1f);

		// Define o tamanho dos cartões:
		Dimension tamCard = new Dimension(1000, 450);

		// Prepara o card layout, que comportará todos os painéis:
		cardLayout = new CardLayout();
		cardPanel = new TransparentPanel(percFundoPainel, cardLayout, 20);
		cardPanel.setOpaque(false);
		cardPanel.setBackground(tema.getCorMolduraFundo());
		cardPanel.setPreferredSize(tamCard);
		cardPanel.setMinimumSize(tamCard);
		cardPanel.setMaximumSize(tamCard);
		cardPanel.setBorder(BorderFactory.createEmptyBorder(50, 50, 50, 50));
		cardPanel.add(CARD_TITULO, construirCardTitulo());
		cardPanel.add(CARD_PRATO, construirCardPrato());

		// Painel que centraliza o card layout, de modo que o card fique sempre
		// ao centro:
		Box panelCentro = new Box(BoxLayout.Y_AXIS);
		panelCentro.setOpaque(false);
		panelCentro.add(Box.createVerticalGlue());
		panelCentro.add(this.cardPanel);
		panelCentro.add(Box.createVerticalGlue());

		// Inicializa as variáveis gráficas do rodapé:
		labelRodape = new JLabel();
		labelRodape.setOpaque(false);
		labelRodape.setBackground(new Color(0, 0, 0, 0));
		labelRodape.setFont(labelRodape.getFont().deriveFont(Font.BOLD, 18f));
		labelRodape.setForeground(tema.getCorRotuloFrente());

		botaoReiniciar = new JButton(OperacaoParaRecuperar.IIiIiiiIIIII(""));
		botaoReiniciar.setBackground(tema.getCorBotaoFundo());
		botaoReiniciar.setForeground(tema.getCorBotaoFrente());
		botaoReiniciar.setFocusPainted(false);
		botaoReiniciar.setFocusable(false);
		botaoReiniciar.addActionListener(e -> controller.reiniciarEstado());

		// Painel do rodapé: contém os três componentes do rodapé:
		panelRodape = new TransparentPanel(0f, new FlowLayout(FlowLayout.CENTER));
		panelRodape.setOpaque(false);
		panelRodape.setBackground(tema.getCorMolduraFundo());
		panelRodape.add(labelRodape);
		panelRodape.add(botaoReiniciar);
		panelRodape.add(Box.createVerticalStrut(panelRodape.getPreferredSize().height));

		// Componente do produto.
		labelNomeProduto = new JLabel();
		labelNomeProduto.setOpaque(false);
		labelNomeProduto.setBackground(new Color(0, 0, 0, 0));
		labelNomeProduto.setFont(labelNomeProduto.getFont().deriveFont(
				Font.BOLD, 32f));
		labelNomeProduto.setForeground(tema.getCorRotuloFrente());
		labelNomeProduto.setHorizontalAlignment(SwingConstants.CENTER);

		// Painel dos produtos:
		panelProdutos = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		panelProdutos.setOpaque(false);

		// Painel produto + Painel produtos:
		TransparentPanel panelTest = new TransparentPanel(percFundoPainel, new GridLayout(1,3));
		panelTest.setOpaque(false);
		panelTest.setBackground(tema.getCorMolduraFundo());
		panelTest.add(Box.createHorizontalGlue());
		panelTest.add(labelNomeProduto);
		panelTest.add(panelProdutos);

		// Inicializa a lista com os componentes dos produtos:
		labelsProdutos = new JLabel[5];

		// Painel contendo imagem de fundo:
		container = new BackgroundPanel(imagemFundo, percFundoImg);
		container.setLayout(new BorderLayout());
		container.setBackground(tema.getCorTemaFundo());
		container.add(panelCentro, AtualizadorBuildPdv.IIiIiiiIIIII(""));
		container.add(panelRodape, OperacaoParaRecuperar.IIiIiiiIIIII(""));
		container.add(panelTest, AtualizadorBuildPdv.IIiIiiiIIIII(""));

		// Construção da janela principal:
		frame = new JFrame(NOME_PROGRAMA);
		frame.setIconImage(IconeEvlarix.ICONE_GOURMET16.getIcon().getImage());
		frame.setSize(800, 600);
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.setLocationRelativeTo(null);
		frame.getContentPane().add(container);
		frame.setUndecorated(true);
		frame.setExtendedState(Frame.MAXIMIZED_BOTH);
		frame.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent evento) {
				// Trata botão ESC (confirmar sair).
				if (evento.getKeyCode() == KeyEvent.VK_ESCAPE) {
					confirmarSair();
					// F1 a F5 selecionam o produto; F10 reinicia.
				} else if (evento.getKeyCode() == KeyEvent.VK_F1) {
					controller.selecionarProduto(0);
				} else if (evento.getKeyCode() == KeyEvent.VK_F2) {
					controller.selecionarProduto(1);
				} else if (evento.getKeyCode() == KeyEvent.VK_F3) {
					controller.selecionarProduto(2);
				} else if (evento.getKeyCode() == KeyEvent.VK_F4) {
					controller.selecionarProduto(3);
				} else if (evento.getKeyCode() == KeyEvent.VK_F5) {
					controller.selecionarProduto(4);
				} else if (evento.getKeyCode() == KeyEvent.VK_F10) {
					botaoReiniciar.doClick();
				}
			}

			@Override
			public void keyTyped(KeyEvent evento) {
				controller.keyCharTyped(evento.getKeyChar());
			}
		});

		UIManager.put(OperacaoParaRecuperar.IIiIiiiIIIII(""), Boolean.TRUE);

		timerPiscaTitulo = new TimerPiscaLabel(labelTitulo, labelSubTitulo,
				labelInfoComanda);
	}

	/**
	 * Constrói o card de título, que exibe informações genéricas ou erros na
	 * tela.
	 */
	private JPanel construirCardTitulo() {
		// labels do card de título:
		labelTitulo = new JLabel();
		labelTitulo.setOpaque(false);
		labelTitulo.setBackground(new Color(0, 0, 0, 0));
		labelTitulo.setFont(labelTitulo.getFont().deriveFont(Font.BOLD, 42f));
		labelTitulo.setForeground(tema.getCorRotuloFrente());
		labelTitulo.setAlignmentX(Component.CENTER_ALIGNMENT);
		labelTitulo.setAlignmentY(Component.CENTER_ALIGNMENT);

		labelSubTitulo = new JLabel();
		labelSubTitulo.setFont(labelSubTitulo.getFont().deriveFont(Font.BOLD, 42f));
		labelSubTitulo.setForeground(tema.getCorRotuloFrente());
		labelSubTitulo.setAlignmentX(Component.CENTER_ALIGNMENT);

		labelInfoComanda = new JLabel();
		labelInfoComanda.setFont(labelInfoComanda.getFont().deriveFont(
				Font.BOLD, 32f));
		labelInfoComanda.setForeground(tema.getCorRotuloFrente());
		labelInfoComanda.setAlignmentX(Component.CENTER_ALIGNMENT);

		// Painel do card do Título:
		JPanel panel = new JPanel();
		panel.setOpaque(false);
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
		panel.add(Box.createVerticalGlue());
		panel.add(labelTitulo);
		panel.add(labelSubTitulo);
		panel.add(labelInfoComanda);
		panel.add(Box.createVerticalGlue());

		return panel;
	}

	/** Constrói o painel do card de prato. */
	private JPanel construirCardPrato() {
		// labels do prato:

		labelTituloPrato = new JLabel();
		labelTituloPrato.setFont(labelTituloPrato.getFont().deriveFont(
				Font.BOLD, 42f));
		labelTituloPrato.setForeground(tema.getCorRotuloFrente());
		labelTituloPrato.setAlignmentX(Component.CENTER_ALIGNMENT);

		labelSubtituloPrato = new JLabel();
		labelSubtituloPrato.setFont(labelSubtituloPrato.getFont().deriveFont(
				Font.BOLD, 42f));
		labelSubtituloPrato.setForeground(tema.getCorRotuloFrente());
		labelSubtituloPrato.setAlignmentX(Component.CENTER_ALIGNMENT);

		labelValorTotal = new JLabel();
		labelValorTotal.setFont(labelValorTotal.getFont().deriveFont(
				Font.BOLD, 72f));
		labelValorTotal.setForeground(tema.getCorRotuloFrente());
		labelValorTotal.setAlignmentX(Component.CENTER_ALIGNMENT);

		labelTituloValorTotal = new JLabel(AtualizadorBuildPdv.IIiIiiiIIIII(""));
		labelTituloValorTotal.setFont(labelTituloValorTotal.getFont()
				.deriveFont(Font.BOLD, 24f));
		labelTituloValorTotal.setForeground(tema.getCorRotuloFrente());
		labelTituloValorTotal.setHorizontalAlignment(SwingConstants.CENTER);
		labelTituloValorTotal.setAlignmentX(Component.CENTER_ALIGNMENT);

		labelPesoLivre = new JLabel();
		labelPesoLivre.setFont(labelPesoLivre.getFont().deriveFont(
				Font.BOLD, 24f));
		labelPesoLivre.setForeground(tema.getCorRotuloFrente());
		labelPesoLivre.setHorizontalAlignment(SwingConstants.CENTER);

		labelPeso = new JLabel();
		labelPeso.setFont(labelPeso.getFont().deriveFont(Font.BOLD, 24f));
		labelPeso.setForeground(tema.getCorRotuloFrente());

		labelPrecoUnitario = new JLabel();
		labelPrecoUnitario.setFont(labelPrecoUnitario.getFont().deriveFont(
				Font.BOLD, 24f));
		labelPrecoUnitario.setForeground(tema.getCorRotuloFrente());

		labelTara = new JLabel();
		labelTara.setFont(labelTara.getFont().deriveFont(Font.BOLD, 24f));
		labelTara.setForeground(tema.getCorRotuloFrente());

		// painéis:
		Box panelValorTotal = new Box(BoxLayout.Y_AXIS);
		panelValorTotal.setOpaque(false);
		panelValorTotal.add(labelTituloValorTotal);
		panelValorTotal.add(labelValorTotal);

		// Painéis do prato:
		JPanel panelPeso = new JPanel();
		panelPeso.setOpaque(false);
		panelPeso.setLayout(new BoxLayout(panelPeso, BoxLayout.Y_AXIS));
		panelPeso.add(labelPeso);
		panelPeso.add(labelPrecoUnitario);

		JPanel panelLivre = new JPanel(new BorderLayout());
		panelLivre.setOpaque(false);
		panelLivre.add(labelPesoLivre, OperacaoParaRecuperar.IIiIiiiIIIII(""));
		panelLivre.add(panelPeso, AtualizadorBuildPdv.IIiIiiiIIIII(""));
		panelLivre.add(labelTara, OperacaoParaRecuperar.IIiIiiiIIIII(""));

		Box panelTitulo = new Box(BoxLayout.Y_AXIS);
		panelTitulo.setOpaque(false);
		panelTitulo.add(labelTituloPrato);
		panelTitulo.add(labelSubtituloPrato);

		// Painel do card do Prato:
		JPanel panelNorte = new JPanel();
		panelNorte.setOpaque(false);
		panelNorte.setLayout(new BorderLayout(0, 20));
		panelNorte.add(panelTitulo, AtualizadorBuildPdv.IIiIiiiIIIII(""));
		panelNorte.add(panelValorTotal, OperacaoParaRecuperar.IIiIiiiIIIII(""));
		panelNorte.add(panelLivre, AtualizadorBuildPdv.IIiIiiiIIIII(""));

		return panelNorte;
	}

	private void piscaTitulo(boolean podePisca) {
		if (podePisca) {
			timerPiscaTitulo.start();
		} else {
			timerPiscaTitulo.stop();
		}
	}

	/**
	 * Tenta carregar a imagem de fundo definida no tema. Se o arquivo não
	 * existir ou não puder ser lido, retorna {@code null}.
	 * 
	 * @return A imagem ou {@code null} caso ela não exista.
	 */
	private BufferedImage carregarImagemFundo() {
		// Imagem:
		BufferedImage image = null;

		// Tenta carregar o arquivo (arquivo existe e não é diretório).
		File arquivo = new File(tema.getArquivoFundo());

		if (arquivo.exists() && !arquivo.isDirectory()) {
			try {
				image = ImageIO.read(arquivo);
			} catch (IOException ex) {
				log.erro(ex);
				return null;
			}
		}

		return image;
	}

	@SuppressFBWarnings(value = "BAD_PRACTICE", justification = "Um dia o programa precisa ser encerrado.")
	private void sair(int status) {
		frame.dispose();
		System.exit(status);
	}

	/**
	 * Confirma se realmente deve sair da aplicação. Ao confirmar, chama o
	 * método {@link #sair(int)} informando {@code 0} (tudo certo) como status
	 * de saída.
	 */
	private void confirmarSair() {
		int resultado = JOptionPane.showConfirmDialog(frame,
				OperacaoParaRecuperar.IIiIiiiIIIII(""),
				AtualizadorBuildPdv.IIiIiiiIIIII(""), 0);
		if (resultado == 0) {
			sair(0);
		}
	}

	/** Mostra o self-service. */
	public void mostrar() {
		frame.setVisible(true);
	}

	public void setTitulo(String titulo, boolean podePisca) {
		setTitulo(titulo, "", podePisca);
	}

	public void setTitulo(String titulo, String subTitulo, boolean podePisca) {
		setTitulo(titulo, subTitulo, "", podePisca);
	}

	public void setTitulo(String titulo, String subTitulo, String camposExtras,
			boolean podePisca) {
		labelTitulo.setText(titulo);
		labelSubTitulo.setText(subTitulo);
		labelInfoComanda.setText(camposExtras);
		cardLayout.show(cardPanel, CARD_TITULO);
		piscaTitulo(podePisca);
	}

	public void setPratoDados(String tituloTopo, String subTituloTopo,
			PratoDados prato) {
		if (prato != null) {
			labelTituloPrato.setText(tituloTopo);
			labelSubtituloPrato.setText(subTituloTopo);
			String valorTotal = Util.formataNumero(prato.valorTotal,
					OperacaoParaRecuperar.IIiIiiiIIIII(""));
			labelValorTotal.setText(AtualizadorBuildPdv.IIiIiiiIIIII("") + valorTotal);

			if (prato.isPesoLivre) {
				labelPesoLivre.setText(OperacaoParaRecuperar.IIiIiiiIIIII(""));
				labelPeso.setText("");
				labelPrecoUnitario.setText("");
				labelTara.setText("");
			} else {
				String pesoLiquido = Util.formataNumero(prato.pesoLiquido,
						Util.getMascaraQuantidade(prato.pesoLiquido.scale()),
						0);
				String precoUnitario = Util.formataNumero(prato.precoUnitario,
						Util.getMascaraPreco(prato.precoUnitario.scale()), 0);
				String tara = Util.formataNumero(prato.tara,
						Util.getMascaraQuantidade(prato.tara.scale()), 0);
				labelPesoLivre.setText("");
				labelPeso.setText(AtualizadorBuildPdv.IIiIiiiIIIII("") + pesoLiquido
						+ OperacaoParaRecuperar.IIiIiiiIIIII("") + prato.unidadeMedida);
				labelPrecoUnitario.setText(AtualizadorBuildPdv.IIiIiiiIIIII("") + prato.unidadeMedida
						+ OperacaoParaRecuperar.IIiIiiiIIIII("") + precoUnitario);
				labelTara.setText(AtualizadorBuildPdv.IIiIiiiIIIII("") + tara);
			}

			cardLayout.show(cardPanel, CARD_PRATO);
		}
	}

	public void setMensagemRodape(String mensagem, boolean podeReiniciar) {
		labelRodape.setText(mensagem);
		botaoReiniciar.setVisible(podeReiniciar);
		if (!Util.stringNullOrEmpty(mensagem)) {
			panelRodape.setOpacidade(1f);
		} else {
			panelRodape.setOpacidade(0f);
		}
	}

	public void mostrarErroFatal(String mensagem) {
		JOptionPane.showMessageDialog(frame, mensagem,
				OperacaoParaRecuperar.IIiIiiiIIIII(""), 0);
		sair(-1);
	}

	public void produtoSelecionado(String nomeProduto, int produtoSelecionado) {
		labelNomeProduto.setText(nomeProduto);
		for (int i = 0; i < labelsProdutos.length; i++) {
			JLabel labelProduto = labelsProdutos[i];
			if (labelProduto != null) {
				if (i == produtoSelecionado) {
					labelProduto.setFont(FontePdv.NEGRITO_24);
				} else {
					labelProduto.setFont(FontePdv.NORMAL_18);
				}
			}
		}
	}

	public void habilitarProdutoCarregado(int posicao) {
		JLabel labelProduto = new JLabel(AtualizadorBuildPdv.IIiIiiiIIIII("") + (posicao + 1));
		labelProduto.setFont(FontePdv.NORMAL_18);
		labelProduto.setOpaque(false);
		labelProduto.setBackground(new Color(0, 0, 0, 0));
		labelProduto.setForeground(tema.getCorRotuloFrente());

		labelProduto.setVisible(true);
		labelsProdutos[posicao] = labelProduto;
		panelProdutos.add(labelProduto);
	}
}
