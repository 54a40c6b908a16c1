// Stand-in for JIDE's com.jidesoft.combobox.FileChooserComboBox (a combo box to type a file path or pick it with a JFileChooser; the value is a File).
package com.jidesoft.combobox;

import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

public class FileChooserComboBox extends AbstractComboBox {

    private static final long serialVersionUID = 1L;

    private String currentDirectoryPath;
    private FileFilter fileFilter;

    public FileChooserComboBox() {
        super(DIALOG);
        initComponent();
    }

    public void setFileFilter(FileFilter fileFilter) {
        this.fileFilter = fileFilter;
    }

    @Override
    public EditorComponent createEditorComponent() {
        return new DefaultTextFieldEditorComponent(File.class) {
            private static final long serialVersionUID = 1L;

            @Override
            public Object getItem() {
                String texto = getText();
                return texto == null || texto.trim().isEmpty() ? null : new File(texto.trim());
            }

            @Override
            public void setItem(Object item) {
                setText(item == null ? "" : item instanceof File ? ((File) item).getPath() : item.toString());
            }
        };
    }

    @Override
    public Object getSelectedItem() {
        Object texto = getEditor() == null ? null : getEditor().getItem();
        return texto != null ? texto : super.getSelectedItem();
    }

    @Override
    public PopupPanel createPopupComponent() {
        // Gives no panel in this stub, which opens the JFileChooser itself in showPopupPanel,
        // unlike JIDE, which returns a FileChooserPanel wrapping the chooser.
        return null;
    }

    /** Opens a file chooser instead of a drop-down. */
    @Override
    protected void showPopupPanel() {
        Object atual = getSelectedItem();
        JFileChooser chooser = new JFileChooser(atual instanceof File ? ((File) atual).getParentFile() : currentDirectoryPath == null ? null : new File(currentDirectoryPath));
        if (atual instanceof File) {
            chooser.setSelectedFile((File) atual);
        }
        if (fileFilter != null) {
            chooser.setFileFilter(fileFilter);
        }
        if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
            currentDirectoryPath = chooser.getCurrentDirectory().getPath();
            setSelectedItem(chooser.getSelectedFile());
        }
    }
}
