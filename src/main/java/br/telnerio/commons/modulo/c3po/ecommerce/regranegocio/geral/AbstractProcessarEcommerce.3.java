package br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.geral;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.CondicaoPagamento;
import br.telnerio.commons.domain.pojo.ConfiguracaoEcommerce;
import br.telnerio.commons.domain.pojo.ConfiguracaoEcommerceFilialEstoque;
import br.telnerio.commons.domain.pojo.Embalagem;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.Kit;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.ProdutoEan;
import br.telnerio.commons.domain.pojo.ProdutoEcommerce;
import br.telnerio.commons.domain.pojo.ProdutoEcommerceAnuncio;
import br.telnerio.commons.domain.pojo.b2c.RoteadorTransacaoFinanceira;
import br.telnerio.commons.domain.pojo.enuns.EscopoCondicaoPagamento;
import br.telnerio.commons.domain.pojo.enuns.TipoPessoa;
import br.telnerio.commons.domain.pojo.enuns.ecommerce.TipoStatusSincronizacaoProdutoEcommerce;
import br.telnerio.commons.domain.pojo.enuns.nfe.TipoContribuinte;
import br.telnerio.commons.domain.regranegocio.ProdutoEcommerceCommonRN;
import br.telnerio.commons.modulo.estoque.regranegocio.SaldoLocalEstoqueRN;
import br.telnerio.commons.modulo.produto.regranegocio.KitRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;
import br.telnerio.commons.modulo.vendas.regranegocio.CondicaoPagamentoRN;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import unnamed.XorStringDecoderB;

public abstract class AbstractProcessarEcommerce implements ProcessarEcommerce {

