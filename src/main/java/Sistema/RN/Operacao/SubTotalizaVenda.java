/*
 * Runs the sale subtotal step of the point of sale and then hands control to payment finalization.
 * subtotalizar checks pending bottle returns and manual-sale data. It then launches quota and
 * card-BIN promotions, tax incentives, service fee and the subtotal-level discounts, and
 * recomputes the totals. Next come the NFC-e and customer checks, after which it opens the payment
 * panel and writes one line for each positive adjustment. All state is shared through the
 * singleton PdvControl's OperacaoContexto and its totalizers, which the promotion lists and
 * discount fields are written into and read back from. Any failing check either throws or runs
 * another action and returns before FinalizaAcao is executed.
 */
package Sistema.RN.Operacao;

import Sistema.Componentes.InformacoesCliente;
import Sistema.Control.FinalizaAcao;
import Sistema.Control.IdentificacaoAcao;
import Sistema.Control.PdvControl;
import Sistema.Control.TaxaServico;
import Sistema.Control.TotalizacaoVasilhameAcao;
import Sistema.Control.VendaAcao;
import Sistema.Model.VasilhameTotalizacao;
import Sistema.RN.CarregaItemPromocao;
import Sistema.RN.CresceVendas.AplicaDescontoCresceVenda;
import Sistema.RN.Mercafacil.AplicaDescontoMercafacil;
import Sistema.RN.Model.DescontoAplicado;
import Sistema.RN.Model.ItemDescontoAplicada;
import Sistema.RN.Promocoes.Combinacao.LancaPromocaoCombo;
import Sistema.RN.Promocoes.LancaPromocaoQuota;
import Sistema.RN.TotalizaVasilhame;
import Sistema.RN.VendaManual;
import Sistema.Tef.RetornoBinCartao;
import Sistema.View.CapturaBinCartaoView;
import Sistema.View.PainelPagamento;
import Sistema.View.TipoLinhaPagamento;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Item;
import br.telnerio.commons.domain.pojo.Operacao;
import br.telnerio.commons.domain.pojo.enuns.TipoRegistroProduto;
import br.telnerio.commons.modulo.pdv.regranegocio.ItemRN;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import evdemex.pojo.Cliente;

/**
 * Single-use helper built per subtotal attempt; it holds the sale action and optional default
 * finalizer key so that actions it hands off to can resume the same flow.
 */
public class SubTotalizaVenda {

    /**
     * These four references are resolved once, in field initializers that run before the
     * constructor body, so PdvControl and its operation context must already exist when an
     * instance is created.
     */
    private PdvControl pc = PdvControl.getPdvControl();
    private OperacaoContexto contexto = pc.getOperacaoContexto();
    private Operacao operacao = contexto.getOperacao();
    private TotalizadoresOperacao totalizadores = contexto.getTotalizadores();
    private VendaAcao vendaAcao;
    private Integer teclaFinalizadorDefault;

    /**
     * teclaFinalizadorDefault may be null, meaning FinalizaAcao keeps its own default finalizer.
     */
    public SubTotalizaVenda(VendaAcao vendaAcao, Integer teclaFinalizadorDefault) {
        this.vendaAcao = vendaAcao;
        this.teclaFinalizadorDefault = teclaFinalizadorDefault;
    }

