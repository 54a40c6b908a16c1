/*
 * Manages Gnre records through the shared base rules and GnreCommonDAO, keeping each record's
 * additional field values in step with it and undoing its linked financial event when it is
 * deleted. incluir, alterar and excluir wrap the base persistence calls with calls to
 * GnreValorCampoAdicionalCommonRN in a set order, and buscarPorId reattaches the field values on
 * read. getGrid builds the listing columns, and buscarLista groups a filtered query by state code.
 * Instances are obtained from PoolRegraNegocio through getInstance.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.GridControler;
import br.telnerio.commons.core.documentosfiscais.gnre.enums.StatusGnre;
import br.telnerio.commons.core.documentosfiscais.gnre.enums.TipoReceita;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.domain.dao.GnreCommonDAO;
import br.telnerio.commons.domain.pojo.Estado;
import br.telnerio.commons.domain.pojo.EventoFinanceiro;
import br.telnerio.commons.domain.pojo.gnre.Gnre;
import br.telnerio.commons.modulo.cadastros.regranegocio.EstadoRN;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.XorStringDecoderB;

public class GnreCommonRN extends AbstractRegraNegocio<Gnre, GnreCommonDAO> {
    public GnreCommonRN() {
        super(new GnreCommonDAO());
    }

    public GnreCommonRN(GnreCommonDAO dao) {
        super(dao);
    }

    @Override
    public Long incluir(Gnre pojo, Sessao sessao) throws UnicoMensagemUsuarioException {
        // The base insert must run first because the id it returns is the key every additional
        // field row is stored under.
        Long id = super.incluir(pojo, sessao);
        GnreValorCampoAdicionalCommonRN.getInstance().gravarLista(id, pojo.getCamposAdicionais(), sessao);
        return id;
    }

    @Override
    public void alterar(Gnre pojo, Sessao sessao) throws UnicoMensagemUsuarioException {
        // Stored field rows are deleted and then rewritten from pojo.getCamposAdicionais(), so the
        // list on the pojo replaces what was stored rather than merging with it; a null list
        // leaves the record with no field rows, because gravarLista skips null.
        GnreValorCampoAdicionalCommonRN.getInstance().excluirPorIdGnre(sessao, pojo.getId());
        super.alterar(pojo, sessao);
        GnreValorCampoAdicionalCommonRN.getInstance().gravarLista(pojo.getId(), pojo.getCamposAdicionais(), sessao);
    }

    @Override
    public void excluir(Gnre pojo, Sessao sessao) throws UnicoMensagemUsuarioException {
        // Dependent data goes first, field values and then the financial event, before the base
        // delete; if excluirFinanceiro throws, super.excluir is never reached.
        GnreValorCampoAdicionalCommonRN.getInstance().excluirPorIdGnre(sessao, pojo.getId());
        this.excluirFinanceiro(sessao, pojo.getId());
        super.excluir(pojo, sessao);
    }

    /**
     * With no financial event found for this Gnre nothing happens; when one exists but
     * podeEstornarDocumento refuses it, the exception stops the calling delete, otherwise the
     * event is reversed through estornaDocumentoNota with false as its last argument.
     */
    public void excluirFinanceiro(Sessao sessao, Long idGnre) throws UnicoMensagemUsuarioException {
        EventoFinanceiro pojo;
        if ((pojo = EventoFinanceiroCommonRN.getInstance().buscarPorIdOrigem(idGnre, -10)) != null) {
            if (!EventoFinanceiroCommonRN.getInstance().podeEstornarDocumento(pojo)){
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
                        XorStringDecoderB.decode(""));
            }
            EventoFinanceiroCommonRN.getInstance().estornaDocumentoNota(sessao, pojo, false);
        }
    }

    @Override
    public Gnre buscarPorId(Long id) {
        Gnre pojo;
        // Field values are loaded only when the base lookup finds the record, so an unknown id
        // returns null without a second query.
        if ((pojo = super.buscarPorId(id)) != null) {
            pojo.setCamposAdicionais(GnreValorCampoAdicionalCommonRN.getInstance().buscarListaPorIdGnre(pojo.getId()));
        }
        return pojo;
    }

    @Override
    public GridControler<GnreCommonRN> getGrid(Sessao sessao) {
        // The list is raw-typed and handed as is to GridControler, which receives the nine columns
        // in the order they are added here.
        List colunasSQL = new ArrayList<>();

        colunasSQL.add(new ColunaSQL("", XorStringDecoderB.decode(""), 0, false));
        colunasSQL.add(new ColunaSQL("", XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 100, true, new String[0]));
        colunasSQL.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 100, true, new String[]{XorStringDecoderB.decode("")}));
        colunasSQL.add(new ColunaSQL("", XorStringDecoderB.decode(""), 100, true));
        colunasSQL.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 100, true));
        colunasSQL.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 80, true));
        colunasSQL.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 200, true));
        colunasSQL.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 100, true));
        colunasSQL.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 100, true));

        GridControler<GnreCommonRN> grid = new GridControler<>(sessao, this, colunasSQL);
        grid.setUsarCheckbox(true);
        grid.setOrdemDefault(new Ordem(""));
        return grid;
    }

    public static GnreCommonRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(GnreCommonRN.class);
    }

    /**
     * Runs one DAO query, then one EstadoRN.buscarPorId call per result, and keys the map by the
     * state's code; a Gnre whose state is not found is left out. For example, results g1, g2, g3
     * whose states have codes A, A and B give {A=[g1, g2], B=[g3]}, each list keeping DAO order,
     * and no results give an empty map.
     */
    public Map<String, List<Gnre>> buscarLista(LocalDate data, Long idTipoSistema, StatusGnre status, TipoReceita... tipoReceita) {
        Map<String, List<Gnre>> mapa = new HashMap<>();
        List<Gnre> lista = this.getDao().buscarLista(data, idTipoSistema, status, tipoReceita);
        for (Gnre gnre : lista) {
            Estado estado;
            if ((estado = EstadoRN.getInstance().buscarPorId(gnre.getIdEstado())) != null) {
                mapa.computeIfAbsent(estado.getCodigo(), k -> new ArrayList<>()).add(gnre);
            }
        }
        return mapa;
    }
}
