/*
 * Produces J1 header lines and J2 item lines, each from two sources: the operacao and item tables,
 * and the notafiscal and notafiscalitem tables. gerar passes four row methods to the inherited
 * gerarRegistro in the order J1 manual, J1 invoice, J2 manual, J2 invoice, each with its own
 * temporary file. Every method appends fixed-width fields to the shared BufferedWriter, puts a
 * 2-wide document type last and writes novaLinha as a separate append. When isHashValido returns
 * false, the mark goes on that type code rather than on a text field.
 */
package Requisitos.RN.GeracaoArquivo.PafEcf;

import Requisitos.RN.GeracaoArquivo.GeraRegistroPaf;

import br.telnerio.commons.core.util.MapResultSet;

import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.time.LocalDate;

public class GeraRegistroPafJ extends GeraRegistroPaf {

	private BufferedWriter bw;

	public GeraRegistroPafJ(BufferedWriter bw) {
		this.bw = bw;
	}

	public void gerar() {

		gerarRegistro("operacao", new File("tmp/j1m.rpf"), this::gerarJ1Manual);

		gerarRegistro("notafiscal", new File("tmp/j1n.rpf"), this::gerarJ1Nfe);

		gerarRegistro("item", new File("tmp/j2m.rpf"), this::gerarJ2Manual);

		gerarRegistro("notafiscalitem", new File("tmp/j2n.rpf"), this::gerarJ2Nfe);
	}

	private void gerarJ1Manual(final MapResultSet map) throws IOException {
		// The hash mark replaces every '0' in the formatted type: if it reads '02' it becomes
		// '?2', while '15' has no zero and stays as it is.
		String tipo = formatarInt((Integer) map.get("tipodocumento"), 2);
		if (!isHashValido(map)) {
			tipo = tipo.replace("0", "?");
		}

		// In the manual layout, arredondamento fills the 13-wide field that gerarJ1Nfe fills with
		// acrescimosubtotal, and cancelado comes from an integer column through
		// formatarBooleanoInt.
		this.bw.append("J1").append(formatarCpfCnpj((String) map.get("cnpjemissor"))).append(formatarData((LocalDate) map.get("data"))).append(formatarBigDecimal((BigDecimal) map.get("valorbruto"), 14, 2))
				.append(formatarBigDecimal((BigDecimal) map.get("descontosubtotal"), 13, 2)).append(formatarString((String) map.get("inddescontosubtotal"), 1)).append(formatarBigDecimal((BigDecimal) map.get("arredondamento"), 13, 2))
				.append(formatarString((String) map.get("indacrescimosubtotal"), 1)).append(formatarBigDecimal((BigDecimal) map.get("valorliquido"), 14, 2)).append(formatarBooleanoInt((Integer) map.get("cancelado")))
				.append(formatarBigDecimal((BigDecimal) map.get("acrescimocancelamento"), 13, 2)).append(formatarString((String) map.get("ordemdescontoacrescimo"), 1)).append(formatarString((String) map.get("consumidornome"), 40))
				.append(formatarCpfCnpj((String) map.get("consumidorcpfcnpj"))).append(formatarNumero((String) map.get("manualordem"), 10)).append(formatarString((String) map.get("manualserie"), 3))
				.append(formatarNumero((String) map.get("chaveacessonfce"), 44)).append(tipo);

		this.bw.append(novaLinha());
	}

	private void gerarJ1Nfe(final MapResultSet map) throws IOException {
		// Only status 1 counts as cancelled; the cast unboxes the value, so a null status throws.
		boolean cancelado = (int) map.get("status") == 1;

		String tipo = formatarNumero((String) map.get("tipodocumentopaf"), 2);
		if (!isHashValido(map)) {
			tipo = tipo.replace("0", "?");
		}

		// Invoice rows use emissao, totalproduto and valortotalnota where manual rows use data,
		// valorbruto and valorliquido, and razaosocial fills the 40-wide customer name.
		this.bw.append("J1").append(formatarCpfCnpj((String) map.get("cnpjemissor"))).append(formatarData((LocalDate) map.get("emissao")))
				.append(formatarBigDecimal((BigDecimal) map.get("totalproduto"), 14, 2)).append(formatarBigDecimal((BigDecimal) map.get("descontosubtotal"), 13, 2))
				.append(formatarString((String) map.get("inddescontosubtotal"), 1)).append(formatarBigDecimal((BigDecimal) map.get("acrescimosubtotal"), 13, 2))
				.append(formatarString((String) map.get("indacrescimosubtotal"), 1)).append(formatarBigDecimal((BigDecimal) map.get("valortotalnota"), 14, 2)).append(formatarBooleano(cancelado))
				.append(formatarBigDecimal((BigDecimal) map.get("acrescimocancelamento"), 13, 2)).append(formatarString((String) map.get("ordemdescontoacrescimo"), 1))
				.append(formatarString((String) map.get("razaosocial"), 40)).append(formatarCpfCnpj((String) map.get("cnpjcpf"))).append(formatarNumero((String) map.get("numeronotafiscal"), 10))
				.append(formatarString((String) map.get("modelo"), 3)).append(formatarString((String) map.get("chavenfe"), 44)).append(tipo);

		this.bw.append(novaLinha());
	}