    /**
     * Steps run in a fixed order: promotions and discounts change the totalizers before
     * subtotalizaVenda recomputes them, and the limit and customer checks read the recomputed
     * subtotal.
     */
    public void subtotalizar(boolean validarPendenciaVasilhame) throws UnicoMensagemUsuarioException {
        // When bottle leftovers exist, control has already moved to TotalizacaoVasilhameAcao, so
        // this attempt stops without touching promotions or totals.
        if(validarPendenciaVasilhame && isPendenciaVasilhame()){
            return;
        }

        // Any exception from the manual-sale validation propagates out before any promotion is
        // launched.
        validarVendaManual();

        // One item list feeds both promotion launchers; an empty list makes both of them return
        // without changing the context lists.
        List<ItemDescontoAplicada> itensPromocao = getItensPromocao();
        lancarPromocaoQuota(itensPromocao);
        lancarPromocaoCartaoBin(itensPromocao);
        // Reads the BIN promotion list filled just above and may prompt the operator for a card,
        // so it must run after lancarPromocaoCartaoBin.
        validaPromocaBinCartao();
        new CalculoIncentivoFiscal().calcular();

        TaxaServico.lancarItemTaxaServicoSeConfigurado();

        SubtotalizarOperacao.getInstance().aplicaDescontoBrindeSubTotal();
        SubtotalizarOperacao.getInstance().aplicaDescontoSubtotal();
        new AplicaDescontoMercafacil().aplicar();
        new AplicaDescontoCresceVenda().aplicar();
        // Recalculates the subtotal after every discount above has been stored in the totalizers.
        SubtotalizarOperacao.getInstance().subtotalizaVenda(null, false, true);

        // Rejects a sale whose gift discount is nonzero while the resulting subtotal is null or
        // zero, for example a 10.00 gift discount bringing the subtotal to 0.00.
        if (!Util.bigDecimalNullOrZero(totalizadores.getValorDescontoBrindeSubTotal())
                && Util.bigDecimalNullOrZero(totalizadores.getValorSubTotal())) {
            throw new UnicoMensagemUsuarioException(VendeItem.unscrambleText(""),
                    InformacoesCliente.decryptString(""));
        }

        BigDecimal valorMinimoNFCE;
        // The configured value is read inside the condition and is only checked for SAT/MFE sales;
        // a configured value of zero or less disables the check.
        if (pc.isSatOuMfe() && operacao.getTipo().isVenda()
                && (valorMinimoNFCE = pc.getConfiguracao().getBigDecimal(VendeItem.unscrambleText(""), 2)).compareTo(BigDecimal.ZERO)>0){
            // Strict comparison: with a configured 150.00, a 150.00 subtotal passes and 150.01 is
            // logged and rejected.
            if(totalizadores.getValorSubTotal().compareTo(valorMinimoNFCE)>0){
                pc.getLog().escreve("",new StringBuilder().insert(0, InformacoesCliente.decryptString("")).append(totalizadores.getValorSubTotal()).append(VendeItem.unscrambleText("")).append(valorMinimoNFCE).toString());
                throw new UnicoMensagemUsuarioException(InformacoesCliente.decryptString(""),VendeItem.unscrambleText(""));
            }
        }

        // The three checks run in order and the first failure wins; instead of propagating, it is
        // shown to the operator and the identification action is opened, so the payment panel is
        // never reached.
        if (operacao.isNfce()) {
            try {
                validarClienteIdentificadoRps();
                validarClienteIdentificado();
                validarCpfIdentificado();
            } catch (UnicoMensagemUsuarioException ex) {
                pc.exibeMensagem(ex);
                pc.executaAcao(new IdentificacaoAcao(vendaAcao));
                return;
            }
        }

        pc.getMonitoramento().subtotalVenda(operacao, totalizadores.getValorSubTotal());

        limparFinalizadoresForcados();
        pc.setaAreaAuxiliar1Default();
        // A fresh payment panel must be installed before the escrever methods below, since each
        // writes through pc.getPainelPagamento().
        pc.setPainelPagamento(new PainelPagamento(contexto));
        pc.setaAreaDisplay(pc.getPainelPagamento());
        escreverIncentivoFiscal();
        escreverPromocaoIntegracao();
        escreverPromocaoQuota();
        escreverDescontoBrinde();
        escreverDifPautaPreco();
        escreverFrete();
        escreverOutrasDespesas();
        escreverPromocaoCartao();

        // Resets any installment count and payment condition chosen in a previous pass so the
        // crediário choice starts empty.
        contexto.setNumeroParcelaCrediario(0);
        contexto.setCondicaoPagamentoCrediario(null);

        FinalizaAcao acao = new FinalizaAcao();
        if (teclaFinalizadorDefault != null) {
            acao.setFinalizadorDefault(teclaFinalizadorDefault);
        }
        pc.executaAcao(acao);
    }

