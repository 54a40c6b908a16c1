/*
 * Swing form for choosing the bank account and billing settings of a remittance file, where each
 * selection refills the choices below it. Picking an account reloads its wallets, billing actions
 * and print type, stores the choice, and locks most fields for Asaas banks. Picking a wallet
 * rebuilds the instruction list from a UBoleto for the account's bank, wallet and file layout, and
 * picking an instruction recomputes the day count. setDados restores saved values in the same
 * top-down order so each listener fills a list before a value is chosen from it, and subclasses
 * can react through two empty hooks.
 */
package br.telnerio.desktop.modulo.cobrancaescritural.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.uboleto.UBoleto;
import br.telnerio.commons.core.uboleto.enums.BancoDisponivel;
import br.telnerio.commons.core.uboleto.enums.InstrucaoCobranca;
import br.telnerio.commons.core.uboleto.enums.LayoutArquivo;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Banco;
import br.telnerio.commons.domain.pojo.financeiro.ContaCorrente;
import br.telnerio.commons.domain.pojo.financeiro.ContaCorrenteAcaoCobranca;
import br.telnerio.commons.domain.pojo.financeiro.ContaCorrenteCarteira;
import br.telnerio.commons.domain.pojo.financeiro.cobranca.ArquivoRemessa;
import br.telnerio.commons.domain.pojo.financeiro.cobranca.TipoImpressaoUBoleto;
import br.telnerio.commons.modulo.cobrancaescritural.regranegocio.ArquivoRemessaRN;
import br.telnerio.commons.modulo.financeiro.bancoonline.AcaoCobrancaBancoOnline;
import br.telnerio.commons.modulo.financeiro.regranegocio.BancoRN;
import br.telnerio.commons.modulo.financeiro.regranegocio.ContaCorrenteAcaoCobrancaRN;
import br.telnerio.commons.modulo.financeiro.regranegocio.ContaCorrenteCarteiraRN;
import br.telnerio.commons.modulo.financeiro.regranegocio.ContaCorrenteRN;
import br.telnerio.desktop.UnicoAutoCompletionComboBox;
import br.telnerio.desktop.UnicoComboBox;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoTextArea;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.math.BigDecimal;
import java.util.Iterator;
import java.util.List;

import javax.swing.SwingUtilities;

import unnamed.StringDecoder;

public class PanelDadosCobrancaRemessa extends UnicoForm {

    /**
     * Every component is created on first call to its getter, so listeners can call any getter
     * without depending on the order of construction.
     */
    private UnicoAutoCompletionComboBox cbxContaRemessa;
    private UnicoAutoCompletionComboBox comboCarteira;
    private UnicoComboBox cbxAcaoCobranca;
    private UnicoEnumComboBox<AcaoCobrancaBancoOnline> comboAcaoAPI;
    private UnicoComboBox cbxInstrucao;
    private UnicoNumberField editNumeroDiasInstrucao;
    private UnicoEnumComboBox<TipoImpressaoUBoleto> comboTipoImpressaoUBoleto;
    private UnicoNumberField editPercentualDescontoPagamentoAteVencimento;
    private UnicoTextArea textObservacao;

    /**
     * Delegates to the named constructor with a fixed form name.
     */
    public PanelDadosCobrancaRemessa(){
        this(StringDecoder.decode(""));
    }

    public PanelDadosCobrancaRemessa(String nome){
        super(nome);
        initComponents();
    }

