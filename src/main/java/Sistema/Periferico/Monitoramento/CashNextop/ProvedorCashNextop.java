/*
 * Bridges the point-of-sale event interface to a native monitoring library loaded through JNA,
 * turning each sale, cash and drawer event into one or more library calls. The constructor reads
 * server address, port and terminal number from configuration, loads the library and wraps it in a
 * proxy and a LibCashSafe wrapper held in the cash field. Every other method only converts
 * application objects (users, items, payments, amounts) into the strings, doubles and 0/1 integers
 * the library takes. inicializaPdv has to run before sale events, since it passes the connection
 * settings to the library, and finalizaPdv closes it.
 */
package Sistema.Periferico.Monitoramento.CashNextop;

import Sistema.Control.PdvControl;
import Sistema.Model.DetalheItem;
import Sistema.Model.DetalhePagamento;
import Sistema.Model.FinalizadorPdv;
import Sistema.Model.ProdutoPdv;
import Sistema.Model.UsuarioPdv;
import Sistema.Periferico.Monitoramento.ANSITypeMapper;
import Sistema.Periferico.Monitoramento.IProvedorMonitoramento;
import Sistema.RN.Operacao.VendeItemSelfCheckout;
import Sistema.RN.Periferico.CapturaPesoBalancaVenda;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.Item;
import br.telnerio.commons.domain.pojo.Pagamento;
import br.telnerio.commons.domain.pojo.enuns.pafecf.TipoOperacao;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeRN;

import com.sun.jna.Native;

import java.io.File;
import java.math.BigDecimal;
import java.util.Collections;
import java.util.Map;

public class ProvedorCashNextop implements IProvedorMonitoramento {

    /**
     * Shared controller singleton, used for configuration, terminal number, sellable product codes
     * and the typed-entry flag.
     */
    private final PdvControl PC = PdvControl.getPdvControl();

    /**
     * Used both as the configuration default and as the fallback when the stored port is zero.
     */
    private static final int PORTA_PADRAO = 8090;

    /**
     * Connection settings, read once in the constructor and passed to the library only by
     * inicializaPdv.
     */
    private String ipServidor;

    private int portaServidor;

    private int pdv;

    /**
     * All library calls go through this wrapper rather than the raw JNA interface.
     */
    private LibCashSafe cash;

    public ProvedorCashNextop() throws UnicoMensagemUsuarioException {
        // The library file is located before any configuration is read, so a lookup failure
        // surfaces as UnicoMensagemUsuarioException from the constructor.
        final File dllFile = buscarDLL(VendeItemSelfCheckout.decifrar(""));
        // carregar config
        ipServidor = PC.getConfiguracao().getString(CapturaPesoBalancaVenda.decifrar(""),
                VendeItemSelfCheckout.decifrar(""));
        // getInt falls back to PORTA_PADRAO only when the key is absent; an explicitly stored 0 is
        // handled just below.
        portaServidor = PC.getConfiguracao().getInt(CapturaPesoBalancaVenda.decifrar(""), PORTA_PADRAO);
        pdv = PC.getNumeroPdvInt();
        // verificar porta padrao
        if (portaServidor == 0) {
            portaServidor = PORTA_PADRAO;
        }
        // opcoes para a chamada da dll
        final Map<String, ANSITypeMapper> opcoes = Collections.singletonMap(VendeItemSelfCheckout.decifrar(""),
                new ANSITypeMapper());
        // The singleton option map registers ANSITypeMapper as the library's type mapper, so Java
        // Strings are converted by it on every native call.
        final LibCash dll = (LibCash) Native.loadLibrary(dllFile.toString(), LibCash.class, opcoes);
        cash = new LibCashSafe(LibCashProxy.getInstancia(dll));
    }

    @Override
    public void inicializaPdv() {
        // Connection settings go first, then the power-on event; the later calls on cash depend on
        // this start-up having been done.
        cash.TOPCASH_Inicializacao(ipServidor, portaServidor, pdv);
        final LibCash.TipoEventoCash ligamento = LibCash.TipoEventoCash.LIGAMENTO;
        cash.TOPCASH_EventoPdv(ligamento.getId(), ligamento.getDescricao());
    }

    /**
     * Login and logout send nothing to the library.
     */
    @Override
    public void login(UsuarioPdv usuario) {
    }

    @Override
    public void logout() {
    }

