/*
 * Serves the product endpoints of the public API. Writes pass each ProdutoApi through
 * importacaoBase.processarLayout with the ProcessamentoLayoutProdutoApi layout. The products
 * gathered in importacaoBase's model are then saved with gravarProdutos or gravaProduto. Reads
 * take the result of the base read or readAll and add prices, images, e-commerce categories,
 * optionals, per-state taxation and company codes, fetched through the RN singletons. Maps created
 * per request cache repeated Produto, BeneficioFiscal and Empresa lookups. The list endpoints
 * clear the model's errors, warnings and products before processing, and every write path except
 * image upload refuses to run while GESTAO_CUSTO_PRECO is active.
 */
package br.telnerio.api.publicapi.importacao.produto;

import br.telnerio.api.publicapi.importacao.base.AbstractImportacaoApiController;
import br.telnerio.api.publicapi.importacao.base.ResponseLayout;
import br.telnerio.api.publicapi.importacao.produto.dto.ProdutoApi;
import br.telnerio.api.publicapi.importacao.produto.dto.ProdutoCategoriaApi;
import br.telnerio.api.publicapi.importacao.produto.dto.ProdutoImagemApi;
import br.telnerio.api.publicapi.importacao.produto.dto.ProdutoOpcionalApi;
import br.telnerio.api.publicapi.importacao.produto.dto.ProdutoPrecoApi;
import br.telnerio.api.publicapi.importacao.produto.dto.ProdutoTributacaoEstadoApi;
import br.telnerio.api.publicapi.importacao.produto.processamento.ProcessamentoLayoutProdutoApi;
import br.telnerio.commons.bridge.ContextoHolder;
import br.telnerio.commons.bridge.SessaoUtil;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.importacao.UnicoImportacaoException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.OperadorLogico;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.Separador;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.CategoriaEcommerce;
import br.telnerio.commons.domain.pojo.Empresa;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.ProdutoEmpresa;
import br.telnerio.commons.domain.pojo.ProdutoImagem;
import br.telnerio.commons.domain.pojo.ProdutoOpcional;
import br.telnerio.commons.domain.pojo.ProdutoTributacaoEstado;
import br.telnerio.commons.domain.pojo.b2c.GrupoShop;
import br.telnerio.commons.domain.pojo.enuns.TipoProdutoImagem;
import br.telnerio.commons.domain.pojo.fiscal.BeneficioFiscal;
import br.telnerio.commons.domain.regranegocio.BeneficioFiscalRN;
import br.telnerio.commons.domain.regranegocio.CategoriaEcommerceRN;
import br.telnerio.commons.domain.regranegocio.b2c.GrupoShopRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.EmpresaRN;
import br.telnerio.commons.modulo.preco.regranegocio.FormacaoPrecoProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoEmpresaRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoImagemRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoOpcionalRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoTributacaoEstadoRN;
import br.telnerio.core.aop.DBAutoCommit;
import br.telnerio.core.aop.DBTransaction;
import br.telnerio.core.base.StorageInteface;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RequestPart;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;

import evlarix.pojo.ModoOpcional;
import evlarix.regranegocio.ContaClienteRN;

/**
 * The generic arguments bind the base controller to the ProdutoApi DTO, the ProdutoRequest type
 * and this product layout. The base also supplies read, readAll, readAllExtras, criarSessaoApi,
 * importacaoBase and converterExcecoes, which are used throughout.
 */
@RestController
@RequestMapping(value = "/public-api/v1/produtos")
public class ProdutoApiController extends AbstractImportacaoApiController<ProdutoApi, ProdutoRequest, ProcessamentoLayoutProdutoApi> {
    /**
     * Chooses where uploaded images go. When isTabela is true the raw bytes are kept on the
     * entity; otherwise saveImagemApi stores the file and returns a path. Because of required =
     * false, this field stays null when no bean exists.
     */
    @Autowired(required = false)
    StorageInteface storageInteface;

    /**
     * Each controller instance gets its own layout processor, which the base keeps as
     * processamentoLayout and passes back into processarLayout.
     */
    public ProdutoApiController() {
        super(new ProcessamentoLayoutProdutoApi(), ProdutoApi.class);
    }

