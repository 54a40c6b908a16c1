/*
 * Builds and drives a Swing editor for a ConfiguracaoOrdemServico record. It has a template
 * selector at the top and a tabbed panel below it with three sections: general order options plus
 * 16 extra-field slots, the object key-field settings plus 10 object extra-field slots, and
 * billing combos for invoice models and CFOPs. Every component is created lazily by its getter and
 * cached in a field, and initComponents calls those getters once to lay the screen out. Listeners
 * link the fields: the object type enables or clears the key-field form, the key type enables the
 * mask field, and the billing type decides which fiscal combos are required. populaView reapplies
 * both rules after every fill, and carregarTemplate uses it to load a preset from
 * ConfiguracaoOrdemServicoRN.
 */
package br.telnerio.desktop.modulo.ordemservico.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.domain.pojo.ConfiguracaoOrdemServico;
import br.telnerio.commons.domain.pojo.Extras;
import br.telnerio.commons.domain.pojo.NaturezaOperacao;
import br.telnerio.commons.domain.pojo.enuns.TipoCampoChaveObjeto;
import br.telnerio.commons.domain.pojo.enuns.TipoConfiguracaoOrdemServico;
import br.telnerio.commons.domain.pojo.enuns.TipoGeracaoFaturamentoOrdemServico;
import br.telnerio.commons.domain.pojo.enuns.TipoMovimento;
import br.telnerio.commons.domain.pojo.enuns.TipoObjetoConfOrdemServico;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NaturezaOperacaoRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.SerieRN;
import br.telnerio.commons.modulo.ordemservico.regranegocio.ConfiguracaoOrdemServicoRN;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoExtraComponente;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoTableComboBox;
import br.telnerio.desktop.UnicoTextField;
import br.telnerio.desktop.modulo.notafiscal.componentes.UnicoTableComboBoxCfop;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import java.awt.event.ItemEvent;

import javax.swing.SwingUtilities;

import unnamed.XorStringDecoderA;

/**
 * Form panel bound to ConfiguracaoOrdemServico; the inherited populaView and limparFormComponents
 * move values between the record and the components registered through add and addFormComponente.
 */
public class ConfiguracaoOrdemServicoView extends UnicoFormPanel<ConfiguracaoOrdemServico> {
    private UnicoTextField txtDescricao;
    private UnicoCheckBox chkUsarGarantia;
    private UnicoCheckBox chkUsarAtendimento;
    private UnicoCheckBox chkUsarFotos;
    private UnicoCheckBox chkUsarArquivos;
    private UnicoCheckBox chkMostrarCamposFinalizarItem;
    private UnicoCheckBox chkTecnicoObrigatorioProduto;
    private UnicoCheckBox chkTecnicoObrigatorioServico;
    private UnicoCheckBox chkPedirPrimeiroObjeto;
    private UnicoCheckBox chkUsarTipoProblema;
    private UnicoCheckBox chkUsarArea;
    private UnicoCheckBox chkUsarPrioridade;
    private UnicoCheckBox chkUsarDescricaoServicos;
    private UnicoCheckBox chkUsarDataEntradaSaidaItem;
    private UnicoCheckBox chkUsarCampoCaracteristicas;
    private UnicoEnumComboBox<TipoObjetoConfOrdemServico> comboTipoObjeto;
    private UnicoForm formConfCampoChave;
    private UnicoTextField txtDescricaoCampoChave;
    private UnicoEnumComboBox<TipoCampoChaveObjeto> comboTipoCampoChave;
    private UnicoTextField txtMascaraCampoChave;

    private UnicoForm formConfTipoConf;
    private UnicoEnumComboBox<TipoConfiguracaoOrdemServico> comboTipoConf;
    private UnicoButton btnCarregarConfBase;

    private UnicoForm formFaturamento;
    private UnicoEnumComboBox<TipoGeracaoFaturamentoOrdemServico> comboTipoGeracaoOS;
    private UnicoTableComboBox comboCFOPInternaProduto;
    private UnicoTableComboBox comboCFOPExternaProduto;
    private UnicoTableComboBox comboCFOPInternaServico;
    private UnicoTableComboBox comboCFOPExternaServico;
    private UnicoTableComboBox comboCFOPInternaServicoST;
    private UnicoTableComboBox comboCFOPExternaServicoST;
    private UnicoTableComboBox comboModeloNfe;
    private UnicoCheckBox checkValidarLimiteCredito;
    private UnicoTableComboBox comboModeloNfse;
    /**
     * Field initializers run after super() and before the constructor body, so this lookup for the
     * current filial is ready when initComponents builds the OS extra slots; it needs a filial in
     * Contexto when the view is created.
     */
    private String tabelaCamposExtras = ConfiguracaoOrdemServicoRN.getInstance().getTabelaCampoExtra(Contexto.getInstance().getFilial().getId());

    private UnicoForm formExtraEsquerda;
    private UnicoForm formExtraDireita;
    private UnicoForm formExtraObjetoEsquerda;
    private UnicoForm formExtraObjetoDireita;

    public UnicoFormPanel panelOrdemServico;

