/*
 * Runs a payment on an integrated POS terminal from the checkout: choose a terminal, then a
 * transaction type and instalments, then send the request and poll until the terminal answers.
 * Each menu sets one of four reading flags, and trataEntradaDados, trataRequisicaoFuncao and the
 * ESC handler route the next input by those flags. iniciaRequisicao stores a pending payment
 * record and builds the request, and a SwingWorker then runs the wait, which calls trataRetorno
 * every 3 seconds. A confirmed answer fills the shared payment buffer and starts the next
 * finalization action, while rejection or cancellation ends in finalizaAcao.
 */
package Sistema.Control;

import Sistema.Model.BufferPagamento;
import Sistema.RN.Operacao.OperacaoContexto;
import Sistema.RN.Operacao.TotalizadoresOperacao;
import Sistema.Remoto.ClientEvlarixSpringProxy;
import Sistema.Tef.ComprovanteTef;
import Sistema.View.DoInBackGround;
import Sistema.View.SelfCheckout.JanelaPwdSelfCheckout;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.LicencaManager;
import br.telnerio.commons.core.sistema.UnicoConsumerInterface;
import br.telnerio.commons.core.sistema.UnicoConsumerRetInterface;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.PosIntegrado;
import br.telnerio.commons.domain.pojo.PosIntegradoPagamento;
import br.telnerio.commons.domain.pojo.enuns.IntegradorCarteiraDigital;
import br.telnerio.commons.domain.pojo.enuns.SmartPosSDK;
import br.telnerio.commons.domain.pojo.enuns.StatusTransacaoPosIntegrado;
import br.telnerio.commons.domain.pojo.enuns.TipoTransacaoPosIntegrado;
import br.telnerio.commons.modulo.pdv.posintegrado.PosIntegradoConexao;
import br.telnerio.commons.modulo.pdv.regranegocio.PosIntegradoPagamentoRN;
import br.telnerio.commons.modulo.pdv.regranegocio.PosIntegradoRN;
import br.telnerio.commons.modulo.r2d2rest.pojo.dto.ComprovanteTefRetorno;
import br.telnerio.commons.modulo.r2d2rest.pojo.dto.PosIntegradoRequest;
import br.telnerio.commons.modulo.r2d2rest.pojo.dto.PosIntegradoTransacaoRequest;
import br.telnerio.commons.modulo.r2d2rest.pojo.dto.PosIntegradoTransacaoResponse;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.awt.event.KeyEvent;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutionException;
import java.util.stream.Collectors;

import javax.swing.SwingWorker;

/**
 * All state of one payment attempt lives in instance fields, so the menus, input handlers and
 * polling loop all read and write the same object as the user moves from one step to the next.
 */
public class PagamentoPosIntegradoAcao extends AbstractAcao{

    private final OperacaoContexto contexto = getPC().getOperacaoContexto();
    /**
     * Holds the amount to charge, and receives the receipt data once the terminal confirms.
     */
    private final BufferPagamento bufferPagamento = contexto.getBufferPagamento();
    /**
     * Set by either the transaction menu or the instalment menu, and read later by the request,
     * the wait message and confirmaPagamento.
     */
    private TipoTransacaoPosIntegrado tipoTransacaoEscolhido;
    /**
     * The list order is the menu numbering, so option n is element n-1; it is rebuilt each time
     * the transaction menu is drawn.
     */
    private final List<TipoTransacaoPosIntegrado> transacoesHabilitadas = new ArrayList<>();
    /**
     * When not empty, its first element is plain CREDITO, followed by the instalment types allowed
     * by configuration.
     */
    private final List<TipoTransacaoPosIntegrado> transacoesParcHabilitadas = new ArrayList<>();
    /**
     * Defaults of 2, replaced in configuraTransacoes by configured values, where any value of 1 or
     * less becomes 2.
     */
    int minParcAdm = 2;
    int maxParcAdm = 2;
    int minParcLojista = 2;
    int maxParcLojista = 2;
    /**
     * Copied from the admin or merchant pair once an instalment type is picked, and used both in
     * the prompt and to validate the count.
     */
    int maxParcSelecionado;
    int minParcSelecionado;

    /**
     * Terminals that passed the availability check in menuPOS, in the order shown in the terminal
     * menu.
     */
    List<PosIntegrado> posIntegrados;
    PosIntegrado posIntegradoEscolhido;
    /**
     * Reading flags: the lendo* methods keep at most one of these true, and that flag tells which
     * handler gets the next input.
     */
    private boolean leituraTransacao;
    private boolean leituraParcelamentoCredito;
    private boolean leituraNumParcelasCredito;
    private boolean leituraPOS;
    /**
     * Sent as the instalment count; it stays 0 unless a count was typed in the instalment prompt.
     */
    private int numParcelasCredito;
    /**
     * Built once per attempt and sent again on every poll of the terminal.
     */
    PosIntegradoTransacaoRequest request;
    PosIntegradoPagamento transacaoPos;
    /**
     * Becomes true only after confirmaPagamento accepts the receipt, and is the value returned by
     * the polling task.
     */
    private boolean pagamentoConfirmado;
    private String valorFormatado;
    /**
     * Return values of the touch-button menu, indexed by button position; null when no button menu
     * is waiting for a press.
     */
    private String[] retornosMenu;

