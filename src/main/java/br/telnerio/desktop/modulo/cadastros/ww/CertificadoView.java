/*
 * Form panel for one certificate record. It lets the user pick a certificate type, then a file, an
 * MSCAPI entry or a detected A3 library, and prompts for the password. It then loads the
 * certificate to show its alias, subject and expiry date. Components are created lazily by their
 * getters, so code must use the getters, not the fields. The chosen certificate bytes live in the
 * certificado field, which limpar resets along with the text fields; CertificadoTransacao reads
 * those bytes and the alias on save. populaView refills the same fields from a stored record,
 * decrypting its password and reloading the certificate.
 */
package br.telnerio.desktop.modulo.cadastros.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.documentosfiscais.common.enums.TipoCertificado;
import br.telnerio.commons.core.documentosfiscais.common.pojo.DadosCertificado;
import br.telnerio.commons.core.documentosfiscais.util.BuscarDLLA3;
import br.telnerio.commons.core.documentosfiscais.util.DadosCertificadoUtil;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.UnicoCrypt;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Certificado;
import br.telnerio.commons.domain.pojo.enuns.TipoCertificadoNfe;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoPasswordField;
import br.telnerio.desktop.UnicoTextArea;
import br.telnerio.desktop.UnicoTextField;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.SenhaDialog;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.io.File;
import java.security.KeyStoreException;
import java.security.cert.X509Certificate;
import java.time.LocalDate;

import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileNameExtensionFilter;

import unnamed.XorStringDecoderA;

public class CertificadoView extends UnicoFormPanel<Certificado> {

    private UnicoTextField txtDescricao;
    private UnicoEnumComboBox<TipoCertificado> cmbTipo;
    private UnicoTextField txtAlias;
    private UnicoPasswordField txtSenha;
    private UnicoTextField txtDiretorioDll;
    private UnicoTextArea txtDetalhe;
    private UnicoButton btnSelecionar;
    private UnicoButton btnDescobrirDLL;
    private UnicoButton btnLimpar;
    /**
     * Raw contents of the chosen A1 file; null until a file is read or a record supplies bytes,
     * and set back to null by limpar.
     */
    private byte[] certificado;

    CertificadoView() {
        super();
        initComponents();
    }

    private void initComponents() {
        UnicoForm form = new UnicoForm("");
        form.addFormComponente("", XorStringDecoderA.decode(""), getTxtDescricao(), 50, true);
        form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getCmbTipo(), 30, false);

        form.addFormComponente(XorStringDecoderA.decode(""), null, getBtnDescobrirDLL(), 15, false, false);
        form.addFormComponente(XorStringDecoderA.decode(""), null, getBtnSelecionar(), 15, false, false);
        form.addFormComponente(XorStringDecoderA.decode(""), null, getBtnLimpar(), 15, false, true);

