/*
 * Form panel that edits a ParametroGNRE in two groups. The first holds version, environment,
 * certificate, two checkboxes and three numeric fields. The second holds the financial document
 * type and, only when the chart-of-accounts feature is active, an account selector. Each component
 * is created lazily by its getter, so it exists once however many times or in whatever order it is
 * requested. Changing the version toggles the third-copy checkbox and repacks the first group. The
 * certificate combo is required and rejects A3 certificates through a validator.
 */
package br.telnerio.desktop.modulo.gnre.ww;

import br.telnerio.commons.core.documentosfiscais.common.enums.TipoAmbiente;
import br.telnerio.commons.core.documentosfiscais.common.enums.TipoCertificado;
import br.telnerio.commons.core.documentosfiscais.gnre.enums.VersaoGnre;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.domain.pojo.Certificado;
import br.telnerio.commons.domain.pojo.enuns.ComportamentoComponenteRegistroInativo;
import br.telnerio.commons.domain.pojo.enuns.TipoAcaoFinanceiro;
import br.telnerio.commons.domain.pojo.gnre.ParametroGNRE;
import br.telnerio.commons.modulo.cadastros.regranegocio.CertificadoRN;
import br.telnerio.commons.modulo.financeiro.regranegocio.TipoDocumentoFinanceiroRN;
import br.telnerio.desktop.UnicoAutoCompletionComboBox;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.hierarquia.ww.UnicoPlanoContasComponente;

import java.awt.Dimension;

import unnamed.XorStringDecoder;

public class ParametrosGnreView extends UnicoFormPanel<ParametroGNRE> {

    public static final long serialVersionUID = 1L;

    private UnicoCheckBox chkValidarGnre;
    private UnicoEnumComboBox<TipoAmbiente> comboAmbiente;
    private UnicoEnumComboBox<VersaoGnre> comboVersao;
    private UnicoAutoCompletionComboBox comboTipoDocumentoFinanceiro;
    private UnicoPlanoContasComponente comboPlanoContas;
    private UnicoNumberField txtNumeroTentativas;
    private UnicoNumberField txtTempoConsultaLote;
    private UnicoNumberField txtDiasVencimento;
    private UnicoCheckBox chkImprimir3ViaBoletoGnre;
    private UnicoAutoCompletionComboBox comboCertificado;


    /**
     * Kept as a field so that the version combo's listener can repack this group when the checkbox
     * visibility changes.
     */
    private UnicoForm formGeral;

    ParametrosGnreView() {
        super();
        initComponents();
    }

