package br.telnerio.commons.modulo.concentrador.regranegocio;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import br.telnerio.commons.domain.pojo.concentrador.ConcentradorAtualizacoesArquivoTexto;
import br.telnerio.commons.domain.pojo.concentrador.ConcentradorConfiguracao;
import br.telnerio.commons.domain.pojo.enuns.TipoTabela;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * The imported transfer file is read with the filter: the column values and settings an export writes come back, any other class is refused.
 */
class ConcentradorAtualizacaoDadosRNTest {

    @Test
    void arquivoTextoLeSoClassesDaTransferencia() throws Exception {
        Object[] valores = { 1L, "O'Brien", new BigDecimal("10.50"), new Timestamp(0L), new java.sql.Date(0L), true, 3, new byte[] { 1 } };
        assertArrayEquals(valores, (Object[]) ler(arquivo(valores)).getAlteracoes().get(1L).get(0).get("valores"));

        assertThrows(InvalidClassException.class, () -> ler(arquivo(new Object[] { new File("nota.txt") })));
    }

    private static byte[] arquivo(Object[] valores) throws Exception {
        HashMap<String, Object> alteracao = new HashMap<>();
        alteracao.put("colunas", new String[] { "id" });
        alteracao.put("valores", valores);
        List<HashMap<String, Object>> lista = new ArrayList<>();
        lista.add(alteracao);
        LinkedHashMap<Long, List<HashMap<String, Object>>> alteracoes = new LinkedHashMap<>();
        alteracoes.put(1L, lista);
        ConcentradorConfiguracao configuracao = new ConcentradorConfiguracao();
        configuracao.setTipoTabela(TipoTabela.CADASTROS);
        List<ConcentradorConfiguracao> configuracoes = new ArrayList<>();
        configuracoes.add(configuracao);
        ConcentradorAtualizacoesArquivoTexto obj = new ConcentradorAtualizacoesArquivoTexto();
        obj.setAlteracoes(alteracoes);
        obj.setConfiguracoes(configuracoes);
        obj.setTabelasCompletas(new LinkedHashMap<>());
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream oos = new ObjectOutputStream(bytes)) {
            oos.writeObject(obj);
        }
        return bytes.toByteArray();
    }

    private static ConcentradorAtualizacoesArquivoTexto ler(byte[] arquivo) throws Exception {
        try (ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(arquivo))) {
            ois.setObjectInputFilter(ConcentradorAtualizacaoDadosRN.FILTRO_ARQUIVO_TEXTO);
            return (ConcentradorAtualizacoesArquivoTexto) ois.readObject();
        }
    }
}
