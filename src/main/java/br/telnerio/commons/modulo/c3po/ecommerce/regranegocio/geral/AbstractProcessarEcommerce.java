package br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.geral;
import br.telnerio.commons.bridge.Bridge;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.execoes.UnicoTransacaoFinanceiraEcommerceException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.licenca.LicencaManager;
import br.telnerio.commons.core.logtracker.service.WrapperComunicationService;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sistema.UnicoSistema;
import br.telnerio.commons.core.sql.ConnectionSql;
import br.telnerio.commons.core.util.CacheSistema;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.JSONUtil;
import br.telnerio.commons.core.util.ListenerAtualizarProgresso;
import br.telnerio.commons.core.util.Log;
import br.telnerio.commons.core.util.LogSistema;
import br.telnerio.commons.core.util.ParametrosSFTPRecursosExternos;
import br.telnerio.commons.core.util.UnicoSFTP;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.AbstractDavItem;
import br.telnerio.commons.domain.pojo.AssociacaoEcommerce;
import br.telnerio.commons.domain.pojo.Cep;
import br.telnerio.commons.domain.pojo.Cidade;
import br.telnerio.commons.domain.pojo.CondicaoPagamento;
import br.telnerio.commons.domain.pojo.ConfiguracaoEcommerce;
import br.telnerio.commons.domain.pojo.ConfiguracaoEcommerceFilialEstoque;
import br.telnerio.commons.domain.pojo.ConsultaPrecoProduto;
import br.telnerio.commons.domain.pojo.Embalagem;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.Estado;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.Grade;
import br.telnerio.commons.domain.pojo.Hierarquia;
import br.telnerio.commons.domain.pojo.IntermediadorMarketplace;
import br.telnerio.commons.domain.pojo.Kit;
import br.telnerio.commons.domain.pojo.LimiteCreditoEntidade;
import br.telnerio.commons.domain.pojo.Marca;
import br.telnerio.commons.domain.pojo.Ncm;
import br.telnerio.commons.domain.pojo.Operacao;
import br.telnerio.commons.domain.pojo.Pais;
import br.telnerio.commons.domain.pojo.Pedido;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.ProdutoEan;
import br.telnerio.commons.domain.pojo.ProdutoEcommerce;
import br.telnerio.commons.domain.pojo.ProdutoEcommerceAnuncio;
import br.telnerio.commons.domain.pojo.ProdutoImagem;
import br.telnerio.commons.domain.pojo.ProdutoPreco;
import br.telnerio.commons.domain.pojo.Promocao;
import br.telnerio.commons.domain.pojo.PromocaoProduto;
import br.telnerio.commons.domain.pojo.PromocaoVariacao;
import br.telnerio.commons.domain.pojo.SaldoEstoque;
import br.telnerio.commons.domain.pojo.SaldoLocalEstoque;
import br.telnerio.commons.domain.pojo.TipoDocumentoFinanceiro;
import br.telnerio.commons.domain.pojo.b2c.GrupoShop;
import br.telnerio.commons.domain.pojo.b2c.RoteadorTransacaoFinanceira;
import br.telnerio.commons.domain.pojo.b2c.TransacaoFinanceira;
import br.telnerio.commons.domain.pojo.ecommerce.IdentificadorPendenteEcommerce;
import br.telnerio.commons.domain.pojo.ecommerce.PerguntasRespostasEcommerce;
import br.telnerio.commons.domain.pojo.ecommerce.RoteadorEcommerce;
import br.telnerio.commons.domain.pojo.entidade.ConfiguracaoLimiteCredito;
import br.telnerio.commons.domain.pojo.entidade.LimiteCreditoFormaPgmto;
import br.telnerio.commons.domain.pojo.enuns.EscopoCondicaoPagamento;
import br.telnerio.commons.domain.pojo.enuns.ParceiroIntegracao;
import br.telnerio.commons.domain.pojo.enuns.StatusDAV;
import br.telnerio.commons.domain.pojo.enuns.StatusNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.TipoAssociacaoEcommerce;
import br.telnerio.commons.domain.pojo.enuns.TipoDocumentoDAV;
import br.telnerio.commons.domain.pojo.enuns.TipoFrete;
import br.telnerio.commons.domain.pojo.enuns.TipoIntegracaoEcommerce;
import br.telnerio.commons.domain.pojo.enuns.TipoKit;
import br.telnerio.commons.domain.pojo.enuns.TipoPessoa;
import br.telnerio.commons.domain.pojo.enuns.TipoProdutoImagem;
import br.telnerio.commons.domain.pojo.enuns.TipoVariacao;
import br.telnerio.commons.domain.pojo.enuns.TipoVenda;
import br.telnerio.commons.domain.pojo.enuns.TransacaoFinanceiraEntidade;
import br.telnerio.commons.domain.pojo.enuns.TransacaoFinanceiraMeioPagamento;
import br.telnerio.commons.domain.pojo.enuns.TransacaoFinanceiraStatus;
import br.telnerio.commons.domain.pojo.enuns.ecommerce.TipoRoteadorEcommerce;
import br.telnerio.commons.domain.pojo.enuns.ecommerce.TipoStatusSincronizacaoProdutoEcommerce;
import br.telnerio.commons.domain.pojo.enuns.nfe.TipoContribuinte;
import br.telnerio.commons.domain.pojo.enuns.pafecf.OrigemRE;
import br.telnerio.commons.domain.pojo.enuns.pafecf.StatusNfce;
import br.telnerio.commons.domain.pojo.financeiro.TipoFinanceiro;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscal;
import br.telnerio.commons.domain.pojo.pafecf.AdministradoraCartao;
import br.telnerio.commons.domain.pojo.pafecf.RequisicaoExterna;
import br.telnerio.commons.domain.pojo.pvdav.AbstractDav;
import br.telnerio.commons.domain.pojo.pvdav.Dav;
import br.telnerio.commons.domain.pojo.pvdav.DavItem;
import br.telnerio.commons.domain.regranegocio.AssociacaoEcommerceRN;
import br.telnerio.commons.domain.regranegocio.CepCommonRN;
import br.telnerio.commons.domain.regranegocio.CidadeCommonRN;
import br.telnerio.commons.domain.regranegocio.ConfiguracaoEcommerceCommonRN;
import br.telnerio.commons.domain.regranegocio.DavItemCommonRN;
import br.telnerio.commons.domain.regranegocio.EntidadeCommonRN;
import br.telnerio.commons.domain.regranegocio.GeradorAbstractDav;
import br.telnerio.commons.domain.regranegocio.MarcaRN;
import br.telnerio.commons.domain.regranegocio.ProdutoEcommerceCommonRN;
import br.telnerio.commons.domain.regranegocio.ProdutoImagemCommonRN;
import br.telnerio.commons.domain.regranegocio.PromocaoCommonRN;
import br.telnerio.commons.domain.regranegocio.PromocaoVariacaoCommonRN;
import br.telnerio.commons.domain.regranegocio.b2c.GrupoShopRN;
import br.telnerio.commons.domain.regranegocio.b2c.IdentificadorPendenteTransacaoFinanceiraRN;
import br.telnerio.commons.domain.regranegocio.b2c.RoteadorTransacaoFinanceiraRN;
import br.telnerio.commons.domain.regranegocio.b2c.TransacaoFinanceiraRN;
import br.telnerio.commons.domain.regranegocio.ecommerce.IdentificadorPendenteEcommerceRN;
import br.telnerio.commons.domain.regranegocio.ecommerce.RoteadorEcommerceRN;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.LogSincronizacaoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.PedidoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.RespostaTransacaoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.ServicoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.StatusPedidoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.StatusTransacaoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.TipoSincronizacaoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.mercadolivre.TipoDadoEnvio;
import br.telnerio.commons.modulo.cadastros.regranegocio.CidadeRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.EstadoRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.FilialRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.IntermediadorMarketplaceRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.PaisRN;
import br.telnerio.commons.modulo.custo.regranegocio.CustoFactory;
import br.telnerio.commons.modulo.documentoauxiliarfaturamento.regranegocio.GeradorPedido;
import br.telnerio.commons.modulo.documentoauxiliarfaturamento.regranegocio.PedidoRN;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeRN;
import br.telnerio.commons.modulo.entidade.regranegocio.LimiteCreditoFormaPgmtoRN;
import br.telnerio.commons.modulo.estoque.regranegocio.SaldoEstoqueRN;
import br.telnerio.commons.modulo.estoque.regranegocio.SaldoLocalEstoqueRN;
import br.telnerio.commons.modulo.ferramentas.regranegocio.SemaforoRN;
import br.telnerio.commons.modulo.financeiro.regranegocio.FinanceiroDadoRN;
import br.telnerio.commons.modulo.financeiro.regranegocio.TipoDocumentoFinanceiroRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NotaFiscalRN;
import br.telnerio.commons.modulo.pdv.regranegocio.AdministradoraCartaoRN;
import br.telnerio.commons.modulo.pdv.regranegocio.OperacaoRN;
import br.telnerio.commons.modulo.pdv.regranegocio.RequisicaoExternaRN;
import br.telnerio.commons.modulo.produto.regranegocio.EmbalagemRN;
import br.telnerio.commons.modulo.produto.regranegocio.GradeRN;
import br.telnerio.commons.modulo.produto.regranegocio.HierarquiaGrupoProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.KitRN;
import br.telnerio.commons.modulo.produto.regranegocio.NcmRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoEanRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.VariacaoRN;
import br.telnerio.commons.modulo.pvdav.regranegocio.DavItemRN;
import br.telnerio.commons.modulo.pvdav.regranegocio.DavRN;
import br.telnerio.commons.modulo.pvdav.regranegocio.GeradorDav;
import br.telnerio.commons.modulo.vendas.regranegocio.CondicaoPagamentoRN;
import br.telnerio.commons.modulo.vendas.regranegocio.PromocaoFornecedorRN;
import br.telnerio.commons.modulo.vendas.regranegocio.PromocaoHierarquiaRN;
import br.telnerio.commons.modulo.vendas.regranegocio.PromocaoProdutoRN;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.stream.Collectors;
import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.XorStringDecoderB;
import static br.telnerio.commons.core.util.Util.longNullOuZero;
import static br.telnerio.commons.core.util.Util.removerAcentos;
import static br.telnerio.commons.core.util.Util.stringNullOrEmpty;
import static java.math.BigDecimal.ZERO;
import com.sun.jersey.api.client.ClientHandlerException;
import com.sun.jersey.api.client.ClientResponse;
import com.sun.jersey.api.client.WebResource;
import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

public abstract class AbstractProcessarEcommerce implements ProcessarEcommerce {

    /**
     * Created with the runtime class rather than this abstract class, so log entries carry the
     * name of the concrete integration subclass.
     */
    protected final Logger log = LoggerFactory.getLogger(this.getClass());
    /**
     * Created on first use by getWrapperComunicationService and then reused for every request this
     * instance makes; invocarMetodo uses it both to build the WebResource and to prepare the
     * request body.
     */
    private WrapperComunicationService wrapperComunicationService;

    /**
     * Lazy getter: the first call creates the wrapper and later calls return the same object. Code
     * should go through this getter, because the field stays null until the first call.
     */
    protected WrapperComunicationService getWrapperComunicationService() {
        if (wrapperComunicationService == null) {
            this.wrapperComunicationService = new WrapperComunicationService();
        }
        return wrapperComunicationService;
    }

    /**
     * Same as the three-argument form with no configuration.
     */
    protected String montaUrl(ServicoEcommerce servico, Map<String, ?> parametros) {
        return montaUrl(servico, parametros, null);
    }

    /**
     * Builds the request URL by plain text substitution: every key of parametros that occurs in
     * the service's URL template is replaced, wherever it occurs, by the toString of its value.
     * For example, a template ending in "/pedidos/{id}" with the entry {id → 42} yields
     * "/pedidos/42". A null value in the map throws NullPointerException at toString.
     */
    protected String montaUrl(ServicoEcommerce servico, Map<String, ?> parametros, ConfiguracaoEcommerce config) {
        String url = servico.getUrl();
        // A null or empty map returns the template unchanged.
        if (!Util.mapNullOrEmpty(parametros)) {
            for (Map.Entry<String, ?> param : parametros.entrySet()) {
                url = url.replace(param.getKey(), param.getValue().toString());
            }
        }
        return url;
    }

    /**
     * The stored password is kept in Base64: the UTF-8 bytes of the stored text are decoded and
     * turned back into a String by Util.byteArrayToString. Text that is not valid Base64 makes the
     * JDK decoder throw IllegalArgumentException, which is not caught here.
     */
    protected String getSenha(ConfiguracaoEcommerce configuracao) {
        return Util.byteArrayToString(Base64.getDecoder().decode(configuracao.getSenha().getBytes(StandardCharsets.UTF_8)));
    }

    /**
     * Reads the configuration through CacheSistema, so repeated calls during one run can be served
     * without a new query. It makes no check of its own for an unknown id, unlike
     * getConfiguracaoEcommerce, which throws.
     */
    protected ConfiguracaoEcommerce carregarConfiguracao(Long id) {
        return (ConfiguracaoEcommerce) CacheSistema.getInstance().getPojo(ConfiguracaoEcommerceCommonRN.getInstance(), id);
    }

