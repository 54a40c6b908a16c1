package br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.mercos;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.ConfiguracaoEcommerce;
import br.telnerio.commons.domain.pojo.enuns.StatusDAV;
import br.telnerio.commons.domain.pojo.enuns.StatusNotaFiscal;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscal;
import br.telnerio.commons.domain.pojo.pvdav.AbstractDav;
import br.telnerio.commons.domain.regranegocio.ConfiguracaoEcommerceCommonRN;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.ServicoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.StatusPedidoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.TipoSincronizacaoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.mercos.StatusPedidoEcommerceMercos;
import br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.geral.AbstractProcessarEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.geral.ResultadoConsultaPedidos;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NotaFiscalRN;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.List;
import org.jsoup.Connection;

import unnamed.XorStringDecoderB;

public class ProcessarEcommerceMercos extends AbstractProcessarEcommerce {


    private final String SEPARADOR_EAN_VARIACAO_GRADE_NOVA = "";

    DateTimeFormatter formatoData = DateTimeFormatter.ofPattern("");

    HashMap<String, Long> mapCategorias = new HashMap<>();
    HashMap<String, Long> mapVariacoes = new HashMap<>();

    ServicoEcommerce GET_CLIENTE = new ServicoEcommerce(XorStringDecoderB.decode(""), Connection.Method.GET, TipoSincronizacaoEcommerce.CONSULTAR_INFORMACOES_CLIENTE);

    ServicoEcommerce GET_CLIENTES = new ServicoEcommerce(XorStringDecoderB.decode(""), Connection.Method.GET, TipoSincronizacaoEcommerce.CONSULTAR_INFORMACOES_CLIENTE);

    ServicoEcommerce POST_CLIENTE = new ServicoEcommerce(XorStringDecoderB.decode(""), Connection.Method.POST, TipoSincronizacaoEcommerce.ATUALIZAR_INFORMACOES_CLIENTE);

    ServicoEcommerce PUT_CLIENTE = new ServicoEcommerce(XorStringDecoderB.decode(""), Connection.Method.PUT, TipoSincronizacaoEcommerce.ATUALIZAR_INFORMACOES_CLIENTE);

    ServicoEcommerce GET_USUARIO_CLIENTES = new ServicoEcommerce(XorStringDecoderB.decode(""), Connection.Method.GET, TipoSincronizacaoEcommerce.CONSULTAR_INFORMACOES_USUARIO);

    ServicoEcommerce POST_USUARIO_CLIENTES = new ServicoEcommerce(XorStringDecoderB.decode(""), Connection.Method.POST, TipoSincronizacaoEcommerce.CADASTRAR_INFORMACOES_USUARIO);

    ServicoEcommerce GET_USUARIO_CLIENTES_ID = new ServicoEcommerce(XorStringDecoderB.decode(""), Connection.Method.GET, TipoSincronizacaoEcommerce.CONSULTAR_INFORMACOES_USUARIO);

    ServicoEcommerce POST_CATEGORIA = new ServicoEcommerce(XorStringDecoderB.decode(""), Connection.Method.POST, TipoSincronizacaoEcommerce.CADASTRAR_ATRIBUTO_CATEGORIA);

    ServicoEcommerce GET_CATEGORIA = new ServicoEcommerce(XorStringDecoderB.decode(""), Connection.Method.GET, TipoSincronizacaoEcommerce.CONSULTAR_ATRIBUTO_CATEGORIA);

    ServicoEcommerce GET_CATEGORIA_DATA = new ServicoEcommerce(XorStringDecoderB.decode(""), Connection.Method.GET, TipoSincronizacaoEcommerce.CONSULTAR_ATRIBUTO_CATEGORIA);

    ServicoEcommerce POST_PRODUTO = new ServicoEcommerce(XorStringDecoderB.decode(""), Connection.Method.POST, TipoSincronizacaoEcommerce.CADASTRAR_PRODUTO);

    ServicoEcommerce PUT_PRODUTO = new ServicoEcommerce(XorStringDecoderB.decode(""), Connection.Method.PUT, TipoSincronizacaoEcommerce.ATUALIZAR_PRODUTO);

    ServicoEcommerce GET_PRODUTOS_DATA = new ServicoEcommerce(XorStringDecoderB.decode(""), Connection.Method.GET, TipoSincronizacaoEcommerce.CONSULTAR_PRODUTO);

    ServicoEcommerce PUT_AJUSTE_ESTOQUE_PRODUTO = new ServicoEcommerce(XorStringDecoderB.decode(""), Connection.Method.PUT, TipoSincronizacaoEcommerce.ATUALIZAR_PRODUTO_ESTOQUE);

    ServicoEcommerce PUT_AJUSTE_ESTOQUE_PRODUTO_LOTE = new ServicoEcommerce(XorStringDecoderB.decode(""), Connection.Method.POST, TipoSincronizacaoEcommerce.ATUALIZAR_PRODUTO_ESTOQUE);

