/*
 * Implements the monitoring provider interface by translating point-of-sale events into calls to
 * the native monitoring library. The constructor finds the library file and takes its parent
 * directory as the base path. It reads the server address from configuration and the PDV number
 * from the controller, then loads the library with an ANSITypeMapper and wraps it in the logging
 * proxy. Each event method converts domain objects into Strings, ints and doubles (BigDecimal
 * values through doubleValue) and makes one or two native calls. The int status codes are not
 * checked. This class keeps no state beyond the constructor's fields, so the order of events is
 * left to callers and to the native side.
 */
package Sistema.Periferico.Monitoramento.Gatecash;

import Sistema.Control.PdvControl;
import Sistema.Model.DetalheItem;
import Sistema.Model.DetalhePagamento;
import Sistema.Model.FinalizadorPdv;
import Sistema.Model.ProdutoPdv;
import Sistema.Model.UsuarioPdv;
import Sistema.Periferico.Monitoramento.ANSITypeMapper;
import Sistema.Periferico.Monitoramento.IProvedorMonitoramento;
import Sistema.RN.Promocoes.PromocaoUtil;
import Sistema.Remoto.Model.Conveniado;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Item;
import br.telnerio.commons.domain.pojo.MotivoDesconto;
import br.telnerio.commons.domain.pojo.Pagamento;
import br.telnerio.commons.domain.pojo.enuns.pafecf.TipoOperacao;
import br.telnerio.commons.modulo.vendas.regranegocio.MotivoDescontoRN;

import com.sun.jna.Native;

import java.io.File;
import java.math.BigDecimal;
import java.util.Collections;
import java.util.Map;

public class ProvedorGatecash implements IProvedorMonitoramento {

    /**
     * Shared controller, used for configuration, the PDV number, the current user and product
     * codes.
     */
    private final PdvControl PC;
    /**
     * Directory containing the loaded library file, passed to GATECASH_InicializaEx.
     */
    private final String caminhoBase;
    private final String ipServidor;
    private final int pdv;
    /**
     * Logging proxy over the loaded native library, so every native call made here is logged.
     */
    private GCPlug gc;

    public ProvedorGatecash() throws UnicoMensagemUsuarioException {
        PC = PdvControl.getPdvControl();
        File file = buscarDLL(
                Conveniado.unscramble(""));
        caminhoBase = file.getParent();
        ipServidor = PC.getConfiguracao().getString(
                PromocaoUtil.decryptString(""),
                Conveniado.unscramble(""));
        pdv = PC.getNumeroPdvInt();
        // JNA options map whose only entry is an ANSITypeMapper, which governs how Java types such
        // as String are converted for the native calls.
        Map<String, ANSITypeMapper> map = Collections.singletonMap(
                PromocaoUtil.decryptString(""),
                new ANSITypeMapper());
        gc = GCPlugProxy.getInstancia((GCPlug) Native.loadLibrary(file.toString(), GCPlug.class, map));
    }

    @Override
    public void inicializaPdv() {
        gc.GATECASH_InicializaEx(caminhoBase, ipServidor, pdv);
    }

    @Override
    public void login(UsuarioPdv usuario) {
        String operador = usuario.getNome();
        String senha = usuario.getCodigo();
        gc.GATECASH_AbrePdvEx(operador, senha);
    }

    @Override
    public void logout() {
        gc.GATECASH_FechaPdv();
    }

    @Override
    public void finalizaPdv() {
        gc.GATECASH_Finaliza();
    }

    @Override
    public void sangria(FinalizadorPdv finalizador, UsuarioPdv usuario, BigDecimal valor, boolean movimentacao) {
        gc.GATECASH_Sangria(finalizador.getNome(), valor.doubleValue());
    }

    @Override
    public void suprimento(FinalizadorPdv finalizador, UsuarioPdv usuario, BigDecimal valor, boolean movimentacao) {
        // The supervisor parameter is always sent as an empty string.
        gc.GATECASH_Suprimento(finalizador.getNome(), "", valor.doubleValue());
    }

    @Override
    public void abreGaveta() {
        gc.GATECASH_Gaveta(1);
    }

    @Override
    public void abreCupom(Integer cupom, UsuarioPdv usuario) {
        // Opens the coupon, then reports the controller's current user as operator, not the
        // usuario argument. A null cupom throws NullPointerException on unboxing.
        gc.GATECASH_AbreCupom(cupom);
        gc.GATECASH_InformaOperador(PC.getUsuario().getNome(), PC.getUsuario().getCodigo());
    }

    @Override
    public void abreComprovanteNaoFiscal(TipoOperacao operacao, BigDecimal movimentacao) {
        gc.GATECASH_AbreDocumento(operacao.getDescricao());
    }

    @Override
    public void fechaCupom(Integer cupom, UsuarioPdv usuario, BigDecimal acrescimo) {
        gc.GATECASH_FechaDocumentoCod(cupom);
    }

    @Override
    public void cancelaCupomAberto(Integer cupom, UsuarioPdv usuario, BigDecimal desconto) {
    	// The operator is set to the given user just before the cancel call, so the cancellation
    	// is issued under that user.
    	gc.GATECASH_InformaOperador(usuario.getNome(), usuario.getCodigo());
        gc.GATECASH_CancelaCupomEx(cupom);
    }