    /**
     * Uploads every e-commerce image of the product to the SFTP area and groups the resulting
     * public paths by variation code. The key is the variation code as text, or the empty string
     * for images without a variation, so all base images of a product share one list. Images that
     * are too large or fail to upload are reported through result.addErro and skipped; errors
     * raised while reading or sending a file propagate to the caller.
     */
    protected Map<String, List<String>> upLoadImagensPublico(Sessao sessao, Produto produto, ConversorImagem conversor, ResultadoSincronizarProdutos result) throws UnicoMensagemUsuarioException {
        Map<String, List<String>> mapa = new HashMap<String, List<String>>();
        // A null product or a product without images gives an empty map, never null.
        if (produto == null) return mapa;
        List<ProdutoImagem> imagemList = ProdutoImagemCommonRN.getInstance().buscarImagensEcommerce(produto.getId());
        if (Util.listNullOrEmpty(imagemList)) return mapa;

        for (ProdutoImagem imagem : imagemList) {
            // Null when the image has neither stored bytes nor a path and no converter is given;
            // such an image is skipped without any message.
            File arquivo = getArquivoImagem(imagem, conversor);
            if (arquivo == null) continue;
            // Size in the same unit as getMaxImagemSize: the byte count divided by
            // Util.MIL_VINTE_QUATRO. new BigDecimal(long) has scale 0, and divide with only a
            // RoundingMode keeps that scale, so the quotient is already an integer rounded
            // half-even. The following setScale(0, DOWN) therefore leaves the value unchanged.
            BigDecimal arquivoSize = new BigDecimal(arquivo.length()).divide(Util.MIL_VINTE_QUATRO, RoundingMode.HALF_EVEN).setScale(0, RoundingMode.DOWN);
            // Read inside the loop, so the limit is fetched from the filial properties once per
            // image.
            BigDecimal maxSize = new BigDecimal(getMaxImagemSize(sessao));
            // Only a size strictly greater than the limit is rejected; a file exactly at the limit
            // is still sent.
            if (arquivoSize.compareTo(maxSize) > 0) {
                result.addErro(XorStringDecoderB.decode("") + produto + XorStringDecoderB.decode("") + imagem.getDescricao() + XorStringDecoderB.decode("") + maxSize + XorStringDecoderB.decode(""));
                continue;
            }
            // Null when the upload fails; enviaArquivoFTP has already added its own error to
            // result, so nothing more is recorded here.
            String caminhoFtp = enviaArquivoFTP(produto, arquivo, imagem, result);
            if (!Util.stringNullOrEmpty(caminhoFtp)) {
                // Images whose variation code is null or zero are stored under the empty-string
                // key.
                String variacao = "";
                if (!Util.intNullOuZero(imagem.getCodigoVariacao()))
                    variacao = String.valueOf(imagem.getCodigoVariacao());
                // The list for a variation is created the first time that variation is seen, and
                // later images of the same variation are appended to it.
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

    /**
     * Produces a local file for an image. A converter, when present, takes precedence and receives
     * only the image path. Otherwise stored bytes are written to a new temp file whose suffix
     * comes from the format detected in those bytes; failing that, the stored path is wrapped in a
     * File without checking that it exists. Null is returned when the image has neither bytes nor
     * a path. Any Throwable is rethrown as UnicoMensagemUsuarioException with the original as
     * cause.
     */
    protected File getArquivoImagem(ProdutoImagem imagem, ConversorImagem conversor) throws UnicoMensagemUsuarioException {
        File arquivo = null;
        if (conversor != null) {
            return conversor.getImagem(imagem.getCaminhoImagem());
        }
        try {
            if (imagem.getImagem() != null) {
                // The temp file name is built from the product id and the image id, and the suffix
                // carries the detected format.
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

    /**
     * Sends one image file over SFTP on port 22 into a folder derived from the principal licence's
     * CNPJ, creating the folder when it is missing. The remote name joins the product id, the
     * image id and the format detected from the file's own bytes. A null or empty return from
     * enviaArquivo is treated as success and yields the public path; any other return adds an
     * error naming the product and image and yields null. A null file or image returns null before
     * any work.
     */
    protected String enviaArquivoFTP(Produto produto, File arquivo, ProdutoImagem imagem, ResultadoSincronizarProdutos result) throws UnicoMensagemUsuarioException {
        if (arquivo == null || imagem == null) return null;
        String caminhoFtp = null;
        // The whole file is read into memory with Util.file2ByteArray so its format can be
        // detected for the extension.
        String nomeArquivo = produto.getId().toString().concat(XorStringDecoderB.decode("")).concat(imagem.getId().toString()).concat(XorStringDecoderB.decode("").concat(getFormatoImagem(Util.file2ByteArray(arquivo))));
        // Folder name: the licence CNPJ after the character replacements below.
        String srvDir = LicencaManager.getInstance().getLicencaPrincipal().getCnpj().replace(XorStringDecoderB.decode(""), "")
                .replace("", "").replace("", "");

        // Connection settings are fixed in code and not read from the configuration. No link
        // prefix is set, so the public path is assembled below from the folder and file name.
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
        // The remote folder is created when it does not exist yet, so the first image of a licence
        // needs no prior setup.
        sftp.setCriarDiretorioDestino(true);
        sftp.setEnviarComEnderecoCompleto(true);

        // An empty or null result from enviaArquivo is the success case; a non-empty result is an
        // error text.
        if (Util.stringNullOrEmpty(sftp.enviaArquivo())) {
            // Public path: a fixed prefix, then the licence folder, then the file name.
            caminhoFtp = XorStringDecoderB.decode("").concat(srvDir).concat("").concat(nomeArquivo);
        } else {
            // The failure message names the product and the image description, and the returned
            // path stays null.
            result.addErro(new StringBuilder().insert(0, XorStringDecoderB.decode("")).append(produto).append(XorStringDecoderB.decode("")).append(imagem.getDescricao()).append(XorStringDecoderB.decode("")).toString());
        }
        return caminhoFtp;
    }

    /**
     * Default limit of 5000 unless the filial property with the numeric key shown holds a nonzero
     * value; a null or zero property keeps the default.
     */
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
        // Collects errors from getNovosPedido; they are joined into a single newline-separated
        // entry at the end.
        List<String> erroConsulta = new ArrayList<String>();
        ResultadoConsultaPedidos result = new ResultadoConsultaPedidos();
        result.setTipoDocumentoDAV(configuracaoEcommerce.getTipoDocumentoDav());
        // Empty when the integration type does not synchronise; in that case only the new-order
        // search below can produce results.
        List<AbstractDav> pedidosDavAtualizar = buscaListaPedidoDavAtualizarEcommerce(configuracaoEcommerce, idsDav);
        if (!Util.listNullOrEmpty(pedidosDavAtualizar)) {
            // The count of consulted orders is set before any of them is processed, so it includes
            // orders that fail later.
            result.setQuantidadePedidosConsultados(pedidosDavAtualizar.size());
            for (AbstractDav abstractDav : pedidosDavAtualizar) {
                try {
                    // Called before each order so a subclass that keeps an access token can renew
                    // it between calls; the return value is not used here, and the base version
                    // returns null.
                    getTokenAcesso(sessao, configuracaoEcommerce);
                    PedidoEcommerce pedidoEcommerce = consultarPedidoPorId(sessao, configuracaoEcommerce, abstractDav, result);
                    // The platform returned nothing for this order; trataStatusPedido may still
                    // move a pending local status forward without remote data.
                    if (pedidoEcommerce == null) {
                        trataStatusPedido(sessao, configuracaoEcommerce, abstractDav, result);
                        continue;
                    }
                    StatusPedidoEcommerce status = retornaStatusPedidoParaEcommerce(sessao, configuracaoEcommerce, abstractDav, null, pedidoEcommerce);
                    if (isAtualizarPedidoEcommerce(abstractDav, status)) {
                        try {
                            // The platform order is stored as JSON on the DAV together with the
                            // new status; enviarDadosPedidoEcommerce then pushes data of the DAV
                            // back to the platform.
                            atualizaDadosEcommercePedido(sessao, abstractDav, status, JSONUtil.getJSONObject(pedidoEcommerce).toString(), result);
                            enviarDadosPedidoEcommerce(sessao, abstractDav, configuracaoEcommerce, result);
                        } catch (UnicoMensagemUsuarioException ume) {
                            // Error entry prefixed with the DAV code; the second block below still
                            // runs.
                            result.addErros(XorStringDecoderB.decode("") + abstractDav.getCodigo() + XorStringDecoderB.decode("") + ume.getMessage());
                        }
                        // Runs even when the first block failed. It consults the platform again
                        // and reapplies the status, so a status that changed remotely after the
                        // data was sent is recorded in the same run.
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
        // Label for the result: integration type description followed by the configuration name.
        result.setDescricaoConfiguracao(new StringBuilder().insert(0, configuracaoEcommerce.getTipoIntegracao().getDescricao()).append(XorStringDecoderB.decode("")).append(configuracaoEcommerce.getNome()).toString());
        // Joins the collected messages with line breaks; an empty list adds an empty string.
        result.addErros(erroConsulta.stream().collect(Collectors.joining(Util.newLine())));
        return result;
    }

    /**
     * Hook: the base version accepts every product. A subclass that throws
     * UnicoMensagemUsuarioException here has the message recorded by getProdutos as an
     * inconsistency for that product.
     */
    protected void validaCamposObrigatoriosProduto(Produto produto) throws UnicoMensagemUsuarioException {

    }

    /**
     * Hook for integrations that need an access token; the base version does nothing and returns
     * null.
     */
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
        // Throws before any product is touched when the configuration id does not exist.
        ConfiguracaoEcommerce configuracaoEcommerce = getConfiguracaoEcommerce(idConfigEcommerce);
        ResultadoSincronizarProdutos resultadoSincronizarProdutos = new ResultadoSincronizarProdutos();
        // Either the rows for the given ids or a limited batch; empty when the integration type
        // does not synchronise.
        List<ProdutoEcommerce> produtoEcommerces = buscarListaProdutoEcommerceAtualizar(configuracaoEcommerce, idsProdutoEcommerce);
        if (Util.listNullOrEmpty(produtoEcommerces))
            return resultadoSincronizarProdutos;
        for (ProdutoEcommerce produtoEcommerce : produtoEcommerces) {
            // Looked up outside the try so the catch blocks can name the product. A null product
            // makes the iteration do nothing beyond saving the sync status.
            Produto produto = ProdutoRN.getInstance().buscarPorIdUsadoPeloCacheSistema(produtoEcommerce.getIdProduto());
            try {
                // A row without a status gets AGUARDANDO_SINCRONIZACAO, and it is saved right
                // away, before any remote work, so the row carries a status even if the sync below
                // fails.
                if (produtoEcommerce.getStatusSincronizacao() == null) {
                    produtoEcommerce.setStatusSincronizacao(TipoStatusSincronizacaoProdutoEcommerce.AGUARDANDO_SINCRONIZACAO);
                }
                alteraProdutoEcommerce(sessao, produtoEcommerce);
                if (produto != null) {
                    if (logListener != null) {
                        // Shows the product being processed in the caller's progress display.
                        logListener.setLabelAcao(XorStringDecoderB.decode("") + produto);
                    }
                    // Throws when the product's packaging and variation data conflict; the catch
                    // below turns that into an inconsistency for this product.
                    verificaInconsistenciaEmbalagemVariacao(produto, configuracaoEcommerce);
                    // Products with no change in edit time, kit component stock, stock or price
                    // key are counted as IGNORADO, and their row keeps the status saved above.
                    if (!isAtualizarProduto(sessao, configuracaoEcommerce, produtoEcommerce, produto)) {
                        resultadoSincronizarProdutos.addResultadoSincronizacao(produto, TipoResultadoSincronizar.IGNORADO);
                        continue;
                    }
                    validaCamposObrigatoriosProduto(produto);
                    getTokenAcesso(sessao, configuracaoEcommerce);
                    // Without a platform code the product has never been sent, so it is created;
                    // otherwise the existing listing is updated.
                    if (Util.stringNullOrEmpty(produtoEcommerce.getCodigoProdutoEcommerce())) {
                        cadastrarProdutoNoEcommerce(sessao, configuracaoEcommerce, produto, produtoEcommerce, logListener, resultadoSincronizarProdutos, conversorImagemPersist);
                    } else {
                        atualizarProdutoNoEcommerce(sessao, configuracaoEcommerce, produto, produtoEcommerce, null, logListener, resultadoSincronizarProdutos, conversorImagemPersist);
                    }
                    // For the integration type tested here, every product that was sent is
                    // followed by a pause of tempoEsperaProduto seconds, converted to
                    // milliseconds.
                    if (configuracaoEcommerce.getTipoIntegracao().equals(TipoIntegracaoEcommerce.HUB2B)) {
                        Util.espera(configuracaoEcommerce.getTempoEsperaProduto() * 1000);
                    }
                    // Success is recorded before the row is stamped. If stamping throws a
                    // UnicoMensagemUsuarioException, the catch below also adds an INCONSISTENCIA
                    // entry for the same product.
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

    /**
     * Shortcut for when the subclass has no client, delivery or carrier entity to attach.
     */
    protected void consisteGravarPedido(Sessao sessao, ConfiguracaoEcommerce configuracao, PedidoEcommerce pedido, ResultadoConsultaPedidos resultadoConsulta, List<String> erros) throws UnicoMensagemUsuarioException {
        consisteGravarPedido(sessao, configuracao, pedido, null, null, null, resultadoConsulta, erros);
    }

    /**
     * Imports one platform order in a fixed order of steps: preProcessarDadosPedido, the
     * synchronised counter, salvarPedido, postProcessarDadosPedido, and then marking the order as
     * imported on the platform and raising the new-order counter. The synchronised counter is
     * raised before saving, so it counts attempts. Warnings and errors of ResultadoGerarPedido are
     * copied to the consultation result and to the caller's error list. A save failure propagates,
     * which skips post-processing and marking for that order.
     */
    protected void consisteGravarPedido(Sessao sessao, ConfiguracaoEcommerce configuracao, PedidoEcommerce pedido, Entidade cliente, Entidade entidadeRemessa, Entidade transportadora, ResultadoConsultaPedidos resultadoConsulta, List<String> erros) throws UnicoMensagemUsuarioException {
        preProcessarDadosPedido(sessao, pedido, configuracao);
        resultadoConsulta.setQuantidadePedidosSincronizados(resultadoConsulta.getQuantidadePedidosSincronizados() + 1);

        ResultadoGerarPedido resultado;
        try {
            resultado = salvarPedido(sessao, pedido, cliente, entidadeRemessa, transportadora, configuracao);
        } catch (UnicoTransacaoFinanceiraEcommerceException e1) {
            IdentificadorPendenteTransacaoFinanceiraRN.getInstance().gravar(sessao, e1.getMetodoPagamento(), configuracao.getId());
            throw e1;
        } catch (UnicoMensagemUsuarioException e1) {
            throw e1;
        }

        postProcessarDadosPedido(sessao, pedido, configuracao, erros);
        if (resultado != null) {
            // Only a successful result is marked as imported and counted as a new order.
            if (resultado.isSucesso()) {
                enviarMarcarPedidoImportadoNoEcommerce(configuracao, resultado.getPedido(), resultado);
                resultadoConsulta.setQuantidadeNovosPedidos(resultadoConsulta.getQuantidadeNovosPedidos() + 1);
            }

            if (resultado.isContemAvisos()) {
                // Warnings and errors are copied even when the save succeeded, so an order saved
                // with problems still reports them.
                resultadoConsulta.addAviso(resultado.getAvisos());
            }

            if (resultado.isContemErros()) {
                erros.add(resultado.getErros());
            }
        }
    }

    /**
     * Turns a platform order into a DAV and stores it. getPedido builds the document and may also
     * carry a financial transaction; when it yields no order, nothing is stored and an empty
     * result is returned. The DAV table is locked through SemaforoRN, and then the transaction and
     * the DAV are written in one database transaction. A UnicoMensagemUsuarioException while
     * writing either one rolls both back. The DAV goes into the result only when the write gave it
     * an id.
     */
    protected ResultadoGerarPedido salvarPedido(Sessao sessao, PedidoEcommerce pedidoEcommerce, Entidade cliente, Entidade entidadeRemessa, Entidade transportadora, ConfiguracaoEcommerce configuracao) throws UnicoMensagemUsuarioException {
        ResultadoGerarPedido retorno = new ResultadoGerarPedido();
        PedidoDavEcommerce pedidoECommerce;
        // Assigned inside the condition; the rest runs only when getPedido returned an object that
        // holds an order.
        if ((pedidoECommerce = getPedido(sessao, pedidoEcommerce, cliente, configuracao, retorno)) != null && pedidoECommerce.isPedido()) {
            AbstractDav pedido = pedidoECommerce.getPedido();
            if (entidadeRemessa != null) pedido.setIdEntidadeRemessaECommerce(entidadeRemessa.getId());
            if (transportadora != null) pedido.setIdTransportadora(transportadora.getId());

            // 0 quando o pedido ainda não tem id, 1 quando já existe
            int operacao = Util.longNullOuZero(pedido.getId()) ? 0 : 1;

            // The table lock is taken before the transaction is opened.
            SemaforoRN.getInstance().travarTabela(sessao, DavRN.getInstance().getTabela());
            try {
                // Opens a transaction, or on the desktop connection reuses one that is already
                // open (see beginTransaction).
                beginTransaction();
                // The financial transaction is written first because gravarTransacaoFinanceira
                // puts its id on the DAV, and that id is then written with the DAV.
                if (pedidoECommerce.isTransacaoFinanceira()) {
                    gravarTransacaoFinanceira(sessao, pedidoECommerce.getTransacaoFinanceira(), pedido, configuracao);
                }

                gravarPedidoDav(operacao, sessao, pedido);
                commit();
            } catch (UnicoMensagemUsuarioException exc) {
                rollback();
                throw exc;
            }

            // A DAV that still has no id after the write is left out of the result.
            if (!Util.longNullOuZero(pedido.getId())) retorno.setPedido(pedido);
        }

        return retorno;
    }

    /**
     * Hook for telling the platform an order was imported; the base version sends nothing.
     */
    protected void enviarMarcarPedidoImportadoNoEcommerce(ConfiguracaoEcommerce configuracao, AbstractDav pedido, ResultadoGerarPedido resultado) {}

    /**
     * Status and JSON only; every entity and amount argument is null.
     */
    protected void atualizaDadosEcommercePedido(Sessao sessao, AbstractDav pedido, StatusPedidoEcommerce status, String json, ResultadoConsultaPedidos resultadoConsulta) throws UnicoMensagemUsuarioException {
        atualizaDadosEcommercePedido(sessao, pedido, status, null, null, null, null, null, null, json, resultadoConsulta);
    }

    /**
     * Same update without platform JSON.
     */
    protected void atualizaDadosEcommercePedido(Sessao sessao, AbstractDav pedido, StatusPedidoEcommerce status, Entidade cliente, Entidade entidadeRemessa, Entidade transportadora, BigDecimal valorFrete, BigDecimal valorDespesa, String nota, ResultadoConsultaPedidos resultadoConsulta) throws UnicoMensagemUsuarioException {
        atualizaDadosEcommercePedido(sessao, pedido, status, cliente, entidadeRemessa, transportadora, valorFrete, valorDespesa, nota, null, resultadoConsulta);
    }

    /**
     * Applies a platform status and optional data to a stored DAV and saves it. The whole
     * CacheSistema is cleared first so later reads see current data. A clone taken before any
     * change lets comprarPedido count the DAV as updated when its status or platform status moved.
     * Cancellation is handled separately and returns early; every other case merges the non-empty
     * arguments and writes the DAV with sequence 1.
     */
    protected void atualizaDadosEcommercePedido(Sessao sessao, AbstractDav pedido, StatusPedidoEcommerce status, Entidade cliente, Entidade entidadeRemessa, Entidade transportadora, BigDecimal valorFrete, BigDecimal valorDespesa, String nota, String json, ResultadoConsultaPedidos resultadoConsulta) throws UnicoMensagemUsuarioException {
        CacheSistema.getInstance().limparCache();
        AbstractDav pedidoAnterior = (AbstractDav) pedido.clonar();

        // Cancels locally when either the new or the stored platform status is CANCELADO or
        // CANCELAMENTO_PENDENTE and the DAV is not cancelled yet. Example: stored
        // PENDENTE_FATURAMENTO, platform now CANCELADO, DAV open: the DAV is cancelled and the
        // method returns. If cancelling throws, the status becomes CANCELAMENTO_PENDENTE and the
        // normal update below saves it; isAtualizarPedidoEcommerce then selects the order again on
        // the next run.
        if ((status.in(StatusPedidoEcommerce.CANCELADO, StatusPedidoEcommerce.CANCELAMENTO_PENDENTE) || pedido.getIdStatusPedidoEcommerce().in(StatusPedidoEcommerce.CANCELADO, StatusPedidoEcommerce.CANCELAMENTO_PENDENTE)) && !pedido.getStatus().in(StatusDAV.CANCELADO, StatusDAV.CANCELADO_PDV)) {
            try {
                pedido.setIdStatusPedidoEcommerce(status);
                cancelarPedidoFaturamentoEcommerce(sessao, pedido);
                // gravarPedidoDav is not called on this path; cancelarPedidoFaturamentoEcommerce
                // hands the document to PedidoRN or DavRN itself.
                comprarPedido(pedido, pedidoAnterior, resultadoConsulta);
                return;
            } catch (UnicoMensagemUsuarioException exc) {
                status = StatusPedidoEcommerce.CANCELAMENTO_PENDENTE;
            }
        }

        pedido.setIdStatusPedidoEcommerce(status);

        // A null entity, a blank note, zero amounts and blank JSON leave the stored values
        // untouched.
        if (cliente != null) pedido.setIdCliente(cliente.getId());
        if (entidadeRemessa != null) pedido.setIdEntidadeRemessaECommerce(entidadeRemessa.getId());
        if (transportadora != null) pedido.setIdTransportadora(transportadora.getId());
        if (!Util.stringNullOrEmpty(nota)) pedido.setObjNotaECommerce(nota);

        // A nonzero freight also switches the freight type to TERCEIROS.
        if (!Util.bigDecimalNullOrZero(valorFrete)) {
            pedido.setValorFrete(valorFrete);
            pedido.setTipoFrete(TipoFrete.TERCEIROS);
        }

        if (!Util.bigDecimalNullOrZero(valorDespesa)) pedido.setValorAcrescimo(valorDespesa);
        if (!Util.stringNullOrEmpty(json)) pedido.setJsonPedidoEcommerce(json);

        // Counting happens before the write and compares against the clone taken at the start.
        comprarPedido(pedido, pedidoAnterior, resultadoConsulta);
        gravarPedidoDav(1, sessao, pedido);
    }

    /**
     * Cancels a DAV on behalf of the platform. A Pedido that already has an invoice throws;
     * otherwise PedidoRN checks it and cancels it. A Dav in PDV status only gets
     * CANCELAMENTO_PENDENTE. A Dav in neither PDV nor NOTAFISCAL_GERADA becomes CANCELADO, or
     * keeps CANCELADO_PDV, and a pending cancellation is promoted to CANCELADO. Every Dav that
     * reaches this branch is saved with DavRN.alterar, including one whose fields were left
     * unchanged. Null and other document types are ignored.
     */
    protected void cancelarPedidoFaturamentoEcommerce(Sessao sessao, AbstractDav pedido) throws UnicoMensagemUsuarioException {
        if (pedido == null) return;

        if (pedido instanceof Pedido) {
            if (!Util.longNullOuZero(pedido.getIdNotaFiscal())) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
            }

            PedidoRN.getInstance().verificarSePodeCancelar(pedido.getId());
            PedidoRN.getInstance().cancelarPedidoFaturamento(sessao, (Pedido) pedido);
        } else if (pedido instanceof Dav) {
            if (StatusDAV.PDV.equals(pedido.getStatus())) {
                pedido.setIdStatusPedidoEcommerce(StatusPedidoEcommerce.CANCELAMENTO_PENDENTE);
            } else if (!pedido.getStatus().in(StatusDAV.PDV, StatusDAV.NOTAFISCAL_GERADA)) {
                // CANCELADO_PDV is kept as it is and not overwritten with CANCELADO.
                if (!pedido.getStatus().in(StatusDAV.CANCELADO_PDV)) pedido.setStatus(StatusDAV.CANCELADO);
                if (StatusPedidoEcommerce.CANCELAMENTO_PENDENTE.equals(pedido.getIdStatusPedidoEcommerce())) pedido.setIdStatusPedidoEcommerce(StatusPedidoEcommerce.CANCELADO);
            }

            DavRN.getInstance().alterar((Dav) pedido, sessao);
        }
    }

    /**
     * Stock to publish for one EAN or packaging. A fixed-stock ProdutoEcommerce with an EAN takes
     * that EAN's share from estoqueFixoValores. A packaging with values given takes the
     * packaging's share. Everything else is computed from real stock for the EAN's variation, or
     * for variation 0 without an EAN. Negative results are raised to zero.
     */
    protected BigDecimal getSaldoEstoque(Sessao sessao, Produto produto, ProdutoEan produtoEan, Embalagem embalagem, ConfiguracaoEcommerce configuracao, ProdutoEcommerce produtoECommerce, EstoqueFixoValores estoqueFixoValores) throws UnicoMensagemUsuarioException {
        BigDecimal saldo;
        if (estoqueFixoValores != null && produtoECommerce != null && produtoECommerce.isEstoqueFixo() && produtoEan != null) {
            saldo = estoqueFixoValores.getValorBigDecimal(produtoEan);
        } else if (embalagem != null && estoqueFixoValores != null) {
            saldo = estoqueFixoValores.getValorBigDecimal(embalagem);
        } else {
            saldo = getSaldoEstoque(sessao, produto, (produtoEan != null ? produtoEan.getVariacao() : 0), configuracao, produtoECommerce);
        }

        // Example: a computed balance of -3 is published as 0.
        if (BigDecimal.ZERO.compareTo(saldo) > 0) saldo = BigDecimal.ZERO;

        return saldo;
    }

    /**
     * Listing variant. A listing with fixed stock takes the EAN's share from estoqueFixoValores.
     * Otherwise real stock is computed for the EAN's variation together with the product's
     * ProdutoEcommerce, and that path raises negatives to zero.
     */
    protected BigDecimal getSaldoEstoque(Sessao sessao, Produto produto, ProdutoEan produtoEan, ConfiguracaoEcommerce configuracao, ProdutoEcommerce produtoECommerce, ProdutoEcommerceAnuncio produtoECommerceAnuncio, EstoqueFixoValores estoqueFixoValores) throws UnicoMensagemUsuarioException {
        if (estoqueFixoValores != null && produtoECommerceAnuncio != null && produtoECommerceAnuncio.isEstoqueFixo() && produtoEan != null) {
            return estoqueFixoValores.getValorBigDecimal(produtoEan);
        }

        return getSaldoEstoque(sessao, produto, (produtoEan != null ? produtoEan.getVariacao() : 0), configuracao, produtoECommerce);
    }

    /**
     * Resolves to the packaging form of the method with no packaging.
     */
    protected BigDecimal getSaldoEstoque(Sessao sessao, Produto produto, ProdutoEan produtoEan, ConfiguracaoEcommerce configuracao, ProdutoEcommerce produtoECommerce, EstoqueFixoValores estoqueFixoValores) throws UnicoMensagemUsuarioException {
        return getSaldoEstoque(sessao, produto, produtoEan, null, configuracao, produtoECommerce, estoqueFixoValores);
    }

    /**
     * The cast on the null EAN selects the same packaging form, this time with the packaging set.
     */
    protected BigDecimal getSaldoEstoque(Sessao sessao, Produto produto, Embalagem embalagem, ConfiguracaoEcommerce configuracao, ProdutoEcommerce produtoECommerce, EstoqueFixoValores estoqueFixoValores) throws UnicoMensagemUsuarioException {
        return getSaldoEstoque(sessao, produto, (ProdutoEan) null, embalagem, configuracao, produtoECommerce, estoqueFixoValores);
    }

    /**
     * Resolves to the six-argument form with no listing.
     */
    protected BigDecimal getSaldoEstoque(Sessao sessao, Produto produto, Integer variacao, ConfiguracaoEcommerce configuracao, ProdutoEcommerce produtoECommerce) throws UnicoMensagemUsuarioException {
        return getSaldoEstoque(sessao, produto, variacao, configuracao, null, produtoECommerce);
    }

    /**
     * Resolves to the six-argument form with no ProdutoEcommerce.
     */
    protected BigDecimal getSaldoEstoque(Sessao sessao, Produto produto, Integer variacao, ConfiguracaoEcommerce configuracao, ProdutoEcommerceAnuncio produtoECommerceAnuncio) throws UnicoMensagemUsuarioException {
        return getSaldoEstoque(sessao, produto, variacao, configuracao, produtoECommerceAnuncio, null);
    }

    /**
     * Core stock computation; the first matching rule wins. A listing with fixed stock uses its
     * listed quantity. A ProdutoEcommerce with fixed stock uses its fixed quantity, but only for
     * variation 0. A kit is limited by its components. A configuration with filial/stock pairs
     * sums them; otherwise one filial is read. Negative stock becomes zero. A null configuration
     * throws before anything is read, and a null tipoSaldo means variation 0.
     */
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
            // With filial/stock pairs configured, their sum replaces the single-filial reading.
            saldoEstoque = getSaldoProdutoTodasFiliais(produto, tipoSaldo, configuracaoEcommerce);
        } else {
            saldoEstoque = getSaldoProdutoPorFilial(sessao, produto, tipoSaldo, configuracaoEcommerce);
        }
        if (BigDecimal.ZERO.compareTo(saldoEstoque) > 0) {
            saldoEstoque = BigDecimal.ZERO;
        }
        return saldoEstoque;
    }

    /**
     * Stock of the configuration's filial: the predicted balance when enviarSaldoPrevisto is set;
     * otherwise the local stock quantity when a local stock applies; otherwise the filial balance.
     * getIdLocalEstoque returns null while the LOCAL_ESTOQUE feature is off, so the filial balance
     * is used then even when a local stock is configured.
     */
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

    /**
     * Sums the balance of every filial/local-stock pair of the configuration, predicted or current
     * according to enviarSaldoPrevisto. Example: pairs holding 4 and 6 units give 10. With no
     * pairs the result is zero.
     */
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

    /**
     * Kit availability: how many whole kits the component stock allows. Each component with a
     * nonzero quantity contributes its stock divided by its quantity per kit, truncated to an
     * integer, and the smallest value wins. Example: component A has 10 in stock and 3 per kit (3
     * kits), B has 7 and 1 per kit (7 kits), so the result is 3. A kit without components gives
     * zero, and components with a zero or null quantity are skipped.
     */
    protected BigDecimal getQuantidadeDisponivelKit(Sessao sessao, Produto produto, ConfiguracaoEcommerce configuracaoEcommerce) throws UnicoMensagemUsuarioException {
        List<Kit> kits = KitRN.getInstance().buscarListaPorIdProdutoKit(sessao, produto.getId());
        BigDecimal quantidadeDisponivelKit = BigDecimal.ZERO;
        if (!Util.listNullOrEmpty(kits)) {
            // Starting ceiling that each component's count can only lower; if every component is
            // skipped, this value is returned as is.
            quantidadeDisponivelKit = new BigDecimal(XorStringDecoderB.decode(""));
            // The kit's availability is bounded by its scarcest component
            for (Kit kit : kits) {
                if (Util.bigDecimalNullOrZero(kit.getQuantidade())) {
                    continue;
                }
                BigDecimal saldoEstoqueLoop;
                Produto kitComponente = ProdutoRN.getInstance().buscarPorIdUsadoPeloCacheSistema(kit.getIdproduto());
                // Variation 0 with no listing and no ProdutoEcommerce, so component stock is never
                // replaced by a fixed quantity; a component that is itself a kit is computed
                // recursively.
                saldoEstoqueLoop = getSaldoEstoque(sessao, kitComponente, 0, configuracaoEcommerce, null, null);
                // Divided to 100 decimals and then truncated, so 10 / 3 gives 3 and a fraction of
                // a kit is not counted.
                final BigDecimal qntdDisponivelKitLoop = saldoEstoqueLoop.divide(kit.getQuantidade(), 100, BigDecimal.ROUND_HALF_EVEN).setScale(0, BigDecimal.ROUND_DOWN);
                if (quantidadeDisponivelKit.compareTo(qntdDisponivelKitLoop) > 0) {
                    quantidadeDisponivelKit = qntdDisponivelKitLoop;
                }

                // Zero cannot be lowered further, so the remaining components are not read.
                if (BigDecimal.ZERO.compareTo(quantidadeDisponivelKit) == 0) {
                    return quantidadeDisponivelKit;
                }
            }
        }
        return quantidadeDisponivelKit;
    }

    /**
     * Splits a fixed stock quantity among EAN variations. The quantity is divided by the
     * fatorRateio reported by EstoqueFixoValores, rounded up at one decimal and then truncated by
     * intValue. The remainder plus one share is stored as sobraVariacao. Example: 10 units and
     * factor 3: 10 / 3 = 3.4, so rateio is 3, sobra is 10 − 9 = 1 and sobraVariacao is 4. A factor
     * of zero makes divide throw ArithmeticException. Returns null unless the product has fixed
     * stock and EANs.
     */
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

    /**
     * Same split for a listing, using its listed quantity; it is gated on the listing's
     * isPrecoFixo flag. Returns null when that flag is off or there are no EANs.
     */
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

    /**
     * Packaging version: the values object is created whenever there are packagings. With fixed
     * stock, the fixed quantity is split as in getValoresFixoRateadoProdutoEan and is also stored
     * as quantidade. Otherwise only the given quantity is stored, with no split.
     */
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

    /**
     * Derives person type and ICMS taxpayer type from the document number. More than 11 digits (a
     * 14-digit CNPJ) means a legal entity; anything else (an 11-digit CPF) means a natural person
     * and a non-taxpayer. For a legal entity, a missing corporate name is filled from the name cut
     * to 60 characters. No state registration means non-taxpayer, and an all-digit registration
     * means ICMS taxpayer. A null entity is ignored.
     */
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
                // Registration with the mask removed and trimmed. A value that matches neither
                // test below leaves tipoContribuinte as it was.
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

    /**
     * Picks the payment condition id, and the first match wins. The order is: the router's
     * condition; a sale-scope condition whose description equals nomeCondicao ignoring case and
     * accents; the configuration's default; an existing sale condition with the same number of
     * installments; or a new condition created with that installment count. The last two apply
     * only when the configuration has no default.
     */
    protected Long condicaoPagamento(Sessao sessao, int parcelas, String nomeCondicao, ConfiguracaoEcommerce configuracaoEcommerce, RoteadorTransacaoFinanceira roteadorTransacaoFinanceira) throws UnicoMensagemUsuarioException {
        Long idCondicaoPagamento = null;
        if (roteadorTransacaoFinanceira != null && !Util.longNullOuZero(roteadorTransacaoFinanceira.getIdCondicaoPagamento())) {
            idCondicaoPagamento = roteadorTransacaoFinanceira.getIdCondicaoPagamento();
        } else if (!Util.stringNullOrEmpty(nomeCondicao)) {
            List<CondicaoPagamento> listCondicao = CondicaoPagamentoRN.getInstance().buscaListaCondicaoDigitada(nomeCondicao);
            if (!Util.listNullOrEmpty(listCondicao)) {
                // Drops conditions whose scope is neither VENDA nor COMPRA_VENDA from the list
                // returned by the search, so purchase-only conditions cannot match.
                listCondicao.removeIf(condicao -> {
                    if (!condicao.getEscopo().in(EscopoCondicaoPagamento.VENDA, EscopoCondicaoPagamento.COMPRA_VENDA)) {
                        return true;
                    }
                    return false;
                });
                final String condicaoBusca = Util.removerAcentos(nomeCondicao).toLowerCase();
                // Only an equal description counts, whatever else the search returned, and the
                // first one found is used.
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
                    // A new condition gets a unique code and a description built from the
                    // installment count, with a suffix that depends on whether parcelas is above
                    // 1.
                    CondicaoPagamento condicaoPagamento = new CondicaoPagamento();
                    condicaoPagamento.setCodigo(CondicaoPagamentoRN.getInstance().getCodigoUnico(sessao));
                    condicaoPagamento.setDescricao(XorStringDecoderB.decode("") + parcelas + ((parcelas > 1) ? XorStringDecoderB.decode("") : XorStringDecoderB.decode("")));
                    condicaoPagamento.setParcelas(parcelas);
                    condicaoPagamento.setEscopo(EscopoCondicaoPagamento.VENDA);
                    condicaoPagamento.setTipo(1);
                    // The id of the inserted condition becomes the result.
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

    /**
     * Persists the row; used both for the early status save in getProdutos and for the final
     * stamps.
     */
    protected void alteraProdutoEcommerce(Sessao sessao, ProdutoEcommerce produtoEcommerce)
            throws UnicoMensagemUsuarioException {
        ProdutoEcommerceCommonRN.getInstance().alterar(produtoEcommerce, sessao);
    }

    protected void atualizarProdutoEcommerceSucesso(Sessao sessao, ConfiguracaoEcommerce configuracaoEcommerce, ProdutoEcommerce produtoEcommerce, Produto produto)
            throws UnicoMensagemUsuarioException {
        atualizarProdutoEcommercePorStatus(sessao, configuracaoEcommerce, produtoEcommerce, produto, TipoStatusSincronizacaoProdutoEcommerce.SINCRONIZADO);
    }

    /**
     * Stamps a successful sync and saves the row. It sets the server time as the change watermark
     * read by isAtualizarProdutoPorAlteracao and the stock checks, today's date and time, and the
     * current price key, so that isAtualizarProdutoPorPreco finds no difference on the next run.
     * It also clears the inconsistency reason and sets the given status.
     */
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

    /**
     * Records a failed sync as PENDENCIA with the message. The change watermark moves forward here
     * too, while the price key keeps its previous value.
     */
    protected void atualizarProdutoEcommerceInconsistencia(Sessao sessao, ConfiguracaoEcommerce configuracaoEcommerce, ProdutoEcommerce produtoEcommerce, String mensagem) throws UnicoMensagemUsuarioException {
        produtoEcommerce.setMillisAtualizacaoProduto(getCurrentTimeMillisServidor());
        produtoEcommerce.setMotivoInconsistencia(mensagem);
        produtoEcommerce.setStatusSincronizacao(TipoStatusSincronizacaoProdutoEcommerce.PENDENCIA);
        alteraProdutoEcommerce(sessao, produtoEcommerce);
    }

	/**
	 * < MÉTODOS GERAIS >
	 */
	protected List<ProdutoEcommerce> buscarListaProdutoEcommerceAtualizar(ConfiguracaoEcommerce cfg, List<Long> produtos)
	{

		List<ProdutoEcommerce> listaProduto = new ArrayList<>();

		/**
		 * Se o tipo de integração não faz sincronização, então retornar lista vazia para que não seja feita a busca e processamento dos dados para atualização.
		 */
		if (!cfg.getTipoIntegracao().isSincroniza())
		{
			return listaProduto;
		}

		/**
		 * Se a lista de produtos foi informada, então buscar os produtos regulamente para atualização. Não deve ser aplicado limite para este caso.
		 */
		if (!Util.listNullOrEmpty(produtos))
		{
			return ProdutoEcommerceCommonRN.getInstance().buscarListaProdutoEcommerceParaAtualizar(
					cfg.getId(), cfg.getIdFilial(), produtos);
		}

		/**
		 * Buscar lista de produtos a ser atualizada, limitada por {@link ConfiguracaoEcommerce#getLimiteSincronizacaoProduto()}.
		 * <br />
		 * Se o limite não for informado ou for 0 (zero), então utilizar a quantidade padrão de sincronização do tipo de
		 * integração configurado.
		 */
		int quantidade = !Util.intNullOuZero(cfg.getLimiteSincronizacaoProduto()) ?
				cfg.getLimiteSincronizacaoProduto() :
				cfg.getTipoIntegracao().getQuantidadePadraoSincronizacao();
		// Example: a limit of 0 or null uses the integration type's default batch size, while a
		// limit of 50 passes 50 as the quantity.
		listaProduto = ProdutoEcommerceCommonRN.getInstance().buscarListaProdutoEcommerceParaAtualizar(cfg.getId(),
				cfg.getIdFilial(), quantidade);

		return listaProduto;
	}

	/**
	 * MÉTODOS RESPONSÁVEIS POR VALIDAR SE O PRODUTO PRECISA SER ATUALIZADO NO E-COMMERCE.
	 * Se qualquer um dos métodos validar que o produto precisa ser atualizado, então o mesmo deve ser incluído na fila de sincronização.
	 */
	protected boolean isAtualizarAnuncio(Sessao sessao, ConfiguracaoEcommerce cfg, ProdutoEcommerce produtoEcommerce,
			Produto produto, ProdutoEcommerceAnuncio anuncio)
	{

		// Same decision as isAtualizarProduto for one listing. The checks short-circuit in order
		// (edit time, kit component stock, stock, price key), so the first one that reports a
		// change skips the queries of the rest. A null product or configuration means no update.
		if (produto == null || cfg == null)
		{
			return false;
		}

		if (!isAtualizarProdutoPorAlteracao(produto, produtoEcommerce, anuncio)
				&& !isAtualizarProdutoKitPorEstoque(sessao, produto, produtoEcommerce, cfg, anuncio)
				&& !isAtualizarProdutoPorEstoque(sessao, produto, produtoEcommerce, cfg, anuncio)
				&& !isAtualizarProdutoPorPreco(produto, produtoEcommerce, cfg))
		{

			return false;
		}

		return true;
	}

	/**
	 * Product-level decision used by getProdutos: true as soon as one check reports a change, in
	 * the same order as isAtualizarAnuncio but without a listing.
	 */
	protected boolean isAtualizarProduto(Sessao sessao, ConfiguracaoEcommerce cfg, ProdutoEcommerce produtoEcommerce,
			Produto produto) throws UnicoMensagemUsuarioException
	{

		if (produto == null || cfg == null)
		{
			return false;
		}

		if (!isAtualizarProdutoPorAlteracao(produto, produtoEcommerce, null)
				&& !isAtualizarProdutoKitPorEstoque(sessao, produto, produtoEcommerce, cfg, null)
				&& !isAtualizarProdutoPorEstoque(sessao, produto, produtoEcommerce, cfg)
				&& !isAtualizarProdutoPorPreco(produto, produtoEcommerce, cfg))
		{

			return false;
		}

		return true;
	}

	protected boolean isAtualizarProdutoPorAlteracao(Produto produto, ProdutoEcommerce produtoEcommerce,
			ProdutoEcommerceAnuncio anuncio)
	{

		/**
		 * O produto não precisa ser atualizado quando já existe no e-commerce (código produto e-commerce preenchido),
		 * não foi alterado após a última atualização e já possui controle de atualização.
		 */
		Boolean existeProdutoEcommerce = anuncio != null ? !Util.stringNullOrEmpty(anuncio.getCodigoProdutoEcommerce())
				: !Util.stringNullOrEmpty(produtoEcommerce.getCodigoProdutoEcommerce());
		// Example: platform code present, watermark 1000, product changed at 900 and a price key
		// stored, so no update. If the product changed at 1100, the watermark is null or zero, or
		// no key is stored yet, the product is sent. With a listing, the listing's own code
		// decides whether the product exists on the platform.
		if (existeProdutoEcommerce && !Util.longNullOuZero(produtoEcommerce.getMillisAtualizacaoProduto())
				&& produto.getCurrentTimeMillis().compareTo(produtoEcommerce.getMillisAtualizacaoProduto()) <= 0
				&& !Util.stringNullOrEmpty(produtoEcommerce.getControleAtualizacao()))
		{

			return false;
		}

		return true;
	}

	protected boolean isAtualizarProdutoPorEstoque(Sessao sessao, Produto produto, ProdutoEcommerce produtoEcommerce,
			ConfiguracaoEcommerce cfg)
	{
		return isAtualizarProdutoPorEstoque(sessao, produto, produtoEcommerce, cfg, null);
	}

	/**
	 * Decides whether stock moved since the last sync. Fixed stock always forces an update.
	 * Otherwise one balance is read for variation 0 per configured filial/local-stock pair, or for
	 * a single pair built from the configuration. The newest balance by change time is compared
	 * with the row's watermark and, for a listing, with the listing's own time. With
	 * enviarSaldoPrevisto, a DAV item for the product newer than the watermark also triggers an
	 * update.
	 */
	protected boolean isAtualizarProdutoPorEstoque(Sessao sessao, Produto produto, ProdutoEcommerce produtoEcommerce,
			ConfiguracaoEcommerce cfg, ProdutoEcommerceAnuncio anuncio)
	{

		if (isAtualizarEstoqueFixo(anuncio, produtoEcommerce))
		{
			return true;
		}

		boolean atualizar = false;
		List<SaldoLocalEstoque> listaSaldoLocalEstoque = new ArrayList<SaldoLocalEstoque>();

		List<ConfiguracaoEcommerceFilialEstoque> listaFilialEstoque = new ArrayList<>();

		if (!Util.listNullOrEmpty(cfg.getListaConfiguracaoEcommerceFilialEstoque()))
		{
			listaFilialEstoque = cfg.getListaConfiguracaoEcommerceFilialEstoque();
		}
		else
		{
			// No explicit pairs: the configuration's own filial and local stock stand in as the
			// single pair.
			ConfiguracaoEcommerceFilialEstoque filialEstoque = new ConfiguracaoEcommerceFilialEstoque();
			filialEstoque.setIdConfiguracaoEcommerce(cfg.getId());
			filialEstoque.setIdFilial(cfg.getIdFilial());
			filialEstoque.setIdLocalEstoque(cfg.getIdLocalEstoque());
			listaFilialEstoque.add(filialEstoque);
		}

		if (!Util.listNullOrEmpty(listaFilialEstoque))
		{
			for (ConfiguracaoEcommerceFilialEstoque filialEstoque : listaFilialEstoque)
			{
				// A pair with a local stock reads that local balance. A pair with only a filial
				// reads the filial balance and copies its time and variation into a
				// SaldoLocalEstoque, so both kinds can be sorted together. A pair with neither is
				// skipped.
				if (!Util.longNullOuZero(filialEstoque.getIdLocalEstoque()))
				{
					SaldoLocalEstoque saldoLocalEstoque = SaldoLocalEstoqueRN.getInstance().buscarSaldoLocalEstoque(
							filialEstoque.getIdLocalEstoque(), produto.getId(), 0);

					if (saldoLocalEstoque != null)
						listaSaldoLocalEstoque.add(saldoLocalEstoque);
				}
				else if (!Util.longNullOuZero(filialEstoque.getIdFilial())
						&& Util.longNullOuZero(filialEstoque.getIdLocalEstoque()))
				{
					SaldoEstoque saldoEstoque = SaldoEstoqueRN.getInstance().buscarSaldoEstoque(
							filialEstoque.getIdFilial(), produto.getId(), 0);

					if (saldoEstoque != null)
					{
						SaldoLocalEstoque saldoLocalEstoque = new SaldoLocalEstoque();
						saldoLocalEstoque.setCurrentTimeMillis(saldoEstoque.getCurrentTimeMillis());
						saldoLocalEstoque.setVariacao(saldoEstoque.getVariacao());

						listaSaldoLocalEstoque.add(saldoLocalEstoque);
					}
				}
			}
		}

		if (!Util.listNullOrEmpty(listaSaldoLocalEstoque))
		{
			// Newest first, so findFirst below returns the most recent balance with variation 0.
			listaSaldoLocalEstoque.sort(
					(saldoLocalEstoque1, saldoLocalEstoque2) -> Util.compararObjetos(saldoLocalEstoque2
							.getCurrentTimeMillis(),
							saldoLocalEstoque1.getCurrentTimeMillis()));

			Optional<SaldoLocalEstoque> optSaldoLocal = listaSaldoLocalEstoque.stream().filter(slc -> {
				if (slc.getVariacao().compareTo(0) == 0)
					return true;

				return false;
			}).findFirst();

			SaldoLocalEstoque saldoLocalGeral = optSaldoLocal.orElse(null);

			// Example: balance changed at 2000 and watermark 1500, so an update is needed; a
			// balance at 1200 needs none.
			atualizar = saldoLocalGeral != null && saldoLocalGeral.getCurrentTimeMillis()
					.compareTo(produtoEcommerce.getMillisAtualizacaoProduto()) > 0;
			// A listing that was never stamped is always updated; otherwise it is updated when the
			// balance is newer than the listing.
			if (!atualizar && anuncio != null)
			{
				atualizar = Util.longNullOuZero(anuncio.getCurrentTimeMillis())
						|| (saldoLocalGeral != null && saldoLocalGeral.getCurrentTimeMillis()
								.compareTo(anuncio.getCurrentTimeMillis()) > 0);
			}
		}

		/**
		 * Verifica se o produto deve incluir saldo previsto e o saldo precisa ser atualizado.
		 */
		if (!atualizar && cfg.isEnviarSaldoPrevisto())
		{

			// Time of the latest DAV item for the product; a sale newer than the watermark changes
			// the predicted balance.
			Long millis = DavItemRN.getInstance().getUltimoMillisDavPorIdProduto(produto.getId());

			if (millis.compareTo(produtoEcommerce.getMillisAtualizacaoProduto()) > 0)
			{
				atualizar = true;
			}

		}

		return atualizar;
	}

	protected boolean isAtualizarProdutoKitPorEstoque(Sessao sessao, Produto produto,
			ProdutoEcommerce produtoEcommerce, ConfiguracaoEcommerce cfg)
	{
		return isAtualizarProdutoKitPorEstoque(sessao, produto, produtoEcommerce, cfg, null);
	}

	/**
	 * A kit is updated when the stock of any component changed after the kit's own watermark.
	 * Components are checked against the kit's ProdutoEcommerce and listing, and the scan stops at
	 * the first hit. A product that is not a kit returns false at once.
	 */
	protected boolean isAtualizarProdutoKitPorEstoque(Sessao sessao, Produto produto,
			ProdutoEcommerce produtoEcommerce, ConfiguracaoEcommerce cfg, ProdutoEcommerceAnuncio anuncio)
	{

		/*
		 * Se o produto não for um kit, então desconsiderar validação.
		 */
		if (!produto.isKit())
		{
			return false;
		}
		boolean atualizar = false;
		List<Kit> listaKits = KitRN.getInstance().buscarListaPorIdProdutoKit(sessao, produto.getId());

		if (!Util.listNullOrEmpty(listaKits))
		{
			for (Kit kit : listaKits)
			{
				Produto produtoKit = ProdutoRN.getInstance().buscarPorIdUsadoPeloCacheSistema(kit.getIdproduto());
				if (isAtualizarProdutoPorEstoque(sessao, produtoKit, produtoEcommerce, cfg, anuncio))
				{
					atualizar = true;
					break;
				}
			}
		}

		return atualizar;
	}

	/**
	 * Compares the stored price key with the one built now. Any difference in price, promotion,
	 * promotion dates or variation promo prices means the product must be resent.
	 */
	protected boolean isAtualizarProdutoPorPreco(Produto produto, ProdutoEcommerce produtoEcommerce,
			ConfiguracaoEcommerce cfg)
	{

		if (produtoEcommerce.getControleAtualizacao().compareTo(
				getControleAtualizacao(produto, cfg)) != 0)
		{
			return true;
		}

		return false;
	}

	/**
	 * Builds the price key from the list price. When a promotion applies, it adds the promotion
	 * id, start and end dates, and the promo price: one value for a product without e-commerce
	 * variations, or one entry per variation with a positive promo price. Separators come from
	 * fixed strings. The key is empty when no price is found. Equal inputs give equal strings,
	 * which is what the change check depends on.
	 */
	protected String getControleAtualizacao(Produto produto, ConfiguracaoEcommerce cfg)
	{

		ProdutoPreco produtoPreco;
		StringBuilder chavePreco = new StringBuilder();

		if ((produtoPreco = getProdutoPreco(produto.getId(), cfg)) != null)
		{
			chavePreco.append(XorStringDecoderB.descriptografar(""))
					.append(produtoPreco.getPreco())
					.append("");

			/**
			 * Se houver promoção na lista de preços e em produtos, recuperar o identificador para comparar sempre que a regra for executada.
			 */
			if (!Util.longNullOuZero(produtoPreco.getIdPromocao()))
			{
				chavePreco.append(XorStringDecoderB.descriptografar(""))
						.append(produtoPreco.getIdPromocao()
								.toString()
								.trim())
						.append("");

				// Promotion dates enter the key, so moving a promotion's start or end resends the
				// product even when prices stay the same.
				Promocao promocao = PromocaoCommonRN.getInstance().buscarPorId(produtoPreco.getIdPromocao());
				if (promocao != null)
				{

					if (promocao.getDataInicial() != null)
					{
						chavePreco.append(Util.formataDataHora(promocao.getDataInicial(), ""))
								.append("");
					}

					if (promocao.getDataFinal() != null)
					{
						chavePreco.append(Util.formataDataHora(promocao.getDataFinal(), ""))
								.append("");
					}
				}

				List<ProdutoEan> listaProdutoEcommerce = ProdutoEanRN.getInstance()
						.buscarListaPossuiVariacaoEcommerce(
								produto.getId());

				/**
				 * Se não houver variações para o produto, deve utilizar o valor sem variação da tabela preço e criar uma única chave preço.
				 */
				if (Util.listNullOrEmpty(listaProdutoEcommerce))
				{
					// Promo price at two decimals, half-even: 9.995 is written as 10.00 and 9.985
					// as 9.98.
					chavePreco.append(XorStringDecoderB.descriptografar(""))
							.append(produtoPreco.getPrecoPromocao()
									.setScale(2, RoundingMode.HALF_EVEN))
							.append("");
				}
				else
				{
					// Sorted by variation so the key does not depend on the order in which the
					// query returns rows.
					listaProdutoEcommerce.sort(Comparator.comparing(ProdutoEan::getVariacao));

					/**
					 * Adicionar chave preço por variação.
					 */
					for (ProdutoEan produtoEan : listaProdutoEcommerce)
					{
						ProdutoPreco precoVariacao = null;

						// A variation without a positive promo price adds nothing to the key.
						if ((precoVariacao = precoPromocaoVariacao(produtoPreco, produto,
								produtoEan.getVariacao())) != null
								&& !Util.bigDecimalNullOrZero(precoVariacao.getPrecoPromocao()))
						{
							chavePreco.append(XorStringDecoderB.descriptografar(""))
									.append(produtoEan.getVariacao())
									.append(XorStringDecoderB.descriptografar(""))
									.append(precoVariacao.getPrecoPromocao()
											.setScale(2, RoundingMode.HALF_EVEN))
									.append("");
						}
					}
				}
			}
		}

		return chavePreco.toString();
	}

	/**
	 * Resolves the receivable document type, and the first match wins. The order is: the router's
	 * type; a receivable type whose description equals tipoCobranca ignoring case and accents; the
	 * configuration's default; otherwise the closest description by Levenshtein distance. Example:
	 * "BOLETOS" is one edit away from "BOLETO", so "BOLETO" beats descriptions that need more
	 * edits. A blank tipoCobranca returns null without consulting the configuration.
	 */
	protected Long buscarTipoDocumentoFinanceiro(Sessao sessao, String tipoCobranca, ConfiguracaoEcommerce configEc,
			RoteadorTransacaoFinanceira roteador)
	{
		Long idTipoDocFinanceiro = null;
		if (roteador != null && !Util.longNullOuZero(roteador.getIdTipoDocumentoFinanceiro()))
		{
			idTipoDocFinanceiro = roteador.getIdTipoDocumentoFinanceiro();
			return idTipoDocFinanceiro;
		}

		if (!Util.stringNullOrEmpty(tipoCobranca))
		{

			String tipoCobrancaNormalizado = Util.removerAcentos(tipoCobranca).toUpperCase();

			List<TipoDocumentoFinanceiro> listaTipoDocumentoFinanceiro = TipoDocumentoFinanceiroRN.getInstance()
					.getTiposDocumentosFinanceirosPorTipo(
							sessao, TipoFinanceiro.RECEBER);

			Optional<TipoDocumentoFinanceiro> optTipoDocumento = listaTipoDocumentoFinanceiro.stream().filter(
					f -> Util.removerAcentos(f.getDescricao().toUpperCase()).compareToIgnoreCase(tipoCobrancaNormalizado) == 0)
					.findFirst();
			if (optTipoDocumento.isPresent())
			{
				idTipoDocFinanceiro = optTipoDocumento.get().getId();
				return idTipoDocFinanceiro;
			}

			// The configured default comes before the similarity search, so fuzzy matching happens
			// only when no default is configured.
			if (!Util.longNullOuZero(configEc.getIdTipoDocumentoFinanceiro()))
			{
				idTipoDocFinanceiro = configEc.getIdTipoDocumentoFinanceiro();
				return idTipoDocFinanceiro;
			}

			/**
			 *Procurar tipo documento financeiro com base na similiaridade de caractes 
			 */
			int distanciaAtual = Integer.MAX_VALUE;
			// Ties keep the type seen first, because only a strictly smaller distance replaces the
			// choice; an empty type list leaves the result null.
			for (TipoDocumentoFinanceiro tipoDocumentoFinanceiro : listaTipoDocumentoFinanceiro)
			{
				int distancia = StringUtils.getLevenshteinDistance(
						Util.removerAcentos(tipoDocumentoFinanceiro.getDescricao()).toUpperCase(),
						tipoCobrancaNormalizado);

				if (distancia < distanciaAtual)
				{
					distanciaAtual = distancia;
					idTipoDocFinanceiro = tipoDocumentoFinanceiro.getId();
				}
			}

		}

		return idTipoDocFinanceiro;
	}

	protected boolean isInformarDadosEntregaRetirada(Estado estadoLoja)
	{
		boolean result = true;

		// Returns false only when the store's state code equals one fixed code; a null state gives
		// true.
		if (estadoLoja != null && estadoLoja.getCodigo().equalsIgnoreCase(XorStringDecoderB.descriptografar("")))
		{
			result = false;
		}

		return result;
	}

	/**
	 * Resolves a country id from a name or ISO code. The text is upper-cased, trimmed and stripped
	 * of accents, then looked up by name. Failing that, a 2-letter value is tried as ISO alpha-2
	 * and a 3-letter one as alpha-3; for example, "br" becomes "BR" and is found as alpha-2. When
	 * still missing and the store's state has the fixed special code, that state's country is
	 * used; otherwise the method throws. A blank name returns 0 without throwing.
	 */
	protected Long buscaPaisPorNome(String nome, Estado estadoLoja) throws UnicoMensagemUsuarioException
	{
		Pais pais = null;
		Long idPais = 0L;

		if (Util.stringNullOrEmpty(nome))
		{
			return idPais;
		}

		nome = Util.removerAcentos(nome.toUpperCase().trim());

		if ((pais = PaisRN.getInstance().buscarPorNome(nome)) == null)
		{
			if (nome.length() == 2)
			{
				pais = PaisRN.getInstance().buscarPorIsoAlpha2(nome);
			}
			else if (nome.length() == 3)
			{
				pais = PaisRN.getInstance().buscarPorIsoAlpha3(nome);
			}
		}

		if (pais != null)
		{
			idPais = pais.getId();
		}

		/**
		 * Se o país não foi encontrado e o código do estado da loja for o código especial, então utilizar o país do estado da loja.
		 */
		if (Util.longNullOuZero(idPais) && estadoLoja != null && estadoLoja.getCodigo()
				.equalsIgnoreCase(XorStringDecoderB.descriptografar("")))
		{
			// Fallback used only when no country was found by name or ISO code.
			idPais = estadoLoja.getIdPais();
		}

		if (Util.longNullOuZero(idPais))
		{
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.descriptografar(""),
					new StringBuilder().insert(0, XorStringDecoderB.descriptografar("")).append(
							nome).append(XorStringDecoderB.descriptografar("")).toString());
		}

		return idPais;
	}

    /**
     * Finds a state by 2-letter code, or by name for any other length. When neither matches, the
     * state with one fixed code is returned. A blank value gives null.
     */
    protected Estado buscarEstado(String uf) {
        Estado estado = null;
        if (!stringNullOrEmpty(uf)) {
            if (uf.length() == 2) {
                estado = EstadoRN.getInstance().buscarPorCodigo(uf);
            } else {
                estado = EstadoRN.getInstance().buscarPorNome(uf);
            }
            if (estado == null) {
                estado = EstadoRN.getInstance().buscarPorCodigo(XorStringDecoderB.decode(""));
            }
        }
        return estado;

    }

    /**
     * Finds a city by name within the state. When incluir is set and none exists, it inserts one
     * with that name and state. With incluir false, a missing city gives null.
     */
    protected Cidade buscarCadastrarCidade(Sessao sessao, String nomeCidade, Long idEstado, boolean incluir) throws UnicoMensagemUsuarioException {
        Cidade cidade = CidadeRN.getInstance().buscarPorNome(nomeCidade, idEstado);
        if (cidade == null && incluir) {
            cidade = new Cidade();
            cidade.setNome(nomeCidade);
            cidade.setIdEstado(idEstado);
            CidadeRN.getInstance().gravar(0, cidade, sessao);
        }
        return cidade;

    }

    /**
     * Resolves a city from name, state and CEP; unlike the boolean overload, it does not call
     * CidadeRN.gravar. A state with the fixed special code goes straight to one fixed city of that
     * state. Otherwise the upper-cased, trimmed name is tried without accents, then as an exact
     * name without accents, then by name, and finally through the CEP's city. An unknown CEP
     * throws with the CEP, and any other miss throws with the name.
     */
    protected Cidade buscarCadastrarCidade(Sessao sessao, String nomeCidade, Long idEstado, String cep) throws UnicoMensagemUsuarioException {

        Cidade cidade = null;

        if (!longNullOuZero(idEstado)) {
            Estado estado = EstadoRN.getInstance().buscarPorId(idEstado);

            if (estado != null && estado.getCodigo().equalsIgnoreCase(XorStringDecoderB.decode(""))) {
                return CidadeRN.getInstance().buscarPorNomeSemAcento(XorStringDecoderB.decode(""), idEstado);
            }
        }

        if (!stringNullOrEmpty(nomeCidade) && !longNullOuZero(idEstado)) {
            nomeCidade = nomeCidade.toUpperCase().trim();
            cidade = CidadeRN.getInstance().buscarPorNomeSemAcento(nomeCidade, idEstado);
            if (cidade == null) cidade = CidadeCommonRN.getInstance().buscarPorNomeIgual(removerAcentos(nomeCidade), idEstado);
            if (cidade == null) cidade = CidadeCommonRN.getInstance().buscarPorNome(nomeCidade, idEstado);
            // The CEP is the last resort, used only after all three name lookups failed.
            if (cidade == null && !stringNullOrEmpty(cep)) {
                Cep cepObj = CepCommonRN.getInstance().buscarPorCep(sessao, cep, true);

                if (cepObj != null) {
                    // A CEP found without a city leaves cidade null, so the final check below
                    // throws with the name.
                    if (!longNullOuZero(cepObj.getIdCidade())) {
                        cidade = CidadeCommonRN.getInstance().buscarPorId(cepObj.getIdCidade());
                    }
                } else {
                    throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + cep);
                }
            }
        }

        if (cidade == null) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + nomeCidade);
        }

        return cidade;
    }

    /**
     * Gera transação para gravação no DAV
     *
     * @param roteador
     * @param parceiroIntegracao
     * @param parcelas
     * @param valor
     * @param dataHoraAprovacao
     * @param cartao6
     * @param cartao4
     * @param nsuProvedor gerado quando vazio
     * @return
     * @throws UnicoMensagemUsuarioException
     */
    protected TransacaoFinanceira gerarTransacaoFinanceira(RoteadorTransacaoFinanceira roteador, ParceiroIntegracao parceiroIntegracao, Integer parcelas,
                                                           BigDecimal valor, LocalDateTime dataHoraAprovacao, String cartao6, String cartao4, String nsuProvedor)
            throws UnicoMensagemUsuarioException {

        // Builds an approved financial transaction from the router. A marketplace intermediary
        // must exist for the partner, and unless the router's entity is PROPRIO, a card
        // administrator with a linked entity is required; either gap throws. The transaction gets
        // the given amount and card digits, the current time, status APROVADO, and the router's
        // fee, installment flag and due-date term.
        TransacaoFinanceiraEntidade entidade = roteador.getEntidade();
        Long idAdministradoraCartao = roteador.getIdAdministradoraCartao();
        TransacaoFinanceiraMeioPagamento meioPagamento = roteador.getMeioPagamento();

        IntermediadorMarketplace intermediadorMarketplace = IntermediadorMarketplaceRN.getInstance().buscarPorParceiro(parceiroIntegracao);

        if (intermediadorMarketplace == null) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + parceiroIntegracao.getDescricao());
        }

        // Checked before the administrator lookup, so a missing id fails with a message naming the
        // payment method.
        if (!TransacaoFinanceiraEntidade.PROPRIO.equals(entidade) && longNullOuZero(idAdministradoraCartao)) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + meioPagamento.getDescricao());
        }

        // A blank provider NSU is replaced by a random UUID, so every transaction has an
        // identifier.
        if (stringNullOrEmpty(nsuProvedor)) {
            nsuProvedor = UUID.randomUUID().toString();
        }

        AdministradoraCartao administradoraCartao = AdministradoraCartaoRN.getInstance().buscarPorId(idAdministradoraCartao);
        TransacaoFinanceira transacaoFinanceira = new TransacaoFinanceira();

        transacaoFinanceira.setValor(valor);
        transacaoFinanceira.setIdentificador(nsuProvedor);
        transacaoFinanceira.setMeioPagamento(meioPagamento);
        transacaoFinanceira.setDataHoraAprovacao(dataHoraAprovacao);
        transacaoFinanceira.setIdAdmCarteiraDigital(idAdministradoraCartao);

        // Second check: the administrator must exist and point to an entity, because that entity
        // becomes the transaction's entity below.
        if (!TransacaoFinanceiraEntidade.PROPRIO.equals(entidade) && (administradoraCartao == null || longNullOuZero(administradoraCartao.getIdEntidade()))) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + entidade.getDescricao() + XorStringDecoderB.decode(""));
        }

        if (administradoraCartao != null) {
            transacaoFinanceira.setIdEntidade(administradoraCartao.getIdEntidade());
        }

        transacaoFinanceira.setCartaoCreditoBin(cartao6);
        transacaoFinanceira.setCartaoCredito4(cartao4);
        transacaoFinanceira.setParcelas(parcelas);
        transacaoFinanceira.setEntidade(entidade);
        transacaoFinanceira.setDataHora(DataHoraFactory.getDataHora());
        transacaoFinanceira.setStatus(TransacaoFinanceiraStatus.APROVADO);
        transacaoFinanceira.setIdIntermediadorMarketplace(intermediadorMarketplace.getId());
        transacaoFinanceira.setTaxa(roteador.getTaxa());
        transacaoFinanceira.setParcelado(roteador.isParcelado());
        transacaoFinanceira.setPrazoVencimentoFinanceiro(roteador.getPrazoVencimentoFinanceiro());

        return transacaoFinanceira;
    }

    /**
     * Grava transacao financeira por DAV
     *
     * @param sessao
     * @param transacaoFinanceira
     * @param abstractDav
     * @param configuracaoEcommerce
     * @throws UnicoMensagemUsuarioException
     */
    @Override
    public void gravarTransacaoFinanceira(Sessao sessao, TransacaoFinanceira transacaoFinanceira, AbstractDav abstractDav, ConfiguracaoEcommerce configuracaoEcommerce) throws UnicoMensagemUsuarioException {
        // Inserts the transaction and stores its id on the DAV, so this must run before the DAV is
        // written, as in salvarPedido. Receivable records are generated only when the transaction
        // is not the store's own. They use the configuration's filial, or the session's when that
        // is unset, and the configuration's bank account.
        abstractDav.setIdTransacaoFinanceira(TransacaoFinanceiraRN.getInstance().incluir(transacaoFinanceira, sessao));
        if (!transacaoFinanceira.isFinanceiroProprio()) {
            Long idFilial = (configuracaoEcommerce.getIdFilial() != null) ? configuracaoEcommerce.getIdFilial() : sessao.getIdFilial();
            FinanceiroDadoRN.getInstance().geraFinanceiroTransacaoFinanceira(sessao, idFilial, transacaoFinanceira, configuracaoEcommerce.getIdContaCorrente(), transacaoFinanceira.getIdAdmCarteiraDigital(), transacaoFinanceira.getParcelas().intValue(), false);
        }
    }

    /**
     * Finds the payment route for a platform payment description, normalised to lower case without
     * accents and trimmed. A blank description throws a plain user error. An unknown one throws
     * UnicoTransacaoFinanceiraEcommerceException carrying the normalised value, which
     * consisteGravarPedido records as a pending identifier.
     */
    protected RoteadorTransacaoFinanceira getRoteadorTransacaoFinanceira(ConfiguracaoEcommerce configuracaoEcommerce, String identificacao) throws UnicoMensagemUsuarioException {
        if (stringNullOrEmpty(identificacao)) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        }

        RoteadorTransacaoFinanceira roteadorTransacaoFinanceira = RoteadorTransacaoFinanceiraRN.getInstance().buscarPorIdentificador(configuracaoEcommerce.getId(), removerAcentos(identificacao).toLowerCase().trim());

        if (roteadorTransacaoFinanceira == null) {
            throw new UnicoTransacaoFinanceiraEcommerceException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + identificacao + XorStringDecoderB.decode(""), removerAcentos(identificacao).toLowerCase().trim());
        }

        return roteadorTransacaoFinanceira;

    }

