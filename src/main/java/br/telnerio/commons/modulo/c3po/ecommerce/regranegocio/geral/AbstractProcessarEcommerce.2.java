package br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.geral;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.execoes.UnicoTransacaoFinanceiraEcommerceException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.CacheSistema;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.ConfiguracaoEcommerce;
import br.telnerio.commons.domain.pojo.Embalagem;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.Pedido;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.ProdutoEan;
import br.telnerio.commons.domain.pojo.ProdutoEcommerce;
import br.telnerio.commons.domain.pojo.ProdutoEcommerceAnuncio;
import br.telnerio.commons.domain.pojo.enuns.StatusDAV;
import br.telnerio.commons.domain.pojo.enuns.TipoFrete;
import br.telnerio.commons.domain.pojo.pvdav.AbstractDav;
import br.telnerio.commons.domain.pojo.pvdav.Dav;
import br.telnerio.commons.domain.regranegocio.b2c.IdentificadorPendenteTransacaoFinanceiraRN;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.PedidoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.StatusPedidoEcommerce;
import br.telnerio.commons.modulo.documentoauxiliarfaturamento.regranegocio.PedidoRN;
import br.telnerio.commons.modulo.ferramentas.regranegocio.SemaforoRN;
import br.telnerio.commons.modulo.pvdav.regranegocio.DavRN;
import java.math.BigDecimal;
import java.util.List;

import unnamed.XorStringDecoderB;

public abstract class AbstractProcessarEcommerce implements ProcessarEcommerce {

    protected void consisteGravarPedido(Sessao sessao, ConfiguracaoEcommerce configuracao, PedidoEcommerce pedido, ResultadoConsultaPedidos resultadoConsulta, List<String> erros) throws UnicoMensagemUsuarioException {
        consisteGravarPedido(sessao, configuracao, pedido, null, null, null, resultadoConsulta, erros);
    }

    protected void consisteGravarPedido(Sessao sessao, ConfiguracaoEcommerce configuracao, PedidoEcommerce pedido, Entidade cliente, Entidade entidadeRemessa, Entidade transportadora, ResultadoConsultaPedidos resultadoConsulta, List<String> erros) throws UnicoMensagemUsuarioException {
        preProcessarDadosPedido(sessao, pedido, configuracao);
        resultadoConsulta.setQuantidadePedidosSincronizados(resultadoConsulta.getQuantidadePedidosSincronizados() + 1);

        ResultadoGerarPedido resultado;
        try {
            resultado = salvarPedido(sessao, pedido, cliente, entidadeRemessa, transportadora, configuracao);
        } catch (UnicoTransacaoFinanceiraEcommerceException e1) {
            IdentificadorPendenteTransacaoFinanceiraRN.getInstance().gravar(sessao, e1.getMetodoPagamento(), configuracao.getId());
            throw e1;
        } catch (UnicoMensagemUsuarioException e1) {
            throw e1;
        }

        postProcessarDadosPedido(sessao, pedido, configuracao, erros);
        if (resultado != null) {
            if (resultado.isSucesso()) {
                enviarMarcarPedidoImportadoNoEcommerce(configuracao, resultado.getPedido(), resultado);
                resultadoConsulta.setQuantidadeNovosPedidos(resultadoConsulta.getQuantidadeNovosPedidos() + 1);
            }

            if (resultado.isContemAvisos()) {
                resultadoConsulta.addAviso(resultado.getAvisos());
            }

            if (resultado.isContemErros()) {
                erros.add(resultado.getErros());
            }
        }
    }

    protected ResultadoGerarPedido salvarPedido(Sessao sessao, PedidoEcommerce pedidoEcommerce, Entidade cliente, Entidade entidadeRemessa, Entidade transportadora, ConfiguracaoEcommerce configuracao) throws UnicoMensagemUsuarioException {
        ResultadoGerarPedido retorno = new ResultadoGerarPedido();
        PedidoDavEcommerce pedidoECommerce;
        if ((pedidoECommerce = getPedido(sessao, pedidoEcommerce, cliente, configuracao, retorno)) != null && pedidoECommerce.isPedido()) {
            AbstractDav pedido = pedidoECommerce.getPedido();
            if (entidadeRemessa != null) pedido.setIdEntidadeRemessaECommerce(entidadeRemessa.getId());
            if (transportadora != null) pedido.setIdTransportadora(transportadora.getId());

            // 0 quando o pedido ainda não tem id, 1 quando já existe
            int operacao = Util.longNullOuZero(pedido.getId()) ? 0 : 1;

            SemaforoRN.getInstance().travarTabela(sessao, DavRN.getInstance().getTabela());
            try {
                beginTransaction();
                if (pedidoECommerce.isTransacaoFinanceira()) {
                    gravarTransacaoFinanceira(sessao, pedidoECommerce.getTransacaoFinanceira(), pedido, configuracao);
                }

                gravarPedidoDav(operacao, sessao, pedido);
                commit();
            } catch (UnicoMensagemUsuarioException exc) {
                rollback();
                throw exc;
            }

            if (!Util.longNullOuZero(pedido.getId())) retorno.setPedido(pedido);
        }

        return retorno;
    }

