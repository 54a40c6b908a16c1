/*
 * Builds the tax-authority report for one fiscal-printer Z reduction (ReducaoZ) and records it as
 * an EnvioBlocoX for sending. gerar writes a UTF-8 temp file by nesting calls: it writes the
 * header, then appendEcf, then appendDadosReducao. That last step chooses between fixed
 * zero-movement totals and totals built from a query over the reduction's sale items. The query
 * rows are grouped into Totalizador buckets by tax code, each holding a Detalhe per product code,
 * and those buckets are then written out by appendTotalizador and appendTagProduto. The
 * per-instance gtinsUsados list is shared across every product written, so one generator instance
 * should produce one file.
 */
package evdemex.geracaoarquivo.blocox;

import br.telnerio.commons.core.execoes.UnicoException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.Gtin;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.enuns.TipoKit;
import br.telnerio.commons.domain.pojo.enuns.pafecf.ConvenioIcmsEcf;
import br.telnerio.commons.domain.pojo.enuns.pafecf.TipoArquivoBlocoX;
import br.telnerio.commons.domain.pojo.enuns.pafecf.TipoOperacao;
import br.telnerio.commons.domain.pojo.pafecf.EnvioBlocoX;
import br.telnerio.commons.domain.pojo.pafecf.ReducaoZ;
import br.telnerio.commons.modulo.pdv.regranegocio.EnvioBlocoXRN;

import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import lombok.SneakyThrows;
import unnamed.XorStringDecoderB;

public class GeraBlocoXReducaoZ extends AbstractGeraBlocoX {
    /**
     * ECF model identifiers treated as the 09/09 convention when the reduction carries no explicit
     * convention; filled once by the static block and read only by getConvenioEcf.
     */
    private static final Set<String> modelosConvenio0909 = new HashSet<>();
    /**
     * Operation types whose items count toward the totals: sale, unconcluded sale, loyalty-card
     * redemption and pre-sale download. These are passed to the query's CONTIDO_EM condition.
     */
    private final Integer[] tiposOperacao = {TipoOperacao.VENDA.getId(), TipoOperacao.VENDA_NAO_CONCLUIDA.getId(), TipoOperacao.RESGATE_CARTAO_FIDELIDADE.getId(), TipoOperacao.DESCARGA_PREVENDAS.getId()};
    private final ReducaoZ reducaoZ;
    /**
     * GTINs already written by this instance; a GTIN is emitted for the first product that has it,
     * and any later product with the same GTIN gets an empty value.
     */
    private final List<String> gtinsUsados = new ArrayList<>();

    static {
        modelosConvenio0909.add(XorStringDecoderB.decryptWithFixedKey(""));
        modelosConvenio0909.add(XorStringDecoderB.decryptWithFixedKey(""));
        modelosConvenio0909.add(XorStringDecoderB.decryptWithFixedKey(""));
        modelosConvenio0909.add(XorStringDecoderB.decryptWithFixedKey(""));
    }

    public GeraBlocoXReducaoZ(Sessao sessao, ReducaoZ reducaoZ, GravacaoArquivoBlocoX gravacaoArquivo) {
        super(sessao, gravacaoArquivo);
        this.reducaoZ = reducaoZ;
    }

