/*
 * Builds a per-store audit report comparing the products on each NuvemShop e-commerce
 * configuration with the products and e-commerce links held locally, and returns the finished
 * report. For each active configuration it fetches the remote catalogue through
 * ProcessarEcommerceNuvemShop and the local links through ProdutoEcommerceCommonRN. It resolves
 * SKUs and ids against ProdutoRN and sorts what it finds into five lists. It then writes each
 * non-empty list as its own titled table on the one shared UViewer. The viewer must be opened with
 * inicioRelatorio before any rows and closed with fimRelatorio before getRemessa is read.
 */
package br.telnerio.commons.modulo.ecommerce.patchs;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.core.uviewer.SaidaRelatorio;
import br.telnerio.commons.core.uviewer.UViewer;
import br.telnerio.commons.domain.pojo.ConfiguracaoEcommerce;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.ProdutoEcommerce;
import br.telnerio.commons.domain.pojo.enuns.TipoIntegracaoEcommerce;
import br.telnerio.commons.domain.regranegocio.ConfiguracaoEcommerceCommonRN;
import br.telnerio.commons.domain.regranegocio.ProdutoEcommerceCommonRN;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.nuvemshop.produto.RetornoProdutoCommerceNuvemShopEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.nuvemshop.produto.ValorProdutoCommerceNuvemShopEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.nuvemshop.variacao.RetornoVariacaoCommerceNuvemShopEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.nuvemshop.ProcessarEcommerceNuvemShop;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;

import com.lowagie.text.Font;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import unnamed.XorStringDecoderB;

public class VerificaInconsistenciaProdutoNuvemShop {

