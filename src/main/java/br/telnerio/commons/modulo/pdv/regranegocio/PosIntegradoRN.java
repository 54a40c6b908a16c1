/*
 * Keeps the register of integrated POS terminals. A terminal authenticates through
 * trataRequisicaoPOS, which creates or updates its record, renews its UUID and timestamp, and
 * recomputes the licence flag. The PDV side then narrows a branch's terminals to licensed ones
 * and, through buscarDisponiveis, to those the DAO reports online. Licensing comes from
 * LicencaManager. One helper renews the UUID for both authentication and screen saves. The class
 * also supplies the grid, the combo and a virtual grid column for the screens.
 */
package br.telnerio.commons.modulo.pdv.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.LicencaManager;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.model.Coluna;
import br.telnerio.commons.core.sql.model.TipoDadoBase;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.PosIntegrado;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.FilialCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.pdv.dao.PosIntegradoDAO;
import br.telnerio.commons.modulo.r2d2rest.pojo.dto.DetalhesEquipamentoPOS;
import br.telnerio.commons.modulo.r2d2rest.pojo.dto.PosIntegradoRequest;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import evdemex.pojo.ParametrosServidorPdv;

import unnamed.XorStringDecoderB;
import br.telnerio.commons.core.GridControler;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sistema.UnicoComboboxControler;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.sql.usql.Ordem;

public class PosIntegradoRN extends AbstractRegraNegocio<PosIntegrado, PosIntegradoDAO> {

    public PosIntegradoRN() {
        super(new PosIntegradoDAO());
    }

    public List<PosIntegrado> buscarListaPorFilial(Long id) {
        return getDao().buscarListaPorFilial(id);
    }

    public List<PosIntegrado> buscarListaPendenteReplicacao() {
        return getDao().buscarListaPendenteReplicacao();
    }

    public List<PosIntegrado> buscarOnline(List<PosIntegrado> valor) {
        // The DAO decides which terminals are online. buscarDisponiveis matches its result by id
        // only.
        return getDao().buscarOnline(valor);
    }

    /** Terminais POS integrados da filial que têm licença. */
    public List<PosIntegrado> buscarListaLicenciados(Long idFilial) {
        List<PosIntegrado> licenciados = new ArrayList<>();
        // Uses the licence flag as stored and does not call verificaLicenciamento, so the flag
        // reflects the last save.
        for (PosIntegrado pos : buscarListaPorFilial(idFilial)) {
            if (pos.isLicenciado()) {
                licenciados.add(pos);
            }
        }
        return licenciados;
    }

    /**
     * Terminais da lista disponíveis para a transação: licenciados e em linha, já com os parâmetros de conexão do
     * servidor do PDV.
     */
    public List<PosIntegrado> buscarDisponiveis(List<PosIntegrado> posIntegrados, ParametrosServidorPdv parametros) {
        List<PosIntegrado> disponiveis = new ArrayList<>();
        // Null or empty input returns an empty list without querying the DAO.
        if (posIntegrados == null || posIntegrados.isEmpty()) {
            return disponiveis;
        }
        // Online terminals are compared by id in a set, because the DAO's objects need not be the
        // caller's instances.
        Set<Long> online = new HashSet<>();
        for (PosIntegrado pos : buscarOnline(posIntegrados)) {
            online.add(pos.getId());
        }
        // Iterates the caller's list, so the output keeps its order and holds the caller's
        // instances, which setParametros modifies. Example: for terminals 1, 2 and 3, where 2 is
        // unlicensed and 3 offline, the result is [1].
        for (PosIntegrado pos : posIntegrados) {
            if (pos.isLicenciado() && online.contains(pos.getId())) {
                pos.setParametros(parametros);
                disponiveis.add(pos);
            }
        }
        return disponiveis;
    }

    /** Terminais POS integrados da filial, pelo código da filial. */
    public List<PosIntegrado> buscarListaPorCodigoFilial(String codigoFilial) {
        Long idFilial = FilialCommonRN.getInstance().buscarIdFilialPorCodigo(codigoFilial);
        // An unknown branch code gives a new empty list, never null.
        return idFilial == null ? new ArrayList<>() : buscarListaPorFilial(idFilial);
    }

    /** Coluna virtual da grade com a situação de licenciamento do identificador do terminal. */
    public List<Coluna> getColunaGridCustomizavelWW() {
        List<Coluna> colunas = new ArrayList<>();
        // The returned list always holds exactly this one character-varying column of size 3,
        // marked virtual.
        Coluna coluna = new Coluna(XorStringDecoderB.decode(""), TipoDadoBase.CHARACTER_VARYING, 3, XorStringDecoderB.decode(""));
        coluna.setVirtual(true);
        colunas.add(coluna);
        return colunas;
    }

