package br.telnerio.commons.modulo.notafiscal.regranegocio;

import br.telnerio.commons.domain.pojo.enuns.TipoEventoNFE;
import br.telnerio.commons.domain.pojo.notafiscal.DocumentoFiscalFornecEvento;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.notafiscal.dao.DocumentoFiscalFornecEventoDAO;

import java.util.List;

public class DocumentoFiscalFornecEventoRN extends AbstractRegraNegocio<DocumentoFiscalFornecEvento, DocumentoFiscalFornecEventoDAO> {

    public DocumentoFiscalFornecEventoRN() {
        super(new DocumentoFiscalFornecEventoDAO());
    }

    public DocumentoFiscalFornecEvento buscarEvento(Long id, String codigo, String codigo2, Integer valor) {
        return getDao().buscarEvento(id, codigo, codigo2, valor);
    }

    public Integer buscarQuantidadeEventos(Long id, List<TipoEventoNFE> valor) {
        return getDao().buscarQuantidadeEventos(id, valor);
    }

    public static DocumentoFiscalFornecEventoRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(DocumentoFiscalFornecEventoRN.class);
    }
}
