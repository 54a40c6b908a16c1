/*
 * Imports a product catalogue from an external system into local products, size grids, variations
 * and barcodes for the session's branch. importar reads three branch properties and builds five
 * fetchers with them. It fetches colours, sizes, barcodes, prices and products in that order, and
 * saves the size grids at once so later steps can find them. Each source product becomes one local
 * product per price entry, saved with its group hierarchy and then given variations and barcodes.
 * Only after every product is stored does a second loop call atualizar on the product and barcode
 * fetchers.
 */
package br.telnerio.commons.modulo.integracao.integracaogestor;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.EnumSimNao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.FormacaoPrecoProduto;
import br.telnerio.commons.domain.pojo.Grade;
import br.telnerio.commons.domain.pojo.GradeValor;
import br.telnerio.commons.domain.pojo.HierarquiaGrupoProduto;
import br.telnerio.commons.domain.pojo.Ncm;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.ProdutoEan;
import br.telnerio.commons.domain.pojo.Unidademedida;
import br.telnerio.commons.domain.pojo.Variacao;
import br.telnerio.commons.domain.pojo.enuns.CstICMS;
import br.telnerio.commons.domain.pojo.enuns.CstPisCofins;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.TipoVariacao;
import br.telnerio.commons.domain.pojo.enuns.TributacaoProduto;
import br.telnerio.commons.modulo.integracao.integracaogestor.pojo.ConsultaProdutoCodigoBarraGestor;
import br.telnerio.commons.modulo.integracao.integracaogestor.pojo.ConsultaProdutoCorGestor;
import br.telnerio.commons.modulo.integracao.integracaogestor.pojo.ConsultaProdutoGestor;
import br.telnerio.commons.modulo.integracao.integracaogestor.pojo.ConsultaProdutoPrecoGestor;
import br.telnerio.commons.modulo.integracao.integracaogestor.pojo.ProdutoCodigoBarraGestor;
import br.telnerio.commons.modulo.integracao.integracaogestor.pojo.ProdutoGestor;
import br.telnerio.commons.modulo.integracao.integracaogestor.pojo.ProdutoPrecoGestor;
import br.telnerio.commons.modulo.produto.regranegocio.GradeRN;
import br.telnerio.commons.modulo.produto.regranegocio.GradeValorRN;
import br.telnerio.commons.modulo.produto.regranegocio.HierarquiaGrupoProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.NcmRN;
import br.telnerio.commons.modulo.produto.regranegocio.PrecoProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoEanRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.UnidademedidaRN;
import br.telnerio.commons.modulo.produto.regranegocio.VariacaoRN;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import unnamed.XorStringDecoderB;

/**
 * Holds no fields, so each call to importar works only from the session and the values it fetches.
 */
public class IntegracaoGestor {

    /**
     * Fails with a user message before any remote call if the company or store code is empty, or
     * if the token is null or empty. The product loop runs only when the first inner list of the
     * product result has entries, and later inner lists are not read.
     */
    public void importar(Sessao sessao) throws UnicoMensagemUsuarioException {
        String codigoEmpresa = PropriedadeRN.getInstance().getPropriedadeString(sessao.getFilial(), 727);
        // Non-digit characters are stripped before the emptiness check, so a value made only of
        // letters or spaces also fails.
        codigoEmpresa = Util.apenasNumeros(codigoEmpresa);
        if (codigoEmpresa.isEmpty()) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        }

