/*
 * Applies the business rules for poverty-combat fund (FCP) records: it validates a record before
 * it is saved, and it computes the FCP owed by a branch over a date range. buscarListaFCP loads
 * the branch's FCP records and groups them by NCM id. It then passes the NCM ids and that map to
 * three collectors: sales invoices, point-of-sale sales and entry invoice credits. Each collector
 * turns DAO result rows into FundoCombatePobrezaProdutoDocumento entries. For each row, a
 * collector keeps the stored FCP value when it is non-zero; otherwise it takes the rate from the
 * first FCP record for the row's NCM and derives a base. buscarValorAPagarFCP nets those entries,
 * outputs minus entries, and never returns less than zero.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.GridControler;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.util.MapResultSet;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.dao.FundoCombatePobrezaCommonDAO;
import br.telnerio.commons.domain.pojo.Estado;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.FundoCombatePobreza;
import br.telnerio.commons.domain.pojo.FundoCombatePobrezaProdutoDocumento;
import br.telnerio.commons.domain.pojo.ModeloNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.IPPT;
import br.telnerio.commons.domain.pojo.enuns.TipoNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.TipoRegistroProduto;
import br.telnerio.commons.domain.pojo.enuns.TributacaoProduto;
import br.telnerio.commons.sped.fiscal.UtilSped;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import unnamed.XorStringDecoderB;

/**
 * Generic rule class bound to FundoCombatePobreza and its DAO; every query below reaches the
 * database only through getDao().
 */
