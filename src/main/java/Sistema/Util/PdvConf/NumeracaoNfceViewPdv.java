/*
 * Shows a modal dialog that reads and sets the next NFC-e sequence number, taking the PDV number,
 * filial code and id, session and clients from the PdvControl singleton instead of from
 * constructor arguments. The content pane holds read-only filial and PDV fields, an editable
 * number field, and consult and save buttons. Consult puts the last issued number plus one in the
 * field, and save writes the field into the Serie keyed by model, PDV and filial, creating it if
 * missing.
 */
package Sistema.Util.PdvConf;

import Sistema.Componentes.Button;
import Sistema.Componentes.Densidade;
import Sistema.Componentes.Dialog;
import Sistema.Componentes.FormPanel;
import Sistema.Componentes.NumericInput;
import Sistema.Componentes.RoundedPanel;
import Sistema.Componentes.TextInput;
import Sistema.Control.PdvControl;
import Sistema.RN.VendaManual;
import Sistema.Remoto.ClientPdvLocal;
import Sistema.evlarix.LancamentoProdutoEvlarix;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.ModeloNotaFiscal;
import br.telnerio.commons.domain.pojo.Serie;
import br.telnerio.commons.modulo.notafiscal.regranegocio.SerieRN;
import br.telnerio.commons.modulo.pdv.regranegocio.OperacaoNfceRN;
import br.telnerio.desktop.UnicoPanel;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.math.BigDecimal;

import javax.swing.JPanel;

@SuppressWarnings("serial")
public class NumeracaoNfceViewPdv extends Dialog {

    /**
     * Every lookup goes through this control. Filial and PDV are copied into the fields once, when
     * the pane is built, while gravar and consultarProximoNumero read the control again at each
     * call.
     */
    private PdvControl pc = PdvControl.getPdvControl();
    private TextInput txtPdv;
    private TextInput txtFilial;
    private NumericInput txtNumero;
    private Button btnCancelar;
    private Button btnGravar;
    private Button btnConsultar;

    // Construtor principal
    public NumeracaoNfceViewPdv() {
        super("");
        this.setModal(true);
        // The window's close button does nothing; in this class the dialog is disposed by gravar
        // after a successful save and by the cancel button's listener.
        this.setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        this.setTitle(LancamentoProdutoEvlarix.decodeXorString(""));
        this.setContentPane(criarContentPanel());
        this.pack();
        this.setLocationRelativeTo(null);
    }

    private JPanel criarContentPanel() {
        FormPanel form = new FormPanel(Densidade.BAIXA);
        form.addComponent(this.getTxtFilial(), VendaManual.decryptText(""));
        form.addComponent(this.getTxtPdv(), LancamentoProdutoEvlarix.decodeXorString(""));
        form.addComponent(this.getTxtNumero(), VendaManual.decryptText(""));

        UnicoPanel content = new UnicoPanel(new BorderLayout());
        content.add(form, LancamentoProdutoEvlarix.decodeXorString(""));
        content.add(getPanelBotoes(), VendaManual.decryptText(""));

        // Fields are filled after the form exists; the getters return the same lazily created
        // instances that were added to the form above.
        this.getTxtFilial().setText(pc.getSessao().getCodigoFilial());
        this.getTxtPdv().setText(pc.getNumeroPdv());
        return content;
    }

    private JPanel getPanelBotoes() {
        RoundedPanel pnlBotoes = new RoundedPanel();
        pnlBotoes.setLayout(new FlowLayout(FlowLayout.RIGHT));
        pnlBotoes.add(getBtnConsultar());
        pnlBotoes.add(getBtnGravar());

        return pnlBotoes;
    }

    /**
     * Not focusable, so it only displays the PDV number; setColumns(6) sets its visible width.
     */
    public TextInput getTxtPdv() {
        if (txtPdv == null) {
            txtPdv = new TextInput(10);
            txtPdv.setFocusable(false);
            txtPdv.setColumns(6);
        }
        return txtPdv;
    }

    public TextInput getTxtFilial() {
        if (txtFilial == null) {
            txtFilial = new TextInput(10);
            txtFilial.setFocusable(false);
            txtFilial.setColumns(6);
        }
        return txtFilial;
    }

    /**
     * This is the only editable field, and gravar saves its value.
     */
    public NumericInput getTxtNumero() {
        if (txtNumero == null) {
            txtNumero = new NumericInput("", 1);
            txtNumero.setColumns(10);
        }
        return txtNumero;
    }

