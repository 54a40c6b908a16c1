package br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.magazord;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.ListenerAtualizarProgresso;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Cidade;
import br.telnerio.commons.domain.pojo.ConfiguracaoEcommerce;
import br.telnerio.commons.domain.pojo.Estado;
import br.telnerio.commons.domain.pojo.ecommerce.RoteadorEcommerce;
import br.telnerio.commons.domain.pojo.enuns.TipoFrete;
import br.telnerio.commons.domain.pojo.enuns.ecommerce.TipoRoteadorEcommerce;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscal;
import br.telnerio.commons.domain.pojo.pvdav.AbstractDav;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.RespostaTransacaoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.StatusPedidoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.StatusTransacaoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.magazord.SituacaoPedidoEcommerceMagazord;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.magazord.pedido.AlteraPedidoEcommerceMagazord;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.magazord.pedido.PedidoCompletoMagazordEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.magazord.pedido.PedidoCompletoRastreioMagazordEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.mercadolivre.TipoDadoEnvio;
import br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.geral.AbstractProcessarEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.geral.ClientResponseEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.geral.ResultadoConsultaPedidos;
import br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.geral.ResultadoGerarPedido;
import br.telnerio.commons.modulo.cadastros.regranegocio.CidadeRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.EstadoRN;
import br.telnerio.commons.modulo.documentoauxiliarfaturamento.regranegocio.GeradorPedido;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NotaFiscalRN;

import com.google.api.client.util.ArrayMap;
import com.sun.jersey.api.client.ClientResponse;
import com.sun.jersey.api.client.WebResource;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.XorStringDecoderB;

public class ProcessarEcommerceMagazord extends AbstractProcessarEcommerce {

    @Override
    protected ClientResponseEcommerce getTypeInvocarMetodo(WebResource wr, String metodo, String json,
                                                           ConfiguracaoEcommerce config, TipoDadoEnvio tipoDado) {
        ClientResponse r = wr
                .type(XorStringDecoderB.decode(""))
                .header("",
                        XorStringDecoderB.decode("")
                                + getTokenSerealizado(config))
                .method(metodo, ClientResponse.class, json);

        return new ClientResponseEcommerce(r, String.valueOf(wr.getURI()), json);
    }

    @SuppressFBWarnings("DM_DEFAULT_ENCODING")
    private String getTokenSerealizado(ConfiguracaoEcommerce config) {
        String seralizado = "";

        if (config != null) {
            String passBase64 = config.getSenha();
            seralizado = Base64.getEncoder().encodeToString(
                    (config.getUsuario() + XorStringDecoderB.decode("") + passBase64)
                            .getBytes(StandardCharsets.UTF_8));
        }
        return seralizado;
    }

    @Override
    public String importarProdutosEcommerce(Sessao sessao, Long idEntidade, ListenerAtualizarProgresso listener) {
        return null;
    }

    @Override
    public String getEntidades(Sessao sessao, ConfiguracaoEcommerce config) {
        return null;
    }

    @Override
    public String enviarEntidades(Sessao sessao, ConfiguracaoEcommerce config) {
        return null;
    }

    private Long getTransportadora(Sessao sessao, TipoFrete tipoFrete,
                                   ConfiguracaoEcommerce config,
                                   PedidoCompletoMagazordEcommerce pedido,
                                   ResultadoGerarPedido resultado) {
        Long transportadoraEcommerce = null;

        try {

            String nomeTransportadora = null;
            if (tipoFrete != null && !TipoFrete.SEMFRETE.equals(tipoFrete)) {

                List<PedidoCompletoRastreioMagazordEcommerce> listaRastreio = pedido.getListaRastreio();
                if (!Util.listNullOrEmpty(listaRastreio)) {

                    PedidoCompletoRastreioMagazordEcommerce rastreio =
                            listaRastreio.stream()
                                    .filter(rastreioParam ->
                                            !Util.stringNullOrEmpty(
                                                    rastreioParam.getTransportadoraNome())).findFirst().orElse(null);

                    if (rastreio != null) {
                        if (!Util.stringNullOrEmpty(rastreio.getTransportadoraNome())) {
                            nomeTransportadora = rastreio.getTransportadoraNome();
                        } else if (!Util.stringNullOrEmpty(rastreio.getTransportadoraAgenciaNome())) {
                            nomeTransportadora = rastreio.getTransportadoraAgenciaNome();
                        } else if (!Util.stringNullOrEmpty(rastreio.getTransportadoraServicoDescricao())) {
                            nomeTransportadora = rastreio.getTransportadoraServicoDescricao();
                        }
                    }
                }
            }

            if (!Util.stringNullOrEmpty(nomeTransportadora)) {

                RoteadorEcommerce roteadorEcommerce =
                        getRoteadorEcommerce(sessao, config.getId(),
                                Util.removerAcentos(nomeTransportadora).toLowerCase(),
                                TipoRoteadorEcommerce.TRANSPORTADORA);

                if (roteadorEcommerce != null) {
                    transportadoraEcommerce = roteadorEcommerce.getIdEntidade();
                }

            }

            if (Util.longNullOuZero(transportadoraEcommerce) && !Util.longNullOuZero(config.getIdTransportadora())) {
                transportadoraEcommerce = config.getIdTransportadora();
            }

        } catch (UnicoMensagemUsuarioException e) {
            resultado.setAvisos(XorStringDecoderB.decode("") + e.getMessage());
        }

        return transportadoraEcommerce;
    }

