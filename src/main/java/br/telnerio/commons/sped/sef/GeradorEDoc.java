/*
 * Turns one branch's fiscal data for a period into SEF e-Doc block C records and appends them to
 * the lists of the GeradorSefModel that geradorSef holds. gerar runs three passes in a fixed
 * order: stored notas become C020/C300 records (or C550/C560 for the consumer model), PDV consumer
 * operations become C550/C560, and ECF coupon operations become C600 with C605/C610/C615 children.
 * Every pass uses geradorSef to register products, participants, CFOPs and complementary
 * information, and records problems as SefException entries in the model. CFOP natures, COP codes
 * and CRZ/CRO counters are cached in maps that live as long as the instance, so repeated lookups
 * in later passes reuse earlier results.
 */
package br.telnerio.commons.sped.sef;

import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Cidade;
import br.telnerio.commons.domain.pojo.ModeloNotaFiscal;
import br.telnerio.commons.domain.pojo.NaturezaOperacao;
import br.telnerio.commons.domain.pojo.Operacao;
import br.telnerio.commons.domain.pojo.enuns.CstICMS;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.StatusNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.TipoEmissaoNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.TipoKit;
import br.telnerio.commons.domain.pojo.enuns.pafecf.TipoOperacao;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscal;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscalItem;
import br.telnerio.commons.domain.regranegocio.AbstractRemota;
import br.telnerio.commons.domain.regranegocio.CidadeCommonRN;
import br.telnerio.commons.domain.regranegocio.NaturezaOperacaoCommonRN;
import br.telnerio.commons.domain.regranegocio.NotaFiscalCommonRN;
import br.telnerio.commons.domain.regranegocio.NotaFiscalItemCommonRN;
import br.telnerio.commons.domain.regranegocio.OperacaoCommonRN;
import br.telnerio.commons.sped.fiscal.TipoEmitente;
import br.telnerio.commons.sped.fiscal.UtilSped;
import br.telnerio.commons.sped.sef.bloco0.Registro0200;
import br.telnerio.commons.sped.sef.bloco0.Registro0400;
import br.telnerio.commons.sped.sef.blococ.RegistroEDocC020;
import br.telnerio.commons.sped.sef.blococ.RegistroEDocC040;
import br.telnerio.commons.sped.sef.blococ.RegistroEDocC300;
import br.telnerio.commons.sped.sef.blococ.RegistroEDocC310;
import br.telnerio.commons.sped.sef.blococ.RegistroEDocC550;
import br.telnerio.commons.sped.sef.blococ.RegistroEDocC560;
import br.telnerio.commons.sped.sef.blococ.RegistroEDocC600;
import br.telnerio.commons.sped.sef.blococ.RegistroEDocC605;
import br.telnerio.commons.sped.sef.blococ.RegistroEDocC610;
import br.telnerio.commons.sped.sef.blococ.RegistroEDocC615;
import br.telnerio.commons.sped.sef.blocoe.RegistroE020;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import unnamed.XorStringDecoderB;

/**
 * Keeps no state of its own besides the parent generator and the lookup caches. Everything it
 * produces goes into the model returned by getModel.
 */
public class GeradorEDoc extends AbstractRemota {

    /**
     * Supplies the model and the helpers that register products, participants and CFOPs.
     */
    private final GeradorSef geradorSef;
    /**
     * Built on first use by getStatusValidos; a nota whose status is outside this list is reported
     * as an exception instead of being exported.
     */
    private List<StatusNotaFiscal> statusValidos;
    /**
     * Built on first use by getModelosNotaFiscal. It holds only the models exported as C020; the
     * consumer model is routed separately.
     */
    private List<ModeloNotaFiscal> modelosNotaFiscal;
    /**
     * Keyed by natureza id. A lookup that finds nothing stores null, and the get that follows
     * cannot tell that null from a missing key, so such ids are queried again each time.
     */
    private final HashMap<Long, NaturezaOperacao> cacheCFOP = new HashMap<>();
    /**
     * Maps a CFOP string to its COP class id, so the search and the missing-class exception happen
     * once per CFOP.
     */
    private final HashMap<String, String> cacheCodigosCop = new HashMap<>();
    /**
     * Keyed by ECF series text followed by the date. processaCrzCro fills it in the same call that
     * fills cacheCRO.
     */
    private final HashMap<String, Integer> cacheCRZ = new HashMap<>();
    private final HashMap<String, Integer> cacheCRO = new HashMap<>();

    public GeradorEDoc(GeradorSef geradorSef) {
        this.geradorSef = geradorSef;
    }

    /**
     * Both the nota pass and the PDV pass append to the same consumer-note list in the model. The
     * order of these calls therefore fixes the order of C550 records.
     */
    public void gerar() {
        gerarNotasFiscaisEVendaAConsumidor();
        gerarNotasFiscaisVendaAConsumidorPDV();
        gerarCuponsFiscais();
    }

