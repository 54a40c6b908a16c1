package br.telnerio.commons.modulo.pdv.regranegocio;

import br.telnerio.commons.domain.pojo.Operacao;
import br.telnerio.commons.domain.pojo.pafecf.InutilizacaoNfce;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.pdv.dao.InutilizacaoNfceDAO;

import java.time.LocalDate;
import java.util.List;

public class InutilizacaoNfceRN extends AbstractRegraNegocio<InutilizacaoNfce, InutilizacaoNfceDAO> {

    public InutilizacaoNfceRN() {
        super(new InutilizacaoNfceDAO());
    }

    public InutilizacaoNfce buscarPorNumero(Operacao valor) {
        return getDao().buscarPorNumero(valor);
    }

    public List<InutilizacaoNfce> buscarNumeracoesInutilizadasPorPeriodo(LocalDate data, LocalDate data1, String codigo) {
        return getDao().buscarNumeracoesInutilizadasPorPeriodo(data, data1, codigo);
    }

    public List<InutilizacaoNfce> buscarInutilizacoesFaixaNumeroUtilizada() {
        return getDao().buscarInutilizacoesFaixaNumeroUtilizada();
    }

    public static InutilizacaoNfceRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(InutilizacaoNfceRN.class);
    }
}