    @Override
    public void executa() {
        getPC().getLog().escreve("", this.getClass().getSimpleName());

        // Without the license flag the action only shows a message and finishes, before any menu
        // is opened.
        if (!LicencaManager.getInstance().isUniMobilePOSIntegrado()) {
            getPC().exibeMensagem(
                    TotalizadoresOperacao.IIiIiiiIIIII(""),
                    ClientEvlarixSpringProxy.IIiIiiiIIIII(""));
            finalizaAcao();
            return;
        }
        // Saves the display so finalizaAcao can restore it on every exit path.
        getPC().backupAreaDisplay();
        getPC().getPainelMenu().iniciaMenu();
        // Built once, this formatted amount is reused in every menu title and in the wait message.
        valorFormatado = TotalizadoresOperacao.IIiIiiiIIIII("") +
                Util.formataNumero(bufferPagamento.getValor(), ClientEvlarixSpringProxy.IIiIiiiIIIII(""));
        menuPOS();
    }

    /**
     * Reads the chosen terminal's SDK, so posIntegradoEscolhido must already be set; both lists
     * are cleared first so showing the menu again does not duplicate entries.
     */
    private void configuraTransacoes(){
        transacoesHabilitadas.clear();
        transacoesParcHabilitadas.clear();
        if (getPC().getConfiguracao().isHabilitado(TotalizadoresOperacao.IIiIiiiIIIII(""))) {
            transacoesHabilitadas.add(TipoTransacaoPosIntegrado.DEBITO);
        }
        if (getPC().getConfiguracao().isHabilitado(ClientEvlarixSpringProxy.IIiIiiiIIIII(""))) {
            transacoesHabilitadas.add(TipoTransacaoPosIntegrado.CREDITO);
        }
        if (getPC().getConfiguracao().isHabilitado(TotalizadoresOperacao.IIiIiiiIIIII(""))) {
            transacoesHabilitadas.add(TipoTransacaoPosIntegrado.PIX);
        }
        // Terminals with the CIELO SDK get two separate voucher types, while every other SDK gets
        // one generic voucher.
        if (getPC().getConfiguracao().isHabilitado(ClientEvlarixSpringProxy.IIiIiiiIIIII(""))) {
            if(SmartPosSDK.CIELO.equals(posIntegradoEscolhido.getSdk())) {
                transacoesHabilitadas.add(TipoTransacaoPosIntegrado.VOUCHER_ALIMENTACAO);
                transacoesHabilitadas.add(TipoTransacaoPosIntegrado.VOUCHER_REFEICAO);
            }else{
                transacoesHabilitadas.add(TipoTransacaoPosIntegrado.VOUCHER);
            }
        }
        // The digital wallet is never offered on PAGBANK_SMART terminals, even when configuration
        // enables it.
        if (getPC().getConfiguracao().isHabilitado(TotalizadoresOperacao.IIiIiiiIIIII(""))
                && !SmartPosSDK.PAGBANK_SMART.equals(posIntegradoEscolhido.getSdk())) {
            transacoesHabilitadas.add(TipoTransacaoPosIntegrado.CARTEIRA_DIGITAL);
        }
        // Admin-side instalments are also left out for PAGBANK_SMART, while merchant-side
        // instalments below do not depend on the SDK.
        if(!SmartPosSDK.PAGBANK_SMART.equals(posIntegradoEscolhido.getSdk())) {
            if (getPC().getConfiguracao().isHabilitado(ClientEvlarixSpringProxy.IIiIiiiIIIII(""))) {
                transacoesParcHabilitadas.add(TipoTransacaoPosIntegrado.CREDITO_PARC_ADM);
                int minimo = getPC().getConfiguracao().getInt(TotalizadoresOperacao.IIiIiiiIIIII(""));
                int maximo = getPC().getConfiguracao().getInt(ClientEvlarixSpringProxy.IIiIiiiIIIII(""));
                // Example: a configured minimum of 0 and maximum of 12 give a range of 2 to 12
                // instalments.
                minParcAdm = minimo > 1 ? minimo : 2;
                maxParcAdm = maximo > 1 ? maximo : 2;
            }
        }
        if (getPC().getConfiguracao().isHabilitado(TotalizadoresOperacao.IIiIiiiIIIII(""))) {
            transacoesParcHabilitadas.add(TipoTransacaoPosIntegrado.CREDITO_PARC_LOJISTA);
            int minimo = getPC().getConfiguracao().getInt(ClientEvlarixSpringProxy.IIiIiiiIIIII(""));
            int maximo = getPC().getConfiguracao().getInt(TotalizadoresOperacao.IIiIiiiIIIII(""));
            minParcLojista = minimo > 1 ? minimo : 2;
            maxParcLojista = maximo > 1 ? maximo : 2;
        }
        if(!Util.listNullOrEmpty(transacoesParcHabilitadas)){
            // Putting plain credit first makes option 1 of the instalment menu the single-payment
            // choice.
            transacoesParcHabilitadas.add(0, TipoTransacaoPosIntegrado.CREDITO);
        }
        // SDK restrictions run last so they can remove options added above.
        configuraTransacoesPorSdk(posIntegradoEscolhido.getSdk());
    }

