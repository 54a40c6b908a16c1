/*
 * Builds the form that collects the filters for an XML export (period or schedule, company,
 * customer, print type, which CT-e/NF-e/NFC-e/NFS-e document states to include, and whether the
 * output goes to an e-mail address or a folder). Every control is created lazily by its getter,
 * and initComponents lays out the sections from those same instances. Two inputs shape the layout:
 * the agendamento flag passed to the constructor, and the CT-e/NFS-e/NFC-e license checks read
 * once during construction. Listeners link the controls. Choosing a customer locks the
 * numbering-gap check. The destination radio buttons enable and require either the e-mail field or
 * the folder fields. Changing the company fills in the accountant's e-mail.
 */
package br.telnerio.desktop.modulo.exportacao.contador.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.LicencaManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.FilialContador;
import br.telnerio.commons.domain.pojo.enuns.TipoEntidade;
import br.telnerio.commons.domain.pojo.enuns.TipoImpressaoExportacaoXML;
import br.telnerio.commons.modulo.cadastros.regranegocio.FilialRN;
import br.telnerio.commons.modulo.exportacaoxml.pojo.ExportacaoXMLFiltro;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoComboBox;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoEscolhaEmpresaFilial;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoPeriodoComponente;
import br.telnerio.desktop.UnicoPromptTextFieldEntidade;
import br.telnerio.desktop.UnicoRadioButton;
import br.telnerio.desktop.UnicoTextField;
import br.telnerio.desktop.modulo.util.ValidadorEmail;

import com.jidesoft.swing.FolderChooser;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.io.File;

import javax.swing.ButtonGroup;
import javax.swing.JFileChooser;

import unnamed.XorStringDecoderA;

/**
 * Form panel typed on ExportacaoXMLFiltro. Each getter below builds its control on the first call
 * and returns the same instance afterwards, so the layout code and the listeners act on one shared
 * object per control.
 */
public class ExportacaoXMLNovaView extends UnicoFormPanel<ExportacaoXMLFiltro> {


    /**
     * Fixed at construction and read by initComponents and atualizarRadioButton. When true, the
     * form shows a day-of-month and hour pair instead of a period and company picker, and it
     * offers three destination choices instead of two.
     */
    private final boolean agendamento;
    /**
     * Placed in the layout only when agendamento is false.
     */
    private UnicoPeriodoComponente editPeriodo;
    /**
     * Placed in the layout only when agendamento is false; its company combo drives
     * carregaEmailContador.
     */
    private UnicoEscolhaEmpresaFilial cbxFilial;
    private UnicoPromptTextFieldEntidade txtCliente;
    private UnicoCheckBox chkSepararPorDia;
    private UnicoCheckBox chkCteEntrada;
    private UnicoCheckBox chkCteSaidaCartaCorrecao;
    private UnicoCheckBox chkCteSaidaAutorizado;
    private UnicoCheckBox chkCteSaidaCancelado;
    private UnicoCheckBox chkCteSaidaDenegado;
    private UnicoCheckBox chkCteSaidaInutilizado;
    private UnicoCheckBox chkNfceAutorizado;
    private UnicoCheckBox chkNfceCancelado;
    private UnicoCheckBox chkNfceDenegado;
    private UnicoCheckBox chkNfceInutilizado;
    private UnicoCheckBox chkNfeEntrada;
    private UnicoCheckBox chkNfeSaidaCartaCorrecao;
    private UnicoCheckBox chkNfeSaidaAutorizado;
    private UnicoCheckBox chkNfeSaidaCancelado;
    private UnicoCheckBox chkNfeSaidaDenegado;
    private UnicoCheckBox chkNfeSaidaInutilizado;
    private UnicoCheckBox chkNfeDanfe;
    private UnicoCheckBox chkNfseSaidaAutorizado;
    private UnicoCheckBox chkNfseImpressaoPadrao;
    private UnicoCheckBox chkNfseSaidaCancelado;
    /**
     * Used only when agendamento is true; its validator limits the value to 1..28.
     */
    private UnicoNumberField txtDiaMesAgendamento;
    /**
     * Used only when agendamento is true; holds 24 entries, one per hour.
     */
    private UnicoComboBox comboHorarioAgendamento;
    /**
     * Shared by both modes; which radio button enables it depends on agendamento.
     */
    private UnicoTextField txtEmailContador;
    /**
     * Disabled at creation and enabled only while radioButtonDiretorio is selected.
     */
    private UnicoTextField txtDiretorio;
    private UnicoButton btnEscolherDiretorio;
    /**
     * Used only when agendamento is false.
     */
    private UnicoRadioButton radioButtonEmail;
    private UnicoRadioButton radioButtonDiretorio;
    private UnicoCheckBox chkSepararEmArquivosDiarios;
    private UnicoCheckBox chkValidarSaltoNumeracao;
    /**
     * radioButtonEmailContador and radioButtonEmailInformado are used only when agendamento is
     * true.
     */
    private UnicoRadioButton radioButtonEmailContador;
    private UnicoRadioButton radioButtonEmailInformado;
    private UnicoCheckBox chkImprimeRelatorioPisCofins;
    /**
     * Used only when agendamento is true; enabled by chkImprimeRelatorioPisCofins.
     */
    private UnicoEnumComboBox<TipoImpressaoExportacaoXML> comboTipoRelatorioPisCofins;
    private UnicoEnumComboBox<TipoImpressaoExportacaoXML> comboTipoImpressaoExportacaoXML;