    /**
     * Emits one C600 per coupon operation in the period. A buyer id with 14 or more digits is
     * taken as a CNPJ, but it is left blank when it equals the CNPJ of the Contexto filial.
     * Shorter ids go to cpf; for example "123.456.789-01" reduces to 11 digits and becomes the
     * CPF.
     */
    private void gerarCuponsFiscais() {
        //EDocC600    
        List<Operacao> operacoes;
        String cpfCnpj;
        String cpf;
        String cnpj;
        SituacaoDocumento situacaoDocumento;
        RegistroEDocC600 registro;
        // The normal and ST CFOPs for ECF sales are resolved once and shared by every coupon and
        // item in this pass.
        String cfop = UtilSped.getCfopECF(false, getModel().getFilial());
        String cfopST = UtilSped.getCfopECF(true, getModel().getFilial());
        operacoes = OperacaoCommonRN.getInstance().buscarOperacoesEDoc(getModel().getDataInicial(), getModel().getDataFinal(), getModel().getFilial().getCodigo());
        for (Operacao operacao : operacoes) {
            cpf = "";
            cnpj = "";
            cpfCnpj = Util.apenasNumeros(operacao.getConsumidorCpfCnpj());
            if (cpfCnpj.length() < 14) {
                cpf = cpfCnpj;
            } else if (!Util.apenasNumeros(Contexto.getInstance().getFilial().getCnpj()).equals(cpfCnpj)) {
                cnpj = cpfCnpj;
            }
            // Any operation that is neither a sale nor a loyalty-card redemption is flagged as
            // cancelled here. It is then reported with CANCELADA situation, zero values and the
            // cancelled COP code.
            if (operacao.getTipo() != TipoOperacao.VENDA && operacao.getTipo() != TipoOperacao.RESGATE_CARTAO_FIDELIDADE) {
                operacao.setCancelado(true);
            }
            if (operacao.isCancelado()) {
                operacao.setCancelado(true);
            }
            situacaoDocumento = operacao.isCancelado() ? SituacaoDocumento.CANCELADA : SituacaoDocumento.NORMAL;
            // The COP comes from the normal ECF CFOP and is cached. Cancelled coupons replace it
            // below.
            String codigoCop = getCodigoCop(cfop);
            if (operacao.isCancelado()) {
                codigoCop = XorStringDecoderB.decode("");
            }
            registro = new RegistroEDocC600();
            registro.setModelo(XorStringDecoderB.decode(""));
            // CRZ and CRO are looked up per ECF series and operation date. The first lookup for a
            // key loads both counters, so the CRO call after it hits the cache.
            registro.setCrz(buscarCRZ(operacao.getEcfSerie(), operacao.getData()));
            registro.setCpf(cpf);
            registro.setCnpj(cnpj);
            registro.setSituacao(situacaoDocumento);
            registro.setNumeroECF(operacao.getPdv());
            registro.setNumeroSerie(operacao.getEcfSerie());
            registro.setCro(buscarCRO(operacao.getEcfSerie(), operacao.getData()));
            registro.setNumero(operacao.getCoo());
            registro.setDataDocumento(operacao.getData());
            registro.setCodigoCop(codigoCop);
            // Cancelled coupons carry zero document value and zero discount; their item values
            // still reach the cancelled totals computed by gerarItensCuponsFiscais.
            if (operacao.isCancelado()) {
                BigDecimal bigDecimal0 = BigDecimal.ZERO;
                registro.setValorDocumento(bigDecimal0);
                registro.setValorDescontoIcms(bigDecimal0);
            } else {
                registro.setValorDocumento(operacao.getValorLiquido());
                registro.setValorDescontoIcms(operacao.getDescontoSubtotal());
            }
            // Items are built and totals set on the record before deciding whether to keep it. An
            // unfinished sale or a pre-sale discharge is kept only if at least one item was
            // emitted; every other type is always kept.
            boolean geradoItem = gerarItensCuponsFiscais(operacao, registro, cfop, cfopST);
            if (geradoItem || (operacao.getTipo() != TipoOperacao.VENDA_NAO_CONCLUIDA && operacao.getTipo() != TipoOperacao.DESCARGA_PREVENDAS)) {
                getModel().getCuponsFiscaisEDoc().add(registro);
            }
        }
    }