    @SuppressFBWarnings(value = "SF_SWITCH_NO_DEFAULT",
            justification = "Futuramente pode haver algum SDK com restrições.")
    private void configuraTransacoesPorSdk(SmartPosSDK sdk){
        // A null SDK, or any SDK other than GERTEC_SITEF, keeps the lists as built.
        if (sdk != null) {
            switch (sdk) {
                case GERTEC_SITEF:
                    configuraTransacoesSdkGertecGPOS720();
                    break;
            }
        }
    }

    /**
     * Keeps only debit, credit and PIX, and clears the instalment list so a credit choice goes
     * straight to the request.
     */
    private void configuraTransacoesSdkGertecGPOS720() {
        TipoTransacaoPosIntegrado[] integrados = new TipoTransacaoPosIntegrado[] {
                TipoTransacaoPosIntegrado.DEBITO,
                TipoTransacaoPosIntegrado.CREDITO,
                TipoTransacaoPosIntegrado.PIX
        };
        transacoesHabilitadas.removeIf(e -> !e.in(integrados));
        transacoesParcHabilitadas.clear();
    }

    private void menuTransacoes(){
        configuraTransacoes();
        // Items are numbered from 1 in list order, so the typed number maps back to index number-1
        // in trataEscolhaTipoTransacao.
        int numero = 1;
        StringBuilder menu = new StringBuilder(256);
        for (TipoTransacaoPosIntegrado integrado : transacoesHabilitadas) {
            menu.append(numero++)
                    .append(ClientEvlarixSpringProxy.IIiIiiiIIIII(""))
                    .append(integrado.getDescricao())
                    .append(TotalizadoresOperacao.IIiIiiiIIIII(""));
        }
        String[] opcoes = menu.toString().split(ClientEvlarixSpringProxy.IIiIiiiIIIII(""));
        montarMenu(TotalizadoresOperacao.IIiIiiiIIIII("") +
                        posIntegradoEscolhido.getDescricaoTela() +
                        ClientEvlarixSpringProxy.IIiIiiiIIIII("") +
                        valorFormatado + TotalizadoresOperacao.IIiIiiiIIIII(""),
                opcoes);
        // The reading flag is set after the menu is drawn, so the next input goes to
        // trataEscolhaTipoTransacao.
        lendoTransacao();
    }

    /**
     * Example: with debit, credit and PIX enabled, input "2" picks CREDITO and opens the
     * instalment menu when instalments exist; empty or out-of-range input redraws the menu, which
     * also rebuilds the lists.
     */
    private void trataEscolhaTipoTransacao(String entrada) {
        if (!Util.stringNullOrEmpty(entrada)) {
            int escolha;
            if ((escolha = Util.string2int(entrada)) >= 1 && escolha <= transacoesHabilitadas.size()) {
                tipoTransacaoEscolhido = transacoesHabilitadas.get(escolha - 1);
                if (tipoTransacaoEscolhido.equals(TipoTransacaoPosIntegrado.CREDITO)
                        && !Util.listNullOrEmpty(transacoesParcHabilitadas)) {
                    menuParcelamento();
                } else {
                    iniciaRequisicao();
                }
            } else {
                menuTransacoes();
            }
        } else {
            menuTransacoes();
        }
    }

    /**
     * Plain credit gets its own label here, and every other entry shows its type description.
     */
    private void menuParcelamento(){
        int numero = 1;
        StringBuilder menu = new StringBuilder(256);
        for (TipoTransacaoPosIntegrado integrado : transacoesParcHabilitadas) {
            menu.append(numero++)
                    .append(ClientEvlarixSpringProxy.IIiIiiiIIIII(""))
                    .append(TipoTransacaoPosIntegrado.CREDITO.equals(integrado) ?
                            TotalizadoresOperacao.IIiIiiiIIIII("")
                            : integrado.getDescricao())
                    .append(ClientEvlarixSpringProxy.IIiIiiiIIIII(""));
        }
        String[] opcoes = menu.toString().split(TotalizadoresOperacao.IIiIiiiIIIII(""));
        montarMenu(valorFormatado + ClientEvlarixSpringProxy.IIiIiiiIIIII(""), opcoes);
        lendoParcelamentoCredito();
    }

    /**
     * Example: with CREDITO, CREDITO_PARC_ADM and CREDITO_PARC_LOJISTA listed, "1" sends a
     * single-payment credit request, while "2" or "3" first loads the matching min and max and
     * asks for the count.
     */
    private void trataEscolhaParcelamentoCredito(String entrada) {
        if (Util.stringNullOrEmpty(entrada)) {
            menuParcelamento();
            return;
        }
        int escolha;
        if ((escolha = Util.string2int(entrada)) >= 1 && escolha <= transacoesParcHabilitadas.size()) {
            tipoTransacaoEscolhido = transacoesParcHabilitadas.get(escolha - 1);
            if (!tipoTransacaoEscolhido.equals(TipoTransacaoPosIntegrado.CREDITO)) {
                minParcSelecionado = tipoTransacaoEscolhido.equals(TipoTransacaoPosIntegrado.CREDITO_PARC_ADM) ? minParcAdm : minParcLojista;
                maxParcSelecionado = tipoTransacaoEscolhido.equals(TipoTransacaoPosIntegrado.CREDITO_PARC_ADM) ? maxParcAdm : maxParcLojista;
                menuNumParcelas();
            } else {
                iniciaRequisicao();
            }
        } else {
            menuParcelamento();
        }
    }