        form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtDetalhe(), 100, 4, false, true);

        form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtAlias(), 100, true);
        form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtSenha(), 20, true);
        form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtDiretorioDll(), 100, true);

        add(XorStringDecoderA.decode(""), form, true);
    }

    private UnicoTextField getTxtDescricao() {
        if (txtDescricao == null) {
            txtDescricao = new UnicoTextField(XorStringDecoderA.decode(""));
            txtDescricao.setObrigatorio(true);
        }

        return txtDescricao;
    }

    private UnicoEnumComboBox<TipoCertificado> getCmbTipo() {
        if (cmbTipo == null) {
            cmbTipo = new UnicoEnumComboBox<>(TipoCertificado.class, XorStringDecoderA.decode(""));
            cmbTipo.setValorDefault(TipoCertificadoNfe.A1);
            // Remembers the type when the combo gains focus and clears all loaded values when
            // focus leaves with a different type, or when no type was recorded, so a certificate
            // loaded for one type is not left under another.
            cmbTipo.addFocusListener(new FocusAdapter() {
                private TipoCertificado tipoAnterior;

                @Override
                public void focusGained(FocusEvent e) {
                    tipoAnterior = (TipoCertificado) cmbTipo.getValor();
                }

                @Override
                public void focusLost(FocusEvent e) {
                    if ((tipoAnterior == null) || (!tipoAnterior.equals(cmbTipo.getValor()))) {
                        limpar();
                    }
                }
            });
            // Only A3 uses a library path, so the detect-DLL button is enabled just while A3 is
            // selected; only SELECTED events are checked, since a change also fires DESELECTED for
            // the old item.
            cmbTipo.addItemListener(e -> {
                if (e.getStateChange() == ItemEvent.SELECTED) {
                    getBtnDescobrirDLL().setEnabled(TipoCertificado.A3.equals(cmbTipo.getValor()));
                }
            });
        }

        return cmbTipo;
    }

    public UnicoPasswordField getTxtSenha() {
        if (txtSenha == null) {
            txtSenha = new UnicoPasswordField(30, XorStringDecoderA.decode(""));
            txtSenha.setObrigatorio(true);
            // Password, alias and DLL path are not typed by the user; selecionarCertificado,
            // carregarDadosCertificado and populaView fill them.
            txtSenha.setEnabled(false);
        }

        return txtSenha;
    }

    private UnicoTextField getTxtDiretorioDll() {
        if (txtDiretorioDll == null) {
            txtDiretorioDll = new UnicoTextField(XorStringDecoderA.decode(""));
            txtDiretorioDll.setEnabled(false);
            txtDiretorioDll.setObrigatorio(true);
        }
        return txtDiretorioDll;
    }

    private UnicoTextArea getTxtDetalhe() {
        if (txtDetalhe == null) {
            txtDetalhe = new UnicoTextArea(XorStringDecoderA.decode(""));
            // The detail area only shows output of carregarDadosCertificado, so it takes no focus.
            txtDetalhe.setFocusable(false);
            txtDetalhe.setWrapStyleWord(true);
            txtDetalhe.setLineWrap(true);
        }
        return txtDetalhe;
    }

    UnicoTextField getTxtAlias() {

        if (txtAlias == null) {
            txtAlias = new UnicoTextField(XorStringDecoderA.decode(""));
            txtAlias.setObrigatorio(true);
            txtAlias.setEnabled(false);
        }
        return txtAlias;
    }

    private UnicoButton getBtnSelecionar() {
        if (btnSelecionar == null) {
            btnSelecionar = new UnicoButton(XorStringDecoderA.decode(""), "", IconesFactory.Botoes.ABRIRPASTA);
            btnSelecionar.setFocusable(false);
            btnSelecionar.addActionListener(evento -> {
                try {
                    // MSCAPI needs no file and loads directly with a null file; A1 opens a chooser
                    // with two allowed extensions and any other type one, and the chosen file goes
                    // to selecionarCertificado.
                    if (getCmbTipo().getSelectedItem() == TipoCertificado.MSCAPI) {
                        selecionarCertificado(null);
                    } else if (getCmbTipo().getSelectedItem() == TipoCertificado.A1) {
                        fileChooser(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
                    } else {
                        fileChooser(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
                    }
                } catch (UnicoMensagemUsuarioException e) {
                    UnicoTratamentoExcecao.tratarErro(e);
                }
            });
        }
        return btnSelecionar;
    }

    private UnicoButton getBtnLimpar() {
        if (btnLimpar == null) {
            btnLimpar = new UnicoButton(XorStringDecoderA.decode(""), "", IconesFactory.Botoes.LIMPAR);
            btnLimpar.setFocusable(false);
            btnLimpar.addActionListener(evento -> limpar());
        }
        return btnLimpar;
    }

    /**
     * Resets the loaded bytes and every field a load fills, but leaves description and type as
     * they are.
     */
    private void limpar() {
        certificado = null;
        getTxtDetalhe().setValor("");
        getTxtSenha().setValor("");
        getTxtAlias().setText("");
        getTxtDiretorioDll().setValor("");
    }

    private void fileChooser(String descricao, String... extensoes) throws UnicoMensagemUsuarioException {
        JFileChooser chooser = new JFileChooser();
        chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
        chooser.setFileFilter(new FileNameExtensionFilter(descricao, extensoes));
        // Only the given extensions are offered; cancelling the dialog leaves the form untouched.
        chooser.setAcceptAllFileFilterUsed(false);

        if (chooser.showOpenDialog(null) == JFileChooser.APPROVE_OPTION) {
            selecionarCertificado(chooser.getSelectedFile());
        }
    }

    private void selecionarCertificado(File arquivo) throws UnicoMensagemUsuarioException {
        // The previous selection is cleared first, so a cancelled password or a failed load leaves
        // the form empty rather than mixed.
        limpar();
        String senha = null;
        // The combo value is mapped back to a TipoCertificado through its code before use.
        TipoCertificado tipo = TipoCertificado.getPorCodigo(((TipoCertificado) getCmbTipo().getValor()).getCodigo());
        if (!TipoCertificado.MSCAPI.equals(tipo)) {
            // Every type except MSCAPI asks for a password; an empty or null answer shows a
            // warning and stops with nothing loaded.
            senha = SenhaDialog.getSenha();

            if (Util.stringNullOrEmpty(senha)) {
                MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
                return;
            }

            getTxtSenha().setValor(senha);

            // For A1 the file itself is read into certificado; for other types the path is taken
            // as the library path and written to the DLL field.
            if (TipoCertificado.A1.equals(tipo)) {
                certificado = Util.file2ByteArray(arquivo);
            } else {
                getTxtDiretorioDll().setText(arquivo.toString());
            }
        }

        // limpar has just cleared the alias field, so no saved alias is passed; certificado is
        // null here for every type except A1, and for MSCAPI the password is null.
        carregarDadosCertificado(tipo, certificado, getTxtDiretorioDll().getText(), senha, getTxtAlias().getValorString());
    }

    /**
     * Loads the key store through DadosCertificadoUtil; a null result leaves alias and details
     * empty. Otherwise the returned alias is shown and the certificate under it is read as X.509
     * to build the subject and expiry text.
     */
    private void carregarDadosCertificado(TipoCertificado tipo, byte[] certificado, String diretorio, String senha, String aliasSalvo) throws UnicoMensagemUsuarioException {
        DadosCertificado dadosCert = DadosCertificadoUtil.carregarCertificado(tipo, certificado, diretorio, senha, aliasSalvo);

        if (dadosCert != null) {
            getTxtAlias().setValor(dadosCert.getAlias());

            try {
                X509Certificate cert = (X509Certificate) dadosCert.getKeyStore().getCertificate(dadosCert.getAlias());
                // Only the date part of the expiry instant is shown.
                LocalDate ltDV = DataHoraFactory.date2LocalDate(cert.getNotAfter());
                String detalhe = cert.getSubjectX500Principal() + XorStringDecoderA.decode("") + Util.formataDataHora(ltDV, "");
                getTxtDetalhe().setText(detalhe);
            } catch (KeyStoreException ex) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), ex.getMessage());
            }
        }
    }

    private UnicoButton getBtnDescobrirDLL() {
        if (btnDescobrirDLL == null) {
            btnDescobrirDLL = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.PROCESSAR);
            btnDescobrirDLL.addActionListener(evento -> {
                String dllPath;
                // When BuscarDLLA3 returns a path, it takes the same route as a chosen file,
                // including the password prompt; otherwise an information message is shown.
                if (!Util.stringNullOrEmpty(dllPath = BuscarDLLA3.getDll())) {
                    try {
                        selecionarCertificado(new File(dllPath));
                    } catch (UnicoMensagemUsuarioException e) {
                        UnicoTratamentoExcecao.tratarErro(e);
                    }
                } else {
                    MensagemSistema.showMensagemInformacao(
                        XorStringDecoderA.decode(""),
                        XorStringDecoderA.decode(""));
                }
            });
        }
        return btnDescobrirDLL;
    }

    /**
     * Returns a copy, so callers cannot change the stored bytes; null stays null.
     */
    public byte[] getCertificado() {
        return certificado != null ? certificado.clone() : null;
    }

    /**
     * Keeps its own copy of the given array, so later changes by the caller do not reach the form.
     */
    public void setCertificado(byte[] certificado) {
        this.certificado = certificado != null ? certificado.clone() : null;
    }

    @Override
    public void populaView(Certificado objeto) throws UnicoMensagemUsuarioException {
        super.populaView(objeto);
        // The rest runs later on the Swing event thread, after the parent has filled the fields;
        // the DLL button starts disabled whatever the stored type, and the item listener enables
        // it when A3 is selected.
        SwingUtilities.invokeLater(() -> {
            getBtnDescobrirDLL().setEnabled(false);
            if (objeto != null) {
                try {
                    String senha;
                    if (!Util.stringNullOrEmpty(senha = objeto.getSenha())) {
                        // CertificadoTransacao stores the password encrypted, so it is decrypted
                        // before it is shown and used for loading.
                        senha = UnicoCrypt.decript(senha);
                        getTxtSenha().setValor(senha);
                    }

                    setCertificado(objeto.getBinario());

                    boolean prosseguir = true;

                    // With no stored alias, mode 1 continues and shows an information message for
                    // MSCAPI; any other mode stops here, leaving the certificate unloaded.
                    if (Util.stringNullOrEmpty(objeto.getAlias())) {
                        if (getTransacao().getModo() == 1) {
                            if (TipoCertificado.MSCAPI.equals(objeto.getTipoCertificado())) {
                                MensagemSistema.showMensagemInformacao(
                                    XorStringDecoderA.decode(""),
                                    XorStringDecoderA.decode(""));
                            }
                        } else {
                            prosseguir = false;
                        }
                    }

                    if (!prosseguir) {
                        return;
                    }

                    // Passes the record's bytes, DLL path and stored alias; senha is the decrypted
                    // password, or the stored null or empty value when none was saved.
                    carregarDadosCertificado(
                        TipoCertificado.getPorCodigo(objeto.getTipo().getCodigo()), objeto.getBinario(), objeto.getDiretorioDLL(), senha, objeto.getAlias());
                } catch (UnicoMensagemUsuarioException e) {
                    UnicoTratamentoExcecao.tratarErro(e);
                }
            }
        });
    }
}