	private void gerarJ2Manual(final MapResultSet map) throws IOException {
		String tipo = formatarInt((Integer) map.get("tipodocumento"), 2);

		if (!isHashValido(map)) {
			tipo = tipo.replace("0", "?");
		}

		int decimaisQuantidade = (Integer) map.get("decimaisquantidade");
		int decimaisPreco = (Integer) map.get("decimaispreco");
		// Two discount columns are summed into the single discount field, e.g. descontoitem 1.00
		// plus descontopromocao 0.50 writes 1.50; if either is null the call throws.
		BigDecimal desconto = ((BigDecimal) map.get("descontoitem")).add((BigDecimal) map.get("descontopromocao"));

		// The manual description comes from impressaocupom at width 100; quantity and unit price
		// use the row's own decimal counts, which are also written as 1-digit fields.
		this.bw.append("J2").append(formatarCpfCnpj((String) map.get("cnpjemissor"))).append(formatarData((LocalDate) map.get("data"))).append(formatarInt((Integer) map.get("itemecf"), 3))
				.append(formatarString((String) map.get("produto"), 14)).append(formatarString((String) map.get("impressaocupom"), 100))
				.append(formatarBigDecimal((BigDecimal) map.get("quantidade"), 7, decimaisQuantidade)).append(formatarString((String) map.get("unidademedida"), 3))
				.append(formatarBigDecimal((BigDecimal) map.get("precounitario"), 8, decimaisPreco)).append(formatarBigDecimal(desconto, 8, 2))
				.append(formatarBigDecimal((BigDecimal) map.get("acrescimoitem"), 8, 2)).append(formatarBigDecimal((BigDecimal) map.get("precoliquido"), 14, 2))
				.append(formatarString((String) map.get("codigototalizadorparcial"), 7)).append(formatarInt(decimaisQuantidade, 1)).append(formatarInt(decimaisPreco, 1))
				.append(formatarNumero((String) map.get("numeronotafiscal"), 10)).append(formatarString((String) map.get("serienotafiscal"), 3))
				.append(formatarNumero((String) map.get("chaveacesso"), 44)).append(tipo);

		this.bw.append(novaLinha());
	}

	private void gerarJ2Nfe(final MapResultSet map) throws IOException {
		// Invoice rows hold the type as text, so formatarNumero is used here where the manual
		// methods use formatarInt.
		String tipo = formatarNumero((String) map.get("tipodocumentopaf"), 2);

		if (!isHashValido(map)) {
			tipo = tipo.replace("0", "?");
		}
		int decimaisQuantidade = (Integer) map.get("decimaisquantidade");
		int decimaisPreco = (Integer) map.get("decimaispreco");

		// Unlike gerarJ2Manual, discount and surcharge come straight from the row, and chavenfe is
		// formatted as a 44-wide string rather than as a number.
		this.bw.append("J2").append(formatarCpfCnpj((String) map.get("cnpjemissor"))).append(formatarData((LocalDate) map.get("emissao"))).append(formatarInt((Integer) map.get("contador"), 3))
				.append(formatarString((String) map.get("produto"), 14)).append(formatarString((String) map.get("descricao"), 100))
				.append(formatarBigDecimal((BigDecimal) map.get("quantidade"), 7, decimaisQuantidade)).append(formatarString((String) map.get("unidade"), 3))
				.append(formatarBigDecimal((BigDecimal) map.get("precounitario"), 8, decimaisPreco)).append(formatarBigDecimal((BigDecimal) map.get("desconto"), 8, 2))
				.append(formatarBigDecimal((BigDecimal) map.get("acrescimo"), 8, 2)).append(formatarBigDecimal((BigDecimal) map.get("total"), 14, 2))
				.append(formatarString((String) map.get("totalizadorparcial"), 7)).append(formatarInt(decimaisQuantidade, 1)).append(formatarInt(decimaisPreco, 1))
				.append(formatarNumero((String) map.get("numeronotafiscal"), 10)).append(formatarString((String) map.get("serie"), 3)).append(formatarString((String) map.get("chavenfe"), 44)).append(tipo);

		this.bw.append(novaLinha());
	}

}