    private void initComponents() {

        setComponentDefault(getComboAmbiente());

        // formGeral is assigned before getComboVersao first runs on the next line, so the version
        // listener that repacks formGeral never finds it null.
        formGeral = new UnicoForm(XorStringDecoder.decryptWithFixedKey(""));
        formGeral.addFormComponente(XorStringDecoder.decryptWithFixedKey(""), XorStringDecoder.decryptWithFixedKey(""), getComboVersao(),
                50, true);
        formGeral.addFormComponente(XorStringDecoder.decryptWithFixedKey(""), XorStringDecoder.decryptWithFixedKey(""), getComboAmbiente(),
                50, true);
        formGeral.addFormComponente(XorStringDecoder.decryptWithFixedKey(""), XorStringDecoder.decryptWithFixedKey(""), getComboCertificado(),
                50, true);
        formGeral.addFormComponente(XorStringDecoder.decryptWithFixedKey(""), "", getChkValidarGnre(), 50, true);
        formGeral.addFormComponente(XorStringDecoder.decryptWithFixedKey(""), "", getChkImprimir3ViaBoletoGnre(), 50, true);
        formGeral.addFormComponente(XorStringDecoder.decryptWithFixedKey(""), XorStringDecoder.decryptWithFixedKey(""), getTxtTempoConsultaLote(),
                10, false);
        formGeral.addFormComponente(XorStringDecoder.decryptWithFixedKey(""), XorStringDecoder.decryptWithFixedKey(""), true);
        formGeral.addFormComponente(XorStringDecoder.decryptWithFixedKey(""), XorStringDecoder.decryptWithFixedKey(""),
                getTxtNumeroTentativas(), 10, true);
        formGeral.addFormComponente(XorStringDecoder.decryptWithFixedKey(""), XorStringDecoder.decryptWithFixedKey(""), getTxtDiasVencimento(), 10, true);

        add(XorStringDecoder.decryptWithFixedKey(""), formGeral, true);

        UnicoForm form = new UnicoForm(XorStringDecoder.decryptWithFixedKey(""));
        form.addFormComponente(XorStringDecoder.decryptWithFixedKey(""), XorStringDecoder.decryptWithFixedKey(""),
                getComboTipoDocumentoFinanceiro(), 30, true);
        // The account selector joins the form only when the feature is active. getComboPlanoContas
        // is public, though, so the selector can still be created when the feature is off.
        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PLANO_DE_CONTAS)) {
            form.addFormComponente(XorStringDecoder.decryptWithFixedKey(""), XorStringDecoder.decryptWithFixedKey(""),
                    getComboPlanoContas(), 50, true);
        }

        add(XorStringDecoder.decryptWithFixedKey(""), form, true);

    }


    private UnicoCheckBox getChkValidarGnre() {
        if (chkValidarGnre == null) {
            chkValidarGnre = new UnicoCheckBox(XorStringDecoder.decryptWithFixedKey(""));
            chkValidarGnre.setText(XorStringDecoder.decryptWithFixedKey(""));
        }
        return chkValidarGnre;
    }

    private UnicoEnumComboBox<TipoAmbiente> getComboAmbiente() {
        if (comboAmbiente == null) {
            comboAmbiente = new UnicoEnumComboBox<>(TipoAmbiente.class, XorStringDecoder.decryptWithFixedKey(""));
        }
        return comboAmbiente;
    }

    private UnicoEnumComboBox<VersaoGnre> getComboVersao() {
        if (comboVersao == null) {
            comboVersao = new UnicoEnumComboBox<>(VersaoGnre.class, XorStringDecoder.decryptWithFixedKey(""));
            comboVersao.addItemListener(evento -> {

                // The third-copy checkbox is visible only while V1 is selected; picking any other
                // version, or none, hides it. The repack then lets the group resize to match.
                getChkImprimir3ViaBoletoGnre().setVisible(VersaoGnre.V1.equals(comboVersao.getSelectedItem()));
                formGeral.repack();
            });
        }
        return comboVersao;
    }

    public UnicoAutoCompletionComboBox getComboTipoDocumentoFinanceiro() {
        if (comboTipoDocumentoFinanceiro == null) {
            comboTipoDocumentoFinanceiro = new UnicoAutoCompletionComboBox(XorStringDecoder.decryptWithFixedKey(""), null);

            // Entries are loaded through a listener rather than up front; they are the document
            // types for the PAGAR action in the current session.
            comboTipoDocumentoFinanceiro.setCarregarComboboxListener(() -> TipoDocumentoFinanceiroRN.getInstance().getSelectComboAcao(
                            Contexto.getInstance().getSessao(), TipoAcaoFinanceiro.PAGAR));
        }
        return comboTipoDocumentoFinanceiro;
    }

    public UnicoPlanoContasComponente getComboPlanoContas() {
        if (comboPlanoContas == null) {
            comboPlanoContas = new UnicoPlanoContasComponente();
            comboPlanoContas.setIdTrabalharCom(null);
            comboPlanoContas.setPreferredSize(new Dimension(119, 20));
            // Sets the NAO_PERMITIR behaviour for inactive records on this selector.
            comboPlanoContas.setComportamentoComponenteInativo(ComportamentoComponenteRegistroInativo.NAO_PERMITIR);
        }

        return comboPlanoContas;
    }

    private UnicoNumberField getTxtNumeroTentativas() {
        if (txtNumeroTentativas == null) {
            txtNumeroTentativas = new UnicoNumberField("", XorStringDecoder.decryptWithFixedKey(""));
        }
        return txtNumeroTentativas;
    }

    private UnicoNumberField getTxtTempoConsultaLote() {
        if (txtTempoConsultaLote == null) {
            txtTempoConsultaLote = new UnicoNumberField("", XorStringDecoder.decryptWithFixedKey(""));
        }
        return txtTempoConsultaLote;
    }

    private UnicoNumberField getTxtDiasVencimento() {
        if (txtDiasVencimento == null) {
            txtDiasVencimento = new UnicoNumberField("", XorStringDecoder.decryptWithFixedKey(""));
        }
        return txtDiasVencimento;
    }

    private UnicoCheckBox getChkImprimir3ViaBoletoGnre() {
        if (chkImprimir3ViaBoletoGnre == null) {
            chkImprimir3ViaBoletoGnre = new UnicoCheckBox(XorStringDecoder.decryptWithFixedKey(""), XorStringDecoder.decryptWithFixedKey(""));
        }
        return chkImprimir3ViaBoletoGnre;
    }

    private UnicoAutoCompletionComboBox getComboCertificado() {
        if (comboCertificado == null) {
            comboCertificado = new UnicoAutoCompletionComboBox(XorStringDecoder.decryptWithFixedKey(""), 1443);
            comboCertificado.setCarregarComboboxListener(() -> CertificadoRN.getInstance().getComboPreferencias());
            // Being required covers the case with no selection, so the validator below only has to
            // check a chosen certificate.
            comboCertificado.setObrigatorio(true);
            // certificados do tipo A3 nao sao aceitos
            comboCertificado.addValidador((objetoOrigem, erro) -> {

                // With no selection the validator does nothing. Otherwise it fetches the
                // certificate by id and throws UnicoMensagemUsuarioException when its type is A3.
                Long idCertificado = comboCertificado.getValorLong();

                if (idCertificado != null) {
                    final Certificado certificado = CertificadoRN.getInstance().buscarPorId(idCertificado);
                    if (TipoCertificado.A3.equals(certificado.getTipoCertificado())) {
                        throw new UnicoMensagemUsuarioException(XorStringDecoder.decryptWithFixedKey(""), XorStringDecoder.decryptWithFixedKey(""));
                    }
                }

            });
        }
        return comboCertificado;
    }
}