    /**
     * Chooses how to explode the kit from the kind of document being built; any other kind adds no
     * components.
     */
    protected void adicionarItensKit(Sessao sessao, GeradorAbstractDav geradorDav, Produto produto, AbstractDavItem davItemEcommerce, ConfiguracaoEcommerce configuracaoEcommerce) throws UnicoMensagemUsuarioException {

        AbstractDav abstractDav = geradorDav.getAbstractDav();
        if (abstractDav instanceof Pedido) {
            adicionarItensKitPedido(sessao, geradorDav, produto, davItemEcommerce, configuracaoEcommerce);
        } else if (abstractDav instanceof Dav) {
            adicionarItensKitDav(sessao, geradorDav, produto, davItemEcommerce, configuracaoEcommerce);
        }
    }

    /**
     * Cadastra itens do DAV do kit
     *
     * @param sessao
     * @param geradorDav
     * @param produto
     * @throws UnicoMensagemUsuarioException
     */
    protected void adicionarItensKitPedido(Sessao sessao, GeradorAbstractDav geradorDav, Produto produto, AbstractDavItem davItemEcommerce, ConfiguracaoEcommerce configuracaoEcommerce) throws UnicoMensagemUsuarioException {
        // Adds one line per kit component to a Pedido, sharing out the parent line's price.
        // Component prices come from carregaDadosKit; when the parent price exceeds their sum, the
        // shared-out price also becomes the table price. Each component is marked KIT_COMPONENTE
        // and linked to the parent product. calcularRateioTotalKit then makes the component totals
        // match the parent total.
        List<AbstractDavItem<?>> abstractDavItemList = new ArrayList<>();

        List<Kit> listaKit = KitRN.getInstance().buscarListaPorIdProdutoKit(sessao, produto.getId());

        carregaDadosKit(configuracaoEcommerce, listaKit);

        // Sum of component totals at current prices; it is the base for every component's share.
        BigDecimal totalProdutoKits = listaKit.stream().map(e -> e.getTotalProduto()).reduce(ZERO, BigDecimal::add);

        // Example: parent unit price 100 and components worth 30 + 40 = 70; since 100 > 70,
        // components are priced by their share instead of at their own price.
        boolean rateiaTotalKit = davItemEcommerce.getPrecoUnitario().compareTo(totalProdutoKits) > 0;

        for (Kit kit : listaKit) {
            // With the values above, A (total 30, quantity 1) gets 100 × 30/70 = 42.857… and B
            // (total 40, quantity 2) gets 100 × 40/70 / 2 = 28.571… per unit.
            BigDecimal precoUnitarioProdutoKit = getPrecoUnitarioProdutoKit(totalProdutoKits, davItemEcommerce, kit);

            // Example: 2 per kit with 3 kits ordered gives 6, kept at six decimals.
            BigDecimal quantidadeItem = kit.getQuantidade().multiply(davItemEcommerce.getQuantidade()).setScale(6, RoundingMode.HALF_EVEN);
            BigDecimal totalProduto = precoUnitarioProdutoKit.multiply(quantidadeItem);

            BigDecimal precoUnitarioTabela = rateiaTotalKit ? precoUnitarioProdutoKit : kit.getPrecoProduto();

            AbstractDavItem item = geradorDav.adicionarItem(kit.getIdproduto(), kit.getIdUnidadeMedida(), precoUnitarioTabela, precoUnitarioProdutoKit, precoUnitarioProdutoKit,
                    quantidadeItem, ZERO, ZERO, ZERO, totalProduto,
                    null, null, Integer.valueOf(0), null, ZERO, BigDecimal.ONE,
                    null, null, null, null, null, produto.getId(), TipoKit.KIT_COMPONENTE.getId().intValue(),
                    null, null, null, Long.valueOf(0), kit.getPrecoProduto(), Integer.valueOf(1)).getItem();

            abstractDavItemList.add(item);
        }

        calcularRateioTotalKit(sessao, davItemEcommerce, abstractDavItemList, rateiaTotalKit);
    }

