/*
 * Works out how much of a product can still be sold and marks the product as criticised when the
 * requested quantity exceeds that amount or no balance can be obtained. Public callers go through
 * criticaSaldoProduto or its Evlarix variant. These build a stock-balance request and ask the
 * remote client for either the forecast or the current balance. They then subtract quantities
 * already sold locally or on a customer account and pass the result to criticarProduto. Both
 * configuration values are read once, when the shared instance is built, so later configuration
 * changes are not seen by it.
 */
package Sistema.RN;

import Sistema.Control.PdvControl;
import Sistema.Model.ProdutoPdv;
import Sistema.RN.Operacao.AlteraVendedor;
import Sistema.RN.Operacao.ItemUtil;
import Sistema.RN.Promocoes.PromocaoUtil;

import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.licenca.Modulo;
import br.telnerio.commons.core.licenca.ModuloManager;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Variacao;
import br.telnerio.commons.domain.pojo.enuns.EnumFormaBloqueioEstoque;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.TipoVariacao;
import br.telnerio.commons.modulo.produto.regranegocio.VariacaoRN;

import java.math.BigDecimal;
import java.util.UUID;

import evlarix.regranegocio.ContaClienteItemRN;

import evdemex.dto.pdv.SaldoEstoqueRequest;

public class EstoqueUtil {

    private final PdvControl pdvControl = PdvControl.getPdvControl();
    /**
     * True when the configured value is 0; in that case a missing balance marks the product as
     * criticised.
     */
    private final boolean bloqueiaVendaEstoqueNegativoOffline;
    private final EnumFormaBloqueioEstoque formaBloqueioEstoque;

    private static final EstoqueUtil instance = new EstoqueUtil();

    public static EstoqueUtil getInstance() {
        return instance;
    }

    public EstoqueUtil() {
        bloqueiaVendaEstoqueNegativoOffline = pdvControl.getConfiguracao().getInt(PromocaoUtil.decryptString("")) == 0;
        formaBloqueioEstoque = EnumUtils.getPorId(EnumFormaBloqueioEstoque.class, pdvControl.getConfiguracao().getInt(AlteraVendedor.decodeText(""), 0));
    }

    public EnumFormaBloqueioEstoque getFormaBloqueioEstoqueConfigurado() {
        return formaBloqueioEstoque;
    }

    public BigDecimal getSaldo(String codigo, ProdutoPdv produtoPdv, int variacao, BigDecimal quantidade, EnumFormaBloqueioEstoque formaBloqueioEstoque) {
        // A product without a lot is queried with lot id 0.
        Long idLoteServer = produtoPdv.getLote() != null ? produtoPdv.getLote().getId().longValue() : 0L;
        BigDecimal saldoServer = null;
        if (pdvControl.isModoOnline()) {

            Long idFilial = pdvControl.getSessao().getIdFilial();
            // The stock location from the user's session is sent only when the LOCAL_ESTOQUE
            // feature is active; otherwise the request carries null.
            Long idLocalEstoque = FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.LOCAL_ESTOQUE) ? pdvControl.getSessao().getUsuario().getIdLocalEstoqueTrabalho() : null;
            // With the EXPEDICAO module active, a non-zero pickup branch or pickup location on the
            // product replaces the session value. The two are replaced independently of each
            // other.
            if (ModuloManager.getInstance().isAtivo(Modulo.EXPEDICAO)) {
                if (!Util.longNullOuZero(produtoPdv.getIdFilialRetirada())) {
                    idFilial = produtoPdv.getIdFilialRetirada();
                }
                if (!Util.longNullOuZero(produtoPdv.getIdLocalEstoqueRetirada())) {
                    idLocalEstoque = produtoPdv.getIdLocalEstoqueRetirada();
                }
            }

            saldoServer = getSaldo(formaBloqueioEstoque, codigo, idFilial, idLocalEstoque, variacao, idLoteServer, null);
        }