    /**
     * Totaliza os vasilhames; havendo sobra, executa a ação de totalização de vasilhames
     * @return true: há vasilhames com sobra / false: não sobrou vasilhame
     */
    private boolean isPendenciaVasilhame() {
        // Clears the supervisor and the leftovers from any earlier attempt before totalizing
        // again, so a new result never mixes with stale entries.
        contexto.setSupervisorVasilhame(null);
        contexto.getVasilhamesComSobra().clear();
        List<VasilhameTotalizacao> vasilhamesComSobra = new TotalizaVasilhame().totalizarSubTotal();
        if(!vasilhamesComSobra.isEmpty()){
            // The vendaAcao and default finalizer key are handed on so the bottle action can carry
            // the sale forward after the leftovers are settled.
            pc.executaAcao(new TotalizacaoVasilhameAcao(vendaAcao, teclaFinalizadorDefault, vasilhamesComSobra));
            return true;
        }

        return false;
    }

    private void validarVendaManual() throws UnicoMensagemUsuarioException {
        // Only sales flagged as manual on the sale panel are validated; the series, sub-series,
        // order number and date are read straight from the panel fields.
        if(pc.getPainelVenda().isVendaManual()){
            String serie = pc.getPainelVenda().getTextSerie().getText();
            String subSerie = pc.getPainelVenda().getTextSubSerie().getText();
            String numeroOrdem = pc.getPainelVenda().getTextNumeroOrdem().getText();
            LocalDate data = pc.getPainelVenda().getTextData().getValor();
            new VendaManual().validar(serie, subSerie, numeroOrdem, data);
        }
    }

    private void lancarPromocaoQuota(List<ItemDescontoAplicada> itens) throws UnicoMensagemUsuarioException {
        if (itens.isEmpty()) {
            return;
        }

        // The context list is cleared and refilled in place rather than replaced, so anything
        // already holding this list reference sees the new result.
        List<DescontoAplicado> promacoesQuota = contexto.getPromocoesQuota();
        promacoesQuota.clear();
        promacoesQuota.addAll(new LancaPromocaoQuota().lancar(itens));
    }

    private void lancarPromocaoCartaoBin(List<ItemDescontoAplicada> itens) {
        if (itens.isEmpty()) {
            return;
        }

        List<DescontoAplicado> promocaoBinCartao = contexto.getPromocoesBinCartao();
        promocaoBinCartao.clear();
        // Same in-place replacement as the quota list, using the combo launcher built with true.
        promocaoBinCartao.addAll(new LancaPromocaoCombo(true).lancar(itens));
    }

    private List<ItemDescontoAplicada> getItensPromocao() {
        // The quota promotion needs a persisted operation id, while the combo check runs
        // regardless of the id; items are loaded if either applies.
        boolean possuiPromocao = (operacao.getId() != null && new LancaPromocaoQuota().isAplicaPromocao()) ||
                new LancaPromocaoCombo(true).isLancarDescontos();

        if (possuiPromocao) {
            CarregaItemPromocao carregarItemPromocao = new CarregaItemPromocao(operacao.getId());
            return carregarItemPromocao.getItens();
        } else {
            return Collections.emptyList();
        }
    }

    private void validaPromocaBinCartao() {
        List<DescontoAplicado> promocoesBinCartao = contexto.getPromocoesBinCartao();

        if (promocoesBinCartao.isEmpty()) {
            return;
        }

        // Zeroed first, so declining the prompt or capturing no BIN leaves no card discount in the
        // totals.
        totalizadores.setDescontoPromocaoBinCartao(BigDecimal.ZERO);

        if (!pc.confirma(InformacoesCliente.decryptString(""), VendeItem.unscrambleText(""), InformacoesCliente.decryptString(""))) {
            // Declining drops every BIN promotion, so nothing remains to be filtered or written
            // later.
            promocoesBinCartao.clear();
            return;
        }

        RetornoBinCartao binCartao = getBinCartao();

        if(binCartao.getBin() == null) {
            return;
        }

        // Keeps only promotions whose BIN list contains the captured BIN; for example, promotions
        // of 5.00 and 3.00 where only the first lists the BIN leave one promotion and a 5.00
        // discount.
        List<DescontoAplicado> promocaoBinCartaoValida = promocoesBinCartao.stream()
                .filter(p -> p.getBinCartoes().contains(binCartao.getBin()))
                .collect(Collectors.toList());

        BigDecimal descontoPromocoes = promocaoBinCartaoValida.stream()
                   .reduce(BigDecimal.ZERO,
                           (total, promocao) -> total.add(promocao.getDescontos()),
                           BigDecimal::add);

        // A zero total is still stored below; the message only informs the operator that the card
        // earned nothing.
        if(descontoPromocoes.compareTo(BigDecimal.ZERO) <= 0){
            pc.exibeMensagem(VendeItem.unscrambleText(""), InformacoesCliente.decryptString(""));
        }

        promocoesBinCartao.clear();
        promocoesBinCartao.addAll(promocaoBinCartaoValida);
        totalizadores.setDescontoPromocaoBinCartao(descontoPromocoes);
    }