    ServicoEcommerce POST_IMAGEM_PRODUTO = new ServicoEcommerce(XorStringDecoderB.decode(""), Connection.Method.POST, TipoSincronizacaoEcommerce.ENVIAR_IMAGEM_PRODUTO);

    ServicoEcommerce GET_VARIACAO = new ServicoEcommerce(XorStringDecoderB.decode(""), Connection.Method.GET, TipoSincronizacaoEcommerce.CONSULTAR_VARIACAO);

    ServicoEcommerce POST_VARIACAO = new ServicoEcommerce(XorStringDecoderB.decode(""), Connection.Method.POST, TipoSincronizacaoEcommerce.CADASTRAR_VARIACAO);

    ServicoEcommerce PUT_VARIACAO = new ServicoEcommerce(XorStringDecoderB.decode(""), Connection.Method.PUT, TipoSincronizacaoEcommerce.ATUALIZAR_VARIACAO);


    ServicoEcommerce POST_CONDICAO_PAGAMENTO = new ServicoEcommerce(XorStringDecoderB.decode(""), Connection.Method.POST, TipoSincronizacaoEcommerce.CADASTRAR_CONDICAO_PAGAMENTO);

    ServicoEcommerce PUT_CONDICAO_PAGAMENTO = new ServicoEcommerce(XorStringDecoderB.decode(""), Connection.Method.PUT, TipoSincronizacaoEcommerce.ATUALIZAR_CONDICAO_PAGAMENTO);

    ServicoEcommerce GET_CONDICAO_PAGAMENTO = new ServicoEcommerce(XorStringDecoderB.decode(""), Connection.Method.GET, TipoSincronizacaoEcommerce.CONSULTAR_CONDICAO_PAGAMENTO);

    ServicoEcommerce GET_CONDICOES_PAGAMENTOS = new ServicoEcommerce(XorStringDecoderB.decode(""), Connection.Method.GET, TipoSincronizacaoEcommerce.CONSULTAR_CONDICAO_PAGAMENTO);


    ServicoEcommerce POST_FORMA_PAGAMENTO = new ServicoEcommerce(XorStringDecoderB.decode(""), Connection.Method.POST, TipoSincronizacaoEcommerce.CADASTRAR_FORMA_PAGAMENTO);

    ServicoEcommerce PUT_FORMA_PAGAMENTO = new ServicoEcommerce(XorStringDecoderB.decode(""), Connection.Method.PUT, TipoSincronizacaoEcommerce.ATUALIZAR_FORMA_PAGAMENTO);

    ServicoEcommerce GET_FORMA_PAGAMENTO = new ServicoEcommerce(XorStringDecoderB.decode(""), Connection.Method.GET, TipoSincronizacaoEcommerce.CONSULTAR_FORMA_PAGAMENTO);

    ServicoEcommerce GET_FORMAS_PAGAMENTOS = new ServicoEcommerce(XorStringDecoderB.decode(""), Connection.Method.GET, TipoSincronizacaoEcommerce.CONSULTAR_FORMA_PAGAMENTO);

    ServicoEcommerce GET_PAGAMENTOS = new ServicoEcommerce(XorStringDecoderB.decode(""), Connection.Method.GET, TipoSincronizacaoEcommerce.CONSULTAR_CONDICAO_PAGAMENTO);


    ServicoEcommerce POST_PROMOCAO = new ServicoEcommerce(XorStringDecoderB.decode(""), Connection.Method.POST, TipoSincronizacaoEcommerce.CADASTRAR_PROMOCAO);

    ServicoEcommerce PUT_PROMOCAO = new ServicoEcommerce(XorStringDecoderB.decode(""), Connection.Method.PUT, TipoSincronizacaoEcommerce.ATUALIZAR_PROMOCAO);

    ServicoEcommerce GET_PROMOCAO = new ServicoEcommerce(XorStringDecoderB.decode(""), Connection.Method.GET, TipoSincronizacaoEcommerce.CONSULTAR_PROMOCAO);


    ServicoEcommerce FATURAMENTO_PEDIDO = new ServicoEcommerce(XorStringDecoderB.decode(""), Connection.Method.POST, TipoSincronizacaoEcommerce.ATUALIZAR_PEDIDO);

    ServicoEcommerce CANCELAR_PEDIDO = new ServicoEcommerce(XorStringDecoderB.decode(""), Connection.Method.POST, TipoSincronizacaoEcommerce.CANCELAR_PEDIDO);


    ServicoEcommerce GET_PEDIDOS = new ServicoEcommerce(XorStringDecoderB.decode(""), Connection.Method.GET, TipoSincronizacaoEcommerce.CONSULTAR_PEDIDOS);

    ServicoEcommerce GET_PEDIDO = new ServicoEcommerce(XorStringDecoderB.decode(""), Connection.Method.GET, TipoSincronizacaoEcommerce.CONSULTAR_PEDIDO);

    ServicoEcommerce PUT_PEDIDO = new ServicoEcommerce(XorStringDecoderB.decode(""), Connection.Method.PUT, TipoSincronizacaoEcommerce.ATUALIZAR_PEDIDO);

