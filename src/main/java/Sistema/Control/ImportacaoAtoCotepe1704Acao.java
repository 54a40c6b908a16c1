/*
 * Lets the operator pick a date range in a two-field form and, on the function key, fills in local
 * NF Paulista and reduction records for each day where either is missing, using the fiscal
 * printer's Ato Cotepe 1704 file. executa must run before the function key is handled, because
 * finaliza reads the date fields directly and those fields are created by getFormPanel. finaliza
 * checks the range and hands importar to a SwingWorker. For each day, importar has the printer
 * generate one file, checks the file's date with isArquivoValido, stores its text from
 * leArquivoNfPaulista and passes the same path to the Ato Cotepe import. The two counters filled
 * by importar feed the summary message.
 */
package Sistema.Control;

import Sistema.Componentes.DateInput;
import Sistema.Componentes.Densidade;
import Sistema.Componentes.FormPanel;
import Sistema.RN.Operacao.IdentificaConsumidor;
import Sistema.RN.Operacao.SeparaPagamentos;
import Sistema.RN.Operacao.TotalizadoresOperacao;
import Sistema.Tef.DocumentoCorrespondenteBancario;

import br.telnerio.commons.core.execoes.UnicoException;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Malote;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.enuns.TipoLiberacaoSupervisorPdv;
import br.telnerio.commons.domain.pojo.pafecf.NfPaulista;
import br.telnerio.commons.modulo.pdv.regranegocio.NfPaulistaRN;
import br.telnerio.commons.modulo.pdv.regranegocio.ReducaoZRN;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.awt.Dimension;
import java.awt.event.KeyEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.time.LocalDate;
import java.util.concurrent.ExecutionException;

import javax.swing.SwingWorker;

import evdemex.importacao.ImportacaoAtoCotepeModel;
import evdemex.importacao.ImportacaoAtoCotepeRN;

@SuppressFBWarnings("DM_DEFAULT_ENCODING")
public class ImportacaoAtoCotepe1704Acao implements Acao {

    /**
     * Function code that executa enables in the menu; it is also the only code
     * trataRequisicaoFuncao acts on.
     */
    private static final int EXECUTA = 3;
    private PdvControl pdvControl;
    private FormPanel formPanel;
    private DateInput textData1;
    private DateInput textData2;
    /**
     * Both counters are reset at the start of importar and shown in the summary after it returns.
     * The first counts days whose NF Paulista row was missing, and the second counts days whose
     * reduction was missing.
     */
    private int qtdAtosImportados;
    private int qtdReducoesImportadas;
    /**
     * Keeps finaliza from starting a second import while one runs; it is set on the worker thread
     * and cleared at the end of done.
     */
    private boolean executando;

    public ImportacaoAtoCotepe1704Acao() {
        super();
    }

    /**
     * Created lazily so getFormPanel and finaliza share one instance; the width is fixed at 140
     * and the component's own preferred height is kept.
     */
    private DateInput getTextData1() {
        if (textData1 == null) {
            textData1 = new DateInput();
            textData1.setPreferredSize(new Dimension(140, textData1.getPreferredSize().height));
        }
        return textData1;
    }

    private DateInput getTextData2() {
        if (textData2 == null) {
            textData2 = new DateInput();
            textData2.setPreferredSize(new Dimension(140, textData2.getPreferredSize().height));
        }
        return textData2;
    }

    /**
     * Built once. The first call, from executa, also creates both date fields, which finaliza then
     * reads through the fields rather than the getters.
     */
    private FormPanel getFormPanel() {
        if (formPanel == null) {
            formPanel = new FormPanel(TotalizadoresOperacao.decodeString(""), Densidade.BAIXA);
            formPanel.addComponent(getTextData1(), DocumentoCorrespondenteBancario.decodeBankText(""));
            formPanel.addComponent(getTextData2(), TotalizadoresOperacao.decodeString(""));
        }

        return formPanel;
    }

    @Override
    public void setaPdvControl(PdvControl pdvControl1) {
        this.pdvControl = pdvControl1;
    }

    @Override
    public TipoLiberacaoSupervisorPdv getTipoLiberacaoSupervisor() {
        return TipoLiberacaoSupervisorPdv.IMPORTA_ATO_COTEPE_1704;
    }

    /**
     * Sets up the menu with ESC and the EXECUTA option, then shows the date form with focus on its
     * first field.
     */
    @Override
    public void executa() {
        pdvControl.getLog().escreve("", DocumentoCorrespondenteBancario.decodeBankText(""));

        pdvControl.getPainelEntradaSaida().habilitaMensagem("");
        pdvControl.getPainelMenu().iniciaMenu();
        pdvControl.getPainelMenu().habilitaESC(TotalizadoresOperacao.decodeString(""));
        pdvControl.getPainelMenu().habilitaOpcao(EXECUTA, "");

        pdvControl.setaAreaDisplay(getFormPanel());
        getFormPanel().insereFocoNoPrimeiroComponente();
    }

