/*
 * Base Swing panel for application windows: a scrollable vertical work area, a button bar with a
 * close button that also answers Escape, and hooks for the open and close lifecycle.
 * eventoAoAbrirJanela turns off saving of field values, hides actions the user's profile denies
 * and applies custom fonts. eventoDepoisDeAbrirJanela then restores saved field values and names
 * the components. fechar saves field values when enabled, removes the window from
 * TrabalharComFrame, notifies listeners and releases components. Saved values come from walking
 * the component tree for UnicoFormPanel items keyed by name, with each value converted to and from
 * a string according to its component type.
 */
package br.telnerio.desktop.sistema;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sistema.UnicoConsumerInterface;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.LogSistema;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.PermissaoAcao;
import br.telnerio.commons.domain.pojo.Usuario;
import br.telnerio.commons.domain.pojo.VisaoTela;
import br.telnerio.commons.domain.pojo.enuns.TipoPermissaoAcao;
import br.telnerio.commons.domain.regranegocio.PermissaoAcaoCommonRN;
import br.telnerio.commons.domain.regranegocio.VisaoTelaCommonRN;
import br.telnerio.desktop.ComponenteComBotaoPrompt;
import br.telnerio.desktop.FormUtil;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoComboBox;
import br.telnerio.desktop.UnicoDateField;
import br.telnerio.desktop.UnicoEnumCheckBoxListComboBox;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoFormComponent;
import br.telnerio.desktop.UnicoFormItem;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoItemAcao;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoPanelButton;
import br.telnerio.desktop.UnicoPromptTextField;
import br.telnerio.desktop.UnicoRadioButton;
import br.telnerio.desktop.UnicoSplitButton;
import br.telnerio.desktop.UnicoTableBotoesPanel;
import br.telnerio.desktop.logcampos.LogCampo;
import br.telnerio.desktop.logcampos.LogCampoItem;
import br.telnerio.desktop.logcampos.LogCampoTab;
import br.telnerio.desktop.util.FontesSistema;
import br.telnerio.desktop.util.UnicoFocusTracker;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;
import br.telnerio.desktop.util.UtilDesktop;

import com.jidesoft.swing.JideScrollPane;
import com.jidesoft.swing.JideSplitButton;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.border.TitledBorder;

import unnamed.XorStringDecoderA;

/**
 * Because eventoAoAbrirJanela resets view saving to off, setPermiteGravarVisaoTela or
 * setTelaGravarVisao only takes effect if called after that hook and before fechar.
 */
@SuppressFBWarnings(value = "FI_FINALIZER_NULLS_FIELDS", justification = "Código foi deixado por garantia")
public class Janela extends JPanel {

	public static final long serialVersionUID = 3081969807424905776L;

	/**
	 * Parent window identifier as given to the constructor; nothing in this class reads it except
	 * its accessors.
	 */
	private String idJanelaPai;

	private String id;

	private String titulo;

	/**
	 * When non-empty, appended through a decoded separator to both getId and getTitulo, so those
	 * differ from getIdOriginal and getTituloOriginal.
	 */
	private String complementoTitulo;

	/**
	 * Mirrors the enabled state pushed to the action buttons by setApenasVisualizar; the inverse
	 * value is what reaches the buttons.
	 */
	private boolean apenasVisualizar = false;

	private Component componenteDefault;

	/**
	 * Reset to the default component whenever setComponenteDefault runs, and cleared by
	 * liberarJanela.
	 */
	private Component ultimoComponenteComFoco;

	private JLabel labelTitulo;

	private JPanel panelTrabalho;

	private UnicoPanelButton panelBotoes;

	private UnicoButton btnFechar;

	/**
	 * Only stored and cleared here; no focus tracking happens in this class.
	 */
	private UnicoFocusTracker focusTracker;

	private List<UnicoJanelaListener> listenerJanelas;

	/**
	 * Created lazily by getPanelsTrabalho and filled only by addPainelTrabalho, so form panels
	 * added to the work panel by other means are not in this set.
	 */
	private Set<UnicoFormPanel<?>> panelsTrabalho;

	/**
	 * Program identifier used by verificarPermissoesAcoes to look up action permissions; stays 0
	 * until setIdPrograma is called.
	 */
	private int idPrograma;

	/**
	 * Each tamanhoFonteFixa field is passed as the fixed size to
	 * FontesSistema.aplicaFonteCondicional; all stay 0 until set by a setter or by
	 * setTamanhoTodasFontes.
	 */
	private int tamanhoFonteFixaBotao;

	private int tamanhoFonteFixaLabel;

	private int tamanhoFonteFixaTab;

	private int tamanhoFonteFixaCampo;

	private int tamanhoFonteFixaLinhasTable;

	private int tamanhoFonteFixaTituloTable;

	/**
	 * While true, fechar returns without doing anything, so neither the close button nor Escape
	 * can close the window.
	 */
	private boolean mantemJanelaAberta;

	/**
	 * Together with idTela and visaoPorFilial, decides whether and under which key field values
	 * are saved on close and restored after opening.
	 */
	private boolean gravaVisaoTela = false;

