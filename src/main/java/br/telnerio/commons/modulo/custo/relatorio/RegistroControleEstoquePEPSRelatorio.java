/*
 * Builds a stock-control report that values each product's movements by consuming its earliest
 * open entries first, and returns the rendered output as a Remessa. getRelatorio resolves the
 * product-group hierarchy into the parameters, buscaDados loads movements into RegistrosPeps rows,
 * and escreveRelatorio prints them through UViewer with per-product subtotals and a grand total.
 * Each entry row is an open layer whose remaining quantity lives in estoquePeps; each exit draws
 * those layers down in list order and may split into several rows. When a start date is set,
 * movements before it are loaded first to build the opening layers, and estoquePepsAntigo keeps
 * what remained of each layer at that date.
 */
package br.telnerio.commons.modulo.custo.relatorio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.EnumSimNao;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.core.uviewer.SaidaRelatorio;
import br.telnerio.commons.core.uviewer.UViewer;
import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.Hierarquia;
import br.telnerio.commons.domain.pojo.HierarquiaGrupoProduto;
import br.telnerio.commons.domain.pojo.enuns.TipoNotaFiscal;
import br.telnerio.commons.domain.regranegocio.AbstractRelatorio;
import br.telnerio.commons.domain.regranegocio.ProdutoCommonRN;
import br.telnerio.commons.modulo.estoque.regranegocio.MovimentoEstoqueRN;
import br.telnerio.commons.modulo.produto.regranegocio.HierarquiaGrupoProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.NcmRN;

import com.lowagie.text.Font;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import unnamed.XorStringDecoderB;

/**
 * Holds ultimoCustoUnitario across every exit processed by one instance, so state carries over
 * between calls to getRelatorio on the same object.
 */
public class RegistroControleEstoquePEPSRelatorio extends AbstractRelatorio {

    /**
     * Unit cost of the last layer an exit consumed whole; processaSaida uses it as a fallback cost
     * when an exit exceeds the open stock. Starts null.
     */
    private BigDecimal ultimoCustoUnitario;

    /**
     * Mutates the caller's parameters: gruposProdutos must be set before loading, because
     * geraQueryPadrao filters on it and the row builders read group names from it. A null group id
     * clears any list left by an earlier call.
     */
    public Remessa getRelatorio(final SaidaRelatorio parrSaidaRelatorio,
                                final RParametrosRegistroControleEstoquePEPSRelatorio parrParametros)
            throws UnicoMensagemUsuarioException {
        final Long gruposPrdutoId = parrParametros.getIdGrupoProduto();
        if (gruposPrdutoId != null) {
            final List<HierarquiaGrupoProduto> gruposProdutos = HierarquiaGrupoProdutoRN.getInstance().buscarHierarquiasFilhas(gruposPrdutoId);
            parrParametros.setGruposProdutos(gruposProdutos);
        } else {
            parrParametros.setGruposProdutos(null);
        }
        final List<RegistrosPeps> listaRegistros = this.buscaDados(parrParametros);
        // Renders a fresh copy of the loaded list.
        return this.escreveRelatorio(parrSaidaRelatorio, new ArrayList<>(listaRegistros), parrParametros);
    }


