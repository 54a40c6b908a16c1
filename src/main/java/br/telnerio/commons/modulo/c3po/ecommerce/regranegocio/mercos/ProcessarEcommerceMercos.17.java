package br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.mercos;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.ColunaUPD;
import br.telnerio.commons.core.sql.usql.UUpdate;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.JSONUtil;
import br.telnerio.commons.core.util.ListenerAtualizarProgresso;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.ConfiguracaoEcommerce;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.EventoFinanceiro;
import br.telnerio.commons.domain.pojo.FinanceiroDado;
import br.telnerio.commons.domain.pojo.Pedido;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscal;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.RespostaTransacaoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.ServicoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.StatusTransacaoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.TipoSincronizacaoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.mercos.cliente.ClienteMotivoBloqueioMercosEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.mercos.titulos.TituloMercosEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.geral.AbstractProcessarEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.geral.ResultadoSincronizarProdutos;
import br.telnerio.commons.modulo.documentoauxiliarfaturamento.regranegocio.PedidoRN;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeRN;
import br.telnerio.commons.modulo.financeiro.regranegocio.EventoFinanceiroRN;
import br.telnerio.commons.modulo.financeiro.regranegocio.FinanceiroDadoRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NotaFiscalRN;
import java.time.LocalDate;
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

    ServicoEcommerce POST_TITULO = new ServicoEcommerce(XorStringDecoderB.decryptWithFixedKey(""), Connection.Method.POST, TipoSincronizacaoEcommerce.CADASTRAR_TITULO);
    ServicoEcommerce PUT_TITULO = new ServicoEcommerce(XorStringDecoderB.decryptWithFixedKey(""), Connection.Method.PUT, TipoSincronizacaoEcommerce.CONSULTAR_TITULO);

    private Pedido buscarPedido(FinanceiroDado objeto, Map<String, Pedido> cachePedido) throws UnicoMensagemUsuarioException {
        Pedido pedido = null;
        EventoFinanceiro eventoFinanceiro;
        NotaFiscal notaFiscal;
        String chave;
        if (objeto.getTipoOrigem().intValue() == 32) {
            chave = new StringBuilder().append(objeto.getTipoOrigem()).append(XorStringDecoderB.decryptWithFixedKey("")).append(objeto.getIdOrigem()).toString();
            if ((pedido = cachePedido.get(chave)) == null) {
                pedido = PedidoRN.getInstance().buscarPorTransacaoFinanceira(objeto.getIdOrigem());
                cachePedido.put(chave, pedido);
            }
        } else if (objeto.getTipoOrigem().intValue() == 2 && (eventoFinanceiro = EventoFinanceiroRN.getInstance().buscarPorId(objeto.getEvento())) != null
                && (notaFiscal = NotaFiscalRN.getInstance().buscarPorId(eventoFinanceiro.getIdOrigem())) != null) {
            chave = new StringBuilder().append(objeto.getTipoOrigem()).append(XorStringDecoderB.decryptWithFixedKey("")).append(notaFiscal.getId()).toString();
            if ((pedido = cachePedido.get(chave)) == null) {
                List<Pedido> listaPedido = PedidoRN.getInstance().buscarListaPorIdNotaFiscal(notaFiscal.getId());
                if (!Util.listNullOrEmpty(listaPedido)) {
                    pedido = listaPedido.stream().filter(x -> {
                        if (!Util.stringNullOrEmpty(x.getCodigoECommerce())) {
                            return true;
                        }
                        return false;
                    }).findFirst().orElse(null);
                }
                if (pedido != null) {
                    cachePedido.put(chave, pedido);
                }
            }
        }
        if (objeto.getTipoOrigem().intValue() != 0 && pedido == null) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), new StringBuilder().append(XorStringDecoderB.decryptWithFixedKey("")).append(
                    objeto.getDocumento()).append(XorStringDecoderB.decryptWithFixedKey("")).toString());
        }
        return pedido;
    }

    private Entidade buscarEntidade(FinanceiroDado objeto, Pedido pedido, Map<Long, Entidade> cacheCliente) throws UnicoMensagemUsuarioException {
        Entidade entidade;
        if (objeto.getTipoOrigem().intValue() == 0) {
            entidade = EntidadeRN.getInstance().buscarPorId(objeto.getIdEntidade());
        } else {
            if ((entidade = cacheCliente.get(pedido.getIdCliente())) == null) {
                if ((entidade = EntidadeRN.getInstance().buscarPorId(pedido.getIdCliente())) == null) {
                    throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), new StringBuilder().append(XorStringDecoderB.decryptWithFixedKey(""))
                            .append(pedido).toString());
                }
                cacheCliente.put(entidade.getId(), entidade);
            }
        }
        if (entidade == null) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), new StringBuilder().append(XorStringDecoderB.decryptWithFixedKey(""))
                    .append(objeto.getDocumento()).append(XorStringDecoderB.decryptWithFixedKey("")).toString());
        }
        return entidade;
    }

    private List<FinanceiroDado> buscarTitulosSincronizar(ConfiguracaoEcommerce configuracaoEcommerce) {
        List<FinanceiroDado> lista = new ArrayList<>();
        LocalDateTime dataInicial;
        List<FinanceiroDado> financeiros;
        dataInicial = configuracaoEcommerce.getUltimaSincronizacao() != null ? configuracaoEcommerce.getUltimaSincronizacao() : DataHoraFactory.getDataHora();
        Long dataInicialMilis = DataHoraFactory.localDateTime2Millis(dataInicial);
        LocalDate dataFinal = dataInicial.minusDays(!Util.intNullOuZero(configuracaoEcommerce.getDiasAtualizacaoFinanceiro()) ? configuracaoEcommerce.getDiasAtualizacaoFinanceiro() : 0).toLocalDate();
        if (!Util.listNullOrEmpty(financeiros = FinanceiroDadoRN.getInstance().buscarFinanceiroPedidoEcommerce(configuracaoEcommerce.getId(), dataFinal, dataInicialMilis))) {
            lista.addAll(financeiros);
        }
        if (!Util.listNullOrEmpty(financeiros = FinanceiroDadoRN.getInstance().buscarFinanceiroNotaFiscalEcommerce(configuracaoEcommerce.getId(), dataFinal, dataInicialMilis))) {
            lista.addAll(financeiros);
        }
        if (!Util.listNullOrEmpty(financeiros = FinanceiroDadoRN.getInstance().buscarFinanceiroManualEcommerce(configuracaoEcommerce.getId(), dataFinal, dataInicialMilis))) {
            lista.addAll(financeiros);
        }
        return lista;
    }

    private void enviarTituloEcommerce(Sessao sessao, ConfiguracaoEcommerce configuracaoEcommerce, Pedido pedido, Entidade entidade, FinanceiroDado financeiro,
            ListenerAtualizarProgresso listener, ResultadoSincronizarProdutos resultadoBuscarLista) throws UnicoMensagemUsuarioException {
        if (listener != null) {
            listener.setLabelAcao(new StringBuilder().append(XorStringDecoderB.decryptWithFixedKey("")).append(financeiro.getDocumento()).append(XorStringDecoderB.decryptWithFixedKey("")).toString());
        }
        TituloMercosEcommerce tituloMercosEcommerce = new TituloMercosEcommerce();
        tituloMercosEcommerce.setCodigoClienteMercos(entidade.getIdMercos());
        tituloMercosEcommerce.setNumeroDocumento(Util.substringInversoSePossivel(financeiro.getDocumento(), 18).trim());
        tituloMercosEcommerce.setNumeroParcela(financeiro.getParcela());
        tituloMercosEcommerce.setDataVencimento(financeiro.getVencimento());
        if (Util.bigDecimalNullOrZero(financeiro.getSaldo())) {
            tituloMercosEcommerce.setDataPagamento(financeiro.getPagamento());
            tituloMercosEcommerce.setValorDocumento(financeiro.getValor());
        } else {
            tituloMercosEcommerce.setValorDocumento(financeiro.getSaldo());
        }
        if (pedido != null) {
            tituloMercosEcommerce.setCodigoPedidoMercos(Long.parseLong(pedido.getCodigoECommerce()));
            tituloMercosEcommerce.setObservacao(new StringBuilder().append(XorStringDecoderB.decryptWithFixedKey("")).append(pedido.getCodigo())
                    .append("").append(pedido.getTipodocumento().getDescricao()).append(XorStringDecoderB.decryptWithFixedKey("")).toString());
        } else {
            tituloMercosEcommerce.setObservacao(new StringBuilder().append(XorStringDecoderB.decryptWithFixedKey("")).append(financeiro.getDocumento()).append(XorStringDecoderB.decryptWithFixedKey("")).toString());
        }
        RespostaTransacaoEcommerce respostaTransacaoEcommerce;
        ServicoEcommerce tipo = Util.stringNullOrEmpty(financeiro.getCodigoEcommerce()) ? POST_TITULO : PUT_TITULO;
        respostaTransacaoEcommerce = enviar(sessao, configuracaoEcommerce.getId(), tipo, null, tituloMercosEcommerce);
        mostraThrotting(respostaTransacaoEcommerce, listener);
        if (StatusTransacaoEcommerce.ENVIADO.equals(respostaTransacaoEcommerce.getStatus())) {
            String idEcommerce = trataRetornoHeaders(respostaTransacaoEcommerce.getMapHeaders(), XorStringDecoderB.decryptWithFixedKey(""));
            if (Util.stringNullOrEmpty(financeiro.getCodigoEcommerce()) && !Util.stringNullOrEmpty(idEcommerce)) {
                String codigoPedido = "";
                if (pedido != null) {
                    codigoPedido = pedido.getCodigoECommerce();
                }
                Sql sql = new Sql(
                        new UUpdate(XorStringDecoderB.decryptWithFixedKey(""), FinanceiroDado.class, financeiro.getId(), new ColunaUPD(XorStringDecoderB.decryptWithFixedKey(""), idEcommerce),
                                new ColunaUPD(XorStringDecoderB.decryptWithFixedKey(""), configuracaoEcommerce.getId()), new ColunaUPD(XorStringDecoderB.decryptWithFixedKey(""), codigoPedido)));
                sql.executaUpdate();
                sql.close();
            }
            resultadoBuscarLista.addAviso(new StringBuilder().append(XorStringDecoderB.decryptWithFixedKey("")).append(financeiro.getDocumento()).append(XorStringDecoderB.decryptWithFixedKey("")).toString());
        } else {
            String erro;
            if (respostaTransacaoEcommerce.getRetorno() != null) {
                erro = respostaTransacaoEcommerce.getRetorno().toString();
            } else {
                erro = "";
            }
            resultadoBuscarLista.addErro(
                    new StringBuilder().append(XorStringDecoderB.decryptWithFixedKey("")).append(financeiro.getDocumento()).append(XorStringDecoderB.decryptWithFixedKey("")).append(erro).toString());
        }
    }

    private List<ClienteMotivoBloqueioMercosEcommerce> buscarMotivoBloqueioClienteNoMercos(Sessao sessao, ConfiguracaoEcommerce configuracaoEcommerce, LocalDateTime dataInicial,
            ResultadoSincronizarProdutos resultadoBuscarLista) {
        List<ClienteMotivoBloqueioMercosEcommerce> lista = new ArrayList<>();
        try {
            Map<String, Object> filtro = new HashMap<>();
            List<ClienteMotivoBloqueioMercosEcommerce> produtosRetorno;
            do {
                filtro.put(XorStringDecoderB.decryptWithFixedKey(""), proximaDataBusca(dataInicial));
                RespostaTransacaoEcommerce respostaTransacaoEcommerce = enviar(sessao, configuracaoEcommerce.getId(), GET_MOTIVO_BLOQUEIO_CLIENTE, filtro, null);
                if (!StatusTransacaoEcommerce.ENVIADO.equals(respostaTransacaoEcommerce.getStatus()) || Util.listNullOrEmpty(
                        produtosRetorno = JSONUtil.getObjectCollection(respostaTransacaoEcommerce.getArrayRetorno(), ClienteMotivoBloqueioMercosEcommerce.class))) {
                    return lista;
                }
                for (ClienteMotivoBloqueioMercosEcommerce motivoRet : produtosRetorno) {
                    LocalDateTime newDataAtualizacao = LocalDateTime.parse(motivoRet.getUltimaAlteracao(), formatoData).withNano(0);
                    if (newDataAtualizacao.isAfter(dataInicial)) {
                        dataInicial = newDataAtualizacao;
                    }
                    lista.add(motivoRet);
                }
            } while (Util.listNullOrEmpty(produtosRetorno));
        } catch (UnicoMensagemUsuarioException ue) {
            resultadoBuscarLista.addErro(XorStringDecoderB.decryptWithFixedKey("") + ue.getMessage());
        }
        return lista;
    }

    private void sincronizaMotivoBloqueioCliente(Sessao sessao, ConfiguracaoEcommerce configuracaoEcommerce, ListenerAtualizarProgresso listener, ResultadoSincronizarProdutos resultado) {
        this.sincronizaMotivoBloqueioCliente(sessao, configuracaoEcommerce, null, listener, resultado);
    }

    private void sincronizaMotivoBloqueioCliente(Sessao sessao, ConfiguracaoEcommerce configuracaoEcommerce, LocalDateTime dataInicialTemp, ListenerAtualizarProgresso listener,
            ResultadoSincronizarProdutos resultadoSincronizarListaPreco) {
        if (!FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.HISTORICO_BLOQUEIO_CLIENTE)) {
            return;
        }
        if (listener != null) {
            listener.setLabelAcao(XorStringDecoderB.decryptWithFixedKey(""));
        }
        LocalDateTime dataInicial;
        dataInicial = dataInicialTemp;
        if (dataInicialTemp == null) {
            dataInicial = configuracaoEcommerce.getUltimaSincronizacao() != null ? configuracaoEcommerce.getUltimaSincronizacao() : DataHoraFactory.getDataHora().withNano(0);
        }
        List<ClienteMotivoBloqueioMercosEcommerce> listaMercosEcommerce = this.buscarMotivoBloqueioClienteNoMercos(sessao, configuracaoEcommerce, dataInicial, resultadoSincronizarListaPreco);
        List<Long> idMercosExcecao = this.atualizaMotivoBloqueioClienteNoSistema(sessao, listaMercosEcommerce, listener, resultadoSincronizarListaPreco);
        this.enviarMotivoBloqueioClienteMercos(sessao, configuracaoEcommerce, dataInicial, idMercosExcecao, listener, resultadoSincronizarListaPreco);
    }

}