    /**
     * Reads the operation's items and classifies each by the first two characters of its tax code
     * to fill ICMS or ISS fields. Kept items become C610 records, with a C615 when the item has
     * service values. Running totals are written onto the C600 after the loop, plus a C605 when
     * service values apply. Returns true when at least one C610 was added.
     */
    private boolean gerarItensCuponsFiscais(Operacao operacao, RegistroEDocC600 registroC600,
            String cfopNormal, String cfopST) {

        BigDecimal valorTotal;
        String codigoTributacao;
        CstICMS cst;
        boolean cancelado;
        String cfop;
        Registro0200 produto;
        RegistroEDocC610 c610;
        int origemProduto;
        BigDecimal bigDecimalZero = BigDecimal.ZERO;
        BigDecimal totalItens = BigDecimal.ZERO;
        BigDecimal totalBaseICMS = BigDecimal.ZERO;
        BigDecimal totalICMS = BigDecimal.ZERO;
        BigDecimal totalICMSNTrib = BigDecimal.ZERO;
        BigDecimal totalISS = BigDecimal.ZERO;
        BigDecimal totalISSCancelado = BigDecimal.ZERO;
        BigDecimal totalICMSCancelado = bigDecimalZero;
        BigDecimal totalAcrescismoICMS = bigDecimalZero;
        BigDecimal totalAcrescimoISS = bigDecimalZero;
        BigDecimal totalBaseISS = bigDecimalZero;
        BigDecimal totalValorISS = bigDecimalZero;
        BigDecimal totalIsentaISS = bigDecimalZero;
        BigDecimal totalNaoTributadaISS = bigDecimalZero;
        BigDecimal totalICMSIsento = bigDecimalZero;
        BigDecimal totalICMSST = bigDecimalZero;

        String cstServico;
        String aliquotaIss;
        BigDecimal porcIss;

        boolean possuiServicos = false;
        boolean gerado = false;

        Sql sql = new Sql(getUSelectItensOperacao(operacao.getId()));
        sql.executaQuery();
        for (; sql.next();) {
            // When the stored line total is null or zero, it is rebuilt as the product of two
            // columns rounded to two places with HALF_EVEN. For example 3 × 1.333 = 3.999 becomes
            // 4.00.
            valorTotal = sql.getBigDecimal(XorStringDecoderB.decode(""));
            if (valorTotal == null || valorTotal.compareTo(BigDecimal.ZERO) == 0) {
                valorTotal = sql.getBigDecimal(XorStringDecoderB.decode("")).multiply(sql.getBigDecimal("")).setScale(2, RoundingMode.HALF_EVEN);
            }

            // substring(0, 2) requires a tax code of at least two characters; a shorter code
            // throws StringIndexOutOfBoundsException and stops the pass.
            codigoTributacao = sql.getString(XorStringDecoderB.decode("")).substring(0, 2);
            cancelado = sql.getInt(XorStringDecoderB.decode("")) == 1;

            BigDecimal valorIss = BigDecimal.ZERO;
            BigDecimal base = BigDecimal.ZERO;
            BigDecimal aliquota = BigDecimal.ZERO;
            BigDecimal valor = BigDecimal.ZERO;
            BigDecimal isenta = BigDecimal.ZERO;
            BigDecimal naoTribut = BigDecimal.ZERO;

            BigDecimal baseIcms = BigDecimal.ZERO;
            BigDecimal aliquotaIcms = BigDecimal.ZERO;
            BigDecimal icms = BigDecimal.ZERO;
            BigDecimal icmsIsento = BigDecimal.ZERO;
            BigDecimal icmsNTrib = BigDecimal.ZERO;
            BigDecimal icmsSubstituicao = BigDecimal.ZERO;

            // The CFOP is reset for each item, because only the ST branch switches it to cfopST.
            cfop = cfopNormal;
            // Service-taxed branch: the whole line value is the ISS base. The rate is the code
            // text after its first character, scaled down by Util.CEM, and the tax is value × rate
            // / Util.CEM rounded to two places.
            if (codigoTributacao.startsWith("")) {
                cst = CstICMS.TRIBUTADO_INTEGRALMENTE;
                base = valorTotal;
                aliquotaIss = sql.getString(XorStringDecoderB.decode("")).substring(1);
                porcIss = new BigDecimal(aliquotaIss).divide(Util.CEM);
                aliquota = porcIss;
                valorIss = valorIss.add(valorTotal.multiply(porcIss).divide(Util.CEM, 2, RoundingMode.HALF_EVEN));
            } else if (codigoTributacao.startsWith(XorStringDecoderB.decode(""))) {
                cst = CstICMS.TRIBUTADO_INTEGRALMENTE;
                baseIcms = valorTotal;
                cstServico = sql.getString(XorStringDecoderB.decode("")).substring(1);
                aliquotaIss = cstServico;
                porcIss = new BigDecimal(aliquotaIss).divide(Util.CEM);
                aliquotaIcms = porcIss;
                icms = icms.add(valorTotal.multiply(porcIss).divide(Util.CEM, 2, RoundingMode.HALF_EVEN));
            } else if (codigoTributacao.startsWith(XorStringDecoderB.decode(""))) {
                if (codigoTributacao.equals(XorStringDecoderB.decode(""))) {
                    cst = CstICMS.ISENTA;
                    isenta = valorTotal;
                    valor = valorTotal;
                } else {
                    cst = CstICMS.ISENTA;
                    icmsIsento = valorTotal;
                }
            } else if (codigoTributacao.startsWith("")) {
                if (codigoTributacao.equals(XorStringDecoderB.decode(""))) {
                    cst = CstICMS.NAO_TRIBUTADO;
                    naoTribut = valorTotal;
                    valor = valorTotal;
                } else {
                    cst = CstICMS.NAO_TRIBUTADO;
                    icmsNTrib = valorTotal;
                }
            } else if (codigoTributacao.startsWith("")) {
                if (codigoTributacao.equals(XorStringDecoderB.decode(""))) {
                    cst = CstICMS.SUBSTITUICAO_TRIBUTARIA;
                    naoTribut = valorTotal;
                    valor = valorTotal;
                } else {
                    cst = CstICMS.SUBSTITUICAO_TRIBUTARIA;
                    icmsSubstituicao = valorTotal;
                    cfop = cfopST;
                }
            } else {
                cst = CstICMS.OUTROS;
                icmsNTrib = valorTotal;
            }

            // Reassigned for every row, so after the loop it holds the result for the last row
            // read; that value decides the C605 below.
            possuiServicos = valor.compareTo(BigDecimal.ZERO) > 0;
            // An item is emitted when it is not cancelled, or when both it and its coupon are
            // cancelled. In the second case its value also goes into the ISS or ICMS cancelled
            // total.
            if (!cancelado || cancelado && registroC600.isCancelado()) {
                if (cancelado && registroC600.isCancelado()) {
                    if (possuiServicos) {
                        totalISSCancelado = totalISSCancelado.add(valorTotal);
                    } else {
                        totalICMSCancelado = totalICMSCancelado.add(valorTotal);
                    }
                }
                gerado = true;

                // The product is registered through geradorSef. When no product comes back, code
                // and unit stay unset and the origin digit defaults to 0.
                produto = getGeradorSef().processarProduto(sql.getLong(XorStringDecoderB.decode("")));
                c610 = new RegistroEDocC610();
                // A cancelled operation replaces the CFOP of every emitted item, including one
                // already switched to ST.
                if (operacao.isCancelado()) {
                    cfop = XorStringDecoderB.decode("");
                }
                c610.setNumeroItem(sql.getInt(XorStringDecoderB.decode("")));
                origemProduto = 0;
                if (produto != null) {
                    c610.setCodigoItem(produto.getCodigo());
                    c610.setUnidadeMedida(produto.getUnidadeMedida());
                    origemProduto = produto.getOrigem();
                }
                c610.setValorUnitario(sql.getBigDecimal(XorStringDecoderB.decode("")));
                c610.setQuantidade(sql.getBigDecimal(""));
                c610.setValorDesconto(sql.getBigDecimal(XorStringDecoderB.decode("")));
                c610.setValorAcrescimo(sql.getBigDecimal(XorStringDecoderB.decode("")));
                c610.setValorLiquidoItem(valorTotal);
                // int plus String concatenates, so the origin digit is prefixed to the CST id; for
                // example origin 2 with id "40" gives "240".
                c610.setCst(origemProduto + cst.getId());
                c610.setCfop(cfop);
                c610.setValorBaseIcms(baseIcms);
                c610.setAliquotaIcms(aliquotaIcms);
                c610.setValorIcms(icms);
                c610.setValorIcmsIsento(icmsIsento);
                c610.setValorIcmsNaoTributado(icmsNTrib);
                c610.setValorIcmsSubstituicao(icmsSubstituicao);
                registroC600.getItens().add(c610);
                // The C615 carries the service-side values of this item only. It is attached to
                // the item's C610, not to the coupon.
                if (possuiServicos) {
                    RegistroEDocC615 c615 = new RegistroEDocC615();
                    c615.setBaseIss(base);
                    c615.setAliquotaIss(aliquota);
                    c615.setValorIss(valorIss);
                    c615.setIsentaIss(isenta);
                    c615.setNaoTributadaIss(naoTribut);
                    c610.setRegistroIss(c615);
                }
                // Totals include only emitted items. Cancelled items in a normal coupon skip this
                // block and reach only the cancelled totals.
                totalItens = totalItens.add(valorTotal);
                totalBaseICMS = totalBaseICMS.add(baseIcms);
                totalICMS = totalICMS.add(icms);
                totalICMSNTrib = totalICMSNTrib.add(icmsNTrib);
                totalICMSIsento = totalICMSIsento.add(icmsIsento);
                totalICMSST = totalICMSST.add(icmsSubstituicao);
                totalISS = totalISS.add(valor);
                totalBaseISS = totalBaseISS.add(base);
                totalValorISS = totalValorISS.add(valorIss);
                totalIsentaISS = totalIsentaISS.add(isenta);
                totalNaoTributadaISS = totalNaoTributadaISS.add(naoTribut);
                // The surcharge column is added to the ISS or the ICMS surcharge total, depending
                // on whether this item had service values.
                if (possuiServicos) {
                    totalAcrescimoISS = totalAcrescimoISS.add(sql.getBigDecimal(XorStringDecoderB.decode("")));
                } else {
                    totalAcrescismoICMS = totalAcrescismoICMS.add(sql.getBigDecimal(XorStringDecoderB.decode("")));
                }
            } else {
                if (possuiServicos) {
                    totalISSCancelado = totalISSCancelado.add(valorTotal);
                } else {
                    totalICMSCancelado = totalICMSCancelado.add(valorTotal);
                }

            }
        }
        sql.close();
        // ICMS-side totals go on the C600 itself, while ISS base, tax, exempt, non-taxed,
        // surcharge and cancelled amounts go on the C605.
        registroC600.setValorBaseIcms(totalBaseICMS);
        registroC600.setValorIcms(totalICMS);
        registroC600.setValorIcmsNaoTributado(totalICMSNTrib);
        registroC600.setValorIcmsIsento(totalICMSIsento);
        registroC600.setValorIcmsSubstituicao(totalICMSST);
        registroC600.setValorAcrescimoIcms(totalAcrescismoICMS);
        registroC600.setValorOperacaoIss(totalISS);
        registroC600.setValorCanceladoIcms(totalICMSCancelado);

        // No C605 is attached when the last item read had no service values; the ISS totals
        // gathered in the loop are then not written anywhere.
        if (possuiServicos) {
            RegistroEDocC605 c605 = new RegistroEDocC605();
            c605.setCanceladoIss(totalISSCancelado);
            c605.setAcrescimoIss(totalAcrescimoISS);
            c605.setBaseIss(totalBaseISS);
            c605.setValorIss(totalValorISS);
            c605.setIsentaIss(totalIsentaISS);
            c605.setNaoTributadaIss(totalNaoTributadaISS);
            registroC600.setIss(c605);
        }
        return gerado;
    }

