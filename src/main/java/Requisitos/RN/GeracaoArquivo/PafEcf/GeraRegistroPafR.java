/*
 * Appends the seven R record types, R01 to R07, to a shared writer, each from the rows behind its
 * own key and tmp file handed to the inherited gerarRegistro. R01 mixes ECF and user data from the
 * row with developer identity, software data and the reporting period taken from the request.
 * Every writer formats the ECF model to 20 characters and swaps its spaces for '?' when
 * isHashValido rejects the row. Every line starts with its literal tag and ends with novaLinha.
 * R04 and R05 recompute some money fields from their parts instead of copying them.
 */
package Requisitos.RN.GeracaoArquivo.PafEcf;

import Requisitos.RN.GeracaoArquivo.GeraRegistroPaf;

import br.telnerio.commons.core.util.MapResultSet;

import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;

import evdemex.dto.pdv.paf.RegistroPafRequest;

public class GeraRegistroPafR extends GeraRegistroPaf {
    /**
     * Caller-owned writer shared with the other record generators; it is appended to here and
     * never closed here.
     */
    private BufferedWriter bw;
    /**
     * Supplies the developer parameters and the date range; only gerarR01 reads it.
     */
    private RegistroPafRequest request;

    public GeraRegistroPafR(BufferedWriter bw, RegistroPafRequest request) {
        this.bw = bw;
        this.request = request;
    }

    public void gerar() {
        // Seven passes run in this order, so every R01 line precedes every R02 line, and so on
        // through R07, in the shared output.
        gerarRegistro("ecf", new File("tmp/r1.rpf"), this::gerarR01);
        gerarRegistro("reducaoz", new File("tmp/r2.rpf"), this::gerarR02);
        gerarRegistro("totalizadorreducaoz", new File("tmp/r3.rpf"), this::gerarR03);
        gerarRegistro("operacao", new File("tmp/r4.rpf"), this::gerarR04);
        gerarRegistro("item", new File("tmp/r5.rpf"), this::gerarR05);
        gerarRegistro("documentoecf", new File("tmp/r6.rpf"), this::gerarR06);
        gerarRegistro("pagamento", new File("tmp/r7.rpf"), this::gerarR07);
    }

    private void gerarR01(MapResultSet map) throws IOException {
        String modeloEcf = formatarString((String) map.get("ecfmodelo"), 20);

        // A row failing isHashValido gets every space in its 20-character model turned into '?'.
        // Each R writer below repeats this same check.
        if (!isHashValido(map)) {
            modeloEcf = modeloEcf.replace(' ', '?');
        }

        // The developer CNPJ, registrations, name, system name, PAF version, md5 and ER version
        // come from request.getParam(), and the period from the request dates, so these fields are
        // identical on every R01 line. The pdv number is unboxed from the row and must be present.
        bw.append("R01")
                .append(formatarString((String) map.get("numeroserie"), 20))
                .append(formatarString((String) map.get("letraindicativamf"), 1))
                .append(formatarString((String) map.get("tipo"), 7))
                .append(formatarString((String) map.get("ecfmarca"), 20))
                .append(modeloEcf)
                .append(formatarString((String) map.get("versaoatualsistemaecf"), 10))
                .append(formatarString((String) map.get("datainstalacaosistemaecf"), 8))
                .append(formatarString((String) map.get("horainstalacaosistemaecf"), 6))
                .append(formatarInt((int) map.get("pdv"), 3))
                .append(formatarCpfCnpj((String) map.get("cnpjusuario")))
                .append(formatarString((String) map.get("ieusuario"), 14))
                .append(formatarCpfCnpj(request.getParam().getCnpjDesenvolvedor()))
                .append(formatarString(request.getParam().getIeDesenvolvedor(), 14))
                .append(formatarString(request.getParam().getImDesenvolvedor(), 14))
                .append(formatarString(request.getParam().getRazaoSocialDesenvolvidor(), 40))
                .append(formatarString(request.getParam().getNomeSistema(), 40))
                .append(formatarString(request.getParam().getVersaoPaf(), 10))
                .append(formatarString(request.getParam().getMd5(), 32))
                .append(formatarData(request.getDataInicial()))
                .append(formatarData(request.getDataFinal()))
                .append(formatarString(request.getParam().getVersaoER(), 4))
                .append(novaLinha());
    }

    private void gerarR02(MapResultSet map) throws IOException {
        String modeloEcf = formatarString((String) map.get("ecfmodelo"), 20);

        if (!isHashValido(map)) {
            modeloEcf = modeloEcf.replace(' ', '?');
        }

        // Writes the counters crz, coofinal and cro at widths 6, 9 and 6, then the date, the
        // date-time and gross sales in 14 characters with 2 decimals. The int flag
        // descontoisshabilitado is written through formatarBooleanoInt.
        bw.append("R02")
                .append(formatarString((String) map.get("numeroserie"), 20))
                .append(formatarString((String) map.get("letraindicativamf"), 1))
                .append(modeloEcf)
                .append(formatarInt((int) map.get("proprietario"), 2))
                .append(formatarInt((int) map.get("crz"), 6))
                .append(formatarInt((int) map.get("coofinal"), 9))
                .append(formatarInt((int) map.get("cro"), 6))
                .append(formatarData((LocalDate) map.get("data")))
                .append(formatarDataHora((LocalDateTime) map.get("datahora")))
                .append(formatarBigDecimal((BigDecimal) map.get("vendabruta"), 14, 2))
                .append(formatarBooleanoInt((int) map.get("descontoisshabilitado")))
                .append(novaLinha());
    }

