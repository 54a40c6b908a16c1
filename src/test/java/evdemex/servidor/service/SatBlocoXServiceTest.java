/*
 * Checks that the SAT and Bloco X services expose exactly the POST routes their REST clients use,
 * by building each class's Jersey model and listing its sub-resource methods. A route added,
 * renamed or dropped on the server makes the compared sets differ.
 */
package evdemex.servidor.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.jersey.api.core.ResourceConfig;
import com.sun.jersey.api.model.AbstractResource;
import com.sun.jersey.api.model.AbstractSubResourceMethod;
import com.sun.jersey.server.impl.modelapi.annotation.IntrospectionModeller;

import java.util.Set;
import java.util.TreeSet;

import org.junit.jupiter.api.Test;

/**
 * The SAT and Bloco X services of the PDV server as Jersey takes them: each method of ClientSatRest and
 * ClientBlocoXRest is a route named after it.
 */
class SatBlocoXServiceTest {

    /**
     * Each route reads as the HTTP method, a space, the class path and the method path, as in POST
     * /sat/transmitir/read. The root-resource check runs first, so a class with no class-level
     * path fails with its name.
     */
    private static Set<String> rotas(Class<?> servico) {
        assertTrue(ResourceConfig.isRootResourceClass(servico), servico.getName());
        AbstractResource recurso = IntrospectionModeller.createResource(servico);
        Set<String> rotas = new TreeSet<>();
        for (AbstractSubResourceMethod metodo : recurso.getSubResourceMethods()) {
            rotas.add(metodo.getHttpMethod() + " " + recurso.getPath().getValue() + metodo.getPath().getValue());
        }
        return rotas;
    }

    @Test
    void satEBlocoXTemSuasRotas() {
        assertEquals(Set.of("POST /sat/cancelar/read", "POST /sat/consultarcancelamento/read", "POST /sat/consultarcfe/read",
                "POST /sat/getextratocancelamento/read", "POST /sat/getextratocfe/read", "POST /sat/transmitir/read"),
                rotas(SatService.class));
        assertEquals(Set.of("POST /blocox/buscarpendencias/read", "POST /blocox/transmitirestoque/read",
                "POST /blocox/transmitirpendente/read", "POST /blocox/transmitirreducaoz/read"),
                rotas(BlocoXService.class));
    }
}