        // A null balance, whether the terminal is offline or the server answered null, goes to the
        // offline path, which always returns null, so criticaSaldoProduto skips criticarProduto.
        return null == saldoServer
                ? getSaldoSemRemotoClientServer(codigo, produtoPdv, variacao, quantidade, saldoServer)
                : getSaldoComRemotoCliente(codigo, produtoPdv, variacao, saldoServer, idLoteServer);
    }

    /**
     * Deducts what ItemUtil reports as already sold for this code and lot, per variation when
     * variacao is positive. A server balance of 10 with 3 sold gives 7.
     */
    private BigDecimal getSaldoComRemotoCliente(String codigo, ProdutoPdv produtoPdv, int variacao, BigDecimal saldoServer, Long idLoteServer) {
        BigDecimal saldo = saldoServer;
        if (variacao > 0) {
            BigDecimal quantidadeVendidaVariacao = ItemUtil.getInstance().getQuantidadeVendidaVariacao(codigo, variacao, idLoteServer);
            saldo = saldo.subtract(quantidadeVendidaVariacao);
        } else
        {
            BigDecimal quantidadeVendida = ItemUtil.getInstance().getQuantidadeVendida(codigo, idLoteServer, null);
            saldo = saldo.subtract(quantidadeVendida);
        }

        return saldo;
    }

    private BigDecimal getSaldoSemRemotoClientServer(String codigo, ProdutoPdv produtoPdv, int variacao, BigDecimal quantidade, BigDecimal saldo) {
        if (bloqueiaVendaEstoqueNegativoOffline) {
            produtoPdv.setCriticado(true);
            produtoPdv.setCritica(PromocaoUtil.decryptString("") + codigo);
        }
        return saldo;
    }

    public void criticaSaldoProduto(String codigo, ProdutoPdv produtoPdv, int variacao, BigDecimal quantidade) {
        criticaSaldoProduto(codigo, produtoPdv, variacao, quantidade, formaBloqueioEstoque);
    }

    public void criticaSaldoProduto(String codigo, ProdutoPdv produtoPdv, int variacao, BigDecimal quantidade, EnumFormaBloqueioEstoque formaBloqueioEstoque) {
        BigDecimal saldo = getSaldo(codigo, produtoPdv, variacao, quantidade, formaBloqueioEstoque);
        if (saldo != null) {
            criticarProduto(codigo, produtoPdv, variacao, quantidade, saldo);
        }
    }

    /**
     * Uses no variation and lot 0, and takes branch and location straight from the item's pickup
     * fields without any session fallback.
     */
    public void criticaSaldoProdutoEvlarix(String codigo, ProdutoPdv item, BigDecimal tempQuant, UUID hashContaIgnorar) {
        criticaSaldoProdutoEvlarix(codigo, item, tempQuant, hashContaIgnorar, null);
    }

    public void criticaSaldoProdutoEvlarix(String codigo, ProdutoPdv item, BigDecimal tempQuant, UUID hashContaIgnorar, UUID hashContaCliente) {
        BigDecimal saldo = getSaldoProdutoEvlarix(codigo, item, tempQuant, hashContaIgnorar, hashContaCliente);
        if (saldo != null) {
            criticarProduto(codigo, item, 0, tempQuant, saldo);
        }
    }

    public BigDecimal getSaldoProdutoEvlarix(String codigo, ProdutoPdv item, BigDecimal tempQuant, UUID hashContaIgnorar, UUID hashContaCliente) {
        BigDecimal saldo = getSaldo(formaBloqueioEstoque, codigo, item.getIdFilialRetirada(), item.getIdLocalEstoqueRetirada(), 0, 0L, hashContaIgnorar);
        if (saldo != null) {
            // Removes the quantity of this code already sold on the customer account, as looked up
            // with both account hashes, so an account balance of 5 with 2 sold gives 3.
            BigDecimal quantidadeVendidaTemp = ContaClienteItemRN.getInstance().buscaQuantidadeProdutoVendidaNaConta(codigo, hashContaIgnorar, hashContaCliente);
            return saldo.subtract(quantidadeVendidaTemp);
        }
        return saldo;
    }

    private BigDecimal getSaldo(EnumFormaBloqueioEstoque formaBloqueioEstoque, String codigo, Long idFilial, Long idLocalEstoque, int variacao, Long idLoteServer, UUID hashContaIgnorar) {
        SaldoEstoqueRequest saldoEstoqueRequest = new SaldoEstoqueRequest();
        saldoEstoqueRequest.setCodigoProduto(codigo);
        saldoEstoqueRequest.setHashContaClienteIgnorar(hashContaIgnorar);

        saldoEstoqueRequest.setIdLote(idLoteServer);
        saldoEstoqueRequest.setVariacao(variacao);
        saldoEstoqueRequest.setSessao(pdvControl.getSessao());
        saldoEstoqueRequest.setIdFilial(idFilial);
        saldoEstoqueRequest.setIdLocalEstoque(idLocalEstoque);

        return getSaldo(formaBloqueioEstoque, saldoEstoqueRequest);
    }

    /**
     * POR_SALDO_PREVISTO asks for the forecast balance, and any other value asks for the current
     * stock balance.
     */
    public BigDecimal getSaldo(EnumFormaBloqueioEstoque formaBloqueioEstoque, SaldoEstoqueRequest saldoEstoqueRequest) {
        if (formaBloqueioEstoque == EnumFormaBloqueioEstoque.POR_SALDO_PREVISTO) {
            return pdvControl.getRemotoClient().getSaldoEstoquePrevisto(saldoEstoqueRequest);
        }
        return pdvControl.getRemotoClient().getSaldoEstoque(saldoEstoqueRequest);
    }

    private void criticarProduto(String codigo, ProdutoPdv produtoPdv, int variacao, BigDecimal quantidade, BigDecimal saldo) {
        // A positive conversion factor turns the sale unit into stock units: 2 boxes with factor
        // 12 are compared as 24 against the balance. Only the local copy of quantidade changes.
        if (produtoPdv.getFatorConversao().compareTo(BigDecimal.ZERO) > 0) {
            quantidade = quantidade.multiply(produtoPdv.getFatorConversao());
        }

        // Equal quantity and balance pass. Only a strictly larger quantity marks the product and
        // sets the message.
        if (quantidade.compareTo(saldo) > 0) {
            produtoPdv.setCriticado(true);
            String texto = AlteraVendedor.decodeText("");
            if (produtoPdv.isKit()) {
                texto = PromocaoUtil.decryptString("");
            }
            String msg = AlteraVendedor.decodeText("") + texto + PromocaoUtil.decryptString("") + codigo;
            // The variation description is added only when a variation number is given and its
            // record is found. A lot code is appended whenever the product has a lot.
            if (variacao > 0) {
                Variacao variacaoObjeto = VariacaoRN.getInstance().buscarObjectoPorIdProdutoTipoOrdem(Long.valueOf(produtoPdv.getId()), TipoVariacao.TIPO_VARIACAO.getId(), Integer.valueOf(variacao), null, true);
                if (variacaoObjeto != null) {
                    msg += AlteraVendedor.decodeText("") + variacaoObjeto.getDescricao();
                }
            }
            if (produtoPdv.getLote() != null) {
                msg += PromocaoUtil.decryptString("") + produtoPdv.getLote().getCodigo();
            }
            produtoPdv.setCritica(msg);
        }
    }
}
