/*
 * Builds and shows a configuration window with three parts: a tab set filled from the
 * ControlePDVConf tab list, a row of save and load buttons, and a side panel that searches form
 * fields. The constructor runs in a fixed order. It puts a Filial into Contexto, installs the look
 * and feel and theme, and creates the controller. Only then does it build the tabs and attach
 * button handlers, because both read from the controller. Clicks and window closing go to the
 * controller, which gets a callback that opens the tabs holding a component of a given class. A
 * global key dispatcher adds Alt+F1 and Alt+F2 shortcuts.
 */
package Sistema.Util.PdvConf.Janela;

import Sistema.Imagens.EvdeMexImagem;
import Sistema.RN.Operacao.CancelaOperacao;
import Sistema.Util.PdvConf.Aba.Aba;
import Sistema.Util.PdvConf.Aba.AplicativoAba;
import Sistema.Util.PdvConf.Aba.NfceSatAba;
import Sistema.Util.PdvConf.Aba.EvlarixAba;
import Sistema.Util.PdvConf.CapturaTelaPDVConf;
import Sistema.Util.PdvConf.Controle.ControlePDVConf;
import Sistema.Util.UIUtil;
import Sistema.View.ForcarCargaBase;

import br.telnerio.commons.aparencia.AbstractTema;
import br.telnerio.commons.core.execoes.UnicoException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormItem;
import br.telnerio.desktop.aparencia.TemaFactory;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.UtilDesktop;

import com.jidesoft.plaf.LookAndFeelFactory;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.KeyEventDispatcher;
import java.awt.KeyboardFocusManager;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.WindowConstants;
import javax.swing.border.CompoundBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.text.JTextComponent;

@SuppressWarnings("serial")
public class JanelaPDVConf extends JFrame {

	/**
	 * Holds one tab per Aba returned by the controller, and is the root that
	 * irParaComponentePorClasse searches from.
	 */
	private final JTabbedPane tabbedPane;

	private final JPanel panelBtn;

	private final JButton gravarBtn;
	private final JButton gravarFecharBtn;
	private final JButton gravarNoServidorBtn;
	private final JButton recuperarDoServidorBtn;

	/**
	 * Not final because it is created lazily by getForcarCargaBase, which the constructor calls
	 * while filling the button row.
	 */
	private JButton forcarCargaBase;

	/**
	 * Set by inicializaControlePrincipal before carregaAbas and carregaEventos run, since both use
	 * it.
	 */
	private ControlePDVConf controle;

