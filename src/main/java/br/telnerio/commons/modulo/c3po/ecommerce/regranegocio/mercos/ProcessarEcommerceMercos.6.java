package br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.mercos;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.JSONUtil;
import br.telnerio.commons.core.util.ListenerAtualizarProgresso;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.CondicaoPagamento;
import br.telnerio.commons.domain.pojo.ConfiguracaoEcommerce;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.ProdutoEcommerce;
import br.telnerio.commons.domain.pojo.TipoDocumentoFinanceiro;
import br.telnerio.commons.domain.pojo.Variacao;
import br.telnerio.commons.domain.pojo.enuns.AmbienteEcommerce;
import br.telnerio.commons.domain.pojo.enuns.TipoVariacao;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.RespostaTransacaoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.ServicoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.StatusTransacaoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.TipoSincronizacaoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.mercos.condicaopagamento.CondicaoPagamentoMercosEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.mercos.pedidos.FormaPagamentoMercosEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.geral.AbstractProcessarEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.geral.ResultadoSincronizarProdutos;
import br.telnerio.commons.modulo.financeiro.regranegocio.TipoDocumentoFinanceiroRN;
import br.telnerio.commons.modulo.produto.regranegocio.VariacaoRN;
import br.telnerio.commons.modulo.vendas.regranegocio.CondicaoPagamentoRN;
import java.math.BigDecimal;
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

    ServicoEcommerce POST_CONDICAO_PAGAMENTO = new ServicoEcommerce(XorStringDecoderB.decode(""), Connection.Method.POST, TipoSincronizacaoEcommerce.CADASTRAR_CONDICAO_PAGAMENTO);
    ServicoEcommerce POST_FORMA_PAGAMENTO = new ServicoEcommerce(XorStringDecoderB.decode(""), Connection.Method.POST, TipoSincronizacaoEcommerce.CADASTRAR_FORMA_PAGAMENTO);

    private void sincronizarFormaPagamentoEcommerce(Sessao sessao, ConfiguracaoEcommerce configuracaoEcommerce, ListenerAtualizarProgresso listener, ResultadoSincronizarProdutos resultadoSincronizarProdutos) {
        try {
            List<TipoDocumentoFinanceiro> tiposFinanceiros;
            Map<String, FormaPagamentoMercosEcommerce> mapaFormas = new HashMap<>();

            if (configuracaoEcommerce.getAmbiente().equals(AmbienteEcommerce.HOMOLOGACAO)) {
                Map<String, Object> paramRequisicao = new HashMap<>();

                LocalDateTime data = LocalDateTime.parse(XorStringDecoderB.decode(""), formatoData);
                String proximaData = proximaDataBusca(data);

                paramRequisicao.put(XorStringDecoderB.decode(""), proximaData);

                RespostaTransacaoEcommerce respostaFormaPagamentoEcommerce = this.enviar(sessao, configuracaoEcommerce.getId(), GET_FORMAS_PAGAMENTOS, paramRequisicao, null);

                if (StatusTransacaoEcommerce.ENVIADO.equals(respostaFormaPagamentoEcommerce.getStatus())) {
                    List<FormaPagamentoMercosEcommerce> retornoFormasPagamentosEcommerce = JSONUtil.getObjectCollection(respostaFormaPagamentoEcommerce.getArrayRetorno(), FormaPagamentoMercosEcommerce.class);

                    if (!Util.listNullOrEmpty(retornoFormasPagamentosEcommerce)) {
                        retornoFormasPagamentosEcommerce.removeIf(FormaPagamentoMercosEcommerce::isExcluido);
                        for (FormaPagamentoMercosEcommerce formaPagamentoMercosEcommerce : retornoFormasPagamentosEcommerce) {
                            formaPagamentoMercosEcommerce.setNomeFormaPagamento(Util.removerAcentos(formaPagamentoMercosEcommerce.getNomeFormaPagamento().toUpperCase().trim()));
                            mapaFormas.putIfAbsent(formaPagamentoMercosEcommerce.getNomeFormaPagamento(), formaPagamentoMercosEcommerce);
                        }
                    }
                }
            }

            Long dataBusca = null;
            if (configuracaoEcommerce.getUltimaSincronizacao() != null) {
                dataBusca = DataHoraFactory.localDateTime2Millis(configuracaoEcommerce.getUltimaSincronizacao());
            }

            tiposFinanceiros = TipoDocumentoFinanceiroRN.getInstance().buscaListaEnviaEcommerce(dataBusca);
            if (!Util.listNullOrEmpty(tiposFinanceiros)) {
                for (TipoDocumentoFinanceiro doc : tiposFinanceiros) {

                    if (!doc.isEnviaEcommerce()) {
                        continue;
                    }

                    if (listener != null) {
                        listener.setLabelAcao(XorStringDecoderB.decode("") + doc.getDescricao() + XorStringDecoderB.decode(""));
                    }

                    if (!Util.mapNullOrEmpty(mapaFormas)) {
                        FormaPagamentoMercosEcommerce formaPagamentoMercosEcommerce = mapaFormas.get(doc.getDescricao().toUpperCase().trim());
                        if (formaPagamentoMercosEcommerce != null && !Util.longNullOuZero(doc.getCodigoMercos())) {
                            doc.setCodigoMercos(formaPagamentoMercosEcommerce.getIdFormaPagamento());
                        }
                    }

                    Map<String, Object> paramRequisicao = null;
                    ServicoEcommerce servicoEcommerce = POST_FORMA_PAGAMENTO;
                    if (!Util.longNullOuZero(doc.getCodigoMercos())) {
                        paramRequisicao = new HashMap<>();
                        paramRequisicao.put(XorStringDecoderB.decode(""), doc.getCodigoMercos());
                        servicoEcommerce = PUT_FORMA_PAGAMENTO;
                    }

                    FormaPagamentoMercosEcommerce formaPagamentoEcommerce = new FormaPagamentoMercosEcommerce();
                    formaPagamentoEcommerce.setNomeFormaPagamento(doc.getDescricao());
                    formaPagamentoEcommerce.setExcluido(false);

                    RespostaTransacaoEcommerce respostaFormaPagamentoEcommerce = this.enviar(sessao, configuracaoEcommerce.getId(), servicoEcommerce, paramRequisicao, formaPagamentoEcommerce);
                    if (respostaFormaPagamentoEcommerce != null && StatusTransacaoEcommerce.ENVIADO.equals(respostaFormaPagamentoEcommerce.getStatus())) {
                        mostraThrotting(respostaFormaPagamentoEcommerce, listener);
                        String novoId = trataRetornoHeaders(respostaFormaPagamentoEcommerce.getMapHeaders(), XorStringDecoderB.decode(""));
                        if (!Util.stringNullOrEmpty(novoId)) {
                            doc.setCodigoMercos(Long.parseLong(novoId));
                        }
                    }
                    TipoDocumentoFinanceiroRN.getInstance().alterar(doc, sessao);
                }
            }
        } catch (UnicoMensagemUsuarioException e) {
            resultadoSincronizarProdutos.addErro(e.getMessage());
        }
    }

    //Adiciona Condições de Pagamento do sistema no Mercos
    private void sincronizarCondicaoPagamento(Sessao sessao, ConfiguracaoEcommerce configuracaoEcommerce, ListenerAtualizarProgresso listener, ResultadoSincronizarProdutos resultadoSincronizarProdutos) {

        Long dataBusca = null;
        if (configuracaoEcommerce.getUltimaSincronizacao() != null) {
            dataBusca = DataHoraFactory.localDateTime2Millis(configuracaoEcommerce.getUltimaSincronizacao());
        }

        List<CondicaoPagamento> condicoes = CondicaoPagamentoRN.getInstance().buscaListaCondicaoPagamentoEnviarEcommerce(dataBusca);

        if (!Util.listNullOrEmpty(condicoes)) {
            for (CondicaoPagamento condicao : condicoes) {

                if (!condicao.isEnviaEcommerce()) {
                    continue;
                }

                if (listener != null) {
                    listener.setLabelAcao(XorStringDecoderB.decode("") + condicao.getDescricao());
                }

                Map<String, Object> paramRequisicao = null;
                ServicoEcommerce servicoEcommerce = POST_CONDICAO_PAGAMENTO;
                if (!Util.longNullOuZero(condicao.getCodigoMercos())) {
                    paramRequisicao = new HashMap<>();
                    paramRequisicao.put(XorStringDecoderB.decode(""), condicao.getCodigoMercos());
                    servicoEcommerce = PUT_CONDICAO_PAGAMENTO;
                }

                CondicaoPagamentoMercosEcommerce condicaoPagEcommerce = new CondicaoPagamentoMercosEcommerce();
                condicaoPagEcommerce.setNome(condicao.getDescricao());
                condicaoPagEcommerce.setValorMinimo(0.0);

                try {
                    RespostaTransacaoEcommerce respostaCondicaoPagamentoEcommerce = this.enviar(sessao, configuracaoEcommerce.getId(), servicoEcommerce, paramRequisicao, condicaoPagEcommerce);
                    if (StatusTransacaoEcommerce.ENVIADO.equals(respostaCondicaoPagamentoEcommerce.getStatus())) {
                        String novoId = trataRetornoHeaders(respostaCondicaoPagamentoEcommerce.getMapHeaders(), XorStringDecoderB.decode(""));
                        if (!Util.stringNullOrEmpty(novoId)) {
                            condicao.setCodigoMercos(Long.parseLong(novoId));
                            CondicaoPagamentoRN.getInstance().alterar(condicao, sessao);
                        }
                    } else {
                        resultadoSincronizarProdutos.addErro(XorStringDecoderB.decode("") + condicao.getCodigo() + XorStringDecoderB.decode("") + respostaCondicaoPagamentoEcommerce.getMensagem());
                    }
                } catch (UnicoMensagemUsuarioException e) {
                    resultadoSincronizarProdutos.addErro(e.getMessage());
                }
            }
        }
    }

    private String getMensagemRejeicao(RespostaTransacaoEcommerce respostaTransacao) {

        String mensagem = "";
        if (respostaTransacao != null && !StatusTransacaoEcommerce.ENVIADO.equals(respostaTransacao.getStatus())) {
            if (respostaTransacao.getRetorno() != null) {
                mensagem = respostaTransacao.getRetorno().toString();
            } else {
                mensagem = respostaTransacao.getMensagem();
            }
        }
        return mensagem;
    }


    private String proximaDataBusca(LocalDateTime data) {
        data = data.plusSeconds(1).withNano(0);
        String dataFormatada = data.format(DateTimeFormatter.ofPattern(XorStringDecoderB.decode(""))).toString();
        dataFormatada = dataFormatada.replace(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        return dataFormatada;
    }

    private HashMap<String, String[]> getVariacoesProduto(Produto produto, ConfiguracaoEcommerce configuracaoEcommerce) {
        HashMap<String, String[]> variacoes = new HashMap<>();

        if (configuracaoEcommerce.isCadastraVariacaoEcommerce()) {
            List<String> descricaoLinha = new ArrayList<>();
            List<String> descricaoColuna = new ArrayList<>();

            List<Variacao> listaVariacoes = VariacaoRN.getInstance().buscarListaPorIdProduto(produto.getId(), true);
            if (!Util.listNullOrEmpty(listaVariacoes)) {
                for (Variacao variacao : listaVariacoes) {
                    if (Util.stringNullOrEmpty(variacao.getDescricao())) {
                        continue;
                    }
                    if (variacao.getTipo().equals(TipoVariacao.TIPO_COLUNA)) {
                        descricaoColuna.add(variacao.getDescricao());
                    } else if (variacao.getTipo().equals(TipoVariacao.TIPO_LINHA)) {
                        descricaoLinha.add(variacao.getDescricao());
                    }
                }

                if (!Util.listNullOrEmpty(descricaoLinha) && !Util.listNullOrEmpty(descricaoColuna)) {
                    variacoes.put(XorStringDecoderB.decode(""), descricaoLinha.stream().distinct().toArray(String[]::new));
                    variacoes.put(XorStringDecoderB.decode(""), descricaoColuna.stream().distinct().toArray(String[]::new));
                }
            }
        }

        return variacoes;
    }

    private BigDecimal getEstoqueProduto(Sessao sessao, ConfiguracaoEcommerce configuracaoEcommerce, Produto produto, ProdutoEcommerce produtoEcommerce) throws UnicoMensagemUsuarioException {
        return getSaldoEstoque(sessao, produto, 0, configuracaoEcommerce, produtoEcommerce);
    }
}
