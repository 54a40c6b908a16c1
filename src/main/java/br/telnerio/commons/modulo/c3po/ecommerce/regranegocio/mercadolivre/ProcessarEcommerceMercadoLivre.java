package br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.mercadolivre;

import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.ServicoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.TipoSincronizacaoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.mercadolivre.AccessTokenMercadoLivre;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.mercadolivre.TipoDadoEnvio;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.mercadolivre.produto.promocao.PromocaoProdutoMercadoLivre;
import br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.geral.AbstractProcessarEcommerce;
import java.util.HashMap;
import java.util.Map;
import org.jsoup.Connection;

import unnamed.XorStringDecoderB;

public class ProcessarEcommerceMercadoLivre extends AbstractProcessarEcommerce {

    private final String SEPARADOR_VARIACAO = "";

    private AccessTokenMercadoLivre accessTokenMercadoLivre;
    private Long millisToken;

    private boolean isPodeCriarPromocao = true;

    private final String SIZE = "";
    private final String COLOR = "";

    private final String ID_GUIA_TAMANHO = "";

    private final Map<String, PromocaoProdutoMercadoLivre> mapPromocoesML = new HashMap<>();

    // Service definitions for the Mercado Livre API calls
    ServicoEcommerce AUTORIZACAO = new ServicoEcommerce(XorStringDecoderB.decryptWithFixedKey(""),
            Connection.Method.GET, false, TipoDadoEnvio.NENHUM, TipoSincronizacaoEcommerce.GERAR_TOKEN);
    ServicoEcommerce GET_ACCESS_TOKEN = new ServicoEcommerce(XorStringDecoderB.decryptWithFixedKey(""),
            Connection.Method.POST, false, TipoDadoEnvio.JSON, TipoSincronizacaoEcommerce.ATUALIZAR_TOKEN);
    ServicoEcommerce GERA_TOKEN_ACESSO = new ServicoEcommerce(XorStringDecoderB.decryptWithFixedKey(""),
            Connection.Method.POST, false, TipoDadoEnvio.JSON, TipoSincronizacaoEcommerce.GERAR_TOKEN);
    ServicoEcommerce CONSULTA_ACCESS_TOKEN = new ServicoEcommerce(XorStringDecoderB.decryptWithFixedKey(""),
            Connection.Method.POST, false, TipoDadoEnvio.JSON, TipoSincronizacaoEcommerce.GERAR_TOKEN);

