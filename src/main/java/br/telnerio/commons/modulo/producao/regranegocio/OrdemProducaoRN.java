package br.telnerio.commons.modulo.producao.regranegocio;

import unnamed.XorStringDecoderB;
import java.util.List;
import java.time.LocalDate;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.domain.pojo.producao.OrdemProducao;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.producao.dao.OrdemProducaoDAO;

public class OrdemProducaoRN extends AbstractRegraNegocio<OrdemProducao, OrdemProducaoDAO> {

    public OrdemProducaoRN() {
        super(new OrdemProducaoDAO());
    }

    public OrdemProducaoRN(OrdemProducaoDAO dao) {
        super(dao);
    }

    public static OrdemProducaoRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(OrdemProducaoRN.class);
    }

    @Override
    public OrdemProducaoDAO getDao() {
        return (OrdemProducaoDAO) super.getDao();
    }

    /** Ordens de produção do posto de trabalho com data no período. */
    public List<OrdemProducao> buscaOrdensProducaoPorPostoTrabalho(Long idPostoTrabalho, LocalDate dataInicial, LocalDate dataFinal) {
        return getDao().buscarLista(new Ordem(XorStringDecoderB.decode("")),
                new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idPostoTrabalho),
                new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_IGUAL_QUE, dataInicial),
                new Condicao(XorStringDecoderB.decode(""), Operador.MENOR_IGUAL_QUE, dataFinal));
    }
}
