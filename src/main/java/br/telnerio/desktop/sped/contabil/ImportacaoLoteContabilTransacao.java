/*
 * Imports an accounting lot file into the chosen fiscal year. The report window's print action
 * checks the branch, form and fiscal year, reads the whole file into a list of lines and passes it
 * to importar. importar runs the import on a SwingWorker inside one database transaction while a
 * progress window is shown. If the importer rejects any lines, the transaction is rolled back and
 * those lines are shown in a one-column report; otherwise it commits and clears the file field.
 * The view set in the constructor supplies the fiscal-year combo and the file path that imprimir
 * reads.
 */
package br.telnerio.desktop.sped.contabil;

import br.telnerio.commons.core.execoes.UnicoException;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sql.ConnectionSql;
import br.telnerio.commons.core.uviewer.UViewer;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.contabil.ExercicioContabil;
import br.telnerio.commons.domain.regranegocio.ExercicioContabilCommonRN;
import br.telnerio.commons.domain.regranegocio.LoteManualCommonRN;
import br.telnerio.desktop.sistema.JanelaRelatorio;
import br.telnerio.desktop.sistema.JanelaRelatorio2;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.JanelaProgresso;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import com.jidesoft.utils.SwingWorker;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderA;

public class ImportacaoLoteContabilTransacao extends JanelaRelatorio<ImportacaoLoteContabilView> {
    public static final long serialVersionUID = 5121409096545176709L;
    
    /**
     * Installs the view as the form panel, so every later getFormPanel call returns this same
     * instance with its combo and path field.
     */
    public ImportacaoLoteContabilTransacao() {
        super(null, XorStringDecoderA.decode(""), false);
        setFormPanel(new ImportacaoLoteContabilView());
    }
    
    @Override
    protected void imprimir() throws UnicoMensagemUsuarioException {
        Filial filial = Contexto.getInstance().getFilial();
        BufferedReader reader = null;
        // Without a current branch, only a warning is shown and the file is never opened.
        if (filial == null)
        {
            MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
        }
        else
        {
            try
            {
                // Validation runs first; the view marks both the fiscal-year combo and the path
                // field as required.
                getFormPanel().getFormGeral().validaForm();
                ExercicioContabil exercicio = ExercicioContabilCommonRN.getInstance()
                        .buscarPorId(getFormPanel().getComboExercicioContabil().getValorLong());
                // The year is refused if it is missing, flagged closed, has a closing date, or
                // belongs to another company than the current branch; for example, a year of
                // company 2 chosen while the branch is in company 1 only shows a warning.
                if(exercicio == null || exercicio.isEncerrado() || exercicio.getDataEncerramento() != null || 
                        !exercicio.getIdEmpresa().equals(Contexto.getInstance().getFilial().getIdEmpresa()))
                {
                    MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
                }
                else
                {
                    String nomeArquivo = getFormPanel().getTxtNomeArquivo().getText();
                    File arquivo = new File(nomeArquivo);
                    // This exception leaves imprimir, since it is declared, and the finally block
                    // still runs with reader still null.
                    if(!arquivo.exists())
                    {
                        throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode("") + nomeArquivo + XorStringDecoderA.decode(""));
                    }
                    List<String> linhas = new ArrayList<String>();
                    reader = new BufferedReader(new InputStreamReader(new FileInputStream(arquivo), XorStringDecoderA.decode("")));
                    // Every line is loaded into memory first, so the importer gets the complete
                    // file in one call.
                    while(reader.ready())
                    {
                        linhas.add(reader.readLine());
                    }
                    // An empty file raises a user message before any transaction is started.
                    if(linhas.size() == 0)
                    {
                        throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
                    }
                    importar(linhas, exercicio);
                }
            }
            catch (IOException e)
            {
                throw new UnicoException(XorStringDecoderA.decode(""), e);
            }
            finally
            {
                // reader is null whenever an earlier step threw before the file was opened, so it
                // is closed only when it was actually created.
                if(reader != null)
                {
                    try
                    {
                        reader.close();
                    }
                    catch (IOException e)
                    {
                        throw new UnicoException(XorStringDecoderA.decode(""), e);
                    }
                }
            }
        }
    }

    /**
     * Runs the import off the event thread; done disposes the progress window once doInBackground
     * ends, whatever its outcome.
     */
    public void importar(final List<String> linhas, final ExercicioContabil exercicio) {
        final JanelaProgresso progress = new JanelaProgresso();
        progress.setTitle(XorStringDecoderA.decode(""));
        SwingWorker<Boolean, Void> worker = new SwingWorker<Boolean, Void>() {
            @Override
            public Boolean doInBackground() {
                try {
                    // The transaction wraps the whole importaLotes call, so all lots in the file
                    // are saved together or not at all.
                    ConnectionSql.inicioTransacao();
                    List<String> linhasNaoImportadas = LoteManualCommonRN.getInstance().importaLotes(Contexto.getInstance().getSessao(), linhas, exercicio);
                    // A single rejected line undoes the whole file: with 100 lines and 1 rejected,
                    // nothing is saved and the report lists that one line.
                    if(linhasNaoImportadas.size() > 0)
                    {
                        ConnectionSql.rollback();
                        imprimirExcecoesArquivo(linhasNaoImportadas);
                    }
                    else
                    {
                        ConnectionSql.commit();
                        MensagemSistema.showMensagemInformacao(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
                        // Clearing the required path field means validaForm fails until a file is
                        // chosen again.
                        getFormPanel().getTxtNomeArquivo().setText("");
                    }
                } catch (UnicoMensagemUsuarioException e) {
                    // Importer errors reach the shared error handler, and the worker still returns
                    // true.
                    UnicoTratamentoExcecao.tratarErro(e);
                }
                return true;
            }

            @Override
            protected void done() {
                super.done();
                progress.dispose();
            }
        };
        // The worker is started before the progress window is made visible.
        worker.execute();
        progress.setVisible(true);
    }

    /**
     * Builds a report with a title row, then one row per rejected line in a single column given
     * width 100, and opens it in the report viewer.
     */
    public void imprimirExcecoesArquivo(List<String> linhasNaoImporadas) {
        try {
            UViewer viewer = new UViewer(true, XorStringDecoderA.decode(""), 1, null, new int[]{100});
            viewer.inicioRelatorio();
            viewer.inicioTitulo();
            viewer.escreveTitulo(XorStringDecoderA.decode(""), false);
            viewer.fimTitulo();
            for(String linha: linhasNaoImporadas)
            {
                viewer.inicioLinha();
                viewer.escreveColuna(linha);
                viewer.fimLinha();
            }
            viewer.fimRelatorio();

            JanelaRelatorio2.visualizar(viewer.getRemessa());
        }
        catch (UnicoMensagemUsuarioException e) {
            UnicoTratamentoExcecao.tratarErro(e);
        }
    }
}
