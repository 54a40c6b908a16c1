/*
 * Builds and configures two bean introspectors, one for DefaultDockableBarManager and one for
 * CommandBar, when the class is first loaded, then hands them to IntrospectorManager through
 * initIntrospector. The static block first creates both introspectors from the property-name
 * arrays, and then adjusts individual properties. For three int-valued settings it registers an
 * EnumConverter, an EnumCellRenderer and an EnumCellEditor factory, and ties each to a property by
 * setting that property's converter and editor contexts. A fourth int property gets a
 * ContextConverter with a text-field editor. Every name and label is built at load time by passing
 * a literal through toKeyedChars and then toKeyedString.
 */
package com.jidesoft.designer;

import com.jidesoft.action.CommandBar;
import com.jidesoft.action.DefaultDockableBarManager;
import com.jidesoft.converter.EnumConverter;
import com.jidesoft.converter.ObjectConverterManager;
import com.jidesoft.grid.CellEditorFactory;
import com.jidesoft.grid.CellEditorManager;
import com.jidesoft.grid.CellRendererManager;
import com.jidesoft.grid.ContextSensitiveCellRenderer;
import com.jidesoft.grid.EditorContext;
import com.jidesoft.grid.EnumCellEditor;
import com.jidesoft.grid.EnumCellRenderer;
import com.jidesoft.grid.TextFieldCellEditor;
import com.jidesoft.introspector.BeanIntrospector;
import com.jidesoft.introspector.IntrospectorManager;

import java.beans.IntrospectionException;

import javax.swing.CellEditor;

/**
 * Sets up the bean introspectors, converters, renderers and editors used for dockable bars
 * and their manager.
 */
class DockableBarInitializer {
    /**
     * Labels are chosen by index further down, so reordering this array changes which text each
     * enum value shows. For example, labels[3] names the dock-side converter, and labels[4],
     * labels[9], labels[12] and labels[11] label its values 1, 2, 4 and 8.
     */
    private static String[] labels = {
            toKeyedString(toKeyedChars("")),
            toKeyedString(toKeyedChars("")),
            toKeyedString(toKeyedChars("")),
            toKeyedString(toKeyedChars("")),
            toKeyedString(toKeyedChars("")),
            toKeyedString(toKeyedChars("")),
            toKeyedString(toKeyedChars("")),
            toKeyedString(toKeyedChars("")),
            toKeyedString(toKeyedChars("")),
            toKeyedString(toKeyedChars("")),
            toKeyedString(toKeyedChars("")),
            toKeyedString(toKeyedChars("")),
            toKeyedString(toKeyedChars("")),
            toKeyedString(toKeyedChars(""))
    };

    /**
     * Property names passed to the manager's BeanIntrospector. The array is public and its
     * elements can still be reassigned, even though the field itself is final.
     */
    public static final String[] DOCKABLE_BAR_MANAGER_PROPERTIES = {
            toKeyedString(toKeyedChars("")),
            toKeyedString(toKeyedChars("")),
            toKeyedString(toKeyedChars("")),
            toKeyedString(toKeyedChars("")),
            toKeyedString(toKeyedChars("")),
            toKeyedString(toKeyedChars("")),
            toKeyedString(toKeyedChars("")),
            toKeyedString(toKeyedChars("")),
            toKeyedString(toKeyedChars("")),
            toKeyedString(toKeyedChars("")),
            toKeyedString(toKeyedChars("")),
            toKeyedString(toKeyedChars("")),
            toKeyedString(toKeyedChars("")),
            toKeyedString(toKeyedChars("")),
            toKeyedString(toKeyedChars("")),
            toKeyedString(toKeyedChars("")),
            toKeyedString(toKeyedChars("")),
            toKeyedString(toKeyedChars("")),
            toKeyedString(toKeyedChars("")),
            toKeyedString(toKeyedChars("")),
            toKeyedString(toKeyedChars("")),
            toKeyedString(toKeyedChars("")),
            toKeyedString(toKeyedChars("")),
            toKeyedString(toKeyedChars("")),
            toKeyedString(toKeyedChars("")),
            toKeyedString(toKeyedChars("")),
            toKeyedString(toKeyedChars(""))
    };

