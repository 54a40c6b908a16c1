/*
 * Asks for a promotion and loads the products that belong to it for the session's filial id. The
 * prompt field and its display component sit side by side in one form. On confirmation,
 * gravarObjeto requires a chosen promotion, runs the query and clears the OK flag when no product
 * comes back; the caller then reads the result through getProdutos.
 */
package br.telnerio.desktop.modulo.etiqueta.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.modulo.vendas.regranegocio.PromocaoRN;
import br.telnerio.desktop.UnicoDialog;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoPromptTextFieldPromocao;
import br.telnerio.desktop.tooltip.MensagemSistema;

import java.util.List;

import javax.swing.JPanel;

import unnamed.XorStringDecoderA;

public class JanelaSelecaoProdutoPromocao extends UnicoDialog {

    private UnicoPromptTextFieldPromocao txtPromocao;

    private List<Produto> produtos;

    public JanelaSelecaoProdutoPromocao() {
        super(XorStringDecoderA.decode(""));
    }

    @Override
    protected JPanel criarContentPanel() {
        UnicoFormPanel panel = new UnicoFormPanel();
        panel.setTitulo("");
        UnicoForm formBase = new UnicoForm(XorStringDecoderA.decode(""));

        formBase.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtPromocao(), 20, false, false);
        // The second slot holds the display component the prompt field exposes through
        // getTextDisplay, placed beside the field with no label of its own.
        formBase.addFormComponente(XorStringDecoderA.decode(""), null, getTxtPromocao().getTextDisplay(), 50, false, true);
        panel.add(XorStringDecoderA.decode(""), formBase, true);

        return panel;
    }

    @Override
    public void gravarObjeto() throws UnicoMensagemUsuarioException {

        // Without a chosen promotion the query is skipped and produtos keeps its previous value,
        // which is null on the first attempt.
        if (getTxtPromocao().getValor() == null) {
            MensagemSistema.showMensagemErro(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
            setOk(false);

            return;
        }

        produtos = PromocaoRN.getInstance().buscaListaProdutosDaPromocao(getTxtPromocao().getValor(),
                Contexto.getInstance().getSessao().getIdFilial());

        // Covers both a null and an empty list; no return is needed since nothing follows.
        if (Util.listNullOrEmpty(produtos)) {
            MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
            setOk(false);
        }
    }

    public UnicoPromptTextFieldPromocao getTxtPromocao() {

        if (txtPromocao == null) {
            txtPromocao = new UnicoPromptTextFieldPromocao();

        }

        return txtPromocao;
    }

    public List<Produto> getProdutos() {
        return produtos;
    }
}