    public Button getBtnCancelar() {
        if (btnCancelar == null) {
            btnCancelar = new Button(LancamentoProdutoEvlarix.decodeXorString(""));
            btnCancelar.addActionListener((java.awt.event.ActionEvent evt) -> {
                this.dispose();
            });
        }
        return btnCancelar;
    }

    public Button getBtnGravar() {
        if (btnGravar == null) {
            btnGravar = new Button(VendaManual.decryptText(""));
            btnGravar.addActionListener((java.awt.event.ActionEvent evt) -> {
                gravar();
            });
        }
        return btnGravar;
    }

    public Button getBtnConsultar() {
        if (btnConsultar == null) {
            btnConsultar = new Button(LancamentoProdutoEvlarix.decodeXorString(""));
            btnConsultar.addActionListener((java.awt.event.ActionEvent evt) -> {
                atualizarProximoNumero();
            });
        }
        return btnConsultar;
    }

    /**
     * Rejects zero or negative values like the other dialog. Unlike that dialog, it does not look
     * up the filial: it uses the filial id from the session and the PDV number text from the
     * control directly.
     */
    private void gravar() {
        BigDecimal numeroNfce = this.getTxtNumero().getValor();
        if (numeroNfce.compareTo(BigDecimal.ZERO) <= 0) {
            pc.exibeMensagem(VendaManual.decryptText(""), LancamentoProdutoEvlarix.decodeXorString(""));
            return;
        }

        Serie serie = SerieRN.getInstance().buscarPorCodigoIdFilial(
                ModeloNotaFiscal.NOTA_FISCAL_CONSUMIDOR_ELETRONICA.getId(),
                pc.getNumeroPdv(), pc.getSessao().getIdFilial());

        // A new Serie stores the model id as codigo and the PDV number as modelo, matching the
        // lookup key just used.
        if (serie == null) {
            serie = new Serie();
            serie.setIdfilial(pc.getSessao().getIdFilial());
            serie.setCodigo(ModeloNotaFiscal.NOTA_FISCAL_CONSUMIDOR_ELETRONICA.getId());
            serie.setModelo(pc.getNumeroPdv());
        }
        serie.setSequencialnotafiscal(numeroNfce);

        try {
            Sessao sessao = Sessao.createSessao();
            // A Serie without an id is inserted, and an existing one is updated; the dialog closes
            // only when this succeeds.
            if (serie.getId() == null) {
                SerieRN.getInstance().incluir(serie, sessao);
            } else {
                SerieRN.getInstance().alterar(serie, sessao);
            }
            this.dispose();
        } catch (UnicoMensagemUsuarioException ex) {
            UnicoTratamentoExcecao.tratarErro(ex);
        }
    }

    /**
     * Defaults to 1 when no number has been issued; otherwise the result is the last number plus
     * one, so "41" becomes 42. The value is shown through the control's message and is not saved
     * until gravar runs.
     */
    private void atualizarProximoNumero() {
        try {
            BigDecimal novoNumero = BigDecimal.ONE;
            String ultimoNumero = this.consultarProximoNumero();

            if (!Util.stringNullOrEmpty(ultimoNumero)) {
                novoNumero = (new BigDecimal(ultimoNumero)).add(BigDecimal.ONE);
            }
            this.getTxtNumero().setValor(novoNumero);
            pc.exibeMensagem(VendaManual.decryptText(""), LancamentoProdutoEvlarix.decodeXorString("") + novoNumero.toString());
        } catch (UnicoMensagemUsuarioException ex) {
            UnicoTratamentoExcecao.tratarErro(ex);
        }
    }

    /**
     * A local client queries OperacaoNfceRN directly; every other case delegates to the NFC-e
     * client that the control provides.
     */
    private String consultarProximoNumero() throws UnicoMensagemUsuarioException {
        String numeroPdv = pc.getNumeroPdv();
        String codigoFilial = pc.getSessao().getCodigoFilial();
        if (pc.getRemotoClient() instanceof ClientPdvLocal) {
            return OperacaoNfceRN.getInstance().buscarUltimoNumeroEmitido(codigoFilial, numeroPdv);
        }
        return pc.getClientNfce().buscarUltimoNumeroEmitido(codigoFilial, numeroPdv);
    }
}