    /**
     * Property names passed to the CommandBar BeanIntrospector, which the getProperty calls in the
     * static block look up by name.
     */
    public static final String[] DOCKABLE_BAR_PROPERTIES = {
            toKeyedString(toKeyedChars("")),
            toKeyedString(toKeyedChars("")),
            toKeyedString(toKeyedChars("")),
            toKeyedString(toKeyedChars("")),
            toKeyedString(toKeyedChars("")),
            toKeyedString(toKeyedChars("")),
            toKeyedString(toKeyedChars("")),
            toKeyedString(toKeyedChars("")),
            toKeyedString(toKeyedChars("")),
            toKeyedString(toKeyedChars("")),
            toKeyedString(toKeyedChars("")),
            toKeyedString(toKeyedChars("")),
            toKeyedString(toKeyedChars("")),
            toKeyedString(toKeyedChars("")),
            toKeyedString(toKeyedChars("")),
            toKeyedString(toKeyedChars("")),
            toKeyedString(toKeyedChars("")),
            toKeyedString(toKeyedChars("")),
            toKeyedString(toKeyedChars("")),
            toKeyedString(toKeyedChars("")),
            toKeyedString(toKeyedChars("")),
            toKeyedString(toKeyedChars("")),
            toKeyedString(toKeyedChars("")),
            toKeyedString(toKeyedChars("")),
            toKeyedString(toKeyedChars("")),
            toKeyedString(toKeyedChars("")),
            toKeyedString(toKeyedChars("")),
            toKeyedString(toKeyedChars("")),
            toKeyedString(toKeyedChars("")),
            toKeyedString(toKeyedChars("")),
            toKeyedString(toKeyedChars("")),
            toKeyedString(toKeyedChars("")),
            toKeyedString(toKeyedChars("")),
            toKeyedString(toKeyedChars("")),
            toKeyedString(toKeyedChars("")),
            toKeyedString(toKeyedChars("")),
            toKeyedString(toKeyedChars("")),
            toKeyedString(toKeyedChars("")),
            toKeyedString(toKeyedChars("")),
            toKeyedString(toKeyedChars("")),
            toKeyedString(toKeyedChars("")),
            toKeyedString(toKeyedChars("")),
            toKeyedString(toKeyedChars("")),
            toKeyedString(toKeyedChars("")),
            toKeyedString(toKeyedChars("")),
            toKeyedString(toKeyedChars("")),
            toKeyedString(toKeyedChars("")),
            toKeyedString(toKeyedChars("")),
            toKeyedString(toKeyedChars("")),
            toKeyedString(toKeyedChars("")),
            toKeyedString(toKeyedChars("")),
            toKeyedString(toKeyedChars("")),
            toKeyedString(toKeyedChars("")),
            toKeyedString(toKeyedChars("")),
            toKeyedString(toKeyedChars("")),
            toKeyedString(toKeyedChars("")),
            toKeyedString(toKeyedChars(""))
    };

    /**
     * These are assigned only in the static block, so they stay null if that block fails before
     * reaching the assignment.
     */
    public static BeanIntrospector DOCKABLE_BAR_MANAGER_INTROSPECTOR;
    public static BeanIntrospector DOCKABLE_BAR_INTROSPECTOR;

