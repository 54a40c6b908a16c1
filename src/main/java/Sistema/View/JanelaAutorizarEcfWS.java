/*
 * Lets the operator pick an ICMS convention, an ECF model and a serial port, then tries to
 * initialise the fiscal printer with those choices. Changing the convention reloads the model list
 * through carregaModeloEcf, which also runs once from the constructor. Pressing OK runs
 * detectaInformacoesImpressora. On a successful start it saves model and port through
 * gravarConfiguracoes and hands the printer to PdvControl. It then gathers the printer's
 * registration data and opens JanelaSolicitarAutorizacaoEcfWS with it before closing this dialog;
 * failures are shown in the status label and leave the dialog open for another attempt.
 */
package Sistema.View;

import Requisitos.DadosPafEcf;

import Sistema.Control.PdvControl;
import Sistema.Control.ReimprimeComprovanteAcao;
import Sistema.ImpressorasFiscais.ImpressoraFiscal;
import Sistema.ImpressorasFiscais.ImpressoraFiscalFactory;
import Sistema.Model.VasilhameTotalizacao;
import Sistema.Remoto.ClientPdv;
import Sistema.Util.FontePdv;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.enuns.pafecf.ConvenioIcmsEcf;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoComboBox;
import br.telnerio.desktop.UnicoDialog;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ItemEvent;
import java.io.IOException;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

import evdemex.DadosAutorizacaoEcf;
import evdemex.ModeloEcf;
import evdemex.dto.pdv.GravaConfiguracaoPdvRequest;
import evdemex.pdvconf.model.PdvConfLocalModel;

public class JanelaAutorizarEcfWS extends UnicoDialog {

    // Atributos de apoio
    private final PdvControl pc;
    /**
     * Configuration object that gravarConfiguracoes writes the model and port into; null when the
     * single-argument constructor is used.
     */
    private final PdvConfLocalModel model;
    /**
     * Remote client used to persist the configuration; when null, gravarConfiguracoes returns
     * without doing anything.
     */
    private final ClientPdv client;

    // Componentes
    private UnicoEnumComboBox<ConvenioIcmsEcf> cmbConvenioEcf;
    private UnicoComboBox cmbModelo;
    private UnicoComboBox cmbPortaSerial;
    /**
     * Carries the failure messages set by detectaInformacoesImpressora.
     */
    private JLabel lblStatus;
    private JLabel lblTitulo;

    // Construtores
    public JanelaAutorizarEcfWS(PdvControl pc) {
        // Without a model and client the printer can still be detected and sent for authorisation,
        // but the chosen model and port are not saved.
        this(pc, null, null);
    }

    public JanelaAutorizarEcfWS(PdvControl pc, PdvConfLocalModel model, ClientPdv client) {
        super(VasilhameTotalizacao.decryptString(""));

        this.pc = pc;
        this.model = model;
        this.client = client;

        // Runs before the content panel exists; getCmbConvenioEcf and getCmbModelo create the
        // combos lazily, so the later layout reuses these same instances.
        carregaModeloEcf();
    }

    @Override
    protected JPanel criarContentPanel() {

        // Montar componentes
        JPanel panelLabel;
        UnicoForm formLocal;
        JPanel panelStatus;
        UnicoFormPanel uniFormPanel;
        {
            // Título
            panelLabel = new JPanel(new BorderLayout());
            {
                panelLabel.add(getLblTitulo(), ReimprimeComprovanteAcao.decryptString(""));
            }

            // Botão gerenciador de dispositivos
            UnicoButton botaoGerenciador = new UnicoButton(VasilhameTotalizacao.decryptString(""),
                    ReimprimeComprovanteAcao.decryptString(""), null);
            {
                botaoGerenciador.setBorder(BorderFactory.createLineBorder(Color.GRAY));

                // Starts an external program through abrirGerenciadorDispositivos; the dialog
                // itself is not affected by its result.
                botaoGerenciador.addActionListener((e) -> abrirGerenciadorDispositivos());
            }

            formLocal = new UnicoForm();
            {
                formLocal.setMargem(20, 0, 0, 10);

                formLocal.addFormComponente(VasilhameTotalizacao.decryptString(""),
                        ReimprimeComprovanteAcao.decryptString(""), getCmbConvenioEcf(), 45, false, true);
                formLocal.addFormComponente(VasilhameTotalizacao.decryptString(""),
                        ReimprimeComprovanteAcao.decryptString(""), getCmbModelo(), 45, false, true);
                formLocal.addFormComponente(VasilhameTotalizacao.decryptString(""),
                        ReimprimeComprovanteAcao.decryptString(""), getCmbPortaSerial(), 15, false, false);
                // The button sits in the same form as the three combos; the numbers passed with
                // each component are handed to UnicoForm unchanged.
                formLocal.addFormComponente(VasilhameTotalizacao.decryptString(""), botaoGerenciador, 29, true);
            }

            panelStatus = new JPanel(new BorderLayout());
            {
                panelStatus.add(getLblStatus(), ReimprimeComprovanteAcao.decryptString(""));
            }

            uniFormPanel = new UnicoFormPanel<>();
            {
                uniFormPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
                uniFormPanel.add(VasilhameTotalizacao.decryptString(""), panelLabel, true);
                uniFormPanel.add(ReimprimeComprovanteAcao.decryptString(""), formLocal, true);
                uniFormPanel.add(VasilhameTotalizacao.decryptString(""), panelStatus, true);
            }
        }

        return uniFormPanel;
    }

