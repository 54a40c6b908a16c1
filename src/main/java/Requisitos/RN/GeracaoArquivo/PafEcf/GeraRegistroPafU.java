/*
 * Writes a U1 line for each row gerarRegistro supplies under the key "filial". Each line holds the
 * CNPJ, the state and municipal registrations in 14 characters each, and the name in 50. Unlike
 * the other records, it applies no hash check to any field.
 */
package Requisitos.RN.GeracaoArquivo.PafEcf;

import Requisitos.RN.GeracaoArquivo.GeraRegistroPaf;

import br.telnerio.commons.core.util.MapResultSet;

import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;

public class GeraRegistroPafU extends GeraRegistroPaf {
    private BufferedWriter bw;

    public GeraRegistroPafU(BufferedWriter bw) {
        this.bw = bw;
    }

    public void gerar() {
        gerarRegistro("filial", new File("tmp/u1.rpf"), this::gerarU1);
    }

    private void gerarU1(MapResultSet map) throws IOException {
        String nome = formatarString((String) map.get("nome"), 50);

        bw.append("U1")
                .append(formatarCpfCnpj((String) map.get("cnpj")))
                .append(formatarString((String) map.get("inscricaoestadual"), 14))
                .append(formatarString((String) map.get("inscricaomunicipal"), 14))
                .append(nome)
                .append(novaLinha());
    }
}
