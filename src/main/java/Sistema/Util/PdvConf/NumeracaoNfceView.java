/*
 * Shows a modal dialog where the operator reads and sets the next NFC-e sequence number for one
 * PDV of one filial; that number is stored in a Serie record. The constructor keeps the client,
 * filial code and PDV number, builds the form through lazy getters, and then calls recuprarNumero,
 * which loads the stored number or shows zero. The consult button (also F3) fetches the last
 * issued number from a local or remote source and puts that number plus one in the field. The save
 * button (also F10) writes the field into the Serie, creating the record when none exists yet.
 */
package Sistema.Util.PdvConf;

import Sistema.Componentes.Dialog;
import Sistema.Componentes.InformacoesCliente;
import Sistema.Control.PdvControl;
import Sistema.Remoto.ClientNfce;
import Sistema.Remoto.ClientNfceRest;
import Sistema.Remoto.ClientNfceSpring;
import Sistema.Remoto.ClientPdv;
import Sistema.Remoto.ClientPdvLocal;
import Sistema.Remoto.ClientRest;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.ModeloNotaFiscal;
import br.telnerio.commons.domain.pojo.Serie;
import br.telnerio.commons.modulo.cadastros.regranegocio.FilialRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.SerieRN;
import br.telnerio.commons.modulo.pdv.regranegocio.OperacaoNfceRN;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoTextField;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.KeyEvent;
import java.math.BigDecimal;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;

public class NumeracaoNfceView extends Dialog {

    private UnicoNumberField txtNumeroPdv;
    private UnicoTextField txtFilial;
    private UnicoNumberField txtNumeroNfce;
    private UnicoButton btnCancelar;
    private UnicoButton btnGravar;
    private UnicoButton btnConsultar;
    /**
     * Only the runtime type of this client is read, in consultarProximoNumero, to choose where the
     * last issued number comes from.
     */
    private ClientPdv client;
    /**
     * Filial code and PDV number are fixed at construction, and every lookup and save in the
     * dialog is keyed by them.
     */
    private final String codigoFilial;
    private final int pdv;

    public NumeracaoNfceView(ClientPdv clientePdv, String codigoFilialParam, int numeroPdv) {
        super("");
        this.client = clientePdv;
        this.codigoFilial = codigoFilialParam;
        this.pdv = numeroPdv;

        this.setModal(true);
        this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        this.setTitle(PdvControl.decodeLiteral(""));
        this.setContentPane(criarContentPanel());
        this.pack();
        this.setLocationRelativeTo(null);
        // If the filial code is not found, getFilial shows its error while the dialog is still
        // being built, and the NFC-e field is left without a value.
        recuprarNumero();
    }

