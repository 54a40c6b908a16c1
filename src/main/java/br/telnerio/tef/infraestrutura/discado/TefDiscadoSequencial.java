/*
 * Keeps a running counter in the name of one ".seq" file under tef/discado. Each call to add reads
 * the number from the name. It then renames the file to the next number and returns that number.
 */
package br.telnerio.tef.infraestrutura.discado;

import br.telnerio.tef.domain.exceptions.UniTefException;
import br.telnerio.tef.utils.TefFileUtil;
import br.telnerio.tef.utils.TefNumberUtil;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.stream.Stream;

class TefDiscadoSequencial {

    public int add() throws UniTefException {

        int seq = 1;
        Path dir = Paths.get("tef/discado");

        TefFileUtil.createDirectories(dir);

        try (Stream<Path> stream = Files.walk(dir)) {
            // Files.walk also searches subdirectories. If there are several ".seq" files, only the
            // first one found is used.
            Path path = stream.filter(p -> p.getFileName().toString().endsWith(".seq")).findFirst().orElse(null);
            if (path == null) {
                // On the first call there is no file yet, so this creates tefdiscado-1.seq and seq
                // keeps its start value of 1.
                Files.createFile(Paths.get("tef/discado", "tefdiscado-1.seq"));
            } else {
                String nome = path.getFileName().toString();
                // The number is cut out between the 11-character "tefdiscado-" prefix and the
                // 4-character ".seq" suffix. For example, tefdiscado-7.seq gives 7, the method
                // returns 8, and the file becomes tefdiscado-8.seq.
                seq = TefNumberUtil.toInt(nome.substring(11, nome.length() - 4)) + 1;
                TefFileUtil.move(path, Paths.get("tef/discado", "tefdiscado-" + seq + ".seq"));
            }
        } catch (IOException e) {
            throw new UniTefException("Erro ao gerar o sequencial do Tef Discado", e);
        }

        return seq;

    }

}
