/*
 * Lets the user email an accountant one ZIP of the branch's NF-e files for a date range. The
 * dialog collects a start and end date, a recipient address and a checkbox choosing whether to
 * include DANFE PDFs. gravarObjeto runs enviar on a SwingWorker with the inputs disabled. enviar
 * loads the notes issued in the range, writes their authorized XML, cancellation XML, correction
 * letter XML and, if checked, DANFE PDFs into an in-memory ZIP, and sends it with Email.enviar.
 * done() then either closes the dialog or turns the inputs back on.
 */
package br.telnerio.desktop.modulo.notafiscal.nfe;

import br.telnerio.commons.core.execoes.UnicoException;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Email;
import br.telnerio.commons.core.util.OutputStreamDataSource;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.CartaCorrecao;
import br.telnerio.commons.domain.pojo.enuns.TipoMascara;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscal;
import br.telnerio.commons.modulo.notafiscal.regranegocio.CartaCorrecaoRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NotaFiscalRN;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoDateField;
import br.telnerio.desktop.UnicoDialog;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormComponent;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoTextField;
import br.telnerio.desktop.UnicoValidadorListener;
import br.telnerio.desktop.modulo.notafiscal.ww.NfeManagerView;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import com.jidesoft.utils.SwingWorker;

import java.awt.Cursor;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.time.LocalDate;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.zip.ZipOutputStream;

import javax.activation.DataSource;
import javax.swing.JDialog;
import javax.swing.JPanel;

import unnamed.XorStringDecoderA;

public class JanelaEnviarEmailContador extends UnicoDialog {

    private UnicoDateField txtDataAte;
    private UnicoDateField txtDataDe;
    private UnicoTextField txtEmailContador;
    private UnicoCheckBox chkEnviarDANFE;
    /**
     * One listener instance is created lazily and attached to both date fields, so editing either
     * field re-checks the pair.
     */
    private UnicoValidadorListener validadorData;

    public JanelaEnviarEmailContador() {
        super(XorStringDecoderA.decode(""));
        // The getter builds the email field if it does not exist yet, so focus can be requested
        // here whatever order the panel is built in.
        getTxtEmailContador().requestFocus();
    }

