/*
 * Introspects the customer and DAV services with Jersey's annotation modeller and compares their
 * full route sets with the routes the PDV's REST client calls. Every expected route is a POST made
 * of the class path, the lower-cased method name and /read. A method renamed or dropped on either
 * side changes the set and fails the test.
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
 * The customer and DAV services of the PDV server as Jersey takes them: each method the PDV's REST client calls
 * with a request object is a route named after it.
 */
class EntidadeDavServiceTest {

    /**
     * Fails first if the class isn't a Jersey root resource, naming the class in the message. It
     * then joins the HTTP method, the class path and the method path of each sub-resource method,
     * so resource locators and methods without their own path are left out. The TreeSet sorts the
     * routes, so a failing comparison is easy to read.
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
    void clientesEDavsTemSuasRotas() {
        // Set.of rejects duplicate elements with IllegalArgumentException, so a route listed twice
        // here breaks the test before any comparison is made.
        assertEquals(Set.of("POST /entidade/buscarentidadeporcpf/read", "POST /entidade/buscarentregadores/read",
                "POST /entidade/cadastrarsenha/read", "POST /entidade/getclientedivida/read",
                "POST /entidade/getdocumentopagar/read", "POST /entidade/getdocumentosreceber/read",
                "POST /entidade/gravarentidade/read", "POST /entidade/buscarentidadeportelefone/read",
                "POST /entidade/getpontoscartaofidelidade/read", "POST /entidade/getlistcartaocliente/read",
                "POST /entidade/getclientesresumidos/read", "POST /entidade/buscarentidadeporidintegracao/read",
                "POST /entidade/buscarentidadeporid/read", "POST /entidade/getcliente/read",
                "POST /entidade/getlimitecredito/read", "POST /entidade/getsaldoprepago/read"),
                rotas(EntidadeService.class));
        assertEquals(Set.of("POST /dav/consultardav/read", "POST /dav/getdav/read", "POST /dav/mesclarprevenda/read",
                "POST /dav/getprevendaspendentes/read"), rotas(DavService.class));
    }
}
