/*
 * Moves a self-checkout sale from item entry to payment. executa runs one of three stages: bag
 * confirmation, a weight check on the conference scale, or finalising. Bag confirmation applies
 * while the bag feature is enabled and not yet confirmed; it receives this instance so
 * setConfirmouSacola can mark it. The weight check compares the scale against the context's
 * expected weight. finalizarVenda launches quota promotions and integration discounts, subtotals,
 * adds account, service-fee and promotion lines to the payment panel, and moves to
 * SelfCheckoutFinalizaAcao. Cancelling or a quota failure goes to the retorno action.
 */
package Sistema.Control.Selfcheckout;

import Sistema.Control.Acao;
import Sistema.Control.TaxaServico;
import Sistema.RN.CarregaItemPromocao;
import Sistema.RN.CresceVendas.AplicaDescontoCresceVenda;
import Sistema.RN.GeraHtmlValePresente;
import Sistema.RN.Mercafacil.AplicaDescontoMercafacil;
import Sistema.RN.Operacao.OperacaoContexto;
import Sistema.RN.Operacao.SubtotalizarOperacao;
import Sistema.RN.Operacao.TotalizadoresOperacao;
import Sistema.RN.Periferico.NovaBalanca;
import Sistema.RN.Promocoes.LancaPromocaoQuota;
import Sistema.RN.VendaSacola;
import Sistema.Tef.DocumentoCorrespondenteBancario;
import Sistema.View.PanelMensagemComImagem;
import Sistema.View.TipoLinhaPagamento;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.periferico.balanca.deluxe.RetornoBalanca;
import br.telnerio.commons.domain.pojo.Operacao;

import java.math.BigDecimal;
import java.util.List;

import evlarix.pojo.ContaCliente;
import evlarix.regranegocio.ContaClienteRN;

public class SelfCheckoutSubtotalizaAcao extends SelfCheckoutComunicacaoBalancaAcao {

    private static final int CANCELAR = 1;
    /**
     * Limit on readings before a stable mismatch goes to a supervisor. The counter includes
     * unstable readings: after 3 unstable and then stable mismatches, the stable reading counted
     * 6th is the first over the limit.
     */
    private static final int MAX_LEITURA_BALANCA = 5;
    private final Operacao operacao;
    private final OperacaoContexto contexto;
    private final TotalizadoresOperacao totalizadores;
    private final boolean conferirPeso;
    private int qtdLeituraBalanca;
    /**
     * Target for cancel and quota failure, and also passed on to the finalize action.
     */
    private Acao retorno;
    private boolean confirmouSacola;

    public SelfCheckoutSubtotalizaAcao(boolean conferirPeso) {
        this(conferirPeso, new SelfCheckoutVendaAcao());
    }

    public SelfCheckoutSubtotalizaAcao(boolean conferirPeso, Acao retorno) {
        // Conference scale, which may be null; executa then skips the weight check and finalises
        // directly.
        super(new NovaBalanca().getBalancaConferencia());
        // The operation, context and totals are taken once here, and every later step reads and
        // writes these same objects.
        this.contexto = getPC().getOperacaoContexto();
        this.operacao = contexto.getOperacao();
        this.totalizadores = contexto.getTotalizadores();
        this.conferirPeso = conferirPeso;
        this.retorno = retorno;
    }

    @Override
    public void executa() {
        getPC().getLog().escreve("", this.getClass().getSimpleName());
        if (VendaSacola.getInstance().isHabilitado() && !confirmouSacola) {
            confirmarSacola();
        } else if (this.balanca != null && conferirPeso) {
            conferirPesoBalancaConferencia();
        } else {
            finalizarVenda();
        }
    }

    @Override
    public void trataRequisicaoFuncao(int funcao) {
        if (funcao == CANCELAR) {
            pararThreadCapturaPeso();
            getPC().executaAcao(retorno);
        }
    }

