/*
 * Base class for NFC-e operations, serving queries only. Insert, update and delete always throw a
 * user-message exception whose text includes OperacaoRN's class. The listing grid is built over
 * the OperacaoNfceVW view rather than over this class. It is always filtered by the session's
 * branch, with optional date, environment and status filters, and carries a customizable payment
 * column. The lookups by document number and the series check are delegated to the DAO, with
 * modelo normalised for the number lookups.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.GridControler;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.model.Coluna;
import br.telnerio.commons.core.sql.model.TipoDadoBase;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.dao.OperacaoNfceCommonDAO;
import br.telnerio.commons.domain.dicionario.paf.OperacaoNfceVW;
import br.telnerio.commons.domain.pojo.Operacao;
import br.telnerio.commons.domain.pojo.enuns.TipoAmbienteNfe;
import br.telnerio.commons.domain.pojo.enuns.pafecf.StatusNfce;
import br.telnerio.commons.modulo.pdv.PagamentoOperacaoCustomizavel;
import br.telnerio.commons.modulo.pdv.dao.ColunaCustomizavelPagamentoNFCe;
import br.telnerio.commons.modulo.pdv.regranegocio.OperacaoRN;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.XorStringDecoderB;

public abstract class OperacaoNfceCommonRN extends AbstractRegraNegocio<Operacao, OperacaoNfceCommonDAO> {

    protected OperacaoNfceCommonRN(OperacaoNfceCommonDAO operacaoNfceCommonDAO) {
        super(operacaoNfceCommonDAO);
    }

    @Override
    public Long incluir(Operacao operacao, Sessao sessao) throws UnicoMensagemUsuarioException {
        // Every insert is refused; the second message part is the decoded text followed by
        // OperacaoRN's class.
        throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
                XorStringDecoderB.decode("") + OperacaoRN.class);
    }

    @Override
    public void alterar(Operacao operacao, Sessao sessao) throws UnicoMensagemUsuarioException {
        throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
                XorStringDecoderB.decode("") + OperacaoRN.class);
    }

    @Override
    public void excluir(Operacao operacao, Sessao sessao) throws UnicoMensagemUsuarioException {
        throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
                XorStringDecoderB.decode("") + OperacaoRN.class);
    }

    /**
     * Returns a one-entry list holding the payment column, built from
     * PagamentoOperacaoCustomizavel.PAGAMENTO and flagged virtual.
     */
    public List<Coluna> getColunaCustomizavelOperacaoNFCe() {
        List<Coluna> colunas = new ArrayList<>();

        Coluna colunaPagamento = new Coluna(PagamentoOperacaoCustomizavel.PAGAMENTO.getId(),
                TipoDadoBase.CHARACTER_VARYING,
                PagamentoOperacaoCustomizavel.PAGAMENTO.getDescricao());
        colunaPagamento.setVirtual(true);

        colunas.add(colunaPagamento);

        return colunas;
    }

    public GridControler<OperacaoNfceCommonRN> getGrid(Sessao sessao, LocalDate iniData, LocalDate fimData, TipoAmbienteNfe tipoAmbiente, StatusNfce[] status) {

        List colunas = new ArrayList<>();
        colunas.add(new ColunaSQL(""));
        colunas.add(new ColunaSQL("", XorStringDecoderB.decode("")));
        colunas.add(new ColunaSQL("", XorStringDecoderB.decode("")));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 60, true));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 75, true));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 100, true));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 50, true));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 290, true));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 130, true));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 190, true));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 180, true));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 110, true));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 75, true));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 90, true));
        ColunaSQL clAmbiente = new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        clAmbiente.setNaoAlterarValorEnum(true);
        colunas.add(clAmbiente);

        // The grid reads from a GridControleVisaoRN wrapping the NFC-e view, not from this rule
        // class, and rows get checkboxes.
        GridControler grid = new GridControler(sessao, new GridControleVisaoRN(new OperacaoNfceVW()), colunas, XorStringDecoderB.decode(""), true);
        grid.setUsarCheckbox(true);

        // Three orderings are added, and they apply in the order they are added.
        grid.addOrdem(new Ordem(XorStringDecoderB.decode(""), true));
        grid.addOrdem(new Ordem(XorStringDecoderB.decode(""), true));
        grid.addOrdem(new Ordem(XorStringDecoderB.decode(""), true));

        // This filter is added on every call, so rows are always limited to the session's branch.
        grid.addCondicao(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, sessao.getCodigoFilial()));

        // A null date leaves that end of the range open. For example, giving only iniData lists
        // every record from that date on, with the bound included.
        if (iniData != null) {
            grid.addCondicao(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_IGUAL_QUE, iniData));

        }

        if (fimData != null) {
            grid.addCondicao(new Condicao(XorStringDecoderB.decode(""), Operador.MENOR_IGUAL_QUE, fimData));
        }

        if (tipoAmbiente != null) {
            // The environment is compared by its id as an int.
            grid.addCondicao(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, tipoAmbiente.getId().intValue()));
        }

        if (status != null) {
            // Each StatusNfce is mapped to its id for a membership condition. A non-null empty
            // array still adds the condition, just with no ids.
            Integer[] statusId = Arrays.stream(status).map(StatusNfce::getId)
                    .toArray(Integer[]::new);

            grid.addCondicao(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, statusId));
        }

        // Adds the payment column as a customizable column tied to this session.
        grid.addColunaCustomizavel(new ColunaCustomizavelPagamentoNFCe(sessao, PagamentoOperacaoCustomizavel.PAGAMENTO));

        return grid;
    }

    public Operacao buscarPorNumeroDocumento(String numeroSerie, String numeroNota, String modelo, TipoAmbienteNfe tipoAmbienteNfe) {
        // modelo is passed through Util.zeroEsquerda with width 8 before the lookup, so the DAO
        // receives the normalised form.
        return this.getDao().buscarPorNumeroDocumento(numeroSerie, numeroNota, Util.zeroEsquerda(modelo, 8), tipoAmbienteNfe);
    }

    public List<Operacao> buscarListaPorNumeroDocumento(String numeroSerie, String numeroNota, String modelo, TipoAmbienteNfe tipoAmbienteNfe) {
        return this.getDao().buscarListaPorNumeroDocumento(numeroSerie, numeroNota, Util.zeroEsquerda(modelo, 8), tipoAmbienteNfe);
    }

    public boolean isSerieUtilizada(String serie, String modelo, TipoAmbienteNfe tipoAmbiente) {
        // Unlike the number lookups, modelo is passed through unchanged here.
        return this.getDao().isSerieUtilizada(serie, modelo, tipoAmbiente);
    }

    public List<Operacao> buscarOperacaoParaExclusaoPatch(Sessao sessao, LocalDate iniData, LocalDate fimData, TipoAmbienteNfe tipoAmbiente, StatusNfce[] status) {
        // Takes the same filter parameters as getGrid, but all the filtering is left to the DAO.
        return getDao().buscarOperacaoParaExclusaoPatch(sessao, iniData, fimData, tipoAmbiente, status);
    }
}
