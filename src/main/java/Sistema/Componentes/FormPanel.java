/*
 * A form panel that places labels and fields row by row in an inner GridBagLayout panel through
 * FormUtility. Each addComponent call pairs one label with one or two fields and records the pair
 * in a list in the order added. The recorded pairs drive label lookup, showing and hiding, focus
 * and resizing. The chosen density sets the fonts and the size factors, which are applied to each
 * field as it is added. setEnabledComponents turns the inner panel's children on or off and leaves
 * alone those that were already disabled beforehand.
 */
package Sistema.Componentes;

import Sistema.RN.Operacao.IdentificaConsumidor;
import Sistema.Util.FontePdv;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagLayout;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

import evdemex.AparenciaEvdeMex;

/**
 * Representa um formulário para  inserção de dados de forma generica, e
 * simplificando e flexibilizando a diagramação
 */
public class FormPanel extends RoundedPanel {

    /**
     * Inner panel that holds every row; the FormPanel itself uses a BorderLayout only to hold this
     * panel.
     */
    private JPanel container;
    private Font labelFont;
    private Font componentFont;
    private Densidade density;
    private float widthFactor; //multiplica pela largura preferida de cada componente
    private float heightFactor; //idem para altura
    private FormUtility formUtil;
    /**
     * Pairs are kept in the order added; a two-field row with one shared label adds two entries
     * with the same label.
     */
    private List<ComponentLabelEntry> componentLabelList;
    /**
     * Children found already disabled when disabling started; enabling does not turn them on
     * again.
     */
    private HashSet<Component> componentesPreDesabilitados = new HashSet<Component>();
    /**
     * True after a disable call; it stops a second disable call from recording the children the
     * first call turned off.
     */
    private boolean componentesDesabilitados;

    /**
     * Empty title, high density and a title font size of 36.
     */
    public FormPanel() {
        this("", Densidade.ALTA);
    }

    public FormPanel(Densidade density) {
        this("", density);
    }

    public FormPanel(String titulo, Densidade density) {
        this(titulo, 36, density);
    }

    public FormPanel(String titulo, int fontSize, Densidade density) {
        super();
        GridBagLayout gbl = new GridBagLayout();
        componentLabelList = new ArrayList<ComponentLabelEntry>();
        formUtil = new FormUtility();

        container = new JPanel();
        container.setLayout(gbl);
        container.setOpaque(false);

        setLayout(new BorderLayout());
        
        add(container, IdentificaConsumidor.decodeText(""));

        this.density = density;
        // Must run before any component is added, because addComponent reads the fonts and factors
        // it sets.
        switchDensity();

        setTitle(titulo, fontSize);
    }

    /**
     * ALTA keeps preferred sizes and uses the 14-point bold font. BAIXA doubles heights and uses
     * 23-point bold; for example, a 200x20 field becomes 200x40.
     */
    private void switchDensity() {
        switch (density) {
            case ALTA:
                //Factores de multiplicação para os tamanhos de componentes
                widthFactor = 1.0f;
                heightFactor = 1.0f;
                //Fontes para os Componentes
                componentFont = FontePdv.NEGRITO_14;
                labelFont = FontePdv.NEGRITO_14;
                break;
              
            case BAIXA:
                //Factores de multiplicação para os tamanhos de componentes
                widthFactor = 1.0f;
                heightFactor = 2.0f;
                //Fontes para os Componentes
                componentFont = FontePdv.NEGRITO_23;
                labelFont = FontePdv.NEGRITO_23;
                break;
        }
    }

    public void addComponent(Component c, String label) {
        addComponent(c, label, false);
    }

    /**
     * Density is applied before the field is placed, so the layout sees the scaled preferred size.
     */
    public void addComponent(Component node, String label, boolean expand) {

        Label lb = new Label(label);
        lb.setFont(labelFont);
        componentLabelList.add(new ComponentLabelEntry(node, lb));
        applyDensity(node);
        formUtil.addLabel(lb, container);
        formUtil.addLastField(node, container, expand);
    }