    /**
     * The prompt shows the allowed range from minParcSelecionado to maxParcSelecionado, and the
     * answer goes to trataEscolhaNumParcelas.
     */
    private void menuNumParcelas(){
        getPC().getPainelEntradaSaida().leituraNumerica(new StringBuilder().insert(0, valorFormatado)
                .append(TotalizadoresOperacao.IIiIiiiIIIII(""))
                .append(minParcSelecionado)
                .append(ClientEvlarixSpringProxy.IIiIiiiIIIII(""))
                .append(maxParcSelecionado)
                .append(TotalizadoresOperacao.IIiIiiiIIIII("")).toString(), 3, 0, true, false);
        lendoNumParcelaCredito();
    }

    /**
     * Example: with a range of 2 to 6, input "8" or an empty entry asks again, and "4" sends the
     * request with 4 instalments.
     */
    private void trataEscolhaNumParcelas(String entrada) {
        if (Util.stringNullOrEmpty(entrada)) {
            menuNumParcelas();
            return;
        }
        numParcelasCredito = Util.string2int(entrada);
        if (numParcelasCredito < minParcSelecionado
                || numParcelasCredito > maxParcSelecionado) {
            menuNumParcelas();
            return;
        }
        iniciaRequisicao();
    }

    /**
     * The lookup and menu run inside DoInBackGround; a false result from the task, meaning no
     * terminal was found or the password failed, ends the action.
     */
    private void menuPOS(){
        if (!new DoInBackGround(ClientEvlarixSpringProxy.IIiIiiiIIIII("")).executar(() -> {
            List<PosIntegrado> posIntegrados = getPC().getListaPosIntegrado();
            String preferenciais = "";
            // In self-checkout a dedicated preference setting is read first, and the general
            // setting is used only when that one is empty.
            if(getPC().isSelfCheckout()) {
                preferenciais = getPC().getConfiguracao().getString(TotalizadoresOperacao.IIiIiiiIIIII(""));
            }
            if(preferenciais.isEmpty()) {
                preferenciais = getPC().getConfiguracao().getString(ClientEvlarixSpringProxy.IIiIiiiIIIII(""));
            }
            // With preferences, only preferred terminals are checked, with a fallback to the
            // others; without them, every listed terminal is checked for availability.
            if (!preferenciais.isEmpty()) {
                this.posIntegrados = getPosPreferenciaisDisponiveis(posIntegrados, preferenciais);
            } else {
                this.posIntegrados = PosIntegradoRN.getInstance()
                        .buscarDisponiveis(posIntegrados, getPC().getPosIntegradoConexaoParametros());
            }
            if (Util.listNullOrEmpty(this.posIntegrados)) {
                getPC().exibeMensagem(
                        TotalizadoresOperacao.IIiIiiiIIIII(""),
                        ClientEvlarixSpringProxy.IIiIiiiIIIII(""), true);
                return false;
            }
            // A single available terminal is chosen directly, with no terminal menu and no
            // password prompt.
            if (this.posIntegrados.size() == 1) {
                posIntegradoEscolhido = this.posIntegrados.get(0);
                menuTransacoes();
                return true;
            }
            // In self-checkout, choosing among several terminals needs a password, and a wrong one
            // ends the action.
            if(getPC().isSelfCheckout()) {
                JanelaPwdSelfCheckout janelaSenha = new JanelaPwdSelfCheckout(TotalizadoresOperacao.IIiIiiiIIIII(""));
                janelaSenha.setVisible(true);
                if(!janelaSenha.isSenhaOk()) {
                    getPC().exibeMensagem(ClientEvlarixSpringProxy.IIiIiiiIIIII(""),
                            TotalizadoresOperacao.IIiIiiiIIIII(""), true);
                    return false;
                }
            }
            int numero = 1;
            StringBuilder menu = new StringBuilder(256);
            for (PosIntegrado integrado : this.posIntegrados) {
                menu.append(numero++)
                        .append(ClientEvlarixSpringProxy.IIiIiiiIIIII(""))
                        .append(integrado.getNome())
                        .append(TotalizadoresOperacao.IIiIiiiIIIII(""));
            }
            String[] opcoes = menu.toString().split(ClientEvlarixSpringProxy.IIiIiiiIIIII(""));
            montarMenu(valorFormatado + TotalizadoresOperacao.IIiIiiiIIIII(""), opcoes);
            // Accepting an empty entry lets a plain Enter choose the first terminal in
            // trataEscolhaPOSIntegrado.
            getPC().getPainelEntradaSaida().setAceitaAlfanumericoVazio(true);
            lendoPOS();
            return true;
        })){
            finalizaAcao();
        }
    }

