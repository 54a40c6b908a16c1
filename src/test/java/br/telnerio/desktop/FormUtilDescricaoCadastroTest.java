/*
 * Checks each pojo bound by a registration form through BeanUtil. Its "descricao" property must
 * resolve to String. A value written by that name must read back unchanged. The simple class name
 * is the assertion message, so a failure names the pojo.
 */
package br.telnerio.desktop;

import static org.junit.jupiter.api.Assertions.assertEquals;

import br.telnerio.commons.core.util.BeanUtil;
import br.telnerio.commons.domain.pojo.Departamento;
import br.telnerio.commons.domain.pojo.GrupoFornecedor;
import br.telnerio.commons.domain.pojo.TaxaEntrega;
import br.telnerio.commons.domain.pojo.TributacaoNacionalISS;
import br.telnerio.commons.domain.pojo.ativoimobilizado.LocalizacaoAtivo;
import br.telnerio.commons.domain.pojo.producao.ordemproducao.ProducaoMotivoParada;

import org.junit.jupiter.api.Test;

/**
 * The registration forms (GrupoFornecedorView, DepartamentoView, LocalizacaoAtivoView, ProducaoMotivoParadaView,
 * TributacaoNacionalISSView, TaxaEntregaView) bind their description by the plain name "descricao"; FormUtil reads
 * the property's type and writes and reads it by that name (the Swing fields themselves need Util).
 */
class FormUtilDescricaoCadastroTest {

    @Test
    void descricaoDoFormChegaAoRegistroPeloNome() {
        for (Object registro : new Object[] {new GrupoFornecedor(), new Departamento(), new LocalizacaoAtivo(),
                new ProducaoMotivoParada(), new TributacaoNacionalISS(), new TaxaEntrega()}) {
            String nome = registro.getClass().getSimpleName();
            // The getter's return type is looked up recursively by property name, the same way the
            // form resolves it.
            assertEquals(String.class, BeanUtil.getTipoRetornoMetodoRecursivo(registro, "descricao"), nome);
            // Any text works; it is set and read back by name only.
            BeanUtil.set(registro, "descricao", "Fornecedores locais");
            assertEquals("Fornecedores locais", BeanUtil.get(registro, "descricao"), nome);
        }
    }
}