    /**
     * Writes the parameter header, 12 column titles matching the 12 columns written per row, then
     * one line per visible row, with product headers, subtotals and a final total footer.
     */
    private Remessa escreveRelatorio(final SaidaRelatorio parrSaidaRelatorio,
                                     final List<RegistrosPeps> parrLista,
                                     final RParametrosRegistroControleEstoquePEPSRelatorio parrParametros)
            throws UnicoMensagemUsuarioException {
        final UViewer viewer = new UViewer(parrSaidaRelatorio, XorStringDecoderB.decryptWithFixedKey(""), new int[]{});
        viewer.setZebrado(true);
        viewer.setFonte(new Font(Font.HELVETICA, 6, Font.NORMAL));
        viewer.inicioRelatorio();

        this.escreveInformacoesCabecalho(viewer, parrParametros);

        viewer.setFonte(new Font(Font.HELVETICA, 6, Font.BOLD));
        viewer.setGrauCinza(.7f);
        viewer.inicioTitulo();
        viewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), false);
        viewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), false);
        viewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), false);
        viewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
        viewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
        viewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
        viewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
        viewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
        viewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
        viewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
        viewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
        viewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), false);
        viewer.fimTitulo();

        viewer.setFonte(new Font(Font.HELVETICA, 6, Font.NORMAL));
        viewer.setGrauCinza(.9f);

        // subTotal collects the current product's rows and total collects the subtotals; both
        // start with null fields, which somaTotalSubTotal treats as "take the other value".
        RegistrosPeps subTotal = new RegistrosPeps();
        RegistrosPeps total = new RegistrosPeps();

        // Counts product headers printed; only rows dated on or after the start date can open one.
        int quantidadeProdutos = 0;
        String ultimaComparacao = "";
        // Rows with mostraRegistro false are never printed; buscaDados clears it for pre-start
        // rows whose opening quantity is zero.
        for (RegistrosPeps item : parrLista.stream().filter(RegistrosPeps::isMostraRegistro).collect(Collectors.toList())) {
            boolean mostraLinha = true;
            // A row dated before the start date is an opening-balance row: it is printed, but it
            // opens no header, adds nothing to the subtotal and shows its opening quantity instead
            // of the running balance.
            if (parrParametros.getDataInicio() != null &&
                    parrParametros.getDataInicio().compareTo(item.getData().toLocalDate()) > 0) {
                mostraLinha = false;
            }

            // A header is printed whenever an in-period row's code differs from the last header's
            // code. existeNoTotal is false for a fresh subtotal and also when the preceding row
            // was a pre-start row, which clears the flag; only when it is true is the previous
            // product's subtotal written, added to the total and replaced.
            if (!ultimaComparacao.equals(item.codigoProduto) && mostraLinha) {
                boolean existeNoTotal = subTotal.isMostraRegistro();
                quantidadeProdutos++;
                if (existeNoTotal) {
                    escreveSomaSubTotal(viewer, subTotal, total, parrParametros.getCasasDecimais());
                    subTotal = new RegistrosPeps();
                }
                viewer.saltaLinha();
                // One full-width cell holds the product code and description.
                viewer.inicioNivel(new int[]{100});
                viewer.inicioTitulo();
                viewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey("") + item.codigoProduto + XorStringDecoderB.decryptWithFixedKey("") + item.getDescricaoProduto(), false);
                viewer.fimTitulo();
                ultimaComparacao = item.codigoProduto;
                viewer.fimNivel();
            }
            viewer.inicioLinha();

            viewer.escreveColuna(item.getData().toLocalDate());
            viewer.escreveColuna(item.getTipoDocumento());
            viewer.escreveColuna(item.getDocumento());
            viewer.escreveColuna(item.getQuantidadeEntrada(), parrParametros.getCasasDecimais(), false);
            viewer.escreveColuna(item.getQuantidadeSaida(), parrParametros.getCasasDecimais(), false);
            // Opening rows show estoquePepsAntigo, the layer quantity still open at the start
            // date, rather than the running balance.
            final BigDecimal valor = mostraLinha ? item.getSaldoQuantidade() : item.getEstoquePepsAntigo();
            viewer.escreveColuna(valor, parrParametros.getCasasDecimais());
            viewer.escreveColuna(item.getCustoUnitario(), parrParametros.getCasasDecimais(), false);
            viewer.escreveColuna(item.getCustoEntrada(), parrParametros.getCasasDecimais(), false);
            viewer.escreveColuna(item.getCustoSaida(), parrParametros.getCasasDecimais(), false);
            // Opening rows are valued as that quantity times their own unit cost at the chosen
            // scale; for example 4 units at 2.5 with 2 decimals gives 4 × 2.50 = 10.00.
            viewer.escreveColuna(mostraLinha ?
                                    item.getSaldoValor() :
                                    valor.multiply(item.custoUnitario.setScale(parrParametros.getCasasDecimais(), RoundingMode.HALF_EVEN)).
                                            setScale(parrParametros.getCasasDecimais(), RoundingMode.HALF_EVEN),
                            parrParametros.getCasasDecimais());
            viewer.escreveColuna(item.getValorPeps(), parrParametros.getCasasDecimais(), false);

            // The observation is printed in a 5-point font, then the 6-point font is restored for
            // the next row.
            viewer.setFonte(new Font(Font.HELVETICA, 5, Font.NORMAL));
            viewer.escreveColuna(item.getObservacao());
            viewer.setFonte(new Font(Font.HELVETICA, 6, Font.NORMAL));

            viewer.fimLinha();
            // With parrManterSaldo false, the subtotal's balance fields are overwritten by this
            // row's running balance, so after the product's last row they hold its closing
            // balance.
            if (mostraLinha) {
                this.somaTotalSubTotal(subTotal, item, false);
            } else {
                subTotal.setMostraRegistro(false);
            }
        }
        // With two or more products, the first products' subtotals were already written at each
        // header change, so only the last one remains to flush. With one product no subtotal line
        // is printed and the subtotal is merged straight into the total.
        if (quantidadeProdutos > 1) {
            this.escreveSomaSubTotal(viewer, subTotal, total, parrParametros.getCasasDecimais());
        } else {
            this.somaTotalSubTotal(total, subTotal, true);
        }
        viewer.saltaLinha();
        this.escreveTotalSubTotal(viewer, total, XorStringDecoderB.decryptWithFixedKey(""), parrParametros.getCasasDecimais());
        viewer.fimRelatorio();
        return viewer.getRemessa();
    }

    /**
     * Prints a subtotal footer with no label, then adds it to the total with summed balances. For
     * example closing balances of 10 units / 50.00 and 4 units / 12.00 give a total of 14 units /
     * 62.00.
     */
    private void escreveSomaSubTotal(final UViewer parrViewer, final RegistrosPeps parrSubTotal,
                                     final RegistrosPeps parrTotal, final int parrCasasDecimais) {
        parrViewer.saltaLinha();
        this.escreveTotalSubTotal(parrViewer, parrSubTotal, "", parrCasasDecimais);
        this.somaTotalSubTotal(parrTotal, parrSubTotal, true);
    }

    /**
     * Footer cells are placed by column position to line up with the 12 row columns; positions 2,
     * 3 and 7 get blank text.
     */
    private void escreveTotalSubTotal(final UViewer parrViewer, final RegistrosPeps parrTotal,
                                      final String parrDescricao, final int parrCasasDecimais) {
        int indice = 1;
        parrViewer.inicioRodape();
        parrViewer.escreveRodape(indice++, parrDescricao);
        parrViewer.escreveRodape(indice++, "");
        parrViewer.escreveRodape(indice++, "");
        parrViewer.escreveRodape(indice++, parrTotal.getQuantidadeEntrada(), parrCasasDecimais);
        parrViewer.escreveRodape(indice++, parrTotal.getQuantidadeSaida(), parrCasasDecimais);
        parrViewer.escreveRodape(indice++, parrTotal.getSaldoQuantidade(), parrCasasDecimais);
        parrViewer.escreveRodape(indice++, "");
        parrViewer.escreveRodape(indice++, parrTotal.getCustoEntrada(), parrCasasDecimais);
        parrViewer.escreveRodape(indice++, parrTotal.getCustoSaida(), parrCasasDecimais);
        parrViewer.escreveRodape(indice++, parrTotal.getSaldoValor(), parrCasasDecimais);
        // column 11 (valor PEPS) is left without a footer value
        parrViewer.escreveRodape(12, "");

        parrViewer.fimRodape();
    }

    /**
     * Adds the source's entry and exit quantities and costs into the target and marks it shown. A
     * null target field takes the source value; once the target holds a value, a null source field
     * makes BigDecimal.add throw a NullPointerException.
     */
    private void somaTotalSubTotal(final RegistrosPeps parrTotal, final RegistrosPeps parrSubTotal, final boolean parrManterSaldo) {
        parrTotal.setMostraRegistro(true);
        parrTotal.setQuantidadeEntrada(parrTotal.getQuantidadeEntrada() == null ? parrSubTotal.getQuantidadeEntrada() :
                parrTotal.getQuantidadeEntrada().add(parrSubTotal.getQuantidadeEntrada()));
        parrTotal.setQuantidadeSaida(parrTotal.getQuantidadeSaida() == null ? parrSubTotal.getQuantidadeSaida() :
                parrTotal.getQuantidadeSaida().add(parrSubTotal.getQuantidadeSaida()));
        parrTotal.setCustoEntrada(parrTotal.getCustoEntrada() == null ? parrSubTotal.getCustoEntrada() :
                parrTotal.getCustoEntrada().add(parrSubTotal.getCustoEntrada()));
        parrTotal.setCustoSaida(parrTotal.getCustoSaida() == null ? parrSubTotal.getCustoSaida() :
                parrTotal.getCustoSaida().add(parrSubTotal.getCustoSaida()));

        // true sums balances, used when adding product subtotals into the total. false overwrites
        // them, used per row because each row's balance is already cumulative: rows with balances
        // 5 then 8 leave a subtotal balance of 8, not 13.
        if (parrManterSaldo) {
            parrTotal.setSaldoQuantidade(parrTotal.getSaldoQuantidade() == null ? parrSubTotal.getSaldoQuantidade() :
                    parrTotal.getSaldoQuantidade().add(parrSubTotal.getSaldoQuantidade()));
            parrTotal.setSaldoValor(parrTotal.getSaldoValor() == null ? parrSubTotal.getSaldoValor() :
                    parrTotal.getSaldoValor().add(parrSubTotal.getSaldoValor()));
        } else {
            parrTotal.setSaldoQuantidade(parrSubTotal.getSaldoQuantidade());
            parrTotal.setSaldoValor(parrSubTotal.getSaldoValor());
        }
    }

    /**
     * Pre-start movements must be loaded first, because both loaders derive running balances and
     * open layers from the rows already in the list. The period movements are then appended to the
     * same list.
     */
    private List<RegistrosPeps> buscaDados(final RParametrosRegistroControleEstoquePEPSRelatorio parrParametros) {
        final List<RegistrosPeps> lista = new ArrayList<>();
        if (parrParametros.getDataInicio() != null) {
            lista.addAll(this.buscaDadosAnteriores(parrParametros));
        }

        this.buscaDadosGeral(parrParametros, lista);
        // Hides pre-start rows whose opening quantity is zero: layers fully consumed before the
        // start date, and every pre-start exit row, since exit rows always carry zero there.
        if (parrParametros.getDataInicio() != null) {
            lista.stream().filter(item -> {
                boolean excluir = false;
                if (parrParametros.getDataInicio().compareTo(item.getData().toLocalDate()) > 0 &&
                        item.getEstoquePepsAntigo().compareTo(BigDecimal.ZERO) == 0) {
                    excluir = true;
                }
                return excluir;
            }).forEach(item -> item.setMostraRegistro(false));
        }
        return lista;
    }

    /**
     * Writes the filter values as header parameters; getListaFiliais must be non-null, and also
     * non-empty whenever the single-branch path reads its first element.
     */
    private void escreveInformacoesCabecalho(final UViewer parrViewer, final RParametrosRegistroControleEstoquePEPSRelatorio parrParametros) {
        String filial;
        // All branch names are joined only when the PRECO_POR_FILIAL feature is active and the
        // list does not hold exactly one branch; otherwise only the first branch is shown.
        if (isPrecoPorFilial() && parrParametros.getListaFiliais().size() != 1) {
            filial = parrParametros.getListaFiliais().stream().
                    map(Filial::getRazaoSocialCompleta).collect(Collectors.joining(XorStringDecoderB.decryptWithFixedKey("")));
        } else {
            filial = parrParametros.getListaFiliais().get(0).getRazaoSocialCompleta();
        }
        parrViewer.escreveParametro(XorStringDecoderB.decryptWithFixedKey(""), filial);

        if (parrParametros.getProdutoPesquisa() != null) {
            String ncm = "";
            // The NCM code is fetched only when the product has a non-null, non-zero NCM id;
            // otherwise it prints blank.
            if (!Util.longNullOuZero(parrParametros.getProdutoPesquisa().getIdNcm())) {
                ncm = NcmRN.getInstance().buscarPorId(parrParametros.getProdutoPesquisa().getIdNcm()).getCodigo();
            }
            parrViewer.escreveParametro(XorStringDecoderB.decryptWithFixedKey(""),
                    parrParametros.getProdutoPesquisa().getCodigo() + XorStringDecoderB.decryptWithFixedKey("") + parrParametros.getProdutoPesquisa().getNome());
            parrViewer.escreveParametro(XorStringDecoderB.decryptWithFixedKey(""),
                    XorStringDecoderB.decryptWithFixedKey("") + parrParametros.getProdutoPesquisa().getUnidadeMedida() + XorStringDecoderB.decryptWithFixedKey("") + ncm);
        }

        // The period line is printed if either bound is set, and a missing bound prints blank.
        if (parrParametros.getDataInicio() != null || parrParametros.getDataFim() != null) {
            String dataInicio = "";
            String dataFim = "";
            if (parrParametros.getDataInicio() != null) {
                dataInicio = Util.formataDataHora(parrParametros.getDataInicio(), "");
            }
            if (parrParametros.getDataFim() != null) {
                dataFim = Util.formataDataHora(parrParametros.getDataFim(), "");
            }
            parrViewer.escreveParametro(XorStringDecoderB.decryptWithFixedKey(""), dataInicio + XorStringDecoderB.decryptWithFixedKey("") + dataFim);
        }

        if (parrParametros.getFornecedor() != null) {
            parrViewer.escreveParametro(XorStringDecoderB.decryptWithFixedKey(""), parrParametros.getFornecedor().getCodigo() +
                    XorStringDecoderB.decryptWithFixedKey("") + parrParametros.getFornecedor().getNome());
        }

        // The product-group line is written by the inherited helper using the selected group id.
        this.imprimirParametroGrupoProduto(parrViewer, parrParametros.getIdGrupoProduto());

    }

    /**
     * Reads the PRECO_POR_FILIAL feature flag from the FuncionalidadeManager singleton on each
     * call.
     */
    public static boolean isPrecoPorFilial(){
        final FuncionalidadeManager manager = FuncionalidadeManager.getInstance();
        return manager.isAtiva(Funcionalidade.PRECO_POR_FILIAL);
    }


    /**
     * Builds the SELECT shared by both loaders: columns, a cost subquery added by ProdutoCommonRN,
     * joins, two fixed flag conditions, optional filters and three orderings. Each call returns a
     * new USelect, so the date conditions callers add afterwards stay local to that query.
     */
    private USelect geraQueryPadrao(final RParametrosRegistroControleEstoquePEPSRelatorio parrParametros) {
        final USelect queryUtil = new USelect(XorStringDecoderB.decryptWithFixedKey(""));
        queryUtil.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey("")));
        queryUtil.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        queryUtil.add(new ColunaSQL("", ""));
        queryUtil.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        queryUtil.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        queryUtil.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));

        ProdutoCommonRN.getInstance().addSubQueryCustoPorProdutoFilialDataHora(queryUtil, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""),
                XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));

        queryUtil.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        queryUtil.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        queryUtil.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        queryUtil.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        queryUtil.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        queryUtil.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));

        queryUtil.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
        queryUtil.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
        queryUtil.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
        queryUtil.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));

        queryUtil.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));

        // Both flag columns must equal the NAO id of EnumSimNao.
        queryUtil.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, EnumSimNao.NAO.getId().intValue()));
        queryUtil.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, EnumSimNao.NAO.getId().intValue()));

        // With a null or empty branch list, no branch restriction is applied.
        if (!Util.listNullOrEmpty(parrParametros.getListaFiliais())) {
            queryUtil.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.CONTIDO_EM, Util.formataArrayCodigo(parrParametros.getListaFiliais())));
        }
        if (parrParametros.getProdutoPesquisa() != null) {
            queryUtil.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, parrParametros.getProdutoPesquisa().getId()));
        }
        if (parrParametros.getFornecedor() != null) {
            queryUtil.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, parrParametros.getFornecedor().getId()));
        }
        // Restricts to the group hierarchy that getRelatorio resolved; with no group selected the
        // list is null and this filter is skipped.
        if (parrParametros.getGruposProdutos() != null) {
            queryUtil.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.CONTIDO_EM,
                    (AbstractPojo[]) parrParametros.getGruposProdutos().toArray(new HierarquiaGrupoProduto[0])));
        }

        // Result order decides which entry layers an exit consumes first and where the product
        // headers fall in the report.
        queryUtil.add(new Ordem(XorStringDecoderB.decryptWithFixedKey("")));
        queryUtil.add(new Ordem(XorStringDecoderB.decryptWithFixedKey("")));
        queryUtil.add(new Ordem(XorStringDecoderB.decryptWithFixedKey("")));

        return queryUtil;
    }

    /**
     * Loads movements dated strictly before the start date. A non-zero quantity makes an entry
     * row; null or zero makes exit rows with parrInicial true, so consumed layers also lower
     * estoquePepsAntigo.
     */
    private List<RegistrosPeps> buscaDadosAnteriores(final RParametrosRegistroControleEstoquePEPSRelatorio parrParametros) {

        final List<RegistrosPeps> lista = new ArrayList<>();
        final USelect queryUtil = geraQueryPadrao(parrParametros);

        queryUtil.add(new Condicao("", Operador.MENOR_QUE, parrParametros.getDataInicio()));

        final Sql sql = new Sql(queryUtil);
        sql.executaQuery();
        // Each row's result is appended before the next row is read, so later exits see earlier
        // entries as open layers.
        while (sql.next()) {
            BigDecimal quantidade = sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""));
            if (!Util.bigDecimalNullOrZero(quantidade)) {
                // entrada
                lista.add(processaEntrada(lista, sql, quantidade, parrParametros));
            } else {
                // saida
                lista.addAll(processaSaida(lista, sql, parrParametros, true));
            }
        }
        sql.close();
        return lista;
    }

    /**
     * Loads the period window, which runs from the start date inclusive to the end date exclusive,
     * each bound optional. Rows are appended after the opening rows so balances continue from
     * them. Exits here leave estoquePepsAntigo untouched, so it keeps the quantity open at the
     * start date.
     */
    private void buscaDadosGeral(final RParametrosRegistroControleEstoquePEPSRelatorio parrParametros, final List<RegistrosPeps> parrLista) {

        final USelect queryUtil = geraQueryPadrao(parrParametros);

        if (parrParametros.getDataInicio() != null) {
            queryUtil.add(new Condicao("", Operador.MAIOR_IGUAL_QUE, parrParametros.getDataInicio()));
        }
        if (parrParametros.getDataFim() != null) {
            queryUtil.add(new Condicao("", Operador.MENOR_QUE, parrParametros.getDataFim()));
        }

        final Sql sql = new Sql(queryUtil);
        sql.executaQuery();
        while (sql.next()) {
            BigDecimal quantidade = sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""));
            if (!Util.bigDecimalNullOrZero(quantidade)) {
                // entrada
                parrLista.add(processaEntrada(parrLista, sql, quantidade, parrParametros));
            } else {
                // saida
                parrLista.addAll(processaSaida(parrLista, sql, parrParametros, false));
            }
        }
        sql.close();
    }

    /**
     * Builds one entry row. The caller passes only a non-null, non-zero quantity, so the division
     * for valorPeps cannot divide by zero. The unit-cost column must be non-null.
     */
    private RegistrosPeps processaEntrada(final List<RegistrosPeps> parrLista, final Sql parrSql,
                                          final BigDecimal parrQuantidade, final RParametrosRegistroControleEstoquePEPSRelatorio parrParametros) {
        final RegistrosPeps registro = new RegistrosPeps();
        registro.setMostraRegistro(true);
        registro.setData(parrSql.getDateTime(XorStringDecoderB.decryptWithFixedKey("")));
        registro.setCodigoProduto(parrSql.getString(XorStringDecoderB.decryptWithFixedKey("")));
        registro.setDescricaoProduto(parrSql.getString(XorStringDecoderB.decryptWithFixedKey("")));
        // Group id and name are filled only when filtering by groups; the name is blank if no
        // hierarchy in the list matches.
        if (parrParametros.getGruposProdutos() != null) {
            registro.setIdGrupoProduto(parrSql.getLong(XorStringDecoderB.decryptWithFixedKey("")));
            registro.setDescricaoGrupoProduto(parrParametros.getGruposProdutos().stream().
                    filter(item -> registro.getIdGrupoProduto().equals(item.getId())).
                    map(Hierarquia::getNome).findFirst().orElse(""));
        }
        final int tipoMovimento = parrSql.getInt(XorStringDecoderB.decryptWithFixedKey(""));

        // MovimentoEstoqueRN resolves the document number and document type from the movement type
        // and three other columns of the row.
        final Map<String, ?> tipoDocumento = MovimentoEstoqueRN.getInstance().
                buscaTiposDocumentosMovimentacao(tipoMovimento, parrSql.getLong(XorStringDecoderB.decryptWithFixedKey("")),
                        parrSql.getString(XorStringDecoderB.decryptWithFixedKey("")), parrSql.getString(XorStringDecoderB.decryptWithFixedKey("")));
        registro.setDocumento((String) tipoDocumento.get(XorStringDecoderB.decryptWithFixedKey("")));
        registro.setTipoDocumento((String) tipoDocumento.get(XorStringDecoderB.decryptWithFixedKey("")));

        registro.setQuantidadeEntrada(parrQuantidade);
        // All earlier rows of the same product, across both loads and including exit rows; the new
        // row is not in the list yet.
        List<RegistrosPeps> lista = parrLista.stream().filter(item -> registro.getCodigoProduto().equals(item.getCodigoProduto())).
                collect(Collectors.toList());
        // Both branches take the last matching row, so the balance continues from it: a previous
        // balance of 10 plus an entry of 3 gives 13. A product's first row starts from its own
        // quantity.
        registro.setSaldoQuantidade(
                Util.listNullOrEmpty(lista) ? parrQuantidade :
                        (lista.size() == 1 ? lista.get(0).getSaldoQuantidade().add(parrQuantidade) :
                                lista.get(lista.size() - 1).getSaldoQuantidade().add(parrQuantidade)));
        registro.setCustoUnitario(parrSql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey("")));
        // The unit cost is rounded HALF_EVEN to the chosen scale before multiplying: 3 units at
        // 1.235 with 2 decimals gives 3 × 1.24 = 3.72, and valorPeps is 3.72 / 3 = 1.24.
        registro.setCustoEntrada(parrQuantidade.multiply(registro.getCustoUnitario().
                setScale(parrParametros.getCasasDecimais(), RoundingMode.HALF_EVEN)).
                setScale(parrParametros.getCasasDecimais(), RoundingMode.HALF_EVEN));
        registro.setSaldoValor(Util.listNullOrEmpty(lista) ? registro.getCustoEntrada() :
                (lista.size() == 1 ? lista.get(0).getSaldoValor().add(registro.getCustoEntrada()) :
                        lista.get(lista.size() - 1).getSaldoValor().add(registro.getCustoEntrada())));
        registro.setValorPeps(registro.custoEntrada.
                setScale(parrParametros.getCasasDecimais(), RoundingMode.HALF_EVEN).
                divide(registro.quantidadeEntrada, parrParametros.getCasasDecimais(), RoundingMode.HALF_EVEN));
        registro.setObservacao(XorStringDecoderB.decryptWithFixedKey(""));
        registro.setQuantidadeSaida(BigDecimal.ZERO);
        registro.setCustoSaida(BigDecimal.ZERO);
        // The whole entry opens as a layer. estoquePeps is drawn down by every later exit, while
        // estoquePepsAntigo is drawn down only by pre-start exits.
        registro.setEstoquePeps(parrQuantidade);
        registro.setEstoquePepsAntigo(parrQuantidade);
        return registro;
    }

    /**
     * Splits one exit across this product's open layers in list order. temp is the same object
     * held in parrLista, so lowering its estoquePeps changes the entry row itself. For example,
     * layers of 5 and 10 and an exit of 8 give a row of 5 that empties the first layer and a row
     * of 3 that leaves 7 in the second.
     */
    private List<RegistrosPeps> processaSaida(final List<RegistrosPeps> parrLista, final Sql parrSql,
                                              final RParametrosRegistroControleEstoquePEPSRelatorio parrParametros,
                                              final boolean parrInicial) {
        BigDecimal parrQuantidade = parrSql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""));
        final BigDecimal quantidadeSaida = parrQuantidade;
        BigDecimal somaSaidas = BigDecimal.ZERO;
        BigDecimal custoUnitario = BigDecimal.ZERO;
        final List<RegistrosPeps> result = new ArrayList<>();

        for (RegistrosPeps temp : parrLista.stream().
                filter(item -> {
                    boolean retorno = false;

                    // A layer is open when it came from an entry, still has quantity left and
                    // belongs to the product on the current result row.
                    if (item.getQuantidadeEntrada().compareTo(BigDecimal.ZERO) > 0 &&
                            item.estoquePeps.compareTo(BigDecimal.ZERO) > 0 &&
                            item.getCodigoProduto().equals(parrSql.getString(XorStringDecoderB.decryptWithFixedKey("")))) {
                        retorno = true;
                    }

                    return retorno;
                }).
                collect(Collectors.toList())) {
            final String documento = XorStringDecoderB.decryptWithFixedKey("") + temp.getDocumento();
            // The layer is smaller than what remains of the exit, so it is consumed whole and the
            // loop moves on to the next layer.
            if (temp.getEstoquePeps().compareTo(parrQuantidade) < 0) {
                if (temp.getEstoquePeps().compareTo(BigDecimal.ZERO) > 0) {
                    // Multiplying and dividing by the same quantity yields the layer's unit cost
                    // at the chosen scale: 2.345 over 4 units with 2 decimals gives 2.34 under
                    // HALF_EVEN.
                    custoUnitario = temp.getCustoUnitario().multiply(temp.getEstoquePeps()).
                            divide(temp.getEstoquePeps(), parrParametros.getCasasDecimais(), RoundingMode.HALF_EVEN);
                    result.add(this.getNovoRegistroSaida(parrSql, parrLista, temp.getEstoquePeps(),
                            temp.getEstoquePeps(), custoUnitario, somaSaidas, documento + XorStringDecoderB.decryptWithFixedKey(""), parrParametros));
                    parrQuantidade = parrQuantidade.subtract(temp.getEstoquePeps());
                    // Holds the value of the layer just consumed whole; the next split row
                    // subtracts it from the running value balance.
                    somaSaidas = temp.getEstoquePeps().multiply(custoUnitario);
                    temp.setEstoquePeps(BigDecimal.ZERO);
                    if (parrInicial) {
                        temp.setEstoquePepsAntigo(BigDecimal.ZERO);
                    }
                }
                // Records the cost just used. If no row has been produced yet, it takes the cost
                // column of the current result row instead.
                this.ultimoCustoUnitario = Util.listNullOrEmpty(result) ? parrSql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey("")) : custoUnitario;
            } else {
                // The layer covers the rest of the exit: it is reduced, one final row is written
                // for the remaining quantity, and the loop stops.
                temp.setEstoquePeps(temp.getEstoquePeps().subtract(parrQuantidade));
                if (parrInicial) {
                    temp.setEstoquePepsAntigo(temp.getEstoquePepsAntigo().subtract(parrQuantidade));
                }

                if (parrQuantidade.compareTo(BigDecimal.ZERO) > 0) {
                    custoUnitario = temp.getCustoUnitario().multiply(parrQuantidade).
                            divide(parrQuantidade, parrParametros.getCasasDecimais(), RoundingMode.HALF_EVEN);
                } else {
                    custoUnitario = BigDecimal.ZERO;
                }

                // Passes the full exit quantity as the amount to deduct, so this final row's
                // running balance reflects the whole exit.
                result.add(this.getNovoRegistroSaida(parrSql, parrLista, parrQuantidade, quantidadeSaida, custoUnitario, somaSaidas,
                        documento, parrParametros));
                parrQuantidade = BigDecimal.ZERO;
                break;
            }
        }

        // Quantity still left after all layers means the exit exceeds the open stock. The
        // remainder gets one row with a fallback cost: the cost just computed, else
        // ultimoCustoUnitario, else the unit cost of the last row in the whole list, of any
        // product, else zero.
        if (parrQuantidade.compareTo(BigDecimal.ZERO) > 0) {
            if (Util.bigDecimalNullOrZero(custoUnitario)) {
                custoUnitario = !Util.bigDecimalNullOrZero(this.ultimoCustoUnitario) ? this.ultimoCustoUnitario :
                        (Util.listNullOrEmpty(parrLista) ? BigDecimal.ZERO : (parrLista.size() == 1 ? parrLista.get(0).getCustoUnitario() :
                                parrLista.get(parrLista.size() - 1).getCustoUnitario()));
            }
            result.add(this.getNovoRegistroSaida(parrSql, parrLista, parrQuantidade, quantidadeSaida, custoUnitario, somaSaidas,
                    XorStringDecoderB.decryptWithFixedKey(""), parrParametros));
        }

        // Reached when no layer was open and the exit quantity is not positive, so the movement
        // still yields one row.
        if (Util.listNullOrEmpty(result)) {
            result.add(this.getNovoRegistroSaida(parrSql, parrLista, parrQuantidade, quantidadeSaida, custoUnitario, somaSaidas,
                    XorStringDecoderB.decryptWithFixedKey(""), parrParametros));
        }

        return result;
    }

    /**
     * Builds one exit row. parrQuantidade is this row's share and quantidadeBaixa the amount
     * deducted from the running quantity balance. None of the rows from the current exit are in
     * parrLista yet, so each split row deducts from the same prior balance, and the final row
     * lands on the correct closing figure.
     */
    private RegistrosPeps getNovoRegistroSaida(final Sql parrSql, final List<RegistrosPeps> parrLista, final BigDecimal parrQuantidade,
                                               final BigDecimal quantidadeBaixa, final BigDecimal parrCustoUnitario, final BigDecimal parrSomaSaidas,
                                               final String parrObservacao, final RParametrosRegistroControleEstoquePEPSRelatorio parrParametros) {
        final RegistrosPeps registro = new RegistrosPeps();
        registro.setMostraRegistro(true);

        if (parrParametros.getGruposProdutos() != null) {
            registro.setIdGrupoProduto(parrSql.getLong(XorStringDecoderB.decryptWithFixedKey("")));
            registro.setDescricaoGrupoProduto(parrParametros.getGruposProdutos().stream().
                    filter(item -> registro.getIdGrupoProduto().equals(item.getId())).
                    map(Hierarquia::getNome).findFirst().orElse(""));
        }

        registro.setData(parrSql.getDateTime(XorStringDecoderB.decryptWithFixedKey("")));
        registro.setCodigoProduto(parrSql.getString(XorStringDecoderB.decryptWithFixedKey("")));
        registro.setDescricaoProduto(parrSql.getString(XorStringDecoderB.decryptWithFixedKey("")));

        final int tipoMovimento = parrSql.getInt(XorStringDecoderB.decryptWithFixedKey(""));
        final Map<String, ?> tipoDocumento = MovimentoEstoqueRN.getInstance().
                buscaTiposDocumentosMovimentacao(tipoMovimento, parrSql.getLong(XorStringDecoderB.decryptWithFixedKey("")),
                        parrSql.getString(XorStringDecoderB.decryptWithFixedKey("")), parrSql.getString(XorStringDecoderB.decryptWithFixedKey("")));
        registro.setDocumento((String) tipoDocumento.get(XorStringDecoderB.decryptWithFixedKey("")));
        registro.setTipoDocumento((String) tipoDocumento.get(XorStringDecoderB.decryptWithFixedKey("")));

        registro.setQuantidadeSaida(parrQuantidade);
        List<RegistrosPeps> lista = parrLista.stream().filter(item -> registro.getCodigoProduto().equals(item.getCodigoProduto())).
                collect(Collectors.toList());
        // Without an earlier row for the product, the balances start negative.
        registro.setSaldoQuantidade(
                Util.listNullOrEmpty(lista) ? quantidadeBaixa.multiply(BigDecimal.valueOf(-1)) :
                        (lista.size() == 1 ? lista.get(0).getSaldoQuantidade().subtract(quantidadeBaixa) :
                                lista.get(lista.size() - 1).getSaldoQuantidade().subtract(quantidadeBaixa)));
        registro.setCustoUnitario(parrCustoUnitario);
        // The exit cost is quantity times unit cost with no rounding.
        registro.setCustoSaida(parrQuantidade.multiply(registro.getCustoUnitario()));
        // Example: a prior balance of 15 units worth 40.00 in layers 5 × 2.00 and 10 × 3.00, and
        // an exit of 8. The first row gives balance 15 − 5 = 10 and value 40.00 − 10.00 = 30.00.
        // The second gives 15 − 8 = 7 and 40.00 − 9.00 − 10.00 = 21.00.
        registro.setSaldoValor(Util.listNullOrEmpty(lista) ? registro.getCustoSaida().multiply(BigDecimal.valueOf(-1)) :
                (lista.size() == 1 ?
                        lista.get(0).getSaldoValor().subtract(registro.getCustoSaida()).subtract(parrSomaSaidas) :
                        lista.get(lista.size() - 1).getSaldoValor().subtract(registro.getCustoSaida()).subtract(parrSomaSaidas)));
        registro.setObservacao(parrObservacao);
        registro.setValorPeps(parrCustoUnitario);
        registro.setCustoEntrada(BigDecimal.ZERO);
        registro.setQuantidadeEntrada(BigDecimal.ZERO);
        // Zero layer fields mean exit rows never serve as layers and are hidden as pre-start rows.
        registro.setEstoquePeps(BigDecimal.ZERO);
        registro.setEstoquePepsAntigo(BigDecimal.ZERO);
        return registro;
    }

    /**
     * One report row. Entry rows also carry their layer state, and the same type serves as the
     * subtotal and total accumulator in escreveRelatorio.
     */
    private static class RegistrosPeps {

        private LocalDateTime data;
        private String codigoProduto;
        private String descricaoProduto;
        private String tipoDocumento;
        private String documento;
        private BigDecimal quantidadeEntrada;
        private BigDecimal quantidadeSaida;
        /**
         * Running quantity balance of the product after this row.
         */
        private BigDecimal saldoQuantidade;
        private BigDecimal custoUnitario;
        private BigDecimal custoEntrada;
        private BigDecimal custoSaida;
        private BigDecimal saldoValor;
        /**
         * For an entry, its cost divided by its quantity at the chosen scale; for an exit, the
         * unit cost applied.
         */
        private BigDecimal valorPeps;
        private TipoNotaFiscal tipoNotaFiscal;
        private String observacao;
        /**
         * Quantity of this entry still open to later exits; always zero on exit rows.
         */
        private BigDecimal estoquePeps;
        private Long idGrupoProduto;
        private String descricaoGrupoProduto;
        /**
         * Quantity of this entry still open at the start date; display uses it for pre-start rows
         * and buscaDados hides them when it is zero.
         */
        private BigDecimal estoquePepsAntigo;
        /**
         * Defaults to false. Rows set it true when built and buscaDados may clear it; on subTotal
         * it is false when fresh or after a pre-start row, and it decides whether a subtotal is
         * flushed.
         */
        private boolean mostraRegistro;

        public LocalDateTime getData() {
            return data;
        }

        public void setData(final LocalDateTime parrData) {
            this.data = parrData;
        }

        public String getCodigoProduto() {
            return this.codigoProduto;
        }

        public void setCodigoProduto(final String parrCodigoProduto) {
            this.codigoProduto = parrCodigoProduto;
        }

        public String getDescricaoProduto() {
            return this.descricaoProduto;
        }

        public void setDescricaoProduto(final String parrDescricaoProduto) {
            this.descricaoProduto = parrDescricaoProduto;
        }

        public String getTipoDocumento() {
            return this.tipoDocumento;
        }

        public void setTipoDocumento(final String parrTipoDocumento) {
            this.tipoDocumento = parrTipoDocumento;
        }

        public String getDocumento() {
            return this.documento;
        }

        public void setDocumento(final String parrDocumento) {
            this.documento = parrDocumento;
        }

        public BigDecimal getQuantidadeEntrada() {
            return this.quantidadeEntrada;
        }

        public void setQuantidadeEntrada(final BigDecimal parrQuantidadeEntrada) {
            this.quantidadeEntrada = parrQuantidadeEntrada;
        }

        public BigDecimal getQuantidadeSaida() {
            return this.quantidadeSaida;
        }

        public void setQuantidadeSaida(final BigDecimal parrQuantidadeSaida) {
            this.quantidadeSaida = parrQuantidadeSaida;
        }

        public BigDecimal getSaldoQuantidade() {
            return this.saldoQuantidade;
        }

        public void setSaldoQuantidade(final BigDecimal parrSaldoQuantidade) {
            this.saldoQuantidade = parrSaldoQuantidade;
        }

        public BigDecimal getCustoUnitario() {
            return this.custoUnitario;
        }

        public void setCustoUnitario(final BigDecimal parrCustoUnitario) {
            this.custoUnitario = parrCustoUnitario;
        }

        public BigDecimal getCustoEntrada() {
            return this.custoEntrada;
        }

        public void setCustoEntrada(final BigDecimal parrCustoEntrada) {
            this.custoEntrada = parrCustoEntrada;
        }

        public BigDecimal getCustoSaida() {
            return this.custoSaida;
        }

        public void setCustoSaida(final BigDecimal parrCustoSaida) {
            this.custoSaida = parrCustoSaida;
        }

        public BigDecimal getSaldoValor() {
            return this.saldoValor;
        }

        public void setSaldoValor(final BigDecimal parrSaldoValor) {
            this.saldoValor = parrSaldoValor;
        }

        public BigDecimal getValorPeps() {
            return this.valorPeps;
        }

        public void setValorPeps(final BigDecimal parrValorPeps) {
            this.valorPeps = parrValorPeps;
        }

        public TipoNotaFiscal getTipoNotaFiscal() {
            return this.tipoNotaFiscal;
        }

        public void setTipoNotaFiscal(final TipoNotaFiscal parrTipoNotaFiscal) {
            this.tipoNotaFiscal = parrTipoNotaFiscal;
        }

        public String getObservacao() {
            return this.observacao;
        }

        public void setObservacao(final String parrObservacao) {
            this.observacao = parrObservacao;
        }

        public BigDecimal getEstoquePeps() {
            return this.estoquePeps;
        }

        public void setEstoquePeps(final BigDecimal parrEstoquePeps) {
            this.estoquePeps = parrEstoquePeps;
        }

        public BigDecimal getEstoquePepsAntigo() {
            return this.estoquePepsAntigo;
        }

        public void setEstoquePepsAntigo(final BigDecimal parrEstoquePepsAntigo) {
            this.estoquePepsAntigo = parrEstoquePepsAntigo;
        }

        public Long getIdGrupoProduto() {
            return idGrupoProduto;
        }

        public void setIdGrupoProduto(final Long parrIdGrupoProduto) {
            this.idGrupoProduto = parrIdGrupoProduto;
        }

        public String getDescricaoGrupoProduto() {
            return descricaoGrupoProduto;
        }

        public void setDescricaoGrupoProduto(final String parrDescricaoGrupoProduto) {
            this.descricaoGrupoProduto = parrDescricaoGrupoProduto;
        }

        public boolean isMostraRegistro() {
            return mostraRegistro;
        }

        public void setMostraRegistro(final boolean parrMostraRegistro) {
            this.mostraRegistro = parrMostraRegistro;
        }
    }
}