    @Override
    public void finalizaPdv() {
        // The shutdown event is sent before TOPCASH_Finalizacao, reversing the order used at
        // start-up.
        final LibCash.TipoEventoCash desligamento = LibCash.TipoEventoCash.DESLIGAMENTO;
        cash.TOPCASH_EventoPdv(desligamento.getId(), desligamento.getDescricao());
        cash.TOPCASH_Finalizacao();
    }

    @Override
    public void sangria(FinalizadorPdv finalizador, UsuarioPdv usuario, BigDecimal valor, boolean fechamento) {
        final String codigoUsuario = usuario.getCodigo();
        final String nomeUsuario = usuario.getNome();
        if (fechamento) {
            cash.TOPCASH_FechamentoCaixa(codigoUsuario, nomeUsuario, valor.doubleValue());
        } else {
            cash.TOPCASH_SangriaCaixa(codigoUsuario, nomeUsuario, valor.doubleValue());
        }
    }

    @Override
    public void suprimento(FinalizadorPdv finalizador, UsuarioPdv usuario, BigDecimal valor, boolean abertura) {
        final String codigoUsuario = usuario.getCodigo();
        final String nomeUsuario = usuario.getNome();
        if (abertura) {
            cash.TOPCASH_AberturaCaixa(codigoUsuario, nomeUsuario, valor.doubleValue());
            final LibCash.TipoCaixa normal = LibCash.TipoCaixa.NORMAL;
            cash.TOPCASH_TipoCaixa(normal.getId(), normal.getDescricao());
        } else {
            cash.TOPCASH_FundoCaixa(codigoUsuario, nomeUsuario, valor.doubleValue());
        }
    }

    @Override
    public void abreGaveta() {
        cash.TOPCASH_AberturaGaveta();
    }

    @Override
    public void abreCupom(Integer numeroCupom, UsuarioPdv usuario) {
        cash.TOPCASH_AberturaCupom(String.valueOf(numeroCupom), usuario.getNome());
    }

    @Override
    public void abreComprovanteNaoFiscal(TipoOperacao tipoOperacao, BigDecimal valor) {
        final LibCash.TipoOperacaoCash operacao = determinarTipoOperacao(tipoOperacao);
        String descricao = operacao.getDescricao();
        if (operacao == LibCash.TipoOperacaoCash.PERSONALIZADO) {
            descricao = tipoOperacao.getDescricao();
        }
        cash.TOPCASH_TipoOperacao(operacao.getId(), descricao, valor.doubleValue());
    }

    /**
     * RECEBIMENTO maps to RECEBIMENTO, RECARGA_CELULAR to RECARGA_CREDITO, and every other value
     * falls to PERSONALIZADO.
     */
    private LibCash.TipoOperacaoCash determinarTipoOperacao(final TipoOperacao tipoOperacao) {
        LibCash.TipoOperacaoCash tipo;
        switch (tipoOperacao) {
            case RECEBIMENTO:
                tipo = LibCash.TipoOperacaoCash.RECEBIMENTO;
                break;
            case RECARGA_CELULAR:
                tipo = LibCash.TipoOperacaoCash.RECARGA_CREDITO;
                break;
            default:
                tipo = LibCash.TipoOperacaoCash.PERSONALIZADO;
        }
        return tipo;
    }

    /**
     * Closing a non-fiscal voucher has no library call; only the opening is reported.
     */
    @Override
    public void fechaComprovanteNaoFiscal() {
    }

    @Override
    public void fechaCupom(Integer numeroCupom, UsuarioPdv usuario, BigDecimal valor) {
        cash.TOPCASH_FechamentoCupom(String.valueOf(numeroCupom), usuario.getNome(), valor.doubleValue());
    }

    @Override
    public void cancelaCupomAberto(Integer numeroCupom, UsuarioPdv usuario, BigDecimal valor) {
        // An open receipt being cancelled is reported as a sale cancellation, while
        // cancelaCupomFechado below uses the receipt cancellation call.
        cash.TOPCASH_CancelamentoVenda(String.valueOf(numeroCupom), usuario.getNome(), valor.doubleValue());
    }

    @Override
    public void cancelaCupomFechado(int sequencia, Integer numeroCupom, UsuarioPdv usuario, BigDecimal valor) {
        cash.TOPCASH_CancelamentoCupom(String.valueOf(numeroCupom), usuario.getNome(), valor.doubleValue());
    }

