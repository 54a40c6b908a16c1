package br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.tray;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.BeanUtil;
import br.telnerio.commons.core.util.ListenerAtualizarProgresso;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.ConfiguracaoEcommerce;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.ProdutoEan;
import br.telnerio.commons.domain.pojo.ecommerce.RoteadorEcommerce;
import br.telnerio.commons.domain.pojo.enuns.TipoFrete;
import br.telnerio.commons.domain.pojo.enuns.ecommerce.TipoRoteadorEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.LogSincronizacaoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.TipoSincronizacaoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.tray.RespostaEnvioEcommerceTrayCommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.tray.produto.ImagemEcommerceTrayEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.geral.AbstractProcessarEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.geral.ResultadoGerarPedido;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import unnamed.XorStringDecoderB;

public class ProcessarEcommerceTray extends AbstractProcessarEcommerce {

    private ImagemEcommerceTrayEcommerce montarImagemProduto(Map<String, List<String>> imagens, int iPosicaoColorImg) {
        ImagemEcommerceTrayEcommerce imagemTray = new ImagemEcommerceTrayEcommerce();
        if (!Util.mapNullOrEmpty(imagens)) {
            /*
             * Se a cor da variação estiver mapeada, envia as imagens dessa cor.
             * Se a cor da variação não estiver mapeada ou não houver imagens para ela, todas as imagens são enviadas em qualquer ordem.
             * No máximo 15 imagens são enviadas.
             * */
            List<String> arquivos = new ArrayList<>();
            if (!Util.intNullOuZero(iPosicaoColorImg)) {
                arquivos = imagens.get(String.valueOf(iPosicaoColorImg));
            }

            if (Util.listNullOrEmpty(arquivos)) {
                arquivos = imagens.values().stream().flatMap(Collection::stream).collect(Collectors.toList());
            }

            if (!Util.listNullOrEmpty(arquivos)) {
                int i = 0;
                for (String arquivo : arquivos) {
                    i++;
                    if (i > 15) {
                        break;
                    }
                    if (Util.stringNullOrEmpty(arquivo)) {
                        continue;
                    }
                    BeanUtil.set(imagemTray, (XorStringDecoderB.decryptWithFixedKey("")) + i, arquivo);
                }
            }
        }
        return imagemTray;
    }

    @Override
    protected int getMaxImagemSize(Sessao sessao) {
        int resposta = 350;
        int defaultMaxWidthOrHeightImagem = super.getMaxImagemSize(sessao);
        if (resposta > defaultMaxWidthOrHeightImagem) {
            resposta = defaultMaxWidthOrHeightImagem;
        }
        return resposta;
    }

    @Override
    public String importarProdutosEcommerce(Sessao sessao, Long id, ListenerAtualizarProgresso listenerAtulizarProgresso) {
        String resposta = null;

        return resposta;
    }

    @Override
    public String getEntidades(Sessao sessao, ConfiguracaoEcommerce configuracaoEcommerce) {
        String resposta = null;

        return resposta;
    }

    @Override
    public String enviarEntidades(Sessao sessao, ConfiguracaoEcommerce configuracaoEcommerce) {
        String resposta = null;

        return resposta;
    }

    private Long getTransportadora(Sessao sessao, TipoFrete tipoFrete, ConfiguracaoEcommerce configuracaoEcommerce, String transportadoraEcommerce, ResultadoGerarPedido resultado) {
        Long resposta = null;
        try {
            boolean tipoFreteSemFrete = TipoFrete.SEMFRETE.equals(tipoFrete);
            if (!tipoFreteSemFrete) {
                final RoteadorEcommerce roteadorTransportadora;
                if (!Util.stringNullOrEmpty(transportadoraEcommerce)
                        && (roteadorTransportadora = getRoteadorEcommerce(sessao, configuracaoEcommerce.getId(), Util.removerAcentos(transportadoraEcommerce).toLowerCase(), TipoRoteadorEcommerce.TRANSPORTADORA)) != null) {
                    resposta = roteadorTransportadora.getIdEntidade();
                }

                if (Util.longNullOuZero(resposta) && !Util.longNullOuZero(configuracaoEcommerce.getIdTransportadora())) {
                    resposta = configuracaoEcommerce.getIdTransportadora();
                }
            }
        } catch (UnicoMensagemUsuarioException e) {
            resultado.setAvisos((XorStringDecoderB.decryptWithFixedKey("")) + e.getMessage());
        }
        return resposta;
    }

    private String tratarMensagemError(RespostaEnvioEcommerceTrayCommerce respostaCommerce) {
        StringBuilder resposta = new StringBuilder();
        try {
            if (respostaCommerce != null && !Util.listNullOrEmpty(respostaCommerce.getCausa())) {
                for (String cause : respostaCommerce.getCausa()) {
                    if (resposta.length() > 0) {
                        resposta.append(Util.newLine());
                    }
                    if (cause.equalsIgnoreCase((XorStringDecoderB.decryptWithFixedKey("")))) {
                        resposta.append(XorStringDecoderB.decryptWithFixedKey(""));
                    } else {
                        resposta.append(cause);
                    }
                }
            } else {
                resposta.append(respostaCommerce != null ? respostaCommerce.toString() : (XorStringDecoderB.decryptWithFixedKey("")));
            }
        } catch (Throwable t) {
            resposta.append(respostaCommerce != null ? respostaCommerce.toString() : (XorStringDecoderB.decryptWithFixedKey("")));
        }

        return resposta.toString();
    }

    /**
     * grava no log a variação que possui alguma inconsistência
     */
    private void gravaInconsistenciaNoLog(ConfiguracaoEcommerce configuracaoEcommerce, Produto produto, ProdutoEan ean, Map<String, Long> mapCombinacoes) {
        LogSincronizacaoEcommerce logSincronizacaoEcommerce = new LogSincronizacaoEcommerce();
        logSincronizacaoEcommerce.setEcommerce(configuracaoEcommerce.getTipoIntegracao().toString());
        logSincronizacaoEcommerce.setConfiguracaoEcommerceNome(configuracaoEcommerce.getNome());
        logSincronizacaoEcommerce.setIdConfiguracaoEcommerce(configuracaoEcommerce.getId());
        String mensagem = (XorStringDecoderB.decryptWithFixedKey("")) + produto + (XorStringDecoderB.decryptWithFixedKey("")) + ean.getDescricaoVariacao()
                + (XorStringDecoderB.decryptWithFixedKey("")) + ean.getEan() + (XorStringDecoderB.decryptWithFixedKey(""));
        if (Util.mapNullOrEmpty(mapCombinacoes)) {
            mensagem += (XorStringDecoderB.decryptWithFixedKey(""));
        } else {
            mensagem += (XorStringDecoderB.decryptWithFixedKey("")) + String.join((XorStringDecoderB.decryptWithFixedKey("")), mapCombinacoes.keySet());
        }
        logSincronizacaoEcommerce.setRetornoRequisicao(mensagem);
        this.escreveLogSistema(TipoSincronizacaoEcommerce.CONSULTAR_VARIACAO, logSincronizacaoEcommerce);
    }

    /**
     * remove acentos, caracteres especiais e espaços do código de barras.
     *
     * @param codigoBarras código de barras a ser analisado.
     * @return código de barras após os tratamentos.
     */
    private String consisteCodigoBarras(String codigoBarras) {
        String resposta = codigoBarras;
        if (!Util.stringNullOrEmpty(codigoBarras)) {
            resposta = Util.removerAcentosSubstituiCaracteresEspeciais(codigoBarras.trim()).replace(" ", "");
        }
        return resposta;
    }
}
