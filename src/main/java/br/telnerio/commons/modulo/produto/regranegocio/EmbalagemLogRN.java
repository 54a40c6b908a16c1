/*
 * Keeps a change history for product packagings. insert turns each packaging into a log entry
 * carrying its current values, the session's user and the current date-time. gravaLog then checks
 * that entry against the latest stored one for the same product and unit of measure, and gravar
 * persists it only when there is no earlier entry or the comparator reports different values. The
 * remaining public methods pass report and history queries straight to the DAO, and getInstance
 * hands out one shared instance taken from the rule pool.
 */
package br.telnerio.commons.modulo.produto.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.ComparadorPOJO;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Embalagem;
import br.telnerio.commons.domain.pojo.EmbalagemLog;
import br.telnerio.commons.domain.pojo.Usuario;
import br.telnerio.commons.domain.pojo.enuns.TipoEmbalagem;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.produto.dao.EmbalagemLogDAO;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.List;

public class EmbalagemLogRN extends AbstractRegraNegocio<EmbalagemLog, EmbalagemLogDAO> {

    /**
     * Shared instance, filled on the first getInstance call and returned on every later call.
     */
    private static EmbalagemLogRN instance;

    public EmbalagemLogRN() {
        super(new EmbalagemLogDAO());
    }

    public EmbalagemLogRN(EmbalagemLogDAO dao) {
        super(dao);
    }

    /**
     * A null or empty list writes nothing. Each packaging is checked on its own, so one call may
     * save some entries and skip others.
     */
    public void insert(Sessao sessao, List<Embalagem> embalagens) throws UnicoMensagemUsuarioException {
        EmbalagemLog log;
        if (!Util.listNullOrEmpty(embalagens)) {
            for (Embalagem embalagem : embalagens) {
                // The entry is built before the check even when it ends up not being saved.
                if (gravaLog(log = gerarEmbalagemLog(embalagem, sessao))) {
                    gravar(0, log, sessao);
                }
            }
        }
    }

    /**
     * Returns true when no earlier entry exists for this product and unit of measure; otherwise
     * the comparator decides whether the values changed.
     */
    private boolean gravaLog(EmbalagemLog novoLog) {
        EmbalagemLog log;
        if ((log = getDao().buscaUltimoRegistro(novoLog.getIdProduto(), novoLog.getIdUnidadeMedida())) == null) {
            return true; // Nunca encontrou o registro, primeira vez que está sendo salvo
        }
        // The stored entry's id is cleared so that its database key is not seen as a difference
        // from the new entry, which has not been saved yet.
        log.setId(null);
        return ComparadorPOJO.getInstance().isValoresDiferentes(log, novoLog);
    }

    /**
     * Copies the packaging's values one field at a time. A field added to the packaging is only
     * logged and compared once it is also copied here.
     */
    private EmbalagemLog gerarEmbalagemLog(Embalagem embalagem, Sessao sessao) {
        EmbalagemLog log = new EmbalagemLog();
        log.setIdProduto(embalagem.getIdProduto());
        log.setIdUnidadeMedida(embalagem.getIdUnidadeMedida());
        log.setFatorConversao(embalagem.getFatorConversao());
        log.setTipoEmbalagem(embalagem.getTipoEmbalagem());
        log.setPreco(embalagem.getPreco());
        log.setPrecoUnitario(embalagem.getPrecoUnitario());
        log.setDescricao(embalagem.getDescricao());
        log.setCodigoBarras(embalagem.getCodigoBarras());
        log.setCodigoProduto(embalagem.getCodigoProduto());
        log.setIdUltimoUsuarioInativo(embalagem.getIdUltimoUsuarioInativo());
        log.setDataUltimoInativo(embalagem.getDataUltimoInativo());
        log.setIdUltimoUsuarioAtivo(embalagem.getIdUltimoUsuarioAtivo());
        log.setDataUltimoAtivo(embalagem.getDataUltimoAtivo());
        log.setInativo(embalagem.getInativo());
        log.setImprimirEtiqueta(embalagem.isImprimirEtiqueta());
        log.setExportarBalanca(embalagem.isExportarBalanca());
        log.setLucroBruto(embalagem.getLucroBruto());
        log.setPercentualMarkup(embalagem.getPercentualMarkup());
        log.setPercentualDesconto(embalagem.getPercentualDesconto());
        log.setUnidadeTributavel(embalagem.isUnidadeTributavel());
        log.setEnviaMobile(embalagem.isEnviaMobile());
        log.setEnviaPdv(embalagem.isEnviaPdv());
        log.setIdUltimoPrecoDerivadoAplicado(embalagem.getIdUltimoPrecoDerivadoAplicado());
        log.setIdUsuarioAlteracao(sessao.getIdUsuario());
        log.setDataHoraAlteracao(DataHoraFactory.getDataHora());
        return log;
    }

    /**
     * The pool is asked only once; its result is kept in the static field.
     */
    public static EmbalagemLogRN getInstance() {
        if (instance == null) {
            instance = PoolRegraNegocio.getInstance().getRegraNegocio(EmbalagemLogRN.class);
        }
        return instance;
    }

    public USelect consultaParaRelatorioPreco(LocalDateTime dataInicial, LocalDateTime dataFinal, Long idProduto, Long idUnidadeMedida, Usuario usuario) {
        return getDao().consultaParaRelatorioPreco(dataInicial, dataFinal, idProduto, idUnidadeMedida, usuario);
    }

    public USelect consultaValoresAntigos(LocalDateTime dataLimite, Long idProduto, Long idUnidadeMedida) {
        return getDao().consultaValoresAntigos(dataLimite, idProduto, idUnidadeMedida);
    }

    /**
     * The arguments are passed on in a different order: the DAO takes idProduto first and
     * dataLimite second.
     */
    public EmbalagemLog buscaValoresUltimaAlteracaoPorData(LocalDateTime dataLimite, Long idProduto, Long idUnidadeMedida, TipoEmbalagem tipoEmbalagem, BigDecimal preco) {
        return getDao().buscarLogAnteriorPorData(idProduto, dataLimite, idUnidadeMedida, tipoEmbalagem, preco);
    }
}
