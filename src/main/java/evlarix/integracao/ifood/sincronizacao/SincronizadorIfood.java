/*
 * Pushes point-of-sale products to the platform catalog through IfoodClient. sincronizar first
 * loads the first catalog, the products to send, every published product keyed by external code,
 * and the catalog categories keyed by name, then hands those maps to the chosen mode. The full
 * mode adds to these maps as it creates categories, products and option groups, so later products
 * in the same run reuse them instead of creating them again. Request errors from the client reach
 * the caller as a user-facing exception.
 */
package evlarix.integracao.ifood.sincronizacao;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.ConsultaPrecoProduto;
import br.telnerio.commons.domain.pojo.GrupoProdutoEvlarix;
import br.telnerio.commons.domain.pojo.OpcionalEntry;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.ProdutoPreco;
import br.telnerio.commons.domain.pojo.enuns.EnumComSem;
import br.telnerio.commons.domain.regranegocio.ProdutoCommonRN;
import br.telnerio.commons.modulo.produto.regranegocio.GrupoProdutoEvlarixRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;

import java.math.BigDecimal;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import evlarix.integracao.client.EvlarixIntegracaoRequestException;
import evlarix.integracao.ifood.client.IfoodClient;
import evlarix.integracao.ifood.jsonv2.Catalog;
import evlarix.integracao.ifood.jsonv2.CatalogItem;
import evlarix.integracao.ifood.jsonv2.Category;
import evlarix.integracao.ifood.jsonv2.OptionGroup;
import evlarix.integracao.ifood.jsonv2.Price;
import evlarix.integracao.ifood.jsonv2.Product;
import evlarix.integracao.ifood.jsonv2.ProductPage;

import evdemex.helper.EvlarixHelper;

import unnamed.XorStringDecoderB;

/**
 * Envia o cardápio ao iFood: os produtos marcados para o iFood, agrupados nas categorias dos grupos do restaurante,
 * com preço, imagem e os opcionais (como complementos). A sincronização completa cria ou atualiza tudo; a de preços
 * só atualiza o preço dos itens já publicados; a de imagens só reenvia os produtos já publicados com a imagem.
 * O andamento vai, linha a linha, para o consumidor informado.
 */
public class SincronizadorIfood {

    /**
     * Chooses the branch sincronizar runs; COMPLETA, or any value other than the two partial ones,
     * reaches the full sync through the default case.
     */
    public enum TipoSincronizacao {
        COMPLETA,
        APENAS_PRECO,
        APENAS_IMAGEM
    }

    /**
     * Page size for listing published products; a page shorter than this ends the loop in
     * buscarProdutosPublicados.
     */
    private static final int TAMANHO_PAGINA = 100;

    private final IfoodClient client;
    /**
     * Supplies getFilial() for the price lookup in getPreco.
     */
    private final Sessao sessao;

    public SincronizadorIfood(IfoodClient client, Sessao sessao) {
        this.client = client;
        this.sessao = sessao;
    }

    /**
     * The loads happen before any branch because every mode needs the published map, and the price
     * and full modes also need the categories. Only EvlarixIntegracaoRequestException is converted
     * here; the UnicoMensagemUsuarioException from buscarCatalogo and any other runtime error pass
     * through unchanged.
     */
    public void sincronizar(TipoSincronizacao tipo, Consumer<String> progresso) throws UnicoMensagemUsuarioException {
        try {
            String catalogId = buscarCatalogo();
            List<Produto> produtos = ProdutoRN.getInstance().buscarProdutosEnvioIfood();
            // Reports how many products this run will process.
            progresso.accept(XorStringDecoderB.decode("") + produtos.size());
            Map<String, Product> publicados = buscarProdutosPublicados();
            Map<String, Category> categorias = buscarCategorias(catalogId);
            switch (tipo) {
                case APENAS_PRECO:
                    sincronizarPrecos(produtos, publicados, categorias, progresso);
                    break;
                case APENAS_IMAGEM:
                    sincronizarImagens(produtos, publicados, progresso);
                    break;
                default:
                    sincronizarCompleto(catalogId, produtos, publicados, categorias, progresso);
                    break;
            }
            progresso.accept(XorStringDecoderB.decode(""));
        } catch (EvlarixIntegracaoRequestException e) {
            throw e.toUnicoMensagemUsuarioException();
        }
    }

