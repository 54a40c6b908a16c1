/*
 * Lists stored reports in a browse window and adds three actions beside the inherited ones: export
 * of the selected report, import of a serialized report file, and import through a JRXML dialog.
 * Each action button is built lazily by its getter. The constructor uses these getters to bind F8,
 * F9 and F10, and getPanelBotoes uses them to place the buttons on the panel. Export reloads the
 * report by the id in the selected row and writes either its raw bytes as text or the whole object
 * through Java serialization. Serialized import reads such an object back through a stream that
 * limits which classes it resolves, then stores it as a new record with its parameters, while
 * compileAndRun turns JRXML bytes into a filled report shown in a viewer.
 */
package br.telnerio.desktop.modulo.geradorrelatorio.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoException;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sql.ConnectionSql;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.relatorio.Relatorio;
import br.telnerio.commons.modulo.geradorrelatorio.regranegocio.RelatorioParametroRN;
import br.telnerio.commons.modulo.geradorrelatorio.regranegocio.RelatorioRN;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoPanelButton;
import br.telnerio.desktop.sistema.Janela;
import br.telnerio.desktop.sistema.JanelaTrabalharCom;
import br.telnerio.desktop.sistema.JanelaTransacao;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.io.PrintWriter;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperCompileManager;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperReport;
import net.sf.jasperreports.engine.design.JasperDesign;
import net.sf.jasperreports.engine.xml.JRXmlLoader;
import net.sf.jasperreports.view.JasperViewer;

import org.apache.commons.lang3.StringUtils;

import unnamed.XorStringDecoderA;

/**
 * The suppressed warning covers turning the stored report bytes into text and writing them with
 * the platform default charset in exportarRelatorioJrxml.
 */
@SuppressFBWarnings(value = "DM_DEFAULT_ENCODING", justification = "Melhor não corrigir este bug para evitar problemas posteriores")
public class RelatorioWW extends JanelaTrabalharCom<RelatorioRN> {

    public static final long serialVersionUID = 2826793446496374652L;
    private UnicoButton botaoImportarRelatorio;
    private UnicoButton botaoImportarJrxml;
    private UnicoButton botaoExportarRelatorio;

    /**
     * Order matters here: the business rule object is set before montaJanela builds the window,
     * and the shortcut keys are bound afterwards, each to the action of the button its getter
     * creates on first call.
     */
    public RelatorioWW() {
        super(null, XorStringDecoderA.decodeStr(""));
        setRegraNegocio(RelatorioRN.getInstance());
        montaJanela();
        Janela.configuraTeclaAtalho(this, KeyEvent.VK_F8, 0, getBotaoExportarRelatorio().getActionPerformed());
        Janela.configuraTeclaAtalho(this, KeyEvent.VK_F9, 0, getBotaoImportarRelatorio().getActionPerformed());
        Janela.configuraTeclaAtalho(this, KeyEvent.VK_F10, 0, getBotaoImportarJrxml().getActionPerformed());
    }

    @Override
    protected boolean podeAlterar() throws UnicoMensagemUsuarioException {
        if (isLinhaSelecionada()) {
            return true;
        }
        return false;
    }

    @Override
    protected boolean podeExcluir() throws UnicoMensagemUsuarioException {
        if (isLinhaSelecionada()) {
            return true;
        }
        return false;
    }

    @Override
    protected void excluir() throws UnicoMensagemUsuarioException {
        if (isLinhaSelecionada()) {
            super.excluir();
        }
    }

    @Override
    protected JanelaTransacao criaTransacaoFilha() {
        // Each call builds a new transaction window bound to this window's id.
        return new RelatorioTransacao(getId(), XorStringDecoderA.decodeStr(""));

    }