    @Override
    public void trataRequisicaoFuncao(int funcao) {
        if (funcao != EXECUTA) {
            return;
        }
        this.finaliza();
    }

    @Override
    public void trataEntradaDados(String dados) {
    }

    /**
     * ESC leaves this action by switching to EcfAcao, then restores the previous display area and
     * focus; other keys do nothing.
     */
    @Override
    public void trataRequisicaoControle(int tecla) {
        switch (tecla) {
            case KeyEvent.VK_ESCAPE:
                pdvControl.executaAcao(new EcfAcao());
                pdvControl.restoreAreaDisplay();
                pdvControl.retomaFoco();
        }
    }

    /**
     * Each of three checks shows a message and returns without starting work: missing start date,
     * missing end date, or a start after the end. Equal dates are accepted and import a single
     * day.
     */
    private void finaliza() {
        if (executando) {
            return;
        }

        final LocalDate data1 = textData1.getValor();
        final LocalDate data2 = textData2.getValor();
        if (data1 == null) {
            pdvControl.getPainelInfo().setaMensagem(DocumentoCorrespondenteBancario.decodeBankText(""));
            return;
        }

        if (data2 == null) {
            pdvControl.getPainelInfo().setaMensagem(TotalizadoresOperacao.decodeString(""));
            return;
        }

        if (data1.compareTo(data2) > 0) {
            pdvControl.getPainelInfo().setaMensagem(DocumentoCorrespondenteBancario.decodeBankText(""));
            return;
        }

        // The import runs off the event thread. A UnicoMensagemUsuarioException from importar,
        // such as a failed file generation, stops the remaining days and is shown instead of the
        // summary.
        SwingWorker<Void, Void> tarefa = new SwingWorker<>() {
            @Override
            public Void doInBackground() {
                // The form stays disabled until done re-enables it in its finally block.
                pdvControl.setEnabledComponentsButton(false, getFormPanel());
                try {
                    executando = true;
                    importar(data1, data2);
                    pdvControl.exibeMensagem(IdentificaConsumidor.decodeText(""),
                            new StringBuilder(SeparaPagamentos.decodeString("")).append(qtdAtosImportados).append(IdentificaConsumidor.decodeText("")).append(qtdReducoesImportadas).toString());
                } catch (UnicoMensagemUsuarioException e) {
                    pdvControl.exibeMensagem(e);
                }
                return null;
            }

            @Override
            public void done() {
                // get rethrows any other exception from doInBackground as ExecutionException,
                // which is rethrown as UnicoException. In either case the finally clears the info
                // message and re-enables the form.
                try {
                    get();
                } catch (InterruptedException | ExecutionException e) {
                    throw new UnicoException(SeparaPagamentos.decodeString(""), e);
                } finally {
                    pdvControl.getPainelInfo().setaMensagem("");
                    pdvControl.setEnabledComponentsButton(true, getFormPanel());
                }
                executando = false;
            }
        };
        tarefa.execute();
    }

