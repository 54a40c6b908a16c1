/*
 * Builds three record kinds: D2 from dav rows, D3 from davitem rows and D4 from logitem rows. It
 * does this by handing one row-formatting method per source to the inherited gerarRegistro, each
 * with its own temporary file. All three methods append fixed-width fields to the single
 * BufferedWriter given to the constructor and end with novaLinha. When isHashValido returns false,
 * each swaps spaces for '?' in one text field.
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

public class GeraRegistroPafD extends GeraRegistroPaf {

	/**
	 * Shared by gerarD2, gerarD3 and gerarD4; the constructor stores it as given, and this class
	 * neither flushes nor closes it.
	 */
	private BufferedWriter bw;

	public GeraRegistroPafD(BufferedWriter bw) {
		this.bw = bw;
	}

	/**
	 * Calls gerarRegistro for D2, then D3, then D4, so processing of the three sources follows
	 * that order.
	 */
	public void gerar() {

		gerarRegistro("dav", new File("tmp/d2.rpf"), map -> gerarD2(map));

		gerarRegistro("davitem", new File("tmp/d3.rpf"), map -> gerarD3(map));

		gerarRegistro("logitem", new File("tmp/d4.rpf"), map -> gerarD4(map));
	}

	private void gerarD2(final MapResultSet map) throws IOException {
		// Only the model field carries the hash mark: after width-20 formatting, a space as in
		// 'MODEL X' becomes 'MODEL?X'.
		String modeloEcf = formatarString((String) map.get("ecfmodelo"), 20);
		if (!isHashValido(map)) {
			modeloEcf = modeloEcf.replace(' ', '?');
		}

		this.bw.append("D2").append(formatarCpfCnpj((String) map.get("cnpjfilial"))).append(formatarString((String) map.get("ecfserie"), 20)).append(formatarString((String) map.get("ecfmfadicional"), 1))
				.append(formatarString((String) map.get("ecftipo"), 7)).append(formatarString((String) map.get("ecfmarca"), 20)).append(modeloEcf)
				.append(formatarInt((Integer) map.get("cooger"), 9)).append(formatarLong((Long) map.get("codigo"), 13)).append(formatarData((LocalDate) map.get("data"))).append(formatarString((String) map.get("titulodav"), 30))
				.append(formatarBigDecimal((BigDecimal) map.get("valor"), 8, 2)).append(formatarInt((Integer) map.get("coo"), 9)).append(formatarInt((Integer) map.get("pdv"), 3))
				.append(formatarString((String) map.get("nomecliente"), 40)).append(formatarCpfCnpj((String) map.get("cnpjcpfcliente"))).append(novaLinha());
	}

	private void gerarD3(final MapResultSet map) throws IOException {
		// These decimal counts set the scale of quantity and price below and are also written as
		// 1-digit fields at the end of the line; a null value fails the unboxing here.
		int decimaisUnidade = (Integer) map.get("decimaisquantidade");
		int decimaisPreco = (Integer) map.get("decimaispreco");
		String descProduto = formatarString((String) map.get("nomeproduto"), 100);

		BigDecimal acrescimo = map.getBigDecimal("acrescimo");
		// Item discount and subtotal discount are summed into one field, e.g. 1.00 plus 0.25 gives
		// 1.25.
		BigDecimal desconto = map.getBigDecimal("desconto").add((BigDecimal) map.get("descontosubtotal"));

		BigDecimal preco = map.getBigDecimal("preco");
		BigDecimal precoOriginal = map.getBigDecimal("precooriginal");
		// e.g. preco 10.50 and precooriginal 12.00 give dif -1.50, which the branch below adds to
		// desconto as 1.50; a zero dif changes neither total.
		BigDecimal dif = preco.subtract(precoOriginal);

		// diferenca entre preco praticado e original entra como acrescimo ou desconto
		if (dif.compareTo(BigDecimal.ZERO) > 0) {
			acrescimo = acrescimo.add(dif);
		} else if (dif.compareTo(BigDecimal.ZERO) < 0) {
			desconto = desconto.add(dif.abs());
		}

		if (!isHashValido(map)) {
			descProduto = descProduto.replace(' ', '?');
		}

		// Quantity uses decimaisquantidade and preco uses decimaispreco; discount and surcharge
		// are the adjusted sums computed above, not the raw columns.
		this.bw.append("D3").append(formatarLong((Long) map.get("codigodav"), 13)).append(formatarData((LocalDate) map.get("datainclusao"))).append(formatarInt((Integer) map.get("contador"), 3))
				.append(formatarString((String) map.get("codigoproduto"), 14)).append(descProduto).append(formatarBigDecimal((BigDecimal) map.get("quantidade"), 7, decimaisUnidade))
				.append(formatarString((String) map.get("unidademedida"), 3)).append(formatarBigDecimal(preco, 8, decimaisPreco)).append(formatarBigDecimal(desconto, 8, 2))
				.append(formatarBigDecimal(acrescimo, 8, 2)).append(formatarBigDecimal((BigDecimal) map.get("total"), 14, 2))
				.append(formatarString((String) map.get("situacaotributaria"), 1)).append(formatarBigDecimal((BigDecimal) map.get("aliquota"), 4, 2)).append(formatarBooleanoInt((Integer) map.get("cancelado")))
				.append(formatarInt(decimaisUnidade, 1)).append(formatarInt((Integer) map.get("decimaispreco"), 1)).append(novaLinha());
	}

	/**
	 * Unlike gerarD3, this writes desconto and acrescimo straight from the row with no
	 * price-difference adjustment, uses a date-time field and ends with the 1-wide tipoalteracao.
	 */
	private void gerarD4(final MapResultSet sql) throws IOException {
		String descProduto = formatarString((String) sql.get("nomeproduto"), 100);
		int decimaisPreco = (Integer) sql.get("decimaispreco");
		int decimaisUnidade = (Integer) sql.get("decimaisquantidade");

		if (!isHashValido(sql)) {
			descProduto = descProduto.replace(' ', '?');
		}

		this.bw.append("D4").append(formatarLong((Long) sql.get("codigodav"), 13)).append(formatarDataHora((LocalDateTime) sql.get("datahoraalteracao"))).append(formatarString((String) sql.get("codigoproduto"), 14))
				.append(descProduto).append(formatarBigDecimal((BigDecimal) sql.get("quantidade"), 7, decimaisUnidade)).append(formatarString((String) sql.get("unidademedida"), 3))
				.append(formatarBigDecimal((BigDecimal) sql.get("preco"), 8, decimaisPreco)).append(formatarBigDecimal((BigDecimal) sql.get("desconto"), 8, 2))
				.append(formatarBigDecimal((BigDecimal) sql.get("acrescimo"), 8, 2)).append(formatarBigDecimal((BigDecimal) sql.get("total"), 14, 2))
				.append(formatarString((String) sql.get("situacaotributaria"), 1)).append(formatarBigDecimal((BigDecimal) sql.get("aliquota"), 4, 2)).append(formatarBooleanoInt((Integer) sql.get("cancelado")))
				.append(formatarInt(decimaisUnidade, 1)).append(formatarInt(decimaisPreco, 1)).append(formatarString((String) sql.get("tipoalteracao"), 1)).append(novaLinha());
	}
}
