package br.telnerio.commons.modulo.pdv.regranegocio;

import br.telnerio.commons.domain.pojo.enuns.pafecf.TipoSangriaSuprimento;
import br.telnerio.commons.domain.pojo.pafecf.MotivoSangriaSuprimento;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.pdv.dao.MotivoSangriaSuprimentoDAO;

import java.util.List;

public class MotivoSangriaSuprimentoRN extends AbstractRegraNegocio<MotivoSangriaSuprimento, MotivoSangriaSuprimentoDAO> {

    public MotivoSangriaSuprimentoRN() {
        super(new MotivoSangriaSuprimentoDAO());
    }

    public List<MotivoSangriaSuprimento> buscarListaPorTipo(TipoSangriaSuprimento tipo) {
        return getDao().buscarListaPorTipo(tipo);
    }

    public MotivoSangriaSuprimento buscarPorCodigo(int codigo) {
        return getDao().buscarPorCodigo(codigo);
    }

    public static MotivoSangriaSuprimentoRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(MotivoSangriaSuprimentoRN.class);
    }
}
