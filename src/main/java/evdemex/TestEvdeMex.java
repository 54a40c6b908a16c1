/*
 * Eagerly created singleton that answers every terminal licence query with no modules, whatever
 * terminal id or base is passed.
 */
package evdemex;

import java.util.HashMap;
import java.util.Map;

/**
 * Substituto simples do serviço de licenças do PDV (o serviço do fabricante não
 * está disponível aqui): sempre recusa, nenhum módulo do terminal fica licenciado.
 */
public class TestEvdeMex {

    private static final TestEvdeMex instance = new TestEvdeMex();

    private TestEvdeMex() {
    }

    public static TestEvdeMex getInstance() {
        return instance;
    }

    // Módulos licenciados do terminal na base: o substituto não licencia nenhum
    public Map<String, Boolean> getIt(String idTerminal, String base) {
        // A new map is built on each call, so a caller can fill it without affecting later calls.
        return new HashMap<>();
    }
}
