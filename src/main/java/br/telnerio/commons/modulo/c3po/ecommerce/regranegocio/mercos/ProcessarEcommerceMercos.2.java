package br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.mercos;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.JSONUtil;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.ConfiguracaoEcommerce;
import br.telnerio.commons.domain.pojo.enuns.StatusDAV;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscal;
import br.telnerio.commons.domain.pojo.pvdav.AbstractDav;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.PedidoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.RespostaTransacaoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.ServicoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.StatusPedidoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.StatusTransacaoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.TipoSincronizacaoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.mercos.StatusFaturamentoPedidoEcommerceMercus;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.mercos.StatusPedidoEcommerceMercos;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.mercos.pedidos.PedidoFaturamentoMercosEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.mercos.pedidos.PedidoMercosEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.mercos.pedidos.PedidoPagamentoMercosEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.geral.AbstractProcessarEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.geral.ResultadoConsultaPedidos;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.jsoup.Connection;

import unnamed.XorStringDecoderB;

public class ProcessarEcommerceMercos extends AbstractProcessarEcommerce {

    DateTimeFormatter formatoData = DateTimeFormatter.ofPattern("");
    ServicoEcommerce FATURAMENTO_PEDIDO = new ServicoEcommerce(XorStringDecoderB.decryptWithFixedKey(""), Connection.Method.POST, TipoSincronizacaoEcommerce.ATUALIZAR_PEDIDO);
    ServicoEcommerce CANCELAR_PEDIDO = new ServicoEcommerce(XorStringDecoderB.decryptWithFixedKey(""), Connection.Method.POST, TipoSincronizacaoEcommerce.CANCELAR_PEDIDO);
    ServicoEcommerce GET_PEDIDO = new ServicoEcommerce(XorStringDecoderB.decryptWithFixedKey(""), Connection.Method.GET, TipoSincronizacaoEcommerce.CONSULTAR_PEDIDO);

    // Consulta a lista de pedidos conforme o status e as datas das últimas alterações
    private LocalDateTime getNovosPedidosStatus(Sessao sessao, ConfiguracaoEcommerce configuracao, StatusPedidoEcommerceMercos statusBusca, LocalDateTime dataBusca, ResultadoConsultaPedidos resultado, List<String> erros) throws UnicoMensagemUsuarioException {
        StringBuilder avisos = new StringBuilder();

        Map<String, Object> parametros = new HashMap<String, Object>();
        parametros.put(XorStringDecoderB.decryptWithFixedKey(""), statusBusca.getId());

        while (true) {
            parametros.put(XorStringDecoderB.decryptWithFixedKey(""), proximaDataBusca(dataBusca));
            RespostaTransacaoEcommerce resposta = enviar(sessao, configuracao.getId(), GET_PEDIDOS, parametros, null);
            if (resposta == null || !StatusTransacaoEcommerce.ENVIADO.equals(resposta.getStatus())) {
                resultado.addAviso(new StringBuilder().insert(0, XorStringDecoderB.decryptWithFixedKey("")).append(getMensagemRejeicao(resposta)).toString());
                break;
            }
            if (resposta.getArrayRetorno().length() == 0) {
                break;
            }

            if (!Util.intNullOuZero(resposta.getTempoEspera())) {
                avisos.append(XorStringDecoderB.decryptWithFixedKey("")).append(resposta.getTempoEspera()).append(XorStringDecoderB.decryptWithFixedKey(""));
            }

            String proxPagina = trataRetornoHeaders(resposta.getMapHeaders(), XorStringDecoderB.decryptWithFixedKey("").toLowerCase());
            List<PedidoMercosEcommerce> lista = JSONUtil.getObjectCollection(resposta.getArrayRetorno(), PedidoMercosEcommerce.class);
            if (!Util.listNullOrEmpty(lista)) {
                for (PedidoMercosEcommerce pedido : lista) {
                    try {
                        LocalDateTime novaData = LocalDateTime.parse(pedido.getUltimaAlteracao(), formatoData);
                        if (novaData.compareTo(dataBusca) > 0) {
                            dataBusca = novaData;
                        }
                        consisteGravarPedido(sessao, configuracao, pedido, resultado, erros);
                        if (StatusPedidoEcommerceMercos.CANCELADO.equals(statusBusca)) {
                            resultado.somaQuantidadeAtualizadoSistema();
                        }
                    } catch (UnicoMensagemUsuarioException e) {
                        erros.add(XorStringDecoderB.decryptWithFixedKey("") + pedido.getIdPedido().toString() + XorStringDecoderB.decryptWithFixedKey("") + pedido.getNumeroPedido().toString() + XorStringDecoderB.decryptWithFixedKey("") + e.getMessage());
                    }
                }
                if (Util.stringNullOrEmpty(proxPagina)) {
                    break;
                }
                if (Util.listNullOrEmpty(lista)) {
                    continue;
                }
            }
            break;
        }
        if (avisos.length() > 0) {
            resultado.setAvisos(avisos.toString());
        }
        return dataBusca;
    }

