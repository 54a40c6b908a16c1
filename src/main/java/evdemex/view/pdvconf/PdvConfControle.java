/*
 * Builds a tabbed configuration editor over a property model and copies values between that model
 * and the form widgets. Controllers registered through add become tabs in getView. getView also
 * records every panel in the controller tree, sub-controllers included, in a static registry that
 * getPanel reads by class. bindPropriedades fills each bound form item from the model and then
 * runs executar on each controller and its direct sub-controllers. gravarPropriedades writes the
 * widgets back in the same order. validarPropriedades walks the tree depth-first and stops at the
 * first validator that throws.
 */
package evdemex.view.pdvconf;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.ItemComboBox;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.desktop.UnicoAutoCompletionComboBox;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoCheckBoxListComboBox;
import br.telnerio.desktop.UnicoComboBox;
import br.telnerio.desktop.UnicoComponent;
import br.telnerio.desktop.UnicoEnumCheckBoxListComboBox;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoFormItem;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoPanel;
import br.telnerio.desktop.UnicoPasswordField;
import br.telnerio.desktop.UnicoPromptTextField;
import br.telnerio.desktop.UnicoTabbedPane;
import br.telnerio.desktop.util.UtilDesktop;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.text.JTextComponent;

import evdemex.Genexus.Encryption;
import evdemex.pdvconf.model.PdvConfModel;

import unnamed.XorStringDecoderA;

public abstract class PdvConfControle<E extends PdvConfModel> {

	protected final E model;
	
	/**
	 * Holds only licensed controllers; insertion order fixes tab order and the order of binding,
	 * validation and writing.
	 */
	private final List<PanelControle> controles = new ArrayList<>();
	
	/**
	 * Static, so it is shared by every instance and survives between views; a panel of the same
	 * class registered later replaces the earlier one, and nothing but getView fills it.
	 */
	private static final Map<Class<?>, UnicoFormPanel> panels = new HashMap<>(100);

	protected PdvConfControle(E model) {
		super();
		this.model = model;
	}

	/**
	 * Subclass hook; returning null makes getView skip the top area entirely.
	 */
	protected JPanel getPanelTopo() {
		return null;
	}

	public List<PanelControle> getControles() {
		return controles;
	}

	/**
	 * Controllers whose isLicenciado is false are dropped silently, so they get no tab, no
	 * binding, no validation and no write-back.
	 */
	public void add(PanelControle controles) {
		if(controles.isLicenciado())
			this.controles.add(controles);
	}
	
	/**
	 * Each call builds a new component tree and re-registers all panels, overwriting the registry
	 * entries from any earlier call.
	 */
	public UnicoFormPanel getView() {
		
		UnicoTabbedPane tabbed = new UnicoTabbedPane();
		
		for (PanelControle panelControle : getControles()) {
			// Registration happens before the tab check, so panels that are not PdvConfAba, and
			// every sub-controller panel, can still be found through getPanel.
			adicionarPanels(panelControle);
			
			UnicoFormPanel panel;
			
			// Only PdvConfAba panels become tabs, each titled by its getTitulo.
			if ((panel = panelControle.getPanel()) instanceof PdvConfAba) {
				PdvConfAba cfgPanel = (PdvConfAba) panel;
				
				tabbed.add(cfgPanel.getTitulo(),cfgPanel);
			}
		}

		JPanel panelTopo = getPanelTopo();
		UnicoPanel main = new UnicoPanel(new BorderLayout());
		if (panelTopo != null) {
			main.add(panelTopo, XorStringDecoderA.decode(""));
		}
		main.add(tabbed, XorStringDecoderA.decode(""));
		
		JSplitPane split = new JSplitPane();
		split.setOrientation(JSplitPane.HORIZONTAL_SPLIT);
		// The left pane is given the same licensed controller list that produced the tabs.
		split.setLeftComponent(new PdvConfPesquisa(getControles()));
		split.setRightComponent(main);
		
		split.setDividerLocation(170);
		
		UnicoFormPanel root = new UnicoFormPanel();
		root.setLayout(new BorderLayout());
		root.add(split, XorStringDecoderA.decode(""));
		
		// Turns off the form's validation on save; this class exposes validarPropriedades as a
		// separate call.
		root.setValidarAoGravar(false);
		
		return root;
	}

	/**
	 * Recursive, so it covers the whole sub-controller tree and not just the first level.
	 */
	private void adicionarPanels(PanelControle<?> pc) {
		panels.put(pc.getPanel().getClass(), pc.getPanel());
		pc.getSubControles().forEach(this::adicionarPanels);
	}

