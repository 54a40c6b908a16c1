/*
 * Exports the stock balance of the session's branch at a reference date to a text file, then
 * records in the database that the export was made. saldoEstoque writes a line of labels and then
 * one record per valued inventory item whose rounded quantity is not zero. Each record joins the
 * valued inventory, the movement totals per product from a grouped query, the product's tax data
 * and an NCM/CEST check. Fields are separated by U+001F and lines end with CRLF. When no item has
 * stock, one placeholder record with zero quantities is written instead. exportarRegistros writes
 * the file first and only then creates or updates the ArquivoEstoque row in a transaction.
 */
package evdemex.geracaoarquivo.blocox;

import br.telnerio.commons.core.execoes.UnicoException;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sistema.UnicoTransacao;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.SqlPaginado;
import br.telnerio.commons.core.sql.usql.Agrupamento;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Funcao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.CfopEstado;
import br.telnerio.commons.domain.pojo.FiltroInventarioValorizado;
import br.telnerio.commons.domain.pojo.InventarioValorizado;
import br.telnerio.commons.domain.pojo.NaturezaOperacao;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.ProdutoTributacaoEstado;
import br.telnerio.commons.domain.pojo.ProdutoValorizado;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.TipoProduto;
import br.telnerio.commons.domain.pojo.enuns.TipoRegistroProduto;
import br.telnerio.commons.domain.pojo.enuns.TributacaoProduto;
import br.telnerio.commons.domain.pojo.fiscal.InventarioSintegra;
import br.telnerio.commons.domain.pojo.pafecf.ArquivoEstoque;
import br.telnerio.commons.domain.regranegocio.CfopEstadoCommonRN;
import br.telnerio.commons.domain.regranegocio.InventarioValorizadoRN;
import br.telnerio.commons.domain.regranegocio.NcmCestBlocoXCommonRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NaturezaOperacaoRN;
import br.telnerio.commons.modulo.pdv.regranegocio.ArquivoEstoqueRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoTributacaoEstadoRN;
import br.telnerio.commons.sped.fiscal.TipoCalculoCusto;
import br.telnerio.commons.sped.regranegocio.InventarioSintegraItemRN;
import br.telnerio.commons.sped.regranegocio.InventarioSintegraRN;

import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import evdemex.geracaoarquivo.AbstractGravaRegistroPaf;
import evdemex.helper.TributacaoPafEcf;
import evdemex.pojo.Tributacao;

import unnamed.XorStringDecoderB;

/**
 * Holds one target file, fixed at construction, which every call to exportarRegistros writes to
 * and getArquivoTmpEstoque hands out.
 */
public class BlocoXEstoque extends AbstractGravaRegistroPaf {
    /**
     * Set once in the constructor; read after an export by callers of getArquivoTmpEstoque.
     */
    private final File registros;

    /**
     * Uses a default file path built from a fixed string constant and delegates to the
     * two-argument constructor.
     */
    public BlocoXEstoque(final GravacaoArquivoBlocoX gravacaoArquivo) {
        this(gravacaoArquivo, new File(XorStringDecoderB.decryptWithFixedKey("")));
    }

    /**
     * Calls criarDiretorios on the recording object before keeping the file; the file itself is
     * not opened or created here.
     */
    public BlocoXEstoque(final GravacaoArquivoBlocoX gravacaoArquivo, final File arquivo) {
        gravacaoArquivo.criarDiretorios();
        this.registros = arquivo;
    }

    /**
     * The order is fixed: gerarArquivo runs saldoEstoque as its writing callback, and the
     * ArquivoEstoque row is persisted only after gerarArquivo returns, so an exception thrown
     * while writing stops before any database change.
     */
    public ArquivoEstoque exportarRegistros(final LocalDate dataReferencia, final Sessao sessao) throws UnicoMensagemUsuarioException {
        gerarArquivo(registros, writer -> saldoEstoque(dataReferencia, sessao, writer));
        return UnicoTransacao.persistir(() -> gravarNaBase(sessao, dataReferencia));
    }

