/*
 * Builds a form panel for editing a Vasilhame record with two sections. The entry section holds
 * the ticket, date and time, user, status, item, quantity, origin ticket and notes. The second
 * section holds the baixa date, the baixa user and two origin fields that receive computed text.
 * Each input is created on first request by its getter and cached in a field, so both form
 * builders and later updates work on the same component instances. atualizarPainelBaixa reads the
 * original object from the superclass and toggles a registered component by status. It also fills
 * the origin fields from the record's origin code, and for code 1 from the linked Operacao.
 */
package br.telnerio.desktop.modulo.estoque.ww;

import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.domain.pojo.ModeloNotaFiscal;
import br.telnerio.commons.domain.pojo.Operacao;
import br.telnerio.commons.domain.pojo.enuns.estoque.StatusVasilhame;
import br.telnerio.commons.domain.pojo.estoque.Vasilhame;
import br.telnerio.commons.modulo.cadastros.regranegocio.UsuarioRN;
import br.telnerio.commons.modulo.pdv.regranegocio.OperacaoRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;
import br.telnerio.desktop.UnicoAutoCompletionComboBox;
import br.telnerio.desktop.UnicoDateTimeField;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoTableComboBox;
import br.telnerio.desktop.UnicoTextArea;
import br.telnerio.desktop.UnicoTextField;

import java.awt.Component;

import unnamed.XorStringDecoderA;

public class VasilhameView extends UnicoFormPanel<Vasilhame> {

    /**
     * Taken from the context once, when the panel is constructed, and passed to the business-rule
     * singletons that load the item grid and both user lists.
     */
    private final Sessao sessao = Contexto.getInstance().getSessao();

    private UnicoNumberField txtTicket;
    private UnicoDateTimeField txtDataHora;
    private UnicoAutoCompletionComboBox cmbUsuario;
    private UnicoTableComboBox cmbVasilhame;
    private UnicoNumberField txtQuantidade;
    private UnicoNumberField txtTicketOrigem;
    private UnicoEnumComboBox<StatusVasilhame> cmbStatus;
    private UnicoDateTimeField txtDataHoraBaixa;
    private UnicoAutoCompletionComboBox cmbUsuarioBaixa;
    private UnicoTextField txtOrigem;
    private UnicoTextField txtDocumentoOrigem;
    private UnicoTextArea txtObservacao;

    public VasilhameView() {
        initComponents();
    }

    /**
     * The order of these two calls sets the order of the sections; both pass the same trailing
     * flag.
     */
    private void initComponents() {
        add(XorStringDecoderA.decryptWithFixedKey(""), getFormEntrada(), true);
        add(XorStringDecoderA.decryptWithFixedKey(""), getFormBaixa(), true);
    }

