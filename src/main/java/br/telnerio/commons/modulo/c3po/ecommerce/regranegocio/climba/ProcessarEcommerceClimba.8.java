package br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.climba;

import br.telnerio.commons.core.documentosfiscais.exception.UnicoServicoIndisponivelException;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.JSONUtil;
import br.telnerio.commons.core.util.ListenerAtualizarProgresso;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Cidade;
import br.telnerio.commons.domain.pojo.ConfiguracaoEcommerce;
import br.telnerio.commons.domain.pojo.Estado;
import br.telnerio.commons.domain.pojo.ecommerce.RoteadorEcommerce;
import br.telnerio.commons.domain.pojo.enuns.TipoFrete;
import br.telnerio.commons.domain.pojo.enuns.ecommerce.TipoRoteadorEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.climba.pedido.PedidoEcommerceClimba;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.climba.pedido.PedidoEnderecoEcommerceClimba;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.climba.pedido.PedidoEnvioEcommerceClimba;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.RespostaTransacaoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.ServicoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.StatusTransacaoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.mercadolivre.TipoDadoEnvio;
import br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.geral.AbstractProcessarEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.geral.ClientResponseEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.geral.ResultadoGerarPedido;
import br.telnerio.commons.modulo.cadastros.regranegocio.CidadeRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.EstadoRN;
import br.telnerio.commons.modulo.documentoauxiliarfaturamento.regranegocio.GeradorPedido;
import com.sun.jersey.api.client.ClientResponse;
import com.sun.jersey.api.client.WebResource;
import java.io.IOException;
import java.util.List;
import java.util.Map;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpPatch;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.XorStringDecoderB;

public class ProcessarEcommerceClimba extends AbstractProcessarEcommerce {

    @Override
    public String getEntidades(Sessao sessao, final ConfiguracaoEcommerce configuracao) {
        return null;
    }

    @Override
    public String enviarEntidades(final Sessao sessao, final ConfiguracaoEcommerce configuracao) {
        return null;
    }

    @Override
    public String getUrlEnvio(ConfiguracaoEcommerce configuracao, ServicoEcommerce servico,
            Map<String, Object> parametros) {
        String retorno = servico.getUrl();

        if (parametros != null) {
            retorno = montaUrl(servico, parametros);
        }

        return configuracao.getUrl().concat(retorno);
    }

    @Override
    protected ClientResponseEcommerce getTypeInvocarMetodo(WebResource wResource, String metodoServico,
            String json, ConfiguracaoEcommerce configuracaoEcommerce, TipoDadoEnvio tipoDadoEnvio) {

        ClientResponse clientResponse = wResource.type(XorStringDecoderB.decode(""))
            .header(XorStringDecoderB.decode(""), configuracaoEcommerce.getAppKey())
            .method(metodoServico, ClientResponse.class, json);

        return new ClientResponseEcommerce(clientResponse, String.valueOf(wResource.getURI()), json);
    }

