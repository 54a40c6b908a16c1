/*
 * Lays out form components in rows or columns, or inside tabs, and binds them to a pojo of type E
 * by walking the nested Swing component tree. Components go in through add, which fills the
 * current row or column of panelPrincipal or forwards to the panel of the last tab created.
 * packAllForms must run before use: it passes the table name, the view rules and the font sizes to
 * every nested form and packs it. populaView pushes a pojo into the fields and bound tables
 * through FormUtil, and getObjeto reads them back. The typed getValor* readers, validation and
 * printing work from componentesForm, a lazily built map from binding name to form item;
 * eventoMostraFormPanel installs a focus tracker that sets valoresAlterados.
 */
package br.telnerio.desktop;

import br.telnerio.commons.core.execoes.UnicoException;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.BeanUtil;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.CampoVisaoCadastro;
import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;
import br.telnerio.desktop.sistema.Janela;
import br.telnerio.desktop.sistema.JanelaTransacao;
import br.telnerio.desktop.sistema.JanelaTransacaoImpressao;
import br.telnerio.desktop.tooltip.MensagemSistema;

import com.jidesoft.combobox.AbstractComboBox;
import com.jidesoft.combobox.FileChooserComboBox;
import com.jidesoft.utils.JideFocusTracker;

import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.io.File;
import java.lang.reflect.ParameterizedType;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Supplier;

import javax.swing.AbstractButton;
import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JTextField;

import unnamed.XorStringDecoderA;

/**
 * E is the pojo being edited; its Class is read from the subclass's generic superclass and,
 * lowercased, becomes the default table name.
 */
@SuppressWarnings({ "rawtypes", "unchecked" })
public class UnicoFormPanel<E extends AbstractPojo> extends UnicoPanel {

	public static final long serialVersionUID = -989321495032973225l;

	// LINHA stacks rows vertically and lays components horizontally inside each row; COLUNA is the
	// transpose.
	public static final int LINHA = 0;
	public static final int COLUNA = 1;

	// The row (or column) currently receiving components; a fresh one replaces it after each line
	// break. Unused in tabbed mode.
	private JPanel panelAtual;
	// Holds the succession of panelAtual instances along the axis perpendicular to them; null in
	// tabbed mode.
	private JPanel panelPrincipal;

	// Non-null only when built by a tabbed constructor; unicoFormPanel is then the panel of the
	// most recently added tab, and add forwards to it.
	private UnicoTabbedPane tabbedPane;
	private UnicoFormPanel unicoFormPanel;

	// objetoPojo is the object last bound or read back; objetoPojoOriginal is the clone taken by
	// populaView, kept as the baseline for throwExceptionSeCadastrado.
	private E objetoPojo;
	protected E objetoPojoOriginal;

	// Every component passed to add, by name and in insertion order, in both plain and tabbed
	// mode.
	private Map<String, Component> componentesPanel = new LinkedHashMap<String, Component>();
	// Cache filled on the first getComponentesForm call while empty; limparMapComponentesForm
	// forces a rebuild.
	private Map<String, UnicoFormItem> componentesForm = new LinkedHashMap<String, UnicoFormItem>();
	// Same lazy cache as componentesForm, but built by getFormItensConfigurador.
	private Map<String, UnicoFormItem> componentesFormParaConfigurador = new LinkedHashMap<String, UnicoFormItem>();
	// Property name of E mapped to the table whose data source is read from and written to that
	// property.
	private Map<String, UnicoTable> tables = new LinkedHashMap<String, UnicoTable>();

	private Component componentDefault;
	private Component ultimoComponentComFoco;

	private boolean setouNomesDosComponentes;
	// monitorandoMudancaValores makes the focus tracker install only once; valoresAlterados is
	// reset on every show.
	private boolean monitorandoMudancaValores;
	private boolean valoresAlterados;
	private JideFocusTracker focusTrackerMudancaValor;
	// Error messages collected by validaCampos; cleared at the start of each validaForm.
	private List<String> erros = new ArrayList<String>();
	private UnicoFormComponent componenteSequenciador;
	private Class classeGenerica;
	private String tabela;
	// Tab name mapped to the tab's position when it was created, counting hidden tabs;
	// getTabIndexVisivel converts it to a visible position.
	private Map<String, Integer> tabIndeces = new HashMap<String, Integer>();
	private JanelaTransacao transacao;
	private int orientacao;
	// Buttons gathered from nested table button panels and child form panels passed to add.
	private Set<AbstractButton> listaBotoesUnicoTablePanelBotoes = new HashSet<AbstractButton>();
	private boolean executouPackAllForms;
	// Binding names of the fields that were required when first computed; built once and never
	// refreshed.
	private List<String> camposObrigatoriosDefault;
	// Fixed font sizes, zero until set; pushed into every nested form by packAll.
	private int tamanhoFixoFonteLabel;
	private int tamanhoFixoFonteCampo;

	private boolean ocultarQuandoObrigatorio;
	private boolean verificarSeItemBinding = true;
	private boolean permitirConfigurarCampos = true;
	private boolean anularSetClasseGenerica;
	private boolean populandoView;
	private boolean validarAoGravar = true;
	private boolean bindComFormPrincipal = true;

	// Defaults to LINHA orientation.
	public UnicoFormPanel() {
		this(LINHA);
	}