    /**
     * Terminal ids are compared as strings against the split preference list, and only those
     * matches are checked for availability.
     */
    private List<PosIntegrado> getPosPreferenciaisDisponiveis(List<PosIntegrado> posIntegrados, String preferenciais){
        Set<String> preferidos = new HashSet<> (Arrays.asList(
                preferenciais.split(ClientEvlarixSpringProxy.IIiIiiiIIIII(""))));
        List<PosIntegrado> pos = posIntegrados.stream()
                .filter(e -> preferidos.contains(e.getId().toString()))
                .collect(Collectors.toList());
        List<PosIntegrado> retornar =
                PosIntegradoRN.getInstance().buscarDisponiveis(pos, getPC().getPosIntegradoConexaoParametros());
        // Outside self-checkout, when no preferred terminal is available, the operator may confirm
        // a search among the non-preferred terminals instead.
        if(!getPC().isSelfCheckout() && retornar.isEmpty()
            && getPC().confirma(TotalizadoresOperacao.IIiIiiiIIIII(""),
                "", ClientEvlarixSpringProxy.IIiIiiiIIIII(""))){
            pos = posIntegrados.stream().filter(e -> !preferidos.contains(e.getId().toString()))
                    .collect(Collectors.toList());
            retornar = PosIntegradoRN.getInstance().buscarDisponiveis(pos, getPC().getPosIntegradoConexaoParametros());
        }
        return retornar;
    }

    private void trataEscolhaPOSIntegrado(String entrada) {
        int escolha,
                escolhaAtual;
        // An empty entry counts as choice 1, the first terminal.
        if (Util.stringNullOrEmpty(entrada)) {
            escolha = escolhaAtual = 1;
        } else {
            escolha = escolhaAtual = Util.string2int(entrada);
        }
        // A number outside 1..size runs menuPOS again, which repeats the availability check and
        // may offer a different list.
        if (escolha >= 1 && escolhaAtual <= posIntegrados.size()) {
            posIntegradoEscolhido = posIntegrados.get(escolhaAtual - 1);
            // Connection parameters are attached to the terminal before the transaction menu reads
            // its SDK.
            posIntegradoEscolhido.setParametros(getPC().getPosIntegradoConexaoParametros());
            menuTransacoes();
        } else {
            menuPOS();
        }
    }

    @Override
    public void trataEntradaDados(String entrada) {
        // Only the handler for the active reading flag runs; with no flag set, as while waiting
        // for the terminal, input is ignored.
        if(leituraTransacao){
            trataEscolhaTipoTransacao(entrada);
        }else if(leituraParcelamentoCredito){
            trataEscolhaParcelamentoCredito(entrada);
        }else if(leituraNumParcelasCredito){
            trataEscolhaNumParcelas(entrada);
        }else if(leituraPOS){
            trataEscolhaPOSIntegrado(entrada);
        }
    }

    private void iniciaRequisicao(){
        String uuid = UUID.randomUUID().toString();
        // A record is looked up by the new uuid, and a new record is created when none is found;
        // either way it is filled in as pending.
        transacaoPos = PosIntegradoPagamentoRN.getInstance().buscarPorUUIDTransacao(uuid);
        if(transacaoPos == null){
            transacaoPos = new PosIntegradoPagamento();
        }
        transacaoPos.setIdFilial(getFilial().getId());
        transacaoPos.setStatus(StatusTransacaoPosIntegrado.PENDENTE);
        transacaoPos.setUuidTransacao(uuid);
        transacaoPos.setUuidOperacao(contexto.getOperacao().getUuid().toString());
        transacaoPos.setIdPosIntegrado(posIntegradoEscolhido.getId());
        transacaoPos.setOrigem(1);
        transacaoPos.setTipoTransacao(tipoTransacaoEscolhido);
        transacaoPos.setPdv(getPC().getNumeroPdvInt());
        transacaoPos.setValor(bufferPagamento.getValor());
        // A failure to store the pending record is only logged, and the request is still built and
        // sent.
        try {
            PosIntegradoPagamentoRN.getInstance().incluir(transacaoPos, getPC().getSessao());
        }catch (UnicoMensagemUsuarioException e){
            getPC().getLog().escreveErro("", e);
        }
        // The request carries the same transaction uuid as the stored record, and it is sent again
        // by every poll in trataRetorno.
        request = new PosIntegradoTransacaoRequest();
        request.setCodigoUsuario(getPC().getUsuario().getCodigo());
        request.setUuidPos(posIntegradoEscolhido.getUuidPos());
        request.setUuidOperacao(contexto.getOperacao().getUuid().toString());
        request.setUuidTransacao(uuid);
        request.setFormaPagamentoTef(tipoTransacaoEscolhido);
        request.setNumParcelas(numParcelasCredito);
        request.setValor(bufferPagamento.getValor());
        request.setPdv(getPC().getNumeroPdvInt());
        getPC().setUltimoPosIntegradoUtilizado(posIntegradoEscolhido);
        // Runs off the event thread; clearing the reading flags stops typed input and ESC from
        // reaching the menus while waiting.
        swingWorker(() -> {
            leituraTransacao = leituraParcelamentoCredito = leituraNumParcelasCredito = false;
            getPC().getPainelEntradaSaida().habilitaMensagem(ClientEvlarixSpringProxy.IIiIiiiIIIII(""));
            loopRequisicao();
        });
    }

