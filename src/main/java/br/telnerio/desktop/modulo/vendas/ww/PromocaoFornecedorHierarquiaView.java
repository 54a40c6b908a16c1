/*
 * Form panel with a single mandatory hierarchy picker, backed by HierarquiaGrupoProdutoRN and
 * built lazily, so the transaction reads the same instance through getComboHierarquia.
 */
package br.telnerio.desktop.modulo.vendas.ww;

import br.telnerio.commons.domain.pojo.PromocaoFornecedorHierarquia;
import br.telnerio.commons.modulo.produto.regranegocio.HierarquiaGrupoProdutoRN;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.hierarquia.ww.UnicoHierarquiaComponente;

import unnamed.XorStringDecoderA;

/**
 * Escolha do grupo de produtos (qualquer nível da hierarquia) que entra na
 * promoção do fornecedor.
 */
public class PromocaoFornecedorHierarquiaView extends UnicoFormPanel<PromocaoFornecedorHierarquia> {

    public static final long serialVersionUID = 1L;

    private UnicoHierarquiaComponente comboHierarquia;

    public PromocaoFornecedorHierarquiaView() {
        initComponents();
    }

    private void initComponents() {
        setComponentDefault(getComboHierarquia());
        UnicoForm form = new UnicoForm("");
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboHierarquia(), 60, true);
        add(XorStringDecoderA.decryptWithFixedKey(""), form, true);
    }

    public UnicoHierarquiaComponente getComboHierarquia() {
        if (comboHierarquia == null) {
            comboHierarquia = new UnicoHierarquiaComponente(XorStringDecoderA.decryptWithFixedKey(""), null,
                    HierarquiaGrupoProdutoRN.getInstance());
            // false lets the user pick a group at any level, not only at the last level.
            comboHierarquia.setSelecionaApenasUltimoNivel(false);
            comboHierarquia.setObrigatorio(true);
        }
        return comboHierarquia;
    }
}
