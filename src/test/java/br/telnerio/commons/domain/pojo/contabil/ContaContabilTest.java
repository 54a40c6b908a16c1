/*
 * Sets an account inactive and reads the flag back by the field name the change-log enum gives for
 * INATIVA, so the enum's name and the bean property must agree.
 */
package br.telnerio.commons.domain.pojo.contabil;

import static org.junit.jupiter.api.Assertions.assertEquals;

import br.telnerio.commons.core.util.BeanUtil;

import org.junit.jupiter.api.Test;

/**
 * The account's change log (ContaContabilAlteracaoCommonRN) reads each watched field by its property name: the
 * yes/no flags must be readable that way, or a change to them is never logged.
 */
class ContaContabilTest {

    @Test
    void contaInativaEhLidaPeloNomeDoCampoDoLogDeAlteracoes() {
        ContaContabil conta = new ContaContabil();
        conta.setInativa(true);
        // The expected value is the boxed Boolean.TRUE. Any other result, including no value at
        // all, fails.
        assertEquals(Boolean.TRUE, BeanUtil.get(conta, CampoContaContabilAlteracao.INATIVA.getCampo()));
    }
}
