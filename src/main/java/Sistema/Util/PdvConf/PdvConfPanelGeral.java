/*
 * Shows and edits the PDV's general settings, held in the ControlePdv taken from the PdvControl's
 * configuration. The panel opens read-only with only Alterar usable. alterar unlocks editing.
 * gravar copies the fields into the model, persists them in one session and refreshes the global
 * branch and the server configuration. cancelar reloads the fields from the model.
 * tipoServidorListener is the single place that decides which controls are enabled, from the
 * network checkbox, the server-type index and the secondary-server checkboxes. getClientPdv uses
 * those same fields to choose a remote or local client.
 */
package Sistema.Util.PdvConf;

import Sistema.Control.PdvControl;
import Sistema.Model.Configuracao;
import Sistema.Model.ControlePdv;
import Sistema.RN.IdentificaDadosEntrega;
import Sistema.Remoto.AbstractClient;
import Sistema.Remoto.ClientPdv;
import Sistema.Remoto.ClientPdvLocal;
import Sistema.Remoto.ClientPdvREST;
import Sistema.Remoto.ClientPdvSpring;
import Sistema.Remoto.ConfiguracaoServidorPdv;
import Sistema.Util.Log;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.MapConfig;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.config.PdvChave;
import br.telnerio.commons.domain.regranegocio.ControleRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.FilialRN;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoLabel;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoPanel;
import br.telnerio.desktop.UnicoTextField;
import br.telnerio.desktop.util.UtilDesktop;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.FlowLayout;
import java.util.function.Consumer;