    private void gerarR03(MapResultSet map) throws IOException {
        String modeloEcf = formatarString((String) map.get("ecfmodelo"), 20);

        if (!isHashValido(map)) {
            modeloEcf = modeloEcf.replace(' ', '?');
        }

        // Carries the row's proprietario and crz next to the totalizer code (7 characters) and its
        // accumulated value (13 characters, 2 decimals).
        bw.append("R03")
                .append(formatarString((String) map.get("numeroserie"), 20))
                .append(formatarString((String) map.get("letraindicativamf"), 1))
                .append(modeloEcf)
                .append(formatarInt((int) map.get("proprietario"), 2))
                .append(formatarInt((int) map.get("crz"), 6))
                .append(formatarString((String) map.get("codigototalizador"), 7))
                .append(formatarBigDecimal((BigDecimal) map.get("valoracumulado"), 13, 2))
                .append(novaLinha());
    }

    private void gerarR04(MapResultSet map) throws IOException {
        String ecfModelo = formatarString((String) map.get("ecfmodelo"), 20);

        if (!isHashValido(map)) {
            ecfModelo = ecfModelo.replace(' ', '?');
        }

        // The gross field is recomputed as valorbruto minus descontoitem plus acrescimoitem, for
        // example 100.00 - 5.00 + 2.00 = 97.00. All three values must be non-null for the
        // arithmetic to run.
        BigDecimal descontoItem = map.getBigDecimal("descontoitem");
        BigDecimal acrescimoItem = map.getBigDecimal("acrescimoitem");
        BigDecimal valorBruto = map.getBigDecimal("valorbruto")
                .subtract(descontoItem)
                .add(acrescimoItem);

        // Subtotal discount, rounding and cancellation surcharge take 13 characters, while gross
        // and net values take 14. The cancelled int goes through formatarBooleanoInt, and the
        // consumer document goes through formatarCpfCnpj.
        bw.append("R04")
                .append(formatarString((String) map.get("ecfserie"), 20))
                .append(formatarString((String) map.get("ecfmfadicional"), 1))
                .append(ecfModelo)
                .append(formatarInt((int) map.get("ecfproprietario"), 2))
                .append(formatarInt((int) map.get("ccfgnf"), 9))
                .append(formatarInt((int) map.get("coo"), 9))
                .append(formatarData((LocalDate) map.get("data")))
                .append(formatarBigDecimal(valorBruto, 14, 2))
                .append(formatarBigDecimal((BigDecimal) map.get("descontosubtotal"), 13, 2))
                .append(formatarString((String) map.get("inddescontosubtotal"), 1))
                .append(formatarBigDecimal((BigDecimal) map.get("arredondamento"), 13, 2))
                .append(formatarString((String) map.get("indacrescimosubtotal"), 1))
                .append(formatarBigDecimal((BigDecimal) map.get("valorliquido"), 14, 2))
                .append(formatarBooleanoInt((int) map.get("cancelado")))
                .append(formatarBigDecimal((BigDecimal) map.get("acrescimocancelamento"), 13, 2))
                .append(formatarString((String) map.get("ordemdescontoacrescimo"), 1))
                .append(formatarString((String) map.get("consumidornome"), 40))
                .append(formatarCpfCnpj((String) map.get("consumidorcpfcnpj")))
                .append(novaLinha());
    }