    private void confirmarSacola() {
        getPC().backupAreaDisplay();
        // The display area is backed up before the bag action takes over the screen.
        getPC().executaAcao(new SelfCheckoutConfirmarSacolaAcao(this));
    }

    private void conferirPesoBalancaConferencia() {
        // Reset at each start so that earlier weighings do not count toward the limit.
        qtdLeituraBalanca = 0;
        getPC().getLog().escreve("", GeraHtmlValePresente.xorDecodeText(""));
        getPC().getPainelMenu().iniciaMenu();
        getPC().getPainelMenu().habilitaOpcaoEspecial(CANCELAR, DocumentoCorrespondenteBancario.decodeText(""));
        getPC().setaAreaAuxiliar1(new PanelMensagemComImagem(GeraHtmlValePresente.xorDecodeText("")));
        iniciarThreadCapturaPeso();
    }

    private void finalizarVenda() {
        LancaPromocaoQuota quota = new LancaPromocaoQuota();
        // Quota promotions run only for an operation that already has an id. The list is cleared
        // before it is refilled so that subtotalling again does not duplicate entries. If
        // launching fails, the list stays empty and the sale returns to retorno without
        // subtotalling.
        if (operacao.getId() != null && quota.isAplicaPromocao()) {
            List itemsPromocao = new CarregaItemPromocao(operacao.getId()).getItens();
            List promocoesQuota = contexto.getPromocoesQuota();
            promocoesQuota.clear();
            try {
                promocoesQuota.addAll(quota.lancar(itemsPromocao));
            } catch (UnicoMensagemUsuarioException exc) {
                getPC().getLog().escreve("", exc);
                getPC().executaAcao(retorno);
                return;
            }
        }
        new AplicaDescontoMercafacil().aplicar();
        new AplicaDescontoCresceVenda().aplicar();
        SubtotalizarOperacao.getInstance().subtotalizaVenda(null, true, true);
        // Account adjustments apply only when the operation is linked to a client account hash,
        // and the surcharge is written before the discount.
        if (operacao.getHashContaCliente() != null) {
            ContaCliente conta = ContaClienteRN.getInstance().buscarPorHash(operacao.getHashContaCliente());
            adicionaAcrescimoConta(conta);
            adicionaDescontoConta(conta);
        }
        calcularTaxaServico();
        escrevePromocaoMercafacil();
        escreveValorPromocaoQuota();
        SubtotalizarOperacao.getInstance().limparBufferPagamento();
        getPC().executaAcao(new SelfCheckoutFinalizaAcao(false, retorno));
    }

    private void adicionaDescontoConta(ContaCliente conta) {
        // The account discount plus the price-table discount, for example 5.00 + 2.50 = 7.50. It
        // is set and written only while the totals still hold zero, so subtotalling again adds no
        // second line.
        BigDecimal desconto = conta.getDesconto().add(conta.getDescontoPautaPrecos());
        if (desconto.compareTo(BigDecimal.ZERO) > 0
                && totalizadores.getValorDescontoConta().compareTo(BigDecimal.ZERO) == 0) {
            totalizadores.setValorDescontoConta(desconto);
            getPC().getPainelPagamento().escreveItem(DocumentoCorrespondenteBancario.decodeText(""), desconto, false);
        }
    }

    private void adicionaAcrescimoConta(ContaCliente conta) {
        // Same rule as the discount: account surcharge plus price-table surcharge, recorded only
        // while the stored surcharge is still zero.
        BigDecimal acrescimo = conta.getValorAcrescimo().add(conta.getAcrescimoPautaPrecos());
        if (acrescimo.compareTo(BigDecimal.ZERO) > 0
                && totalizadores.getValorAcrescimoConta().compareTo(BigDecimal.ZERO) == 0) {
            totalizadores.setValorAcrescimoConta(acrescimo);
            getPC().getPainelPagamento().escreveItem(GeraHtmlValePresente.xorDecodeText(""), acrescimo, true);
        }
    }