	/**
	 * The args array is passed unchanged to the controller.
	 */
	public JanelaPDVConf(final String[] args) {
		this.inicializarContexto();
		this.inicializaJide();

		// Passing null to setLocationRelativeTo centres the 1280x720 window on the screen.
		this.setSize(new Dimension(1280, 720));
		this.setLocationRelativeTo(null);

		this.setTitle(CancelaOperacao.xorDecodeText(""));
		// Swing runs the windowClosing listener added in carregaEventos before it applies
		// EXIT_ON_CLOSE, so controle.aoSair runs before the JVM exits.
		this.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
		this.setIconImages(this.carregaIcones());

		this.setLayout(new BorderLayout());

		UIManager.put(UIUtil.xorDecodeString(""),
				Boolean.TRUE);

		AbstractTema.setInstance(TemaFactory.getTema());

		// Must come before carregaAbas, which reads the controller's tab list.
		this.inicializaControlePrincipal(args);

		this.tabbedPane = new JTabbedPane();
		this.tabbedPane.setFont(new Font(CancelaOperacao.xorDecodeText(""),
				Font.BOLD, 10));
		// Besides adding the tabs, carregaAbas adds the search panel to the frame.
		this.carregaAbas();
		this.add(this.tabbedPane, UIUtil.xorDecodeString(""));

		// Botoes//
		this.gravarBtn = new JButton(CancelaOperacao.xorDecodeText(""),
				EvdeMexImagem.PDV_CONF_GRAVAR.getImgIcon());
		this.gravarFecharBtn = new JButton(UIUtil.xorDecodeString(""),
				EvdeMexImagem.PDV_CONF_GRAVAR.getImgIcon());
		this.gravarNoServidorBtn = new JButton(CancelaOperacao.xorDecodeText(""),
				EvdeMexImagem.PDV_CONF_GRAVAR_SERVIDOR.getImgIcon());
		this.recuperarDoServidorBtn = new JButton(UIUtil.xorDecodeString(""),
				EvdeMexImagem.PDV_CONF_RECUPERAR_SERVIDOR.getImgIcon());

		this.panelBtn = new JPanel();
		// The buttons sit in one horizontal row, with a 30-pixel lead strut and 5-pixel gaps
		// between them.
		this.panelBtn.setLayout(new BoxLayout(this.panelBtn, BoxLayout.X_AXIS));
		this.panelBtn.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

		// Empty left-aligned panel placed next to the button row inside panelLayout.
		final JPanel aux = new JPanel();
		aux.setLayout(new FlowLayout(FlowLayout.LEFT));
		aux.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

		// Botoes//
		this.panelBtn.add(Box.createHorizontalStrut(30));
		this.panelBtn.add(this.gravarBtn);
		this.panelBtn.add(Box.createHorizontalStrut(5));
		this.panelBtn.add(this.gravarFecharBtn);
		this.panelBtn.add(Box.createHorizontalStrut(5));
		this.panelBtn.add(this.gravarNoServidorBtn);
		this.panelBtn.add(Box.createHorizontalStrut(5));
		this.panelBtn.add(this.recuperarDoServidorBtn);
		this.panelBtn.add(Box.createHorizontalStrut(5));
		this.panelBtn.add(this.getForcarCargaBase());
		// Fim Botoes//

		final JPanel panelLayout = new JPanel(new BorderLayout());
		panelLayout.add(this.panelBtn, CancelaOperacao.xorDecodeText(""));
		panelLayout.add(aux, UIUtil.xorDecodeString(""));

		this.add(panelLayout, CancelaOperacao.xorDecodeText(""));

		// Runs after every button exists, because the listeners are attached to those fields.
		this.carregaEventos();

		// The overlay starts hidden and transparent, and only Alt+F1 shows it.
		final CapturaTelaPDVConf capTela = new CapturaTelaPDVConf(this);
		capTela.setOpaque(false);
		capTela.setVisible(false);
		this.setGlassPane(capTela);

		// The dispatcher sees key events before the focused component does. It always returns
		// false, so each key still reaches its normal target. Only KEY_PRESSED is handled, so a
		// shortcut fires once per press and again on key auto-repeat.
		final KeyEventDispatcher dispatcher = new KeyEventDispatcher() {
			@Override
			public boolean dispatchKeyEvent(final KeyEvent evento) {
				if (evento.getID() != KeyEvent.KEY_PRESSED) {
					return false;
				}

				// ALT + F1
				if (evento.getKeyCode() == KeyEvent.VK_F1 && evento.isAltDown()) {
					// Repainted before visibility is toggled, so it draws fresh content when it
					// appears.
					capTela.repaint();
					capTela.setVisible(!capTela.isVisible());
				}
				// ALT + F2
				if (evento.getKeyCode() == KeyEvent.VK_F2 && evento.isAltDown()) {
					caminhoDasAbas();
				}

				return false;
			}
		};
		// Registered on the application-wide focus manager, so the shortcuts work in any window of
		// the process, and nothing here removes them.
		KeyboardFocusManager.getCurrentKeyboardFocusManager().addKeyEventDispatcher(dispatcher);
		// Shown only after all components and listeners are in place.
		this.setVisible(true);
	}

