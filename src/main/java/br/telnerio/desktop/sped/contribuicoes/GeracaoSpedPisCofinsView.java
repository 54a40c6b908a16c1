/*
 * Collects the parameters for a SPED PIS/COFINS file in a report window and runs its generation.
 * getFormPanelParametros lays out lazily built components. executar reads them, checks the dates,
 * file name, parent directory and extension, then calls GeracaoSpedPisCofinsRN.geraSped inside a
 * transaction with fetch size turned on around it, and extracts the produced file from the
 * returned remessa. The purpose combo controls the previous-receipt field, whose validator demands
 * 41 characters for a RETIFICADORA file. The inbound-notes option is shown and read only when the
 * head-office branch's tax incidence is CUMULATIVO_2; otherwise ENVIAR_NOTAS is sent.
 */
package br.telnerio.desktop.sped.contribuicoes;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sql.ConnectionSql;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Log;
import br.telnerio.commons.core.util.LogSistema;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.regranegocio.FilialCommonRN;
import br.telnerio.commons.sped.contabil.IndicadorSituacaoEspecial;
import br.telnerio.commons.sped.contribuicoes.GeracaoSpedPisCofinsRN;
import br.telnerio.commons.sped.contribuicoes.IndicadorIncidenciaTributaria;
import br.telnerio.commons.sped.contribuicoes.TipoEscrituracao;
import br.telnerio.commons.sped.contribuicoes.interfaces.EnvioNotasEntrada;
import br.telnerio.commons.sped.fiscal.RegistroSpedFiscalAnotacao;
import br.telnerio.commons.sped.fiscal.SpedException;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoPeriodoComponente;
import br.telnerio.desktop.UnicoTextField;
import br.telnerio.desktop.sistema.JanelaRelatorio2;
import br.telnerio.desktop.tooltip.MensagemSistema;

import java.awt.event.ActionEvent;
import java.io.File;
import java.time.LocalDate;

import javax.swing.AbstractAction;
import javax.swing.JFileChooser;

import unnamed.XorStringDecoderA;

public class GeracaoSpedPisCofinsView extends JanelaRelatorio2 {

    //*********************************************************************************************
    // Atributos
    //*********************************************************************************************
    private UnicoPeriodoComponente editPeriodo;
    private UnicoEnumComboBox<TipoEscrituracao> cbxFinalidadeArquivo;
    private UnicoEnumComboBox<EnvioNotasEntrada> finalidadeNotasEntrada;
    private UnicoTextField txtNomeArquivo;
    /**
     * Previous receipt number: disabled and emptied while ORIGINAL is selected, and required to be
     * 41 characters long for RETIFICADORA.
     */
    private UnicoTextField editNumeroReciboAnterior;
    private UnicoEnumComboBox<IndicadorSituacaoEspecial> comboIndicadorSituacaoEspecial;
    private UnicoButton escolhercaminho;

    //*********************************************************************************************
    // Construtores
    //*********************************************************************************************
    public GeracaoSpedPisCofinsView() {
        super(null, XorStringDecoderA.decode(""), false);
    }

    //********************************************************************************************/
    // Sobrecarga Métodos 
    //********************************************************************************************/
    @Override
    protected void setPermiteGravarVisaoTela(boolean gravar, int indice) {
        // Ignores both arguments: view saving is always enabled, keyed by this screen's program
        // id.
        super.setPermiteGravarVisaoTela(true, getIdPrograma(), true);
    }

    //*********************************************************************************************
    // Get's & Set's
    //*********************************************************************************************
    public UnicoPeriodoComponente getEditPeriodo() {
        // Created on first call and cached, so the form and executar share one instance; it starts
        // on the month range returned by DataHoraFactory and is marked mandatory.
        if (editPeriodo == null) {
            editPeriodo = new UnicoPeriodoComponente();
            editPeriodo.setDataInicial(DataHoraFactory.getLocalDateInicioMes());
            editPeriodo.setDataFinal(DataHoraFactory.getLocalDateFimMes());

            editPeriodo.setObrigatorio(true);
            setComponenteDefault(editPeriodo);
        }

        return editPeriodo;
    }