    private RetornoBinCartao getBinCartao() {
        boolean erro;
        RetornoBinCartao binCartao = null;

        // Repeats the capture while an error is returned and the operator confirms a retry; if the
        // operator declines, the last result, error included, is returned.
        do {
            binCartao = new CapturaBinCartaoView().getBinCartao();
            erro = binCartao.getErro() != null;
            if(erro){
                erro = pc.confirma(VendeItem.unscrambleText(""), "", new StringBuilder().insert(0, binCartao.getErro()).append(InformacoesCliente.decryptString("")).toString());
            }
        } while(erro);

        return binCartao;
    }

    private void validarCpfIdentificado() throws UnicoMensagemUsuarioException {
        String valorMinimo = pc.getConfiguracao().getString(VendeItem.unscrambleText(""), "");
        boolean exigirCpf = pc.getConfiguracao().getInt(InformacoesCliente.decryptString("")) == 1;
        BigDecimal valorMinimoNFCE = Util.string2BigDecimal(valorMinimo, 10, 0);

        // The CPF is required only when the flag equals 1, the configured value is positive and
        // the subtotal is at least that value; for example, with 100.00 configured, a 99.99 sale
        // skips the check and 100.00 enforces it.
        boolean continuar = !exigirCpf || !(valorMinimoNFCE.compareTo(BigDecimal.ZERO) > 0)
                || totalizadores.getValorSubTotal().compareTo(valorMinimoNFCE) < 0;
        if (continuar) {
            return;
        }

        // A non-default identified customer must carry a CPF/CNPJ; otherwise the consumer CPF/CNPJ
        // typed on the operation is checked.
        if(!contexto.isClienteIdentificadoDefault()){
            if(Util.stringNullOrEmpty(contexto.getClienteIdentificado().getCpfCnpj())){
                throw new UnicoMensagemUsuarioException(VendeItem.unscrambleText(""), InformacoesCliente.decryptString(""));
            }
        } else if(Util.stringNullOrEmpty(contexto.getOperacao().getConsumidorCpfCnpj())){
            throw new UnicoMensagemUsuarioException(VendeItem.unscrambleText(""), InformacoesCliente.decryptString(""));
        }
    }