    /**
     * Upsert keyed by branch and reference date: an existing record is reused, otherwise a new one
     * gets the branch id and date; both cases get fresh generation date and date-time stamps
     * before being stored.
     */
    private ArquivoEstoque gravarNaBase(final Sessao sessao, final LocalDate dataReferencia) throws UnicoMensagemUsuarioException {
        ArquivoEstoque arquivoEcfReducaoZ = ArquivoEstoqueRN.getInstance().buscarPorFilial(sessao.getIdFilial(), dataReferencia);

        if (arquivoEcfReducaoZ == null) {
            arquivoEcfReducaoZ = new ArquivoEstoque();
            arquivoEcfReducaoZ.setIdFilial(sessao.getIdFilial());
            arquivoEcfReducaoZ.setDataReferencia(dataReferencia);
        }
        arquivoEcfReducaoZ.setDataGeracao(DataHoraFactory.getData());
        arquivoEcfReducaoZ.setDataHoraGeracao(DataHoraFactory.getDataHora());

        // A null id marks a record not yet stored, which is always the case for one built just
        // above; a record found by buscarPorFilial goes through alterar.
        if (arquivoEcfReducaoZ.getId() == null) {
            ArquivoEstoqueRN.getInstance().incluir(arquivoEcfReducaoZ, sessao);
        } else {
            ArquivoEstoqueRN.getInstance().alterar(arquivoEcfReducaoZ, sessao);
        }
        return arquivoEcfReducaoZ;
    }

    /**
     * Writes the label line, picks the inventory base date and cost settings, loads movement
     * totals and product tax data, then writes one record per item or a single placeholder record.
     */
    @SuppressWarnings("unchecked")
    private void saldoEstoque(final LocalDate data, final Sessao sessao, final BufferedWriter writer) throws IOException {
        // Eighteen label entries, each followed by a number and U+001F; their order must stay
        // aligned with the eighteen fields written by adicionaProduto.
        writer.write(new StringBuilder(128)
                .append(XorStringDecoderB.decryptWithFixedKey("")).append(12).append('\u001f')
                .append(XorStringDecoderB.decryptWithFixedKey("")).append(12).append('\u001f')
                .append(XorStringDecoderB.decryptWithFixedKey("")).append(12).append('\u001f')
                .append(XorStringDecoderB.decryptWithFixedKey("")).append(2).append('\u001f')
                .append(XorStringDecoderB.decryptWithFixedKey("")).append(12).append('\u001f')
                .append(XorStringDecoderB.decryptWithFixedKey("")).append(2).append('\u001f')
                .append(XorStringDecoderB.decryptWithFixedKey("")).append(1).append('\u001f')
                .append(XorStringDecoderB.decryptWithFixedKey("")).append(1).append('\u001f')
                .append(XorStringDecoderB.decryptWithFixedKey("")).append(12).append('\u001f')
                .append(XorStringDecoderB.decryptWithFixedKey("")).append(12).append('\u001f')
                .append(XorStringDecoderB.decryptWithFixedKey("")).append(12).append('\u001f')
                .append(XorStringDecoderB.decryptWithFixedKey("")).append(2).append('\u001f')
                .append(XorStringDecoderB.decryptWithFixedKey("")).append(2).append('\u001f')
                .append(XorStringDecoderB.decryptWithFixedKey("")).append(2).append('\u001f')
                .append(XorStringDecoderB.decryptWithFixedKey("")).append(2).append('\u001f')
                .append(XorStringDecoderB.decryptWithFixedKey("")).append(2).append('\u001f')
                .append(XorStringDecoderB.decryptWithFixedKey("")).append(12).append('\u001f')
                .append(XorStringDecoderB.decryptWithFixedKey("")).append(12).append('\u001f').append("\r\n").toString());

        try {
            Map<Long, Map<String, BigDecimal>> movimentosPorProduto = new HashMap<>();
            // Only these two product types are valued and loaded by getListaPojoProdutos.
            List<TipoProduto> tiposProduto = Arrays.asList(TipoProduto.MERCADORIA_PARA_REVENDA, TipoProduto.PRODUTO_ACABADO);
            List<Long> idsProdutos = null;

            // Defaults used when no single Sintegra inventory applies: last-purchase cost,
            // inactive products included, and no product id filter (idsProdutos stays null).
            TipoCalculoCusto tipoCusto = TipoCalculoCusto.CUSTO_ULTIMA_COMPRA_ATUAL;
            boolean enviarProdutoInativo = true;
            List<InventarioSintegra> lista = null;
            LocalDate dataInventarioBase;
            // In December the inventory lookup is skipped, so lista stays null and the defaults
            // apply with the reference date itself as the base date.
            if (data.getMonthValue() != 12) {
                lista = InventarioSintegraRN.getInstance().buscaListaPorPeriodo(data, sessao.getIdFilial());
            }

            // Three cases: no inventory uses the reference date; more than one inventory raises a
            // user exception that the catch at the end wraps; exactly one supplies its own date,
            // product ids, cost type and inactive flag.
            if (lista == null || lista.isEmpty()) {
                dataInventarioBase = data;
            } else if (lista.size() > 1) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("") + Util.formataDataHora(data, XorStringDecoderB.decryptWithFixedKey("")) + XorStringDecoderB.decryptWithFixedKey(""));
            } else {
                final InventarioSintegra inventarioSintegra = lista.get(0);
                dataInventarioBase = inventarioSintegra.getDataInventario();
                idsProdutos = InventarioSintegraItemRN.getInstance().buscaListaIdProdutos(inventarioSintegra.getId());
                tipoCusto = inventarioSintegra.getTipoCalculo();
                enviarProdutoInativo = inventarioSintegra.isEnviarInativo();
            }