    /**
     * Takes a multipart request with a "file" part and an "entity" part. The entity names the
     * product by code and gives the image type and description; an unknown code fails with API36
     * before the file is read.
     */
    @PostMapping(value = "/imagens", consumes = {"multipart/form-data"})
    @DBTransaction
    public void uploadImagem(@RequestPart("file") MultipartFile file, @RequestPart("entity") ProdutoImagemRequest imagemRequest) throws UnicoMensagemUsuarioException {
        // The session must be created before SessaoUtil.getSessao is read, and that session is
        // passed to every save below.
        criarSessaoApi();
        Sessao sessao = SessaoUtil.getSessao();

        Produto produto = (Produto)ProdutoRN.getInstance().buscarPorCodigo(imagemRequest.getCodigoProduto());
        if (produto == null) {
            throw new UnicoMensagemUsuarioException("API36", "Produto com código '" + imagemRequest.getCodigoProduto() + "' não encontrado.");
        }

        // The bytes are read up front even though only table mode uses them; storage mode passes
        // the MultipartFile itself. An IOException is reported as API37.
        byte[] arquivo;
        try {
            arquivo = file.getBytes();
        } catch (IOException e) {
            throw new UnicoMensagemUsuarioException("API37", "Não foi possível salvar a imagem para o produto.");
        }

        // The upload replaces the product's main image when the request asks for PADRAO or when
        // the product has no main image yet (no bytes in table mode, no path otherwise). So the first upload of any type becomes the main
        // image, and only later non-PADRAO uploads are added as extra ProdutoImagem rows.
        if (TipoProdutoImagem.PADRAO.equals(imagemRequest.getTipoProdutoImagem()) || (this.storageInteface.isTabela() ? produto.getImagem() == null : Util.stringNullOrEmpty(produto.getCaminhoImagem()))) {
            // Main image path: table mode overwrites the product's image bytes, while storage mode
            // saves the file under the tenant and the "Produto" folder and keeps only the returned
            // path.
            if(this.storageInteface.isTabela()){
                produto.setImagem(arquivo);
            } else {
                produto.setCaminhoImagem(this.storageInteface.saveImagemApi(ContextoHolder.getTenant(), "Produto", file));
            }

            // Saves the whole product entity with ProdutoRN.gravar and operation code 1, so the
            // new image is persisted together with the product's current fields.
            ProdutoRN.getInstance().gravar(1, produto, sessao);
        } else {
            // Extra images become separate rows linked by the product id, with the type and
            // description taken from the request.
            ProdutoImagem produtoImagem = new ProdutoImagem();
            produtoImagem.setTipoImagem(imagemRequest.getTipoProdutoImagem());
            produtoImagem.setDescricao(imagemRequest.getDescricaoImagem());
            produtoImagem.setIdProduto(produto.getId());

            if(this.storageInteface.isTabela()){
                produtoImagem.setImagem(arquivo);
            } else {
                produtoImagem.setCaminhoImagem(storageInteface.saveImagemApi(ContextoHolder.getTenant(), "Produto", file));
            }

            ProdutoImagemRN.getInstance().incluir(produtoImagem, sessao);
        }
    }

    /**
     * Resolves the code to a product first, so an unknown code fails with API15 and never reaches
     * gravar. An existing product goes to gravar with operation code 2.
     */
    @Override
    public void delete(Sessao sessao, String codigo) throws UnicoMensagemUsuarioException {
        Produto produto = (Produto)ProdutoRN.getInstance().buscarPorCodigo(codigo);
        if (produto == null) {
            throw new UnicoMensagemUsuarioException("API15", "Produto com código '" + codigo + "' não encontrado.");
        } else {
            ProdutoRN.getInstance().gravar(2, produto, sessao);
        }
    }

    /**
     * Create and update share processarProduto; only the update flag differs, and it reaches
     * processarLayout and decides whether a generated code is returned.
     */
    @Override
    protected ResponseLayout create(Sessao sessao, ProdutoApi tabelaProduto) throws UnicoMensagemUsuarioException {
        return this.processarProduto(sessao, tabelaProduto, false);
    }

    @Override
    protected ResponseLayout update(Sessao sessao, ProdutoApi tabelaProduto) throws UnicoMensagemUsuarioException {
        return this.processarProduto(sessao, tabelaProduto, true);
    }

