/*
 * Keeps a list of saved database connection settings for data import, shows them by description in
 * a one-column table, and saves the list to a file using Java serialization. The constructor loads
 * the list from that file, then builds the table panel and five action buttons, each with a
 * function-key shortcut. Adding, editing and deleting rows change the shared list, refresh the
 * table model and rewrite the whole file. Connecting reopens the settings dialog, builds a JDBC
 * URL from the stored template and opens a working window that gets the live connection. Importing
 * instead asks for a file and passes its path to a status dialog.
 */
package br.telnerio.desktop.modulo.importacao.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoException;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.JarClassLoader;
import br.telnerio.commons.core.util.Util;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.importacao.ImportacaoDadoConexaoDialog;
import br.telnerio.desktop.sistema.Janela;
import br.telnerio.desktop.sistema.Launcher;
import br.telnerio.desktop.sistema.TrabalharComFrame;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;
import br.telnerio.desktop.util.UtilDesktop;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

import unico.importacao.BancoDadosImportacao;
import unico.importacao.Encoding;
import unico.importacao.ImportacaoDado;
import unico.importacao.LayoutImportacao;
import unico.importacao.LayoutTabela;

import unnamed.XorStringDecoderA;

public class ImportacaoDadoWW extends Janela {

    public static final long serialVersionUID = 7267318494395993051L;

    /**
     * Path of the serialized list, resolved once per window; both gravar and recuperar read and
     * write this same file.
     */
    private String arquivo = Util.getArquivo(XorStringDecoderA.decryptWithFixedKey(""));
    /**
     * Stays null until recuperar assigns the deserialized list or getImportacoes creates an empty
     * one. Row indexes in the table are used directly as indexes into this list.
     */
    private List<ImportacaoDado> importacoes;

    private JPanel contentPanel;
    private JTable table;
    private TableModel tableModel;

    private UnicoButton botaoIncluir;
    private UnicoButton botaoAlterar;
    private UnicoButton botaoExcluir;
    private UnicoButton botaoImportar;
    private UnicoButton botaoConectar;

    public ImportacaoDadoWW() {
        super(null, XorStringDecoderA.decryptWithFixedKey(""));
        // The list is loaded before the table is built, so the model's first row count already
        // matches the saved data without firing a change event.
        recuperar();

        addPainelTrabalho(getContentPanel());
        addButtonAcao(getBotaoIncluir());
        addButtonAcao(getBotaoAlterar());
        addButtonAcao(getBotaoExcluir());
        addButtonAcao(getBotaoImportar());
        addButtonAcao(getBotaoConectar());

        // Each shortcut reuses the action of its button. The lazy getters return the instances
        // registered above, so a key press and a click run the same listener.
        configuraTeclaAtalho(this, KeyEvent.VK_F2, 0, getBotaoIncluir().getActionPerformed());
        configuraTeclaAtalho(this, KeyEvent.VK_F3, 0, getBotaoAlterar().getActionPerformed());
        configuraTeclaAtalho(this, KeyEvent.VK_F4, 0, getBotaoExcluir().getActionPerformed());
        configuraTeclaAtalho(this, KeyEvent.VK_F6, 0, getBotaoImportar().getActionPerformed());
        configuraTeclaAtalho(this, KeyEvent.VK_F7, 0, getBotaoConectar().getActionPerformed());

        UtilDesktop.setFocoNoComponente(this);
    }