    @Override
    protected JPanel criarContentPanel() {
        getBotaoOk().setText(XorStringDecoderA.decode(""));
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

        // Three forms (date range, recipient, DANFE option) are stacked in one UnicoFormPanel as
        // the dialog's content.
        UnicoForm formDatas = new UnicoForm(XorStringDecoderA.decode(""));
        formDatas.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtDataDe(), 15, false);
        formDatas.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtDataAte(), 15, true);
        UnicoForm formEmail = new UnicoForm(XorStringDecoderA.decode(""));
        formEmail.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtEmailContador(), 70, true);
        UnicoForm formDanfe = new UnicoForm(XorStringDecoderA.decode(""));
        formDanfe.addFormComponente(XorStringDecoderA.decode(""), null, getChkEnviarDANFE(), 50, true);

        UnicoFormPanel panel = new UnicoFormPanel<>();
        panel.add(XorStringDecoderA.decode(""), formDatas, true);
        panel.add(XorStringDecoderA.decode(""), formEmail, true);
        panel.add(XorStringDecoderA.decode(""), formDanfe, true);
        return panel;
    }

    public UnicoValidadorListener getValidadorData() {
        if (validadorData == null) {
            validadorData = new UnicoValidadorListener() {
                @Override
                public void validaCampo(UnicoFormComponent comp, String value) throws UnicoMensagemUsuarioException {
                    // Blank input is not rejected here; the fields are marked obligatory for that.
                    if (value != null && !value.equalsIgnoreCase("")) {
                        // verifica a data
                        LocalDate dtIni = DataHoraFactory.date2LocalDate(txtDataDe.getValor());
                        LocalDate dtFin = DataHoraFactory.date2LocalDate(txtDataAte.getValor());

                        // A start after the end is rejected: with day 10 as start and day 5 of the
                        // same month as end, compareTo is positive and a user message exception is
                        // thrown.
                        if (dtIni.compareTo(dtFin) > 0) {
                            throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""),
                                    XorStringDecoderA.decode(""));
                        } else if (dtFin.compareTo(dtIni) < 0) {
                            throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""),
                                    XorStringDecoderA.decode(""));
                        }
                    }
                }
            };
        }
        return validadorData;
    }

    /**
     * Switches the inputs and both buttons together, so nothing can be edited or started again
     * while a send is running.
     */
    public void enableCampos(boolean b) {
        getTxtDataAte().setEnabled(b);
        getTxtDataDe().setEnabled(b);
        getTxtEmailContador().setEnabled(b);
        getChkEnviarDANFE().setEnabled(b);
        getBotaoCancelar().setEnabled(b);
        getBotaoOk().setEnabled(b);
    }

    public UnicoDateField getTxtDataAte() {
        if (txtDataAte == null) {
            txtDataAte = new UnicoDateField(XorStringDecoderA.decode(""));
            // The end date defaults to the last day of the current month, pairing with the start
            // field's first-day default to cover the whole month.
            LocalDate lastDay = DataHoraFactory.getLocalDateFimMes();
            Date stringDateAte = DataHoraFactory.localDate2Date(lastDay);
            txtDataAte.setValor(stringDateAte);
            txtDataAte.setObrigatorio(true);
            // getValidadorData reads txtDataDe, so that field must also exist before the listener
            // runs.
            txtDataAte.addValidador(getValidadorData());
        }
        return txtDataAte;
    }

    public UnicoDateField getTxtDataDe() {
        if (txtDataDe == null) {
            txtDataDe = new UnicoDateField(XorStringDecoderA.decode(""));
            LocalDate firstDay = DataHoraFactory.getLocalDateInicioMes();
            Date stringDate = DataHoraFactory.localDate2Date(firstDay);
            txtDataDe.setValor(stringDate);
            txtDataDe.setObrigatorio(true);
            txtDataDe.addValidador(getValidadorData());
        }

        return txtDataDe;
    }

    public UnicoTextField getTxtEmailContador() {
        if (txtEmailContador == null) {
            txtEmailContador = new UnicoTextField(200, XorStringDecoderA.decode(""));
            // The address must contain the separator; its first part must be non-empty; the second
            // part must split into at least two pieces on a second separator. Anything else raises
            // a user message exception.
            txtEmailContador.addValidador(new UnicoValidadorListener() {
                @Override
                public void validaCampo(UnicoFormComponent comp, String value) throws UnicoMensagemUsuarioException {
                    if (value != null && !value.equalsIgnoreCase("")) {
                        if (!value.contains(XorStringDecoderA.decode(""))) {
                            throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
                        }
                        String[] strings = value.split(XorStringDecoderA.decode(""));
                        if (strings.length < 2 || strings[0].equalsIgnoreCase("")) {
                            throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
                        }
                        if (strings[1].split(XorStringDecoderA.decode("")).length < 2) {
                            throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
                        }
                    }
                }
            });
            txtEmailContador.setObrigatorio(true);
            // The field is prefilled with the accountant email stored on the branch in the current
            // context; the user can edit it before sending.
            String contadorEmail = Contexto.getInstance().getFilial().getContador().getEmail();
            txtEmailContador.setText(contadorEmail);
        }
        return txtEmailContador;
    }

    public UnicoCheckBox getChkEnviarDANFE() {
        if (chkEnviarDANFE == null) {
            chkEnviarDANFE = new UnicoCheckBox(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
        }
        return chkEnviarDANFE;
    }

    @Override
    public void gravarObjeto() throws UnicoMensagemUsuarioException {
        // Work is moved off the event thread: setOk(false) runs first, then a wait cursor is
        // shown, and the send runs in the worker below.
        setOk(false);
        this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        SwingWorker<Boolean, Void> worker = new SwingWorker<Boolean, Void>() {

            @Override
            public Boolean doInBackground() {
                // Inputs are disabled before sending; done() turns them back on only on a false
                // result, since success disposes the dialog.
                enableCampos(false);
                try {
                    return enviar();
                } catch (UnicoMensagemUsuarioException ex) {
                    UnicoTratamentoExcecao.tratarErro(ex);
                    return false;
                }
            }

            @Override
            public void done() {
                try {
                    // get() returns the Boolean from doInBackground. True shows an information
                    // message and disposes the dialog. False restores the title, inputs and cursor
                    // so the user can retry.
                    boolean ret = this.get();
                    if (ret) {
                        JanelaEnviarEmailContador.this.setTitle(XorStringDecoderA.decode(""));
                        JanelaEnviarEmailContador.this.setCursor(Cursor.getDefaultCursor());
                        MensagemSistema.showMensagemInformacao(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
                        dispose();
                    } else {
                        JanelaEnviarEmailContador.this.setTitle(XorStringDecoderA.decode(""));
                        enableCampos(true);
                        JanelaEnviarEmailContador.this.setCursor(Cursor.getDefaultCursor());
                    }
                } catch (ExecutionException | InterruptedException ex) {
                    // Any other exception thrown in the background reaches here wrapped in
                    // ExecutionException. A user-message cause is reported; anything else is
                    // rethrown as UnicoException.
                    if (ex.getCause() instanceof UnicoMensagemUsuarioException) {
                        UnicoTratamentoExcecao.tratarErro((UnicoMensagemUsuarioException) ex.getCause());
                    } else {
                        throw new UnicoException(XorStringDecoderA.decode(""), ex);
                    }
                }
            }
        };
        worker.execute();
    }

    private boolean enviar() throws UnicoMensagemUsuarioException {
        String cnpj = Contexto.getInstance().getFilial().getCnpj();
        setTitle(XorStringDecoderA.decode(""));
        // Notes are selected by emission date within the two fields' dates for the context branch;
        // the last argument is passed as null.
        List<NotaFiscal> notas = NotaFiscalRN.getInstance().buscarNfePorEmissao(getTxtDataDe().getLocalDate(), getTxtDataAte().getLocalDate(), Contexto.getInstance().getFilial(), null);
        // With no notes a warning is shown and false is returned, so no email is sent.
        if (notas.isEmpty()) {
            MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""),
                    XorStringDecoderA.decode(""));
            return false;
        }
        OutputStreamDataSource dataSource;
        // tem records whether at least one authorized or cancellation XML went into the ZIP;
        // correction letters alone do not set it.
        boolean tem = false;
        try {
            // The whole archive is built in memory, so its size grows with the number and size of
            // files in the range.
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            ZipOutputStream zipOutputStream = new ZipOutputStream(baos);
            for (NotaFiscal nota : notas) {
                NotaFiscal notaFiscal = nota;

                setTitle(XorStringDecoderA.decode(""));

                if (notaFiscal != null) {
                    String chaveNfe = notaFiscal.getChaveNfe();
                    if (notaFiscal.getArquivoXmlAutorizada() != null) {
                        // compacta o XML
                        Util.escreveInputStreamInZipEntry(zipOutputStream, notaFiscal.getArquivoXmlAutorizada(), chaveNfe + XorStringDecoderA.decode(""));
                        if (!tem) {
                            tem = true;
                        }
                        // compacta o DANFE (em PDF)
                        if (getChkEnviarDANFE().isSelected()) {
                            // The DANFE is generated to a file first and then read back; it is
                            // added only if that file exists afterwards, so a missing PDF does not
                            // stop the send.
                            NfeManagerView.getInstance().gerarDanfe(chaveNfe, 1);
                            File danfe = new File(Util.getArquivo(XorStringDecoderA.decode("") + chaveNfe + XorStringDecoderA.decode("")));
                            if (danfe.exists()) {
                                Util.escreveInputStreamInZipEntry(zipOutputStream, Util.file2ByteArray(danfe), XorStringDecoderA.decode("") + chaveNfe + XorStringDecoderA.decode(""));
                            }
                        }
                    }
                    // A cancelled note can add both its authorized XML and its cancellation XML,
                    // under different name suffixes.
                    if (notaFiscal.getArquivoXmlCancelada() != null) {
                        // compacta o XML do cancelamento
                        Util.escreveInputStreamInZipEntry(zipOutputStream, notaFiscal.getArquivoXmlCancelada(), chaveNfe + XorStringDecoderA.decode(""));
                        if (!tem) {
                            tem = true;
                        }
                    }
                    // Each correction letter with a transmitted file is added, its name built from
                    // the key, the sequence formatted by Util.zeroEsquerda to width 2, and a
                    // suffix.
                    List<CartaCorrecao> ccs = CartaCorrecaoRN.getInstance().buscarListaPorIdNotaFiscal(notaFiscal.getId());
                    for (CartaCorrecao cc : ccs) {
                        if (cc.getArquivoTransmitido() != null) {
                            // compacta o XML
                            Util.escreveInputStreamInZipEntry(zipOutputStream, cc.getArquivoTransmitido(), chaveNfe + XorStringDecoderA.decode("") + Util.zeroEsquerda(cc.getSequencia(), 2) + XorStringDecoderA.decode(""));
                        }
                    }
                }
            }
            // fecha o arquivo
            zipOutputStream.close();
            // Closing the ZipOutputStream writes the archive's central directory, so it must
            // happen before baos is wrapped as the attachment.
            baos.close();
            // The attachment name carries the branch CNPJ with its mask removed by
            // Util.limpaMascara.
            dataSource = new OutputStreamDataSource(XorStringDecoderA.decode("") + Util.limpaMascara(cnpj, TipoMascara.CNPJ.getId()) + XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), baos);
        } catch (IOException ex) {
            // A write failure becomes a user message exception, which doInBackground reports and
            // turns into a false result.
            throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), ex);
        }
        // When only correction letters (or nothing) were written, a warning is shown and no email
        // is sent.
        if (!tem) {
            MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""),
                    XorStringDecoderA.decode(""));
            return false;
        }
        String sTo = txtEmailContador.getText();
        String sSubject = XorStringDecoderA.decode("") + cnpj;
        // The body holds the CNPJ and both dates as converted to LocalDate and formatted by
        // Util.formataDataHora.
        String sBody = XorStringDecoderA.decode("") + cnpj + XorStringDecoderA.decode("") + Util.formataDataHora(DataHoraFactory.date2LocalDate(txtDataDe.getValor()), "") + XorStringDecoderA.decode("") + Util.formataDataHora(DataHoraFactory.date2LocalDate(txtDataAte.getValor()), "");
        setTitle(XorStringDecoderA.decode(""));
        // The single ZIP is sent as the only attachment using the context session; the call's
        // boolean result becomes this method's result.
        boolean ret = Email.enviar(Contexto.getInstance().getSessao(), sTo, null, sSubject, sBody, new DataSource[]{dataSource}, null, false);
        // On a failed send an error message is shown here and false is returned, so done()
        // re-enables the inputs for a retry.
        if (!ret) {
            MensagemSistema.showMensagemErro(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
        }
        return ret;
    }

}
