/*
 * Builds the Swing form for editing a RoteadorTransacaoFinanceira, with fields for description,
 * entity, payment method, identifier, digital wallet, payment condition and financial document
 * type. Each widget is created lazily by its getter, so initComponent, the listeners and
 * validation all share the same instance. Changing the entity or payment method combo re-runs
 * validarMeioPagamento, which asks RoteadorTransacaoFinanceiraRN whether the pair is accepted and
 * marks the payment method combo accordingly. The pending-identifiers button opens
 * JanelaIdentificadorPendente for the stored e-commerce configuration id and copies the chosen
 * identifier into the identifier field.
 */
package br.telnerio.desktop.modulo.ecommerce.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.domain.pojo.b2c.RoteadorTransacaoFinanceira;
import br.telnerio.commons.domain.pojo.enuns.EscopoCondicaoPagamento;
import br.telnerio.commons.domain.pojo.enuns.TransacaoFinanceiraEntidade;
import br.telnerio.commons.domain.pojo.enuns.TransacaoFinanceiraMeioPagamento;
import br.telnerio.commons.domain.regranegocio.b2c.RoteadorTransacaoFinanceiraRN;
import br.telnerio.commons.modulo.financeiro.regranegocio.TipoDocumentoFinanceiroRN;
import br.telnerio.commons.modulo.pdv.regranegocio.AdministradoraCartaoRN;
import br.telnerio.commons.modulo.vendas.regranegocio.CondicaoPagamentoRN;
import br.telnerio.desktop.UnicoAutoCompletionComboBox;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoTextField;

import javax.swing.SwingUtilities;

import unnamed.StringDecoder;

public class RoteadorTransacaoFinanceiraView extends UnicoFormPanel<RoteadorTransacaoFinanceira> {

    private UnicoTextField txtDescricao;
    private UnicoEnumComboBox<TransacaoFinanceiraEntidade> comboEntidade;
    private UnicoEnumComboBox<TransacaoFinanceiraMeioPagamento> comboMeioPagamento;
    private UnicoTextField txtIdentificador;
    private UnicoAutoCompletionComboBox comboCarteiraDigital;
    private UnicoAutoCompletionComboBox comboCondicaoPagamento;
    private UnicoAutoCompletionComboBox comboTipoDocumentoFinanceiro;
    private UnicoButton btnIdentificadoresPendentes;

    /**
     * Passed to the pending-identifier dialog; the button listener reads it only at click time, so
     * it sees the value set in the constructor even though that assignment runs after
     * initComponent.
     */
    private Long idConfiguracaoEcommerce;

    RoteadorTransacaoFinanceiraView(Long idConfiguracaoEcommerce) {
        initComponent();
        // Queues the first validation on the event thread, so it runs after the constructor
        // returns and marks the payment method combo against the initial entity and method
        // selections.
        SwingUtilities.invokeLater(this::validarMeioPagamento);
        this.idConfiguracaoEcommerce = idConfiguracaoEcommerce;
    }

