package br.telnerio.commons.modulo.produto.regranegocio;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.domain.pojo.Observacao;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.produto.dao.ObservacaoDAO;

import java.util.List;

import unnamed.XorStringDecoderB;

public class ObservacaoRN extends AbstractRegraNegocio<Observacao, ObservacaoDAO> {

    public ObservacaoRN() {
        super(new ObservacaoDAO());
    }

    public static ObservacaoRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(ObservacaoRN.class);
    }

    /** Observações de item marcadas para uso no restaurante (gourmet), pela descrição. */
    public List<Observacao> buscarListaGourmet() {
        return getDao().buscarLista(new Ordem(XorStringDecoderB.decode("")), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, 1));
    }
}