    static {
        try {
            // Both introspectors must exist before the getProperty calls below, because every
            // later step looks properties up on them.
            DOCKABLE_BAR_MANAGER_INTROSPECTOR = new BeanIntrospector(DefaultDockableBarManager.class, DOCKABLE_BAR_MANAGER_PROPERTIES);
            DOCKABLE_BAR_INTROSPECTOR = new BeanIntrospector(CommandBar.class, DOCKABLE_BAR_PROPERTIES);

            DOCKABLE_BAR_MANAGER_INTROSPECTOR.getProperty(toKeyedString(toKeyedChars(""))).setAutoIntrospect(true);
            DOCKABLE_BAR_INTROSPECTOR.getProperty(toKeyedString(toKeyedChars(""))).setAutoIntrospect(true);
            // The dependency is passed as a one-element array naming the single property that this
            // one depends on.
            DOCKABLE_BAR_INTROSPECTOR.getProperty(toKeyedString(toKeyedChars(""))).addDependingProperty(new String[]{toKeyedString(toKeyedChars(""))});

            // The dock-side values 1, 2, 4 and 8 are powers of two, and 1 is the default. For
            // example, the value 4 pairs by position with labels[12], so a cell holding 4 shows
            // that label.
            final EnumConverter dockSideConverter = new EnumConverter(labels[3], int.class, new Object[]{Integer.valueOf(1), Integer.valueOf(2), Integer.valueOf(4), Integer.valueOf(8)}, new String[]{labels[4], labels[9], labels[12], labels[11]}, Integer.valueOf(1));
            // Registration uses the converter's own context as well as its type, so it applies
            // only where that context is asked for and leaves other int properties alone.
            ObjectConverterManager.registerConverter(dockSideConverter.getType(), dockSideConverter, dockSideConverter.getContext());
            EnumCellRenderer dockSideRenderer = new EnumCellRenderer(dockSideConverter);
            CellRendererManager.registerRenderer(dockSideConverter.getType(), dockSideRenderer, dockSideRenderer.getContext());
            final EnumCellEditor dockSideEditor = new EnumCellEditor(dockSideConverter);
            // The factory builds a new EnumCellEditor on each create() call. dockSideEditor itself
            // is used only to supply the editor context.
            CellEditorManager.registerEditor(dockSideConverter.getType(), new CellEditorFactory() {
                public CellEditor create() {
                    return new EnumCellEditor(dockSideConverter);
                }
            }, dockSideEditor.getContext());
            // These two calls attach the registered converter and editor to one CommandBar
            // property through their shared contexts.
            DOCKABLE_BAR_INTROSPECTOR.getProperty(toKeyedString(toKeyedChars(""))).setConverterContext(dockSideConverter.getContext());
            DOCKABLE_BAR_INTROSPECTOR.getProperty(toKeyedString(toKeyedChars(""))).setEditorContext(dockSideEditor.getContext());

            // Dock mode maps 0, 1, 2 and 3 to labels[13], labels[10], labels[6] and labels[5],
            // with 0 as the default. Creating the renderer and editor before registering them has
            // no effect on the outcome.
            final EnumConverter dockModeConverter = new EnumConverter(labels[8], int.class, new Object[]{Integer.valueOf(0), Integer.valueOf(1), Integer.valueOf(2), Integer.valueOf(3)}, new String[]{labels[13], labels[10], labels[6], labels[5]}, Integer.valueOf(0));
            ObjectConverterManager.registerConverter(dockModeConverter.getType(), dockModeConverter, dockModeConverter.getContext());
            EnumCellRenderer dockModeRenderer = new EnumCellRenderer(dockModeConverter);
            final EnumCellEditor dockModeEditor = new EnumCellEditor(dockModeConverter);
            CellRendererManager.registerRenderer(dockModeConverter.getType(), dockModeRenderer, dockModeRenderer.getContext());
            CellEditorManager.registerEditor(dockModeConverter.getType(), new CellEditorFactory() {
                public CellEditor create() {
                    return new EnumCellEditor(dockModeConverter);
                }
            }, dockModeEditor.getContext());
            DOCKABLE_BAR_INTROSPECTOR.getProperty(toKeyedString(toKeyedChars(""))).setConverterContext(dockModeConverter.getContext());
            DOCKABLE_BAR_INTROSPECTOR.getProperty(toKeyedString(toKeyedChars(""))).setEditorContext(dockModeEditor.getContext());

            // Frame state has only two values, 0 and 6, with 0 as the default. Unlike the two
            // enums above, it is attached to a property of the manager introspector.
            final EnumConverter frameStateConverter = new EnumConverter(labels[1], int.class, new Object[]{Integer.valueOf(0), Integer.valueOf(6)}, new String[]{labels[0], labels[7]}, Integer.valueOf(0));
            ObjectConverterManager.registerConverter(frameStateConverter.getType(), frameStateConverter, frameStateConverter.getContext());
            EnumCellRenderer frameStateRenderer = new EnumCellRenderer(frameStateConverter);
            CellRendererManager.registerRenderer(frameStateConverter.getType(), frameStateRenderer, frameStateRenderer.getContext());
            final EnumCellEditor frameStateEditor = new EnumCellEditor(frameStateConverter);
            CellEditorManager.registerEditor(frameStateConverter.getType(), new CellEditorFactory() {
                public CellEditor create() {
                    return new EnumCellEditor(frameStateConverter);
                }
            }, frameStateEditor.getContext());
            DOCKABLE_BAR_MANAGER_INTROSPECTOR.getProperty(toKeyedString(toKeyedChars(""))).setConverterContext(frameStateConverter.getContext());
            DOCKABLE_BAR_MANAGER_INTROSPECTOR.getProperty(toKeyedString(toKeyedChars(""))).setEditorContext(frameStateEditor.getContext());

            // The ContextConverter is named labels[2] and is built from the dock-side converter's
            // context. It is registered for plain int under its own context.
            final ContextConverter dockSideTrayConverter = new ContextConverter(labels[2], dockSideConverter.getContext());
            ObjectConverterManager.registerConverter(int.class, dockSideTrayConverter, dockSideTrayConverter.getContext());
            // One EditorContext, also named labels[2], is shared by the renderer and editor
            // registrations below, so both apply to the same property.
            EditorContext dockSideTrayEditor = new EditorContext(labels[2]);
            // ContextSensitiveCellRenderer and TextFieldCellEditor let this property be shown and
            // typed as a plain int, while conversion goes through the context registered above.
            CellRendererManager.registerRenderer(int.class, new ContextSensitiveCellRenderer(int.class), dockSideTrayEditor);
            CellEditorManager.registerEditor(int.class, new CellEditorFactory() {
                public CellEditor create() {
                    return new TextFieldCellEditor(int.class);
                }
            }, dockSideTrayEditor);
            DOCKABLE_BAR_INTROSPECTOR.getProperty(toKeyedString(toKeyedChars(""))).setConverterContext(dockSideTrayConverter.getContext());
            DOCKABLE_BAR_INTROSPECTOR.getProperty(toKeyedString(toKeyedChars(""))).setEditorContext(dockSideTrayEditor);
        }
        catch (IntrospectionException e) {
            // Once the stack trace is printed, class loading carries on and the remaining steps
            // are skipped. The introspectors may then be null or only partly configured when
            // initIntrospector registers them.
            e.printStackTrace();
        }


    }