    public void enviarPatch(ConfiguracaoEcommerce configuracao, ServicoEcommerce servicoEcommerce,
            Map<String, Object> parametros, Object objEnvio) throws IOException,
            UnicoServicoIndisponivelException {
        String urlEnvio = "";
        if (parametros != null) {
            urlEnvio = montaUrl(servicoEcommerce, parametros);
        }
        urlEnvio = configuracao.getUrl().concat(urlEnvio);

        JSONObject objJSON = JSONUtil.getJSONObject(objEnvio);

        HttpUriRequest request = new HttpPatch(urlEnvio);
        ((HttpPatch) request).addHeader(XorStringDecoderB.decode(""), configuracao.getAppKey());
        ((HttpPatch) request).addHeader(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        StringEntity stringEntity = new StringEntity(objJSON.toString());
        stringEntity.setContentType(XorStringDecoderB.decode(""));
        ((HttpPatch) request).setEntity(stringEntity);
        try (CloseableHttpClient httpClient = HttpClientBuilder.create().build();
                CloseableHttpResponse response = httpClient.execute(request)) {
            StatusLine statusLine = response.getStatusLine();
            this.gravaLogComunicacao(configuracao, urlEnvio,
                    getWrapperComunicationService().encryptJson(objJSON.toString(), false), statusLine.getStatusCode(), "",
                    servicoEcommerce.getTipoSincronizacao());
            if (!((statusLine.getStatusCode() == 200) || (statusLine.getStatusCode() == 201))) {
                throw new UnicoServicoIndisponivelException(XorStringDecoderB.decode(""),
                    XorStringDecoderB.decode("") + statusLine.getStatusCode() +
                            XorStringDecoderB.decode(""));
            }
        }
    }

    @Override
    public RespostaTransacaoEcommerce tratarRetorno(ClientResponseEcommerce clientResponse, String sucesso)
            throws UnicoMensagemUsuarioException {

        try {
            JSONObject retorno = null;
            JSONArray arrayRetorno = null;
            RespostaTransacaoEcommerce resposta = new RespostaTransacaoEcommerce();

            StatusTransacaoEcommerce status;
            if (clientResponse.getStatus() == 200 || clientResponse.getStatus() == 201) {
                //Enviado com sucesso
                status = StatusTransacaoEcommerce.ENVIADO;
                String textoRetorno = clientResponse.getRetorno();
                if (!Util.stringNullOrEmpty(textoRetorno)) {
                    try {
                        arrayRetorno = new JSONArray(textoRetorno);
                    } catch (JSONException je) {
                        retorno = new JSONObject(textoRetorno);
                    }
                }
            } else if (clientResponse.getStatus() == 204) {
                status = StatusTransacaoEcommerce.ENVIADO;
            } else if (clientResponse.getStatus() == 400 || clientResponse.getStatus() == 403
                    || clientResponse.getStatus() == 404 || clientResponse.getStatus() == 405
                    || clientResponse.getStatus() == 412
                    || clientResponse.getStatus() == 429) {
                status = StatusTransacaoEcommerce.ERRO;
                String textoRetorno = clientResponse.getRetorno();
                if (!Util.stringNullOrEmpty(textoRetorno)) {
                    retorno = new JSONObject(textoRetorno);
                }
            } else if (clientResponse.getStatus() == 408
                    || (clientResponse.getStatus() >= 500 && clientResponse.getStatus() <= 599)) {
                status = StatusTransacaoEcommerce.PENDENTE;
            } else if (clientResponse.getStatus() == 404) {
                status = StatusTransacaoEcommerce.ERRO;
            } else if (clientResponse.getStatus() == 422 || clientResponse.getStatus() == 500 ) {
                status = StatusTransacaoEcommerce.ERRO_VALIDACAO;
                String textoRetorno = clientResponse.getRetorno();
                if (!Util.stringNullOrEmpty(textoRetorno)) {
                    retorno = new JSONObject(textoRetorno);
                }
            } else {
                status = StatusTransacaoEcommerce.ERRO;
            }

            resposta.setStatus(status);
            resposta.setRetorno(retorno);
            resposta.setArrayRetorno(arrayRetorno);
            resposta.setCodigoStatus(clientResponse.getStatus());
            resposta.setMensagem(clientResponse.getStatusInfo().getReasonPhrase());

            resposta.setInformacoesAdicionaisLog(XorStringDecoderB.decode("") + sucesso);
            return resposta;
        } catch (JSONException erro) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
                    getMensagemTrataRetorno(String.valueOf(clientResponse.getStatus()), sucesso));
        }
    }

    @Override
    public String importarProdutosEcommerce(Sessao sessao, Long idConfiguracao,
            ListenerAtualizarProgresso listenerAtualizarProgresso) {
        return null;
    }

    private String getDescricaoProduto(String descricao) {
        StringBuilder retorno = new StringBuilder();
        List<String> listaItem;
        if (!Util.stringNullOrEmpty(descricao)) {
            descricao = descricao.replace(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
            listaItem = Util.stringSplit2List(descricao, Util.newLine());
            if (!Util.listNullOrEmpty(listaItem)) {
                for (String item : listaItem) {
                    if (Util.stringNullOrEmpty(item)) {
                        item = XorStringDecoderB.decode("");
                    }
                    retorno.append(XorStringDecoderB.decode("")).append(item).append(XorStringDecoderB.decode(""))
                            .append(Util.newLine()).append(Util.newLine());
                }
            }
        }

        return retorno.toString();
    }

    private String getNumeroEndereco(String numeroEndereco) {
        final int tamManhoMaximo = 6;
        String retorno = "";
        if (!Util.stringNullOrEmpty(numeroEndereco)) {
            retorno = numeroEndereco.trim();
            if (retorno.length() > tamManhoMaximo) {
                retorno = Util.apenasNumeros(retorno);
            }

            if (retorno.length() > tamManhoMaximo) {
                retorno = retorno.substring(0, tamManhoMaximo - 1);
            }
        }
        return retorno;
    }

    private Long getTransportadora(Sessao sessao, TipoFrete tipoFrete,
            ConfiguracaoEcommerce configuracaoEcommerce, PedidoEcommerceClimba pedidoEcommerce,
            ResultadoGerarPedido resultadoGerarPedido) {
        Long retorno = null;
        try {
            if (tipoFrete != null && !TipoFrete.SEMFRETE.equals(tipoFrete)) {
                PedidoEnvioEcommerceClimba pedidoEnvioEcommerce = pedidoEcommerce.getEnvio();
                String identificador = Util.removerAcentos(pedidoEnvioEcommerce.getDescricaoEnvio())
                        + XorStringDecoderB.decode("") + Util.removerAcentos(pedidoEnvioEcommerce.getIdentificacaoEnvio());
                if (!Util.stringNullOrEmpty(identificador)) {
                    RoteadorEcommerce transportadora = getRoteadorEcommerce(sessao,
                            configuracaoEcommerce.getId(),
                            identificador.toLowerCase(), TipoRoteadorEcommerce.TRANSPORTADORA);
                    if (transportadora != null && !Util.longNullOuZero(transportadora.getIdEntidade())) {
                        retorno = transportadora.getIdEntidade();
                    }
                }

                if (Util.longNullOuZero(retorno) && !Util.longNullOuZero(configuracaoEcommerce.getIdTransportadora())) {
                    retorno = configuracaoEcommerce.getIdTransportadora();
                }
            }

        } catch (UnicoMensagemUsuarioException ume) {
            resultadoGerarPedido.setAvisos(XorStringDecoderB.decode("") + ume.getMessage());
        }

        return retorno;
    }

    private void gerarDadosEntrega(Sessao sessao, GeradorPedido geradorPedido,
            PedidoEcommerceClimba pedidoEcommerce, ResultadoGerarPedido result) {
        try {
            final PedidoEnderecoEcommerceClimba pedidoEnderecoEcommerce = pedidoEcommerce.getEnderecoEntrega();
            if (pedidoEnderecoEcommerce != null) {
                Long idEstado = null;
                Long idCidade = null;
                if (!Util.stringNullOrEmpty(pedidoEnderecoEcommerce.getEstado())) {
                    Estado estado = EstadoRN.getInstance().buscarPorCodigo(pedidoEnderecoEcommerce.getEstado());
                    if (estado != null) {
                        idEstado = estado.getId();
                    }
                }
                if (!Util.stringNullOrEmpty(pedidoEnderecoEcommerce.getCidade()) && !Util.longNullOuZero(idEstado)) {
                    Cidade cidade;
                    if (!Util.stringNullOrEmpty(pedidoEnderecoEcommerce.getCep())) {
                        cidade = buscarCadastrarCidade(sessao, pedidoEnderecoEcommerce.getCidade(),
                            idEstado, pedidoEnderecoEcommerce.getCep());
                    } else {
                        cidade = CidadeRN.getInstance().buscarPorNome(pedidoEnderecoEcommerce.getCidade(), idEstado);
                    }
                    if (cidade != null) {
                        idCidade = cidade.getId();
                    }
                }

                geradorPedido.setDadosEntrega(null,
                        Util.substringInversoSePossivel(pedidoEnderecoEcommerce.getCep(), 9),
                        idCidade, Util.substringInversoSePossivel(pedidoEnderecoEcommerce.getBairro(),
                                50),
                        idEstado,
                        Util.substringInversoSePossivel(pedidoEnderecoEcommerce.getRua(), 60),
                        Util.substringInversoSePossivel(pedidoEnderecoEcommerce.getComplemento(),
                                60), Util.substringInversoSePossivel(
                                pedidoEnderecoEcommerce.getNumero(), 6),
                        Util.substringInversoSePossivel(pedidoEnderecoEcommerce.getTelefoneRecebedor(),
                                40),
                        null,
                        Util.substringInversoSePossivel(pedidoEnderecoEcommerce.getReceberdor(),
                                50), null, null);
            }
        } catch (UnicoMensagemUsuarioException ume) {
            result.addAviso(XorStringDecoderB.decode("") + ume.getMessage());
        }

    }

}