    // Obtem a listagem de pagamentos para determinado pedido
    public List<PedidoPagamentoMercosEcommerce> getListaPagamentos(Sessao sessao, ConfiguracaoEcommerce configuracao, PedidoMercosEcommerce pedido) throws UnicoMensagemUsuarioException {
        List<PedidoPagamentoMercosEcommerce> lista = new ArrayList<>();
        // A partir da data de emissão do pedido, pegamos os pagamentos
        LocalDateTime dataBusca = LocalDateTime.parse(pedido.getDataEmissaoPedido(), formatoData);
        Map<String, Object> parametros = new HashMap<String, Object>();
        while (true) {
            parametros.put(XorStringDecoderB.decryptWithFixedKey(""), dataBusca.toString().replace(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
            RespostaTransacaoEcommerce resposta = enviar(sessao, configuracao.getId(), GET_PAGAMENTOS, parametros, null);
            if (resposta == null) {
                break;
            }

            if (resposta.getArrayRetorno().length() == 0) {
                break;
            }
            List<PedidoPagamentoMercosEcommerce> listaPag = JSONUtil.getObjectCollection(resposta.getArrayRetorno(), PedidoPagamentoMercosEcommerce.class);
            if (!Util.listNullOrEmpty(listaPag)) {
                for (PedidoPagamentoMercosEcommerce pagamento : listaPag) {
                    if (pedido.getIdPedido().equals(pagamento.getIdPedido())) {
                        lista.add(pagamento);
                    }
                    LocalDateTime novaData = LocalDateTime.parse(pagamento.getUltimaAlteracao(), formatoData);
                    if (novaData.compareTo(dataBusca) > 0) {
                        dataBusca = novaData;
                    }
                }
            }
            dataBusca = dataBusca.plusSeconds(1);
            if (Util.listNullOrEmpty(listaPag)) {
                break;
            }
        }
        return lista;
    }

    @Override
    public StatusPedidoEcommerce retornaStatusPedidoParaEcommerce(Sessao sessao, ConfiguracaoEcommerce configuracao, AbstractDav dav, String toLowerCase, PedidoEcommerce pedidoMercosEcommerce) throws UnicoMensagemUsuarioException {
        PedidoMercosEcommerce pedido = (PedidoMercosEcommerce) pedidoMercosEcommerce;
        if (pedido == null) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
        }
        StatusPedidoEcommerce statusAtual = dav.getIdStatusPedidoEcommerce();
        if ((statusAtual != null && statusAtual.in(StatusPedidoEcommerce.CANCELAMENTO_PENDENTE, StatusPedidoEcommerce.CANCELADO))
                || (pedido.getStatusPedido().equals(StatusPedidoEcommerceMercos.CANCELADO.getId()))) {
            if (StatusDAV.CANCELADO.equals(dav.getStatus()) && (pedido.getStatusPedido().equals(StatusPedidoEcommerceMercos.CANCELADO.getId()))) {
                return StatusPedidoEcommerce.CANCELADO;
            }
            statusAtual = StatusPedidoEcommerce.CANCELAMENTO_PENDENTE;
        } else {
            if (!Util.longNullOuZero(dav.getIdNotaFiscal())) {
                statusAtual = StatusPedidoEcommerce.NF_EMITIDA_NAO_SINC; // Nota Emitida
                if (pedido.getStatusFaturamentoPedido().equals(StatusFaturamentoPedidoEcommerceMercus.FATURADO.getId())) {
                    statusAtual = StatusPedidoEcommerce.NF_EMITIDA;
                }
            } else {
                if (pedido.getStatusPedido().equals(StatusPedidoEcommerceMercos.PEDIDO.getId())) {
                    statusAtual = getStatusPadraoPedidoAprovado();
                }
            }
        }
        return statusAtual;
    }

    public void cancelarPedidoEcommerce(Sessao sessao, ConfiguracaoEcommerce configuracao, AbstractDav dav, ResultadoConsultaPedidos resultado) throws UnicoMensagemUsuarioException {
        HashMap<String, Object> parametros = new HashMap<>();
        parametros.put(XorStringDecoderB.decryptWithFixedKey(""), dav.getCodigoECommerce());
        RespostaTransacaoEcommerce resposta = enviar(sessao, configuracao.getId(), CANCELAR_PEDIDO, parametros, null);
        if ((resposta != null) && StatusTransacaoEcommerce.ENVIADO.equals(resposta.getStatus())) {
            resultado.somatQuantidadeAtualizadoEcommerce();
            atualizaDadosEcommercePedido(sessao, dav, StatusPedidoEcommerce.CANCELADO, null, resultado);
        } else {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
        }
    }

    @Override
    public PedidoEcommerce consultarPedidoPorId(Sessao sessao, ConfiguracaoEcommerce configuracao, AbstractDav dav, ResultadoConsultaPedidos resultado) throws UnicoMensagemUsuarioException {
        return getPedidoEcommerce(sessao, configuracao, dav.getCodigoECommerce());
    }

    public PedidoMercosEcommerce getPedidoEcommerce(Sessao sessao, ConfiguracaoEcommerce configuracao, String codigoECommerce) throws UnicoMensagemUsuarioException {
        HashMap<String, Object> parametros = new HashMap<>();
        parametros.put(XorStringDecoderB.decryptWithFixedKey(""), codigoECommerce);
        PedidoMercosEcommerce pedidoECommerce = null;
        RespostaTransacaoEcommerce resposta = enviar(sessao, configuracao.getId(), GET_PEDIDO, parametros, null);
        if ((resposta != null) && StatusTransacaoEcommerce.ENVIADO.equals(resposta.getStatus())) {
            pedidoECommerce = JSONUtil.getObject(resposta.getRetorno(), PedidoMercosEcommerce.class);
        }
        return pedidoECommerce;
    }

    public void fatueraPedidoEcommerce(Sessao sessao, ConfiguracaoEcommerce configuracao, AbstractDav dav, NotaFiscal nota, ResultadoConsultaPedidos resultado) throws UnicoMensagemUsuarioException {
        PedidoFaturamentoMercosEcommerce faturamento = new PedidoFaturamentoMercosEcommerce();
        faturamento.setNumeroNota(nota.getNumeroNotaFiscal());
        faturamento.setValorFaturado(nota.getValorTotalNota());
        faturamento.setIdPedido(Long.parseLong(dav.getCodigoECommerce()));
        faturamento.setDataFaturamento(nota.getDataHoraEmissao().toLocalDate().toString());
        RespostaTransacaoEcommerce resposta = enviar(sessao, configuracao.getId(), FATURAMENTO_PEDIDO, null, faturamento);
        if ((resposta != null) && StatusTransacaoEcommerce.ENVIADO.equals(resposta.getStatus())) {
            atualizaDadosEcommercePedido(sessao, dav, StatusPedidoEcommerce.NF_EMITIDA, null, resultado);
            resultado.somaQuantidadeNfeEnviadas();
            resultado.somatQuantidadeAtualizadoEcommerce();
        } else {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
        }
    }

}