    @Override
    public RespostaTransacaoEcommerce tratarRetorno(
            ClientResponseEcommerce clientResponse, String requisicao)
            throws UnicoMensagemUsuarioException {
        try {

            JSONObject retornoJson = null;
            JSONArray arrayRetornoJson = null;
            RespostaTransacaoEcommerce r = new RespostaTransacaoEcommerce();
            StatusTransacaoEcommerce status;
            String clientResponseReturn = clientResponse.getRetorno();

            if (clientResponse.getStatus() == HttpURLConnection.HTTP_OK
                    || clientResponse.getStatus() == HttpURLConnection.HTTP_CREATED
                    || clientResponse.getStatus() == HttpURLConnection.HTTP_NO_CONTENT) {

                status = StatusTransacaoEcommerce.ENVIADO;
                if (!Util.stringNullOrEmpty(clientResponseReturn)) {
                    try {
                        arrayRetornoJson = new JSONArray(clientResponseReturn);
                    } catch (JSONException e) {
                        retornoJson = new JSONObject(clientResponseReturn);
                    }
                }

            } else if (clientResponse.getStatus() == HttpURLConnection.HTTP_BAD_REQUEST
                    || clientResponse.getStatus() == HttpURLConnection.HTTP_NOT_FOUND
                    || clientResponse.getStatus() == HttpURLConnection.HTTP_BAD_METHOD
                    || clientResponse.getStatus() == HttpURLConnection.HTTP_CONFLICT
                    || clientResponse.getStatus() == HttpURLConnection.HTTP_PRECON_FAILED
                    || clientResponse.getStatus() == 429) {
                status = StatusTransacaoEcommerce.ERRO;

                if (!Util.stringNullOrEmpty(clientResponseReturn)) {
                    retornoJson = new JSONObject(clientResponseReturn);
                }

            } else if (clientResponse.getStatus() == HttpURLConnection.HTTP_CLIENT_TIMEOUT
                    || (clientResponse.getStatus() >= HttpURLConnection.HTTP_INTERNAL_ERROR && clientResponse
                    .getStatus() <= 599)) {

                status = StatusTransacaoEcommerce.PENDENTE;

            } else if (clientResponse.getStatus() == HttpURLConnection.HTTP_NOT_FOUND) {

                status = StatusTransacaoEcommerce.ERRO;

            } else if (clientResponse.getStatus() == 422
                    || clientResponse.getStatus() == HttpURLConnection.HTTP_INTERNAL_ERROR) {
                status = StatusTransacaoEcommerce.ERRO_VALIDACAO;
                if (!Util.stringNullOrEmpty(clientResponseReturn)) {
                    retornoJson = new JSONObject(clientResponseReturn);
                }
            } else {
                status = StatusTransacaoEcommerce.ERRO;
            }
            r.setStatus(status);
            r.setRetorno(retornoJson);
            r.setArrayRetorno(arrayRetornoJson);
            r.setCodigoStatus(clientResponse.getStatus());
            r.setMensagem(clientResponse.getStatusInfo().getReasonPhrase());
            r.setInformacoesAdicionaisLog(XorStringDecoderB.decode("") + requisicao);

            return r;

        } catch (JSONException e) {
            throw new UnicoMensagemUsuarioException(
                    XorStringDecoderB.decode(""),
                    getMensagemTrataRetorno(String.valueOf(clientResponse
                            .getStatus()), requisicao));
        }

    }

    public void gerarDadosEntrega(Sessao sessao, GeradorPedido geradorPedido,
                                  PedidoCompletoMagazordEcommerce endereco,
                                  ResultadoGerarPedido resultado) {
        try {

            Long idEstado = null;
            Long idCidade = null;

            Estado estado;
            if (!Util.stringNullOrEmpty(endereco.getSiglaEstado())) {
                estado = EstadoRN.getInstance().buscarPorCodigo(endereco.getSiglaEstado());

                if (estado != null) {
                    idEstado = estado.getId();
                }
            }

            if (!Util.longNullOuZero(idEstado)) {
                if (!Util.stringNullOrEmpty(endereco.getCidade())) {

                    Cidade cidade;
                    if (!Util.stringNullOrEmpty(endereco.getCep())) {
                        cidade = buscarCadastrarCidade(sessao, endereco.getCidade(), idEstado,
                                endereco.getCep());
                    } else {
                        cidade = CidadeRN.getInstance().buscarPorNome(endereco.getCidade(), idEstado);
                    }

                    if (cidade != null) {
                        idCidade = cidade.getId();
                    }

                }

            }
            geradorPedido.setDadosEntrega(
                    null,
                    Util.substringInversoSePossivel(endereco.getCep(), 9), // cep
                    idCidade, // cidade
                    Util.substringInversoSePossivel(endereco.getBairro(), 50), // bairro
                    idEstado,// estado
                    Util.substringInversoSePossivel(endereco.getLogradouro(), 60), // endereco
                    Util.substringInversoSePossivel(endereco.getComplemento(), 60), // complemento
                    Util.substringInversoSePossivel(endereco.getNumero(), 06), // numero
                    null,// referencia
                    endereco.getNomeDestinatario(), // razaoSocial
                    null, null
            );
        } catch (UnicoMensagemUsuarioException e) {
            resultado.addAviso(XorStringDecoderB.decode("") + e.getMessage());
        }
    }

