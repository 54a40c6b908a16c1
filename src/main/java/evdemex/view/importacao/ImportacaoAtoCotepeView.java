/*
 * A Swing form for choosing one file and showing the header data read from it. The user picks the
 * file by typing a path, by using a file chooser, or by double-clicking a row in a table that
 * lists a chosen folder. The header is read by ImportacaoAtoCotepeTDMAux using the encoding
 * selected in the combo box. Its values fill a read-only info form and are copied into the
 * editable PDV field. Each widget is created lazily by its getter. Subclasses lay the widgets out
 * in initComponentes and share the state kept in diretorioCorrente, pastaArquivos and
 * atoCotepeCabecalho.
 */
package evdemex.view.importacao;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.util.Util;
import br.telnerio.desktop.LocalDateCellRenderer;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoPanel;
import br.telnerio.desktop.UnicoPeriodoComponente;
import br.telnerio.desktop.UnicoTable;
import br.telnerio.desktop.UnicoTableBotoesPanel;
import br.telnerio.desktop.UnicoTableModelTwoColuna;
import br.telnerio.desktop.UnicoTextField;
import br.telnerio.desktop.tooltip.MensagemSistema;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileNameExtensionFilter;
import javax.swing.table.TableCellRenderer;

import evdemex.importacao.ImportaAtoCotepe1704_E01;
import evdemex.importacao.ImportacaoAtoCotepeTDMAux;

import unnamed.XorStringDecoderA;

/**
 * Subclasses must implement initComponentes and may override resetaCampos and aposEncerramento.
 * Every widget getter builds its component on first call and returns that same instance
 * afterwards.
 */
public abstract class ImportacaoAtoCotepeView extends UnicoFormPanel {

    private UnicoTextField textArquivoTDM;
    private UnicoNumberField textPdv;
    private UnicoButton botaoEscolheTDM;
    private UnicoButton botaoEscolherPasta;
    /**
     * Folder where the file chooser opens. It is seeded by the constructor only if the resolved
     * path is an existing directory, and it moves to the parent folder of each file the user
     * approves.
     */
    private File diretorioCorrente;
    private UnicoComboBox comboEncode;
    private UnicoComboBox comboIndicadorAT;

    private UnicoPanel infoArquivo;
    private UnicoForm formInfoArquivo;
    private UnicoTextField numeroSerie;
    private UnicoTextField marca;
    private UnicoTextField modelo;
    private UnicoTextField cnpjUsuario;
    private UnicoTextField pdv;
    private UnicoPeriodoComponente periodo;
    private UnicoTextField crzInicial;
    private UnicoTextField crzFinal;
    
    private UnicoTable<ImportacaoAtoCotepeArquivoTDMAux> tabelaArquivos;
    /**
     * Header from the most recent successful read. An IOException or message exception leaves the
     * previous value in place, and a null result from the reader is stored as null.
     */
    private ImportaAtoCotepe1704_E01 atoCotepeCabecalho;
    private UnicoTableBotoesPanel panelArquivos;
    /**
     * Absolute path of the last folder the user approved. It sets the folder chooser's starting
     * point and is the prefix used to build a file path from a table row.
     */
    private String pastaArquivos;

    public ImportacaoAtoCotepeView() {
        super();
        // A path that is missing or is not a directory leaves diretorioCorrente null, so
        // JFileChooser opens in its own default folder.
        File t = new File(Util.getArquivo(XorStringDecoderA.decode("")));
        if (t.exists() && t.isDirectory()) {
            diretorioCorrente = t;
        }
        // This runs inside the superclass constructor, so any field initializers and constructor
        // body of the subclass have not run yet when initComponentes executes.
        initComponentes();
    }

    protected abstract void initComponentes();

    /**
     * A hook that does nothing by default. escolherPasta calls it after every folder listing
     * attempt that does not throw.
     */
    protected void resetaCampos() {
    };

    /**
     * Does nothing by default; subclasses may override it.
     */
    protected void aposEncerramento() {

    };