    public UnicoEnumComboBox<ConvenioIcmsEcf> getCmbConvenioEcf() {

        if (cmbConvenioEcf == null) {
            cmbConvenioEcf = new UnicoEnumComboBox<>(ConvenioIcmsEcf.class,
                    ReimprimeComprovanteAcao.decryptString(""));
            {
                // Java raises one item event for the deselected entry and another for the new one,
                // so this runs twice per change; carregaModeloEcf rebuilds from the current
                // selection each time, so the second run yields the same list.
                cmbConvenioEcf.addItemListener((ItemEvent e) -> {
                    carregaModeloEcf();
                });
            }
        }

        return cmbConvenioEcf;
    }

    public UnicoComboBox getCmbModelo() {

        if (cmbModelo == null) {
            cmbModelo = new UnicoComboBox(VasilhameTotalizacao.decryptString(""));
        }

        return cmbModelo;
    }

    public UnicoComboBox getCmbPortaSerial() {

        if (cmbPortaSerial == null) {
            cmbPortaSerial = new UnicoComboBox(ReimprimeComprovanteAcao.decryptString(""));
            {
                // i and j advance together, so this adds 20 entries suffixed 1 through 20; the two
                // fixed entries after the loop bring the list to 22.
                for (int i = 1, j = 1; i <= 20; i++, j++) {
                    cmbPortaSerial.addItem(VasilhameTotalizacao.decryptString("") + j);
                }
                cmbPortaSerial.addItem(ReimprimeComprovanteAcao.decryptString(""));
                cmbPortaSerial.addItem(VasilhameTotalizacao.decryptString(""));
            }
        }

        return cmbPortaSerial;
    }

    public JLabel getLblStatus() {

        if (lblStatus == null) {
            lblStatus = new JLabel(ReimprimeComprovanteAcao.decryptString(""));
            lblStatus.setFont(FontePdv.NEGRITO_14);
        }

        return lblStatus;
    }

    public JLabel getLblTitulo() {

        if (lblTitulo == null) {
            lblTitulo = new JLabel(VasilhameTotalizacao.decryptString(""));
            lblTitulo.setFont(FontePdv.NEGRITO_14);
        }

        return lblTitulo;
    }

    @Override
    protected void acaoOk() throws UnicoMensagemUsuarioException {
        // Problems found during detection are shown in the status label rather than thrown from
        // here.
        detectaInformacoesImpressora();
    }

