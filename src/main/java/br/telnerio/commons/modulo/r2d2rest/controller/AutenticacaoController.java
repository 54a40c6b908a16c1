/*
 * Authenticates mobile clients against users, entities and branches, and keeps one SessaoUnimobile
 * record per device for each session type. Each of the four credential-based login methods works
 * the same way. It validates the login through UsuarioRN and checks a flag on the linked Entidade.
 * It then deletes stale inactive sessions of its type and either reuses the session already held
 * by the same device or creates a new one. Three of those four also enforce a licensed cap on
 * counted sessions, read from LicencaManager. removerAutenticacao deactivates a device's session,
 * validaSessao checks that one is active and sessaoMobilePatch stores a push token on it, while
 * the preference builders assemble the response objects and delegate preference maps to a shared
 * PreferenciaController.
 */
package br.telnerio.commons.modulo.r2d2rest.controller;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.licenca.LicencaManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sistema.SessaoComanda;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.InativoFilial;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.Perfil;
import br.telnerio.commons.domain.pojo.PerfilFilial;
import br.telnerio.commons.domain.pojo.PosIntegrado;
import br.telnerio.commons.domain.pojo.SessaoUnimobile;
import br.telnerio.commons.domain.pojo.Usuario;
import br.telnerio.commons.domain.pojo.enuns.TipoAutenticacaoPosIntegrado;
import br.telnerio.commons.domain.pojo.enuns.TipoSessaoUnimobile;
import br.telnerio.commons.domain.regranegocio.LicencaCommonRN;
import br.telnerio.commons.domain.regranegocio.PerfilCommonRN;
import br.telnerio.commons.domain.regranegocio.PerfilFilialCommonRN;
import br.telnerio.commons.domain.regranegocio.SessaoUnimobileRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.FilialRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.UsuarioRN;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeRN;
import br.telnerio.commons.modulo.estoque.regranegocio.LocalEstoqueRN;
import br.telnerio.commons.modulo.pdv.regranegocio.PosIntegradoRN;
import br.telnerio.commons.modulo.r2d2rest.pojo.UsuarioFilialREST;
import br.telnerio.commons.modulo.r2d2rest.pojo.UsuarioREST;
import br.telnerio.commons.modulo.r2d2rest.pojo.dto.PosIntegradoRequest;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.StringDecoder;

/**
 * Keeps no request data in fields besides the logger and the preference helper. Session state
 * lives in SessaoUnimobile records written and read through SessaoUnimobileRN.
 */
public class AutenticacaoController {
    private final Logger log = LoggerFactory.getLogger(getClass());
    /**
     * Created once per controller and used only by the preference builders to produce preference,
     * property and PDV preference maps.
     */
    private PreferenciaController preferenciaController = new PreferenciaController();

    /**
     * Writes the given text at info level, even though the parameter is named as an error.
     */
    public void escreveLog(String erro) {
        this.log.info(erro);
    }