    private JPanel criarContentPanel() {
        JPanel pnlContentPane = new JPanel(new BorderLayout());
        pnlContentPane.add(getFormComponents(), InformacoesCliente.decryptString(""));
        pnlContentPane.add(getPanelBotoes(), PdvControl.decodeLiteral(""));

        // F3 and F10 reuse the buttons' own handlers, and WHEN_IN_FOCUSED_WINDOW makes the keys
        // work whichever field has focus.
        pnlContentPane.registerKeyboardAction(getBtnConsultar().getActionPerformed(), KeyStroke.getKeyStroke(KeyEvent.VK_F3, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
        pnlContentPane.registerKeyboardAction(getBtnGravar().getActionPerformed(), KeyStroke.getKeyStroke(KeyEvent.VK_F10, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);

        return pnlContentPane;
    }

    private UnicoForm getFormComponents() {
        UnicoForm jp = new UnicoForm();
        // Of the four form rows, only the NFC-e number row feeds a field the user can edit; the
        // PDV and filial fields are created disabled.
        jp.addFormComponente(InformacoesCliente.decryptString(""), PdvControl.decodeLiteral(""), this.getTxtNumeroPdv(), 15, false, true);
        jp.addFormComponente(InformacoesCliente.decryptString(""), PdvControl.decodeLiteral(""), this.getTxtFilial(), 15, false, true);
        jp.addFormComponente(InformacoesCliente.decryptString(""), PdvControl.decodeLiteral(""), this.getTxtNumeroNfce(), 15, false, false);
        jp.addFormComponente(InformacoesCliente.decryptString(""), null, this.getBtnConsultar(), 20, false, true);
        jp.pack();

        return jp;
    }

    private JPanel getPanelBotoes() {
        JPanel jp = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        jp.add(this.getBtnGravar());
        jp.add(this.getBtnCancelar());
        return jp;
    }

    private UnicoNumberField getTxtNumeroPdv() {
        // The field is created once, shows the PDV number given to the constructor, and is
        // disabled so it cannot be edited.
        if (this.txtNumeroPdv == null) {
            this.txtNumeroPdv = new UnicoNumberField(PdvControl.decodeLiteral(""), "");
            this.txtNumeroPdv.setValor(this.pdv);
            this.txtNumeroPdv.setEnabled(false);
        }
        return this.txtNumeroPdv;
    }

    private UnicoTextField getTxtFilial() {
        if (this.txtFilial == null) {
            this.txtFilial = new UnicoTextField(4, "");
            this.txtFilial.setValor(this.codigoFilial);
            this.txtFilial.setEnabled(false);
            this.txtFilial.setHorizontalAlignment(JTextField.RIGHT);
        }
        return this.txtFilial;
    }

    /**
     * This is the only editable input, and its value is exactly what gravar saves as the next
     * sequence number.
     */
    private UnicoNumberField getTxtNumeroNfce() {
        if (this.txtNumeroNfce == null) {
            this.txtNumeroNfce = new UnicoNumberField(InformacoesCliente.decryptString(""), "");
        }
        return this.txtNumeroNfce;
    }

    private UnicoButton getBtnCancelar() {
        if (this.btnCancelar == null) {
            this.btnCancelar = new UnicoButton(PdvControl.decodeLiteral(""), "", IconesFactory.Botoes.CANCELAR);
            this.btnCancelar.addActionListener((java.awt.event.ActionEvent evt) -> {
                this.dispose();
            });
        }
        return this.btnCancelar;
    }

    private UnicoButton getBtnGravar() {
        if (this.btnGravar == null) {
            this.btnGravar = new UnicoButton(InformacoesCliente.decryptString(""), "", IconesFactory.Botoes.GRAVAR);
            this.btnGravar.addActionListener((java.awt.event.ActionEvent evt) -> {
                this.gravar();
            });
        }
        return this.btnGravar;
    }

    private UnicoButton getBtnConsultar() {
        if (this.btnConsultar == null) {
            this.btnConsultar = new UnicoButton(PdvControl.decodeLiteral(""), InformacoesCliente.decryptString(""), IconesFactory.Botoes.PESQUISAR);
            // Because the button cannot take focus, clicking it leaves focus in the number field.
            this.btnConsultar.setFocusable(false);
            this.btnConsultar.addActionListener((java.awt.event.ActionEvent evt) -> {
                this.atualizarProximoNumero();
            });
        }
        return this.btnConsultar;
    }

    /**
     * Looks up the Serie by the NFC-e model id, the PDV number as decimal text (PDV 3 becomes "3")
     * and the filial id. When no Serie exists, the field shows 0, which gravar rejects, so the
     * user must consult or type a number first.
     */
    private void recuprarNumero() {
        Filial filial = this.getFilial();
        if (filial == null) {
            return;
        }
        String numeroPdv = Integer.toString(pdv);

        Serie serie = SerieRN.getInstance().buscarPorCodigoIdFilial(ModeloNotaFiscal.NOTA_FISCAL_CONSUMIDOR_ELETRONICA.getId(), numeroPdv,
                filial.getId());

        if (serie != null) {
            this.getTxtNumeroNfce().setValor(serie.getSequencialnotafiscal());
        } else {
            this.getTxtNumeroNfce().setValor(BigDecimal.ZERO);
        }
    }

    /**
     * Values of zero or below are refused, so pressing F10 on a fresh PDV that shows 0 only
     * displays an error.
     */
    private void gravar() {
        BigDecimal numeroNfce = this.getTxtNumeroNfce().getValor();
        if (numeroNfce.compareTo(BigDecimal.ZERO) <= 0) {
            MensagemSistema.showMensagemErro(PdvControl.decodeLiteral(""), InformacoesCliente.decryptString(""));
            return;
        }

        // The filial and the Serie are fetched again instead of reusing those from recuprarNumero,
        // so the save applies to whatever is stored at this moment.
        Filial filial = this.getFilial();
        if (filial == null) {
            return;
        }

        String numeroPdv = Integer.toString(pdv);

        Serie serie = SerieRN.getInstance().buscarPorCodigoIdFilial(ModeloNotaFiscal.NOTA_FISCAL_CONSUMIDOR_ELETRONICA.getId(), numeroPdv,
                filial.getId());
        if (serie == null) {
            // A new Serie gets the model id as codigo and the PDV number as modelo, which is the
            // same pairing the lookup uses, so the next lookup finds this record.
            serie = new Serie();
            serie.setIdfilial(filial.getId());
            serie.setCodigo(ModeloNotaFiscal.NOTA_FISCAL_CONSUMIDOR_ELETRONICA.getId());
            serie.setModelo(numeroPdv);
        }
        serie.setSequencialnotafiscal(numeroNfce);

        try {
            Sessao sessao = Sessao.createSessao();
            // A null id means the Serie has never been stored, so it is inserted; otherwise it is
            // updated.
            if (serie.getId() == null) {
                SerieRN.getInstance().incluir(serie, sessao);
            } else {
                SerieRN.getInstance().alterar(serie, sessao);
            }
            // The dialog closes only after a successful save; on a UnicoMensagemUsuarioException
            // the error is handled and the dialog stays open for another try.
            this.dispose();
        } catch (UnicoMensagemUsuarioException ex) {
            UnicoTratamentoExcecao.tratarErro(ex);
        }
    }

    /**
     * Shows an error containing the filial code and returns null; callers simply stop when they
     * get null.
     */
    private Filial getFilial() {
        Filial filial = FilialRN.getInstance().buscarPorCodigo(this.codigoFilial);
        if (filial == null) {
            MensagemSistema.showMensagemErro(PdvControl.decodeLiteral(""), InformacoesCliente.decryptString("") + codigoFilial + PdvControl.decodeLiteral(""));
        }
        return filial;
    }

    /**
     * Starts at 1 when nothing has been issued yet (null or empty result); otherwise adds one to
     * the last number, so "125" becomes 126. The field is only filled in here, and nothing is
     * stored until gravar runs.
     */
    private void atualizarProximoNumero() {
        try {
            BigDecimal novoNumero = BigDecimal.ONE;
            String ultimoNumero = this.consultarProximoNumero();

            if (!Util.stringNullOrEmpty(ultimoNumero)) {
                novoNumero = (new BigDecimal(ultimoNumero)).add(BigDecimal.ONE);
            }
            this.getTxtNumeroNfce().setValor(novoNumero);
            MensagemSistema.showMensagemInformacao(InformacoesCliente.decryptString(""), PdvControl.decodeLiteral("") + novoNumero.toString());
        } catch (UnicoMensagemUsuarioException ex) {
            UnicoTratamentoExcecao.tratarErro(ex);
        }
    }

    /**
     * Despite its name, this returns the last issued number, not the next one. A ClientPdvLocal
     * queries OperacaoNfceRN directly. Any other client uses a new ClientNfceRest when it is a
     * ClientRest, and a new ClientNfceSpring otherwise.
     */
    private String consultarProximoNumero() throws UnicoMensagemUsuarioException {
        String numeroPdv = Integer.toString(pdv);
        if (this.client instanceof ClientPdvLocal) {
            return OperacaoNfceRN.getInstance().buscarUltimoNumeroEmitido(codigoFilial, numeroPdv);
        }
        ClientNfce remoto = this.client instanceof ClientRest ? new ClientNfceRest() : new ClientNfceSpring();
        return remoto.buscarUltimoNumeroEmitido(codigoFilial, numeroPdv);
    }
}
