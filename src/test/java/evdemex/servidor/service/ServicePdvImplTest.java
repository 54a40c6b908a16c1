/*
 * Checks the PDV server's service classes against Jersey's model of them. Every public method each
 * class declares must map to a route of its own, and the replication service must answer every
 * call the replication client makes.
 */
package evdemex.servidor.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.jersey.api.core.ResourceConfig;
import com.sun.jersey.api.model.AbstractResource;
import com.sun.jersey.api.model.AbstractSubResourceMethod;
import com.sun.jersey.server.impl.modelapi.annotation.IntrospectionModeller;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.jupiter.api.Test;

import Sistema.Remoto.ClientReplicacao;

import evdemex.servidor.nfce.ServiceNfceImpl;

/**
 * The PDV server's services as Jersey takes them: every service method of the terminals is a route of its own.
 */
class ServicePdvImplTest {

    @Test
    void cadaServicoDoServidorTemSuaRota() {
        for (Class<?> servico : Arrays.asList(ServicePdvImpl.class, ServiceNfceImpl.class, ReplicacaoService.class, CargaBaseService.class,
                FechamentoService.class, PafService.class, TokenGoomerService.class, TokenIfoodService.class)) {
            assertTrue(ResourceConfig.isRootResourceClass(servico), servico.getName());
            AbstractResource recurso = IntrospectionModeller.createResource(servico);
            // Routes go into a HashSet, so two methods mapped to the same HTTP method and path
            // collapse into one, and the count falls short of the method count.
            Set<String> rotas = new HashSet<>();
            for (AbstractSubResourceMethod metodo : recurso.getSubResourceMethods()) {
                rotas.add(metodo.getHttpMethod() + recurso.getPath().getValue() + metodo.getPath().getValue());
            }
            // Only methods the class itself declares are counted, public and non-synthetic ones. A
            // public method without route annotations therefore fails the check as well.
            long servicos = Arrays.stream(servico.getDeclaredMethods())
                    .filter(m -> Modifier.isPublic(m.getModifiers()) && !m.isSynthetic()).count();
            assertEquals(servicos, rotas.size(), servico.getName());
        }
    }

    @Test
    void replicacaoTemRotaParaCadaEnvioDoPdv() {
        Set<String> rotas = new HashSet<>();
        for (AbstractSubResourceMethod metodo : IntrospectionModeller.createResource(ReplicacaoService.class).getSubResourceMethods()) {
            rotas.add(metodo.getPath().getValue());
        }
        for (Method metodo : ClientReplicacao.class.getDeclaredMethods()) {
            // statusPdv and posIntegrado send nothing from the REST client
            if (!metodo.getName().equals("statusPdv") && !metodo.getName().equals("posIntegrado")) {
                // A client method's name is lower-cased between a slash and /read, so a method
                // getDav would need the route /getdav/read.
                assertTrue(rotas.contains("/" + metodo.getName().toLowerCase() + "/read"), metodo.getName());
            }
        }
    }
}