    /**
     * Both fields share one label and keep their own fonts and sizes, because this form does not
     * call applyDensity.
     */
    public void addComponent(Component node1, Component node2, String label) {
        Label lb = new Label(label);
        lb.setFont(labelFont);
        componentLabelList.add(new ComponentLabelEntry(node1, lb));

        componentLabelList.add(new ComponentLabelEntry(node2, lb));
        formUtil.addLabel(lb, container);
        formUtil.addMiddleField(node1, container);
        formUtil.addLastField(node2, container, false);
    }

    /**
     * node1, label2 and node2 sit in one left-aligned flow panel with 5-pixel gaps; that panel
     * fills the row as an expanding last field, and label1 takes the label column.
     */
    public void addComponent(Component node1, Component node2, Label label1, Label label2) {
        label1.setFont(labelFont);
        label2.setFont(labelFont);
        componentLabelList.add(new ComponentLabelEntry(node1, label1));
        componentLabelList.add(new ComponentLabelEntry(node2, label2));

        JPanel bothFields = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
        bothFields.setOpaque(false);

        bothFields.add(node1);
        bothFields.add(Box.createHorizontalStrut(5));
        bothFields.add(label2);
        bothFields.add(Box.createHorizontalStrut(5));
        bothFields.add(node2);
        applyDensity(node1);
        applyDensity(node2);
        formUtil.addLabel(label1, container);
        formUtil.addLastField(bothFields, container, true);
    }

    public void addComponent(TableMenu menuPanel) {
        addComponent(menuPanel, false);
    }

    /**
     * The table's menu panel takes the label column, and nothing is added to componentLabelList.
     */
    public void addComponent(TableMenu menuPanel, boolean expand) {
        formUtil.addLabel(menuPanel.getMenuPanel(), container);
        formUtil.addLastField(menuPanel.getTable(), container, expand);
    }

    /**
     * Looks inside nested FormPanels and returns the first match, or null when none is found; a
     * nested FormPanel can never be matched itself, because its branch never compares it with c.
     */
    public JLabel getLabel(Component c) {
        for (ComponentLabelEntry entry : componentLabelList) {
            if (entry.component instanceof FormPanel) {
                JLabel labelFilho = ((FormPanel) entry.component).getLabel(c);
                if (labelFilho != null) {
                    return labelFilho;
                }
            } else if (entry.component.equals(c)) {
                return entry.label;
            }
        }
        return null;
    }

    @Override
    public void setTitle(String title, int fontSize) {
        // A null title throws a NullPointerException here; an empty title gives only padding and
        // no titled border.
        if(!title.isEmpty()){
            setBorder(BorderFactory.createTitledBorder(BorderFactory.createEmptyBorder(10, 5, 20, 20), title,
                    TitledBorder.LEFT, TitledBorder.ABOVE_TOP, FontePdv.derivar(Font.BOLD, fontSize), AparenciaEvdeMex.getTema().getCorTituloFrente()));
        }else{
            setBorder(BorderFactory.createEmptyBorder(10, 5, 20, 20));
        }
    }

    @Override
    public void setTitle(String title) {
        setTitle(title, 36);
    }

    /**
     * Counts entries rather than rows, so a two-field row counts twice.
     */
    private int getVisibleComponentCount() {
        int visibleComponentCount = 0;
        for (ComponentLabelEntry entry : componentLabelList) {
            if (entry.component.isVisible()) {
                visibleComponentCount++;
            }
        }
        return visibleComponentCount;
    }