    private void validarClienteIdentificadoRps() throws UnicoMensagemUsuarioException {
        // Applies only when the RPS feature is active and at least one item of the operation is a
        // service; getItensOperacao returns no items for an unsaved operation, so the check then
        // passes.
        if(FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.RPS)) {
            if(getItensOperacao().stream().anyMatch(itemEncontrado -> {
                if(itemEncontrado.getTipo() == TipoRegistroProduto.SERVICO){
                    return true;
                }
                return false;
            })){
                // A service sale is rejected for the default customer, and also for an identified
                // one whose CPF/CNPJ has no digits when filial property 1011 is true.
                if(contexto.isClienteIdentificadoDefault()) {
                    throw new UnicoMensagemUsuarioException(VendeItem.unscrambleText(""), InformacoesCliente.decryptString(""));
                } else if(Util.apenasNumeros(contexto.getClienteIdentificado().getCpfCnpj()).isEmpty() && PropriedadeRN.getInstance().getPropriedadeBoolean(pc.getSessao().getFilial(), 1011)){
                    throw new UnicoMensagemUsuarioException(VendeItem.unscrambleText(""), InformacoesCliente.decryptString(""));
                }
            }
        }
    }

    private void validarClienteIdentificado() throws UnicoMensagemUsuarioException {
        String valorMinimo = pc.getConfiguracao().getString(VendeItem.unscrambleText(""), "");
        boolean exigirCliente = pc.getConfiguracao().getInt(InformacoesCliente.decryptString("")) == 1;
        BigDecimal valorMinimoNFCE = Util.string2BigDecimal(valorMinimo, 10, 0);

        // Uses the same threshold rule as validarCpfIdentificado, but with its own configuration
        // keys.
        boolean continuar = !exigirCliente || !(valorMinimoNFCE.compareTo(BigDecimal.ZERO) > 0)
                || totalizadores.getValorSubTotal().compareTo(valorMinimoNFCE) < 0;
        if (continuar) {
            return;
        }

        // An identified consumer must also have an address on the operation before the full
        // customer record is checked.
        if(contexto.isConsumidorIdentificado() && Util.stringNullOrEmpty(contexto.getOperacao().getConsumidorEndereco())){
            throw new UnicoMensagemUsuarioException(VendeItem.unscrambleText(""), InformacoesCliente.decryptString(""));
        }

        validarCliente();
    }

    /**
     * Checks the identified customer's fields one by one and throws on the first missing one; the
     * CEP counts as missing when it has no digits, and the city code when it is null or zero.
     */
    private void validarCliente() throws UnicoMensagemUsuarioException {
        Cliente cliente = contexto.getClienteIdentificado();
        if (cliente == null || Util.stringNullOrEmpty(cliente.getNome())) {
            throw new UnicoMensagemUsuarioException(VendeItem.unscrambleText(""), InformacoesCliente.decryptString(""));
        }
        if (Util.stringNullOrEmpty(cliente.getNome())) {
            throw new UnicoMensagemUsuarioException(VendeItem.unscrambleText(""), InformacoesCliente.decryptString(""));
        }
        if (Util.stringNullOrEmpty(cliente.getNumero())) {
            throw new UnicoMensagemUsuarioException(VendeItem.unscrambleText(""), InformacoesCliente.decryptString(""));
        }
        if (Util.stringNullOrEmpty(cliente.getBairro())) {
            throw new UnicoMensagemUsuarioException(VendeItem.unscrambleText(""), InformacoesCliente.decryptString(""));
        }
        if (Util.stringNullOrEmpty(Util.apenasNumeros(cliente.getCep()))) {
            throw new UnicoMensagemUsuarioException(VendeItem.unscrambleText(""), InformacoesCliente.decryptString(""));
        }
        if (Util.stringNullOrEmpty(cliente.getEstado())) {
            throw new UnicoMensagemUsuarioException(VendeItem.unscrambleText(""), InformacoesCliente.decryptString(""));
        }
        if (Util.stringNullOrEmpty(cliente.getCidade())) {
            throw new UnicoMensagemUsuarioException(VendeItem.unscrambleText(""), InformacoesCliente.decryptString(""));
        }
        if (Util.longNullOuZero(cliente.getCodigoIbgeCidade())) {
            throw new UnicoMensagemUsuarioException(VendeItem.unscrambleText(""), InformacoesCliente.decryptString(""));
        }
    }

    private void escreverPromocaoQuota() {
        BigDecimal vlDesconto = totalizadores.getValorPromocaoQuota();
        // Each escrever method writes a line only for a strictly positive total, so zero
        // adjustments leave the panel unchanged.
        if (vlDesconto.compareTo(BigDecimal.ZERO) > 0) {
            pc.getPainelPagamento().escreveItem(VendeItem.unscrambleText(""), vlDesconto,
                    false, TipoLinhaPagamento.PROMOCAO);
        }
    }
    
    private void escreverDescontoBrinde() {
        BigDecimal vlDesconto = totalizadores.getValorDescontoBrindeSubTotal();
        if (vlDesconto.compareTo(BigDecimal.ZERO) > 0) {
            pc.getPainelPagamento().escreveItem(InformacoesCliente.decryptString(""), vlDesconto, false);
        }
    }

    private void escreverDifPautaPreco() {
        BigDecimal vlDiferenca = totalizadores.getValorAcrescimoPautaPrecos();
        // A price-guide increase takes precedence: the decrease is only looked at, and written
        // with the opposite flag, when there is no increase.
        if (vlDiferenca.compareTo(BigDecimal.ZERO) > 0) {
            pc.getPainelPagamento().escreveItem(VendeItem.unscrambleText(""), vlDiferenca, true);
        } else {
            vlDiferenca = totalizadores.getValorDescontoPautaPrecos();
            if (vlDiferenca.compareTo(BigDecimal.ZERO) > 0) {
                pc.getPainelPagamento().escreveItem(InformacoesCliente.decryptString(""), vlDiferenca, false);
            }
        }
    }
    
    private void escreverIncentivoFiscal() {
        BigDecimal valor = totalizadores.getIncentivoFiscal();
        if(valor.compareTo(BigDecimal.ZERO) > 0){
            pc.getPainelPagamento().escreveItem(VendeItem.unscrambleText(""), valor, false, TipoLinhaPagamento.INCENTIVO_FISCAL);
        }
    }

    private void escreverPromocaoIntegracao() {
        // Adds the subtotal-level and item-level integration discounts, for example 2.00 plus 1.50
        // giving one 3.50 line.
        BigDecimal descontoIntegracao = totalizadores.getValorDescontoSubtotalIntegracao().add(totalizadores.getValorDescontoIntegracao());
        
        if (descontoIntegracao.compareTo(BigDecimal.ZERO) > 0) {
            // When both integration features are active, only the first branch runs, so the line
            // carries the first label.
            if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.INTEGRACAO_MERCAFACIL_TEMPO_REAL)) {
                pc.getPainelPagamento().escreveItem(InformacoesCliente.decryptString(""), descontoIntegracao, false);
            } else if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.INTEGRACAO_CRESCE_VENDAS)) {
                pc.getPainelPagamento().escreveItem(VendeItem.unscrambleText(""), descontoIntegracao, false);
            }
        }
    }

    private void escreverFrete() {
        if (totalizadores.getValorFreteSubTotal().compareTo(BigDecimal.ZERO) > 0) {
            pc.getPainelPagamento().escreveItem(InformacoesCliente.decryptString(""),
                    totalizadores.getValorFreteSubTotal(), false);
        }
    }

    private void escreverOutrasDespesas() {
        if (totalizadores.getValorOutrasDespesasSubTotal().compareTo(BigDecimal.ZERO) > 0) {
            pc.getPainelPagamento().escreveItem(VendeItem.unscrambleText(""),
                    totalizadores.getValorOutrasDespesasSubTotal(), false);
        }
    }
    
    private void escreverPromocaoCartao() {
        BigDecimal valorDescontoCartao = totalizadores.getDescontoPromocaoBinCartao();
        if(valorDescontoCartao.compareTo(BigDecimal.ZERO) > 0) {
            pc.getPainelPagamento().escreveItem(InformacoesCliente.decryptString(""), valorDescontoCartao, false);
        }
    }
    
    /**
     * Items are looked up by operation id; without an id there is nothing persisted to load.
     */
    private List<Item> getItensOperacao() {
        Long idOperacao = contexto.getOperacao().getId();
        if (idOperacao == null) {
            return Collections.emptyList();
        }

        return ItemRN.getInstance().buscarListaPorIdOperacao(idOperacao);
    }
    
    /**
     * Zero and null clear any à vista or parcelado finalizer and financing table forced earlier,
     * so FinalizaAcao starts without them.
     */
    private void limparFinalizadoresForcados() {
        contexto.setFinalizadorForcadoAvista(0); 
        contexto.setFinalizadorForcadoParcelado(0);  
        contexto.setTabelaFinanciamentoForcada(null);
    }

    // Decodifica do último caractere para o primeiro, alternando duas chaves XOR
    public static String decodeString(String s) {
        // Walks from the last character down, with k applied to the last character and l1 to the
        // one before it; for a length of 3, positions 2 and 0 use k and position 1 uses l1.
        int k = 5<<3;
        int l = s.length();
        char ac[] = new char[l];
        int j1 = l - 1;
        // Shift binds tighter than XOR, so this is 2 ^ 8, which is 10, not (2 ^ 1) << 3.
        int l1 = 2^1<<3;
        for(; j1 >= 0; j1--) {
            ac[j1] = (char)(s.charAt(j1) ^ k);
            // The second decrement inside the loop lets one pass handle a pair of characters; the
            // break stops a length that is not a multiple of 2 after its lone first character.
            if(--j1 < 0)
                break;
            ac[j1] = (char)(s.charAt(j1) ^ l1);
        }

        return new String(ac);
    }

    /**
     * Returns its argument unchanged.
     */
    public static String IIiIiiiIIIII(String s) {
        return s;
    }

    /**
     * Returns its argument unchanged.
     */
    public static String decodifica(String s) {
        return s;
    }

    /**
     * Returns its argument unchanged.
     */
    public static String decodificar(String s) {
        return s;
    }
}
