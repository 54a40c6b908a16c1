/*
 * Form panel for picking a device type and a directory, then listing, counting and renaming that
 * directory's export files in a checkable table. Components are created lazily by their getters,
 * and the constructor lays them out once through initComponents. Leaving the directory field or
 * pressing the refresh button calls atualizaTableArquivos, which renames each matching file right
 * away and fills the table with one map per file. The save transaction later reads those maps
 * through getTableArquivos and the path through getEditDiretorio.
 */
package br.telnerio.desktop.modulo.dispositivoexterno.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoException;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.enuns.TipoDispositivoExterno;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoTable;
import br.telnerio.desktop.UnicoTableBotoesPanel;
import br.telnerio.desktop.UnicoTableModelTwoColuna;
import br.telnerio.desktop.UnicoTextField;

import com.jidesoft.grid.BooleanCheckBoxCellEditor;
import com.jidesoft.grid.BooleanCheckBoxCellRenderer;
import com.jidesoft.swing.FolderChooser;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import javax.swing.JFileChooser;

import unnamed.XorStringDecoderA;

@SuppressFBWarnings(value = {"DM_DEFAULT_ENCODING"},
    justification = "")
public class ImportarTabelasDispositivoExternoView
    extends UnicoFormPanel {

    public static final long serialVersionUID = -8073667615949502599L;

    //~ Instance fields ------------------------------------------------------------------------------------------------

    private UnicoEnumComboBox<TipoDispositivoExterno> comboTipoDispositivo;
    private UnicoTextField editDiretorio;
    private UnicoButton botaoEscolherDiretorio;
    private UnicoTable<HashMap<String, Object>> tableArquivos;
    private UnicoButton botaoAtualizarArquivos;

    //~ Constructors ---------------------------------------------------------------------------------------------------

    public ImportarTabelasDispositivoExternoView() {
        // Builds the layout through the lazy getters, so each component is created here on first
        // use and the same instance is returned afterwards.
        initComponents();
    }

    //~ Methods --------------------------------------------------------------------------------------------------------

    public void initComponents() {
        UnicoForm formPanel = new UnicoForm();
        formPanel.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""),
                                    getComboTipoDispositivo(), 30, false, true);
        formPanel.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""),
                                    getEditDiretorio(), 50, false, false);
        formPanel.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), getBotaoEscolherDiretorio(), 15, true);

        // The table is wrapped in a panel that carries the refresh button beside it.
        UnicoTableBotoesPanel panelTableArquivos;
        (panelTableArquivos = new UnicoTableBotoesPanel()).setTable(getTableArquivos());
        panelTableArquivos.addBotao(getBotaoAtualizarArquivos());

        add(XorStringDecoderA.decryptWithFixedKey(""), formPanel, true);
        add(XorStringDecoderA.decryptWithFixedKey(""), panelTableArquivos, true);
    }

    public UnicoEnumComboBox<TipoDispositivoExterno> getComboTipoDispositivo() {
        if (this.comboTipoDispositivo == null) {
            this.comboTipoDispositivo = new UnicoEnumComboBox<>(TipoDispositivoExterno.class, XorStringDecoderA.decryptWithFixedKey(""));
        }
        return this.comboTipoDispositivo;
    }

    // Lazily created text field holding the directory path; a permanent loss of focus rescans the
    // directory into the table.
    public UnicoTextField getEditDiretorio() {
        if (this.editDiretorio == null) {
            this.editDiretorio = new UnicoTextField(100,
                                                    XorStringDecoderA.decryptWithFixedKey(""));
            this.editDiretorio.addFocusListener(new FocusAdapter() {
                        @Override
                        public void focusLost(final FocusEvent e) {
                            super.focusLost(e);
                            // Temporary focus loss, such as switching to another window, is
                            // ignored so the directory is not rescanned and its files not renamed
                            // again each time.
                            if (!e.isTemporary()) {
                                atualizaTableArquivos();
                            }
                        }
                    });
        }
        return this.editDiretorio;
    }

    // Lazily created button that opens a folder chooser starting at the typed path and writes the
    // chosen folder into the directory field.
    public UnicoButton getBotaoEscolherDiretorio() {
        if (this.botaoEscolherDiretorio == null) {
            this.botaoEscolherDiretorio = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""),
                                                          XorStringDecoderA.decryptWithFixedKey(""),
                                                          IconesFactory.Botoes.ABRIRPASTA);
            // Not focusable, so clicking it leaves focus in the directory field and does not fire
            // that field's focusLost refresh.
            this.botaoEscolherDiretorio.setFocusable(false);
            this.botaoEscolherDiretorio.addActionListener(new ActionListener() {
                        @Override
                        public void actionPerformed(final ActionEvent evt) {
                            FolderChooser fileChooser = new FolderChooser();
                            fileChooser.setCurrentDirectory(new File(getEditDiretorio().getText()));
                            // Cancelling the dialog leaves the field unchanged; approving with no
                            // selected folder clears it.
                            if (fileChooser.showOpenDialog(botaoEscolherDiretorio.getTopLevelAncestor()) == JFileChooser.APPROVE_OPTION) {
                                File arquivo = fileChooser.getSelectedFile();
                                if (arquivo != null) {
                                    // Nothing in this listener refreshes the table; that happens
                                    // when the field later loses focus or the refresh button is
                                    // pressed.
                                    getEditDiretorio().setText(arquivo.toString());
                                } else {
                                    getEditDiretorio().setText("");
                                }
                            }
                        }
                    });
        }
        return this.botaoEscolherDiretorio;
    }

    // Lazily created refresh button that rescans the directory through atualizaTableArquivos.
    public UnicoButton getBotaoAtualizarArquivos() {
        if (this.botaoAtualizarArquivos == null) {
            this.botaoAtualizarArquivos = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""),
                                                          XorStringDecoderA.decryptWithFixedKey(""),
                                                          IconesFactory.Botoes.REFRESH);
            this.botaoAtualizarArquivos.setNomeAcao(XorStringDecoderA.decryptWithFixedKey(""));
            this.botaoAtualizarArquivos.addActionListener(new ActionListener() {
                        @Override
                        public void actionPerformed(final ActionEvent e) {
                            atualizaTableArquivos();
                        }
                    });
        }

        return this.botaoAtualizarArquivos;
    }

    // Created on first call with the columns from getListaColunas and reused afterwards.
    public UnicoTable<HashMap<String, Object>> getTableArquivos() {
        if (this.tableArquivos == null) {
            this.tableArquivos = new UnicoTable<>(getListaColunas());
        }
        return this.tableArquivos;
    }

    // Three visible columns, the first rendered and edited as a checkbox; the row maps built by
    // atualizaTableArquivos hold five entries, more than the columns shown.
    public List<UnicoTableModelTwoColuna> getListaColunas() {
        List<UnicoTableModelTwoColuna> listaColunas = new ArrayList<>();
        listaColunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""),
                                                      new BooleanCheckBoxCellRenderer(),
                                                      new BooleanCheckBoxCellEditor()));
        listaColunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey("")));
        listaColunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey("")));
        return listaColunas;
    }

    @SuppressFBWarnings(value = "RV_DONT_JUST_NULL_CHECK_READLINE",
        justification = "O metodo apenas conta o número de linhas")
    public void atualizaTableArquivos() {
        String caminho = getEditDiretorio().getValorString();

        if ((caminho != null) && !caminho.trim().equals("")) {
            File diretorio = new File(caminho);

            if (diretorio.exists() && diretorio.isDirectory()) {
                // A file qualifies when its lowercased name starts with one of five prefixes and
                // does not end with the excluded suffix.
                File[] listaArquivos = diretorio.listFiles(new FileFilter() {
                            @Override
                            public boolean accept(final File file) {
                                if (file.getName().toLowerCase().startsWith(XorStringDecoderA.decryptWithFixedKey(""))
                                    || file.getName().toLowerCase().startsWith(XorStringDecoderA.decryptWithFixedKey(""))
                                    || file.getName().toLowerCase().startsWith(XorStringDecoderA.decryptWithFixedKey(""))
                                    || file.getName().toLowerCase().startsWith(XorStringDecoderA.decryptWithFixedKey(""))
                                    || file.getName().toLowerCase().startsWith(XorStringDecoderA.decryptWithFixedKey(""))
                                   ) {
                                    if (!file.getName().toLowerCase().endsWith(XorStringDecoderA.decryptWithFixedKey(""))){
                                        return true;
                                    }
                                }
                                return false;
                            }
                        });

                // listFiles yields null on an I/O error and an empty array when nothing matches;
                // both clear the table's data source.
                if ((listaArquivos != null) && (listaArquivos.length > 0)) {
                    List<HashMap<String, Object>> listaTabelas = new ArrayList<>(listaArquivos.length);

                    for (File arquivo : listaArquivos) {
                        // A type of 0 remains only if none of the prefixes tested below matches,
                        // and such rows sort ahead of all others.
                        int tipo = 0;
                        int contLinhas = 0;
                        try {
                            FileInputStream inputSTream = new FileInputStream(arquivo);
                            InputStreamReader inputStreamReader = new InputStreamReader(inputSTream);
                            BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                            // Lines are only counted; for example, content "a", newline, "b"
                            // counts two lines with or without a trailing newline. Decoding uses
                            // the platform default charset.
                            while (bufferedReader.readLine() != null) {
                                contLinhas++;
                            }
                            bufferedReader.close();
                            inputStreamReader.close();
                            inputSTream.close();
                        } catch (IOException e) {
                            // UnicoException is unchecked here, so an unreadable file stops the
                            // whole refresh: the table keeps its previous rows while files handled
                            // earlier in the loop are already renamed.
                            throw new UnicoException(XorStringDecoderA.decryptWithFixedKey(""), e);
                        }
                        // Prefixes are tested in order and the first match wins, giving types 4,
                        // 5, 2, 1 and 3 in that order.
                        if (arquivo.getName().toLowerCase().startsWith(XorStringDecoderA.decryptWithFixedKey(""))) {
                            tipo = 4;
                        } else if (arquivo.getName().toLowerCase().startsWith(XorStringDecoderA.decryptWithFixedKey(""))) {
                            tipo = 5;
                        } else if (arquivo.getName().toLowerCase().startsWith(XorStringDecoderA.decryptWithFixedKey(""))) {
                            tipo = 2;
                        } else if (arquivo.getName().toLowerCase().startsWith(XorStringDecoderA.decryptWithFixedKey(""))) {
                            tipo = 1;
                        } else if (arquivo.getName().toLowerCase().startsWith(XorStringDecoderA.decryptWithFixedKey(""))) {
                            tipo = 3;
                        }
                        // The file is renamed on disk during the refresh itself, before any
                        // import, and the row records the new name and absolute path that the
                        // import later opens.
                        String nomeNovo = XorStringDecoderA.decryptWithFixedKey("") + arquivo.getName();
                        File novoArquivo = new File(caminho, nomeNovo);
                        Util.renomearArquivo(arquivo, novoArquivo);

                        HashMap<String, Object> linhaTabela = new HashMap<>();
                        linhaTabela.put(XorStringDecoderA.decryptWithFixedKey(""), tipo);
                        linhaTabela.put(XorStringDecoderA.decryptWithFixedKey(""), novoArquivo.getName());
                        linhaTabela.put(XorStringDecoderA.decryptWithFixedKey(""), novoArquivo.getAbsolutePath());
                        // Every row starts checked, so a save without changes imports all listed
                        // files.
                        linhaTabela.put(XorStringDecoderA.decryptWithFixedKey(""), true);
                        linhaTabela.put(XorStringDecoderA.decryptWithFixedKey(""), contLinhas);

                        listaTabelas.add(linhaTabela);
                    }

                    // Sorts by type ascending; Collections.sort is stable, so files of the same
                    // type keep their listFiles order, and rows missing a type compare equal to
                    // any other. Example: types 4, 1, 2 become 1, 2, 4.
                    Collections.sort(listaTabelas, new Comparator<HashMap<String, Object>>() {
                                @Override
                                public int compare(final HashMap<String, Object> linha1,
                                                   final HashMap<String, Object> linha2) {
                                    int comp = 0;
                                    if ((linha1 != null) && (linha2 != null)) {
                                        Integer tipo1 = (Integer) linha1.get(XorStringDecoderA.decryptWithFixedKey(""));
                                        Integer tipo2 = (Integer) linha2.get(XorStringDecoderA.decryptWithFixedKey(""));
                                        if ((tipo1 != null) && (tipo2 != null)) {
                                            comp = tipo1.compareTo(tipo2);
                                        }
                                    }
                                    return comp;
                                };
                            });
                    // Replaces the previous rows entirely, so checkbox choices made before a
                    // refresh are lost.
                    getTableArquivos().setFonteDados(listaTabelas);
                } else {
                    getTableArquivos().setFonteDados(null);
                }
                // Fired after either branch so the table redraws both new rows and a cleared list.
                getTableArquivos().fireTableDataChanged();
            }
        }
    }
}
