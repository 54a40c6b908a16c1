/*
 * Checks that collecting a text value through the Elgin payment flow asks the view for a field
 * sized for characters. A dynamic proxy stands in for UniTefView: it captures the TefLeitura
 * handed to leitura and answers getValor. The private coletar is then reached by reflection on an
 * ElginTefPagamento.
 */
package br.telnerio.tef.infraestrutura.elgin;

import static org.junit.jupiter.api.Assertions.assertEquals;

import br.telnerio.tef.domain.model.TefLeitura;
import br.telnerio.tef.domain.model.TefRequest;
import br.telnerio.tef.domain.port.UniTefView;
import br.telnerio.tef.utils.EnchantedMap;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import org.junit.jupiter.api.Test;

/**
 * A text the Elgin DLL asks for is read in a field that takes characters, as the PDV's own Elgin collection reads it.
 */
class ElginTefFluxoTest {

    @Test
    void leituraDeTextoAceitaCaracteres() throws Exception {
        TefLeitura[] lida = new TefLeitura[1];
        // Every view call goes through this handler: leitura stores its argument, getValor answers
        // "1234", boolean methods answer false and all other methods answer null.
        UniTefView view = (UniTefView) Proxy.newProxyInstance(UniTefView.class.getClassLoader(), new Class<?>[] {UniTefView.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("leitura")) {
                        lida[0] = (TefLeitura) args[0];
                    }
                    return method.getName().equals("getValor") ? "1234" : method.getReturnType() == boolean.class ? false : null;
                });
        EnchantedMap<String> map = new EnchantedMap<>();
        map.put("automacao_coleta_tipo", "X");
        map.put("automacao_coleta_palavra_chave", "campo");
        ElginTefPagamento fluxo = new ElginTefPagamento(new TefRequest(), view, new ElginTef());

        // coletar is declared on ElginTefFluxo, so the lookup uses that class while the call runs
        // on the ElginTefPagamento instance.
        Method coletar = ElginTefFluxo.class.getDeclaredMethod("coletar", ElginTefColeta.class);
        coletar.setAccessible(true);
        coletar.invoke(fluxo, new ElginTefColeta(map));

        assertEquals(100, lida[0].getTamanho());
    }
}
