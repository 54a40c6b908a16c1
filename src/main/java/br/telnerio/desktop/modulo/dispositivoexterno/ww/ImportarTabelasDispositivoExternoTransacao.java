/*
 * Imports the selected export files of an external device into the database and then renames them
 * on disk. grava reads the checked rows of the view's file table and bundles each file under its
 * table name into a Malote wrapped in a Remessa. It hands that to a DispositivoExterno inside one
 * ConnectionSql transaction on a SwingWorker thread. When the worker finishes on the event thread,
 * done renames the matching files in the chosen directory and informs the user. When the import
 * reported entities with problems that still exist, done also opens a window listing them.
 */
package br.telnerio.desktop.modulo.dispositivoexterno.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.ConnectionSql;
import br.telnerio.commons.core.util.Malote;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.modulo.dispositivoexterno.regranegocio.DispositivoExterno;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeRN;
import br.telnerio.desktop.modulo.dispositivoexterno.regranegocio.ApogeusMobile;
import br.telnerio.desktop.sistema.JanelaTransacao;
import br.telnerio.desktop.sistema.TrabalharComFrame;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.JanelaProgresso;

import com.jidesoft.utils.SwingWorker;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.awt.Cursor;
import java.io.File;
import java.io.FileFilter;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutionException;

import unnamed.XorStringDecoderA;

