/*
 * Emits one H2 line per idtitadqecfcre row through the inherited gerarRegistro, appending
 * fixed-width fields to the constructor's BufferedWriter. When isHashValido returns false, spaces
 * in the ECF model field become '?'.
 */
package Requisitos.RN.GeracaoArquivo.PafEcf;

import Requisitos.RN.GeracaoArquivo.GeraRegistroPaf;

import br.telnerio.commons.core.util.MapResultSet;

import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.time.LocalDate;

public class GeraRegistroPafH extends GeraRegistroPaf {

	private BufferedWriter bw;

	public GeraRegistroPafH(BufferedWriter bw) {
		this.bw = bw;
	}

	public void gerar() {
		gerarRegistro("idtitadqecfcre", new File("tmp/h2.rpf"), map -> gerarH2(map));
	}

	private void gerarH2(final MapResultSet sql) throws IOException {

		String modeloEcf = formatarString((String) sql.get("ecfmodelo"), 20);
		if (!isHashValido(sql)) {
			modeloEcf = modeloEcf.replace(' ', '?');
		}

		// Three document numbers go through formatarCpfCnpj (cnpj, cpf and cnpjdoacao), titulo is
		// written as a 7-wide number, and valor takes 13 digits with 2 decimals.
		this.bw.append("H2").append(formatarCpfCnpj((String) sql.get("cnpj"))).append(formatarString((String) sql.get("numeroserie"), 20))
				.append(formatarString((String) sql.get("letraindicativamf"), 1)).append(formatarString((String) sql.get("tipoecf"), 7)).append(formatarString((String) sql.get("ecfmarca"), 20))
				.append(modeloEcf).append(formatarInt((Integer) sql.get("coo"), 9)).append(formatarInt((Integer) sql.get("ccf"), 9)).append(formatarBigDecimal((BigDecimal) sql.get("valor"), 13, 2))
				.append(formatarData((LocalDate) sql.get("data"))).append(formatarCpfCnpj((String) sql.get("cpf"))).append(formatarNumero((String) sql.get("titulo"), 7))
				.append(formatarCpfCnpj((String) sql.get("cnpjdoacao"))).append(novaLinha());
	}

}