public class FundoCombatePobrezaCommonRN
        extends AbstractRegraNegocio<FundoCombatePobreza, FundoCombatePobrezaCommonDAO> {

    /**
     * Builds its own DAO, so callers need nothing beyond the class itself.
     */
    public FundoCombatePobrezaCommonRN() {
        super(new FundoCombatePobrezaCommonDAO());
    }

    /**
     * Lets a caller supply the DAO instance that every lookup and query in this class will use.
     */
    public FundoCombatePobrezaCommonRN(FundoCombatePobrezaCommonDAO dao) {
        super(dao);
    }

    @Override
    public GridControler<FundoCombatePobreza> getGrid(Sessao sessao) {

        // Column definitions are handed to GridControler in list order, so the order of the add
        // calls is the order the grid receives them; the numeric and boolean arguments are passed
        // to ColunaSQL as they stand.
        List<ColunaSQL> columns = new ArrayList<>();

        columns.add(new ColunaSQL("", XorStringDecoderB.decode(""), 0, false));
        columns.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 50, true));
        columns.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 10, true));
        columns.add(new ColunaSQL("", XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 80, true,
                                  new String[] { XorStringDecoderB.decode("") }));
        columns.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                                  XorStringDecoderB.decode(""), 80, true,
                                  new String[] { XorStringDecoderB.decode("") }));

        // The grid keeps a reference to this rule object along with the session, so grid
        // operations route back through this class.
        return new GridControler<>(sessao,
                                   this,
                                   columns);
    }

    /**
     * Obtains the rule object from PoolRegraNegocio by class instead of constructing one, so
     * callers go through the pool rather than the constructors.
     */
    public static FundoCombatePobrezaCommonRN getInstance() {
        return PoolRegraNegocio.getInstance()
                               .getRegraNegocio(FundoCombatePobrezaCommonRN.class);
    }

    @Override
    public void validarObjeto(int operacao,
                              FundoCombatePobreza fundoCombatePobreza,
                              Sessao sessao) throws UnicoMensagemUsuarioException {

        // Both checks run for every operation code except 2; for code 2 the method returns without
        // touching the DAO.
        if (operacao != 2) {

            // Looks up by state, NCM and the record's own id; any record returned aborts the save,
            // so the duplicate test runs before the rate test.
            FundoCombatePobreza fcpBanco = getDao().buscarFCPParaConferencia(fundoCombatePobreza.getIdEstado(),
                                                                             fundoCombatePobreza.getIdNcm(),
                                                                             fundoCombatePobreza.getId());

            if (fcpBanco != null) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
                                                        XorStringDecoderB.decode(""));
            }

            // A null rate and a zero rate are both rejected, because the collectors below use this
            // rate directly as the FCP percentage for rows that carry no FCP value of their own.
            if (Util.bigDecimalNullOrZero(fundoCombatePobreza.getAliquota())) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
                                                        XorStringDecoderB.decode(""));
            }
        }
    }

    public BigDecimal buscarValorAPagarFCP(Filial filial,
                                           LocalDate dataInicial,
                                           LocalDate dataFinal) throws UnicoMensagemUsuarioException {

        // Starts at zero so that a period with no entries yields zero rather than null.
        BigDecimal valorAPagarFcp = BigDecimal.ZERO;

        List<FundoCombatePobrezaProdutoDocumento> lista = buscarListaFCP(filial,
                                                                         dataInicial,
                                                                         dataFinal);

        // Worked example: output entries of 30.00 and 12.50 with one entry document of 10.00 net
        // to 32.50; with an entry of 50.00 instead, the sum is -7.50, which the floor below turns
        // into 0.
        for (FundoCombatePobrezaProdutoDocumento c : lista) {

            // Every entry built by the collectors has its document type set, either SAIDA or
            // ENTRADA; anything other than SAIDA is subtracted.
            if (c.getTipoDocumento()
                 .equals(TipoNotaFiscal.SAIDA)) {
                valorAPagarFcp = valorAPagarFcp.add(c.getValorFcp());
            } else {
                valorAPagarFcp = valorAPagarFcp.subtract(c.getValorFcp());
            }
        }

        // A net credit is not carried as a negative amount owed; it is replaced by zero.
        if (valorAPagarFcp.compareTo(BigDecimal.ZERO) < 0) {
            valorAPagarFcp = BigDecimal.ZERO;
        }

        return valorAPagarFcp;
    }

    /**
     * Se houver mais de um registro de fundo de combate a pobreza com o mesmo NCM, é pego o primeiro registro.
     */
    public List<FundoCombatePobrezaProdutoDocumento> buscarListaFCP(Filial filial,
                                                                    LocalDate dataInicial,
                                                                    LocalDate dataFinal) throws UnicoMensagemUsuarioException {

        // Entries are appended in a fixed order: sales invoices, then point-of-sale sales, then
        // entry credits.
        List<FundoCombatePobrezaProdutoDocumento> listaFCP = new ArrayList<>();

        // All FCP records for the branch; their NCM ids decide which products the three DAO
        // queries are given.
        final List<FundoCombatePobreza> allFundoCombatePobref = getDao().buscarFCPPorFilial(filial);
        Estado estadoFCP = EstadoCommonRN.getInstance()
                                         .buscarPorId(filial.getIdEstado());
        // A state that cannot be found yields an empty code, which then goes through the same
        // implemented-list check as any other code.
        String siglaEstadoFCP = estadoFCP != null ? estadoFCP.getCodigo() : "";
        boolean exibeCargaTributaria = getListaEstadosFcpImplementado().contains(siglaEstadoFCP);

        // Branches in states outside the implemented list are refused with a user message that
        // includes the state code, before any document query runs.
        if (!getListaEstadosFcpImplementado().contains(siglaEstadoFCP)) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
                                                    XorStringDecoderB.decode("") + siglaEstadoFCP
                                                            + XorStringDecoderB.decode(""));
        }

        // groupingBy keeps each NCM's records in the order the DAO returned them, which is what
        // makes findFirst in the collectors pick the first registered record; it also throws if
        // any record has a null NCM id.
        Map<Long, List<FundoCombatePobreza>> fcpPorNcm = allFundoCombatePobref.stream()
                                                                               .collect(Collectors.groupingBy(FundoCombatePobreza::getIdNcm));

        // One NCM id per FCP record, so an NCM shared by several records appears more than once;
        // an empty record list gives an empty array.
        Long[] cods = allFundoCombatePobref.stream()
                                           .map(FundoCombatePobreza::getIdNcm)
                                           .toArray(Long[]::new);

        // DADOS DE NOTAS FISCAIS VENDAS
        listaFCP.addAll(buscarDadosNotasFiscais(filial,
                                                dataInicial,
                                                dataFinal,
                                                cods,
                                                fcpPorNcm));

        // DADOS DE PDV
        listaFCP.addAll(buscarDadosPDV(filial,
                                       dataInicial,
                                       dataFinal,
                                       cods,
                                       fcpPorNcm));

        // FCP GERADO POR CREDITOS NOTAS FISCAIS ENTRADA
        if (exibeCargaTributaria) {
            // Entry invoice credits are added as ENTRADA entries, which buscarValorAPagarFCP
            // subtracts from the outputs.
            listaFCP.addAll(buscarCreditosNotasFiscais(filial,
                                                       dataInicial,
                                                       dataFinal,
                                                       cods,
                                                       fcpPorNcm));
        }

        return listaFCP;
    }

    private List<FundoCombatePobrezaProdutoDocumento> buscarDadosNotasFiscais(Filial filial,
                                                                              LocalDate dataInicial,
                                                                              LocalDate dataFinal,
                                                                              Long[] cods,
                                                                              Map<Long, List<FundoCombatePobreza>> fcpPorNcm) {
        // Collects one SAIDA entry per sales invoice row returned by the DAO for the branch,
        // period and NCM ids.
        List<FundoCombatePobrezaProdutoDocumento> listaFCP = new ArrayList<>();

        List<MapResultSet> resultSetNotasFiscais = getDao().buscarVendasNotasFiscais(filial,
                                                                                     dataInicial,
                                                                                     dataFinal,
                                                                                     cods);

        resultSetNotasFiscais.forEach(r -> {
            FundoCombatePobrezaProdutoDocumento fcpDocumento = new FundoCombatePobrezaProdutoDocumento();
            fcpDocumento.setTipoDocumento(TipoNotaFiscal.SAIDA);
            fcpDocumento.setAliquotaIcms((BigDecimal) r.get(XorStringDecoderB.decode("")));
            fcpDocumento.setBaseIcms((BigDecimal) r.get(XorStringDecoderB.decode("")));
            fcpDocumento.setCfop((String) r.get(XorStringDecoderB.decode("")));
            fcpDocumento.setCodigoProduto((String) r.get(XorStringDecoderB.decode("")));
            fcpDocumento.setDescricaoProduto((String) r.get(XorStringDecoderB.decode("")));
            fcpDocumento.setDataDocumento((LocalDate) r.get(XorStringDecoderB.decode("")));

            // One specific model value in the row is mapped straight to NFS_E; any other value,
            // including null, is resolved through EnumUtils.getPorId on ModeloNotaFiscal.
            if (r.get(XorStringDecoderB.decode("")) != null && r.get(XorStringDecoderB.decode(""))
                                                                .equals(XorStringDecoderB.decode(""))) {
                fcpDocumento.setModeloDocumento(ModeloNotaFiscal.NFS_E);
            } else {
                fcpDocumento.setModeloDocumento(EnumUtils.getPorId(ModeloNotaFiscal.class,
                                                                   r.get(XorStringDecoderB.decode(""))));
            }

            fcpDocumento.setNumeroDocumento((String) r.get(XorStringDecoderB.decode("")));
            fcpDocumento.setValorIcms((BigDecimal) r.get(XorStringDecoderB.decode("")));
            fcpDocumento.setValorItem((BigDecimal) r.get(XorStringDecoderB.decode("")));

            // Taxation text comes from the first column when it is non-empty, otherwise from the
            // fallback column.
            if (!Util.stringNullOrEmpty((String) r.get(XorStringDecoderB.decode("")))) {
                fcpDocumento.setTributacao((String) r.get(XorStringDecoderB.decode("")));
            } else {
                fcpDocumento.setTributacao((String) r.get(XorStringDecoderB.decode("")));
            }

            // A non-zero stored FCP value means the row already carries its FCP data; null or zero
            // sends the row down the derivation path.
            BigDecimal valorFcp = r.getBigDecimal(XorStringDecoderB.decode(""));
            if (Util.bigDecimalNullOrZero(valorFcp)) {
                // The row's NCM is expected to be a key of fcpPorNcm; the first record in its
                // group supplies the rate, as the method comment on buscarListaFCP states.
                FundoCombatePobreza fundoCombatePobrezaDO = fcpPorNcm.get(r.get(XorStringDecoderB.decode("")))
                                                                     .stream()
                                                                     .findFirst()
                                                                     .get();

                BigDecimal aliquotaFCP = fundoCombatePobrezaDO.getAliquota();

                fcpDocumento.setAliquotaFcp(aliquotaFCP);

                // A non-zero ICMS base is reused as the FCP base; only when it is null or zero is
                // the base rebuilt from the row's amounts.
                if (!Util.bigDecimalNullOrZero(fcpDocumento.getBaseIcms())) {
                    fcpDocumento.setBaseFcp(fcpDocumento.getBaseIcms());
                } else {
                    BigDecimal baseIcms = (BigDecimal) r.get(XorStringDecoderB.decode(""));
                    BigDecimal perAliquotaIcms = (BigDecimal) r.get("");
                    BigDecimal valorFrete = (BigDecimal) r.get(XorStringDecoderB.decode(""));
                    BigDecimal valorSeguro = (BigDecimal) r.get(XorStringDecoderB.decode(""));
                    BigDecimal valorOutrasDespesas = (BigDecimal) r.get(XorStringDecoderB.decode(""));
                    BigDecimal valorDesconto = (BigDecimal) r.get(XorStringDecoderB.decode(""));
                    BigDecimal valorIpi = (BigDecimal) r.get(XorStringDecoderB.decode(""));

                    // Every operand must be non-null here. Worked example: base 100.00 times 0.50
                    // gives 50.00, minus a 5.00 discount gives 45.00, plus 10.00 freight, 2.00
                    // other costs and 3.00 insurance gives 60.00, and minus 4.00 IPI gives 56.00.
                    // Rounding to two places, half-even, happens only after the multiply and after
                    // the discount.
                    BigDecimal valorBase = baseIcms.multiply(perAliquotaIcms)
                                                   .setScale(2,
                                                             RoundingMode.HALF_EVEN)
                                                   .subtract(valorDesconto)
                                                   .setScale(2,
                                                             RoundingMode.HALF_EVEN)
                                                   .add(valorFrete)
                                                   .add(valorOutrasDespesas)
                                                   .add(valorSeguro)
                                                   .subtract(valorIpi);
                    fcpDocumento.setBaseFcp(valorBase);
                }
            } else {
                // Stored rate, base and value are copied unchanged; only on this path is the FCP
                // value set on the entry.
                fcpDocumento.setAliquotaFcp(r.getBigDecimal(XorStringDecoderB.decode("")));
                fcpDocumento.setBaseFcp(r.getBigDecimal(XorStringDecoderB.decode("")));
                fcpDocumento.setValorFcp(valorFcp);
            }

            listaFCP.add(fcpDocumento);
        });

        return listaFCP;
    }

    private List<FundoCombatePobrezaProdutoDocumento> buscarDadosPDV(Filial filial,
                                                                     LocalDate dataInicial,
                                                                     LocalDate dataFinal,
                                                                     Long[] cods,
                                                                     Map<Long, List<FundoCombatePobreza>> fcpPorNcm) {
        // These four branch settings decide which CFOP types of non-cupom sales are kept; cupom
        // rows are not filtered by them.
        boolean consideraFCPFabricacao = filial.getParametroSpedFiscal()
                                               .isConsideraFCPFabricacao();
        boolean consideraFCPFabricacaoST = filial.getParametroSpedFiscal()
                                                 .isConsideraFCPFabricacaoST();
        boolean consideraFCPVenda = filial.getParametroSpedFiscal()
                                          .isConsideraFCPVenda();
        boolean consideraFCPVendaST = filial.getParametroSpedFiscal()
                                            .isConsideraFCPVendaST();

        List<FundoCombatePobrezaProdutoDocumento> listaFCP = new ArrayList<>();
        List<MapResultSet> resultSetPDV = getDao().buscarVendasPDV(filial,
                                                                   dataInicial,
                                                                   dataFinal,
                                                                   cods);

        for (MapResultSet resultFinal : resultSetPDV) {

            // The flag is read as an Integer and compared with 1; unboxing requires the column to
            // be non-null.
            boolean cupomFiscal = ((Integer) resultFinal.get(XorStringDecoderB.decode(""))) == 1;

            FundoCombatePobrezaProdutoDocumento resumoVendas = new FundoCombatePobrezaProdutoDocumento();
            resumoVendas.setTipoDocumento(TipoNotaFiscal.SAIDA);

            if (cupomFiscal) {
                // Among cupom rows, only those whose second flag equals 1 become entries; the rest
                // are skipped before any value is read.
                boolean cupomFiscalPrincipal = ((Integer) resultFinal.get(XorStringDecoderB.decode(""))) == 1;
                if (!cupomFiscalPrincipal) {
                    continue;
                }

                resumoVendas.setAliquotaIcms((BigDecimal) resultFinal.get(XorStringDecoderB.decode("")));

                resumoVendas.setBaseIcms((BigDecimal) resultFinal.get(XorStringDecoderB.decode("")));
                resumoVendas.setValorIcms((BigDecimal) resultFinal.get(XorStringDecoderB.decode("")));
                resumoVendas.setCfop((String) resultFinal.get(XorStringDecoderB.decode("")));
                resumoVendas.setNumeroDocumento((String) resultFinal.get(XorStringDecoderB.decode("")));
                resumoVendas.setModeloDocumento(EnumUtils.getPorId(ModeloNotaFiscal.class,
                                                                   resultFinal.get(XorStringDecoderB.decode(""))));

                // Same fallback rule as in the invoice collector: the first taxation column when
                // non-empty, otherwise the second.
                if (!Util.stringNullOrEmpty((String) resultFinal.get(XorStringDecoderB.decode("")))) {
                    resumoVendas.setTributacao((String) resultFinal.get(XorStringDecoderB.decode("")));
                } else {
                    resumoVendas.setTributacao((String) resultFinal.get(XorStringDecoderB.decode("")));
                }
            } else {
                // For non-cupom rows, ICMS data is not read directly but derived from the taxation
                // text, and the CFOP comes from UtilSped.
                String tributacaoPAF = (String) resultFinal.get(XorStringDecoderB.decode(""));
                int indexOfPAF;
                BigDecimal baseIcms = BigDecimal.ZERO;
                BigDecimal aliquota = BigDecimal.ZERO;
                BigDecimal icmsValor = BigDecimal.ZERO;
                // A alíquota vem no texto da tributação, logo após o marcador
                if ((indexOfPAF = tributacaoPAF.indexOf(XorStringDecoderB.decode(""))) > -1) {
                    baseIcms = (BigDecimal) resultFinal.get(XorStringDecoderB.decode(""));
                    aliquota = new BigDecimal(tributacaoPAF.substring(indexOfPAF + 1));
                    aliquota = aliquota.divide(Util.CEM,
                                               2,
                                               RoundingMode.HALF_DOWN);
                    icmsValor = baseIcms.multiply(aliquota);
                    // The division by 100 is applied only to a positive product; a zero or
                    // negative product is kept as it is, unscaled.
                    if (icmsValor.compareTo(BigDecimal.ZERO) > 0) {
                        icmsValor = icmsValor.divide(Util.CEM,
                                                     6,
                                                     RoundingMode.HALF_DOWN);
                    }
                }

                // The prefix test gives UtilSped a flag telling whether the item is taxed by ICMS;
                // together with the IPPT value, the service test and the text, this selects the
                // CFOP.
                boolean icms = false;

                if (tributacaoPAF.startsWith("")) {
                    icms = true;
                }

                UtilSped.UtilSPEDCfopECF utilSped = UtilSped.getUtilSPEDCfopECF(icms,
                                                                                filial,
                                                                                EnumUtils.getPorId(IPPT.class,
                                                                                                   resultFinal.get(
                                                                                                                   XorStringDecoderB.decode(""))),
                                                                                resultFinal.get(XorStringDecoderB.decode(""))
                                                                                           .equals(TipoRegistroProduto.SERVICO.getId()),
                                                                                (String) resultFinal.get(XorStringDecoderB.decode("")));

                // Each of the four CFOP type codes is paired with one setting, and a row whose
                // setting is off is dropped; any other type code is always kept.
                if (!consideraFCPFabricacao && utilSped.getTipoCfop() == 2) {
                    continue;
                }
                if (!consideraFCPFabricacaoST && utilSped.getTipoCfop() == 3) {
                    continue;
                }
                if (!consideraFCPVenda && utilSped.getTipoCfop() == 0) {
                    continue;
                }
                if (!consideraFCPVendaST && utilSped.getTipoCfop() == 1) {
                    continue;
                }

                resumoVendas.setCfop(utilSped.getCfop());
                resumoVendas.setAliquotaIcms(aliquota);
                resumoVendas.setBaseIcms(baseIcms);
                resumoVendas.setValorIcms(icmsValor);
                // The PAF taxation text is turned into a TributacaoProduto description; an
                // unrecognised text yields an empty string.
                resumoVendas.setTributacao(getTributacaoPaf(tributacaoPAF));
                // A value equal to 1 marks a fiscal coupon; any other value is treated as a
                // consumer sales invoice.
                resumoVendas.setModeloDocumento(resultFinal.get(XorStringDecoderB.decode(""))
                                                           .equals(1) ?
                        ModeloNotaFiscal.CUPOM_FISCAL :
                        ModeloNotaFiscal.NOTA_FISCAL_VENDA_CONSUMIDOR);
                // The document number is the two columns joined as text; a null column appears as
                // the word null.
                resumoVendas.setNumeroDocumento(resultFinal.get(XorStringDecoderB.decode("")) + ""
                        + resultFinal.get(XorStringDecoderB.decode("")));
            }
            // These fields are read the same way for both cupom and non-cupom rows.
            resumoVendas.setDataDocumento((LocalDate) resultFinal.get(""));
            resumoVendas.setValorItem((BigDecimal) resultFinal.get(XorStringDecoderB.decode("")));
            resumoVendas.setDescricaoProduto((String) resultFinal.get(XorStringDecoderB.decode("")));
            resumoVendas.setCodigoProduto((String) resultFinal.get(XorStringDecoderB.decode("")));

            BigDecimal valorFcp = resultFinal.getBigDecimal(XorStringDecoderB.decode(""));
            // Unlike the invoice collector, the fallback base here is the item value rather than a
            // rebuilt amount, used when the ICMS base is null or zero.
            if (Util.bigDecimalNullOrZero(valorFcp)) {
                FundoCombatePobreza fundoCombatePobrezaDO = fcpPorNcm.get(resultFinal.get(XorStringDecoderB.decode("")))
                                                                     .stream()
                                                                     .findFirst()
                                                                     .get();
                BigDecimal aliquotaFCP = fundoCombatePobrezaDO.getAliquota();

                resumoVendas.setAliquotaFcp(aliquotaFCP);

                if (!Util.bigDecimalNullOrZero(resumoVendas.getBaseIcms())) {
                    resumoVendas.setBaseFcp(resumoVendas.getBaseIcms());
                } else {
                    resumoVendas.setBaseFcp(resumoVendas.getValorItem());
                }
            } else {
                // Stored rate, base and value are taken as they are, mirroring the invoice
                // collector.
                resumoVendas.setAliquotaFcp(resultFinal.getBigDecimal(XorStringDecoderB.decode("")));
                resumoVendas.setBaseFcp(resultFinal.getBigDecimal(XorStringDecoderB.decode("")));
                resumoVendas.setValorFcp(valorFcp);
            }

            listaFCP.add(resumoVendas);
        }
        return listaFCP;
    }

    private List<FundoCombatePobrezaProdutoDocumento> buscarCreditosNotasFiscais(Filial filial,
                                                                                 LocalDate dataInicial,
                                                                                 LocalDate dataFinal,
                                                                                 Long[] cods,
                                                                                 Map<Long, List<FundoCombatePobreza>> fcpPorNcm) {
        // Builds one ENTRADA entry per credit row; the field mapping matches
        // buscarDadosNotasFiscais except for the document type and how the FCP base is chosen.
        List<FundoCombatePobrezaProdutoDocumento> listaFCP = new ArrayList<>();
        List<MapResultSet> resultSetNotasFiscais = getDao().buscarCreditosNotasFiscais(filial,
                                                                                       dataInicial,
                                                                                       dataFinal,
                                                                                       cods);

        resultSetNotasFiscais.forEach(r -> {
            FundoCombatePobrezaProdutoDocumento fcpDocumento = new FundoCombatePobrezaProdutoDocumento();
            fcpDocumento.setTipoDocumento(TipoNotaFiscal.ENTRADA);
            fcpDocumento.setAliquotaIcms((BigDecimal) r.get(XorStringDecoderB.decode("")));
            fcpDocumento.setBaseIcms((BigDecimal) r.get(XorStringDecoderB.decode("")));
            fcpDocumento.setCfop((String) r.get(XorStringDecoderB.decode("")));
            fcpDocumento.setCodigoProduto((String) r.get(XorStringDecoderB.decode("")));
            fcpDocumento.setDescricaoProduto((String) r.get(XorStringDecoderB.decode("")));
            fcpDocumento.setDataDocumento((LocalDate) r.get(XorStringDecoderB.decode("")));

            // Same model rule as for sales invoices: one value maps to NFS_E, and anything else
            // goes through EnumUtils.getPorId.
            if (r.get(XorStringDecoderB.decode("")) != null && r.get(XorStringDecoderB.decode(""))
                                                                .equals(XorStringDecoderB.decode(""))) {
                fcpDocumento.setModeloDocumento(ModeloNotaFiscal.NFS_E);
            } else {
                fcpDocumento.setModeloDocumento(EnumUtils.getPorId(ModeloNotaFiscal.class,
                                                                   r.get(XorStringDecoderB.decode(""))));
            }
            fcpDocumento.setNumeroDocumento((String) r.get(XorStringDecoderB.decode("")));
            fcpDocumento.setValorIcms((BigDecimal) r.get(XorStringDecoderB.decode("")));
            fcpDocumento.setValorItem((BigDecimal) r.get(XorStringDecoderB.decode("")));

            if (!Util.stringNullOrEmpty((String) r.get(XorStringDecoderB.decode("")))) {
                fcpDocumento.setTributacao((String) r.get(XorStringDecoderB.decode("")));
            } else {
                fcpDocumento.setTributacao((String) r.get(XorStringDecoderB.decode("")));
            }

            BigDecimal valorFcp = r.getBigDecimal(XorStringDecoderB.decode(""));
            // With no stored FCP value, the base is always the ICMS base, even when that is null
            // or zero; there is no rebuilt base as on the sales side.
            if (Util.bigDecimalNullOrZero(valorFcp)) {
                final FundoCombatePobreza fundoCombatePobrezaDO = fcpPorNcm.get(r.get(XorStringDecoderB.decode("")))
                                                                           .stream()
                                                                           .findFirst()
                                                                           .get();
                fcpDocumento.setAliquotaFcp(fundoCombatePobrezaDO.getAliquota());

                fcpDocumento.setBaseFcp(fcpDocumento.getBaseIcms());
            } else {
                // When a value is stored but its base is null or zero, the ICMS base stands in, so
                // the entry still gets a base alongside the stored value.
                BigDecimal baseFCP = r.getBigDecimal(XorStringDecoderB.decode(""));

                if (Util.bigDecimalNullOrZero(baseFCP)) {
                    baseFCP = fcpDocumento.getBaseIcms();
                }
                fcpDocumento.setAliquotaFcp(r.getBigDecimal(XorStringDecoderB.decode("")));
                fcpDocumento.setBaseFcp(baseFCP);
                fcpDocumento.setValorFcp(valorFcp);
            }

            listaFCP.add(fcpDocumento);
        });

        return listaFCP;
    }

    /**
     * The prefix tests run first, then the exact-match codes; two separate codes map to each of
     * SUBSTITUICAO_TRIBUTARIA, ISENTO and NAO_TRIBUTADO.
     */
    private String getTributacaoPaf(String tributacaoPaf) {
        if (tributacaoPaf.startsWith(XorStringDecoderB.decode("")) || tributacaoPaf.startsWith("")) {
            return TributacaoProduto.TRIBUTADO.getDescricao();
        } else if (tributacaoPaf.equals(XorStringDecoderB.decode(""))) {
            return TributacaoProduto.ISENTO.getDescricao();
        } else if (tributacaoPaf.equals(XorStringDecoderB.decode(""))) {
            return TributacaoProduto.NAO_TRIBUTADO.getDescricao();
        } else if (tributacaoPaf.equals(XorStringDecoderB.decode(""))) {
            return TributacaoProduto.SUBSTITUICAO_TRIBUTARIA.getDescricao();
        } else if (tributacaoPaf.equals(XorStringDecoderB.decode(""))) {
            return TributacaoProduto.SUBSTITUICAO_TRIBUTARIA.getDescricao();
        } else if (tributacaoPaf.equals(XorStringDecoderB.decode(""))) {
            return TributacaoProduto.ISENTO.getDescricao();
        } else if (tributacaoPaf.equals(XorStringDecoderB.decode(""))) {
            return TributacaoProduto.NAO_TRIBUTADO.getDescricao();
        } else {
            return "";
        }
    }

    /**
     * @return lista de estados com Fundo Combate Pobreza implementado
     */
    private List<String> getListaEstadosFcpImplementado() {
        // A new fixed-size list of two state codes is built on every call; buscarListaFCP calls it
        // twice per run.
        return Arrays.asList(XorStringDecoderB.decode(""),
                             XorStringDecoderB.decode(""));
    }

    public boolean filialPossuiFcpImplementado(Filial filial) {
        // Checks whatever filial.getEstado() returns against the list with equals, whereas
        // buscarListaFCP compares the state code looked up by id.
        return getListaEstadosFcpImplementado().contains(filial.getEstado());
    }
}
