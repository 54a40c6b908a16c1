package br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.magazord;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.JSONUtil;
import br.telnerio.commons.core.util.ListenerAtualizarProgresso;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.ConfiguracaoEcommerce;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.ProdutoEcommerce;
import br.telnerio.commons.domain.pojo.ProdutoImagem;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.RespostaTransacaoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.ServicoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.StatusTransacaoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.TipoSincronizacaoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.magazord.RespostaMagazordEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.magazord.loja.ConsultaLojaMagazordEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.magazord.loja.LojaMagazordEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.magazord.midia.MidiaEcommerceMagazord;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.magazord.midia.PlataformaMidiaMagazord;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.magazord.midia.RetornoCadastroDataMidiaEcommerceMagazord;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.magazord.midia.TipoArquivoMidiaMagazord;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.magazord.midia.TipoMidiaMagazord;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.magazord.produtos.ProdutoLojaMagazordEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.magazord.produtos.ProdutoMagazordEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.magazord.produtosderivacoes.ConsultaProdutoDerivacaoEcommerceMagazord;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.magazord.produtosderivacoes.ProdutoDerivacaoSimplesEcommerceMagazord;
import br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.geral.AbstractProcessarEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.geral.ConversorImagem;
import br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.geral.ResultadoSincronizarProdutos;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoImagemRN;

import com.google.api.client.util.ArrayMap;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.apache.commons.net.util.Base64;
import org.jsoup.Connection;

import unnamed.XorStringDecoderB;

public class ProcessarEcommerceMagazord extends AbstractProcessarEcommerce {

    ServicoEcommerce POST_MIDIA = new ServicoEcommerce(XorStringDecoderB.decode(""), Connection.Method.POST, TipoSincronizacaoEcommerce.ENVIAR_IMAGEM_PRODUTO);

    private final HashMap<Long, LojaMagazordEcommerce> mapLojaProduto = new HashMap<>();

    private List<ProdutoDerivacaoSimplesEcommerceMagazord> buscaProdutoDerivacaoNoEcommerce(Sessao sessao,
                                                                                            ConfiguracaoEcommerce configuracao,
                                                                                            ProdutoMagazordEcommerce produtoMagazord) throws UnicoMensagemUsuarioException {
        List<ProdutoDerivacaoSimplesEcommerceMagazord> listaDerivacoes = new ArrayList<>();
        Map<String, Object> filtros = new ArrayMap<>();
        filtros.put(XorStringDecoderB.decode(""), produtoMagazord.getCodigo());

        RespostaTransacaoEcommerce transacaoEcommerce = this.enviar(sessao, configuracao.getId(),
                this.GET_PRODUTOS_DERIVACAO, filtros, null);

        if (StatusTransacaoEcommerce.ENVIADO.equals(transacaoEcommerce.getStatus())) {
            ConsultaProdutoDerivacaoEcommerceMagazord derivacao =
                    JSONUtil.getObject(transacaoEcommerce.getRetorno(),
                            ConsultaProdutoDerivacaoEcommerceMagazord.class);

            if (derivacao != null) {
                listaDerivacoes = derivacao.getListaProdutoDerivacao();
            }
        }
        return listaDerivacoes;
    }