	/**
	 * Copies to the clipboard a label for the component under the mouse. The label starts with the
	 * component's own text or form title, and each enclosing tab title is put in front of it,
	 * outermost first, joined by a separator. For example, a field titled Porta inside tab
	 * Impressora, itself inside tab Geral, yields Geral, Impressora and Porta joined by the
	 * separator.
	 */
	private void caminhoDasAbas() {
		// getMousePosition returns null when the pointer is outside the frame, and then nothing is
		// copied.
		final Point posicaoMouse = this.getMousePosition();
		if (posicaoMouse == null) {
			return;
		}
		final Component comp = this.findComponentAt(posicaoMouse);
		if (comp == null) {
			return;
		}

		String caminho = "";
		Component parent = comp.getParent();

		// Label and button text win. The UnicoForm lookup happens only for other components whose
		// direct parent is a UnicoForm.
		if (comp instanceof JLabel) {
			caminho = ((JLabel) comp).getText();
		} else if (comp instanceof AbstractButton) {
			caminho = ((AbstractButton) comp).getText();
		} else if (parent instanceof UnicoForm) {
			final Map<String, UnicoFormItem> listaItens = ((UnicoForm) parent).getListaItens();
			for (final UnicoFormItem item : listaItens.values()) {
				if (item.getComponent() == comp) {
					// An item with no title leaves caminho empty, so the result holds only tab
					// titles.
					if ((item.getTitulo() == null || item.getTitulo().isEmpty())) {
						break;
					}

					caminho = item.getTitulo();
					// For a combo box, the current selection is appended after the title.
					if (comp instanceof JComboBox) {
						caminho += (UIUtil.xorDecodeString("")
								+ ((JComboBox) comp).getSelectedItem());
					}

					break;
				}
			}
		}

		// The walk starts at the parent. pai trails one level below componente, so
		// indexOfComponent can tell which tab of a JTabbedPane holds the component.
		Component pai = null;
		Component componente = parent;
		while (componente != null) {
			if (componente instanceof JTabbedPane && pai != null) {
				final JTabbedPane tab = (JTabbedPane) componente;
				final int indice = tab.indexOfComponent(pai);
				if (indice > -1) {
					final String titulo = tab.getTitleAt(indice);
					// The walk goes from inner to outer, so prepending each title puts the
					// outermost tab first.
					if (caminho == null || caminho.isEmpty()) {
						caminho = titulo;
					} else {
						caminho = titulo + CancelaOperacao.xorDecodeText("") + caminho;
					}
				}
			}

			pai = componente;
			componente = componente.getParent();
		}

		// If no text and no enclosing tab were found, the clipboard is left unchanged.
		if (caminho != null && !caminho.isEmpty()) {
			UtilDesktop.setClipboard(caminho);
		}
	}

	/**
	 * Chooses the look and feel by operating system. Linux and Mac set a named look and feel,
	 * install the Jide extension with style 4 and override font entries. Other systems use the
	 * factory default. UtilDesktop.verificarLicenca runs first. Reflection failures are wrapped in
	 * UnicoException, which aborts the constructor.
	 */
	private void inicializaJide() {
		UtilDesktop.verificarLicenca();
		try {
			if (Util.isLinux()) {
				UIManager.setLookAndFeel(UIUtil.xorDecodeString(""));
				LookAndFeelFactory.installJideExtension(4);
				UIManager.put(CancelaOperacao.xorDecodeText(""), new Font(UIUtil.xorDecodeString(""), Font.PLAIN, 10));
				UIManager.put(CancelaOperacao.xorDecodeText(""), new Font(UIUtil.xorDecodeString(""), Font.PLAIN, 10));
				UIManager.put(CancelaOperacao.xorDecodeText(""), new Font(UIUtil.xorDecodeString(""), Font.PLAIN, 11));
				UIManager.put(CancelaOperacao.xorDecodeText(""), new Font(UIUtil.xorDecodeString(""), Font.PLAIN, 11));
				UIManager.put(CancelaOperacao.xorDecodeText(""), new Font(UIUtil.xorDecodeString(""), Font.PLAIN, 11));
				UIManager.put(CancelaOperacao.xorDecodeText(""), new Font(UIUtil.xorDecodeString(""), Font.PLAIN, 11));
				UIManager.put(CancelaOperacao.xorDecodeText(""), new Font(UIUtil.xorDecodeString(""), Font.PLAIN, 11));

			} else if (Util.isMac()) {
				UIManager.setLookAndFeel(CancelaOperacao.xorDecodeText(""));

				LookAndFeelFactory.installJideExtension(4);
				UIManager.put(UIUtil.xorDecodeString(""), new java.awt.Font(
						CancelaOperacao.xorDecodeText(""), java.awt.Font.PLAIN, 10));
				UIManager.put(UIUtil.xorDecodeString(""), new java.awt.Font(
						CancelaOperacao.xorDecodeText(""), java.awt.Font.PLAIN, 10));
				System.setProperty(UIUtil.xorDecodeString(""), CancelaOperacao.xorDecodeText(""));

			} else {
				LookAndFeelFactory.installDefaultLookAndFeelAndExtension();
			}
		} catch (final ClassNotFoundException | InstantiationException | IllegalAccessException
				| UnsupportedLookAndFeelException e) {
			throw new UnicoException(UIUtil.xorDecodeString(""), e);
		}
	}