    /**
     * Sales login for VENDAS sessions. It requires an entity with a non-zero representante flag
     * and is capped by the Unimobile user count. It returns a UsuarioREST with user, discount,
     * branch, price list and stock location data. The session is written only after every check
     * has passed, so a rejected login adds or changes no session.
     */
    @SuppressFBWarnings("UC_USELESS_CONDITION")
    public UsuarioREST getAutenticacao(Sessao sessao, String codigo, String senha, String dispositivo) throws UnicoMensagemUsuarioException {
        // An entity that is missing or has a zero representante flag skips the whole block and
        // reaches the logged error and exception at the end of the method.
        Usuario usuario = UsuarioRN.getInstance().validarLogin(codigo, senha, false);
        Entidade entidade = EntidadeRN.getInstance().buscarPorId(usuario.getIdEntidade());
        if (entidade != null && entidade.getRepresentante() != 0) {
            List<SessaoUnimobile> sessoesAExcluir = new ArrayList<>();
            List<SessaoUnimobile> sessoesInativacao = new ArrayList<>();
            List<SessaoUnimobile> sessoesAtivas = new ArrayList<>();
            for (SessaoUnimobile sessaoListada : SessaoUnimobileRN.getInstance().buscarListaPorTipoSessao(TipoSessaoUnimobile.VENDAS)) {
                SessaoUnimobile sessaoVendas = sessaoListada;
                // The value is measured in milliseconds and compared with one day, 86,400,000 ms.
                // For example, a session last accessed 25 hours ago gives 90,000,000 and counts as
                // past the day, while one accessed 23 hours ago gives 82,800,000 and does not.
                long segundos = ChronoUnit.MILLIS.between(sessaoVendas.getDtAcesso(), DataHoraFactory.getDataHora());
                boolean diasPassou = segundos >= ChronoUnit.DAYS.getDuration().toMillis();
                boolean ativa = sessaoVendas.isAtiva();
                // Only sessions that are both at least a day old and inactive are queued for
                // deletion. Every other session, including recent inactive ones and old active
                // ones, lands in sessoesAtivas and so counts toward the licence cap below.
                if (diasPassou && !ativa) {
                    sessoesAExcluir.add(sessaoVendas);
                } else if (diasPassou && !ativa) {
                    if (diasPassou && ativa) {
                        sessoesInativacao.add(sessaoVendas);
                    }
                } else {
                    sessoesAtivas.add(sessaoVendas);
                }
            }
            // Deletion runs before the cap check, so purged sessions free their slots. It uses the
            // session from Contexto rather than the sessao argument that the later alterar and
            // incluir calls receive.
            for (SessaoUnimobile sessaoExpirada : sessoesAExcluir) {
                SessaoUnimobile sessaoUnimobileAExcluir = sessaoExpirada;
                SessaoUnimobileRN.getInstance().excluir(sessaoUnimobileAExcluir, Contexto.getInstance().getSessao());
            }
            SessaoUnimobile sessaoEncontrada = null;
            // Takes the first counted session already tied to this device, whichever user opened
            // it. A device that switches users therefore reuses its slot instead of needing a new
            // one.
            for (SessaoUnimobile sessaoUnimobile : sessoesAtivas) {
                SessaoUnimobile sessaoAtiva = sessaoUnimobile;
                boolean dispositivoEncontrado = sessaoAtiva.getCdDispositivo().equals(dispositivo);
                boolean usuarioEncontrado = sessaoAtiva.getIdUsuario().equals(usuario.getId());
                if (dispositivoEncontrado) {
                    sessaoEncontrada = sessaoAtiva;
                    break;
                }
            }
            // carregarLicencas is called on every login before the user limit is read.
            LicencaManager.getInstance().carregarLicencas();
            Integer numeroUsuarios = LicencaManager.getInstance().getNumeroUsuariosUnimobile();
            // A device without a counted session is rejected once the count reaches the limit.
            // With a limit of 3 and 3 counted sessions, an unknown device throws, while a device
            // owning one of those 3 passes and reuses it.
            if (sessoesAtivas.size() >= numeroUsuarios.intValue() && sessaoEncontrada == null) {
                String erro = StringDecoder.decrypt("");
                if (sessoesInativacao.size() > 0) {
                    erro = erro + StringDecoder.decrypt("");
                }
                this.log.error(erro);
                throw new UnicoMensagemUsuarioException(StringDecoder.decrypt(""), erro);
            }
            // A null or zero work branch is replaced on the passed Usuario object with the id from
            // buscarFilial. This happens before the branch is looked up and copied into the
            // response.
            if (usuario.getIdFilialTrabalho() == null || usuario.getIdFilialTrabalho().equals(0L)) {
                usuario.setIdFilialTrabalho(FilialRN.getInstance().buscarFilial().getId());
            }
            // An id that matches no branch falls back to the headquarters from buscaMatriz.
            // idFilial in the response stays unset only if that also returns null.
            Filial filial = FilialRN.getInstance().buscarPorId(usuario.getIdFilialTrabalho());
            if (filial == null) {
                filial = FilialRN.getInstance().buscaMatriz();
            }
            UsuarioREST usuarioREST = new UsuarioREST();
            usuarioREST.setAdministrador(usuario.isAdministrador());
            usuarioREST.setCodigo(usuario.getCodigo());
            usuarioREST.setId(usuario.getId());
            usuarioREST.setNome(usuario.getNome());
            // The user's price list is exposed only when the PAUTA_PRECO_USUARIO feature is active
            // and the user's value is neither null nor zero.
            if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PAUTA_PRECO_USUARIO) && !Util.longNullOuZero(usuario.getPautaPreco())) {
                usuarioREST.setPautaUsuario(usuario.getPautaPreco());
            }
            usuarioREST.setPercentualDesconto(usuario.getPercentualDesconto());
            // Supervisor is true only for the exact value 1 here. The comanda login, by contrast,
            // treats any non-zero value as supervisor.
            usuarioREST.setSupervisor(usuario.getSupervisor().intValue() == 1);
            usuarioREST.setLocalTrabalho(usuario.getIdFilialTrabalho());
            usuarioREST.setLocalEstoqueTrabalho(usuario.getIdLocalEstoqueTrabalho());
            usuarioREST.setDescontoMaxFisicaUsuario(usuario.getPercentualDescontoPF());
            usuarioREST.setDescontoMaxJuridicaUsuario(usuario.getPercentualDescontoPJ());
            if (filial != null) {
                usuarioREST.setIdFilial(filial.getId());
            }
            // Second fallback for the work branch, applied to the response in case the user's
            // value is still null or zero after the step above.
            if (usuarioREST.getLocalTrabalho() == null || usuarioREST.getLocalTrabalho().equals(0L)) {
                usuarioREST.setLocalTrabalho(FilialRN.getInstance().buscarFilial().getId());
            }
            // When the user has no stock location, the first location from LocalEstoqueRN is used,
            // provided the list is non-null and non-empty. buscarLista is called once to test the
            // list and again to read from it.
            if (Util.longNullOuZero(usuarioREST.getLocalEstoqueTrabalho()) && !Util.listNullOrEmpty(LocalEstoqueRN.getInstance().buscarLista())) {
                usuarioREST.setLocalEstoqueTrabalho(LocalEstoqueRN.getInstance().buscarLista().get(0).getId());
            }
            // A reused session is reactivated, stamped with the current time and reassigned to
            // this user, so the user recorded on a device always reflects its latest sales login.
            if (sessaoEncontrada != null) {
                sessaoEncontrada.setAtiva(true);
                sessaoEncontrada.setDtAcesso(DataHoraFactory.getDataHora());
                sessaoEncontrada.setIdUsuario(usuario.getId());
                SessaoUnimobileRN.getInstance().alterar(sessaoEncontrada, sessao);
            } else {
                // A new session is typed VENDAS, the same type as the list scanned above, so it is
                // counted by the next sales login.
                SessaoUnimobile novaSessao = new SessaoUnimobile();
                novaSessao.setAtiva(true);
                novaSessao.setCdDispositivo(dispositivo);
                novaSessao.setDtAbertura(DataHoraFactory.getDataHora());
                novaSessao.setDtAcesso(DataHoraFactory.getDataHora());
                novaSessao.setIdUsuario(usuario.getId());
                novaSessao.setTipoSessao(TipoSessaoUnimobile.VENDAS);
                SessaoUnimobileRN.getInstance().incluir(novaSessao, sessao);
            }
            return usuarioREST;
        }
        // Reached only when the entity is missing or its representante flag is zero.
        this.log.error(StringDecoder.decrypt(""));
        throw new UnicoMensagemUsuarioException(StringDecoder.decrypt(""), StringDecoder.decrypt(""));
    }

    /**
     * Returns true when any session of the given type belongs to the user with this code, is on
     * this device and is active. Unlike the login methods, it ignores the session's age, writes
     * nothing and scans the whole list without stopping at the first match.
     */
    public boolean validaSessao(String id, String cdDispositivo, TipoSessaoUnimobile tipo) {
        Usuario usuario = UsuarioRN.getInstance().buscarPorCodigo(id);
        List<SessaoUnimobile> sessoes = SessaoUnimobileRN.getInstance().buscarListaPorTipoSessao(tipo);
        SessaoUnimobile sessaoEncontrada = null;
        for (SessaoUnimobile sessaoUnimobile : sessoes) {
            SessaoUnimobile sessaoAtiva = sessaoUnimobile;
            boolean dispositivoEncontrado = sessaoAtiva.getCdDispositivo().equals(cdDispositivo);
            boolean usuarioEncontrado = sessaoAtiva.getIdUsuario().equals(usuario.getId());
            boolean ativa = sessaoAtiva.isAtiva();
            if (dispositivoEncontrado && usuarioEncontrado && ativa) {
                sessaoEncontrada = sessaoAtiva;
            }
        }
        if (sessaoEncontrada == null) {
            return false;
        }
        return true;
    }

    /**
     * Logs a device out by finding the user linked to the device and marking that user's first
     * active session on it as inactive, with a fresh access time. Nothing changes when no user or
     * no matching session is found. Because dtAcesso is refreshed, a later login of the same type
     * deletes the record only after a full day has passed since this call.
     */
    public void removerAutenticacao(Sessao sessao, String cdDispositivo, TipoSessaoUnimobile tipo) throws UnicoMensagemUsuarioException {
        Usuario usuario = UsuarioRN.getInstance().buscarPorDispositivo(cdDispositivo);
        List<SessaoUnimobile> sessoes = SessaoUnimobileRN.getInstance().buscarListaPorTipoSessao(tipo);
        if (usuario != null) {
            SessaoUnimobile sessaoUnimobileIncluida = null;
            Iterator it = sessoes.iterator();
            // Loops until the first matching session is kept or the iterator is exhausted.
            while (true) {
                if (it.hasNext()) {
                    SessaoUnimobile sessaoUnimobile = (SessaoUnimobile) it.next();
                    SessaoUnimobile sessaoAtiva = sessaoUnimobile;
                    boolean ativa = sessaoAtiva.isAtiva();
                    boolean dispositivoEncontrado = sessaoAtiva.getCdDispositivo().equals(cdDispositivo);
                    boolean usuarioEncontrado = sessaoAtiva.getIdUsuario().equals(usuario.getId());
                    if (ativa && dispositivoEncontrado && usuarioEncontrado) {
                        sessaoUnimobileIncluida = sessaoAtiva;
                        break;
                    }
                } else {
                    break;
                }
            }
            if (sessaoUnimobileIncluida != null) {
                sessaoUnimobileIncluida.setAtiva(false);
                sessaoUnimobileIncluida.setDtAcesso(DataHoraFactory.getDataHora());
                SessaoUnimobileRN.getInstance().alterar(sessaoUnimobileIncluida, sessao);
            }
        }
    }

    /**
     * Waiter login for the requested session type. It follows the sales login's purge, reuse and
     * cap steps but requires a non-zero garcom flag on the entity. It returns a SessaoComanda
     * carrying user, waiter entity and branch details instead of a UsuarioREST.
     */
    @SuppressFBWarnings("UC_USELESS_CONDITION")
    public SessaoComanda getAutenticacaoComanda(Sessao sessao, String codigo, String senha, String dispositivoID, TipoSessaoUnimobile tipoSessao) throws UnicoMensagemUsuarioException {
        Usuario usuario = UsuarioRN.getInstance().validarLogin(codigo, senha, false);
        Entidade entidade = EntidadeRN.getInstance().buscarPorId(usuario.getIdEntidade());
        if (entidade != null && entidade.getGarcom() != 0) {
            List<SessaoUnimobile> sessoesAExcluir = new ArrayList<>();
            List<SessaoUnimobile> sessoesInativacao = new ArrayList<>();
            List<SessaoUnimobile> sessoesAtivas = new ArrayList<>();
            // Sessions of the requested type are sorted with the same one-day rule as the sales
            // login: old and inactive ones are deleted, and all others are counted.
            for (SessaoUnimobile sessaoListada : SessaoUnimobileRN.getInstance().buscarListaPorTipoSessao(tipoSessao)) {
                SessaoUnimobile sessaoVendas = sessaoListada;
                long segundos = ChronoUnit.MILLIS.between(sessaoVendas.getDtAcesso(), DataHoraFactory.getDataHora());
                boolean diasPassou = segundos >= ChronoUnit.DAYS.getDuration().toMillis();
                boolean ativa = sessaoVendas.isAtiva();
                if (diasPassou && !ativa) {
                    sessoesAExcluir.add(sessaoVendas);
                } else if (diasPassou && !ativa) {
                    if (diasPassou && ativa) {
                        sessoesInativacao.add(sessaoVendas);
                    }
                } else {
                    sessoesAtivas.add(sessaoVendas);
                }
            }
            for (SessaoUnimobile sessaoExpirada : sessoesAExcluir) {
                SessaoUnimobile sessaoUnimobileAExcluir = sessaoExpirada;
                SessaoUnimobileRN.getInstance().excluir(sessaoUnimobileAExcluir, sessao);
            }
            SessaoUnimobile sessaoEncontrada = null;
            // There is no break here, so if several counted sessions carry this device, the last
            // one in list order is reused.
            for (SessaoUnimobile sessaoUnimobile : sessoesAtivas) {
                SessaoUnimobile sessaoAtiva = sessaoUnimobile;
                boolean dispositivoEncontrado = sessaoAtiva.getCdDispositivo().equals(dispositivoID);
                if (dispositivoEncontrado) {
                    sessaoEncontrada = sessaoAtiva;
                }
            }
            LicencaManager.getInstance().carregarLicencas();
            int numeroUsuarios = LicencaManager.getInstance().getNumeroUsuariosComanda();
            // The limit here is the comanda user count, and the cap is skipped entirely when
            // LicencaManager reports a demonstration licence.
            if (sessoesAtivas.size() >= numeroUsuarios && sessaoEncontrada == null && !LicencaManager.getInstance().isDemonstracao()) {
                String erro = StringDecoder.decrypt("");
                if (sessoesInativacao.size() > 0) {
                    erro = erro + StringDecoder.decrypt("");
                }
                this.log.error(erro);
                throw new UnicoMensagemUsuarioException(StringDecoder.decrypt(""), erro);
            }
            // Unlike the sales login, a reused session keeps its stored user id; only the active
            // flag and access time change. The session is saved before the branch is resolved.
            if (sessaoEncontrada != null) {
                sessaoEncontrada.setAtiva(true);
                sessaoEncontrada.setDtAcesso(DataHoraFactory.getDataHora());
                SessaoUnimobileRN.getInstance().alterar(sessaoEncontrada, sessao);
            } else {
                SessaoUnimobile novaSessao = new SessaoUnimobile();
                novaSessao.setAtiva(true);
                novaSessao.setCdDispositivo(dispositivoID);
                novaSessao.setDtAbertura(DataHoraFactory.getDataHora());
                novaSessao.setDtAcesso(DataHoraFactory.getDataHora());
                novaSessao.setIdUsuario(usuario.getId());
                novaSessao.setTipoSessao(tipoSessao);
                SessaoUnimobileRN.getInstance().incluir(novaSessao, sessao);
            }
            // The work branch is read as stored, with no buscarFilial fallback first. An unknown
            // id falls back to the headquarters, whose id, CNPJ, code and full legal name fill the
            // response.
            Filial filial = FilialRN.getInstance().buscarPorId(usuario.getIdFilialTrabalho());
            if (filial == null) {
                filial = FilialRN.getInstance().buscaMatriz();
            }
            SessaoComanda sessaoComanda = new SessaoComanda();
            sessaoComanda.setIdUsuario(usuario.getId());
            sessaoComanda.setIdGarcom(entidade.getId());
            sessaoComanda.setNomeGarcom(entidade.getNome());
            sessaoComanda.setCodigoUsuario(usuario.getCodigo());
            sessaoComanda.setIdFilial(filial.getId());
            sessaoComanda.setCnpjFilial(filial.getCnpj());
            sessaoComanda.setFilialCodigo(filial.getCodigo());
            sessaoComanda.setNomeFilial(filial.getRazaoSocialCompleta());
            sessaoComanda.setNomeUsuario(usuario.getNome());
            // Any non-zero supervisor value counts as supervisor here.
            sessaoComanda.setSupervisor(usuario.getSupervisor().intValue() != 0);
            sessaoComanda.setPermiteMesa(usuario.isPermiteMesa());
            sessaoComanda.setPermiteComanda(usuario.isPermiteComanda());
            return sessaoComanda;
        }
        this.log.error(StringDecoder.decrypt(""));
        throw new UnicoMensagemUsuarioException(StringDecoder.decrypt(""), StringDecoder.decrypt(""));
    }

    /**
     * Collector login for COLETOR sessions. It requires a representante entity like the sales
     * login and purges and reuses sessions the same way. It applies no licence cap and returns the
     * Entidade itself.
     */
    @SuppressFBWarnings(value = {"UC_USELESS_CONDITION", "UC_USELESS_OBJECT"}, justification = "Mantido por compatibilidade")
    public Entidade getAutenticacaoColetor(Sessao sessao, String codigo, String senha, String dispositivoID) throws UnicoMensagemUsuarioException {
        Usuario usuario = UsuarioRN.getInstance().validarLogin(codigo, senha, false);
        Entidade entidade = EntidadeRN.getInstance().buscarPorId(usuario.getIdEntidade());
        if (entidade != null && entidade.getRepresentante() != 0) {
            List<SessaoUnimobile> sessoesAExcluir = new ArrayList<>();
            List<SessaoUnimobile> sessoesInativacao = new ArrayList<>();
            List<SessaoUnimobile> sessoesAtivas = new ArrayList<>();
            TipoSessaoUnimobile tipoSessao = TipoSessaoUnimobile.COLETOR;
            for (SessaoUnimobile sessaoListada : SessaoUnimobileRN.getInstance().buscarListaPorTipoSessao(tipoSessao)) {
                SessaoUnimobile sessaoVendas = sessaoListada;
                long segundos = ChronoUnit.MILLIS.between(sessaoVendas.getDtAcesso(), DataHoraFactory.getDataHora());
                boolean diasPassou = segundos >= ChronoUnit.DAYS.getDuration().toMillis();
                boolean ativa = sessaoVendas.isAtiva();
                if (diasPassou && !ativa) {
                    sessoesAExcluir.add(sessaoVendas);
                } else if (diasPassou && !ativa) {
                    if (diasPassou && ativa) {
                        sessoesInativacao.add(sessaoVendas);
                    }
                } else {
                    sessoesAtivas.add(sessaoVendas);
                }
            }
            for (SessaoUnimobile sessaoExpirada : sessoesAExcluir) {
                SessaoUnimobile sessaoUnimobileAExcluir = sessaoExpirada;
                SessaoUnimobileRN.getInstance().excluir(sessaoUnimobileAExcluir, sessao);
            }
            SessaoUnimobile sessaoEncontrada = null;
            // No break, so the last counted session on this device is the one reused.
            for (SessaoUnimobile sessaoUnimobile : sessoesAtivas) {
                SessaoUnimobile sessaoAtiva = sessaoUnimobile;
                boolean sessaoEx = sessaoAtiva.getCdDispositivo().equals(dispositivoID);
                if (sessaoEx) {
                    sessaoEncontrada = sessaoAtiva;
                }
            }
            // With no cap check, a new device always gets a new COLETOR session once the
            // credentials and entity flag pass.
            if (sessaoEncontrada != null) {
                sessaoEncontrada.setAtiva(true);
                sessaoEncontrada.setDtAcesso(DataHoraFactory.getDataHora());
                SessaoUnimobileRN.getInstance().alterar(sessaoEncontrada, sessao);
            } else {
                SessaoUnimobile novaSessao = new SessaoUnimobile();
                novaSessao.setAtiva(true);
                novaSessao.setCdDispositivo(dispositivoID);
                novaSessao.setDtAbertura(DataHoraFactory.getDataHora());
                novaSessao.setDtAcesso(DataHoraFactory.getDataHora());
                novaSessao.setIdUsuario(usuario.getId());
                novaSessao.setTipoSessao(TipoSessaoUnimobile.COLETOR);
                SessaoUnimobileRN.getInstance().incluir(novaSessao, sessao);
            }
            return entidade;
        }
        this.log.error(StringDecoder.decrypt(""));
        throw new UnicoMensagemUsuarioException(StringDecoder.decrypt(""), StringDecoder.decrypt(""));
    }

    /**
     * PDV mobile login for PDV sessions. It mirrors the sales login but is capped by the Unimobile
     * PDV user count. It builds a smaller UsuarioREST without price list, per-person discount
     * limits, stock location or branch id.
     */
    @SuppressFBWarnings("UC_USELESS_CONDITION")
    public UsuarioREST getAutenticacaoPDVMobile(Sessao sessao, String codigo, String senha, String dispositivo) throws UnicoMensagemUsuarioException {
        Usuario usuario = UsuarioRN.getInstance().validarLogin(codigo, senha, false);
        Entidade entidade = EntidadeRN.getInstance().buscarPorId(usuario.getIdEntidade());
        if (entidade != null && entidade.getRepresentante() != 0) {
            List<SessaoUnimobile> sessoesAExcluir = new ArrayList<>();
            List<SessaoUnimobile> sessoesInativacao = new ArrayList<>();
            List<SessaoUnimobile> sessoesAtivas = new ArrayList<>();
            TipoSessaoUnimobile tipoSessao = TipoSessaoUnimobile.PDV;
            for (SessaoUnimobile sessaoListada : SessaoUnimobileRN.getInstance().buscarListaPorTipoSessao(tipoSessao)) {
                SessaoUnimobile sessaoVendas = sessaoListada;
                long segundos = ChronoUnit.MILLIS.between(sessaoVendas.getDtAcesso(), DataHoraFactory.getDataHora());
                boolean diasPassou = segundos >= ChronoUnit.DAYS.getDuration().toMillis();
                boolean ativa = sessaoVendas.isAtiva();
                if (diasPassou && !ativa) {
                    sessoesAExcluir.add(sessaoVendas);
                } else if (diasPassou && !ativa) {
                    if (diasPassou && ativa) {
                        sessoesInativacao.add(sessaoVendas);
                    }
                } else {
                    sessoesAtivas.add(sessaoVendas);
                }
            }
            for (SessaoUnimobile sessaoExpirada : sessoesAExcluir) {
                SessaoUnimobile sessaoUnimobileAExcluir = sessaoExpirada;
                SessaoUnimobileRN.getInstance().excluir(sessaoUnimobileAExcluir, sessao);
            }
            SessaoUnimobile sessaoEncontrada = null;
            for (SessaoUnimobile sessaoUnimobile : sessoesAtivas) {
                SessaoUnimobile sessaoAtiva = sessaoUnimobile;
                boolean dispositivoEncontrado = sessaoAtiva.getCdDispositivo().equals(dispositivo);
                if (dispositivoEncontrado) {
                    sessaoEncontrada = sessaoAtiva;
                    break;
                }
            }
            LicencaManager.getInstance().carregarLicencas();
            Integer numeroUsuarios = LicencaManager.getInstance().getNumeroUsuariosUnimobilePdv();
            if (sessoesAtivas.size() >= numeroUsuarios.intValue() && sessaoEncontrada == null) {
                String erro = StringDecoder.decrypt("");
                if (sessoesInativacao.size() > 0) {
                    erro = erro + StringDecoder.decrypt("");
                }
                this.log.error(erro);
                throw new UnicoMensagemUsuarioException(StringDecoder.decrypt(""), erro);
            }
            // A null or zero work branch on the passed Usuario is replaced with the id from
            // buscarFilial, as in the sales login.
            if (usuario.getIdFilialTrabalho() == null || usuario.getIdFilialTrabalho().equals(0L)) {
                usuario.setIdFilialTrabalho(FilialRN.getInstance().buscarFilial().getId());
            }
            UsuarioREST usuarioREST = new UsuarioREST();
            usuarioREST.setAdministrador(usuario.isAdministrador());
            usuarioREST.setCodigo(usuario.getCodigo());
            usuarioREST.setId(usuario.getId());
            usuarioREST.setNome(usuario.getNome());
            usuarioREST.setPercentualDesconto(usuario.getPercentualDesconto());
            // As in the sales login, only the exact value 1 makes the user a supervisor.
            usuarioREST.setSupervisor(usuario.getSupervisor().intValue() == 1);
            usuarioREST.setLocalTrabalho(usuario.getIdFilialTrabalho());
            if (usuarioREST.getLocalTrabalho() == null || usuarioREST.getLocalTrabalho().equals(0L)) {
                usuarioREST.setLocalTrabalho(FilialRN.getInstance().buscarFilial().getId());
            }
            // The same device reuses its session and takes on this user's id; otherwise a new PDV
            // session is created.
            if (sessaoEncontrada != null) {
                sessaoEncontrada.setAtiva(true);
                sessaoEncontrada.setDtAcesso(DataHoraFactory.getDataHora());
                sessaoEncontrada.setIdUsuario(usuario.getId());
                SessaoUnimobileRN.getInstance().alterar(sessaoEncontrada, sessao);
            } else {
                SessaoUnimobile novaSessao = new SessaoUnimobile();
                novaSessao.setAtiva(true);
                novaSessao.setCdDispositivo(dispositivo);
                novaSessao.setDtAbertura(DataHoraFactory.getDataHora());
                novaSessao.setDtAcesso(DataHoraFactory.getDataHora());
                novaSessao.setIdUsuario(usuario.getId());
                novaSessao.setTipoSessao(TipoSessaoUnimobile.PDV);
                SessaoUnimobileRN.getInstance().incluir(novaSessao, sessao);
            }
            return usuarioREST;
        }
        this.log.error(StringDecoder.decrypt(""));
        throw new UnicoMensagemUsuarioException(StringDecoder.decrypt(""), StringDecoder.decrypt(""));
    }

    /**
     * Returns true when the validated user's supervisor value is non-zero. Otherwise it logs and
     * throws, so this method does not return false.
     */
    public Boolean validarSupervisor(String login, String senha) throws UnicoMensagemUsuarioException {
        Usuario usuario = UsuarioRN.getInstance().validarLogin(login, senha, false);
        Integer supervisor = usuario.getSupervisor();
        if (supervisor.intValue() != 0) {
            return true;
        }
        this.log.error(StringDecoder.decrypt(""));
        throw new UnicoMensagemUsuarioException(StringDecoder.decrypt(""), StringDecoder.decrypt(""));
    }

    /**
     * Stores the push token on the session found for this type and device. It returns false
     * without writing anything when no such session exists.
     */
    public Boolean sessaoMobilePatch(String tokenFCM, TipoSessaoUnimobile tipoSessaoUnimobile, String cdDispositivo, Sessao sessao) throws UnicoMensagemUsuarioException {
        SessaoUnimobile sessaoUnimobile = SessaoUnimobileRN.getInstance().buscarPorCdDispositivo(tipoSessaoUnimobile, cdDispositivo);
        if (sessaoUnimobile == null) {
            return false;
        }
        sessaoUnimobile.setTokenFCM(tokenFCM);
        SessaoUnimobileRN.getInstance().alterar(sessaoUnimobile, sessao);
        return true;
    }

    /**
     * Builds the full profile returned after login. It contains the sales login fields plus
     * preference and property maps, the user's perfil and one UsuarioFilialREST per PerfilFilial
     * record found for that perfil. The passed Usuario is modified when its work branch is null or
     * zero.
     */
    public UsuarioREST getPreferenciaList(Usuario usuario) throws UnicoMensagemUsuarioException {
        if (usuario.getIdFilialTrabalho() == null || usuario.getIdFilialTrabalho().equals(0L)) {
            usuario.setIdFilialTrabalho(FilialRN.getInstance().buscarFilial().getId());
        }
        UsuarioREST usuarioREST = new UsuarioREST();
        // Same rule as in the sales login: the price list is exposed only when the feature is
        // active and the value is neither null nor zero.
        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PAUTA_PRECO_USUARIO) && !Util.longNullOuZero(usuario.getPautaPreco())) {
            usuarioREST.setPautaUsuario(usuario.getPautaPreco());
        }
        usuarioREST.setAdministrador(usuario.isAdministrador());
        usuarioREST.setCodigo(usuario.getCodigo());
        usuarioREST.setId(usuario.getId());
        usuarioREST.setNome(usuario.getNome());
        usuarioREST.setPercentualDesconto(usuario.getPercentualDesconto());
        usuarioREST.setDescontoMaxFisicaUsuario(usuario.getPercentualDescontoPF());
        usuarioREST.setDescontoMaxJuridicaUsuario(usuario.getPercentualDescontoPJ());
        usuarioREST.setSupervisor(usuario.getSupervisor().intValue() == 1);
        usuarioREST.setLocalTrabalho(usuario.getIdFilialTrabalho());
        usuarioREST.setLocalEstoqueTrabalho(usuario.getIdLocalEstoqueTrabalho());
        usuarioREST.setDescontoMaxJuridicaUsuario(usuario.getPercentualDescontoPJ());
        usuarioREST.setDescontoMaxFisicaUsuario(usuario.getPercentualDescontoPF());
        usuarioREST.setPreferencias(this.preferenciaController.getPreferenciaMap(usuario));
        usuarioREST.setPropriedades(this.preferenciaController.getPropriedadesMap(usuario));
        // The perfil id and name are filled only when the user's perfil is found; otherwise both
        // stay unset.
        Perfil perfilUsuario = PerfilCommonRN.getInstance().buscarPorId(usuario.getIdPerfil());
        if (perfilUsuario != null) {
            usuarioREST.setIdPerfil(perfilUsuario.getId());
            usuarioREST.setNomePerfil(perfilUsuario.getNome());
        }
        // Each PerfilFilial entry re-reads its perfil by id and records its branch and this user's
        // id. A null list leaves usuarioFilialList unset, while an empty list yields an empty one.
        List<PerfilFilial> perfilFilialList = PerfilFilialCommonRN.getInstance().buscarListaPorIdPerfil(usuario.getIdPerfil());
        if (perfilFilialList != null) {
            List<UsuarioFilialREST> usuarioFilialList = new ArrayList<>();
            for (PerfilFilial perfilFilialItem : perfilFilialList) {
                PerfilFilial perfilFilial = perfilFilialItem;
                UsuarioFilialREST usuarioFilialREST = new UsuarioFilialREST();
                Perfil perfil = PerfilCommonRN.getInstance().buscarPorId(perfilFilial.getIdPerfil());
                if (perfil != null) {
                    usuarioFilialREST.setIdPerfil(perfil.getId());
                    usuarioFilialREST.setNomePerfil(perfil.getNome());
                }
                usuarioFilialREST.setIdFilial(perfilFilial.getIdFilial());
                usuarioFilialREST.setIdUsuario(usuario.getId());
                usuarioFilialList.add(usuarioFilialREST);
            }
            usuarioREST.setUsuarioFilialList(usuarioFilialList);
        }
        // Fallback for the response's work branch when it is still null or zero.
        if (usuarioREST.getLocalTrabalho() == null || usuarioREST.getLocalTrabalho().equals(0L)) {
            usuarioREST.setLocalTrabalho(FilialRN.getInstance().buscarFilial().getId());
        }
        // The first stock location is used when the user has none and LocalEstoqueRN returns a
        // non-empty list.
        if (Util.longNullOuZero(usuarioREST.getLocalEstoqueTrabalho()) && !Util.listNullOrEmpty(LocalEstoqueRN.getInstance().buscarLista())) {
            usuarioREST.setLocalEstoqueTrabalho(LocalEstoqueRN.getInstance().buscarLista().get(0).getId());
        }
        return usuarioREST;
    }

    /**
     * Returns a SessaoComanda holding only the PDV number and the preferences built for that PDV
     * from the given session.
     */
    public SessaoComanda getPreferenciaComanda(Sessao sessao, int pdv) {
        SessaoComanda sessaoComanda = new SessaoComanda();
        sessaoComanda.setNumeroPdv(pdv);
        sessaoComanda.setPreferencias(this.preferenciaController.getPreferenciaEvlarixMap(sessao, pdv));
        return sessaoComanda;
    }

    /**
     * Slimmer profile for the PDV mobile app: basic user fields, discount limits and PDV
     * preferences. The work branch is filled from buscarFilial on both the passed Usuario and the
     * response when it is null or zero.
     */
    public UsuarioREST getPreferenciaPDVList(Usuario usuario) throws UnicoMensagemUsuarioException {
        if (usuario.getIdFilialTrabalho() == null || usuario.getIdFilialTrabalho().equals(0L)) {
            usuario.setIdFilialTrabalho(FilialRN.getInstance().buscarFilial().getId());
        }
        UsuarioREST usuarioREST = new UsuarioREST();
        usuarioREST.setAdministrador(usuario.isAdministrador());
        usuarioREST.setCodigo(usuario.getCodigo());
        usuarioREST.setId(usuario.getId());
        usuarioREST.setNome(usuario.getNome());
        usuarioREST.setPercentualDesconto(usuario.getPercentualDesconto());
        usuarioREST.setSupervisor(usuario.getSupervisor().intValue() == 1);
        usuarioREST.setLocalTrabalho(usuario.getIdFilialTrabalho());
        usuarioREST.setDescontoMaxJuridicaUsuario(usuario.getPercentualDescontoPJ());
        usuarioREST.setDescontoMaxFisicaUsuario(usuario.getPercentualDescontoPF());
        usuarioREST.setPreferencias(this.preferenciaController.getPreferenciaPDVMobileMap(usuario));
        if (usuarioREST.getLocalTrabalho() == null || usuarioREST.getLocalTrabalho().equals(0L)) {
            usuarioREST.setLocalTrabalho(FilialRN.getInstance().buscarFilial().getId());
        }
        return usuarioREST;
    }

    /**
     * Authenticates an integrated POS terminal by the CNPJ in its equipment details rather than by
     * user credentials. It returns a SessaoComanda bound to the branch and the terminal's UUID.
     */
    public SessaoComanda getAutenticacaoPosIntegrado(Sessao sessao, PosIntegradoRequest posIntegradoRequest) throws UnicoMensagemUsuarioException {
        // The CNPJ is formatted with Util.formataCpfCnpj, and that formatted value is used both
        // for the branch lookup and in the final error message. An unknown branch, or one not
        // marked InativoFilial.NAO, goes straight to that exception.
        String cnpjEncontrado = Util.formataCpfCnpj(posIntegradoRequest.getDetalhesEquipamentoPOS().getCnpj());
        Filial filialRegistro = FilialRN.getInstance().buscarFilialPorCnpj(cnpjEncontrado, null);
        if (filialRegistro != null && InativoFilial.NAO.equals(filialRegistro.getInativo())) {
            // idFilial is set on the request before trataRequisicaoPOS, so the request handler
            // receives the resolved branch.
            posIntegradoRequest.setIdFilial(filialRegistro.getId());
            PosIntegradoRN.getInstance().trataRequisicaoPOS(sessao, posIntegradoRequest);
            // The PosIntegrado record is read by licence identifier after trataRequisicaoPOS has
            // handled the request.
            PosIntegrado posIntegrado = PosIntegradoRN.getInstance().buscarPorIdentificadorLicenca(posIntegradoRequest.getDetalhesEquipamentoPOS().getIdentificadorLicenca());
            // Only VALIDAR_LICENCA requests are rejected for an unlicensed terminal. Other
            // authentication types continue and report the licence state through
            // posIntegradoLicenciado.
            if (TipoAutenticacaoPosIntegrado.VALIDAR_LICENCA.equals(posIntegradoRequest.getTipoAutenticacao()) && !posIntegrado.isLicenciado()) {
                throw new UnicoMensagemUsuarioException(StringDecoder.decrypt(""), StringDecoder.decrypt(""));
            }
            // validarLicencaDegustacao runs after the licensing check and before the session
            // object is built.
            LicencaCommonRN.getInstance().validarLicencaDegustacao(posIntegradoRequest.getDetalhesEquipamentoPOS().getIdentificadorLicenca());
            SessaoComanda sessaoPosVendas = new SessaoComanda();
            sessaoPosVendas.setUuidPos(posIntegrado.getUuidPos());
            // No user logs in on this path, so the session is attributed to
            // UsuarioRN.ID_USUARIO_DEFAULT and marked as supervisor.
            sessaoPosVendas.setIdUsuario(UsuarioRN.ID_USUARIO_DEFAULT);
            sessaoPosVendas.setCodigoUsuario(StringDecoder.decrypt(""));
            sessaoPosVendas.setIdFilial(filialRegistro.getId());
            sessaoPosVendas.setCnpjFilial(filialRegistro.getCnpj());
            sessaoPosVendas.setNomeUsuario(StringDecoder.decrypt(""));
            sessaoPosVendas.setSupervisor(true);
            sessaoPosVendas.setPosIntegradoLicenciado(posIntegrado.isLicenciado());
            return sessaoPosVendas;
        }
        throw new UnicoMensagemUsuarioException(StringDecoder.decrypt(""), StringDecoder.decrypt("") + cnpjEncontrado + StringDecoder.decrypt(""));
    }
}