    /**
     * Only the first catalog returned is used; with a null or empty list the run stops with a user
     * message before any product is read or sent.
     */
    private String buscarCatalogo() throws UnicoMensagemUsuarioException {
        List<Catalog> catalogos = client.catalogs();
        if (Util.listNullOrEmpty(catalogos)) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        }
        return catalogos.get(0).catalogId;
    }

    // produtos já cadastrados na loja, pelo código do PDV
    private Map<String, Product> buscarProdutosPublicados() {
        // The key is the external code, which publarProduto sets from Produto.getCodigo(), so
        // products are matched by code. Entries with no external code cannot be matched and are
        // left out, and when two share a code the one listed later wins.
        Map<String, Product> publicados = new HashMap<>();
        // Pages are numbered from 1.
        int pagina = 1;
        while (true) {
            ProductPage page = client.products(pagina, TAMANHO_PAGINA);
            if (page == null || Util.listNullOrEmpty(page.elements)) {
                break;
            }
            for (Product produto : page.elements) {
                if (!Util.stringNullOrEmpty(produto.externalCode)) {
                    publicados.put(produto.externalCode, produto);
                }
            }
            // A short page is taken as the last one. For example, 250 products come as 100, 100
            // and 50, and the loop stops after the third page; exactly 200 needs a third request,
            // which returns an empty page and stops the loop.
            if (page.elements.size() < TAMANHO_PAGINA) {
                break;
            }
            pagina++;
        }
        return publicados;
    }

    /**
     * Keeps the categories in the order the client lists them, keyed by name, and a repeated name
     * keeps the last category. A null list gives an empty map, so the full sync then creates a
     * category for every group.
     */
    private Map<String, Category> buscarCategorias(String catalogId) {
        Map<String, Category> categorias = new LinkedHashMap<>();
        List<Category> lista = client.categories(catalogId, true);
        if (lista != null) {
            for (Category categoria : lista) {
                categorias.put(categoria.name, categoria);
            }
        }
        return categorias;
    }

    /**
     * For each product, in this order: take the group name as the category and create the category
     * if it is missing, create or update the product, add it to the category with its price or
     * patch the price if it is already there, then sync its options. Existing option groups are
     * loaded once by name and reused across products.
     */
    private void sincronizarCompleto(String catalogId, List<Produto> produtos, Map<String, Product> publicados,
            Map<String, Category> categorias, Consumer<String> progresso) {
        // Caches group id to category name so each group is looked up once per run; a null group
        // id is a valid HashMap key, and nomeGrupo maps it to its fallback name.
        Map<Long, String> nomesGrupos = new HashMap<>();
        Map<String, OptionGroup> gruposOpcionais = new HashMap<>();
        List<OptionGroup> existentes = client.optionGroups();
        if (existentes != null) {
            for (OptionGroup grupo : existentes) {
                gruposOpcionais.put(grupo.name, grupo);
            }
        }
        for (Produto produto : produtos) {
            progresso.accept(XorStringDecoderB.decode("") + produto.getCodigo() + XorStringDecoderB.decode("") + produto.getNome());
            String nomeCategoria = nomesGrupos.computeIfAbsent(produto.getIdGrupoEvlarix(), SincronizadorIfood::nomeGrupo);
            Category categoria = categorias.get(nomeCategoria);
            if (categoria == null) {
                // Putting the new category in the map lets later products of the same group reuse
                // it instead of posting another.
                categoria = client.postCategory(catalogId, nomeCategoria, "");
                categorias.put(nomeCategoria, categoria);
            }
            // Main products are sent with their image; options are sent without one.
            Product publicado = publicarProduto(produto, publicados, true);
            Price preco = getPreco(produto);
            // Looks only in this product's category, so an item for the same product in another
            // category is neither found nor changed here.
            CatalogItem item = buscarItem(categoria, publicado.id);
            if (item == null) {
                item = client.postItem(catalogId, categoria.id, publicado.id, preco);
                // Recording the new item lets buscarItem find it if the same product comes up
                // again in this run; when categoria.items is null it is not recorded.
                if (categoria.items != null && item != null) {
                    categoria.items.add(item);
                }
            } else {
                client.patchItem(catalogId, categoria.id, publicado.id, preco);
            }
            // Runs after the product exists on the platform, because the option group is
            // associated with publicado.id.
            sincronizarOpcionais(produto, publicado, publicados, gruposOpcionais, progresso);
        }
    }

    // os opcionais COM do produto viram um grupo de complementos com o nome do produto
    private void sincronizarOpcionais(Produto produto, Product publicado, Map<String, Product> publicados,
            Map<String, OptionGroup> gruposOpcionais, Consumer<String> progresso) {
        // A product with no options returns here, so no option group is created or associated for
        // it.
        List<OpcionalEntry> opcionais = EvlarixHelper.getOpcionaisDoProduto(produto);
        if (Util.listNullOrEmpty(opcionais)) {
            return;
        }
        // Groups are matched by name only, so two products with the same name share one option
        // group.
        OptionGroup grupo = gruposOpcionais.get(produto.getNome());
        if (grupo == null) {
            grupo = client.postOptionGroup(produto.getNome());
            gruposOpcionais.put(produto.getNome(), grupo);
        }
        for (OpcionalEntry entrada : opcionais) {
            // Entries marked SEM are skipped, while entries whose type is null are still sent.
            if (entrada.getComSem() == EnumComSem.SEM) {
                continue;
            }
            Produto opcional = ProdutoRN.getInstance().buscarPorId(entrada.getIdOpcional());
            // An option id that no longer finds a product is skipped without any message.
            if (opcional == null) {
                continue;
            }
            progresso.accept(XorStringDecoderB.decode("") + opcional.getNome());
            // Uses the shared published map, so an option that is also a product for sale is
            // updated under the same code instead of being created twice.
            Product opcionalPublicado = publicarProduto(opcional, publicados, false);
            // The extra value becomes the option price: an extra of 2.50 gives Price(2.5, 2.5),
            // and no extra gives a zero price.
            BigDecimal adicional = entrada.getValorAdicional() == null ? BigDecimal.ZERO : entrada.getValorAdicional();
            Price preco = new Price(adicional.doubleValue(), adicional.doubleValue());
            // Checks only the options in grupo.options as it was loaded or returned on creation; a
            // match is patched and anything else is posted.
            if (grupoTemOpcao(grupo, opcionalPublicado.id)) {
                client.patchOption(grupo.id, opcionalPublicado.id, opcional.getNome(), preco);
            } else {
                client.postOption(grupo.id, opcionalPublicado.id, opcional.getNome(), preco);
            }
        }
        // The association is sent on every run, even when no option was added.
        client.associateOptionGroupToProduct(publicado.id, grupo.id);
    }

    /**
     * Matches option ids against the published product id; a group with no option list counts as
     * having no options.
     */
    private static boolean grupoTemOpcao(OptionGroup grupo, String idProduto) {
        if (grupo.options == null) {
            return false;
        }
        for (OptionGroup.Option opcao : grupo.options) {
            if (idProduto.equals(opcao.id)) {
                return true;
            }
        }
        return false;
    }

    /**
     * When the code is not yet published, creates the product and records it in the shared map;
     * otherwise it sends PUT with the stored id. The returned object's id is the one used for
     * catalog items and options. With comImagem false, null is passed as the image.
     */
    private Product publicarProduto(Produto produto, Map<String, Product> publicados, boolean comImagem) {
        String imagem = comImagem ? getImagem(produto) : null;
        Product publicado = publicados.get(produto.getCodigo());
        if (publicado == null) {
            publicado = client.postProduct(produto.getCodigo(), produto.getNome(), getDescricao(produto), imagem);
            publicados.put(produto.getCodigo(), publicado);
        } else {
            client.putProduct(publicado.id, produto.getCodigo(), produto.getNome(), getDescricao(produto), imagem);
        }
        return publicado;
    }

    /**
     * Patches only products that are already published and already an item in some category;
     * unpublished products are skipped, and a product found in several categories gets one patch
     * per item.
     */
    private void sincronizarPrecos(List<Produto> produtos, Map<String, Product> publicados, Map<String, Category> categorias,
            Consumer<String> progresso) {
        for (Produto produto : produtos) {
            Product publicado = publicados.get(produto.getCodigo());
            if (publicado == null) {
                continue;
            }
            for (Category categoria : categorias.values()) {
                CatalogItem item = buscarItem(categoria, publicado.id);
                if (item != null) {
                    progresso.accept(XorStringDecoderB.decode("") + produto.getCodigo() + XorStringDecoderB.decode("") + produto.getNome());
                    // The price is looked up again for each matching item.
                    client.patchItemPrice(item.id, getPreco(produto));
                }
            }
        }
    }

    /**
     * Resends only products that are published and have a non-empty image; the code, name and
     * description go along in the same PUT.
     */
    private void sincronizarImagens(List<Produto> produtos, Map<String, Product> publicados, Consumer<String> progresso) {
        for (Produto produto : produtos) {
            Product publicado = publicados.get(produto.getCodigo());
            // The image is read before the publish check, so the icon lookup runs for every
            // product, published or not.
            String imagem = getImagem(produto);
            if (publicado == null || imagem == null) {
                continue;
            }
            progresso.accept(XorStringDecoderB.decode("") + produto.getCodigo() + XorStringDecoderB.decode("") + produto.getNome());
            client.putProduct(publicado.id, produto.getCodigo(), produto.getNome(), getDescricao(produto), imagem);
        }
    }

    /**
     * Finds a product's catalog item in one category by productId; a null category, a null item
     * list or a null id all return null.
     */
    private static CatalogItem buscarItem(Category categoria, String idProduto) {
        if (categoria == null || categoria.items == null || idProduto == null) {
            return null;
        }
        for (CatalogItem item : categoria.items) {
            if (idProduto.equals(item.productId)) {
                return item;
            }
        }
        return null;
    }

    /**
     * Falls back to one fixed name when the id is null, the group is not found or its name is
     * empty, so products without a usable group all go into one shared category.
     */
    private static String nomeGrupo(Long idGrupo) {
        GrupoProdutoEvlarix grupo = idGrupo == null ? null : GrupoProdutoEvlarixRN.getInstance().buscarPorId(idGrupo);
        return grupo == null || Util.stringNullOrEmpty(grupo.getNome()) ? XorStringDecoderB.decode("") : grupo.getNome();
    }

    /**
     * Looks up the price for the session's getFilial(); if the lookup returns nothing or no value,
     * the product's own price is used, and if both are null the price is 0. Both Price arguments
     * get the same number, so a lookup with no result and a product price of 12.90 give
     * Price(12.9, 12.9).
     */
    private Price getPreco(Produto produto) {
        ConsultaPrecoProduto consulta = new ConsultaPrecoProduto(sessao.getFilial(), produto.getId(), null, (Long) null);
        ProdutoPreco preco = ProdutoCommonRN.getInstance().getPreco(consulta);
        BigDecimal valor = preco == null || preco.getPreco() == null ? produto.getPreco() : preco.getPreco();
        double numero = valor == null ? 0d : valor.doubleValue();
        return new Price(numero, numero);
    }

    /**
     * Never returns null; a null or empty description is sent as an empty string.
     */
    private static String getDescricao(Produto produto) {
        return Util.stringNullOrEmpty(produto.getDescricao()) ? "" : produto.getDescricao();
    }

    // imagem do produto em base64, ou null sem imagem
    private static String getImagem(Produto produto) {
        // Uses the icon already loaded on the product and queries ProdutoRN only when it is null;
        // an empty array from either source means no image.
        byte[] icone = produto.getIcone();
        if (icone == null) {
            icone = ProdutoRN.getInstance().buscarIcone(produto.getId());
        }
        // Standard Base64 turns every 3 bytes into 4 characters, so a 300-byte icon becomes 400
        // characters.
        return icone == null || icone.length == 0 ? null : Base64.getEncoder().encodeToString(icone);
    }
}
