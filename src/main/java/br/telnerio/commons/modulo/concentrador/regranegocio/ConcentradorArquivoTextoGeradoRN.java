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
        return valor instanceof Number ? ((Number) valor).longValue() : 0L;
    }

    /** Registra o arquivo texto gerado para o ponto: sequencial, ponto, ponto responsável e último id enviado. */
    public void incluirRegistro(Sessao sessao, ConcentradorAtualizacoesArquivoTexto atualizacoes) {
        SqlNativo.executaComandoSql(XorStringDecoderB.decode(""), atualizacoes.getSequencialArquivo(), atualizacoes.getNumeroPonto(),
                atualizacoes.getNumeroPontoResponsavel(), atualizacoes.getUltimoIdAtualizado(), DataHoraFactory.getDataHora(), sessao.getIdUsuario());
    }
}