    /**
     * Lazy getter: the button and its listener are created only on the first call, so repeated
     * calls never attach duplicate listeners.
     */
    private UnicoButton getBotaoIncluir() {
        if (botaoIncluir == null) {
            botaoIncluir = new UnicoButton(XorStringDecoderA.decryptWithFixedKey("")
                    , IconesFactory.Botoes.INCLUIR);

            botaoIncluir.setText(XorStringDecoderA.decryptWithFixedKey(""));
            botaoIncluir.setNomeAcao(XorStringDecoderA.decryptWithFixedKey(""));
            botaoIncluir.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    incluirConexao();
                }
            });

        }
        return botaoIncluir;
    }

    private UnicoButton getBotaoAlterar() {
        if (botaoAlterar == null) {
            botaoAlterar = new UnicoButton(XorStringDecoderA.decryptWithFixedKey("")
                    , IconesFactory.Botoes.ALTERAR);

            botaoAlterar.setText(XorStringDecoderA.decryptWithFixedKey(""));
            botaoAlterar.setNomeAcao(XorStringDecoderA.decryptWithFixedKey(""));
            botaoAlterar.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    alterarConexao();
                }
            });

        }

        return botaoAlterar;
    }

    private UnicoButton getBotaoExcluir() {
        if (botaoExcluir == null) {
            botaoExcluir = new UnicoButton(XorStringDecoderA.decryptWithFixedKey("")
                    , IconesFactory.Botoes.EXCLUIR);

            botaoExcluir.setText(XorStringDecoderA.decryptWithFixedKey(""));
            botaoExcluir.setNomeAcao(XorStringDecoderA.decryptWithFixedKey(""));
            botaoExcluir.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    excluirConexao();
                }
            });

        }
        return botaoExcluir;
    }

    private UnicoButton getBotaoImportar() {
        if (botaoImportar == null) {
            botaoImportar = new UnicoButton(XorStringDecoderA.decryptWithFixedKey("")
                    , IconesFactory.Botoes.IMPORTAR);

            botaoImportar.setText(XorStringDecoderA.decryptWithFixedKey(""));
            botaoImportar.setNomeAcao(XorStringDecoderA.decryptWithFixedKey(""));
            botaoImportar.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    importar();
                }
            });

        }
        return botaoImportar;
    }

    private UnicoButton getBotaoConectar() {
        if (botaoConectar == null) {
            botaoConectar = new UnicoButton(XorStringDecoderA.decryptWithFixedKey("")
                    , IconesFactory.Botoes.CONECTAR);

            botaoConectar.setText(XorStringDecoderA.decryptWithFixedKey(""));
            botaoConectar.setNomeAcao(XorStringDecoderA.decryptWithFixedKey(""));
            botaoConectar.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    conectar();
                }
            });

        }
        return botaoConectar;
    }

    private void incluirConexao() {
        // isOk is read as soon as setVisible returns; nothing is added unless the dialog reports
        // confirmation.
        ImportacaoDadoConexaoDialog janela = new ImportacaoDadoConexaoDialog(this);
        janela.setVisible(true);

        if (janela.isOk()) {
            ImportacaoDado importacaoDados = new ImportacaoDado();
            setImportacaoDados(importacaoDados, janela);
            getImportacoes().add(importacaoDados);
            getTableModel().fireTableDataChanged();
            // Every change rewrites the whole list to the file, so memory and disk match after
            // each confirmed action.
            gravar();
        }
    }

    private void alterarConexao() {
        // getSelectedRow returns -1 when no row is selected. No row sorter is installed on this
        // table, so the view row equals the list index.
        int index = getTable().getSelectedRow();

        if (index > -1) {
            ImportacaoDado importacaoDados = getImportacoes().get(index);
            ImportacaoDadoConexaoDialog janela = new ImportacaoDadoConexaoDialog(this, importacaoDados);
            janela.setVisible(true);

            if (janela.isOk()) {
                // The selected object is edited in place, so the list itself needs no replacement
                // before the refresh and save.
                setImportacaoDados(importacaoDados, janela);
                getTableModel().fireTableDataChanged();
                gravar();
            }
        }
    }

    private void excluirConexao() {
        int index = getTable().getSelectedRow();

        if (index > -1) {
            ImportacaoDado importacaoDados = getImportacoes().get(index);
            // The question text includes the description of the selected entry, so the user can
            // see which connection will be removed.
            int resposta = MensagemSistema.showMensagemPerguntaYESNO(
                    XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey("") + importacaoDados.getDescricao() + XorStringDecoderA.decryptWithFixedKey(""));

            // 0 = resposta "sim"
            if (resposta == 0) {
                // This is remove(int), which removes by position; the matching row disappears
                // after the model is notified.
                getImportacoes().remove(index);
                getTableModel().fireTableDataChanged();
                gravar();
            }
        }
    }

    /**
     * Copies every field from the dialog into the given object, overwriting all previous values.
     * Adding, editing and connecting all use it.
     */
    private void setImportacaoDados(ImportacaoDado importacaoDados, ImportacaoDadoConexaoDialog janela) {
        importacaoDados.setDescricao(janela.getEditDescricao().getText());
        importacaoDados.setBancoDadosImportacao((BancoDadosImportacao) (janela.getComboBancoDados().getSelectedItem()));
        importacaoDados.setEnconding((Encoding) (janela.getComboEncoding().getSelectedItem()));
        importacaoDados.setBaseDados(janela.getEditBaseDados().getText());
        importacaoDados.setHost(janela.getEditHost().getText());
        // The port comes from a numeric field and is stored as text with no fraction, for example
        // a value of 5432.0 becomes "5432".
        importacaoDados.setPorta(String.valueOf(janela.getEditPorta().getValor().longValue()));
        importacaoDados.setUsuario(janela.getEditUsuario().getText());
        importacaoDados.setSenha(janela.getEditSenha().getText());
    }

    /**
     * Lazy creation ensures callers always get a list, even when no file existed or nothing was
     * loaded.
     */
    private List<ImportacaoDado> getImportacoes() {
        if (importacoes == null) {
            importacoes = new ArrayList<>();
        }

        return importacoes;
    }

    private JPanel getContentPanel() {
        if (contentPanel == null) {
            contentPanel = new JPanel(new BorderLayout());
            // The table sits inside a scroll pane so its column header is shown and long lists can
            // scroll.
            contentPanel.add(new JScrollPane(getTable()), XorStringDecoderA.decryptWithFixedKey(""));
        }
        return contentPanel;
    }

    private JTable getTable() {
        if (table == null) {
            table = new JTable(getTableModel());
            table.setName(XorStringDecoderA.decryptWithFixedKey(""));
        }
        return table;
    }

    private TableModel getTableModel() {
        if (tableModel == null) {
            tableModel = new TableModel();
        }
        return tableModel;
    }


    /**
     * Serializes the importacoes field itself. Each caller in this class first goes through
     * getImportacoes, so the field is set by then. Write failures are rethrown wrapped in
     * UnicoException.
     */
    public void gravar() {
        ObjectOutputStream out = null;
        try {
            out = new ObjectOutputStream(new FileOutputStream(arquivo));
            out.writeObject(importacoes);
        } catch (IOException e) {
            throw new UnicoException(XorStringDecoderA.decryptWithFixedKey(""), e);
        } finally {
            try {
                if (out != null) {
                    // Closing flushes the object stream to the file; a failure here is also
                    // rethrown wrapped.
                    out.close();
                }
            } catch (IOException e) {
                throw new UnicoException(XorStringDecoderA.decryptWithFixedKey(""), e);
            }
        }
    }


    @SuppressWarnings("unchecked")
    private void recuperar() {

        // With no saved file, importacoes stays null, and getImportacoes later creates an empty
        // list.
        if (new File(arquivo).exists() == false) {
            return;
        }

        ObjectInputStream in = null;
        try {
            in = new ObjectInputStream(new FileInputStream(arquivo));
            // The cast is unchecked, hence the suppressed warning on the method; the file is
            // expected to hold the list written by gravar.
            importacoes = (List<ImportacaoDado>) in.readObject();

            // recria cada tabela do layout a partir da sua classe
            for (ImportacaoDado importacao : importacoes) {
                for (LayoutImportacao layout : importacao.getLayouts()) {
                    // Replaces each deserialized table with a new instance of the same class made
                    // through its no-argument constructor. Only the table's type carries over from
                    // the file, not its state.
                    LayoutTabela tabela = (LayoutTabela) (layout.getTabela().getClass().newInstance());

                    layout.setTabela(tabela);
                }

            }

        } catch (IOException | ClassNotFoundException | IllegalAccessException | InstantiationException e) {
            // Load errors are shown to the user rather than thrown, so the window still opens. If
            // readObject failed, the list stays null; a failure later in the loop leaves the
            // loaded list only partly rebuilt.
            MensagemSistema.showMensagemErro(XorStringDecoderA.decryptWithFixedKey(""), e.getMessage());
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
                // A failure while closing the input stream is not shown as a message; it is
                // rethrown wrapped.
                throw new UnicoException(XorStringDecoderA.decryptWithFixedKey(""), e);
            }
        }
    }

    private void conectar() {
        // Does nothing when no row is selected.
        int index = getTable().getSelectedRow();

        if (index > -1) {
            conectarBancoDados(getImportacoes().get(index));
        }
    }

    /**
     * Independent of the selected row; the chooser starts in the user's directory and accepts only
     * files.
     */
    private void importar() {
        JFileChooser fc = new JFileChooser();
        fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
        fc.setDialogType(JFileChooser.OPEN_DIALOG);
        fc.setCurrentDirectory(new File(Util.getDiretorioUsuario()));

        int confirmacao = fc.showOpenDialog(Launcher.getLauncher().getJanelaPrincipal().getFrame());
        // Cancelling or closing the chooser returns a value other than APPROVE_OPTION, so no
        // import starts.
        if (JFileChooser.APPROVE_OPTION == confirmacao) {
            File file = fc.getSelectedFile();

            DialogDeStatusImportacao dialogo = new DialogDeStatusImportacao(file.getPath());
            dialogo.setVisible(true);
        }
    }

    private void conectarBancoDados(ImportacaoDado importacaoDados) {
        // Lets the user review or adjust the settings before connecting. The confirmed values go
        // into the object in memory, but this method does not call gravar, so they reach the file
        // only on a later save.
        ImportacaoDadoConexaoDialog janela = new ImportacaoDadoConexaoDialog(this, importacaoDados);
        janela.setVisible(true);

        if (!janela.isOk()) {
            return;
        }

        setImportacaoDados(importacaoDados, janela);

        BancoDadosImportacao bancoDados = importacaoDados.getBancoDadosImportacao();

        // When no database type was chosen in the dialog, the driver and URL template come from
        // the entry's own getBancoDados.
        if (bancoDados == null) {
            bancoDados = new BancoDadosImportacao();
            bancoDados.setDriver(importacaoDados.getBancoDados().getDriver());
            bancoDados.setUrl(importacaoDados.getBancoDados().getUrl());
        }

        // String.replace swaps every literal occurrence of each placeholder, filling the template
        // with host, port and database name in that order.
        String url = bancoDados.getUrl()
                .replace(XorStringDecoderA.decryptWithFixedKey(""), importacaoDados.getHost())
                .replace(XorStringDecoderA.decryptWithFixedKey(""), importacaoDados.getPorta())
                .replace(XorStringDecoderA.decryptWithFixedKey(""), importacaoDados.getBaseDados());

        // The encoding is appended through its string form, only when one was chosen.
        if (importacaoDados.getEnconding() != null) {
            url += XorStringDecoderA.decryptWithFixedKey("") + importacaoDados.getEnconding();
        }

        Connection con = null;
        try {

            // The extra jars are added before the driver class is loaded, so Class.forName can
            // find driver classes that ship outside the application.
            if (bancoDados.getClassPatch() != null) {
                bancoDados.getClassPatch().getLib().forEach(lib -> {
                    JarClassLoader.addJarToClassPatch(lib);
                });
            }

            // Loading the class runs its static initializer, which is where JDBC drivers
            // conventionally register themselves with DriverManager.
            Class.forName(bancoDados.getDriver()).newInstance();
            con = DriverManager.getConnection(url, importacaoDados.getUsuario(), importacaoDados.getSenha());
            // The open connection is handed to the new working window and is not closed here, so
            // that window takes over its lifetime.
            TrabalharComFrame.addDocument(new ImportacaoDadoJanela(this, importacaoDados, con));
        } catch (NoClassDefFoundError e) {
            MensagemSistema.showMensagemInformacao(
                    XorStringDecoderA.decryptWithFixedKey("")
                    , new StringBuilder().append(XorStringDecoderA.decryptWithFixedKey("")).append(e.getMessage()).toString()
            );
        } catch (ClassNotFoundException e) {
            MensagemSistema.showMensagemInformacao(
                    XorStringDecoderA.decryptWithFixedKey("")
                    , new StringBuilder().append(XorStringDecoderA.decryptWithFixedKey("")).append(bancoDados.getDriver()).append(XorStringDecoderA.decryptWithFixedKey("")).toString()
            );
        } catch (SQLException e) {
            // Connection failures such as bad credentials or an unreachable host are shown with
            // the driver's message.
            MensagemSistema.showMensagemInformacao(
                    XorStringDecoderA.decryptWithFixedKey("")
                    , new StringBuilder().append(XorStringDecoderA.decryptWithFixedKey("")).append(e.getMessage()).toString()
            );
        } catch (UnicoMensagemUsuarioException e) {
            UnicoTratamentoExcecao.tratarErro(e);
        } catch (IllegalAccessException | InstantiationException e) {
            // Reflection failures while creating the driver instance are rethrown wrapped in
            // UnicoException, unlike the cases above, which are only shown to the user.
            throw new UnicoException(XorStringDecoderA.decryptWithFixedKey(""), e);
        }
    }

    /**
     * Reads the outer list on every call instead of keeping a copy, so its counts follow the list
     * directly. Code that changes the list must fire a change event for the table to repaint.
     */
    private class TableModel extends AbstractTableModel {
        public static final long serialVersionUID = 3426154382381134823L;

        private String[] colunas = new String[]{XorStringDecoderA.decryptWithFixedKey("")};

        public TableModel() {
        }

        public int getRowCount() {
            return getImportacoes().size();
        }

        public int getColumnCount() {
            return colunas.length;
        }

        public String getColumnName(int column) {
            return colunas[column];
        }

        /**
         * Only column 0 has data (the description); any other column returns null.
         */
        public Object getValueAt(int row, int column) {
            String retorno = null;
            ImportacaoDado importacaoDados = getImportacoes().get(row);
            if (column == 0) {
                retorno = importacaoDados.getDescricao();
            }

            return retorno;
        }
    }
}
