package br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.magazord;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.ListenerAtualizarProgresso;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.ConfiguracaoEcommerce;
import br.telnerio.commons.domain.pojo.Ncm;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.ProdutoEan;
import br.telnerio.commons.domain.pojo.ProdutoEcommerce;
import br.telnerio.commons.domain.pojo.enuns.TipoVariacao;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.RespostaTransacaoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.ServicoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.StatusTransacaoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.TipoSincronizacaoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.magazord.derivacao.DerivacaoMagazordEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.magazord.loja.LojaMagazordEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.magazord.produtos.ProdutoCadastroMagazordEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.magazord.produtos.ProdutoConsultaMagazordEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.magazord.produtos.ProdutoLojaMagazordEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.magazord.produtos.ProdutoMagazordEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.magazord.produtosderivacoes.ProdutoDerivacaoDerivacoesEcommerceMagazord;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.magazord.produtosderivacoes.ProdutoDerivacaoEcommerceMagazord;
import br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.geral.AbstractProcessarEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.geral.ConversorImagem;
import br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.geral.ResultadoSincronizarProdutos;
import br.telnerio.commons.modulo.produto.regranegocio.NcmRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoEanRN;
import br.telnerio.commons.modulo.produto.regranegocio.VariacaoRN;

import com.google.api.client.util.ArrayMap;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import org.jsoup.Connection;

import unnamed.XorStringDecoderB;

public class ProcessarEcommerceMagazord extends AbstractProcessarEcommerce {

    private final HashMap<String, DerivacaoMagazordEcommerce> mapDerivacoes = new HashMap<>();

    private final HashMap<Long, LojaMagazordEcommerce> mapLojaProduto = new HashMap<>();

    ServicoEcommerce POST_PRODUTO = new ServicoEcommerce(XorStringDecoderB.decode(""), Connection.Method.POST, TipoSincronizacaoEcommerce.CADASTRAR_PRODUTO);

    @Override
    public void cadastrarProdutoNoEcommerce(Sessao sessao, ConfiguracaoEcommerce configuracao, Produto produto, ProdutoEcommerce produtoEcommerce, ListenerAtualizarProgresso listener, ResultadoSincronizarProdutos resultado, ConversorImagem conversorImagem) throws UnicoMensagemUsuarioException {
        ProdutoMagazordEcommerce produtoMagazord = (ProdutoConsultaMagazordEcommerce) getProdutoNoEcommerce(sessao, configuracao, produto.getCodigo());

        if (produtoMagazord == null) {
            if (Util.mapNullOrEmpty(mapLojaProduto)) {
                getLojasNoEcommerce(sessao, configuracao, listener);
            }

            ProdutoCadastroMagazordEcommerce novoProdutoMagazord = new ProdutoCadastroMagazordEcommerce();
            novoProdutoMagazord.setCodigo(produto.getCodigo());
            novoProdutoMagazord.setNome(getNomeEcommerce(produto, configuracao.isEnviarNome()));
            novoProdutoMagazord.setMarca(getIdMarcaEcommerce(sessao, configuracao, produto, null, listener, true));
            novoProdutoMagazord.setAtivo(!produto.isInativo());
            novoProdutoMagazord.setPeso(produto.getPeso().doubleValue());
            novoProdutoMagazord.setAltura(produto.getAlturaShop().doubleValue());
            novoProdutoMagazord.setLargura(produto.getLarguraShop().doubleValue());
            novoProdutoMagazord.setComprimento(produto.getComprimentoShop().doubleValue());

            if (!Util.longNullOuZero(produto.getIdNcm())) {
                Ncm ncm = NcmRN.getInstance().buscarPorId(produto.getIdNcm());
                if (ncm != null) {
                    novoProdutoMagazord.setNcm(ncm.getCodigo());
                }
            }

            novoProdutoMagazord.setUnidadeMedida(produto.getUnidadeMedida());
            novoProdutoMagazord.setOrigemFiscal(Long.parseLong(produto.getOrigem().getId().toString()));
            novoProdutoMagazord.setAtivo(!produto.isInativo());
            novoProdutoMagazord.setListaLojas(getProdutoLojaEcommerce(produto));
            novoProdutoMagazord.setListaDerivacoes(getDerivacaoProduto(sessao, configuracao, produto));

            novoProdutoMagazord.setListaCategorias(getListaCatogoriaEcommerce(sessao, configuracao, produto, resultado));

            RespostaTransacaoEcommerce resposta = enviar(sessao, configuracao.getId(), POST_PRODUTO, null, novoProdutoMagazord);
            if (resposta == null || !StatusTransacaoEcommerce.ENVIADO.equals(resposta.getStatus())) {
                String mensagemErro = trataErroMagazord(resposta);
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + produto + XorStringDecoderB.decode("") + mensagemErro);
            }

            produtoMagazord = novoProdutoMagazord;
        }