    @Override
    public void informaCliente(String nome, String identificacao) {
        // The library takes the identifier before the name, the reverse of this method's parameter
        // order; informaSupervisor does the same.
        cash.TOPCASH_IdentificacaoCliente(identificacao, nome);
    }

    @Override
    public void informaSupervisor(String nome, String identificacao) {
        cash.TOPCASH_IdentificacaoAutorizador(identificacao, nome);
    }

    @Override
    public void descontoAcrescimoSubtotal(Integer numeroCupom, UsuarioPdv usuario, BigDecimal valorAjuste, BigDecimal valorSubtotal) {
        if (valorAjuste.compareTo(BigDecimal.ZERO) < 0) {
            cash.TOPCASH_DescontoCupom(String.valueOf(numeroCupom), usuario.getNome(), valorSubtotal.abs().doubleValue(), valorAjuste.abs().doubleValue());
        } else {
            cash.TOPCASH_AcrescimoCupom(String.valueOf(numeroCupom), usuario.getNome(), valorSubtotal.doubleValue(), valorAjuste.abs().doubleValue());
        }
    }

    @Override
    public void pesoBalanca(BigDecimal peso) {
    }

    @Override
    public void vendeItem(DetalheItem itemVenda) {
        final ProdutoPdv produto = itemVenda.getProduto();
        final BigDecimal pesoBruto = produto.getPesoBruto();
        final Item item = itemVenda.getItem();
        final String codigo = produto.getCodigoVendavel(PC);
        final String descricao = itemVenda.getDescricao();
        final BigDecimal quantidade = item.getQuantidade();
        final BigDecimal precoUnitario = item.getPrecoUnitario();
        final BigDecimal precoBruto = item.getPrecoBruto();
        final String unidade = item.getUnidadeMedida();
        final boolean pesavel = produto.isPesavel();
        // ajusta para usar inclusao por peso se possivel
        if (!Util.bigDecimalNullOrZero(pesoBruto)) {
            // peso em gramas
            final int peso = (int) (pesoBruto.doubleValue() * 1000);
            // Example: a gross weight of 0.7505 becomes 750.5 and the int cast truncates it to 750
            // grams.
            cash.TOPCASH_InclusaoItemComPeso(codigo, descricao,
                    quantidade.doubleValue(), unidade,
                    precoUnitario.doubleValue(),
                    precoBruto.doubleValue(),
                    item.isDigitado() ? 1 : 0,
                    pesavel ? 1 : 0,
                    peso
            );
        } else {
            cash.TOPCASH_InclusaoItem(codigo, descricao,
                    quantidade.doubleValue(), unidade,
                    precoUnitario.doubleValue(),
                    precoBruto.doubleValue(),
                    item.isDigitado() ? 1 : 0,
                    pesavel ? 1 : 0
            );
        }
        // verifica se o item possui vendedor
        if (!Util.stringNullOrEmpty(item.getVendedor())) {
            // caso positivo informa o vendedor ao provedor
            final EntidadeRN freg = EntidadeRN.getInstance();
            // The seller code on the item is resolved to an entity; if no entity matches, the item
            // stays reported but no seller is sent.
            final Entidade vendedor = freg.buscarPorCodigo(item.getVendedor());
            if (vendedor != null) {
                cash.TOPCASH_IdentificacaoVendedor(vendedor.getCodigo(), vendedor.getNome());
            }
        }
    }

    @Override
    public void consultaProduto(final ProdutoPdv produto) {
        final boolean pesavel = produto.isPesavel();
        cash.TOPCASH_ConsultaItem(produto.getCodigo(), produto.getDescricao(), produto.getUnidade(),
                produto.getPrecoPautaSemComDesconto().doubleValue(), PC.isDigitado() ? 1 : 0, pesavel ? 1 : 0);
    }

    @Override
    public void cancelaItem(DetalheItem itemVenda) {
        final ProdutoPdv produto = itemVenda.getProduto();
        final Item item = itemVenda.getItem();
        final String codigo = produto.getCodigoVendavel(PC);
        final String descricao = itemVenda.getDescricao();
        final BigDecimal quantidade = item.getQuantidade();
        final BigDecimal precoUnitario = item.getPrecoUnitario();
        final BigDecimal precoBruto = item.getPrecoBruto();
        final String unidade = item.getUnidadeMedida();
        cash.TOPCASH_CancelamentoItem(codigo, descricao,
                quantidade.doubleValue(), unidade,
                precoUnitario.doubleValue(),
                precoBruto.doubleValue()
        );
    }

