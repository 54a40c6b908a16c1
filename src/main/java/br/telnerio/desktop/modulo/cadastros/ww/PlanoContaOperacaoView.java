/*
 * Builds one form with a chart-of-accounts selector and a clear button for each of the ten
 * operation types. The selector is named by the enum name so the transaction can look it up, and
 * the button ends the row.
 */
package br.telnerio.desktop.modulo.cadastros.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.domain.pojo.enuns.pafecf.TipoOperacao;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.hierarquia.ww.UnicoPlanoContasComponente;

import java.awt.event.ActionEvent;

import static unnamed.XorStringDecoderA.decryptWithFixedKey;

public class PlanoContaOperacaoView extends UnicoFormPanel {

    /**
     * Fixed list and order of the types shown; PlanoContaOperacaoTransacao.grava saves only the
     * types in this array.
     */
    private final TipoOperacao[] tipos = new TipoOperacao[]{TipoOperacao.SUPRIMENTO,
        TipoOperacao.VENDA,
        TipoOperacao.RECEBIMENTO,
        TipoOperacao.VALE_PRESENTE,
        TipoOperacao.CORRESPONDENTE_BANCARIO,
        TipoOperacao.RECARGA_CELULAR,
        TipoOperacao.PRE_PAGO,
        TipoOperacao.SOBRA_CAIXA,
        TipoOperacao.FALTA_CAIXA,
        TipoOperacao.VALE_GAS};

    public PlanoContaOperacaoView() {
        initComponents();
    }

    private void initComponents() {
        final UnicoForm form = new UnicoForm(decryptWithFixedKey(""));

        for (TipoOperacao tipo : tipos) {

            UnicoPlanoContasComponente plano = new UnicoPlanoContasComponente();

            // Each button clears only the selector created in the same iteration; the null value
            // it leaves is what grava treats as delete.
            final UnicoButton limpar = new UnicoButton(decryptWithFixedKey(""), IconesFactory.Botoes.LIMPAR);
            // Keeps the button out of keyboard focus traversal, so tabbing moves between the
            // selectors.
            limpar.setFocusable(false);
            limpar.addActionListener((ActionEvent e) -> {
                plano.setValor(null);
            });

            form.addFormComponente(tipo.name(), tipo.getDescricao(), plano, 60, false, false);

            // The suffix keeps the button's name apart from the selector's, which is registered
            // under the bare enum name.
            form.addFormComponente(tipo.name() + decryptWithFixedKey(""), null, limpar, 7, false, true);
        }

        add(decryptWithFixedKey(""), form, true);
    }

    public TipoOperacao[] getTipos() {
        return tipos;
    }

}