    protected void enviarMarcarPedidoImportadoNoEcommerce(ConfiguracaoEcommerce configuracao, AbstractDav pedido, ResultadoGerarPedido resultado) {}

    protected void atualizaDadosEcommercePedido(Sessao sessao, AbstractDav pedido, StatusPedidoEcommerce status, String json, ResultadoConsultaPedidos resultadoConsulta) throws UnicoMensagemUsuarioException {
        atualizaDadosEcommercePedido(sessao, pedido, status, null, null, null, null, null, null, json, resultadoConsulta);
    }

    protected void atualizaDadosEcommercePedido(Sessao sessao, AbstractDav pedido, StatusPedidoEcommerce status, Entidade cliente, Entidade entidadeRemessa, Entidade transportadora, BigDecimal valorFrete, BigDecimal valorDespesa, String nota, ResultadoConsultaPedidos resultadoConsulta) throws UnicoMensagemUsuarioException {
        atualizaDadosEcommercePedido(sessao, pedido, status, cliente, entidadeRemessa, transportadora, valorFrete, valorDespesa, nota, null, resultadoConsulta);
    }

    protected void atualizaDadosEcommercePedido(Sessao sessao, AbstractDav pedido, StatusPedidoEcommerce status, Entidade cliente, Entidade entidadeRemessa, Entidade transportadora, BigDecimal valorFrete, BigDecimal valorDespesa, String nota, String json, ResultadoConsultaPedidos resultadoConsulta) throws UnicoMensagemUsuarioException {
        CacheSistema.getInstance().limparCache();
        AbstractDav pedidoAnterior = (AbstractDav) pedido.clonar();

        if ((status.in(StatusPedidoEcommerce.CANCELADO, StatusPedidoEcommerce.CANCELAMENTO_PENDENTE) || pedido.getIdStatusPedidoEcommerce().in(StatusPedidoEcommerce.CANCELADO, StatusPedidoEcommerce.CANCELAMENTO_PENDENTE)) && !pedido.getStatus().in(StatusDAV.CANCELADO, StatusDAV.CANCELADO_PDV)) {
            try {
                pedido.setIdStatusPedidoEcommerce(status);
                cancelarPedidoFaturamentoEcommerce(sessao, pedido);
                comprarPedido(pedido, pedidoAnterior, resultadoConsulta);
                return;
            } catch (UnicoMensagemUsuarioException exc) {
                status = StatusPedidoEcommerce.CANCELAMENTO_PENDENTE;
            }
        }

        pedido.setIdStatusPedidoEcommerce(status);

        if (cliente != null) pedido.setIdCliente(cliente.getId());
        if (entidadeRemessa != null) pedido.setIdEntidadeRemessaECommerce(entidadeRemessa.getId());
        if (transportadora != null) pedido.setIdTransportadora(transportadora.getId());
        if (!Util.stringNullOrEmpty(nota)) pedido.setObjNotaECommerce(nota);

        if (!Util.bigDecimalNullOrZero(valorFrete)) {
            pedido.setValorFrete(valorFrete);
            pedido.setTipoFrete(TipoFrete.TERCEIROS);
        }

        if (!Util.bigDecimalNullOrZero(valorDespesa)) pedido.setValorAcrescimo(valorDespesa);
        if (!Util.stringNullOrEmpty(json)) pedido.setJsonPedidoEcommerce(json);

        comprarPedido(pedido, pedidoAnterior, resultadoConsulta);
        gravarPedidoDav(1, sessao, pedido);
    }