    /**
     * @return the botaoExportarRelatorio
     */
    public UnicoButton getBotaoExportarRelatorio() {
        // The button is created once; later calls return the same instance, so the F8 shortcut and
        // the panel button share one listener.
        if (botaoExportarRelatorio == null) {
            botaoExportarRelatorio = new UnicoButton((XorStringDecoderA.decodeStr("")), XorStringDecoderA.decodeStr(""), IconesFactory.Botoes.IMPORTAR);
            botaoExportarRelatorio.setNomeAcao(XorStringDecoderA.decodeStr(""));
            botaoExportarRelatorio.addActionListener(new ActionListener() {

                @Override
                public void actionPerformed(ActionEvent event) {

                    // Captura o Long da propriedade
                    Long idRelatorio = getValorFromLinhaSelecionadaLong("");
                    // A missing or zero id means no usable row is selected, so the action ends
                    // quietly with no message.
                    if (idRelatorio == null || idRelatorio == 0) {
                        return;
                    }

                    // The report is reloaded from the database instead of read from the table, so
                    // the export carries the stored bytes; a null result also ends silently.
                    final Relatorio relatorio = RelatorioRN.getInstance().buscarPorId(idRelatorio);
                    if(relatorio == null){
                        return;
                    }

                    OpcaoRadioDialog dialog = new OpcaoRadioDialog(XorStringDecoderA.decodeStr(""));
                    dialog.setModal(true);
                    dialog.setVisible(true);

                    // Cancelling the modal dialog exports nothing; otherwise its choice picks the
                    // serialized or the JRXML format.
                    if (dialog.isOk()) {
                        if (dialog.isSerializado()) {
                            exportarRelatorioSerializado(idRelatorio, relatorio);
                        } else {
                            exportarRelatorioJrxml(relatorio);
                        }
                    }

                }

                private void exportarRelatorioJrxml(Relatorio relatorio) {
                    final JFileChooser chooser = new JFileChooser(Util.getArquivo(XorStringDecoderA.decodeStr("")) + Util.fileSeparator);

                    // The suggested file name is the report description plus a suffix, placed in
                    // the chooser's starting directory.
                    chooser.setSelectedFile(new File(chooser.getCurrentDirectory(), relatorio.getDescricao() + XorStringDecoderA.decodeStr("")));
                    final int retorno = chooser.showDialog(null, XorStringDecoderA.decodeStr(""));

                    if (retorno == JFileChooser.APPROVE_OPTION) {
                        File f = chooser.getSelectedFile();
                        // The suffix is appended only when the chosen name lacks it, so a name
                        // already ending with it is kept as typed.
                        if (!f.getName().endsWith(XorStringDecoderA.decodeStr(""))) {
                            f = new File(f.getAbsolutePath() + XorStringDecoderA.decodeStr(""));
                        }
                        // The stored bytes are taken as JRXML text and decoded with the platform
                        // default charset; PrintWriter writes them back with that same default,
                        // replacing any existing file.
                        String relatorioString = new String(relatorio.getBytesRelatorio());

                        try {
                            PrintWriter printW = new PrintWriter(f);
                            {
                                printW.print(relatorioString);
                                printW.close();
                            }
                        } catch (FileNotFoundException ex) {
                            // A file that cannot be opened is rethrown unchecked, so the success
                            // message below is skipped.
                            throw new UnicoException(XorStringDecoderA.decodeStr(""), ex);
                        }

                        MensagemSistema.showMensagemInformacao(XorStringDecoderA.decodeStr(""), XorStringDecoderA.decodeStr(""));
                    }
                }

                // The parameters are loaded into the object before writing so the file carries
                // them; the serialized import reads that list back to link the parameters to the
                // new record.
                private void exportarRelatorioSerializado(Long idRelatorio, Relatorio relatorio) {
                    // Preenche a lista de parametros
                    relatorio.setParametros(RelatorioParametroRN.getInstance().buscarListaPorIdRelatorio(idRelatorio));

                    final JFileChooser chooser = new JFileChooser(Util.getArquivo(XorStringDecoderA.decodeStr("")) + Util.fileSeparator);
                    final int retorno = chooser.showOpenDialog(null);

                    if (retorno == JFileChooser.APPROVE_OPTION) {
                        final File f = chooser.getSelectedFile();

                        try {
                            final FileOutputStream fos = new FileOutputStream(f);
                            {
                                final ObjectOutputStream oos = new ObjectOutputStream(fos);
                                {
                                    // The whole Relatorio object graph is written, including the
                                    // parameter list set above; the object stream is closed before
                                    // the file stream beneath it.
                                    oos.writeObject(relatorio);
                                    oos.flush();
                                    oos.close();
                                }

                                fos.flush();
                                fos.close();
                            }

                        } catch (IOException e) {
                            // Any write failure aborts with an unchecked exception and no success
                            // message.
                            throw new UnicoException(XorStringDecoderA.decodeStr(""), e);
                        }
                        MensagemSistema.showMensagemInformacao(XorStringDecoderA.decodeStr(""), XorStringDecoderA.decodeStr(""));
                    }
                }
            });
        }

        return botaoExportarRelatorio;
    }