    @Override
    public synchronized void trataRequisicaoControle(int tecla) {
        if(tecla == KeyEvent.VK_ESCAPE) {
            if(leituraTransacao) {
                finalizaAcao();
            }else if(leituraParcelamentoCredito){
                menuTransacoes();
            }else if(leituraNumParcelasCredito){
                menuParcelamento();
            }else if(leituraPOS){
                finalizaAcao();
            }
        }
    }

    @Override
    public void trataRequisicaoFuncao(int indice) throws UnicoMensagemUsuarioException {
        if (retornosMenu != null && indice >= 1 && indice <= retornosMenu.length) {
            indice--;
            String opcao = retornosMenu[indice];
            getPC().getPainelMenu().iniciaMenu();
            getPC().getPainelMenu().habilitaESC(TotalizadoresOperacao.IIiIiiiIIIII(""));
            // Cleared before dispatch, so a second press before the next menu is drawn falls
            // outside the check above and is ignored.
            retornosMenu = null;
            trataEntradaDados(opcao);
        }
    }

    private void lendoTransacao() {
        // Each lendo* method sets exactly one reading flag and clears the other three.
        this.leituraTransacao = true;
        this.leituraParcelamentoCredito = false;
        this.leituraNumParcelasCredito = false;
        this.leituraPOS = false;
    }

    private void lendoParcelamentoCredito() {
        this.leituraTransacao = false;
        this.leituraParcelamentoCredito = true;
        this.leituraNumParcelasCredito = false;
        this.leituraPOS = false;
    }

    private void lendoNumParcelaCredito() {
        this.leituraTransacao = false;
        this.leituraParcelamentoCredito = false;
        this.leituraNumParcelasCredito = true;
        this.leituraPOS = false;
    }

    private void lendoPOS() {
        this.leituraTransacao = false;
        this.leituraParcelamentoCredito = false;
        this.leituraNumParcelasCredito = false;
        this.leituraPOS = true;
    }

    /**
     * Synchronized on the same instance as trataRequisicaoControle, so a key handled there waits
     * while this method holds the lock.
     */
    private synchronized void loopRequisicao() {
        getPC().getPainelMenu().iniciaMenu();
        aguardarRetorno();
    }

    @Override
    public void keyPressedAcao(KeyEvent e) {
        // The key code is also handed to trataRequisicaoControle, which only reacts to ESC.
        super.keyPressedAcao(e);
        trataRequisicaoControle(e.getKeyCode());
    }

    private void aguardarRetorno(){
        // The instalment count is added to the wait message only for the two instalment types.
        String complemento = tipoTransacaoEscolhido.in(TipoTransacaoPosIntegrado.CREDITO_PARC_ADM, TipoTransacaoPosIntegrado.CREDITO_PARC_LOJISTA)
                ? new StringBuilder().insert(0, TotalizadoresOperacao.IIiIiiiIIIII(""))
                    .append(numParcelasCredito).toString() : "";
        String mensagem = new StringBuilder().insert(0 , ClientEvlarixSpringProxy.IIiIiiiIIIII(""))
                .append(tipoTransacaoEscolhido.getDescricao())
                .append(complemento)
                .append(TotalizadoresOperacao.IIiIiiiIIIII("")).append(valorFormatado)
                .append(ClientEvlarixSpringProxy.IIiIiiiIIIII(""))
                .append(posIntegradoEscolhido.getDescricaoTela())
                .append(TotalizadoresOperacao.IIiIiiiIIIII("")).toString();
        // Consulta o POS a cada 3 segundos enquanto a transação estiver pendente
        UnicoConsumerRetInterface consumidorRetorno = () -> {
            // trataRetorno returns true only while the terminal reports pending, or when the user
            // chooses to keep waiting after getting no answer.
            while (trataRetorno()){
                Util.espera(3000);
            }
            return pagamentoConfirmado;
        };

        // A false result from the task, when payment was not confirmed, ends the action.
        if (!new DoInBackGround(mensagem).executar(consumidorRetorno)) {
            finalizaAcao();
        }
    }