	/**
	 * Binds form items only from PdvConfAba panels. Only direct sub-controllers have executar run,
	 * and each runs after its parent's.
	 */
	public void bindPropriedades() {

		for (PanelControle<?> panelControle : getControles()) {
			UnicoFormPanel panel;
			
			if ((panel = panelControle.getPanel()) instanceof PdvConfAba) {
				PdvConfAba cfgPanel = (PdvConfAba) panel;
				
				bindPropriedades(cfgPanel.getComponentesForm());
			}
			
			panelControle.executar();
			
			panelControle.getSubControles().forEach(PanelControle::executar);
		}
	}
	
	/**
	 * Items whose isBinding is false are skipped; the map key is unused, because the item's own id
	 * names the model property.
	 */
	private void bindPropriedades(Map<String, UnicoFormItem> componentes) {
		
		for (Map.Entry<String, UnicoFormItem> entry : componentes.entrySet()) {
			
			if (entry.getValue().isBinding())
				bindPropriedades(entry.getValue());
		}
	}
	
	/**
	 * The first matching instanceof branch wins, so the specific widget types tested before
	 * JTextComponent are never handled by setText.
	 */
	private void bindPropriedades(UnicoFormItem item) {
		
		JComponent comp = ((JComponent)item.getComponent());

		String fieldName = item.getId();
		
		String tooltipText;
		// An existing non-empty tooltip keeps its text with the model field id appended between
		// decoded fragments; an empty or absent one becomes just that wrapped id.
		if ((tooltipText = comp.getToolTipText()) != null && !tooltipText.isEmpty())
			comp.setToolTipText(String.join("", tooltipText, XorStringDecoderA.decode(""), fieldName,
					XorStringDecoderA.decode("")));
		else
			comp.setToolTipText(String.join("", XorStringDecoderA.decode(""), fieldName,
					XorStringDecoderA.decode("")));
		
		if (comp instanceof UnicoCheckBox) {
			((UnicoCheckBox) comp).setValor(this.model.getInt(fieldName));

		} else if (comp instanceof UnicoNumberField) {
			UnicoNumberField tt = (UnicoNumberField) comp;

			// The scale comes from the field's own decimal places, so the value shown matches the
			// field's precision.
			tt.setValor(this.model.getBigDecimal(fieldName, tt.getCasasDecimais()));

		} else if (comp instanceof UnicoPasswordField) {
			UnicoPasswordField tt = (UnicoPasswordField) comp;
			
			String v = this.model.getString(fieldName);
			
			// A null or empty stored value shows as empty without calling decrypt64; anything else
			// is decrypted before display.
			v = Util.stringNullOrEmpty(v) ? "" : Encryption.decrypt64(v);
			
			tt.setValor(v); 
			
		} else if (comp instanceof UnicoPromptTextField) {
			UnicoPromptTextField tt = (UnicoPromptTextField) comp;

			tt.setValor(this.model.getString(fieldName));

		} else if (comp instanceof JTextComponent) {
			JTextComponent tc = (JTextComponent) comp;
			
			tc.setText(this.model.getString(fieldName));
			
		} else if (comp instanceof UnicoCheckBoxListComboBox) {
			bindListComboBox(item, (UnicoCheckBoxListComboBox) comp);
			
		} else if (comp instanceof UnicoEnumCheckBoxListComboBox) {
			bindEnumListComboBox(item, (UnicoEnumCheckBoxListComboBox) comp);
			
		} else if (this.isComboBoxDeAbstractEnum(comp)) {
			@SuppressWarnings("unchecked")
			UnicoEnumComboBox<AbstractEnum<?>> enumCB = (UnicoEnumComboBox<AbstractEnum<?>>) comp;
			
			bindEnumComboBox(item, enumCB);
			
		} else if (comp instanceof UnicoComboBox) {
			bindComboBox(item, (UnicoComboBox) comp);
			
		} else if (comp instanceof UnicoAutoCompletionComboBox) {
			bindAutoCompletion(item, (UnicoAutoCompletionComboBox) comp);
			
		}
	}
	