	private int idTela;

	private boolean visaoPorFilial;

	/**
	 * The window id doubles as the title until setTitulo is called.
	 */
	public Janela(String idPai, String idJanela) {
		this.idJanelaPai = idPai;
		this.id = idJanela;
		this.titulo = idJanela;
		initComponents();
	}

	public Janela(String idPai, String idJanela, String tituloJanela) {
		this.idJanelaPai = idPai;
		this.id = idJanela;
		this.titulo = tituloJanela;
		initComponents();
	}

	/**
	 * labelTitulo must exist before any call to setTitulo or setComplementoTitulo, both of which
	 * update it; building it here in the constructor path keeps that order.
	 */
	private void initComponents() {
		setLayout(new BorderLayout());

		// Making the panel a focus cycle root keeps Tab traversal inside this window rather than
		// moving into sibling windows.
		setFocusTraversalPolicyProvider(true);
		setFocusCycleRoot(true);
		labelTitulo = new JLabel(this.getTitulo());
		labelTitulo.setFont(new Font(XorStringDecoderA.decryptWithFixedKey(""), Font.BOLD, 14));
		labelTitulo.setForeground(Color.WHITE);
		// Created here so addJanelaListener can be called right after construction and fechar can
		// always iterate the list.
		this.listenerJanelas = new ArrayList<>();
		panelTrabalho = new JPanel();
		panelTrabalho.setLayout(new BoxLayout(panelTrabalho, BoxLayout.Y_AXIS));
		JideScrollPane scrollTrabalho = new JideScrollPane(panelTrabalho);
		scrollTrabalho.setBorder(null);
		// Report windows get a titled border with an empty title around the work area; all others
		// have no border.
		if (this instanceof JanelaRelatorio) {
			scrollTrabalho.setBorder(new TitledBorder(""));
		}
		this.add(scrollTrabalho, XorStringDecoderA.decryptWithFixedKey(""));
		panelBotoes = new UnicoPanelButton();
		btnFechar = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.FECHAR);
		btnFechar.setNomeAcao(XorStringDecoderA.decryptWithFixedKey(""));
		// Exceptions from fechar are shown to the user here, so they never reach the event
		// dispatch thread.
		btnFechar.addActionListener(e -> {
			try {
				fechar();
			} catch (UnicoMensagemUsuarioException e1) {
				UnicoTratamentoExcecao.tratarErro(e1);
			}
		});
		// Escape runs the same action as the close button, so it is also blocked while
		// mantemJanelaAberta is true.
		configuraTeclaAtalho(KeyEvent.VK_ESCAPE, this.btnFechar.getActionPerformed());
		this.getPanelBotoes().addBotaoDefault(this.btnFechar);
		this.getPanelBotoes().setVisible(true);
		this.add(getPanelBotoes(), XorStringDecoderA.decryptWithFixedKey(""));
		this.mantemJanelaAberta = false;
		// Ctrl+Shift+Alt+F12 copies a listing of the window's fields to the clipboard through
		// getLogCampos.
		configuraTeclaAtalho(KeyEvent.VK_F12, InputEvent.CTRL_DOWN_MASK | InputEvent.SHIFT_DOWN_MASK | InputEvent.ALT_DOWN_MASK,
			e -> getLogCampos());
	}

	public void setMantemJanelaAberta(boolean mantemJanelaAberta) {
		this.mantemJanelaAberta = mantemJanelaAberta;
	}

	/**
	 * Retorna o id original sem a formatação de complemento do título
	 * 
	 * @return id
	 */
	public String getIdOriginal() {
		return this.id;
	}

	/**
	 * Example: id "CLIENTE" with complement "2" returns "CLIENTE", the decoded separator, then
	 * "2"; a null or empty complement returns the id alone. fechar removes the window from
	 * TrabalharComFrame under this composite value, so the complement set at close time decides
	 * the key.
	 */
	public String getId() {
		if (this.complementoTitulo != null && !this.complementoTitulo.equalsIgnoreCase("")) {
			return this.id + XorStringDecoderA.decryptWithFixedKey("") + this.complementoTitulo;
		}
		return this.id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getIdJanelaPai() {
		return idJanelaPai;
	}

	public void setIdJanelaPai(String idJanelaPai) {
		this.idJanelaPai = idJanelaPai;
	}

	public Component getComponenteDefault() {
		return componenteDefault;
	}

	/**
	 * Also resets the last focused component, so focus returns to the new default rather than to
	 * an earlier field.
	 */
	public void setComponenteDefault(Component componenteDefault) {
		this.componenteDefault = componenteDefault;
		this.ultimoComponenteComFoco = componenteDefault;
	}

	public Component getUltimoComponenteComFoco() {
		return this.ultimoComponenteComFoco;
	}

	public void setUltimoComponenteComFoco(Component ultimoComponenteComFoco) {
		this.ultimoComponenteComFoco = ultimoComponenteComFoco;
	}

	public String getTitulo() {
		if (this.complementoTitulo != null && !this.complementoTitulo.equalsIgnoreCase("")) {
			return this.titulo + XorStringDecoderA.decryptWithFixedKey("") + this.complementoTitulo;
		}
		return this.titulo;
	}

	/**
	 * Retorna o título sem a formatação de complemento do título
	 * 
	 * @return título
	 */
	public String getTituloOriginal() {
		return this.titulo;
	}

	/**
	 * Updates the label immediately, with the current complement appended.
	 */
	public void setTitulo(String titulo) {
		this.titulo = titulo;
		this.labelTitulo.setText(this.getTitulo());
	}

	public String getComplementoTitulo() {
		return this.complementoTitulo;
	}

	public void setComplementoTitulo(String complementoTitulo) {
		this.complementoTitulo = complementoTitulo;
		this.labelTitulo.setText(this.getTitulo());
	}

	public boolean isApenasVisualizar() {
		return apenasVisualizar;
	}

	/**
	 * Enables the action buttons only when not in view-only mode; the close button is added as a
	 * default button, not an action button.
	 */
	public void setApenasVisualizar(boolean apenasVisualizar) {
		this.apenasVisualizar = apenasVisualizar;
		this.getPanelBotoes().enableBotoesAcao(!apenasVisualizar);
	}

	/**
	 * With enable false the button is not added at all, rather than added disabled.
	 */
	public void addButtonAcao(JButton btnAcao, boolean enable) {
		if (enable) {
			this.getPanelBotoes().addBotaoAcao(btnAcao);
		}
	}

	public void addButtonAcao(JButton btnAcao) {
		this.getPanelBotoes().addBotaoAcao(btnAcao);
	}

	public void addButtonAcao(UnicoSplitButton btnAcao) {
		this.getPanelBotoes().addBotaoAcao(btnAcao);
	}

	public void addButtonAcao(JButton btnAcao, int index) {
		this.getPanelBotoes().addBotaoAcao(btnAcao, index);
	}

	public void addButtonAcao(UnicoSplitButton btnAcao, int index) {
		this.getPanelBotoes().addBotaoAcao(btnAcao, index);
	}

	public void addButtonDefault(JButton btnAcao) {
		this.getPanelBotoes().addBotaoDefault(btnAcao);
	}

	public UnicoButton getBtnFechar() {
		return btnFechar;
	}

	/**
	 * A null panel is ignored. Left alignment keeps panels flush in the Y-axis BoxLayout, since
	 * mixed alignments would shift them sideways. Only UnicoFormPanel instances are remembered in
	 * panelsTrabalho.
	 */
	public void addPainelTrabalho(JPanel panelTrabalho) {
		if (panelTrabalho != null) {
			panelTrabalho.setAlignmentX(Component.LEFT_ALIGNMENT);
			this.panelTrabalho.add(panelTrabalho);
			/* Guarda painéis do tipo UnicoFormPanel criados */
			if (panelTrabalho instanceof UnicoFormPanel<?>) {
				this.getPanelsTrabalho().add((UnicoFormPanel<?>) panelTrabalho);
			}
		}
	}

	/**
	 * The index goes straight to Container.add, so it must be between 0 and the current component
	 * count, or -1 to append.
	 */
	public void addPainelTrabalho(JPanel panelTrabalho, int index) {
		panelTrabalho.setAlignmentX(Component.LEFT_ALIGNMENT);
		this.panelTrabalho.add(panelTrabalho, index);
		/* Guarda painéis do tipo UnicoFormPanel criados */
		if (panelTrabalho instanceof UnicoFormPanel<?>) {
			this.getPanelsTrabalho().add((UnicoFormPanel<?>) panelTrabalho);
		}
	}

	public JPanel getPanelTrabalho() {
		return panelTrabalho;
	}

	/**
	 * The icon is resolved through IconesFactory from the given path, replacing the one set in
	 * initComponents.
	 */
	protected void configurarBotaoFechar(String texto, String dica, String iconePath) {
		btnFechar.setText(texto);
		btnFechar.setToolTipText(dica);
		btnFechar.setIcon(IconesFactory.getImageIcon(iconePath));
	}

	/**
	 * The order matters. Field values are saved while the components still hold them. Listeners
	 * are notified before liberarJanela so they still see a full window. If
	 * eventoAntesDeFecharJanela throws, the window stays registered and no listener is notified.
	 */
	public void fechar() throws UnicoMensagemUsuarioException {
		if (!this.mantemJanelaAberta) {
			this.eventoAntesDeFecharJanela();
			/* Remove a janela aberta do TrabalharComFrame */
			TrabalharComFrame.removeDocument(getId());
			/* Envia notificação de fechamento para os listeners */
			for (UnicoJanelaListener listenerJanela : this.listenerJanelas) {
				listenerJanela.fecharJanela(this);
			}
			this.eventoDepoisDeFecharJanela();
			liberarJanela();
		}
	}

	/**
	 * Only JanelaTrabalharCom windows empty and null their work and button panels. For those
	 * windows, getPanelBotoes and getPanelTrabalho return null afterwards, so setApenasVisualizar
	 * and the addButtonAcao overloads must not be called after release.
	 */
	public void liberarJanela() {
		// Somente janelas TrabalharCom liberam os painéis de trabalho e de botões
		if (this instanceof JanelaTrabalharCom) {
			if (panelTrabalho != null) {
				panelTrabalho.removeAll();
				panelTrabalho = null;
			}
			if (panelBotoes != null) {
				panelBotoes.removeAll();
				panelBotoes = null;
			}
		}
		componenteDefault = null;
		ultimoComponenteComFoco = null;
	}

	public boolean permiteGravarVisaoTela() {
		return gravaVisaoTela;
	}

	/**
	 * Saves values shared across branches (filiais), not per branch.
	 */
	protected void setPermiteGravarVisaoTela(boolean permiteGravarVisaoTela, int idTela) {
		this.setPermiteGravarVisaoTela(permiteGravarVisaoTela, idTela, false);
	}

	protected void setPermiteGravarVisaoTela(boolean permiteGravarVisaoTela, int idTela, boolean visaoPorFilial) {
		this.gravaVisaoTela = permiteGravarVisaoTela;
		this.idTela = idTela;
		this.visaoPorFilial = visaoPorFilial;
	}

	/**
	 * Public shortcut that turns saving on for the given screen id, with values shared across
	 * branches.
	 */
	public void setTelaGravarVisao(int idTela) {
		this.setPermiteGravarVisaoTela(true, idTela);
	}

	/**
	 * Every UnicoFormComponent item found in nested form panels becomes one VisaoTela row keyed by
	 * item name. A null value is stored as an empty string, so a cleared field overwrites what was
	 * saved before. The stored screen name includes the title complement. When saving per branch,
	 * the branch id comes from the session.
	 */
	public void gravarVisaoTela() throws UnicoMensagemUsuarioException {
		Map<String, UnicoFormItem> campos = buscarFormPanel(this);
		Long idPerfil = Contexto.getInstance().getUsuario().getIdPerfil();
		List<VisaoTela> visaoTela = new ArrayList<>();
		for (Map.Entry<String, UnicoFormItem> entry : campos.entrySet()) {
			VisaoTela tela = new VisaoTela();
			tela.setNomeTela(this.getTitulo());
			tela.setIdTela(idTela);
			tela.setCampo(entry.getKey());
			tela.setIdPerfilUsuario(idPerfil);
			if (visaoPorFilial) {
				tela.setIdFilial(Contexto.getInstance().getSessao().getIdFilial());
			}
			if (entry.getValue().getComponent() instanceof UnicoFormComponent) {
				UnicoFormComponent comp = (UnicoFormComponent) entry.getValue().getComponent();
				if (comp.getValor() != null) {
					tela.setValor(getValorConvertido(comp));
				} else {
					tela.setValor("");
				}
				visaoTela.add(tela);
			}
		}

		VisaoTelaCommonRN.getInstance().gravarVisaoTela(Contexto.getInstance().getSessao(), idTela, idPerfil, visaoTela, visaoPorFilial);
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	private Map<String, UnicoFormItem> buscarFormPanel(Container container) {
		Map<String, UnicoFormItem> listaFormPanel = new HashMap<>();
		for (Component component : container.getComponents()) {
			if (component instanceof UnicoFormPanel) {
				listaFormPanel.putAll(((UnicoFormPanel) component).getComponentesForm());
			} else if (component instanceof Container) {
				listaFormPanel.putAll(buscarFormPanel((Container) component));
			}
		}
		return listaFormPanel;
	}

	@SuppressWarnings("rawtypes")
	private void setValoresTela(Container container, Map<String, VisaoTela> visaoTelas) {
		for (Component component : container.getComponents()) {
			if (component instanceof UnicoFormPanel) {
				for (Iterator iterator = ((UnicoFormPanel) component).getComponentesForm().keySet().iterator(); iterator.hasNext();) {
					String key = (String) iterator.next();
					if (visaoTelas.get(key) == null) {
						continue;
					}
					try {
						UnicoFormComponent comp = (UnicoFormComponent) ((UnicoFormItem) ((UnicoFormPanel) component).getComponentesForm().get(key)).getComponent();
						comp.setValor(setValorConvertido(visaoTelas.get(key).getValor(), comp));
					} catch (NullPointerException e) {
						// Campos sem componente ou sem valor são ignorados
						continue;
					}
				}
			} else if (component instanceof Container) {
				setValoresTela((Container) component, visaoTelas);
			}
		}
	}

	@SuppressWarnings("rawtypes")
	private Object setValorConvertido(String valor, UnicoFormComponent componente) {
		if (componente instanceof ComponenteComBotaoPrompt) {
			valor = Util.apenasNumeros(valor);
			if (!Util.stringNullOrEmpty(valor)) {
				return Long.valueOf(valor);
			}
			return null;
		} else if (componente instanceof UnicoDateField) {
			if (!Util.stringNullOrEmpty(valor)) {
				return DataHoraFactory.string2LocalDate(valor, XorStringDecoderA.decryptWithFixedKey(""));
			}
			return null;
		} else if (componente instanceof UnicoCheckBox) {
			if (Integer.parseInt(valor) > 0) {
				((UnicoCheckBox) componente).doClick();
			}
			return Integer.valueOf(valor);
		} else if (componente instanceof UnicoRadioButton) {
			if (Integer.parseInt(valor) > 0) {
				((UnicoRadioButton) componente).doClick();
			}
			return Integer.valueOf(valor);
		} else if (componente instanceof UnicoNumberField) {
			if (!valor.trim().isEmpty()) {
				return new BigDecimal(valor);
			}
			return null;
		} else if (componente instanceof UnicoComboBox || componente instanceof UnicoEnumComboBox) {
			try {
				if (!valor.trim().isEmpty()) {
					return valor;
				}
				((UnicoComboBox) componente).setSelectedItem(valor);
			} catch (Throwable e) {
				((UnicoComboBox) componente).setSelectedItem(valor);
				return null;
			}
		} else if (componente instanceof UnicoEnumComboBox) {
			try {
				if (!valor.trim().isEmpty()) {
					return valor;
				}
				((UnicoEnumComboBox) componente).setSelectedItem(valor);
			} catch (Throwable e) {
				((UnicoEnumComboBox) componente).setSelectedItem(valor);
				return null;
			}
		} else if (componente instanceof UnicoEnumCheckBoxListComboBox) {
			// The stored string is split on a decoded separator to select the listed ids; the raw
			// string is still returned below.
			if (!Util.stringNullOrEmpty(valor)) {
				((UnicoEnumCheckBoxListComboBox) componente).setListaIdSelecionado(Util.stringSplit2List(valor, XorStringDecoderA.decryptWithFixedKey("")));
			}
		}
		return valor;
	}

	@SuppressWarnings("rawtypes")
	private String getValorConvertido(UnicoFormComponent componente) {
		String valor;
		if (componente instanceof UnicoDateField) {
			valor = Util.formataDataHora(((UnicoDateField) componente).getLocalDate(), XorStringDecoderA.decryptWithFixedKey(""));
		} else if (componente instanceof UnicoPromptTextField) {
			valor = ((UnicoPromptTextField) componente).getValor().getId().toString();
		} else if (componente instanceof UnicoEnumCheckBoxListComboBox) {
			valor = ((UnicoEnumCheckBoxListComboBox) componente).getListaSelecionadaString();
		} else {
			valor = componente.getValor().toString();
		}
		return valor;
	}

	/**
	 * Subclasses that override this hook must call it to keep saving field values on close.
	 */
	protected void eventoAntesDeFecharJanela() throws UnicoMensagemUsuarioException {
		if (permiteGravarVisaoTela()) {
			gravarVisaoTela();
		}
	}

	protected void eventoDepoisDeFecharJanela() throws UnicoMensagemUsuarioException {
	}

	/**
	 * Loads saved rows for the screen and the user's profile, and also for the context branch when
	 * saving per branch. Rows are keyed by field name, a later row replaces an earlier one with
	 * the same name, and an empty result leaves the fields untouched.
	 */
	protected void carregarValoresTela() {
		if (permiteGravarVisaoTela()) {
			List<VisaoTela> listaVisaoTela = VisaoTelaCommonRN.getInstance().getVisaoTelaPorIdTela(
				idTela,
				Contexto.getInstance().getUsuario().getIdPerfil(),
				visaoPorFilial ? Contexto.getInstance().getFilial().getId() : null);
			Map<String, VisaoTela> valores = new HashMap<>();
			for (VisaoTela t : listaVisaoTela) {
				valores.put(t.getCampo(), t);
			}

			if (valores.size() > 0) {
				setValoresTela(this, valores);
			}
		}
	}

	/**
	 * Resets view saving to off with screen id 0, so a subclass must enable saving after calling
	 * this hook.
	 */
	protected void eventoAoAbrirJanela() throws UnicoMensagemUsuarioException {
		setPermiteGravarVisaoTela(false, 0);
		verificarPermissoesAcoes();
		atribuirFontesPersonalizadas(this);
	}

	/**
	 * Saved values are restored before components are named.
	 */
	protected void eventoDepoisDeAbrirJanela() {
		carregarValoresTela();
		FormUtil.atribuiNomeComponentes(this);
	}

	/**
	 * Administrators, and systems where the per-action permission feature is off, keep every
	 * action. Otherwise the profile's permissions for idPrograma are used, falling back to the
	 * program defaults when the profile has none. An action matches when its nomeAcao equals the
	 * permission's idAcao, and a denied action is disabled, hidden and removed from its parent.
	 * Items are gathered once before the loops, so removing them does not disturb the iteration.
	 */
	public void verificarPermissoesAcoes() {
		if (!Contexto.getInstance().getUsuario().isAdministrador()) {
			// Valida se a permissão por ação está ativa para o sistema.
			if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PERMISSAO_ACAO)) {
				List<UnicoItemAcao> listaItensAcao = getListaUnicoItemAcao();
				List<PermissaoAcao> listaPermissoesAcoes = PermissaoAcaoCommonRN.getInstance()
					.buscarListaPermissaoAcaoPorIdPerfilIdPrograma(Contexto.getInstance().getSessao(),
					Contexto.getInstance().getUsuario().getIdPerfil(), this.idPrograma);

				// Caso não exista permissão, utiliza permissão default.
				if (listaPermissoesAcoes.isEmpty()) {
					listaPermissoesAcoes = PermissaoAcaoCommonRN.getInstance().getPermissaoAcaoDefaultPorJanela(Contexto.getInstance().getSessao(), idPrograma);
				}

				for (PermissaoAcao permissaoAcao : listaPermissoesAcoes) {
					for (UnicoItemAcao unicoItemAcao : listaItensAcao) {
						if (unicoItemAcao.getNomeAcao() != null && unicoItemAcao.getNomeAcao().equals(permissaoAcao.getIdAcao())) {
							if (permissaoAcao.getPermissao() == TipoPermissaoAcao.ACESSO_NEGADO) {
								((Component) unicoItemAcao).setEnabled(false);
								((Component) unicoItemAcao).setVisible(false);
								if (((Component) unicoItemAcao).getParent() != null) {
									((Component) unicoItemAcao).getParent().remove((Component) unicoItemAcao);
								}
							}
						}
					}
				}
			}
		}
	}

	/**
	 * A modifier of 0 means the bare key with no modifier keys.
	 */
	public void configuraTeclaAtalho(int key, ActionListener actionPerformed) {
		configuraTeclaAtalho(this, key, 0, actionPerformed);
	}

	public void configuraTeclaAtalho(int key, int modifier, ActionListener actionPerformed) {
		configuraTeclaAtalho(this, key, modifier, actionPerformed);
	}

	/**
	 * WHEN_IN_FOCUSED_WINDOW fires the action while any component in the window has focus.
	 * Registering the same keystroke again on the component replaces the earlier action.
	 */
	public static void configuraTeclaAtalho(JComponent componente, int key, int modifier, ActionListener actionPerformed) {
		componente.registerKeyboardAction(actionPerformed, KeyStroke.getKeyStroke(key, modifier), JComponent.WHEN_IN_FOCUSED_WINDOW);
	}

	/**
	 * Listeners are notified in the order they were added. Duplicates are not filtered, so a
	 * listener added twice is notified twice.
	 */
	public void addJanelaListener(UnicoJanelaListener listenerJanela) {
		this.listenerJanelas.add(listenerJanela);
	}

	/**
	 * Procedimento realizado quando a variável sair do escopo e liberar os recursos
	 * associados.
	 */
	@Override
	protected void finalize() {
		// Runs liberarJanela first. It then empties the panels regardless of subclass and clears
		// this panel's action and input maps, which removes the shortcuts registered by
		// configuraTeclaAtalho.
		liberarJanela();
		if (this.panelBotoes != null) {
			this.panelBotoes.removeAll();
			this.panelBotoes = null;
		}

		if (this.panelTrabalho != null) {
			this.panelTrabalho.removeAll();
			this.panelTrabalho = null;
		}

		this.focusTracker = null;
		this.getActionMap().clear();
		this.getInputMap().clear();
	}

	public UnicoPanelButton getPanelBotoes() {
		return panelBotoes;
	}

	public UnicoFocusTracker getFocusTracker() {
		return focusTracker;
	}

	public void setFocusTracker(UnicoFocusTracker focusTracker) {
		this.focusTracker = focusTracker;
	}

	public Set<UnicoFormPanel<?>> getPanelsTrabalho() {
		if (this.panelsTrabalho == null) {
			this.panelsTrabalho = new HashSet<>();
		}
		return panelsTrabalho;
	}

	public int getIdPrograma() {
		return idPrograma;
	}

	public void setIdPrograma(int idPrograma) {
		this.idPrograma = idPrograma;
	}

	/**
	 * Searches the whole component tree of this window, depth first, on every call.
	 */
	public List<UnicoItemAcao> getListaUnicoItemAcao() {
		return buscarItensAcao(this);
	}

	/**
	 * An UnicoItemAcao is collected but not searched further. A split button is searched through
	 * its popup menu instead of its own children, because its menu items live in the popup. A null
	 * container gives an empty list.
	 */
	private List<UnicoItemAcao> buscarItensAcao(Container container) {
		List<UnicoItemAcao> result = new ArrayList<>();
		if (container != null) {
			for (int cont = 0; cont < container.getComponentCount(); cont++) {
				Component component = container.getComponent(cont);
				if (component instanceof UnicoItemAcao) {
					result.add((UnicoItemAcao) component);
				} else if (component instanceof Container) {
					if (component instanceof UnicoSplitButton) {
						component = ((UnicoSplitButton) component).getPopupMenu();
					}
					result.addAll(buscarItensAcao((Container) component));
				}
			}
		}
		return result;
	}

	/**
	 * Atribui fontes personalizadas à janela
	 */
	protected void atribuirFontesPersonalizadas(Container container) {
		if (FontesSistema.isAplicaFontesPersonalizadas()) {
			// Seta a fonte do título dos border
			if (container instanceof JPanel) {
				JPanel panel = (JPanel) container;
				if (panel.getBorder() instanceof TitledBorder) {
					FontesSistema.aplicaFonte((TitledBorder) panel.getBorder(), Font.PLAIN);
				}
			}
			for (int cont = 0; cont < container.getComponentCount(); cont++) {
				Component component = container.getComponent(cont);
				if (component instanceof UnicoTableBotoesPanel) {
					atribuirFontesPersonalizadas((Container) component);
				}
				if (component instanceof JButton || component instanceof JideSplitButton) {
					FontesSistema.aplicaFonteCondicional((JComponent) component, 6, tamanhoFonteFixaBotao);
					// Split button menu items sit outside the button's child list, so each item
					// gets the button font directly.
					if (component instanceof JideSplitButton) {
						for (int cont2 = 0; cont2 < ((JideSplitButton) component).getItemCount(); cont2++) {
							JMenuItem pupupMenu = ((JideSplitButton) component).getItem(cont2);
							FontesSistema.aplicaFonteCondicional(pupupMenu, 6, tamanhoFonteFixaBotao);
						}
					}
				} else if (component instanceof JTabbedPane) {
					FontesSistema.aplicaFonteCondicional((JComponent) component, 2, tamanhoFonteFixaTab);
					atribuirFontesPersonalizadas((Container) component);
				} else if (component instanceof JLabel && !(this instanceof JanelaTransacao)) {
					// Labels de JanelaTransacao mantêm a fonte original
					FontesSistema.aplicaFonteCondicional((JComponent) component, 0, tamanhoFonteFixaLabel);
				} else if (component instanceof JTable) {
					FontesSistema.aplicaFonteCondicional((JComponent) component, 3, tamanhoFonteFixaLinhasTable);
					FontesSistema.aplicaFonteCondicional(((JTable) component).getTableHeader(), 4, tamanhoFonteFixaTituloTable);
				} else if (component instanceof UnicoFormComponent && !(this instanceof JanelaTransacao)) {
					// Campos de JanelaTransacao mantêm a fonte original
					FontesSistema.aplicaFonteCondicional((JComponent) component, 1, tamanhoFonteFixaCampo);
				} else if (component instanceof Container) {
					atribuirFontesPersonalizadas((Container) component);
				}
			}
		}
	}

	public int getTamanhoFonteFixaBotao() {
		return tamanhoFonteFixaBotao;
	}

	public void setTamanhoFonteFixaBotao(int tamanhoFonteFixaBotao) {
		this.tamanhoFonteFixaBotao = tamanhoFonteFixaBotao;
	}

	public int getTamanhoFonteFixaCampo() {
		return tamanhoFonteFixaCampo;
	}

	public void setTamanhoFonteFixaCampo(int tamanhoFonteFixaCampo) {
		this.tamanhoFonteFixaCampo = tamanhoFonteFixaCampo;
	}

	public int getTamanhoFonteFixaLabel() {
		return tamanhoFonteFixaLabel;
	}

	public void setTamanhoFonteFixaLabel(int tamanhoFonteFixaLabel) {
		this.tamanhoFonteFixaLabel = tamanhoFonteFixaLabel;
	}

	public int getTamanhoFonteFixaLinhasTable() {
		return tamanhoFonteFixaLinhasTable;
	}

	public void setTamanhoFonteFixaLinhasTable(int tamanhoFonteFixaLinhasTable) {
		this.tamanhoFonteFixaLinhasTable = tamanhoFonteFixaLinhasTable;
	}

	public int getTamanhoFonteFixaTab() {
		return tamanhoFonteFixaTab;
	}

	public void setTamanhoFonteFixaTab(int tamanhoFonteFixaTab) {
		this.tamanhoFonteFixaTab = tamanhoFonteFixaTab;
	}

	public int getTamanhoFonteFixaTituloTable() {
		return tamanhoFonteFixaTituloTable;
	}

	public void setTamanhoFonteFixaTituloTable(int tamanhoFonteFixaTituloTable) {
		this.tamanhoFonteFixaTituloTable = tamanhoFonteFixaTituloTable;
	}

	/**
	 * When the property is false, fixed default sizes are used. When it is true, the current sizes
	 * are kept, which are 0 unless set through the setters.
	 */
	public void setTamanhoTodasFontes() {
		if (!PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getSessao().getFilial(), 195)) {
			/* Tamanhos padrão quando a propriedade 195 não está marcada */
			tamanhoFonteFixaBotao = 11;
			tamanhoFonteFixaCampo = 16;
			tamanhoFonteFixaLabel = 14;
			tamanhoFonteFixaLinhasTable = 16;
			tamanhoFonteFixaTab = 16;
			tamanhoFonteFixaTituloTable = 11;
		}
	}

	/**
	 * Builds a LogCampo tree of this window's fields and places its formatted text on the system
	 * clipboard.
	 */
	private void getLogCampos() {
		LogCampo campo = new LogCampo();
		this.getListaComponentes(this, campo, null);
		UtilDesktop.setClipboard(campo.formatar());
	}

	/**
	 * A tabbed form panel produces one LogCampoTab per tab, nested under the current tab or the
	 * root, and tabs that are not form panels are skipped. A plain form panel lists its
	 * UnicoFormComponent items by id and class name. Other containers are searched recursively.
	 * Every Swing component is a Container, so only non-container AWT components reach the branch
	 * that adds to the root regardless of the current tab.
	 */
	private void getListaComponentes(Container component, LogCampo campo, LogCampoTab aba) {
		if (component != null) {
			if (component instanceof UnicoFormPanel<?>) {
				UnicoFormPanel<?> formPanel = (UnicoFormPanel<?>) component;
				if (formPanel.isTab()) {
					for (int i = 0; i < formPanel.getTabbedPane().getRealTabCount(); i++) {
						String tabId = formPanel.getTabID(i);
						Container tab = formPanel.getTab(tabId);
						if (tab instanceof UnicoFormPanel<?>) {
							LogCampoTab tmp = new LogCampoTab(tab.getName());
							if (aba != null) {
								aba.addTab(tmp);
							} else {
								campo.addTab(tmp);
							}
							this.getListaComponentes(tab, campo, tmp);
						}
					}
				} else {
					for (Object object : formPanel.getComponentesForm().keySet()) {
						UnicoFormItem item = (UnicoFormItem) formPanel.getComponentesForm().get(object);
						if (item.getComponent() instanceof UnicoFormPanel<?> && ((UnicoFormPanel<?>) item.getComponent()).isTab()) {
							this.getListaComponentes((Container) item.getComponent(), campo, aba);
							continue;
						}
						if (item.getComponent() instanceof UnicoFormComponent) {
							LogCampoItem logItem = new LogCampoItem(item.getId(), item.getComponent().getClass().getName());
							if (aba != null) {
								aba.addItem(logItem);
							} else {
								campo.addItem(logItem);
							}
						}
					}
				}
			} else {
				for (int i = 0; i < component.getComponentCount(); i++) {
					Component componentInterno = component.getComponent(i);
					if (componentInterno instanceof Container) {
						this.getListaComponentes((Container) componentInterno, campo, aba);
					} else {
						campo.addItem(new LogCampoItem(componentInterno.getName(), componentInterno.getClass().getName()));
					}
				}
			}
		}
	}

	/**
	 * Configura o modo prompt da janela; sobreposto pelas subclasses
	 * 
	 * @param modoPrompt
	 */
	public void setModoPrompt(String modoPrompt) {

	}

	/** Retorna um objeto de retorno do prompt */
	public Object getValorRetornoPrompt() {
		return null;
	}

	/** Define o valor inicial de pesquisa; sobreposto pelas subclasses */
	public void setValorInicialPesquisa(String valorPesquisaInicial) {

	}

	/** Atualiza a filial na janela principal quando é a filial do contexto */
	public void atualizaContextoFilial(Filial filialAlterada) {
		// The branch is compared by id. The main window is updated only when the changed branch is
		// the one in the current context and a launcher with a main window exists.
		if (Contexto.getInstance() != null && Contexto.getInstance().getFilial() != null && Contexto.getInstance().getFilial().getId().equals(filialAlterada.getId())
			&& Launcher.getLauncher() != null && Launcher.getLauncher().getJanelaPrincipal() != null) {
			Launcher.getLauncher().getJanelaPrincipal().setFilial(filialAlterada);
		}
	}

	/**
	 * Compared with equals against the session user, so the result depends on Usuario's equals.
	 */
	public void atualizaContextoUsuario(Usuario usuarioAlterado) {
		if (Launcher.getLauncher() != null && Contexto.getInstance().getSessao() != null && usuarioAlterado.equals(Contexto.getInstance().getSessao().getUsuario())) {
			Launcher.getLauncher().getJanelaPrincipal().setUsuario(usuarioAlterado);
		}
	}

	/**
	 * Shows the wait cursor while the task runs. A UnicoMensagemUsuarioException is shown to the
	 * user and logged. The finally block restores the cursor for any outcome, always to the
	 * default cursor rather than to the one set before.
	 */
	public void tarefa(UnicoConsumerInterface consumer) {
		Cursor cursor = Cursor.getDefaultCursor();
		this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		try {
			consumer.consumir();
		} catch (UnicoMensagemUsuarioException e) {
			UnicoTratamentoExcecao.tratarErro(e);
			LogSistema.escreveErroFatal(e);
			return;
		} finally {
			this.setCursor(cursor);
		}
	}

	/**
	 * Public entry point to restore saved field values outside the opening hooks.
	 */
	public void carregarVisaTela() {
		carregarValoresTela();
	}
}
