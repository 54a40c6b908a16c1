/*
 * Adapts gourmet data for the comandas app. The conta queries call EvlarixHelper.buscarContas once
 * per requested type and merge the results into one container. The product listing builds a
 * ProdutoRP with a price for each product. Conta merging and price lists are delegated to
 * EvlarixHelperUniplusPos. All methods are static and use the caller's session for the filial.
 */
package evdemex.helper;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sistema.SessaoComanda;
import br.telnerio.commons.domain.pojo.ConsultaPrecoProduto;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.enuns.TipoPedidoEvlarix;
import br.telnerio.commons.domain.regranegocio.PautaPreco;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;

import java.math.BigDecimal;
import java.util.List;

import evlarix.pojo.ContaCliente;
import evlarix.pojo.ContaClienteTO;
import evlarix.pojo.ContainerConta;
import evlarix.pojo.ContainerContaRest;
import evlarix.regranegocio.ContaClienteItemRN;
import evlarix.unimobile.pojo.ProdutoRP;

/**
 * Dados do gourmet (mesas e comandas, contas e cardápio) servidos pelo servidor do PDV ao aplicativo de comandas. As
 * regras de conta são as mesmas do PDV e do POS (EvlarixHelper, EvlarixHelperUniplusPos); aqui os dados são montados
 * no formato do aplicativo.
 */
public final class EvlarixHelperMobile {

    private EvlarixHelperMobile() {
    }

    /** As contas abertas dos tipos pedidos na filial, com as reservadas e bloqueadas. */
    public static ContainerConta buscarDadosGourmetMobile(SessaoComanda sessao, TipoPedidoEvlarix... tipos) throws UnicoMensagemUsuarioException {
        // Offset and limit of zero give one unpaged search per type.
        return buscarContasEmAbertoMobileLimite(sessao, 0L, 0L, tipos);
    }

    /**
     * Uma página (a partir de offset, até limite contas por tipo; zero para todas) das contas abertas dos tipos pedidos, pelo id
     * da conta: mesa e comanda podem ter o mesmo número.
     */
    public static ContainerConta buscarContasEmAbertoMobileLimite(SessaoComanda sessao, Long offset, Long limite, TipoPedidoEvlarix... tipos)
            throws UnicoMensagemUsuarioException {
        ContainerConta container = new ContainerConta();
        // A null offset or limit becomes zero. The longs are narrowed with intValue, so values
        // beyond int range wrap.
        int inicio = offset == null ? 0 : offset.intValue();
        int quantidade = limite == null ? 0 : limite.intValue();
        for (TipoPedidoEvlarix tipo : tipos) {
            // Paging applies to each type separately, so MESA and COMANDA with a limit of 10 can
            // return up to 20 open contas.
            ContainerConta doTipo = EvlarixHelper.buscarContas(tipo, sessao.getIdFilial(), inicio, quantidade);
            for (ContaCliente conta : doTipo.getContasAbertas().values()) {
                // Keys change from número to id here. Mesa 5 and comanda 5 each arrive under key 5
                // in their own containers but keep distinct ids in the merged one.
                container.getContasAbertas().put(conta.getId(), conta);
            }
            // The reserved, blocked and mesa-with-comanda collections are appended per type as
            // they come, without paging.
            container.getContasReservadas().addAll(doTipo.getContasReservadas());
            container.getContasBloqueadas().addAll(doTipo.getContasBloqueadas());
            container.getMesasComComanda().addAll(doTipo.getMesasComComanda());
        }
        return container;
    }

    /** Os produtos vendidos no gourmet do grupo e subgrupo do cardápio, com o preço de venda na filial. */
    public static ContainerProdutoMobile buscarProdutosGourmetMobile(SessaoComanda sessao, long idGrupo, long idSubGrupo)
            throws UnicoMensagemUsuarioException {
        ContainerProdutoMobile container = new ContainerProdutoMobile();
        // A positive subgrupo takes precedence, and zero or negative falls back to the grupo. For
        // example, (12, 0) lists grupo 12 and (12, 30) lists only subgrupo 30. Products are
        // searched by the filial's empresa.
        for (Produto produto : ProdutoRN.getInstance().buscarListaPorGrupoEvlarix(idSubGrupo > 0 ? idSubGrupo : idGrupo, sessao.getFilial().getIdEmpresa())) {
            ProdutoRP produtoRP = new ProdutoRP();
            produtoRP.setId(produto.getId());
            produtoRP.setCodigo(produto.getCodigo());
            produtoRP.setNome(produto.getNome());
            produtoRP.setObservacao(produto.getObservacao());
            produtoRP.setIdHierarquia(produto.getIdGrupoEvlarix());
            produtoRP.setIdUnidadeMedida(produto.getIdUnidadeMedida());
            produtoRP.setDescricaoUnidadeMedida(produto.getUnidadeMedida());
            // A null number of decimal places is sent as 0.
            produtoRP.setCasasdecimais(produto.getCasasDecimais() == null ? 0 : produto.getCasasDecimais());
            produtoRP.setCodigoEan(produto.getEan());
            // Set to true for every product listed, whatever the product record holds.
            produtoRP.setVenderNoEvlarix(true);
            BigDecimal preco = ContaClienteItemRN.getInstance().getPrecoUnitarioDoProduto(new ConsultaPrecoProduto(sessao.getFilial(), produto.getId(), 0L), false);
            // A null price is sent as "0". toPlainString keeps the app from receiving exponent
            // notation such as 1E+1.
            produtoRP.setPreco(preco == null ? BigDecimal.ZERO.toPlainString() : preco.toPlainString());
            container.getProdutos().add(produtoRP);
        }
        return container;
    }

    /** Acrescenta a conta, com os seus itens, ao retorno do aplicativo. */
    public static ContainerContaRest tratarContaClienteContainerMobile(ContainerContaRest container, ContaCliente conta) {
        if (conta != null) {
            // The items are loaded onto the conta object itself, replacing any list it held,
            // before it is added. A null conta leaves the container unchanged.
            conta.setItens(ContaClienteItemRN.getInstance().buscarListaPorConta(conta.getId()));
            container.getContas().add(conta);
        }
        return container;
    }

    /** Grava no servidor a conta alterada no aplicativo e a totaliza com a taxa de serviço e o couvert artístico. */
    public static ContaCliente mergeContasMobile(ContaClienteTO contaTO, SessaoComanda sessao, BigDecimal servico, BigDecimal couvertArtistico)
            throws UnicoMensagemUsuarioException {
        return EvlarixHelperUniplusPos.mergeContasMobile(contaTO, sessao, servico, couvertArtistico);
    }

    /** As pautas de preço que o aplicativo oferece na filial. */
    public static List<PautaPreco> getListPautaPreco(Sessao sessao) {
        return EvlarixHelperUniplusPos.getListPautaPreco(sessao);
    }
}