    /**
     * agendamento must be assigned before initComponents runs, because the layout branches on it.
     */
    public ExportacaoXMLNovaView(boolean agendamento) {
        this.agendamento = agendamento;
        initComponents();
    }


    private void initComponents() {
        // The license flags are read once here, so sections added or left out now stay that way
        // for the life of the panel. The NFC-e check depends on the company that is current in
        // Contexto at construction time.
        boolean cte = LicencaManager.getInstance().isCte();
        boolean nfse = LicencaManager.getInstance().isNfse();
        boolean nfce = LicencaManager.getInstance().isNfce(Contexto.getInstance().getFilial());

        UnicoForm formGeral = new UnicoForm();
        // In scheduled mode the run day and hour take the place of the period and company fields.
        if (agendamento) {
            formGeral.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtDiaMesAgendamento(), 12, false);
            formGeral.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboHorarioAgendamento(), 15, true);
        } else {
            formGeral.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditPeriodo(), 67, false, true);
            formGeral.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getCbxFilial(), 0, false, true);
        }
        formGeral.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtCliente(), 15, false);
        // Places the customer field's display component beside the code field, so the resolved
        // entity can be seen next to what was typed.
        formGeral.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getTxtCliente().getTextDisplay(), 50, false, true);

        formGeral.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboTipoImpressaoExportacaoXML(), 15, true);
        // The PIS/COFINS report options are offered only in scheduled mode.
        if (agendamento) {
            formGeral.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "", getChkImprimeRelatorioPisCofins(), 35, false);
            formGeral.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboTipoRelatorioPisCofins(), 15, true);
        }
        formGeral.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "", getChkValidarSaltoNumeracao(), 35, false);
        formGeral.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "", getChkSepararEmArquivosDiarios(), 50, true);

        add(XorStringDecoderA.decryptWithFixedKey(""), formGeral, true);

        UnicoForm formPeriodo = new UnicoForm(XorStringDecoderA.decryptWithFixedKey(""));
        formPeriodo.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "", getChkCteEntrada(), 35, true);
        formPeriodo.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "", getChkNfeEntrada(), 35, true);

        // The last argument is true exactly when no NFS-e section follows, so it depends on which
        // license-gated section comes next.
        add(XorStringDecoderA.decryptWithFixedKey(""), formPeriodo, !nfse);

        // Each document-type section below is added only when its license flag is set. The NF-e
        // section is always present.
        if (nfse) {
            UnicoForm formNfseSaida = new UnicoForm(XorStringDecoderA.decryptWithFixedKey(""));
            formNfseSaida.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "", getChkNfseSaidaAutorizado(), 35, true);
            formNfseSaida.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "", getChkNfseSaidaCancelado(), 35, true);
            formNfseSaida.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "", getChkNfseImpressaoPadrao(), 35, true);
            add(XorStringDecoderA.decryptWithFixedKey(""), formNfseSaida, true);
        }

        UnicoForm formNfeSaida = new UnicoForm(XorStringDecoderA.decryptWithFixedKey(""));
        formNfeSaida.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "", getChkNfeSaidaAutorizado(), 35, true);
        formNfeSaida.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "", getChkNfeSaidaCancelado(), 35, true);
        formNfeSaida.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "", getChkNfeSaidaDenegado(), 35, true);
        formNfeSaida.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "", getChkNfeSaidaInutilizado(), 35, true);
        formNfeSaida.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "", getChkNfeSaidaCartaCorrecao(), 35, true);
        formNfeSaida.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "", getChkNfeDanfe(), 35, true);
        // As with the entry section, the last argument is true only when no CT-e section follows.
        add(XorStringDecoderA.decryptWithFixedKey(""), formNfeSaida, !cte);

        if (cte) {
            UnicoForm formCteSaida = new UnicoForm(XorStringDecoderA.decryptWithFixedKey(""));
            formCteSaida.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "", getChkCteSaidaAutorizado(), 35, true);
            formCteSaida.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "", getChkCteSaidaCancelado(), 35, true);
            formCteSaida.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "", getChkCteSaidaDenegado(), 35, true);
            formCteSaida.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "", getChkCteSaidaInutilizado(), 35, true);
            formCteSaida.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "", getChkCteSaidaCartaCorrecao(), 35, true);
            add(XorStringDecoderA.decryptWithFixedKey(""), formCteSaida, true);
        }

        if (nfce) {
            UnicoForm formNfceSaida = new UnicoForm(XorStringDecoderA.decryptWithFixedKey(""));
            formNfceSaida.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "", getChkNfceAutorizado(), 35, true);
            formNfceSaida.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "", getChkNfceCancelado(), 35, true);
            formNfceSaida.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "", getChkNfceDenegado(), 35, true);
            formNfceSaida.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "", getChkNfceInutilizado(), 35, true);
            add(XorStringDecoderA.decryptWithFixedKey(""), formNfceSaida, true);
        }

        UnicoForm formDiretorio = new UnicoForm("");
        // In scheduled mode the destination is the accountant's e-mail, a typed e-mail or a
        // folder. Otherwise it is an e-mail or a folder.
        if (agendamento) {
            formDiretorio.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getRadioButtonEmailContador(), 32, true);
            formDiretorio.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getRadioButtonEmailInformado(), 32, false);
            formDiretorio.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getTxtEmailContador(), 76, true);
            formDiretorio.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getRadioButtonDiretorio(), 32, false);
            formDiretorio.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getTxtDiretorio(), 70, false);
            formDiretorio.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getBtnEscolherDiretorio(), 5, false, true);

            // In scheduled mode the folder path is capped at 256 characters through
            // setTamanhoMaximo.
            getTxtDiretorio().setTamanhoMaximo(256);

            // all destination options share a single group
            ButtonGroup group = new ButtonGroup();
            group.add(getRadioButtonEmailContador());
            group.add(getRadioButtonEmailInformado());
            group.add(getRadioButtonDiretorio());
        } else {
            formDiretorio.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getRadioButtonEmail(), 32, false);
            formDiretorio.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getTxtEmailContador(), 76, true);
            formDiretorio.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getRadioButtonDiretorio(), 32, false);
            formDiretorio.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getTxtDiretorio(), 70, false);
            formDiretorio.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getBtnEscolherDiretorio(), 5, false, true);

            // Putting both buttons in one group makes e-mail and folder mutually exclusive, so
            // atualizarRadioButton always sees exactly one of them selected after a switch.
            ButtonGroup group = new ButtonGroup();
            group.add(getRadioButtonEmail());
            group.add(getRadioButtonDiretorio());
        }
        add(XorStringDecoderA.decryptWithFixedKey(""), formDiretorio, true);

    }

    /**
     * Defaults to the whole previous calendar month. The start is today minus one month, moved to
     * day 1. The end is the first of the current month minus one day. For any day in a month M,
     * this gives day 1 through the last day of month M-1, whatever the length of that month.
     */
    public UnicoPeriodoComponente getEditPeriodo() {
        if (editPeriodo == null) {
            editPeriodo = new UnicoPeriodoComponente();
            editPeriodo.setDataInicial(DataHoraFactory.getData().minusMonths(1).
                    withDayOfMonth(1));
            editPeriodo.setDataFinal(DataHoraFactory.getData().
                    withDayOfMonth(1).
                    minusDays(1));
            editPeriodo.setRetornarValorMinimoMaximoSeNulo(true);
            editPeriodo.setObrigatorio(true);
        }
        return editPeriodo;
    }

    /**
     * Whenever the company combo fires an action, carregaEmailContador runs to refresh the
     * accountant's e-mail.
     */
    public UnicoEscolhaEmpresaFilial getCbxFilial() {
        if (cbxFilial == null) {
            cbxFilial = new UnicoEscolhaEmpresaFilial();
            cbxFilial.getComboEmpresa().addActionListener(evento -> carregaEmailContador());
        }
        return cbxFilial;
    }

    /**
     * Accepts both customers and suppliers. atualizarCliente runs on prompt selection and again on
     * focus loss, so a value typed without using the prompt still updates the numbering-gap check.
     */
    public UnicoPromptTextFieldEntidade getTxtCliente() {
        if (txtCliente == null) {
            txtCliente = new UnicoPromptTextFieldEntidade(TipoEntidade.CLIENTE, TipoEntidade.FORNECEDOR);
            txtCliente.setAcaoSelecaoPromptListener((acao, entidade) -> atualizarCliente((Entidade) entidade));
            txtCliente.addFocusListener(new FocusAdapter() {
                @Override
                public void focusLost(FocusEvent evento) {
                    atualizarCliente((Entidade) txtCliente.getValor());
                }
            });
        }
        return txtCliente;
    }

    /**
     * When an entity is set, the numbering-gap check is unticked and disabled. When the entity is
     * cleared, the box is only re-enabled and its earlier tick is not restored.
     */
    private void atualizarCliente(Entidade entidade) {
        if (entidade != null) {
            getChkValidarSaltoNumeracao().setValor(false);
            getChkValidarSaltoNumeracao().setEnabled(false);
        } else {
            getChkValidarSaltoNumeracao().setEnabled(true);
        }
    }

    public UnicoCheckBox getChkSepararPorDia() {
        if (chkSepararPorDia == null) {
            chkSepararPorDia = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
        }
        return chkSepararPorDia;
    }

    /**
     * Like the other check box getters, this builds the box on the first call only and reuses it
     * afterwards.
     */
    public UnicoCheckBox getChkCteEntrada() {
        if (chkCteEntrada == null) {
            chkCteEntrada = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
        }
        return chkCteEntrada;
    }

    public UnicoCheckBox getChkCteSaidaCartaCorrecao() {
        if (chkCteSaidaCartaCorrecao == null) {
            chkCteSaidaCartaCorrecao = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
        }
        return chkCteSaidaCartaCorrecao;
    }

    public UnicoCheckBox getChkCteSaidaAutorizado() {
        if (chkCteSaidaAutorizado == null) {
            chkCteSaidaAutorizado = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
        }
        return chkCteSaidaAutorizado;
    }

    public UnicoCheckBox getChkCteSaidaCancelado() {
        if (chkCteSaidaCancelado == null) {
            chkCteSaidaCancelado = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
        }
        return chkCteSaidaCancelado;
    }

    public UnicoCheckBox getChkCteSaidaDenegado() {
        if (chkCteSaidaDenegado == null) {
            chkCteSaidaDenegado = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
        }
        return chkCteSaidaDenegado;
    }

    public UnicoCheckBox getChkCteSaidaInutilizado() {
        if (chkCteSaidaInutilizado == null) {
            chkCteSaidaInutilizado = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
        }
        return chkCteSaidaInutilizado;
    }

    public UnicoCheckBox getChkNfceAutorizado() {
        if (chkNfceAutorizado == null) {
            chkNfceAutorizado = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
        }
        return chkNfceAutorizado;
    }

    public UnicoCheckBox getChkNfceCancelado() {
        if (chkNfceCancelado == null) {
            chkNfceCancelado = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
        }
        return chkNfceCancelado;
    }

    public UnicoCheckBox getChkNfceDenegado() {
        if (chkNfceDenegado == null) {
            chkNfceDenegado = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
        }
        return chkNfceDenegado;
    }

    public UnicoCheckBox getChkNfceInutilizado() {
        if (chkNfceInutilizado == null) {
            chkNfceInutilizado = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
        }
        return chkNfceInutilizado;
    }

    public UnicoCheckBox getChkNfeEntrada() {
        if (chkNfeEntrada == null) {
            chkNfeEntrada = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
        }
        return chkNfeEntrada;
    }

    public UnicoCheckBox getChkNfeSaidaCartaCorrecao() {
        if (chkNfeSaidaCartaCorrecao == null) {
            chkNfeSaidaCartaCorrecao = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
        }
        return chkNfeSaidaCartaCorrecao;
    }

    public UnicoCheckBox getChkNfeSaidaAutorizado() {
        if (chkNfeSaidaAutorizado == null) {
            chkNfeSaidaAutorizado = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
        }
        return chkNfeSaidaAutorizado;
    }

    public UnicoCheckBox getChkNfeSaidaCancelado() {
        if (chkNfeSaidaCancelado == null) {
            chkNfeSaidaCancelado = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
        }
        return chkNfeSaidaCancelado;
    }

    public UnicoCheckBox getChkNfeSaidaDenegado() {
        if (chkNfeSaidaDenegado == null) {
            chkNfeSaidaDenegado = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
        }
        return chkNfeSaidaDenegado;
    }

    public UnicoCheckBox getChkNfeSaidaInutilizado() {
        if (chkNfeSaidaInutilizado == null) {
            chkNfeSaidaInutilizado = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
        }
        return chkNfeSaidaInutilizado;
    }

    public UnicoCheckBox getChkNfeDanfe() {
        if (chkNfeDanfe == null) {
            chkNfeDanfe = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
        }
        return chkNfeDanfe;
    }

    public UnicoCheckBox getChkNfseSaidaAutorizado() {
        if (chkNfseSaidaAutorizado == null) {
            chkNfseSaidaAutorizado = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
        }
        return chkNfseSaidaAutorizado;
    }

    public UnicoCheckBox getChkNfseImpressaoPadrao() {
        if (chkNfseImpressaoPadrao == null) {
            chkNfseImpressaoPadrao = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
        }
        return chkNfseImpressaoPadrao;
    }

    public UnicoCheckBox getChkNfseSaidaCancelado() {
        if (chkNfseSaidaCancelado == null) {
            chkNfseSaidaCancelado = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
        }
        return chkNfseSaidaCancelado;
    }

    /**
     * The validator converts the text with Util.string2int and rejects anything below 1 or above
     * 28 with a user message. For example, 0 and 29 both fail and 15 passes. 28 is the last day
     * that every month, February included, has.
     */
    public UnicoNumberField getTxtDiaMesAgendamento() {
        if (txtDiaMesAgendamento == null) {
            txtDiaMesAgendamento = new UnicoNumberField("", XorStringDecoderA.decryptWithFixedKey(""));
            txtDiaMesAgendamento.addValidador((componente, valor) -> {
                if (Util.string2int(valor) < 1 || Util.string2int(valor) > 28) {
                    throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
                }
            });
        }
        return txtDiaMesAgendamento;
    }

    /**
     * Adds one entry per hour from 0 to 23. Each entry is the hour zero-padded to two digits
     * followed by a fixed suffix, so hour 7 yields "07" plus that suffix.
     */
    public UnicoComboBox getComboHorarioAgendamento() {
        if (comboHorarioAgendamento == null) {
            comboHorarioAgendamento = new UnicoComboBox(XorStringDecoderA.decryptWithFixedKey(""));
            for (int iHora = 0; iHora < 24; iHora++) {
                comboHorarioAgendamento.addItem(new StringBuilder()
                        .append(Util.zeroEsquerda(iHora, 2))
                        .append(XorStringDecoderA.decryptWithFixedKey(""))
                        .toString());
            }
        }
        return comboHorarioAgendamento;
    }

    /**
     * Starts out required and checked by ValidadorEmail. atualizarRadioButton later switches both
     * enabled and required state according to the selected destination.
     */
    public UnicoTextField getTxtEmailContador() {
        if (txtEmailContador == null) {
            txtEmailContador = new UnicoTextField(200, XorStringDecoderA.decryptWithFixedKey(""));
            txtEmailContador.setObrigatorio(true);
            txtEmailContador.addValidador(new ValidadorEmail());
        }
        return txtEmailContador;
    }

    /**
     * Starts disabled because the e-mail option is the initial destination in one-off mode.
     */
    public UnicoTextField getTxtDiretorio() {
        if (txtDiretorio == null) {
            txtDiretorio = new UnicoTextField(1024, XorStringDecoderA.decryptWithFixedKey(""));
            txtDiretorio.setEnabled(false);
        }
        return txtDiretorio;
    }

    /**
     * Not focusable, so clicking it does not take focus from the form fields. The chooser opens at
     * the path currently typed. Approving writes the chosen folder into the text field, or clears
     * the field when no file comes back. Cancelling leaves the text unchanged.
     */
    public UnicoButton getBtnEscolherDiretorio() {
        if (btnEscolherDiretorio == null) {
            btnEscolherDiretorio = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.ABRIRPASTA);
            btnEscolherDiretorio.setFocusable(false);
            btnEscolherDiretorio.setEnabled(false);
            btnEscolherDiretorio.addActionListener(evento -> {
                FolderChooser folderChooser = new FolderChooser();
                folderChooser.setCurrentDirectory(new File(getTxtDiretorio().getText()));
                int returnVal = folderChooser.showOpenDialog(btnEscolherDiretorio.getTopLevelAncestor());
                if (returnVal == JFileChooser.APPROVE_OPTION) {
                    File file = folderChooser.getSelectedFile();
                    if (file != null) {
                        getTxtDiretorio().setText(file.toString());
                    } else {
                        getTxtDiretorio().setText("");
                    }
                }
            });
        }
        return btnEscolherDiretorio;
    }

    public UnicoCheckBox getChkSepararEmArquivosDiarios() {
        if (chkSepararEmArquivosDiarios == null) {
            chkSepararEmArquivosDiarios = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
        }
        return chkSepararEmArquivosDiarios;
    }

    public UnicoCheckBox getChkValidarSaltoNumeracao() {
        if (chkValidarSaltoNumeracao == null) {
            chkValidarSaltoNumeracao = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
        }
        return chkValidarSaltoNumeracao;
    }

    /**
     * setSelected(true) runs before the listener is attached, so no item event fires for it. The
     * initial enabled state of the e-mail and folder fields comes from their own getters, not from
     * atualizarRadioButton.
     */
    public UnicoRadioButton getRadioButtonEmail() {
        if (radioButtonEmail == null) {
            radioButtonEmail = new UnicoRadioButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
            radioButtonEmail.setSelected(true);
            radioButtonEmail.addItemListener(evento -> atualizarRadioButton());
        }
        return radioButtonEmail;
    }

    public UnicoRadioButton getRadioButtonDiretorio() {
        if (radioButtonDiretorio == null) {
            radioButtonDiretorio = new UnicoRadioButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
            radioButtonDiretorio.addItemListener(evento -> atualizarRadioButton());
        }
        return radioButtonDiretorio;
    }

    public UnicoRadioButton getRadioButtonEmailContador() {
        if (radioButtonEmailContador == null) {
            radioButtonEmailContador = new UnicoRadioButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
            radioButtonEmailContador.addItemListener(evento -> atualizarRadioButton());
        }
        return radioButtonEmailContador;
    }

    public UnicoRadioButton getRadioButtonEmailInformado() {
        if (radioButtonEmailInformado == null) {
            radioButtonEmailInformado = new UnicoRadioButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
            radioButtonEmailInformado.addItemListener(evento -> atualizarRadioButton());
        }
        return radioButtonEmailInformado;
    }

    /**
     * Runs on every item event of any destination button. A switch fires both a deselect and a
     * select event, so this runs twice, and it reads the current selection each time. In scheduled
     * mode only the typed-email option enables and requires the e-mail field, so the accountant
     * option leaves it disabled. The folder text and button follow the folder option in both
     * modes.
     */
    private void atualizarRadioButton() {
        if (agendamento) {
            getTxtEmailContador().setEnabled(getRadioButtonEmailInformado().isSelected());
            getTxtEmailContador().setObrigatorio(getRadioButtonEmailInformado().isSelected());
        } else {
            this.getTxtEmailContador().setEnabled(getRadioButtonEmail().isSelected());
            getTxtEmailContador().setObrigatorio(getRadioButtonEmail().isSelected());
        }
        getTxtDiretorio().setEnabled(getRadioButtonDiretorio().isSelected());
        getTxtDiretorio().setObrigatorio(getRadioButtonDiretorio().isSelected());
        getBtnEscolherDiretorio().setEnabled(getRadioButtonDiretorio().isSelected());
    }

    /**
     * Starts on RESUMIDO.
     */
    public UnicoEnumComboBox<TipoImpressaoExportacaoXML> getComboTipoImpressaoExportacaoXML() {
        if (comboTipoImpressaoExportacaoXML == null) {
            comboTipoImpressaoExportacaoXML = new UnicoEnumComboBox<>(TipoImpressaoExportacaoXML.class, XorStringDecoderA.decryptWithFixedKey(""));
            comboTipoImpressaoExportacaoXML.setValorDefault(TipoImpressaoExportacaoXML.RESUMIDO);
        }
        return comboTipoImpressaoExportacaoXML;
    }

    /**
     * The PIS/COFINS type combo is enabled or disabled only when the user toggles this box. No
     * initial sync is done here, so the combo's starting enabled state is its default.
     */
    public UnicoCheckBox getChkImprimeRelatorioPisCofins() {
        if (chkImprimeRelatorioPisCofins == null) {
            chkImprimeRelatorioPisCofins = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
            chkImprimeRelatorioPisCofins.addActionListener(evento -> {
                getComboTipoRelatorioPisCofins().setEnabled(chkImprimeRelatorioPisCofins.isSelected());
                getComboTipoRelatorioPisCofins().repaint();
                repaint();
            });
        }
        return chkImprimeRelatorioPisCofins;
    }

    /**
     * Starts on RESUMIDO, like the general print-type combo.
     */
    public UnicoEnumComboBox<TipoImpressaoExportacaoXML> getComboTipoRelatorioPisCofins() {
        if (comboTipoRelatorioPisCofins == null) {
            comboTipoRelatorioPisCofins = new UnicoEnumComboBox<>(TipoImpressaoExportacaoXML.class, XorStringDecoderA.decryptWithFixedKey(""));
            comboTipoRelatorioPisCofins.setValorDefault(TipoImpressaoExportacaoXML.RESUMIDO);
        }
        return comboTipoRelatorioPisCofins;
    }

    /**
     * Reads the selected company id and skips null or zero. It then loads the Filial, its
     * FilialContador and the accountant's e-mail, stopping at any null. The field is overwritten
     * only when that e-mail is non-empty. So switching to a company without an accountant e-mail
     * keeps the address loaded for the previous company.
     */
    private void carregaEmailContador() {
        Long idFilial = getCbxFilial().getComboEmpresa().getValorLong();
        if (!Util.longNullOuZero(idFilial)) {
            Filial filial = FilialRN.getInstance().buscarPorId(idFilial);
            if (filial != null) {
                FilialContador filialContador = filial.getContador();
                if (filialContador != null) {
                    if (!Util.stringNullOrEmpty(filialContador.getEmail())) {
                        getTxtEmailContador().setValor(filialContador.getEmail());
                    }
                }
            }
        }
    }

}