    /**
     * @return the botaoImportarRelatorio
     */
    public UnicoButton getBotaoImportarRelatorio() {
        if (botaoImportarRelatorio == null) {

            botaoImportarRelatorio = new UnicoButton(XorStringDecoderA.decodeStr(""), XorStringDecoderA.decodeStr(""), IconesFactory.Botoes.IMPORTAR);
            botaoImportarRelatorio.setNomeAcao(XorStringDecoderA.decodeStr(""));
            botaoImportarRelatorio.addActionListener(new ActionListener() {

                @Override
                public void actionPerformed(ActionEvent event) {
                    final JFileChooser chooser = new JFileChooser(Util.getArquivo(XorStringDecoderA.decodeStr("")) + Util.fileSeparator);
                    final int returnVal = chooser.showOpenDialog(null);

                    if (returnVal == JFileChooser.APPROVE_OPTION) {
                        File file = chooser.getSelectedFile();
                        Relatorio relatorio = null;

                        try {
                            final FileInputStream fis = new FileInputStream(file);
                            // The stream comes from criaObjectInputStreamRelatorio so class
                            // resolution is filtered while the object is read.
                            final ObjectInputStream ois = criaObjectInputStreamRelatorio(fis);
                            relatorio = (Relatorio) ois.readObject();
                            ois.close();
                            fis.close();
                            // Clearing the id and taking a new code from the business rule keeps
                            // the imported report from carrying the identity it had where it was
                            // exported.
                            relatorio.setId(null);
                            relatorio.setCodigo(RelatorioRN.getInstance().getCodigoRelatorio(Contexto.getInstance().getSessao()));

                            final Long idRelatorio = RelatorioRN.getInstance().incluir(relatorio, Contexto.getInstance().getSessao());

                            // Parameters are linked to the new id only when the file carried a
                            // list; a file without one imports the report alone.
                            if (relatorio.getParametros() != null) {
                                RelatorioParametroRN.getInstance().associarParametrosRelatorio(Contexto.getInstance().getSessao(), relatorio.getParametros(), idRelatorio);
                            }

                            MensagemSistema.showMensagemInformacao(XorStringDecoderA.decodeStr(""), XorStringDecoderA.decodeStr(""));
                            // The table is refreshed only after a full import, so any failure
                            // above leaves the list as it was.
                            atualizaTabela();
                        } catch (ClassNotFoundException ex) {
                            JOptionPane.showMessageDialog(RelatorioWW.this, XorStringDecoderA.decodeStr(""));
                        } catch (IOException ex) {
                            // Also reached when the class filter rejects a type, since
                            // InvalidClassException is an IOException; the report is then not
                            // stored.
                            JOptionPane.showMessageDialog(RelatorioWW.this, XorStringDecoderA.decodeStr(""));
                        } catch (UnicoMensagemUsuarioException ex) {
                            // Business rule errors from code generation, insertion or parameter
                            // linking go to the shared error handler instead of a plain dialog.
                            UnicoTratamentoExcecao.tratarErro(ex);
                        }

                    }
                }
            });
        }

        return botaoImportarRelatorio;
    }

    /**
     * @return the botaoImportarJrxml
     */
    public UnicoButton getBotaoImportarJrxml() {
        if (botaoImportarJrxml == null) {
            botaoImportarJrxml = new UnicoButton(XorStringDecoderA.decodeStr(""), (XorStringDecoderA.decodeStr("")), IconesFactory.Botoes.IMPORTAR);
            botaoImportarJrxml.setNomeAcao(XorStringDecoderA.decodeStr(""));
            botaoImportarJrxml.addActionListener(new ActionListener() {

                @Override
                public void actionPerformed(ActionEvent evt) {

                    JanelaImportacaoGeradorRelatorio gerador = new JanelaImportacaoGeradorRelatorio();
                    gerador.setVisible(true);

                    // Nothing is stored unless the dialog was confirmed; the dialog supplies both
                    // the report and its parameter list.
                    if (gerador.isOk()) {
                        try {
                            final Relatorio relatorio = gerador.getRelatorio();
                            if (relatorio == null) {
                                return;
                            }

                            final Long idRelatorio = RelatorioRN.getInstance().incluir(relatorio, Contexto.getInstance().getSessao());
                            final List listaParametros = gerador.getListaParametros();

                            // The dialog's parameter list is passed on as it is, together with the
                            // id just returned by incluir.
                            RelatorioParametroRN.getInstance().atualizarParametrosRelatorio(Contexto.getInstance().getSessao(), listaParametros, idRelatorio);

                            MensagemSistema.showMensagemInformacao(XorStringDecoderA.decodeStr(""),XorStringDecoderA.decodeStr(""));
                            atualizaTabela();
                        } catch (UnicoMensagemUsuarioException ex) {
                            UnicoTratamentoExcecao.tratarErro(ex);
                        }
                    }

                }
            });

        }

        return botaoImportarJrxml;
    }

