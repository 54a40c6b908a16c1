/*
 * Lets the user pick the client for a sale operation that has no client linked. The constructor
 * loads the operation named by the pending item and opens a dialog with a required client combo,
 * preselected from the operation's consumer CPF/CNPJ when a matching client exists. If the user
 * confirms, the chosen client is loaded by id and passed to OperacaoRN.trocarCliente. Nothing else
 * about the pending item is changed here.
 */
package br.telnerio.desktop.modulo.pdv.ww.pendencias;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.Operacao;
import br.telnerio.commons.domain.pojo.enuns.TipoEntidade;
import br.telnerio.commons.domain.pojo.pafecf.PendenciaProcessamento;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeRN;
import br.telnerio.commons.modulo.pdv.regranegocio.OperacaoRN;
import br.telnerio.desktop.UnicoDialog;
import br.telnerio.desktop.UnicoEntidadeTableComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import javax.swing.JPanel;

import unnamed.StringDecoder;

public class PendenciaOperacaoSemCliente {

    /**
     * All the work runs inside the constructor, so building an instance shows the dialog and
     * applies the choice before the constructor returns.
     */
    public PendenciaOperacaoSemCliente(final PendenciaProcessamento pendenciaProcessamento) {
        final Operacao operacao = OperacaoRN.getInstance().buscarPorId(pendenciaProcessamento.getIdOperacao());

        resolverPendencia(operacao);
    }

    private void resolverPendencia(final Operacao operacao) {
        // The combo only lists entities of type CLIENTE and is marked required, so confirming with
        // it empty is meant to be stopped by the form.
        final UnicoEntidadeTableComboBox cbCliente = new UnicoEntidadeTableComboBox(TipoEntidade.CLIENTE);
        cbCliente.setDica("Cliente");
        cbCliente.setObrigatorio(true);

        // The content panel is built lazily in criarContentPanel, but it captures the cbCliente
        // created above, so the preselection set further down shows in the dialog.
        final UnicoDialog unicoDialog = new UnicoDialog(StringDecoder.decode(""), false) {
            @Override
            protected JPanel criarContentPanel() {
                final UnicoForm form = new UnicoForm("");
                form.addFormComponente(StringDecoder.decode(""), "Cliente", cbCliente, 70, false, false);

                final UnicoFormPanel formPanel = new UnicoFormPanel<>();
                formPanel.add(StringDecoder.decode(""), form, true);
                formPanel.packAllForms();

                return formPanel;
            }
        };
        // The preselection happens only when a client with the operation's CPF/CNPJ is found;
        // otherwise the combo starts empty and the user must choose.
        final Entidade cliente = EntidadeRN.getInstance().buscarPorCpfCnpj(operacao.getConsumidorCpfCnpj(), TipoEntidade.CLIENTE);
        if (cliente != null) {
            cbCliente.setValor(cliente.getId());
        }
        unicoDialog.setVisible(true);
        // isOk is read as soon as setVisible returns, so this flow expects the dialog to block
        // until the user closes it.
        if(unicoDialog.isOk()) {
            try {
                // The entity is fetched again by the id held in the combo, so trocarCliente gets
                // the stored record rather than the combo's display row.
                final Entidade clienteSelecionado = EntidadeRN.getInstance().buscarPorId(cbCliente.getValorLong());
                OperacaoRN.getInstance().trocarCliente(operacao, clienteSelecionado, Contexto.getInstance().getSessao());
            } catch(final UnicoMensagemUsuarioException e) {
                UnicoTratamentoExcecao.tratarErro(e);
            }
        }
    }
}
