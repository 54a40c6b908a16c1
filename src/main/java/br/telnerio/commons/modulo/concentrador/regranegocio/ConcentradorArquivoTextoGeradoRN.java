/*
 * Manages the records of text files generated for each concentrator point. incluirRegistro numbers
 * each file from the last sequence stored for that point and writes the new number back into the
 * object it receives. It then stores the record together with a serialized copy of that whole
 * object. buscaUltimoIdAtualizacao reads the last update id already sent to a point, and getGrid
 * defines the columns used to list these records.
 */
package br.telnerio.commons.modulo.concentrador.regranegocio;

import unnamed.XorStringDecoderB;
import br.telnerio.commons.domain.pojo.concentrador.ConcentradorAtualizacoesArquivoTexto;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.sql.SqlNativo;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.domain.pojo.concentrador.ConcentradorArquivoTextoGerado;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.concentrador.dao.ConcentradorArquivoTextoGeradoDAO;
import br.telnerio.commons.core.GridControler;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import java.util.ArrayList;
import java.util.List;
import org.apache.commons.lang3.SerializationUtils;

public class ConcentradorArquivoTextoGeradoRN extends AbstractRegraNegocio<ConcentradorArquivoTextoGerado, ConcentradorArquivoTextoGeradoDAO> {

    public ConcentradorArquivoTextoGeradoRN() {
        super(new ConcentradorArquivoTextoGeradoDAO());
    }

    public ConcentradorArquivoTextoGeradoRN(ConcentradorArquivoTextoGeradoDAO dao) {
        super(dao);
    }

    public static ConcentradorArquivoTextoGeradoRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(ConcentradorArquivoTextoGeradoRN.class);
    }

    @Override
    public ConcentradorArquivoTextoGeradoDAO getDao() {
        return (ConcentradorArquivoTextoGeradoDAO) super.getDao();
    }

    /** Último id de atualização já enviado no arquivo texto ao ponto. */
    public Long buscaUltimoIdAtualizacao(Long numeroPonto) {
        Object valor = SqlNativo.executaQueryValor(XorStringDecoderB.decode(""), numeroPonto);
        // No row or a non-numeric value gives 0, meaning nothing has been sent to the point yet.
        return valor instanceof Number ? ((Number) valor).longValue() : 0L;
    }

    /**
     * Registra o arquivo texto gerado para o ponto, com o sequencial seguinte ao último gerado para ele: sequencial, ponto,
     * ponto responsável, último id enviado e o próprio arquivo (que a janela dos arquivos gerados grava de novo).
     */
    public void incluirRegistro(Sessao sessao, ConcentradorAtualizacoesArquivoTexto atualizacoes) {
        // The last-sequence query is keyed by the point number only, so each point has its own
        // numbering.
        Object ultimo = SqlNativo.executaQueryValor(XorStringDecoderB.decode(""), atualizacoes.getNumeroPonto());
        // The caller's object is changed in place before it is serialized, so both the stored copy
        // and the caller see the new number. With no previous value, or 0, the file gets 1; after
        // 12 it gets 13.
        atualizacoes.setSequencialArquivo((ultimo instanceof Number ? ((Number) ultimo).longValue() : 0L) + 1);
        // SerializationUtils.serialize requires ConcentradorAtualizacoesArquivoTexto and
        // everything it references to be Serializable, otherwise it throws SerializationException
        // and nothing is inserted.
        SqlNativo.executaComandoSql(XorStringDecoderB.decode(""), atualizacoes.getSequencialArquivo(), atualizacoes.getNumeroPonto(),
                atualizacoes.getNumeroPontoResponsavel(), atualizacoes.getUltimoIdAtualizado(), DataHoraFactory.getDataHora(), sessao.getIdUsuario(),
                SerializationUtils.serialize(atualizacoes));
    }

    /** Grade da janela de trabalho e das tabelas da tela (UnicoTablePanel.setRegraNegocio/createTable a pedem). */
    @Override
    public GridControler getGrid(Sessao sessao) {
        List<ColunaSQL> colunas = new ArrayList<>();
        // The first column is built with 0 and false while the next two get 50 and 200 with true.
        // The list order is the order GridControler receives.
        colunas.add(new ColunaSQL("", XorStringDecoderB.decode(""), 0, false));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 50, true));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 200, true));
        return new GridControler<>(sessao, this, colunas);
    }
}
