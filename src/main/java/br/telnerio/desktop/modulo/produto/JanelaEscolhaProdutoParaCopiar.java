/*
 * A dialog where the user picks a source product and ticks which parts of it to copy: items,
 * preparation method, specification and default quantity, plus whether sub-item production is
 * registered. The product prompt checks the choice as soon as focus leaves it, clearing any
 * product whose IPPT is not MERCADORIA_MANUFATURADA_PELO_CONTRIBUINTE. gravarObjeto checks again
 * when it runs. Each public getter creates its component on first request, so the constructor, the
 * layout and outside callers all share one instance per field, whatever order they ask in.
 */
package br.telnerio.desktop.modulo.produto;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.enuns.IPPT;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoDialog;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoTextField;
import br.telnerio.desktop.domain.prompt.UnicoPromptTextFieldProduto;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.UtilDesktop;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.JFrame;
import javax.swing.JPanel;

import unnamed.XorStringDecoderA;

public class JanelaEscolhaProdutoParaCopiar extends UnicoDialog {

    public static final long serialVersionUID = -2695810392907644147L;
    private UnicoPromptTextFieldProduto editProduto;
    private UnicoTextField editDescricaoProduto;
    private UnicoCheckBox checkCopiarItens;
    private UnicoCheckBox checkCopiarModoDePreparo;
    private UnicoCheckBox checkCopiarEspecificacao;
    private UnicoCheckBox checkCopiarQuantidadePadrao;
    private UnicoCheckBox checkRegistraProducaoSubItens;

    public JanelaEscolhaProdutoParaCopiar() {
        super(XorStringDecoderA.decryptWithFixedKey(""));
        // With DO_NOTHING_ON_CLOSE, the window's close button does not close the dialog by itself.
        setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
        // Copying items starts ticked and every other option starts unticked. The sub-item
        // production box is later overwritten from the chosen product by the focus listener.
        getCheckCopiarItens().setValor(true);
        getCheckCopiarModoDePreparo().setValor(false);
        getCheckCopiarEspecificacao().setValor(false);
        getCheckCopiarQuantidadePadrao().setValor(false);
        getCheckRegistraProducaoSubItens().setValor(false);
    }

    @Override
    protected JPanel criarContentPanel() {
        final UnicoFormPanel painel = new UnicoFormPanel();
        final UnicoForm form = new UnicoForm("");
        // Seven rows in this order: the product prompt, its description display, then the five
        // checkboxes.
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditProduto(), 25, false, false);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "", getEditProduto().getTextDisplay(), 44, false, true);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "", getCheckCopiarItens(), 20, false, true);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "", getCheckCopiarModoDePreparo(), 25, false, true);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "", getCheckCopiarEspecificacao(), 25, false, true);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "", getCheckCopiarQuantidadePadrao(), 28, false, true);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "", getCheckRegistraProducaoSubItens(), 40, false, true);
        painel.add(XorStringDecoderA.decryptWithFixedKey(""), form, true);
        return painel;
    }

    @Override
    public void gravarObjeto() throws UnicoMensagemUsuarioException {
        // A product that fails validation or is left empty marks the result as not OK instead of
        // throwing. Only a chosen product whose IPPT id differs from the expected text raises a
        // message to the user.
        if (getEditProduto().validar() && getEditProduto().getValor() != null) {
            // Compares the IPPT id with a fixed text. This repeats at save time the check that the
            // focus listener makes on the enum.
            if (!getEditProduto().getValor().getIppt().getId().equals(XorStringDecoderA.decryptWithFixedKey(""))) {
                throw new UnicoMensagemUsuarioException(
                        XorStringDecoderA.decryptWithFixedKey(""),
                        XorStringDecoderA.decryptWithFixedKey(""));
            }
        } else {
            setOk(false);
        }
    }

    public UnicoPromptTextFieldProduto getEditProduto() {
        if (editProduto == null) {
            editProduto = new UnicoPromptTextFieldProduto(null);
            editProduto.setObrigatorio(true);
            editProduto.addFocusListener(new FocusAdapter() {

                @Override
                public void focusLost(final FocusEvent evento) {
                    // Temporary focus losses, such as switching to another window, are skipped, so
                    // the check runs only when focus moves to another component.
                    if (!evento.isTemporary()) {
                        final Produto produto = editProduto.getValor();
                        // An empty prompt has nothing to check.
                        if (produto == null) {
                            return;
                        }
                        // A product with any other IPPT is rejected: the field is emptied, focus
                        // goes back to it, and a balloon message appears next to it.
                        if (produto.getIppt() != IPPT.MERCADORIA_MANUFATURADA_PELO_CONTRIBUINTE) {
                            getEditProduto().setValor((Produto) null);
                            UtilDesktop.setFocoNoComponente(getEditProduto());
                            MensagemSistema.showMensagemBalaoInformacao(
                                    editProduto,
                                    XorStringDecoderA.decryptWithFixedKey(""));
                        }
                        // Copies the product's own sub-item production setting into its checkbox.
                        getCheckRegistraProducaoSubItens().setValor(produto.isRegistraProducaoSubItens());
                    }
                }
            });
        }
        return editProduto;
    }


    public UnicoTextField getEditDescricaoProduto() {
        if (editDescricaoProduto == null) {
            editDescricaoProduto = new UnicoTextField(150, "");
        }
        return editDescricaoProduto;
    }

    /**
     * Each checkbox getter follows the same pattern: it is built once from two decoded texts and
     * reused on later calls.
     */
    public UnicoCheckBox getCheckCopiarItens() {
        if (checkCopiarItens == null) {
            checkCopiarItens = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""),
                    XorStringDecoderA.decryptWithFixedKey(""));
        }
        return checkCopiarItens;
    }

    public UnicoCheckBox getCheckCopiarModoDePreparo() {
        if (checkCopiarModoDePreparo == null) {
            checkCopiarModoDePreparo = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""),
                    XorStringDecoderA.decryptWithFixedKey(""));
        }
        return checkCopiarModoDePreparo;
    }

    public UnicoCheckBox getCheckCopiarEspecificacao() {
        if (checkCopiarEspecificacao == null) {
            checkCopiarEspecificacao = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""),
                    XorStringDecoderA.decryptWithFixedKey(""));
        }
        return checkCopiarEspecificacao;
    }

    public UnicoCheckBox getCheckCopiarQuantidadePadrao() {
        if (checkCopiarQuantidadePadrao == null) {
            checkCopiarQuantidadePadrao = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
        }
        return checkCopiarQuantidadePadrao;
    }

    public UnicoCheckBox getCheckRegistraProducaoSubItens() {
        if (checkRegistraProducaoSubItens == null) {
            checkRegistraProducaoSubItens = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""),
                    XorStringDecoderA.decryptWithFixedKey(""));
        }
        return checkRegistraProducaoSubItens;
    }
}
