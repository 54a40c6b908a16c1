package br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.mercos;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.ListenerAtualizarProgresso;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.AssociacaoEcommerce;
import br.telnerio.commons.domain.pojo.ConfiguracaoEcommerce;
import br.telnerio.commons.domain.pojo.Embalagem;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.ProdutoEan;
import br.telnerio.commons.domain.pojo.ProdutoEcommerce;
import br.telnerio.commons.domain.pojo.SaldoEstoque;
import br.telnerio.commons.domain.pojo.enuns.TipoAssociacaoEcommerce;
import br.telnerio.commons.domain.pojo.enuns.ecommerce.TipoStatusSincronizacaoProdutoEcommerce;
import br.telnerio.commons.domain.regranegocio.AssociacaoEcommerceRN;
import br.telnerio.commons.domain.regranegocio.ConfiguracaoEcommerceCommonRN;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.RespostaTransacaoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.StatusTransacaoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.mercos.produtos.ProdutoAjusteEstoqueMercosEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.geral.AbstractProcessarEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.geral.ConversorImagem;
import br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.geral.EstoqueFixoValores;
import br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.geral.ResultadoSincronizarProdutos;
import br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.geral.TipoResultadoSincronizar;
import br.telnerio.commons.modulo.estoque.regranegocio.SaldoEstoqueRN;
import br.telnerio.commons.modulo.produto.regranegocio.EmbalagemRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoEanRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.VariacaoRN;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import unnamed.XorStringDecoderB;

public class ProcessarEcommerceMercos extends AbstractProcessarEcommerce {