    @Override
    @SneakyThrows
    public EnvioBlocoX gerar() {
        File file;

        try {
            file = File.createTempFile(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
            try (BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(Files.newOutputStream(file.toPath()), StandardCharsets.UTF_8))) {
                bw.append(XorStringDecoderB.decryptWithFixedKey("")).append(XorStringDecoderB.decryptWithFixedKey("")).append(XorStringDecoderB.decryptWithFixedKey(""));
                this.appendCabecalho(bw);
                this.appendEcf(bw);
                bw.append(XorStringDecoderB.decryptWithFixedKey("")).append(XorStringDecoderB.decryptWithFixedKey(""));
            }

        } catch (IOException e) {
            throw new UnicoException(XorStringDecoderB.decryptWithFixedKey(""), e);
        }

        // The file name is built from the serial number, the reduction date and the CRZ passed
        // through Util.zeroEsquerda with width 4, between fixed fragments.
        String nome = (new StringBuilder()).insert(0, XorStringDecoderB.decryptWithFixedKey("")).append(this.reducaoZ.getNumeroSerie()).append("").append(Util.formataDataHora(this.reducaoZ.getData(), XorStringDecoderB.decryptWithFixedKey(""))).append("").append(Util.zeroEsquerda(this.reducaoZ.getCrz(), 4)).append(XorStringDecoderB.decryptWithFixedKey("")).toString();
        // Reuses the send record already linked to this reduction, so regenerating updates it
        // instead of creating a second one. A new record is typed REDUCAOZ and tied to the
        // reduction id.
        EnvioBlocoX envio = EnvioBlocoXRN.getInstance().buscarPorReducaoZ(this.reducaoZ.getId());
        if (envio == null) {
            envio = new EnvioBlocoX();
            envio.setTipoArquivo(TipoArquivoBlocoX.REDUCAOZ);
            envio.setIdReducaoZ(this.reducaoZ.getId());
        }

        // The reference date is set on both new and reused records before gravarRegistroEnvio
        // stores the file under the built name.
        envio.setDataReferencia(this.reducaoZ.getData());
        this.gravarRegistroEnvio(file, nome, envio);
        return envio;
    }

    /**
     * The serial written for the ECF is the serial number with the MF indicator letter appended
     * when that letter is present; with no letter, the serial is written alone.
     */
    private void appendEcf(BufferedWriter bw) throws IOException {
        String serie = this.reducaoZ.getNumeroSerie();
        if (!Util.stringNullOrEmpty(this.reducaoZ.getLetraIndicativaMF())) {
            serie = (new StringBuilder()).insert(0, serie).append(this.reducaoZ.getLetraIndicativaMF()).toString();
        }

        bw.append(XorStringDecoderB.decryptWithFixedKey("")).append(XorStringDecoderB.decryptWithFixedKey("")).append(serie).append(XorStringDecoderB.decryptWithFixedKey(""));
        this.appendDadosReducao(bw);
        bw.append(XorStringDecoderB.decryptWithFixedKey(""));
    }

    /**
     * The final COO width depends on the convention: 9 for MFD_BLINDADA_09_09 and 6 otherwise. For
     * example, a COO of 1234 goes through Util.zeroEsquerda with width 9 under 09/09 and with
     * width 6 under 85/01.
     */
    private void appendDadosReducao(BufferedWriter bw) throws IOException {
        String cooFinal;
        if (this.getConvenioEcf(this.reducaoZ) == ConvenioIcmsEcf.MFD_BLINDADA_09_09) {
            cooFinal = Util.zeroEsquerda(this.reducaoZ.getCooFinal(), 9);
        } else {
            cooFinal = Util.zeroEsquerda(this.reducaoZ.getCooFinal(), 6);
        }

        // Fields are written in a fixed order: date, emission date-time, CRZ (width 4), COO, CRO
        // (width 3), gross sales (width 14) and final GT (width 18). The BigDecimal values go
        // through the local zeroEsquerda.
        bw.append(XorStringDecoderB.decryptWithFixedKey("")).append(XorStringDecoderB.decryptWithFixedKey("")).append(Util.formataDataHora(this.reducaoZ.getData(), "")).append(XorStringDecoderB.decryptWithFixedKey("")).append(XorStringDecoderB.decryptWithFixedKey("")).append(this.getDataHoraEmissao()).append(XorStringDecoderB.decryptWithFixedKey("")).append(XorStringDecoderB.decryptWithFixedKey("")).append(Util.zeroEsquerda(this.reducaoZ.getCrz(), 4)).append(XorStringDecoderB.decryptWithFixedKey("")).append(XorStringDecoderB.decryptWithFixedKey("")).append(cooFinal).append(XorStringDecoderB.decryptWithFixedKey("")).append(XorStringDecoderB.decryptWithFixedKey("")).append(Util.zeroEsquerda(this.reducaoZ.getCro(), 3)).append(XorStringDecoderB.decryptWithFixedKey("")).append(XorStringDecoderB.decryptWithFixedKey("")).append(this.zeroEsquerda(this.reducaoZ.getVendaBruta(), 14)).append(XorStringDecoderB.decryptWithFixedKey("")).append(XorStringDecoderB.decryptWithFixedKey("")).append(this.zeroEsquerda(this.reducaoZ.getGtFinal(), 18)).append(XorStringDecoderB.decryptWithFixedKey(""));
        // A gross sale that is null or zero takes the zero-movement path, so no query runs and no
        // products are listed.
        if (Util.bigDecimalNullOrZero(this.reducaoZ.getVendaBruta())) {
            this.appendTotalizadoresSemMovimento(bw);
        } else {
            this.appendTotalizadores(bw, this.reducaoZ);
        }

        bw.append(XorStringDecoderB.decryptWithFixedKey(""));
    }

