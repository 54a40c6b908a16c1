/*
 * Sets an enum status through each record's setter, then reads the private field by reflection.
 * The field must hold the enum's id as text, not the constant.
 */
package br.telnerio.commons.domain.pojo.pafecf;

import static org.junit.jupiter.api.Assertions.assertEquals;

import br.telnerio.commons.domain.pojo.enuns.pafecf.StatusEnvioDotz;
import br.telnerio.commons.domain.pojo.enuns.pafecf.StatusReplicacao;

import java.lang.reflect.Field;

import org.junit.jupiter.api.Test;

/**
 * Text status columns of the PDV records hold the status id, which the replicator and the pending lookups compare.
 */
class StatusGravadoPeloIdTest {

    /**
     * Only fields declared on the object's own class are searched, so a field inherited from a
     * superclass raises NoSuchFieldException. setAccessible lets the private value be read.
     */
    private static Object campo(Object objeto, String nome) throws ReflectiveOperationException {
        Field field = objeto.getClass().getDeclaredField(nome);
        field.setAccessible(true);
        return field.get(objeto);
    }

    @Test
    void calculadoraGuardaOIdDaReplicacao() throws ReflectiveOperationException {
        CalculadoraFechamentoPdv calculadora = new CalculadoraFechamentoPdv();
        calculadora.setReplicacao(StatusReplicacao.REPLICAR_OPERACAO);
        // The replication status is stored as the string "0", so the field is text, not the enum.
        assertEquals("0", campo(calculadora, "replicacao"));
    }

    @Test
    void envioDotzGuardaOIdDoStatus() throws ReflectiveOperationException {
        EnvioDotz envio = new EnvioDotz();
        envio.setStatus(StatusEnvioDotz.ENVIAR);
        // The expected text is built from getId, so the check holds whatever id the status has.
        assertEquals(String.valueOf(StatusEnvioDotz.ENVIAR.getId()), campo(envio, "status"));
    }
}