    /**
     * Every configuration writes into the same viewerRelatorio, so its sections follow one another
     * in configuration order inside a single document, which is what the returned Remessa holds.
     */
    public Remessa verificaInconsistencia(Sessao sessao, SaidaRelatorio saida) throws UnicoMensagemUsuarioException {
        UViewer viewerRelatorio = new UViewer(saida, XorStringDecoderB.decode(""), 100);
        viewerRelatorio.inicioRelatorio();
        viewerRelatorio.saltaLinha();
        UViewer viewer;
        // Only configurations whose integration type is NUVEMSHOP are audited; a null or empty
        // result falls through to the else branch, which writes a single message row instead of
        // any tables.
        List<ConfiguracaoEcommerce> configuracoes = ConfiguracaoEcommerceCommonRN.getInstance().buscarPorTipoIntegracaoEcommerce(TipoIntegracaoEcommerce.NUVEMSHOP);
        if(!Util.listNullOrEmpty(configuracoes)){
            // One processor instance is reused for both the remote product fetch and the stock
            // calculation of every configuration.
            ProcessarEcommerceNuvemShop processar = new ProcessarEcommerceNuvemShop();
            for (ConfiguracaoEcommerce config : configuracoes){
                // All of these collections are created fresh per configuration, so each store's
                // tables list only that store's products.
                StringBuilder mensagem = new StringBuilder();
                List<RetornoProdutoCommerceNuvemShopEcommerce> produtosNaoEncontrados = new ArrayList<RetornoProdutoCommerceNuvemShopEcommerce>();
                List<ProdutoEcommerce> produtosParaInativar = new ArrayList<>();
                List<RetornoProdutoCommerceNuvemShopEcommerce> produtosDuplicados = new ArrayList<>();
                List<DivergenciaEstoqueNuvemShop> produtoDivergenciaEstoque = new ArrayList<>();



                // Inactive configurations are skipped before any remote call is made, so they
                // produce no tables.
                if(config.isInativo()){
                    mensagem.append(XorStringDecoderB.decode("")).append(config.getNome()).append(XorStringDecoderB.decode("")).append(Util.newLine());
                    continue;
                }

                // A store that returns no products is skipped as well, since none of the
                // comparisons below would have anything to work on.
                List<RetornoProdutoCommerceNuvemShopEcommerce> produtosNoEcommerce = processar.buscarProdutosNoEcommerce(sessao, config);
                if(Util.listNullOrEmpty(produtosNoEcommerce)){
                    mensagem.append(XorStringDecoderB.decode("")).append(config.getNome()).append(XorStringDecoderB.decode("")).append(Util.newLine());
                    continue;
                }

                // Starts as a copy of the whole remote catalogue; products are removed once they
                // are matched to a local link or flagged as duplicates, so what survives is remote
                // products with no local link for this configuration.
                List<RetornoProdutoCommerceNuvemShopEcommerce> produtosRestantes = new ArrayList<>(produtosNoEcommerce);

                // The local links are looked up by configuration id; when there are none the else
                // branch adds a message and every remote product stays in produtosRestantes.
                List<ProdutoEcommerce> produtosEcommerceLocais = ProdutoEcommerceCommonRN.getInstance().buscarListaPorIdConfiguracaoEcommerce(config.getId());
                if(!Util.listNullOrEmpty(produtosEcommerceLocais)){

                    // verifica produtos com SKU duplicado no ecommerce e produtos nao cadastrados no sistema
                    List<RetornoProdutoCommerceNuvemShopEcommerce> produtosNaoEncontradosEcommerce = new ArrayList<>(produtosNoEcommerce);
                    // Variations with a null or empty SKU are ignored both for duplicate detection
                    // and for the lookup of unknown SKUs.
                    for (RetornoProdutoCommerceNuvemShopEcommerce produto : produtosNoEcommerce){
                        for (RetornoVariacaoCommerceNuvemShopEcommerce variacao : produto.getListaVariacao()){
                            if(Util.stringNullOrEmpty(variacao.getSku())){
                                continue;
                            }

                            Long idProdutoEcommerce = produto.getIdProdutoEcommerce();
                            // The current product is dropped from the working copy before the
                            // search, so it is never compared with itself. Each later product is
                            // compared only with products not yet processed. Example: A and B both
                            // carry SKU "x1". While A is processed, B is still in the list and is
                            // reported; when B's turn comes, A is gone and nothing matches. So
                            // only B lands in produtosDuplicados.
                            produtosNaoEncontradosEcommerce.removeIf(p -> p.getIdProdutoEcommerce().equals(idProdutoEcommerce));

                            // The SKU match ignores case, so "ABC" and "abc" on two remote
                            // products count as a duplicate.
                            List<RetornoProdutoCommerceNuvemShopEcommerce> duplicados = produtosNaoEncontradosEcommerce.stream()
                                    .filter(p -> p.getListaVariacao().stream()
                                            .anyMatch(v -> v.getSku().equalsIgnoreCase(variacao.getSku())))
                                    .collect(Collectors.toList());
                            if(!Util.listNullOrEmpty(duplicados)){
                                produtosDuplicados.addAll(duplicados);
                                // Anything flagged as duplicate is also taken out of
                                // produtosRestantes, so it is listed in the duplicate table and
                                // not again in the unlinked table.
                                produtosRestantes.removeIf(p -> produtosDuplicados.stream().anyMatch(d -> d.getIdProdutoEcommerce().equals(p.getIdProdutoEcommerce())));
                            }

                            // A SKU with no local product of that code puts the whole remote
                            // product into produtosNaoEncontrados; a product with several unknown
                            // SKUs is added once per such variation.
                            Produto produtoSistema = ProdutoRN.getInstance().buscarPorCodigo(variacao.getSku());
                            if(produtoSistema == null){
                                produtosNaoEncontrados.add(produto);
                            }
                        }
                    }

                    // Second pass, driven by the local links: each link's stored code is parsed as
                    // a Long and compared with the remote product ids.
                    for(ProdutoEcommerce produtoEcommerce : produtosEcommerceLocais){
                        // Links without a stored remote code cannot be compared and are skipped.
                        if(Util.stringNullOrEmpty(produtoEcommerce.getCodigoProdutoEcommerce())){
                            continue;
                        }
                        // A link whose code matches no remote id is queued for the inactivation
                        // table.
                        if(produtosNoEcommerce.stream().noneMatch(p -> p.getIdProdutoEcommerce().equals(Long.parseLong(produtoEcommerce.getCodigoProdutoEcommerce())))){
                            produtosParaInativar.add(produtoEcommerce);
                        }
                        // When the remote product exists, it counts as linked and leaves
                        // produtosRestantes; its stock is then checked.
                        RetornoProdutoCommerceNuvemShopEcommerce produto = produtosNoEcommerce.stream().filter(p -> p.getIdProdutoEcommerce().equals(Long.parseLong(produtoEcommerce.getCodigoProdutoEcommerce()))).findFirst().orElse(null);
                        if(produto != null){
                            Long idProdutoEcommerce = produto.getIdProdutoEcommerce();
                            produtosRestantes.removeIf(p -> p.getIdProdutoEcommerce().equals(idProdutoEcommerce));
                            if(!Util.listNullOrEmpty(produto.getListaVariacao())) {
                                // The local product is loaded from the link's product id, and its
                                // system stock for this configuration is computed by the
                                // processor.
                                Produto produtoRegistro = ProdutoRN.getInstance().buscarPorId(produtoEcommerce.getIdProduto());
                                BigDecimal estoqueSistema = processar.getsaldoEstoqueNuvem(sessao, produtoRegistro, 0, config, produtoEcommerce);
                                // The remote variation compared is the one whose SKU equals the
                                // local product code, ignoring case; with no such variation no
                                // divergence is recorded.
                                RetornoVariacaoCommerceNuvemShopEcommerce variacaoEcommerce = produto.getListaVariacao().stream()
                                        .filter(v -> v.getSku().equalsIgnoreCase(produtoRegistro.getCodigo()))
                                        .findFirst().orElse(null);
                                // Stocks are compared after truncating both to int, so a system
                                // stock of 5.7 and a remote stock of 5 are treated as equal and
                                // not reported.
                                if(variacaoEcommerce != null && estoqueSistema.intValue() != variacaoEcommerce.getEstoque().intValue()){
                                    DivergenciaEstoqueNuvemShop divergencia = new DivergenciaEstoqueNuvemShop();
                                    divergencia.setProdutoNuvem(produto);
                                    divergencia.setEstoqueSistema(estoqueSistema);
                                    produtoDivergenciaEstoque.add(divergencia);
                                }
                            }
                        }
                    }

                }else{
                    // Message rows are collected in mensagem and written just below, before the
                    // tables of this configuration.
                    mensagem.append(XorStringDecoderB.decode("")).append(config.getNome()).append(XorStringDecoderB.decode("")).append(Util.newLine());
                }

                if(mensagem.length() > 0){
                    // The buffer is split on the newline used when appending, and each piece
                    // becomes its own single-column row.
                    String[] mensagemQuebrada = mensagem.toString().split(Util.newLine());
                    for(String msg : mensagemQuebrada){
                        viewer = viewerRelatorio;
                        viewer.inicioLinha();
                        viewer.escreveColuna(msg);
                        viewer.fimLinha();
                    }
                }

                // Section of remote products not linked to a local e-commerce record for this
                // configuration.
                if(!Util.listNullOrEmpty(produtosRestantes)){
                    viewer = viewerRelatorio;
                    viewer.inicioLinha();
                    // The current font is saved and restored around the 10-point bold heading, so
                    // the rows that follow use the viewer's normal font.
                    Font f = viewer.getFonte();
                    viewer.setFonte(new Font(1, 10, Font.BOLD));
                    viewer.escreveColunaComFundo(XorStringDecoderB.decode(""),false);
                    viewer.setFonte(f);
                    viewer.fimLinha();
                    // inicioNivel opens the table; each section closes it with fimNivel, and the
                    // titles written between inicioTitulo and fimTitulo give the column headers
                    // for the rows.
                    viewer.inicioNivel(new int[] { });

                    viewer.inicioTitulo();
                    viewer.escreveTitulo(XorStringDecoderB.decode(""), false);
                    viewer.escreveTitulo(XorStringDecoderB.decode(""), true);
                    viewer.escreveTitulo(XorStringDecoderB.decode(""), false);
                    viewer.fimTitulo();
                    // Only variations whose SKU matches an existing local product are printed, so
                    // an unlinked product with no known SKU produces no row here.
                    for(RetornoProdutoCommerceNuvemShopEcommerce p : produtosRestantes){
                        ValorProdutoCommerceNuvemShopEcommerce nomeProduto = p.getNome();
                        for(RetornoVariacaoCommerceNuvemShopEcommerce v : p.getListaVariacao()){
                            Produto produtoSistema = ProdutoRN.getInstance().buscarPorCodigo(v.getSku());
                            if(produtoSistema != null){
                                viewer.inicioLinha();
                                viewer.escreveColuna(v.getSku());
                                viewer.escreveColuna(p.getIdProdutoEcommerce().longValue());
                                viewer.escreveColuna(nomeProduto.getValorPt());
                                viewer.fimLinha();
                            }
                        }
                    }
                    viewer.fimNivel();
                    viewer.saltaPagina();
                }

                // Section of remote products with at least one SKU unknown locally; every
                // variation of such a product is printed, not only the unknown ones.
                if(!Util.listNullOrEmpty(produtosNaoEncontrados)){
                    viewer = viewerRelatorio;
                    viewer.inicioLinha();
                    Font f = viewer.getFonte();
                    viewer.setFonte(new Font(1, 10, Font.BOLD));
                    viewer.escreveColunaComFundo(XorStringDecoderB.decode(""),false);
                    viewer.setFonte(f);
                    viewer.fimLinha();
                    viewer.inicioNivel(new int[] { });

                    viewer.inicioTitulo();
                    viewer.escreveTitulo(XorStringDecoderB.decode(""), false);
                    viewer.escreveTitulo(XorStringDecoderB.decode(""), true);
                    viewer.escreveTitulo(XorStringDecoderB.decode(""), false);
                    viewer.fimTitulo();
                    for(RetornoProdutoCommerceNuvemShopEcommerce p : produtosNaoEncontrados){
                        for(RetornoVariacaoCommerceNuvemShopEcommerce v : p.getListaVariacao()){
                            viewer.inicioLinha();
                            viewer.escreveColuna(v.getSku());
                            viewer.escreveColuna(p.getIdProdutoEcommerce().longValue());
                            viewer.escreveColuna(p.getNome().getValorPt());
                            viewer.fimLinha();
                        }
                    }
                    viewer.fimNivel();
                    viewer.saltaPagina();
                }

                // Section of remote products flagged as sharing a SKU with another remote product;
                // all of their variations are listed.
                if(!Util.listNullOrEmpty(produtosDuplicados)){
                    viewer = viewerRelatorio;
                    viewer.inicioLinha();
                    Font f = viewer.getFonte();
                    viewer.setFonte(new Font(1, 10, Font.BOLD));
                    viewer.escreveColunaComFundo(XorStringDecoderB.decode(""),false);
                    viewer.setFonte(f);
                    viewer.fimLinha();
                    viewer.inicioNivel(new int[] { });

                    viewer.inicioTitulo();
                    viewer.escreveTitulo(XorStringDecoderB.decode(""), false);
                    viewer.escreveTitulo(XorStringDecoderB.decode(""), true);
                    viewer.escreveTitulo(XorStringDecoderB.decode(""), false);
                    viewer.fimTitulo();
                    for(RetornoProdutoCommerceNuvemShopEcommerce p : produtosDuplicados){
                        for(RetornoVariacaoCommerceNuvemShopEcommerce v : p.getListaVariacao()){
                            viewer.inicioLinha();
                            viewer.escreveColuna(v.getSku());
                            viewer.escreveColuna(p.getIdProdutoEcommerce().longValue());
                            viewer.escreveColuna(p.getNome().getValorPt());
                            viewer.fimLinha();
                        }
                    }
                    viewer.fimNivel();
                    viewer.saltaPagina();
                }

                // Section of linked products whose remote stock differs from the system stock; it
                // has five columns, the last two being the remote and system stock.
                if(!Util.listNullOrEmpty(produtoDivergenciaEstoque)){
                    viewer = viewerRelatorio;
                    viewer.inicioLinha();
                    Font f = viewer.getFonte();
                    viewer.setFonte(new Font(1, 10, Font.BOLD));
                    viewer.escreveTexto((XorStringDecoderB.decode("")));
                    viewer.setFonte(f);
                    viewer.fimLinha();
                    viewer.inicioNivel(new int[] { });

                    viewer.inicioTitulo();
                    viewer.escreveTitulo(XorStringDecoderB.decode(""), false);
                    viewer.escreveTitulo(XorStringDecoderB.decode(""), true);
                    viewer.escreveTitulo(XorStringDecoderB.decode(""), false);
                    viewer.escreveTitulo((XorStringDecoderB.decode("")), true);
                    viewer.escreveTitulo(XorStringDecoderB.decode(""), true);
                    viewer.fimTitulo();
                    for(DivergenciaEstoqueNuvemShop d : produtoDivergenciaEstoque){
                        RetornoProdutoCommerceNuvemShopEcommerce p = d.getProdutoNuvem();
                        // Every variation of the product is printed, each beside the one system
                        // stock figure computed for the local product.
                        for(RetornoVariacaoCommerceNuvemShopEcommerce v : p.getListaVariacao()){
                            viewer.inicioLinha();
                            viewer.escreveColuna(v.getSku());
                            viewer.escreveColuna(p.getIdProdutoEcommerce().longValue());
                            viewer.escreveColuna(p.getNome().getValorPt());
                            viewer.escreveColuna(v.getEstoque().intValue());
                            viewer.escreveColuna(d.getEstoqueSistema().intValue());
                            viewer.fimLinha();
                        }
                    }
                    viewer.fimNivel();
                    viewer.saltaPagina();
                }

                // Section of local links whose remote product no longer exists in the store; this
                // is the last table of a configuration and, unlike the others, ends without a page
                // break.
                if(!Util.listNullOrEmpty(produtosParaInativar)){
                    viewer = viewerRelatorio;
                    viewer.inicioLinha();
                    Font f = viewer.getFonte();
                    viewer.setFonte(new Font(1, 10, Font.BOLD));
                    viewer.escreveTexto((XorStringDecoderB.decode("")));
                    viewer.setFonte(f);
                    viewer.fimLinha();
                    viewer.inicioNivel(new int[] { });

                    viewer.inicioTitulo();
                    viewer.escreveTitulo(XorStringDecoderB.decode(""), false);
                    viewer.escreveTitulo(XorStringDecoderB.decode(""), true);
                    viewer.escreveTitulo(XorStringDecoderB.decode(""), false);
                    viewer.fimTitulo();
                    for(ProdutoEcommerce p : produtosParaInativar){
                        // The code starts empty and the name falls back to the link's own
                        // description, both replaced by the local product's code and name when
                        // that product is found.
                        String codigo = "";
                        String nome = p.getDescricaoProdutoEcommerce();
                        Produto produto = ProdutoRN.getInstance().buscarPorId(p.getIdProduto());
                        if(produto != null){
                            codigo = produto.getCodigo();
                            nome = produto.getNome();
                        }
                        viewer.inicioLinha();
                        viewer.escreveColuna(codigo, false);
                        viewer.escreveColuna(p.getCodigoProdutoEcommerce(), true);
                        viewer.escreveColuna(nome);
                        viewer.fimLinha();
                    }
                    viewer.fimNivel();
                }
            }
        }else{
            // Reached only when no NuvemShop configuration exists; the report then holds this
            // single row.
            viewer = viewerRelatorio;
            viewer.inicioLinha();
            viewer.escreveColuna(XorStringDecoderB.decode(""));
            viewer.fimLinha();
        }

        // fimRelatorio closes the document before the Remessa is taken from the viewer, so it must
        // stay the last call on it.
        viewer = viewerRelatorio;
        viewer.fimRelatorio();
        return viewer.getRemessa();
    }

}