    /**
     * Package-private: super() sets up the base panel, then the field initializer above runs, then
     * initComponents builds and registers every section once.
     */
    ConfiguracaoOrdemServicoView() {
        super();
        initComponents();
    }

    private void initComponents() {
        // The template form is added first, outside the tabbed panel, so it stays above the tabs.
        add(XorStringDecoderA.decode(""), getFormConfTemplate(), true);
        UnicoFormPanel formPanelPrincipal = new UnicoFormPanel(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
        // The order of these calls decides placement: the OS panel comes first, then a new tab
        // holds the object panel, then another new tab holds the billing form; reordering them
        // moves whole sections between tabs.
        formPanelPrincipal.add(XorStringDecoderA.decode(""), getPanelOS(), true);
        formPanelPrincipal.addNovaTab(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
        formPanelPrincipal.add(XorStringDecoderA.decode(""), getPanelObjeto(), true);
        formPanelPrincipal.addNovaTab(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
        formPanelPrincipal.add(XorStringDecoderA.decode(""), getFormFaturamento(), true);
        add(XorStringDecoderA.decode(""), formPanelPrincipal, false);
    }

    /**
     * Assembles the general options block, a description, the object type combo and fifteen
     * checkboxes, and puts it above the OS extra-field slots.
     */
    private UnicoFormPanel getPanelOS() {
        UnicoFormPanel panelOS = new UnicoFormPanel();

        UnicoForm formOS = new UnicoForm();
        formOS.addFormComponente("", XorStringDecoderA.decode(""), getTxtDescricao(), 50, true);
        formOS.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboTipoObjeto(), 30, true);
        formOS.addFormComponente(XorStringDecoderA.decode(""), "", getChkUsarFotos(), 50, true);
        formOS.addFormComponente(XorStringDecoderA.decode(""), "", getChkUsarArquivos(), 50, true);
        formOS.addFormComponente(XorStringDecoderA.decode(""), "", getChkUsarArea(), 50, true);
        formOS.addFormComponente(XorStringDecoderA.decode(""), "", getChkUsarPrioridade(), 50, true);
        formOS.addFormComponente(XorStringDecoderA.decode(""), "", getChkUsarTipoProblema(), 50, true);
        formOS.addFormComponente(XorStringDecoderA.decode(""), "", getChkUsarDescricaoServicos(), 50, true);
        formOS.addFormComponente(XorStringDecoderA.decode(""), "", getChkUsarGarantia(), 50, true);
        formOS.addFormComponente(XorStringDecoderA.decode(""), "", getChkUsarAtendimento(), 50, true);
        formOS.addFormComponente(XorStringDecoderA.decode(""), "", getChkUsarDataEntradaSaidaItem(), 50, true);
        formOS.addFormComponente(XorStringDecoderA.decode(""), "", getChkUsarCampoCaracteristicas(), 50, true);
        formOS.addFormComponente(XorStringDecoderA.decode(""), "", getChkMostrarCamposFinalizarItem(), 120, true);
        formOS.addFormComponente(XorStringDecoderA.decode(""), "", getChkTecnicoObrigatorioProduto(), 120, true);
        formOS.addFormComponente(XorStringDecoderA.decode(""), "", getChkTecnicoObrigatorioServico(), 120, true);
        formOS.addFormComponente(XorStringDecoderA.decode(""), "", getChkPedirPrimeiroObjeto(), 120, true);

        panelOS.add(XorStringDecoderA.decode(""), formOS, true);
        panelOS.add(XorStringDecoderA.decode(""), getPanelExtraOS(), true);
        return panelOS;
    }

    /**
     * The OS extra slots are split into two columns, built by two getters that share a loop
     * pattern and differ only in the index range.
     */
    private UnicoFormPanel getPanelExtraOS() {
        UnicoFormPanel panelExtra = new UnicoFormPanel(1);
        panelExtra.setTitulo(XorStringDecoderA.decode(""));

        panelExtra.add(XorStringDecoderA.decode(""), getFormExtraOSEsquerda(), true);
        panelExtra.add(XorStringDecoderA.decode(""), getFormExtraOSDireita(), true);

        return panelExtra;
    }

    /**
     * Lazily builds slots 1 to 8, each named by appending its index, so the names stay unique
     * across both columns. Value editing is switched off on every slot, and the last constructor
     * argument comes from the user's preference, read once per slot at creation.
     */
    public UnicoForm getFormExtraOSEsquerda() {
        if (formExtraEsquerda == null) {
            formExtraEsquerda = new UnicoForm();
            for (int i = 1; i <= 8; i++) {
                UnicoExtraComponente extraComponent =
                        new UnicoExtraComponente(XorStringDecoderA.decode("") + i, tabelaCamposExtras, XorStringDecoderA.decode("") + i, isUsuarioPermitidoAlterarLabel());
                extraComponent.setPermitirEditarValorCampo(false);
                formExtraEsquerda.addFormComponente(XorStringDecoderA.decode("") + i + XorStringDecoderA.decode(""), extraComponent, false, true);
            }
        }
        return formExtraEsquerda;
    }

    /**
     * Same as the left column for indices 9 to 16, for 16 OS slots in all; the ranges must not
     * overlap or two slots would share a name.
     */
    public UnicoForm getFormExtraOSDireita() {
        if (formExtraDireita == null) {
            formExtraDireita = new UnicoForm();
            for (int i = 9; i <= 16; i++) {
                UnicoExtraComponente extraComponent =
                        new UnicoExtraComponente(XorStringDecoderA.decode("") + i, tabelaCamposExtras, XorStringDecoderA.decode("") + i, isUsuarioPermitidoAlterarLabel());
                extraComponent.setPermitirEditarValorCampo(false);
                formExtraDireita.addFormComponente(XorStringDecoderA.decode("") + i + XorStringDecoderA.decode(""), extraComponent, false, true);
            }
        }
        return formExtraDireita;
    }

    /**
     * Either argument may be null, and that pair of forms is then left as it is. Passing an Extras
     * instance also forces the matching forms to be created if they were not yet.
     */
    public void atualizaPanelExtraOS(Extras eOS, Extras eObjeto) {
        if (eOS != null) {
            atualizaPanel(eOS, getFormExtraOSEsquerda());
            atualizaPanel(eOS, getFormExtraOSDireita());
        }

        if (eObjeto != null) {
            atualizaPanel(eObjeto, getFormExtraObjetoEsquerda());
            atualizaPanel(eObjeto, getFormExtraObjetoDireita());
        }
    }

    /**
     * Every component of the form is cast to UnicoExtraComponente, so the form must hold only
     * extra slots, which all four slot forms built here do. Each slot gets its own try, so a
     * failing slot is reported and the rest are still updated. The repaint runs even when extras
     * is null.
     */
    public void atualizaPanel(Extras extras, UnicoForm form) {
        if (extras != null) {
            for (int i = 0; i < form.getComponentCount(); i++) {
                UnicoExtraComponente campoExtra = (UnicoExtraComponente) form.getComponents()[i];
                try {
                    // The slot's component name, with two fixed substrings removed, is the key
                    // passed to atualizaComponente, together with the table name taken from the
                    // Extras object itself.
                    campoExtra.atualizaComponente(extras, getNomeCampoFormatado(campoExtra.getName()), extras.getNometabela());
                } catch (UnicoMensagemUsuarioException e) {
                    UnicoTratamentoExcecao.tratarErro(e);
                }
            }
        }
        form.repaint();
    }

    /**
     * Removes every occurrence of two fixed substrings from the name and keeps the rest in order;
     * a name containing neither comes back unchanged.
     */
    private String getNomeCampoFormatado(String nomeCampo) {
        return nomeCampo.replace(XorStringDecoderA.decode(""), "").replace(XorStringDecoderA.decode(""), "");
    }

    /**
     * The object tab puts the key-field configuration above a titled panel that holds the two
     * object slot columns.
     */
    private UnicoFormPanel getPanelObjeto() {
        UnicoFormPanel panelObj = new UnicoFormPanel();
        panelObj.add(XorStringDecoderA.decode(""), getFormConfiguracaoCampoChaveObjeto(), true);

        UnicoFormPanel panelListCampos = new UnicoFormPanel(1);
        panelListCampos.setTitulo(XorStringDecoderA.decode(""));
        panelListCampos.add(XorStringDecoderA.decode(""), getFormExtraObjetoEsquerda(), true);
        panelListCampos.add(XorStringDecoderA.decode(""), getFormExtraObjetoDireita(), true);
        panelObj.add(XorStringDecoderA.decode(""), panelListCampos, true);
        return panelObj;
    }

    /**
     * Object slots 1 to 5. Unlike the OS slots, the table argument here is a fixed decoded string
     * rather than tabelaCamposExtras.
     */
    private UnicoForm getFormExtraObjetoEsquerda() {
        if (formExtraObjetoEsquerda == null) {
            formExtraObjetoEsquerda = new UnicoForm();
            for (int i = 1; i <= 5; i++) {
                UnicoExtraComponente extraComponent =
                        new UnicoExtraComponente(XorStringDecoderA.decode("") + i, XorStringDecoderA.decode(""), XorStringDecoderA.decode("") + i, isUsuarioPermitidoAlterarLabel());
                extraComponent.setPermitirEditarValorCampo(false);
                formExtraObjetoEsquerda.addFormComponente(XorStringDecoderA.decode("") + i + XorStringDecoderA.decode(""), extraComponent, false, true);
            }
        }
        return formExtraObjetoEsquerda;
    }

    /**
     * Object slots 6 to 10, for 10 object slots in all; the range continues where the left column
     * stops so names stay unique.
     */
    private UnicoForm getFormExtraObjetoDireita() {
        if (formExtraObjetoDireita == null) {
            formExtraObjetoDireita = new UnicoForm();
            for (int i = 6; i <= 10; i++) {
                UnicoExtraComponente extraComponent =
                        new UnicoExtraComponente(XorStringDecoderA.decode("") + i, XorStringDecoderA.decode(""), XorStringDecoderA.decode("") + i, isUsuarioPermitidoAlterarLabel());
                extraComponent.setPermitirEditarValorCampo(false);
                formExtraObjetoDireita.addFormComponente(XorStringDecoderA.decode("") + i + XorStringDecoderA.decode(""), extraComponent, false, true);
            }
        }
        return formExtraObjetoDireita;
    }

    /**
     * All checkbox getters follow this pattern: the first call creates and stores the box, and
     * later calls return that same instance, which the layout code and the inherited bind logic
     * rely on.
     */
    private UnicoCheckBox getChkUsarArea() {
        if (chkUsarArea == null) {
            chkUsarArea = new UnicoCheckBox(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
        }
        return chkUsarArea;
    }

    private UnicoCheckBox getChkUsarPrioridade() {
        if (chkUsarPrioridade == null) {
            chkUsarPrioridade = new UnicoCheckBox(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
        }
        return chkUsarPrioridade;
    }

    private UnicoCheckBox getChkUsarDescricaoServicos() {
        if (chkUsarDescricaoServicos == null) {
            chkUsarDescricaoServicos = new UnicoCheckBox(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
        }
        return chkUsarDescricaoServicos;
    }

    private UnicoCheckBox getChkUsarGarantia() {
        if (chkUsarGarantia == null) {
            chkUsarGarantia = new UnicoCheckBox(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
        }
        return chkUsarGarantia;
    }

    private UnicoCheckBox getChkUsarAtendimento() {
        if (chkUsarAtendimento == null) {
            chkUsarAtendimento = new UnicoCheckBox(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
        }
        return chkUsarAtendimento;
    }

    private UnicoCheckBox getChkUsarFotos() {
        if (chkUsarFotos == null) {
            chkUsarFotos = new UnicoCheckBox(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
        }
        return chkUsarFotos;
    }

    private UnicoCheckBox getChkUsarArquivos() {
        if (chkUsarArquivos == null) {
            chkUsarArquivos = new UnicoCheckBox(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
        }
        return chkUsarArquivos;
    }

    private UnicoCheckBox getChkUsarTipoProblema() {
        if (chkUsarTipoProblema == null) {
            chkUsarTipoProblema = new UnicoCheckBox(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
        }
        return chkUsarTipoProblema;
    }

    private UnicoCheckBox getChkMostrarCamposFinalizarItem() {
        if (chkMostrarCamposFinalizarItem == null) {
            chkMostrarCamposFinalizarItem = new UnicoCheckBox(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
        }
        return chkMostrarCamposFinalizarItem;
    }

    private UnicoCheckBox getChkTecnicoObrigatorioProduto() {
        if (chkTecnicoObrigatorioProduto == null) {
            chkTecnicoObrigatorioProduto = new UnicoCheckBox(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
        }
        return chkTecnicoObrigatorioProduto;
    }

    private UnicoCheckBox getChkTecnicoObrigatorioServico() {
        if (chkTecnicoObrigatorioServico == null) {
            chkTecnicoObrigatorioServico = new UnicoCheckBox(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
        }
        return chkTecnicoObrigatorioServico;
    }

    private UnicoCheckBox getChkPedirPrimeiroObjeto() {
        if (chkPedirPrimeiroObjeto == null) {
            chkPedirPrimeiroObjeto = new UnicoCheckBox(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
        }
        return chkPedirPrimeiroObjeto;
    }

    private UnicoCheckBox getChkUsarDataEntradaSaidaItem() {
        if (chkUsarDataEntradaSaidaItem == null) {
            chkUsarDataEntradaSaidaItem = new UnicoCheckBox(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
        }
        return chkUsarDataEntradaSaidaItem;
    }

    /**
     * The last checkbox getter; like the others it has no listener, so its state only moves
     * through populaView and the inherited save path.
     */
    private UnicoCheckBox getChkUsarCampoCaracteristicas() {
        if (chkUsarCampoCaracteristicas == null) {
            chkUsarCampoCaracteristicas = new UnicoCheckBox(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
        }
        return chkUsarCampoCaracteristicas;
    }

    /**
     * Public and marked required; it is the only text field on the OS block that must be filled.
     */
    public UnicoTextField getTxtDescricao() {
        if (txtDescricao == null) {
            txtDescricao = new UnicoTextField(XorStringDecoderA.decode(""));
            txtDescricao.setObrigatorio(true);
        }
        return txtDescricao;
    }

    /**
     * Reads the logged-in user's preference on each call, so slots created later would follow a
     * changed preference, while slots already built keep the value they got.
     */
    private boolean isUsuarioPermitidoAlterarLabel() {
        return Contexto.getInstance().getUsuario().getPreferenciaUsuario().isPermiteAlterarCamposAdicionais();
    }

    /**
     * Required field whose listener reacts only to SELECTED events. A change in a Swing combo also
     * fires DESELECTED for the old item, and that event must not run the enable logic a second
     * time.
     */
    private UnicoEnumComboBox<TipoObjetoConfOrdemServico> getComboTipoObjeto() {
        if (comboTipoObjeto == null) {
            comboTipoObjeto = new UnicoEnumComboBox<>(TipoObjetoConfOrdemServico.class, XorStringDecoderA.decode(""));
            comboTipoObjeto.setObrigatorio(true);
            comboTipoObjeto.addItemListener(e -> {
                if (e.getStateChange() == ItemEvent.SELECTED) {
                    habilitarFormCampoChave();
                }
            });
        }
        return comboTipoObjeto;
    }

    /**
     * Uses the comboTipoObjeto field directly, so it must run after getComboTipoObjeto has created
     * the combo, which initComponents guarantees. Any value other than OBJETO, including no
     * selection, disables the key form, clears it and drops its required flags. OBJETO enables the
     * form and makes the type combo and description required again. The mask is never required.
     * Example: switching from OBJETO to another type erases the typed description, and switching
     * back leaves it empty.
     */
    private void habilitarFormCampoChave() {
        if (!TipoObjetoConfOrdemServico.OBJETO.equals(comboTipoObjeto.getValor())) {
            getFormConfiguracaoCampoChaveObjeto().setEnabled(false);
            getFormConfiguracaoCampoChaveObjeto().limparFormComponents();
            getFormConfiguracaoCampoChaveObjeto().setCamposObrigatorios(false);
        } else {
            getFormConfiguracaoCampoChaveObjeto().setEnabled(true);
            getComboTipoCampoChave().setObrigatorio(true);
            getTxtDescricaoCampoChave().setObrigatorio(true);
        }
    }

    /**
     * Starts as required; habilitarFormCampoChave turns this off when the object type is not
     * OBJETO.
     */
    private UnicoTextField getTxtDescricaoCampoChave() {
        if (txtDescricaoCampoChave == null) {
            txtDescricaoCampoChave = new UnicoTextField(XorStringDecoderA.decode(""));
            txtDescricaoCampoChave.setObrigatorio(true);
        }
        return txtDescricaoCampoChave;
    }

    private UnicoTextField getTxtMascaraCampoChave() {
        if (txtMascaraCampoChave == null) {
            txtMascaraCampoChave = new UnicoTextField(XorStringDecoderA.decode(""));
        }
        return txtMascaraCampoChave;
    }

    /**
     * The default TEXTO is set before the listener is attached, so that first selection never
     * reaches it. After that, the mask field is enabled only while MASCARA is selected. The
     * listener runs on both deselect and select, but each run reads the current value, so the
     * result is the same.
     */
    private UnicoEnumComboBox<TipoCampoChaveObjeto> getComboTipoCampoChave() {
        if (comboTipoCampoChave == null) {
            comboTipoCampoChave = new UnicoEnumComboBox<>(TipoCampoChaveObjeto.class, XorStringDecoderA.decode(""));
            comboTipoCampoChave.setValor(TipoCampoChaveObjeto.TEXTO);
            comboTipoCampoChave.setObrigatorio(true);
            comboTipoCampoChave.addItemListener(e -> getTxtMascaraCampoChave().setEnabled(TipoCampoChaveObjeto.MASCARA.equals(comboTipoCampoChave.getValor())));
        }
        return comboTipoCampoChave;
    }

    /**
     * The key-field form groups description, key type and mask so that habilitarFormCampoChave can
     * enable, clear and relax all three with one call each.
     */
    private UnicoForm getFormConfiguracaoCampoChaveObjeto() {
        if (formConfCampoChave == null) {
            formConfCampoChave = new UnicoForm(XorStringDecoderA.decode(""));
            formConfCampoChave.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtDescricaoCampoChave(), 50, true);
            formConfCampoChave.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboTipoCampoChave(), 30, true);
            formConfCampoChave.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtMascaraCampoChave(), 50, true);
        }
        return formConfCampoChave;
    }

    /**
     * The template selector row holds the type combo and the load button, and neither is marked
     * required.
     */
    private UnicoForm getFormConfTemplate() {
        if (formConfTipoConf == null) {
            formConfTipoConf = new UnicoForm("");
            formConfTipoConf.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboTipoConf(), 30, false);
            formConfTipoConf.addFormComponente(XorStringDecoderA.decode(""), null, getBtnCarregarConfBase(), 4, false, false);
        }
        return formConfTipoConf;
    }

    private UnicoEnumComboBox<TipoConfiguracaoOrdemServico> getComboTipoConf() {
        if (comboTipoConf == null) {
            comboTipoConf = new UnicoEnumComboBox<>(TipoConfiguracaoOrdemServico.class, XorStringDecoderA.decode(""));
        }
        return comboTipoConf;
    }

    /**
     * Clicking the button runs carregarTemplate on the event thread.
     */
    private UnicoButton getBtnCarregarConfBase() {
        if (btnCarregarConfBase == null) {
            btnCarregarConfBase = new UnicoButton(XorStringDecoderA.decode(""), IconesFactory.Botoes.GRAVAR);
            btnCarregarConfBase.addActionListener(e -> carregarTemplate());
        }
        return btnCarregarConfBase;
    }

    /**
     * Nothing happens when no template is selected or the lookup returns null. Otherwise the form
     * is cleared and refilled with the preset. The id of the record being edited is copied onto
     * the preset first, so the refilled form keeps that record's id.
     */
    private void carregarTemplate() {
        TipoConfiguracaoOrdemServico template = (TipoConfiguracaoOrdemServico) getComboTipoConf().getSelectedItem();
        if (template != null) {
            ConfiguracaoOrdemServico configuracao = ConfiguracaoOrdemServicoRN.getInstance().getTemplatePorTipoConfiguracao(template);
            if (configuracao != null) {
                this.limparFormComponents();
                try {
                    if (this.getObjetoOriginal() != null) {
                        configuracao.setId(this.getObjetoOriginal().getId());
                    }
                    // This is the overridden populaView, so the key-field and billing rules are
                    // reapplied for the loaded preset.
                    this.populaView(configuracao);
                    // Set after the clear and refill so the combo shows the template just loaded.
                    getComboTipoConf().setValor(template);
                } catch (UnicoMensagemUsuarioException e1) {
                    // Failures here are only logged; unlike atualizaPanel, they are not passed to
                    // tratarErro.
                    UnicoTratamentoExcecao.logar(e1);
                }
            }
        }
    }

    /**
     * Billing form: generation type, the two invoice model combos, six CFOP combos and the
     * credit-limit checkbox. atualizarObrigatoriedadeFaturamento later changes which of these are
     * required.
     */
    private UnicoForm getFormFaturamento() {
        if (formFaturamento == null) {
            formFaturamento = new UnicoForm();
            formFaturamento.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboTipoGeracaoOS(), 30, true);
            formFaturamento.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboModeloNfe(), 30, true);
            formFaturamento.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboModeloNfse(), 30, true);
            formFaturamento.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboCFOPInternaProduto(), 50, true);
            formFaturamento.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboCFOPExternaProduto(), 50, true);
            formFaturamento.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboCFOPInternaServico(), 50, true);
            formFaturamento.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboCFOPExternaServico(), 50, true);
            formFaturamento.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboCFOPInternaServicoST(), 50, true);
            formFaturamento.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboCFOPExternaServicoST(), 50, true);
            formFaturamento.addFormComponente(XorStringDecoderA.decode(""), "", getCheckValidarLimiteCredito(), 60, true);
        }
        return formFaturamento;
    }

    /**
     * All six CFOP combos share this setup and differ in two ways. The boolean passed to
     * getGridCFOPInternaExterna is true for the internal combos and false for the external ones,
     * always with SAIDA. Product combos validate with isConsiderarProduto and service combos with
     * isConsiderarServico.
     */
    private UnicoTableComboBox getComboCFOPInternaProduto() {
        if (comboCFOPInternaProduto == null) {
            comboCFOPInternaProduto = new UnicoTableComboBoxCfop(XorStringDecoderA.decode(""),18);
            comboCFOPInternaProduto.setGridControler(NaturezaOperacaoRN.getInstance()
                    .getGridCFOPInternaExterna(Contexto.getInstance().getSessao(), true, TipoMovimento.SAIDA));
            // A boolean branch property picks search column 3 when set and column 2 otherwise,
            // while columns 1 to 3 all stay searchable.
            if (PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 264)) {
                comboCFOPInternaProduto.setColunaPesquisa(3);
            } else {
                comboCFOPInternaProduto.setColunaPesquisa(2);
            }
            comboCFOPInternaProduto.setSearchColumnIndices(1, 2, 3);
            // The validator looks up the operation by the selected id and rejects it only when one
            // is found and is not marked for products; when the lookup returns null, such as with
            // no selection, it passes.
            comboCFOPInternaProduto.addValidador((campo, valor) -> {
                NaturezaOperacao operacao = NaturezaOperacaoRN.getInstance().buscarPorId(comboCFOPInternaProduto.getValorLong());
                if (operacao != null && !operacao.isConsiderarProduto()) {
                    throw new UnicoMensagemUsuarioException(
                            XorStringDecoderA.decode(""),
                            XorStringDecoderA.decode("")
                    );
                }
            });
        }
        return comboCFOPInternaProduto;
    }

    /**
     * External product CFOP: the grid is built with false for internal or external, and validation
     * is the same product check as the internal combo.
     */
    private UnicoTableComboBox getComboCFOPExternaProduto() {
        if (comboCFOPExternaProduto == null) {
            comboCFOPExternaProduto = new UnicoTableComboBoxCfop(XorStringDecoderA.decode(""),18);
            comboCFOPExternaProduto.setGridControler(NaturezaOperacaoRN.getInstance()
                    .getGridCFOPInternaExterna(Contexto.getInstance().getSessao(), false, TipoMovimento.SAIDA));
            if (PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 264)) {
                comboCFOPExternaProduto.setColunaPesquisa(3);
            } else {
                comboCFOPExternaProduto.setColunaPesquisa(2);
            }
            comboCFOPExternaProduto.setSearchColumnIndices(1, 2, 3);
            comboCFOPExternaProduto.addValidador((campo, valor) -> {
                NaturezaOperacao operacao = NaturezaOperacaoRN.getInstance().buscarPorId(comboCFOPExternaProduto.getValorLong());
                if (operacao != null && !operacao.isConsiderarProduto()) {
                    throw new UnicoMensagemUsuarioException(
                            XorStringDecoderA.decode(""),
                            XorStringDecoderA.decode("")
                    );
                }
            });
        }
        return comboCFOPExternaProduto;
    }

    /**
     * Internal service CFOP: same grid as the internal product combo, but the validator requires
     * isConsiderarServico.
     */
    private UnicoTableComboBox getComboCFOPInternaServico() {
        if (comboCFOPInternaServico == null) {
            comboCFOPInternaServico = new UnicoTableComboBoxCfop(XorStringDecoderA.decode(""),18);
            comboCFOPInternaServico.setGridControler(NaturezaOperacaoRN.getInstance()
                    .getGridCFOPInternaExterna(Contexto.getInstance().getSessao(), true, TipoMovimento.SAIDA));
            if (PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 264)) {
                comboCFOPInternaServico.setColunaPesquisa(3);
            } else {
                comboCFOPInternaServico.setColunaPesquisa(2);
            }
            comboCFOPInternaServico.setSearchColumnIndices(1, 2, 3);
            comboCFOPInternaServico.addValidador((campo, valor) -> {
                NaturezaOperacao operacao = NaturezaOperacaoRN.getInstance().buscarPorId(comboCFOPInternaServico.getValorLong());
                if (operacao != null && !operacao.isConsiderarServico()) {
                    throw new UnicoMensagemUsuarioException(
                            XorStringDecoderA.decode(""),
                            XorStringDecoderA.decode("")
                    );
                }
            });
        }
        return comboCFOPInternaServico;
    }