import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class PdvConfPanelGeral extends UnicoFormPanel {

    private UnicoButton btnAlterar;
    private UnicoButton btnGravar;
    private UnicoButton btnCancelar;
    private UnicoButton btnTestar;
    private UnicoNumberField txtNumeroPdv;
    private UnicoTextField txtFilial;
    private UnicoCheckBox chkRede;
    private UnicoComboBox cmbTipo;
    private UnicoTextField txtIp;
    private UnicoNumberField txtPorta;
    private JLabel lblInfoPorta;
    private UnicoTextField txtContaWeb;
    private UnicoTextField txtChaveAcessoWeb;
    private UnicoComboBox cmbMacAddress;
    private UnicoCheckBox chkServidorSecundario;
    private UnicoCheckBox chkAtualizaBaseLocalAutomaticamente;
    private UnicoCheckBox chkAtualizarMesmaVersaoWeb;
    private UnicoPanel panelMsg;
    /**
     * Captured once in the constructor; exibirDados reads from it and gravar writes into it, so
     * cancelar can restore the last saved values from it.
     */
    private ControlePdv controlePdv;
    private PdvControl pc;
    /**
     * Notified with false when editing starts (alterar) and with true when editing ends through
     * gravar or cancelar.
     */
    private Consumer<Boolean> listener;
    private UnicoCheckBox chkSatServidorSecundario;
    private UnicoNumberField txtPortaServidorSecundario;

    /**
     * The order matters: forms are built and packed, the whole panel is disabled, and Alterar is
     * re-enabled so the user has a way into edit mode. Then values are loaded and
     * tipoServidorListener runs last. Because the panel is disabled at that point, only the parts
     * of that listener outside its isEnabled block take effect, which are the test button and the
     * port label text.
     */
    public PdvConfPanelGeral(PdvControl pdvControl, Consumer<Boolean> onChange) {
        pc = pdvControl;
        listener = onChange;
        controlePdv = pdvControl.getConfiguracao().getControlePdv();
        add(IdentificaDadosEntrega.decodeString(""), getFormGeral(), true);
        add(Log.decodeText(""), getPanelModo(), true);
        add(IdentificaDadosEntrega.decodeString(""), getPanelBotoes(), true);
        packAllForms();
        setEnabled(false);
        getBtnAlterar().setEnabled(true);
        exibirDados();
        tipoServidorListener();
    }
    
    private UnicoForm getFormGeral() {
        UnicoForm form = new UnicoForm(Log.decodeText(""));
        form.addFormComponente(IdentificaDadosEntrega.decodeString(""), Log.decodeText(""), getTxtFilial(), 15, false, true);
        form.addFormComponente(IdentificaDadosEntrega.decodeString(""), Log.decodeText(""), getTxtNumeroPdv(), 15, false, true);
        return form;
    }

    /**
     * Stacks three sections under one title: the network checkbox beside the red message panel,
     * the server form, and the secondary-server form.
     */
    private UnicoPanel getPanelModo() {
        UnicoPanel panel = new UnicoPanel(new BorderLayout(15, 5));
        panel.add(getChkRede(), IdentificaDadosEntrega.decodeString(""));
        panel.add(getPanelMsg(), Log.decodeText(""));
        UnicoForm form = new UnicoForm(IdentificaDadosEntrega.decodeString(""));
        form.addFormComponente(Log.decodeText(""), null, getChkServidorSecundario(), 35, false, true);
        form.addFormComponente(IdentificaDadosEntrega.decodeString(""), null, getChkSatServidorSecundario(), 55, false, true);
        form.addFormComponente(Log.decodeText(""), IdentificaDadosEntrega.decodeString(""), getTxtPortaServidorSecundario(), 15, false, true);
        UnicoFormPanel panel1 = new UnicoFormPanel();
        panel1.setTitulo(Log.decodeText(""));
        panel1.add(IdentificaDadosEntrega.decodeString(""), panel, true);
        panel1.add(Log.decodeText(""), getFormServidor(), true);
        panel1.add(IdentificaDadosEntrega.decodeString(""), form, true);
        return panel1;
    }
    
    /**
     * Built once and reused; its labels start disabled and tipoServidorListener toggles the panel
     * with the network checkbox.
     */
    private UnicoPanel getPanelMsg() {
        if (panelMsg == null) {
            panelMsg = new UnicoPanel();
            panelMsg.setLayout(new BoxLayout(panelMsg, BoxLayout.Y_AXIS));
            panelMsg.add(getLabel(Log.decodeText("")));
            panelMsg.add(getLabel(IdentificaDadosEntrega.decodeString("")));
            panelMsg.add(getLabel(Log.decodeText("")));
            panelMsg.add(getLabel(IdentificaDadosEntrega.decodeString("")));
            panelMsg.setEnabled(false);
        }
        return panelMsg;
    }
    
    private UnicoLabel getLabel(String texto) {
        UnicoLabel label = new UnicoLabel(texto);
        label.setForeground(Color.RED);
        return label;
    }

    private UnicoForm getFormServidor() {
        UnicoForm form = new UnicoForm();
        form.addFormComponente(Log.decodeText(""), null, getChkAtualizaBaseLocalAutomaticamente(), 50, false, true);
        form.addFormComponente(IdentificaDadosEntrega.decodeString(""), null, getChkAtualizarMesmaVersaoWeb(), 50, false, true);
        form.addFormComponente(Log.decodeText(""), IdentificaDadosEntrega.decodeString(""), getCmbTipo(), 30, false, true);
        form.addFormComponente(Log.decodeText(""), IdentificaDadosEntrega.decodeString(""), getTxtIp(), 30, false, true);
        form.addFormComponente(Log.decodeText(""), IdentificaDadosEntrega.decodeString(""), getTxtPorta(), 15, false, false);
        form.addFormComponente(Log.decodeText(""), null, getPanelInfoPorta(), 30, true);
        form.addFormComponente(IdentificaDadosEntrega.decodeString(""), Log.decodeText(""), getTxtContaWeb(), 45, false, true);
        form.addFormComponente(IdentificaDadosEntrega.decodeString(""), Log.decodeText(""), getTxtChaveAcessoWeb(), 45, false, true);
        form.addFormComponente(IdentificaDadosEntrega.decodeString(""), Log.decodeText(""), getCmbMacAddress(), 30, false, true);
        form.addFormComponente(IdentificaDadosEntrega.decodeString(""), null, getBtnTestar(), 25, false, false);
        return form;
    }

    private JPanel getPanelBotoes() {
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.CENTER, 10, 10));
        panel.add(getBtnAlterar());
        panel.add(getBtnGravar());
        panel.add(getBtnCancelar());
        return panel;
    }
    
    /**
     * Like the other lazy getters here, this creates the component on the first call and returns
     * the same instance afterwards, so listeners are attached only once and every method works on
     * the same field.
     */
    private UnicoNumberField getTxtNumeroPdv() {
        if (txtNumeroPdv == null) {
            txtNumeroPdv = new UnicoNumberField(Log.decodeText(""), "");
        }
        return txtNumeroPdv;
    }

    private UnicoTextField getTxtFilial() {
        if (txtFilial == null) {
            txtFilial = new UnicoTextField(4, "");
            txtFilial.setHorizontalAlignment(SwingConstants.RIGHT);
        }
        return txtFilial;
    }

    private UnicoCheckBox getChkRede() {
        if (chkRede == null) {
            chkRede = new UnicoCheckBox(IdentificaDadosEntrega.decodeString(""), Log.decodeText(""));
            // An ActionEvent comes only from a user click, not from setSelected, so exibirDados
            // does not trigger this and its callers run tipoServidorListener themselves.
            chkRede.addActionListener(e -> tipoServidorListener());
        }
        return chkRede;
    }
    
    private UnicoComboBox getCmbTipo() {
        if (cmbTipo == null) {
            cmbTipo = new UnicoComboBox("");
            cmbTipo.addItem(IdentificaDadosEntrega.decodeString(""));
            cmbTipo.addItem(Log.decodeText(""));
            cmbTipo.addItem(IdentificaDadosEntrega.decodeString(""));
            cmbTipo.addItem(Log.decodeText(""));
            // The item listener recomputes enablement on any selection change, including
            // programmatic ones from exibirDados.
            cmbTipo.addItemListener(e -> tipoServidorListener());
            // Choosing index 0 from the open popup is redirected to index 1, so index 0 can be
            // reached only programmatically, for example from a stored tipoServidor of 0. That
            // matters because getClientPdv returns the REST client only for index 0.
            cmbTipo.addActionListener(e -> {
                if (cmbTipo.isPopupVisible() && cmbTipo.getSelectedIndex() == 0) {
                    cmbTipo.setSelectedIndex(1);
                }
            });
        }
        return cmbTipo;
    }

    private UnicoTextField getTxtIp() {
        if (txtIp == null) {
            txtIp = new UnicoTextField(256, "");
        }
        return txtIp;
    }
    
    private UnicoNumberField getTxtPorta() {
        if (txtPorta == null) {
            txtPorta = new UnicoNumberField(IdentificaDadosEntrega.decodeString(""), "");
        }
        return txtPorta;
    }

    private UnicoTextField getTxtContaWeb() {
        if (txtContaWeb == null) {
            txtContaWeb = new UnicoTextField(256, "");
        }
        return txtContaWeb;
    }

    private UnicoTextField getTxtChaveAcessoWeb() {
        if (txtChaveAcessoWeb == null) {
            txtChaveAcessoWeb = new UnicoTextField(256, "");
        }
        return txtChaveAcessoWeb;
    }

    private UnicoComboBox getCmbMacAddress() {
        if (cmbMacAddress == null) {
            cmbMacAddress = new UnicoComboBox("");
            // The leading blank item allows "no MAC selected"; gravar casts whatever item is
            // selected to String and stores it.
            cmbMacAddress.addItem("");
            cmbMacAddress.add(Util.getListaEnderecoMac());
        }
        return cmbMacAddress;
    }

    private UnicoCheckBox getChkServidorSecundario() {
        if (chkServidorSecundario == null) {
            chkServidorSecundario = new UnicoCheckBox(Log.decodeText(""), "");
            // Chained rule: the SAT box is usable only when the panel is enabled and this box is
            // checked, and the port field only when the SAT box is both enabled and checked. For
            // example, unchecking this box disables the SAT box and then the port field.
            chkServidorSecundario.addChangeListener(e -> {
                getChkSatServidorSecundario().setEnabled(isEnabled() && chkServidorSecundario.isSelected());
                getTxtPortaServidorSecundario().setEnabled(getChkSatServidorSecundario().isEnabled() && getChkSatServidorSecundario().isSelected());
            });
        }
        return chkServidorSecundario;
    }
    
    private UnicoCheckBox getChkAtualizaBaseLocalAutomaticamente() {
        if (chkAtualizaBaseLocalAutomaticamente == null) {
            chkAtualizaBaseLocalAutomaticamente = new UnicoCheckBox(IdentificaDadosEntrega.decodeString(""), "");
        }
        return chkAtualizaBaseLocalAutomaticamente;
    }

    private UnicoCheckBox getChkAtualizarMesmaVersaoWeb() {
        if (chkAtualizarMesmaVersaoWeb == null) {
            chkAtualizarMesmaVersaoWeb = new UnicoCheckBox(Log.decodeText(""), "");
        }
        return chkAtualizarMesmaVersaoWeb;
    }

    public UnicoButton getBtnAlterar() {
        if (btnAlterar == null) {
            btnAlterar = new UnicoButton(IdentificaDadosEntrega.decodeString(""), Log.decodeText(""), IconesFactory.Botoes.ALTERAR);
            btnAlterar.setFocusable(false);
            btnAlterar.addActionListener(e -> alterar());
        }
        return btnAlterar;
    }

    public UnicoButton getBtnCancelar() {
        if (btnCancelar == null) {
            btnCancelar = new UnicoButton(IdentificaDadosEntrega.decodeString(""), Log.decodeText(""), IconesFactory.Botoes.CANCELAR);
            btnCancelar.setFocusable(false);
            btnCancelar.addActionListener(e -> cancelar());
        }
        return btnCancelar;
    }

    public UnicoButton getBtnGravar() {
        if (btnGravar == null) {
            btnGravar = new UnicoButton(IdentificaDadosEntrega.decodeString(""), Log.decodeText(""), IconesFactory.Botoes.GRAVAR);
            btnGravar.setFocusable(false);
            btnGravar.addActionListener(e -> gravar());
        }
        return btnGravar;
    }

    public UnicoButton getBtnTestar() {
        if (btnTestar == null) {
            btnTestar = new UnicoButton(IdentificaDadosEntrega.decodeString(""), Log.decodeText(""), IconesFactory.Botoes.CONECTAR);
            btnTestar.setFocusable(false);
            btnTestar.addActionListener(e -> testarConexao());
        }
        return btnTestar;
    }

    /**
     * The wait cursor is set on the parent container while the ping runs and restored afterwards.
     */
    private void testarConexao() {
        getParent().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        // Passing false forces the non-secondary path. Since this button is enabled only when the
        // network checkbox is checked, this yields a remote client built from the current,
        // possibly unsaved, field values.
        ClientPdv clientPdv = getClientPdv(false);
        // The server URL is wrapped at 80 characters per line so the message dialog stays narrow.
        String url = Util.quebraStringEmLinhas(((AbstractClient) clientPdv).getUrlServidor(), 80);
        if (clientPdv.ping()) {
            pc.exibeMensagem(IdentificaDadosEntrega.decodeString(""), Log.decodeText("") + url, true, true);
        } else {
            pc.exibeMensagem(IdentificaDadosEntrega.decodeString(""), Log.decodeText("") + url, true, true);
        }
        getParent().setCursor(Cursor.getDefaultCursor());
    }
    
    /**
     * The test button and the port label text are always updated. The label text depends on
     * whether the type index is 0 or higher. The remaining controls change only while the panel is
     * enabled, so in read-only mode loaded values never re-enable them.
     */
    private void tipoServidorListener() {
        boolean redeChecked = getChkRede().isSelected();
        getBtnTestar().setEnabled(redeChecked);
        int tipo = getCmbTipo().getSelectedIndex();
        getLblInfoPorta().setText(tipo > 0 ? IdentificaDadosEntrega.decodeString("") : Log.decodeText(""));
        if (isEnabled()) {
            // Web account, access key and same-version update apply only to types 2 and 3 in
            // network mode. For example, network on with type 3 gives true and those fields
            // unlock. Type 1 gives false.
            boolean mesmaVersao = redeChecked && (tipo == 2 || tipo == 3);
            getCmbTipo().setEnabled(redeChecked);
            getTxtIp().setEnabled(redeChecked);
            getTxtPorta().setEnabled(redeChecked);
            getCmbMacAddress().setEnabled(redeChecked);
            getLblInfoPorta().setEnabled(redeChecked);
            getPanelMsg().setEnabled(redeChecked);
            getChkServidorSecundario().setEnabled(redeChecked);
            getChkAtualizaBaseLocalAutomaticamente().setEnabled(redeChecked);
            getChkAtualizarMesmaVersaoWeb().setEnabled(mesmaVersao);
            getTxtContaWeb().setEnabled(mesmaVersao);
            getTxtChaveAcessoWeb().setEnabled(mesmaVersao);
            // Recomputed here as well as in the checkbox listeners, because enabling the panel
            // does not fire those listeners.
            getChkSatServidorSecundario().setEnabled(getChkServidorSecundario().isEnabled() && getChkServidorSecundario().isSelected());
            getTxtPortaServidorSecundario().setEnabled(getChkSatServidorSecundario().isEnabled() && getChkSatServidorSecundario().isSelected());
        }
    }

    /**
     * The panel must be enabled before tipoServidorListener runs, since that method skips its
     * enablement rules while isEnabled() is false.
     */
    private void alterar() {
        setEnabled(true);
        tipoServidorListener();
        getBtnAlterar().setEnabled(false);
        listener.accept(false);
        UtilDesktop.setFocoNoComponente(getTxtFilial());
    }

    /**
     * Copies every field into controlePdv first, so the values written below and the ones cancelar
     * later restores are the same.
     */
    private void gravar() {
        controlePdv.setNumero(getTxtNumeroPdv().getValor().intValue());
        controlePdv.setFilial(getTxtFilial().getText());
        controlePdv.setModoRede(getChkRede().isSelected());
        controlePdv.setServidorSecundario(getChkServidorSecundario().isSelected());
        controlePdv.setTipoServidor(getCmbTipo().getSelectedIndex());
        controlePdv.setIpServidor(getTxtIp().getText());
        controlePdv.setPortaServidor(getTxtPorta().getValor().intValue());
        controlePdv.setContaWeb(getTxtContaWeb().getText());
        controlePdv.setChaveAcessoWeb(getTxtChaveAcessoWeb().getText());
        controlePdv.setMacAddress((String) getCmbMacAddress().getSelectedItem());
        controlePdv.setAtualizarBase(getChkAtualizaBaseLocalAutomaticamente().isSelected());
        controlePdv.setAtualizarVersaoWeb(getChkAtualizarMesmaVersaoWeb().isSelected());
        controlePdv.setSatServidorSecundario(getChkSatServidorSecundario().isSelected());
        controlePdv.setPortaServidorSecundario(getTxtPortaServidorSecundario().getValor().intValue());
        // The twelve keys given to carregar are exactly the twelve set below. The secondary-server
        // and SAT-secondary flags are not among them; they are saved through ControleRN instead.
        MapConfig config = new MapConfig();
        config.carregar(
                PdvChave.NUMERO,
                PdvChave.FILIAL,
                PdvChave.MODO_REDE,
                PdvChave.TIPO_SERVIDOR,
                PdvChave.IP_SERVIDOR,
                PdvChave.PORTA_SERVIDOR,
                PdvChave.CONTA_WEB,
                PdvChave.CHAVE_ACESSO_WEB,
                PdvChave.MAC_ADDRESS,
                PdvChave.ATUALIZAR_BASE,
                PdvChave.ATUALIZAR_VERSAO_WEB,
                PdvChave.PORTA_SERVIDOR_SECUNDARIO
        );
        config.setValor(PdvChave.NUMERO, controlePdv.getNumero());
        config.setValor(PdvChave.FILIAL, controlePdv.getFilial());
        config.setValor(PdvChave.MODO_REDE, controlePdv.isModoRede());
        config.setValor(PdvChave.TIPO_SERVIDOR, controlePdv.getTipoServidor());
        config.setValor(PdvChave.IP_SERVIDOR, controlePdv.getIpServidor());
        config.setValor(PdvChave.PORTA_SERVIDOR, controlePdv.getPortaServidor());
        config.setValor(PdvChave.CONTA_WEB, controlePdv.getContaWeb());
        config.setValor(PdvChave.CHAVE_ACESSO_WEB, controlePdv.getChaveAcessoWeb());
        config.setValor(PdvChave.MAC_ADDRESS, controlePdv.getMacAddress());
        config.setValor(PdvChave.ATUALIZAR_BASE, controlePdv.isAtualizarBase());
        config.setValor(PdvChave.ATUALIZAR_VERSAO_WEB, controlePdv.isAtualizarVersaoWeb());
        config.setValor(PdvChave.PORTA_SERVIDOR_SECUNDARIO, controlePdv.getPortaServidorSecundario());
        // Both ControleRN calls and config.gravar share one Sessao. A user-facing exception is
        // shown as a message, and the method then carries on refreshing context, configuration and
        // button state.
        try {
            Sessao sessao = Sessao.createSessao();
            ControleRN.getInstance().setServidorPdvSecundario(controlePdv.isServidorSecundario(), sessao);
            ControleRN.getInstance().setSatServidorSecundario(controlePdv.isSatServidorSecundario(), sessao);
            config.gravar(sessao);
        } catch (UnicoMensagemUsuarioException msgException) {
            pc.exibeMensagem(msgException);
        }
        // The global context and the server configuration are refreshed after saving, then the
        // panel is relocked exactly as cancelar does.
        atualizarContexto();
        atualizarConfiguracoes();
        setEnabled(false);
        tipoServidorListener();
        getBtnAlterar().setEnabled(true);
        listener.accept(true);
    }

    /**
     * Discards edits by reloading from controlePdv, which only gravar changes, then relocks the
     * panel and signals the end of editing.
     */
    private void cancelar() {
        setEnabled(false);
        exibirDados();
        tipoServidorListener();
        getBtnAlterar().setEnabled(true);
        listener.accept(true);
    }

    /**
     * setSelectedIndex on the type combo fires its item listener when the index changes, and
     * setSelected on the secondary checkboxes fires their change listeners. Callers still run
     * tipoServidorListener afterwards to apply the final state.
     */
    private void exibirDados() {
        getTxtNumeroPdv().setValor(controlePdv.getNumero());
        getTxtFilial().setValor(controlePdv.getFilial());
        getChkRede().setSelected(controlePdv.isModoRede());
        getCmbTipo().setSelectedIndex(controlePdv.getTipoServidor());
        getTxtIp().setText(controlePdv.getIpServidor());
        getTxtPorta().setValor(controlePdv.getPortaServidor());
        getTxtContaWeb().setValor(controlePdv.getContaWeb());
        getTxtChaveAcessoWeb().setValor(controlePdv.getChaveAcessoWeb());
        getCmbMacAddress().setSelectedItem(controlePdv.getMacAddress());
        getChkAtualizaBaseLocalAutomaticamente().setSelected(controlePdv.isAtualizarBase());
        getChkAtualizarMesmaVersaoWeb().setSelected(controlePdv.isAtualizarVersaoWeb());
        getChkServidorSecundario().setSelected(controlePdv.isServidorSecundario());
        getChkSatServidorSecundario().setSelected(controlePdv.isSatServidorSecundario());
        getTxtPortaServidorSecundario().setValor(controlePdv.getPortaServidorSecundario());
    }

    /**
     * Uses the branch code typed in the field, not the model, to look up the branch and make it
     * the current one in the global Contexto.
     */
    private void atualizarContexto() {
        String codigoFilial = getTxtFilial().getText();
        Contexto.getInstance().setFilial(FilialRN.getInstance().buscarPorCodigo(codigoFilial));
    }

    /**
     * Uses the secondary-server checkbox, so a PDV marked as secondary always gets the local
     * client even in network mode.
     */
    public ClientPdv getClientPdv() {
        return getClientPdv(getChkServidorSecundario().isSelected());
    }

    /**
     * A remote client is built only when network mode is on and servidorSecundario is false. Type
     * index 0 gives REST and any other index gives Spring. For example, network on with index 2
     * gives ClientPdvSpring, and network off gives ClientPdvLocal whatever the flag. The server
     * configuration is refreshed first so it matches the fields at call time.
     */
    public ClientPdv getClientPdv(boolean servidorSecundario) {
        if (getChkRede().isSelected() && !servidorSecundario) {
            atualizarConfiguracoes();
            if (getCmbTipo().getSelectedIndex() == 0) {
                return new ClientPdvREST();
            }
            return new ClientPdvSpring();
        }
        return new ClientPdvLocal(pc);
    }

    /**
     * Type, IP, port, account and key come from the fields, while branch and number come from
     * controlePdv. An unsaved branch or number is therefore not used until gravar copies it in.
     * The result replaces the PdvControl's server configuration.
     */
    private void atualizarConfiguracoes() {
        Configuracao config = pc.getConfiguracao();
        config.setaPropriedade(IdentificaDadosEntrega.decodeString(""), Integer.toString(getCmbTipo().getSelectedIndex()));
        config.setaPropriedade(Log.decodeText(""), getTxtIp().getValorString());
        config.setaPropriedade(IdentificaDadosEntrega.decodeString(""), Integer.toString(getTxtPorta().getValor().intValue()));
        config.setaPropriedade(Log.decodeText(""), getTxtContaWeb().getText());
        config.setaPropriedade(IdentificaDadosEntrega.decodeString(""), getTxtChaveAcessoWeb().getText());
        config.setaPropriedade(Log.decodeText(""), "");
        config.setaPropriedade(IdentificaDadosEntrega.decodeString(""), controlePdv.getFilial());
        config.setaPropriedade(Log.decodeText(""), Integer.toString(controlePdv.getNumero()));
        pc.setConfigServidor(new ConfiguracaoServidorPdv(config));
    }

    /**
     * Starts disabled; tipoServidorListener sets its text and toggles it with the network
     * checkbox.
     */
    private JLabel getLblInfoPorta() {
        if (lblInfoPorta == null) {
            lblInfoPorta = new JLabel("");
            lblInfoPorta.setForeground(Color.RED);
            lblInfoPorta.setEnabled(false);
        }
        return lblInfoPorta;
    }

    /**
     * Builds a new wrapper on each call but always holds the same label; it is called only from
     * getFormServidor.
     */
    private UnicoPanel getPanelInfoPorta() {
        UnicoPanel panel = new UnicoPanel(new FlowLayout(FlowLayout.LEFT));
        panel.add(getLblInfoPorta());
        return panel;
    }

    private UnicoCheckBox getChkSatServidorSecundario() {
        if (chkSatServidorSecundario == null) {
            chkSatServidorSecundario = new UnicoCheckBox(IdentificaDadosEntrega.decodeString(""), "");
            // Starts disabled and becomes usable only through the secondary-server rules. Its own
            // listener gates the port field on the panel being enabled and this box being checked.
            chkSatServidorSecundario.addChangeListener(e -> {
                getTxtPortaServidorSecundario().setEnabled(isEnabled() && chkSatServidorSecundario.isSelected());
            });
            chkSatServidorSecundario.setEnabled(false);
        }
        return chkSatServidorSecundario;
    }

    /**
     * Starts disabled; it unlocks only when the SAT secondary checkbox is enabled and checked.
     */
    private UnicoNumberField getTxtPortaServidorSecundario() {
        if (txtPortaServidorSecundario == null) {
            txtPortaServidorSecundario = new UnicoNumberField(Log.decodeText(""), "");
            txtPortaServidorSecundario.setEnabled(false);
        }
        return txtPortaServidorSecundario;
    }

}