    /**
     * Writes one empty totalizer for each of three fixed tax codes, between an opening and a
     * closing fragment.
     */
    private void appendTotalizadoresSemMovimento(BufferedWriter bw) throws IOException {
        bw.append(XorStringDecoderB.decryptWithFixedKey(""));
        this.appendTotalizadoresSemMovimento(bw, XorStringDecoderB.decryptWithFixedKey(""));
        this.appendTotalizadoresSemMovimento(bw, XorStringDecoderB.decryptWithFixedKey(""));
        this.appendTotalizadoresSemMovimento(bw, XorStringDecoderB.decryptWithFixedKey(""));
        bw.append(XorStringDecoderB.decryptWithFixedKey(""));
    }

    private void appendTotalizadoresSemMovimento(BufferedWriter bw, String tributacao) throws IOException {
        bw.append(XorStringDecoderB.decryptWithFixedKey("")).append(XorStringDecoderB.decryptWithFixedKey("")).append(tributacao).append(XorStringDecoderB.decryptWithFixedKey("")).append(XorStringDecoderB.decryptWithFixedKey("")).append(XorStringDecoderB.decryptWithFixedKey("")).append(XorStringDecoderB.decryptWithFixedKey("")).append(XorStringDecoderB.decryptWithFixedKey(""));
    }

