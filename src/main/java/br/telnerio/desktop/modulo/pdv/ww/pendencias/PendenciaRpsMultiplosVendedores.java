/*
 * Resolves a pending record for which several sellers were found, by asking the user to pick one
 * seller and writing it on the operation's items. The constructor loads the operation and runs the
 * whole flow at once, so creating an instance opens the dialog. When the dialog is confirmed, the
 * items are loaded, stamped with the chosen seller's id and code, and saved one by one. Exceptions
 * raised while saving are passed to the shared error handler and do not leave the constructor.
 */
package br.telnerio.desktop.modulo.pdv.ww.pendencias;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.Item;
import br.telnerio.commons.domain.pojo.Operacao;
import br.telnerio.commons.domain.pojo.enuns.TipoEntidade;
import br.telnerio.commons.domain.pojo.pafecf.PendenciaProcessamento;
import br.telnerio.commons.domain.regranegocio.ItemCommonRN;
import br.telnerio.commons.modulo.pdv.regranegocio.ItemRN;
import br.telnerio.commons.modulo.pdv.regranegocio.OperacaoRN;
import br.telnerio.desktop.UnicoDialog;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoPromptTextFieldEntidade;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import java.util.List;

import javax.swing.JPanel;

import unnamed.XorStringDecoderA;

/**
 * Pendencia: Vários vendedores encontrados
 * Solução: Selecionar um vendedor
 */
public class PendenciaRpsMultiplosVendedores {

    public PendenciaRpsMultiplosVendedores(PendenciaProcessamento pendencia) {
        Operacao operacao = OperacaoRN.getInstance().buscarPorId(pendencia.getIdOperacao());
        resolverPendencia(operacao);
    }

    private void resolverPendencia(Operacao operacao) {

        // Declared final so the anonymous dialog can add it to its form; it is read again after
        // the dialog closes.
        final UnicoPromptTextFieldEntidade combo = new UnicoPromptTextFieldEntidade(TipoEntidade.REPRESENTANTE);
        combo.setDica(XorStringDecoderA.decode(""));
        combo.setObrigatorio(true);

        UnicoDialog dlg = new UnicoDialog(XorStringDecoderA.decode(""), false) {
            @Override
            protected JPanel criarContentPanel() {
                UnicoForm formCenter = new UnicoForm("");
                // The picker and its display text go into the same form, with widths 20 and 50.
                formCenter.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
                    combo, 20, false, false);
                formCenter.addFormComponente(XorStringDecoderA.decode(""), null,
                    combo.getTextDisplay(), 50, false, false);

                UnicoFormPanel formPanel = new UnicoFormPanel();
                formPanel.add(XorStringDecoderA.decode(""), formCenter, true);
                formPanel.packAllForms();

                return formPanel;
            }
        };
        dlg.setVisible(true);

        // Items change only when the user confirms the dialog; otherwise nothing is saved.
        if (dlg.isOk()) {
            try {
                Entidade vendedor = combo.getValor();
                // The source id is chosen by longNullOuZero: with an idRps of null or 0, the items
                // of operacao.getId() are loaded; with an idRps of 42, the items of 42 are loaded.
                List<Item> itens = !Util.longNullOuZero(operacao.getIdRps()) ? ItemCommonRN.getInstance().buscarListaPorIdOperacao(operacao.getIdRps()) : ItemCommonRN.getInstance().buscarListaPorIdOperacao(operacao.getId());
                // Each item is saved on its own, so an exception ends the loop with the earlier
                // items already holding the new seller and the later ones unchanged.
                for (Item item: itens) {
                    item.setIdVendedor(vendedor.getId());
                    item.setVendedor(vendedor.getCodigo());
                    ItemRN.getInstance().alterar(item, Contexto.getInstance().getSessao());
                }
            } catch (UnicoMensagemUsuarioException e) {
                UnicoTratamentoExcecao.tratarErro(e);
            }
        }

    }

}