    @Override
    public ResultadoSincronizarProdutos getProdutos(Sessao sessao, Long idConfiguracao, List<Long> idsProdutos, ListenerAtualizarProgresso listener, ConversorImagem conversorImagem) throws UnicoMensagemUsuarioException {

        ConfiguracaoEcommerce configuracao = ConfiguracaoEcommerceCommonRN.getInstance().buscarPorId(idConfiguracao);

        if (configuracao == null) throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));

        List<ProdutoEcommerce> aProdutoEcommerces = this.buscarListaProdutoEcommerceAtualizar(configuracao, idsProdutos);

        ResultadoSincronizarProdutos resultado = new ResultadoSincronizarProdutos();
        this.enviaVariacaoMercos(sessao, configuracao, resultado);
        if (!Util.listNullOrEmpty(aProdutoEcommerces)) {

            Produto produto;
            for (ProdutoEcommerce produtoEcommerce : aProdutoEcommerces) {

                produto = ProdutoRN.getInstance().buscarPorIdUsadoPeloCacheSistema(produtoEcommerce.getIdProduto());

                try {
                    if (produtoEcommerce.getStatusSincronizacao() == null) {
                        produtoEcommerce.setStatusSincronizacao(TipoStatusSincronizacaoProdutoEcommerce.AGUARDANDO_SINCRONIZACAO);
                    }
                    this.alteraProdutoEcommerce(sessao, produtoEcommerce);

                    if (produto != null) {
                        if (listener != null) {
                            listener.setLabelAcao(XorStringDecoderB.decode("") + produto);
                        }

                        this.verificaInconsistenciaEmbalagemVariacao(produto, configuracao);
                        this.inconsistenciaEmbalagemMercos(produto, configuracao);

                        if(!this.isAtualizarProduto(sessao, configuracao, produtoEcommerce, produto)){
                            resultado.addResultadoSincronizacao(produto, TipoResultadoSincronizar.IGNORADO);
                            continue;
                        }
                        this.validaCamposObrigatoriosProduto(produto);

                        if (Util.stringNullOrEmpty(produtoEcommerce.getCodigoProdutoEcommerce())) {
                            this.cadastrarProdutoNoEcommerce(sessao, configuracao, produto, produtoEcommerce, listener, resultado, conversorImagem);
                        } else {
                            this.atualizarProdutoNoEcommerce(sessao, configuracao, produto, produtoEcommerce, null, listener, resultado, conversorImagem);
                        }
                        this.atualizarProdutoEcommerceSucesso(sessao, configuracao, produtoEcommerce, produto);
                        resultado.addResultadoSincronizacao(produto, TipoResultadoSincronizar.SINCRONIZADO);
                    }
                } catch (UnicoMensagemUsuarioException e) {
                    this.atualizarProdutoEcommerceInconsistencia(sessao, configuracao, produtoEcommerce, e.getMessage());
                    resultado.addResultadoSincronizacao(produto, TipoResultadoSincronizar.INCONSISTENCIA);
                    resultado.addErro(e.getMessage());
                }
            }
        }

        this.sincronizarFormaPagamentoEcommerce(sessao, configuracao, listener, resultado);
        this.sincronizarCondicaoPagamento(sessao, configuracao, listener, resultado);
        this.sincronizarPromocoes(sessao, configuracao, listener, resultado);
        this.sincronizarVendedores(sessao, configuracao, listener, resultado);
        this.sincronizaMotivoBloqueioCliente(sessao, configuracao, listener, resultado);
        this.sincronizarCliente(sessao, configuracao, listener, resultado);
        this.sincronizarTitulos(sessao, configuracao, listener, resultado);

        configuracao.setUltimaSincronizacao(DataHoraFactory.getDataHora());
        ConfiguracaoEcommerceCommonRN.getInstance().alterar(configuracao, sessao);
        return resultado;
    }

    private void atualizarEstoqueProdutoEcommerce(Sessao sessao, ConfiguracaoEcommerce configuracao, Produto produto, ProdutoEcommerce produtoEcommerce, ListenerAtualizarProgresso listener,
                                                  ResultadoSincronizarProdutos resultado) throws UnicoMensagemUsuarioException {

        boolean atualizarPorEstoque = this.isAtualizarProdutoKitPorEstoque(sessao, produto, produtoEcommerce, configuracao);

        List<SaldoEstoque> aSaldos = SaldoEstoqueRN.getInstance().getSaldoPorProduto(configuracao.getIdFilial(), produto.getId());

        if (Util.listNullOrEmpty(aSaldos) && !produto.isKit()) return;

        BigDecimal novoEstoque = this.getEstoqueProduto(sessao, configuracao, produto, produtoEcommerce);

        aSaldos.sort((a, b) -> Util.compararObjetos(b.getCurrentTimeMillis(), a.getCurrentTimeMillis()));
        final SaldoEstoque ultimoSaldo = aSaldos.stream().filter(saldo -> saldo.getVariacao().compareTo(0) == 0).findFirst().orElse(null);
        BigDecimal novoEstoquePrevisto = Util.longNullOuZero(produtoEcommerce.getEstoquePrevistoInformado()) ? BigDecimal.ZERO : new BigDecimal(produtoEcommerce.getEstoquePrevistoInformado());

        ProdutoAjusteEstoqueMercosEcommerce ajusteEcommerce;
        RespostaTransacaoEcommerce respostaTransacao;
        // Envia quando for kit, sem data de atualizacao, com saldo mais recente que a atualizacao ou com estoque divergente
        if (atualizarPorEstoque || Util.longNullOuZero(produtoEcommerce.getMillisAtualizacaoProduto())
                || ultimoSaldo != null && ultimoSaldo.getCurrentTimeMillis().compareTo(produtoEcommerce.getMillisAtualizacaoProduto()) > 0
                || novoEstoque.compareTo(novoEstoquePrevisto) != 0) {
            if (listener != null) listener.setLabelAcao(XorStringDecoderB.decode("") + produto + XorStringDecoderB.decode(""));
            ajusteEcommerce = new ProdutoAjusteEstoqueMercosEcommerce();
            ajusteEcommerce.setIdProdutoMercos(Long.parseLong(produtoEcommerce.getCodigoProdutoEcommerce()));
            ajusteEcommerce.setNovoSaldo(novoEstoque);

            respostaTransacao = this.enviar(sessao, configuracao.getId(), PUT_AJUSTE_ESTOQUE_PRODUTO, null, ajusteEcommerce);
            this.mostraThrotting(respostaTransacao, listener);
            if (!StatusTransacaoEcommerce.ENVIADO.equals(respostaTransacao.getStatus())) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + produto + XorStringDecoderB.decode("") + this.getMensagemRejeicao(respostaTransacao));
            }
            produtoEcommerce.setUltimoEstoqueInformado(novoEstoque.longValue());
        }
    }

    private void atualizarEstoqueProdutoVariacaoNoEcommerce(Sessao sessao, ConfiguracaoEcommerce configuracao, Produto produto, ProdutoEcommerce produtoEcommerce, ListenerAtualizarProgresso listener,
                                                            ResultadoSincronizarProdutos resultado) throws UnicoMensagemUsuarioException {

        if (!configuracao.isGradeNovaEcommerce()) return;
        List<ProdutoAjusteEstoqueMercosEcommerce> aAjustes;
        if (VariacaoRN.getInstance().isProdutoPossuiVariacaoAtiva(produto.getId())) {
            aAjustes = this.montarAtualizarEstoqueProdutoEan(sessao, configuracao, produto, produtoEcommerce);
        } else {
            aAjustes = this.montarAtualizarEstoqueEmbalagem(sessao, configuracao, produto, produtoEcommerce);
        }

        if (!Util.listNullOrEmpty(aAjustes)) {
            RespostaTransacaoEcommerce respostaTransacao = this.enviar(sessao, configuracao.getId(), PUT_AJUSTE_ESTOQUE_PRODUTO_LOTE, null, aAjustes);
            this.mostraThrotting(respostaTransacao, listener);
            if (!StatusTransacaoEcommerce.ENVIADO.equals(respostaTransacao.getStatus())) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + produto + XorStringDecoderB.decode("") + this.getMensagemRejeicao(respostaTransacao));
            }
        }
    }

    private List<ProdutoAjusteEstoqueMercosEcommerce> montarAtualizarEstoqueProdutoEan(Sessao sessao, ConfiguracaoEcommerce configuracao, Produto produto, ProdutoEcommerce produtoEcommerce) throws UnicoMensagemUsuarioException {
        List<ProdutoAjusteEstoqueMercosEcommerce> aAjustes = new ArrayList<>();
        final List<ProdutoEan> aVariacoes = ProdutoEanRN.getInstance().buscarListaPossuiVariacaoEcommerce(produto.getId());

        if (!Util.listNullOrEmpty(aVariacoes)) {
            final EstoqueFixoValores estoqueFixoValoresProdutoEans = this.getValoresFixoRateadoProdutoEan(produtoEcommerce, aVariacoes);

            ProdutoAjusteEstoqueMercosEcommerce ajusteEcommerceVariacao;

            final Iterator<ProdutoEan> iterator = aVariacoes.iterator();
            while (iterator.hasNext()) {
                final ProdutoEan produtoEanAtiva = iterator.next();
                final String codigoExterno = produtoEcommerce.getCodigoProdutoEcommerce() + XorStringDecoderB.decode("") + produtoEanAtiva.getEan();
                final AssociacaoEcommerce associacao = AssociacaoEcommerceRN.getInstance().buscarAssociacaoEcommercePorChaveDeTipoAssociacao(codigoExterno, TipoAssociacaoEcommerce.VARIACAO_ECOMMERCE_EAN,
                        configuracao.getId());

                if (associacao != null) {
                    ajusteEcommerceVariacao = new ProdutoAjusteEstoqueMercosEcommerce();
                    ajusteEcommerceVariacao.setIdProdutoMercos(Long.parseLong(associacao.getIdPara()));
                    ajusteEcommerceVariacao.setNovoSaldo(this.getSaldoEstoque(sessao, produto, produtoEanAtiva, configuracao, produtoEcommerce, estoqueFixoValoresProdutoEans));
                    aAjustes.add(ajusteEcommerceVariacao);
                }
            }
        }
        if (!Util.listNullOrEmpty(aAjustes)) {
            produtoEcommerce.setUltimoEstoqueInformado(aAjustes.stream().map(a -> a.getNovoSaldo()).reduce(BigDecimal.ZERO, (aBigDecimal, bBigDecimal) -> aBigDecimal.add(bBigDecimal)).longValue());
        }
        return aAjustes;
    }

    private List<ProdutoAjusteEstoqueMercosEcommerce> montarAtualizarEstoqueEmbalagem(Sessao sessao, ConfiguracaoEcommerce configuracao, Produto produto, ProdutoEcommerce produtoEcommerce) throws UnicoMensagemUsuarioException {
        List<ProdutoAjusteEstoqueMercosEcommerce> aAjustes = new ArrayList<>();

        final List<Embalagem> aEmbalagens = EmbalagemRN.getInstance().buscarListaEmbalagemEcommerce(produto.getId());

        if (Util.listNullOrEmpty(aEmbalagens)) return aAjustes;
        BigDecimal estoqueAtual = produtoEcommerce.isEstoqueFixo() ? produtoEcommerce.getQuantidadeFixa() : this.getSaldoEstoque(sessao, produto, 0, configuracao, produtoEcommerce);
        final EstoqueFixoValores estoqueFixoValoresProdutoEmbalagems = this.getValoresFixoRateadoProdutoEmbalagem(produtoEcommerce, aEmbalagens, estoqueAtual);
        produtoEcommerce.setUltimoEstoqueInformado(estoqueAtual.longValue());

        ProdutoAjusteEstoqueMercosEcommerce ajusteEcommerceVariacao;
        String codigoExterno = produtoEcommerce.getCodigoProdutoEcommerce() + XorStringDecoderB.decode("") + produto.getEan();
        final AssociacaoEcommerce associacaoPrincipal = AssociacaoEcommerceRN.getInstance().buscarAssociacaoEcommercePorChaveDeTipoAssociacao(codigoExterno, TipoAssociacaoEcommerce.VARIACAO_ECOMMERCE_EAN,
                configuracao.getId());
        if (associacaoPrincipal != null) {
            ajusteEcommerceVariacao = new ProdutoAjusteEstoqueMercosEcommerce();
            ajusteEcommerceVariacao.setIdProdutoMercos(Long.parseLong(associacaoPrincipal.getIdPara()));
            ajusteEcommerceVariacao.setNovoSaldo(estoqueFixoValoresProdutoEmbalagems.getValorProdutoPrincipalEmbalagem());
            aAjustes.add(ajusteEcommerceVariacao);
        }


        final Iterator<Embalagem> iterator = aEmbalagens.iterator();
        while (iterator.hasNext()) {
            Embalagem embalagem = iterator.next();

            String chaveExterna = produtoEcommerce.getCodigoProdutoEcommerce() + XorStringDecoderB.decode("") + embalagem.getCodigoBarras();
            final AssociacaoEcommerce associacao = AssociacaoEcommerceRN.getInstance().buscarAssociacaoEcommercePorChaveDeTipoAssociacao(chaveExterna, TipoAssociacaoEcommerce.VARIACAO_ECOMMERCE_EAN,
                    configuracao.getId());

            if (associacao != null) {
                ajusteEcommerceVariacao = new ProdutoAjusteEstoqueMercosEcommerce();
                ajusteEcommerceVariacao.setIdProdutoMercos(Long.parseLong(associacao.getIdPara()));
                ajusteEcommerceVariacao.setNovoSaldo(this.getSaldoEstoque(sessao, produto, embalagem, configuracao, produtoEcommerce, estoqueFixoValoresProdutoEmbalagems));
                aAjustes.add(ajusteEcommerceVariacao);
            }
        }

        return aAjustes;
    }
}
