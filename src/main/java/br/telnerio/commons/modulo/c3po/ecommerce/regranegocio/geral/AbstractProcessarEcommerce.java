package br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.geral;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.LicencaManager;
import br.telnerio.commons.core.logtracker.service.WrapperComunicationService;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.CacheSistema;
import br.telnerio.commons.core.util.JSONUtil;
import br.telnerio.commons.core.util.ListenerAtualizarProgresso;
import br.telnerio.commons.core.util.ParametrosSFTPRecursosExternos;
import br.telnerio.commons.core.util.UnicoSFTP;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.ConfiguracaoEcommerce;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.ProdutoEcommerce;
import br.telnerio.commons.domain.pojo.ProdutoImagem;
import br.telnerio.commons.domain.pojo.enuns.TipoIntegracaoEcommerce;
import br.telnerio.commons.domain.pojo.enuns.ecommerce.TipoStatusSincronizacaoProdutoEcommerce;
import br.telnerio.commons.domain.pojo.pvdav.AbstractDav;
import br.telnerio.commons.domain.regranegocio.ConfiguracaoEcommerceCommonRN;
import br.telnerio.commons.domain.regranegocio.ProdutoImagemCommonRN;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.PedidoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.ServicoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.StatusPedidoEcommerce;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;
import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.XorStringDecoderB;

public abstract class AbstractProcessarEcommerce implements ProcessarEcommerce {

    protected final Logger log = LoggerFactory.getLogger(this.getClass());
    private WrapperComunicationService wrapperComunicationService;

    protected WrapperComunicationService getWrapperComunicationService() {
        if (wrapperComunicationService == null) {
            this.wrapperComunicationService = new WrapperComunicationService();
        }
        return wrapperComunicationService;
    }

    protected String montaUrl(ServicoEcommerce servico, Map<String, Object> parametros) {
        return montaUrl(servico, parametros, null);
    }

    protected String montaUrl(ServicoEcommerce servico, Map<String, Object> parametros, ConfiguracaoEcommerce config) {
        String url = servico.getUrl();
        if (!Util.mapNullOrEmpty(parametros)) {
            for (Map.Entry<String, Object> param : parametros.entrySet()) {
                url = url.replace(param.getKey(), param.getValue().toString());
            }
        }
        return url;
    }

    protected String getSenha(ConfiguracaoEcommerce configuracao) {
        return Util.byteArrayToString(Base64.getDecoder().decode(configuracao.getSenha().getBytes(StandardCharsets.UTF_8)));
    }

    protected ConfiguracaoEcommerce carregarConfiguracao(Long id) {
        return (ConfiguracaoEcommerce) CacheSistema.getInstance().getPojo(ConfiguracaoEcommerceCommonRN.getInstance(), id);
    }

    protected Map<String, List<String>> upLoadImagensPublico(Sessao sessao, Produto produto, ConversorImagem conversor, ResultadoSincronizarProdutos result) throws UnicoMensagemUsuarioException {
        Map<String, List<String>> mapa = new HashMap<String, List<String>>();
        if (produto == null) return mapa;
        List<ProdutoImagem> imagemList = ProdutoImagemCommonRN.getInstance().buscarImagensEcommerce(produto.getId());
        if (Util.listNullOrEmpty(imagemList)) return mapa;

        for (ProdutoImagem imagem : imagemList) {
            File arquivo = getArquivoImagem(imagem, conversor);
            if (arquivo == null) continue;
            BigDecimal arquivoSize = new BigDecimal(arquivo.length()).divide(Util.MIL_VINTE_QUATRO, RoundingMode.HALF_EVEN).setScale(0, RoundingMode.DOWN);
            BigDecimal maxSize = new BigDecimal(getMaxImagemSize(sessao));
            if (arquivoSize.compareTo(maxSize) > 0) {
                result.addErro(XorStringDecoderB.decode("") + produto + XorStringDecoderB.decode("") + imagem.getDescricao() + XorStringDecoderB.decode("") + maxSize + XorStringDecoderB.decode(""));
                continue;
            }
            String caminhoFtp = enviaArquivoFTP(produto, arquivo, imagem, result);
            if (!Util.stringNullOrEmpty(caminhoFtp)) {
                String variacao = "";
                if (!Util.intNullOuZero(imagem.getCodigoVariacao()))
                    variacao = String.valueOf(imagem.getCodigoVariacao());
                List<String> caminhos = mapa.get(variacao);
                if (Util.listNullOrEmpty(caminhos)) {
                    caminhos = new ArrayList<String>();
                    mapa.put(variacao, caminhos);
                }
                caminhos.add(caminhoFtp);
            }
        }
        return mapa;
    }

