/*
 * Business rules for Mercado Livre categories stored locally: loading the category tree, a tree
 * combo controller, a name-sorted listing, and a category's attributes merged with a product's
 * saved values. popularTabela reads category JSON from the integration, or from a gzip resource
 * when that returns null, and parses it with Gson. It keeps the leaf categories and walks each
 * leaf's parent list in order, inserting missing nodes linked to the node before them and updating
 * the variation flag on existing ones. buscarAtributosCategoria fetches the attributes from the
 * Mercado Livre processor, drops hidden ones, and fills the selected values and units from the
 * product's saved attributes. It returns them with the required attributes first.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sistema.UnicoSistema;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.tree.TreeComboBoxControler;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.dao.CategoriaMercadoLivreCommonDAO;
import br.telnerio.commons.domain.pojo.CategoriaMercadoLivre;
import br.telnerio.commons.domain.pojo.ConfiguracaoEcommerce;
import br.telnerio.commons.domain.pojo.ProdutoAtributoCategoriaMercadoLivre;
import br.telnerio.commons.domain.pojo.enuns.TipoIntegracaoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.mercadolivre.produto.AtributoCategoriaMercadoLivre;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.mercadolivre.produto.CategoriaMercadoLivreGSON;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.mercadolivre.produto.UnidadeAtributoCategoriaMercadoLivre;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.mercadolivre.produto.ValorAtributoCategoriaMercadoLivre;
import br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.mercadolivre.ProcessarEcommerceMercadoLivre;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoEanRN;

import com.google.gson.Gson;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.zip.GZIPInputStream;

import org.python.google.common.reflect.TypeToken;

import recursos.documentosfiscais.RecursosDocumentosFiscais;

import unnamed.XorStringDecoderB;

public class CategoriaMercadoLivreCommonRN extends AbstractRegraNegocio<CategoriaMercadoLivre, CategoriaMercadoLivreCommonDAO> {
    public CategoriaMercadoLivreCommonRN() {
        super(new CategoriaMercadoLivreCommonDAO());
    }

    public static CategoriaMercadoLivreCommonRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(CategoriaMercadoLivreCommonRN.class);
    }

    /**
     * idProduto is only passed to the integration fetch. It throws a user-message exception when
     * the fallback resource cannot be opened.
     */
    public void popularTabela(Sessao s, Long idProduto) throws UnicoMensagemUsuarioException {
        ProcessarEcommerceMercadoLivre processarEcommerce = new ProcessarEcommerceMercadoLivre();
        Reader txtCategorias = processarEcommerce.buscarTodasCategorias(idProduto);
        // A null reader from the integration switches to the bundled gzip resource.
        if (txtCategorias == null) {
            try {
                // O stream fica aberto para ser lido pelo Gson abaixo
                GZIPInputStream in = new GZIPInputStream(RecursosDocumentosFiscais.get(XorStringDecoderB.decode("")));
                txtCategorias = new InputStreamReader(in, StandardCharsets.UTF_8);
            } catch (Throwable e) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
            }
        }


        // Existing rows are grouped by codigo. Each row inserted below is put into this map, so
        // later leaves that share ancestors reuse those rows instead of inserting them again.
        Map<String, List<CategoriaMercadoLivre>> listaCategorias = CategoriaMercadoLivreCommonRN.getInstance()
                .buscarLista()
                .stream().collect(Collectors.groupingBy(CategoriaMercadoLivre::getCodigo));

        Gson gson = new Gson();
        // The JSON is read as a map of category objects, and only its values are used below.
        Map<String, CategoriaMercadoLivreGSON> categoriasParse = gson.fromJson(txtCategorias, new TypeToken<Map<String, CategoriaMercadoLivreGSON>>() {
        }.getType());


        List<CategoriaMercadoLivreGSON> listaFinal = new ArrayList<>();
        // Null values are skipped. A category with null or empty filhos counts as a leaf, and only
        // leaves drive the import.
        for (CategoriaMercadoLivreGSON categoriaLv : categoriasParse.values()) {
            if (categoriaLv == null)
                continue;

            if (categoriaLv.getFilhos()==null || categoriaLv.getFilhos().isEmpty())
                 listaFinal.add(categoriaLv);
        }

        for (CategoriaMercadoLivreGSON categoriaLv : listaFinal) {
            // The parent list can hold the leaf itself, so it is removed by id, ignoring case. The
            // leaf is then handled only after the ancestor loop.
            categoriaLv.getPais().removeIf(cat -> cat.getId().equalsIgnoreCase(categoriaLv.getId()));
            CategoriaMercadoLivre categoriaPai = null;
            // Each ancestor is linked to the one processed just before it, so the order of
            // getPais() sets the hierarchy that is stored.
            for (CategoriaMercadoLivreGSON categoriaLv2 : categoriaLv.getPais()) {
                List<CategoriaMercadoLivre> categoriaPaiList = listaCategorias.get(categoriaLv2.getId());
                CategoriaMercadoLivre categoria2 = null;
                if (!Util.listNullOrEmpty(categoriaPaiList))
                    categoria2 = categoriaPaiList.get(0);

                if (categoria2 == null) {
                    CategoriaMercadoLivre categoria = new CategoriaMercadoLivre();
                    categoria.setCodigo(categoriaLv2.getId());
                    categoria.setNome(categoriaLv2.getName());
                    // New ancestors take the variation flag from the leaf's attribute type, not
                    // from their own data.
                    categoria.setVariacao(XorStringDecoderB.decode("").equalsIgnoreCase(categoriaLv.getTipoAtributo()));
                    if (categoriaPai != null) {
                        categoria.setIdPai(categoriaPai.getId());
                    }

                    // incluir returns the generated id. It is stored on the object so the next
                    // node in the chain can use it as idPai.
                    categoria.setId(incluir(categoria, s));

                    // The single-element list makes later lookups of this codigo find the new row
                    // at index 0.
                    listaCategorias.put(categoria.getCodigo(), Collections.singletonList(categoria));
                    categoriaPai = categoria;
                } else {
                    boolean IsVariacao = XorStringDecoderB.decode("").equalsIgnoreCase(categoriaLv.getTipoAtributo());
                    // The update only runs when the flag differs, which avoids writing an
                    // unchanged row.
                    if (categoria2.isVariacao() != IsVariacao) {
                        categoria2.setVariacao(XorStringDecoderB.decode("").equalsIgnoreCase(categoriaLv.getTipoAtributo()));

                        alterar(categoria2, s);
                    }

                    // An existing row becomes the parent of the next node, and its own stored
                    // parent is left as it is.
                    categoriaPai = categoria2;
                }
            }

            // Now the leaf itself is resolved, with the same find-or-insert logic as its
            // ancestors.
            List<CategoriaMercadoLivre> categoriaPaiList = listaCategorias.get(categoriaLv.getId());
            CategoriaMercadoLivre categoria = null;
            if (!Util.listNullOrEmpty(categoriaPaiList))
                categoria = categoriaPaiList.get(0);
            if (categoria == null) {
                CategoriaMercadoLivre catPai = new CategoriaMercadoLivre();
                catPai.setCodigo(categoriaLv.getId());
                catPai.setNome(categoriaLv.getName());
                catPai.setVariacao(XorStringDecoderB.decode("").equalsIgnoreCase(categoriaLv.getTipoAtributo()));
                // A new leaf with no ancestor is skipped and never inserted. Example: a top-level
                // category with no children and no parents.
                if (categoriaPai != null) {
                    catPai.setIdPai(categoriaPai.getId());
                } else {
                    continue;
                }

                catPai.setId(incluir(catPai, s));

                listaCategorias.put(catPai.getCodigo(), Collections.singletonList(catPai));
            } else {
                boolean IsVariacao = XorStringDecoderB.decode("").equalsIgnoreCase(categoriaLv.getTipoAtributo());
                if (categoria.isVariacao() != IsVariacao) {
                    // Only the variation flag of an existing leaf is refreshed; its name and
                    // parent are not touched.
                    categoria.setVariacao(XorStringDecoderB.decode("").equalsIgnoreCase(categoriaLv.getTipoAtributo()));

                    alterar(categoria, s);
                }
            }
        }


    }

    /**
     * Builds a tree controller with three columns: two hidden (width 0) and one visible with width
     * 150. The tree shape comes from the overridden methods below.
     */
    public TreeComboBoxControler<CategoriaMercadoLivreCommonRN> getTreeComboBoxController() {
        List<ColunaSQL> colunas = new ArrayList<>();
        colunas.add(new ColunaSQL("", XorStringDecoderB.decode(""), 0, false));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 150, true));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 0, false));

        TreeComboBoxControler<CategoriaMercadoLivreCommonRN> treeComboBoxControler = new TreeComboBoxControler<CategoriaMercadoLivreCommonRN>(this, colunas, "", XorStringDecoderB.decode("")) {
            @Override
            protected boolean isPrincipal(Object[] row) {
                // A row is top-level when the value in this column is null or zero.
                return Util.longNullOuZero((Long) row[getIndexColunaSQL(XorStringDecoderB.decode(""))]);
            }

            @Override
            protected boolean isFilhoDe(Object[] rowFilho, Object[] rowPai) {
                // A row is a child when one of its columns equals a column of the parent row. Both
                // are cast to Long, so those columns must hold Long values.
                return ((Long) rowFilho[getIndexColunaSQL("")]).equals((Long) rowPai[getIndexColunaSQL(XorStringDecoderB.decode(""))]);
            }

            @Override
            public String getIdColunaPai() {
                return XorStringDecoderB.decode("");
            }
        };

        // Sets the default ordering used by the controller.
        treeComboBoxControler.setOrdemDefault(new Ordem(XorStringDecoderB.decode("")));

        return treeComboBoxControler;
    }

    @Override
    public List<CategoriaMercadoLivre> buscarLista() {
        // Sorts by name in place, and a null list is returned unchanged. popularTabela uses this
        // list only for grouping, so the sort does not affect it.
        List<CategoriaMercadoLivre> listaBD = super.buscarLista();
        if (listaBD != null)
            listaBD.sort(Comparator.comparing(CategoriaMercadoLivre::getNome));
        return listaBD;
    }

    public List<AtributoCategoriaMercadoLivre> buscarAtributosCategoria(Sessao s, Long idCategoria, List<ProdutoAtributoCategoriaMercadoLivre> produtoAtributoCategoriaMercadoLivres,
                                                                        Long idProduto, ConfiguracaoEcommerce confEcom) throws UnicoMensagemUsuarioException {

        // An unknown category id returns null at the end, without calling the integration.
        CategoriaMercadoLivre categoria = CategoriaMercadoLivreCommonRN.getInstance().buscarPorId(idCategoria);
        if (categoria != null) {
            try {
                UnicoIntegracaoEcommerceRN integracaoEcommerceRN = UnicoIntegracaoEcommerceRN.getInstance(TipoIntegracaoEcommerce.MERCADO_LIVRE);
                ProcessarEcommerceMercadoLivre processarEcommerce = (ProcessarEcommerceMercadoLivre) integracaoEcommerceRN.getProcessarEcommerce();
                // The integration is queried by the category's codigo, not by its local id.
                List<AtributoCategoriaMercadoLivre> atributos = processarEcommerce.getListaAtributosCategoria(s, confEcom, categoria.getCodigo());

                // A null attribute list from the integration is passed back as null.
                if (atributos == null)
                    return null;

                //Remove dois atributos quando o produto possui variação no e-commerce
                if (!Util.longNullOuZero(idProduto)) {
                    // Removal only happens when the configuration allows variations and the
                    // product has EANs with variations. A null or zero idProduto skips the check
                    // entirely.
                    boolean hasVariacao = confEcom.isCadastraVariacaoEcommerce() && !Util.listNullOrEmpty(ProdutoEanRN.getInstance().buscarListaPossuiVariacaoEcommerce(idProduto));
                    atributos.removeIf(atrib -> {
                        // Only the two attribute ids compared here are removed, ignoring case.
                        if (hasVariacao && (atrib.getId().equalsIgnoreCase("") || atrib.getId().equalsIgnoreCase(""))) {
                            return true;
                        }
                        return false;
                    });
                }

                return atributos.stream()
                        .filter(atributoVisivel -> {
                            // Hidden attributes are dropped, except for the single id kept by this
                            // comparison.
                            if (atributoVisivel.getTags().isHidden() && !atributoVisivel.getId().equalsIgnoreCase(XorStringDecoderB.decode("")))
                                return false;
                            return true;
                        })
                        .map(atrib -> {
                            // Required attributes get their name changed here. The objects
                            // returned by the processor are modified in place.
                            if (atrib.getTags().isRequired()) {
                                atrib.setName(atrib.getName() + "");
                            }
                            if (!Util.listNullOrEmpty(produtoAtributoCategoriaMercadoLivres)) {
                                // Uses the first saved attribute whose atributo matches this
                                // attribute's id, ignoring case.
                                ProdutoAtributoCategoriaMercadoLivre prodatrib = produtoAtributoCategoriaMercadoLivres.stream()
                                        .filter(pa -> pa.getAtributo().equalsIgnoreCase(atrib.getId()))
                                        .findFirst()
                                        .orElse(null);

                                if (prodatrib != null) {
                                    // For attributes with a value list, the saved value is matched
                                    // against the value ids. Web gets the id string and other
                                    // clients get the value object. An unmatched saved value is
                                    // kept as raw text.
                                    if (!Util.listNullOrEmpty(atrib.getValues())) {
                                        ValorAtributoCategoriaMercadoLivre valor = atrib.getValues().stream()
                                                .filter(val -> val.getId().equalsIgnoreCase(prodatrib.getValor()))
                                                .findFirst()
                                                .orElse(null);

                                        if (valor != null) {
                                            if (UnicoSistema.isWeb()) {
                                                atrib.setValorSelecionado(valor.getId());
                                            } else {
                                                atrib.setValorSelecionado(valor);
                                            }
                                        } else {
                                            atrib.setValorSelecionado(prodatrib.getValor());
                                        }

                                    } else if (atrib.getValueType().startsWith(XorStringDecoderB.decode(""))) {
                                        atrib.setValorSelecionado(Util.string2BigDecimalNoReplace(prodatrib.getValor()));
                                    } else {
                                        atrib.setValorSelecionado(prodatrib.getValor());
                                    }

                                    // The unit is set only when both the saved unit and the unit
                                    // list exist. A saved unit with no match sets the selected
                                    // unit to null.
                                    if (prodatrib.getUnidade() != null && atrib.getUnidades() != null) {
                                        UnidadeAtributoCategoriaMercadoLivre unidade = atrib.getUnidades().stream()
                                                .filter(unid -> unid.getId().equalsIgnoreCase(prodatrib.getUnidade()))
                                                .findFirst()
                                                .orElse(null);
                                        atrib.setUnidadeSelecionada(unidade);
                                    }
                                }
                            }
                            return atrib;
                        })
                        .sorted(Comparator.comparing((AtributoCategoriaMercadoLivre atributoOrdenado) -> !atributoOrdenado.getTags().isRequired()))
                        .collect(Collectors.toList());
            } catch (UnicoMensagemUsuarioException e) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
                        XorStringDecoderB.decode(""),
                        e);
            }
        }

        return null;
    }

}
