package br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.tray;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.JSONUtil;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.ConfiguracaoEcommerce;
import br.telnerio.commons.domain.pojo.Operacao;
import br.telnerio.commons.domain.pojo.Pedido;
import br.telnerio.commons.domain.pojo.enuns.StatusDAV;
import br.telnerio.commons.domain.pojo.pvdav.AbstractDav;
import br.telnerio.commons.domain.pojo.pvdav.Dav;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.PedidoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.RespostaTransacaoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.StatusPedidoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.StatusTransacaoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.tray.RespostaEnvioEcommerceTrayCommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.tray.nota.CadastrarNotaEcommerceTrayCommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.tray.pedido.AtualizarStatusPedidoEcommerceTrayCommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.tray.pedido.StatusPedidoEcommerceTrayCommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.tray.pedido.StatusPedidosCadastradosEcommerceTrayCommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.tray.pedido.completo.PedidoCompletoEcommerceTrayCommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.tray.pedido.completo.PedidoCompletoOrderEcommerceTrayCommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.tray.pedido.simples.ConsultaListaPedidoSimplesEcommerceTrayCommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.tray.pedido.simples.ConsultaPedidosSimplesEcommerceTrayCommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.tray.pedido.simples.PedidoSimplesEcommerceTrayCommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.geral.AbstractProcessarEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.geral.ResultadoConsultaPedidos;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NotaFiscalRN;

import com.google.api.client.util.ArrayMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import unnamed.XorStringDecoderB;