    /** Terminal POS pelo identificador da licença do equipamento; null quando não cadastrado. */
    public PosIntegrado buscarPorIdentificadorLicenca(String identificadorLicenca) {
        // A null or empty identifier returns null without querying.
        if (Util.stringNullOrEmpty(identificadorLicenca)) {
            return null;
        }
        return getDao().buscarPor(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, identificadorLicenca));
    }

    /**
     * Marca o terminal como licenciado conforme a licença: o módulo de POS integrado contratado e o identificador do
     * equipamento entre os licenciados.
     */
    public void verificaLicenciamento(PosIntegrado pos) {
        // A null terminal is ignored.
        if (pos == null) {
            return;
        }
        LicencaManager licenca = LicencaManager.getInstance();
        // All three conditions must hold: the integrated-POS module is licensed, the terminal has
        // an identifier, and that identifier is licensed. Short-circuit evaluation runs the
        // identifier lookup only when the first two pass. Only the object in memory changes, and
        // saving it is left to the caller.
        pos.setLicenciado(licenca.isUniMobilePOSIntegrado() && !Util.stringNullOrEmpty(pos.getIdentificadorLicenca())
                && licenca.isIdentificadorPOSIntegradoLicenciado(pos.getIdentificadorLicenca()));
    }

    /**
     * Registra o terminal POS que se autentica (ou atualiza o já registrado): o identificador da licença, o nome do
     * equipamento e a filial do CNPJ informado, com a situação da licença; a cada autenticação o terminal recebe um UUID
     * novo e a sua hora (o PDV recarrega o POS quando a hora passa de 6 horas).
     */
    public void trataRequisicaoPOS(Sessao sessao, PosIntegradoRequest request) throws UnicoMensagemUsuarioException {
        DetalhesEquipamentoPOS detalhes = request.getDetalhesEquipamentoPOS();
        // Rejects a request without equipment details or identifier before any lookup.
        if (detalhes == null || Util.stringNullOrEmpty(detalhes.getIdentificadorLicenca())) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        }
        PosIntegrado pos = buscarPorIdentificadorLicenca(detalhes.getIdentificadorLicenca());
        // Registration is keyed by the licence identifier, so repeated authentications with one
        // identifier update the same record.
        boolean novo = pos == null;
        if (novo) {
            pos = new PosIntegrado();
            pos.setIdentificadorLicenca(detalhes.getIdentificadorLicenca());
        }
        // Every authentication renews the UUID and timestamp, for new and existing terminals
        // alike.
        geraUuid(pos);
        // A blank name or a null branch keeps the stored value, so a partial request never erases
        // data.
        if (!Util.stringNullOrEmpty(detalhes.getNome())) {
            pos.setNome(detalhes.getNome());
        }
        if (request.getIdFilial() != null) {
            pos.setIdFilial(request.getIdFilial());
        }
        // The licence is recomputed on every authentication, so a licence change takes effect at
        // the next one.
        verificaLicenciamento(pos);
        if (novo) {
            // The id returned by incluir is stored back on the object.
            pos.setId(incluir(pos, sessao));
        } else {
            alterar(pos, sessao);
        }
    }

    /** O POS gravado pela tela ainda sem a hora do UUID recebe o UUID e a hora, que a impressão no PDV compara. */
    @Override
    public Long gravar(int tipo, PosIntegrado objeto, Sessao sessao) throws UnicoMensagemUsuarioException {
        // Only objects without a timestamp get a UUID. Saving an existing terminal from the screen
        // keeps its UUID, leaving renewal to authentication.
        if (objeto.getDataHoraGeracaoUuid() == null) {
            geraUuid(objeto);
        }
        return super.gravar(tipo, objeto, sessao);
    }

    /**
     * The UUID and timestamp are always set together, so the timestamp dates the current UUID.
     */
    private static void geraUuid(PosIntegrado pos) {
        pos.setUuidPos(UUID.randomUUID().toString());
        pos.setDataHoraGeracaoUuid(DataHoraFactory.getDataHora());
    }

    public static PosIntegradoRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(PosIntegradoRN.class);
    }

    /** Grade da janela de trabalho e das tabelas da tela (UnicoTablePanel.setRegraNegocio/createTable a pedem). */
    @Override
    public GridControler getGrid(Sessao sessao) {
        List<ColunaSQL> colunas = new ArrayList<>();
        // Uses the same column layout as the PDV configuration grid but adds no default condition,
        // so terminals of every branch are listed.
        colunas.add(new ColunaSQL("", XorStringDecoderB.decode(""), 0, false));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 50, true));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 200, true));
        return new GridControler<>(sessao, this, colunas);
    }

    /** Combo do cadastro (id e descricao, pela descricao), que os combos das telas carregam (UnicoAutoCompletionComboBox.setRegraNegocio). */
    @Override
    public UnicoComboboxControler getCombo(Sessao sessao) {
        // Builds a select on this rule's own table with two columns and one ordering, and hands it
        // to the combo controller.
        USelect select = new USelect(getTabela());
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new Ordem(XorStringDecoderB.decode("")));
        return new UnicoComboboxControler(select);
    }
}