	/**
	 * The stored value is a list of ids split on a decoded separator, for example "3", separator,
	 * "7" giving [3, 7]. An empty value leaves the widget as it was rather than clearing it.
	 */
	private void bindListComboBox(UnicoFormItem item, UnicoCheckBoxListComboBox comboBoxList) {
		String fieldName = item.getId();
		
		String ids;
		if (!Util.stringNullOrEmpty(ids = this.model.getString(fieldName,""))) {
			List<Long> lista = new ArrayList<>();
			
			for (String id : ids.split(XorStringDecoderA.decode(""))) {
				lista.add(Util.string2long(id));
			}
			
			comboBoxList.setValor(lista);
		}
	}
	
	/**
	 * Same parsing as bindListComboBox, but the ids go to setListaIdSelecionado.
	 */
	private void bindEnumListComboBox(UnicoFormItem item, UnicoEnumCheckBoxListComboBox comboBoxList) {
		String fieldName = item.getId();
		
		String ids;
		if (!Util.stringNullOrEmpty(ids = this.model.getString(fieldName,""))) {
			List<Long> lista = new ArrayList<>();
			
			for (String id : ids.split(XorStringDecoderA.decode(""))) {
				lista.add(Util.string2long(id));
			}
			
			comboBoxList.setListaIdSelecionado(lista);
		}
			
	}
	
	private void bindEnumComboBox(UnicoFormItem item, UnicoEnumComboBox<AbstractEnum<?>> enumCB) {
		
		Object value;
		// Reads the property as an int when the enum's id type is Integer, and as a string
		// otherwise, so getPorId compares ids of the right type.
		if (AbstractEnum.getTipoGenerico(enumCB.getClasse()) == Integer.class)
			value = this.model.getInt(item.getId());
		else
			value = this.model.getString(item.getId());
			
		enumCB.setValor(EnumUtils.getPorId(enumCB.getClasse(), value));
	}
	
	private void bindComboBox(UnicoFormItem item, UnicoComboBox comboBox) {
		
		// An empty combo is left alone, and an index that is out of range is ignored; for example,
		// a stored 5 with 3 items keeps the current selection.
		if (comboBox.getModel().getSize() > 0) {
		
			int index;		
			if ((index = this.model.getInt(item.getId())) < comboBox.getItemCount())
				comboBox.setSelectedIndex(index);
		}
	}

	private void bindAutoCompletion(UnicoFormItem item, UnicoAutoCompletionComboBox comboBox) {
		Long id;
		// Ids of zero or below mean that nothing is stored, so no item gets selected.
		if ((id = this.model.getLong(item.getId())) <= 0)
			return;
		
		// Linear scan that compares only ItemComboBox entries and selects the first one whose id
		// matches.
		for (int i=0; i<comboBox.getModel().getSize(); i++) {
			
			Object obj = comboBox.getModel().getElementAt(i);
			
			if (obj instanceof ItemComboBox) {
				ItemComboBox item1 = (ItemComboBox) obj;

				if (item1.getId().equals(id)) {
					comboBox.setSelectedItem(item1);
					break;
				}
			}
		}
	}
	
	/**
	 * True only for a UnicoEnumComboBox whose class is an AbstractEnum subtype.
	 */
	@SuppressWarnings("rawtypes")
	private boolean isComboBoxDeAbstractEnum(JComponent comp) {
		
		if (comp instanceof UnicoEnumComboBox) {
			return AbstractEnum.class.isAssignableFrom(((UnicoEnumComboBox) comp).getClasse());
		}
		return false;
	}
	
	public void validarPropriedades() throws UnicoMensagemUsuarioException {
		
		for (PanelControle panelControle : getControles()) {
			validarPropriedadeControle(panelControle);
		}
	}
	
	/**
	 * Sub-controllers are validated before their parent, recursively. Validators are called with
	 * two nulls. On the first failure, focus moves to the offending component, even on another
	 * tab, and the exception is rethrown, so no later validator runs.
	 */
	private void validarPropriedadeControle(PanelControle<?> controle) throws UnicoMensagemUsuarioException {
		
		for (PanelControle subControl : controle.getSubControles()) {
			validarPropriedadeControle(subControl);
		}
		
		for (ValidacaoControle vc : controle.getValidacoes()) {
			try {
				vc.getValidador().validaCampo(null, null);
			} catch (UnicoMensagemUsuarioException e) {
				UtilDesktop.setFocoNoComponenteEmOutraAba(vc.getComponent());
				
				throw(e);
			}
		}
	}
	