    /**
     * @return the panelBotoes
     */
    @Override
    public UnicoPanelButton getPanelBotoes() {
        // Each call adds the three action buttons to the panel returned by the superclass; the
        // lazy getters make them the same button objects every time.
        final UnicoPanelButton panelBotoes = super.getPanelBotoes();
        panelBotoes.addBotaoAcao(getBotaoExportarRelatorio());
        panelBotoes.addBotaoAcao(getBotaoImportarRelatorio());
        panelBotoes.addBotaoAcao(getBotaoImportarJrxml());
        return panelBotoes;
    }

    /**
     * Compila e executa
     *
     * @param bytesRelatorio
     */
    public void compileAndRun(byte[] bytesRelatorio) {

        // A null array does nothing and shows no message.
        if (bytesRelatorio != null) {
            JasperPrint print;
            try {
                final ByteArrayInputStream bais = new ByteArrayInputStream(bytesRelatorio);
                // The bytes must hold JRXML; the design is compiled on every call, then filled
                // with no parameters over the shared SQL connection, and the viewer's false flag
                // keeps closing it from ending the application.
                JasperDesign design = JRXmlLoader.load(bais);
                // compila relatorio
                JasperReport report = JasperCompileManager.compileReport(design);
                // executa o relatorio
                print = JasperFillManager.fillReport(report, null, ConnectionSql.getConnection());
                // exibe relatorio
                JasperViewer.viewReport(print, false);
            } catch (JRException ex) {
                // A load, compile or fill failure is only logged; the user gets no viewer and no
                // message.
                Logger.getLogger(RelatorioView.class.getName()).log(Level.SEVERE, null, ex);
            }

        }
    }

    /**
     * Wraps the stream so each class named in the file is checked by name before it is resolved; a
     * rejected name stops reading with InvalidClassException.
     */
    private static ObjectInputStream criaObjectInputStreamRelatorio(InputStream in) throws IOException {
        return new ObjectInputStream(in) {
            @Override
            protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                String nome = desc.getName();
                // Array class names start with one bracket per dimension, so for example
                // [[Lbr.telnerio.X; becomes Lbr.telnerio.X; after this loop.
                while (nome.startsWith("[")) {
                    nome = nome.substring(1);
                }
                // Object element types are wrapped as L...; and the wrapper is removed, turning
                // Lbr.telnerio.X; into br.telnerio.X, while plain names pass unchanged.
                if (nome.startsWith("L") && nome.endsWith(";")) {
                    nome = nome.substring(1, nome.length() - 1);
                }
                if (nome.length() > 1 && !nome.startsWith("br.telnerio.") && !nome.startsWith("java.")) {
                    throw new InvalidClassException(desc.getName(), "Classe não permitida no arquivo de relatório");
                }
                return super.resolveClass(desc);
            }
        };
    }

    /**
     * Lower-cases the file name, removes a fixed token and upper-cases the first letter; for
     * example a name VENDAS without the token gives Vendas, and an empty name leaves only the
     * default text to be capitalized.
     */
    private String getDescricaoRelatorio(File file) {
        String descRelatorio = XorStringDecoderA.decodeStr("");

        if (!Util.stringNullOrEmpty(file.getName())) {
            descRelatorio = file.getName().toLowerCase().replace(XorStringDecoderA.decodeStr(""), "");
        }
        descRelatorio = StringUtils.capitalize(descRelatorio);
        return descRelatorio;
    }
}
