package br.telnerio.commons.modulo.maquinatinta.regranegocio;

import br.telnerio.commons.domain.pojo.dispenser.DispenserProdutoRelacionado;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.maquinatinta.dao.DispenserProdutoRelacionadoDAO;

public class DispenserProdutoRelacionadoRN extends AbstractRegraNegocio<DispenserProdutoRelacionado, DispenserProdutoRelacionadoDAO> {

    public DispenserProdutoRelacionadoRN() {
        super(new DispenserProdutoRelacionadoDAO());
    }

    public DispenserProdutoRelacionadoRN(DispenserProdutoRelacionadoDAO dao) {
        super(dao);
    }

    public static DispenserProdutoRelacionadoRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(DispenserProdutoRelacionadoRN.class);
    }

    @Override
    public DispenserProdutoRelacionadoDAO getDao() {
        return (DispenserProdutoRelacionadoDAO) super.getDao();
    }
}