    /**
     * The hint text depends on whether this instance is an ImportacaoAtoCotepeOperacoesView. The
     * field is mandatory, and its focus-lost listener is the point where typed paths are checked.
     */
    public UnicoTextField getTextArquivoTDM() {
        if (textArquivoTDM == null) {
            String dica = "";
            if (this instanceof ImportacaoAtoCotepeOperacoesView) {
                dica = XorStringDecoderA.decode("");
            } else {
                dica = XorStringDecoderA.decode("");
            }
            textArquivoTDM = new UnicoTextField(200, dica);
            textArquivoTDM.setObrigatorio(true);
            textArquivoTDM.addFocusListener(new FocusListener() {

                @Override
                public void focusGained(FocusEvent arg0) {
                }

                @Override
                public void focusLost(FocusEvent arg0) {
                    // Null or empty text does nothing, so the info form keeps whatever it last
                    // showed.
                    if (!Util.stringNullOrEmpty(textArquivoTDM.getValorString())) {
                        // String.replace removes every occurrence of the decoded substring, not
                        // only the first one.
                        textArquivoTDM.setText(textArquivoTDM.getValorString().replace(XorStringDecoderA.decode(""), ""));
                        File arquivo = new File(textArquivoTDM.getValorString());
                        // The form is cleared before the existence check, so data from a previous
                        // file never stays next to a new or invalid path.
                        limpaInfoArquivo();
                        if (arquivo.exists()) {
                            populaInfoArquivo(textArquivoTDM.getValorString());
                        } else {
                            MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
                            // A path that does not exist is rejected by emptying the field after
                            // the warning is shown.
                            textArquivoTDM.setText("");
                        }
                    }
                }
            });
        }
        return textArquivoTDM;
    }

    public UnicoNumberField getTextPdv() {
        if (textPdv == null) {
            textPdv = new UnicoNumberField("", XorStringDecoderA.decode(""));
            // The value falls back to 0 when nothing is entered.
            textPdv.setValorDefault(0);
        }
        return textPdv;
    }

    protected UnicoButton getBotaoEscolheTDM() {
        if (botaoEscolheTDM == null) {
            botaoEscolheTDM = new UnicoButton(XorStringDecoderA.decode(""), "", IconesFactory.Botoes.ABRIRPASTA);
            // A non-focusable button does not take keyboard focus when clicked, so clicking it
            // does not take focus from the path field.
            botaoEscolheTDM.setFocusable(false);
            botaoEscolheTDM.addActionListener(new ActionListener() {

                @Override
                public void actionPerformed(ActionEvent e) {
                    escolherArquivo(textArquivoTDM);
                }
            });
        }
        return botaoEscolheTDM;
    }

    protected UnicoButton getBotaoEscolherPasta() {
        if (botaoEscolherPasta == null) {
            botaoEscolherPasta = new UnicoButton(XorStringDecoderA.decode(""), "", IconesFactory.Botoes.ABRIRPASTA);
            botaoEscolherPasta.setFocusable(false);
            botaoEscolherPasta.addActionListener(new ActionListener() {

                @Override
                public void actionPerformed(ActionEvent e) {
                    escolherPasta();
                }
            });
        }
        return botaoEscolherPasta;
    }