    private void calcularTaxaServico() {
        BigDecimal valorTaxaServico = TaxaServico.getValorTaxaServicoOperacaoContexto();
        // A zero or negative fee leaves the totals and the payment panel untouched.
        if (valorTaxaServico.compareTo(BigDecimal.ZERO) > 0) {
            totalizadores.setValorAcrescimoTaxaServico(valorTaxaServico);
            getPC().getPainelPagamento().escreveItem(DocumentoCorrespondenteBancario.decodeText(""),
                    valorTaxaServico, true);
        }
    }

    private void escrevePromocaoMercafacil() {
        // Both integration discounts are summed into a single payment line.
        BigDecimal desconto = totalizadores.getValorDescontoSubtotalIntegracao()
                .add(totalizadores.getValorDescontoIntegracao());
        if (desconto.compareTo(BigDecimal.ZERO) > 0) {
            getPC().getPainelPagamento().escreveItem(GeraHtmlValePresente.xorDecodeText(""), desconto, false);
        }
    }

    private void escreveValorPromocaoQuota() {
        BigDecimal valorPromocaoQuota = totalizadores.getValorPromocaoQuota();
        if (valorPromocaoQuota.compareTo(BigDecimal.ZERO) > 0) {
            getPC().getPainelPagamento().escreveItem(DocumentoCorrespondenteBancario.decodeText(""),
                    valorPromocaoQuota, false, TipoLinhaPagamento.PROMOCAO);
        }
    }

    private boolean pesoConfere(BigDecimal peso) {
        // Accepts when the absolute difference is within the maximum oscillation. For example,
        // expected 2.000 and read 1.980 give a difference of 0.020, which passes if the
        // oscillation is at least 0.020.
        BigDecimal diferenca = contexto.getPesoConferencia().subtract(peso).abs();
        return diferenca.compareTo(getOscilacaoMaxima()) <= 0;
    }

    @Override
    protected void tratarBalancaNaoInicializada() {
        trataRequisicaoFuncao(27);
    }

    @Override
    protected boolean continuaCapturandoPeso(RetornoBalanca info) {
        // Counted on every callback, stable or not.
        qtdLeituraBalanca++;
        BigDecimal peso = info.getPeso();
        mostraInformacaoPeso(peso, info.isInstavel());
        if (!info.isInstavel()) {
            // A stable reading either matches and finalises, or exceeds the limit and escalates. A
            // stable mismatch under the limit keeps capturing.
            if (pesoConfere(peso)) {
                finalizarBalanca();
                logarRetornoBalanca(peso, GeraHtmlValePresente.xorDecodeText(""));
                finalizarVenda();
                return false;
            } else if (qtdLeituraBalanca > MAX_LEITURA_BALANCA) {
                finalizarBalanca();
                logarRetornoBalanca(peso, DocumentoCorrespondenteBancario.decodeText(""));
                String autorizacao = GeraHtmlValePresente.xorDecodeText("");
                // The supervisor action receives a new subtotal action that skips the weight check
                // and a new sale action.
                getPC().executaAcao(new SelfCheckoutSupervisorAcao(autorizacao,
                        new SelfCheckoutSubtotalizaAcao(false), new SelfCheckoutVendaAcao()));
                return false;
            }
        }
        return true;
    }

    private void logarRetornoBalanca(BigDecimal peso, String mensagem) {
        // Signed here, unlike pesoConfere: positive means the scale read less than expected.
        BigDecimal diferenca = contexto.getPesoConferencia().subtract(peso);
        getPC().getLog().escreve("", mensagem);
        getPC().getLog().escreve("", DocumentoCorrespondenteBancario.decodeText(""),
                peso, GeraHtmlValePresente.xorDecodeText(""), contexto.getPesoConferencia(),
                DocumentoCorrespondenteBancario.decodeText(""), diferenca);
    }

    /**
     * Set before this action is run again, so executa skips bag confirmation and goes on to
     * weighing or finalising.
     */
    public void setConfirmouSacola(boolean confirmouSacola) {
        this.confirmouSacola = confirmouSacola;
    }

}