    /**
     * Aggregates every matching item row of this reduction into totals per tax code and per
     * product. It then reconciles the sum against the reduction's gross sale before writing.
     */
    private void appendTotalizadores(BufferedWriter bw, ReducaoZ reducaoZ) throws IOException {
        bw.append(XorStringDecoderB.decryptWithFixedKey(""));
        // Rows are limited to the listed operation types, the reduction's date, CRZ and serial
        // number, kit types other than KIT_PAI, and one column equal to 0. They are read in the
        // two given orders.
        USelect usql = (new USelect(XorStringDecoderB.decryptWithFixedKey(""))).add(new ColunaSQL("")).add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""))).add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""))).add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""))).add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""))).add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""))).add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""))).add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""))).add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""))).add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""))).add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""))).add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""))).add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""))).add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""))).add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""))).add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""))).add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""))).add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey(""), new String[]{XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")})).add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey(""), new String[]{XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")})).add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""))).add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""))).add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""))).add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""))).add(new Referencia("", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""))).add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""))).add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""))).add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.CONTIDO_EM, this.tiposOperacao)).add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, reducaoZ.getData())).add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, reducaoZ.getCrz())).add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, reducaoZ.getNumeroSerie())).add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.DIFERENTE, TipoKit.KIT_PAI.getId().intValue())).add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, 0)).add(new Ordem(XorStringDecoderB.decryptWithFixedKey(""))).add(new Ordem(XorStringDecoderB.decryptWithFixedKey("")));
        // A TreeMap keeps the totalizers sorted by tax code, which fixes both the output order and
        // which totalizer the reconciliation below picks first.
        Map<String, GeraBlocoXReducaoZ.Totalizador> totalizadores = new TreeMap<>();
        BigDecimal totalVendas = BigDecimal.ZERO;
        BigDecimal totalCancelamentos = BigDecimal.ZERO;
        BigDecimal totalDescontos = BigDecimal.ZERO;

        Sql sql = new Sql(usql);
        Detalhe detalhe;

        sql.executaQuery();
        while (sql.next()) {
            String tributacao = sql.getString(XorStringDecoderB.decryptWithFixedKey(""));
            String cstcsosn = sql.getString(XorStringDecoderB.decryptWithFixedKey(""));
            BigDecimal aliquota = sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""));
            // When the tax text starts with the checked prefix (case-insensitively), the code is
            // rebuilt from the CST/CSOSN followed by the integer part of the rate, passed through
            // Util.zeroDireita to width 4. Fractional digits of the rate are dropped by
            // toBigInteger.
            if (tributacao.toLowerCase().startsWith(XorStringDecoderB.decryptWithFixedKey(""))) {
                tributacao = (new StringBuilder()).insert(0, cstcsosn).append(Util.zeroDireita(aliquota.toBigInteger().toString(), 4)).toString();
            }

            Map<String, Detalhe> detalhes;
            BigDecimal valorAcumulado;
            GeraBlocoXReducaoZ.Totalizador t;
            // The first row for a tax code starts a new bucket with an empty product map and a
            // zero sum; later rows continue from the stored map and sum, which are written back
            // after the row.
            if (totalizadores.get(tributacao) == null) {
                t = new GeraBlocoXReducaoZ.Totalizador();
                t.tributacao = tributacao;
                detalhes = new HashMap<>();
                valorAcumulado = BigDecimal.ZERO;
            } else {
                t = totalizadores.get(tributacao);
                detalhes = t.detalhes;
                valorAcumulado = t.valorAcumulado;
            }

            String codigoProduto = sql.getString(XorStringDecoderB.decryptWithFixedKey(""));
            detalhe = detalhes.get(codigoProduto);
            // Descriptive product fields are taken only from the first row seen for a product code
            // within this tax code; later rows only add amounts.
            if (detalhe == null) {
                detalhe = new Detalhe();
                detalhe.produto = codigoProduto;
                detalhe.nome = sql.getString(XorStringDecoderB.decryptWithFixedKey(""));
                detalhe.gtin = sql.getString(XorStringDecoderB.decryptWithFixedKey(""));
                detalhe.cest = sql.getString(XorStringDecoderB.decryptWithFixedKey(""));
                // When the NCM column equals the compared literal, ncm stays null, which later
                // raises the missing-NCM warning in appendTagProduto.
                detalhe.ncm = sql.getString(XorStringDecoderB.decryptWithFixedKey("")).equalsIgnoreCase("") ? null : sql.getString(XorStringDecoderB.decryptWithFixedKey(""));
                detalhe.unidadeMedida = sql.getString(XorStringDecoderB.decryptWithFixedKey(""));
                detalhe.tipo = sql.getString(XorStringDecoderB.decryptWithFixedKey(""));
                detalhes.put(codigoProduto, detalhe);
            }

            BigDecimal quantidade = sql.getBigDecimal("");
            boolean bemCancelado;
            // An item counts as cancelled when either of the two flag columns equals 1.
            if (sql.getInt(XorStringDecoderB.decryptWithFixedKey("")) != 1 && sql.getInt(XorStringDecoderB.decryptWithFixedKey("")) != 1) {
                bemCancelado = false;
            } else {
                bemCancelado = true;
            }

            BigDecimal acrescimos = sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey("")).add(sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey("")));
            BigDecimal cancelado;
            BigDecimal valorLiquidoCupom;
            BigDecimal desconto;
            if (bemCancelado) {
                // The cancelled value is quantity times the unit column plus surcharges, truncated
                // to 2 decimals. For example, 3 × 2.345 + 0.10 = 7.135 becomes 7.13. It goes to
                // cancellations only, not to the tax bucket's sum or to total sales.
                cancelado = quantidade.multiply(sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""))).add(acrescimos).setScale(2, RoundingMode.DOWN);
                detalhe.cancelamentos = detalhe.cancelamentos.add(cancelado);
                totalCancelamentos = totalCancelamentos.add(cancelado);
            } else {
                // For items that are not cancelled, the net amount feeds the product total, the
                // bucket sum and total sales. The discount is the sum of three discount columns.
                valorLiquidoCupom = sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""));
                desconto = sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey("")).add(sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""))).add(sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey("")));
                detalhe.descontos = detalhe.descontos.add(desconto);
                detalhe.acrescimos = detalhe.acrescimos.add(acrescimos);
                detalhe.total = detalhe.total.add(valorLiquidoCupom);
                valorAcumulado = valorAcumulado.add(valorLiquidoCupom);
                totalVendas = totalVendas.add(valorLiquidoCupom);
                totalDescontos = totalDescontos.add(desconto);
            }

            // Quantity is accumulated for cancelled and non-cancelled items alike.
            detalhe.quantidade = detalhe.quantidade.add(quantidade);
            t.detalhes = detalhes;
            t.valorAcumulado = valorAcumulado;
            totalizadores.put(tributacao, t);
        }

        // Gross sales recomputed from the rows, as net sales plus cancellations plus discounts.
        BigDecimal totalFinal = totalVendas.add(totalCancelamentos).add(totalDescontos);
        BigDecimal diferenca;
        // If the reduction's gross sale exceeds that total while its net sale equals the summed
        // net sales, the gap is posted as a cancellation. For example, gross 100.00 against net
        // 90.00 + cancellations 5.00 + discounts 3.00 gives 2.00 added to cancellations.
        if ((diferenca = reducaoZ.getVendaBruta().subtract(totalFinal)).compareTo(BigDecimal.ZERO) > 0 && reducaoZ.getVendaLiquido().compareTo(totalVendas) == 0) {
            Iterator iterator = totalizadores.values().iterator();

            while(iterator.hasNext()) {
                GeraBlocoXReducaoZ.Totalizador totalizador;
                // The gap goes to the first product that the HashMap yields in the first non-empty
                // totalizer in tax-code order. After that, the output is written and the method
                // returns early, so the gap is added only once.
                if (!Util.collectionNullOrEmpty((totalizador = (GeraBlocoXReducaoZ.Totalizador)iterator.next()).detalhes.values()) && totalizador.detalhes.values().stream().findFirst().isPresent()) {
                    detalhe = totalizador.detalhes.values().stream().findFirst().get();
                    detalhe.cancelamentos = detalhe.cancelamentos.add(diferenca);
                    this.appendTotalizador(bw, totalizadores);
                    bw.append(XorStringDecoderB.decryptWithFixedKey(""));
                    // The query is closed on both the early-return path and the normal path.
                    sql.close();
                    return;
                }
            }
        }

        this.appendTotalizador(bw, totalizadores);
        bw.append(XorStringDecoderB.decryptWithFixedKey(""));
        sql.close();
    }

    /**
     * Writes each non-empty totalizer in TreeMap order: its partial code and formatted accumulated
     * net value, then a product list with one entry per Detalhe, in HashMap order.
     */
    private void appendTotalizador(BufferedWriter bw, Map<String, Totalizador> totalizadores) throws IOException {
        for (Totalizador t : totalizadores.values()) {
            if (!t.detalhes.isEmpty()) {
                bw.append(XorStringDecoderB.decryptWithFixedKey("")).append(XorStringDecoderB.decryptWithFixedKey("")).append(this.getCodigoParcial(t.tributacao)).append(XorStringDecoderB.decryptWithFixedKey("")).append(XorStringDecoderB.decryptWithFixedKey("")).append(Util.formataNumero(t.valorAcumulado, XorStringDecoderB.decryptWithFixedKey(""))).append(XorStringDecoderB.decryptWithFixedKey(""));
                bw.append(XorStringDecoderB.decryptWithFixedKey(""));
                Iterator iterator = t.detalhes.values().iterator();

                while (iterator.hasNext()) {
                    Detalhe detalhe = (Detalhe) iterator.next();
                    this.appendTagProduto(bw, detalhe);
                }

                bw.append(XorStringDecoderB.decryptWithFixedKey(""));
                bw.append(XorStringDecoderB.decryptWithFixedKey(""));
            }
        }

    }

    /**
     * If the tax code starts with neither of the two checked prefixes, it is returned with a
     * replacement applied and a suffix appended; otherwise it is returned unchanged.
     */
    private String getCodigoParcial(String tributacao) {
        return !tributacao.startsWith(XorStringDecoderB.decryptWithFixedKey("")) && !tributacao.startsWith("") ? (new StringBuilder()).insert(0, tributacao.replace("", "")).append("").toString() : tributacao;
    }

    private void appendTagProduto(BufferedWriter bw, Detalhe detalhe) throws IOException {
        // The tipo comparison chooses between two opening fragments. Only the branch that does not
        // match records a warning naming the product when its NCM is null or empty.
        if (!detalhe.tipo.equalsIgnoreCase("")) {
            if (Util.stringNullOrEmpty(detalhe.ncm)) {
                this.getAdvertencias().add((new StringBuilder()).insert(0, XorStringDecoderB.decryptWithFixedKey("")).append(detalhe.produto).toString());
            }

            bw.append(XorStringDecoderB.decryptWithFixedKey(""));
        } else {
            bw.append(XorStringDecoderB.decryptWithFixedKey(""));
        }

        bw.append(XorStringDecoderB.decryptWithFixedKey("")).append(this.normalizar(detalhe.nome)).append(XorStringDecoderB.decryptWithFixedKey(""));
        String gtin;
        // Only for the non-matching tipo branch are GTIN, CEST and NCM written. A GTIN is kept
        // only if it is all digits, passes Gtin.isGtinOk, is not numerically zero and has not
        // already been used by this instance.
        if (!detalhe.tipo.equalsIgnoreCase("")) {
            gtin = "";
            if (Util.isApenasNumeros(detalhe.gtin) && Gtin.isGtinOk(detalhe.gtin) && Util.string2Long(detalhe.gtin) != 0L && !this.gtinsUsados.contains(detalhe.gtin)) {
                gtin = detalhe.gtin;
                this.gtinsUsados.add(gtin);
            }

            bw.append(XorStringDecoderB.decryptWithFixedKey("")).append(gtin).append(XorStringDecoderB.decryptWithFixedKey("")).append(XorStringDecoderB.decryptWithFixedKey("")).append(this.normalizar(detalhe.cest)).append(XorStringDecoderB.decryptWithFixedKey("")).append(XorStringDecoderB.decryptWithFixedKey("")).append(this.normalizar(detalhe.ncm)).append(XorStringDecoderB.decryptWithFixedKey(""));
        }

        // Every product gets code, quantity, unit, discounts, surcharges, cancellations and net
        // total, each formatted with Util.formataNumero. The closing fragment is chosen by the
        // same tipo test as the opening.
        bw.append(XorStringDecoderB.decryptWithFixedKey("")).append(this.normalizar(detalhe.produto)).append(XorStringDecoderB.decryptWithFixedKey("")).append(XorStringDecoderB.decryptWithFixedKey("")).append(Util.formataNumero(detalhe.quantidade, XorStringDecoderB.decryptWithFixedKey(""))).append(XorStringDecoderB.decryptWithFixedKey("")).append(XorStringDecoderB.decryptWithFixedKey("")).append(this.normalizar(detalhe.unidadeMedida)).append(XorStringDecoderB.decryptWithFixedKey("")).append(XorStringDecoderB.decryptWithFixedKey("")).append(Util.formataNumero(detalhe.descontos, XorStringDecoderB.decryptWithFixedKey(""))).append(XorStringDecoderB.decryptWithFixedKey("")).append(XorStringDecoderB.decryptWithFixedKey("")).append(Util.formataNumero(detalhe.acrescimos, XorStringDecoderB.decryptWithFixedKey(""))).append(XorStringDecoderB.decryptWithFixedKey("")).append(XorStringDecoderB.decryptWithFixedKey("")).append(Util.formataNumero(detalhe.cancelamentos, XorStringDecoderB.decryptWithFixedKey(""))).append(XorStringDecoderB.decryptWithFixedKey("")).append(XorStringDecoderB.decryptWithFixedKey("")).append(Util.formataNumero(detalhe.total, XorStringDecoderB.decryptWithFixedKey(""))).append(XorStringDecoderB.decryptWithFixedKey(""));
        if (detalhe.tipo.equalsIgnoreCase("")) {
            bw.append(XorStringDecoderB.decryptWithFixedKey(""));
        } else {
            bw.append(XorStringDecoderB.decryptWithFixedKey(""));
        }

    }

    /**
     * An explicit convention on the reduction takes precedence. Without one, membership of the ECF
     * model in modelosConvenio0909 selects MFD_BLINDADA_09_09, and any other model selects
     * MFD_85_01.
     */
    private ConvenioIcmsEcf getConvenioEcf(ReducaoZ reducaoZ) {
        if (reducaoZ.getConvenioIcmsEcf() == null) {
            return modelosConvenio0909.contains(reducaoZ.getEcfModelo()) ? ConvenioIcmsEcf.MFD_BLINDADA_09_09 : ConvenioIcmsEcf.MFD_85_01;
        } else {
            return reducaoZ.getConvenioIcmsEcf();
        }
    }

    /**
     * Per-product accumulator inside one tax-code bucket. Its amounts start at zero so rows can be
     * added directly, and produto and tipo start empty.
     */
    private static class Detalhe {
        String produto = "";
        String nome;
        String gtin;
        String cest;
        String ncm;
        String unidadeMedida;
        BigDecimal descontos = BigDecimal.ZERO;
        BigDecimal acrescimos = BigDecimal.ZERO;
        BigDecimal cancelamentos = BigDecimal.ZERO;
        BigDecimal quantidade = BigDecimal.ZERO;
        BigDecimal total = BigDecimal.ZERO;
        String tipo = "";

        private Detalhe() {
        }
    }

    /**
     * Per-tax-code bucket: valorAcumulado sums only non-cancelled net amounts, and detalhes maps
     * product code to its accumulator.
     */
    private static class Totalizador {
        String tributacao;
        BigDecimal valorAcumulado;
        Map<String, Detalhe> detalhes;

        private Totalizador() {
            this.valorAcumulado = BigDecimal.ZERO;
        }
    }

    /**
     * Removes every occurrence of one fixed fragment from the BigDecimal's toString form, then
     * pads the result to the requested width; gross sale and GT go through here.
     */
    private String zeroEsquerda(BigDecimal valor, int quantidade) {
        return Util.zeroEsquerda(valor.toString().replace(XorStringDecoderB.decryptWithFixedKey(""), ""), quantidade);
    }

    /**
     * Uses the reduction's date-time when it is set; otherwise it formats the reduction date and
     * appends a fixed fragment.
     */
    private String getDataHoraEmissao() {
        return this.reducaoZ.getDataHora() != null ? Util.formataDataHora(this.reducaoZ.getDataHora(), XorStringDecoderB.decryptWithFixedKey("")) : (new StringBuilder()).insert(0, Util.formataDataHora(this.reducaoZ.getData(), "")).append(XorStringDecoderB.decryptWithFixedKey("")).toString();
    }
}