    @Override
    public void acrescimoItem(DetalheItem itemVenda) {
        final ProdutoPdv produto = itemVenda.getProduto();
        final Item item = itemVenda.getItem();
        final String codigo = produto.getCodigoVendavel(PC);
        final String descricao = itemVenda.getDescricao();
        final String unidade = item.getUnidadeMedida();
        final double acrescimo = item.getAcrescimoItem().doubleValue();
        cash.TOPCASH_AcrescimoItem(codigo, descricao, unidade, acrescimo);
    }

    @Override
    public void descontoItem(DetalheItem itemVenda) {
        final ProdutoPdv produto = itemVenda.getProduto();
        final Item item = itemVenda.getItem();
        final String codigo = produto.getCodigoVendavel(PC);
        final String descricao = itemVenda.getDescricao();
        final String unidade = item.getUnidadeMedida();
        final double desconto = item.getDesconto().doubleValue();
        cash.TOPCASH_DescontoItem(codigo, descricao, unidade, desconto);
    }

    @Override
    public void formaPagamento(DetalhePagamento detalhe, boolean cashback) {
        if (cashback) {
            return;
        }
        final Pagamento pagamento = detalhe.getPagamento();
        final BigDecimal troco = pagamento.getTroco();
        // The amount reported is what the customer handed over: a total of 50 with change of 10 is
        // sent as a payment of 60, then the 10 is reported separately as change.
        final BigDecimal valorTotal = pagamento.getValorTotal().add(troco);
        final FinalizadorPdv finalizador = detalhe.getFinalizador();
        final LibCash.EspeciePagamento especie = determinarEspeciePagamento(finalizador);
        // informar o tipo de pagamento
        String descricao = especie.getDescricao();
        if (especie == LibCash.EspeciePagamento.PERSONALIZADA) {
            descricao = finalizador.getNome();
        }
        // PERSONALIZADA payments carry the finalizer's own name so the library can tell them
        // apart.
        cash.TOPCASH_Pagamento(especie.getId(), descricao, valorTotal.doubleValue());
        // verifica se foi dado troco
        if (!Util.bigDecimalNullOrZero(troco)) {
            // tem troco informa ao provedor
            final LibCash.EspecieTroco dinheiro = LibCash.EspecieTroco.DINHEIRO;
            // Change is reported as cash whatever payment type produced it.
            cash.TOPCASH_Troco(dinheiro.getId(), dinheiro.getDescricao(), troco.doubleValue());
        }
    }

    /**
     * Checks run in a fixed order and the first true flag wins, so a finalizer marked as both cash
     * and cheque maps to DINHEIRO. Anything matching none of the six checks becomes PERSONALIZADA.
     */
    private LibCash.EspeciePagamento determinarEspeciePagamento(final FinalizadorPdv finalizador) {
        LibCash.EspeciePagamento especie;
        if (finalizador.isDinheiro()) {
            especie = LibCash.EspeciePagamento.DINHEIRO;
        } else if (finalizador.isCartaoFidelidade()) {
            especie = LibCash.EspeciePagamento.CARTAO_PROPRIO;
        } else if (finalizador.isTefEPos()) {
            especie = LibCash.EspeciePagamento.CARTAO_TERCEIROS;
        } else if (finalizador.isCheque()) {
            especie = LibCash.EspeciePagamento.CHEQUE_A_VISTA;
        } else if (finalizador.isTicketRefeicao()) {
            especie = LibCash.EspeciePagamento.TICKET_VALE;
        } else if (finalizador.isContraVale()) {
            especie = LibCash.EspeciePagamento.CONTRA_VALE;
        } else {
            especie = LibCash.EspeciePagamento.PERSONALIZADA;
        }
        return especie;
    }

    @Override
    public void produtoNaoCadastrado(String codigo) {
        // Passes on the code exactly as received, with no product lookup.
        cash.TOPCASH_ItemNaoCadastrado(codigo);
    }

    @Override
    public void subtotalVenda(Integer numeroCupom, UsuarioPdv usuario, BigDecimal valor) {
        // The receipt number and the operator name are sent with the subtotal, as in the other
        // receipt-level calls.
        cash.TOPCASH_SubTotal(String.valueOf(numeroCupom), usuario.getNome(), valor.doubleValue());
    }
}
