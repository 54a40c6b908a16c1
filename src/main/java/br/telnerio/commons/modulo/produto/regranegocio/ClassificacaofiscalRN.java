package br.telnerio.commons.modulo.produto.regranegocio;

import br.telnerio.commons.domain.pojo.Classificacaofiscal;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.produto.dao.ClassificacaofiscalDAO;

public class ClassificacaofiscalRN extends AbstractRegraNegocio<Classificacaofiscal, ClassificacaofiscalDAO> {

    public ClassificacaofiscalRN() {
        super(new ClassificacaofiscalDAO());
    }

    public static ClassificacaofiscalRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(ClassificacaofiscalRN.class);
    }
}