            // Valued inventory grouped by product for the session branch alone, at the base date,
            // using the cost type, product filter and inactive flag chosen above.
            final List<InventarioValorizado> itens = InventarioValorizadoRN.getInstance().buscaListaDadosAgrupadoPorProduto(
                    new FiltroInventarioValorizado(sessao.getFilial(), Arrays.asList(sessao.getFilial()), dataInventarioBase, 0,
                            tipoCusto.getIdInt(), idsProdutos, enviarProdutoInativo, false, tiposProduto, true, false,
                            false));

            // Grouped query summing four movement quantities per product from the first day of the
            // base date's month through the base date; for a base date on the 20th, rows from the
            // 1st to the 20th are summed.
            final USelect sSaldoInicial = new USelect(XorStringDecoderB.decryptWithFixedKey(""))
                    .add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")))
                    .add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")))
                    .add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")))
                    .add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")))
                    .add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")))
                    .add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")))
                    .add(new ColunaSQL(Funcao.SUM, "", ""))
                    .add(new ColunaSQL(Funcao.SUM, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")))
                    .add(new ColunaSQL(Funcao.SUM, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")))
                    .add(new ColunaSQL(Funcao.SUM, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")))
                    .add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, sessao.getIdFilial()))
                    .add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MAIOR_IGUAL_QUE, dataInventarioBase.withDayOfMonth(1)))
                    .add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MENOR_IGUAL_QUE, dataInventarioBase))
                    .add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, XorStringDecoderB.decryptWithFixedKey("")))
                    .add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.DIFERENTE, ""))
                    .add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, ""));
            // The product id restriction is added only for a non-empty list, so with no Sintegra
            // inventory or an inventory without items every product is aggregated.
            if (idsProdutos != null && !idsProdutos.isEmpty()) {
                sSaldoInicial.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.CONTIDO_EM, idsProdutos.toArray(new Long[idsProdutos.size()])));
            }
            // One result row per group; each row's long key becomes the key of
            // movimentosPorProduto below.
            sSaldoInicial.add(new Agrupamento(XorStringDecoderB.decryptWithFixedKey("")));

            final Sql buscaSaldoInicial = new Sql(sSaldoInicial);
            buscaSaldoInicial.executaQuery();
            // Each row becomes a map of the four summed totals, stored under the row's product id;
            // a repeated id replaces the earlier map.
            while (buscaSaldoInicial.next()) {
                final Map<String, BigDecimal> saldo = new HashMap<>();
                saldo.put("", buscaSaldoInicial.getBigDecimal(""));
                saldo.put(XorStringDecoderB.decryptWithFixedKey(""), buscaSaldoInicial.getBigDecimal(XorStringDecoderB.decryptWithFixedKey("")));
                saldo.put(XorStringDecoderB.decryptWithFixedKey(""), buscaSaldoInicial.getBigDecimal(XorStringDecoderB.decryptWithFixedKey("")));
                saldo.put(XorStringDecoderB.decryptWithFixedKey(""), buscaSaldoInicial.getBigDecimal(XorStringDecoderB.decryptWithFixedKey("")));
                movimentosPorProduto.put(buscaSaldoInicial.getLong(XorStringDecoderB.decryptWithFixedKey("")), saldo);

            }
            buscaSaldoInicial.close();

            // Products keyed by id so most items need no separate lookup; an item missing from
            // this map falls back to ProdutoRN.buscarPorId in the loop.
            final Map<Long, Produto> produtosValorizados = getListaPojoProdutos(tiposProduto);

            Map<Long, ProdutoTributacaoEstado> mapProdutoTributacaoEstado = new TreeMap<>();
            CfopEstado cfopEstado = null;
            // The operation nature found by a fixed code supplies the id needed for the per-state
            // CFOP lookup.
            NaturezaOperacao naturezaOperacao = NaturezaOperacaoRN.getInstance().buscarPorCodigo("");

            // cfopEstado stays null when the branch's state has no per-state CFOP, and it is
            // passed to getTributacao as null in that case.
            if (CfopEstadoCommonRN.getInstance().isPossuiCfopPorEstado(sessao.getFilial().getIdEstado())) {
                cfopEstado = CfopEstadoCommonRN.getInstance().buscarCfopEstado(sessao.getFilial().getEstado(), naturezaOperacao.getId());
            }
            // Without per-state taxation the map stays an empty TreeMap, so the lookup in the loop
            // yields null for every product.
            if (ProdutoTributacaoEstadoRN.getInstance().isPossuiTributacaoPorEstado(sessao.getFilial().getIdEstado())) {
                mapProdutoTributacaoEstado = ProdutoTributacaoEstadoRN.getInstance().buscarMapProdutoEstado(sessao.getFilial().getIdEstado());
            }
            final TributacaoPafEcf tributacaoPafEcf = new TributacaoPafEcf();

            // Maps each NCM to its accepted CEST codes; products whose NCM is absent from the map
            // are not checked.
            Map<String, List<String>> mapaNcmCest = NcmCestBlocoXCommonRN.getInstance().buscaMapaCompleto();
            String erroNcmCest;
            String erroQtd;
            BigDecimal qtInicial;
            BigDecimal qtEntrada;
            BigDecimal qtSaida;
            BigDecimal qtSaldoAtual;
            BigDecimal vlEstoque;

            boolean possuiRegistro = false;
            // Every per-item value is reset at the top of the loop so an error text or total from
            // the previous item cannot carry over.
            for (InventarioValorizado item : itens) {
                erroNcmCest = "";
                erroQtd = "";
                qtInicial = BigDecimal.ZERO;
                qtEntrada = BigDecimal.ZERO;
                qtSaida = BigDecimal.ZERO;
                qtSaldoAtual = BigDecimal.ZERO;
                vlEstoque = BigDecimal.ZERO;

                final ProdutoValorizado produtoValorizado = item.getProdutoValorizado();
                // The quantity is rounded to the unit's decimal places with HALF_EVEN before the
                // zero test; 0.0004 with three places becomes 0.000 and the item is skipped, while
                // negative quantities are kept.
                final BigDecimal quantidade = item.getQuantidade().setScale(produtoValorizado.getCasasDecimaisUnidadeMedida(), BigDecimal.ROUND_HALF_EVEN);
                if (quantidade.compareTo(BigDecimal.ZERO) == 0) {
                    continue;
                }
                // Set only once an item is actually written; it decides whether the placeholder
                // record is needed.
                possuiRegistro = true;

                // The price scale is at least two: a product with 0 or 1 decimal places uses 2,
                // one with 4 keeps 4; 10.125 at scale 2 with HALF_EVEN becomes 10.12.
                final int casasDecimaisPreco = Math.max(produtoValorizado.getCasasDecimaisPreco(), 2);
                final BigDecimal custoUnitario = item.getCustoUnitario().setScale(casasDecimaisPreco, BigDecimal.ROUND_HALF_EVEN);

                // The error text is built only when the NCM has a CEST list that does not contain
                // the product's CEST; it names the NCM and the product code.
                if (mapaNcmCest.get(produtoValorizado.getNcm()) != null) {
                    erroNcmCest = mapaNcmCest.get(produtoValorizado.getNcm()).contains(produtoValorizado.getCest()) ? ""
                            : new StringBuilder().insert(0, XorStringDecoderB.decryptWithFixedKey("")).append(produtoValorizado.getNcm()).append(XorStringDecoderB.decryptWithFixedKey(""))
                            .append(produtoValorizado.getCodigo()).append(XorStringDecoderB.decryptWithFixedKey("")).toString();
                }

                // Products with no movement row keep zero for all four totals; others take the
                // values stored in the map.
                final Map<String, BigDecimal> vlQuantidades = movimentosPorProduto.get(produtoValorizado.getId());
                if (vlQuantidades != null) {
                    qtInicial = vlQuantidades.get("");
                    qtEntrada = vlQuantidades.get(XorStringDecoderB.decryptWithFixedKey(""));
                    qtSaida = vlQuantidades.get(XorStringDecoderB.decryptWithFixedKey(""));
                    qtSaldoAtual = vlQuantidades.get(XorStringDecoderB.decryptWithFixedKey(""));
                }

                // Items missing from produtosValorizados are loaded one by one, each with its own
                // lookup.
                Produto produto = produtosValorizados.get(produtoValorizado.getId());
                if (produto == null) {
                    produto = ProdutoRN.getInstance().buscarPorId(produtoValorizado.getId());
                }

                // The first character of the ICMS tax code selects the TributacaoProduto written
                // in the record, and the rate from the same Tributacao becomes the record's ICMS
                // rate.
                final Tributacao tributacao = tributacaoPafEcf.getTributacao(produto, mapProdutoTributacaoEstado.get(produtoValorizado.getId()), cfopEstado);
                produtoValorizado.setTributacaoBlocoX(EnumUtils.getPorId(TributacaoProduto.class, tributacao.getTributacaoIcms().substring(0, 1)));
                produtoValorizado.setAliquotaIcms(tributacao.getAliquota());

                // A negative rounded quantity is still written, with a message holding the product
                // code and quantity in the last field.
                if (quantidade.compareTo(BigDecimal.ZERO) < 0) {
                    erroQtd = new StringBuilder().insert(0, XorStringDecoderB.decryptWithFixedKey(""))
                            .append(produtoValorizado.getCodigo())
                            .append(XorStringDecoderB.decryptWithFixedKey(""))
                            .append(quantidade)
                            .append(XorStringDecoderB.decryptWithFixedKey(""))
                            .toString();
                }
                adicionaProduto(writer, produtoValorizado, quantidade, qtInicial, qtEntrada, qtSaida, qtSaldoAtual, custoUnitario, erroNcmCest, erroQtd);
            }
            // Returning here skips the placeholder record whenever at least one item was written.
            if (possuiRegistro) {
                return;
            }

            // Nenhum item com quantidade: grava um registro padrão
            BigDecimal zero = BigDecimal.ZERO;
            // Placeholder product: blank code, EAN, name and CEST, fixed constant values for the
            // other descriptive fields, non-taxed with a zero rate.
            final ProdutoValorizado produtoValorizado = new ProdutoValorizado();
            produtoValorizado.setCodigo("");
            produtoValorizado.setEan("");
            produtoValorizado.setNomeProduto("");
            produtoValorizado.setTributacaoBlocoX(TributacaoProduto.NAO_TRIBUTADO);
            produtoValorizado.setAliquotaIcms(BigDecimal.ZERO);
            produtoValorizado.setIat(XorStringDecoderB.decryptWithFixedKey(""));
            produtoValorizado.setIppt(XorStringDecoderB.decryptWithFixedKey(""));
            produtoValorizado.setUnidade(XorStringDecoderB.decryptWithFixedKey(""));
            produtoValorizado.setNcm(XorStringDecoderB.decryptWithFixedKey(""));
            produtoValorizado.setCest("");

            // The message carries the reference date formatted as text; the record uses a unit
            // cost of one and zero for every quantity.
            final String mensagemSemEstoque = new StringBuilder().insert(0, XorStringDecoderB.decryptWithFixedKey("")).append(Util.formataDataHora(data, XorStringDecoderB.decryptWithFixedKey(""))).append(XorStringDecoderB.decryptWithFixedKey("")).toString();
            adicionaProduto(writer, produtoValorizado, zero, zero, zero, zero, zero, BigDecimal.ONE, mensagemSemEstoque, "");

        } catch (UnicoMensagemUsuarioException e) {
            // Wraps the user exception, such as the several-inventories case, keeping it as the
            // cause, since this method declares only IOException and runs as the writer callback.
            throw new UnicoException(XorStringDecoderB.decryptWithFixedKey(""), e);
        }
    }

    /**
     * Writes one record of eighteen U+001F-separated fields ending in CRLF; BigDecimal values
     * print with the scale chosen by the caller, and a null object field appends the text "null".
     */
    private void adicionaProduto(BufferedWriter writer, ProdutoValorizado produtoValorizado, BigDecimal quantidade,
                                 BigDecimal qtInicial, BigDecimal qtEntrada, BigDecimal qtSaida, BigDecimal qtSaldoAtual,
                                 BigDecimal custoUnitario, String erroNcmCest, String erroQtd) throws IOException {
        writer.append(new StringBuilder(512)
                .append(produtoValorizado.getCodigo()).append('\u001f')
                .append(produtoValorizado.getEan()).append('\u001f')
                .append(produtoValorizado.getNomeProduto()).append('\u001f')
                .append(custoUnitario).append('\u001f')
                .append(produtoValorizado.getTributacaoBlocoX().getId()).append('\u001f')
                .append(produtoValorizado.getAliquotaIcms()).append('\u001f')
                .append(produtoValorizado.getIat()).append('\u001f')
                .append(produtoValorizado.getIppt()).append('\u001f')
                .append(produtoValorizado.getUnidade()).append('\u001f')
                .append(produtoValorizado.getNcm()).append('\u001f')
                .append(produtoValorizado.getCest()).append('\u001f')
                .append(qtInicial).append('\u001f')
                .append(qtEntrada).append('\u001f')
                .append(qtSaida).append('\u001f')
                .append(qtSaldoAtual).append('\u001f')
                .append(quantidade).append('\u001f')
                .append(erroNcmCest).append('\u001f')
                .append(erroQtd).append("\r\n").toString());
    }

    /**
     * Loads products of the given types into a map keyed by id, with only id, tax code and
     * internal ICMS rate filled; other Produto fields keep their defaults.
     */
    private Map<Long, Produto> getListaPojoProdutos(final List<TipoProduto> tiposProduto) {
        final Map<Long, Produto> produtos = new HashMap<>();

        final List<String> tipos = new ArrayList<>();
        // A null or empty type list leaves tipos empty, and the type filter then receives an empty
        // array.
        if (!Util.listNullOrEmpty(tiposProduto)) {
            tiposProduto.forEach(tipo -> tipos.add(tipo.getId()));
        }
        final USelect uSelect = new USelect(XorStringDecoderB.decryptWithFixedKey(""));
        uSelect.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey("")));
        uSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        uSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        uSelect.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
        uSelect.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
        uSelect.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
        uSelect.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.CONTIDO_EM, tipos.toArray(new String[0])));
        uSelect.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, TipoRegistroProduto.PRODUTO.getId()));
        uSelect.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, 0));
        uSelect.add(new Ordem(XorStringDecoderB.decryptWithFixedKey("")));

        // Rows are read through SqlPaginado with 50000 passed to its constructor, and the query is
        // closed after the loop.
        final SqlPaginado sql = new SqlPaginado(uSelect, 50000);
        sql.executaQuery();
        while (sql.next()) {
            Produto produto = new Produto();
            produto.setId(sql.getLong(XorStringDecoderB.decryptWithFixedKey("")));
            produto.setTributacao(sql.getString(XorStringDecoderB.decryptWithFixedKey("")));
            produto.setAliquotaIcmsInterna(sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey("")));
            // A repeated id keeps the product from the last row read.
            produtos.put(produto.getId(), produto);
        }

        sql.close();
        return produtos;
    }

    /**
     * Returns the same file exportarRegistros writes; it holds export data only after an export
     * has run.
     */
    public File getArquivoTmpEstoque() {
        return registros;
    }
}