	private void inicializarContexto() {
		final Filial filial = new Filial();
		// A Filial with id -1 is put into Contexto before the controller or theme could read it.
		filial.setId(-1L);
		filial.setCodigo("");

		Contexto.getInstance().setFilial(filial);
	}

	private void inicializaControlePrincipal(final String[] args) {
		// The callback lets the controller open the tab that holds a component class without
		// touching the Swing tree. It reads this.tabbedPane when it is invoked, not when the
		// lambda is created.
		this.controle = new ControlePDVConf(false, args, (classe) -> irParaComponentePorClasse(this.tabbedPane, classe));
	}

	private void carregaEventos() {
		// The boolean tells the two save buttons apart: false for gravarBtn, true for
		// gravarFecharBtn and for a confirmed forced load.
		this.gravarBtn.addActionListener((final java.awt.event.ActionEvent evento) -> controle.aoGravar(false));
		this.gravarFecharBtn.addActionListener((final java.awt.event.ActionEvent evento) -> controle.aoGravar(true));
		this.gravarNoServidorBtn
				.addActionListener((final java.awt.event.ActionEvent evento) -> controle.aoGravarNoServidor(this));
		this.recuperarDoServidorBtn
				.addActionListener((final java.awt.event.ActionEvent evento) -> controle.aoRecuperarDoServidor(this));
		this.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(final WindowEvent evento) {
				controle.aoSair();
			}
		});
	}

	private void carregaAbas() {
		final List<Aba> abas = this.controle.getAbas();
		for (final Aba aba : abas) {
			// Taking the tab count before addTab gives the index the new tab will occupy. That
			// index is used for its mnemonic.
			final int indice = this.tabbedPane.getTabCount();
			this.tabbedPane.addTab(aba.getTitulo(), aba);

			this.atribuirAtalhoAba(aba, indice);
		}
		
		final String placeholder = CancelaOperacao.xorDecodeText("");
		// Draws the placeholder in the disabled text colour only while the field is empty and the
		// placeholder is non-empty. The baseline sits at the top inset plus the font's maximum
		// ascent.
		final JTextField searchInput = new JTextField() {
			@Override
			protected void paintComponent(final Graphics pg) {
				super.paintComponent(pg);

				if (placeholder.length() == 0 || getText().length() > 0) {
					return;
				}

				final Graphics2D g = (Graphics2D) pg;
				g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
				g.setColor(getDisabledTextColor());
				g.drawString(placeholder, getInsets().left, pg.getFontMetrics().getMaxAscent() + getInsets().top);
			}
		};
		searchInput.setToolTipText(UIUtil.xorDecodeString(""));
		searchInput.setBorder(new CompoundBorder(BorderFactory.createEmptyBorder(0, 0, 2, 0), searchInput.getBorder()));

		final JList searchResultList = new JList();

		final JPanel panel = new JPanel();
		panel.setBorder(BorderFactory.createEmptyBorder(2, 0, 0, 2));
		panel.setLayout(new BorderLayout());

		panel.add(searchInput, CancelaOperacao.xorDecodeText(""));
		panel.add(new JScrollPane(searchResultList), UIUtil.xorDecodeString(""));
		// Fixes the width at 140 pixels and keeps the height chosen by the layout.
		panel.setPreferredSize(new Dimension(140, panel.getPreferredSize().height));

		// Shared by the search action and the selection listener. The list data is rebuilt from
		// entries in the same order, so a list index always matches its entry.
		final java.util.List<SearchEntry> entries = new ArrayList<>();
		searchInput.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(final ActionEvent pevt) {
				// A JTextField fires its action on Enter. Each search starts from an empty result,
				// so empty text shows an empty list.
				entries.clear();

				if (searchInput.getText() != null && !searchInput.getText().isEmpty()) {
					// Matching ignores case because the query and every candidate are lowercased.
					final String query = searchInput.getText().toLowerCase();
					for (int i = 0; i < abas.size(); i++) {
						final Aba aba = abas.get(i);
						final Map<String, UnicoFormItem> componentes = aba.getComponentesForm();
						// Only the items in each tab's getComponentesForm map are searched, not
						// every component in the tab.
						searchUnicoForm(query, componentes, entries);
					}
				}

				final String[] o = new String[entries.size()];
				for (int i = 0; i < entries.size(); i++) {
					o[i] = entries.get(i).description;
				}

				searchResultList.setListData(o);
				searchResultList.repaint();
			}

			private void searchUnicoForm(final String query, final Map<String, UnicoFormItem> itens,
					final List<SearchEntry> entries) {
				for (final UnicoFormItem item : itens.values()) {
					// Skips null items and components that are not JComponents, because the result
					// needs a JComponent to focus.
					if (item == null || item.getComponent() == null || !(item.getComponent() instanceof JComponent)) {
						continue;
					}

					final JComponent comp = (JComponent) item.getComponent();
					String texto = null;
					String tooltip = null;
					String desc = null;
					// The title is checked first, then the visible text, then the tooltip, and
					// each item gives at most one entry. For the query time, an item titled
					// Timeout is listed as Timeout. For the query impr, a button with a
					// non-matching title and the text Imprimir is listed as Imprimir.
					if (item.getTitulo() != null && item.getTitulo().toLowerCase().contains(query)) {
						desc = item.getTitulo();
					} else {
						if (comp instanceof JTextComponent) {
							texto = ((JTextComponent) comp).getText();
							tooltip = ((JTextComponent) comp).getToolTipText();
						} else if (comp instanceof AbstractButton) {
							texto = ((AbstractButton) comp).getText();
							tooltip = ((AbstractButton) comp).getToolTipText();
						}
						if (texto != null && texto.toLowerCase().contains(query)) {
							desc = texto;
						} else if (tooltip != null && tooltip.toLowerCase().contains(query)) {
							desc = tooltip;
						}
					}
					if (desc != null) {
						final SearchEntry entry = new SearchEntry();
						entry.description = desc;
						entry.component = comp;
						entries.add(entry);
					}
				}
			}
		});

		searchResultList.addListSelectionListener(new ListSelectionListener() {
			@Override
			public void valueChanged(final ListSelectionEvent pevt) {
				// Index -1 means nothing is selected, which happens when setListData clears the
				// selection.
				if (searchResultList.getSelectedIndex() >= 0) {
					final SearchEntry e = entries.get(searchResultList.getSelectedIndex());
					Component parent = e.component.getParent();
					Component prev = null;

					// Selects the containing tab at every nesting level, innermost first, so the
					// component becomes visible before it asks for focus.
					while (parent != null) {
						if (parent instanceof JTabbedPane && prev != null) {
							final JTabbedPane tab = (JTabbedPane) parent;
							tab.setSelectedComponent(prev);
						}

						prev = parent;
						parent = parent.getParent();
					}

					e.component.requestFocus();
				}
			}
		});

		this.add(panel, CancelaOperacao.xorDecodeText(""));
	}
	
	  /**
	   * Pairs the text shown in the result list with the component to open and focus.
	   */
	  class SearchEntry {
	    JComponent component;
	    String description;
	  }

	/**
	 * Mnemonics depend on the tab type, and the instanceof checks also match subclasses.
	 * EvlarixAba gets G, AplicativoAba gets A, NfceSatAba gets N, and any other tab gets none.
	 */
	private void atribuirAtalhoAba(final Aba aba, final int indice) {
		if (aba instanceof EvlarixAba) {
			this.tabbedPane.setMnemonicAt(indice, KeyEvent.VK_G);
		} else if (aba instanceof AplicativoAba) {
			this.tabbedPane.setMnemonicAt(indice, KeyEvent.VK_A);
		} else if (aba instanceof NfceSatAba) {
			this.tabbedPane.setMnemonicAt(indice, KeyEvent.VK_N);
		}
	}

	/**
	 * Supplies several icon sizes so the window system can pick the best fit.
	 */
	private List<Image> carregaIcones() {
		final List<Image> icones = new ArrayList<>();

		icones.add(EvdeMexImagem.PDV_CONF_ICONE16.getImgIcon().getImage());
		icones.add(EvdeMexImagem.PDV_CONF_ICONE24.getImgIcon().getImage());
		icones.add(EvdeMexImagem.PDV_CONF_ICONE32.getImgIcon().getImage());
		icones.add(EvdeMexImagem.PDV_CONF_ICONE64.getImgIcon().getImage());
		icones.add(EvdeMexImagem.PDV_CONF_ICONE128.getImgIcon().getImage());
		icones.add(EvdeMexImagem.PDV_CONF_ICONE256.getImgIcon().getImage());
		icones.add(EvdeMexImagem.PDV_CONF_DOWN.getImgIcon().getImage());

		return icones;
	}

	/**
	 * Built on the first call, and every later call returns the same button. The handler
	 * constructs a ForcarCargaBase. Only if isOk returns true does it show a warning and then save
	 * with the closing flag.
	 */
	public JButton getForcarCargaBase() {
		if (this.forcarCargaBase == null) {
			this.forcarCargaBase = new JButton();
			this.forcarCargaBase.setText(UIUtil.xorDecodeString(""));
			this.forcarCargaBase.setIcon(EvdeMexImagem.PDV_CONF_DOWN.getImgIcon());
			this.forcarCargaBase.addActionListener((final ActionEvent evento) -> {
				final ForcarCargaBase f = new ForcarCargaBase();
				if (f.isOk()) {
					MensagemSistema.showMensagemAtencao(CancelaOperacao.xorDecodeText(""),
							UIUtil.xorDecodeString(""));
					controle.aoGravar(true);

				}
			});
		}
		return this.forcarCargaBase;
	}

	/**
	 * Depth-first search for components whose class is exactly classe, so subclasses do not match.
	 * A match is revealed and not searched further, while its siblings are still scanned. Every
	 * match is revealed in turn, and the last one decides the selected tabs.
	 */
	private void irParaComponentePorClasse(final JComponent comp, final Class classe) {
		for (final Component component : comp.getComponents()) {
			if (component instanceof JComponent) {
				final JComponent jComp = (JComponent) component;
				Class<? extends JComponent> classeJComp = jComp.getClass();
				if (classeJComp.equals(classe)) {
					irParaComponente(jComp);
				} else {
					irParaComponentePorClasse(jComp, classe);
				}
			}
		}
	}

	/**
	 * Walks up from the component and, in each enclosing JTabbedPane, selects the child that
	 * contains it. The indexOfComponent check matters because setSelectedComponent throws
	 * IllegalArgumentException for a component that is not one of the pane's tabs.
	 */
	private void irParaComponente(final Component componente) {
		Component pai = null;
		Component aux = componente;
		while (aux != null) {
			if (aux instanceof JTabbedPane && pai != null) {
				final JTabbedPane tab = (JTabbedPane) aux;
				final int indice = tab.indexOfComponent(pai);
				if (indice > -1) {
					tab.setSelectedComponent(pai);
				}
			}

			pai = aux;
			aux = aux.getParent();
		}
	}
}
