/*
 * Shows a form with a product combo, a quantity and a required note for a Vasilhame, and asks for
 * confirmation before saving. Before the dialog is confirmed, setVasilhame fills it from an
 * existing record. That call sets the estorno flag that chooses the confirmation text, locks the
 * product combo and adds a validator capping the quantity at the record's own quantity. In estorno
 * mode the quantity field is also disabled, so the recorded quantity is kept unchanged.
 */
package br.telnerio.desktop.modulo.estoque.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.domain.pojo.estoque.Vasilhame;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;
import br.telnerio.desktop.UnicoDialog;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoTableComboBox;
import br.telnerio.desktop.UnicoTextArea;
import br.telnerio.desktop.tooltip.MensagemSistema;

import javax.swing.JPanel;

import unnamed.XorStringDecoderA;

public class JanelaBaixaVasilhame extends UnicoDialog {

    private UnicoTableComboBox cmbVasilhame;
    private UnicoNumberField txtQuantidade;
    private UnicoTextArea txtObservacao;

    private boolean estorno;

    public JanelaBaixaVasilhame() {
        super("");
    }

    @Override
    protected JPanel criarContentPanel() {
        UnicoForm form = new UnicoForm();
        form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getCmbVasilhame(), 80, false, true);
        form.addFormComponente("", XorStringDecoderA.decode(""), getTxtQuantidade(), 15, false, true);
        form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtObservacao(), 90, 4, false, true);
        UnicoFormPanel p = new UnicoFormPanel();
        p.add(XorStringDecoderA.decode(""), form, true);
        return p;
    }

    public UnicoTableComboBox getCmbVasilhame() {
        if(this.cmbVasilhame == null) {
            this.cmbVasilhame = new UnicoTableComboBox(XorStringDecoderA.decode(""), null);
            // Rows come from the product rule's container grid for the current session. Searching
            // covers columns 1 and 2, and column 2 is the main search column.
            this.cmbVasilhame.setGridControler(ProdutoRN.getInstance().getGridComboVasilhame(Contexto.getInstance().getSessao()));
            this.cmbVasilhame.setColunaPesquisa(2);
            this.cmbVasilhame.setSearchColumnIndices(1, 2);
            this.cmbVasilhame.setObrigatorio(true);
        }
        return this.cmbVasilhame;
    }

    public UnicoNumberField getTxtQuantidade() {
        if(this.txtQuantidade == null) {
            this.txtQuantidade = new UnicoNumberField("", XorStringDecoderA.decode(""));
            this.txtQuantidade.setComportamentoAtual(1);
        }
        return this.txtQuantidade;
    }

    public UnicoTextArea getTxtObservacao() {
        if(txtObservacao == null) {
            this.txtObservacao = new UnicoTextArea(XorStringDecoderA.decode(""));
            this.txtObservacao.setTamanhoMaximo(256);
            this.txtObservacao.setObrigatorio(true);
        }
        return txtObservacao;
    }

    @Override
    public void gravarObjeto() throws UnicoMensagemUsuarioException {
        String msg;
        if(this.estorno) {
            msg = XorStringDecoderA.decode("");
        } else {
            // Outside estorno the prompt embeds the quantity currently in the field, so the user
            // confirms that exact amount.
            msg = XorStringDecoderA.decode("") + this.getTxtQuantidade().getValor() + XorStringDecoderA.decode("");
        }
        // Only an answer of 1 cancels: the dialog is marked not ok and the base save is skipped.
        // Any other answer goes on to super.gravarObjeto.
        if (MensagemSistema.showMensagemPerguntaYESNO(XorStringDecoderA.decode(""), msg) == 1) {
            this.setOk(false);
            return;
        }
        super.gravarObjeto();
    }

    public void setVasilhame(final Vasilhame vasilhame, boolean estorno) {
        this.estorno = estorno;
        if(estorno) {
            this.setTitle(XorStringDecoderA.decode("") + vasilhame.getId());
            // The disabled field keeps the record's quantity, which is copied in a few lines
            // below.
            getTxtQuantidade().setEnabled(false);
        } else {
            this.setTitle(XorStringDecoderA.decode("") + vasilhame.getId());
        }
        this.getCmbVasilhame().setValor(vasilhame.getIdProduto());
        // The product comes from the record and cannot be changed, so only quantity and note are
        // edited.
        this.getCmbVasilhame().setEnabled(false);
        this.getTxtQuantidade().setValor(vasilhame.getQuantidade());
        // The validator throws when the field's value exceeds the record's quantity: with 4
        // recorded, 5 is rejected and 4 passes.
        this.getTxtQuantidade().addValidador((campoValor, novoValor) -> {
            if(this.getTxtQuantidade().getValor().compareTo(vasilhame.getQuantidade()) > 0) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode("") + vasilhame.getQuantidade());
            }
        });
    }
}
