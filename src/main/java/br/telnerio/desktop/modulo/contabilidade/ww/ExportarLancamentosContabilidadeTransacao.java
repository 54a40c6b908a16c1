/*
 * Transaction window that exports accounting entries for a chosen accounting system into files in
 * a directory. grava rejects a blank directory and delegates to gerarArquivos, which reads and
 * validates the form's system, company number, filiais and period, then runs the export on a
 * SwingWorker while a progress window shows. When the worker finishes, done hides the progress
 * window, extracts the returned Malote's files into the directory, shows a message and opens
 * matching files. The wait cursor set before the worker starts is reset in done's finally.
 */
package br.telnerio.desktop.modulo.contabilidade.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.Malote;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.modulo.contabilidade.enums.SistemaContabilEnum;
import br.telnerio.commons.modulo.contabilidade.regranegocio.integracao.UnicoIntegracaoContabilidade;
import br.telnerio.desktop.sistema.JanelaTransacao;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.JanelaProgresso;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import com.jidesoft.utils.SwingWorker;

import java.awt.Cursor;
import java.awt.Desktop;
import java.io.File;
import java.io.IOException;
import java.time.LocalDate;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.stream.Collectors;

import unnamed.XorStringDecoderA;

@SuppressWarnings("all")
public class ExportarLancamentosContabilidadeTransacao extends JanelaTransacao<ExportarLancamentosContabilidadeView> {
    // VERSION
    public static final long serialVersionUID = 1L;
    
    public ExportarLancamentosContabilidadeTransacao() {
        super(null, XorStringDecoderA.decrypt(""));
        setFormPanel(new ExportarLancamentosContabilidadeView());
        // grava only starts a background export and writes no records itself, so it is configured
        // to run without a transaction.
        setUsarTransacaoAoGravar(false);
    }
    
