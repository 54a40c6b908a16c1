package br.telnerio.commons.modulo.notafiscal.regranegocio;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscalDocumentoReferenciado;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.notafiscal.dao.NotaFiscalDocumentoReferenciadoDAO;

import java.util.List;

import unnamed.XorStringDecoderB;

public class NotaFiscalDocumentoReferenciadoRN extends AbstractRegraNegocio<NotaFiscalDocumentoReferenciado, NotaFiscalDocumentoReferenciadoDAO> {

    public NotaFiscalDocumentoReferenciadoRN() {
        super(new NotaFiscalDocumentoReferenciadoDAO());
    }

    public void excluirPorNotaFiscal(Sessao sessao, Long id) {
        getDao().excluirPorNotaFiscal(sessao, id);
    }

    public List<NotaFiscalDocumentoReferenciado> buscarPorNotaFiscal(Long id, int valor) {
        return getDao().buscarPorNotaFiscal(id, valor);
    }

    public List<NotaFiscalDocumentoReferenciado> buscarListaNotasQueReferenciaramNotaFiscal(Long idNotaFiscal) {
        return getDao().buscarLista(new Ordem(AbstractDAO.CAMPO_ID), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idNotaFiscal));
    }

    public static NotaFiscalDocumentoReferenciadoRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(NotaFiscalDocumentoReferenciadoRN.class);
    }
}