    /**
     * Enrichment runs only on an OK response with a body. The optional filial parameter is used
     * only by the price lookup. The caches are new on each call, so nothing outlives the request.
     */
    @Override
    @DBAutoCommit
    public ResponseEntity<ProdutoApi> read(@PathVariable String codigo, @RequestParam(required = false) String filial) throws UnicoMensagemUsuarioException {
        ResponseEntity<ProdutoApi> prodApi = super.read(codigo, filial);
        if (prodApi.getStatusCode().equals(HttpStatus.OK)) {
            Map<Long, Produto> mapProduto = new HashMap();
            Map<Long, BeneficioFiscal> mapBeneficioFiscal = new HashMap();
            Map<Long, Empresa> mapEmpresa = new HashMap();
            ProdutoApi produto = (ProdutoApi) prodApi.getBody();
            if (produto != null) {
                // Both feature flags are read once and passed to the loaders instead of being
                // checked inside each one.
                boolean precoPorFilial = FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PRECO_POR_FILIAL);
                boolean isProdutoEmpresa = FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PRODUTO_EMPRESA);
                this.carregaFormacaoPreco(produto, precoPorFilial, produto.getCodigo(), filial);

                // The domain entity is loaded again by code because the loaders below need its id
                // and grupo shop, which they read from Produto.
                Produto prod = (Produto) ProdutoRN.getInstance().buscarPorCodigo(produto.getCodigo());
                this.carregaImagens(produto, prod);
                this.carregaCategoriasEcommerce(produto, prod);
                this.carregaProdutoOpcional(produto, prod.getId(), mapProduto);
                this.carregaTributacaoEstado(produto, prod, mapBeneficioFiscal);
                this.carregaProdutoEmpresa(produto, prod.getId(), mapEmpresa, isProdutoEmpresa);
            }
        }

        return prodApi;
    }

    /**
     * Enriches every item of the base listing. Items that are null or have an empty code are
     * skipped. The three caches are shared by all items, so an optional product, fiscal benefit or
     * company that appears on several products is fetched only once per request.
     */
    @Override
    @DBAutoCommit
    public ResponseEntity<Object> readAll(@RequestParam Map<String, String> queryMap) throws UnicoMensagemUsuarioException {
        ResponseEntity<Object> response = super.readAll(queryMap);
        if (response.getStatusCode().equals(HttpStatus.OK) && response.getBody() != null) {
            List<ProdutoApi> listaProdutoApi = (List)response.getBody();
            if (!Util.listNullOrEmpty(listaProdutoApi)) {
                // The session is created only when there is something to enrich. Its filial, not a
                // request parameter, selects the prices for every item.
                this.criarSessaoApi();
                String codigoFilial = SessaoUtil.getSessao().getCodigoFilial();
                boolean precoPorFilial = FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PRECO_POR_FILIAL);
                boolean isProdutoEmpresa = FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PRODUTO_EMPRESA);
                Map<Long, Produto> mapProduto = new HashMap();
                Map<Long, BeneficioFiscal> mapBeneficioFiscal = new HashMap();
                Map<Long, Empresa> mapEmpresa = new HashMap();
                Iterator iterator = listaProdutoApi.iterator();

                while(iterator.hasNext()) {
                    ProdutoApi produtoApi = (ProdutoApi) iterator.next();
                    if (produtoApi != null && !Util.stringNullOrEmpty(produtoApi.getCodigo())) {
                        this.carregaFormacaoPreco(produtoApi, precoPorFilial, produtoApi.getCodigo(), codigoFilial);

                        Produto produto = (Produto) ProdutoRN.getInstance().buscarPorCodigo(produtoApi.getCodigo());
                        this.carregaImagens(produtoApi, produto);
                        this.carregaCategoriasEcommerce(produtoApi, produto);
                        this.carregaProdutoOpcional(produtoApi, produto.getId(), mapProduto);
                        this.carregaTributacaoEstado(produtoApi, produto, mapBeneficioFiscal);
                        this.carregaProdutoEmpresa(produtoApi, produto.getId(), mapEmpresa, isProdutoEmpresa);
                    }
                }
            }
        }

        return response;
    }

    /**
     * Looks in the cache first and falls back to a lazy fetch by id. A null result is not cached,
     * so a missing id is queried again on each call.
     */
    private Produto getProduto(Long idProduto, Map<Long, Produto> mapProduto) {
        Produto produto = (Produto)mapProduto.get(idProduto);
        if (produto == null) {
            produto = (Produto)ProdutoRN.getInstance().buscarPorIdLazy(idProduto);
            if (produto != null) {
                mapProduto.put(idProduto, produto);
            }
        }

        return produto;
    }

    /**
     * Handles one product in order: feature check, code normalisation, layout processing, and then
     * a save only if there are no errors. A failed feature check returns a single error and leaves
     * the model untouched.
     */
    private ResponseLayout processarProduto(Sessao sessao, ProdutoApi tabelaProduto, boolean update) throws UnicoMensagemUsuarioException {
        ResponseLayout responseLayout = new ResponseLayout();

        try {
            this.validaGestaoPrecoCusto();
        } catch (UnicoMensagemUsuarioException ex) {
            responseLayout.setErros(Collections.singletonList(ex.getMessage()));
            return responseLayout;
        }

        // A null code becomes the empty string so that processarLayout always receives a non-null
        // code.
        if (tabelaProduto.getCodigo() == null) {
            tabelaProduto.setCodigo("");
        }

        this.importacaoBase.processarLayout(sessao, tabelaProduto, this.processamentoLayout, 0, update);
        List<UnicoImportacaoException> erros = this.importacaoBase.getModel().getErros();
        // The errors are set even when the list is empty. When it is not empty, the method returns
        // with errors and warnings and nothing is saved.
        responseLayout.setErros(this.converterExcecoes(erros));
        if (!Util.listNullOrEmpty(erros)) {
            responseLayout.setAvisos(this.converterExcecoes(this.importacaoBase.getModel().getAvisos()));
            return responseLayout;
        } else {
            // gravarProdutos saves every product the layout put into the model. For a create, the
            // code of the first product in the model map is returned as codigoGerado, which is how
            // a code assigned during processing reaches the caller.
            this.importacaoBase.gravarProdutos(sessao);
            if (!update && !Util.mapNullOrEmpty(this.importacaoBase.getModel().getProdutos())) {
                Produto produto = (Produto)this.importacaoBase.getModel().getProdutos().values().stream().findFirst().orElse(null);
                responseLayout.setCodigoGerado(produto != null ? produto.getCodigo() : null);
            }

            responseLayout.setAvisos(this.converterExcecoes(this.importacaoBase.getModel().getAvisos()));
            return responseLayout;
        }
    }

    /**
     * Free-text product search. With searchParam "abc" and inactive products hidden, the
     * conditions read: inativo = 0 E ( codigo = abc OU nome CONTEM abc OU ean = abc ).
     */
    @GetMapping({"/search"})
    @DBAutoCommit
    public ResponseEntity<Object> produtoSearch(@RequestParam Map<String, String> queryMap, @RequestParam(value = "searchParam",required = false) String textoPesquisado, @RequestParam(value = "produtosInativos",required = false) boolean mostraProdutoInativos) throws UnicoMensagemUsuarioException {
        // The three custom parameters are removed so the base listing does not treat them as
        // column filters; the first two are read through their own arguments.
        queryMap = this.sanitizarQueryMap(queryMap, new String[]{"searchParam", "filterProduct", "produtosInativos"});
        if (textoPesquisado == null) {
            textoPesquisado = "";
        }
        // The extra conditions form a flat token list: field comparisons, logical operators and
        // parentheses, added in the order they should read.
        List<Condicao> extras = new ArrayList();
        if (!mostraProdutoInativos) {
            extras.add(new Condicao("inativo", Operador.IGUAL, 0));
            extras.add(new Condicao(OperadorLogico.E));
        }
        extras.add(new Condicao(Separador.ABRE_PARENTESIS));
        this.trataPesquisaEspecial(extras, "codigo", Operador.IGUAL, textoPesquisado);
        extras.add(new Condicao(OperadorLogico.OU));
        this.trataPesquisaEspecial(extras, "nome", Operador.CONTEM, textoPesquisado);
        extras.add(new Condicao(OperadorLogico.OU));
        this.trataPesquisaEspecial(extras, "ean", Operador.IGUAL, textoPesquisado);
        extras.add(new Condicao(Separador.FECHA_PARENTESIS));
        ResponseEntity<Object> responseEntity = this.readAllExtras(queryMap, extras);
        // Fallback used only when the main search returns an empty list. It tries the additional
        // EAN, then the barcode generated for the session's filial. A match replaces the body with
        // a one-item list holding the domain Produto itself, not an enriched ProdutoApi.
        if (responseEntity.getBody() instanceof List && Util.listNullOrEmpty((List) responseEntity.getBody())) {
            Produto produto = ProdutoRN.getInstance().buscaProdutoPorEanAdicional(textoPesquisado);
            if (produto == null) {
                produto = ProdutoRN.getInstance().buscaProdutoPorCodigoBarrasGerado(textoPesquisado, SessaoUtil.getSessao().getFilial());
            }

            if (produto != null) {
                responseEntity = ResponseEntity.ok(Collections.singletonList(produto));
            }

        }
        return responseEntity;
    }

    /**
     * Base queries that use this hook are ordered by product name.
     */
    @Override
    protected List<Ordem> getOrdenacaoSql() {
        return Collections.singletonList(new Ordem("nome"));
    }

    // "=and=" joins the terms with E, "*" joins them with OU
    private void trataPesquisaEspecial(List<Condicao> extras, String alias, Operador operador, String textoPesquisado) {
        // The "=and=" separator is checked first, so a text containing both separators is split
        // only on "=and=" and keeps its asterisks inside the terms. For example, "a=and=b" on
        // codigo gives ( codigo = a E codigo = b ).
        if (textoPesquisado.contains("=and=")) {
            this.montaCondicaoComExtencao(extras, textoPesquisado.split("=and="), alias, OperadorLogico.E, operador);
        } else if (textoPesquisado.contains("*")) {
            // The asterisk is escaped because String.split takes a regular expression. "a*b" on
            // nome gives ( nome CONTEM a OU nome CONTEM b ).
            this.montaCondicaoComExtencao(extras, textoPesquisado.split("\\*"), alias, OperadorLogico.OU, operador);
        } else {
            extras.add(new Condicao(alias, operador, textoPesquisado));
        }
    }

    /**
     * Wraps the terms in parentheses and puts the logical operator only between terms, so three
     * terms give ( t0 op t1 op t2 ). An empty array adds nothing. Because of how String.split
     * works, "a*" yields only "a", while "*a" yields an empty first term that still becomes a
     * condition.
     */
    private void montaCondicaoComExtencao(List<Condicao> extras, String[] textoPesquisado, String alias, OperadorLogico operadorLogico, Operador operador) {
        if (!Util.arrayNullOrEmpty(textoPesquisado)) {
            extras.add(new Condicao(Separador.ABRE_PARENTESIS));

            for(int i = 0; i < textoPesquisado.length; ++i) {
                extras.add(new Condicao(alias, operador, textoPesquisado[i]));
                if (i != textoPesquisado.length - 1) {
                    extras.add(new Condicao(operadorLogico));
                }
            }

            extras.add(new Condicao(Separador.FECHA_PARENTESIS));
        }
    }

    /**
     * Turns a grupo shop id into a code-and-name DTO. A null or zero id, or an id with no
     * GrupoShop, yields null, which callers treat as "no category".
     */
    private ProdutoCategoriaApi getProdutoCategoriaEcommerceApi(Long idGrupoShop) {
        ProdutoCategoriaApi produtoCategoriaApi = null;
        if (!Util.longNullOuZero(idGrupoShop)) {
            GrupoShop grupoShop = (GrupoShop)GrupoShopRN.getInstance().buscarPorId(idGrupoShop);
            if (grupoShop != null) {
                produtoCategoriaApi = new ProdutoCategoriaApi();
                produtoCategoriaApi.setCodigo(grupoShop.getCodigo());
                produtoCategoriaApi.setNome(grupoShop.getNome());
            }
        }

        return produtoCategoriaApi;
    }

    /**
     * Updates prices for a batch of products. Any exception thrown before or during processing,
     * including the feature check, session setup or the validation of any single item, replaces
     * the response with that one error, and no item is processed after a validation failure.
     */
    @PostMapping({"/precos"})
    @DBAutoCommit
    public ResponseLayout atualizaProdutoPreco(@RequestBody List<ProdutoApi> listaProdutos) {
        ResponseLayout responseLayout = new ResponseLayout();

        try {
            this.validaGestaoPrecoCusto();
            this.criarSessaoApi();
            Sessao sessao = SessaoUtil.getSessao();
            this.validarListaCampos(listaProdutos);
            // Clearing the model first keeps products, errors and warnings from an earlier request
            // out of this response.
            this.importacaoBase.getModel().clear(sessao);
            ((ProcessamentoLayoutProdutoApi)this.processamentoLayout).processarLayoutProdutoPreco(sessao, listaProdutos);
            responseLayout.setErros(this.converterExcecoes(this.importacaoBase.getModel().getErros()));
            responseLayout.setAvisos(this.converterExcecoes(this.importacaoBase.getModel().getAvisos()));
            // Each product left in the model after processing is listed under a header line, using
            // its toString text.
            if (!Util.mapNullOrEmpty(this.importacaoBase.getModel().getProdutos())) {
                responseLayout.getMensagens().add("Produtos atualizados:");
                Iterator iterator = this.importacaoBase.getModel().getProdutos().entrySet().iterator();

                while(iterator.hasNext()) {
                    Map.Entry<String, Produto> entry = (Map.Entry)iterator.next();
                    responseLayout.getMensagens().add(((Produto)entry.getValue()).toString());
                }
            }
        } catch (UnicoMensagemUsuarioException ex) {
            responseLayout.setErros(Collections.singletonList(ex.getMessage()));
        }

        return responseLayout;
    }

    /**
     * A null or empty list passes. Otherwise items are validated in order, and the first invalid
     * one throws and stops the loop.
     */
    private void validarListaCampos(List<ProdutoApi> listaProdutos) throws UnicoMensagemUsuarioException {
        if (!Util.listNullOrEmpty(listaProdutos)) {
            Iterator iterator = listaProdutos.iterator();

            while(iterator.hasNext()) {
                ProdutoApi produtoApi = (ProdutoApi)iterator.next();
                this.validarCampos(produtoApi);
            }

        }
    }

    /**
     * POST creates a batch of products; the PUT mapping below updates one. Both share
     * processarListaProdutos.
     */
    @PostMapping({"/lista"})
    @DBAutoCommit
    public ResponseLayout createListaProdutos(@RequestBody List<ProdutoApi> listaProdutos) {
        return this.processarListaProdutos(listaProdutos, false);
    }

    @PutMapping({"/lista"})
    @DBAutoCommit
    public ResponseLayout upadateListaProdutos(@RequestBody List<ProdutoApi> listaProdutos) {
        return this.processarListaProdutos(listaProdutos, true);
    }

    /**
     * Unlike the batch price update, a bad item does not stop the batch. Its validation or
     * processing error is collected and the loop moves on. All products that reach the model are
     * then saved one by one, even when the model holds errors from other items.
     */
    public ResponseLayout processarListaProdutos(List<ProdutoApi> listaProdutos, boolean update) {
        ResponseLayout responseLayout = new ResponseLayout();

        try {
            this.validaGestaoPrecoCusto();
        } catch (UnicoMensagemUsuarioException ex) {
            responseLayout.setErros(Collections.singletonList(ex.getMessage()));
            return responseLayout;
        }

        this.criarSessaoApi();
        Sessao sessao = SessaoUtil.getSessao();
        this.importacaoBase.getModel().clear(sessao);
        StringBuilder sb = new StringBuilder();
        Iterator iterator = listaProdutos.iterator();

        while(iterator.hasNext()) {
            ProdutoApi produtoApi = (ProdutoApi)iterator.next();

            try {
                this.validarCampos(produtoApi);
                if (produtoApi.getCodigo() == null) {
                    produtoApi.setCodigo("");
                }

                this.importacaoBase.processarLayout(sessao, produtoApi, this.processamentoLayout, 0, update);
            } catch (UnicoMensagemUsuarioException ex) {
                // Each failure is added as the exception's toString followed by ";", so two
                // failures give "e1;e2;".
                sb.append(ex).append(";");
            }
        }

        List<String> listaProdutoProcessado = new ArrayList();
        // retornaMensagemErro returns a mutable ArrayList, which is why the save loop below can
        // append to getErros().
        responseLayout.setErros(this.retornaMensagemErro(sb, this.importacaoBase.getModel().getErros()));
        responseLayout.setAvisos(this.converterExcecoes(this.importacaoBase.getModel().getAvisos()));
        if (!Util.mapNullOrEmpty(this.importacaoBase.getModel().getProdutos())) {
            iterator = this.importacaoBase.getModel().getProdutos().entrySet().iterator();

            while(iterator.hasNext()) {
                Map.Entry<String, Produto> entry = (Map.Entry)iterator.next();

                try {
                    // A save failure is recorded against that product only, and the remaining
                    // products are still saved.
                    this.importacaoBase.gravaProduto(sessao, (Produto)entry.getValue());
                    listaProdutoProcessado.add(((Produto)entry.getValue()).getCodigo());
                } catch (UnicoMensagemUsuarioException ex) {
                    responseLayout.getErros().add("Não gravado " + entry.getValue() + ": " + ex.getMessage());
                }
            }
        }

        if (!Util.listNullOrEmpty(listaProdutoProcessado)) {
            // Only products that were actually saved are reported, as a comma-separated list of
            // codes such as "10, 11".
            responseLayout.setCodigoGerado(String.join(", ", listaProdutoProcessado));
        }

        return responseLayout;
    }

    /**
     * All per-item messages end up as one combined string entry, placed before the converted model
     * errors. A null or empty builder adds nothing.
     */
    private List<String> retornaMensagemErro(StringBuilder sb, List<UnicoImportacaoException> listaImportacaoException) {
        List<String> listaRetorno = new ArrayList();
        if (sb != null && sb.length() > 0) {
            listaRetorno.addAll(Collections.singleton(sb.toString()));
        }

        if (!Util.listNullOrEmpty(listaImportacaoException)) {
            listaRetorno.addAll(this.converterExcecoes(listaImportacaoException));
        }

        return listaRetorno;
    }

    /**
     * Throws API100 while GESTAO_CUSTO_PRECO is active. The feature's description is lowercased
     * inside the message.
     */
    private void validaGestaoPrecoCusto() throws UnicoMensagemUsuarioException {
        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.GESTAO_CUSTO_PRECO)) {
            throw new UnicoMensagemUsuarioException("API100", "Processo não permitido para funcionalidade " + Funcionalidade.GESTAO_CUSTO_PRECO.getDescricao().toLowerCase() + " ativa.");
        }
    }

    /**
     * Prices are added only when per-filial pricing is active. Entries whose id is null or zero
     * are skipped, and the rest are appended to the DTO's existing price list.
     */
    private void carregaFormacaoPreco(ProdutoApi produtoApi, boolean precoPorFilial, String codigoProduto, String codigoFilial) {
        if (precoPorFilial) {
            FormacaoPrecoProdutoRN.getInstance().buscarPrecosProdutoFilial(codigoProduto, codigoFilial).forEach((formPreco) -> {
                if (!Util.longNullOuZero(formPreco.getId())) {
                    ProdutoPrecoApi produtoPrecoApi = new ProdutoPrecoApi();
                    produtoPrecoApi.setFilial(formPreco.getFilial());
                    produtoPrecoApi.setPreco(formPreco.getPreco());
                    produtoApi.getPrecos().add(produtoPrecoApi);
                }
            });
        }
    }

    /**
     * Only metadata and the stored path are copied, never the image bytes. The images are appended
     * to whatever list the DTO already holds.
     */
    private void carregaImagens(ProdutoApi produtoApi, Produto produto) throws UnicoMensagemUsuarioException {
        List<ProdutoImagem> imagems = ProdutoImagemRN.getInstance().buscarListaPorIdProduto(produto.getId());
        imagems.forEach((img) -> {
            ProdutoImagemApi pia = new ProdutoImagemApi();
            pia.setDescricao(img.getDescricao());
            pia.setVariacao(img.getVariacao());
            pia.setTipoImagem(img.getTipoImagem());
            pia.setCaminhoImagem(img.getCaminhoImagem());
            produtoApi.getImagens().add(pia);
        });
    }

    /**
     * The main category comes from the product's own grupo shop id. Additional categories come
     * from its CategoriaEcommerce links, and any that do not resolve to a GrupoShop are left out.
     * The list is replaced, not appended to.
     */
    private void carregaCategoriasEcommerce(ProdutoApi produtoApi, Produto produto) {
        produtoApi.setCategoriaEcommerce(this.getProdutoCategoriaEcommerceApi(produto.getIdGrupoShop()));
        List<ProdutoCategoriaApi> listaOutraCategoria = new ArrayList();
        List<CategoriaEcommerce> listaCategoriaEcommerce = CategoriaEcommerceRN.getInstance().buscarListaCategoriaPorProduto(produto.getId());
        listaCategoriaEcommerce.forEach((cat) -> {
            ProdutoCategoriaApi produtoCategoriaApi = this.getProdutoCategoriaEcommerceApi(cat.getIdGrupoShop());
            if (produtoCategoriaApi != null) {
                listaOutraCategoria.add(produtoCategoriaApi);
            }

        });
        produtoApi.setOutrasCategoriasEcommerce(listaOutraCategoria);
    }

    /**
     * When the account's optional mode is LEGADO, or the optional has no product id, the
     * optional's codigo stays unset and only the description and extra value are sent. With no
     * optionals, the DTO's list is left as it was.
     */
    private void carregaProdutoOpcional(ProdutoApi produtoApi, Long idProduto, Map<Long, Produto> mapProduto) {
        List<ProdutoOpcional> listaOpcionais = ProdutoOpcionalRN.getInstance().buscarPorIdProduto(idProduto);
        ModoOpcional modoOpcional = ContaClienteRN.getInstance().getModoOpcional();
        if (!Util.listNullOrEmpty(listaOpcionais)) {
            List<ProdutoOpcionalApi> listaProdutoOpcional = new ArrayList();
            Iterator iterator = listaOpcionais.iterator();

            while(iterator.hasNext()) {
                ProdutoOpcional opcional = (ProdutoOpcional)iterator.next();
                ProdutoOpcionalApi proOpciApi = new ProdutoOpcionalApi();
                if (!Util.longNullOuZero(opcional.getIdOpcional()) && modoOpcional != ModoOpcional.LEGADO) {
                    Produto prodOpc = this.getProduto(opcional.getIdOpcional(), mapProduto);
                    if (prodOpc != null) {
                        proOpciApi.setCodigo(prodOpc.getCodigo());
                    }
                }

                proOpciApi.setDescricao(opcional.getDescricaoOpcional());
                proOpciApi.setPreco(opcional.getValorAdicional());
                listaProdutoOpcional.add(proOpciApi);
            }

            produtoApi.setOpcionais(listaProdutoOpcional);
        }
    }

    /**
     * Does nothing when either argument is null or the product has no per-state taxation. Each row
     * is mapped to a DTO in which absent codes become "" and every rate is normalised by
     * arredondaDecimaisAliquota.
     */
    private void carregaTributacaoEstado(ProdutoApi produtoApi, Produto produto, Map<Long, BeneficioFiscal> mapBeneficioFiscal) {
        if (produtoApi != null && produto != null) {
            List<ProdutoTributacaoEstado> listaTributacaoEstado = ProdutoTributacaoEstadoRN.getInstance().buscarListaPorProduto(produto.getId());
            if (!Util.listNullOrEmpty(listaTributacaoEstado)) {
                List<ProdutoTributacaoEstadoApi> listaTributacaoApi = new ArrayList();
                Iterator iterator = listaTributacaoEstado.iterator();

                while(iterator.hasNext()) {
                    ProdutoTributacaoEstado tributacao = (ProdutoTributacaoEstado)iterator.next();
                    ProdutoTributacaoEstadoApi tributacaoApi = new ProdutoTributacaoEstadoApi();
                    tributacaoApi.setCodigoFilial(tributacao.getFilial());
                    tributacaoApi.setEstado(tributacao.getEstado());
                    tributacaoApi.setTributacaoICMS(tributacao.getTributacao());
                    tributacaoApi.setTributacaoSN(tributacao.getTributacaoSN() != null ? tributacao.getTributacaoSN().getId() : "");
                    tributacaoApi.setTributacaoEspecialNfceSat(tributacao.getTributacaoEspecialNfceSat() != null ? tributacao.getTributacaoEspecialNfceSat().getId() : "");
                    tributacaoApi.setAliquotaICMS(this.arredondaDecimaisAliquota(tributacao.getAliquota()));
                    tributacaoApi.setAliquotaFcp(this.arredondaDecimaisAliquota(tributacao.getAliquotaFcp()));
                    tributacaoApi.setAliquotaReducaoIcmsNfceSat(this.arredondaDecimaisAliquota(tributacao.getAliquotaReducaoIcmsNfceSat()));
                    tributacaoApi.setMotivoDesoneracaoIcms(tributacao.getMotivoDesoneracaoIcms() != null ? tributacao.getMotivoDesoneracaoIcms().toString() : "");
                    tributacaoApi.setPossuiIncentivoFiscal(tributacao.isPossuiIncentivoFiscal() ? 1 : 0);
                    // The fiscal benefit and the presumed benefit share one cache, keyed by
                    // benefit id. Double quotes are stripped from their descriptions.
                    BeneficioFiscal beneficioFiscal = this.buscarBeneficioFiscal(tributacao.getIdBeneficioFiscal(), mapBeneficioFiscal);
                    if (beneficioFiscal != null) {
                        tributacaoApi.setCodigoBeneficioFiscal(beneficioFiscal.getCodigo());
                        tributacaoApi.setDescricaoBeneficioFiscal(beneficioFiscal.getDescricao().replace("\"", ""));
                    }

                    BeneficioFiscal beneficioFiscalPresumido = this.buscarBeneficioFiscal(tributacao.getIdBeneficioFiscalPresu(), mapBeneficioFiscal);
                    if (beneficioFiscalPresumido != null) {
                        tributacaoApi.setCodigoBeneficioFiscalPresumido(beneficioFiscalPresumido.getCodigo());
                        tributacaoApi.setDescricaoBeneficioFiscalPresumido(beneficioFiscalPresumido.getDescricao().replace("\"", ""));
                    }

                    tributacaoApi.setAliquotaIcmsPresumido(this.arredondaDecimaisAliquota(tributacao.getAliquotaIcmsPresu()));
                    listaTributacaoApi.add(tributacaoApi);
                }

                produtoApi.setTributacaoEstado(listaTributacaoApi);
            }

        }
    }

    /**
     * Same cache-first pattern as getProduto. A null or zero id returns null without any lookup,
     * and ids with no benefit are not cached.
     */
    private BeneficioFiscal buscarBeneficioFiscal(Long idBeneficioFiscal, Map<Long, BeneficioFiscal> mapBeneficioFiscal) {
        if (Util.longNullOuZero(idBeneficioFiscal)) {
            return null;
        } else {
            BeneficioFiscal beneficio = (BeneficioFiscal)mapBeneficioFiscal.get(idBeneficioFiscal);
            if (beneficio == null) {
                beneficio = (BeneficioFiscal)BeneficioFiscalRN.getInstance().buscarPorId(idBeneficioFiscal);
                if (beneficio != null) {
                    mapBeneficioFiscal.put(idBeneficioFiscal, beneficio);
                }
            }

            return beneficio;
        }
    }

    /**
     * Null and zero both become 0.00. The rounding mode 6 is BigDecimal.ROUND_HALF_EVEN, so 12.345
     * becomes 12.34, 12.355 becomes 12.36 and 7 becomes 7.00.
     */
    private BigDecimal arredondaDecimaisAliquota(BigDecimal valorSetarDecimais) {
        BigDecimal valor = BigDecimal.ZERO;
        if (!Util.bigDecimalNullOrZero(valorSetarDecimais)) {
            valor = valorSetarDecimais;
        }

        return valor.setScale(2, 6);
    }

    /**
     * Runs only when the PRODUTO_EMPRESA feature is active. Each linked company id is resolved
     * through the shared cache; computeIfAbsent stores nothing when the lookup returns null, so
     * missing companies are queried again.
     */
    private void carregaProdutoEmpresa(ProdutoApi produtoApi, Long idProduto, Map<Long, Empresa> mapEmpresa, boolean isProdutoEmpresa) {
        if (isProdutoEmpresa) {
            List<ProdutoEmpresa> listaProdutoEmpresa = ProdutoEmpresaRN.getInstance().buscaIdsEmpresa(idProduto);
            if (!Util.listNullOrEmpty(listaProdutoEmpresa)) {
                List<Long> codigosEmpresas = new ArrayList();
                Iterator iterator = listaProdutoEmpresa.iterator();

                while(iterator.hasNext()) {
                    ProdutoEmpresa produtoEmpresa = (ProdutoEmpresa)iterator.next();
                    Empresa empresa = (Empresa)mapEmpresa.computeIfAbsent(produtoEmpresa.getIdEmpresa(), (idEmpresa) -> {
                        return (Empresa)EmpresaRN.getInstance().buscarPorId(idEmpresa);
                    });
                    if (empresa != null) {
                        codigosEmpresas.add(empresa.getCodigo());
                    }
                }

                if (!Util.listNullOrEmpty(codigosEmpresas)) {
                    // The codes are sorted as numbers before joining, so [10, 2] becomes "2, 10"
                    // rather than "10, 2".
                    Collections.sort(codigosEmpresas);
                    produtoApi.setCodigosEmpresas(codigosEmpresas.stream().map(String::valueOf).collect(Collectors.joining(", ")));
                }
            }

        }
    }
}
