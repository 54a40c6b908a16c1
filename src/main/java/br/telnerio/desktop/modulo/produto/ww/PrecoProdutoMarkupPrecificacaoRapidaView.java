/*
 * Lays out the reduced quick-pricing form in two parts. The header holds date/time, the product
 * with its display text, an optional branch combo, release status, the scheduled date and, in mode
 * 0, an optional family-replication combo. Below it a single price block has three rows: cost,
 * markup (percentage and value) and final price, each with a result label from criaLabelResultado.
 * The empty adicionarPrecosDerivados override means this view adds no derived prices.
 */
package br.telnerio.desktop.modulo.produto.ww;

import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.domain.pojo.enuns.ReplicacaoFamilia;
import br.telnerio.commons.modulo.produto.regranegocio.PrecoProdutoRN;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoLabel;

import unnamed.XorStringDecoderA;

public class PrecoProdutoMarkupPrecificacaoRapidaView extends PrecoProdutoMarkupView {

    /**
     * Constructor mode kept for getFormSuperior, which shows the family-replication combo only
     * when this is 0.
     */
    private final int modoOperacao;

    public PrecoProdutoMarkupPrecificacaoRapidaView(int modoOperacao) {
        super(modoOperacao);
        this.modoOperacao = modoOperacao;
    }

    @Override
    protected UnicoForm getFormSuperior() {
        UnicoForm form = new UnicoForm();
        form.setTabela(XorStringDecoderA.decryptWithFixedKey(""));

        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditDataHora(), 22, true);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditProduto(), 22, false);
        // The product editor's display text gets a row of its own with no second caption (null),
        // placed after the product editor.
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getEditProduto().getTextDisplay(), 56, false, true);

        // Uses the same per-branch test as PrecoProdutoTransacao.getObjeto, which reads branches
        // from this combo only in that case, so the two checks must stay aligned.
        if (PrecoProdutoRN.getInstance().isPrecoPorFilial(Contexto.getInstance().getFilial())) {
            form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboFilial(), 54, false, true);
        }

        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboStatusLiberacaoPreco(), 22, false);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "", getEditDataProgramacao(), 15, true);
        // The replication combo appears only in mode 0, which is the only mode where
        // PrecoProdutoTransacao.gravarPreco replicates to the family, and only when the branch's
        // replication setting is ADICIONAR_OPCAO.
        if (modoOperacao == 0 && ReplicacaoFamilia.ADICIONAR_OPCAO
                .equals(PrecoProdutoRN.getInstance().getReplicacaoFamilia(Contexto.getInstance().getFilial()))) {
            form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboReplicacaoFamilia(), 22, false, false);
        }
        return form;
    }

    @Override
    public UnicoFormPanel<?> getPanelPreco() {
        UnicoFormPanel formPanel = new UnicoFormPanel();

        UnicoForm formPreco = new UnicoForm();
        formPreco.setTitulo("");
        formPreco.setMargemTop(15);
        formPreco.setTabela(XorStringDecoderA.decryptWithFixedKey(""));
        formPreco.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, new UnicoLabel(XorStringDecoderA.decryptWithFixedKey("")), 145, false, false);
        formPreco.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, criaLabelResultado(), 27, false, false);
        formPreco.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getEditCusto(), 18, true, true);

        formPreco.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, new UnicoLabel(XorStringDecoderA.decryptWithFixedKey("")), 100, false, false);
        formPreco.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getEditPercentualMarkup(), 7, false);
        formPreco.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, criaLabelResultado(), 27, false, false);
        formPreco.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getEditMarkup(), 18, true);

        formPreco.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, new UnicoLabel(XorStringDecoderA.decryptWithFixedKey("")), 145, false, false);
        formPreco.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, criaLabelResultado(), 27, false, false);
        formPreco.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getEditPreco(), 18, true, true);
        // The whole price block goes into the panel as one form; this panel replaces the inherited
        // price panel for this view.
        formPanel.add(XorStringDecoderA.decryptWithFixedKey(""), formPreco, true);

        return formPanel;
    }

    @Override
    protected void adicionarPrecosDerivados() {
    }
}