    protected void cancelarPedidoFaturamentoEcommerce(Sessao sessao, AbstractDav pedido) throws UnicoMensagemUsuarioException {
        if (pedido == null) return;

        if (pedido instanceof Pedido) {
            if (!Util.longNullOuZero(pedido.getIdNotaFiscal())) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
            }

            PedidoRN.getInstance().verificarSePodeCancelar(pedido.getId());
            PedidoRN.getInstance().cancelarPedidoFaturamento(sessao, (Pedido) pedido);
        } else if (pedido instanceof Dav) {
            if (StatusDAV.PDV.equals(pedido.getStatus())) {
                pedido.setIdStatusPedidoEcommerce(StatusPedidoEcommerce.CANCELAMENTO_PENDENTE);
            } else if (!pedido.getStatus().in(StatusDAV.PDV, StatusDAV.NOTAFISCAL_GERADA)) {
                if (!pedido.getStatus().in(StatusDAV.CANCELADO_PDV)) pedido.setStatus(StatusDAV.CANCELADO);
                if (StatusPedidoEcommerce.CANCELAMENTO_PENDENTE.equals(pedido.getIdStatusPedidoEcommerce())) pedido.setIdStatusPedidoEcommerce(StatusPedidoEcommerce.CANCELADO);
            }

            DavRN.getInstance().alterar((Dav) pedido, sessao);
        }
    }

    protected BigDecimal getSaldoEstoque(Sessao sessao, Produto produto, ProdutoEan produtoEan, Embalagem embalagem, ConfiguracaoEcommerce configuracao, ProdutoEcommerce produtoECommerce, EstoqueFixoValores estoqueFixoValores) throws UnicoMensagemUsuarioException {
        BigDecimal saldo;
        if (estoqueFixoValores != null && produtoECommerce != null && produtoECommerce.isEstoqueFixo() && produtoEan != null) {
            saldo = estoqueFixoValores.getValorBigDecimal(produtoEan);
        } else if (embalagem != null && estoqueFixoValores != null) {
            saldo = estoqueFixoValores.getValorBigDecimal(embalagem);
        } else {
            saldo = getSaldoEstoque(sessao, produto, (produtoEan != null ? produtoEan.getVariacao() : 0), configuracao, produtoECommerce);
        }

        if (BigDecimal.ZERO.compareTo(saldo) > 0) saldo = BigDecimal.ZERO;

        return saldo;
    }

    protected BigDecimal getSaldoEstoque(Sessao sessao, Produto produto, ProdutoEan produtoEan, ConfiguracaoEcommerce configuracao, ProdutoEcommerce produtoECommerce, ProdutoEcommerceAnuncio produtoECommerceAnuncio, EstoqueFixoValores estoqueFixoValores) throws UnicoMensagemUsuarioException {
        if (estoqueFixoValores != null && produtoECommerceAnuncio != null && produtoECommerceAnuncio.isEstoqueFixo() && produtoEan != null) {
            return estoqueFixoValores.getValorBigDecimal(produtoEan);
        }

        return getSaldoEstoque(sessao, produto, (produtoEan != null ? produtoEan.getVariacao() : 0), configuracao, produtoECommerce);
    }

    protected BigDecimal getSaldoEstoque(Sessao sessao, Produto produto, ProdutoEan produtoEan, ConfiguracaoEcommerce configuracao, ProdutoEcommerce produtoECommerce, EstoqueFixoValores estoqueFixoValores) throws UnicoMensagemUsuarioException {
        return getSaldoEstoque(sessao, produto, produtoEan, null, configuracao, produtoECommerce, estoqueFixoValores);
    }

    protected BigDecimal getSaldoEstoque(Sessao sessao, Produto produto, Embalagem embalagem, ConfiguracaoEcommerce configuracao, ProdutoEcommerce produtoECommerce, EstoqueFixoValores estoqueFixoValores) throws UnicoMensagemUsuarioException {
        return getSaldoEstoque(sessao, produto, (ProdutoEan) null, embalagem, configuracao, produtoECommerce, estoqueFixoValores);
    }

    protected BigDecimal getSaldoEstoque(Sessao sessao, Produto produto, Integer variacao, ConfiguracaoEcommerce configuracao, ProdutoEcommerce produtoECommerce) throws UnicoMensagemUsuarioException {
        return getSaldoEstoque(sessao, produto, variacao, configuracao, null, produtoECommerce);
    }

    protected BigDecimal getSaldoEstoque(Sessao sessao, Produto produto, Integer variacao, ConfiguracaoEcommerce configuracao, ProdutoEcommerceAnuncio produtoECommerceAnuncio) throws UnicoMensagemUsuarioException {
        return getSaldoEstoque(sessao, produto, variacao, configuracao, produtoECommerceAnuncio, null);
    }

}