    ServicoEcommerce GET_TIPO_PEDIDO = new ServicoEcommerce(XorStringDecoderB.decode(""), Connection.Method.GET, TipoSincronizacaoEcommerce.CONSULTAR_TIPO_PEDIDO);

    ServicoEcommerce GET_USUARIO = new ServicoEcommerce(XorStringDecoderB.decode(""), Connection.Method.GET, TipoSincronizacaoEcommerce.CONSULTAR_INFORMACOES_USUARIO);

    ServicoEcommerce GET_USUARIOS = new ServicoEcommerce(XorStringDecoderB.decode(""), Connection.Method.GET, TipoSincronizacaoEcommerce.CONSULTAR_INFORMACOES_USUARIO);

    ServicoEcommerce GET_TITULOS = new ServicoEcommerce(XorStringDecoderB.decode(""), Connection.Method.GET, TipoSincronizacaoEcommerce.CONSULTAR_TITULO);

    ServicoEcommerce POST_TITULO = new ServicoEcommerce(XorStringDecoderB.decode(""), Connection.Method.POST, TipoSincronizacaoEcommerce.CADASTRAR_TITULO);

    ServicoEcommerce PUT_TITULO = new ServicoEcommerce(XorStringDecoderB.decode(""), Connection.Method.PUT, TipoSincronizacaoEcommerce.CONSULTAR_TITULO);

    ServicoEcommerce GET_MOTIVO_BLOQUEIO_CLIENTE = new ServicoEcommerce(XorStringDecoderB.decode(""), Connection.Method.GET, TipoSincronizacaoEcommerce.CONSULTAR_MOTIVO_BLOQUEIO);

    ServicoEcommerce POST_MOTIVO_BLOQUEIO_CLIENTE = new ServicoEcommerce(XorStringDecoderB.decode(""), Connection.Method.POST, TipoSincronizacaoEcommerce.CADASTRAR_MOTIVO_BLOQUEIO);

    ServicoEcommerce PUT_MOTIVO_BLOQUEIO_CLIENTE = new ServicoEcommerce(XorStringDecoderB.decode(""), Connection.Method.PUT, TipoSincronizacaoEcommerce.ATUALIZAR_MOTIVO_BLOQUEIO);

    @Override
    public void enviarDadosPedidoEcommerce(Sessao sessao, AbstractDav dav, ConfiguracaoEcommerce configuracao, ResultadoConsultaPedidos resultado) throws UnicoMensagemUsuarioException {

        NotaFiscal fiscal = NotaFiscalRN.getInstance().buscarPorId(dav.getIdNotaFiscal());

        if (StatusDAV.CANCELADO.equals(dav.getStatus()) && !StatusPedidoEcommerce.CANCELADO.equals(dav.getIdStatusPedidoEcommerce())) {
            cancelarPedidoEcommerce(sessao, configuracao, dav, resultado);
            return;
        }

        if (fiscal != null && StatusNotaFiscal.NFE_AUTORIZADA.equals(fiscal.getStatus()) && !Util.stringNullOrEmpty(dav.getCodigoECommerce()) && dav.getIdStatusPedidoEcommerce().equals(StatusPedidoEcommerce.NF_EMITIDA_NAO_SINC)) {
            fatueraPedidoEcommerce(sessao, configuracao, dav, fiscal, resultado);
        }
    }


    // Consulta pedidos novos e cancelados desde a última sincronização e guarda a data mais recente
    @Override
    public void getNovosPedido(Sessao sessao, ConfiguracaoEcommerce configuracao, ResultadoConsultaPedidos resultado, List<String> ids) throws UnicoMensagemUsuarioException {

        LocalDateTime ultimaSincronizacaoPedido;

        if ((ultimaSincronizacaoPedido = configuracao.getUltimaSincronizacaoPedido()) == null)
            ultimaSincronizacaoPedido = LocalDateTime.parse(XorStringDecoderB.decode(""), formatoData);

        LocalDateTime novosPedidosStatus = getNovosPedidosStatus(sessao, configuracao, StatusPedidoEcommerceMercos.PEDIDO, ultimaSincronizacaoPedido, resultado, ids);

        LocalDateTime novosPedidosCancelados = getNovosPedidosStatus(sessao, configuracao, StatusPedidoEcommerceMercos.CANCELADO, ultimaSincronizacaoPedido, resultado, ids);

        if (novosPedidosStatus.isAfter(ultimaSincronizacaoPedido)) {
            ultimaSincronizacaoPedido = novosPedidosStatus;
        }

        if (novosPedidosCancelados.isAfter(ultimaSincronizacaoPedido)) {
            ultimaSincronizacaoPedido = novosPedidosCancelados;
        }

        configuracao.setUltimaSincronizacaoPedido(ultimaSincronizacaoPedido);
        ConfiguracaoEcommerceCommonRN.getInstance().alterar(configuracao, sessao);

    }


}