    private void gerarR05(MapResultSet map) throws IOException {
        String ecfModelo = formatarString((String) map.get("ecfmodelo"), 20);

        if (!isHashValido(map)) {
            ecfModelo = ecfModelo.replace(' ', '?');
        }

        // Both decimal counts come from the row and must be present, since unboxing a null Integer
        // throws. They set the scale of the quantity and unit price fields and are also written as
        // one-digit fields at the end of the line.
        int decimaisQuantidade = (Integer) map.get("decimaisquantidade");
        int decimaisPreco = (Integer) map.get("decimaispreco");
        BigDecimal descontoItem = (BigDecimal) map.get("descontoitem");
        BigDecimal descontoPromocao = (BigDecimal) map.get("descontopromocao");
        // Item and promotion discounts are written as one total, for example 1.50 + 0.50 = 2.00.
        BigDecimal descontoTotal = descontoItem.add(descontoPromocao);
        BigDecimal precoLiquido = BigDecimal.ZERO;

        // A row passing the hash check has its net price rebuilt as gross minus total discount
        // plus surcharge, for example 10.00 - 2.00 + 0.30 = 8.30. A failing row keeps the stored
        // precoliquido as read.
        if (isHashValido(map)) {
            precoLiquido = (BigDecimal) map.get("precobruto");
            precoLiquido = precoLiquido.subtract(descontoTotal).add((BigDecimal) map.get("acrescimoitem"));
        } else {
            precoLiquido = (BigDecimal) map.get("precoliquido");
        }

        String ippt = (String) map.get("ippt");

        // ippt must be non-null; an empty value defaults to P.
        if (ippt.isEmpty()) {
            ippt = "P";
        }

        // Cancelled quantity reuses the row's quantity decimals, while the cancelled value and
        // cancelled surcharge are fixed at 2 decimals in 13 characters.
        bw.append("R05").append(formatarString((String) map.get("ecfserie"), 20))
                .append(formatarString((String) map.get("ecfmfadicional"), 1))
                .append(ecfModelo)
                .append(formatarInt((int) map.get("ecfproprietario"), 2))
                .append(formatarInt((int) map.get("coo"), 9))
                .append(formatarInt((int) map.get("ccf"), 9))
                .append(formatarInt((int) map.get("itemecf"), 3))
                .append(formatarString((String) map.get("produto"), 14))
                .append(formatarString((String) map.get("impressaocupom"), 100))
                .append(formatarBigDecimal((BigDecimal) map.get("quantidade"), 7, decimaisQuantidade))
                .append(formatarString((String) map.get("unidademedida"), 3))
                .append(formatarBigDecimal((BigDecimal) map.get("precounitario"), 8, decimaisPreco))
                .append(formatarBigDecimal(descontoTotal, 8, 2))
                .append(formatarBigDecimal((BigDecimal) map.get("acrescimoitem"), 8, 2))
                .append(formatarBigDecimal(precoLiquido, 14, 2))
                .append(formatarString((String) map.get("codigototalizadorparcial"), 7))
                .append(formatarBooleanoInt((int) map.get("cancelado")))
                .append(formatarBigDecimal((BigDecimal) map.get("quantidadecancelada"), 7, decimaisQuantidade))
                .append(formatarBigDecimal((BigDecimal) map.get("valorcancelado"), 13, 2))
                .append(formatarBigDecimal((BigDecimal) map.get("acrescimocancelado"), 13, 2))
                .append(formatarString((String) map.get("iat"), 1))
                .append(formatarString(ippt, 1))
                .append(formatarInt(decimaisQuantidade, 1))
                .append(formatarInt(decimaisPreco, 1))
                .append(novaLinha());
    }

    private void gerarR06(MapResultSet map) throws IOException {
        String ecfModelo = formatarString((String) map.get("ecfmodelo"), 20);

        if (!isHashValido(map)) {
            ecfModelo = ecfModelo.replace(' ', '?');
        }

        // This writer reads the MF letter from letraindicativamf, whereas R04, R05 and R07 read
        // ecfmfadicional. The counters coo, gnf, grg and cdc take widths 9, 6, 6 and 4, followed
        // by a two-character denomination and the date-time.
        bw.append("R06").append(formatarString((String) map.get("ecfserie"), 20))
                .append(formatarString((String) map.get("letraindicativamf"), 1))
                .append(ecfModelo)
                .append(formatarInt((int) map.get("ecfproprietario"), 2))
                .append(formatarInt((int) map.get("coo"), 9))
                .append(formatarInt((int) map.get("gnf"), 6))
                .append(formatarInt((int) map.get("grg"), 6))
                .append(formatarInt((int) map.get("cdc"), 4))
                .append(formatarString((String) map.get("denominacao"), 2))
                .append(formatarDataHora((LocalDateTime) map.get("datahora")))
                .append(novaLinha());
    }

    private void gerarR07(MapResultSet map) throws IOException {
        String ecfModelo = formatarString((String) map.get("ecfmodelo"), 20);

        if (!isHashValido(map)) {
            ecfModelo = ecfModelo.replace(' ', '?');
        }

        // Writes the finalizer name in 15 characters, the total value, and the reversal indicator
        // with its value, both values being 13 characters with 2 decimals.
        bw.append("R07").append(formatarString((String) map.get("ecfserie"), 20))
                .append(formatarString((String) map.get("ecfmfadicional"), 1))
                .append(ecfModelo)
                .append(formatarInt((int) map.get("ecfproprietario"), 2))
                .append(formatarInt((int) map.get("coo"), 9))
                .append(formatarInt((int) map.get("ccf"), 9))
                .append(formatarInt((int) map.get("gnf"), 6))
                .append(formatarString((String) map.get("nomefinalizador"), 15))
                .append(formatarBigDecimal((BigDecimal) map.get("valortotal"), 13, 2))
                .append(formatarString((String) map.get("indicadorestorno"), 1))
                .append(formatarBigDecimal((BigDecimal) map.get("valorestorno"), 13, 2))
                .append(novaLinha());
    }
}