    /**
     * The first call to this method triggers class initialization, so the static block runs before
     * anything is registered. A second call registers the same two objects again.
     */
    public static void initIntrospector() {
        IntrospectorManager.registerIntrospector(DefaultDockableBarManager.class, DOCKABLE_BAR_MANAGER_INTROSPECTOR);
        IntrospectorManager.registerIntrospector(CommandBar.class, DOCKABLE_BAR_INTROSPECTOR);
    }

    /**
     * The chars come from String.toCharArray. When the input is shorter than two characters, its
     * first character is XORed with 13. For example, 'a' (97) becomes 108, and toKeyedString then
     * XORs index 0 again.
     */
    private static char[] toKeyedChars(String s) {
        char[] keyedChars = s.toCharArray();
        if (keyedChars.length < 2) keyedChars[0] = (char) (keyedChars[0]^13);
        return keyedChars;
    }

    // XORs each character with a five-value key that repeats along the string
    private static String toKeyedString(char[] chars) {
        // The key used at index i is picked by i%5. For example, i=7 gives 2, so that character is
        // XORed with 124. Because XOR is its own inverse, running the same key over the result
        // restores the input.
        for(int i=0;i<chars.length;i++) {
            char c = chars[i];
            switch (i%5) {
                case 0: c = (char) (c^84);
                    break;
                case 1: c = (char) (c^63);
                    break;
                case 2: c = (char) (c^124);
                    break;
                case 3: c = (char) (c^43);
                    break;
                default: c = (char) (c^13);
            }
            // The array passed in is overwritten in place, so the caller's chars no longer hold
            // the original input after this call.
            chars[i] = c;
        }
        // Interning means equal results share one canonical String instance, which the
        // introspector lookups then receive.
        return new String(chars).intern();
    }

}
