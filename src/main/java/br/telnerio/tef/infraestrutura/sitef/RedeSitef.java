/*
 * Maps the network code returned by CliSiTef to a network name, using a table loaded once from a
 * UTF-8 properties resource into a singleton. A missing resource leaves the table empty, and a
 * read error is only logged. In both cases every lookup then gives an empty name instead of
 * failing.
 */
package br.telnerio.tef.infraestrutura.sitef;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.XorStringDecoderB;

/**
 * Nome da rede autorizadora a partir do código de rede devolvido pela CliSiTef (campo 131). A tabela de códigos e
 * nomes vem de um recurso de propriedades (código=nome); código sem nome na tabela devolve vazio.
 */
public final class RedeSitef {
    private static final Logger log = LoggerFactory.getLogger(RedeSitef.class);
    /**
     * Built eagerly when the class loads, so the resource is read exactly once.
     */
    private static final RedeSitef INSTANCE = new RedeSitef();

    private final Properties redes = new Properties();

    private RedeSitef() {
        try (InputStream in = RedeSitef.class.getResourceAsStream(XorStringDecoderB.decode(""))) {
            if (in != null) {
                redes.load(new InputStreamReader(in, StandardCharsets.UTF_8));
            }
        } catch (IOException e) {
            log.warn(XorStringDecoderB.decode(""), e);
        }
    }

    public static RedeSitef getInstance() {
        return INSTANCE;
    }

    public String getRede(String codigoRede) {
        // Null or blank codes return empty without touching the table.
        if (codigoRede == null || codigoRede.trim().isEmpty()) {
            return "";
        }
        String codigo = codigoRede.trim();
        String nome = redes.getProperty(codigo);
        if (nome == null) {
            // a CliSiTef pode mandar o código com zeros à esquerda
            nome = redes.getProperty(codigo.replaceFirst("^0+(?=.)", ""), "");
        }
        return nome;
    }
}