public class ProcessarEcommerceTray
        extends AbstractProcessarEcommerce {
    protected Map<String, StatusPedidosCadastradosEcommerceTrayCommerce> mapStatusPedidosEcommerce = new ArrayMap();

    private List<ConsultaPedidosSimplesEcommerceTrayCommerce> getPedidosDoEcommerce(Sessao sessao, ConfiguracaoEcommerce configuracaoEcommerce, String statusPedidoEcommerce)
            throws UnicoMensagemUsuarioException {
        List<ConsultaPedidosSimplesEcommerceTrayCommerce> retorno = new ArrayList();
        Integer numeroPagina = Integer.valueOf(1);


        Map<String, Object> parametros = new ArrayMap();
        parametros.put(XorStringDecoderB.getDecode(""), getTokenAcesso(sessao, configuracaoEcommerce));
        parametros.put(XorStringDecoderB.getDecode(""), statusPedidoEcommerce.replace(" ", XorStringDecoderB.getDecode("")));
        parametros.put("", Integer.valueOf(10));
        RespostaTransacaoEcommerce respostaTransacao;
        ConsultaListaPedidoSimplesEcommerceTrayCommerce result;
        // Consulta página a página até o e-commerce não devolver mais pedidos
        do {
            parametros.put("", numeroPagina);

            respostaTransacao = enviar(sessao, configuracaoEcommerce.getId(), GET_PEDIDOS_STATUS, parametros, null);
            if ((respostaTransacao.getRetorno() != null) && (respostaTransacao.getCodigoStatus().intValue() == 200)) {
                result = JSONUtil.getObject(respostaTransacao.getRetorno(), ConsultaListaPedidoSimplesEcommerceTrayCommerce.class);

                if (!Util.listNullOrEmpty(result.getListaPedido())) {
                    retorno.addAll(result.getListaPedido());
                }
                numeroPagina = Integer.valueOf(numeroPagina.intValue() + 1);
            } else {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.getDecode(""), XorStringDecoderB.getDecode("") + statusPedidoEcommerce + XorStringDecoderB.getDecode("") + respostaTransacao.getCodigoStatus());
            }
        } while ((respostaTransacao.getRetorno() != null) && (!Util.listNullOrEmpty(result.getListaPedido())));
        return retorno;
    }

    private void gerarPedidosEcommerce(Sessao sessao, ConfiguracaoEcommerce configuracaoEcommerce, List<ConsultaPedidosSimplesEcommerceTrayCommerce> pedidosEcommerce, ResultadoConsultaPedidos resultado, List<String> mensagensErro)
            throws UnicoMensagemUsuarioException {
        if (Util.listNullOrEmpty(pedidosEcommerce)) {
            return;
        }
        for (ConsultaPedidosSimplesEcommerceTrayCommerce infoPedidoSimples : pedidosEcommerce) {
            PedidoSimplesEcommerceTrayCommerce pedidoSimples = infoPedidoSimples.getPedidoSimples();
            if (pedidoSimples != null) {
                if (!Util.longNullOuZero(pedidoSimples.getId())) {
                    PedidoCompletoOrderEcommerceTrayCommerce pedidoCompletoECommerce = getPedidoCompletoDoEcommerce(sessao, configuracaoEcommerce, pedidoSimples.getId());
                    if (pedidoCompletoECommerce != null) {
                        try {
                            consisteGravarPedido(sessao, configuracaoEcommerce, pedidoCompletoECommerce.getPedidoCompleto(), resultado, mensagensErro);
                        } catch (UnicoMensagemUsuarioException exception) {
                            mensagensErro.add(XorStringDecoderB.getDecode("") + pedidoCompletoECommerce.getPedidoCompleto().getIdPedidoEcommerce().toString() + XorStringDecoderB.getDecode("") + exception.getMessage());
                        }
                    } else {
                        mensagensErro.add(XorStringDecoderB.getDecode("") + infoPedidoSimples.getPedidoSimples().getId());
                    }
                }
            }
        }
    }

    private PedidoCompletoOrderEcommerceTrayCommerce getPedidoCompletoDoEcommerce(Sessao sessao, ConfiguracaoEcommerce configuracaoEcommerce, Long idPedidoECommerce)

            throws UnicoMensagemUsuarioException {
        PedidoCompletoOrderEcommerceTrayCommerce pedidoECommerce = null;

        Map<String, Object> parametros = new ArrayMap();
        parametros.put(XorStringDecoderB.getDecode(""), getTokenAcesso(sessao, configuracaoEcommerce));
        parametros.put(XorStringDecoderB.getDecode(""), idPedidoECommerce);


        RespostaTransacaoEcommerce respostaTransacao = enviar(sessao, configuracaoEcommerce.getId(), GET_PEDIDO, parametros, null);

        if (respostaTransacao.getRetorno() != null) {
            pedidoECommerce = JSONUtil.getObject(respostaTransacao.getRetorno(), PedidoCompletoOrderEcommerceTrayCommerce.class);
        }
        return pedidoECommerce;
    }

    @Override
    public StatusPedidoEcommerce retornaStatusPedidoParaEcommerce(Sessao sessao, ConfiguracaoEcommerce configuracaoEcommerce, AbstractDav dav, String statusPedido, PedidoEcommerce pedidoECommerce)
            throws UnicoMensagemUsuarioException {
        String nomeStatus = "";
        StatusPedidoEcommerce idStatusPedido = dav.getIdStatusPedidoEcommerce();
        if (!Util.stringNullOrEmpty(statusPedido)) {
            nomeStatus = statusPedido;
        } else if (pedidoECommerce != null) {
            nomeStatus = ((PedidoCompletoOrderEcommerceTrayCommerce) pedidoECommerce).getPedidoCompleto().getStatus();
        }
        if (((idStatusPedido != null) && (idStatusPedido.in(StatusPedidoEcommerce.CANCELAMENTO_PENDENTE, StatusPedidoEcommerce.CANCELADO))) || (nomeStatus.equalsIgnoreCase(StatusPedidoEcommerceTrayCommerce.CANCELADO.toString())) || (nomeStatus.equalsIgnoreCase(StatusPedidoEcommerceTrayCommerce.CANCELADO_ENCERRADO.toString())) || (nomeStatus.equalsIgnoreCase(StatusPedidoEcommerceTrayCommerce.ENCERRADO_CANCELADO.toString()))) {
            if ((dav.getStatus().in(StatusDAV.CANCELADO, StatusDAV.CANCELADO_PDV)) &&
                    ((StatusPedidoEcommerceTrayCommerce.CANCELADO.toString().equalsIgnoreCase(nomeStatus)) || (nomeStatus.equalsIgnoreCase(StatusPedidoEcommerceTrayCommerce.CANCELADO_ENCERRADO.toString())) || (nomeStatus.equalsIgnoreCase(StatusPedidoEcommerceTrayCommerce.ENCERRADO_CANCELADO.toString())))) {
                return StatusPedidoEcommerce.CANCELADO;
            }

            return StatusPedidoEcommerce.CANCELAMENTO_PENDENTE;
        }
        if ((Util.longNullOuZero(dav.getIdNotaFiscal())) && (!StatusDAV.PDV.equals(dav.getStatus())) && (!isNFCeEnviada(dav))) {
            if ((nomeStatus.equalsIgnoreCase(StatusPedidoEcommerceTrayCommerce.A_ENVIAR.toString())) || (nomeStatus.equalsIgnoreCase(StatusPedidoEcommerceTrayCommerce.A_ENVIAR_VINDI.toString())) || (nomeStatus.equalsIgnoreCase(StatusPedidoEcommerceTrayCommerce.A_ENVIAR_YAPAY.toString())) || (nomeStatus.equalsIgnoreCase(StatusPedidoEcommerceTrayCommerce.ENVIADO.toString())) || (nomeStatus.equalsIgnoreCase(StatusPedidoEcommerceTrayCommerce.PAGAMENTO_CONFIRMADO.toString())) || (nomeStatus.equalsIgnoreCase(StatusPedidoEcommerceTrayCommerce.APROVADO.toString()))
                    || (nomeStatus.equalsIgnoreCase(StatusPedidoEcommerceTrayCommerce.PAGO.toString())) || (nomeStatus.equalsIgnoreCase(StatusPedidoEcommerceTrayCommerce.A_RETIRAR.toString())) || (nomeStatus.equalsIgnoreCase(StatusPedidoEcommerceTrayCommerce.AGUARDANDO_RETIRADA.toString()))) {
                idStatusPedido = getStatusPadraoPedidoAprovado();
            }
            return idStatusPedido;
        }
        if ((nomeStatus.equalsIgnoreCase(StatusPedidoEcommerceTrayCommerce.NOTA_FISCAL.toString())) || (consultaNotaFicalPedidoNoEcommerce(sessao, configuracaoEcommerce, dav))) {
            return StatusPedidoEcommerce.NF_EMITIDA;
        }

        return StatusPedidoEcommerce.NF_EMITIDA_NAO_SINC;
    }

    public void atualizarStatusPedidoNoEcommerce(Sessao sessao, ConfiguracaoEcommerce configuracaoEcommerce, String codigoECommerce, String status, ResultadoConsultaPedidos resultadoConsulta)
            throws UnicoMensagemUsuarioException {
        RespostaTransacaoEcommerce respostaTransacaoEcommerce = null;

        Map<String, Object> parametros = new ArrayMap();
        parametros.put(XorStringDecoderB.getDecode(""), getTokenAcesso(sessao, configuracaoEcommerce));
        parametros.put(XorStringDecoderB.getDecode(""), codigoECommerce);
        StatusPedidosCadastradosEcommerceTrayCommerce statusPedidoEcommerce = this.mapStatusPedidosEcommerce.get(status);
        if (statusPedidoEcommerce != null) {
            AtualizarStatusPedidoEcommerceTrayCommerce novoCorpo = new AtualizarStatusPedidoEcommerceTrayCommerce();
            novoCorpo.setStatus(statusPedidoEcommerce.getId());

            respostaTransacaoEcommerce = enviar(sessao, configuracaoEcommerce.getId(), PUT_PEDIDO, parametros, novoCorpo);
            if (respostaTransacaoEcommerce.getCodigoStatus().intValue() != 200) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.getDecode(""), XorStringDecoderB.getDecode("") + codigoECommerce + XorStringDecoderB.getDecode(""));
            }
            resultadoConsulta.somatQuantidadeAtualizadoEcommerce();
        }
    }

    public void cancelarPedidoNoEcommerce(Sessao sessao, ConfiguracaoEcommerce configuracaoEcommerce, AbstractDav dav, ResultadoConsultaPedidos resultadoConsulta) throws UnicoMensagemUsuarioException {

        if (StatusPedidoEcommerce.CANCELAMENTO_PENDENTE.equals(dav.getIdStatusPedidoEcommerce())) {
            Map<String, Object> parametros = new ArrayMap();

            parametros.put(XorStringDecoderB.getDecode(""), getTokenAcesso(sessao, configuracaoEcommerce));
            parametros.put(XorStringDecoderB.getDecode(""), dav.getCodigoECommerce());

            RespostaTransacaoEcommerce retornoEnvio = enviar(sessao, configuracaoEcommerce.getId(), PUT_CANCELAR_PEDIDOO, parametros, null);
            if (retornoEnvio.getCodigoStatus().intValue() != 200) {
                RespostaEnvioEcommerceTrayCommerce respostaEnvio = JSONUtil.getObject(retornoEnvio.getRetorno(), RespostaEnvioEcommerceTrayCommerce.class);

                throw new UnicoMensagemUsuarioException(XorStringDecoderB.getDecode(""), XorStringDecoderB.getDecode("") + dav.getCodigoECommerce() + XorStringDecoderB.getDecode("") + (String) respostaEnvio.getCausa().get(0));
            }
            dav.setIdStatusPedidoEcommerce(StatusPedidoEcommerce.CANCELADO);
            resultadoConsulta.somatQuantidadeAtualizadoEcommerce();
        }
    }

    private boolean enviarDadosNFeNFCe(Sessao sessao, AbstractDav dav, ConfiguracaoEcommerce configuracaoEcommerce, PedidoCompletoEcommerceTrayCommerce pedido, ResultadoConsultaPedidos resultadoConsulta)
            throws UnicoMensagemUsuarioException {
        Map<String, Object> parametros = new ArrayMap();
        parametros.put(XorStringDecoderB.getDecode(""), getTokenAcesso(sessao, configuracaoEcommerce));
        parametros.put(XorStringDecoderB.getDecode(""), pedido.getIdPedidoEcommerce().toString());
        CadastrarNotaEcommerceTrayCommerce novaNota = null;
        boolean algumaNotaEnviada = false;
        if ((dav instanceof Pedido)) {
            if (!Util.longNullOuZero(dav.getIdNotaFiscal())) {
                novaNota = montaDadosNfeParaEcommere(dav, pedido, NotaFiscalRN.getInstance().buscarPorId(dav.getIdNotaFiscal()));
            }
        } else if (dav instanceof Dav) {
            Operacao opereacao = getOperacao(dav);
            if (opereacao != null) {
                novaNota = montaDadosNFCeParaEcommere(dav, pedido, opereacao);
            }
        }
        if (novaNota != null) {
            RespostaTransacaoEcommerce retornoEnvio = enviar(sessao, configuracaoEcommerce.getId(), POST_NOTA_FISCAL, parametros, novaNota);

            if (retornoEnvio.getRetorno() != null) {
                if (!StatusTransacaoEcommerce.ENVIADO.equals(retornoEnvio.getStatus())) {
                    throw new UnicoMensagemUsuarioException(XorStringDecoderB.getDecode(""), XorStringDecoderB.getDecode("") + retornoEnvio.getRetorno().toString());
                }
                resultadoConsulta.somaQuantidadeNfeEnviadas();
                atualizaDadosEcommercePedido(sessao, dav, StatusPedidoEcommerce.NF_EMITIDA, JSONUtil.getJSONObject(pedido).toString(), resultadoConsulta);
                atualizarStatusPedidoNoEcommerce(sessao, configuracaoEcommerce, dav.getCodigoECommerce(), StatusPedidoEcommerceTrayCommerce.NOTA_FISCAL.toString(), resultadoConsulta);
                algumaNotaEnviada = true;
            }
        }
        return algumaNotaEnviada;
    }
}
