/*
 * Writes a fixed-width text file, md5.txt in the working directory, and then signs it with
 * GeraAssinaturaEAD. The file has one N1 line identifying the developer and one N2 line with the
 * LAUDO value, the system name and the given version. It then has one N3 line for each entry of
 * ArquivoPafEcf.getLista(), holding the entry's uppercased name and the uppercased MD5 of its
 * path. It ends with an N9 trailer that repeats the CNPJ and IE and gives the count of N3 lines.
 * Any IOException is rethrown as UnicoException COM1829.
 */
package Requisitos.Utils;

import Requisitos.DadosPafEcf;

import Sistema.Util.ArquivoPafEcf;

import br.telnerio.commons.core.execoes.UnicoException;
import br.telnerio.commons.core.util.Util;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.List;

@SuppressFBWarnings("DM_DEFAULT_ENCODING")
public class Md5Txt {

    public static void gerar(String versao) {
        try {
            // The false flag truncates any previous md5.txt instead of appending to it.
            FileWriter arquivo = new FileWriter(new File("md5.txt"), false);
            arquivo.append("N1");
            arquivo.append(DadosPafEcf.CNPJ_DESENVOLVEDOR);
            arquivo.append(Util.padl(DadosPafEcf.IE_DESENVOLVEDOR, 14));
            arquivo.append(Util.padl(DadosPafEcf.IM_DESENVOLVEDOR, 14));
            arquivo.append(Util.padl(DadosPafEcf.RAZAO_SOCIAL_DESENVOLVEDOR.toUpperCase(), 50));
            arquivo.append(Util.newLine());
            arquivo.append("N2");
            arquivo.append(Util.padl(DadosPafEcf.LAUDO, 10));
            arquivo.append(Util.padl(DadosPafEcf.NOME_SISTEMA.toUpperCase(), 50));
            arquivo.append(Util.padl(versao, 10));
            arquivo.append(Util.newLine());
            List<ArquivoPafEcf> arquivosPaf = ArquivoPafEcf.getLista();
            for (ArquivoPafEcf arquivoPaf : arquivosPaf) {
                arquivo.append("N3");
                arquivo.append(Util.padl(arquivoPaf.getNome(), 50).toUpperCase());
                arquivo.append(Util.padl(Util.getMd5String(arquivoPaf.getPath()).toUpperCase(), 32));
                arquivo.append(Util.newLine());
            }
            arquivo.append("N9");
            arquivo.append(Util.padl(DadosPafEcf.CNPJ_DESENVOLVEDOR, 14));
            arquivo.append(Util.padl(DadosPafEcf.IE_DESENVOLVEDOR, 14));
            // The count is the size of the same list that produced the N3 lines, so the trailer
            // always matches them. With three files it is "3" padded to six characters by
            // zeroEsquerda.
            arquivo.append(Util.zeroEsquerda(String.valueOf(arquivosPaf.size()), 6));
            arquivo.append(Util.newLine());
            // The writer is flushed and closed before signing, so the signer reads the complete
            // content.
            arquivo.flush();
            arquivo.close();
            GeraAssinaturaEAD.assinaArquivo("md5.txt");
        } catch (IOException ex) {
            throw new UnicoException("COM1829", ex);
        }
    }

}