    // Rateia o desconto do subtotal e o frete do pedido entre os itens que não são kit pai
    protected void vericarValoresKitPedido(GeradorAbstractDav gerador, AbstractDav dav) throws UnicoMensagemUsuarioException {
        // Returns early when there is no subtotal discount, when the items already carry exactly
        // that discount, or when every item is a kit parent. Each other item gets a share of
        // discount and freight proportional to its total, rounded to cents. Example: totals 60 and
        // 40, discount 10 and freight 5 give discounts 6 and 4 and freight 3 and 2. The DAV's
        // discount becomes the sum of item discounts, and its value the total without parents plus
        // freight minus discount.
        final BigDecimal descontoSubTotal = gerador.getAbstractDav().getDescontoSubTotal();
        final List<? extends AbstractDavItem> listaItens = gerador.getListaItens();
        final BigDecimal somaDescontos = (BigDecimal) listaItens.stream()
                .map(AbstractDavItem::getDescontoSubTotal)
                .reduce(BigDecimal.ZERO, BigDecimal::add);

        if (descontoSubTotal.compareTo(BigDecimal.ZERO) != 0) {
            if (descontoSubTotal.compareTo(somaDescontos) == 0) return;
        } else return;
        if (listaItens.stream().noneMatch(componente ->
                componente.getTipoKit() != TipoKit.KIT_PAI.getId().intValue()))
            return;

        BigDecimal descontoAcumulado = BigDecimal.ZERO;
        final BigDecimal valorFrete = gerador.getAbstractDav().getValorFrete();
        BigDecimal totalSemKitPai = (BigDecimal) listaItens.stream()
                .filter(componente ->
                        componente.getTipoKit() != TipoKit.KIT_PAI.getId().intValue())
                .map(AbstractDavItem::getTotal).reduce(BigDecimal.ZERO, BigDecimal::add);

        AbstractDavItem itemMaiorTotal = null;
        for (Iterator iterator = listaItens.iterator(); iterator.hasNext(); ) {
            AbstractDavItem itemAtual = (AbstractDavItem) iterator.next();
            // Kit parent lines get no share and cannot receive the rounding leftover.
            if (itemAtual.getTipoKit() == TipoKit.KIT_PAI.getId().intValue()) continue;

            if (itemMaiorTotal == null || itemAtual.getTotal().compareTo(itemMaiorTotal.getTotal()) > 0) {
                itemMaiorTotal = itemAtual;
            }
            // Share kept at 30 decimals so rounding to cents happens once per item.
            BigDecimal rateio = itemAtual.getTotal().divide(totalSemKitPai, 30, RoundingMode.HALF_EVEN);
            if (!Util.bigDecimalNullOrZero(descontoSubTotal))
                itemAtual.setDescontoSubTotal(rateio.multiply(descontoSubTotal).setScale(2, RoundingMode.HALF_EVEN));
            if (!Util.bigDecimalNullOrZero(valorFrete))
                itemAtual.setFrete(rateio.multiply(valorFrete).setScale(2, RoundingMode.HALF_EVEN));
            descontoAcumulado = descontoAcumulado.add(itemAtual.getDesconto());
        }
        // Sums each item's getDesconto, not the subtotal share set above.
        dav.setDesconto(descontoAcumulado);
        final BigDecimal valorTotal = gerador.getAbstractDav().getValorTotal();
        final BigDecimal totalComDesconto = totalSemKitPai.add(valorFrete).subtract(descontoSubTotal);
        // The DAV value is rewritten only when it differs from the recomputed figure.
        if (valorTotal.compareTo(totalComDesconto) != 0)
            dav.setValor(totalComDesconto);
        // Diferenças de arredondamento vão para o item de maior total
        BigDecimal freteRateado;
        // Example: freight 10 over three equal items gives 3.33 each, 9.99 in total, and the
        // missing 0.01 is added to the first of them, which is the one kept as largest.
        if (!Util.bigDecimalNullOrZero(valorFrete) && ((freteRateado = (BigDecimal) listaItens.stream()
                .map(AbstractDavItem::getFrete)
                .reduce(BigDecimal.ZERO, BigDecimal::add)).compareTo(valorFrete) != 0)) {
            final BigDecimal diferencaFrete = valorFrete.subtract(freteRateado);
            itemMaiorTotal.setFrete(itemMaiorTotal.getFrete().add(diferencaFrete));
        }
        BigDecimal diferencaDesconto;
        if (!Util.bigDecimalNullOrZero(descontoSubTotal) && (diferencaDesconto = (BigDecimal) listaItens.stream()
                .map(AbstractDavItem::getDescontoSubTotal)
                .reduce(BigDecimal.ZERO, BigDecimal::add)).compareTo(descontoSubTotal) != 0) {
            final BigDecimal restoDesconto = descontoSubTotal.subtract(diferencaDesconto);
            itemMaiorTotal.setDescontoSubTotal(itemMaiorTotal.getDescontoSubTotal().add(restoDesconto));
        }
    }

