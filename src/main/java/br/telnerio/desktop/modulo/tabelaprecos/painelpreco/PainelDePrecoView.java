/*
 * Builds and runs a Swing price-panel window: a header with a title and a hidden toolbar, a centre
 * with a logo, a product image, queue-number labels and a product price table, and a footer with a
 * scrolling marquee. The constructor builds the whole component tree from the ParametrosLF
 * colours, fonts and images, and public setters later push products, numbers, titles, marquee text
 * and images into it. Two flags hold display state: fullScreen sets how the main frame is
 * decorated, and senhaFullScreen decides whether mostraSenhaFullScreen opens a second frame with a
 * large number, which ocultaSenhaFullScreen closes after segundosSenhaFull seconds. A nested table
 * model reads code, name and price from each ProdutoPainelPreco, and column widths are recomputed
 * from cell content whenever a column margin changes.
 */
package br.telnerio.desktop.modulo.tabelaprecos.painelpreco;

import Sistema.Componentes.TranslucentPanel;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.domain.pojo.ProdutoPainelPreco;
import br.telnerio.commons.domain.pojo.enuns.TipoSenhaPainelPreco;
import br.telnerio.desktop.ADireitaCellRenderer;
import br.telnerio.desktop.PrecoRealCellRenderer;
import br.telnerio.desktop.aparencia.TemaDefault;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.SpinnerNumberModel;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;

import unnamed.XorStringDecoderA;

@SuppressFBWarnings(value = { "ICAST_INT_CAST_TO_FLOAT_PASSED_TO_ROUND", "BAD_PRACTICE" }, justification = "Melhor não corrigir este bug para evitar problemas posteriores")
public class PainelDePrecoView {

	// Column indexes are shared by the renderer setup, the width calculation and the model's
	// switch, so they must match the order of PainelPrecoModel.columnNames and getValueAt.
	private static final int COLUNA_CODIGO = 0;
	private static final int COLUNA_PRODUTO = 1;
	private static final int COLUNA_PRECO = 2;

	private static final String TITULO_JANELA = "";

	// Starting window size; setFullscreen(false) restores the frame to this size.
	private static final int LARGURA_JANELA = 1024;
	private static final int ALTURA_JANELA = 718;

	// Preferred sizes only; the BorderLayout of the parent panel may stretch or shrink these
	// panels.
	private static final int LARGURA_IMAGEM_PRODUTO = 500;
	private static final int ALTURA_IMAGEM_PRODUTO = 300;

	private static final int LARGURA_LOGO = 500;
	private static final int ALTURA_LOGO = 180;

	// Seconds that ocultaSenhaFullScreen waits before closing the number frame; changed through
	// setSegundosSenhaFullscreen.
	private int segundosSenhaFull = 1;

	private final PrecoRealCellRenderer precoCellRenderer;
	private final ADireitaCellRenderer aDireitaCellRenderer;

	private JFrame frame;

	private TranslucentPanel container;

	private JPanel cabecalho;
	private JPanel centro;
	private JPanel rodape;

	private JLabel cabecalhoTitulo;

	private JLabel centroSenha;
	private JLabel centroSenhaPreferencial;
	private JPanel centroLogo;
	private JPanel centroImagem;

	private MarqueePanel rodapeMarquee;
	private JLabel marqueeLabel;

	private JToolBar cabecalhoToolbar;

	private JToggleButton fullscreenBtn;

	private JToggleButton senhaFullScreenBtn;

	private JToggleButton pausarMarqueeBtn;
	private JButton configBtn;
	private JSpinner senhaSpinner;
	private JLabel senhaSpinnerLabel;
	private JLabel senhaPreferencialSpinnerLabel;
	private JSpinner senhaPreferencialSpinner;
	private JButton esconderToolbarBtn;
	private JButton sairBtn;

	private JTable tabelaPrecos;

	private Fontes fontes;

	private JScrollPane scrollPane;

	private JLabel tituloTabelaLabel;

	// Mirrors the selected state of fullscreenBtn; mostraSenhaFullScreen reads it to decide
	// whether to maximise the number frame.
	private boolean fullScreen;
	// Mirrors senhaFullScreenBtn; when false, both mostraSenhaFullScreen and ocultaSenhaFullScreen
	// do nothing.
	private boolean senhaFullScreen;

	// Kept after construction because construirLabelSenha and mostraSenhaFullScreen read colours
	// and images from it later.
	ParametrosLF parametrosLF;

	// Null until the first mostraSenhaFullScreen call with the flag on; each later call replaces
	// it with a new frame.
	JFrame frameSenhaFullScreen;

