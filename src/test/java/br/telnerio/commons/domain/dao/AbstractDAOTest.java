/*
 * Tests the reflective record layer AbstractDAO through FilialCommonDAO and anonymous subclasses.
 * A branch's nested parameter object is filled from flat column names and read back through them,
 * and a branch's hash equals gerarHash over its name, its CNPJ and a zero. The code checks query
 * the value they are given, and doBanco converts database values (SQL arrays, UUID text, 1/0 and
 * true flags) to the field types.
 */
package br.telnerio.commons.domain.dao;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.junit.jupiter.api.Test;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.util.InativoFilial;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.Operacao;
import br.telnerio.commons.domain.pojo.manifesto.ManifestoConhecimento;
import br.telnerio.commons.domain.pojo.enuns.nfse.ModeloNfse;

/**
 * The record framework: a branch's parameter objects (@Componente without pairs) are read from and written to the
 * branch's own row, so first-commit code finds them after a load, and a branch passes the load's hash check; the code
 * checks take the code value that the first-commit windows and rules hand them.
 */
class AbstractDAOTest {

    @Test
    void parametrosDaFilialCarregamEGravamComAFilial() {
        FilialCommonDAO dao = new FilialCommonDAO();
        // The map key is the bare column name, and transformarMapParaObjeto places its value in
        // the nested parameter object rather than on the branch itself.
        Filial filial = dao.transformarMapParaObjeto(Map.of("modeloNfse", ModeloNfse.UNICO));
        assertEquals(ModeloNfse.UNICO, filial.getParametroNFSE().getModeloNfse());

        // The attribute found by field name reads its value from the branch, reaching it through
        // the nested object.
        AtributoPojo modelo = dao.getAtributos().stream().filter(a -> a.getCampo().getName().equals("modeloNfse")).findFirst().get();
        assertEquals(ModeloNfse.UNICO, modelo.getValor(filial));
        // Exactly one attribute named id is expected, so flattening the nested object must not add
        // a second id column.
        assertEquals(1, dao.getAtributos().stream().filter(a -> a.getCampo().getName().equals("id")).count());
    }

    @Test
    void filialIncluidaPelaLicencaPassaNaConferenciaDoHash() {
        Filial filial = new Filial();
        filial.setId(8L);
        filial.setRazaoSocial("R");
        filial.setCnpj("1");
        filial.setInativo(InativoFilial.NAO);
        // FilialCommonDAO.incluirResumido grava este hash; getObjeto recusa a filial quando hashCode() difere dele
        assertEquals(Filial.gerarHash("R", "1", 0), filial.hashCode());
    }

    @Test
    void codigoInformadoEhConferidoEAproveitadoSeLivre() {
        List<Condicao> lidas = new ArrayList<>();
        // The one-element array lets the overriding method read a count that the test changes
        // between calls, which a captured plain local int cannot do.
        int[] existentes = { 1 };
        FilialCommonDAO dao = new FilialCommonDAO() {
            @Override
            public int getQuantidadeRegistros(Condicao... condicoes) {
                lidas.addAll(Arrays.asList(condicoes));
                return existentes[0];
            }
        };
        // A count of 1 means the code already exists, and the first condition captured holds the
        // code itself as its operand.
        assertTrue(dao.existeCodigoUnico(null, "123"));
        assertEquals("123", lidas.get(0).getOperando1());

        existentes[0] = 0;
        // With a count of 0 the given code is free, and getCodigoUnico returns it unchanged.
        assertEquals("124", dao.getCodigoUnico(null, "124"));
    }

    @Test
    void listaDeTextosEhColunaGravadaELidaDoArrayDoBanco() {
        AbstractDAO<ManifestoConhecimento> dao = new AbstractDAO<ManifestoConhecimento>(ManifestoConhecimento.class) {
        };
        // ManifestoConhecimento must expose the chaveacessonfes column among its mapped
        // attributes.
        assertTrue(dao.getAtributos().stream().anyMatch(a -> a.getNomeAtributo().equals("chaveacessonfes")));
        String[] chaves = { "1", "2" };
        // A dynamic proxy implements java.sql.Array and answers every method, getArray included,
        // with the two strings, so doBanco runs without a connection.
        java.sql.Array array = (java.sql.Array) java.lang.reflect.Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] { java.sql.Array.class }, (proxy, metodo, args) -> chaves);
        assertArrayEquals(chaves, (String[]) AbstractDAO.doBanco(array, String[].class));
    }

    @Test
    void uuidDoRegistroEhColunaGravadaELida() {
        AbstractDAO<Operacao> dao = new AbstractDAO<Operacao>(Operacao.class) {
        };
        // Operacao must have a mapped field of type UUID.
        assertTrue(dao.getAtributos().stream().anyMatch(a -> a.getCampo().getType() == UUID.class));
        UUID uuid = UUID.randomUUID();
        // doBanco parses the text form back into an equal UUID.
        assertEquals(uuid, AbstractDAO.doBanco(uuid.toString(), UUID.class));
    }

    @Test
    void flagGravadaComoUmOuZeroEhLidaComoVerdadeiroOuFalso() {
        // Flags stored as text 1 or 0, as a short 1 or as the text true all convert to booleans,
        // for both primitive and boxed targets.
        assertEquals(true, AbstractDAO.doBanco("1", boolean.class));
        assertEquals(false, AbstractDAO.doBanco("0", Boolean.class));
        assertEquals(true, AbstractDAO.doBanco((short) 1, Boolean.class));
        assertEquals(true, AbstractDAO.doBanco("true", boolean.class));
    }
}