    ServicoEcommerce REFRESH_TOKEN = new ServicoEcommerce(XorStringDecoderB.decryptWithFixedKey(""),
            Connection.Method.POST, false, TipoDadoEnvio.JSON, TipoSincronizacaoEcommerce.ATUALIZAR_TOKEN);
    ServicoEcommerce CADASTRAR_PRODUTO = new ServicoEcommerce(XorStringDecoderB.decryptWithFixedKey(""),
            Connection.Method.POST, true, TipoDadoEnvio.JSON, TipoSincronizacaoEcommerce.CADASTRAR_PRODUTO);
    ServicoEcommerce UPLOAD_IMAGEM_PRODUTO = new ServicoEcommerce(XorStringDecoderB.decryptWithFixedKey(""),
            Connection.Method.POST, true, TipoDadoEnvio.FILE, TipoSincronizacaoEcommerce.ENVIAR_IMAGEM_PRODUTO);
    ServicoEcommerce ATUALILZAR_PRODUTO = new ServicoEcommerce(XorStringDecoderB.decryptWithFixedKey(""),
            Connection.Method.PUT, true, TipoDadoEnvio.JSON, TipoSincronizacaoEcommerce.ATUALIZAR_PRODUTO);
    ServicoEcommerce ATUALIZAR_DESCRICAO_PRODUTO = new ServicoEcommerce(XorStringDecoderB.decryptWithFixedKey(""),
            Connection.Method.PUT, true, TipoDadoEnvio.JSON, TipoSincronizacaoEcommerce.ATUALIZAR_DESCRICAO_PRODUTO);
    ServicoEcommerce CADASTRAR_DESCRICAO_PRODUTO = new ServicoEcommerce(XorStringDecoderB.decryptWithFixedKey(""),
            Connection.Method.POST, true, TipoDadoEnvio.JSON, TipoSincronizacaoEcommerce.CADASTRAR_DESCRICAO_PRODUTO);
    ServicoEcommerce CONSULTAR_PRODUTO = new ServicoEcommerce(XorStringDecoderB.decryptWithFixedKey(""),
            Connection.Method.GET, true, TipoDadoEnvio.JSON, TipoSincronizacaoEcommerce.CONSULTAR_PRODUTO);
    ServicoEcommerce LISTAR_TIPOS_LISTAGEM = new ServicoEcommerce(XorStringDecoderB.decryptWithFixedKey(""),
            Connection.Method.GET, true, TipoDadoEnvio.JSON, TipoSincronizacaoEcommerce.CONSULTAR_TIPO_ANUNCIO);
    ServicoEcommerce BUSCAR_PEDIDOS_RECENTES = new ServicoEcommerce(XorStringDecoderB.decryptWithFixedKey(""),
            Connection.Method.GET, true, TipoDadoEnvio.JSON, TipoSincronizacaoEcommerce.CONSULTAR_PEDIDOS);
    ServicoEcommerce BUSCAR_PEDIDOS_POR_DATA = new ServicoEcommerce(XorStringDecoderB.decryptWithFixedKey(""),
            Connection.Method.GET, true, TipoDadoEnvio.JSON, TipoSincronizacaoEcommerce.CONSULTAR_PEDIDOS);
    ServicoEcommerce BUSCAR_PEDIDO = new ServicoEcommerce(XorStringDecoderB.decryptWithFixedKey(""),
            Connection.Method.GET, true, TipoDadoEnvio.JSON, TipoSincronizacaoEcommerce.CONSULTAR_PEDIDO);
    ServicoEcommerce ENVIAR_XML_NOTA = new ServicoEcommerce(XorStringDecoderB.decryptWithFixedKey(""),
            Connection.Method.POST, true, TipoDadoEnvio.XML, TipoSincronizacaoEcommerce.CADASTRAR_DADOS_NOTA);
    ServicoEcommerce CONSULTA_XML_NOTA = new ServicoEcommerce(XorStringDecoderB.decryptWithFixedKey(""),
            Connection.Method.GET, true, TipoDadoEnvio.JSON, TipoSincronizacaoEcommerce.CONSULTAR_DADOS_NOTA);
    ServicoEcommerce BUSCAR_ATRIBUTOS_CATEGORIAS = new ServicoEcommerce(XorStringDecoderB.decryptWithFixedKey(""),
            Connection.Method.GET, true, TipoDadoEnvio.JSON, TipoSincronizacaoEcommerce.CONSULTAR_ATRIBUTO_CATEGORIA);
    ServicoEcommerce INFOMACOES_SHIPMENT = new ServicoEcommerce(XorStringDecoderB.decryptWithFixedKey(""),
            Connection.Method.GET, true, TipoDadoEnvio.JSON, TipoSincronizacaoEcommerce.CONSULTAR_INFORMACOES_ENTREGA);
    ServicoEcommerce INFOMACOES_PAGAMENTO = new ServicoEcommerce(XorStringDecoderB.decryptWithFixedKey(""),
            Connection.Method.GET, true, TipoDadoEnvio.JSON, TipoSincronizacaoEcommerce.CONSULTAR_CONDICAO_PAGAMENTO);
    ServicoEcommerce INFORMACOES_COMPRADOR = new ServicoEcommerce(XorStringDecoderB.decryptWithFixedKey(""),
            Connection.Method.GET, true, TipoDadoEnvio.JSON, TipoSincronizacaoEcommerce.CONSULTAR_INFORMACOES_CLIENTE);
    ServicoEcommerce INFORMACOES_COMPRADOR_BILLING_INFO = new ServicoEcommerce(XorStringDecoderB.decryptWithFixedKey(""),
            Connection.Method.GET, true, TipoDadoEnvio.JSON, TipoSincronizacaoEcommerce.CONSULTAR_INFORMACOES_CLIENTE);
    ServicoEcommerce INFORMACOES_USUARIO = new ServicoEcommerce(XorStringDecoderB.decryptWithFixedKey(""),
            Connection.Method.GET, true, TipoDadoEnvio.JSON, TipoSincronizacaoEcommerce.CONSULTAR_INFORMACOES_USUARIO);
    ServicoEcommerce BUSCAR_TODOS_ANUNCIOS = new ServicoEcommerce(XorStringDecoderB.decryptWithFixedKey(""),
            Connection.Method.GET, true, TipoDadoEnvio.JSON, TipoSincronizacaoEcommerce.CONSULTAR_ANUNCIOS);
    ServicoEcommerce BUSCAR_TODOS_ANUNCIOS_SCROLL = new ServicoEcommerce(XorStringDecoderB.decryptWithFixedKey(""),
            Connection.Method.GET, true, TipoDadoEnvio.JSON, TipoSincronizacaoEcommerce.CONSULTAR_ANUNCIOS);
    ServicoEcommerce BUSCAR_DADOS_ANUNCIOS = new ServicoEcommerce(XorStringDecoderB.decryptWithFixedKey(""),
            Connection.Method.GET, true, TipoDadoEnvio.JSON, TipoSincronizacaoEcommerce.CONSULTAR_ANUNCIOS);
    ServicoEcommerce BUSCAR_PEDIDO_POR_PACK_ID = new ServicoEcommerce(XorStringDecoderB.decryptWithFixedKey(""),
            Connection.Method.GET, true, TipoDadoEnvio.JSON, TipoSincronizacaoEcommerce.CONSULTAR_PEDIDO);
    ServicoEcommerce BUSCAR_PERGUNTAS_PRODUTOS = new ServicoEcommerce(XorStringDecoderB.decryptWithFixedKey(""),
            Connection.Method.GET, true, TipoDadoEnvio.JSON, TipoSincronizacaoEcommerce.CONSULTAR_PERGUNDAS);
    ServicoEcommerce BUSCAR_PERGUNTAS_POR_PRODUTO = new ServicoEcommerce(XorStringDecoderB.decryptWithFixedKey(""),
            Connection.Method.GET, true, TipoDadoEnvio.JSON, TipoSincronizacaoEcommerce.CONSULTAR_PERGUNDAS);
    ServicoEcommerce BUSCAR_PERTUNTA_POR_ID = new ServicoEcommerce(XorStringDecoderB.decryptWithFixedKey(""),
            Connection.Method.GET, true, TipoDadoEnvio.JSON, TipoSincronizacaoEcommerce.CONSULTAR_PERGUNDAS);
    ServicoEcommerce RESPOSTA_PERGUNTA_PRODUTO = new ServicoEcommerce(XorStringDecoderB.decryptWithFixedKey(""),
            Connection.Method.POST, true, TipoDadoEnvio.JSON, TipoSincronizacaoEcommerce.RESPONDER_PERGUNTAS);
    ServicoEcommerce IMPRIMIR_ETIQUETA = new ServicoEcommerce(XorStringDecoderB.decryptWithFixedKey(""),
            Connection.Method.GET, true, TipoDadoEnvio.JSON, TipoSincronizacaoEcommerce.IMPRIMIR_ETIQUETA_ENVIO);
    ServicoEcommerce BUSCA_PROMOCAO_VENDEDOR = new ServicoEcommerce(XorStringDecoderB.decryptWithFixedKey(""),
            Connection.Method.GET, true, TipoDadoEnvio.JSON, TipoSincronizacaoEcommerce.CONSULTAR_PROMOCAO);
}
