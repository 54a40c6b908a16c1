package br.telnerio.commons.modulo.concentrador.regranegocio;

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
}
