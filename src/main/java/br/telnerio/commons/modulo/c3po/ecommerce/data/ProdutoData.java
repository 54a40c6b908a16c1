/*
 * Converts the ERP's product records into the e-commerce transfer objects and writes the store's
 * import code back onto a product. getListaProdutoTOS loads the products flagged for e-commerce
 * and passes each one through getProdutoTOS, which fills price, manufacturer, department path,
 * description, photos and stock. For products with active variations it builds one Variante for
 * every column/row pair. A product it cannot convert comes back as null and is left out of the
 * list. All lookups use the shared ECommerceJob session and its branch.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.data;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sql.ConnectionSql;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.ConsultaPrecoProduto;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.Grade;
import br.telnerio.commons.domain.pojo.GradeValor;
import br.telnerio.commons.domain.pojo.HierarquiaGrupoProduto;
import br.telnerio.commons.domain.pojo.ProdutoImagem;
import br.telnerio.commons.domain.pojo.ProdutoPreco;
import br.telnerio.commons.domain.pojo.Variacao;
import br.telnerio.commons.domain.pojo.enuns.TipoVariacao;
import br.telnerio.commons.domain.regranegocio.ProdutoCommonRN;
import br.telnerio.commons.modulo.c3po.ecommerce.ECommerceJob;
import br.telnerio.commons.modulo.c3po.ecommerce.enums.CampoVariacao;
import br.telnerio.commons.modulo.c3po.ecommerce.enums.CapaFoto;
import br.telnerio.commons.modulo.c3po.ecommerce.enums.Destaque;
import br.telnerio.commons.modulo.c3po.ecommerce.enums.FormatoFoto;
import br.telnerio.commons.modulo.c3po.ecommerce.enums.PesoTipo;
import br.telnerio.commons.modulo.c3po.ecommerce.enums.PrecoTipo;
import br.telnerio.commons.modulo.c3po.ecommerce.enums.Status;
import br.telnerio.commons.modulo.c3po.ecommerce.enums.TipoEstoque;
import br.telnerio.commons.modulo.c3po.ecommerce.tos.Descricao;
import br.telnerio.commons.modulo.c3po.ecommerce.tos.Estoque;
import br.telnerio.commons.modulo.c3po.ecommerce.tos.Foto;
import br.telnerio.commons.modulo.c3po.ecommerce.tos.Produto;
import br.telnerio.commons.modulo.c3po.ecommerce.tos.Variacoes;
import br.telnerio.commons.modulo.c3po.ecommerce.tos.Variante;
import br.telnerio.commons.modulo.c3po.ecommerce.utils.ECommerceLogger;
import br.telnerio.commons.modulo.custo.regranegocio.CustoFactory;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeRN;
import br.telnerio.commons.modulo.produto.regranegocio.GradeRN;
import br.telnerio.commons.modulo.produto.regranegocio.GradeValorRN;
import br.telnerio.commons.modulo.produto.regranegocio.HierarquiaGrupoProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoImagemRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.VariacaoRN;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

import org.apache.commons.net.util.Base64;
import org.apache.log4j.Priority;

import unnamed.XorStringDecoderB;

/**
 * The findbugs suppression covers the transfer objects' public fields, which this class writes but
 * does not read back.
 */
@SuppressFBWarnings( value = "URF_UNREAD_PUBLIC_OR_PROTECTED_FIELD", justification = "Mantido por compatibilidade" )
public class ProdutoData {
    private static final String variacaoA = "";
    private static final String variacaoB = "";
    /**
     * Created on the first getInstance call and reused afterwards; the constructor is private, so
     * this is the only instance handed out.
     */
    private static ProdutoData instance;

    public static ProdutoData getInstance() {
        if (instance == null) {
            instance = new ProdutoData();
        }

        return instance;
    }

    private ProdutoData() {
    }

    /**
     * Returns null only when the source list itself is null. An empty source gives an empty list,
     * and products for which getProdutoTOS returns null are skipped, so the result can be shorter
     * than the source.
     */
    public List<Produto> getListaProdutoTOS() {
        List<br.telnerio.commons.domain.pojo.Produto> produtos = getProdutosECommerce();

        if (produtos == null)
            return null;

        List<Produto> produtosTOS = new ArrayList<>();

        for (br.telnerio.commons.domain.pojo.Produto produtoPOJO : produtos) {

            Produto produtoTOS = getProdutoTOS(produtoPOJO);

            if (produtoTOS != null) {
                produtosTOS.add(produtoTOS);
            }
        }
        return produtosTOS;
    }