    public void resize() {
        int visibleComponentCount = getVisibleComponentCount();
        // At eight or more visible fields, a BAIXA form switches to the 14-point fonts with the
        // height factor 1, so each field keeps its current preferred size and only its font
        // changes. The density then stays ALTA.
        if (visibleComponentCount >= 8) {
            density = Densidade.ALTA; // Muitos campos visiveis: Força resize para alta densidade
            switchDensity();
            heightFactor = 1.0f;

            for (ComponentLabelEntry entry : componentLabelList) {
                resizeComponent(entry.component);
                entry.label.setFont(labelFont);
            }

            switchDensity();
        }
    }

    /**
     * Set a foco no primeiro componente da tela.
     */
    public void insereFocoNoPrimeiroComponente() {

        // Components are tried in the order added; invisible, unfocusable or disabled ones are
        // skipped, and nothing gets focus if none qualifies.
        for (ComponentLabelEntry entry : componentLabelList) {
            if (entry.component.isVisible() && entry.component.isFocusable() && entry.component.isEnabled()) {
                entry.component.requestFocus();
                return;
            }
        }

    }

    /**
     * Hook that FormPanelSimples overrides to skip scaling.
     */
    protected void applyDensity(Component component) {
        resizeComponent(component);
    }

    /**
     * Panels are walked recursively and only their leaf components are resized; each size is read
     * from the preferred size before the new font is set.
     */
    private void resizeComponent(Component component) {
        if (component instanceof JPanel) {
            JPanel panel = (JPanel) component;
            for (Component c : panel.getComponents()) {
                if (c instanceof JLabel) {
                    ((JLabel) (c)).setFont(labelFont);
                }
                resizeComponent(c);
            }
        } else {
            int width = (int) (component.getPreferredSize().getWidth());
            int height = (int) (component.getPreferredSize().getHeight());
            component.setFont(componentFont);
            setComponentWidth(component, (int) (width * widthFactor));
            setComponentHeight(component, (int) (height * heightFactor));
        }
    }

    /**
     * Keeps the current preferred height and replaces only the width; setComponentHeight does the
     * same for the other dimension.
     */
    private void setComponentWidth(Component comp, int width) {
        int prefHeight = (int) (comp.getPreferredSize().getHeight());
        comp.setPreferredSize(new Dimension(width, prefHeight));
    }

    private void setComponentHeight(Component comp, int height) {
        int prefWidth = (int) (comp.getPreferredSize().getWidth());
        comp.setPreferredSize(new Dimension(prefWidth, height));
    }

    /**
     * Mutable pair of a field and its label, exposed through getComponentLabelList.
     */
    public static class ComponentLabelEntry {

        public Component component;
        public JLabel label;

        public ComponentLabelEntry(Component c, JLabel lbl) {
            this.component = c;
            this.label = lbl;
        }
    }

    /**
     * Acts only on the inner panel's direct children, labels included. For example, if A is
     * already disabled and B is enabled, disabling records A and disables B; enabling turns B back
     * on, leaves A disabled, clears the record and moves focus to the first usable field.
     */
    public void setEnabledComponents(boolean enabled) {
        Component[] components = container.getComponents();
        for (Component c : components) {
            if (!enabled && !c.isEnabled()) {
                if (!componentesDesabilitados) {
                    this.componentesPreDesabilitados.add(c);
                }
            } else if (enabled && !this.componentesPreDesabilitados.contains(c)) {
                c.setEnabled(enabled);
            } else if (!enabled) {
                c.setEnabled(enabled);
            }
        }

        componentesDesabilitados = !enabled;
        if (enabled == true) {
            componentesPreDesabilitados.clear();
            insereFocoNoPrimeiroComponente();
        }
    }

    /**
     * Exibe o componente e o label associado ao componente.
     *
     * @param comp
     */
    public void setVisibleComponent(Component comp, boolean visivel) {
        comp.setVisible(visivel);
        // comp must have been added with a label; otherwise getLabel returns null and this line
        // throws.
        getLabel(comp).setVisible(visivel);
    }

    public List<ComponentLabelEntry> getComponentLabelList() {
        // Returns the list itself, so changes made by callers affect lookup, focus and resizing.
        return componentLabelList;
    }
}