    /**
     * Returns true when polling should go on; a confirmation or rejection from the terminal, or a
     * refusal to keep waiting, returns false.
     */
    private boolean trataRetorno(){
        boolean confirmado = false;
        String erro = null;
        PosIntegrado posIntegrado;
        PosIntegradoConexao conexao = new PosIntegradoConexao();
        try{
            // The terminal data is refreshed from the remote service, and the local lookup by id
            // is used when that service returns null or throws.
            posIntegrado = getPC().getRemotoClient().getPosIntegrado(new PosIntegradoRequest(posIntegradoEscolhido.getId()));
            if(posIntegrado == null){
                posIntegrado = PosIntegradoRN.getInstance().buscarPorId(posIntegradoEscolhido.getId());
            }
        }catch (Throwable ignored){
            posIntegrado = PosIntegradoRN.getInstance().buscarPorId(posIntegradoEscolhido.getId());
        }
        posIntegradoEscolhido = posIntegrado;
        PosIntegradoTransacaoResponse response = null;
        try {
            // A failed query is kept as an error message and treated the same as an empty answer
            // below.
            response = conexao.getRetornoTransacao(request, posIntegradoEscolhido);
        }catch (Throwable e){
            erro = e.getMessage();
        }
        int semResposta = 0;
        if(response != null && response.getStatusTransacao() != null){
            switch (response.getStatusTransacao()){
                // Here the result stays false so polling stops, and confirmaPagamento decides
                // between accepting the receipt and rejecting it.
                case CONFIRMADO:
                    confirmaPagamento(response.getComprovanteTef());
                    break;
                case PENDENTE:
                    // A pending status is the only terminal answer that keeps the loop polling.
                    confirmado = true;
                    break;
                case REJEITADO:
                    // Rejection uses the terminal's message when present, otherwise a fixed text.
                    erro = Util.stringNullOrEmpty(response.getMensagem()) ?
                            ClientEvlarixSpringProxy.IIiIiiiIIIII(""):
                            response.getMensagem();
                    break;
            }
        }else{
            // No answer or no status: the error is, in order, the exception message, the response
            // message, or a text naming the terminal.
            semResposta = 1;
            if(Util.stringNullOrEmpty(erro)) {
                if(response != null && !Util.stringNullOrEmpty(response.getMensagem())) {
                    erro = response.getMensagem();
                }else{
                    erro = new StringBuilder().insert(0 , TotalizadoresOperacao.IIiIiiiIIIII(""))
                            .append(posIntegradoEscolhido.getNome())
                            .append(ClientEvlarixSpringProxy.IIiIiiiIIIII("")).toString();
                }
            }
        }
        if(!Util.stringNullOrEmpty(erro)) {
            String mensagemTratada = erro.replaceAll("", "\r\n")
                    .replaceAll("", TotalizadoresOperacao.IIiIiiiIIIII(""));
            String mensagemGravada = new StringBuilder().insert(0,mensagemTratada).append(semResposta == 1 ?
                    ClientEvlarixSpringProxy.IIiIiiiIIIII("") : "").toString();
            if (semResposta == 1) {
                // After no answer the user is asked whether to keep waiting, and a yes keeps the
                // loop polling.
                confirmado = getPC().confirma(TotalizadoresOperacao.IIiIiiiIIIII(""),
                        ClientEvlarixSpringProxy.IIiIiiiIIIII(""), mensagemGravada, true, false);
            } else {
                getPC().exibeMensagem(TotalizadoresOperacao.IIiIiiiIIIII(""), mensagemGravada, true, false);
            }
            // If the user stops waiting, the record is stored as rejected with the message shown.
            if (semResposta == 1 && !confirmado) {
                getPC().exibeMensagem(ClientEvlarixSpringProxy.IIiIiiiIIIII(""),
                        TotalizadoresOperacao.IIiIiiiIIIII(""), true, false);
                transacaoPos.setMensagemRetorno(mensagemGravada);
                transacaoPos.setStatus(StatusTransacaoPosIntegrado.REJEITADO);
                gravaTransacaoPosIntegrado(transacaoPos);
            }
        }
        return confirmado;
    }

    /**
     * Errors while storing are logged with the operation uuid and not rethrown, so the payment
     * flow goes on.
     */
    private void gravaTransacaoPosIntegrado(PosIntegradoPagamento transacaoPos){
        try {
            PosIntegradoPagamentoRN.getInstance().alterar(transacaoPos, getPC().getSessao());
        } catch (Throwable e) {
            getPC().getLog().escreve("", new StringBuilder().insert(0, ClientEvlarixSpringProxy.IIiIiiiIIIII(""))
                    .append(contexto.getOperacao().getUuid().toString())
                    .append(TotalizadoresOperacao.IIiIiiiIIIII("")).append(e.getMessage()).toString());
        }
    }