	/**
	 * Mirrors bindPropriedades: PdvConfAba form items are written first, then the controller's own
	 * gravarPropriedades, then its direct sub-controllers'.
	 */
	public void gravarPropriedades() {
		
		for (PanelControle<?> panelControle : getControles()) {
			UnicoFormPanel panel;
			
			if ((panel = panelControle.getPanel()) instanceof PdvConfAba) {
				PdvConfAba cfgPanel = (PdvConfAba) panel;
				
				gravarPropriedades(cfgPanel.getComponentesForm());
			}
			
			panelControle.gravarPropriedades();
			
			panelControle.getSubControles().forEach(PanelControle::gravarPropriedades);
		}
	}
	
	@SuppressWarnings("rawtypes")
	private void gravarPropriedades(Map<String, UnicoFormItem> componentes) {
		
		for (Map.Entry<String, UnicoFormItem> entry : componentes.entrySet()) {
			
			if (entry.getValue().isBinding())
				 gravarPropriedade(entry.getValue());
		}
	}
	
	/**
	 * Branch order matches the bind side; the first matching type decides how the value is stored.
	 */
	@SuppressWarnings("rawtypes")
	private void gravarPropriedade(UnicoFormItem item) {
		
		UnicoComponent comp = item.getComponent();

		String fieldName = item.getId();
		
		if (comp instanceof UnicoCheckBox) {
			UnicoCheckBox tt = (UnicoCheckBox) comp;

			this.model.setProp(fieldName, tt.getValorInteiro());
			
		} else if (comp instanceof UnicoNumberField) {
			UnicoNumberField tt = (UnicoNumberField) comp;

			this.model.setProp(fieldName, tt.getValor().toString());
			
		} else if (comp instanceof UnicoPasswordField) {

			UnicoPasswordField tt = (UnicoPasswordField) comp;
			
			// The password goes through encrypt64 every time, including when it is empty.
			String v = new String(tt.getPassword());
		        
			v = Encryption.encrypt64(v);
			
			this.model.setProp(fieldName, v);

		} else if (comp instanceof JTextComponent) {
			JTextComponent tc = (JTextComponent) comp;
			
			this.model.setProp(fieldName, tc.getText());
			
		} else if (comp instanceof UnicoCheckBoxListComboBox) {
			UnicoCheckBoxListComboBox cbl = (UnicoCheckBoxListComboBox) comp;
			
			List<Long> listaIdSelecionado = cbl.getListaIdSelecionado();
			
			// The separator goes only between ids, so [3, 7] gives 3, separator, 7, and an empty
			// selection gives an empty string.
			StringBuilder ids = new StringBuilder();
			
			for (Long id : listaIdSelecionado) {
				if (ids.length() > 0)
					ids.append(XorStringDecoderA.decode(""));
				
				ids.append(id);
			}
			
			this.model.setProp(fieldName, ids.toString());
			
		} else if (comp instanceof UnicoEnumCheckBoxListComboBox) {
			UnicoEnumCheckBoxListComboBox cbl = (UnicoEnumCheckBoxListComboBox) comp;
			
			this.model.setProp(fieldName, cbl.getListaSelecionadaString(XorStringDecoderA.decode("")));
			
		} else if (this.isComboBoxDeAbstractEnum((JComponent)comp)) {
			UnicoEnumComboBox enumCB = (UnicoEnumComboBox) comp;
			AbstractEnum selectedItem = (AbstractEnum<?>) enumCB.getSelectedItem();
			
			// No selection is stored as an empty string; otherwise the enum's id is stored as
			// text.
			this.model.setProp(fieldName, selectedItem != null ? String.valueOf(selectedItem.getId()) : "");
			
		} else if (comp instanceof UnicoComboBox) {
			UnicoComboBox comboBox = (UnicoComboBox) comp;
			
			this.model.setProp(fieldName, comboBox.getSelectedIndex());
		
		} else if (comp instanceof UnicoAutoCompletionComboBox) {
			UnicoAutoCompletionComboBox comboBox = (UnicoAutoCompletionComboBox) comp;
			
			Object selectedId = comboBox.getIDItemSelecionado();
			// A null selected id is stored as an empty string.
			this.model.setProp(fieldName, selectedId != null ? selectedId.toString() : "");
			
		}
	}

	public E getModel() {
		return this.model;
	}
	
	/**
	 * Returns null until getView has registered a panel of exactly this class; subclasses do not
	 * match.
	 */
	@SuppressWarnings("unchecked")
	public static <E> E getPanel(Class<E> clazz) {
		return (E) panels.get(clazz);
	}
}
