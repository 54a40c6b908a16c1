/*
 * Business rules for FilialTabelaSimplesNacional rate rows of a filial, backed by a
 * FilialTabelaSimplesNacionalCommonDAO that is either built here or injected. gravarAliquotas
 * stamps and includes each rate. The other methods forward the filial id, plus a date for the
 * period lookup, to the DAO, which chooses the matching row.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.dao.FilialTabelaSimplesNacionalCommonDAO;
import br.telnerio.commons.domain.pojo.FilialTabelaSimplesNacional;

import java.time.LocalDate;
import java.util.List;

public class FilialTabelaSimplesNacionalCommonRN extends AbstractRegraNegocio<FilialTabelaSimplesNacional, FilialTabelaSimplesNacionalCommonDAO> {

    public FilialTabelaSimplesNacionalCommonRN() {
        super(new FilialTabelaSimplesNacionalCommonDAO());
    }

    /**
     * A null or empty list does nothing. Existing rates for the filial are not replaced here, and
     * if incluir throws, the remaining rates are not included.
     */
    public void gravarAliquotas(Sessao sessao, Long idFilial, List<FilialTabelaSimplesNacional> aliquotas) throws UnicoMensagemUsuarioException {
        if (!Util.listNullOrEmpty(aliquotas)) {
            for (FilialTabelaSimplesNacional aliquotaSN : aliquotas) {
                aliquotaSN.setIdFilial(idFilial);
                incluir(aliquotaSN, sessao);
            }
        }
    }

    /**
     * Returns the single row the DAO picks for idFilial and the given date; this class adds no
     * filtering.
     */
    public FilialTabelaSimplesNacional buscarTabelaSimplesNacionalPorPeriodo(Long idFilial, LocalDate data) {
        return getDao().buscarTabelaSimplesNacionalPorPeriodo(idFilial, data);
    }

    public List<FilialTabelaSimplesNacional> buscarListaPorFilial(Long idFilial) {
        return getDao().buscarListaPorFilial(idFilial);
    }

    public void excluirListaPorFilial(Sessao sessao, Long idFilial) {
        getDao().excluirListaPorFilial(sessao, idFilial);
    }

    public FilialTabelaSimplesNacionalCommonRN(FilialTabelaSimplesNacionalCommonDAO dao) {
        super(dao);
    }

    /**
     * Obtains the instance kept by PoolRegraNegocio for this class.
     */
    public static FilialTabelaSimplesNacionalCommonRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(FilialTabelaSimplesNacionalCommonRN.class);
    }
}