    /**
     * Walks each day from inicio to fim, both included. For example, a range from the 1st to the
     * 3rd with both records already present on the 2nd has the printer generate files only for the
     * 1st and the 3rd.
     */
    private void importar(LocalDate inicio, final LocalDate fim) throws UnicoMensagemUsuarioException {
        qtdAtosImportados = 0;
        qtdReducoesImportadas = 0;

        // The same path is reused for every day, so the previous file is deleted at the start of
        // each iteration, before the printer writes the next one.
        StringBuilder caminhoArquivo = new StringBuilder(Util.getAppDir()).append(TotalizadoresOperacao.decodeString(""));

        final String empresa = pdvControl.getConfiguracao().getString(DocumentoCorrespondenteBancario.decodeBankText(""));
        final String filial = pdvControl.getConfiguracao().getString(TotalizadoresOperacao.decodeString(""));
        final int pdv = pdvControl.getConfiguracao().getInt(DocumentoCorrespondenteBancario.decodeBankText(""));

        // inicio and data advance together, so the body uses inicio as the current day.
        for (LocalDate data = inicio; data.compareTo(fim) <= 0; data = inicio = inicio.plusDays(1)) {
            final String caminhoArquivoAjustado = caminhoArquivo.toString();
            final File arquivo = new File(caminhoArquivoAjustado);
            Util.excluirArquivo(arquivo);

            final boolean existeAtoCotepeBanco = ReducaoZRN.getInstance().buscarReducaoZ(inicio, pdvControl.getEcfNumeroSerie()) != null;
            final boolean existeNfPaulistaBanco = NfPaulistaRN.getInstance().existeNfPaulista(empresa, filial, pdvControl.getEcfNumeroSerie(), inicio);
            // Days where both records already exist are skipped without calling the printer.
            if (!existeNfPaulistaBanco || !existeAtoCotepeBanco) {
                String dataStr = Util.formataDataHora(inicio, "");
                pdvControl.getPainelInfo().setaMensagem(new StringBuilder(TotalizadoresOperacao.decodeString("")).append(dataStr).toString());
                // Generation is requested one day at a time, with the same start and end date. A
                // false return aborts the rest of the range with the printer's error text.
                if (!pdvControl.getImpressoraFiscal().geraAtoCotepe1704PorData(2, inicio, inicio, caminhoArquivoAjustado)) {
                    throw new UnicoMensagemUsuarioException(DocumentoCorrespondenteBancario.decodeBankText(""), new StringBuilder(TotalizadoresOperacao.decodeString("")).append(dataStr).append(DocumentoCorrespondenteBancario.decodeBankText("")).append(pdvControl.getImpressoraFiscal().getMensagemErro()).toString());
                } else if (isArquivoValido(arquivo, inicio)) {
                    if (!existeNfPaulistaBanco) {
                        // This is counted before the file is read.
                        qtdAtosImportados++;
                        pdvControl.getPainelInfo().setaMensagem(new StringBuilder(TotalizadoresOperacao.decodeString("")).append(dataStr).toString());
                        String conteudoArquivo;
                        if ((conteudoArquivo = leArquivoNfPaulista(arquivo)) != null) {
                            NfPaulista nfPaulista = new NfPaulista();
                            nfPaulista.setEmpresa(empresa);
                            nfPaulista.setFilial(filial);
                            nfPaulista.setDataMovimento(inicio);
                            nfPaulista.setNumeroSerie(pdvControl.getEcfNumeroSerie());
                            nfPaulista.setNfPaulista(conteudoArquivo);
                            nfPaulista.setReplicacao(1);
                            NfPaulistaRN.getInstance().incluir(nfPaulista, pdvControl.getSessao());
                        }
                    }
                    if (!existeAtoCotepeBanco) {
                        qtdReducoesImportadas++;
                        pdvControl.getPainelInfo().setaMensagem(new StringBuilder(DocumentoCorrespondenteBancario.decodeBankText("")).append(dataStr).toString());
                        ImportacaoAtoCotepeModel model = new ImportacaoAtoCotepeModel();
                        model.setSessao(pdvControl.getSessao());
                        model.setCodigoEmpresa(empresa);
                        model.setPdv(pdv);
                        Malote malote = new Malote();
                        // The import receives the file through a Malote wrapped in a Remessa,
                        // pointing at the same path whose text was just stored.
                        malote.inclui(TotalizadoresOperacao.decodeString(""), caminhoArquivoAjustado);
                        Remessa rem = new Remessa(malote);
                        ImportacaoAtoCotepeRN.getInstance().importa(rem, model, false, DocumentoCorrespondenteBancario.decodeBankText(""));
                    }
                }
            }
        }

    }

    /**
     * Scans lines until one with the expected prefix carries this day's date. The date sits at
     * substring 64 to 72, so a matching line must be at least 72 characters long. Read or close
     * failures become UnicoException.
     */
    private boolean isArquivoValido(File arquivo, LocalDate data) {
        if (!arquivo.exists()) {
            return false;
        }

        String linhaNF0100;
        boolean valido = false;
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(arquivo));
            while (reader.ready() && !valido) {
                if ((linhaNF0100 = reader.readLine()) != null) {
                    if (linhaNF0100.startsWith(TotalizadoresOperacao.decodeString(""))) {
                        LocalDate dataEncontrada = DataHoraFactory.string2LocalDate(linhaNF0100.substring(64, 72), DocumentoCorrespondenteBancario.decodeBankText(""));
                        valido = dataEncontrada.compareTo(data) == 0;
                    }
                }
            }
        } catch (IOException e) {
            throw new UnicoException(DocumentoCorrespondenteBancario.decodeBankText(""), e);
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    throw new UnicoException(TotalizadoresOperacao.decodeString(""), e);
                }

            }
        }
        return valido;
    }

    /**
     * Returns the whole file with every line ended by CRLF, whatever endings the file itself uses;
     * the builder is presized to the file length. Read or close failures become UnicoException.
     */
    private String leArquivoNfPaulista(File arquivo) {
        String linha;
        StringBuilder texto = new StringBuilder((int) arquivo.length());

        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(arquivo));
            while (reader.ready()) {

                linha = reader.readLine();
                texto.append(linha);
                texto.append("\r\n");
            }
        } catch (IOException e) {
            throw new UnicoException(TotalizadoresOperacao.decodeString(""), e);
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException ex) {
                    throw new UnicoException(DocumentoCorrespondenteBancario.decodeBankText(""), ex);
                }

            }
        }
        return texto.toString();
    }

}