    protected File getArquivoImagem(ProdutoImagem imagem, ConversorImagem conversor) throws UnicoMensagemUsuarioException {
        File arquivo = null;
        if (conversor != null) {
            return conversor.getImagem(imagem.getCaminhoImagem());
        }
        try {
            if (imagem.getImagem() != null) {
                arquivo = File.createTempFile(imagem.getIdProduto().toString().concat(XorStringDecoderB.decode("")).concat(imagem.getId().toString()), XorStringDecoderB.decode("").concat(getFormatoImagem(imagem.getImagem())));
                Util.byteArray2File(imagem.getImagem(), arquivo);
            } else if (!Util.stringNullOrEmpty(imagem.getCaminhoImagem())) {
                arquivo = new File(imagem.getCaminhoImagem());
            }
            return arquivo;
        } catch (Throwable e) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), e);
        }
    }

    protected String enviaArquivoFTP(Produto produto, File arquivo, ProdutoImagem imagem, ResultadoSincronizarProdutos result) throws UnicoMensagemUsuarioException {
        if (arquivo == null || imagem == null) return null;
        String caminhoFtp = null;
        String nomeArquivo = produto.getId().toString().concat(XorStringDecoderB.decode("")).concat(imagem.getId().toString()).concat(XorStringDecoderB.decode("").concat(getFormatoImagem(Util.file2ByteArray(arquivo))));
        String srvDir = LicencaManager.getInstance().getLicencaPrincipal().getCnpj().replace(XorStringDecoderB.decode(""), "")
                .replace("", "").replace("", "");

        ParametrosSFTPRecursosExternos params = new ParametrosSFTPRecursosExternos();
        params.setServidor(XorStringDecoderB.decode(""));
        params.setUsuario(XorStringDecoderB.decode(""));
        params.setSenha(XorStringDecoderB.decode(""));
        params.setPorta(22);
        params.setPastaRaizFTP(XorStringDecoderB.decode(""));
        params.setPrefixoLink(null);

        UnicoSFTP sftp = new UnicoSFTP(params);
        sftp.setArquivoOrigem(arquivo.getPath());
        sftp.setNomeArquivoDestino(nomeArquivo);
        sftp.setDiretorioDestino(srvDir);
        sftp.setCriarDiretorioDestino(true);
        sftp.setEnviarComEnderecoCompleto(true);

        if (Util.stringNullOrEmpty(sftp.enviaArquivo())) {
            caminhoFtp = XorStringDecoderB.decode("").concat(srvDir).concat("").concat(nomeArquivo);
        } else {
            result.addErro(new StringBuilder().insert(0, XorStringDecoderB.decode("")).append(produto).append(XorStringDecoderB.decode("")).append(imagem.getDescricao()).append(XorStringDecoderB.decode("")).toString());
        }
        return caminhoFtp;
    }

    protected int getMaxImagemSize(Sessao sessao) {
        int maxSize = 5000;
        int temp = PropriedadeRN.getInstance().getPropriedadeInt(sessao.getFilial(), 0x199);
        if (!Util.intNullOuZero(temp)) {
            maxSize = temp;
        }
        return maxSize;
    }

    @Override
    public ResultadoConsultaPedidos getSincronizarPedidos(Sessao sessao, ConfiguracaoEcommerce configuracaoEcommerce, List<Long> idsDav) throws UnicoMensagemUsuarioException {
        List<String> erroConsulta = new ArrayList<String>();
        ResultadoConsultaPedidos result = new ResultadoConsultaPedidos();
        result.setTipoDocumentoDAV(configuracaoEcommerce.getTipoDocumentoDav());
        List<AbstractDav> pedidosDavAtualizar = buscaListaPedidoDavAtualizarEcommerce(configuracaoEcommerce, idsDav);
        if (!Util.listNullOrEmpty(pedidosDavAtualizar)) {
            result.setQuantidadePedidosConsultados(pedidosDavAtualizar.size());
            for (AbstractDav abstractDav : pedidosDavAtualizar) {
                try {
                    getTokenAcesso(sessao, configuracaoEcommerce);
                    PedidoEcommerce pedidoEcommerce = consultarPedidoPorId(sessao, configuracaoEcommerce, abstractDav, result);
                    if (pedidoEcommerce == null) {
                        trataStatusPedido(sessao, configuracaoEcommerce, abstractDav, result);
                        continue;
                    }
                    StatusPedidoEcommerce status = retornaStatusPedidoParaEcommerce(sessao, configuracaoEcommerce, abstractDav, null, pedidoEcommerce);
                    if (isAtualizarPedidoEcommerce(abstractDav, status)) {
                        try {
                            atualizaDadosEcommercePedido(sessao, abstractDav, status, JSONUtil.getJSONObject(pedidoEcommerce).toString(), result);
                            enviarDadosPedidoEcommerce(sessao, abstractDav, configuracaoEcommerce, result);
                        } catch (UnicoMensagemUsuarioException ume) {
                            result.addErros(XorStringDecoderB.decode("") + abstractDav.getCodigo() + XorStringDecoderB.decode("") + ume.getMessage());
                        }
                        try {
                            consisteAtualizacaoPedido(sessao, configuracaoEcommerce, abstractDav, result);
                        } catch (UnicoMensagemUsuarioException ume) {
                            result.addErros(new StringBuilder().insert(0, XorStringDecoderB.decode("")).append(abstractDav.getCodigo()).append(XorStringDecoderB.decode("")).append(ume.getMessage()).toString());
                        }
                    }
                } catch (UnicoMensagemUsuarioException e1) {
                    result.addErros(new StringBuilder().insert(0, XorStringDecoderB.decode("")).append(abstractDav.getCodigo()).append(XorStringDecoderB.decode("")).append(e1.getMessage()).toString());
                }
            }
        }
        if (Util.listNullOrEmpty(idsDav)) {
            getNovosPedido(sessao, configuracaoEcommerce, result, erroConsulta);
        }
        result.setDescricaoConfiguracao(new StringBuilder().insert(0, configuracaoEcommerce.getTipoIntegracao().getDescricao()).append(XorStringDecoderB.decode("")).append(configuracaoEcommerce.getNome()).toString());
        result.addErros(erroConsulta.stream().collect(Collectors.joining(Util.newLine())));
        return result;
    }

    protected void validaCamposObrigatoriosProduto(Produto produto) throws UnicoMensagemUsuarioException {

    }

    protected String getTokenAcesso(Sessao sessao, ConfiguracaoEcommerce configuracaoEcommerce) throws UnicoMensagemUsuarioException {
        return null;
    }

    /**
     * Envia para o ecommerce os produtos retornados por buscarListaProdutoEcommerceAtualizar,
     * cadastrando os que ainda não têm código no ecommerce e atualizando os demais.
     *
     * @param sessao                 parâmetros da sessão atual do usuário
     * @param idConfigEcommerce      código da configuração Ecommerce
     * @param idsProdutoEcommerce    ids dos produtos ecommerce a serem enviados
     * @param logListener            listener para mostrar o produto em processamento
     * @param conversorImagemPersist implementação da interface ConversorImagem
     */
    @Override
    public ResultadoSincronizarProdutos getProdutos(Sessao sessao, Long idConfigEcommerce, List<Long> idsProdutoEcommerce,
                                                    ListenerAtualizarProgresso logListener, ConversorImagem conversorImagemPersist)
            throws UnicoMensagemUsuarioException {
        ConfiguracaoEcommerce configuracaoEcommerce = getConfiguracaoEcommerce(idConfigEcommerce);
        ResultadoSincronizarProdutos resultadoSincronizarProdutos = new ResultadoSincronizarProdutos();
        List<ProdutoEcommerce> produtoEcommerces = buscarListaProdutoEcommerceAtualizar(configuracaoEcommerce, idsProdutoEcommerce);
        if (Util.listNullOrEmpty(produtoEcommerces))
            return resultadoSincronizarProdutos;
        for (ProdutoEcommerce produtoEcommerce : produtoEcommerces) {
            Produto produto = ProdutoRN.getInstance().buscarPorIdUsadoPeloCacheSistema(produtoEcommerce.getIdProduto());
            try {
                if (produtoEcommerce.getStatusSincronizacao() == null) {
                    produtoEcommerce.setStatusSincronizacao(TipoStatusSincronizacaoProdutoEcommerce.AGUARDANDO_SINCRONIZACAO);
                }
                alteraProdutoEcommerce(sessao, produtoEcommerce);
                if (produto != null) {
                    if (logListener != null) {
                        logListener.setLabelAcao(XorStringDecoderB.decode("") + produto);
                    }
                    verificaInconsistenciaEmbalagemVariacao(produto, configuracaoEcommerce);
                    if (!isAtualizarProduto(sessao, configuracaoEcommerce, produtoEcommerce, produto)) {
                        resultadoSincronizarProdutos.addResultadoSincronizacao(produto, TipoResultadoSincronizar.IGNORADO);
                        continue;
                    }
                    validaCamposObrigatoriosProduto(produto);
                    getTokenAcesso(sessao, configuracaoEcommerce);
                    if (Util.stringNullOrEmpty(produtoEcommerce.getCodigoProdutoEcommerce())) {
                        cadastrarProdutoNoEcommerce(sessao, configuracaoEcommerce, produto, produtoEcommerce, logListener, resultadoSincronizarProdutos, conversorImagemPersist);
                    } else {
                        atualizarProdutoNoEcommerce(sessao, configuracaoEcommerce, produto, produtoEcommerce, null, logListener, resultadoSincronizarProdutos, conversorImagemPersist);
                    }
                    if (configuracaoEcommerce.getTipoIntegracao().equals(TipoIntegracaoEcommerce.HUB2B)) {
                        Util.espera(configuracaoEcommerce.getTempoEsperaProduto() * 1000);
                    }
                    resultadoSincronizarProdutos.addResultadoSincronizacao(produto, TipoResultadoSincronizar.SINCRONIZADO);
                    atualizarProdutoEcommerceSucesso(sessao, configuracaoEcommerce, produtoEcommerce, produto);
                }
            } catch (UnicoMensagemUsuarioException uie) {
                resultadoSincronizarProdutos.addResultadoSincronizacao(produto, TipoResultadoSincronizar.INCONSISTENCIA);
                atualizarProdutoEcommerceInconsistencia(sessao, configuracaoEcommerce, produtoEcommerce, uie.getMessage());
                resultadoSincronizarProdutos.addErro(uie.getMessage());
            } catch (Throwable e) {
                resultadoSincronizarProdutos.addResultadoSincronizacao(produto, TipoResultadoSincronizar.INCONSISTENCIA);
                String msg = Util.stringNullOrEmpty(e.getMessage()) ? "" : e.getMessage();
                resultadoSincronizarProdutos.addErro(new StringBuilder().
                        insert(0, XorStringDecoderB.decode("")).
                        append(configuracaoEcommerce.getTipoIntegracao().getDescricao()).
                        append(XorStringDecoderB.decode("")).
                        append(msg).
                        toString());
                break;
            }
        }

        return resultadoSincronizarProdutos;
    }
}
