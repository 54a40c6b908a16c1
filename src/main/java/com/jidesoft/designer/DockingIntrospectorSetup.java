/*
 * Builds the property introspectors that let a designer list and edit DefaultDockingManager and
 * DockableFrame properties. A static initializer creates both BeanIntrospector instances from the
 * two name arrays. It then sets depending properties and auto-introspection on chosen properties,
 * and binds others to converter and editor contexts. Each value-to-label mapping is an
 * EnumConverter registered with ObjectConverterManager, CellRendererManager and CellEditorManager
 * under its type and a context, after which a property is pointed at that context.
 * initIntrospector publishes both introspectors to IntrospectorManager, and because it is a static
 * method here, calling it first runs the initializer. Names and labels come from literals passed
 * through encodeChars and then decodeString.
 */
package com.jidesoft.designer;

import com.jidesoft.converter.EnumConverter;
import com.jidesoft.converter.ObjectConverterManager;
import com.jidesoft.docking.DefaultDockingManager;
import com.jidesoft.docking.DockableFrame;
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
 * Package-private holder whose members are all static, so its work happens during class
 * initialization and in initIntrospector, with no instance ever needed.
 */
class DockingIntrospectorSetup {
    /**
     * Property names handed whole to the DefaultDockingManager introspector's constructor; later
     * getProperty calls on that introspector look entries up by these names. Two entries are plain
     * literals and skip the decode step. Static field initializers run in textual order before the
     * static block, so this array is complete by the time the block reads it.
     */
    public static final String[] DOCKING_MANAGER_PROPERTIES = new String[]{decodeString(encodeChars("")),
            decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")),
            decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")),
            decodeString(encodeChars("")), decodeString(encodeChars("")),
            decodeString(encodeChars("")), decodeString(encodeChars("")),
            decodeString(encodeChars("")), decodeString(encodeChars("")),
            decodeString(encodeChars("")), decodeString(encodeChars("")),
            decodeString(encodeChars("")), decodeString(encodeChars("")),
            decodeString(encodeChars("")), decodeString(encodeChars("")),
            decodeString(encodeChars("")), decodeString(encodeChars("")),
            decodeString(encodeChars("")), decodeString(encodeChars("")),
            decodeString(encodeChars("")), decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")), decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")), decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")), decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")), decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")), decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")), decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")), decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")), decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")), decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")), decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")), decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")), decodeString(encodeChars("")),
            decodeString(encodeChars("")), decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")), decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")), decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")), decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")), decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")), decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")), decodeString(encodeChars("")),
            decodeString(encodeChars("")), decodeString(encodeChars("")),
            decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")), decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")),
            decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")),
            decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")),
            decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")),
            decodeString(encodeChars("")), decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")), decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")), decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")), decodeString(encodeChars("")),
            decodeString(encodeChars("")), decodeString(encodeChars("")),
            decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")),
            decodeString(encodeChars("")), "", decodeString(encodeChars("")), decodeString(encodeChars("")), "",
            decodeString(encodeChars("")), decodeString(encodeChars("")),
            decodeString(encodeChars("")), decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")), decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")), decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")), decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")), decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")), decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")), decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars(""))
    };

    /**
     * Property names for the DockableFrame introspector, filled in during class initialization
     * ahead of the static block just like the manager array.
     */
    public static final String[] DOCKABLE_FRAME_PROPERTIES = new String[]{decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")), decodeString(encodeChars("")),
            decodeString(encodeChars("")), decodeString(encodeChars("")),
            decodeString(encodeChars("")), decodeString(encodeChars("")),
            decodeString(encodeChars("")), decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")), decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")), decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")), decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")),
            decodeString(encodeChars("")), decodeString(encodeChars("")),
            decodeString(encodeChars("")), decodeString(encodeChars("")),
            decodeString(encodeChars("")), decodeString(encodeChars("")),
            decodeString(encodeChars("")), decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")), decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")), decodeString(encodeChars("")),
            decodeString(encodeChars("")), decodeString(encodeChars("")),
            decodeString(encodeChars("")), decodeString(encodeChars("")),
            decodeString(encodeChars("")), decodeString(encodeChars("")),
            decodeString(encodeChars("")), decodeString(encodeChars("")),
            decodeString(encodeChars("")), decodeString(encodeChars("")),
            decodeString(encodeChars("")), decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")), decodeString(encodeChars("")),
            decodeString(encodeChars("")), decodeString(encodeChars("")),
            decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")), decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")), decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")), decodeString(encodeChars("")),
            decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")),
            decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")),
            decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")),
            decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")),
            decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")),
            decodeString(encodeChars("")), decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")), decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")), decodeString(encodeChars("")),
            decodeString(encodeChars("")), decodeString(encodeChars("")),
            decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")),
            decodeString(encodeChars("")), decodeString(encodeChars("")),
            decodeString(encodeChars("")), decodeString(encodeChars("")),
            decodeString(encodeChars("")), decodeString(encodeChars("")),
            decodeString(encodeChars("")), decodeString(encodeChars("")),
            decodeString(encodeChars("")), decodeString(encodeChars("")),
            decodeString(encodeChars("")), decodeString(encodeChars(""))
    };

    /**
     * Set once in the static block; it stays null if the BeanIntrospector constructor throws
     * before the assignment completes.
     */
    public static BeanIntrospector DOCKING_MANAGER_INTROSPECTOR;
    /**
     * Assigned after the manager introspector, so it also stays null when the manager
     * introspector's constructor throws.
     */
    public static BeanIntrospector DOCKABLE_FRAME_INTROSPECTOR;

    static {
        // Only IntrospectionException is caught. If a constructor throws it, every later step in
        // this block is skipped, so none of the converters, renderers or editors below get
        // registered.
        try {
            // Builds the manager introspector over the listed names only; every getProperty call
            // on it below needs a name from DOCKING_MANAGER_PROPERTIES.
            DOCKING_MANAGER_INTROSPECTOR = new BeanIntrospector(DefaultDockingManager.class, DOCKING_MANAGER_PROPERTIES);
            DOCKABLE_FRAME_INTROSPECTOR = new BeanIntrospector(DockableFrame.class, DOCKABLE_FRAME_PROPERTIES);

            // Flags one manager property for automatic introspection before the introspector is
            // published, so the flag is already in place when initIntrospector registers it.
            DOCKING_MANAGER_INTROSPECTOR.getProperty(decodeString(encodeChars(""))).setAutoIntrospect(true);

            // Sets the same auto-introspection flag on one frame property.
            DOCKABLE_FRAME_INTROSPECTOR.getProperty(decodeString(encodeChars(""))).setAutoIntrospect(true);
            // Attaches three property names as depending properties of one frame property, tying
            // them to that property.
            DOCKABLE_FRAME_INTROSPECTOR.getProperty(decodeString(encodeChars("")))
                    .addDependingProperty(new String[]{decodeString(encodeChars("")), decodeString(encodeChars("")),
                            decodeString(encodeChars(""))});
            // A second frame property gets two depending property names.
            DOCKABLE_FRAME_INTROSPECTOR.getProperty(decodeString(encodeChars("")))
                    .addDependingProperty(new String[]{decodeString(encodeChars("")), decodeString(encodeChars(""))});
            // A third frame property gets a single depending property name.
            DOCKABLE_FRAME_INTROSPECTOR.getProperty(decodeString(encodeChars(""))).addDependingProperty(new String[]{decodeString(encodeChars(""))});

            // Dock-mode mapping with eight int values and eight labels paired index by index;
            // default 0. For example, value -2 sits at index 6, so it takes the seventh label.
            final EnumConverter dockModeConverter = new EnumConverter(decodeString(encodeChars("")),
                    int.class,
                    new Object[]{0, 1, 2, 3, 4, -1, -2, -4},
                    new String[]{decodeString(encodeChars("")),
                            decodeString(encodeChars("")),
                            decodeString(encodeChars("")),
                            decodeString(encodeChars("")),
                            decodeString(encodeChars("")),
                            decodeString(encodeChars("")),
                            decodeString(encodeChars("")),
                            decodeString(encodeChars(""))},
                    0);
            // Registering under the converter's type together with its own context keeps this
            // mapping separate from the ordinary int converter; a property only reaches it by
            // naming the same context.
            ObjectConverterManager.registerConverter(dockModeConverter.getType(), dockModeConverter, dockModeConverter.getContext());
            // The renderer is built on the same converter, so table cells show the same labels
            // that the converter produces.
            EnumCellRenderer renderer = new EnumCellRenderer(dockModeConverter);
            // This editor instance is used only to read its context for the registration below;
            // the factory builds the editors actually handed out.
            final EnumCellEditor editor = new EnumCellEditor(dockModeConverter);
            CellRendererManager.registerRenderer(dockModeConverter.getType(), renderer, renderer.getContext());
            // Each create() call returns a new EnumCellEditor over the shared converter, so every
            // editing request gets its own editor object while the labels stay identical.
            CellEditorManager.registerEditor(dockModeConverter.getType(), new CellEditorFactory() {
                public CellEditor create() {
                    return new EnumCellEditor(dockModeConverter);
                }
            }, editor.getContext());

            // Points one frame property at the dock-mode converter context, so its value converts
            // to and from the eight labels.
            DOCKABLE_FRAME_INTROSPECTOR.getProperty(decodeString(encodeChars(""))).setConverterContext(dockModeConverter.getContext());
            // The same property uses the matching editor context, so it is edited through the enum
            // editor registered above rather than a plain int editor.
            DOCKABLE_FRAME_INTROSPECTOR.getProperty(decodeString(encodeChars(""))).setEditorContext(editor.getContext());

            // Dock-side mapping over five single-bit values, 1, 2, 4, 8 and 16, each paired with
            // the label at the same index; the default 1 is the first entry.
            final EnumConverter dockSideConverter = new EnumConverter(decodeString(encodeChars("")),
                    int.class,
                    new Object[]{1, 2, 4, 8, 16},
                    new String[]{decodeString(encodeChars("")),
                            decodeString(encodeChars("")),
                            decodeString(encodeChars("")),
                            decodeString(encodeChars("")),
                            decodeString(encodeChars(""))},
                    1);
            // The steps follow the dock-mode pattern, except that the renderer is registered
            // before the prototype editor is built; neither step depends on the other.
            ObjectConverterManager.registerConverter(dockSideConverter.getType(), dockSideConverter, dockSideConverter.getContext());
            // Reassigning the local does not touch the renderer already passed to
            // registerRenderer, since that call received the earlier object itself.
            renderer = new EnumCellRenderer(dockSideConverter);
            CellRendererManager.registerRenderer(dockSideConverter.getType(), renderer, renderer.getContext());
            // Prototype kept only for its context; the factory below produces the editors actually
            // used.
            final EnumCellEditor editor1 = new EnumCellEditor(dockSideConverter);
            CellEditorManager.registerEditor(dockSideConverter.getType(), new CellEditorFactory() {
                public CellEditor create() {
                    return new EnumCellEditor(dockSideConverter);
                }
            }, editor1.getContext());

            // Binds one frame property to the dock-side converter and, on the next line, to its
            // editor context.
            DOCKABLE_FRAME_INTROSPECTOR.getProperty(decodeString(encodeChars(""))).setConverterContext(dockSideConverter.getContext());
            DOCKABLE_FRAME_INTROSPECTOR.getProperty(decodeString(encodeChars(""))).setEditorContext(editor1.getContext());

            // Auto-hide-side mapping that puts -1 first and then the four values 1, 2, 4 and 8,
            // without 16; the default -1 is the first entry.
            final EnumConverter autohideSideConverter = new EnumConverter(decodeString(encodeChars("")),
                    int.class,
                    new Object[]{-1, 1, 2, 4, 8},
                    new String[]{decodeString(encodeChars("")),
                            decodeString(encodeChars("")),
                            decodeString(encodeChars("")),
                            decodeString(encodeChars("")),
                            decodeString(encodeChars(""))},
                    -1);
            // Same registration chain as the dock-side mapping, kept apart from it by this
            // converter's own context.
            ObjectConverterManager.registerConverter(autohideSideConverter.getType(), autohideSideConverter, autohideSideConverter.getContext());
            renderer = new EnumCellRenderer(autohideSideConverter);
            CellRendererManager.registerRenderer(autohideSideConverter.getType(), renderer, renderer.getContext());
            final EnumCellEditor editor2 = new EnumCellEditor(autohideSideConverter);
            CellEditorManager.registerEditor(autohideSideConverter.getType(), new CellEditorFactory() {
                public CellEditor create() {
                    return new EnumCellEditor(autohideSideConverter);
                }
            }, editor2.getContext());

            // Binds a frame property to the auto-hide-side converter and, next, to its editor
            // context.
            DOCKABLE_FRAME_INTROSPECTOR.getProperty(decodeString(encodeChars(""))).setConverterContext(autohideSideConverter.getContext());
            DOCKABLE_FRAME_INTROSPECTOR.getProperty(decodeString(encodeChars(""))).setEditorContext(editor2.getContext());

            // Same five values and default as the dock-side mapping, but only the converter is
            // registered; it gets no renderer or editor of its own and is reached through the
            // ContextConverter below.
            final EnumConverter converter3 = new EnumConverter(decodeString(encodeChars("")),
                    int.class,
                    new Object[]{1, 2, 4, 8, 16},
                    new String[]{decodeString(encodeChars("")),
                            decodeString(encodeChars("")),
                            decodeString(encodeChars("")),
                            decodeString(encodeChars("")),
                            decodeString(encodeChars(""))},
                    1);
            ObjectConverterManager.registerConverter(converter3.getType(), converter3, converter3.getContext());

            // Wraps converter3's context in a new named context and registers that wrapper for
            // int.class, so a property bound to it converts through converter3's mapping.
            ContextConverter c1 = new ContextConverter(decodeString(encodeChars("")), converter3.getContext());
            ObjectConverterManager.registerConverter(int.class, c1, c1.getContext());
            // This editor context pairs a ContextSensitiveCellRenderer for int with a factory that
            // returns a fresh TextFieldCellEditor for int on each create() call, so the bound
            // property gets text-field editing rather than a choice list.
            EditorContext context = new EditorContext(decodeString(encodeChars("")));
            CellRendererManager.registerRenderer(int.class, new ContextSensitiveCellRenderer(int.class), context);
            CellEditorManager.registerEditor(int.class, new CellEditorFactory() {
                public CellEditor create() {
                    return new TextFieldCellEditor(int.class);
                }
            }, context);

            // Binds a frame property to the wrapped converter context and, on the next line, to
            // the text-field editor context.
            DOCKABLE_FRAME_INTROSPECTOR.getProperty(decodeString(encodeChars(""))).setConverterContext(c1.getContext());
            DOCKABLE_FRAME_INTROSPECTOR.getProperty(decodeString(encodeChars(""))).setEditorContext(context);

            // Close-action mapping with the two boxed values 0 and 1 and default 0; Integer.TYPE
            // is the same Class object as int.class.
            EnumConverter closeActionConverter = new EnumConverter(decodeString(encodeChars("")),
                    Integer.TYPE,
                    new Object[]{Integer.valueOf(0), Integer.valueOf(1)},
                    new String[]{decodeString(encodeChars("")),
                            decodeString(encodeChars(""))},
                    Integer.valueOf(0));
            // Registered with its renderer and editor factory the same way as the dock mappings.
            ObjectConverterManager.registerConverter(closeActionConverter.getType(), closeActionConverter, closeActionConverter.getContext());
            EnumCellRenderer renderer3 = new EnumCellRenderer(closeActionConverter);
            CellRendererManager.registerRenderer(closeActionConverter.getType(), renderer3, renderer3.getContext());
            final EnumCellEditor editor3 = new EnumCellEditor(closeActionConverter);
            CellEditorManager.registerEditor(closeActionConverter.getType(), new CellEditorFactory() {
                public CellEditor create() {
                    return new EnumCellEditor(closeActionConverter);
                }
            }, editor3.getContext());

            // Binds a frame property to the close-action converter and, next, to its editor
            // context.
            DOCKABLE_FRAME_INTROSPECTOR.getProperty(decodeString(encodeChars(""))).setConverterContext(closeActionConverter.getContext());
            DOCKABLE_FRAME_INTROSPECTOR.getProperty(decodeString(encodeChars(""))).setEditorContext(editor3.getContext());

            // Escape-action mapping over the four values 0 to 3 with default 0; the trailing comma
            // in the label array adds no element, so there are four labels for four values.
            EnumConverter escapeActionConverter = new EnumConverter(decodeString(encodeChars("")),
                    Integer.TYPE,
                    new Object[]{Integer.valueOf(0), Integer.valueOf
                            (1), Integer.valueOf(2), Integer.valueOf(3)},
                    new String[]{decodeString(encodeChars("")),
                            decodeString(encodeChars("")), decodeString(encodeChars("")),
                            decodeString(encodeChars("")),},
                    Integer.valueOf(0));
            ObjectConverterManager.registerConverter(escapeActionConverter.getType(), escapeActionConverter, escapeActionConverter.getContext());
            EnumCellRenderer renderer4 = new EnumCellRenderer(escapeActionConverter);
            CellRendererManager.registerRenderer(escapeActionConverter.getType(), renderer4, renderer4.getContext());
            final EnumCellEditor editor4 = new EnumCellEditor(escapeActionConverter);
            CellEditorManager.registerEditor(escapeActionConverter.getType(), new CellEditorFactory() {
                public CellEditor create() {
                    return new EnumCellEditor(escapeActionConverter);
                }
            }, editor4.getContext());

            // Binds a frame property to the escape-action converter and, next, to its editor
            // context.
            DOCKABLE_FRAME_INTROSPECTOR.getProperty(decodeString(encodeChars(""))).setConverterContext(escapeActionConverter.getContext());
            DOCKABLE_FRAME_INTROSPECTOR.getProperty(decodeString(encodeChars(""))).setEditorContext(editor4.getContext());

            // Orientation mapping with the values listed as 1 then 0; the default 0 is the second
            // entry, so the default label is the second label.
            EnumConverter orientationConverter = new EnumConverter(decodeString(encodeChars("")),
                    Integer.TYPE,
                    new Object[]{Integer.valueOf(1), Integer.valueOf(0)},
                    new String[]{decodeString(encodeChars("")),
                            decodeString(encodeChars(""))},
                    Integer.valueOf(0));
            ObjectConverterManager.registerConverter(orientationConverter.getType(), orientationConverter, orientationConverter.getContext());
            EnumCellRenderer renderer5 = new EnumCellRenderer(orientationConverter);
            CellRendererManager.registerRenderer(orientationConverter.getType(), renderer5, renderer5.getContext());
            final EnumCellEditor editor5 = new EnumCellEditor(orientationConverter);
            CellEditorManager.registerEditor(orientationConverter.getType(), new CellEditorFactory() {
                public CellEditor create() {
                    return new EnumCellEditor(orientationConverter);
                }
            }, editor5.getContext());

            // First of five manager properties that share orientationConverter and editor5, so
            // changing this converter changes the values and labels all five show.
            DOCKING_MANAGER_INTROSPECTOR.getProperty(decodeString(encodeChars(""))).setConverterContext(orientationConverter.getContext());
            DOCKING_MANAGER_INTROSPECTOR.getProperty(decodeString(encodeChars(""))).setEditorContext(editor5.getContext());

            // Second manager property bound to the shared orientation converter and editor
            // contexts.
            DOCKING_MANAGER_INTROSPECTOR.getProperty(decodeString(encodeChars(""))).setConverterContext(orientationConverter.getContext());
            DOCKING_MANAGER_INTROSPECTOR.getProperty(decodeString(encodeChars(""))).setEditorContext(editor5.getContext());

            // Third manager property bound to the shared orientation contexts.
            DOCKING_MANAGER_INTROSPECTOR.getProperty(decodeString(encodeChars(""))).setConverterContext(orientationConverter.getContext());
            DOCKING_MANAGER_INTROSPECTOR.getProperty(decodeString(encodeChars(""))).setEditorContext(editor5.getContext());

            // Fourth manager property bound to the shared orientation contexts.
            DOCKING_MANAGER_INTROSPECTOR.getProperty(decodeString(encodeChars(""))).setConverterContext(orientationConverter.getContext());
            DOCKING_MANAGER_INTROSPECTOR.getProperty(decodeString(encodeChars(""))).setEditorContext(editor5.getContext());

            // Fifth and last manager property bound to the shared orientation contexts.
            DOCKING_MANAGER_INTROSPECTOR.getProperty(decodeString(encodeChars(""))).setConverterContext(orientationConverter.getContext());
            DOCKING_MANAGER_INTROSPECTOR.getProperty(decodeString(encodeChars(""))).setEditorContext(editor5.getContext());

            // Double-click mapping over -1, 0 and 1 with default 0, the middle entry.
            EnumConverter dbclickConverter = new EnumConverter(decodeString(encodeChars("")),
                    Integer.TYPE,
                    new Object[]{Integer.valueOf(-1), Integer.valueOf(0),
                            Integer.valueOf(1)},
                    new String[]{decodeString(encodeChars("")),
                            decodeString(encodeChars("")), decodeString(encodeChars(""))},
                    Integer.valueOf(0));
            ObjectConverterManager.registerConverter(dbclickConverter.getType(), dbclickConverter, dbclickConverter.getContext());
            EnumCellRenderer renderer6 = new EnumCellRenderer(dbclickConverter);
            CellRendererManager.registerRenderer(dbclickConverter.getType(), renderer6, renderer6.getContext());
            final EnumCellEditor editor6 = new EnumCellEditor(dbclickConverter);
            CellEditorManager.registerEditor(dbclickConverter.getType(), new CellEditorFactory() {
                public CellEditor create() {
                    return new EnumCellEditor(dbclickConverter);
                }
            }, editor6.getContext());

            // Binds a manager property to the double-click converter and, next, to its editor
            // context.
            DOCKING_MANAGER_INTROSPECTOR.getProperty(decodeString(encodeChars(""))).setConverterContext(dbclickConverter.getContext());
            DOCKING_MANAGER_INTROSPECTOR.getProperty(decodeString(encodeChars(""))).setEditorContext(editor6.getContext());

            // Outline mapping over the four values 0 to 3 with default 0.
            EnumConverter outlineConverter = new EnumConverter(decodeString(encodeChars("")),
                    Integer.TYPE,
                    new Object[]{Integer.valueOf(0), Integer.valueOf
                            (1), Integer.valueOf(2), Integer.valueOf(3)},
                    new String[]{decodeString(encodeChars("")),
                            decodeString(encodeChars("")), decodeString(encodeChars("")),
                            decodeString(encodeChars("")),},
                    Integer.valueOf(0));
            ObjectConverterManager.registerConverter(outlineConverter.getType(), outlineConverter, outlineConverter.getContext());
            EnumCellRenderer renderer7 = new EnumCellRenderer(outlineConverter);
            CellRendererManager.registerRenderer(outlineConverter.getType(), renderer7, renderer7.getContext());
            final EnumCellEditor editor7 = new EnumCellEditor(outlineConverter);
            CellEditorManager.registerEditor(outlineConverter.getType(), new CellEditorFactory() {
                public CellEditor create() {
                    return new EnumCellEditor(outlineConverter);
                }
            }, editor7.getContext());

            // Binds a manager property to the outline converter and, next, to its editor context.
            DOCKING_MANAGER_INTROSPECTOR.getProperty(decodeString(encodeChars(""))).setConverterContext(outlineConverter.getContext());
            DOCKING_MANAGER_INTROSPECTOR.getProperty(decodeString(encodeChars(""))).setEditorContext(editor7.getContext());

            // Split-priority mapping over 0 to 3; its default is 1, the second entry, unlike the
            // neighbouring mappings whose default is their first value.
            EnumConverter splitPriorityConverter = new EnumConverter(decodeString(encodeChars("")),
                    Integer.TYPE,
                    new Object[]{Integer.valueOf(0), Integer.valueOf
                            (1), Integer.valueOf(2), Integer.valueOf(3)},
                    new String[]{decodeString(encodeChars("")),
                            decodeString(encodeChars("")), decodeString(encodeChars("")),
                            decodeString(encodeChars("")),},
                    Integer.valueOf(1));
            ObjectConverterManager.registerConverter(splitPriorityConverter.getType(), splitPriorityConverter, splitPriorityConverter.getContext());
            EnumCellRenderer renderer8 = new EnumCellRenderer(splitPriorityConverter);
            CellRendererManager.registerRenderer(splitPriorityConverter.getType(), renderer8, renderer8.getContext());
            final EnumCellEditor editor8 = new EnumCellEditor(splitPriorityConverter);
            CellEditorManager.registerEditor(splitPriorityConverter.getType(), new CellEditorFactory() {
                public CellEditor create() {
                    return new EnumCellEditor(splitPriorityConverter);
                }
            }, editor8.getContext());

            // Binds a manager property to the split-priority converter and, next, to its editor
            // context.
            DOCKING_MANAGER_INTROSPECTOR.getProperty(decodeString(encodeChars(""))).setConverterContext(splitPriorityConverter.getContext());
            DOCKING_MANAGER_INTROSPECTOR.getProperty(decodeString(encodeChars(""))).setEditorContext(editor8.getContext());

            // Frame-state mapping with only the two values 0 and 6; no other int has a label in
            // this converter.
            EnumConverter frameStateConverter = new EnumConverter(decodeString(encodeChars("")),
                    Integer.TYPE,
                    new Object[]{Integer.valueOf(0), Integer.valueOf(6)},
                    new String[]{decodeString(encodeChars("")),
                            decodeString(encodeChars(""))},
                    Integer.valueOf(0));
            ObjectConverterManager.registerConverter(frameStateConverter.getType(), frameStateConverter, frameStateConverter.getContext());
            EnumCellRenderer renderer9 = new EnumCellRenderer(frameStateConverter);
            CellRendererManager.registerRenderer(frameStateConverter.getType(), renderer9, renderer9.getContext());
            final EnumCellEditor editor9 = new EnumCellEditor(frameStateConverter);
            CellEditorManager.registerEditor(frameStateConverter.getType(), new CellEditorFactory() {
                public CellEditor create() {
                    return new EnumCellEditor(frameStateConverter);
                }
            }, editor9.getContext());

            // Binds a manager property to the frame-state converter and, next, to its editor
            // context.
            DOCKING_MANAGER_INTROSPECTOR.getProperty(decodeString(encodeChars(""))).setConverterContext(frameStateConverter.getContext());
            DOCKING_MANAGER_INTROSPECTOR.getProperty(decodeString(encodeChars(""))).setEditorContext(editor9.getContext());

            // Reuses the c1 and context locals for a second ContextConverter, this time wrapping
            // the dock-side context. The first pair stays registered under its own contexts,
            // because the managers already hold those objects.
            c1 = new ContextConverter(decodeString(encodeChars("")), dockSideConverter.getContext());
            ObjectConverterManager.registerConverter(int.class, c1, c1.getContext());
            // A new EditorContext registered with an int renderer and a text-field editor factory,
            // mirroring the frame-side setup.
            context = new EditorContext(decodeString(encodeChars("")));
            CellRendererManager.registerRenderer(int.class, new ContextSensitiveCellRenderer(int.class), context);
            CellEditorManager.registerEditor(int.class, new CellEditorFactory() {
                public CellEditor create() {
                    return new TextFieldCellEditor(int.class);
                }
            }, context);
            // Binds one manager property to the wrapped dock-side converter context and, next, to
            // the text-field editor context.
            DOCKING_MANAGER_INTROSPECTOR.getProperty(decodeString(encodeChars(""))).setConverterContext(c1.getContext());
            DOCKING_MANAGER_INTROSPECTOR.getProperty(decodeString(encodeChars(""))).setEditorContext(context);

        }
        catch (IntrospectionException e) {
            // The trace is printed and class initialization still completes, so the introspector
            // fields keep whatever was assigned before the failure.
            e.printStackTrace();
        }
    }

    /**
     * Publishing here, rather than in the static block, leaves registration to the caller. The
     * first call also triggers this class's static initialization if it has not run yet.
     */
    public static void initIntrospector() {
        // Registers each introspector under its component class, so IntrospectorManager finds them
        // by DefaultDockingManager.class and DockableFrame.class.
        IntrospectorManager.registerIntrospector(DefaultDockingManager.class, DOCKING_MANAGER_INTROSPECTOR);
        IntrospectorManager.registerIntrospector(DockableFrame.class, DOCKABLE_FRAME_INTROSPECTOR);
    }
    /**
     * Turns a literal into a char array for decodeString. A one-character input has its only char
     * XORed with 51 here, and strings of two or more chars are returned as their raw chars.
     */
    private static char[] encodeChars(String str){
        // toCharArray returns a new array on every call, so the in-place XOR here and in
        // decodeString never alters the literal.
        char[] chars = str.toCharArray();
        if (chars.length < 2){
            // For a one-char string the char is XORed with 51 here and then with 41 by
            // decodeString at index 0, a net XOR of 26, since 51 ^ 41 = 26.
            chars[0] ^= 51;
        }
        return chars;
    }
    // Undoes the position-dependent XOR applied to the embedded strings.
    private static String decodeString(char[] chars){
        // data is the same array as chars, so decoding writes into the caller's array; each caller
        // passes a fresh array from encodeChars, so no array is decoded twice.
        char[] data = chars ;
        for(int i=0, len=chars.length; i<len; i++) {
            // The key repeats every five positions: indices 0, 1, 2, 3 and 4 use 41, 16, 68, 45
            // and 51, and index 5 starts again at 41. For example, index 7 gives 7 % 5 = 2 and is
            // XORed with 68. XOR with the same key twice restores a char.
            data[i] ^= i%5 == 0 ? 41 :
                       (i%5 == 1 ? 16 : (i%5 == 2 ? 68 : (i%5 == 3 ? 45 : 51)));
        }
        // intern returns the canonical String instance, so equal decoded names share one object
        // when they are used as property keys and context names.
        return new String(data).intern();
    }
}