    public UnicoEnumComboBox<TipoEscrituracao> getCbxFinalidadeArquivo() {
        if (cbxFinalidadeArquivo == null) {
            cbxFinalidadeArquivo = new UnicoEnumComboBox<>(TipoEscrituracao.class,
                                                           XorStringDecoderA.decode(""));

            // Runs on every selection change: ORIGINAL disables and clears the receipt field, and
            // any other value, including no selection, enables it. Going through the getter
            // creates that field if the form has not built it yet.
            cbxFinalidadeArquivo.addActionListener(new AbstractAction() {

                public static final long serialVersionUID = -191168020303475915L;

                @Override
                public void actionPerformed(ActionEvent evento) {
                    if (TipoEscrituracao.ORIGINAL.equals(cbxFinalidadeArquivo.getSelectedItem())) {
                        getEditNumeroReciboAnterior().setEnabled(false);
                        // Clearing matters because executar reads the receipt text whatever the
                        // purpose, so a stale number would otherwise reach geraSped on an ORIGINAL
                        // file.
                        getEditNumeroReciboAnterior().setValor("");
                    } else {
                        getEditNumeroReciboAnterior().setEnabled(true);
                    }
                }
            });
        }

        return cbxFinalidadeArquivo;
    }

    public UnicoEnumComboBox<EnvioNotasEntrada> getFinalidadeNotasEntrada() {
        if (finalidadeNotasEntrada == null) {
            finalidadeNotasEntrada = new UnicoEnumComboBox<>(EnvioNotasEntrada.class,
                                                             XorStringDecoderA.decode(""));
        }

        return finalidadeNotasEntrada;
    }

    public UnicoTextField getTxtNomeArquivo() {
        if (txtNomeArquivo == null) {
            txtNomeArquivo = new UnicoTextField(300,
                                                XorStringDecoderA.decode(""));
            // Prefilled with a path from Util.getArquivo; the chooser button replaces it later.
            txtNomeArquivo.setText(Util.getArquivo(XorStringDecoderA.decode("")));
        }

        return txtNomeArquivo;
    }

    /**
     * Recupera o botao escolher Caminho
     */
    private UnicoButton getBtnEscolherCaminho() {
        if (escolhercaminho == null) {
            escolhercaminho = new UnicoButton(null,
                                              XorStringDecoderA.decode(""),
                                              IconesFactory.Botoes.ABRIRPASTA);
            escolhercaminho.setFocusable(false);

            // The click opens selecionaArquivos, which overwrites the file name field with the
            // chosen directory plus a fixed suffix.
            escolhercaminho.addActionListener(evento -> selecionaArquivos());
        }

        return escolhercaminho;
    }