    /**
     * Opens a files-only chooser with an extension filter, starting in diretorioCorrente.
     * Cancelling changes nothing. On approval it updates the start folder and then queues the text
     * and header update.
     */
    private void escolherArquivo(final UnicoTextField campoArquivo) {
        JFileChooser jfc = new JFileChooser();
        jfc.setFileSelectionMode(JFileChooser.FILES_ONLY);
        FileNameExtensionFilter filter = new FileNameExtensionFilter(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
        jfc.setFileFilter(filter);
        if (diretorioCorrente != null) {
            jfc.setCurrentDirectory(diretorioCorrente);
        }
        int returnValue = jfc.showOpenDialog(null);
        if (returnValue == JFileChooser.APPROVE_OPTION) {
            final File file = jfc.getSelectedFile();
            // The update is queued on the event thread, so it runs after this listener returns. By
            // then diretorioCorrente has already moved to the file's parent folder.
            SwingUtilities.invokeLater(new Runnable() {

                @Override
                public void run() {
                    campoArquivo.setText(file.getPath());
                    populaInfoArquivo(file.getPath());
                }
            });
            diretorioCorrente = file.getParentFile();
        }
    }

    /**
     * Holds two encodings. The selected text is read at call time by both lerCabecalho and
     * escolherPasta, so changing it affects only the next read and leaves data already loaded
     * untouched.
     */
    public UnicoComboBox getComboEncode() {
        if (comboEncode == null) {
            comboEncode = new UnicoComboBox(XorStringDecoderA.decode(""));
            comboEncode.addItem(XorStringDecoderA.decode(""));
            comboEncode.addItem(XorStringDecoderA.decode(""));
        }
        return comboEncode;
    }

    /**
     * Holds three fixed entries.
     */
    protected UnicoComboBox getComboIndicadorAT() {
        if (comboIndicadorAT == null) {
            comboIndicadorAT = new UnicoComboBox("");
            comboIndicadorAT.addItem(XorStringDecoderA.decode(""));
            comboIndicadorAT.addItem(XorStringDecoderA.decode(""));
            comboIndicadorAT.addItem(XorStringDecoderA.decode(""));
        }
        return comboIndicadorAT;
    }

    /**
     * A titled panel that wraps the read-only info form.
     */
    protected UnicoPanel getInfoArquivo() {
        if (infoArquivo == null) {
            infoArquivo = new UnicoPanel(new BorderLayout());
            infoArquivo.setTitulo(XorStringDecoderA.decode(""));
            infoArquivo.add(getFormInfoArquivo());
        }
        return infoArquivo;
    }

    /**
     * This and the other disabled info fields are display-only. populaInfoArquivo fills them, and
     * limpaInfoArquivo clears them.
     */
    public UnicoTextField getNumeroSerie() {
        if (numeroSerie == null) {
            numeroSerie = new UnicoTextField(100, "");
            numeroSerie.setEnabled(false);
        }
        return numeroSerie;
    }

    public UnicoTextField getMarca() {
        if (marca == null) {
            marca = new UnicoTextField(50, "");
            marca.setEnabled(false);
        }
        return marca;
    }

    public UnicoTextField getModelo() {
        if (modelo == null) {
            modelo = new UnicoTextField(50, "");
            modelo.setEnabled(false);
        }
        return modelo;
    }

    public UnicoTextField getCnpjUsuario() {
        if (cnpjUsuario == null) {
            cnpjUsuario = new UnicoTextField(100, "");
            cnpjUsuario.setEnabled(false);
        }
        return cnpjUsuario;
    }

    public UnicoTextField getPdv() {
        if (pdv == null) {
            pdv = new UnicoTextField(10, "");
            pdv.setEnabled(false);
        }
        return pdv;
    }

    public UnicoTextField getCrzInicial() {
        if (crzInicial == null) {
            crzInicial = new UnicoTextField(10, "");
            crzInicial.setEnabled(false);
        }
        return crzInicial;
    }

    public UnicoTextField getCrzFinal() {
        if (crzFinal == null) {
            crzFinal = new UnicoTextField(10, "");
            crzFinal.setEnabled(false);
        }
        return crzFinal;
    }

    /**
     * On a successful read it copies each header value into its display field. The CNPJ is
     * formatted by Util.formataCpfCnpj and numeric values go through String.valueOf. On failure it
     * clears the path and PDV fields; the warning has already been shown by lerCabecalho.
     */
    private void populaInfoArquivo(String path) {
        if (lerCabecalho(path, true)) {
            getMarca().setText(atoCotepeCabecalho.getMarca());
            getCnpjUsuario().setText(Util.formataCpfCnpj(atoCotepeCabecalho.getCnpjUsuario()));
            getModelo().setText(atoCotepeCabecalho.getModelo());
            getNumeroSerie().setText(atoCotepeCabecalho.getNumeroSerie());
            getPdv().setText(String.valueOf(atoCotepeCabecalho.getPdv()));
            getPeriodoArquivo().setDataInicial(atoCotepeCabecalho.getDataInicial());
            getPeriodoArquivo().setDataFinal(atoCotepeCabecalho.getDataFinal());
            getCrzInicial().setText(String.valueOf(atoCotepeCabecalho.getCrzInicial()));
            getCrzFinal().setText(String.valueOf(atoCotepeCabecalho.getCrzFinal()));
            // The PDV is copied from the display field, so the editable PDV field receives exactly
            // the text shown in the header form.
            getTextPdv().setText(getPdv().getText());
        } else {
            getTextArquivoTDM().setText("");
            getTextPdv().setText("");
        }
    }

    /**
     * Try-with-resources closes the stream on every path. The method returns true only when the
     * reader returns a non-null header. A message exception shows its own code and text, while an
     * IOException shows a fixed warning with the path appended. Every caller shown here passes
     * isAbrir as true.
     */
    private boolean lerCabecalho(String path, boolean isAbrir) {
        boolean retorno = true;
        try (FileInputStream in = new FileInputStream(path)) {
            atoCotepeCabecalho = new ImportacaoAtoCotepeTDMAux().getAtoCotepeCabecalho(in, getComboEncode().getTextoSelecionado(), isAbrir);
            // A null header counts as a failure, but no message is shown here in that case.
            retorno = atoCotepeCabecalho != null;
        } catch (UnicoMensagemUsuarioException | IOException e) {
            if (e instanceof UnicoMensagemUsuarioException) {
                MensagemSistema.showMensagemAtencao(((UnicoMensagemUsuarioException) e).getCodigoErro(), ((UnicoMensagemUsuarioException) e).getMensagemSemCodigo());
            } else {
                MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""), XorStringDecoderA.decode("") + path);
            }
            retorno = false;
        }
        return retorno;
    }

    /**
     * Package-private so that subclasses in the same package can place the period component in
     * their own layouts.
     */
    UnicoPeriodoComponente getPeriodoArquivo() {
        if (periodo == null) {
            periodo = new UnicoPeriodoComponente();
            periodo.setEnabled(false);
        }
        return periodo;
    }

    /**
     * Only the form's direct children are checked. Text fields are emptied and period components
     * get null dates; any component the form has nested inside another container is not reached.
     */
    private void limpaInfoArquivo() {
        for (Component component : getFormInfoArquivo().getComponents()) {
            if (component instanceof UnicoTextField) {
                ((UnicoTextField) component).setText("");
            } else if (component instanceof UnicoPeriodoComponente) {
                ((UnicoPeriodoComponente) component).setDataInicial(null);
                ((UnicoPeriodoComponente) component).setDataFinal(null);
            }
        }
    }

    /**
     * Built once, with eight components in this order: period, initial CRZ, final CRZ, PDV, brand,
     * model, serial number and CNPJ.
     */
    private UnicoForm getFormInfoArquivo() {
        if (formInfoArquivo == null) {
            formInfoArquivo = new UnicoForm();
            formInfoArquivo.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getPeriodoArquivo(), 50, false);
            formInfoArquivo.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getCrzInicial(), 10, false);
            formInfoArquivo.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getCrzFinal(), 10, false);
            formInfoArquivo.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getPdv(), 10, true);
            formInfoArquivo.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getMarca(), 15, false);
            formInfoArquivo.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getModelo(), 20, false);
            formInfoArquivo.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getNumeroSerie(), 30, false);
            formInfoArquivo.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getCnpjUsuario(), 20, true);
        }
        return formInfoArquivo;
    }

    @SuppressFBWarnings(value = "NP_NULL_ON_SOME_PATH_FROM_RETURN_VALUE", justification = "Melhor não corrigir este bug para evitar problemas posteriores")
    private void escolherPasta() {
        JFileChooser jfc = new JFileChooser();
        jfc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        jfc.setApproveButtonText(XorStringDecoderA.decode(""));
        jfc.setDialogTitle(XorStringDecoderA.decode(""));
        if (!Util.stringNullOrEmpty(pastaArquivos)) {
            File f = new File(pastaArquivos);
            jfc.setCurrentDirectory(f);
        }
        int returnValue = jfc.showOpenDialog(null);
        if (returnValue == JFileChooser.APPROVE_OPTION) {
            pastaArquivos = jfc.getSelectedFile().getAbsolutePath();
            File file = new File(pastaArquivos);
            // Each file name is lower-cased before the suffix test.
            FilenameFilter filter = new FilenameFilter() {

                @Override
                public boolean accept(File pasta, String name) {
                    return name.toLowerCase().endsWith(XorStringDecoderA.decode(""));
                }
            };
            try {
            	// The folder path, the matching names and the selected encoding are passed to
            	// geraListaArquivos. A message exception shows its warning and skips the table
            	// update and the resets below.
            	List<ImportacaoAtoCotepeArquivoTDMAux> geraListaArquivos = new ImportacaoAtoCotepeArquivoTDMAux().geraListaArquivos(pastaArquivos, file.list(filter), getComboEncode().getTextoSelecionado());
                // An empty result clears the table and removes the panel title, so the previous
                // folder's rows do not stay on screen.
                if (Util.listNullOrEmpty(geraListaArquivos)) {
                    getTableArquivos().getModelo().clear();
                    getPanelArquivos().setTitulo(null);
                }
                // A non-empty result replaces the table data and sets the title to a decoded
                // prefix followed by the folder path.
                if (geraListaArquivos.size() > 0) {
                    getPanelArquivos().setTitulo(XorStringDecoderA.decode("") + pastaArquivos);
                    getTableArquivos().getModelo().setFonteDados(geraListaArquivos);
                    getTableArquivos().fireTableDataChanged();
                }
                // Runs for both empty and non-empty results. The path field keeps its text, but
                // the header form is emptied.
                resetaCampos();
                limpaInfoArquivo();
            } catch (UnicoMensagemUsuarioException e) {
                MensagemSistema.showMensagemAtencao(e.getCodigoErro(), e.getMensagemSemCodigo());
            }
        }
    }

    /**
     * Built once, with the folder button and the file table.
     */
    public UnicoTableBotoesPanel getPanelArquivos() {
        if (panelArquivos == null) {
            panelArquivos = new UnicoTableBotoesPanel();
            panelArquivos.addBotao(getBotaoEscolherPasta());
            panelArquivos.setTable(getTableArquivos());
            panelArquivos.setTitulo("");
        }
        return panelArquivos;
    }

    public UnicoTable<ImportacaoAtoCotepeArquivoTDMAux> getTableArquivos() {
        if (tabelaArquivos == null) {
            // The renderer is overridden so that rows for other companies are shown disabled.
            tabelaArquivos = new UnicoTable<ImportacaoAtoCotepeArquivoTDMAux>(getColunasArquivos()) {

                @Override
                public Component prepareRenderer(TableCellRenderer renderer,
                        int rowIndex, int columnIndex) {
                    Component component = super.prepareRenderer(renderer, rowIndex, columnIndex);
                    // Only digits are compared, so "12.345.678/0001-90" in model column 0 matches
                    // a branch CNPJ of "12345678000190". Any other value renders the row as
                    // disabled.
                    if (!Util.apenasNumeros(this.getModel().getValueAt(rowIndex, 0).toString()).equalsIgnoreCase(Util.apenasNumeros(Contexto.getInstance().getFilial().getCnpj()))) {
                        component.setEnabled(false);
                    } else {
                        component.setEnabled(true);
                    }
                    return component;
                }
            };
            // The viewport has a preferred size of 600 by 250, and setFillsViewportHeight makes
            // the table fill the full viewport height even when it has few rows.
            tabelaArquivos.setPreferredScrollableViewportSize(new Dimension(600, 250));
            tabelaArquivos.setFillsViewportHeight(true);
            tabelaArquivos.addMouseListener(new MouseAdapter() {

                @Override
                public void mousePressed(MouseEvent e) {
                    // The double-click acts only when the table has data and a row is selected.
                    if (e.getClickCount() == 2 && !Util.listNullOrEmpty(tabelaArquivos.getFonteDados()) && tabelaArquivos.getSelectedRow() != -1) {
                        // The same digit-only CNPJ check is applied, so double-clicking a row for
                        // another company does nothing.
                        if (Util.apenasNumeros(tabelaArquivos.getValorPorIdColuna(XorStringDecoderA.decode(""), tabelaArquivos.getSelectedRow()).toString()).equalsIgnoreCase(Util.apenasNumeros(Contexto.getInstance().getFilial().getCnpj()))) {
                         	// The path is the folder, a decoded separator, and the row's file-name
                         	// column.
                         	String arquivo = pastaArquivos + XorStringDecoderA.decode("") + tabelaArquivos.getValorPorIdColuna(XorStringDecoderA.decode(""), tabelaArquivos.getSelectedRow()).toString();
                            getTextArquivoTDM().setText(arquivo);
                            populaInfoArquivo(arquivo);
                            // Moving focus into the field and then out of it lets the focus-lost
                            // listener run on the new path as well.
                            getTextArquivoTDM().grabFocus();
                            getTextArquivoTDM().transferFocus();
                        }
                    }
                }
            });
        }
        return tabelaArquivos;

    }

    /**
     * Defines seven columns with the given widths. The last two use LocalDateCellRenderer to
     * display date values.
     */
    private List<UnicoTableModelTwoColuna> getColunasArquivos() {
        List<UnicoTableModelTwoColuna> colunas = new ArrayList<>();
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 55));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 260));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 85));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 13));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 12));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 15, new LocalDateCellRenderer()));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 15, new LocalDateCellRenderer()));
        return colunas;
    }

}