@SuppressFBWarnings(value = {"WMI_WRONG_MAP_ITERATOR"}, justification = "Não mais utilizado")
public class ImportarTabelasDispositivoExternoTransacao
    extends JanelaTransacao<ImportarTabelasDispositivoExternoView> {

    public static final long serialVersionUID = -1942854352263611642L;

    //~ Constructors ---------------------------------------------------------------------------------------------------

    public ImportarTabelasDispositivoExternoTransacao(final String titulo,
                                                      final String idTela) {
        super(titulo, idTela);

        setFormPanel(new ImportarTabelasDispositivoExternoView());
        // The import below opens and commits its own ConnectionSql transaction inside the
        // background worker.
        setUsarTransacaoAoGravar(false);
    }

    //~ Methods --------------------------------------------------------------------------------------------------------

    @Override
    protected void grava(final Sessao sessao) {
        // Created once per save and captured by the worker, so iniciar and importaTabelas run on
        // the same instance.
        final DispositivoExterno dispositivoExterno = new ApogeusMobile();
        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        // The wait cursor and this progress window stay up until done resets them, whether the
        // import succeeded or failed.
        final JanelaProgresso janelaProgresso = new JanelaProgresso();
        janelaProgresso.setTitle(XorStringDecoderA.decryptWithFixedKey(""));

        // The result maps each entity id reported by the import to its problem details; null means
        // the table had no data source.
        SwingWorker<HashMap<Long, HashMap<String, Object>>, Void> tarefa = new SwingWorker<HashMap<Long, HashMap<String, Object>>, Void>() {
            @Override
            public HashMap<Long, HashMap<String, Object>> doInBackground() throws UnicoMensagemUsuarioException {
                // Runs off the event thread; the rows are the maps built by the view's
                // atualizaTableArquivos, whose paths already point at the files as renamed by that
                // refresh.
                List lista = getFormPanel().getTableArquivos().getFonteDados();
                if (lista != null) {
                    Malote malote = new Malote();

                    // iniciar is called before any file is bundled, even when no row turns out to
                    // be selected.
                    dispositivoExterno.iniciar();
                    for (Object object : lista) {
                        HashMap linha = (HashMap) object;
                        Boolean selecionada = (Boolean) linha.get(XorStringDecoderA.decryptWithFixedKey(""));

                        // Only checked rows are bundled; unchecked rows leave their files out of
                        // the Malote and so out of the import.
                        if (selecionada) {
                            String tabela = (String) linha.get(XorStringDecoderA.decryptWithFixedKey(""));
                            String arquivo = (String) linha.get(XorStringDecoderA.decryptWithFixedKey(""));
                            malote.inclui(tabela, new File(arquivo));
                        }
                    }
                    Remessa remessa = new Remessa(malote);
                    // The transaction begins only after all files are bundled; commit is reached
                    // only when importaTabelas returns without throwing, and any exception travels
                    // to done through get().
                    ConnectionSql.inicioTransacao();
                    HashMap<Long, HashMap<String, Object>> clientesProblemas = dispositivoExterno.importaTabelas(sessao, remessa);
                    ConnectionSql.commit();
                    return clientesProblemas;
                }
                // No data source means nothing was imported, yet done still runs, renames matching
                // files and shows the information message.
                return null;
            }

            @Override
            public void done() {
                // The progress window and cursor are reset before anything else so they are
                // cleared on every outcome, including the error path.
                janelaProgresso.setVisible(false);
                setCursor(Cursor.getDefaultCursor());
                try {
                    // get rethrows any exception from doInBackground wrapped in
                    // ExecutionException, so the rename and message below happen only after a
                    // successful import.
                    HashMap<Long, HashMap<String, Object>> clientesProblemas = get();
                    // Renames by listing the directory again, not by the table rows, so matching
                    // files that were left unchecked are renamed too.
                    alteraNomeArquivoImportado();
                    MensagemSistema.showMensagemInformacao(XorStringDecoderA.decryptWithFixedKey(""),
                                                           XorStringDecoderA.decryptWithFixedKey(""));

                    if (clientesProblemas != null) {
                        if (clientesProblemas.size() > 0) {
                            HashMap<Long, HashMap<String, Object>> clientesApogeusComProblemas = new HashMap<Long, HashMap<String, Object>>();
                            // Keeps only ids that EntidadeRN still finds; for example, three
                            // reported ids with one entity since removed leave two entries for the
                            // window.
                            for (Long idEntidade : clientesProblemas.keySet()) {
                                //Verifica se o cliente ainda existe
                                Entidade cliente = (Entidade) EntidadeRN.getInstance().buscarPorId(idEntidade);
                                if (cliente != null) {
                                    clientesApogeusComProblemas.put(idEntidade, clientesProblemas.get(idEntidade));
                                }
                            }
                            // If every reported entity is gone, no problems window is opened.
                            if (clientesApogeusComProblemas.size() <= 0) {
                                return;
                            }
                            ClientesApogeusComProblemasTransacao transacao = new ClientesApogeusComProblemasTransacao(clientesApogeusComProblemas);
                            TrabalharComFrame.addDocument(transacao);
                        }
                    }
                } catch (InterruptedException | ExecutionException | UnicoMensagemUsuarioException e) {
                    // Any failure ends in one error message; when get itself threw, no file has
                    // been renamed.
                    MensagemSistema.showMensagemErro(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA
                        .decryptWithFixedKey(""));
                }
            }
        };
        tarefa.execute();
        janelaProgresso.setVisible(true);
    }

    // Renames the export files in the directory typed in the view, after a successful import; an
    // empty or blank path, or one that is not an existing directory, makes it do nothing.
    private void alteraNomeArquivoImportado() {
        String caminho = getFormPanel().getEditDiretorio().getValorString();

        if ((caminho != null) && !caminho.trim().equals("")) {
            File diretorio = new File(caminho);

            if (diretorio.exists() && diretorio.isDirectory()) {
                // A file is kept when its lowercased name starts with any of five prefixes and
                // does not end with the excluded suffix.
                File[] arquivos = diretorio.listFiles(new FileFilter() {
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

                // listFiles returns null on an I/O error, in which case nothing is renamed.
                if (arquivos != null) {
                    for (File arquivo : arquivos) {
                        // The new name keeps the twelve characters at indices 11 to 22 of the
                        // lowercased name, uppercases them and puts a fixed prefix in front; for a
                        // 30-character name, characters 12 through 23 counting from one survive.
                        String nomeNovo = arquivo.getName().toLowerCase().substring(11, 23);
                        nomeNovo = XorStringDecoderA.decryptWithFixedKey("") + nomeNovo.toUpperCase();
                        Util.renomearArquivo(arquivo, new File(caminho, nomeNovo));
                    }
                }
            }
        }
    }
}