    @Override
    protected void grava(Sessao sessao) throws UnicoMensagemUsuarioException {
        String diretorio = getFormPanel().getEditDiretorio().getValorString();
        // Whitespace-only input such as "   " trims to empty and is rejected like null.
        if (diretorio == null || diretorio.trim().equals("")) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderA.decrypt(""), XorStringDecoderA.decrypt(""));
        }
        gerarArquivos(sessao, diretorio, false);
    }
    
    /**
     * Every check throws before the cursor changes or the worker starts, so a validation failure
     * leaves nothing to undo.
     */
    public void gerarArquivos(Sessao sessao, String diretorio, boolean sobreporDados) throws UnicoMensagemUsuarioException {
        SistemaContabilEnum sistemaContabilEnum = (SistemaContabilEnum) getFormPanel().getComboSistemaContabil().getSelectedItem();
        if (sistemaContabilEnum == null) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderA.decrypt(""), XorStringDecoderA.decrypt(""));
        }

        String numeroEmpresaContabilidade = getFormPanel().getEditNumeroEmpresaContabilidade().getText();
        // The company number is required only when the selected system asks for it; otherwise an
        // empty value is passed on as is.
        if (sistemaContabilEnum.isInformaNumeroEmpresaContabilidade() && Util.stringNullOrEmpty(numeroEmpresaContabilidade)) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderA.decrypt(""), XorStringDecoderA.decrypt(""));
        }
        
        // A null or zero company selection falls back to the company of the session's filial; for
        // example, a combo value of 0 exports for the session's company.
        Long idEmpresa = Util.longNullOuZero(getFormPanel().getComboEscolhaFilial().getComboEmpresa().getValorLong()) ? 
                sessao.getFilial().getIdEmpresa() : 
                getFormPanel().getComboEscolhaFilial().getComboEmpresa().getValorLong();
        
        List<Filial> filiaisSelecionadas = getFormPanel().getComboEscolhaFilial().getFiliais();
        if (Util.listNullOrEmpty(filiaisSelecionadas)) {
             throw new UnicoMensagemUsuarioException(XorStringDecoderA.decrypt(""), XorStringDecoderA.decrypt(""));
        }
        
        // Only the ids reach the export call, which receives the session filial separately.
        List<Long> idsFiliaisSelecionadas = filiaisSelecionadas.stream().map(Filial::getId).collect(Collectors.toList());

        boolean exportaContasReceber = getFormPanel().getCheckBoxContasReceber().isSelected();
        boolean exportaContasPagar = getFormPanel().getCheckBoxContasPagar().isSelected();
        boolean exportaCaixa = getFormPanel().getCheckBoxCaixas().isSelected();
        boolean exportaBancos = getFormPanel().getCheckBoxBancos().isSelected();

        LocalDate dataInicial = getFormPanel().getEditPeriodo().getDataInicial();
        if (dataInicial == null) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderA.decrypt(""), XorStringDecoderA.decrypt(""));
        }

        LocalDate dataFinal = getFormPanel().getEditPeriodo().getDataFinal();
        if (dataFinal == null) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderA.decrypt(""), XorStringDecoderA.decrypt(""));
        }
        
        // CURSOR
        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

        JanelaProgresso progresso = new JanelaProgresso();
        progresso.setTitle(XorStringDecoderA.decrypt(""));

        // MULTI-THREADING PARA NAO TRAVAR A TELA
        SwingWorker<Remessa, Void> swingWorker = new SwingWorker<Remessa, Void>() {
            @Override
            public Remessa doInBackground() {
                try {
                    // The whole export, including creating the integration object, runs in the
                    // background so the screen stays responsive.
                    UnicoIntegracaoContabilidade uiContabilidade = new UnicoIntegracaoContabilidade(sistemaContabilEnum, true);
                    return uiContabilidade.exportarDados(idEmpresa, sessao.getFilial(), idsFiliaisSelecionadas, numeroEmpresaContabilidade, dataInicial, dataFinal, 
                            exportaContasReceber, exportaContasPagar, exportaCaixa, exportaBancos);
                } catch (UnicoMensagemUsuarioException e) {
                    // The error is reported from the background and null is returned, which done
                    // treats as "nothing to extract".
                    UnicoTratamentoExcecao.tratarErro(e);
                    return null;
                }
            }

            @Override
            public void done() {
                // Hidden first so it disappears on every outcome, success or error.
                progresso.setVisible(false);
                try {
                    // remessa vem nulo se já deu Erro na exportação...
                    Remessa remessa = get();
                    // A remessa without a Malote is skipped silently, with no message.
                    if (remessa != null && remessa.getMalote() != null) {
                        remessa.getMalote().extraiArquivos(new File(diretorio));
                        MensagemSistema.showMensagemInformacao(XorStringDecoderA.decrypt(""), XorStringDecoderA.decrypt(""));
                        
                        abrirRelatorioCriticas(remessa.getMalote(), diretorio);
                    }
                } catch(UnicoMensagemUsuarioException e1){
                     // Failures while extracting files are both logged and shown to the user.
                     UnicoTratamentoExcecao.logar(e1);
                     UnicoTratamentoExcecao.tratarErro(e1);
                } catch (ExecutionException | InterruptedException e) {
                    UnicoTratamentoExcecao.logar(e);
                    MensagemSistema.showMensagemErro(XorStringDecoderA.decrypt(""), XorStringDecoderA.decrypt(""));
                } finally{
                  // Qualified this is needed to reach the window from inside the anonymous worker.
                  ExportarLancamentosContabilidadeTransacao.this.setCursor(Cursor.getDefaultCursor());
                }
            }
            
            private void abrirRelatorioCriticas(Malote malote, String diretorio) {
                // The map is iterated through raw casts; only the keys, the file names, are used.
                for (Map.Entry arquivo : (java.util.Set<Map.Entry>) (java.util.Set) malote.getMapArquivos().entrySet()) {
                    String nomeArquivo = (String) arquivo.getKey();
                    if (nomeArquivo.contains(XorStringDecoderA.decrypt(""))) {
                        try {
                            // The path joins the directory and file name with Util.fileSeparator;
                            // an IOException is only logged, so the loop goes on opening other
                            // matching files.
                            Desktop.getDesktop().open(new File(diretorio + Util.fileSeparator + nomeArquivo));
                        } catch (IOException e) {
                            UnicoTratamentoExcecao.logar(e);
                        }
                    }
                }
            }
        };
        // Starts the background export; the result is handled only in done, not by this method.
        swingWorker.execute();
        progresso.setVisible(true);
    }

    /**
     * @see br.telnerio.desktop.sistema.JanelaTransacao#sairDepoisGravar()
     */
    @Override
    protected void sairDepoisGravar() {
    }
}
