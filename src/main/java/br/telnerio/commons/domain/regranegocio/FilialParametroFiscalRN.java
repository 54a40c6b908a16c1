/*
 * Manages per-filial FilialParametroFiscal rows and decides whether fiscal parameters should be
 * enabled. habilitarParametrosFiscais reads every filial through FilialRN. gravarParametros brings
 * a filial's stored rows in line with a submitted list by including, updating and deleting rows.
 * The remaining methods forward the filial id, and for buscarFafPorPeriodo also a date, to
 * FilialParametroFiscalDAO.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.domain.dao.FilialParametroFiscalDAO;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.FilialParametroFiscal;
import br.telnerio.commons.modulo.cadastros.regranegocio.FilialRN;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.List;

import unnamed.XorStringDecoderB;

public class FilialParametroFiscalRN extends AbstractRegraNegocio<FilialParametroFiscal, FilialParametroFiscalDAO> {

    public FilialParametroFiscalRN() {
        super(new FilialParametroFiscalDAO());
    }

    public static FilialParametroFiscalRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(FilialParametroFiscalRN.class);
    }

    public boolean habilitarParametrosFiscais() {
        FilialRN filialRN = FilialRN.getInstance();
        List<Filial> filiais = filialRN.buscarLista();

        // Returns true as soon as one filial's getEstado equals the string returned by
        // XorStringDecoderB. With no filiais the stream is empty and the result is false.
        return filiais.stream().anyMatch(filial -> XorStringDecoderB.decryptWithFixedKey("").equals(filial.getEstado()));
    }

    public void excluirListaPorFilial(Sessao sessao, Long idFilial) {
        getDao().excluirListaPorFilial(sessao, idFilial);
    }

    public List<FilialParametroFiscal> buscarListaPorFilial(Long idFilial) {
        return getDao().buscarListaPorFilial(idFilial);
    }

    /**
     * The submitted list is treated as the full desired set. Example: with stored ids 1, 2, 3 and
     * a submitted list of [id 2, one item with a null id], id 2 is updated, the new item is
     * included, and ids 1 and 3 are deleted. An empty list deletes every stored row, and a null
     * list throws NullPointerException at the loop.
     */
    public void gravarParametros(Sessao sessao, Long idFilial, List<FilialParametroFiscal> parametrosFiscais) throws UnicoMensagemUsuarioException {

        List<FilialParametroFiscal> parametrosFiscaisPorFilial = getDao().buscarListaPorFilial(idFilial);

        for (FilialParametroFiscal novoParametroFiscal : parametrosFiscais) {
            if (novoParametroFiscal.getId() == null) {
                novoParametroFiscal.setIdFilial(idFilial);
                incluir(novoParametroFiscal, sessao);
            } else {
                alterar(novoParametroFiscal, sessao);
                // Removing the matched id from the loaded list keeps that row out of the deletion
                // pass below, which requires the DAO to return a modifiable list. Updated rows
                // keep their own idFilial; only new rows are stamped.
                parametrosFiscaisPorFilial.removeIf(parametrosPorFilial -> parametrosPorFilial.getId().equals(novoParametroFiscal.getId()));
            }
        }

        // Runs only after every include and update, so only stored rows left unmatched are
        // deleted.
        for (FilialParametroFiscal antigoParametroPorFilial : parametrosFiscaisPorFilial) {
            excluir(antigoParametroPorFilial, sessao);
        }

    }

    public BigDecimal buscarFafPorPeriodo(Long idFilial, LocalDate data) {
        return getDao().buscarFafPorPeriodo(idFilial, data);
    }

    public FilialParametroFiscalRN(FilialParametroFiscalDAO dao) {
        super(dao);
    }

}