    /**
     * Unit price of one component: parent price × (component total / sum of component totals) /
     * component quantity, at 30 decimals. It uses the parent's getPreco. A zero sum or zero
     * component quantity makes divide throw ArithmeticException.
     */
    private BigDecimal getPrecoUnitarioProdutoKit(BigDecimal total, AbstractDavItem<?> item, Kit kit) {
        total = kit.getTotalProduto().divide(total, 30, RoundingMode.HALF_EVEN);
        return item.getPreco().multiply(total)
                .divide(kit.getQuantidade(), 30, RoundingMode.HALF_EVEN);

    }

    /**
     * Makes the component totals of a kit add up to the parent total. Discounts are cleared, the
     * price is optionally rebuilt from total ÷ quantity rounded up to cents, and each total is
     * reset to the gross total. The gap between the gross sum and the parent total is spread as
     * discounts proportional to each gross total, and the rounding leftover goes to the largest
     * item. Example: three components of 10.00 and a parent of 20.00: the gap is 10.00, each gets
     * 3.33 (9.99 in all) and the first item takes the extra 0.01.
     */
    protected void calcularRateioTotalKit(Sessao sessao,
                                          AbstractDavItem<?> itemPai,
                                          List<AbstractDavItem<?>> itens,
                                          boolean recalcularPreco)
            throws UnicoMensagemUsuarioException {
        BigDecimal somaTotalBruto = BigDecimal.ZERO;

        for (AbstractDavItem itemLoop : itens) {
            itemLoop.setDesconto(BigDecimal.ZERO);
            itemLoop.setDescontoSubTotal(BigDecimal.ZERO);
            if (recalcularPreco) {
                // Example: total 10.00 and quantity 3 give 3.333…, rounded up to 3.34.
                itemLoop.setPreco(itemLoop.getTotal()
                        .divide(itemLoop.getQuantidade(), 10, RoundingMode.HALF_EVEN)
                        .setScale(2, RoundingMode.UP));
            }
            itemLoop.setTotal(itemLoop.getTotalBruto());
            somaTotalBruto = somaTotalBruto.add(itemLoop.getTotal());
        }
        // Positive when the components are worth more than the parent line; this is the discount
        // to distribute.
        final BigDecimal diferenca = somaTotalBruto.subtract(itemPai.getTotal()).setScale(2, RoundingMode.HALF_EVEN);
        BigDecimal descontoAlocado = BigDecimal.ZERO;
        AbstractDavItem maiorItem = null;

        for (final AbstractDavItem componente : itens) {
            final AbstractDavItem itemAtual = componente;
            BigDecimal rateioItem = itemAtual.getTotal().divide(somaTotalBruto, 30, RoundingMode.HALF_EVEN)
                    .multiply(diferenca).setScale(2, RoundingMode.HALF_EVEN);

            // A negative share means the parent is worth more than its components, which a
            // discount cannot express, so the import stops with a message naming the component and
            // the kit.
            if (BigDecimal.ZERO.compareTo(rateioItem) > 0) {
                final Produto produto = ProdutoRN.getInstance().buscarPorIdLazy(itemAtual.getIdproduto());
                final Produto produto1 = ProdutoRN.getInstance().buscarPorIdLazy(itemPai.getIdproduto());
                throw new UnicoMensagemUsuarioException(
                        XorStringDecoderB.decryptWithFixedKey(""), new StringBuilder().insert(0, XorStringDecoderB.decryptWithFixedKey("")).append(produto).append(XorStringDecoderB.decryptWithFixedKey("")).append(produto1).append(XorStringDecoderB.decryptWithFixedKey("")).toString());
            }

            descontoAlocado = descontoAlocado.add(rateioItem);
            itemAtual.setDesconto(rateioItem);
            itemAtual.setPercentualdesconto(Util.percentual(rateioItem, itemAtual.getPreco()
                    .multiply(itemAtual.getQuantidade())));
            // Recomputes the total as gross minus subtotal discount (see calculaTotalItem).
            calculaTotalItem(itemAtual);

            // Largest by total after its own discount; ties keep the first item.
            if (maiorItem == null || itemAtual.getTotal().compareTo(maiorItem.getTotal()) > 0) {
                maiorItem = itemAtual;
            }
        }
        BigDecimal resto = diferenca.subtract(descontoAlocado);

        // O resto do rateio vai para o item de maior total
        if ((maiorItem != null) && (resto.compareTo(BigDecimal.ZERO) != 0)) {
            BigDecimal descontoNovo;
            maiorItem.setDesconto(descontoNovo = maiorItem.getDesconto().add(resto).setScale(2, RoundingMode.HALF_EVEN));
            maiorItem.setPercentualdesconto(Util.percentual(descontoNovo, maiorItem.getPreco()
                    .multiply(maiorItem.getQuantidade())));
            calculaTotalItem(maiorItem);
        }

        // Ajusta o preço unitário às casas decimais do produto
        if (PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(), 205)) {
            // Runs when the boolean filial property with the numeric key shown is on, and fits
            // each price to the product's decimal places. It divides total ÷ quantity half-even,
            // and when the new total falls below the current one, it repeats the division rounding
            // up. The difference (new total − current total) is stored as the item discount with
            // its percentage. Example: total 10.00, quantity 3 and 2 decimals: 3.33 × 3 = 9.99 is
            // short, so 3.34 is used, giving 10.02, and 0.02 is stored.
            for (Iterator iterator = itens.iterator(); iterator.hasNext(); ) {
                AbstractDavItem itemCasas = (AbstractDavItem) iterator.next();
                BigDecimal precoNovo;
                BigDecimal descontoFinal;
                BigDecimal totalNovo =
                        (precoNovo = itemCasas.getTotal()
                                .divide(itemCasas.getQuantidade(),
                                        ProdutoRN.getInstance().getCasasDecimais(itemCasas.getIdproduto()),
                                        RoundingMode.HALF_EVEN)).multiply(itemCasas.getQuantidade())
                                .setScale(2, RoundingMode.HALF_EVEN);
                if ((descontoFinal = totalNovo.subtract(itemCasas.getTotal()))
                        .compareTo(BigDecimal.ZERO) < 0) {
                    descontoFinal = (totalNovo = (precoNovo = itemCasas.getTotal()
                            .divide(itemCasas.getQuantidade(),
                                    ProdutoRN.getInstance().getCasasDecimais(itemCasas.getIdproduto()),
                                    RoundingMode.UP)).multiply(itemCasas.getQuantidade())
                            .setScale(2, RoundingMode.HALF_EVEN)).subtract(itemCasas.getTotal());
                }
                itemCasas.setDesconto(descontoFinal);
                itemCasas.setTipoValorDesconto(1);
                itemCasas.setPercentualdesconto(Util.percentual(descontoFinal, totalNovo));
                itemCasas.setPreco(precoNovo);
                itemCasas.setPrecoComAcrecimo(precoNovo);
            }

        }
    }

    /**
     * Total = gross total − subtotal discount, at two decimals half-even; only the subtotal
     * discount is subtracted here.
     */
    protected void calculaTotalItem(AbstractDavItem<?> item) {
        BigDecimal totalBruto;
        BigDecimal totalCalculado;
        item.setTotal(totalCalculado = (totalBruto = item.getTotalBruto())
                .subtract(item.getDescontoSubTotal()).setScale(2, RoundingMode.HALF_EVEN));
    }

    /**
     * DAV version of the kit explosion: components are built directly as DavItem objects and
     * appended to the generator's item list instead of going through adicionarItem. Each takes
     * code, name, family, unit, NCM, manufacturer and decimals from the product, and a promotion
     * discount when the base price list has a promo price. It also gets the parent link and a
     * total of the shared-out unit price × quantity at the product's decimals.
     * calcularRateioTotalKitDav then makes the totals match the parent.
     */
    protected void adicionarItensKitDav(Sessao sessao, GeradorAbstractDav gerador,
                                        Produto produtoKit, AbstractDavItem itemPai,
                                        ConfiguracaoEcommerce configuracao)
            throws UnicoMensagemUsuarioException {
        boolean usarPrecoRateado;
        List itensKit = new ArrayList();

        final List<Kit> kits = KitRN.getInstance().buscarListaPorIdProdutoKit(sessao, produtoKit.getId());
        BigDecimal somaKit = BigDecimal.ZERO;

        final Filial filial = FilialRN.getInstance().buscarPorId(configuracao.getIdFilial());
        carregaDadosKit(configuracao, kits);
        final BigDecimal totalProdutos = (BigDecimal) kits.stream().map(Kit::getTotalProduto)
                .reduce(BigDecimal.ZERO, BigDecimal::add);
        usarPrecoRateado = itemPai.getPrecoUnitario().compareTo(totalProdutos) > 0;

        for (final Iterator iterator = kits.iterator(); iterator.hasNext(); ) {
            final Kit kit = (Kit) iterator.next();
            final BigDecimal quantidadeKit = kit.getQuantidade().multiply(itemPai.getQuantidade())
                    .setScale(6, RoundingMode.HALF_EVEN);
            final Produto produto = CacheSistema.getInstance().getProduto(kit.getIdproduto());
            // Price with pauta 0 for the configuration's filial, used for the promotion fields and
            // the price with surcharge.
            final ProdutoPreco preco = ProdutoRN.getInstance().getPreco(new ConsultaPrecoProduto(filial, produto
                    .getId(), Long.valueOf(0L)));
            final BigDecimal precoUnitarioProdutoKit = getPrecoUnitarioProdutoKit(totalProdutos, itemPai, kit);
            final BigDecimal precoItem = usarPrecoRateado ? precoUnitarioProdutoKit
                    : kit.getPrecoProduto();
            final DavItem itemKit = new DavItem();
            itemKit.setIdproduto(produto.getId());
            itemKit.setTipoKit(produto.isKit() ? TipoKit.KIT_PAI.getId() : TipoKit.SEM_KIT.getId());
            itemKit.setProduto(produto.getCodigo());
            itemKit.setNomeProduto(produto.getNome());
            itemKit.setIdFamilia(produto.getIdFamilia());
            itemKit.setIdUnidadeMedida(produto.getIdUnidadeMedida());
            // Manufacturer name read through a generic field lookup, empty when the field is
            // absent.
            itemKit.setNomeFabricante((String) EntidadeCommonRN.getInstance()
                    .buscarValoresPorID(
                            produto.getIdFabricante(),
                            XorStringDecoderB.decryptWithFixedKey(""))
                    .getOrDefault(XorStringDecoderB.decryptWithFixedKey(""), ""));
            itemKit.setIatProduto(produto.getIat());
            itemKit.setQuantidade(quantidadeKit);
            final Ncm ncm;
            if ((ncm = NcmRN.getInstance().buscarPorId(produto.getIdNcm())) != null)
                itemKit.setNcm(ncm.getCodigo());
            // Promotion discount = list price − promo price, set only when the promo price is
            // positive.
            if (preco.getPrecoPromocao().compareTo(BigDecimal.ZERO) > 0)
                itemKit.setDescontoPromocao(preco.getPreco().subtract(preco.getPrecoPromocao()));
            itemKit.setPreco(precoItem);
            itemKit.setPrecoOriginal(itemKit.getPreco());
            itemKit.setIdPromocao(preco.getIdPromocao());
            itemKit.setPrecoComAcrecimo(preco.getPreco());
            // Every component ends as KIT_COMPONENTE, whatever the tipo set above.
            itemKit.setTipoKit(TipoKit.KIT_COMPONENTE.getId());
            itemKit.setItemKitPai((DavItem) itemPai);
            itemKit.setTotal(precoUnitarioProdutoKit.multiply(itemKit.getQuantidade())
                    .setScale(produto.getCasasDecimais().intValue(), RoundingMode.HALF_EVEN));
            itemKit.setIdProdutoKit(itemPai.getIdproduto());
            itemKit.setIdUnidadeMedida(produto.getIdUnidadeMedida());
            itemKit.setUnidadeMedida(produto.getUnidadeMedida());
            itemKit.setDecimaisPreco(produto.getCasasDecimais());
            somaKit = somaKit.add(itemKit.getTotal());
            itensKit.add(itemKit);
            // Appended directly to the generator's list, so the component becomes part of the
            // document alongside the parent.
            gerador.getListaItens().add(itemKit);

        }

        calcularRateioTotalKitDav(sessao, itemPai, itensKit, usarPrecoRateado);
    }

    /**
     * DAV counterpart of calcularRateioTotalKit. With recalcularPreco, the price is rebuilt from
     * total ÷ quantity rounded up to cents and the total becomes price × quantity. Otherwise the
     * price is taken from precoComAcrecimo and DavItemCommonRN recomputes the total. The gap
     * between the summed totals and the parent total is spread proportionally as discounts, with
     * leftovers going to the largest component.
     */
    protected void calcularRateioTotalKitDav(Sessao sessao,
                                             AbstractDavItem<?> itemPai,
                                             List<DavItem> itens,
                                             boolean recalcularPreco) throws UnicoMensagemUsuarioException {
        BigDecimal somaTotalBruto = BigDecimal.ZERO;

        for (DavItem itemLoop : itens) {
            itemLoop.setDesconto(BigDecimal.ZERO);
            itemLoop.setDescontoSubTotal(BigDecimal.ZERO);
            if (recalcularPreco) {
                BigDecimal precoCalculado;
                itemLoop.setPreco(precoCalculado = itemLoop.getTotal()
                        .divide(itemLoop.getQuantidade(), 10, RoundingMode.HALF_EVEN)
                        .setScale(2, RoundingMode.UP));

                itemLoop.setPrecoComAcrecimo(precoCalculado);
                itemLoop.setTotal(precoCalculado.multiply(itemLoop.getQuantidade()));
                somaTotalBruto = somaTotalBruto.add(itemLoop.getTotal());
            } else {

                itemLoop.setPreco(itemLoop.getPrecoComAcrecimo());
                DavItemCommonRN.getInstance().calcularTotalItem(itemLoop);
                // In this branch the running sum is rounded to cents after each addition.
                somaTotalBruto = somaTotalBruto.add(itemLoop.getTotalSemDecontoSubTotal())
                        .setScale(2, RoundingMode.HALF_EVEN);
            }
        }
        final BigDecimal diferenca = somaTotalBruto.subtract(itemPai.getTotal()).setScale(2, RoundingMode.HALF_EVEN);
        BigDecimal descontoAlocado = BigDecimal.ZERO;
        // A partir daqui itemPai guarda o componente de maior total
        itemPai = null;


        for (final DavItem item : itens) {
            final DavItem itemAtual = item;
            BigDecimal rateioItem = itemAtual.getTotal().divide(somaTotalBruto, 30, RoundingMode.HALF_EVEN)
                    .multiply(diferenca).setScale(2, RoundingMode.HALF_EVEN);

            // A negative share means the kit line is worth more than its components, so the import
            // stops with a message naming the component.
            if (BigDecimal.ZERO.compareTo(rateioItem) > 0) {
                final Produto produto = ProdutoRN.getInstance()
                        .buscarPorIdUsadoPeloCacheSistema(itemAtual.getIdproduto());
                throw new UnicoMensagemUsuarioException(
                        XorStringDecoderB.decryptWithFixedKey(""), new StringBuilder().insert(0, XorStringDecoderB.decryptWithFixedKey(""))
                        .append(produto).append(XorStringDecoderB.decryptWithFixedKey("")).toString());
            }

            descontoAlocado = descontoAlocado.add(rateioItem);
            itemAtual.setDesconto(rateioItem);
            itemAtual.setPercentualDesconto(Util.percentual(rateioItem, itemAtual.getPreco()
                    .multiply(itemAtual.getQuantidade())));
            DavItemCommonRN.getInstance().calcularTotalItem(itemAtual);

            if (itemPai == null || itemAtual.getTotal().compareTo(((DavItem) itemPai).getTotal()) > 0)

                itemPai = itemAtual;
        }
        final BigDecimal resto = diferenca.subtract(descontoAlocado);

        if ((itemPai != null) && (resto.compareTo(BigDecimal.ZERO) != 0)) {
            BigDecimal descontoNovo;
            ((DavItem) itemPai).setDesconto(descontoNovo = ((DavItem) itemPai).getDesconto().add(resto)
                    .setScale(2, RoundingMode.HALF_EVEN));
            DavItemCommonRN.getInstance().calcularTotalItem((DavItem) itemPai);
        }

        // Ajusta o preço unitário às casas decimais do produto
        if (PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(), 205)) {
            // Same decimal-place adjustment as in calcularRateioTotalKit, except that the
            // rounded-up retry starts from the total before the subtotal discount and the
            // percentage is taken over the current total.
            for (final Iterator iterator = itens.iterator(); iterator.hasNext(); ) {
                final DavItem item = (DavItem) iterator.next();
                BigDecimal precoNovo;
                BigDecimal descontoFinal;
                BigDecimal totalNovo =
                        (precoNovo = item.getTotal()
                                .divide(item.getQuantidade(),
                                        ProdutoRN.getInstance().getCasasDecimais(item.getIdproduto()),
                                        RoundingMode.HALF_EVEN)).multiply(item.getQuantidade())
                                .setScale(2, RoundingMode.HALF_EVEN);
                if ((descontoFinal = totalNovo.subtract(item.getTotal()))
                        .compareTo(BigDecimal.ZERO) < 0) {
                    BigDecimal totalSemDesconto;
                    descontoFinal = (totalSemDesconto = (precoNovo = item.getTotalSemDecontoSubTotal()
                            .divide(item.getQuantidade(),
                                    ProdutoRN.getInstance().getCasasDecimais(item.getIdproduto()),
                                    RoundingMode.UP)).multiply(item.getQuantidade())
                            .setScale(2, RoundingMode.HALF_EVEN))
                            .subtract(item.getTotalSemDecontoSubTotal());
                }
                item.setDesconto(descontoFinal);
                item.setPercentualDesconto(Util.percentual(descontoFinal, item.getTotal()));
                item.setPreco(precoNovo);
                item.setPrecoComAcrecimo(precoNovo);
            }
        }
    }

    /**
     * Reads the platform JSON stored on a Pedido and maps it to the requested type; null when the
     * Pedido does not exist or has no JSON.
     */
    protected <classe> classe getPedidoEcommerce(Long idPedido, Class<classe> tipo) {
        Object resultado = null;
        final Pedido pedido;
        if (((pedido = PedidoRN.getInstance().buscarPorId(idPedido)) != null) &&
                !Util.stringNullOrEmpty(pedido.getJsonPedidoEcommerce())) {
            resultado = JSONUtil.getObject(pedido.getJsonPedidoEcommerce(), tipo);
        }
        return (classe) resultado;
    }

    /**
     * Normalised key used for category associations: upper case, trimmed, accents removed.
     */
    protected String getNomeComparar(String nome) {
        return Util.removerAcentos(nome.toUpperCase().trim(), true);
    }

    /**
     * The configuration's local stock, but only while the LOCAL_ESTOQUE feature is active;
     * otherwise null, which makes the stock lookups use the filial balance.
     */
    protected Long getIdLocalEstoque(ConfiguracaoEcommerce configuracaoEcommerce) {
        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.LOCAL_ESTOQUE)
                && configuracaoEcommerce != null) {
            return configuracaoEcommerce.getIdLocalEstoque();
        }
        return null;
    }

    @Override
    public NotaFiscal gerarNotaEcommerce(Sessao sessao, Pedido pedido, Long idFormaPagto) throws UnicoMensagemUsuarioException {
        NotaFiscal retorno = null;

        if (pedido != null
                && !Util.stringNullOrEmpty(pedido.getCodigoECommerce())) {
            permiteGerarNotaEcommerce(pedido);
            if (Util.longNullOuZero(pedido.getIdNotaFiscal())) {
                retorno = NotaFiscalRN.getInstance().importarPedidosFaturamento(sessao,
                        Collections.singletonList(pedido.getId()), 18, idFormaPagto, null);
            }
        }
        return retorno;
    }

    @Override
    public void permiteGerarNotaEcommerce(Pedido pedido) throws UnicoMensagemUsuarioException {
        if (pedido == null) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        } else if (Util.stringNullOrEmpty(pedido.getCodigoECommerce())) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        } else if (!pedido.getStatus().in(StatusDAV.FECHADO, StatusDAV.AGUARDANDO_FATURAMENTO)) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        }

    }

    /**
     * Price of one variation, built on a new ProdutoPreco. A positive fixed e-commerce price
     * replaces everything, with no promotion. Without a promotion, for variation 0, or for a
     * price-on-request product, the list price is returned with a null promo price. A promotion
     * entry for this variation gives either a percentage off the list price or a fixed promo
     * value. Failing that, a promotion covering the product's hierarchy or supplier passes on the
     * general promo price; otherwise the promo price stays null.
     */
    protected ProdutoPreco precoPromocaoVariacao(ProdutoPreco preco, Produto produto, int variacao) {
        ProdutoPreco novoProdutoPreco = new ProdutoPreco(preco.getPreco(), preco.getCasasDecimais());
        novoProdutoPreco.setIdPromocao(preco.getIdPromocao());
        novoProdutoPreco.setPrecoPromocao(null);

        if (!Util.bigDecimalNullOrZero(produto.getPrecoFixoEcommerce())
                && BigDecimal.ZERO.compareTo(produto.getPrecoFixoEcommerce()) < 0) {
            novoProdutoPreco.setPrecoPromocao(BigDecimal.ZERO);
            novoProdutoPreco.setPreco(produto.getPrecoFixoEcommerce());
            novoProdutoPreco.setIdPromocao(null);
            return novoProdutoPreco;
        }

        if (Util.longNullOuZero(novoProdutoPreco.getIdPromocao()) || Util.intNullOuZero(variacao)
                || produto.isPrecoSobConsultaEcommerce()) {
            return novoProdutoPreco;
        }

        PromocaoVariacao promocaoVariacao = null;
        List<PromocaoVariacao> variacoes = PromocaoVariacaoCommonRN.getInstance()
                .buscarListPorPromocaoProduto(novoProdutoPreco.getIdPromocao(), produto.getId());

        if (!Util.listNullOrEmpty(variacoes)) {
            for (PromocaoVariacao item : variacoes) {
                // The first promotion entry with this variation wins.
                if (item.getVariacao() == variacao) {
                    promocaoVariacao = item;
                    break;
                }
            }
        }

        if (promocaoVariacao != null) {
            PromocaoProduto promocaoProduto = PromocaoProdutoRN.getInstance()
                    .buscarPorId(promocaoVariacao.getIdPromocaoProduto());

            // A positive percentage takes precedence over the fixed value of the promotion
            // product.
            if (promocaoProduto.getPercentual().compareTo(BigDecimal.ZERO) > 0) {
                novoProdutoPreco.setPrecoPromocao(Util.valorComDesconto(novoProdutoPreco.getPreco(),
                        promocaoProduto.getPercentual(), novoProdutoPreco.getCasasDecimais()));
            } else {
                novoProdutoPreco.setPrecoPromocao(promocaoProduto.getValor());
            }
        } else {
            if (PromocaoHierarquiaRN.getInstance()
                    .buscaPorHierarquiaPromocao(novoProdutoPreco.getIdPromocao(), produto.getIdHierarquia()) != null
                    || (!Util.longNullOuZero(produto.getIdFornecedor()) && PromocaoFornecedorRN.getInstance()
                    .buscaPorPromocaoFornecedor(novoProdutoPreco.getIdPromocao(), produto.getIdFornecedor()) != null)) {
                novoProdutoPreco.setPrecoPromocao(preco.getPrecoPromocao());
            }
        }

        return novoProdutoPreco;
    }

    protected ProdutoPreco getProdutoPrecoPorEmbalagem(Long idProduto, ConfiguracaoEcommerce configuracaoEcommerce, Embalagem aEmbalagem) {
        return getProdutoPreco(idProduto, configuracaoEcommerce, null, aEmbalagem);
    }

    protected ProdutoPreco getProdutoPreco(Long idProduto, ConfiguracaoEcommerce configuracaoEcommerce,
                                           ProdutoEcommerceAnuncio anuncio) {
        return this.getProdutoPreco(idProduto, configuracaoEcommerce, anuncio, null);
    }

    /**
     * Price sent to the platform; the first match wins. A price-on-request product under the
     * integration type tested gets an empty ProdutoPreco. A listing with a fixed price gets that
     * price at 2 decimals as both price and promo. A listing with a pauta of 0 or more uses that
     * pauta, otherwise the configuration's pauta. Without a listing, a positive fixed e-commerce
     * price is used with a zero promo. Otherwise the configuration's pauta is used, for the
     * packaging when one is given.
     */
    protected ProdutoPreco getProdutoPreco(Long idProduto, ConfiguracaoEcommerce configuracaoEcommerce, ProdutoEcommerceAnuncio anuncio, Embalagem aEmbalagem) {
        Filial filial = FilialRN.getInstance().buscarPorId(configuracaoEcommerce.getIdFilial());
        ProdutoPreco produtoPreco = new ProdutoPreco();
        Produto produto = ProdutoRN.getInstance().buscarPorIdUsadoPeloCacheSistema(idProduto);

        if (produto.isPrecoSobConsultaEcommerce()
                && configuracaoEcommerce.getTipoIntegracao().equals(TipoIntegracaoEcommerce.TRAY)) {
            return produtoPreco;
        }

        if (anuncio != null) {
            if (anuncio.isPrecoFixo()) {
                produtoPreco.setPreco(anuncio.getPrecoAnuncio().setScale(2, RoundingMode.HALF_EVEN));
                produtoPreco.setPrecoPromocao(anuncio.getPrecoAnuncio().setScale(2, RoundingMode.HALF_EVEN));
                return produtoPreco;
            } else if (anuncio.getPautaPreco() != null
                    && anuncio.getPautaPreco().compareTo(0L) >= 0) {
                return ProdutoRN.getInstance()
                        .getPreco(new ConsultaPrecoProduto(filial, idProduto, anuncio.getPautaPreco()));
            } else {
                return ProdutoRN.getInstance()
                        .getPreco(new ConsultaPrecoProduto(filial, idProduto, configuracaoEcommerce.getPautaPreco()));
            }
        } else {
            if (!Util.bigDecimalNullOrZero(produto.getPrecoFixoEcommerce())
                    && BigDecimal.ZERO.compareTo(produto.getPrecoFixoEcommerce()) < 0) {
                produtoPreco.setPreco(produto.getPrecoFixoEcommerce());
                produtoPreco.setPrecoPromocao(BigDecimal.ZERO);
                return produtoPreco;
            }

            ConsultaPrecoProduto consultaPrecoProduto = new ConsultaPrecoProduto(filial, idProduto, configuracaoEcommerce.getPautaPreco());

            if (aEmbalagem != null) {
                consultaPrecoProduto.setIdEmbalagem(aEmbalagem.getId());
            }

            ProdutoPreco produtoPreco2 = ProdutoRN.getInstance().getPreco(consultaPrecoProduto);
            // The markup applies only when there is no promotion, the product has a percentage and
            // the integration type uses it. Example: list 100 with 15% gives price 115.00, and the
            // original 100 is kept as promo price.
            if (Util.bigDecimalNullOrZero(produtoPreco2.getPrecoPromocao())
                    && !Util.bigDecimalNullOrZero(produto.getPercentualPrecoEcommerce())
                    && configuracaoEcommerce.getTipoIntegracao().isCalculaPercentualPreco()) {
                BigDecimal precoTemp = produtoPreco2.getPreco();
                produtoPreco2.setPreco(produtoPreco2.getPreco()
                        .add(produtoPreco2.getPreco()
                                .multiply(produto.getPercentualPrecoEcommerce()
                                        .divide(new BigDecimal(100), 10, RoundingMode.HALF_EVEN)))
                        .setScale(2, RoundingMode.HALF_EVEN));

                produtoPreco2.setPrecoPromocao(precoTemp);
            }
            return produtoPreco2;
        }
    }

    /**
     * Cost of the product for the configuration's filial, as CustoFactory computes it.
     */
    protected BigDecimal getPrecoCusto(Long idProduto, ConfiguracaoEcommerce configuracaoEcommerce) {
        return CustoFactory.getCusto(idProduto, FilialRN.getInstance().buscarPorId(configuracaoEcommerce.getIdFilial()))
                .getCusto();
    }

    protected ProdutoPreco getProdutoPreco(Long idProduto, ConfiguracaoEcommerce configuracaoEcommerce) {

        return this.getProdutoPreco(idProduto, configuracaoEcommerce, null);
    }

    /**
     * Brand description when the product has a brand, otherwise the manufacturer's name; null when
     * neither is set or found. A product with a brand id whose brand is missing does not fall back
     * to the manufacturer.
     */
    protected String getMarcaProduto(Produto produto) {
        String marca = null;
        if (!Util.longNullOuZero(produto.getIdMarca())) {
            Marca objMarca = MarcaRN.getInstance().buscarPorId(produto.getIdMarca());
            if (objMarca != null) {
                marca = objMarca.getDescricao();
            }
        } else if (!Util.longNullOuZero(produto.getIdFabricante())) {
            Entidade entidade = EntidadeRN.getInstance().buscarPorId(produto.getIdFabricante());
            if (entidade != null) {
                marca = entidade.getNome();
            }
        }
        return marca;
    }

    protected String getNomeEcommerce(Produto produto, boolean usarNomeEcommerce) {
        return getNomeEcommerce(produto, null, usarNomeEcommerce);
    }

    /**
     * Name to publish: a non-blank listing description wins; otherwise the e-commerce name, if
     * present, when usarNomeEcommerce is set; otherwise the product name.
     */
    protected String getNomeEcommerce(Produto produto, ProdutoEcommerceAnuncio anuncio, boolean usarNomeEcommerce) {
        String nomeProduto = produto.getNome();

        if (anuncio != null && !Util.stringNullOrEmpty(anuncio.getDescricaoProdutoEcommerce())) {
            nomeProduto = anuncio.getDescricaoProdutoEcommerce();
        } else if (usarNomeEcommerce) {
            nomeProduto = ((!Util.stringNullOrEmpty(produto.getNomeEcommerce()))
                    ? produto.getNomeEcommerce()
                    : produto.getNome());
        }

        return nomeProduto;
    }

    /**
     * Group of the product with its ancestors attached, sorted by code; null when the product has
     * no group or it is not found.
     */
    protected GrupoShop getGrupoShop(Produto produto) {
        GrupoShop grupoShop = null;
        if (!Util.longNullOuZero(produto.getIdGrupoShop())) {
            grupoShop = GrupoShopRN.getInstance().buscarPorId(produto.getIdGrupoShop());

            if (grupoShop != null) {
                List<GrupoShop> hierarquias = GrupoShopRN.getInstance().buscaHierarquiasPais(grupoShop.getCodigo());

                Collections.sort(hierarquias, (g1, g2) -> Util.compararObjetos(g1.getCodigo(), g2.getCodigo()));
                grupoShop.setEstruturaGrupo(hierarquias);
            }
        }
        return grupoShop;
    }

    /**
     * Maps a group to a platform category id. The normalised group name is looked up among the
     * stored CATEGORIA associations. On a miss, getIdCategoriaEcommerce is asked with
     * gerarSeNaoExistir set, and a nonzero answer is stored as a new association so later calls
     * find it directly. A null group or blank name gives null.
     */
    protected Long getIdCategoria(Sessao sessao, ConfiguracaoEcommerce aConfiguracao, GrupoShop grupoShop, ListenerAtualizarProgresso listener)
            throws UnicoMensagemUsuarioException {

        Long idCategoria = null;

        if (grupoShop != null && !Util.stringNullOrEmpty(grupoShop.getNome())) {
            String nomeComparar = getNomeComparar(grupoShop.getNome());

            AssociacaoEcommerce associacaoCategoria = AssociacaoEcommerceRN.getInstance()
                    .buscarAssociacaoEcommercePorChaveDeTipoAssociacao(nomeComparar,
                            TipoAssociacaoEcommerce.CATEGORIA, aConfiguracao.getId());

            if (associacaoCategoria != null) {
                // The stored id is text; a non-numeric value makes Long.valueOf throw
                // NumberFormatException.
                idCategoria = Long.valueOf(associacaoCategoria.getIdPara());
            } else {
                idCategoria = getIdCategoriaEcommerce(sessao, aConfiguracao, grupoShop, true, listener);

                if (!Util.longNullOuZero(idCategoria)) {
                    cadastraAssociacao(sessao, aConfiguracao, TipoAssociacaoEcommerce.CATEGORIA,
                            nomeComparar, idCategoria.toString());
                }
            }
        }

        return idCategoria;
    }

    /**
     * Category for a product: its group with parents, or, when it has no group, an unsaved group
     * named after the product's hierarchy. Without either, the unnamed group makes getIdCategoria
     * return null.
     */
    protected Long getIdCategoriaProduto(Sessao sessao, ConfiguracaoEcommerce aConfiguracao, Produto produto,
                                         ListenerAtualizarProgresso listener) throws UnicoMensagemUsuarioException {
        GrupoShop grupoShop = null;
        if (!Util.longNullOuZero(produto.getIdGrupoShop())) {
            grupoShop = GrupoShopRN.getInstance().buscarGrupoShopComPai(produto.getIdGrupoShop());
        }

        if (grupoShop == null) {
            Hierarquia hierarquia = HierarquiaGrupoProdutoRN.getInstance().buscarNome(produto.getIdHierarquia());

            grupoShop = new GrupoShop();
            if (hierarquia != null) {
                grupoShop.setNome(hierarquia.getNome());
            }
        }

        return getIdCategoria(sessao, aConfiguracao, grupoShop, listener);
    }

    /**
     * Retorna o idCategoria do e-commerce passando a hierarquia de grupo.
     *
     * @throws UnicoMensagemUsuarioException
     */
    protected Long getIdCategoriaEcommerce(Sessao sessao, ConfiguracaoEcommerce aConfiguracao, GrupoShop grupoShop,
                                           boolean gerarSeNaoExistir, ListenerAtualizarProgresso listener) throws UnicoMensagemUsuarioException {
        // Hook; the base version knows no categories and returns null, so getIdCategoria stores
        // nothing.
        return null;
    }

    protected void cadastraAssociacao(Sessao sessao, ConfiguracaoEcommerce aConfiguracao, TipoAssociacaoEcommerce tipo,
                                      Long idChave, String codigo) throws UnicoMensagemUsuarioException {
        cadastraAssociacao(sessao, aConfiguracao, tipo, idChave, null, codigo, null);
    }

    protected void cadastraAssociacao(Sessao sessao, ConfiguracaoEcommerce aConfiguracao, TipoAssociacaoEcommerce tipo,
                                      String chave, String codigo) throws UnicoMensagemUsuarioException {
        cadastraAssociacao(sessao, aConfiguracao, tipo, null, chave, codigo, null);
    }

    /**
     * Método utilizado para salvar associação com campo json
     *
     * @throws br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException
     */
    protected void cadastraAssociacaoJson(Sessao sessao, ConfiguracaoEcommerce aConfiguracao, TipoAssociacaoEcommerce tipo,
                                          String codigo, String varChar) throws UnicoMensagemUsuarioException {
        cadastraAssociacao(sessao, aConfiguracao, tipo, null, null, codigo, varChar);
    }

	/**
	 * Inserts one association row for this configuration and type, with a from side (numeric id or
	 * string key) and a to side (platform id and optional JSON). No existing row is checked here.
	 */
	protected void cadastraAssociacao(Sessao sessao, ConfiguracaoEcommerce configuracao, TipoAssociacaoEcommerce tipo, Long idOrigem, String chaveStr, String id, String json) throws UnicoMensagemUsuarioException {
		AssociacaoEcommerce associacao = new AssociacaoEcommerce();
		associacao.setIdConfiguracaoEcommerce(configuracao.getId());
		associacao.setTipoAssociacao(tipo);
		associacao.setIdDe(idOrigem);
		associacao.setChaveDe(chaveStr);
		associacao.setIdPara(id);
		associacao.setJsonPara(json);
		AssociacaoEcommerceRN.getInstance().incluir(associacao, sessao);
	}

	@Override
	public void excluirAssociacao(Sessao sessao, Long id) throws UnicoMensagemUsuarioException {
		AssociacaoEcommerceRN.getInstance().excluirAssociacaoEcommerce(sessao, id);
	}

	@Override
	public void getPerguntasEcommerce(Sessao sessao, Produto produto, ConfiguracaoEcommerce configuracaoEcommerce)
			throws UnicoMensagemUsuarioException {
		// The base class does not support platform questions; the message names the integration
		// type.
		throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("") + configuracaoEcommerce.getTipoIntegracao().getDescricao());
	}

	@Override
	public void enviarRespostasEcommerce(Sessao sessao, PerguntasRespostasEcommerce respostasEcommerce) throws UnicoMensagemUsuarioException {
		// The configuration is loaded only to name its integration type in the error.
		ConfiguracaoEcommerce ecommerce = ConfiguracaoEcommerceCommonRN.getInstance().buscarPorId(respostasEcommerce.getIdConfiguracaoEcommerce());
		throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("") + ecommerce.getTipoIntegracao().getDescricao());
	}

	@Override
	public void buscarDadosPerguntaEcommerce(Sessao sessao, PerguntasRespostasEcommerce respostasEcommerce)
			throws UnicoMensagemUsuarioException {
		ConfiguracaoEcommerce ecommerce = ConfiguracaoEcommerceCommonRN.getInstance().buscarPorId(respostasEcommerce.getIdConfiguracaoEcommerce());
		throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("") + ecommerce.getTipoIntegracao().getDescricao());
	}

	/**
	 * Lookup without the cache that throws when the id does not exist.
	 */
	protected ConfiguracaoEcommerce getConfiguracaoEcommerce(Long idConfiguracaoEcommerce) throws UnicoMensagemUsuarioException {
		ConfiguracaoEcommerce configuracaoEcommerce = ConfiguracaoEcommerceCommonRN.getInstance()
				.buscarPorId(idConfiguracaoEcommerce);
		if (configuracaoEcommerce == null) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
		}
		return configuracaoEcommerce;
	}

	protected long getCurrentTimeMillisServidor() {
		// Server time, not the local clock, is used for the sync watermarks.
		return DataHoraFactory.getCurrentTimeMillisServidor(true);
	}

	/**
	 * Label for one grid dimension. With the standard grid, the line or column Grade's description
	 * is used when found. With the old grid, the product's own line or column description is used,
	 * falling back to descricao when blank. Any other variation type keeps descricao.
	 */
	protected String getDescricaoVariacaoGrade(Produto produto, TipoVariacao tipoVariacao, String descricao) {
		String descricaoAux = descricao;
		if (isProdutoGradePadrao(produto)) {
			if (TipoVariacao.TIPO_LINHA.equals(tipoVariacao)) {
				Grade gradeLinha = GradeRN.getInstance().buscarPorId(produto.getIdGradeLinha());
				if (gradeLinha != null) {
					descricaoAux = gradeLinha.getDescricao();
				}
			} else if (TipoVariacao.TIPO_COLUNA.equals(tipoVariacao)) {
				Grade gradeColuna = GradeRN.getInstance().buscarPorId(produto.getIdGradeColuna());
				if (gradeColuna != null) {
					descricaoAux = gradeColuna.getDescricao();
				}
			}
		} else {
			String descVariacao;
			if (TipoVariacao.TIPO_LINHA.equals(tipoVariacao)) {
				descVariacao = produto.getDescricaoLinhaGrade();
				descricaoAux = descVariacao;
			} else if (TipoVariacao.TIPO_COLUNA.equals(tipoVariacao)) {
				descVariacao = produto.getDescricaoColunaGrade();
				descricaoAux = descVariacao;
			} else {
				descVariacao = descricaoAux;
			}
			if (Util.stringNullOrEmpty(descVariacao)) {
				descricaoAux = descricao;
			}
		}
		return descricaoAux;
	}

	/**
	 * Verifica se a imagem do produto é do tipo e-commerce ou capa do e-commerce.
	 *
	 * @param idProdutoImagem Id da imagem do produto
	 * @return 'true' se esta imagem for do tipo e-commerce ou capa do e-commerce
	 */
	protected boolean isImagemEcommerce(Long idProdutoImagem) {
		// Two lookups: true when the image has either of the two e-commerce types.
		if (ProdutoImagemCommonRN.getInstance().isTipoProdutoImagem(idProdutoImagem, TipoProdutoImagem.ECOMMERCE)
				|| ProdutoImagemCommonRN.getInstance().isTipoProdutoImagem(idProdutoImagem, TipoProdutoImagem.CAPA_ECOMMERCE)) {
			return true;
		}
		return false;
	}

	/**
	 * True when the product exists and has no old-style grid; null gives false.
	 */
	protected boolean isProdutoGradePadrao(Produto produto) {
		boolean isProdutoGradePadrao = false;

		if (produto != null && !ProdutoRN.getInstance().isPossuiGradeAntiga(produto.getId())) {
			isProdutoGradePadrao = true;
		}
		return isProdutoGradePadrao;
	}

	/**
	 * Decides whether images must be resent. Any null argument or a product without images gives
	 * false, and a row never stamped for images gives true. Otherwise, an image newer than the
	 * stamp, a missing control string or a changed set of image ids triggers a resend. In that
	 * case the new control string is written on produtoEcommerce, and saving the row is left to
	 * the caller.
	 */
	protected boolean isEnviarImagens(Sessao sessao, ConfiguracaoEcommerce configuracaoEcommerce, Produto produto, ProdutoEcommerce produtoEcommerce) {
		if (sessao == null || configuracaoEcommerce == null || produto == null || produtoEcommerce == null) {
			return false;
		}
		boolean enviarImagens = false;
		List<ProdutoImagem> imagens = ProdutoImagemCommonRN.getInstance().buscarImagensEcommerce(produto.getId());
		if (Util.listNullOrEmpty(imagens)) {
			return false;
		}
		if (!Util.longNullOuZero(produtoEcommerce.getMillisAtualizacaoImagem())) {
			/**
			 * Procura uma imagem cujo CurrentTimeMillis seja maior que o da última atualização de imagens do produto no e-commerce.
			 * Ou seja, uma imagem nova.
			 */
			Optional<ProdutoImagem> primeiraAtualizada = imagens.stream()
					.filter(imagem -> {
						if (imagem.getCurrentTimeMillis().compareTo(produtoEcommerce.getMillisAtualizacaoImagem()) > 0)
							return true;
						return false;
					}).findFirst();
			/**
			 * Obtém uma String representando os IDs das imagens em ordem de ID.
			 * Caso alguma imagem seja removida ou uma nova seja adicionada, este identificador muda e as imagens são reenviadas.
			 */
			String controle = getControleAtualizacaoImagem(imagens);
			if (primeiraAtualizada.isPresent() || Util.stringNullOrEmpty(produtoEcommerce.getControleAtualizacaoImagem()) || !produtoEcommerce.getControleAtualizacaoImagem().equalsIgnoreCase(controle)) {
				enviarImagens = true;
				produtoEcommerce.setControleAtualizacaoImagem(controle);
			}
		} else {
			enviarImagens = true;
		}
		return enviarImagens;
	}

	/**
	 * Control string: image ids sorted ascending and joined, so ids 7, 3 and 5 give the same text
	 * whatever the query order, and adding or removing an image changes it.
	 */
	private String getControleAtualizacaoImagem(List<ProdutoImagem> imagens) {
		String controle = "";
		if (!Util.listNullOrEmpty(imagens)) {
			controle = Util.list2String(imagens.stream().sorted(Comparator.comparing(ProdutoImagem::getId)).map(ProdutoImagem::getId).collect(Collectors.toList()), "");
		}
		return controle;
	}

	/**
	 * Inserts when the entity has no id and writes the new id back onto it; otherwise updates.
	 */
	protected void gravarEntidade(Sessao sessao, Entidade entidade) throws UnicoMensagemUsuarioException {
		if (Util.longNullOuZero(entidade.getId())) {
			Long idEntidade = EntidadeRN.getInstance().incluir(entidade, sessao);
			entidade.setId(idEntidade);
		} else {
			EntidadeRN.getInstance().alterar(entidade, sessao);
		}
	}

	/**
	 * Single-entry attribute map holding the code under a fixed key.
	 */
	protected Map<String, Object> retornaAtributoCodigo(String codigo) {
		Map<String, Object> atributos = new HashMap<>();
		atributos.put(XorStringDecoderB.decryptWithFixedKey(""), codigo);
		return atributos;
	}

	/**
	 * Opens a transaction on the connection in use. When UnicoSistema.isWebOrYoda is true, it goes
	 * through Bridge and only when connected. Otherwise ConnectionSql starts one only if none is
	 * open, so an outer transaction is reused. commit or rollback must follow on the same path.
	 */
	protected void beginTransaction() {
		if (UnicoSistema.isWebOrYoda()) {
			if (Bridge.getBridgeConnection().isConnected()) {
				Bridge.getBridgeConnection().beginTransaction();
			}
		} else if (!ConnectionSql.isTransacaoIniciada()) {
			ConnectionSql.inicioTransacao();
		}
	}

	/**
	 * Commits on the connection chosen by the same test as beginTransaction; there is no check
	 * that a transaction is open.
	 */
	protected void commit() {
		if (UnicoSistema.isWebOrYoda()) {
			Bridge.getBridgeConnection().commit();
		} else {
			ConnectionSql.commit();
		}
	}

	/**
	 * Rolls back on the connection chosen by the same test as beginTransaction.
	 */
	protected void rollback() {
		if (UnicoSistema.isWebOrYoda()) {
			Bridge.getBridgeConnection().rollback();
		} else {
			ConnectionSql.rollback();
		}
	}

	/**
	 * Matches the status set by getGeradorPedidoDAV: AGUARDANDO_FATURAMENTO for billing orders and
	 * FECHADO for any other document type.
	 */
	protected StatusDAV getStatusPedidoGerado(ConfiguracaoEcommerce configuracaoEcommerce) {
		return configuracaoEcommerce.getTipoDocumentoDav().equals(TipoDocumentoDAV.PEDIDO_FATURAMENTO) ? StatusDAV.AGUARDANDO_FATURAMENTO : StatusDAV.FECHADO;
	}

	@Override
	public Object getEtiquetaEnvio(Sessao sessao, Long id) throws UnicoMensagemUsuarioException {
		// The base class does not support shipping labels.
		throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
	}

	@Override
	public StatusPedidoEcommerce getStatusPadraoPedidoAprovado() {
		// Status used for an approved order unless a subclass overrides it.
		return StatusPedidoEcommerce.PENDENTE_FATURAMENTO;
	}

	//================================ Métodos para comunicação com o servidor ================================

	public RespostaTransacaoEcommerce enviar(Sessao sessao, Long idConfiguracaoEcommerce, ServicoEcommerce servico, Map<String, ?> parametros, Object dados)
			throws UnicoMensagemUsuarioException {
		// Sends one request with retries, using the configuration from the cache and the URL from
		// getUrlEnvio. A 400, 429 or 500 is retried, up to three attempts in total, with a
		// 5-second pause after each one, including the last, plus 30 more seconds for a 429. The
		// final response, success or not, goes to tratarRetorno. Example: three 429s wait 3 × 35 =
		// 105 seconds and return an ERRO result. Any Throwable becomes a user error carrying the
		// stack trace text.
		try {
			ConfiguracaoEcommerce configuracaoEcommerce = carregarConfiguracao(idConfiguracaoEcommerce);
			final String url = getUrlEnvio(configuracaoEcommerce, servico, parametros);
			// Writes the URL and HTTP method to the log before sending.
			log.error(XorStringDecoderB.decryptWithFixedKey("") + url + " " + servico.getMethod());
			int tentativas = 1;
			ClientResponseEcommerce response = null;
			for (int tentativa = tentativas; tentativa <= 3; tentativa++) {
				response = invocarMetodo(configuracaoEcommerce, url, dados, servico.getMethod().name(), servico.getTipoSincronizacao());
				/**
				 * Tenta novamente, até 3 tentativas, quando o retorno for:
				 * 400 - Bad Request
				 * 500 - Erro Servidor
				 * 429 - Too Many Requests (aguarda mais antes de tentar)
				 */
				if (response.getStatus() == 400 || response.getStatus() == 500 || response.getStatus() == 429) {
					if (response.getStatus() == 429) {
						Util.espera( 30 * 1000);
					}
					tentativas++;
					Thread.sleep(5 * 1000);
				} else {
					break;
				}
			}
			return tratarRetorno(response, url);
		} catch (Throwable e) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("") + getMensagemErro(e), e);
		}
	}

	/**
	 * JSON payload by default.
	 */
	protected ClientResponseEcommerce invocarMetodo(ConfiguracaoEcommerce configuracaoEcommerce, String url, Object dados, String method,
			TipoSincronizacaoEcommerce tipo) throws UnicoMensagemUsuarioException {
		return invocarMetodo(configuracaoEcommerce, url, dados, method, TipoDadoEnvio.JSON, tipo);
	}

	/**
	 * Performs one HTTP call with the configuration's timeout. The payload is serialised as a JSON
	 * array or object, depending on invocarMetodoIsArray for the URL, and passed through the
	 * wrapper's encryptJson with false. The response is logged with the payload when the
	 * configuration enables it. ClientHandlerException, which Jersey raises when the request
	 * cannot be carried out, is rethrown unchanged; anything else is wrapped in a user error.
	 */
	protected ClientResponseEcommerce invocarMetodo(ConfiguracaoEcommerce configuracaoEcommerce, String url, Object dados, String method, TipoDadoEnvio tipoDadoEnvio,
			TipoSincronizacaoEcommerce tipo) throws UnicoMensagemUsuarioException {
		try {
			WebResource resource = getWrapperComunicationService().create(url, configuracaoEcommerce.getTimeOut());
			String dadosSerializados = null;
			// A null body is sent as a null entity.
			if (dados != null) {
				dadosSerializados = getWrapperComunicationService().encryptJson((invocarMetodoIsArray(url) ? JSONUtil.getJSONArray(dados) : JSONUtil.getJSONObject(dados)).toString(), false);
			}
			ClientResponseEcommerce resposta = getTypeInvocarMetodo(resource, method, dadosSerializados, configuracaoEcommerce, tipoDadoEnvio);
			gravaLogComunicacao(configuracaoEcommerce, resposta, dadosSerializados, tipo);
			return resposta;
		} catch (ClientHandlerException e) {
			throw e;
		} catch (Throwable t) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), t);
		}
	}

	/**
	 * Hook: subclasses return true for endpoints that expect a JSON array.
	 */
	protected boolean invocarMetodoIsArray(String url) {
		return false;
	}

	/**
	 * Overload with no configuration and a JSON body.
	 */
	protected ClientResponseEcommerce getTypeInvocarMetodo(WebResource resource, String method, String dados) {
		return getTypeInvocarMetodo(resource, method, dados, null, TipoDadoEnvio.JSON);
	}

	/**
	 * Sends the body with a fixed content type using the given HTTP method, and wraps the Jersey
	 * response with the URI and the sent payload for logging and error handling.
	 */
	protected ClientResponseEcommerce getTypeInvocarMetodo(WebResource resource, String method, String dados, ConfiguracaoEcommerce configuracaoEcommerce,
			TipoDadoEnvio tipoDadoEnvio) {
		ClientResponse response = resource.type(XorStringDecoderB.decryptWithFixedKey("")).method(method, ClientResponse.class, dados);
		return new ClientResponseEcommerce(response, String.valueOf(resource.getURI()), dados);
	}

	/**
	 * Maps an HTTP status to a transaction status: 200, 201 and 204 are ENVIADO; 400, 404, 405,
	 * 412 and 429 are ERRO; 408 and 5xx are PENDENTE; 422 is ERRO_VALIDACAO; anything else is
	 * ERRO. The body is parsed for success and for the ERRO and ERRO_VALIDACAO groups, but not for
	 * PENDENTE. A body that is not valid JSON in a parsed case raises a user error built from the
	 * status code and the extra information.
	 */
	public RespostaTransacaoEcommerce tratarRetorno(ClientResponseEcommerce clientResponse, String informacoesAdicionais) 
		throws UnicoMensagemUsuarioException {
		try {
			StatusTransacaoEcommerce status = null;
			JSONObject json = null;
			JSONArray jsonArray = null;
			String conteudo = clientResponse.getRetorno();
			
			RespostaTransacaoEcommerce resposta = new RespostaTransacaoEcommerce();
			
			if (clientResponse.getStatus() == 200 
				|| clientResponse.getStatus() == 201
				|| clientResponse.getStatus() == 204) {
				status = StatusTransacaoEcommerce.ENVIADO;

				if (!Util.stringNullOrEmpty(conteudo)) {
					// O retorno pode vir como lista ou como objeto
					try {
						// A body that is neither an array nor an object makes the second parse
						// throw JSONException, which the outer catch turns into a user error.
						jsonArray = new JSONArray(conteudo);
					} catch (JSONException e) {
						json = new JSONObject(conteudo);
					}
				}
			} else if (clientResponse.getStatus() == 400 
					|| clientResponse.getStatus() == 404
					|| clientResponse.getStatus() == 405
					|| clientResponse.getStatus() == 412
					|| clientResponse.getStatus() == 429) {
				status = StatusTransacaoEcommerce.ERRO;
				
				if (!Util.stringNullOrEmpty(conteudo)) {
					json = new JSONObject(conteudo);
				}
			} else if (clientResponse.getStatus() == 408 
					|| (clientResponse.getStatus() >= 500 && clientResponse.getStatus() <= 599)) {
				// No body is parsed here; enviar has already retried a 500, and these statuses are
				// reported as pending.
				status = StatusTransacaoEcommerce.PENDENTE;
			} else if (clientResponse.getStatus() == 404) {
				status = StatusTransacaoEcommerce.ERRO;
			} else if (clientResponse.getStatus() == 422 || clientResponse.getStatus() == 500) {
				status = StatusTransacaoEcommerce.ERRO_VALIDACAO;
				if (!Util.stringNullOrEmpty(conteudo)) {
					json = new JSONObject(conteudo);
				}
			} else {
				status = StatusTransacaoEcommerce.ERRO;
			}
			
			resposta.setStatus(status);
			resposta.setRetorno(json);
			resposta.setArrayRetorno(jsonArray);
			resposta.setCodigoStatus(clientResponse.getStatus());
			// Reason phrase of the HTTP status, for example "Unprocessable Entity" for 422.
			resposta.setMensagem(clientResponse.getStatusInfo().getReasonPhrase());
						
			// The extra information, which is the URL when called from enviar, is kept for
			// logging.
			resposta.setInformacoesAdicionaisLog(XorStringDecoderB.decode("") + informacoesAdicionais);
			
			return resposta;
			
		} catch (JSONException je) {
			throw new UnicoMensagemUsuarioException(
				XorStringDecoderB.decode(""),
				getMensagemTrataRetorno(String.valueOf(clientResponse.getStatus()), informacoesAdicionais)
			);
		}
	}

	/**
	 * Fixed text, then the status code, a separator and the message.
	 */
	protected String getMensagemTrataRetorno(String codigo, String mensagem) {
		StringBuilder erro = new StringBuilder();
		erro.append(XorStringDecoderB.decode(""))
				.append(codigo)
				.append(XorStringDecoderB.decode(""))
				.append(mensagem);
		return erro.toString();
	}

	/**
	 * Finds the local document by platform code for this configuration, in the Pedido or DAV
	 * records according to the document type; other types throw.
	 */
	public AbstractDav buscaPedidoDavPorCodigoECommerce(ConfiguracaoEcommerce configuracao, String codigoECommerce) 
		throws UnicoMensagemUsuarioException {
		AbstractDav dav;
		switch(configuracao.getTipoDocumentoDav()) {
			case PEDIDO_FATURAMENTO:
				dav = PedidoRN.getInstance().buscaPorCodigoECommerce(codigoECommerce, configuracao.getId());
				break;
			case PEDIDO:
				dav = DavRN.getInstance().buscaPorCodigoECommerce(codigoECommerce, configuracao.getId());
				break;
			default:
				throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		}
		return dav;
	}

	@Override
	public GeradorAbstractDav<?, ?, ?> getGeradorPedidoDAV(
		ConfiguracaoEcommerce configuracao,
		Long idEmpresa, 
		Long idCliente, 
		Long idVendedor,
		Long idTabela, 
		Long idOperacao, 
		LocalDate dataPedido,
		BigDecimal subTotal,
		BigDecimal desconto, 
		BigDecimal acrescimo,
		Sessao sessao, 
		String obsInterna, 
		BigDecimal totalFrete, 
		TipoVenda tipoVenda
	) throws UnicoMensagemUsuarioException {
		
		// PEDIDO_FATURAMENTO builds a GeradorPedido in AGUARDANDO_FATURAMENTO that carries
		// tipoVenda; PEDIDO builds a GeradorDav of type PEDIDO in FECHADO without tipoVenda; any
		// other type throws naming the configuration.
		GeradorAbstractDav<?, ?, ?> dav;
		switch (configuracao.getTipoDocumentoDav()) {
			case PEDIDO_FATURAMENTO:
				dav = new GeradorPedido(
					idEmpresa, 
					idCliente, 
					null, 
					idVendedor, 
					idTabela, 
					idOperacao,
					dataPedido, 
					subTotal, 
					desconto, 
					StatusDAV.AGUARDANDO_FATURAMENTO, 
					acrescimo,
					sessao, 
					obsInterna, 
					totalFrete,
					tipoVenda
				);
				break;

			case PEDIDO:
				dav = new GeradorDav(
					TipoDocumentoDAV.PEDIDO,
					idEmpresa, 
					idCliente, 
					null,
					idVendedor, 
					idTabela, 
					idOperacao, 
					dataPedido, 
					subTotal, 
					desconto, 
					StatusDAV.FECHADO,
					acrescimo, 
					sessao,
					obsInterna,
					totalFrete
				);
				break;

			default:
				throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + configuracao.getNome());
		}
		return dav;
	}

	public void gravarPedidoDav(
		int sequencia,
		Sessao sessao, 
		AbstractDav dav
	) throws UnicoMensagemUsuarioException {
		// Every document written here is marked as coming from the INTERNET origin.
		dav.setOrigemRequisicao(OrigemRE.INTERNET);
		if (dav instanceof Pedido) {
			// A Pedido is written with gravar and the given sequence; a Dav without an id with
			// gravar, and one with an id with alterar, where the sequence is not used; any other
			// kind throws.
			PedidoRN.getInstance().gravar(sequencia, (Pedido) dav, sessao);
		} else if (dav instanceof Dav) {
			if (Util.longNullOuZero(dav.getId())) {
				DavRN.getInstance().gravar(sequencia, (Dav) dav, sessao);
			} else {
				DavRN.getInstance().alterar((Dav) dav, sessao);
			}
		} else {
			throw new UnicoMensagemUsuarioException(
				XorStringDecoderB.decode(""), 
				XorStringDecoderB.decode("") + dav.getTipodocumento().getDescricao() + XorStringDecoderB.decode("")
			);
		}
		// Runs after every successful write, so each saved document ends up with an external
		// request record.
		this.gravarRE(dav, sessao);
	}

	/**
	 * Creates the external request record for this document type and code only if none exists. An
	 * existing record is left as it is, so repeated saves add no rows and do not change its stored
	 * total.
	 */
	private void gravarRE(AbstractDav dav, Sessao sessao) throws UnicoMensagemUsuarioException {
		RequisicaoExterna requestPedido = RequisicaoExternaRN.getInstance().buscarPorCodigoDav(dav.getTipodocumento(), dav.getCodigo());
		
		if(requestPedido == null) {
			requestPedido = new RequisicaoExterna();
			requestPedido.setOrigem(OrigemRE.INTERNET);
			requestPedido.setDav(dav.getCodigo());
			requestPedido.setValorTotal(dav.getValorTotal());
			requestPedido.setTipoDav(dav.getTipodocumento());
			requestPedido.setIdentificacaoPedido(dav.getCodigoECommerce());
			
			RequisicaoExternaRN.getInstance().incluir(requestPedido, sessao);
		}
	}

	/**
	 * Documents to re-check against the platform: Pedidos or DAVs depending on the configured
	 * type, limited by diasAtualizacaoPedidos and, when given, by the ids. Empty when the
	 * integration does not synchronise.
	 */
	protected List<AbstractDav> buscaListaPedidoDavAtualizarEcommerce(
		ConfiguracaoEcommerce configuracao,
		List<Long> pedidos
	) {
		List<AbstractDav> resultado = new ArrayList<AbstractDav>();
		if (configuracao.getTipoIntegracao().isSincroniza()) {
			if (TipoDocumentoDAV.PEDIDO_FATURAMENTO.equals(configuracao.getTipoDocumentoDav())) {
				resultado = new ArrayList<AbstractDav>(
					PedidoRN.getInstance().buscaListaPedidoAtualizarEcommerce(
						configuracao.getId(), configuracao.getDiasAtualizacaoPedidos(), pedidos
					)
				);
			} else {
				resultado = new ArrayList<AbstractDav>(
					DavRN.getInstance().buscaListaDavAtualizarEcommerce(
						configuracao.getId(), configuracao.getDiasAtualizacaoPedidos(), pedidos
					)
				);
			}
		}
		return resultado;
	}

	/**
	 * Sets the financial amounts of an imported document to the platform total. A Pedido gets it
	 * as financial total, and its load data is refreshed. A Dav gets the whole amount as cash and
	 * as digital wallet, with nothing on credit. Throws with observacaoDiferenca when the item
	 * totals add up to zero.
	 */
	protected void consisteDadosFinanceiro(
		AbstractDav dav,
		BigDecimal valorTotalPedidoEcommerce,
		String observacaoDiferenca
	) throws UnicoMensagemUsuarioException {
		BigDecimal valorTotalSistema = BigDecimal.ZERO;
		if (dav instanceof Pedido) {
			Pedido pedido = (Pedido) dav;
			pedido.setValorTotalFinanceiro(valorTotalPedidoEcommerce);
			NotaFiscalRN.getInstance().atualizarInformacoesCargaNotaFiscal(pedido, pedido.getItens());
			valorTotalSistema = pedido.getItens().stream().map(AbstractDavItem::getTotal).reduce(BigDecimal.ZERO, BigDecimal::add);
		} else {
			Dav davConverter = (Dav) dav;
			davConverter.setValor(valorTotalPedidoEcommerce);
			davConverter.setAVista(valorTotalPedidoEcommerce);
			davConverter.setCarteiraDigital(valorTotalPedidoEcommerce);
			davConverter.setAPrazo(BigDecimal.ZERO);
			valorTotalSistema = davConverter.getItens().stream().map(AbstractDavItem::getTotal).reduce(BigDecimal.ZERO, BigDecimal::add);
		}
		 
		if (Util.bigDecimalNullOrZero(valorTotalSistema)) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + observacaoDiferenca);
		}
	}

	/**
	 * Operation linked to the DAV: by its NFC-e id when set, otherwise by its code as a PEDIDO
	 * document; null when neither is set.
	 */
	protected Operacao getOperacao(AbstractDav dav) {
		Operacao operacao = null;
		if (!Util.longNullOuZero(dav.getIdNfce())) {
			operacao = OperacaoRN.getInstance().buscarPorId(dav.getIdNfce());
		} else if (!Util.longNullOuZero(dav.getCodigo())) {
			operacao = OperacaoRN.getInstance().buscarOperacaoPorDav(dav.getCodigo(), TipoDocumentoDAV.PEDIDO);
		}
		return operacao;
	}

	protected boolean isNFCeEnviada(AbstractDav dav) {
		return isNFCeEnviada(getOperacao(dav));
	}

	/**
	 * The NFC-e counts as sent when the operation holds an authorised XML.
	 */
	protected boolean isNFCeEnviada(Operacao operacao) {
		boolean isNFCeEnviada = false;
		
		if (operacao != null && operacao.getXmlNfceAutorizado() != null) {
			isNFCeEnviada = true;
		}
		
		return isNFCeEnviada;
	}

	/**
	 * True when there is an authorised fiscal document to send back: for a Pedido, an NF-e in
	 * NFE_AUTORIZADA with non-empty XML; for a Dav, an NFC-e with XML and status AUTORIZADA.
	 */
	protected boolean isEnviarDadosNFeNFCe(AbstractDav dav) {
		boolean isComprovanteNFe = false;
		
		if (dav instanceof Pedido && !Util.longNullOuZero(dav.getIdNotaFiscal())) {
			NotaFiscal notaFiscal = NotaFiscalRN.getInstance().buscarPorId(dav.getIdNotaFiscal());
			if (notaFiscal != null && StatusNotaFiscal.NFE_AUTORIZADA.equals(notaFiscal.getStatus()) && !Util.stringNullOrEmpty(Util.byteArrayToString(notaFiscal.getArquivoXmlAutorizada()))) {
				isComprovanteNFe = true;
			}
		} else if (dav instanceof Dav) {
			Operacao operacao = getOperacao(dav);
			if (isNFCeEnviada(operacao) && operacao.getStatusNfce().in(StatusNfce.AUTORIZADA)) {
				isComprovanteNFe = true;
			}
		}
		
		return isComprovanteNFe;
	}

	/**
	 * DESTINATARIO unless the configuration sets a freight type.
	 */
	protected TipoFrete getTipoFretePedido(ConfiguracaoEcommerce configuracao) {
		TipoFrete tipoFrete = TipoFrete.DESTINATARIO;
		if (configuracao.getTipoFrete() != null) {
			tipoFrete = configuracao.getTipoFrete();
		}
		return tipoFrete;
	}

	/**
	 * Counts one system update when the platform status or the DAV status differs between the two
	 * versions; a null result is ignored. In atualizaDadosEcommercePedido the first argument is
	 * the modified DAV and the second is the clone taken before the changes.
	 */
	private void comprarPedido(
			AbstractDav davBanco,
			AbstractDav davAlterado,
			ResultadoConsultaPedidos resultado) {
		if (resultado != null) {
			if (!davAlterado.getIdStatusPedidoEcommerce().equals(davBanco.getIdStatusPedidoEcommerce())
					|| !davAlterado.getStatus().equals(davBanco.getStatus())) {
				resultado.somaQuantidadeAtualizadoSistema();
			}
		}
	}

	/**
	 * Second pass after data was sent back: it consults the order again and, under the same rule
	 * as the first pass, applies the new status and JSON.
	 */
	private void consisteAtualizacaoPedido(
			Sessao sessao,
			ConfiguracaoEcommerce configuracao,
			AbstractDav pedido,
			ResultadoConsultaPedidos resultado) throws UnicoMensagemUsuarioException {
		
		PedidoEcommerce pedidoEcommerce = consultarPedidoPorId(sessao, configuracao, pedido, resultado);
		if (pedidoEcommerce != null) {
			StatusPedidoEcommerce statusPedido = retornaStatusPedidoParaEcommerce(sessao, configuracao, pedido, null, pedidoEcommerce);
			if (isAtualizarPedidoEcommerce(pedido, statusPedido)) {
				atualizaDadosEcommercePedido(sessao, pedido, statusPedido, JSONUtil.getJSONObject(pedidoEcommerce).toString(), resultado);
			}
		}
	}

	/**
	 * True when the platform status differs from the stored one, when it is CANCELAMENTO_PENDENTE
	 * or NF_EMITIDA_NAO_SINC (which are reprocessed every run), or when tracking has not been
	 * sent. Example: stored and incoming PENDENTE_FATURAMENTO with tracking sent gives false. Null
	 * arguments give false.
	 */
	@Override
	public boolean isAtualizarPedidoEcommerce(
		AbstractDav dav,
		StatusPedidoEcommerce statusPedido
	) {
		boolean isValido = false; 
		if (dav != null && statusPedido != null) {
			isValido = 
				!dav.getIdStatusPedidoEcommerce().equals(statusPedido)
				|| statusPedido.in(
					StatusPedidoEcommerce.CANCELAMENTO_PENDENTE,
					StatusPedidoEcommerce.NF_EMITIDA_NAO_SINC
				)
				|| !dav.isRastreioEnviado();
		}
		return isValido;
	}

    /**
     * A listing, when given, decides alone; otherwise the ProdutoEcommerce's fixed-stock flag
     * decides.
     */
    private boolean isAtualizarEstoqueFixo(ProdutoEcommerceAnuncio pea, ProdutoEcommerce pe) {
        if (pea != null) {
            return pea.isEstoqueFixo();
        }
        if (pe != null && pe.isEstoqueFixo()) {
            return true;
        }
        return false;
    }

    /**
     * Used when the platform returned nothing for an order, and acts only for the integration type
     * tested. NF_EMITIDA_NAO_SINC is promoted to NF_EMITIDA. CANCELAMENTO_PENDENTE stays pending,
     * or becomes CANCELADO when the DAV is already CANCELADO. Example: a pending cancellation on
     * an open DAV is passed on as CANCELAMENTO_PENDENTE, so atualizaDadosEcommercePedido tries the
     * local cancellation again.
     */
    private void trataStatusPedido(Sessao sessao, ConfiguracaoEcommerce ce, AbstractDav pedido,
                                   ResultadoConsultaPedidos resultado) throws UnicoMensagemUsuarioException {

        StatusPedidoEcommerce statusPedidoEcommerce = null;
        if (TipoIntegracaoEcommerce.CONECTAVENDA.equals(ce.getTipoIntegracao())) {
            if (pedido.getIdStatusPedidoEcommerce().in(StatusPedidoEcommerce.NF_EMITIDA_NAO_SINC)) {
                statusPedidoEcommerce = StatusPedidoEcommerce.NF_EMITIDA;
            } else {
                if (pedido.getIdStatusPedidoEcommerce().in(StatusPedidoEcommerce.CANCELAMENTO_PENDENTE)) {
                    statusPedidoEcommerce = StatusPedidoEcommerce.CANCELAMENTO_PENDENTE;
                    if (pedido.getStatus().equals(StatusDAV.CANCELADO)) {
                        statusPedidoEcommerce = StatusPedidoEcommerce.CANCELADO;
                    }
                }
            }
        }

        if (statusPedidoEcommerce != null) {
            atualizaDadosEcommercePedido(sessao, pedido, statusPedidoEcommerce, null, resultado);
        }
    }

    /**
     * Hook run before an imported order is saved; the base version does nothing.
     */
    protected void preProcessarDadosPedido(Sessao sessao, PedidoEcommerce pedido, ConfiguracaoEcommerce ce) throws UnicoMensagemUsuarioException {
    }

    /**
     * Hook run after a successful save, with the caller's error list; the base version does
     * nothing.
     */
    protected void postProcessarDadosPedido(Sessao sessao, PedidoEcommerce pedido, ConfiguracaoEcommerce ce,
                                            List<String> idsPedidoExcluir) throws UnicoMensagemUsuarioException {
    }

    /**
     * Finds the router for an identifier normalised to lower case without accents. When it is
     * missing, a pending identifier is passed to incluir for the configuration and null is
     * returned, so callers must handle null.
     */
    protected RoteadorEcommerce getRoteadorEcommerce(Sessao sessao, Long idConfiguracaoEcommerce, String identificador,
                                                     TipoRoteadorEcommerce tipoRoteador) throws UnicoMensagemUsuarioException {
        identificador = Util.removerAcentos(identificador).toLowerCase();

        RoteadorEcommerce roteador = RoteadorEcommerceRN.getInstance().buscarRoteadorPorConfiguracaoEcommerceIdentificadorTipoRoteador(
                idConfiguracaoEcommerce, identificador, tipoRoteador);
        if (roteador == null) {
            IdentificadorPendenteEcommerce ipe = new IdentificadorPendenteEcommerce(identificador,
                    idConfiguracaoEcommerce, tipoRoteador);
            IdentificadorPendenteEcommerceRN.getInstance().incluir(ipe, sessao);
        }
        return roteador;
    }

    /**
     * Applies only to integration types that sync packaging, and only when the product has
     * e-commerce packagings. An active variation, a blank EAN and a missing line or column
     * description are collected and reported together in one exception with the product code.
     */
    protected void verificaInconsistenciaEmbalagemVariacao(Produto produto, ConfiguracaoEcommerce ce) throws UnicoMensagemUsuarioException {
        if (ConfiguracaoEcommerceCommonRN.getInstance().isSincronizaEmbalagem(ce.getTipoIntegracao())) {
            StringBuilder msgErro = new StringBuilder();
            if (Util.listNullOrEmpty(EmbalagemRN.getInstance().buscarListaEmbalagemEcommerce(produto.getId()))) {
                return;
            }

            if (VariacaoRN.getInstance().isProdutoPossuiVariacaoAtiva(produto.getId())) {
                msgErro.append(XorStringDecoderB.decode(""));
            }
            if (Util.stringNullOrEmpty(produto.getEan())) {
                msgErro.append(XorStringDecoderB.decode(""));
            }
            if (Util.stringNullOrEmpty(produto.getDescricaoLinhaGrade()) || Util.stringNullOrEmpty(produto.getDescricaoColunaGrade())) {
                msgErro.append(XorStringDecoderB.decode(""));
            }

            if (msgErro.length() > 0) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
                        XorStringDecoderB.decode("") + produto.getCodigo() + XorStringDecoderB.decode("") + msgErro);
            }
        }
    }

    @Override
    public String importarAssociacao(Sessao sessao, Long idConfiguracaoEcommerce, ListenerAtualizarProgresso listener) throws UnicoMensagemUsuarioException {
        // The base class does not import associations and returns null.
        return null;
    }

    /**
     * Credit limit of a client. With LIMITE_CREDITO_FORMA_PGMTO active, the available and total
     * limits of each payment form found for the client are added into one object, which is null
     * when the client has no forms. Otherwise the general limit is read.
     */
    protected LimiteCreditoEntidade buscarLimiteCreditoCliente(Sessao sessao, Long idCliente) {
        ConfiguracaoLimiteCredito config = new ConfiguracaoLimiteCredito(sessao.getFilial());

        LimiteCreditoEntidade limiteCreditoEntidade = null;
        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.LIMITE_CREDITO_FORMA_PGMTO)) {
            List<LimiteCreditoFormaPgmto> formas = LimiteCreditoFormaPgmtoRN.getInstance().buscaPorCliente(idCliente);

            if (!Util.listNullOrEmpty(formas)) {
                limiteCreditoEntidade = new LimiteCreditoEntidade();
                for (LimiteCreditoFormaPgmto forma : formas) {
                    LimiteCreditoEntidade item = EntidadeRN.getInstance().buscaLimiteCredito(
                            idCliente, forma.getIdFormaPgmto(), config);
                    if (item != null) {
                        limiteCreditoEntidade.setLimiteDisponivel(limiteCreditoEntidade
                                .getLimiteCreditoDisponivel()
                                .add(item.getLimiteCreditoDisponivel()));
                        limiteCreditoEntidade.setLimiteCredito(limiteCreditoEntidade
                                .getLimiteCredito().add(
                                        item.getLimiteCredito()));
                    }
                }
            }
        } else {
            limiteCreditoEntidade = EntidadeRN.getInstance().buscaLimiteCredito(idCliente, null, null, null, config);
        }
        return limiteCreditoEntidade;
    }

    /**
     * The configured salesperson, or null when unset or zero.
     */
    protected Long getVendedorPadrao(ConfiguracaoEcommerce ce) {
        if (!Util.longNullOuZero(ce.getIdVendedor())) {
            return ce.getIdVendedor();
        }
        return null;
    }

    public String buscarUrlAutorizacao(ConfiguracaoEcommerce ce) throws UnicoMensagemUsuarioException {
        // The base class does not support authorisation URLs; the message names the integration
        // type.
        throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
                XorStringDecoderB.decode("") + ce.getTipoIntegracao().getDescricao());
    }

    /**
     * Lower-case name of the image format detected by ImageIO from the bytes, such as "png". A
     * fixed default is returned when no reader recognises the bytes, and an empty string on an I/O
     * error; the stream is closed by try-with-resources.
     */
    public String getFormatoImagem(byte[] array) {
        String format = XorStringDecoderB.decode("");
        try (final ImageInputStream iis = ImageIO.createImageInputStream(new ByteArrayInputStream(array));) {
            final Iterator<ImageReader> iterator = ImageIO.getImageReaders(iis);
            if (iterator.hasNext()) {
                format = iterator.next().getFormatName();
            }
        } catch (IOException ex) {
            format = "";
        }
        return format.toLowerCase();
    }

    /**
     * Returns the configuration's pauta when the item price matches the pauta's list or promo
     * price at two decimals, for the variation taken from stringIdItemVariacao when given;
     * otherwise 0. A price equal to the product's fixed e-commerce price is not attributed to the
     * pauta. Example: item 49.90, list 59.90, promo 49.90, so the pauta is returned. A null
     * product or configuration, or a zero price, gives 0.
     */
    protected Long getPautaPrecoItem(Produto produto, ConfiguracaoEcommerce configuracaoEcommerce, BigDecimal precoItem,
                                     String stringIdItemVariacao) {
        Long pautaPreco = 0L;
        if (produto != null && configuracaoEcommerce != null && !Util.bigDecimalNullOrZero(
                precoItem)) {
            precoItem = precoItem.setScale(2, RoundingMode.HALF_EVEN);
            boolean pautaPrecoInformada = false;
            if (Util.bigDecimalNullOrZero(
                    produto.getPrecoFixoEcommerce()) || !produto.getPrecoFixoEcommerce().setScale(2, RoundingMode.HALF_EVEN)
                    .equals(precoItem)) {
                ProdutoPreco preco = getProdutoPreco(produto.getId(), configuracaoEcommerce);
                if (preco != null) {
                    int idItemVariacao = 0;
                    if (!Util.stringNullOrEmpty(stringIdItemVariacao)) {
                        // The variation id is the first part of the split string, used only when
                        // there are at least two parts and the first is an integer.
                        String[] iaIds = stringIdItemVariacao.split(XorStringDecoderB.decode(""));
                        if (iaIds.length >= 2 && Util.isInteger(iaIds[0])) {
                            idItemVariacao = Integer.parseInt(iaIds[0]);
                        }
                        if (!Util.intNullOuZero(idItemVariacao)) {
                            preco = precoPromocaoVariacao(preco, produto, idItemVariacao);
                        }
                    }

                    // Both sides are scaled to two decimals, so equals compares values at the same
                    // scale.
                    pautaPrecoInformada = !Util.bigDecimalNullOrZero(preco.getPreco())
                            && preco.getPreco().setScale(2, RoundingMode.HALF_EVEN).equals(precoItem);
                    if (!pautaPrecoInformada && !Util.bigDecimalNullOrZero(preco.getPrecoPromocao())) {
                        BigDecimal precoPromocao = preco.getPrecoPromocao();
                        pautaPrecoInformada = precoPromocao.setScale(2, RoundingMode.HALF_EVEN).equals(precoItem);
                    }
                }
            }
            if (pautaPrecoInformada) {
                pautaPreco = configuracaoEcommerce.getPautaPreco();
            } else {
                pautaPreco = 0L;
            }
        }
        return pautaPreco;
    }

    /**
     * Fills each Kit with the component's unit and current price for the configuration's filial
     * (pauta 0): the promo price when nonzero, otherwise the list price, and total = price ×
     * quantity. The Kit objects are changed in place, and both kit explosions read these fields
     * afterwards.
     */
    private void carregaDadosKit(ConfiguracaoEcommerce ce, List<Kit> kits) {
        if (!Util.listNullOrEmpty(kits)) {
            Filial filial = FilialRN.getInstance().buscarPorId(ce.getIdFilial());
            for (Kit objKit : kits) {
                Produto pro = ProdutoRN.getInstance().buscarPorIdUsadoPeloCacheSistema(objKit.getIdproduto());
                ProdutoPreco produtoPreco = ProdutoRN.getInstance().getPreco(
                        new ConsultaPrecoProduto(filial, pro.getId(), 0L));

                objKit.setIdUnidadeMedida(pro.getIdUnidadeMedida());
                objKit.setPrecoProduto(Util.bigDecimalNullOrZero(produtoPreco.getPrecoPromocao())
                        ? produtoPreco.getPreco() : produtoPreco.getPrecoPromocao());
                objKit.setTotalProduto(objKit.getPrecoProduto().multiply(objKit.getQuantidade()));
            }
        }
    }

    /**
     * Logs one exchange only when the configuration enables communication logging.
     */
    protected void gravaLogComunicacao(ConfiguracaoEcommerce ce, ClientResponseEcommerce cre, String jsonEnviado,
                                       TipoSincronizacaoEcommerce tipoSincronizacao) {
        if (ce == null || !ce.isHabilitaLogComunicacao()) {
            return;
        }

        gravaLogComunicacao(ce, cre.getUrlUtilizada(), jsonEnviado, cre.getStatus(), cre.getRetorno(),
                tipoSincronizacao);
    }

    /**
     * Builds the log record. The filial is loaded into the configuration object when missing, so
     * later calls reuse it.
     */
    protected void gravaLogComunicacao(ConfiguracaoEcommerce ce, String url, String jsonEnviado, int status,
                                       String retorno, TipoSincronizacaoEcommerce tipoSincronizacaoEcommerce) {
        if (ce == null || !ce.isHabilitaLogComunicacao()) {
            return;
        }

        if (ce.getFilial() == null) {
            ce.setFilial(FilialRN.getInstance().buscarPorId(ce.getIdFilial()));
        }
        LogSincronizacaoEcommerce log = new LogSincronizacaoEcommerce();
        log.setEcommerce(ce.getTipoIntegracao().toString());
        log.setConfiguracaoEcommerceNome(ce.getNome());
        log.setIdConfiguracaoEcommerce(ce.getId());
        if (ce.getFilial() != null) {
            log.setFilialCnpj(ce.getFilial().getCnpj());
        }
        log.setUrlRequisicao(url);
        log.setJsonEnviado(jsonEnviado);
        log.setStatusRetorno(status);
        log.setRetornoRequisicao(retorno);

        escreveLogSistema(tipoSincronizacaoEcommerce, log);
    }

    /**
     * When UnicoSistema.isWebOrYoda is true, logs through slf4j at INFO; otherwise through
     * LogSistema.
     */
    protected void escreveLogSistema(TipoSincronizacaoEcommerce tipoSincronizacaoEcommerce,
                                     LogSincronizacaoEcommerce logSincronizacao) {
        String mensagem = new StringBuilder()
                .append(XorStringDecoderB.decode("")).append(tipoSincronizacaoEcommerce)
                .append(XorStringDecoderB.decode("")).append(JSONUtil.getJSONObject(logSincronizacao)).toString();
        if (UnicoSistema.isWebOrYoda()) {
            log.info(mensagem);
        } else {
            LogSistema.escreve(Log.INFO, mensagem, false, true);
        }
    }

    @Override
    public void buscarTipoPedidoNoEcommerce(Sessao sessao, Long idConfiguracaoEcommerce, ListenerAtualizarProgresso listener) throws UnicoMensagemUsuarioException {
        //Neste não implementa nada
    }

    /**
     * The configuration's filial, or the session's when unset.
     */
    public Long getIdFilial(Sessao sessao, ConfiguracaoEcommerce configuracaoEcommerce) {
        if (!Util.longNullOuZero(configuracaoEcommerce.getIdFilial())) {
            return configuracaoEcommerce.getIdFilial();
        }
        return sessao.getIdFilial();
    }

    /**
     * The configuration's local stock, or the user's working local stock when unset.
     */
    public Long getIdLocalRetirada(Sessao sessao, ConfiguracaoEcommerce configuracaoEcommerce) {
        if (!Util.longNullOuZero(configuracaoEcommerce.getIdLocalEstoque())) {
            return configuracaoEcommerce.getIdLocalEstoque();
        }
        return sessao.getUsuario().getIdLocalEstoqueTrabalho();
    }

    /**
     * Full stack trace text of the error, or an empty string when none is produced.
     */
    private String getMensagemErro(Throwable e) {
        String mensagem = Util.getStackTrace(e);
        if (Util.stringNullOrEmpty(mensagem)) {
            mensagem = "";
        }
        return mensagem;
    }
}