    /**
     * The order of the addFormComponente calls sets the order of fields in the form; packAllForms
     * runs last so it sizes the form after every component has been added.
     */
    private void initComponent()  {
        UnicoForm form = new UnicoForm("");
        form.addFormComponente("", StringDecoder.decode(""), getTxtDescricao(), 70, true);
        form.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""), getComboEntidade(), 50, true);
        form.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""), getComboMeioPagamento(), 50, true);
        form.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""), getTxtIdentificador(), 40, false);
        form.addFormComponente(StringDecoder.decode(""), getBtnIdentificadoresPendentes(), 30, true);
        form.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""), getComboCarteiraDigital(), 70, true);
        form.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""), getComboCondicaoPagamento(), 70, true);
        form.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""), getComboTipoDocumentoFinanceiro(), 70, true);
        add(StringDecoder.decode(""), form, true);
        packAllForms();
    }

    /**
     * Created once and marked required; the same instance receives the identifier chosen in the
     * pending-identifier dialog.
     */
    private UnicoTextField getTxtIdentificador() {
        if (txtIdentificador == null) {
            txtIdentificador = new UnicoTextField(StringDecoder.decode(""));
            txtIdentificador.setObrigatorio(true);
        }
        return txtIdentificador;
    }

    public UnicoTextField getTxtDescricao() {
        if (txtDescricao == null) {
            txtDescricao = new UnicoTextField(StringDecoder.decode(""));
            txtDescricao.setObrigatorio(true);
        }
        return txtDescricao;
    }

    private UnicoAutoCompletionComboBox getComboCarteiraDigital() {
        if (comboCarteiraDigital == null) {
            comboCarteiraDigital = new UnicoAutoCompletionComboBox(StringDecoder.decode(""), null);
            // Items come from AdministradoraCartaoRN through this loader; the combo decides when
            // to call it.
            comboCarteiraDigital.setCarregarComboboxListener(() -> AdministradoraCartaoRN.getInstance().getComboCarteiraDigital());
            comboCarteiraDigital.setObrigatorio(true);
        }
        return comboCarteiraDigital;
    }

    private UnicoEnumComboBox<TransacaoFinanceiraEntidade> getComboEntidade() {
        if (comboEntidade == null) {
            comboEntidade = new UnicoEnumComboBox<>(TransacaoFinanceiraEntidade.class, StringDecoder.decode(""));
            comboEntidade.setObrigatorio(true);
            // Any action on the entity combo re-checks the current entity and payment method pair.
            comboEntidade.addActionListener(evento -> validarMeioPagamento());
        }
        return comboEntidade;
    }

    private UnicoEnumComboBox<TransacaoFinanceiraMeioPagamento> getComboMeioPagamento() {
        if (comboMeioPagamento == null) {
            comboMeioPagamento = new UnicoEnumComboBox<>(TransacaoFinanceiraMeioPagamento.class, StringDecoder.decode(""));
            comboMeioPagamento.setObrigatorio(true);
            // Same re-check as the entity combo, so the validity mark follows a change on either
            // side of the pair.
            comboMeioPagamento.addActionListener(evento -> validarMeioPagamento());
        }
        return comboMeioPagamento;
    }

    private UnicoButton getBtnIdentificadoresPendentes() {
        if (btnIdentificadoresPendentes == null) {
            btnIdentificadoresPendentes = new UnicoButton(StringDecoder.decode(""), StringDecoder.decode(""), IconesFactory.Botoes.DETALHAR);
            // Each click builds a new dialog scoped to idConfiguracaoEcommerce; only when it
            // reports OK is the selected identifier written into the field, otherwise the field
            // keeps its value.
            btnIdentificadoresPendentes.addActionListener(evento -> {
                JanelaIdentificadorPendente pendente = new JanelaIdentificadorPendente(idConfiguracaoEcommerce);
                pendente.setVisible(true);
                if (pendente.isOk()) {
                    getTxtIdentificador().setValor(pendente.getIdentificadorSelecionado());
                }
            });
        }
        return btnIdentificadoresPendentes;
    }

    private UnicoAutoCompletionComboBox getComboTipoDocumentoFinanceiro() {
        if (comboTipoDocumentoFinanceiro == null) {
            comboTipoDocumentoFinanceiro = new UnicoAutoCompletionComboBox(StringDecoder.decode(""), 24);
            // This combo and the payment condition combo are not marked required, unlike the other
            // fields; items are loaded from receivable document types for the current session.
            comboTipoDocumentoFinanceiro.setCarregarComboboxListener(() ->
                TipoDocumentoFinanceiroRN.getInstance().getComboTipoDocumentoReceber(Contexto.getInstance().getSessao())
            );
        }
        return comboTipoDocumentoFinanceiro;
    }

    private UnicoAutoCompletionComboBox getComboCondicaoPagamento() {
        if (comboCondicaoPagamento == null) {
            comboCondicaoPagamento = new UnicoAutoCompletionComboBox(StringDecoder.decode(""), 12);
            // Loads deferred-payment conditions of sales scope for the current session.
            comboCondicaoPagamento.setCarregarComboboxListener(() -> CondicaoPagamentoRN.getInstance().getSelectComboAPrazo(Contexto.getInstance().getSessao(), EscopoCondicaoPagamento.VENDA));
        }
        return comboCondicaoPagamento;
    }

    // Marks the payment method combo as valid or invalid for the selected entity
    private void validarMeioPagamento() {
        try {
            // Both selections are cast straight from the combos and handed to the business rule,
            // which throws UnicoMensagemUsuarioException when the pair is not accepted.
            RoteadorTransacaoFinanceiraRN.getInstance().validaMeioDePagamento((TransacaoFinanceiraMeioPagamento) getComboMeioPagamento().getSelectedItem(), (TransacaoFinanceiraEntidade) getComboEntidade().getSelectedItem());
            getComboMeioPagamento().marcarValido();
        } catch (UnicoMensagemUsuarioException e) {
            // The exception is caught here, and its message without the error code becomes the
            // combo's invalid mark instead of propagating.
            getComboMeioPagamento().marcarInvalido(e.getMensagemSemCodigoDeErro());
        }
    }
}