    /**
     * Each row is added in display order. Building the account combo first also registers its
     * listener and preselects an account, and that listener creates the other components through
     * their getters as needed.
     */
    private void initComponents(){
        super.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""), getCbxContaRemessa(), 60, true);
        super.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""), getComboCarteira(), 60, false, true);
        super.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""), getCbxAcaoCobranca(), 60, true);
        super.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""), getComboAcaoAPI(), 60, true);
        super.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""), getCbxInstrucao(), 45, false);
        super.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""), getEditNumeroDiasInstrucao(), 10, true);
        super.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""), getComboTipoImpressaoUBoleto(), 60, true);
        super.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""), getEditPercentualDescontoPagamentoAteVencimento(), 10, true);
        super.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""), getTextObservacao(), 60, 3, true);
    }

    public UnicoAutoCompletionComboBox getCbxContaRemessa(){
        if(cbxContaRemessa == null){
            cbxContaRemessa = new UnicoAutoCompletionComboBox(StringDecoder.decode(""), null);
            cbxContaRemessa.setLoadDataOnFocus(false);
            // The account list is supplied by this loader instead of loading when the combo gains
            // focus.
            cbxContaRemessa.setCarregarComboboxListener(() -> ContaCorrenteRN.getInstance().getComboContaCorrente(Contexto.getInstance().getSessao()));
            // Runs the whole account cascade on each selection change; a user-facing business
            // exception is reported without stopping the resize and repack below, which sit
            // outside the try.
            cbxContaRemessa.addItemListener(evento -> {
                try {
                    boolean integracaoOnline = false;
                    Long idConta = cbxContaRemessa.getValorLong();
                    // A null or zero id skips the lookup, so integracaoOnline stays false and the
                    // plain action combo is shown.
                    if(!Util.longNullOuZero(idConta)){
                        ContaCorrente corrente = ContaCorrenteRN.getInstance().buscarPorId(idConta);
                        if(corrente != null){
                            getComboTipoImpressaoUBoleto().setValor(corrente.getTipoImpressaoUBoleto());
                            integracaoOnline = ContaCorrenteRN.getInstance().possuiIntegracaoOnline(corrente);
                            // Remembers the chosen account under property 990 so the next panel
                            // can preselect it.
                            PropriedadeRN.getInstance().setPropriedade(Contexto.getInstance().getSessao(), 990, corrente.getId(), Util.longNullOuZero(corrente.getIdFilial()));
                        }
                    }

                    eventoContaAlterada(idConta);
                    atualizaComboAcaoUBoleto(integracaoOnline);
                    getComboTipoImpressaoUBoleto().setVisible(true);
                    getComboTipoImpressaoUBoleto().setVisible(true);
                    getCbxInstrucao().setVisible(true);
                    getEditNumeroDiasInstrucao().setVisible(true);
                    // Reloading the wallets drives the wallet listener, which in turn rebuilds the
                    // instruction list, so this must follow the account change.
                    addItemComboCarteira(cbxContaRemessa.getValorLong());
                    getComboCarteira().setVisible(true);
                    atualizaComponenteAsaas(idConta);

                } catch (UnicoMensagemUsuarioException e) {
                    UnicoTratamentoExcecao.tratarErro(e);
                }
                configuraTamanhoColunasTable(true);
                repack();
            });
            // With exactly one account it is picked automatically; otherwise the account stored
            // under property 990 for the current branch is restored. Either way the listener above
            // runs, because it is already registered.
            if(cbxContaRemessa.getItemCount() == 1){
                cbxContaRemessa.setSelectedIndex(0);
            }else{
                cbxContaRemessa.setValor(PropriedadeRN.getInstance().getPropriedadeLong(Contexto.getInstance().getFilial(), 990));
            }
        }
        return cbxContaRemessa;
    }

    /**
     * Looks up the account and its bank again. For an Asaas bank code the wallet, both action
     * combos, instruction, print type and notes are disabled, and they are re-enabled for other
     * banks. The day count and discount fields stay editable. When the account or bank is not
     * found, the enabled state is left as it was.
     */
    private void atualizaComponenteAsaas(Long idContaCorrente) {
        ContaCorrente corrente = ContaCorrenteRN.getInstance().buscarPorId(idContaCorrente);
        if(corrente != null){
            Banco banco = BancoRN.getInstance().buscarPorId(corrente.getIdbanco());
            if(banco != null){
                boolean asaas = BancoDisponivel.isAsaas(banco.getCodigo());
                getComboCarteira().setEnabled(!asaas);
                getComboAcaoAPI().setEnabled(!asaas);
                getCbxInstrucao().setEnabled(!asaas);
                getCbxAcaoCobranca().setEnabled(!asaas);
                getComboTipoImpressaoUBoleto().setEnabled(!asaas);
                getTextObservacao().setEnabled(!asaas);
            }
        }
    }

    /**
     * Empty hook called on every account change, after the account lookup and before the other
     * combos are refreshed.
     */
    public void eventoContaAlterada(Long idConta){}

    public UnicoAutoCompletionComboBox getComboCarteira(){
        if(comboCarteira == null){
            comboCarteira = new UnicoAutoCompletionComboBox(StringDecoder.decode(""), null);
            // A change of selected wallet rebuilds the instruction list for the current account
            // and this wallet.
            comboCarteira.addItemListener(new ItemListener() {
                @Override
                public void itemStateChanged(ItemEvent evento) {
                    try {
                        atualizaComboInstrucaoUBoleto();
                    } catch (UnicoMensagemUsuarioException e) {
                        UnicoTratamentoExcecao.tratarErro(e);
                    }
                }
            });
        }
        return comboCarteira;
    }

    public UnicoComboBox getCbxAcaoCobranca(){
        if (this.cbxAcaoCobranca == null) {
            this.cbxAcaoCobranca = new UnicoComboBox(StringDecoder.decode(""));
        }
        return cbxAcaoCobranca;
    }

    /**
     * Starts hidden and is shown only after an account whose lookup reports online integration is
     * selected.
     */
    public UnicoEnumComboBox<AcaoCobrancaBancoOnline> getComboAcaoAPI(){
        if(comboAcaoAPI == null){
            comboAcaoAPI = new UnicoEnumComboBox<>(AcaoCobrancaBancoOnline.class, StringDecoder.decode(""));
            comboAcaoAPI.setVisible(false);
        }
        return comboAcaoAPI;
    }

    public UnicoComboBox getCbxInstrucao() {
        if (cbxInstrucao == null) {
            // Overriding setValor makes programmatic selections recompute the day count as well as
            // user selections, which reach the item listener below.
            cbxInstrucao = new UnicoComboBox(StringDecoder.decode("")) {
                @Override()
                public void setValor(Object valor) {
                    super.setValor(valor);
                    atualizaNumeroDiasInstrucao();
                }

            };
            cbxInstrucao.addItemListener(new ItemListener() {
                @Override
                public void itemStateChanged(ItemEvent evento) {
                    atualizaNumeroDiasInstrucao();
                }
            });
        }
        return cbxInstrucao;
    }

    /**
     * Takes the day count from the last remittance generated for this account and instruction,
     * falling back to the account's protest days. For NEGATIVACAO_AUTOMATICA a missing or smaller
     * value is raised to 3, and with no instruction the count is reset to 0. Example: last
     * remittance had 1 day with NEGATIVACAO_AUTOMATICA, so the field ends at 3.
     */
    private void atualizaNumeroDiasInstrucao(){
        Long idConta = getCbxContaRemessa().getValorLong();
        InstrucaoCobranca instrucao = (InstrucaoCobranca) cbxInstrucao.getSelectedItem();
        ArquivoRemessa remessa = ArquivoRemessaRN.getInstance().buscarUltimaRemessaGeradaPorContaInstrucaoCobranca(idConta, instrucao);
        if(remessa != null){
            getEditNumeroDiasInstrucao().setValor(remessa.getNumeroDiasInstrucao());
        }else{
            ContaCorrente corrente = ContaCorrenteRN.getInstance().buscarPorId(idConta);
            if(corrente != null){
                getEditNumeroDiasInstrucao().setValor(corrente.getDiasProtesto());
            }
        }
        if(getCbxInstrucao().getValor() != null && getCbxInstrucao().getValor().equals(InstrucaoCobranca.NEGATIVACAO_AUTOMATICA)){
            if(getEditNumeroDiasInstrucao().getValor() == null || getEditNumeroDiasInstrucao().getValor().intValue() < 3){
                getEditNumeroDiasInstrucao().setValor(3);
            }
        }else if(getCbxInstrucao().getValor() == null){
            getEditNumeroDiasInstrucao().setValor(0);
        }

    }

    public UnicoNumberField getEditNumeroDiasInstrucao() {
        if (editNumeroDiasInstrucao == null) {
            // The setter enforces the instruction rules for every caller. With no instruction
            // selected, any value is replaced by 0. With NEGATIVACAO_AUTOMATICA, 1 becomes 3 and 5
            // stays 5. For other instructions the value passes through unchanged.
            editNumeroDiasInstrucao = new UnicoNumberField("", StringDecoder.decode("")) {
                @Override()
                public void setValor(Object valor) {
                    if(getCbxInstrucao().getValor() != null){
                        // Negativação automática exige no mínimo 3 dias
                        if(getCbxInstrucao().getValor().equals(InstrucaoCobranca.NEGATIVACAO_AUTOMATICA)){
                            String texto = valor == null ? null : valor.toString();
                            if(!Util.stringNullOrEmpty(texto)){
                                if(Integer.parseInt(texto) < 3){
                                    valor = 3 ;
                                }
                            }
                        }
                        super.setValor(valor);
                    } else if(getCbxInstrucao().getValor() == null){
                        super.setValor(0);
                    }
                }
            };
        }
        return editNumeroDiasInstrucao;
    }

    public UnicoEnumComboBox<TipoImpressaoUBoleto> getComboTipoImpressaoUBoleto() {
        if(comboTipoImpressaoUBoleto == null){
            // Its value is overwritten with the account's default print type each time an account
            // is selected.
            comboTipoImpressaoUBoleto = new UnicoEnumComboBox<>(TipoImpressaoUBoleto.class, StringDecoder.decode(""));
        }
        return comboTipoImpressaoUBoleto;
    }

    public UnicoNumberField getEditPercentualDescontoPagamentoAteVencimento() {
        if (editPercentualDescontoPagamentoAteVencimento == null) {
            editPercentualDescontoPagamentoAteVencimento = new UnicoNumberField("", StringDecoder.decode(""));
            // Starts with the discount percentage stored under property 592 for the current
            // branch.
            editPercentualDescontoPagamentoAteVencimento.setValor(
                    PropriedadeRN.getInstance().getPropriedadeBigDecimal(Contexto.getInstance().getFilial(), 592)
            );
        }
        return editPercentualDescontoPagamentoAteVencimento;
    }

    public UnicoTextArea getTextObservacao() {
        if (textObservacao == null) {
            textObservacao = new UnicoTextArea(StringDecoder.decode(""));
        }
        return textObservacao;
    }

    /**
     * Shows exactly one of the two action combos. When the plain combo is shown, its items are
     * replaced with the billing actions registered for the selected account. With no account
     * selected it is left empty. In the API case the enum combo keeps its fixed values.
     */
    private void atualizaComboAcaoUBoleto(boolean asaas) throws UnicoMensagemUsuarioException {
        getCbxAcaoCobranca().setVisible(!asaas);
        getComboAcaoAPI().setVisible(asaas);

        if(!asaas){
            getCbxAcaoCobranca().removeAllItems();
            Long valor = (Long)getCbxContaRemessa().getValor();
            if (!Util.longNullOuZero(valor)) {
                List list = ContaCorrenteAcaoCobrancaRN.getInstance().buscarListaPorContaCorrente(Contexto.getInstance().getSessao(), valor);
                if (!Util.listNullOrEmpty(list)) {
                    Iterator iterator = list.iterator();
                    while (iterator.hasNext()) {
                        ContaCorrenteAcaoCobranca cobranca = (ContaCorrenteAcaoCobranca) iterator.next();
                        getCbxAcaoCobranca().addItem(cobranca);
                    }
                }
            }
        }
    }

    /**
     * The list is emptied first, so a missing account, bank or wallet leaves no stale
     * instructions.
     */
    private void atualizaComboInstrucaoUBoleto() throws UnicoMensagemUsuarioException {
        getCbxInstrucao().removeAllItems();
        Long valor = (Long) getCbxContaRemessa().getValor();
        if(!Util.longNullOuZero(valor)) {
            final ContaCorrente conta = ContaCorrenteRN.getInstance().buscarPorId(valor);
            if (conta != null) {
                Banco banco = BancoRN.getInstance().buscarPorId(conta.getIdbanco());
                if(banco != null){
                    ContaCorrenteCarteira carteiraSelecionada = (ContaCorrenteCarteira) getComboCarteira().getSelectedItem();
                    if(carteiraSelecionada != null){
                        // The bank code and wallet decide which instructions the boleto model
                        // offers. The layout choice, CNAB240 or CNAB400 from the account's layout
                        // string, is applied before reading them.
                        UBoleto boleto = new UBoleto(banco.getCodigo(), carteiraSelecionada.getCarteira());
                        LayoutArquivo layoutArquivo = (conta.getLayoutArquivoRemessa().contains(StringDecoder.decode("")) ? LayoutArquivo.CNAB240 : LayoutArquivo.CNAB400);
                        boleto.populaDiferencasEntreArquivoRemessaEBoleto(layoutArquivo);
                        getCbxInstrucao().removeAllItems();
                        InstrucaoCobranca[] instrucoesCobrancaDisponiveis = boleto.getInstrucoesCobrancaDisponiveis();
                        if(instrucoesCobrancaDisponiveis != null){
                            InstrucaoCobranca[] outra = instrucoesCobrancaDisponiveis;
                            int tamanho = instrucoesCobrancaDisponiveis.length;
                            int i = 0;
                            while (i < tamanho){
                                InstrucaoCobranca cobranca = outra[i];
                                getCbxInstrucao().addItem(cobranca);
                                i+=1;
                            }
                        }
                    }
                }

                // Deferred until after the current event finishes, so the list is filled before
                // the account's default protest instruction is selected. It runs even when no bank
                // or wallet was found, and setValor then also recomputes the day count.
                SwingUtilities.invokeLater(new Runnable() {
                    @Override()
                    public void run() {
                        getCbxInstrucao().setValor(InstrucaoCobranca.getPorId(conta.getTipoProtesto()));
                    }
                });
            }
        }
    }

    /**
     * Replaces the wallet items with those of the given account. A null or zero id leaves the
     * current items untouched. A selection change caused by this reload reaches the wallet
     * listener.
     */
    private void addItemComboCarteira(Long idContaCorrente){
        if(!Util.longNullOuZero(idContaCorrente)){
            List list = ContaCorrenteCarteiraRN.getInstance().buscarListaPorContaCorrente(idContaCorrente, true);
            getComboCarteira().removeAllItems();
            Iterator iterator = list.iterator();
            while (iterator.hasNext()){
                ContaCorrenteCarteira carteira = (ContaCorrenteCarteira) iterator.next();
                getComboCarteira().addItem(carteira);
            }
        }
    }

    /**
     * Empty hook called after every account change, whether or not the cascade succeeded, just
     * before the form is repacked.
     */
    public void configuraTamanhoColunasTable(boolean ajustar){}

    /**
     * Unpacks a saved remittance into the detailed setter. The print type is always PADRAO rather
     * than a value from the remittance.
     */
    public void setDados(ArquivoRemessa remessa){
        setDados(
                Long.valueOf(remessa.getIdContaCorrente()),
                remessa.getIdContaCorrenteCarteira(),
                InstrucaoCobranca.getPorId(Integer.valueOf(remessa.getInstrucaoProtesto())),
                remessa.getNumeroDiasInstrucao().intValue(), TipoImpressaoUBoleto.PADRAO,
                remessa.getPercDescontoAteVencimento()
        );
    }

    public void setDados(Long idContaCorrente, Long idContaCorrenteCarteira,
                         InstrucaoCobranca instrucao, int numeroDias, TipoImpressaoUBoleto tipoImpressao,BigDecimal percentualDesconto) {
        // Setting the account first runs its listener, which loads the wallet list and overwrites
        // the print type, so both are set again below.
        getCbxContaRemessa().setValor(idContaCorrente);

        //Faz com que o evento item listener do combo de conta corrente dispare primeiro
        // e depois é possivel selecionar o item, fazendo assim com que o combo não fique vazio
        getComboCarteira().setValor(idContaCorrenteCarteira);
        // Selecting the instruction fills the day count from history, so the saved day count is
        // applied right after it to take precedence, still subject to the field's minimum-of-3 and
        // zero rules.
        getCbxInstrucao().setValor(instrucao);
        getEditNumeroDiasInstrucao().setValor(numeroDias);
        getComboTipoImpressaoUBoleto().setValor(tipoImpressao);
        getEditPercentualDescontoPagamentoAteVencimento().setValor(percentualDesconto);

    }
}