    /**
     * External service CFOP, built with false for the grid and the service check.
     */
    private UnicoTableComboBox getComboCFOPExternaServico() {
        if (comboCFOPExternaServico == null) {
            comboCFOPExternaServico = new UnicoTableComboBoxCfop(XorStringDecoderA.decode(""),18);
            comboCFOPExternaServico.setGridControler(NaturezaOperacaoRN.getInstance()
                    .getGridCFOPInternaExterna(Contexto.getInstance().getSessao(), false, TipoMovimento.SAIDA));
            if (PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 264)) {
                comboCFOPExternaServico.setColunaPesquisa(3);
            } else {
                comboCFOPExternaServico.setColunaPesquisa(2);
            }
            comboCFOPExternaServico.setSearchColumnIndices(1, 2, 3);
            comboCFOPExternaServico.addValidador((campo, valor) -> {
                NaturezaOperacao operacao = NaturezaOperacaoRN.getInstance().buscarPorId(comboCFOPExternaServico.getValorLong());
                if (operacao != null && !operacao.isConsiderarServico()) {
                    throw new UnicoMensagemUsuarioException(
                            XorStringDecoderA.decode(""),
                            XorStringDecoderA.decode("")
                    );
                }
            });
        }
        return comboCFOPExternaServico;
    }

    /**
     * External service ST combo; atualizarObrigatoriedadeFaturamento never touches the ST combos,
     * so their required state does not follow the billing type.
     */
    private UnicoTableComboBox getComboCFOPExternaServicoST() {
        if (comboCFOPExternaServicoST == null) {
            comboCFOPExternaServicoST = new UnicoTableComboBoxCfop(XorStringDecoderA.decode(""), 18);
            comboCFOPExternaServicoST.setGridControler(NaturezaOperacaoRN.getInstance()
                    .getGridCFOPInternaExterna(Contexto.getInstance().getSessao(), false, TipoMovimento.SAIDA));
            if (PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 264)) {
                comboCFOPExternaServicoST.setColunaPesquisa(3);
            } else {
                comboCFOPExternaServicoST.setColunaPesquisa(2);
            }
            comboCFOPExternaServicoST.setSearchColumnIndices(1, 2, 3);
            comboCFOPExternaServicoST.addValidador((campo, valor) -> {
                NaturezaOperacao operacao = NaturezaOperacaoRN.getInstance().buscarPorId(comboCFOPExternaServicoST.getValorLong());
                if (operacao != null && !operacao.isConsiderarServico()) {
                    throw new UnicoMensagemUsuarioException(
                            XorStringDecoderA.decode(""),
                            XorStringDecoderA.decode("")
                    );
                }
            });
        }
        return comboCFOPExternaServicoST;
    }

    /**
     * Internal service ST combo, built with true for the grid and the service check.
     */
    private UnicoTableComboBox getComboCFOPInternaServicoST() {
        if (comboCFOPInternaServicoST == null) {
            comboCFOPInternaServicoST = new UnicoTableComboBoxCfop(XorStringDecoderA.decode(""),18);
            comboCFOPInternaServicoST.setGridControler(NaturezaOperacaoRN.getInstance()
                    .getGridCFOPInternaExterna(Contexto.getInstance().getSessao(), true, TipoMovimento.SAIDA));

            if (PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 264)) {
                comboCFOPInternaServicoST.setColunaPesquisa(3);
            } else {
                comboCFOPInternaServicoST.setColunaPesquisa(2);
            }

            comboCFOPInternaServicoST.setSearchColumnIndices(1, 2, 3);
            comboCFOPInternaServicoST.addValidador((campo, valor) -> {
                NaturezaOperacao operacao = NaturezaOperacaoRN.getInstance().buscarPorId(comboCFOPInternaServicoST.getValorLong());
                if (operacao != null && !operacao.isConsiderarServico()) {
                    throw new UnicoMensagemUsuarioException(
                            XorStringDecoderA.decode(""),
                            XorStringDecoderA.decode("")
                    );
                }
            });
        }
        return comboCFOPInternaServicoST;
    }

    /**
     * Required. A new selection schedules the required-field update with invokeLater, so it runs
     * after the current event has been handled and the combo holds its new value.
     */
    private UnicoEnumComboBox<TipoGeracaoFaturamentoOrdemServico> getComboTipoGeracaoOS() {
        if (comboTipoGeracaoOS == null) {
            comboTipoGeracaoOS = new UnicoEnumComboBox<>(TipoGeracaoFaturamentoOrdemServico.class, XorStringDecoderA.decode(""));
            comboTipoGeracaoOS.setObrigatorio(true);
            comboTipoGeracaoOS.addItemListener(e -> {
                if (e.getStateChange() == ItemEvent.SELECTED) {
                    SwingUtilities.invokeLater(this::atualizarObrigatoriedadeFaturamento);
                }
            });
        }
        return comboTipoGeracaoOS;
    }

    /**
     * Worked cases: NFE_NFSE makes both model combos and the four non-ST CFOPs required.
     * CUPOM_NFSE makes only the NFS-e model and the two service CFOPs required. Any other value or
     * no selection clears all six flags. The repaint through the parent redraws the changed
     * required markers, so the combo must already be inside its form.
     */
    private void atualizarObrigatoriedadeFaturamento() {
        boolean isNfeNfse = TipoGeracaoFaturamentoOrdemServico.NFE_NFSE.equals(getComboTipoGeracaoOS().getSelectedItem());
        boolean isNfse = TipoGeracaoFaturamentoOrdemServico.CUPOM_NFSE.equals(getComboTipoGeracaoOS().getSelectedItem());
        this.getComboModeloNfe().setObrigatorio(isNfeNfse);
        this.getComboModeloNfse().setObrigatorio(isNfeNfse || isNfse);
        this.getComboCFOPInternaProduto().setObrigatorio(isNfeNfse);
        this.getComboCFOPExternaProduto().setObrigatorio(isNfeNfse);
        this.getComboCFOPInternaServico().setObrigatorio(isNfeNfse || isNfse);
        this.getComboCFOPExternaServico().setObrigatorio(isNfeNfse || isNfse);
        this.getComboTipoGeracaoOS().getParent().repaint();
    }

    /**
     * The two model combos use the same grid call with its two boolean flags swapped: false, true
     * here and true, false for the NFS-e combo. Both search column 1 and allow 1 and 2.
     */
    private UnicoTableComboBox getComboModeloNfe() {
        if (comboModeloNfe == null) {
            comboModeloNfe = new UnicoTableComboBox(XorStringDecoderA.decode(""), 17);
            comboModeloNfe.setGridControler(SerieRN.getInstance().getTableComboGridModelo(Contexto.getInstance().getSessao(), false, true));
            comboModeloNfe.setColunaPesquisa(1);
            comboModeloNfe.setSearchColumnIndices(1, 2);
        }
        return comboModeloNfe;
    }

    private UnicoTableComboBox getComboModeloNfse() {
        if (comboModeloNfse == null) {
            comboModeloNfse = new UnicoTableComboBox(XorStringDecoderA.decode(""), 17);
            comboModeloNfse.setGridControler(SerieRN.getInstance().getTableComboGridModelo(Contexto.getInstance().getSessao(), true, false));
            comboModeloNfse.setColunaPesquisa(1);
            comboModeloNfse.setSearchColumnIndices(1, 2);
        }
        return comboModeloNfse;
    }

    /**
     * Public so other code can read the credit-limit flag box; like the other checkboxes it is
     * created once and cached.
     */
    public UnicoCheckBox getCheckValidarLimiteCredito() {
        if (this.checkValidarLimiteCredito == null) {
            this.checkValidarLimiteCredito = new UnicoCheckBox(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
        }
        return this.checkValidarLimiteCredito;
    }

    /**
     * super.populaView writes the record into the fields. Both rules are then queued together on
     * the event thread, so they read the final values even when a fill leaves a combo's selection
     * unchanged and fires no SELECTED event.
     */
    @Override
    public void populaView(ConfiguracaoOrdemServico objeto) throws UnicoMensagemUsuarioException {
        super.populaView(objeto);
        SwingUtilities.invokeLater(() -> {
            habilitarFormCampoChave();
            atualizarObrigatoriedadeFaturamento();
        });
    }
}
