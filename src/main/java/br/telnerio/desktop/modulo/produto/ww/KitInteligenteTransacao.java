/*
 * Edits the list of products that make up a product's kit. The constructor loads the saved list
 * into the view's table, refreshes the table and its totals, and then switches mode. grava
 * validates the form and sends the table's list to KitInteligenteRN together with the product id.
 */
package br.telnerio.desktop.modulo.produto.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.modulo.produto.regranegocio.KitInteligenteRN;
import br.telnerio.desktop.sistema.JanelaTransacao;

import unnamed.XorStringDecoderA;

/**
 * Composição do kit inteligente de um produto: os produtos que o formam, com
 * as quantidades; grava a lista inteira do produto de uma vez.
 */
public class KitInteligenteTransacao extends JanelaTransacao<KitInteligenteView> {

    public static final long serialVersionUID = 1L;

    private final Produto produto;

    public KitInteligenteTransacao(String id, Produto produto) throws UnicoMensagemUsuarioException {
        // produto must not be null: its id is read below to load and to save the list.
        super(id, XorStringDecoderA.decode("") + produto);
        this.produto = produto;
        setFormPanel(new KitInteligenteView(produto));
        setRegraNegocio(KitInteligenteRN.getInstance());
        getFormPanel().getTable().setFonteDados(KitInteligenteRN.getInstance().buscarListaCadastro(Contexto.getInstance().getSessao(), produto.getId()));
        getFormPanel().getTable().fireTableDataChanged();
        getFormPanel().atualizarTotalizadores(getFormPanel().getTotalLista());
        setModo(1);
    }

    @Override
    protected void grava(Sessao sessao) throws UnicoMensagemUsuarioException {
        // Validation runs first, so an invalid form throws before anything reaches the business
        // rule.
        getFormPanel().validaForm();
        KitInteligenteRN.getInstance().gravar(sessao, produto.getId(), getFormPanel().getTable().getFonteDados());
    }
}