    public UnicoTextField getEditNumeroReciboAnterior() {
        if (editNumeroReciboAnterior == null) {
            editNumeroReciboAnterior = new UnicoTextField(41,
                                                          "");
            // Starts disabled; only the purpose combo's listener turns it on.
            editNumeroReciboAnterior.setEnabled(false);
            // Checked only for RETIFICADORA: null, or a trimmed length other than 41, raises a
            // user message. For example, 40 characters followed by one space trims to 40 and is
            // rejected. Every other purpose accepts any value, including empty.
            editNumeroReciboAnterior.addValidador((componente, valor) -> {
                if (TipoEscrituracao.RETIFICADORA.equals(getCbxFinalidadeArquivo().getSelectedItem())) {
                    if (valor == null || valor.trim().length() != 41) {
                        throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""),
                                                                XorStringDecoderA.decode(""));
                    }
                }
            });
        }

        return editNumeroReciboAnterior;
    }

    public UnicoEnumComboBox<IndicadorSituacaoEspecial> getComboIndicadorSituacaoEspecial() {
        if (comboIndicadorSituacaoEspecial == null) {
            comboIndicadorSituacaoEspecial = new UnicoEnumComboBox<>(IndicadorSituacaoEspecial.class,
                                                                     true,
                                                                     "");
            // Starts with no selection, so unless the user picks an indicator executar passes null
            // to geraSped.
            comboIndicadorSituacaoEspecial.setValor(null);
        }

        return comboIndicadorSituacaoEspecial;
    }

    @Override
    protected boolean isUtilizaFetchSizeComoPadrao() {
        // Fetch size is not on by default; executar turns it on itself just around the generation
        // call.
        return false;
    }

    //*********************************************************************************************
    // Sobrecarga Métodos 
    //*********************************************************************************************
    @Override
    public Remessa executar() throws UnicoMensagemUsuarioException {
        // Every value is read before validation, so the checks below work on one snapshot of the
        // form.
        String nomeArquivo = getTxtNomeArquivo().getText();
        LocalDate dataInicial = getEditPeriodo().getDataInicial();
        LocalDate dataFinal = getEditPeriodo().getDataFinal();
        TipoEscrituracao finalidade = (TipoEscrituracao) getCbxFinalidadeArquivo().getSelectedItem();
        String numeroReciboAnterior = getEditNumeroReciboAnterior().getText();
        IndicadorSituacaoEspecial indicadorSituacao = (IndicadorSituacaoEspecial) getComboIndicadorSituacaoEspecial().getSelectedItem();
        // When the branch does not allow the choice, the combo is not on the form, and
        // ENVIAR_NOTAS is sent whatever the combo holds.
        EnvioNotasEntrada entrada = permiteTrocarEnvioEntrada() ?
                (EnvioNotasEntrada) getFinalidadeNotasEntrada().getSelectedItem() :
                EnvioNotasEntrada.ENVIAR_NOTAS;

        Remessa remessa = null;
        // Building the File does no I/O; it is only used to inspect the parent directory.
        File file = new File(nomeArquivo);

        if (dataInicial == null) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""),
                                                    XorStringDecoderA.decode(""));
        }

        if (dataFinal == null) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""),
                                                    XorStringDecoderA.decode(""));
        }

        if (Util.stringNullOrEmpty(nomeArquivo)) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""),
                                                    XorStringDecoderA.decode(""));
        }

        // A bare name typed without a directory has no parent and is rejected. The directory must
        // already exist, since nothing here creates it.
        if (file.getParentFile() == null || !file.getParentFile().exists()) {

            throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""),
                                                    XorStringDecoderA.decode("")
                                                            + file.getParent()
                                                            + XorStringDecoderA.decode(""));

        }

        String extensao = XorStringDecoderA.decode("");

        // The text after the last '.' must contain the expected extension; with no dot,
        // lastIndexOf returns -1 and the whole name is tested instead.
        if (!nomeArquivo.substring(nomeArquivo.lastIndexOf('.') + 1).contains(extensao)) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""),
                                                    XorStringDecoderA.decode(""));
        }

        // Remembers whether iniciarFetchSize turned fetch size on, so the finally block only ends
        // what this call started.
        boolean fetchSizeAtivo = false;
        try {
            fetchSizeAtivo = ConnectionSql.iniciarFetchSize();
            // The transaction is committed only after geraSped returns; a SpedException jumps to
            // the rollback below.
            ConnectionSql.inicioTransacao();
            remessa = GeracaoSpedPisCofinsRN.getInstance()
                                            .geraSped(nomeArquivo,
                                                      dataInicial,
                                                      dataFinal,
                                                      finalidade,
                                                      numeroReciboAnterior,
                                                      indicadorSituacao,
                                                      entrada,
                                                      Contexto.getInstance()
                                                              .getSessao());
            ConnectionSql.commit();
        } catch (SpedException e) {
            // A SpedException is shown as an error dialog rather than rethrown. If the failing
            // record class carries RegistroSpedFiscalAnotacao, its record code and description
            // precede the message. remessa stays null, so the method returns null.
            String mensagem;
            if (e instanceof SpedException) {
                if (e.getClasse().isAnnotationPresent(RegistroSpedFiscalAnotacao.class)) {
                    RegistroSpedFiscalAnotacao annotation = e.getClasse()
                                                             .getAnnotation(RegistroSpedFiscalAnotacao.class);

                    mensagem = XorStringDecoderA.decode("")
                            + annotation.registro()
                            + XorStringDecoderA.decode("")
                            + annotation.descricao()
                            +
                            XorStringDecoderA.decode("")
                            + e.getMessage();
                } else {
                    mensagem = e.getMessage();
                }

                // Rolled back before the dialog, so nothing from the failed generation is kept.
                ConnectionSql.rollback();
                MensagemSistema.showMensagemErro(XorStringDecoderA.decode(""),
                                                 mensagem);
            } else {
                LogSistema.escreveStackTrace(Log.ERROFATAL,
                                             e);
                throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""),
                                                        XorStringDecoderA.decode(""),
                                                        e);
            }
        } finally {
            // Runs on success and failure alike, so a fetch size turned on here never stays on.
            if (fetchSizeAtivo) {
                ConnectionSql.finalizarFetchSize();
            }
        }

        // Null after a SpedException, so control skips straight to return null.
        if (remessa != null) {
            // Writes the malote entry named after the chosen path to that same file.
            remessa.getMalote()
                   .extrai(nomeArquivo,
                           new File(nomeArquivo));
            // When the malote holds this particular entry, the remessa is returned for the window
            // to handle; otherwise the user only gets a message naming the written file and null
            // is returned.
            if (remessa.getMalote()
                       .contem(XorStringDecoderA.decode(""))) {
                return remessa;
            }

            MensagemSistema.showMensagemInformacao(XorStringDecoderA.decode(""),
                                                   XorStringDecoderA.decode("")
                                                           + nomeArquivo);
        }

        return null;
    }

    @Override
    public UnicoFormPanel<?> getFormPanelParametros() throws UnicoMensagemUsuarioException {
        // Components are added in display order. The text field is added before its chooser
        // button, so txtNomeArquivo exists by the time selecionaArquivos reads the field directly.
        UnicoFormPanel panel = new UnicoFormPanel<>();
        UnicoForm form = new UnicoForm("");

        form.addFormComponente(XorStringDecoderA.decode(""),
                               XorStringDecoderA.decode(""),
                               getEditPeriodo(),
                               50,
                               true);

        form.addFormComponente(XorStringDecoderA.decode(""),
                               XorStringDecoderA.decode(""),
                               getCbxFinalidadeArquivo(),
                               20,
                               true);

        form.addFormComponente(XorStringDecoderA.decode(""),
                               XorStringDecoderA.decode(""),
                               getEditNumeroReciboAnterior(),
                               45,
                               true);

        form.addFormComponente(XorStringDecoderA.decode(""),
                               XorStringDecoderA.decode(""),
                               getComboIndicadorSituacaoEspecial(),
                               20,
                               true);

        // Uses the same check as executar, so the combo is shown exactly when its value is used.
        // The head-office branch is looked up again on each call.
        if (permiteTrocarEnvioEntrada()) {
            form.addFormComponente(XorStringDecoderA.decode(""),
                                   XorStringDecoderA.decode(""),
                                   getFinalidadeNotasEntrada(),
                                   45,
                                   true);
        }
        form.addFormComponente(XorStringDecoderA.decode(""),
                               XorStringDecoderA.decode(""),
                               getTxtNomeArquivo(),
                               50,
                               false);
        form.addFormComponente(XorStringDecoderA.decode(""),
                               getBtnEscolherCaminho(),
                               3,
                               true);

        panel.add(form);

        return panel;
    }

    /**
     * True only when a head-office branch is found for the session and its SPED PIS/COFINS
     * parameter has CUMULATIVO_2 incidence; with no head office the result is false.
     */
    private boolean permiteTrocarEnvioEntrada() throws UnicoMensagemUsuarioException {
        Filial matrizDaFilialAtual;
        return (matrizDaFilialAtual = FilialCommonRN.getInstance()
                                                    .getMatrizDaFilialAtual(Contexto.getInstance()
                                                                                    .getSessao())) != null &&
                IndicadorIncidenciaTributaria.CUMULATIVO_2.equals(matrizDaFilialAtual.getParametroSpedPisCofins()
                                                                                     .getIncidenciaTributaria());
    }

    /**
     * Lets the user pick a directory, starting at the application directory, and fills the file
     * name field with that path plus a fixed suffix; cancelling leaves the field unchanged.
     */
    private void selecionaArquivos() {
        JFileChooser chooser = new JFileChooser(Util.getDiretorioAplicacao());
        chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);

        if (chooser.showSaveDialog(null) == JFileChooser.APPROVE_OPTION) {
            String caminho = chooser.getSelectedFile()
                                  .getAbsolutePath();
            caminho = caminho + XorStringDecoderA.decode("");
            txtNomeArquivo.setText(caminho);
        }
    }

}
