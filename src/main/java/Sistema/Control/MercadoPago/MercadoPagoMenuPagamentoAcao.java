/*
 * Walks the operator through a Mercado Pago payment by choosing the transaction kind, the credit
 * variant, the number of installments and the payment terminal, then hands the finished
 * transaction to the action that carries it out. The field leitura records which step is waiting
 * for input, so the shared callbacks trataRequisicaoFuncao and trataEntradaDados know whether a
 * numbered choice refers to menus or maquininhas, or whether typed text is an installment count.
 * The transaction object is filled in across these steps and passed on by iniciarTransacao. ESC at
 * any step ends the flow through FinalizaAcao.
 */
package Sistema.Control.MercadoPago;

import Sistema.Control.AbstractAcao;
import Sistema.Control.FinalizaAcao;
import Sistema.Model.PendenciaNfceCE;
import Sistema.Model.PromocaoCondicional;
import Sistema.Tef.MercadoPago.MercadoPagoTransacao;
import Sistema.Tef.MercadoPago.TipoTransacaoMercadoPago;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.mercadopago.pagamentos.ClientMPPagamento;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.enuns.TipoFormaPagamentoTef;
import br.telnerio.commons.domain.pojo.enuns.pafecf.MarcaMaquininhaPagamento;
import br.telnerio.commons.domain.pojo.pafecf.MaquininhaPagamento;
import br.telnerio.commons.modulo.pdv.regranegocio.MaquininhaPagamentoRN;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class MercadoPagoMenuPagamentoAcao extends AbstractAcao {

    /**
     * Step markers stored in leitura; PARCELA has no branch in trataRequisicaoFuncao because
     * installments arrive as typed text in trataEntradaDados.
     */
    private static final int MENU = 1;
    private static final int SUBMENU = 2;
    private static final int PARCELA = 3;
    private static final int MAQUININHA = 4;

    /**
     * Holds the options currently shown, in display order, so option n on screen is element n-1;
     * the submenu replaces the contents left by the first menu.
     */
    private List<TipoTransacaoMercadoPago> menus = new ArrayList<>();
    private List<MaquininhaPagamento> maquininhas = new ArrayList<>();
    /**
     * Collects type, value and installments across the steps and is the object given to the Pix or
     * card action.
     */
    private MercadoPagoTransacao transacao = new MercadoPagoTransacao();

    private final ClientMPPagamento client;
    /**
     * With -1, every enabled type can be offered; the values 2 to 6 each select one specific type
     * in menuPagamento.
     */
    private final int formaPagamento;
    private int leitura;

    public MercadoPagoMenuPagamentoAcao(ClientMPPagamento clientMP, final int formaPagamentoSelecionada, final BigDecimal valor) {
        this.client = clientMP;
        this.formaPagamento = formaPagamentoSelecionada;
        transacao.setValor(valor);
        // Starts at zero; only CREDITO_VISTA sets one, and the parceled credit types set the typed
        // count, so other types keep zero.
        transacao.setParcelas(0);
    }

    @Override
    public void executa() {
        this.getPC().getLog().escreve("", this.getClass().getSimpleName());

        // Without a client no transaction can be started, so the flow ends before any menu is
        // drawn.
        if (client == null) {
            getPC().executaAcao(new FinalizaAcao());
            return;
        }

        this.getPC().getPainelMenu().iniciaMenu();
        this.getPC().getPainelMenu().habilitaESC(PendenciaNfceCE.xorDecodeString(""));
        this.getPC().getPainelEntradaSaida().habilitaMensagem(PromocaoCondicional.xorDecodeString(""));

        this.menuPagamento();
    }

    private void menuPagamento() {
        leitura = MENU;
        
        // Each type is added according to a configuration key and the requested formaPagamento;
        // the order of these checks is the order in which options are numbered on screen.
        if (isHabilitado(PendenciaNfceCE.xorDecodeString("")) && formaPagamento == -1 || formaPagamento == 3) {
            menus.add(TipoTransacaoMercadoPago.CREDITO_VISTA);
        }
        if (isHabilitado(PromocaoCondicional.xorDecodeString("")) && formaPagamento == -1 || formaPagamento == 2) {
            menus.add(TipoTransacaoMercadoPago.DEBITO_VISTA);
        }
        if (isHabilitado(PendenciaNfceCE.xorDecodeString("")) && formaPagamento == -1 || formaPagamento == 4) {
            menus.add(TipoTransacaoMercadoPago.VOUCHER);
        }
        if (isHabilitado(PromocaoCondicional.xorDecodeString("")) && formaPagamento == -1 || formaPagamento == 5) {
            menus.add(TipoTransacaoMercadoPago.PIX);
        }
        if (isHabilitado(PendenciaNfceCE.xorDecodeString("")) && formaPagamento == -1 || formaPagamento == 6) {
            menus.add(TipoTransacaoMercadoPago.CARTEIRA_DIGITAL);
        }

        // With no option there is nothing to pay with; with one option the menu is skipped and its
        // submenu opens directly, e.g. formaPagamento 5 leaves only PIX.
        if (menus.isEmpty()) {
            getPC().exibeMensagem(PromocaoCondicional.xorDecodeString(""), PendenciaNfceCE.xorDecodeString(""));
            getPC().executaAcao(new FinalizaAcao());
            return;
        } else if (menus.size() == 1) {
            subMenuPagamento(menus.get(0));
            return;
        }

        // Numbering starts at 1 to match the funcao - 1 lookup in trataRequisicaoFuncao.
        int opcao = 1;
        for (TipoTransacaoMercadoPago menu : menus) {
            this.getPC().getPainelMenu().habilitaOpcao(opcao++, menu.getFormaPagamento().getDescricao());
        }
    }

    private void subMenuPagamento(TipoTransacaoMercadoPago tipo) {
        // The chosen type stays as option 1, so a non-credit type, or credit with no parceled
        // option enabled, leaves a single entry that is picked automatically.
        menus.clear();
        menus.add(tipo);
        leitura = SUBMENU;

        if (tipo.getFormaPagamento() == TipoFormaPagamentoTef.CREDITO) {
            if (isHabilitado(PromocaoCondicional.xorDecodeString(""))) {
                menus.add(TipoTransacaoMercadoPago.CREDITO_PARCELADO_ADM);
            }
            if (isHabilitado(PendenciaNfceCE.xorDecodeString(""))) {
                menus.add(TipoTransacaoMercadoPago.CREDITO_PARCELADO_LOJA);
            }
        }

        if (menus.size() == 1) {
            // leitura is already SUBMENU here, so this call takes the submenu branch and sets the
            // transaction type to element 0.
            this.trataRequisicaoFuncao(1);
            return;
        }

        this.getPC().getPainelMenu().iniciaMenu();
        this.getPC().getPainelMenu().habilitaESC(PromocaoCondicional.xorDecodeString(""));

        int opcao = 1;
        for (TipoTransacaoMercadoPago menu : menus) {
            this.getPC().getPainelMenu().habilitaOpcao(opcao++, menu.getDescricao());
        }
    }

    private void menuMaquininhas() {
        leitura = MAQUININHA;

        // Pix and digital wallet need no terminal, and a terminal the controller already holds is
        // reused without asking.
        if (transacao.getTipo() == TipoTransacaoMercadoPago.CARTEIRA_DIGITAL || transacao.getTipo() == TipoTransacaoMercadoPago.PIX) {
            iniciarTransacao();
            return;
        }

        if (getPC().getMaquininhaPagamento() != null) {
            iniciarTransacao();
            return;
        }

        this.getPC().getPainelMenu().iniciaMenu();
        this.getPC().getPainelMenu().habilitaESC(PendenciaNfceCE.xorDecodeString(""));
        this.getPC().getPainelEntradaSaida().habilitaMensagem(PromocaoCondicional.xorDecodeString(""));

        maquininhas = MaquininhaPagamentoRN.getInstance().buscarListaPorFilial(
                getPC().getSessao().getIdFilial(), MarcaMaquininhaPagamento.MERCADO_PAGO);

        if (maquininhas.isEmpty()) {
            getPC().exibeMensagem(PendenciaNfceCE.xorDecodeString(""), PromocaoCondicional.xorDecodeString(""));
            getPC().executaAcao(new FinalizaAcao());
            return;
        } else if (maquininhas.size() == 1) {
            // A single registered terminal is stored on the controller and used without showing a
            // menu.
            getPC().setMaquininhaPagamento(maquininhas.get(0));
            iniciarTransacao();
            return;
        }

        // Sorting happens before numbering, so the number shown on screen indexes the sorted list
        // in trataRequisicaoFuncao.
        maquininhas.sort(Comparator.comparing(MaquininhaPagamento::getDescricao));

        int op = 1;
        for (final MaquininhaPagamento m : maquininhas) {
            this.getPC().getPainelMenu().habilitaOpcao(op++, m.getDescricao());
        }
    }

    private boolean isHabilitado(String key) {

        return getPC().getConfiguracao().isHabilitado(key);
    }

    @Override
    public void trataEntradaDados(String entrada) throws UnicoMensagemUsuarioException {
        // Example: entry "1" fails the minimum of two installments, shows a message and asks
        // again; entry "6" stores six and moves on to terminal selection.
        final int parcelas = Util.string2int(entrada);

        if (parcelas < 2) {
            getPC().exibeMensagem(PendenciaNfceCE.xorDecodeString(""), PromocaoCondicional.xorDecodeString(""));
            lerParcelas();
            return;
        }

        transacao.setParcelas(parcelas);
        this.menuMaquininhas();
    }

    @Override
    public void trataRequisicaoFuncao(int funcao) {
        // funcao is the 1-based option number shown by the current step's menu.
        if (leitura == MENU) {
            this.subMenuPagamento(menus.get(funcao - 1));
            return;
        }
        
        if (leitura == SUBMENU) {
            transacao.setTipo(menus.get(funcao - 1));
            lerParcelas();
            return;
        }
        
        if (leitura == MAQUININHA) {
            getPC().setMaquininhaPagamento(maquininhas.get(funcao - 1));
            iniciarTransacao();
            return;
        }
    }

    private void lerParcelas() {
        leitura = PARCELA;
        TipoTransacaoMercadoPago tipo = transacao.getTipo();

        // Only the parceled credit types ask for a count; debit, voucher, Pix and wallet go
        // straight to terminal selection with the installment count unchanged.
        if (tipo == TipoTransacaoMercadoPago.CREDITO_VISTA) {
            transacao.setParcelas(1);
            this.menuMaquininhas();
            return;
        }
        
        if (tipo == TipoTransacaoMercadoPago.CREDITO_PARCELADO_ADM || tipo == TipoTransacaoMercadoPago.CREDITO_PARCELADO_LOJA) {
            this.getPC().getPainelMenu().iniciaMenu();
            this.getPC().getPainelMenu().habilitaESC(PendenciaNfceCE.xorDecodeString(""));

            this.getPC().getPainelEntradaSaida().leituraNumerica(PromocaoCondicional.xorDecodeString(""), 2, 0, true, false);
        } else {
            this.menuMaquininhas();
        }
    }

    private void iniciarTransacao() {
        // Pix gets its own action, and every other type goes through the card payment action with
        // the same client and transaction.
        if (transacao.getTipo() == TipoTransacaoMercadoPago.PIX) {
            getPC().executaAcao(new MercadoPagoPixAcao(client, transacao));
            return;
        }
        getPC().executaAcao(new MercadoPagoPagamentoAcao(client, transacao));
    }

    @Override
    public void trataRequisicaoControle(int keyCode) throws UnicoMensagemUsuarioException {
        // 27 = ESC
        if ((keyCode == 27)) {
            // Ends the whole flow whatever step is active; any other key is ignored.
            getPC().executaAcao(new FinalizaAcao());
        }
    }

}