    private void confirmaPagamento(ComprovanteTefRetorno comprovanteTef){
        // Amounts are compared at 2 decimals with HALF_EVEN; for example, a buffer of 50.00 and a
        // receipt of 45.00 differ, so the record is rejected and the action ends.
        if(bufferPagamento.getValor().setScale(2, RoundingMode.HALF_EVEN ).compareTo(
                comprovanteTef.getValor().setScale(2, RoundingMode.HALF_EVEN)) != 0){
            String mensagem = new StringBuilder().insert(0, ClientEvlarixSpringProxy.IIiIiiiIIIII(""))
                    .append(valorFormatado)
                    .append(TotalizadoresOperacao.IIiIiiiIIIII(""))
                    .append(Util.formataNumero(comprovanteTef.getValor().setScale(2, RoundingMode.HALF_EVEN),
                            ClientEvlarixSpringProxy.IIiIiiiIIIII(""))).toString();
            getPC().exibeMensagem(TotalizadoresOperacao.IIiIiiiIIIII(""),  mensagem, true, false);
            transacaoPos.setMensagemRetorno(mensagem);
            transacaoPos.setStatus(StatusTransacaoPosIntegrado.REJEITADO);
            gravaTransacaoPosIntegrado(transacaoPos);
            finalizaAcao();
            return;
        }
        // The receipt is tied to the terminal, and its host NSU becomes both the payment document
        // and the operation document.
        ComprovanteTef comprovante = new ComprovanteTef(comprovanteTef);
        comprovante.setIdPosIntegrado(posIntegradoEscolhido.getId());
        bufferPagamento.setComprovanteTef(comprovante);
        bufferPagamento.setDocumento(comprovante.getNsuHost());
        bufferPagamento.setIdContaCorrente(bufferPagamento.getFinalizador().getIdContaCorrente());
        // For digital-wallet receipts, one specific wallet name gets payment form 5 and the TEF
        // account; any other wallet gets form 6.
        if(!Util.stringNullOrEmpty(comprovante.getCarteiraDigital())) {
            bufferPagamento.setIntegradorCarteiraDigital(IntegradorCarteiraDigital.MOBILE);
            if(comprovante.getCarteiraDigital().equalsIgnoreCase(ClientEvlarixSpringProxy.IIiIiiiIIIII(""))){
                comprovante.setFormaPagamento(5);
                bufferPagamento.setIdContaCorrente(getPC().getTef().getIdContaCorrente());
            }else{
                comprovante.setFormaPagamento(6);
            }
        }
        contexto.getOperacao().setDocumento(comprovante.getNsuHost());
        transacaoPos.setStatus(StatusTransacaoPosIntegrado.CONFIRMADO);
        transacaoPos.setNsu(comprovante.getNsuHost());
        transacaoPos.setComprovanteTef(Util.serializarObjeto(comprovante));
        transacaoPos.setDataHora(DataHoraFactory.getDataHora());
        gravaTransacaoPosIntegrado(transacaoPos);
        // This flag makes the polling task return true, so aguardarRetorno does not call
        // finalizaAcao after the next action starts.
        pagamentoConfirmado = true;
        getPC().setTransacaoEmPosIntegrado(true);
        getPC().executaAcao(FinalizaAcao.getProximaAcaoFinalizacao(contexto));
    }

    private void finalizaAcao(){
        // Restores the display saved in executa, then runs FinalizaAcao.
        getPC().restoreAreaDisplay();
        getPC().executaAcao(new FinalizaAcao());
    }

    private void swingWorker(UnicoConsumerInterface consumidor) {
        final SwingWorker<Void, Void> worker = new SwingWorker<Void, Void>() {
            @Override
            protected Void doInBackground() throws UnicoMensagemUsuarioException {
                consumidor.consumir();
                return null;
            }

            @Override
            protected void done() {
                try {
                    this.get();
                } catch (InterruptedException | ExecutionException e) {
                    getPC().getLog().escreveErro("", e);
                }
            }
        };
        worker.execute();
    }

    private void montarMenu(String titulo, String[] opcoes) {
        // Self-checkout shows touch buttons; otherwise a numbered list is read from the keyboard.
        if(getPC().isSelfCheckout()) {
            montarMenuBotao(titulo, opcoes);
        }else{
            montarMenuTeclado(titulo, opcoes);
        }
    }

    private void montarMenuTeclado(String titulo, String[] opcoes) {
        StringBuilder texto = new StringBuilder();
        for (String item: opcoes) {
            if(texto.length() > 0){
                texto.append(TotalizadoresOperacao.IIiIiiiIIIII(""));
            }
            texto.append(item);
        }
        // The reading accepts option numbers from 1 to the option count, matching the numbering
        // used when the menu text was built.
        getPC().getPainelEntradaSaida().leituraOpcaoMenu(titulo, texto.toString(), 1, opcoes.length, false);
    }

    private void montarMenuBotao(String titulo, String[] opcoes) {
        // Each option must contain the separator, or substring gets -1 and throws; the text before
        // it becomes the button's return value and the text after the next character becomes its
        // label.
        retornosMenu = new String[opcoes.length];
        for (int i = 0; i < retornosMenu.length; i++) {
            String item = opcoes[i];
            int indexOf = item.indexOf(ClientEvlarixSpringProxy.IIiIiiiIIIII(""));
            retornosMenu[i] = Util.trim(item.substring(0, indexOf));
            opcoes[i] = Util.trim(item.substring(indexOf+1));
        }
        getPC().getPainelMenu().iniciaMenu();
        getPC().getPainelMenu().habilitaESC(TotalizadoresOperacao.IIiIiiiIIIII(""));
        getPC().getPainelEntradaSaida().habilitaMensagem(titulo);
        for (int i = 0; i < opcoes.length; i++) {
            // Buttons are numbered from 1, matching the index check in trataRequisicaoFuncao, and
            // slashes in labels are shown as spaces.
            getPC().getPainelMenu().habilitaOpcao(i+1, opcoes[i].replace('/', ' '));
        }
    }
}