    // Métodos auxiliares
    private void detectaInformacoesImpressora() {

        // Variáveis auxiliares
        ModeloEcf selecionado = (ModeloEcf) cmbModelo.getSelectedItem();
        // Reads the cmbModelo and cmbPortaSerial fields directly, so criarContentPanel must have
        // built them before OK can be pressed; the factory picks the printer implementation for
        // the chosen model.
        ImpressoraFiscal impressora = ImpressoraFiscalFactory.getImpressoraFiscal(pc, selecionado);
        String porta = (String) cmbPortaSerial.getSelectedItem();

        // Inicializa impressora
        if (impressora.inicializa(porta, true, true, false, true) == false) {
            // Initialisation failed: the message goes to the status label and the dialog stays
            // open, so the operator can change port or model and try again.
            getLblStatus().setText(ReimprimeComprovanteAcao.decryptString(""));
            return;
        } else {
            // Saving and registering the printer with PdvControl happen before the serial-number
            // check, so both stay in effect even when that check stops the flow.
            gravarConfiguracoes(selecionado, porta);

            // Define a impressora
            pc.setImpressoraFiscal(impressora);

            // Montar modelo autorizacao
            DadosAutorizacaoEcf dadosAutorizacao = new DadosAutorizacaoEcf();
            {
                // Every field here except the model, the observation and the PAF version comes
                // from what the initialised printer reports.
                dadosAutorizacao.setNumeroSerie(impressora.getNumeroSerie());
                dadosAutorizacao.setCnpj(impressora.getCNPJPropriatario());
                dadosAutorizacao.setRazoSocial(impressora.getNomeProprietario());
                dadosAutorizacao.setModeloEcf(selecionado);
                dadosAutorizacao.setModelo(impressora.getModelo());
                dadosAutorizacao.setFabricante(impressora.getFabricante());
                dadosAutorizacao.setCro(impressora.getCRO());
                dadosAutorizacao.setGt(impressora.getGrandeTotal());
                dadosAutorizacao.setObservacao(VasilhameTotalizacao.decryptString(""));
                dadosAutorizacao.setVersaoPaf(DadosPafEcf.VERSAO);
            }

            // Valida dados
            if (Util.stringNullOrEmpty(dadosAutorizacao.getNumeroSerie())) {
                // Montar mensagem
                getLblStatus().setText(ReimprimeComprovanteAcao.decryptString(""));
                // With no serial number no authorisation request is opened; the dialog stays open
                // showing the message.
                return;
            }

            // Abrir formulário de envio
            JanelaSolicitarAutorizacaoEcfWS tela = new JanelaSolicitarAutorizacaoEcfWS(dadosAutorizacao, pc);
            tela.setVisible(true);

            // Closes this dialog only after the request window has been shown.
            dispose();
        }
    }

    private void carregaModeloEcf() {

        // Variáveis auxiliares
        ConvenioIcmsEcf convenio;

        // Recuperar convênio selecionado
        if ((convenio = (ConvenioIcmsEcf) getCmbConvenioEcf().getSelectedItem()) != null) {
            // Clears the previous models first so a new convention does not add to the old list;
            // with no convention selected the list is left as it was.
            getCmbModelo().removeAllItems();
            getCmbModelo().add(ModeloEcf.getModeloPorConvenio(convenio));
        }
    }

    /**
     * Método utilizado para abrir o gerenciador
     * de dispositivos.
     */
    private void abrirGerenciadorDispositivos() {

        try {
            // An IOException here is only written to the log with an empty message, so the
            // operator gets no on-screen feedback if the program can't be started.
            Runtime.getRuntime().exec(VasilhameTotalizacao.decryptString(""));
        } catch (IOException ex) {
            pc.getLog().escreveErro("", ex);
        }
    }

    private void gravarConfiguracoes(final ModeloEcf modelo, final String porta) {

        if (client == null) {
            // Nothing is persisted when no client was supplied.
            return;
        }

        // Define modelo ECF
        model.setProp(ReimprimeComprovanteAcao.decryptString(""), modelo.getId().intValue());

        // Define porta ECF
        model.setProp(VasilhameTotalizacao.decryptString(""), porta);

        // Define gravar configuracoes
        final String filial = pc.getConfiguracao().getControlePdv().getFilial();
        // Branch and PDV number identify the terminal whose configuration the request saves.
        final int pdv = pc.getConfiguracao().getControlePdv().getNumero();

        GravaConfiguracaoPdvRequest request = new GravaConfiguracaoPdvRequest();
        {
            request.setModelLocal(model);
            request.setFilial(filial);
            request.setPdv(pdv);
        }

        try {
            client.gravarConfiguracoes(request);
        } catch (UnicoMensagemUsuarioException e) {
            // A rejected save is reported to the operator, but the exception is caught here, so
            // detection continues and the printer is still registered and sent for authorisation.
            pc.exibeMensagem("", ReimprimeComprovanteAcao.decryptString("") + e.getMensagemSemCodigo());
        }
    }
}