    private boolean isNotaFiscalEnviada(Sessao sessao, ConfiguracaoEcommerce configuracaoEcommerce,
                                        NotaFiscal notaFiscal) throws UnicoMensagemUsuarioException {

        boolean notaFiscalEnviada = false;
        ArrayMap<String, Object> params = new ArrayMap<>();
        params.put(XorStringDecoderB.decode(""), notaFiscal.getChaveNfe());
        RespostaTransacaoEcommerce resposta =
                enviar(sessao, configuracaoEcommerce.getId(), GET_NOTA_FISCAL, params, null);

        if (StatusTransacaoEcommerce.ENVIADO.equals(resposta.getStatus())) {
            notaFiscalEnviada = true;
        }

        return notaFiscalEnviada;

    }

    private void excluirNotaNoEcommerce(Sessao sessao, ConfiguracaoEcommerce configuracaoEcommerce,
                                        AbstractDav dav, ResultadoConsultaPedidos resultado) throws UnicoMensagemUsuarioException {

        if (deveExcluirNotaNoEcommerce(dav)) {

            Map<String, Object> paramsDelete = new HashMap<>();

            paramsDelete.put(XorStringDecoderB.decode(""), dav.getCodigoECommerce());

            paramsDelete.put(XorStringDecoderB.decode(""), dav.getCodigoNotaEcommerce());

            RespostaTransacaoEcommerce respostaDelete = enviar(sessao, configuracaoEcommerce.getId(),
                    DELETE_NOTA_FISCAL, paramsDelete, null);

            if (StatusTransacaoEcommerce.ENVIADO.equals(respostaDelete.getStatus())) {

                resultado.addAviso(
                        XorStringDecoderB.decode("") + dav.getCodigo()
                                + XorStringDecoderB.decode(""));

                dav.setCodigoNotaEcommerce("");

                gravarPedidoDav(1, sessao, dav);

                AlteraPedidoEcommerceMagazord pedidoEcommerceMagazord =
                        new AlteraPedidoEcommerceMagazord();

                pedidoEcommerceMagazord.setSituacao(
                        SituacaoPedidoEcommerceMagazord.APROVADO_INTEGRADO.getId().longValue());

                enviaStatusPedidoEcommerce(sessao, configuracaoEcommerce, pedidoEcommerceMagazord,
                        dav.getCodigoECommerce());

            } else {
                resultado.addErros(
                        XorStringDecoderB.decode("") + dav.getCodigo()
                                + XorStringDecoderB.decode(""));

            }
        }

    }

    private boolean deveExcluirNotaNoEcommerce(AbstractDav dav) {

        boolean excuir = false;

        if (Util.longNullOuZero(dav.getIdNotaFiscal())
                && !Util.stringNullOrEmpty(dav.getCodigoNotaEcommerce())) {
            //excuir = true quando o dav nao tem ID_NOTA_FISCAL mas ainda tem o CODIGO_NOTA do ecommerce
            return true;
        } else if (!Util.longNullOuZero(dav.getIdNotaFiscal())
                && !Util.stringNullOrEmpty(dav.getCodigoNotaEcommerce())) {

            NotaFiscal notaFiscal = NotaFiscalRN.getInstance().buscarPorId(dav.getIdNotaFiscal());
            if (notaFiscal != null && !notaFiscal.getChaveNfe().equalsIgnoreCase(dav.getCodigoNotaEcommerce())) {
                excuir = true;
            }
        }

        return excuir;
    }

    @Override
    public boolean isAtualizarPedidoEcommerce(AbstractDav dav, StatusPedidoEcommerce novoStatus) {


        if (dav != null && novoStatus != null) {
            return !dav.getIdStatusPedidoEcommerce().equals(novoStatus)
                    || novoStatus.in(StatusPedidoEcommerce.CANCELAMENTO_PENDENTE, StatusPedidoEcommerce.NF_EMITIDA_NAO_SINC)
                    || !dav.isRastreioEnviado() || !Util.stringNullOrEmpty(dav.getCodigoNotaEcommerce())
                    && !StatusPedidoEcommerce.NF_EMITIDA.equals(novoStatus);
        }

        return false;
    }

}