    /**
     * Each row takes a component from its caching getter, so rows and fields stay one-to-one. Each
     * also takes a numeric argument between 15 and 90, and the notes area takes an extra 5.
     */
    private UnicoForm getFormEntrada() {
        UnicoForm form = new UnicoForm(XorStringDecoderA.decryptWithFixedKey(""));

        form.addFormComponente("", XorStringDecoderA.decryptWithFixedKey(""), getTxtTicket(), 20, true);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtDataHora(), 20, true);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getCmbUsuario(), 40, true);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getCmbStatus(), 20, true);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getCmbVasilhame(), 70, true);
        form.addFormComponente("", XorStringDecoderA.decryptWithFixedKey(""), getTxtQuantidade(), 15, true);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtTicketOrigem(), 15, true);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtObservacao(), 90, 5, true);

        return form;
    }

    /**
     * Public, so it can be called again; each call builds a new UnicoForm around the same cached
     * components. Only the origin rows pass the extra false, true pair.
     */
    public UnicoForm getFormBaixa() {
        UnicoForm form = new UnicoForm(XorStringDecoderA.decryptWithFixedKey(""));

        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtDataHoraBaixa(), 20, true);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getCmbUsuarioBaixa(), 40, true);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtOrigem(), 20, false, true);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtDocumentoOrigem(), 20, false, true);

        return form;
    }

    /**
     * Lazy getter: the field stays null until the first call, then the same instance is returned,
     * which keeps entered values across calls.
     */
    private UnicoNumberField getTxtTicket() {
        if (txtTicket == null) {
            txtTicket = new UnicoNumberField("");
        }

        return txtTicket;
    }

    private UnicoNumberField getTxtTicketOrigem() {
        if (txtTicketOrigem == null) {
            txtTicketOrigem = new UnicoNumberField(XorStringDecoderA.decryptWithFixedKey(""));
        }

        return txtTicketOrigem;
    }

    private UnicoDateTimeField getTxtDataHora() {
        if (txtDataHora == null) {
            txtDataHora = new UnicoDateTimeField("");

        }

        return txtDataHora;
    }

    /**
     * The item list is backed by the grid controller that ProdutoRN supplies for the session.
     * Column 2 is set as the search column, and text search is matched against columns 1 and 2.
     */
    private UnicoTableComboBox getCmbVasilhame() {
        if (cmbVasilhame == null) {
            cmbVasilhame = new UnicoTableComboBox(XorStringDecoderA.decryptWithFixedKey(""), null);
            cmbVasilhame.setGridControler(ProdutoRN.getInstance().getGridComboVasilhame(sessao));
            cmbVasilhame.setColunaPesquisa(2);
            cmbVasilhame.setSearchColumnIndices(1, 2);
        }

        return cmbVasilhame;
    }

    /**
     * The combo gets its items through this listener from UsuarioRN for the session; when the
     * listener runs is decided by UnicoAutoCompletionComboBox.
     */
    private UnicoAutoCompletionComboBox getCmbUsuario() {
        if (cmbUsuario == null) {
            cmbUsuario = new UnicoAutoCompletionComboBox("", null);

            cmbUsuario.setCarregarComboboxListener(() -> {
                return UsuarioRN.getInstance().getCombo(sessao);
            });
        }

        return cmbUsuario;
    }

    private UnicoNumberField getTxtQuantidade() {
        if (txtQuantidade == null) {
            txtQuantidade = new UnicoNumberField("");
        }

        return txtQuantidade;
    }

    private UnicoEnumComboBox<StatusVasilhame> getCmbStatus() {
        if (cmbStatus == null) {
            cmbStatus = new UnicoEnumComboBox<>(StatusVasilhame.class, "");
        }

        return cmbStatus;
    }

    private UnicoDateTimeField getTxtDataHoraBaixa() {
        if (txtDataHoraBaixa == null) {
            txtDataHoraBaixa = new UnicoDateTimeField("");
        }

        return txtDataHoraBaixa;
    }

    /**
     * Uses the same user source as cmbUsuario, but it is a separate instance, so the entry user
     * and the baixa user are chosen independently.
     */
    private UnicoAutoCompletionComboBox getCmbUsuarioBaixa() {
        if (cmbUsuarioBaixa == null) {
            cmbUsuarioBaixa = new UnicoAutoCompletionComboBox("", null);

            cmbUsuarioBaixa.setCarregarComboboxListener(() -> {
                return UsuarioRN.getInstance().getCombo(sessao);
            });
        }

        return cmbUsuarioBaixa;
    }

    /**
     * Built with a size argument of 20; the form row that holds it passes false, true, unlike the
     * editable rows.
     */
    private UnicoTextField getTxtOrigem() {
        if (txtOrigem == null) {
            txtOrigem = new UnicoTextField(20, "");
        }

        return txtOrigem;
    }

    private UnicoTextField getTxtDocumentoOrigem() {
        if (txtDocumentoOrigem == null) {
            txtDocumentoOrigem = new UnicoTextField(20, "");
        }

        return txtDocumentoOrigem;
    }

    /**
     * Lines wrap and break at word boundaries, so long notes stay within the area's width.
     */
    private UnicoTextArea getTxtObservacao() {
        if (txtObservacao == null) {
            txtObservacao = new UnicoTextArea("");
            txtObservacao.setWrapStyleWord(true);
            txtObservacao.setLineWrap(true);
        }

        return txtObservacao;
    }

    /**
     * Does nothing while getObjetoOriginal is null, so the component's visibility and the origin
     * texts keep their previous state. Otherwise the component found by name is shown only for
     * FECHADO: a FECHADO record shows it, and every other status hides it. Both origin texts are
     * recomputed on every call.
     */
    public void atualizarPainelBaixa() {
        Vasilhame objetoOriginal;
        if ((objetoOriginal = getObjetoOriginal()) != null) {
            ((Component) getComponentesPanel().get(XorStringDecoderA.decryptWithFixedKey(
            ""))).setVisible(objetoOriginal.getStatus() == StatusVasilhame.FECHADO);

            getTxtOrigem().setText(getDescricaoOrigem(objetoOriginal));
            getTxtDocumentoOrigem().setText(getDocumento(objetoOriginal));
        }
    }

    /**
     * Two-way choice on the origin code: -25 selects the first label, and every other value,
     * including 1, selects the second.
     */
    private String getDescricaoOrigem(Vasilhame v) {
        if (v.getOrigem() == -25) {
            return XorStringDecoderA.decryptWithFixedKey("");
        } else {
            return XorStringDecoderA.decryptWithFixedKey("");
        }
    }

    /**
     * Only origin code 1 triggers a lookup of the Operacao by getIdOrigem. Every other code
     * returns an empty string without querying.
     */
    private String getDocumento(Vasilhame v) {
        if (v.getOrigem() == 1) {
            return getDocumentoOperacao(OperacaoRN.getInstance().buscarPorId(v.getIdOrigem()));
        } else {
            return "";
        }
    }

    /**
     * A missing Operacao gives an empty document. Otherwise the model selects the two parts to
     * join with a separator. NFC-e uses series and number, SAT uses the PDV and number, and any
     * other model uses the PDV and COO. For example, PDV 3 with COO 125 joins "3" and "125".
     */
    private String getDocumentoOperacao(Operacao o) {
        if (o == null) {
            return "";
        }

        if (o.getModeloNfce().equals(ModeloNotaFiscal.NOTA_FISCAL_CONSUMIDOR_ELETRONICA.getId())) {
            return String.join(XorStringDecoderA.decryptWithFixedKey(""), o.getSerieNfce(), o.getNumeroNfce());
        } else if (o.getModeloNfce().equals(ModeloNotaFiscal.CUPOM_FISCAL_SAT.getId())) {
            return String.join(XorStringDecoderA.decryptWithFixedKey(""), Integer.toString(o.getPdv()), o.getNumeroNfce());
        } else {
            return String.join(XorStringDecoderA.decryptWithFixedKey(""), Integer.toString(o.getPdv()), Integer.toString(o.getCoo()));
        }
    }

}