    /**
     * Sets the code the store assigned to the product found by its ERP code, then saves and
     * commits. On UnicoMensagemUsuarioException it logs the code, rolls the connection back and
     * returns false; true means the commit was requested.
     */
    public boolean atualizaCodigoImportacao(String codigo, String codigoImportacao) {

        try {
            br.telnerio.commons.domain.pojo.Produto produto = ProdutoRN.getInstance().buscarPorCodigo(codigo);
            produto.setCodigoECommerce(codigoImportacao);

            ProdutoRN.getInstance().alterar(produto, ECommerceJob.SESSAO_ECOMMERCE);
            ConnectionSql.commitOrRollBack(true);

            return true;
        } catch (UnicoMensagemUsuarioException e) {
            ECommerceLogger.getInstance().getLogger().log(Priority.ERROR, XorStringDecoderB.decode("") + codigo, e);
            ConnectionSql.rollback();

            return false;
        }
    }

    /**
     * Returns null instead of throwing when a required piece is missing. That covers a null or
     * zero base price, a failed price lookup, null parent or child hierarchy lists, null variation
     * lists, and a grade value or grade that cannot be found. Stock failures do not abort the
     * product: one variant is skipped, or a simple product gets zero.
     */
    public Produto getProdutoTOS(br.telnerio.commons.domain.pojo.Produto produtoPOJO) {
        final Long idPauta = ECommerceJob.ECOMMERCE_PAUTA;
        // Obter preço base do produto, pois será usado depois

        final Produto produto = new Produto();
        produto.id = produtoPOJO.getId();
        produto.CodigoImportacao = produtoPOJO.getCodigo();
        produto.Nome = produtoPOJO.getNome();

        // SKU is set only when the EAN has text, so products without one go out with SKU left at
        // the Produto default.
        final String ean = produtoPOJO.getEan();
        if (!Util.stringNullOrEmpty(ean))
            produto.SKU = ean;

        produto.Peso = produtoPOJO.getPeso();

        BigDecimal preco;
        try {
            // The per-variation stock map is passed into the price query, so the price returned
            // can depend on the branch's variation stock as well as on the fixed e-commerce price
            // list (idPauta).
            Map estoqueVariacoes = VariacaoRN.getInstance().getEstoqueVariacoes(ECommerceJob.SESSAO_ECOMMERCE, ECommerceJob.SESSAO_ECOMMERCE.getIdFilial(), produtoPOJO.getId());
            ProdutoPreco precoPojo = ProdutoRN.getInstance().getPreco(new ConsultaPrecoProduto(ECommerceJob.SESSAO_ECOMMERCE.getFilial(), produtoPOJO.getId(), idPauta, estoqueVariacoes));

            preco = precoPojo.getPreco();

            // A missing or zero price makes the product unsellable, so it is logged and dropped
            // before any other lookup runs.
            if (Util.bigDecimalNullOrZero(preco)) {
                ECommerceLogger.getInstance().getLogger().log(Priority.ERROR, XorStringDecoderB.decode("") + produtoPOJO.getCodigo() + XorStringDecoderB.decode(""));

                return null;
            }
            produto.PrecoNormal = preco;

            // The promotional price is copied only when it is non-zero. Otherwise the field stays
            // unset, so the store sees no promotion.
            if (!Util.bigDecimalNullOrZero(precoPojo.getPrecoPromocao()))
                produto.PrecoPromocional = precoPojo.getPrecoPromocao();
        } catch (UnicoMensagemUsuarioException e) {
            ECommerceLogger.getInstance().getLogger().log(Priority.ERROR, XorStringDecoderB.decode("") + produtoPOJO.getCodigo(), e);
            return null;
        }
        CustoFactory.getCusto(produtoPOJO.getId(), ECommerceJob.SESSAO_ECOMMERCE.getFilial()).getCusto();

        produto.IsDestaque = Destaque.NAO;
        produto.Status = produtoPOJO.isInativo() ? Status.DESATIVADO : Status.ATIVADO;
        // A manufacturer id with no matching entity leaves Fabricante as an empty string rather
        // than null.
        Entidade entidade = EntidadeRN.getInstance().buscarPorId(produtoPOJO.getIdFabricante());
        produto.Fabricante = entidade != null ? entidade.getNome() : "";

        // Obter departamento
        Long idHierarquiaAtual = produtoPOJO.getIdHierarquia();

        // When the product's hierarchy is not found, DepartamentoPrincipal stays unset but the
        // product is still exported.
        HierarquiaGrupoProduto hierarquiaAtual = HierarquiaGrupoProdutoRN.getInstance().buscarPorId(idHierarquiaAtual);
        List<HierarquiaGrupoProduto> hierarquiasPais, hierarquiasFilhas;

        if (hierarquiaAtual != null) {
            hierarquiasPais = HierarquiaGrupoProdutoRN.getInstance().buscaHierarquiasPais(hierarquiaAtual.getCodigo());
            hierarquiasFilhas = HierarquiaGrupoProdutoRN.getInstance().buscarHierarquiasFilhas(hierarquiaAtual.getCodigo());

            if ((hierarquiasPais == null) || (hierarquiasFilhas == null)) {
                ECommerceLogger.getInstance().getLogger().log(Priority.ERROR, XorStringDecoderB.decode("") + produtoPOJO.getCodigo());
                return null;
            }

            // Order is parents as returned, then the current group, then its children. The loop
            // below keeps only the first occurrence of each name, so repeated names appear once.
            List<HierarquiaGrupoProduto> hierarquias = new ArrayList<>();
            hierarquias.addAll(hierarquiasPais);
            hierarquias.add(hierarquiaAtual);
            hierarquias.addAll(hierarquiasFilhas);

            List<String> nomesHierarquias = new ArrayList<>();
            for (HierarquiaGrupoProduto hierarquia : hierarquias) {
                String nomeItem = hierarquia.getNome();
                if (!nomesHierarquias.contains(nomeItem))
                    nomesHierarquias.add(nomeItem);
            }

            String separador = XorStringDecoderB.decode("");
            StringBuilder nomeDepartamento = new StringBuilder();

            // nomes em ordem inversa, unidos pelo separador
            for (ListIterator<String> iter = nomesHierarquias.listIterator(nomesHierarquias.size()); iter.hasPrevious(); ) {
                nomeDepartamento.append(nomeDepartamento.toString().isEmpty() ? "" : separador);
                nomeDepartamento.append(iter.previous());
            }

            produto.DepartamentoPrincipal = nomeDepartamento.toString();
        }

        Descricao descricao = new Descricao();
        descricao.Titulo = produtoPOJO.getNome();
        descricao.Texto = produtoPOJO.getInformacaoAdicionalFormatado();
        produto.Descricao = descricao;

        // se não tem imagens selecionadas o retorno deve ser uma lista vazia
        List<Foto> fotos = new ArrayList<>();

        List<ProdutoImagem> produtoImagens = getProdutoImagens(produtoPOJO);

        if (produtoImagens == null)
            produtoImagens = new ArrayList<>();

        for (ProdutoImagem produtoImagem : produtoImagens) {

            Foto foto = new Foto();
            foto.Formato = FormatoFoto.JPG;

            // Gallery entries with no bytes are skipped, so no photo goes out with empty content.
            byte[] foto64 = produtoImagem.getImagem();
            if (foto64 == null)
                continue;

            // The URL-safe Base64 alphabet uses '-' and '_' instead of '+' and '/'.
            foto.Foto = Base64.encodeBase64URLSafeString(foto64);
            foto.IsCapa = CapaFoto.NAO;
            fotos.add(foto);
        }

        if (produtoPOJO.getImagem() != null) {
            Foto foto = new Foto();
            foto.Formato = FormatoFoto.JPG;
            foto.Foto = Base64.encodeBase64URLSafeString(produtoPOJO.getImagem());
            foto.IsCapa = CapaFoto.SIM;
            fotos.add(foto);

        }

        if (produtoPOJO.getIcone() != null) {
            Foto foto = new Foto();
            foto.Formato = FormatoFoto.JPG;
            foto.Foto = Base64.encodeBase64URLSafeString(produtoPOJO.getIcone());
            foto.IsCapa = CapaFoto.NAO;
            fotos.add(foto);
        }

        produto.Fotos = fotos;

        // When variations are active, the product-level stock is a zeroed placeholder of type
        // VARIACAO, and the real quantities go on each Variante.
        boolean isVariacao = VariacaoRN.getInstance().isVariacaoAtiva(produtoPOJO.getId());

        if (isVariacao) {
            final Estoque estoque = new Estoque();
            estoque.Disponivel = BigDecimal.ZERO;
            estoque.Minimo = BigDecimal.ZERO;
            estoque.Tipo = TipoEstoque.VARIACAO;
            produto.Estoque = estoque;

            final Variacoes variacoes = new Variacoes();

            List<Variante> variantes = new ArrayList<>();

            // tipo coluna é variação A
            List<Variacao> variacoesA = getVariacoes(produtoPOJO, TipoVariacao.TIPO_COLUNA);

            // tipo linha é variação B
            List<Variacao> variacoesB = getVariacoes(produtoPOJO, TipoVariacao.TIPO_LINHA);

            // Either list being null aborts the product. An empty list just yields no variants,
            // because the nested loops never run.
            if ((variacoesA == null) || (variacoesB == null)) {
                ECommerceLogger.getInstance().getLogger().log(Priority.ERROR,
                        XorStringDecoderB.decode("") + produtoPOJO.getCodigo());

                return null;
            }

            // With the old grid, grade lookups are skipped entirely. CampoA and CampoB then stay
            // empty, and CampoBIs depends only on whether the row variation has a non-blank
            // description.
            boolean isGradeAntigaValida = ProdutoRN.getInstance().isPossuiGradeAntiga(produtoPOJO.getId());
            for (Variacao va : variacoesA) {
                GradeValor gradeValorA;
                Grade gradeA;
                String descricaoA = "";

                if (!isGradeAntigaValida) {
                    gradeValorA = GradeValorRN.getInstance().buscarPorId(va.getIdGradeValor());
                    if (gradeValorA == null) {
                        ECommerceLogger.getInstance().getLogger().log(Priority.ERROR, XorStringDecoderB.decode("") + produtoPOJO.getCodigo());
                        return null;
                    }
                    gradeA = GradeRN.getInstance().buscarPorId(gradeValorA.getIdGrade());
                    if (gradeA == null) {
                        ECommerceLogger.getInstance().getLogger().log(Priority.ERROR, XorStringDecoderB.decode("") + produtoPOJO.getCodigo());
                        return null;
                    }
                    descricaoA = (Util.stringNullOrEmpty(gradeA.getDescricao()) ? "" : gradeA.getDescricao());
                }

                // CampoA, CampoB and CampoBIs live on the single shared Variacoes object and are
                // reassigned on every pass. What remains after the loops is what the last
                // column/row pair set.
                variacoes.CampoA = descricaoA;
                variacoes.CampoAIs = CampoVariacao.SIM;

                for (Variacao vb : variacoesB) {
                    // Builds the variation id used both for the stock query and the variant's
                    // import code. For example, row order 2 with column order 3 gives (2 - 1) *
                    // 100 + 3 = 103, and row 1 with column 7 gives 7.
                    final int id = ((vb.getOrdem() - 1) * 100) + va.getOrdem();// (ordem B - 1) * 100 + ordem A

                    String descricaoB = "";

                    if (isGradeAntigaValida) {
                        if (!Util.stringNullOrEmpty(vb.getDescricao()) && !vb.getDescricao().equals(" ")) {
                            variacoes.CampoBIs = CampoVariacao.SIM;
                        } else {
                            variacoes.CampoBIs = CampoVariacao.NAO;
                        }
                    } else {
                        // A row variation without a grade value id marks field B as unused, and
                        // descricaoB stays empty.
                        if (!Util.longNullOuZero(vb.getIdGradeValor())) {
                            gradeValorA = GradeValorRN.getInstance().buscarPorId(vb.getIdGradeValor());
                            if (gradeValorA == null) {
                                ECommerceLogger.getInstance().getLogger().log(Priority.ERROR, XorStringDecoderB.decode("") + produtoPOJO.getCodigo());
                                return null;
                            }
                            gradeA = GradeRN.getInstance().buscarPorId(gradeValorA.getIdGrade());
                            if (gradeA == null) {
                                ECommerceLogger.getInstance().getLogger().log(Priority.ERROR, XorStringDecoderB.decode("") + produtoPOJO.getCodigo());
                                return null;
                            }
                            descricaoB = Util.stringNullOrEmpty(gradeA.getDescricao()) ? "" : gradeA.getDescricao();
                        } else {
                            variacoes.CampoBIs = CampoVariacao.NAO;
                        }
                    }

                    variacoes.CampoB = descricaoB;

                    final Variante variante = new Variante();
                    variante.CampoA = va.getDescricao();
                    variante.CampoB = vb.getDescricao();
                    // The import code combines the variation id twice with the product's ERP code,
                    // so each pair of one product gets its own code.
                    variante.CodigoImportacao = id + XorStringDecoderB.decode("") + id + XorStringDecoderB.decode("") + produto.CodigoImportacao;

                    variante.PesoTipo = PesoTipo.FIXAR;
                    variante.PesoValor = produtoPOJO.getPeso();

                    // Each variant carries a fixed price equal to the product's base price, not a
                    // difference from it.
                    variante.PrecoTipo = PrecoTipo.FIXAR;
                    variante.PrecoValor = preco.longValue();

                    final Estoque estoqueVariante = new Estoque();

                    BigDecimal saldoEstoque;

                    try {
                        // Stock is asked for this variation id. On failure, only this variant is
                        // logged and left out, and the remaining pairs still export.
                        saldoEstoque = ProdutoCommonRN.getInstance().getSaldoPrevistoEstoque(ECommerceJob.SESSAO_ECOMMERCE, ECommerceJob.SESSAO_ECOMMERCE.getFilial().getId(), produtoPOJO.getId(), id);
                    } catch (UnicoMensagemUsuarioException e) {
                        ECommerceLogger.getInstance().getLogger().log(Priority.ERROR, XorStringDecoderB.decode("") + produtoPOJO.getCodigo());
                        continue;
                    }

                    // A null balance is sent as zero, so the store never receives a null quantity.
                    estoqueVariante.Disponivel = (saldoEstoque != null ? saldoEstoque : BigDecimal.ZERO);
                    estoqueVariante.Minimo = produtoPOJO.getQuantidadeMinima();
                    estoqueVariante.Tipo = TipoEstoque.VARIACAO;
                    variante.Estoque = estoqueVariante;

                    variantes.add(variante);
                }
            }

            variacoes.Listagem = variantes;
            produto.Variacoes = variacoes;
        } else {
            // Id 0 is passed as the variation for a product without variations. When the lookup
            // throws, saldoEstoque stays null, so the failure is logged twice: once in the catch
            // and once by the null check.
            BigDecimal saldoEstoque = null;
            try {
                saldoEstoque = ProdutoCommonRN.getInstance().getSaldoPrevistoEstoque(ECommerceJob.SESSAO_ECOMMERCE, ECommerceJob.SESSAO_ECOMMERCE.getFilial().getId(), produtoPOJO.getId(), 0);
            } catch (UnicoMensagemUsuarioException e) {
                ECommerceLogger.getInstance().getLogger().log(Priority.ERROR, XorStringDecoderB.decode("") + produtoPOJO.getCodigo());
            }

            if (saldoEstoque == null)
                ECommerceLogger.getInstance().getLogger().log(Priority.ERROR, XorStringDecoderB.decode("") + produtoPOJO.getCodigo());

            final Estoque estoque = new Estoque();
            estoque.Disponivel = (saldoEstoque != null ? saldoEstoque : BigDecimal.ZERO);
            estoque.Minimo = produtoPOJO.getQuantidadeMinima();
            estoque.Tipo = TipoEstoque.PRODUTO;
            produto.Estoque = estoque;
        }
        return produto;

    }

    /**
     * The selection of which products count as e-commerce products is made entirely by ProdutoRN.
     */
    private List<br.telnerio.commons.domain.pojo.Produto> getProdutosECommerce() {
        return ProdutoRN.getInstance().buscarListaECommerce();
    }

    /**
     * The type picks column (A) or row (B) variations of the product. A null result makes
     * getProdutoTOS drop the product.
     */
    private List<Variacao> getVariacoes(
            br.telnerio.commons.domain.pojo.Produto produto, TipoVariacao tipoVariacao) {
        Long idProduto = produto.getId();

        return VariacaoRN.getInstance().buscarListaPorIdProdutoTipo(
                idProduto, tipoVariacao);
    }

    /**
     * Turns a lookup failure into null, which getProdutoTOS treats the same as having no gallery
     * images.
     */
    private List<ProdutoImagem> getProdutoImagens(br.telnerio.commons.domain.pojo.Produto produto) {
        try {
            return ProdutoImagemRN.getInstance().buscarListaPorIdProduto(produto.getId());
        } catch (UnicoMensagemUsuarioException e) {
            return null;
        }
    }

}