    @Override
    public void cancelaCupomFechado(int cupom, Integer acrescimo, UsuarioPdv supervisor, BigDecimal desconto) {
    	gc.GATECASH_InformaOperador(supervisor.getNome(), supervisor.getCodigo());
        // The Integer acrescimo is passed as the native tipo argument, and a null value throws
        // NullPointerException on unboxing.
        gc.GATECASH_AnulaCupom(cupom, acrescimo);
    }

    @Override
    public void informaCliente(String cpfCnpj, String nome) {
        gc.GATECASH_InformaClienteEx(cpfCnpj, nome);
    }

    @Override
    public void informaSupervisor(String nomeSupervisor, String codigoSupervisor) {
        gc.GATECASH_InformaSupervisor(nomeSupervisor, codigoSupervisor);
    }

    @Override
    public void descontoAcrescimoSubtotal(Integer cupom, UsuarioPdv usuario, BigDecimal desconto, BigDecimal acrescimo) {
        // Only the discount is sent as the coupon difference.
        gc.GATECASH_DiferencaCupom(desconto.doubleValue());
    }

    @Override
    public void vendeItem(DetalheItem itemPdv) {
        ProdutoPdv produto = itemPdv.getProduto();
        Item item = itemPdv.getItem();
        Integer zpos = item.getContador();
        String codigo = produto.getCodigoVendavel(PC);
        String descricao = itemPdv.getDescricao();
        BigDecimal quantidade = item.getQuantidade();
        BigDecimal unitario = item.getPrecoUnitario();
        // True when the product is not weighable, despite the name. It feeds both the multiply
        // check and the isUnitario argument.
        boolean pesavel = !produto.isPesavel();
        // True only when the item was not flagged as typed.
        boolean obrigatorio = !item.isDigitado();
        // GATECASH_Multiplica is sent before the item only for non-weighable items with quantity
        // above one. For example, 3 units send Multiplica and then VendeItemEx with quantity 3.0.
        // One unit, or a weighed 1.250, sends VendeItemEx alone.
        if (pesavel && quantidade.compareTo(BigDecimal.ONE) > 0) {
            gc.GATECASH_Multiplica();
        }
        gc.GATECASH_VendeItemEx(zpos, codigo, descricao,
                quantidade.doubleValue(), unitario.doubleValue(),
                pesavel, obrigatorio);
    }

    @Override
    public void consultaProduto(ProdutoPdv produto) {
        // Sends the plain product code, whereas vendeItem sends the code from getCodigoVendavel.
        gc.GATECASH_ConsultaProduto(produto.getCodigo(), produto.getDescricao(), produto.getPrecoPautaSemComDesconto().doubleValue());
    }

    @Override
    public void cancelaItem(DetalheItem itemPdv) {
        // The item's counter identifies the line, matching the zpos sent by vendeItem.
        gc.GATECASH_CancelaItem(itemPdv.getItem().getContador());
    }

    @Override
    public void acrescimoItem(DetalheItem itemPdv) {
        Item item = itemPdv.getItem();
        gc.GATECASH_DiferencaItem(item.getContador(), item.getAcrescimoItem().doubleValue());
    }

    @Override
    public void descontoItem(DetalheItem itemPdv) {
        Item item = itemPdv.getItem();
        // The discount is negated so it goes out as a negative difference, for example a 2.50
        // discount is sent as -2.50. Acrescimos go out positive.
        double desconto = item.getDesconto().negate().doubleValue();
        // The reasoned call is used only when the reason code is neither null nor zero and the
        // lookup finds a record. Otherwise the item difference is sent without a reason.
        if (!Util.intNullOuZero(item.getMotivoDescontoItem())) {
            MotivoDesconto motivo = MotivoDescontoRN.getInstance()
                    .buscarPorCodigo(item.getMotivoDescontoItem());
            if (motivo != null) {
                gc.GATECASH_DiferencaItemEx(item.getContador(), desconto, motivo.getNome());
                return;
            }
        }
        gc.GATECASH_DiferencaItem(item.getContador(), desconto);
    }

    @Override
    public void formaPagamento(DetalhePagamento detalhe, boolean cancelPagto) {
        Pagamento pagamento = detalhe.getPagamento();
        String descricao = detalhe.getFinalizador().getNome();
        String documento = pagamento.getDocumento();
        // The amount sent is the payment total plus change, so a total of 50.00 with 10.00 change
        // sends 60.00.
        BigDecimal valorTotal = pagamento.getValorTotal().add(pagamento.getTroco());
        if (cancelPagto) {
            // The document number fills the second native parameter in both branches.
            gc.GATECASH_CancelaPagamento(descricao, documento, valorTotal.doubleValue());
        } else {
            gc.GATECASH_FormaPagamento(descricao, documento, valorTotal.doubleValue());
        }
    }

    @Override
    public void fechaComprovanteNaoFiscal() {
        gc.GATECASH_FechaDocumento();
    }

    /**
     * These three events are accepted but not forwarded to the native library.
     */
    @Override
    public void produtoNaoCadastrado(String codigoIdentificacao) {
    }

    @Override
    public void subtotalVenda(Integer cupom, UsuarioPdv usuario,  BigDecimal valorTotal) {
    }

    @Override
    public void pesoBalanca(BigDecimal peso) { }

}