	// The outer FlowLayout with zero gaps keeps the panel at its preferred size, and
	// panelPrincipal runs on the axis perpendicular to its rows. An orientation other than LINHA
	// or COLUNA leaves both panels with their default layout.
	public UnicoFormPanel(int novaOrientacao) {
		orientacao = novaOrientacao;

		setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));

		panelPrincipal = new JPanel();

		if (novaOrientacao == LINHA) {
			panelPrincipal.setLayout(new BoxLayout(panelPrincipal, BoxLayout.Y_AXIS));
		} else if (novaOrientacao == COLUNA) {
			panelPrincipal.setLayout(new BoxLayout(panelPrincipal, BoxLayout.X_AXIS));
		}

		configuraPanelAtual();

		panelPrincipal.add(panelAtual);
		add(panelPrincipal);

		// Resolved from the concrete subclass, so a subclass that fixes E gets its class here.
		this.classeGenerica = getGenericSuperClass();
	}

	// Tabbed mode: no panelPrincipal or panelAtual is created, and all content goes to tab panels.
	// The class is resolved before addNovaTab so the first tab inherits it.
	public UnicoFormPanel(String nomeTab, String tituloTab, int novaOrientacao) {

		orientacao = novaOrientacao;
		this.classeGenerica = getGenericSuperClass();
		setLayout(new FlowLayout(FlowLayout.LEFT, 1, 1));

		tabbedPane = new UnicoTabbedPane();
		setTabbedPaneName(nomeTab);

		add(tabbedPane);

		addNovaTab(nomeTab, tituloTab);
	}

	// Only creates the new panel; the caller must attach it to panelPrincipal.
	private void configuraPanelAtual() {
		panelAtual = new JPanel();

		if (orientacao == LINHA) {
			panelAtual.setLayout(new BoxLayout(panelAtual, BoxLayout.X_AXIS));
		} else if (orientacao == COLUNA) {
			panelAtual.setLayout(new BoxLayout(panelAtual, BoxLayout.Y_AXIS));
		}
	}

	public int getTamanhoFixoFonteCampo() {
		return tamanhoFixoFonteCampo;
	}

	public void setTamanhoFixoFonteCampo(int tamanhoFixoFonteCampo) {
		this.tamanhoFixoFonteCampo = tamanhoFixoFonteCampo;
	}

	public int getTamanhoFixoFonteLabel() {
		return tamanhoFixoFonteLabel;
	}

	public void setTamanhoFixoFonteLabel(int tamanhoFixoFonteLabel) {
		this.tamanhoFixoFonteLabel = tamanhoFixoFonteLabel;
	}

	public UnicoFormPanel(String nomeTab, String tituloTab) {
		this(nomeTab, tituloTab, LINHA);
	}

	public String getTabela() {
		return tabela;
	}

	// Also pushes the name down to nested forms that were already added.
	public void setTabela(String nomeTabela) {
		this.tabela = nomeTabela;
		setTabelaFormFilhos(this, nomeTabela);
	}

	public Component getComponentDefault() {
		return componentDefault;
	}

	public void setComponentDefault(Component componentDefault) {
		this.componentDefault = componentDefault;
	}

	// An index of -1 appends; any other index inserts at that position within the current row.
	private void addComponentePanelAtual(Component componente, int indice) {
		if (indice > -1) {
			panelAtual.add(componente, indice);
		} else {
			panelAtual.add(componente);
		}
	}

	public void add(String nome, Component componente, boolean quebraLinha) {
		add(nome, componente, -1, quebraLinha);
	}

	// Collects buttons from nested button panels first, registers the component by name, then
	// places it. With quebraLinha the component still goes into the current row, and a new empty
	// row is started after it. Example: add(a,false), add(b,true), add(c,false) gives rows [a,b]
	// and [c].
	public void add(String nome, Component componente, int indice, boolean quebraLinha) {
		if (componente instanceof UnicoTableBotoesPanel) {
			Collection col;
			if ((col = ((UnicoTableBotoesPanel) componente).getBotoesPanel().values()) != null && col.size() > 0) {
				getListaBotoesUnicoTablePanelBotoes().addAll(col);
			}
		} else if (componente instanceof UnicoFormPanel) {
			UnicoFormPanel unicoFormPanel;

			if ((unicoFormPanel = ((UnicoFormPanel) componente)).getListaBotoesUnicoTablePanelBotoes().size() > 0) {
				getListaBotoesUnicoTablePanelBotoes().addAll(unicoFormPanel.getListaBotoesUnicoTablePanelBotoes());
			}

			// The nested panel's flag overwrites this panel's, so the last nested panel added
			// decides it.
			setOcultarQuandoObrigatorio(unicoFormPanel.isOcultarQuandoObrigatorio());
		}

		componentesPanel.put(nome, componente);

		// In tabbed mode the table and class are synced to the current tab panel before the
		// component is added there.
		if (tabbedPane != null) {
			unicoFormPanel.setTabela(getTabela());
			unicoFormPanel.setClasseGenerica(classeGenerica);
			unicoFormPanel.add(nome, componente, indice, quebraLinha);
		} else {
			Component componente2add = componente;

			if (quebraLinha) {
				addComponentePanelAtual(componente, indice);
				configuraPanelAtual();

				panelPrincipal.add(panelAtual);
			} else {
				addComponentePanelAtual(componente, indice);
			}

			// A UnicoForm without a table gets this panel's table or, failing that, the name
			// derived from classeGenerica. It is tested before UnicoFormPanel.
			if (componente2add instanceof UnicoForm && ((UnicoForm) componente).getTabela() == null) {
				if (getTabela() != null) {
					((UnicoForm) componente).setTabela(getTabela());
				} else {
					((UnicoForm) componente).setTabela(getTabelaBaseDados());
				}
			} else if (componente instanceof UnicoFormPanel) {
				// For a nested panel an explicit table wins; otherwise only a missing class is
				// filled, so the child keeps its own.
				if (getTabela() != null) {
					((UnicoFormPanel) componente).setTabela(getTabela());
				} else if (((UnicoFormPanel) componente).getClasseGenerica() == null) {
					((UnicoFormPanel) componente).setClasseGenerica(classeGenerica);
				}
			}
		}

	}

	public UnicoTabbedPane getTabbedPane() {
		return tabbedPane;
	}

	// Example: for classeGenerica Cliente this gives "cliente"; null when the class is unknown.
	private String getTabelaBaseDados() {
		return classeGenerica != null ? classeGenerica.getSimpleName().toLowerCase() : null;
	}

	public void addTableBinding(String propriedade, UnicoTable tabela) {
		tables.put(propriedade, tabela);
	}

	// Needs tabbed mode. It creates the tab's inner panel with the same orientation and class, and
	// makes it the target of later add calls. The index recorded is the tab count minus one, the
	// new tab's position.
	public void addNovaTab(String nome, String titulo) {
		this.unicoFormPanel = new UnicoFormPanel<E>(orientacao);

		unicoFormPanel.setClasseGenerica(classeGenerica);
		unicoFormPanel.setName(nome);

		tabbedPane.add(titulo, unicoFormPanel);
		tabIndeces.put(nome, (tabbedPane.getTabCount() - 1));
	}

	// Returns -1 for unknown names, which callers test before touching the tab pane.
	public int getTabIndex(String id) {
		if (tabIndeces.get(id) != null) {
			return tabIndeces.get(id).intValue();
		} else {
			return -1;
		}
	}

	// Example: with four tabs where tab 1 is hidden, asking for tab 3 checks positions 0 to 2,
	// finds one hidden and returns 2. Index 0 and the unknown -1 pass through unchanged.
	public int getTabIndexVisivel(String id) {

		int indice, indiceAux;
		indiceAux = indice = getTabIndex(id);

		if (indice > 0) {

			int indexVisivel = 0;

			// discounts the hidden tabs placed before the requested one
			for (int i = 0; i < indice; i++) {
				if (!getTabbedPane().isTabVisivel(indexVisivel)) {
					indiceAux--;
				}

				indexVisivel++;
			}
		}

		return indiceAux;
	}

	// Reverse lookup by linear scan over the recorded indexes; null when no name was stored for
	// that position.
	public String getTabID(int indice) {
		for (Map.Entry<String, Integer> entry : tabIndeces.entrySet()) {
			String key = entry.getKey();
			Integer value = entry.getValue();

			if (value.intValue() == indice) {
				return key;
			}
		}

		return null;
	}

	// Changes this pane's tab when the name is known, then recurses so that same-named tabs in
	// nested form panels are changed too.
	public void setTabEnabled(String nome, boolean habilitado) {

		if (getTabIndex(nome) > -1) {
			tabbedPane.setEnabledAt(getTabIndex(nome), habilitado);
		}

		setTabEnabled(this, nome, habilitado);
	}

	// Null when the name is unknown; the tab component is cast to JPanel.
	public JPanel getTab(String nome) {
		if (getTabIndex(nome) > -1) {
			return (JPanel) tabbedPane.getComponentTab(getTabIndex(nome));
		}

		return null;
	}

	// Stops at each nested UnicoFormPanel, which walks its own subtree through the public
	// overload.
	private void setTabEnabled(Container container, String nome, boolean habilitado) {
		Component componente;

		for (int i = 0; i < container.getComponentCount(); i++) {
			if ((componente = container.getComponent(i)) instanceof UnicoFormPanel) {
				((UnicoFormPanel) componente).setTabEnabled(nome, habilitado);
			} else if (componente instanceof Container) {
				setTabEnabled((Container) componente, nome, habilitado);
			}
		}

	}

	// setTitleAt receives the position among visible tabs, while hideTab and showTab receive the
	// stored index.
	public void setTabTitle(String nome, String titulo) {
		int indice;

		if ((indice = getTabIndexVisivel(nome)) >= 0) {
			getTabbedPane().setTitleAt(indice, titulo);
		}
	}

	public void hideTab(String nome) {
		int indice;

		// Hides only a visible tab, so repeated calls do nothing.
		if ((indice = getTabIndex(nome)) >= 0 && getTabbedPane().isTabVisivel(indice)) {
			getTabbedPane().hideTab(indice);
		}
	}

	public void showTab(String nome) {
		int indice;

		if ((indice = getTabIndex(nome)) >= 0) {
			getTabbedPane().showTab(indice);
		}
	}

	public Class getClasseGenerica() {
		return classeGenerica;
	}

	// Ignored while anularSetClasseGenerica is set, so a parent's propagation cannot replace this
	// panel's class. A non-null class also passes its derived table name to children without one.
	public void setClasseGenerica(Class classeGenerica) {

		if (anularSetClasseGenerica) {
			return;
		}

		this.classeGenerica = classeGenerica;

		if (classeGenerica != null) {
			setTabelaFormFilhos(this, getTabelaBaseDados());
		}
	}

	public void limpaForm() {
		limpaForm(this);
	}

	// Applies the default value of every UnicoFormComponent in the tree; a form component is not
	// descended into.
	private void limpaForm(Container container) {
		Component componente;

		for (int i = 0; i < container.getComponentCount(); i++) {
			if ((componente = container.getComponent(i)) instanceof UnicoFormComponent) {
				((UnicoFormComponent) componente).aplicaValorDefault();
			} else if (componente instanceof Container) {
				limpaForm((Container) componente);
			}
		}
	}

	// Nested panels get this panel's explicit table if set, otherwise its class, which they turn
	// into their own derived name. UnicoForm children are filled only when they have no table, so
	// explicit tables survive.
	private void setTabelaFormFilhos(Container container, String nomeTabela) {
		Component componente;

		for (int i = 0; i < container.getComponentCount(); i++) {
			if ((componente = container.getComponent(i)) instanceof UnicoFormPanel) {
				if (getTabela() != null) {
					((UnicoFormPanel) componente).setTabela(getTabela());
				} else {
					((UnicoFormPanel) componente).setClasseGenerica(classeGenerica);
				}
			} else if (componente instanceof UnicoForm) {
				if (((UnicoForm) componente).getTabela() == null) {
					((UnicoForm) componente).setTabela(nomeTabela);
				}
			} else if (componente instanceof Container) {
				setTabelaFormFilhos((Container) componente, nomeTabela);
			}
		}
	}

	public UnicoFormComponent getComponenteSequenciador() {
		return componenteSequenciador;
	}

	// Inserted at position 0 so this panel's validator runs before those already on the component;
	// the argument must not be null.
	public void setComponenteSequenciador(UnicoFormComponent componenteSequenciador) {
		this.componenteSequenciador = componenteSequenciador;

		componenteSequenciador.insereValidador(0, new UnicoFormPanelCodigoUnicoValidadorListener(this));
	}

	// Depth-first collection of binding name to form item, in component order. A UnicoForm
	// contributes its items plus its children's, and a nested panel contributes only when
	// bindComFormPrincipal is true. On duplicate binding names putAll keeps the item found last.
	protected Map<String, UnicoFormItem> getFormItens(Container container) {

		Map<String, UnicoFormItem> itensForm = new LinkedHashMap<String, UnicoFormItem>();
		Map<String, UnicoFormItem> itensFormAux;

		for (int i = 0; i < container.getComponentCount(); i++) {

			Component componente = container.getComponent(i);
			itensFormAux = new LinkedHashMap<String, UnicoFormItem>();

			if (componente instanceof UnicoForm && !(componente instanceof UnicoExtraComponente)) {

				itensFormAux = ((UnicoForm) componente).getListaFormItens();
				itensFormAux.putAll(getFormItens((Container) componente));

			} else if (componente instanceof UnicoFormPanel) {

				UnicoFormPanel form;

				if ((form = (UnicoFormPanel) componente).isBindComFormPrincipal()) {
					itensFormAux = form.getFormItens(form);
				}

			} else if (componente instanceof Container) {

				itensFormAux = getFormItens((Container) componente);

			}

			if (!itensFormAux.isEmpty()) {
				itensForm.putAll(itensFormAux);
			}
		}

		return itensForm;
	}

	// Same walk for the field configurator. A form marked not user-configurable adds none of its
	// own items but is still walked as a plain container, and nested panels with
	// permitirConfigurarCampos false are skipped; bindComFormPrincipal is not consulted.
	private Map<String, UnicoFormItem> getFormItensConfigurador(Container container) {

		Map<String, UnicoFormItem> itensForm = new LinkedHashMap<String, UnicoFormItem>();
		Map<String, UnicoFormItem> itensFormAux;

		for (int i = 0; i < container.getComponentCount(); i++) {

			Component componente = container.getComponent(i);
			itensFormAux = new LinkedHashMap<String, UnicoFormItem>();

			if (componente instanceof UnicoForm && !((UnicoForm) componente).isNaoConfiguravelUsuario()
					&& !(componente instanceof UnicoExtraComponente)) {

				itensFormAux = ((UnicoForm) componente).getListaFormItens();
				itensFormAux.putAll(getFormItensConfigurador((Container) componente));

			} else if (componente instanceof UnicoFormPanel && ((UnicoFormPanel) componente).isPermitirConfigurarCampos()) {

				itensFormAux = ((UnicoFormPanel) componente).getFormItensConfigurador((UnicoFormPanel) componente);

			} else if (componente instanceof Container) {

				itensFormAux = getFormItensConfigurador((Container) componente);

			}

			if (!itensFormAux.isEmpty()) {
				itensForm.putAll(itensFormAux);
			}
		}

		return itensForm;
	}

	// Unchecked wrapper around populaView for callers that cannot handle
	// UnicoMensagemUsuarioException.
	public void setObjeto(E objeto) {
		try {
			populaView(objeto);
		} catch (UnicoMensagemUsuarioException e) {
			throw new UnicoException(XorStringDecoderA.decryptWithFixedKey(""), e);
		}
	}

	public void populaView(E objeto) throws UnicoMensagemUsuarioException {
		// Stays true while the fields are filled and can be read through isPopulandoView.
		populandoView = true;

		this.objetoPojo = objeto;

		if (objeto != null) {
			// With a null objeto the previous snapshot is kept.
			objetoPojoOriginal = (E) objeto.clonar();
		}

		FormUtil.populaForm(getFormItens(this), objeto, verificarSeItemBinding);

		// Each table receives the list found at the property path named by its key, only when an
		// object is given.
		if (objeto != null) {
			for (Iterator iterator = tables.entrySet().iterator(); iterator.hasNext();) {
				Map.Entry entry = (Map.Entry) iterator.next();

				Object obj = BeanUtil.get(objeto, (String) entry.getKey());

				((UnicoTable) entry.getValue()).setFonteDados((List) obj);
			}
		}

		populandoView = false;
	}

	/**
	 * Escreve nos campos do formulário os valores do objeto em edição. As telas
	 * que calculam campos a partir do objeto sobrescrevem para preenchê-los.
	 */
	public void atribuiValoresParaCampos() throws UnicoMensagemUsuarioException {
		// Builds the item map again instead of using componentesForm, so fields added after the
		// cache was built are included.
		FormUtil.populaForm(getFormItens(this), objetoPojo, verificarSeItemBinding);
	}

	// Looks one or two levels up. For class A extends UnicoFormPanel<Cliente> the first branch
	// gives Cliente; for class B extends A, A's generic superclass is parameterized, so the second
	// branch also gives Cliente. Any other case returns null.
	protected Class getGenericSuperClass() {
		if (getClass().getGenericSuperclass() instanceof ParameterizedType) {
			return (Class) ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
		} else if (getClass().getGenericSuperclass() != null
				&& ((Class) getClass().getGenericSuperclass()).getGenericSuperclass() instanceof ParameterizedType) {
			return (Class) ((ParameterizedType) ((Class) getClass().getGenericSuperclass()).getGenericSuperclass())
					.getActualTypeArguments()[0];
		}

		return null;
	}

	public E getObjeto() throws UnicoMensagemUsuarioException {

		// FormUtil fills or builds the object from the fields using classeGenerica, replacing
		// objetoPojo.
		objetoPojo = (E) FormUtil.getObjeto(objetoPojo, getFormItens(this), classeGenerica, verificarSeItemBinding);

		// Each bound table's current data source is then written back to its property.
		for (Iterator iterator = tables.entrySet().iterator(); iterator.hasNext();) {
			Map.Entry entry = (Map.Entry) iterator.next();

			BeanUtil.set(objetoPojo, (String) entry.getKey(), ((UnicoTable) entry.getValue()).getModelo().getFonteDados());
		}

		return objetoPojo;
	}

	// Snapshot from the last populaView; getObjeto does not change it.
	public E getObjetoOriginal() {
		return objetoPojoOriginal;
	}

	// Acts only in tabbed mode with a view: each tab whose name matches an invisible view field is
	// hidden. Tabs are never shown again here.
	public void verificaPermissoesPorTab() {
		if (transacao != null && transacao.getVisaoCadastro() != null) {
			if (isTab()) {

				for (Map.Entry<String, Integer> entry : tabIndeces.entrySet()) {
					String key = entry.getKey();
					Integer value = entry.getValue();

					CampoVisaoCadastro campo;
					if ((campo = transacao.getVisaoCadastro().getCampoVisaoCadastro(key)) != null) {

						if (!campo.isVisivel()) {
							tabbedPane.hideTab(value);
						}

					}
				}
			}

		}
	}

	public void packAllForms() {
		// Computed first, before any form is packed, so it records the required flags as they
		// stand at that moment.
		getCamposObrigatoriosDefault();
		verificaPermissoesPorTab();
		packAll(this);
		executouPackAllForms = true;
	}

	public void setTabbedPaneName(String name) {
		if (tabbedPane != null) {
			tabbedPane.setName(name);
		}
	}

	// A UnicoForm gets a table if missing, the transaction's view, the font sizes, and is packed.
	// A nested panel gets the fonts and transaction and packs itself, and a non-null transaction
	// then replaces those fonts with its own.
	private void packAll(Container container) {
		if (container != null) {
			Component componente;

			for (int i = 0; i < container.getComponentCount(); i++) {
				if ((componente = container.getComponent(i)) instanceof UnicoForm) {
					if (((UnicoForm) componente).getTabela() == null) {
						if (getTabela() != null) {
							((UnicoForm) componente).setTabela(getTabela());
						} else {
							((UnicoForm) componente).setTabela(getTabelaBaseDados());
						}
					}

					if (transacao != null && transacao.getVisaoCadastro() != null) {
						((UnicoForm) componente).setVisaoCadastro(transacao.getVisaoCadastro());
					}

					((UnicoForm) componente).setTamanhoFixoFonteCampo(tamanhoFixoFonteCampo);
					((UnicoForm) componente).setTamanhoFixoFonteLabel(tamanhoFixoFonteLabel);
					((UnicoForm) componente).pack();
				} else if (componente instanceof UnicoFormPanel) {
					UnicoFormPanel formPanel = (UnicoFormPanel) componente;

					formPanel.setTamanhoFixoFonteCampo(tamanhoFixoFonteCampo);
					formPanel.setTamanhoFixoFonteLabel(tamanhoFixoFonteLabel);
					formPanel.setTransacao(transacao);
					formPanel.packAllForms();
				} else if (componente instanceof Container) {
					packAll((Container) componente);
				}
			}
		}
	}

	// Like packAllForms, but only fills missing tables and repacks, with no view, fonts or
	// permissions, then repaints.
	public void repackAllForms() {
		repackAll(this);
		repaint();
	}

	private void repackAll(Container container) {
		if (container != null) {
			Component componente;

			for (int i = 0; i < container.getComponentCount(); i++) {
				if ((componente = container.getComponent(i)) instanceof UnicoForm) {
					if (((UnicoForm) componente).getTabela() == null) {
						if (getTabela() != null) {
							((UnicoForm) componente).setTabela(getTabela());
						} else {
							((UnicoForm) componente).setTabela(getTabelaBaseDados());
						}
					}

					((UnicoForm) componente).repack();
				} else if (componente instanceof UnicoFormPanel) {
					((UnicoFormPanel) componente).repackAllForms();
				} else if (componente instanceof Container) {
					repackAll((Container) componente);
				}
			}
		}
	}

	// Popups are suppressed while each field is checked, and the errors are joined into one
	// message, one per line, thrown with no binding.
	public void validaForm() throws UnicoMensagemUsuarioException {
		erros.clear();
		MensagemSistema.setMostraPopup(false);

		validaCampos(this);

		MensagemSistema.setMostraPopup(true);

		if (!erros.isEmpty()) {
			StringBuilder buffer = new StringBuilder(
					XorStringDecoderA.decryptWithFixedKey(""));

			for (String erro : erros) {
				buffer = buffer.append(Util.newLine()).append(XorStringDecoderA.decryptWithFixedKey("")).append(erro);
			}
			throw new UnicoMensagemUsuarioException(null, buffer.toString());
		}
	}

	// A field is checked only when it is visible, enabled, has a visible parent and is flagged to
	// validate on save. When isValido fails, validar is not called. Nested panels with
	// validarAoGravar false and UnicoCadastroLista subtrees are skipped.
	private void validaCampos(Container container) {
		Component componente;

		for (int i = 0; i < container.getComponentCount(); i++) {
			if ((componente = container.getComponent(i)) instanceof UnicoFormComponent && componente.isVisible() && componente.isEnabled()
					&& componente.getParent().isVisible()
					&& ((UnicoFormComponent) componente).isValidaComponenteAoGravar()) {

				if (!((UnicoFormComponent) componente).isValido() || !((UnicoFormComponent) componente).validar()) {
					erros.add(((UnicoFormComponent) componente).getErro());
				}
			} else if (componente instanceof UnicoFormPanel) {
				UnicoFormPanel unicoFormPanel = (UnicoFormPanel) componente;
				if (unicoFormPanel.isValidarAoGravar()) {
					validaCampos(unicoFormPanel);
				}
			} else if (componente instanceof Container && !(componente instanceof UnicoCadastroLista)) {
				validaCampos((Container) componente);
			}
		}
	}

	// Null when the binding is not in componentesForm.
	public UnicoFormComponent getFormComponente(String nomeBinding) {
		return (UnicoFormComponent) getComponente(nomeBinding);
	}

	// Reads text according to component type, first matching branch wins; an empty string becomes
	// null.
	public String getValorString(String nomeBinding) {
		String resultado = null;
		Component componente;

		if ((componente = getComponente(nomeBinding)) instanceof UnicoExtraComponente) {
			resultado = ((UnicoExtraComponente) componente).getValor();
		} else if (componente instanceof UnicoAutoCompletionComboBox) {
			resultado = ((UnicoAutoCompletionComboBox) componente).getTextoSelecionado();
		} else if (componente instanceof UnicoComboBoxObjeto) {
			resultado = (String) ((UnicoComboBoxObjeto) componente).getValor();
		} else if (componente instanceof UnicoComboBox) {
			resultado = ((UnicoComboBox) componente).getTextoSelecionado();
		} else if (componente instanceof UnicoAutoCompletionComboBox) {
			resultado = String.valueOf((((UnicoAutoCompletionComboBox) componente).getSelectedItem()));
		} else if (componente instanceof UnicoTextField || componente instanceof UnicoMaskField || componente instanceof UnicoTextArea) {
			resultado = (String) ((UnicoFormComponent) componente).getValor();
		}

		if (resultado != null && resultado.isEmpty()) {
			resultado = null;
		}

		return resultado;
	}

	public AbstractEnum getValorEnum(String nomeBinding) {
		AbstractEnum resultado = null;
		Component componente;

		// Null unless the binding is an enum combo box whose value is an AbstractEnum.
		if ((componente = getComponente(nomeBinding)) instanceof UnicoEnumComboBox
				&& ((UnicoEnumComboBox) componente).getValor() instanceof AbstractEnum) {
			resultado = (AbstractEnum) ((UnicoEnumComboBox) componente).getValor();
		}

		return resultado;
	}

	// For a number field the fraction is dropped, so 12.7 gives 12. A prompt field gives the id of
	// its selected pojo, or null when nothing is selected.
	public Long getValorLong(String nomeBinding) {
		Component componente;

		if ((componente = getComponente(nomeBinding)) == null) {
			return null;
		} else if (componente instanceof UnicoAutoCompletionComboBox) {
			return (Long) ((UnicoAutoCompletionComboBox) componente).getValor();
		} else if (componente instanceof UnicoComboBoxPautaPreco) {
			return ((UnicoComboBoxPautaPreco) componente).getValor();
		} else if (componente instanceof UnicoTreeCombobox) {
			return (Long) ((UnicoTreeCombobox) componente).getValor();
		} else if (componente instanceof UnicoTableComboBox) {
			return (Long) ((UnicoTableComboBox) componente).getValor();
		} else if (componente instanceof UnicoEntidadeComponente) {
			return ((UnicoEntidadeComponente) componente).getValor();
		} else if (componente instanceof UnicoNumberField) {
			return ((UnicoNumberField) componente).getValor().longValue();
		} else if (componente instanceof UnicoPromptTextField) {

			AbstractPojo abstractPojo;

			if ((abstractPojo = ((UnicoPromptTextField) componente).getValor()) != null) {
				return abstractPojo.getId();
			}
		}

		return null;
	}

	// Null only when the binding is missing; the component is taken to be a UnicoDateField.
	public LocalDate getValorLocalDate(String nomeBinding) {
		Component componente;

		if ((componente = getComponente(nomeBinding)) == null) {
			return null;
		}

		return DataHoraFactory.date2LocalDate(((UnicoDateField) componente).getValor());
	}

	public LocalDateTime getValorLocalDateTime(String nomeBinding) {
		Component componente;

		if ((componente = getComponente(nomeBinding)) == null) {
			return null;
		}

		return DataHoraFactory.date2LocalDateTime(((UnicoDateTimeField) componente).getValor());
	}

	// An empty number field yields zero, not null, unlike getValorInteger.
	public BigDecimal getValorBigDecimal(String nomeBinding) {
		Component componente;

		if ((componente = getComponente(nomeBinding)) == null) {
			return null;
		}

		if (((UnicoNumberField) componente).getValor() == null) {
			return BigDecimal.ZERO;
		} else {
			return (BigDecimal) ((UnicoNumberField) componente).getValor();
		}
	}

	// For a plain combo box, an Integer first item means the selected item is returned; otherwise
	// the selected index is. Example: items "A","B" with "B" selected gives 1. An empty
	// auto-completion combo gives 0.
	public Integer getValorInteger(String nomeBinding) {
		Component componente;

		if ((componente = getComponente(nomeBinding)) instanceof UnicoNumberField) {
			BigDecimal valor;

			if ((valor = ((UnicoNumberField) componente).getValor()) != null) {
				return valor.intValue();
			} else {
				return null;
			}
		} else if (componente instanceof UnicoCheckBox) {
			return (Integer) ((UnicoCheckBox) componente).getValor();
		} else if (componente instanceof UnicoComboBoxMoeda) {
			return ((UnicoComboBoxMoeda) componente).getValor();
		} else if (componente instanceof UnicoComboBoxObjeto) {
			return (Integer) ((UnicoComboBoxObjeto) componente).getValor();
		} else if (componente instanceof UnicoComboBox) {
			if (((UnicoComboBox) componente).getItemCount() > 0 && ((UnicoComboBox) componente).getItemAt(0) instanceof Integer) {
				return (Integer) ((UnicoComboBox) componente).getSelectedItem();
			} else {
				return ((UnicoComboBox) componente).getSelectedIndex();
			}
		} else if (componente instanceof UnicoAutoCompletionComboBox) {
			return ((UnicoAutoCompletionComboBox) componente).getValor() != null
					? ((Integer) ((UnicoAutoCompletionComboBox) componente).getValor()).intValue() : 0;
		}

		return null;
	}

	// A value of 1 means true; any component that is not a radio button is read as a check box.
	public Boolean getValorBoolean(String nomeBinding) {
		Component componente;

		if ((componente = getComponente(nomeBinding)) instanceof UnicoRadioButton) {
			return ((Integer) ((UnicoRadioButton) componente).getValor()).intValue() == 1 ? true : false;
		} else {
			return ((Integer) ((UnicoCheckBox) componente).getValor()).intValue() == 1 ? true : false;
		}
	}

	public File getValorFile(String nomeBinding) {
		Component componente;

		if ((componente = getComponente(nomeBinding)) instanceof FileChooserComboBox) {
			return (File) ((FileChooserComboBox) componente).getSelectedItem();
		}

		return null;
	}

	// Each show resets the change flag; the focus tracker is installed only on the first show.
	public void eventoMostraFormPanel(Janela janela) {
		valoresAlterados = false;

		if (!monitorandoMudancaValores) {
			setMonitorValoresAlterados(this);

			monitorandoMudancaValores = true;
		}
	}

	public void eventoFechaFormPanel(Janela janela) {

	}

	private void setMonitorValoresAlterados(Container container) {

		// The tracker watches this whole panel, and one ultimoValor is shared by all fields:
		// gaining focus records it, losing focus compares against it.
		focusTrackerMudancaValor = new JideFocusTracker(this);
		focusTrackerMudancaValor.addFocusListener(new FocusListener() {
			private Object ultimoValor = null;

			public void focusGained(FocusEvent e) {
				Component componente;

				if ((componente = getComponente(e.getSource())) != null && componente instanceof UnicoFormComponent) {
					ultimoValor = ((UnicoFormComponent) componente).getValor();
				}
			}

			public void focusLost(FocusEvent e) {
				Component componente;

				if ((componente = getComponente(e.getSource())) != null && componente instanceof UnicoFormComponent) {
					// Compared as strings ignoring case, so changing "abc" to "ABC" is not seen as
					// a change.
					if (!String.valueOf(((UnicoFormComponent) componente).getValor()).equalsIgnoreCase(String.valueOf(ultimoValor))) {
						valoresAlterados = true;
					}
				}
			}

			// the focus goes to the combo box editor, so the combo box itself is taken
			private Component getComponente(Object source) {
				Component componente = null;

				// A JIDE combo box sits two levels above its focused editor.
				if (((Component) source).getParent() instanceof JComboBox) {
					componente = ((Component) source).getParent();
				} else if (((Component) source).getParent().getParent() instanceof AbstractComboBox) {
					componente = ((Component) source).getParent().getParent();
				} else {
					componente = (Component) source;
				}

				return componente;
			}
		});
	}

	public boolean isValoresAlterados() {
		return valoresAlterados;
	}

	public void setValoresAlterados(boolean valoresAlterados) {
		this.valoresAlterados = valoresAlterados;
	}

	public Component getComponente(String nomeBinding) {
		if (getComponentesForm().containsKey(nomeBinding)) {
			return (Component) getComponentesForm().get(nomeBinding).getComponent();
		} else {
			return null;
		}
	}

	// The cache is rebuilt only when empty, so components added after the first call are missed
	// until limparMapComponentesForm.
	public Map<String, UnicoFormItem> getComponentesForm() {

		if (componentesForm.isEmpty()) {
			componentesForm = getFormItens(this);
		}

		return componentesForm;
	}

	public Map<String, UnicoFormItem> getComponentesFormParaConfigurador() {

		if (componentesFormParaConfigurador.isEmpty()) {
			componentesFormParaConfigurador = getFormItensConfigurador(this);
		}

		return componentesFormParaConfigurador;
	}

	protected void limparMapComponentesForm() {
		componentesForm.clear();
	}

	// Keys of the cached items whose component is a required UnicoFormComponent.
	public List<String> getCamposObrigatoriosDefault() {
		if (camposObrigatoriosDefault == null) {
			camposObrigatoriosDefault = new ArrayList<String>();

			Map.Entry<String, UnicoFormItem> entty;
			UnicoFormItem formItem;

			for (Iterator<Map.Entry<String, UnicoFormItem>> iterator = getComponentesForm().entrySet().iterator(); iterator.hasNext();) {
				entty = iterator.next();

				if ((formItem = entty.getValue()).getComponent() instanceof UnicoFormComponent) {
					if (((UnicoFormComponent) formItem.getComponent()).isObrigatorio()) {
						camposObrigatoriosDefault.add(entty.getKey());
					}
				}

			}
		}

		return camposObrigatoriosDefault;
	}

	// Lists each printable form field with a label and a displayed value. The label is the item
	// title, replaced by the associated label's text (original text for UnicoLabelExtra), and for
	// check and radio buttons by their own text, then trimmed.
	public JanelaTransacaoImpressao getImpressao() {
		JanelaTransacaoImpressao impressao = new JanelaTransacaoImpressao();

		for (String chave : getComponentesForm().keySet()) {
			UnicoFormItem formItem;
			UnicoComponent formComponente;

			if ((formComponente = (formItem = getComponentesForm().get(chave)).getComponent())  instanceof UnicoFormComponent
					&& formItem.isImpresso()) {

				String label = formItem.getTitulo();

				if (formItem.getLabelAssossiado() != null) {
					if (formItem.getLabelAssossiado() instanceof UnicoLabelExtra) {
						label = ((UnicoLabelExtra) formItem.getLabelAssossiado()).getTextoOriginal();
					} else {
						label = formItem.getLabelAssossiado().getText();
					}
				}

				if (formComponente instanceof UnicoCheckBox) {
					label = ((UnicoCheckBox) formComponente).getText();
				} else if (formComponente instanceof UnicoRadioButton) {
					label = ((UnicoRadioButton) formComponente).getText();
				}

				if (label != null) {
					label = label.trim();
				}

				if (formComponente instanceof UnicoCheckBox || formComponente instanceof UnicoRadioButton) {

					// Check and radio values print as Boolean, true when the value is 1.
					impressao.add(label, Boolean.valueOf(((Integer) ((UnicoFormComponent) formComponente).getValor()).intValue() == 1));
				} else if (formComponente instanceof JComboBox) {

					String valor = "";

					if (((JComboBox) formComponente).getSelectedItem() != null) {
						valor = ((JComboBox) formComponente).getSelectedItem().toString();
					}

					impressao.add(label, valor);
				} else if (formComponente instanceof AbstractComboBox) {

					String valor = "";

					// A check-box list combo joins its selected items with a separator placed
					// before every item except the first.
					if (formComponente instanceof UnicoCheckBoxListComboBox) {
						if (((AbstractComboBox) formComponente).getSelectedItem() != null) {
							Object[] itensSelecionados = (Object[]) ((AbstractComboBox) formComponente).getSelectedItem();

							StringBuilder buffer = new StringBuilder();

							Arrays.asList(itensSelecionados).forEach((obj) -> {
								buffer.append(buffer.length() == 0 ? obj.toString()
										: XorStringDecoderA.decryptWithFixedKey("").toString() + obj.toString());
							});

							valor = buffer.toString();
						}
					} else {
						// Other JIDE combo boxes print the text in their editor field.
						valor = ((JTextField) ((AbstractComboBox) formComponente).getEditor().getEditorComponent()).getText();
					}

					impressao.add(label, valor);
				} else {
					String valor = "";

					if (((UnicoFormComponent) formComponente).getValor() != null) {
						valor = ((UnicoFormComponent) formComponente).getValor().toString();
					}

					impressao.add(label, valor);
				}
			}
		}

		return impressao;
	}

	public Component getUltimoComponentComFoco() {
		return ultimoComponentComFoco;
	}

	public void setUltimoComponentComFoco(Component ultimoComponentComFoco) {
		this.ultimoComponentComFoco = ultimoComponentComFoco;
	}

	public JanelaTransacao getTransacao() {
		return transacao;
	}

	// A non-null transaction replaces both font sizes with its own.
	public void setTransacao(JanelaTransacao transacao) {
		this.transacao = transacao;
		if (transacao != null) {
			setTamanhoFixoFonteCampo(transacao.getTamanhoFonteFixaCampo());
			setTamanhoFixoFonteLabel(transacao.getTamanhoFonteFixaLabel());
		}
	}

	protected void finalize() {
		// Releases the references when the object is collected.
		liberaFormPanel();
	}

	// Drops the focus, default, tracker and transaction references and empties the models of every
	// auto-completion combo in the tree.
	public void liberaFormPanel() {
		ultimoComponentComFoco = null;
		componentDefault = null;

		liberaComponentes(this);

		focusTrackerMudancaValor = null;
		transacao = null;
	}

	private void liberaComponentes(Container container) {
		for (int i = 0; i < container.getComponentCount(); i++) {
			Component componente;

			if ((componente = container.getComponent(i)) instanceof UnicoAutoCompletionComboBox) {
				((DefaultComboBoxModel) ((UnicoAutoCompletionComboBox) componente).getModel()).removeAllElements();
			} else if (componente instanceof Container) {
				liberaComponentes((Container) componente);
			}
		}
	}

	// Only sets the flag; no component is renamed here.
	public void setNamesToComponents() {
		if (!setouNomesDosComponentes) {

			setouNomesDosComponentes = true;
		}
	}

	public boolean isTab() {
		if (tabbedPane != null) {
			return true;
		}

		return false;
	}

	public Set<AbstractButton> getListaBotoesUnicoTablePanelBotoes() {
		// Recreated when null so callers always get a set.
		if (listaBotoesUnicoTablePanelBotoes == null) {
			listaBotoesUnicoTablePanelBotoes = new HashSet<AbstractButton>();
		}

		return listaBotoesUnicoTablePanelBotoes;
	}

	public boolean isExecutouPackAllForms() {
		return executouPackAllForms;
	}

	public boolean isOcultarQuandoObrigatorio() {
		return ocultarQuandoObrigatorio;
	}

	public void setOcultarQuandoObrigatorio(boolean ocultarQuandoObrigatorio) {
		this.ocultarQuandoObrigatorio = ocultarQuandoObrigatorio;
	}

	public boolean isVerificarSeItemBinding() {
		return verificarSeItemBinding;
	}

	public void setVerificarSeItemBinding(boolean verificarSeItemBinding) {
		this.verificarSeItemBinding = verificarSeItemBinding;
	}

	public void setAnularSetClasseGenerica(boolean anularSetClasseGenerica) {
		this.anularSetClasseGenerica = anularSetClasseGenerica;
	}

	public boolean isPopulandoView() {
		return populandoView;
	}

	public void setPopulandoView(boolean populandoView) {
		this.populandoView = populandoView;
	}

	public boolean isPermitirConfigurarCampos() {
		return permitirConfigurarCampos;
	}

	public void setPermitirConfigurarCampos(boolean permitirConfigurarCampos) {
		this.permitirConfigurarCampos = permitirConfigurarCampos;
	}

	// In tabbed mode the tab pane is renamed too, using a constant prefix followed by the name.
	public void setName(String name) {
		super.setName(name);

		if (tabbedPane != null && name != null) {
			tabbedPane.setName(XorStringDecoderA.decryptWithFixedKey("").toString() + name);
		}
	}

	public Map<String, Component> getComponentesPanel() {
		return componentesPanel;
	}

	// Throws when a record was found and it is not the one being edited. Example: editing id 5, a
	// lookup returning id 7 throws, id 5 passes; with no original, any non-null campo throws.
	protected void throwExceptionSeCadastrado(AbstractPojo campo, String binding, Supplier<String> mensagem)
			throws UnicoMensagemUsuarioException {
		boolean isCadastrado = campo != null && (objetoPojoOriginal == null || !objetoPojoOriginal.getId().equals(campo.getId()));

		if (isCadastrado) {
			throw new UnicoMensagemUsuarioException(binding, mensagem.get());
		}
	}

	public boolean isValidarAoGravar() {
		return validarAoGravar;
	}

	public void setValidarAoGravar(boolean validarAoGravar) {
		this.validarAoGravar = validarAoGravar;
	}

	// When false, getFormItens skips this panel, so its fields are not bound to the parent's
	// object.
	public void setBindComFormPrincipal(boolean bindComFormPrincipal) {
		this.bindComFormPrincipal = bindComFormPrincipal;
	}

	public boolean isBindComFormPrincipal() {
		return bindComFormPrincipal;
	}
}