    protected BigDecimal getSaldoEstoque(Sessao sessao, Produto produto, Integer tipoSaldo, ConfiguracaoEcommerce configuracaoEcommerce, ProdutoEcommerceAnuncio produtoEcommerceAnuncio, ProdutoEcommerce produtoEcommerce)
            throws UnicoMensagemUsuarioException {
        if (configuracaoEcommerce == null) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
                    XorStringDecoderB.decode("") + produto + XorStringDecoderB.decode(""));
        }
        BigDecimal saldoEstoque;
        if (tipoSaldo == null) {
            tipoSaldo = 0;
        }

        if (produtoEcommerceAnuncio != null && produtoEcommerceAnuncio.isEstoqueFixo()) {
            saldoEstoque = produtoEcommerceAnuncio.getQuantidadeAnuncio();
        } else if (Util.intNullOuZero(tipoSaldo) && produtoEcommerce != null && produtoEcommerce.isEstoqueFixo()) {
            saldoEstoque = produtoEcommerce.getQuantidadeFixa();
        } else if (produto.isKit()) {
            saldoEstoque = getQuantidadeDisponivelKit(sessao, produto, configuracaoEcommerce);
        } else if (!Util.listNullOrEmpty(configuracaoEcommerce.getListaConfiguracaoEcommerceFilialEstoque())) {
            saldoEstoque = getSaldoProdutoTodasFiliais(produto, tipoSaldo, configuracaoEcommerce);
        } else {
            saldoEstoque = getSaldoProdutoPorFilial(sessao, produto, tipoSaldo, configuracaoEcommerce);
        }
        if (BigDecimal.ZERO.compareTo(saldoEstoque) > 0) {
            saldoEstoque = BigDecimal.ZERO;
        }
        return saldoEstoque;
    }

    protected BigDecimal getSaldoProdutoPorFilial(Sessao sessao, Produto produto, Integer tipoSaldo, ConfiguracaoEcommerce configuracaoEcommerce)
            throws UnicoMensagemUsuarioException {
        BigDecimal saldoEstoque;
        Long idLocalEstoque = getIdLocalEstoque(configuracaoEcommerce);
        if (configuracaoEcommerce.isEnviarSaldoPrevisto()) {
            saldoEstoque = ProdutoRN.getInstance().getSaldoPrevistoEstoque(configuracaoEcommerce.getIdFilial(), idLocalEstoque,
                    produto.getId(), tipoSaldo, null, (Long) null);
        } else if (!Util.longNullOuZero(idLocalEstoque)) {
            saldoEstoque = SaldoLocalEstoqueRN.getInstance().getQuantidade(idLocalEstoque, tipoSaldo, produto.getId());
        } else {
            saldoEstoque = ProdutoRN.getInstance().getSaldoEstoque(sessao, configuracaoEcommerce.getIdFilial(), produto.getId(), tipoSaldo);
        }
        return saldoEstoque;
    }

    protected BigDecimal getSaldoProdutoTodasFiliais(Produto produto, int tipoSaldo, ConfiguracaoEcommerce configuracaoEcommerce) {
        BigDecimal retorno = BigDecimal.ZERO;
        if (!Util.listNullOrEmpty(configuracaoEcommerce.getListaConfiguracaoEcommerceFilialEstoque())) {
            for (ConfiguracaoEcommerceFilialEstoque configuracaoEcommerceFilialEstoque : configuracaoEcommerce.getListaConfiguracaoEcommerceFilialEstoque()) {
                if (configuracaoEcommerce.isEnviarSaldoPrevisto()) {
                    retorno = retorno.add(ProdutoRN.getInstance().getSaldoPrevistoEstoque(configuracaoEcommerceFilialEstoque.getIdFilial(),
                            configuracaoEcommerceFilialEstoque.getIdLocalEstoque(), produto.getId(), tipoSaldo, (Long) null, null, null));
                } else {
                    retorno = retorno.add(ProdutoRN.getInstance().getSaldoEstoque(configuracaoEcommerceFilialEstoque.getIdFilial(),
                            configuracaoEcommerceFilialEstoque.getIdLocalEstoque(), tipoSaldo, produto.getId()));
                }
            }
        }
        return retorno;
    }

    protected BigDecimal getQuantidadeDisponivelKit(Sessao sessao, Produto produto, ConfiguracaoEcommerce configuracaoEcommerce) throws UnicoMensagemUsuarioException {
        List<Kit> kits = KitRN.getInstance().buscarListaPorIdProdutoKit(sessao, produto.getId());
        BigDecimal quantidadeDisponivelKit = BigDecimal.ZERO;
        if (!Util.listNullOrEmpty(kits)) {
            quantidadeDisponivelKit = new BigDecimal(XorStringDecoderB.decode(""));
            // The kit's availability is bounded by its scarcest component
            for (Kit kit : kits) {
                if (Util.bigDecimalNullOrZero(kit.getQuantidade())) {
                    continue;
                }
                BigDecimal saldoEstoqueLoop;
                Produto kitComponente = ProdutoRN.getInstance().buscarPorIdUsadoPeloCacheSistema(kit.getIdproduto());
                saldoEstoqueLoop = getSaldoEstoque(sessao, kitComponente, 0, configuracaoEcommerce, null, null);
                final BigDecimal qntdDisponivelKitLoop = saldoEstoqueLoop.divide(kit.getQuantidade(), 100, BigDecimal.ROUND_HALF_EVEN).setScale(0, BigDecimal.ROUND_DOWN);
                if (quantidadeDisponivelKit.compareTo(qntdDisponivelKitLoop) > 0) {
                    quantidadeDisponivelKit = qntdDisponivelKitLoop;
                }

                if (BigDecimal.ZERO.compareTo(quantidadeDisponivelKit) == 0) {
                    return quantidadeDisponivelKit;
                }
            }
        }
        return quantidadeDisponivelKit;
    }

    protected EstoqueFixoValores getValoresFixoRateadoProdutoEan(ProdutoEcommerce produtoEcommerce, List<ProdutoEan> produtosEans) {
        EstoqueFixoValores fixo = null;
        if (produtoEcommerce != null && produtoEcommerce.isEstoqueFixo() && !Util.listNullOrEmpty(produtosEans)) {
            fixo = new EstoqueFixoValores(produtosEans, new ArrayList<>());
            int rateio = produtoEcommerce.getQuantidadeFixa().divide(BigDecimal.valueOf(fixo.getFatorRateio()),1, RoundingMode.UP).intValue();
            int sobra = produtoEcommerce.getQuantidadeFixa().subtract(BigDecimal.valueOf(rateio * fixo.getFatorRateio())).intValue();
            fixo.setValorRateio(rateio);
            fixo.setSobraVariacao(rateio + sobra);
        }
        return fixo;
    }


    protected EstoqueFixoValores getValoresFixoRateadoAnuncio(ProdutoEcommerceAnuncio produtoEcommerceAnuncio, List<ProdutoEan> produtosEans) {
        EstoqueFixoValores fixo = null;
        if (produtoEcommerceAnuncio != null && produtoEcommerceAnuncio.isPrecoFixo() && !Util.listNullOrEmpty(produtosEans)) {
            fixo = new EstoqueFixoValores(produtosEans, new ArrayList<>());
            int rateio = produtoEcommerceAnuncio.getQuantidadeAnuncio().divide(BigDecimal.valueOf(fixo.getFatorRateio()),1, RoundingMode.UP).intValue();
            int sobra = produtoEcommerceAnuncio.getQuantidadeAnuncio().subtract(BigDecimal.valueOf(rateio * fixo.getFatorRateio())).intValue();
            fixo.setValorRateio(rateio);
            fixo.setSobraVariacao(rateio + sobra);
        }
        return fixo;
    }

    protected EstoqueFixoValores getValoresFixoRateadoProdutoEmbalagem(ProdutoEcommerce produtoEcommerce, List<Embalagem> produtoEmbalagens, BigDecimal quantidade) {
        EstoqueFixoValores fixo = null;
        if (produtoEcommerce != null && !Util.listNullOrEmpty(produtoEmbalagens)) {
            fixo = new EstoqueFixoValores(new ArrayList<>(), produtoEmbalagens);
            if (produtoEcommerce.isEstoqueFixo()) {
            int rateio = produtoEcommerce.getQuantidadeFixa().divide(BigDecimal.valueOf(fixo.getFatorRateio()),1, RoundingMode.UP).intValue();
            int sobra = produtoEcommerce.getQuantidadeFixa().subtract(BigDecimal.valueOf(rateio * fixo.getFatorRateio())).intValue();
            fixo.setValorRateio(rateio);
            fixo.setSobraVariacao(rateio + sobra);
            fixo.setQuantidade(produtoEcommerce.getQuantidadeFixa());
            } else {
                fixo.setQuantidade(quantidade);
            }
        }
        return fixo;
    }

    protected void setTipoPessoaCliente(Entidade entidade) {
        if (entidade == null) {
            return;
        }
        if (Util.apenasNumeros(entidade.getCnpjCpf()).length() > 11) {
            entidade.setTipoPessoa(TipoPessoa.JURIDICA);
            if (Util.stringNullOrEmpty(entidade.getRazaoSocial())) {
                entidade.setRazaoSocial(Util.substringSePossivel(entidade.getNome(), 60));
            }
            if (Util.stringNullOrEmpty(entidade.getInscricaoEstadual())) {
                entidade.setTipoContribuinte(TipoContribuinte.NAO_CONTRIBUINTE);
            } else {
                String ie = Util.limpaMascara(entidade.getInscricaoEstadual(), XorStringDecoderB.decode("")).trim();
                if ("".equalsIgnoreCase(ie)) {
                    entidade.setTipoContribuinte(TipoContribuinte.CONTRIBUINTE_ISENTO);
                } else if (Util.isApenasNumeros(ie)) {
                    entidade.setTipoContribuinte(TipoContribuinte.CONTRIBUINTE_ICMS);
                }
            }
        } else {
            entidade.setTipoPessoa(TipoPessoa.FISICA);
            entidade.setTipoContribuinte(TipoContribuinte.NAO_CONTRIBUINTE);
        }
    }

    protected Long condicaoPagamento(Sessao sessao, int parcelas, String nomeCondicao, ConfiguracaoEcommerce configuracaoEcommerce, RoteadorTransacaoFinanceira roteadorTransacaoFinanceira) throws UnicoMensagemUsuarioException {
        Long idCondicaoPagamento = null;
        if (roteadorTransacaoFinanceira != null && !Util.longNullOuZero(roteadorTransacaoFinanceira.getIdCondicaoPagamento())) {
            idCondicaoPagamento = roteadorTransacaoFinanceira.getIdCondicaoPagamento();
        } else if (!Util.stringNullOrEmpty(nomeCondicao)) {
            List<CondicaoPagamento> listCondicao = CondicaoPagamentoRN.getInstance().buscaListaCondicaoDigitada(nomeCondicao);
            if (!Util.listNullOrEmpty(listCondicao)) {
                listCondicao.removeIf(condicao -> {
                    if (!condicao.getEscopo().in(EscopoCondicaoPagamento.VENDA, EscopoCondicaoPagamento.COMPRA_VENDA)) {
                        return true;
                    }
                    return false;
                });
                final String condicaoBusca = Util.removerAcentos(nomeCondicao).toLowerCase();
                Optional<CondicaoPagamento> optional = listCondicao.stream().filter(x -> {
                    if (Util.removerAcentos(x.getDescricao().toLowerCase()).compareToIgnoreCase(condicaoBusca) == 0) {
                        return true;
                    }
                    return false;
                }).findFirst();
                if (optional.isPresent()) {
                    idCondicaoPagamento = optional.get().getId();
                }
            }
        }

        if (Util.longNullOuZero(idCondicaoPagamento)) {
            if (Util.longNullOuZero(configuracaoEcommerce.getIdCondicaoPagamento())) {
                CondicaoPagamento origem = CondicaoPagamentoRN.getInstance().buscarPorParcelas(parcelas, EscopoCondicaoPagamento.VENDA, EscopoCondicaoPagamento.COMPRA_VENDA);
                if (origem == null) {
                    CondicaoPagamento condicaoPagamento = new CondicaoPagamento();
                    condicaoPagamento.setCodigo(CondicaoPagamentoRN.getInstance().getCodigoUnico(sessao));
                    condicaoPagamento.setDescricao(XorStringDecoderB.decode("") + parcelas + ((parcelas > 1) ? XorStringDecoderB.decode("") : XorStringDecoderB.decode("")));
                    condicaoPagamento.setParcelas(parcelas);
                    condicaoPagamento.setEscopo(EscopoCondicaoPagamento.VENDA);
                    condicaoPagamento.setTipo(1);
                    idCondicaoPagamento = CondicaoPagamentoRN.getInstance().incluir(condicaoPagamento,sessao);
                } else {
                    idCondicaoPagamento = origem.getId();
                }
            } else {
                idCondicaoPagamento = configuracaoEcommerce.getIdCondicaoPagamento();
            }
        }
        return idCondicaoPagamento;
    }

    protected void alteraProdutoEcommerce(Sessao sessao, ProdutoEcommerce produtoEcommerce)
            throws UnicoMensagemUsuarioException {
        ProdutoEcommerceCommonRN.getInstance().alterar(produtoEcommerce, sessao);
    }

    protected void atualizarProdutoEcommerceSucesso(Sessao sessao, ConfiguracaoEcommerce configuracaoEcommerce, ProdutoEcommerce produtoEcommerce, Produto produto)
            throws UnicoMensagemUsuarioException {
        atualizarProdutoEcommercePorStatus(sessao, configuracaoEcommerce, produtoEcommerce, produto, TipoStatusSincronizacaoProdutoEcommerce.SINCRONIZADO);
    }

    protected void atualizarProdutoEcommercePorStatus(Sessao sessao, ConfiguracaoEcommerce configuracaoEcommerce, ProdutoEcommerce produtoEcommerce, Produto produto, TipoStatusSincronizacaoProdutoEcommerce statusSinc)
            throws UnicoMensagemUsuarioException {
        produtoEcommerce.setMillisAtualizacaoProduto(getCurrentTimeMillisServidor());
        produtoEcommerce.setDataUtilmaAtualizacao(DataHoraFactory.getData());
        produtoEcommerce.setDataHoraUltimaAtualizacao(DataHoraFactory.getDataHora());
        produtoEcommerce.setControleAtualizacao(getControleAtualizacao(produto,configuracaoEcommerce));
        produtoEcommerce.setMotivoInconsistencia("");
        produtoEcommerce.setStatusSincronizacao(statusSinc);
        alteraProdutoEcommerce(sessao, produtoEcommerce);
    }

    protected void atualizarProdutoEcommerceInconsistencia(Sessao sessao, ConfiguracaoEcommerce configuracaoEcommerce, ProdutoEcommerce produtoEcommerce, String mensagem) throws UnicoMensagemUsuarioException {
        produtoEcommerce.setMillisAtualizacaoProduto(getCurrentTimeMillisServidor());
        produtoEcommerce.setMotivoInconsistencia(mensagem);
        produtoEcommerce.setStatusSincronizacao(TipoStatusSincronizacaoProdutoEcommerce.PENDENCIA);
        alteraProdutoEcommerce(sessao, produtoEcommerce);
    }
}