    /**
     * Builds the key by string concatenation, so a null series becomes the text "null" followed by
     * the date's ISO text. The unboxing at the return is backed by processaCrzCro, which always
     * stores a value for the key.
     */
    private int buscarCRO(String nrSerie, LocalDate data) {
        String key = "" + (Object) nrSerie + data;
        Integer queryCRO = cacheCRO.get(key);
        if (queryCRO != null) {
            return queryCRO;
        }

        processaCrzCro(nrSerie, data, key);
        return cacheCRO.get(key);
    }

    /**
     * Same key and loading path as buscarCRO. Whichever of the two runs first loads both counters
     * for the key.
     */
    private int buscarCRZ(String nrSerie, LocalDate data) {
        String key = "" + (Object) nrSerie + data;
        Integer queryCRZ = cacheCRZ.get(key);
        if (queryCRZ != null) {
            return queryCRZ;
        }

        processaCrzCro(nrSerie, data, key);
        return cacheCRZ.get(key);
    }

    /**
     * Queries the reduction data for one date and ECF series. With several matching rows the last
     * row read wins; with none, both counters stay at 1. Both caches are written together, so CRZ
     * and CRO for a key always come from the same query.
     */
    private void processaCrzCro(String nrSerie, LocalDate data, String key) {
        USelect select = new USelect(XorStringDecoderB.decode(""));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new Referencia(XorStringDecoderB.decode("")));
        select.add(new Referencia(""));
        select.add(new Condicao("", Operador.IGUAL, data));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, nrSerie));

        Sql sql = new Sql(select);
        sql.executaQuery();
        int crz = 1, cro = 1;
        for (; sql.next();) {
            crz = sql.getInt(XorStringDecoderB.decode(""));
            cro = sql.getInt(XorStringDecoderB.decode(""));
        }
        sql.close();
        cacheCRZ.put(key, crz);
        cacheCRO.put(key, cro);
    }

    /**
     * Emits one C550 per PDV consumer-note operation. Unlike the coupon pass, an id of 14 or more
     * digits always becomes the CNPJ. The header is created with zero surcharge, goods, base and
     * ICMS; for operations that are not cancelled, the goods, base and ICMS are then replaced by
     * sums over the items that are not cancelled.
     */
    private void gerarNotasFiscaisVendaAConsumidorPDV() {
        List<Operacao> operacoes;
        String cpf;
        RegistroEDocC550 registroNota;
        BigDecimal baseIcms;
        BigDecimal icms;
        BigDecimal valorMercadoria;
        String situacao;
        BigDecimal valorItem;
        String valorItemStr;
        BigDecimal baseIcmsItem;
        BigDecimal aliquotaIcms;
        BigDecimal icmsItem;
        String cfop = UtilSped.getCfopECF(false, getModel().getFilial());
        String cfopST = UtilSped.getCfopECF(true, getModel().getFilial());
        CstICMS cst;
        String cfopEncontrado;

        operacoes = OperacaoCommonRN.getInstance().buscarOperacoesNotaFiscalConsumidorSef(getModel().getDataInicial(), getModel().getDataFinal(), getModel().getFilial().getCodigo());
        for (Operacao operacao : operacoes) {
            String codigoCop = getCodigoCop(cfop);
            cpf = "";
            String cnpj = "";
            String cpfCnpj = Util.apenasNumeros(operacao.getConsumidorCpfCnpj());
            if (cpfCnpj.length() < 14) {
                cpf = cpfCnpj;
            } else {
                cnpj = cpfCnpj;
            }
            // The operation's manual serie is passed in the modelo parameter, which
            // processarVendaAConsumidor stores as the series. Subserie and order go into subserie
            // and document number. Initial values are filled only when the situation allows
            // values.
            registroNota = processarVendaAConsumidor(cnpj, cpf, operacao.isCancelado() ? SituacaoDocumento.CANCELADA : SituacaoDocumento.NORMAL,
                    operacao.getManualSerie(), operacao.getManualSubSerie(), operacao.getManualOrdem(), operacao.getData(),
                    codigoCop, operacao.getValorLiquido(), operacao.getDescontoSubtotal(), BigDecimal.ZERO, BigDecimal.ZERO,
                    BigDecimal.ZERO, BigDecimal.ZERO, "");
            // Checar a lista de itens
            Sql sql;
            int cancelado;

            valorMercadoria = BigDecimal.ZERO;
            baseIcms = BigDecimal.ZERO;
            icms = BigDecimal.ZERO;

            // Cancelled operations get no C560 items, and their header amounts stay as passed
            // above.
            if (!operacao.isCancelado()) {
                sql = new Sql(getUSelectItensOperacao(operacao.getId()));
                sql.executaQuery();
                while (sql.next()) {
                    // Cancelled items are skipped entirely here, unlike the coupon pass, which
                    // counts them as cancelled values.
                    cancelado = sql.getInt(XorStringDecoderB.decode("")) == 1 ? 1 : 0;
                    if (cancelado == 0) {
                        valorItem = sql.getBigDecimal(XorStringDecoderB.decode(""));
                        // Only the first character of the tax code selects the CST here, whereas
                        // coupons use two characters.
                        valorItemStr = sql.getString(XorStringDecoderB.decode("")).substring(0, 1);
                        situacao = valorItemStr;
                        baseIcmsItem = BigDecimal.ZERO;
                        aliquotaIcms = BigDecimal.ZERO;
                        icmsItem = BigDecimal.ZERO;
                        cfopEncontrado = cfop;
                        // Taxed items: the whole value is the ICMS base, and the tax is value ×
                        // rate / Util.CEM rounded to two places, as in the coupon pass.
                        if (situacao.equals(XorStringDecoderB.decode(""))) {
                            cst = CstICMS.TRIBUTADO_INTEGRALMENTE;
                            baseIcmsItem = valorItem;
                            valorItemStr = sql.getString(XorStringDecoderB.decode("")).substring(1);
                            aliquotaIcms = new BigDecimal(valorItemStr).divide(Util.CEM);
                            icmsItem = icmsItem.add(valorItem.multiply(aliquotaIcms).divide(Util.CEM, 2, RoundingMode.HALF_EVEN));
                        } else if (situacao.equals(XorStringDecoderB.decode(""))) {
                            cst = CstICMS.ISENTA;
                        } else if (situacao.equals("")) {
                            cst = CstICMS.NAO_TRIBUTADO;
                        } else if (situacao.equals("")) {
                            cst = CstICMS.SUBSTITUICAO_TRIBUTARIA;
                            // Only substitution items switch to the ST CFOP; exempt and non-taxed
                            // items keep the normal ECF CFOP.
                            cfopEncontrado = cfopST;
                        } else {
                            cst = CstICMS.OUTROS;
                        }
                        // These sums cover only items that are not cancelled. After the loop they
                        // overwrite goods, base and ICMS on the header, while document value and
                        // discount stay as the operation reported them.
                        valorMercadoria = valorMercadoria.add(valorItem);
                        baseIcms = baseIcms.add(baseIcmsItem);
                        icms = icms.add(icmsItem);
                        // The CST id is passed without an origin prefix, unlike the C610 built for
                        // coupons.
                        processarItensVendaAConsumidor(registroNota,
                                sql.getLong(XorStringDecoderB.decode("")),
                                sql.getInt(XorStringDecoderB.decode("")),
                                sql.getBigDecimal(XorStringDecoderB.decode("")),
                                sql.getBigDecimal(""),
                                sql.getBigDecimal(XorStringDecoderB.decode("")),
                                sql.getBigDecimal(XorStringDecoderB.decode("")),
                                valorItem,
                                baseIcmsItem,
                                icmsItem,
                                aliquotaIcms,
                                cst.getId(),
                                cfopEncontrado);
                    }
                }
                sql.close();
                registroNota.setValorMercadoria(valorMercadoria);
                registroNota.setValorBaseIcms(baseIcms);
                registroNota.setValorIcms(icms);
            }

        }
    }

    /**
     * Loads the period's notas for the branch and routes each by status and model. Models in
     * getModelosNotaFiscal become C020, the consumer model becomes C550, and any other model is
     * dropped without a message. A null or unlisted status adds a SefException tied to
     * RegistroE020 that names the nota number and whether it is an entrada.
     */
    private void gerarNotasFiscaisEVendaAConsumidor() {

        List<NotaFiscal> notas = NotaFiscalCommonRN.getInstance().buscaNotasFiscaisParaSef(getModel().getDataInicial(),
                getModel().getDataFinal(), getModel().getFilial().getId());
        StatusNotaFiscal status;
        ModeloNotaFiscal modeloNota;

        for (NotaFiscal nota : notas) {
            status = nota.getStatus();
            if (status != null && getStatusValidos().contains(status)) {
                // The model is resolved from the nota's serie field by enum id; an unknown id
                // yields null and the nota is skipped.
                modeloNota = EnumUtils.getPorId(ModeloNotaFiscal.class, nota.getSerie());
                if (modeloNota != null && getModelosNotaFiscal().contains(modeloNota)) {
                    processarNotaFiscal(nota, modeloNota);
                } else if (modeloNota != null && ModeloNotaFiscal.NOTA_FISCAL_VENDA_CONSUMIDOR.equals(modeloNota)) {
                    processarNotaFiscalVendaAConsumidor(nota);
                }
            } else {
                getModel().getExcecoesArquivo().add(new SefException
                        (XorStringDecoderB.decode(""),
                                RegistroE020.class,
                                XorStringDecoderB.decode("") + nota.getNumeroNotaFiscal() + XorStringDecoderB.decode("")
                                + (nota.isNotaEntrada() ? XorStringDecoderB.decode("") : XorStringDecoderB.decode(""))
                                + XorStringDecoderB.decode("")));
            }
        }

    }

    /**
     * Exports a stored consumer nota as C550 with C560 items. The header COP comes from a CFOP
     * chosen from the nota and its items, with the direction taken from the entrada flag. Each
     * item CFOP is always resolved as SAIDA.
     */
    private void processarNotaFiscalVendaAConsumidor(NotaFiscal nota) {
        //EDocC550
        SituacaoDocumento situacao = getSituacaoPorStatus(nota.getStatus(), nota.getModelo());
        String cpfCnpj = Util.apenasNumeros(nota.getCnpjCpf());
        String cpf = "";
        String cnpj = "";
        if (cpfCnpj.length() < 14) {
            cpf = cpfCnpj;
        } else {
            cnpj = cpfCnpj;
        }
        List<NotaFiscalItem> itens = buscarItensNotaFiscal(nota.getId());
        // Kit parents are already removed from the items, so the header CFOP and the item
        // numbering only see components.
        Long idCfop = UtilSped.getIdCfopPorNotaFiscal(nota, itens);
        String cfopEncontrado = buscaCFOPItem(idCfop, nota.getEstado(), nota.isNotaEntrada()
                ? br.telnerio.commons.sped.fiscal.TipoOperacao.ENTRADA
                : br.telnerio.commons.sped.fiscal.TipoOperacao.SAIDA);
        String codigoCop = getCodigoCop(cfopEncontrado);

        String observacoes = nota.getInfoCompGerada() + " " + nota.getInfoCompPersonalizada();
        // geradorSef registers the complementary text for the nota id and returns the value stored
        // in the record.
        observacoes = getGeradorSef().processarInformacoesComplementares(nota.getId(), observacoes);

        RegistroEDocC550 registroNota = processarVendaAConsumidor(cnpj, cpf, situacao, nota.getModelo(), "",
                nota.getNumeroNotaFiscal(), nota.getEmissao(), codigoCop,
                nota.getValorTotalNota(), nota.getDescontoSubtotal(),
                nota.getAcrescimosProduto(), nota.getTotalProduto(), nota.getBaseIcms(),
                nota.getIcms(), observacoes);

        // Items are exported only when the situation is null or allows values, matching the header
        // rule in processarVendaAConsumidor.
        boolean considerarValores = situacao == null || situacao.isConsiderarValores();

        if (considerarValores) {
            // Items are numbered from 1 in list order, not by any stored item number.
            int chaveItem = 1;
            for (NotaFiscalItem item : itens) {
                processarItensVendaAConsumidor(registroNota,
                        item.getIdProduto(),
                        chaveItem++,
                        item.getPrecoUnitario(),
                        item.getQuantidade(),
                        item.getDesconto(),
                        item.getAcrescimo(),
                        item.getTotal(),
                        item.getBaseIcms(),
                        item.getIcms(),
                        item.getPercentualIcms(),
                        item.getSituacaotributaria(),
                        buscaCFOPItem(item.getIdCfop(), nota.getEstado(), br.telnerio.commons.sped.fiscal.TipoOperacao.SAIDA));
            }
        }
    }

    /**
     * Builds the C550 header and appends it to the model's consumer-note list before returning.
     * Callers can then add items and adjust totals on the same object. The modelo argument is
     * written as the series, while the model field always takes the consumer model's SPED code.
     */
    private RegistroEDocC550 processarVendaAConsumidor(String cnpj, String cpf, SituacaoDocumento situacao, String modelo, String subSerie,
            String numeroDocumento, LocalDate dataDocumento, String codigoCop,
            BigDecimal valorDocumento, BigDecimal valorDesc, BigDecimal valorAcrescimo, BigDecimal valorMercadoria,
            BigDecimal baseICMS, BigDecimal icms, String observacoes) {

        RegistroEDocC550 registro = new RegistroEDocC550();
        registro.setCpf(cpf);
        registro.setCnpj(cnpj);
        registro.setModelo(ModeloNotaFiscal.NOTA_FISCAL_VENDA_CONSUMIDOR.getModeloSpedFiscal());
        registro.setSituacao(situacao);
        registro.setSerie(modelo);
        registro.setSubSerie(subSerie);
        registro.setNumeroDocumento(numeroDocumento);
        registro.setDataDocumento(dataDocumento);
        registro.setCodigoCop(codigoCop);
        registro.setCodigoInformacoes(observacoes);

        // A null situation counts as allowing values. When the situation forbids them, the amount
        // fields are not set at all.
        boolean considerarValores = situacao == null || situacao.isConsiderarValores();
        if (considerarValores) {
            registro.setValorDocumento(valorDocumento);
            registro.setValorDesconto(valorDesc);
            registro.setValorAcrescimo(valorAcrescimo);
            registro.setValorMercadoria(valorMercadoria);
            registro.setValorBaseIcms(baseICMS);
            registro.setValorIcms(icms);
        }

        getModel().getNotasFiscaisConsumidorEDoc().add(registro);

        return registro;
    }

    /**
     * Builds one C560 with the given values and appends it to the note's item list. The product is
     * registered through geradorSef; when none is returned, code and unit stay unset.
     */
    private void processarItensVendaAConsumidor(RegistroEDocC550 nota, Long idProduto, int chaveProduto,
            BigDecimal valor, BigDecimal quantidade, BigDecimal desconto, BigDecimal acrescimo,
            BigDecimal valorLiquido, BigDecimal baseIcms, BigDecimal icms, BigDecimal aliquotaIcms, String situacaoTributaria, String cfopEncontrado) {

        RegistroEDocC560 item = new RegistroEDocC560();
        Registro0200 produto = getGeradorSef().processarProduto(idProduto);
        item.setNumeroItem(chaveProduto);

        if (produto != null) {
            item.setCodigoItem(produto.getCodigo());
            item.setUnidadeMedida(produto.getUnidadeMedida());
        }
        item.setValorUnitario(valor);
        item.setQuantidade(quantidade);
        item.setValorDesconto(desconto);
        item.setValorAcrescimo(acrescimo);
        item.setValorLiquidoItem(valorLiquido);
        item.setCst(situacaoTributaria);
        item.setCfop(cfopEncontrado);
        item.setValorBaseIcms(baseIcms);
        item.setAliquotaIcms(aliquotaIcms);
        item.setValorIcms(icms);
        nota.getItens().add(item);
    }

    /**
     * Builds a C020 for a nota of a listed model and appends it to the model before its items.
     * Participant, header CFOP and complementary information are registered through geradorSef.
     * Items are always exported, while header amounts, the payment type and the C040 are filled
     * only when the situation allows values.
     */
    private void processarNotaFiscal(NotaFiscal nota, ModeloNotaFiscal modeloNotaFiscal) {
        //EDocC020
        boolean empresaIPI = getModel().getFilial().getParametroSef().isOperacaoSujeitaIpi();
        RegistroEDocC020 registroNota = new RegistroEDocC020();
        registroNota.setEmpresaSujeitaIPI(empresaIPI);

        registroNota.setIndicadorExigibilidadeIss(getModel().getRegistro0030().getParametroSef().getIndicadorExigibilidadeIss());
        registroNota.setTipoOperacao(nota.isNotaEntrada() ? br.telnerio.commons.sped.fiscal.TipoOperacao.ENTRADA
                : br.telnerio.commons.sped.fiscal.TipoOperacao.SAIDA);
        registroNota.setTipoEmitente(nota.getTipoEmissao().equals(TipoEmissaoNotaFiscal.PROPRIA) ? TipoEmitente.PROPRIO : TipoEmitente.TERCEIROS);
        registroNota.setCodigoParticipante(getGeradorSef().processarEntidade(nota.getIdEntidade(), nota.isTransferencia()).getCodigo());
        registroNota.setModelo(modeloNotaFiscal);

        registroNota.setSituacao(getSituacaoPorStatus(nota.getStatus(), nota.getModelo()));
        registroNota.setSerie(nota.getModelo());
        registroNota.setNumeroDocumento(nota.getNumeroNotaFiscal());
        registroNota.setChaveAcesso(nota.getChaveNfe());
        // Only entradas carry an entry/exit date; for saídas it is left null.
        registroNota.setDataEmissao(nota.isNotaEntrada() ? nota.getEntradaSaida() : null);
        registroNota.setDataDocumento(nota.getEmissao());

        List<NotaFiscalItem> itens = buscarItensNotaFiscal(nota.getId());
        Long idCfop = UtilSped.getIdCfopPorNotaFiscal(nota, itens);
        // buscaCFOPCabecalhoNota registers the CFOP as a 0400 record, and the C020 keeps the id of
        // that record.
        registroNota.setCodigoCFOP(buscaCFOPCabecalhoNota(idCfop, nota.getEstado(), registroNota.getTipoOperacao()).getId());

        getModel().getNotasFiscaisEDoc().add(registroNota);

        boolean considerarValores = registroNota.getSituacao() == null || registroNota.getSituacao().isConsiderarValores();

        processarItensNotaFiscal(registroNota, itens, nota);

        if (considerarValores) {

            registroNota.setTipoPagamento(buscaTipoPagamento(nota));
            registroNota.setValorDocumento(nota.getValorTotalNota());
            // Discount combines product, service, subtotal and incentivised tax amounts; for
            // example 10 + 0 + 5 + 2 gives 17.
            BigDecimal totalDesconto = nota.getDescontoProduto().add(nota.getDescontoServicos())
                    .add(nota.getDescontoSubtotal()).add(nota.getValorImpostosIncentivados());
            registroNota.setValorDesconto(totalDesconto);

            registroNota.setValorFrete(nota.getFrete());
            registroNota.setValorSeguro(nota.getSeguro());
            registroNota.setValorOutrasDespesas(nota.getOutrasDespesas());
            // Surcharge combines service and product surcharges. Freight, insurance and other
            // expenses are reported separately.
            BigDecimal totalAcrescimo = nota.getAcrescimoServicos().add(nota.getAcrescimosProduto());
            registroNota.setValorAcrescimo(totalAcrescimo);
            registroNota.setValorMercadorias(nota.getTotalProduto());
            registroNota.setValorOperacaoTributadoIss(nota.getTotalServicos());
            registroNota.setValorBaseIcms(nota.getBaseIcms());
            registroNota.setValorIcms(nota.getIcms());
            registroNota.setValorIcmsST(nota.getIcmsSubstituicao());
            registroNota.setValorIcmsAntecipacao(BigDecimal.ZERO);
            registroNota.setValorBaseIcmsST(nota.getBaseIcmsSubstituicao());
            String destObs = nota.getInfoCompGerada() + " " + nota.getInfoCompPersonalizada();
            destObs = getGeradorSef().processarInformacoesComplementares(nota.getId(), destObs);
            registroNota.setCodigoObservacao(destObs);

            // Rural producer notas leave the IPI value unset.
            if (!ModeloNotaFiscal.NOTA_FISCAL_PRODUTOR_RURAL.equals(modeloNotaFiscal)) {
                registroNota.setValorIpi(nota.getIpi());
            }

            // A C040 is added only when the services total is positive. Its municipal code is the
            // city's IBGE code, or 0 when the city id resolves to nothing.
            if (nota.getTotalServicos().compareTo(BigDecimal.ZERO) > 0) {
                RegistroEDocC040 nfServicos = new RegistroEDocC040();
                Cidade cidade;
                Long codigoMunicipio = Long.valueOf(0);
                cidade = CidadeCommonRN.getInstance().buscarPorId(nota.getIdCidade());
                if (cidade != null) {
                    codigoMunicipio = cidade.getCodigoIBGE();
                }
                nfServicos.setCodigoServicoMunicipio(codigoMunicipio.toString());
                nfServicos.setBaseIss(nota.getBaseIss());
                nfServicos.setValorIss(nota.getIss());
                nfServicos.setBaseRetencaoIss(nota.getRetencaoISS());
                registroNota.setRegistroIss(nfServicos);
            }

        }

    }

    /**
     * Emits one C300 per item, numbered from 1 in list order. The item CFOP follows the header's
     * direction and the nota's state. The item discount includes incentivised taxes, matching the
     * header discount.
     */
    private void processarItensNotaFiscal(RegistroEDocC020 nota, List<NotaFiscalItem> notaFiscalItens, NotaFiscal notaFiscal) {

        int chaveProduto = 1;
        String cfopEncontrado;
        NotaFiscalItem item;
        boolean empresaIPI = getModel().getFilial().getParametroSef().isOperacaoSujeitaIpi();
        for (Iterator<NotaFiscalItem> iterator = notaFiscalItens.iterator(); iterator.hasNext();) {
            item = iterator.next();
            Registro0200 produto = getGeradorSef().processarProduto(item.getIdProduto());
            cfopEncontrado = buscaCFOPItem(item.getIdCfop(), notaFiscal.getEstado(), nota.getTipoOperacao());

            RegistroEDocC300 registro = new RegistroEDocC300();
            registro.setEmpresaSujeitaIPI(empresaIPI);
            registro.setNumeroItem(chaveProduto++);
            if (produto != null) {
                registro.setCodigoItem(produto.getCodigo());
                registro.setUnidadeMedida(produto.getUnidadeMedida());
                registro.setNcm(produto.getNcm());
            }
            registro.setValorUnitario(item.getPrecoUnitario());
            registro.setQuantidade(item.getQuantidade());
            registro.setValorDesconto(item.getDesconto().add(item.getValorImpostosIncentivados()));
            registro.setValorAcrescimo(item.getAcrescimo());
            registro.setValorLiquidoItem(item.getTotal());

            // A two-character CST gets the product's origin digit as a prefix, for example origin
            // 1 with "00" becoming "100". Longer or null values pass through unchanged.
            String cst = item.getSituacaotributaria();
            /*
            Como há registros sem o complemento no CST
            verifique se a string possui 2 caracteres e
            se houver insere op complemento.
             */
            if (cst != null && cst.length() == 2) {
                if (produto != null) {
                    cst = produto.getOrigem() + cst;
                } else {
                    cst = "" + cst;
                }
            }
            registro.setCst(cst);
            registro.setCfop(cfopEncontrado);

            registro.setValorBaseIcms(item.getBaseIcms());
            registro.setAliquotaIcms(item.getPercentualIcms());
            registro.setValorIcms(item.getIcms());

            registro.setBaseIcmsST(item.getBaseIcmsSubstituicao());
            registro.setAliquotaIcmsST(item.getPercentualIcmsSubstituicao());
            registro.setValorIcmsST(item.getIcmsSubstituicao());
            registro.setBaseIPI(item.getBaseIpi());
            registro.setAliquotaIPI(item.getPercentualIpi());
            registro.setValorIPI(item.getIpi());

            // Only items whose type matches this marker get a C310 carrying ISS values. The item's
            // CST is reused there as the service tax code.
            if ("".equals(item.getTipo())) {
                RegistroEDocC310 iss = new RegistroEDocC310();
                iss.setCodigoTributacao(item.getSituacaotributaria());
                iss.setBaseIss(item.getBaseIss());
                iss.setAliquotaIss(item.getPercentualIss());
                iss.setValorIss(item.getIss());
                registro.setRegistroIss(iss);
            }

            nota.getItens().add(registro);
        }
    }

    private TipoPagamento buscaTipoPagamento(NotaFiscal nota) {
        return null;
    }

    /**
     * Drops kit parent items so that only their components are reported. removeAll mutates the
     * list returned by NotaFiscalItemCommonRN, which must therefore be modifiable.
     */
    private List<NotaFiscalItem> buscarItensNotaFiscal(Long notaFiscalId) {
        List<NotaFiscalItem> itens = NotaFiscalItemCommonRN.getInstance().buscarListaByIdNotaFiscal(notaFiscalId);
        List<NotaFiscalItem> removidos = new ArrayList<>();
        for (NotaFiscalItem notaFiscalItem : itens) {
            if (notaFiscalItem.getTipoKit() == TipoKit.KIT_PAI.getId().intValue()) {
                removidos.add(notaFiscalItem);
            }
        }
        itens.removeAll(removidos);
        return itens;
    }

    /**
     * Resolves the natureza through the cache and lets geradorSef turn it into a CFOP for the
     * state, direction and branch.
     */
    private String buscaCFOPItem(Long idCfopItem, String estado, br.telnerio.commons.sped.fiscal.TipoOperacao tipoOperacao) {
        return getGeradorSef().getCfop(buscarNaturezaOperacaoCache(idCfopItem), estado, tipoOperacao, getModel().getFilial());
    }

    /**
     * Every caller resolves natures through this method, so each id reaches
     * NaturezaOperacaoCommonRN once per instance unless the lookup returns null.
     */
    private NaturezaOperacao buscarNaturezaOperacaoCache(Long id) {
        NaturezaOperacao naturezaOperacao = cacheCFOP.get(id);
        if (naturezaOperacao == null) {
            naturezaOperacao = NaturezaOperacaoCommonRN.getInstance().buscarPorId(id);
            cacheCFOP.put(id, naturezaOperacao);
        }
        return naturezaOperacao;
    }

    /**
     * Registers the header CFOP as a 0400 with the nature's description and its COP code. The
     * description is left blank when the nature is not found.
     */
    private Registro0400 buscaCFOPCabecalhoNota(Long idCFOPNota, String estado, br.telnerio.commons.sped.fiscal.TipoOperacao tipoOperacao) {
        NaturezaOperacao naturezaOperacao = buscarNaturezaOperacaoCache(idCFOPNota);
        String cfop = getGeradorSef().getCfop(naturezaOperacao, estado, tipoOperacao, getModel().getFilial());
        String descricao = "";
        if (naturezaOperacao != null) {
            descricao = naturezaOperacao.getDescricao();
        }
        return getGeradorSef().processarCfop(descricao, cfop, getCodigoCop(cfop));
    }

    /**
     * Maps a nota status to the SEF situation. An authorised NF-e whose series parses to a number
     * from 900 to 999 is contingency SCAN; for example "901" gives CONTINGENCIA_SCAN, while "1" or
     * a non-numeric series gives NORMAL. Unmatched statuses return null, which callers treat as
     * allowing values. A null status throws; callers pass only statuses from getStatusValidos.
     */
    private SituacaoDocumento getSituacaoPorStatus(StatusNotaFiscal status, String modelo) {
        if (status.equals(StatusNotaFiscal.NORMAL)) {
            return SituacaoDocumento.NORMAL;
        } else if (status.equals(StatusNotaFiscal.CANCELADA)) {
            return SituacaoDocumento.CANCELADA;
        } else if (status.equals(StatusNotaFiscal.NFE_AUTORIZADA)) {
            Long intModelo = 0L;
            try {
                intModelo = Long.valueOf(modelo);
            } catch (NumberFormatException e) {
            }
            if (intModelo >= 900L && intModelo <= 999L) {
                return SituacaoDocumento.CONTINGENCIA_SCAN;
            }
            return SituacaoDocumento.NORMAL;
        } else if (status.equals(StatusNotaFiscal.NFE_NEGADA)) {
            return SituacaoDocumento.DENEGADA;
        } else if (status.equals(StatusNotaFiscal.NFSE_AUTORIZADA)) {
            return SituacaoDocumento.NORMAL;
        }
        return null;
    }

    /**
     * Finds the first COP class, in declaration order, whose CFOP list contains the CFOP. If none
     * matches, OP00 is used and a SefException naming the CFOP is added. Because the result is
     * cached, that exception is recorded at most once per CFOP per instance.
     */
    private String getCodigoCop(String cfop) {
        ClasseOperacaoPrestacao classe = null;

        String codigoExistente = cacheCodigosCop.get(cfop);
        if (codigoExistente != null) {
            return codigoExistente;
        }
        for (ClasseOperacaoPrestacao classeOperacao : ClasseOperacaoPrestacao.values()) {
            if (classeOperacao.getCfops().contains(cfop)) {
                classe = classeOperacao;
                break;
            }
        }
        if (classe == null) {
            classe = ClasseOperacaoPrestacao.OP00;
            getModel().getExcecoesArquivo().add(new SefException
                    (XorStringDecoderB.decode(""),
                            RegistroE020.class,
                            XorStringDecoderB.decode("") + cfop + XorStringDecoderB.decode("")));
        }
        cacheCodigosCop.put(cfop, classe.getId());
        return classe.getId();
    }

    /**
     * Builds the item query for one operation, filtered by its id and ordered. The coupon and PDV
     * passes read these columns by name, so the column list and those reads must change together.
     */
    private USelect getUSelectItensOperacao(Long id) {
        USelect uSelectProdutos = new USelect(XorStringDecoderB.decode(""));

        uSelectProdutos.add(new ColunaSQL("", XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        uSelectProdutos.add(new ColunaSQL(XorStringDecoderB.decode("")));
        uSelectProdutos.add(new ColunaSQL(XorStringDecoderB.decode("")));
        uSelectProdutos.add(new ColunaSQL(""));
        uSelectProdutos.add(new ColunaSQL(XorStringDecoderB.decode("")));
        uSelectProdutos.add(new ColunaSQL(XorStringDecoderB.decode("")));
        uSelectProdutos.add(new ColunaSQL(XorStringDecoderB.decode("")));
        uSelectProdutos.add(new ColunaSQL(XorStringDecoderB.decode("")));
        uSelectProdutos.add(new ColunaSQL(XorStringDecoderB.decode("")));
        uSelectProdutos.add(new Referencia(XorStringDecoderB.decode("")));

        uSelectProdutos.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, id));
        uSelectProdutos.add(new Ordem(XorStringDecoderB.decode("")));

        return uSelectProdutos;
    }

    /**
     * The consumer model is deliberately absent, since gerarNotasFiscaisEVendaAConsumidor sends it
     * down its own branch.
     */
    private List<ModeloNotaFiscal> getModelosNotaFiscal() {
        if (modelosNotaFiscal == null) {
            modelosNotaFiscal = new ArrayList<>();
            modelosNotaFiscal.add(ModeloNotaFiscal.NOTA_FISCAL_MODELO_01);
            modelosNotaFiscal.add(ModeloNotaFiscal.NOTA_FISCAL_MODELO_1);
            modelosNotaFiscal.add(ModeloNotaFiscal.NOTA_FISCAL_MODELO_1A);
            modelosNotaFiscal.add(ModeloNotaFiscal.NOTA_FISCAL_PRODUTOR_RURAL);
            modelosNotaFiscal.add(ModeloNotaFiscal.NOTA_FISCAL_ELETRONICA);
        }
        return modelosNotaFiscal;
    }

    /**
     * These five statuses are the only ones getSituacaoPorStatus maps, so a status added here also
     * needs a mapping there or it becomes a null situation.
     */
    private List<StatusNotaFiscal> getStatusValidos() {
        if (statusValidos == null) {
            statusValidos = new ArrayList<>();
            statusValidos.add(StatusNotaFiscal.NORMAL);
            statusValidos.add(StatusNotaFiscal.CANCELADA);
            statusValidos.add(StatusNotaFiscal.NFE_AUTORIZADA);
            statusValidos.add(StatusNotaFiscal.NFE_NEGADA);
            statusValidos.add(StatusNotaFiscal.NFSE_AUTORIZADA);
        }
        return statusValidos;
    }

    /**
     * Called on every access rather than stored, so the generator always writes to the model
     * geradorSef currently returns.
     */
    private GeradorSefModel getModel() {
        return getGeradorSef().getModel();
    }

    private GeradorSef getGeradorSef() {
        return geradorSef;
    }
}