	// Builds every component and wires the listeners but does not show the frame; exibir makes it
	// visible and starts the marquee.
	public PainelDePrecoView(final ParametrosLF parametros) {
		this.parametrosLF = parametros;

		this.precoCellRenderer = new PrecoRealCellRenderer();
		this.aDireitaCellRenderer = new ADireitaCellRenderer();

		this.fontes = new Fontes();

		this.frame = new JFrame(TITULO_JANELA);
		this.frame.setSize(LARGURA_JANELA, ALTURA_JANELA);

		// Closing the main window ends the whole JVM.
		this.frame.setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
		// Called after setSize so that centring on screen uses the 1024x718 size.
		this.frame.setLocationRelativeTo(null);
		this.frame.setIconImage(new TemaDefault().getIcone().getImage());

		this.container = new TranslucentPanel();
		this.container.setLayout(new BorderLayout());
		this.container.setBackground(parametros.BackgroundCentro);

		// The background image is optional; without one, only the background colour and opacity
		// apply.
		if (parametros.ImagemCentro != null) {
			this.container.setImage(parametros.ImagemCentro);
		}

		this.container.setOpacity(parametros.AlphaCentro);

		/*
		 * Configuração do cabeçalho.
		 */
		this.cabecalho = new JPanel();
		this.cabecalho.setBackground(parametros.BackgroundCabecalho);
		this.cabecalho.setLayout(new BorderLayout());

		this.cabecalhoTitulo = new JLabel();
		this.cabecalhoTitulo.setFont(this.fontes.SansSerifBoldItalic.deriveFont(24.0f));
		this.cabecalhoTitulo.setForeground(parametros.ForegroundTitulo);

		this.cabecalho.add(this.cabecalhoTitulo, XorStringDecoderA.decode(""));

		this.cabecalhoToolbar = new JToolBar(XorStringDecoderA.decode(""));

		this.fullscreenBtn = new JToggleButton(XorStringDecoderA.decode(""));
		this.fullscreenBtn.setIcon(IconesFactory.getImageIcon(IconesFactory.Botoes.FULLSCREEN));
		// Passes the toggle's new state to setFullscreen, which disposes and reshows the frame.
		this.fullscreenBtn.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(final ActionEvent e) {
				setFullscreen(fullscreenBtn.isSelected());
			}
		});

		this.senhaFullScreenBtn = new JToggleButton(XorStringDecoderA.decode(""));
		this.senhaFullScreenBtn.setIcon(IconesFactory.getImageIcon(IconesFactory.Botoes.FULLSCREEN));

		// Only records the choice; the effect appears on the next mostraSenhaFullScreen call.
		this.senhaFullScreenBtn.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(final ActionEvent e) {
				setSenhaFullscreen(senhaFullScreenBtn.isSelected());
			}
		});

		this.pausarMarqueeBtn = new JToggleButton(XorStringDecoderA.decode(""));
		this.pausarMarqueeBtn.setIcon(IconesFactory.getImageIcon(IconesFactory.Botoes.PAUSAR));
		// The icon shows the action the next click will take: while paused (selected) it shows the
		// start icon, otherwise the pause icon.
		this.pausarMarqueeBtn.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				if (pausarMarqueeBtn.isSelected()) {
					rodapeMarquee.pauseScrolling();
					pausarMarqueeBtn.setText(XorStringDecoderA.decode(""));
					pausarMarqueeBtn.setIcon(IconesFactory.getImageIcon(IconesFactory.Botoes.INICIAR_ORDEM));
				} else {
					rodapeMarquee.resumeScrolling();
					pausarMarqueeBtn.setText(XorStringDecoderA.decode(""));
					pausarMarqueeBtn.setIcon(IconesFactory.getImageIcon(IconesFactory.Botoes.PAUSAR));
				}
			}
		});

		this.configBtn = new JButton(XorStringDecoderA.decode(""));
		this.configBtn.setIcon(IconesFactory.getImageIcon(IconesFactory.Botoes.CONFIG));

		// Both number spinners start at 0 and allow 0 to 999 in steps of 1.
		final SpinnerNumberModel modelSenha = new SpinnerNumberModel(0, 0, 999, 1);
		this.senhaSpinner = new JSpinner(modelSenha);
		this.senhaSpinner.setPreferredSize(new Dimension(100, 30));

		final SpinnerNumberModel modelSenhaPreferencial = new SpinnerNumberModel(0, 0, 999, 1);
		this.senhaPreferencialSpinner = new JSpinner(modelSenhaPreferencial);
		this.senhaPreferencialSpinner.setPreferredSize(new Dimension(100, 30));

		this.esconderToolbarBtn = new JButton(XorStringDecoderA.decode(""));
		this.esconderToolbarBtn.setIcon(IconesFactory.getImageIcon(IconesFactory.Botoes.OCULTAR));
		// Hides the toolbar; a click on the header shows it again.
		this.esconderToolbarBtn.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				cabecalhoToolbar.setVisible(false);
			}
		});

		this.sairBtn = new JButton(XorStringDecoderA.decode(""));
		this.sairBtn.setIcon(IconesFactory.getImageIcon(IconesFactory.CommandBarMenu.SAIR));

		this.sairBtn.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(final ActionEvent e) {
				// Ends the JVM with status 0 without disposing the frames first.
				System.exit(0);
			}
		});

		this.senhaSpinnerLabel = new JLabel(XorStringDecoderA.decode(""));
		this.senhaPreferencialSpinnerLabel = new JLabel(XorStringDecoderA.decode(""));

		JPanel panel = construirPanelSpinners();

		this.cabecalhoToolbar.add(panel);
		this.cabecalhoToolbar.add(this.fullscreenBtn);
		this.cabecalhoToolbar.add(this.senhaFullScreenBtn);
		this.cabecalhoToolbar.add(this.pausarMarqueeBtn);
		this.cabecalhoToolbar.add(this.configBtn);
		this.cabecalhoToolbar.add(this.esconderToolbarBtn);
		this.cabecalhoToolbar.add(this.sairBtn);
		// The toolbar starts hidden and is only reached by clicking the header.
		this.cabecalhoToolbar.setVisible(false);

		this.cabecalho.add(this.cabecalhoToolbar, XorStringDecoderA.decode(""));

		// Each click flips toolbar visibility, so the same gesture both opens and closes it.
		this.cabecalho.addMouseListener(new MouseAdapter() {

			@Override
			public void mouseClicked(final MouseEvent e) {
				cabecalhoToolbar.setVisible(!cabecalhoToolbar.isVisible());
			}
		});

		/*
		 * Configuração do centro.
		 */
		this.centro = new JPanel();
		this.centro.setLayout(new BorderLayout());
		// Transparent so the translucent background and image of container show through.
		this.centro.setOpaque(false);
		this.centro.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

		this.centroImagem = new JPanel();
		this.centroImagem.setLayout(new BorderLayout());
		this.centroImagem.setOpaque(false);
		this.centroImagem.setPreferredSize(new Dimension(LARGURA_IMAGEM_PRODUTO, ALTURA_IMAGEM_PRODUTO));

		this.centroLogo = new JPanel();
		this.centroLogo.setOpaque(false);
		this.centroLogo.setLayout(new BorderLayout());
		this.centroLogo.setPreferredSize(new Dimension(LARGURA_LOGO, ALTURA_LOGO));

		this.centroSenha = construirLabelSenha(XorStringDecoderA.decode(""));
		this.centroSenhaPreferencial = construirLabelSenha(XorStringDecoderA.decode(""));

		JPanel panelSenha = new JPanel();
		JPanel panelPreferencial = panelSenha;
		panelPreferencial.setOpaque(false);
		panelPreferencial.setLayout(new BorderLayout());
		panelPreferencial.add(this.centroSenhaPreferencial, XorStringDecoderA.decode(""));
		panelSenha.add(this.centroSenha, XorStringDecoderA.decode(""));

		final JPanel center = new JPanel();
		center.setOpaque(false);
		center.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 10));

		center.setLayout(new BorderLayout());

		center.add(this.centroLogo, XorStringDecoderA.decode(""));
		center.add(this.centroImagem, XorStringDecoderA.decode(""));
		center.add(panelSenha, XorStringDecoderA.decode(""));

		this.centro.add(center, XorStringDecoderA.decode(""));

		// Overrides cell preparation to colour rows. Unselected rows whose product isPromocao get
		// the promotion colours, and other rows alternate by parity (rows 0, 2, 4 use colour A;
		// rows 1, 3 use colour B). Selected rows keep the table's selection colours.
		this.tabelaPrecos = new JTable() {
			@Override
			public Component prepareRenderer(final TableCellRenderer renderer, final int row, final int column) {
				final Component c = super.prepareRenderer(renderer, row, column);
				Component result;

				if (!isRowSelected(row)) {
					// Stays false when the model has no product at that row, so such rows get the
					// normal alternating colours.
					Boolean promocao = false;
					ProdutoPainelPreco produtoPainelPreco;

					// getProdutoPainelPreco checks bounds and returns null for a row outside the
					// list.
					if ((produtoPainelPreco = ((PainelPrecoModel) tabelaPrecos.getModel()).getProdutoPainelPreco(row)) != null) {
						promocao = produtoPainelPreco.isPromocao();
					}

					if (promocao) {
						result = c;
						c.setBackground(parametros.BackgroundLinhaProdutoPromocao);
						c.setForeground(parametros.ForegroundLinhaProdutoPromocao);
					} else {
						c.setBackground(row % 2 == 0 ? parametros.BackgroundLinhaATabela : parametros.BackgroundLinhaBTabela);
						c.setForeground(parametros.ForegroundLinhasTabela);
						result = c;
					}
				} else {
					result = c;
				}

				// Draws the grid lines by hand: every cell gets a bottom and right line, only
				// column 0 also gets a left line, and 10 px of horizontal padding is added inside
				// the line.
				if (result instanceof JLabel) {
					((JLabel) c).setBorder(BorderFactory.createCompoundBorder(BorderFactory.createMatteBorder(0, column == 0 ? 1 : 0, 1, 1, parametros.BordaLinhasTabela), BorderFactory.createEmptyBorder(0, 10, 0, 10)));
				}

				return c;
			}
		};

		// The model has to be set first because its three columns create the TableColumns that the
		// next two lines look up by index.
		this.tabelaPrecos.setModel(new PainelPrecoModel());
		// The code column is right-aligned and the price column uses the currency renderer; the
		// product column keeps the default renderer.
		this.tabelaPrecos.getColumnModel().getColumn(COLUNA_CODIGO).setCellRenderer(this.aDireitaCellRenderer);
		this.tabelaPrecos.getColumnModel().getColumn(COLUNA_PRECO).setCellRenderer(this.precoCellRenderer);
		this.tabelaPrecos.setFocusable(false);
		this.tabelaPrecos.setFont(this.fontes.SansSerifBold.deriveFont(parametros.TamanhoFonteTabelaProdutos));
		this.tabelaPrecos.setForeground(parametros.ForegroundLinhasTabela);
		this.tabelaPrecos.setBackground(parametros.BackgroundTabela);
		// Fixed row height; calcularNumeroMaximoDeProdutosVisiveis divides the viewport height by
		// it.
		this.tabelaPrecos.setRowHeight(60);
		this.tabelaPrecos.setGridColor(parametros.BordaLinhasTabela);
		// The built-in grid and cell spacing are off because the matte borders from
		// prepareRenderer draw the lines.
		this.tabelaPrecos.setShowGrid(false);
		this.tabelaPrecos.setIntercellSpacing(new Dimension(0, 0));
		this.tabelaPrecos.getTableHeader().setBackground(parametros.BackgroundCabecalhoTabela);
		this.tabelaPrecos.getTableHeader().setForeground(parametros.ForegroundCabecalhoTabela);
		// Lets the table background fill the viewport below the last row.
		this.tabelaPrecos.setFillsViewportHeight(true);
		// Header cells get the same line pattern as body cells plus a top line, so the header's
		// box closes above the first row; the 24pt font is derived once for each renderer
		// instance.
		this.tabelaPrecos.getTableHeader().setDefaultRenderer(new DefaultTableHeaderCellRenderer() {
			final Font Fonte = fontes.SansSerifBold.deriveFont(24.0f);

			@Override
			public java.awt.Component getTableCellRendererComponent(final JTable table, Object value,
					final boolean isSelected, final boolean hasFocus, final int row, final int column) {
				value = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
				((JComponent) value).setBorder(BorderFactory.createMatteBorder(1, column == 0 ? 1 : 0, 1, 1,
						parametros.BordaLinhasTabela));
				((JComponent) value).setFont(Fonte);

				return (Component) value;
			}
		});

		// Forwards each event to the JTable's own handler, except a margin change, which
		// recomputes all column widths from the content.
		this.tabelaPrecos.getColumnModel().addColumnModelListener(new TableColumnModelListener() {
			@Override
			public void columnAdded(final TableColumnModelEvent e) {
				tabelaPrecos.columnAdded(e);
			}

			@Override
			public void columnRemoved(final TableColumnModelEvent e) {
				tabelaPrecos.columnRemoved(e);
			}

			@Override
			public void columnMoved(final TableColumnModelEvent e) {
				tabelaPrecos.columnMoved(e);
			}

			@Override
			public void columnMarginChanged(final ChangeEvent e) {
				// Redimensiona todas as colunas da tabela, toda vez que uma
				// ‘margem’ de coluna for alterada.
				ajustarLarguraColunas();
			}

			@Override
			public void columnSelectionChanged(final ListSelectionEvent e) {
				tabelaPrecos.columnSelectionChanged(e);
			}
		});

		// Column reordering is disabled so the visible positions keep matching the COLUNA_*
		// indexes.
		this.tabelaPrecos.getTableHeader().setReorderingAllowed(false);

		this.scrollPane = new JScrollPane(this.tabelaPrecos);
		this.scrollPane.setBorder(BorderFactory.createEmptyBorder());

		this.tabelaPrecos.setFillsViewportHeight(true);

		this.tituloTabelaLabel = new JLabel();
		this.tituloTabelaLabel.setFont(this.fontes.SansSerifBold.deriveFont(parametros.TamanhoFonteTituloTabela));
		this.tituloTabelaLabel.setForeground(parametros.ForegroundCabecalhoTabela);
		this.tituloTabelaLabel.setHorizontalAlignment(JLabel.CENTER);

		JPanel painelTabela = new JPanel(new BorderLayout());
		painelTabela.setBackground(parametros.BackgroundCabecalhoTabela);
		painelTabela.add(this.tituloTabelaLabel, XorStringDecoderA.decode(""));
		painelTabela.add(this.scrollPane, XorStringDecoderA.decode(""));

		this.centro.add(painelTabela, XorStringDecoderA.decode(""));

		/*
		 * Configuração do rodapé.
		 */
		this.rodape = new JPanel();
		this.rodape.setBackground(parametros.BackgroundRodape);
		this.rodape.setLayout(new BorderLayout());

		this.marqueeLabel = new JLabel(XorStringDecoderA.decode(""));
		this.marqueeLabel.setFont(this.fontes.SansSerifBold.deriveFont(32.0f));
		this.marqueeLabel.setForeground(parametros.ForegroundMarquee);

		// marqueeLabel has to exist before this call because criarMarquee adds it to the new
		// marquee panel.
		criarMarquee();

		this.container.add(this.cabecalho, XorStringDecoderA.decode(""));
		this.container.add(this.centro, XorStringDecoderA.decode(""));
		this.container.add(this.rodape, XorStringDecoderA.decode(""));

		this.frame.getContentPane().add(this.container);
	}

	// Gives the code and price columns the width of their widest rendered cell and gives the
	// product column whatever is left. For example, with a table 1000 px wide, a code width of 120
	// and a price width of 180, the product column gets 700. With no rows, both measured widths
	// are 0 and the product column takes the full width.
	private void ajustarLarguraColunas() {
		int largura = this.tabelaPrecos.getSize().width;

		// Define uma largura mínima para a coluna 'código'.
		int larguraCodigo = calcularTamanhoMinimoColuna(this.tabelaPrecos, COLUNA_CODIGO);

		// Define uma largura mínima para a coluna 'preço'.
		int larguraPreco = calcularTamanhoMinimoColuna(this.tabelaPrecos, COLUNA_PRECO);

		// Subtrai a largura das colunas 'código' e 'preço' da largura da tabela.
		int larguraProduto = largura - larguraCodigo - larguraPreco;

		// Define a largura da coluna 'produto' como a sobra de espaço.
		TableColumnModel columnModel = tabelaPrecos.getColumnModel();

		columnModel.getColumn(COLUNA_CODIGO).setWidth(larguraCodigo);
		columnModel.getColumn(COLUNA_PRODUTO).setWidth(larguraProduto);
		columnModel.getColumn(COLUNA_PRECO).setWidth(larguraPreco);
	}

	// Runs each row through the table's overridden prepareRenderer, so the measured width includes
	// the 20 px of padding and the borders. It adds 1 px to each cell and returns the maximum over
	// all rows, or 0 when the table is empty.
	private int calcularTamanhoMinimoColuna(JTable tabela, int coluna) {
		int i = 0;
		int maxima = 0;

		while (i < tabela.getRowCount()) {
			TableCellRenderer renderer = tabela.getCellRenderer(i, coluna);
			Component componente = tabela.prepareRenderer(renderer, i, coluna);

			int larguraCelula = componente.getPreferredSize().width + 1;

			i++;
			maxima = Math.max(larguraCelula, maxima);
		}

		return maxima;
	}

	// A null or empty title is replaced by a fixed default text before it is shown.
	public void setTitulo(String titulo) {
		if (titulo == null || titulo.isEmpty()) {
			titulo = XorStringDecoderA.decode("");
		}

		this.cabecalhoTitulo.setText(titulo);
	}

	// Lays the spinners out as two grid rows: each label takes one cell and its editor uses
	// REMAINDER to end the row, so the preferential pair is the first row and the normal pair the
	// second. GridBagLayout copies the constraints on add, so the same two objects serve both
	// rows.
	private JPanel construirPanelSpinners() {
		GridBagConstraints contraintsLabel = new GridBagConstraints();
		contraintsLabel.gridwidth = 1;
		contraintsLabel.gridheight = 1;
		contraintsLabel.anchor = GridBagConstraints.LINE_START;
		contraintsLabel.insets = new Insets(0, 0, 5, 10);

		GridBagConstraints contraintsEditor = new GridBagConstraints();
		contraintsEditor.gridwidth = GridBagConstraints.REMAINDER;
		contraintsEditor.gridheight = 1;
		contraintsEditor.anchor = GridBagConstraints.NORTHEAST;
		contraintsEditor.weightx = 1.0;

		JPanel panel = new JPanel();
		panel.setLayout(new GridBagLayout());

		panel.add(this.senhaPreferencialSpinnerLabel, contraintsLabel);
		panel.add(this.senhaPreferencialSpinner, contraintsEditor);

		panel.add(this.senhaSpinnerLabel, contraintsLabel);
		panel.add(this.senhaSpinner, contraintsEditor);

		return panel;
	}

	// Builds a new marquee that moves 1 px per step at a frequency of 60 and keeps scrolling even
	// without focus. Adding marqueeLabel moves it out of any earlier marquee, because a Swing
	// component has only one parent.
	private void criarMarquee() {
		this.rodapeMarquee = new MarqueePanel();
		this.rodapeMarquee.setScrollFrequency(60);
		this.rodapeMarquee.setScrollAmount(1);
		this.rodapeMarquee.setOpaque(false);
		this.rodapeMarquee.setScrollWhenFocused(false);
		this.rodapeMarquee.add(this.marqueeLabel);
		this.rodape.add(this.rodapeMarquee, XorStringDecoderA.decode(""));
	}

	// Keeps the toolbar toggle in step with calls made from code; setSelected fires no
	// ActionEvent, so this does not loop back through the listener.
	public void setSenhaFullscreen(final boolean fullScreen) {
		this.senhaFullScreen = fullScreen;
		this.senhaFullScreenBtn.setSelected(fullScreen);
	}

	// setUndecorated only works on a frame that is not displayable, which is why dispose comes
	// first. The marquee is stopped before the frame is torn down, a new one is built, and it
	// starts only after the frame is visible again. The button is re-selected so that calls from
	// code also update the toggle.
	public void setFullscreen(final boolean fullscreen) {
		this.fullScreen = fullscreen;
		this.rodapeMarquee.stopScrolling();
		this.frame.dispose();

		if (fullscreen) {
			this.frame.setExtendedState(JFrame.MAXIMIZED_BOTH);
			this.frame.setUndecorated(true);
		} else {
			this.frame.setExtendedState(JFrame.NORMAL);
			this.frame.setSize(LARGURA_JANELA, ALTURA_JANELA);
			this.frame.setLocationRelativeTo(null);
			this.frame.setUndecorated(false);
		}

		criarMarquee();
		this.frame.setVisible(true);
		this.fullscreenBtn.setSelected(fullscreen);
		this.rodapeMarquee.startScrolling();
	}

	public boolean isFullScreen() {
		return fullScreen;
	}

	public void setTituloTabela(final String titulo) {
		this.tituloTabelaLabel.setText(titulo);
	}

	// Numbers below 0 or above 9999 are shown as 0. The formatted text goes to the centre label,
	// and the raw number goes to the matching spinner.
	public void setSenha(int numero, final boolean isPreferencial) {
		if ((numero < 0) || (numero > 9999)) {
			numero = 0;
		}

		String numeroFormat = String.format(XorStringDecoderA.decode(""), numero);

		if (isPreferencial) {
			this.centroSenhaPreferencial.setText(numeroFormat);
			this.senhaPreferencialSpinner.setValue(numero);
		} else {
			this.centroSenha.setText(numeroFormat);
			this.senhaSpinner.setValue(numero);
		}
	}

	// Does nothing unless senhaFullScreen is on. Otherwise it hides and disposes any visible
	// earlier frame, then opens a new undecorated frame with the same background as the main
	// window. The frame is maximised in fullscreen mode and takes the main frame's size otherwise.
	// The font size is the main frame's width divided by 2.5; a frame 1024 px wide gives 409.6pt.
	public void mostraSenhaFullScreen(int numero) {

		if (this.senhaFullScreen) {

			if (frameSenhaFullScreen != null) {
				if (frameSenhaFullScreen.isVisible()) {
					frameSenhaFullScreen.setVisible(false);
					frameSenhaFullScreen.dispose();
				}
			}

			if ((numero < 0) || (numero > 9999)) {
				numero = 0;
			}

			TranslucentPanel rodapePn;

			rodapePn = new TranslucentPanel();
			rodapePn.setLayout(new BorderLayout());

			rodapePn.setBackground(this.parametrosLF.BackgroundCentro);

			if (this.parametrosLF.ImagemCentro != null) {
				rodapePn.setImage(this.parametrosLF.ImagemCentro);
			}

			rodapePn.setOpacity(this.parametrosLF.AlphaCentro);

			frameSenhaFullScreen = new JFrame();
			// As with the main frame, closing this window also ends the JVM.
			frameSenhaFullScreen.setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
			frameSenhaFullScreen.setLocationRelativeTo(null);

			if (fullScreen) {
				frameSenhaFullScreen.setExtendedState(JFrame.MAXIMIZED_BOTH);
			} else {
				frameSenhaFullScreen.setSize(this.frame.getSize());
			}

			frameSenhaFullScreen.setUndecorated(true);

			TitledBorder border = BorderFactory.createTitledBorder(BorderFactory.createLineBorder(this.parametrosLF.BordaSenha), XorStringDecoderA.decode(""), TitledBorder.LEFT, TitledBorder.DEFAULT_POSITION, this.fontes.SansSerifBoldItalic.deriveFont(18f), this.parametrosLF.BordaSenha);
			JLabel senhaFullScreenLabel = new JLabel(XorStringDecoderA.decode(""));
			senhaFullScreenLabel.setFont(this.fontes.SansSerifBold.deriveFont((float) (frame.getSize().getWidth() / 2.5)));
			senhaFullScreenLabel.setForeground(this.parametrosLF.ForegroundSenha);
			senhaFullScreenLabel.setBorder(border);
			senhaFullScreenLabel.setHorizontalAlignment(JLabel.CENTER);
			senhaFullScreenLabel.setText(String.format(XorStringDecoderA.decode(""), numero));

			rodapePn.add(senhaFullScreenLabel, XorStringDecoderA.decode(""));

			frameSenhaFullScreen.getContentPane().add(rodapePn);
			// Placed at the main frame's position so that it covers the main frame.
			frameSenhaFullScreen.setLocation(this.frame.getLocation());
			frameSenhaFullScreen.setVisible(true);
		}
	}

	// Blocks the calling thread in a loop until segundosSenhaFull seconds have passed, then hides
	// and disposes the number frame. It expects mostraSenhaFullScreen to have created
	// frameSenhaFullScreen while the flag was on.
	public void ocultaSenhaFullScreen() {
		if (this.senhaFullScreen) {

			final long targetTime = System.currentTimeMillis() + PainelDePrecoUtil.secToMs(segundosSenhaFull);

			boolean isTimeout = true;

			// Espera ativa até o tempo configurado expirar e então oculta a senha.
			while (isTimeout) {

				if (targetTime <= System.currentTimeMillis()) {
					isTimeout = false;
					frameSenhaFullScreen.setVisible(false);
					frameSenhaFullScreen.dispose();
				}
			}
		}
	}

	// Stops scrolling before the text changes and restarts it afterwards, so the marquee scrolls
	// the new text.
	public void setTextoMarquee(final String textoMarquee) {
		this.rodapeMarquee.stopScrolling();
		this.marqueeLabel.setText(textoMarquee);
		this.rodapeMarquee.startScrolling();
	}

	public void exibir() {
		this.frame.setVisible(true);
		this.rodapeMarquee.startScrolling();
	}

	// Replaces the model's list by reference and fires a full data change, so the table asks again
	// for the row count and every cell.
	public void exibirProdutos(final List<ProdutoPainelPreco> produtos) {
		final PainelPrecoModel model = (PainelPrecoModel) this.tabelaPrecos.getModel();

		model.setProdutos(produtos);
		model.fireTableDataChanged();
	}

	// A null image clears the area by putting an empty label in place of the old one; revalidate
	// makes the layout pick up the swapped child.
	public void setImagem(final byte[] imagem) {
		JLabel label;

		if (imagem != null) {

			final ImageIcon icon = new ImageIcon(imagem);

			label = new JLabel("", icon, JLabel.CENTER);

			centroImagem.removeAll();
			centroImagem.add(label, XorStringDecoderA.decode(""));
			centroImagem.revalidate();

		} else {
			label = new JLabel();
			centroImagem.removeAll();
			centroImagem.add(label, XorStringDecoderA.decode(""));
			centroImagem.revalidate();
		}
	}

	// Unlike setImagem, a null logo leaves the current logo in place.
	public void setLogo(final byte[] logo) {

		JLabel label;

		if (logo != null) {
			final ImageIcon icon = new ImageIcon(logo);

			label = new JLabel("", icon, JLabel.CENTER);

			centroLogo.removeAll();
			centroLogo.add(label, XorStringDecoderA.decode(""));
			centroLogo.revalidate();
		}
	}

	public JSpinner getSenhaSpinner() {
		return this.senhaSpinner;
	}

	public JSpinner getSenhaPreferencialSpinner() {
		return this.senhaPreferencialSpinner;
	}

	// Counts only whole rows: a viewport 540 px high with 60 px rows gives 9, and 570 px also
	// gives 9.
	public int calcularNumeroMaximoDeProdutosVisiveis() {
		final int alturaExibicao = this.scrollPane.getViewport().getExtentSize().height;
		final int alturaLinha = this.tabelaPrecos.getRowHeight();

		return Math.floorDiv(alturaExibicao, alturaLinha);
	}

	public JPanel getCabecalho() {
		return this.cabecalho;
	}

	public JFrame getFramePrincipal() {
		return this.frame;
	}

	public JFrame getFrameSenha() {
		return this.frameSenhaFullScreen;
	}

	public void setSegundosSenhaFullscreen(final int segundos) {
		this.segundosSenhaFull = segundos;
	}

	public JButton getConfigBtn() {
		return configBtn;
	}

	// APENAS_SENHA shows only the normal number controls, and SENHA_E_SENHA_PREFERENCIAL shows
	// both sets. Any other value, null included, hides every number control, including the
	// fullscreen-number toggle.
	public void setTipoSenha(final TipoSenhaPainelPreco tipoSenha) {
		final boolean apenasSenha = (tipoSenha == TipoSenhaPainelPreco.APENAS_SENHA);
		final boolean mostraTambemSenhaPref = (tipoSenha == TipoSenhaPainelPreco.SENHA_E_SENHA_PREFERENCIAL);

		this.senhaSpinnerLabel.setVisible(apenasSenha || mostraTambemSenhaPref);
		this.senhaSpinner.setVisible(apenasSenha || mostraTambemSenhaPref);

		this.senhaFullScreenBtn.setVisible(apenasSenha || mostraTambemSenhaPref);
		this.centroSenha.setVisible(apenasSenha || mostraTambemSenhaPref);

		/*
		 * Agora vamos tratar o componente relativo à senha preferencial.
		 */
		this.senhaPreferencialSpinner.setVisible(mostraTambemSenhaPref);
		this.senhaPreferencialSpinnerLabel.setVisible(mostraTambemSenhaPref);
		this.centroSenhaPreferencial.setVisible(mostraTambemSenhaPref);
	}

	// Creates a number label with a 100pt bold font, centred, inside a titled line border that
	// shows the given title in a 32pt italic font.
	private JLabel construirLabelSenha(String titulo) {
		JLabel label = new JLabel(XorStringDecoderA.decode(""));
		final JLabel labelSenha = label;
		labelSenha.setFont(this.fontes.SansSerifBold.deriveFont(100f));
		labelSenha.setForeground(this.parametrosLF.ForegroundSenha);
		label.setBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(this.parametrosLF.BordaSenha), titulo, TitledBorder.LEFT, TitledBorder.DEFAULT_POSITION, this.fontes.SansSerifBoldItalic.deriveFont(32f), this.parametrosLF.BordaSenha));
		labelSenha.setHorizontalAlignment(JLabel.CENTER);

		return label;
	}

	// Table model backed by a list of ProdutoPainelPreco; it starts as an empty list so the table
	// has zero rows before the first exibirProdutos.
	private static class PainelPrecoModel extends AbstractTableModel {
		private String[] columnNames;

		private List<ProdutoPainelPreco> produtos = new ArrayList<>();

		public PainelPrecoModel() {
			// Header texts for the three columns, in COLUNA_* order; the code column's header is
			// blank.
			this.columnNames = new String[3];
			this.columnNames[0] = "";
			this.columnNames[1] = XorStringDecoderA.decode("");
			this.columnNames[2] = XorStringDecoderA.decode("");
		}

		/**
		 * Stores the caller's list without copying it and fires no event; exibirProdutos fires the
		 * change right after.
		 */
		public void setProdutos(final List<ProdutoPainelPreco> novosProdutos) {
			this.produtos = novosProdutos;
		}

		/**
		 * Bounds-checked lookup used by the row colouring; it returns null instead of throwing for
		 * a row outside the list.
		 */
		ProdutoPainelPreco getProdutoPainelPreco(final int linha) {
			if ((linha < 0) || (linha >= this.produtos.size())) {
				return null;
			}

			return this.produtos.get(linha);
		}

		/**
		 * A null list counts as zero rows.
		 */
		public int getRowCount() {
			if (this.produtos == null) {
				return 0;
			}

			return this.produtos.size();
		}

		public int getColumnCount() {
			return 3;
		}

		public String getColumnName(final int columnIndex) {
			return this.columnNames[columnIndex];
		}

		/**
		 * Takes the class from the value in row 0, so the renderer the JTable picks by type
		 * follows the first product's actual value types.
		 */
		public Class<?> getColumnClass(final int columnIndex) {
			return getValueAt(0, columnIndex).getClass();
		}

		/**
		 * Maps each column index to a product getter; an unknown column yields an empty string.
		 */
		public Object getValueAt(final int rowIndex, final int columnIndex) {
			final ProdutoPainelPreco produtoPainelPreco = this.produtos.get(rowIndex);

			switch (columnIndex) {
			case COLUNA_CODIGO:
				return produtoPainelPreco.getCodigo();
			case COLUNA_PRODUTO:
				return produtoPainelPreco.getNome();
			case COLUNA_PRECO:
				return produtoPainelPreco.getPreco();
			default:
				return "";
			}
		}
	}
}
