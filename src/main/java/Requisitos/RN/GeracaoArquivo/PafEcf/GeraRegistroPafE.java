/*
 * Writes E2 lines from saldoestoquepaf rows and E3 lines from registroe3paf rows through the
 * inherited gerarRegistro, appending to the shared BufferedWriter. The request supplies the
 * session branch CNPJ that E2 keeps when a row has no stock balance data of its own.
 */
package Requisitos.RN.GeracaoArquivo.PafEcf;

import Requisitos.RN.GeracaoArquivo.GeraRegistroPaf;

import br.telnerio.commons.core.util.MapResultSet;
import br.telnerio.commons.core.util.Util;

import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.time.LocalDateTime;

import evdemex.dto.pdv.paf.RegistroPafRequest;

public class GeraRegistroPafE extends GeraRegistroPaf {

	private BufferedWriter bw;
	/**
	 * Read only by gerarE2, for the CNPJ of the session's filial.
	 */
	private RegistroPafRequest request;

	public GeraRegistroPafE(BufferedWriter bw, RegistroPafRequest request) {
		this.bw = bw;
		this.request = request;
	}

	public void gerar() {

		gerarRegistro("saldoestoquepaf", new File("tmp/e2.rpf"), this::gerarE2);

		gerarRegistro("registroe3paf", new File("tmp/e3.rpf"), this::gerarE3);
	}

	private void gerarE2(final MapResultSet map) throws IOException {
		String codigoProduto = (String) map.get("codigoproduto");
		BigDecimal quantidade = (BigDecimal) map.get("quantidade");
		var cnpjFilial = request.getSessao().getFilial().getCnpj();

		String unidadeMedida = null;
		String nomeProduto = null;
		String cest = null;
		String ncm = null;

		// sem saldo registrado: usa os dados do cadastro do produto
		if (Util.stringNullOrEmpty(codigoProduto)) {
			// In this branch the unit is not preformatted and no hash check runs, and cnpjFilial
			// keeps the session value.
			codigoProduto = (String) map.get("codigo");
			nomeProduto = (String) map.get("nome");
			unidadeMedida = (String) map.get("unidademedidaproduto");
			cest = (String) map.get("cest_produto");
			ncm = (String) map.get("ncm_produto");
		} else {
			nomeProduto = (String) map.get("nomeproduto");
			unidadeMedida = formatarString((String) map.get("unidademedida"), 6);
			// Rows with their own balance use their own branch CNPJ in place of the session one.
			cnpjFilial = (String) map.get("cnpjfilial");
			cest = (String) map.get("cest");
			ncm = (String) map.get("ncm");
			if (!isHashValido(map)) {
				unidadeMedida = unidadeMedida.replace(' ', '?');
			}
		}

		// Quantity is written as a sign plus a magnitude: -3.5 gives '-' followed by 3.5 formatted
		// to 9 digits with 3 decimals, while zero and positive values keep '+'.
		String indicador = "+";

		if (quantidade.compareTo(BigDecimal.ZERO) < 0) {
			indicador = "-";
			quantidade = quantidade.abs();
		}

		// CEST is reduced to digits by Util.apenasNumeros before being formatted to width 7, while
		// NCM is passed as is to width 8.
		this.bw.append("E2").append(formatarCpfCnpj(cnpjFilial)).append(formatarString(codigoProduto, 14)).append(formatarNumero(Util.apenasNumeros(cest), 7)).append(formatarNumero(ncm, 8))
				.append(formatarString(nomeProduto, 50)).append(formatarString(unidadeMedida, 6)).append(indicador).append(formatarBigDecimal(quantidade, 9, 3)).append(novaLinha());
	}

	private void gerarE3(final MapResultSet map) throws IOException {
		// E3 marks an invalid hash only in the 20-wide ECF model field.
		String modeloEcf = formatarString((String) map.get("modeloecf"), 20);

		if (!isHashValido(map)) {
			modeloEcf = modeloEcf.replace(' ', '?');
		}

		this.bw.append("E3").append(formatarString((String) map.get("ecfserie"), 20)).append(formatarString((String) map.get("mfadicional"), 1)).append(formatarString((String) map.get("tipoecf"), 7))
				.append(formatarString((String) map.get("marcaecf"), 20)).append(modeloEcf).append(formatarDataHora((LocalDateTime) map.get("datahora"))).append(novaLinha());
	}

}