    @Override
    protected void validaCamposObrigatoriosProduto(Produto produto) throws UnicoMensagemUsuarioException {
        StringBuilder msgErros = new StringBuilder();
        if (produto == null) {
            return;
        }
        if (Util.stringNullOrEmpty(getNomeEcommerce(produto, true))) {
            msgErros.append(XorStringDecoderB.decode(""));
        }
        if (Util.longNullOuZero(produto.getIdFabricante()) && Util.longNullOuZero(produto.getIdMarca())) {
            if (msgErros.length() > 0) {
                msgErros.append(XorStringDecoderB.decode(""));
            }
            msgErros.append(XorStringDecoderB.decode(""));
        }
        if (Util.stringNullOrEmpty(produto.getUnidadeMedida())) {
            if (msgErros.length() > 0) {
                msgErros.append(XorStringDecoderB.decode(""));
            }
            msgErros.append(XorStringDecoderB.decode(""));
        }

        if (Util.longNullOuZero(produto.getIdGrupoShop())) {
            if (msgErros.length() > 0) {
                msgErros.append(XorStringDecoderB.decode(""));
            }
            msgErros.append(XorStringDecoderB.decode(""));
        }
        if (Util.stringNullOrEmpty(produto.getEan())) {
            if (msgErros.length() > 0) {
                msgErros.append(XorStringDecoderB.decode(""));
            }
            msgErros.append(XorStringDecoderB.decode(""));
        }
        if (msgErros.length() > 0) {
            msgErros.append(XorStringDecoderB.decode(""));
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
                    XorStringDecoderB.decode("") + produto + XorStringDecoderB.decode("")
                            + msgErros);

        }
    }

    private List<ProdutoLojaMagazordEcommerce> getProdutoLojaEcommerce(Produto produto) {
        List<ProdutoLojaMagazordEcommerce> lista = new ArrayList<>();
        mapLojaProduto.forEach(
                (idLoja, loja) -> {
                    ProdutoLojaMagazordEcommerce produtoLoja = new ProdutoLojaMagazordEcommerce();
                    produtoLoja.setLoja(loja.getId());
                    produtoLoja.setDescricao((!Util.stringNullOrEmpty(produto.getDescricaoShop()) ? produto.getDescricaoShop().replace("\n", XorStringDecoderB.decode("")) : null));
                    lista.add(produtoLoja);
                });

        return lista;
    }

    private List<Long> getDepositoProdutoEcommerce(ConfiguracaoEcommerce configuracao) throws UnicoMensagemUsuarioException {
        if (configuracao == null || Util.stringNullOrEmpty(configuracao.getCodigoDeposito())) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        }
        List<Long> listaDepositos = new ArrayList<>();
        String[] listaDepositosString = configuracao.getCodigoDeposito().split(XorStringDecoderB.decode(""));
        if (listaDepositosString.length > 0) {
            for (String s : listaDepositosString) {
                listaDepositos.add(Long.parseLong(s));
            }
        }
        return listaDepositos;
    }

    private void relacionaProdutoNoUniplus(Produto produto, ProdutoEcommerce produtoEcommerce,
                                           ProdutoMagazordEcommerce produtoMagazord,
                                           ListenerAtualizarProgresso listenerAtualizarProgresso) throws UnicoMensagemUsuarioException {
        if (listenerAtualizarProgresso != null) {
            listenerAtualizarProgresso.setLabelAcao(XorStringDecoderB.decode("") + produto + XorStringDecoderB.decode(""));
        }
        produtoEcommerce.setCodigoProdutoEcommerce(produtoMagazord.getCodigo());
        produtoEcommerce.setDescricaoProdutoEcommerce(produtoMagazord.getNome());
        produtoEcommerce.setCodigoProdutoUniplus(produto.getCodigo());
        produtoEcommerce.setPrecoProdutoEcommerce(BigDecimal.ZERO);
    }


    private void getLojasNoEcommerce(Sessao sessao, ConfiguracaoEcommerce configuracao,
                                     ListenerAtualizarProgresso listenerAtualizarProgresso)
            throws UnicoMensagemUsuarioException {

        int page = 1;
        Map<String, Object> filtros = new ArrayMap<>();
        filtros.put("", 100);
        do {
            if (listenerAtualizarProgresso != null) {
                listenerAtualizarProgresso.setLabelAcao(XorStringDecoderB.decode("") + page + XorStringDecoderB.decode(""));
            }
            filtros.put("", page);
            RespostaTransacaoEcommerce transacaoEcommerce = this.enviar(sessao, configuracao.getId(), this.GET_LOJAS,
                    filtros, null);

            if (transacaoEcommerce == null || !StatusTransacaoEcommerce.ENVIADO.equals(transacaoEcommerce.getStatus())) {
                return;
            }
            ConsultaLojaMagazordEcommerce lojaEcommerce =
                    JSONUtil.getObject(transacaoEcommerce.getRetorno(), ConsultaLojaMagazordEcommerce.class);

            if (lojaEcommerce == null || lojaEcommerce.getData() == null) {
                return;
            }

            if (Util.listNullOrEmpty(lojaEcommerce.getData().getListaLoja())) {
                return;
            }
            for (LojaMagazordEcommerce loja : lojaEcommerce.getData().getListaLoja()) {
                this.mapLojaProduto.put(loja.getId(), loja);
            }
            page++;

            if (!lojaEcommerce.getData().isMaisRegistros()) {
                return;
            }
        } while (true);

    }


    private void cadastrarImagemProdutoNoEcommerce(Sessao sessao, ConfiguracaoEcommerce configuracao,
                                                   Produto produto,
                                                   ResultadoSincronizarProdutos resultadoSincronizarProdutos,
                                                   ConversorImagem conversor,
                                                   ListenerAtualizarProgresso listenerAtualizarProgresso) throws UnicoMensagemUsuarioException {
        if (!configuracao.isEnviarImagem()) {
            return;
        }
        if (!this.isImagemEcommerce(produto.getId())) {
            resultadoSincronizarProdutos.addAviso(XorStringDecoderB.decode("") + produto + XorStringDecoderB.decode(""));
        }
        List<ProdutoImagem> listaImagem = ProdutoImagemRN.getInstance().buscarImagensEcommerce(produto.getId());
        listaImagem.removeIf(p -> {
            if (Util.longNullOuZero(p.getIdMagazord())) {
                return false;
            }
            return true;
        });
        if (Util.listNullOrEmpty(listaImagem)) {
            return;
        }
        ProdutoImagem imagemProduto;
        for (ProdutoImagem produtoImagem : listaImagem) {
            imagemProduto = produtoImagem;
            if (listenerAtualizarProgresso != null) {
                listenerAtualizarProgresso.setLabelAcao(XorStringDecoderB.decode("") + produto + "" + imagemProduto.getDescricao());
            }
            if (conversor == null && (imagemProduto.getImagem() == null)) {
                continue;
            }
            if (conversor != null && Util.stringNullOrEmpty(imagemProduto.getCaminhoImagem())) {
                continue;
            }
            String str64 = null;
            if (conversor != null) {
                File arquivo = conversor.getImagem(imagemProduto.getCaminhoImagem());
                if (arquivo == null) {
                    resultadoSincronizarProdutos.addErro(XorStringDecoderB.decode("") + produto + XorStringDecoderB.decode(""));
                } else {
                    //converte o arquivo para bytes
                    try {
                        byte[] bytesImagem = FileUtils.readFileToByteArray(arquivo);
                        str64 = Base64.encodeBase64String(bytesImagem);
                    } catch (IOException e) {
                        resultadoSincronizarProdutos.addErro(XorStringDecoderB.decode("") + produto + XorStringDecoderB.decode(""));
                    }
                }
            } else {
                str64 = Base64.encodeBase64String(imagemProduto.getImagem());
            }
            if (!Util.stringNullOrEmpty(str64)) {
                //envia a imagem
                MidiaEcommerceMagazord midia = new MidiaEcommerceMagazord();
                midia.setTipoMidia(TipoMidiaMagazord.PRODUTO.getId());
                midia.setPlataformaMidia(PlataformaMidiaMagazord.TODAS.getId());
                midia.setTipoArquivoMidia(TipoArquivoMidiaMagazord.IMAGEM.getId());
                midia.setArquivoMida(str64);
                midia.setNomeArquivoMidia(imagemProduto.getIdProduto() + XorStringDecoderB.decode("") + imagemProduto.getId() + XorStringDecoderB.decode(""));
                RespostaTransacaoEcommerce transacao = this.enviar(sessao, configuracao.getId(), this.POST_MIDIA,
                                null,
                                midia);

                if (transacao != null) {
                    Long idImg = null;
                    if (StatusTransacaoEcommerce.ENVIADO.equals(transacao.getStatus())) {
                        RetornoCadastroDataMidiaEcommerceMagazord data
                                = JSONUtil.getObject(transacao.getRetorno(), RetornoCadastroDataMidiaEcommerceMagazord.class);
                        idImg = data.getData().getIdImagem();
                    } else {
                        //tenta obter o id da imagem a partir da mensagem de retorno
                        String mensagem = "";

                        RespostaMagazordEcommerce mensagemRetorno =
                                JSONUtil.getObject(transacao.getRetorno(), RespostaMagazordEcommerce.class);
                        if (!Util.stringNullOrEmpty(mensagemRetorno.getMessage())) {
                            mensagem = mensagemRetorno.getMessage();
                        }
                        if (!Util.stringNullOrEmpty(mensagem) && mensagem.contains(XorStringDecoderB.decode(""))) {
                            int start = mensagem.indexOf(XorStringDecoderB.decode(""));
                            int finish = mensagem.lastIndexOf(XorStringDecoderB.decode(""));
                            if (start > 0 && finish > 0) {
                                String codigoImagem = mensagem.substring(start + 1, finish);
                                if (!Util.stringNullOrEmpty(codigoImagem) && Util.isApenasNumeros(codigoImagem)) {
                                    idImg = Long.parseLong(codigoImagem);
                                }
                            }
                        } else {
                            resultadoSincronizarProdutos.addErro(XorStringDecoderB.decode("") + imagemProduto.getDescricao() + XorStringDecoderB.decode("") + mensagem);
                        }
                    }
                    if (!Util.longNullOuZero(idImg)) {
                        imagemProduto.setIdMagazord(idImg);
                        ProdutoImagemRN.getInstance().alterar(imagemProduto, sessao);

                        Util.espera(2000);
                    }
                }
            }
        }
    }

}