        String codigoLoja = PropriedadeRN.getInstance().getPropriedadeString(sessao.getFilial(), 728);
        codigoLoja = Util.apenasNumeros(codigoLoja);
        if (codigoLoja.isEmpty()) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        }

        // Unlike the two codes, the token is checked as is, without stripping any characters.
        String token = PropriedadeRN.getInstance().getPropriedadeString(sessao.getFilial(), 729);
        if (Util.stringNullOrEmpty(token)) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        }

        IntegracaoGestorProdutoCor integracaoCor = new IntegracaoGestorProdutoCor(codigoEmpresa, codigoLoja, token);
        // The colour result is kept for its code-to-name map, which later names each colour
        // variant.
        ConsultaProdutoCorGestor consultaProdutoCor = integracaoCor.importar();

        IntegracaoGestorProdutoTamanho integracaoTamanho = new IntegracaoGestorProdutoTamanho(codigoEmpresa, codigoLoja, token);
        // Size grids are written before any product is saved, because gravarVariacao looks the
        // grids up by code.
        gravarTamanhos(sessao, integracaoTamanho.importar().getMapTamanhos());

        IntegracaoGestorProdutoCodigoBarra integracaoCodigoBarra = new IntegracaoGestorProdutoCodigoBarra(codigoEmpresa, codigoLoja, token);
        // The barcode result is used twice: filtered by product and colour when saving, and by
        // product alone in the final pass.
        ConsultaProdutoCodigoBarraGestor consultaProdutoCodigoBarra = integracaoCodigoBarra.importar();

        IntegracaoGestorProdutoPreco integracaoPreco = new IntegracaoGestorProdutoPreco(codigoEmpresa, codigoLoja, token);
        ConsultaProdutoPrecoGestor consultaProdutoPreco = integracaoPreco.importar();

        IntegracaoGestorProduto integracaoProdutos = new IntegracaoGestorProduto(codigoEmpresa, codigoLoja, token);
        ConsultaProdutoGestor consultaProduto = integracaoProdutos.importar();

        if (consultaProduto != null && !Util.listNullOrEmpty(consultaProduto.getResult()) && !Util.listNullOrEmpty(consultaProduto.getResult().get(0))) {
            Map<String, String> mapCores = consultaProdutoCor.getMapCores();

            for (ProdutoGestor produtoGestor : consultaProduto.getResult().get(0)) {
                // buscarPreco returns at least one entry, so a product with no price rows still
                // produces one local product without a colour suffix.
                List<ProdutoPrecoGestorAux> listPreco = buscarPreco(mapCores, consultaProdutoPreco.getPorProduto(produtoGestor.getProduto()));
                for (ProdutoPrecoGestorAux precoGestorAux : listPreco) {
                    // The local code is the source code followed by the colour code when present,
                    // e.g. product 123 with colour 07 becomes 12307 and without colour stays 123.
                    // The same value goes to code, source code and reference, and is the key used
                    // to find the product on the next import.
                    String codigoProduto = produtoGestor.getProduto() + (!Util.stringNullOrEmpty(precoGestorAux.getCodigoCor()) ? precoGestorAux.getCodigoCor() : "");
                    // A colour code missing from mapCores yields a null name, so no name suffix is
                    // added even though the code suffix above still is.
                    String nomeProduto = produtoGestor.getDescricao() + (!Util.stringNullOrEmpty(precoGestorAux.getDescricaoCor()) ? XorStringDecoderB.decode("") + precoGestorAux.getDescricaoCor() : "");

                    // A product found by that code is updated in place and keeps its id; otherwise
                    // a new one is built.
                    Produto produto = ProdutoRN.getInstance().buscarPorCodigoGestor(codigoProduto);
                    if (produto == null) {
                        produto = new Produto();
                    }
                    produto.setCodigo(codigoProduto);
                    produto.setCodigoProdutoGestor(codigoProduto);
                    produto.setReferencia(codigoProduto);
                    produto.setNome(nomeProduto);
                    produto.setNomeEcf(nomeProduto);
                    produto.setObservacao(produtoGestor.getObservacao());
                    produto.setPeso(produtoGestor.getPesoBruto());
                    produto.setPesoLiquido(produtoGestor.getPesoLiquido());
                    produto.setAliquotaIcmsInterna(produtoGestor.getFiscoICMSNoEstado());
                    produto.setPercentualReducaoICMS(produtoGestor.getFiscoReducaoContribuinte());

                    // A non-zero in-state ICMS rate marks the product as fully taxed and null or
                    // zero marks it exempt, while the rate and reduction are copied either way.
                    if (!Util.bigDecimalNullOrZero(produtoGestor.getFiscoICMSNoEstado())) {
                        produto.setSituacaoTributaria(CstICMS.TRIBUTADO_INTEGRALMENTE);
                        produto.setTributacao(TributacaoProduto.TRIBUTADO.getId());
                    } else {
                        produto.setSituacaoTributaria(CstICMS.ISENTA);
                        produto.setTributacao(TributacaoProduto.ISENTO.getId());
                    }
                    produto.setCstPis(EnumUtils.getPorId(CstPisCofins.class, produtoGestor.getcSTPISCOFINS()));
                    produto.setAliquotaPis(produtoGestor.getpISDiferenciado());
                    produto.setAliquotaCofins(produtoGestor.getcOFINSDiferenciado());
                    // Unit and NCM change only when the source value is filled and a matching
                    // local record exists; otherwise an existing product keeps its current values.
                    if (!Util.stringNullOrEmpty(produtoGestor.getUnidade())) {
                        Unidademedida unidadeMedida = UnidademedidaRN.getInstance().buscarPorCodigo(produtoGestor.getUnidade());
                        if (unidadeMedida != null) {
                            produto.setIdUnidadeMedida(unidadeMedida.getId());
                            produto.setUnidadeMedida(unidadeMedida.getCodigo());
                        }
                    }
                    if (!Util.stringNullOrEmpty(produtoGestor.getnCM())) {
                        Ncm ncm = NcmRN.getInstance().buscarNcm(produtoGestor.getnCM(), "");
                        if (ncm != null) {
                            produto.setIdNcm(ncm.getId());
                            produto.setNcm(ncm.getCodigo());
                        }
                    }
                    // In per-branch price formation mode, the price is also stored as a single
                    // formation entry for the session branch, replacing the product's list.
                    if (PrecoProdutoRN.getInstance().isBuscarPrecoFormacaoPrecoProduto()) {
                        produto.setFormacaoPrecosPorFilial(Collections.singletonList(new FormacaoPrecoProduto(sessao.getIdFilial(), precoGestorAux.getPreco())));
                    }
                    produto.setPreco(precoGestorAux.getPreco());
                    produto.setIdHierarquia(gravarGrupo(sessao, produtoGestor));
                    // A null or zero id means a new product, so 0 requests an insert and 1 an
                    // update. The save must come before variations and barcodes, since both read
                    // produto.getId().
                    ProdutoRN.getInstance().gravar(Util.longNullOuZero(produto.getId()) ? 0 : 1, produto, sessao);

                    // Variations are written before barcodes because gravarCodigosBarra reads the
                    // product's variations to place each barcode.
                    gravarVariacao(sessao, produto, produtoGestor.getCodGrade(), produtoGestor.getTamanhos());
                    gravarCodigosBarra(sessao, produto, consultaProdutoCodigoBarra.getPorProdutoCor(produtoGestor.getProduto(), precoGestorAux.getCodigoCor()));
                }
            }

            // A separate pass calls atualizar for each source product only after every colour
            // variant of every product has been saved. Here barcodes are taken per product across
            // all colours.
            for (ProdutoGestor produtoGestor : consultaProduto.getResult().get(0)) {
                integracaoProdutos.atualizar(produtoGestor.getProduto());
                List<ProdutoCodigoBarraGestor> ListProdutoCodigoBarra = consultaProdutoCodigoBarra.getPorProduto(produtoGestor.getProduto());
                if (!Util.listNullOrEmpty(ListProdutoCodigoBarra)) {
                    for (ProdutoCodigoBarraGestor produtoCodigoBarraGestor : ListProdutoCodigoBarra) {
                        integracaoCodigoBarra.atualizar(produtoCodigoBarraGestor.getBarra());
                    }
                }
            }
        }
    }

    /**
     * Finds or creates a two-level hierarchy, a top group by name and then a subgroup by name
     * under that group's code, and returns the subgroup id for the product. Both names get a
     * decoded suffix appended before lookup and save.
     */
    private Long gravarGrupo(Sessao sessao, ProdutoGestor produtoGestor) throws UnicoMensagemUsuarioException {
        String nome = produtoGestor.getGrupo() + XorStringDecoderB.decode("");

        HierarquiaGrupoProduto grupo = HierarquiaGrupoProdutoRN.getInstance().buscarPorNome(nome);
        if (grupo == null) {
            grupo = new HierarquiaGrupoProduto();

            // A new top group takes the next code from incrementaCodigo with no argument, while a
            // new subgroup takes the next code under its parent's code.
            grupo.setCodigo(HierarquiaGrupoProdutoRN.getInstance().incrementaCodigo());
            grupo.setNome(nome);
            HierarquiaGrupoProdutoRN.getInstance().gravar(0, grupo, sessao);
        }

        nome = produtoGestor.getSubGrupo() + XorStringDecoderB.decode("");

        // The subgroup is looked up by name together with the parent code, so the same subgroup
        // name under two groups gives two records.
        HierarquiaGrupoProduto subGrupo = HierarquiaGrupoProdutoRN.getInstance().buscarPorNomeCodigoPai(nome, grupo.getCodigo());
        if (subGrupo == null) {
            subGrupo = new HierarquiaGrupoProduto();
            subGrupo.setCodigo(HierarquiaGrupoProdutoRN.getInstance().incrementaCodigo(grupo.getCodigo()));
            subGrupo.setNome(nome);
            HierarquiaGrupoProdutoRN.getInstance().gravar(0, subGrupo, sessao);
        }

        return subGrupo.getId();
    }

    /**
     * Each map key holds a grid code and name joined by a decoded separator; split[0] becomes the
     * code behind a decoded prefix and split[1] the description. A key with fewer than two parts
     * throws ArrayIndexOutOfBoundsException. A grid that already exists is left untouched, so its
     * values are not updated.
     */
    private void gravarTamanhos(Sessao sessao, Map<String, List<String>> mapTamanhos) throws UnicoMensagemUsuarioException {
        for (Map.Entry<String, List<String>> entry : mapTamanhos.entrySet()) {
            String[] split = entry.getKey().split(XorStringDecoderB.decode(""));
            String codGrade = XorStringDecoderB.decode("") + split[0];
            String nome = split[1];

            Grade grade = GradeRN.getInstance().buscarPorCodigo(codGrade);
            if (grade == null) {
                grade = new Grade();
                grade.setCodigo(codGrade);
                grade.setDescricao(nome);

                List<GradeValor> listaValores = new ArrayList<>();
                for (String tamanho : entry.getValue()) {
                    // Each value's order is its list position found with indexOf, so sizes S, M, L
                    // get 0, 1, 2, and a repeated size gets the index of its first occurrence.
                    listaValores.add(new GradeValor(null, entry.getValue().indexOf(tamanho), tamanho));
                }
                grade.setValores(listaValores);
                GradeRN.getInstance().gravar(0, grade, sessao);
            }
        }
    }

    /**
     * Links the product to its size grid and keeps only the grid values whose text matches one of
     * the product's sizes, ignoring case. Sizes with no grid value are dropped. Nothing is written
     * when no grid has the prefixed code.
     */
    private void gravarVariacao(Sessao sessao, Produto produto, String codGrade, String listaTamanhos) throws UnicoMensagemUsuarioException {
        // The active flag is read before any change and passed on as 1 or 0.
        boolean bVariacaoAtiva = VariacaoRN.getInstance().isVariacaoAtiva(produto.getId());

        Grade grade = GradeRN.getInstance().buscarPorCodigo(XorStringDecoderB.decode("") + codGrade);
        if (grade != null) {
            produto.setIdGradeColuna(grade.getId());

            List<GradeValor> listGradeValor = GradeValorRN.getInstance().buscaPorIdGrade(grade.getId());
            List<GradeValor> listaIncluir = new ArrayList<>();

            // listaTamanhos is split on a decoded separator and each part is matched against the
            // grid values; the first value that matches is taken.
            for (String tamanho : listaTamanhos.split(XorStringDecoderB.decode(""))) {
                GradeValor gradeValorFiltrado = listGradeValor.stream().
                        filter(item -> item.getValor().equalsIgnoreCase(tamanho))
                        .findFirst().orElse(null);
                if (gradeValorFiltrado != null) {
                    listaIncluir.add(gradeValorFiltrado);
                }
            }
            // gravaVariacaoGradePadrao is called even when listaIncluir is empty, with an empty
            // list as its first list argument.
            VariacaoRN.getInstance().gravaVariacaoGradePadrao(sessao, produto, new ArrayList<>(), listaIncluir, bVariacaoAtiva ? 1 : 0, false);
        }
    }

    /**
     * Adds each barcode not yet stored for this product, tied to the variation cell whose column
     * matches the barcode's size. Barcodes with no matching column or no row variation are
     * skipped, and stored barcodes are never changed.
     */
    private void gravarCodigosBarra(Sessao sessao, Produto produto, List<ProdutoCodigoBarraGestor> codigosBarra) throws UnicoMensagemUsuarioException {
        if (!Util.listNullOrEmpty(codigosBarra)) {
            List<Variacao> listVariacaoColuna = VariacaoRN.getInstance().buscarListaPorIdProduto(produto.getId());

            for (ProdutoCodigoBarraGestor codBarra : codigosBarra) {
                ProdutoEan ean = ProdutoEanRN.getInstance().buscaPorEanProduto(produto.getId(), codBarra.getBarra());
                if (ean == null) {
                    Variacao vLinha = null;
                    Variacao vColuna = null;
                    for (Variacao variacao : listVariacaoColuna) {
                        // The size comparison ignores case; if several columns match, the last one
                        // wins, and the same holds for row variations.
                        if (TipoVariacao.TIPO_COLUNA.equals(variacao.getTipo()) && codBarra.getTamanho().equalsIgnoreCase(variacao.getDescricao())) {
                            vColuna = variacao;
                        } else if (TipoVariacao.TIPO_LINHA.equals(variacao.getTipo())) {
                            vLinha = variacao;
                        }
                    }
                    // Both are required. For example, row order 1 and column order 3 give cell 3,
                    // and row order 2 and column order 3 give 103.
                    if (vLinha != null && vColuna != null) {
                        // index of the variation cell: (row order - 1) * 100 + column order
                        int variacao = ((vLinha.getOrdem() - 1) * 100) + vColuna.getOrdem();
                        ean = new ProdutoEan();
                        ean.setIdProduto(produto.getId());
                        ean.setEan(codBarra.getBarra());
                        ean.setVariacao(variacao);
                        ean.setDescricaoVariacao(vColuna.getDescricao());

                        // Without a session or user, the active-user id is recorded as 0.
                        ean.setIdUsuarioAtivo(sessao != null && sessao.getUsuario() != null ? sessao.getUsuario().getId().longValue() : 0l);
                        ean.setDataUltimoAtivo(DataHoraFactory.getDataHora());
                        ean.setInativo(EnumSimNao.NAO.getId());

                        ProdutoEanRN.getInstance().gravar(0, ean, sessao);

                    }
                }
            }

        }
    }

    /**
     * Turns one product's source price rows into one entry per row, each with the colour code, its
     * name from mapCores and the price. A null or zero preco1 is replaced by a decoded default
     * value. A null or empty list yields one entry with empty colour code and name, so the caller
     * still creates one product.
     */
    private List<ProdutoPrecoGestorAux> buscarPreco(Map<String, String> mapCores, List<ProdutoPrecoGestor> listProdutoPreco) {
        if (Util.listNullOrEmpty(listProdutoPreco)) {
            return Collections.singletonList(new ProdutoPrecoGestorAux("", "", new BigDecimal(XorStringDecoderB.decode(""))));
        }

        List<ProdutoPrecoGestorAux> listBackoffice = new ArrayList<>();
        for (ProdutoPrecoGestor produtoPreco : listProdutoPreco) {
            BigDecimal preco = Util.bigDecimalNullOrZero(produtoPreco.getPreco1()) ? new BigDecimal(XorStringDecoderB.decode("")) : produtoPreco.getPreco1();
            listBackoffice.add(new ProdutoPrecoGestorAux(produtoPreco.getCor(), mapCores.get(produtoPreco.getCor()), preco));
        }
        return listBackoffice;
    }

}