        relacionaProdutoNoUniplus(produto, produtoEcommerce, produtoMagazord, listener);
        atualizarProdutoNoEcommerce(sessao, configuracao, produto, produtoEcommerce, produtoMagazord, listener, resultado, conversorImagem);
    }

    private void cadastraProdutoDerivacaoNoEcommerce(Sessao sessao, ConfiguracaoEcommerce configuracao, Produto produto, ProdutoEcommerce produtoEcommerce, ProdutoMagazordEcommerce produtoMagazord, ResultadoSincronizarProdutos resultado, ListenerAtualizarProgresso listener) throws UnicoMensagemUsuarioException {

        if (Util.mapNullOrEmpty(mapDerivacoes)) {
            getDerivacoesNoEcommerce(sessao, configuracao);
        }

        List<ProdutoDerivacaoEcommerceMagazord> listaProdutoDerivcaoMagazord = new ArrayList<>();
        List<ProdutoEan> listaProdutoEan = new ArrayList<>();

        if (configuracao.isCadastraVariacaoEcommerce()) {
            listaProdutoEan = ProdutoEanRN.getInstance().buscarListaPossuiVariacaoEcommerce(produto.getId());
            listaProdutoEan.removeIf(item -> item.getDescricaoVariacao().isEmpty());
        }

        List<ProdutoDerivacaoEcommerceMagazord> derivacoesNoEcommerce = buscaProdutoDerivacaoNoEcommerce(sessao, configuracao, produtoMagazord);

        if (!Util.listNullOrEmpty(listaProdutoEan)) {
            String nomeDerivacaoLinha = getDescricaoVariacaoGrade(produto, TipoVariacao.TIPO_LINHA, XorStringDecoderB.decode(""));
            String nomeDerivacaoColuna = getDescricaoVariacaoGrade(produto, TipoVariacao.TIPO_COLUNA, XorStringDecoderB.decode(""));

            for (ProdutoEan produtoEan : listaProdutoEan) {
                ProdutoEan finalProdutoEan = produtoEan;
                if (finalProdutoEan.getEan().length() < 13) {
                    throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + finalProdutoEan.getDescricaoVariacao() + XorStringDecoderB.decode(""));
                }

                boolean encontrouNoEcommerce = false;

                for (ProdutoDerivacaoEcommerceMagazord derivacaoNoEcommerce : derivacoesNoEcommerce) {
                    if (derivacaoNoEcommerce.getEan() != null && derivacaoNoEcommerce.getEan().compareTo(finalProdutoEan.getEan()) == 0) {
                        encontrouNoEcommerce = true;
                        break;
                    }
                }

                if (!encontrouNoEcommerce) {
                    ProdutoDerivacaoEcommerceMagazord produtoDerivacaoEcommerceMagazord = montaProdutoDerivacao(sessao, configuracao, produto, produtoEcommerce, produtoMagazord, finalProdutoEan, nomeDerivacaoLinha, nomeDerivacaoColuna);
                    listaProdutoDerivcaoMagazord.add(produtoDerivacaoEcommerceMagazord);
                }
            }
        } else {

            boolean encontrouNoEcommerce = false;

            for (ProdutoDerivacaoEcommerceMagazord derivacaoNoEcommerce : derivacoesNoEcommerce) {
                if (derivacaoNoEcommerce.getEan() != null && derivacaoNoEcommerce.getEan().compareTo(produto.getEan()) == 0) {
                    encontrouNoEcommerce = true;
                    break;
                }
            }

            if (!encontrouNoEcommerce) {
                ProdutoDerivacaoEcommerceMagazord produtoDerivacaoEcommerceMagazord = montaProdutoDerivacao(sessao, configuracao, produto, produtoEcommerce, produtoMagazord);
                listaProdutoDerivcaoMagazord.add(produtoDerivacaoEcommerceMagazord);
            }
        }

        if (!Util.listNullOrEmpty(listaProdutoDerivcaoMagazord)) {
            ArrayMap<String, Object> arrayPath = new ArrayMap<>();
            arrayPath.put(XorStringDecoderB.decode(""), produtoMagazord.getCodigo());

            for (ProdutoDerivacaoEcommerceMagazord derivacao : listaProdutoDerivcaoMagazord) {
                if (listener != null) {
                    listener.setLabelAcao(XorStringDecoderB.decode("") + derivacao.getCodigoProdutoDerivacao() + XorStringDecoderB.decode(""));
                }

                RespostaTransacaoEcommerce resposta = enviar(sessao, configuracao.getId(), POST_PRODUTO_DERIVACAO, arrayPath, derivacao);
                if (resposta == null || !StatusTransacaoEcommerce.ENVIADO.equals(resposta.getStatus())) {
                    throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + derivacao.getCodigoProdutoDerivacao() + XorStringDecoderB.decode(""));
                }
            }
        }
    }

    private ProdutoDerivacaoEcommerceMagazord montaProdutoDerivacao(Sessao sessao, ConfiguracaoEcommerce configuracao, Produto produto, ProdutoEcommerce produtoEcommerce, ProdutoMagazordEcommerce produtoMagazord) throws UnicoMensagemUsuarioException {
        return montaProdutoDerivacao(sessao, configuracao, produto, produtoEcommerce, produtoMagazord, null, null, null);
    }

    private ProdutoDerivacaoEcommerceMagazord montaProdutoDerivacao(Sessao sessao, ConfiguracaoEcommerce configuracao, Produto produto, ProdutoEcommerce produtoEcommerce, ProdutoMagazordEcommerce produtoMagazord, ProdutoEan produtoEan, String nomeDerivacaoLinha, String nomeDerivacaoColuna) throws UnicoMensagemUsuarioException {
        String descricaoVariacao = "";
        String ean = produto.getEan();

        if (produtoEan != null) {
            descricaoVariacao = produtoEan.getDescricaoVariacao();
            ean = produtoEan.getEan();
        }

        String codigoProdutoEcommerce = "";

        if (!Util.stringNullOrEmpty(produtoEcommerce.getCodigoProdutoEcommerce())) {
            codigoProdutoEcommerce = produtoEcommerce.getCodigoProdutoEcommerce();
        } else {
            codigoProdutoEcommerce = produto.getCodigo();
        }

        ProdutoDerivacaoEcommerceMagazord produtoDerivacaoEcommerceMagazord = new ProdutoDerivacaoEcommerceMagazord();

        produtoDerivacaoEcommerceMagazord.setCodigoProdutoDerivacao(codigoProdutoEcommerce.concat("").concat(ean));
        produtoDerivacaoEcommerceMagazord.setNomeProdutoDerivacao(descricaoVariacao);

        if (!Util.bigDecimalNullOrZero(produto.getAlturaShop()) && !Util.bigDecimalNullOrZero(produto.getLarguraShop()) && !Util.bigDecimalNullOrZero(produto.getComprimentoShop())) {
            produtoDerivacaoEcommerceMagazord.setAltura(produto.getAlturaShop().doubleValue());
            produtoDerivacaoEcommerceMagazord.setLargura(produto.getLarguraShop().doubleValue());
            produtoDerivacaoEcommerceMagazord.setComprimento(produto.getComprimentoShop().doubleValue());
            produtoDerivacaoEcommerceMagazord.setPeso(produto.getPeso().doubleValue());
        }

        if (!produto.isInativo()) {
            produtoDerivacaoEcommerceMagazord.setAtivo(!produto.isInativo());
        }

        produtoDerivacaoEcommerceMagazord.setCodigoAlternativo(ean);
        produtoDerivacaoEcommerceMagazord.setEan(produtoDerivacaoEcommerceMagazord.getCodigoAlternativo());

        List<ProdutoDerivacaoDerivacoesEcommerceMagazord> listaProdutoDerivacoesMagazord = new ArrayList<>();

        if (produtoEan != null) {
            String descricaoLinhaVariacao = VariacaoRN.getInstance().getDescricaoLinhaVariacao(produto.getId(), produtoEan.getVariacao());

            ProdutoDerivacaoDerivacoesEcommerceMagazord pddDerivacoes = new ProdutoDerivacaoDerivacoesEcommerceMagazord();

            DerivacaoMagazordEcommerce derivacao = mapDerivacoes.get(nomeDerivacaoLinha.toUpperCase().trim());

            pddDerivacoes.setDerivacao(derivacao.getIdDerivacao());
            pddDerivacoes.setValor(descricaoLinhaVariacao);

            listaProdutoDerivacoesMagazord.add(pddDerivacoes);

            verificaDerivacaoItemNoEcommerce(sessao, configuracao, derivacao.getIdDerivacao(), descricaoLinhaVariacao);

            descricaoLinhaVariacao = VariacaoRN.getInstance().getDescricaoColunaVariacao(produto.getId(), produtoEan.getVariacao());

            pddDerivacoes = new ProdutoDerivacaoDerivacoesEcommerceMagazord();

            derivacao = mapDerivacoes.get(nomeDerivacaoColuna.toUpperCase().trim());

            pddDerivacoes.setDerivacao(derivacao.getIdDerivacao());
            pddDerivacoes.setValor(descricaoLinhaVariacao);

            listaProdutoDerivacoesMagazord.add(pddDerivacoes);

            verificaDerivacaoItemNoEcommerce(sessao, configuracao, derivacao.getIdDerivacao(), descricaoLinhaVariacao);
        } else {
            ProdutoDerivacaoDerivacoesEcommerceMagazord pddDerivacoes = new ProdutoDerivacaoDerivacoesEcommerceMagazord();

            DerivacaoMagazordEcommerce derivacao = mapDerivacoes.get(XorStringDecoderB.decode("").toUpperCase().trim());

            pddDerivacoes.setDerivacao(derivacao.getIdDerivacao());
            pddDerivacoes.setValor(XorStringDecoderB.decode(""));

            listaProdutoDerivacoesMagazord.add(pddDerivacoes);
        }

        produtoDerivacaoEcommerceMagazord.setListaDerivacoes(listaProdutoDerivacoesMagazord);

        List<Long> listaLojas = new ArrayList<>();
        for (ProdutoLojaMagazordEcommerce lojas : produtoMagazord.getListaLojas()) {
            listaLojas.add(lojas.getLoja());
        }

        produtoDerivacaoEcommerceMagazord.setListaLojas(listaLojas);

        return produtoDerivacaoEcommerceMagazord;
    }
}
